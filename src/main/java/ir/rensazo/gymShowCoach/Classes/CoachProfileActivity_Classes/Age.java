/*
 * Shows a dialog where the coach picks a birth year on a number wheel and turns it into an age
 * shown in a profile row. select builds and sizes the dialog, reads any earlier choice from the
 * shared Coach_ProfileActivity.data_prof map, then calls onAgeSelect to set up the wheel. On
 * accept, the current Gregorian date is converted with DateConverter and the picked year is
 * subtracted from the converted year. The picked year itself, not the age, is stored under
 * "coachAge", and flags are raised in the activity's static arrays.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.R;

import java.util.Calendar;
import java.util.Date;

public class Age {

    private NumberPicker ageNumberPicker;

    private TextView acceptBtn, dismissBtn, alertTitle;
    private AppCompatEditText alertText;
    private TextView alertExample;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private Context myContext;
    private Display myDisplay;
    private Typeface type;

    private int ageNumPicked = 0;
    private String name = "";

    private Calendar calendar = Calendar.getInstance();

    private int initAge = 1360;

    /**
     * Needs ageNumberPicker and type to be set already, so it only works once select has found the
     * views and loaded the font; the wheel is limited to 1310..1390 and wraps around at either
     * end.
     */
    public void onAgeSelect() {
        ageNumberPicker.setTypeface(type);
        ageNumberPicker.setMinValue(1310);
        ageNumberPicker.setMaxValue(1390);
        ageNumberPicker.setValue(initAge);
        ageNumberPicker.setWrapSelectorWheel(true);
        ageNumberPicker.setScrollerEnabled(true);
        ageNumberPicker.setFadingEdgeEnabled(true);
        ageNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ageNumPicked = newVal;

            }
        });
        // Seeds the picked year from the wheel so that accepting without scrolling uses initAge
        // rather than the field's starting 0.
        ageNumPicked = ageNumberPicker.getValue();
    }

    public void select(Context context, Display myDisplay1, TextView resultView, RelativeLayout infoLayout) {
        myContext = context;

        myDisplay = myDisplay1;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_age_layout, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ageNumberPicker = dialogView.findViewById(R.id.number_picker_age);

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);

        alertTitle = dialogView.findViewById(R.id.alert_title);

        alertTitle.setText(context.getString(R.string.coach_age2));

        type = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String coachAge;

                Date yourDate = Calendar.getInstance().getTime();
                calendar.setTime(yourDate);

                // currentYear2 holds the day of the month and currentMonth2 the unadjusted
                // Calendar.MONTH value; they are passed to gregorianToPersian as year, month, day.
                int currentYear2 = calendar.get(Calendar.DATE);
                int currentMonth2 = calendar.get(Calendar.MONTH) ;
                int currentYear = calendar.get(Calendar.YEAR);

                DateConverter dateConverter = new DateConverter();
                dateConverter.gregorianToPersian(currentYear, currentMonth2, currentYear2);

                // Age is the converted current year minus the picked birth year; for example, a
                // converted year of 1400 and a picked 1360 give 40, shown with the suffix added
                // below.
                int mAge = dateConverter.getYear() - ageNumPicked;

                coachAge = mAge + " سال";

                resultView.setText(coachAge);

                infoLayout.setBackgroundColor(myContext.getResources().getColor(R.color.field_ok));

                // Sets entry 5 of checker_prof and entry 6 of update_prof in the activity's shared
                // static arrays; the other dialogs here use other indexes of the same arrays.
                Coach_ProfileActivity.checker_prof[5] = 1;
                Coach_ProfileActivity.update_prof[6] = 1;
                // Stores the birth year as a string, which is what the parsing in select expects
                // when the dialog is reopened.
                Coach_ProfileActivity.data_prof.put("coachAge", ""+ageNumPicked);

                alertDialog.dismiss();

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

        Point size = new Point();
        myDisplay.getSize(size);
        int width = size.x;
        int height = size.y;

        // Window is sized to half the display width and 60% of its height; on a 1080 by 1920
        // display that is 540 by 1152 pixels after the int casts truncate.
        alertDialog.getWindow().setLayout((int) (width * .5), (int) (height * .6));

        // A stored "0" means no year was chosen yet, so the wheel opens at 1360; any other value
        // must parse as an int, or parseInt throws.
        if (Coach_ProfileActivity.data_prof.get("coachAge").equals("0")){
            initAge = 1360;
        }else {
            initAge = Integer.parseInt(Coach_ProfileActivity.data_prof.get("coachAge"));
        }

        onAgeSelect();
    }
}
