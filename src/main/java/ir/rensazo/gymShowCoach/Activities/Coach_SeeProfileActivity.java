/*
 * Shows one coach's public profile, fetched from the server by the coach user id passed in the
 * launching intent. onCreate binds the views and calls loadData, which checks connectivity and
 * then sends a POST through recieveDataFromServer. A successful reply's first data record is
 * copied into the data_prof string map, and fetchData renders it after a short delay. Rendering
 * uses initFieldList and initSelectedFields for field names from the local database, and
 * parseMedalJson and parseImageJson for the JSON lists embedded in the record. Four frames take
 * turns on screen: loading, content, no-internet and server-error; the retry buttons call loadData
 * again, and the click handlers read the lists that fetchData last built.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes.Rate;
import ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes.ShowGym;
import ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes.ShowMedal;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Coach_SeeProfileActivity extends AppCompatActivity {
    private ImageView backBtn;
    private Toolbar toolbar;
    private ImageView profileLogo;
    private FrameLayout internetAccessLayout, loadingRecords, serverAccessLayout;
    private Button tryAgainBtn, tryServerBtn;
    private RelativeLayout firstLayout, secondLayout;
    private ShimmerLayout shimmerLayout;
    private ShimmerLayout shimmerLayout1;
    private int currentApiVersion;
    private DiagonalView diagonalView;
    private TextView mobilePhone, provinceSel, coachField, experincePeriod,
            agePeriod, coachEvidenceDesc, fullName, coachBranch, coachView, coachRate;
    private ImageView loading2, seeCoachEvidence, seeCoachImg, coachMedal, coachGym, coachRank, coachWorkout;
    private JustifiedTextView coachDesc, coachPrice;
    private List<Field> fieldList = new ArrayList<>();
    private List<String> selectedFieldList = new ArrayList<>();
    /**
     * coachUserId comes from the intent extras and is reused as the request parameter, in image
     * URLs and for the training screen; fieldStr collects the comma-joined field names and must be
     * emptied before each rebuild.
     */
    private String coachUserId, fieldStr = "";
    private String coachName;
    /**
     * Holds "10" only until fetchData replaces it with the server's province value.
     */
    private String provState = "10";
    private String[] imageUrl = {"", "", "", "", ""};
    /**
     * Holds every profile value as a string under camel-case keys. Only the success branch of
     * recieveDataFromServer fills it; fetchData, initSelectedFields, the gym click handler and
     * seeImageDialogEdit read it. Values the server sent as JSON null come back from getString as
     * the text "null", which is why readers compare against that string.
     */
    private HashMap<String, String> data_prof = new HashMap<String, String>();
    /**
     * Read once, when the activity object is constructed, and used only to build image URLs; the
     * request itself reads the current token when it is sent.
     */
    private String token = Extras.getInstance().getTokenId();
    private CityName cityName = new CityName();
    private ProvName provName = new ProvName();
    private ShowMedal showMedal = new ShowMedal();
    private ShowGym showGym = new ShowGym();
    private Rate rate = new Rate();
    private KenBurnsView kenBurnsView;
    private Calendar calendar;
    private boolean firstRun;
    private DatabaseHandler databaseHandler;
    private RelativeLayout coachPriceCard, coachDescCard, ratebarLayout;
    private Display display;
    private MaterialRatingBar ratingBar;
    /**
     * Index 0 holds the profile image file name and index 1 the banner file name; fetchData
     * rebuilds it on every render.
     */
    private ArrayList<String> coachProfileList = new ArrayList<>();
    private ArrayList<String> coachImageList = new ArrayList<>();
    /**
     * Filled by parseImageJson: type 1 fills the evidence list and type 2 fills the gallery list.
     * The click handlers read whichever list is current when they fire.
     */
    private ArrayList<String> coachEvidList = new ArrayList<>();
    private LinearLayout coachEvidenceLayout, coachImageLayout;
    /**
     * Rebuilt by parseMedalJson; an empty list hides the medal button in fetchData.
     */
    private List<CoachMedal> coachMedalList = new ArrayList<>();
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView closeBtn;

    /**
     * Creates the Calendar that fetchData reuses when it works out the coach's age.
     */
    public Coach_SeeProfileActivity() {
        calendar = Calendar.getInstance();
        firstRun = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale wrapping to the base context first, then wraps that result for
        // ViewPump, so both take effect before any view is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Renders the data_prof map into the views. It must run only after recieveDataFromServer has
     * stored a full record, because every get below is dereferenced, and a missing key would throw
     * inside the posted runnable.
     */
    public void fetchData() {
        // The Handler binds to the calling thread's looper; Volley delivers responses on the main
        // thread, so the 100 ms delayed runnable also runs there and can touch views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                diagonalView.setVisibility(View.VISIBLE);
                loadingRecords.setVisibility(View.GONE);
                fullName.setText(data_prof.get("coachName"));
                mobilePhone.setText(data_prof.get("coachMobile"));
                // coachPriority must parse as a float. A value of "null" shows no rating.
                String coachPriority_str = data_prof.get("coachPriority");
                ratingBar.setRating(coachPriority_str.equals("null") ? 0 : Float.parseFloat(coachPriority_str));
                // Clears any click handler on the rating area, so the rating shown here is
                // display-only.
                ratebarLayout.setOnClickListener(null);
                provState = data_prof.get("coachProv");
                provinceSel.setText(provName.getName(Coach_SeeProfileActivity.this, provState));
                // Must be emptied before initFieldList, because initSelectedFields appends to it
                // and a retry would otherwise repeat the names.
                fieldStr = "";
                initFieldList();
                coachField.setText(fieldStr);
                String experiencePeriod;
                experiencePeriod = data_prof.get("coachExperience") + " " + getString(R.string.year) + " " +
                        getString(R.string.coach_experince2);
                experincePeriod.setText(experiencePeriod);
                String ageStr = data_prof.get("coachAge");

                // Takes today's date and converts the Gregorian year, month and day through
                // DateConverter. Calendar.MONTH is zero-based and is passed on unchanged.
                Date date = Calendar.getInstance().getTime();
                calendar.setTime(date);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                DateConverter dateConverter = new DateConverter();
                dateConverter.gregorianToPersian(year, month, day);
                year = dateConverter.getYear();
                // coachAge is treated as a birth year in the converted calendar: a converted year
                // of 1402 with coachAge "1372" shows 30. A non-numeric coachAge throws
                // NumberFormatException here.
                int age = year - Integer.parseInt(ageStr);
                String agePeriod_str = age + " " + getString(R.string.year) + " " +
                        getString(R.string.coach_age) + getString(R.string.coma) + " ";
                agePeriod.setText(agePeriod_str);
                String coachBranch1 = data_prof.get("coachBranch1");
                String coachBranch2 = data_prof.get("coachBranch2");
                String coachBranch3 = data_prof.get("coachBranch3");
                String coachBranch4 = data_prof.get("coachBranch4");
                String branch1Str = "";
                String branch2Str = "";
                String branch3Str = "";
                String branch4Str = "";
                // A branch is included only when its flag is exactly "2"; any other value leaves
                // its label empty.
                if (coachBranch1.equals("2")) {
                    branch1Str = getString(R.string.coach_branch1);
                }
                if (coachBranch2.equals("2")) {
                    branch2Str = getString(R.string.coach_branch2);

                }
                if (coachBranch3.equals("2")) {
                    branch3Str = getString(R.string.coach_branch3);

                }
                if (coachBranch4.equals("2")) {
                    branch4Str = getString(R.string.coach_branch4);

                }
                // Each step carries the joined text so far into the next slot, and a label counts
                // as present only when it is longer than two characters. Example with flags
                // 2,1,2,1: branch2Str takes branch1's label, branch3Str becomes label1 + comma +
                // label3, and branch4Str copies that, giving "label1, label3".
                if (!(branch1Str.length() > 2)) {
                    branch1Str = "";
                }
                if (branch2Str.length() > 2) {
                    if (branch1Str.length() > 2) {
                        branch2Str = branch1Str + getString(R.string.coma) + " " + branch2Str;
                    }
                } else {
                    branch2Str = branch1Str;
                }
                if (branch3Str.length() > 2) {
                    if (branch2Str.length() > 2) {
                        branch3Str = branch2Str + getString(R.string.coma) + " " + branch3Str;
                    }
                } else {
                    branch3Str = branch2Str;
                }
                if (branch4Str.length() > 2) {
                    if (branch3Str.length() > 2) {
                        branch4Str = branch3Str + getString(R.string.coma) + " " + branch4Str;
                    }
                } else {
                    branch4Str = branch3Str;
                }
                // After the chain, branch4Str holds the full comma-separated list, or "" when no
                // flag was "2".
                coachBranch.setText(branch4Str);
                coachEvidenceDesc.setText(data_prof.get("coachEvidence"));
                // A view count of "null" is shown as "1" instead of the raw text.
                if (data_prof.get("coachView").equals("null")) {
                    coachView.setText("1");
                } else {
                    coachView.setText(data_prof.get("coachView"));
                }
                // Both comparisons always run because single | is used. A rate of "null" or "-1"
                // shows "--" with the medium rank icon.
                if (data_prof.get("coachRate").equals("null") | data_prof.get("coachRate").equals("-1")) {
                    coachRate.setText("--");
                    Glide.with(Coach_SeeProfileActivity.this)
                            .load(R.drawable.rank_medium)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(coachRank);
                } else {
                    String coachRate_str = data_prof.get("coachRate");
                    coachRate.setText(coachRate_str);
                    // The high rank icon needs a rate strictly above 4: "4.5" shows it, while "4"
                    // gets the medium icon. A non-numeric rate throws NumberFormatException.
                    if (Float.parseFloat(coachRate_str) > 4) {
                        Glide.with(Coach_SeeProfileActivity.this)
                                .load(R.drawable.rank_high)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(coachRank);
                    } else {
                        Glide.with(Coach_SeeProfileActivity.this)
                                .load(R.drawable.rank_medium)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(coachRank);
                    }
                }

                // The price card is shown only when the price is neither empty nor "null"; the
                // description card below follows the same rule.
                if (!(data_prof.get("coachPrice").equals("")) & !(data_prof.get("coachPrice").equals("null"))) {
                    coachPrice.setText(data_prof.get("coachPrice"));
                    coachPriceCard.setVisibility(View.VISIBLE);
                } else {
                    coachPriceCard.setVisibility(View.GONE);
                }
                if (!(data_prof.get("coachDesc").equals("")) & !(data_prof.get("coachDesc").equals("null"))) {
                    coachDesc.setText(data_prof.get("coachDesc"));
                    coachDescCard.setVisibility(View.VISIBLE);
                } else {
                    coachDescCard.setVisibility(View.GONE);
                }
                // The list is reset first, so a coach with no medals hides the button even after
                // an earlier render found some; "", "null" and "0" all skip parsing.
                coachMedalList = new ArrayList<>();
                if (!(data_prof.get("coachMedal").equals("")) & !(data_prof.get("coachMedal").equals("null"))
                        & !(data_prof.get("coachMedal").equals("0"))) {
                    parseMedalJson(data_prof.get("coachMedal"));
                }
                if (coachMedalList.isEmpty()) {
                    coachMedal.setVisibility(View.GONE);
                } else {
                    coachMedal.setVisibility(View.VISIBLE);
                }

                // Fresh lists are created on each render; the click handlers read the fields at
                // click time and so see these new lists.
                coachEvidList = new ArrayList<>();
                coachImageList = new ArrayList<>();
                coachProfileList = new ArrayList<>();
                // The order matters: later code reads index 0 as the profile image and index 1 as
                // the banner.
                coachProfileList.add(data_prof.get("coachProfImg"));
                coachProfileList.add(data_prof.get("coachBannerImg"));
                parseImageJson(data_prof.get("coachEvidImg"), 1);
                parseImageJson(data_prof.get("coachImg"), 2);

                if (coachEvidList.isEmpty()) {
                    coachEvidenceLayout.setVisibility(View.GONE);
                } else {
                    coachEvidenceLayout.setVisibility(View.VISIBLE);
                }
                if (coachImageList.isEmpty()) {
                    coachImageLayout.setVisibility(View.GONE);
                } else {
                    coachImageLayout.setVisibility(View.VISIBLE);
                }


                // The list always holds two entries here, so the loop body runs twice and issues
                // the same loads both times. Both loads skip Glide's disk and memory caches, so
                // each one fetches again.
                if (!coachProfileList.isEmpty()) {
                    for (int i = 0; i < coachProfileList.size(); i++) {
                        // The profile image is fetched by appending the token, coachId and file
                        // name to the image URL constant, then cropped to a circle. An empty or
                        // "null" name falls back to the bundled profile icon.
                        if (!(coachProfileList.get(0).equals("")) & !(coachProfileList.get(0).equals("null"))) {
                            String image_url = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + coachUserId + "&fileName=" + coachProfileList.get(0);
                            Glide.with(Coach_SeeProfileActivity.this)
                                    .load(image_url)
                                    .bitmapTransform(new CircleTransform(Coach_SeeProfileActivity.this))
                                    .placeholder(R.drawable.profile_icon)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(profileLogo);
                            // The tap-to-enlarge handler is attached only when a real profile
                            // image exists; no handler is set for the fallback icon.
                            profileLogo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Checks the name again at tap time, then opens the
                                    // full-screen viewer with a one-item list that holds just this
                                    // image.
                                    if (!coachProfileList.get(0).equals("") & !coachProfileList.get(0).equals("null")) {
                                        ArrayList<String> ls = new ArrayList<>();
                                        ls.add(coachProfileList.get(0));
                                        seeImageDialogEdit(0, ls);
                                    }
                                }
                            });
                        }else{
                            Glide.with(Coach_SeeProfileActivity.this)
                                    .load(R.drawable.profile_icon)
                                    .bitmapTransform(new CircleTransform(Coach_SeeProfileActivity.this))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(profileLogo);
                        }
                        // The banner goes into the Ken Burns view through a drawable target, with
                        // the bundled gym banner as placeholder and as fallback.
                        if (!(coachProfileList.get(1).equals("")) & !(coachProfileList.get(1).equals("null"))) {
                            String image_url_back = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + coachUserId + "&fileName=" + coachProfileList.get(1);
                            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
                            Glide.with(Coach_SeeProfileActivity.this)
                                    .load(image_url_back)
                                    .placeholder(R.drawable.gym_banner)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(imageViewTarget);
                        }else{
                            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
                            Glide.with(Coach_SeeProfileActivity.this)
                                    .load(R.drawable.gym_banner)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(imageViewTarget);
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * Must run after setContentView in onCreate; every later method assumes these fields are
     * bound.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        profileLogo = (ImageView) findViewById(R.id.avatar);
        shimmerLayout = findViewById(R.id.shimmerImage);
        shimmerLayout1 = findViewById(R.id.shimmerImage1);
        diagonalView = findViewById(R.id.diagonalLayout);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        mobilePhone = findViewById(R.id.mobile_phone);
        provinceSel = findViewById(R.id.province_sel);
        coachField = findViewById(R.id.coach_field);
        fullName = findViewById(R.id.coach_fullname);
        experincePeriod = findViewById(R.id.experince_period);
        coachEvidenceDesc = findViewById(R.id.coach_evidence_desc);
        seeCoachEvidence = findViewById(R.id.see_coach_evidence);
        coachDesc = findViewById(R.id.coach_desc);
        coachPrice = findViewById(R.id.coach_price);
        agePeriod = findViewById(R.id.age_period);
        coachBranch = findViewById(R.id.coach_branch);
        coachView = findViewById(R.id.coach_view);
        coachRate = findViewById(R.id.coach_rate);
        seeCoachImg = findViewById(R.id.see_coach_image);
        coachMedal = findViewById(R.id.coach_medal);
        coachGym = findViewById(R.id.coach_gym);
        coachRank = findViewById(R.id.coach_rank);
        coachWorkout = findViewById(R.id.coach_workout);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        kenBurnsView = findViewById(R.id.ken_burns_view);
        coachPriceCard = findViewById(R.id.coach_price_card);
        coachDescCard = findViewById(R.id.coach_desc_card);
        coachEvidenceLayout = findViewById(R.id.coach_evidence_layout);
        coachImageLayout = findViewById(R.id.coach_image_layout);
        ratingBar = findViewById(R.id.ratingbar);
        ratebarLayout = findViewById(R.id.ratebar_layout);
    }

    /**
     * Loads all fields from the local database, opening and closing the handler around the single
     * read. The first row is dropped before matching, so its id never appears in fieldStr.
     */
    public void initFieldList() {
        fieldList = new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();
        if (!fieldList.isEmpty()) {
            fieldList.remove(0);
        }
        initSelectedFields();
    }

    /**
     * Turns the coach's field ids into display names in fieldStr, in the order the ids appear in
     * the server string, and marks each matched field as selected. Ids missing from fieldList are
     * skipped without notice.
     */
    public void initSelectedFields() {
        selectedFieldList = new ArrayList<>();
        String coachField_str = data_prof.get("coachField");
        if (!(coachField_str.equals("")) & !(coachField_str.equals("null"))) {
            // field ids are separated by the letter "g"
            selectedFieldList = Arrays.asList(coachField_str.split("g"));
            if (!selectedFieldList.isEmpty()) {
                // Example: "3g7" splits into ["3","7"]. If id 3 is named A and id 7 is named B,
                // fieldStr becomes "A" + comma + " B". A repeated id would add its name twice.
                for (int i = 0; i < selectedFieldList.size(); i++) {
                    String selItem = selectedFieldList.get(i);
                    if (!fieldList.isEmpty()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            String id = fieldList.get(j).getFieldId();
                            if (selItem.equals(id)) {
                                // The separator goes before every name except the first, so the
                                // result never starts or ends with a comma.
                                if (!fieldStr.equals("")) {
                                    fieldStr += getString(R.string.coma) + " " + fieldList.get(j).getFieldName();
                                } else {
                                    fieldStr += fieldList.get(j).getFieldName();
                                }
                                // The inner loop stops at the first field whose id matches.
                                fieldList.get(j).setFieldSel("1");
                                break;
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Reports only whether an active network is connected; it does not check that the server can
     * be reached.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows exactly one state frame: with a connection, the loading frame comes up and the request
     * goes out. Without one, only the no-internet frame is visible. The content layouts stay
     * hidden until fetchData or the state "0" reply reveals them.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            diagonalView.setVisibility(View.GONE);
            recieveDataFromServer();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            diagonalView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the screen directly instead of using the default back navigation.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Sets the handlers once in onCreate. They read coachEvidList, coachImageList and
     * coachMedalList at tap time, so later renders need no rebinding.
     */
    public void onClicks() {
        seeCoachEvidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always opens the viewer at position 0; the evidence button and the gallery
                // button differ only in which list they pass.
                seeImageDialogEdit(0, coachEvidList);
            }
        });
        seeCoachImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeImageDialogEdit(0, coachImageList);
            }
        });
        coachMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display captured in onCreate is passed to the medal dialog along with the
                // current medal list.
                showMedal.select(Coach_SeeProfileActivity.this, display, coachMedalList);
            }
        });
        coachGym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gym list needs the server, so the handler checks connectivity first and
                // shows a toast instead when offline. coachId is null until a profile has loaded.
                if (isConnectingToInternet()) {
                    String coachId = data_prof.get("coachId");
                    showGym.select(Coach_SeeProfileActivity.this, display, coachId);
                } else {
                    Toast.makeText(Coach_SeeProfileActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        coachWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the training screen with category "-1", using the coach name and user id
                // from this activity's own intent extras, not from the server record.
                Intent intent_regWorkout = new Intent(Coach_SeeProfileActivity.this, TrainingSectionCoachActivity.class);
                intent_regWorkout.putExtra("catId", "-1");
                intent_regWorkout.putExtra("catName", coachName);
                intent_regWorkout.putExtra("coachId", coachUserId);
                startActivity(intent_regWorkout);
            }
        });
    }

    /**
     * The setup order matters: the layout and views come first, then the database handler and the
     * intent extras, then click handlers, and only then loadData, because the response path uses
     * all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_coach_profile);
        // Forces right-to-left layout on the whole window whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The screen is locked to portrait on every API level except 26, where no orientation is
        // requested.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hides the navigation bar in sticky immersive mode on API 19 and above.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            // Whenever the system UI reports the fullscreen flag cleared, the immersive flags are
            // applied again, so the bars hide again after the user reveals them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
        // Kept for the medal and gym dialogs opened from onClicks.
        display = getWindowManager().getDefaultDisplay();
        findViews();
        // Must exist before any response arrives, since fetchData reaches the database through
        // initFieldList.
        databaseHandler = new DatabaseHandler(this);
        firstRun = true;
        // The launching intent must carry extras with coachUserId and coachName; getExtras
        // returning null would make the next line throw.
        Bundle bundle = getIntent().getExtras();
        coachUserId = bundle.getString("coachUserId");
        coachName = bundle.getString("coachName");
        setSupportActionBar(toolbar);
        getString(R.string.coach_profile);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);
        imageViewTarget = new GlideDrawableImageViewTarget(profileLogo);
        Glide.with(this)
                .load(R.drawable.profile_icon)
                .into(imageViewTarget);
        // Both shimmer effects start here, but only shimmerLayout is stopped later; shimmerLayout1
        // keeps animating.
        shimmerLayout1.startShimmerAnimation();
        shimmerLayout.startShimmerAnimation();
        // Stops the first shimmer 4000 ms after creation, whether or not data has arrived.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Stop animation
                shimmerLayout.stopShimmerAnimation();
            }
        }, 4000);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Handlers are bound before the first load; both retry buttons simply repeat loadData,
        // which resets the frames and sends a new request.
        onClicks();
        loadData();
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

    /**
     * Only when the activity is finishing does it ask AppController to cancel queued requests and
     * clear Glide's memory cache; an ordinary pause leaves both alone.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(Coach_SeeProfileActivity.this).clearMemory();
                }
            });
        }
    }

    /**
     * Reapplies the immersive flags each time the window regains focus on API 19 and above, for
     * example after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Type 1 rebuilds the evidence list and type 2 rebuilds the gallery list, each from the
     * "imgUrl" of every array element. Example: [{"imgUrl":"a.jpg"},{"imgUrl":"b.jpg"}] with type
     * 2 gives [a.jpg, b.jpg]. Other types parse but store nothing.
     */
    public void parseImageJson(String json, int type) {
        if (type == 1) {
            coachEvidList = new ArrayList<>();
        }
        if (type == 2) {

            coachImageList = new ArrayList<>();
        }
        try {
            // Input that is not a JSON array, such as "" or "null", throws here and is caught,
            // leaving the list empty. An element without imgUrl stops the loop, keeping only the
            // entries added before it.
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                String imgUrl_item = jObject.getString("imgUrl");
                if (type == 1) {
                    coachEvidList.add(imgUrl_item);
                }
                if (type == 2) {
                    coachImageList.add(imgUrl_item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds coachMedalList from a JSON array, one CoachMedal per element. On a JSON error the
     * list keeps the medals parsed before it.
     */
    public void parseMedalJson(String json) {
        coachMedalList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // medalPos and medalId must be numeric strings: Integer.parseInt throws
                // NumberFormatException, which the JSONException catch below does not handle.
                int id = Integer.parseInt(jObject.getString("medalPos"));
                int medalId_item = Integer.parseInt(jObject.getString("medalId"));
                String medalName_item = jObject.getString("medalDesc");
                CoachMedal coachMedal = new CoachMedal(id, medalId_item, medalName_item);
                coachMedalList.add(coachMedal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the get_coach_prof call and sends the reply down one of three paths: session reset,
     * empty profile, or storing and rendering the record. JSON failures and Volley errors switch
     * the screen to an error frame.
     */
    public void recieveDataFromServer() {

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // The bracketed copy is only logged; parsing below uses the raw response.
                String str1 = "[" + response + "]";
                Timber.tag("tagconvertstr").i(str1);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    String state = rootObject.getString("state");
                    // State "-1" clears the saved token, shows a toast, and after 500 ms opens the
                    // login screen as a new task, clearing the back stack before this screen
                    // finishes.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_SeeProfileActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent6 = new Intent(Coach_SeeProfileActivity.this, LoginActivity.class);
                                intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent6);
                                finish();
                            }
                        }, 500);
                    } else if(state.equals("0")){
                        firstLayout.setVisibility(View.VISIBLE);
                        secondLayout.setVisibility(View.VISIBLE);
                        diagonalView.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                    }else{
                        // getString throws JSONException when a key is missing, so one absent
                        // field means nothing is stored, fetchData is not called, and the
                        // server-error layout is shown.
                        String status_data = rootObject.getString("data");
                        // "data" is a string holding a JSON array; only its first element is read,
                        // and an empty array throws here and lands in the catch.
                        JSONArray jArray = new JSONArray(status_data);
                        Timber.tag("data1").i(jArray.toString());
                        JSONObject jObject = jArray.getJSONObject(0);
                        String coachId = jObject.getString("coachId");
                        String coachName = jObject.getString("name");
                        String coachProv = jObject.getString("province");
                        String coachField = jObject.getString("field");
                        String coachMobile = jObject.getString("mobile");
                        String coachExperience = jObject.getString("experience");
                        String coachAge = jObject.getString("age");
                        String coachBranch1 = jObject.getString("branch1");
                        String coachBranch2 = jObject.getString("branch2");
                        String coachBranch3 = jObject.getString("branch3");
                        String coachBranch4 = jObject.getString("branch4");
                        String coachMedal = jObject.getString("medal");
                        String coachEvidence = jObject.getString("evidence");
                        String coachPrice = jObject.getString("price");
                        String coachDesc = jObject.getString("description");
                        String coachPriority = jObject.getString("priority");
                        String coachRate = jObject.getString("rates");
                        String coachView = jObject.getString("view");
                        String coachEvidImg = jObject.getString("evidenceImg");
                        String coachProfImg = jObject.getString("profileImg");
                        String coachBannerImg = jObject.getString("bannerImg");
                        String coachImg = jObject.getString("coachImg");
                        // Values are stored under the map's own key names, which differ from the
                        // server's (for example "rates" becomes coachRate); fetchData reads the
                        // map keys.
                        data_prof.put("coachId", coachId);
                        data_prof.put("coachName", coachName);
                        data_prof.put("coachProv", coachProv);
                        data_prof.put("coachField", coachField);
                        data_prof.put("coachMobile", coachMobile);
                        data_prof.put("coachExperience", coachExperience);
                        data_prof.put("coachAge", coachAge);
                        data_prof.put("coachBranch1", coachBranch1);
                        data_prof.put("coachBranch2", coachBranch2);
                        data_prof.put("coachBranch3", coachBranch3);
                        data_prof.put("coachBranch4", coachBranch4);
                        data_prof.put("coachMedal", coachMedal);
                        data_prof.put("coachEvidence", coachEvidence);
                        data_prof.put("coachPrice", coachPrice);
                        data_prof.put("coachDesc", coachDesc);
                        data_prof.put("coachPriority", coachPriority);
                        data_prof.put("coachRate", coachRate);
                        data_prof.put("coachView", coachView);
                        data_prof.put("coachEvidImg", coachEvidImg);
                        data_prof.put("coachProfImg", coachProfImg);
                        data_prof.put("coachBannerImg", coachBannerImg);
                        data_prof.put("coachImg", coachImg);
                        // Called only after all 22 values are stored, which keeps fetchData from
                        // reading a missing key.
                        fetchData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);

                }


            }
        };
        // VolleyErrorHelper's message chooses the frame: "1" shows the server-error frame, and
        // anything else shows the no-internet frame.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                String dbError = VolleyErrorHelper.getMessage(error, Coach_SeeProfileActivity.this);
                Timber.tag("dbError:").i(dbError);
                Timber.tag("dbError2:").i("salam");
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
        // The parameters are built when Volley sends the request, so coachUserId and the token are
        // read at that moment.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.GYM_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_coach_prof");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("coachUserId", coachUserId);
                return params;
            }
        };
        // With a 10000 ms timeout, one retry and a backoff multiplier of 1.0, DefaultRetryPolicy
        // waits 10 s on the first attempt and 20 s on the retry before the error listener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens the full-screen image viewer at pos for the given file names, passing the loaded coach
     * id as userId along with fixed backColor 0 and enterType 1.
     */
    public void seeImageDialogEdit(int pos, ArrayList<String> list) {
        Intent intent1 = new Intent(Coach_SeeProfileActivity.this, FullScreenViewActivity.class);
        intent1.putExtra("position", pos);
        intent1.putExtra("backColor", 0);
        intent1.putExtra("enterType", 1);
        // coachId must already be loaded and numeric. Before a successful load, data_prof has no
        // entry for it and nothing is opened.
        if (data_prof.get("coachId") == null) {
            return;
        }
        // Integer.parseInt needs a numeric coachId; a non-numeric id throws before the viewer
        // starts.
        intent1.putExtra("userId", Integer.parseInt(data_prof.get("coachId")));
        intent1.putStringArrayListExtra("imageToFullScreen", list);
        startActivity(intent1);
    }
}
