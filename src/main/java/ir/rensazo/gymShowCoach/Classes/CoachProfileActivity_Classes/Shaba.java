/*
 * Shows a dialog for a 24-character account number entered without its "IR" prefix, pre-filled
 * from the coachShaba entry of Coach_ProfileActivity.data_prof. When the dialog is accepted, the
 * input is filtered by checkChars and written back into the field. Empty input then clears the
 * stored value and shows the field_enter placeholder. Input of exactly 24 characters is shown with
 * "IR" in front but stored without it. Either outcome sets slot 17 of update_prof and closes the
 * dialog, while any other length shows an error toast.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

public class Shaba {
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    TextView acceptButton;
    TextView dismissButton;
    TextView titleText;
    Display display;
    AppCompatEditText inputField;
    String text = "";

    /**
     * Deletes every character that is not a letter, number, punctuation mark, separator, newline
     * or carriage return. For example, "12-34€" becomes "12-34", since € is a currency symbol.
     * Spaces and dashes survive and count towards the length.
     */
    private String checkChars(String txt){
        String newText = txt.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return newText;
    }

    public void select(final Context context, Display display, final TextView resultText, final RelativeLayout layout) {
        this.context = context;
        this.display = display;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_shaba_layout, null);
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

        inputField.setHint(context.getString(R.string.shaba_enter));

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    inputField.removeTextChangedListener(this);
                    String mainText = inputField.getText().toString();

                    if (!mainText.equals("")) {
                        boolean flag_1 = mainText.startsWith(" ");
                        boolean flag_2 = mainText.startsWith("\n");
                        boolean flag_3 = mainText.startsWith("\r");
                        // Any leading space, newline or carriage return empties the whole field.
                        if (flag_1 | flag_2 | flag_3) {
                            inputField.setText("");
                        }
                    }
                    inputField.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    inputField.addTextChangedListener(this);
                }
            }
        });

        inputField.getBackground().setColorFilter(
                context.getResources().getColor(
                        android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        // Pre-filling needs a coachShaba entry in data_prof, because equals is called on the
        // looked-up value. The literal string "null" is treated the same as empty.
        if (!Coach_ProfileActivity.data_prof.get("coachShaba").equals("") & !Coach_ProfileActivity.data_prof.get("coachShaba").equals("null"))
            inputField.setText(Coach_ProfileActivity.data_prof.get("coachShaba"));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the filtered text back fires the watcher. A result that starts with a
                // space is therefore cleared and then handled as empty input below.
                inputField.setText(checkChars(inputField.getText().toString()));
                // Empty input is a valid outcome here: it erases the stored value, shows the
                // placeholder and closes the dialog.
                if (inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.shaba_enter));
                    resultText.setText(context.getString(R.string.field_enter));

                    Coach_ProfileActivity.update_prof[17] = 1;
                    Coach_ProfileActivity.data_prof.put("coachShaba", "");
                    dialog.dismiss();
                } else {
                    // The two bounds together mean exactly 24 characters. 23 or 25 characters show
                    // the toast and keep the dialog open.
                    if ((inputField.getText().toString().length() >= 24 && inputField.getText().toString().length() <= 24)) {
                        resultText.setText("IR" + inputField.getText().toString());

                        Coach_ProfileActivity.update_prof[17] = 1;
                        Coach_ProfileActivity.data_prof.put("coachShaba", inputField.getText().toString());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, context.getString(R.string.shaba_error_enter), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Cancelling keeps both the field's previous display and data_prof as they were.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
