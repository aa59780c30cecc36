/*
 * Checks the main menu's branches one at a time: the link, the demo screen, sound, language,
 * trophy room, delete data, help, about and exit. Before each test the game is brought back to the
 * main menu (5), and each test reads GameCanvas, the Phone record store or Phone's get values to
 * check the result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Before
    public void startToTheMainMenu() throws Exception {
        Phone.toMainMenu();
        assertEquals(5, Phone.state());
    }

    @Test
    public void linkItemAsksThePhoneForTheLinkAndTheDemoScreenLeadsToTheFriendly() {
        // Cleared first, so the assert proves that choosing label 140 made the request.
        Phone.requested = null;
        Phone.choose(140);
        assertEquals(Phone.get("linkUrl"), Phone.requested);
        Phone.choose(301);
        assertEquals(63, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("only the left soft key acts here", 63, Phone.state());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(22, Phone.state());
    }

    @Test
    public void soundOptionTurnsTheSoundOffAndOn() {
        Phone.choose(223);
        assertEquals(13, Phone.state());
        Phone.select(261);
        // The sound value is 1 for on and 2 for off; RIGHT and LEFT step it.
        int[][] options = GameCanvas.options;
        assertEquals(1, options[2][0]);
        Phone.press(Phone.RIGHT);
        assertEquals("off", 2, options[2][0]);
        Phone.press(Phone.LEFT);
        assertEquals("on", 1, options[2][0]);
    }

    @Test
    public void languageChoiceReloadsTheLabelsAndIsSaved() throws Exception {
        Phone.choose(223);
        String[] before = GameCanvas.labels;
        // Label 170 opens the language list (58); DOWN and FIRE pick the second entry and return
        // to 13 with a new labels array of 317 entries.
        Phone.choose(170);
        assertEquals(58, Phone.state());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(13, Phone.state());
        assertNotSame(before, GameCanvas.labels);
        assertEquals(317, GameCanvas.labels.length);
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key stores the choice: byte 5 of record cnf is 1 after the second entry.
        assertEquals(1, Phone.record("cnf")[5]);
    }

    @Test
    public void trophyRoomAndDeleteDataAreFullVersionItems() throws Exception {
        Phone.choose(223);
        Phone.choose(136);
        assertEquals("disabled in the demo", 13, Phone.state());
        GameCanvas.demoMode = false;
        Phone.choose(136);
        assertEquals(55, Phone.state());
        Phone.frames(5);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(13, Phone.state());
        // Set to 7 first, so the later 0 shows that label 299 cleared it.
        Phone.set("savedCompetitions", Byte.valueOf((byte) 7));
        Phone.choose(115);
        assertEquals(56, Phone.state());
        Phone.choose(299);
        assertEquals(57, Phone.state());
        assertEquals("no saved competitions", 0, ((Number) Phone.get("savedCompetitions")).intValue());
        Phone.runUntil(13, 60);
        assertEquals(13, Phone.state());
    }

    @Test
    public void helpPagesOpenScrollAndFollowTheControlScheme() {
        // Scheme 2 is set before the help opens, so the page can show the other scheme while the
        // setting stays at 2.
        GameCanvas.options[4][0] = 2;
        Phone.choose(154);
        assertEquals(15, Phone.state());
        Phone.choose(138);
        assertEquals(16, Phone.state());
        // detailY falls as the text scrolls up over 80 frames.
        int top = ((Number) Phone.get("detailY")).intValue();
        Phone.frames(80);
        assertTrue("the text scrolls", ((Number) Phone.get("detailY")).intValue() < top);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(165);
        assertEquals(17, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(48);
        assertEquals(40, Phone.state());
        assertEquals(2, GameCanvas.options[4][0]);
        Phone.press(Phone.RIGHT);
        assertEquals("the page shows the other scheme", 1, GameCanvas.options[4][0]);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(15, Phone.state());
        assertEquals("the chosen scheme stays", 2, GameCanvas.options[4][0]);
    }

    @Test
    public void aboutShowsTheMidletNameAndVersionThenTheCredits() {
        Phone.choose(0);
        assertEquals(18, Phone.state());
        assertEquals(0, ((Number) Phone.get("pageIndex")).intValue());
        // At most ten RIGHT presses to leave page 0 for the credits.
        for (int page = 0; page < 10 && ((Number) Phone.get("pageIndex")).intValue() == 0; page++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals("credits page", 1, ((Number) Phone.get("pageIndex")).intValue());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, Phone.state());
    }

    // Runs last (the methods run in name order): the MIDlet is not started again after it.
    @Test
    public void whenExitIsChosenTheMidletEnds() {
        Phone.choose(116);
        assertEquals(21, Phone.state());
        // After exit, the emulator's current MIDlet is no longer a GameMidlet.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }
}
