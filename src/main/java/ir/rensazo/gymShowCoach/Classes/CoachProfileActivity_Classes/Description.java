/*
 * Shows an editable dialog for one of two free-text coach profile fields, chosen by int_type: 0
 * edits the price text and 1 edits the biography. select() inflates the layout, sizes the window
 * from the given Display, prefills from the shared static Coach_ProfileActivity.data_prof map, and
 * wires a TextWatcher plus accept and dismiss handlers. On accept, the text is filtered by
 * checkChars, length-checked, copied into the caller's TextView and written back to data_prof with
 * a flag set in update_prof. The Context passed in must be a Coach_ProfileActivity, because an
 * emptied field is cast to it to call its clear method.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

public class Description {
    Context context;
    Display display;

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView acceptButton, dismissButton, titleView;
    AppCompatEditText editText;

    String defaultText = "";

    /**
     * Strips every character outside Unicode letters, numbers, punctuation, separators, newline
     * and carriage return, so symbols such as emoji, '$' or '+' and control characters like tab
     * are dropped; for example "Hi 😀\t5$" becomes "Hi 5".
     */
    private String checkChars(String inputData){
        return inputData.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void select(Context activity, Display metrics, TextView view, int int_type){
        context = activity;
        display = metrics;
        View dialogInflater = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_desc_layout,null);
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
        //getting screen size
        Point point = new Point();
        display.getSize(point);
        int point_x = point.x;
        int point_y = point.y;
        // The window is 90% of screen width and 80% of height, truncated to int, so a 1080x1920
        // display gives 972x1536; the size is applied after show() to the already created window.
        dialog.getWindow().setLayout((int)(point_x * 0.9), (int) (point_y * 0.8));

        acceptButton = dialogInflater.findViewById(R.id.accept_btn);
        dismissButton = dialogInflater.findViewById(R.id.dismiss_btn);
        editText = dialogInflater.findViewById(R.id.alert_text);
        titleView = dialogInflater.findViewById(R.id.alert_title);
        // Any int_type other than 0 or 1 keeps the layout's own title and hint and skips prefill;
        // on accept it only updates the TextView and writes nothing to data_prof.
        if (int_type == 0){
            titleView.setText(activity.getString(R.string.coach_price));
            editText.setHint(activity.getString(R.string.coach_price_hint));
        }else if (int_type == 1){
            titleView.setText(activity.getString(R.string.coach_desc));
            editText.setHint(activity.getString(R.string.coach_bio_hint));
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
                    // The watcher detaches itself before calling setText and reattaches
                    // afterwards, otherwise setText would fire afterTextChanged again from inside
                    // itself; the catch path reattaches too, so the filter stays active after an
                    // exception.
                    editText.removeTextChangedListener(this);
                    String str = editText.getText().toString();

                    if(!str.equals("")){

                        // If the text begins with a space, newline or carriage return, the whole
                        // content is cleared, not only the leading character; pasting " hello"
                        // leaves an empty field.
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


        // Prefill runs after the watcher is attached, so a stored value that starts with
        // whitespace is wiped as soon as it is set.
        if(int_type == 0){
            editText.setText(Coach_ProfileActivity.data_prof.get("coachPrice"));
        }else if(int_type == 1){
            editText.setText(Coach_ProfileActivity.data_prof.get("coachDesc"));
        }

        //set listener
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText.setText(checkChars(editText.getText().toString()));
                // Only lengths 1 to 29 are rejected: "abc" (3) shows the error toast and keeps the
                // dialog open, while an empty field or 30 or more characters is accepted.
                boolean check_len = editText.getText().length() < 30;
                check_len = check_len & editText.getText().length() > 0;
                if(check_len){
                    Toast.makeText(activity, activity.getString(R.string.desc_lenght_error), Toast.LENGTH_LONG).show();
                }else{
                    view.setText(editText.getText());

                    if(int_type == 0){
                        // Price uses update_prof slot 13 and key "coachPrice", and the biography
                        // uses slot 5 and "coachDesc"; an empty accepted value is still stored as
                        // "" before the matching clear method runs.
                        Coach_ProfileActivity.update_prof[13] = 1;
                        Coach_ProfileActivity.data_prof.put("coachPrice",editText.getText().toString());

                        if (editText.getText().length() == 0){
                            ((Coach_ProfileActivity)activity).clearCoachPrice();
                        }
                    }else if(int_type == 1){
                        Coach_ProfileActivity.update_prof[5] = 1;
                        Coach_ProfileActivity.data_prof.put("coachDesc",editText.getText().toString());

                        if (editText.getText().length() == 0){
                            ((Coach_ProfileActivity)activity).clearCoachDesc();
                        }
                    }

                    dialog.dismiss();
                }
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


}
