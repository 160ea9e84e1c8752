/*
 * Hosts one AllMoveListFragment in a view pager over movements kept on the device. It exposes the
 * state that fragment needs: the page, search text and English-name flag as statics, plus the
 * adapter and the English button. The title reads TrainingFilterActivity.dataType, which the
 * filter screen must have set first. Voice search fills the search box. Back closes an open search
 * before resetting the statics and finishing.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.TrainingSectionOffActivity.AllMoveListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

/**
 * The movements kept on the device, to pick one for a program: those the filter chose
 * (TrainingFilterActivity.dataType 0) or the favourites (1). The list itself is its
 * AllMoveListFragment, which reads the search text, page and English-name flag from the statics
 * here; they start empty on every visit.
 */
public class TrainingSectionOffActivity extends AppCompatActivity {

    /**
     * A new adapter replaces this static on every create, so it always refers to the latest
     * instance of this screen.
     */
    public static ViewPagerAdapter adapter;
    public static int pageNum = 0;
    /**
     * Starts false on every create and is cleared again on back.
     */
    public static boolean enCheck = false;
    public static String quertTxt = "";
    /**
     * The English-name button, kept static and re-found on every create; unlike the other list
     * screens it stays visible here.
     */
    public static ImageView enBtn;

    public MaterialSearchView searchView;
    public TextView clearFilter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_section);
        getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Clears the statics left by an earlier visit so the list opens at page 0 with no search
        // and the flag off.
        pageNum = 0;
        enCheck = false;
        quertTxt = "";

        Toolbar toolbar = findViewById(R.id.toolbar_id);
        searchView = findViewById(R.id.search_view);
        clearFilter = findViewById(R.id.clear_filter);
        enBtn = findViewById(R.id.en_btn);
        ((TextView) findViewById(R.id.movement_id_name)).setText(
                getString(TrainingFilterActivity.dataType == 1 ? R.string.fav_moves : R.string.all_list));
        setSupportActionBar(toolbar);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllMoveListFragment(), getString(R.string.all_list));
        ((ViewPager) findViewById(R.id.tabs_viewPager_id)).setAdapter(adapter);

        ((LinearLayout) findViewById(R.id.back_layout)).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar's search item to the search view.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first non-empty voice match fills the box without being submitted.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && !TextUtils.isEmpty(matches.get(0))) {
                searchView.setQuery(matches.get(0), false);
            }
            // The voice result is fully handled here, so super is not called.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open search; a second back leaves.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }
        // Resets the page, flag and search text for the next visit, with no request cancelling on
        // this screen.
        pageNum = 0;
        enCheck = false;
        quertTxt = "";
        finish();
    }
}
