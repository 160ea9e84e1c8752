package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.Sans2Adapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.SansSettingSelection;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.CharacteristicsFragment;
import ir.rensazo.gymShowCoach.Model.Sans2;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The sessions of the gym being edited: title, day, men or women, hours and coach of each. They
 * are kept in AddGymActivity.data_gym "gymSans" as a JSON array of Sans2 ({title, day, genre,
 * from, to, coach}), the form Show_SansActivity reads. The add button opens SansSettingSelection
 * on a fresh map, which calls addSans; saving writes the list back and marks the characteristic
 * (slot 7) filled and changed.
 */
public class AddSans2Activity extends AppCompatActivity {

    /** The genre of the session last edited, as SansSettingSelection leaves it. */
    public static String sansGenre = "";

    private final ArrayList<Sans2> sansList = new ArrayList<>();
    private final HashMap<String, String> sansData = new HashMap<>();
    private Sans2Adapter sansAdapter;
    private TextView noSans;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sans2);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        String stored = AddGymActivity.data_gym.get("gymSans");
        if (stored != null && stored.startsWith("[")) {
            sansList.addAll(Arrays.asList(new Gson().fromJson(stored, Sans2[].class)));
        }
        noSans = findViewById(R.id.no_sans);
        RecyclerView sansRecycler = findViewById(R.id.sans_recycler);
        sansRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        sansAdapter = new Sans2Adapter(sansList, this, display);
        sansRecycler.setAdapter(sansAdapter);
        showEmpty();

        findViewById(R.id.add_sans_btn).setOnClickListener(v -> {
            for (String key : new String[]{"sansTopic", "sansDay", "sansGenre", "sansFromTime", "sansToTime", "sansCoach"}) {
                sansData.put(key, "");
            }
            new SansSettingSelection().select(this, display, sansData, 0);
        });
        findViewById(R.id.accept_btn).setOnClickListener(v -> save());
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    private void showEmpty() {
        noSans.setVisibility(sansList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Adds the session that SansSettingSelection has just written into sansData. */
    public void addSans() {
        Sans2 sans = new Sans2();
        sans.setTitle(sansData.get("sansTopic"));
        sans.setDay(sansData.get("sansDay"));
        sans.setGenre(sansData.get("sansGenre"));
        sans.setFrom(sansData.get("sansFromTime"));
        sans.setTo(sansData.get("sansToTime"));
        sans.setCoach(sansData.get("sansCoach"));
        sansList.add(sans);
        sansAdapter.notifyDataSetChanged();
        showEmpty();
    }

    /** Redraws the list after a session was edited in place. */
    public void resetList() {
        sansAdapter.notifyDataSetChanged();
    }

    /** Called after Sans2Adapter removed the session at position. */
    public void clearSans(int position) {
        showEmpty();
    }

    private void save() {
        AddGymActivity.data_gym.put("gymSans", sansList.isEmpty() ? "" : new Gson().toJson(sansList));
        AddGymActivity.checker_char[7] = sansList.isEmpty() ? 0 : 1;
        AddGymActivity.update_char[7] = 1;
        if (!sansList.isEmpty()) {
            CharacteristicsFragment.gymWorktimeSelect.setText(getString(R.string.worktime_set));
            CharacteristicsFragment.gymWorkTimeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        }
        finish();
    }
}
