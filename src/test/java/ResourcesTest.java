import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class ResourcesTest {

    // A resource shorter than its last read would make readBytes spin: the timeout catches it.
    @Test(timeout = 20000)
    public void everyFileReadsThroughTheGamesOwnLoaders() throws Exception {
        Phone.start();
        String[] files = {"/i", "/j", "/k", "/l", "/m", "/n", "/o", "/p", "/q", "/r", "/v"};
        int[] ends = {74465, 1563, 18127, 29512, 1978, 7365, 23037, 27962, 17244, 808, 19571};
        for (int i = 0; i < files.length; i++) {
            GameCanvas.openResource(files[i]);
            // Reads the last byte of each file; the ends are the sizes MakeResources gives them.
            GameCanvas.readBytes(ends[i] - 1, 1);
            GameCanvas.closeStream();
        }
        Method strings = GameCanvas.class.getDeclaredMethod("loadStrings", char.class, int.class);
        strings.setAccessible(true);
        for (char c = '0'; c <= '4'; c++) {
            // Each of the five language files holds 317 labels.
            assertEquals(317, ((String[]) strings.invoke(null, c, 317)).length);
        }
        assertNotNull(strings.invoke(null, 'x', 12));
        assertNotNull(strings.invoke(null, 'y', 34));

        // The kit sheet of the match: a PNG, then palette-patched copies whose CRC is rewritten.
        GameCanvas.openResource("/v");
        // The offsets match the kit sheet and the 12-byte, four-colour table that writeV puts in
        // "/v".
        assertNotNull(GameCanvas.buildImage(1622, 5315));
        GameCanvas.loadArchive(6937, 12);
        assertNotNull(GameCanvas.copyImage(44, 0, 6));
        assertNotNull(GameCanvas.copyImage(44, 6, 6));
        GameCanvas.releaseData();
    }
}
