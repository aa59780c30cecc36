import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private static int[][] tableData;
    public static final int[][] flags;
    public static int menuPage;
    private static int[][] matchStats;
    private static byte musicFlag;
    private static byte infoType;
    private static byte flagBits;
    private static byte cursorDir;
    private static int cupCounter;
    private static int defaultRecordSize;
    private static int mlCounter;
    private static short savedFlags;
    private static int featureFlags;
    private static int cupIndex;
    public static int gameMode;
    private static int roundCount;
    private static int bufferSize;
    private static boolean dirty;
    private static boolean flagE;
    private static int menuIndex;
    private static int selectedIndex;
    private static int animTarget;
    private static int defaultTarget;
    private static int currentScore;
    private static int awaySquad;
    private static boolean flagA;
    private static boolean flagF;
    private static byte[] charWidths;
    public static int lineHeight;
    private static int clipTop;
    private static int clipHeight;
    public static int cursorDir2;
    public static int cursorBase;
    private static int entryValues[];
    private static short edgeData[];
    private static byte indexBuffer[];
    private static int baseOffset;
    private static int scoreTable[];
    private static int activeList[];
    private static int curvePoints[];
    private static int formation[];
    public static byte codeBytes[];
    private static String teamNames[];
    private static String buttonLabels[];
    public static byte curveBytes[];
    public static byte itemLimits[];
    public static int bracketTable[][];
    public static byte compressedData[];
    private static AnimatedSprite currentScreen;
    public static int flagBits2;
    private static boolean flagJ;
    private static int entryWidth;
    private static int detailIndex;
    private static int detailY;
    private static int cursorY;
    public static String labels[];
    private static RecordStore recordStore;
    private static MIDlet midlet;
    private static int columns;
    private static int cornerCount;

    public static Unit optionItems[];
    private final static int keyCodes[];

    private static InputStream dataStream;
    public static Image background;
    private static Image checkImage;
    private static Image bannerImage2;
    private static Image frameImage2;
    private static Image bannerImage3;
    private static Image iconL;
    private static Image iconCheck;
    private static Image buttonImage2;
    private static Image barImage;
    private static Image arrowImage;
    private static Image footerImage;
    private static Image digitImages[];
    private static Image arrowImage2;
    private static Image bannerImage;
    private static Image demoBanner;
    private static Image cellImage;
    public static boolean demoMode;
    public static Graphics graphics;
    private static String linkUrl;

    public static final void swapSlots(int first, int second) {
        Unit unit;
        (unit = optionItems[first]).slot = second;
        optionItems[second].slot = first;
        optionItems[first] = optionItems[second];
        optionItems[second] = unit;
    }

    private static final void selectSprite(boolean apply) {
        // Load the competition image and pick the animation; the bit marks the competition in the saved flags
        int bit = 0;
        openResource("/k");
        if (gameMode == 8) {
            if (cupIndex == 7) {
                cellImage = buildImage(8073, 1397);
                if (apply) {
                    animTarget = 36;
                } else {
                    animTarget = 209;
                }
                bit = 1;
            } else {
                cellImage = buildImage(6822, 1251);
                switch (cupIndex) {
                    case 1:
                        if (apply) {
                            animTarget = 25;
                        } else {
                            animTarget = 177;
                        }
                        bit = (1 << 1);
                        break;
                    case 2:
                        if (apply) {
                            animTarget = 30;
                        } else {
                            animTarget = 179;
                        }
                        bit = (1 << 2);
                        break;
                    case 3:
                        if (apply) {
                            animTarget = 33;
                        } else {
                            animTarget = 180;
                        }
                        bit = (1 << 3);
                        break;
                    case 4:
                        if (apply) {
                            animTarget = 38;
                        } else {
                            animTarget = 182;
                        }
                        bit = (1 << 4);
                        break;
                }
            }
        } else if (gameMode == 10) {
            if (flagA) {
                if (!flagF) {
                    cellImage = buildImage(10703, 1070);
                }
            } else {
                if (cupIndex == 7) {
                    cellImage = buildImage(11773, 1442);
                    bit = (1 << 13);
                    if (apply) {
                        animTarget = 35;
                    } else {
                        animTarget = 279;
                    }
                } else {
                    cellImage = buildImage(9470, 1233);
                    bit = (1 << 14);
                    if (apply) {
                        animTarget = 34;
                    } else {
                        animTarget = 276;
                    }
                }
            }
        } else {
            switch (cupIndex) {
                case 5:
                    cellImage = buildImage(14372, 713);
                    if (apply) {
                        animTarget = 27;
                    } else {
                        animTarget = 93;
                    }
                    bit = (1 << 8);
                    break;
                case 6:
                    cellImage = buildImage(13215, 1157);
                    if (apply) {
                        animTarget = 26;
                    } else {
                        animTarget = 92;
                    }
                    bit = (1 << 7);
                    break;
                case 7:
                    cellImage = buildImage(15085, 834);
                    if (apply) {
                        animTarget = 31;
                    } else {
                        animTarget = 101;
                    }
                    bit = (1 << 5);
                    break;
                case 8:
                    cellImage = buildImage(15919, 1062);
                    if (apply) {
                        animTarget = 28;
                    } else {
                        animTarget = 100;
                    }
                    bit = (1 << 6);
                    break;
                default:
                    cellImage = buildImage(16981, 888);
                    switch (cupIndex) {
                        case 1:
                            if (apply) {
                                animTarget = 24;
                            } else {
                                animTarget = 91;
                            }
                            bit = (1 << 9);
                            break;
                        case 2:
                            if (apply) {
                                animTarget = 29;
                            } else {
                                animTarget = 94;
                            }
                            bit = (1 << 10);
                            break;
                        case 3:
                            if (apply) {
                                animTarget = 32;
                            } else {
                                animTarget = 95;
                            }
                            bit = (1 << 11);
                            break;
                        case 4:
                            if (apply) {
                                animTarget = 37;
                            } else {
                                animTarget = 96;
                            }
                            bit = (1 << 12);
                            break;
                    }
                    break;
            }
        }
        // The competition bit is stored only when apply is true; otherwise it only picks the image
        // and animation.
        if (apply) {
            savedFlags |= bit;
        }
        releaseResources();
    }

    private static final void resetAnimation() {
        switch (gameMode) {
            case 8:
                animTarget = 183;
                break;
            case 9:
                animTarget = 98;
                break;
            case 10:
                animTarget = 275;
                break;
            default:
                animTarget = 204;
                break;
        }
    }

    private static final void buildPointList() {
        if (gameMode == 34) {
            if (!flagJ) {
                int src[] = tableData[18];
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
                activeList = tableData[18];
            }
        } else if (gameMode == 35) {
            int src[] = tableData[18];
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
            activeList = tableData[17];
        }

        setMenu(-1, 4);
    }

    private static final void drawTeamGrid(int count, int left, int perRow) {
        int h = columns * 50;
        graphics.setColor(0xD4D7B4);
        graphics.fillRect(0, 100, 240, h);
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
            int index = awaySquad + i;
            // Draw the frame around the cell
            graphics.setColor(0x6B756B);
            graphics.drawRect(x - 1, y - 1, 35, 41);
            // Draw the image for the cell
            graphics.setClip(x, y, 34, 40);
            // The banner is a vertical strip of 40-pixel frames; shifting it up by 40 times index
            // shows frame index through the 34 by 40 clip.
            graphics.drawImage(bannerImage, x, y - 40 * index, 20);
            if (demoMode && index != 0) {
                // Draw the shader for the cell when we are in demo version
                for (int i2 = y; i2 < y + 40; i2 += 12) {
                    graphics.drawImage(demoBanner, x, i2, 20);
                }
            }
            // Remove the current clip
            graphics.setClip(0, 0, 240, 320);
        }
        // Draw the background for the team's name (area)
        int textY = h + 100;
        drawPanel(0, textY, 20, 240, 3);
        // Draw the team's name (text)
        int itemIndex = keyCodes[(awaySquad + selectedIndex << 1) + 1];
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
        graphics.drawImage(arrowImage2, 44, textY + 7, 20);
        graphics.setClip(0, 0, 240, 320);
        // Right arrow (mirrored)
        graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 2, 180, textY + 7, 20);
    }

    private static final Image makeTeamIcon(int slot, int team) {
        bracketTable[slot] = new int[5];
        for (int i = 0; i < 5; ++i) {
            bracketTable[slot][i] = formation[team * 5 + i];
        }
        buttonLabels[slot << 1] = teamNames[team << 1];
        buttonLabels[(slot << 1) + 1] = teamNames[(team << 1) + 1];
        return createFramedImage(checkImage, bracketTable[slot][1], 20, 13, 12);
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
        loadResource(0, 808);
        closeResource();
        // codeSum is a byte, so the running start wraps once the counts add up past 127.
        byte codeSum = 0;
        int idx = 0,
                data = 0;
        itemLimits = new byte[20];
        codeBytes = new byte[30];
        // The first 40 bytes interleave ten records of three code bytes then one count byte; each
        // count is also summed so itemLimits[10 + n] holds the running start of record n. Example:
        // counts 2, 3, 1 give starts 0, 2, 5.
        for (int type = 0; idx < 10;) {
            if (type == 0) {
                int base = (idx) * 3;
                codeBytes[base++] = compressedData[data++];
                codeBytes[base++] = compressedData[data++];
                codeBytes[base++] = compressedData[data++];
                type = 1;
            } else {
                itemLimits[idx] = compressedData[data++];
                itemLimits[idx + 10] = codeSum;
                codeSum += itemLimits[idx];
                ++idx;
                type = 0;
            }
        }
        // Each curve takes 32 bytes, so the curve area is the total count times 32 and is read
        // straight after the 40 header bytes.
        curveBytes = new byte[codeSum << 5];
        for (int i = 0; i != curveBytes.length;) {
            curveBytes[i++] = compressedData[data++];
        }
        releaseResources();
    }

    private static final void buildCurveTable(int curve, int output[]) {
        int i = 0;
        // Fixed first point
        output[i++] = -42;
        output[i++] = 0;
        output[i++] = 1;
        // Load the control points
        for (int j = curve << 5, point = 1; point < 11; ++point) {
            // Scales a signed byte by 47/128 with rounding. Example: 100 gives (4700 + 64) >> 7 =
            // 37.
            output[i++] = ((curveBytes[j++] * 47) + 64) >> 7;
            output[i++] = ((curveBytes[j++] * 27) + 64) >> 7;
            // The third byte is a shift count, so the stored weight is always a power of two.
            output[i++] = 1 << curveBytes[j++];
        }
    }

    private static final int[] loadCurve(int slot) {
        int output[] = new int[11 * 3];
        int curve = decodeIndex(bracketTable[slot][2]);
        buildCurveTable(curve, output);
        return output;
    }

    private static final void setSelectedName(int name, int extra) {
        detailIndex = name;
        entryWidth = measureLines(labels[detailIndex], '|');
        detailY = 158;
        cursorY = 24;
    }

    private static final void scrollText() {
        // Scrolls only when the text is taller than the area. cursorY is a wait before scrolling
        // starts; then the text moves up one pixel every second tick and wraps back to the bottom
        // once it has fully left the top.
        if (entryWidth > clipHeight) {
            if (cursorY == 0) {
                if (flagBits2 % 2 == 0) {
                    --detailY;
                }

                if (detailY + entryWidth < clipTop + 1) {
                    detailY = clipTop + clipHeight;
                }
            } else {
                --cursorY;
            }
        }
    }

    public static final int decodeIndex(int code) {
        if ((code & (1 << 12)) != 0) {
            // Bit 12 picks the layout: when set, bits 8 to 11 choose the record and bits 6 to 7
            // the offset; otherwise bits 2 to 5 choose the record and bits 0 to 1 the offset.
            // Example: 0x1140 gives record 1, offset 1.
            return itemLimits[10 + ((code & 0xF00) >> 8)] + ((code & 0xC0) >> 6);
        } else {
            return itemLimits[10 + ((code & 0x3C) >> 2)] + (code & 0x3);
        }
    }

    private static final void updateMenu() {
        if (defaultTarget == 48 || defaultTarget == 50 || defaultTarget == 49) {
            loadPlayers(false);
            curvePoints = loadCurve(0);
        }
    }

    private static void refreshSprite() {
        openResource("/k");
        // Shows the stored image only when this corner's bit is set in savedFlags; otherwise the
        // default image is used.
        if ((savedFlags & (1 << cornerCount)) != 0) {
            cellImage = buildImage(matchStats[cornerCount][0], matchStats[cornerCount][1]);
        } else {
            cellImage = buildImage(17869, 258);
        }
        releaseResources();
    }

    private static final void initCurrentList() {
        selectedIndex = 0;
        int src[] = flags[2],
                length = src.length - 1;
        activeList = new int[length * 3];

        for (int index = 0; index < length; ++index) {
            int i2 = index * 3;
            activeList[i2] = src[index + 1];
            activeList[i2 + 1] = 0;
            activeList[i2 + 2] = -1;
        }

        setMenu(-1, 1);
        cursorBase = 213;
        cursorDir2 = -1;
    }

    private static final void buildLookup(byte lookup[], int start, int length) {
        loadResource(start, length);
        int pad = 0;
        for (int i = 0; i < lookup.length; ++i) {
            lookup[i] = -1;
        }
        for (int i = 0; i < length; ++i) {
            // Entry i of the loaded bytes maps that byte value back to i; values that never appear
            // stay -1. A repeated value keeps its last position.
            lookup[compressedData[i] & 0xFF] = (byte) i;
        }
    }

    public static final void setFontData(AnimatedSprite sprite, byte charWidths[]) {
        currentScreen = sprite;
        GameCanvas.charWidths = charWidths;
        lineHeight = sprite.getSourceYAt(0, 0);
    }

    public static final int charWidth(char c) {
        return currentScreen.getSourceXAt(0, charWidths[c]);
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
                byte index = charWidths[chars[i]];
                if (index == -1) {
                    index = charWidths['Z'];
                }
                width += currentScreen.getSourceXAt(0, index);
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

    public static final void drawWrappedText(String text, char c, int x, int y, int flags) {
        int lines = countSegments(text, '|'),
                size = text.length();

        int index = 0;

        // Apply center vertical alignment when it is required
        if ((flags & Graphics.BASELINE) != 0 || (flags & Graphics.VCENTER) != 0) {
            // Moves y up by half the block height, the same sum measureLines uses, so the block is
            // centred on y.
            y -= ((lines * lineHeight) + ((lines - 1) << 2)) >> 1;
        }

        if ((flags & Graphics.BOTTOM) != 0) {
            y -= (lines * lineHeight) + ((lines - 1) << 2);
        }

        // Drop the vertical anchors; each line is drawn from its top
        flags ^= flags & ((Graphics.BOTTOM) | (Graphics.TOP) | (Graphics.VCENTER));

        graphics.setClip(0, clipTop, 240, clipHeight);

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
                drawText(text.substring(index, end), x, y, flags | Graphics.TOP);
            }
        }

        graphics.setClip(0, 0, 240, 320);
    }

    public static final void drawText(String text, int x, int y, int flags) {
        int size = text.length();

        char chars[] = new char[size];
        int widths[][] = new int[size][2],
                width = 0,
                spaceOffset = -(size - 1);
        text.getChars(0, size, chars, 0);
        for (int i = 0; i < size; ++i) {
            if (chars[i] != ' ' && chars[i] != '|') {
                byte index = charWidths[chars[i] & 0xFF];
                if (index == -1) {
                    index = charWidths['Z'];
                }
                widths[i][0] = index;
                widths[i][1] = currentScreen.getSourceXAt(0, index);
                width += widths[i][1];
            } else {
                widths[i][0] = -1;
                widths[i][1] = 4;
                width += 4;
            }
        }
        width += spaceOffset;
        // Apply vertical alignment (when it is required)
        if ((flags & Graphics.VCENTER) != 0 || (flags & Graphics.BASELINE) != 0) {
            y -= lineHeight >> 1;
        } else if ((flags & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        }
        // Apply horizontal alignment (when it is required)
        if ((flags & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((flags & Graphics.RIGHT) != 0) {
            x -= width;
        }
        for (int i = 0; i < size; ++i) {
            if (widths[i][0] != -1) {
                (currentScreen).frame = (widths[i][0]);
                AnimatedSprite alias = currentScreen;
                (alias).drawOffset = (alias).dataOffset + (alias).frame * (((alias).frameCount) << 2);
                currentScreen.draw(x, y, 0, false);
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
        data[4] = musicFlag;
        data[5] = infoType;
        // Packs five option values into one byte; each is stored minus one, so they must be at
        // least 1. The first three take one bit each, flags[1] two bits and flags[0] the bits from
        // 5 up.
        data[6] = (byte) ((flags[4][0] - 1) + ((flags[5][0] - 1) << 1) + ((flags[3][0] - 1) << 2) + ((flags[1][0] - 1) << 3) + ((flags[0][0] - 1) << 5));
        data[7] = cursorDir;
        data[8] = (byte) ((featureFlags >> 16) & 0xFF);
        data[9] = (byte) ((featureFlags >> 8) & 0xFF);
        data[10] = (byte) (featureFlags & 0xFF);
        data[11] = flagBits;
        data[12] = (byte) ((cupCounter >> 8) & 0xFF);
        data[13] = (byte) (cupCounter & 0xFF);
        data[14] = (byte) ((defaultRecordSize >> 8) & 0xFF);
        data[15] = (byte) (defaultRecordSize & 0xFF);
        data[16] = (byte) ((mlCounter >> 8) & 0xFF);
        data[17] = (byte) (mlCounter & 0xFF);
        data[18] = (byte) ((savedFlags >> 8) & 0xFF);
        data[19] = (byte) (savedFlags & 0xFF);
        
        return data;
    }

    private static final void saveConfig() {
        saveRecord("cnf", buildSaveData(), (1 + 3 + 16));
    }

    private static final void initGameState() {
        flagE = false;
        baseOffset = 0;
        int size, bpi;
        if (gameMode == 8) {
            size = 20;
            bpi = 16;
            roundCount = 20 - 1;
            indexBuffer = new byte[20];
            // Fills the slots as identity; slot 0 already holds 0, so the loop stops before it.
            for (int i = 20; --i > 0;) {
                indexBuffer[i] = (byte) i;
            }
            dirty = false;
            menuIndex = 0;
            flags[12][0] = 2;
        } else if (gameMode == 10) {
            size = 10;
            bpi = 16;
            roundCount = 10 - 1;
            flagF = false;
            scoreTable = new int[10];

            indexBuffer = new byte[10];
            for (int i = 10; --i > 0;) {
                indexBuffer[i] = (byte) i;
            }

            dirty = false;
            menuIndex = 0;

            flagA = false;
            flags[12][0] = 2;
        } else {
            if (cupIndex > 5) {
                if (cupIndex == 7) {
                    size = 32;
                    roundCount = 7;
                    menuIndex = 3;
                } else {
                    size = 16;
                    roundCount = 6;
                    menuIndex = 2;
                }
                // When currentScore is above 3 the bracket is halved and no index buffer is made,
                // so indexBuffer keeps whatever it held before.
                if (currentScore > 3) {
                    size >>= 1;
                    bpi = 2;
                    dirty = false;
                    flags[12][0] = 1;
                } else {
                    bpi = 16;
                    dirty = true;
                    indexBuffer = new byte[size];
                    for (int i = size; --i > 0;) {
                        indexBuffer[i] = (byte) i;
                    }
                    flags[12][0] = 2;
                }
            } else {
                size = 16;
                bpi = 2;
                roundCount = 5 - 1;
                menuIndex = 3;
                dirty = false;
                flags[12][0] = 1;
            }
        }

        entryValues = new int[size * 3];
        // edgeData holds bpi entries per entry slot, 16 or 2 depending on the mode.
        edgeData = new short[bpi * size];
        bufferSize = size;
    }

    private static final String readTeamName(int id) {
        try {
            int offset = 149;
            offset += id;
            // The entry at 149 + id is a 16-bit big-endian offset; two more bytes skip past it to
            // the stored string.
            offset += (((compressedData[offset] & 0xFF) << 8) | (compressedData[offset + 1] & 0xFF)) + 2;

            // The two bytes there are the string's own length prefix, so the stream covers that
            // prefix plus the text, in the form readUTF expects.
            int length = (((compressedData[offset] & 0xFF) << 8) | (compressedData[offset + 1] & 0xFF)) + 2;

            return DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(compressedData, offset, length)));
        } catch (Throwable e) {
            System.err.println("Error while loading team's name for a competition: " + e.toString());
            return null;
        }
    }

}
