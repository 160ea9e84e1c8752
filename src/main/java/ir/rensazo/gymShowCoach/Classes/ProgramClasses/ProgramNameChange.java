/*
 * Lets the user rename the program being built on a creation screen. select shows a right-to-left
 * dialog pre-filled with the name held in the static pName of CreateTrainingProgramActivity (pType
 * 1) or CreateNutritionProgramActivity (pType 2). On accept the text is stripped of disallowed
 * characters and, if anything remains, stored back into that pName, shown in the target TextView
 * and marked by setting that activity's static nameFlagUpdate to 1. Any other pType gets no
 * pre-fill, and accepting a non-empty name then only closes the dialog.
 */
package ir.rensazo.gymShowCoach.Classes.ProgramClasses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.R;

public class ProgramNameChange {
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    Display display;
    Context context;
    TextView acceptBtn;
    TextView dismissBtn;
    TextView alertTitle;
    AppCompatEditText alertText;

    /**
     * Name from the last accepted entry.
     */
    String programName = "";

    /**
     * Keeps only Unicode letters, numbers, punctuation and separators; for example "Cut$Plan"
     * becomes "CutPlan" because '$' is a currency symbol.
     */
    private String checkChars(String input) {
        return input.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    public void select(final Context ctx, Display display, final TextView target, final int pType) {
        this.context = ctx;
        this.display = display;

        LayoutInflater inflater = LayoutInflater.from(ctx);
//                This is for inflating the layout. Nothing special is needed here.
//                If you want to use this layout for an AlertDialog, you need to use the setView(view) on the AlertDialog builder (see later).
        View alertCustomdialog = inflater.inflate(R.layout.alert_dialog_name_type_layout, null);
        builder = new AlertDialog.Builder(context);
//        Now configure the AlertDialog builder.
        builder.setView(alertCustomdialog);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = alertCustomdialog.findViewById(R.id.accept_btn);
        dismissBtn = alertCustomdialog.findViewById(R.id.dismiss_btn);
        alertText = alertCustomdialog.findViewById(R.id.alert_text);
        alertTitle = alertCustomdialog.findViewById(R.id.alert_title);
        alertTitle.setText(ctx.getString(R.string.program_fullname_title));
        alertText.setHint(ctx.getString(R.string.enter_program_name));
        // An empty stored name leaves the field blank so the hint shows instead.
        if (pType == 1) {
            if (!CreateTrainingProgramActivity.pName.equals("")){
                alertText.setText(CreateTrainingProgramActivity.pName);
            }
        } else if (pType == 2) {
            if (!CreateNutritionProgramActivity.pName.equals("")){
                alertText.setText(CreateNutritionProgramActivity.pName);
            }
        }
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String safePName = checkChars(alertText.getText().toString());
                // The filtered text replaces the field so the user sees what will be saved; input
                // made only of removed characters becomes empty here.
                alertText.setText(safePName);
                // Empty input leaves the dialog open and only resets the hint; there is no toast
                // and no leading-space watcher in this dialog.
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_program_name));
                }else {
                    programName = alertText.getText().toString();
                    if (pType == 1) {
                        // pName, the target view and the flag are all updated together, and only
                        // on a non-empty accept.
                        CreateTrainingProgramActivity.pName = programName;
                        target.setText(programName);
                        CreateTrainingProgramActivity.nameFlagUpdate = 1;
                    } else if (pType == 2) {
                        // Same three updates for the nutrition creation screen.
                        CreateNutritionProgramActivity.pName = programName;
                        target.setText(programName);
                        CreateNutritionProgramActivity.nameFlagUpdate = 1;
                    }
                    alertDialog.dismiss();
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here leaves pName, the target text and nameFlagUpdate unchanged.
                alertDialog.dismiss();
            }
        });
    }


}
