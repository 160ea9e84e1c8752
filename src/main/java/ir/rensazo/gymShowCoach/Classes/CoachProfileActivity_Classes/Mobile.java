/*
 * Shows a right-to-left dialog where the coach types a mobile number, then copies an accepted
 * number into the caller's result view and into the shared profile state kept in static fields of
 * Coach_ProfileActivity. select inflates and shows the dialog, styles the input, and wires a text
 * watcher and two buttons. The watcher clears the field whenever it begins with a zero or a space,
 * so input normally arrives as ten digits. The accept handler checks the length, stores the number
 * under coachMobile with a leading zero, and sets slot 2 of checker_prof and update_prof.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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

public class Mobile {
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    TextView acceptButton;
    TextView dismissButton;
    TextView titleText;
    TextView exampleText;
    Display display;
    AppCompatEditText inputField;
    String text = "";

    /**
     * Each call builds a new dialog and overwrites the instance fields, so they refer only to the
     * latest dialog. On success resultText receives the typed number and layout turns field_ok.
     */
    public void select(final Context context, Display display, final TextView resultText, final RelativeLayout layout) {
        this.context = context;
        this.display = display;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_example_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissButton = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        inputField = (AppCompatEditText) dialogView.findViewById(R.id.alert_text);
        titleText = (TextView) dialogView.findViewById(R.id.alert_title);
        exampleText = (TextView) dialogView.findViewById(R.id.alert_example);
        // The asset font is loaded on every call and applied only to the example line and the
        // input; the title keeps its layout font.
        Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "IRANSans(FaNum).ttf");
        exampleText.setTypeface(tf);
        inputField.setTypeface(tf);

        titleText.setText(context.getString(R.string.mobile_phone));
        exampleText.setText(context.getString(R.string.mobile_example));
        inputField.setHint(context.getString(R.string.mobile_enter));
        // Tinting with a transparent colour in SRC_IN mode makes every pixel of the edit text's
        // background transparent, hiding its underline.
        inputField.getBackground().setColorFilter(
                context.getResources().getColor(
                        android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {return;}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {return;}

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    inputField.removeTextChangedListener(this);
                    String mainText = inputField.getText().toString();

                    if (!mainText.equals("")) {
                        boolean flag_1 = mainText.startsWith(" ");
                        // Both flags are plain booleans, so the non-short-circuit | gives the same
                        // result as ||. Typing "0" as the first character empties the field at
                        // once, while "9" is kept.
                        if (mainText.startsWith("0") | flag_1) {
                            inputField.setText("");
                        }
                    }
                    inputField.addTextChangedListener(this);
                } catch (Exception ex) {ex.printStackTrace(); inputField.addTextChangedListener(this);}
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only restores the hint and leaves the dialog open.
                if(inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.mobile_enter));
                } else {
                    // Only 10 characters, or 11 starting with "0", are accepted. Anything else
                    // shows the error toast and keeps the dialog open.
                    if (!inputField.getText().toString().isEmpty() &&
                            (inputField.getText().toString().length() == 10 || (inputField.getText().toString().length() == 11 && inputField.getText().toString().startsWith("0")))) {

                        // A 10-character entry such as "9123456789" is shown as typed but stored
                        // as "09123456789". An 11-character entry already starting with "0" is
                        // stored unchanged.
                        if (inputField.getText().toString().length() == 10) {
                            resultText.setText(inputField.getText());
                            layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                            // Index 2 of both flag arrays belongs to this field. Both are set
                            // before the value is written to data_prof.
                            Coach_ProfileActivity.checker_prof[2] = 1;
                            Coach_ProfileActivity.update_prof[2] = 1;
                            Coach_ProfileActivity.data_prof.put("coachMobile", "0"+inputField.getText().toString());
                            dialog.dismiss();
                        } else {
                            resultText.setText(inputField.getText());
                            layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                            Coach_ProfileActivity.checker_prof[2] = 1;
                            Coach_ProfileActivity.update_prof[2] = 1;
                            Coach_ProfileActivity.data_prof.put("coachMobile", inputField.getText().toString());
                            dialog.dismiss();
                        }

                    } else {
                        Toast.makeText(context, context.getString(R.string.mobile_error_enter), Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        // Dismissing closes the dialog without touching resultText, layout or the shared profile
        // state.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
