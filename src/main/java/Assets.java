import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The match engine: the loading steps, the rules and clock, the ball, the user's control, the
 * results the result screens and competitions read, and the drawing.
 *
 * The drawing is a plain stand-in renderer with Graphics primitives (a top-down pitch, players as
 * small discs in the kit colours); the game's own sprite renderer is not rebuilt, so the sprite
 * strips GameCanvas loads into playerImages, keeperImages and kitImages are not drawn. The rules
 * play for real: clock, goals, restarts, extra time, penalties and the results.
 *
 * World positions are pixels << 8 on a W x L pitch seen from above; home (the user) defends the
 * bottom goal (y = L) and attacks the top one (y = 0). A match runs the chosen minutes of real
 * time (18 frames a second) for its 90 minutes.
 */
public final class Assets {

    static final int W = 320;
    static final int L = 480;
    static final int GOAL_HALF = 28;
    static final int BOX_HALF = 88;
    static final int BOX_DEPTH = 72;
    static final int SPOT = 48;
    static final int MAX_GOALS = 40;
    // stage: in play (kick-offs and restarts included), goal cutscene, shoot-out, stopped.
    static final int PLAY = 0, GOAL = 3, SHOOTOUT = 13, OVER = 15;
    // stats rows (two ints each, home then away), in the order of the statistics screen.
    static final int POSSESSION = 0, SHOTS = 2, ON_TARGET = 4, CORNERS = 6, TACKLES = 8, PASSES = 10;
    // Label ids the engine shows (their texts come with the language files): the interval
    // titles, the interval's "continue" row and the six statistics rows.
    static final int LABEL_HALF_TIME = 203, LABEL_FULL_TIME = 204, LABEL_CONTINUE = 247;
    static final int[] STAT_LABELS = {285, 286, 287, 288, 289, 302};
    static final int[] PERIOD_START = {0, 45, 90, 105};
    // A 4-4-2 (formation x along the pitch -47..47, y across -27..27), for want of the tables.
    private static final int[] DEFAULT_SHAPE = {-42, 0, -30, -20, -32, -7, -32, 7, -30, 20, -8, -20, -10, -7,
            -10, 7, -8, 20, 14, -6, 14, 6};

    // ---- read and set by GameCanvas and GameMidlet ----
    public static boolean paused;
    // The goal cutscene: state 60 hands over to 61, which calls draw() alone until it ends.
    public static boolean inCutscene;
    // The canvas was hidden in the cutscene or the loading: play stops in the pause menu.
    public static boolean cutscenePaused;
    public static boolean loadingPaused;
    // Set for the goal cutscene: no sound starts (GameMidlet.playSound) and the intro timer holds.
    public static boolean muted;
    // PLAY, GOAL, SHOOTOUT or OVER; goalBits 4 (home) or 8 (away) names the goal being celebrated.
    public static int stage = OVER;
    public static int goalBits;
    // Controls (options[4] 1): fire shoots in range, else passes, and the player nearest the ball is
    // taken over by itself; otherwise fire passes, 0 or # shoots and 0 switches player.
    public static boolean autoControls;
    // The radar (options[5] 1).
    public static boolean showRadar;
    // Sprite data GameCanvas loads for the game's own renderer.
    public static byte[] keeperFrames;
    public static byte[] playerFrames;
    public static byte[][] kitFrames;
    public static Image[] playerImages;
    public static Image[] keeperImages;
    public static Image[] kitImages;
    public static Image skinImage;
    public static Image iconStrip;
    // The card drawIntro shows in its mode 1; the stand-in has none.
    public static Image titleImage;
    // Shirt and shorts: home [0], [1], away [2], [3] (loading step 14 sets them).
    public static final int[] kitColors = {0xC01818, 0xFFFFFF, 0x1838C0, 0xFFFFFF};
    // Offsets and lengths of the four skin palettes in "/q".
    public static final int[][] skinResources = {{935, 750}, {1685, 750}, {2435, 750}, {3185, 750}};
    // The result, [0] the player (home), [1] the opponent: goals, extra time included.
    public static final int[] score = new int[2];
    public static final int[] scores = new int[2];
    // The result screens' header: [0], [1] the goals. headerCount 4: a shoot-out decided within five
    // kicks each, its goals in [2], [3]; headerCount 5: one that went to sudden death, the first five
    // kicks in [2], [3] and the rest in [4], [5]; headerCount 3: extra time, no shoot-out; else 2.
    public static final int[] headerScores = new int[6];
    public static int headerCount = 2;
    // bit 0 the player lost, bit 1 a draw
    public static int resultFlags;
    // The goal list, in order: who put the ball in (a player of the other side for an own goal),
    // two bytes a goal in goalData (the minute, 0x80 in added time; the side that scored), and
    // the goals per side. creditedScorers holds per goal the player of the scoring side that the
    // competitions' top-scorer table counts: the scorer, or for an own goal the last of the
    // scoring side to play the ball.
    public static final Unit[] goalScorers = new Unit[MAX_GOALS + 1];
    public static final byte[] goalData = new byte[MAX_GOALS * 2];
    public static final int[] sideCounts = new int[2];
    public static final Unit[] creditedScorers = new Unit[MAX_GOALS];
    // The statistics screen: six rows of home value, away value, label id.
    public static final int[] statRows = new int[18];
    // The live score while a match runs, else null (the line-up then swaps instead of pairing).
    public static int[] teamScores;
    public static final Footballer[] footballers = new Footballer[22];

    // ---- the match ----
    static int ballX, ballY, ballVX, ballVY;
    static Footballer owner;
    static Footballer lastTouch;
    static Footballer passTarget;
    static Footballer user;
    // At a kick-off or restart: who takes it, when (waitTimer counts down), and whether it is a
    // kick-off (everyone holds his kick-off place).
    static Footballer taker;
    static int waitTimer;
    static boolean kickingOff;
    // The last player of each side to play the ball.
    private static final Footballer[] lastKicker = new Footballer[2];
    // One keeper's try per shot.
    private static boolean saveTried;
    private static int camX, camY;
    private static int period, tick, periodFrames, addedSecs;
    private static int firstKickoff, nextKickoff, cutTimer;
    static int drain = 4;
    private static boolean training, shootoutOnly, extraTime, shootoutPlayed;
    private static final int[] goals = new int[2];
    private static final int[] stats = new int[12];
    // Formation places per side: x along, y across, for the 11 roles.
    private static final int[][] shape = new int[2][22];
    // The shoot-out: kicks taken and scored per side, those scored after five kicks each, the
    // side to kick, the kicker and keeper, the kick's progress and the keeper's dive.
    private static final int[] kicks = new int[2];
    private static final int[] pens = new int[2];
    private static final int[] pensLate = new int[2];
    private static int shootSide, kickState, dive;
    private static boolean saved, scoredKick;
    private static Footballer kicker, keeper;

    static {
        for (int i = 0; i < 22; i++) {
            (footballers[i] = new Footballer()).load(i);
        }
    }

    // ---- loading (state 6, one step a frame) ----

    public static final void initEngine() {
        paused = inCutscene = cutscenePaused = muted = false;
        stage = OVER;
        goalBits = 0;
        teamScores = goals;
    }

    // The 32 squad players for this match: their side, full stamina, nobody off yet; keepMarks
    // keeps the line-up's pending substitutions, else they are dropped.
    public static final void initPlayers(boolean keepMarks) {
        for (int i = 0; i < 32; i++) {
            Unit u = GameCanvas.squads[i];
            u.side = i >> 4;
            u.stamina = 65536;
            u.locked = false;
        }
        if (!keepMarks) {
            dropMarks();
            GameCanvas.pairCount = 0;
        }
    }

    // Substitutions the line-up recorded but that were never made are forgotten, so that their
    // marks (state 1 and 2) are not taken for the competitions' player statuses.
    private static final void dropMarks() {
        for (int i = 0; i < 16; i++) {
            Unit u = GameCanvas.squads[i];
            if (u.partner != null) {
                u.partner = null;
                u.state = 0;
            }
        }
    }

    // The teams' formations.
    public static final void initTeams() {
        System.arraycopy(DEFAULT_SHAPE, 0, shape[0], 0, 22);
        System.arraycopy(DEFAULT_SHAPE, 0, shape[1], 0, 22);
        readShapes();
    }

    public static final void initBall() {
        ballX = (W / 2) << 8;
        ballY = (L / 2) << 8;
        ballVX = ballVY = 0;
        owner = lastTouch = passTarget = taker = user = null;
    }

    public static final void initCamera() {
        // Centres the 240 x 304 view: 40 and 88 px.
        camX = (W - 240) / 2;
        camY = (L - 304) / 2;
    }

    public static final void initPitch() {
        // The pitch is fixed (W x L, goals and boxes in the constants): nothing to set up.
    }

    public static final void initSprites() {
        // The stand-in renderer draws primitives: no sprite to set up.
    }

    public static final void initAnimations() {
        // The stand-in renderer has no animation.
    }

    public static final void loadGraphics() {
        // "/v" is open, but the stand-in reads nothing: the next steps read it at fixed offsets.
    }

    public static final void loadKitImages() {
        // "/n" is open, but the stand-in reads nothing from it.
    }

    // The 22 players take their squad places on the pitch (training: the sparring side's share).
    public static final void initField() {
        loadTeams(GameCanvas.gameMode != 34, false);
    }

    public static final void initControls() {
        autoControls = GameCanvas.options[4][0] == 1;
        showRadar = GameCanvas.options[5][0] == 1;
    }

    public static final void initHud() {
        // The score bar is drawn from the live figures each frame: nothing to set up.
    }

    // The goal cutscene is the engine's only replay.
    public static final void initReplay() {
        inCutscene = muted = false;
        cutTimer = 0;
    }

    // The match length (options[0]), difficulty (options[1]) and the mode's rules. Training (34) has
    // no clock and keeps no goal list; mode 35 is a penalty shoot-out alone. A level tie goes to
    // extra time and penalties when options[12] says yes: the settings of a friendly or quick match,
    // or the competitions for their knock-out rounds.
    public static final void initRules() {
        int[] length = GameCanvas.options[0];
        // length[0] indexes the chosen length in the same array. Minutes * 540 are the frames of
        // one half at 18 frames a second, so 10 minutes gives 5400.
        periodFrames = length[length[0]] * 540;
        // Shorter matches get a larger drain: 10 minutes gives 22000 / 10800 = 2, 5 minutes gives
        // 4, and long matches stay at 1.
        drain = Math.max(1, 22000 / (periodFrames * 2));
        MatchAi.init();
        int mode = GameCanvas.gameMode;
        training = mode == 34;
        shootoutOnly = mode == 35;
        extraTime = GameCanvas.options[12][0] == 1;
    }

    // The toss: which side kicks off first.
    public static final void initReferee() {
        firstKickoff = BitReader.nextInt(2);
    }

    public static final void startMatch() {
        teamScores = goals;
        if (shootoutOnly) {
            startShootout();
        } else {
            kickoff(training ? 0 : firstKickoff);
        }
        GameMidlet.playSound(11, 0);
        if (loadingPaused) {
            loadingPaused = false;
            paused = true;
        }
    }

    // 0 a new match (score, clock, statistics and goal list cleared); 1 an interval: half-time,
    // or full time before extra time (the demo ends there on its demo-over screen); 2 full time;
    // 3 a match lost by forfeit, 0-3. 1-3 leave the result filled in.
    public static final void setPhase(int phase) {
        if (phase == 0 || phase == 3) {
            for (int s = 0; s < 2; s++) {
                goals[s] = kicks[s] = pens[s] = pensLate[s] = sideCounts[s] = 0;
            }
            for (int i = 0; i < 12; i++) {
                stats[i] = 0;
            }
            for (int i = 0; i < MAX_GOALS; i++) {
                goalScorers[i] = creditedScorers[i] = null;
            }
            period = tick = 0;
            addedSecs = BitReader.nextInt(181);
            shootoutPlayed = false;
        }
        // A forfeit stands as 0-3 against the player.
        if (phase == 3) {
            goals[1] = 3;
        }
        if (phase == 0) {
            return;
        }
        fillResults();
        stage = OVER;
        if (phase == 1) {
            GameCanvas.intervalTitle = period == 0 ? LABEL_HALF_TIME : LABEL_FULL_TIME;
            GameCanvas.resumeLabel = LABEL_CONTINUE;
            // The demo stops at half-time on its own screen, then returns to the interval.
            if (GameCanvas.demoMode && period == 0) {
                GameCanvas.returnState = 44;
                GameCanvas.setScreen(63);
            } else {
                GameCanvas.setScreen(44);
            }
        } else if (phase == 2) {
            dropMarks();
            GameCanvas.setScreen(45);
        }
    }

    // Kick-off after an interval (next: the next period starts) or of the current period. Pending
    // substitutions are made and the formations read again, as the interval may have changed them.
    public static final void resetMatch(boolean next) {
        if (next) {
            period++;
            tick = 0;
            // period is already advanced here, so the second half draws up to 180 added seconds
            // and the extra-time halves up to 60.
            addedSecs = BitReader.nextInt(period < 2 ? 181 : 61);
            for (int i = 0; i < 32; i++) {
                Unit u = GameCanvas.squads[i];
                // Each interval gives back an eighth of full stamina (65536), capped at full.
                u.stamina = Math.min(65536, u.stamina + 8192);
            }
        }
        readShapes();
        updateRoster(true);
        // The toss winner kicks off periods 0 and 2, the other side periods 1 and 3.
        kickoff((period & 1) == 0 ? firstKickoff : 1 - firstKickoff);
        GameMidlet.playSound(11, 0);
    }

    // Puts the 22 players on the pitch for their squad places. match: all of them; otherwise
    // (training) the away side spars at half pace with as many outfield players as sparringPlayers
    // (0-11) and a keeper when options[15] is on. keep: the players on the pitch stay where they are.
    public static final void loadTeams(boolean match, boolean keep) {
        for (int i = 0; i < 22; i++) {
            Footballer f = footballers[i];
            boolean was = f.onPitch;
            // Squads hold 16 a side, the first 11 the starters, so side * 16 + role is the slot.
            f.unit = GameCanvas.squads[f.side * 16 + f.role];
            f.onPitch = match || f.side == 0
                    || (f.role == 0 ? GameCanvas.options[15][0] == 1 : f.role <= GameCanvas.sparringPlayers);
            if (!match && f.side == 1) {
                // Half of 65536 is half pace.
                f.scale = 32768;
            }
            if (!keep || !was) {
                toKickoffPlace(f);
            }
        }
        if (owner != null && !owner.onPitch) {
            owner = null;
        }
        if (taker != null && !taker.onPitch) {
            // A taker who left the pitch hands the restart to the home side at the ball.
            restartFor(0, ballX >> 8, ballY >> 8);
        }
        if (user != null && !user.onPitch) {
            user = null;
        }
    }

    // Makes the substitutions the line-up recorded (a starter with state 2 and his partner from
    // the bench with state 1); the player going off is locked for the rest of the match.
    // atKickoff: the new player starts at his place, else he comes on from the touchline.
    public static final boolean updateRoster(boolean atKickoff) {
        Unit[] squad = GameCanvas.squads;
        boolean acted = false;
        for (int i = 0; i < 11; i++) {
            Unit off = squad[i], on = off.partner;
            int j = 11;
            while (j < 16 && squad[j] != on) {
                j++;
            }
            // j reaches 16 when the partner is not on the bench, including when there is none;
            // only the home starters, slots 0-10, are looked at.
            if (off.state != 2 || j == 16) {
                continue;
            }
            GameCanvas.swapSlots(i, j);
            off.locked = true;
            off.state = on.state = 0;
            off.partner = on.partner = null;
            footballers[i].unit = on;
            if (!atKickoff) {
                // The new player comes on 8 px outside the left touchline, at halfway.
                footballers[i].x = -8 << 8;
                footballers[i].y = (L / 2) << 8;
            }
            acted = true;
        }
        return acted;
    }

    // ---- menus over the match ----

    // A menu opens over the match (interval, results, help, team management): the result
    // screens' figures are brought up to date.
    public static final void load() {
        fillResults();
    }

    // Back to play; all: the sprite data the stand-in never draws is let go (the next loading
    // reads it again).
    public static final void release(boolean all) {
        if (all) {
            playerImages = keeperImages = kitImages = null;
            playerFrames = keeperFrames = null;
            kitFrames = null;
            skinImage = null;
        }
    }

    // The match is left for good.
    public static final void unload() {
        release(true);
        paused = inCutscene = cutscenePaused = loadingPaused = muted = false;
        stage = OVER;
        teamScores = null;
        owner = taker = passTarget = lastTouch = user = kicker = keeper = null;
        lastKicker[0] = lastKicker[1] = null;
    }

    // ---- play ----

    public static final void update() {
        if ((GameCanvas.keyState & 0x300) != 0) {
            paused = true;
            return;
        }
        if (stage == SHOOTOUT) {
            shootout();
        } else if (stage == PLAY) {
            for (int i = 0; i < 22; i++) {
                if (footballers[i].wait > 0) {
                    footballers[i].wait--;
                }
            }
            controlUser();
            MatchAi.update();
            moveBall();
            // tick * 2700 / periodFrames is the match seconds elapsed in this period, since 2700
            // is 45 minutes. With periodFrames 5400, tick 5400 gives 2700. Extra-time halves end
            // at 900 plus added seconds, so they take a third of the real time. The stage check
            // stops the clock on the frame a goal is scored, and training never counts ticks.
            if (stage == PLAY && !training && ++tick * 2700 / periodFrames >= periodLength() + addedSecs) {
                endPeriod();
            }
        }
        // The camera follows the ball with 30 px to spare beyond the pitch, easing a quarter of
        // the gap a frame.
        int tx = Math.max(-30, Math.min(W + 30 - 240, (ballX >> 8) - 120));
        int ty = Math.max(-30, Math.min(L + 30 - 304, (ballY >> 8) - 152));
        camX += (tx - camX) / 4;
        camY += (ty - camY) / 4;
    }

    private static final void controlUser() {
        int press = GameCanvas.keyState;
        Footballer u = pickUser(press);
        if (u == null) {
            return;
        }
        if (u == taker) {
            u.moveTo(ballX, ballY, u.pace());
            return;
        }
        int keys = GameCanvas.keyMask;
        // Bit 3 minus bit 2 gives x, and bit 5 minus bit 4 gives y, each -1, 0 or 1.
        int dx = (keys >> 3 & 1) - (keys >> 2 & 1), dy = (keys >> 5 & 1) - (keys >> 4 & 1);
        if (dx != 0 || dy != 0) {
            // Carrying the ball costs an eighth of pace.
            u.step(dx, dy, owner == u ? u.pace() * 7 >> 3 : u.pace());
        }
        // The aim: the direction keys held or just let go (keyHeld), else the facing.
        int held = GameCanvas.keyHeld;
        int ax = (held >> 3 & 1) - (held >> 2 & 1), ay = (held >> 5 & 1) - (held >> 4 & 1);
        if (ax == 0 && ay == 0) {
            ax = u.fx;
            ay = u.fy;
        }
        if (owner == u) {
            // In range: within 140 pixels of the middle of the top goal.
            boolean shot = autoControls ? (press & 1) != 0 && dist(u.x - (W << 7), u.y) < 140 << 8 : (press & 0x42) != 0;
            if (shot && u.role != 0) {
                shoot(u, ax);
            } else if (((press & 1) != 0 || u.role == 0 && u.hold > 90) && !pass(u, ax, ay, 60)) {
                clear(u, ax, ay);
            }
        } else if ((press & 1) != 0) {
            tackle(u);
        }
    }

    // The user steers the home player with the ball, the one a pass goes to, the one taking a
    // restart, else the one nearest the ball (by itself with autoControls, on key 0 otherwise).
    private static final Footballer pickUser(int press) {
        if (owner != null && owner.side == 0) {
            return user = owner;
        }
        if (passTarget != null && passTarget.side == 0) {
            return user = passTarget;
        }
        if (taker != null && taker.side == 0) {
            return user = taker;
        }
        Footballer n = MatchAi.nearest(0, ballX, ballY, null);
        if (user == null || user.role == 0 || !user.onPitch
                || (autoControls ? n != null && dist(n.x - ballX, n.y - ballY) + (12 << 8) < dist(user.x - ballX, user.y - ballY)
                        : (press & 2) != 0)) {
            user = n;
        }
        return user;
    }

    // Passes to the team-mate best placed toward (ax, ay): within the cone whose cosine is at
    // least minCos percent, forward and near counting most. False when there is none.
    static final boolean pass(Footballer f, int ax, int ay, int minCos) {
        Footballer best = null;
        int bestScore = Integer.MIN_VALUE;
        // 181 / 256 is about 1/√2, so a diagonal aim counts as a unit vector and proj stays in
        // pixels.
        int norm = ax != 0 && ay != 0 ? 181 : 256;
        for (int i = f.side * 11; i < f.side * 11 + 11; i++) {
            Footballer m = footballers[i];
            int dx = (m.x - f.x) >> 8, dy = (m.y - f.y) >> 8, d = dist(dx, dy);
            int proj = (dx * ax + dy * ay) * norm >> 8;
            // proj * 100 >= minCos * d keeps mates whose direction has a cosine of at least minCos
            // percent. 60 allows about 53 degrees off the aim. Mates between 16 and 220 px count.
            // A mate 90 px straight ahead scores 90 - 30 = 60.
            if (m.onPitch && m != f && d >= 16 && d <= 220 && proj * 100 >= minCos * d && proj - d / 3 > bestScore) {
                bestScore = proj - d / 3;
                best = m;
            }
        }
        if (best == null) {
            return false;
        }
        int d = dist(best.x - f.x, best.y - f.y);
        // The pass speed grows with distance, clamped to 3..9 px a frame. A 100 px pass gives
        // 25600 / 20 + 384 = 1664, about 6.5 px a frame.
        kick(f, best.x, best.y, Math.max(3 << 8, Math.min(9 << 8, d / 20 + 384)));
        passTarget = best;
        stats[PASSES + f.side]++;
        return true;
    }

    // Shoots at the goal, aimX (-1..1) picking the side of it; the spread narrows with the
    // player's rating (and the difficulty for the computer).
    static final void shoot(Footballer f, int aimX) {
        int spread = 28 - f.unit.rating + (f.side == 1 ? (4 - MatchAi.level) * 4 : 0);
        int tx = W / 2 + aimX * 16 + BitReader.nextInt(spread) - spread / 2;
        kick(f, tx << 8, (f.side == 0 ? -8 : L + 8) << 8, 10 << 8);
        stats[SHOTS + f.side]++;
        if (Math.abs(tx - W / 2) < GOAL_HALF) {
            stats[ON_TARGET + f.side]++;
        }
    }

    // A long ball 110 pixels toward (ax, ay).
    static final void clear(Footballer f, int ax, int ay) {
        // The target only sets the direction, since kick() normalises it. The distance comes from
        // the fixed 7 px a frame and the friction.
        kick(f, ballX + ax * (110 << 8), ballY + ay * (110 << 8), 7 << 8);
    }

    private static final void kick(Footballer f, int tx, int ty, int speed) {
        int dx = tx - ballX, dy = ty - ballY, d = Math.max(1, dist(dx, dy));
        ballVX = dx * speed / d;
        ballVY = dy * speed / d;
        owner = passTarget = null;
        lastTouch = lastKicker[f.side] = f;
        // The kicker's wait keeps him from picking up his own kick at once, because pickup() skips
        // players who are waiting.
        f.wait = 8;
        f.hold = 0;
        saveTried = false;
    }

    // A tackle on the opposing carrier within 14 pixels: won, he takes the ball; lost, he is
    // out of it for a moment.
    static final void tackle(Footballer f) {
        Footballer o = owner;
        if (o == null || o.side == f.side || f.wait > 0 || dist(o.x - f.x, o.y - f.y) > 14 << 8) {
            return;
        }
        if (BitReader.nextInt(100) < MatchAi.tackleChance(f.side)) {
            take(f);
            o.wait = 20;
            stats[TACKLES + f.side]++;
        } else {
            f.wait = 24;
        }
    }

    private static final void take(Footballer f) {
        owner = lastTouch = lastKicker[f.side] = f;
        passTarget = null;
        f.hold = 0;
        ballVX = ballVY = 0;
    }

    private static final void moveBall() {
        if (taker != null) {
            // A dead ball: the taker plays it once he is on it and the wait is over.
            if (--waitTimer <= 0 && (dist(taker.x - ballX, taker.y - ballY) < 6 << 8 || waitTimer < -90)) {
                Footballer t = taker;
                taker = null;
                kickingOff = false;
                take(t);
            }
            return;
        }
        if (owner != null) {
            owner.hold++;
            // The ball sits 5 px ahead of the carrier on each axis he faces.
            ballX = owner.x + owner.fx * (5 << 8);
            ballY = owner.y + owner.fy * (5 << 8);
            // Possession counts frames, by the carrier or by the side of the last touch while
            // loose.
            stats[POSSESSION + owner.side]++;
        } else {
            ballX += ballVX;
            ballY += ballVY;
            // Friction of 243/256 a frame takes the ball about 19.7 times its starting speed
            // before it dies. A 7 px clearance runs about 138 px and a 10 px shot about 197 px.
            // Integer division rounds toward zero, so a slow ball comes to rest.
            ballVX = ballVX * 243 / 256;
            ballVY = ballVY * 243 / 256;
            if (lastTouch != null) {
                stats[POSSESSION + lastTouch.side]++;
            }
            pickup();
        }
        checkLines();
    }

    // A loose ball is taken by a player on it when it is slow or passed to him; a keeper in his
    // box tries once to hold a shot (the surer the nearer it passes him) and parries it
    // otherwise; an opponent may cut out or deflect a fast ball.
    private static final void pickup() {
        int speed = dist(ballVX, ballVY);
        for (int i = 0; i < 22; i++) {
            Footballer f = footballers[i];
            // The box test uses the ball's place, inside the keeper's own box.
            boolean inBox = f.role == 0 && depth(f.side, ballY >> 8) < BOX_DEPTH
                    && Math.abs((ballX >> 8) - W / 2) < BOX_HALF;
            int d = dist(f.x - ballX, f.y - ballY) >> 8;
            if (!f.onPitch || f.wait > 0 || d >= (inBox ? 9 : 6)) {
                continue;
            }
            // A keeper's save roll drops 6 points a pixel of miss: a saveChance of 70 at 5 px
            // gives 40. saveTried allows one roll until the next kick.
            if (speed < 4 << 8 || f == passTarget || inBox && !saveTried
                    && BitReader.nextInt(100) < MatchAi.saveChance(f.side) - d * 6) {
                take(f);
                return;
            }
            // A failed save ends the keeper's try; within 5 px he parries, sending the ball back
            // at a third of its vertical speed.
            if (inBox) {
                saveTried = true;
                if (d < 5) {
                    deflect(f, -ballVY / 3);
                }
                // Each return lets only the first of the 22 within reach, in index order, act on
                // the ball this frame.
                return;
            }
            if (lastTouch != null && f.side != lastTouch.side) {
                // Each frame an opponent within reach intercepts 1 time in 16; failing that, a
                // ball faster than 6 px a frame is deflected 1 time in 6.
                if (BitReader.nextInt(16) == 0) {
                    take(f);
                    return;
                }
                if (speed > 6 << 8 && BitReader.nextInt(6) == 0) {
                    deflect(f, ballVY);
                    return;
                }
            }
        }
    }

    private static final void deflect(Footballer f, int vy) {
        // Each unit of the random term is a quarter pixel a frame, so 16 is 4 px a frame.
        ballVX = ballVX / 2 + ((BitReader.nextInt(33) - 16) << 6);
        ballVY = vy;
        lastTouch = lastKicker[f.side] = f;
        f.wait = 12;
    }

    // Goal, corner, goal kick or throw-in when the ball crosses a line.
    private static final void checkLines() {
        int x = ballX >> 8, y = ballY >> 8;
        if (y < 0 || y > L) {
            int attacker = y < 0 ? 0 : 1;
            // Judged where the ball crossed the line: back along its path from where it is now.
            if (ballVY != 0) {
                // Steps back along the ball's path to the x where it crossed the line. At y = -6
                // px moving 10 px up and 5 px right a frame, this goes back 3 px in x. When ballVY
                // is 0 the ball was carried over, so its present x stands.
                x = (ballX - ballVX * (ballY - (attacker == 0 ? 0 : L << 8)) / ballVY) >> 8;
            }
            if (Math.abs(x - W / 2) < GOAL_HALF) {
                goal(attacker);
            } else if (lastTouch != null && lastTouch.side != attacker) {
                stats[CORNERS + attacker]++;
                restartFor(attacker, x < W / 2 ? 2 : W - 2, y < 0 ? 2 : L - 2);
            } else {
                Footballer k = footballers[(1 - attacker) * 11];
                if (k.onPitch) {
                    restart(k, W / 2 + (x < W / 2 ? -30 : 30), toY(1 - attacker, 20));
                } else {
                    restartFor(1 - attacker, W / 2, toY(1 - attacker, 20));
                }
            }
        } else if (x < 0 || x > W) {
            // A throw-in goes to the side that did not touch the ball last, or to home when nobody
            // has. x is clamped back onto the pitch.
            restartFor(lastTouch == null ? 0 : 1 - lastTouch.side, Math.max(1, Math.min(W - 1, x)), y);
        }
    }

    private static final void goal(int side) {
        goals[side]++;
        // The scorer is whoever touched the ball last, so an own goal names a player of the
        // defending side. Credit goes to the scoring side's last kicker, falling back to the
        // scorer.
        Footballer scorer = lastTouch != null ? lastTouch : lastKicker[side];
        Footballer credit = lastKicker[side] != null ? lastKicker[side] : scorer;
        int n = sideCounts[0] + sideCounts[1];
        // The list holds at most MAX_GOALS goals, while goals[] keeps counting past them; n is the
        // number already listed.
        if (!training && scorer != null && n < MAX_GOALS) {
            goalScorers[n] = scorer.unit;
            creditedScorers[n] = credit.unit;
            int len = periodLength(), secs = tick * 2700 / periodFrames;
            // Goal minutes count from 1, so 10 minutes into the second half gives 45 + 10 + 1 =
            // 56. In added time the minute stays at the period's end, 45 | 0x80 in the first half.
            // No minute exceeds 120, so bit 0x80 stays free.
            goalData[n << 1] = (byte) (secs >= len ? (PERIOD_START[period] + len / 60) | 0x80
                    : PERIOD_START[period] + secs / 60 + 1);
            goalData[(n << 1) + 1] = (byte) side;
            sideCounts[side]++;
        }
        owner = null;
        ballVX = ballVY = 0;
        stage = GOAL;
        goalBits = 4 << side;
        // The side that conceded kicks off; in training home always does.
        nextKickoff = training ? 0 : 1 - side;
        // 45 frames are 2.5 seconds; fire can skip the cutscene only after the first 15 frames.
        cutTimer = 45;
        inCutscene = true;
        GameMidlet.playSound(9, 1);
        muted = true;
    }

    private static final int periodLength() {
        return period < 2 ? 2700 : 900;
    }

    // Half-time; full time, or extra time for a level tie that needs a winner; extra time's
    // halves change ends at once, and a tie still level after it goes to penalties.
    private static final void endPeriod() {
        boolean level = goals[0] == goals[1];
        // Half-time, and full time before extra time, go through an interval. The extra-time
        // half-time at period 2 kicks off again at once. A tie still level after period 3 goes to
        // penalties, and a lead at period 1 ends the match.
        if (period == 0 || period == 1 && level && extraTime) {
            setPhase(1);
        } else if (period == 2) {
            resetMatch(true);
        } else if (level && extraTime) {
            startShootout();
        } else {
            setPhase(2);
        }
    }

    // Everyone to his kick-off place, the ball on the spot, the side's most advanced player on it.
    private static final void kickoff(int side) {
        // If nearest finds no one of this side, the other side kicks off.
        if (MatchAi.nearest(side, 0, 0, null) == null) {
            side = 1 - side;
        }
        Footballer t = null;
        for (int i = 0; i < 22; i++) {
            Footballer f = footballers[i];
            toKickoffPlace(f);
            f.wait = f.hold = 0;
            // A larger kick-off depth is further up the pitch, so the side's most advanced
            // outfield player takes it.
            if (f.side == side && f.role != 0 && f.onPitch && (t == null || kickoffDepth(f) > kickoffDepth(t))) {
                t = f;
            }
        }
        if (t == null) {
            t = footballers[side * 11];
        }
        restart(t, W / 2, L / 2);
        t.x = (W / 2) << 8;
        // The taker stands 8 px back in his own half; home defends the bottom.
        t.y = (L / 2 + (side == 0 ? 8 : -8)) << 8;
        // Cleared, so no goal is credited to a touch from before the kick-off.
        lastKicker[0] = lastKicker[1] = null;
        goalBits = 0;
        kickingOff = true;
        waitTimer = 30;
        stage = PLAY;
    }

    private static final void restartFor(int side, int x, int y) {
        Footballer t = MatchAi.nearest(side, x << 8, y << 8, null);
        restart(t != null ? t : MatchAi.nearest(1 - side, x << 8, y << 8, null), x, y);
    }

    private static final void restart(Footballer t, int x, int y) {
        ballX = x << 8;
        ballY = y << 8;
        ballVX = ballVY = 0;
        owner = passTarget = lastTouch = null;
        taker = t;
        waitTimer = 20;
        kickingOff = false;
    }

    // ---- the penalty shoot-out: five kicks each at the top goal, then sudden death ----

    private static final void startShootout() {
        stage = SHOOTOUT;
        shootoutPlayed = true;
        for (int s = 0; s < 2; s++) {
            kicks[s] = pens[s] = pensLate[s] = 0;
        }
        shootSide = 0;
        setupKick();
    }

    private static final void setupKick() {
        // Kickers go from role 10 down to role 1 and then start again; kicks 10 gives role 10
        // again, and the keeper never kicks.
        kicker = footballers[shootSide * 11 + 10 - kicks[shootSide] % 10];
        keeper = footballers[(1 - shootSide) * 11];
        for (int i = 0; i < 22; i++) {
            Footballer f = footballers[i];
            // Everyone else lines up at halfway, 60 to 249 px across.
            f.x = (60 + i * 9) << 8;
            f.y = (L / 2) << 8;
            f.fx = 0;
            f.fy = -1;
        }
        kicker.x = keeper.x = ballX = (W / 2) << 8;
        // Both sides shoot at the top goal, the kicker 14 px behind the spot.
        kicker.y = (SPOT + 14) << 8;
        keeper.y = 4 << 8;
        keeper.fy = 1;
        ballY = SPOT << 8;
        ballVX = ballVY = 0;
        owner = taker = passTarget = null;
        // The user steers the home kicker, or the home keeper facing the away kick.
        user = kicker.side == 0 ? kicker : keeper;
        kickState = 0;
        waitTimer = 24;
        saveTried = saved = false;
    }

    // The user aims his kick, or guesses his keeper's dive, with left or right; fire shoots.
    private static final void shootout() {
        int keys = GameCanvas.keyMask | GameCanvas.keyHeld;
        int side = (keys >> 3 & 1) - (keys >> 2 & 1);
        if (kickState == 0) {
            waitTimer--;
            // The home kicker shoots on fire once 24 frames have gone, or on his own 150 frames
            // after that; the computer kicks when the wait runs out.
            if (kicker.side == 0 ? (GameCanvas.keyState & 1) != 0 && waitTimer < 0 || waitTimer < -150 : waitTimer <= 0) {
                int aim = kicker.side == 0 ? side : BitReader.nextInt(3) - 1;
                // An aimed kick lands within 18 + 4 px of the middle, so always inside the goal's
                // 28 px half-width. Only the computer's miss roll puts it 38 px out, wide. That
                // roll is 10 percent at level 2, and aim 0 then goes right.
                int tx = W / 2 + aim * 18 + BitReader.nextInt(9) - 4;
                if (kicker.side == 1 && BitReader.nextInt(100) < 14 - MatchAi.level * 2) {
                    tx = W / 2 + (aim < 0 ? -1 : 1) * (GOAL_HALF + 10);
                }
                kick(kicker, tx << 8, -8 << 8, 9 << 8);
                dive = keeper.side == 0 ? side : MatchAi.dive(aim);
                kickState = 1;
                waitTimer = 30;
            }
        } else if (kickState == 1) {
            keeper.moveTo((W / 2 + dive * 22) << 8, keeper.y, 3 << 8);
            ballX += ballVX;
            ballY += ballVY;
            if (!saveTried && dist(keeper.x - ballX, keeper.y - ballY) < 9 << 8) {
                saveTried = true;
                if (BitReader.nextInt(100) < MatchAi.saveChance(keeper.side) + 10) {
                    saved = true;
                    ballVX = -ballVX / 4;
                    ballVY = -ballVY / 4;
                }
            }
            // A kick ends when the ball crosses the top line or after 30 frames; it scores only if
            // unsaved, over the line and inside the posts.
            if (ballY < 0 || --waitTimer <= 0) {
                scoredKick = !saved && ballY < 0 && Math.abs((ballX >> 8) - W / 2) < GOAL_HALF;
                if (scoredKick) {
                    pens[shootSide]++;
                    // kicks is counted after this check, so pensLate holds goals from the sixth
                    // kick on.
                    if (kicks[shootSide] >= 5) {
                        pensLate[shootSide]++;
                    }
                }
                kicks[shootSide]++;
                ballVX = ballVY = 0;
                kickState = 2;
                waitTimer = 30;
            }
        } else if (--waitTimer <= 0) {
            int a = kicks[0], b = kicks[1];
            // Within five kicks each, the shoot-out ends once a side cannot catch up even by
            // scoring all its remaining kicks. For example, after three kicks each at 3-0, the
            // away side can reach at most 0 + 5 - 3 = 2 < 3. It also ends at 5-5 kicks with the
            // scores apart. After that it is sudden death, settled only when the kicks are equal
            // and the scores differ.
            if (a <= 5 && b <= 5 ? pens[0] + 5 - a < pens[1] || pens[1] + 5 - b < pens[0] || a == 5 && b == 5 && pens[0] != pens[1]
                    : a == b && pens[0] != pens[1]) {
                setPhase(2);
            } else {
                shootSide = 1 - shootSide;
                setupKick();
            }
        }
    }

    // ---- results ----

    private static final void fillResults() {
        for (int s = 0; s < 2; s++) {
            score[s] = scores[s] = headerScores[s] = goals[s];
            // Goals from the first five kicks each.
            headerScores[2 + s] = pens[s] - pensLate[s];
            headerScores[4 + s] = pensLate[s];
        }
        // Any side past five kicks means the shoot-out went to sudden death.
        headerCount = shootoutPlayed ? (kicks[0] > 5 || kicks[1] > 5 ? 5 : 4) : period >= 2 ? 3 : 2;
        int d = goals[0] - goals[1];
        // A level score is settled by the shoot-out; resultFlags 1 is a loss, 2 a draw, 0 a win.
        if (d == 0 && shootoutPlayed) {
            d = pens[0] - pens[1];
        }
        resultFlags = d < 0 ? 1 : d == 0 ? 2 : 0;
        for (int r = 0; r < 6; r++) {
            statRows[r * 3] = stats[r * 2];
            statRows[r * 3 + 1] = stats[r * 2 + 1];
            statRows[r * 3 + 2] = STAT_LABELS[r];
        }
    }

    // ---- geometry ----

    // A distance within 8%: the longer leg plus 3/8 of the shorter.
    static final int dist(int dx, int dy) {
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        // (3, 4) gives 4 + 1 = 5, and (100, 100) gives 137 against the true 141.
        return dx > dy ? dx + (dy * 3 >> 3) : dy + (dx * 3 >> 3);
    }

    // Pixels from a side's own goal line to y, and back.
    static final int depth(int side, int y) {
        return side == 0 ? L - y : y;
    }

    static final int toY(int side, int depth) {
        return side == 0 ? L - depth : depth;
    }

    // A player's formation place in pixels: across from the middle (his side's right is
    // positive), and his depth at a kick-off (the formation's length squeezed into his half).
    static final int across(Footballer f) {
        // Formation y (-27..27) times 2880 / 560 gives up to 138 px either side of the middle. The
        // away side is mirrored in toKickoffPlace.
        return shape[f.side][f.role * 2 + 1] * W * 9 / 560;
    }

    static final int kickoffDepth(Footballer f) {
        // Formation x (-47..47) maps to 10..221 px from the own goal line, always inside the own
        // half of 240. The keeper's -42 gives 21 px and a striker's 14 gives 147.
        return 8 + (shape[f.side][f.role * 2] + 48) * (L / 2 - 24) / 96;
    }

    private static final void toKickoffPlace(Footballer f) {
        f.x = (W / 2 + (f.side == 0 ? across(f) : -across(f))) << 8;
        f.y = toY(f.side, kickoffDepth(f)) << 8;
        f.fx = 0;
        f.fy = f.side == 0 ? -1 : 1;
    }

    // The formations from the tables while they are loaded, as the formation screens read them
    // (loadFormation: x, y and role bit of each player, the keeper fixed).
    private static final void readShapes() {
        if (GameCanvas.formationPlaces == null || GameCanvas.formationVariants == null) {
            return;
        }
        for (int s = 0; s < 2; s++) {
            int[] places = GameCanvas.loadFormation(s);
            for (int p = 0; p < 11; p++) {
                // The third int of each place is not read here.
                shape[s][p * 2] = places[p * 3];
                shape[s][p * 2 + 1] = places[p * 3 + 1];
            }
        }
    }

    // ---- drawing ----

    // Draws the match, and moves the goal cutscene on (it ends after 45 frames, or on fire).
    public static final void draw() {
        // A canvas hidden during the cutscene ends it at once. The kick-off is then set up under
        // the pause menu, without the whistle.
        if (inCutscene && !paused
                && (cutscenePaused || --cutTimer <= 0 || (GameCanvas.keyState & 1) != 0 && cutTimer < 30)) {
            inCutscene = muted = false;
            kickoff(nextKickoff);
            if (cutscenePaused) {
                cutscenePaused = false;
                paused = true;
            } else {
                GameMidlet.playSound(11, 0);
            }
        }
        drawScene();
    }

    // The pause menu's backdrop: the match, still.
    public static final void drawPausedMatch() {
        drawScene();
    }

    // The marker over the player the user steers.
    public static final void drawCursorIcon(int x, int y) {
        Graphics g = GameCanvas.graphics;
        g.setColor(0xFFE000);
        g.fillTriangle(x - 4, y, x + 5, y, x, y + 5);
        g.setColor(0);
        g.drawLine(x - 4, y, x + 4, y);
        g.drawLine(x - 4, y, x, y + 4);
        g.drawLine(x + 4, y, x, y + 4);
    }

    // A player of a side, top centre at (x, y): shirt disc over shorts.
    public static final void drawPlayerIcon(int x, int y, int side) {
        drawBody(x, y, kitColors[side * 2], kitColors[side * 2 + 1]);
    }

    private static final void drawBody(int x, int y, int shirt, int shorts) {
        Graphics g = GameCanvas.graphics;
        g.setColor(shorts);
        g.fillRect(x - 3, y + 6, 7, 3);
        g.setColor(shirt);
        g.fillArc(x - 4, y, 9, 8, 0, 360);
        g.setColor(0);
        g.drawArc(x - 4, y, 8, 7, 0, 360);
    }

    private static final void drawScene() {
        Graphics g = GameCanvas.graphics;
        g.setClip(0, 0, 240, 320);
        // The top 17 px are the score bar, so the pitch starts below it.
        int ox = -camX, oy = 17 - camY, mid = ox + W / 2;
        g.setColor(0x2A6E2A);
        g.fillRect(0, 0, 240, 320);
        for (int b = 0; b < L; b += 40) {
            g.setColor((b & 40) == 0 ? 0x3A8A3A : 0x348034);
            g.fillRect(ox, oy + b, W, 40);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(ox, oy, W, L);
        g.drawLine(ox, oy + L / 2, ox + W, oy + L / 2);
        g.drawArc(mid - 40, oy + L / 2 - 40, 80, 80, 0, 360);
        g.fillRect(mid - 1, oy + L / 2 - 1, 3, 3);
        for (int end = 0; end < 2; end++) {
            int line = oy + end * L, in = end == 0 ? 1 : -1;
            g.drawRect(mid - BOX_HALF, line - end * BOX_DEPTH, 2 * BOX_HALF, BOX_DEPTH);
            g.drawRect(mid - 44, line - end * 24, 88, 24);
            g.fillRect(mid - 1, line + in * SPOT - 1, 3, 3);
            g.setColor(0xB8B8B8);
            g.fillRect(mid - GOAL_HALF, line - (1 - end) * 10, 2 * GOAL_HALF, 10);
            g.setColor(0xFFFFFF);
            g.drawRect(mid - GOAL_HALF, line - (1 - end) * 10, 2 * GOAL_HALF, 10);
        }
        for (int i = 0; i < 22; i++) {
            Footballer f = footballers[i];
            int x = ox + (f.x >> 8), y = oy + (f.y >> 8);
            if (!f.onPitch || x < -8 || x > 248 || y < 8 || y > 330) {
                continue;
            }
            if (f.role == 0) {
                drawBody(x, y - 6, KitPalette.keeper[f.side], KitPalette.outline[f.side]);
            } else {
                drawPlayerIcon(x, y - 6, f.side);
            }
            if (f == user) {
                drawCursorIcon(x, y - 14);
            }
        }
        int bx = ox + (ballX >> 8), by = oy + (ballY >> 8);
        g.setColor(0x1A4A1A);
        g.fillArc(bx - 1, by - 1, 5, 3, 0, 360);
        g.setColor(0xFFFFFF);
        g.fillArc(bx - 2, by - 3, 5, 5, 0, 360);
        g.setColor(0);
        g.drawArc(bx - 2, by - 3, 4, 4, 0, 360);
        if (showRadar) {
            g.setColor(0x205020);
            g.fillRect(200, 262, 36, 54);
            for (int i = 0; i < 22; i++) {
                Footballer f = footballers[i];
                if (f.onPitch) {
                    g.setColor(kitColors[f.side * 2]);
                    // 36 / 320 and 54 / 480 are both 0.1125, so the radar keeps the pitch's
                    // proportions.
                    g.fillRect(199 + (f.x >> 8) * 36 / W, 261 + (f.y >> 8) * 54 / L, 2, 2);
                }
            }
            g.setColor(0xFFFFFF);
            g.fillRect(199 + (ballX >> 8) * 36 / W, 261 + (ballY >> 8) * 54 / L, 2, 2);
            g.drawRect(200, 262, 35, 53);
        }
        if (stage == GOAL || stage == SHOOTOUT && kickState == 2 && scoredKick) {
            g.setColor(0);
            g.fillRect(0, 150, 240, 22);
            GameCanvas.drawText("GOAL!", 120, 161, 3);
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 17);
        if (GameCanvas.homeIcon != null) {
            g.drawImage(GameCanvas.homeIcon, 2, 1, 20);
        }
        if (GameCanvas.awayIcon != null) {
            g.drawImage(GameCanvas.awayIcon, 217, 1, 20);
        }
        GameCanvas.drawText(goals[0] + " - " + goals[1], 92, 9, 3);
        String clock;
        if (shootoutPlayed) {
            clock = "(" + pens[0] + " - " + pens[1] + ")";
        } else if (training || periodFrames == 0) {
            clock = "";
        } else {
            int len = periodLength(), secs = Math.min(tick * 2700 / periodFrames, len);
            // During added time the clock holds at the period's end with "+", for example 45'+.
            clock = (PERIOD_START[period] + secs / 60) + (secs == len ? "'+" : "'");
        }
        GameCanvas.drawText(clock, 164, 9, 3);
    }
}
