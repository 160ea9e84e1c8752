/*
 * Edits the sets of one program item, with one row per entry of the static
 * SettingFragment.setList. Each row has a set picker (1–9) and a repeat picker (1–50), and each
 * picker has a checkbox that switches it off by storing "0". The adapter keeps no list of its own.
 * It reads and changes SettingFragment.setList directly, and it also toggles
 * SettingFragment.addSetBtn and scrolls SettingFragment.scrollView, so the fragment must have
 * assigned these before rows are bound. While SettingFragment.noTimerStatus is false, every row is
 * dimmed and locked. When row 0 is bound while the tutorial flag from Extras is on, a guided
 * tap-target tour starts one second later, and the flag is cleared when the tour finishes.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.hanks.library.AnimateCheckBox;
import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Activities.ProgramItemSettingActivity;
import ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity.SettingFragment;
import ir.rensazo.gymShowCoach.Model.Set;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

public class ItemSettingAdapter extends RecyclerView.Adapter<ItemSettingAdapter.ItemSettingHolder> {
    private Context context;
    /**
     * Scratch values written by the picker listeners and shared by all rows.
     */
    private int setNumPicked=0,repeatNumPicked=0;
    /**
     * The number font is loaded from assets once and applied to both pickers in every row.
     */
    private Typeface type;
    /**
     * Shared by every bind and every click handler, so it holds whichever row was touched last;
     * each handler reloads it by position before writing.
     */
    private Set set;
    public ItemSettingAdapter(Context context) {
        this.context=context;
        type=Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");
    }


    /**
     * Runs a five-step tour over the timer icon, this row's set and repeat handles, the add-set
     * button and the help button, in that order. The context must be a ProgramItemSettingActivity
     * because of the cast, and the static views it points at must already exist.
     */
    public void activityIntro(ImageView moveSet,ImageView moveRepeat){

            // These locals shadow the field: the regular face styles the description text and the
            // bold face styles the titles.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
            Typeface fontMedium = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");


        // Checked again here because the call runs a second after binding, so a tour that has
        // already finished clears the flag and later calls do nothing.
        if (Extras.getInstance().getTrainingProgramItemSetting()) {


            new TapTargetSequence((ProgramItemSettingActivity) context)

                    .targets(
                            TapTarget.forView(SettingFragment.timerIcon, context.getString(R.string.training_program_item_setting_intro_title_1), context.getString(R.string.training_program_item_setting_intro_txt_1))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(fontMedium)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(moveSet, context.getString(R.string.training_program_item_setting_intro_title_2), context.getString(R.string.training_program_item_setting_intro_txt_2))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(fontMedium)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(moveRepeat, context.getString(R.string.training_program_item_setting_intro_title_3), context.getString(R.string.training_program_item_setting_intro_txt_3))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(fontMedium)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(SettingFragment.addSetBtn, context.getString(R.string.training_program_item_setting_intro_title_4), context.getString(R.string.training_program_item_setting_intro_txt_4))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(fontMedium)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(ProgramItemSettingActivity.helpBtn, context.getString(R.string.training_program_item_setting_intro_title_5), context.getString(R.string.training_program_item_setting_intro_txt_5))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(fontMedium)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30))
                    .listener(new TapTargetSequence.Listener() {
                        // This listener will tell us when interesting(tm) events happen in regards
                        // to the sequence
                        @Override
                        public void onSequenceFinish() {
                            // The flag is cleared only when every step is finished, so the tour is
                            // shown once.
                            Extras.getInstance().saveTrainingProgramItemSetting(false);
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        // A cancelled tour leaves the flag set, so the tour is scheduled again the
                        // next time row 0 is bound.
                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    }).

                    start();

        }
    }

    @Override
    public ItemSettingAdapter.ItemSettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's context rather than the parent's and does not attach the
        // row, leaving that to the RecyclerView.
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.program_item_setting_set, viewGroup, false);
        return new ItemSettingAdapter.ItemSettingHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared static list, so any change made to it elsewhere
        // needs a notify call on this adapter.
        return SettingFragment.setList.size();
    }

    /**
     * Appends a set whose count is "3" and whose repeat is "10", with pos taken from itemCount;
     * for example newAddedItem(2) adds pos "2". Binding later overwrites pos with the real index.
     */
    public void newAddedItem(int itemCount){

        Set set=new Set(""+itemCount,"3","10");
        SettingFragment.setList.add(set);
        // A full refresh rebinds every row, so the delete icons and the add-button state are
        // recomputed for the new size; going from one set to two makes the first row's delete icon
        // appear.
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(final ItemSettingHolder holder, final int position) {

        set=SettingFragment.setList.get(position);
        // Each bind rewrites pos with the row's current index. After a delete the remaining sets
        // are renumbered, and ItemSettingShowAdapter shows pos + 1.
        set.setPos(""+position);

        // The visible number is 1-based: position 0 shows "1".
        holder.setNumTxt.setText(String.valueOf(position+1));

        // The delete icon appears only while more than one set exists; with a single set, resource
        // 0 clears the image, so the last set never looks deletable.
        if (SettingFragment.setList.size() > 1) {
            // Glide loads the icon with both its disk cache and its memory cache bypassed.
            Glide.with(context).load(R.drawable.delete_item_label).diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).into(holder.deleteSet);

        } else {
            holder.deleteSet.setImageResource(0);
        }

        holder.setNumberPicker.setTypeface(type);
        // The set count ranges from 1 to 9 and wraps at both ends.
        holder.setNumberPicker.setMinValue(1);
        holder.setNumberPicker.setMaxValue(9);
        holder.setNumberPicker.setWrapSelectorWheel(true);
        holder.setNumberPicker.setScrollerEnabled(true);
        holder.setNumberPicker.setFadingEdgeEnabled(true);
        // The listener uses the position captured at this bind, and it reloads the set from the
        // shared list rather than trusting the field.
        holder.setNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

                set=SettingFragment.setList.get(position);

                setNumPicked= newVal;

                // A set that is switched off ("0") is never written here, so scrolling a disabled
                // picker can't revive it; for example a set of "4" scrolled to 6 becomes "6",
                // while a set of "0" stays "0".
                if(!set.getSet().equals("0")) {
                    setNumPicked= holder.setNumberPicker.getValue();
                    set.setSet(""+ setNumPicked);

                }

            }
        });

        holder.repeatNumberPicker.setTypeface(type);
        holder.repeatNumberPicker.setMinValue(1);
        // The repeat count ranges from 1 to 50 and also wraps.
        holder.repeatNumberPicker.setMaxValue(50);
        holder.repeatNumberPicker.setWrapSelectorWheel(true);
        holder.repeatNumberPicker.setScrollerEnabled(true);
        holder.repeatNumberPicker.setFadingEdgeEnabled(true);
        holder.repeatNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

                set=SettingFragment.setList.get(position);

                repeatNumPicked= newVal;

                // The same rule holds for repeats: a repeat of "0" stays switched off until its
                // checkbox is used.
                if(!set.getRepeat().equals("0")) {
                    repeatNumPicked= holder.repeatNumberPicker.getValue();
                    set.setRepeat(""+ repeatNumPicked);

                }

            }
        });

        // Unless noTimerStatus is true, the row is dimmed to 40% opacity, every control in it is
        // disabled, and the add button is hidden.
        if (!SettingFragment.noTimerStatus){

            holder.setNumberPicker.setEnabled(false);
            holder.repeatNumberPicker.setEnabled(false);
            holder.deleteSet.setEnabled(false);
            holder.setLayout.setAlpha(0.4f);
            holder.repeatLayout.setAlpha(0.4f);
            holder.deleteSet.setAlpha(0.4f);
            holder.setNumTxt.setAlpha(0.4f);
            holder.numSet.setAlpha(0.4f);
            holder.checkSet.setAlpha(0.4f);
            holder.checkRepeat.setAlpha(0.4f);
            holder.checkSet.setEnabled(false);
            holder.checkRepeat.setEnabled(false);
            holder.checkSetLayout.setEnabled(false);
            holder.checkRepeatLayout.setEnabled(false);
            SettingFragment.addSetBtn.setVisibility(View.INVISIBLE);


        }else {

            // "0" means switched off: the box is shown checked and the picker is disabled and
            // dimmed. Otherwise the picker shows the stored number, which parseInt reads, so
            // non-numeric text would throw here.
            if (set.getSet().equals("0")) {

                holder.checkSet.setChecked(true);
                holder.setNumberPicker.setEnabled(false);
                holder.setNumberPicker.setAlpha(0.4f);

            } else {

                holder.checkSet.setChecked(false);
                holder.setNumberPicker.setEnabled(true);
                holder.setNumberPicker.setAlpha(1f);
                holder.setNumberPicker.setValue(Integer.parseInt(set.getSet()));

            }

            if (set.getRepeat().equals("0")) {

                holder.checkRepeat.setChecked(true);
                holder.repeatNumberPicker.setEnabled(false);
                holder.repeatNumberPicker.setAlpha(0.4f);

            } else {

                holder.checkRepeat.setChecked(false);
                holder.repeatNumberPicker.setEnabled(true);
                holder.repeatNumberPicker.setAlpha(1f);
                holder.repeatNumberPicker.setValue(Integer.parseInt(set.getRepeat()));

            }

            // Everything is re-enabled and made fully opaque explicitly because a recycled holder
            // may still carry the locked look from an earlier bind.
            holder.deleteSet.setEnabled(true);
            holder.setLayout.setAlpha(1f);
            holder.repeatLayout.setAlpha(1f);
            holder.deleteSet.setAlpha(1f);
            holder.setNumTxt.setAlpha(1f);
            holder.numSet.setAlpha(1f);
            holder.checkSet.setAlpha(1f);
            holder.checkRepeat.setAlpha(1f);
            holder.checkSet.setEnabled(true);
            holder.checkRepeat.setEnabled(true);
            holder.checkSetLayout.setEnabled(true);
            holder.checkRepeatLayout.setEnabled(true);

            // The add button shows only while there are fewer than 10 sets: at 9 sets it is
            // visible, and at 10 it is hidden.
            if(SettingFragment.setList.size()<10) {
                SettingFragment.addSetBtn.setVisibility(View.VISIBLE);
            }else{
                SettingFragment.addSetBtn.setVisibility(View.INVISIBLE);
            }
        }

        // The set checkbox and its layout switch the set count off ("0") and on, as the repeat
        // ones below do for the repeat.
        View.OnClickListener checkSetClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set=SettingFragment.setList.get(position);

                // The box's state before the tap decides the result, and the handler flips the box
                // itself. A checked box is unchecked and the picker's current value is stored, so
                // a picker at 5 gives "5"; an unchecked box is checked and "0" is stored.
                if(holder.checkSet.isChecked()) {
                    holder.checkSet.setChecked(false);
                    holder.setNumberPicker.setEnabled(true);
                    holder.setNumberPicker.setAlpha(1f);
                    set.setSet(""+ holder.setNumberPicker.getValue());

                }
                else{
                    holder.checkSet.setChecked(true);
                    holder.setNumberPicker.setEnabled(false);
                    holder.setNumberPicker.setAlpha(0.4f);
                    set.setSet("0");

                }

            }
        };
        // One shared listener on both the layout and the box, so tapping either one toggles the
        // state once.
        holder.checkSetLayout.setOnClickListener(checkSetClick);
        holder.checkSet.setOnClickListener(checkSetClick);

        // Toggles the repeat the same way the set toggle works: it restores the picker's value
        // when switching on and stores "0" when switching off.
        holder.checkRepeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set=SettingFragment.setList.get(position);

                if(holder.checkRepeat.isChecked()) {
                    holder.checkRepeat.setChecked(false);
                    holder.repeatNumberPicker.setEnabled(true);
                    holder.repeatNumberPicker.setAlpha(1f);
                    set.setRepeat(""+ holder.repeatNumberPicker.getValue());

                }
                else{
                    holder.checkRepeat.setChecked(true);
                    holder.repeatNumberPicker.setEnabled(false);
                    holder.repeatNumberPicker.setAlpha(0.4f);
                    set.setRepeat("0");

                }

            }
        });

        // The same toggle as the layout's, attached separately to the checkbox itself.
        holder.checkRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set=SettingFragment.setList.get(position);

                if(holder.checkRepeat.isChecked()) {
                    holder.checkRepeat.setChecked(false);
                    holder.repeatNumberPicker.setEnabled(true);
                    holder.repeatNumberPicker.setAlpha(1f);
                    set.setRepeat(""+ holder.repeatNumberPicker.getValue());

                }
                else{
                    holder.checkRepeat.setChecked(true);
                    holder.repeatNumberPicker.setEnabled(false);
                    holder.repeatNumberPicker.setAlpha(0.4f);
                    set.setRepeat("0");

                }

            }
        });


        holder.deleteSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                set=SettingFragment.setList.get(position);

                // At least one set must remain: the set at the captured position is removed only
                // when two or more exist.
                if (SettingFragment.setList.size() > 1) {
                    SettingFragment.setList.remove(position);
                    // A full refresh rebinds all rows, which renumbers the rows and rewrites each
                    // pos.
                    notifyDataSetChanged();

                    // Once a single set is left, row 0 is refreshed again so that its delete icon
                    // is cleared.
                    if(SettingFragment.setList.size()==1){
                        notifyItemChanged(0);

                    }
                    // Shown without checking the count, since a removal always leaves one fewer
                    // set than before.
                    SettingFragment.addSetBtn.setVisibility(View.VISIBLE);
                    // The 50 ms delay lets the list lay itself out before scrolling to the bottom;
                    // the scroll is skipped when the fragment has no scroll view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (SettingFragment.scrollView != null) {
                                SettingFragment.scrollView.fullScroll(View.FOCUS_DOWN);
                            }

                        }
                    }, 50);

                    // The fragment's counter goes down only when a set was actually removed.
                    SettingFragment.itemCount--;

                } else {
                    // With a single set, a tap only clears the icon and leaves the list unchanged.
                    holder.deleteSet.setImageResource(0);

                }

            }
        });

        // The tour is scheduled from row 0 only, one second later so that the target views are
        // laid out. Every rebind of row 0 schedules it again while the flag is on.
        if(position==0&&Extras.getInstance().getTrainingProgramItemSetting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activityIntro(holder.moveSet,holder.moveRepeat);

                }
            }, 1000);

        }

    }


    /**
     * Holds one row's views; moveSet and moveRepeat are used here only as targets of the tour.
     */
    public class ItemSettingHolder extends RecyclerView.ViewHolder {
        private TextView setNumTxt;
        private NumberPicker setNumberPicker,repeatNumberPicker;
        private AnimateCheckBox checkSet,checkRepeat;
        private LinearLayout checkSetLayout,setLayout,checkRepeatLayout,repeatLayout;
        private ImageView deleteSet,numSet,moveSet,moveRepeat;

        public ItemSettingHolder(View itemView) {
            super(itemView);
            setNumberPicker=itemView.findViewById(R.id.number_picker_set);
            repeatNumberPicker=itemView.findViewById(R.id.number_picker_repeat);
            checkSet=itemView.findViewById(R.id.check_set);
            checkRepeat=itemView.findViewById(R.id.check_repeat);
            checkSetLayout=itemView.findViewById(R.id.check_set_layout);
            setLayout=itemView.findViewById(R.id.set_layout);
            checkRepeatLayout=itemView.findViewById(R.id.check_repeat_layout);
            repeatLayout=itemView.findViewById(R.id.repeat_layout);
            deleteSet=itemView.findViewById(R.id.delete_set);
            numSet=itemView.findViewById(R.id.num_set);
            moveSet=itemView.findViewById(R.id.move_set_image);
            moveRepeat=itemView.findViewById(R.id.move_repeat_image);
            setNumTxt=itemView.findViewById(R.id.set_num);
        }
    }
}
