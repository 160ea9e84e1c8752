/*
 * Runs the second page of a movement-creation form, where the user picks a main muscle from a
 * spinner, ticks any of eleven muscle groups, chooses one of four difficulty levels and ticks
 * equipment items loaded from the local database. The choices live in public static fields shared
 * with the adapters and the owning activity. onCreateView builds the three lists, fills the grids
 * and wires the spinner; getData copies string flags from CreateMovementActivity.move_data into
 * those fields, setData writes them back, and checker validates them. In move_data a flag is "2"
 * for selected and "1" for not, while the list items use check values 1 and 0. getData touches the
 * recyclers and the spinner, so it needs onCreateView to have run first.
 */
package ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.Adapters.MoveDiffSelAdapter;
import ir.rensazo.gymShowCoach.Adapters.MoveEquipmentSelAdapter;
import ir.rensazo.gymShowCoach.Adapters.MoveMuscleSelAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.Equipment;
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.Model.FilterCheckMuscle;
import ir.rensazo.gymShowCoach.Model.MoveCat;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.Model.Muscle;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Lists are matched to move_data keys by position, so the order built in moveCatList and the order
 * of rows from the database must stay in step with the key order used in getData and setData.
 */
public class TwoFragment extends Fragment {

    // dialog items tools
    private Activity activity;
    private Display display;
    private View view;
    /**
     * Created in onCreateView and used only by moveEquipmentList, which opens it for one query and
     * closes it again.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Shows the names from spinner_main_muscle; the chosen position is turned into a stored id
     * through the parallel array spinner_main_muscle_num.
     */
    private MaterialSpinner spinnerMuscle;

    // Basic Variables
    private RecyclerView mainCatRecycler;
    /**
     * getData replaces these recyclers' adapters, so they must already be mapped by onCreateView.
     */
    private RecyclerView mainDifRecycler;
    private RecyclerView mainEquipRecycler;
    private MoveMuscleSelAdapter muscleAdapter;
    private MoveDiffSelAdapter diffAdapter;
    private MoveEquipmentSelAdapter equipmentAdapter;

    // Data lists
    private List<Type> moveDiffList = new ArrayList<>();
    private List<MoveCat> moveEquipList = new ArrayList<>();
    private List<MovementIntro> movementList = new ArrayList<>();
    private List<Muscle> muscleList = new ArrayList<>();
    private List<Equipment> equipmentList = new ArrayList<>();

    // dynamic variable
    public static int[] diff = {0, 0, 0, 0};
    /**
     * Holds an id from spinner_main_muscle_num, not a spinner position; 0 means no main muscle
     * chosen, and checker then rejects the page.
     */
    public static int mainMuscle = 0;
    private Equipment equipment;

    /**
     * The list object is handed to MoveMuscleSelAdapter. moveCatList replaces the reference, so
     * any adapter must be created after that call or it would keep the old list.
     */
    public static List<FilterCheckMuscle> allMoveMuscles = new ArrayList<>();
    /**
     * Replaced wholesale by the database result in moveEquipmentList, and passed by reference to
     * MoveEquipmentSelAdapter like the muscle list.
     */
    public static List<FilterCheckEquip> allMoveEquipments = new ArrayList<>();

    /**
     * WorkFlow
     */

    @Override
    public void onAttach(Context context) {
        // The stored activity serves the window calls, resources, adapters and every toast.
        // onDetach sets it back to null, so those paths need the fragment to be attached.
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.movement_page_second, container, false);

        // Mapping View Items
        mainCatRecycler = view.findViewById(R.id.main_cat_recycler);
        mainDifRecycler = view.findViewById(R.id.main_dif_recycler);
        mainEquipRecycler = view.findViewById(R.id.main_equipment_recycler);
        spinnerMuscle = view.findViewById(R.id.nice_spinner);

        // window input mode and focus flags
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Clearing both flags lets the window take input focus and work with the input method
        // normally, together with the pan mode set just above.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        display = activity.getWindowManager().getDefaultDisplay();

        // create Instances
        databaseHandler = new DatabaseHandler(activity);

        // reset main muscle
        mainMuscle = 0;

        // create lists
        moveCatList();
        // moveDiffList also zeroes diff, so each newly built view starts with no difficulty
        // chosen, just as mainMuscle starts at 0.
        moveDiffList();
        // This call needs databaseHandler from above. All three lists must be built before the
        // adapters below receive them, because moveCatList and moveEquipmentList replace the
        // static references.
        moveEquipmentList();


        // Special Spinner style
        spinnerMuscle.setItems(activity.getResources().getStringArray(R.array.spinner_main_muscle));
        // A selection changes only mainMuscle and the activity's dataUpdated flag; the grids are
        // not touched.
        spinnerMuscle.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                // Maps the position through the parallel number array: position 3 stores the
                // integer parsed from element 3 of spinner_main_muscle_num. The two arrays must
                // have the same length and order, and every entry of the number array must parse
                // as an int.
                mainMuscle = Integer.parseInt(activity.getResources().getStringArray(R.array.spinner_main_muscle_num)[position]);
                CreateMovementActivity.dataUpdated = true;
            }
        });

        // veriables Category Details
        GridLayoutManager mainCatManager = new GridLayoutManager(activity, 4);
        // Four columns for the eleven muscle items, which gives three rows with the last one
        // partly filled.
        mainCatRecycler.setLayoutManager(mainCatManager);
        muscleAdapter = new MoveMuscleSelAdapter(allMoveMuscles, activity);
        mainCatRecycler.setAdapter(muscleAdapter);
        mainCatRecycler.setNestedScrollingEnabled(false);

        // Difficulty selection Recycler
        GridLayoutManager MainDifManager = new GridLayoutManager(activity, 4);
        mainDifRecycler.setLayoutManager(MainDifManager);
        // With change animations off, an item refreshed by a change notification redraws in place
        // instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = mainDifRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        diffAdapter = new MoveDiffSelAdapter(moveDiffList, activity);
        mainDifRecycler.setAdapter(diffAdapter);
        mainDifRecycler.setNestedScrollingEnabled(false);

        // check Equipments Selections Recycler
        GridLayoutManager mainCatEquipmentManager = new GridLayoutManager(activity, 3/**Item each Rows**/);
        // Three items per row for the equipment grid.
        mainEquipRecycler.setLayoutManager(mainCatEquipmentManager);
        equipmentAdapter = new MoveEquipmentSelAdapter(allMoveEquipments, activity);
        mainEquipRecycler.setAdapter(equipmentAdapter);
        mainEquipRecycler.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps the fragment from holding on to the activity after
        // detachment.
        super.onDetach();
        activity = null;
    }

    /**
     * end of WorkFlow
     */

    public boolean checkMuscle() {
        // Stops at the first item whose check is 1. An empty list finds none, so it toasts and
        // returns false.
        boolean muscle = false;
        for (int i=0; i<allMoveMuscles.size();i++) {
            if (allMoveMuscles.get(i).getCheck() == 1) {
                muscle = true;
                break;
            }
        }
        if (muscle) {
            return true;
        } else {
            Toast.makeText(activity, getString(R.string.select_muscle), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean checkEquipment() {
        // Scans the equipment list the same way as checkMuscle, stopping at the first ticked item.
        boolean equipment = false;
        for (int i=0; i<allMoveEquipments.size();i++) {
            if (allMoveEquipments.get(i).getCheck() == 1) {
                equipment = true;
                break;
            }
        }
        if (equipment) {
            return true;
        } else {
            Toast.makeText(activity, getString(R.string.select_equipment_no), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Passes when any of the four diff slots is 1, including when more than one is set.
     */
    public boolean checkDiff() {

        // The single | evaluates all four comparisons; the result is the same as with ||.
        if ((diff[0] == 1)|(diff[1] == 1)|(diff[2] == 1)|(diff[3] == 1)) {
            return true;
        } else {
            Toast.makeText(activity, getString(R.string.select_difficulty), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Checker Function
     */

    public boolean checker() {
        // The main muscle is checked first, and && short-circuits, so at most one toast appears:
        // with no muscle ticked, checkMuscle toasts and returns false, and checkDiff and
        // checkEquipment never run.
        if (mainMuscle != 0) {
            return (checkMuscle() && checkDiff() && checkEquipment());
        } else {
            Toast.makeText(activity, getString(R.string.select_main_muscle), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Loads the page state from move_data. Each key read here must map to a non-null value, since
     * equals is called on the result. The equipment part also needs at least 21 items in
     * allMoveEquipments.
     */
    public void getData() {
        // Only "1" to "4" clear diff and set slot value-1, so "3" leaves diff as {0,0,1,0}. Any
        // other value leaves diff as it was.
        if (CreateMovementActivity.move_data.get("difficulty").equals("1")) {
            resetDiff();
            diff[0] = 1;
        } else if (CreateMovementActivity.move_data.get("difficulty").equals("2")) {
            resetDiff();
            diff[1] = 1;
        } else if (CreateMovementActivity.move_data.get("difficulty").equals("3")) {
            resetDiff();
            diff[2] = 1;
        } else if (CreateMovementActivity.move_data.get("difficulty").equals("4")) {
            resetDiff();
            diff[3] = 1;
        }

        // Each muscle key sets the item at a fixed position: 0 cardio, 1 shoulders, 2 chest, 3
        // f_arms, 4 b_arms, 5 back, 6 aid, 7 legs, 8 hip, 9 abs, 10 neck. This matches the build
        // order in moveCatList. A value of "2" ticks the item, and anything else unticks it.
        if (CreateMovementActivity.move_data.get("cardio").equals("2")) {
            allMoveMuscles.get(0).setCheck(1);
        } else {
            allMoveMuscles.get(0).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("shoulders").equals("2")) {
            allMoveMuscles.get(1).setCheck(1);
        } else {
            allMoveMuscles.get(1).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("chest").equals("2")) {
            allMoveMuscles.get(2).setCheck(1);
        } else {
            allMoveMuscles.get(2).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("f_arms").equals("2")) {
            allMoveMuscles.get(3).setCheck(1);
        } else {
            allMoveMuscles.get(3).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("b_arms").equals("2")) {
            allMoveMuscles.get(4).setCheck(1);
        } else {
            allMoveMuscles.get(4).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("back").equals("2")) {
            allMoveMuscles.get(5).setCheck(1);
        } else {
            allMoveMuscles.get(5).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("aid").equals("2")) {
            allMoveMuscles.get(6).setCheck(1);
        } else {
            allMoveMuscles.get(6).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("legs").equals("2")) {
            allMoveMuscles.get(7).setCheck(1);
        } else {
            allMoveMuscles.get(7).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("hip").equals("2")) {
            allMoveMuscles.get(8).setCheck(1);
        } else {
            allMoveMuscles.get(8).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("abs").equals("2")) {
            allMoveMuscles.get(9).setCheck(1);
        } else {
            allMoveMuscles.get(9).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("neck").equals("2")) {
            allMoveMuscles.get(10).setCheck(1);
        } else {
            allMoveMuscles.get(10).setCheck(0);
        }

        // All comparisons are always evaluated. An empty string, the text "null" or "-1" leaves
        // mainMuscle at its current value. Any other non-numeric text makes parseInt throw
        // NumberFormatException.
        if (!CreateMovementActivity.move_data.get("main_muscle").equals("") & !CreateMovementActivity.move_data.get("main_muscle").equals("null") & !CreateMovementActivity.move_data.get("main_muscle").equals("-1")) {
            mainMuscle = Integer.parseInt(CreateMovementActivity.move_data.get("main_muscle"));
        }

        // Equipment positions 0 to 20 follow the row order returned by getTableOfMoveEquipments,
        // which must match the key order here and in setData.
        if (CreateMovementActivity.move_data.get("barbell").equals("2")) {
            allMoveEquipments.get(0).setCheck(1);
        } else {
            allMoveEquipments.get(0).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("dumbbells").equals("2")) {
            allMoveEquipments.get(1).setCheck(1);
        } else {
            allMoveEquipments.get(1).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("kettlebells").equals("2")) {
            allMoveEquipments.get(2).setCheck(1);
        } else {
            allMoveEquipments.get(2).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("bands").equals("2")) {
            allMoveEquipments.get(3).setCheck(1);
        } else {
            allMoveEquipments.get(3).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("machine").equals("2")) {
            allMoveEquipments.get(4).setCheck(1);
        } else {
            allMoveEquipments.get(4).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("cable").equals("2")) {
            allMoveEquipments.get(5).setCheck(1);
        } else {
            allMoveEquipments.get(5).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("ez_bar").equals("2")) {
            allMoveEquipments.get(6).setCheck(1);
        } else {
            allMoveEquipments.get(6).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("medicine_ball").equals("2")) {
            allMoveEquipments.get(7).setCheck(1);
        } else {
            allMoveEquipments.get(7).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("bench").equals("2")) {
            allMoveEquipments.get(8).setCheck(1);
        } else {
            allMoveEquipments.get(8).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("pull_up_bar").equals("2")) {
            allMoveEquipments.get(9).setCheck(1);
        } else {
            allMoveEquipments.get(9).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("weight_plate").equals("2")) {
            allMoveEquipments.get(10).setCheck(1);
        } else {
            allMoveEquipments.get(10).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("rope").equals("2")) {
            allMoveEquipments.get(11).setCheck(1);
        } else {
            allMoveEquipments.get(11).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("weightedbelt").equals("2")) {
            allMoveEquipments.get(12).setCheck(1);
        } else {
            allMoveEquipments.get(12).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("parallelbars").equals("2")) {
            allMoveEquipments.get(13).setCheck(1);
        } else {
            allMoveEquipments.get(13).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("sandbag").equals("2")) {
            allMoveEquipments.get(14).setCheck(1);
        } else {
            allMoveEquipments.get(14).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("box").equals("2")) {
            allMoveEquipments.get(15).setCheck(1);
        } else {
            allMoveEquipments.get(15).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("swiss_bal").equals("2")) {
            allMoveEquipments.get(16).setCheck(1);
        } else {
            allMoveEquipments.get(16).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("foam_roller").equals("2")) {
            allMoveEquipments.get(17).setCheck(1);
        } else {
            allMoveEquipments.get(17).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("jump_rope").equals("2")) {
            allMoveEquipments.get(18).setCheck(1);
        } else {
            allMoveEquipments.get(18).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("suspension_strap").equals("2")) {
            allMoveEquipments.get(19).setCheck(1);
        } else {
            allMoveEquipments.get(19).setCheck(0);
        }

        if (CreateMovementActivity.move_data.get("other").equals("2")) {
            allMoveEquipments.get(20).setCheck(1);
        } else {
            allMoveEquipments.get(20).setCheck(0);
        }

        // veriables Category Details
        muscleAdapter = new MoveMuscleSelAdapter(allMoveMuscles, activity);
        // New adapters are attached so that each grid rebinds all of its items from the state just
        // loaded.
        mainCatRecycler.setAdapter(muscleAdapter);

        // Difficulty selection Recycler
        diffAdapter = new MoveDiffSelAdapter(moveDiffList, activity);
        mainDifRecycler.setAdapter(diffAdapter);

        // check Equipments Selections Recycler
        equipmentAdapter = new MoveEquipmentSelAdapter(allMoveEquipments, activity);
        mainEquipRecycler.setAdapter(equipmentAdapter);

        List<String> mainMus = new ArrayList<>();
        // Finds the position whose number string equals mainMuscle. For example, if mainMuscle is
        // 0 or is not in the array, the result is 0 or -1, and both select position 0 below.
        int spCheck = Arrays.asList(activity.getResources().getStringArray(R.array.spinner_main_muscle_num)).indexOf(""+mainMuscle);
        // Logs the position found, for debugging.
        Timber.tag("checkId").i(""+spCheck);
        // Only a position above 0 is selected directly; -1 (not found) falls back to the first
        // entry.
        if ((spCheck != -1) & (spCheck != 0)){
            spinnerMuscle.setSelectedIndex(spCheck);
        }else {
            spinnerMuscle.setSelectedIndex(0);
        }
    }

    /**
     * Clears all four slots so that getData leaves exactly one slot set.
     */
    public void resetDiff() {
        Arrays.fill(diff, 0);
    }

    /**
     * Rebuilds the muscle list as a new object with all eleven items unchecked. The first
     * constructor argument is not the list position: f_arms sits at position 3 but carries 9.
     * getData and setData go by position, and the third argument spells the matching move_data
     * key.
     */
    public void moveCatList() {
        allMoveMuscles = new ArrayList<>();
        FilterCheckMuscle item = new FilterCheckMuscle(1, "\u0647\u0648\u0627\u0632\u06cc", "cardio", R.drawable.search_cardio, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(2, "\u0633\u0631\u0634\u0627\u0646\u0647", "shoulders", R.drawable.search_shoulder, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(3, "\u0633\u06cc\u0646\u0647", "chest", R.drawable.search_chest, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(9, "\u062c\u0644\u0648\u0628\u0627\u0632\u0648", "f_arms", R.drawable.search_f_arms, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(10, "\u067e\u0634\u062a \u0628\u0627\u0632\u0648", "b_arms", R.drawable.search_b_arms, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(5, "\u067e\u0634\u062a", "back", R.drawable.search_back, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(12, "\u0633\u0627\u0639\u062f", "aid", R.drawable.search_aid, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(6, "\u067e\u0627", "legs", R.drawable.search_leg, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(11, "\u0628\u0627\u0633\u0646", "hip", R.drawable.search_hip, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(7, "\u0634\u06a9\u0645", "abs", R.drawable.search_abs, 0);
        allMoveMuscles.add(item);
        item = new FilterCheckMuscle(13, "\u06af\u0631\u062f\u0646", "neck", R.drawable.search_neck, 0);
        allMoveMuscles.add(item);
    }

    /**
     * Builds four entries whose positions 0 to 3 line up with diff slots 0 to 3 and with the
     * stored difficulty values "1" to "4". It also clears diff first.
     */
    public void moveDiffList() {
        Arrays.fill(diff, 0);
        moveDiffList = new ArrayList<>();
        Type easy = new Type("\u0633\u0627\u062f\u0647", R.drawable.movement_level_easy);
        moveDiffList.add(easy);
        Type medium = new Type("\u0645\u062a\u0648\u0633\u0637", R.drawable.movement_level_medium);
        moveDiffList.add(medium);
        Type hard = new Type("\u062f\u0634\u0648\u0627\u0631", R.drawable.movement_level_hard);
        moveDiffList.add(hard);
        Type elite = new Type("\u062d\u0631\u0641\u0647 \u0627\u06cc", R.drawable.movement_level_elite);
        moveDiffList.add(elite);
    }

    /**
     * Replaces allMoveEquipments with the rows read from the database, holding the handler open
     * only around the query. It needs databaseHandler to have been created in onCreateView.
     */
    public void moveEquipmentList() {
        moveEquipList = new ArrayList<>();
        databaseHandler.open();
        allMoveEquipments = databaseHandler.getTableOfMoveEquipments();
        databaseHandler.close();
    }

    /**
     * Writes the page state back into move_data, the reverse of getData.
     */
    public void setData() {
        // The first set slot wins: diff {0,1,1,0} stores "2". When no slot is set, the
        // "difficulty" key keeps whatever value it had.
        if (diff[0] == 1) {
            CreateMovementActivity.move_data.put("difficulty", "1");
        } else if (diff[1] == 1) {
            CreateMovementActivity.move_data.put("difficulty", "2");
        } else if (diff[2] == 1) {
            CreateMovementActivity.move_data.put("difficulty", "3");
        } else if (diff[3] == 1) {
            CreateMovementActivity.move_data.put("difficulty", "4");
        }

        // Each muscle position writes "2" when its check is 1 and "1" otherwise, using the same
        // position-to-key order as getData.
        if (allMoveMuscles.get(0).getCheck() == 1) {
            CreateMovementActivity.move_data.put("cardio", "2");
        } else {
            CreateMovementActivity.move_data.put("cardio", "1");
        }

        if (allMoveMuscles.get(1).getCheck() == 1) {
            CreateMovementActivity.move_data.put("shoulders", "2");
        } else {
            CreateMovementActivity.move_data.put("shoulders", "1");
        }

        if (allMoveMuscles.get(2).getCheck() == 1) {
            CreateMovementActivity.move_data.put("chest", "2");
        } else {
            CreateMovementActivity.move_data.put("chest", "1");
        }

        if (allMoveMuscles.get(3).getCheck() == 1) {
            CreateMovementActivity.move_data.put("f_arms", "2");
        } else {
            CreateMovementActivity.move_data.put("f_arms", "1");
        }

        if (allMoveMuscles.get(4).getCheck() == 1) {
            CreateMovementActivity.move_data.put("b_arms", "2");
        } else {
            CreateMovementActivity.move_data.put("b_arms", "1");
        }

        if (allMoveMuscles.get(5).getCheck() == 1) {
            CreateMovementActivity.move_data.put("back", "2");
        } else {
            CreateMovementActivity.move_data.put("back", "1");
        }

        if (allMoveMuscles.get(6).getCheck() == 1) {
            CreateMovementActivity.move_data.put("aid", "2");
        } else {
            CreateMovementActivity.move_data.put("aid", "1");
        }

        if (allMoveMuscles.get(7).getCheck() == 1) {
            CreateMovementActivity.move_data.put("legs", "2");
        } else {
            CreateMovementActivity.move_data.put("legs", "1");
        }

        if (allMoveMuscles.get(8).getCheck() == 1) {
            CreateMovementActivity.move_data.put("hip", "2");
        } else {
            CreateMovementActivity.move_data.put("hip", "1");
        }

        if (allMoveMuscles.get(9).getCheck() == 1) {
            CreateMovementActivity.move_data.put("abs", "2");
        } else {
            CreateMovementActivity.move_data.put("abs", "1");
        }

        if (allMoveMuscles.get(10).getCheck() == 1) {
            CreateMovementActivity.move_data.put("neck", "2");
        } else {
            CreateMovementActivity.move_data.put("neck", "1");
        }

        // 0 is stored as "-1", which getData skips. So mainMuscle 0 becomes "-1", and reading it
        // back leaves mainMuscle unchanged; 5 would round-trip as "5".
        if (mainMuscle != 0) {
            CreateMovementActivity.move_data.put("main_muscle", ""+mainMuscle);
        } else {
            CreateMovementActivity.move_data.put("main_muscle", "-1");
        }

        // Equipment keys are written only when the list has items; otherwise they keep their
        // earlier values. A non-empty list must hold at least 21 items, since positions 0 to 20
        // are read.
        if (!allMoveEquipments.isEmpty()) {
            if (allMoveEquipments.get(0).getCheck() == 1) {
                CreateMovementActivity.move_data.put("barbell", "2");
            } else {
                CreateMovementActivity.move_data.put("barbell", "1");
            }

            if (allMoveEquipments.get(1).getCheck() == 1) {
                CreateMovementActivity.move_data.put("dumbbells", "2");
            } else {
                CreateMovementActivity.move_data.put("dumbbells", "1");
            }

            if (allMoveEquipments.get(2).getCheck() == 1) {
                CreateMovementActivity.move_data.put("kettlebells", "2");
            } else {
                CreateMovementActivity.move_data.put("kettlebells", "1");
            }

            if (allMoveEquipments.get(3).getCheck() == 1) {
                CreateMovementActivity.move_data.put("bands", "2");
            } else {
                CreateMovementActivity.move_data.put("bands", "1");
            }

            if (allMoveEquipments.get(4).getCheck() == 1) {
                CreateMovementActivity.move_data.put("machine", "2");
            } else {
                CreateMovementActivity.move_data.put("machine", "1");
            }

            if (allMoveEquipments.get(5).getCheck() == 1) {
                CreateMovementActivity.move_data.put("cable", "2");
            } else {
                CreateMovementActivity.move_data.put("cable", "1");
            }

            if (allMoveEquipments.get(6).getCheck() == 1) {
                CreateMovementActivity.move_data.put("ez_bar", "2");
            } else {
                CreateMovementActivity.move_data.put("ez_bar", "1");
            }

            if (allMoveEquipments.get(7).getCheck() == 1) {
                CreateMovementActivity.move_data.put("medicine_ball", "2");
            } else {
                CreateMovementActivity.move_data.put("medicine_ball", "1");
            }

            if (allMoveEquipments.get(8).getCheck() == 1) {
                CreateMovementActivity.move_data.put("bench", "2");
            } else {
                CreateMovementActivity.move_data.put("bench", "1");
            }

            if (allMoveEquipments.get(9).getCheck() == 1) {
                CreateMovementActivity.move_data.put("pull_up_bar", "2");
            } else {
                CreateMovementActivity.move_data.put("pull_up_bar", "1");
            }

            if (allMoveEquipments.get(10).getCheck() == 1) {
                CreateMovementActivity.move_data.put("weight_plate", "2");
            } else {
                CreateMovementActivity.move_data.put("weight_plate", "1");
            }

            if (allMoveEquipments.get(11).getCheck() == 1) {
                CreateMovementActivity.move_data.put("rope", "2");
            } else {
                CreateMovementActivity.move_data.put("rope", "1");
            }

            if (allMoveEquipments.get(12).getCheck() == 1) {
                CreateMovementActivity.move_data.put("weightedbelt", "2");
            } else {
                CreateMovementActivity.move_data.put("weightedbelt", "1");
            }

            if (allMoveEquipments.get(13).getCheck() == 1) {
                CreateMovementActivity.move_data.put("parallelbars", "2");
            } else {
                CreateMovementActivity.move_data.put("parallelbars", "1");
            }

            if (allMoveEquipments.get(14).getCheck() == 1) {
                CreateMovementActivity.move_data.put("sandbag", "2");
            } else {
                CreateMovementActivity.move_data.put("sandbag", "1");
            }

            if (allMoveEquipments.get(15).getCheck() == 1) {
                CreateMovementActivity.move_data.put("box", "2");
            } else {
                CreateMovementActivity.move_data.put("box", "1");
            }

            if (allMoveEquipments.get(16).getCheck() == 1) {
                CreateMovementActivity.move_data.put("swiss_bal", "2");
            } else {
                CreateMovementActivity.move_data.put("swiss_bal", "1");
            }

            if (allMoveEquipments.get(17).getCheck() == 1) {
                CreateMovementActivity.move_data.put("foam_roller", "2");
            } else {
                CreateMovementActivity.move_data.put("foam_roller", "1");
            }

            if (allMoveEquipments.get(18).getCheck() == 1) {
                CreateMovementActivity.move_data.put("jump_rope", "2");
            } else {
                CreateMovementActivity.move_data.put("jump_rope", "1");
            }

            if (allMoveEquipments.get(19).getCheck() == 1) {
                CreateMovementActivity.move_data.put("suspension_strap", "2");
            } else {
                CreateMovementActivity.move_data.put("suspension_strap", "1");
            }

            if (allMoveEquipments.get(20).getCheck() == 1) {
                CreateMovementActivity.move_data.put("other", "2");
            } else {
                CreateMovementActivity.move_data.put("other", "1");
            }
        }
    }
}
