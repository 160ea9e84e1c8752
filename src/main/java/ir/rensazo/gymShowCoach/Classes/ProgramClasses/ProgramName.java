/*
 * Asks for the name of a new program, then replaces the current list screen with the matching
 * creation screen. select shows a right-to-left dialog whose text field is cleared whenever its
 * text starts with a space, and whose accept button strips disallowed characters, writes the
 * result back into the field and rejects an empty result. With pType 1 it starts
 * CreateTrainingProgramActivity and finishes the calling Program_TrainingActivity; any other pType
 * starts CreateNutritionProgramActivity and finishes a Program_NutritionActivity, so ctx must be
 * the matching activity.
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

public class ProgramName {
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
     * Keeps only Unicode letters, numbers, punctuation and separators: "Chest+Back" becomes
     * "ChestBack", while "Chest & Back" is unchanged because '&' is punctuation.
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
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        // Watcher that keeps the field from starting with a space; only afterTextChanged does any
        // work.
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
                    // The watcher detaches itself before setText, since setText would otherwise
                    // call afterTextChanged again from inside this call; it is reattached
                    // afterwards, and the catch reattaches it as well so a failure does not leave
                    // the field unwatched.
                    alertText.removeTextChangedListener(this);
                    String name = alertText.getText().toString();
                    // The whole text is cleared, not just the space: typing " " or pasting " Legs"
                    // empties the field, while "Day 1 " with a trailing space is kept.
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
                // Writing the cleaned text back means the empty check below sees the filtered
                // value, so input made only of removed characters, such as "+++", counts as empty.
                alertText.setText(safePName);
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_program_name));
                    // Empty input keeps the dialog open, shows the hint and a toast with the same
                    // prompt.
                    Toast.makeText(context, context.getString(R.string.enter_program_name), Toast.LENGTH_SHORT).show();
                }else {
                    programName = alertText.getText().toString();
                    // pType 1 picks the training screen; every other value falls to the nutrition
                    // branch.
                    if (pType == 1) {
                        Intent intent = new Intent(ctx, CreateTrainingProgramActivity.class);
                        // The new screen receives the name under "programNameTitle" and the string
                        // "1" under "programType", whichever branch runs.
                        intent.putExtra("programNameTitle", programName);
                        intent.putExtra("programType", "1");
                        // The calling list activity is finished right after starting the new one,
                        // so ctx must be a Program_TrainingActivity here or the cast throws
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
                    // Dismissed after the screen switch in both branches.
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
