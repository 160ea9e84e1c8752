/*
 * Holds a food picked for a meal: the food list's fields plus a personal flag, a unit id, an
 * amount and a time. All are set once in the constructor, and only the id and the personal flag
 * have getters.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A food picked for a meal; foodExPersonal is 1 for a food of one's own.
 */
public class FoodExItemReport {

    private int foodExId;
    private String foodExName;
    private int foodExFav;
    private int foodExMark;
    private String foodExDate;
    private int foodExPersonal;
    private int foodExUnit;
    private int foodExAmount;
    private String foodExTime;

    /**
     * Nine positional parameters, with runs of ints next to each other, so callers must follow
     * this order exactly; swapped ints still compile.
     */
    public FoodExItemReport(int foodExId, String foodExName, int foodExFav, int foodExMark, String foodExDate, int foodExPersonal, int foodExUnit, int foodExAmount, String foodExTime) {
        this.foodExId = foodExId;
        this.foodExName = foodExName;
        this.foodExFav = foodExFav;
        this.foodExMark = foodExMark;
        this.foodExDate = foodExDate;
        this.foodExPersonal = foodExPersonal;
        this.foodExUnit = foodExUnit;
        this.foodExAmount = foodExAmount;
        this.foodExTime = foodExTime;
    }

    public int getFoodExId() {
        return foodExId;
    }

    public int getFoodExPersonal() {
        return foodExPersonal;
    }
}
