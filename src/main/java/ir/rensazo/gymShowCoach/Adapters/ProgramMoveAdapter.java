/*
 * Backs the list of exercises for one training day: it binds each ProgramItem row, reorders rows
 * by drag, deletes rows, opens the name dialog and the per-item settings screen, and links runs of
 * adjacent rows into groups of two, three or four. Each group is held in three parallel forms that
 * the caller also holds: a SpecialMove in superSets, threeSets or jiantSets; the members' movePos
 * strings in totalSuper, totalThree or totalJiant; and the ProgramItem objects in superItems,
 * threeItems or jiantItems. setTypeCheck updates all three forms together when it links or
 * unlinks. A drag passes through onItemMove, then performThree, then performJiant, then perform.
 * Each stage rebuilds its group's row indices and stops the move if it would split a group. Every
 * bind recomputes a completeness code through fieldChecker and writes it to the activity's static
 * field for this day, and mode flags and selection results travel through static fields of
 * CreateTrainingProgramActivity.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.ProgramItemSettingActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Classes.MoveTypeSelection;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.MoveName;
import ir.rensazo.gymShowCoach.Helper.ItemTouchHelperAdapter;
import ir.rensazo.gymShowCoach.Helper.OnStartDragListener;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.Model.SpecialMove;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drag callbacks onItemMove, onDrop and onItemDismiss from ItemTouchHelperAdapter
 * alongside the usual bind methods, so one object both shows the rows and decides which
 * reorderings are allowed.
 */
public class ProgramMoveAdapter extends RecyclerView.Adapter<ProgramMoveAdapter.progViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    /**
     * A drag begins only when this listener's onStartDrag is called, and the swap handle's touch
     * listener in onBindViewHolder does that only for items outside every group.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * The shared list of day items; its order is the display order, and every row index used below
     * refers to it.
     */
    private List<ProgramItem> programItems;
    private Display display;
    private int myPos=0, numPicked=0, superLinked=0;
    /**
     * Static, so the value passed to the most recently built adapter is the one the activity's
     * callbacks use.
     */
    public static int fragNum;
    /**
     * Per-instance copy of the day number. The static fragNum can be overwritten by a later
     * adapter, so fieldChecker and doFragmentResume use this copy to reach the right day.
     */
    private int dayNum;
    /**
     * One SpecialMove per linked group, holding its members' movePos strings in getM1 to getM4.
     * setTypeCheck caps these lists at three super groups, two three-groups and two jiant groups.
     */
    private List<SpecialMove> superSets, threeSets, jiantSets;
    /**
     * Flat lists of every linked member's movePos string. They are used for fast membership tests
     * when deciding whether an item may be dragged, deleted or linked again.
     */
    private List<String> totalSuper, totalThree, totalJiant;
    /**
     * Row indices of linked items, stored as decimal strings in ascending list order. They are
     * rebuilt just before each drag check, so entries 0 and 1 bound the first super group in list
     * order, entries 2 and 3 the second, and so on.
     */
    private List<String> superPos, threePos, jiantPos;
    /**
     * Linked ProgramItem objects. They are appended group by group, so each consecutive chunk of
     * two, three or four is exactly one group; the field checkers read them in those chunks.
     */
    private List<ProgramItem> superItems, threeItems, jiantItems;
    /**
     * The activity's link icon; setTypeCheck reloads the plain link image into it after every link
     * or unlink attempt.
     */
    private ImageView linkMove;
    /**
     * Static hand-off values read by other screens: the row whose name is being edited and the row
     * whose settings are open. -1 means no row is selected.
     */
    public static int posSelected = -1, specPositon = -1;
    /**
     * The item handed to ProgramItemSettingActivity when a row's settings area is tapped outside
     * linking mode.
     */
    public static ProgramItem itemSetting;
    private int[] index;
    /**
     * Rebuilt on every call to onSelectMoveAlert; the button listeners dismiss the dialog through
     * alertDialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private MoveTypeSelection moveTypeSelection = new MoveTypeSelection();
    private MoveName moveName = new MoveName();
    private TextView acceptBtn, dismissBtn, cancelBtn, alertTitle, moveNameHelp;
    private AppCompatEditText moveNameTxt;
    private ImageView clearMoveName;
    private LinearLayout selMoveLayout;
    private NumberPicker setNumberPicker, repeatNumberPicker;
    /**
     * removeItem holds the index in the matching *Sets list of the group that setTypeCheck is
     * unlinking.
     */
    private int timeOne=0, timeTwo=0, jiantCountOne=0, jiantCountTwo=0, jiantCountThree=0, removeItem;
    private float[] dif= new float[]{0, 0};
    private Typeface typefaceLight;
    /**
     * The movePos strings of the members of the group being unlinked, copied out before that
     * group's SpecialMove is removed.
     */
    private String itemM1, itemM2, itemM3, itemM4;

    /**
     * The lists are stored as references, not copied, so links added or removed here appear in the
     * caller's lists too. The three position lists are later replaced by new lists, so the
     * caller's position lists no longer follow after the first drag.
     */
    public ProgramMoveAdapter(List<ProgramItem> programItems, Context context, OnStartDragListener dragStartListener, Display display
    , int fragNum, List<SpecialMove> superSets, List<SpecialMove> threeSets, List<SpecialMove> jiantsSets, List<String> totalSuper
    , List<String> totalThree, List<String> totalJiant, List<String> superPos, List<String> threePos, List<String> jiantPos
    , List<ProgramItem> superItems, List<ProgramItem> threeItems, List<ProgramItem> jiantItems, ImageView linkMove){
        this.programItems = programItems;
        this.context = context;
        mDragStartListener = dragStartListener;
        this.display = display;
        // Assigning through this sets the class-wide static, so the latest adapter's day is the
        // one the activity reads.
        this.fragNum = fragNum;
        this.dayNum = fragNum;
        this.superSets = superSets;
        this.threeSets = threeSets;
        this.jiantSets = jiantsSets;
        this.totalSuper = totalSuper;
        this.totalThree = totalThree;
        this.totalJiant = totalJiant;
        this.superPos = superPos;
        this.threePos = threePos;
        this.jiantPos = jiantPos;
        this.superItems = superItems;
        this.threeItems = threeItems;
        this.jiantItems = jiantItems;
        this.linkMove = linkMove;
        // Clears any selection left behind by an earlier adapter, since the field is static and
        // shared.
        posSelected = -1;
        // Light face for the dialog's help text, loaded once per adapter rather than per dialog.
        typefaceLight = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
    }

    /**
     * Keeps only Unicode letters (\p{L}) and space separators (\p{Z}) and drops digits,
     * punctuation, symbols and line breaks. For example, "Squat 3x5!" becomes "Squat x". An empty
     * input returns empty. It is shared by the input filter and the accept button, so typed text
     * and the final name obey the same rule.
     */
    private String checkChars(String str){
        Pattern regex = Pattern.compile("[^\\p{L}\\p{Z}]");
        Matcher matcher = regex.matcher(str);
        return matcher.replaceAll("");
    }

    /**
     * getDir opens, creating it if needed, the app-private "voices" directory. The named file is
     * deleted only if it exists, and the result of delete is not checked.
     */
    private void deleteVoiceOutputFile(String fileName){
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        File deleteFile = new File(directory, fileName);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * Shows a two-step overlay on the name text and the settings area, but only while the Extras
     * flag is true. Both targets are non-cancelable, so the user must step through them. The
     * context is cast to CreateTrainingProgramActivity, so this works only when the adapter was
     * built with that activity.
     */
    public void activityIntro(LinearLayout image, TextView title, LinearLayout spLayout) {
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getTrainingProgramItem()){
            new TapTargetSequence((CreateTrainingProgramActivity)context)
                    .targets(
                            TapTarget.forView(title,
                                    context.getString(R.string.training_program_item_intro_title_1),
                                    context.getString(R.string.training_program_item_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)// Specify a color for the target circle
                                    .titleTextSize(24)// Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typefaceBold)  // Specify a typeface for the title text
                                    .descriptionTextSize(18)  // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)  // Specify a color for both the title and description text
                                    .textTypeface(typefaceMedium)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a shadow
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(50),
                            TapTarget.forView(spLayout,
                                    context.getString(R.string.training_program_item_intro_title_2),
                                    context.getString(R.string.training_program_item_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)// Specify a color for the target circle
                                    .titleTextSize(24)// Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typefaceBold)  // Specify a typeface for the title text
                                    .descriptionTextSize(18)  // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)  // Specify a color for both the title and description text
                                    .textTypeface(typefaceMedium)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a shadow
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(40))
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            // The flag is cleared only when the whole sequence finishes, so the
                            // overlay does not appear again on later binds of row 0.
                            Extras.getInstance().saveTrainingProgramItem(false);
                        }
                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    }).start();
        }

    }

    /**
     * Produces a day code: -1 when there are no items, 0 when any item is incomplete, and 1 when
     * every item is complete. Code 1 is then refined by the group checks in fieldOkSet. An item is
     * incomplete when its name is null, or when its sets are still the placeholder and its time is
     * also "-1"; filling either sets or time is enough. For example, one named item with sets
     * ["-1"] and time "90" counts as complete.
     */
    public void fieldChecker(int fragNum) {
        int fieldOkOne; // 1=> everything is ok, 0=> not completed(red flag), -1=> list is empty
        // The same one-element placeholder that newAddedItem stores, so a freshly added item
        // compares equal to it.
        JSONArray emptyJson = new JSONArray();
        emptyJson.put("-1");
        boolean checkFields = true;
        if (!programItems.isEmpty()) {
            for (int i=0; i<programItems.size(); i++) { // fields are not filled yet
                ProgramItem programItem = programItems.get(i);
                // Both halves of the & are evaluated, so getMoveSets and getMoveTime must return
                // non-null for every item that has a name.
                if (programItem.getMoveName()==null
                        || (programItem.getMoveSets().equals(emptyJson) & programItem.getMoveTime().equals("-1"))) {
                    checkFields = false;
                    break;
                }
            }
            if (checkFields) {
                fieldOkOne = 1; // everything is ok
                fieldOkSet(fragNum, fieldOkOne);
            }else {
                fieldOkOne = 0; // fields are not complete
                fieldOkSet(fragNum, fieldOkOne);
            }
        }
        else {
            fieldOkOne = -1; // list is empty!
            fieldOkSet(fragNum, fieldOkOne);
        }
    }

    /**
     * Only code 1 goes on to the group checks, so an empty list (-1) or an incomplete item (0) is
     * reported ahead of any group error (-2 to -4). Days 1 to 7 map to the activity's seven static
     * fields; any other number writes nothing.
     */
    public void fieldOkSet(int fragNum, int fieldOkOne) {
        int fieldOkFinal;
        if (fieldOkOne==1) {
            fieldOkFinal = specialMoveChecker();
        } else
            fieldOkFinal = fieldOkOne;

        if (fragNum==1)
            CreateTrainingProgramActivity.fieldOkOne = fieldOkFinal;
        if (fragNum==2)
            CreateTrainingProgramActivity.fieldOkTwo = fieldOkFinal;
        if (fragNum==3)
            CreateTrainingProgramActivity.fieldOkThree = fieldOkFinal;
        if (fragNum==4)
            CreateTrainingProgramActivity.fieldOkFour = fieldOkFinal;
        if (fragNum==5)
            CreateTrainingProgramActivity.fieldOkFive = fieldOkFinal;
        if (fragNum==6)
            CreateTrainingProgramActivity.fieldOkSix = fieldOkFinal;
        if (fragNum==7)
            CreateTrainingProgramActivity.fieldOkSeven = fieldOkFinal;
    }

    /**
     * Looks up the row's child views once per holder so that binding only sets their content.
     * meal_pos shows the row number and meal_datetime the move name.
     */
    public class progViewHolder extends RecyclerView.ViewHolder{
        private TextView itemPos, moveName, setTxt, repeatTxt;
        private LinearLayout swapLayout, moveLayout, specLayout, nameLayout, itemBack;
        private ImageView swapIcon, btnVerify, imageIcon;

        public progViewHolder(View itemView) {
            super(itemView);

            itemPos = (TextView) itemView.findViewById(R.id.meal_pos);
            moveName = (TextView) itemView.findViewById(R.id.meal_datetime);
            moveLayout = (LinearLayout) itemView.findViewById(R.id.move_layout);
            swapLayout = (LinearLayout) itemView.findViewById(R.id.swap_layout);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.datetime_layout);
            specLayout = (LinearLayout) itemView.findViewById(R.id.spec_layout);
            itemBack = (LinearLayout) itemView.findViewById(R.id.item_back);
            btnVerify = (ImageView) itemView.findViewById(R.id.btn_verify);
            swapIcon = (ImageView) itemView.findViewById(R.id.swap_icon);
            imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);

            // The bold face is loaded from assets once for each holder created.
            itemPos.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf"));
        }
    }

    @Override
    public int getItemCount() {
        return programItems.size();
    }

    /**
     * Validates jiant groups. Every member's time must be "-1", since linked moves use sets, and
     * each group of four must hold exactly one set entry per member with equal "set" values. For
     * example, four members each holding [{"set":"4"}] pass, while a "3" in any one of them fails.
     * An empty list passes.
     */
    public boolean jiantFieldChecker() {
        if (!jiantItems.isEmpty()){
            boolean checkFields1 = true;
            for (int i=0; i<jiantItems.size(); i++) { // duration not defined yet
                if (!jiantItems.get(i).getMoveTime().equals("-1")){
                    checkFields1 = false;
                    break;
                }
            }
            if (!checkFields1) {
                return false;
            } else {
                boolean checkFields2 = true;
                // The three i++ inside the body plus the loop's own increment step i by four, so
                // passes start at 0, 4, 8 and each reads items i to i+3. With eight items the
                // passes start at 0 and 4.
                for (int i=0; i<jiantItems.size()-1; i++) { // set not defined yet
                    JSONArray setArrayOne = jiantItems.get(i).getMoveSets();
                    JSONArray setArrayTwo = jiantItems.get(i+1).getMoveSets(); i++;
                    JSONArray setArrayThree = jiantItems.get(i+1).getMoveSets(); i++;
                    JSONArray setArrayFour = jiantItems.get(i+1).getMoveSets(); i++;
                    // Each member must carry exactly one set entry; a group whose members have
                    // zero or several entries fails at once.
                    if (setArrayOne.length() != 1 | setArrayTwo.length() != 1 | setArrayThree.length() != 1 |
                    setArrayFour.length() != 1) {
                        checkFields2 = false;
                        return false;
                    }
                    JSONObject jsonSetOne = new JSONObject();
                    JSONObject jsonSetTwo = new JSONObject();
                    JSONObject jsonSetThree = new JSONObject();
                    JSONObject jsonSetFour = new JSONObject();
                    String stringSetOne = "", stringSetTwo = "", stringSetThree = "", stringSetFour = "";
                    try {
                        jsonSetOne = setArrayOne.getJSONObject(0);
                        jsonSetTwo = setArrayTwo.getJSONObject(0);
                        jsonSetThree = setArrayThree.getJSONObject(0);
                        jsonSetFour = setArrayFour.getJSONObject(0);
                        stringSetOne = jsonSetOne.getString("set");
                        stringSetTwo = jsonSetTwo.getString("set");
                        stringSetThree = jsonSetThree.getString("set");
                        stringSetFour = jsonSetFour.getString("set");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The group passes only when all four "set" strings equal the first member's.
                    checkFields2 = stringSetOne.equals(stringSetTwo) & stringSetOne.equals(stringSetThree);
                    checkFields2 = stringSetOne.equals(stringSetFour) & checkFields2;
                    if (!checkFields2) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    // true => the move does not break the linked group
    public Boolean jiantFirst(int fromPosition, int toPosition) {
        // Group one runs from jiantPos[0] to jiantPos[3], its first and last rows in list order. A
        // move from above the group to a target between start-1 and end-1, or from below to a
        // target between start+1 and end+1, is refused. The second test re-allows moves that stay
        // entirely above or entirely below. Example with the group at rows 3 to 6: 1→2 is allowed,
        // 1→4 is refused, 8→7 is allowed and 8→6 is refused.
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(jiantPos.get(0))) && (toPosition >= Integer.parseInt(jiantPos.get(0))-1) &&
                (toPosition <= Integer.parseInt(jiantPos.get(3))-1)) ||
                ((fromPosition > Integer.parseInt(jiantPos.get(3))) && (toPosition >= Integer.parseInt(jiantPos.get(0))+1) &&
                        (toPosition <= Integer.parseInt(jiantPos.get(3))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(jiantPos.get(0))) && (toPosition < Integer.parseInt(jiantPos.get(0)))) ||
                ((fromPosition > Integer.parseInt(jiantPos.get(3))) && (toPosition > Integer.parseInt(jiantPos.get(3)))))
            moveError = true;

        return moveError;
    }

    /**
     * Same rule for the second jiant group, bounded by jiantPos[4] and jiantPos[7]. It needs eight
     * entries, so it is called only when two jiant groups exist.
     */
    public Boolean jiantSecond(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(jiantPos.get(4))) && (toPosition >= Integer.parseInt(jiantPos.get(4))-1) &&
                (toPosition <= Integer.parseInt(jiantPos.get(7))-1)) ||
                ((fromPosition > Integer.parseInt(jiantPos.get(7))) && (toPosition >= Integer.parseInt(jiantPos.get(4))+1) &&
                        (toPosition <= Integer.parseInt(jiantPos.get(7))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(jiantPos.get(4))) && (toPosition < Integer.parseInt(jiantPos.get(4)))) ||
                ((fromPosition > Integer.parseInt(jiantPos.get(7))) && (toPosition > Integer.parseInt(jiantPos.get(7)))))
            moveError = true;

        return moveError;
    }

    /**
     * Appends a placeholder item with a null name, placeholder sets and time "-1", so fieldChecker
     * reports 0 for the day until the user fills it in. notifyDataSetChanged rebinds every row,
     * which also recomputes that code.
     */
    public void newAddedItem(int moveId, int addedId) {
        JSONArray emptyJson = new JSONArray();
        emptyJson.put("-1");

        ProgramItem tempProgItem = new ProgramItem(addedId+"", moveId+"", "0", null, "0", "0",
                emptyJson, "-1", "", "");
        programItems.add(tempProgItem);
        notifyDataSetChanged();
    }

    @Override
    public progViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row the parent's layout params. attachToRoot is
        // false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_item_layout, parent, false);
        return new progViewHolder(view);
    }

    /**
     * Rebinds every row once a drag ends, so the shown numbers (position+1) and the positions
     * captured by each row's listeners match the new order.
     */
    @Override
    public void onDrop (int fromPosition, int toPosition)
    {
        notifyItemRangeChanged(0, programItems.size());
    }

    /**
     * No item is removed here; the row is only rebound, so a dismiss gesture leaves the list
     * unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemChanged(position);
    }

    /**
     * First stage of the move cascade. It rebuilds superPos and applies one super check per
     * existing super group (up to three), then hands over to performThree. The returned value
     * reflects only this super stage, and the three and jiant stages inside performThree decide
     * whether the list actually changes.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        ProgramItem item = programItems.get(fromPosition);
        ProgramItem item2 = programItems.get(toPosition);
        // Indices are collected in list order, so each consecutive pair of superPos entries is one
        // group's first and last row as they stand before this move.
        if (!superItems.isEmpty()){
            superPos = new ArrayList<>();
        for (int i=0; i<programItems.size(); i++){
            ProgramItem item1 = programItems.get(i);
            if (superItems.contains(item1))
                superPos.add(""+i);
        }
        }
        boolean moveError = false;
        // With no super groups there is nothing to protect at this stage, so the move goes
        // straight to the three-set check.
        if (superSets.isEmpty()) {
            performThree(fromPosition, toPosition);
            return true;
        } else if (superSets.size() == 1)  {
            moveError = superFirst(fromPosition, toPosition);
            if (moveError) {
                performThree(fromPosition, toPosition);
                return true;
            }
            else
                return false;
        } else if (superSets.size() == 2) {
            // Every group must allow the move; && stops at the first group that refuses it.
            moveError = superFirst(fromPosition, toPosition) && superSecond(fromPosition, toPosition);
            if (moveError) {
                performThree(fromPosition, toPosition);
                return true;
            }
            else
                return false;
        } else if (superSets.size() == 3) {
            moveError = superFirst(fromPosition, toPosition) && superSecond(fromPosition, toPosition)
                    && superThree(fromPosition, toPosition);
            if (moveError) {
                performThree(fromPosition, toPosition);
                return true;
            }
            else
                return false;
        }
        return false;
    }

    /**
     * Opens the name dialog for a typed exercise name, pre-filled with moveNameStr. The user can
     * accept the typed name, pick a move from the library through TrainingFilterActivity, clear
     * the field, or dismiss. Results are returned through static fields of
     * CreateTrainingProgramActivity, not a return value.
     */
    public void onSelectMoveAlert(String moveNameStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_sel_move_layout, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // if back button pressed => cancel
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Forces right-to-left layout so the dialog matches the right-to-left text it shows.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        moveNameHelp = (TextView) view.findViewById(R.id.move_name_help);
        moveNameTxt = (AppCompatEditText) view.findViewById(R.id.move_name);
        selMoveLayout = (LinearLayout) view.findViewById(R.id.sel_move_layout);
        clearMoveName = (ImageView) view.findViewById(R.id.clear_move_name);
        moveNameHelp.setTypeface(typefaceLight);
        moveNameTxt.setText(moveNameStr);
        // Letters and spaces only, capped at 60 characters. Typing or pasting "Row 2" leaves "Row
        // ".
        moveNameTxt.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(60)});
        moveNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText so that clearing the field does not
                // call it again, and it re-adds itself on both the normal and the exception path.
                // Text that begins with a space, newline or carriage return is wiped, so a name
                // cannot start with blank characters.
                try {
                    moveNameTxt.removeTextChangedListener(this);
                    String textMove = moveNameTxt.getText().toString();
                    if (!textMove.equals("")) {
                        if (textMove.startsWith(" ") | textMove.startsWith("\n") | textMove.startsWith("\r")) {
                            moveNameTxt.setText("");
                        }
                    }
                    moveNameTxt.addTextChangedListener(this);
                } catch(Exception e) {
                    e.printStackTrace();
                    moveNameTxt.addTextChangedListener(this);
                }
            }
        });
        clearMoveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNameTxt.setText("");
            }
        });
        selMoveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing from the library hands over to the filter screen and closes this
                // dialog.
                Intent intent = new Intent(context, TrainingFilterActivity.class);
                context.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trailing spaces are stripped, then disallowed characters are removed, and the
                // name must have at least three characters. "Bench press  " becomes "Bench press"
                // (11) and is accepted; "A1" becomes "A" (1) and shows a toast.
                String selMove = StringUtils.stripEnd(moveNameTxt.getText().toString(), " ");
                selMove = checkChars(selMove);
                if (selMove.length()>2) {
                    // idSelected and workoutType of 0 go with a typed name; the name click later
                    // checks for moveId "0" to pre-fill the dialog with such names.
                    // doFragmentResume(dayNum) then lets the activity apply the result to this
                    // day.
                    CreateTrainingProgramActivity.nameSelected = selMove;
                    CreateTrainingProgramActivity.idSelected = 0;
                    CreateTrainingProgramActivity.workoutType = 0;
                    CreateTrainingProgramActivity.addedSuccess = true;
                    ((CreateTrainingProgramActivity)context).doFragmentResume(dayNum);
                    alertDialog.dismiss();
                } else
                    Toast.makeText(context, context.getString(R.string.enter_move_name3), Toast.LENGTH_SHORT).show();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Remove-then-insert keeps all other items in order. For [A,B,C,D] moved from 1 to 3 the list
     * becomes [A,C,D,B]. notifyItemMoved animates the row without rebinding it, which is why
     * onDrop rebinds everything afterwards.
     */
    public void perform(int fromPosition, int toPosition) {
        ProgramItem prevItem = programItems.remove(fromPosition);
        programItems.add(toPosition, prevItem);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Last guard stage. It rebuilds jiantPos from the current order and applies the check for one
     * or two jiant groups before the move is performed.
     */
    public void performJiant(int fromPosition, int toPosition) {
        if (!jiantItems.isEmpty()){
            jiantPos = new ArrayList<>();
        for (int i=0; i<programItems.size(); i++){
            ProgramItem item1 = programItems.get(i);
            if (jiantItems.contains(item1))
                jiantPos.add(""+i);
        }
        }
        if (jiantSets.isEmpty()) {
            perform(fromPosition, toPosition);
        } else if (jiantSets.size() == 1)  {
            if (jiantFirst(fromPosition, toPosition)) {
                perform(fromPosition, toPosition);
            }
        } else if (jiantSets.size() == 2) {
            if (jiantFirst(fromPosition, toPosition) && jiantSecond(fromPosition, toPosition)) {
                perform(fromPosition, toPosition);
            }
        }
    }

    /**
     * Middle stage. It rebuilds threePos and applies the check for one or two three-groups before
     * passing the move on to performJiant.
     */
    public void performThree(int fromPosition, int toPosition) {
        if (!threeItems.isEmpty()){
            threePos = new ArrayList<>();
        for (int i=0; i<programItems.size(); i++){
            ProgramItem item1 = programItems.get(i);
            if (threeItems.contains(item1))
                threePos.add(""+i);
        }
        }
        if (threeSets.isEmpty()) {
            performJiant(fromPosition, toPosition);
        } else if (threeSets.size() == 1)  {
            if (threeFirst(fromPosition, toPosition)) {
                performJiant(fromPosition, toPosition);
            }
        } else if (threeSets.size() == 2) {
            if (threeFirst(fromPosition, toPosition) && threeSecond(fromPosition, toPosition)) {
                performJiant(fromPosition, toPosition);
            }
        }
    }

    /**
     * Acts on the activity's static setType: 0 unlinks the group containing this row, 1 links this
     * row and the next as a super set, 2 links three rows, and 3 links four rows. Any other value
     * does nothing but reset the mode. Links are always formed from the tapped row downwards.
     */
    public void setTypeCheck(int position) {
        ProgramItem item = programItems.get(position);
        if (CreateTrainingProgramActivity.setType == 0) {
            if (totalSuper.contains(item.getMovePos())) {
                // A movePos belongs to at most one group, because linking refuses items already in
                // any group, so exactly one index matches here.
                for (int i = 0; i < superSets.size(); i++) {
                    if (superSets.get(i).getM1().equals(item.getMovePos()) | superSets.get(i).getM2().equals(item.getMovePos()))
                        removeItem = i;
                }
                itemM1 = superSets.get(removeItem).getM1();
                itemM2 = superSets.get(removeItem).getM2();
                // Each break removes a single occurrence, since each member's movePos was added
                // once when the group was linked.
                for (int i = 0; i < totalSuper.size(); i++) {
                    if (totalSuper.get(i).equals(itemM1)) {
                        totalSuper.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalSuper.size(); i++) {
                    if (totalSuper.get(i).equals(itemM2)) {
                        totalSuper.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < superItems.size(); i++) {
                    if (superItems.get(i).getMovePos().equals(itemM1)) {
                        superItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < superItems.size(); i++) {
                    if (superItems.get(i).getMovePos().equals(itemM2)) {
                        superItems.remove(i);
                        break;
                    }
                }
                // The SpecialMove is removed last because removeItem indexes it and its members
                // had to be read first.
                superSets.remove(removeItem);
                // Every row is rebound so the former members return to the plain background.
                notifyItemRangeChanged(0, programItems.size());
            } else if (totalThree.contains(item.getMovePos())) {
                for (int i = 0; i < threeSets.size(); i++) {
                    if (threeSets.get(i).getM1().equals(item.getMovePos()) | threeSets.get(i).getM2().equals(item.getMovePos()) |
                            threeSets.get(i).getM3().equals(item.getMovePos()))
                        removeItem = i;
                }
                itemM1 = threeSets.get(removeItem).getM1();
                itemM2 = threeSets.get(removeItem).getM2();
                itemM3 = threeSets.get(removeItem).getM3();
                for (int i = 0; i < totalThree.size(); i++) {
                    if (totalThree.get(i).equals(itemM1)) {
                        totalThree.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalThree.size(); i++) {
                    if (totalThree.get(i).equals(itemM2)) {
                        totalThree.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalThree.size(); i++) {
                    if (totalThree.get(i).equals(itemM3)) {
                        totalThree.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < threeItems.size(); i++) {
                    if (threeItems.get(i).getMovePos().equals(itemM1)) {
                        threeItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < threeItems.size(); i++) {
                    if (threeItems.get(i).getMovePos().equals(itemM2)) {
                        threeItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < threeItems.size(); i++) {
                    if (threeItems.get(i).getMovePos().equals(itemM3)) {
                        threeItems.remove(i);
                        break;
                    }
                }
                threeSets.remove(removeItem);
                notifyItemRangeChanged(0, programItems.size());
            } else if (totalJiant.contains(item.getMovePos())) {
                for (int i = 0; i < jiantSets.size(); i++) {
                    if (jiantSets.get(i).getM1().equals(item.getMovePos()) | jiantSets.get(i).getM2().equals(item.getMovePos()) |
                            jiantSets.get(i).getM3().equals(item.getMovePos()) | jiantSets.get(i).getM4().equals(item.getMovePos()))
                        removeItem = i;
                }
                itemM1 = jiantSets.get(removeItem).getM1();
                itemM2 = jiantSets.get(removeItem).getM2();
                itemM3 = jiantSets.get(removeItem).getM3();
                itemM4 = jiantSets.get(removeItem).getM4();
                for (int i = 0; i < totalJiant.size(); i++) {
                    if (totalJiant.get(i).equals(itemM1)) {
                        totalJiant.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalJiant.size(); i++) {
                    if (totalJiant.get(i).equals(itemM2)) {
                        totalJiant.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalJiant.size(); i++) {
                    if (totalJiant.get(i).equals(itemM3)) {
                        totalJiant.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < totalJiant.size(); i++) {
                    if (totalJiant.get(i).equals(itemM4)) {
                        totalJiant.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < jiantItems.size(); i++) {
                    if (jiantItems.get(i).getMovePos().equals(itemM1)) {
                        jiantItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < jiantItems.size(); i++) {
                    if (jiantItems.get(i).getMovePos().equals(itemM2)) {
                        jiantItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < jiantItems.size(); i++) {
                    if (jiantItems.get(i).getMovePos().equals(itemM3)) {
                        jiantItems.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < jiantItems.size(); i++) {
                    if (jiantItems.get(i).getMovePos().equals(itemM4)) {
                        jiantItems.remove(i);
                        break;
                    }
                }
                jiantSets.remove(removeItem);
                notifyItemRangeChanged(0, programItems.size());
            }
            // Unlinking is a one-tap action, so the mode ends here.
            CreateTrainingProgramActivity.setType = -1;
        } else if (CreateTrainingProgramActivity.setType == 1) {
            // At most three super groups may exist, which matches the three checks (superFirst to
            // superThree) in onItemMove; the count is tested before adding.
            if (superSets.size() <= 2) {
                // A super set needs a row below the tapped one; on the last row the mode ends with
                // a toast.
                if (position + 1 < programItems.size()) {
                    ProgramItem item2 = programItems.get(position + 1);
                    // Neither row may already belong to any group. Keeping groups disjoint is what
                    // lets the position lists and item lists be read in fixed-size chunks.
                    if (!totalSuper.contains(item.getMovePos()) & !totalSuper.contains(item2.getMovePos()) &
                            !totalThree.contains(item.getMovePos()) & !totalThree.contains(item2.getMovePos()) &
                            !totalJiant.contains(item.getMovePos()) & !totalJiant.contains(item2.getMovePos())) {
                        // All three forms of the group are updated together, and both rows are
                        // rebound so they show the super background.
                        superSets.add(new SpecialMove(item.getMovePos(), item2.getMovePos()));
                        superItems.add(item);
                        superItems.add(item2);
                        totalSuper.add(item.getMovePos());
                        totalSuper.add(item2.getMovePos());
                        superLinked = 1;
                        CreateTrainingProgramActivity.setType = -1;
                        notifyItemChanged(position);
                        notifyItemChanged(position + 1);
                    } else {
                        Toast.makeText(context, context.getString(R.string.link_set_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CreateTrainingProgramActivity.setType = -1;
                    Toast.makeText(context, context.getString(R.string.no_enough_free_set), Toast.LENGTH_SHORT).show();
                }
            } else {
                CreateTrainingProgramActivity.setType = -1;
                Toast.makeText(context, context.getString(R.string.super_set_error), Toast.LENGTH_SHORT).show();
            }
        } else if (CreateTrainingProgramActivity.setType == 2) {
            // At most two three-groups may exist, matching threeFirst and threeSecond, and
            // position+2 must be a valid row.
            if (threeSets.size() <= 1) {
                if (position + 2 < programItems.size()) {
                    ProgramItem item2 = programItems.get(position + 1);
                    ProgramItem item3 = programItems.get(position + 2);
                    if (!totalSuper.contains(item.getMovePos()) & !totalSuper.contains(item2.getMovePos()) &
                            !totalSuper.contains(item3.getMovePos()) &
                            !totalThree.contains(item.getMovePos()) & !totalThree.contains(item2.getMovePos()) &
                            !totalThree.contains(item3.getMovePos()) &
                            !totalJiant.contains(item.getMovePos()) & !totalJiant.contains(item2.getMovePos()) &
                            !totalJiant.contains(item3.getMovePos())) {
                        threeSets.add(new SpecialMove(item.getMovePos(), item2.getMovePos(), item3.getMovePos()));
                        threeItems.add(item);
                        threeItems.add(item2);
                        threeItems.add(item3);
                        totalThree.add(item.getMovePos());
                        totalThree.add(item2.getMovePos());
                        totalThree.add(item3.getMovePos());
                        CreateTrainingProgramActivity.setType = -1;
                        notifyItemChanged(position);
                        notifyItemChanged(position + 1);
                        notifyItemChanged(position + 2);
                    } else {
                        Toast.makeText(context, context.getString(R.string.link_set_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CreateTrainingProgramActivity.setType = -1;
                    Toast.makeText(context, context.getString(R.string.no_enough_free_set), Toast.LENGTH_SHORT).show();
                }
            } else {
                CreateTrainingProgramActivity.setType = -1;
                Toast.makeText(context, context.getString(R.string.three_set_error), Toast.LENGTH_SHORT).show();
            }

        } else if (CreateTrainingProgramActivity.setType == 3) {
            // At most two jiant groups may exist, matching jiantFirst and jiantSecond, and
            // position+3 must be a valid row.
            if (jiantSets.size() <= 1) {
                if (position + 3 < programItems.size()) {
                    ProgramItem item2 = programItems.get(position + 1);
                    ProgramItem item3 = programItems.get(position + 2);
                    ProgramItem item4 = programItems.get(position + 3);
                    if (!totalSuper.contains(item.getMovePos()) & !totalSuper.contains(item2.getMovePos()) &
                            !totalSuper.contains(item3.getMovePos()) & !totalSuper.contains(item4.getMovePos()) &
                            !totalThree.contains(item.getMovePos()) & !totalThree.contains(item2.getMovePos()) &
                            !totalThree.contains(item3.getMovePos()) & !totalThree.contains(item4.getMovePos()) &
                            !totalJiant.contains(item.getMovePos()) & !totalJiant.contains(item2.getMovePos()) &
                            !totalJiant.contains(item3.getMovePos()) & !totalJiant.contains(item4.getMovePos())) {
                        jiantSets.add(new SpecialMove(item.getMovePos(), item2.getMovePos(), item3.getMovePos(), item4.getMovePos()));
                        jiantItems.add(item);
                        jiantItems.add(item2);
                        jiantItems.add(item3);
                        jiantItems.add(item4);
                        totalJiant.add(item.getMovePos());
                        totalJiant.add(item2.getMovePos());
                        totalJiant.add(item3.getMovePos());
                        totalJiant.add(item4.getMovePos());
                        CreateTrainingProgramActivity.setType = -1;
                        notifyItemChanged(position);
                        notifyItemChanged(position + 1);
                        notifyItemChanged(position + 2);
                        notifyItemChanged(position + 3);
                    } else {
                        Toast.makeText(context, context.getString(R.string.link_set_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CreateTrainingProgramActivity.setType = -1;
                    Toast.makeText(context, context.getString(R.string.no_enough_free_set), Toast.LENGTH_SHORT).show();
                }
            } else {
                CreateTrainingProgramActivity.setType = -1;
                Toast.makeText(context, context.getString(R.string.jiant_set_error), Toast.LENGTH_SHORT).show();
            }

        }
        // Resets the mode whatever the outcome, so a refused link also leaves linking mode.
        CreateTrainingProgramActivity.setType = -1;
        // Restores the plain link icon in the activity, with the disk cache skipped for this
        // resource.
        Glide.with(context).load(R.drawable.link_move_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(linkMove);
    }

    /**
     * Runs the group checks in order (super, three, jiant), and the first failure decides the
     * code: -2 for super, -3 for three, -4 for jiant, and 1 when all pass.
     */
    public int specialMoveChecker() {
        int fieldOkTwo = 1; // 1 = ok!
        if (superFieldChecker())
            if (threeFieldChecker())
                if (jiantFieldChecker())
                    fieldOkTwo = 1;
                else
                    fieldOkTwo = -4;
            else
                fieldOkTwo = -3;
        else
            fieldOkTwo = -2;

        return fieldOkTwo;
    }

    /**
     * Same rules as the jiant check, for pairs. A super group passes only if both members have
     * time "-1" and single set entries with equal "set" values. Unlike the three and jiant checks,
     * a JSON read failure here fails the check at once.
     */
    public boolean superFieldChecker() {
        if (!superItems.isEmpty()){
            boolean checkFields1 = true;
            for (int i=0; i<superItems.size(); i++) { // duration not defined yet
                if (!superItems.get(i).getMoveTime().equals("-1")){
                    checkFields1 = false;
                    break;
                }
            }
            if (!checkFields1) {
                return checkFields1;
            } else {
                boolean checkFields2 = true;
                // The extra i++ makes the loop step by two, so with four items it checks pairs
                // (0,1) and (2,3).
                for (int i=0; i<superItems.size()-1; i++) { // set not defined yet
                    JSONArray setArrayOne = superItems.get(i).getMoveSets();
                    JSONArray setArrayTwo = superItems.get(i+1).getMoveSets(); i++;
                    if (setArrayOne.length() != 1 | setArrayTwo.length() != 1 | setArrayOne.length() != 1 &
                            setArrayTwo.length() != 1) {
                        checkFields2 = false;
                        break;
                    }
                    JSONObject jsonSetOne = new JSONObject();
                    JSONObject jsonSetTwo = new JSONObject();
                    String stringSetOne = "", stringSetTwo = "";
                    try {
                        jsonSetOne = setArrayOne.getJSONObject(0);
                        jsonSetTwo = setArrayTwo.getJSONObject(0);
                        stringSetOne = jsonSetOne.getString("set");
                        stringSetTwo = jsonSetTwo.getString("set");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    checkFields2 = stringSetOne.equals(stringSetTwo);
                    if (!checkFields2)
                        break;
                }
                return checkFields2;
            }
        }
        return true;
    }

    /**
     * Guards the first super group in list order, bounded by superPos[0] and superPos[1], with the
     * same above/below rule as jiantFirst. Example with the pair at rows 2 and 3: 0→1 is allowed,
     * 0→2 is refused and 5→3 is refused.
     */
    public Boolean superFirst(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(superPos.get(0))) && (toPosition >= Integer.parseInt(superPos.get(0))-1) &&
                (toPosition <= Integer.parseInt(superPos.get(1))-1)) ||
        ((fromPosition > Integer.parseInt(superPos.get(1))) && (toPosition >= Integer.parseInt(superPos.get(0))+1) &&
                (toPosition <= Integer.parseInt(superPos.get(1))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(superPos.get(0))) && (toPosition < Integer.parseInt(superPos.get(0)))) ||
                ((fromPosition > Integer.parseInt(superPos.get(1))) && (toPosition > Integer.parseInt(superPos.get(1)))))
            moveError = true;

        return moveError;
    }

    /**
     * Guards the second super group by superPos[2] and superPos[3]; it is only reached when two or
     * more super groups exist.
     */
    public Boolean superSecond(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(superPos.get(2))) && (toPosition >= Integer.parseInt(superPos.get(2))-1) &&
                (toPosition <= Integer.parseInt(superPos.get(3))-1)) ||
                ((fromPosition > Integer.parseInt(superPos.get(3))) && (toPosition >= Integer.parseInt(superPos.get(2))+1) &&
                        (toPosition <= Integer.parseInt(superPos.get(3))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(superPos.get(2))) && (toPosition < Integer.parseInt(superPos.get(2)))) ||
                ((fromPosition > Integer.parseInt(superPos.get(3))) && (toPosition > Integer.parseInt(superPos.get(3)))))
            moveError = true;

        return moveError;
    }

    /**
     * Guards the third super group by superPos[4] and superPos[5]; it is only reached when three
     * super groups exist.
     */
    public Boolean superThree(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(superPos.get(4))) && (toPosition >= Integer.parseInt(superPos.get(4))-1) &&
                (toPosition <= Integer.parseInt(superPos.get(5))-1)) ||
                ((fromPosition > Integer.parseInt(superPos.get(5))) && (toPosition >= Integer.parseInt(superPos.get(4))+1) &&
                        (toPosition <= Integer.parseInt(superPos.get(5))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(superPos.get(4))) && (toPosition < Integer.parseInt(superPos.get(4)))) ||
                ((fromPosition > Integer.parseInt(superPos.get(5))) && (toPosition > Integer.parseInt(superPos.get(5)))))
            moveError = true;

        return moveError;
    }

    /**
     * Three-group version of the set check. Every member's time must be "-1", and each triple
     * needs one set entry per member with matching "set" values. Two i++ in the body make the
     * stride three.
     */
    public boolean threeFieldChecker() {
        if (!threeItems.isEmpty()){
            boolean checkFields1 = true;
            for (int i=0; i<threeItems.size(); i++) { // duration not defined yet
                if (!threeItems.get(i).getMoveTime().equals("-1")){
                    checkFields1 = false;
                    break;
                }
            }
            if (!checkFields1) {
                return checkFields1;
            } else {
                boolean checkFields2 = true;
                for (int i=0; i<threeItems.size()-1; i++) { // set not defined yet
                    JSONArray setArrayOne = threeItems.get(i).getMoveSets();
                    JSONArray setArrayTwo = threeItems.get(i+1).getMoveSets(); i++;
                    JSONArray setArrayThree = threeItems.get(i+1).getMoveSets(); i++;
                    if (setArrayOne.length() != 1 | setArrayTwo.length() != 1 | setArrayThree.length() != 1 ) {
                        checkFields2 = false;
                        break;
                    }
                    JSONObject jsonSetOne = new JSONObject();
                    JSONObject jsonSetTwo = new JSONObject();
                    JSONObject jsonSetThree = new JSONObject();
                    String stringSetOne = "", stringSetTwo = "", stringSetThree = "";
                    try {
                        jsonSetOne = setArrayOne.getJSONObject(0);
                        jsonSetTwo = setArrayTwo.getJSONObject(0);
                        jsonSetThree = setArrayThree.getJSONObject(0);
                        stringSetOne = jsonSetOne.getString("set");
                        stringSetTwo = jsonSetTwo.getString("set");
                        stringSetThree = jsonSetThree.getString("set");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    checkFields2 = stringSetOne.equals(stringSetTwo) & stringSetOne.equals(stringSetThree);
                    if (!checkFields2)
                        break;
                }
                return checkFields2;
            }
        }
        return true;
    }

    /**
     * Guards the first three-group, bounded by threePos[0] and threePos[2], with the same
     * above/below rule as jiantFirst.
     */
    public Boolean threeFirst(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(threePos.get(0))) && (toPosition >= Integer.parseInt(threePos.get(0))-1) &&
                (toPosition <= Integer.parseInt(threePos.get(2))-1)) ||
                ((fromPosition > Integer.parseInt(threePos.get(2))) && (toPosition >= Integer.parseInt(threePos.get(0))+1) &&
                        (toPosition <= Integer.parseInt(threePos.get(2))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(threePos.get(0))) && (toPosition < Integer.parseInt(threePos.get(0)))) ||
                ((fromPosition > Integer.parseInt(threePos.get(2))) && (toPosition > Integer.parseInt(threePos.get(2)))))
            moveError = true;

        return moveError;
    }

    /**
     * Guards the second three-group, bounded by threePos[3] and threePos[5]; it is only reached
     * when two three-groups exist.
     */
    public Boolean threeSecond(int fromPosition, int toPosition) {
        Boolean moveError = true;
        if (((fromPosition < Integer.parseInt(threePos.get(3))) && (toPosition >= Integer.parseInt(threePos.get(3))-1) &&
                (toPosition <= Integer.parseInt(threePos.get(5))-1)) ||
                ((fromPosition > Integer.parseInt(threePos.get(5))) && (toPosition >= Integer.parseInt(threePos.get(3))+1) &&
                        (toPosition <= Integer.parseInt(threePos.get(5))+1)))
            moveError = false;
        if (((fromPosition < Integer.parseInt(threePos.get(3))) && (toPosition < Integer.parseInt(threePos.get(3)))) ||
                ((fromPosition > Integer.parseInt(threePos.get(5))) && (toPosition > Integer.parseInt(threePos.get(5)))))
            moveError = true;

        return moveError;
    }

    /**
     * Fills one row and wires its listeners. The listeners capture position at bind time, so they
     * stay correct only because onDrop and the delete path ask for rebinds after the list changes.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(progViewHolder holder, int position) {
        ProgramItem item = programItems.get(position);

        // Recomputing on every bind keeps the day's code current after any edit, at the cost of a
        // full scan of the list per row bound.
        fieldChecker(dayNum);

        if (item.getMoveName() != null)
            holder.moveName.setText(item.getMoveName());
        else {
            // pulsePos is a one-shot request: the first row bound with a missing name flashes
            // twice after 300 ms and shows a toast, then the flag is cleared so no other row
            // reacts.
            if(CreateTrainingProgramActivity.pulsePos) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                    }
                }, 300);
                Toast.makeText(context, context.getString(R.string.field_ok_error1), Toast.LENGTH_LONG).show();
                CreateTrainingProgramActivity.pulsePos = false;
            }
            holder.moveName.setText(context.getString(R.string.move_name));
        }
        JSONArray emptyJson = new JSONArray();
        emptyJson.put("-1");
        // The tick follows the completeness rule without the name: either real sets or a time
        // other than "-1" is enough.
        if (!item.getMoveSets().equals(emptyJson) | !item.getMoveTime().equals("-1") ) {
            holder.btnVerify.setImageResource(R.drawable.tik_icon);
        }else {
            if(CreateTrainingProgramActivity.pulsePos) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                    }
                }, 300);
                Toast.makeText(context, context.getString(R.string.field_ok_error2), Toast.LENGTH_LONG).show();
                CreateTrainingProgramActivity.pulsePos = false;
            }
            holder.btnVerify.setImageResource(0);
        }

        // Show Swap icon
        if (CreateTrainingProgramActivity.funcType == 1) {
            // Mode 1 is reorder: show the swap handle and the 1-based row number.
            Glide.with(context).load(R.drawable.swap_icon_orange).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.swapIcon);
            holder.imageIcon.setImageResource(0);
            holder.itemPos.setText(""+(position+1));
            // The drag starts on ACTION_DOWN, and only for items outside every group. Returning
            // false leaves the touch unconsumed. Moves of unlinked items into a group's range are
            // stopped later by the onItemMove cascade.
            holder.swapLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (CreateTrainingProgramActivity.funcType == 1) {
                        ProgramItem item = programItems.get(position);
                        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN)) {
                            if (!totalSuper.contains(item.getMovePos()) & !totalThree.contains(item.getMovePos()) &
                                    !totalJiant.contains(item.getMovePos())) {
                                mDragStartListener.onStartDrag(holder);
                            }
                        }
                    }
                    return false;
                }
            });
            holder.imageIcon.setClickable(false);
            holder.imageIcon.setEnabled(false);
        } else if (CreateTrainingProgramActivity.funcType == 2) {
            // Mode 2 is delete: show the delete icon and hide the number.
            Glide.with(context).load(R.drawable.item_no).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.imageIcon);
            holder.swapIcon.setImageResource(0);
            holder.itemPos.setText("");
            holder.swapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CreateTrainingProgramActivity.funcType == 2) {
                        // Every row is rebound before the removal, so all rows pick up fresh
                        // positions.
                        notifyItemRangeChanged(0, programItems.size());
                        ProgramItem item = programItems.get(position);
                        if (!totalSuper.contains(item.getMovePos()) & !totalThree.contains(item.getMovePos()) &
                                !totalJiant.contains(item.getMovePos())) {
                            // The voice file is deleted first, while the item still gives its file
                            // name; linked items cannot be deleted until they are unlinked.
                            deleteVoiceOutputFile(item.getMoveVoice()); // delete the move's voice file
                            programItems.remove(position);
                            notifyItemRemoved(position);
                            // Recomputes the day code, which becomes -1 if this was the last item.
                            fieldChecker(dayNum);
                        } else {
                            notifyDataSetChanged();
                            Toast.makeText(context, context.getString(R.string.linked_move_dismiss_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            holder.imageIcon.setClickable(true);
            holder.imageIcon.setEnabled(true);
        } else {
            // Any other mode shows only the number, and the handle has no new listener bound.
            holder.swapIcon.setImageResource(0);
            holder.imageIcon.setImageResource(0);
            holder.itemPos.setText(""+(position+1));
        }

        holder.specLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside linking mode (setType -1) a tap opens the settings screen for this item
                // through the static hand-off fields; inside linking mode the tap chooses the row
                // to link or unlink.
                if (CreateTrainingProgramActivity.setType == -1) {
                    itemSetting = programItems.get(position);
                    specPositon = position;
                    Intent intent = new Intent(context, ProgramItemSettingActivity.class);
                    context.startActivity(intent);
                } else {
                    setTypeCheck(position);
                }
            }
        });

        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the row being renamed and clears addedSuccess, so a success flag from an
                // earlier accept is not applied to this row.
                if (CreateTrainingProgramActivity.setType == -1) {
                    ProgramItem item = programItems.get(position);
                    posSelected = position;
                    CreateTrainingProgramActivity.addedSuccess = false;
                    String itemName = "";
                    // Only typed names (moveId "0") are pre-filled; moves picked from the library
                    // open with an empty field.
                    if (item.getMoveId().equals("0"))
                        itemName = item.getMoveName();
                    onSelectMoveAlert(itemName);
                } else {
                    setTypeCheck(position);
                }
            }
        });

        // Display link notification for sets
        if (superItems.contains(item)) {
            // Group members get a background per group type. pulseSuper names the first member's
            // movePos, so the first row flashes by its own match and the second row by its
            // predecessor's match. For example, with pulseSuper "7" on row 3 and its partner on
            // row 4, both rows flash, and binding row 4 resets the value to "-1".
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round12));

            if (CreateTrainingProgramActivity.pulseSuper.equals(programItems.get(position).getMovePos())) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                    }
                }, 300);
            }

            // The reset happens only on the second member, so the first member's own match above
            // still fires before it.
            if (position - 1 >= 0) {
                if (CreateTrainingProgramActivity.pulseSuper.equals(programItems.get(position - 1).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                    CreateTrainingProgramActivity.pulseSuper = "-1";
                }
            }

        } else if (threeItems.contains(item)) {
            // Three-groups reach back up to two rows, so all three members flash.
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round13));

            if (CreateTrainingProgramActivity.pulseThree.equals(programItems.get(position).getMovePos())) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                    }
                }, 300);
            }

            if (position - 1 >= 0) {
                if (CreateTrainingProgramActivity.pulseThree.equals(programItems.get(position - 1).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                }

            }
            // The third member, two rows below the first, clears pulseThree, ending the request
            // after the whole group has been bound.
            if (position - 2 >= 0) {
                if (CreateTrainingProgramActivity.pulseThree.equals(programItems.get(position - 2).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                    CreateTrainingProgramActivity.pulseThree = "-1";
                }

            }

        } else if (jiantItems.contains(item)) {
            // Jiant groups reach back up to three rows, so all four members flash.
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round14));

            if (CreateTrainingProgramActivity.pulseJiant.equals(programItems.get(position).getMovePos())) {
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                    }
                }, 300);
            }

            if (position - 1 >= 0) {
                if (CreateTrainingProgramActivity.pulseJiant.equals(programItems.get(position - 1).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                }

            }
            if (position - 2 >= 0) {
                if (CreateTrainingProgramActivity.pulseJiant.equals(programItems.get(position - 2).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                }

            }
            // The fourth member clears pulseJiant once the first member is three rows above.
            if (position - 3 >= 0) {
                if (CreateTrainingProgramActivity.pulseJiant.equals(programItems.get(position - 3).getMovePos())) {
                    final Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Flash).duration(300).repeat(2).playOn(holder.itemBack);
                        }
                    }, 300);
                    CreateTrainingProgramActivity.pulseJiant = "-1";
                }

            }

        }  else {
            // Rows in no group get the plain background, which also resets recycled views that
            // last showed a group.
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round10));
        }

        holder.moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body always goes to setTypeCheck. With setType -1 no branch
                // matches, so it only resets the mode and reloads the link icon.
                setTypeCheck(position);
            }
        });

        // The tutorial is attached to the first row's views and deferred by 50 ms so it starts
        // after this bind has returned.
        if (position==0)
            if (Extras.getInstance().getTrainingProgramItem()){
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activityIntro(holder.swapLayout, holder.moveName, holder.specLayout);
                    }
                }, 50);
            }
    }

    /**
     * Cleans each typed or pasted chunk with checkChars, and the returned text replaces the chunk.
     * Returning null tells Android to keep the source unchanged.
     */
    public InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null)
            {
                return checkChars(source.subSequence(start, end) + "");
            }
            return null;
        }
    };
}
