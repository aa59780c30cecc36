/**
 * One player of a squad: the record that loadPlayers fills from "/p" and that the line-up,
 * formation, scorer and team-management screens read.
 */
public final class Unit {

    // Scratch buffer that loadPlayers sets up before the squads are read.
    public static byte[] rawData;

    // Position in the squad (0-10 starters, 11-15 bench) and index in squads.
    public int slot;
    public int index;
    // The six skill values (0-15) of the player's record.
    public final byte[] stats = new byte[6];
    // One bit for the player's role: 1 keeper, 6 defence, 56 midfield, 192 attack.
    public int roleBit;
    public int rating;
    public int weight;
    public int tier;
    public String name;
    // 0 home side, 1 away side.
    public int side;
    // Status bits kept between matches of a competition (cards, injuries).
    public byte state;
    public byte flags;
    // True when the player cannot play (sent off, suspended or injured).
    public boolean unavailable;
    // True when the player has left the pitch in this match and may not come back.
    public boolean locked;
    public int kind;
    public int level;
    // Stamina as a 16.16 fraction.
    public int stamina;
    // The player he is to swap with at the next stoppage.
    public Unit partner;

    public Unit(int slot) {
        // Only slot is set here; every other field keeps its default.
        this.slot = slot;
    }
}
