/*
 * Shows the coach's nutrition programs from the local database in a RecyclerView, with an
 * empty-state panel, a loading placeholder, a search box and buttons for creating a program or
 * opening the food list. onCreateView wires the views, borrows the search view and clear-filter
 * button from the hosting Program_NutritionActivity, and loads rows through requestMyProgramList,
 * which appends the whole nutrition table to the list and reports the inserted range to the
 * adapter. Paging state is kept in static fields shared with the activity: pageNum and quertTxt
 * there, and insertData here, which gates load-more. While attached, view setup can also delete
 * stored voice files that the database no longer references, once a counter in Extras passes 10.
 * activity is set in onAttach and cleared in onDetach, and all setup in onCreateView runs only
 * while it is non-null.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity;

import android.app.Activity;
import android.content.Context;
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
import ir.rensazo.gymShowCoach.Activities.FoodListActivity;
import ir.rensazo.gymShowCoach.Activities.Program_NutritionActivity;
import ir.rensazo.gymShowCoach.Adapters.NutritionIntroAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramNameN;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.NutritionIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import timber.log.Timber;

public class NutritionsListFragment extends Fragment {
    private View view;
    private Activity activity;
    private RecyclerView nutritionListRecycler;
    /**
     * The adapter is built with this list; requestMyProgramList grows it in place with addAll and
     * then reports the new range.
     */
    private List<NutritionIntro> nutritionIntroes = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private NutritionIntroAdapter nutritionIntroAdapter;
    /**
     * Static, so its value is shared by every instance of this fragment. onLoadMore does nothing
     * while it is false; it is set false when a request returns no rows or a search starts, and
     * set true after the first load in onCreateView.
     */
    public static Boolean insertData = true;
    private Display display;
    /**
     * Holds the rows from the latest database read; its size is the count passed to
     * notifyItemRangeInserted.
     */
    private List<NutritionIntro> nutritionIntrosStep = new ArrayList<>();
    private FrameLayout nutritionNoRecord, loadingRecords;
    private ProgramNameN programName = new ProgramNameN();
    private ScreenSize screenSize;
    private DatabaseHandler databaseHandler;
    private MaterialSearchView searchView;
    private String searchTxt;
    private TextView clearFilter, createTxt, foodTxt;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView acceptBtn, dismissBtn, alertTitle, alertTxt;

    /**
     * Looks the name up in the app-private "voices" directory and deletes it only if it exists;
     * the boolean returned by delete is not checked, so a failed delete is still logged as
     * handled.
     */
    private void deleteVoiceOutputFile(String name) {
        File directory = activity.getDir("voices", Context.MODE_PRIVATE);
        File outVoiceFile = new File(directory, name);

        if (outVoiceFile.exists()) {
            outVoiceFile.delete();
            Timber.tag("deleteVoiceOutputFile4").i(name);
        }
    }

    /**
     * position selects the text and image: 1 is used for coach status 0 (waiting image) and 2 for
     * status -1 (denied image); any other value keeps the layout's own texts. Accept opens the
     * profile screen, and dismiss only closes the dialog.
     */
    public void fillProfileAlert(int position) {
        View alertView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_fill_profile, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(alertView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Right-to-left layout is applied only when the dialog has a window.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachVerify = alertView.findViewById(R.id.coach_verify);
        acceptBtn = alertView.findViewById(R.id.accept_btn);
        dismissBtn = alertView.findViewById(R.id.dismiss_btn);
        alertTitle = alertView.findViewById(R.id.alert_title);
        alertTxt = alertView.findViewById(R.id.alert_text);

        if (position == 1) {
            alertTitle.setText(getString(R.string.fill_profile_data_title2));
            alertTxt.setText(getString(R.string.fill_profile_data2));
            coachVerify.setImageResource(R.drawable.coach_wait);
        } else if (position == 2) {
            alertTitle.setText(getString(R.string.fill_profile_data_title2));
            alertTxt.setText(getString(R.string.fill_profile_error));
            coachVerify.setImageResource(R.drawable.coach_denied);
        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(activity, Coach_ProfileActivity.class);
                // CLEAR_TOP together with finish below removes the current activity, so going back
                // from the profile screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // findViews
    public void findViews() {
        // Needs view to be inflated already; onCreateView calls this right after inflating.
        nutritionListRecycler = view.findViewById(R.id.my_program_list_recycler);
        nutritionNoRecord = view.findViewById(R.id.my_gym_no_record);
        loadingRecords = view.findViewById(R.id.loading_records);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
        createTxt = view.findViewById(R.id.create_txt);
        foodTxt = view.findViewById(R.id.food_txt);

    }

    /**
     * searchView and clearFilter come from the host activity, so onCreateView must assign them
     * before calling this.
     */
    public void initSearchView() {
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions are the list stored in Extras, converted to an array sized to match it.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is kept in the activity's static quertTxt; while it is non-empty,
                // onLoadMore does not advance pageNum.
                Program_NutritionActivity.quertTxt = query;
                searchTxt = query.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                nutritionIntroes = new ArrayList<>();
                // A non-empty query gets a fresh list and adapter, resets the page to 0, sets
                // insertData false so load-more stops, then runs one request.
                if (!query.equals("")) {
                    nutritionIntroAdapter = new NutritionIntroAdapter(nutritionIntroes, activity, nutritionNoRecord, nutritionListRecycler, display);
                    nutritionListRecycler.setAdapter(nutritionIntroAdapter);
                    Program_NutritionActivity.pageNum = 0;
                    insertData = false;
                    requestMyProgramList();
                } else {
                    nutritionIntroes = new ArrayList<>();
                    Program_NutritionActivity.pageNum = 0;
                    Program_NutritionActivity.adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Voice input and suggestions are shown each time the search view opens.
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the filter resets the page, hides the button and empties quertTxt, so
                // later load-more calls count pages again.
                Program_NutritionActivity.pageNum = 0;
                clearFilter.setVisibility(View.GONE);
                Program_NutritionActivity.quertTxt = "";
                nutritionIntroes = new ArrayList<>();
                Program_NutritionActivity.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns false when the fragment is detached or no active network exists; otherwise it
     * returns whether the active network reports connected.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not an Activity, activity stays null and onCreateView returns the bare
        // inflated view.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_nutrition_list_layout, container, false);
        if (activity != null) {
            findViews();
            // Casts the host to Program_NutritionActivity; any other host would throw
            // ClassCastException here.
            searchView = ((Program_NutritionActivity) activity).searchView;
            clearFilter = ((Program_NutritionActivity) activity).clearFilter;
            databaseHandler = new DatabaseHandler(activity);
            display = activity.getWindowManager().getDefaultDisplay();

            // The placeholder animations start here; requestMyProgramList hides loadingRecords
            // when it finishes.
            shimmerLayout.startShimmerAnimation();
            GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loading2);
            Glide.with(activity).load(R.drawable.gymshow_on).into(gifImage);

            mLayoutManager = new WrapContentLinearLayoutManager(activity);
            nutritionListRecycler.setLayoutManager(mLayoutManager);

            nutritionListRecycler.setItemAnimator(new SlideInUpAnimator());
            // Inserted rows slide in over 250 ms.
            nutritionListRecycler.getItemAnimator().setAddDuration(250);

            nutritionIntroAdapter = new NutritionIntroAdapter(nutritionIntroes, activity, nutritionNoRecord, nutritionListRecycler, display);
            nutritionListRecycler.setAdapter(nutritionIntroAdapter);
            requestMyProgramList();
            // Set after the first request, so load-more is enabled even if that request found no
            // rows: an empty table sets insertData false inside the request, then this line sets
            // it back to true.
            insertData = true;

            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            createTxt.setTypeface(typeface);
            foodTxt.setTypeface(typeface);

            // load more
            nutritionIntroAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // With no active search, each load-more advances the page, e.g. pageNum 0
                    // becomes 1.
                    if (insertData) {
                        if (Program_NutritionActivity.quertTxt.equals("")) {
                            Program_NutritionActivity.pageNum += 1;
                        }
                        // The request runs after a 100 ms delay, and only while the list is still
                        // empty, because each request reads the whole table. setLoaded is called
                        // afterwards so the adapter can fire onLoadMore again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (nutritionIntroes.isEmpty()) requestMyProgramList();
                                nutritionIntroAdapter.setLoaded();
                            }
                        }, 100);
                    }
                }
            });

            // init SearchView
            initSearchView();
            // remove voice files that are no longer referenced in the database
            if (Extras.getInstance().getVoiceCleaner() > 10) {
                File directory = activity.getDir("voices", Context.MODE_PRIVATE);
                File[] voicesFileList = directory.listFiles();

                // One database connection is opened for the whole loop and closed after it.
                databaseHandler.open();
                for (int i = 0; i < voicesFileList.length; i++) {
                    // A file is kept when the database still references its name; otherwise it is
                    // deleted.
                    if (!databaseHandler.checkVoiceExistCleaner(voicesFileList[i].getName())) {
                        deleteVoiceOutputFile(voicesFileList[i].getName());
                        Timber.tag("voicesFileList").i(voicesFileList[i].getName());
                    }
                }
                databaseHandler.close();

                int clearCont = Extras.getInstance().getVoiceCleaner() + 1;
                Extras.getInstance().saveVoiceCleaner(clearCont);
            }

            createTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coach status 1 opens the program-name flow with mode 2, 0 shows the waiting
                    // alert and -1 the denied alert; any other value does nothing.
                    if (Extras.getInstance().getCoachStatus() == 1)
                        programName.select(activity, display, 2);
                    else if (Extras.getInstance().getCoachStatus() == 0) {
                        fillProfileAlert(1);
                    } else if (Extras.getInstance().getCoachStatus() == -1) {
                        fillProfileAlert(2);
                    }
                }
            });

            foodTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, FoodListActivity.class);
                    // enterType is passed as the string "1", not as an int.
                    intent.putExtra("enterType", "1");
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, isConnectingToInternet returns false and onCreateView skips setup until
        // the next attach.
        activity = null;
    }

    /**
     * Replaces the list, resets the page and notifies the activity's adapter; it does not query
     * the database itself.
     */
    public void reloadProgramList() {
        nutritionIntroes = new ArrayList<>();
        Program_NutritionActivity.pageNum = 0;
        Program_NutritionActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Reads the whole nutrition table on every call and appends it. The inserted range starts at
     * the new total minus the batch size; for example, 3 existing rows plus 5 read gives 8, so
     * items 3 to 7 are reported. An empty read sets insertData false, which stops further
     * load-more. Needs databaseHandler, which onCreateView creates.
     */
    public void requestMyProgramList() {
        nutritionIntrosStep = new ArrayList<>();
        databaseHandler.open();
        nutritionIntrosStep = databaseHandler.getTableOfNutritions();
        databaseHandler.close();
        nutritionIntroes.addAll(nutritionIntrosStep);
        if (nutritionIntrosStep.size() != 0) {
            nutritionIntroAdapter.notifyItemRangeInserted(nutritionIntroes.size() - nutritionIntrosStep.size(), nutritionIntrosStep.size());
            Timber.tag("test4321").i(nutritionIntroes.size() + "");
        } else {
            insertData = false;
        }

        // The empty-state panel depends on the whole list, not on the latest batch, so a later
        // empty read keeps earlier rows on screen.
        if (nutritionIntroes.isEmpty()) {
            nutritionNoRecord.setVisibility(View.VISIBLE);
        } else {
            nutritionNoRecord.setVisibility(View.GONE);
        }
        loadingRecords.setVisibility(View.GONE);
    }
}
