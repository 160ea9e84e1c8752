/*
 * Shows a dialog that edits the coach's evidence text, stored under "coachEvidence" in the shared
 * static Coach_ProfileActivity.data_prof map. select() inflates the layout, prefills from
 * data_prof, adds a leading-whitespace TextWatcher, sizes the window from the Display, and wires
 * accept and dismiss. Accept filters the text with checkChars and rejects an empty result.
 * Otherwise it updates the caller's TextView, recolors the row layout and sets slot 4 in both
 * checker_prof and update_prof.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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

public class Evidence {
    Context context;
    Display display;

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView;
    AppCompatEditText editText;

    String defaultText = "";

    @SuppressLint("ClickableViewAccessibility")
    public void select(Context activity, Display metrics, TextView view, RelativeLayout layout){
        context = activity;
        display = metrics;
        View dialogInflater = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_evid_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogInflater);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        acceptButton = dialogInflater.findViewById(R.id.accept_btn);
        dismissButton = dialogInflater.findViewById(R.id.dismiss_btn);
        editText = dialogInflater.findViewById(R.id.alert_text);
        titleView = dialogInflater.findViewById(R.id.alert_title);
        titleView.setText(activity.getString(R.string.coach_evidence_desc));
        editText.setHint(activity.getString(R.string.enter_coach_evidence_desc));
        editText.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN );
        // data_prof must hold a non-null value for "coachEvidence", or equals() throws; prefill
        // happens before the watcher is attached, so a stored value with leading whitespace is
        // shown unchanged.
        if (!Coach_ProfileActivity.data_prof.get("coachEvidence").equals("")){
            editText.setText(Coach_ProfileActivity.data_prof.get("coachEvidence"));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable private_msg) {
                try{
                    // Removing the watcher during its own setText stops afterTextChanged from
                    // recursing; both the normal path and the catch path reattach it.
                    editText.removeTextChangedListener(this);
                    String str = editText.getText().toString();

                    if(!str.equals("")){

                        // Any leading space, newline or carriage return clears the entire text;
                        // for example, typing " " into an empty field or pasting "\nabc" leaves it
                        // empty.
                        boolean txt_space = str.startsWith(" ");
                        txt_space = txt_space | str.startsWith("\n");
                        txt_space = txt_space | str.startsWith("\r");

                        if(txt_space){
                            editText.setText("");
                        }
                    }

                    editText.addTextChangedListener(this);
                }catch(Exception e){
                    e.printStackTrace();
                    editText.addTextChangedListener(this);
                }
            }
        });
        //getting screen size
        Point point = new Point();
        display.getSize(point);
        int point_x = point.x;
        int point_y = point.y;
        // The window is 90% of width and 70% of height: on a 1080x1920 screen that is 972x1344.
        dialog.getWindow().setLayout((int)(point_x * 0.9), (int) (point_y * 0.7));

        //set listener
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkChars removes characters outside letters, numbers, punctuation, separators
                // and line breaks, so a text made only of emoji becomes empty and is rejected
                // below.
                editText.setText(checkChars(editText.getText().toString()));
                // Empty text shows a toast, restores the hint and leaves the dialog open; any
                // non-empty text, even a single character, is accepted.
                if(editText.getText().toString().equals("")){
                    editText.setHint(activity.getResources().getString(R.string.enter_coach_evidence_desc));
                    Toast.makeText(context, context.getString(R.string.enter_coach_evidence_desc), Toast.LENGTH_SHORT).show();
                }else{
                    view.setText(editText.getText());
                    // The row turns field_ok only in this branch, and empty input never reaches
                    // it.
                    layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                    Coach_ProfileActivity.checker_prof[4] = 1;
                    Coach_ProfileActivity.update_prof[4] = 1;
                    Coach_ProfileActivity.data_prof.put("coachEvidence",editText.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        // Dismiss discards edits without touching data_prof, the flags or the TextView.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the same filter as the other profile dialogs: "Coach 5★" becomes "Coach 5", because ★
     * is a symbol, not a letter or punctuation.
     */
    private String checkChars(String inputData){
        return inputData.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }

}
