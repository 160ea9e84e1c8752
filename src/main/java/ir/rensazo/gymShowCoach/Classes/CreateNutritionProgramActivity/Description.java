/*
 * Shows a right-to-left dialog for editing a nutrition program description held in the static
 * CreateNutritionProgramActivity.descProgTxt. select builds and shows the dialog, sizes it from
 * the display, then wires the views: a text watcher strips leading spaces while typing, the field
 * is filled from the stored text, and accept filters the text with checkChars before writing it
 * back. Dismiss only closes the dialog, so the stored value changes on accept alone.
 */
package ir.rensazo.gymShowCoach.Classes.CreateNutritionProgramActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LayoutDirection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.R;

public class Description {

    Display display;
    Context context;
    AppCompatEditText alertText;
    TextView acceptBtn, dismissBtn, alertTitle;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    String descText = "";


    // Keeps only letters, digits, punctuation, separators and line breaks
    private  String checkChars(String text){
        // \p{L}, \p{N}, \p{P} and \p{Z} are the Unicode letter, number, punctuation and separator
        // classes, so symbols, emoji and tabs are dropped; for example "Hi\t5!" becomes "Hi5!".
        text = text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return text;
    }

    /**
     * Each call inflates a new layout and replaces every view field, so listeners always act on
     * the dialog from the latest call.
     */
    public void select(Context context, Display display) {
        this.context = context;
        this.display = display;
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_desc_red_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(alertLayout);
        // Cancelable, so back or a tap outside closes the dialog without saving, just as the
        // dismiss button does.
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
        }
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Point size = new Point();
        display.getSize(size);
        int screenW = size.x;
        int screenH = size.y;
        // Width is 80% and height 60% of the display, truncated to int; a 1080x1920 display gives
        // 864x1152 pixels.
        dialog.getWindow().setLayout((int) (screenW * .80), (int) (screenH * .60));


        acceptBtn = (TextView) alertLayout.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) alertLayout.findViewById(R.id.dismiss_btn);
        alertText = (AppCompatEditText) alertLayout.findViewById(R.id.alert_text);
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(context.getString(R.string.prog_desc));
        alertText.setHint(context.getString(R.string.prog_desc_hint));
        Drawable mDrawable = alertText.getBackground();
        // Tinting the field background transparent in SRC_IN mode hides the line the edit text's
        // default background draws.
        mDrawable.setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        alertText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // The watcher detaches before its own setText so that edit does not call
                    // afterTextChanged again, and it reattaches on both the normal and the
                    // exception path.
                    alertText.removeTextChangedListener(this);
                    String txt = alertText.getText().toString();
                    // The empty check guarantees substring(0, 1) has a character to take.
                    if (!txt.equals("")) {
                        String firstCh = txt.substring(0, 1);
                        if (firstCh.equals(" ")) {
                            // Only the leading spaces are removed; the rest of the text is kept.
                            alertText.setText(txt.replaceFirst("^ +", ""));
                        }
                    }

                    alertText.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alertText.addTextChangedListener(this);
                }
            }
        });


        // This runs after the watcher is attached, so a stored description that starts with a
        // space has its leading spaces removed when the dialog opens.
        alertText.setText(CreateNutritionProgramActivity.descProgTxt);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filtered text goes back into the field before it is read into the static
                // value, and the watcher also runs on this setText.
                alertText.setText(checkChars(alertText.getText().toString()));
                          CreateNutritionProgramActivity.descProgTxt = alertText.getText().toString();
                dialog.dismiss();


            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
