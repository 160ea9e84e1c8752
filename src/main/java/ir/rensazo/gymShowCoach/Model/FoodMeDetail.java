/*
 * Holds one food of the user's own as fixed values: the constructor sets every field and only
 * getters follow, so a changed food means a new instance.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A food of one's own with its category, unit and energy and protein, per standard amount and per unit.
 */
public class FoodMeDetail {

    /**
     * foodId is stored by the constructor but has no getter, so callers cannot read it back from
     * this object.
     */
    private int foodId;
    private String foodName;
    private int foodCatId;
    private int unitId;
    /**
     * Energy and protein each come in two forms: std values are per the standard amount, unit
     * values per one unit of unitId; both are kept as given, with no check that they agree.
     */
    private double stdEnergy;
    private double unitEnergy;
    private double stdProtein;
    private double unitProtein;
    /**
     * addDate is kept as the caller's text, with no parsing or format check.
     */
    private String addDate;

    public FoodMeDetail(int foodId, String foodName, int foodCatId, int unitId, double stdEnergy, double unitEnergy, double stdProtein, double unitProtein, String addDate) {
        this.foodId = foodId;
        this.foodName = foodName;
        this.foodCatId = foodCatId;
        this.unitId = unitId;
        this.stdEnergy = stdEnergy;
        this.unitEnergy = unitEnergy;
        this.stdProtein = stdProtein;
        this.unitProtein = unitProtein;
        this.addDate = addDate;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getFoodCatId() {
        return foodCatId;
    }

    public int getUnitId() {
        return unitId;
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

    public String getAddDate() {
        return addDate;
    }
}
