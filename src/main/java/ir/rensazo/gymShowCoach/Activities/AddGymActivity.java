/*
 * Drives a five-tab form for adding a new gym or editing an existing one, chosen by the enterType
 * string extra: 1 starts from an empty form and ends in an add_gym POST, while 2 first fetches the
 * gym by gymId with get_gym_manager and ends in an update_gym POST. The tab fragments and this
 * activity share state through public static fields. data_gym holds the field values, the
 * checker_* arrays must all be nonzero before submitting, and the update_* arrays mark which
 * groups changed. The floating button runs authentication, which validates the form, opens a
 * blocking progress dialog, rebuilds sendImageList from the fragments' images and calls
 * onSendImages. onSendImages handles the head of that list on each call and, once the list is
 * empty, sends the form data; the response handlers then close the dialog and either finish, show
 * a toast or send the user to LoginActivity.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.CharacteristicsFragment;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.ContactFragment;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.EquipmentsFragment;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.ImagesFragment;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.ServicesFragment;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Most state here is static, so it outlives any one instance. onCreate refills the flag arrays for
 * enterType 1 and 2 and always resets the image lists, and onPause drops the lists and maps once
 * the activity is finishing.
 */
public class AddGymActivity extends AppCompatActivity {

    private static final String TAG = "AddGym";
    /**
     * Required-field slots for the characteristics, services, contact and images sections.
     * onCreate resets every slot to 0 and this class writes no other value, while field_checker
     * allows a submit only when every slot in all four arrays is nonzero.
     */
    public static int[] checker_char = new int[16];
    public static int[] checker_serv = new int[5];
    public static int[] checker_cont = new int[7];
    public static int[] checker_imag = new int[4];

    /**
     * Changed-group flags, one slot per field group. In add mode onCreate sets every slot to 1, so
     * updateChecker returns true right after entry. In edit mode they start at 0, and
     * updateDataOfServer sends real values only for groups whose slot is 1 and placeholders for
     * the rest.
     */
    public static int[] update_char = new int[16];
    public static int[] update_serv = new int[5];
    /**
     * Nine slots, read by updateDataOfServer in order as phone, mobile, province, city, street,
     * address, manager, email and location.
     */
    public static int[] update_cont = new int[9];
    public static int[] update_equi = new int[1];
    public static int[] update_imag = new int[4];
    /**
     * Set to 1 only when an add_gym reply reports success.
     */
    public static int test;
    /**
     * Parsed from the reset extra in add mode only; in edit mode it keeps whatever value it last
     * held.
     */
    public static int reset;
    public static String fieldState = "0";
    /**
     * Field values shared with the tab fragments, keyed by names such as gymName and gymPhone. Add
     * mode seeds the text keys with empty strings and dataUpdatable with 1, and edit mode fills
     * the map from the server reply; get returns null for any key never put.
     */
    public static HashMap<String,String> data_gym = new HashMap<>();
    /**
     * Chooses the flow: 1 leads to add_gym, 2 leads to get_gym_manager followed by update_gym. It
     * is static, so every method sees the mode set by the most recent onCreate.
     */
    public static int enterType ;
    /**
     * Upload queue built by createImageList. onSendImages always takes element 0 and removes it
     * only when that item is already in sentImageList.
     */
    public static List<ImageItem> sendImageList = new ArrayList<>();
    /**
     * Items treated as already uploaded: onSendImages skips any queued item this list contains (by
     * equals), and its URLs form sentImageStr.
     */
    public static List<ImageItem> sentImageList = new ArrayList<>();
    private FloatingActionButton actionButton;
    private ImageView backBtn;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager fragsViewPager;
    private ViewPagerAdapter adapter;
    private FrameLayout loadingRecords;
    private ImageView loading2;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ShimmerLayout shimmerLayout;
    private ShimmerLayout shimmerLayout1;
    private ImageView databaseLoadingImg;
    private TextView cancelBtn;
    /**
     * Public static reference to the ImagesFragment that initTabLayout places on the second tab;
     * it is replaced on every initTabLayout call and set to null by onPause when finishing.
     */
    public static ImagesFragment imagesFragment = new ImagesFragment();
    private Display display;
    private TextView dismissBtn;
    private TextView acceptBtn;
    private TextView alertTitle;
    private TextView alertTxt;
    /**
     * Set only in edit mode. It is sent as gymId by get_gym_manager and update_gym, and it is
     * passed to the upload task in edit mode.
     */
    private String gymId;
    private ArrayList<Integer> gym = new ArrayList<>();
    /**
     * Equipment text, read from EquipmentsFragment.editText and cleaned by checkChars just before
     * a request, then sent as desc.
     */
    private String equipTxt;
    private boolean firstRun = true;
    private CoordinatorLayout coordinatorMainLayout;
    private int currentApiVersion;
    private boolean finishing = false;
    /**
     * Edit payload built by updateDataOfServer: the new value for each changed group and a
     * placeholder for each unchanged one. getParams reads it only when Volley builds the body.
     */
    private HashMap<String,String> update = new HashMap<>();
    /**
     * Dash-joined list of uploaded image URLs plus their _thumb twins, sent as sentImageStr.
     * createImageMoveList sets it for add, and updateDataOfServer sets it for edit, where "0"
     * means no image or location group changed.
     */
    private String sentImageStr = "";

    /**
     * Entry point for submitting. If field_checker finds a slot still 0, only its toast appears.
     * Otherwise a non-cancelable progress dialog is shown and stored in alertDialog, and the
     * upload chain starts. The reply listeners of sendDataToServer and updateDataOfServer later
     * close the dialog through that same field, so alertDialog must keep pointing at this dialog
     * while the chain runs.
     */
    public void authentication(){

        if (field_checker()){

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.alert_dialog_authentication, null);

            databaseLoadingImg = view.findViewById(R.id.database_loading_img);
            cancelBtn = view.findViewById(R.id.cancel_btn);
            shimmerLayout = view.findViewById(R.id.shimmerImage1);

            // Plays the gymshow_on drawable as the dialog's animation; skipping the memory cache
            // makes Glide decode it afresh each time the dialog opens.
            GlideDrawableImageViewTarget gifThumbnail = new GlideDrawableImageViewTarget(databaseLoadingImg);
            Glide.with(this).load(R.drawable.gymshow_on).skipMemoryCache(true).into(gifThumbnail);

            builder = new AlertDialog.Builder(this);

            builder.setView(view);
            // Back presses and outside taps cannot close this dialog, so the cancel button is the
            // user's only way to close it.
            builder.setCancelable(false);

            alertDialog = builder.create();

            // The layout direction is set on the decor view before show, so the dialog content
            // lays out right-to-left like the activity.
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            alertDialog.show();

            // After show, the window background is made transparent so only the inflated layout's
            // own drawing is visible.
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            shimmerLayout.startShimmerAnimation();

            // Cancel closes the dialog and asks AppController to cancel pending requests.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    AppController.getInstance().cancelPendingRequests();
                }
            });

            // Add mode always uploads. createImageList must run first because onSendImages works
            // only from sendImageList.
            if (enterType == 1){
                createImageList();
                onSendImages();
            }
            // Edit mode uploads only when some update_* slot is 1. With nothing changed, the
            // dialog just shown is closed again and a toast reports that the data did not change.
            if (enterType == 2){
                if (updateChecker()){
                    createImageList();
                    onSendImages();
                }else {
                    alertDialog.dismiss();
                    Toast.makeText(this, getString(R.string.gym_data_notchanged), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Serialises the items with a non-empty URL as a JSON array of {imgPos, imgUrl, update}
     * objects, in list order. An empty list gives "" rather than "[]", while a non-empty list
     * whose URLs are all empty gives "[]". Example: three items with URLs a, "" and c yield an
     * array of two objects, for a and c.
     */
    public String createImageJson(List<ImageItem> imagesList) {

        String jsonArray;
        if (!imagesList.isEmpty()) {
            JSONArray jsonArray2 = new JSONArray();
            for (int i = 0; i < imagesList.size(); i++) {

                ImageItem image = imagesList.get(i);
                if (!image.getImgUrl().equals("")) {
                    JSONObject jsonObj = new JSONObject();

                    // A failed put is only printed; the object, possibly partial, is still added
                    // to the array.
                    try {
                        jsonObj.put("imgPos", image.getImgPos());
                        jsonObj.put("imgUrl", image.getImgUrl());
                        jsonObj.put("update", image.getUpdate());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray2.put(jsonObj);
                }
            }

            jsonArray = jsonArray2.toString();
            return jsonArray;
        } else {
            return "";
        }
    }

    /**
     * Rebuilds sendImageList from the fragments' static image holders in this order: main image,
     * document images, gallery images, small and big location images, then thumbnails. An item is
     * queued only when it has a non-empty URL and a file, so items without a local file are left
     * out.
     */
    public void createImageList(){

        // A fresh list each time, so a repeated submit does not queue an item twice.
        sendImageList = new ArrayList<>();

        // The null check comes first because && stops there; the URL test and the file test joined
        // by & after it are both evaluated.
        if (ImagesFragment.mainImageItem != null && !ImagesFragment.mainImageItem.getImgUrl().equals("") &
                ImagesFragment.mainImageItem.getImgfile() != null){

            sendImageList.add(ImagesFragment.mainImageItem);
        }

        if (!ImagesFragment.gymDocumentList.isEmpty()){

            for (int i=0; i<ImagesFragment.gymDocumentList.size();i++){

                ImageItem image = ImagesFragment.gymDocumentList.get(i);
                if (!image.getImgUrl().equals("") & image.getImgfile() != null) {
                    Timber.tag("sendImage0").i("ok");
                    sendImageList.add(image);
                }
            }
        }

        if (!ImagesFragment.gymImageList.isEmpty()){

            for (int i=0; i<ImagesFragment.gymImageList.size();i++){

                ImageItem image = ImagesFragment.gymImageList.get(i);
                if (!image.getImgUrl().equals("") & image.getImgfile() != null) {
                    sendImageList.add(image);
                }
            }
        }

        if (ContactFragment.locationImage != null && !ContactFragment.locationImage.getImgUrl().equals("") &
                ContactFragment.locationImage.getImgfile() != null){

            sendImageList.add(ContactFragment.locationImage);
        }

        if (ContactFragment.locationImageBig != null && !ContactFragment.locationImageBig.getImgUrl().equals("") &
                ContactFragment.locationImageBig.getImgfile() != null){

            sendImageList.add(ContactFragment.locationImageBig);
        }

        if (!ImagesFragment.imageThumbList.isEmpty()){

            for (int i = 0; i < ImagesFragment.imageThumbList.size(); i++){

                ImageItem image = ImagesFragment.imageThumbList.get(i);
                if (!image.getImgUrl().equals("") & image.getImgfile() != null) {
                    sendImageList.add(image);

                }
            }

        }
    }

    /**
     * Builds sentImageStr from sentImageList just before add_gym is sent. Each URL u contributes
     * u-u_thumb-, so URLs a and b give a-a_thumb-b-b_thumb-, with a trailing dash, and an empty
     * list gives "". updateDataOfServer repeats the same loop inline.
     */
    public void createImageMoveList(){

        if (!sentImageList.isEmpty()){

            sentImageStr = "";
            for (int i=0; i<sentImageList.size();i++){

                String imgUrl = sentImageList.get(i).getImgUrl();
                sentImageStr = sentImageStr + imgUrl + "-" + imgUrl+"_thumb"+"-";
            }
            Timber.tag("sentImageStr").i(sentImageStr);

        }else{
            sentImageStr = "";
            Timber.tag("sentImageStr").i(sentImageStr);
        }
    }

    /**
     * Deletes the entries directly inside the location folder under the app's files directory. It
     * does not go into subfolders: File.delete fails on a non-empty folder, which is then left in
     * place, and the location folder itself is kept.
     */
    public void deleteRecursive() {

        File filesDir = getFilesDir();
        File locationDir = new File (filesDir, "location");

        // isDirectory is false when the folder does not exist, so nothing happens in that case.
        if (locationDir.isDirectory()){
            String[] children = locationDir.list();
            for (String aChildren : children) {
                new File(locationDir, aChildren).delete();
            }
        }

    }
    /**
     * Shows a cancelable dialog that offers a retry. Accept closes it and re-runs authentication,
     * which validates again and rebuilds the upload queue, but only while a network is connected;
     * otherwise the dialog stays open and a toast appears. It reuses builder, alertDialog and the
     * button fields, replacing whatever they held.
     */
    public void errorUploadData(){

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_upload_error, null);

        builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissBtn = view.findViewById(R.id.dismiss_btn);
        acceptBtn = view.findViewById(R.id.accept_btn);

        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isConnectingToInternet()) {
                    alertDialog.dismiss();
                    authentication();
                } else {
                    Toast.makeText(AddGymActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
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
     * Checks the sections in the order characteristics, images, services, contact, and stops at
     * the first slot still 0 with that section's toast. Example: with all characteristics slots at
     * 1 and checker_imag[2] at 0, it shows the gym_required_fields2 toast and returns false
     * without looking at services or contact. It returns true only when all 32 slots are nonzero.
     */
    public Boolean field_checker(){
        for (int i = 0; i < checker_char.length; i++) {
            if (checker_char[i]==0) {
                // The logged index tells which characteristics slot blocked the submit.
                Timber.tag("checker_char").i(""+i);
                Toast.makeText(this, getString(R.string.gym_required_fields1),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        for (int i = 0; i < checker_imag.length; i++) {
            if (checker_imag[i]==0) {
                Toast.makeText(this, getString(R.string.gym_required_fields2),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        for (int i = 0; i < checker_serv.length; i++) {
            if (checker_serv[i]==0) {
                Toast.makeText(this, getString(R.string.gym_required_fields3),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        for (int i = 0; i < checker_cont.length; i++) {
            if (checker_cont[i]==0) {
                Toast.makeText(this, getString(R.string.gym_required_fields4),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Must run after setContentView, since each lookup searches the activity_add_gym layout;
     * onCreate calls it before anything touches these views.
     */
    public void findViews(){

        backBtn = findViewById(R.id.back_btn);
        toolbar = findViewById(R.id.toolbar_id);
        tabLayout = findViewById(R.id.tabLayout_id);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        actionButton = findViewById(R.id.floatingActionButton);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        coordinatorMainLayout = findViewById(R.id.coordinator_main_layout);
        shimmerLayout1 = findViewById(R.id.shimmerImage1);
    }

    /**
     * Builds the five tabs in a fixed order (characteristics, images, equipment, services,
     * contact), each with a new fragment. In edit mode it runs only after the server reply has
     * filled data_gym.
     */
    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // A new ImagesFragment replaces the static reference before it is added, so imagesFragment
        // points at the instance on the current pager.
        imagesFragment = new ImagesFragment();

        adapter.addFragment(new CharacteristicsFragment(), getString(R.string.add_gym_tab1));
        adapter.addFragment(imagesFragment, getString(R.string.add_gym_tab2));
        adapter.addFragment(new EquipmentsFragment(), getString(R.string.add_gym_tab3));
        adapter.addFragment(new ServicesFragment(), getString(R.string.add_gym_tab4));
        adapter.addFragment(new ContactFragment(), getString(R.string.add_gym_tab5));
        fragsViewPager.setAdapter(adapter);
        // With five pages and a limit of 4, the pager keeps every fragment alive whichever tab is
        // shown, so none is destroyed while the user moves between tabs.
        fragsViewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(fragsViewPager);

        // Gives each tab a custom_tab TextView in the bundled font. This must follow
        // setupWithViewPager, which creates the tabs that getTabAt returns.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf"));
            tabTextView.setTextColor(getResources().getColor(R.color.white));
            tabTextView.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tabTextView);
        }
    }

    /**
     * Reports only whether an active network is connected, not whether the server answers; a
     * missing ConnectivityManager also gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivity != null) {
            activeNetwork = connectivity.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Edit-mode loader, also run by both retry buttons. When online it shows only the loading
     * panel and sends the request, and the reply handlers later switch to the main, server-error
     * or no-internet panel. When offline it shows only the no-internet panel.
     */
    public void loadData() {

        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            // The request runs asynchronously, so this method returns with the loading panel still
            // shown.
            recieveDataFromServer();

        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the floating button with a tap target while Extras reports the assign-gym flag as
     * set. The target is not cancelable, so the user must tap the button's circle, which stores
     * false and keeps the hint from showing again.
     */
    public void activityIntro() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface boldtypeFace = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");

        if (Extras.getInstance().getAssignGym()) {
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.floatingActionButton),
                            getString(R.string.gym_assign),
                            getString(R.string.gym_required_fields))
                            .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .titleTypeface(boldtypeFace)
                            .descriptionTextSize(19)            // Specify the size (in sp) of the description text
                            .descriptionTextAlpha(1f)

                            .descriptionTextColor(R.color.white)// Specify the color of the description text
                            .textColor(R.color.white)
                            .textTypeface(typeface)            // Specify a typeface for the text
                            .dimColor(R.color.screenBackground)            // If set, will dim behind the view
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)
                            // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveAssignGym(false);
                            super.onTargetClick(view);
                        }

                    });

        }
    }

    /**
     * Gives the toolbar back button the same exit rule as onBackPressed.
     */
    private void initCustomToolbar() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In edit mode, a form with no update_* slot at 1 closes at once and any set slot
                // asks first; in add mode the confirmation is always shown.
                if (enterType == 2) {
                    if (updateChecker()) {
                        onBackAlert();
                    } else {
                        finish();
                    }
                } else {
                    onBackAlert();
                }
            }
        });

    }

    /**
     * Applies the toolbar back button's rule to the system back key, so leaving with any update_*
     * slot at 1 always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        if (enterType == 2) {
            if (updateChecker()) {
                onBackAlert();
            } else {
                finish();
            }
        } else {
            onBackAlert();
        }
    }

    /**
     * Confirmation dialog for leaving without saving. It is cancelable, so tapping outside keeps
     * the user on the form, just like the dismiss button.
     */
    public void onBackAlert(){

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);

        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);


        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.add_gym_on_back_alert));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accept finishes the activity and closes the dialog without sending anything;
                // onPause then clears the shared lists and data_gym because the activity is
                // finishing.
                finish();
                alertDialog.dismiss();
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
     * LocaleManager wraps the base context first and ViewPump wraps the result, so ViewPump's view
     * interception sits on top of the localised context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Sets up the window and views, reads the mode from the intent, and either shows an empty form
     * at once (add) or starts loading the gym (edit). In both modes the floating button is wired
     * to submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gym);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        //set portrait mode in activity
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every SDK level except exactly API 26 (Android 8.0), where the
        // requested orientation is left alone.
        if (currentApiVersion != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            // Hides the navigation bar in sticky immersive mode and lays content out as if the bar
            // were hidden, so the layout stays put when the bar shows.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The same flags are applied again whenever the reported visibility
                            // lacks SYSTEM_UI_FLAG_FULLSCREEN, a flag none of these settings
                            // include.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        display = getWindowManager().getDefaultDisplay();

        findViews();

        // The static lists and sentImageStr are reset here because they outlive instances; a stale
        // sentImageList would make onSendImages skip items of the new session.
        finishing = false;
        sendImageList = new ArrayList<>();
        sentImageList = new ArrayList<>();
        sentImageStr = "";

        setSupportActionBar(toolbar);

        firstRun = true;
        // Starts the shimmer on the loading panel; add mode hides that panel right away.
        shimmerLayout1.startShimmerAnimation();

        GlideDrawableImageViewTarget gifThumbnail = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on).into(gifThumbnail);

        Bundle bundle = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, and parseInt throws on a missing or
        // non-numeric value, so callers must pass enterType as a string of digits; add mode needs
        // the same for reset.
        enterType = Integer.parseInt(bundle.getString("enterType"));

        if (enterType == 2)
            gymId = bundle.getString("gymId");

        // Add mode: required slots start at 0 and every update_* slot starts at 1, and the main
        // panel is shown at once. data_gym gets empty strings for the text keys, so get on those
        // keys returns "" instead of null.
        if (enterType == 1){
            reset = Integer.parseInt(bundle.getString("reset"));

            Arrays.fill(checker_char, 0);
            Arrays.fill(checker_serv, 0);
            Arrays.fill(checker_cont, 0);
            Arrays.fill(checker_imag, 0);
            Arrays.fill(update_char, 1);
            Arrays.fill(update_serv, 1);
            Arrays.fill(update_cont, 1);
            Arrays.fill(update_equi, 1);
            Arrays.fill(update_imag, 1);

            loadingRecords.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            data_gym.put("gymName", "");
            data_gym.put("gymSurface", "");
            data_gym.put("gymField", "");
            data_gym.put("gymPriceDesc", "");
            data_gym.put("gymMinPrice", "");
            data_gym.put("gymMaxPrice", "");
            data_gym.put("gymSans", "");
            data_gym.put("gymPhone", "");
            data_gym.put("gymMobile", "");
            data_gym.put("gymStreet", "");
            data_gym.put("gymAddress", "");
            data_gym.put("gymManager", "");
            data_gym.put("gymEmail", "");
            // A new gym starts with dataUpdatable at 1; in edit mode the server's value replaces
            // this entry.
            data_gym.put("dataUpdatable", "1");

            initCustomToolbar();
            initTabLayout();
        }

        // Edit mode: every slot starts at 0, so nothing counts as changed until a slot is set to
        // 1, and the tabs are built only once recieveDataFromServer succeeds.
        if (enterType == 2){

            Arrays.fill(checker_char, 0);
            Arrays.fill(checker_serv, 0);
            Arrays.fill(checker_cont, 0);
            Arrays.fill(checker_imag, 0);
            Arrays.fill(update_char, 0);
            Arrays.fill(update_serv, 0);
            Arrays.fill(update_cont, 0);
            Arrays.fill(update_equi, 0);
            Arrays.fill(update_imag, 0);
            loadData();

            // The retry buttons on the no-internet panel and on the server-error panel both just
            // run loadData again.
            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });

            tryServerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        }

        // The floating button submits. Without a network it shows only a toast, and authentication
        // is not reached.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isConnectingToInternet()) {
                    authentication();
                } else {
                    Toast.makeText(AddGymActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Once the activity is finishing, the static lists, data_gym and imagesFragment are dropped so
     * a later launch does not see this session's values; a plain pause keeps them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (this.isFinishing()) {
            sendImageList = new ArrayList<>();
            sentImageList = new ArrayList<>();
            data_gym = new HashMap<>();
            update = new HashMap<>();
            imagesFragment = null;
        }
    }

    /**
     * Handles the head of sendImageList. An item already in sentImageList is removed and the
     * method calls itself for the next one. A new item starts an UploadTaskHttp_File for its URL
     * and file, and the method then returns with the queue unchanged. A later call removes that
     * item only once sentImageList contains it. With the queue empty, add mode runs
     * createImageMoveList and add_gym, while edit mode runs update_gym.
     */
    public void onSendImages() {
        Timber.tag("sendImage1").i("ok");

        if (!sendImageList.isEmpty()) {

            ImageItem image = sendImageList.get(0);
            Timber.tag("sendImage2").i(image.getImgUrl());
            // getImgfile is non-null here, because createImageList queues only items that have a
            // file.
            Timber.tag("sendImage22").i(""+image.getImgfile().length());

            if (!sentImageList.contains(image)) {
                Timber.tag("sendImage3").i(image.getImgUrl());

                // The two modes differ only in the extra gymId argument and the trailing number
                // passed to the task; the progress dialog is passed in both cases.
                if (enterType == 1){
                    UploadTaskHttp_File upload = new UploadTaskHttp_File(this, image.getImgUrl(),
                            image.getImgfile().getAbsolutePath(),alertDialog,3);

                }else if (enterType == 2){
                    UploadTaskHttp_File upload = new UploadTaskHttp_File(this, image.getImgUrl(),
                            image.getImgfile().getAbsolutePath(),alertDialog,gymId,2);
                }
            } else {
                // Each skipped item at the head adds one level of recursion before an unsent item
                // or the empty queue is reached.
                sendImageList.remove(0);
                onSendImages();
            }
        } else {
            // sentImageStr is built here only for add mode; updateDataOfServer builds its own
            // version.
            if (enterType == 1) {
                createImageMoveList();
                sendDataToServer();

            } else if (enterType == 2) {
                updateDataOfServer();
            }

        }

    }

    /**
     * Clears finishing, so a get_gym_manager reply that arrives while the activity is started
     * builds the tabs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        finishing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        finishing = true;
    }

    /**
     * Applies the immersive flags again whenever the window regains focus, for example after one
     * of this activity's dialogs closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Loads one gym for editing with a get_gym_manager POST carrying gymId and the stored auth
     * token. The reply's state decides the outcome: -1 clears the token and goes to LoginActivity,
     * 0 shows the server-error panel, and any other value copies the first element of data into
     * data_gym and builds the form.
     */
    public void recieveDataFromServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr123456").i("["+response+"]");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String nState = jsonObject.getString("state");

                    // Hides the loading panel half a second later whatever the state. The 0 and
                    // success branches hide it at once too, so the delay shows only in the -1
                    // branch.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadingRecords.setVisibility(View.GONE);
                        }
                    }, 500);

                    // State -1 clears the stored token and shows a toast. 500 ms later it starts
                    // LoginActivity in a fresh task that replaces the current one, and this
                    // activity finishes.
                    if (nState.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(AddGymActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Intent intent = new Intent(AddGymActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    }
                    else if (nState.equals("0")) {

                        loadingRecords.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);

                    } else {

                        loadingRecords.setVisibility(View.GONE);
                        coordinatorMainLayout.setVisibility(View.VISIBLE);
                        // getString followed by new JSONArray accepts data either as a nested
                        // array or as a string holding one, since getString returns an array's
                        // text for a non-string value.
                        String dataString = jsonObject.getString("data");
                        JSONArray dataArray = new JSONArray(dataString);
                        Timber.tag("data1").i(dataArray.toString());

                            // Only the first gym is read. Each getString throws when its key is
                            // missing, and getJSONObject(0) throws on an empty array. Either case
                            // lands in the catch below, with data_gym partly filled and the main
                            // panel hidden again.
                            JSONObject gym = dataArray.getJSONObject(0);
                            data_gym.put("gymId", gym.getString("gymId"));
                            data_gym.put("gymName", gym.getString("name"));
                            data_gym.put("gymField", gym.getString("field"));
                            data_gym.put("gymGenre", gym.getString("genre"));
                            data_gym.put("gymSurface", gym.getString("surface"));
                            data_gym.put("gymParking", gym.getString("parking"));
                            data_gym.put("gymShower", gym.getString("shower"));
                            data_gym.put("gymBuffet", gym.getString("buffet"));
                            data_gym.put("gymCloakroom", gym.getString("cloakroom"));
                            data_gym.put("gymPool", gym.getString("pool"));
                            data_gym.put("gymSona", gym.getString("sona"));
                            data_gym.put("gymCofe", gym.getString("cofe"));
                            data_gym.put("gymRestaurent", gym.getString("restaurent"));
                            data_gym.put("gymShop", gym.getString("shop"));
                            data_gym.put("gymSallon", gym.getString("sallon"));
                            data_gym.put("gymSans", gym.getString("sans"));
                            data_gym.put("gymPriceDesc", gym.getString("price"));
                            data_gym.put("gymMinPrice", gym.getString("price_min"));
                            data_gym.put("gymMaxPrice", gym.getString("price_max"));
                            data_gym.put("gymPhone", gym.getString("phone"));
                            data_gym.put("gymMobile", gym.getString("mobile"));
                            data_gym.put("gymProvince", gym.getString("province"));
                            data_gym.put("gymCity", gym.getString("city"));
                            data_gym.put("gymStreet", gym.getString("street"));
                            data_gym.put("gymAddress", gym.getString("address"));
                            data_gym.put("gymManager", gym.getString("manager"));
                            data_gym.put("gymEmail", gym.getString("email"));
                            data_gym.put("gymLocation", gym.getString("location"));
                            data_gym.put("gymLatitude", gym.getString("latitude"));
                            data_gym.put("gymLongitude", gym.getString("longitude"));
                            data_gym.put("gymCounseling", gym.getString("counseling"));
                            data_gym.put("gymMedicine", gym.getString("medicine"));
                            data_gym.put("gymRegistration", gym.getString("registration"));
                            data_gym.put("gymCoach", gym.getString("coach"));
                            data_gym.put("gymTalent", gym.getString("talent"));
                            data_gym.put("gymOff", gym.getString("off"));
                            data_gym.put("gymMainImg", gym.getString("mainImg"));
                            data_gym.put("gymAlbum", gym.getString("albumImg"));
                            data_gym.put("gymEvidenceImg", gym.getString("evidenceImg"));
                            data_gym.put("gymSecureImg", gym.getString("secureImg"));
                            data_gym.put("dataUpdatable", gym.getString("dataUpdatable"));
                            data_gym.put("gymDesc", gym.getString("desc"));

                        // finishing becomes true in onStop and is cleared in onStart. A
                        // response that arrives while the activity is stopped therefore fills
                        // data_gym but builds no tabs.
                        if (!finishing) {
                            initCustomToolbar();
                            initTabLayout();
                            activityIntro();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure hides the loading and main panels and shows the retry panel.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    coordinatorMainLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // VolleyErrorHelper turns the error into a code string: "1" shows the server-error panel,
        // and any other value shows the no-internet panel.
        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String dbError = VolleyErrorHelper.getMessage(error, AddGymActivity.this);
                Timber.tag("dbError:").i(dbError);
                Timber.tag("dbError2:").i("sss");
                if (dbError.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        // Volley calls getParams when it builds the POST body, so gymId and the token are read at
        // send time, not when this object is created.
        StringRequest volleyStringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, responseErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> get_PostParamMap = new HashMap<>();
                get_PostParamMap.put("funcName", "get_gym_manager");
                get_PostParamMap.put("gymId", gymId);
                get_PostParamMap.put("authtoken", Extras.getInstance().getTokenId());
                return get_PostParamMap;
            }
        };

        // A 10-second timeout with Volley's default retry count and backoff multiplier; all three
        // requests in this class use this same policy.
        volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on AppController's shared queue, the same queue whose pending requests
        // the progress dialog's cancel button cancels.
        AppController.getInstance().addToRequestQueue(volleyStringRequest);
    }

    /**
     * Sends a new gym with an add_gym POST built from data_gym, the equipment text and the images
     * in ImagesFragment, after onSendImages has emptied the upload queue. The progress dialog from
     * authentication stays up until a reply or an error arrives.
     */
    public void sendDataToServer(){

        // Debug logging of each outgoing value; a key never put into data_gym prints as "null
        // null".
        Timber.tag("dataset111").i(data_gym.get("gymName")+" null");
        Timber.tag("dataset112").i(data_gym.get("gymField")+" null");
        Timber.tag("dataset113").i(data_gym.get("gymGenre")+" null");
        Timber.tag("dataset114").i(data_gym.get("gymSurface")+" null");
        Timber.tag("dataset115").i(data_gym.get("gymParking")+" null");
        Timber.tag("dataset116").i(data_gym.get("gymShower")+" null");
        Timber.tag("dataset117").i(data_gym.get("gymBuffet")+" null");
        Timber.tag("dataset118").i(data_gym.get("gymCloakroom")+" null");
        Timber.tag("dataset119").i(data_gym.get("gymPool")+" null");
        Timber.tag("dataset120").i(data_gym.get("gymSona")+" null");
        Timber.tag("dataset121").i(data_gym.get("gymCofe")+" null");
        Timber.tag("dataset122").i(data_gym.get("gymRestaurent")+" null");
        Timber.tag("dataset123").i(data_gym.get("gymShop")+" null");
        Timber.tag("dataset124").i(data_gym.get("gymSallon")+" null");
        Timber.tag("dataset125").i(data_gym.get("gymSans")+" null");
        Timber.tag("dataset126").i(data_gym.get("gymPriceDesc")+" null");
        Timber.tag("dataset127").i(data_gym.get("gymMinPrice")+" null");
        Timber.tag("dataset128").i(data_gym.get("gymMaxPrice")+" null");
        Timber.tag("dataset129").i(ImagesFragment.mainImageItem.getImgUrl()+" null");
        Timber.tag("dataset130").i(createImageJson(ImagesFragment.gymImageList)+" null");
        Timber.tag("dataset131").i(equipTxt+" null");
        Timber.tag("dataset132").i(data_gym.get("gymCounseling")+" null");
        Timber.tag("dataset133").i(data_gym.get("gymMedicine")+" null");
        Timber.tag("dataset134").i(data_gym.get("gymRegistration")+" null");
        Timber.tag("dataset135").i(data_gym.get("gymOff")+" null");
        Timber.tag("dataset136").i(data_gym.get("gymCoach")+" null");
        Timber.tag("dataset137").i(data_gym.get("gymTalent")+" null");
        Timber.tag("dataset138").i(data_gym.get("gymTalent")+" null");
        Timber.tag("dataset139").i(data_gym.get("gymPhone")+" null");
        Timber.tag("dataset140").i(data_gym.get("gymMobile")+" null");
        Timber.tag("dataset141").i(data_gym.get("gymProv")+" null");
        Timber.tag("dataset142").i(data_gym.get("gymCity")+" null");
        Timber.tag("dataset143").i(data_gym.get("gymStreet")+" null");
        Timber.tag("dataset144").i(data_gym.get("gymAddress")+" null");
        Timber.tag("dataset145").i(data_gym.get("gymManager")+" null");
        Timber.tag("dataset146").i(data_gym.get("gymEmail")+" null");
        Timber.tag("dataset147").i(data_gym.get("gymLocation")+" null");
        Timber.tag("dataset148").i(data_gym.get("gymLatitude")+" null");
        Timber.tag("dataset149").i(data_gym.get("gymLongitude")+" null");
        Timber.tag("dataset150").i(sentImageStr+" null");

        // The equipment text is cleaned with checkChars and written back into the field, so the
        // field shows exactly what is sent. An empty text skips both steps and is sent as "".
        equipTxt = EquipmentsFragment.editText.getText().toString();
            if(!equipTxt.equals("")) {
                equipTxt = checkChars(equipTxt);
                EquipmentsFragment.editText.setText(equipTxt);
            }

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstrSend11").i("["+response+"]");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String nState = jsonObject.getString("state");
                    // The dialog closes for every parsed state, before any branch runs. A reply
                    // that is not JSON or has no state closes it in the catch instead.
                    alertDialog.dismiss();

                    if (nState.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(AddGymActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Intent intent = new Intent(AddGymActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);

                    } else if (nState.equals("0")) {
                        // States 0, 2 and 3 each show their own toast and leave the activity open
                        // with the entered values, so the user can submit again.
                        Toast.makeText(AddGymActivity.this, getString(R.string.gym_name_repetetive), Toast.LENGTH_SHORT).show();


                    } else if (nState.equals("2")) {
                        Toast.makeText(AddGymActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();


                    } else if (nState.equals("3")) {
                        Toast.makeText(AddGymActivity.this, getString(R.string.error_gym_count), Toast.LENGTH_SHORT).show();


                    } else {
                        // Any other state counts as success: test is set to 1,
                        // Gym_ManagementActivity.refreshing is set to true, and the activity
                        // finishes, so onPause clears the shared state.
                        test = 1;

                        Toast.makeText(AddGymActivity.this, getString(R.string.assign_gym_ok), Toast.LENGTH_SHORT).show();

                        Gym_ManagementActivity.refreshing = true;

                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no state closes the dialog and shows the
                    // error_send_data toast.
                    e.printStackTrace();
                    alertDialog.dismiss();
                    Toast.makeText(AddGymActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.getMessage());
                }
            }
        };
        // Transport errors close the dialog and show database_connecting_failed. The message is
        // only logged, with a fallback text when Volley gives none.
        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errMsg = error.getMessage();
                if (errMsg == null) {
                    errMsg = "error database:";
                }
                Log.e("dbError:", errMsg);
                Toast.makeText(AddGymActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();

            }
        };


        // Parameters are read when Volley builds the body, so any change to data_gym or the
        // ImagesFragment lists made before then is included.
        StringRequest volleyStringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, responseErrorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> sendPostParamMap = new HashMap<String, String>();

                sendPostParamMap.put("funcName", "add_gym");

                sendPostParamMap.put("authtoken", Extras.getInstance().getTokenId());
                sendPostParamMap.put("name", data_gym.get("gymName"));
                sendPostParamMap.put("field", data_gym.get("gymField"));
                sendPostParamMap.put("genre", data_gym.get("gymGenre"));
                sendPostParamMap.put("surface", data_gym.get("gymSurface"));
                sendPostParamMap.put("parking", data_gym.get("gymParking"));
                sendPostParamMap.put("shower", data_gym.get("gymShower"));
                sendPostParamMap.put("buffet", data_gym.get("gymBuffet"));
                sendPostParamMap.put("cloakroom", data_gym.get("gymCloakroom"));
                sendPostParamMap.put("pool", data_gym.get("gymPool"));
                sendPostParamMap.put("sona", data_gym.get("gymSona"));
                sendPostParamMap.put("cofe", data_gym.get("gymCofe"));
                sendPostParamMap.put("restaurent", data_gym.get("gymRestaurent"));
                sendPostParamMap.put("shop", data_gym.get("gymShop"));
                sendPostParamMap.put("sallon", data_gym.get("gymSallon"));
                sendPostParamMap.put("sans", data_gym.get("gymSans"));
                sendPostParamMap.put("price", data_gym.get("gymPriceDesc"));
                sendPostParamMap.put("price_min", data_gym.get("gymMinPrice"));
                sendPostParamMap.put("price_max", data_gym.get("gymMaxPrice"));

                // mainImg is sent as the URL even when that URL is empty. albumImg is
                // createImageJson output, which is "" for an empty gallery.
                sendPostParamMap.put("mainImg", ImagesFragment.mainImageItem.getImgUrl());
                sendPostParamMap.put("albumImg", createImageJson(ImagesFragment.gymImageList));
                // gymDocumentList must hold at least two items: index 0 is sent as evidenceImg and
                // index 1 as secureImg, and a shorter list makes get throw inside getParams.
                sendPostParamMap.put("evidenceImg", ImagesFragment.gymDocumentList.get(0).getImgUrl());
                sendPostParamMap.put("secureImg", ImagesFragment.gymDocumentList.get(1).getImgUrl());

                sendPostParamMap.put("desc", equipTxt);

                sendPostParamMap.put("counseling", data_gym.get("gymCounseling"));

                sendPostParamMap.put("medicine", data_gym.get("gymMedicine"));
                sendPostParamMap.put("registration", data_gym.get("gymRegistration"));
                sendPostParamMap.put("off", data_gym.get("gymOff"));
                sendPostParamMap.put("coach", data_gym.get("gymCoach"));
                sendPostParamMap.put("talent", data_gym.get("gymTalent"));

                sendPostParamMap.put("phone", data_gym.get("gymPhone"));
                sendPostParamMap.put("mobile", data_gym.get("gymMobile"));
                sendPostParamMap.put("province", data_gym.get("gymProv"));
                sendPostParamMap.put("city", data_gym.get("gymCity"));
                sendPostParamMap.put("street", data_gym.get("gymStreet"));
                sendPostParamMap.put("address", data_gym.get("gymAddress"));
                sendPostParamMap.put("manager", data_gym.get("gymManager"));
                sendPostParamMap.put("email", data_gym.get("gymEmail"));

                sendPostParamMap.put("location", data_gym.get("gymLocation"));
                sendPostParamMap.put("latitude", data_gym.get("gymLatitude"));
                sendPostParamMap.put("longitude", data_gym.get("gymLongitude"));

                // sentImageStr was built by createImageMoveList just before onSendImages called
                // this method.
                sendPostParamMap.put("sentImageStr", sentImageStr);
                return sendPostParamMap;

            }
        };

        volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(volleyStringRequest);
    }

    /**
     * Removes every character that is not a letter, digit, punctuation mark, separator, newline or
     * carriage return. Symbols such as emoji, combining marks, tabs and format characters such as
     * the zero-width non-joiner are all dropped. Example: "Rack+Bench\t2 kg" becomes "RackBench2
     * kg", because + is a math symbol and the tab is a control character.
     */
    private String checkChars(String s) {

        return (s.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", ""));

    }

    /**
     * Returns true as soon as any slot holds 1, checking characteristics, services, contact,
     * equipment and images in turn. It returns false only when none of the 35 slots is 1.
     */
    public Boolean updateChecker(){

        for (int i = 0; i < update_char.length; i++) {
            if (update_char[i]==1) {
                return true;
            }
        }

        for (int i = 0; i < update_serv.length; i++) {
            if (update_serv[i]==1) {
                return true;
            }
        }

        for (int i = 0; i < update_cont.length; i++) {
            if (update_cont[i]==1) {
                return true;
            }
        }

        for (int i = 0; i < update_equi.length; i++) {
            if (update_equi[i]==1) {
                return true;
            }
        }

        for (int i = 0; i < update_imag.length; i++) {
            if (update_imag[i]==1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears all change flags. It is called only after update_gym succeeds, just before finish.
     */
    public void resetUpdateFlag(){
        Arrays.fill(update_char, 0);
        Arrays.fill(update_serv, 0);
        Arrays.fill(update_cont, 0);
        Arrays.fill(update_equi, 0);
        Arrays.fill(update_imag, 0);
    }

    /**
     * Builds the update map from data_gym and the image holders, then posts update_gym. Each group
     * whose update_* slot is 1 sends its new value; otherwise a placeholder is sent: "" for text
     * fields, album, documents and location; "0" for genre, surface, the facility and service
     * values, desc, province, city and the main image; "-1" for the price bounds and gymOff.
     */
    public void updateDataOfServer(){

        // A fresh map on each call, so no value from an earlier call is carried over.
        update = new HashMap<>();

        //ذخیره اطلاعات آپدیت شدنی
        if (update_char[0]==1){
            update.put("gymName", data_gym.get("gymName"));}
        else {
            update.put("gymName", "");
        }

        // Slots do not follow field order: slot 0 is the name, 8 the field, 1 to 6 genre through
        // cloakroom, 7 sans, 9 to 14 pool through sallon, and 15 the three price values.
        if (update_char[8]==1){
            update.put("gymField", data_gym.get("gymField"));
            Timber.tag("gymField").i(update.get("gymField")+"  null");
        }
        else {
            update.put("gymField", "");
        }

        // Unchanged choice-type values go out as "0", while unchanged text values such as name,
        // field and sans go out as "".
        if (update_char[1]==1){
            update.put("gymGenre", data_gym.get("gymGenre"));}
        else {
            update.put("gymGenre", "0");
        }

        if (update_char[2]==1){
            update.put("gymSurface", data_gym.get("gymSurface"));}
        else {
            update.put("gymSurface", "0");
        }

        if (update_char[3]==1){
            update.put("gymParking", data_gym.get("gymParking"));}
        else {
            update.put("gymParking", "0");
        }

        if (update_char[4]==1){
            update.put("gymShower", data_gym.get("gymShower"));}
        else {
            update.put("gymShower", "0");
        }

        if (update_char[5]==1){
            update.put("gymBuffet", data_gym.get("gymBuffet"));}
        else {
            update.put("gymBuffet", "0");
        }

        if (update_char[6]==1){
            update.put("gymCloakroom", data_gym.get("gymCloakroom"));}
        else {
            update.put("gymCloakroom", "0");
        }

        if (update_char[9]==1){
            update.put("gymPool", data_gym.get("gymPool"));}
        else {
            update.put("gymPool", "0");
        }

        if (update_char[10]==1){
            update.put("gymSona", data_gym.get("gymSona"));}
        else {
            update.put("gymSona", "0");
        }

        if (update_char[11]==1){
            update.put("gymCofe", data_gym.get("gymCofe"));}
        else {
            update.put("gymCofe", "0");
        }

        if (update_char[12]==1){
            update.put("gymRestaurent", data_gym.get("gymRestaurent"));}
        else {
            update.put("gymRestaurent", "0");
        }

        if (update_char[13]==1){
            update.put("gymShop", data_gym.get("gymShop"));}
        else {
            update.put("gymShop", "0");
        }

        if (update_char[14]==1){
            update.put("gymSallon", data_gym.get("gymSallon"));}
        else {
            update.put("gymSallon", "0");
        }
        if (update_char[7]==1){
            update.put("gymSans", data_gym.get("gymSans"));}
        else {
            update.put("gymSans", "");
        }


        // Slot 15 covers the price description and both bounds together; unchanged bounds are sent
        // as -1 and the description as "".
        if (update_char[15]==1){
            update.put("gymPriceDesc", data_gym.get("gymPriceDesc"));
            update.put("gymMaxPrice", data_gym.get("gymMaxPrice"));
            update.put("gymMinPrice", data_gym.get("gymMinPrice"));
        }
        else {
            update.put("gymPriceDesc", "");
            update.put("gymMaxPrice", "-1");
            update.put("gymMinPrice", "-1");
        }

        // Set when any image slot or the location slot update_cont[8] is 1; it decides whether
        // sentImageStr lists uploaded URLs or is "0".
        boolean isUpdatedImg = false;
        if (update_imag[0]==1){

            String imgUrl = ImagesFragment.mainImageItem.getImgUrl();
            // A changed main image whose URL is now empty is sent as "[]", which keeps it apart
            // from the "0" sent when the main image did not change.
            if (imgUrl.equals("")) {
                imgUrl = "[]";
            }
            update.put("gymMainImg", imgUrl);
            isUpdatedImg = true;}
        else {
            update.put("gymMainImg", "0");
        }
        // The album is sent as createImageJson output, which is "" for an empty gallery, the same
        // text as the unchanged placeholder.
        if (update_imag[1]==1){
            update.put("gymAlbum", createImageJson(ImagesFragment.gymImageList));
            isUpdatedImg = true;}
        else {
            update.put("gymAlbum", "");
        }

        // gymDocumentList is read only when the matching slot is set: slot 2 needs at least one
        // document item, and slot 3 needs at least two.
        if (update_imag[2]==1){
            update.put("gymEvidence", ImagesFragment.gymDocumentList.get(0).getImgUrl());
            isUpdatedImg = true;}
        else{
            update.put("gymEvidence", "");
        }

        if (update_imag[3]==1){
            update.put("gymSecure", ImagesFragment.gymDocumentList.get(1).getImgUrl());
            isUpdatedImg = true;}
        else{
            update.put("gymSecure", "");
        }

        if (update_serv[0]==1){
            update.put("gymCounseling", data_gym.get("gymCounseling"));}
        else {
            update.put("gymCounseling", "0");
        }

        // Services slot 1 carries registration and off together; unchanged, registration is sent
        // as "0" and off as "-1".
        if (update_serv[1]==1){
            update.put("gymRegistration", data_gym.get("gymRegistration"));
            update.put("gymOff", data_gym.get("gymOff"));}
        else {
            update.put("gymRegistration", "0");
            update.put("gymOff", "-1");
        }

        if (update_serv[2]==1){
            update.put("gymCoach", data_gym.get("gymCoach"));}
        else {
            update.put("gymCoach", "0");
        }

        if (update_serv[3]==1){
            update.put("gymTalent", data_gym.get("gymTalent"));}
        else {
            update.put("gymTalent", "0");
        }

        if (update_serv[4]==1){
            update.put("gymMedicine", data_gym.get("gymMedicine"));}
        else {
            update.put("gymMedicine", "0");
        }

        // The equipment text is read and cleaned only when its slot is set; otherwise desc is sent
        // as "0".
        if (update_equi[0]==1) {
            equipTxt = EquipmentsFragment.editText.getText().toString();
            if(!equipTxt.equals("")) {
                equipTxt = checkChars(equipTxt);
                EquipmentsFragment.editText.setText(equipTxt);
            }
            update.put("gymDesc", equipTxt);
        } else {
            update.put("gymDesc", "0");
        }

        if (update_cont[0]==1){
            update.put("gymPhone", data_gym.get("gymPhone"));}
        else{
            update.put("gymPhone", "");
        }

        if (update_cont[1]==1){
            update.put("gymMobile", data_gym.get("gymMobile"));}
        else {
            update.put("gymMobile", "");
        }

        // Province and city fall back to "0", while the other contact fields fall back to "".
        if (update_cont[2]==1){
            update.put("gymProv", data_gym.get("gymProv"));}
        else{
            update.put("gymProv", "0");
        }

        if (update_cont[3]==1){
            update.put("gymCity", data_gym.get("gymCity"));}
        else {
            update.put("gymCity", "0");
        }

        if (update_cont[4]==1){
            update.put("gymStreet", data_gym.get("gymStreet"));}
        else{
            update.put("gymStreet", "");
        }

        if (update_cont[5]==1){
            update.put("gymAddress", data_gym.get("gymAddress"));}
        else {
            update.put("gymAddress", "");
        }

        if (update_cont[6]==1){
            update.put("gymManager", data_gym.get("gymManager"));}
        else {
            update.put("gymManager", "");
        }

        if (update_cont[7]==1){
            update.put("gymEmail", data_gym.get("gymEmail"));}
        else {
            update.put("gymEmail", "");
        }

        // Location, latitude and longitude share slot 8, and they also set isUpdatedImg, so a
        // location change sends the uploaded-image list too.
        if (update_cont[8]==1){
            update.put("gymLocation", data_gym.get("gymLocation"));
            update.put("gymLatitude", data_gym.get("gymLatitude"));
            update.put("gymLongitude", data_gym.get("gymLongitude"));
            isUpdatedImg = true;}
        else {
            update.put("gymLocation", "");
            update.put("gymLatitude", "");
            update.put("gymLongitude", "");
        }

        // Example: if only the main image changed and sentImageList holds a and b, sentImageStr is
        // a-a_thumb-b-b_thumb-. With an empty sentImageList it is "", and with no image or
        // location change it is "0".
        if (isUpdatedImg) {
            if (!sentImageList.isEmpty()){

                sentImageStr = "";
                for (int i=0; i<sentImageList.size();i++){

                    String imgUrl = sentImageList.get(i).getImgUrl();
                    sentImageStr = sentImageStr + imgUrl + "-" + imgUrl+"_thumb"+"-";
                }
                Timber.tag("sentImageStr").i(sentImageStr);

            }else{
                sentImageStr = "";
                Timber.tag("sentImageStr").i(sentImageStr);
            }
        }else {
            sentImageStr = "0";
            Timber.tag("sentImageStr").i(sentImageStr);
        }

        Timber.tag("mchecker1").i(update_serv[1]+"");
        Timber.tag("mchecker2").i(data_gym.get("gymRegistration"));
        Timber.tag("mchecker3").i(data_gym.get("gymOff"));

        // Reply handling follows sendDataToServer: the dialog closes first, -1 clears the token
        // and goes to LoginActivity after 500 ms, and 0 shows data_insert_error and keeps the form
        // open.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstrSend11").i("["+response+"]");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String nState = jsonObject.getString("state");
                    alertDialog.dismiss();
                    if (nState.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(AddGymActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Intent intent = new Intent(AddGymActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    }

                    else if (nState.equals("0")) {
                        Toast.makeText(AddGymActivity.this, getString(R.string.data_insert_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // Success clears the change flags, sets Gym_ManagementActivity.refreshing
                        // to true and finishes.
                        resetUpdateFlag();
                        Toast.makeText(AddGymActivity.this, getString(R.string.gym_data_updated), Toast.LENGTH_SHORT).show();

                        Gym_ManagementActivity.refreshing = true;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog.dismiss();
                    Toast.makeText(AddGymActivity.this, getString(R.string.data_insert_error), Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.getMessage());

                }
            }
        };
        // Network failures close the dialog and show database_connecting_failed. The flags stay
        // set, so another submit builds the same payload again.
        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errMsg = error.getMessage();
                if (errMsg == null) {
                    errMsg = "error database:";
                }
                Log.e("dbError:", errMsg);
                Toast.makeText(AddGymActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };

        StringRequest volleyStringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, responseErrorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> sendPostParamMap = new HashMap<String, String>();

                sendPostParamMap.put("funcName", "update_gym");
                // gymId here is the id read from the intent in onCreate, not the gymId entry in
                // data_gym.
                sendPostParamMap.put("gymId", gymId);
                sendPostParamMap.put("authtoken", Extras.getInstance().getTokenId());
                sendPostParamMap.put("name", update.get("gymName"));
                sendPostParamMap.put("field", update.get("gymField"));
                sendPostParamMap.put("genre", update.get("gymGenre"));
                sendPostParamMap.put("surface", update.get("gymSurface"));
                sendPostParamMap.put("parking", update.get("gymParking"));
                sendPostParamMap.put("shower", update.get("gymShower"));
                sendPostParamMap.put("buffet", update.get("gymBuffet"));
                sendPostParamMap.put("cloakroom", update.get("gymCloakroom"));
                sendPostParamMap.put("pool", update.get("gymPool"));
                sendPostParamMap.put("sona", update.get("gymSona"));
                sendPostParamMap.put("cofe", update.get("gymCofe"));
                sendPostParamMap.put("restaurent", update.get("gymRestaurent"));
                sendPostParamMap.put("shop", update.get("gymShop"));
                sendPostParamMap.put("sallon", update.get("gymSallon"));
                sendPostParamMap.put("sans", update.get("gymSans"));
                sendPostParamMap.put("price", update.get("gymPriceDesc"));
                sendPostParamMap.put("price_min", update.get("gymMinPrice"));
                sendPostParamMap.put("price_max", update.get("gymMaxPrice"));
                // Here the image parameters are named gymAlbum, gymEvidence and gymSecure, whereas
                // add_gym uses albumImg, evidenceImg and secureImg.
                sendPostParamMap.put("mainImg", update.get("gymMainImg"));
                sendPostParamMap.put("gymAlbum", update.get("gymAlbum"));
                sendPostParamMap.put("gymEvidence", update.get("gymEvidence"));
                sendPostParamMap.put("gymSecure", update.get("gymSecure"));
                sendPostParamMap.put("sentImageStr", sentImageStr);
                sendPostParamMap.put("desc", update.get("gymDesc"));
                sendPostParamMap.put("counseling", update.get("gymCounseling"));
                sendPostParamMap.put("medicine", update.get("gymMedicine"));
                sendPostParamMap.put("registration", update.get("gymRegistration"));
                sendPostParamMap.put("off", update.get("gymOff"));
                sendPostParamMap.put("coach", update.get("gymCoach"));
                sendPostParamMap.put("talent", update.get("gymTalent"));
                sendPostParamMap.put("phone", update.get("gymPhone"));
                sendPostParamMap.put("mobile", update.get("gymMobile"));
                sendPostParamMap.put("province", update.get("gymProv"));
                sendPostParamMap.put("city", update.get("gymCity"));
                sendPostParamMap.put("street", update.get("gymStreet"));
                sendPostParamMap.put("address", update.get("gymAddress"));
                sendPostParamMap.put("manager", update.get("gymManager"));
                sendPostParamMap.put("email", update.get("gymEmail"));
                sendPostParamMap.put("location", update.get("gymLocation"));
                sendPostParamMap.put("latitude", update.get("gymLatitude"));
                sendPostParamMap.put("longitude", update.get("gymLongitude"));

                return sendPostParamMap;

            }
        };

        volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on AppController's shared queue, so the progress dialog's cancel button can
        // cancel it while it is pending.
        AppController.getInstance().addToRequestQueue(volleyStringRequest);
    }
}
