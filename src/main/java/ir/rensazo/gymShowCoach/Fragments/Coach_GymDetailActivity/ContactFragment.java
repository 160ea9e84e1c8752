/*
 * Shows a gym's contact details, read from the shared map Coach_GymDetailActivity.data_gym and its
 * static gymId when the view is created. onAttach stores the host Activity, which is used for name
 * lookups, image loading and navigation; onDetach clears it. The address joins the province and
 * city names resolved through ProvName and CityName with the raw street and address values. The
 * email and location blocks are hidden when their values count as missing. A location file that is
 * present is loaded as an image from the server and can be opened full screen.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Activities.FullScreenViewActivity;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

public class ContactFragment extends Fragment {
    private Activity activity;
    View rootView;
    TextView landlinePhone, mobilePhone, fullAddress, senderPerson, emailAddress;
    private LinearLayout emailLayout;
    private RelativeLayout magnifyBtn, mapBtn;
    private LinearLayout locationLayout;
    ImageView locationImage;
    ProvName provName=new ProvName();
    CityName cityName=new CityName();
    /**
     * Read once when the fragment object is constructed, so this instance keeps that token even if
     * it changes later; it is embedded in the location image URL.
     */
    private String token= Extras.getInstance().getTokenId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_gym_detail_layout,container,false);

        landlinePhone=rootView.findViewById(R.id.landline_phone);
        mobilePhone=rootView.findViewById(R.id.mobile_phone);
        fullAddress=rootView.findViewById(R.id.full_address);
        senderPerson=rootView.findViewById(R.id.manager_person);
        emailAddress=rootView.findViewById(R.id.email_address);
        locationImage=rootView.findViewById(R.id.gym_location);

        locationLayout=rootView.findViewById(R.id.location_layout);
        emailLayout=rootView.findViewById(R.id.email_layout);
        mapBtn=rootView.findViewById(R.id.map_btn);
        magnifyBtn=rootView.findViewById(R.id.magnify_btn);

        landlinePhone.setText(Coach_GymDetailActivity.data_gym.get("gymPhone"));
        mobilePhone.setText(Coach_GymDetailActivity.data_gym.get("gymMobile"));

        // The province code feeds both lookups because the city name is resolved within its
        // province; the result reads "province - city - street - address".
        String gymProvince= Coach_GymDetailActivity.data_gym.get("gymProvince");
        String gymCity= Coach_GymDetailActivity.data_gym.get("gymCity");
        String address=provName.getName(activity,gymProvince)+" - "+
                cityName.getName(activity,gymProvince,gymCity)+" - "+
                Coach_GymDetailActivity.data_gym.get("gymStreet")+" - "+
                Coach_GymDetailActivity.data_gym.get("gymAddress");
        fullAddress.setText(address);
        senderPerson.setText(Coach_GymDetailActivity.data_gym.get("gymManager"));
        String email=Coach_GymDetailActivity.data_gym.get("gymEmail");
        // Email counts as missing when it is empty, the literal "null" or "0"; in those cases the
        // whole email row is removed with GONE.
        if (!email.equals("")&!email.equals("null")&!email.equals("0")){
            emailAddress.setText(email);
            emailLayout.setVisibility(View.VISIBLE);
        }else {
            emailLayout.setVisibility(View.GONE);
        }
        // The location block is shown only when gymLocation is not "null", not empty and not "-1";
        // any one of those values hides it.
        if (!Coach_GymDetailActivity.data_gym.get("gymLocation").equals("null")){
            if (!Coach_GymDetailActivity.data_gym.get("gymLocation").equals("")&!Coach_GymDetailActivity.data_gym.get("gymLocation").equals("-1")){
                String gymId= Coach_GymDetailActivity.gymId;
                String locationFileName=Coach_GymDetailActivity.data_gym.get("gymLocation");
                String showGymImageUrl1= Constants.SHOW_GYM_IMAGE_URL_1;
                // The token is appended straight after the base constant, followed by gymId and
                // fileName as query parameters.
                String fullUrl= showGymImageUrl1 +token+"&gymId="+gymId+"&fileName="+locationFileName;
                // Both the disk and memory caches are bypassed, so the location image is fetched
                // again each time the view is built; the gymlocation drawable shows until it
                // loads.
                Glide.with(activity)
                        .load(fullUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.gymlocation)
                        .into(locationImage);
                locationLayout.setVisibility(View.VISIBLE);

                magnifyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> gymPic=new ArrayList<String>();
                        // The full-screen view receives a single-entry list holding the file name
                        // with a _big suffix, opened at position 0. enterType 9 and the gym id as
                        // an integer userId are passed with it, so gymId must be an integer string
                        // or parseInt throws.
                        gymPic.add(locationFileName+"_big");
                        Intent intent=new Intent(activity, FullScreenViewActivity.class);
                        intent.putExtra("position",0);
                        intent.putExtra("backColor",0);
                        intent.putExtra("enterType",9);
                        intent.putExtra("gymName", Coach_GymDetailActivity.data_gym.get("gymName"));
                        intent.putExtra("userId", Integer.parseInt(gymId));
                        intent.putStringArrayListExtra("imageToFullScreen", gymPic);
                        startActivity(intent);
                    }
                });

                mapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Coach_GymDetailActivity.data_gym.get("gymLatitude").equals("null")&!Coach_GymDetailActivity.data_gym.get("gymLongitude").equals("null")){
                            if (!Coach_GymDetailActivity.data_gym.get("gymLatitude").equals("")&!Coach_GymDetailActivity.data_gym.get("gymLongitude").equals("")){

                            }
                        }
                    }
                });
            }else {
                locationLayout.setVisibility(View.GONE);
            }
        }else {
            locationLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity=null;
    }
}
