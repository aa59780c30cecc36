/**
 * The decisions of the computer-controlled players: every footballer but the one the user steers.
 * Each frame a player carries the ball (dribbles, passes or shoots), keeps goal, chases the ball
 * (the nearest outfield player of his side) or takes up his formation place, which shifts with the
 * ball. The difficulty (level 1-4) scales the computer side's pace, tackling, shooting, keeping
 * and penalty guessing.
 */
public final class MatchAi {

    static int level = 2;
    // The computer side's pace, a fraction of 256.
    static int pace = 240;

    // Reads the difficulty; initRules calls it again when the rules change.
    public static final void init() {
        level = Math.max(1, Math.min(4, GameCanvas.options[1][0]));
        // Level 1 gives 224/256 and level 4 gives 272/256, faster than full pace.
        pace = 208 + level * 16;
    }

    static final void update() {
        Footballer owner = Assets.owner, taker = Assets.taker;
        // The user is skipped, so the home chaser is someone else and the user chases on his own.
        Footballer chaser0 = nearest(0, Assets.ballX, Assets.ballY, Assets.user);
        Footballer chaser1 = nearest(1, Assets.ballX, Assets.ballY, null);
        for (int i = 0; i < 22; i++) {
            Footballer f = Assets.footballers[i];
            if (!f.onPitch || f == Assets.user) {
                continue;
            }
            int p = f.pace();
            if (f == taker) {
                f.moveTo(Assets.ballX, Assets.ballY, p);
            } else if (f == owner) {
                carry(f, p);
            } else if (f == Assets.passTarget) {
                f.moveTo(Assets.ballX + Assets.ballVX * 4, Assets.ballY + Assets.ballVY * 4, p);
            } else if (f.role == 0) {
                keep(f, p);
            } else if (taker == null && (f == chaser0 || f == chaser1) && (owner == null || owner.side != f.side)) {
                // Run at where the ball will be in a few frames, and tackle its carrier.
                f.moveTo(Assets.ballX + Assets.ballVX * 6, Assets.ballY + Assets.ballVY * 6, p);
                // He tackles only within 10 pixels, when his wait is over, and on a 1-in-8 chance
                // each frame.
                if (owner != null && f.wait == 0 && Assets.dist(owner.x - f.x, owner.y - f.y) < 10 << 8
                        && BitReader.nextInt(8) == 0) {
                    Assets.tackle(f);
                }
            } else {
                int tx = placeX(f), ty = placeY(f);
                // At the other side's restart, stay 32 pixels from the ball.
                if (taker != null && taker.side != f.side) {
                    int dx = tx - Assets.ballX, dy = ty - Assets.ballY, d = Assets.dist(dx, dy);
                    if (d < 32 << 8) {
                        // Flooring d at one pixel keeps the divisor at least 1. The place is then
                        // pushed out along its line from the ball to 32 pixels.
                        d = Math.max(d, 256);
                        tx = Assets.ballX + dx * 32 / (d >> 8);
                        ty = Assets.ballY + dy * 32 / (d >> 8);
                    }
                }
                // Taking up position uses three-quarters pace.
                f.moveTo(tx, ty, p * 3 >> 2);
            }
        }
    }

    // The ball carrier: the keeper clears after a moment; others shoot in range, pass under
    // pressure (or now and then), else dribble at goal, away from the nearest opponent.
    private static final void carry(Footballer f, int p) {
        int dir = f.side == 0 ? -1 : 1;
        if (f.role == 0) {
            // After 24 frames the keeper passes, and he clears when no pass is made.
            if (f.hold > 24 && !Assets.pass(f, 0, dir, 0)) {
                Assets.clear(f, 0, dir);
            }
            return;
        }
        int gx = (Assets.W / 2) << 8, gy = (f.side == 0 ? 0 : Assets.L) << 8;
        int toGoal = Assets.dist(gx - f.x, gy - f.y) >> 8;
        // He always shoots inside 60 pixels; from 60 to 109 he shoots on a 1-in-12 chance each
        // frame.
        if (toGoal < 110 && (toGoal < 60 || BitReader.nextInt(12) == 0)) {
            Assets.shoot(f, BitReader.nextInt(3) - 1);
            return;
        }
        Footballer rival = nearest(1 - f.side, f.x, f.y, null);
        // 1 << 20 stands for "no rival" and lies beyond every range tested below.
        int near = rival == null ? 1 << 20 : Assets.dist(rival.x - f.x, rival.y - f.y) >> 8;
        // Within 20 pixels of a rival the chance each frame is 1 in (6 - level): 1 in 5 at level
        // 1, 1 in 2 at level 4. Otherwise it is 1 in 90.
        if (f.hold > 10 && (near < 20 && BitReader.nextInt(6 - level) == 0 || BitReader.nextInt(90) == 0)
                && Assets.pass(f, 0, dir, 0)) {
            return;
        }
        // The target is halfway across from his x to the goal's centre.
        int tx = gx + ((f.x - gx) >> 1);
        if (near < 24) {
            // rival is never null here, since without one near is 1 << 20.
            tx += f.x > rival.x ? 24 << 8 : -24 << 8;
        }
        f.moveTo(tx, gy, p * 7 >> 3);
    }

    // The keeper keeps to his line, following the ball (or where a shot will cross the line), and
    // comes out for a slow loose ball in his box.
    private static final void keep(Footballer f, int p) {
        int half = Assets.W / 2;
        int line = f.side == 0 ? Assets.L - 6 : 6;
        int bx = Assets.ballX >> 8, by = Assets.ballY >> 8;
        int vx = Assets.ballVX, vy = Assets.ballVY;
        // He comes out only for a loose ball with no restart, inside his box, moving under 3
        // pixels a frame.
        if (Assets.owner == null && Assets.taker == null && Assets.depth(f.side, by) < Assets.BOX_DEPTH
                && Math.abs(bx - half) < Assets.BOX_HALF && Assets.dist(vx, vy) < 3 << 8) {
            f.moveTo(Assets.ballX, Assets.ballY, p);
            return;
        }
        int tx = half + (bx - half) / 4;
        // A ball moving toward his line: he goes to where it will cross it. vy is never 0 in the
        // division.
        if (vy != 0 && (vy > 0) == (f.side == 0) && Assets.owner == null) {
            // The << 8 factors cancel in vx / vy. A ball at x 100, 20 pixels off the line, with vx
            // 256 and vy 512, gives 110.
            tx = bx + vx * (line - by) / vy;
        }
        // He stays 4 pixels inside each post.
        tx = Math.max(half - Assets.GOAL_HALF + 4, Math.min(half + Assets.GOAL_HALF - 4, tx));
        f.moveTo(tx << 8, line << 8, p);
    }

    // The formation place, in pixels << 8: the kick-off place, which in play is pushed up by 4/10
    // of the ball's depth (30 pixels more when his side has the ball) and drawn a little toward
    // the ball's side.
    static final int placeX(Footballer f) {
        // The shift is 3/10 of the ball's offset from the centre, so a ball 40 pixels right gives
        // 12. There is no shift at kick-off.
        int across = Assets.across(f), shift = Assets.kickingOff ? 0 : ((Assets.ballX >> 8) - Assets.W / 2) * 3 / 10;
        return (Assets.W / 2 + (f.side == 0 ? across : -across) + shift) << 8;
    }

    static final int placeY(Footballer f) {
        int d = Assets.kickoffDepth(f);
        if (!Assets.kickingOff) {
            // A ball depth of 100 pixels adds 40.
            d += Assets.depth(f.side, Assets.ballY >> 8) * 4 / 10;
        }
        if (Assets.owner != null && Assets.owner.side == f.side) {
            d += 30;
        }
        // The place is kept 8 pixels inside both goal lines.
        return Assets.toY(f.side, Math.max(8, Math.min(Assets.L - 8, d))) << 8;
    }

    // The outfield player of a side nearest (x, y), other than skip.
    static final Footballer nearest(int side, int x, int y, Footballer skip) {
        Footballer best = null;
        int bestD = Integer.MAX_VALUE;
        // The loop starts at 1 to skip role 0, the keeper.
        for (int i = side * 11 + 1; i < side * 11 + 11; i++) {
            Footballer f = Assets.footballers[i];
            int d;
            if (f.onPitch && f != skip && (d = Assets.dist(f.x - x, f.y - y)) < bestD) {
                bestD = d;
                best = f;
            }
        }
        return best;
    }

    // The computer keeper's dive at a penalty: the right way more often on harder levels.
    static final int dive(int aim) {
        // He guesses right 30 percent of the time at level 1 and 60 percent at level 4. Otherwise
        // he dives a random -1..1, which may still be right.
        return BitReader.nextInt(100) < 20 + level * 10 ? aim : BitReader.nextInt(3) - 1;
    }

    // Percent chance that a tackle by this side wins the ball, or that its keeper holds a shot.
    static final int tackleChance(int side) {
        // Level 1 gives 44 for side 0 and 30 for side 1; level 4 gives 26 and 54.
        return side == 0 ? 50 - level * 6 : 22 + level * 8;
    }

    static final int saveChance(int side) {
        // Level 1 gives 64 for side 0 and 45 for side 1; level 4 gives 46 and 75.
        return side == 0 ? 70 - level * 6 : 35 + level * 10;
    }
}
