import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

/**
 * The competitions' rules through GameCanvas's own code: the table order, the fixtures, the
 * knockout bracket, promotion and relegation, and the top scorers.
 */
public class CompetitionRulesTest {

    /**
     * A method is found by name and argument count alone, and the first declared match is called.
     * Private ones are opened with setAccessible.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // The receiver is null because the called methods are static.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void result(int home, int away, int homeGoals, int awayGoals) throws Exception {
        // Teams go in shifted by 4, since each owns 16 shorts of teamStats; the goals are boxed as
        // shorts.
        call("recordResult", home << 4, away << 4, (short) homeGoals, (short) awayGoals);
    }

    @Test
    public void tableOrdersOnPointsThenGoalDifferenceThenGoals() throws Exception {
        // The table holds eight teams of 16 shorts each.
        short[] table = new short[8 << 4];
        byte[] order = new byte[8];
        Phone.set("teamStats", table);
        Phone.set("tableOrder", order);
        result(0, 1, 5, 0);
        result(2, 3, 1, 1);
        result(4, 5, 1, 0);
        result(0, 2, 0, 1);
        result(1, 4, 3, 3);
        result(6, 7, 2, 2);
        // Team 2 drew 1-1 with 3 and beat 0 1-0.
        assertArrayEquals("team 2's points, wins, draws, losses", new short[] {4, 1, 1, 0},
                Arrays.copyOfRange(table, 2 << 4, (2 << 4) + 4));
        call("buildOrder", 0, 8);
        // 4 and 2 have 4 points and +1, 4 has more goals; 0 has 3 points and +4; 6 and 7 tie on all
        // three and keep their order; 3 is level with 1 on points, with the better difference
        // and fewer goals.
        assertArrayEquals(new byte[] {4, 2, 0, 6, 7, 3, 1, 5}, order);
        Arrays.fill(order, (byte) 9);
        // Only places 4 to 7 are written, ranking teams 4 to 7 alone; the 9s show the untouched
        // places.
        call("buildOrder", 4, 8);
        assertArrayEquals("one group", new byte[] {9, 9, 9, 9, 4, 6, 7, 5}, order);
    }

    @Test
    public void fixturesMeetEveryOtherTeamOnceAndEveryTeamPlaysEachRound() throws Exception {
        // 2, 5 and 10 pairs are 4, 10 and 20 teams, each played over teams - 1 rounds.
        for (int pairs : new int[] {2, 5, 10}) {
            int teams = pairs << 1;
            boolean[][] met = new boolean[teams][teams];
            for (int round = 0; round < teams - 1; round++) {
                Phone.set("currentRound", round);
                // buildPairings reads currentRound; home and away alternate in the returned list.
                byte[] list = (byte[]) call("buildPairings", pairs);
                boolean[] plays = new boolean[teams];
                for (int p = 0; p < teams; p += 2) {
                    int home = list[p], away = list[p + 1];
                    assertFalse("twice in a round", plays[home] || plays[away]);
                    // With teams - 1 rounds and no repeats, every pair meets exactly once.
                    assertFalse("met before", met[home][away]);
                    plays[home] = plays[away] = met[home][away] = met[away][home] = true;
                }
            }
        }
    }

    @Test
    public void groupWinnersAndRunnersUpCrossIntoTheBracket() throws Exception {
        // Groups A to D of four in their final order; the player (team 0) is third in group A.
        byte[] groups = {2, 3, 0, 1, 5, 4, 6, 7, 9, 8, 10, 11, 12, 14, 13, 15};
        String[] names = new String[16];
        int[] values = new int[48];
        for (int t = 0; t < 16; t++) {
            names[t] = "T" + t;
            // Every third int holds a team's value, so the value can be followed when teams are
            // moved.
            values[t * 3] = 100 + t;
        }
        Phone.set("teamCount", 16);
        Phone.set("teamNames", names);
        Phone.set("entryValues", values);
        Phone.set("tableOrder", groups);
        // Third in group A, the player is out and the team count stays 16.
        assertFalse("out", (Boolean) call("startKnockoutStage"));
        assertEquals(16, CompetitionTest.get("teamCount"));
        // Group A now reads 2, 0, 3, 1, so the player is runner-up.
        groups[1] = 0;
        groups[2] = 3;
        assertTrue("second: through", (Boolean) call("startKnockoutStage"));
        // The top half A2-B1, C2-D1, the bottom half A1-B2, C1-D2: the player first, and the two
        // of a group meet again in the final at the earliest.
        assertArrayEquals(new String[] {"T0", "T5", "T8", "T12", "T2", "T4", "T9", "T14"},
                (String[]) Phone.get("teamNames"));
        // Place 1 now holds T5, and its value 105 moved with it.
        assertEquals(105, ((int[]) Phone.get("entryValues"))[3]);
        assertEquals(8, CompetitionTest.get("teamCount"));
        assertEquals("knockout ties go to extra time", 1, GameCanvas.options[12][0]);
    }

    @Test
    public void knockoutRoundAdvancesTheWinnersOfNeighbouringTies() throws Exception {
        CompetitionTest.toMainMenu();
        CompetitionTest.enter(98, 23, 91);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        CompetitionTest.toFixtures();
        byte[] ties = (byte[]) Phone.get("roundPairs");
        CompetitionTest.play(true);
        CompetitionTest.settle();
        // Two shorts a team: ties won, goals in the last one.
        short[] bracket = (short[]) Phone.get("teamStats");
        int[] winners = new int[8];
        for (int k = 0; k < 8; k++) {
            int a = ties[k << 1], b = ties[(k << 1) + 1];
            // Exactly one team of each tie has a tie won.
            assertEquals("one goes through", 1, bracket[a << 1] + bracket[b << 1]);
            winners[k] = bracket[a << 1] == 1 ? a : b;
            int loser = a + b - winners[k];
            assertTrue("on goals", bracket[(winners[k] << 1) + 1] >= bracket[(loser << 1) + 1]);
        }
        CompetitionTest.toFixtures();
        byte[] next = (byte[]) Phone.get("roundPairs");
        assertEquals(8, next.length);
        for (int k = 0; k < 8; k++) {
            // The winner of tie k takes place k, so the winners of ties 2j and 2j + 1 meet next.
            assertEquals(winners[k], next[k]);
        }
    }

    @Test
    public void promotionAndRelegationSwapTheRightTeams() throws Exception {
        CompetitionTest.toMainMenu();
        CompetitionTest.enter(275, 208, 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // Nine rounds are a single round robin of ten teams.
        for (int round = 0; round < 9; round++) {
            CompetitionTest.toFixtures();
            CompetitionTest.play(true);
            CompetitionTest.settle();
        }
        // Final orders to try on the saved season's end, resumed for each: the division (1 the
        // upper) and the two teams on its promotion (first two) or relegation (last two) places;
        // the others follow from the highest index, so the player never wins the upper division.
        int[][] cases = {{0, 0, 3}, {0, 4, 7}, {1, 5, 0}, {1, 2, 6}};
        for (int[] c : cases) {
            // After the first case the season's end is reached again by resuming the saved
            // competition.
            if (Phone.state() != 51) {
                Phone.press(Phone.RIGHT_SOFT);
                Phone.choose(275);
                Phone.press(Phone.FIRE);
            }
            assertEquals("season's end", 51, Phone.state());
            byte[] order = (byte[]) Phone.get("tableOrder");
            // Upper-division cases write the last two places, 8 and 9; otherwise the first two.
            int place = c[0] == 1 ? 8 : 0;
            order[place] = (byte) c[1];
            order[place + 1] = (byte) c[2];
            // The other eight places are filled from team 9 down, stepping over the two written
            // places.
            for (int t = 9, p = 0; t >= 0; t--) {
                if (t != c[1] && t != c[2]) {
                    p += p == place ? 2 : 0;
                    order[p++] = (byte) t;
                }
            }
            Phone.set("upperDivision", c[0] == 1);
            int[] teams = ((int[]) Phone.get("entryValues")).clone();
            int[] others = ((int[]) Phone.get("otherDivision")).clone();
            Phone.choose(215);
            assertEquals("next season", 31, Phone.state());
            boolean player = c[1] == 0 || c[2] == 0;
            // The player changes division only when he is one of the two moved teams.
            assertEquals("the player's division", c[0] == 1 ^ player, Phone.get("upperDivision"));
            int[] now = (int[]) Phone.get("entryValues");
            int[] nowOthers = (int[]) Phone.get("otherDivision");
            for (int t = 0; t < 10; t++) {
                // When the player moves, his whole division changes around him, so every team but
                // the two chosen shows as swapped.
                boolean moves = player ^ (t == c[1] || t == c[2]);
                // Values sit every third int in entryValues and one int a team in otherDivision.
                assertEquals(Arrays.toString(c) + " team " + t, moves ? others[t] : teams[t * 3], now[t * 3]);
                assertEquals(moves ? teams[t * 3] : others[t], nowOthers[t]);
            }
        }
    }

    @Test
    public void topScorersListFewerThanFiveScorers() throws Exception {
        CompetitionTest.toMainMenu();
        CompetitionTest.enter(275, 208, 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        CompetitionTest.toFixtures();
        CompetitionTest.play(true);
        CompetitionTest.settle();
        // A round with few goals (a 1-0 and 0-0 draws) leaves fewer than five scorers.
        Phone.set("playerRecords", Arrays.copyOf((int[]) Phone.get("playerRecords"), 3));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.choose(250);
        assertEquals("top scorers", 26, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back at the hub", 25, Phone.state());
    }
}
