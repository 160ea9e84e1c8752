/*
 * Shows a dialog with one text field for the gym's full address and saves the result into the
 * shared AddGymActivity state. The field is pre-filled from AddGymActivity.data_gym. A TextWatcher
 * wipes any input that begins with whitespace, and checkChars filters the text again on accept. An
 * empty result keeps the dialog open with a toast. A non-empty one goes to the caller's TextView
 * and to data_gym, turns the caller's layout to the field_ok colour, and raises slot 5 of
 * update_cont and checker_cont. Each call to select builds a new dialog and rebinds the view
 * fields.
 */
package ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes;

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

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

public class Address {
    Context context;
    Display display;
    AlertDialog.Builder dialogBuilder;
   AlertDialog dialog;
    TextView acceptButton;
    TextView dismissButton;
    TextView titleView;
    AppCompatEditText editText;
    String value = "";



    /**
     * Deletes every character that is not a letter, digit, punctuation mark or space separator, so
     * newlines, tabs and symbols such as $ or + are dropped: "Main St.\n12 $" becomes "Main St.12
     * ".
     */
    private String checkChars(String chars) {
        return chars.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }


    public void select(final Context context, final Display display, final TextView textView, final RelativeLayout relativeLayout) {
        this.context = context;
        this.display = display;

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.alert_dialog_address_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(toastView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        // Forces a right-to-left layout on the dialog whatever the device locale is.
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        // This is set after show(), so the default window background no longer draws behind the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = toastView.findViewById(R.id.accept_btn);
        dismissButton = toastView.findViewById(R.id.dismiss_btn);
        editText = toastView.findViewById(R.id.alert_text);
        titleView = toastView.findViewById(R.id.alert_title);


        titleView.setText(context.getString(R.string.full_address));
        editText.setHint(context.getResources().getString(R.string.enter_full_address));


        // The SRC_IN tint with transparent hides the edit text's default background drawing.
        editText.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener detaches itself before setText so its own change does not call
                    // afterTextChanged again, and it reattaches on both the normal and the
                    // exception path.
                    editText.removeTextChangedListener(this);
                    String text = editText.getText().toString();
                    if (!text.equals("")) {
                        // Input that begins with a space, newline or carriage return is wiped
                        // whole rather than trimmed, so pasting " 12 Main" leaves an empty field.
                        if (text.startsWith(" ") | text.startsWith("\n") | text.startsWith("\r")) {
                            editText.setText("");
                        }
                    }
                    editText.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    editText.addTextChangedListener(this);
                }
            }
        });

        // Needs a non-null "gymAddress" entry in data_gym, and an empty value leaves only the
        // hint. This pre-fill runs after the watcher is attached, so a stored value that starts
        // with whitespace is cleared.
        if (!AddGymActivity.data_gym.get("gymAddress").equals("")) {
            editText.setText(AddGymActivity.data_gym.get("gymAddress"));
        }


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered text is written back first, so the empty check and the saved value
                // both see it. Text made only of dropped characters, such as "$$", ends up empty
                // and keeps the dialog open.
                editText.setText(checkChars(editText.getText().toString()));
                if (editText.getText().toString().equals("")) {
                    editText.setHint(context.getResources().getString(R.string.enter_full_address));
                    Toast .makeText(context, context.getString(R.string.enter_full_address), Toast.LENGTH_SHORT).show();
                } else {

                    textView.setText(editText.getText());
                    relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                    // Slot 5 of both arrays marks the address field; CitySelect uses slot 3 and
                    // Email uses slot 7.
                    AddGymActivity.update_cont[5] = 1;
                    AddGymActivity.checker_cont[5] = 1;

                    AddGymActivity.data_gym.put("gymAddress", editText.getText().toString());

                    dialog.dismiss();
                }
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
