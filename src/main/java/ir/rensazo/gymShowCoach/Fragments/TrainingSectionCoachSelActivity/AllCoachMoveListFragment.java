/*
 * Shows a paged, filterable list of coach movements that it fetches from the server with Volley
 * POST requests. onCreateView builds the views and adapter and calls loadData. loadData checks
 * connectivity, sets the status layouts and calls recieveFilterMovementsFromServer, which rebuilds
 * filter_data and queues the request. The response handler appends rows or shows the empty or
 * error layouts. Paging relies on static state: the query, page number and coach id live in
 * TrainingSectionCoachSelActivity, the filters in TrainingFilterActivity, and insertData gates
 * when the next page may be requested. Search submit, clear-filter, swipe and the retry buttons
 * all go through refreshData, which restarts from page 0.
 */
package ir.rensazo.gymShowCoach.Fragments.TrainingSectionCoachSelActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachSelActivity;
import ir.rensazo.gymShowCoach.Adapters.TrainingSectionCoachSelAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.CoachMovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The host must be a TrainingSectionCoachSelActivity, because several methods cast the attached
 * activity to that type to reach its search view, clear-filter label and retry controls.
 */
public class AllCoachMoveListFragment extends Fragment {
    private View view;

    private RecyclerView trainingSectionRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Public static, so it can be reached without a fragment instance. It is replaced in
     * onCreateView and in every refreshData, so a reference saved earlier points to an adapter
     * that is no longer attached.
     */
    public static TrainingSectionCoachSelAdapter trainingSectionCoachSelAdapter;
    /**
     * The adapter is given this list object, so adds and removes here appear after the matching
     * notify call. A null entry is the loading row at the bottom while a page is in flight.
     */
    private List<CoachMovementIntro> coachMovementIntros = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScreenSize screenSize;
    private MaterialSearchView searchView;
    private TextView clearFilter;
    private FrameLayout noMoveFound;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private Button tryAgainBtn, tryServerBtn;
    private boolean cleared = false;
    private ImageView loading2;
    private ShimmerLayout shimmerLayout;
    /**
     * Paging gate. True means scrolling to the end may request another page. It is cleared when a
     * page request starts or the server reports no rows, and set again on a successful page or a
     * refresh. Being static, it outlives any one fragment instance.
     */
    public static Boolean insertData = true;
    private Activity activity;
    private int mSize;
    private String searchTxt;
    private FloatingActionButton actionButton;
    private LinearLayout mainLayout;
    private boolean firstRun = true;
    /**
     * Every key is overwritten by the init*FilterFlags methods just before each request, so the
     * values always reflect the filter screen at that moment.
     */
    private HashMap<String, String> filter_data = new HashMap<>(); // filter flags sent with every request

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is kept. It is nulled again in onDetach, and most later uses
        // either check it for null or cast it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_move_list_on_layout2, container, false);

        // find the views
        findViews();

        // get the search view from the host activity
        searchView = ((TrainingSectionCoachSelActivity) activity).searchView;
        clearFilter = ((TrainingSectionCoachSelActivity) activity).clearFilter;



        // insertData is static and may have been left false by an earlier instance, so it is reset
        // before the first load.
        firstRun = true;

        // set the flag that load data first
        insertData = true;

        // set empty data in filter records
        filter_data = new HashMap<>();

        // loading gif
        GlideDrawableImageViewTarget loading2Img = new GlideDrawableImageViewTarget(loading2);
        // The gif is loaded into the loading image through a Glide target that can play animated
        // drawables. This uses activity, which onAttach has set by this point.
        Glide.with(activity).load(R.drawable.gymshow_on).into(loading2Img);
        shimmerLayout.startShimmerAnimation();

        float size = 0;
        // calculate the dp of screen
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            // Screen width in dp. If activity is null, size stays 0 and the single-column layout
            // is chosen.
            size = screenSize.getDpwith();
        }
        // show the list gridly if we have a bigger screen
        if (size >= 700) mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        else mLayoutManager = new WrapContentLinearLayoutManager(activity);

        trainingSectionRecycler.setLayoutManager(mLayoutManager);


        // list item animation
        trainingSectionRecycler.setItemAnimator(new SlideInUpAnimator());
        // New rows slide in over 250 ms. The response handler adds them through
        // notifyItemRangeInserted, which triggers this animation.
        trainingSectionRecycler.getItemAnimator().setAddDuration(250);


        // set the data to adapter
        trainingSectionCoachSelAdapter = new TrainingSectionCoachSelAdapter(coachMovementIntros, activity, trainingSectionRecycler, actionButton);
        trainingSectionRecycler.setAdapter(trainingSectionCoachSelAdapter);

        // load movements data from server
        loadData();

        // trigger when ever the app want to  go for get more data
        trainingSectionCoachSelAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While false, repeated load-more callbacks do nothing, so only one page request
                // runs at a time.
                if (insertData) {
                    // Adds the loading row. Every response path for a later page removes the last
                    // item, on the assumption that this placeholder is still last.
                    coachMovementIntros.add(null);
                    // The notify is posted so it runs after the current scroll or layout pass,
                    // because RecyclerView rejects adapter changes while it is computing a layout.
                    trainingSectionRecycler.post(new Runnable() {
                        public void run() {
                            trainingSectionCoachSelAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
                        }
                    });

                    // For example, with page 0 shown, reaching the end moves pageNum to 1, and the
                    // next request sends pageNum "1".
                    TrainingSectionCoachSelActivity.pageNum++;
                    insertData = false;

                    // load data from server
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadData();
                            trainingSectionCoachSelAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });

        // try again click listener when user wants to reload movement records
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        // try again click listener when user wants to reload movement records
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        // init the search view
        initSearchView();

        // swipe refresh layout that refresh movement data by swiping
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh records list
                refreshData();
            }
        });

        trainingSectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the button while scrolling down and shows it while scrolling up. The
                // visibility checks stop hide and show from being called again on every scroll
                // event.
                if (dy > 0 && actionButton.getVisibility() == View.VISIBLE) {
                    actionButton.hide();
                } else if (dy < 0 && actionButton.getVisibility() != View.VISIBLE) {
                    actionButton.show();
                }
            }
        });


        // open training filter activity
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This activity is finished as the filter screen opens. The filter choices are
                // read from TrainingFilterActivity's static fields whenever a request is built.
                Intent allProdSelIntent = new Intent(activity, TrainingFilterActivity.class);
                startActivity(allProdSelIntent);
                activity.finish();

            }

        });

        return view;
    }

    @Override
    public void onDestroy() {
        // remove the query string variable that we store in TrainingSectionCoachSelActivity
        TrainingSectionCoachSelActivity.queryTxt = "";
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With activity null, isConnectingToInternet returns false, and the guarded retry and
        // login paths are skipped.
        activity = null;
    }

    // find the views
    public void findViews() {
        trainingSectionRecycler = (RecyclerView) view.findViewById(R.id.training_section_RecyclerView);
        noMoveFound = (FrameLayout) view.findViewById(R.id.no_move_found);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) view.findViewById(R.id.loading2);
        mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        actionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
    }

    // refresh movements list
    public void refreshData() {
        // cancel all pending requests to the server
        AppController.getInstance().cancelPendingRequests();
        // create a new movement list
        coachMovementIntros = new ArrayList<>();
        // Page 0 makes loadData show the full-screen loader, and makes the response show the empty
        // layout if nothing comes back.
        TrainingSectionCoachSelActivity.pageNum = 0;
        insertData = true;

        // hide the retry button and refresh button
        if (activity != null) ((TrainingSectionCoachSelActivity) activity).retryHide();

        // refresh the list with the empty list
        trainingSectionCoachSelAdapter = new TrainingSectionCoachSelAdapter(coachMovementIntros, activity, trainingSectionRecycler, actionButton);
        trainingSectionRecycler.setAdapter(trainingSectionCoachSelAdapter);

        // load for more data
        trainingSectionCoachSelAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    coachMovementIntros.add(null);
                    trainingSectionRecycler.post(new Runnable() {
                        public void run() {
                            trainingSectionCoachSelAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
                        }
                    });

                    TrainingSectionCoachSelActivity.pageNum++;
                    insertData = false;

                    // load data from server
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadData();
                            trainingSectionCoachSelAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });

        // load movement data from server
        loadData();
    }


    /**
     * Sets up the host's search view with voice input and stored suggestions. Submitting a query
     * or tapping clear-filter restarts the list.
     */
    public void initSearchView() {
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // The suggestion list is turned into an array of exactly its own size.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        final MaterialSearchView.SearchViewListener listener = new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {

            }
        };
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryTxt) {
                // cancel all pending requests to the server
                AppController.getInstance().cancelPendingRequests();
                // hide the retry button and refresh button
                ((TrainingSectionCoachSelActivity) activity).retryHide();
                // store the query string to the static variable
                TrainingSectionCoachSelActivity.queryTxt = queryTxt;
                searchTxt = queryTxt.toLowerCase();



                // Shows the clear-filter label so the search can be dropped again.
                clearFilter.setVisibility(View.VISIBLE);
                refreshData();

                // Returning false leaves the search view to apply its own submit handling after
                // the refresh starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(listener);
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel all pending requests to the server
                AppController.getInstance().cancelPendingRequests();


                clearFilter.setVisibility(View.GONE);

                // clear the query string
                TrainingSectionCoachSelActivity.queryTxt = "";

                refreshData();
            }
        });
    }

    // load more data
    public void loadData() {

        if (isConnectingToInternet()) {
            // show the loading layout only on the first page
            if (TrainingSectionCoachSelActivity.pageNum == 0) loadingRecords.setVisibility(View.VISIBLE);
            else loadingRecords.setVisibility(View.GONE);

            // hide layouts
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noMoveFound.setVisibility(View.GONE);

            // stop refresh animation
            swipeRefreshLayout.setRefreshing(false);

            // load data from server
            recieveFilterMovementsFromServer();
        } else {
            // on later pages show retry button
            if (TrainingSectionCoachSelActivity.pageNum > 0) {
                // remove progress item
                coachMovementIntros.remove(coachMovementIntros.size() - 1);
                trainingSectionCoachSelAdapter.notifyItemRemoved(coachMovementIntros.size());

                if (activity != null) ((TrainingSectionCoachSelActivity) activity).retryShow();
            } else {
                // On the first page there is no list to keep, so the no-internet layout is shown.
                // Its try-again button calls refreshData.
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noMoveFound.setVisibility(View.GONE);

                // stop refresh animation
                swipeRefreshLayout.setRefreshing(false);

            }
        }
    }

    /**
     * Maps each of the four difficulty checks to a string flag: "2" when diff[i] is 1, otherwise
     * "1". For example, diff {1,0,0,1} gives difficulty1 "2", difficulty2 "1", difficulty3 "1" and
     * difficulty4 "2". diff needs at least four entries.
     */
    public void initDiffFilterFlags() {

        // difficulty send filtering flag
        if (TrainingFilterActivity.diff[0] == 1) filter_data.put("difficulty1", "2");
        else filter_data.put("difficulty1", "1");

        if (TrainingFilterActivity.diff[1] == 1) filter_data.put("difficulty2", "2");
        else filter_data.put("difficulty2", "1");

        if (TrainingFilterActivity.diff[2] == 1) filter_data.put("difficulty3", "2");
        else filter_data.put("difficulty3", "1");

        if (TrainingFilterActivity.diff[3] == 1) filter_data.put("difficulty4", "2");
        else filter_data.put("difficulty4", "1");


    }
    /**
     * A mainMuscle of 0 is sent as "-1". Any other value is sent as its decimal text, so 5 becomes
     * "5".
     */
    public void initMuscleFilterFlags() {

        // main muscle send filtering flag

        if (TrainingFilterActivity.mainMuscle != 0) filter_data.put("mainMuscle", "" + TrainingFilterActivity.mainMuscle);
        else filter_data.put("mainMuscle", "-1");


    }
    /**
     * Reads the equipment checks by fixed position, 0 through 14, each tied to one parameter name.
     * The list needs at least 15 entries, or get throws. Reordering it would change which flag
     * each index sets.
     */
    public void initEquipmentFilterFlags() {

        // equipment send filtering flag
        if (TrainingFilterActivity.allMoveEquipments.get(0).getCheck() == 1) filter_data.put("barbell", "2");
        else filter_data.put("barbell", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(1).getCheck() == 1) filter_data.put("dumbbells", "2");
        else filter_data.put("dumbbells", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(2).getCheck() == 1) filter_data.put("kettlebells", "2");
        else filter_data.put("kettlebells", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(3).getCheck() == 1) filter_data.put("bands", "2");
        else filter_data.put("bands", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(4).getCheck() == 1) filter_data.put("machine", "2");
        else filter_data.put("machine", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(5).getCheck() == 1) filter_data.put("cable", "2");
        else filter_data.put("cable", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(6).getCheck() == 1) filter_data.put("ez_bar", "2");
        else filter_data.put("ez_bar", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(7).getCheck() == 1) filter_data.put("medicine_ball", "2");
        else filter_data.put("medicine_ball", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(8).getCheck() == 1) filter_data.put("bench", "2");
        else filter_data.put("bench", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(9).getCheck() == 1) filter_data.put("pull_up_bar", "2");
        else filter_data.put("pull_up_bar", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(10).getCheck() == 1) filter_data.put("weight_plate", "2");
        else filter_data.put("weight_plate", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(11).getCheck() == 1) filter_data.put("rope", "2");
        else filter_data.put("rope", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(12).getCheck() == 1) filter_data.put("weightedbelt", "2");
        else filter_data.put("weightedbelt", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(13).getCheck() == 1) filter_data.put("parallelbars", "2");
        else filter_data.put("parallelbars", "1");

        if (TrainingFilterActivity.allMoveEquipments.get(14).getCheck() == 1) filter_data.put("sandbag", "2");
        else filter_data.put("sandbag", "1");


    }

    /**
     * Rebuilds all filter flags and then queues one POST request for the current page. The reply's
     * "state" decides the branch: "-1" logs the user out, "0" means no rows, and any other value
     * carries a "data" array.
     */
    public void recieveFilterMovementsFromServer() {
        // init difficulty filter flag
        initDiffFilterFlags();

        // init muscle filter flag
        initMuscleFilterFlags();

        // init equipment filter flag
        initEquipmentFilterFlags();

        // get movement records for the current filter
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr13").i("[" + response + "]");
                try {

                    JSONObject success = new JSONObject(response);
                    String state = success.getString("state");

                    // The loader is hidden before branching, so it is cleared whichever state
                    // comes back.
                    loadingRecords.setVisibility(View.GONE);

                    // The server rejected the token. The stored token is cleared, a toast is
                    // shown, and after 500 ms the login screen opens.
                    if (state.equals("-1")) {

                        // remove token id when the user key is wrong
                        Extras.getInstance().saveTokenId("");

                        // If the fragment is already detached there is no context for the toast or
                        // the navigation, so nothing more happens.
                        if (activity == null) return;
                        // Kept in a local variable so the delayed runnable still has the activity
                        // even if onDetach nulls the field within the 500 ms.
                        final Activity host = activity;
                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        // show login again
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(host, LoginActivity.class);
                                // Together, NEW_TASK and CLEAR_TASK start login as the root of a
                                // fresh task, so Back cannot return to this list.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(i);
                                host.finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // No more rows. Paging stays off until a refresh sets insertData again.
                        insertData = false;
                        // show the empty layout on the first page
                        if (TrainingSectionCoachSelActivity.pageNum == 0) {
                            // The empty layout appears only when the very first page is empty. An
                            // empty later page just drops its loading row.
                            noMoveFound.setVisibility(View.VISIBLE);
                        }
                        if (TrainingSectionCoachSelActivity.pageNum > 0) {
                            // remove progress item
                            coachMovementIntros.remove(coachMovementIntros.size() - 1);
                            trainingSectionCoachSelAdapter.notifyItemRemoved(coachMovementIntros.size());
                        }
                    } else {
                        noMoveFound.setVisibility(View.GONE);

                        // The loading row is removed before appending, so the new rows follow the
                        // last real item.
                        if (TrainingSectionCoachSelActivity.pageNum > 0) {
                            // remove progress item
                            coachMovementIntros.remove(coachMovementIntros.size() - 1);
                            trainingSectionCoachSelAdapter.notifyItemRemoved(coachMovementIntros.size());
                        }

                        // Re-enables paging now that this page has arrived.
                        insertData = true;
                        trainingSectionCoachSelAdapter.setLoaded();
                        // "data" is read as a string holding a JSON array and then parsed a second
                        // time.
                        String data = success.getString("data");

                        JSONArray jsonArray = new JSONArray(data);
                        Gson json = new Gson();

                        Timber.tag("data1").i(jsonArray.toString());
                        // Gson fills one CoachMovementIntro per array element by matching field
                        // names.
                        CoachMovementIntro[] moveRecordsArray = json.fromJson(jsonArray.toString(), CoachMovementIntro[].class);




                        // add new movements to the list
                        coachMovementIntros.addAll(Arrays.asList(moveRecordsArray));

                        // Example: with 10 rows already present and 5 new ones, the list size
                        // becomes 15 and notifyItemRangeInserted(10, 5) is called. An empty array
                        // sends no notification.
                        if (Arrays.asList(moveRecordsArray).size() != 0) {
                            int size = Arrays.asList(moveRecordsArray).size();
                            // notified new items added
                            trainingSectionCoachSelAdapter.notifyItemRangeInserted(coachMovementIntros.size() - size, size);
                        }
                    }


                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks "state" or "data", only hides the
                    // loader. The other status layouts stay as they were.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper turns the Volley error into a message string. On the first page, "1"
                // selects the server-access layout and any other message selects the internet
                // layout.
                String message = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(message);
                // on later pages show the retry button
                if (TrainingSectionCoachSelActivity.pageNum > 0) {
                    // remove progress item
                    coachMovementIntros.remove(coachMovementIntros.size() - 1);
                    trainingSectionCoachSelAdapter.notifyItemRemoved(coachMovementIntros.size());
                    if (activity != null)
                        ((TrainingSectionCoachSelActivity) activity).retryShow();
                    Timber.tag("removed").i("removed");
                } else {
                    if (message.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        noMoveFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        noMoveFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        // getParams runs when Volley builds the request body, so the static query, page number and
        // coach id are read then, not when the request is queued.
        StringRequest myReq = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                // funcName tells the server which operation to run on this shared endpoint.
                MyData.put("funcName", "get_filter_coach_movements_intro_records");
                MyData.put("authtoken", Extras.getInstance().getTokenId());
                MyData.put("queryTxt", TrainingSectionCoachSelActivity.queryTxt);
                MyData.put("pageNum", "" + TrainingSectionCoachSelActivity.pageNum);
                MyData.put("coachId", TrainingSectionCoachSelActivity.allCoach);

                // Filter values come from filter_data, which was refreshed just before this
                // request was queued.
                MyData.put("difficulty1", filter_data.get("difficulty1"));
                MyData.put("difficulty2", filter_data.get("difficulty2"));
                MyData.put("difficulty3", filter_data.get("difficulty3"));
                MyData.put("difficulty4", filter_data.get("difficulty4"));

                MyData.put("mainMuscle", filter_data.get("mainMuscle"));

                MyData.put("barbell", filter_data.get("barbell"));
                MyData.put("dumbbells", filter_data.get("dumbbells"));
                MyData.put("kettlebells", filter_data.get("kettlebells"));
                MyData.put("bands", filter_data.get("bands"));
                MyData.put("machine", filter_data.get("machine"));

                MyData.put("cable", filter_data.get("cable"));
                MyData.put("ez_bar", filter_data.get("ez_bar"));
                MyData.put("medicine_ball", filter_data.get("medicine_ball"));
                MyData.put("bench", filter_data.get("bench"));
                MyData.put("pull_up_bar", filter_data.get("pull_up_bar"));

                MyData.put("weight_plate", filter_data.get("weight_plate"));
                MyData.put("rope", filter_data.get("rope"));
                MyData.put("weightedbelt", filter_data.get("weightedbelt"));
                MyData.put("parallelbars", filter_data.get("parallelbars"));
                MyData.put("sandbag", filter_data.get("sandbag"));

                return MyData;
            }
        };
        // Waits 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Sends the request for the current pageNum directly, without loadData's connectivity check or
     * layout changes.
     */
    public void retryloadData() {
        recieveFilterMovementsFromServer();
    }

    /**
     * Returns false when the fragment is detached or there is no active network, and true only
     * when the active network reports itself connected.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        }
        return false;
    }

    // set progress in bottom of list
    public void setProgress() {
        coachMovementIntros.add(null);
        trainingSectionRecycler.post(new Runnable() {
            public void run() {
                trainingSectionCoachSelAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
            }
        });
    }
}
