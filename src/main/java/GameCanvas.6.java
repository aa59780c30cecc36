import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private static int[][]          tableData;
    public static final int[][]     flags;
    public static int               frameCount;
    private static int              stateTimer;
    public static int               keyState;
    public static Graphics          graphics;
    public static boolean           demoMode;
    private static boolean          altVersion;
    private static Image            backgroundImage;
    private static Image            logoImage;
    private static Image            titleImage;
    private static Image            panelImage;
    private static Image[]          digitImages;
    private static Image[]          frameImagesB;
    private static Image            arrowImage2;
    private static Image            arrowImage;
    private static Image            iconA;
    private static Image            flagImage;
    private static Image            checkImage;
    public static Image             bonusIcon;
    public static Image             awayKit;
    private static Image            ballImage;
    private static Image            pitchImage;
    private static Image            cardImage;
    private static Image            trophyImage;
    private static Image            scoreboardImage;
    private static InputStream      dataStream;
    public static byte[]            compressedData;
    public static byte[]            archiveData;
    private static int              cupIndex;
    public static String[]          labels;
    private static String[]         defaultLabels;
    public static AnimatedSprite    fontSheet;
    /**
     * 768-long section containing rgb values (each entry is 3-byte long)
     */
    public static final byte[]      dialogColors;
    public static int               lineHeight;
    private static int              currentScore;
    private static int              pickCounter;
    private static int[]            entryValues;
    private static short[]          scoreValues;
    private static byte[]           indexBuffer;
    private static byte[]           pairList;
    private static int              targetOffset;
    private static boolean          dirty;
    private static boolean          flagE;
    private static int              bracketRounds;
    private static int[]            scoreTable;
    private static int[]            ballPositions;
    private static int[]            activeList;
    private static int              selectedIndex;
    private static String           disclaimerText;
    private static int              defaultTarget;
    private static int              nextState;
    public static int               gameMode;
    private static String[]         teamNames;
    private static int              firstPlaceID;
    private static int              upperPlaceID;
    private static int              captainIndex;
    private static int              keeperIndex;
    public static int[][]           bracketTable;
    private static String[]         buttonLabels;
    private static int              firstRow;
    private static int              endRow;
    private static boolean          detailView;
    private static int              accentColor;
    private static int              dragSource;
    public static int               pairCount;
    private static int[]            curvePoints;
    public static int               pendingAction;
    private static int              titleY;
    private static int              cursorX;
    private static int              disclaimerY;
    private static boolean          flagJ;
    public static int               cursorDir2;
    public static int               cursorBase;
    public static Unit[]            optionItems;
    public static int               flagBits2;
    private static Image            splashImage;

    private static final void updateSelectionScreen()
    {
        drawBackground();
        drawInfoPanel(16, cursorX);
        drawPipRow(curvePoints, 53, 57,
                1 << selectedIndex | 1 << dragSource, false);
        drawPanel(101, 30, 20, 139, 0);
        graphics.drawImage(bonusIcon, 175, 33, Graphics.HCENTER | Graphics.TOP);
        drawText(buttonLabels[1], 220, 40, 10);
        /***********************************************************************
         * navigation keys and list
         **********************************************************************/
        graphics.setColor(0);
        graphics.fillRect(6, 95, 150, 198);

        /* list position arrows */
        if (firstRow > 0)
        {
            graphics.drawRegion(arrowImage2, 8, 0, 8, 11,
                    5, 152, 85,
                    Graphics.TOP | Graphics.RIGHT);
        }
        if (endRow < 16)
        {
            graphics.drawRegion(arrowImage2, 8, 0, 8, 11,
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
                if ((partner = optionItems[selectedIndex].partner) != null)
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
                    drawText(partner.label, 183, 68, 3);
                }
            }

            graphics.setColor(bgColor);
            graphics.fillRect(7, j, 16, 14);
            graphics.setClip(9, j + 1, 12, 12);
            graphics.drawImage(iconA,
                    9 - optionItems[i].side * 12,
                    j + 1,
                    Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 240, 320);

            if (!detailView)
            {
                if (i < 11)
                {
                    drawBadge(curvePoints[i * 3 + 2], 24, j);
                } else
                {
                    drawBadge(optionItems[i].rating, 24, j);
                }
            } else
            {
                graphics.setColor(2894892);
                graphics.fillRect(24, j, 26, 14);
                graphics.setColor(12566463);
                graphics.fillRect(24, j + 3, 26, 7);
                if (optionItems[i].barValue < 0x8000)
                {
                    graphics.setColor(13115938);
                } else
                {
                    graphics.setColor(3117877);
                }
                // barValue is a 16.16 fraction of the 26-pixel bar; 0x8000 is one half and gives
                // 13 pixels. Below one half the bar takes the first color.
                graphics.fillRect(24, j + 3, 26 * optionItems[i].barValue
                        >> 0x10, 7);
                graphics.setColor(0);
                graphics.drawRect(24, j + 3, 26, 7);
            }

            graphics.setColor(listColor);
            graphics.fillRect(51, j, 104, 14);
            drawText(optionItems[i].label, 54, j + 7, 6);

            /* status markers derived from the unit's flag bits */
            final byte unitFlags;
            // The flag bits map to a marker code whose own bits drive the two markers below. Bit 1
            // picks red over yellow for the first marker, bit 2 also shows it, and bit 0 limits it
            // to when flagBits2 has bit 1 or 2 set. Bit 4 shows the second marker and bit 3
            // applies the same limit to it. The tests run in priority order, so 0x10 wins over
            // 0x4, and so on.
            final int transferStaleFlag;
            if ((unitFlags = optionItems[i].flags) == 0)
            {
                transferStaleFlag = 0;
            } else if ((unitFlags & 0x10) != 0)
            {
                transferStaleFlag = 2;
            } else if ((unitFlags & 0x4) != 0)
            {
                transferStaleFlag = 3;
            } else if ((unitFlags & 0x3) == 0)
            {
                transferStaleFlag = 4;
            } else if ((unitFlags & 0x8) != 0)
            {
                // 21 is 0x15 (bits 4, 2, 0), so the second marker always shows and the yellow
                // first marker needs flagBits2 & 0x6.
                transferStaleFlag = 21;
            } else if ((unitFlags & 0x3) == 0x3)
            {
                // 29 is 0x1D (bits 4, 3, 2, 0), so both markers show only when flagBits2 & 0x6 is
                // set.
                transferStaleFlag = 29;
            } else
            {
                transferStaleFlag = 5;
            }
            if ((transferStaleFlag & 0x6) != 0
                    && ((transferStaleFlag & 0x1) == 0 || (flagBits2 & 0x6) != 0))
            {
                if ((transferStaleFlag & 0x2) != 0)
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

            if ((transferStaleFlag & 0x10) != 0
                    && ((transferStaleFlag & 0x8) == 0 || (flagBits2 & 0x6) != 0))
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
            drawUnitLink(optionItems[dragSource], optionItems[selectedIndex]);
        } else
        {
            drawUnitLink(null, optionItems[selectedIndex]);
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
        drawBadge(optionItems[selectedIndex].rating, 184, j);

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

            if ((technicalRating = optionItems[selectedIndex].bitMask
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
            nextState = defaultTarget;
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
                        sourceUnit = optionItems[dragSource];
                        targetUnit = optionItems[selectedIndex];
                    } else
                    {
                        sourceUnit = optionItems[selectedIndex];
                        targetUnit = optionItems[dragSource];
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
                    if (ActionData.teamScores == null)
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
        splashImage = loadImage(0, 2445);
        readInto(dialogColors, 3447, 123);
        final AnimatedSprite sheet = new AnimatedSprite(1,
                ActionData.extractBytes(3570, 492), null);
        fontSheet = sheet;
        sheet.images[0] = ActionData.extractImage(4062, 1304);
        fontSheet.frameData[0] = ActionData.extractBytes(5366, 428);
        fontSheet.prepare(0);
        // The palette must be applied after prepare(0) has set up the font frame.
        applyPalette(fontSheet, dialogColors);
        releaseResources();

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
        releaseResources();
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
                if (textWidth(disclaimerText.substring(lineStart, nextSpace)) > 225)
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

    private static final void initTitleMenu()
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

    private static final void initStatsList()
    {
        selectedIndex = 0;
        final int[] values = flags[0x4];
        // Entry 0 of flags[4] is skipped; each remaining value becomes one triple.
        activeList = new int[3 * (values.length - 1)];
        for (int i = 0; i < 3 * (values.length - 1); i += 3)
        {
            activeList[i + 0] = values[i / 3 + 1];
            activeList[i + 1] = 0x0;
            activeList[i + 2] = 0xffffffff;
        }
        setMenu(-1, 0x1);
        cursorBase = 215 - 2;
        cursorDir2 = -1;
    }

    private static final void resetState()
    {
        int j, k;
        /* adjust menu scheme according to game version */
        j = (demoMode == false && altVersion == false) ? tableData[0].length - 6
                : tableData[0].length - 3;

        k = demoMode ? 0 : 0x3;

        activeList = new int[j];
        for (int p = 0; p < j; ++p)
        {
            /* main menu variation */
            if (demoMode && altVersion && tableData[0][k] == 167)
            {
                k += 3;
            } else if (altVersion == false
                    && tableData[0][k] == 143)
            {
                k += 3;
            }
            activeList[p] = tableData[0][k++];
        }
        setMenu(0x5a, 0x1);
        cursorBase = 215 - 2;
        cursorDir2 = -1;

        /* reset settings */
        flags[0xd][0] = 0x1;
        flags[0xb][0] = 0x2;
        flags[0xc][0] = 0x1;

        /* free cup & ranking data */
        gameMode = cupIndex = -1;
        firstPlaceID = upperPlaceID = captainIndex = -1;
        keeperIndex = -1;
        bonusIcon = awayKit = null;
        digitImages = frameImagesB = null;
        optionItems = null;
        bracketTable[0] = bracketTable[1] = null;
        entryValues = null;
        scoreValues = null;
        indexBuffer = null;
        scoreTable = ballPositions = null;
    }

    private static final void drawBracketScreen()
    {
        drawBackground();
        drawInfoPanel(97, cursorX);

        /* frame sized by the number of rounds */
        final int width = bracketRounds * 14 + 120;
        int height = 25;
        for (int i = 0; i < bracketRounds; i++)
        {
            height += 120 >> i;
        }
        final int left = 240 - width >> 1;
        graphics.setColor(7042411);
        graphics.fillRect(left, 40, width, height);
        graphics.setColor(13948852);
        graphics.fillRect(left + 2, 42, width - 4, height - 4);

        final int middleY = 40 + (height >> 1);
        graphics.setColor(4868927);
        graphics.fillRect(85, middleY, 70, 1);
        drawBracket(85, middleY, 0, 0, bracketRounds, false);
        drawBracket(155, middleY, 0, 0, bracketRounds, true);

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
        graphics.drawImage(trophyImage, 120, trophyY - frame * 53,
                Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, 240, 320);

        drawSoftKeys(false);

        // Action 2 goes on to the next match while picks remain and flagE is clear, choosing state
        // 5 or 37 by whether the score is zero; otherwise it goes to state 51.
        if (pendingAction == 0x2)
        {
            if (currentScore != pickCounter && !flagE)
            {
                if (currentScore != 0)
                {
                    nextState = 5;
                } else
                {
                    nextState = 37;
                }
                upperPlaceID = -1;
                awayKit = null;
                return;
            }
            nextState = 51;
            return;
        }
        if (pendingAction == 0x1)
        {
            if (ballPositions != null && currentScore < pickCounter && !flagE)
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
        drawInfoPanel(250, titleY);
        drawSlider(90, 240);

        int lineY = 90;

        drawHorizontalRule(0, 87, 240);
        for (int i = 0; i < 5; i++)
        {
            // Packed entry: the low 4 bits index a 2-byte offset table at topScorerID + 0x74, bits
            // 4 to 19 hold topScorerID, and the top 9 bits hold the value shown on the right.
            final int topbAndSeasonEntry = ballPositions[i];
            final int topScorerID = (topbAndSeasonEntry & 0xffff0) >> 4;
            final int j = topScorerID + 0x74 + ((topbAndSeasonEntry & 0xf) << 1);

            // The big-endian 16-bit offset plus 5 points at the name record in archiveData.
            final int groupBlockOffset = (((compressedData[j] & 0xff) << 0x8) | (compressedData[j + 1] & 0xff)) + 0x5;
            final int topPlayerGroup = (topbAndSeasonEntry & 0xff800000) >>> 23;

            graphics.setColor(13948852);
            graphics.fillRect(0, lineY, 180, 21);

            graphics.setColor(10725237);
            graphics.fillRect(180, lineY, 60, 21);

            final String rankString = i + 1 + " .";
            drawText(rankString, 19, lineY + 10, 10);

            drawCheckbox(24, lineY + 4, compressedData[topScorerID]);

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
            graphics.fillRect(0, lineY++, 240, 1);
        }
        drawHorizontalRule(0, lineY, 240);

        drawSoftKeys(false);

        if (pendingAction == 0x2)
        {
            nextState = defaultTarget;
        }
    }

    private static final void drawEntryList()
    {
        drawBackground();
        drawInfoPanel(200, titleY);

        /* list position indicators */
        if (firstRow > 0)
        {
            graphics.drawRegion(arrowImage2, 8, 0, 8, 11,
                    5, // up
                    120, 52,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (firstRow + 10 < targetOffset)
        {
            graphics.drawRegion(arrowImage2, 8, 0, 8, 11,
                    6, // down
                    120, 280,
                    Graphics.TOP | Graphics.HCENTER);
        }

        /* list size */
        final int rows = (targetOffset > 10 ? 10 : targetOffset);

        int i = 65;

        drawHorizontalRule(0, 62, 240);

        for (int k = 0; k < rows; ++k, i += 21)
        {
            final int index = k + firstRow;
            // pairList holds two team indexes per entry, home then away.
            final byte homeTeam = pairList[index << 1];
            final byte awayTeam = pairList[(index << 1) + 1];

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
            graphics.fillRect(0, i, 240, 21);

            drawCheckbox(30, i + 4, entryValues[homeTeam * 3 + 1]);
            drawText(teamNames[homeTeam], 54, i + 10, 6);
            drawCheckbox(190, i + 4, entryValues[awayTeam * 3 + 1]);
            drawText(teamNames[awayTeam], 186, i + 10, 10);
            drawText("-", 120, i + 10, 3);

            if (defaultTarget == 48 || currentScore == pickCounter || flagE)
            {
                /* score */
                final int homeScore, awayScore;
                // The two score layouts use strides of 2 and 16 per team, read at offsets 1 and 7.
                if (gameMode == 9 && !dirty)
                {
                    homeScore = (homeTeam << 1) + 1;
                    awayScore = (awayTeam << 1) + 1;
                } else
                {
                    homeScore = (homeTeam << 4) + 7;
                    awayScore = (awayTeam << 4) + 7;
                }
                drawText(String.valueOf(scoreValues[homeScore]), 113, i + 10, 10);
                drawText(String.valueOf(scoreValues[awayScore]), 127, i + 10, 6);
            }
        }

        drawHorizontalRule(0, i, 240);

        drawSoftKeys(false);

        if ((pendingAction == 0x2 && ballPositions != null
                && currentScore < pickCounter && !flagE))
        {
            nextState = 0x19;
        } else if (((pendingAction == 0x1 && defaultTarget == 0x30) || pendingAction == 0x2))
        {
            if (gameMode != 0x9)
            {
                nextState = 0x1f;
            } else
            {
                if (dirty == true)
                {
                    nextState = 0x20;
                } else
                {
                    nextState = 0x1e;
                }
            }
        } else if (pendingAction == 0x1)
        {
            if (!flagE)
            {
                // Starts the first pair's match: the home team is marked first place and the away
                // team's kit is loaded from "/o" before the state changes.
                firstPlaceID = pairList[0];
                if (bonusIcon == null)
                {
                    bonusIcon = createFramedImage(checkImage,
                            bracketTable[0][1], 0x14, 0xd, 0xc);
                }
                upperPlaceID = pairList[1];

                openResource("/o");
                loadResource(0, 0x59fd);
                closeResource();

                loadTeamEntry(0x1, entryValues[upperPlaceID * 3]);
                releaseResources();

                awayKit = createFramedImage(checkImage,
                        bracketTable[1][1], 20, 13, 12);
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
            if (firstRow + 10 < targetOffset)
            {
                ++firstRow; // down
            }
        }
    }

    private static final void initDetailList()
    {
        updateMenu();
        if (gameMode == 0x22)
        {
            activeList = tableData[11];
            flagJ = false;
        } else
        {
            final int[] values = tableData[11];
            activeList = new int[values.length - 9];
            for (int i = 0; i < values.length - 9; ++i)
            {
                activeList[i] = values[i];
            }
        }
        setMenu(0x5a, 0x4);
        cursorBase = 215 - 2;
        cursorDir2 = 0x1;
    }
}
