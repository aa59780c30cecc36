/*
 * JUnit tests that drive the game through the Phone helper as a player would, choosing menu
 * labels, pressing keys and running frames, then checking the state number reached and the values
 * left in Assets and GameCanvas. The helpers chain into one path through a match: mainMenu brings
 * the game to the main menu (state 5) and sets the version, pickTeams walks settings, teams and
 * kits to the pre-match menu (39), kickOff goes through loading into play (60), and play and
 * secondHalf run frames until a menu takes over. The tests read and overwrite the game's static
 * fields directly, so each one starts again from mainMenu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FriendlyTest {

    // Start-up to the main menu; full: the full version (the test sets demoMode itself).
    static void mainMenu(boolean full) throws Exception {
        Phone.toMainMenu();
        assertEquals(5, Phone.state());
        // Set only after start-up has reached the menu, so the version the test asks for holds
        // whatever start-up left here.
        GameCanvas.demoMode = !full;
    }

    /**
     * The label goes into the failure message, so a broken step in a long chain of go calls can be
     * told apart from the others.
     */
    static void go(int label, int state) {
        Phone.choose(label);
        assertEquals("label " + label, state, Phone.state());
    }

    // Settings, both teams (group, then team) and the kits: on to the pre-match menu.
    static void pickTeams() {
        // The state expected before each FIRE: settings 22, then group 36 and team 37 for home,
        // the same pair for away, then the kits 38; each FIRE takes the current choice unchanged.
        int[] states = {22, 36, 37, 36, 37, 38};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], Phone.state());
            Phone.press(Phone.FIRE);
        }
        assertEquals(39, Phone.state());
    }

    // Kick-off from a menu entry; the tutorial offer (53) comes only until it is answered once.
    static void kickOff(int label) {
        Phone.choose(label);
        if (Phone.state() == 53) {
            Phone.press(Phone.FIRE);
        }
        // runUntil aims at play state 60; the assert after it catches a load that stopped anywhere
        // else.
        Phone.runUntil(60, 40);
        assertEquals(60, Phone.state());
    }

    // Plays on until the match hands over to a menu.
    static void play() {
        // The 8000-frame cap ends the loop even if the match never leaves play; state 61 is
        // treated like 60, so the loop runs on through it.
        for (int n = 0; n < 8000 && (Phone.state() == 60 || Phone.state() == 61); n++) {
            Phone.frames(1);
        }
    }

    // From half-time on to full time; a level score goes on to extra time (options[12] is on).
    static void secondHalf() {
        // Each pass resumes from the interval with label 247 and plays the next period, so a level
        // score at full time simply repeats the loop; the first state other than 44 ends it.
        while (Phone.state() == 44) {
            go(247, 60);
            play();
        }
    }

    // Puts the ball over the away goal line between the posts, last touched by home player 9.
    static void scoreForHome() {
        // None of the three is left set when the ball is placed by hand.
        Assets.taker = Assets.owner = Assets.passTarget = null;
        // Player 9 is made the last to touch, which is why the full-time test expects
        // footballers[9].unit first in goalScorers.
        Assets.lastTouch = Assets.footballers[9];
        // Positions and speeds are in 1/256 units (value << 8): x at the middle of width W, y two
        // units beyond the line at 0, moving a further 4 units a frame the same way.
        Assets.ballX = (Assets.W / 2) << 8;
        Assets.ballY = -2 << 8;
        Assets.ballVX = 0;
        Assets.ballVY = -4 << 8;
        Phone.frames(1);
    }

    @Test
    public void demoFriendlyPlaysToHalfTimeThenTheDemoOverScreen() throws Exception {
        mainMenu(false);
        // Label 301 opens the demo screen 63; its left soft key leads on to the settings.
        go(301, 63);
        Phone.press(Phone.LEFT_SOFT);
        // The same screens as pickTeams but without its last FIRE, so the kits screen 38 can be
        // tested.
        int[] states = {22, 36, 37, 36, 37};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], Phone.state());
            Phone.press(Phone.FIRE);
        }
        assertEquals("kits", 38, Phone.state());
        String pairs = "";
        // Each LEFT steps the kit choice, and homeSlot and awaySlot are read after it: presses one
        // to four give 11, 10, 00, 01, and the fifth gives 11 again, so the four pairs form a
        // cycle.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.LEFT);
            pairs += " " + Phone.get("homeSlot") + Phone.get("awaySlot");
        }
        assertEquals("the four kit pairs, round to the second again", " 11 10 00 01 11", pairs);
        Phone.press(Phone.FIRE);
        assertEquals(39, Phone.state());
        int[] list = (int[]) Phone.get("activeList");
        assertTrue("line-up disabled in the demo", list[4] < 0);
        Phone.press(Phone.FIRE);
        assertEquals("loading", 6, Phone.state());
        Phone.runUntil(60, 40);
        assertEquals(60, Phone.state());
        // Packs the first three palette bytes into one int as colors[0] << 16 | colors[1] << 8 |
        // colors[2]; each byte is masked with 0xFF so a negative byte cannot spread its sign bits
        // into the higher ones.
        int shirt = (KitPalette.colors[0] & 0xFF) << 16 | (KitPalette.colors[1] & 0xFF) << 8 | KitPalette.colors[2] & 0xFF;
        assertEquals("home plays in the kit chosen", shirt, Assets.kitColors[0]);
        // The demo stops the match at half-time: it ends on state 63, with returnState holding 44,
        // the half-time state.
        play();
        assertEquals("demo over", 63, Phone.state());
        assertEquals(44, Phone.get("returnState"));
        // Cleared first, so the assert proves that the left soft key itself made the request.
        Phone.requested = null;
        Phone.press(Phone.LEFT_SOFT);
        assertNotNull("the upsell link", Phone.requested);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, Phone.state());
        assertEquals(-1, Phone.get("returnState"));
    }

    @Test
    public void fullFriendlyToFullTimeThenTheResultScreensAndPostMatchChoices() throws Exception {
        mainMenu(true);
        go(201, 22);
        assertEquals(7, Phone.get("gameMode"));
        pickTeams();
        int[][] teams = (int[][]) Phone.get("matchTeams");
        // The team ids are kept so that the replay can be checked against them.
        int home = teams[0][0], away = teams[1][0];
        kickOff(229);
        Phone.frames(2);
        scoreForHome();
        play();
        assertEquals("half-time", 44, Phone.state());
        secondHalf();
        assertEquals("full time: statistics", 45, Phone.state());
        assertTrue(Assets.score[0] >= 1);
        // The goals counted per side in sideCounts must add up to the score total.
        assertEquals(Assets.sideCounts[0] + Assets.sideCounts[1], Assets.score[0] + Assets.score[1]);
        assertSame("the goal list starts with the goal scored", Assets.footballers[9].unit, Assets.goalScorers[0]);
        assertEquals(0, Assets.goalData[1]);
        assertTrue(Assets.goalData[0] >= 1 && Assets.goalData[0] <= 3);
        Phone.press(Phone.FIRE);
        assertEquals("post-match", 48, Phone.state());
        // From post-match, labels 199 and 146 open screens 45 and 46, and the right soft key
        // brings each back to 48.
        go(199, 45);
        Phone.press(Phone.RIGHT_SOFT);
        go(146, 46);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(48, Phone.state());
        // Label 239 returns to the pre-match menu; matchTeams is read again to show that the same
        // teams were kept.
        go(239, 39);
        teams = (int[][]) Phone.get("matchTeams");
        assertEquals("again: the same teams", home, teams[0][0]);
        assertEquals(away, teams[1][0]);
        // The tutorial offer was answered at the first kick-off, so label 229 now goes straight to
        // loading (6).
        go(229, 6);
        Phone.runUntil(60, 40);
        play();
        secondHalf();
        Phone.press(Phone.FIRE);
        // After full time, FIRE leads to post-match and label 284 to team state 36; the right soft
        // key then steps back out to the main menu.
        go(284, 36);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.pressUntil(Phone.RIGHT_SOFT, 5, 6);
        assertEquals("back to the main menu", 5, Phone.state());
    }

    @Test
    public void quickMatchDrawsBothTeamsAndPlaysToThePostMatchMenu() throws Exception {
        mainMenu(true);
        // Label 167 draws both teams itself, so kickOff goes from the main menu straight into
        // play.
        kickOff(167);
        assertEquals(6, Phone.get("gameMode"));
        int[][] teams = (int[][]) Phone.get("matchTeams");
        assertNotEquals("two different teams drawn", teams[0][0], teams[1][0]);
        // Footballers 11 and up are the away side (side * 11 + n), and the first of them plays as
        // squads[16].
        assertEquals(1, GameCanvas.squads[16].side);
        assertSame(GameCanvas.squads[16], Assets.footballers[11].unit);
        play();
        secondHalf();
        assertEquals(45, Phone.state());
        int d = Assets.score[0] - Assets.score[1];
        // resultFlags is 0 for a home win, 1 for a home loss and 2 for a draw; for example 1-2
        // gives d = -1 and so 1.
        assertEquals(d < 0 ? 1 : d == 0 ? 2 : 0, Assets.resultFlags);
        Phone.press(Phone.FIRE);
        assertEquals(48, Phone.state());
        // Label 198 leaves post-match for the main menu and clears teamScores.
        go(198, 5);
        assertEquals(null, Assets.teamScores);
    }

    @Test
    public void lineUpFormationAndSubstitutionBeforeAndDuringTheMatch() throws Exception {
        mainMenu(true);
        go(201, 22);
        pickTeams();
        Unit keeper = GameCanvas.squads[0], sub = GameCanvas.squads[11];
        // Label 16 opens the line-up (41): FIRE picks slot 0, eleven DOWNs move to slot 11 and
        // FIRE swaps the two.
        go(16, 41);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertSame("bench player 11 swapped into goal", sub, GameCanvas.squads[0]);
        assertSame(keeper, GameCanvas.squads[11]);
        Phone.press(Phone.RIGHT_SOFT);
        int[][] teams = (int[][]) Phone.get("matchTeams");
        // The array is not fetched again below, so the assert after DOWN shows that the formation
        // in matchTeams[0][2] is changed in place.
        int shape = teams[0][2];
        go(15, 42);
        Phone.press(Phone.DOWN);
        assertNotEquals("another formation", shape, teams[0][2]);
        Phone.press(Phone.RIGHT_SOFT);
        kickOff(229);
        assertSame(sub, Assets.footballers[0].unit);
        // In play the right soft key opens the pause menu, and label 120 there leads to 43, from
        // which the line-up opens again.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("pause menu", 59, Phone.state());
        go(120, 43);
        go(16, 41);
        Unit off = GameCanvas.squads[1], on = GameCanvas.squads[12];
        // One DOWN before FIRE picks slot 1; the eleven DOWNs then reach slot 12. During a match
        // the swap is only recorded in off.partner.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertSame("substitution pending", on, off.partner);
        Phone.press(Phone.RIGHT_SOFT);
        go(15, 42);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(43, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(59, Phone.state());
        // Label 244 carries out the pending substitution while staying in the pause menu, and it
        // locks the player taken off.
        go(244, 59);
        assertSame("substitution made", on, GameCanvas.squads[1]);
        assertSame(on, Assets.footballers[1].unit);
        assertTrue(off.locked);
        go(247, 60);
    }

    @Test
    public void pauseAndHalfTimeMenus() throws Exception {
        mainMenu(true);
        go(201, 22);
        pickTeams();
        kickOff(229);
        play();
        assertEquals(44, Phone.state());
        // Label 199 shows the half-time score screen, whose header shows the same away score as
        // teamScores.
        go(199, 45);
        assertEquals("the half-time score", Assets.teamScores[1], Assets.headerScores[1]);
        Phone.press(Phone.RIGHT_SOFT);
        go(146, 46);
        Phone.press(Phone.RIGHT_SOFT);
        go(120, 43);
        Phone.press(Phone.RIGHT_SOFT);
        go(247, 60);
        assertEquals(Assets.PLAY, Assets.stage);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(59, Phone.state());
        // Label 223 opens the settings (14) from the pause menu; up to four DOWNs reach the entry
        // labelled 48, and RIGHT changes the control scheme in options[4][0].
        go(223, 14);
        int controls = GameCanvas.options[4][0];
        for (int i = 0; i < 4 && Phone.label() != 48; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.RIGHT);
        assertNotEquals(controls, GameCanvas.options[4][0]);
        Phone.press(Phone.RIGHT_SOFT);
        go(154, 15);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(59, Phone.state());
        go(247, 60);
        // autoControls is true exactly when the scheme value is 1.
        assertEquals("new controls in play", GameCanvas.options[4][0] == 1, Assets.autoControls);
        Phone.frames(5);
        assertEquals(60, Phone.state());
        // The left soft key in play opens 47; labels 198 and then 299 lead to the main menu with
        // teamScores cleared.
        Phone.press(Phone.LEFT_SOFT);
        go(198, 47);
        go(299, 5);
        assertEquals(null, Assets.teamScores);
    }
}
