/*
 * Shows the services step of the add-gym flow as five yes/no radio groups (counseling,
 * registration, coach, talent, medicine), plus a discount-percent field that appears only when
 * registration is answered Ok. Every answer goes into the static state of AddGymActivity. data_gym
 * holds each service as "2" for the Ok button or "1" for the No button. checker_serv marks which
 * of the five slots are answered (index 0 counseling, 1 registration, 2 coach, 3 talent, 4
 * medicine), and update_serv marks which the user changed. In editing mode, onCreateView restores
 * the groups from data_gym before it attaches any listener, so the restore is not recorded as a
 * user change.
 */
package ir.rensazo.gymShowCoach.Fragments.AddGymActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

import java.util.Arrays;

public class ServicesFragment extends Fragment {

    /**
     * Host set in onAttach and cleared in onDetach; while it is null, onCreateView does not enter
     * editing mode.
     */
    private Activity activity;
    private View view;
    /**
     * Row backgrounds used as status markers: painted field_ok once the row's question is answered
     * and orange while it still needs input.
     */
    RelativeLayout counselingColor, registrationColor, coachColor, talentColor, medicineColor;
    private RadioGroup gymCounselingGroup, gymRegistrationGroup, gymCoachGroup, gymTalentGroup, gymMedicineGroup;
    private RadioButton gymCounselingOk, gymCounselingNo, gymRegistrationOk, gymRegistrationNo;
    private RadioButton gymCoachOk, gymCoachNo, gymTalentOk, gymTalentNo;
   private RadioButton gymMedicineOk, gymMedicineNo;
    /**
     * off_layout wraps the discount field and is shown only while registration is Ok; off_percent
     * holds the discount text that registrationChecker copies into gymOff.
     */
    private LinearLayout off_layout;
    private AppCompatEditText off_percent;

    /**
     * Reads view, so it only works after onCreateView has inflated the layout; every handler below
     * relies on these references being set.
     */
    public void findViews()
    {
        counselingColor=view.findViewById(R.id.gym_counseling_color);
        registrationColor=view.findViewById(R.id.gym_registration_color);
        coachColor=view.findViewById(R.id.gym_coach_color);
        talentColor=view.findViewById(R.id.gym_talent_color);
        medicineColor=view.findViewById(R.id.gym_medicine_color);
        gymCounselingGroup=view.findViewById(R.id.gym_counseling_group);
        gymCounselingOk=view.findViewById(R.id.gym_counseling_ok);
        gymCounselingNo=view.findViewById(R.id.gym_counseling_no);
        gymMedicineGroup=view.findViewById(R.id.gym_medicine_group);
        gymMedicineOk=view.findViewById(R.id.gym_medicine_ok);
        gymMedicineNo=view.findViewById(R.id.gym_medicine_no);
        gymRegistrationGroup=view.findViewById(R.id.gym_register_group);
        gymRegistrationOk=view.findViewById(R.id.gym_register_ok);
        gymRegistrationNo=view.findViewById(R.id.gym_register_no);
        gymCoachGroup=view.findViewById(R.id.gym_coach_group);
        gymCoachOk=view.findViewById(R.id.gym_coach_ok);
        gymCoachNo=view.findViewById(R.id.gym_coach_no);
        gymTalentGroup=view.findViewById(R.id.gym_talent_group);
        gymTalentOk=view.findViewById(R.id.gym_talent_ok);
        gymTalentNo=view.findViewById(R.id.gym_talent_no);
        off_layout=view.findViewById(R.id.off_layout);
        off_percent=view.findViewById(R.id.off_percent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves activity null, which disables
        // editing mode.
        if (context instanceof Activity) this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view is what the fragment shows.
        view = inflater.inflate(R.layout.fragment_services_layout, container, false);

        findViews();
        // Editing mode needs both enterType 2 and an attached host; otherwise the form starts with
        // no button checked and no row painted.
        boolean editing_mode=(AddGymActivity.enterType==2)&(activity!=null);

        if (editing_mode)
        {
            // Stored codes are "2" for Ok and "1" for No. Any other number leaves the group unset
            // and its slot untouched, and a non-numeric string makes parseInt throw.
            int counseling=Integer.parseInt(AddGymActivity.data_gym.get("gymCounseling"));
            if (counseling==2)
            {
                gymCounselingOk.setChecked(true);
                AddGymActivity.checker_serv[0]=1;
                counselingColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }
            else if (counseling==1)
            {
                gymCounselingNo.setChecked(true);
                AddGymActivity.checker_serv[0]=1;
                counselingColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }

            int registration=Integer.parseInt(AddGymActivity.data_gym.get("gymRegistration"));
            if (registration==2)
            {
                gymRegistrationOk.setChecked(true);
                // Restoring Ok also reveals the discount field, as the registration listener does
                // when the user picks Ok.
                off_layout.setVisibility(View.VISIBLE);
                AddGymActivity.checker_serv[1]=1;
                // With an off of 15 the field shows "15" and the row turns field_ok; with 0 the
                // field stays empty and the row background is not set, while slot 1 is still
                // marked.
                int off=Integer.parseInt(AddGymActivity.data_gym.get("gymOff"));
                if (off>0){
                    off_percent.setText(""+off);
                    registrationColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }
            }
            else if (registration==1)
            {
                gymRegistrationNo.setChecked(true);
                off_layout.setVisibility(View.GONE);
                AddGymActivity.checker_serv[1]=1;
                registrationColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }

            int coach=Integer.parseInt(AddGymActivity.data_gym.get("gymCoach"));
            if (coach==2)
            {
                gymCoachOk.setChecked(true);
                AddGymActivity.checker_serv[2]=1;
                coachColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }
            else if (coach==1)
            {
                gymCoachNo.setChecked(true);
                AddGymActivity.checker_serv[2]=1;
                coachColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }

            int talent=Integer.parseInt(AddGymActivity.data_gym.get("gymTalent"));
            if (talent==2)
            {
                gymTalentOk.setChecked(true);
                AddGymActivity.checker_serv[3]=1;
                talentColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }
            else if (talent==1)
            {
                gymTalentNo.setChecked(true);
                AddGymActivity.checker_serv[3]=1;
                talentColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }


            int medicine=Integer.parseInt(AddGymActivity.data_gym.get("gymMedicine"));
            if (medicine==2)
            {
                gymMedicineOk.setChecked(true);
                AddGymActivity.checker_serv[4]=1;
                medicineColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }
            else if (medicine==1)
            {
                gymMedicineNo.setChecked(true);
                AddGymActivity.checker_serv[4]=1;
                medicineColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            }

            // Cleared after restoring, so update_serv only reflects changes made through the
            // listeners attached below.
            Arrays.fill(AddGymActivity.update_serv, 0);
        }

        gymCounselingGroup.getCheckedRadioButtonId();
        // Each yes/no listener follows one pattern. Once either button is checked, the slot is
        // marked answered and changed, the Ok button's state is encoded into data_gym, and the row
        // turns field_ok. With neither checked, the slot is reset and the row turns orange.
        gymCounselingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (gymCounselingOk.isChecked() | gymCounselingNo.isChecked()) {
                    AddGymActivity.checker_serv[0] = 1;
                    AddGymActivity.update_serv[0]=1;
                    counselingChecker(gymCounselingOk);
                    counselingColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                } else {
                    AddGymActivity.checker_serv[0] = 0;
                    counselingColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }
        });
        gymMedicineGroup.getCheckedRadioButtonId();
        gymMedicineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (gymMedicineOk.isChecked() | gymMedicineNo.isChecked()) {
                    AddGymActivity.checker_serv[4] = 1;
                    AddGymActivity.update_serv[4]=1;
                    medicineChecker(gymMedicineOk);
                    medicineColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                } else {
                    AddGymActivity.checker_serv[4] = 0;
                    medicineColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }
        });
        gymRegistrationGroup.getCheckedRadioButtonId();
        gymRegistrationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing Ok alone does not complete the row: the discount field must also be
                // non-empty, and data_gym is only updated once onTextChanged sees a value.
                if (gymRegistrationOk.isChecked()){
                    off_layout.setVisibility(View.VISIBLE);
                    String offStr=off_percent.getText().toString();
                    if (offStr.equals("")){
                        AddGymActivity.checker_serv[1]=0;
                        AddGymActivity.update_serv[1]=0;
                        registrationColor.setBackgroundColor(getResources().getColor(R.color.orange));
                    }else{
                        AddGymActivity.checker_serv[1]=1;
                        AddGymActivity.update_serv[1]=1;
                        registrationColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    }

                }else if (gymRegistrationNo.isChecked()){
                    off_layout.setVisibility(View.GONE);
                    AddGymActivity.checker_serv[1]=1;
                    AddGymActivity.update_serv[1]=1;
                    // Passing the Ok button, which is unchecked here, stores registration "1" and
                    // gymOff "0".
                    registrationChecker(gymRegistrationOk);
                    // Clearing the text fires onTextChanged, which paints the row orange because
                    // Ok is unchecked; the next line has to run after it to repaint the row
                    // field_ok.
                    off_percent.setText("");
                    registrationColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }
            }
        });

        gymCoachGroup.getCheckedRadioButtonId();
        gymCoachGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (gymCoachOk.isChecked() | gymCoachNo.isChecked()) {
                    AddGymActivity.checker_serv[2] = 1;
                    AddGymActivity.update_serv[2]=1;
                    coachChecker(gymCoachOk);
                    coachColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                } else {
                    AddGymActivity.checker_serv[2] = 0;
                    AddGymActivity.update_serv[2]=0;
                    coachColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }
        });

        gymTalentGroup.getCheckedRadioButtonId();
        gymTalentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (gymTalentOk.isChecked() | gymTalentNo.isChecked()) {
                    AddGymActivity.checker_serv[3] = 1;
                    AddGymActivity.update_serv[3]=1;
                    talentChecker(gymTalentOk);
                    talentColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                } else {
                    AddGymActivity.checker_serv[3] = 0;
                    talentColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }
        });
        // Removes any color filter from the field's background drawable.
        off_percent.getBackground().clearColorFilter();
        off_percent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With Ok checked and text such as "15", registrationChecker stores registration
                // "2" and gymOff "15". The else branch paints the row orange, but leaves slot 1
                // set to 1 in both arrays.
                if (gymRegistrationOk.isChecked()&!off_percent.getText().toString().equals("")) {
                    AddGymActivity.checker_serv[1] = 1;
                    AddGymActivity.update_serv[1]=1;
                    registrationChecker(gymRegistrationOk);
                    registrationColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                } else{
                    AddGymActivity.checker_serv[1] = 1;
                    AddGymActivity.update_serv[1]=1;
                    registrationColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher detaches itself so that setText below does not re-enter it, and
                    // it is re-added on both the normal and the exception path. As a result,
                    // onTextChanged does not run for these rewrites either.
                    off_percent.removeTextChangedListener(this);
                    String value = off_percent.getText().toString();

                    if (value != null && !value.equals("")) {
                        // Normalises the first characters: ".5" becomes "0.", "05" is cleared, and
                        // "0.5" or "5" is kept. Both checks test the original value, so ".5" never
                        // reaches the second rewrite.
                        if (value.startsWith(".")) {
                            off_percent.setText("0.");
                        }
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            off_percent.setText("");
                        }
                    }
                    off_percent.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    off_percent.addTextChangedListener(this);
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference taken in onAttach.
        this.activity = null;
    }

    /**
     * Each checker method receives the Ok button of its pair and is called only after one button
     * of the pair is checked. An unchecked Ok therefore means No and is stored as "1", and a
     * checked Ok is stored as "2".
     */
    public void counselingChecker(RadioButton counseling_bt) {
        //checked
        if (counseling_bt.isChecked()) {
            AddGymActivity.data_gym.put("gymCounseling" , "2");
        }
        //unchecked
        else {
            AddGymActivity.data_gym.put("gymCounseling" , "1");
        }
    }

    public void medicineChecker(RadioButton medicine_bt) {
        //checked
        if (medicine_bt.isChecked()) {
            AddGymActivity.data_gym.put("gymMedicine" , "2");
        }
        //unchecked
        else {
            AddGymActivity.data_gym.put("gymMedicine" , "1");

        }
    }

    public void talentChecker(RadioButton talent_bt) {
        //checked
        if (talent_bt.isChecked()) {
            AddGymActivity.data_gym.put("gymTalent" , "2");

        }
        //unchecked
        else {
            AddGymActivity.data_gym.put("gymTalent" , "1");
        }
    }

    /**
     * Also keeps gymOff in step with the choice: the current discount text when Ok is checked, "0"
     * otherwise.
     */
    public void registrationChecker(RadioButton registration_bt) {
        //checked
        if (registration_bt.isChecked()) {
            AddGymActivity.data_gym.put("gymRegistration" , "2");
            AddGymActivity.data_gym.put("gymOff" , off_percent.getText().toString() );
        }
        //unchecked
        else {
            AddGymActivity.data_gym.put("gymRegistration" , "1");
            AddGymActivity.data_gym.put("gymOff" ,"0");
        }
    }

    public void coachChecker(RadioButton coach_bt) {
        //checked
        if (coach_bt.isChecked()) {
            AddGymActivity.data_gym.put("gymCoach" , "2");

        }
        //unchecked
        else {
            AddGymActivity.data_gym.put("gymCoach" ,"1" );
        }
    }
}
