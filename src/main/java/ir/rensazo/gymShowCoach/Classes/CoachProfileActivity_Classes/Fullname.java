/*
 * Shows a dialog for the coach's full name, stored under "coachName" in the shared static
 * Coach_ProfileActivity.data_prof map. select() inflates the layout, makes the window
 * keyboard-focusable, prefills the current name, attaches a watcher against leading spaces, and
 * wires accept and dismiss. Accept filters with checkChars, logs the result and rejects an empty
 * name. Otherwise it updates the caller's TextView, recolors the row and sets slot 0 of
 * checker_prof and update_prof.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.annotation.SuppressLint;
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

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class Fullname {
    Context context;
    Display display;

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView;
    AppCompatEditText editText;

    String defaultText = "";

    /**
     * Keeps only letters, numbers, punctuation, separators and line breaks, so "coach+1" becomes
     * "coach1" because '+' is a math symbol.
     */
    private String checkChars(String inputData){
        return inputData.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void select(Context activity, Display metrics, TextView view, RelativeLayout layout){
        context = activity;
        display = metrics;
        View dialogInflater = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_name_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogInflater);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take focus
        // and show the soft keyboard for the edit field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        acceptButton = dialogInflater.findViewById(R.id.accept_btn);
        dismissButton = dialogInflater.findViewById(R.id.dismiss_btn);
        editText = dialogInflater.findViewById(R.id.alert_text);
        titleView = dialogInflater.findViewById(R.id.alert_title);
        titleView.setText(activity.getString(R.string.coach_fullname_title));
        editText.setHint(activity.getString(R.string.enter_coach_name));
        // data_prof must hold a non-null "coachName"; prefill happens before the watcher is
        // attached, so a stored name with a leading space is kept.
        String name = Coach_ProfileActivity.data_prof.get("coachName");
        if (!name.equals("")){
            editText.setText(name);
        }

        editText.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN );

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable private_msg) {

                try{
                    // The watcher removes itself while it may call setText, so afterTextChanged
                    // does not re-enter; it is reattached on both the normal path and the catch
                    // path.
                    editText.removeTextChangedListener(this);
                    String str = editText.getText().toString();

                    // Only a leading space triggers clearing here, unlike the newline and
                    // carriage-return checks in the other dialogs; the whole text is cleared, so "
                    // coach" becomes empty.
                    if(!str.equals("") && (str.startsWith(" "))){
                        editText.setText("");
                    }

                    editText.addTextChangedListener(this);
                }catch(Exception e){
                    e.printStackTrace();
                    editText.addTextChangedListener(this);
                }
            }
        });

        //set listener
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered text is written back first, so the log, the empty check and the
                // stored value all use it; that setText passes through the watcher, which can
                // empty a text that starts with a space.
                editText.setText(checkChars(editText.getText().toString()));
                Timber.tag("gymName").i(editText.getText().toString());
                // An empty result, including input made only of removed characters, shows a toast
                // and keeps the dialog open.
                if(editText.getText().toString().equals("")){
                    editText.setHint(activity.getResources().getString(R.string.enter_coach_name));
                    Toast.makeText(activity, activity.getString(R.string.enter_coach_name_txt), Toast.LENGTH_LONG).show();
                }else{
                    view.setText(editText.getText());
                    layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                    Coach_ProfileActivity.checker_prof[0] = 1;
                    Coach_ProfileActivity.update_prof[0] = 1;
                    Coach_ProfileActivity.data_prof.put("coachName",editText.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        // Dismiss leaves data_prof, the flags and the caller's views unchanged.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
