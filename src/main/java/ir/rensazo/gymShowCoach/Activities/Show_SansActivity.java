/*
 * Lists, read-only, the sessions of one gender for the gym currently open in
 * Coach_GymDetailActivity. The static data_gym value under "gymSans" is parsed with Gson into
 * Sans2 objects. Only those whose genre equals the intent's "genre" are kept and handed to a
 * ShowSansAdapter. That map must already be filled when this screen starts.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ShowSansAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.Sans2;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions of the gym open in Coach_GymDetailActivity for one "genre" ("1" men, "2" women),
 * read from its data_gym "gymSans" in the form AddSans2Activity writes.
 */
public class Show_SansActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the session-editing layout; the add and accept buttons are hidden further down so
        // nothing can be changed here.
        setContentView(R.layout.activity_add_sans2);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String genre = getIntent().getStringExtra("genre");
        List<Sans2> shown = new ArrayList<>();
        String stored = Coach_GymDetailActivity.data_gym.get("gymSans");
        // Any stored value that is null or does not begin with "[" is treated as having no
        // sessions, so the list stays empty and the empty-state text is shown.
        if (stored != null && stored.startsWith("[")) {
            for (Sans2 sans : new Gson().fromJson(stored, Sans2[].class)) {
                // A missing "genre" extra matches no session, since equals(null) on a String is
                // false.
                if (sans.getGenre().equals(genre)) {
                    shown.add(sans);
                }
            }
        }
        findViewById(R.id.add_sans_btn).setVisibility(View.GONE);
        findViewById(R.id.accept_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.no_sans)).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView sansRecycler = findViewById(R.id.sans_recycler);
        sansRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        sansRecycler.setAdapter(new ShowSansAdapter(shown, this));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
