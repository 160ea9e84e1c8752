/*
 * Asks for a name for a new program in a right-to-left dialog. Once a non-empty name is accepted,
 * it opens the matching create screen and closes the calling screen. select builds and shows the
 * dialog, then wires three listeners that share the name field. A text watcher clears the field
 * whenever its text begins with a space, the accept handler strips disallowed characters before
 * checking for emptiness, and the dismiss handler only closes the dialog. Each call to select
 * builds a fresh dialog and overwrites the stored fields.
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

public class ProgramNameT {
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    Display display;
    Context context;
    TextView acceptBtn, dismissBtn, alertTitle;
    AppCompatEditText nameInput;
    /**
     * Holds the last accepted name; it is set only just before the create screen is started.
     */
    String programName = "";

    // تابع بررسی نام نامعتبر //
    private String checkChars(String text) {
        // Keeps only letters, digits, punctuation and separator characters, and deletes everything
        // else, such as symbols and control characters. For example "Leg Day+2" becomes "Leg Day2"
        // because '+' is a math symbol. Spaces survive, so the result can still begin or end with
        // one.
        return text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    /**
     * type 1 leads to the training create screen and every other value leads to the nutrition one.
     * The context must be the matching host activity, because accepting casts it to that class in
     * order to finish it.
     */
    public void select(Context context, Display display, int type) {
        this.context = context;
        this.display = display;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_pr_t_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        // This is done after show, once the window exists; a transparent window background leaves
        // only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        nameInput = (AppCompatEditText) dialogView.findViewById(R.id.alert_text);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTitle.setText(context.getString(R.string.program_fullname_title));
        nameInput.setHint(context.getString(R.string.enter_program_name));

        // حذف کادر ویرایش //
        nameInput.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        // بررسی فاصله //
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher detaches itself before reading the text and possibly calling
                    // setText, because setText would fire afterTextChanged again and re-enter this
                    // method. It is reattached on both the normal path and the exception path.
                    nameInput.removeTextChangedListener(this);
                    String value = nameInput.getText().toString();
                    if (!value.equals("")) {
                        // Any leading space wipes the whole field, not just the space: typing or
                        // pasting " Arms" leaves it empty, so the field never holds text that
                        // starts with a space.
                        if (value.startsWith(" ")) {
                            nameInput.setText("");
                        }
                    }
                    nameInput.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    nameInput.addTextChangedListener(this);
                }
            }
        });

        // رویداد کلیک
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cleaned text is written back into the field, which also runs the watcher. If
                // the cleaned text starts with a space it is cleared, so the emptiness check below
                // sees an empty field.
                nameInput.setText(checkChars(nameInput.getText().toString()));
                // On an empty name the dialog stays open, and only the hint and a short toast
                // prompt for input.
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setHint(context.getResources().getString(R.string.enter_program_name));
                    Toast.makeText(context, context.getString(R.string.enter_program_name), Toast.LENGTH_SHORT).show();
                } else {
                    programName = nameInput.getText().toString();
                    // Both branches pass the name and a programType of the string "1", start the
                    // create screen, then finish the host cast from the context. A context of
                    // another class throws at that cast after the new screen has already started.
                    if (type == 1) {
                        Intent intent = new Intent(context, CreateTrainingProgramActivity.class);
                        intent.putExtra("programNameTitle", programName);
                        intent.putExtra("programType", "1");
                        context.startActivity(intent);
                        ((Program_TrainingActivity) context).finish();
                    } else {
                        Intent intent = new Intent(context, CreateNutritionProgramActivity.class);
                        intent.putExtra("programNameTitle", programName);
                        intent.putExtra("programType", "1");
                        context.startActivity(intent);
                        ((Program_NutritionActivity) context).finish();
                    }
                    // Dismissed last, after the host activity has been told to finish.
                    dialog.dismiss();
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leaves programName unchanged and starts nothing.
                dialog.dismiss();
            }
        });
    }
}
