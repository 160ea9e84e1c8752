package ir.rensazo.gymShowCoach.Model;

/**
 * A row of the food list: id, name, favourite and mark flags, and the date a food of one's own was added.
 */
public class FoodExItem {

    private int foodExId;
    private String foodExName;
    private int foodExFav;
    private int foodExMark;
    private String foodExDate;

    public FoodExItem(int foodExId, String foodExName, int foodExFav, int foodExMark, String foodExDate) {
        this.foodExId = foodExId;
        this.foodExName = foodExName;
        this.foodExFav = foodExFav;
        this.foodExMark = foodExMark;
        this.foodExDate = foodExDate;
    }

    public int getFoodExId() {
        return foodExId;
    }

    public String getFoodExName() {
        return foodExName;
    }

    public int getFoodExMark() {
        return foodExMark;
    }

    public String getFoodExDate() {
        return foodExDate;
    }

    public void setFoodExMark(int foodExMark) {
        this.foodExMark = foodExMark;
    }
}
