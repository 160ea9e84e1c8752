/*
 * Decides whether a newer app version exists and shows the matching update prompt. The inputs are
 * flags stored through Extras and a version number fetched from the server once per day of the
 * month. Store builds send the user to the store picked by AppController.store_type; the direct
 * path downloads the APK with PRDownloader and passes it to the package installer. checkNotif or
 * showUpgradeLimit must run first, because they set the activity and display fields that the
 * dialogs, Toasts and connectivity checks read. Each dialog method overwrites the shared builder,
 * alertDialog and view fields, so a listener acts on whatever dialog the field holds when it
 * fires.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;
import com.ohoussein.playpause.PlayPauseView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * An instance is set up by checkNotif or showUpgradeLimit and then reused by the dialog and
 * download methods. All of them read the same fields, so a dialog opened later replaces the
 * references an earlier dialog's listeners will use.
 */
public class UpgradeApp {

    /**
     * Host for every dialog, Toast, Intent, package lookup and system service call made through
     * the fields. checkNotif and showUpgradeLimit assign it, and the methods that read it need one
     * of them to have run first.
     */
    private Activity activity;
    /**
     * Read only for the screen size that the sized dialogs scale against. Every method that calls
     * setLayout needs this field already set.
     */
    private Display display;
    /**
     * Recreated by each dialog method, so it only describes the most recent dialog.
     */
    private AlertDialog.Builder builder;
    /**
     * Always the dialog created most recently. Listeners call dismiss through this field, so a tap
     * in an older dialog closes whatever dialog was built after it.
     */
    private AlertDialog alertDialog;
    /**
     * Looked up again in whichever layout was inflated last. The same field can point into
     * different dialogs over time.
     */
    private TextView acceptBtn,dismissBtn,alertTitle,newTxt,alertTxt,downloadProgress;
    private JustifiedTextView upgradeTxt;
    /**
     * upgradeImg is the caller's icon view passed to checkNotif. deleteDownload belongs to the
     * download dialog built by onGymshowUpgrade.
     */
    private ImageView upgradeImg,deleteDownload;
    private LinearLayout instaLayout;
    /**
     * Play/pause control of the download dialog. onGymshowUpgrade, its listener and startUpgrade's
     * error callback toggle it.
     */
    private PlayPauseView playPause;
    /**
     * Horizontal bar fed the same 0 to 100 percent value as the downloadProgress text.
     */
    private ProgressBar lineProgress;
    /**
     * Id returned by PRDownloader for the current download. The cancel, pause, resume and
     * getStatus calls all address the download through it, and each startUpgrade call replaces it.
     */
    private int downloadId;
    private int versionCode;

    /**
     * Shows the upgrade icon only when the version cached by getAppLastVersion is strictly greater
     * than the installed one. For example, a cached 27 against an installed 26 shows it, while 26
     * or -1 clears it. The method needs activity and upgradeImg already set by checkNotif, and it
     * runs at the end of both the cached path and the fetch path.
     */
    public void checkNewVersionImage() {

        if (Extras.getInstance().getNewVersion()>Extras.getInstance().getAppVersion())
        {
            // DiskCacheStrategy.NONE keeps this bundled drawable out of Glide's disk cache, while
            // memory caching stays on.
            Glide.with(activity).load(R.drawable.upgrade_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(upgradeImg);

            upgradeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, no store is opened and only a toast is shown.
                    if (isConnectingToInternet()) {

                        if ((AppController.store_type).equals("bazaar")) {
                            Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                            // The https URI given here is replaced by the setData call below, so
                            // the intent targets the store app's details scheme. setPackage then
                            // limits the intent to that one app.
                            Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                            //to open bazars details page
                            goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                            //to begin the bazar app
                            goToBazaar.setPackage("com.farsitel.bazaar");
                            try {
                                // If that app is missing, startActivity throws
                                // ActivityNotFoundException and the store's web page opens
                                // instead.
                                activity.startActivity(goToBazaar);
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                            }
                        } else if ((AppController.store_type).equals("myket")) {
                            // No package is set on this intent, so any installed app that handles
                            // the myket scheme can answer it. If no such app exists, the web page
                            // is the fallback.
                            Intent goToMyket = new Intent(Intent.ACTION_VIEW);
                            goToMyket.setData(Uri.parse("myket://details?id=ir.rensazo.gymShowCoach"));
                            try {
                                activity.startActivity(goToMyket);
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/ir.rensazo.gymShowCoach")));
                            }
                        } else {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                            }

                        }

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The flag is cleared before the animation is scheduled. The flash therefore plays
            // once per set flag, even if this method runs again the same day.
            if (Extras.getInstance().getUpgradeNewFlag()) {
                Extras.getInstance().saveUpgradeNewFlag(Boolean.FALSE);
                // new Handler() binds to the calling thread's Looper, so this method has to run on
                // a thread that has one. The flash starts 1000 ms later and lasts 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        YoYo.with(Techniques.Flash)
                                .duration(1000)
                                .playOn(upgradeImg);
                    }
                }, 1000);
            }
        }else{
            // Resource id 0 clears the image, so no icon shows when no newer version is cached. No
            // click listener is set in this branch.
            upgradeImg.setImageResource(0);
        }

    }

    /**
     * Entry point that stores the activity, display and icon view for later calls. It first shows
     * a pending pushed upgrade alert, if there is one. It then either fetches the latest version
     * or reuses the cached value to drive the icon. The alert path runs only when the upgrade flag
     * is set and the stored installed version is non-zero.
     */
    public void checkNotif(Activity activity,Display display,ImageView upgrade_img) {
        this.activity = activity;
        this.display = display;
        this.upgradeImg = upgrade_img;



        if (Extras.getInstance().getUpgradeFlag()) {//send alert to user
            int versionCode = Extras.getInstance().getAppVersion();
            if (versionCode != 0){
            // The pushed version is stored as text and compared as a number. For example, pushed
            // 30 against installed 28 shows an alert, while 28 or lower clears the flag and text
            // so the alert is not evaluated again.
            if (Integer.parseInt(Extras.getInstance().getUpgradeVersion())>versionCode) {
                // Each pair of type strings maps to one store, and the called method chooses again
                // between its optional and necessary dialogs. A type matching none of the eight
                // strings shows nothing and leaves the flag set.
                if (Extras.getInstance().getUpgradeType().equals("updgrade_optional")|Extras.getInstance().getUpgradeType().equals("updgrade_necessary")) {
                    onNewVersionNotifAlert();
                } else if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_bazaar")|Extras.getInstance().getUpgradeType().equals("updgrade_necessary_bazaar")) {
                    onNewVersionBazaarNotifAlert();
                } else if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_myket")|Extras.getInstance().getUpgradeType().equals("updgrade_necessary_myket")) {
                    onNewVersionMyketNotifAlert();
                } else if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_playstore")|Extras.getInstance().getUpgradeType().equals("updgrade_necessary_playstore")) {
                    onNewVersionPlaystoreNotifAlert();
                }
            }else{
                // The stored notice no longer applies once the installed version has caught up, so
                // its text is cleared along with the flag.
                Extras.getInstance().saveUpgradeFlag(Boolean.FALSE);
                Extras.getInstance().saveUpgradeText("");
            }
            }
        }

        //check days of month for displaying gymshowIcon for new version
        Calendar cal = Calendar.getInstance();
        cal.setTime(Calendar.getInstance().getTime());
        // Only the day of the month is compared with the stored day. For example, stored 14 and
        // today 15 calls getAppLastVersion. Stored 15 goes straight to checkNewVersionImage with
        // the cached version.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (Extras.getInstance().getNewVersionDay()!=day){
            getAppLastVersion(day);

        }else{
            checkNewVersionImage();

        }

    }

    /**
     * Asks the server for the latest version with a POST to Constants.COACH_URL, then caches the
     * value together with the day parameter. Success, a malformed body and a network error all end
     * in checkNewVersionImage. The icon therefore always reflects whatever version is cached once
     * the request finishes.
     */
    public void getAppLastVersion(final int day){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("[" + response + "]");

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "version" is missing. That takes the
                    // catch path and keeps the previously cached version.
                    String version = jsonObject.getString("version");
                    // tryParse turns a non-numeric value into -1. That is below any installed
                    // version of zero or more, so the icon stays hidden.
                    Extras.getInstance().saveNewVersion(tryParse(version));
                    // The day is saved only after a parsed response. After a failed request or bad
                    // JSON, the next checkNotif on the same day asks the server again.
                    Extras.getInstance().saveNewVersionDay(day);
                    checkNewVersionImage();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Even on a parse failure, the icon is refreshed from the version cached
                    // earlier.
                    checkNewVersionImage();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts and network errors also fall back to the cached version.
                checkNewVersionImage();
            }
        };

        // Volley calls getParams for this POST and form-encodes the returned map as the request
        // body.
        StringRequest loginReq = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token from Extras authenticates the call, and funcName selects the server
                // operation that returns the version.
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("funcName", "get_app_last_version");

                return params;
            }
        };
        // Each attempt waits 10,000 ms, and the policy allows one retry before errorListener runs.
        loginReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        // The request goes on the app-wide queue held by AppController, and the listeners above
        // receive its result.
        AppController.getInstance().addToRequestQueue(loginReq);

    }


    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false. The method reads the
     * activity field, so checkNotif or showUpgradeLimit must have run first.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnected();
    }

    /**
     * Opens the non-cancelable download dialog, initializes PRDownloader and starts fetching the
     * APK. The dialog's views are looked up before startUpgrade runs, because its listeners write
     * into them. The dialog can be closed only with deleteDownload, or by onDownloadComplete once
     * the file arrives.
     */
    public void onGymshowUpgrade() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_on_upgrade_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        // getWindow may return null, so the right-to-left direction is set only when a window
        // exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDownload = dialogView.findViewById(R.id.delete_download);
        playPause = dialogView.findViewById(R.id.playPause);
        downloadProgress = dialogView.findViewById(R.id.download_progress);
        alertTitle = dialogView.findViewById(R.id.upgrade_title);
        lineProgress = dialogView.findViewById(R.id.lineProgress);
        // The title begins as the in-progress text in white. onError replaces it and the
        // play/pause listener restores it.
        alertTitle.setText(activity.getString(R.string.upgrading));
        alertTitle.setTextColor(activity.getResources().getColor(R.color.white));


        // Both timeouts are 10,000 ms. The database setting lets PRDownloader keep download state
        // so a paused download can resume.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(10_000)
                .setConnectTimeout(10_000)
                .setDatabaseEnabled(true)
                .build();
        // Initialization has to come before the download, cancel, pause, resume and getStatus
        // calls that this dialog makes.
        PRDownloader.initialize(activity.getApplicationContext(), config);

        // Sets the starting icon state. Each later toggle flips it as the download pauses, resumes
        // or restarts.
        playPause.change(false);
        startUpgrade();

        deleteDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancels the download tracked by downloadId and closes this dialog. A partial
                // file is left to PRDownloader.
                PRDownloader.cancel(downloadId);
                alertDialog.dismiss();
            }
        });

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The status of the current downloadId decides the action. A paused download
                // resumes and a running one pauses. Any other status, such as cancelled or
                // completed, starts a fresh download with a new id.
                if (PRDownloader.getStatus(downloadId) == (Status.PAUSED)){
                    PRDownloader.resume(downloadId);
                    // The white title text is restored here because onError switches it to the
                    // failure text in red.
                    alertTitle.setText(activity.getString(R.string.upgrading));
                    alertTitle.setTextColor(activity.getResources().getColor(R.color.white));
                    playPause.toggle();
                    Timber.tag("getStatus").i("1");

                }else if (PRDownloader.getStatus(downloadId) == (Status.RUNNING)){
                    PRDownloader.pause(downloadId);
                        playPause.toggle();
                    Timber.tag("getStatus").i("2");

                }
                else {
                    alertTitle.setText(activity.getString(R.string.upgrading));
                    alertTitle.setTextColor(activity.getResources().getColor(R.color.white));

                    // startUpgrade resets the progress to 0% and replaces downloadId before the
                    // icon is toggled.
                    startUpgrade();
                    playPause.toggle();
                    Timber.tag("getStatus").i("3");

                }
            }
        });

    }

    /**
     * Parses a decimal integer and returns -1 on any NumberFormatException. For example, "42"
     * gives 42, while "4.2", "" and null give -1, since Integer.parseInt(null) also throws
     * NumberFormatException.
     */
    public Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Shows a non-cancelable dialog that invites the user to the Instagram page. The text, the
     * layout and the accept button all open that page. Each path that closes the dialog clears the
     * stored Instagram flag. When offline, taps only show a toast and the dialog stays open. The
     * display argument sets the size, and the activity argument starts the intents.
     */
    public void onInstagramAlert(final Activity activity, Display display) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_instagram_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sized to 90% of the screen width and 80% of its height. On a 1080×1920 display that is
        // 972×1536 pixels after the int casts.
        alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * .8));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);
        instaLayout = dialogView.findViewById(R.id.insta_layout);

        upgradeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // The dialog is dismissed and the flag cleared before the app is left.
                    alertDialog.dismiss();
                    Extras.getInstance().saveInstagramFlag(Boolean.FALSE);
                    Uri uri = Uri.parse("https://instagram.com/gymshow.ir");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage targets the Instagram app. If that app is missing, the same
                    // profile address opens in any app that can view it.
                    likeIng.setPackage("com.instagram.android");
                    try {
                        activity.startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/gymshow.ir")));
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same action as the text view above, for taps anywhere on the layout.
        instaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();
                    Extras.getInstance().saveInstagramFlag(Boolean.FALSE);
                    Uri uri = Uri.parse("https://instagram.com/gymshow.ir");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    likeIng.setPackage("com.instagram.android");
                    try {
                        activity.startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/gymshow.ir")));
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same action again, for the accept button.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();
                    Extras.getInstance().saveInstagramFlag(Boolean.FALSE);
                    Uri uri = Uri.parse("https://instagram.com/gymshow.ir");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    likeIng.setPackage("com.instagram.android");
                    try {
                        activity.startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/gymshow.ir")));
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Declining also clears the flag, so the invite counts as handled whichever way the dialog
        // closes.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Extras.getInstance().saveInstagramFlag(Boolean.FALSE);
            }
        });
    }

    /**
     * Store prompt used by showUpgradeLimit for store_type "bazaar". It shows the force_update
     * string with new_txt hidden. Accepting opens the store, and the dismiss button closes the
     * dialog.
     */
    public void onNewVersionBazaarAlert() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sized to 90% of the width and about two thirds of the height. On a 1080×1920 display
        // that is 972×1267 after the int casts truncate.
        alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);
        newTxt = dialogView.findViewById(R.id.new_txt);
        // new_txt is hidden because this prompt is not driven by a pushed notice.
        newTxt.setVisibility(View.GONE);

        upgradeTxt.setText(activity.getString(R.string.force_update));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {

                    Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                    Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                    //to open bazars details page
                    goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                    //to begin the bazar app
                    goToBazaar.setPackage("com.farsitel.bazaar");
                    // The dialog is dismissed before the store opens. An offline tap keeps it open
                    // and shows a toast.
                    alertDialog.dismiss();
                    try {
                        activity.startActivity(goToBazaar);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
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
     * Shows the pushed upgrade notice for the "bazaar" store. The optional type gets a closable
     * dialog with the stored text. The necessary type gets the other layout, with no dismiss
     * handler and no dismiss on accept, so the non-cancelable dialog stays up after the store
     * returns. Any other type shows nothing.
     */
    public void onNewVersionBazaarNotifAlert() {

        if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_bazaar")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            // The body text comes from the pushed notice stored in Extras, not from a string
            // resource.
            upgradeTxt.setText(Extras.getInstance().getUpgradeText());

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {

                        Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                        Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                        //to open bazars details page
                        goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                        //to begin the bazar app
                        goToBazaar.setPackage("com.farsitel.bazaar");
                        alertDialog.dismiss();
                        try {
                            activity.startActivity(goToBazaar);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (Extras.getInstance().getUpgradeType().equals("updgrade_necessary_bazaar")) {
            // The necessary variant uses a 50% height, so a screen 1920 pixels tall gives a dialog
            // 960 pixels tall.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {

                        Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                        Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                        //to open bazars details page
                        goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                        //to begin the bazar app
                        goToBazaar.setPackage("com.farsitel.bazaar");
                        // The dialog is not dismissed here, so it is still showing when the user
                        // comes back from the store.
                        try {
                            activity.startActivity(goToBazaar);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Shows the same two dialogs as onNewVersionBazaarNotifAlert, but driven by arguments instead
     * of stored values. Type "0" is the optional dialog showing upgrade_txt, and "1" is the
     * necessary one. Any other type shows nothing, and a null type throws at equals.
     */
    public void onNewVersionBazaarOnlineAlert(String type, String upgrade_txt) {

        if (type.equals("0")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            // Shows the text passed in by the caller, not the stored notice.
            upgradeTxt.setText(upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {

                        Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                        Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                        //to open bazars details page
                        goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                        //to begin the bazar app
                        goToBazaar.setPackage("com.farsitel.bazaar");
                        alertDialog.dismiss();
                        try {
                            activity.startActivity(goToBazaar);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (type.equals("1")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {

                        Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach");
                        Intent goToBazaar = new Intent(Intent.ACTION_VIEW, uri);
                        //to open bazars details page
                        goToBazaar.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                        //to begin the bazar app
                        goToBazaar.setPackage("com.farsitel.bazaar");
                        try {
                            activity.startActivity(goToBazaar);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Works like onNewVersionBazaarAlert but for the "myket" store. It shows the force_update
     * string with new_txt hidden, and opens the store's details scheme without a package
     * restriction.
     */
    public void onNewVersionMyketAlert() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

        newTxt = dialogView.findViewById(R.id.new_txt);
        newTxt.setVisibility(View.GONE);


        upgradeTxt.setText(activity.getString(R.string.force_update));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    Intent goToMyket = new Intent(Intent.ACTION_VIEW);
                    goToMyket.setData(Uri.parse("myket://details?id=ir.rensazo.gymShowCoach"));
                    // The dialog is dismissed before the store opens. If no app handles the myket
                    // scheme, the web page opens instead.
                    alertDialog.dismiss();
                    try {
                        activity.startActivity(goToMyket);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/ir.rensazo.gymShowCoach")));
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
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
     * Shows the pushed notice for the "myket" store. The optional type gets a closable dialog with
     * the stored text. The necessary type gets a dialog whose accept button opens the store
     * without closing it. Any other type shows nothing.
     */
    public void onNewVersionMyketNotifAlert() {

        if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_myket")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            // The body text is the pushed notice stored in Extras.
            upgradeTxt.setText(Extras.getInstance().getUpgradeText());

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        Intent goToMyket = new Intent(Intent.ACTION_VIEW);
                        goToMyket.setData(Uri.parse("myket://details?id=ir.rensazo.gymShowCoach"));
                        alertDialog.dismiss();
                        try {
                            activity.startActivity(goToMyket);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (Extras.getInstance().getUpgradeType().equals("updgrade_necessary_myket")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        // No dismiss here, so the necessary dialog stays in place behind the
                        // store.
                        Intent goToMyket = new Intent(Intent.ACTION_VIEW);
                        goToMyket.setData(Uri.parse("myket://details?id=ir.rensazo.gymShowCoach"));
                        try {
                            activity.startActivity(goToMyket);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Handles the pushed types that update inside the app instead of through a store. Accepting
     * needs a connection, the storage permission and enough free space, and only then replaces
     * this dialog with the download dialog. If the permission is missing at that moment, a
     * download_error toast shows and the dialog stays open.
     */
    public void onNewVersionNotifAlert() {

        if (Extras.getInstance().getUpgradeType().equals("updgrade_optional")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            upgradeTxt.setText(Extras.getInstance().getUpgradeText());

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        // The grant is checked on the next line, right after the request, and
                        // reflects the state at this tap.
                        requestPer();
                        if (permissionManager.writeExternalStorageGranted(activity)) {


                            // Dismissed before onGymshowUpgrade or onStorageFullAlert reassigns
                            // alertDialog. Dismissing afterwards would close the new dialog
                            // instead of this one.
                            alertDialog.dismiss();
                            MemoryChecker memoryChecker = new MemoryChecker();
                            // freeMemory must be greater than 50 for the download to start. 50 or
                            // less shows the storage warning instead.
                            if (memoryChecker.freeMemory()>50){
                                onGymshowUpgrade();
                            }else{
                                onStorageFullAlert();
                            }


                        } else {

                            Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (Extras.getInstance().getUpgradeType().equals("updgrade_necessary")) {
            // Necessary variant: it has no dismiss handler and closes only once the permission and
            // space checks pass.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        requestPer();
                        if (permissionManager.writeExternalStorageGranted(activity)) {

                            alertDialog.dismiss();
                            MemoryChecker memoryChecker = new MemoryChecker();
                            if (memoryChecker.freeMemory()>50){
                                onGymshowUpgrade();
                            }else{
                                onStorageFullAlert();
                            }

                        } else {
                            Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Argument-driven form of onNewVersionNotifAlert, with the same permission, space and download
     * steps. Type "0" is the closable dialog showing upgrade_txt, and "1" is the necessary one
     * without a dismiss handler. Any other type shows nothing.
     */
    public void onNewVersionOnlineAlert(String type, String upgrade_txt) {

        if (type.equals("0")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            upgradeTxt.setText(upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        requestPer();
                        if (permissionManager.writeExternalStorageGranted(activity)) {

                            // As in onNewVersionNotifAlert, this dialog closes before the next
                            // dialog takes over the alertDialog field.
                            alertDialog.dismiss();
                            MemoryChecker memoryChecker = new MemoryChecker();
                            if (memoryChecker.freeMemory()>50){
                                onGymshowUpgrade();
                            }else{
                                onStorageFullAlert();
                            }
                        } else {

                            Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                    }

                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (type.equals("1")) {
            // Necessary variant with a 50% height. It closes only when every check passes and the
            // next dialog opens.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        requestPer();
                        if (permissionManager.writeExternalStorageGranted(activity)) {

                            alertDialog.dismiss();
                            MemoryChecker memoryChecker = new MemoryChecker();
                            if (memoryChecker.freeMemory()>50){
                                onGymshowUpgrade();
                            }else{
                                onStorageFullAlert();
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    public void onNewVersionPlaystoreAlert() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

        newTxt = dialogView.findViewById(R.id.new_txt);
        newTxt.setVisibility(View.GONE);

        upgradeTxt.setText(activity.getString(R.string.force_update));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // Dismissed before leaving, so the prompt is not still showing when the user
                    // returns.
                    alertDialog.dismiss();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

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

    public void onNewVersionPlaystoreNotifAlert() {

        if (Extras.getInstance().getUpgradeType().equals("updgrade_optional_playstore")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            upgradeTxt.setText(Extras.getInstance().getUpgradeText());

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        alertDialog.dismiss();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();


                    }
                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (Extras.getInstance().getUpgradeType().equals("updgrade_necessary_playstore")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        // Without a dismiss call, this necessary dialog remains open behind the
                        // store listing.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Argument-driven form of onNewVersionPlaystoreNotifAlert. Type "0" shows upgrade_txt in the
     * closable dialog, and "1" shows the necessary dialog. Any other type shows nothing.
     */
    public void onNewVersionPlaystoreOnlineAlert(String type, String upgrade_txt) {

        if (type.equals("0")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.6599999999999999));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            // Shows the caller's text instead of the stored notice.
            upgradeTxt.setText(upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        alertDialog.dismiss();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();


                    }
                }
            });

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        } else if (type.equals("1")) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_upgrade1_layout, null);

            builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            alertDialog.getWindow().setLayout((int) (width * .9), (int) (height * 0.5));

            acceptBtn = dialogView.findViewById(R.id.accept_btn);
            dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
            alertTitle = dialogView.findViewById(R.id.alert_title);
            upgradeTxt = dialogView.findViewById(R.id.upgrade_txt);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ir.rensazo.gymShowCoach")));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Tells the user there is too little free space for the download. Unlike the upgrade dialogs
     * it is cancelable, so the back key or an outside tap also closes it. It keeps the size of its
     * own layout, since setLayout is never called.
     */
    public void onStorageFullAlert() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_storage_alert, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        alertTxt = dialogView.findViewById(R.id.alert_text);
        ImageView image = dialogView.findViewById(R.id.account_img);


        // Glide loads the bundled storage icon into the dialog's image view, keeping memory
        // caching on.
        Glide.with(activity).load(R.drawable.storage_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).into(image);

        // Only the dismiss button gets a listener, so the accept button found above does nothing
        // when tapped.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Delegates the storage permission request to permissionManager for the current activity. The
     * callers check the grant themselves right after this call.
     */
    public void requestPer() {
        permissionManager.checkPermissions4(activity);
    }

    /**
     * Entry point that sets activity and display and then shows the store prompt matching
     * store_type. Unlike checkNotif, it does not read any pushed upgrade flag or cached version.
     */
    public void showUpgradeLimit(Activity activity, Display display) {
        this.activity = activity;
        this.display = display;

        if ((AppController.store_type).equals("bazaar")) {
            onNewVersionBazaarAlert();
        } else if ((AppController.store_type).equals("myket")) {
            onNewVersionMyketAlert();
        } else {
            onNewVersionPlaystoreAlert();
        }
    }

    /**
     * Downloads the APK from Constants.DOWNLOAD_APK into Constants.DOWNLOAD_DIR as
     * gymshow_coach.apk. It routes progress, completion and errors into the download dialog's
     * views, so it must run only after onGymshowUpgrade has looked them up. Completion verifies
     * the file and launches the installer; an error pauses the download and marks the title as
     * failed.
     */
    public void startUpgrade() {

        // Progress is reset first, because a restart from the play/pause button reuses the same
        // views.
        downloadProgress.setText("0%");
        lineProgress.setProgress(0);
        // The returned id replaces downloadId, and the dialog's buttons act on this download from
        // then on.
        downloadId = PRDownloader.download(Constants.DOWNLOAD_APK, Constants.DOWNLOAD_DIR, "gymshow_coach.apk")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    // The start, pause and cancel callbacks are empty. The play/pause listener
                    // updates the icon and title itself.
                    @Override
                    public void onStartOrResume(DownloadRequest request) {

                    }

                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause(DownloadRequest request) {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DownloadRequest request) {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {

                    @Override
                    public void onProgress(Progress progress) {
                        // The multiplication runs in long before the int cast, so large files do
                        // not overflow. For example, 2,500,000 of 10,000,000 bytes gives 25.
                        int progressPercent = (int) (progress.currentBytes * 100 / progress.totalBytes);

                        downloadProgress.setText(progressPercent + "%");
                        lineProgress.setProgress(progressPercent);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(DownloadRequest request) {
                        // The download dialog closes before the file is checked, so a rejected
                        // file is reported only through the toast.
                        alertDialog.dismiss();
                        // The path is rebuilt from the same directory and file name passed to
                        // PRDownloader.download.
                        File file1 = new File(Constants.DOWNLOAD_DIR, "gymshow_coach.apk");

                        // Unless the file's package name and signer set match the running app, it
                        // is deleted and never offered for install.
                        if (!isSignedLikeInstalledApp(file1)) {
                            file1.delete();
                            Toast.makeText(activity, activity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            Uri apkUri = FileProvider.getUriForFile(activity, "ir.rensazo.gymShowCoach.provider", file1);
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            pdfIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Up to API 23 (M), the plain file URI is passed directly.
                            pdfIntent.setDataAndType(Uri.fromFile(file1), "application/vnd.android.package-archive");
                        }


                        // If no app handles the package-archive type, a toast is shown instead of
                        // letting the exception escape.
                        try {
                            activity.startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, activity.getString(R.string.no_pdf_found), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(DownloadRequest request, com.downloader.Error error) {
                        // On failure the download is paused and the icon toggled, so the next
                        // play/pause tap reads the status and acts on it. The title switches to
                        // the failure text in red until that tap restores it.
                        PRDownloader.pause(downloadId);
                        playPause.toggle();
                        alertTitle.setText(activity.getString(R.string.upgrading_no));
                        alertTitle.setTextColor(activity.getResources().getColor(R.color.red2));


                    }

                });




    }

    /**
     * Returns true only when the APK declares this app's package name and its signer set equals
     * the installed app's. A missing or unparsable archive, an empty signer list on either side,
     * or a failed lookup of the running package all give false.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager pm = activity.getPackageManager();
        // Reads the archive's manifest and signatures without installing it. A null result means
        // the file could not be parsed as an APK.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An APK for a different package is rejected here, before any signatures are compared.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !activity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so signer order does not matter but the sets must match exactly.
            // For example, installed {A} against archive {A} passes, while {A} against {A, B} or
            // {B} fails.
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package's own lookup fails, the file is treated as not matching.
            return false;
        }
    }

}
