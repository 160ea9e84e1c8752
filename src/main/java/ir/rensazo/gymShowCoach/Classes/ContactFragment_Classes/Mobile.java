/*
 * Shows a right-to-left dialog where the user types the gym's mobile number, and on accept writes
 * it into the screen's field and into AddGymActivity's shared static state. select() builds and
 * shows the dialog, adds a watcher that clears input starting with whitespace, pre-fills any value
 * already stored under "gymMobile" in data_gym, and attaches the two button handlers. Accepting
 * first cleans the text, then checks its length. Only then does it update the passed TextView and
 * layout, set slot 1 of checker_cont and update_cont to 1, and store the value back into data_gym.
 */
package ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes;

import android.content.Context;
import android.graphics.Color;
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

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

public class Mobile {

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView, exampleView;
    AppCompatEditText inputField;
    Context context;
    Display display;
    String initialText = "";

    /**
     * Drops every character that is not a letter, digit, punctuation mark, space separator,
     * newline or carriage return. Symbols fall outside these classes, so "+98 912" becomes "98
     * 912", while "-" is dash punctuation and stays. Tabs and emoji are removed as well.
     */
    private String checkChars(String str) {
        //استفاده از عبارات منظم
        str = str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return str;
    }


    /**
     * Each call inflates a new dialog and overwrites this instance's fields. The Display argument
     * is only kept in a field. The TextView and layout passed in receive the accepted number.
     */
    public void select(Context myContext, Display myDisplay, final TextView gymMobileText, final RelativeLayout gymMobileLayout) {

        this.context = myContext;
        this.display = myDisplay;

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_phone_layout, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();

        // Mirrors the dialog content to right-to-left, and only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        dialog.show();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissButton = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        inputField = (AppCompatEditText) dialogView.findViewById(R.id.alert_text);
        titleView = (TextView) dialogView.findViewById(R.id.alert_title);
        exampleView = (TextView) dialogView.findViewById(R.id.alert_example);

        titleView.setText(context.getString(R.string.mobile_phone));
        exampleView.setText(context.getString(R.string.mobile_example));


        inputField.setHint(context.getString(R.string.mobile_enter));

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text that starts with a space, newline or carriage return is wiped entirely, not
                // trimmed, so " 123" becomes "". Whitespace later in the string is left alone.
                try {
                    inputField.removeTextChangedListener(this); // keep setText below from re-triggering this watcher
                    String value = inputField.getText().toString();
                    if (!value.equals("")) {
                        if (value.startsWith(" ") | value.startsWith("\n") | value.startsWith("\r")) {
                            inputField.setText("");

                        }
                    }
                    inputField.addTextChangedListener(this);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-attaches the watcher after a failure so later edits are still checked.
                    inputField.addTextChangedListener(this);
                }

            }
        });

        // Tinting the background with transparent in SRC_IN mode makes the edit text's default
        // background, including its underline, invisible.
        inputField.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);

        // The field is pre-filled after the watcher is attached, so a stored value also passes
        // through the watcher. The equals call needs data_gym to hold a non-null string under
        // "gymMobile".
        if (!AddGymActivity.data_gym.get("gymMobile").equals("")) {
            inputField.setText(AddGymActivity.data_gym.get("gymMobile"));
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Writing the cleaned text back also fires the watcher before the checks below
                // read the field.
                inputField.setText(checkChars(inputField.getText().toString()));

                // If the text is empty after cleaning, only the hint is reset and the dialog stays
                // open, with no toast.
                if (inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.mobile_enter));
                } else if (inputField.getText().toString().isEmpty() || inputField.getText().toString().length() < 11 || inputField.getText().toString().length() > 12) {
                    Toast.makeText(context, context.getString(R.string.mobile_error_enter), Toast.LENGTH_LONG).show();
                } else {
                    // On success, the visible field, its background colour, both slot-1 flags and
                    // the map entry are all updated before the dialog closes.
                    gymMobileText.setText(inputField.getText());
                    gymMobileLayout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                    AddGymActivity.checker_cont[1] = 1;
                    AddGymActivity.update_cont[1] = 1;
                    AddGymActivity.data_gym.put("gymMobile", inputField.getText().toString());

                    dialog.dismiss();
                }
            }
        });

        // Cancel closes the dialog without touching shared state, so a value accepted earlier
        // stays in data_gym.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


}
