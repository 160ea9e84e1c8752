/*
 * Hosts the support screen: a two-page pager that cannot be swiped (ticket list at index 0, new
 * ticket at index 1) and a dialog with two contact entries. Three tab rows switch pages or open
 * the dialog, and the list tab and the retry button only act when a network is connected. Several
 * fields are public statics, so their values outlive an instance and other classes can read and
 * set them; onCreate resets retry and first, and onDestroy clears secondLayout and adapter only if
 * they still belong to this instance. The exitType extra decides whether Back simply finishes or
 * opens a home screen first.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.NonSwipeableViewPager;
import ir.rensazo.gymShowCoach.Classes.ZoomOutPageTransformer;
import ir.rensazo.gymShowCoach.Fragments.SupportActivity.NewTicketFragment;
import ir.rensazo.gymShowCoach.Fragments.SupportActivity.TicketListFragment;
import ir.rensazo.gymShowCoach.Model.Contact;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {

    //========================================Initializer===============================================

    public static boolean retry;
    public static boolean first = true;
    private TextView newTicketTxt, ticketListTxt, phoneTxt;
    private Toolbar toolbar;
    private int currentApiVersion;
    private ImageView backBtn, ticketImg, newImg, phoneImg;

    /**
     * Static, so it can outlive this activity. onCreate hides it, and onDestroy nulls it only if
     * it still refers to this instance's view.
     */
    public static RelativeLayout secondLayout;
    private Button tryAgainBtn;

    //======================================viewpager===================================================
    public static ViewPagerAdapter adapter;
    private NonSwipeableViewPager viewPager;
    private LinearLayout listLayout, newLayout, contactLayout;
    private RelativeLayout retryLayout;

    //======================================Fragment===================================================
    private NewTicketFragment newTicketFragment;
    private TicketListFragment ticketListFragment;
    /**
     * "1" means Back only finishes; any other value opens CoachActivity or GymActivity first.
     * onCreate replaces it with the "exitType" extra whenever the intent carries extras.
     */
    private String exitType = "1";

    //======================================AlertDialog===================================================
    private ImageView phoneMeImg, whatsappImg;
    private TextView phoneMeTxt, whatsappTxt, dismissBtn;
    private LinearLayout phoneMeLayout, whatsappLayout;
    private Display display;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Static and filled outside this class. Entry 0 feeds the phone row of the dialog; entry 1
     * feeds the second row only when the list holds exactly two entries.
     */
    public static List<Contact> contactList = new ArrayList<>();
    String firstContactDesc;
    /**
     * The second number starts empty, so with fewer than two contacts the messaging intent is
     * built from "smsto:" with no number, unless an earlier dialog already set one.
     */
    String firstContactNumber, secondContactDesc = "", secondContactNumber = "";

    //=========================================Constructor================================================
    public SupportActivity() {
        this.newTicketFragment = new NewTicketFragment();
        this.ticketListFragment = new TicketListFragment();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    //    ==========================================Find Views================================================

    public void findViews() {

        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        ticketImg = findViewById(R.id.ticket_img);
        newImg = findViewById(R.id.new_img);
        phoneImg = findViewById(R.id.phone_img);

        viewPager = findViewById(R.id.viewPager);

        listLayout = findViewById(R.id.list_layout);
        newLayout = findViewById(R.id.new_layout);
        contactLayout = findViewById(R.id.phone_layout);

        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);

        newTicketTxt = findViewById(R.id.new_ticket_txt);
        ticketListTxt = findViewById(R.id.ticket_list_txt);


        phoneTxt = findViewById(R.id.phone_txt);

        secondLayout = findViewById(R.id.second_layout);

    }

    //=======================================Check network==================================================
    public boolean isConnectingToInternet() {
        // Returns false when there is no active network. A network that reports connected counts
        // as true even if it cannot reach the internet.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    //=======================================Exit type init==================================================
    @Override
    public void onBackPressed() {
        // For example, an extra "2" opens CoachActivity when the default-coach flag is set and
        // GymActivity otherwise. It then plays the slide transition and finishes this screen.
        if (exitType.equals("1")) {
            finish();
        } else {
            Intent in;

            if (Extras.getInstance().getAppDefaultCoach()) {

                in = new Intent(this, CoachActivity.class);
            } else {
                in = new Intent(this, GymActivity.class);
            }

            startActivity(in);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }
//   ==============================================OnClicks==================================================

    public void onClicks() {

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a toast is shown and the current page does not change.
                if (isConnectingToInternet()) {

                    if (!retry) {

                        ticketListFragment.resetFragment();

                        viewPager.setCurrentItem(0);

                    } else {
                        viewPager.setCurrentItem(0);

                    }
                } else {
                    Toast.makeText(SupportActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the new-ticket page and resets its form. Unlike the list tab, this
                // has no network check.
                viewPager.setCurrentItem(1);
                newTicketFragment.resetTicketView();
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when contacts are present; with an empty list a toast is
                // shown instead.
                if (!contactList.isEmpty()) {
                    showContact();
                } else {
                    Toast.makeText(SupportActivity.this, getString(R.string.contact_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //    ===================================On create activity==================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SwipeBackHelper.onCreate comes before setContentView; its counterparts run in
        // onPostCreate and in onPause when the activity is finishing.
        SwipeBackHelper.onCreate(this);
        setContentView(R.layout.activity_support);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        currentApiVersion = android.os.Build.VERSION.SDK_INT;


        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(Flags);

            // Hide the system bars again whenever they become visible
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Flags here does not include SYSTEM_UI_FLAG_FULLSCREEN, so this test is true
                    // on each visibility change and the flags are applied again every time.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_VISIBLE) {
                        decorView.setSystemUiVisibility(Flags);
                    }
                }
            });
        }

        findViews();

        Bundle extras = getIntent().getExtras();
        // Any extras bundle overrides the default "1" with whatever the "exitType" key holds.
        if (extras != null) {
            exitType = extras.getString("exitType");
        }

        Typeface iransans = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_UltraLight.ttf");

        newTicketTxt.setTypeface(iransans);
        ticketListTxt.setTypeface(iransans);
        phoneTxt.setTypeface(iransans);

        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);
        secondLayout.setVisibility(View.GONE);

        setImgs();
        onClicks();

        // These are statics shared across instances, so each new screen starts them over: retry
        // false and first true.
        retry = false;
        first = true;

//       ==========================================back button===============================================
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitType.equals("1")) {
                    finish();
                } else {
                    Intent in;

                    if (Extras.getInstance().getAppDefaultCoach()) {

                        in = new Intent(SupportActivity.this, CoachActivity.class);
                    } else {
                        in = new Intent(SupportActivity.this, GymActivity.class);
                    }

                    startActivity(in);

                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        // After a recreation, the FragmentManager has already restored the old fragments. Reusing
        // them keeps the adapter and the click handlers pointing at the fragments actually on
        // screen rather than at fresh, unattached copies.
        newTicketFragment = new NewTicketFragment();
        ticketListFragment = new TicketListFragment();
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof NewTicketFragment) {
                    newTicketFragment = (NewTicketFragment) f;
                } else if (f instanceof TicketListFragment) {
                    ticketListFragment = (TicketListFragment) f;
                }
            }
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The order of addFragment sets the page indices used by the tab clicks: list is 0 and new
        // ticket is 1.
        adapter.addFragment(ticketListFragment, getString(R.string.frag1));
        adapter.addFragment(newTicketFragment, getString(R.string.frag2));

        // With only two pages, a limit of 1 keeps both fragments alive while either page is shown.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(adapter);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        viewPager.setCurrentItem(0, true);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pending network requests are cancelled and swipe-back is released only when the activity
        // is really leaving, not on an ordinary pause such as opening the dialer.
        if (isFinishing()) {

            AppController.getInstance().cancelPendingRequests();
            SwipeBackHelper.onDestroy(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    //    ===================================on stop==========================================
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // The identity checks stop a newer instance's static references from being cleared when an
        // older instance is destroyed after the newer one has set them.
        if (secondLayout != null && secondLayout == findViewById(R.id.second_layout)) {
            secondLayout = null;
        }
        if (adapter != null && viewPager != null && adapter == viewPager.getAdapter()) {
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(Flags);
        }
    }

    // This snippet hides the system bars.
    private int Flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    // =======================================reset fragments===========================
    public void resetFragments() {
        // Delegates to the list fragment, which decides what resetting means.
        ticketListFragment.resetFragment();
    }


    // ====================================Retry View====================================

    public void retryShow() {

        // Each call shows the overlay and installs a new listener in place of the last one. When
        // offline, a tap does nothing and the overlay stays.
        retryLayout.setVisibility(View.VISIBLE);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {

                    retryLayout.setVisibility(View.GONE);

                    // The static insertData flag is set before the progress view and the reload,
                    // which the list fragment reads.
                    TicketListFragment.insertData = Boolean.TRUE;
                    ticketListFragment.setProgress();
                    ticketListFragment.retryloadData();
                }
            }
        });

    }

    public void retryHide() {

        retryLayout.setVisibility(View.GONE);

    }

    public void setImgs() {
        // Icons bypass both of Glide's caches and are decoded each time.
        Glide.with(SupportActivity.this).load(R.drawable.message_list).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ticketImg);
        Glide.with(SupportActivity.this).load(R.drawable.new_message).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(newImg);
        Glide.with(SupportActivity.this).load(R.drawable.phone_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(phoneImg);
    }

    //==============================================Contact alert======================================
    public void showContact() {
        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        View view = LayoutInflater.from(SupportActivity.this).inflate(R.layout.alert_dialog_select_contact_layout, null);
        builder = new AlertDialog.Builder(SupportActivity.this);

        builder.setView(view);

        builder.setCancelable(true);
        alertDialog = builder.create();
        // getWindow is null-checked here before forcing RTL. The transparent background is set
        // after show() so only the inflated layout's own drawing appears.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The views are looked up in the inflated dialog view, not in the activity. The activity
        // layout also uses the ids phone_layout and phone_img, and an activity lookup would return
        // its tab views instead.
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        phoneMeLayout = (LinearLayout) view.findViewById(R.id.phone_layout);
        whatsappLayout = (LinearLayout) view.findViewById(R.id.whatsapp_layout);

        phoneMeImg = (ImageView) view.findViewById(R.id.phone_img);
        whatsappImg = (ImageView) view.findViewById(R.id.whatsapp_img);

        phoneMeTxt = (TextView) view.findViewById(R.id.phone_desc);
        whatsappTxt = (TextView) view.findViewById(R.id.whatsapp_desc);

        // Unlike setImgs, these loads allow the memory cache while still skipping the disk cache.
        Glide.with(SupportActivity.this).load(R.drawable.phone_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(phoneMeImg);
        Glide.with(SupportActivity.this).load(R.drawable.whatsapp_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(whatsappImg);

        if (!contactList.isEmpty()) {
            Contact contact1 = contactList.get(0);
            firstContactDesc = contact1.getDesc();
            firstContactNumber = contact1.getNumber();

            phoneMeTxt.setText(firstContactDesc);

            // For example, with three contacts only entry 0 is shown; the second row keeps its
            // layout text, and secondContactNumber keeps "" or the value from an earlier dialog.
            if (contactList.size() == 2) {
                Contact contact2 = contactList.get(1);
                secondContactDesc = contact2.getDesc();
                secondContactNumber = contact2.getNumber();

                whatsappTxt.setText(secondContactDesc);
            }
        }

        phoneMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // ACTION_DIAL opens the dialer with the number prefilled and does not place
                    // the call itself. If starting it throws, the exception is swallowed and the
                    // dialog stays open.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + firstContactNumber));
                    startActivity(callIntent);
                    alertDialog.dismiss();

                } catch (Exception ignored) {

                }

            }
        });

        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send intent is limited to the package named below. If that app is not
                // installed, startActivity throws, a toast is shown, and the dialog stays open.
                Uri uri = Uri.parse("smsto:" + secondContactNumber);
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.setPackage("com.whatsapp");
                try {
                    startActivity(i);
                    alertDialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(SupportActivity.this, getString(R.string.whatsapp_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; the contact fields keep their values for the next
                // showContact call.
                alertDialog.dismiss();
            }
        });
    }

}
