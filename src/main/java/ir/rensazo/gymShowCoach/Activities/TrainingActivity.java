/*
 * Shows the move categories read from the local database in a two-column grid, and a tap on a cell
 * opens TrainingSectionOnActivity for that category. onCreate must build the DatabaseHandler
 * before loading the list, and it loads the list before creating the adapter, because the adapter
 * and the click handler both index into that same list. The query runs on the main thread between
 * open and close calls. Immersive flags are applied in onCreate and again whenever the window
 * regains focus or the system bars reappear.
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

public class TrainingActivity extends AppCompatActivity {

    //============================================Initializer=====================================================

    private TextView trainingLabel;
    private Toolbar toolbar;
    /**
     * Replaced by moveCatList(). Click positions index into this field, so it must be the same
     * list instance given to the adapter.
     */
    private List<MoveCat> moveCatList = new ArrayList<>();
    private DatabaseHandler databaseHandler;
    private Display display;
    private ImageView backBtn;
    private RecyclerView trainingRecycler;
    private MoveCatAdapter trainingAdapter;
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));

    }

    //    ==========================================find view=======================================================
    public void findViews() {

        toolbar = findViewById(R.id.toolbar_id);
        trainingRecycler = findViewById(R.id.training_topics_recycler);

        trainingLabel = findViewById(R.id.training_label);

        backBtn = findViewById(R.id.back_btn);


    }

    //=============================================Move Category================================================

    public void moveCatList() {

        // This empty list is immediately replaced by the query result; the database is opened just
        // for the single read and closed again.
        moveCatList = new ArrayList<>();

        databaseHandler.open();

        moveCatList = databaseHandler.getTableOfMoveCats();

        databaseHandler.close();
    }

    //    ==================================exit button===================================================
    @Override
    public void onBackPressed() {

        // Back only finishes, returning to whatever screen is beneath in the task.
        finish();
    }
    //    ===========================================on create===============================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Portrait is locked on every SDK level except 26.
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
                    // Flags lacks SYSTEM_UI_FLAG_FULLSCREEN, so this check passes on each
                    // visibility change and the flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_VISIBLE) {
                        decorView.setSystemUiVisibility(Flags);
                    }
                }
            });
        }

        findViews();

        // Must come before moveCatList(), which opens this handler.
        databaseHandler = new DatabaseHandler(this);
        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        moveCatList();

        // Two columns; cells fill left to right in row order, and the RTL setting above mirrors
        // the column order.
        GridLayoutManager categoriesLayout = new GridLayoutManager(this, 2);

        trainingRecycler.setLayoutManager(categoriesLayout);

        trainingAdapter = new MoveCatAdapter(moveCatList, this);

        trainingRecycler.setAdapter(trainingAdapter);

        // RecyclerItemClickListener reports the adapter position, which is used directly as an
        // index into moveCatList. This relies on the adapter showing the list in the same order.
        trainingRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                MoveCat temp = moveCatList.get(position);
                Intent in = new Intent(TrainingActivity.this, TrainingSectionOnActivity.class);
                // The target screen receives the category under the keys "catId" and "catName".
                in.putExtra("catId", temp.getCatId());
                in.putExtra("catName", temp.getCatName());
                startActivity(in);

            }
        }));
//       ==========================================back button===============================================
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //    ===================================on stop==========================================
    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are applied again on regained focus, since they can be reset while the window is
        // unfocused.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(Flags);
        }
    }

    // This snippet hides the system bars.
    private int Flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
}
