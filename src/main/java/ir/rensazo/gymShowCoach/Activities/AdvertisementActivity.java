/*
 * Builds a right-to-left, immersive screen that posts get_ads_rules to Constants.COACH_URL, splits
 * the returned rules text into rows for a RecyclerView, and lets the user send an ads request.
 * loadData picks between a no-internet panel and a loading panel, and requestAdsRules then shows
 * the list, an empty-record panel or a server-error panel according to the response state. Tapping
 * the request text opens a confirm dialog; accepting it opens a non-cancelable loading dialog that
 * posts send_ads_request, and on success a result dialog replaces it. The dialogs share the
 * alertDialog and builder fields, and the newUser flag from the server chooses the colors and
 * texts of the button and of every dialog. A state of -1 from either request clears the stored
 * token and restarts at LoginActivity.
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
import android.view.Display;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.ExpressAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every Volley callback here updates this activity's views, so the views must be found before
 * loadData sends the first request.
 */
public class AdvertisementActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView backBtn, databaseLoadingImg , loading2;
    private TextView requestTxt, sendAdsTitle, alertTitle, alertTxt, acceptBtn, dismissBtn, adsNoTxt;
    private LinearLayout firstLayout, alertBottom;
    private FrameLayout internetAccessLayout, noAds, serverAccessLayout, loadingRecords;
    private RelativeLayout reqLayout;
    private Button tryAgainBtn, tryServerBtn;
    /**
     * Holds whichever dialog was built last; authentication, onSendRequest and sendRequestOk each
     * overwrite it, and the send_ads_request callbacks dismiss whatever it holds when the response
     * arrives.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private RecyclerView adsRecycler;
    private ShimmerLayout shimmerLayout;
    private boolean firstRun = true;
    private Display display;
    /**
     * Rows shown in adsRecycler; a fresh list is created on each successful rules load, so a retry
     * never appends to old rows.
     */
    private List<String> expressList = new ArrayList<>();
    private ExpressAdapter expressAdapter;
    /**
     * Server flag kept as text; it stays "0" until a state 1 response sets it, and any value other
     * than "1" selects the color_green1 variant of the button and dialogs.
     */
    private String newUser = "0";
    /**
     * Cached in onCreate and read again in onWindowFocusChanged to decide whether to re-apply the
     * immersive flags.
     */
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied first and ViewPump wraps its result, so inflation in this
        // activity goes through ViewPump on top of the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Shows the loading dialog and immediately starts send_ads_request; the dialog cannot be
     * cancelled, so it stays open until a sendRequestExpress callback dismisses it through the
     * alertDialog field.
     */
    public void authentication () {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_authentication22, null);

        databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
        // Points the shimmerLayout field at the dialog's copy, replacing the one findViews found
        // in the activity layout.
        shimmerLayout = (ShimmerLayout) dialogView.findViewById(R.id.shimmerImage1);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);

        if (newUser.equals("1")) {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.boom1));
        } else {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.color_green1));
        }

        GlideDrawableImageViewTarget imageViewTarget3 = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // skipMemoryCache(true) makes Glide load the drawable again each time the dialog opens,
        // rather than reuse the in-memory cached copy.
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget3);

        builder = new AlertDialog.Builder(AdvertisementActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            // The layout direction is set on the decor view before show, so the dialog content is
            // laid out right to left from its first pass.
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            // Applied after show; with a transparent window background only the inflated layout's
            // own drawing is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        shimmerLayout.startShimmerAnimation();
        // Called last, so alertDialog already holds this loading dialog when the response
        // callbacks dismiss it.
        sendRequestExpress();

    }


    /**
     * Must run after setContentView, since each lookup searches the activity's inflated layout; a
     * missing id leaves its field null, which fails at first use in onCreate or loadData.
     */
    public void findViews () {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        requestTxt = (TextView) findViewById(R.id.request_txt);
        sendAdsTitle = (TextView) findViewById(R.id.send_ads_title);
        internetAccessLayout = (FrameLayout) findViewById(R.id.internet_access_layout);
        noAds = (FrameLayout) findViewById(R.id.ads_no_record);
        serverAccessLayout = (FrameLayout) findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) findViewById(R.id.loading2);
        adsRecycler = (RecyclerView) findViewById(R.id.ads_recycler);
        firstLayout = (LinearLayout) findViewById(R.id.first_layout);
        adsNoTxt = (TextView) findViewById(R.id.ads_no_txt);
        reqLayout = (RelativeLayout) findViewById(R.id.req_layout);
    }


    public boolean isConnectingToInternet() {
        //این متود برای جلوگیری از لود اطلاعات بدون اینترنت گوشی
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection ConstantConditions
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and also when one exists but is
        // not yet connected.
        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnected();
    }

    /**
     * Resets the panels so only one state is visible: with no connection only the internet panel
     * shows and no request is made; otherwise the loading panel shows and requestAdsRules runs.
     * Both retry buttons call this, so every retry checks connectivity again first.
     */
    public  void loadData () {
        if (!isConnectingToInternet()) {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        }else {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
            requestAdsRules();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity straight away, the same action as the back button in the toolbar.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // SwipeBackHelper needs onCreate, onPostCreate and onDestroy forwarded; the other two
        // calls sit in the matching lifecycle methods below.
        SwipeBackHelper.onCreate(this);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is forced on every API level except Build.VERSION_CODES.O, where the
        // orientation is left unchanged.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in sticky immersive mode, so a swipe shows the bars only
            // briefly before they hide again.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags set here never include SYSTEM_UI_FLAG_FULLSCREEN, so this test
                    // passes on each visibility change unless fullscreen is set elsewhere, and the
                    // nav-hiding flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        findViews();

        //متود و متغیر display مقدار طول صفحه گوشی را برمی گرداند
        display = getWindowManager().getDefaultDisplay();
        // The toolbar comes from findViews above, which must run before this call.
        setSupportActionBar(toolbar);
        // The file name must match an asset exactly or createFromAsset throws; both header texts
        // share this one Typeface.
        Typeface font00 = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        requestTxt.setTypeface(font00);
        sendAdsTitle.setTypeface(font00);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);

        // The request starts here, but Volley delivers its response later on the main thread, so
        // the layout manager set just below is in place before any adapter is attached.
        loadData();

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(AdvertisementActivity.this);
        adsRecycler.setLayoutManager(layoutManager);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The server-error retry takes the same path as the no-internet retry, including the
        // connectivity check.
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Available before the rules load finishes; in that case newUser is still "0" and
                // the dialog uses the color_green1 texts.
                onSendRequest();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppController is asked to cancel pending requests only when the activity is finishing,
        // not on every pause; a pause for any other reason, such as switching apps, leaves a rules
        // or send request running.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }


    public void onSendRequest() {
        // Confirm dialog; it is cancelable, so a tap outside or the back key closes it without
        // sending anything.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_request_layout, null);

        builder = new AlertDialog.Builder(AdvertisementActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTxt = (TextView) dialogView.findViewById(R.id.alert_text);
        alertBottom = (LinearLayout) dialogView.findViewById(R.id.alert_bottom);

        // newUser "1" picks the boom1 color and the strings ending in 1 for title, bottom bar and
        // text; any other value picks color_green1 and the plain strings.
        if (newUser.equals("1")) {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.boom1));
            alertBottom.setBackgroundColor(getResources().getColor(R.color.boom1));
            alertTitle.setText(getString(R.string.send_ads_req1));
            alertTxt.setText(getString(R.string.send_ads_req_verify1));
        } else {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.color_green1));
            alertBottom.setBackgroundColor(getResources().getColor(R.color.color_green1));
            alertTitle.setText(getString(R.string.send_ads_req));
            alertTxt.setText(getString(R.string.send_ads_req_verify));
        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is dismissed before authentication runs, because
                // authentication reassigns alertDialog and this reference would otherwise be lost
                // with the dialog still showing.
                alertDialog.dismiss();
                authentication();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus, for example when one
        // of this screen's dialogs closes.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void requestAdsRules () {
        // Posts funcName get_ads_rules with the saved auth token to Constants.COACH_URL; both
        // listeners run on the main thread and switch which panel is visible.
        StringRequest stringRequest  = new StringRequest(Request.Method.POST,
                Constants.COACH_URL ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstr").i("["+response+"]");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A response that is not JSON, or that has no state key, throws
                            // JSONException and ends in the catch below, which shows the
                            // server-error panel.
                            String state = jsonObj.getString("state");
                            Timber.tag("state").i(state+"");

                            // loadData has already hidden firstLayout and noAds, so after these
                            // three resets each branch only shows its own panel; a state other
                            // than -1, 0, -2 or 1 leaves every panel hidden.
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.GONE);

                            // State -1 clears the saved token, shows a toast, and 500 ms later
                            // opens LoginActivity in a new cleared task and finishes this
                            // activity, so back does not return here.
                            if (state.equals("-1")) {
                                Extras.getInstance().saveTokenId("");
                                Toast.makeText(AdvertisementActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(AdvertisementActivity.this ,LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                            } else if (state.equals("0")) {
                                // States 0 and -2 show the same empty panel, each with its own
                                // text.
                                noAds.setVisibility(View.VISIBLE);
                                adsNoTxt.setText(getString(R.string.express_no_record));
                            } else if (state.equals("-2")) {
                                noAds.setVisibility(View.VISIBLE);
                                adsNoTxt.setText(getString(R.string.express_no_record1));
                            } else if (state.equals("1")) {

                                firstLayout.setVisibility(View.VISIBLE);
                                // A new list on every load, so rows from an earlier response are
                                // never kept.
                                expressList = new ArrayList<>();
                                String rules = jsonObj.getString("rules");
                                // newUser is read before the rules check, so it updates even when
                                // the rules turn out empty; a missing rules or newUser key throws
                                // and ends in the catch.
                                newUser = jsonObj.getString("newUser");

                                // With org.json, a JSON null comes back from getString as the text
                                // null, which this test treats like an empty string.
                                if (!rules.equals("null") & !rules.equals("")) {
                                    // Rules are split on ---; for example "a---b---c" gives three
                                    // rows, "a---b---" gives two because split drops trailing
                                    // empty strings, and "a------b" keeps an empty row between a
                                    // and b.
                                    String word[] = rules.split("---");
                                    expressList.addAll(Arrays.asList(word));

                                    if (newUser.equals("1")) {
                                        reqLayout.setBackgroundColor(getResources().getColor(R.color.boom1));
                                        requestTxt.setText(getString(R.string.send_ads_req1));
                                    } else {
                                        reqLayout.setBackgroundColor(getResources().getColor(R.color.color_green1));
                                        requestTxt.setText(getString(R.string.send_ads_req));
                                    }
                                    // A new adapter is attached on every load rather than updating
                                    // the old one.
                                    expressAdapter = new ExpressAdapter(expressList, AdvertisementActivity.this);
                                    adsRecycler.setAdapter(expressAdapter);
                                } else {
                                    noAds.setVisibility(View.VISIBLE);
                                    adsNoTxt.setText(getString(R.string.express_no_record));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Timber.tag("catch").i(e.getMessage());
                            loadingRecords.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The helper's result only chooses the panel: "1" shows the server-error
                        // panel and any other text shows the no-internet panel.
                        String dbError = VolleyErrorHelper.getMessage(error, AdvertisementActivity.this);
                        Timber.tag("dbError:").i(dbError);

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
                }){
            @Override
            protected Map<String,String> getParams(){
                // Volley sends these entries as form-encoded fields in the body of the POST.
                Map<String,String> params = new HashMap<String, String>();
                params.put("funcName","get_ads_rules");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };

        // 10 s timeout for each attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the app-wide controller, which onPause may cancel when the activity
        // finishes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void sendRequestExpress () {
        // Posts funcName send_ads_request with the auth token; unlike requestAdsRules, it reports
        // its outcome through toasts and dialogs rather than panels, and it relies on alertDialog
        // holding the loading dialog from authentication.
        StringRequest stringRequest  = new StringRequest(Request.Method.POST,
                Constants.COACH_URL ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstr").i("["+response+"]");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String state = jsonObj.getString("state");
                            Timber.tag("state").i(state+"");

                            // These resets touch the main screen, not the loading dialog, which
                            // stays open until a branch below dismisses it.
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.GONE);

                            // Same token-clearing route to LoginActivity as in requestAdsRules.
                            if (state.equals("-1")) {
                                Extras.getInstance().saveTokenId("");
                                Toast.makeText(AdvertisementActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(AdvertisementActivity.this ,LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                            } else if (state.equals("0")) {
                                // State 0, a parse failure and a network error all end the same
                                // way: the loading dialog closes and the same error toast appears.
                                alertDialog.dismiss();
                                Toast.makeText(AdvertisementActivity.this, getString(R.string.send_ads_req_error1), Toast.LENGTH_SHORT).show();
                            } else if (state.equals("1")) {
                                // Dismiss must come first: sendRequestOk replaces alertDialog, so
                                // dismissing afterwards would close the result dialog and leave
                                // the loading one open.
                                alertDialog.dismiss();
                                // sendRequestOk runs before newUser is read below, so the result
                                // dialog uses the value from the earlier rules load, while the
                                // button beneath shows the new value.
                                sendRequestOk();

                                // A missing newUser key throws here after the result dialog is
                                // already open; the catch then dismisses that result dialog and
                                // shows the error toast.
                                newUser = jsonObj.getString("newUser");

                                if (newUser.equals("1")) {
                                    reqLayout.setBackgroundColor(getResources().getColor(R.color.boom1));
                                    requestTxt.setText(getString(R.string.send_ads_req1));
                                } else {
                                    reqLayout.setBackgroundColor(getResources().getColor(R.color.color_green1));
                                    requestTxt.setText(getString(R.string.send_ads_req));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertDialog.dismiss();
                            Toast.makeText(AdvertisementActivity.this, getString(R.string.send_ads_req_error1), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The helper text is only logged; every error gives the same toast.
                        String dbError = VolleyErrorHelper.getMessage(error, AdvertisementActivity.this);
                        Timber.tag("dbError:").i(dbError);

                        alertDialog.dismiss();
                        Toast.makeText(AdvertisementActivity.this, getString(R.string.send_ads_req_error1), Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("funcName","send_ads_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };

        // Same 10 s timeout and default retries as the rules request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Cancelable result dialog shown after a state 1 reply; it becomes the new alertDialog, so
     * later dismiss calls act on it.
     */
    public void sendRequestOk () {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_request_ok_layout, null);

        builder = new AlertDialog.Builder(AdvertisementActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTxt = (TextView) dialogView.findViewById(R.id.alert_text);
        alertBottom = (LinearLayout) dialogView.findViewById(R.id.alert_bottom);

        // Chooses boom1 with the strings ending in 1, or color_green1 with the
        // send_express_req_ok1 title, depending on newUser as it stood when this method was
        // called.
        if (newUser.equals("1")) {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.boom1));
            alertBottom.setBackgroundColor(getResources().getColor(R.color.boom1));
            alertTitle.setText(getString(R.string.send_ads_req1));
            alertTxt.setText(getString(R.string.send_ads_req_ok_txt1));
        } else {
            alertTitle.setBackgroundColor(getResources().getColor(R.color.color_green1));
            alertBottom.setBackgroundColor(getResources().getColor(R.color.color_green1));
            alertTitle.setText(getString(R.string.send_express_req_ok1));
            alertTxt.setText(getString(R.string.send_ads_req_ok_txt));
        }

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; sendRequestExpress has already updated the request
                // button on the main screen.
                alertDialog.dismiss();
            }
        });
    }
}
