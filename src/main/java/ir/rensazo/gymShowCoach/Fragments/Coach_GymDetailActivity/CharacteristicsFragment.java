/*
 * Fills a read-only gym details screen from the shared string map
 * Coach_GymDetailActivity.data_gym, which must be populated before this view is created. onAttach
 * stores the host Activity, which onCreateView uses for strings, colors, the database and
 * navigation; onDetach clears it. onCreateView binds the widgets and builds the sports-field text
 * through initFieldList. initFieldList loads all fields from DatabaseHandler and passes to
 * initSelectedFields, which matches them against the gym's ids. Each coded map value is then
 * turned into a label, an ok/no icon or a visibility state. The session labels open
 * Show_SansActivity, and the price label reads the price when tapped and passes it to ShowPrice.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Activities.Show_SansActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.FieldName;
import ir.rensazo.gymShowCoach.Classes.ShowPrice;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacteristicsFragment extends Fragment {
    /**
     * Host activity, set in onAttach and nulled in onDetach; initFieldList checks it for null
     * before touching the database.
     */
    private Activity activity;
    private View view;
    private TextView gymGenre, gymSurface, gymField, gymPrice;
    private ImageView gymParking, gymShower, gymBuffet, gymCloakroom;
    private ImageView gymPool, gymSona, gymCofe, gymRestaurent, gymShop, gymSallon;
    private TextView menSans, womenSans;
    private JustifiedTextView descriptionsEq;
    private ImageView gymCounseling, gymMedicine, gymRegistration, gymCoach, gymTalent;
    private LinearLayout descriptionsLayout;
    private FieldName fieldName=new FieldName();
    private DatabaseHandler databaseHandler;
    /**
     * All field rows from the local database; rows that match the gym get their selection flag set
     * to "1" in initSelectedFields.
     */
    private List<Field> fieldList=new ArrayList<>();
    /**
     * Field ids parsed from the gym's "gymField" value, in the order they appear there.
     */
    private List<String> selectedFieldList=new ArrayList<>();
    /**
     * Comma-joined names of the gym's fields, built by initSelectedFields by appending, so it must
     * be emptied before each rebuild.
     */
    private String fieldStr="";
    private ShowPrice showPrice=new ShowPrice();
    /**
     * Default display of the host window, passed to ShowPrice.select when the price label is
     * tapped.
     */
    private Display display;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves activity null.
        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_characteristics_gym_detail_layout,container,false);
        gymGenre=view.findViewById(R.id.gym_athlete);
        gymSurface=view.findViewById(R.id.gym_surface);
        gymField=view.findViewById(R.id.gym_field);
        gymPrice=view.findViewById(R.id.gym_price);
        gymParking=view.findViewById(R.id.gym_parking);
        gymShower=view.findViewById(R.id.gym_shower);
        gymBuffet=view.findViewById(R.id.gym_buffet);
        gymCloakroom=view.findViewById(R.id.gym_cloakroom);
        gymPool=view.findViewById(R.id.gym_pool);
        gymSona=view.findViewById(R.id.gym_sona);
        gymCofe=view.findViewById(R.id.gym_cofe);
        gymRestaurent=view.findViewById(R.id.gym_restaurent);
        gymShop=view.findViewById(R.id.gym_shop);
        gymSallon=view.findViewById(R.id.gym_sallon);
        menSans=view.findViewById(R.id.men_sans);
        womenSans=view.findViewById(R.id.women_sans);
        descriptionsEq=view.findViewById(R.id.descriptions_eq);
        descriptionsLayout=view.findViewById(R.id.descriptions_layout);
        gymCounseling=view.findViewById(R.id.sports_counseling);
        gymMedicine=view.findViewById(R.id.sports_medicine);
        gymRegistration=view.findViewById(R.id.registration_ways);
        gymCoach=view.findViewById(R.id.private_coach);
        gymTalent=view.findViewById(R.id.talent_detection);

        // Reset so that recreating the view does not append the field names a second time to the
        // text from the earlier pass.
        fieldStr="";
        // The handler must exist before initFieldList, which opens and closes it.
        databaseHandler=new DatabaseHandler(activity);
        initFieldList();
        gymField.setText(fieldStr);

        display = activity.getWindowManager().getDefaultDisplay();

        // Each of the three clickable labels gets an UnderlineSpan over its full text, from index
        // 0 to its length, so it reads as a link.
        String txt0 = activity.getString(R.string.men_sans);
        SpannableString content0 = new SpannableString(txt0);
        content0.setSpan(new UnderlineSpan(), 0, txt0.length(), 0);
        menSans.setText(content0);

        String txt1 = activity.getString(R.string.women_sans);
        SpannableString content1 = new SpannableString(txt1);
        content1.setSpan(new UnderlineSpan(), 0, txt1.length(), 0);
        womenSans.setText(content1);

        String txt2 = activity.getString(R.string.gym_price_show);
        SpannableString content2 = new SpannableString(txt2);
        content2.setSpan(new UnderlineSpan(), 0, txt2.length(), 0);
        gymPrice.setText(content2);
        gymPrice.setTextColor(getResources().getColor(R.color.green));

        // gymGenre codes: 1 enables only the men's session label, 2 only the women's, 3 both, and
        // any other integer disables both. Disabled labels get the aluminum color and do not fire
        // their click listeners. A non-integer value makes parseInt throw NumberFormatException,
        // and the same holds for every coded key parsed below.
        int gymGenreInt=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymGenre"));
        if (gymGenreInt==1){
            gymGenre.setText(activity.getString(R.string.for_men));
            menSans.setTextColor(activity.getResources().getColor(R.color.green));
            menSans.setEnabled(true);

            womenSans.setTextColor(activity.getResources().getColor(R.color.aluminum));
            womenSans.setEnabled(false);
        }else if (gymGenreInt==2){
            gymGenre.setText(activity.getString(R.string.for_women));
            womenSans.setTextColor(activity.getResources().getColor(R.color.green));
            womenSans.setEnabled(true);

            menSans.setTextColor(activity.getResources().getColor(R.color.aluminum));
            menSans.setEnabled(false);
        }else if (gymGenreInt==3){
            gymGenre.setText(activity.getString(R.string.for_men_and_women));
            womenSans.setTextColor(activity.getResources().getColor(R.color.green));
            womenSans.setEnabled(true);

            menSans.setTextColor(activity.getResources().getColor(R.color.green));
            menSans.setEnabled(true);
        }else {
            gymGenre.setText(activity.getString(R.string.for_none));
            womenSans.setTextColor(activity.getResources().getColor(R.color.aluminum));
            womenSans.setEnabled(false);

            menSans.setTextColor(activity.getResources().getColor(R.color.aluminum));
            menSans.setEnabled(false);
        }

        // The genre extra is "1" for men and "2" for women, matching the gymGenre codes above.
        menSans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, Show_SansActivity.class);
                intent.putExtra("genre","1");
                startActivity(intent);
            }
        });
        womenSans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, Show_SansActivity.class);
                intent.putExtra("genre","2");
                startActivity(intent);
            }
        });

        gymPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not when the view is built; an empty string means there is no
                // price data, so a short toast is shown instead of calling ShowPrice.select.
                String gymPrice=Coach_GymDetailActivity.data_gym.get("gymPrice");
                if (!gymPrice.equals("")){
                    showPrice.select(activity,display,gymPrice);
                }else {
                    Toast.makeText(activity,getString(R.string.no_gym_price_data),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Surface codes 1 and 2 pick their own labels; every other integer, including 0 or a
        // negative value, falls through to surface_level3.
        int gymSurfaceInt=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymSurface"));
        if (gymSurfaceInt==1){
            gymSurface.setText(activity.getString(R.string.surface_level1));
        }else if (gymSurfaceInt==2){
            gymSurface.setText(activity.getString(R.string.surface_level2));
        }else {
            gymSurface.setText(activity.getString(R.string.surface_level3));
        }

        // Amenity flags use 2 for available, shown with item_ok; any other integer, such as 0 or
        // 1, shows item_no. The same rule repeats for each amenity and service below.
        int myParking=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymParking"));
        if (myParking==2){
            gymParking.setImageResource(R.drawable.item_ok);
        }else {
            gymParking.setImageResource(R.drawable.item_no);
        }

        int myGymShower=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymShower"));
        if (myGymShower==2){
            gymShower.setImageResource(R.drawable.item_ok);
        }else {
            gymShower.setImageResource(R.drawable.item_no);
        }

        int myGymBuffet=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymBuffet"));
        if (myGymBuffet==2){
            gymBuffet.setImageResource(R.drawable.item_ok);
        }else {
            gymBuffet.setImageResource(R.drawable.item_no);
        }

        int myGymCloakroom=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymCloakroom"));
        if (myGymCloakroom==2){
            gymCloakroom.setImageResource(R.drawable.item_ok);
        }else {
            gymCloakroom.setImageResource(R.drawable.item_no);
        }

        int myGymPool=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymPool"));
        if (myGymPool==2){
            gymPool.setImageResource(R.drawable.item_ok);
        }else {
            gymPool.setImageResource(R.drawable.item_no);
        }

        int myGymSona=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymSona"));
        if (myGymSona==2){
            gymSona.setImageResource(R.drawable.item_ok);
        }else {
            gymSona.setImageResource(R.drawable.item_no);
        }

        int myGymCofe=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymCofe"));
        if (myGymCofe==2){
            gymCofe.setImageResource(R.drawable.item_ok);
        }else {
            gymCofe.setImageResource(R.drawable.item_no);
        }

        int myGymRestaurent=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymRestaurent"));
        if (myGymRestaurent==2){
            gymRestaurent.setImageResource(R.drawable.item_ok);
        }else {
            gymRestaurent.setImageResource(R.drawable.item_no);
        }

        int myGymShop=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymShop"));
        if (myGymShop==2){
            gymShop.setImageResource(R.drawable.item_ok);
        }else {
            gymShop.setImageResource(R.drawable.item_no);
        }

        int myGymSallon=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymSallon"));
        if (myGymSallon==2){
            gymSallon.setImageResource(R.drawable.item_ok);
        }else {
            gymSallon.setImageResource(R.drawable.item_no);
        }

        // The literal string "null" is treated like an empty description and hides the whole
        // description block. The non-short-circuit & evaluates both checks but gives the same
        // result as && here.
        String descriptions=Coach_GymDetailActivity.data_gym.get("desc");
        boolean isDesc=!descriptions.equals("");
        if (!descriptions.equals("null")&isDesc){
            descriptionsEq.setText(descriptions);
            descriptionsLayout.setVisibility(View.VISIBLE);
        }else {
            descriptionsEq.setText("");
            descriptionsLayout.setVisibility(View.GONE);
        }

        int myGymCounseling=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymCounseling"));
        if (myGymCounseling==2){
            gymCounseling.setImageResource(R.drawable.item_ok);
        }else {
            gymCounseling.setImageResource(R.drawable.item_no);
        }

        int myGymMedicine=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymMedicine"));
        if (myGymMedicine==2){
            gymMedicine.setImageResource(R.drawable.item_ok);
        }else {
            gymMedicine.setImageResource(R.drawable.item_no);
        }

        int myGymRegistration=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymRegistration"));
        if (myGymRegistration==2){
            gymRegistration.setImageResource(R.drawable.item_ok);
        }else {
            gymRegistration.setImageResource(R.drawable.item_no);
        }

        int myGymCoach=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymCoach"));
        if (myGymCoach==2){
            gymCoach.setImageResource(R.drawable.item_ok);
        }else {
            gymCoach.setImageResource(R.drawable.item_no);
        }

        int myGymTalent=Integer.parseInt(Coach_GymDetailActivity.data_gym.get("gymTalent"));
        if (myGymTalent==2){
            gymTalent.setImageResource(R.drawable.item_ok);
        }else {
            gymTalent.setImageResource(R.drawable.item_no);
        }

        return view;
    }

    /**
     * Does nothing when the fragment is detached, which leaves fieldStr as it was. Otherwise it
     * replaces fieldList with a fresh copy of the database rows and closes the handler before
     * matching. It then builds the text through initSelectedFields.
     */
    public void initFieldList(){
        if (activity!=null){
            fieldList=new ArrayList<>();
            databaseHandler.open();
            fieldList.addAll(databaseHandler.getFieldList());
            databaseHandler.close();

            initSelectedFields();
        }
    }

    /**
     * gymField holds field ids separated by the letter g; for example, "3g7" splits into
     * ["3","7"]. Each id is looked up in fieldList, and the first matching row appends its name.
     * With field 3 named A and field 7 named B, the result is "A", then the coma string, a space
     * and "B". Ids with no matching row are skipped, and a repeated id appends its name again.
     * Empty or "null" values leave the list empty and fieldStr unchanged.
     */
    public void initSelectedFields(){
        selectedFieldList=new ArrayList<>();
        if (!Coach_GymDetailActivity.data_gym.get("gymField").equals("")&!Coach_GymDetailActivity.data_gym.get("gymField").equals("null")){
            selectedFieldList= Arrays.asList(Coach_GymDetailActivity.data_gym.get("gymField").split("g"));
            // A value made only of separators splits into no tokens, so this check skips the loop
            // in that case.
            if (!selectedFieldList.isEmpty()){
                for (int i=0;i<selectedFieldList.size();i++){
                    String fieldId=selectedFieldList.get(i);
                    if (!fieldList.isEmpty()){
                        for (int j=0;j<fieldList.size();j++){
                            if (fieldId.equals(fieldList.get(j).getFieldId())){
                                // The first name goes in without a separator; every later one is
                                // preceded by the coma string and a space.
                                if (fieldStr.equals("")){
                                    fieldStr=fieldStr+fieldList.get(j).getFieldName();
                                }else {
                                    fieldStr=fieldStr+activity.getString(R.string.coma)+" "+fieldList.get(j).getFieldName();
                                }
                                // Marks the matched Field as selected; break stops the search
                                // after the first row with this id.
                                fieldList.get(j).setFieldSel("1");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity and initFieldList
        // can detect detachment.
        activity=null;
    }
}
