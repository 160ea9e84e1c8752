/*
 * Shows the move categories read from the local database in a two-column grid and opens
 * TrainingSectionCoachActivity for the tapped category. onCreate sets up an RTL, portrait,
 * immersive window and binds the views. It then loads the list through moveCatList() and hands
 * that same list object to MoveCatAdapter. The touch listener reads the tapped row from
 * moveCatList by position, so the adapter and the click handler must keep sharing one list. The
 * back button and the system back both just finish the activity.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.MoveCatAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Model.MoveCat;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingCoachActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Display display;
    private int currentApiVersion;
    private DatabaseHandler databaseHandler;
    private TextView trainingLabel;
    private MoveCatAdapter trainingAdapter;
    private ImageView backBtn;
    private List<MoveCat> moveCatList = new ArrayList<>();
    private RecyclerView trainingRecycler;

    /**
     * LocaleManager wraps the incoming context first and ViewPump wraps the result, so later
     * resource lookups and inflation go through both layers.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        trainingRecycler = (RecyclerView) findViewById(R.id.training_topics_recycler);
        trainingLabel = (TextView) findViewById(R.id.training_label);
        backBtn = (ImageView) findViewById(R.id.back_btn);
    }

    /**
     * Replaces the field with the list returned by getTableOfMoveCats, opening the database only
     * around that query. It must run after databaseHandler is built and before the adapter is
     * created, because the adapter receives whatever list object the field holds at that moment.
     */
    public void moveCatList() {
        moveCatList = new ArrayList<>();
        databaseHandler.open();
        moveCatList = databaseHandler.getTableOfMoveCats();
        databaseHandler.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;

        // Portrait is locked on every API level except 26 (Android 8.0), where the requested
        // orientation is left unchanged.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        // These flags hide the navigation bar and lay content out beneath it; below API 19 neither
        // the flags nor the visibility listener are set.
        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Re-apply the immersive flags whenever the system bars become visible again
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
        }

        findViews();
        databaseHandler = new DatabaseHandler(this);

        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        moveCatList();
        // Two columns, so five categories would fill rows of 2, 2 and 1.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        trainingRecycler.setLayoutManager(manager);
        trainingAdapter = new MoveCatAdapter(moveCatList, this);
        trainingRecycler.setAdapter(trainingAdapter);

        trainingRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // position indexes the same list the adapter draws, so the second row's
                        // right cell (position 3) maps to moveCatList.get(3).
                        MoveCat moveCat = moveCatList.get(position);

                        Intent intent  = new Intent(TrainingCoachActivity.this,TrainingSectionCoachActivity.class);
                        intent.putExtra("catId",moveCat.getCatId());
                        intent.putExtra("catName",moveCat.getCatName());
                        // coachId goes out as the string "-1", not an int, next to the category's
                        // id and name.
                        intent.putExtra("coachId","-1");

                        startActivity(intent);
                    }
                })
        );

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus on API 19 and up, the four immersive flags from
        // onCreate are applied again; losing focus changes nothing.
        if (currentApiVersion >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

}
