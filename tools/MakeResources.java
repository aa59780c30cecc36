// Writes every resource file the game opens: blank placeholder art, silent sounds, strings and data.
//
// Regenerate, from the project root (Java 11 or later runs the source file directly):
//     java tools/MakeResources.java src/main/resources
// With Java 8:
//     javac -d /tmp/mkres tools/MakeResources.java && java -cp /tmp/mkres MakeResources src/main/resources
//
// The offsets and lengths below are the ones GameCanvas and GameMidlet read.
// Each piece must fill its slot exactly; Res.put stops the run if one does not.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MakeResources {
    static File dir;
    static final Random rnd = new Random(2008);  // fixed seed: every run writes the same bytes

    // GameMidlet.soundTable: (offset, length) of the 13 sounds in "/i"
    static final int[] SOUNDS = {9237, 5399, 14636, 2583, 17219, 830, 18049, 697, 18746, 3174, 21920, 7799,
            29719, 2519, 32238, 3127, 35365, 17335, 52700, 3839, 56539, 5051, 61590, 5173, 66763, 6241};

    // Kit colour table at "/v" 19523: eight (shirt, shorts) pairs; a team's kit byte picks two of them.
    static final int[] KIT = {0xD01010, 0xFFFFFF, 0x1030C0, 0xFFFFFF, 0xF0F0F0, 0x101010, 0xF0D000, 0x1030C0,
            0x108030, 0xFFFFFF, 0x202020, 0xE0E0E0, 0xF07000, 0x101010, 0x60B0F0, 0x102050};
    // Base skin tones for the four skin images in "/q" (team tactics bits 20-21)
    static final int[] SKIN = {0xF0C8A0, 0xD0A070, 0xA07040, 0x604020};

    // The ten formation records of "/r": code digits, then one entry per variant. A variant lists
    // lines "x:roles" from own goal (x -47) to the opponent's (x +47); each role digit is one
    // player: 1 centre back, 2 full back, 3 holding mid, 4 centre mid, 5 wide/attacking mid,
    // 6 winger, 7 striker (0, the keeper, is the fixed first point). The players of a line are
    // spread evenly across the width.
    // Records 0 and 1 are the editor's unlockable ones (flagMasks); record 0 keeps two variants
    // because the editor drops one while only one of its two unlock bits is set. Teams use 2-9.
    static final String[][] FORMATIONS = {
            {"424", "-26:2112,-8:44,22:6776", "-26:2112,-12:33,22:6776"},
            {"361", "-26:111,-14:33,-2:5445,24:7"},
            {"442", "-26:2112,-2:5445,26:77", "-26:2112,-14:3,-2:55,12:5,26:77"},
            {"433", "-26:2112,-6:444,24:676", "-26:2112,-14:3,-2:55,24:676"},
            {"451", "-26:2112,-4:54445,24:7"},
            {"352", "-26:111,-4:54445,24:77", "-26:111,-14:33,0:545,24:77"},
            {"343", "-26:111,-4:5445,24:676"},
            {"532", "-26:21112,-4:444,24:77"},
            {"541", "-26:21112,-4:5445,24:7"},
            {"523", "-26:21112,-6:44,24:676"}};
    /**
     * Half the spread of a line across the width, indexed by its player count (1..5); a lone
     * player stands on the middle line.
     */
    static final int[] HALF_WIDTH = {0, 0, 10, 16, 21, 24};
    static final int[] BENCH_ROLES = {0, 2, 4, 5, 7};  // squad places 11..15: keeper, defender, two mids, striker

    // Labels drawn as wrapped text (help, info and message pages) get extra '|' lines.
    static final int[] MULTI_LINE = {45, 51, 52, 53, 65, 66, 73, 78, 79, 99, 103, 108, 112, 121, 122, 123, 124,
            125, 126, 127, 128, 129, 130, 141, 144, 157, 161, 162, 163, 164, 166, 168, 184, 202, 210, 246, 278,
            292, 293};

    // The help pages (states 16 and 17) are long enough to scroll.
    static final int[] HELP_PAGES = {168, 202, 184, 99, 278, 293, 161, 158, 166, 157, 162};

    public static void main(String[] args) throws IOException {
        dir = new File(args.length > 0 ? args[0] : "src/main/resources");
        dir.mkdirs();
        writeI();
        writeJ();
        writeK();
        writeL();
        writeData();  // m, o, p, r
        writeN();
        writeQ();
        writeV();
        // Five language files "0" to "4" with 317 labels each, and 12 credits and 34 defaults: the
        // counts ResourcesTest checks.
        for (int lang = 0; lang < 5; lang++) {
            String[] labels = new String[317];
            for (int i = 0; i < labels.length; i++) labels[i] = label(i);
            save(String.valueOf(lang), utf(labels));
        }
        String[] credits = new String[12];
        for (int i = 0; i < 12; i++) credits[i] = "X" + i + "|NAME A|NAME B";
        save("x", utf(credits));
        String[] defaults = new String[34];
        for (int i = 0; i < 34; i++) defaults[i] = "Y" + i;
        save("y", utf(defaults));
        save("disclaimer", ("THIS BUILD USES PLACEHOLDER RESOURCES. EVERY PICTURE IS A PLAIN BLOCK OF COLOUR, "
                + "EVERY SOUND IS SILENT AND ALL TEAMS AND PLAYERS ARE MADE UP.").getBytes("ISO-8859-1"));
    }

    static String label(int i) {
        if (i == 249) return "L249|PART A*|PART B*|PART C";  // state 47 cuts at the first or last '*'
        // HELP_PAGES is checked before MULTI_LINE, so pages in both get the long, scrolling text.
        for (int m : HELP_PAGES) if (m == i) return "L" + i + "|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE|LINE";
        for (int m : MULTI_LINE) if (m == i) return "L" + i + "|SECOND LINE|THIRD LINE";
        return "L" + i;
    }

    // "/i": splash and logo images, three fonts, thirteen sounds, title logo and banner
    static void writeI() throws IOException {
        Res r = new Res("i", 74465);
        r.put(0, 2445, png(2445, 200, 100, 0x102040, 1));     // splash
        r.put(2445, 343, png(343, 162, 34, 0xAE0028, 1));     // state 3 logo, fading in
        r.put(2788, 659, png(659, 162, 34, 0xC8102E, 1));     // state 3 logo
        StringBuilder all = new StringBuilder();
        for (char c = 33; c < 127; c++) all.append(c);
        // 33..126 and 192..220 make the 123 glyphs of the first font.
        for (char c = 192; c < 221; c++) all.append(c);
        font(r, 3447, 123, 3570, 4062, 1304, 5366, 428, all.toString(), 5, 3, 7, 10, 0x181818);
        font(r, 5794, 55, 5849, 6069, 1579, 7648, 212, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;-+()/!?'\"*%&#=_",
                7, 4, 9, 12, 0xFFFFFF);
        font(r, 7860, 42, 7902, 8070, 1003, 9073, 164, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:-+!",
                9, 5, 11, 16, 0xFFE000);
        for (int s = 0; s < SOUNDS.length; s += 2) {
            byte[] sound = new byte[SOUNDS[s + 1]];  // byte 0 = 0 picks MIDI
            // The MIDI file fills the rest of the slot after the type byte.
            System.arraycopy(midi(sound.length - 1), 0, sound, 1, sound.length - 1);
            r.put(SOUNDS[s], SOUNDS[s + 1], sound);
        }
        r.put(73004, 1253, png(1253, 160, 60, 0x1F6B2A, 1));  // title logo (titleLogo)
        r.put(74257, 208, png(208, 240, 47, 0x2E7D32, 1));    // title banner, cut 240x47
        r.save();
    }

    /**
     * One font: glyph map (byte i = character code of glyph i), frame data (4 bytes per glyph:
     * flags/rectangle index high, rectangle index low, x and y offsets), image, and rectangles
     * (x, y, w, h per entry). Rectangle 0 is a normal glyph, 1 a narrow one, 2 a wide one; the
     * rest repeat rectangle 0. Glyph 0's height is the line height.
     */
    static void font(Res r, int mapOff, int glyphs, int frameOff, int imgOff, int imgLen, int rectOff, int rectLen,
                     String chars, int w, int narrowW, int wideW, int h, int rgb) throws IOException {
        if (chars.length() != glyphs) throw new IllegalStateException("font needs " + glyphs + " glyphs");
        byte[] frames = new byte[glyphs * 4];
        for (int g = 0; g < glyphs; g++) {
            char c = chars.charAt(g);
            // Byte 1 of each glyph entry picks rectangle 1 for narrow and 2 for wide characters;
            // bytes 0, 2 and 3 stay 0.
            frames[g * 4 + 1] = (byte) (".,:;!'|il1I()[]".indexOf(c) >= 0 ? 1 : "MWmw@%#".indexOf(c) >= 0 ? 2 : 0);
        }
        byte[] rects = new byte[rectLen];
        // Only width and height are set: every rectangle sits at (0, 0) of the one-colour image,
        // which is as wide as the widest rectangle.
        for (int k = 0; k < rectLen / 4; k++) {
            rects[k * 4 + 2] = (byte) (k == 1 ? narrowW : k == 2 ? wideW : w);
            rects[k * 4 + 3] = (byte) h;
        }
        // ISO-8859-1 keeps each character one byte; in UTF-8 those from 192 up would take two and
        // the map would not fit its slot.
        r.put(mapOff, glyphs, chars.getBytes("ISO-8859-1"));
        r.put(frameOff, glyphs * 4, frames);
        r.put(imgOff, imgLen, png(imgLen, wideW, h, rgb, 1));
        r.put(rectOff, rectLen, rects);
    }

    // "/j": small menu pieces
    static void writeJ() throws IOException {
        Res r = new Res("j", 1563);
        r.put(0, 170, png(170, 16, 11, 0xE0E0E0, 1));      // list arrows: two 8x11 frames
        r.put(170, 163, png(163, 55, 15, 0x404040, 1));    // soft key backing, cut 55x15
        r.put(333, 123, png(123, 16, 15, 0xF0C040, 1));    // selected row caps
        r.put(456, 116, png(116, 16, 15, 0xF0C040, 1));
        r.put(572, 123, png(123, 22, 15, 0xA0AAA0, 1));    // tab caps
        r.put(695, 116, png(116, 22, 15, 0xA0AAA0, 1));
        r.put(811, 123, png(123, 22, 15, 0x626262, 1));    // active tab caps
        r.put(934, 116, png(116, 22, 15, 0x626262, 1));
        r.put(1050, 141, png(141, 24, 20, 0x6B756B, 1));   // panel arrow, cut 24x20
        r.put(1191, 157, png(157, 20, 20, 0xFFD700, 1));   // busy marker
        r.put(1348, 215, png(215, 10, 18, 0xC00000, 1));   // three 10x6 icons (Assets.iconStrip)
        r.save();
    }

    // "/k": team grid strip, badges, bands, trophies and the competition pictures
    static void writeK() throws IOException {
        Res r = new Res("k", 18127);
        r.put(0, 3885, png(3885, 71, 5 * 42, 0x3A5F3A, 1));   // five 71x42 frames (options[13])
        r.put(3885, 228, png(228, 80, 64, 0x304030, 1));      // radar backing
        r.put(4113, 108, png(108, 34, 12, 0x808080, 1));      // demo shade
        r.put(4221, 103, png(103, 240, 1, 0x000000, 1));      // one stripe line
        r.put(4324, 802, png(802, 240, 60, 0x1B3D1B, 1));     // flash band
        r.put(5126, 1696, png(1696, 46, 5 * 53, 0xD4AF37, 1)); // five 46x53 trophies
        int[][] pictures = {{6822, 1251}, {8073, 1397}, {9470, 1233}, {10703, 1070}, {11773, 1442},
                {13215, 1157}, {14372, 713}, {15085, 834}, {15919, 1062}, {16981, 888}};
        for (int p = 0; p < pictures.length; p++)
            r.put(pictures[p][0], pictures[p][1], png(pictures[p][1], 100, 100, 0xC0A040 + p * 0x060a10, 1));
        r.put(17869, 258, png(258, 60, 60, 0x707070, 1));     // locked competition
        r.save();
    }

    // "/l": backgrounds and match-screen pieces
    static void writeL() throws IOException {
        Res r = new Res("l", 29512);
        r.put(0, 12902, png(12902, 240, 64, 0x1F5F1F, 1));     // menu banner, also cut 240x47
        r.put(12902, 4420, png(4420, 240, 64, 0x245E24, 1));   // match banner
        r.put(17322, 861, png(861, 32, 32, 0x000000, 1));      // never read
        r.put(18183, 2186, png(2186, 240, 320, 0x0B3D0B, 1));  // demo-over screen backdrop
        r.put(20369, 3529, png(3529, 200, 120, 0x2F6F9F, 1));
        r.put(23898, 4358, png(4358, 200, 120, 0x9F2F2F, 1));
        r.put(28256, 207, png(207, 46, 6, 0x6B756B, 1));
        r.put(28463, 108, png(108, 8, 6, 0x8ACD5A, 1));
        r.put(28571, 144, png(144, 52, 20, 0x6B756B, 1));      // bar cap, cut 52x20
        r.put(28715, 156, png(156, 48, 28, 0x2E8B3E, 1));      // pitch quarter, cut 48x28
        r.put(28871, 209, png(209, 45, 9, 0xFFFFFF, 1));       // five 9x9 role pips
        r.put(29080, 225, png(225, 24, 12, 0x3A6EA5, 1));      // two 12x12 side icons
        r.put(29305, 207, png(207, 74, 64, 0x2E8B3E, 1));
        r.save();
    }

    // "/n": badge strip (one 20x12 badge every 12 rows; team badge rows are 0..31) and logo
    static void writeN() throws IOException {
        Res r = new Res("n", 7365);
        r.put(0, 4474, png(4474, 20, 32 * 12, 0xD8D8D8, 1));
        r.put(4474, 2891, png(2891, 64, 64, 0x204080, 1));
        r.save();
    }

    // "/q": kit previews (palettes patched by copyImage), four skin images, kit sheet and frames
    static void writeQ() throws IOException {
        Res r = new Res("q", 17244);
        r.put(0, 686, png(686, 17, 6 * 33, 0xC03030, 17));    // copyImage(59, _, 33): 17 entries, six 17x33 frames
        r.put(686, 249, png(249, 19, 28, 0x3030C0, 12));      // copyImage(50, _, 27): 12 entries, cut 19x28
        for (int k = 0; k < 4; k++)                            // createImageWithCrc(89): 16 entries
            r.put(935 + 750 * k, 750, png(750, 32, 32, SKIN[k], 16));
        r.put(3937, 11867, png(11867, 128, 128, 0xD02020, 13)); // copyImage(47, _, 33): 13 entries
        r.put(15804, 1440, frames(1440));
        r.save();
    }

    // "/v": nothing below 1622; player, keeper and kit sheets with frame data; kit colour table
    static void writeV() throws IOException {
        Res r = new Res("v", 19571);
        r.put(1622, 5315, png(5315, 128, 128, 0xE0E0E0, 3));   // copyImage(44, _, 6): 3 entries
        // Four colours in 12 bytes, which ResourcesTest reads with loadArchive(6937, 12).
        r.put(6937, 12, rgb(0xD01010, 0xFFFFFF, 0x1030C0, 0xFFFFFF));
        r.put(6949, 2808, frames(2808));
        r.put(9757, 110, png(110, 16, 16, 0x202020, 2));       // copyImage(44, _, 3): 2 entries
        r.put(9867, 6, rgb(0x20C020, 0xF0F020));
        r.put(9873, 36, frames(36));
        r.put(9909, 8490, png(8490, 128, 128, 0xB0B0B0, 1));
        r.put(18399, 1124, frames(1124));
        r.put(19523, 48, rgb(KIT));
        r.save();
    }

    /**
     * Frame data for AnimatedSprite: every 4-byte entry is (0, 0, 16, 16). Read as a frame entry
     * it means no flags, rectangle 0, draw offset (16, 16); read as a rectangle it is 16x16 at
     * (0, 0). Either way it stays inside the file and inside every sheet (all at least 16x16).
     */
    static byte[] frames(int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i += 4) b[i + 2] = b[i + 3] = 16;
        return b;
    }

    // "/r" formations, "/p" players, "/o" teams, "/m" group lists and the team-group strip
    static void writeData() throws IOException {
        // /r: ten records of (3 code bytes, variant count), then 32 bytes per variant:
        // ten points of (x, y, role) as signed bytes; the game scales x by 47/128, y by 27/128
        // and turns the role into the weight 1 << role.
        ByteArrayOutputStream head = new ByteArrayOutputStream(), curves = new ByteArrayOutputStream();
        int[][][] roles = new int[10][][];
        for (int f = 0; f < 10; f++) {
            String[] rec = FORMATIONS[f];
            // Code digits are stored as the numbers 0..9, not as characters.
            for (int c = 0; c < 3; c++) head.write(rec[0].charAt(c) - '0');
            head.write(rec.length - 1);
            roles[f] = new int[rec.length - 1][11];
            for (int v = 1; v < rec.length; v++) {
                // Ten points of three bytes fill 30 of the 32 bytes; the last two stay 0. The
                // keeper is not stored.
                byte[] curve = new byte[32];
                int p = 0;
                for (String line : rec[v].split(",")) {
                    int x = Integer.parseInt(line.substring(0, line.indexOf(':')));
                    String players = line.substring(line.indexOf(':') + 1);
                    int n = players.length(), half = HALF_WIDTH[n];
                    for (int k = 0; k < n; k++) {
                        // Worked: four players, half 16, give y = 16, 6, -5, -16 (integer
                        // division).
                        int y = n == 1 ? 0 : half - 2 * half * k / (n - 1);
                        // Worked: x -26 becomes round(-70.8) = -71 and x 22 becomes 60; y 16
                        // becomes 76 and y 21 becomes 100. Only the upper end of y is clamped.
                        curve[p * 3] = (byte) Math.round(x * 128 / 47.0);
                        curve[p * 3 + 1] = (byte) Math.min(127, Math.round(y * 128 / 27.0));
                        curve[p * 3 + 2] = (byte) (players.charAt(k) - '0');
                        // Index 0 stays 0 for the keeper; places 1..10 take the outfield roles in
                        // line order.
                        roles[f][v - 1][++p] = players.charAt(k) - '0';
                    }
                }
                // Each variant must place exactly ten outfield players.
                if (p != 10) throw new IllegalStateException("formation " + rec[0] + " has " + p + " outfield players");
                curves.write(curve);
            }
        }
        // All heads come first, then all curves in record and variant order. Ten records with 14
        // variants take 40 + 14 * 32 = 488 of the 808 bytes.
        head.write(curves.toByteArray());
        save("r", pad(head.toByteArray(), 808));

        // /p and /o: 128 teams of 16 players each; every player belongs to one team.
        // Player: 3 bytes of six 4-bit stats (stat 0 in the low nibble, stat 5 the keeper
        // stat), role index << 4 | rating, weight, UTF name.
        // Team: badge row, two kits of 11 RGB, 15 skin RGB, formation byte (record * 4 +
        // variant), 24-bit tactics (five 4-bit strengths, skin image in bits 20-21), 16 player
        // offsets into /p, kit byte (home colour in bits 0-2, away colour in bits 4-6), long
        // and short UTF names.
        ByteArrayOutputStream pb = new ByteArrayOutputStream(), ob = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(pb), o = new DataOutputStream(ob);
        int teams = 128, player = 0;
        int[] teamOffset = new int[teams];
        // Every rnd call runs in a fixed order; adding or moving one changes every later team and
        // player.
        for (int t = 0; t < teams; t++) {
            // Teams use only formation records 2..9; the variant steps every eight teams through
            // the record's variants.
            int f = 2 + t % 8, variant = (t / 8) % (FORMATIONS[f].length - 1);
            // away adds 1..7 to home modulo 8, so a team's two kit colours always differ.
            int home = t % 8, away = (home + 1 + (t / 8) % 7) % 8, skin = t % 4;
            teamOffset[t] = o.size();
            // Badge row 0..31, one per row of the "/n" strip.
            o.writeByte(t % 32);
            for (int kit : new int[] {home, away})
                for (int c = 0; c < 11; c++) o.write(rgb(KIT[kit * 2 + (c & 1)]));
            // Fifteen skin shades from 60 to 102 percent of the base tone.
            for (int c = 0; c < 15; c++) o.write(rgb(shade(SKIN[skin], 60 + 3 * c)));
            o.writeByte(f * 4 + variant);
            // Each strength is 5..14; the skin image goes in bits 20-21, and the 24 bits are
            // written high byte first.
            int tactics = skin << 20;
            for (int a = 0; a < 5; a++) tactics |= (5 + rnd.nextInt(10)) << (a * 4);
            o.write(new byte[] {(byte) (tactics >> 16), (byte) (tactics >> 8), (byte) tactics});
            for (int s = 0; s < 16; s++) {
                // Place 0 is the keeper, 1..10 follow the formation variant, and 11..15 the fixed
                // bench.
                int role = s == 0 ? 0 : s <= 10 ? roles[f][variant][s] : BENCH_ROLES[s - 11];
                // Player offsets are u16, so /p must stay below 65536 bytes; it is padded to
                // 27962.
                o.writeShort(p.size());
                // Stat 5 is 11..15 for keepers and 1..4 for everyone else; the other five stats
                // are 5..13.
                int stats = (role == 0 ? 11 + rnd.nextInt(5) : 1 + rnd.nextInt(4)) << 20;
                for (int a = 0; a < 5; a++) stats |= (5 + rnd.nextInt(9)) << (a * 4);
                p.write(new byte[] {(byte) (stats >> 16), (byte) (stats >> 8), (byte) stats});
                // Rating 6..14 in the low nibble; the weight that follows is 60..89.
                p.writeByte(role << 4 | (6 + rnd.nextInt(9)));
                p.writeByte(60 + rnd.nextInt(30));
                p.writeUTF("P" + player++);
            }
            o.writeByte(home | away << 4);
            o.writeUTF("TEAM " + t);
            o.writeUTF("T" + t);
        }
        save("p", pad(pb.toByteArray(), 27962));
        save("o", pad(ob.toByteArray(), 23037));

        // /m: eight u16 group offsets (relative to the group block at 1336), the team-group strip,
        // and the groups: count byte, that many u16 team offsets into /o, then an optional
        // fixed list of u16 offsets read by the competitions with fixed opponents.
        // Group 0: 32 teams (32-team cup) with a fixed list of 20; groups 1-4: 20 teams each
        // (league, cups, two-division league) with a fixed list of 20; group 5: 16 unlockable
        // teams; group 6: 16 teams (cup 8); group 7: the demo's 8 teams.
        ByteArrayOutputStream gb = new ByteArrayOutputStream();
        DataOutputStream g = new DataOutputStream(gb);
        byte[] offsets = new byte[16];
        // Group offsets are big-endian u16 and relative to the start of the group block at 1336.
        for (int k = 0; k < 8; k++) {
            offsets[k * 2] = (byte) (g.size() >> 8);
            offsets[k * 2 + 1] = (byte) g.size();
            // Worked: group 0 takes teams 80..111; groups 1-4 take 0..19, 20..39, 40..59, 60..79;
            // group 5 takes 112..127 and group 6 80..95.
            int first = k == 0 ? 80 : k <= 4 ? 20 * (k - 1) : k == 5 ? 112 : 80;
            int count = k == 0 ? 32 : k <= 4 ? 20 : k <= 6 ? 16 : 8;
            g.writeByte(count);
            for (int i = 0; i < count; i++)
                g.writeShort(teamOffset[k == 7 ? 20 * (i / 2) + (i & 1) : first + i]);
            // The fixed list of groups 0-4 repeats the group's first 20 teams.
            for (int i = 0; k <= 4 && i < 20; i++) g.writeShort(teamOffset[first + i]);
        }
        Res m = new Res("m", 1978);
        m.put(0, 16, offsets);
        m.put(16, 1320, png(1320, 34, 6 * 40, 0x5A7F5A, 1));  // six 34x40 group pictures
        // The groups take 105 + 4 * 81 + 33 + 33 + 17 = 512 of the 642 bytes; the rest is zero.
        m.put(1336, 642, pad(gb.toByteArray(), 642));
        m.save();
    }

    // ---- helpers ----

    /** One resource file: pieces go at fixed offsets and must fill their slots exactly. */
    static class Res {
        final String name;
        final byte[] data;
        final boolean[] used;

        Res(String name, int size) {
            this.name = name;
            data = new byte[size];
            used = new boolean[size];
        }

        /**
         * An offset past the end throws ArrayIndexOutOfBoundsException. Bytes no piece covers stay
         * 0.
         */
        void put(int off, int len, byte[] b) {
            if (b.length != len) throw new IllegalStateException(name + "@" + off + ": " + b.length + " bytes for " + len);
            for (int i = 0; i < len; i++) {
                if (used[off + i]) throw new IllegalStateException(name + "@" + off + " overlaps another piece");
                used[off + i] = true;
                data[off + i] = b[i];
            }
        }

        void save() throws IOException {
            MakeResources.save(name, data);
        }
    }

    static void save(String name, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
        }
    }

    static byte[] pad(byte[] b, int len) {
        // Pads with zeros to the exact file size and refuses data longer than that.
        if (b.length > len) throw new IllegalStateException(b.length + " bytes do not fit in " + len);
        byte[] r = new byte[len];
        System.arraycopy(b, 0, r, 0, b.length);
        return r;
    }

    static byte[] rgb(int... colours) {
        byte[] b = new byte[colours.length * 3];
        for (int i = 0; i < colours.length; i++) {
            // Big-endian RGB, three bytes per colour; bits above 23 are dropped.
            b[i * 3] = (byte) (colours[i] >> 16);
            b[i * 3 + 1] = (byte) (colours[i] >> 8);
            b[i * 3 + 2] = (byte) colours[i];
        }
        return b;
    }

    static int shade(int rgb, int percent) {
        // Each channel is scaled with integer division and clamped to 255 for percentages above
        // 100.
        int r = Math.min(255, (rgb >> 16 & 255) * percent / 100), g = Math.min(255, (rgb >> 8 & 255) * percent / 100);
        return r << 16 | g << 8 | Math.min(255, (rgb & 255) * percent / 100);
    }

    static byte[] utf(String[] strings) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (String s : strings) d.writeUTF(s);
        return b.toByteArray();
    }

    /**
     * A w x h indexed-colour PNG (bit depth 8) of exactly len bytes: every pixel is palette entry
     * 0 (colour rgb); the palette has `entries` entries, so the PLTE CRC sits at 41 + 3 * entries
     * as createImageWithCrc expects. The spare bytes go into a private ancillary chunk "paDd"
     * before IEND. When the spare is 1..11 bytes (too small for a chunk) another compression
     * level or an extra row is tried.
     */
    static byte[] png(int len, int w, int h, int rgb, int entries) throws IOException {
        // Tries every level from 9 down, then taller images (up to 63 extra rows), until the spare
        // is 0 or at least 12, the size of an empty chunk (length, type, CRC).
        for (int extraRows = 0; extraRows < 64; extraRows++)
            for (int level = 9; level >= 0; level--) {
                int spare = len - png(w, h + extraRows, rgb, entries, level, 0).length;
                // Level 9 at the given height is taken as the smallest output, so a slot smaller
                // than that fails at once.
                if (spare < 0 && level == 9 && extraRows == 0)
                    throw new IllegalStateException(w + "x" + h + " PNG does not fit in " + len + " bytes");
                if (spare == 0 || spare >= 12) return png(w, h + extraRows, rgb, entries, level, spare);
            }
        throw new IllegalStateException("cannot pad a PNG to " + len + " bytes");
    }

    static byte[] png(int w, int h, int rgb, int entries, int level, int spare) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed PNG signature.
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 3, 0, 0, 0});  // 8 bits, indexed colour, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        int[] palette = new int[entries];
        palette[0] = rgb;
        // Entries past 0 are greys no pixel uses; only their count matters, since it moves the
        // PLTE CRC. Worked: 17 entries put it at 41 + 51 = 92.
        for (int i = 1; i < entries; i++) palette[i] = 0x101010 * (i % 16);
        chunk(out, "PLTE", rgb(palette));
        Deflater deflater = new Deflater(level);
        deflater.setInput(new byte[(w + 1) * h]);  // each row: filter byte 0, then w zero indices
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        chunk(out, "IDAT", z.toByteArray());
        // The lowercase first letter makes "paDd" ancillary and the second private, so decoders
        // skip it; it holds spare - 12 zero bytes.
        if (spare > 0) chunk(out, "paDd", new byte[spare - 12]);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes("ISO-8859-1");
        CRC32 crc = new CRC32();
        // The CRC covers type and data but not the length, as PNG requires.
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /**
     * A silent Standard MIDI File of exactly len bytes: format 0, one track holding a text event
     * that takes up the spare bytes and an end of track one beat (480 ticks) later.
     */
    static byte[] midi(int len) throws IOException {
        int textAndLength = len - 30;  // 14 header + 8 track header + 3 + 2 + 3 event bytes
        int vlq = 1;
        while (textAndLength - vlq >= 1 << 7 * vlq) vlq++;
        int text = textAndLength - vlq;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBytes("MThd");
        d.writeInt(6);
        d.writeShort(0);
        d.writeShort(1);
        d.writeShort(480);
        d.writeBytes("MTrk");
        // The track length counts everything after the 14-byte file header and the 8-byte track
        // header.
        d.writeInt(len - 22);
        // Delta 0, then meta event FF 01 (text).
        d.write(new byte[] {0, (byte) 0xFF, 0x01});
        for (int i = vlq - 1; i >= 0; i--) d.writeByte((text >> 7 * i & 0x7F) | (i > 0 ? 0x80 : 0));
        for (int i = 0; i < text; i++) d.writeByte(i % 64 == 63 ? '.' : ' ');
        // 0x83 0x60 is the delta 480 as a variable-length quantity (3 * 128 + 96), followed by FF
        // 2F 00, end of track.
        d.write(new byte[] {(byte) 0x83, 0x60, (byte) 0xFF, 0x2F, 0x00});
        if (b.size() != len) throw new IllegalStateException("MIDI of " + b.size() + " bytes for " + len);
        return b.toByteArray();
    }
}
