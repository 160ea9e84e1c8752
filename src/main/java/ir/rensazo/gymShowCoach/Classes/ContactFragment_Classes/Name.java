/*
 * Shows a right-to-left dialog for entering the gym manager's name and, on accept, copies it to
 * the screen and to AddGymActivity's shared static state. select() inflates the name layout and
 * shows it, then installs a watcher that clears input beginning with a space. It pre-fills the
 * field from data_gym's "gymManager" entry and wires accept and cancel. Accept cleans the text and
 * rejects an empty result with a toast. Otherwise it updates the passed TextView and layout, sets
 * slot 6 of checker_cont and update_cont, and stores the name under "gymManager".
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

public class Name {

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView;
    AppCompatEditText inputField;
    Context context;
    Display display;
    String initialText = "";

    /**
     * Keeps letters, digits, punctuation and space separators only. Unlike the phone dialogs,
     * newlines and carriage returns are removed here, so "Ali\nReza" becomes "AliReza". Symbols,
     * tabs and emoji are dropped too.
     */
    private String checkChars(String str) {
        //استفاده از عبارات منظم
        str = str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
        return str;
    }


    /**
     * Builds a fresh dialog per call and overwrites this instance's fields. str and str_layout are
     * the screen's name field and its container.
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


        // Mirrors the dialog content to right-to-left, and only when a window exists.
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
        titleView.setText(context.getString(R.string.manager_person));

        inputField.setHint(context.getString(R.string.enter_manager_name));


        // Transparent SRC_IN tinting makes the edit text's default background and underline
        // invisible.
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

                // Only a leading space triggers clearing, and it wipes the whole text, so " Sara"
                // becomes "". A leading newline is kept here but removed later by checkChars on
                // accept.
                try {
                    inputField.removeTextChangedListener(this); // keep setText below from re-triggering this watcher
                    String value = inputField.getText().toString();
                    if (!value.equals("")) {
                        if (value.startsWith(" ")) {
                            inputField.setText("");

                        }
                    }
                    inputField.addTextChangedListener(this);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-attaches the watcher if anything failed, so later edits are still
                    // checked.
                    inputField.addTextChangedListener(this);
                }

            }
        });


        // Pre-filling happens after the watcher is attached, so the stored name passes through it.
        // data_gym must map "gymManager" to a non-null string.
        if (!AddGymActivity.data_gym.get("gymManager").equals("")) {
            inputField.setText(AddGymActivity.data_gym.get("gymManager"));
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the cleaned text fires the watcher again before the emptiness check
                // reads the field.
                inputField.setText(checkChars(inputField.getText().toString()));


                // Empty input resets the hint and shows the same prompt as a short toast. The
                // dialog stays open and no state changes.
                if (inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.enter_manager_name));

                    Toast.makeText(context, context.getString(R.string.enter_manager_name), Toast.LENGTH_SHORT).show();

                } else {

                    // Any non-empty cleaned name is accepted, with no length limit.
                    str.setText(inputField.getText());
                    str_layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));

                    AddGymActivity.checker_cont[6] = 1;
                    AddGymActivity.update_cont[6] = 1;
                    AddGymActivity.data_gym.put("gymManager", inputField.getText().toString());

                    dialog.dismiss();
                }
            }
        });

        // Cancel only closes the dialog, so any earlier accepted name remains in data_gym.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


}
