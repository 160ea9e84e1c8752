/*
 * Shows a right-to-left dialog that asks for a program name and, on accept, puts the typed text
 * into the TextView passed to select. An empty entry keeps the dialog open and only sets the hint
 * again; dismiss or cancel closes it and leaves the TextView unchanged.
 */
package ir.rensazo.gymShowCoach.Classes.CreateProgramClasses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LayoutDirection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.R;

public class ProgName {

    Display display;
    Context context;
    AppCompatEditText alertText;
    TextView acceptBtn, dismissBtn, alertTitle;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    String descText = "";

    /**
     * The accept listener captures nameText, and it is the only place the entered name goes.
     */
    public void select(Context context, Display display, TextView nameText) {
        this.context = context;
        this.display = display;
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_name_type_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(alertLayout);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
        }

        dialog.show();
        // A transparent window background leaves only the inflated layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        acceptBtn = (TextView) alertLayout.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) alertLayout.findViewById(R.id.dismiss_btn);
        alertText = (AppCompatEditText) alertLayout.findViewById(R.id.alert_text);
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(context.getString(R.string.program_name));
        alertText.setHint(context.getString(R.string.enter_program_name));
        Drawable mDrawable = alertText.getBackground();
        // The transparent SRC_IN tint hides the line under the field drawn by its default
        // background.
        mDrawable.setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

          acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is rejected; a name made only of spaces passes and
                // is used as typed.
                if(alertText.getText().toString().equals("")){
                    alertText.setHint(context.getResources().getString(R.string.enter_program_name));
                }
                else{
                    // The dialog closes only after a non-empty name has been handed to nameText.
                    nameText.setText(alertText.getText());
                    dialog.dismiss();
                }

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
