/*
 * Builds the coach's home screen. It shows a three-column grid of nine menu tiles, a bottom sheet
 * of links and screens that expands and collapses with a rotating arrow, and an invite card that
 * shares a text link. A popup on the switch-user icon opens either an account deletion dialog or a
 * logout dialog. Deletion and push id registration are form POSTs sent through the app's Volley
 * queue; a server state of -1 clears the token and restarts at the login screen. Every dialog
 * writes to the same builder, alertDialog and button fields, so only the most recently opened
 * dialog is reachable through them.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.messaging.FirebaseMessaging;
import com.qhutch.bottomsheetlayout.BottomSheetLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.CoachItemAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.SelectNotifPer;
import ir.rensazo.gymShowCoach.Classes.UpgradeApp;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Model.CoachItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps the screen in immersive mode: it applies FULL_SCREEN in onCreate, again on system UI
 * visibility changes and again when the window regains focus. All of these steps are skipped below
 * KitKat.
 */
public class CoachActivity extends AppCompatActivity {
    // immersive sticky mode with hidden navigation bar
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private RecyclerView.LayoutManager mLayoutManager;
    private CoachItemAdapter coachItemAdapter;
    /**
     * initItems replaces this list with a new one, so the adapter has to be built after initItems
     * runs to receive the filled list.
     */
    private List<CoachItem> coachItems = new ArrayList<>();
    /**
     * Public and static so other screens can read or set it; onCreate resets it to false each time
     * this screen is created.
     */
    public static boolean refreshNewNews = false;
    private String pusheId;
    private int currentApiVersion;
    private CountDownTimer countDownTimer;
    /**
     * Paired with remainSec. onDeteletAccount overwrites both (15000 ms, 15 s) every time the
     * delete dialog opens, so the initial values here are never used by a countdown.
     */
    private long timeInMillise = 15000;
    private int remainSec = 10;
    /**
     * Every dialog method replaces builder and alertDialog, so any listener that calls
     * alertDialog.dismiss() acts on whichever dialog was opened last.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private DatabaseHandler databaseHandler;
    private UpgradeApp upgradeApp = new UpgradeApp();
    private SelectNotifPer selectNotifPer;
    /**
     * Set to true when the delete dialog opens and never cleared in this class.
     */
    private boolean deleteAc = false;

    private BottomSheetLayout bottomSheetLayout;

    private ImageView imageViewArrow;
    private RecyclerView itemListRecycler;
    private ImageView walletImg;
    private ImageView messageImg;
    private ImageView rulesImg;
    private ImageView helpImg;
    private ImageView supportImg;
    private ImageView shareImg;
    private ImageView aboutImg;
    private ImageView switchUser;
    private LinearLayout walletLayout;
    private LinearLayout policyLayout;
    private LinearLayout rulesLayout;
    private LinearLayout helpLayout;
    private LinearLayout supportLayout;
    private LinearLayout shareLayout;
    private LinearLayout aboutLayout;
    private CardView inviteLayout;
    private TextView walletTxt;
    private TextView messageTxt;
    private TextView rulesTxt;
    private TextView helpTxt;
    private TextView supportTxt;
    private TextView shareTxt;
    private TextView aboutTxt;
    private TextView title;
    private TextView inviteTitle;
    private TextView inviteDesc;
    private Display display;
    private Typeface typefaceBold;
    private Handler handler;
    private ProgressBar loading;
    /**
     * These dialog views are looked up again in each dialog's inflated layout. After another
     * dialog opens they point at that dialog's views.
     */
    private TextView alertTxt, alertTitle, alertDesc, acceptBtn, dismissBtn;
    private Button cancelBtn;
    private ImageView alertImg;
    private ImageView marketImg;


    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps first and ViewPump wraps the result, so view inflation is
        // intercepted on top of the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach);
        // Forces right-to-left layout for the whole window, whatever the device locale.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except exactly 26 (O); on that level the
        // orientation is left unset.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN);
            final View decorView = getWindow().getDecorView();
            // FULL_SCREEN never sets SYSTEM_UI_FLAG_FULLSCREEN itself, so this listener reapplies
            // the mask whenever the reported flags lack that bit. For example, after a swipe
            // brings the bars back, the mask is set again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(FULL_SCREEN);
                }
            });
        }
        // The views have to be bound before the typeface, image and click-listener setup below,
        // because all of that setup dereferences these fields.
        findViews();
        refreshNewNews = false;
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_UltraLight.ttf");
        // Kept in a field rather than a local because onDeteletAccount later applies it to the
        // delete dialog's title.
        typefaceBold = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_Bold.ttf");
        walletTxt.setTypeface(typeface);
        messageTxt.setTypeface(typeface);
        rulesTxt.setTypeface(typeface);
        helpTxt.setTypeface(typeface);
        supportTxt.setTypeface(typeface);
        shareTxt.setTypeface(typeface);
        aboutTxt.setTypeface(typeface);
        title.setTypeface(typefaceBold);
        inviteTitle.setTypeface(typefaceBold);
        inviteDesc.setTypeface(typeface);
        // The display is passed to the adapter and to the notification permission helper.
        display = getWindowManager().getDefaultDisplay();
        setImgs();
        menuOnClicks();

        imageViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow toggles the sheet, and arrowRotation then follows the sheet's progress
                // callbacks, so the arrow also turns when the sheet is dragged.
                bottomSheetLayout.toggle();
            }
        });

        bottomSheetLayout.setOnProgressListener(new BottomSheetLayout.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                arrowRotation(progress);
            }
        });

        // initItems has to run before the adapter is created, because it replaces coachItems with
        // a new list.
        initItems();
        // Three columns with nine items give three rows of three tiles, in the order initItems
        // adds them.
        mLayoutManager = new WrapContentGridLayoutManager(this, 3);
        itemListRecycler.setLayoutManager(mLayoutManager);
        coachItemAdapter = new CoachItemAdapter(coachItems, this, display);
        itemListRecycler.setAdapter(coachItemAdapter);

        // The permission check runs only while the stored flag says the permission prompt has not
        // yet been shown.
        if (!Extras.getInstance().getNotifPerShow()) {
            selectNotifPer = new SelectNotifPer();
            selectNotifPer.checkPer(this, display, false);
        }
        switchUser.setOnClickListener(view -> {
            // The themed wrapper makes the popup use MyPopupStyle instead of the activity's
            // default theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(CoachActivity.this, R.style.MyPopupStyle);
            final PopupMenu popup = new PopupMenu(wrapper, switchUser);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.popup_menu_coach, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {


                    // Any other menu id does nothing, but the click is still reported as handled
                    // by returning true.
                    switch (item.getItemId()) {
                        case R.id.delete_account:
                            onDeteletAccount();
                            break;
                        case R.id.exit_account:
                            onbackNoSave();
                            break;
                        default:
                    }
                    return true;

                }
            });


            popup.show();//showing popup menu
        });
        inviteLayout.setOnClickListener(view -> {
            String inviteLink = getString(R.string.invitation_send1);
            if (AppController.store_type.equals("playstore")) {
                inviteLink = inviteLink + getString(R.string.invitation_send2);
            } else if (AppController.store_type.equals("bazaar")) {
                inviteLink = inviteLink + "https://cafebazaar.ir/app/ir.rensazo.gymShowAthlete";
            } else if (AppController.store_type.equals("myket")) {
                inviteLink = inviteLink + "https://myket.ir/app/ir.rensazo.gymShowAthlete";
            }
            if (!Extras.getInstance().getCoachLink().equals("")) {
                inviteLink = inviteLink + getString(R.string.invitation_send3) + "https://" + Extras.getInstance().getCoachLink();
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            try {
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name2));
                i.putExtra(Intent.EXTRA_TEXT, inviteLink);
                // The chooser lets the user pick the receiving app. Any exception from starting it
                // is swallowed, so the tap then has no visible effect.
                startActivity(Intent.createChooser(i, getString(R.string.choose_reciever)));
            } catch (Exception ignored) {

            }
        });
        // Registration is attempted only while no push id is stored. Because registerPushIdServer
        // saves the id only when the server answers state 1, an unsuccessful attempt is retried on
        // the next onCreate.
        if (Extras.getInstance().getPushId().equals("")) {
            registerPushId();
        }

    }


    /**
     * Binds every view field used by onCreate. Note that policyLayout is looked up by the
     * message_layout id and messageTxt by news_txt; the privacy link is attached to that layout.
     */
    public void findViews() {
        itemListRecycler = findViewById(R.id.items_recyclerview);
        bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        imageViewArrow = findViewById(R.id.imageViewArrow);
        walletImg = findViewById(R.id.wallet_img);
        messageImg = findViewById(R.id.message_img);
        rulesImg = findViewById(R.id.rules_img);
        helpImg = findViewById(R.id.help_img);
        supportImg = findViewById(R.id.support_img);
        shareImg = findViewById(R.id.share_img);
        aboutImg = findViewById(R.id.about_img);
        switchUser = findViewById(R.id.switch_user);
        title = findViewById(R.id.title);
        walletLayout = findViewById(R.id.wallet_layout);
        policyLayout = findViewById(R.id.message_layout);
        rulesLayout = findViewById(R.id.rules_layout);
        helpLayout = findViewById(R.id.help_layout);
        supportLayout = findViewById(R.id.support_layout);
        shareLayout = findViewById(R.id.share_layout);
        aboutLayout = findViewById(R.id.about_layout);
        inviteLayout = findViewById(R.id.invite_layout);
        walletTxt = findViewById(R.id.wallet_txt);
        messageTxt = findViewById(R.id.news_txt);
        rulesTxt = findViewById(R.id.rules_txt);
        helpTxt = findViewById(R.id.help_txt);
        supportTxt = findViewById(R.id.support_txt);
        shareTxt = findViewById(R.id.share_txt);
        aboutTxt = findViewById(R.id.about_txt);
        inviteTitle = findViewById(R.id.invite_title);
        inviteDesc = findViewById(R.id.invite_desc);
    }

    /**
     * Builds nine tiles, each holding a label string and a drawable. The insertion order sets the
     * tile positions in the grid, left to right and then row by row.
     */
    public void initItems() {
        coachItems = new ArrayList<>();
        CoachItem athleteItem = new CoachItem(getString(R.string.coach_profile), R.drawable.menu1);
        coachItems.add(athleteItem);

        CoachItem supersetItem = new CoachItem(getString(R.string.coach_athletes), R.drawable.menu2);
        coachItems.add(supersetItem);

        CoachItem measureItem = new CoachItem(getString(R.string.coach_requests), R.drawable.menu3);
        coachItems.add(measureItem);


        CoachItem gymShowItem = new CoachItem(getString(R.string.coach_gym_programs), R.drawable.menu4);
        coachItems.add(gymShowItem);

        CoachItem notifItem = new CoachItem(getString(R.string.coach_health_programs), R.drawable.menu5);
        coachItems.add(notifItem);

        CoachItem syncItem = new CoachItem(getString(R.string.coach_sync), R.drawable.menu6);
        coachItems.add(syncItem);

        CoachItem grouptemporyItem = new CoachItem(getString(R.string.gymshow_moves), R.drawable.menu7);
        coachItems.add(grouptemporyItem);

        CoachItem tagItem = new CoachItem(getString(R.string.coaches_moves), R.drawable.menu8);
        coachItems.add(tagItem);

        CoachItem myMoveItem = new CoachItem(getString(R.string.my_moves), R.drawable.menu9);
        coachItems.add(myMoveItem);

    }


    public void menuOnClicks() {
        // Wallet and help receive userType extras "1" and "2", and support receives exitType "1".
        // This class passes the values and does not interpret them.
        walletLayout.setOnClickListener(view -> {
            Intent i = new Intent(CoachActivity.this, WalletActivity.class);
            i.putExtra("userType", "1");
            startActivity(i);
        });
        rulesLayout.setOnClickListener(view -> {
            // The rules and privacy pages open through ACTION_VIEW without a catch, so a device
            // with no browser would throw ActivityNotFoundException here.
            Uri uri = Uri.parse("https://coach.example/rules.php");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        });
        helpLayout.setOnClickListener(view -> {
            Intent i = new Intent(CoachActivity.this, HelpActivity.class);
            i.putExtra("userType", "2");
            startActivity(i);
        });
        policyLayout.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://coach.example/privacy_coach");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        });
        shareLayout.setOnClickListener(view -> {

            Uri uri = Uri.parse("https://instagram.com/coach.example");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package sends the URL to one specific app. If that app is missing, the
            // catch below reopens the same URL with no package, so any handler such as a browser
            // can show it.
            i.setPackage("com.instagram.android");

            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://instagram.com/coach.example")));
            }
        });

        supportLayout.setOnClickListener(view -> {
            Intent i = new Intent(CoachActivity.this, SupportActivity.class);
            i.putExtra("exitType", "1");
            startActivity(i);
        });

        aboutLayout.setOnClickListener(view -> {
            Intent i = new Intent(CoachActivity.this, AboutUsActivity.class);
            startActivity(i);
        });

    }

    /**
     * Maps sheet progress to an angle: 0 gives 0 degrees, 0.5 gives 90 and 1 gives 180, so the
     * arrow flips as the sheet opens.
     */
    public void arrowRotation(float value) {
        imageViewArrow.setRotation(180 * (value));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or popup closes, can bring the navigation
        // bar back, so the mask is reapplied here.
        if ((currentApiVersion >= Build.VERSION_CODES.KITKAT) && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an open sheet. Only when the sheet is already collapsed does it
        // either show the rating prompt or finish, depending on the stored opinion flag.
        if (bottomSheetLayout.isExpended()) {
            bottomSheetLayout.collapse();
        } else {
            // The flag is cleared only when the user answers the rating prompt. Until then, every
            // back press from the collapsed state shows the prompt instead of leaving.
            if (Extras.getInstance().getAppOpinion()) {
                addCommentAlert();
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens a non-cancelable confirmation dialog. Its delete button stays disabled and faded for
     * about 15 seconds while a countdown runs, then becomes active. Tapping it, when a network is
     * available, shows the spinner, locks both buttons and calls deleteUserAccount.
     */
    public void onDeteletAccount() {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.alert_reset_account_layout, null);
        builder = new AlertDialog.Builder(this,R.style.FullHeightDialog);
        builder.setView(promptsView);
        builder.setCancelable(false);

        // create alert dialog
        alertDialog = builder.create();
        // show it
        alertDialog.show();
        // The background is made transparent after show(), because the window's default background
        // would otherwise frame the custom layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = promptsView.findViewById(R.id.reset_btn);
        cancelBtn = promptsView.findViewById(R.id.cancel_btn);
        alertTitle = promptsView.findViewById(R.id.alert_title);
        alertDesc = promptsView.findViewById(R.id.alert_desc);
        alertDesc = promptsView.findViewById(R.id.alert_desc);
        alertImg = promptsView.findViewById(R.id.alert_img);
        loading = promptsView.findViewById(R.id.loading);
        alertTitle.setText(getString(R.string.delete_account));
        alertDesc.setText(getString(R.string.delete_account_desc));
        acceptBtn.setText(getString(R.string.delete_account));
        alertImg.setImageResource(R.drawable.menu_delete_account);
        alertTitle.setTypeface(typefaceBold);
        deleteAc = true;
        //////////time counter//////////
        remainSec = 15;
        timeInMillise = 15000;
        acceptBtn.setEnabled(false);
        acceptBtn.setAlpha(0.3f);
        acceptBtn.setTextColor(getResources().getColor(R.color.black));
        // A timer left over from an earlier opening is cancelled before a new one starts, so two
        // timers never write to the button at once. Both branches create the same 15 s countdown
        // with 1 s ticks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            if (countDownTimer == null)
                countDownTimer = new CountDownTimer(timeInMillise, 1000) {

                    public void onTick(long millisUntilFinished) {
                        if (remainSec > 0) {
                            String counter = getString(R.string.delete_account) + " (" + remainSec + ")";
                            acceptBtn.setText(counter);
                            remainSec = remainSec - 1;
                        }
                    }

                    // Runs after about 15 seconds. It restores the plain label, re-enables the
                    // button and returns it to full opacity with white text.
                    public void onFinish() {
                        acceptBtn.setText(getString(R.string.delete_account));
                        acceptBtn.setEnabled(true);
                        acceptBtn.setAlpha(1f);
                        acceptBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }.start();
        } else {
            if (countDownTimer == null)
                countDownTimer = new CountDownTimer(timeInMillise, 1000) {

                    public void onTick(long millisUntilFinished) {
                        if (remainSec > 0) {
                            String counter = getString(R.string.delete_account) + " (" + remainSec + ")";
                            acceptBtn.setText(counter);
                            remainSec = remainSec - 1;
                        }
                    }

                    public void onFinish() {
                        acceptBtn.setText(getString(R.string.delete_account));
                        acceptBtn.setEnabled(true);
                        acceptBtn.setAlpha(1f);
                        acceptBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }.start();
        }
        acceptBtn.setOnClickListener(view -> {
            // Connectivity is checked before sending; when offline, only a toast is shown and the
            // dialog stays open with both buttons still enabled.
            if (isConnectingToInternet()) {
                loading.setVisibility(View.VISIBLE);
                acceptBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                deleteUserAccount();
            } else {
                Toast.makeText(CoachActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
        cancelBtn.setOnClickListener(view -> alertDialog.dismiss());
        // Dismissing the dialog in any way stops the countdown and clears the field, so the next
        // opening starts a fresh timer.
        alertDialog.setOnDismissListener(dialog -> {
            countDownTimer.cancel();
            countDownTimer = null;
        });
    }



    /**
     * Confirms logout in a cancelable dialog. Accepting clears the stored token and opens the
     * login screen in a new, cleared task; finishAffinity then closes every activity of this task.
     */
    public void onbackNoSave() {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        builder.setCancelable(true);
        // create alert dialog
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // show it
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = promptsView.findViewById(R.id.accept_btn);
        dismissBtn = promptsView.findViewById(R.id.dismiss_btn);
        alertTitle = promptsView.findViewById(R.id.alert_title);
        alertTxt = promptsView.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.exit_profile_txt));
        acceptBtn.setOnClickListener(view -> {
            // The token is cleared before navigating, so the login screen starts with no stored
            // token.
            Extras.getInstance().saveTokenId("");
            Intent intent = new Intent(CoachActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishAffinity();
        });

        dismissBtn.setOnClickListener(view -> alertDialog.dismiss());
    }

    /**
     * Sends delete_user_account with the stored auth token to LOGIN_URL, reading the result from
     * the "state" field of the JSON reply.
     */
    public void deleteUserAccount() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.LOGIN_URL,
                response -> {
                    Timber.tag("tagconvertstr1").i("[" + response + "]");
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                        Timber.tag("state").i("" + state);
                        // State -1: the dialog closes, the token is cleared and a toast is shown.
                        // After 500 ms the login screen opens in a cleared task, which gives the
                        // toast time to appear before the screen changes.
                        if (state.equals("-1")) {
                            alertDialog.dismiss();

                            Extras.getInstance().saveTokenId("");
                            Toast.makeText(CoachActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                Intent intent = new Intent(CoachActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }, 500);

                        } else if (state.equals("0")) {
                            alertDialog.dismiss();
                            Toast.makeText(CoachActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                        } else if (state.equals("1")) {
                            loading.setVisibility(View.INVISIBLE);
                            acceptBtn.setVisibility(View.GONE);
                            cancelBtn.setText(getString(R.string.btn_close));
                            alertDesc.setText(getString(R.string.delete_account_ok));
                            cancelBtn.setEnabled(true);
                            Extras.getInstance().saveTokenId("");
                            cancelBtn.setOnClickListener(view -> {
                                Intent intent = new Intent(CoachActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.dismiss();
                        Toast.makeText(CoachActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                    }

                },
                error -> {
                    String result = VolleyErrorHelper.getMessage(error, CoachActivity.this);
                    alertDialog.dismiss();
                    // The helper turns the Volley error into a string. The result "1" is reported
                    // as the server not responding, and any other result as no internet
                    // connection.
                    if (result.equals("1")) {
                        Toast.makeText(CoachActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CoachActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "delete_user_account");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network.
     * Otherwise it returns whether that network reports itself as connected.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();

        }
        return false;
    }

    /**
     * Shows the rating prompt on back. Both buttons close it; which of them clears the opinion
     * flag depends on store_type and on whether the matching store app is installed.
     */
    public void addCommentAlert() {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.alert_dialog_comment_alert, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        builder.setCancelable(false);
        // create alert dialog
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // show it
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = promptsView.findViewById(R.id.accept_btn);
        dismissBtn = promptsView.findViewById(R.id.dismiss_btn);
        alertTitle = promptsView.findViewById(R.id.alert_title);
        ImageView commentImg = promptsView.findViewById(R.id.account_img);
        // Disk caching is turned off for this bundled drawable, but memory caching is kept, unlike
        // the other Glide loads here that skip both.
        Glide.with(this).load(R.drawable.comment_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(commentImg);
        acceptBtn.setOnClickListener(view -> {
            // Dismissal happens first because applyMarketExist replaces alertDialog. Dismissing
            // afterwards would close the new dialog instead of this one.
            alertDialog.dismiss();
            if (AppController.store_type.equals("bazaar")) {
                // The flag is cleared only when the store app is present. If it is missing, the
                // install prompt opens and the flag stays set, so the rating prompt returns on the
                // next back press.
                if (isMarketInstalled()) {
                    Extras.getInstance().saveAppOpinion(false);
                    String url = "bazaar://details?id=ir.rensazo.gymShowCoach";
                    // For "bazaar", the edit action on a details URI pinned to the store package
                    // opens that store's page for this app. A launch failure is swallowed.
                    Intent i = new Intent(Intent.ACTION_EDIT);
                    i.setData(Uri.parse(url));
                    i.setPackage("com.farsitel.bazaar");
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                    }
                } else {
                    applyMarketExist();
                }
            } else if (AppController.store_type.equals("myket")) {
                if (isMarketInstalled()) {
                    Extras.getInstance().saveAppOpinion(false);
                    String url = "myket://comment?id=ir.rensazo.gymShowCoach";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                    }
                } else {
                    applyMarketExist();
                }
            } else {
                Extras.getInstance().saveAppOpinion(false);
                Uri uri = Uri.parse("market://details?id=ir.rensazo.gymShowCoach");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                }
            }
        });

        // Declining also clears the flag, so the prompt is not shown again.
        dismissBtn.setOnClickListener(view -> {
            alertDialog.dismiss();
            Extras.getInstance().saveAppOpinion(false);
        });
    }

    /**
     * For "bazaar" and "myket" it returns true only if the store's package is found. For any other
     * store_type no lookup happens and it returns true.
     */
    private boolean isMarketInstalled() {
        PackageManager pckManager = getPackageManager();
        try {
            if (AppController.store_type.equals("bazaar")) {
                pckManager.getPackageInfo("com.farsitel.bazaar", 1);
            } else if (AppController.store_type.equals("myket")) {
                pckManager.getPackageInfo("ir.mservices.market", 1);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Offers to install the missing store app. The title, text, logo and accept action are set
     * only for "bazaar" and "myket"; for any other store_type the layout's defaults stay and
     * accept has no listener.
     */
    private void applyMarketExist() {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.alert_dialog_account_market, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        builder.setCancelable(false);
        // create alert dialog
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // show it
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = promptsView.findViewById(R.id.accept_btn);
        dismissBtn = promptsView.findViewById(R.id.dismiss_btn);
        alertTitle = promptsView.findViewById(R.id.alert_title);
        alertTxt = promptsView.findViewById(R.id.alert_text);
        marketImg = promptsView.findViewById(R.id.account_img);
        if (AppController.store_type.equals("bazaar")) {
            Glide.with(this).load(R.drawable.bazaar_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(marketImg);
            alertTitle.setText(getString(R.string.get_bazaar));
            alertTxt.setText(getString(R.string.get_bazaar_txt));
            acceptBtn.setText(getString(R.string.get_bazaar1));
            acceptBtn.setOnClickListener(view -> {
                Uri uri = Uri.parse("https://cafebazaar.ir/install/?l=fa");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // The dialog closes only if the browser activity starts. On failure the
                    // exception is swallowed and the dialog stays open.
                    startActivity(intent);
                    alertDialog.dismiss();
                } catch (Exception e) {

                }
            });
        } else if (AppController.store_type.equals("myket")) {
            Glide.with(this).load(R.drawable.myket_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(marketImg);
            alertTitle.setText(getString(R.string.get_myket));
            alertTxt.setText(getString(R.string.get_myket_txt1));
            acceptBtn.setText(getString(R.string.get_myket));
            acceptBtn.setOnClickListener(view -> {
                Uri uri = Uri.parse("https://myket.ir/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                    alertDialog.dismiss();
                } catch (Exception e) {

                }
            });

        }
        dismissBtn.setOnClickListener(view -> alertDialog.dismiss());


    }

    /**
     * Does nothing while offline. Otherwise it asks Firebase Messaging for the device token
     * asynchronously; on a successful, non-null result it stores the token in pusheId and then
     * sends it to the server.
     */
    public void registerPushId() {
        if (!isConnectingToInternet()) {
            return;
        }
        // Any exception thrown while requesting the token is swallowed, which leaves the push id
        // unsaved so the next onCreate tries again.
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }
                if (task.getResult() != null) {
                    pusheId = task.getResult();
                    registerPushIdServer();
                }
            });
        } catch (Exception ignored) {

        }

    }

    /**
     * Posts register_push_id with the auth token and pusheId to COACH_URL. pusheId has to be set
     * first; registerPushId sets it just before calling this method.
     */
    public void registerPushIdServer() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                response -> {
                    Timber.tag("tagconvertstr20").i("[" + response + "]");
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                        // State -1 clears the token and, after 500 ms, restarts at the login
                        // screen in a cleared task, as in deleteUserAccount.
                        if (state.equals("-1")) {
                            Extras.getInstance().saveTokenId("");
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }, 500);

                        } else if (state.equals("0")) {

                        } else if (state.equals("1")) {
                            // The id is stored locally only on state 1. On state 0, on a parse
                            // error or on a network error nothing is saved, so onCreate registers
                            // again next time.
                            Extras.getInstance().savePushId(pusheId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {
                    // A network failure only passes through the error helper; its result is
                    // ignored and the user sees nothing.
                    VolleyErrorHelper.getMessage(error, CoachActivity.this);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "register_push_id");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pushId", pusheId);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Loads each bottom-sheet icon with both disk and memory caching off, so every call decodes
     * the drawable again.
     */
    public void setImgs() {
        Glide.with(this).load(R.drawable.wallet_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(walletImg);
        Glide.with(this).load(R.drawable.privacy_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(messageImg);
        Glide.with(this).load(R.drawable.rules_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(rulesImg);
        Glide.with(this).load(R.drawable.help_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(helpImg);
        Glide.with(this).load(R.drawable.support_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(supportImg);
        Glide.with(this).load(R.drawable.insta_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(shareImg);
        Glide.with(this).load(R.drawable.about_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(aboutImg);

    }
}
