import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private static final int[][] paletteTable;
    private static final int[] menuIndexes;
    private static final int[] animationData;
    private static final int animationCount;
    private static int[][] tableData;
    public static final int[][] flags;
    private static final int[] flagMasks;
    private static final int[] titleIndexes;
    private static final int[] backgroundRgb;
    public static int keyMask;
    public static int keyHeld;
    private static int animStep;
    public static int keyState;
    public static int pendingFlags;
    private static int animPhase;
    private static int animTimer;
    public static int frameTimer;
    public static int keyRepeatAction;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static boolean demoMode;
    private static String linkUrl;
    private static boolean altVersion;
    private static String secondaryUrl;
    public static Image background;
    private static Image demoBanner;
    private static Image frameImage;
    private static Image buttonImage;
    private static Image bannerImage2;
    private static Image iconImage;
    private static Image frameImage2;
    private static Image bannerImage3;
    private static Image iconL;
    private static Image iconCheck;
    private static Image buttonImage2;
    private static Image barImage;
    private static Image arrowImage;
    private static Image footerImage;
    private static Image ballImage;
    private static Image goalImage;
    private static Image altImageA;
    private static Image altImageB;
    private static Image altImageC;
    private static Image altImageD;
    private static Image[] digitImages;
    private static Image[] frameImagesB;
    private static Image arrowImage2;
    private static Image backgroundImage;
    private static Image nameBadge;
    private static Image detailFrameImage;
    private static Image iconA;
    private static Image bannerImage;
    private static Image checkImage;
    public static Image logoImage;
    public static Image bonusIcon;
    public static Image awayKit;
    private static Image bubbleImage;
    private static Image borderImage;
    private static Image cellImage;
    private static Image helpImage;
    private static Image iconF;
    private static Image overlayImage;
    private static InputStream dataStream;
    private static int streamPosition;
    public static byte[] compressedData;
    public static byte[] archiveData;
    private static int[] crcTable;
    private static RecordStore recordStore;
    private static int featureFlags;
    private static byte infoType;
    private static byte musicFlag;
    private static short savedFlags;
    private static int[][] matchStats;
    private static byte flagBits;
    private static byte cursorDir;
    private static int cupCounter;
    private static int defaultRecordSize;
    private static int mlCounter;
    private static String messageText;
    private static int[] offsetTable;
    private static int cupIndex;
    private static final int[] keyCodes;
    private static final int[] pairTable;
    private static final int[] colorTable;
    private static final int[] headerLabelIds;
    public static String[] labels;
    private static String[] itemNames;
    private static String[] defaultLabels;
    private static AnimatedSprite currentScreen;
    public static AnimatedSprite bank;
    public static AnimatedSprite dialogB;
    private static AnimatedSprite activeScreen;
    private static byte[] charWidths;
    public static final byte[] dialogColors;
    public static final byte[] decodeTable;
    private static byte[] dialogOffsets;
    public static int lineHeight;
    private static int clipTop;
    private static int clipHeight;
    private static int currentScore;
    private static int roundCount;
    private static int cameraX;
    private static int cameraY;
    private static int cameraZ;
    private static int[] entryValues;
    private static int bufferSize;
    private static short[] edgeData;
    private static byte[] indexBuffer;
    private static byte[] pairList;
    private static int baseOffset;
    private static boolean canAdvance;
    private static boolean dirty;
    private static boolean flagE;
    private static int menuIndex;
    private static int[] scoreTable;
    private static boolean flagF;
    private static boolean flagA;
    private static int[] ballPositions;
    public static int introTimer;
    public static String statusMessage;
    private static int mode;
    private static int ballOwner;
    private static int entryCount;
    private static int menuY;
    private static int[] activeList;
    private static int scrollOffset;
    private static int selectedIndex;
    private static boolean isExtraTime;
    private static String disclaimerText;
    private static int defaultTarget;
    public static int pendingKey;
    private static int nextState;
    public static int heldKey;
    private static int focusIndex;
    public static int gameMode;
    private static int goalsHome;
    private static int goalsAway;
    private static int cornerCount;
    private static int extraIndex;
    private static String[] teamNames;
    private static int[] formation;
    private static int itemCount;
    private static int firstPick;
    private static int pendingPick2;
    private static int captainIndex;
    private static int keeperIndex;
    public static int[][] bracketTable;
    private static String[] buttonLabels;
    private static int columns;
    private static int awaySquad;
    private static int cursorRow;
    private static int homeSlot;
    private static int awaySlot;
    private static int cursorCol;
    private static int firstRow;
    private static int endRow;
    private static boolean detailView;
    private static int accentColor;
    private static int dragSource;
    public static int pairCount;
    public static byte[] codeBytes;
    public static byte[] itemLimits;
    private static int animFrame;
    public static byte[] curveBytes;
    private static int[] curvePoints;
    private static int[] awayFormation;
    public static int pendingAction;
    private static int titleY;
    private static int cursorX;
    private static int cursorY;
    private static int animTarget;
    private static int entryWidth;
    private static int[] currentFrames;
    private static boolean flagJ;
    private static int detailY;
    private static int detailIndex;
    public static int menuState;
    public static int languageId;
    public static int animFrame2;
    public static int cursorDir2;
    public static int cursorBase;
    public static Unit[] optionItems;
    public static int flagBits2;
    private static int baseTimer;
    private static long lastFrameTime;
    private static boolean isDemo;
    private static Image splashImage;

    static {
        String[] profileLabels = {"Update", "Display", "U. Coach", "U. Steering", "U. Players", "D. Engine",
                "D. Elements", "D. Fx", "D. Interface", "S: Start", "S: Stop", "S: Prefetch", "S: Realize",
                "S: MediaTime", "Debug 6", "Debug 7", "Debug 8", "Debug 9"};
        paletteTable = new int[][]{{17, 0, -23, 0, -1, 0, -19, 0, -1}, {22, 22, -6, 9, 0, 19, -4, 7, 0},
                {18, 12, 22, 12, 4, 10, 18, 6, 10}, {20, -12, 22, -12, 4, -10, 18, -6, 10},
                {21, -22, -6, -9, 0, -19, -4, -7, 0}};
        menuIndexes = new int[]{305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316};
        // The animation data is stored in pairs, so the count is half the array length: 46 ints
        // give 23 entries.
        animationCount = (animationData = new int[]{-1, 0, 297, 0, 19, 0, 20, 0, 21, 0, 0, 1, 1, 1, 2, 1, 3, 1, 4,
                1, 5, 2, 6, 2, 7, 2, 8, 2, 9, 2, 10, 2, 11, 2, 12, 3, 13, 3, 14, 3, 15, 3, 16, 4, 17, 4}).length >> 1;
        tableData = new int[][]{{140, 0, 19, 301, 0, 63, 167, Integer.MIN_VALUE, 6, 201, Integer.MIN_VALUE, 7, 183,
                Integer.MIN_VALUE, 8, 98, Integer.MIN_VALUE, 9, 275, Integer.MIN_VALUE, 10, 291, Integer.MIN_VALUE, 11,
                223, 0, 13, 154, 0, 15, 143, 0, 20, 0, 0, 18, 116, 0, 21}, {216, 0, 6, 299, 0, 6},
                {212, 0, 22, 195, 0, -1}, {208, 0, 27, 23, 0, 28}, {214, 0, 33, 250, 0, 26},
                {137, -2147483647, 0, 110, -2147483647, 1, 12, -2147483647, 5, 48, 1, 4, 298, -2147483647, 11, 119,
                -2147483647, 12, 263, -2147483647, 13}, {137, 1, 0, 110, 1, 1, 12, 1, 5, 48, 1, 4, 283, 1, 14},
                {229, 0, 6, 16, Integer.MIN_VALUE, 41, 15, Integer.MIN_VALUE, 42, 198, 0, 5}, {101, 0, 7, 100, 0, 8},
                {92, 0, 6, 93, 0, 5, 91, 0, 1, 94, 0, 2, 95, 0, 3, 96, 0, 4}, {134, 0, 34, 226, 0, 35},
                {110, 1, 1, 48, 1, 4, 12, 1, 5, 222, 1, 16, 155, 1, 15},
                {137, -2147483647, 0, 110, -2147483647, 1, 261, 1, 2, 241, 1, 3, 12, -2147483647, 5, 48, 1, 4, 170, 0,
                58, 136, Integer.MIN_VALUE, 55, 115, Integer.MIN_VALUE, 56}, {-1, 1, 4, -1, 1, 6},
                {138, 0, 16, 48, 0, 40, 165, 0, 17}, {-1, 1, 7}, {261, 1, 2, 241, 1, 3, 12, -2147483647, 5, 48, 1, 4},
                {140, 0, -1, 247, 0, -1, 244, 0, -1, 120, Integer.MIN_VALUE, 43, 223, 0, 14, 154, 0, 15, 198, 0, 47},
                {248, 0, -1, 259, 0, -1, 222, 1, 16, 155, 1, 15, 261, 1, 2, 241, 1, 3, 12, 1, 5, 48, 1, 4, 198, 0, 47,
                118, 0, 21}, {16, 0, 41, 15, 0, 42},
                {-1, Integer.MIN_VALUE, 60, 120, Integer.MIN_VALUE, 43, 199, 0, 45, 146, 0, 46, 198, 0, 47, 118, 0, 21},
                {230, 0, 6, 199, 0, 45, 146, 0, 46, 198, 0, 5},
                {239, 0, 39, 284, 0, 36, 199, 0, 45, 146, 0, 46, 198, 0, 5}, {239, 0, 12, 284, 0, 36, 198, 0, 5},
                {215, 0, 52, 186, 0, 31, 250, 0, 26, 198, 0, 5}, {216, 0, 13, 299, 0, 57},
                {171, 0, 13, 172, 0, 13, 173, 0, 13, 176, 0, 13, 174, 0, 13}, {216, 0, 59, 299, 0, 5},
                {216, 0, 5, 299, 0, 62}};
        flags = new int[][]{{2, 3, 5, 10}, {1, 113, 217, 153, 194}, {2, 221, 218}, {1, 221, 218}, {1, 47, 50},
                {1, 13, 14}, {1, 46, 43, 44, 49}, {1, 167, 201, 183, 98, 275, 291}, {1, 168, 202, 184, 99, 278, 293},
                {1, 225, 156, 269, 12, 241}, {1, 161, 158, 166, 157, 162}, {2, 242, 274, 260}, {1, 299, 216},
                {1, 266, 265, 267, 268, 264}, {1, 243, 3}, {1, 221, 218}};
        flagMasks = new int[]{393216, 524288, -1, -1, -1, -1, -1, -1, -1, -1};
        titleIndexes = new int[]{209, 177, 178, 180, 181, 101, 100, 92, 93, 91, 94, 95, 96, 280, 277};
        backgroundRgb = new int[]{174, 0, 40};
        matchStats = new int[][]{{8073, 1397}, {6822, 1251}, {6822, 1251}, {6822, 1251}, {6822, 1251},
                {15085, 834}, {15919, 1062}, {13215, 1157}, {14372, 713}, {16981, 888}, {16981, 888}, {16981, 888},
                {16981, 888}, {11773, 1442}, {9470, 1233}};
        cupIndex = -1;
        keyCodes = new int[]{0, 207, 1, 177, 2, 178, 3, 180, 4, 181, 5, 262};
        pairTable = new int[]{73, 1, 73, 1, 51, 1, 52, 2, 65, 1, 66, 1, 78, 1, 79, 1};
        colorTable = new int[]{15916809, 3458261, 1031265, 16260916};
        headerLabelIds = new int[]{192, 193, 187, 191, 190, 188, 189};
        dialogColors = new byte[256];
        decodeTable = new byte[256];
        dialogOffsets = new byte[256];
        clipHeight = 320;
        defaultTarget = -1;
        pendingKey = -1;
        nextState = -1;
        heldKey = -1;
        focusIndex = -1;
        firstPick = -1;
        pendingPick2 = -1;
        captainIndex = -1;
        keeperIndex = -1;
        bracketTable = new int[2][];
        buttonLabels = new String[4];
        dragSource = -1;
        animFrame2 = 1;
    }

    public final void keyPressed(int keyCode) {
        // Presses add bits to keyMask and releases remove them, so keyMask holds every key
        // currently down.
        keyMask |= mapKey(keyCode, false);
    }

    public final void keyReleased(int keyCode) {
        keyMask &= ~mapKey(keyCode, true);
    }

    public static final void resetFrameTimer() {
        frameTimer = 0;
    }

    // Diagonal keys only report their directions on release or in the states that allow them.
    private final int mapKey(int keyCode, boolean released) {
        int gameMask;
        // Keys 1, 3, 7 and 9 map to two directions at once (for example 0x14 is 4 | 16). On press
        // they count only when pendingKey is 4 or 60; on release they always clear both bits, so a
        // diagonal pressed in another state cannot leave a bit stuck.
        if (!released && pendingKey != 4 && pendingKey != 60) {
            gameMask = 0;
        } else {
            gameMask = -1;
        }
        switch (keyCode) {
            case -10: return 0;
            case -7: return 256;
            case -6: return 512;
            case 35: return 64;
            case 42: return 128;
            case 48: return 2;
            case 49: return 0x14 & gameMask;
            case 50: return 16;
            case 51: return 0x18 & gameMask;
            case 52: return 4;
            case 53: return 1;
            case 54: return 8;
            case 55: return 0x24 & gameMask;
            case 56: return 32;
            case 57: return 0x28 & gameMask;
            default:
                // Keys not matched by code fall back to the device's game actions, giving the same
                // bits as the matching number keys (UP as 2, FIRE as 5).
                switch (this.getGameAction(keyCode)) {
                    case 1: return 16;
                    case 2: return 4;
                    case 5: return 8;
                    case 6: return 32;
                    case 8: return 1;
                    default: return 0;
                }
        }
    }

    public GameCanvas(MIDlet parent) {
        midlet = parent;
        String appProperty;
        // The demo flags are only honoured when both the mode property and its link property
        // exist; a value that does not parse is ignored.
        if ((appProperty = parent.getAppProperty("ms-demoMode")) != null
                && (linkUrl = midlet.getAppProperty("ms-demoUrl")) != null) {
            try {
                int parseInt;
                if ((parseInt = Integer.parseInt(appProperty)) == 2) {
                    demoMode = true;
                } else if (parseInt == 1) {
                    demoMode = true;
                    linkUrl = null;
                }
            } catch (Throwable th) {
            }
        }

        // demoMode is set here regardless of the properties read above, so the block before it
        // never changes the outcome.
        demoMode = true;
        // The link is looked up in order: VF_LINK, then ms-demoUrl, then a built-in default, so
        // linkUrl is never null past this point.
        if ((linkUrl = midlet.getAppProperty("VF_LINK")) == null) {
            linkUrl = midlet.getAppProperty("ms-demoUrl");
        }
        if (linkUrl == null) {
            linkUrl = "http://www.publisher.example";
        }
        demoMode = true;
        String appProperty1;
        // Value 2 keeps the upsell link, value 1 enables the alternate version without a link; any
        // other value leaves altVersion false.
        if ((appProperty1 = midlet.getAppProperty("ms-upsell")) != null
                && (secondaryUrl = midlet.getAppProperty("ms-upsellUrl")) != null) {
            try {
                int parseInt;
                if ((parseInt = Integer.parseInt(appProperty1)) == 2) {
                    altVersion = true;
                } else if (parseInt == 1) {
                    altVersion = true;
                    secondaryUrl = null;
                }
            } catch (Throwable th) {
            }
        }

        keyMask = 0;
        animStep = ~0;
        keyState = 0;
        pendingFlags = 0;
        keyRepeatAction = 0;
        frameTimer = 0;
        baseTimer = 18;
        nextState = 64;
        setFullScreenMode(true);
    }

    private static final void loadMenuResources() {
        itemNames = loadStrings((char) 120, 12);
        defaultLabels = loadStrings((char) 121, 34);
        openResource("/m");
        loadData(0, 1336);
        closeStream();
        int readPos = 0;
        offsetTable = new int[8];
        // The first 16 bytes of /m hold eight big-endian 16-bit group offsets; the image data
        // starts right after them at byte 16.
        for (int entry = 0; entry < 8; entry++) {
            offsetTable[entry] = (compressedData[readPos++] & '\u00ff') << 8 | compressedData[readPos++] & '\u00ff';
        }
        bannerImage = Image.createImage(compressedData, 16, 1320);
        releaseData();
        openResource("/n");
        checkImage = buildImage(0, 4474);
        releaseData();
        openResource("/k");
        nameBadge = buildImage(3885, 228);
        if (demoMode) {
            demoBanner = buildImage(4113, 108);
        }
        background = buildImage(4221, 103);
        borderImage = buildImage(4324, 802);
        releaseData();
    }

    private static final void loadMatchImages(byte variant, boolean fullLoad) {
        if (fullLoad) {
            loadTables();
        }
        openResource("/l");
        if (variant != 0) {
            if (variant == 2) {
                bannerImage2 = buildImage(12902, 4420);
            } else {
                bannerImage2 = buildImage(0, 12902);
            }
        }
        iconCheck = buildImage(28256, 207);
        buttonImage2 = buildImage(28463, 108);
        if (fullLoad) {
            barImage = buildImage(28571, 144);
            bubbleImage = buildImage(28715, 156);
            iconF = buildImage(28871, 209);
            iconA = buildImage(29080, 225);
            detailFrameImage = buildImage(29305, 207);
        }
        releaseData();
    }

    private static final void loadMatchAssets(boolean showMode) {
        Assets.load();
        loadMatchImages((byte) 2, showMode);
        if (showMode) {
            curvePoints = loadCurve(0);
            awayFormation = loadCurve(1);
        }
    }

    private static void setupMatchTeams() {
        if (optionItems == null) {
            homeSlot = 0;
            awaySlot = 1;
            if (firstPick == -1) {
                openResource("/m");
                loadData(1336, 642);
                int homeGroup = BitReader.readBits(5);
                // homeGroup is read from 5 bits (0 to 31) and used directly into the eight-entry
                // offsetTable, so the random source must keep it below 8.
                int homeOffset = offsetTable[homeGroup];
                int homeIndex = BitReader.readBits(compressedData[homeOffset]);
                int homeTeam = readU16(homeOffset, homeIndex);
                int awayOffset;
                // Group 0 forces both teams from the same group; otherwise the away group is 1
                // plus a 4-bit roll.
                if (homeGroup != 0) {
                    awayOffset = offsetTable[1 + BitReader.readBits(4)];
                } else {
                    awayOffset = homeOffset;
                }
                int awayIndex;
                if (awayOffset == homeOffset) {
                    // Same group: pick again until the away team differs from the home team
                    byte groupSize = compressedData[homeOffset];
                    // The same index is redrawn until it differs from the home index, so the group
                    // must hold at least two teams or this never ends.
                    while ((awayIndex = BitReader.readBits(groupSize)) == homeIndex)
                        ;
                } else {
                    awayIndex = BitReader.readBits(compressedData[awayOffset]);
                }
                int awayTeam = readU16(awayOffset, awayIndex);
                releaseData();

                openResource("/o");
                loadData(0, 23037);
                closeStream();
                loadTeamEntry(0, homeTeam);
                loadTeamEntry(1, awayTeam);
                releaseData();
                bonusIcon = createFramedImage(checkImage, bracketTable[0][1], 20, 13, 12);
                // When both teams' selected kit values match, the away side switches to slot 0 so
                // the two kits can be told apart.
                if ((bracketTable[0][4] >> (homeSlot << 2) & 0x7) * 6
                        == (bracketTable[1][4] >> (awaySlot << 2) & 0x7) * 6) {
                    awaySlot = 0;
                }
                flags[13][0] = 1 + BitReader.readBits(5);
                int roll;
                // The 10-bit roll gives 0 to 1023: values 0 to 4 choose 2, 5 to 7 choose 1, all
                // others 3.
                if ((roll = BitReader.readBits(10)) <= 4) {
                    flags[11][0] = 2;
                } else if (roll <= 7) {
                    flags[11][0] = 1;
                } else {
                    flags[11][0] = 3;
                }
            }
            awayKit = createFramedImage(checkImage, bracketTable[1][1], 20, 13, 12);
            loadPlayers(true);
        }
    }

    /**
     * Clearing these references lets the images be collected; they must be loaded again before the
     * match screens use them.
     */
    private static final void releaseMatchImages() {
        iconCheck = null;
        buttonImage2 = null;
        barImage = null;
        bubbleImage = null;
        iconF = null;
        iconA = null;
        detailFrameImage = null;
        curvePoints = null;
        awayFormation = null;
    }

    private static final void releaseMatchAssets() {
        bannerImage2 = null;
        curveBytes = null;
        itemLimits = null;
        codeBytes = null;
        releaseMatchImages();
        Assets.release(true);
    }

    /**
     * When fullRelease is false only the large banner is reloaded, which saves memory but leaves
     * the match icons unloaded.
     */
    private static final void loadMenu(boolean fullRelease) {
        Assets.unload();
        optionItems = null;
        loadMenuResources();
        if (fullRelease) {
            loadMatchImages((byte) 1, true);
        } else {
            openResource("/l");
            bannerImage2 = buildImage(0, 12902);
            releaseData();
        }
    }

    public static final byte[] readBytes(int offset, int length) {
        try {
            // skip may move fewer bytes than asked, and a failure is ignored, so streamPosition
            // tracks only what was actually skipped. Offsets must not be lower than the current
            // position, since a negative skip never rewinds.
            streamPosition = (int) (streamPosition + dataStream.skip(offset - streamPosition));
        } catch (Throwable th) {
        }
        byte[] data = new byte[length];
        int readTotal = 0;
        // This loop spins until every byte arrives; a read that returns -1 at end of stream lowers
        // readTotal, and a throwing read is retried, so a short resource never leaves the loop.
        while (readTotal != length) {
            try {
                readTotal += dataStream.read(data, readTotal, length - readTotal);
            } catch (Throwable th) {
            }
        }
        // The position is advanced by the requested length, which matches the stream only when the
        // loop above completed normally.
        streamPosition += length;
        return data;
    }

    public static final void loadData(int offset, int length) {
        // The old buffer is dropped before the new read so both do not stay reachable at once
        // during allocation.
        compressedData = null;
        compressedData = readBytes(offset, length);
    }

    public static final void loadArchive(int offset, int length) {
        archiveData = null;
        archiveData = readBytes(offset, length);
    }

    public static final void releaseData() {
        closeStream();
        compressedData = null;
        archiveData = null;
        crcTable = null;
    }

    public static final void closeStream() {
        if (dataStream != null) {
            try {
                dataStream.close();
            } catch (Exception ex) {
            }
        }
        dataStream = null;
    }

    // Writes a CRC-32 of the buffer from byte 37 up to crcOffset at crcOffset, then decodes the image.
    public static final Image createImageWithCrc(int crcOffset) {
        int crc;
        // The 256-entry lookup table is built once with the reflected polynomial 0xEDB88320 and
        // kept until releaseData clears it.
        if (null == crcTable) {
            crcTable = new int[256];
            for (int entry = 0; entry != 256; entry++) {
                crc = entry;

                for (int bit = 8; bit != 0; bit--) {
                    if (0 == (crc & 1)) {
                        crc >>>= 1;
                    } else {
                        crc = 0xEDB88320 ^ crc >>> 1;
                    }
                }

                crcTable[entry] = crc;
            }

        }

        // The register starts at all ones and is inverted after the loop, as standard CRC-32
        // requires; skipping either step changes every stored checksum.
        crc = -1;

        // Only bytes from 37 up to crcOffset are covered; crcOffset must be past 37, otherwise the
        // loop runs off the buffer instead of stopping.
        for (int pos = 37; pos != crcOffset; pos++) {
            crc = crcTable[(crc ^ compressedData[pos]) & 0xFF] ^ crc >>> 8;
        }

        crc = ~crc;

        // The four CRC bytes are written high byte first, overwriting compressedData in place, so
        // the buffer must hold at least crcOffset + 4 bytes.
        compressedData[crcOffset] = (byte) (crc >> 24);
        compressedData[crcOffset + 1] = (byte) (crc >> 16);
        compressedData[crcOffset + 2] = (byte) (crc >> 8);
        compressedData[crcOffset + 3] = (byte) crc;

        return Image.createImage(compressedData, 0, compressedData.length);
    }

    public static final void openResource(String resourceName) {
        // Every open resets streamPosition to 0, so offsets passed to readBytes are always from
        // the start of this resource.
        dataStream = ((Object) GameMidlet.canvas).getClass().getResourceAsStream(resourceName);
        streamPosition = 0;
    }

    private static final void loadPlayers(boolean robotMode) {
        openResource("/o");
        loadData(0, 23037);
        closeStream();

        // Bit 0x1000 is set on the home entry always and on the away entry only in robot mode.
        bracketTable[0][2] |= 0x1000;
        if (robotMode) {
            bracketTable[1][2] |= 0x1000;
        }

        int[] playerOffsets = new int[32];
        int teamBase = 0;
        int pos = 0;
        // Players 0 to 15 read offsets from the home team table and 16 to 31 from the away table,
        // each a 16-bit big-endian value starting 116 bytes after the team's base.
        for (int player = 0; player < 32; ++player) {
            if (player == 0) {
                pos = 0;
                teamBase = bracketTable[0][0] + 116;
            } else if (player == 16) {
                pos = 0;
                teamBase = bracketTable[1][0] + 116;
            }
            playerOffsets[player] = (compressedData[teamBase + pos++] & '\u00ff') << 8
                    | compressedData[teamBase + pos++] & '\u00ff';
        }
        releaseData();

        Unit.rawData = new byte[44];
        int playerIndex = 32;

        // Each team gets 3 to 10 low-tier slots from a 3-bit roll, with high-tier slots set to 8
        // minus that; when the low count is above 8 the high count is negative and no high tier is
        // handed out.
        int lowTierLeft = 3 + BitReader.readBits(3);
        int highTierLeft = 8 - lowTierLeft;

        optionItems = new Unit[32];

        openResource("/p");
        loadData(0, 27962);
        closeStream();

        do {
            // Players are built from index 31 down to 0, so the tier quotas are reset when the
            // loop crosses into the home team at 16.
            if (playerIndex == 16) {
                lowTierLeft = 3 + BitReader.readBits(3);
                highTierLeft = 8 - lowTierLeft;
            }

            --playerIndex;
            optionItems[playerIndex] = new Unit(playerIndex & 15);
            Unit unit = optionItems[playerIndex];
            int readPos = playerOffsets[playerIndex];
            unit.index = playerIndex;
            // Three bytes pack six 4-bit slot values; slot 0 sits in the lowest nibble, so
            // 0x123456 gives slot 5 = 1 and slot 0 = 6.
            int packedSlots = (compressedData[readPos++] & '\u00ff') << 16
                    | (compressedData[readPos++] & '\u00ff') << 8 | compressedData[readPos++] & '\u00ff';
            // Six 4-bit values, stored from slot 5 down to slot 0
            int slot = 6;
            while (slot-- > 0) {
                unit.slots[slot] = (byte) (packedSlots >> (slot << 2) & 15);
            }

            // The high nibble of the next byte picks a single bit (for example nibble 3 gives mask
            // 8); the low nibble is the rating.
            unit.bitMask = 1 << ((compressedData[readPos] & 240) >> 4);
            unit.rating = compressedData[readPos++] & 15;
            unit.weight = compressedData[readPos++];
            try {
                // The name is a length-prefixed UTF string; the stream is limited to the 2-byte
                // length plus the text so reading stays within this player's record. A bad name is
                // logged and the unit is kept without one.
                unit.name = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(
                        compressedData, readPos,
                        2 + ((compressedData[readPos] & 255) << 8 | compressedData[readPos + 1] & 255))));
            } catch (Throwable th1) {
                System.err.println("Error while loading player's name: ".concat(th1.toString()));
            }

            // A roll of 1 or 2 uses up a low or high tier quota while any remain; every other case
            // falls to the middle tier.
            int roll = BitReader.readBits(3);
            if (lowTierLeft > 0 && roll == 1) {
                unit.tier = 0;
                --lowTierLeft;
            } else if (highTierLeft > 0 && roll == 2) {
                unit.tier = 2;
                --highTierLeft;
            } else {
                unit.tier = 1;
            }
        } while (0 != playerIndex);
        updateFlags();
        releaseData();
    }
}
