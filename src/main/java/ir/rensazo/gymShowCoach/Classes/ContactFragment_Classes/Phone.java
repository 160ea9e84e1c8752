/*
 * Shows a right-to-left dialog for the gym's landline number and, on accept, writes the cleaned
 * entry to the screen field and to AddGymActivity's static shared state. select() inflates its own
 * phone layout with a title and an example line, and adds a watcher that clears text beginning
 * with whitespace. It pre-fills from the "gymPhone" entry of data_gym and wires the buttons.
 * Unlike the mobile dialog, accept applies no length check. Any non-empty cleaned text updates the
 * passed views, sets slot 0 of checker_cont and update_cont, and is stored under "gymPhone".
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

public class Phone {

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView, exampleView;
    AppCompatEditText inputField;
    Context context;
    Display display;
    String initialText = "";


    /**
     * Removes everything except letters, digits, punctuation, space separators, newlines and
     * carriage returns. "+" is a math symbol rather than punctuation, so "+98-21" becomes "98-21".
     * Tabs and emoji are dropped.
     */
    private String checkChars(String str) {
        //استفاده از عبارات منظم
        str = str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return str;
    }

    /**
     * Each call creates and shows a new dialog, replacing this instance's fields. The Display is
     * stored but not otherwise read here.
     */
    public void select(Context myContext, Display myDisplay, final TextView gymPhoneText, final RelativeLayout gymPhoneLayout) {

        this.context = myContext;
        this.display = myDisplay;

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_phone1_layout, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        // Mirrors the dialog content to right-to-left only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        // The transparent background lets the inflated layout's shape stand in for the default
        // dialog frame.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptButton = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissButton = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        inputField = (AppCompatEditText) dialogView.findViewById(R.id.alert_text);
        titleView = (TextView) dialogView.findViewById(R.id.alert_title);
        exampleView = (TextView) dialogView.findViewById(R.id.alert_example);
        titleView.setText(context.getString(R.string.landline_phone));
        exampleView.setText(context.getString(R.string.landline_phone_example));


        inputField.setHint(context.getString(R.string.landline_phone_enter));

        // Tinting with transparent in SRC_IN mode hides the edit text's default background and
        // underline.
        inputField.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), android.graphics.PorterDuff.Mode.SRC_IN);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A leading space, newline or carriage return clears the entire field, so "\n021"
                // becomes "". Inner whitespace is untouched.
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
                    // Re-adds the watcher after an exception so it keeps guarding later edits.
                    inputField.addTextChangedListener(this);
                }

            }
        });

        // Pre-filling comes after the watcher is attached, so a stored value is filtered by it.
        // data_gym must hold a non-null string under "gymPhone" for equals to run.
        if (!AddGymActivity.data_gym.get("gymPhone").equals("")) {
            inputField.setText(AddGymActivity.data_gym.get("gymPhone"));
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Setting the cleaned text back fires the watcher once more before the empty
                // check.
                inputField.setText(checkChars(inputField.getText().toString()));

                // An empty result only restores the hint and keeps the dialog open, with no toast
                // and no state change.
                if (inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.landline_phone_enter));
                } else {
                    // Every non-empty value reaches this branch, whatever its length, so "12" is
                    // accepted as readily as a full number.
                    gymPhoneText.setText(inputField.getText());
                    gymPhoneLayout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                    AddGymActivity.checker_cont[0] = 1;
                    AddGymActivity.update_cont[0] = 1;
                    AddGymActivity.data_gym.put("gymPhone", inputField.getText().toString());

                    dialog.dismiss();
                }
            }
        });

        // Cancel closes without changing shared state, so an earlier accepted number stays stored.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


}
