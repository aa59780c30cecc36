/**
 * The kits' drawing colours. While loading, GameCanvas copies the first three RGB entries of each
 * side's kit palette into colors (home 0-8, away 9-17); the next loading step builds a KitPalette,
 * which derives from them what the stand-in renderer draws beyond Assets.kitColors: each side's
 * outline (the palette's first entry) and keeper shirt (its third entry).
 */
public final class KitPalette {

    public static final byte[] colors = new byte[18];
    static final int[] outline = new int[2];
    static final int[] keeper = new int[2];

    public KitPalette() {
        for (int side = 0; side < 2; side++) {
            outline[side] = rgb(side * 9);
            // Each side has nine bytes; its third RGB entry starts at byte 6.
            int shirt = rgb(side * 9 + 6);
            // A keeper must stand out from both outfield shirts; on a clash he wears yellow or green.
            if (near(shirt, Assets.kitColors[0]) || near(shirt, Assets.kitColors[2])) {
                shirt = side == 0 ? 0xE8E020 : 0x30C040;
            }
            keeper[side] = shirt;
        }
    }

    private static final int rgb(int i) {
        return (colors[i] & 0xFF) << 16 | (colors[i + 1] & 0xFF) << 8 | colors[i + 2] & 0xFF;
    }

    private static final boolean near(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF));
        }
        // This is the sum of the three channel differences, so 0x102030 against 0x203040 gives 48,
        // which counts as near.
        return d < 120;
    }
}
