package ir.rensazo.gymShowCoach.Model;

/**
 * A food category or unit: its id and name.
 */
public class FoodExCat {

    private int catId;
    private String catName;

    public FoodExCat(int catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
