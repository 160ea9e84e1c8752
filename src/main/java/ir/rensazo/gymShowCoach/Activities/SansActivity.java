/*
 * Shows a full-screen, right-to-left, portrait screen with a male tab and a female tab over a
 * pager, plus accept and dismiss images that commit or roll back the session list kept in static
 * fields of AddSansActivity. The caller must pass an integer extra "btnPos". Accept looks in
 * sansList for an entry whose numeric id equals btnPos. On a match it marks editFlag at that
 * index, refreshes sansAdapter, snapshots sansList into sansListTemp and finishes. Dismiss copies
 * the last snapshot back into sansList. The immersive flags are applied again on creation, on
 * visibility changes and when focus returns.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.FemaleFragment;
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.MaleFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

import timber.log.Timber;

public class SansActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager fragsViewPager;
    private int currentApiVersion;
    private Display display;
    /**
     * Starts true and is cleared only when accept finds a match. Nothing sets it back, so the
     * toast stays suppressed for the rest of this activity instance.
     */
    private Boolean noSans = true;
    ImageView acceptImage, dismissImage;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps its result, so inflation goes
        // through ViewPump with the localized resources.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    public void findViews() {
        tabLayout = findViewById(R.id.tabLayout_id);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        acceptImage = findViewById(R.id.accept_img);
        dismissImage = findViewById(R.id.dismiss_img);

    }

    /**
     * Needs findViews to have run first, because it uses tabLayout and fragsViewPager. The male
     * fragment is added first, so it becomes tab 0.
     */
    public void initTabLayout() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MaleFragment(), getString(R.string.gym_genre_male));
        viewPagerAdapter.addFragment(new FemaleFragment(), getString(R.string.gym_genre_female));
        fragsViewPager.setAdapter(viewPagerAdapter);
        fragsViewPager.setOffscreenPageLimit(0);
        // setupWithViewPager creates one tab per adapter page. The loop below then replaces each
        // tab's view with a white, centered TextView that uses the bundled Persian-digit font.
        tabLayout.setupWithViewPager(fragsViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf"));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tv);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_worktime);
        View viewRTL = getWindow().getDecorView();
        // Forces right-to-left layout for the whole window, whatever the locale.
        viewRTL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // immersive mode, navigation bar hidden
        currentApiVersion = Build.VERSION.SDK_INT;
        // orientation is not locked on API 26
        if (currentApiVersion != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener
                            (new View
                                    .OnSystemUiVisibilityChangeListener() {

                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // When a reported visibility lacks the fullscreen bit, the
                                    // hide-navigation flags are set again, so a navigation bar
                                    // revealed by the user is hidden once more.
                                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                        decorView.setSystemUiVisibility(
                                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                    }
                                }
                            });


        }
        // getExtras() must be non-null and "btnPos" must hold an Integer. Otherwise the call or
        // the unboxing cast throws before the views are set up.
        int btnPos = (int) getIntent().getExtras().get("btnPos");

        display = getWindowManager().getDefaultDisplay();
        // Must run before the click listeners below, which dereference acceptImage and
        // dismissImage.
        findViews();

        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rolls back edits the fragments made to sansList by replacing it with a fresh
                // copy of the snapshot. If the snapshot is empty, sansList is left as it is.
                if (!AddSansActivity.sansListTemp.isEmpty()) {
                    AddSansActivity.sansList = new ArrayList<>();
                    AddSansActivity.sansList.addAll(AddSansActivity.sansListTemp);
                }
                finish();
            }
        });

        acceptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ids are strings and must parse as integers. For example, with btnPos 3 and ids
                // "1" and "3", the second entry matches and editFlag[3] becomes 1. The loop keeps
                // running after a match, so duplicate ids repeat the work.
                for (int i = 0; i < AddSansActivity.sansList.size(); i++) {
                    if (Integer.parseInt(AddSansActivity.sansList.get(i).getId()) == btnPos) {
                        AddSansActivity.editFlag[btnPos] = 1;
                        AddSansActivity.sansAdapter.notifyDataSetChanged();
                        if (!AddSansActivity.sansList.isEmpty()) {
                            // The accepted state is copied into a new list, so a later dismiss
                            // restores exactly this state.
                            AddSansActivity.sansListTemp = new ArrayList<>();
                            AddSansActivity.sansListTemp.addAll(AddSansActivity.sansList);
                        }
                        finish();
                        // finish() only schedules the close, so this assignment and the code after
                        // it still run.
                        noSans = false;
                    }
                }

                if (noSans) {
                    Toast.makeText(SansActivity.this, getString(R.string.no_sans_error), Toast.LENGTH_SHORT).show();
                }

                for (int i = 0; i < AddSansActivity.sansList.size(); i++) {
                    // Logs id, genre, day and time range of every entry under the "ttt" tag,
                    // whether or not a match was found.
                    Timber.tag("ttt").i(AddSansActivity.sansList.get(i).getId()+" "+AddSansActivity.sansList.get(i).getGenre()+" "+AddSansActivity.sansList.get(i).getDay()+" "+AddSansActivity.sansList.get(i).getFrom()+" "+AddSansActivity.sansList.get(i).getTo());

                }
            }
        });
        // The tabs are built last. The fragments attach and edit sansList only after onCreate
        // returns.
        initTabLayout();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hide the navigation bar again whenever the window gains focus, for example after a
        // dialog or toast takes it away.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


}
