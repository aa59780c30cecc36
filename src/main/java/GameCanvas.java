import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Main canvas and frame loop. Each paint call is one frame. It runs a state's exit code, then the
 * next state's entry code, then the current state's per-frame code, and finally queues the next
 * frame with callSerially.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final int[][] radarAxes;
    private static final int[] creditLabels;
    private static final int[] aboutEntries;
    private static final int aboutEntryCount;
    private static int[][] menuTables;
    public static final int[][] options;
    private static final int[] flagMasks;
    private static final int[] trophyLabels;
    private static final int[] backgroundRgb;
    public static int keyMask;
    public static int keyHeld;
    private static int keysUp;
    public static int keyState;
    public static int releasedKeys;
    private static int lastPress;
    private static int framesSincePress;
    public static int keyHeldTimer;
    public static int keyRepeatAction;
    private static MIDlet midlet;
    public static Graphics graphics;
    public static boolean demoMode;
    private static String linkUrl;
    private static boolean altVersion;
    private static String secondaryUrl;
    public static Image stripeImage;
    private static Image demoShade;
    private static Image introLogoFade;
    private static Image introLogo;
    private static Image screenBanner;
    private static Image demoBackdrop;
    private static Image frameImage2;
    private static Image bannerImage3;
    private static Image titleLogo;
    private static Image iconCheck;
    private static Image buttonImage2;
    private static Image barImage;
    private static Image arrowImage;
    private static Image busyIcon;
    private static Image tabStart;
    private static Image tabEnd;
    private static Image lockedTabStart;
    private static Image lockedTabEnd;
    private static Image selectedTabStart;
    private static Image selectedTabEnd;
    private static Image[] homeKitImages;
    private static Image[] awayKitImages;
    private static Image arrowStrip;
    private static Image backgroundImage;
    private static Image radarImage;
    private static Image detailFrameImage;
    private static Image sideIcons;
    private static Image groupStrip;
    private static Image teamIconStrip;
    public static Image logoImage;
    public static Image homeIcon;
    public static Image awayIcon;
    private static Image pitchQuarter;
    private static Image borderImage;
    private static Image competitionImage;
    private static Image trophyStrip;
    private static Image rolePips;
    private static Image overlayImage;
    private static InputStream dataStream;
    private static int streamPosition;
    public static byte[] resourceData;
    public static byte[] archiveData;
    private static int[] crcTable;
    private static RecordStore recordStore;
    private static int featureFlags;
    private static byte languageIndex;
    private static byte setupDone;
    private static short trophiesWon;
    private static int[][] trophyImageRanges;
    private static byte savedCompetitions;
    private static byte trainingOffered;
    private static int cupRecordSize;
    private static int leagueRecordSize;
    private static int mlRecordSize;
    private static String messageText;
    private static int[] groupOffsets;
    private static int cupIndex;
    private static final int[] teamGroups;
    private static final int[] helpPages;
    private static final int[] roleColors;
    private static final int[] headerLabelIds;
    public static String[] labels;
    private static String[] creditNames;
    private static String[] defaultLabels;
    private static AnimatedSprite currentFont;
    public static AnimatedSprite textFont;
    public static AnimatedSprite titleFont;
    private static AnimatedSprite headlineFont;
    private static byte[] currentGlyphs;
    public static final byte[] textGlyphs;
    public static final byte[] titleGlyphs;
    private static byte[] headlineGlyphs;
    public static int lineHeight;
    private static int clipTop;
    private static int clipHeight;
    private static int currentRound;
    private static int lastRound;
    private static int savedDifficulty;
    private static int savedCup;
    private static int savedCupLabel;
    private static int[] entryValues;
    private static int teamCount;
    private static short[] teamStats;
    private static byte[] tableOrder;
    private static byte[] roundPairs;
    private static int roundPairCount;
    private static boolean fromIntro;
    private static boolean groupStage;
    private static boolean eliminated;
    private static int bracketDepth;
    private static int[] otherDivision;
    private static boolean upperDivision;
    private static boolean divisionChange;
    private static int[] playerRecords;
    public static int introTimer;
    public static String introText;
    private static int introMode;
    private static int menuAnchor;
    private static int entryCount;
    private static int menuTextX;
    private static int[] activeList;
    private static int scrollOffset;
    private static int selectedIndex;
    private static boolean busyShown;
    private static String disclaimerText;
    private static int previousState;
    public static int currentState;
    private static int nextState;
    public static int returnState;
    private static int savedReturnState;
    public static int gameMode;
    private static int goalsHome;
    private static int loadStep;
    private static int pageIndex;
    private static int savedScheme;
    private static String[] teamNames;
    private static int[] teamList;
    private static int itemCount;
    private static int homePick;
    private static int awayPick;
    private static int homeListIndex;
    private static int awayListIndex;
    public static int[][] matchTeams;
    private static String[] matchTeamNames;
    private static int gridRows;
    private static int gridOffset;
    private static int previewFrame;
    private static int homeSlot;
    private static int awaySlot;
    private static int kitPair;
    private static int firstRow;
    private static int endRow;
    private static boolean detailView;
    private static int accentColor;
    private static int dragSource;
    public static int pairCount;
    public static byte[] formationCodes;
    public static byte[] formationVariants;
    private static int animFrame;
    public static byte[] formationPlaces;
    private static int[] homeFormation;
    private static int[] awayFormation;
    public static int pendingAction;
    private static int titleY;
    private static int highTitleY;
    private static int screenTimer;
    private static int titleLabel;
    private static int textHeight;
    private static int[] currentOptions;
    private static boolean matchAfterTraining;
    private static int detailY;
    private static int detailIndex;
    public static int intervalTitle;
    public static int resumeLabel;
    public static int sparringPlayers;
    public static int rightKeyLabel;
    public static int leftKeyLabel;
    public static Unit[] squads;
    public static int frameNumber;
    private static int frameRate;
    private static long lastFrameTime;
    private static boolean isDemo;
    private static Image splashImage;
	private static final int DATA_INDEX_SELECT_CHILD_TEAMS = 5;
	private static final int DATA_LEADER_OFFSET = 112;
	private static final int DATA_TACTICS_OFFSET = 113;
	private static final int DATA_FORMATION_OFFSET = 148;
	private static final int DATA_NAME_OFFSET = 149;
	private static final int TEAMTABLE_BASE_X = 51;
	private static final int TEAMPOINT_TABLE_COLUMN_WIDTH = 27;
	private static final int TEAMPOINT_TABLE_ROW_HEIGHT = 28;
	private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;
	private static final int MESSAGE_TITLE_LABEL = 42;
	private static final int INFO_DETAIL_FLOAT_POS_Y = 102;
	private static final int INFO_DETAIL_CHILD_FLOAT_POS_Y = 94;
	private static final int SCROLL_WAIT = 24;
	private static Image softKeyImage;
    public static int menuPage;
    private static int listTop;
    public static int               frameCount;
    private static int              stateTimer;
    private static Image            titleImage;
    private static Image            panelImage;
    private static Image            flagImage;
    private static Image            pitchImage;
    private static Image            cardImage;
    private static Image            scoreboardImage;
    private static int              disclaimerY;
	private static int tick;

	private static int keyDelay;
	private static int labelCount;
	private static int anchorX;
	private static int anchorY;
	private static int panelWidth;
	private static int panelHeight;
	private static int savedMode;
	private static int listSize;
	private static int rowHeight;
	private static boolean landscape;

    static {
        radarAxes = new int[][]{{17, 0, -23, 0, -1, 0, -19, 0, -1}, {22, 22, -6, 9, 0, 19, -4, 7, 0},
                {18, 12, 22, 12, 4, 10, 18, 6, 10}, {20, -12, 22, -12, 4, -10, 18, -6, 10},
                {21, -22, -6, -9, 0, -19, -4, -7, 0}};
        creditLabels = new int[]{305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316};
        // The animation data is stored in pairs, so the count is half the array length: 46 ints
        // give 23 entries.
        aboutEntryCount = (aboutEntries = new int[]{-1, 0, 297, 0, 19, 0, 20, 0, 21, 0, 0, 1, 1, 1, 2, 1, 3, 1, 4,
                1, 5, 2, 6, 2, 7, 2, 8, 2, 9, 2, 10, 2, 11, 2, 12, 3, 13, 3, 14, 3, 15, 3, 16, 4, 17, 4}).length >> 1;
        menuTables = new int[][]{{140, 0, 19, 301, 0, 63, 167, Integer.MIN_VALUE, 6, 201, Integer.MIN_VALUE, 7, 183,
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
        options = new int[][]{{2, 3, 5, 10}, {1, 113, 217, 153, 194}, {2, 221, 218}, {1, 221, 218}, {1, 47, 50},
                {1, 13, 14}, {1, 46, 43, 44, 49}, {1, 167, 201, 183, 98, 275, 291}, {1, 168, 202, 184, 99, 278, 293},
                {1, 225, 156, 269, 12, 241}, {1, 161, 158, 166, 157, 162}, {2, 242, 274, 260}, {1, 299, 216},
                {1, 266, 265, 267, 268, 264}, {1, 243, 3}, {1, 221, 218}};
        flagMasks = new int[]{393216, 524288, -1, -1, -1, -1, -1, -1, -1, -1};
        trophyLabels = new int[]{209, 177, 178, 180, 181, 101, 100, 92, 93, 91, 94, 95, 96, 280, 277};
        backgroundRgb = new int[]{174, 0, 40};
        trophyImageRanges = new int[][]{{8073, 1397}, {6822, 1251}, {6822, 1251}, {6822, 1251}, {6822, 1251},
                {15085, 834}, {15919, 1062}, {13215, 1157}, {14372, 713}, {16981, 888}, {16981, 888}, {16981, 888},
                {16981, 888}, {11773, 1442}, {9470, 1233}};
        cupIndex = -1;
        teamGroups = new int[]{0, 207, 1, 177, 2, 178, 3, 180, 4, 181, 5, 262};
        helpPages = new int[]{73, 1, 73, 1, 51, 1, 52, 2, 65, 1, 66, 1, 78, 1, 79, 1};
        roleColors = new int[]{15916809, 3458261, 1031265, 16260916};
        headerLabelIds = new int[]{192, 193, 187, 191, 190, 188, 189};
        textGlyphs = new byte[256];
        titleGlyphs = new byte[256];
        headlineGlyphs = new byte[256];
        clipHeight = SCREEN_HEIGHT;
        previousState = -1;
        currentState = -1;
        nextState = -1;
        returnState = -1;
        savedReturnState = -1;
        homePick = -1;
        awayPick = -1;
        homeListIndex = -1;
        awayListIndex = -1;
        matchTeams = new int[2][];
        matchTeamNames = new String[4];
        dragSource = -1;
        sparringPlayers = 1;
    }

    public final void keyPressed(int keyCode) {
        // Presses add bits to keyMask and releases remove them, so keyMask holds every key
        // currently down.
        keyMask |= mapKey(keyCode, false);
    }

    public final void keyReleased(int keyCode) {
        keyMask &= ~mapKey(keyCode, true);
    }

    public static final void resetKeyHeldTimer() {
        keyHeldTimer = 0;
    }

    // Diagonal keys only report their directions on release or in the states that allow them.
    private final int mapKey(int keyCode, boolean released) {
        int gameMask;
        // Keys 1, 3, 7 and 9 map to two directions at once (for example 0x14 is 4 | 16). On press
        // they count only when currentState is 4 or 60; on release they always clear both bits, so a
        // diagonal pressed in another state cannot leave a bit stuck.
        if (!released && currentState != 4 && currentState != 60) {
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
        keysUp = ~0;
        keyState = 0;
        releasedKeys = 0;
        keyRepeatAction = 0;
        keyHeldTimer = 0;
        frameRate = 18;
        nextState = 64;
        setFullScreenMode(true);
    }

    private static final void loadMenuResources() {
        creditNames = loadStrings((char) 120, 12);
        defaultLabels = loadStrings((char) 121, 34);
        openResource("/m");
        loadData(0, 1336);
        closeStream();
        int readPos = 0;
        groupOffsets = new int[8];
        // The first 16 bytes of /m hold eight big-endian 16-bit group offsets; the image data
        // starts right after them at byte 16.
        for (int entry = 0; entry < 8; entry++) {
            groupOffsets[entry] = (resourceData[readPos++] & '\u00ff') << 8 | resourceData[readPos++] & '\u00ff';
        }
        groupStrip = Image.createImage(resourceData, 16, 1320);
        releaseData();
        openResource("/n");
        teamIconStrip = buildImage(0, 4474);
        releaseData();
        openResource("/k");
        radarImage = buildImage(3885, 228);
        if (demoMode) {
            demoShade = buildImage(4113, 108);
        }
        stripeImage = buildImage(4221, 103);
        borderImage = buildImage(4324, 802);
        releaseData();
    }

    private static final void loadMenuImages(byte variant, boolean fullLoad) {
        if (fullLoad) {
            loadTables();
        }
        openResource("/l");
        if (variant != 0) {
            if (variant == 2) {
                screenBanner = buildImage(12902, 4420);
            } else {
                screenBanner = buildImage(0, 12902);
            }
        }
        iconCheck = buildImage(28256, 207);
        buttonImage2 = buildImage(28463, 108);
        if (fullLoad) {
            barImage = buildImage(28571, 144);
            pitchQuarter = buildImage(28715, 156);
            rolePips = buildImage(28871, 209);
            sideIcons = buildImage(29080, 225);
            detailFrameImage = buildImage(29305, 207);
        }
        releaseData();
    }

    private static final void loadMatchAssets(boolean fullLoad) {
        Assets.load();
        loadMenuImages((byte) 2, fullLoad);
        if (fullLoad) {
            homeFormation = loadFormation(0);
            awayFormation = loadFormation(1);
        }
    }

    private static void setupMatchTeams() {
        if (squads == null) {
            homeSlot = 0;
            awaySlot = 1;
            if (homePick == -1) {
                openResource("/m");
                loadData(1336, 642);
                int homeGroup = BitReader.nextInt(5);
                // homeGroup is a roll of 0 to 4, used directly into the eight-entry groupOffsets.
                int homeOffset = groupOffsets[homeGroup];
                int homeIndex = BitReader.nextInt(resourceData[homeOffset]);
                int homeTeam = readU16(homeOffset, homeIndex);
                int awayOffset;
                // Group 0 forces both teams from the same group; otherwise the away group is 1
                // plus a 4-bit roll.
                if (homeGroup != 0) {
                    awayOffset = groupOffsets[1 + BitReader.nextInt(4)];
                } else {
                    awayOffset = homeOffset;
                }
                int awayIndex;
                if (awayOffset == homeOffset) {
                    // Same group: pick again until the away team differs from the home team
                    byte groupSize = resourceData[homeOffset];
                    // The same index is redrawn until it differs from the home index, so the group
                    // must hold at least two teams or this never ends.
                    while ((awayIndex = BitReader.nextInt(groupSize)) == homeIndex)
                        ;
                } else {
                    awayIndex = BitReader.nextInt(resourceData[awayOffset]);
                }
                int awayTeam = readU16(awayOffset, awayIndex);
                releaseData();

                openResource("/o");
                loadData(0, 23037);
                closeStream();
                loadTeamEntry(0, homeTeam);
                loadTeamEntry(1, awayTeam);
                releaseData();
                homeIcon = createFramedImage(teamIconStrip, matchTeams[0][1], 20, 13, 12);
                // When both teams' selected kit values match, the away side switches to slot 0 so
                // the two kits can be told apart.
                if ((matchTeams[0][4] >> (homeSlot << 2) & 0x7) * 6
                        == (matchTeams[1][4] >> (awaySlot << 2) & 0x7) * 6) {
                    awaySlot = 0;
                }
                options[13][0] = 1 + BitReader.nextInt(5);
                int roll;
                // The roll gives 0 to 9: values 0 to 4 choose 2, 5 to 7 choose 1, all others 3.
                if ((roll = BitReader.nextInt(10)) <= 4) {
                    options[11][0] = 2;
                } else if (roll <= 7) {
                    options[11][0] = 1;
                } else {
                    options[11][0] = 3;
                }
            }
            awayIcon = createFramedImage(teamIconStrip, matchTeams[1][1], 20, 13, 12);
            loadPlayers(true);
        }
    }

    /**
     * Clearing these references lets the images be collected; they must be loaded again before the
     * match screens use them.
     */
    private static final void releaseMenuImages() {
        iconCheck = null;
        buttonImage2 = null;
        barImage = null;
        pitchQuarter = null;
        rolePips = null;
        sideIcons = null;
        detailFrameImage = null;
        homeFormation = null;
        awayFormation = null;
    }

    private static final void releaseMatchAssets() {
        screenBanner = null;
        formationPlaces = null;
        formationVariants = null;
        formationCodes = null;
        releaseMenuImages();
        Assets.release(true);
    }

    /**
     * When fullRelease is false only the large banner is reloaded, which saves memory but leaves
     * the match icons unloaded.
     */
    private static final void loadMenu(boolean fullLoad) {
        Assets.unload();
        squads = null;
        loadMenuResources();
        if (fullLoad) {
            loadMenuImages((byte) 1, true);
        } else {
            openResource("/l");
            screenBanner = buildImage(0, 12902);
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
        resourceData = null;
        resourceData = readBytes(offset, length);
    }

    public static final void loadArchive(int offset, int length) {
        archiveData = null;
        archiveData = readBytes(offset, length);
    }

    public static final void releaseData() {
        closeStream();
        resourceData = null;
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
            crc = crcTable[(crc ^ resourceData[pos]) & 0xFF] ^ crc >>> 8;
        }

        crc = ~crc;

        // The four CRC bytes are written high byte first, overwriting resourceData in place, so
        // the buffer must hold at least crcOffset + 4 bytes.
        resourceData[crcOffset] = (byte) (crc >> 24);
        resourceData[crcOffset + 1] = (byte) (crc >> 16);
        resourceData[crcOffset + 2] = (byte) (crc >> 8);
        resourceData[crcOffset + 3] = (byte) crc;

        return Image.createImage(resourceData, 0, resourceData.length);
    }

    public static final void openResource(String resourceName) {
        // Every open resets streamPosition to 0, so offsets passed to readBytes are always from
        // the start of this resource.
        dataStream = ((Object) GameMidlet.canvas).getClass().getResourceAsStream(resourceName);
        streamPosition = 0;
    }

    private static final void loadPlayers(boolean presetAwayFormation) {
        openResource("/o");
        loadData(0, 23037);
        closeStream();

        // Bit 0x1000 is set on the home entry always and on the away entry only in robot mode.
        matchTeams[0][2] |= 0x1000;
        if (presetAwayFormation) {
            matchTeams[1][2] |= 0x1000;
        }

        int[] playerOffsets = new int[32];
        int teamBase = 0;
        int pos = 0;
        // Players 0 to 15 read offsets from the home team table and 16 to 31 from the away table,
        // each a 16-bit big-endian value starting 116 bytes after the team's base.
        for (int player = 0; player < 32; ++player) {
            if (player == 0) {
                pos = 0;
                teamBase = matchTeams[0][0] + 116;
            } else if (player == 16) {
                pos = 0;
                teamBase = matchTeams[1][0] + 116;
            }
            playerOffsets[player] = (resourceData[teamBase + pos++] & '\u00ff') << 8
                    | resourceData[teamBase + pos++] & '\u00ff';
        }
        releaseData();

        Unit.rawData = new byte[44];
        int playerIndex = 32;

        // Each team gets 3 to 10 low-tier slots from a 3-bit roll, with high-tier slots set to 8
        // minus that; when the low count is above 8 the high count is negative and no high tier is
        // handed out.
        int lowTierLeft = 3 + BitReader.nextInt(3);
        int highTierLeft = 8 - lowTierLeft;

        squads = new Unit[32];

        openResource("/p");
        loadData(0, 27962);
        closeStream();

        do {
            // Players are built from index 31 down to 0, so the tier quotas are reset when the
            // loop crosses into the home team at 16.
            if (playerIndex == 16) {
                lowTierLeft = 3 + BitReader.nextInt(3);
                highTierLeft = 8 - lowTierLeft;
            }

            --playerIndex;
            squads[playerIndex] = new Unit(playerIndex & 15);
            Unit unit = squads[playerIndex];
            int readPos = playerOffsets[playerIndex];
            unit.index = playerIndex;
            // Three bytes pack six 4-bit slot values; slot 0 sits in the lowest nibble, so
            // 0x123456 gives slot 5 = 1 and slot 0 = 6.
            int packedSlots = (resourceData[readPos++] & '\u00ff') << 16
                    | (resourceData[readPos++] & '\u00ff') << 8 | resourceData[readPos++] & '\u00ff';
            // Six 4-bit values, stored from slot 5 down to slot 0
            int slot = 6;
            while (slot-- > 0) {
                unit.stats[slot] = (byte) (packedSlots >> (slot << 2) & 15);
            }

            // The high nibble of the next byte picks a single bit (for example nibble 3 gives mask
            // 8); the low nibble is the rating.
            unit.roleBit = 1 << ((resourceData[readPos] & 240) >> 4);
            unit.rating = resourceData[readPos++] & 15;
            unit.weight = resourceData[readPos++];
            try {
                // The name is a length-prefixed UTF string; the stream is limited to the 2-byte
                // length plus the text so reading stays within this player's record. A bad name is
                // logged and the unit is kept without one.
                unit.name = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(
                        resourceData, readPos,
                        2 + ((resourceData[readPos] & 255) << 8 | resourceData[readPos + 1] & 255))));
            } catch (Throwable th1) {
                System.err.println("Error while loading player's name: ".concat(th1.toString()));
            }

            // A roll of 1 or 2 uses up a low or high tier quota while any remain; every other case
            // falls to the middle tier.
            int roll = BitReader.nextInt(3);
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
        applyPlayerStatuses();
        releaseData();
    }

	public static final Image loadSkinImage(int row)
	{  
		openResource("/o");
		loadArchive(matchTeams[row][0] + 67, 45);
		closeStream();
		int palette = (matchTeams[row][3] >> 20) & 3;

		openResource("/q");
		loadData(Assets.skinResources[palette][0], Assets.skinResources[palette][1]);
		System.arraycopy(archiveData, 0, resourceData, 44, 45);
  
		Image result = createImageWithCrc(89);
		releaseData();
		return result;
	}

	public static final Image buildImage(int imgOffset, int bodyLen)
	{
		loadData(imgOffset, bodyLen);
		return Image.createImage(resourceData, 0, resourceData.length);
	}

	public static final Image copyImage(int destPos, int srcPos, int length)
	{
		System.arraycopy(archiveData, srcPos, resourceData, destPos, length);
		return createImageWithCrc(destPos + length);
	}

	private static final byte[] loadRecordBytes(String recordName)
	{
		byte[] buffer;
		if (recordName.equals("cnf"))
		{
			buffer = new byte[20];
		}
		else if (recordName.equals("cup"))
		{
			buffer = new byte[cupRecordSize];
		}
		else if (recordName.equals("ml"))
		{
			buffer = new byte[mlRecordSize];
		}
		else
		{
			buffer = new byte[leagueRecordSize];
		}

		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0)
			{
				recordStore.getRecord(1, buffer, 0);
			}
			else if (recordName.equals("cnf"))
			{
				buffer = buildSaveData();
				saveRecord("cnf", buffer, 20);
			}
			recordStore.closeRecordStore();
		}
		catch (Throwable ex)
		{
		}
		return buffer;
	}

	private static final void saveRecord(String recordName, byte[] data, int length)
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0)
			{
				recordStore.setRecord(1, data, 0, length);
			}
			else
			{
				recordStore.addRecord(data, 0, length);
			}
			recordStore.closeRecordStore();
		}
		catch (Throwable ex)
		{
		}
	}

	private static final void deleteRecord(String recordName)
	{
		try
		{
			RecordStore.deleteRecordStore(recordName);
		}
		catch (Throwable ex)
		{
		}
	}

	private static final void loadTeamEntry(int i, int ofs)
	{
		matchTeams[i] = new int[5];
		matchTeams[i][0] = ofs;
		matchTeams[i][1] = resourceData[ofs];
		// The leader byte is read unsigned and scaled by 64, e.g. 3 becomes 192.
		matchTeams[i][2] = (resourceData[ofs + 112] & 0xFF) << 6;
		// Tactics is three unsigned bytes packed big-endian into 24 bits, e.g. bytes
		// 0x01,0x02,0x03 give 0x010203; loadSkinImage reads bits 20-21 of this value as the jersey
		// palette index.
		matchTeams[i][3] = ((resourceData[ofs + DATA_TACTICS_OFFSET] & 0xFF) << 16) | ((resourceData[ofs + DATA_TACTICS_OFFSET + 1] & 0xFF) << 8) | (resourceData[ofs + DATA_TACTICS_OFFSET + 2] & 0xFF);
		matchTeams[i][4] = resourceData[ofs + DATA_FORMATION_OFFSET] & 0xFF;

		try
		{
			// Names are stored in DataInput UTF form: a two-byte big-endian length then that many
			// bytes, so the stream is sized length + 2 so that readUTF sees the whole string.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(resourceData, ofs + DATA_NAME_OFFSET, (((resourceData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (resourceData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2));
			matchTeamNames[(i << 1)] = dis.readUTF();
			// Skips past the first name so the second name's length prefix lands at ofs +
			// DATA_NAME_OFFSET again.
			ofs += (((resourceData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (resourceData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2;
			dis = new DataInputStream(new ByteArrayInputStream(resourceData, ofs + DATA_NAME_OFFSET, (((resourceData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (resourceData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2));
			matchTeamNames[(i << 1) + 1] = dis.readUTF();
		}
		catch (Throwable t)
		{
			System.err.println(new StringBuffer().append("Error while loading team's name: ").append(t.toString()).toString());
		}
	}

	private static void loadTeamList(int type)
	{
		openResource("/m");
		loadData(1336, 642);
		closeStream();

		// The list block starts with a one-byte team count, then two bytes per team giving its
		// offset into archiveData; names holds two strings per team.
		String[] names = new String[(itemCount = resourceData[groupOffsets[type]]) << 1];
		int[] values = new int[itemCount * 5];
		int pos = groupOffsets[type] + 1;
		int ofs2 = 0;
		int count = 0;
		openResource("/o");
		loadArchive(0, 23037);
		closeStream();

		for (int i = 0; i < itemCount; i++)
		{
			// the child team list only holds teams whose flag bit is set
			if (type == DATA_INDEX_SELECT_CHILD_TEAMS && (featureFlags & (1 << i)) == 0)
			{
				// Skipped teams also leave no entry in values, so count trails i and names and
				// values fill from the front.
				pos += 2;
				continue;
			}
			int idx = ((resourceData[pos++] & 0xFF) << 8) | (resourceData[pos++] & 0xFF);

			values[ofs2++] = idx;
			values[ofs2++] = (archiveData[idx] & 0xFF);
			values[ofs2++] = (archiveData[idx + DATA_LEADER_OFFSET] & 0xFF) << 6;
			values[ofs2++] = ((archiveData[idx + DATA_TACTICS_OFFSET] & 0xFF) << 16) | ((archiveData[idx + DATA_TACTICS_OFFSET + 1] & 0xFF) << 8) | (archiveData[idx + DATA_TACTICS_OFFSET + 2] & 0xFF);
			values[ofs2++] = archiveData[idx + DATA_FORMATION_OFFSET] & 0xFF;

			try
			{
				idx += DATA_NAME_OFFSET;
				int len = (((archiveData[idx] & 0xFF) << 8) | (archiveData[idx + 1] & 0xFF)) + 2;
				names[count << 1] = new DataInputStream(new ByteArrayInputStream(archiveData, idx, len)).readUTF();
				idx += len;
				len = (((archiveData[idx] & 0xFF) << 8) | (archiveData[idx + 1] & 0xFF)) + 2;
				names[(count << 1) + 1] = new DataInputStream(new ByteArrayInputStream(archiveData, idx, len)).readUTF();
			}
			catch (Throwable t)
			{
				System.err.println(new StringBuffer().append("Error while loading team's name: ").append(t.toString()).toString());
			}
			count++;
		}
		releaseData();

		// For the child list, only the first count entries are filled, so values and names are
		// trimmed to exactly count teams; other lists keep the full arrays.
		if (type == DATA_INDEX_SELECT_CHILD_TEAMS)
		{
			itemCount = count;
			teamNames = new String[count << 1];
			teamList = new int[itemCount * 5];
			int ofs = 0;
			for (int i = 0; i < itemCount; i++)
			{
				// Each team is a fixed block of five ints: offset, first byte, leader, tactics,
				// formation.
				teamList[ofs] = values[ofs++];
				teamList[ofs] = values[ofs++];
				teamList[ofs] = values[ofs++];
				teamList[ofs] = values[ofs++];
				teamList[ofs] = values[ofs++];
				teamNames[i << 1] = names[i << 1];
				teamNames[(i << 1) + 1] = names[(i << 1) + 1];
			}
			return;
		}

		teamNames = names;
		teamList = values;
	}

	private static final void updateCursor()
	{
		if (selectedIndex >= entryCount)
		{
			return;
		}

		// activeList holds three ints per entry: an id, a kind word whose top bit marks entries
		// skipped in demo mode, and a target state or flag table index.
		int focusedEntry = selectedIndex * 3;

		if (pendingAction == 1)
		{
			nextState = activeList[focusedEntry + 2];
		}
		else if (pendingAction == 2)
		{
			nextState = previousState;
		}
		else if ((keyState & 8) != 0 && (activeList[focusedEntry + 1] & Integer.MAX_VALUE) == 1)
		{
			// Target 16 cycles sparringPlayers through 0..11 instead of a flag table.
			if (activeList[focusedEntry + 2] == 16)
			{
				sparringPlayers = (++ sparringPlayers) % 12;
			}
			else
			{
				// Slot 0 of currentOptions is the current choice and slots 1..length-1 are the
				// options, so wrapping goes back to 1, never 0.
				currentOptions[ 0]++;
				// For entries 110 and 263 the last option stays hidden until feature bit 65536 or
				// 1048576 is set, so wrapping happens one slot earlier.
				if (currentOptions[ 0] >= currentOptions.length
						|| (currentOptions[ 0] >= currentOptions.length - 1 && ((activeList[focusedEntry] == 110 && (featureFlags & 65536) == 0) || (activeList[focusedEntry] == 263 && (featureFlags & 1048576) == 0))))
				{
					currentOptions[ 0] = 1;
				}
			}
		}
		else if ((keyState & 4) != 0 && (activeList[focusedEntry + 1] & Integer.MAX_VALUE) == 1)
		{
			if (activeList[focusedEntry + 2] == 16)
			{
				if (--sparringPlayers < 0)
				{
					sparringPlayers = 11;
				}
			}
			else
			{
				currentOptions[ 0]--;
				if (currentOptions[ 0] < 1)
				{
					if ((activeList[focusedEntry] == 110 && (featureFlags & 65536) == 0) || (activeList[focusedEntry] == 263 && (featureFlags & 1048576) == 0))
					{
						// When the last option is hidden, wrapping below 1 lands on length - 2
						// instead of length - 1.
						currentOptions[ 0] = currentOptions.length - 2;
					}
					else
					{
						currentOptions[ 0] = currentOptions.length - 1;
					}
				}
			}
		}
		else
		{
			if ((keyState & 0x20) != 0)
			{
				// In demo mode entries with the top kind bit set are skipped. If every entry has
				// that bit set, this loop never ends.
				do
				{
					if (++ selectedIndex >= entryCount)
					{
						selectedIndex = 0;
					}
				}
				while (demoMode && (activeList[selectedIndex * 3 + 1] & -2147483648) != 0);
				updateSelectedFrames(selectedIndex);
			}
			else if ((keyState & 0x10) != 0)
			{
				while (true)
				{
					if (-- selectedIndex < 0)
					{
						selectedIndex = entryCount - 1;
					}
					if (!demoMode || (activeList[selectedIndex * 3 + 1] & -2147483648) == 0)
					{
						break;
					}
				}
				updateSelectedFrames(selectedIndex);
			}
		}

		// focusedEntry was taken before any up/down move, so this checks the entry that had focus
		// when the key was pressed.
		if ((keyState & 12) != 0 && activeList[focusedEntry] == 261)
		{
			if (currentOptions[currentOptions[ 0]] == 218)
			{
				GameMidlet.stopAllSounds();
			}
			else
			{
				GameMidlet.playSound(0, 1);
			}
		}
	}

	private static final void drawStandingsTable(int rows, int y)
	{
		// Body height is one TEAMPOINT_TABLE_ROW_HEIGHT per row; the 17-pixel header sits above
		// it.
		int bodyHeight = rows * TEAMPOINT_TABLE_ROW_HEIGHT;
		graphics.setColor(3819834);
		graphics.fillRect(0, y, SCREEN_WIDTH, bodyHeight + 17);
		graphics.setColor(9016201);
		graphics.fillRect(0, y + 1, SCREEN_WIDTH, 1);
		graphics.setColor(7042411);
		graphics.fillRect(0, y + 2, SCREEN_WIDTH, TEAMPOINT_TABLE_ROW_HEIGHT / 2);
		drawText(new StringBuffer().append(labels[105]).append(' ').append(String.valueOf(currentRound + 1)).toString(), 6, y + 9, 6);

		int columnX = TEAMTABLE_BASE_X;
		
		// Seven stat columns start at TEAMTABLE_BASE_X, each TEAMPOINT_TABLE_COLUMN_WIDTH wide,
		// with alternate columns tinted differently.
		for (int column = 0; column < 7; column++)
		{
			drawText(labels[headerLabelIds[column]], columnX + 13, y + 9, 3);
			if ((column & 1) != 0)
			{
				graphics.setColor(12297313);
			}
			else
			{
				graphics.setColor(15062438);
			}
			graphics.fillRect(columnX, y + 17, TEAMPOINT_TABLE_COLUMN_WIDTH, bodyHeight);
			columnX += TEAMPOINT_TABLE_COLUMN_WIDTH;
		}

		
		int rowY = y + 17;
		for (int row = 0; row < rows; row++)
		{
			String position;
			if (gameMode == 9)
			{
				// In mode 9 positions restart every four rows, e.g. rows 0..7 show 1-4, 1-4, as
				// one group of four.
				position = String.valueOf((firstRow + row & 3) + 1);
			}
			else
			{
				position = String.valueOf(firstRow + row + 1);
			}
			drawText(new StringBuffer().append(position).append('.').toString(), TEAMPOINT_TABLE_ROW_HEIGHT - 7, rowY + 17, 40);
			// tableOrder maps each display position to a team index; entryValues holds three ints
			// per team.
			drawTeamIcon(TEAMPOINT_TABLE_ROW_HEIGHT - 6, rowY + 2, entryValues[tableOrder[firstRow + row] * 3 + 1]);
			drawText(teamNames[tableOrder[firstRow + row]], TEAMPOINT_TABLE_ROW_HEIGHT + 4, rowY + 17, 17);

			int cellX = TEAMTABLE_BASE_X;
			for (int column = 0; column < 7; column++)
			{
				// the player's own team row is highlighted
				if (tableOrder[firstRow + row] == 0)
				{
					if ((column & 1) != 0)
					{
						graphics.setColor(6662842);
					}
					else
					{
						graphics.setColor(8766418);
					}
					graphics.fillRect(cellX, rowY, TEAMPOINT_TABLE_COLUMN_WIDTH, TEAMPOINT_TABLE_ROW_HEIGHT);
					
					graphics.setColor(9008440);
				}
				// teamStats keeps 16 shorts per team, of which the first seven are shown.
				drawText(String.valueOf(teamStats[(tableOrder[firstRow + row] << 4) + column]), cellX + 13, rowY + TEAMPOINT_TABLE_ROW_HEIGHT / 2, 3);
				cellX += TEAMPOINT_TABLE_COLUMN_WIDTH;
			}

			graphics.setColor(9008440);
			graphics.fillRect(TEAMTABLE_BASE_X, rowY + TEAMPOINT_TABLE_ROW_HEIGHT - 1, SCREEN_WIDTH, 1);
			rowY += TEAMPOINT_TABLE_ROW_HEIGHT;
		}

		drawHorizontalRule(0, y + 16 + bodyHeight + 1, SCREEN_WIDTH);
	}

	public static final void drawSoftKeys(boolean hide)
	{
		pendingAction = 0;

		if (rightKeyLabel != -1)
		{
			// No shadow is drawn behind the soft key labels while currentState is 63 or 19.
			if (currentState != 63 && currentState != 19)
			{
				graphics.drawImage(softKeyImage, SCREEN_WIDTH, SCREEN_HEIGHT, 40);
			}
			drawText(labels[rightKeyLabel], SCREEN_WIDTH - 5, SCREEN_HEIGHT - 2, 40);
			if ((keyState & 0x100) != 0)
			{
				pendingAction = 2;
				if (rightKeyLabel == 1)
				{
					GameMidlet.playSound(1, 1);
				}
			}
		}

		if (leftKeyLabel != -1 && (!hide || (activeList[selectedIndex * 3 + 1] & Integer.MAX_VALUE) == 0))
		{
			if (currentState != 63 && currentState != 19)
			{
				graphics.drawRegion(softKeyImage, 0, 0, 55, 15, 2, 0, SCREEN_HEIGHT, 36);
			}
			drawText(labels[leftKeyLabel], 5, SCREEN_HEIGHT - 2, 36);
			if ((keyState & 0x201) != 0)
			{
				// With currentState 63, the left action fires only when keyState is exactly 512, not
				// on bit 1.
				if (currentState == 63 && keyState != 512)
				{
					return;
				}
				{
					pendingAction = 1;
					GameMidlet.playSound(0, 1);
				}
			}
		}
	}

	private static final void updateSelectedFrames(int index)
	{
		if (index >= entryCount)
		{
			return;
		}
		int pos = index * 3;

		if ((activeList[pos + 1] & Integer.MAX_VALUE) == 1 && activeList[pos + 2] != 16)
		{
			// Only entries of kind 1 whose target is not 16 cycle through an options table; all
			// others clear currentOptions.
			currentOptions = options[activeList[pos + 2]];
		}
		else
		{
			currentOptions = null;
		}
	}

	private static final String readTeamNameText(int t1, int t2)
	{
		openResource("/m");
		loadData(1336, 642);

		int idx1 = groupOffsets[5] + 1 + (t1 << 1);
		// The offset in the list block plus 149 (DATA_NAME_OFFSET) points at the team's first name
		// prefix.
		idx1 = (((resourceData[idx1] & 0xFF) << 8) | (resourceData[idx1 + 1] & 0xFF)) + 149;

		int idx2 = -1;

		if (t2 != -1)
		{
			idx2 = groupOffsets[5] + 1 + (t2 << 1);
			idx2 = (((resourceData[idx2] & 0xFF) << 8) | (resourceData[idx2 + 1] & 0xFF)) + 149;
		}

		openResource("/o");
		// This load replaces resourceData with the "/o" data, so idx1 and idx2 must be read from
		// the list block first.
		loadData(0, 23037);
		closeStream();

		int len1 = (((resourceData[idx1] & 0xFF) << 8) | (resourceData[idx1 + 1] & 0xFF)) + 2;
		String name1;

		try
		{
			name1 = new StringBuffer().append(new DataInputStream(new ByteArrayInputStream(resourceData, idx1, len1)).readUTF()).append('|').toString();
		}
		catch (Throwable t)
		{
			// A failed read yields an empty name and drops the '|' separator as well.
			name1 = "";
		}

		if (t2 != -1)
		{
			int len2 = (((resourceData[idx2] & 0xFF) << 8) | (resourceData[idx2 + 1] & 0xFF)) + 2;
			try
			{
				name1 = new StringBuffer().append(name1).append(new DataInputStream(new ByteArrayInputStream(resourceData, idx2, len2)).readUTF()).append('|').toString();
			}
			catch (Throwable t)
			{
			}
		}
		releaseData();

		return name1;
		
	}

	private static final void checkUnlocks(boolean checkEnd)
	{
		// oldFlags lets the code save and show a message only when this call set a new bit.
		int oldFlags = featureFlags;
		String message = "";

		if ((featureFlags & 131072) == 0 && Assets.scores[0] > Assets.scores[1])
		{
			featureFlags |= 131072;
			message = new StringBuffer().append(message).append(labels[6]).append('|').toString();
		}

		if ((featureFlags & 262144) == 0 && Assets.scores[0] - Assets.scores[1] > 2)
		{
			featureFlags |= 262144;
			message = new StringBuffer().append(message).append(labels[7]).append('|').toString();
		}

		if ((featureFlags & 524288) == 0)
		{
			// looks for the same player of team 0 three times in a row
			int n = 0;
			Unit e = null;

			// Scanned from newest to oldest, counting runs of the same team-0 Unit object. A null
			// or other-team entry breaks no run.
			for (int i = Assets.goalScorers.length; i-- > 0;)
			{
				if (Assets.goalScorers[i] != null && Assets.goalScorers[i].side == 0)
				{
					if (Assets.goalScorers[i] != e)
					{
						e = Assets.goalScorers[i];
						n = 1;
					}
					else
					{
						n++;
						if (n == 3)
						{
							featureFlags |= 524288;
							message = new StringBuffer().append(message).append(labels[8]).append('|').toString();
							break;
						}
					}
				}
			}
		}

		if (checkEnd)
		{
			// In mode 9 the check compares teamStats[0] with the round count, three less once
			// cupIndex passes 5; in other modes it checks that team 0 is first in tableOrder.
			boolean competitionWon = gameMode == 9 ? (cupIndex > 5 ? teamStats[0] == lastRound - 3 : teamStats[0] == lastRound) : tableOrder[0] == 0;
			if (competitionWon)
			{
				if ((featureFlags & 1048576) == 0)
				{
					featureFlags |= 1048576;
					message = new StringBuffer().append(message).append(labels[10]).append('|').toString();
				}

				if ((featureFlags & 65536) == 0 && options[1][0] == 3)
				{
					featureFlags |= 65536;
					message = new StringBuffer().append(message).append(labels[9]).append('|').toString();
				}

				if (gameMode == 9)
				{
					if ((featureFlags & 512) == 0 && cupIndex == 2)
					{
						featureFlags |= 512;
						message = new StringBuffer().append(message).append(readTeamNameText(9, -1)).toString();
					}
					else if ((featureFlags & 2048) == 0 && cupIndex == 1)
					{
						featureFlags |= 2048;
						message = new StringBuffer().append(message).append(readTeamNameText(11, -1)).toString();
					}
					else if ((featureFlags & 4096) == 0 && cupIndex == 4)
					{
						featureFlags |= 4096;
						message = new StringBuffer().append(message).append(readTeamNameText(12, -1)).toString();
					}
					else if ((featureFlags & 2) == 0 && cupIndex == 3)
					{
						featureFlags |= 2;
						message = new StringBuffer().append(message).append(readTeamNameText(1, -1)).toString();
					}
					else if ((featureFlags & 256) == 0 && cupIndex == 5)
					{
						featureFlags |= 256;
						message = new StringBuffer().append(message).append(readTeamNameText(8, -1)).toString();
					}
					else if ((featureFlags & 1024) == 0 && cupIndex == 6)
					{
						featureFlags |= 1024;
						message = new StringBuffer().append(message).append(readTeamNameText(10, -1)).toString();
					}
					else if ((featureFlags & 64) == 0 && cupIndex == 7)
					{
						featureFlags |= 64;
						message = new StringBuffer().append(message).append(readTeamNameText(6, -1)).toString();
					}
					else if ((featureFlags & 128) == 0 && cupIndex == 8)
					{
						featureFlags |= 128;
						message = new StringBuffer().append(message).append(readTeamNameText(7, -1)).toString();
					}
				}
				else if (gameMode == 8)
				{
					if ((featureFlags & 1) == 0 && cupIndex == 7)
					{
						featureFlags |= 1;
						message = new StringBuffer().append(message).append(readTeamNameText(0, -1)).toString();
					}
					else if ((featureFlags & 4) == 0 && cupIndex == 1)
					{
						featureFlags |= 4;
						message = new StringBuffer().append(message).append(readTeamNameText(2, -1)).toString();
					}
					else if ((featureFlags & 8) == 0 && cupIndex == 2)
					{
						featureFlags |= 8;
						message = new StringBuffer().append(message).append(readTeamNameText(3, -1)).toString();
					}
					else if ((featureFlags & 16) == 0 && cupIndex == 3)
					{
						featureFlags |= 16;
						message = new StringBuffer().append(message).append(readTeamNameText(4, -1)).toString();
					}
					else if ((featureFlags & 32) == 0 && cupIndex == 4)
					{
						featureFlags |= 32;
						message = new StringBuffer().append(message).append(readTeamNameText(5, -1)).toString();
					}
				}
				else if ((featureFlags & 32768) == 0 && cupIndex == 5)
				{
					featureFlags |= 32768;
					message = new StringBuffer().append(message).append(readTeamNameText(15, -1)).toString();
				}
				else if ((featureFlags & 0x6000) == 0 && cupIndex == 7)
				{
					featureFlags |= 0x6000;
					message = new StringBuffer().append(message).append(readTeamNameText(13, 14)).toString();
				}

				// The state history shifts: savedReturnState takes the old held state, returnState takes the
				// pending one, and nextState moves to 49.
				titleLabel = MESSAGE_TITLE_LABEL;
				savedReturnState = returnState;
				returnState = nextState;
				nextState = 49;
			}
		}
		else if (currentRound == lastRound && gameMode == 10)
		{
			if (!upperDivision && (tableOrder[0] == 0 || tableOrder[1] == 0))
			{
				divisionChange = true;
				titleLabel = MESSAGE_TITLE_LABEL;
				savedReturnState = returnState;
				returnState = nextState;
				nextState = 49;
			}
			else if (upperDivision && (tableOrder[9] == 0 || tableOrder[8] == 0))
			{
				divisionChange = true;
				titleLabel = 295;
				savedReturnState = returnState;
				returnState = nextState;
				nextState = 49;
			}
		}

		if (featureFlags != oldFlags)
		{
			saveConfig();
			messageText = new StringBuffer().append(labels[5]).append('|').append(message).toString();
			// If a state 49 switch is already queued, it is kept, and state 50 is not queued over
			// it.
			if (nextState != 49)
			{
				titleLabel = MESSAGE_TITLE_LABEL;
				savedReturnState = returnState;
				returnState = nextState;
				nextState = 50;
			}
		}
	}

	private static final int readU16(int base, int n)
	{
		// Skips the one-byte count at base, then indexes two-byte big-endian entries; e.g. n = 2
		// reads base + 5 and base + 6.
		int pos = base + 1 + (n << 1);
		return ((resourceData[pos++] & 0xFF) << 8) | (resourceData[pos] & 0xFF);
	}

	private static final void drawDetailBox(int y, int h)
	{
		int dy;
		// Content taller than h is clipped to h - 2; otherwise the panel grows to fit the content
		// with 10 pixels of padding.
		if (textHeight > h)
		{
			dy = h;
			clipHeight = h - 2;
		}
		else
		{
			dy = textHeight + 10;
			clipHeight = SCREEN_HEIGHT;
		}
		
		graphics.setColor(13948852);
		graphics.fillRect(0, y, SCREEN_WIDTH, dy);
		drawHorizontalRule(0, y + dy, SCREEN_WIDTH);
	}

	private static final void drawDetailText(int y, int h)
	{
		drawDetailBox(y, h);
		drawWrappedText(labels[detailIndex], '|', 120, detailY + 1, 17);
	}

	private static final void setControlsText(int topic, int scheme)
	{
		// helpPages holds two pairs per column, each a (first label id, option count) pair; e.g.
		// topic 2, scheme 2 gives idx 6.
		int idx = ((topic - 1) << 2) + ((scheme - 1) << 1);
		int n = helpPages[idx + 1];
		// Clamps pageIndex to the last option of the chosen pair.
		if (pageIndex >= n)
		{
			pageIndex = n - 1;
		}
		detailIndex = helpPages[idx] + pageIndex;
		textHeight = measureLines(labels[detailIndex], '|');
		detailY = INFO_DETAIL_FLOAT_POS_Y;
		screenTimer = SCROLL_WAIT;
	}

	private static final void setDetailText(int id, int childIndex)
	{
		detailIndex = id;

		textHeight = measureLines(labels[detailIndex], '|');
		detailY = INFO_DETAIL_CHILD_FLOAT_POS_Y;
		screenTimer = SCROLL_WAIT;
	}

	private static final void setTopicText(int childIndex)
	{
		detailIndex = options[10][childIndex];

		switch (detailIndex)
		{
			case 158:
				// Detail 158 takes a fixed height of three lines plus 16 pixels.
				textHeight = 16 + lineHeight * 3;
				break;
			case 162:
				// Detail 162 stacks labels 162 to 164, with 16 pixels between each.
				textHeight = measureLines(labels[162], '|') + 16 + measureLines(labels[163], '|') + 16 + measureLines(labels[164], '|');
				break;
			default:
				textHeight = measureLines(labels[detailIndex], '|');
				break;
		}
		detailY = INFO_DETAIL_CHILD_FLOAT_POS_Y;
		screenTimer = SCROLL_WAIT;
	}

	/**
	 * Returns the group of the lowest set bit: bit 0 gives 0, bits 1-2 give 1, bits 3-5 give 2,
	 * bits 6-7 give 3. A mask with none of these bits also gives 0.
	 */
	private static final int bitGroupIndex(int mask)
	{
		if ((mask & 0x01) != 0)
		{
			return 0;
		}
		if ((mask & 0x06) != 0)
		{
			return 1;
		}
		if ((mask & 0x38) != 0)
		{
			return 2;
		}
		if ((mask & 0xC0) != 0)
		{
			return 3;
		}
		return 0;
	}

    public static final void swapSlots(int first, int second) {
        Unit unit;
        (unit = squads[first]).slot = second;
        squads[second].slot = first;
        squads[first] = squads[second];
        squads[second] = unit;
    }

    private static final void loadCompetitionImage(boolean won) {
        // Load the competition image and pick its title; the bit marks the competition in trophiesWon
        int bit = 0;
        openResource("/k");
        if (gameMode == 8) {
            if (cupIndex == 7) {
                competitionImage = buildImage(8073, 1397);
                if (won) {
                    titleLabel = 36;
                } else {
                    titleLabel = 209;
                }
                bit = 1;
            } else {
                competitionImage = buildImage(6822, 1251);
                switch (cupIndex) {
                    case 1:
                        if (won) {
                            titleLabel = 25;
                        } else {
                            titleLabel = 177;
                        }
                        bit = (1 << 1);
                        break;
                    case 2:
                        if (won) {
                            titleLabel = 30;
                        } else {
                            titleLabel = 179;
                        }
                        bit = (1 << 2);
                        break;
                    case 3:
                        if (won) {
                            titleLabel = 33;
                        } else {
                            titleLabel = 180;
                        }
                        bit = (1 << 3);
                        break;
                    case 4:
                        if (won) {
                            titleLabel = 38;
                        } else {
                            titleLabel = 182;
                        }
                        bit = (1 << 4);
                        break;
                }
            }
        } else if (gameMode == 10) {
            if (divisionChange) {
                if (!upperDivision) {
                    competitionImage = buildImage(10703, 1070);
                }
            } else {
                if (cupIndex == 7) {
                    competitionImage = buildImage(11773, 1442);
                    bit = (1 << 13);
                    if (won) {
                        titleLabel = 35;
                    } else {
                        titleLabel = 279;
                    }
                } else {
                    competitionImage = buildImage(9470, 1233);
                    bit = (1 << 14);
                    if (won) {
                        titleLabel = 34;
                    } else {
                        titleLabel = 276;
                    }
                }
            }
        } else {
            switch (cupIndex) {
                case 5:
                    competitionImage = buildImage(14372, 713);
                    if (won) {
                        titleLabel = 27;
                    } else {
                        titleLabel = 93;
                    }
                    bit = (1 << 8);
                    break;
                case 6:
                    competitionImage = buildImage(13215, 1157);
                    if (won) {
                        titleLabel = 26;
                    } else {
                        titleLabel = 92;
                    }
                    bit = (1 << 7);
                    break;
                case 7:
                    competitionImage = buildImage(15085, 834);
                    if (won) {
                        titleLabel = 31;
                    } else {
                        titleLabel = 101;
                    }
                    bit = (1 << 5);
                    break;
                case 8:
                    competitionImage = buildImage(15919, 1062);
                    if (won) {
                        titleLabel = 28;
                    } else {
                        titleLabel = 100;
                    }
                    bit = (1 << 6);
                    break;
                default:
                    competitionImage = buildImage(16981, 888);
                    switch (cupIndex) {
                        case 1:
                            if (won) {
                                titleLabel = 24;
                            } else {
                                titleLabel = 91;
                            }
                            bit = (1 << 9);
                            break;
                        case 2:
                            if (won) {
                                titleLabel = 29;
                            } else {
                                titleLabel = 94;
                            }
                            bit = (1 << 10);
                            break;
                        case 3:
                            if (won) {
                                titleLabel = 32;
                            } else {
                                titleLabel = 95;
                            }
                            bit = (1 << 11);
                            break;
                        case 4:
                            if (won) {
                                titleLabel = 37;
                            } else {
                                titleLabel = 96;
                            }
                            bit = (1 << 12);
                            break;
                    }
                    break;
            }
        }
        // The competition bit is stored only when won is true; otherwise it only picks the image
        // and animation.
        if (won) {
            trophiesWon |= bit;
        }
        releaseData();
    }

    private static final void setModeTitle() {
        switch (gameMode) {
            case 8:
                titleLabel = 183;
                break;
            case 9:
                titleLabel = 98;
                break;
            case 10:
                titleLabel = 275;
                break;
            default:
                titleLabel = 204;
                break;
        }
    }

    private static final void initPauseMenu() {
        if (gameMode == 34) {
            if (!matchAfterTraining) {
                int src[] = menuTables[18];
                int length = src.length;
                activeList = new int[length - 3];

                int index = 0;

                // The source is a flat list of triples; the loop drops every triple whose first
                // value is 259. The new array is sized for exactly one dropped triple, so a second
                // match would overrun it.
                for (int i = 0; i < length;) {
                    if ((src[i]) != 259) {
                        activeList[index] = src[i];
                        activeList[index + 1] = src[i + 1];
                        activeList[index + 2] = src[i + 2];
                        index += 3;
                    }
                    i += 3;
                }
            } else {
                activeList = menuTables[18];
            }
        } else if (gameMode == 35) {
            int src[] = menuTables[18];
            int length = src.length;
            // Fifteen fewer slots means exactly five dropped triples, one for each of the five
            // first values tested below.
            activeList = new int[length - 15];

            int index = 0;

            for (int i = 0; i < length;) {

                if ((src[i]) != 222 && (src[i]) != 155 && (src[i]) != 12 && (src[i]) != 259 && (src[i]) != 241) {
                    activeList[index] = src[i];
                    activeList[index + 1] = src[i + 1];
                    activeList[index + 2] = src[i + 2];
                    index += 3;
                }
                i += 3;

            }

        } else {
            activeList = menuTables[17];
        }

        setMenu(-1, 4);
    }

    private static final void drawTeamGrid(int count, int left, int perRow) {
        int h = gridRows * 50;
        graphics.setColor(0xD4D7B4);
        graphics.fillRect(0, 100, SCREEN_WIDTH, h);
        for (int i = 0; i < count; ++i) {
            int x = left + 8 + 50 * (i % perRow),
                    y = 105 + 50 * (i / perRow);
            // Check if the current cell is currently selected
            if (selectedIndex == i) {
                // Draw the border for the cell (outer)
                graphics.setColor(0xBC0000);
                graphics.drawRect(x - 3, y - 3, 39, 45);
                // Draw the border for the cell (inner)
                graphics.setColor(0xFF3615);
                graphics.drawRect(x - 2, y - 2, 37, 43);
            }
            int index = gridOffset + i;
            // Draw the frame around the cell
            graphics.setColor(0x6B756B);
            graphics.drawRect(x - 1, y - 1, 35, 41);
            // Draw the image for the cell
            graphics.setClip(x, y, 34, 40);
            // The banner is a vertical strip of 40-pixel frames; shifting it up by 40 times index
            // shows frame index through the 34 by 40 clip.
            graphics.drawImage(groupStrip, x, y - 40 * index, 20);
            if (demoMode && index != 0) {
                // Draw the shader for the cell when we are in demo version
                for (int bandY = y; bandY < y + 40; bandY += 12) {
                    graphics.drawImage(demoShade, x, bandY, 20);
                }
            }
            // Remove the current clip
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        // Draw the stripeImage for the team's name (area)
        int textY = h + 100;
        drawPanel(0, textY, 20, SCREEN_WIDTH, 3);
        // Draw the team's name (text)
        int itemIndex = teamGroups[(gridOffset + selectedIndex << 1) + 1];
        // Adjust the index of the item when a competition is selected
        if (cupIndex != -1) {
            switch (itemIndex) {
                case 178:
                    itemIndex = 179;
                    break;
                case 181:
                    itemIndex = 182;
                    break;
            }
        }
        drawText(labels[itemIndex], 120, textY + 12, 3);
        // Draw the arrows for the scrolling
        // Left arrow
        graphics.setClip(52, textY + 7, 8, 11);
        graphics.drawImage(arrowStrip, 44, textY + 7, 20);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Right arrow (mirrored)
        graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 2, 180, textY + 7, 20);
    }

    private static final Image makeTeamIcon(int slot, int team) {
        matchTeams[slot] = new int[5];
        for (int i = 0; i < 5; ++i) {
            matchTeams[slot][i] = teamList[team * 5 + i];
        }
        matchTeamNames[slot << 1] = teamNames[team << 1];
        matchTeamNames[(slot << 1) + 1] = teamNames[(team << 1) + 1];
        return createFramedImage(teamIconStrip, matchTeams[slot][1], 20, 13, 12);
    }

    public static final Image createFramedImage(Image source, int frame, int w, int h, int step) {
        Image tmp = Image.createImage(w + 1, h + 1);
        Graphics tmpGraphics = tmp.getGraphics();
        // Drawn at 1,1 so the one-pixel frame around it stays clear; frame picks a strip row step
        // pixels high.
        tmpGraphics.drawImage(source, 1, 1 + frame * -step, 20);
        tmpGraphics.setColor(0);
        tmpGraphics.drawRect(0, 0, w, h);
        return tmp;
    }

    public static final void loadTables() {
        openResource("/r");
        loadData(0, 808);
        closeStream();
        // codeSum is a byte, so the running start wraps once the counts add up past 127.
        byte codeSum = 0;
        int idx = 0,
                data = 0;
        formationVariants = new byte[20];
        formationCodes = new byte[30];
        // The first 40 bytes interleave ten records of three code bytes then one count byte; each
        // count is also summed so formationVariants[10 + n] holds the running start of record n. Example:
        // counts 2, 3, 1 give starts 0, 2, 5.
        for (int type = 0; idx < 10;) {
            if (type == 0) {
                int base = (idx) * 3;
                formationCodes[base++] = resourceData[data++];
                formationCodes[base++] = resourceData[data++];
                formationCodes[base++] = resourceData[data++];
                type = 1;
            } else {
                formationVariants[idx] = resourceData[data++];
                formationVariants[idx + 10] = codeSum;
                codeSum += formationVariants[idx];
                ++idx;
                type = 0;
            }
        }
        // Each formation record takes 32 bytes, so the record area is the total count times 32 and
        // is read straight after the 40 header bytes.
        formationPlaces = new byte[codeSum << 5];
        for (int i = 0; i != formationPlaces.length;) {
            formationPlaces[i++] = resourceData[data++];
        }
        releaseData();
    }

    private static final void buildFormation(int record, int output[]) {
        int i = 0;
        // Fixed first point
        output[i++] = -42;
        output[i++] = 0;
        output[i++] = 1;
        // Load the other ten places
        for (int j = record << 5, point = 1; point < 11; ++point) {
            // Scales a signed byte by 47/128 with rounding. Example: 100 gives (4700 + 64) >> 7 =
            // 37.
            output[i++] = ((formationPlaces[j++] * 47) + 64) >> 7;
            output[i++] = ((formationPlaces[j++] * 27) + 64) >> 7;
            // The third byte is a shift count, so the stored weight is always a power of two.
            output[i++] = 1 << formationPlaces[j++];
        }
    }

    static final int[] loadFormation(int slot) {
        int output[] = new int[11 * 3];
        int record = decodeIndex(matchTeams[slot][2]);
        buildFormation(record, output);
        return output;
    }

    private static final void setSelectedName(int name, int extra) {
        detailIndex = name;
        textHeight = measureLines(labels[detailIndex], '|');
        detailY = 158;
        screenTimer = SCROLL_WAIT;
    }

    private static final void scrollText() {
        // Scrolls only when the text is taller than the area. screenTimer is a wait before scrolling
        // starts; then the text moves up one pixel every second tick and wraps back to the bottom
        // once it has fully left the top.
        if (textHeight > clipHeight) {
            if (screenTimer == 0) {
                if (frameNumber % 2 == 0) {
                    --detailY;
                }

                if (detailY + textHeight < clipTop + 1) {
                    detailY = clipTop + clipHeight;
                }
            } else {
                --screenTimer;
            }
        }
    }

    public static final int decodeIndex(int code) {
        if ((code & (1 << 12)) != 0) {
            // Bit 12 picks the layout: when set, bits 8 to 11 choose the record and bits 6 to 7
            // the offset; otherwise bits 2 to 5 choose the record and bits 0 to 1 the offset.
            // Example: 0x1140 gives record 1, offset 1.
            return formationVariants[10 + ((code & 0xF00) >> 8)] + ((code & 0xC0) >> 6);
        } else {
            return formationVariants[10 + ((code & 0x3C) >> 2)] + (code & 0x3);
        }
    }

    private static final void reloadSquad() {
        if (previousState == 48 || previousState == 50 || previousState == 49) {
            loadPlayers(false);
            homeFormation = loadFormation(0);
        }
    }

    private static void loadTrophyRoomImage() {
        openResource("/k");
        // Shows the stored image only when this corner's bit is set in trophiesWon; otherwise the
        // default image is used.
        if ((trophiesWon & (1 << pageIndex)) != 0) {
            competitionImage = buildImage(trophyImageRanges[pageIndex][0], trophyImageRanges[pageIndex][1]);
        } else {
            competitionImage = buildImage(17869, 258);
        }
        releaseData();
    }

    private static final void initSoundMenu() {
        selectedIndex = 0;
        int src[] = options[2],
                length = src.length - 1;
        activeList = new int[length * 3];

        for (int index = 0; index < length; ++index) {
            int entry = index * 3;
            activeList[entry] = src[index + 1];
            activeList[entry + 1] = 0;
            activeList[entry + 2] = -1;
        }

        setMenu(-1, 1);
        leftKeyLabel = 213;
        rightKeyLabel = -1;
    }

    private static final void buildLookup(byte lookup[], int start, int length) {
        loadData(start, length);
        int pad = 0;
        for (int i = 0; i < lookup.length; ++i) {
            lookup[i] = -1;
        }
        for (int i = 0; i < length; ++i) {
            // Entry i of the loaded bytes maps that byte value back to i; values that never appear
            // stay -1. A repeated value keeps its last position.
            lookup[resourceData[i] & 0xFF] = (byte) i;
        }
    }

    public static final void setFontData(AnimatedSprite sprite, byte currentGlyphs[]) {
        currentFont = sprite;
        GameCanvas.currentGlyphs = currentGlyphs;
        lineHeight = sprite.getHeightAt(0, 0);
    }

    public static final int charWidth(char c) {
        return currentFont.getWidthAt(0, currentGlyphs[c]);
    }

    public static final int measureString(String text) {
        if (text == null) {
            return 0;
        }

        // Glyphs overlap by one pixel, so one pixel is taken off for each gap between characters.
        int size = text.length(),
                width = 0,
                spaceOffset = -(size - 1);

        if (size == 0) {
            return 0;
        }

        char chars[] = new char[size];
        text.getChars(0, size, chars, 0);

        for (int i = size; --i >= 0;) {
            if (chars[i] != ' ' && chars[i] != '|') {
                // A character with no glyph is measured as 'Z'. Unlike drawText this index is not
                // masked to 8 bits, so the two can differ for characters above 255.
                byte index = currentGlyphs[chars[i]];
                if (index == -1) {
                    index = currentGlyphs['Z'];
                }
                width += currentFont.getWidthAt(0, index);
            } else {
                width += 4;
            }
        }

        return width + spaceOffset;
    }

    private static final String[] loadStrings(char c, int length) {
        String strings[] = new String[length];
        DataInputStream dis = new DataInputStream(GameMidlet.canvas.getClass().getResourceAsStream("/" + c));

        for (int i = 0; i < length; ++i) {
            try {
                strings[i] = dis.readUTF();
            } catch (Throwable e) {
                System.err.println("Error while loading strings: " + e.toString());
                System.err.println("Expected number of strings: " + length);
                System.err.println("Error on : " + i);
                // One failed read drops the whole list, so callers get null rather than a partial
                // list.
                return null;
            }
        }

        return strings;
    }

    private static void setTextArea(int top, int height) {
        clipTop = top;
        clipHeight = height;
    }

    /**
     * Counts separators plus one, so a string with no separator is one segment and an empty string
     * is also one.
     */
    private static final int countSegments(String str, char c) {
        int segments = 0,
            index = 0;
        do {
            index = str.indexOf(c, index);
            ++segments;
            if (index != -1) {
                ++index;
            }
        } while (index != -1);
        return segments;
    }

    /**
     * Lines are lineHeight apart plus a 4 pixel gap, with no gap after the last line. Example:
     * three lines of height 10 give 3 * 14 - 4 = 38.
     */
    public static final int measureLines(String str, char c) {
        return countSegments(str, '|') * (lineHeight + 4) - 4;
    }

    public static final void drawWrappedText(String text, char c, int x, int y, int anchor) {
        int lines = countSegments(text, '|'),
                size = text.length();

        int index = 0;

        // Apply center vertical alignment when it is required
        if ((anchor & Graphics.BASELINE) != 0 || (anchor & Graphics.VCENTER) != 0) {
            // Moves y up by half the block height, the same sum measureLines uses, so the block is
            // centred on y.
            y -= ((lines * lineHeight) + ((lines - 1) << 2)) >> 1;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= (lines * lineHeight) + ((lines - 1) << 2);
        }

        // Drop the vertical anchors; each line is drawn from its top
        anchor ^= anchor & ((Graphics.BOTTOM) | (Graphics.TOP) | (Graphics.VCENTER) | (Graphics.BASELINE));

        graphics.setClip(0, clipTop, SCREEN_WIDTH, clipHeight);

        int end;
        // Stops once a line would start below the text area; lines ending above the area are
        // skipped but still advance y.
        for (; index < size && y < clipTop + clipHeight; index = end + 1, y += lineHeight + 4) {
            end = text.indexOf(124, index);
            if (end == -1) {
                end = size;
            }
            // Only lines that reach into the visible area are drawn; the clip cuts the partly
            // visible ones.
            if (y + lineHeight >= clipTop) {
                drawText(text.substring(index, end), x, y, anchor | Graphics.TOP);
            }
        }

        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public static final void drawText(String text, int x, int y, int anchor) {
        int size = text.length();

        char chars[] = new char[size];
        int widths[][] = new int[size][2],
                width = 0,
                spaceOffset = -(size - 1);
        text.getChars(0, size, chars, 0);
        for (int i = 0; i < size; ++i) {
            if (chars[i] != ' ' && chars[i] != '|') {
                byte index = currentGlyphs[chars[i] & 0xFF];
                if (index == -1) {
                    index = currentGlyphs['Z'];
                }
                widths[i][0] = index;
                widths[i][1] = currentFont.getWidthAt(0, index);
                width += widths[i][1];
            } else {
                widths[i][0] = -1;
                widths[i][1] = 4;
                width += 4;
            }
        }
        width += spaceOffset;
        // Apply vertical alignment (when it is required)
        if ((anchor & Graphics.VCENTER) != 0 || (anchor & Graphics.BASELINE) != 0) {
            y -= lineHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        }
        // Apply horizontal alignment (when it is required)
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        for (int i = 0; i < size; ++i) {
            if (widths[i][0] != -1) {
                currentFont.frame = widths[i][0];
                currentFont.drawOffset = currentFont.dataOffset + currentFont.frame * (currentFont.imageCount << 2);
                currentFont.draw(x, y, 0, false);
            }
            // Each step is one pixel less than the glyph width, matching the spaceOffset used in
            // the total.
            x += widths[i][1] - 1;
        }
    }

    private static final byte[] buildSaveData() {
        // The version hash goes first so a record written by another application version can be
        // told apart.
        int hash = midlet.getAppProperty("MIDlet-Version").hashCode();

        // One version hash of four bytes and sixteen settings bytes; saveConfig passes the same
        // length, so both must change together.
        byte data[] = new byte[(1 + 3 + 16)];

        data[0] = (byte) (hash >> 24);
        data[1] = (byte) ((hash >> 16) & 0xFF);
        data[2] = (byte) ((hash >> 8) & 0xFF);
        data[3] = (byte) (hash & 0xFF);
        data[4] = setupDone;
        data[5] = languageIndex;
        // Packs five option values into one byte; each is stored minus one, so they must be at
        // least 1. The first three take one bit each, options[1] two bits and options[0] the bits from
        // 5 up.
        data[6] = (byte) ((options[4][0] - 1) + ((options[5][0] - 1) << 1) + ((options[3][0] - 1) << 2) + ((options[1][0] - 1) << 3) + ((options[0][0] - 1) << 5));
        data[7] = trainingOffered;
        data[8] = (byte) ((featureFlags >> 16) & 0xFF);
        data[9] = (byte) ((featureFlags >> 8) & 0xFF);
        data[10] = (byte) (featureFlags & 0xFF);
        data[11] = savedCompetitions;
        data[12] = (byte) ((cupRecordSize >> 8) & 0xFF);
        data[13] = (byte) (cupRecordSize & 0xFF);
        data[14] = (byte) ((leagueRecordSize >> 8) & 0xFF);
        data[15] = (byte) (leagueRecordSize & 0xFF);
        data[16] = (byte) ((mlRecordSize >> 8) & 0xFF);
        data[17] = (byte) (mlRecordSize & 0xFF);
        data[18] = (byte) ((trophiesWon >> 8) & 0xFF);
        data[19] = (byte) (trophiesWon & 0xFF);
        
        return data;
    }

    private static final void saveConfig() {
        saveRecord("cnf", buildSaveData(), (1 + 3 + 16));
    }

    private static final void initGameState() {
        eliminated = false;
        roundPairCount = 0;
        int size, bpi;
        if (gameMode == 8) {
            size = 20;
            bpi = 16;
            lastRound = 20 - 1;
            tableOrder = new byte[20];
            // Fills the slots as identity; slot 0 already holds 0, so the loop stops before it.
            for (int i = 20; --i > 0;) {
                tableOrder[i] = (byte) i;
            }
            groupStage = false;
            bracketDepth = 0;
            options[12][0] = 2;
        } else if (gameMode == 10) {
            size = 10;
            bpi = 16;
            lastRound = 10 - 1;
            upperDivision = false;
            otherDivision = new int[10];

            tableOrder = new byte[10];
            for (int i = 10; --i > 0;) {
                tableOrder[i] = (byte) i;
            }

            groupStage = false;
            bracketDepth = 0;

            divisionChange = false;
            options[12][0] = 2;
        } else {
            if (cupIndex > 5) {
                if (cupIndex == 7) {
                    size = 32;
                    lastRound = 7;
                    bracketDepth = 3;
                } else {
                    size = 16;
                    lastRound = 6;
                    bracketDepth = 2;
                }
                // When currentRound is above 3 the bracket is halved and no index buffer is made,
                // so tableOrder keeps whatever it held before.
                if (currentRound > 3) {
                    size >>= 1;
                    bpi = 2;
                    groupStage = false;
                    options[12][0] = 1;
                } else {
                    bpi = 16;
                    groupStage = true;
                    tableOrder = new byte[size];
                    for (int i = size; --i > 0;) {
                        tableOrder[i] = (byte) i;
                    }
                    options[12][0] = 2;
                }
            } else {
                size = 16;
                bpi = 2;
                lastRound = 5 - 1;
                bracketDepth = 3;
                groupStage = false;
                options[12][0] = 1;
            }
        }

        entryValues = new int[size * 3];
        // teamStats holds bpi entries per entry slot, 16 or 2 depending on the mode.
        teamStats = new short[bpi * size];
        teamCount = size;
    }

    private static final String readTeamName(int id) {
        try {
            int offset = 149;
            offset += id;
            // The entry at 149 + id is a 16-bit big-endian offset; two more bytes skip past it to
            // the stored string.
            offset += (((resourceData[offset] & 0xFF) << 8) | (resourceData[offset + 1] & 0xFF)) + 2;

            // The two bytes there are the string's own length prefix, so the stream covers that
            // prefix plus the text, in the form readUTF expects.
            int length = (((resourceData[offset] & 0xFF) << 8) | (resourceData[offset + 1] & 0xFF)) + 2;

            return DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(resourceData, offset, length)));
        } catch (Throwable e) {
            System.err.println("Error while loading team's name for a competition: " + e.toString());
            return null;
        }
    }
	
	/**
	 * Returns {teamGoals, opponentGoals, then three scorer tallies per side}; the two weights are
	 * the third field of each three-int team record in entryValues.
	 */
	private static final int[] simulateMatch(int team, int opponent) {
		int teamWeight = entryValues[(team * 3) + 2];
		int opponentWeight = entryValues[(opponent * 3) + 2];
		int spare = 0;
		int bonus = (BitReader.nextInt(6) == 5) ? BitReader.nextInt(3) : 0;
		// A draw outcome only becomes possible in modes 8 and 10 or in later cup rounds with a
		// small score; its weight is the mean of the two team weights, e.g. 40 and 20 give 30.
		int drawWeight = ((gameMode == 8) || (gameMode == 10) || ((cupIndex > 5) && (currentRound < 3))) ? ((teamWeight + opponentWeight) >> 1) : 0;
		int roll = BitReader.nextInt(teamWeight + opponentWeight + drawWeight);
		int opponentGoals = 0;
		int teamGoals = 0;
		if (roll < teamWeight) {
			opponentGoals = BitReader.nextInt(2);
			// The winner always gets at least one goal more than the loser, so a roll below
			// teamWeight can never end level.
			teamGoals = opponentGoals + 1 + BitReader.nextInt((3 - opponentGoals) + bonus);
		} else if (roll < (teamWeight + opponentWeight)) {
			teamGoals = BitReader.nextInt(2);
			opponentGoals = teamGoals + 1 + BitReader.nextInt((3 - teamGoals) + bonus);
		} else {
			opponentGoals = (teamGoals = BitReader.nextInt(2));
		}
		int[] counts = new int[8];
		counts[0] = teamGoals;
		counts[1] = opponentGoals;
		if (teamGoals != 0) {
			for (int left = teamGoals; left-- > 0;) {
				// Every goal is credited to one of three scorer kinds, so counts[2..4] sum to
				// counts[0] and counts[5..7] to counts[1], assuming nextInt(3) stays below 3.
				counts[2 + BitReader.nextInt(3)]++;
			}
		}
		if (opponentGoals != 0) {
			for (int left = opponentGoals; left-- > 0;) {
				counts[5 + BitReader.nextInt(3)]++;
			}
		}
		return counts;
	}
	/**
	 * Fills tableOrder[from..to) with team indices ranked by points, then goal difference, then
	 * goals scored; ties on all three keep the earliest index. Indices must stay below 32 for the
	 * used bit mask.
	 */
	private static final void buildOrder(int from, int to) {
		int used = 0;
		for (int position = from; to != position; ++position) {
			short bestPoints = -1;
			short bestDiff = -128;
			short bestScored = -1;
			int bestIndex = -1;
			for (int candidate = from; to != candidate; ++candidate) {
				if (0 == (used & (1 << candidate))) {
					// Each team owns a 16-short record in teamStats: 0 points, 1 wins, 2 draws, 3
					// losses, 4 scored, 5 conceded, 6 difference, 7 last match goals.
					int base = (candidate << 4);
					short points = teamStats[base];
					short diff = teamStats[base + 6];
					short scored = teamStats[base + 4];
					if (points > bestPoints) {
						bestPoints = points;
						bestDiff = diff;
						bestScored = scored;
						bestIndex = candidate;
					} else if (points == bestPoints) {
						bestPoints = points;
						if (diff > bestDiff) {
							bestDiff = diff;
							bestScored = scored;
							bestIndex = candidate;
						} else if (diff == bestDiff) {
							bestDiff = diff;
							if (scored > bestScored) {
								bestScored = scored;
								bestPoints = points;
								bestIndex = candidate;
							}
						}
					}
				}
			}
			tableOrder[position] = (byte) bestIndex;
			used |= (1 << bestIndex);
		}
	}
	/**
	 * step1 and step2 are record bases (team << 4); a win adds 3 points and a draw 1 to each side,
	 * matching the wins * 3 + draws rule in readStandings.
	 */
	private static final void recordResult(int homeBase, int awayBase, short homeGoals, short awayGoals) {
		teamStats[homeBase + 7] = homeGoals;
		teamStats[awayBase + 7] = awayGoals;
		teamStats[homeBase + 4] += homeGoals;
		teamStats[homeBase + 5] += awayGoals;
		teamStats[homeBase + 6] += homeGoals;
		teamStats[homeBase + 6] -= awayGoals;
		teamStats[awayBase + 4] += awayGoals;
		teamStats[awayBase + 5] += homeGoals;
		teamStats[awayBase + 6] += awayGoals;
		teamStats[awayBase + 6] -= homeGoals;
		if (homeGoals > awayGoals) {
			teamStats[homeBase + 1]++;
			teamStats[homeBase] += 3;
			teamStats[awayBase + 3]++;
		} else if (awayGoals > homeGoals) {
			teamStats[awayBase + 1]++;
			teamStats[awayBase] += 3;
			teamStats[homeBase + 3]++;
		} else {
			teamStats[awayBase + 2]++;
			teamStats[awayBase]++;
			teamStats[homeBase + 2]++;
			teamStats[homeBase]++;
		}
	}
	/**
	 * With all false only the records of the current gameMode are cleared; each branch drops its
	 * savedCompetitions bit, zeroes its counter and deletes its store before the config is saved once.
	 */
	private static final void deleteSaves(boolean all) {
		if (!(9 == (gameMode)) && !all) {
		} else {
			savedCompetitions &= -3;
			cupRecordSize = 0;
			deleteRecord("cup");
		}
		if (!(8 == (gameMode)) && !all) {
		} else {
			savedCompetitions &= -2;
			leagueRecordSize = 0;
			deleteRecord("lg");
		}
		if (!(10 == (gameMode)) && !all) {
		} else {
			savedCompetitions &= -5;
			mlRecordSize = 0;
			deleteRecord("ml");
		}
		saveConfig();
	}
	private static final boolean startKnockoutStage() {
		// Only proceeds when team 0 finished first or second in its group; otherwise the bracket
		// is not built and false is returned.
		int offset = (0 == tableOrder[0] ? 0 : ((0 == tableOrder[1]) ? 1 : -1));
		if (offset == -1) {
			return false;
		}
		options[12][0] = 1;
		int half = teamCount >> 1;
		int[] order = new int[half];
		int pos = 0;
		// Groups are eight entries apart in tableOrder; each group's winner and runner-up are
		// split into opposite halves of the draw so they meet crossed, e.g. offset 0 pairs entry 0
		// with entry 5.
		for (int i = 0; i < (teamCount); i += 8) {
			order[pos] = tableOrder[offset + i];
			order[pos + 1] = tableOrder[5 - offset + i];
			order[pos + (half >> 1)] = tableOrder[1 - offset + i];
			order[pos + (half >> 1) + 1] = tableOrder[offset + 4 + i];
			pos += 2;
		}
		String[] names = new String[half];
		int[] values = new int[half * 3];
		int out = 0;
		for (int i = 0; i < (half); ++i) {
			int team = order[i];
			names[i] = teamNames[team];
			int source = (team * 3);
			values[out++] = entryValues[source];
			values[out++] = entryValues[source + 1];
			values[out++] = entryValues[source + 2];
		}
		teamNames = names;
		entryValues = values;
		teamCount = half;
		// After compaction the team records are reindexed in bracket order, so any old index into
		// teamNames or entryValues is invalid.
		teamStats = new short[half << 1];
		groupStage = false;
		return true;
	}
	private static final void drawBracketPath(int drawX, int drawY, int step, int slot, int depth, boolean mirrored) {
		short rounds;
		// teamStats here holds two shorts per bracket slot; the first is the number of rounds the
		// team survived, which sets how far its red path is drawn.
		if ((rounds = teamStats[slot << 1]) > 0) {
			graphics.setColor(16711680);
			for (int round = 0; round < rounds; ++round) {
				if (round >= depth) {
					if (!mirrored) {
						graphics.fillRect(drawX, drawY, 35, 1);
					} else {
						graphics.fillRect(drawX - 33 - 2, drawY, 35, 1);
					}
				} else {
					if (mirrored) {
						drawX -= 6 + 1;
					}
					graphics.fillRect(drawX, drawY, 7, 1);
					if (!mirrored) {
						drawX += 6 + 1;
					}
					// Bit "round" of the slot number says whether the path climbs or descends at
					// that round, and step doubles each round to match the tree spacing.
					if (0 != (slot & (1 << round))) {
						graphics.drawLine(drawX, drawY, drawX, drawY - step);
						drawY -= step;
					} else {
						graphics.drawLine(drawX, drawY, drawX, drawY + step);
						drawY += step;
					}
					step <<= 1;
				}
			}
		}
	}
	private static final void drawTree(int centerX, int centerY, int node, int level, int heightLevel, boolean mirrored) {
		// Spacing halves each level, e.g. 120, 60, 30, so the vertical distance between sibling
		// branches shrinks toward the leaves.
		int spacing = (120 >> level);
		int topY = centerY - (spacing >> 1);
		int bottomY = centerY + (spacing >> 1);
		graphics.setColor(4868927);
		graphics.drawLine(centerX, topY, centerX, bottomY);
		if (!mirrored) {
			centerX -= 6 + 1;
		}
		graphics.fillRect(centerX, topY, 7, 1);
		graphics.fillRect(centerX, bottomY, 7, 1);
		if (mirrored) {
			centerX += 6 + 1;
		}
		int child = node << 1;
		if (++level >= heightLevel) {
			if (mirrored) {
				// Mirrored halves draw the second half of the leaves, so leaf slots are shifted by
				// 1 << heightLevel.
				child += (1 << heightLevel);
			}
			drawBracketPath(centerX, topY, spacing >> 1, child, heightLevel, mirrored);
			drawBracketPath(centerX, bottomY, spacing >> 1, child + 1, heightLevel, mirrored);
			if (!mirrored) {
				centerX -= 16 + 4;
			}
			drawTeamIcon(centerX, topY - 6, entryValues[(child * 3) + 1]);
			drawTeamIcon(centerX, bottomY - 6, entryValues[((child + 1) * 3) + 1]);
			return;
		}
		drawTree(centerX, topY, child, level, heightLevel, mirrored);
		drawTree(centerX, bottomY, child + 1, level, heightLevel, mirrored);
	}
	/**
	 * Builds a round-robin schedule of count pairs; numbers cycle through 1 .. size-1, skipping 0
	 * which stays fixed at first[0], and start after currentRound so each round rotates.
	 */
	private static final byte[] buildPairings(int count) {
		int size = count << 1;
		byte[] first = new byte[count];
		byte[] second = new byte[count];
		byte[] pairs = new byte[size];
		byte next = (byte) (currentRound + 1);
		first[0] = 0;
		for (int i = 1; i < (count); i++) {
			byte value = next;
			++next;
			first[i] = value;
			if (next == size) {
				next = 1;
			}
		}
		int j = count;
		while (j-- > 0) {
			byte value = next;
			++next;
			second[j] = value;
			if (next == size) {
				next = 1;
			}
		}
		int i = 0;
		while (i < (count)) {
			int at = i << 1;
			pairs[at] = first[i];
			pairs[at + 1] = second[i];
			i++;
		}
		return pairs;
	}
	/**
	 * Each team is stored as six bytes: wins, draws, then scored and conceded as big-endian 16-bit
	 * values; losses, points and difference are derived, so currentRound must equal matches
	 * played.
	 */
	private static final int readStandings(byte[] source, int offset) {
		int team = 0;
		while (teamCount != team) {
			short wins = (short) (source[offset++] & 0xff);
			short draws = (short) (source[offset++] & 0xff);
			short scored = (short) ((source[offset++] & 0xff) << 8 | source[offset++] & 0xff);
			short conceded = (short) ((source[offset++] & 0xff) << 8 | source[offset++] & 0xff);
			int base = team++ << 4;
			teamStats[base + 1] = wins;
			teamStats[base + 2] = draws;
			teamStats[base + 4] = scored;
			teamStats[base + 5] = conceded;
			teamStats[base + 3] = (short) (currentRound - wins - draws);
			teamStats[base] = (short) (wins * 3 + draws);
			teamStats[base + 6] = (short) (scored - conceded);
		}
		return offset;
	}
	/**
	 * Writes the same six-byte layout readStandings expects; wins and draws are truncated to a byte.
	 */
	private static final int writeStandings(byte[] output, int offset) {
		int team = 0;
		while (teamCount != team) {
			int base = team++ << 4;
			output[offset++] = (byte) teamStats[base + 1];
			output[offset++] = (byte) teamStats[base + 2];
			short scored = teamStats[base + 4];
			output[offset++] = (byte) (scored >> 8);
			output[offset++] = (byte) scored;
			short conceded = teamStats[base + 5];
			output[offset++] = (byte) (conceded >> 8);
			output[offset++] = (byte) conceded;
		}
		return offset;
	}
	private static final void applyPlayerStatuses() {
		if (null != playerRecords) {
			int team = entryValues[0];
			int index = playerRecords.length;
			// Applies stored statuses for team entryValues[0] onto the matching units by slot; a
			// status with bit 4 or low bits 3 marks the unit as out.
			while (0 != index--) {
				int entry = playerRecords[index];
				int key = (entry & 1048560) >> 4;
				if (key == team) {
					int status = (int) (byte) ((entry & 7340032) >> 20);
					if (0 != status) {
						entry &= 15;
						int unit = 16;
						while (0 != unit--) {
							Unit item = squads[unit];
							if (entry == item.slot) {
								item.state = (byte) status;
								if (4 == (status & 4) || 3 == (status & 3)) {
									item.unavailable = true;
								}
								break;
							}
						}
					}
				}
			}
		}
		int tableIndex = decodeIndex(0);
		int recordBase = (tableIndex << 5);
		for (int starter = 0; starter < 11; ++starter) {
			if (squads[starter].unavailable) {
				int wanted = 0;
				// Each pass widens the set of accepted positions for a replacement.
				for (int pass = 0; pass < 3; ++pass) {
					if (pass == 0) {
						if (starter == 0) {
							wanted = 1;
						} else {
							wanted = 1 << formationPlaces[recordBase + starter * 3 - 1];
						}
					} else if (pass == 1) {
						if (0 != (wanted & 192)) {
							wanted = 192;
						} else if (0 != (wanted & 56)) {
							wanted = 56;
						} else {
							wanted = 6;
						}
					} else {
						wanted = -1;
					}
					for (int bench = 11; bench < 16; ++bench) {
						Unit substitute = squads[bench];
						if (!substitute.unavailable && 0 != (substitute.roleBit & wanted)) {
							swapSlots(starter, bench);
							// Setting pass to 3 ends the outer loop after the first substitution.
							pass = 3;
							break;
						}
					}
				}
			}
		}
	}
	private static final void prunePlayerRecords(boolean discard) {
		int count = playerRecords.length;
		int kept = 0;
		for (int index = 0; index < (count); ++index) {
			int entry = playerRecords[index];
			if (discard) {
				byte status = (byte) (((entry & 7340032) >> 20));
				// With discard set, temporary statuses are cleared, keeping only those with bit 4
				// or low bits 3; entries left with neither status nor count are then removed.
				if (4 != (status & 4) && 3 != (status & 3)) {
					entry &= -7340033;
				}
			}
			if (0 != (entry & -1048576)) {
				playerRecords[kept++] = entry;
			}
		}
		int[] trimmed = new int[kept];
		System.arraycopy(playerRecords, 0, trimmed, 0, kept);
		playerRecords = trimmed;
	}
	private static final void updatePlayerRecords() {
		int homeTeam = matchTeams[0][0];
		int awayTeam = matchTeams[1][0];
		int extra;
		if (null != Assets.creditedScorers[0]) {
			extra = Assets.sideCounts[0] + Assets.sideCounts[1];
		} else {
			extra = 0;
		}
		for (int index = 0; (16 + extra) != index; ++index) {
			int key;
			int value;
			if (index < 16) {
				key = (homeTeam << 4) + squads[index].slot;
				int status = squads[index].state;
				if (0 == status) {
					continue;
				}
				int code;
				if (4 != (status & 4) && 3 != (status & 3)) {
					if (0 != (status & 16)) {
						code = 4;
					} else {
						if (0 != (status & 1)) {
							status |= 2;
						}
						if (0 != (status & 8)) {
							code = status | 1;
						} else {
							code = status & -2;
						}
					}
				} else {
					code = 0;
				}
				// Bits 3 and 4 are masked out of the code so only three status bits reach field
				// bits 20-22.
				value = ((code & -25) << 20);
			} else {
				Unit scorer = Assets.creditedScorers[index - 16];
				if (0 == scorer.side) {
					key = (homeTeam << 4) + scorer.slot;
				} else {
					key = (awayTeam << 4) + scorer.slot;
				}
				// 8388608 is 1 << 23, adding one to the count field of the scorer's entry.
				value = 8388608;
			}
			if (null != playerRecords) {
				int length = playerRecords.length;
				int pos = length;
				while (pos-- > 0) {
					if ((playerRecords[pos] & 1048575) != key) {
						continue;
					}
					if (index < 16) {
						// Home units overwrite their status field, while scorers below add to the
						// count, so repeated calls accumulate goals.
						playerRecords[pos] &= -7340033;
						playerRecords[pos] |= value;
					} else {
						playerRecords[pos] += value;
					}
					break;
				}
				if (pos < 0) {
					int[] previous = playerRecords;
					playerRecords = new int[length + 1];
					System.arraycopy(previous, 0, playerRecords, 0, length);
					playerRecords[length] = value | key;
				}
			} else {
				playerRecords = new int[1];
				playerRecords[0] = value | key;
			}
		}
	}
	/**
	 * Adds each scorer tally from symbols[2..7] into the count field (bit 23 up) of the matching
	 * packed entry, appending a new entry when the key is absent; nothing happens when both goal
	 * totals are zero.
	 */
	private static final void addCounts(int[] symbols, int team1, int team2) {
		if (0 == symbols[0] && 0 == symbols[1]) {
			return;
		}
		int count = null == playerRecords ? 0 : playerRecords.length;
		int baseA = entryValues[(team1 * 3)];
		int baseB = entryValues[(team2 * 3)];
		for (int kind = 0; kind < 6; ++kind) {
			int amount = symbols[kind + 2];
			if (0 != amount) {
				int key;
				if (kind < 3) {
					// Kinds 0-2 map to slots 10, 9 and 8 of the first team and kinds 3-5 to the
					// same slots of the second, so a goal drawn as kind 1 for team1 lands on key
					// (base << 4) + 9.
					key = (baseA << 4) + 10 - kind;
				} else {
					key = (baseB << 4) + 10 - (kind - 3);
				}
				int pos;
				for (pos = 0; pos < (count); ++pos) {
					if ((playerRecords[pos] & 1048575) == key) {
						playerRecords[pos] += (amount << 23);
						break;
					}
				}
				if (pos == count) {
					int[] previous = playerRecords;
					playerRecords = new int[++count];
					if (0 != pos) {
						System.arraycopy(previous, 0, playerRecords, 0, pos);
					}
					playerRecords[pos] = key | (amount << 23);
				}
			}
		}
	}
	/**
	 * Selection-style sort into descending count order, moving the smallest remaining count to the
	 * end each pass; ties may reorder.
	 */
	private static final void sortCounts() {
		int last = playerRecords.length;
		while (1 < last) {
			last--;
			int lowest = (playerRecords[last] >>> 23);
			for (int j = last; 0 <= --j;) {
				int element = playerRecords[j];
				int count = (element >>> 23);
				if (lowest > count) {
					lowest = count;
					int held = playerRecords[last];
					playerRecords[last] = element;
					playerRecords[j] = held;
				}
			}
		}
	}
	public static final void setTitle(String title, int titleMode) {
		introText = title;
		introMode = titleMode;
		switch (titleMode) {
		default:
			introTimer = 36 + frameRate;
			break;
		case 1:
		case 2:
			introTimer = 36;
			break;
		case 3:
			introTimer = 81;
		}
	}
	public static final void drawIntro(int tick) {
		if (0 == introTimer) {
			return;
		}
		int delay = (3 == introMode) ? 36 : 0;
		// The bar opens over four ticks, holds, then closes over the last four; mode 3 holds 36
		// extra ticks before this starts.
		if ((introTimer - delay) <= 36) {
			int fullHeight = 22;
			switch (introMode) {
			case 1:
				fullHeight = 31;
				break;
			case 3:
				fullHeight = 40;
				break;
			}
			int height;
			if (32 <= (introTimer - delay)) {
				height = fullHeight * (36 - introTimer + delay) / 4;
			} else if (4 < introTimer) {
				height = fullHeight;
			} else {
				height = introTimer * fullHeight / 4;
			}
			int top = 160 - (height >> 1);
			int bottom = top + height;
			// Only every second line is covered by the stripeImage, giving a striped overlay.
			for (int lineY = top; lineY < bottom; lineY += 2) {
				graphics.drawImage(stripeImage, 0, lineY, 20);
			}
			if (4 < introTimer && introTimer - delay < 32) {
				int width;
				if (27 <= (introTimer - delay)) {
					width = (32 - introTimer + delay << 7) / 5;
				} else if (9 < introTimer) {
					width = 128;
				} else {
					width = (introTimer - 4 << 7) / 5;
				}
				graphics.setColor(13028242);
				graphics.fillRect(SCREEN_WIDTH - width, top - 1, width, 1);
				graphics.fillRect(0, bottom, width, 1);
				graphics.fillRect(SCREEN_WIDTH - width + 8, top - 1 - 2, width, 1);
				graphics.fillRect(0, bottom + 2, width - 8, 1);
				if (9 < introTimer && introTimer - delay < 27) {
					switch (introMode) {
					default:
						setFontData(headlineFont, headlineGlyphs);
						drawText(introText, 120, 160, 3);
						setFontData(textFont, textGlyphs);
						break;
					case 1:
						graphics.drawImage(Assets.titleImage, 120, 160, 3);
						break;
					case 3:
						int upperY = top + (lineHeight | 1);
						int lowerY = bottom - 1 - lineHeight;
						graphics.drawImage(homeIcon, 15, upperY, 3);
						graphics.drawImage(awayIcon, 225, lowerY, 3);
						drawText(matchTeamNames[0], 30, upperY, 6);
						drawText(matchTeamNames[2], 210, lowerY, 10);
						break;
					}
				}
			}
		}
		// The timer is frozen while muted, so the intro stays on screen.
		if (!Assets.muted) {
			introTimer--;
		}
	}
	private static void drawFlash(int anchorX, int anchorY, int anchor) {
		graphics.drawImage(borderImage, anchorX, anchorY, anchor);
	}
	/**
	 * align bit 1 flips the panel vertically and bit 2 adds a mirrored arrow at the right end;
	 * middleWidth shrinks to leave room for it.
	 */
	private static final void drawPanel(int panelX, int panelY, int width, int totalWidth, int align) {
		int middleWidth = totalWidth - width - 24;
		if (0 != (align & 1)) {
			drawHorizontalRule(panelX, panelY, totalWidth);
			panelY += 3;
		} else {
			drawHorizontalRule(panelX, panelY + 20, totalWidth);
		}
		if (0 != (align & 2)) {
			middleWidth -= width + 24;
		}
		graphics.setColor(7042411);
		if (0 != (align & 1)) {
			graphics.fillRect(panelX, panelY, width, 2);
		} else {
			graphics.fillRect(panelX, panelY + 18, width, 2);
		}
		int stripX = panelX + (width);
		if (0 != (align & 1)) {
			graphics.drawRegion(arrowImage, 0, 0, 24, 20, 1, stripX, panelY, 20);
		} else {
			graphics.drawImage(arrowImage, stripX, panelY, 20);
		}
		stripX += (24);
		graphics.setColor(7042411);
		graphics.fillRect(stripX, panelY, middleWidth, 20);
		graphics.setColor(9016201);
		if (0 != (align & 1)) {
			graphics.fillRect(stripX, panelY + 20 - 1, middleWidth, 1);
		} else {
			graphics.fillRect(stripX, panelY, middleWidth, 1);
		}
		if (0 != (align & 2)) {
			int endX = stripX + middleWidth;
			graphics.drawRegion(arrowImage, 0, 0, 24, 20, align, endX, panelY, 20);
			endX += (24);
			if (0 != (align & 1)) {
				graphics.fillRect(endX, panelY, width, 2);
				return;
			}
			graphics.fillRect(endX, panelY + 18, width, 2);
		}
	}

    private static final void drawCappedBar(int x, int y, int width) {
        graphics.drawImage(barImage, x, y, 20);
        drawHorizontalRule(0, y + 20, SCREEN_WIDTH);
        x += 52;
        graphics.setColor(7042411);
        graphics.fillRect(x, y, width, 20);
        graphics.setColor(9016201);
        graphics.fillRect(x, y, width, 1);
        // Transform 2 mirrors the bar cap so it closes the right end of the fill.
        graphics.drawRegion(barImage, 0, 0, 52, 20, 2, x + width, y, 20);
    }

    private static final void drawHorizontalRule(int x, int y, int width) {
        graphics.setColor(3819834);
        graphics.fillRect(x, y, width, 3);
        graphics.setColor(7042411);
        graphics.fillRect(x, y + 1, width, 1);
    }

    private static final void drawUnselectedRow(int column, int y, int width, boolean active) {
        Image startImage;
        Image endImage;
        int topColor;
        int bodyColor;
        int bottomColor;
        if (!active) {
            startImage = tabStart;
            endImage = tabEnd;
            topColor = 6648165;
            bodyColor = 10529952;
            bottomColor = 3883323;
        } else {
            startImage = lockedTabStart;
            endImage = lockedTabEnd;
            topColor = 3883323;
            bodyColor = 6447714;
            bottomColor = 2368548;
        }
        graphics.drawImage(startImage, 0, y, 20);
        graphics.setColor(bodyColor);
        graphics.fillRect(22, y, width, 15);
        graphics.setColor(topColor);
        graphics.fillRect(22, y, width, 1);
        graphics.setColor(bottomColor);
        graphics.fillRect(22, y + 15 - 1, width, 1);
        graphics.drawImage(endImage, width + 22, y, 20);
    }

    private static final void drawSelectedRow(int x, int y, int width) {
        // The end caps slide outward by a value read from BitReader, with the bit count taken from
        // the low nibble of frameNumber. The clip keeps them inside the row.
        int offset = BitReader.nextInt(8 - (frameNumber & 0xf));
        graphics.setClip(0, y, width, 15);
        graphics.setColor(15183396);
        graphics.fillRect(0, y, width, 15);
        graphics.setColor(13868052);
        graphics.fillRect(0, y, width, 1);
        graphics.setColor(11698179);
        graphics.fillRect(0, y + 15 - 1, width, 1);
        graphics.drawImage(selectedTabStart, 0 - offset, y, 20);
        graphics.drawImage(selectedTabEnd, width + 0 + offset, y, 24);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static final void drawOptionArrows(int index, int leftX, int rightX, int y) {
        int selected = 0;
        if (index == selectedIndex) {
            selected = 1;
        }
        // The clip shows one 8-pixel frame of arrowStrip. The selected row shifts the strip left
        // by 8 to show the second frame. The right-hand marker is a mirrored copy of the same
        // frame.
        graphics.setClip(leftX, y - 5, 8, 11);
        graphics.drawImage(arrowStrip, leftX - (selected << 3), y, 6);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.drawRegion(arrowStrip, selected << 3, 0, 8, 11, 2, rightX, y, 6);
    }

    private static final void drawBackground() {
        graphics.setColor(7375521);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (screenBanner != null) {
            graphics.drawImage(screenBanner, 0, SCREEN_HEIGHT, 36);
        }
    }

    private static final void drawTitleScreen() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Transform 3 rotates the banner 180 degrees for the top strip. The bottom copy is
        // anchored by its bottom-left corner to the screen bottom.
        graphics.drawRegion(screenBanner, 0, 0, SCREEN_WIDTH, 47, 3, 0, 0, 20);
        graphics.drawImage(screenBanner, 0, SCREEN_HEIGHT, 36);
    }

    private static final void drawScreenTitle(int labelId, int y) {
        graphics.setColor(0);
        graphics.fillRect(0, y - 2, SCREEN_WIDTH, 1);
        graphics.fillRect(0, y + 2, SCREEN_WIDTH, 1);
        // The text is drawn with titleFont, and the default textFont is restored
        // afterwards so later text is unaffected.
        setFontData(titleFont, titleGlyphs);
        drawText(labels[labelId], 120, y, 3);
        setFontData(textFont, textGlyphs);
    }

    private static final void drawListPanel(int index) {
        // The panel sits 20 pixels high above the title bar (textHeight) and a 3-pixel gap, just
        // over the list.
        int y = listTop - 20 - 3 - textHeight;
        drawPanel(0, y, 20, SCREEN_WIDTH, 2);
        setFontData(titleFont, titleGlyphs);
        drawText(labels[index], 120, y + 10, 3);
        setFontData(textFont, textGlyphs);
    }

    private static final void drawSlider(int index, int y) {
        int step = 0;
        graphics.setColor(3226161);
        graphics.fillRect(0, 88, 94, 2);
        graphics.setColor(7042411);
        graphics.fillRect(0, 85, 94, 3);
        graphics.setColor(9016201);
        graphics.fillRect(0, 84, 94, 1);
        int x = 94;
        graphics.drawImage(iconCheck, 94, 90, 36);
        x += 46;
        for (int i = 0; i < 10; i++) {
            graphics.drawImage(buttonImage2, x, 90, 36);
            x += 10;
        }
        if (demoMode) {
            drawText(labels[135], 190, 80, 3);
        }
    }

    private static final void setMenu(int fixedTop, int menuFlags) {
        menuAnchor = menuFlags;
        // Each menu entry takes three ints: a label index, a type word whose top bit marks the
        // entry disabled in demo mode, and an extra value.
        entryCount = activeList.length / 3;
        if (fixedTop == -1) {
            // This centres the menu vertically on a 320-pixel screen with 15-pixel rows. For
            // example, 4 entries give (320 - 60) / 2 = 130. Subtraction binds tighter than the
            // shift.
            listTop = SCREEN_HEIGHT - 15 * entryCount >> 1;
        } else {
            listTop = fixedTop;
        }
        if ((menuAnchor & 4) != 0) {
            menuTextX = 25;
        } else if ((menuAnchor & 8) != 0) {
            menuTextX = 215;
        } else {
            menuTextX = 120;
        }
        selectedIndex = 0;
        // If every entry is disabled, selectedIndex ends equal to entryCount, one past the last
        // row.
        if (demoMode) {
            // skip leading entries whose high bit marks them as disabled
            while (selectedIndex < entryCount && (activeList[selectedIndex * 3 + 1] & 0x80000000) != 0) {
                selectedIndex++;
            }
        }
        updateSelectedFrames(selectedIndex);
    }

    private static final void drawMenuRows() {
        int y = listTop;
        int offset = 0;
        for (int i = 0; i < entryCount; i++) {
            if (i == selectedIndex) {
                drawSelectedRow(0, y, SCREEN_WIDTH);
            } else {
                drawUnselectedRow(0, y, 196, demoMode && (activeList[offset + 1] & 0x80000000) != 0);
            }
            drawText(labels[activeList[offset]], menuTextX, y + 7, menuAnchor | 2);
            // Only type 1 entries show a value. The disabled bit is masked off first, so a
            // disabled type 1 entry still shows one.
            if ((activeList[offset + 1] & 0x7fffffff) == 1) {
                drawOptionArrows(i, 112, 210, y + 7);
                String value;
                int option;
                // Extra value 16 shows sparringPlayers directly. Any other value indexes options,
                // where element 0 is the current choice within that row.
                if ((option = activeList[offset + 2]) == 16) {
                    value = String.valueOf(sparringPlayers);
                } else {
                    int choice = options[option][0];
                    // Row 0 of options holds numbers rather than label indices, so they are printed
                    // with label 206 appended.
                    if (option == 0) {
                        value = new StringBuffer().append(String.valueOf(options[option][choice])).append(' ').append(labels[206]).toString();
                    } else {
                        value = labels[options[option][choice]];
                    }
                }
                drawText(value, 165, y + 7, 3);
            }
            y += 15;
            offset += 3;
        }
        // The rule is drawn at y, directly under the last row.
        drawHorizontalRule(0, y - 15 + 15, SCREEN_WIDTH);
    }

    private static final void drawTeamIcon(int x, int y, int frame) {
        graphics.setColor(0);
        graphics.drawRect(x, y, 20, 13);
        graphics.setClip(x + 1, y + 1, 19, 12);
        // Frames are stacked vertically 12 pixels apart. The clip keeps the check inside the
        // 1-pixel border.
        graphics.drawImage(teamIconStrip, x + 1, y + 1 - frame * 12, 20);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static final void drawSlot(int slot, int y, boolean selected, boolean showStats) {
        int x;
        int color;
        int labelX;
        Image icon;
        int labelSize;
        if (slot == 0) {
            x = 85;
            color = 16725525;
            labelX = 81;
            icon = homeIcon;
            labelSize = 10;
        } else if (slot == 1) {
            x = 135;
            color = 1955583;
            labelX = 159;
            icon = awayIcon;
            labelSize = 6;
        } else {
            x = 77;
            color = 16725525;
            labelX = 101;
            icon = homeIcon;
            labelSize = 6;
        }
        String name;
        int stats;
        if (selected) {
            // A selected slot reads the entry at selectedIndex: five ints per entry in teamList
            // and two names per entry in teamNames. Otherwise it reads the fixed slot's bracket
            // data.
            drawTeamIcon(x, y, teamList[selectedIndex * 5 + 1]);
            name = teamNames[(selectedIndex << 1) + 1];
            stats = teamList[selectedIndex * 5 + 3];
        } else {
            graphics.drawImage(icon, x, y, 20);
            name = matchTeamNames[(slot << 1) + 1];
            stats = matchTeams[slot][3];
        }
        drawText(name, labelX, y + 6, labelSize);
        if (showStats) {
            // each 4-bit nibble of stats is one axis of the radar polygon
            graphics.setColor(color);
            // The radius is 3 * nibble + 19, so nibble 0 gives 19 and nibble 15 gives 64. The path
            // starts at axis 4 (bits 16 to 19) so the five-segment loop closes the polygon.
            int startRadius = 3 * (stats >> 16 & 0xf) + 19;
            int fromX = 120 + (startRadius * radarAxes[4][1] >> 6);
            int fromY = 122 + (startRadius * radarAxes[4][2] >> 6);
            for (int axis = 0; axis < 5; axis++) {
                // Axis n reads bits 4*n to 4*n+3. For example, stats 0x21000 gives axis 3 a
                // nibble of 1 (radius 22) and axis 4 a nibble of 2 (radius 25).
                int radius = 3 * (stats >> (axis << 2) & 0xf) + 19;
                int toX = 120 + (radius * radarAxes[axis][1] >> 6);
                int toY = 122 + (radius * radarAxes[axis][2] >> 6);
                graphics.drawLine(fromX, fromY, toX, toY);
                fromX = toX;
                fromY = toY;
            }
        }
    }

    private static final void drawFilledBox(int x, int y, int width, int height) {
        graphics.setColor(3226161);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(7042411);
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    private static final void drawRadar() {
        graphics.drawImage(radarImage, 120, 122, 3);
        for (int i = 0; i < 5; i++) {
            drawText(labels[radarAxes[i][0]], 120 + radarAxes[i][1] + radarAxes[i][3], 122 + radarAxes[i][2] + radarAxes[i][4], 33);
        }
    }

    private static final void drawPlayerRadar(Unit first, Unit second) {
        // The second stat slot is relabelled when either unit has kind 0, or has kind 11 or above
        // at level 1 and no distinct other unit is given. linked is then 1, and the fifth stat
        // byte replaces the third on that axis.
        int linked = (first != null && (first.kind == 0 || (second == null || second == first) && first.kind >= 11 && first.level == 1)) || (second != null && (second.kind == 0 || (first == null && second.kind >= 11 && second.level == 1))) ? 1 : 0;
        graphics.drawImage(detailFrameImage, 197, 127, 3);
        for (int axis = 0; axis < 5; axis++) {
            int label;
            if (axis == 2 && linked != 0) {
                label = 19;
            } else {
                label = radarAxes[axis][0];
            }
            drawText(labels[label], 197 + radarAxes[axis][5] + radarAxes[axis][7], 127 + radarAxes[axis][6] + radarAxes[axis][8], 33);
        }
        Unit current = first;
        graphics.setColor(8766418);
        // draws the first unit's polygon, then the second one's in the accent color
        while (true) {
            if (current != null) {
                // The polygon starts at axis 4 and closes back on it after axes 0 to 4. Each
                // radius is 3 * stat + 19, so a stat of 0 gives 19 and a stat of 15 gives 64. The
                // table entry is scaled down by 64 (>> 6).
                int startRadius = 3 * current.stats[4] + 19;
                int fromX = 197 + (startRadius * radarAxes[4][5] >> 6);
                int fromY = 127 + (startRadius * radarAxes[4][6] >> 6);
                for (int axis = 0; axis < 5; axis++) {
                    byte stat;
                    if (axis == 2 && linked != 0) {
                        stat = current.stats[5];
                    } else {
                        stat = current.stats[axis];
                    }
                    int radius = stat * 3 + 19;
                    int toX = 197 + (radius * radarAxes[axis][5] >> 6);
                    int toY = 127 + (radius * radarAxes[axis][6] >> 6);
                    graphics.drawLine(fromX, fromY, toX, toY);
                    fromX = toX;
                    fromY = toY;
                }
            }
            if (current == second) {
                return;
            }
            current = second;
            graphics.setColor(accentColor);
        }
    }

    private static final void drawFormation(int[] pips, int x, int y, int mask, boolean mirrored) {
        // Four mirrored or rotated copies of one 48x28 corner build a bubble meeting at (x, y),
        // each anchored at a different corner.
        graphics.drawRegion(pitchQuarter, 0, 0, 48, 28, 0, x + 1, y + 1, 40);
        graphics.drawRegion(pitchQuarter, 0, 0, 48, 28, 2, x, y + 1, 36);
        graphics.drawRegion(pitchQuarter, 0, 0, 48, 28, 1, x + 1, y, 24);
        graphics.drawRegion(pitchQuarter, 0, 0, 48, 28, 3, x, y, 20);
        int offset;
        if (!mirrored) {
            offset = 0;
        } else {
            offset = 16;
        }
        int p = 0;
        // pips holds 11 triples of dx, dy and a bit value. A mirrored row subtracts dx and uses
        // option items 16 to 26 instead of 0 to 10.
        for (int i = 0; i < 11; i++) {
            int baseX = x - 4;
            int pipX;
            if (mirrored) {
                pipX = baseX - pips[p++];
            } else {
                pipX = baseX + pips[p++];
            }
            int pipY = y - 4 - pips[p++];
            int frame;
            // Pips named in mask are forced to frame 4 unless bit 2 of frameNumber is set.
            if ((frameNumber & 4) == 0 && (mask & 1 << i) != 0) {
                frame = 4;
            } else {
                frame = bitGroupIndex(pips[p]);
            }
            p++;
            // The clip shows one 9-pixel frame of the rolePips strip. It is reset to the full 240x320
            // screen after the loop.
            graphics.setClip(pipX, pipY, 9, 9);
            graphics.drawImage(rolePips, pipX - frame * 9, pipY, 20);
            if (squads[offset + i].unavailable) {
                graphics.setColor(0);
                graphics.drawLine(pipX, pipY, pipX + 9, pipY + 9);
            }
        }
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static final void drawBadge(int value, int x, int y) {
        graphics.setColor(3883323);
        graphics.fillRect(x, y, 26, 14);
        graphics.setColor(roleColors[bitGroupIndex(value)]);
        graphics.fillRect(x, y + 12, 26, 2);
        String[] names = labels;
        int v = value;
        // each single-bit value maps to its own label
        drawText(names[1 == v ? 234 : 2 == v ? 231 : 4 == v ? 236 : 8 == v ? 233 : 16 == v ? 237 : 32 == v ? 235 : 128 == v ? 238 : 64 == v ? 232 : 0], x + 13, y + 7, 3);
    }

    private static final void drawTeamScore(int side, int row) {
        int pad = 0;
        int pad2 = 0;
        Image icon;
        int imageX;
        int labelX;
        int labelSize;
        int valueX;
        int valueSize;
        if (side == 0) {
            icon = homeIcon;
            imageX = 35;
            labelX = 58;
            labelSize = 6;
            valueX = 110;
            valueSize = 10;
        } else {
            icon = awayIcon;
            imageX = 185;
            labelX = 182;
            valueX = 130;
            labelSize = 10;
            valueSize = 6;
        }
        graphics.drawImage(icon, imageX, 53, 20);
        drawText(matchTeamNames[(side << 1) + 1], labelX, 59, labelSize);
        setFontData(titleFont, titleGlyphs);
        drawText(String.valueOf(Assets.headerScores[side]), valueX, 59, valueSize);
        setFontData(textFont, textGlyphs);
    }

    private static final void drawScoreHeader() {
        drawCappedBar(-23, 49, 182);
        drawText("-", 120, 59, 3);
        drawTeamScore(0, 59);
        drawTeamScore(1, 59);
    }

    private static void drawTitleBar(String title, int y) {
        graphics.setColor(7042411);
        graphics.fillRect(0, y, SCREEN_WIDTH, textHeight);
        graphics.setColor(3686456);
        graphics.fillRect(0, y + textHeight, SCREEN_WIDTH, 1);
        graphics.setColor(0);
        graphics.fillRect(0, y + textHeight + 1, SCREEN_WIDTH, 1);
        // The title is split at '|' and centred in a bar textHeight pixels tall.
        drawWrappedText(title, '|', 120, y + (textHeight >> 1), 3);
    }

    private static final void drawStatsBox(boolean show) {
        // Filling the box forces the rule below it to be drawn even if show was false.
        if (Assets.headerCount > 3) {
            graphics.setColor(10529952);
            graphics.fillRect(0, 72, SCREEN_WIDTH, 15);
            int first = Assets.headerScores[2] & 0xff;
            int second = Assets.headerScores[3] & 0xff;
            // With 5 entries, values 4 and 5 are added to the two totals, which appear in brackets
            // beside the label 228 text.
            if (Assets.headerCount == 5) {
                first += Assets.headerScores[4];
                second += Assets.headerScores[5];
            }
            String firstText = String.valueOf(first);
            String secondText = String.valueOf(second);
            drawText("-", 120, 80, 3);
            drawText(firstText, 110, 80, 10);
            drawText(secondText, 130, 80, 6);
            drawText("( ", 110 - measureString(firstText), 80, 10);
            drawText(new StringBuffer().append(" ) ").append(labels[228]).toString(), 130 + measureString(secondText), 80, 6);
            show = true;
        }
        if (show) {
            drawHorizontalRule(0, 87, SCREEN_WIDTH);
        }
    }

    private static final void resetFootballers() {
        openResource("/v");
        // This loads footballers 21 down to 0 in that order, all from the resource opened on the
        // previous line, which is released afterwards.
        int i = 22;
        do {
            i--;
            Assets.footballers[i].load(i);
        } while (0 != i);
        releaseData();
    }

    private static final void startPageAt(int row) {
        firstRow = row;
        // aboutEntries holds pairs, and the second int of each pair is the ranked value. This
        // scans forward from row to the first row whose value is greater, so endRow is exclusive.
        // It is aboutEntryCount if no later row is greater.
        int threshold = aboutEntries[(firstRow << 1) + 1];
        for (int r = firstRow; r < aboutEntryCount; r++) {
            if (aboutEntries[(r << 1) + 1] > threshold) {
                endRow = r;
                return;
            }
        }
        endRow = aboutEntryCount;
    }

    private static final void endPageAt(int row) {
        endRow = row;
        // This reads the value of row endRow - 1, so endRow must be at least 1.
        int threshold = aboutEntries[(endRow << 1) - 1];
        int r = endRow;
        while (true) {
            int previous = r;
            r = previous - 1;
            // The scan walks back from endRow - 1. firstRow becomes the row after the first
            // earlier row with a smaller value, or 0 if none is smaller.
            if (previous <= 0) {
                break;
            }
            if (aboutEntries[(r << 1) + 1] < threshold) {
                firstRow = r + 1;
                return;
            }
        }
        firstRow = 0;
    }

    private static final void updateSelectionScreen()
    {
        drawBackground();
        drawScreenTitle(16, highTitleY);
        drawFormation(homeFormation, 53, 57,
                1 << selectedIndex | 1 << dragSource, false);
        drawPanel(101, 30, 20, 139, 0);
        graphics.drawImage(homeIcon, 175, 33, Graphics.HCENTER | Graphics.TOP);
        drawText(matchTeamNames[1], 220, 40, 10);
        /***********************************************************************
         * navigation keys and list
         **********************************************************************/
        graphics.setColor(0);
        graphics.fillRect(6, 95, 150, 198);

        /* list position arrows */
        if (firstRow > 0)
        {
            graphics.drawRegion(arrowStrip, 8, 0, 8, 11,
                    5, 152, 85,
                    Graphics.TOP | Graphics.RIGHT);
        }
        if (endRow < 16)
        {
            graphics.drawRegion(arrowStrip, 8, 0, 8, 11,
                    6, 152, 295,
                    Graphics.TOP | Graphics.RIGHT);
        }
        /* list */
        int j = 96;
        for (int i = firstRow; i < endRow; ++i, j += 14)
        {
            final int bgColor;
            final int listColor;

            if ((i & 0x1) != 0)
            {
                bgColor = 6648165;
            } else
            {
                bgColor = 3883323;
            }

            if (selectedIndex != i)
            {
                if (dragSource == i)
                {
                    listColor = 8766418;
                } else if ((i & 0x1) != 0)
                {
                    if (i < 11)
                    {
                        listColor = 11251334;
                    } else
                    {
                        listColor = 7580020;
                    }
                } else
                {
                    if (i < 11)
                    {
                        listColor = 13948852;
                    } else
                    {
                        listColor = 9553549;
                    }
                }
            } else
            {
                listColor = accentColor;

                /* partner */
                final Unit partner;
                if ((partner = squads[selectedIndex].partner) != null)
                {
                    graphics.setColor(0);
                    graphics.fillRect(105, 60, 129, 16);
                    drawBadge(partner.rating, 106, 61);
                    if (selectedIndex < 11)
                    {
                        graphics.setColor(9553549);
                    } else
                    {
                        graphics.setColor(13948852);
                    }
                    graphics.fillRect(133, 61, 100, 14);
                    drawText(partner.name, 183, 68, 3);
                }
            }

            graphics.setColor(bgColor);
            graphics.fillRect(7, j, 16, 14);
            graphics.setClip(9, j + 1, 12, 12);
            graphics.drawImage(sideIcons,
                    9 - squads[i].side * 12,
                    j + 1,
                    Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

            if (!detailView)
            {
                if (i < 11)
                {
                    drawBadge(homeFormation[i * 3 + 2], 24, j);
                } else
                {
                    drawBadge(squads[i].rating, 24, j);
                }
            } else
            {
                graphics.setColor(2894892);
                graphics.fillRect(24, j, 26, 14);
                graphics.setColor(12566463);
                graphics.fillRect(24, j + 3, 26, 7);
                if (squads[i].stamina < 0x8000)
                {
                    graphics.setColor(13115938);
                } else
                {
                    graphics.setColor(3117877);
                }
                // stamina is a 16.16 fraction of the 26-pixel bar; 0x8000 is one half and gives
                // 13 pixels. Below one half the bar takes the first color.
                graphics.fillRect(24, j + 3, 26 * squads[i].stamina
                        >> 0x10, 7);
                graphics.setColor(0);
                graphics.drawRect(24, j + 3, 26, 7);
            }

            graphics.setColor(listColor);
            graphics.fillRect(51, j, 104, 14);
            drawText(squads[i].name, 54, j + 7, 6);

            /* status markers derived from the unit's flag bits */
            final byte unitFlags;
            // The flag bits map to a marker code whose own bits drive the two markers below. Bit 1
            // picks red over yellow for the first marker, bit 2 also shows it, and bit 0 limits it
            // to when frameNumber has bit 1 or 2 set. Bit 4 shows the second marker and bit 3
            // applies the same limit to it. The tests run in priority order, so 0x10 wins over
            // 0x4, and so on.
            final int markerCode;
            if ((unitFlags = squads[i].flags) == 0)
            {
                markerCode = 0;
            } else if ((unitFlags & 0x10) != 0)
            {
                markerCode = 2;
            } else if ((unitFlags & 0x4) != 0)
            {
                markerCode = 3;
            } else if ((unitFlags & 0x3) == 0)
            {
                markerCode = 4;
            } else if ((unitFlags & 0x8) != 0)
            {
                // 21 is 0x15 (bits 4, 2, 0), so the second marker always shows and the yellow
                // first marker needs frameNumber & 0x6.
                markerCode = 21;
            } else if ((unitFlags & 0x3) == 0x3)
            {
                // 29 is 0x1D (bits 4, 3, 2, 0), so both markers show only when frameNumber & 0x6 is
                // set.
                markerCode = 29;
            } else
            {
                markerCode = 5;
            }
            if ((markerCode & 0x6) != 0
                    && ((markerCode & 0x1) == 0 || (frameNumber & 0x6) != 0))
            {
                if ((markerCode & 0x2) != 0)
                {
                    graphics.setColor(16711680);
                } else
                {
                    graphics.setColor(16770048);
                }
                // Centers the marker in the 14-pixel row; subtraction binds before the shift. With
                // lineHeight 10 the marker starts 2 pixels below j.
                graphics.fillRect(147, j + (14 - lineHeight >> 0x1), 6,
                        lineHeight);
                graphics.setColor(0);
                graphics.drawRect(147, j + (14 - lineHeight >> 0x1), 5,
                        lineHeight - 1);
            }

            if ((markerCode & 0x10) != 0
                    && ((markerCode & 0x8) == 0 || (frameNumber & 0x6) != 0))
            {
                graphics.setColor(16770048);
                // The second marker sits 2 pixels left of and 2 pixels below the first, so both
                // stay visible when they overlap.
                graphics.fillRect(145, j + (14 - lineHeight >> 0x1) + 2, 6,
                        lineHeight);
                graphics.setColor(0);
                graphics.drawRect(145, j + (14 - lineHeight >> 0x1) + 2, 5,
                        lineHeight - 1);
            }
        }

        drawFilledBox(160, 95, 74, 64);

        /* linked players */
        if (dragSource != -1)
        {
            drawPlayerRadar(squads[dragSource], squads[selectedIndex]);
        } else
        {
            drawPlayerRadar(null, squads[selectedIndex]);
        }

        /***********************************************************************
         * player ratings box
         **********************************************************************/

        graphics.setColor(13948852);
        graphics.fillRect(177, 221, 40, 72);
        graphics.setColor(0);
        graphics.drawRect(177, 221, 39, 71);

        /* overall rating */
        j = 224;
        drawBadge(squads[selectedIndex].rating, 184, j);

        /* technical ratings */
        for (int k = 0, i = 0; k < 3; ++i)
        {
            if (i >= 8)
            {
                j += 17;

                graphics.setColor(10725237);
                graphics.fillRect(184, j, 26, 14);
                ++k;
                continue;
            }

            final int technicalRating;

            if ((technicalRating = squads[selectedIndex].roleBit
                    & 1 << i) != 0)
            {
                j += 17;
                drawBadge(technicalRating, 184, j);
                ++k;
            }
        }

        drawSoftKeys(false);

        /***********************************************************************
         * handle keys
         **********************************************************************/

        if ((keyState & 0x100) != 0)
        {
            nextState = previousState;
            return;
        } else if ((keyState & 0x10) != 0)
        {
            // The list holds 16 entries with a 14-row window. Moving past the top scrolls while
            // possible, then wraps to the last entry with the window at rows 2 to 15.
            --selectedIndex;
            if (selectedIndex < firstRow)
            {
                if (firstRow > 0)
                {
                    --firstRow;
                    --endRow;
                    // Returns after a scroll so the selection stays on the new first row without
                    // also changing the pairing state.
                    return;
                }
                endRow = 16;
                firstRow = 16 - 14;
                selectedIndex = endRow - 1;
            }
        } else if ((keyState & 0x20) != 0)
        {
            // Mirrors the up key: scroll while rows remain below, otherwise wrap to the top
            // window.
            ++selectedIndex;
            if (selectedIndex >= endRow)
            {
                if (endRow < 16)
                {
                    ++firstRow;
                    ++endRow;
                    return;
                } else
                {
                    firstRow = 0;
                    endRow = 14;
                    selectedIndex = 0;
                }
            }
        } else if ((keyState & 0xc) != 0)
        {
            detailView = !detailView;
            return;
        } else if ((keyState & 0x1) != 0)
        {
            // The first press picks the drag source and highlights it. A second press on another
            // row acts on the pair of rows, and pressing the same row again just releases it.
            if (dragSource == -1)
            {
                dragSource = selectedIndex;
                accentColor = 14802767;
                return;
            } else if (dragSource != selectedIndex)
            {
                // The XOR is true when both slots are on the same side of the 11-slot boundary,
                // giving a plain swap. Otherwise one unit is from the first eleven and one is not,
                // and this becomes a pairing.
                if (dragSource < 11 ^ selectedIndex >= 11)
                {
                    swapSlots(dragSource, selectedIndex);
                } else
                {
                    final Unit sourceUnit, targetUnit;
                    // Normalize so sourceUnit always comes from the first eleven slots, whichever
                    // end the drag started from.
                    if (dragSource < 11)
                    {
                        sourceUnit = squads[dragSource];
                        targetUnit = squads[selectedIndex];
                    } else
                    {
                        sourceUnit = squads[selectedIndex];
                        targetUnit = squads[dragSource];
                    }

                    // State 2 marks a unit that is already the source of a pair, so it cannot be
                    // taken as a target.
                    if (targetUnit.state == 2)
                    {
                        return;
                    }

                    if (sourceUnit.locked || targetUnit.locked)
                    {
                        return;
                    }

                    // Without team scores, cross-group moves are plain swaps. Otherwise they
                    // create or dissolve a pair.
                    if (Assets.teamScores == null)
                    {
                        swapSlots(dragSource, selectedIndex);
                    } else if (sourceUnit.partner != null)
                    {
                        // A pair is dissolved only by selecting its own two units again. Both
                        // sides are cleared so the partner links stay symmetric.
                        if (targetUnit.partner != sourceUnit)
                        {
                            return;
                        } else
                        {
                            sourceUnit.state = 0;
                            sourceUnit.partner = null;
                            targetUnit.state = 0;
                            targetUnit.partner = null;
                            --pairCount;
                        }
                    } else if (targetUnit.partner == null && pairCount < 3)
                    {
                        sourceUnit.state = 2;
                        sourceUnit.partner = targetUnit;
                        targetUnit.state = 1;
                        targetUnit.partner = sourceUnit;
                        ++pairCount;
                    } else
                    {
                        return;
                    }
                }
            }

            /* release the dragged unit */
            dragSource = -1;
            accentColor = 8766418;
        }
    }

    /**
     * Moves a cursor through a grid of wrapAmount columns with a window of four rows; endRow is
     * always firstRow + 4 * wrapAmount. Right and left wrap within the current row. With
     * listLength 10 and wrapAmount 3, right from 9 stays on 9 because the last row holds one item.
     */
    private static final void moveCursor(final int listLength,
            final int wrapAmount,
            final int totalRows)
    {
        if ((keyState & 0x8) != 0)
        {
            if (++selectedIndex % wrapAmount == 0)
            {
                selectedIndex -= wrapAmount;
            } else if (selectedIndex >= listLength)
            {
                selectedIndex -= listLength % wrapAmount;
            }
        } else if ((keyState & 0x4) != 0)
        {
            if (selectedIndex % wrapAmount != 0)
            {
                --selectedIndex;
            } else
            {
                selectedIndex += wrapAmount - 1;
                if (selectedIndex >= listLength)
                {
                    // On a short last row, wrapping left lands on its last real item. From 9 with
                    // listLength 10 and wrapAmount 3: 9 + 2 = 11, minus 2 gives 9.
                    selectedIndex -= wrapAmount - listLength % wrapAmount;
                }
            }
        } else if ((keyState & 0x30) != 0)
        {
            if ((keyState & 0x10) != 0)
            {
                if (selectedIndex < wrapAmount)
                {
                    // Up from the top row jumps to the same column in the last row and clamps to
                    // the list. With more than four rows, the window moves to the final four.
                    selectedIndex = wrapAmount * (totalRows - 1) + selectedIndex;
                    if (totalRows > 4)
                    {
                        if (selectedIndex >= listLength)
                        {
                            selectedIndex = listLength - 1;
                        }
                        firstRow = (totalRows - 4) * wrapAmount;
                    } else
                    {
                        if (selectedIndex >= listLength)
                        {
                            selectedIndex -= wrapAmount;
                        }
                        firstRow = 0;
                    }
                } else
                {
                    selectedIndex -= wrapAmount;
                    if (selectedIndex < firstRow)
                    {
                        firstRow -= wrapAmount;
                    }
                }
            } else if ((keyState & 0x20) != 0)
            {
                selectedIndex += wrapAmount;
                if (selectedIndex >= listLength)
                {
                    // Down past the end moves to the last item if the column only overshoots the
                    // short last row. Otherwise it wraps to the top row in the same column.
                    if (totalRows > 4
                            && selectedIndex < totalRows * wrapAmount)
                    {
                        selectedIndex = listLength - 1;
                        firstRow = (totalRows - 4) * wrapAmount;
                    } else
                    {
                        selectedIndex = selectedIndex % wrapAmount;
                        firstRow = 0;
                    }
                } else if (selectedIndex >= endRow)
                {
                    firstRow += wrapAmount;
                }
            }

            // update last row
            endRow = firstRow + (wrapAmount << 2);
        }
    }

    private static final void initDisclaimer()
    {
        openResource("/i");
        // The arguments are offset and length pairs in the open resource, read in file order.
        splashImage = buildImage(0, 2445);
        buildLookup(textGlyphs, 3447, 123);
        final AnimatedSprite sheet = new AnimatedSprite(1,
                readBytes(3570, 492), null);
        textFont = sheet;
        sheet.images[0] = buildImage(4062, 1304);
        textFont.rectData[0] = readBytes(5366, 428);
        textFont.updateOffset(0);
        // The palette must be applied after updateOffset(0) has set up the font frame.
        setFontData(textFont, textGlyphs);
        releaseData();

        disclaimerText = null;
        openResource("/disclaimer");
        if (dataStream != null)
        {
            try
            {
                final byte[] text = new byte[dataStream.available()];
                dataStream.read(text);
                disclaimerText = new String(text);
            } catch (IOException e)
            {
            }
        }
        releaseData();
        // Without disclaimer text the screen is skipped entirely.
        if (disclaimerText == null)
        {
            nextState = 3;
            return;
        }

        /* break the text into lines separated by '|' */
        int lastSpace = 0;
        int lineStart = 0;
        int length = disclaimerText.length();
        for (int i = 0; i < length; i++)
        {
            // CR characters are removed, and LF becomes the '|' line separator. The length is
            // recomputed because the string shrinks or changes each time.
            if (disclaimerText.indexOf(13, i) == i)
            {
                length = (disclaimerText = disclaimerText.substring(0, i)
                        + disclaimerText.substring(i + 1, length)).length();
            }
            if (disclaimerText.indexOf(10, i) == i)
            {
                length = (disclaimerText = disclaimerText.substring(0, i) + '|'
                        + disclaimerText.substring(i + 1, length)).length();
                lineStart = i;
            } else if (disclaimerText.charAt(i) == ' '
                    || disclaimerText.charAt(i) == '|')
            {
                // Word wrap: when the text from the line start to the next space is wider than 225
                // pixels, the last space becomes a '|' break.
                final int nextSpace = disclaimerText.indexOf(32, lastSpace + 1);
                if (measureString(disclaimerText.substring(lineStart, nextSpace)) > 225)
                {
                    lineStart = lastSpace;
                    disclaimerText = disclaimerText.substring(0, lineStart) + '|'
                            + disclaimerText.substring(lineStart + 1, length);
                }
                lastSpace = nextSpace;
                i = nextSpace;
            }
        }
        disclaimerY = 54;
    }

    private static final void initLanguageMenu()
    {
        selectedIndex = 0;
        labels = defaultLabels;
        activeList = new int[15];
        for (int i = 0; i < 5; ++i)
        {
            // Five menu entries are stored as triples of label id, 0, and -1.
            activeList[3 * i + 0] = 0x16 + i;
            activeList[3 * i + 1] = 0x0;
            activeList[3 * i + 2] = 0xffffffff;
        }
        setMenu(-1, 0x1);
    }

    private static final void initControlsMenu()
    {
        selectedIndex = 0;
        final int[] values = options[0x4];
        // Entry 0 of options[4] is skipped; each remaining value becomes one triple.
        activeList = new int[3 * (values.length - 1)];
        for (int i = 0; i < 3 * (values.length - 1); i += 3)
        {
            activeList[i + 0] = values[i / 3 + 1];
            activeList[i + 1] = 0x0;
            activeList[i + 2] = 0xffffffff;
        }
        setMenu(-1, 0x1);
        leftKeyLabel = 215 - 2;
        rightKeyLabel = -1;
    }

    private static final void resetState()
    {
        int j, k;
        /* adjust menu scheme according to game version */
        j = (demoMode == false && altVersion == false) ? menuTables[0].length - 6
                : menuTables[0].length - 3;

        k = demoMode ? 0 : 0x3;

        activeList = new int[j];
        for (int p = 0; p < j; ++p)
        {
            /* main menu variation */
            if (demoMode && altVersion && menuTables[0][k] == 167)
            {
                k += 3;
            } else if (altVersion == false
                    && menuTables[0][k] == 143)
            {
                k += 3;
            }
            activeList[p] = menuTables[0][k++];
        }
        setMenu(0x5a, 0x1);
        leftKeyLabel = 215 - 2;
        rightKeyLabel = -1;

        /* reset settings */
        options[0xd][0] = 0x1;
        options[0xb][0] = 0x2;
        options[0xc][0] = 0x1;

        /* free cup & ranking data */
        gameMode = cupIndex = -1;
        homePick = awayPick = homeListIndex = -1;
        awayListIndex = -1;
        homeIcon = awayIcon = null;
        homeKitImages = awayKitImages = null;
        squads = null;
        matchTeams[0] = matchTeams[1] = null;
        entryValues = null;
        teamStats = null;
        tableOrder = null;
        otherDivision = playerRecords = null;
    }

    private static final void drawBracketScreen()
    {
        drawBackground();
        drawScreenTitle(97, highTitleY);

        /* frame sized by the number of rounds */
        final int width = bracketDepth * 14 + 120;
        int height = 25;
        for (int i = 0; i < bracketDepth; i++)
        {
            height += 120 >> i;
        }
        final int left = SCREEN_WIDTH - width >> 1;
        graphics.setColor(7042411);
        graphics.fillRect(left, 40, width, height);
        graphics.setColor(13948852);
        graphics.fillRect(left + 2, 42, width - 4, height - 4);

        final int middleY = 40 + (height >> 1);
        graphics.setColor(4868927);
        graphics.fillRect(85, middleY, 70, 1);
        drawTree(85, middleY, 0, 0, bracketDepth, false);
        drawTree(155, middleY, 0, 0, bracketDepth, true);

        // The trophy image is a vertical strip of 53-pixel frames. The clip shows one frame, and
        // the cup index picks which, with frame 4 as the fallback.
        final int trophyY = 40 + (height - 53 >> 1);
        graphics.setClip(97, trophyY, 46, 53);
        final int frame;
        switch (cupIndex)
        {
            case 5:
                frame = 1;
                break;
            case 6:
                frame = 0;
                break;
            case 7:
                frame = 2;
                break;
            case 8:
                frame = 3;
                break;
            default:
                frame = 4;
                break;
        }
        graphics.drawImage(trophyStrip, 120, trophyY - frame * 53,
                Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

        drawSoftKeys(false);

        // Action 2 goes on to the next match while picks remain and eliminated is clear, choosing state
        // 5 or 37 by whether the score is zero; otherwise it goes to state 51.
        if (pendingAction == 0x2)
        {
            if (currentRound != lastRound && !eliminated)
            {
                if (currentRound != 0)
                {
                    nextState = 5;
                } else
                {
                    nextState = 37;
                }
                awayPick = -1;
                awayIcon = null;
                return;
            }
            nextState = 51;
            return;
        }
        if (pendingAction == 0x1)
        {
            if (playerRecords != null && currentRound < lastRound && !eliminated)
            {
                nextState = 25;
                return;
            }
            nextState = 33;
        }
    }

    private static final void drawRankings()
    {
        drawBackground();
        drawScreenTitle(250, titleY);
        drawSlider(90, 240);

        int lineY = 90;

        drawHorizontalRule(0, 87, SCREEN_WIDTH);
        for (int i = 0; i < 5 && i < playerRecords.length; i++)
        {
            // Packed entry: the low 4 bits index a 2-byte offset table at topScorerID + 0x74, bits
            // 4 to 19 hold topScorerID, and the top 9 bits hold the value shown on the right.
            final int packed = playerRecords[i];
            final int topScorerID = (packed & 0xffff0) >> 4;
            final int j = topScorerID + 0x74 + ((packed & 0xf) << 1);

            // The big-endian 16-bit offset plus 5 points at the name record in archiveData.
            final int groupBlockOffset = (((resourceData[j] & 0xff) << 0x8) | (resourceData[j + 1] & 0xff)) + 0x5;
            final int topPlayerGroup = (packed & 0xff800000) >>> 23;

            graphics.setColor(13948852);
            graphics.fillRect(0, lineY, 180, 21);

            graphics.setColor(10725237);
            graphics.fillRect(180, lineY, 60, 21);

            final String rankString = i + 1 + " .";
            drawText(rankString, 19, lineY + 10, 10);

            drawTeamIcon(24, lineY + 4, resourceData[topScorerID]);

            try
            {
                /* length-prefixed UTF string: two length bytes plus the data */
                final int nameLength = (((archiveData[groupBlockOffset] & 0xff) << 0x8) | (archiveData[groupBlockOffset + 1] & 0xff)) + 2;
                final String scorerName = DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(archiveData,
                        groupBlockOffset,
                        nameLength)));

                drawText(scorerName, 49, lineY + 10, 6);
            } catch (Throwable t)
            {
                System.err.println("Error while loading scorer's name: "
                        + t.toString());
            }
            drawText(String.valueOf(topPlayerGroup), 210, lineY + 10, 3);

            lineY += 21;

            graphics.setColor(7567178);
            // Adds a 1-pixel separator below each 21-pixel row.
            graphics.fillRect(0, lineY++, SCREEN_WIDTH, 1);
        }
        drawHorizontalRule(0, lineY, SCREEN_WIDTH);

        drawSoftKeys(false);

        if (pendingAction == 0x2)
        {
            nextState = previousState;
        }
    }

    private static final void drawFixtureList()
    {
        drawBackground();
        drawScreenTitle(200, titleY);

        /* list position indicators */
        if (firstRow > 0)
        {
            graphics.drawRegion(arrowStrip, 8, 0, 8, 11,
                    5, // up
                    120, 52,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (firstRow + 10 < roundPairCount)
        {
            graphics.drawRegion(arrowStrip, 8, 0, 8, 11,
                    6, // down
                    120, 280,
                    Graphics.TOP | Graphics.HCENTER);
        }

        /* list size */
        final int rows = (roundPairCount > 10 ? 10 : roundPairCount);

        int i = 65;

        drawHorizontalRule(0, 62, SCREEN_WIDTH);

        for (int k = 0; k < rows; ++k, i += 21)
        {
            final int index = k + firstRow;
            // roundPairs holds two team indexes per entry, home then away.
            final byte homeTeam = roundPairs[index << 1];
            final byte awayTeam = roundPairs[(index << 1) + 1];

            if ((index & 1) != 0)
            {
                graphics.setColor(10725237);
            } else if (index == 0)
            {
                graphics.setColor(8766418);
            } else
            {
                graphics.setColor(13948852);
            }
            graphics.fillRect(0, i, SCREEN_WIDTH, 21);

            drawTeamIcon(30, i + 4, entryValues[homeTeam * 3 + 1]);
            drawText(teamNames[homeTeam], 54, i + 10, 6);
            drawTeamIcon(190, i + 4, entryValues[awayTeam * 3 + 1]);
            drawText(teamNames[awayTeam], 186, i + 10, 10);
            drawText("-", 120, i + 10, 3);

            if (previousState == 48 || currentRound == lastRound || eliminated)
            {
                /* score */
                final int homeScore, awayScore;
                // The two score layouts use strides of 2 and 16 per team, read at offsets 1 and 7.
                if (gameMode == 9 && !groupStage)
                {
                    homeScore = (homeTeam << 1) + 1;
                    awayScore = (awayTeam << 1) + 1;
                } else
                {
                    homeScore = (homeTeam << 4) + 7;
                    awayScore = (awayTeam << 4) + 7;
                }
                drawText(String.valueOf(teamStats[homeScore]), 113, i + 10, 10);
                drawText(String.valueOf(teamStats[awayScore]), 127, i + 10, 6);
            }
        }

        drawHorizontalRule(0, i, SCREEN_WIDTH);

        drawSoftKeys(false);

        if ((pendingAction == 0x2 && playerRecords != null
                && currentRound < lastRound && !eliminated))
        {
            nextState = 0x19;
        } else if (((pendingAction == 0x1 && previousState == 0x30) || pendingAction == 0x2))
        {
            if (gameMode != 0x9)
            {
                nextState = 0x1f;
            } else
            {
                if (groupStage == true)
                {
                    nextState = 0x20;
                } else
                {
                    nextState = 0x1e;
                }
            }
        } else if (pendingAction == 0x1)
        {
            if (!eliminated)
            {
                // Starts the first pair's match: the home team is marked first place and the away
                // team's kit is loaded from "/o" before the state changes.
                homePick = roundPairs[0];
                if (homeIcon == null)
                {
                    homeIcon = createFramedImage(teamIconStrip,
                            matchTeams[0][1], 0x14, 0xd, 0xc);
                }
                awayPick = roundPairs[1];

                openResource("/o");
                loadData(0, 0x59fd);
                closeStream();

                loadTeamEntry(0x1, entryValues[awayPick * 3]);
                releaseData();

                awayIcon = createFramedImage(teamIconStrip,
                        matchTeams[1][1], 20, 13, 12);
                nextState = 0x26;
            }
        } else if ((keyState & 0x10) != 0)
        {
            if (firstRow > 0)
            {
                --firstRow; // up
            }
        } else if ((keyState & 0x20) != 0)
        {
            if (firstRow + 10 < roundPairCount)
            {
                ++firstRow; // down
            }
        }
    }

    private static final void initDetailList()
    {
        reloadSquad();
        if (gameMode == 0x22)
        {
            activeList = menuTables[11];
            matchAfterTraining = false;
        } else
        {
            final int[] values = menuTables[11];
            activeList = new int[values.length - 9];
            for (int i = 0; i < values.length - 9; ++i)
            {
                activeList[i] = values[i];
            }
        }
        setMenu(0x5a, 0x4);
        leftKeyLabel = 215 - 2;
        rightKeyLabel = 0x1;
    }

	private static final void drawAbout()
	{
		drawBackground();
		drawScreenTitle(0, titleY);
		drawPanel(0, 67, 20, SCREEN_WIDTH, 2);
		drawOptionArrows(0, 47, 185, 77);
		int y = 90;
		if (pageIndex == 0)
		{
			java.lang.String title = labels[165];
			if (languageIndex == 4)
			{
				title = "INFORMAZIONI";
			}
			drawText(title, 120, 77, 3);
			for (int dir = firstRow; dir < endRow; ++dir)
			{
				java.lang.String name;
				if (dir == 0)
				{
					name = midlet.getAppProperty("MIDlet-Name");
				}
				else
				{
					int index = aboutEntries[dir << 1];
					if (index == 297)
					{
						name = "" + labels[index] + ' ' + midlet.getAppProperty("MIDlet-Version");
						java.lang.String build = midlet.getAppProperty("MIDlet-Build");
						if (build != null)
						{
							name += " - ";
							name += labels[11] + ' ' + build;
						}
					}
					else
					{
						name = defaultLabels[index];
					}
				}
				rowHeight = measureLines(name, '|') + 10;
				if ((dir & 1) == 0)
				{
					graphics.setColor(13948852);
				}
				else
				{
					graphics.setColor(10725237);
				}
				graphics.fillRect(0, y, SCREEN_WIDTH, rowHeight);
				drawWrappedText(name, '|', 8, (y + (rowHeight >> 1)), 6);
				y += rowHeight;
			}
		}
		else
		{
			drawText(labels[90], 120, 77, 3);
			// at most three credit titles per page, each followed by its names
			int titlesLeft = 3;
			// Entries alternate: even i is a title taken from creditLabels and odd i its names
			// from creditNames, for twelve pairs in all.
			for (int i = firstRow << 1; i < 24; i++)
			{
				java.lang.String render;
				if ((i & 1) != 0)
				{
					render = creditNames[i >> 1];
					graphics.setColor(13948852);
				}
				else
				{
					if (titlesLeft-- <= 0)
						break;
					int index = creditLabels[i >> 1];
					render = labels[index];
					graphics.setColor(10725237);
				}
				rowHeight = measureLines(render, '|') + 10;
				graphics.fillRect(0, y, SCREEN_WIDTH, rowHeight);
				drawWrappedText(render, '|', 120, (y + (rowHeight >> 1)), 3);
				y += rowHeight;
			}
		}
		drawHorizontalRule(0, y, SCREEN_WIDTH);
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(previousState);
		else if ((keyState & 4) != 0)
		{
			if (pageIndex == 0)
			{
				if (firstRow == 0)
				{
					pageIndex = 1;
					firstRow = 11;
					// Rounds the start down to a multiple of three so the last credits page aligns
					// with the three-title pages, e.g. 11 becomes 9.
					firstRow -= (firstRow % 3);
				}
				else
					endPageAt(firstRow);
			}
			else
			{
				if (firstRow == 0)
				{
					pageIndex = 0;
					endPageAt(aboutEntryCount);
				}
				else
					firstRow -= 3;
			}
		}
		else if ((keyState & 8) != 0)
		{
			if (pageIndex == 0)
			{
				if (endRow >= aboutEntryCount)
				{
					pageIndex = 1;
					firstRow = 0;
				}
				else
					startPageAt(endRow);
			}
			else
			{
				// Page start 9 is the last credits page, since 12 pairs at three per page give
				// starts 0, 3, 6 and 9; paging further wraps to the about list.
				if (firstRow >= 9)
				{
					pageIndex = 0;
					startPageAt(0);
				}
				else
					firstRow += 3;
			}
		}
		else if (pendingAction == 2)
			setScreen(previousState);
	}

	private static final void setupSelection() {
		int divisor;
		int total;
		if (gameMode != 8 && cupIndex != 6 && cupIndex != 5) {
			divisor = 3;
			total = 6;
			gridOffset = 0;
		} else {
			divisor = 4;
			total = 4;
			gridOffset = 1;
		}
		gridRows = total / divisor;
		leftKeyLabel = 213;
		rightKeyLabel = 1;
		boolean pickPlayers = demoMode;
		selectedIndex = 0;
		if (previousState == 48) {
			matchTeams[0] = null;
			matchTeams[1] = null;
			awayListIndex = -1;
			homeListIndex = -1;
			homePick = -1;
			awayPick = -1;
		} else if (homeListIndex != -1) {
			int rosterIndex = -1;
			if (awayListIndex != -1) {
				rosterIndex = awayListIndex;
				awayListIndex = -1;
			} else if (matchTeams[0] == null) {
				rosterIndex = homeListIndex;
				homeListIndex = -1;
			}
			if (demoMode == false) {
				int i = 0;
				if (rosterIndex > -1) {
					// Scans the even slots of teamGroups for the roster entry; this only ends if
					// the entry is present there.
					for (; rosterIndex != teamGroups[i << 1]; ++i)
						;
				}
				// When gridOffset is 1, the cursor position is shifted down by one to drop the
				// first slot.
				selectedIndex = i - gridOffset;
			}
		}
		if (homeListIndex == -1) {
			if (gameMode == 8) {
				titleLabel = 252;
			} else
				titleLabel = 254;
		} else {
			if (awayListIndex == -1)
				titleLabel = 253;
		}
	}

	// Leaves training for the match that was offered before it, under that match's rules.
	private static final void enterMode( )
	{
		matchAfterTraining = false;
		Assets.initRules();
	}

	private static final void initPreMatchMenu( )
	{
		boolean flag = true;
		if( gameMode > 7 && gameMode < 11)
		{
			int num = 0;
			// Counts the starters who can play. Seven or more keep the default menu entries; fewer
			// switch to the alternate ones (the match is forfeited).
			for (int i = 11; i-->0;)
				if (!squads[i].unavailable)
					num++;
			if (num < 7) flag = false;
		}
		reloadSquad( );

		activeList = menuTables[ 7 ];

		if( flag )
		{
			activeList[ 0 ] = 229;
			if (demoMode || trainingOffered != 0)
				activeList[ 2 ] = 6;
			else
				activeList[ 2 ] = 53;
		} else {
			activeList[ 0 ] = 150;
			activeList[ 2 ] = 48;
		}

		setMenu( 90, 4 );
		leftKeyLabel = 213;
		rightKeyLabel = 1;
	}

	private static final void initFormationList()
	{
		// bit 0x1000 marks a preset entry (index in bits 8-11), otherwise the index sits in bits 2-5
		int index = matchTeams[0][2];
		int idx;
		if ((index & 0x1000) != 0)
		{
			idx = (index & 0xF00) >> 8;
			selectedIndex = 0;
		}
		else
			idx = (index & 0x3C) >> 2;
		activeList = new int[20];
		listSize = 0;
		for (int i = 0; i < 10; ++i)
		{
			if (flagMasks[i] == -1 || (featureFlags & flagMasks[i]) != 0)
			{
				if (((index & 0x1000) == 0) && idx == i)
					selectedIndex = listSize + 1;
				activeList[listSize << 1] = i;
				int j = formationVariants[i];
				// Item 0 loses one variant when exactly one of feature bits 0x20000 and 0x40000 is
				// set; with both or neither it keeps its full limit.
				if (i == 0 && (((featureFlags & 0x20000) != 0) ^ ((featureFlags & 0x40000) != 0)))
					--j;
				activeList[(listSize << 1) + 1] = j;
				++listSize;
			}
		}
		// Scrolls so the selection is visible in a window of nine rows, e.g. selectedIndex 11
		// gives rows 3..12.
		firstRow = Math.max(0, selectedIndex - 8);
		endRow = firstRow + 9;
		setSelectedName(idx + 121, 155);
		leftKeyLabel = -1;
		rightKeyLabel = 1;
		setTextArea(155, 110);
	}

	private static final void drawFormationEditor()
	{
		drawBackground();
		drawScreenTitle(15, highTitleY);
		drawCappedBar(0, 30, 136);
		drawSlot(0, 33, false, false);
		drawSlot(1, 33, false, false);
		graphics.setColor(13948852);
		graphics.fillRect(0, 53, SCREEN_WIDTH, 59);
		drawHorizontalRule(0, 112, SCREEN_WIDTH);
		drawFormation(homeFormation, 62, 82, 0, false);
		drawFormation(awayFormation, 178, 82, 0, true);
		int yi = 135;
		drawHorizontalRule(0, yi - 3, SCREEN_WIDTH);
		for (int i = firstRow; i < endRow; i++)
		{
			if (i == selectedIndex)
				drawSelectedRow(0, yi, 120);
			else
				drawUnselectedRow(0, yi, 76, false);
			if (i == 0)
				drawText(labels[106], 60, yi + 7, 3);
			else
			{
				int idx = i - 1;
				int j = activeList[idx << 1];
				int offset = j * 3;
				java.lang.String line = "" + formationCodes[offset] + '-' + formationCodes[offset + 1] + '-' + formationCodes[offset + 2];
				if (activeList[(idx << 1) + 1] > 1)
				{
					char v = 'A';
					if (i == selectedIndex)
						v = (char) (65 + (matchTeams[0][2] & 0x3));
					line += ' ';
					line += v;
					drawOptionArrows(i, 27, 85, yi + 7);
				}
				drawText(line, 60, yi + 7, 3);
			}
			yi += 15;
		}
		drawHorizontalRule(0, yi, SCREEN_WIDTH);
		if (firstRow > 0)
			graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 5, 120, 135 - 13, 17);
		if (endRow <= listSize)
			graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 6, 120, yi + 5, 17);
		graphics.setColor(7042411);
		graphics.fillRect(120, 135, 120, 135);
		graphics.setColor(3883323);
		graphics.fillRect(120, 135 + 15, 120, 1);
		drawText(labels[109], 180, 135 + 7, 3);
		graphics.setColor(13948852);
		graphics.fillRect(124, 135 + 19, 112, 112);
		drawWrappedText(labels[detailIndex], '|', 125, detailY, 20);
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(previousState);
		else if ((keyState & 0x30) != 0)
		{
			// Clears the index bits 2-5, the variant bits 0-1 and the 0x1000 preset flag, keeping
			// only bits 6-11. The branches below then OR in the new index or set 0x1000 again.
			matchTeams[0][2] = (short) ((matchTeams[0][2] & 0xF00) | (matchTeams[0][2] & 0xC0));
			if ((keyState & 0x10) != 0)
			{
				--selectedIndex;
				if (selectedIndex < firstRow)
				{
					if (firstRow > 0)
					{
						--firstRow;
						--endRow;
					}
					else
					{
						// Wrapping up from the top shows the last nine rows. There are listSize +
						// 1 rows counting the preset row 0, so with listSize 12 the window becomes
						// 4..13 and the cursor goes to row 12.
						firstRow = listSize + 1;
						endRow = firstRow;
						firstRow -= 9;
						selectedIndex = endRow - 1;
					}
				}
			}
			else if ((keyState & 0x20) != 0)
			{
				selectedIndex++;
				if (selectedIndex >= endRow)
				{
					if (endRow < listSize + 1)
					{
						++firstRow;
						++endRow;
					}
					else
					{
						// Wrapping down from the bottom resets the window to rows 0..9 with the
						// cursor on the preset row.
						firstRow = endRow = selectedIndex = 0;
						endRow += 9;
					}
				}
			}
			int idx, offset;
			if (selectedIndex == 0)
			{
				idx = (matchTeams[0][2] & 0xF00) >> 8;
				offset = (matchTeams[0][2] & 0xC0) >> 6;
				// Row 0 is the preset entry: its index comes from bits 8-11 and its variant from
				// bits 6-7, and flag 0x1000 records that the preset is active.
				matchTeams[0][2] |= 0x1000;
			}
			else
			{
				idx = activeList[(selectedIndex - 1) << 1];
				offset = 0;
				// Assumes bits 2-5 were cleared above; otherwise OR-ing a new index would merge
				// with the old one.
				matchTeams[0][2] |= ((idx) << 2);
			}
			buildFormation(offset + formationVariants[idx + 10], homeFormation);
			setSelectedName(idx + 121, 155);
		}
		else if (((keyState & 0xC) != 0) && selectedIndex != 0 && activeList[((selectedIndex - 1) << 1) + 1] > 1)
		{
			int idx = activeList[(selectedIndex - 1) << 1];
			int selValue = (matchTeams[0][2] & 0x3);
			// Clearing the variant this way relies on selValue being exactly the low two bits; the
			// new value is OR-ed back in after being wrapped into 0..formationVariants[idx]-1.
			matchTeams[0][2] &= ~selValue;
			if ((keyState & 4) != 0)
			{
				--selValue;
				if (selValue < 0)
					selValue = formationVariants[idx] - 1;
			}
			else if ((keyState & 8) != 0)
			{
				++selValue;
				selValue %= formationVariants[idx];
			}
			matchTeams[0][2] |= selValue;
			buildFormation(selValue + formationVariants[idx + 10], homeFormation);
		}
		else
			scrollText();
	}

	private static final void drawStats()
	{
		drawBackground();
		drawScreenTitle(199, titleY);
		drawScoreHeader();
		drawStatsBox(true);
		int height = 90;
		for (int i = 0; i < 18; i += 3)
		{
			int v0 = Assets.statRows[i];
			int v1 = Assets.statRows[i + 1];
			java.lang.String suffix;
			if (i != 0)
			{
				suffix = "";
			}
			else
			{
				// the first row is shown as a percentage split
				if (v0 == 0 && v1 == 0)
				{
					v0 = v1 = 50;
				}
				else
				{
					// Integer division rounds the first share down and the second side takes the
					// remainder, so the pair always sums to 100, e.g. 2 and 1 give 66 and 34. With
					// no data on either side both are shown as 50 to avoid dividing by zero.
					v0 = 100 * v0 / (v0 + v1);
					v1 = 100 - v0;
				}
				suffix = " %";
			}
			if ((i & 1) != 0)
				graphics.setColor(10725237);
			else
				graphics.setColor(13948852);
			graphics.fillRect(0, height, SCREEN_WIDTH, 20);
			height += 10;
			drawText(labels[Assets.statRows[i + 2]], 120, height, 3);
			drawText("" + v0 + suffix, 40, height, 3);
			drawText("" + v1 + suffix, 200, height, 3);
			height += 10;
		}
		drawHorizontalRule(0, height, SCREEN_WIDTH);
		drawSoftKeys(false);
		if (previousState == 60)
		{
			if (pendingAction == 1)
				setScreen( 48 );
		}
		else
			if (pendingAction == 2)
				setScreen(previousState);
	}

	private static final void drawGoalList()
	{
		drawBackground();
		drawScreenTitle(146, titleY);
		drawScoreHeader();
		drawStatsBox(Assets.goalScorers[0] != null);
		if (Assets.goalScorers[firstRow] != null)
		{
			int height = 90;
			for (int i = firstRow; ;)
			{
				// The low byte is read unsigned so values 128-255 reach the '+' branch below.
				int minute = Assets.goalData[i << 1] & 0xFF;
				byte kit = Assets.goalData[(i << 1) + 1];
				graphics.setColor(13948852);
				graphics.fillRect(0, height, 180, 18);
				graphics.setColor(10725237);
				graphics.fillRect(180, height, 60, 18);
				if (kit == 0)
					graphics.drawImage(homeIcon, 22, height + 3, 20);
				else
					graphics.drawImage(awayIcon, 22, height + 3, 20);
				java.lang.String teamName = Assets.goalScorers[i].name;
				if (kit != Assets.goalScorers[i].side)
				{
					teamName += " ( ";
					teamName += labels[147];
					teamName += " )";
				}
				drawText(teamName, 50, height + 9, 6);
				java.lang.String goals;
				// values from 128 up are marked with a trailing '+'
				if (minute >= 128)
				{
					minute -= 128;
					goals = "" + minute + " ' +";
				}
				else
					goals = "" + minute + " '";
				drawText(goals, 210, height + 9, 3);
				height += 18;
				graphics.setColor(7567178);
				graphics.fillRect(0, height, SCREEN_WIDTH, 1);
				height++;
				// Stops at the first empty team slot or after ten rows, whichever comes first.
				if (++i >= Assets.goalScorers.length || Assets.goalScorers[i] == null)
					break;
				if (i >= firstRow + 10)
					break;
			}
			drawHorizontalRule(0, height - 1, SCREEN_WIDTH);
			if (firstRow > 0)
				graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 5, 236, 77, 24);
			// The down arrow appears while combined team counts exceed the ten rows shown from
			// firstRow.
			if (firstRow + 10 < Assets.sideCounts[0] + Assets.sideCounts[1])
				graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 6, 236, height - 1 + 3 + 2, 24);
		}
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(previousState);
		else if ((keyState & 0x10) != 0 && firstRow > 0)
			--firstRow;
		else if ((keyState & 0x20) != 0 && firstRow + 10 < Assets.sideCounts[0] + Assets.sideCounts[1])
			++firstRow;
	}

	private static final void initLevelMenu()
	{
		if (gameMode == 9)
			titleLabel = 102;
		else
			titleLabel = 185;
		if (gameMode == 10 && (!upperDivision || tableOrder[0] != 0))
		{
			activeList = menuTables[ 24 ];
		}
		else
		{
			// The copy is one triple shorter than the table, so this assumes exactly one triple
			// has target 52 and is skipped. More such triples would leave zero entries at the end,
			// and none would overflow the array.
			int len = menuTables[ 24 ].length - 3;
			activeList = new int[len];
			int j = 0;
			for (int i = 0, len2 = menuTables[ 24 ].length; i < len2; i += 3)
			{
				if (menuTables[ 24 ][i + 2] == 52)
					continue;
				activeList[j] = menuTables[ 24 ][i];
				activeList[j + 1] = menuTables[ 24 ][i + 1];
				activeList[j + 2] = menuTables[ 24 ][i + 2];
				j += 3;
			}
			if (gameMode == 9)
			{
				if (!groupStage)
				{
					activeList[2] = 30;
				}
				else
				{
					activeList[2] = 32;
				}
				activeList[0] = 97;
			}
		}
		setMenu( 90, 4);
		leftKeyLabel = 213;
		rightKeyLabel = -1;
	}

	private static final void drawTrophyRoom()
	{
		drawBackground();
		drawScreenTitle(136, titleY);
		drawCappedBar(-23, 60, 182);
		drawText(labels[trophyLabels[pageIndex]], 120, 70, 3);
		graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 0, 30, 70, 3);
		graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 3, 210, 70, 3);
		drawFlash(120, 83, 17);
		graphics.drawImage(competitionImage, 120, 135 + 21, 3);
		graphics.setColor(3422772);
		graphics.fillRect(0, 230, SCREEN_WIDTH, 12);
		int x = 15 + 2;
		for (int i = 0; i < 15; ++i)
		{
			int color;
			if (pageIndex == i)
			{
				graphics.setColor(10787485);
				color = 13409796;
			}
			else if ((trophiesWon & (1 << i)) != 0)
			{
				graphics.setColor(5022428);
				color = 292540;
			}
			else
			{
				graphics.setColor(8688264);
				color = 7108204;
			}
			graphics.drawRect(x, 231, 9, 9);
			graphics.setColor(color);
			graphics.fillRect(x + 1, 232, 8, 8);
			x += 14;
		}
		graphics.setColor(8688264);
		graphics.drawLine(0, 242, SCREEN_WIDTH, 242);
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(previousState);
		else
			if ((keyState & 0xC) != 0)
			{
				if ((keyState & 8) != 0)
				{
					++pageIndex;
					// Cycles through 15 flag slots in both directions, matching the 15 boxes drawn
					// in the indicator row.
					if (pageIndex == 15)
						pageIndex = 0;
				}
				else
				{
					--pageIndex;
					if (pageIndex < 0)
						pageIndex = 14;
				}
				loadTrophyRoomImage();
			}
	}

	private static final void updatePauseMenu( )
	{
		if( Assets.inCutscene)
		{
			setScreen( 61 );
			return;
		}
		if (!Assets.paused)
		{
			setScreen( 60 );
			return;
		}
		Assets.drawPausedMatch();
		drawListPanel(224);
		drawMenuRows( );
		drawSoftKeys( true );
		// The resume row: label 247 in the match's pause menu, 248 in training's.
		if( pendingAction == 2
				|| ( pendingAction == 1 && ( activeList[ selectedIndex * 3 ] == 247 || activeList[ selectedIndex * 3 ] == 248 ) ) )
		{
			if (options[4][0] == 1)
				Assets.autoControls = true;
			else
				Assets.autoControls = false;
			Assets.showRadar = options[5][0] == 1;
			if( gameMode == 34 )
				Assets.loadTeams(false, true);

			Assets.paused = false;

			selectedIndex = 0;

			pendingAction = 0;
			if (gameMode == 35 || gameMode == 34)
				return;
			if ((Assets.stage == Assets.PLAY) || (Assets.stage == Assets.SHOOTOUT))
				GameMidlet.playSound(11, 0);
			else if ((Assets.stage == Assets.GOAL) && (Assets.goalBits & 0xC) != 0)
			{
				GameMidlet.playSound(11, 1);
			}
			return;
		}
		if( pendingAction == 1 )
		{
			// The browser link is opened only in demo mode and only when the chosen row's label is
			// 140. A failure is logged and the action is still consumed.
			if( linkUrl != null && demoMode && pendingAction == 1 && activeList[ selectedIndex * 3 ] == 140 )
			{
				try
				{
					midlet.platformRequest(linkUrl);
				}
				catch( Throwable e )
				{
					System.err.println("Error while trying to connect on the web browser:" + e.toString());
				}
				return;
			}
			if ( gameMode == 34 )
			{
				if( selectedIndex == 1 )
				{
					gameMode = savedMode;
					enterMode();
					trainingOffered = 1;
					setupMatchTeams();
					Assets.paused = false;
					Assets.setPhase(0);
					Assets.loadTeams(true, false);
					int length = Assets.footballers.length;
					// Resets every player's scale to 65536, which presumably means 1.0 in 16.16
					// fixed point, before the match restarts.
					while (length-- > 0)
					{
						Assets.footballers[length].scale = 65536;
					}
					Assets.startMatch();
					return;
				}
			}
			else if ( gameMode != 35 && activeList[ selectedIndex * 3 ] == 244 )
			{
				if( Assets.updateRoster(false) )
				{
					selectedIndex = 0;
				}
				return;
			}
		}
		updateCursor();
	}

	/**
	 * Only records the target; the screen switch happens later, so code after this call in the
	 * same frame still runs on the current screen.
	 */
	public static final void setScreen(int screen)
	{
		nextState = screen;
	}

	/**
	 * A width greater than height is treated as landscape and routed through hideNotify, so the
	 * game pauses the same way as when the canvas is hidden; turning back to portrait resumes
	 * through showNotify.
	 */
	protected final void sizeChanged(int w, int h)
	{
		if( w > h )
		{
			landscape = true;
			hideNotify();
		}
		else
		{
			landscape = false;
			showNotify();
		}
	}

	/**
	 * Runs one frame: requests a repaint, then spins with Thread.yield until at least 1000 /
	 * frameRate ms have passed since the previous frame's timestamp, e.g. frameRate 20 gives a 50
	 * ms floor. frameRate must be non-zero or the division throws.
	 */
	public final void run( )
	{
		repaint();

		long minFrameTimeTo = lastFrameTime + ( 1000 / frameRate );

		do
		{
			Thread.yield();

			// lastFrameTime is stamped only after the wait, so the next frame's deadline is
			// measured from when this frame was released, not from when it started.
			lastFrameTime = java.lang.System.currentTimeMillis();
		} while( lastFrameTime < minFrameTimeTo );

		try
		{
			// The short sleep after the busy wait hands the CPU to other threads; an interrupt is
			// ignored and only shortens the pause.
			Thread.sleep( 10L );
		}
		catch (java.lang.Exception e) {}
	}

    /**
     * Frame entry point. currentState is the state that is running now and nextState is the one
     * requested. A change takes effect at the start of the next frame, so a state can set
     * nextState several times in one frame and only the last value counts.
     */
    public final void paint(Graphics g) {
        // The splash path returns before the rest of paint runs, so no frame is queued from here.
        // It also draws with the Graphics kept from an earlier frame, so a frame must have run
        // before isDemo is set.
        if (isDemo && splashImage != null) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(splashImage, 160, 120, 3);
            return;
        }
        graphics = g;
        frameNumber++;
        // Input edge detection. At the end of every frame keyState is set to the complement of the
        // keys held then. Masking it here with the keys held now leaves only keys that went down
        // since the last frame, so a key that stays held does not fire again.
        keysUp = ~keyMask;
        keyState &= keyMask;
        releasedKeys &= keysUp;
        keyRepeatAction = 0;
        // A second press of the same key within 6 frames of the first sets keyRepeatAction for
        // this one frame. The check uses framesSincePress, which counts frames with no new press.
        if (keyState != 0) {
            if (keyState != lastPress) {
                lastPress = keyState;
            } else if (framesSincePress < 6) {
                keyRepeatAction = lastPress;
            }
            framesSincePress = 0;
        } else {
            framesSincePress++;
        }
        int bits;
        // Keys in mask 0x3c stay latched in keyHeld for 14 frames after they are released. That
        // gives a short grace period before keyHeld drops to 0.
        if ((bits = keyMask & 0x3c) != 0) {
            keyHeld = bits;
            keyHeldTimer = 14;
        } else if (keyHeldTimer != 0) {
            keyHeldTimer--;
        } else {
            keyHeld = 0;
        }
        stateMachine: {
            // Transition block. It runs only in frames where a different state was requested.
            if (nextState != currentState) {
                // some states first show one busy frame before switching
                if (!busyShown && (0x4000000000L & 1L << nextState) != 0L) {
                    busyShown = true;
                    graphics.drawImage(busyIcon, 239, 1, 24);
                    // Leaving the labelled block still reaches the callSerially call below, so the
                    // loop keeps running.
                    break stateMachine;
                }
                busyShown = false;
                // leave the previous state
                switch (currentState) {
                    case 2:
                        // Exit from state 2 sets setupDone to 1 before saving. State 3 then checks
                        // this flag and goes straight to state 1 instead of state 0.
                        setupDone = 1;
                        saveConfig();
                        break;
                    case 3:
                        // The two splash images are dropped before the menu graphics are built
                        // from the same resource files. This keeps peak memory lower.
                        introLogoFade = null;
                        introLogo = null;
                        openResource("/i");
                        titleLogo = buildImage(73004, 1253);
                        screenBanner = buildImage(74257, 208);
                        releaseData();
                        openResource("/j");
                        arrowStrip = buildImage(0, 170);
                        softKeyImage = buildImage(170, 163);
                        selectedTabStart = buildImage(333, 123);
                        selectedTabEnd = buildImage(456, 116);
                        tabStart = buildImage(572, 123);
                        tabEnd = buildImage(695, 116);
                        if (demoMode) {
                            lockedTabStart = buildImage(811, 123);
                            lockedTabEnd = buildImage(934, 116);
                            options[0][0] = 1;
                        }
                        arrowImage = buildImage(1050, 141);
                        busyIcon = buildImage(1191, 157);
                        Assets.iconStrip = buildImage(1348, 215);
                        releaseData();
                        loadMenuResources();
                        loadMenuImages((byte) 0, true);
                        break;
                    case 4:
                        titleLogo = null;
                        openResource("/l");
                        screenBanner = buildImage(0, 12902);
                        demoBackdrop = buildImage(18183, 2186);
                        frameImage2 = buildImage(20369, 3529);
                        bannerImage3 = buildImage(23898, 4358);
                        releaseData();
                        break;
                    case 5:
                        // The requested state is stored as gameMode and the move is redirected.
                        // Mode 6 without demoMode and with trainingOffered 0 first goes through state
                        // 53.
                        if ((gameMode = nextState) == 6 && !demoMode && trainingOffered == 0) {
                            nextState = 53;
                        }
                        // Modes 8, 9 and 10 each have a save bit in savedCompetitions: 1 for 8, 2 for 9 and
                        // 4 for 10. Without a saved run the move goes to 22 to start one, with a
                        // saved run it goes to 23 to resume it.
                        if (gameMode > 7 && gameMode < 11) {
                            if (gameMode == 8 && (savedCompetitions & 1) == 0 || gameMode == 9 && (savedCompetitions & 2) == 0
                                    || gameMode == 10 && (savedCompetitions & 4) == 0) {
                                nextState = 22;
                            } else {
                                nextState = 23;
                            }
                            cupIndex = 0;
                        }
                        if (gameMode == 7) {
                            nextState = 22;
                        }
                        break;
                    case 6:
                        screenBanner = null;
                        break;
                    case 11:
                        // States picked from this menu are kept as gameMode and routed through the
                        // selection state 36. A move back to 5 is left as it is.
                        if (nextState != 5) {
                            gameMode = nextState;
                            nextState = 36;
                        }
                        break;
                    case 13:
                        saveConfig();
                        break;
                    case 14:
                        saveConfig();
                        break;
                    case 15:
                        if (nextState == 59) {
                            releaseMatchAssets();
                        }
                        break;
                    case 16:
                        setTextArea(0, SCREEN_HEIGHT);
                        break;
                    case 17:
                        setTextArea(0, SCREEN_HEIGHT);
                        break;
                    case 19:
                    case 20:
                        setTextArea(0, SCREEN_HEIGHT);
                        break;
                    case 22:
                        saveConfig();
                        if (cupIndex == -1) {
                            backgroundImage = null;
                        }
                        break;
                    case 23: {
                        // Only moves to 30, 31 or 51 reload the saved tournament. Any other exit
                        // frees the stage images unless it returns to state 5.
                        if (nextState != 31 && nextState != 51 && nextState != 30) {
                            if (nextState != 5) {
                                deleteSaves(false);
                            }
                            break;
                        }
                        // Saved record layout. Byte 0 holds cupIndex in its high nibble and the
                        // difficulty in its low nibble. Byte 1 holds currentRound. Then come 2
                        // bytes per team, a mode-specific block, and an extra count followed by 4
                        // bytes per extra entry.
                        byte[] record;
                        if (gameMode == 9) {
                            record = loadRecordBytes("cup");
                        } else if (gameMode == 8) {
                            record = loadRecordBytes("lg");
                        } else {
                            record = loadRecordBytes("ml");
                        }
                        // cupIndex is read back as an unsigned nibble, 0 to 15. A cupIndex of -1
                        // therefore cannot be stored in a record.
                        cupIndex = (record[0] & 0xf0) >> 4;
                        options[1][0] = record[0] & 0xf;
                        currentRound = record[1] & 0xff;
                        int pos = 2;
                        initGameState();
                        openResource("/o");
                        loadData(0, 23037);
                        closeStream();
                        teamNames = new String[teamCount];
                        for (int t = 0; teamCount != t; t++) {
                            // Team ids are big-endian 16-bit values. Each id indexes
                            // resourceData: the byte at the id is the team value, and 3 bytes
                            // starting at id + 113 form a 24-bit value.
                            int team = (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                            entryValues[t * 3] = team;
                            entryValues[t * 3 + 1] = resourceData[team];
                            entryValues[t * 3 + 2] = (resourceData[team + 113] & 0xff) << 16
                                    | (resourceData[team + 113 + 1] & 0xff) << 8
                                    | resourceData[team + 113 + 2] & 0xff;
                            teamNames[t] = readTeamName(team);
                        }
                        loadTeamEntry(0, entryValues[0]);
                        releaseData();
                        if (gameMode == 9) {
                            // In the cup record, a marker byte of 15 means the group stage and is
                            // followed by the edge block. Any other marker byte is followed by one
                            // win count per team.
                            if (record[pos++] != 15) {
                                groupStage = false;
                                for (int t = 0; teamCount != t; t++) {
                                    teamStats[t << 1] = (short) (record[pos++] & 0xff);
                                }
                            } else {
                                groupStage = true;
                                pos = readStandings(record, pos);
                            }
                        } else {
                            if (gameMode != 8) {
                                for (int t = 0; teamCount != t; t++) {
                                    otherDivision[t] = (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                                }
                                // A trailing 15 after the score table sets upperDivision. The writer below
                                // stores 15 or 0 in this position.
                                if (record[pos++] == 15) {
                                    upperDivision = true;
                                }
                            }
                            pos = readStandings(record, pos);
                        }
                        int extraCount;
                        if ((extraCount = record[pos++] & 0xff) != 0) {
                            playerRecords = new int[extraCount];
                            for (int n = 0; extraCount != n; n++) {
                                // Extra entries are 32-bit big-endian values. They are written
                                // back the same way when the record is saved.
                                playerRecords[n] = (record[pos++] & 0xff) << 24 | (record[pos++] & 0xff) << 16
                                        | (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                            }
                        }
                        if (gameMode == 9 && groupStage) {
                            // In the group stage, teams are ordered within groups of 4. For
                            // example, with 16 teams buildOrder runs on 0–4, 4–8, 8–12 and 12–16.
                            int groups = teamCount >> 2;
                            for (int group = 0; groups != group; group++) {
                                int start;
                                buildOrder(start = group << 2, start + 4);
                            }
                        } else if (gameMode == 8 || gameMode == 10) {
                            buildOrder(0, teamCount);
                            fromIntro = false;
                        }
                        // A group-stage cup goes to the group table view, state 32, instead of the
                        // bracket view.
                        if (nextState == 30 && groupStage) {
                            nextState = 32;
                        }
                        break;
                    }
                    case 24:
                        if (gameMode != 9) {
                            if (nextState == 27) {
                                cupIndex = 7;
                                nextState = 37;
                                homeListIndex = 0;
                            } else if (nextState == 28) {
                                cupIndex = 5;
                                nextState = 36;
                            }
                            currentRound = 0;
                        }
                        break;
                    case 26:
                        releaseData();
                        break;
                    case 29:
                        competitionImage = null;
                        break;
                    case 30:
                        trophyStrip = null;
                        break;
                    case 39:
                        if (nextState == 48) {
                            Assets.setPhase(3);
                            break;
                        }
                        if (nextState == 6 && gameMode > 7 && gameMode < 11) {
                            if (BitReader.nextInt(4) != 0) {
                                options[11][0] = 2;
                                break;
                            }
                            options[11][0] = 1;
                        }
                        break;
                    case 40:
                        setTextArea(0, SCREEN_HEIGHT);
                        options[4][0] = savedScheme;
                        break;
                    case 42:
                        setTextArea(0, SCREEN_HEIGHT);
                        break;
                    case 43:
                        if (nextState == 59) {
                            releaseMatchAssets();
                        }
                        break;
                    case 44:
                        if (nextState == 5) {
                            loadMenu(false);
                            break;
                        }
                        if (nextState == 60) {
                            Assets.resetMatch(true);
                            releaseMatchAssets();
                        }
                        break;
                    case 47:
                        if (nextState == 5) {
                            loadMenu(true);
                        }
                        break;
                    case 48:
                        // After a match, results are applied unless the move goes to 45 or 46.
                        if (nextState != 45 && nextState != 46) {
                            if (gameMode > 7 && gameMode < 11) {
                                if (gameMode == 9 && !groupStage) {
                                    // Knockout cup: the player's match is stored from
                                    // Assets.score, and the winner's win counter is incremented.
                                    // resultFlags bit 0 set means the player lost, and this sets
                                    // eliminated.
                                    teamStats[1] = (short) Assets.score[0];
                                    teamStats[(roundPairs[1] << 1) + 1] = (short) Assets.score[1];
                                    if ((Assets.resultFlags & 1) == 0) {
                                        teamStats[0]++;
                                    } else {
                                        teamStats[roundPairs[1] << 1]++;
                                        eliminated = true;
                                    }
                                    updatePlayerRecords();
                                    // The other pairings are resolved with simulateMatch. Each pair
                                    // is the two bytes at roundPairs[2*pair] and roundPairs[2*pair+1].
                                    // A tie counts as a win for the away side.
                                    for (int pair = 1; roundPairCount != pair; pair++) {
                                        byte home = roundPairs[pair << 1];
                                        byte away = roundPairs[(pair << 1) + 1];
                                        int[] result = simulateMatch(home, away);
                                        teamStats[(home << 1) + 1] = (short) result[0];
                                        teamStats[(away << 1) + 1] = (short) result[1];
                                        if (result[0] > result[1]) {
                                            teamStats[home << 1]++;
                                        } else {
                                            teamStats[away << 1]++;
                                        }
                                        addCounts(result, home, away);
                                    }
                                    if (!eliminated) {
                                        currentRound++;
                                    }
                                    sortCounts();
                                    prunePlayerRecords(false);
                                } else {
                                    recordResult(0, roundPairs[1] << 4, (short) Assets.score[0], (short) Assets.score[1]);
                                    updatePlayerRecords();
                                    for (int pair = 1; roundPairCount != pair; pair++) {
                                        byte home = roundPairs[pair << 1];
                                        byte away = roundPairs[(pair << 1) + 1];
                                        int[] result = simulateMatch(home, away);
                                        recordResult(home << 4, away << 4, (short) result[0], (short) result[1]);
                                        addCounts(result, home, away);
                                    }
                                    if (!groupStage) {
                                        buildOrder(0, teamCount);
                                    } else {
                                        int groups = teamCount >> 2;
                                        for (int group = 0; groups != group; group++) {
                                            int start;
                                            buildOrder(start = group << 2, start + 4);
                                        }
                                        // After round 3 of the group stage (currentRound 2), the
                                        // player is out when both of the top two order slots are
                                        // held by other teams.
                                        if (currentRound == 2 && tableOrder[0] != 0 && tableOrder[1] != 0) {
                                            eliminated = true;
                                        }
                                    }
                                    if (!eliminated) {
                                        currentRound++;
                                    }
                                    sortCounts();
                                    prunePlayerRecords(false);
                                }
                                // The tournament ends when the last round is reached. For mode 10
                                // it also needs upperDivision set and the player in first place.
                                if (currentRound == lastRound && (gameMode != 10 || upperDivision && tableOrder[0] == 0)) {
                                    deleteSaves(false);
                                    checkUnlocks(true);
                                } else if (eliminated) {
                                    nextState = 51;
                                    deleteSaves(false);
                                    checkUnlocks(false);
                                } else {
                                    returnState = nextState;
                                    nextState = 54;
                                    int extraCount;
                                    if (playerRecords == null) {
                                        extraCount = 0;
                                    } else {
                                        extraCount = playerRecords.length;
                                    }
                                    // Record size, computed the same way as the layout above. For
                                    // example, with 8 teams and no extras the header is 2 + 16 + 1
                                    // + 0 = 19 bytes. A knockout cup then adds 1 + 8, giving 28
                                    // bytes.
                                    int headerSize = 2 + (teamCount << 1) + 1 + (extraCount << 2);
                                    int size;
                                    int modeBit;
                                    String recordName;
                                    if (gameMode == 9) {
                                        if (groupStage) {
                                            size = headerSize + (1 + teamCount * 6);
                                        } else {
                                            size = headerSize + (1 + teamCount);
                                        }
                                        modeBit = 2;
                                        recordName = "cup";
                                    } else if (gameMode == 8) {
                                        size = headerSize + teamCount * 6;
                                        modeBit = 1;
                                        recordName = "lg";
                                    } else {
                                        size = headerSize + ((teamCount << 3) + 1);
                                        modeBit = 4;
                                        recordName = "ml";
                                    }
                                    byte[] record = new byte[size];
                                    // cupIndex is masked to a nibble and the difficulty is added
                                    // into the low nibble. This assumes the difficulty stays below
                                    // 16.
                                    record[0] = (byte) (((cupIndex & 0xf) << 4) + options[1][0]);
                                    record[1] = (byte) currentRound;
                                    int pos = 2;
                                    for (int t = 0; teamCount != t; t++) {
                                        record[pos++] = (byte) (entryValues[t * 3] >> 8 & 0xff);
                                        record[pos++] = (byte) entryValues[t * 3];
                                    }
                                    int end;
                                    if (gameMode == 9) {
                                        int cupPos = pos;
                                        if (groupStage) {
                                            record[cupPos++] = 15;
                                            end = writeStandings(record, cupPos);
                                        } else {
                                            record[cupPos++] = 0;
                                            for (int t = 0; teamCount != t; t++) {
                                                record[cupPos++] = (byte) teamStats[t << 1];
                                            }
                                            end = cupPos;
                                        }
                                        cupRecordSize = size;
                                    } else if (gameMode == 8) {
                                        end = writeStandings(record, pos);
                                        leagueRecordSize = size;
                                    } else {
                                        int leaguePos = pos;
                                        for (int t = 0; teamCount != t; t++) {
                                            record[leaguePos++] = (byte) (otherDivision[t] >> 8);
                                            record[leaguePos++] = (byte) otherDivision[t];
                                        }
                                        if (upperDivision) {
                                            record[leaguePos++] = 15;
                                        } else {
                                            record[leaguePos++] = 0;
                                        }
                                        end = writeStandings(record, leaguePos);
                                        mlRecordSize = size;
                                    }
                                    record[end++] = (byte) extraCount;
                                    for (int n = 0; extraCount != n; n++) {
                                        record[end++] = (byte) (playerRecords[n] >> 24);
                                        record[end++] = (byte) (playerRecords[n] >> 16 & 0xff);
                                        record[end++] = (byte) (playerRecords[n] >> 8 & 0xff);
                                        record[end++] = (byte) playerRecords[n];
                                    }
                                    // The mode's save bit is set and the config is saved after the
                                    // record. This way the bit only claims a record that was
                                    // written.
                                    savedCompetitions |= modeBit;
                                    saveRecord(recordName, record, size);
                                    saveConfig();
                                    checkUnlocks(false);
                                }
                                // Team names are reloaded here because the record save path does
                                // not keep teamNames in line with entryValues.
                                loadMenu(false);
                                openResource("/o");
                                loadData(0, 23037);
                                closeStream();
                                teamNames = new String[teamCount];
                                for (int t = 0; t < teamCount; t++) {
                                    teamNames[t] = readTeamName(entryValues[t * 3]);
                                }
                                releaseData();
                                break;
                            }
                            checkUnlocks(false);
                            loadMenu(false);
                        }
                        break;
                    case 49:
                        if (divisionChange) {
                            divisionChange = false;
                        }
                        competitionImage = null;
                        messageText = null;
                        currentState = previousState;
                        returnState = savedReturnState;
                        break;
                    case 50:
                        messageText = null;
                        currentState = previousState;
                        returnState = savedReturnState;
                        break;
                    case 51:
                        if (nextState == 52) {
                            int keepState;
                            // Moving from 51 to 52 starts the next leg. If upperDivision is set and the
                            // player is first, the state does not change.
                            if (upperDivision && 0 == tableOrder[0]) {
                                keepState = 1;
                            } else {
                                int base;
                                if (upperDivision) {
                                    base = 8;
                                } else {
                                    base = 0;
                                }
                                byte first = tableOrder[base];
                                byte second = tableOrder[base + 1];
                                int swapAll;
                                // If neither of the two top slots holds the player (slot value 0
                                // is the player), every team is swapped and upperDivision flips. Otherwise
                                // only the two top teams are swapped. The XOR applies this in one
                                // test.
                                if ((swapAll = 0 != first && 0 != second ? 0 : 1) != 0) {
                                    upperDivision = !upperDivision;
                                }
                                openResource("/o");
                                loadData(0, 23037);
                                closeStream();
                                int pos = 0;
                                for (int team = 0; team < teamCount; team++) {
                                    int current = entryValues[pos];
                                    // A team is replaced by its otherDivision entry, and the old id
                                    // goes back into otherDivision. Every team's order is reset and
                                    // the edges and extras are cleared for the new leg.
                                    if ((swapAll ^ (first != team && second != team ? 0 : 1)) != 0) {
                                        int swapped = otherDivision[team];
                                        entryValues[pos++] = swapped;
                                        entryValues[pos++] = resourceData[swapped];
                                        entryValues[pos++] = (resourceData[swapped + 113] & 0xff) << 16
                                                | (resourceData[swapped + 113 + 1] & 0xff) << 8
                                                | resourceData[swapped + 113 + 2] & 0xff;
                                        teamNames[team] = readTeamName(swapped);
                                        otherDivision[team] = current;
                                    } else {
                                        pos += 3;
                                    }
                                    tableOrder[team] = (byte) team;
                                }
                                releaseData();
                                currentRound = 0;
                                teamStats = new short[160];
                                playerRecords = null;
                                keepState = 0;
                            }
                            if (keepState == 0) {
                                nextState = 31;
                            }
                        }
                        break;
                    case 54:
                        currentState = previousState;
                        returnState = savedReturnState;
                        break;
                    case 55:
                        competitionImage = null;
                        break;
                    case 56:
                        if (nextState == 57) {
                            trophiesWon = 0;
                            featureFlags = 0;
                            if (options[1][0] == 4) {
                                options[1][0] = 1;
                            }
                            deleteSaves(true);
                        }
                        break;
                    case 59:
                        if (nextState == 5) {
                            loadMenu(true);
                        }
                        break;
                    case 60:
                        keyState = 0;
                        GameMidlet.resetSound();
                        break;
                    case 63:
                        if (returnState == 44) {
                            loadMenu(true);
                            returnState = -1;
                        }
                        break;
                    case 64:
                        disclaimerText = null;
                        break;
                    default:
                        break;
                }
                // previousState keeps the state that was just left. Back actions and entry checks
                // use it.
                previousState = currentState;
                // enter the new state
                switch (currentState = nextState) {
                    case 0:
                        initLanguageMenu();
                        break;
                    case 1:
                        initSoundMenu();
                        break;
                    case 2:
                        initControlsMenu();
                        break;
                    case 3: {
                        openResource("/i");
                        introLogoFade = buildImage(2445, 343);
                        introLogo = buildImage(2788, 659);
                        // Three fonts are built from resource "/i", each from a glyph table, a
                        // strip image and frame data. textFont stays the default font and is set
                        // active at the end.
                        buildLookup(textGlyphs, 3447, 123);
                        AnimatedSprite font = new AnimatedSprite(1, readBytes(3570, 492), null);
                        textFont = font;
                        Image fontImage = buildImage(4062, 1304);
                        font.images[0] = fontImage;
                        byte[] fontData = readBytes(5366, 428);
                        textFont.rectData[0] = fontData;
                        textFont.updateOffset(0);
                        buildLookup(titleGlyphs, 5794, 55);
                        font = new AnimatedSprite(1, readBytes(5849, 220), null);
                        titleFont = font;
                        fontImage = buildImage(6069, 1579);
                        font.images[0] = fontImage;
                        fontData = readBytes(7648, 212);
                        titleFont.rectData[0] = fontData;
                        titleFont.updateOffset(0);
                        buildLookup(headlineGlyphs, 7860, 42);
                        font = new AnimatedSprite(1, readBytes(7902, 168), null);
                        headlineFont = font;
                        fontImage = buildImage(8070, 1003);
                        font.images[0] = fontImage;
                        fontData = readBytes(9073, 164);
                        headlineFont.rectData[0] = fontData;
                        headlineFont.updateOffset(0);
                        setFontData(textFont, textGlyphs);
                        GameMidlet.loadSounds();
                        releaseData();
                        titleY = 14 + (titleFont.getHeightAt(0, 0) >> 1);
                        highTitleY = 8 + (titleFont.getHeightAt(0, 0) >> 1);
                        // the saved config is only used when it was written by this version
                        int versionHash = midlet.getAppProperty("MIDlet-Version").hashCode();
                        byte[] config = loadRecordBytes("cnf");
                        if (versionHash == ((config[0] & 0xff) << 24) + ((config[1] & 0xff) << 16)
                                + ((config[2] & 0xff) << 8) + (config[3] & 0xff)) {
                            setupDone = config[4];
                            languageIndex = config[5];
                            options[4][0] = (config[6] & 1) + 1;
                            options[5][0] = (config[6] >> 1 & 1) + 1;
                            options[3][0] = (config[6] >> 2 & 1) + 1;
                            options[1][0] = (config[6] >> 3 & 3) + 1;
                            options[0][0] = (config[6] >> 5 & 3) + 1;
                            trainingOffered = config[7];
                            featureFlags = ((config[8] & 0xff) << 16) + ((config[9] & 0xff) << 8) + (config[10] & 0xff);
                            savedCompetitions = config[11];
                            cupRecordSize = ((config[12] & 0xff) << 8) + (config[13] & 0xff);
                            leagueRecordSize = ((config[14] & 0xff) << 8) + (config[15] & 0xff);
                            mlRecordSize = ((config[16] & 0xff) << 8) + (config[17] & 0xff);
                            trophiesWon = (short) (((config[18] & 0xff) << 8) + (config[19] & 0xff));
                        } else {
                            // A missing or stale config resets the saved progress through
                            // deleteSaves(true).
                            deleteSaves(true);
                        }
                        // screenTimer starts at -1 so the fade in state 3 runs its frames 0 to 7.
                        screenTimer = -1;
                        break;
                    }
                    case 4:
                        GameMidlet.playSound(12, 1);
                        break;
                    case 5:
                        resetState();
                        break;
                    case 6:
                        loadStep = -1;
                        break;
                    case 11:
                        activeList = menuTables[10];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 12:
                        initDetailList();
                        break;
                    case 13:
                        activeList = menuTables[12];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 14:
                        activeList = menuTables[16];
                        textHeight = 0;
                        setMenu(-1, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 15:
                        if (previousState == 59) {
                            loadMatchAssets(false);
                        }
                        activeList = menuTables[14];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 16: {
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        int item = options[8][0];
                        setDetailText(options[8][item], 94);
                        setTextArea(91, 206);
                        break;
                    }
                    case 17:
                        setTopicText(options[10][0]);
                        selectedIndex = 0;
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        setTextArea(91, 206);
                        break;
                    case 18:
                        pageIndex = 0;
                        selectedIndex = 0;
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        startPageAt(0);
                        break;
                    case 19:
                    case 20:
                        entryCount = 0;
                        if (currentState == 20) {
                            detailIndex = 144;
                        } else {
                            detailIndex = 141;
                        }
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        break;
                    case 21:
                        midlet.notifyDestroyed();
                        break;
                    case 22:
                        if (cupIndex >= 0) {
                            activeList = menuTables[6];
                        } else {
                            activeList = menuTables[5];
                        }
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        if (cupIndex == -1) {
                            openResource("/k");
                            backgroundImage = buildImage(0, 3885);
                            releaseData();
                        }
                        break;
                    case 23: {
                        setModeTitle();
                        activeList = menuTables[2];
                        byte[] record;
                        if (gameMode == 9) {
                            record = loadRecordBytes("cup");
                        } else if (gameMode == 8) {
                            record = loadRecordBytes("lg");
                        } else {
                            record = loadRecordBytes("ml");
                        }
                        // In this view the high nibble of byte 0 picks the competition label in
                        // savedCupLabel and the low nibble picks the difficulty entry in savedDifficulty.
                        savedCup = (byte) ((record[0] & 0xf0) >> 4);
                        savedDifficulty = record[0] & 0xf;
                        currentRound = record[1] & 0xff;
                        if (gameMode == 9) {
                            if (savedCup == 1) {
                                savedCupLabel = 91;
                            }
                            if (savedCup == 2) {
                                savedCupLabel = 94;
                            }
                            if (savedCup == 3) {
                                savedCupLabel = 95;
                            }
                            if (savedCup == 4) {
                                savedCupLabel = 96;
                            }
                            if (savedCup == 5) {
                                savedCupLabel = 93;
                            }
                            if (savedCup == 6) {
                                savedCupLabel = 92;
                            }
                            if (savedCup == 7) {
                                savedCupLabel = 101;
                            }
                            if (savedCup == 8) {
                                savedCupLabel = 100;
                            }
                        } else if (gameMode == 8) {
                            if (savedCup == 1) {
                                savedCupLabel = 177;
                            } else if (savedCup == 2) {
                                savedCupLabel = 178;
                            } else if (savedCup == 3) {
                                savedCupLabel = 180;
                            } else if (savedCup == 4) {
                                savedCupLabel = 181;
                            } else {
                                savedCupLabel = 279;
                            }
                        } else if (savedCup == 7) {
                            savedCupLabel = 279;
                        } else {
                            savedCupLabel = 276;
                        }
                        if (gameMode == 9) {
                            activeList[0] = 211;
                            activeList[5] = 30;
                        } else {
                            activeList[0] = 212;
                            if (gameMode == 10 && currentRound == 9) {
                                activeList[5] = 51;
                            } else {
                                activeList[5] = 31;
                            }
                        }
                        setMenu(90, 4);
                        selectedIndex = 1;
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    }
                    case 24:
                        setModeTitle();
                        homeListIndex = -1;
                        activeList = menuTables[3];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 25:
                        setModeTitle();
                        activeList = menuTables[4];
                        setMenu(90, 4);
                        selectedIndex = 0;
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 26:
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        openResource("/o");
                        loadData(0, 23037);
                        closeStream();
                        openResource("/p");
                        loadArchive(0, 27962);
                        closeStream();
                        break;
                    case 27:
                    case 28:
                        homeListIndex = -1;
                        if (currentState == 28) {
                            activeList = menuTables[9];
                        } else {
                            activeList = menuTables[8];
                        }
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 29: {
                        leftKeyLabel = 258;
                        rightKeyLabel = 1;
                        loadCompetitionImage(false);
                        setTitle(labels[titleLabel], 2);
                        initGameState();
                        entryValues[0] = matchTeams[0][0];
                        entryValues[1] = matchTeams[0][1];
                        entryValues[2] = matchTeams[0][3];
                        (teamNames = new String[teamCount])[0] = matchTeamNames[1];
                        openResource("/m");
                        loadData(1336, 642);
                        closeStream();
                        int poolSize;
                        int[] pool;
                        // The opponent pool comes from resourceData groups. Each group starts
                        // with a count byte at groupOffsets[g], followed by 2-byte team ids.
                        if (options[14][0] == 1) {
                            if (cupIndex != 6 && cupIndex != 5) {
                                pool = new int[poolSize = resourceData[groupOffsets[homeListIndex]]];
                                int pos = groupOffsets[homeListIndex] + 1;
                                for (int n = 0; n < poolSize; n++) {
                                    pool[n] = (resourceData[pos++] & 0xff) << 8 | resourceData[pos++] & 0xff;
                                }
                            } else {
                                // Cup indexes 5 and 6 pool groups 1 to 4 together. groupEnd moves
                                // pos to the next group's first id when the current group runs
                                // out.
                                pool = new int[poolSize = resourceData[groupOffsets[2]] + resourceData[groupOffsets[1]]
                                        + resourceData[groupOffsets[3]] + resourceData[groupOffsets[4]]];
                                int group = 1;
                                int pos = 0;
                                int groupEnd = 0;
                                for (int n = 0; n < poolSize; n++) {
                                    if (n >= groupEnd) {
                                        pos = groupOffsets[group] + 1;
                                        groupEnd += resourceData[groupOffsets[group++]];
                                    }
                                    pool[n] = (resourceData[pos++] & 0xff) << 8 | resourceData[pos++] & 0xff;
                                }
                            }
                            if (gameMode == 10) {
                                // Mode 10 also fills otherDivision with random distinct opponents,
                                // drawn from the same pool. Used picks are set to -1.
                                for (int slot = teamCount; slot-- > 0;) {
                                    int pick;
                                    int team;
                                    do {
                                        pick = BitReader.nextInt(poolSize);
                                    } while ((team = pool[pick]) == -1 || team == entryValues[0]);
                                    otherDivision[slot] = team;
                                    pool[pick] = -1;
                                }
                            }
                        } else {
                            int pos = 0;
                            int group = 1;
                            int step = 0;
                            pool = new int[poolSize = teamCount - 1];
                            if (gameMode != 10) {
                                if (cupIndex != 6 && cupIndex != 5) {
                                    byte count = resourceData[groupOffsets[homeListIndex]];
                                    pos = groupOffsets[homeListIndex] + 1;
                                    // If a group lists more teams than teamCount, the fixed list
                                    // that follows the count block is used instead.
                                    if (count > teamCount) {
                                        pos += count << 1;
                                    }
                                }
                                for (int n = 0; n < poolSize; n++) {
                                    int team;
                                    do {
                                        if (cupIndex == 6 || cupIndex == 5) {
                                            if (step <= 0) {
                                                pos = groupOffsets[group] + 1 + (resourceData[groupOffsets[group++]] << 1);
                                                step = teamCount >> 2;
                                            }
                                            step--;
                                        }
                                    } while ((team = (resourceData[pos++] & 0xff) << 8
                                            | resourceData[pos++] & 0xff) == entryValues[0]);
                                    pool[n] = team;
                                }
                            } else {
                                if (cupIndex != 5) {
                                    pos = groupOffsets[homeListIndex] + 1 + (resourceData[groupOffsets[homeListIndex]] << 1);
                                }
                                for (int n = 0; n < (teamCount << 1) - 1; n++) {
                                    int team;
                                    do {
                                        if (cupIndex == 5) {
                                            pos = groupOffsets[group] + 1 + (resourceData[groupOffsets[group]] << 1)
                                                    + (step << 1);
                                            if (++group >= 4) {
                                                group = 1;
                                                step++;
                                            }
                                        }
                                    } while ((team = (resourceData[pos++] & 0xff) << 8
                                            | resourceData[pos++] & 0xff) == entryValues[0]);
                                    if (n < teamCount) {
                                        otherDivision[n] = team;
                                    } else {
                                        pool[n - teamCount] = team;
                                    }
                                }
                            }
                        }
                        openResource("/o");
                        loadData(0, 23037);
                        closeStream();
                        // fill the remaining slots with random, distinct opponents
                        for (int slot = teamCount; slot-- > 1;) {
                            int pick;
                            int team;
                            do {
                                pick = BitReader.nextInt(poolSize);
                            } while ((team = pool[pick]) == -1 || team == entryValues[0]);
                            entryValues[slot * 3] = team;
                            entryValues[slot * 3 + 1] = resourceData[team];
                            entryValues[slot * 3 + 2] = (resourceData[team + 113] & 0xff) << 16
                                    | (resourceData[team + 113 + 1] & 0xff) << 8
                                    | resourceData[team + 113 + 2] & 0xff;
                            teamNames[slot] = readTeamName(team);
                            pool[pick] = -1;
                        }
                        releaseData();
                        break;
                    }
                    case 30:
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        openResource("/k");
                        trophyStrip = buildImage(5126, 1696);
                        releaseData();
                        break;
                    case 31:
                        firstRow = 0;
                        rightKeyLabel = 1;
                        if (gameMode == 10 && currentRound == 9 && roundPairCount == 0) {
                            leftKeyLabel = -1;
                            break;
                        }
                        leftKeyLabel = 213;
                        break;
                    case 32:
                        selectedIndex = 0;
                        firstRow = 0;
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 33:
                        if (currentRound != lastRound && !eliminated) {
                            leftKeyLabel = 213;
                        } else {
                            leftKeyLabel = -1;
                        }
                        if (previousState != 48) {
                            if (currentRound != lastRound) {
                                if (gameMode == 9) {
                                    int groupSize;
                                    if (groupStage) {
                                        roundPairCount = teamCount >> 1;
                                        groupSize = -1;
                                    } else {
                                        // Knockout round sizes. For example, with lastRound 4 and
                                        // currentRound 1, roundsLeft is 2, so 4 pairs remain.
                                        int roundsLeft = lastRound - currentRound - 1;
                                        int span;
                                        if (cupIndex < 6) {
                                            span = 1 << currentRound + 1;
                                        } else {
                                            span = 1 << currentRound - 3 + 1;
                                        }
                                        roundPairCount = (byte) (1 << roundsLeft);
                                        groupSize = span;
                                    }
                                    roundPairs = new byte[roundPairCount << 1];
                                    if (!groupStage) {
                                        int length;
                                        byte[] pairs = new byte[length = roundPairCount << 1];
                                        int wins;
                                        if (cupIndex > 5) {
                                            wins = currentRound - 3;
                                        } else {
                                            wins = currentRound;
                                        }
                                        int start = 0;
                                        int count = 0;
                                        while (length != count) {
                                            for (int n = 0; groupSize != n; n++) {
                                                int team = start + n;
                                                // Teams still in are those whose win count equals
                                                // the number of rounds played. Once the player is
                                                // out (eliminated), a count of at least that value is
                                                // accepted.
                                                if (!eliminated && teamStats[team << 1] == wins
                                                        || eliminated && teamStats[team << 1] >= wins) {
                                                    pairs[count] = (byte) team;
                                                    count++;
                                                }
                                            }
                                            start += groupSize;
                                        }
                                        roundPairs = pairs;
                                    } else {
                                        int groups = roundPairCount >> 1;
                                        byte[] pairs = new byte[roundPairCount << 1];
                                        System.arraycopy(buildPairings(2), 0, pairs, 0, 4);
                                        for (int group = 1; groups != group; group++) {
                                            for (int n = 0; 4 != n; n++) {
                                                // Group pairings for one group of 4 are copied to
                                                // every group with an offset. For example, pair byte
                                                // 1 becomes 5 in group 1.
                                                pairs[(group << 2) + n] = (byte) (pairs[n] + (group << 2));
                                            }
                                        }
                                        roundPairs = pairs;
                                    }
                                } else {
                                    if (gameMode == 8) {
                                        roundPairCount = 10;
                                    } else {
                                        roundPairCount = 5;
                                    }
                                    roundPairs = new byte[roundPairCount << 1];
                                    roundPairs = buildPairings(roundPairCount);
                                }
                            }
                            rightKeyLabel = 1;
                        } else {
                            rightKeyLabel = -1;
                        }
                        firstRow = 0;
                        break;
                    case 36:
                        setupSelection();
                        break;
                    case 37: {
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        selectedIndex = 0;
                        if (matchTeams[0] != null) {
                            if (matchTeams[1] != null) {
                                matchTeams[1] = null;
                                awayIcon = null;
                                if (gameMode == 34) {
                                    selectedIndex = homePick;
                                    homePick = -1;
                                    matchTeams[0] = null;
                                    homeIcon = null;
                                } else {
                                    selectedIndex = awayPick;
                                }
                                awayPick = -1;
                            } else if (awayListIndex == -1) {
                                selectedIndex = homePick;
                                homePick = -1;
                                matchTeams[0] = null;
                                homeIcon = null;
                            }
                        }
                        if (homePick == -1) {
                            titleLabel = 254;
                            loadTeamList(homeListIndex);
                        } else if (awayPick == -1) {
                            titleLabel = 253;
                            loadTeamList(awayListIndex);
                        }
                        // The grid shows 8 badges per row and at most 4 rows, which is 32 items.
                        // For example, 20 items give 3 rows.
                        gridRows = itemCount / 8;
                        if (itemCount % 8 != 0) {
                            gridRows++;
                        }
                        int pages;
                        if (demoMode) {
                            pages = 1;
                        } else {
                            pages = gridRows;
                        }
                        if (pages > 4) {
                            // firstRow is aligned to the selected item's row and clamped so that a
                            // full 4-row page stays on screen.
                            if ((firstRow = selectedIndex - (selectedIndex & 7)) / 8 + 4 > pages) {
                                firstRow = pages - 4 << 3;
                            }
                        } else {
                            firstRow = 0;
                        }
                        if ((endRow = firstRow + 32) > itemCount) {
                            endRow = itemCount;
                        }
                        break;
                    }
                    case 38:
                        if (squads == null) {
                            loadPlayers(true);
                            homeFormation = loadFormation(0);
                            awayFormation = loadFormation(1);
                            kitPair = 0;
                            homeSlot = 0;
                            awaySlot = 1;
                        }
                        if (homeKitImages == null) {
                            openResource("/o");
                            homeKitImages = new Image[4];
                            awayKitImages = new Image[4];
                            archiveData = new byte[132];
                            // Kit records are read in increasing order from the open stream. The
                            // lower index is read first, and the same team is read only once.
                            int home = matchTeams[0][0] + 1;
                            int away = matchTeams[1][0] + 1;
                            if (home >= away) {
                                System.arraycopy(readBytes(away, 66), 0, archiveData, 66, 66);
                                if (away == home) {
                                    System.arraycopy(archiveData, 66, archiveData, 0, 66);
                                } else {
                                    System.arraycopy(readBytes(home, 66), 0, archiveData, 0, 66);
                                }
                            } else {
                                System.arraycopy(readBytes(home, 66), 0, archiveData, 0, 66);
                                System.arraycopy(readBytes(away, 66), 0, archiveData, 66, 66);
                            }
                            closeStream();
                            openResource("/q");
                            loadData(0, 686);
                            homeKitImages[0] = copyImage(59, 0, 33);
                            homeKitImages[1] = copyImage(59, 33, 33);
                            awayKitImages[0] = copyImage(59, 66, 33);
                            awayKitImages[1] = copyImage(59, 99, 33);
                            loadData(686, 249);
                            homeKitImages[2] = copyImage(50, 0, 27);
                            homeKitImages[3] = copyImage(50, 33, 27);
                            awayKitImages[2] = copyImage(50, 66, 27);
                            awayKitImages[3] = copyImage(50, 99, 27);
                            releaseData();
                        }
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 39:
                        initPreMatchMenu();
                        break;
                    case 40:
                        activeList = menuTables[13];
                        savedScheme = options[4][0];
                        selectedIndex = 0;
                        entryCount = 2;
                        pageIndex = 0;
                        setControlsText(options[6][0], options[4][0]);
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        setTextArea(99, 198);
                        break;
                    case 41:
                        selectedIndex = 0;
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        firstRow = 0;
                        endRow = 14;
                        dragSource = -1;
                        accentColor = 8766418;
                        detailView = false;
                        break;
                    case 42:
                        initFormationList();
                        break;
                    case 43:
                        if (previousState == 59) {
                            loadMatchAssets(true);
                        }
                        activeList = menuTables[19];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 44:
                        if (previousState == 60 || previousState == 63) {
                            loadMatchAssets(true);
                        }
                        (activeList = menuTables[20])[0] = resumeLabel;
                        setMenu(90, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = -1;
                        break;
                    case 45:
                        if (previousState == 60) {
                            if (gameMode != 35 && (Assets.resultFlags & 2) == 0) {
                                if ((Assets.resultFlags & 3) == 0) {
                                    GameMidlet.playSound(2, 1);
                                } else {
                                    GameMidlet.playSound(3, 1);
                                }
                            }
                            loadMatchAssets(true);
                            leftKeyLabel = 213;
                            rightKeyLabel = -1;
                            break;
                        }
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        break;
                    case 46:
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        firstRow = 0;
                        break;
                    case 47: {
                        (activeList = menuTables[27])[2] = previousState;
                        String text;
                        if (!demoMode && (gameMode != 34 || matchAfterTraining) && gameMode != 35) {
                            if (cupIndex == -1) {
                                // The '*' (42) characters in label 249 mark optional parts. Text
                                // after the last one is dropped for cupIndex -1, and text after
                                // the first one is dropped in demo or friendly modes.
                                text = labels[249].substring(0, labels[249].lastIndexOf(42)).replace('*', ' ');
                            } else {
                                text = labels[249].replace('*', ' ');
                            }
                        } else {
                            text = labels[249].substring(0, labels[249].indexOf(42));
                        }
                        textHeight = measureLines(text, '|') + 10;
                        if (previousState != 59) {
                            setMenu(90 + textHeight + 2, 1);
                        } else {
                            setMenu(-1, 1);
                            listTop += textHeight >> 1;
                        }
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    }
                    case 48:
                        if (previousState == 60) {
                            loadMatchAssets(true);
                        }
                        if (gameMode == 7) {
                            activeList = menuTables[22];
                        } else if (gameMode == 35) {
                            activeList = menuTables[23];
                        } else {
                            activeList = menuTables[21];
                            if (gameMode > 7 && gameMode < 11) {
                                if (gameMode == 9) {
                                    activeList[0] = 148;
                                } else {
                                    activeList[0] = 149;
                                }
                                if (currentRound < lastRound - 1) {
                                    activeList[2] = 33;
                                } else {
                                    activeList[2] = 51;
                                }
                                fromIntro = false;
                            } else {
                                activeList[0] = 230;
                                activeList[2] = 6;
                            }
                        }
                        setMenu(90, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = -1;
                        break;
                    case 49:
                        GameMidlet.playSound(4, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = -1;
                        pageIndex = 0;
                        setTitle(labels[titleLabel], 2);
                        loadCompetitionImage(true);
                        break;
                    case 50:
                        GameMidlet.playSound(4, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = -1;
                        pageIndex = 0;
                        break;
                    case 51:
                        initLevelMenu();
                        break;
                    case 53:
                        activeList = menuTables[1];
                        textHeight = measureLines(labels[292], '|') + 10;
                        setMenu(90 + textHeight + 2, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 54:
                        screenTimer = 27;
                        break;
                    case 55:
                        leftKeyLabel = -1;
                        rightKeyLabel = 1;
                        pageIndex = 0;
                        loadTrophyRoomImage();
                        break;
                    case 56:
                        activeList = menuTables[25];
                        textHeight = measureLines(labels[246], '|') + 10;
                        setMenu(90 + textHeight + 2, 1);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 57:
                        screenTimer = 27;
                        break;
                    case 58:
                        activeList = menuTables[26];
                        setMenu(90, 4);
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        break;
                    case 59:
                        selectedIndex = 0;
                        textHeight = 0;
                        initPauseMenu();
                        leftKeyLabel = 213;
                        rightKeyLabel = 1;
                        frameRate = 18;
                        break;
                    case 60:
                        frameRate = 18;
                        break;
                    case 61:
                        frameRate = 18;
                        break;
                    case 62:
                        saveConfig();
                        break;
                    case 63:
                        rightKeyLabel = 300;
                        if (previousState == 5) {
                            leftKeyLabel = 270;
                            break;
                        }
                        if (previousState == 4) {
                            leftKeyLabel = 213;
                            break;
                        }
                        leftKeyLabel = 142;
                        break;
                    case 64:
                        initDisclaimer();
                        break;
                    default:
                        break;
                }
            }
            // run the current state
            switch (currentState) {
                case 0:
                    drawTitleScreen();
                    drawListPanel(28 + selectedIndex);
                    graphics.drawRegion(softKeyImage, 0, 0, 55, 15, 2, 0, SCREEN_HEIGHT, 36);
                    drawText("OK", 5, 318, 36);
                    drawMenuRows();
                    if ((keyState & 0x201) != 0) {
                        labels = loadStrings((char) (48 + selectedIndex), 317);
                        languageIndex = (byte) selectedIndex;
                        nextState = 2;
                        break;
                    }
                    updateCursor();
                    break;
                case 1:
                    drawTitleScreen();
                    drawListPanel(261);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        options[2][0] = selectedIndex + 1;
                        nextState = 4;
                        break;
                    }
                    updateCursor();
                    break;
                case 2:
                    drawTitleScreen();
                    drawListPanel(48);
                    drawWrappedText(labels[45], '|', 120, 190, 17);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        options[4][0] = selectedIndex + 1;
                        nextState = 1;
                        break;
                    }
                    updateCursor();
                    break;
                case 3:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    // fade the logo in from white
                    if (++screenTimer < 8) {
                        // Fades from white to backgroundRgb in steps of 1/8. For example, with a
                        // channel of 0 and screenTimer 4, the value is 255 - 127 = 128.
                        int red = 255 - ((255 - backgroundRgb[0]) * screenTimer >> 3);
                        int green = 255 - ((255 - backgroundRgb[1]) * screenTimer >> 3);
                        int blue = 255 - ((255 - backgroundRgb[2]) * screenTimer >> 3);
                        graphics.setColor(red, green, blue);
                        graphics.fillRect(45, 143, 162, 34);
                        graphics.drawImage(introLogoFade, 45, 160, 6);
                        break;
                    }
                    graphics.drawImage(introLogo, 45, 160, 6);
                    if (screenTimer >= 0) {
                        if (setupDone == 1) {
                            labels = loadStrings((char) (48 + languageIndex), 317);
                            nextState = 1;
                            break;
                        }
                        nextState = 0;
                    }
                    break;
                case 4:
                    drawTitleScreen();
                    if (demoMode) {
                        drawText(labels[135], 226, 10, 24);
                    }
                    graphics.drawImage(titleLogo, 120, 90, 17);
                    if (frameNumber % 18 < 9) {
                        drawText(labels[240], 120, 200, 17);
                    }
                    drawWrappedText(defaultLabels[18], '|', 120, 310, 33);
                    if (keyState != 0) {
                        nextState = 5;
                    }
                    break;
                case 5:
                    drawBackground();
                    drawScreenTitle(198, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (demoMode && linkUrl != null && pendingAction == 1 && activeList[selectedIndex * 3] == 140) {
                        try {
                            midlet.platformRequest(linkUrl);
                            break;
                        } catch (Throwable e) {
                            System.err.println(new StringBuffer()
                                    .append("Error while trying to connect on the web browser:").append(e.toString())
                                    .toString());
                            break;
                        }
                    }
                    if (altVersion && secondaryUrl != null && pendingAction == 1 && activeList[selectedIndex * 3] == 143) {
                        try {
                            midlet.platformRequest(secondaryUrl);
                            break;
                        } catch (Throwable e) {
                            System.err.println(new StringBuffer()
                                    .append("Error while trying to connect on the web browser:").append(e.toString())
                                    .toString());
                            break;
                        }
                    }
                    updateCursor();
                    break;
                case 6: {
                    // one loading step per frame
                    switch (loadStep) {
                        case 0:
                            GameMidlet.stopAllSounds();
                            break;
                        case 1:
                            setupMatchTeams();
                            break;
                        case 2:
                            radarImage = null;
                            teamIconStrip = null;
                            demoShade = null;
                            stripeImage = null;
                            borderImage = null;
                            groupStrip = null;
                            competitionImage = null;
                            homeKitImages = null;
                            awayKitImages = null;
                            activeList = null;
                            currentOptions = null;
                            teamList = null;
                            teamNames = null;
                            creditNames = null;
                            defaultLabels = null;
                            releaseMenuImages();
                            break;
                        case 3:
                            Assets.initEngine();
                            break;
                        case 4:
                            Assets.initPlayers(false);
                            break;
                        case 5:
                            Assets.initTeams();
                            break;
                        case 6:
                            Assets.initBall();
                            break;
                        case 7:
                            Assets.initCamera();
                            break;
                        case 8:
                            Assets.initPitch();
                            break;
                        case 9:
                            Assets.initSprites();
                            break;
                        case 10:
                            Assets.initAnimations();
                            break;
                        case 11:
                            MatchAi.init();
                            break;
                        case 12:
                            openResource("/v");
                            Assets.loadGraphics();
                            break;
                        case 13:
                            (Assets.playerImages = new Image[3])[2] = buildImage(1622, 5315);
                            loadArchive(6937, 12);
                            Assets.playerImages[1] = copyImage(44, 0, 6);
                            Assets.playerImages[0] = copyImage(44, 6, 6);
                            Assets.playerFrames = readBytes(6949, 2808);
                            (Assets.keeperImages = new Image[3])[2] = buildImage(9757, 110);
                            loadArchive(9867, 6);
                            Assets.keeperImages[1] = copyImage(44, 0, 3);
                            Assets.keeperImages[0] = copyImage(44, 3, 3);
                            Assets.keeperFrames = readBytes(9873, 36);
                            Assets.kitImages = new Image[3];
                            Assets.kitFrames = new byte[3][];
                            Assets.kitImages[2] = buildImage(9909, 8490);
                            Assets.kitFrames[2] = readBytes(18399, 1124);
                            break;
                        case 14: {
                            // Each kit slot uses 3 bits of a 4-bit field. Times 6, this selects
                            // two RGB triples. If the away colour matches the home colour, the
                            // away side uses its other kit slot.
                            int homeColor = (matchTeams[0][4] >> (homeSlot << 2) & 7) * 6;
                            int awayColor;
                            if ((awayColor = (matchTeams[1][4] >> (awaySlot << 2) & 7) * 6) == homeColor) {
                                awayColor = (matchTeams[1][4] >> (1 - awaySlot << 2) & 7) * 6;
                            }
                            loadArchive(19523, 48);
                            Assets.kitColors[0] = (archiveData[homeColor] & 0xff) << 16
                                    | (archiveData[homeColor + 1] & 0xff) << 8 | archiveData[homeColor + 2] & 0xff;
                            Assets.kitColors[1] = (archiveData[homeColor + 3] & 0xff) << 16
                                    | (archiveData[homeColor + 4] & 0xff) << 8 | archiveData[homeColor + 5] & 0xff;
                            Assets.kitColors[2] = (archiveData[awayColor] & 0xff) << 16
                                    | (archiveData[awayColor + 1] & 0xff) << 8 | archiveData[awayColor + 2] & 0xff;
                            Assets.kitColors[3] = (archiveData[awayColor + 3] & 0xff) << 16
                                    | (archiveData[awayColor + 4] & 0xff) << 8 | archiveData[awayColor + 5] & 0xff;
                            releaseData();
                            break;
                        }
                        case 15: {
                            openResource("/n");
                            logoImage = buildImage(4474, 2891);
                            Assets.loadKitImages();
                            releaseData();
                            openResource("/o");
                            byte[] kits = new byte[66];
                            int home = matchTeams[0][0] + 1 + homeSlot * 33;
                            int away = matchTeams[1][0] + 1 + awaySlot * 33;
                            // readResource is called in increasing offset order in every branch.
                            // Kit colour data is read at offset team + 67, placed by position
                            // among the kit reads.
                            if (matchTeams[0][0] == matchTeams[1][0]) {
                                if (home >= away) {
                                    System.arraycopy(readBytes(away, 33), 0, kits, 33, 33);
                                    if (home == away) {
                                        System.arraycopy(kits, 33, kits, 0, 33);
                                    } else {
                                        System.arraycopy(readBytes(home, 33), 0, kits, 0, 33);
                                    }
                                } else {
                                    System.arraycopy(readBytes(home, 33), 0, kits, 0, 33);
                                    System.arraycopy(readBytes(away, 33), 0, kits, 33, 33);
                                }
                                loadArchive(matchTeams[0][0] + 67, 45);
                            } else if (matchTeams[0][0] > matchTeams[1][0]) {
                                System.arraycopy(readBytes(away, 33), 0, kits, 33, 33);
                                System.arraycopy(readBytes(home, 33), 0, kits, 0, 33);
                                loadArchive(matchTeams[0][0] + 67, 45);
                            } else {
                                System.arraycopy(readBytes(home, 33), 0, kits, 0, 33);
                                loadArchive(matchTeams[0][0] + 67, 45);
                                System.arraycopy(readBytes(away, 33), 0, kits, 33, 33);
                            }
                            closeStream();
                            openResource("/q");
                            // The first 9 bytes of each kit record are copied into the palette.
                            // Home goes to indices 0–8 and away to 9–17.
                            System.arraycopy(kits, 0, KitPalette.colors, 0, 9);
                            System.arraycopy(kits, 33, KitPalette.colors, 9, 9);
                            int skin = matchTeams[0][3] >> 20 & 3;
                            loadData(Assets.skinResources[skin][0], Assets.skinResources[skin][1]);
                            System.arraycopy(archiveData, 0, resourceData, 44, 45);
                            Assets.skinImage = createImageWithCrc(89);
                            archiveData = kits;
                            loadData(3937, 11867);
                            Assets.kitImages[0] = copyImage(47, 0, 33);
                            Assets.kitImages[1] = copyImage(47, 33, 33);
                            Assets.kitFrames[0] = readBytes(15804, 1440);
                            Assets.kitFrames[1] = Assets.kitFrames[0];
                            releaseData();
                            break;
                        }
                        case 16:
                            resetFootballers();
                            break;
                        case 17:
                            Assets.initField();
                            break;
                        case 18:
                            new KitPalette();
                            break;
                        case 19:
                            Assets.initControls();
                            break;
                        case 20:
                            Assets.initHud();
                            break;
                        case 21:
                            Assets.initReplay();
                            break;
                        case 22:
                            Assets.initRules();
                            break;
                        case 23:
                            Assets.setPhase(0);
                            break;
                        case 24:
                            Assets.initReferee();
                            break;
                        case 25:
                            Assets.startMatch();
                            keyMask = 0;
                            nextState = 60;
                            break;
                        default:
                            break;
                    }
                    loadStep++;
                    drawBackground();
                    drawText(labels[196], 120, 157, 33);
                    graphics.setColor(9212556);
                    graphics.fillRect(24, 163, 192, 12);
                    graphics.setColor(3951164);
                    graphics.fillRect(25, 164, 190, 10);
                    graphics.setColor(6587028);
                    graphics.drawRect(28, 166, 183, 5);
                    graphics.setColor(13932036);
                    // The progress bar grows 7 pixels per step. 26 steps give 182 pixels, inside
                    // the 183-pixel frame.
                    graphics.fillRect(29, 167, loadStep * 7, 4);
                    break;
                }
                case 11:
                    drawBackground();
                    drawScreenTitle(291, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 5;
                        break;
                    }
                    updateCursor();
                    break;
                case 12:
                    drawBackground();
                    drawScreenTitle(291, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (gameMode == 34) {
                            nextState = 37;
                            break;
                        }
                        nextState = 38;
                        break;
                    }
                    if (pendingAction == 1) {
                        nextState = 6;
                        break;
                    }
                    updateCursor();
                    break;
                case 13:
                    drawBackground();
                    drawScreenTitle(223, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(true);
                    if (pendingAction == 2) {
                        nextState = 5;
                        break;
                    }
                    updateCursor();
                    break;
                case 14:
                    Assets.draw();
                    drawListPanel(223);
                    drawMenuRows();
                    drawSoftKeys(true);
                    updateCursor();
                    break;
                case 15:
                    drawBackground();
                    drawScreenTitle(154, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (Assets.paused) {
                            nextState = 59;
                            break;
                        }
                        nextState = 5;
                        break;
                    }
                    updateCursor();
                    break;
                case 16: {
                    int item = options[7][0];
                    drawBackground();
                    drawScreenTitle(138, highTitleY);
                    drawPanel(0, 67, 20, SCREEN_WIDTH, 2);
                    drawText(labels[options[7][item]], 120, 77, 3);
                    drawOptionArrows(0, 47, 185, 77);
                    drawDetailText(90, 208);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = previousState;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            // Option value lists start at index 1, because index 0 stores the
                            // current choice. Stepping wraps between 1 and length - 1.
                            if (--item == 0) {
                                item = options[7].length - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            item++;
                            if (item > options[7].length - 1) {
                                item = 1;
                            }
                        }
                        options[7][0] = item;
                        options[8][0] = item;
                        setDetailText(options[8][item], 94);
                        break;
                    }
                    scrollText();
                    break;
                }
                case 17: {
                    int item = options[9][0];
                    drawBackground();
                    drawScreenTitle(165, highTitleY);
                    drawPanel(0, 67, 20, SCREEN_WIDTH, 2);
                    drawText(labels[options[9][item]], 120, 77, 3);
                    drawOptionArrows(0, 47, 185, 77);
                    switch (detailIndex) {
                        case 158: {
                            drawDetailBox(90, 208);
                            graphics.setClip(10, 94, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, 94, 20);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            drawText(labels[158], 25, 94, 20);
                            int secondY = 102 + lineHeight;
                            graphics.setClip(10, secondY, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, secondY - 6, 20);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            drawText(labels[159], 25, secondY, 20);
                            int thirdY = secondY + (8 + lineHeight);
                            graphics.setClip(10, thirdY, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, thirdY - 12, 20);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            drawText(labels[160], 25, thirdY, 20);
                            break;
                        }
                        case 162: {
                            drawDetailBox(90, 208);
                            drawWrappedText(labels[162], '|', 10, detailY, 20);
                            int secondY = detailY + measureLines(labels[162], '|') + 16;
                            drawWrappedText(labels[163], '|', 25, secondY, 20);
                            int thirdY = secondY + measureLines(labels[163], '|') + 16;
                            drawWrappedText(labels[164], '|', 25, thirdY, 20);
                            graphics.setClip(0, clipTop, SCREEN_WIDTH, clipHeight);
                            Assets.drawCursorIcon(12, secondY + 2);
                            Assets.drawPlayerIcon(12, thirdY + 2, 0);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            break;
                        }
                        default:
                            drawDetailText(90, 208);
                            break;
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = previousState;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            if (--item == 0) {
                                item = options[9].length - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            item++;
                            if (item > options[9].length - 1) {
                                item = 1;
                            }
                        }
                        options[9][0] = item;
                        options[10][0] = item;
                        setTopicText(item);
                        break;
                    }
                    scrollText();
                    break;
                }
                case 18:
                    drawAbout();
                    break;
                case 19:
                case 20:
                    graphics.setColor(16711680);
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    if (currentState == 20) {
                        drawScreenTitle(143, titleY);
                    } else {
                        drawScreenTitle(140, titleY);
                    }
                    drawWrappedText(labels[detailIndex], '|', 120, 90, 17);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = previousState;
                    }
                    break;
                case 22:
                    drawBackground();
                    drawScreenTitle(139, titleY);
                    drawSlider(90, 240);
                    if (cupIndex == -1) {
                        int top = listTop + (entryCount - 1) * 15 + 15 + 3;
                        graphics.setColor(13948852);
                        graphics.fillRect(0, top, SCREEN_WIDTH, 52);
                        graphics.setClip(84, top + 5, 71, 42);
                        graphics.drawImage(backgroundImage, 84, top + 5 - (options[13][0] - 1) * 42, 20);
                        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        drawHorizontalRule(0, top + 52, SCREEN_WIDTH);
                    }
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        if (cupIndex >= 0) {
                            nextState = 24;
                            break;
                        }
                        nextState = 36;
                        break;
                    }
                    if (pendingAction == 2) {
                        if (cupIndex >= 0 && (gameMode == 9 && (savedCompetitions & 2) != 0 || gameMode == 8 && (savedCompetitions & 1) != 0
                                || gameMode == 10 && (savedCompetitions & 4) != 0)) {
                            nextState = 23;
                            break;
                        }
                        nextState = 5;
                        break;
                    }
                    updateCursor();
                    break;
                case 23: {
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawSlider(90, 240);
                    String info;
                    if (selectedIndex == 1) {
                        int difficulty = options[1][savedDifficulty];
                        info = new StringBuffer().append(labels[savedCupLabel]).append(" - ").append(labels[105]).append(' ')
                                .append(String.valueOf(currentRound + 1)).append('|').append(labels[110]).append(": ")
                                .append(labels[difficulty]).toString();
                    } else {
                        info = labels[210];
                    }
                    textHeight = measureLines(info, '|') + 10;
                    graphics.setColor(10725237);
                    graphics.fillRect(0, 170, SCREEN_WIDTH, textHeight);
                    drawWrappedText(info, '|', 120, 175, 17);
                    drawHorizontalRule(0, 167, SCREEN_WIDTH);
                    drawHorizontalRule(0, 170 + textHeight, SCREEN_WIDTH);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 5;
                        break;
                    }
                    updateCursor();
                    break;
                }
                case 24:
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 22;
                        break;
                    }
                    updateCursor();
                    break;
                case 25:
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (gameMode != 9) {
                            nextState = 31;
                            break;
                        }
                        if (groupStage) {
                            nextState = 32;
                            break;
                        }
                        nextState = 30;
                        break;
                    }
                    updateCursor();
                    break;
                case 26:
                    drawRankings();
                    break;
                case 27:
                case 28:
                    drawBackground();
                    drawScreenTitle(251, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 24;
                        break;
                    }
                    if (pendingAction == 1) {
                        cupIndex = (byte) activeList[selectedIndex * 3 + 2];
                        titleLabel = activeList[selectedIndex * 3];
                        int captain;
                        switch (cupIndex) {
                            case 1:
                                captain = 1;
                                break;
                            case 2:
                                captain = 2;
                                break;
                            case 3:
                                captain = 3;
                                break;
                            case 4:
                                captain = 4;
                                break;
                            case 7:
                                captain = 0;
                                break;
                            case 8:
                                captain = 6;
                                break;
                            default:
                                captain = -1;
                                break;
                        }
                        homeListIndex = captain;
                        currentRound = 0;
                        if (cupIndex != 6 && cupIndex != 5) {
                            nextState = 37;
                            break;
                        }
                        nextState = 36;
                        break;
                    }
                    updateCursor();
                    break;
                case 29:
                    drawBackground();
                    drawFlash(0, 160, 6);
                    graphics.drawImage(competitionImage, 120, 160, 3);
                    setFontData(headlineFont, headlineGlyphs);
                    drawIntro(160);
                    setFontData(textFont, textGlyphs);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 37;
                        break;
                    }
                    if (pendingAction != 1 && introTimer > 0) {
                        break;
                    }
                    if (gameMode != 9) {
                        nextState = 31;
                        fromIntro = true;
                        break;
                    }
                    if (groupStage) {
                        nextState = 32;
                        break;
                    }
                    nextState = 30;
                    break;
                case 30:
                    drawBracketScreen();
                    break;
                case 31: {
                    int rows;
                    if (gameMode == 8) {
                        rows = 8;
                    } else {
                        rows = 7;
                    }
                    drawBackground();
                    drawScreenTitle(186, titleY);
                    int top = 40;
                    int upArrowY;
                    int downArrowY;
                    if (gameMode == 10) {
                        String leg = new StringBuffer().append(labels[111]).append(' ').toString();
                        String title;
                        if (upperDivision) {
                            title = new StringBuffer().append(leg).append(String.valueOf(1)).toString();
                        } else {
                            title = new StringBuffer().append(leg).append(String.valueOf(2)).toString();
                        }
                        drawPanel(0, 40, 20, SCREEN_WIDTH, 2);
                        top += 10;
                        drawText(title, 120, 50, 3);
                        top += 10;
                        upArrowY = 47;
                        downArrowY = 278;
                    } else {
                        upArrowY = 30;
                        downArrowY = 286;
                    }
                    if (firstRow > 0) {
                        graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 5, 228, upArrowY, 17);
                    }
                    if (firstRow + rows < teamCount) {
                        graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 6, 228, downArrowY, 17);
                    }
                    drawStandingsTable(rows, top);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (currentRound == lastRound) {
                            nextState = 51;
                        } else if (fromIntro) {
                            nextState = 37;
                        } else {
                            nextState = 5;
                        }
                        awayPick = -1;
                        awayIcon = null;
                        break;
                    }
                    if (pendingAction == 1) {
                        if (playerRecords != null && currentRound < lastRound) {
                            nextState = 25;
                            break;
                        }
                        if (gameMode == 10 && currentRound == 9 && roundPairCount == 0) {
                            break;
                        }
                        nextState = 33;
                        break;
                    }
                    if ((keyState & 0x10) != 0) {
                        if (firstRow > 0) {
                            firstRow--;
                        }
                        break;
                    }
                    if ((keyState & 0x20) != 0 && firstRow + rows < teamCount) {
                        firstRow++;
                    }
                    break;
                }
                case 32: {
                    int groups = teamCount >> 2;
                    drawBackground();
                    drawScreenTitle(97, titleY);
                    drawPanel(0, 55, 20, SCREEN_WIDTH, 2);
                    // Groups are 4 rows each and are labelled A, B, C and so on from firstRow / 4.
                    char groupLetter = (char) (65 + (firstRow >> 2));
                    drawText(new StringBuffer().append(labels[151]).append(' ').append(groupLetter).toString(), 120, 65, 3);
                    drawOptionArrows(0, 62, 170, 65);
                    drawStandingsTable(4, 75);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (currentRound == 0) {
                            nextState = 37;
                            awayPick = -1;
                            awayIcon = null;
                            break;
                        }
                        if (previousState == 51) {
                            nextState = 51;
                            break;
                        }
                        nextState = 5;
                        break;
                    }
                    if (pendingAction == 1) {
                        // After the third group round, the group table is final, so the results
                        // are pruned and the knockout view opens.
                        if (currentRound != 3) {
                            if (playerRecords != null && currentRound < lastRound && !eliminated) {
                                nextState = 25;
                                break;
                            }
                            nextState = 33;
                            break;
                        }
                        if (eliminated) {
                            nextState = 33;
                            break;
                        }
                        startKnockoutStage();
                        prunePlayerRecords(true);
                        nextState = 30;
                        break;
                    }
                    if ((keyState & 4) != 0) {
                        if ((firstRow -= 4) < 0) {
                            firstRow = 4 * (groups - 1);
                        }
                        break;
                    }
                    if ((keyState & 8) != 0 && (firstRow += 4) > 4 * (groups - 1)) {
                        firstRow = 0;
                    }
                    break;
                }
                case 33:
                    drawFixtureList();
                    break;
                case 36: {
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawCappedBar(0, 77, 136);
                    if (matchTeams[0] != null) {
                        drawSlot(0, 80, false, false);
                    }
                    if (gameMode != 8 && cupIndex != 6 && cupIndex != 5) {
                        int count = 6;
                        if ((featureFlags & 0xffff) == 0) {
                            count--;
                        }
                        drawTeamGrid(count, 45, 3);
                        if (!demoMode) {
                            moveCursor(count, 3, gridRows);
                        }
                    } else {
                        drawTeamGrid(4, 20, 4);
                        if (!demoMode) {
                            moveCursor(4, 4, gridRows);
                        }
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (matchTeams[0] == null) {
                            if (gameMode != 34 && gameMode != 35) {
                                if (gameMode != 8 && gameMode != 10) {
                                    if (cupIndex != 6 && cupIndex != 5) {
                                        nextState = 22;
                                        break;
                                    }
                                    nextState = 28;
                                    break;
                                }
                                nextState = 24;
                                break;
                            }
                            nextState = 11;
                            break;
                        }
                    } else {
                        if (pendingAction != 1) {
                            break;
                        }
                        int choice;
                        if (demoMode) {
                            choice = 7;
                        } else {
                            // teamGroups are stored in pairs, and the even entry gives the choice
                            // for each row.
                            choice = teamGroups[gridOffset + selectedIndex << 1];
                        }
                        if (matchTeams[0] == null) {
                            homeListIndex = choice;
                            if (gameMode == 8 && cupIndex >= 0) {
                                cupIndex = (byte) (gridOffset + selectedIndex);
                            }
                        } else {
                            awayListIndex = choice;
                        }
                    }
                    nextState = 37;
                    break;
                }
                case 37: {
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawCappedBar(0, 60, 136);
                    drawFilledBox(77, 87, 85, 65);
                    drawRadar();
                    if (matchTeams[0] == null) {
                        drawSlot(0, 63, true, true);
                    } else {
                        drawSlot(0, 63, false, true);
                        drawSlot(1, 63, true, true);
                    }
                    int gridHeight;
                    if (gridRows > 4) {
                        gridHeight = 88;
                    } else {
                        gridHeight = 22 * gridRows;
                    }
                    drawHorizontalRule(0, 157, SCREEN_WIDTH);
                    graphics.setColor(13948852);
                    graphics.fillRect(0, 160, SCREEN_WIDTH, gridHeight);
                    for (int n = 0; n + firstRow < itemCount && n + firstRow < endRow; n++) {
                        int team = n + firstRow;
                        int x = 4 + 30 * (n % 8);
                        int y = 164 + 22 * (n / 8);
                        // The first pick is outlined only when both sides pick from the same list.
                        if (homePick == team && homeListIndex == awayListIndex) {
                            graphics.setColor(12320768);
                            graphics.drawRect(x - 2, y - 2, 24, 17);
                            graphics.setColor(16725525);
                            graphics.drawRect(x - 1, y - 1, 22, 15);
                        }
                        if (selectedIndex == team) {
                            graphics.setColor(6382649);
                            graphics.drawRect(x - 2, y - 2, 24, 17);
                        }
                        drawTeamIcon(x, y, teamList[team * 5 + 1]);
                        if (demoMode && n >= 6) {
                            graphics.setClip(x + 1, y + 1, 19, 12);
                            graphics.drawImage(demoShade, x + 1, y + 1, 20);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        }
                    }
                    int footerY = gridHeight + 160;
                    drawPanel(0, footerY, 15, SCREEN_WIDTH, 3);
                    graphics.setClip(42, footerY + 7, 8, 11);
                    graphics.drawImage(arrowStrip, 34, footerY + 7, 20);
                    graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 2, 190, footerY + 7, 20);
                    drawText(teamNames[selectedIndex << 1], 120, footerY + 12, 3);
                    if (firstRow > 0) {
                        graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 5, 228, 147, 20);
                    }
                    if (endRow < itemCount) {
                        graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 6, 228, footerY + 7, 20);
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (gameMode != 10 && gameMode != 8) {
                            if (gameMode == 9) {
                                if (cupIndex >= 7) {
                                    nextState = 27;
                                    break;
                                }
                                if (cupIndex >= 5) {
                                    nextState = 36;
                                    break;
                                }
                                nextState = 28;
                                break;
                            }
                            nextState = 36;
                            break;
                        }
                        if (cupIndex != 7) {
                            nextState = 36;
                            break;
                        }
                        nextState = 24;
                        break;
                    }
                    if (pendingAction == 1) {
                        if (matchTeams[0] == null) {
                            homePick = selectedIndex;
                            homeIcon = makeTeamIcon(0, homePick);
                            if (cupIndex >= 0) {
                                nextState = 29;
                            } else if (gameMode == 34) {
                                awayPick = homePick;
                                awayIcon = makeTeamIcon(1, awayPick);
                                nextState = 12;
                            } else {
                                nextState = 36;
                            }
                        } else {
                            awayPick = selectedIndex;
                            awayIcon = makeTeamIcon(1, awayPick);
                            nextState = 38;
                        }
                        teamList = null;
                        break;
                    }
                    if (demoMode) {
                        moveCursor(6, 8, 1);
                        break;
                    }
                    moveCursor(itemCount, 8, gridRows);
                    break;
                }
                case 38:
                    drawBackground();
                    drawScreenTitle(255, titleY);
                    drawCappedBar(0, 60, 136);
                    drawFilledBox(77, 87, 85, 65);
                    drawRadar();
                    drawSlot(0, 63, false, true);
                    drawSlot(1, 63, false, true);
                    drawHorizontalRule(0, 157, SCREEN_WIDTH);
                    graphics.setColor(13948852);
                    graphics.fillRect(0, 160, SCREEN_WIDTH, 60);
                    graphics.setColor(10725237);
                    graphics.fillRect(0, 166, 45, 10);
                    graphics.fillRect(195, 166, 45, 10);
                    drawPanel(0, 220, 20, SCREEN_WIDTH, 3);
                    drawText(labels[296], 120, 233, 3);
                    drawText(labels[282 - homeSlot], 42, 171, 10);
                    drawText(labels[282 - awaySlot], 198, 171, 6);
                    graphics.setColor(6382649);
                    graphics.fillRect(0, 176, 44, 1);
                    graphics.fillRect(196, 176, 45, 1);
                    graphics.drawImage(homeKitImages[2 + homeSlot], 35, 185, 17);
                    graphics.drawRegion(awayKitImages[2 + awaySlot], 0, 0, 19, 28, 2, 205, 185, 17);
                    graphics.setColor(10725237);
                    graphics.fillRect(70, 166, 32, 40);
                    graphics.fillRect(138, 166, 32, 40);
                    graphics.setColor(9080412);
                    graphics.drawRect(70, 166, 32, 40);
                    graphics.drawRect(138, 166, 32, 40);
                    graphics.setClip(77, 169, 17, 33);
                    graphics.drawImage(homeKitImages[homeSlot], 77, 169 - previewFrame * 33, 20);
                    graphics.setClip(146, 169, 17, 33);
                    graphics.drawImage(awayKitImages[awaySlot], 146, 169 - previewFrame * 33, 20);
                    graphics.setClip(110, 188, 8, 11);
                    graphics.drawImage(arrowStrip, 102, 188, 20);
                    graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    graphics.drawRegion(arrowStrip, 8, 0, 8, 11, 2, 122, 188, 20);
                    drawSoftKeys(false);
                    if (frameNumber % 2 == 0) {
                        // The preview strip cycles through 6 frames, one step every other frame.
                        previewFrame = ++previewFrame % 6;
                    }
                    if (pendingAction == 2) {
                        homeKitImages = null;
                        awayKitImages = null;
                        squads = null;
                        if (cupIndex >= 0) {
                            matchTeams[1] = null;
                            awayIcon = null;
                            awayPick = -1;
                            nextState = 33;
                            break;
                        }
                        nextState = 37;
                        break;
                    }
                    if (pendingAction == 1) {
                        if (gameMode == 35) {
                            nextState = 12;
                            break;
                        }
                        nextState = 39;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 8) != 0) {
                            if (--kitPair < 0) {
                                kitPair = 3;
                            }
                        } else if ((keyState & 4) != 0) {
                            kitPair = ++kitPair % 4;
                        }
                        // kitPair 0–3 selects the kit pair. homeSlot is bit kitPair of 6 and
                        // awaySlot is bit kitPair of 3, giving (0,1), (1,1), (1,0) and (0,0).
                        homeSlot = (6 & 1 << kitPair) >> kitPair;
                        awaySlot = (3 & 1 << kitPair) >> kitPair;
                    }
                    break;
                case 39:
                    drawBackground();
                    drawScreenTitle(205, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 38;
                        break;
                    }
                    updateCursor();
                    break;
                case 40: {
                    int sideIndex = options[4][0];
                    int optionIndex = options[6][0];
                    drawBackground();
                    drawScreenTitle(48, titleY);
                    if (0 == selectedIndex) {
                        drawSelectedRow(0, 50, SCREEN_WIDTH);
                    } else {
                        drawUnselectedRow(0, 50, 196, false);
                    }
                    drawOptionArrows(0, 82, 150, 57);
                    drawText(labels[options[4][sideIndex]], 120, 57, 3);
                    drawPanel(0, 75, 20, SCREEN_WIDTH, 2);
                    drawText(labels[options[6][optionIndex]], 120, 85, 3);
                    drawOptionArrows(1, 82, 150, 85);
                    drawDetailText(98, 200);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = previousState;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            if (selectedIndex == 0) {
                                if (--sideIndex == 0) {
                                    sideIndex = options[4].length - 1;
                                }
                                options[4][0] = sideIndex;
                            } else if (--pageIndex < 0) {
                                if (--optionIndex == 0) {
                                    optionIndex = options[6].length - 1;
                                }
                                options[6][0] = optionIndex;
                                // helpPages has 4 entries per option: 2 per side, and the second
                                // of each pair is the page count. For example, option 2 on side 1
                                // uses index 5.
                                pageIndex = helpPages[(optionIndex - 1 << 2) + (sideIndex - 1 << 1) + 1] - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            if (selectedIndex == 0) {
                                sideIndex++;
                                if (sideIndex > options[4].length - 1) {
                                    sideIndex = 1;
                                }
                                options[4][0] = sideIndex;
                            } else if (++pageIndex >= helpPages[(optionIndex - 1 << 2) + (sideIndex - 1 << 1) + 1]) {
                                pageIndex = 0;
                                optionIndex++;
                                if (optionIndex > options[6].length - 1) {
                                    optionIndex = 1;
                                }
                                options[6][0] = optionIndex;
                            }
                        }
                        setControlsText(optionIndex, sideIndex);
                        break;
                    }
                    if ((keyState & 0x10) != 0) {
                        if (--selectedIndex < 0) {
                            selectedIndex = entryCount - 1;
                        }
                        break;
                    }
                    if ((keyState & 0x20) != 0) {
                        selectedIndex = ++selectedIndex % entryCount;
                        break;
                    }
                    scrollText();
                    break;
                }
                case 41:
                    updateSelectionScreen();
                    break;
                case 42:
                    drawFormationEditor();
                    break;
                case 43:
                    drawBackground();
                    drawScreenTitle(120, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (Assets.paused) {
                            nextState = 59;
                            break;
                        }
                        nextState = 44;
                        break;
                    }
                    updateCursor();
                    break;
                case 44:
                    drawBackground();
                    drawScreenTitle(intervalTitle, titleY);
                    drawScoreHeader();
                    drawStatsBox(true);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (demoMode && linkUrl != null && pendingAction == 1 && selectedIndex == 0) {
                        try {
                            midlet.platformRequest(linkUrl);
                            break;
                        } catch (Throwable e) {
                            System.err.println(new StringBuffer()
                                    .append("Error while trying to connect on the web browser:").append(e.toString())
                                    .toString());
                            break;
                        }
                    }
                    updateCursor();
                    break;
                case 45:
                    drawStats();
                    break;
                case 46:
                    drawGoalList();
                    break;
                case 47: {
                    String text;
                    if (!demoMode && (gameMode != 34 || matchAfterTraining) && gameMode != 35) {
                        if (cupIndex == -1) {
                            text = labels[249].substring(0, labels[249].lastIndexOf(42)).replace('*', ' ');
                        } else {
                            text = labels[249].replace('*', ' ');
                        }
                    } else {
                        text = labels[249].substring(0, labels[249].indexOf(42));
                    }
                    if (previousState != 59) {
                        drawBackground();
                        drawScreenTitle(198, titleY);
                        drawSlider(90, 240);
                        drawTitleBar(text, 90);
                    } else {
                        Assets.draw();
                        drawListPanel(198);
                        drawTitleBar(text, listTop - textHeight - 2);
                    }
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                }
                case 48:
                    drawBackground();
                    drawScreenTitle(204, titleY);
                    drawScoreHeader();
                    drawStatsBox(true);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 49:
                    drawBackground();
                    drawFlash(0, 160, 6);
                    if (competitionImage != null) {
                        graphics.drawImage(competitionImage, 120, 160, 3);
                    }
                    if (introTimer > 0) {
                        setFontData(headlineFont, headlineGlyphs);
                        drawIntro(160);
                        setFontData(textFont, textGlyphs);
                    } else if (pageIndex == 0) {
                        String message;
                        if (!divisionChange) {
                            message = new StringBuffer().append(labels[41]).append('|').append(labels[titleLabel]).toString();
                        } else if (!upperDivision) {
                            message = labels[40];
                        } else {
                            message = labels[39];
                        }
                        drawWrappedText(message, '|', 120, 160, 3);
                    } else if (messageText != null) {
                        setFontData(headlineFont, headlineGlyphs);
                        drawText(labels[4], 120, 140, 33);
                        setFontData(textFont, textGlyphs);
                        drawWrappedText(messageText, '|', 120, 144, 17);
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        if (introTimer > 0) {
                            introTimer = 0;
                            break;
                        }
                        if (messageText != null && pageIndex == 0) {
                            pageIndex++;
                            break;
                        }
                        nextState = returnState;
                    }
                    break;
                case 50:
                    drawBackground();
                    drawFlash(0, 160, 6);
                    setFontData(headlineFont, headlineGlyphs);
                    drawText(labels[4], 120, 140, 33);
                    setFontData(textFont, textGlyphs);
                    drawWrappedText(messageText, '|', 120, 144, 17);
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        nextState = returnState;
                    }
                    break;
                case 51:
                    drawBackground();
                    drawScreenTitle(titleLabel, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 53:
                    drawBackground();
                    drawScreenTitle(290, titleY);
                    drawSlider(90, 240);
                    drawTitleBar(labels[292], 90);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        if (selectedIndex == 1) {
                            matchAfterTraining = true;
                            savedMode = gameMode;
                            gameMode = 34;
                        } else {
                            trainingOffered = 1;
                            saveConfig();
                        }
                    }
                    updateCursor();
                    break;
                case 54:
                    drawBackground();
                    drawFlash(0, 160, 6);
                    drawText(labels[104], 120, 160, 3);
                    if (screenTimer != 0) {
                        screenTimer--;
                        break;
                    }
                    nextState = returnState;
                    break;
                case 55:
                    drawTrophyRoom();
                    break;
                case 56:
                    drawBackground();
                    drawScreenTitle(115, titleY);
                    drawSlider(90, 240);
                    drawTitleBar(labels[246], 90);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 57:
                    drawBackground();
                    drawFlash(0, 160, 6);
                    drawWrappedText(labels[103], '|', 120, 160, 3);
                    if (screenTimer != 0) {
                        screenTimer--;
                        break;
                    }
                    nextState = 13;
                    break;
                case 58:
                    drawBackground();
                    drawScreenTitle(170, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(true);
                    if (pendingAction == 1) {
                        labels = loadStrings((char) (48 + selectedIndex), 317);
                        languageIndex = (byte) selectedIndex;
                        saveConfig();
                    }
                    updateCursor();
                    break;
                case 59:
                    updatePauseMenu();
                    break;
                case 60:
                    if (Assets.inCutscene) {
                        nextState = 61;
                        break;
                    }
                    if (Assets.paused) {
                        nextState = 59;
                        break;
                    }
                    Assets.update();
                    Assets.draw();
                    break;
                case 61:
                    if (Assets.inCutscene) {
                        Assets.draw();
                        break;
                    }
                    if (Assets.paused) {
                        nextState = 59;
                        break;
                    }
                    nextState = 60;
                    break;
                case 62:
                    midlet.notifyDestroyed();
                    break;
                case 63: {
                    graphics.drawImage(demoBackdrop, 0, 0, 20);
                    setFontData(titleFont, titleGlyphs);
                    drawWrappedText("PRO  EVOLUTION  SOCCER|2008", '|', 120, 12, 17);
                    int messageIndex;
                    if (returnState == 44) {
                        graphics.drawImage(bannerImage3, 120, 130, 3);
                        setFontData(textFont, textGlyphs);
                        drawWrappedText(labels[135], '|', 120, 190, 17);
                        int y = 190 + (lineHeight + 4);
                        setFontData(titleFont, titleGlyphs);
                        drawText(labels[294], 120, y, 17);
                        setFontData(textFont, textGlyphs);
                        messageIndex = 112;
                    } else {
                        graphics.drawImage(frameImage2, 120, 130, 3);
                        setFontData(textFont, textGlyphs);
                        drawWrappedText(labels[135], '|', 120, 190, 17);
                        messageIndex = 108;
                    }
                    int messageY = 240;
                    if (countSegments(labels[messageIndex], '|') > 1) {
                        messageY = 240 - (lineHeight + 4 >> 1);
                    }
                    drawWrappedText(labels[messageIndex], '|', 120, messageY, 17);
                    drawSoftKeys(false);
                    if (previousState == 5) {
                        if (pendingAction == 2) {
                            nextState = 5;
                            break;
                        }
                        if (pendingAction == 1) {
                            nextState = 22;
                        }
                        break;
                    }
                    if (previousState == 4) {
                        if (pendingAction == 1) {
                            nextState = 5;
                        }
                        break;
                    }
                    if (pendingAction == 1) {
                        if (linkUrl == null) {
                            nextState = 19;
                            break;
                        }
                        try {
                            midlet.platformRequest(linkUrl);
                        } catch (Throwable e) {
                            System.err.println(new StringBuffer()
                                    .append("Error while trying to connect on the web browser:")
                                    .append(e.toString()).toString());
                        }
                    }
                    if (returnState == 44) {
                        if (pendingAction == 2) {
                            nextState = 5;
                        }
                        break;
                    }
                    if (pendingAction != 2 && pendingAction != 1) {
                        break;
                    }
                    nextState = 62;
                    break;
                }
                case 64:
                    if (disclaimerText == null) {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        break;
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    drawWrappedText(disclaimerText, '|', 120, 160, 3);
                    drawText("OK", 5, 318, 36);
                    if (keyState == 512) {
                        screenTimer = 0;
                        nextState = 3;
                    }
                    break;
                default:
                    break;
            }
            // Stores the complement of the keys held now. The next frame's edge detection depends
            // on this.
            keyState = keysUp;
            releasedKeys = keyMask;
        }
        // Queues the next frame. Every path through the state code reaches this line.
        GameMidlet.display.callSerially(this);
    }

    /**
     * Losing the screen pauses the match, the cutscene or the loading that is running, so nothing
     * moves while the screen is hidden.
     */
    public final void hideNotify() {
        GameMidlet.stopAllSounds();
        if (currentState == 60) {
            Assets.paused = true;
        }
        if (currentState == 61) {
            Assets.cutscenePaused = true;
            return;
        }
        if (currentState == 6) {
            Assets.loadingPaused = true;
        }
    }

    public final void showNotify() {
        if (GameMidlet.isLastTrackPlaying()) {
            GameMidlet.playSound(12, 1);
        }
        // Keys are cleared on return, because releases that happened while hidden were never seen.
        keyMask = 0;
        this.repaint();
        // The emulator calls showNotify before the canvas is current, when repaints cannot be
        // served yet.
        if (this.isShown())
        this.serviceRepaints();
    }
}
