/*
 * Asks the user for a name and copies an existing training or nutrition program under that name in
 * the local database. The two select overloads differ only in layout, the DatabaseHandler copy
 * method, the toast text and the activity they refresh: a ProgramIntro goes to copyProgramItem and
 * a Program_TrainingActivity, a NutritionIntro to copyNutritionItem and a
 * Program_NutritionActivity. Each call creates its own DatabaseHandler and replaces the dialog
 * fields, and cancelDialog closes whichever dialog was shown last.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.Program_NutritionActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.NutritionIntro;
import ir.rensazo.gymShowCoach.Model.ProgramIntro;
import ir.rensazo.gymShowCoach.R;

public class ProgramCopyName {
    private Context myContext;
    private Display myDisplay;
    private AlertDialog.Builder builder;
    /**
     * Dialog from the latest select call; it stays null until the first call, which is why
     * cancelDialog checks it.
     */
    private AlertDialog alertDialog;
    private TextView alertTitle;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private AppCompatEditText alertText;
    private DatabaseHandler databaseHandler;
    /**
     * Name from the latest accepted copy, taken from the field as typed.
     */
    String copyName = "";

    /**
     * Drops every character outside the Unicode letter, number, punctuation and separator classes:
     * "Leg+Day 2" becomes "LegDay 2" because '+' is a math symbol, while the space survives as a
     * separator; tabs, emoji and currency signs are removed too.
     */
    private String checkChars(String input) {
        return input.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }
    /**
     * Does nothing when no dialog has been shown yet; only the most recent dialog is reached,
     * since each select overwrites the field.
     */
    public void cancelDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Precondition: ctx must be a Program_TrainingActivity, because a successful copy casts it to
     * that type to reload its list.
     */
    public void select(final Context ctx, Display display, final ProgramIntro programIntro) {
        this.myContext = ctx;
        this.myDisplay = display;
        // A new handler per call; the accept listener opens it just before the single copy and
        // closes it right after.
        this.databaseHandler = new DatabaseHandler(ctx);

        LayoutInflater inflater = LayoutInflater.from(myContext);
//                This is for inflating the layout. Nothing special is needed here.
//                If you want to use this layout for an AlertDialog, you need to use the setView(view) on the AlertDialog builder (see later).
        View alertCustomdialog = inflater.inflate(R.layout.alert_dialog_copy_orange, null);
        builder = new AlertDialog.Builder(myContext);
//        Now configure the AlertDialog builder.
        builder.setView(alertCustomdialog);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // show() comes before the window background and the view lookups below; the transparent
        // background leaves only the inflated layout visible.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = alertCustomdialog.findViewById(R.id.accept_btn);
        dismissBtn = alertCustomdialog.findViewById(R.id.dismiss_btn);
        alertText = alertCustomdialog.findViewById(R.id.alert_text);
        alertTitle = alertCustomdialog.findViewById(R.id.alert_title);
        alertTitle.setText(ctx.getString(R.string.program_copy_fullname_title));
        alertText.setHint(ctx.getString(R.string.enter_copy_program_name));
        // The transparent SRC_IN tint hides the edit text's underline.
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String safePName = checkChars(alertText.getText().toString());
                // The empty check uses the raw field text; an empty entry only restores the hint
                // and leaves the dialog open for another try.
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_copy_program_name));
                }else {
                    copyName = alertText.getText().toString();
                    // open and close bracket the copy so the database is not left open after it;
                    // the copy method reports success as a boolean.
                    databaseHandler.open();
                    boolean copyFlag = databaseHandler.copyProgramItem(copyName, programIntro);
                    databaseHandler.close();
                    if (copyFlag) {
                        // Example: for the name "Week A" the toast reads "Week A", a space, then
                        // the program_created_ok2 string.
                        String mText = copyName + " " + ctx.getString(R.string.program_created_ok2);
                        Toast.makeText(ctx, mText, Toast.LENGTH_SHORT).show();
                        ((Program_TrainingActivity)ctx).reloadProgramList();
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.program_created_no), Toast.LENGTH_SHORT).show();
                    }
                    // Reached after either toast, so the dialog closes whether or not the copy
                    // succeeded.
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

    /**
     * Same flow as the ProgramIntro overload; ctx must be a Program_NutritionActivity because a
     * successful copy casts it to that type to reload its list.
     */
    public void select(final Context ctx, Display display, final NutritionIntro nutritionIntro) {
        this.myContext = ctx;
        this.myDisplay = display;
        this.databaseHandler = new DatabaseHandler(ctx);

        LayoutInflater inflater = LayoutInflater.from(myContext);
//                This is for inflating the layout. Nothing special is needed here.
//                If you want to use this layout for an AlertDialog, you need to use the setView(view) on the AlertDialog builder (see later).
        View alertCustomdialog = inflater.inflate(R.layout.alert_dialog_copy_red, null);
        builder = new AlertDialog.Builder(myContext);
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
        alertTitle.setText(ctx.getString(R.string.program_copy_fullname_title));
        alertText.setHint(ctx.getString(R.string.enter_copy_program_name));
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String safePName = checkChars(alertText.getText().toString());
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_copy_program_name));
                }else {
                    copyName = alertText.getText().toString();
                    databaseHandler.open();
                    // Nutrition copies go through copyNutritionItem, again between open and close.
                    boolean copyFlag = databaseHandler.copyNutritionItem(copyName, nutritionIntro);
                    databaseHandler.close();
                    if (copyFlag) {
                        // Unlike the training overload, the name is wrapped by two strings:
                        // program_created_ok1, a space, the name, a space, then
                        // program_created_ok2.
                        String mText = ctx.getString(R.string.program_created_ok1) + " " + copyName + " " + ctx.getString(R.string.program_created_ok2);
                        Toast.makeText(ctx, mText, Toast.LENGTH_SHORT).show();
                        ((Program_NutritionActivity)ctx).reloadProgramList();
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.program_created_no), Toast.LENGTH_SHORT).show();
                    }
                    // As in the training overload, the dialog closes after success or failure
                    // alike.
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
