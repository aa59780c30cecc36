import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private static final int[][] paletteTable;
    private static final int[] animationData;
    private static final int animationCount;
    private static int[][] tableData;
    public static final int[][] flags;
    public static int keyHeld;
    private static int animStep;
    private static int animPhase;
    private static int animTimer;
    public static Graphics graphics;
    public static boolean demoMode;
    private static Image bannerImage2;
    private static Image iconImage;
    private static Image iconCheck;
    private static Image buttonImage2;
    private static Image barImage;
    private static Image arrowImage;
    private static Image ballImage;
    private static Image goalImage;
    private static Image altImageA;
    private static Image altImageB;
    private static Image altImageC;
    private static Image altImageD;
    private static Image arrowImage2;
    private static Image backgroundImage;
    private static Image nameBadge;
    private static Image detailFrameImage;
    private static Image checkImage;
    public static Image bonusIcon;
    public static Image awayKit;
    private static Image bubbleImage;
    private static Image iconF;
    public static byte[] compressedData;
    private static final int[] colorTable;
    public static String[] labels;
    public static AnimatedSprite bank;
    public static AnimatedSprite dialogB;
    public static final byte[] dialogColors;
    public static final byte[] decodeTable;
    private static int ballOwner;
    private static int entryCount;
    private static int menuY;
    private static int[] activeList;
    private static int listTop;
    private static int selectedIndex;
    private static String[] teamNames;
    private static int[] entryData;
    public static int[][] bracketTable;
    private static String[] buttonLabels;
    private static int firstRow;
    private static int endRow;
    private static int accentColor;
    private static int entryWidth;
    public static int animFrame2;
    public static Unit[] optionItems;
    public static int flagBits2;

    private static final void drawProgressBar(int x, int y, int width) {
        graphics.drawImage(barImage, x, y, 20);
        drawHorizontalRule(0, y + 20, 240);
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

    private static final void drawTab(int column, int y, int width, boolean active) {
        Image startImage;
        Image endImage;
        int topColor;
        int bodyColor;
        int bottomColor;
        if (!active) {
            startImage = ballImage;
            endImage = goalImage;
            topColor = 6648165;
            bodyColor = 10529952;
            bottomColor = 3883323;
        } else {
            startImage = altImageA;
            endImage = altImageB;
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
        // the low nibble of flagBits2. The clip keeps them inside the row.
        int offset = BitReader.readBits(8 - (flagBits2 & 0xf));
        graphics.setClip(0, y, width, 15);
        graphics.setColor(15183396);
        graphics.fillRect(0, y, width, 15);
        graphics.setColor(13868052);
        graphics.fillRect(0, y, width, 1);
        graphics.setColor(11698179);
        graphics.fillRect(0, y + 15 - 1, width, 1);
        graphics.drawImage(altImageC, 0 - offset, y, 20);
        graphics.drawImage(altImageD, width + 0 + offset, y, 24);
        graphics.setClip(0, 0, 240, 320);
    }

    private static final void drawMarker(int index, int x, int destX, int y) {
        int selected = 0;
        if (index == selectedIndex) {
            selected = 1;
        }
        // The clip shows one 8-pixel frame of arrowImage2. The selected row shifts the strip left
        // by 8 to show the second frame. The right-hand marker is a mirrored copy of the same
        // frame.
        graphics.setClip(x, y - 5, 8, 11);
        graphics.drawImage(arrowImage2, x - (selected << 3), y, 6);
        graphics.setClip(0, 0, 240, 320);
        graphics.drawRegion(arrowImage2, selected << 3, 0, 8, 11, 2, destX, y, 6);
    }

    private static final void drawBackground() {
        graphics.setColor(7375521);
        graphics.fillRect(0, 0, 240, 320);
        if (bannerImage2 != null) {
            graphics.drawImage(bannerImage2, 0, 320, 36);
        }
    }

    private static final void drawTitleScreen() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 240, 320);
        // Transform 3 rotates the banner 180 degrees for the top strip. The bottom copy is
        // anchored by its bottom-left corner to the screen bottom.
        graphics.drawRegion(bannerImage2, 0, 0, 240, 47, 3, 0, 0, 20);
        graphics.drawImage(bannerImage2, 0, 320, 36);
    }

    private static final void drawInfoPanel(int index, int y) {
        graphics.setColor(0);
        graphics.fillRect(0, y - 2, 240, 1);
        graphics.fillRect(0, y + 2, 240, 1);
        // The text is drawn with the dialogB font, and the default bank font is restored
        // afterwards so later text is unaffected.
        setFontData(dialogB, decodeTable);
        drawText(labels[index], 120, y, 3);
        setFontData(bank, dialogColors);
    }

    private static final void drawListPanel(int index) {
        // The panel sits 20 pixels high above the title bar (entryWidth) and a 3-pixel gap, just
        // over the list.
        int y = listTop - 20 - 3 - entryWidth;
        drawPanel(0, y, 20, 240, 2);
        setFontData(dialogB, decodeTable);
        drawText(labels[index], 120, y + 10, 3);
        setFontData(bank, dialogColors);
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
        ballOwner = menuFlags;
        // Each menu entry takes three ints: a label index, a type word whose top bit marks the
        // entry disabled in demo mode, and an extra value.
        entryCount = activeList.length / 3;
        if (fixedTop == -1) {
            // This centres the menu vertically on a 320-pixel screen with 15-pixel rows. For
            // example, 4 entries give (320 - 60) / 2 = 130. Subtraction binds tighter than the
            // shift.
            listTop = 320 - 15 * entryCount >> 1;
        } else {
            listTop = fixedTop;
        }
        if ((ballOwner & 4) != 0) {
            menuY = 25;
        } else if ((ballOwner & 8) != 0) {
            menuY = 215;
        } else {
            menuY = 120;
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
                drawSelectedRow(0, y, 240);
            } else {
                drawTab(0, y, 196, demoMode && (activeList[offset + 1] & 0x80000000) != 0);
            }
            drawText(labels[activeList[offset]], menuY, y + 7, ballOwner | 2);
            // Only type 1 entries show a value. The disabled bit is masked off first, so a
            // disabled type 1 entry still shows one.
            if ((activeList[offset + 1] & 0x7fffffff) == 1) {
                drawMarker(i, 112, 210, y + 7);
                String s1;
                int i4;
                // Extra value 16 shows animFrame2 directly. Any other value indexes flags, where
                // element 0 is the current choice within that row.
                if ((i4 = activeList[offset + 2]) == 16) {
                    s1 = String.valueOf(animFrame2);
                } else {
                    int i5 = flags[i4][0];
                    // Row 0 of flags holds numbers rather than label indices, so they are printed
                    // with label 206 appended.
                    if (i4 == 0) {
                        s1 = new StringBuffer().append(String.valueOf(flags[i4][i5])).append(' ').append(labels[206]).toString();
                    } else {
                        s1 = labels[flags[i4][i5]];
                    }
                }
                drawText(s1, 165, y + 7, 3);
            }
            y += 15;
            offset += 3;
        }
        // The rule is drawn at y, directly under the last row.
        drawHorizontalRule(0, y - 15 + 15, 240);
    }

    private static final void drawCheckbox(int x, int y, int frame) {
        graphics.setColor(0);
        graphics.drawRect(x, y, 20, 13);
        graphics.setClip(x + 1, y + 1, 19, 12);
        // Frames are stacked vertically 12 pixels apart. The clip keeps the check inside the
        // 1-pixel border.
        graphics.drawImage(checkImage, x + 1, y + 1 - frame * 12, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    private static final void drawSlot(int slot, int y, boolean selected, boolean showStats) {
        int acount = 0;
        int x;
        int color;
        int labelX;
        Image icon;
        int labelSize;
        if (slot == 0) {
            x = 85;
            color = 16725525;
            labelX = 81;
            icon = bonusIcon;
            labelSize = 10;
        } else if (slot == 1) {
            x = 135;
            color = 1955583;
            labelX = 159;
            icon = awayKit;
            labelSize = 6;
        } else {
            x = 77;
            color = 16725525;
            labelX = 101;
            icon = bonusIcon;
            labelSize = 6;
        }
        String s1;
        int stats;
        if (selected) {
            // A selected slot reads the entry at selectedIndex: five ints per entry in entryData
            // and two names per entry in teamNames. Otherwise it reads the fixed slot's bracket
            // data.
            drawCheckbox(x, y, entryData[selectedIndex * 5 + 1]);
            s1 = teamNames[(selectedIndex << 1) + 1];
            stats = entryData[selectedIndex * 5 + 3];
        } else {
            graphics.drawImage(icon, x, y, 20);
            s1 = buttonLabels[(slot << 1) + 1];
            stats = bracketTable[slot][3];
        }
        drawText(s1, labelX, y + 6, labelSize);
        if (showStats) {
            // each 4-bit nibble of stats is one axis of the radar polygon
            int i9 = stats;
            graphics.setColor(color);
            // The radius is 3 * nibble + 19, so nibble 0 gives 19 and nibble 15 gives 64. The path
            // starts at axis 4 (bits 16 to 19) so the five-segment loop closes the polygon.
            int i10 = 3 * (i9 >> 16 & 0xf) + 19;
            int i11 = 120 + (i10 * paletteTable[4][1] >> 6);
            int i12 = 122 + (i10 * paletteTable[4][2] >> 6);
            for (int i13 = 0; i13 < 5; i13++) {
                // Axis i13 reads bits 4*i13 to 4*i13+3. For example, stats 0x21000 gives axis 3 a
                // nibble of 1 (radius 22) and axis 4 a nibble of 2 (radius 25).
                int i14 = 3 * (i9 >> (i13 << 2) & 0xf) + 19;
                int i15 = 120 + (i14 * paletteTable[i13][1] >> 6);
                int i16 = 122 + (i14 * paletteTable[i13][2] >> 6);
                graphics.drawLine(i11, i12, i15, i16);
                i11 = i15;
                i12 = i16;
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
        graphics.drawImage(nameBadge, 120, 122, 3);
        for (int i = 0; i < 5; i++) {
            drawText(labels[paletteTable[i][0]], 120 + paletteTable[i][1] + paletteTable[i][3], 122 + paletteTable[i][2] + paletteTable[i][4], 33);
        }
    }

    private static final void drawUnitLink(Unit first, Unit second) {
        // The second stat slot is relabelled when either unit has kind 0, or has kind 11 or above
        // at level 1 and no distinct other unit is given. linked is then 1, and the fifth stat
        // byte replaces the third on that axis.
        int linked = (first != null && (first.kind == 0 || (second == null || second == first) && first.kind >= 11 && first.level == 1)) || (second != null && (second.kind == 0 || (first == null && second.kind >= 11 && second.level == 1))) ? 1 : 0;
        graphics.drawImage(detailFrameImage, 197, 127, 3);
        for (int i2 = 0; i2 < 5; i2++) {
            int i3;
            if (i2 == 2 && linked != 0) {
                i3 = 19;
            } else {
                i3 = paletteTable[i2][0];
            }
            drawText(labels[i3], 197 + paletteTable[i2][5] + paletteTable[i2][7], 127 + paletteTable[i2][6] + paletteTable[i2][8], 33);
        }
        Unit current = first;
        graphics.setColor(8766418);
        // draws the first unit's polygon, then the second one's in the accent color
        while (true) {
            if (current != null) {
                // The polygon starts at axis 4 and closes back on it after axes 0 to 4. Each
                // radius is 3 * stat + 19, so a stat of 0 gives 19 and a stat of 15 gives 64. The
                // table entry is scaled down by 64 (>> 6).
                int i2 = 3 * current.stats[4] + 19;
                int i3 = 197 + (i2 * paletteTable[4][5] >> 6);
                int i4 = 127 + (i2 * paletteTable[4][6] >> 6);
                for (int i5 = 0; i5 < 5; i5++) {
                    byte b1;
                    if (i5 == 2 && linked != 0) {
                        b1 = current.stats[5];
                    } else {
                        b1 = current.stats[i5];
                    }
                    int i6 = b1 * 3 + 19;
                    int i7 = 197 + (i6 * paletteTable[i5][5] >> 6);
                    int i8 = 127 + (i6 * paletteTable[i5][6] >> 6);
                    graphics.drawLine(i3, i4, i7, i8);
                    i3 = i7;
                    i4 = i8;
                }
            }
            if (current == second) {
                return;
            }
            current = second;
            graphics.setColor(accentColor);
        }
    }

    private static final void drawPipRow(int[] pips, int x, int y, int mask, boolean mirrored) {
        // Four mirrored or rotated copies of one 48x28 corner build a bubble meeting at (x, y),
        // each anchored at a different corner.
        graphics.drawRegion(bubbleImage, 0, 0, 48, 28, 0, x + 1, y + 1, 40);
        graphics.drawRegion(bubbleImage, 0, 0, 48, 28, 2, x, y + 1, 36);
        graphics.drawRegion(bubbleImage, 0, 0, 48, 28, 1, x + 1, y, 24);
        graphics.drawRegion(bubbleImage, 0, 0, 48, 28, 3, x, y, 20);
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
            // Pips named in mask are forced to frame 4 unless bit 2 of flagBits2 is set.
            if ((flagBits2 & 4) == 0 && (mask & 1 << i) != 0) {
                frame = 4;
            } else {
                frame = bitGroupIndex(pips[p]);
            }
            p++;
            // The clip shows one 9-pixel frame of the iconF strip. It is reset to the full 240x320
            // screen after the loop.
            graphics.setClip(pipX, pipY, 9, 9);
            graphics.drawImage(iconF, pipX - frame * 9, pipY, 20);
            if (optionItems[offset + i].marked) {
                graphics.setColor(0);
                graphics.drawLine(pipX, pipY, pipX + 9, pipY + 9);
            }
        }
        graphics.setClip(0, 0, 240, 320);
    }

    private static final void drawBadge(int value, int x, int y) {
        graphics.setColor(3883323);
        graphics.fillRect(x, y, 26, 14);
        graphics.setColor(colorTable[bitGroupIndex(value)]);
        graphics.fillRect(x, y + 12, 26, 2);
        String[] names = labels;
        int v = value;
        // each single-bit value maps to its own label
        drawText(names[1 == v ? 234 : 2 == v ? 231 : 4 == v ? 236 : 8 == v ? 233 : 16 == v ? 237 : 32 == v ? 235 : 128 == v ? 238 : 64 == v ? 232 : 0], x + 13, y + 7, 3);
    }

    private static final void drawEntryRow(int side, int row) {
        int pad = 0;
        int pad2 = 0;
        Image icon;
        int imageX;
        int labelX;
        int labelSize;
        int valueX;
        int valueSize;
        if (side == 0) {
            icon = bonusIcon;
            imageX = 35;
            labelX = 58;
            labelSize = 6;
            valueX = 110;
            valueSize = 10;
        } else {
            icon = awayKit;
            imageX = 185;
            labelX = 182;
            valueX = 130;
            labelSize = 10;
            valueSize = 6;
        }
        graphics.drawImage(icon, imageX, 53, 20);
        drawText(buttonLabels[(side << 1) + 1], labelX, 59, labelSize);
        setFontData(dialogB, decodeTable);
        drawText(String.valueOf(Assets.values[side]), valueX, 59, valueSize);
        setFontData(bank, dialogColors);
    }

    private static final void drawHeader() {
        drawProgressBar(-23, 49, 182);
        drawText("-", 120, 59, 3);
        drawEntryRow(0, 59);
        drawEntryRow(1, 59);
    }

    private static void drawTitleBar(String title, int y) {
        graphics.setColor(7042411);
        graphics.fillRect(0, y, 240, entryWidth);
        graphics.setColor(3686456);
        graphics.fillRect(0, y + entryWidth, 240, 1);
        graphics.setColor(0);
        graphics.fillRect(0, y + entryWidth + 1, 240, 1);
        // The title is split at '|' and centred in a bar entryWidth pixels tall.
        drawWrappedText(title, '|', 120, y + (entryWidth >> 1), 3);
    }

    private static final void drawStatsBox(boolean show) {
        // Filling the box forces the rule below it to be drawn even if show was false.
        if (Assets.count > 3) {
            graphics.setColor(10529952);
            graphics.fillRect(0, 72, 240, 15);
            int first = Assets.values[2] & 0xff;
            int second = Assets.values[3] & 0xff;
            // With 5 entries, values 4 and 5 are added to the two totals, which appear in brackets
            // beside the label 228 text.
            if (Assets.count == 5) {
                first += Assets.values[4];
                second += Assets.values[5];
            }
            String s1 = String.valueOf(first);
            String s2 = String.valueOf(second);
            drawText("-", 120, 80, 3);
            drawText(s1, 110, 80, 10);
            drawText(s2, 130, 80, 6);
            drawText("( ", 110 - measureString(s1), 80, 10);
            drawText(new StringBuffer().append(" ) ").append(labels[228]).toString(), 130 + measureString(s2), 80, 6);
            show = true;
        }
        if (show) {
            drawHorizontalRule(0, 87, 240);
        }
    }

    private static final void resetUnits() {
        openResource("/v");
        // This loads archives 21 down to 0 in that order, all from the resource opened on the
        // previous line, which is released afterwards.
        int i = 22;
        do {
            i--;
            Assets.archives[i].load(i);
        } while (0 != i);
        releaseResources();
    }

    private static final void setLowRank(int row) {
        firstRow = row;
        // animationData holds pairs, and the second int of each pair is the ranked value. This
        // scans forward from row to the first row whose value is greater, so endRow is exclusive.
        // It is animationCount if no later row is greater.
        int threshold = animationData[(firstRow << 1) + 1];
        for (int r = firstRow; r < animationCount; r++) {
            if (animationData[(r << 1) + 1] > threshold) {
                endRow = r;
                return;
            }
        }
        endRow = animationCount;
    }

    private static final void setHighRank(int row) {
        endRow = row;
        // This reads the value of row endRow - 1, so endRow must be at least 1.
        int threshold = animationData[(endRow << 1) - 1];
        int r = endRow;
        while (true) {
            int previous = r;
            r = previous - 1;
            // The scan walks back from endRow - 1. firstRow becomes the row after the first
            // earlier row with a smaller value, or 0 if none is smaller.
            if (previous <= 0) {
                break;
            }
            if (animationData[(r << 1) + 1] < threshold) {
                firstRow = r + 1;
                return;
            }
        }
        firstRow = 0;
    }
}
