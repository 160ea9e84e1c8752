/*
 * Holds one meal as text fields plus a JSONArray of its foods; topic, day, time, the calorie and
 * protein sums and the food array can be replaced through setters, while mealPos stays as the
 * constructor set it.
 */
package ir.rensazo.gymShowCoach.Model;

import org.json.JSONArray;

/**
 * One meal of a nutrition program: its place, topic, day, time, sums and its foods.
 */
public class MealItem {

    private String mealPos;
    private String mealTopic;
    private String mealDay;
    private String mealTime;
    /**
     * calorie and protein are text, not numbers, and nothing here recomputes them from mealFoods,
     * so a caller that changes the foods must also set the sums to keep them matching.
     */
    private String calorie;
    private String protein;
    /**
     * The array is kept by reference: getMealFoods returns that same object, so edits made through
     * it change this meal too.
     */
    private JSONArray mealFoods;

    public MealItem(String mealPos, String mealTopic, String mealDay, String mealTime, String calorie, String protein, JSONArray mealFoods) {
        this.mealPos = mealPos;
        this.mealTopic = mealTopic;
        this.mealDay = mealDay;
        this.mealTime = mealTime;
        this.calorie = calorie;
        this.protein = protein;
        this.mealFoods = mealFoods;
    }

    public String getMealPos() {
        return mealPos;
    }

    public String getMealTopic() {
        return mealTopic;
    }

    public String getMealDay() {
        return mealDay;
    }

    public String getMealTime() {
        return mealTime;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getProtein() {
        return protein;
    }

    public JSONArray getMealFoods() {
        return mealFoods;
    }

    public void setMealTopic(String mealTopic) {
        this.mealTopic = mealTopic;
    }

    public void setMealDay(String mealDay) {
        this.mealDay = mealDay;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public void setMealFoods(JSONArray mealFoods) {
        this.mealFoods = mealFoods;
    }
}
