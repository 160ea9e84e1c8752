/*
 * Holds, for one movement id, one int per kind of equipment. All values are set once through the
 * constructor and read through getters, and there are no setters. Twenty-one equipment fields
 * follow moveId, from barbell to other, and each has a getter whose name keeps the field's
 * spelling, underscores included.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * The equipment flags of one movement, as the local moves_equipment table holds them.
 */
public class Equipment {

    /**
     * moveId ties this row to a movement; every other field belongs to one kind of equipment.
     */
    private int moveId;
    private int barbell;
    private int dumbbells;
    private int kettlebells;
    private int bands;
    private int machine;
    private int cable;
    private int ez_bar;
    private int medicine_ball;
    private int bench;
    private int pull_up_bar;
    private int weight_plate;
    private int rope;
    private int weightedbelt;
    private int parallelbars;
    private int sandbag;
    private int box;
    private int swiss_bal;
    private int foam_roller;
    private int jump_rope;
    private int suspension_strap;
    private int other;

    /**
     * All twenty-two parameters are positional ints of the same type, so swapping two still
     * compiles. Callers must pass them in exactly this order, moveId first and other last, or a
     * flag lands on the wrong equipment without any error.
     */
    public Equipment(int moveId, int barbell, int dumbbells, int kettlebells, int bands, int machine, int cable, int ez_bar, int medicine_ball, int bench, int pull_up_bar, int weight_plate, int rope, int weightedbelt, int parallelbars, int sandbag, int box, int swiss_bal, int foam_roller, int jump_rope, int suspension_strap, int other) {
        this.moveId = moveId;
        this.barbell = barbell;
        this.dumbbells = dumbbells;
        this.kettlebells = kettlebells;
        this.bands = bands;
        this.machine = machine;
        this.cable = cable;
        this.ez_bar = ez_bar;
        this.medicine_ball = medicine_ball;
        this.bench = bench;
        this.pull_up_bar = pull_up_bar;
        this.weight_plate = weight_plate;
        this.rope = rope;
        this.weightedbelt = weightedbelt;
        this.parallelbars = parallelbars;
        this.sandbag = sandbag;
        this.box = box;
        this.swiss_bal = swiss_bal;
        this.foam_roller = foam_roller;
        this.jump_rope = jump_rope;
        this.suspension_strap = suspension_strap;
        this.other = other;
    }

    public int getMoveId() {
        return moveId;
    }

    public int getBarbell() {
        return barbell;
    }

    public int getDumbbells() {
        return dumbbells;
    }

    public int getKettlebells() {
        return kettlebells;
    }

    public int getBands() {
        return bands;
    }

    public int getMachine() {
        return machine;
    }

    public int getCable() {
        return cable;
    }

    public int getEz_bar() {
        return ez_bar;
    }

    public int getMedicine_ball() {
        return medicine_ball;
    }

    public int getBench() {
        return bench;
    }

    public int getPull_up_bar() {
        return pull_up_bar;
    }

    public int getWeight_plate() {
        return weight_plate;
    }

    public int getRope() {
        return rope;
    }

    public int getWeightedbelt() {
        return weightedbelt;
    }

    public int getParallelbars() {
        return parallelbars;
    }

    public int getSandbag() {
        return sandbag;
    }

    public int getBox() {
        return box;
    }

    public int getSwiss_bal() {
        return swiss_bal;
    }

    public int getFoam_roller() {
        return foam_roller;
    }

    public int getJump_rope() {
        return jump_rope;
    }

    public int getSuspension_strap() {
        return suspension_strap;
    }

    public int getOther() {
        return other;
    }
}
