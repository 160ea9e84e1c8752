/*
 * Keeps the program being built in public statics (meal list, counters, description, name) so
 * other classes can read and change them. onCreate resets these, reads the mode from the intent,
 * and loads a saved program from the local database or a sent one from the server, both through
 * parseProgram. New meals arrive when MealSettingSelection calls back addMeal after filling
 * mealData. save turns the list into JSON with programJson, writes it locally or posts it to the
 * server, then leaves.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ProgramMealAdapter;
import ir.rensazo.gymShowCoach.Classes.CreateNutritionProgramActivity.Description;
import ir.rensazo.gymShowCoach.Classes.CreateNutritionProgramActivity.SortMeal;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.MealSettingSelection;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramNameChange;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Helper.OnStartDragListener;
import ir.rensazo.gymShowCoach.Helper.SimpleItemTouchHelperCallback1;
import ir.rensazo.gymShowCoach.Model.MealItem;
import ir.rensazo.gymShowCoach.Model.NutritionDetail;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a nutrition program, the nutrition twin of CreateTrainingProgramActivity: its meals
 * (topic, day, time, sums and foods), in an order that can be dragged or sorted, a meal deleted by
 * swiping it, and a description. programType "1" starts a new program named programNameTitle, "2"
 * edits the saved program programId, and "3" the program already sent for requestId. Saved
 * programs are stored as [{"desc": text, "prog": [meal...]}], a meal being {pos, topic, day, time,
 * calorie, protein, foods}; the meal editor (NutritionProgramItemActivity) fills its foods.
 */
public class CreateNutritionProgramActivity extends AppCompatActivity implements OnStartDragListener {

    /**
     * Meals in display order; programJson numbers them by this order when saving.
     */
    public static List<MealItem> mealList = new ArrayList<>();
    public static int curMeal = 0;
    public static int curGreen = -1;
    /**
     * Counts the meals added and equals the loaded count after a load. addMeal hands it to the
     * adapter, then advances it.
     */
    public static int itemCount = 0;
    public static ProgramMealAdapter mealAdapter;
    /**
     * Saved as the program's desc and refilled from it on load.
     */
    public static String descProgTxt = "";
    /**
     * Comes from the intent for a new program and from the database or server otherwise. It is
     * stored and sent with the meals.
     */
    public static String pName = "";
    public static int nameFlagUpdate = 0;

    private final HashMap<String, String> mealData = new HashMap<>();
    private ItemTouchHelper itemTouchHelper;
    private Display display;
    private String programType;
    private String programId;
    private String requestId;
    private TextView titleTxt;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_nutrition_program);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        display = getWindowManager().getDefaultDisplay();
        // The statics outlive the activity, so each opening starts from an empty program rather
        // than the last one's meals.
        mealList = new ArrayList<>();
        curMeal = 0;
        curGreen = -1;
        itemCount = 0;
        descProgTxt = "";
        nameFlagUpdate = 0;
        Bundle extras = getIntent().getExtras();
        programType = extras.getString("programType", "1");
        // Only a new program takes its name from the intent; modes 2 and 3 get it when the program
        // loads.
        pName = programType.equals("1") ? extras.getString("programNameTitle", "") : "";
        programId = extras.getString("programId");
        requestId = extras.getString("requestId");

        titleTxt = findViewById(R.id.program_name);
        RecyclerView mealRecycler = findViewById(R.id.meal_recycler);
        mealRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mealAdapter = new ProgramMealAdapter(this, this, display);
        mealRecycler.setAdapter(mealAdapter);
        // Drags and swipes go through the callback that wraps the adapter. onStartDrag hands a
        // drag started from a row to this helper.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback1(mealAdapter));
        itemTouchHelper.attachToRecyclerView(mealRecycler);

        titleTxt.setOnClickListener(v -> new ProgramNameChange().select(this, display, titleTxt, 2));
        findViewById(R.id.add_meal_btn).setOnClickListener(v -> {
            // The three fields are blanked first so the dialog does not start from the previous
            // meal's values.
            mealData.put("mealTopic", "");
            mealData.put("mealDay", "");
            mealData.put("mealTime", "");
            new MealSettingSelection().select(this, display, mealData, 0);
        });
        findViewById(R.id.sort_meal_btn).setOnClickListener(v -> new SortMeal().select(this, display));
        findViewById(R.id.desc_btn).setOnClickListener(v -> new Description().select(this, display));
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());

        if (programType.equals("2")) {
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            databaseHandler.open();
            // programId must parse as a number here, or parseInt throws. The database is closed
            // before parsing, and a missing record leaves an empty, unnamed program.
            NutritionDetail detail = databaseHandler.getNutritionData(Integer.parseInt(programId));
            databaseHandler.close();
            if (detail != null) {
                pName = detail.getProgName();
                parseProgram(detail.getProgJson());
            }
        } else if (programType.equals("3")) {
            // The load is asynchronous, so the title set below stays empty until the reply fills
            // it.
            loadSentProgram();
        }
        titleTxt.setText(pName);
    }

    /** Adds the meal MealSettingSelection has just written into mealData. */
    public void addMeal() {
        mealAdapter.newAddedItem(itemCount, mealData);
        itemCount++;
    }

    /** Redraws the meals after SortMeal reordered them. */
    public void refreshMeals() {
        mealAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    private void parseProgram(String json) {
        try {
            // Only the first object of the array is read. desc may be missing, but each meal needs
            // topic, day, time, calorie, protein and foods.
            JSONObject program = new JSONArray(json).getJSONObject(0);
            descProgTxt = program.optString("desc", "");
            JSONArray meals = program.getJSONArray("prog");
            for (int i = 0; i < meals.length(); i++) {
                JSONObject meal = meals.getJSONObject(i);
                // Positions are renumbered from the loop index, so a stored pos is not read.
                mealList.add(new MealItem(String.valueOf(i), meal.getString("topic"), meal.getString("day"),
                        meal.getString("time"), meal.getString("calorie"), meal.getString("protein"), meal.getJSONArray("foods")));
            }
            itemCount = mealList.size();
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
        }
        // Runs on success and failure alike, so whatever was parsed is shown.
        mealAdapter.notifyDataSetChanged();
    }

    private String programJson() throws JSONException {
        JSONArray meals = new JSONArray();
        for (int i = 0; i < mealList.size(); i++) {
            MealItem meal = mealList.get(i);
            // pos follows the current list order, so a drag or sort is saved. For two meals the
            // result is [{"desc":..., "prog":[{"pos":"0",...},{"pos":"1",...}]}].
            meals.put(new JSONObject()
                    .put("pos", String.valueOf(i))
                    .put("topic", meal.getMealTopic())
                    .put("day", meal.getMealDay())
                    .put("time", meal.getMealTime())
                    .put("calorie", meal.getCalorie())
                    .put("protein", meal.getProtein())
                    .put("foods", meal.getMealFoods()));
        }
        return new JSONArray().put(new JSONObject().put("desc", descProgTxt).put("prog", meals)).toString();
    }

    private void save() {
        // An empty program is neither saved nor sent.
        if (mealList.isEmpty()) {
            Toast.makeText(this, getString(R.string.meal_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String json;
        try {
            json = programJson();
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.save_program_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // A sent program is only updated on the server; no local copy is written.
        if (programType.equals("3")) {
            updateSentProgram(json);
            return;
        }
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.open();
        boolean saved = true;
        if (programType.equals("2")) {
            // For an update, saved stays true. Only adding a new program reports failure, through
            // its return value.
            databaseHandler.updateNutritonData(new NutritionDetail(programId, pName, String.valueOf(mealList.size()), json));
        } else {
            HashMap<String, String> item = new HashMap<>();
            item.put("progName", pName);
            // The meal count is stored as text, e.g. "3" for three meals.
            item.put("progMeal", String.valueOf(mealList.size()));
            item.put("progJson", json);
            saved = databaseHandler.addToNutritionList(item);
        }
        databaseHandler.close();
        if (!saved) {
            Toast.makeText(this, getString(R.string.save_program_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.update_program_ok), Toast.LENGTH_SHORT).show();
        backToList();
    }

    private void backToList() {
        // Mode 3 only closes, returning to the screen below it. Modes 1 and 2 open the program
        // list afresh before closing.
        if (!programType.equals("3")) {
            startActivity(new Intent(this, Program_NutritionActivity.class));
        }
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving asks first because changes not yet saved are lost. OK goes through backToList,
        // as a save does.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_profile_title)
                .setMessage(R.string.exit_profile_txt_nosave)
                .setPositiveButton(android.R.string.ok, (d, w) -> backToList())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void loadSentProgram() {
        // Fills the name, the title and the meals from the server's reply for requestId.
        request("show_sent_nutrition", null, response -> {
            pName = response.getString("progName");
            titleTxt.setText(pName);
            parseProgram(response.getString("progJson"));
        });
    }

    private void updateSentProgram(String json) {
        // Closes once the server confirms; in mode 3, save never goes through backToList.
        request("update_sent_nutrition", json, response -> {
            Toast.makeText(this, getString(R.string.send_program_ok), Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    private void request(String funcName, String json, ServerCall.Reply onSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("funcName", funcName);
        // Every call carries funcName, appVersion and requestId. Only an update, which passes
        // json, adds the name, meal count and program.
        params.put("appVersion", Extras.getInstance().getAppVersion() + "");
        params.put("requestId", requestId);
        if (json != null) {
            params.put("progName", pName);
            params.put("mealCount", String.valueOf(mealList.size()));
            params.put("progJson", json);
        }
        ServerCall.post(this, Constants.COACH_URL, params, null, onSuccess);
    }
}
