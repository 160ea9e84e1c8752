/*
 * Collects a name for a new program from a dialog built on alert_dialog_pr_n_layout, then swaps
 * the current list screen for the matching creation screen. A text watcher clears the field
 * whenever its text starts with a space; the accept button filters out disallowed characters, puts
 * the result back in the field and refuses an empty result with a hint and a toast. pType 1 starts
 * CreateTrainingProgramActivity and finishes the Program_TrainingActivity passed as ctx; every
 * other value starts CreateNutritionProgramActivity and finishes a Program_NutritionActivity.
 * Apart from the layout, the flow matches ProgramName.
 */
package ir.rensazo.gymShowCoach.Classes.ProgramClasses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.Program_NutritionActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.R;

public class ProgramNameN {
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
     * Keeps only Unicode letters, numbers, punctuation and separators: "A<B" becomes "AB" since
     * '<' is a math symbol, while "Meal #2" stays as is because '#' is punctuation.
     */
    private String checkChars(String input) {
        return input.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    public void select(final Context ctx, Display display, final int pType) {
        this.context = ctx;
        this.display = display;

        LayoutInflater inflater = LayoutInflater.from(ctx);
//                This is for inflating the layout. Nothing special is needed here.
//                If you want to use this layout for an AlertDialog, you need to use the setView(view) on the AlertDialog builder (see later).
        View alertCustomdialog = inflater.inflate(R.layout.alert_dialog_pr_n_layout, null);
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
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        // Watcher that stops the field from starting with a space; only afterTextChanged acts.
        alertText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Removing the watcher before setText prevents setText from triggering this
                    // same callback again; it is added back afterwards and also in the catch so
                    // the field stays watched.
                    alertText.removeTextChangedListener(this);
                    String name = alertText.getText().toString();
                    // Clears the entire text, not only the space: " Rest day" becomes empty, while
                    // "Rest day " is kept.
                    if (!name.equals("") && name.startsWith(" ")){
                        alertText.setText("");
                    }
                    alertText.addTextChangedListener(this);
                }catch (Exception ex){
                    ex.printStackTrace();
                    alertText.addTextChangedListener(this);
                }
            }
        });


        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String safePName = checkChars(alertText.getText().toString());
                // Putting the filtered text back into the field makes the empty check test the
                // cleaned value, so input like "<<<" is treated as empty.
                alertText.setText(safePName);
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_program_name));
                    // The dialog stays open with the hint and a toast asking for a name.
                    Toast.makeText(context, context.getString(R.string.enter_program_name), Toast.LENGTH_SHORT).show();
                }else {
                    programName = alertText.getText().toString();
                    // Only pType 1 goes to the training screen; all other values take the
                    // nutrition branch.
                    if (pType == 1) {
                        Intent intent = new Intent(ctx, CreateTrainingProgramActivity.class);
                        // Both branches send the name under "programNameTitle" and the string "1"
                        // under "programType".
                        intent.putExtra("programNameTitle", programName);
                        intent.putExtra("programType", "1");
                        // Finishing the caller after startActivity requires ctx to be a
                        // Program_TrainingActivity here, otherwise the cast throws
                        // ClassCastException.
                        ctx.startActivity(intent);
                        ((Program_TrainingActivity)ctx).finish();
                    } else {
                        Intent intent =new Intent(ctx,CreateNutritionProgramActivity.class);
                        intent.putExtra("programNameTitle", programName);
                        intent.putExtra("programType", "1");
                        ctx.startActivity(intent);
                        ((Program_NutritionActivity)ctx).finish();
                    }
                    // Dismissed after the screen switch in either branch.
                    alertDialog.dismiss();
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }



}
