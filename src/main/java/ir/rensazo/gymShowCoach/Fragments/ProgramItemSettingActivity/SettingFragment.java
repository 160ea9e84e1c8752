/*
 * Drives the settings screen for one ProgramItem: a list of sets shown through ItemSettingAdapter,
 * a button that appends sets up to ten, and a choice between a no-timer mode and a timer mode
 * whose picker value is the stored time divided by 60. onCreateView finds the views, resets the
 * shared static state and applies the default look. It then configures the picker and loads the
 * stored values of ProgramMoveAdapter.itemSetting, which may switch the mode and overwrite the
 * picker's default. Much of the state is public static (setList, itemCount, the two mode flags,
 * activeAlert and several views), so it is reachable from outside this class, and onDestroyView
 * clears the static view references.
 */
package ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hanks.library.AnimateCheckBox;
import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Adapters.ItemSettingAdapter;
import ir.rensazo.gymShowCoach.Adapters.ProgramMoveAdapter;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.Model.Set;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class SettingFragment extends Fragment {
    private View view;
    private Activity activity;
    private Display display;
    private Button timerBtn, notimerBtn;
    public static NumberPicker setNumberPicker;
    public static NumberPicker repeatNumberPicker;
    public static NumberPicker timeNumberPicker;
    private Typeface type, type2;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView alertTitle, cancelBtn, acceptBtn;
    private LinearLayout setLayout, repeatLayout, timerLayout, checkSetLayout
            , checkRepeatLayout, checkTimerLayout;
    public static AnimateCheckBox checkSet;
    public static AnimateCheckBox checkRepeat;
    public static AnimateCheckBox checkTimer;

    /**
     * Replaced by a new list on each view creation and again by initSetList and parseSetJson, so a
     * reference kept from earlier points to a stale list.
     */
    public static List<Set> setList = new ArrayList<>();
    private RecyclerView setRecyclerView;
    public static ImageView addSetBtn;
    public static ImageView timerIcon;
    private ItemSettingAdapter itemSettingAdapter;
    public static ScrollView scrollView;

    private JSONArray setJson;

    /**
     * Starts at 1 for the single default set, or at the parsed set count; the add button passes it
     * to the adapter, increments it and hides itself once it reaches 10.
     */
    public static int itemCount = 1;
    /**
     * Always set as an opposite pair by noTimerBtnClick and timerBtnClick; onCreateView resets
     * both to no-timer before the stored values are loaded.
     */
    public static boolean noTimerStatus = true;
    public static boolean timerStatus = false;
    private int setNumPicked = 0, repeatNumPicked = 0, timeNumPicked = 0;
    /**
     * Becomes true once the time picker's change listener fires, and is reset on each view
     * creation.
     */
    public static boolean activeAlert = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.program_setting_fragment_layout, container, false);
        // activity comes from onAttach, which the fragment lifecycle runs before onCreateView; if
        // the host context is not an Activity it stays null and this line throws.
        display = activity.getWindowManager().getDefaultDisplay();
        timeNumberPicker = view.findViewById(R.id.number_picker_time);
        timerBtn = view.findViewById(R.id.timer_btn);
        notimerBtn = view.findViewById(R.id.no_timer_btn);
        timerLayout = view.findViewById(R.id.timer_layout);
        checkTimerLayout = view.findViewById(R.id.check_time_layout);
        checkTimer = view.findViewById(R.id.check_timer);
        setRecyclerView = view.findViewById(R.id.image_recycler);
        addSetBtn = view.findViewById(R.id.add_set_button);
        scrollView = view.findViewById(R.id.scrollView);
        timerIcon = view.findViewById(R.id.timer_icon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        setRecyclerView.setLayoutManager(linearLayoutManager);
        setRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Loaded before onTimeSelect, which applies it to the time picker.
        type = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf");
        // The static state outlives this instance, so it is reset here; otherwise a previous
        // screen's sets, count or mode would carry over into this one.
        setList = new ArrayList<>();
        itemCount = 1;
        noTimerStatus = true;
        timerStatus = false;
        activeAlert = false;
        // primaryState and onTimeSelect must run before initSettingValue, because the latter may
        // switch the mode and replace the picker's default of 10 with the stored time; setList is
        // also filled before the adapter is created.
        primaryState();
        onTimeSelect();
        initSettingValue();
        itemSettingAdapter = new ItemSettingAdapter(activity);
        setRecyclerView.setAdapter(itemSettingAdapter);
        addSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts the adapter's rows: with 9 rows a click adds the tenth, and the
                // next click reaches the else branch.
                if (itemSettingAdapter.getItemCount() < 10) {
                    itemSettingAdapter.newAddedItem(itemCount);
                    Timber.tag("setListsize").i("" + setList.size());
                    // The 50 ms delay lets the ScrollView measure the new row before scrolling to
                    // the bottom; scrollView is static and nulled in onDestroyView, so the check
                    // covers a view destroyed before this runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollView != null) {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }
                    }, 50);
                    // Incremented after newAddedItem receives the old value; starting from 1, the
                    // ninth click raises it to 10 and hides the button.
                    itemCount++;
                    if (itemCount == 10) {
                        addSetBtn.setVisibility(View.INVISIBLE);
                    }
                    setRecyclerView.scrollToPosition(itemSettingAdapter.getItemCount() - 1);
                } else {
                    addSetBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, getString(R.string.set_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
        onBtnChange();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the static fields would keep the destroyed views reachable after the
        // fragment's view is gone.
        setNumberPicker = null;
        repeatNumberPicker = null;
        timeNumberPicker = null;
        checkSet = null;
        checkRepeat = null;
        checkTimer = null;
        addSetBtn = null;
        timerIcon = null;
        scrollView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Default look before any stored value is applied: no-timer highlighted, set list enabled,
     * time picker disabled and its layout dimmed. Unlike noTimerBtnClick it leaves the mode flags
     * untouched.
     */
    public void primaryState() {
        notimerBtn.setBackgroundColor(getResources().getColor(R.color.orange));
        timerBtn.setBackgroundColor(getResources().getColor(R.color.transparent));

        timerBtn.setAlpha(1f);
        notimerBtn.setAlpha(0.9f);

        setRecyclerView.setEnabled(true);
        timeNumberPicker.setEnabled(false);

        setRecyclerView.setAlpha(1f);
        timerLayout.setAlpha(0.4f);
    }

    public void noTimerBtnClick() {
        timerStatus = false;
        noTimerStatus = true;
        notimerBtn.setBackgroundColor(getResources().getColor(R.color.orange));
        timerBtn.setBackgroundColor(getResources().getColor(R.color.transparent));

        timerBtn.setAlpha(1f);
        notimerBtn.setAlpha(0.9f);

        timeNumberPicker.setEnabled(false);
        timerLayout.setAlpha(0.4f);
    }

    /**
     * Mirror of noTimerBtnClick: highlights the timer button and enables the picker at full
     * opacity; the set list is neither disabled nor dimmed.
     */
    public void timerBtnClick() {
        timerStatus = true;
        noTimerStatus = false;
        timerBtn.setBackgroundColor(getResources().getColor(R.color.orange));
        notimerBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
        timerBtn.setAlpha(0.9f);
        notimerBtn.setAlpha(1f);

        timeNumberPicker.setEnabled(true);
        timerLayout.setAlpha(1f);
    }

    /**
     * Each click changes the mode first and then calls notifyDataSetChanged, so every set row is
     * rebound after the flags have changed.
     */
    public void onBtnChange() {
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerBtnClick();
                itemSettingAdapter.notifyDataSetChanged();
            }
        });

        notimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noTimerBtnClick();
                itemSettingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The picker runs from 1 to 60, starts at 10 and wraps; timeNumPicked is read back after setup
     * so it holds 10 even if the listener never fires.
     */
    public void onTimeSelect() {
        timeNumberPicker.setTypeface(type);
        timeNumberPicker.setMinValue(1);
        timeNumberPicker.setMaxValue(60);
        timeNumberPicker.setValue(10);
        timeNumberPicker.setWrapSelectorWheel(true);
        timeNumberPicker.setScrollerEnabled(true);
        timeNumberPicker.setFadingEdgeEnabled(true);
        timeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeNumPicked = newVal;
                activeAlert = true;
            }
        });
        timeNumPicked = timeNumberPicker.getValue();

    }


    /**
     * One default Set with itemCount 1, used whenever no sets are stored.
     */
    public void initSetList() {
        setList = new ArrayList<>();
        Set set = new Set("0", "3", "10");
        setList.add(set);
        itemCount = 1;
    }

    /**
     * The stored item uses "-1" as its not-set marker: moveSets equal to the one-element array
     * ["-1"] means no sets, and moveTime "-1" means no time.
     */
    public void initSettingValue() {
        ProgramItem programItem = ProgramMoveAdapter.itemSetting;
        JSONArray s = new JSONArray();
        s.put("-1");
        // JSONArray has no value equality, so compare the serialized forms
        boolean setSelected = !programItem.getMoveSets().toString().equals(s.toString());
        // Entered when sets or a time are stored. With only a time, the default set list is built
        // and timer mode chosen; with stored sets they are parsed and no-timer mode chosen.
        // moveTime must be an integer string here, otherwise parseInt throws.
        if (setSelected | !programItem.getMoveTime().equals("-1")) {
            setJson = programItem.getMoveSets();
            Timber.tag("setJson").i(setJson.toString());
            int timer = Integer.parseInt(programItem.getMoveTime());
            if (setJson.toString().equals(s.toString())) {
                initSetList();
                timerBtnClick();
            } else {

                parseSetJson();
                noTimerBtnClick();
            }

            // A time of 0 disables and dims the picker; a positive time is shown divided by 60
            // with integer division, so 300 shows 5. A time of -1 leaves the picker at its
            // default.
            if (timer != -1) {
                if (timer == 0) {
                    timeNumberPicker.setEnabled(false);
                    timeNumberPicker.setAlpha(0.4f);
                } else {

                    timeNumberPicker.setEnabled(true);
                    timeNumberPicker.setAlpha(1f);
                    timeNumberPicker.setValue(timer / 60);
                }
            }


        } else {
            // Nothing stored: the default set list is used and the mode stays as primaryState left
            // it.
            initSetList();
        }

    }

    /**
     * Gson maps the serialized text of setJson onto Set objects; itemCount follows the parsed
     * size, so an empty stored array gives 0.
     */
    public void parseSetJson() {
        setList = new ArrayList<>();
        Gson gson = new Gson();
        Set[] arrayNumbers = gson.fromJson(setJson.toString(), Set[].class);
        setList.addAll(Arrays.asList(arrayNumbers));
        for (int s = 0; s < setList.size(); s++) {

            Set set = setList.get(s);
            Timber.tag("setparse").i(set.getPos() + " " + set.getSet() + " " + set.getRepeat());
        }
        itemCount = setList.size();
    }
}
