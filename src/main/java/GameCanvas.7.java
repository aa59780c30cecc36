import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main game canvas: screen drawing and input handling for the menus, plus the frame timing loop.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private static final int[] creditLabels;
	private static final int[] aboutEntries;
	private static final int aboutEntryCount;
	private static int[][] tableData;
	public static final int[][] flags;
	private static final int[] flagMasks;
	private static final int[] titleIndexes;
	private static int tick;

	public static int keyState;

	private static int keyDelay;

	private static MIDlet midlet;
	public static Graphics graphics;

	public static boolean demoMode;
	private static String linkUrl;
	private static boolean altVersion;

	private static Image bannerImage2;
	private static Image iconImage;
	private static Image frameImage2;
	private static Image bannerImage3;
	private static Image iconL;
	private static Image iconCheck;
	private static Image buttonImage2;
	private static Image barImage;
	private static Image arrowImage;
	private static Image arrowImage2;
	private static Image backgroundImage;
	public static Image homeKit;
	public static Image awayKit;
	private static Image cellImage;
	private static Image ballShadowImage;

	private static int featureFlags;

	private static byte languageIndex;

	private static short savedFlags;
	private static byte sessionState;
	private static int cupIndex;
	private static final int[] pickOrder;

	public static String[] labels;
	private static String[] itemNames;
	private static String[] defaultLabels;
	private static int labelCount;

	private static byte[] indexBuffer;
	private static int scrollOffset;

	private static boolean dirty;

	private static int menuIndex;
	private static boolean saveAvailable;
	private static int anchorX;
	private static int anchorY;
	private static int panelWidth;
	private static int panelHeight;

	private static int[] activeList;
	private static int itemCount;
	private static int selectedIndex;
	private static int defaultTarget;
	private static int nextState;

	public static int gameMode;
	private static int savedMode;
	private static int cornerCount;

	private static int firstPick;
	private static int pendingPick2;
	private static int captainIndex;
	private static int keeperIndex;

	public static int[][] bracketTable;

	private static int columns;
	private static int awaySquad;
	private static int firstRow;
	private static int endRow;

	public static byte[] codeBytes;
	public static byte[] itemLimits;
	private static int listSize;
	private static int[] homeFormation;
	private static int[] awayFormation;

	public static int pendingAction;

	private static int titleY;
	private static int cursorX;
	private static int cursorSelect;
	private static int rowHeight;
	private static int detailY;
	private static int detailIndex;

	public static int cursorDir;
	public static int cursorBase;
	public static Unit[] optionItems;
	private static int baseTimer;

	private static long lastFrameTime;
	private static boolean landscape;

	private static final void drawAbout()
	{
		drawBackground();
		drawInfoPanel(0, titleY);
		drawPanel(0, 67, 20, 240, 2);
		drawMarker(0, 47, 185, 77);
		int y = 90;
		if (cornerCount == 0)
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
				graphics.fillRect(0, y, 240, rowHeight);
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
			// from itemNames, for twelve pairs in all.
			for (int i = firstRow << 1; i < 24; i++)
			{
				java.lang.String render;
				if ((i & 1) != 0)
				{
					render = itemNames[i >> 1];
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
				graphics.fillRect(0, y, 240, rowHeight);
				drawWrappedText(render, '|', 120, (y + (rowHeight >> 1)), 3);
				y += rowHeight;
			}
		}
		drawHorizontalRule(0, y, 240);
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(defaultTarget);
		else if ((keyState & 4) != 0)
		{
			if (cornerCount == 0)
			{
				if (firstRow == 0)
				{
					cornerCount = 1;
					firstRow = 11;
					// Rounds the start down to a multiple of three so the last credits page aligns
					// with the three-title pages, e.g. 11 becomes 9.
					firstRow -= (firstRow % 3);
				}
				else
					setHighRank(firstRow);
			}
			else
			{
				if (firstRow == 0)
				{
					cornerCount = 0;
					setHighRank(aboutEntryCount);
				}
				else
					firstRow -= 3;
			}
		}
		else if ((keyState & 8) != 0)
		{
			if (cornerCount == 0)
			{
				if (endRow >= aboutEntryCount)
				{
					cornerCount = 1;
					firstRow = 0;
				}
				else
					setLowRank(endRow);
			}
			else
			{
				// Page start 9 is the last credits page, since 12 pairs at three per page give
				// starts 0, 3, 6 and 9; paging further wraps to the about list.
				if (firstRow >= 9)
				{
					cornerCount = 0;
					setLowRank(0);
				}
				else
					firstRow += 3;
			}
		}
		else if (pendingAction == 2)
			setScreen(defaultTarget);
	}

	private static final void setupSelection() {
		int divisor;
		int total;
		if (gameMode != 8 && cupIndex != 6 && cupIndex != 5) {
			divisor = 3;
			total = 6;
			awaySquad = 0;
		} else {
			divisor = 4;
			total = 4;
			awaySquad = 1;
		}
		columns = total / divisor;
		cursorBase = 213;
		cursorDir = 1;
		boolean pickPlayers = demoMode;
		selectedIndex = 0;
		if (defaultTarget == 48) {
			bracketTable[0] = null;
			bracketTable[1] = null;
			keeperIndex = -1;
			captainIndex = -1;
			firstPick = -1;
			pendingPick2 = -1;
		} else if (captainIndex != -1) {
			int rosterIndex = -1;
			if (keeperIndex != -1) {
				rosterIndex = keeperIndex;
				keeperIndex = -1;
			} else if (bracketTable[0] == null) {
				rosterIndex = captainIndex;
				captainIndex = -1;
			}
			if (demoMode == false) {
				int i = 0;
				if (rosterIndex > -1) {
					// Scans the even slots of pickOrder for the roster entry; this only ends if
					// the entry is present there.
					for (; rosterIndex != pickOrder[i << 1]; ++i)
						;
				}
				// When awaySquad is 1, the cursor position is shifted down by one to drop the
				// first slot.
				selectedIndex = i - awaySquad;
			}
		}
		if (captainIndex == -1) {
			if (gameMode == 8) {
				cursorSelect = 252;
			} else
				cursorSelect = 254;
		} else {
			if (keeperIndex == -1)
				cursorSelect = 253;
		}
	}

	private static final void initOptionsMenu( )
	{
		boolean flag = true;
		if( gameMode > 7 && gameMode < 11)
		{
			int num = 0;
			// Counts inactive options among the first eleven. Seven or more keep the default menu
			// entries; fewer switch to the alternate ones.
			for (int i = 11; i-->0;)
				if (!optionItems[i].active)
					num++;
			if (num < 7) flag = false;
		}
		updateMenu( );

		activeList = tableData[ 7 ];

		if( flag )
		{
			activeList[ 0 ] = 229;
			if (demoMode || sessionState != 0)
				activeList[ 2 ] = 6;
			else
				activeList[ 2 ] = 53;
		} else {
			activeList[ 0 ] = 150;
			activeList[ 2 ] = 48;
		}

		setMenu( 90, 4 );
		cursorBase = 213;
		cursorDir = 1;
	}

	private static final void buildItemList()
	{
		// bit 0x1000 marks a preset entry (index in bits 8-11), otherwise the index sits in bits 2-5
		int index = bracketTable[0][2];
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
				int j = itemLimits[i];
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
		firstRow = MathUtil.max(0, selectedIndex - 8);
		endRow = firstRow + 9;
		setSelectedName(idx + 121, 155);
		cursorBase = -1;
		cursorDir = 1;
		setTextArea(155, 110);
	}

	private static final void drawEditor()
	{
		drawBackground();
		drawInfoPanel(15, cursorX);
		drawProgressBar(0, 30, 136);
		drawSlot(0, 33, false, false);
		drawSlot(1, 33, false, false);
		graphics.setColor(13948852);
		graphics.fillRect(0, 53, 240, 59);
		drawHorizontalRule(0, 112, 240);
		drawPipRow(homeFormation, 62, 82, 0, false);
		drawPipRow(awayFormation, 178, 82, 0, true);
		int yi = 135;
		drawHorizontalRule(0, yi - 3, 240);
		for (int i = firstRow; i < endRow; i++)
		{
			if (i == selectedIndex)
				drawSelectedRow(0, yi, 120);
			else
				drawTab(0, yi, 76, false);
			if (i == 0)
				drawText(labels[106], 60, yi + 7, 3);
			else
			{
				int idx = i - 1;
				int j = activeList[idx << 1];
				int offset = j * 3;
				java.lang.String line = "" + codeBytes[offset] + '-' + codeBytes[offset + 1] + '-' + codeBytes[offset + 2];
				if (activeList[(idx << 1) + 1] > 1)
				{
					char v = 'A';
					if (i == selectedIndex)
						v = (char) (65 + (bracketTable[0][2] & 0x3));
					line += ' ';
					line += v;
					drawMarker(i, 27, 85, yi + 7);
				}
				drawText(line, 60, yi + 7, 3);
			}
			yi += 15;
		}
		drawHorizontalRule(0, yi, 240);
		if (firstRow > 0)
			graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 5, 120, 135 - 13, 17);
		if (endRow <= listSize)
			graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 6, 120, yi + 5, 17);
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
			setScreen(defaultTarget);
		else if ((keyState & 0x30) != 0)
		{
			// Clears the index bits 2-5, the variant bits 0-1 and the 0x1000 preset flag, keeping
			// only bits 6-11. The branches below then OR in the new index or set 0x1000 again.
			bracketTable[0][2] = (short) ((bracketTable[0][2] & 0xF00) | (bracketTable[0][2] & 0xC0));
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
				idx = (bracketTable[0][2] & 0xF00) >> 8;
				offset = (bracketTable[0][2] & 0xC0) >> 6;
				// Row 0 is the preset entry: its index comes from bits 8-11 and its variant from
				// bits 6-7, and flag 0x1000 records that the preset is active.
				bracketTable[0][2] |= 0x1000;
			}
			else
			{
				idx = activeList[(selectedIndex - 1) << 1];
				offset = 0;
				// Assumes bits 2-5 were cleared above; otherwise OR-ing a new index would merge
				// with the old one.
				bracketTable[0][2] |= ((idx) << 2);
			}
			buildFormation(offset + itemLimits[idx + 10], homeFormation);
			setSelectedName(idx + 121, 155);
		}
		else if (((keyState & 0xC) != 0) && selectedIndex != 0 && activeList[((selectedIndex - 1) << 1) + 1] > 1)
		{
			int idx = activeList[(selectedIndex - 1) << 1];
			int selValue = (bracketTable[0][2] & 0x3);
			// Clearing the variant this way relies on selValue being exactly the low two bits; the
			// new value is OR-ed back in after being wrapped into 0..itemLimits[idx]-1.
			bracketTable[0][2] &= ~selValue;
			if ((keyState & 4) != 0)
			{
				--selValue;
				if (selValue < 0)
					selValue = itemLimits[idx] - 1;
			}
			else if ((keyState & 8) != 0)
			{
				++selValue;
				selValue %= itemLimits[idx];
			}
			bracketTable[0][2] |= selValue;
			buildFormation(selValue + itemLimits[idx + 10], homeFormation);
		}
		else
			scrollText();
	}

	private static final void drawStats()
	{
		drawBackground();
		drawInfoPanel(199, titleY);
		drawHeader();
		drawStatsBox(true);
		int height = 90;
		for (int i = 0; i < 18; i += 3)
		{
			int v0 = Match.scores[i];
			int v1 = Match.scores[i + 1];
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
			graphics.fillRect(0, height, 240, 20);
			height += 10;
			drawText(labels[Match.scores[i + 2]], 120, height, 3);
			drawText("" + v0 + suffix, 40, height, 3);
			drawText("" + v1 + suffix, 200, height, 3);
			height += 10;
		}
		drawHorizontalRule(0, height, 240);
		drawSoftKeys(false);
		if (defaultTarget == 60)
		{
			if (pendingAction == 1)
				setScreen( 48 );
		}
		else
			if (pendingAction == 2)
				setScreen(defaultTarget);
	}

	private static final void drawPagedList()
	{
		drawBackground();
		drawInfoPanel(146, titleY);
		drawHeader();
		drawStatsBox(Match.teams[0] != null);
		if (Match.teams[firstRow] != null)
		{
			int height = 90;
			for (int i = firstRow; ;)
			{
				// The low byte is read unsigned so values 128-255 reach the '+' branch below.
				int minute = Match.teamData[i << 1] & 0xFF;
				byte kit = Match.teamData[(i << 1) + 1];
				graphics.setColor(13948852);
				graphics.fillRect(0, height, 180, 18);
				graphics.setColor(10725237);
				graphics.fillRect(180, height, 60, 18);
				if (kit == 0)
					graphics.drawImage(homeKit, 22, height + 3, 20);
				else
					graphics.drawImage(awayKit, 22, height + 3, 20);
				java.lang.String teamName = Match.teams[i].name;
				if (kit != Match.teams[i].kit)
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
				graphics.fillRect(0, height, 240, 1);
				height++;
				// Stops at the first empty team slot or after ten rows, whichever comes first.
				if (++i >= Match.teams.length || Match.teams[i] == null)
					break;
				if (i >= firstRow + 10)
					break;
			}
			drawHorizontalRule(0, height - 1, 240);
			if (firstRow > 0)
				graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 5, 236, 77, 24);
			// The down arrow appears while combined team counts exceed the ten rows shown from
			// firstRow.
			if (firstRow + 10 < Match.counts[0] + Match.counts[1])
				graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 6, 236, height - 1 + 3 + 2, 24);
		}
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(defaultTarget);
		else if ((keyState & 0x10) != 0 && firstRow > 0)
			--firstRow;
		else if ((keyState & 0x20) != 0 && firstRow + 10 < Match.counts[0] + Match.counts[1])
			++firstRow;
	}

	private static final void initLevelMenu()
	{
		if (gameMode == 9)
			cursorSelect = 102;
		else
			cursorSelect = 185;
		if (gameMode == 10 && (!saveAvailable || indexBuffer[0] != 0))
		{
			activeList = tableData[ 24 ];
		}
		else
		{
			// The copy is one triple shorter than the table, so this assumes exactly one triple
			// has target 52 and is skipped. More such triples would leave zero entries at the end,
			// and none would overflow the array.
			int len = tableData[ 24 ].length - 3;
			activeList = new int[len];
			int j = 0;
			for (int i = 0, len2 = tableData[ 24 ].length; i < len2; i += 3)
			{
				if (tableData[ 24 ][i + 2] == 52)
					continue;
				activeList[j] = tableData[ 24 ][i];
				activeList[j + 1] = tableData[ 24 ][i + 1];
				activeList[j + 2] = tableData[ 24 ][i + 2];
				j += 3;
			}
			if (gameMode == 9)
			{
				if (!dirty)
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
		cursorBase = 213;
		cursorDir = -1;
	}

	private static final void drawFlagPicker()
	{
		drawBackground();
		drawInfoPanel(136, titleY);
		drawProgressBar(-23, 60, 182);
		drawText(labels[titleIndexes[cornerCount]], 120, 70, 3);
		graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 0, 30, 70, 3);
		graphics.drawRegion(arrowImage2, 8, 0, 8, 11, 3, 210, 70, 3);
		drawFlash(120, 83, 17);
		graphics.drawImage(cellImage, 120, 135 + 21, 3);
		graphics.setColor(3422772);
		graphics.fillRect(0, 230, 240, 12);
		int x = 15 + 2;
		for (int i = 0; i < 15; ++i)
		{
			int c0;
			if (cornerCount == i)
			{
				graphics.setColor(10787485);
				c0 = 13409796;
			}
			else if ((savedFlags & (1 << i)) != 0)
			{
				graphics.setColor(5022428);
				c0 = 292540;
			}
			else
			{
				graphics.setColor(8688264);
				c0 = 7108204;
			}
			graphics.drawRect(x, 231, 9, 9);
			graphics.setColor(c0);
			graphics.fillRect(x + 1, 232, 8, 8);
			x += 14;
		}
		graphics.setColor(8688264);
		graphics.drawLine(0, 242, 240, 242);
		drawSoftKeys(false);
		if (pendingAction == 2)
			setScreen(defaultTarget);
		else
			if ((keyState & 0xC) != 0)
			{
				if ((keyState & 8) != 0)
				{
					++cornerCount;
					// Cycles through 15 flag slots in both directions, matching the 15 boxes drawn
					// in the indicator row.
					if (cornerCount == 15)
						cornerCount = 0;
				}
				else
				{
					--cornerCount;
					if (cornerCount < 0)
						cornerCount = 14;
				}
				refreshSprite();
			}
	}

	private static final void processInput( )
	{
		if( Match.demoOnly)
		{
			setScreen( 61 );
			return;
		}
		if (!Match.paused)
		{
			setScreen( 60 );
			return;
		}
		Match.clearSession();
		drawListPanel(224);
		drawMenuRows( );
		drawSoftKeys( true );
		if( pendingAction == 2
				|| ( pendingAction == 1 && selectedIndex == 1 ) )
		{
			if (flags[4][0] == 1)
				Match.showFlag = true;
			else
				Match.showFlag = false;
			Match.showFlag2 = flags[5][0] == 1;
			if( gameMode == 34 )
				Match.loadTeams(false, true);

			Match.paused = false;

			selectedIndex = 0;

			pendingAction = 0;
			if (gameMode == 35 || gameMode == 34)
				return;
			if ((Match.stage == 0) || (Match.stage == 13))
				Sound.playSound(11, 0);
			else if ((Match.stage == 3) && (Match.flagBits & 0xC) != 0)
			{
				Sound.playSound(11, 1);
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
					sessionState = 1;
					initMatch();
					Match.paused = false;
					Match.setPeriod(0);
					Match.loadTeams(true, false);
					int length = Match.players.length;
					// Resets every player's scale to 65536, which presumably means 1.0 in 16.16
					// fixed point, before the match restarts.
					while (length-- > 0)
					{
						Match.players[length].scale = 65536;
					}
					Match.start(0);
					return;
				}
			}
			else if ( gameMode != 35 && activeList[ selectedIndex * 3 ] == 244 )
			{
				if( Match.updateRoster(false) )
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
	 * baseTimer ms have passed since the previous frame's timestamp, e.g. baseTimer 20 gives a 50
	 * ms floor. baseTimer must be non-zero or the division throws.
	 */
	public final void run( )
	{
		repaint();

		long minFrameTimeTo = lastFrameTime + ( 1000 / baseTimer );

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
}
