/*
 * Holds one food line of a meal: five strings fixed at construction and read through getters.
 * Amount, energy and protein are kept as text, so any total must parse them first.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * One food of a meal with its amount, unit, energy and protein, as text.
 */
public class Food {

    private String name;
    private String quantity;
    /**
     * The unit is a name, not an id; quantity is counted in it.
     */
    private String unit;
    private String calorie;
    private String protein;

    public Food(String name, String quantity, String unit, String calorie, String protein) {
        this.name = name;
        this.quantity = quantity;
        this.unit = unit;
        this.calorie = calorie;
        this.protein = protein;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getProtein() {
        return protein;
    }
}
