/*
 * Mirrors one row of the moves_muscles table: the movement id plus one int flag per muscle group,
 * all set in the constructor and read back through getters, with no setters.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * The muscle flags of one movement, as the local moves_muscles table holds them.
 */
public class Muscle {

    private int moveId;
    /**
     * Each flag is stored as the int given; nothing here limits it to 0 or 1.
     */
    private int cardio;
    private int shoulders;
    private int chest;
    private int arms;
    private int back;
    private int legs;
    private int abs;
    private int neck;
    /**
     * f_arms and b_arms are fields of their own, separate from arms.
     */
    private int f_arms;
    private int b_arms;
    private int hip;
    private int aid;
    /**
     * aid and base_muscle are kept the same way as the flags. The constructor takes fourteen int
     * values in a fixed order, so two swapped arguments still compile and go unnoticed.
     */
    private int base_muscle;

    public Muscle(int moveId, int cardio, int shoulders, int chest, int arms, int back, int legs, int abs, int neck, int f_arms, int b_arms, int hip, int aid, int base_muscle) {
        this.moveId = moveId;
        this.cardio = cardio;
        this.shoulders = shoulders;
        this.chest = chest;
        this.arms = arms;
        this.back = back;
        this.legs = legs;
        this.abs = abs;
        this.neck = neck;
        this.f_arms = f_arms;
        this.b_arms = b_arms;
        this.hip = hip;
        this.aid = aid;
        this.base_muscle = base_muscle;
    }

    public int getMoveId() {
        return moveId;
    }

    public int getCardio() {
        return cardio;
    }

    public int getShoulders() {
        return shoulders;
    }

    public int getChest() {
        return chest;
    }

    public int getArms() {
        return arms;
    }

    public int getBack() {
        return back;
    }

    public int getLegs() {
        return legs;
    }

    public int getAbs() {
        return abs;
    }

    public int getNeck() {
        return neck;
    }

    public int getF_arms() {
        return f_arms;
    }

    public int getB_arms() {
        return b_arms;
    }

    public int getHip() {
        return hip;
    }

    public int getAid() {
        return aid;
    }

    public int getBase_muscle() {
        return base_muscle;
    }
}
