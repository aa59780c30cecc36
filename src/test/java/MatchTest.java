/*
 * Tests the match rules by driving the game through Phone and reaching into Assets: whole matches
 * played from the keys, goals placed by hand at the lines, periods cut short through a private
 * clock field, and a forfeited league match. The helpers share one path into play: fullVersionMenu
 * resets to the main menu with demo mode off, friendly also sets the extra-time option, and
 * fireUntilPlay presses FIRE as far as loading (6) and runs on to play (60). Then goal and
 * endOfPeriod work on the running match, so each of them needs play to have been reached first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class MatchTest {

    static void fullVersionMenu() throws Exception {
        Phone.toMainMenu();
        GameCanvas.demoMode = false;
    }

    // From the menu entry (and past the tutorial offer, asked until answered once) into play.
    static void fireUntilPlay() {
        // At most twelve FIREs, stopping at loading (6), so the number of screens before it can
        // vary.
        for (int i = 0; i < 12 && Phone.state() != 6; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.runUntil(60, 40);
        assertEquals(60, Phone.state());
    }

    // A full-version friendly; extraTime: the settings' extra time and penalties (1 yes, 2 no).
    static void friendly(int extraTime) throws Exception {
        fullVersionMenu();
        Phone.choose(201);
        // Label 119 selects the extra-time setting; RIGHT steps its value until it equals
        // extraTime, so extraTime must be a value the setting reaches or the loop never ends.
        Phone.select(119);
        while (GameCanvas.options[12][0] != extraTime) {
            Phone.press(Phone.RIGHT);
        }
        fireUntilPlay();
    }

    // The match clock to the end of the period: the next frame of play ends it.
    static void endOfPeriod() throws Exception {
        // tick is private, so it is set by reflection.
        Field tick = Assets.class.getDeclaredField("tick");
        tick.setAccessible(true);
        tick.setInt(null, 100000);
        Phone.frames(3);
    }

    // Plays on until the match hands over to a menu; the keys play, fire every other press.
    static void playFromTheKeys() {
        // Seven keys used in turn (n % 7), FIRE every second press; 3000 presses cap the loop.
        int[] keys = {Phone.UP, Phone.FIRE, Phone.LEFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE, '0'};
        for (int n = 0; n < 3000 && (Phone.state() == 60 || Phone.state() == 61); n++) {
            Phone.press(keys[n % keys.length]);
        }
    }

    @Test
    public void fullMatchPlayedFromTheKeysHandsItsResultToThePostMatchScreens() throws Exception {
        fullVersionMenu();
        Phone.choose(167);
        fireUntilPlay();
        playFromTheKeys();
        assertEquals("half-time", 44, Phone.state());
        Phone.choose(247);
        playFromTheKeys();
        while (Phone.state() == 44) {
            // a level score with options[12] on: extra time
            Phone.choose(247);
            playFromTheKeys();
        }
        assertEquals("full time", 45, Phone.state());
        // At full time, score, scores, headerScores and sideCounts must agree for each side.
        for (int s = 0; s < 2; s++) {
            assertEquals(Assets.score[s], Assets.scores[s]);
            assertEquals(Assets.score[s], Assets.headerScores[s]);
            assertEquals(Assets.sideCounts[s], Assets.score[s]);
        }
        int d = Assets.score[0] - Assets.score[1];
        // Four or more header entries mean a shoot-out, with penalties at indexes 2 and 4 for home
        // and 3 and 5 for away; the shoot-out margin then decides resultFlags.
        if (Assets.headerCount >= 4) {
            d = Assets.headerScores[2] + Assets.headerScores[4] - Assets.headerScores[3] - Assets.headerScores[5];
            assertNotEquals("a shoot-out has a winner", 0, d);
        }
        assertEquals(d < 0 ? 1 : d == 0 ? 2 : 0, Assets.resultFlags);
        assertEquals(285, Assets.statRows[2]);
        assertTrue("possession counted", Assets.statRows[0] + Assets.statRows[1] > 0);
        Phone.press(Phone.FIRE);
        assertEquals("post-match", 48, Phone.state());
    }

    // The ball placed just short of a goal line with a velocity; true when a goal was given.
    static boolean goal(int x, int y, int vx, int vy, int side) {
        // Waits up to 200 frames for open play in state 60, so a restart after an earlier goal or
        // goal kick has finished before the ball is placed.
        for (int i = 0; i < 200 && (Assets.stage != Assets.PLAY || Phone.state() != 60); i++) {
            Phone.frames(1);
        }
        int before = Assets.teamScores[0] + Assets.teamScores[1];
        Assets.taker = Assets.owner = Assets.passTarget = null;
        // Player 9 of the given side: index 9 for home, 20 for away.
        Assets.lastTouch = Assets.footballers[side * 11 + 9];
        // Both keepers are moved to x 20, to one side of the goal mouth.
        Assets.footballers[0].x = Assets.footballers[11].x = 20 << 8;
        Assets.ballX = x << 8;
        Assets.ballY = y << 8;
        Assets.ballVX = vx << 8;
        Assets.ballVY = vy << 8;
        Phone.frames(1);
        // True on any new goal, whichever side scored.
        return Assets.teamScores[0] + Assets.teamScores[1] > before;
    }

    @Test
    public void aGoalCountsOnlyWhenTheBallCrossesTheLineBetweenThePosts() throws Exception {
        friendly(1);
        int mid = Assets.W / 2, post = Assets.GOAL_HALF, end = Assets.L;
        assertTrue("straight in", goal(mid, 2, 0, -4, 0));
        assertEquals(1, Assets.teamScores[0]);
        // 12 units outside the post gives no goal, and the away keeper as taker shows that a goal
        // kick follows.
        assertFalse("wide of the post", goal(mid + post + 12, 2, 0, -4, 0));
        assertEquals("a goal kick", Assets.footballers[11], Assets.taker);
        // Starts 5 units outside the post at y 3 and moves by (-7, -7): the ball reaches y 0 after
        // 3/7 of the frame at x mid+post+2, outside the post, and ends inside at mid+post-2, so
        // only the crossing point counts.
        assertFalse("across the line outside the post, then in behind the goal", goal(mid + post + 5, 3, -7, -7, 0));
        // Starts at mid+post-6 and crosses y 0 at mid+post-3, inside the post, before ending
        // outside at mid+post+1: a goal.
        assertTrue("across the line inside the post, then out behind it", goal(mid + post - 6, 3, 7, -7, 0));
        // The away side scores at the far line L, with the ball moving +4 a frame from L-2.
        assertTrue("the away side at the other end", goal(mid - post + 2, end - 2, 0, 4, 1));
        assertEquals(1, Assets.teamScores[1]);
        assertEquals(3, Assets.sideCounts[0] + Assets.sideCounts[1]);
        assertEquals(1, Assets.goalData[5]);
    }

    @Test
    public void aLevelTieGoesToExtraTimeAndPenaltiesOnlyWhenTheRulesAskForIt() throws Exception {
        friendly(2);
        endOfPeriod();
        assertEquals(44, Phone.state());
        Phone.choose(247);
        endOfPeriod();
        assertEquals("no extra time: a draw", 45, Phone.state());
        assertEquals(2, Assets.resultFlags);
        // Two header entries: the score only, with no shoot-out entries.
        assertEquals(2, Assets.headerCount);

        // A knock-out round of a cup: the competition sets options[12].
        fullVersionMenu();
        Phone.choose(98);
        Phone.press(Phone.FIRE);
        Phone.choose(23);
        Phone.choose(91);
        fireUntilPlay();
        assertEquals(9, Phone.get("gameMode"));
        // First half ends in 44; then the second half, extra time's first period (back to 60 with
        // no interval) and its second, after which the stage is SHOOTOUT.
        endOfPeriod();
        Phone.choose(247);
        endOfPeriod();
        assertEquals("level at full time: the interval before extra time", 44, Phone.state());
        assertEquals(Assets.LABEL_FULL_TIME, Phone.get("intervalTitle"));
        Phone.choose(247);
        endOfPeriod();
        assertEquals(60, Phone.state());
        endOfPeriod();
        assertEquals("penalties", Assets.SHOOTOUT, Assets.stage);
        // Up to 600 FIREs take the penalties until play is left.
        for (int i = 0; i < 600 && Phone.state() == 60; i++) {
            Phone.press(Phone.FIRE);
        }
        assertEquals(45, Phone.state());
        // Penalties leave the score at 0-0, and the winner comes only from the header entries.
        assertEquals(0, Assets.score[0] + Assets.score[1]);
        assertTrue(Assets.headerCount == 4 || Assets.headerCount == 5);
        int d = Assets.headerScores[2] + Assets.headerScores[4] - Assets.headerScores[3] - Assets.headerScores[5];
        assertNotEquals("decided", 0, d);
        // Never 2, since a decided shoot-out has d != 0.
        assertEquals(d < 0 ? 1 : 0, Assets.resultFlags);
    }

    @Test
    public void aLeagueMatchWithTooFewPlayersIsForfeitedAsACompleteLoss() throws Exception {
        fullVersionMenu();
        Phone.choose(183);
        // After the league's entry, FIRE runs on to the pre-match menu, and the right soft key
        // steps back to the kits (38).
        Phone.pressUntil(Phone.FIRE, 39, 10);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(38, Phone.state());
        // Five starters out (injured or suspended), six can play.
        for (int i = 1; i < 6; i++) {
            GameCanvas.squads[i].unavailable = true;
        }
        Phone.press(Phone.FIRE);
        assertEquals(150, Phone.label());
        Phone.press(Phone.FIRE);
        assertEquals(48, Phone.state());
        // The forfeit is recorded as 0-3, a home loss (1).
        assertEquals(0, Assets.score[0]);
        assertEquals(3, Assets.score[1]);
        assertEquals(1, Assets.resultFlags);
        assertEquals(2, Assets.headerCount);
        int[] values = {0, 3, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++) {
            assertEquals(values[i], Assets.headerScores[i]);
        }
        assertNull("no goal list", Assets.goalScorers[0]);
        Phone.press(Phone.FIRE);
        byte[] league = Phone.record("lg");
        // team 0 after 20 team ids: wins, draws, scored (2 bytes), conceded (2 bytes)
        int[] row = {0, 0, 0, 0, 0, 3};
        for (int i = 0; i < 6; i++) {
            // With conceded in two bytes 0 and 3, the value 3 lies in the second byte.
            assertEquals(row[i], league[42 + i]);
        }
    }
}
