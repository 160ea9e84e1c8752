/*
 * Lists the coach's saved training programs in a RecyclerView, reading rows from the local
 * database through DatabaseHandler and appending each batch to the list the adapter displays.
 * onCreateView wires the views, borrows the search view and clear-filter view from the hosting
 * Program_TrainingActivity, loads the first batch and registers load-more and search handlers.
 * Those handlers share state with the activity through its static pageNum, quertTxt and adapter,
 * while the static insertData flag decides whether further loads run. The same method also
 * periodically deletes voice files the database no longer references, and it gates program
 * creation on the coach status stored in Extras.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramIntroAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramNameT;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import timber.log.Timber;

public class ProgramsListFragment extends Fragment {
    private View view;
    private Activity activity;
    private ScreenSize screenSize;
    private Display display;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private TextView alertTitle;
    private TextView alertTxt;
    private DatabaseHandler databaseHandler;
    private RecyclerView programListRecycler;
    private FrameLayout programNoRecord;
    private FrameLayout loadingRecords;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private TextView createTxt;
    /**
     * Starts the create-program flow through select when the coach status allows it.
     */
    private ProgramNameT programName = new ProgramNameT();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The list handed to the adapter. Reassigning this field does not change the list an existing
     * adapter already holds, which is why the non-empty search branch builds a new adapter around
     * the new list.
     */
    private List<ProgramIntro> programIntroes = new ArrayList<>();
    private ProgramIntroAdapter programAdapter;
    /**
     * Holds only the most recent batch read by requestMyProgramList, so its size gives the range
     * to insert.
     */
    private List<ProgramIntro> programIntrosStep = new ArrayList<ProgramIntro>();
    /**
     * Static, so every instance of this fragment shares it; onLoadMore fetches only while it is
     * true.
     */
    public static Boolean insertData = true;
    private MaterialSearchView searchView;
    private String searchTxt;
    private TextView clearFilter;

    /**
     * Needs view to be inflated first, which is why onCreateView calls it right after inflate.
     */
    public void findViews() {
        programListRecycler = view.findViewById(R.id.my_program_list_recycler);
        programNoRecord = view.findViewById(R.id.my_gym_no_record);
        loadingRecords = view.findViewById(R.id.loading_records);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
        createTxt = view.findViewById(R.id.create_txt);
    }

    public void initSearchView() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Copies the suggestion collection from Extras into the array form that setSuggestions
        // takes.
        String[] categoriesFrom = Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]);
        searchView.setSuggestions(categoriesFrom);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String quertTxt) {
                // Handle a full submitted query
                Program_TrainingActivity.quertTxt = quertTxt;
                searchTxt = quertTxt.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                programIntroes = new ArrayList<>();
                // A non-empty query gets a fresh adapter over the new empty list, a page reset,
                // and insertData set to false, so exactly one load runs and load-more stays off
                // afterwards.
                if (!quertTxt.equals("")) {
                    programAdapter = new ProgramIntroAdapter(programIntroes, activity, programNoRecord, programListRecycler, display);
                    programListRecycler.setAdapter(programAdapter);
                    Program_TrainingActivity.pageNum = 0;
                    insertData = false;
                    requestMyProgramList();
                } else {
                    // An empty query only resets the shared list and page and refreshes the
                    // activity's adapter, without loading anything here.
                    programIntroes = new ArrayList<>();
                    Program_TrainingActivity.pageNum = 0;
                    Program_TrainingActivity.adapter.notifyDataSetChanged();

                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Handle changes as user types into search box
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Each time the search view opens, the voice button and the suggestions are shown
                // again.
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        // Clearing the filter hides the button, empties the shared query and page, and refreshes
        // the activity's adapter.
        clearFilter.setOnClickListener(v -> {
            Program_TrainingActivity.pageNum = 0;
            clearFilter.setVisibility(View.GONE);
            Program_TrainingActivity.quertTxt = "";
            programIntroes = new ArrayList<>();
            Program_TrainingActivity.adapter.notifyDataSetChanged();
        });

    }

    /**
     * Returns true only while the fragment is attached and an active network reports connected; a
     * detached fragment gets false.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is kept only for an Activity context and cleared in onDetach, so code that runs
        // after detaching finds it null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_programs_list_layout, container, false);
        findViews();

        // The cast throws unless the host is Program_TrainingActivity, because the search view and
        // clear-filter button belong to that activity.
        searchView = ((Program_TrainingActivity) activity).searchView;
        clearFilter = ((Program_TrainingActivity) activity).clearFilter;

        databaseHandler = new DatabaseHandler(activity);


        display = activity.getWindowManager().getDefaultDisplay();

        // The shimmer placeholder runs until requestMyProgramList hides loadingRecords.
        shimmerLayout.startShimmerAnimation();

        // The Glide target animates the loading drawable in loading2 instead of showing a still
        // frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);//loading image

        mLayoutManager = new WrapContentLinearLayoutManager(activity);
        programListRecycler.setLayoutManager(mLayoutManager);
        programListRecycler.setItemAnimator(new SlideInUpAnimator());
        // New rows slide in over 250 ms when a batch is announced through notifyItemRangeInserted.
        programListRecycler.getItemAnimator().setAddDuration(250);
        programAdapter = new ProgramIntroAdapter(programIntroes, activity, programNoRecord, programListRecycler, display);
        programListRecycler.setAdapter(programAdapter);


        Typeface tf2 = Typeface.createFromAsset(activity.getAssets(),
                "IRANSans(FaNum)_Bold.ttf");
        createTxt.setTypeface(tf2);

        // The first load runs before insertData is set back to true, so an empty first batch does
        // not leave load-more switched off.
        requestMyProgramList();
        insertData = true;

        programAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances only when no query is active, and the load is posted 100 ms
                // later; setLoaded then lets the adapter trigger the next load-more.
                if (insertData) {
                    if (Program_TrainingActivity.quertTxt.equals("")) {
                        Program_TrainingActivity.pageNum++;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            requestMyProgramList();
                            programAdapter.setLoaded();
                        }
                    }, 100);

                }
            }
        });
        initSearchView();


        // Remove stored voice files that the database no longer references
        if (Extras.getInstance().getVoiceCleaner() > 10) {
            ContextWrapper cw = new ContextWrapper(activity);
            File directory = cw.getDir("voices", Context.MODE_PRIVATE);
            File[] fileList = directory.listFiles();
            // The database stays open for the whole scan and is closed once afterwards.
            databaseHandler.open();
            for (int i = 0; i < fileList.length; i++) {
                // Any file in the voices directory whose name the database does not report as
                // referenced is deleted.
                if (!databaseHandler.checkVoiceExistCleaner(fileList[i].getName())) {
                    deleteVoiceOutputFile(fileList[i].getName());
                    Timber.tag("voicesFileList").i(fileList[i].getName());
                }
            }
            databaseHandler.close();
            Extras.getInstance().saveVoiceCleaner(0);
        } else {
            int voice = Extras.getInstance().getVoiceCleaner() + 1;
            Extras.getInstance().saveVoiceCleaner(voice);
        }


        // Status 1 starts program creation, 0 shows the waiting dialog, -1 shows the denied
        // dialog, and any other value does nothing.
        createTxt.setOnClickListener(v -> {//  کنترل وضعیت پروفایل
            if (Extras.getInstance().getCoachStatus() == 1) {
                programName.select(activity, display, 1);
            } else if (Extras.getInstance().getCoachStatus() == 0) {
                fillProfileAlert(1);
            } else if (Extras.getInstance().getCoachStatus() == -1) {
                fillProfileAlert(2);
            }
        });
        return view;
    }

    /**
     * Resolves the name inside the app-private voices directory and deletes it only if it exists.
     */
    private void deleteVoiceOutputFile(String myName) {
        ContextWrapper cw = new ContextWrapper(activity);
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        File image = new File(directory, myName);
        if (image.exists()) {
            image.delete();
            Timber.tag("deleteVoiceOutputFile4").i(myName);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void fillProfileAlert(int versionStatus) {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);


        alertDialog = builder.create();
        // Right-to-left direction is applied before show so the dialog is laid out in that
        // direction from the start.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View
                    .LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // Clearing the window background after show leaves only the inflated layout's own drawing
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ImageView coachVerifyImage = dialogView.findViewById(R.id.coach_verify);
        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        alertTxt = dialogView.findViewById(R.id.alert_text);

        if (versionStatus == 1) {
            alertTitle.setText(getString(R.string.fill_profile_data_title2));
            alertTxt.setText(getString(R.string.fill_profile_data2));
            coachVerifyImage.setImageResource(R.drawable.coach_wait);
        } else if (versionStatus == 2) {
            alertTitle.setText(getString(R.string.fill_profile_data_title2));
            alertTxt.setText(getString(R.string.fill_profile_error));
            coachVerifyImage.setImageResource(R.drawable.coach_denied);
        }


        // Accept opens the profile screen with exitType "2" as the root of a new, cleared task,
        // then finishes the current activity.
        acceptBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent intent = new Intent(activity, Coach_ProfileActivity.class);
            intent.putExtra("exitType", "2");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            activity.finish();
        });

        dismissBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

    }

    /**
     * Resets the shared list and page and refreshes the activity's adapter; it does not load data
     * itself.
     */
    public void reloadProgramList() {
        programIntroes = new ArrayList<>();
        Program_TrainingActivity.pageNum = 0;
        Program_TrainingActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Reads the program table on each call and appends it to programIntroes. For example, with 5
     * rows shown and a batch of 3, the list grows to 8 and rows 5 to 7 are announced as inserted.
     * An empty batch sets insertData to false, which stops further load-more calls. The no-record
     * view follows the size of the whole list, not the batch.
     */
    public void requestMyProgramList() {
        programIntrosStep = new ArrayList<>();

        databaseHandler.open();
        programIntrosStep = databaseHandler.getTableOfPrograms();
        databaseHandler.close();

        programIntroes.addAll(programIntrosStep);
        int curSize;
        if (programIntrosStep.size() != 0) {
            curSize = programIntrosStep.size();
            programAdapter.notifyItemRangeInserted(programIntroes.size() - curSize, curSize);
            Timber.tag("test4321").i("" + programIntroes.size());

        } else {
            insertData = false;
        }

        if (programIntroes.isEmpty()) {
            programNoRecord.setVisibility(View.VISIBLE);

        } else {
            programNoRecord.setVisibility(View.GONE);
        }
        loadingRecords.setVisibility(View.GONE);


    }
}
