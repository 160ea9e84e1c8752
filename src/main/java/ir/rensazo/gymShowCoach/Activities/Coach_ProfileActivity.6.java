package ir.rensazo.gymShowCoach.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.flaviofaria.kenburnsview.KenBurnsView;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Age;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Branch;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.CoachField;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Description;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Evidence;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Experince;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Fullname;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Link;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Medal;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Province;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Shaba;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Verify;
import ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes.Rate;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.permissionManager;
import java.util.HashMap;

/**
 * Coach profile editing screen. The field views open helper dialogs, and the static maps and
 * arrays below hold the shared profile state, validation state and change flags.
 */
public class Coach_ProfileActivity extends AppCompatActivity {

    /**
     * @note data_prof: all of data is here
     * @note checker_prof: all of checker is here for validation
     * @note update_prof: all of update is here for order and count update field
     */
    public static int enterType;
    /**
     * One validation slot per checked field. Slot 7 is the gender choice: 1 when a gender is
     * chosen, 0 when none is. Being static, the values outlive this activity instance.
     */
    public static int[] checker_prof = new int[12];
    /**
     * Change flags, one slot per editable field. A 1 in any slot makes back press ask before
     * leaving. Slot 14 is gender and slot 18 is the request choice.
     */
    public static int[] update_prof = new int[19];
    /**
     * Keys read here ("coachUpdatable", "coachStatus", "coachLink", "coachRate", "coachProgs",
     * "coachScores") must be present before the listeners fire. Calling equals on a missing key's
     * null result throws.
     */
    public static HashMap<String, String> data_prof = new HashMap<>();

    private Display display;
    private Fullname fullname = new Fullname();
    private Province selection_province = new Province();
    private CoachField selection_field = new CoachField();
    private Experince experince = new Experince();
    private Description description = new Description();
    private Evidence evidence = new Evidence();
    private Age age = new Age();
    private Branch branch = new Branch();
    private Medal medal = new Medal();
    private Verify verify = new Verify();
    private Rate rate = new Rate();
    private Shaba shaba = new Shaba();
    private Link link = new Link();
    // "1" means just close this activity on exit, otherwise go back to CoachActivity
    private String exitType = "1";

    private ImageView profileLogo;
    private KenBurnsView kenBurnsView;
    private TextView fullName;
    private RelativeLayout coachNameColor;
    private TextView provinceSel;
    private RelativeLayout coachProvinceColor;
    private RadioButton manBtn, womanBtn;
    private RelativeLayout coachGenreColor;
    private RadioGroup coachGenreGroup, coachRequestGroup;
    private RadioButton reqYesBtn, reqNoBtn;
    private TextView coachField, experincePeriod, agePeriod, coachBranch, coachMedal, coachEvidenceDesc, coachPrice, coachDesc, coachShaba;
    private ImageView coachRank, coachVerify;
    private RelativeLayout coachFieldColor, coachExperinceColor, coachAgeColor, coachBranchColor, coachShabaColor, coachEvidenceDescColor;
    private LinearLayout linkLayout;
    private TextView linkTxt;
    private Button copyLink;
    private Button setSecureImage;
    private Button seeSecureImage;

    @Override
    public void onBackPressed() {

        // Stays true only when no change flag is set, meaning the screen can be left without
        // asking.
        boolean flag_do_not_nothing = true;
        // When enterType is 2 and updateChecker() returns false, the change flags are not
        // consulted and the screen is left at once.
        if (enterType == 2 && !updateChecker()) {
            if (exitType.equals("1"))
                finish();
            else {
                Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();

            }
        } else {

            // ask before leaving if any field has been changed
            for (int i = 0; i < update_prof.length; ++i) {
                // The first set flag is enough. The dialog takes over, and this method does not
                // finish the activity in that case.
                if (update_prof[i] == 1) {

                    onbackNoSave();
                    flag_do_not_nothing = false;
                    break;

                }
            }
            if (flag_do_not_nothing) {
                if (exitType.equals("1"))
                    finish();
                else {
                    Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

            }
        }
    }

    public void onClicks() {

        //this is for select first image
        profileLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay check gates everything. The image permission is read right after
                // requestPer() in the same tap, so the toast shows whenever it is not granted at
                // that moment.
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                        selectType(0, 0);
                    else
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //this is for select second image
        kenBurnsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the logo tap, but the first argument 1 targets the banner image
                // instead of 0 for the logo.
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                        selectType(1, 0);
                    else
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //this is for enter fullname
        fullName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, province, age, gender and the secure image can only be edited when
                // "coachUpdatable" is "1". The other fields are always editable.
                if (data_prof.get("coachUpdatable").equals("1"))
                    fullname.select(Coach_ProfileActivity.this, display, fullName, coachNameColor);
            }
        });
        //this is for select province
        provinceSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1"))
                    selection_province.select(Coach_ProfileActivity.this, display, provinceSel, coachProvinceColor);
            }
        });
        //this is for select field
        coachField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection_field.select(Coach_ProfileActivity.this, display, coachField, coachFieldColor);
            }
        });

        //this is for select experience
        experincePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                experince.select(Coach_ProfileActivity.this, display, experincePeriod, coachExperinceColor);
            }
        });

        //this is for select age group
        agePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1"))
                    age.select(Coach_ProfileActivity.this, display, agePeriod, coachAgeColor);
            }
        });

        //this is for select branch
        coachBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                branch.select(Coach_ProfileActivity.this, display, coachBranch, coachBranchColor);
            }
        });

        //this is for select medal
        coachMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                medal.select(Coach_ProfileActivity.this, display, coachMedal);
            }
        });

        //this is for select description of evidence
        coachEvidenceDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evidence.select(Coach_ProfileActivity.this, display, coachEvidenceDesc, coachEvidenceDescColor);
            }
        });

        //this is for change link
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link can only be changed when "coachStatus" is "1". Otherwise an error is
                // shown instead of the editor.
                if (data_prof.get("coachStatus").equals("1"))
                    link.select(Coach_ProfileActivity.this, display, linkTxt, copyLink);
                else
                    errorChangeLink();

            }
        });

        //this is for copy link
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is a fixed prefix plus the stored link. A missing "coachLink" is
                // concatenated as the text "null".
                ClipData clip = ClipData.newPlainText(getString(R.string.link_enter4), getString(R.string.link_enter5) + data_prof.get("coachLink"));
                // getSystemService can return null, so the "copied" toast appears only when the
                // clip was actually set.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //this is for select amount price
        coachPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same Description helper serves both the price and the description. The last
                // argument picks which one: 0 for price, 1 for description.
                description.select(Coach_ProfileActivity.this, display, coachPrice, 0);
            }
        });

        //this is for select description
        coachDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description.select(Coach_ProfileActivity.this, display, coachDesc, 1);
            }
        });

        //this is for show verify information
        coachVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify.select(Coach_ProfileActivity.this, display);
            }
        });

        //this is for show rank information
        coachRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are passed unchanged, so missing keys reach the Rate dialog as null.
                String field_rate = data_prof.get("coachRate");
                String field_rate_prog = data_prof.get("coachProgs");
                String field_rate_score = data_prof.get("coachScores");

                rate.select(Coach_ProfileActivity.this, display, field_rate, field_rate_prog, field_rate_score);
            }
        });

        //this is for shaba bank
        coachShaba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shaba.select(Coach_ProfileActivity.this, display, coachShaba, coachShabaColor);
            }
        });
        //this is for gender select
        coachGenreGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // When the profile is not updatable, the radio buttons still toggle, but neither
                // the stored gender nor the flags change.
                if (data_prof.get("coachUpdatable").equals("1")) {

                    // This branch runs when neither button is checked, for example after the
                    // group's check is cleared. The field then counts as invalid and unchanged.
                    if (!(manBtn.isChecked() | womanBtn.isChecked())) {
                        checker_prof[7] = 0;
                        update_prof[14] = 0;
                        coachGenreColor.setBackgroundColor(getResources().getColor(R.color.orange));

                    } else {
                        // Gender is stored as "1" for man and "2" for woman.
                        if (manBtn.isChecked())
                            data_prof.put("coachGenre", "1");
                        else if (womanBtn.isChecked())
                            data_prof.put("coachGenre", "2");
                        checker_prof[7] = 1;
                        update_prof[14] = 1;
                        coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));

                    }
                }
            }
        });
        //this is for request
        coachRequestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The request choice has no validation slot and is not gated on "coachUpdatable".
                // Only its change flag is tracked.
                if (!(reqYesBtn.isChecked() | reqNoBtn.isChecked()))
                    update_prof[18] = 0;
                else {
                    // The "no" button stores "1" and the "yes" button stores "2".
                    if (reqNoBtn.isChecked())
                        data_prof.put("coachRequest", "1");
                    else if (reqYesBtn.isChecked())
                        data_prof.put("coachRequest", "2");
                    update_prof[18] = 1;
                }
            }
        });

        //this is for select secure image
        setSecureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pair (0, 3) passed to selectType matches the pair seeSecureImage passes to
                // seeImageDialog, so upload and viewing address the same image slot.
                if (data_prof.get("coachUpdatable").equals("1")) {
                    if (checkDrawOverlayPermission()) {
                        requestPer();
                        if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                            selectType(0, 3);
                        else
                            Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.secure_no_update), Toast.LENGTH_SHORT).show();
            }
        });

        //this is for see secure image
        seeSecureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the secure image needs neither permission nor an updatable profile.
                seeImageDialog(0, 3);
            }
        });
    }


}
