/*
 * Builds the gym dashboard screen. onCreate sets the layout, binds the views through findViews,
 * loads the icons with Glide, wires click listeners that open other screens, and keeps the window
 * in immersive mode. A bottom sheet holds the secondary menu: its drag progress turns the arrow,
 * and the back key collapses it before it ever closes the screen. onResume reads the count of new
 * news from the local database each time the screen returns, so the badge stays current. The
 * switch-user popup either moves to the coach screen or, after a confirmation dialog, logs out to
 * the login screen. A one-time tap-target intro points at two icons after a one-second delay.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.qhutch.bottomsheetlayout.BottomSheetLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.UpgradeApp;
import ir.rensazo.gymShowCoach.Model.BankGymIntroCoach;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

public class GymActivity extends AppCompatActivity {

    private static final int REQUEST_MAIN = 0;
    /**
     * The alert fields (alertTitle, alertTxt, acceptBtn, dismissBtn) are shared by both dialog
     * methods and are overwritten each time a dialog is built. They always refer to the most
     * recently inflated dialog view.
     */
    private TextView walletTxt, messageTxt, rulesTxt, helpTxt, supportTxt, shareTxt, aboutTxt, alertTitle, alertTxt, acceptBtn, dismissBtn, newTxt;
    private ImageView newImg, messageImg, walletImg, rulesImg, helpImg, shareImg, supportImg, aboutImg, gymManagementImg, gymCoachesImg, gymAthletesImg, gymNewsImg,
            instaImg, upgradeImg;
    private LinearLayout walletLayout, newsLayout, rulesLayout, helpLayout, supportLayout, shareLayout, aboutLayout, gymManagementLayout, gymCoachesLayout, gymAthletesLayout, gymNewsLayout;
    private ImageView switchUser;
    private UpgradeApp upgradeApp = new UpgradeApp();
    /**
     * Static lists of BankGymIntroCoach, so they outlive any single instance of this activity and
     * can be reached from other classes without a reference to it.
     */
    public static ArrayList<BankGymIntroCoach> gymQueue = new ArrayList<>();
    public static ArrayList<BankGymIntroCoach> gymAccepted = new ArrayList<>();
    private DatabaseHandler databaseHandler;
    private int currentApiVersion;
    private Display display;
    /**
     * Public static flag that onCreate resets to false each time this screen is created.
     */
    public static boolean refreshNewNews = false;

    /**
     * One builder and one dialog field serve both applyBazaarExist and onbackNoSave. The dismiss
     * listeners read alertDialog when they are clicked, so they act on whichever dialog was built
     * last.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ImageView imageViewArrow;
    private BottomSheetLayout bottomSheetLayout;

    /**
     * Shows a non-cancelable dialog that offers to open a market install page. Because
     * setCancelable(false) is used, the back key cannot close it; only the accept or dismiss
     * buttons can.
     */
    private void applyBazaarExist() {
        // The view is inflated with a null parent because AlertDialog.Builder.setView attaches it
        // to the dialog's own window.
        View newSupportRequestPopupView = LayoutInflater.from(GymActivity.this).inflate(R.layout.alert_dialog_account_market, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(newSupportRequestPopupView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The window background is replaced only after show(), once the dialog's window is set up.
        // The transparent drawable lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = newSupportRequestPopupView.findViewById(R.id.accept_btn);
        dismissBtn = newSupportRequestPopupView.findViewById(R.id.dismiss_btn);
        alertTitle = newSupportRequestPopupView.findViewById(R.id.alert_title);
        alertTxt = newSupportRequestPopupView.findViewById(R.id.alert_text);
        alertTxt.setText(getString(R.string.get_bazaar_txt1));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bazaarAddressLink = "https://cafebazaar.ir/install/?l=fa";
                final Uri uri = Uri.parse(bazaarAddressLink);
                final Intent bazaarIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The dialog is dismissed only when startActivity returns normally. If no activity
                // can handle the ACTION_VIEW intent, the exception is swallowed and the dialog
                // stays open.
                try {
                    startActivity(bazaarIntent);
                    alertDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when the package manager knows the fixed package name. getPackageInfo
     * throws NameNotFoundException when the package is absent, so the flag keeps its initial
     * false.
     */
    private boolean isBazaarInstalled() {
        boolean bazaarExist = false;
        final PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
            bazaarExist = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bazaarExist;
    }

    /**
     * Runs the two-step tap-target tutorial only while the dashboard switch in Extras is true. The
     * switch is turned off once the sequence finishes, so normally the tutorial shows once. It
     * must be called after findViews, because it targets switchUser and instaImg.
     */
    public void activityIntro() {
        if (Extras.getInstance().getDashboardSwitch()) {
            // Both typefaces are loaded before posting and are captured by the runnable. The
            // regular face is used for description text and the bold face for titles.
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "IRANSans(FaNum).ttf");
            Typeface boldTypeface = Typeface.createFromAsset(getAssets(),
                    "IRANSans(FaNum)_Bold.ttf");
            // The Handler is created on the thread that calls this method, which is the main
            // thread when called from onCreate, so the sequence starts on the UI thread. The
            // one-second delay gives the layout time to measure and place the target views before
            // their positions are read.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new TapTargetSequence(GymActivity.this)
                            .targets(
                                    TapTarget.forView(switchUser, getString(R.string.change_user_gym), getString(R.string.change_user_gym_txt))
                                            .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                            .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                            .titleTextSize(25)                  // Specify the size of the title text
                                            .titleTextColor(R.color.white)      // Specify the color of the title text
                                            .titleTypeface(boldTypeface)
                                            .descriptionTextSize(19)            // Specify the size of the description text
                                            .descriptionTextAlpha(1.0f)
                                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                            .textColor(R.color.white)            // Specify a color for both the title and description text
                                            .textTypeface(typeface)  // Specify a typeface for the text
                                            .dimColor(R.color.screenBackground)
                                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                            .tintTarget(true)                   // Whether to tint the target view's color
                                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                            .targetRadius(40),
                                    TapTarget.forView(instaImg, getString(R.string.insta_intro), getString(R.string.insta_intro1))
                                            .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                            .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                            .titleTextSize(25)                  // Specify the size of the title text
                                            .titleTextColor(R.color.white)      // Specify the color of the title text
                                            .titleTypeface(boldTypeface)
                                            .descriptionTextSize(18)            // Specify the size of the description text
                                            .descriptionTextAlpha(1.0f)
                                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                            .textColor(R.color.white)            // Specify a color for both the title and description text
                                            .textTypeface(typeface)  // Specify a typeface for the text
                                            .dimColor(R.color.screenBackground)
                                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                            .tintTarget(true)                   // Whether to tint the target view's color
                                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                            .targetRadius(40))
                            .listener(new TapTargetSequence.Listener() {
                                // Once the sequence is finished, the intro is not shown again
                                @Override
                                public void onSequenceFinish() {
                                    Extras.getInstance().saveDashboardSwitch(false);
                                }

                                // No per-step action is needed; only the finish callback changes
                                // any state.
                                @Override
                                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                }

                                // Left empty. Each target is built with cancelable(false), so
                                // tapping outside the circle does not dismiss it.
                                @Override
                                public void onSequenceCanceled(TapTarget lastTarget) {
                                }
                            }).start();
                }
            }, 1000);

        }
    }

    /**
     * Maps bottom-sheet progress to an arrow angle: 0 gives 0 degrees (collapsed), 0.5 gives 90,
     * and 1 gives 180 (fully expanded, arrow flipped).
     */
    public void arrowRotation(float progress) {
        imageViewArrow.setRotation(180 * progress);
    }

    /**
     * Wraps the base context twice. LocaleManager applies the locale first, and ViewPump wraps the
     * result, so view inflation goes through ViewPump while using the localized resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Binds every view field from activity_gym. It must run after setContentView and before any
     * method that touches these fields; otherwise findViewById returns null and the later
     * setTypeface and setOnClickListener calls throw.
     */
    public void findViews() {
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        imageViewArrow = (ImageView) findViewById(R.id.imageViewArrow);
        walletImg = (ImageView) findViewById(R.id.wallet_img);
        messageImg = (ImageView) findViewById(R.id.message_img);
        rulesImg = (ImageView) findViewById(R.id.rules_img);
        helpImg = (ImageView) findViewById(R.id.help_img);
        supportImg = (ImageView) findViewById(R.id.support_img);
        shareImg = (ImageView) findViewById(R.id.share_img);
        aboutImg = (ImageView) findViewById(R.id.about_img);
        switchUser = (ImageView) findViewById(R.id.switch_user);
        newImg = (ImageView) findViewById(R.id.new_img);
        newTxt = (TextView) findViewById(R.id.new_txt);
        gymManagementImg = (ImageView) findViewById(R.id.gym_management_img);
        gymCoachesImg = (ImageView) findViewById(R.id.gym_coaches_img);
        gymAthletesImg = (ImageView) findViewById(R.id.gym_athletes_img);
        gymNewsImg = (ImageView) findViewById(R.id.gym_ads_img);
        instaImg = (ImageView) findViewById(R.id.insta_img);
        upgradeImg = (ImageView) findViewById(R.id.upgrade_img);
        walletLayout = (LinearLayout) findViewById(R.id.wallet_layout);
        newsLayout = (LinearLayout) findViewById(R.id.message_layout);
        rulesLayout = (LinearLayout) findViewById(R.id.rules_layout);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        supportLayout = (LinearLayout) findViewById(R.id.support_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        gymManagementLayout = (LinearLayout) findViewById(R.id.gym_management_layout);
        gymCoachesLayout = (LinearLayout) findViewById(R.id.gym_coaches_layout);
        gymAthletesLayout = (LinearLayout) findViewById(R.id.gym_athletes_layout);
        gymNewsLayout = (LinearLayout) findViewById(R.id.gym_intro_layout);
        walletTxt = (TextView) findViewById(R.id.wallet_txt);
        messageTxt = (TextView) findViewById(R.id.news_txt);
        rulesTxt = (TextView) findViewById(R.id.rules_txt);
        helpTxt = (TextView) findViewById(R.id.help_txt);
        supportTxt = (TextView) findViewById(R.id.support_txt);
        shareTxt = (TextView) findViewById(R.id.share_txt);
        aboutTxt = (TextView) findViewById(R.id.about_txt);


    }

    /**
     * Wires the secondary-menu rows in the bottom sheet, each starting its own activity on top of
     * this one. The string extras userType and exitType are passed as-is for the target screens to
     * read.
     */
    public void menuOnClicks() {
        walletLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, WalletActivity.class);
                // The wallet screen gets userType "2", while help and news below get "1".
                i.putExtra("userType", "2");
                startActivity(i);

            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, HelpActivity.class);
                i.putExtra("userType", "1");
                startActivity(i);
            }
        });

        newsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, NewsActivity.class);
                i.putExtra("userType", "1");
                startActivity(i);
            }
        });

        rulesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, ShareActivity.class);
                startActivity(i);
            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, SupportActivity.class);
                i.putExtra("exitType", "1");
                startActivity(i);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Refreshes the new-news badge. A fresh DatabaseHandler is opened, queried and closed on every
     * call, and the connection is released before any view is touched. Because onResume calls this
     * method, the badge updates after returning from the news screen.
     */
    public void newNews() {
        databaseHandler = new DatabaseHandler(this);
        databaseHandler.open();
        int newNews = databaseHandler.getNewNewsCount();
        databaseHandler.close();
        // For example, a count of 3 shows the text "3" with the circle icon. A count of 0 or less
        // hides both views.
        if (newNews > 0) {
            newTxt.setText(newNews + "");
            // The badge image keeps memory caching on (skipMemoryCache(false)), unlike the menu
            // icons, which skip it.
            Glide.with(GymActivity.this).load(R.drawable.circle_new_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(newImg);
            newTxt.setVisibility(View.VISIBLE);
            newImg.setVisibility(View.VISIBLE);
        } else {
            newTxt.setVisibility(View.GONE);
            newImg.setVisibility(View.GONE);
            // Resource id 0 clears the drawable from the hidden badge image.
            newImg.setImageResource(0);
        }
    }

    /**
     * Back first collapses an expanded bottom sheet and only finishes the activity when the sheet
     * is already collapsed. Pressing back twice from the expanded state therefore closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetLayout.isExpended()) {
            bottomSheetLayout.collapse();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym);
        // Forces right-to-left layout on the whole window, whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // unchanged.
        if (currentApiVersion != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These flags hide the navigation bar and lay out content behind it. IMMERSIVE_STICKY
        // makes a swipe reveal the bars only for a short time.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            // Re-apply the immersive flags whenever the system bars become visible again
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags above never include SYSTEM_UI_FLAG_FULLSCREEN, so this test holds
                    // after every change that leaves that bit clear. The flags are then set again
                    // on each such change.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }
        findViews();
        // Reset on each creation, so a value left from an earlier instance does not carry over.
        refreshNewNews = false;
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_UltraLight.ttf");
        walletTxt.setTypeface(typeface);
        messageTxt.setTypeface(typeface);
        rulesTxt.setTypeface(typeface);
        helpTxt.setTypeface(typeface);
        supportTxt.setTypeface(typeface);
        shareTxt.setTypeface(typeface);
        aboutTxt.setTypeface(typeface);

        // The section icons load with both disk and memory caching disabled, so Glide decodes them
        // from resources on every load.
        Glide.with(GymActivity.this).load(R.drawable.management_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymManagementImg);
        Glide.with(GymActivity.this).load(R.drawable.coaches_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymCoachesImg);
        Glide.with(GymActivity.this).load(R.drawable.athlete_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymAthletesImg);
        Glide.with(GymActivity.this).load(R.drawable.ads_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymNewsImg);
        // The default display is kept for UpgradeApp.checkNotif below.
        display = getWindowManager().getDefaultDisplay();
        // These must run after findViews, because each one dereferences bound view fields.
        titleLayoutsOnClicks();
        setImgs();
        menuOnClicks();
        // Tapping the arrow toggles the sheet. The progress listener below then rotates the arrow,
        // so the tap handler itself never sets the angle.
        imageViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetLayout.toggle();
            }
        });

        bottomSheetLayout.setOnProgressListener(new BottomSheetLayout.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                arrowRotation(progress);
            }
        });

        switchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme wrapper applies MyPopupStyle only to this popup, without changing the
                // activity's theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(GymActivity.this, R.style.MyPopupStyle);
                PopupMenu popup = new PopupMenu(wrapper, switchUser);
                popup.getMenuInflater().inflate(R.menu.popup_menu_gym, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Marks the coach screen as the app default, then starts CoachActivity
                            // in a fresh task. CLEAR_TASK with NEW_TASK removes the existing back
                            // stack, so back from the coach screen does not return here.
                            case R.id.gym_panel: {
                                Extras.getInstance().setAppDefaultCoach(true);
                                Intent intent;
                                intent = new Intent(GymActivity.this, CoachActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            // Logging out is not done here; it only opens the confirmation dialog,
                            // and the accept button in that dialog performs the logout.
                            case R.id.exit_account: {
                                onbackNoSave();
                                break;
                            }
                        }
                        // Returns true for every item, including ids the switch does not handle,
                        // so the click is always reported as consumed.
                        return true;
                    }
                });
                popup.show();
            }
        });
        instaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri
                        .parse("https://instagram.com/example.account");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to the app's package opens the profile in that app when
                // it is installed. Otherwise startActivity throws ActivityNotFoundException.
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    // The fallback uses the same URI without a package, so any handler for the
                    // link, such as a browser, can open it.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/example.account")));
                }
            }
        });

        // Run last in onCreate, after every view is bound. activityIntro needs switchUser and
        // instaImg to be bound and visible on screen.
        upgradeApp.checkNotif(GymActivity.this, display, upgradeImg);
        activityIntro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        newNews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When the window regains focus, for example after a dialog or popup closes, the same
     * immersive flags are applied again, because the system may have shown the bars in between.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Asks the user to confirm leaving the account. Unlike applyBazaarExist, this dialog is
     * cancelable, so back or an outside tap closes it without logging out.
     */
    public void onbackNoSave() {
        View newSupportRequestPopupView = LayoutInflater.from(GymActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(newSupportRequestPopupView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = newSupportRequestPopupView.findViewById(R.id.accept_btn);
        dismissBtn = newSupportRequestPopupView.findViewById(R.id.dismiss_btn);
        alertTitle = newSupportRequestPopupView.findViewById(R.id.alert_title);
        alertTxt = newSupportRequestPopupView.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.exit_profile_txt));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the saved token id before leaving, so the login state stored in
                // Extras no longer holds the old token.
                Extras.getInstance().saveTokenId("");
                Intent i = new Intent(GymActivity.this, LoginActivity.class);
                // The clear-task flags together with finishAffinity remove every activity in this
                // app's task. Back from the login screen therefore cannot return to the dashboard.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finishAffinity();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Loads the bottom-sheet menu icons with both Glide caches disabled, the same way onCreate
     * loads the section icons.
     */
    public void setImgs() {
        Glide.with(GymActivity.this).load(R.drawable.wallet_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(walletImg);
        Glide.with(GymActivity.this).load(R.drawable.message_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(messageImg);
        Glide.with(GymActivity.this).load(R.drawable.rules_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(rulesImg);
        Glide.with(GymActivity.this).load(R.drawable.help_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(helpImg);
        Glide.with(GymActivity.this).load(R.drawable.support_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(supportImg);
        Glide.with(GymActivity.this).load(R.drawable.share_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(shareImg);
        Glide.with(GymActivity.this).load(R.drawable.about_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(aboutImg);
    }

    /**
     * Wires the four main dashboard sections, each starting its own activity on top of this one.
     * The management screen alone receives the enterType extra "1".
     */
    public void titleLayoutsOnClicks() {
        gymManagementLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, Gym_ManagementActivity.class);
                i.putExtra("enterType", "1");
                startActivity(i);
            }
        });

        gymCoachesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, Gym_CoachActivity.class);
                startActivity(i);
            }
        });

        gymAthletesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, Gym_AthleteActivity.class);
                startActivity(i);
            }
        });

        gymNewsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(GymActivity.this, GymNewsActivity.class);
                startActivity(i);
            }
        });
    }

}
