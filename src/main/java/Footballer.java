/**
 * One of the 22 players on the pitch (Assets.footballers): 0-10 the home side, 11-21 the away side,
 * each by his place in the line-up (role 0 the keeper). He plays for the squad Unit that holds his
 * slot; a substitution binds the Footballer to the new Unit.
 */
public final class Footballer {

    // Pace as a 16.16 factor: 1.0 in a match, a half for training's sparring side.
    public int scale = 65536;
    int index;
    int side;
    int role;
    Unit unit;
    // Position in pixels << 8, and the facing, -1..1 on each axis (never both 0).
    int x;
    int y;
    int fx;
    int fy;
    // Frames before he may touch the ball again (after a kick or a lost tackle).
    int wait;
    // Frames he has kept the ball.
    int hold;
    boolean onPitch;

    // Loading step 16 calls this with "/v" open: it reads nothing, it only sets the player up.
    public final void load(int i) {
        index = i;
        side = i / 11;
        role = i % 11;
        scale = 65536;
        onPitch = true;
        wait = hold = 0;
        fx = 0;
        // Home attacks toward y 0 and so faces up (-1); away faces down.
        fy = side == 0 ? -1 : 1;
        x = (Assets.W / 2) << 8;
        y = (Assets.L / 2) << 8;
    }

    // Pixels << 8 a frame: about 1.5 to 2.2 pixels, less when tired; the computer side is
    // scaled by the difficulty.
    final int pace() {
        // Without a Unit a rating of 8 is used: 380 + 8 * 12 = 476, about 1.86 pixels a frame.
        int p = 380 + (unit == null ? 8 : unit.rating) * 12;
        p = p * (scale >> 8) >> 8;
        if (unit != null) {
            // Full stamina gives 65536 >> 10 = 64, so 256/256; at 16384 it gives 208/256, about 81
            // percent.
            p = p * (192 + (unit.stamina >> 10)) >> 8;
        }
        return side == 1 ? p * MatchAi.pace >> 8 : p;
    }

    // Runs toward (tx, ty) by at most speed; true when he moved.
    final boolean moveTo(int tx, int ty, int speed) {
        int dx = tx - x, dy = ty - y;
        int d = Assets.dist(dx, dy);
        // Within a quarter pixel he counts as arrived, which also keeps d above 0 for the
        // divisions below.
        if (d < 64) {
            return false;
        }
        if (d <= speed) {
            x = tx;
            y = ty;
        } else {
            x += dx * speed / d;
            y += dy * speed / d;
        }
        // The facing follows the run; a mostly straight run faces straight.
        fx = Math.abs(dx) * 2 > Math.abs(dy) ? (dx > 0 ? 1 : -1) : 0;
        fy = Math.abs(dy) * 2 > Math.abs(dx) ? (dy > 0 ? 1 : -1) : 0;
        tire();
        return true;
    }

    // One step in a key direction (dx, dy each -1..1), diagonals scaled by 1/sqrt(2).
    final void step(int dx, int dy, int speed) {
        if (dx != 0 && dy != 0) {
            // 181/256 is about 0.707, so a diagonal step covers the same distance as a straight
            // one.
            speed = speed * 181 >> 8;
        }
        x += dx * speed;
        y += dy * speed;
        fx = dx;
        fy = dy;
        tire();
    }

    private final void tire() {
        // He may stand at most 12 pixels beyond any edge of the pitch.
        x = Math.max(-12 << 8, Math.min((Assets.W + 12) << 8, x));
        y = Math.max(-12 << 8, Math.min((Assets.L + 12) << 8, y));
        // Draining stops once stamina is at or below 16384, a quarter.
        if (unit != null && unit.stamina > 16384) {
            unit.stamina -= Assets.drain;
        }
    }
}
