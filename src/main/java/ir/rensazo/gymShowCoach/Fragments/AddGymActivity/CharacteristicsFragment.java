/*
 * Builds the gym characteristics form of the add-gym flow. It inflates the layout, finds every
 * control, and when AddGymActivity.enterType is 2 fills the controls from the shared static
 * AddGymActivity.data_gym map. Each filled item sets its slot in AddGymActivity.checker_char to 1
 * and paints its color strip field_ok, while an item whose answer is cleared turns orange. User
 * edits flow back through listeners and the small checker methods, which write coded strings into
 * data_gym and mark AddGymActivity.update_char. Selected field names are rebuilt from the local
 * database by initFieldList, which hands off to initSelectedFields to match the stored ids.
 */
package ir.rensazo.gymShowCoach.Fragments.AddGymActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Activities.AddSans2Activity;
import ir.rensazo.gymShowCoach.Activities.GymPriceActivity;
import ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes.GymField;
import ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes.GymName;
import ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes.GymSurface;
import ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes.WorktimeSelection;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps form answers in AddGymActivity's static data_gym map and its checker_char and update_char
 * arrays rather than in its own fields, so the values outlive this fragment's views.
 */
public class CharacteristicsFragment extends Fragment {
    /**
     * Root of the inflated layout; findViews reads every control from it, so it must be assigned
     * before findViews runs.
     */
    private View view;
    /**
     * Host activity captured in onAttach and cleared in onDetach; onCreateView skips all prefill
     * and listener setup while it is null.
     */
    private Activity activity;
    /**
     * Default display of the host window, taken in onCreateView and passed to the name, field and
     * surface selector helpers.
     */
    private Display display;
    /**
     * Background strips, one per form item, painted field_ok when the item holds a value and
     * orange when its answer is cleared.
     */
    private RelativeLayout gymNameColor, gymGenreColor, gymSurfaceColor, gymParkingColor, gymShowerColor, gymBuffetColor, gymCloakroomColor, gymFieldColor, gymPoolColor, gymSonaColor, gymCofeColor, gymRestaurentColor, gymShopColor, gymSallonColor;
    private TextView gymNameTxt, gymField, gymSurfaceTxt;
    /**
     * These two text views and the two color strips below are static, so they can be reached
     * through the class itself; each refers to the control found by the most recent findViews
     * call.
     */
    public static TextView gymWorktimeSelect;
    public static TextView gymPriceSelect;
    private AppCompatCheckBox gymGenreMale, gymGenreFemale;
    /**
     * Each yes/no facility has a group holding an Ok and a No button; the group listener maps
     * which one is checked to "2" or "1" in data_gym.
     */
    private RadioGroup gymParkingGroup, gymShowerGroup, gymBuffetGroup, gymCloakroomGroup,
            gymPoolGroup, gymSonaGroup, gymCofeGroup, gymRestaurentGroup, gymShopGroup, gymSallonGroup;
    private RadioButton gymParkingOk, gymParkingNo, gymShowerOk, gymShowerNo, gymBuffetOk, gymBuffetNo,
            gymCloakroomOk, gymCloakroomNo, gymPoolOk, gymPoolNo, gymSonaOk, gymSonaNo, gymCofeOk,
            gymCofeNo, gymRestaurentOk, gymRestaurentNo, gymShopOk, gymShopNo, gymSallonOk, gymSallonNo;
    public static RelativeLayout gymPriceColor;
    public static RelativeLayout gymWorkTimeColor;

    /**
     * Selector helpers are created once per fragment instance and reused by every click on their
     * text view.
     */
    private GymField selection_field = new GymField();

    /**
     * Field rows read from the database by initFieldList, minus the first row; entries that match
     * a stored id get their sel flag set to "1".
     */
    private List<Field>fieldList=new ArrayList<>();
    /**
     * Created only in the edit branch of onCreateView, where enterType is 2, so initFieldList can
     * run only after that branch has set it.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Ids taken from data_gym's gymField value by splitting it on the letter g.
     */
    private List<String>selectedFieldList=new ArrayList<>();

    private GymName gymName = new GymName();
    private WorktimeSelection worktimeSelection = new WorktimeSelection();
    private GymSurface gymSurface = new GymSurface();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves activity null, so onCreateView then returns the
        // bare layout without listeners.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_characteristics_layout, container, false);

        // Must follow inflation, because every lookup reads from view.
        findViews();

        if (activity != null) {
            display = activity.getWindowManager().getDefaultDisplay();

            // enterType 2 opens the form on an existing gym: every control is filled from data_gym
            // before any listener is attached.
            if (AddGymActivity.enterType == 2 & activity != null) {
                databaseHandler=new DatabaseHandler(activity);
                // An empty stored name leaves the text view, its strip and checker_char[0]
                // untouched.
                if (!AddGymActivity.data_gym.get("gymName").equals("")) {
                    gymNameTxt.setText(AddGymActivity.data_gym.get("gymName"));
                    gymNameColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_char[0] = 1;
                }
                // checker_char[8] is set from the stored string alone, before initFieldList checks
                // whether any id matches a database field.
                if (!AddGymActivity.data_gym.get("gymField").equals("")) {
                    AddGymActivity.checker_char[8] = 1;
                    initFieldList();
                }

                // gymGenre must hold an integer string, since parseInt throws on an empty or
                // non-numeric value; codes are 1 male, 2 female, 3 both, and any other number
                // checks neither box and leaves checker_char[1] as it was.
                int genre = Integer.parseInt(AddGymActivity.data_gym.get("gymGenre"));
                switch (genre) {
                    case 1:
                        gymGenreMale.setChecked(true);
                        AddGymActivity.checker_char[1] = 1;
                        gymGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymGenreFemale.setChecked(true);
                        AddGymActivity.checker_char[1] = 1;
                        gymGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 3:
                        gymGenreMale.setChecked(true);
                        gymGenreFemale.setChecked(true);
                        AddGymActivity.checker_char[1] = 1;
                        gymGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                // A stored gymSans value marks the worktime item done; the text shows only the
                // worktime_set string, not the times, and the raw value is logged under the tag
                // sans.
                if (!AddGymActivity.data_gym.get("gymSans").equals("")) {
                    gymWorktimeSelect.setText(getString(R.string.worktime_set));
                    gymWorkTimeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_char[7] = 1;
                    Timber.tag("sans").i(AddGymActivity.data_gym.get("gymSans"));
                }
                // Price shows the same worktime_set string as its label and uses slot 15 of
                // checker_char.
                if (!AddGymActivity.data_gym.get("gymPriceDesc").equals("")) {
                    gymPriceSelect.setText(getString(R.string.worktime_set));
                    AddGymActivity.checker_char[15] = 1;
                    gymPriceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }

                // Both "" and "0" mean no surface chosen and skip parsing; codes 1 to 3 pick one
                // of three surface level strings, and any other number changes nothing.
                if ((!AddGymActivity.data_gym.get("gymSurface").equals("")) & (!AddGymActivity.data_gym.get("gymSurface").equals("0"))) {
                    int surface = Integer.parseInt(AddGymActivity.data_gym.get("gymSurface"));
                    switch (surface) {
                        case 1:
                            gymSurfaceTxt.setText(activity.getString(R.string.surface_level1));
                            gymSurfaceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                            AddGymActivity.checker_char[2] = 1;
                            break;
                        case 2:
                            gymSurfaceTxt.setText(activity.getString(R.string.surface_level2));
                            gymSurfaceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                            AddGymActivity.checker_char[2] = 1;

                            break;
                        case 3:
                            gymSurfaceTxt.setText(activity.getString(R.string.surface_level3));
                            gymSurfaceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                            AddGymActivity.checker_char[2] = 1;
                            break;
                    }
                }
                // The ten yes/no items below share one code: "1" checks the No button, "2" checks
                // the Ok button, and any other number leaves both unchecked with the checker slot
                // unset. Each value must parse as an integer. Example: gymParking "2" checks
                // gymParkingOk, sets checker_char[3] to 1 and paints the parking strip field_ok.
                int parking = Integer.parseInt(AddGymActivity.data_gym.get("gymParking"));
                switch (parking) {
                    case 1:
                        gymParkingNo.setChecked(true);
                        AddGymActivity.checker_char[3] = 1;
                        gymParkingColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymParkingOk.setChecked(true);
                        AddGymActivity.checker_char[3] = 1;
                        gymParkingColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int shower = Integer.parseInt(AddGymActivity.data_gym.get("gymShower"));
                switch (shower) {
                    case 1:
                        gymShowerNo.setChecked(true);
                        AddGymActivity.checker_char[4] = 1;
                        gymShowerColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymShowerOk.setChecked(true);
                        AddGymActivity.checker_char[4] = 1;
                        gymShowerColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int buffet = Integer.parseInt(AddGymActivity.data_gym.get("gymBuffet"));
                switch (buffet) {
                    case 1:
                        gymBuffetNo.setChecked(true);
                        AddGymActivity.checker_char[5] = 1;
                        gymBuffetColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymBuffetOk.setChecked(true);
                        AddGymActivity.checker_char[5] = 1;
                        gymBuffetColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int cloackroom = Integer.parseInt(AddGymActivity.data_gym.get("gymCloakroom"));
                switch (cloackroom) {
                    case 1:
                        gymCloakroomNo.setChecked(true);
                        AddGymActivity.checker_char[6] = 1;
                        gymCloakroomColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymCloakroomOk.setChecked(true);
                        AddGymActivity.checker_char[6] = 1;
                        gymCloakroomColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int pool = Integer.parseInt(AddGymActivity.data_gym.get("gymPool"));
                switch (pool) {
                    case 1:
                        gymPoolNo.setChecked(true);
                        AddGymActivity.checker_char[9] = 1;
                        gymPoolColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymPoolOk.setChecked(true);
                        AddGymActivity.checker_char[9] = 1;
                        gymPoolColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int sona = Integer.parseInt(AddGymActivity.data_gym.get("gymSona"));
                switch (sona) {
                    case 1:
                        gymSonaNo.setChecked(true);
                        AddGymActivity.checker_char[10] = 1;
                        gymSonaColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymSonaOk.setChecked(true);
                        AddGymActivity.checker_char[10] = 1;
                        gymSonaColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int cofe = Integer.parseInt(AddGymActivity.data_gym.get("gymCofe"));
                switch (cofe) {
                    case 1:
                        gymCofeNo.setChecked(true);
                        AddGymActivity.checker_char[11] = 1;
                        gymCofeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymCofeOk.setChecked(true);
                        AddGymActivity.checker_char[11] = 1;
                        gymCofeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int restaurent = Integer.parseInt(AddGymActivity.data_gym.get("gymRestaurent"));
                switch (restaurent) {
                    case 1:
                        gymRestaurentNo.setChecked(true);
                        AddGymActivity.checker_char[12] = 1;
                        gymRestaurentColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymRestaurentOk.setChecked(true);
                        AddGymActivity.checker_char[12] = 1;
                        gymRestaurentColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int shop = Integer.parseInt(AddGymActivity.data_gym.get("gymShop"));
                switch (shop) {
                    case 1:
                        gymShopNo.setChecked(true);
                        AddGymActivity.checker_char[13] = 1;
                        gymShopColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymShopOk.setChecked(true);
                        AddGymActivity.checker_char[13] = 1;
                        gymShopColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }
                int sallon = Integer.parseInt(AddGymActivity.data_gym.get("gymSallon"));
                switch (sallon) {
                    case 1:
                        gymSallonNo.setChecked(true);
                        AddGymActivity.checker_char[14] = 1;
                        gymSallonColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                    case 2:
                        gymSallonOk.setChecked(true);
                        AddGymActivity.checker_char[14] = 1;
                        gymSallonColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        break;
                }

                // The listeners are attached only after this block, so the setChecked calls above
                // did not fire them; clearing update_char here makes every slot read 0 until the
                // user changes something on this screen.
                Arrays.fill(AddGymActivity.update_char, 0);
            }
            // Registered in both create and edit modes, unlike the prefill above.
            gymNameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name editor opens only when dataUpdatable equals "1"; any other value
                    // shows the secure_no_update2 toast and keeps the current name.
                    if (AddGymActivity.data_gym.get("dataUpdatable").equals("1")) {
                        gymName.select(activity, display, gymNameTxt, gymNameColor);
                    }else {
                        Toast.makeText(activity, getString(R.string.secure_no_update2), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The male and female boxes share the same logic, so a change to either one recomputes
            // gymGenre from both states.
            gymGenreMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Example: male on and female off stores "1" through genreChecker; turning
                    // female on as well stores "3". Unchecking both zeroes checker_char[1] but
                    // leaves the last gymGenre code and update_char[1] as they were.
                    if (gymGenreMale.isChecked() | gymGenreFemale.isChecked()) {
                        AddGymActivity.checker_char[1] = 1;
                        AddGymActivity.update_char[1] = 1;
                        genreChecker(gymGenreMale, gymGenreFemale);
                        gymGenreColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[1] = 0;
                        gymGenreColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            // Kept identical to the male listener, because either change can move the stored code
            // between 1, 2 and 3.
            gymGenreFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(gymGenreMale.isChecked()|gymGenreFemale.isChecked()){
                        AddGymActivity.checker_char[1] = 1;
                        AddGymActivity.update_char[1] = 1;
                        genreChecker(gymGenreMale,gymGenreFemale);
                        gymGenreColor.setBackgroundColor(takeColor(R.color.field_ok));
                    }else {
                        AddGymActivity.checker_char[1] = 0;
                        gymGenreColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            // Field choice is delegated to the GymField helper, which receives the text view and
            // color strip along with the activity and display.
            gymField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selection_field.select(activity, display, gymField, gymFieldColor);
                }
            });

            // Opens the work time screen with no extras and without waiting for a result.
            gymWorktimeSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AddSans2Activity.class);
                    startActivity(intent);
                }
            });

            // Opens the price screen the same way, with no extras and no result.
            gymPriceSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, GymPriceActivity.class);
                    startActivity(intent);
                }
            });

            // Surface choice is delegated to the GymSurface helper with the surface text view and
            // its strip.
            gymSurfaceTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gymSurface.select(activity, display, gymSurfaceTxt, gymSurfaceColor);
                }
            });

            gymParkingGroup.getCheckedRadioButtonId();
            // Fires after a button in the group becomes checked; the else branch runs only when
            // neither button is checked, as after the group is cleared.
            gymParkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymParkingOk.isChecked() | gymParkingNo.isChecked()) {
                        AddGymActivity.checker_char[3] = 1;
                        AddGymActivity.update_char[3] = 1;
                        // parkingChecker reads only the Ok button and writes "1" whenever it is
                        // off, so it must stay inside the branch where one of the two buttons is
                        // checked.
                        parkingChecker(gymParkingOk);
                        gymParkingColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[3] = 0;
                        gymParkingColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymShowerGroup.getCheckedRadioButtonId();
            // Same pattern as parking, writing gymShower and slot 4 of both arrays.
            gymShowerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymShowerOk.isChecked() | gymShowerNo.isChecked()) {
                        AddGymActivity.checker_char[4] = 1;
                        AddGymActivity.update_char[4] = 1;
                        showerChecker(gymShowerOk);
                        gymShowerColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[4] = 0;
                        gymShowerColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymBuffetGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymBuffet and slot 5.
            gymBuffetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymBuffetOk.isChecked() | gymBuffetNo.isChecked()) {
                        AddGymActivity.checker_char[5] = 1;
                        AddGymActivity.update_char[5] = 1;
                        buffetChecker(gymBuffetOk);
                        gymBuffetColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[5] = 0;
                        gymBuffetColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymCloakroomGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymCloakroom and slot 6.
            gymCloakroomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymCloakroomOk.isChecked() | gymCloakroomNo.isChecked()) {
                        AddGymActivity.checker_char[6] = 1;
                        AddGymActivity.update_char[6] = 1;
                        cloakroomChecker(gymCloakroomOk);
                        gymCloakroomColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[6] = 0;
                        gymCloakroomColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymPoolGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymPool and slot 9; slots 7 and 8 belong to work time and
            // fields.
            gymPoolGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymPoolOk.isChecked() | gymPoolNo.isChecked()) {
                        AddGymActivity.checker_char[9] = 1;
                        AddGymActivity.update_char[9] = 1;
                        poolChecker(gymPoolOk);
                        gymPoolColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[9] = 0;
                        gymPoolColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymSonaGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymSona and slot 10.
            gymSonaGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymSonaOk.isChecked() | gymSonaNo.isChecked()) {
                        AddGymActivity.checker_char[10] = 1;
                        AddGymActivity.update_char[10] = 1;
                        sonaChecker(gymSonaOk);
                        gymSonaColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[10] = 0;
                        gymSonaColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymCofeGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymCofe and slot 11.
            gymCofeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymCofeOk.isChecked() | gymCofeNo.isChecked()) {
                        AddGymActivity.checker_char[11] = 1;
                        AddGymActivity.update_char[11] = 1;
                        cofeChecker(gymCofeOk);
                        gymCofeColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[11] = 0;
                        gymCofeColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymRestaurentGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymRestaurent and slot 12.
            gymRestaurentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymRestaurentOk.isChecked() | gymRestaurentNo.isChecked()) {
                        AddGymActivity.checker_char[12] = 1;
                        AddGymActivity.update_char[12] = 1;
                        restaurentChecker(gymRestaurentOk);
                        gymRestaurentColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[12] = 0;
                        gymRestaurentColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymShopGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymShop and slot 13.
            gymShopGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymShopOk.isChecked() | gymShopNo.isChecked()) {
                        AddGymActivity.checker_char[13] = 1;
                        AddGymActivity.update_char[13] = 1;
                        shopChecker(gymShopOk);
                        gymShopColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[13] = 0;
                        gymShopColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

            gymShopGroup.getCheckedRadioButtonId();
            // Same pattern, writing gymSallon and slot 14, the last facility slot.
            gymSallonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (gymSallonOk.isChecked() | gymSallonNo.isChecked()) {
                        AddGymActivity.checker_char[14] = 1;
                        AddGymActivity.update_char[14] = 1;
                        sallonChecker(gymSallonOk);
                        gymSallonColor.setBackgroundColor(takeColor(R.color.field_ok));
                    } else {
                        AddGymActivity.checker_char[14] = 0;
                        gymSallonColor.setBackgroundColor(takeColor(R.color.orange));
                    }
                }
            });

        }
        // Returned even when activity was null, in which case the controls keep their layout
        // defaults and have no listeners.
        return view;
    }

    /**
     * Resolves every control from view by id; an id missing from fragment_characteristics_layout
     * leaves its field null, and the first call on it then throws.
     */
    public void findViews() {
        gymNameColor = view.findViewById(R.id.gym_name_color);
        gymGenreColor = view.findViewById(R.id.gym_genre_color);
        gymWorkTimeColor = view.findViewById(R.id.gym_workTime_color);
        gymSurfaceColor = view.findViewById(R.id.gym_surface_color);
        gymParkingColor = view.findViewById(R.id.gym_parking_color);
        gymShowerColor = view.findViewById(R.id.gym_shower_color);
        gymBuffetColor = view.findViewById(R.id.gym_buffet_color);
        gymCloakroomColor = view.findViewById(R.id.gym_cloakroom_color);
        gymFieldColor = view.findViewById(R.id.gym_field_color);
        gymPoolColor = view.findViewById(R.id.gym_pool_color);
        gymSonaColor = view.findViewById(R.id.gym_sona_color);
        gymCofeColor = view.findViewById(R.id.gym_cofe_color);
        gymRestaurentColor = view.findViewById(R.id.gym_restaurent_color);
        gymShopColor = view.findViewById(R.id.gym_shop_color);
        gymSallonColor = view.findViewById(R.id.gym_sallon_color);
        // Also reassigns the static price strip, replacing any reference held from an earlier
        // view.
        gymPriceColor = view.findViewById(R.id.gym_price_color);

        gymNameTxt = view.findViewById(R.id.gym_name);
        gymField = view.findViewById(R.id.gym_field);
        gymGenreMale = view.findViewById(R.id.gym_genre_male);
        gymGenreFemale = view.findViewById(R.id.gym_genre_female);
        gymWorktimeSelect = view.findViewById(R.id.gym_worktime_select);
        gymPriceSelect = view.findViewById(R.id.gym_price_select);
        gymSurfaceTxt = view.findViewById(R.id.gym_surface);
        gymParkingGroup = view.findViewById(R.id.gym_parking_group);
        gymParkingOk = view.findViewById(R.id.gym_parking_ok);
        gymParkingNo = view.findViewById(R.id.gym_parking_no);
        gymShowerGroup = view.findViewById(R.id.gym_shower_group);
        gymShowerOk = view.findViewById(R.id.gym_shower_ok);
        gymShowerNo = view.findViewById(R.id.gym_shower_no);
        gymBuffetGroup = view.findViewById(R.id.gym_buffet_group);
        gymBuffetOk = view.findViewById(R.id.gym_buffet_ok);
        gymBuffetNo = view.findViewById(R.id.gym_buffet_no);
        gymCloakroomGroup = view.findViewById(R.id.gym_cloakroom_group);
        gymCloakroomOk = view.findViewById(R.id.gym_cloakroom_ok);
        gymCloakroomNo = view.findViewById(R.id.gym_cloakroom_no);
        gymPoolGroup = view.findViewById(R.id.gym_pool_group);
        gymPoolOk = view.findViewById(R.id.gym_pool_ok);
        gymPoolNo = view.findViewById(R.id.gym_pool_no);
        gymSonaGroup = view.findViewById(R.id.gym_sona_group);
        gymSonaOk = view.findViewById(R.id.gym_sona_ok);
        gymSonaNo = view.findViewById(R.id.gym_sona_no);
        gymCofeGroup = view.findViewById(R.id.gym_cofe_group);
        gymCofeOk = view.findViewById(R.id.gym_cofe_ok);
        gymCofeNo = view.findViewById(R.id.gym_cofe_no);
        gymRestaurentGroup = view.findViewById(R.id.gym_restaurent_group);
        gymRestaurentOk = view.findViewById(R.id.gym_restaurent_ok);
        gymRestaurentNo = view.findViewById(R.id.gym_restaurent_no);
        gymShopGroup = view.findViewById(R.id.gym_shop_group);
        gymShopOk = view.findViewById(R.id.gym_shop_ok);
        gymShopNo = view.findViewById(R.id.gym_shop_no);
        gymSallonGroup = view.findViewById(R.id.gym_sallon_group);
        gymSallonOk = view.findViewById(R.id.gym_sallon_ok);
        gymSallonNo = view.findViewById(R.id.gym_sallon_no);
    }

    /**
     * Resolves a color resource id to its color value through the fragment's resources, so the
     * fragment must be attached when it is called.
     */
    public int takeColor(int input) {
        return getResources().getColor(input);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it is no longer attached to.
        activity = null;
    }

    /**
     * Encodes the boxes as 1 for male only, 2 for female only and 3 otherwise; callers invoke it
     * only when at least one box is checked, so "3" here means both.
     */
    public void genreChecker(AppCompatCheckBox male, AppCompatCheckBox female) {
        if (male.isChecked() && !female.isChecked()) {
            AddGymActivity.data_gym.put("gymGenre", "1");
        } else if (!male.isChecked() && female.isChecked()) {
            AddGymActivity.data_gym.put("gymGenre", "2");
        } else {
            AddGymActivity.data_gym.put("gymGenre", "3");
        }
    }

    /**
     * Writes "2" when the Ok button is checked and "1" otherwise, the same codes onCreateView
     * reads back when prefilling.
     */
    public void parkingChecker(RadioButton parkingOk) {
        if (parkingOk.isChecked()) {
            AddGymActivity.data_gym.put("gymParking", "2");
        } else {
            AddGymActivity.data_gym.put("gymParking", "1");
        }
    }

    /**
     * Same encoding as parkingChecker for gymShower; each checker below follows it for its own
     * key.
     */
    public void showerChecker(RadioButton showerOk) {
        if (showerOk.isChecked()) {
            AddGymActivity.data_gym.put("gymShower", "2");
        } else {
            AddGymActivity.data_gym.put("gymShower", "1");
        }
    }

    public void buffetChecker(RadioButton buffetOk) {
        if (buffetOk.isChecked()) {
            AddGymActivity.data_gym.put("gymBuffet", "2");
        } else {
            AddGymActivity.data_gym.put("gymBuffet", "1");
        }
    }

    public void cloakroomChecker(RadioButton cloakroomOk) {
        if (cloakroomOk.isChecked()) {
            AddGymActivity.data_gym.put("gymCloakroom", "2");
        } else {
            AddGymActivity.data_gym.put("gymCloakroom", "1");
        }
    }

    public void poolChecker(RadioButton poolOk) {
        if (poolOk.isChecked()) {
            AddGymActivity.data_gym.put("gymPool", "2");
        } else {
            AddGymActivity.data_gym.put("gymPool", "1");
        }
    }

    public void sonaChecker(RadioButton sonaOk) {
        if (sonaOk.isChecked()) {
            AddGymActivity.data_gym.put("gymSona", "2");
        } else {
            AddGymActivity.data_gym.put("gymSona", "1");
        }
    }

    public void cofeChecker(RadioButton cofeOk) {
        if (cofeOk.isChecked()) {
            AddGymActivity.data_gym.put("gymCofe", "2");
        } else {
            AddGymActivity.data_gym.put("gymCofe", "1");
        }
    }

    public void restaurentChecker(RadioButton restaurentOk) {
        if (restaurentOk.isChecked()) {
            AddGymActivity.data_gym.put("gymRestaurent", "2");
        } else {
            AddGymActivity.data_gym.put("gymRestaurent", "1");
        }
    }

    public void shopChecker(RadioButton shopOk) {
        if (shopOk.isChecked()) {
            AddGymActivity.data_gym.put("gymShop", "2");
        } else {
            AddGymActivity.data_gym.put("gymShop", "1");
        }
    }

    public void sallonChecker(RadioButton sallonOk) {
        if (sallonOk.isChecked()) {
            AddGymActivity.data_gym.put("gymSallon", "2");
        } else {
            AddGymActivity.data_gym.put("gymSallon", "1");
        }
    }

    /**
     * Reads all field rows between open and close, then resolves the stored ids to names. Requires
     * databaseHandler, which only the edit branch of onCreateView creates. An empty result leads
     * initSelectedFields to show the field_enter prompt.
     */
    public void initFieldList() {
        fieldList=new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();

        if(fieldList.isEmpty()){

        }else {
            // The first database row is left out of matching, so its id never appears in the
            // label.
            fieldList.remove(0);
        }
        initSelectedFields();
    }

    /**
     * Turns the stored id string into a label. Example: gymField "3g7" splits into "3" and "7"; if
     * fields 3 and 7 are named A and B, the label becomes A, then the coma string and a space,
     * then B, and both entries get sel "1". Ids with no matching field are skipped without notice.
     */
    public void initSelectedFields() {
        String selectedFields="";
        selectedFieldList=new ArrayList<>();

        // String.split drops trailing empty tokens, so a value ending in g adds no empty id, while
        // a leading g yields an empty first token that matches only a field whose id is empty.
        selectedFieldList= Arrays.asList(AddGymActivity.data_gym.get("gymField").split("g"));

        if(selectedFieldList.isEmpty()){

        }else {
            for (int i=0;i<selectedFieldList.size();i++){
                String tempSelected=selectedFieldList.get(i);
                if(fieldList.isEmpty()){

                }else {
                    // Stops at the first field whose id equals the token, so duplicate field ids
                    // add one name per token, while a token repeated in the string adds its name
                    // again.
                    for (int j=0;j<fieldList.size();j++){
                        if(tempSelected.equals(fieldList.get(j).getFieldId())){
                            // The first name goes in bare; each later name is prefixed by the coma
                            // string and a space.
                            if(selectedFields.equals("")){
                                selectedFields+=fieldList.get(j).getFieldName();
                            }else{
                                selectedFields+=getString(R.string.coma)+" "+fieldList.get(j).getFieldName();
                            }
                            fieldList.get(j).setFieldSel("1");
                            break;
                        }
                    }
                }
            }
        }

        // An empty label, where no id matched, shows the field_enter prompt on an orange strip;
        // checker_char[8] is not touched here.
        if(!selectedFields.equals("")){
            gymField.setText(selectedFields);
            gymFieldColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        }else {
            gymField.setText(getString(R.string.field_enter));
            gymFieldColor.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }
}
