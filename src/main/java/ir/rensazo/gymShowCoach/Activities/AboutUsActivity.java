/*
 * Shows a static about screen with justified text, logo images, contact shortcuts and a rating
 * link, laid out right-to-left with the navigation bar hidden. onCreate binds views through
 * findViews, loads images with setImgs and attaches click handlers in onClicks and inline. The
 * rating text branches on the static AppController.store_type, checks isMarketInstalled, and falls
 * back to the applyMarketExist dialog when the chosen store app is absent. The immersive flags are
 * set again on system UI changes and on regaining window focus. Swipe-back support is forwarded
 * through the create, post-create and destroy hooks, and requests with the default tag are
 * cancelled when the activity finishes.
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
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

public class AboutUsActivity extends AppCompatActivity {


    /**
     * Builder and dialog are reassigned on each applyMarketExist call; the click listeners read
     * the alertDialog field at click time, so they dismiss whichever dialog it holds then.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Views inside the store dialog, looked up again from its freshly inflated layout every time
     * the dialog is built.
     */
    private TextView acceptBtn,dismissBtn,alertTitle,alertTxt;
    private ImageView marketImg;

    private ImageView emailImg,instaImg,rensazoImg,gymshowImg;
    /**
     * Declared as TextView but bound to JustifiedTextView instances in findViews, so only TextView
     * methods are called on them.
     */
    private TextView aboutTxt1,aboutTxt2,aboutTxt3,aboutTxt4;

    private Toolbar toolbar;
    private ImageView backBtn;

    /**
     * Captured in onCreate and read in onWindowFocusChanged, which reapplies the immersive flags
     * only when it is 19 or higher.
     */
    private int currentApiVersion;
    private Display display;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps its result, so views inflated
        // here get both the app locale and the Calligraphy font interceptor installed in
        // AppController.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));

    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; earlier,
     * every lookup returns null and later calls on these fields throw.
     */
    public void findViews(){

        toolbar         =(Toolbar)findViewById(R.id.toolbar_id);
        backBtn         =(ImageView)findViewById(R.id.back_btn);

        emailImg        =(ImageView)findViewById(R.id.email_img);
        instaImg        =(ImageView)findViewById(R.id.insta_img);
        rensazoImg       =(ImageView)findViewById(R.id.rensazo_img);
        gymshowImg      =(ImageView)findViewById(R.id.gymshow_img);

        // These casts require the layout ids to be JustifiedTextView views, otherwise a
        // ClassCastException is thrown here.
        aboutTxt1       =(JustifiedTextView) findViewById(R.id.about_txt1);
        aboutTxt2       =(JustifiedTextView) findViewById(R.id.about_txt2);
        aboutTxt3       =(JustifiedTextView) findViewById(R.id.about_txt3);
        aboutTxt4       =(JustifiedTextView) findViewById(R.id.about_txt4);

    }


    //Spacial for application marketes!
    private boolean isMarketInstalled() {

        // Asks PackageManager for the store package matching store_type; getPackageInfo throws
        // NameNotFoundException when the package is absent, which yields false. Any other
        // store_type value, including "playstore", returns true without a lookup.
        PackageManager pm= getPackageManager();

        try {

            if(AppController.store_type.equals("bazaar")) {
                pm.getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
                return true;
            }else if(AppController.store_type.equals("myket")) {
                pm.getPackageInfo("ir.mservices.market", PackageManager.GET_ACTIVITIES);
                return true;
            }
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }



    /**
     * Builds and shows a non-cancelable dialog that prompts the user to get the store app named by
     * store_type, filling logo, title, text and accept label per store. The accept button opens
     * that store's web page. For any other store_type the dialog keeps its layout defaults and
     * only the dismiss button is wired.
     */
    private void applyMarketExist(){

        View view=LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.alert_dialog_account_market,null);
        builder= new AlertDialog.Builder(AboutUsActivity.this);

        builder.setView(view);
        // Back presses and outside touches leave the dialog open, so its two buttons are the only
        // way to close it.
        builder.setCancelable(false);

        alertDialog=builder.create();

        if (alertDialog.getWindow() != null) {
            // Forces right-to-left layout in the dialog window to match the activity.
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        // Called after show(), once the window exists, so the default dialog frame is replaced
        // with a transparent background and only the inflated view draws.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn=(TextView)view.findViewById(R.id.accept_btn);
        dismissBtn=(TextView)view.findViewById(R.id.dismiss_btn);

        alertTitle=(TextView)view.findViewById(R.id.alert_title);
        alertTxt=(TextView)view.findViewById(R.id.alert_text);

        marketImg=(ImageView)view.findViewById(R.id.account_img);


        if (AppController.store_type.equals("bazaar")) {

            // Both memory and disk caching are disabled, so the drawable is decoded again on every
            // call.
            Glide.with(AboutUsActivity.this).load(R.drawable.bazaar_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(marketImg);

            alertTitle.setText(getString(R.string.get_bazaar));
            alertTxt.setText(getString(R.string.get_bazaar_txt));
            acceptBtn.setText(getString(R.string.get_bazaar1));

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse("https://cafebazaar.ir/install/?l=fa");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(intent);
                        // Dismiss sits inside the try, so if startActivity throws, the dialog
                        // stays open and the exception is dropped.
                        alertDialog.dismiss();
                    }catch(Exception e){

                    }

                }
            });

        }else if(AppController.store_type.equals("myket")) {

            Glide.with(AboutUsActivity.this).load(R.drawable.myket_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(marketImg);

            alertTitle.setText(getString(R.string.get_myket));
            alertTxt.setText(getString(R.string.get_myket_txt1));
            acceptBtn.setText(getString(R.string.get_myket));

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse("https://myket.ir/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(intent);
                        alertDialog.dismiss();
                    }catch(Exception e){

                    }

                }
            });

        }


        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }



    public void onClicks(){


        // Pinning the package on the intent sends the link to the Instagram app; if that app is
        // missing, startActivity throws ActivityNotFoundException and the catch opens the same URL
        // with any handler, such as a browser.
        instaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				Uri uri = Uri.parse("https://instagram.com/fitness_studio");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.instagram.android");

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/fitness_studio")));
				}

            }
        });

        emailImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the chooser
                // title comes from R.string.choose_email.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@fitness-studio.example"));
                startActivity(Intent.createChooser(intent,getString(R.string.choose_email)));


            }
        });

    }



    /**
     * Loads the four logo and icon images into their ImageViews with caching off; must follow
     * findViews, which assigns those fields.
     */
    public void setImgs(){

        Glide.with(this).load(R.drawable.rensazo_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(rensazoImg);
        Glide.with(this).load(R.drawable.gymshow).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(gymshowImg);
        Glide.with(this).load(R.drawable.email_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(emailImg);
        Glide.with(this).load(R.drawable.insta_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(instaImg);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Each lifecycle hook here, onPostCreate and onDestroy forwards to SwipeBackHelper for the
        // swipe-to-go-back gesture.
        SwipeBackHelper.onCreate(this);

        // Portrait orientation is locked on every API level except 26.
        if (android.os.Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // HIDE_NAVIGATION with IMMERSIVE_STICKY hides the navigation bar until a swipe briefly
        // reveals it; LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep content laid out as if the bar
        // were hidden, so it does not shift when the bar appears.
        final  int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The flag set above lacks SYSTEM_UI_FLAG_FULLSCREEN, so unless another caller
                // sets that bit, every visibility change reapplies the same flags.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

            // Views are bound here, after setContentView and before any field below is used.
            findViews();
        display=AboutUsActivity.this.getWindowManager().getDefaultDisplay();

        // setSupportActionBar needs toolbar bound, so it must follow findViews.
        setSupportActionBar(toolbar);

        aboutTxt1.setText(getString(R.string.aboutus_txt1));
        aboutTxt2.setText(getString(R.string.aboutus_txt2));
        aboutTxt3.setText(getString(R.string.aboutus_txt3));

        // Loaded from the assets on every onCreate; the file name must match an asset exactly or
        // createFromAsset throws.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        aboutTxt4.setTypeface(mTypeface);

        setImgs();

        onClicks();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUsActivity.this.finish();
            }
        });


        aboutTxt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(AppController.store_type.equals("bazaar")) {

                    if (isMarketInstalled()) {

                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setData(Uri.parse("bazaar://details?id=ir.rensazo.gymShowCoach"));
                        // The explicit package restricts the ACTION_EDIT intent to that store app;
                        // failures are swallowed, so the tap then does nothing.
                        intent.setPackage("com.farsitel.bazaar");

                        try {
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {

                        applyMarketExist();

                    }
                }else if(AppController.store_type.equals("myket")) {

                    if (isMarketInstalled()) {

                        // The opinion flag is saved as false before the launch, whether or not
                        // startActivity then succeeds.
                        Extras.getInstance().saveAppOpinion(false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("myket://comment?id=ir.rensazo.gymShowCoach"));

                        try {
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {

                        applyMarketExist();

                    }

                }else{

                    Uri uri = Uri.parse("market://details?id=ir.rensazo.gymShowCoach");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the store screen from the back stack once it is left, and
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task instead of on
                    // top of this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ir.rensazo.gymShowCoach")));
                    }
                }
            }
        });

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }


    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, giving the same result as the toolbar back
        // button.
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Whenever the window regains focus on API 19 or higher, the same immersive flags as in
        // onCreate are set again.
        if(currentApiVersion >= 19 && hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();

        // isFinishing separates a real exit from a pause such as switching apps. Only on exit are
        // requests tagged AppController.TAG cancelled, which covers requests added through the
        // one-argument addToRequestQueue or with an empty tag.
        if(isFinishing()){
            AppController.getInstance().cancelPendingRequests();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Last of the three SwipeBackHelper hooks, releasing the helper's hold on this activity.
        SwipeBackHelper.onDestroy(this);
    }


}
