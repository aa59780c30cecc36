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

    private static final int[][] paletteTable;
    private static final int animationCount;
    private static int[][] tableData;
    public static final int[][] flags;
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
    private static Image ballShadowImage;
    public static byte[] compressedData;
    public static byte[] archiveData;
    private static RecordStore recordStore;
    private static int featureFlags;
    private static byte infoType;
    private static byte musicFlag;
    private static short savedFlags;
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
    public static String[] labels;
    private static String[] itemNames;
    private static String[] defaultLabels;
    private static AnimatedSprite currentScreen;
    public static AnimatedSprite bank;
    public static AnimatedSprite dialogB;
    private static AnimatedSprite activeScreen;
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
    private static int mode;
    private static int ballOwner;
    private static int entryCount;
    private static int menuY;
    private static int[] activeList;
    private static int listTop;
    private static int selectedIndex;
    private static boolean isExtraTime;
    private static String disclaimerText;
    private static int defaultTarget;
    public static int pendingKey;
    private static int nextState;
    public static int heldKey;
    private static int focusIndex;
    public static int gameMode;
    private static int savedMode;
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
    public static int cursorDir2;
    public static int cursorBase;
    public static Player[] optionItems;
    public static int flagBits2;
    private static int baseTimer;
    private static boolean isDemo;
    private static Image splashImage;

    /**
     * Frame entry point. pendingKey is the state that is running now and nextState is the one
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
        flagBits2++;
        // Input edge detection. At the end of every frame keyState is set to the complement of the
        // keys held then. Masking it here with the keys held now leaves only keys that went down
        // since the last frame, so a key that stays held does not fire again.
        animStep = ~keyMask;
        keyState &= keyMask;
        pendingFlags &= animStep;
        keyRepeatAction = 0;
        // A second press of the same key within 6 frames of the first sets keyRepeatAction for
        // this one frame. The check uses animTimer, which counts frames with no new press.
        if (keyState != 0) {
            if (keyState != animPhase) {
                animPhase = keyState;
            } else if (animTimer < 6) {
                keyRepeatAction = animPhase;
            }
            animTimer = 0;
        } else {
            animTimer++;
        }
        int bits;
        // Keys in mask 0x3c stay latched in keyHeld for 14 frames after they are released. That
        // gives a short grace period before keyHeld drops to 0.
        if ((bits = keyMask & 0x3c) != 0) {
            keyHeld = bits;
            frameTimer = 14;
        } else if (frameTimer != 0) {
            frameTimer--;
        } else {
            keyHeld = 0;
        }
        stateMachine: {
            // Transition block. It runs only in frames where a different state was requested.
            if (nextState != pendingKey) {
                new StringBuffer().append("Exit state: ").append(pendingKey).toString();
                // some states first show one busy frame before switching
                if (!isExtraTime && (0x4000000000L & 1L << nextState) != 0L) {
                    isExtraTime = true;
                    graphics.drawImage(footerImage, 239, 1, 24);
                    // Leaving the labelled block still reaches the callSerially call below, so the
                    // loop keeps running.
                    break stateMachine;
                }
                isExtraTime = false;
                // leave the previous state
                switch (pendingKey) {
                    case 2:
                        // Exit from state 2 sets musicFlag to 1 before saving. State 3 then checks
                        // this flag and goes straight to state 1 instead of state 0.
                        musicFlag = 1;
                        saveConfig();
                        break;
                    case 3:
                        // The two splash images are dropped before the menu graphics are built
                        // from the same resource files. This keeps peak memory lower.
                        frameImage = null;
                        buttonImage = null;
                        openResource("/i");
                        iconL = buildImage(73004, 1253);
                        bannerImage2 = buildImage(74257, 208);
                        releaseResources();
                        openResource("/j");
                        arrowImage2 = buildImage(0, 170);
                        ballShadowImage = buildImage(170, 163);
                        altImageC = buildImage(333, 123);
                        altImageD = buildImage(456, 116);
                        ballImage = buildImage(572, 123);
                        goalImage = buildImage(695, 116);
                        if (demoMode) {
                            altImageA = buildImage(811, 123);
                            altImageB = buildImage(934, 116);
                            flags[0][0] = 1;
                        }
                        arrowImage = buildImage(1050, 141);
                        footerImage = buildImage(1191, 157);
                        Assets.iconStrip = buildImage(1348, 215);
                        releaseResources();
                        loadMainResources();
                        loadStageImages((byte) 0, true);
                        break;
                    case 4:
                        iconL = null;
                        openResource("/l");
                        bannerImage2 = buildImage(0, 12902);
                        iconImage = buildImage(18183, 2186);
                        frameImage2 = buildImage(20369, 3529);
                        bannerImage3 = buildImage(23898, 4358);
                        releaseResources();
                        break;
                    case 5:
                        // The requested state is stored as gameMode and the move is redirected.
                        // Mode 6 without demoMode and with cursorDir 0 first goes through state
                        // 53.
                        if ((gameMode = nextState) == 6 && !demoMode && cursorDir == 0) {
                            nextState = 53;
                        }
                        // Modes 8, 9 and 10 each have a save bit in flagBits: 1 for 8, 2 for 9 and
                        // 4 for 10. Without a saved run the move goes to 22 to start one, with a
                        // saved run it goes to 23 to resume it.
                        if (gameMode > 7 && gameMode < 11) {
                            if (gameMode == 8 && (flagBits & 1) == 0 || gameMode == 9 && (flagBits & 2) == 0
                                    || gameMode == 10 && (flagBits & 4) == 0) {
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
                        bannerImage2 = null;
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
                            releaseAllImages();
                        }
                        break;
                    case 16:
                        setTextArea(0, 320);
                        break;
                    case 17:
                        setTextArea(0, 320);
                        break;
                    case 19:
                    case 20:
                        setTextArea(0, 320);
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
                                releaseStageImages(false);
                            }
                            break;
                        }
                        // Saved record layout. Byte 0 holds cupIndex in its high nibble and the
                        // difficulty in its low nibble. Byte 1 holds currentScore. Then come 2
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
                        flags[1][0] = record[0] & 0xf;
                        currentScore = record[1] & 0xff;
                        int pos = 2;
                        initGameState();
                        openResource("/o");
                        loadResource(0, 23037);
                        closeResource();
                        teamNames = new String[bufferSize];
                        for (int t = 0; bufferSize != t; t++) {
                            // Team ids are big-endian 16-bit values. Each id indexes
                            // compressedData: the byte at the id is the team value, and 3 bytes
                            // starting at id + 113 form a 24-bit value.
                            int team = (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                            entryValues[t * 3] = team;
                            entryValues[t * 3 + 1] = compressedData[team];
                            entryValues[t * 3 + 2] = (compressedData[team + 113] & 0xff) << 16
                                    | (compressedData[team + 113 + 1] & 0xff) << 8
                                    | compressedData[team + 113 + 2] & 0xff;
                            teamNames[t] = readTeamName(team);
                        }
                        loadTeamEntry(0, entryValues[0]);
                        releaseResources();
                        if (gameMode == 9) {
                            // In the cup record, a marker byte of 15 means the group stage and is
                            // followed by the edge block. Any other marker byte is followed by one
                            // win count per team.
                            if (record[pos++] != 15) {
                                dirty = false;
                                for (int t = 0; bufferSize != t; t++) {
                                    edgeData[t << 1] = (short) (record[pos++] & 0xff);
                                }
                            } else {
                                dirty = true;
                                pos = readEdges(record, pos);
                            }
                        } else {
                            if (gameMode != 8) {
                                for (int t = 0; bufferSize != t; t++) {
                                    scoreTable[t] = (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                                }
                                // A trailing 15 after the score table sets flagF. The writer below
                                // stores 15 or 0 in this position.
                                if (record[pos++] == 15) {
                                    flagF = true;
                                }
                            }
                            pos = readEdges(record, pos);
                        }
                        int extraCount;
                        if ((extraCount = record[pos++] & 0xff) != 0) {
                            ballPositions = new int[extraCount];
                            for (int n = 0; extraCount != n; n++) {
                                // Extra entries are 32-bit big-endian values. They are written
                                // back the same way when the record is saved.
                                ballPositions[n] = (record[pos++] & 0xff) << 24 | (record[pos++] & 0xff) << 16
                                        | (record[pos++] & 0xff) << 8 | record[pos++] & 0xff;
                            }
                        }
                        if (gameMode == 9 && dirty) {
                            // In the group stage, teams are ordered within groups of 4. For
                            // example, with 16 teams buildOrder runs on 0–4, 4–8, 8–12 and 12–16.
                            int groups = bufferSize >> 2;
                            for (int group = 0; groups != group; group++) {
                                int start;
                                buildOrder(start = group << 2, start + 4);
                            }
                        } else if (gameMode == 8 || gameMode == 10) {
                            buildOrder(0, bufferSize);
                            canAdvance = false;
                        }
                        // A group-stage cup goes to the group table view, state 32, instead of the
                        // bracket view.
                        if (nextState == 30 && dirty) {
                            nextState = 32;
                        }
                        break;
                    }
                    case 24:
                        if (gameMode != 9) {
                            if (nextState == 27) {
                                cupIndex = 7;
                                nextState = 37;
                                captainIndex = 0;
                            } else if (nextState == 28) {
                                cupIndex = 5;
                                nextState = 36;
                            }
                            currentScore = 0;
                        }
                        break;
                    case 26:
                        releaseResources();
                        break;
                    case 29:
                        cellImage = null;
                        break;
                    case 30:
                        helpImage = null;
                        break;
                    case 39:
                        if (nextState == 48) {
                            Assets.setPhase(3);
                            break;
                        }
                        if (nextState == 6 && gameMode > 7 && gameMode < 11) {
                            if (BitReader.nextInt(4) != 0) {
                                flags[11][0] = 2;
                                break;
                            }
                            flags[11][0] = 1;
                        }
                        break;
                    case 40:
                        setTextArea(0, 320);
                        flags[4][0] = extraIndex;
                        break;
                    case 42:
                        setTextArea(0, 320);
                        break;
                    case 43:
                        if (nextState == 59) {
                            releaseAllImages();
                        }
                        break;
                    case 44:
                        if (nextState == 5) {
                            resetScreen(false);
                            break;
                        }
                        if (nextState == 60) {
                            Assets.resetMatch(true);
                            releaseAllImages();
                        }
                        break;
                    case 47:
                        if (nextState == 5) {
                            resetScreen(true);
                        }
                        break;
                    case 48:
                        // After a match, results are applied unless the move goes to 45 or 46.
                        if (nextState != 45 && nextState != 46) {
                            if (gameMode > 7 && gameMode < 11) {
                                if (gameMode == 9 && !dirty) {
                                    // Knockout cup: the player's match is stored from
                                    // Assets.score, and the winner's win counter is incremented.
                                    // resultFlags bit 0 set means the player lost, and this sets
                                    // flagE.
                                    edgeData[1] = (short) Assets.score[0];
                                    edgeData[(pairList[1] << 1) + 1] = (short) Assets.score[1];
                                    if ((Assets.resultFlags & 1) == 0) {
                                        edgeData[0]++;
                                    } else {
                                        edgeData[pairList[1] << 1]++;
                                        flagE = true;
                                    }
                                    rebuildEdgeList();
                                    // The other pairings are resolved with countSymbols. Each pair
                                    // is the two bytes at pairList[2*pair] and pairList[2*pair+1].
                                    // A tie counts as a win for the away side.
                                    for (int pair = 1; baseOffset != pair; pair++) {
                                        byte home = pairList[pair << 1];
                                        byte away = pairList[(pair << 1) + 1];
                                        int[] result = countSymbols(home, away);
                                        edgeData[(home << 1) + 1] = (short) result[0];
                                        edgeData[(away << 1) + 1] = (short) result[1];
                                        if (result[0] > result[1]) {
                                            edgeData[home << 1]++;
                                        } else {
                                            edgeData[away << 1]++;
                                        }
                                        addCounts(result, home, away);
                                    }
                                    if (!flagE) {
                                        currentScore++;
                                    }
                                    sortCounts();
                                    pruneEdges(false);
                                } else {
                                    updateEdge(0, pairList[1] << 4, (short) Assets.score[0], (short) Assets.score[1]);
                                    rebuildEdgeList();
                                    for (int pair = 1; baseOffset != pair; pair++) {
                                        byte home = pairList[pair << 1];
                                        byte away = pairList[(pair << 1) + 1];
                                        int[] result = countSymbols(home, away);
                                        updateEdge(home << 4, away << 4, (short) result[0], (short) result[1]);
                                        addCounts(result, home, away);
                                    }
                                    if (!dirty) {
                                        buildOrder(0, bufferSize);
                                    } else {
                                        int groups = bufferSize >> 2;
                                        for (int group = 0; groups != group; group++) {
                                            int start;
                                            buildOrder(start = group << 2, start + 4);
                                        }
                                        // After round 3 of the group stage (currentScore 2), the
                                        // player is out when both of the top two order slots are
                                        // held by other teams.
                                        if (currentScore == 2 && indexBuffer[0] != 0 && indexBuffer[1] != 0) {
                                            flagE = true;
                                        }
                                    }
                                    if (!flagE) {
                                        currentScore++;
                                    }
                                    sortCounts();
                                    pruneEdges(false);
                                }
                                // The tournament ends when the last round is reached. For mode 10
                                // it also needs flagF set and the player in first place.
                                if (currentScore == roundCount && (gameMode != 10 || flagF && indexBuffer[0] == 0)) {
                                    releaseStageImages(false);
                                    collectMessages(true);
                                } else if (flagE) {
                                    nextState = 51;
                                    releaseStageImages(false);
                                    collectMessages(false);
                                } else {
                                    heldKey = nextState;
                                    nextState = 54;
                                    int extraCount;
                                    if (ballPositions == null) {
                                        extraCount = 0;
                                    } else {
                                        extraCount = ballPositions.length;
                                    }
                                    // Record size, computed the same way as the layout above. For
                                    // example, with 8 teams and no extras the header is 2 + 16 + 1
                                    // + 0 = 19 bytes. A knockout cup then adds 1 + 8, giving 28
                                    // bytes.
                                    int headerSize = 2 + (bufferSize << 1) + 1 + (extraCount << 2);
                                    int size;
                                    int modeBit;
                                    String recordName;
                                    if (gameMode == 9) {
                                        if (dirty) {
                                            size = headerSize + (1 + bufferSize * 6);
                                        } else {
                                            size = headerSize + (1 + bufferSize);
                                        }
                                        modeBit = 2;
                                        recordName = "cup";
                                    } else if (gameMode == 8) {
                                        size = headerSize + bufferSize * 6;
                                        modeBit = 1;
                                        recordName = "lg";
                                    } else {
                                        size = headerSize + ((bufferSize << 3) + 1);
                                        modeBit = 4;
                                        recordName = "ml";
                                    }
                                    byte[] record = new byte[size];
                                    // cupIndex is masked to a nibble and the difficulty is added
                                    // into the low nibble. This assumes the difficulty stays below
                                    // 16.
                                    record[0] = (byte) (((cupIndex & 0xf) << 4) + flags[1][0]);
                                    record[1] = (byte) currentScore;
                                    int pos = 2;
                                    for (int t = 0; bufferSize != t; t++) {
                                        record[pos++] = (byte) (entryValues[t * 3] >> 8 & 0xff);
                                        record[pos++] = (byte) entryValues[t * 3];
                                    }
                                    int end;
                                    if (gameMode == 9) {
                                        int cupPos = pos;
                                        if (dirty) {
                                            record[cupPos++] = 15;
                                            end = writeEdges(record, cupPos);
                                        } else {
                                            record[cupPos++] = 0;
                                            for (int t = 0; bufferSize != t; t++) {
                                                record[cupPos++] = (byte) edgeData[t << 1];
                                            }
                                            end = cupPos;
                                        }
                                        cupCounter = size;
                                    } else if (gameMode == 8) {
                                        end = writeEdges(record, pos);
                                        defaultRecordSize = size;
                                    } else {
                                        int leaguePos = pos;
                                        for (int t = 0; bufferSize != t; t++) {
                                            record[leaguePos++] = (byte) (scoreTable[t] >> 8);
                                            record[leaguePos++] = (byte) scoreTable[t];
                                        }
                                        if (flagF) {
                                            record[leaguePos++] = 15;
                                        } else {
                                            record[leaguePos++] = 0;
                                        }
                                        end = writeEdges(record, leaguePos);
                                        mlCounter = size;
                                    }
                                    record[end++] = (byte) extraCount;
                                    for (int n = 0; extraCount != n; n++) {
                                        record[end++] = (byte) (ballPositions[n] >> 24);
                                        record[end++] = (byte) (ballPositions[n] >> 16 & 0xff);
                                        record[end++] = (byte) (ballPositions[n] >> 8 & 0xff);
                                        record[end++] = (byte) ballPositions[n];
                                    }
                                    // The mode's save bit is set and the config is saved after the
                                    // record. This way the bit only claims a record that was
                                    // written.
                                    flagBits |= modeBit;
                                    saveRecord(recordName, record, size);
                                    saveConfig();
                                    collectMessages(false);
                                }
                                // Team names are reloaded here because the record save path does
                                // not keep teamNames in line with entryValues.
                                resetScreen(false);
                                openResource("/o");
                                loadResource(0, 23037);
                                closeResource();
                                teamNames = new String[bufferSize];
                                for (int t = 0; t < bufferSize; t++) {
                                    teamNames[t] = readTeamName(entryValues[t * 3]);
                                }
                                releaseResources();
                                break;
                            }
                            collectMessages(false);
                            resetScreen(false);
                        }
                        break;
                    case 49:
                        if (flagA) {
                            flagA = false;
                        }
                        cellImage = null;
                        messageText = null;
                        pendingKey = defaultTarget;
                        heldKey = focusIndex;
                        break;
                    case 50:
                        messageText = null;
                        pendingKey = defaultTarget;
                        heldKey = focusIndex;
                        break;
                    case 51:
                        if (nextState == 52) {
                            int keepState;
                            // Moving from 51 to 52 starts the next leg. If flagF is set and the
                            // player is first, the state does not change.
                            if (flagF && 0 == indexBuffer[0]) {
                                keepState = 1;
                            } else {
                                int base;
                                if (flagF) {
                                    base = 8;
                                } else {
                                    base = 0;
                                }
                                byte first = indexBuffer[base];
                                byte second = indexBuffer[base + 1];
                                int swapAll;
                                // If neither of the two top slots holds the player (slot value 0
                                // is the player), every team is swapped and flagF flips. Otherwise
                                // only the two top teams are swapped. The XOR applies this in one
                                // test.
                                if ((swapAll = 0 != first && 0 != second ? 0 : 1) != 0) {
                                    flagF = !flagF;
                                }
                                openResource("/o");
                                loadResource(0, 23037);
                                closeResource();
                                int pos = 0;
                                for (int team = 0; team < bufferSize; team++) {
                                    int current = entryValues[pos];
                                    // A team is replaced by its scoreTable entry, and the old id
                                    // goes back into scoreTable. Every team's order is reset and
                                    // the edges and extras are cleared for the new leg.
                                    if ((swapAll ^ (first != team && second != team ? 0 : 1)) != 0) {
                                        int swapped = scoreTable[team];
                                        entryValues[pos++] = swapped;
                                        entryValues[pos++] = compressedData[swapped];
                                        entryValues[pos++] = (compressedData[swapped + 113] & 0xff) << 16
                                                | (compressedData[swapped + 113 + 1] & 0xff) << 8
                                                | compressedData[swapped + 113 + 2] & 0xff;
                                        teamNames[team] = readTeamName(swapped);
                                        scoreTable[team] = current;
                                    } else {
                                        pos += 3;
                                    }
                                    indexBuffer[team] = (byte) team;
                                }
                                releaseResources();
                                currentScore = 0;
                                edgeData = new short[160];
                                ballPositions = null;
                                keepState = 0;
                            }
                            if (keepState == 0) {
                                nextState = 31;
                            }
                        }
                        break;
                    case 54:
                        pendingKey = defaultTarget;
                        heldKey = focusIndex;
                        break;
                    case 55:
                        cellImage = null;
                        break;
                    case 56:
                        if (nextState == 57) {
                            savedFlags = 0;
                            featureFlags = 0;
                            if (flags[1][0] == 4) {
                                flags[1][0] = 1;
                            }
                            releaseStageImages(true);
                        }
                        break;
                    case 59:
                        if (nextState == 5) {
                            resetScreen(true);
                        }
                        break;
                    case 60:
                        keyState = 0;
                        GameMidlet.resetSound();
                        break;
                    case 63:
                        if (heldKey == 44) {
                            resetScreen(true);
                            heldKey = -1;
                        }
                        break;
                    case 64:
                        disclaimerText = null;
                        break;
                    default:
                        break;
                }
                // defaultTarget keeps the state that was just left. Back actions and entry checks
                // use it.
                defaultTarget = pendingKey;
                new StringBuffer().append("Enter state: ").append(nextState).toString();
                // enter the new state
                switch (pendingKey = nextState) {
                    case 0:
                        initMenuList();
                        break;
                    case 1:
                        initCurrentList();
                        break;
                    case 2:
                        initStatsList();
                        break;
                    case 3: {
                        openResource("/i");
                        frameImage = buildImage(2445, 343);
                        buttonImage = buildImage(2788, 659);
                        // Three fonts are built from resource "/i", each from a glyph table, a
                        // strip image and frame data. bank stays the default font and is set
                        // active at the end.
                        loadFontData(dialogColors, 3447, 123);
                        AnimatedSprite font = new AnimatedSprite(1, Assets.loadBytes(3570, 492), null);
                        bank = font;
                        Image fontImage = Assets.loadImage(4062, 1304);
                        font.frameImages[0] = fontImage;
                        byte[] fontData = Assets.loadBytes(5366, 428);
                        bank.frameData[0] = fontData;
                        bank.updateOffset(0);
                        loadFontData(decodeTable, 5794, 55);
                        font = new AnimatedSprite(1, Assets.loadBytes(5849, 220), null);
                        dialogB = font;
                        fontImage = Assets.loadImage(6069, 1579);
                        font.frameImages[0] = fontImage;
                        fontData = Assets.loadBytes(7648, 212);
                        dialogB.frameData[0] = fontData;
                        dialogB.updateOffset(0);
                        loadFontData(dialogOffsets, 7860, 42);
                        font = new AnimatedSprite(1, Assets.loadBytes(7902, 168), null);
                        activeScreen = font;
                        fontImage = Assets.loadImage(8070, 1003);
                        font.frameImages[0] = fontImage;
                        fontData = Assets.loadBytes(9073, 164);
                        activeScreen.frameData[0] = fontData;
                        activeScreen.updateOffset(0);
                        setFont(bank, dialogColors);
                        GameMidlet.loadSounds();
                        releaseResources();
                        titleY = 14 + (dialogB.frameHeight(0, 0) >> 1);
                        cursorX = 8 + (dialogB.frameHeight(0, 0) >> 1);
                        // the saved config is only used when it was written by this version
                        int versionHash = midlet.getAppProperty("MIDlet-Version").hashCode();
                        byte[] config = loadRecordBytes("cnf");
                        if (versionHash == ((config[0] & 0xff) << 24) + ((config[1] & 0xff) << 16)
                                + ((config[2] & 0xff) << 8) + (config[3] & 0xff)) {
                            musicFlag = config[4];
                            infoType = config[5];
                            flags[4][0] = (config[6] & 1) + 1;
                            flags[5][0] = (config[6] >> 1 & 1) + 1;
                            flags[3][0] = (config[6] >> 2 & 1) + 1;
                            flags[1][0] = (config[6] >> 3 & 3) + 1;
                            flags[0][0] = (config[6] >> 5 & 3) + 1;
                            cursorDir = config[7];
                            featureFlags = ((config[8] & 0xff) << 16) + ((config[9] & 0xff) << 8) + (config[10] & 0xff);
                            flagBits = config[11];
                            cupCounter = ((config[12] & 0xff) << 8) + (config[13] & 0xff);
                            defaultRecordSize = ((config[14] & 0xff) << 8) + (config[15] & 0xff);
                            mlCounter = ((config[16] & 0xff) << 8) + (config[17] & 0xff);
                            savedFlags = (short) (((config[18] & 0xff) << 8) + (config[19] & 0xff));
                        } else {
                            // A missing or stale config resets the saved progress through
                            // releaseStageImages(true).
                            releaseStageImages(true);
                        }
                        // cursorY starts at -1 so the fade in state 3 runs its frames 0 to 7.
                        cursorY = -1;
                        break;
                    }
                    case 4:
                        GameMidlet.playSound(12, 1);
                        break;
                    case 5:
                        resetState();
                        break;
                    case 6:
                        goalsAway = -1;
                        break;
                    case 11:
                        activeList = tableData[10];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 12:
                        initDetailList();
                        break;
                    case 13:
                        activeList = tableData[12];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 14:
                        activeList = tableData[16];
                        entryWidth = 0;
                        setMenu(-1, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 15:
                        if (defaultTarget == 59) {
                            loadTeamImages(false);
                        }
                        activeList = tableData[14];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 16: {
                        cursorBase = -1;
                        cursorDir2 = 1;
                        int item = flags[8][0];
                        setMenuItem(flags[8][item], 94);
                        setTextArea(91, 206);
                        break;
                    }
                    case 17:
                        setMenuItemById(flags[10][0]);
                        selectedIndex = 0;
                        cursorBase = -1;
                        cursorDir2 = 1;
                        setTextArea(91, 206);
                        break;
                    case 18:
                        cornerCount = 0;
                        selectedIndex = 0;
                        cursorBase = -1;
                        cursorDir2 = 1;
                        selectPage(0);
                        break;
                    case 19:
                    case 20:
                        entryCount = 0;
                        if (pendingKey == 20) {
                            detailIndex = 144;
                        } else {
                            detailIndex = 141;
                        }
                        cursorBase = -1;
                        cursorDir2 = 1;
                        break;
                    case 21:
                        midlet.notifyDestroyed();
                        break;
                    case 22:
                        if (cupIndex >= 0) {
                            activeList = tableData[6];
                        } else {
                            activeList = tableData[5];
                        }
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        if (cupIndex == -1) {
                            openResource("/k");
                            backgroundImage = buildImage(0, 3885);
                            releaseResources();
                        }
                        break;
                    case 23: {
                        loadLevelState();
                        activeList = tableData[2];
                        byte[] record;
                        if (gameMode == 9) {
                            record = loadRecordBytes("cup");
                        } else if (gameMode == 8) {
                            record = loadRecordBytes("lg");
                        } else {
                            record = loadRecordBytes("ml");
                        }
                        // In this view the high nibble of byte 0 picks the competition label in
                        // cameraZ and the low nibble picks the difficulty entry in cameraX.
                        cameraY = (byte) ((record[0] & 0xf0) >> 4);
                        cameraX = record[0] & 0xf;
                        currentScore = record[1] & 0xff;
                        if (gameMode == 9) {
                            if (cameraY == 1) {
                                cameraZ = 91;
                            }
                            if (cameraY == 2) {
                                cameraZ = 94;
                            }
                            if (cameraY == 3) {
                                cameraZ = 95;
                            }
                            if (cameraY == 4) {
                                cameraZ = 96;
                            }
                            if (cameraY == 5) {
                                cameraZ = 93;
                            }
                            if (cameraY == 6) {
                                cameraZ = 92;
                            }
                            if (cameraY == 7) {
                                cameraZ = 101;
                            }
                            if (cameraY == 8) {
                                cameraZ = 100;
                            }
                        } else if (gameMode == 8) {
                            if (cameraY == 1) {
                                cameraZ = 177;
                            } else if (cameraY == 2) {
                                cameraZ = 178;
                            } else if (cameraY == 3) {
                                cameraZ = 180;
                            } else if (cameraY == 4) {
                                cameraZ = 181;
                            } else {
                                cameraZ = 279;
                            }
                        } else if (cameraY == 7) {
                            cameraZ = 279;
                        } else {
                            cameraZ = 276;
                        }
                        if (gameMode == 9) {
                            activeList[0] = 211;
                            activeList[5] = 30;
                        } else {
                            activeList[0] = 212;
                            if (gameMode == 10 && currentScore == 9) {
                                activeList[5] = 51;
                            } else {
                                activeList[5] = 31;
                            }
                        }
                        setMenu(90, 4);
                        selectedIndex = 1;
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    }
                    case 24:
                        loadLevelState();
                        captainIndex = -1;
                        activeList = tableData[3];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 25:
                        loadLevelState();
                        activeList = tableData[4];
                        setMenu(90, 4);
                        selectedIndex = 0;
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 26:
                        cursorBase = -1;
                        cursorDir2 = 1;
                        openResource("/o");
                        loadResource(0, 23037);
                        closeResource();
                        openResource("/p");
                        loadSecondaryResource(0, 27962);
                        closeResource();
                        break;
                    case 27:
                    case 28:
                        captainIndex = -1;
                        if (pendingKey == 28) {
                            activeList = tableData[9];
                        } else {
                            activeList = tableData[8];
                        }
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 29: {
                        cursorBase = 258;
                        cursorDir2 = 1;
                        selectSprite(false);
                        setTitle(labels[animTarget], 2);
                        initGameState();
                        entryValues[0] = bracketTable[0][0];
                        entryValues[1] = bracketTable[0][1];
                        entryValues[2] = bracketTable[0][3];
                        (teamNames = new String[bufferSize])[0] = buttonLabels[1];
                        openResource("/m");
                        loadResource(1336, 642);
                        closeResource();
                        int poolSize;
                        int[] pool;
                        // The opponent pool comes from compressedData groups. Each group starts
                        // with a count byte at offsetTable[g], followed by 2-byte team ids.
                        if (flags[14][0] == 1) {
                            if (cupIndex != 6 && cupIndex != 5) {
                                pool = new int[poolSize = compressedData[offsetTable[captainIndex]]];
                                int pos = offsetTable[captainIndex] + 1;
                                for (int n = 0; n < poolSize; n++) {
                                    pool[n] = (compressedData[pos++] & 0xff) << 8 | compressedData[pos++] & 0xff;
                                }
                            } else {
                                // Cup indexes 5 and 6 pool groups 1 to 4 together. groupEnd moves
                                // pos to the next group's first id when the current group runs
                                // out.
                                pool = new int[poolSize = compressedData[offsetTable[2]] + compressedData[offsetTable[1]]
                                        + compressedData[offsetTable[3]] + compressedData[offsetTable[4]]];
                                int group = 1;
                                int pos = 0;
                                int groupEnd = 0;
                                for (int n = 0; n < poolSize; n++) {
                                    if (n >= groupEnd) {
                                        pos = offsetTable[group] + 1;
                                        groupEnd += compressedData[offsetTable[group++]];
                                    }
                                    pool[n] = (compressedData[pos++] & 0xff) << 8 | compressedData[pos++] & 0xff;
                                }
                            }
                            if (gameMode == 10) {
                                // Mode 10 also fills scoreTable with random distinct opponents,
                                // drawn from the same pool. Used picks are set to -1.
                                for (int slot = bufferSize; slot-- > 0;) {
                                    int pick;
                                    int team;
                                    do {
                                        pick = BitReader.nextInt(poolSize);
                                    } while ((team = pool[pick]) == -1 || team == entryValues[0]);
                                    scoreTable[slot] = team;
                                    pool[pick] = -1;
                                }
                            }
                        } else {
                            int pos = 0;
                            int group = 1;
                            int step = 0;
                            pool = new int[poolSize = bufferSize - 1];
                            if (gameMode != 10) {
                                if (cupIndex != 6 && cupIndex != 5) {
                                    byte count = compressedData[offsetTable[captainIndex]];
                                    pos = offsetTable[captainIndex] + 1;
                                    // If a group lists more teams than bufferSize, the fixed list
                                    // that follows the count block is used instead.
                                    if (count > bufferSize) {
                                        pos += count << 1;
                                    }
                                }
                                for (int n = 0; n < poolSize; n++) {
                                    int team;
                                    do {
                                        if (cupIndex == 6 || cupIndex == 5) {
                                            if (step <= 0) {
                                                pos = offsetTable[group] + 1 + (compressedData[offsetTable[group++]] << 1);
                                                step = bufferSize >> 2;
                                            }
                                            step--;
                                        }
                                    } while ((team = (compressedData[pos++] & 0xff) << 8
                                            | compressedData[pos++] & 0xff) == entryValues[0]);
                                    pool[n] = team;
                                }
                            } else {
                                if (cupIndex != 5) {
                                    pos = offsetTable[captainIndex] + 1 + (compressedData[offsetTable[captainIndex]] << 1);
                                }
                                for (int n = 0; n < (bufferSize << 1) - 1; n++) {
                                    int team;
                                    do {
                                        if (cupIndex == 5) {
                                            pos = offsetTable[group] + 1 + (compressedData[offsetTable[group]] << 1)
                                                    + (step << 1);
                                            if (++group >= 4) {
                                                group = 1;
                                                step++;
                                            }
                                        }
                                    } while ((team = (compressedData[pos++] & 0xff) << 8
                                            | compressedData[pos++] & 0xff) == entryValues[0]);
                                    if (n < bufferSize) {
                                        scoreTable[n] = team;
                                    } else {
                                        pool[n - bufferSize] = team;
                                    }
                                }
                            }
                        }
                        openResource("/o");
                        loadResource(0, 23037);
                        closeResource();
                        // fill the remaining slots with random, distinct opponents
                        for (int slot = bufferSize; slot-- > 1;) {
                            int pick;
                            int team;
                            do {
                                pick = BitReader.nextInt(poolSize);
                            } while ((team = pool[pick]) == -1 || team == entryValues[0]);
                            entryValues[slot * 3] = team;
                            entryValues[slot * 3 + 1] = compressedData[team];
                            entryValues[slot * 3 + 2] = (compressedData[team + 113] & 0xff) << 16
                                    | (compressedData[team + 113 + 1] & 0xff) << 8
                                    | compressedData[team + 113 + 2] & 0xff;
                            teamNames[slot] = readTeamName(team);
                            pool[pick] = -1;
                        }
                        releaseResources();
                        break;
                    }
                    case 30:
                        cursorBase = 213;
                        cursorDir2 = 1;
                        openResource("/k");
                        helpImage = buildImage(5126, 1696);
                        releaseResources();
                        break;
                    case 31:
                        firstRow = 0;
                        cursorDir2 = 1;
                        if (gameMode == 10 && currentScore == 9 && baseOffset == 0) {
                            cursorBase = -1;
                            break;
                        }
                        cursorBase = 213;
                        break;
                    case 32:
                        selectedIndex = 0;
                        firstRow = 0;
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 33:
                        if (currentScore != roundCount && !flagE) {
                            cursorBase = 213;
                        } else {
                            cursorBase = -1;
                        }
                        if (defaultTarget != 48) {
                            if (currentScore != roundCount) {
                                if (gameMode == 9) {
                                    int groupSize;
                                    if (dirty) {
                                        baseOffset = bufferSize >> 1;
                                        groupSize = -1;
                                    } else {
                                        // Knockout round sizes. For example, with roundCount 4 and
                                        // currentScore 1, roundsLeft is 2, so 4 pairs remain.
                                        int roundsLeft = roundCount - currentScore - 1;
                                        int span;
                                        if (cupIndex < 6) {
                                            span = 1 << currentScore + 1;
                                        } else {
                                            span = 1 << currentScore - 3 + 1;
                                        }
                                        baseOffset = (byte) (1 << roundsLeft);
                                        groupSize = span;
                                    }
                                    pairList = new byte[baseOffset << 1];
                                    if (!dirty) {
                                        int length;
                                        byte[] pairs = new byte[length = baseOffset << 1];
                                        int wins;
                                        if (cupIndex > 5) {
                                            wins = currentScore - 3;
                                        } else {
                                            wins = currentScore;
                                        }
                                        int start = 0;
                                        int count = 0;
                                        while (length != count) {
                                            for (int n = 0; groupSize != n; n++) {
                                                int team = start + n;
                                                // Teams still in are those whose win count equals
                                                // the number of rounds played. Once the player is
                                                // out (flagE), a count of at least that value is
                                                // accepted.
                                                if (!flagE && edgeData[team << 1] == wins
                                                        || flagE && edgeData[team << 1] >= wins) {
                                                    pairs[count] = (byte) team;
                                                    count++;
                                                }
                                            }
                                            start += groupSize;
                                        }
                                        pairList = pairs;
                                    } else {
                                        int groups = baseOffset >> 1;
                                        byte[] pairs = new byte[baseOffset << 1];
                                        System.arraycopy(buildPairings(2), 0, pairs, 0, 4);
                                        for (int group = 1; groups != group; group++) {
                                            for (int n = 0; 4 != n; n++) {
                                                // Group pairings for one group of 4 are copied to
                                                // every group with an offset. For example, pair byte
                                                // 1 becomes 5 in group 1.
                                                pairs[(group << 2) + n] = (byte) (pairs[n] + (group << 2));
                                            }
                                        }
                                        pairList = pairs;
                                    }
                                } else {
                                    if (gameMode == 8) {
                                        baseOffset = 10;
                                    } else {
                                        baseOffset = 5;
                                    }
                                    pairList = new byte[baseOffset << 1];
                                    pairList = buildPairings(baseOffset);
                                }
                            }
                            cursorDir2 = 1;
                        } else {
                            cursorDir2 = -1;
                        }
                        firstRow = 0;
                        break;
                    case 36:
                        setupSelection();
                        break;
                    case 37: {
                        cursorBase = 213;
                        cursorDir2 = 1;
                        selectedIndex = 0;
                        if (bracketTable[0] != null) {
                            if (bracketTable[1] != null) {
                                bracketTable[1] = null;
                                awayKit = null;
                                if (gameMode == 34) {
                                    selectedIndex = firstPick;
                                    firstPick = -1;
                                    bracketTable[0] = null;
                                    bonusIcon = null;
                                } else {
                                    selectedIndex = pendingPick2;
                                }
                                pendingPick2 = -1;
                            } else if (keeperIndex == -1) {
                                selectedIndex = firstPick;
                                firstPick = -1;
                                bracketTable[0] = null;
                                bonusIcon = null;
                            }
                        }
                        if (firstPick == -1) {
                            animTarget = 254;
                            loadTeamList(captainIndex);
                        } else if (pendingPick2 == -1) {
                            animTarget = 253;
                            loadTeamList(keeperIndex);
                        }
                        // The grid shows 8 badges per row and at most 4 rows, which is 32 items.
                        // For example, 20 items give 3 rows.
                        columns = itemCount / 8;
                        if (itemCount % 8 != 0) {
                            columns++;
                        }
                        int pages;
                        if (demoMode) {
                            pages = 1;
                        } else {
                            pages = columns;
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
                        if (optionItems == null) {
                            loadPlayers(true);
                            curvePoints = loadCurve(0);
                            awayFormation = loadCurve(1);
                            cursorCol = 0;
                            homeSlot = 0;
                            awaySlot = 1;
                        }
                        if (digitImages == null) {
                            openResource("/o");
                            digitImages = new Image[4];
                            frameImagesB = new Image[4];
                            archiveData = new byte[132];
                            // Kit records are read in increasing order from the open stream. The
                            // lower index is read first, and the same team is read only once.
                            int home = bracketTable[0][0] + 1;
                            int away = bracketTable[1][0] + 1;
                            if (home >= away) {
                                System.arraycopy(readResource(away, 66), 0, archiveData, 66, 66);
                                if (away == home) {
                                    System.arraycopy(archiveData, 66, archiveData, 0, 66);
                                } else {
                                    System.arraycopy(readResource(home, 66), 0, archiveData, 0, 66);
                                }
                            } else {
                                System.arraycopy(readResource(home, 66), 0, archiveData, 0, 66);
                                System.arraycopy(readResource(away, 66), 0, archiveData, 66, 66);
                            }
                            closeResource();
                            openResource("/q");
                            loadResource(0, 686);
                            digitImages[0] = copyImage(59, 0, 33);
                            digitImages[1] = copyImage(59, 33, 33);
                            frameImagesB[0] = copyImage(59, 66, 33);
                            frameImagesB[1] = copyImage(59, 99, 33);
                            loadResource(686, 249);
                            digitImages[2] = copyImage(50, 0, 27);
                            digitImages[3] = copyImage(50, 33, 27);
                            frameImagesB[2] = copyImage(50, 66, 27);
                            frameImagesB[3] = copyImage(50, 99, 27);
                            releaseResources();
                        }
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 39:
                        enterPreMatch();
                        break;
                    case 40:
                        activeList = tableData[13];
                        extraIndex = flags[4][0];
                        selectedIndex = 0;
                        entryCount = 2;
                        cornerCount = 0;
                        drawTeamGrid(flags[6][0], flags[4][0]);
                        cursorBase = -1;
                        cursorDir2 = 1;
                        setTextArea(99, 198);
                        break;
                    case 41:
                        selectedIndex = 0;
                        cursorBase = -1;
                        cursorDir2 = 1;
                        firstRow = 0;
                        endRow = 14;
                        dragSource = -1;
                        accentColor = 8766418;
                        detailView = false;
                        break;
                    case 42:
                        initSelectionList();
                        break;
                    case 43:
                        if (defaultTarget == 59) {
                            loadTeamImages(true);
                        }
                        activeList = tableData[19];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 44:
                        if (defaultTarget == 60 || defaultTarget == 63) {
                            loadTeamImages(true);
                        }
                        (activeList = tableData[20])[0] = languageId;
                        setMenu(90, 1);
                        cursorBase = 213;
                        cursorDir2 = -1;
                        break;
                    case 45:
                        if (defaultTarget == 60) {
                            if (gameMode != 35 && (Assets.resultFlags & 2) == 0) {
                                if ((Assets.resultFlags & 3) == 0) {
                                    GameMidlet.playSound(2, 1);
                                } else {
                                    GameMidlet.playSound(3, 1);
                                }
                            }
                            loadTeamImages(true);
                            cursorBase = 213;
                            cursorDir2 = -1;
                            break;
                        }
                        cursorBase = -1;
                        cursorDir2 = 1;
                        break;
                    case 46:
                        cursorBase = -1;
                        cursorDir2 = 1;
                        firstRow = 0;
                        break;
                    case 47: {
                        (activeList = tableData[27])[2] = defaultTarget;
                        String text;
                        if (!demoMode && (gameMode != 34 || flagJ) && gameMode != 35) {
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
                        entryWidth = measureLines(text, '|') + 10;
                        if (defaultTarget != 59) {
                            setMenu(90 + entryWidth + 2, 1);
                        } else {
                            setMenu(-1, 1);
                            listTop += entryWidth >> 1;
                        }
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    }
                    case 48:
                        if (defaultTarget == 60) {
                            loadTeamImages(true);
                        }
                        if (gameMode == 7) {
                            activeList = tableData[22];
                        } else if (gameMode == 35) {
                            activeList = tableData[23];
                        } else {
                            activeList = tableData[21];
                            if (gameMode > 7 && gameMode < 11) {
                                if (gameMode == 9) {
                                    activeList[0] = 148;
                                } else {
                                    activeList[0] = 149;
                                }
                                if (currentScore < roundCount - 1) {
                                    activeList[2] = 33;
                                } else {
                                    activeList[2] = 51;
                                }
                                canAdvance = false;
                            } else {
                                activeList[0] = 230;
                                activeList[2] = 6;
                            }
                        }
                        setMenu(90, 1);
                        cursorBase = 213;
                        cursorDir2 = -1;
                        break;
                    case 49:
                        GameMidlet.playSound(4, 1);
                        cursorBase = 213;
                        cursorDir2 = -1;
                        cornerCount = 0;
                        setTitle(labels[animTarget], 2);
                        selectSprite(true);
                        break;
                    case 50:
                        GameMidlet.playSound(4, 1);
                        cursorBase = 213;
                        cursorDir2 = -1;
                        cornerCount = 0;
                        break;
                    case 51:
                        drawSquadList();
                        break;
                    case 53:
                        activeList = tableData[1];
                        entryWidth = measureLines(labels[292], '|') + 10;
                        setMenu(90 + entryWidth + 2, 1);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 54:
                        cursorY = 27;
                        break;
                    case 55:
                        cursorBase = -1;
                        cursorDir2 = 1;
                        cornerCount = 0;
                        prepareResultsView();
                        break;
                    case 56:
                        activeList = tableData[25];
                        entryWidth = measureLines(labels[246], '|') + 10;
                        setMenu(90 + entryWidth + 2, 1);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 57:
                        cursorY = 27;
                        break;
                    case 58:
                        activeList = tableData[26];
                        setMenu(90, 4);
                        cursorBase = 213;
                        cursorDir2 = 1;
                        break;
                    case 59:
                        selectedIndex = 0;
                        entryWidth = 0;
                        updateSelectionScreen();
                        cursorBase = 213;
                        cursorDir2 = 1;
                        baseTimer = 18;
                        break;
                    case 60:
                        baseTimer = 18;
                        break;
                    case 61:
                        baseTimer = 18;
                        break;
                    case 62:
                        saveConfig();
                        break;
                    case 63:
                        cursorDir2 = 300;
                        if (defaultTarget == 5) {
                            cursorBase = 270;
                            break;
                        }
                        if (defaultTarget == 4) {
                            cursorBase = 213;
                            break;
                        }
                        cursorBase = 142;
                        break;
                    case 64:
                        loadIntro();
                        break;
                    default:
                        break;
                }
            }
            // run the current state
            switch (pendingKey) {
                case 0:
                    drawTitleScreen();
                    drawPanel(28 + selectedIndex);
                    graphics.drawRegion(ballShadowImage, 0, 0, 55, 15, 2, 0, 320, 36);
                    drawText("OK", 5, 318, 36);
                    drawMenuRows();
                    if ((keyState & 0x201) != 0) {
                        labels = loadStrings((char) (48 + selectedIndex), 317);
                        infoType = (byte) selectedIndex;
                        nextState = 2;
                        break;
                    }
                    updateCursor();
                    break;
                case 1:
                    drawTitleScreen();
                    drawPanel(261);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        flags[2][0] = selectedIndex + 1;
                        nextState = 4;
                        break;
                    }
                    updateCursor();
                    break;
                case 2:
                    drawTitleScreen();
                    drawPanel(48);
                    drawWrappedText(labels[45], '|', 120, 190, 17);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        flags[4][0] = selectedIndex + 1;
                        nextState = 1;
                        break;
                    }
                    updateCursor();
                    break;
                case 3:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                    // fade the logo in from white
                    if (++cursorY < 8) {
                        // Fades from white to backgroundRgb in steps of 1/8. For example, with a
                        // channel of 0 and cursorY 4, the value is 255 - 127 = 128.
                        int red = 255 - ((255 - backgroundRgb[0]) * cursorY >> 3);
                        int green = 255 - ((255 - backgroundRgb[1]) * cursorY >> 3);
                        int blue = 255 - ((255 - backgroundRgb[2]) * cursorY >> 3);
                        graphics.setColor(red, green, blue);
                        graphics.fillRect(45, 143, 162, 34);
                        graphics.drawImage(frameImage, 45, 160, 6);
                        break;
                    }
                    graphics.drawImage(buttonImage, 45, 160, 6);
                    if (cursorY >= 0) {
                        if (musicFlag == 1) {
                            labels = loadStrings((char) (48 + infoType), 317);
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
                    graphics.drawImage(iconL, 120, 90, 17);
                    if (flagBits2 % 18 < 9) {
                        drawText(labels[240], 120, 200, 17);
                    }
                    drawWrappedText(defaultLabels[18], '|', 120, 310, 33);
                    if (keyState != 0) {
                        nextState = 5;
                    }
                    break;
                case 5:
                    drawBackground();
                    drawInfoPanel(198, titleY);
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
                    new StringBuffer().append("sGameStateDisplayMenuLoadingExecute, step: ").append(goalsAway).toString();
                    // one loading step per frame
                    switch (goalsAway) {
                        case 0:
                            GameMidlet.stopSound();
                            break;
                        case 1:
                            initMatch();
                            break;
                        case 2:
                            nameBadge = null;
                            checkImage = null;
                            demoBanner = null;
                            background = null;
                            borderImage = null;
                            bannerImage = null;
                            cellImage = null;
                            digitImages = null;
                            frameImagesB = null;
                            activeList = null;
                            currentFrames = null;
                            formation = null;
                            teamNames = null;
                            itemNames = null;
                            defaultLabels = null;
                            clearMenuResources();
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
                            (Assets.playerImages = new Image[3])[2] = Assets.loadImage(1622, 5315);
                            loadSecondaryResource(6937, 12);
                            Assets.playerImages[1] = Assets.copyImage(44, 0, 6);
                            Assets.playerImages[0] = Assets.copyImage(44, 6, 6);
                            Assets.playerFrames = Assets.loadBytes(6949, 2808);
                            (Assets.keeperImages = new Image[3])[2] = Assets.loadImage(9757, 110);
                            loadSecondaryResource(9867, 6);
                            Assets.keeperImages[1] = Assets.copyImage(44, 0, 3);
                            Assets.keeperImages[0] = Assets.copyImage(44, 3, 3);
                            Assets.keeperFrames = Assets.loadBytes(9873, 36);
                            Assets.kitImages = new Image[3];
                            Assets.kitFrames = new byte[3][];
                            Assets.kitImages[2] = Assets.loadImage(9909, 8490);
                            Assets.kitFrames[2] = Assets.loadBytes(18399, 1124);
                            break;
                        case 14: {
                            // Each kit slot uses 3 bits of a 4-bit field. Times 6, this selects
                            // two RGB triples. If the away colour matches the home colour, the
                            // away side uses its other kit slot.
                            int homeColor = (bracketTable[0][4] >> (homeSlot << 2) & 7) * 6;
                            int awayColor;
                            if ((awayColor = (bracketTable[1][4] >> (awaySlot << 2) & 7) * 6) == homeColor) {
                                awayColor = (bracketTable[1][4] >> (1 - awaySlot << 2) & 7) * 6;
                            }
                            loadSecondaryResource(19523, 48);
                            Assets.kitColors[0] = (archiveData[homeColor] & 0xff) << 16
                                    | (archiveData[homeColor + 1] & 0xff) << 8 | archiveData[homeColor + 2] & 0xff;
                            Assets.kitColors[1] = (archiveData[homeColor + 3] & 0xff) << 16
                                    | (archiveData[homeColor + 4] & 0xff) << 8 | archiveData[homeColor + 5] & 0xff;
                            Assets.kitColors[2] = (archiveData[awayColor] & 0xff) << 16
                                    | (archiveData[awayColor + 1] & 0xff) << 8 | archiveData[awayColor + 2] & 0xff;
                            Assets.kitColors[3] = (archiveData[awayColor + 3] & 0xff) << 16
                                    | (archiveData[awayColor + 4] & 0xff) << 8 | archiveData[awayColor + 5] & 0xff;
                            releaseResources();
                            break;
                        }
                        case 15: {
                            openResource("/n");
                            logoImage = buildImage(4474, 2891);
                            Assets.loadKitImages();
                            releaseResources();
                            openResource("/o");
                            byte[] kits = new byte[66];
                            int home = bracketTable[0][0] + 1 + homeSlot * 33;
                            int away = bracketTable[1][0] + 1 + awaySlot * 33;
                            // readResource is called in increasing offset order in every branch.
                            // Kit colour data is read at offset team + 67, placed by position
                            // among the kit reads.
                            if (bracketTable[0][0] == bracketTable[1][0]) {
                                if (home >= away) {
                                    System.arraycopy(readResource(away, 33), 0, kits, 33, 33);
                                    if (home == away) {
                                        System.arraycopy(kits, 33, kits, 0, 33);
                                    } else {
                                        System.arraycopy(readResource(home, 33), 0, kits, 0, 33);
                                    }
                                } else {
                                    System.arraycopy(readResource(home, 33), 0, kits, 0, 33);
                                    System.arraycopy(readResource(away, 33), 0, kits, 33, 33);
                                }
                                loadSecondaryResource(bracketTable[0][0] + 67, 45);
                            } else if (bracketTable[0][0] > bracketTable[1][0]) {
                                System.arraycopy(readResource(away, 33), 0, kits, 33, 33);
                                System.arraycopy(readResource(home, 33), 0, kits, 0, 33);
                                loadSecondaryResource(bracketTable[0][0] + 67, 45);
                            } else {
                                System.arraycopy(readResource(home, 33), 0, kits, 0, 33);
                                loadSecondaryResource(bracketTable[0][0] + 67, 45);
                                System.arraycopy(readResource(away, 33), 0, kits, 33, 33);
                            }
                            closeResource();
                            openResource("/q");
                            // The first 9 bytes of each kit record are copied into the palette.
                            // Home goes to indices 0–8 and away to 9–17.
                            System.arraycopy(kits, 0, KitPalette.colors, 0, 9);
                            System.arraycopy(kits, 33, KitPalette.colors, 9, 9);
                            int skin = bracketTable[0][3] >> 20 & 3;
                            loadResource(Assets.skinResources[skin][0], Assets.skinResources[skin][1]);
                            System.arraycopy(archiveData, 0, compressedData, 44, 45);
                            Assets.skinImage = buildTintedImage(89);
                            archiveData = kits;
                            loadResource(3937, 11867);
                            Assets.kitImages[0] = Assets.copyImage(47, 0, 33);
                            Assets.kitImages[1] = Assets.copyImage(47, 33, 33);
                            Assets.kitFrames[0] = Assets.loadBytes(15804, 1440);
                            Assets.kitFrames[1] = Assets.kitFrames[0];
                            releaseResources();
                            break;
                        }
                        case 16:
                            resetUnits();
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
                    goalsAway++;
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
                    graphics.fillRect(29, 167, goalsAway * 7, 4);
                    break;
                }
                case 11:
                    drawBackground();
                    drawInfoPanel(291, titleY);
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
                    drawInfoPanel(291, titleY);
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
                    drawInfoPanel(223, titleY);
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
                    drawPanel(223);
                    drawMenuRows();
                    drawSoftKeys(true);
                    updateCursor();
                    break;
                case 15:
                    drawBackground();
                    drawInfoPanel(154, titleY);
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
                    int item = flags[7][0];
                    drawBackground();
                    drawInfoPanel(138, cursorX);
                    drawPanelRect(0, 67, 20, 240, 2);
                    drawText(labels[flags[7][item]], 120, 77, 3);
                    drawMarker(0, 47, 185, 77);
                    drawTitledPanel(90, 208);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = defaultTarget;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            // Option value lists start at index 1, because index 0 stores the
                            // current choice. Stepping wraps between 1 and length - 1.
                            if (--item == 0) {
                                item = flags[7].length - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            item++;
                            if (item > flags[7].length - 1) {
                                item = 1;
                            }
                        }
                        flags[7][0] = item;
                        flags[8][0] = item;
                        setMenuItem(flags[8][item], 94);
                        break;
                    }
                    processInput();
                    break;
                }
                case 17: {
                    int item = flags[9][0];
                    drawBackground();
                    drawInfoPanel(165, cursorX);
                    drawPanelRect(0, 67, 20, 240, 2);
                    drawText(labels[flags[9][item]], 120, 77, 3);
                    drawMarker(0, 47, 185, 77);
                    switch (detailIndex) {
                        case 158: {
                            drawControlsPanel(90, 208);
                            graphics.setClip(10, 94, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, 94, 20);
                            graphics.setClip(0, 0, 240, 320);
                            drawText(labels[158], 25, 94, 20);
                            int secondY = 102 + lineHeight;
                            graphics.setClip(10, secondY, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, secondY - 6, 20);
                            graphics.setClip(0, 0, 240, 320);
                            drawText(labels[159], 25, secondY, 20);
                            int thirdY = secondY + (8 + lineHeight);
                            graphics.setClip(10, thirdY, 10, 6);
                            graphics.drawImage(Assets.iconStrip, 10, thirdY - 12, 20);
                            graphics.setClip(0, 0, 240, 320);
                            drawText(labels[160], 25, thirdY, 20);
                            break;
                        }
                        case 162: {
                            drawControlsPanel(90, 208);
                            drawWrappedText(labels[162], '|', 10, detailY, 20);
                            int secondY = detailY + measureLines(labels[162], '|') + 16;
                            drawWrappedText(labels[163], '|', 25, secondY, 20);
                            int thirdY = secondY + measureLines(labels[163], '|') + 16;
                            drawWrappedText(labels[164], '|', 25, thirdY, 20);
                            graphics.setClip(0, clipTop, 240, clipHeight);
                            Assets.drawCursorIcon(12, secondY + 2);
                            Assets.drawPlayerIcon(12, thirdY + 2, 0);
                            graphics.setClip(0, 0, 240, 320);
                            break;
                        }
                        default:
                            drawTitledPanel(90, 208);
                            break;
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = defaultTarget;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            if (--item == 0) {
                                item = flags[9].length - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            item++;
                            if (item > flags[9].length - 1) {
                                item = 1;
                            }
                        }
                        flags[9][0] = item;
                        flags[10][0] = item;
                        setMenuItemById(item);
                        break;
                    }
                    processInput();
                    break;
                }
                case 18:
                    drawMenu();
                    break;
                case 19:
                case 20:
                    graphics.setColor(16711680);
                    graphics.fillRect(0, 0, 240, 320);
                    if (pendingKey == 20) {
                        drawInfoPanel(143, titleY);
                    } else {
                        drawInfoPanel(140, titleY);
                    }
                    drawWrappedText(labels[detailIndex], '|', 120, 90, 17);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = defaultTarget;
                    }
                    break;
                case 22:
                    drawBackground();
                    drawInfoPanel(139, titleY);
                    drawSlider(90, 240);
                    if (cupIndex == -1) {
                        int top = listTop + (entryCount - 1) * 15 + 15 + 3;
                        graphics.setColor(13948852);
                        graphics.fillRect(0, top, 240, 52);
                        graphics.setClip(84, top + 5, 71, 42);
                        graphics.drawImage(backgroundImage, 84, top + 5 - (flags[13][0] - 1) * 42, 20);
                        graphics.setClip(0, 0, 240, 320);
                        drawHorizontalRule(0, top + 52, 240);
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
                        if (cupIndex >= 0 && (gameMode == 9 && (flagBits & 2) != 0 || gameMode == 8 && (flagBits & 1) != 0
                                || gameMode == 10 && (flagBits & 4) != 0)) {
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
                    drawInfoPanel(animTarget, titleY);
                    drawSlider(90, 240);
                    String info;
                    if (selectedIndex == 1) {
                        int difficulty = flags[1][cameraX];
                        info = new StringBuffer().append(labels[cameraZ]).append(" - ").append(labels[105]).append(' ')
                                .append(String.valueOf(currentScore + 1)).append('|').append(labels[110]).append(": ")
                                .append(labels[difficulty]).toString();
                    } else {
                        info = labels[210];
                    }
                    entryWidth = measureLines(info, '|') + 10;
                    graphics.setColor(10725237);
                    graphics.fillRect(0, 170, 240, entryWidth);
                    drawWrappedText(info, '|', 120, 175, 17);
                    drawHorizontalRule(0, 167, 240);
                    drawHorizontalRule(0, 170 + entryWidth, 240);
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
                    drawInfoPanel(animTarget, titleY);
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
                    drawInfoPanel(animTarget, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (gameMode != 9) {
                            nextState = 31;
                            break;
                        }
                        if (dirty) {
                            nextState = 32;
                            break;
                        }
                        nextState = 30;
                        break;
                    }
                    updateCursor();
                    break;
                case 26:
                    drawTeamDataScreen();
                    break;
                case 27:
                case 28:
                    drawBackground();
                    drawInfoPanel(251, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = 24;
                        break;
                    }
                    if (pendingAction == 1) {
                        cupIndex = (byte) activeList[selectedIndex * 3 + 2];
                        animTarget = activeList[selectedIndex * 3];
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
                        captainIndex = captain;
                        currentScore = 0;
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
                    drawRow(0, 160, 6);
                    graphics.drawImage(cellImage, 120, 160, 3);
                    setFont(activeScreen, dialogOffsets);
                    drawEntryRow2(160);
                    setFont(bank, dialogColors);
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
                        canAdvance = true;
                        break;
                    }
                    if (dirty) {
                        nextState = 32;
                        break;
                    }
                    nextState = 30;
                    break;
                case 30:
                    drawResultPanel();
                    break;
                case 31: {
                    int rows;
                    if (gameMode == 8) {
                        rows = 8;
                    } else {
                        rows = 7;
                    }
                    drawBackground();
                    drawInfoPanel(186, titleY);
                    int top = 40;
                    int upArrowY;
                    int downArrowY;
                    if (gameMode == 10) {
                        String leg = new StringBuffer().append(labels[111]).append(' ').toString();
                        String title;
                        if (flagF) {
                            title = new StringBuffer().append(leg).append(String.valueOf(1)).toString();
                        } else {
                            title = new StringBuffer().append(leg).append(String.valueOf(2)).toString();
                        }
                        drawPanelRect(0, 40, 20, 240, 2);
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
                        graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 5, 228, upArrowY, 17);
                    }
                    if (firstRow + rows < bufferSize) {
                        graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 6, 228, downArrowY, 17);
                    }
                    drawTableRow(rows, top);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (currentScore == roundCount) {
                            nextState = 51;
                        } else if (canAdvance) {
                            nextState = 37;
                        } else {
                            nextState = 5;
                        }
                        pendingPick2 = -1;
                        awayKit = null;
                        break;
                    }
                    if (pendingAction == 1) {
                        if (ballPositions != null && currentScore < roundCount) {
                            nextState = 25;
                            break;
                        }
                        if (gameMode == 10 && currentScore == 9 && baseOffset == 0) {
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
                    if ((keyState & 0x20) != 0 && firstRow + rows < bufferSize) {
                        firstRow++;
                    }
                    break;
                }
                case 32: {
                    int groups = bufferSize >> 2;
                    drawBackground();
                    drawInfoPanel(97, titleY);
                    drawPanelRect(0, 55, 20, 240, 2);
                    // Groups are 4 rows each and are labelled A, B, C and so on from firstRow / 4.
                    char groupLetter = (char) (65 + (firstRow >> 2));
                    drawText(new StringBuffer().append(labels[151]).append(' ').append(groupLetter).toString(), 120, 65, 3);
                    drawMarker(0, 62, 170, 65);
                    drawTableRow(4, 75);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (currentScore == 0) {
                            nextState = 37;
                            pendingPick2 = -1;
                            awayKit = null;
                            break;
                        }
                        if (defaultTarget == 51) {
                            nextState = 51;
                            break;
                        }
                        nextState = 5;
                        break;
                    }
                    if (pendingAction == 1) {
                        // After the third group round, the group table is final, so the results
                        // are pruned and the knockout view opens.
                        if (currentScore != 3) {
                            if (ballPositions != null && currentScore < roundCount && !flagE) {
                                nextState = 25;
                                break;
                            }
                            nextState = 33;
                            break;
                        }
                        if (flagE) {
                            nextState = 33;
                            break;
                        }
                        drawTitleText();
                        pruneEdges(true);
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
                    drawEntryList();
                    break;
                case 36: {
                    drawBackground();
                    drawInfoPanel(animTarget, titleY);
                    drawPanelSmall(0, 77, 136);
                    if (bracketTable[0] != null) {
                        drawSlot(0, 80, false, false);
                    }
                    if (gameMode != 8 && cupIndex != 6 && cupIndex != 5) {
                        int count = 6;
                        if ((featureFlags & 0xffff) == 0) {
                            count--;
                        }
                        drawPipRow(count, 45, 3);
                        if (!demoMode) {
                            drawCheckboxRow(count, 3, columns);
                        }
                    } else {
                        drawPipRow(4, 20, 4);
                        if (!demoMode) {
                            drawCheckboxRow(4, 4, columns);
                        }
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        if (bracketTable[0] == null) {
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
                            // keyCodes are stored in pairs, and the even entry gives the choice
                            // for each row.
                            choice = keyCodes[awaySquad + selectedIndex << 1];
                        }
                        if (bracketTable[0] == null) {
                            captainIndex = choice;
                            if (gameMode == 8 && cupIndex >= 0) {
                                cupIndex = (byte) (awaySquad + selectedIndex);
                            }
                        } else {
                            keeperIndex = choice;
                        }
                    }
                    nextState = 37;
                    break;
                }
                case 37: {
                    drawBackground();
                    drawInfoPanel(animTarget, titleY);
                    drawPanelSmall(0, 60, 136);
                    drawFilledBox(77, 87, 85, 65);
                    drawRadar();
                    if (bracketTable[0] == null) {
                        drawSlot(0, 63, true, true);
                    } else {
                        drawSlot(0, 63, false, true);
                        drawSlot(1, 63, true, true);
                    }
                    int gridHeight;
                    if (columns > 4) {
                        gridHeight = 88;
                    } else {
                        gridHeight = 22 * columns;
                    }
                    drawHorizontalRule(0, 157, 240);
                    graphics.setColor(13948852);
                    graphics.fillRect(0, 160, 240, gridHeight);
                    for (int n = 0; n + firstRow < itemCount && n + firstRow < endRow; n++) {
                        int team = n + firstRow;
                        int x = 4 + 30 * (n % 8);
                        int y = 164 + 22 * (n / 8);
                        // The first pick is outlined only when both sides pick from the same list.
                        if (firstPick == team && captainIndex == keeperIndex) {
                            graphics.setColor(12320768);
                            graphics.drawRect(x - 2, y - 2, 24, 17);
                            graphics.setColor(16725525);
                            graphics.drawRect(x - 1, y - 1, 22, 15);
                        }
                        if (selectedIndex == team) {
                            graphics.setColor(6382649);
                            graphics.drawRect(x - 2, y - 2, 24, 17);
                        }
                        drawTeamBadge(x, y, formation[team * 5 + 1]);
                        if (demoMode && n >= 6) {
                            graphics.setClip(x + 1, y + 1, 19, 12);
                            graphics.drawImage(demoBanner, x + 1, y + 1, 20);
                            graphics.setClip(0, 0, 240, 320);
                        }
                    }
                    int footerY = gridHeight + 160;
                    drawPanelRect(0, footerY, 15, 240, 3);
                    graphics.setClip(42, footerY + 7, 8, 11);
                    graphics.drawImage(arrowImage2, 34, footerY + 7, 20);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 2, 190, footerY + 7, 20);
                    drawText(teamNames[selectedIndex << 1], 120, footerY + 12, 3);
                    if (firstRow > 0) {
                        graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 5, 228, 147, 20);
                    }
                    if (endRow < itemCount) {
                        graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 6, 228, footerY + 7, 20);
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
                        if (bracketTable[0] == null) {
                            firstPick = selectedIndex;
                            bonusIcon = loadTeamBadge(0, firstPick);
                            if (cupIndex >= 0) {
                                nextState = 29;
                            } else if (gameMode == 34) {
                                pendingPick2 = firstPick;
                                awayKit = loadTeamBadge(1, pendingPick2);
                                nextState = 12;
                            } else {
                                nextState = 36;
                            }
                        } else {
                            pendingPick2 = selectedIndex;
                            awayKit = loadTeamBadge(1, pendingPick2);
                            nextState = 38;
                        }
                        formation = null;
                        break;
                    }
                    if (demoMode) {
                        drawCheckboxRow(6, 8, 1);
                        break;
                    }
                    drawCheckboxRow(itemCount, 8, columns);
                    break;
                }
                case 38:
                    drawBackground();
                    drawInfoPanel(255, titleY);
                    drawPanelSmall(0, 60, 136);
                    drawFilledBox(77, 87, 85, 65);
                    drawRadar();
                    drawSlot(0, 63, false, true);
                    drawSlot(1, 63, false, true);
                    drawHorizontalRule(0, 157, 240);
                    graphics.setColor(13948852);
                    graphics.fillRect(0, 160, 240, 60);
                    graphics.setColor(10725237);
                    graphics.fillRect(0, 166, 45, 10);
                    graphics.fillRect(195, 166, 45, 10);
                    drawPanelRect(0, 220, 20, 240, 3);
                    drawText(labels[296], 120, 233, 3);
                    drawText(labels[282 - homeSlot], 42, 171, 10);
                    drawText(labels[282 - awaySlot], 198, 171, 6);
                    graphics.setColor(6382649);
                    graphics.fillRect(0, 176, 44, 1);
                    graphics.fillRect(196, 176, 45, 1);
                    graphics.drawImage(digitImages[2 + homeSlot], 35, 185, 17);
                    graphics.drawRegion(frameImagesB[2 + awaySlot], 0, 0, 19, 28, 2, 205, 185, 17);
                    graphics.setColor(10725237);
                    graphics.fillRect(70, 166, 32, 40);
                    graphics.fillRect(138, 166, 32, 40);
                    graphics.setColor(9080412);
                    graphics.drawRect(70, 166, 32, 40);
                    graphics.drawRect(138, 166, 32, 40);
                    graphics.setClip(77, 169, 17, 33);
                    graphics.drawImage(digitImages[homeSlot], 77, 169 - cursorRow * 33, 20);
                    graphics.setClip(146, 169, 17, 33);
                    graphics.drawImage(frameImagesB[awaySlot], 146, 169 - cursorRow * 33, 20);
                    graphics.setClip(110, 188, 8, 11);
                    graphics.drawImage(arrowImage2, 102, 188, 20);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 2, 122, 188, 20);
                    drawSoftKeys(false);
                    if (flagBits2 % 2 == 0) {
                        // The preview strip cycles through 6 frames, one step every other frame.
                        cursorRow = ++cursorRow % 6;
                    }
                    if (pendingAction == 2) {
                        digitImages = null;
                        frameImagesB = null;
                        optionItems = null;
                        if (cupIndex >= 0) {
                            bracketTable[1] = null;
                            awayKit = null;
                            pendingPick2 = -1;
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
                            if (--cursorCol < 0) {
                                cursorCol = 3;
                            }
                        } else if ((keyState & 4) != 0) {
                            cursorCol = ++cursorCol % 4;
                        }
                        // cursorCol 0–3 selects the kit pair. homeSlot is bit cursorCol of 6 and
                        // awaySlot is bit cursorCol of 3, giving (0,1), (1,1), (1,0) and (0,0).
                        homeSlot = (6 & 1 << cursorCol) >> cursorCol;
                        awaySlot = (3 & 1 << cursorCol) >> cursorCol;
                    }
                    break;
                case 39:
                    drawBackground();
                    drawInfoPanel(205, titleY);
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
                    int sideIndex = flags[4][0];
                    int optionIndex = flags[6][0];
                    drawBackground();
                    drawInfoPanel(48, titleY);
                    if (0 == selectedIndex) {
                        drawSelectedRow(0, 50, 240);
                    } else {
                        drawTab(0, 50, 196, false);
                    }
                    drawMarker(0, 82, 150, 57);
                    drawText(labels[flags[4][sideIndex]], 120, 57, 3);
                    drawPanelRect(0, 75, 20, 240, 2);
                    drawText(labels[flags[6][optionIndex]], 120, 85, 3);
                    drawMarker(1, 82, 150, 85);
                    drawTitledPanel(98, 200);
                    drawSoftKeys(false);
                    if (pendingAction == 2) {
                        nextState = defaultTarget;
                        break;
                    }
                    if ((keyState & 0xc) != 0) {
                        if ((keyState & 4) != 0) {
                            if (selectedIndex == 0) {
                                if (--sideIndex == 0) {
                                    sideIndex = flags[4].length - 1;
                                }
                                flags[4][0] = sideIndex;
                            } else if (--cornerCount < 0) {
                                if (--optionIndex == 0) {
                                    optionIndex = flags[6].length - 1;
                                }
                                flags[6][0] = optionIndex;
                                // pairTable has 4 entries per option: 2 per side, and the second
                                // of each pair is the page count. For example, option 2 on side 1
                                // uses index 5.
                                cornerCount = pairTable[(optionIndex - 1 << 2) + (sideIndex - 1 << 1) + 1] - 1;
                            }
                        } else if ((keyState & 8) != 0) {
                            if (selectedIndex == 0) {
                                sideIndex++;
                                if (sideIndex > flags[4].length - 1) {
                                    sideIndex = 1;
                                }
                                flags[4][0] = sideIndex;
                            } else if (++cornerCount >= pairTable[(optionIndex - 1 << 2) + (sideIndex - 1 << 1) + 1]) {
                                cornerCount = 0;
                                optionIndex++;
                                if (optionIndex > flags[6].length - 1) {
                                    optionIndex = 1;
                                }
                                flags[6][0] = optionIndex;
                            }
                        }
                        drawTeamGrid(optionIndex, sideIndex);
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
                    processInput();
                    break;
                }
                case 41:
                    drawSelectionScreen();
                    break;
                case 42:
                    drawSelectionList();
                    break;
                case 43:
                    drawBackground();
                    drawInfoPanel(120, titleY);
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
                    drawInfoPanel(menuState, titleY);
                    drawMenuFrame();
                    drawOptionsList(true);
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
                    drawPagedList();
                    break;
                case 47: {
                    String text;
                    if (!demoMode && (gameMode != 34 || flagJ) && gameMode != 35) {
                        if (cupIndex == -1) {
                            text = labels[249].substring(0, labels[249].lastIndexOf(42)).replace('*', ' ');
                        } else {
                            text = labels[249].replace('*', ' ');
                        }
                    } else {
                        text = labels[249].substring(0, labels[249].indexOf(42));
                    }
                    if (defaultTarget != 59) {
                        drawBackground();
                        drawInfoPanel(198, titleY);
                        drawSlider(90, 240);
                        drawTitleBar(text, 90);
                    } else {
                        Assets.draw();
                        drawPanel(198);
                        drawTitleBar(text, listTop - entryWidth - 2);
                    }
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                }
                case 48:
                    drawBackground();
                    drawInfoPanel(204, titleY);
                    drawMenuFrame();
                    drawOptionsList(true);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 49:
                    drawBackground();
                    drawRow(0, 160, 6);
                    if (cellImage != null) {
                        graphics.drawImage(cellImage, 120, 160, 3);
                    }
                    if (introTimer > 0) {
                        setFont(activeScreen, dialogOffsets);
                        drawEntryRow2(160);
                        setFont(bank, dialogColors);
                    } else if (cornerCount == 0) {
                        String message;
                        if (!flagA) {
                            message = new StringBuffer().append(labels[41]).append('|').append(labels[animTarget]).toString();
                        } else if (!flagF) {
                            message = labels[40];
                        } else {
                            message = labels[39];
                        }
                        drawWrappedText(message, '|', 120, 160, 3);
                    } else if (messageText != null) {
                        setFont(activeScreen, dialogOffsets);
                        drawText(labels[4], 120, 140, 33);
                        setFont(bank, dialogColors);
                        drawWrappedText(messageText, '|', 120, 144, 17);
                    }
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        if (introTimer > 0) {
                            introTimer = 0;
                            break;
                        }
                        if (messageText != null && cornerCount == 0) {
                            cornerCount++;
                            break;
                        }
                        nextState = heldKey;
                    }
                    break;
                case 50:
                    drawBackground();
                    drawRow(0, 160, 6);
                    setFont(activeScreen, dialogOffsets);
                    drawText(labels[4], 120, 140, 33);
                    setFont(bank, dialogColors);
                    drawWrappedText(messageText, '|', 120, 144, 17);
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        nextState = heldKey;
                    }
                    break;
                case 51:
                    drawBackground();
                    drawInfoPanel(animTarget, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 53:
                    drawBackground();
                    drawInfoPanel(290, titleY);
                    drawSlider(90, 240);
                    drawTitleBar(labels[292], 90);
                    drawMenuRows();
                    drawSoftKeys(false);
                    if (pendingAction == 1) {
                        if (selectedIndex == 1) {
                            flagJ = true;
                            savedMode = gameMode;
                            gameMode = 34;
                        } else {
                            cursorDir = 1;
                            saveConfig();
                        }
                    }
                    updateCursor();
                    break;
                case 54:
                    drawBackground();
                    drawRow(0, 160, 6);
                    drawText(labels[104], 120, 160, 3);
                    if (cursorY != 0) {
                        cursorY--;
                        break;
                    }
                    nextState = heldKey;
                    break;
                case 55:
                    drawSquadList2();
                    break;
                case 56:
                    drawBackground();
                    drawInfoPanel(115, titleY);
                    drawSlider(90, 240);
                    drawTitleBar(labels[246], 90);
                    drawMenuRows();
                    drawSoftKeys(false);
                    updateCursor();
                    break;
                case 57:
                    drawBackground();
                    drawRow(0, 160, 6);
                    drawWrappedText(labels[103], '|', 120, 160, 3);
                    if (cursorY != 0) {
                        cursorY--;
                        break;
                    }
                    nextState = 13;
                    break;
                case 58:
                    drawBackground();
                    drawInfoPanel(170, titleY);
                    drawSlider(90, 240);
                    drawMenuRows();
                    drawSoftKeys(true);
                    if (pendingAction == 1) {
                        labels = loadStrings((char) (48 + selectedIndex), 317);
                        infoType = (byte) selectedIndex;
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
                    graphics.drawImage(iconImage, 0, 0, 20);
                    setFont(dialogB, decodeTable);
                    drawWrappedText("PRO  EVOLUTION  SOCCER|2008", '|', 120, 12, 17);
                    int messageIndex;
                    if (heldKey == 44) {
                        graphics.drawImage(bannerImage3, 120, 130, 3);
                        setFont(bank, dialogColors);
                        drawWrappedText(labels[135], '|', 120, 190, 17);
                        int y = 190 + (lineHeight + 4);
                        setFont(dialogB, decodeTable);
                        drawText(labels[294], 120, y, 17);
                        setFont(bank, dialogColors);
                        messageIndex = 112;
                    } else {
                        graphics.drawImage(frameImage2, 120, 130, 3);
                        setFont(bank, dialogColors);
                        drawWrappedText(labels[135], '|', 120, 190, 17);
                        messageIndex = 108;
                    }
                    int messageY = 240;
                    if (countSegments(labels[messageIndex], '|') > 1) {
                        messageY = 240 - (lineHeight + 4 >> 1);
                    }
                    drawWrappedText(labels[messageIndex], '|', 120, messageY, 17);
                    drawSoftKeys(false);
                    if (defaultTarget == 5) {
                        if (pendingAction == 2) {
                            nextState = 5;
                            break;
                        }
                        if (pendingAction == 1) {
                            nextState = 22;
                        }
                        break;
                    }
                    if (defaultTarget == 4) {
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
                    if (heldKey == 44) {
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
                        graphics.fillRect(0, 0, 240, 320);
                        break;
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    drawWrappedText(disclaimerText, '|', 120, 160, 3);
                    drawText("OK", 5, 318, 36);
                    if (keyState == 512) {
                        cursorY = 0;
                        nextState = 3;
                    }
                    break;
                default:
                    break;
            }
            // Stores the complement of the keys held now. The next frame's edge detection depends
            // on this.
            keyState = animStep;
            pendingFlags = keyMask;
        }
        // Queues the next frame. Every path through the state code reaches this line.
        GameMidlet.display.callSerially(this);
    }

    /**
     * Losing the screen pauses the match, the cutscene or the loading that is running, so nothing
     * moves while the screen is hidden.
     */
    public final void hideNotify() {
        GameMidlet.stopSound();
        if (pendingKey == 60) {
            Assets.paused = true;
        }
        if (pendingKey == 61) {
            Assets.cutscenePaused = true;
            return;
        }
        if (pendingKey == 6) {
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
        this.serviceRepaints();
    }
}
