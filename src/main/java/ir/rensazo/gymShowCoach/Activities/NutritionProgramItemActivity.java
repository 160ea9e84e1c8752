/*
 * Edits the food list of the meal held in ProgramMealAdapter.mealItemSel. onCreate copies the
 * meal's JSON foods into the static foodList that ProgramFoodAdapter shows. The add button,
 * removeFromFoodList and the food list screen change that list, and onResume redraws it so entries
 * added elsewhere appear. saveFoods turns the list back into JSON with summed totals, stores them
 * on the meal, and marks row editPos in CreateNutritionProgramActivity before closing. The back
 * button discards edits, since only saveFoods writes to the meal.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.FoodAutoAdapter;
import ir.rensazo.gymShowCoach.Adapters.ProgramFoodAdapter;
import ir.rensazo.gymShowCoach.Adapters.ProgramMealAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.Food;
import ir.rensazo.gymShowCoach.Model.MealItem;
import ir.rensazo.gymShowCoach.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The foods of the meal being edited (ProgramMealAdapter.mealItemSel): typed in with the help of
 * the food names of the local table, or picked from the food list (FoodListActivity with
 * enterType "2", whose SelectFood adds to foodList). Confirming writes the foods back into the
 * meal with its summed energy and protein, and flashes the meal in the program.
 */
public class NutritionProgramItemActivity extends AppCompatActivity {

    /**
     * Static so another screen can append to it; recreated in onCreate so foods from an earlier
     * meal do not carry over.
     */
    public static List<Food> foodList = new ArrayList<>();

    private ProgramFoodAdapter foodAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_program_item);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        foodList = new ArrayList<>();
        JSONArray foods = ProgramMealAdapter.mealItemSel.getMealFoods();
        for (int i = 0; i < foods.length(); i++) {
            // optJSONObject returns null for entries that are not objects, so those entries are
            // skipped.
            JSONObject food = foods.optJSONObject(i);
            if (food != null) {
                // optString gives "" for missing fields, so a food stored without nutrition data
                // comes back with empty calorie and protein.
                foodList.add(new Food(food.optString("name"), food.optString("quantity"), food.optString("unit"),
                        food.optString("calorie"), food.optString("protein")));
            }
        }
        RecyclerView foodRecycler = findViewById(R.id.food_recycler);
        foodRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        foodAdapter = new ProgramFoodAdapter(foodList, this, getWindowManager().getDefaultDisplay());
        foodRecycler.setAdapter(foodAdapter);

        // The database is open only while the food names are read; the auto-complete adapter gets
        // its own ArrayList copy of them.
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.open();
        AutoCompleteTextView nameInput = findViewById(R.id.food_name_input);
        nameInput.setAdapter(new FoodAutoAdapter(this, R.layout.food_auto_item, new ArrayList<>(databaseHandler.getFoodList())));
        databaseHandler.close();
        EditText quantityInput = findViewById(R.id.food_quantity_input);
        EditText unitInput = findViewById(R.id.food_unit_input);

        findViewById(R.id.add_food_btn).setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            // The name is trimmed but the quantity is not, and the unit may be left empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(quantityInput.getText())) {
                Toast.makeText(this, getString(R.string.field_enter), Toast.LENGTH_SHORT).show();
                return;
            }
            foodAdapter.newAddedItem(name, quantityInput.getText().toString(), unitInput.getText().toString());
            nameInput.setText("");
            quantityInput.setText("");
            unitInput.setText("");
        });
        findViewById(R.id.food_list_btn).setOnClickListener(v -> {
            Intent intent = new Intent(this, FoodListActivity.class);
            intent.putExtra("enterType", "2");
            startActivity(intent);
        });
        findViewById(R.id.accept_btn).setOnClickListener(v -> saveFoods());
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, since the food list screen may have appended to foodList while
        // this one was paused.
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * position must be a valid index into foodList; later items shift down by one.
     */
    public void removeFromFoodList(int position) {
        foodList.remove(position);
        foodAdapter.notifyDataSetChanged();
    }

    private void saveFoods() {
        JSONArray foods = new JSONArray();
        float calorie = 0, protein = 0;
        // Tracks whether any food had a calorie value, which decides between numeric totals and
        // empty fields.
        boolean summed = false;
        try {
            for (Food food : foodList) {
                foods.put(new JSONObject().put("name", food.getName()).put("quantity", food.getQuantity())
                        .put("unit", food.getUnit()).put("calorie", food.getCalorie()).put("protein", food.getProtein()));
                // Only foods with a calorie value count, and protein is added only alongside them.
                // For example, (calorie "120", protein "10"), (calorie "", protein "5") and
                // (calorie "80.5", protein "") give 200.5 and 10, saved as "200.5" and "10.0".
                if (!food.getCalorie().isEmpty()) {
                    calorie += Float.parseFloat(food.getCalorie());
                    protein += food.getProtein().isEmpty() ? 0 : Float.parseFloat(food.getProtein());
                    summed = true;
                }
            }
        } catch (JSONException e) {
            // On a JSON failure the meal is left unchanged and the screen stays open.
            return;
        }
        if (foods.length() == 0) {
            // An empty meal is stored as the lone string "-1" rather than [], and onCreate's
            // loader skips that entry when the meal is opened again.
            foods.put("-1");
        }
        MealItem meal = ProgramMealAdapter.mealItemSel;
        meal.setMealFoods(foods);
        // Locale.ENGLISH keeps a dot separator and Western digits whatever the device locale; with
        // no calorie values both fields become empty rather than "0.0".
        meal.setCalorie(summed ? String.format(Locale.ENGLISH, "%.1f", calorie) : "");
        meal.setProtein(summed ? String.format(Locale.ENGLISH, "%.1f", protein) : "");
        // curGreen is set before notifyItemChanged, so row editPos is rebound with curGreen
        // already pointing at it.
        CreateNutritionProgramActivity.curGreen = ProgramMealAdapter.editPos;
        CreateNutritionProgramActivity.mealAdapter.notifyItemChanged(ProgramMealAdapter.editPos);
        finish();
    }
}
