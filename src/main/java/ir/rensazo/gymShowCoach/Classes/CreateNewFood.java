/*
 * Shows a dialog for creating or editing a custom food entry with a name, category, unit, energy
 * and protein, plus an optional weight for one unit. select() builds the dialog, fills the two
 * spinners from the database through initSpinner(), and switches to edit mode when the date key
 * matches a stored record. It then pre-fills the fields from that record. The verify button cleans
 * and validates the input, works out per-unit values from the weight, inserts or updates the
 * record through DatabaseHandler, and asks FoodListActivity to refresh. All state sits in instance
 * fields shared by select() and its listeners, so select() must run before initSpinner() or
 * checkers() are called.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rensazo.gymShowCoach.Activities.FoodListActivity;
import ir.rensazo.gymShowCoach.Model.FoodExCat;
import ir.rensazo.gymShowCoach.Model.FoodMeDetail;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateNewFood {
    private AlertDialog.Builder builder;
    private DatabaseHandler databaseHandler;
    /**
     * Static, so every instance shares it and each select() call replaces it; the dismiss button
     * and verify handler read this field, so they always act on the most recently created dialog.
     */
    public static AlertDialog alertDialog;
    private MaterialSpinner spinnerType;
    private MaterialSpinner spinnerUnit;
    private TextView dismissBtn;
    private TextView verifyBtn;
    private AppCompatEditText foodName;
    private AppCompatEditText foodCal;
    private AppCompatEditText foodProtein;
    private AppCompatEditText foodWeight;
    private Activity activity;

    //Vars
    private int selectedCat;
    /**
     * Same position-then-id rule as selectedCat; 0 also stands for no unit and is forced back to 0
     * when no positive weight is given.
     */
    private int selectedUnit = 0;
    /**
     * Kept index-aligned with foodCatsName, so spinner position i refers to foodCats.get(i); the
     * same pairing holds for foodUnits and foodUnitsName.
     */
    private List<FoodExCat> foodCats = new ArrayList<>();
    private List<FoodExCat> foodUnits = new ArrayList<>();
    private List<String> foodCatsName = new ArrayList<>();
    private List<String> foodUnitsName = new ArrayList<>();

    /**
     * Filled only by the verify handler from the cleaned field text; checkers() reads these
     * values.
     */
    private String foodNameTxt;
    private String foodCalTxt;
    private String foodPrtTxt;
    private String foodWeightTxt = "";

    /**
     * The Val fields hold the entered amounts, which are treated as per 100 of the weight measure;
     * the SecVal fields hold the amounts scaled to one unit's weight.
     */
    private double foodCalVal;
    private double foodCalSecVal;
    private double foodPrtVal;
    private double foodPrtSecVal;
    private double foodWeightVal = 0;

    private FoodMeDetail foodMeDetail;
    /**
     * Key of the record being edited; an empty string means a new entry is being created.
     */
    private String mFoodDate = "";

    //Is New Item?
    private boolean isNew = true;

    /**
     * Removes every character outside the Unicode letter, number, punctuation and separator
     * classes, keeping newlines and carriage returns; for example "10€ rice" becomes "10 rice"
     * because the currency sign is a symbol, while "12.5" is kept whole since the dot is
     * punctuation.
     */
    private String checkChars(String strSource) {
        String strClean;
        strClean = strSource.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return strClean;
    }

    /**
     * Checks the fields in order (name, category, energy, protein); the first failure shows its
     * message and returns false, and weight and unit are never required.
     */
    public boolean checkers(){
        if (foodNameTxt.equals("")){
            Toast.makeText(activity, activity.getString(R.string.enter_food_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedCat == 0){
            Toast.makeText(activity, activity.getString(R.string.enter_food_cat), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (foodCalTxt.equals("")){
            Toast.makeText(activity, activity.getString(R.string.enter_food_cal), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (foodPrtTxt.equals("")){
            Toast.makeText(activity, activity.getString(R.string.enter_food_prt), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Rebuilds all four lists from scratch on each call, so repeated calls leave no duplicates
     * behind.
     */
    public void initSpinner(){

        foodCats = new ArrayList<FoodExCat>();
        foodUnits = new ArrayList<FoodExCat>();
        foodCatsName = new ArrayList<String>();
        foodUnitsName = new ArrayList<String>();

        // The same placeholder object with id 0 goes first in both lists, so position 0 in either
        // spinner means nothing selected and database rows start at position 1.
        FoodExCat selectItem = new FoodExCat(0, activity.getString(R.string.select_btn));
        foodCats.add(selectItem);
        foodUnits.add(selectItem);

        databaseHandler.open();
        foodCats.addAll(databaseHandler.getFoodCatsList());
        foodUnits.addAll(databaseHandler.getFoodUnitsList());
        databaseHandler.close();

        for (int i=0; i < foodCats.size(); i++){
            foodCatsName.add(foodCats.get(i).getCatName());
        }

        for (int i=0; i < foodUnits.size(); i++){
            foodUnitsName.add(foodUnits.get(i).getCatName());
        }

        spinnerType.setItems(foodCatsName);
        spinnerUnit.setItems(foodUnitsName);

        // The listeners store only positions; they are converted to database ids when the data is
        // saved.
        spinnerType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                selectedCat = position;
            }
        });

        spinnerUnit.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                selectedUnit = position;
            }
        });

    }

    /**
     * Builds and shows the dialog, resets the state, loads the spinners, and pre-fills the fields
     * when foodDate matches a stored record. It then wires up the watchers and buttons and sizes
     * the window to 90% of the display.
     */
    public void select(final Activity act, Display display, String foodDate){

        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.alert_dialog_new_food_layout, null);

        activity = act;
        mFoodDate = foodDate;

        spinnerType = (MaterialSpinner) view.findViewById(R.id.nice_spinner1);
        spinnerUnit = (MaterialSpinner) view.findViewById(R.id.nice_spinner2);

        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        verifyBtn = (TextView) view.findViewById(R.id.accept_btn);

        foodName = (AppCompatEditText) view.findViewById(R.id.food_name);
        foodCal = (AppCompatEditText) view.findViewById(R.id.food_main_cal);
        foodProtein = (AppCompatEditText) view.findViewById(R.id.food_main_prt);
        foodWeight = (AppCompatEditText) view.findViewById(R.id.food_atr_weight);

        builder = new AlertDialog.Builder(act);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // Forces a right-to-left layout on the dialog window.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        // The window's background is replaced only after show(), and the code reads getWindow()
        // again here without a null check.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must be created before initSpinner(), which opens this handler to read categories and
        // units.
        databaseHandler = new DatabaseHandler(act);

        // Resets values left over from an earlier select() call on the same instance; the text
        // fields such as foodWeightTxt are not reset here.
        selectedCat = 0;
        selectedUnit = 0;
        foodCalVal = 0;
        foodCalSecVal = 0;
        foodPrtVal = 0;
        foodPrtSecVal = 0;
        foodWeightVal = 0;

        isNew = true;

        // Has to run before the edit block below, because that block searches foodCats and
        // foodUnits for matching ids.
        initSpinner();

        if (!mFoodDate.equals("")){
            databaseHandler.open();
            foodMeDetail = databaseHandler.getFoodMeDetails(mFoodDate);
            databaseHandler.close();
            if (foodMeDetail != null){
                foodName.setText(foodMeDetail.getFoodName());
                foodCal.setText(""+foodMeDetail.getStdEnergy());
                foodProtein.setText(""+foodMeDetail.getStdProtein());

                foodCalVal = foodMeDetail.getStdEnergy();
                foodCalSecVal = foodMeDetail.getUnitEnergy();

                // Works back from the stored unit energy to the unit weight, e.g. standard 250 and
                // unit 125 give 125 / 250 * 100 = 50.0; a unit energy of 0 gives 0, and 0/0 gives
                // NaN, and in both cases the test below fails and the field stays empty.
                foodWeightVal = foodCalSecVal / foodCalVal * 100;

                if (foodWeightVal > 0){
                    // Locale.US makes the decimal separator a dot, so the text can be parsed by
                    // tryParse later.
                    foodWeight.setText(String.format(Locale.US, "%.1f", foodWeightVal));
                }

                // The loop does not stop at the first match, so the last matching position wins;
                // with no match the placeholder position 0 remains.
                for (int i=0; i < foodCats.size(); i++){
                    if (foodCats.get(i).getCatId() == foodMeDetail.getFoodCatId()){
                        selectedCat = i;
                    }
                }

                for (int i=0; i < foodUnits.size(); i++){
                    if (foodUnits.get(i).getCatId() == foodMeDetail.getUnitId()){
                        selectedUnit = i;
                    }
                }
                spinnerType.setSelectedIndex(selectedCat);
                spinnerUnit.setSelectedIndex(selectedUnit);

                // From here on the verify button updates the record keyed by mFoodDate instead of
                // inserting a new one.
                isNew = false;
            }
        }

        // Tinting the background drawable with a transparent colour in SRC_IN mode makes it
        // invisible, which removes the edit text's default underline.
        foodName.getBackground().setColorFilter(act.getResources().getColor(
                android.R.color.transparent),
                PorterDuff.Mode.SRC_IN);
        foodCal.getBackground().setColorFilter(act.getResources().getColor(
                android.R.color.transparent),
                PorterDuff.Mode.SRC_IN);
        foodProtein.getBackground().setColorFilter(act.getResources().getColor(
                android.R.color.transparent),
                PorterDuff.Mode.SRC_IN);
        foodWeight.getBackground().setColorFilter(act.getResources().getColor(
                android.R.color.transparent),
                PorterDuff.Mode.SRC_IN);

        foodName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher removes itself before calling setText, so the change it makes
                    // does not fire this callback again. It is added back on both the normal path
                    // and the exception path.
                    foodName.removeTextChangedListener(this);
                    String value = foodName.getText().toString();
                    if (!value.equals("")) {
                        // A leading space clears the whole field, not just the space.
                        if(value.startsWith(" ")) {
                            foodName.setText("");
                        }
                    }
                    foodName.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    foodName.addTextChangedListener(this);
                }
            }
        });

        foodCal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    foodCal.removeTextChangedListener(this);
                    String value = foodCal.getText().toString();
                    if (!value.equals("")) {
                        if(value.startsWith(" ")) {
                            foodCal.setText("");
                        }
                        // A value starting with "0" clears the whole field, so text such as "0.5"
                        // is wiped as soon as the 0 is typed.
                        if(value.startsWith("0")) {
                            foodCal.setText("");
                        }
                    }
                    foodCal.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    foodCal.addTextChangedListener(this);
                }
            }
        });

        foodProtein.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    foodProtein.removeTextChangedListener(this);
                    String value = foodProtein.getText().toString();
                    if (!value.equals("")) {
                        if(value.startsWith(" ")) {
                            foodProtein.setText("");
                        }
                        if(value.startsWith("0")) {
                            foodProtein.setText("");
                        }
                    }
                    foodProtein.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    foodProtein.addTextChangedListener(this);
                }
            }
        });

        foodWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    foodWeight.removeTextChangedListener(this);
                    String value = foodWeight.getText().toString();
                    if (!value.equals("")) {
                        if(value.startsWith(" ")) {
                            foodWeight.setText("");
                        }
                        // Same rule as for energy and protein: a leading space or "0" empties the
                        // weight field.
                        if(value.startsWith("0")) {
                            foodWeight.setText("");
                        }
                    }
                    foodWeight.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    foodWeight.addTextChangedListener(this);
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // On dismissal, the soft keyboard is hidden using whichever view currently has focus in
        // the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface arg0)
            {
                View view = act.getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field is read only if getText() is non-null; otherwise the text field keeps
                // its value from the previous click.
                if (foodName.getText() != null){
                    foodNameTxt = checkChars(foodName.getText().toString());
                }
                if (foodCal.getText() != null){
                    foodCalTxt = checkChars(foodCal.getText().toString());
                }
                if (foodProtein.getText() != null){
                    foodPrtTxt = checkChars(foodProtein.getText().toString());
                }
                if (foodWeight.getText() != null){
                    foodWeightTxt = checkChars(foodWeight.getText().toString());
                }

                // Writing the cleaned text back passes through the watchers, which can clear a
                // field that starts with a space or "0". The strings captured above still hold the
                // cleaned values.
                foodName.setText(foodNameTxt);
                foodCal.setText(foodCalTxt);
                foodProtein.setText(foodPrtTxt);
                foodWeight.setText(foodWeightTxt);

                if (checkers()){

                    // Any text that cannot be parsed becomes 0, so a blank weight behaves like no
                    // weight.
                    foodCalVal = tryParse(foodCalTxt);
                    foodPrtVal = tryParse(foodPrtTxt);
                    foodWeightVal = tryParse(foodWeightTxt);

                    //Calculate Units Value
                    if ((!(foodWeightVal > 0)) | (selectedUnit == 0)){
                        // Reached when the weight is not positive, including NaN, or no unit is
                        // chosen. Both per-unit amounts become 0 and the unit is reset to the
                        // placeholder, so a weight is only kept together with a unit.
                        foodCalSecVal = 0;
                        foodPrtSecVal = 0;
                        selectedUnit = 0;
                    }else {
                        // The per-100 amounts are scaled to the unit weight, e.g. a weight of 30
                        // and energy of 250 give 0.3 * 250 = 75.
                        foodCalSecVal = (foodWeightVal / 100) * foodCalVal;
                        foodPrtSecVal = (foodWeightVal / 100) * foodPrtVal;
                    }

                    databaseHandler.open();
                    if (isNew) {
                        // Converts spinner positions into database ids in place; after this the
                        // fields hold ids, and a second insert from the same dialog would look up
                        // those ids as positions.
                        selectedCat = foodCats.get(selectedCat).getCatId();
                        selectedUnit = foodUnits.get(selectedUnit).getCatId();
                        //Insert food into database
                        foodMeDetail = new FoodMeDetail(0, foodNameTxt, selectedCat, selectedUnit,
                                foodCalVal, foodCalSecVal, foodPrtVal, foodPrtSecVal, "");
                        // An insert is built with an empty final argument, while an update passes
                        // mFoodDate there, which is the same key select() used to load the record.
                        databaseHandler.addToFoodMe(foodMeDetail);
                        Toast.makeText(act, act.getString(R.string.enter_food_me_added), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        //Update food
                        foodMeDetail = new FoodMeDetail(0, foodNameTxt, foodCats.get(selectedCat).getCatId(), foodUnits.get(selectedUnit).getCatId(),
                                foodCalVal, foodCalSecVal, foodPrtVal, foodPrtSecVal, mFoodDate);
                        databaseHandler.updateFoodMe(foodMeDetail);
                        Toast.makeText(act, act.getString(R.string.enter_food_me_updated), Toast
                                .LENGTH_SHORT).show();
                    }
                    // The database is closed before the list refresh. The cast that follows throws
                    // ClassCastException unless act is a FoodListActivity.
                    databaseHandler.close();
                    ((FoodListActivity)act).foodMeRefresh();
                    alertDialog.dismiss();

                }

            }
        });

        // The window is sized after show(): 90% of each display dimension, e.g. a 1080x1920
        // display gives 972x1728.
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        alertDialog.getWindow().setLayout((int) (width*0.90), (int) (height*0.90));
    }

    /**
     * Returns 0 for empty or non-numeric text such as "" or "abc". A null argument makes
     * parseDouble throw NullPointerException, which this catch does not handle.
     */
    public double tryParse(String value) {
        try { return Double.parseDouble(value); } catch (NumberFormatException e) { return 0; }
    }

}
