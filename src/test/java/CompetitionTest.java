/*
 * JUnit tests that drive the game from its main menu through Phone: each test seeds the random
 * source and restarts with toMainMenu, picks a competition with enter, then repeats toFixtures,
 * play and settle once per round before checking the game's fields and record stores. play and its
 * helpers send real key events to the canvas, and steer reads Assets directly to pick them. held
 * stores the keys currently down, so hold sends only the changes. passed collects the post-match
 * states that settle walked through, and a test clears it before the rounds it wants to check.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.Random;

import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The full version's competitions, training and tutorial walked from the main menu. The player's
 * matches are played from the keys (play); the other fixtures of a round are the game's own
 * results.
 */
// A phone offers the tutorial on its first match only, so the test of the offer runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompetitionTest {

    // The states passed by settle.
    static final BitSet passed = new BitSet();
    /**
     * Bit mask of the keys held down (same bits as hold). It lasts across frames so that a key is
     * pressed once and released only when its bit is dropped.
     */
    private static int held;

    // Starts (or restarts) the MIDlet as the full version and goes through the start-up screens.
    // The game's random source is seeded, so that a test's matches and results repeat run after run.
    static void toMainMenu() throws Exception {
        // The private Random is reached by reflection and reseeded before the restart, so every
        // draw after this point follows the same sequence.
        Field random = BitReader.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(8);
        Phone.toMainMenu();
        GameCanvas.demoMode = false;
        assertEquals("main menu", 5, Phone.state());
    }

    // Main menu entry, the competition's options (22), the type (24) and for a cup the cup (27 or
    // 28), up to the team choice (37). A competition another test left saved is started anew; the
    // matches are set to the shortest length.
    static void enter(int label, int type, int cup) {
        Phone.choose(label);
        // State 23 appears when a saved competition exists; choosing 212 discards it and opens the
        // options, as the save test checks.
        if (Phone.state() == 23) {
            Phone.choose(212);
        }
        assertEquals("options", 22, Phone.state());
        // Steps the first option left until it reads 1, the shortest length; the bound of three
        // presses stops the loop even if it never gets there.
        for (int i = 0; i < 3 && GameCanvas.options[0][0] != 1; i++) {
            Phone.press(Phone.LEFT);
        }
        Phone.press(Phone.FIRE);
        assertEquals("type", 24, Phone.state());
        Phone.choose(type);
        // A cup of 0 stands for a league type, which has no cup screen.
        if (cup != 0) {
            Phone.choose(cup);
        }
        assertEquals("team", 37, Phone.state());
    }

    /**
     * Fields of any integer type come back boxed, so reading them as Number serves byte, short and
     * int fields alike.
     */
    static int get(String field) {
        return ((Number) Phone.get(field)).intValue();
    }

    // From a round's results or the first table through the table or bracket and the hub (25) to
    // the next fixtures (33).
    static void toFixtures() {
        // State 33 entered straight from the result screen (previousState 48) shows the round's
        // results, not the next fixtures, so FIRE is pressed again. At the hub (25) label 214 is
        // chosen. The loop is capped at ten steps.
        for (int i = 0; i < 10 && (Phone.state() != 33 || get("previousState") == 48); i++) {
            if (Phone.state() == 25) {
                Phone.choose(214);
            } else {
                Phone.press(Phone.FIRE);
            }
        }
        assertEquals("fixtures", 33, Phone.state());
    }

    // Plays the player's fixture: kit (38), pre-match (39, the tutorial declined), the match with
    // its half-time, and the result screens (45, 48).
    static void play(boolean win) {
        // The cap gives a hung match a failure instead of an endless loop.
        for (int i = 0; i < 100000; i++) {
            int s = Phone.state();
            if (s == 60) {
                steer(win);
                Phone.frames(1);
                continue;
            }
            // All keys are released outside play, so a direction or fire held at the final whistle
            // never reaches a menu.
            hold(0);
            // Menu and result states are passed with FIRE; 48 is the last screen of a match, so
            // the method returns there.
            if (s == 33 || s == 38 || s == 39 || s == 53 || s == 44 || s == 45 || s == 48) {
                Phone.press(Phone.FIRE);
                if (s == 48) {
                    return;
                }
            } else {
                // Any other state, such as a loading screen or a replay, is left to run a frame at
                // a time.
                Phone.frames(1);
            }
        }
        fail("the match did not end");
    }

    // The player steered runs at the ball, takes it to the top goal and shoots past the keeper's
    // far side, tackles a carrier near him; to lose he runs it into his own goal.
    private static void steer(boolean win) {
        Footballer u = Assets.user;
        int keys = 0;
        if (u != null && Assets.stage == Assets.PLAY) {
            boolean mine = Assets.owner == u;
            // With the ball, the target is the pitch's centre line, W << 7 being (W / 2) << 8. To
            // win he heads for y 0, the top goal. To lose he heads 10 pixels beyond the bottom
            // line, (L + 10) << 8, since + binds before <<. Without the ball he runs at it.
            int dx = (mine ? Assets.W << 7 : Assets.ballX) - u.x;
            int dy = (mine ? (win ? 0 : Assets.L + 10 << 8) : Assets.ballY) - u.y;
            // A dead zone of 768 (3 pixels) stops him jittering on the target. Example: dx 1000
            // and dy -2000 give 8 | 1, up and right.
            keys = (dx > 768 ? 8 : dx < -768 ? 4 : 0) | (dy < -768 ? 1 : dy > 768 ? 2 : 0);
            Footballer o = Assets.owner;
            // Fire goes down only when it was up in the last frame, and it is let go in the next
            // one, so each shot or tackle is a fresh press. He shoots within 60 pixels of the goal
            // target, or tackles an away carrier within 14 pixels.
            if (win && (held & 16) == 0 && (mine ? Assets.dist(dx, dy) < 60 << 8
                    : o != null && o.side == 1 && Assets.dist(o.x - u.x, o.y - u.y) < 14 << 8)) {
                keys |= 16;
                if (mine) {
                    // ~12 clears left and right. Footballer 11 is the away keeper (role 0), so the
                    // shot is angled to the side he is not on: right of centre gives left (4),
                    // else right (8).
                    keys = keys & ~12 | (Assets.footballers[11].x > Assets.W << 7 ? 4 : 8);
                }
            }
        }
        hold(keys);
    }

    // Holds the keys of the bits (1 up, 2 down, 4 left, 8 right, 16 fire) and lets go the others.
    private static void hold(int keys) {
        // The array order matches the bits: index i is bit 1 << i.
        int[] codes = {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE};
        for (int i = 0; i < 5; i++) {
            // keys & ~held picks the bits newly set, and held & ~keys the bits dropped. Unchanged
            // keys send no event.
            if ((keys & ~held & 1 << i) != 0) {
                GameMidlet.canvas.keyPressed(codes[i]);
            } else if ((held & ~keys & 1 << i) != 0) {
                GameMidlet.canvas.keyReleased(codes[i]);
            }
        }
        held = keys;
    }

    // Goes through the screens after a match: trophy and unlock messages (49, 50) and "saved" (54).
    static void settle() {
        for (int i = 0; i < 100; i++) {
            int s = Phone.state();
            // It stops at the first state that is not a trophy, unlock or saved screen, so the
            // caller goes on from there.
            if (s != 49 && s != 50 && s != 54) {
                return;
            }
            passed.set(s);
            // The saved screen is advanced by frames rather than by a key.
            if (s == 54) {
                Phone.frames(1);
            } else {
                Phone.press(Phone.FIRE);
            }
        }
    }

    /**
     * The offer (53) shows only on a phone's first quick match, which is why the name sorts first.
     * Label 299 takes the offer into the drill (gameMode 34). After 1500 frames it is still in
     * play. The pause menu's 259 then turns it into the quick match (gameMode 6), checked up to
     * half-time.
     */
    @Test
    public void aFreshPhoneOffersTheTutorialOnItsFirstQuickMatchAndItsDrillTurnsIntoTheMatch() throws Exception {
        toMainMenu();
        Phone.choose(167);
        assertEquals("tutorial offer", 53, Phone.state());
        Phone.choose(299);
        Phone.runUntil(60, 100);
        assertEquals("the drill", 34, GameCanvas.gameMode);
        Phone.frames(1500);
        assertEquals("a drill has no clock", 60, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("pause menu", 59, Phone.state());
        Phone.choose(259);
        assertEquals("the quick match", 6, GameCanvas.gameMode);
        Phone.runUntil(44, 4000);
        assertEquals("its half-time", 44, Phone.state());
    }

    /**
     * Three group rounds, each saved under bit 2 of savedCompetitions. The player's group fills
     * the first four entries of tableOrder, so being first or second there means going through.
     * His entry stays at index 0 of the eight-team bracket. passed is cleared so that 49 can come
     * only from the three knockout rounds (8, 4, 2 teams).
     */
    @Test
    public void cupGroupStageLeadsToTheBracketAndAWonFinalToTheTrophy() throws Exception {
        toMainMenu();
        enter(98, 208, 100);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("group tables", 32, Phone.state());
        for (int round = 0; round < 3; round++) {
            toFixtures();
            play(true);
            settle();
            assertEquals("saved cup", 2, get("savedCompetitions") & 2);
        }
        Phone.press(Phone.FIRE);
        assertEquals("final group tables", 32, Phone.state());
        byte[] group = (byte[]) Phone.get("tableOrder");
        assertTrue("the player is through", group[0] == 0 || group[1] == 0);
        int team = ((int[]) Phone.get("entryValues"))[0];
        Phone.press(Phone.FIRE);
        assertEquals("knockout bracket", 30, Phone.state());
        assertEquals("the eight group winners and runners-up", 8, get("teamCount"));
        assertEquals(team, ((int[]) Phone.get("entryValues"))[0]);
        passed.clear();
        for (int round = 0; round < 3; round++) {
            toFixtures();
            play(true);
            settle();
        }
        assertTrue("trophy", passed.get(49));
        assertEquals("the cup's end", 51, Phone.state());
        assertTrue("in the trophy room", (get("trophiesWon") & 1 << 6) != 0);
        assertEquals("a finished cup is no longer saved", 0, get("savedCompetitions") & 2);
    }

    /**
     * This cup starts at the bracket (30). An own goal loses the first tie, so team 0 has no ties
     * won in teamStats[0], and the save bit is cleared.
     */
    @Test
    public void cupKnockoutDefeatEndsTheRun() throws Exception {
        toMainMenu();
        enter(98, 23, 91);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("bracket", 30, Phone.state());
        toFixtures();
        play(false);
        settle();
        assertEquals("the cup's end", 51, Phone.state());
        assertEquals("no tie won", 0, ((short[]) Phone.get("teamStats"))[0]);
        assertEquals("a lost cup is no longer saved", 0, get("savedCompetitions") & 2);
    }

    /**
     * Each team has 16 shorts in teamStats: points at 0, wins, draws and losses at 1 to 3, goal
     * difference at 6, and at 7 the goals of its latest match, which for the away side of the
     * player's fixture equal Assets.score[1]. The nine other fixtures (p > 0) are counted as draws
     * to catch a result generator that only ties.
     */
    @Test
    public void leagueSeasonPlaysFromTheMainMenuToItsEnd() throws Exception {
        toMainMenu();
        enter(183, 208, 0);
        Phone.press(Phone.FIRE);
        assertEquals("intro", 29, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("table", 31, Phone.state());
        toFixtures();
        byte[] pairs = (byte[]) Phone.get("roundPairs");
        play(true);
        settle();
        assertEquals("the round's results", 33, Phone.state());
        short[] table = (short[]) Phone.get("teamStats");
        assertEquals(Assets.score[1], table[(pairs[1] << 4) + 7]);
        int level = 0;
        for (int p = 0; p < 20; p += 2) {
            int home = pairs[p] << 4, away = pairs[p + 1] << 4, diff = table[home + 7] - table[away + 7];
            assertEquals("home points", diff > 0 ? 3 : diff == 0 ? 1 : 0, table[home]);
            assertEquals("away points", diff < 0 ? 3 : diff == 0 ? 1 : 0, table[away]);
            assertEquals("goal difference", diff, table[home + 6]);
            level += p > 0 && diff == 0 ? 1 : 0;
        }
        assertTrue("nine level results (1 in 20000)", level < 9);
        Phone.press(Phone.FIRE);
        assertEquals("table", 31, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("hub", 25, Phone.state());
        Phone.choose(250);
        assertEquals("top scorers", 26, Phone.state());
        // The scorer records keep the goals above bit 23, highest first.
        int[] scorers = (int[]) Phone.get("playerRecords");
        assertTrue(scorers[0] >>> 23 >= scorers[1] >>> 23);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(25, Phone.state());
        passed.clear();
        // Rounds 1 to 18 finish the 19-round season of 20 teams, and each team's wins, draws and
        // losses must add up to 19.
        for (int round = 1; round < 19; round++) {
            toFixtures();
            play(true);
            settle();
        }
        assertEquals("season's end", 51, Phone.state());
        byte[] order = (byte[]) Phone.get("tableOrder");
        assertEquals("trophy for the champion", order[0] == 0, passed.get(49));
        table = (short[]) Phone.get("teamStats");
        for (int t = 0; t < 20; t++) {
            assertEquals("matches played", 19, table[(t << 4) + 1] + table[(t << 4) + 2] + table[(t << 4) + 3]);
        }
        assertEquals("a finished league is no longer saved", 0, get("savedCompetitions") & 1);
    }

    /**
     * After one round, record "lg" holds the rounds played at index 1, and bit 0 of "cnf" index 11
     * marks the saved league. A restart offers to resume with label 195 selected. The resumed
     * table must match the first seven shorts of each team. Starting anew with 212 clears the bit
     * and deletes the "lg" store.
     */
    @Test
    public void savedRoundResumesAfterARestartAndStartingAnewDeletesIt() throws Exception {
        toMainMenu();
        enter(183, 208, 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        toFixtures();
        play(true);
        passed.clear();
        settle();
        assertTrue("saved", passed.get(54));
        assertEquals("rounds played", 1, Phone.record("lg")[1]);
        assertEquals("league bit", 1, Phone.record("cnf")[11] & 1);
        int[] teams = (int[]) Phone.get("entryValues");
        short[] table = (short[]) Phone.get("teamStats");

        toMainMenu();
        Phone.choose(183);
        assertEquals("resume", 23, Phone.state());
        assertEquals("continue", 195, Phone.label());
        Phone.press(Phone.FIRE);
        assertEquals("table", 31, Phone.state());
        assertEquals(1, get("currentRound"));
        int[] resumedTeams = (int[]) Phone.get("entryValues");
        short[] resumed = (short[]) Phone.get("teamStats");
        for (int t = 0; t < 20; t++) {
            assertEquals(teams[t * 3], resumedTeams[t * 3]);
            for (int k = 0; k < 7; k++) {
                assertEquals(table[(t << 4) + k], resumed[(t << 4) + k]);
            }
        }

        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(183);
        Phone.choose(212);
        assertEquals("a new league", 22, Phone.state());
        assertEquals(0, Phone.record("cnf")[11] & 1);
        try {
            Phone.record("lg");
            fail("the saved league is kept");
        } catch (RecordStoreNotFoundException expected) {
        }
    }

    /**
     * Label 134 starts the drill and 226 the penalties. Each goes through up to eight FIRE presses
     * to state 6 and then runs to play (60). From the drill's pause menu, 198 and then 299 lead
     * back to the main menu.
     */
    @Test
    public void trainingMenuStartsTheDrillAndThePenalties() throws Exception {
        toMainMenu();
        Phone.choose(291);
        assertEquals("training", 11, Phone.state());
        Phone.choose(134);
        for (int i = 0; i < 8 && Phone.state() != 6; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.runUntil(60, 100);
        assertEquals(60, Phone.state());
        assertEquals("drill", 34, GameCanvas.gameMode);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(198);
        Phone.choose(299);
        assertEquals("main menu", 5, Phone.state());
        Phone.choose(291);
        Phone.choose(226);
        for (int i = 0; i < 8 && Phone.state() != 6; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.runUntil(60, 100);
        assertEquals("penalties", 35, GameCanvas.gameMode);
        assertEquals("the shoot-out", Assets.SHOOTOUT, Assets.stage);
    }

    /**
     * The ten-team lower division plays nine rounds, saved under bit 4. The player goes up when he
     * is first or second, and the trophy screen (49) marks that. Label 215 starts the next season
     * at round 0.
     */
    @Test
    public void twoDivisionSeasonEndPromotesRelegatesAndStartsTheNext() throws Exception {
        toMainMenu();
        enter(275, 208, 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertFalse("the player starts in the lower division", (Boolean) Phone.get("upperDivision"));
        passed.clear();
        for (int round = 0; round < 9; round++) {
            toFixtures();
            play(true);
            settle();
            assertEquals("saved two-division league", 4, get("savedCompetitions") & 4);
        }
        assertEquals("season's end", 51, Phone.state());
        int[] teams = ((int[]) Phone.get("entryValues")).clone();
        int[] others = ((int[]) Phone.get("otherDivision")).clone();
        byte[] order = ((byte[]) Phone.get("tableOrder")).clone();
        boolean up = order[0] == 0 || order[1] == 0;
        assertEquals("promotion message", up, passed.get(49));
        Phone.choose(215);
        assertEquals("next season's table", 31, Phone.state());
        assertEquals(0, get("currentRound"));
        assertEquals("the player's division", up, Phone.get("upperDivision"));
        // The top two go up; when the player is one of them his division changes around him.
        int[] now = (int[]) Phone.get("entryValues");
        int[] nowOthers = (int[]) Phone.get("otherDivision");
        // entryValues has three ints a team and otherDivision one. A team swaps lists when exactly
        // one of these holds: the player went up, or the team is in the top two.
        for (int t = 0; t < 10; t++) {
            boolean moves = up ^ (t == order[0] || t == order[1]);
            assertEquals(moves ? others[t] : teams[t * 3], now[t * 3]);
            assertEquals(moves ? teams[t * 3] : others[t], nowOthers[t]);
        }
    }
}
