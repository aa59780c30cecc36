import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
	private static final int DATA_INDEX_SELECT_CHILD_TEAMS = 5;
	private static final int DATA_LEADER_OFFSET = 112;
	private static final int DATA_TACTICS_OFFSET = 113;
	private static final int DATA_FORMATION_OFFSET = 148;
	private static final int DATA_NAME_OFFSET = 149;
	private static final int TEAMTABLE_BASE_X = 51;
	private static final int TEAMPOINT_TABLE_COLUMN_WIDTH = 27;
	private static final int TEAMPOINT_TABLE_ROW_HEIGHT = 28;
	private static final int FORMATION_CANVAS_WIDTH = 240;
	private static final int FORMATION_CANVAS_HEIGHT = 320;
	private static final int INFO_DETAIL_TITLE_POS_Y = 42;
	private static final int INFO_DETAIL_FLOAT_POS_Y = 102;
	private static final int INFO_DETAIL_CHILD_FLOAT_POS_Y = 94;
	private static final int COORDINATES_CHILDLIST_LIST_MINIMUM = 24;

	private static int[][] tableData;
	public static final int[][] flags;
	public static int keyMask;
	public static int keyHeld;
	public static int keyState;
	private static MIDlet midlet;
	public static Graphics graphics;
	public static boolean demoMode;
	private static Image bannerImage;
	private static Image bannerImage2;
	private static Image iconImage;
	private static Image ballShadowImage;
	public static byte[] compressedData;
	public static byte[] archiveData;
	private static RecordStore recordStore;
	private static int featureFlags;
	private static int cupCounter;
	private static int defaultRecordSize;
	private static int mlCounter;
	private static String messageText;
	private static int[] offsetTable;
	private static int cupIndex;
	private static final int[] pairTable;
	private static final int[] headerLabelIds;
	public static String[] labels;
	public static int lineHeight;
	private static int clipHeight;
	private static int currentScore;
	private static int roundCount;
	private static int[] entryValues;
	private static short[] edgeData;
	private static byte[] indexBuffer;
	private static boolean flagF;
	private static boolean flagA;
	private static int entryCount;
	private static int[] activeList;
	private static int selectedIndex;
	private static int defaultTarget;
	public static int pendingKey;
	private static int nextState;
	public static int heldKey;
	private static int focusIndex;
	public static int gameMode;
	private static int cornerCount;
	private static String[] teamNames;
	private static int[] formation;
	private static int itemCount;
	public static int[][] bracketTable;
	private static String[] buttonLabels;
	private static int firstRow;
	public static int pendingAction;
	private static int cursorY;
	private static int animTarget;
	private static int entryWidth;
	private static int[] currentFrames;
	private static int detailY;
	private static int detailIndex;
	public static int animFrame2;
	public static int cursorDir2;
	public static int cursorBase;

	public static final Image loadCrest(int row)
	{  
		openResource("/o");
		loadSecondaryResource(bracketTable[1][0] + 67, 45);
		closeResource();
		int palette = (bracketTable[1][3] >> 20) & 3;

		openResource("/q");
		loadResource(Assets.jerseyPalettes[palette][0], Assets.jerseyPalettes[palette][1]);
		System.arraycopy(archiveData, 0, compressedData, 44, 45);
  
		Image result = loadImage(89);
		releaseResources();
		return result;
	}

	public static final Image buildImage(int imgOffset, int bodyLen)
	{
		loadResource(imgOffset, bodyLen);
		return Image.createImage(compressedData, 0, compressedData.length);
	}

	public static final Image copyImage(int arraySrc, int srcPos, int length)
	{
		System.arraycopy(archiveData, srcPos, compressedData, arraySrc, length);
		return loadImage(arraySrc + length);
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
			buffer = new byte[cupCounter];
		}
		else if (recordName.equals("ml"))
		{
			buffer = new byte[mlCounter];
		}
		else
		{
			buffer = new byte[defaultRecordSize];
		}

		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0)
			{
				recordStore.getRecord(1, buffer, 0);
			}
			else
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

	private static final void saveRecord(String recordName, byte[] omit, int id)
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0)
			{
				recordStore.setRecord(1, omit, 0, id);
			}
			else
			{
				recordStore.addRecord(omit, 0, id);
			}
			recordStore.closeRecordStore();
		}
		catch (Throwable ex)
		{
		}
	}

	private static final void deleteRecord(String id)
	{
		try
		{
			RecordStore.deleteRecordStore(id);
		}
		catch (Throwable ex)
		{
		}
	}

	private static final void loadTeamEntry(int i, int ofs)
	{
		bracketTable[i] = new int[5];
		bracketTable[i][0] = ofs;
		bracketTable[i][1] = compressedData[ofs];
		// The leader byte is read unsigned and scaled by 64, e.g. 3 becomes 192.
		bracketTable[i][2] = (compressedData[ofs + 112] & 0xFF) << 6;
		// Tactics is three unsigned bytes packed big-endian into 24 bits, e.g. bytes
		// 0x01,0x02,0x03 give 0x010203; loadCrest reads bits 20-21 of this value as the jersey
		// palette index.
		bracketTable[i][3] = ((compressedData[ofs + DATA_TACTICS_OFFSET] & 0xFF) << 16) | ((compressedData[ofs + DATA_TACTICS_OFFSET + 1] & 0xFF) << 8) | (compressedData[ofs + DATA_TACTICS_OFFSET + 2] & 0xFF);
		bracketTable[i][4] = compressedData[ofs + DATA_FORMATION_OFFSET] & 0xFF;

		try
		{
			// Names are stored in DataInput UTF form: a two-byte big-endian length then that many
			// bytes, so the stream is sized length + 2 so that readUTF sees the whole string.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(compressedData, ofs + DATA_NAME_OFFSET, (((compressedData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (compressedData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2));
			buttonLabels[(i << 1)] = dis.readUTF();
			// Skips past the first name so the second name's length prefix lands at ofs +
			// DATA_NAME_OFFSET again.
			ofs += (((compressedData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (compressedData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2;
			dis = new DataInputStream(new ByteArrayInputStream(compressedData, ofs + DATA_NAME_OFFSET, (((compressedData[ofs + DATA_NAME_OFFSET] & 0xFF) << 8) | (compressedData[ofs + DATA_NAME_OFFSET + 1] & 0xFF)) + 2));
			buttonLabels[(i << 1) + 1] = dis.readUTF();
		}
		catch (Throwable t)
		{
			System.err.println(new StringBuffer().append("Error while loading team's name: ").append(t.toString()).toString());
		}
	}

	private static void loadTeamList(int type)
	{
		openResource("/m");
		loadResource(1336, 642);
		closeResource();

		// The list block starts with a one-byte team count, then two bytes per team giving its
		// offset into archiveData; names holds two strings per team.
		String[] names = new String[(itemCount = compressedData[offsetTable[type]]) << 1];
		int[] values = new int[itemCount * 5];
		int pos = offsetTable[type] + 1;
		int ofs2 = 0;
		int count = 0;
		openResource("/o");
		loadSecondaryResource(0, 23037);
		closeResource();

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
			int idx = ((compressedData[pos++] & 0xFF) << 8) | (compressedData[pos++] & 0xFF);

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
		releaseResources();

		// For the child list, only the first count entries are filled, so values and names are
		// trimmed to exactly count teams; other lists keep the full arrays.
		if (type == DATA_INDEX_SELECT_CHILD_TEAMS)
		{
			itemCount = count;
			teamNames = new String[count << 1];
			formation = new int[itemCount * 5];
			int ofs = 0;
			for (int i = 0; i < itemCount; i++)
			{
				// Each team is a fixed block of five ints: offset, first byte, leader, tactics,
				// formation.
				formation[ofs] = values[ofs++];
				formation[ofs] = values[ofs++];
				formation[ofs] = values[ofs++];
				formation[ofs] = values[ofs++];
				formation[ofs] = values[ofs++];
				teamNames[i << 1] = names[i << 1];
				teamNames[(i << 1) + 1] = names[(i << 1) + 1];
			}
			return;
		}

		teamNames = names;
		formation = values;
	}

	private static final void updateCursor()
	{
		if (selectedIndex >= entryCount)
		{
			return;
		}

		// activeList holds three ints per entry: an id, a kind word whose top bit marks entries
		// skipped in demo mode, and a target state or flag table index.
		int private_idx = selectedIndex * 3;

		if (pendingAction == 1)
		{
			nextState = activeList[private_idx + 2];
		}
		else if (pendingAction == 2)
		{
			nextState = defaultTarget;
		}
		else if ((keyState & 8) != 0 && (activeList[private_idx + 1] & Integer.MAX_VALUE) == 1)
		{
			// Target 16 cycles animFrame2 through 0..11 instead of a flag table.
			if (activeList[private_idx + 2] == 16)
			{
				animFrame2 = (++ animFrame2) % 12;
			}
			else
			{
				// Slot 0 of currentFrames is the current choice and slots 1..length-1 are the
				// options, so wrapping goes back to 1, never 0.
				currentFrames[ 0]++;
				// For entries 110 and 263 the last option stays hidden until feature bit 65536 or
				// 1048576 is set, so wrapping happens one slot earlier.
				if (currentFrames[ 0] >= currentFrames.length
						|| (currentFrames[ 0] >= currentFrames.length - 1 && ((activeList[private_idx] == 110 && (featureFlags & 65536) == 0) || (activeList[private_idx] == 263 && (featureFlags & 1048576) == 0))))
				{
					currentFrames[ 0] = 1;
				}
			}
		}
		else if ((keyState & 4) != 0 && (activeList[private_idx + 1] & Integer.MAX_VALUE) == 1)
		{
			if (activeList[private_idx + 2] == 16)
			{
				if (--animFrame2 < 0)
				{
					animFrame2 = 11;
				}
			}
			else
			{
				currentFrames[ 0]--;
				if (currentFrames[ 0] < 1)
				{
					if ((activeList[private_idx] == 110 && (featureFlags & 65536) == 0) || (activeList[private_idx] == 263 && (featureFlags & 1048576) == 0))
					{
						// When the last option is hidden, wrapping below 1 lands on length - 2
						// instead of length - 1.
						currentFrames[ 0] = currentFrames.length - 2;
					}
					else
					{
						currentFrames[ 0] = currentFrames.length - 1;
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

		// private_idx was taken before any up/down move, so this checks the entry that had focus
		// when the key was pressed.
		if ((keyState & 12) != 0 && activeList[private_idx] == 261)
		{
			if (currentFrames[currentFrames[ 0]] == 218)
			{
				GameMidlet.stopAllSounds();
			}
			else
			{
				GameMidlet.playSound(0, 1);
			}
		}
	}

	private static final void drawTableRow(int cnt, int y)
	{
		// Body height is one TEAMPOINT_TABLE_ROW_HEIGHT per row; the 17-pixel header sits above
		// it.
		int i = cnt * TEAMPOINT_TABLE_ROW_HEIGHT;
		graphics.setColor(3819834);
		graphics.fillRect(0, y, 240, i + 17);
		graphics.setColor(9016201);
		graphics.fillRect(0, y + 1, 240, 1);
		graphics.setColor(7042411);
		graphics.fillRect(0, y + 2, 240, TEAMPOINT_TABLE_ROW_HEIGHT / 2);
		drawText(new StringBuffer().append(labels[105]).append(' ').append(String.valueOf(currentScore + 1)).toString(), 6, y + 9, 6);

		int j = TEAMTABLE_BASE_X;
		
		// Seven stat columns start at TEAMTABLE_BASE_X, each TEAMPOINT_TABLE_COLUMN_WIDTH wide,
		// with alternate columns tinted differently.
		for (int i2 = 0; i2 < 7; i2++)
		{
			drawText(labels[headerLabelIds[i2]], j + 13, y + 9, 3);
			if ((i2 & 1) != 0)
			{
				graphics.setColor(12297313);
			}
			else
			{
				graphics.setColor(15062438);
			}
			graphics.fillRect(j, y + 17, TEAMPOINT_TABLE_COLUMN_WIDTH, i);
			j += TEAMPOINT_TABLE_COLUMN_WIDTH;
		}

		
		int i3 = y + 17;
		for (int i4 = 0; i4 < cnt; i4++)
		{
			String string;
			if (gameMode == 9)
			{
				// In mode 9 positions restart every four rows, e.g. rows 0..7 show 1-4, 1-4, as
				// one group of four.
				string = String.valueOf((firstRow + i4 & 3) + 1);
			}
			else
			{
				string = String.valueOf(firstRow + i4 + 1);
			}
			drawText(new StringBuffer().append(string).append('.').toString(), TEAMPOINT_TABLE_ROW_HEIGHT - 7, i3 + 17, 40);
			// indexBuffer maps each display position to a team index; entryValues holds three ints
			// per team.
			drawCheckbox(TEAMPOINT_TABLE_ROW_HEIGHT - 6, i3 + 2, entryValues[indexBuffer[firstRow + i4] * 3 + 1]);
			drawText(teamNames[indexBuffer[firstRow + i4]], TEAMPOINT_TABLE_ROW_HEIGHT + 4, i3 + 17, 17);

			int i5 = TEAMTABLE_BASE_X;
			for (int i7 = 0; i7 < 7; i7++)
			{
				// the player's own team row is highlighted
				if (indexBuffer[firstRow + i4] == 0)
				{
					if ((i7 & 1) != 0)
					{
						graphics.setColor(6662842);
					}
					else
					{
						graphics.setColor(8766418);
					}
					graphics.fillRect(i5, i3, TEAMPOINT_TABLE_COLUMN_WIDTH, TEAMPOINT_TABLE_ROW_HEIGHT);
					
					graphics.setColor(9008440);
				}
				// edgeData keeps 16 shorts per team, of which the first seven are shown.
				drawText(String.valueOf(edgeData[(indexBuffer[firstRow + i4] << 4) + i7]), i5 + 13, i3 + TEAMPOINT_TABLE_ROW_HEIGHT / 2, 3);
				i5 += TEAMPOINT_TABLE_COLUMN_WIDTH;
			}

			graphics.setColor(9008440);
			graphics.fillRect(TEAMTABLE_BASE_X, i3 + TEAMPOINT_TABLE_ROW_HEIGHT - 1, FORMATION_CANVAS_WIDTH, 1);
			i3 += TEAMPOINT_TABLE_ROW_HEIGHT;
		}

		drawHorizontalRule(0, y + 16 + i + 1, FORMATION_CANVAS_WIDTH);
	}

	public static final void drawSoftKeys(boolean hide)
	{
		pendingAction = 0;

		if (cursorDir2 != -1)
		{
			// No shadow is drawn behind the soft key labels while pendingKey is 63 or 19.
			if (pendingKey != 63 && pendingKey != 19)
			{
				graphics.drawImage(ballShadowImage, FORMATION_CANVAS_WIDTH, FORMATION_CANVAS_HEIGHT, 40);
			}
			drawText(labels[cursorDir2], FORMATION_CANVAS_WIDTH - 5, FORMATION_CANVAS_HEIGHT - 2, 40);
			if ((keyState & 0x100) != 0)
			{
				pendingAction = 2;
				if (cursorDir2 == 1)
				{
					GameMidlet.playSound(1, 1);
				}
			}
		}

		if (cursorBase != -1 && (!hide || (activeList[selectedIndex * 3 + 1] & Integer.MAX_VALUE) == 0))
		{
			if (pendingKey != 63 && pendingKey != 19)
			{
				graphics.drawRegion(ballShadowImage, 0, 0, 55, 15, 2, 0, FORMATION_CANVAS_HEIGHT, 36);
			}
			drawText(labels[cursorBase], 5, FORMATION_CANVAS_HEIGHT - 2, 36);
			if ((keyState & 0x201) != 0)
			{
				// With pendingKey 63, the left action fires only when keyState is exactly 512, not
				// on bit 1.
				if (pendingKey == 63 && keyState != 512)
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
			// Only entries of kind 1 whose target is not 16 cycle through a flags table; all
			// others clear currentFrames.
			currentFrames = flags[activeList[pos + 2]];
		}
		else
		{
			currentFrames = null;
		}
	}

	private static final String readTeamNameText(int t1, int t2)
	{
		openResource("/m");
		loadResource(1336, 642);

		int idx1 = offsetTable[5] + 1 + (t1 << 1);
		// The offset in the list block plus 149 (DATA_NAME_OFFSET) points at the team's first name
		// prefix.
		idx1 = (((compressedData[idx1] & 0xFF) << 8) | (compressedData[idx1 + 1] & 0xFF)) + 149;

		int idx2 = -1;

		if (t2 != -1)
		{
			idx2 = offsetTable[5] + 1 + (t2 << 1);
			idx2 = (((compressedData[idx2] & 0xFF) << 8) | (compressedData[idx2 + 1] & 0xFF)) + 149;
		}

		openResource("/o");
		// This load replaces compressedData with the "/o" data, so idx1 and idx2 must be read from
		// the list block first.
		loadResource(0, 23037);
		closeResource();

		int len1 = (((compressedData[idx1] & 0xFF) << 8) | (compressedData[idx1 + 1] & 0xFF)) + 2;
		String name1;

		try
		{
			name1 = new StringBuffer().append(new DataInputStream(new ByteArrayInputStream(compressedData, idx1, len1)).readUTF()).append('|').toString();
		}
		catch (Throwable t)
		{
			// A failed read yields an empty name and drops the '|' separator as well.
			name1 = "";
		}

		if (t2 != -1)
		{
			int len2 = (((compressedData[idx2] & 0xFF) << 8) | (compressedData[idx2 + 1] & 0xFF)) + 2;
			try
			{
				name1 = new StringBuffer().append(name1).append(new DataInputStream(new ByteArrayInputStream(compressedData, idx2, len2)).readUTF()).append('|').toString();
			}
			catch (Throwable t)
			{
			}
		}
		releaseResources();

		return name1;
		
	}

	private static final void collectMessages(boolean checkEnd)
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
				if (Assets.goalScorers[i] != null && Assets.goalScorers[i].team == 0)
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
			// In mode 9 the check compares edgeData[0] with the round count, three less once
			// cupIndex passes 5; in other modes it checks that team 0 is first in indexBuffer.
			boolean c = gameMode == 9 ? (cupIndex > 5 ? edgeData[0] == roundCount - 3 : edgeData[0] == roundCount) : indexBuffer[0] == 0;
			if (c)
			{
				if ((featureFlags & 1048576) == 0)
				{
					featureFlags |= 1048576;
					message = new StringBuffer().append(message).append(labels[10]).append('|').toString();
				}

				if ((featureFlags & 65536) == 0 && flags[1][0] == 3)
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

				// The state history shifts: focusIndex takes the old held state, heldKey takes the
				// pending one, and nextState moves to 49.
				animTarget = INFO_DETAIL_TITLE_POS_Y;
				focusIndex = heldKey;
				heldKey = nextState;
				nextState = 49;
			}
		}
		else if (currentScore == roundCount && gameMode == 10)
		{
			if (!flagF && (indexBuffer[0] == 0 || indexBuffer[1] == 0))
			{
				flagA = true;
				animTarget = INFO_DETAIL_TITLE_POS_Y;
				focusIndex = heldKey;
				heldKey = nextState;
				nextState = 49;
			}
			else if (flagF && (indexBuffer[9] == 0 || indexBuffer[8] == 0))
			{
				flagA = true;
				animTarget = 295;
				focusIndex = heldKey;
				heldKey = nextState;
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
				animTarget = INFO_DETAIL_TITLE_POS_Y;
				focusIndex = heldKey;
				heldKey = nextState;
				nextState = 50;
			}
		}
	}

	private static final int readU16(int base, int n)
	{
		// Skips the one-byte count at base, then indexes two-byte big-endian entries; e.g. n = 2
		// reads base + 5 and base + 6.
		int pos = base + 1 + (n << 1);
		return ((compressedData[pos++] & 0xFF) << 8) | (compressedData[pos] & 0xFF);
	}

	private static final void drawPanel(int y, int h)
	{
		int dy;
		// Content taller than h is clipped to h - 2; otherwise the panel grows to fit the content
		// with 10 pixels of padding.
		if (entryWidth > h)
		{
			dy = h;
			clipHeight = h - 2;
		}
		else
		{
			dy = entryWidth + 10;
			clipHeight = 320;
		}
		
		graphics.setColor(13948852);
		graphics.fillRect(0, y, 240, dy);
		drawHorizontalRule(0, y + dy, 240);
	}

	private static final void drawTitledPanel(int y, int h)
	{
		drawPanel(y, h);
		drawWrappedText(labels[detailIndex], '|', 120, detailY + 1, 17);
	}

	private static final void selectMenuItem(int col, int row)
	{
		// pairTable holds two pairs per column, each a (first label id, option count) pair; e.g.
		// col 2, row 2 gives idx 6.
		int idx = ((col - 1) << 2) + ((row - 1) << 1);
		int n = pairTable[idx + 1];
		// Clamps cornerCount to the last option of the chosen pair.
		if (cornerCount >= n)
		{
			cornerCount = n - 1;
		}
		detailIndex = pairTable[idx] + cornerCount;
		entryWidth = measureLines(labels[detailIndex], '|');
		detailY = INFO_DETAIL_FLOAT_POS_Y;
		cursorY = COORDINATES_CHILDLIST_LIST_MINIMUM;
	}

	private static final void setMenuItem(int id, int childIndex)
	{
		detailIndex = id;

		entryWidth = measureLines(labels[detailIndex], '|');
		detailY = INFO_DETAIL_CHILD_FLOAT_POS_Y;
		cursorY = COORDINATES_CHILDLIST_LIST_MINIMUM;
	}

	private static final void setMenuItemById(int childIndex)
	{
		detailIndex = flags[10][childIndex];

		switch (detailIndex)
		{
			case 158:
				// Detail 158 takes a fixed height of three lines plus 16 pixels.
				entryWidth = 16 + lineHeight * 3;
				break;
			case 162:
				// Detail 162 stacks labels 162 to 164, with 16 pixels between each.
				entryWidth = measureLines(labels[162], '|') + 16 + measureLines(labels[163], '|') + 16 + measureLines(labels[164], '|');
				break;
			default:
				entryWidth = measureLines(labels[detailIndex], '|');
				break;
		}
		detailY = INFO_DETAIL_CHILD_FLOAT_POS_Y;
		cursorY = COORDINATES_CHILDLIST_LIST_MINIMUM;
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

}
