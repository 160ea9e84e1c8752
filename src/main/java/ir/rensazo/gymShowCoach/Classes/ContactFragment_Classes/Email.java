/*
 * Shows a dialog with one text field for the gym's e-mail address, pre-filled from
 * AddGymActivity.data_gym. On accept the text is filtered by checkChars, then checked for
 * emptiness and against Patterns.EMAIL_ADDRESS. Either failure only shows a toast and keeps the
 * dialog open. A valid address goes to the caller's TextView and to data_gym under "gymEmail", and
 * raises update_cont[7]. Unlike the address and city dialogs, it sets no checker_cont slot and
 * recolours no layout.
 */
package ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

public class Email {
    Context context;
    Display display;
    AlertDialog.Builder dialogBuilder;
   AlertDialog dialog;
    TextView acceptButton;
    TextView dismissButton;
    TextView titleView;
    AppCompatEditText editText;
    String value = "";



    private String checkChars(String chars) {
        return chars.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}+]", "");
    }


    public void select(final Context context, final Display display, final TextView textView) {
        this.context = context;
        this.display = display;


        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.alert_dialog_email_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(toastView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptButton = toastView.findViewById(R.id.accept_btn);
        dismissButton = toastView.findViewById(R.id.dismiss_btn);
        editText = toastView.findViewById(R.id.alert_text);
        titleView = toastView.findViewById(R.id.alert_title);


        titleView.setText(context.getString(R.string.email_address));
        editText.setHint(context.getString(R.string.enter_email));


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
                    // Detaching before setText stops this callback from running again on the
                    // change it makes itself.
                    editText.removeTextChangedListener(this);
                    String text = editText.getText().toString();
                    if (!text.equals("")) {
                        // Only a leading space clears the field here. A leading newline stays
                        // until checkChars removes it on accept.
                        if (text.startsWith(" ")) {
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


        // Needs a non-null "gymEmail" entry in data_gym. The pre-fill passes through the watcher,
        // so a saved value starting with a space comes back empty.
        if (!AddGymActivity.data_gym.get("gymEmail").equals("")) {
            editText.setText(AddGymActivity.data_gym.get("gymEmail"));
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(checkChars(editText.getText().toString()));
                String email = editText.getText().toString();
                if (editText.getText().toString().equals("")) {
                    editText.setHint(context.getString(R.string.enter_email));
                    Toast .makeText(context, context.getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(context, context.getString(R.string.enter_email_error), Toast.LENGTH_LONG).show();
                } else {
                    textView.setText(editText.getText());
                    AddGymActivity.update_cont[7] = 1;

                    AddGymActivity.data_gym.put("gymEmail", editText.getText().toString());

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
