/*
 * Shows a modal gym-search filter dialog, fills its six spinners and fourteen amenity checkboxes
 * from a caller-supplied string map, and writes the user's choices back into that same map when
 * the accept button is pressed. select() binds the views, sizes the dialog, loads the field list
 * from the local database, fills the spinners and wires their listeners, then restores the saved
 * values. Spinner listeners keep the selected* fields in step with the UI, and applyChange()
 * copies those fields and the checkbox states into the map as strings, with "0" meaning no choice.
 * The dialog is held in a static field, so the most recent select() call owns it.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rensazo.gymShowCoach.Activities.Coach_GymActivity;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllListFragment;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Each select() call rebinds every view field and replaces the map reference, so one instance can
 * show the dialog again with fresh state.
 */
public class GymFilter {
    private DatabaseHandler databaseHandler;
    /**
     * Static, so the button listeners and applyChange() reach the dialog through the class; each
     * select() replaces it, so they act on the most recently created dialog.
     */
    public static AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    private TextView dismissBtn, verifyBtn;
    private Context context;

    private MaterialSpinner spinnerProv, spinnerGenre, spinnerSurface, spinnerCity, spinnerField, spinnerRank;
    /**
     * Five of these hold spinner positions, but selectedField holds the parsed id of a database
     * field so it can be written straight back to the map; select() resets all six to 0 before
     * restoring.
     */
    private int selectedProv, selectedGenre, selectedSurface, selectedCity, selectedField, selectedRank = 0;
    private TextView check1Txt, check2Txt, check3Txt, check4Txt, check5Txt, check6Txt, check7Txt
            ,check8Txt, check9Txt, check10Txt, check11Txt, check12Txt, check13Txt, check14Txt;
    private LinearLayout cityLayout;
    private LinearLayout charLayout1, charLayout2, charLayout3, charLayout4, charLayout5
            ,charLayout6, charLayout7, charLayout8, charLayout9, charLayout10, charLayout11
            ,charLayout12, charLayout13, charLayout14;
    private AppCompatCheckBox charCheck1, charCheck2, charCheck3, charCheck4, charCheck5
            ,charCheck6, charCheck7, charCheck8, charCheck9, charCheck10, charCheck11
            ,charCheck12, charCheck13, charCheck14;

    /**
     * select() replaces this empty map with the caller's map and keeps that reference, so
     * applyChange() mutates the caller's own map rather than a copy.
     */
    private HashMap<String, String> filterGym = new HashMap<>();

    /**
     * fieldList and fieldListName are parallel: entry i of the name list, shown in the field
     * spinner, is the name of fieldList entry i, which lets a spinner position be mapped back to
     * its Field and id.
     */
    private List<Field> fieldList = new ArrayList<>();
    private List<String> fieldListName = new ArrayList<>();

    /**
     * Precondition: filterGym must hold every key read below (gymProv, gymField, gymGenre,
     * gymSurface, gymCity, gymRank and the fourteen amenity keys), because each get() result has
     * equals() called on it directly. The display is used only to size the dialog window.
     */
    public void select(final Context context, Display display, final HashMap<String, String> filterGym) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_gym_filter_layout, null);

        this.context = context;
        this.filterGym = filterGym;

        spinnerProv = (MaterialSpinner) view.findViewById(R.id.nice_spinner1);
        spinnerField = (MaterialSpinner) view.findViewById(R.id.nice_spinner5);
        spinnerGenre = (MaterialSpinner) view.findViewById(R.id.nice_spinner2);
        spinnerCity = (MaterialSpinner) view.findViewById(R.id.nice_spinner3);
        spinnerSurface = (MaterialSpinner) view.findViewById(R.id.nice_spinner4);
        spinnerRank = (MaterialSpinner) view.findViewById(R.id.nice_spinner6);

        check1Txt = (TextView) view.findViewById(R.id.check1_txt);
        check2Txt = (TextView) view.findViewById(R.id.check2_txt);
        check3Txt = (TextView) view.findViewById(R.id.check3_txt);
        check4Txt = (TextView) view.findViewById(R.id.check4_txt);
        check5Txt = (TextView) view.findViewById(R.id.check5_txt);
        check6Txt = (TextView) view.findViewById(R.id.check6_txt);
        check7Txt = (TextView) view.findViewById(R.id.check7_txt);
        check8Txt = (TextView) view.findViewById(R.id.check8_txt);
        check9Txt = (TextView) view.findViewById(R.id.check9_txt);
        check10Txt = (TextView) view.findViewById(R.id.check10_txt);
        check11Txt = (TextView) view.findViewById(R.id.check11_txt);
        check12Txt = (TextView) view.findViewById(R.id.check12_txt);
        check13Txt = (TextView) view.findViewById(R.id.check13_txt);
        check14Txt = (TextView) view.findViewById(R.id.check14_txt);

        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        verifyBtn = (TextView) view.findViewById(R.id.accept_btn);

        cityLayout = (LinearLayout) view.findViewById(R.id.city_layout);

        charLayout1 = (LinearLayout) view.findViewById(R.id.char_layout1);
        charLayout2 = (LinearLayout) view.findViewById(R.id.char_layout2);
        charLayout3 = (LinearLayout) view.findViewById(R.id.char_layout3);
        charLayout4 = (LinearLayout) view.findViewById(R.id.char_layout4);
        charLayout5 = (LinearLayout) view.findViewById(R.id.char_layout5);
        charLayout6 = (LinearLayout) view.findViewById(R.id.char_layout6);
        charLayout7 = (LinearLayout) view.findViewById(R.id.char_layout7);
        charLayout8 = (LinearLayout) view.findViewById(R.id.char_layout8);
        charLayout9 = (LinearLayout) view.findViewById(R.id.char_layout9);
        charLayout10 = (LinearLayout) view.findViewById(R.id.char_layout10);
        charLayout11 = (LinearLayout) view.findViewById(R.id.char_layout11);
        charLayout12 = (LinearLayout) view.findViewById(R.id.char_layout12);
        charLayout13 = (LinearLayout) view.findViewById(R.id.char_layout13);
        charLayout14 = (LinearLayout) view.findViewById(R.id.char_layout14);

        charCheck1 = (AppCompatCheckBox) view.findViewById(R.id.char_check1);
        charCheck2 = (AppCompatCheckBox) view.findViewById(R.id.char_check2);
        charCheck3 = (AppCompatCheckBox) view.findViewById(R.id.char_check3);
        charCheck4 = (AppCompatCheckBox) view.findViewById(R.id.char_check4);
        charCheck5 = (AppCompatCheckBox) view.findViewById(R.id.char_check5);
        charCheck6 = (AppCompatCheckBox) view.findViewById(R.id.char_check6);
        charCheck7 = (AppCompatCheckBox) view.findViewById(R.id.char_check7);
        charCheck8 = (AppCompatCheckBox) view.findViewById(R.id.char_check8);
        charCheck9 = (AppCompatCheckBox) view.findViewById(R.id.char_check9);
        charCheck10 = (AppCompatCheckBox) view.findViewById(R.id.char_check10);
        charCheck11 = (AppCompatCheckBox) view.findViewById(R.id.char_check11);
        charCheck12 = (AppCompatCheckBox) view.findViewById(R.id.char_check12);
        charCheck13 = (AppCompatCheckBox) view.findViewById(R.id.char_check13);
        charCheck14 = (AppCompatCheckBox) view.findViewById(R.id.char_check14);

        // Cancelable, so the back key closes the dialog just as the dismiss button does:
        // applyChange() is not run and the map is left as it was.
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // Forces right-to-left layout on the whole dialog window whatever the device locale is.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The window takes 98% of the display width and 92% of its height, truncated to int; for a
        // 1080 x 1920 display that is 1058 x 1766 pixels.
        alertDialog.getWindow().setLayout((int) (width * 0.9800000000000001), (int) (height * 0.9199999999999999));

        // Order matters: the handler must exist before initFieldList() opens it, initSpinner()
        // needs fieldListName already filled, and the restore steps below need the spinner items
        // in place before setSelectedIndex() is called on them.
        databaseHandler = new DatabaseHandler(context);

        initFieldList();

        initSpinner();

        onSpecCheck();

        // Reset here because an instance may be reused, so values from an earlier dialog must not
        // leak into this one before the map is read.
        selectedProv = 0;
        selectedCity = 0;
        selectedGenre = 0;
        selectedField = 0;
        selectedSurface = 0;
        selectedRank = 0;
        // The font is loaded from the app's assets on every select() call and applied to the
        // fourteen amenity labels.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");

        check1Txt.setTypeface(font);
        check2Txt.setTypeface(font);
        check3Txt.setTypeface(font);
        check4Txt.setTypeface(font);
        check5Txt.setTypeface(font);
        check6Txt.setTypeface(font);
        check7Txt.setTypeface(font);
        check8Txt.setTypeface(font);
        check9Txt.setTypeface(font);
        check10Txt.setTypeface(font);
        check11Txt.setTypeface(font);
        check12Txt.setTypeface(font);
        check13Txt.setTypeface(font);
        check14Txt.setTypeface(font);

        Timber.tag("gymProv").i(filterGym.get("gymProv"));

        // The province is restored before the city because initCityItems() replaces the city
        // spinner's items and resets its index to 0; the city index set further down then lands in
        // the saved province's list. Example: gymProv "8" and gymCity "3" load the array chosen
        // for position 8, then select its index 3.
        if (!filterGym.get("gymProv").equals("0")) {
            selectedProv = tryParse(filterGym.get("gymProv"));
            spinnerProv.setSelectedIndex(selectedProv);
            initCityItems();
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        // The stored value is a field id, not a position: selectedField keeps the id, while
        // findFieldPos() finds the list position to display, showing the first entry when the id
        // is not in the database list.
        if (!filterGym.get("gymField").equals("0")) {
            selectedField = tryParse(filterGym.get("gymField"));
            spinnerField.setSelectedIndex(findFieldPos(filterGym.get("gymField")));
        }

        // Genre, surface and rank are stored as spinner positions, so the parsed number is used
        // both as the tracked value and as the index to display.
        if (!filterGym.get("gymGenre").equals("0")) {
            selectedGenre = tryParse(filterGym.get("gymGenre"));
            spinnerGenre.setSelectedIndex(selectedGenre);
        }

        if (!filterGym.get("gymSurface").equals("0")) {
            selectedSurface = tryParse(filterGym.get("gymSurface"));
            spinnerSurface.setSelectedIndex(selectedSurface);
        }

        // applyChange() writes "0" for the city whenever the province is 0, so a map written by
        // this class only carries a city together with a province.
        if (!filterGym.get("gymCity").equals("0")) {
            selectedCity = tryParse(filterGym.get("gymCity"));
            spinnerCity.setSelectedIndex(selectedCity);
        }

        if (!filterGym.get("gymRank").equals("0")) {
            selectedRank = tryParse(filterGym.get("gymRank"));
            spinnerRank.setSelectedIndex(selectedRank);
        }

        // Any value other than "0" counts as checked, so a stored "2" shows as checked and is
        // written back as "1" by applyChange(). The fourteen key-to-checkbox pairs here use the
        // same order as in applyChange().
        if (!filterGym.get("gymParking").equals("0")) {
            charCheck1.setChecked(true);
        } else {
            charCheck1.setChecked(false);
        }

        if (!filterGym.get("gymShower").equals("0")) {
            charCheck2.setChecked(true);
        } else {
            charCheck2.setChecked(false);
        }

        if (!filterGym.get("privateCoach").equals("0")) {
            charCheck3.setChecked(true);
        } else {
            charCheck3.setChecked(false);
        }

        if (!filterGym.get("gymCloakroom").equals("0")) {
            charCheck4.setChecked(true);
        } else {
            charCheck4.setChecked(false);
        }

        if (!filterGym.get("gymCounseling").equals("0")) {
            charCheck5.setChecked(true);
        } else {
            charCheck5.setChecked(false);
        }

        if (!filterGym.get("gymBuffet").equals("0")) {
            charCheck6.setChecked(true);
        } else {
            charCheck6.setChecked(false);
        }

        if (!filterGym.get("gymTalent").equals("0")) {
            charCheck7.setChecked(true);
        } else {
            charCheck7.setChecked(false);
        }

        if (!filterGym.get("gymPool").equals("0")) {
            charCheck8.setChecked(true);
        } else {
            charCheck8.setChecked(false);
        }

        if (!filterGym.get("gymCofe").equals("0")) {
            charCheck9.setChecked(true);
        } else {
            charCheck9.setChecked(false);
        }

        if (!filterGym.get("gymSona").equals("0")) {
            charCheck10.setChecked(true);
        } else {
            charCheck10.setChecked(false);
        }

        if (!filterGym.get("gymShop").equals("0")) {
            charCheck11.setChecked(true);
        } else {
            charCheck11.setChecked(false);
        }

        if (!filterGym.get("gymRestaurent").equals("0")) {
            charCheck12.setChecked(true);
        } else {
            charCheck12.setChecked(false);
        }

        if (!filterGym.get("gymMedicine").equals("0")) {
            charCheck13.setChecked(true);
        } else {
            charCheck13.setChecked(false);
        }

        if (!filterGym.get("gymSallon").equals("0")) {
            charCheck14.setChecked(true);
        } else {
            charCheck14.setChecked(false);
        }

        // Closes without saving; the selections made in the dialog are lost, because the next
        // select() resets the tracked fields and reads the map again.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });



        // Accept writes the choices into the map and dismisses the dialog, then resets list state
        // elsewhere so the shown list reflects the new filter.
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyChange();

                // These run after applyChange(), so the map already holds the new values: the
                // activity's page number goes back to 0, the fragment gets a new empty list with
                // its insertData flag set, and the activity's adapter is told its data changed.
                Coach_GymActivity.pageNum = 0;
                AllListFragment.bankGymIntroCoachList = new ArrayList<>();
                AllListFragment.insertData = true;

                Coach_GymActivity.adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Spinner values are saved only through the selected* fields kept by the listeners, while the
     * checkboxes are read directly from their views. Numbers become decimal strings, e.g.
     * selectedRank 2 is stored as "2".
     */
    public void applyChange() {
        filterGym.put("gymProv", "" + selectedProv);
        // The city is stored only when a province is chosen; province 0 with city 4 is saved as
        // "0" and "0".
        if (selectedProv == 0) {
            filterGym.put("gymCity", "0");
        } else {
            filterGym.put("gymCity", "" + selectedCity);
        }
        filterGym.put("gymGenre", "" + selectedGenre);
        filterGym.put("gymField", "" + selectedField);
        filterGym.put("gymSurface", "" + selectedSurface);
        filterGym.put("gymRank", "" + selectedRank);

        // Each checkbox becomes "1" or "0" under its key; the key order matches the restore code
        // in select() and the charLayoutN toggles in onSpecCheck().
        if (charCheck1.isChecked()) {
            filterGym.put("gymParking", "1");
        } else {
            filterGym.put("gymParking", "0");
        }
        if (charCheck2.isChecked()) {
            filterGym.put("gymShower", "1");
        } else {
            filterGym.put("gymShower", "0");
        }
        if (charCheck3.isChecked()) {
            filterGym.put("privateCoach", "1");
        } else {
            filterGym.put("privateCoach", "0");
        }
        if (charCheck4.isChecked()) {
            filterGym.put("gymCloakroom", "1");
        } else {
            filterGym.put("gymCloakroom", "0");
        }
        if (charCheck5.isChecked()) {
            filterGym.put("gymCounseling", "1");
        } else {
            filterGym.put("gymCounseling", "0");
        }
        if (charCheck6.isChecked()) {
            filterGym.put("gymBuffet", "1");
        } else {
            filterGym.put("gymBuffet", "0");
        }
        if (charCheck7.isChecked()) {
            filterGym.put("gymTalent", "1");
        } else {
            filterGym.put("gymTalent", "0");
        }
        if (charCheck8.isChecked()) {
            filterGym.put("gymPool", "1");
        } else {
            filterGym.put("gymPool", "0");
        }
        if (charCheck9.isChecked()) {
            filterGym.put("gymCofe", "1");
        } else {
            filterGym.put("gymCofe", "0");
        }
        if (charCheck10.isChecked()) {
            filterGym.put("gymSona", "1");
        } else {
            filterGym.put("gymSona", "0");
        }
        if (charCheck11.isChecked()) {
            filterGym.put("gymShop", "1");
        } else {
            filterGym.put("gymShop", "0");
        }
        if (charCheck12.isChecked()) {
            filterGym.put("gymRestaurent", "1");
        } else {
            filterGym.put("gymRestaurent", "0");
        }
        if (charCheck13.isChecked()) {
            filterGym.put("gymMedicine", "1");
        } else {
            filterGym.put("gymMedicine", "0");
        }
        if (charCheck14.isChecked()) {
            filterGym.put("gymSallon", "1");
        } else {
            filterGym.put("gymSallon", "0");
        }

        // Dismissal comes after every write, so a caller reading the map once the dialog is gone
        // sees the complete new filter.
        alertDialog.dismiss();
    }

    /**
     * Linear search comparing ids as strings; returns the index of the first match. When no entry
     * matches or the list is empty it returns 0, the first spinner entry. Example: ids
     * ["5","9","12"] and fieldId "9" give 1; fieldId "7" gives 0.
     */
    public int findFieldPos(String fieldId) {
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.get(i).getFieldId().equals(fieldId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps any unparsable input to 0, the same value as no choice: non-numeric text, values
     * outside the int range, and null (Integer.parseInt(null) throws NumberFormatException).
     * Example: "12" gives 12, "abc" gives 0.
     */
    public int tryParse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each province position from 1 to 31 loads one city name array into the city spinner, so
     * these branches must follow the order of R.array.provName2. Position 0 or any other value
     * leaves the spinner's current items unchanged.
     */
    public void initCityItems() {
        if (selectedProv == 1) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.eastAzerbaijanName));
        } else if (selectedProv == 2) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.westAzerbaijanName));
        } else if (selectedProv == 3) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.ardeilName));
        } else if (selectedProv == 4) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.esfahanName));
        } else if (selectedProv == 5) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.alborzName));
        } else if (selectedProv == 6) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.ilamName));
        } else if (selectedProv == 7) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.bushehrName));
        } else if (selectedProv == 8) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.tehranName));
        } else if (selectedProv == 9) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.chaharmahalName));
        } else if (selectedProv == 10) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.southKhorasanName));
        } else if (selectedProv == 11) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.khorasanRazaviName));
        } else if (selectedProv == 12) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.northKhorasanName));
        } else if (selectedProv == 13) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.khozestanName));
        } else if (selectedProv == 14) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.zanjanName));
        } else if (selectedProv == 15) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.semnanName));
        } else if (selectedProv == 16) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.sistanVaBalochestanName));
        } else if (selectedProv == 17) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.farsName));
        } else if (selectedProv == 18) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.qazvinName));
        } else if (selectedProv == 19) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.qomName));
        } else if (selectedProv == 20) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.kordestanName));
        } else if (selectedProv == 21) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.kermanName));
        } else if (selectedProv == 22) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.kermanshahName));
        } else if (selectedProv == 23) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.kohgiloyehName));
        } else if (selectedProv == 24) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.golestanName));
        } else if (selectedProv == 25) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.gilanName));
        } else if (selectedProv == 26) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.lorestanName));
        } else if (selectedProv == 27) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.mazandaranName));
        } else if (selectedProv == 28) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.arakName));
        } else if (selectedProv == 29) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.hormozganName));
        } else if (selectedProv == 30) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.hamedanName));
        } else if (selectedProv == 31) {
            spinnerCity.setItems(context.getResources().getStringArray(R.array.yazdName));
        }

        // The index goes back to 0 in every case, so a city index from the previous province is
        // not kept; this matches the selectedCity = 0 reset in the province listener.
        spinnerCity.setSelectedIndex(0);
    }

    /**
     * Both lists are rebuilt from scratch, so repeated select() calls do not add duplicates. The
     * database is opened only around the single read and closed straight after it.
     */
    public void initFieldList() {
        fieldList = new ArrayList<>();
        fieldListName = new ArrayList<>();

        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();

        // Names are copied in list order, keeping index i of fieldListName aligned with index i of
        // fieldList; an empty database result leaves the field spinner with no items.
        if (!fieldList.isEmpty()) {
            for (int i = 0; i < fieldList.size(); i++) {
                fieldListName.add(fieldList.get(i).getFieldName());
            }
        }
    }

    /**
     * Items come from string array resources, except the field spinner, which takes the database
     * names loaded by initFieldList(). The listeners below are the only place spinner choices
     * reach the selected* fields.
     */
    public void initSpinner() {
        spinnerProv.setItems(context.getResources().getStringArray(R.array.provName2));
        spinnerField.setItems(fieldListName);
        spinnerGenre.setItems(context.getResources().getStringArray(R.array.spinner_genre));
        spinnerSurface.setItems(context.getResources().getStringArray(R.array.spinner_surface));
        spinnerRank.setItems(context.getResources().getStringArray(R.array.spinner_rank));

        spinnerProv.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Any province choice, even reselecting the current one, clears the city to 0.
                // Position 0 hides the city row without reloading its items, and applyChange()
                // then saves the city as "0".
                selectedProv = position;
                selectedCity = 0;

                if (selectedProv == 0) {
                    cityLayout.setVisibility(View.GONE);
                } else {
                    initCityItems();
                    cityLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        spinnerField.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position is mapped to a Field through the parallel list, and the id stored
                // in the map is kept instead of the position. A non-numeric id becomes 0, which is
                // saved the same way as no field.
                selectedField = tryParse(fieldList.get(position).getFieldId());
            }
        });

        spinnerGenre.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Genre, surface, city and rank store the raw position, so position 0, the first
                // item, is the value that select() treats as no filter when restoring.
                selectedGenre = position;
            }
        });

        spinnerSurface.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedSurface = position;
            }
        });

        spinnerCity.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedCity = position;
            }
        });

        spinnerRank.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedRank = position;
            }
        });
    }

    /**
     * Each amenity row's whole layout flips its own checkbox on tap, so touching the label toggles
     * it as the box itself does; row N always pairs with checkbox N.
     */
    public void onSpecCheck() {
        charLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck1.isChecked()) {
                    charCheck1.setChecked(false);
                } else {
                    charCheck1.setChecked(true);
                }
            }
        });

        charLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck2.isChecked()) {
                    charCheck2.setChecked(false);
                } else {
                    charCheck2.setChecked(true);
                }
            }
        });

        charLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck3.isChecked()) {
                    charCheck3.setChecked(false);
                } else {
                    charCheck3.setChecked(true);
                }
            }
        });

        charLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck4.isChecked()) {
                    charCheck4.setChecked(false);
                } else {
                    charCheck4.setChecked(true);
                }
            }
        });

        charLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck5.isChecked()) {
                    charCheck5.setChecked(false);
                } else {
                    charCheck5.setChecked(true);
                }
            }
        });

        charLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck6.isChecked()) {
                    charCheck6.setChecked(false);
                } else {
                    charCheck6.setChecked(true);
                }
            }
        });

        charLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck7.isChecked()) {
                    charCheck7.setChecked(false);
                } else {
                    charCheck7.setChecked(true);
                }
            }
        });

        charLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck8.isChecked()) {
                    charCheck8.setChecked(false);
                } else {
                    charCheck8.setChecked(true);
                }
            }
        });

        charLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck9.isChecked()) {
                    charCheck9.setChecked(false);
                } else {
                    charCheck9.setChecked(true);
                }
            }
        });

        charLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck10.isChecked()) {
                    charCheck10.setChecked(false);
                } else {
                    charCheck10.setChecked(true);
                }
            }
        });

        charLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck11.isChecked()) {
                    charCheck11.setChecked(false);
                } else {
                    charCheck11.setChecked(true);
                }
            }
        });

        charLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck12.isChecked()) {
                    charCheck12.setChecked(false);
                } else {
                    charCheck12.setChecked(true);
                }
            }
        });

        charLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck13.isChecked()) {
                    charCheck13.setChecked(false);
                } else {
                    charCheck13.setChecked(true);
                }
            }
        });

        charLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charCheck14.isChecked()) {
                    charCheck14.setChecked(false);
                } else {
                    charCheck14.setChecked(true);
                }
            }
        });
    }
}
