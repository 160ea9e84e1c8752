/*
 * Shows a dialog where the user enters an amount of one food, either in grams or in the food's own
 * unit, previews its calories and protein, and on confirm adds a Food to
 * NutritionProgramItemActivity.foodList. select must run first: it inflates the layout, loads the
 * FoodDetail from the database, resets unitId to -1 and wires the listeners. Text edits and radio
 * changes both call calculateData, which writes calVal and prtVal. The verify button runs checker
 * and then addFood, which read those fields together with unitId. alertDialog is static, so it
 * refers to the dialog from the latest select call on any instance.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import ir.rensazo.gymShowCoach.Activities.NutritionProgramItemActivity;
import ir.rensazo.gymShowCoach.Model.Food;
import ir.rensazo.gymShowCoach.Model.FoodDetail;
import ir.rensazo.gymShowCoach.Model.FoodExItemReport;
import ir.rensazo.gymShowCoach.Model.FoodLog;
import ir.rensazo.gymShowCoach.Model.FoodMeDetail;
import ir.rensazo.gymShowCoach.R;

public class SelectFood {

    private Display display;

    private AlertDialog.Builder builder;
    private TextView dismissBtn, verifyBtn, foodName;
    private RadioButton unit1Btn, unit2Btn;
    private RadioGroup radioGroup;  //ref to radio group
    private AppCompatEditText foodVal;
    private AppCompatTextView foodProtein, foodCalorie;

    private Activity activity;
    public static AlertDialog alertDialog;
    private FoodDetail foodDetail;
    private FoodMeDetail foodMeDetail;
    private DatabaseHandler databaseHandler;
    private FoodExItemReport foodExItemReport;

    private int selectedDay = 0;

    private boolean isNew;

    private float calVal = 0f;
    private float prtVal = 0f;
    private int mealId = 0;
    private int selectedTopic; //selected Topic
    private int unitId = -1;
    private String unitName = "";
    private String logDate = "";
    private int isPersonal = 0;

    private FoodLog foodLog;

    /**
     * Removes every character that is not a letter, digit, punctuation mark, separator, newline or
     * carriage return, so symbol characters such as emoji are dropped.
     */
    private String checkChars(String s) { //check emoji
        return s.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }


    //    hide Keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Relies on checker having passed and on calculateData having already set calVal and prtVal
     * from the current amount. unitId 0 means grams; any other value takes the food's own unit
     * name.
     */
    public void addFood() {
        String name = foodName.getText().toString();
        String val = foodVal.getText().toString();
        if (unitId == 0) {
            unitName = activity.getString(R.string.geram);
        } else {
            unitName = foodDetail.getUnitName();
        }

        // Formats with the device's default locale, so the decimal separator stored in Food
        // follows it, while calculateData's on-screen text uses Locale.US.
        String calorie = String.format("%.1f", calVal);
        String protein = String.format("%.1f", prtVal);

        Food food = new Food(name, val, unitName, calorie, protein);
        // foodList is a static list on the activity, so the new item is reachable there without
        // passing a result back.
        NutritionProgramItemActivity.foodList.add(food);

        String text = val + " " + unitName + " " + name + " " + activity.getString(R.string.added_to_menu);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

        databaseHandler.open();
        // The database is opened only around this one call, so no connection stays open while the
        // dialog is idle.
        // Only the food list's foods become favourites; one's own foods (foods_me) have ids of their own.
        if (foodExItemReport.getFoodExPersonal() != 1)
            databaseHandler.addToFoodFav(foodExItemReport.getFoodExId());
        databaseHandler.close();

        // The keyboard is hidden while the dialog's edit field can still hold focus, before the
        // dialog goes away.
        hideKeyboard(activity);
        alertDialog.dismiss();
    }

    /**
     * In gram mode the standard values are per 100 g, so energy 250 with an amount of 40 gives 250
     * × 0.4 = 100.0. In unit mode the per-unit values are multiplied, so 80 per unit × 2 gives
     * 160.0. With no amount or no unit chosen, placeholder texts are shown and calVal and prtVal
     * keep their previous values.
     */
    public void calculateData() {
        if (unit1Btn.isChecked() & !foodVal.getText().toString().equals("")) {
            if (foodVal.getText().toString().length() > 0) {
                // tryParse turns text that is not a number, such as ".", into 0, so both values
                // become 0.
                float num = tryParse(foodVal.getText().toString());
                calVal = (float) (foodDetail.getStdEnergy() * (num / 100f));
                prtVal = (float) (foodDetail.getStdProtein() * (num / 100f));
                String calorie = String.format(Locale.US, "%.1f", calVal);
                String protein = String.format(Locale.US, "%.1f", prtVal);
                // Formatting to "%.1f" and parsing back rounds to one decimal, and Float's own
                // printing then shows it: 100.04 becomes "100.0".
                String calorie1 = activity.getString(R.string.food_add_16) + " " + Float.parseFloat(calorie);
                String protein1 = activity.getString(R.string.food_add_15) + " " + Float.parseFloat(protein);
                foodCalorie.setText(calorie1);
                foodProtein.setText(protein1);
            }
        } else if (unit2Btn.isChecked() & !foodVal.getText().toString().equals("")) {
            if (foodVal.getText().toString().length() > 0) {
                float num = tryParse(foodVal.getText().toString());
                calVal = (float) (foodDetail.getUnitEnergy() * num);
                prtVal = (float) (foodDetail.getUnitProtein() * num);
                String calorie = String.format(Locale.US, "%.1f", calVal);
                String protein = String.format(Locale.US, "%.1f", prtVal);
                String calorie1 = activity.getString(R.string.food_add_16) + " " + Float.parseFloat(calorie);
                String protein1 = activity.getString(R.string.food_add_15) + " " + Float.parseFloat(protein);
                foodCalorie.setText(calorie1);
                foodProtein.setText(protein1);
            }
        } else {
            String calorie1 = activity.getString(R.string.food_add_13);
            String protein1 = activity.getString(R.string.food_add_14);
            foodCalorie.setText(calorie1);
            foodProtein.setText(protein1);
        }
    }


    /**
     * The amount is checked before the unit, so an empty amount is reported even when no unit is
     * chosen. unitId stays -1 until a radio button is checked.
     */
    public boolean checker() {
        if (foodVal.getText().toString().equals("")) {
            Toast.makeText(activity, activity.getString(R.string.enter_food_val), Toast.LENGTH_SHORT).show();
            return false;
        } else if (unitId == -1) {
            Toast.makeText(activity, activity.getString(R.string.select_unit), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * The Activity is kept for strings, toasts and the keyboard service. foodExItemReport decides
     * which table the details come from and whether the food can become a favourite in addFood.
     */
    public void select(Activity ac, Display d, FoodExItemReport foodExItemReport, boolean isNew) {
        View layout = LayoutInflater.from(ac).inflate(R.layout.alert_dialog_select_food_layout, null);
        this.activity = ac;
        this.foodExItemReport = foodExItemReport;
        this.display = d;

        this.isNew = isNew;

        dismissBtn = layout.findViewById(R.id.dismiss_btn);
        verifyBtn = layout.findViewById(R.id.accept_btn);

        foodVal = layout.findViewById(R.id.food_val);
        foodProtein = layout.findViewById(R.id.food_protein);
        foodCalorie = layout.findViewById(R.id.food_calorie);
        foodName = layout.findViewById(R.id.food_name);

        radioGroup = layout.findViewById(R.id.radio_group);
        unit1Btn = layout.findViewById(R.id.unit1_btn);
        unit2Btn = layout.findViewById(R.id.unit2_btn);

        builder = new AlertDialog.Builder(ac);
        builder.setView(layout);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The background is made transparent after show, so the layout's own rounded shape is what
        // appears.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // The database is opened only for the single detail lookup and is closed right after it.
        databaseHandler = new DatabaseHandler(ac);
        databaseHandler.open();
        // A personal value of 1 selects the personal-food lookup. Any other value uses the regular
        // food details.
        if (foodExItemReport.getFoodExPersonal() == 1) {
            this.foodDetail = databaseHandler.getFoodMeDetails2(foodExItemReport.getFoodExId());
        } else {
            this.foodDetail = databaseHandler.getFoodDetails(foodExItemReport.getFoodExId());
        }
        databaseHandler.close();


        // These are reset on every call because the same instance may show the dialog more than
        // once.
        mealId = 0;
        unitId = -1;
        logDate = "";
        isPersonal = foodExItemReport.getFoodExPersonal();


        if (foodDetail != null) {
            foodName.setText(foodDetail.getFoodName());

            unit2Btn.setText(foodDetail.getUnitName());
            // A unit id of 0 means the food has no unit of its own, so only the gram option stays
            // visible. That keeps 0 free to mean grams in unitId.
            if (foodDetail.getUnitId() == 0) {
                unit2Btn.setVisibility(View.GONE);
            }
        }


        // Tinting the background transparent hides the edit field's underline.
        foodVal.getBackground().setColorFilter(ac.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        foodVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher is removed before any setText call so that clearing the field
                    // does not re-enter afterTextChanged recursively.
                    foodVal.removeTextChangedListener(this);
                    String val = foodVal.getText().toString();

                    if (!val.equals("")) {

                        // A leading space or a leading zero clears the whole field. For example
                        // "05" and "0.5" are both wiped, so an amount cannot start with 0.
                        if (val.startsWith(" ")) {
                            foodVal.setText("");
                        }

                        if (val.startsWith("0")) {
                            foodVal.setText("");
                        }
                    }

                    foodVal.addTextChangedListener(this);
                    // The preview is recalculated on every edit, including after the field has
                    // been cleared.
                    calculateData();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The watcher is detached and attached again after an exception, so it stays
                    // registered exactly once.
                    foodVal.removeTextChangedListener(this);
                    foodVal.addTextChangedListener(this);
                }
            }
        });


        //handle radio button clicks
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // calculateData reads the buttons' checked state, not unitId, so it shows the
                // right values even though unitId is updated afterwards.
                calculateData();
                if (unit1Btn.isChecked()) {
                    unitId = 0;
                } else if (unit2Btn.isChecked()) {
                    // This id is nonzero, because the unit button is hidden when the food's unit
                    // id is 0.
                    unitId = foodDetail.getUnitId();
                }
            }
        });


        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        verifyBtn.setOnClickListener(v -> {
            if (checker()) {
                addFood();
            }
        });


        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open. Nothing is done when no
        // view has focus.
        alertDialog.setOnDismissListener(dialog -> {
            View view = ac.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ac.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }


    /**
     * Returns 0 for text that is not a valid number, instead of throwing.
     */
    public float tryParse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
