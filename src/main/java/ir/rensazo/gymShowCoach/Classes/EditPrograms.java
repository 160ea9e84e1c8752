/*
 * Shows a dialog that lets the user pick which kind of program to edit for a request, then opens
 * the matching creation screen. A single call to select builds and shows the dialog and shows or
 * hides the training and nutrition sections according to its two flags. Each section's button
 * closes the dialog and starts its activity with the request id and a program type extra. The
 * dialog, its views and the call arguments are kept in instance fields, so each new select call
 * replaces them.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;

import java.util.HashMap;
import java.util.List;

public class EditPrograms {
    private HashMap<String, String> progIds = new HashMap<>();
    private String trainingId, nutritionId = "", progId;
    private String athleteId, requestId;
    private List<ProgramItem> programItemList;
    private int reqPositin, progCount;
    private  AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Context myContext;
    private Display myDisplay;
    private TextView alertTitle, alertTxt, dismissBtn;
    private TextView selectedTrainingProgram, selectedNutritionProgram;
    private Button selTrainingProgram, selNutritionProgram;
    private LinearLayout trainingProgramLayout,nutritionProgramLayout;

    /**
     * trainingProg and nutritionProg decide which of the two sections appear; when both are false
     * only the title and close control are left. requestId is final because both click handlers
     * below capture it after this method returns.
     */
    public void select(final Context context, Display display, final String requestId, String athleteId, int reqPositin, boolean trainingProg, boolean nutritionProg) {
        myContext = context;
        myDisplay = display;
        this.requestId = requestId;
        this.athleteId = athleteId;
        this.reqPositin = reqPositin;
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_edit_program_layout, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(alertLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Forces right-to-left layout on the dialog's decor view, mirroring the whole inflated
        // layout.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // show() comes before the background change, and the window is used without a null check
        // from here on.
        alertDialog.show();
        // Replaces the default dialog frame with a transparent one, so only the inflated layout's
        // own drawing is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissBtn = alertLayout.findViewById(R.id.dismiss_btn);
        alertTitle = alertLayout.findViewById(R.id.alert_title);
        selectedTrainingProgram = alertLayout.findViewById(R.id.selected_training_program);
        selectedNutritionProgram = alertLayout.findViewById(R.id.selected_nutrition_program);
        selTrainingProgram = alertLayout.findViewById(R.id.sel_training_program);
        selNutritionProgram = alertLayout.findViewById(R.id.sel_nutrition_program);
        trainingProgramLayout = alertLayout.findViewById(R.id.training_program_layout);
        nutritionProgramLayout = alertLayout.findViewById(R.id.nutrition_program_layout);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // GONE removes the section from layout entirely, so the dialog shrinks rather than leaving
        // a blank gap.
        if (trainingProg)
            trainingProgramLayout.setVisibility(View.VISIBLE);
        else
            trainingProgramLayout.setVisibility(View.GONE);


        if (nutritionProg)
            nutritionProgramLayout.setVisibility(View.VISIBLE);
        else
            nutritionProgramLayout.setVisibility(View.GONE);

        selTrainingProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before starting the activity keeps the dialog from staying open
                // behind the new screen.
                alertDialog.dismiss();
                Intent intent = new Intent(context, CreateTrainingProgramActivity.class);
                intent.putExtra("requestId",requestId);
                // Both buttons send the same programType value; only the target activity class
                // differs between them.
                intent.putExtra("programType","3");
                context.startActivity(intent);

                // sending id for CreateTrainingProgram
            }
        });

        selNutritionProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(context, CreateNutritionProgramActivity.class);
                intent.putExtra("requestId",requestId);
                intent.putExtra("programType","3");
                context.startActivity(intent);
                // sending id for NutritionProgram
            }
        });
    }
}
