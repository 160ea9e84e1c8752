/*
 * Shows a read-only profile of the athlete whose id arrives in the "athleteUserId" intent extra.
 * onCreate binds the views and starts loadData, which checks connectivity and either shows the
 * no-internet pane or sends a POST through recieveDataFromServer. The response listener copies the
 * athlete's fields into data_prof and calls fetchData, which fills the text views and avatar from
 * that map; parseImageJson fills athleteImageList for the gallery. Five panes (loading, no
 * internet, server error, first and second content layouts) are switched between these states, and
 * both retry buttons call loadData again. Image taps go through seeImageDialogEdit to
 * FullScreenViewActivity.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.FieldName;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Athlete_SeeProfileActivity
extends AppCompatActivity {
    private LinearLayout athleteImageLayout;
    private JustifiedTextView athleteDesc;
    private TextView athleteField;
    private RelativeLayout coachDescCard;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private FieldName fieldName;
    private String athleteUserId;
    private TextView closeBtn;
    private String token;
    private ImageView seeAthleteImg;
    /**
     * Gallery file names. parseImageJson replaces the whole list, and the seeAthleteImg click
     * listener reads this field at click time, so it always passes the latest list.
     */
    private ArrayList<String> athleteImageList;
    /**
     * Profile image file name. fetchData rebuilds it with exactly one entry, and the avatar click
     * handlers read entry 0.
     */
    private ArrayList<String> athleteProfileList;
    private int currentApiVersion;
    private String athleteName;
    private TextView provinceSel;
    private ImageView backBtn;
    private LinearLayout secondLayout;
    private FrameLayout loadingRecords;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private Toolbar toolbar;
    private TextView fullName;
    private TextView experincePeriod;
    private TextView heightPeriod;
    private TextView activityPeriod;
    private TextView agePeriod;
    private ShimmerLayout shimmerLayout;
    private ShimmerLayout shimmerLayout1;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private String[] imageUrl;
    private ImageView loading2;
    private ImageView profileLogo;
    /**
     * Athlete fields keyed by the names used in the response listener. fetchData and
     * seeImageDialogEdit read them and expect every key to be present, so they must run only after
     * a successful response has filled the map.
     */
    private HashMap<String, String> data_prof;
    private Calendar calendar;
    private CityName cityName;
    private ProvName provName;
    private boolean firstRun;
    /**
     * Province code used for the name lookup. fetchData overwrites it with the server's
     * "athleteProv" value before calling provName.getName.
     */
    private String provState = "10";
    private RelativeLayout firstLayout;
    private Display display;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied first and ViewPump wraps the result, so view inflation is
        // intercepted on top of the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    public Athlete_SeeProfileActivity() {
        this.imageUrl = new String[]{"", "", "", "", ""};
        this.data_prof = new HashMap<>();
        this.cityName = new CityName();
        this.provName = new ProvName();
        this.calendar = Calendar.getInstance();
        this.firstRun = true;
        this.athleteProfileList = new ArrayList<>();
        this.athleteImageList = new ArrayList<>();
        // Read once when the activity is constructed and used only in the avatar URL. getParams
        // reads the token again for each request, so the POST always uses the current stored
        // value.
        this.token = Extras.getInstance().getTokenId();
        this.fieldName = new FieldName();
    }

    /**
     * Posts the UI update 100 ms later on a Handler for the calling thread, which is the main
     * thread when called from the Volley listener. Every read below calls equals or parseInt on
     * data_prof values, so a missing key would throw inside the runnable.
     */
    public void fetchData() {
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                Athlete_SeeProfileActivity.this.fullName.setText(Athlete_SeeProfileActivity.this.data_prof.get("athleteName"));
                // The province code is stored in provState first so the name lookup uses the
                // server value rather than the default "10".
                Athlete_SeeProfileActivity.this.provState = Athlete_SeeProfileActivity.this.data_prof.get("athleteProv");
                Athlete_SeeProfileActivity.this.provinceSel.setText(Athlete_SeeProfileActivity.this.provName.getName(Athlete_SeeProfileActivity.this, Athlete_SeeProfileActivity.this.provState));
                Athlete_SeeProfileActivity.this.heightPeriod.setText(Athlete_SeeProfileActivity.this.data_prof.get("athleteHeight") + " " + Athlete_SeeProfileActivity.this.getString(R.string.cm));
                String activity = Athlete_SeeProfileActivity.this.data_prof.get("athleteActivity");
                // Activity codes "1" to "5" map to the strings act1 to act5. Any other value
                // leaves the view with empty text.
                Athlete_SeeProfileActivity.this.activityPeriod.setText(activity.equals("1") ? Athlete_SeeProfileActivity.this.getString(R.string.act1) : (activity.equals("2") ? Athlete_SeeProfileActivity.this.getString(R.string.act2) : (activity.equals("3") ? Athlete_SeeProfileActivity.this.getString(R.string.act3) : (activity.equals("4") ? Athlete_SeeProfileActivity.this.getString(R.string.act4) : (activity.equals("5") ? Athlete_SeeProfileActivity.this.getString(R.string.act5) : "")))));
                String birthYear = Athlete_SeeProfileActivity.this.data_prof.get("athleteAge");
                // The calendar is reset to now on each run, and the Gregorian day, month and year
                // are handed to DateConverter as Calendar returns them.
                Athlete_SeeProfileActivity.this.calendar.setTime(Calendar.getInstance().getTime());
                int day = Athlete_SeeProfileActivity.this.calendar.get(Calendar.DAY_OF_MONTH);
                int month = Athlete_SeeProfileActivity.this.calendar.get(Calendar.MONTH);
                int year = Athlete_SeeProfileActivity.this.calendar.get(Calendar.YEAR);
                DateConverter dateConverter = new DateConverter();
                dateConverter.gregorianToPersian(year, month, day);
                // Age is the converted Persian year minus the stored birth year. For example, a
                // converted year of 1402 and an "athleteAge" of "1375" shows "25" followed by the
                // year string. A non-numeric birth year throws NumberFormatException.
                Athlete_SeeProfileActivity.this.agePeriod.setText(dateConverter.getYear() - Integer.parseInt(birthYear) + " " + Athlete_SeeProfileActivity.this.getString(R.string.year));
                // The description card is shown only when the text is neither empty nor the
                // literal "null". The non-short-circuit & evaluates both equals calls.
                if (!Athlete_SeeProfileActivity.this.data_prof.get("athleteDesc").equals("") & !Athlete_SeeProfileActivity.this.data_prof.get("athleteDesc").equals("null")) {
                    Athlete_SeeProfileActivity.this.athleteDesc.setText(Athlete_SeeProfileActivity.this.data_prof.get("athleteDesc"));
                    Athlete_SeeProfileActivity.this.coachDescCard.setVisibility(View.VISIBLE);
                } else {
                    Athlete_SeeProfileActivity.this.coachDescCard.setVisibility(View.GONE);
                    Athlete_SeeProfileActivity.this.athleteDesc.setText(Athlete_SeeProfileActivity.this.getString(R.string.athlete_bio_hint));
                }
                // A field of "0" or "null" leaves athleteField with whatever text it already had.
                // Any other code is resolved to a name by FieldName.
                if (!Athlete_SeeProfileActivity.this.data_prof.get("athleteField").equals("0") & !Athlete_SeeProfileActivity.this.data_prof.get("athleteField").equals("null")) {
                    Athlete_SeeProfileActivity.this.athleteField.setText(Athlete_SeeProfileActivity.this.fieldName.getName(Athlete_SeeProfileActivity.this, Athlete_SeeProfileActivity.this.data_prof.get("athleteField")));
                }
                // Level 1 and level 2 get their own strings, and every other number, including 0
                // or 4, falls to level3.
                int level = Integer.parseInt(Athlete_SeeProfileActivity.this.data_prof.get("athleteLevel"));
                if (level == 1) {
                    Athlete_SeeProfileActivity.this.experincePeriod.setText(Athlete_SeeProfileActivity.this.getString(R.string.level1));
                } else if (level == 2) {
                    Athlete_SeeProfileActivity.this.experincePeriod.setText(Athlete_SeeProfileActivity.this.getString(R.string.level2));
                } else {
                    Athlete_SeeProfileActivity.this.experincePeriod.setText(Athlete_SeeProfileActivity.this.getString(R.string.level3));
                }
                // Both lists are recreated, so a reload after tryAgain does not add to the
                // previous results. The profile list then always holds exactly one element.
                Athlete_SeeProfileActivity.this.athleteImageList = new ArrayList<>();
                Athlete_SeeProfileActivity.this.athleteProfileList = new ArrayList<>();
                Athlete_SeeProfileActivity.this.athleteProfileList.add(Athlete_SeeProfileActivity.this.data_prof.get("athleteProfImg"));
                // parseImageJson assigns its own fresh list, so the gallery visibility check below
                // sees only the images from this response.
                Athlete_SeeProfileActivity.this.parseImageJson(Athlete_SeeProfileActivity.this.data_prof.get("athleteImg"));
                if (Athlete_SeeProfileActivity.this.athleteImageList.isEmpty()) {
                    Athlete_SeeProfileActivity.this.athleteImageLayout.setVisibility(View.GONE);
                } else {
                    Athlete_SeeProfileActivity.this.athleteImageLayout.setVisibility(View.VISIBLE);
                }
                // Because the profile list has one element, the loop body runs once. A non-empty
                // file name loads the avatar from the server, and an empty one loads the bundled
                // profile_icon drawable.
                if (!Athlete_SeeProfileActivity.this.athleteProfileList.isEmpty()) {
                    for (int i = 0; i < Athlete_SeeProfileActivity.this.athleteProfileList.size(); ++i) {
                        Timber.tag("imgUrl").i(Athlete_SeeProfileActivity.this.athleteProfileList.get(0));
                        if (!Athlete_SeeProfileActivity.this.athleteProfileList.get(0).equals("")) {
                            // The URL is the base constant followed by the token, then the athlete
                            // id and the file name as query values. For example, athleteId "12"
                            // and file "a.jpg" give base + token + "&athleteId=12&fileName=a.jpg".
                            String avatarUrl = Constants.SHOW_ATHLETE_IMAGE_URL_1 + Athlete_SeeProfileActivity.this.token + "&athleteId=" + Athlete_SeeProfileActivity.this.data_prof.get("athleteId") + "&fileName=" + Athlete_SeeProfileActivity.this.athleteProfileList.get(0);
                            // Both the memory cache and the disk cache are skipped, so the image
                            // is fetched again each time and a changed avatar under the same name
                            // still shows up.
                            Glide.with(Athlete_SeeProfileActivity.this).load(avatarUrl).bitmapTransform(new CircleTransform(Athlete_SeeProfileActivity.this)).placeholder(R.drawable.profile_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Athlete_SeeProfileActivity.this.profileLogo);
                            // This replaces the listener set in onClicks and passes a one-element
                            // list holding only the avatar name. A name of "null" does not open
                            // the viewer.
                            Athlete_SeeProfileActivity.this.profileLogo.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View view) {
                                    if (!Athlete_SeeProfileActivity.this.athleteProfileList.get(0).equals("") & !Athlete_SeeProfileActivity.this.athleteProfileList.get(0).equals("null")) {
                                        ArrayList<String> avatar = new ArrayList<String>();
                                        avatar.add(Athlete_SeeProfileActivity.this.athleteProfileList.get(0));
                                        Athlete_SeeProfileActivity.this.seeImageDialogEdit(0, avatar);
                                    }
                                }
                            });
                            continue;
                        }
                        Glide.with(Athlete_SeeProfileActivity.this).load(Integer.valueOf(R.drawable.profile_icon)).bitmapTransform(new CircleTransform(Athlete_SeeProfileActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Athlete_SeeProfileActivity.this.profileLogo);
                    }
                    return;
                }
            }
        }, 100L);
    }

    /**
     * Must run after setContentView and before anything that touches these fields. onCreate keeps
     * that order.
     */
    public void findViews() {
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar_id);
        this.backBtn = (ImageView)this.findViewById(R.id.back_btn);
        this.profileLogo = (ImageView)this.findViewById(R.id.avatar);
        this.shimmerLayout = (ShimmerLayout)this.findViewById(R.id.shimmerImage1);
        this.shimmerLayout1 = (ShimmerLayout)this.findViewById(R.id.shimmerImage1);
        this.firstLayout = (RelativeLayout)this.findViewById(R.id.first_layout);
        this.coachDescCard = (RelativeLayout)this.findViewById(R.id.coach_desc_card);
        this.secondLayout = (LinearLayout)this.findViewById(R.id.second_layout);
        this.internetAccessLayout = (FrameLayout)this.findViewById(R.id.internet_access_layout);
        this.serverAccessLayout = (FrameLayout)this.findViewById(R.id.server_access_layout);
        this.tryAgainBtn = (Button)this.findViewById(R.id.try_again_btn);
        this.tryServerBtn = (Button)this.findViewById(R.id.try_server_btn);
        this.provinceSel = (TextView)this.findViewById(R.id.province_sel);
        this.fullName = (TextView)this.findViewById(R.id.athlete_fullname);
        this.experincePeriod = (TextView)this.findViewById(R.id.experince_period);
        this.agePeriod = (TextView)this.findViewById(R.id.age_period);
        this.heightPeriod = (TextView)this.findViewById(R.id.height_period);
        this.activityPeriod = (TextView)this.findViewById(R.id.activity_period);
        this.athleteField = (TextView)this.findViewById(R.id.athlete_field);
        this.loadingRecords = (FrameLayout)this.findViewById(R.id.loading_records);
        this.loading2 = (ImageView)this.findViewById(R.id.loading2);
        this.seeAthleteImg = (ImageView)this.findViewById(R.id.see_athlete_image);
        this.athleteDesc = (JustifiedTextView)this.findViewById(R.id.athlete_desc);
        this.athleteImageLayout = (LinearLayout)this.findViewById(R.id.athlete_image_layout);
    }

    public boolean isConnectingToInternet() {
        // getActiveNetworkInfo gives null when there is no network, which yields false. A true
        // result only means a network is connected, not that the server answers; that case is
        // handled by the error listener.
        NetworkInfo networkInfo = ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Every pane except the loading one is hidden before the request is sent, so a retry from
     * either error pane resets the screen to the loading state.
     */
    public void loadData() {
        if (this.isConnectingToInternet()) {
            this.internetAccessLayout.setVisibility(View.GONE);
            this.serverAccessLayout.setVisibility(View.GONE);
            this.loadingRecords.setVisibility(View.VISIBLE);
            this.firstLayout.setVisibility(View.GONE);
            this.secondLayout.setVisibility(View.GONE);
            this.recieveDataFromServer();
        } else {
            this.internetAccessLayout.setVisibility(View.VISIBLE);
            this.serverAccessLayout.setVisibility(View.GONE);
            this.loadingRecords.setVisibility(View.GONE);
            this.firstLayout.setVisibility(View.GONE);
            this.secondLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Sets the initial image tap handlers. The avatar handler opens the viewer only when the
     * profile list has a non-empty first entry, so taps before data arrives do nothing.
     */
    public void onClicks() {
        this.profileLogo.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                if (!Athlete_SeeProfileActivity.this.athleteProfileList.isEmpty() && !Athlete_SeeProfileActivity.this.athleteProfileList.get(0).equals("")) {
                    Athlete_SeeProfileActivity.this.seeImageDialogEdit(0, Athlete_SeeProfileActivity.this.athleteProfileList);
                }
            }
        });
        // Passes the whole gallery list starting at position 0. fetchData hides athleteImageLayout
        // when that list is empty.
        this.seeAthleteImg.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                Athlete_SeeProfileActivity.this.seeImageDialogEdit(0, Athlete_SeeProfileActivity.this.athleteImageList);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_see_athlete_profile);
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        this.currentApiVersion = Build.VERSION.SDK_INT;
        // The screen is locked to portrait on every API level except Build.VERSION_CODES.O.
        if (this.currentApiVersion != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = this.getWindow().getDecorView();
            // The listener reapplies the same flags whenever the fullscreen bit is cleared in the reported
            // visibility, so the window returns to the configured mode.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){

                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(4866);
                    }
                }
            });
        }
        this.display = this.getWindowManager().getDefaultDisplay();
        this.findViews();
        this.firstRun = true;
        Bundle extras = this.getIntent().getExtras();
        this.athleteUserId = extras.getString("athleteUserId");
        this.athleteName = extras.getString("athleteName");
        this.setSupportActionBar(this.toolbar);
        // GlideDrawableImageViewTarget lets the loading2 view play the gymshow_on drawable as an
        // animated image while the request runs. The avatar starts with the default profile_icon.
        GlideDrawableImageViewTarget glideDrawableImageViewTarget = new GlideDrawableImageViewTarget(this.loading2);
        Glide.with(this).load(Integer.valueOf(R.drawable.gymshow_on)).into(glideDrawableImageViewTarget);
        GlideDrawableImageViewTarget glideDrawableImageViewTarget2 = new GlideDrawableImageViewTarget(this.profileLogo);
        Glide.with(this).load(Integer.valueOf(R.drawable.profile_icon)).into(glideDrawableImageViewTarget2);
        this.shimmerLayout1.startShimmerAnimation();
        this.shimmerLayout.startShimmerAnimation();
        // After 4000 ms this stops the shimmer animation through the shimmerLayout field only.
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                Athlete_SeeProfileActivity.this.shimmerLayout.stopShimmerAnimation();
            }
        }, 4000L);
        this.backBtn.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                Athlete_SeeProfileActivity.this.finish();
            }
        });
        this.onClicks();
        // Called after the listeners are attached, so the retry buttons and image taps work in
        // whichever pane loadData shows.
        this.loadData();
        this.tryAgainBtn.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                Athlete_SeeProfileActivity.this.loadData();
            }
        });
        this.tryServerBtn.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                Athlete_SeeProfileActivity.this.loadData();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            this.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    Glide.get(Athlete_SeeProfileActivity.this).clearMemory();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same system UI flags each time the window gains focus, since those flags
        // can be cleared while focus is elsewhere.
        if (this.currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(4866);
        }
    }

    /**
     * Expects a JSON array of objects, each with an "imgUrl" string. For example,
     * [{"imgUrl":"a.jpg"},{"imgUrl":"b.jpg"}] gives the list [a.jpg, b.jpg]. Input that is not an
     * array, such as "null", throws JSONException and leaves the list empty. A bad element keeps
     * the entries added before it.
     */
    public void parseImageJson(String imageJson) {
        this.athleteImageList = new ArrayList<>();
        try {
            JSONArray images = new JSONArray(imageJson);
            for (int i = 0; i < images.length(); ++i) {
                this.athleteImageList.add(images.getJSONObject(i).getString("imgUrl"));
            }
            return;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds a POST to Constants.GYM_URL whose listener drives every pane change after loading.
     * Volley delivers both callbacks on the main thread, so they update views directly.
     */
    public void recieveDataFromServer() {
        Response.Listener<String> listener = new Response.Listener<String>(){

            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    // State "-1" clears the stored token and shows a toast. After 500 ms it opens
                    // LoginActivity with flags that clear the task, so the user cannot navigate
                    // back into this screen, and then finishes.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Athlete_SeeProfileActivity.this, Athlete_SeeProfileActivity.this.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                Intent intent = new Intent(Athlete_SeeProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Athlete_SeeProfileActivity.this.startActivity(intent);
                                Athlete_SeeProfileActivity.this.finish();
                            }
                        }, 500L);
                        return;
                    }
                    // State "0" shows the content panes without reading any data, so they keep the
                    // placeholder texts.
                    if (state.equals("0")) {
                        Athlete_SeeProfileActivity.this.firstLayout.setVisibility(View.VISIBLE);
                        Athlete_SeeProfileActivity.this.secondLayout.setVisibility(View.VISIBLE);
                        Athlete_SeeProfileActivity.this.loadingRecords.setVisibility(View.GONE);
                        return;
                    }
                    Athlete_SeeProfileActivity.this.firstLayout.setVisibility(View.VISIBLE);
                    Athlete_SeeProfileActivity.this.secondLayout.setVisibility(View.VISIBLE);
                    Athlete_SeeProfileActivity.this.loadingRecords.setVisibility(View.GONE);
                    // The three panes are made visible before the data array is read, so a
                    // JSONException from here on leaves them showing with the placeholder texts
                    // set in onCreate. A failure before this point, such as a missing "state" key,
                    // shows the server-error pane instead.
                    JSONArray dataArr = new JSONArray(json.getString("data"));
                    Timber.tag("data1").i(dataArr.toString());
                    // Only the first athlete object in the array is used. Each getString throws on
                    // a missing key, which leaves data_prof partly filled and skips fetchData.
                    JSONObject athlete = dataArr.getJSONObject(0);
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteId", athlete.getString("athleteId"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteName", athlete.getString("name"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteProv", athlete.getString("province"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteField", athlete.getString("field"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteLevel", athlete.getString("level"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteAge", athlete.getString("age"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteHeight", athlete.getString("height"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteActivity", athlete.getString("activity"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteDesc", athlete.getString("description"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteProfImg", athlete.getString("profileImg"));
                    Athlete_SeeProfileActivity.this.data_prof.put("athleteImg", athlete.getString("athleteImg"));
                    // Runs only after every key has been stored, which meets fetchData's need for
                    // a complete map.
                    Athlete_SeeProfileActivity.this.fetchData();
                    return;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    Athlete_SeeProfileActivity.this.loadingRecords.setVisibility(View.GONE);
                    // The server-error pane appears only when parsing failed before the content
                    // panes were shown. Otherwise the content stays visible and only the loading
                    // pane is hidden.
                    if (Athlete_SeeProfileActivity.this.firstLayout.getVisibility() != View.VISIBLE) {
                        Athlete_SeeProfileActivity.this.serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener(){

            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into a message string. A message of "1" shows
                // the server-error pane, and any other message shows the no-internet pane.
                String message = VolleyErrorHelper.getMessage(error, Athlete_SeeProfileActivity.this);
                Timber.tag("dbError:").i(message);
                Timber.tag("dbError2:").i("salam");
                if (message.equals("1")) {
                    Athlete_SeeProfileActivity.this.loadingRecords.setVisibility(View.GONE);
                    Athlete_SeeProfileActivity.this.internetAccessLayout.setVisibility(View.GONE);
                    Athlete_SeeProfileActivity.this.serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    Athlete_SeeProfileActivity.this.loadingRecords.setVisibility(View.GONE);
                    Athlete_SeeProfileActivity.this.internetAccessLayout.setVisibility(View.VISIBLE);
                    Athlete_SeeProfileActivity.this.serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };
        // A POST request sends the map from getParams as the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, listener, errorListener){

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("funcName", "get_athlete_prof");
                hashMap.put("authtoken", Extras.getInstance().getTokenId());
                hashMap.put("athleteUserId", Athlete_SeeProfileActivity.this.athleteUserId);
                return hashMap;
            }
        };
        // The timeout starts at 10000 ms, Volley retries at most once, and the backoff multiplier
        // is 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Queued through AppController so that cancelPendingRequests in onPause can drop it when
        // the activity finishes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the full-screen viewer at the given position with the given list of file names. The
     * "userId" extra is parsed from data_prof's "athleteId", so it must be called only after a
     * successful response; before that, parseInt receives null and throws NumberFormatException.
     */
    public void seeImageDialogEdit(int position, ArrayList<String> imageList) {
        Intent intent = new Intent(this, FullScreenViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("backColor", 0);
        intent.putExtra("enterType", 2);
        intent.putExtra("userId", Integer.parseInt(this.data_prof.get("athleteId")));
        intent.putStringArrayListExtra("imageToFullScreen", imageList);
        this.startActivity(intent);
    }

}
