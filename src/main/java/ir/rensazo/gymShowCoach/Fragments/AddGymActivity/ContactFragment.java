/*
 * Builds the contact step of the gym form: it inflates the layout, binds each contact field to its
 * own selector object, and stores location data in the static AddGymActivity.data_gym map. When
 * AddGymActivity.enterType is 1, it resets the location keys and image items. When it is 2, it
 * reads the saved values back into the views, shades each filled field with field_ok and sets its
 * slot in checker_cont. It also queues the stored location images in sentImageList and loads the
 * location preview from the server. The static provState, cityState, gymLocationImage and image
 * items outlive any one fragment instance.
 */
package ir.rensazo.gymShowCoach.Fragments.AddGymActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Address;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.CitySelect;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Email;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Mobile;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Name;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Phone;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.ProvinceSel;
import ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes.Street;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.util.Arrays;

import timber.log.Timber;

public class ContactFragment extends Fragment{
    private static final String TAG = "tag";
    /**
     * Static, so it persists across fragment instances; the default "10" fails both province range
     * checks in the click handlers until a province value is set.
     */
    public static String provState = "10";
    public static String cityState = "";
    View rootView;
    TextView landlineText;
    TextView mobileText;
    TextView fullAddressText;
    TextView streetText;
    TextView managerText;
    TextView emailText;
    TextView provinceText;
    TextView zoneText;
    RelativeLayout landlineLayout;
    RelativeLayout mobileLayout;
    RelativeLayout addressLayout;
    RelativeLayout managerLayout;
    RelativeLayout provinceLayout;
    RelativeLayout zoneLayout;
    RelativeLayout streetLayout;
    Phone phoneSelector = new Phone();
    Mobile mobileSelector = new Mobile();
    Address addressSelector = new Address();
    Name nameSelector = new Name();
    Email emailSelector = new Email();
    ProvinceSel provinceSelector = new ProvinceSel();
    CitySelect citySelector = new CitySelect();
    Street streetSelector = new Street();
    /**
     * Set in onAttach and cleared in onDetach; the view setup and click handlers use it as the
     * Context.
     */
    private Activity activity;
    Display display;
    private CityName cityName = new CityName();
    private ProvName provName = new ProvName();
    /**
     * Read once, when the fragment object is constructed; showLocationImage puts it into the image
     * URL.
     */
    private String token = Extras.getInstance().getTokenId();
    String locationName;
    /**
     * Static view reference, cleared in onDestroyView so it does not keep a destroyed view alive.
     */
    public static ImageView gymLocationImage;
    /**
     * The small and big location image entries; their URL holds a server file name, and a non-null
     * file means a local image.
     */
    public static ImageItem locationImage;
    public static ImageItem locationImageBig;

    /**
     * Returns true, so the location click handler always goes on to requestPer.
     */
    public boolean checkDrawOverlayPermission() {
        return true;
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through rootView.
     */
    public void findViews() {
        landlineLayout = rootView.findViewById(R.id.gym_landline_color);
        mobileLayout = rootView.findViewById(R.id.gym_mobile_color);
        addressLayout = rootView.findViewById(R.id.gym_address_color);
        managerLayout = rootView.findViewById(R.id.gym_manager_color);
        provinceLayout = rootView.findViewById(R.id.gym_province_color);
        zoneLayout = rootView.findViewById(R.id.gym_zone_color);
        streetLayout = rootView.findViewById(R.id.gym_street_color);
        landlineText = rootView.findViewById(R.id.landline_phone);
        mobileText = rootView.findViewById(R.id.mobile_phone);
        provinceText = rootView.findViewById(R.id.province_sel);
        zoneText = rootView.findViewById(R.id.zone_sel);
        fullAddressText = rootView.findViewById(R.id.full_address);
        streetText = rootView.findViewById(R.id.street_name);
        managerText = rootView.findViewById(R.id.manager_person);
        emailText = rootView.findViewById(R.id.email_address);
        gymLocationImage = rootView.findViewById(R.id.gym_location);

    }

    /**
     * Adds a fresh copy of each location item to AddGymActivity.sentImageList when it is non-null,
     * has a non-empty URL and has no local file. Called from onCreateView right after both items
     * are built from the stored name, so for gymLocation "abc" it appends "abc" and "abc_big".
     */
    public void initSentImageList() {

        if (locationImage != null && !locationImage.getImgUrl().equals("") & locationImage.getImgfile() == null) {
            ImageItem unit = new ImageItem(locationImage.getImgPos(), locationImage.getImgUrl(), locationImage.getImgfile(), locationImage.getUpdate());
            AddGymActivity.sentImageList.add(unit);
        }

        if (locationImageBig != null && !locationImageBig.getImgUrl().equals("") & locationImageBig.getImgfile() == null) {
            ImageItem unit = new ImageItem(locationImageBig.getImgPos(), locationImageBig.getImgUrl(), locationImageBig.getImgfile(), locationImageBig.getUpdate());
            AddGymActivity.sentImageList.add(unit);
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_layout, container, false);
        findViews();
        // Shows the placeholder drawable with both Glide caches off; showLocationImage may replace
        // it later in this method.
        Glide.with(activity).load(R.drawable.select_loaction).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymLocationImage);
        // The display is handed to every selector's select call below.
        display = activity.getWindowManager().getDefaultDisplay();

        // New gym: the three location keys are blanked and both image items start with an empty
        // URL and update flag 1.
        if (AddGymActivity.enterType == 1) {
            AddGymActivity.data_gym.put("gymLocation", "");
            AddGymActivity.data_gym.put("gymLatitude", "");
            AddGymActivity.data_gym.put("gymLongitude", "");
            locationImage = new ImageItem(0, "", null, 1);
            locationImageBig = new ImageItem(0, "", null, 1);
        }

        // Edit mode expects data_gym to hold gymPhone, gymMobile, gymProvince, gymCity, gymStreet,
        // gymAddress, gymManager and gymEmail, because each get result is dereferenced without a
        // null check.
        if (AddGymActivity.enterType == 2 & activity != null) {

            // A missing or empty gymLocation is normalised to "" with empty image items, so the
            // map always holds the key afterwards.
            if (AddGymActivity.data_gym.get("gymLocation") != null) {

                if (!AddGymActivity.data_gym.get("gymLocation").equals("")) {

                    locationName = AddGymActivity.data_gym.get("gymLocation");
                    locationImage = new ImageItem(0, locationName, null, 1);
                    // The large variant uses the same stored name with "_big" appended.
                    locationImageBig = new ImageItem(0, locationName + "_big", null, 1);
                    initSentImageList();
                    if (!locationName.equals("")) {
                        showLocationImage();

                    }
                } else {
                    AddGymActivity.data_gym.put("gymLocation", "");
                    locationImage = new ImageItem(0, "", null, 1);
                    locationImageBig = new ImageItem(0, "", null, 1);
                }
            } else {
                AddGymActivity.data_gym.put("gymLocation", "");
                locationImage = new ImageItem(0, "", null, 1);
                locationImageBig = new ImageItem(0, "", null, 1);
            }

            if (!AddGymActivity.data_gym.get("gymPhone").equals("")) {
                landlineText.setText(AddGymActivity.data_gym.get("gymPhone"));
                landlineLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                AddGymActivity.checker_cont[0] = 1;

            }

            if (!AddGymActivity.data_gym.get("gymMobile").equals("")) {
                mobileText.setText(AddGymActivity.data_gym.get("gymMobile"));
                mobileLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                AddGymActivity.checker_cont[1] = 1;
            }

            // "0" is treated like empty, so no province is restored and provState keeps its
            // previous value.
            if (!AddGymActivity.data_gym.get("gymProvince").equals("") & !AddGymActivity.data_gym.get("gymProvince").equals("0")) {

                provState = AddGymActivity.data_gym.get("gymProvince");

                // An empty lookup result leaves the field unshaded and checker_cont[2] unset.
                String result = provName.getName(activity, provState);

                if (!result.equals("")) {
                    provinceText.setText(result);
                    provinceLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_cont[2] = 1;
                }

            }

            // This block must come after the province block, since the city name is looked up
            // under the provState set there.
            if (!AddGymActivity.data_gym.get("gymCity").equals("") & !AddGymActivity.data_gym.get("gymCity").equals("0")) {

                cityState = AddGymActivity.data_gym.get("gymCity");
                String result = cityName.getName(activity, provState, cityState);

                if (!result.equals("")) {
                    zoneText.setText(result);
                    zoneLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_cont[3] = 1;
                }

            }

            if (!AddGymActivity.data_gym.get("gymStreet").equals("")) {
                streetText.setText(AddGymActivity.data_gym.get("gymStreet"));
                streetLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                AddGymActivity.checker_cont[4] = 1;
            }

            if (!AddGymActivity.data_gym.get("gymAddress").equals("")) {
                fullAddressText.setText(AddGymActivity.data_gym.get("gymAddress"));
                addressLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                AddGymActivity.checker_cont[5] = 1;
            }

            if (!AddGymActivity.data_gym.get("gymManager").equals("")) {
                managerText.setText(AddGymActivity.data_gym.get("gymManager"));
                managerLayout.setBackgroundColor(getResources().getColor(R.color.field_ok));
                AddGymActivity.checker_cont[6] = 1;
            }

            // The literal string "null" counts as no email, and the field then shows the
            // field_enter prompt. Email sets no checker_cont slot, so it is never marked as filled
            // here.
            if (!AddGymActivity.data_gym.get("gymEmail").equals("") & !AddGymActivity.data_gym.get("gymEmail").equals("null"))
                emailText.setText(AddGymActivity.data_gym.get("gymEmail"));
            else
                emailText.setText(getString(R.string.field_enter));

            // After the stored values are restored, every update_cont flag is reset to 0.
            Arrays.fill(AddGymActivity.update_cont, 0);
        }
        // Each field's selector gets the activity, display, text view and layout so it can edit
        // the value and recolour the row.
        landlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneSelector.select(activity, display, landlineText, landlineLayout);
            }
        });
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileSelector.select(activity, display, mobileText, mobileLayout);
            }
        });
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provinceSelector.select(activity, display, provinceText, provinceLayout, zoneText, zoneLayout);
            }
        });

        zoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // provState must parse to an integer from 11 to 41 inclusive; otherwise a toast
                // asks for a province. A non-numeric provState throws NumberFormatException.
                if (Integer.parseInt(provState) >= 11 & Integer.parseInt(provState) <= 41) {
                    citySelector.select(activity, display, zoneText, zoneLayout);
                } else {
                    Toast.makeText(activity, getString(R.string.select_province), Toast.LENGTH_SHORT).show();
                }

            }
        });

        streetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                streetSelector.select(activity, display, streetText, streetLayout);
            }
        });
        fullAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressSelector.select(activity, display, fullAddressText, addressLayout);
            }
        });
        managerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameSelector.select(activity, display, managerText, managerLayout);
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailSelector.select(activity, display, emailText);
            }
        });

        gymLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 11–41 range as the zone check, written as exclusive bounds 10 and 42.
                if (Integer.parseInt(provState) > 10 & Integer.parseInt(provState) < 42) {

                    if (checkDrawOverlayPermission()) {
                        requestPer();
                        // Permission is checked right after the request call, and the toast
                        // appears whenever fine location is not granted at that moment.
                        if (!permissionManager.isAccessFineLocationGranted(activity))
                            Toast.makeText(activity, getString(R.string.location_sel_error), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(activity, R.string.province_selection_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    public void requestPer() {
        permissionManager.checkPermissions2(activity);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gymLocationImage = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null)
            activity = null;
    }


    /**
     * Without a local file, it builds the server URL from SHOW_GYM_IMAGE_URL_1, the token, gymId
     * and the stored file name and loads it uncached, with the placeholder drawable shown
     * meanwhile. With a local file, it decodes that file directly into the view. It relies on
     * locationImage and gymLocationImage being non-null.
     */
    public void showLocationImage() {

            if (locationImage.getImgfile() == null) {
                String imgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + AddGymActivity.data_gym.get("gymId") + "&fileName=" + locationImage.getImgUrl();
                Timber.tag("imgUrl11").i(imgUrl);
                Glide.with(this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(R.drawable.select_loaction).into(gymLocationImage);
            } else {
                gymLocationImage.setImageBitmap(BitmapFactory.decodeFile(locationImage.getImgfile().getAbsolutePath()));
            }
    }

}
