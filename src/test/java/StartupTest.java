/*
 * Runs the start-up flow twice on one emulator. The first launch goes from state 64 through
 * language, controls and sound questions to title and main menu, leaving a 20-byte "cnf" record.
 * The second launch then skips straight to the sound question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {

    @Test
    public void firstStartAsksTheQuestionsThenASecondStartSkipsLanguageAndControls() throws Exception {
        Phone.start();
        assertEquals(64, Phone.state());
        Phone.press(Phone.LEFT_SOFT);
        Phone.runUntil(0, 20);
        assertEquals("language question", 0, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("controls question", 2, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("sound question", 1, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("title", 4, Phone.state());
        Phone.press(Phone.FIRE);
        assertEquals("main menu", 5, Phone.state());
        assertEquals(20, Phone.record("cnf").length);

        Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        Phone.runUntil(1, 20);
        assertEquals("straight to the sound question", 1, Phone.state());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(5, Phone.state());
    }
}
