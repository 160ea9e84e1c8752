/*
 * Shows a right-to-left dialog for the gym's main street and, on accept, stores the cleaned text
 * on screen and in AddGymActivity's static shared state. select() reuses the same name/type layout
 * as the manager dialog, retitled for the street. It adds a watcher that clears input starting
 * with whitespace and pre-fills from data_gym's "gymStreet" entry. Accept rejects an empty result
 * with a toast. Otherwise it updates the passed TextView and layout, sets slot 4 of checker_cont
 * and update_cont, and saves the text under "gymStreet".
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

public class Street {

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView;
    AppCompatEditText inputField;
    Context context;
    Display display;
    String initialText = "";

    /**
     * Keeps letters, digits, punctuation and space separators only, so newlines, carriage returns,
     * tabs, symbols and emoji are removed. For example, "No.5\nWest" becomes "No.5West".
     */
    private String checkChars(String str) {
        //استفاده از عبارات منظم
        str = str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
        return str;
    }


    /**
     * A fresh dialog is created on every call, and this instance's fields are overwritten. str and
     * str_layout are the screen's street field and its container.
     */
    public void select(Context myContext, Display myDisplay, final TextView str, final RelativeLayout str_layout) {

        this.context = myContext;
        this.display = myDisplay;

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_name_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        // Mirrors the dialog content to right-to-left only when a window is present.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        // A transparent window background lets the layout's own shape replace the default dialog
        // frame.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissButton = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        inputField = (AppCompatEditText) dialogView.findViewById(R.id.alert_text);

        titleView = (TextView) dialogView.findViewById(R.id.alert_title);
        titleView.setText(context.getString(R.string.main_street));


        inputField.setHint(context.getResources().getString(R.string.enter_street_name));


        // Transparent SRC_IN tinting hides the edit text's default background and underline.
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

                // Text beginning with a space, newline or carriage return is cleared completely,
                // so " Main" becomes "". Whitespace after the first character is kept until
                // checkChars runs.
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
                    // Re-attaches the watcher after any exception so later edits are still
                    // filtered.
                    inputField.addTextChangedListener(this);
                }

            }
        });


        // Pre-fill runs after the watcher is attached, so the stored street passes through it.
        // data_gym must map "gymStreet" to a non-null string.
        if (!AddGymActivity.data_gym.get("gymStreet").equals("")) {

            inputField.setText(AddGymActivity.data_gym.get("gymStreet"));

        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writing the cleaned text back triggers the watcher again before the empty check
                // reads the field.
                inputField.setText(checkChars(inputField.getText().toString()));

                // An empty result restores the hint and shows it as a short toast, leaving the
                // dialog open and the state unchanged.
                if (inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.enter_street_name));
                    Toast.makeText(context, context.getString(R.string.enter_street_name), Toast.LENGTH_SHORT).show();
                } else {

                    // Any non-empty cleaned street is accepted, with no length limit.
                    str.setText(inputField.getText());
                    str_layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                    AddGymActivity.checker_cont[4] = 1;
                    AddGymActivity.update_cont[4] = 1;
                    AddGymActivity.data_gym.put("gymStreet", inputField.getText().toString());

                    dialog.dismiss();
                }
            }
        });

        // Cancel just closes the dialog, so a street accepted earlier stays in data_gym.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


}
