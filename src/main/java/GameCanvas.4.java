import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	private static final int animationCount;
	private static int[][] tableData;
	public static final int[][] flags;
	public static Graphics graphics;
	public static Image background;
	private static Image bannerImage2;
	private static Image iconL;
	private static Image arrowImage;
	private static Image ballImage;
	private static Image goalImage;
	public static Image bonusIcon;
	public static Image awayKit;
	private static Image borderImage;
	private static InputStream dataStream;
	private static short savedFlags;
	private static byte flagBits;
	private static int cupCounter;
	private static int defaultRecordSize;
	private static int mlCounter;
	private static int cupIndex;
	public static String[] labels;
	public static AnimatedSprite bank;
	private static AnimatedSprite activeScreen;
	public static final byte[] dialogColors;
	private static byte[] dialogOffsets;
	public static int lineHeight;
	private static int currentScore;
	private static int[] entryValues;
	private static int bufferSize;
	private static short[] edgeData;
	private static byte[] indexBuffer;
	private static boolean dirty;
	// Packed entries: bits 0-19 hold the key (team << 4 | slot), bits 20-22 a status, bits 23 and up a count.
	private static int[] ballPositions;
	public static int introTimer;
	public static String statusMessage;
	private static int mode;
	public static int gameMode;
	private static String[] teamNames;
	public static int[][] bracketTable;
	private static String[] buttonLabels;
	public static byte[] curveBytes;
	public static Unit[] optionItems;
	private static int baseTimer;
	
	/**
	 * Returns {teamGoals, opponentGoals, then three scorer tallies per side}; the two weights are
	 * the third field of each three-int team record in entryValues.
	 */
	private static final int[] countSymbols(int team, int opponent) {
		int teamWeight = entryValues[(team * 3) + 2];
		int opponentWeight = entryValues[(opponent * 3) + 2];
		int spare = 0;
		int bonus = (BitReader.readBits(6) == 5) ? BitReader.readBits(3) : 0;
		// A draw outcome only becomes possible in modes 8 and 10 or in later cup rounds with a
		// small score; its weight is the mean of the two team weights, e.g. 40 and 20 give 30.
		int drawWeight = ((gameMode == 8) || (gameMode == 10) || ((cupIndex > 5) && (currentScore < 3))) ? ((teamWeight + opponentWeight) >> 1) : 0;
		int roll = BitReader.readBits(teamWeight + opponentWeight + drawWeight);
		int opponentGoals = 0;
		int teamGoals = 0;
		if (roll < teamWeight) {
			opponentGoals = BitReader.readBits(2);
			// The winner always gets at least one goal more than the loser, so a roll below
			// teamWeight can never end level.
			teamGoals = opponentGoals + 1 + BitReader.readBits((3 - opponentGoals) + bonus);
		} else if (roll < (teamWeight + opponentWeight)) {
			teamGoals = BitReader.readBits(2);
			opponentGoals = teamGoals + 1 + BitReader.readBits((3 - teamGoals) + bonus);
		} else {
			opponentGoals = (teamGoals = BitReader.readBits(2));
		}
		int[] counts = new int[8];
		counts[0] = teamGoals;
		counts[1] = opponentGoals;
		if (teamGoals != 0) {
			for (int left = teamGoals; left-- > 0;) {
				// Every goal is credited to one of three scorer kinds, so counts[2..4] sum to
				// counts[0] and counts[5..7] to counts[1], assuming readBits(3) stays below 3.
				counts[2 + BitReader.readBits(3)]++;
			}
		}
		if (opponentGoals != 0) {
			for (int left = opponentGoals; left-- > 0;) {
				counts[5 + BitReader.readBits(3)]++;
			}
		}
		return counts;
	}
	/**
	 * Fills indexBuffer[from..to) with team indices ranked by points, then goal difference, then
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
					// Each team owns a 16-short record in edgeData: 0 points, 1 wins, 2 draws, 3
					// losses, 4 scored, 5 conceded, 6 difference, 7 last match goals.
					int base = (candidate << 4);
					short points = edgeData[base];
					short diff = edgeData[base + 6];
					short scored = edgeData[base + 4];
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
			indexBuffer[position] = (byte) bestIndex;
			used |= (1 << bestIndex);
		}
	}
	/**
	 * step1 and step2 are record bases (team << 4); a win adds 3 points and a draw 1 to each side,
	 * matching the wins * 3 + draws rule in readEdges.
	 */
	private static final void updateEdge(int step1, int step2, short weight1, short weight2) {
		edgeData[step1 + 7] = weight1;
		edgeData[step2 + 7] = weight2;
		edgeData[step1 + 4] += weight1;
		edgeData[step1 + 5] += weight2;
		edgeData[step1 + 6] += weight1;
		edgeData[step1 + 6] -= weight2;
		edgeData[step2 + 4] += weight2;
		edgeData[step2 + 5] += weight1;
		edgeData[step2 + 6] += weight2;
		edgeData[step2 + 6] -= weight1;
		if (weight1 > weight2) {
			edgeData[step1 + 1]++;
			edgeData[step1] += 3;
			edgeData[step2 + 3]++;
		} else if (weight2 > weight1) {
			edgeData[step2 + 1]++;
			edgeData[step2] += 3;
			edgeData[step1 + 3]++;
		} else {
			edgeData[step2 + 2]++;
			edgeData[step2]++;
			edgeData[step1 + 2]++;
			edgeData[step1]++;
		}
	}
	/**
	 * With all false only the records of the current gameMode are cleared; each branch drops its
	 * flagBits bit, zeroes its counter and deletes its store before the config is saved once.
	 */
	private static final void resetCounters(boolean all) {
		if (!(9 == (gameMode)) && !all) {
		} else {
			flagBits &= -3;
			cupCounter = 0;
			deleteRecord("cup");
		}
		if (!(8 == (gameMode)) && !all) {
		} else {
			flagBits &= -2;
			defaultRecordSize = 0;
			deleteRecord("lg");
		}
		if (!(10 == (gameMode)) && !all) {
		} else {
			flagBits &= -5;
			mlCounter = 0;
			deleteRecord("ml");
		}
		saveConfig();
	}
	private static final boolean compactNodes() {
		// Only proceeds when team 0 finished first or second in its group; otherwise the bracket
		// is not built and false is returned.
		int offset = (0 == indexBuffer[0] ? 0 : ((0 == indexBuffer[1]) ? 1 : -1));
		if (offset == -1) {
			return false;
		}
		flags[12][0] = 1;
		int half = bufferSize >> 1;
		int[] order = new int[half];
		int pos = 0;
		// Groups are eight entries apart in indexBuffer; each group's winner and runner-up are
		// split into opposite halves of the draw so they meet crossed, e.g. offset 0 pairs entry 0
		// with entry 5.
		for (int i = 0; i < (bufferSize); i += 8) {
			order[pos] = indexBuffer[offset + i];
			order[pos + 1] = indexBuffer[5 - offset + i];
			order[pos + (half >> 1)] = indexBuffer[1 - offset + i];
			order[pos + (half >> 1) + 1] = indexBuffer[offset + 4 + i];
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
		bufferSize = half;
		// After compaction the team records are reindexed in bracket order, so any old index into
		// teamNames or entryValues is invalid.
		edgeData = new short[half << 1];
		dirty = false;
		return true;
	}
	private static final void drawBar(int drawX, int drawY, int step, int slot, int depth, boolean mirrored) {
		short rounds;
		// edgeData here holds two shorts per bracket slot; the first is the number of rounds the
		// team survived, which sets how far its red path is drawn.
		if ((rounds = edgeData[slot << 1]) > 0) {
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
			drawBar(centerX, topY, spacing >> 1, child, heightLevel, mirrored);
			drawBar(centerX, bottomY, spacing >> 1, child + 1, heightLevel, mirrored);
			if (!mirrored) {
				centerX -= 16 + 4;
			}
			drawCheckbox(centerX, topY - 6, entryValues[(child * 3) + 1]);
			drawCheckbox(centerX, bottomY - 6, entryValues[((child + 1) * 3) + 1]);
			return;
		}
		drawTree(centerX, topY, child, level, heightLevel, mirrored);
		drawTree(centerX, bottomY, child + 1, level, heightLevel, mirrored);
	}
	/**
	 * Builds a round-robin schedule of count pairs; numbers cycle through 1 .. size-1, skipping 0
	 * which stays fixed at first[0], and start after currentScore so each round rotates.
	 */
	private static final byte[] buildLookup(int count) {
		int size = count << 1;
		byte[] first = new byte[count];
		byte[] second = new byte[count];
		byte[] pairs = new byte[size];
		byte next = (byte) (currentScore + 1);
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
	 * values; losses, points and difference are derived, so currentScore must equal matches
	 * played.
	 */
	private static final int readEdges(byte[] source, int offset) {
		int team = 0;
		while (bufferSize != team) {
			short wins = (short) (source[offset++] & 0xff);
			short draws = (short) (source[offset++] & 0xff);
			short scored = (short) ((source[offset++] & 0xff) << 8 | source[offset++] & 0xff);
			short conceded = (short) ((source[offset++] & 0xff) << 8 | source[offset++] & 0xff);
			int base = team++ << 4;
			edgeData[base + 1] = wins;
			edgeData[base + 2] = draws;
			edgeData[base + 4] = scored;
			edgeData[base + 5] = conceded;
			edgeData[base + 3] = (short) (currentScore - wins - draws);
			edgeData[base] = (short) (wins * 3 + draws);
			edgeData[base + 6] = (short) (scored - conceded);
		}
		return offset;
	}
	/**
	 * Writes the same six-byte layout readEdges expects; wins and draws are truncated to a byte.
	 */
	private static final int writeEdges(byte[] output, int offset) {
		int team = 0;
		while (bufferSize != team) {
			int base = team++ << 4;
			output[offset++] = (byte) edgeData[base + 1];
			output[offset++] = (byte) edgeData[base + 2];
			short scored = edgeData[base + 4];
			output[offset++] = (byte) (scored >> 8);
			output[offset++] = (byte) scored;
			short conceded = edgeData[base + 5];
			output[offset++] = (byte) (conceded >> 8);
			output[offset++] = (byte) conceded;
		}
		return offset;
	}
	private static final void updateFlags() {
		if (null != ballPositions) {
			int team = entryValues[0];
			int index = ballPositions.length;
			// Applies stored statuses for team entryValues[0] onto the matching units by slot; a
			// status with bit 4 or low bits 3 marks the unit as out.
			while (0 != index--) {
				int entry = ballPositions[index];
				int key = (entry & 1048560) >> 4;
				if (key == team) {
					int status = (int) (byte) ((entry & 7340032) >> 20);
					if (0 != status) {
						entry &= 15;
						int unit = 16;
						while (0 != unit--) {
							Unit item = optionItems[unit];
							if (entry == item.slot) {
								item.state = (byte) status;
								if (4 == (status & 4) || 3 == (status & 3)) {
									item.placed = true;
								}
								break;
							}
						}
					}
				}
			}
		}
		int tableIndex = decodeIndex(0);
		int curveBase = (tableIndex << 5);
		for (int starter = 0; starter < 11; ++starter) {
			if (optionItems[starter].placed) {
				int wanted = 0;
				// Each pass widens the set of accepted positions for a replacement.
				for (int pass = 0; pass < 3; ++pass) {
					if (pass == 0) {
						if (starter == 0) {
							wanted = 1;
						} else {
							wanted = 1 << curveBytes[curveBase + starter * 3 - 1];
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
						Unit substitute = optionItems[bench];
						if (!substitute.placed && 0 != (substitute.mask & wanted)) {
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
	private static final void pruneEdges(boolean discard) {
		int count = ballPositions.length;
		int kept = 0;
		for (int index = 0; index < (count); ++index) {
			int entry = ballPositions[index];
			if (discard) {
				byte status = (byte) (((entry & 7340032) >> 20));
				// With discard set, temporary statuses are cleared, keeping only those with bit 4
				// or low bits 3; entries left with neither status nor count are then removed.
				if (4 != (status & 4) && 3 != (status & 3)) {
					entry &= -7340033;
				}
			}
			if (0 != (entry & -1048576)) {
				ballPositions[kept++] = entry;
			}
		}
		int[] trimmed = new int[kept];
		System.arraycopy(ballPositions, 0, trimmed, 0, kept);
		ballPositions = trimmed;
	}
	private static final void rebuildEdgeList() {
		int homeTeam = bracketTable[0][0];
		int awayTeam = bracketTable[1][0];
		int extra;
		if (null != Assets.teamImages[0]) {
			extra = Assets.sideCounts[0] + Assets.sideCounts[1];
		} else {
			extra = 0;
		}
		for (int index = 0; (16 + extra) != index; ++index) {
			int key;
			int value;
			if (index < 16) {
				key = (homeTeam << 4) + optionItems[index].slot;
				int status = optionItems[index].state;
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
				Unit scorer = Assets.teamImages[index - 16];
				if (0 == scorer.side) {
					key = (homeTeam << 4) + scorer.slot;
				} else {
					key = (awayTeam << 4) + scorer.slot;
				}
				// 8388608 is 1 << 23, adding one to the count field of the scorer's entry.
				value = 8388608;
			}
			if (null != ballPositions) {
				int length = ballPositions.length;
				int pos = length;
				while (pos-- > 0) {
					if ((ballPositions[pos] & 1048575) != key) {
						continue;
					}
					if (index < 16) {
						// Home units overwrite their status field, while scorers below add to the
						// count, so repeated calls accumulate goals.
						ballPositions[pos] &= -7340033;
						ballPositions[pos] |= value;
					} else {
						ballPositions[pos] += value;
					}
					break;
				}
				if (pos < 0) {
					int[] previous = ballPositions;
					ballPositions = new int[length + 1];
					System.arraycopy(previous, 0, ballPositions, 0, length);
					ballPositions[length] = value | key;
				}
			} else {
				ballPositions = new int[1];
				ballPositions[0] = value | key;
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
		int count = null == ballPositions ? 0 : ballPositions.length;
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
					if ((ballPositions[pos] & 1048575) == key) {
						ballPositions[pos] += (amount << 23);
						break;
					}
				}
				if (pos == count) {
					int[] previous = ballPositions;
					ballPositions = new int[++count];
					if (0 != pos) {
						System.arraycopy(previous, 0, ballPositions, 0, pos);
					}
					ballPositions[pos] = key | (amount << 23);
				}
			}
		}
	}
	/**
	 * Selection-style sort into descending count order, moving the smallest remaining count to the
	 * end each pass; ties may reorder.
	 */
	private static final void sortCounts() {
		int last = ballPositions.length;
		while (1 < last) {
			last--;
			int lowest = (ballPositions[last] >>> 23);
			for (int j = last; 0 <= --j;) {
				int element = ballPositions[j];
				int count = (element >>> 23);
				if (lowest > count) {
					lowest = count;
					int held = ballPositions[last];
					ballPositions[last] = element;
					ballPositions[j] = held;
				}
			}
		}
	}
	public static final void setTitle(String title, int titleMode) {
		statusMessage = title;
		mode = titleMode;
		switch (titleMode) {
		default:
			introTimer = 36 + baseTimer;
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
		int delay = (3 == mode) ? 36 : 0;
		// The bar opens over four ticks, holds, then closes over the last four; mode 3 holds 36
		// extra ticks before this starts.
		if ((introTimer - delay) <= 36) {
			int fullHeight = 22;
			switch (mode) {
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
			// Only every second line is covered by the background, giving a striped overlay.
			for (int lineY = top; lineY < bottom; lineY += 2) {
				graphics.drawImage(background, 0, lineY, 20);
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
				graphics.fillRect(240 - width, top - 1, width, 1);
				graphics.fillRect(0, bottom, width, 1);
				graphics.fillRect(240 - width + 8, top - 1 - 2, width, 1);
				graphics.fillRect(0, bottom + 2, width - 8, 1);
				if (9 < introTimer && introTimer - delay < 27) {
					switch (mode) {
					default:
						setFontData(activeScreen, dialogOffsets);
						drawText(statusMessage, 120, 160, 3);
						setFontData(bank, dialogColors);
						break;
					case 1:
						graphics.drawImage(Assets.titleImage, 120, 160, 3);
						break;
					case 3:
						int upperY = top + (lineHeight | 1);
						int lowerY = bottom - 1 - lineHeight;
						graphics.drawImage(bonusIcon, 15, upperY, 3);
						graphics.drawImage(awayKit, 225, lowerY, 3);
						drawText(buttonLabels[0], 30, upperY, 6);
						drawText(buttonLabels[2], 210, lowerY, 10);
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
		int cursorX = panelX + (width);
		if (0 != (align & 1)) {
			graphics.drawRegion(arrowImage, 0, 0, 24, 20, 1, cursorX, panelY, 20);
		} else {
			graphics.drawImage(arrowImage, cursorX, panelY, 20);
		}
		cursorX += (24);
		graphics.setColor(7042411);
		graphics.fillRect(cursorX, panelY, middleWidth, 20);
		graphics.setColor(9016201);
		if (0 != (align & 1)) {
			graphics.fillRect(cursorX, panelY + 20 - 1, middleWidth, 1);
		} else {
			graphics.fillRect(cursorX, panelY, middleWidth, 1);
		}
		if (0 != (align & 2)) {
			int endX = cursorX + middleWidth;
			graphics.drawRegion(arrowImage, 0, 0, 24, 20, align, endX, panelY, 20);
			endX += (24);
			if (0 != (align & 1)) {
				graphics.fillRect(endX, panelY, width, 2);
				return;
			}
			graphics.fillRect(endX, panelY + 18, width, 2);
		}
	}
}
