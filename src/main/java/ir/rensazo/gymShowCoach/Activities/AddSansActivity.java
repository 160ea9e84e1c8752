package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.SansAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.Sans;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The earlier form of a gym's sessions: five slots, each with a title and the work times of each
 * day for men and women (SansActivity). The slots' state lives in the statics here, which
 * SansAdapter, SansActivity, SansName and the work-time pages share: titles, which slots hold
 * data (editFlag) or are opened (sansBtn), the slot being edited (curSans) and its times
 * (sansList, with sansListTemp the last saved copy). AddSans2Activity is the form the gym editor
 * uses now.
 */
public class AddSansActivity extends AppCompatActivity {

    public static String[] sansTitle = {"", "", "", "", ""};
    public static int[] editFlag = new int[5];
    public static int[] sansBtn = new int[5];
    public static String curSans = "0";
    public static List<String> sansNameEdit = new ArrayList<>();
    public static ArrayList<Sans> sansList = new ArrayList<>();
    public static ArrayList<Sans> sansListTemp = new ArrayList<>();
    public static SansAdapter sansAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sans);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        RecyclerView sansRecycler = findViewById(R.id.sans_recycler);
        sansRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        sansAdapter = new SansAdapter(new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4)), this,
                (FloatingActionButton) findViewById(R.id.add_sans_button));
        sansRecycler.setAdapter(sansAdapter);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
