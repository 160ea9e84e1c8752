/*
 * Lets the coach tick any of four branches in a dialog and writes the choice back to the shared
 * Coach_ProfileActivity.data_prof map. select inflates the dialog and loads the stored
 * "coachBranch1" to "coachBranch4" codes into the checkboxes and the check1..check4 flags. It then
 * wires a toggle onto each checkbox and onto each surrounding row. Accept refuses an empty
 * selection, stores "2" or "1" per branch, raises flags in the activity's static arrays and fills
 * the info view with the selected branch labels joined by a separator.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hanks.library.AnimateCheckBox;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class Branch {

    private TextView acceptBtn, dismissBtn;

    private AnimateCheckBox checkBranch1, checkBranch2, checkBranch3, checkBranch4;

    private LinearLayout layoutBranch1, layoutBranch2, layoutBranch3, layoutBranch4;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private Context myContext;
    private Display myDisplay;

    /**
     * check1 to check4 mirror the four checkboxes and are the values the accept handler reads;
     * each click handler flips one flag and sets its checkbox to match.
     */
    private boolean check1 = false;
    private boolean check2 = false;
    private boolean check3 = false;
    private boolean check4 = false;

    /**
     * Only read after the accept handler resets it to an empty string, so its starting value is
     * never shown.
     */
    String branchText = "0000";

    /**
     * Each call inflates a fresh dialog and reloads check1..check4 from data_prof, so toggles made
     * in a dialog that was dismissed without accepting are dropped on the next open.
     */
    public void select(Context context, Display myDisplay1, TextView coachInfoView, RelativeLayout infoLayout) {
        myContext = context;

        myDisplay = myDisplay1;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_branch_layout, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        checkBranch1 = dialogView.findViewById(R.id.check_branch1);
        checkBranch2 = dialogView.findViewById(R.id.check_branch2);
        checkBranch3 = dialogView.findViewById(R.id.check_branch3);
        checkBranch4 = dialogView.findViewById(R.id.check_branch4);

        layoutBranch1 = dialogView.findViewById(R.id.layout_branch1);
        layoutBranch2 = dialogView.findViewById(R.id.layout_branch2);
        layoutBranch3 = dialogView.findViewById(R.id.layout_branch3);
        layoutBranch4 = dialogView.findViewById(R.id.layout_branch4);

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);

        // Reads the four stored codes: "2" means the branch is selected, and any other value, such
        // as "1", means it is not.
        final String str1 = Coach_ProfileActivity.data_prof.get("coachBranch1");
        final String str2 = Coach_ProfileActivity.data_prof.get("coachBranch2");
        final String str3 = Coach_ProfileActivity.data_prof.get("coachBranch3");
        final String str4 = Coach_ProfileActivity.data_prof.get("coachBranch4");

        // Checkbox and flag are set together so that the first click handled below flips from the
        // state actually shown.
        if (str1.equals("2")){
            checkBranch1.setChecked(true);
            check1 = true;
        }else {
            checkBranch1.setChecked(false);
            check1 = false;
        }

        if (str2.equals("2")){
            checkBranch2.setChecked(true);
            check2 = true;
        }else {
            checkBranch2.setChecked(false);
            check2 = false;
        }

        if (str3.equals("2")){
            checkBranch3.setChecked(true);
            check3 = true;
        }else {
            checkBranch3.setChecked(false);
            check3 = false;
        }

        if (str4.equals("2")){
            checkBranch4.setChecked(true);
            check4 = true;
        }else {
            checkBranch4.setChecked(false);
            check4 = false;
        }

        // The checkbox and its row (layoutBranch1..4 below) both toggle the same flag, so tapping
        // either changes the selection; the state is driven by the flag, not read back from the
        // checkbox.
        checkBranch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1){
                    checkBranch1.setChecked(false);

                    check1 = false;
                }else {
                    checkBranch1.setChecked(true);

                    check1 = true;
                }
            }
        });

        checkBranch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2){
                    checkBranch2.setChecked(false);

                    check2 = false;
                }else {
                    checkBranch2.setChecked(true);

                    check2 = true;
                }
            }
        });

        checkBranch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check3){
                    checkBranch3.setChecked(false);

                    check3 = false;
                }else {
                    checkBranch3.setChecked(true);

                    check3 = true;
                }
            }
        });

        checkBranch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check4){
                    checkBranch4.setChecked(false);

                    check4 = false;
                }else {
                    checkBranch4.setChecked(true);

                    check4 = true;
                }
            }
        });

        // Same toggle as the checkbox handlers above; tapping row 2 while check2 is false sets
        // both check2 and its checkbox to true, and a second tap clears both.
        layoutBranch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1){
                    checkBranch1.setChecked(false);

                    check1 = false;
                }else {
                    checkBranch1.setChecked(true);

                    check1 = true;
                }
            }
        });

        layoutBranch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2){
                    checkBranch2.setChecked(false);

                    check2 = false;
                }else {
                    checkBranch2.setChecked(true);

                    check2 = true;
                }
            }
        });

        layoutBranch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check3){
                    checkBranch3.setChecked(false);

                    check3 = false;
                }else {
                    checkBranch3.setChecked(true);

                    check3 = true;
                }
            }
        });

        layoutBranch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check4){
                    checkBranch4.setChecked(false);

                    check4 = false;
                }else {
                    checkBranch4.setChecked(true);

                    check4 = true;
                }
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepting with nothing checked only shows a toast and leaves the dialog open and
                // data_prof untouched; the non-short-circuit & operators give the same result as
                // && here.
                if (!check1 & !check2 &! check3 & !check4){
                    Toast.makeText(context, context.getString(R.string.enter_coach_branch), Toast.LENGTH_SHORT).show();

                }else {

                    // Flags are turned back into the stored codes, "2" for selected and "1" for
                    // not, the same codes select reads on the next open.
                    String branchOne = (check1)? "2" : "1";
                    String branchTwo = (check2)? "2" : "1";
                    String branchThree = (check3)? "2" : "1";
                    String branchFour = (check4)? "2" : "1";

                    // Sets entry 6 of checker_prof and entry 10 of update_prof in the activity's
                    // shared static arrays before the four codes are written.
                    Coach_ProfileActivity.checker_prof[6] = 1;
                    Coach_ProfileActivity.update_prof[10] = 1;
                    Coach_ProfileActivity.data_prof.put("coachBranch1", branchOne);
                    Coach_ProfileActivity.data_prof.put("coachBranch2", branchTwo);
                    Coach_ProfileActivity.data_prof.put("coachBranch3", branchThree);
                    Coach_ProfileActivity.data_prof.put("coachBranch4", branchFour);

                    // These locals shadow the captured str1..str4 and start as the new codes; each
                    // selected one is replaced below by its display label from resources.
                    String str1 = branchOne;
                    String str2 = branchTwo;
                    String str3 = branchThree;
                    String str4 = branchFour;

                    infoLayout.setBackgroundColor(myContext.getResources().getColor(R.color.field_ok));

                    if (str1.equals("2")){
                        str1 = context.getString(R.string.coach_branch1);
                        Timber.tag("str1").i(str1);
                    }

                    if (str2.equals("2")){
                        str2 = context.getString(R.string.coach_branch2);
                        Timber.tag("str2").i(str2);
                    }

                    if (str3.equals("2")){
                        str3 = context.getString(R.string.coach_branch3);
                        Timber.tag("str3").i(str3);
                    }

                    if (str4.equals("2")){
                        str4 = context.getString(R.string.coach_branch4);
                        Timber.tag("str4").i(str4);
                    }

                    // Labels are joined with the coma string resource and a space. The length > 2
                    // tests tell a replaced label from a bare "1" code, which relies on each
                    // branch label being longer than two characters. For example, with branches 1
                    // and 3 checked, str1 and str3 hold labels, str2 and str4 stay "1", and
                    // branchText becomes label 1, coma, space, label 3.
                    branchText = "";


                    if (str1.length()>2 ){
                        branchText = str1;
                    }

                    // Once branchText holds a label, later labels are appended after the
                    // separator; otherwise this label starts the text.
                    if (str2.length()>2){
                        if (branchText.length()>2){
                            branchText = branchText + context.getString(R.string.coma) + " " + str2;
                        }else {
                            branchText = str2;
                        }
                    }

                    if (str3.length()>2){
                        if (branchText.length()>2){
                            branchText = branchText + context.getString(R.string.coma) + " " + str3;
                        }else {
                            branchText = str3;
                        }
                    }
                    if (str4.length()>2){
                        if (branchText.length()>2){
                            branchText = branchText + context.getString(R.string.coma) + " " + str4;
                        }else {
                            branchText = str4;
                        }
                    }
                    // Falls back to the field_enter string if no label passed the length test.
                    if (branchText.equals("")){
                        coachInfoView.setText(context.getString(R.string.field_enter));
                    }else {
                        coachInfoView.setText(branchText);
                    }

                    // The dialog closes only on this accepted path.
                    alertDialog.dismiss();
                }


            }
        });


        // Cancel just closes the dialog; check1..check4 keep their toggled values, but select
        // resets them on the next open.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

    }
}
