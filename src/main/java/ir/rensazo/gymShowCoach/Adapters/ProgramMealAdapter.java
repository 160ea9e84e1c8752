/*
 * Shows the meals of a nutrition program as a reorderable RecyclerView list whose data lives in
 * the static CreateNutritionProgramActivity.mealList rather than in the adapter. Each row shows
 * its 1-based position, day, topic, optional time, calorie and protein text, and a tick icon that
 * depends on the meal's food array. Tapping the time area opens the MealSettingSelection dialog,
 * and tapping the spec area starts NutritionProgramItemActivity; both first record the tapped meal
 * in the public statics mealItemSel and editPos. Drag and swipe callbacks from the
 * ItemTouchHelperAdapter interface reorder or remove entries in the shared list and then notify
 * the RecyclerView. The first row can also start a one-time tap-target intro.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Activities.NutritionProgramItemActivity;
import ir.rensazo.gymShowCoach.Classes.MealSettingSelection;
import ir.rensazo.gymShowCoach.Classes.MoveTypeSelection;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.MoveName;
import ir.rensazo.gymShowCoach.Helper.ItemTouchHelperAdapter;
import ir.rensazo.gymShowCoach.Helper.OnStartDragListener;
import ir.rensazo.gymShowCoach.Model.MealItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class ProgramMealAdapter extends RecyclerView.Adapter<ProgramMealAdapter.progViewHolder>
        implements ItemTouchHelperAdapter {

    public static int posSelected=-1;
    /**
     * Public static, so the meal last chosen for editing can be read from any class; it is set
     * just before the settings dialog or the item screen opens.
     */
    public static MealItem mealItemSel;
    /**
     * Index in mealList of the meal in mealItemSel, or -1 until a row has been tapped.
     */
    public static int editPos=-1;
    private int curMeal;
    private Context context;
    private Display display;
    private ItemTouchHelper mItemTouchHelper;
    private OnStartDragListener mDragStartListener;
    private List<String> mealNameList;
    private String[] mealNames;
    private TextView alertTitle,acceptBtn,cancelBtn;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private int myPos=0;
    private int[] index;
    private NumberPicker setNumberPicker,repeatNumberPicker;
    private int numPicked=0,s=0;
    private MoveTypeSelection moveTypeSelection=new MoveTypeSelection();
    private MoveName moveName=new MoveName();
    private MealSettingSelection mealSettingSelection=new MealSettingSelection();
    private int mealItemCount=0;
    private boolean first=true;
    private float[] dif={0,0};

    /**
     * The Display is not used for layout here and is only passed on to
     * MealSettingSelection.select; the context must be a CreateNutritionProgramActivity for the
     * intro in activityIntro to start.
     */
    public ProgramMealAdapter(Context context, OnStartDragListener dragLlistener, Display display) {
        this.context = context;
        this.display=display;
        mDragStartListener = dragLlistener;
        mealNames=context.getResources().getStringArray(R.array.meal_num);
    }

    @Override
    public progViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_meal_layout, parent, false);
        return new progViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final progViewHolder holder, final int position) {
        // The row reads straight from the shared static list, so the adapter never holds a copy
        // and always shows the list as it is at bind time.
        final MealItem item = CreateNutritionProgramActivity.mealList.get(position);
        // The shown number is position + 1, so rows read 1, 2, 3 and only update when a row is
        // rebound.
        String itemPosStr=""+(position+1);
        holder.itemPos.setText(itemPosStr);
        holder.mealDay.setText(item.getMealDay());
        holder.mealTopic.setText(item.getMealTopic());


        // An empty calorie string means no values yet, and the row shows the food_add_13
        // placeholder instead of the food_add_16 label followed by the value.
        if(!item.getCalorie().equals(""))
        {
            String mealCaloryStr = context.getString(R.string.food_add_16)+" "+item.getCalorie();
            holder.calorieValue.setText(mealCaloryStr);
        }
        else{
            String mealCaloryStr = context.getString(R.string.food_add_13);
            holder.calorieValue.setText(mealCaloryStr);
        }
        // Protein text is picked with the same empty test on the calorie value, so a meal without
        // calorie shows the food_add_14 placeholder whatever its protein holds.
        if(!item.getCalorie().equals(""))
        {
            String mealProteinStr = context.getString(R.string.food_add_15)+" "+item.getProtein();
            holder.proteinValue.setText(mealProteinStr);
        }
        else{
            String mealProteinStr = context.getString(R.string.food_add_14);
            holder.proteinValue.setText(mealProteinStr);
        }

        Timber.tag("curmeal").i(""+CreateNutritionProgramActivity.curMeal);
        // Briefly highlight this item, then restore the normal background
        if(CreateNutritionProgramActivity.curGreen==position) {
            holder.itemBack.setBackground(context.getResources()
                    .getDrawable(R.drawable.move_item_background3));
            holder.numberCard.setImageResource(R.drawable.number_card_green);
            CreateNutritionProgramActivity.curGreen=-1;
            // The handler is made on the binding thread, which is the UI thread, so the delayed
            // restore can touch the views; after 1500 ms it puts back background4 and the plain
            // number card.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    holder.itemBack.setBackground(context.getResources()
                            .getDrawable(R.drawable.move_item_background4));
                    holder.numberCard.setImageResource(R.drawable.number_card);
                }
            }, 1500);
        }
        else{
            holder.itemBack.setBackground(context.getResources()
                    .getDrawable(R.drawable.move_item_background4));
            holder.numberCard.setImageResource(R.drawable.number_card);
        }


        // A time of "0" or an empty string hides the time view entirely; any other value is shown
        // followed by "  -  " as a separator.
        if(item.getMealTime().equals("0")|item.getMealTime().equals(""))
        {
            holder.mealTime.setText("");
            holder.mealTime.setVisibility(View.GONE);
        }else{
            String mealTimeStr = item.getMealTime()+"  -  ";
            holder.mealTime.setText(mealTimeStr);
            holder.mealTime.setVisibility(View.VISIBLE);
            Timber.tag("time").i(mealTimeStr);
        }
        // The click reads the meal from the list again at click time using the position captured
        // at bind time, so it sees edits made since binding.
        holder.datetimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map uses the keys mealTopic, mealDay and mealTime, the same keys
                // newAddedItem reads from its data map; the trailing argument 1 is passed to
                // select unchanged.
                HashMap<String,String> mealData=new HashMap<>();
                MealItem item = CreateNutritionProgramActivity.mealList.get(position);
                mealData.put("mealTopic",item.getMealTopic());
                mealData.put("mealDay",item.getMealDay());
                mealData.put("mealTime",item.getMealTime());

                mealItemSel = CreateNutritionProgramActivity.mealList.get(position);
                editPos=position;
                mealSettingSelection.select(context,display,mealData,1);
            }
        });

        // Builds a fresh array holding the single entry "-1", the same content newAddedItem gives
        // a new meal as its food list.
        JSONArray foodArray=new JSONArray();
        foodArray.put("-1");
        // The tick image is set when the meal's food array is not equal, by JSONArray.equals, to
        // that array; otherwise the image is cleared with resource 0.
        if(!item.getMealFoods().equals(foodArray)){
            holder.btnVerify.setImageResource(R.drawable.tik_icon);
        }else{
            holder.btnVerify.setImageResource(0);
        }
        // Records the tapped meal in the statics before starting the item activity, since the
        // Intent carries no extras.
        holder.specLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mealItemSel = CreateNutritionProgramActivity.mealList.get(position);
                editPos=position;
                Intent intent=new Intent(context, NutritionProgramItemActivity.class);
                context.startActivity(intent);

            }
        });

        // Only the first row starts the intro, and only while the stored flag in Extras is still
        // true.
        if (position==0) {
            if (Extras.getInstance().getNutritionProgramItem()) {
                Handler handler = new Handler();
                // The intro runs 150 ms after binding instead of inside it, when the row's views
                // are not yet laid out on screen.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        activityIntro(holder.itemPos, holder.datetimeLayout,holder.specLayout);
                    }
                }, 150);

            }
        }

    }

    /**
     * Points first at the time area and then at the spec area; itemPos is received but not given
     * to any target.
     */
    public void activityIntro(TextView itemPos, LinearLayout datetimeLayout , LinearLayout specLayout) {
        // Fonts for the intro
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");

        // Show the nutrition program item intro until it has been finished once
        if (Extras.getInstance().getNutritionProgramItem()) {
            // The cast requires the adapter's context to be a CreateNutritionProgramActivity; any
            // other context throws ClassCastException here.
            TapTargetSequence sequence = new TapTargetSequence((CreateNutritionProgramActivity)context)
                    .targets(
                            TapTarget.forView(datetimeLayout, context.getString(R.string.nutrition_program_item_intro_title_1),
                                    context.getString(R.string.nutrition_program_item_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(tfBold)      // Specify a typeface for the title text
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(tfLight)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(90),                  // Specify the target radius (in dp)

                            TapTarget.forView(specLayout, context.getString(R.string.nutrition_program_item_intro_title_3),
                                    context.getString(R.string.nutrition_program_item_intro_txt_3))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(tfBold)      // Specify a typeface for the title text
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(tfLight)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(50)                  // Specify the target radius (in dp)



                    );
            // Only finishing the whole sequence clears the flag; with cancelable(false) and an
            // empty cancel handler the intro shows again on the next bind of row 0 until it is
            // finished.
            sequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    Extras.getInstance().saveNutritionProgramItem(false);
                }
                @Override
                public void onSequenceStep(TapTarget tapTarget, boolean b) {
                }
                @Override
                public void onSequenceCanceled(TapTarget tapTarget) {
                }
            });
            sequence.start();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so any change made to mealList elsewhere
        // needs a notify call on this adapter to keep rows and data in step.
        return CreateNutritionProgramActivity.mealList.size();
    }

    /**
     * Appends a new meal built from the dialog's data map: itemCount, turned into a string, is the
     * first MealItem field, calorie and protein start empty, and foods starts as the single
     * placeholder "-1".
     */
    public void newAddedItem(int itemCount, HashMap<String, String> data) {


        JSONArray foods=new JSONArray();
        foods.put("-1");
        String mealTopic=data.get("mealTopic");
        String mealDay=data.get("mealDay");
        String mealTime=data.get("mealTime");

        Timber.tag("itemCount").i(""+itemCount);

        MealItem mealItem = new MealItem(""+itemCount,mealTopic,mealDay,mealTime,
                "","",foods);
        CreateNutritionProgramActivity.mealList.add(mealItem);
        // A full data-set change rebinds every row, so the new meal also gets its number and click
        // handlers.
        notifyDataSetChanged();



    }




    /**
     * During a drag only notifyItemMoved runs, which moves rows without rebinding them; after the
     * drop, rebinding the whole range refreshes each row's shown number and the positions its
     * click listeners captured.
     */
    @Override
    public void onDrop(int fromPosition, int toPosition){
        notifyItemRangeChanged(0,CreateNutritionProgramActivity.mealList.size());
    }

    /**
     * Removes the swiped meal from the shared list and animates its row away.
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemRangeChanged(0,CreateNutritionProgramActivity.mealList.size());
        MealItem item = CreateNutritionProgramActivity.mealList.get(position);
        CreateNutritionProgramActivity.mealList.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * The move is always accepted; the actual reorder happens in perform.
     */
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        MealItem temp1 = CreateNutritionProgramActivity.mealList.get(fromPosition);
        MealItem temp2 = CreateNutritionProgramActivity.mealList.get(toPosition);
        perform(fromPosition,toPosition);
        return true;

    }

    /**
     * Remove-then-insert shifts the items in between instead of swapping the two ends: for [A, B,
     * C] moving 0 to 2, removing A gives [B, C] and inserting at 2 gives [B, C, A].
     */
    public void perform(int fromPosition, int toPosition){
        MealItem movedPerson = CreateNutritionProgramActivity.mealList.remove(fromPosition);
        CreateNutritionProgramActivity.mealList.add(toPosition, movedPerson);
        notifyItemMoved(fromPosition,toPosition);
    }

    /**
     * Holds the views of one program_meal_layout row so binding does not search the view tree each
     * time.
     */
    public class progViewHolder extends RecyclerView.ViewHolder{



        private TextView itemPos;
        private TextView mealDay;
        private TextView calorieValue;
        private TextView proteinValue;
        private TextView mealTopic;
        private TextView mealTime;
        private TextView setTxt;
        private TextView repeatTxt;
        private RelativeLayout itemBack;
        private LinearLayout mealLayout;
        private LinearLayout swapLayout;
        private LinearLayout datetimeLayout;
        private LinearLayout specLayout;
        private ImageView btnVerify;
        private ImageView numberCard;




        /**
         * Looks up every row view once and applies the light font to five text views; itemPos
         * keeps the font set in the layout.
         */
        public progViewHolder(View itemView) {
            super(itemView);

            itemPos =(TextView)itemView.findViewById(R.id.meal_pos);
            mealDay =(TextView)itemView.findViewById(R.id.meal_day);
            mealTopic =(TextView)itemView.findViewById(R.id.meal_topic);
            mealTime =(TextView)itemView.findViewById(R.id.meal_time);
            calorieValue =(TextView)itemView.findViewById(R.id.calorie_val);
            proteinValue =(TextView)itemView.findViewById(R.id.meal_protein);

            mealLayout=(LinearLayout)itemView.findViewById(R.id.move_layout);
            swapLayout=(LinearLayout)itemView.findViewById(R.id.swap_layout);
            datetimeLayout=(LinearLayout)itemView.findViewById(R.id.datetime_layout);
            specLayout=(LinearLayout)itemView.findViewById(R.id.spec_layout);
            itemBack=(RelativeLayout)itemView.findViewById(R.id.item_back);
            btnVerify=(ImageView) itemView.findViewById(R.id.btn_verify);
            numberCard=(ImageView) itemView.findViewById(R.id.number_card);


            // The font asset is loaded again in each new holder, not shared between rows.
            Typeface tf_main=Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
            mealDay.setTypeface(tf_main);
            mealTopic.setTypeface(tf_main);
            mealTime.setTypeface(tf_main);
            calorieValue.setTypeface(tf_main);
            proteinValue.setTypeface(tf_main);


        }
    }
}
