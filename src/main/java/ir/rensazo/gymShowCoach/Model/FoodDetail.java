/*
 * Holds one food row joined with its unit: two ids, two names and four doubles, all set once in
 * the constructor and read through getters, with no setters.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A food of the local table with its unit and energy and protein, per standard amount and per unit.
 */
public class FoodDetail {

    private int foodId;
    private String foodName;
    private int unitId;
    private String unitName;
    private double stdEnergy;
    private double unitEnergy;
    private double stdProtein;
    private double unitProtein;

    /**
     * The four doubles arrive as stdEnergy, unitEnergy, stdProtein, unitProtein, alternating
     * standard and per-unit values. Each energy value and its matching protein value are therefore
     * not next to each other, and a caller must keep this order.
     */
    public FoodDetail(int foodId, String foodName, int unitId, String unitName, double stdEnergy, double unitEnergy, double stdProtein, double unitProtein) {
        this.foodId = foodId;
        this.foodName = foodName;
        this.unitId = unitId;
        this.unitName = unitName;
        this.stdEnergy = stdEnergy;
        this.unitEnergy = unitEnergy;
        this.stdProtein = stdProtein;
        this.unitProtein = unitProtein;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public double getStdEnergy() {
        return stdEnergy;
    }

    public double getUnitEnergy() {
        return unitEnergy;
    }

    public double getStdProtein() {
        return stdProtein;
    }

    public double getUnitProtein() {
        return unitProtein;
    }
}
