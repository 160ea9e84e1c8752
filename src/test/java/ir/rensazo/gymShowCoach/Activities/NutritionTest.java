/*
 * Drives the nutrition screens under Robolectric against the stub server state and the device
 * database, both reached through AppRun. Each test walks real views: it clicks, fills the dialog
 * that ShadowDialog.getLatestDialog returns right after the click that opened it, and follows
 * started screens with AppRun.next. The helpers type a food search, wait for a set number of food
 * rows, pick the single listed food with an amount, and add a meal through its two spinners. The
 * first test builds and saves a program. The second adds one's own food and scans a barcode. The
 * third answers a paid request with a stored program and edits it afterwards.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Nutrition programs built meal by meal from the food list and kept on the device, sent for a paid
 * request and edited after; the food list with one's own foods and the barcode scanner. */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    /**
     * Fires the editor action with IME_ACTION_SEARCH, so the search runs as it would from the
     * keyboard's search key; no button is clicked.
     */
    private static void search(FoodListActivity foods, String name) {
        EditText query = foods.findViewById(R.id.food_name);
        query.setText(name);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView foodRows(FoodListActivity foods, int count) {
        RecyclerView rows = foods.findViewById(R.id.food_recycler);
        // Polls until the adapter exists and holds exactly count rows, so a count of 0 waits for
        // the list to empty. With more rows than expected it keeps waiting.
        AppRun.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        // Children exist only after a layout pass, and callers read getChildAt(0) on the returned
        // list.
        return AppRun.laidOut(rows);
    }

    /** Picks the only food listed, in that many grams, as its amount dialog takes them. */
    private static void pickFirst(FoodListActivity foods, String grams) {
        // Asks for exactly one row, so the search or the added food must leave a single match
        // before the click.
        foodRows(foods, 1).getChildAt(0).findViewById(R.id.food_layout).performClick();
        // The latest dialog is the amount dialog only because it is read directly after the click
        // that opens it.
        Dialog amount = ShadowDialog.getLatestDialog();
        ((RadioButton) amount.findViewById(R.id.unit1_btn)).setChecked(true);
        ((EditText) amount.findViewById(R.id.food_val)).setText(grams);
        amount.findViewById(R.id.accept_btn).performClick();
    }

    /** Adds a meal of that day and topic, as its dialog takes them. */
    private static void addMeal(CreateNutritionProgramActivity editor, String day, String topic) throws Exception {
        editor.findViewById(R.id.add_meal_btn).performClick();
        Dialog meal = ShadowDialog.getLatestDialog();
        // AppRun.choose picks by shown text in the spinner opened just before it, so each open
        // must come before its choose.
        AppRun.open(meal.findViewById(R.id.nice_spinner1));
        AppRun.choose(day);
        AppRun.open(meal.findViewById(R.id.nice_spinner));
        AppRun.choose(topic);
        meal.findViewById(R.id.accept_btn).performClick();
    }

    @Test
    public void aNutritionProgramIsBuiltMealByMealWithFoodsFromTheListAndKept() throws Exception {
        // The program screens are reached as the verified coach that TrainingProgramsTest sets up.
        TrainingProgramsTest.verifiedCoach();
        Program_NutritionActivity programs = Robolectric.buildActivity(Program_NutritionActivity.class).setup().get();
        // The create link may not exist until the screen has loaded, so the click waits for it.
        AppRun.until(() -> programs.findViewById(R.id.create_txt) != null);
        programs.findViewById(R.id.create_txt).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.alert_text)).setText("Cut 1");
        name.findViewById(R.id.accept_btn).performClick();
        // The name dialog's accept starts the editor, which AppRun.next builds from the list
        // screen's started intent.
        CreateNutritionProgramActivity editor = AppRun.next(programs);
        addMeal(editor, "Saturday", "Breakfast");
        // The meal list is laid out so that its single row can be clicked.
        RecyclerView meals = AppRun.laidOut(editor.findViewById(R.id.meal_recycler));
        assertEquals(1, meals.getAdapter().getItemCount());
        meals.getChildAt(0).findViewById(R.id.spec_layout).performClick();
        // Clicking the meal row opens the meal's food screen, and from there the food list.
        NutritionProgramItemActivity mealFoods = AppRun.next(editor);
        mealFoods.findViewById(R.id.food_list_btn).performClick();
        FoodListActivity foods = AppRun.next(mealFoods);
        search(foods, "Boiled egg");
        pickFirst(foods, "200");
        mealFoods.findViewById(R.id.accept_btn).performClick();
        // The meal row is laid out again to read the energy after the meal screen's accept. The
        // value 310 matches the calorie figure the third test stores for 200 grams of the same
        // food.
        TextView energy = AppRun.laidOut(meals).getChildAt(0).findViewById(R.id.calorie_val);
        assertTrue(energy.getText().toString().contains("310"));
        editor.findViewById(R.id.save_btn).performClick();
        // Saving returns to the nutrition program list, which nextName reports by its short class
        // name.
        assertEquals(".Activities.Program_NutritionActivity", AppRun.nextName(editor));
        // Exactly one program is stored in the device database.
        assertEquals(1, (int) AppRun.fromDatabase(DatabaseHandler::getSqlNutritionNum));
    }

    @Test
    public void aFoodOfOnesOwnIsAddedPickedAndAScannedBarcodeFindsItsFood() throws Exception {
        // No sign-in is done here; AppRun.start alone is enough for the food list and the scanner.
        AppRun.start();
        Intent meal = new Intent(RuntimeEnvironment.getApplication(), FoodListActivity.class).putExtra("enterType", "2");
        // setup runs the screen through create, start and resume before any click.
        FoodListActivity foods = Robolectric.buildActivity(FoodListActivity.class, meal).setup().get();
        // One's own foods are shown first, so the food added next is the single row that pickFirst
        // waits for.
        foods.findViewById(R.id.food_me).performClick();
        foods.findViewById(R.id.add_food).performClick();
        Dialog food = ShadowDialog.getLatestDialog();
        ((EditText) food.findViewById(R.id.food_name)).setText("Protein shake");
        AppRun.open(food.findViewById(R.id.nice_spinner1));
        AppRun.choose("Dairy");
        ((EditText) food.findViewById(R.id.food_main_cal)).setText("120");
        ((EditText) food.findViewById(R.id.food_main_prt)).setText("24");
        food.findViewById(R.id.accept_btn).performClick();
        // Picks the food just added, in 300 grams.
        pickFirst(foods, "300");
        // One's own food is no favourite of the food list's food with the same id (Apple).
        foods.findViewById(R.id.food_faved).performClick();
        // Waits for the favourites view to list no rows.
        foodRows(foods, 0);

        // With the camera permission granted, the barcode icon starts the scanner instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        foods.findViewById(R.id.barcode_icon).performClick();
        FullScannerActivity scanner = AppRun.next(foods);
        // The scan result is handed straight to handleResult as text in EAN-13 format, with no raw
        // bytes or points, so no camera frame is needed.
        scanner.handleResult(new Result("6260100700011", null, null, BarcodeFormat.EAN_13));
        // The food list is resumed by hand, as on a return from the scanner, and only after that
        // does it show the scanned food as its single row.
        foods.onResume();
        assertEquals("Milk", ((TextView) foodRows(foods, 1).getChildAt(0).findViewById(R.id.food_name)).getText().toString());
    }

    @Test
    public void aPaidRequestIsAnsweredWithAStoredNutritionProgramThatIsThenEdited() throws Exception {
        State.User user = TrainingProgramsTest.verifiedCoach();
        // The stored program has one meal holding one food, in the JSON shape the editor writes,
        // so no editing is needed before it is sent.
        HashMap<String, String> program = new HashMap<>();
        program.put("progName", "Cut 1");
        program.put("progMeal", "1");
        program.put("progJson", "[{\"desc\":\"\",\"prog\":[{\"pos\":\"0\",\"topic\":\"Breakfast\",\"day\":\"Saturday\",\"time\":\"\","
                + "\"calorie\":\"310.0\",\"protein\":\"26.0\",\"foods\":[{\"name\":\"Boiled egg\",\"quantity\":\"200\",\"unit\":\"Gram\","
                + "\"calorie\":\"310.0\",\"protein\":\"26.0\"}]}]}]");
        // addToNutritionList writes the map straight into the device database.
        AppRun.fromDatabase(db -> db.addToNutritionList(program));
        // The request comes from TrainingProgramsTest.request with result "2", the state in which
        // the row offers the pay button.
        Map<String, String> request = TrainingProgramsTest.request(user, "2");
        // The request asks for nutrition only, so the select dialog is used for its nutrition
        // choice.
        request.put("requestTraining", "0");
        request.put("requestNutrition", "1");
        request.put("requestPrice1", "-1");
        request.put("requestPrice2", "100000");
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        // firstList waits for the single request row and lays it out before its pay button is
        // clicked.
        TrainingProgramsTest.firstList(requests, R.id.my_athlete_list_recycler).getChildAt(0).findViewById(R.id.pay_money_btn).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.sel_nutrition_program).performClick();
        // Taps the first stored program in the list that the nutrition choice opens.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.health_recyclerView), 0);
        select.findViewById(R.id.accept_btn).performClick();
        // The map is the same object held in the stub server's state, so the server's answer shows
        // here once the result turns to "3".
        AppRun.until(() -> "3".equals(request.get("requestRes")));
        assertTrue(request.get("nutrition").contains("Boiled egg"));

        // The editor is opened on the request's sent program by its requestId, with the
        // programType extra that the edit path uses.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateNutritionProgramActivity.class)
                .putExtra("requestId", request.get("requestId")).putExtra("programType", "3");
        CreateNutritionProgramActivity editor = Robolectric.buildActivity(CreateNutritionProgramActivity.class, edit).setup().get();
        // Waits until the sent program has loaded from the server and its name is shown.
        AppRun.until(() -> "Cut 1".equals(((TextView) editor.findViewById(R.id.program_name)).getText().toString()));
        addMeal(editor, "Sunday", "Lunch");
        editor.findViewById(R.id.save_btn).performClick();
        // Saving sends the edited program back, and the server's stored nutrition then holds the
        // new meal's topic.
        AppRun.until(() -> request.get("nutrition").contains("Lunch"));
    }
}
