import java.util.Random;

/**
 * The game's one random source.
 */
public final class BitReader {

    /**
     * One instance serves the whole game, so seeding this field repeats every match.
     */
    private static final Random random = new Random();

    // A value from 0 to n - 1; 0 when n is not positive.
    public static final int nextInt(int n) {
        return n > 0 ? random.nextInt(n) : 0;
    }
}
