/*
 * Drives one shared MicroEmulator instance from the tests. The first call to start builds the
 * emulator and keeps it in a static field. Every call to start then relaunches the MIDlet and
 * waits for a new GameMidlet.canvas that the display shows. A frame is one paint of the current
 * displayable into a 240x320 off-screen image, and key presses are wrapped in such frames. The
 * query helpers read GameCanvas static fields by reflection, so start must run before any of them.
 */
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: GameMidlet in a headless MicroEmulator with its record stores in
 * memory. The tests paint the frames themselves, one paint a frame, and press the phone's keys
 * between them.
 */
final class Phone {

    // Key codes of the emulated phone.
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Last URL the game passed to platformRequest, kept for the tests to inspect; the context
     * opens nothing.
     */
    static String requested;
    private static Common emulator;
    private static Graphics screen;

    static void start() throws Exception {
        // Built only once; later calls relaunch the MIDlet on this same emulator, and
        // StartupTest's second start relies on what the first run saved.
        if (emulator == null) {
            EmulatorContext context = new EmulatorContext() {
                // Repaints are left to the test, which paints one frame at a time.
                private final DisplayComponent component = new DisplayComponent() {
                    public void addDisplayRepaintListener(DisplayRepaintListener listener) {}
                    public void removeDisplayRepaintListener(DisplayRepaintListener listener) {}
                    public MutableImage getDisplayImage() { return null; }
                    public void repaintRequest(int x, int y, int width, int height) {}
                };
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay display = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return component; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Resources load through the running MIDlet's class, so a name such as "/v"
                // resolves from the classpath root.
                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
                public boolean platformRequest(String url) {
                    requested = url;
                    return false;
                }
            };
            emulator = new Common(context);
            List params = new ArrayList();
            // The system application class loader keeps the game in the tests' own loader, so the
            // GameCanvas fields read by reflection are the ones the running game uses.
            String[] args = {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                    "--propertiesjad", "src/main/jad/football.jad", "GameMidlet"};
            for (int i = 0; i < args.length; i++) {
                params.add(args[i]);
            }
            emulator.initParams(params, new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        // The previous run's canvas, so the wait below can tell when the relaunch has made a new
        // one.
        GameCanvas old = GameMidlet.canvas;
        emulator.initMIDlet(true);
        // Waits at most 200 x 10 ms, about two seconds; if no new current canvas appears, the loop
        // just ends and the caller goes on.
        for (int i = 0; i < 200 && (GameMidlet.canvas == old || display().getCurrent() != GameMidlet.canvas); i++) {
            Thread.sleep(10);
        }
        // Matches the 240x320 device passed to initParams.
        screen = Image.createImage(240, 320).getGraphics();
        frames(2);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Each frame is one synchronous paint of whatever is current; a count of zero or less paints
     * nothing.
     */
    static void frames(int count) {
        while (count-- > 0) {
            display().paint(screen);
        }
    }

    /**
     * Two frames after the press and two after the release, so press(FIRE) makes four paints in
     * all.
     */
    static void press(int key) {
        GameMidlet.canvas.keyPressed(key);
        frames(2);
        GameMidlet.canvas.keyReleased(key);
        frames(2);
    }

    // Presses a key until the game reaches the state, at most tries times.
    static void pressUntil(int key, int state, int tries) {
        // The state is checked before each press, so nothing is pressed if the game is already
        // there or tries is 0.
        while (state() != state && tries-- > 0) {
            press(key);
        }
    }

    // Starts the MIDlet and goes through the disclaimer and the start-up questions.
    static void toMainMenu() throws Exception {
        start();
        press(LEFT_SOFT);
        // Stops at state 5, the main menu, or after 12 FIRE presses.
        for (int i = 0; i < 12 && state() != 5; i++) {
            press(FIRE);
        }
    }

    // Moves the cursor down to the menu entry with this label.
    static void select(int label) {
        // Gives up after 30 DOWN presses and leaves the cursor wherever they put it.
        for (int i = 0; i < 30 && label() != label; i++) {
            press(DOWN);
        }
    }

    // Moves the cursor down to the menu entry with this label and selects it.
    static void choose(int label) {
        select(label);
        press(FIRE);
    }

    static int label() {
        int[] list = (int[]) get("activeList");
        // activeList holds three ints per entry with the label first, so entry 2's label is at
        // index 6; -1 when no list is set.
        return list == null ? -1 : list[((Number) get("selectedIndex")).intValue() * 3];
    }

    // Runs frames until the state is reached, at most count frames.
    static void runUntil(int state, int count) {
        while (state() != state && count-- > 0) {
            frames(1);
        }
    }

    static int state() {
        return ((Number) get("currentState")).intValue();
    }

    /**
     * Only static fields work, because the receiver is null. Any reflection failure is rethrown
     * unchecked, so callers need not declare it.
     */
    static Object get(String field) {
        try {
            Field f = GameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The value must suit the field's type, for example a boxed Integer for an int field, or the
     * wrapped exception is thrown.
     */
    static void set(String field, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the store without creating it, so a missing store throws. Returns record 1 and closes
     * the store even if reading fails.
     */
    static byte[] record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }
}
