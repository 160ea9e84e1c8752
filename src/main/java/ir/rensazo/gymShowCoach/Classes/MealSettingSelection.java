/*
 * Shows a dialog where the user picks a meal's topic, day and time, either for a new meal or to
 * edit an existing one, and writes the result back. select must run before any other method,
 * because it sets the context and every view field. It inflates the layout, wires the spinners,
 * text fields and buttons, and restores earlier values from the map it is given. Spinner index 0
 * means no choice, 1 means a custom value typed into the matching text field, and any higher index
 * takes that entry from the string array. Confirming runs the checks and then applyChange, which
 * stores the strings in the caller's map and either has CreateNutritionProgramActivity add a meal
 * or updates ProgramMealAdapter.mealItemSel, setting CreateNutritionProgramActivity.curMeal in
 * both cases.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramMealAdapter;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class MealSettingSelection {
    private Context context;
    /**
     * Held statically, so applyChange and the button handlers can dismiss the dialog from the
     * latest select call; each later select call replaces it.
     */
    public static AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private MaterialSpinner spinnerTopic;
    private MaterialSpinner spinnerDay;
    private Button timeBtn;
    private ImageView deleteTime;
    private TextView dismissBtn;
    private TextView verifyBtn;
    private AppCompatEditText otherTopic;
    private AppCompatEditText otherDay;
    private LinearLayout otherTopicLayout;
    private LinearLayout otherDayLayout;

    private List<Type> types;
    /**
     * Spinner positions: 0 is no choice, 1 is the custom text field, and above 1 is an index into
     * R.array.spinner_day or R.array.spinner_topic.
     */
    private int selectedDay = 0;
    private int selectedTopic ;
    /**
     * Hour and minute of the chosen time, or -1 when none is set; select and the delete button
     * reset them, and the hour drives the topic checks on confirm.
     */
    private int hourVal ;
    private int minuteVal = -1;
    private int edit;
    /**
     * Time as shown on the button, in zero-padded "HH : MM" form, or empty when no time is chosen.
     */
    private String timeTxt;
    /**
     * select replaces this with the caller's own map, so the puts in applyChange reach the caller
     * through that same object.
     */
    private HashMap<String, String> mealData = new HashMap<>();

    // Removes everything except letters, digits, punctuation, separators and line breaks
    private String checkChars(String text) {
        // For example "a😀b" becomes "ab" because the emoji is a symbol, and a tab is dropped as a
        // control character while spaces stay.
        String check = text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return check;
    }

    public void applyChange() {
        // Indexes 1 and 0 both fall back to the custom day text; the confirm button never reaches
        // this with 0, because it rejects a missing day first.
        String meal_day;
        if (selectedDay > 1)
            meal_day = context.getResources().getStringArray(R.array.spinner_day)[selectedDay];
        else
            meal_day = otherDay.getText().toString();

        // For the topic the fallback can also run with index 0, because a meal with no topic
        // passes the checks once a time is set; the stored topic is then the text of the custom
        // field.
        String meal_topic;
        if (selectedTopic > 1)
            meal_topic = context.getResources().getStringArray(R.array.spinner_topic)[selectedTopic];
        else
            meal_topic = otherTopic.getText().toString();
        mealData.put("mealTopic", meal_topic);
        mealData.put("mealDay", meal_day);
        mealData.put("mealTime", timeTxt);
        // edit 0 adds a new meal through the activity, then curMeal points at the last item, e.g.
        // itemCount 5 gives index 4.
        if (edit == 0) {
            ((CreateNutritionProgramActivity) context).addMeal();
            CreateNutritionProgramActivity.curMeal = CreateNutritionProgramActivity.itemCount - 1;
        }
        else {
            // Any other edit value rewrites the adapter's selected meal item and redraws it at
            // editPos; getMealPos must hold a decimal integer, or parseInt throws
            // NumberFormatException.
            ProgramMealAdapter.mealItemSel.setMealDay(mealData.get("mealDay"));
            ProgramMealAdapter.mealItemSel.setMealTopic(mealData.get("mealTopic"));
            ProgramMealAdapter.mealItemSel.setMealTime(mealData.get("mealTime"));
            CreateNutritionProgramActivity.mealAdapter.notifyItemChanged(ProgramMealAdapter.editPos);
            CreateNutritionProgramActivity.curMeal =
                    Integer.parseInt(ProgramMealAdapter.mealItemSel.getMealPos());
        }
        Timber.tag("sortList").i(CreateNutritionProgramActivity.curMeal + "");
        alertDialog.dismiss();
    }

    /**
     * Loads both string arrays into the spinners and keeps selectedTopic and selectedDay in step
     * with the user's choice. Picking position 1 shows the custom text field; any other position
     * hides it and clears its text, so an old custom value is not stored later.
     */
    public void initSpinner() {
        spinnerTopic.setItems(context.getResources().getStringArray(R.array.spinner_topic));
        spinnerDay.setItems(context.getResources().getStringArray(R.array.spinner_day));

        spinnerTopic.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedTopic = position;
                if(position == 1)
                    otherTopicLayout.setVisibility(View.VISIBLE);
                else {
                    otherTopicLayout.setVisibility(View.GONE);
                    otherTopic.setText("");
                }
            }
        });

        spinnerDay.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedDay = position;
                if(position == 1)
                    otherDayLayout.setVisibility(View.VISIBLE);
                else {
                    otherDayLayout.setVisibility(View.GONE);
                    otherDay.setText("");
                }
            }
        });

    }

    /**
     * _mealData must hold the keys mealTopic, mealDay and mealTime with non-null values, since
     * each is compared with equals; an empty string means no earlier value. _edit is passed on to
     * applyChange.
     */
    public void select(final Context context, final Display display, HashMap<String, String> _mealData, final int _edit) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_meal_spec_layout, null);
        types = new ArrayList<>();
        this.context = context;
        mealData = _mealData;
        edit = _edit;

        spinnerTopic = (MaterialSpinner) view.findViewById(R.id.nice_spinner);
        spinnerDay = (MaterialSpinner) view.findViewById(R.id.nice_spinner1);
        timeBtn = (Button) view.findViewById(R.id.time_btn);
        deleteTime = (ImageView) view.findViewById(R.id.delete_time);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        verifyBtn = (TextView) view.findViewById(R.id.accept_btn);
        otherTopic = (AppCompatEditText) view.findViewById(R.id.other_topic);
        otherDay = (AppCompatEditText) view.findViewById(R.id.other_day);
        otherTopicLayout = (LinearLayout) view.findViewById(R.id.other_topic_layout);
        otherDayLayout = (LinearLayout) view.findViewById(R.id.other_day_layout);

        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The listeners are attached here, then both indexes and the time are reset, so no choice
        // from an earlier dialog carries over into the restore below.
        initSpinner();

        timeTxt = "";
        selectedTopic = 0;
        selectedDay = 0;

        // A custom day that starts with a space is cleared entirely, e.g. " Mon" becomes empty.
        // The watcher removes itself first so that its own setText does not call it again, and it
        // re-adds itself even when an exception is thrown.
        otherDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    otherDay.removeTextChangedListener(this);
                    String str = otherDay.getText().toString();
                    if (!str.equals("") && str.startsWith(" ")) {
                        otherDay.setText("");
                    }
                    otherDay.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    otherDay.addTextChangedListener(this);
                }
            }
        });

        // Same leading-space rule for the custom topic.
        otherTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    otherTopic.removeTextChangedListener(this);
                    String str = otherTopic.getText().toString();
                    if (!str.equals("") && str.startsWith(" ")) {
                        otherTopic.setText("");
                    }
                    otherTopic.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    otherTopic.addTextChangedListener(this);
                }
            }
        });

        // A stored topic that is not in the array (indexOf gives -1) is treated as custom: index
        // 1, with the field shown and filled. The watcher above is already attached, so a stored
        // value that starts with a space is cleared here.
        if (!mealData.get("mealTopic").equals("")) {
            selectedTopic = Arrays.asList(context.getResources().getStringArray
                    (R.array.spinner_topic)).indexOf(mealData.get("mealTopic"));
            if (selectedTopic == -1){
                selectedTopic = 1;
                otherTopicLayout.setVisibility(View.VISIBLE);
                otherTopic.setText(mealData.get("mealTopic"));
            }
            spinnerTopic.setSelectedIndex(selectedTopic);
        }

        // Same restore for the day.
        if (!mealData.get("mealDay").equals("")) {
            selectedDay = Arrays.asList(context.getResources().getStringArray
                    (R.array.spinner_day)).indexOf(mealData.get("mealDay"));
            if (selectedDay == -1){
                selectedDay = 1;
                otherDayLayout.setVisibility(View.VISIBLE);
                otherDay.setText(mealData.get("mealDay"));
            }
            spinnerDay.setSelectedIndex(selectedDay);
        }

        // Parses the stored "HH : MM" back into numbers, e.g. "08 : 05" splits into ["08", "05"],
        // giving hour 8 and minute 5. Text without the " : " separator leaves both at -1. With
        // more than two parts only the hour is read, and the minute keeps its earlier value.
        if (!mealData.get("mealTime").equals("")) {
            timeTxt = mealData.get("mealTime");
            timeBtn.setText(timeTxt);
            String[] hourMinute = timeTxt.split(" : ");
            if (hourMinute.length > 1) {
                hourVal = Integer.parseInt(hourMinute[0]);
                if (hourMinute.length == 2)
                    minuteVal = Integer.parseInt(hourMinute[1]);
            } else {
                hourVal = -1;
                minuteVal = -1;
            }
        }else{
            hourVal = -1;
            minuteVal = -1;
        }

        Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");

        timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time. The chosen time is zero-padded, e.g. 7 and
                // 5 become "07 : 05", the same format the restore above splits.
                PersianCalendar now = new PersianCalendar();
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        hourVal = hourOfDay;
                        minuteVal = minute;
                        String hourTxt;
                        if (hourOfDay < 10)
                            hourTxt = "0" + hourOfDay;
                        else
                            hourTxt = "" + hourOfDay;
                        String minTxt;
                        if (minute < 10)
                            minTxt = "0" + minute;
                        else
                            minTxt = "" + minute;
                        timeBtn.setText(hourTxt + " : " + minTxt);
                        timeTxt = hourTxt + " : " + minTxt;
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.setThemeDark(true);
                tpd.setTypeface("yekan");
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                // This cast throws ClassCastException unless the context is a
                // CreateNutritionProgramActivity, whose fragment manager hosts the picker.
                tpd.show(((CreateNutritionProgramActivity) context).getFragmentManager(), "TimePickerDialog");
            }
        });

        // Clearing the time sets the hour to -1, which turns off the time-based topic checks on
        // confirm.
        deleteTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTxt = "";
                timeBtn.setText(context.getString(R.string.select_btn));
                hourVal = -1;
                minuteVal = -1;

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both custom fields are filtered with checkChars before the checks, and
                // applyChange stores the filtered text.
                otherDay.setText(checkChars(otherDay.getText().toString()));
                otherTopic.setText(checkChars(otherTopic.getText().toString()));

                // The checks run in order and only the first failure shows its toast. A day is
                // required, and a custom day needs at least 3 characters. A topic, or a custom
                // topic of at least 3 characters, is needed only when no time is set.
                if (selectedDay == 0) {
                    Toast.makeText(context, context.getString(R.string.meal_day_error), Toast.LENGTH_SHORT).show();
                } else if ((selectedDay == 1) & (otherDay.getText().toString().length() < 3)) {
                    Toast.makeText(context, context.getString(R.string.meal_day_error1), Toast.LENGTH_SHORT).show();
                } else if ((selectedTopic == 0) & (timeTxt.equals(""))) {
                    Toast.makeText(context, context.getString(R.string.meal_error), Toast.LENGTH_SHORT).show();
                } else if ((selectedTopic == 1) & (otherTopic.getText().toString().length() < 3) & (timeTxt.equals(""))) {
                    Toast.makeText(context, context.getString(R.string.meal_error1), Toast.LENGTH_SHORT).show();
                } else if ((selectedTopic == 2) & (hourVal >= 12) & (hourVal <= 23)) {
                    Toast.makeText(context, context.getString(R.string.topic_error), Toast.LENGTH_SHORT).show();
                } else if ((selectedTopic == 3) & ((hourVal >= 18) | (hourVal <= 10)) & (hourVal >= 0)) {
                    Toast.makeText(context, context.getString(R.string.topic_error), Toast.LENGTH_SHORT).show();
                } else if ((selectedTopic == 4) & (hourVal <= 17) & (hourVal >= 0)) {
                    Toast.makeText(context, context.getString(R.string.topic_error), Toast.LENGTH_SHORT).show();
                } else {
                    applyChange();
                }
            }
        });

        // Sizes the dialog to 96% by 80% of the display, truncated, e.g. 1080 by 1920 gives 1036
        // by 1536.
        Point size = new Point();
        display.getSize(size);
        double widthPercent = 0.96;
        double heightPercent = 0.8;
        int width = size.x;
        int height = size.y;
        alertDialog.getWindow().setLayout((int) (width * widthPercent), (int) (height * heightPercent));
    }
}
