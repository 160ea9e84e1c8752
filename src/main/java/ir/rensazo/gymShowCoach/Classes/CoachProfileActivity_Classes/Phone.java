/*
 * Shows the same input dialog as the mobile picker, this time for a landline number, and writes an
 * accepted number only into the caller's result view. No shared profile state, flags or background
 * colour are changed here. A text watcher clears the field whenever it starts with a space,
 * newline or carriage return, but a leading zero is kept. The accept button requires exactly ten
 * characters and closes the dialog on success.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.R;

public class Phone {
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
     * Each call creates and shows a fresh dialog. Of the last two parameters, only resultText is
     * written, and only when valid input is accepted.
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

        titleText.setText(context.getString(R.string.landline_phone));
        exampleText.setText(context.getString(R.string.landline_phone_example));
        inputField.setHint(context.getString(R.string.landline_phone_enter));
        // Tinting with transparent in SRC_IN mode hides the edit text's background drawable.
        inputField.getBackground().setColorFilter(
                context.getResources().getColor(
                        android.R.color.transparent), PorterDuff.Mode.SRC_IN);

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
                        // A leading blank of any of the three kinds clears the whole field, not
                        // just that character. For example, " 021" becomes "".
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

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only re-applies the hint and keeps the dialog open.
                if(inputField.getText().toString().equals("")) {
                    inputField.setHint(context.getResources().getString(R.string.landline_phone_enter));
                } else {
                    // Length counts characters, not digits. "0211234567" is accepted, while the
                    // nine-character "021123456" shows the error toast and keeps the dialog open.
                    if(inputField.getText().toString().length() == 10) {
                        resultText.setText(inputField.getText());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, context.getString(R.string.landline_phone_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Cancelling leaves resultText as it was.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
