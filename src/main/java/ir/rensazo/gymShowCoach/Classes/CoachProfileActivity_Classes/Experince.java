/*
 * Shows a dialog for the coach's years of experience, kept as text under "coachExperience" in the
 * shared static Coach_ProfileActivity.data_prof map. select() loads an asset font for the input
 * and example line, prefills from data_prof, and wires accept and dismiss. Accept parses the entry
 * as a float. A value from 0 to 40 inclusive is shown with a suffix in the caller's TextView,
 * recolors the row and sets slot 3 of checker_prof and update_prof. No character filter or
 * TextWatcher is applied here.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

public class Experince {
    Context context;
    Display display;

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView, exampleView;
    AppCompatEditText editText;

    String defaultText = "";
    /**
     * Holds the last parsed value; it persists across clicks but is only read right after parsing.
     */
    float years = 0.0f;

    @SuppressLint("ClickableViewAccessibility")
    public void select(Context activity, Display metrics, TextView view, RelativeLayout layout){
        context = activity;
        display = metrics;
        View dialogInflater = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_experience_layout,null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogInflater);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        acceptButton = dialogInflater.findViewById(R.id.accept_btn);
        dismissButton = dialogInflater.findViewById(R.id.dismiss_btn);
        editText = dialogInflater.findViewById(R.id.alert_text);
        titleView = dialogInflater.findViewById(R.id.alert_title);
        exampleView = dialogInflater.findViewById(R.id.alert_example);
        // The font is read from assets on every select() call and applied to both the example line
        // and the input.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");
        exampleView.setTypeface(typeface);
        editText.setTypeface(typeface);
        titleView.setText(activity.getString(R.string.coach_experince_title));
        exampleView.setText(activity.getString(R.string.experince_example));
        editText.setHint(activity.getString(R.string.coach_experince_per_year));

        editText.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN );
        // Prefill is skipped when the stored value is empty or the literal text "null"; both sides
        // of the non-short-circuit & are evaluated, so the map value must not be null.
        if (!Coach_ProfileActivity.data_prof.get("coachExperience").equals("") & !Coach_ProfileActivity.data_prof.get("coachExperience").equals("null")){
            editText.setText(Coach_ProfileActivity.data_prof.get("coachExperience"));
        }

        //set listener
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Empty input only restores the hint; the dialog stays open and nothing is stored.
                if(editText.getText().toString().equals("")){
                    editText.setHint(activity.getResources().getString(R.string.coach_experince_per_year));
                }else{

                    try {
                        // Non-numeric input such as "5y" shows the error toast and returns early,
                        // leaving the dialog open.
                        years = Float.parseFloat(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context , context.getString(R.string.year_error_enter) , Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Bounds are inclusive: 0 and 40 pass, 40.5 and -1 fail. "5.5" is shown with
                    // the suffix and saved as typed, while an out-of-range value shows the toast
                    // and the dialog still closes below without saving.
                    if ((years > 40) | (years < 0)){
                        Toast.makeText(context , context.getString(R.string.year_error_enter) , Toast.LENGTH_LONG).show();
                    }else{
                        view.setText(editText.getText() + " سال");
                        layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                        Coach_ProfileActivity.checker_prof[3] = 1;
                        Coach_ProfileActivity.update_prof[3] = 1;
                        Coach_ProfileActivity.data_prof.put("coachExperience",editText.getText().toString());

                    }

                    dialog.dismiss();
                }
            }
        });

        // Dismiss closes without changing data_prof or the flags.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

}
