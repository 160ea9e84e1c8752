/*
 * Shows a paged, searchable list of a coach's movement intros inside the host activity, loaded by
 * Volley POST requests. onCreateView sets up the views, the adapter and the listeners, then calls
 * loadData. loadData checks connectivity and calls recieveMovementsFromServer, whose response
 * handler appends records or switches between the empty, no-internet and server-error layouts.
 * Paging state is shared through the activity's static pageNum, queryTxt and coachId and this
 * class's static insertData, while a trailing null list entry stands for the loading row.
 * refreshData, the retry buttons, pull-to-refresh, search submit and clearing the filter all
 * restart from page 0 with a fresh list and adapter.
 */
package ir.rensazo.gymShowCoach.Fragments.TrainingSectionCoachActivity;

import static ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachActivity.coachId;
import static ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachActivity.pageNum;
import static ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachActivity.queryTxt;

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
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachActivity;
import ir.rensazo.gymShowCoach.Adapters.TrainingSectionCoachAdapter;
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

public class AllCoachMoveListFragment extends Fragment {

    private View view;
    private Activity activity;
    private RecyclerView trainingSectionRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private FrameLayout noMoveFound;
    /**
     * Static and replaced by refreshData, so a reference taken before a refresh points at an
     * adapter that is no longer attached to the recycler.
     */
    public static TrainingSectionCoachAdapter trainingSectionCoachAdapter;
    /**
     * Gate for load-more: true lets the next page be requested. It is set false while a page is in
     * flight, after state "0" (no more records) and after a parse failure, and set true again by a
     * successful page or a refresh.
     */
    public static Boolean insertData = true;

    /**
     * Backing list shared with the adapter; refreshData swaps in a new list object together with a
     * new adapter rather than clearing this one.
     */
    private List<CoachMovementIntro> coachMovementIntros = new ArrayList<>();
    /**
     * Taken from the host activity in onCreateView and sent as the catId parameter with every
     * request.
     */
    private String catId;

    private String searchTxt;
    private MaterialSearchView searchView;
    private TextView clearFilter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private int mSize;
    private ScreenSize screenSize;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private LinearLayout mainLayout;

    private boolean cleared=false;
    private boolean firstRun=true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        queryTxt="";
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run right after inflation because every later step uses the views it
        // looks up.
        view = inflater.inflate(R.layout.fragment_all_move_list_on_layout, container, false);
        findViews();
        // The search view, the clear-filter label and the category id live on the host activity
        // and are borrowed here before initSearchView wires them.
        searchView = ((TrainingSectionCoachActivity) activity).searchView;
        clearFilter = ((TrainingSectionCoachActivity) activity).clearFilter;
        catId = ((TrainingSectionCoachActivity) activity).catId;
        firstRun = true;
        // insertData is static, so a previous instance may have left it false; resetting it lets
        // this list page again.
        insertData = true;
        // GlideDrawableImageViewTarget plays animated drawables, so the loading image animates
        // rather than showing a still frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();
        // dpwith stays 0 when there is no activity, which falls through to the single-column
        // layout.
        float dpwith = 0f;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpwith = screenSize.getDpwith();
        }
        // Example: an 800dp-wide screen gets a two-column grid, while a 360dp phone gets a
        // vertical list.
        if (dpwith >= 700){
            mLayoutManager = new WrapContentGridLayoutManager(activity,2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        trainingSectionRecycler.setLayoutManager(mLayoutManager);
        trainingSectionRecycler.setItemAnimator(new SlideInUpAnimator());
        trainingSectionRecycler.getItemAnimator().setAddDuration(250);
        trainingSectionCoachAdapter = new TrainingSectionCoachAdapter(coachMovementIntros, activity, trainingSectionRecycler, coachId);
        trainingSectionRecycler.setAdapter(trainingSectionCoachAdapter);
        //فراخوانی اطلاعات حرکات از بانک
        loadData();
        // Load-more appends a null placeholder for the progress row, bumps pageNum so the request
        // carries the next page and closes the gate. Example: with 10 records at page 0, reaching
        // the end gives [r1..r10, null], pageNum 1, and a request with pageNum "1".
        trainingSectionCoachAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    coachMovementIntros.add(null);
                    // The insert notification is posted to the recycler's queue instead of being
                    // made directly inside the adapter's load-more callback.
                    trainingSectionRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            trainingSectionCoachAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;

                    final Handler handler = new Handler();
                    // After a 100 ms delay the page is fetched, and setLoaded tells the adapter it
                    // may fire load-more again; insertData still blocks that until the response.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            trainingSectionCoachAdapter.setLoaded();
                        }
                    }, 100);

                }
            }
        });

        // Both retry buttons reload from page 0 rather than retrying the last page.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });


        initSearchView();

        // The value is in pixels, so the user must pull farther than the default before a refresh
        // starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        return view;
    }

    /**
     * Appends the same null progress row that load-more uses; whatever handles the response is
     * expected to remove it.
     */
    public void setProgress() {
        coachMovementIntros.add(null);
        trainingSectionRecycler.post(new Runnable() {
            @Override
            public void run() {
                trainingSectionCoachAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; always false while
     * detached.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo avaibleNetworkInfo = connectivity.getActiveNetworkInfo();
            if (avaibleNetworkInfo != null && avaibleNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Page 0 shows the full-screen loading layout, while later pages rely on the placeholder row
     * already added by load-more.
     */
    public void loadData() {

        if (isConnectingToInternet()) {
            if (pageNum==0){
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noMoveFound.setVisibility(View.GONE);
            // The pull-to-refresh spinner is stopped because the loading layout or the placeholder
            // row now shows progress.
            swipeRefreshLayout.setRefreshing(false);
            recieveMovementsFromServer();
        } else {
            if (pageNum>0){
                // Offline on a later page: drop the placeholder and let the activity offer a
                // retry. pageNum keeps its incremented value, so retryloadData asks for that same
                // page.
                coachMovementIntros.remove(coachMovementIntros.size() - 1);
                trainingSectionCoachAdapter.notifyItemRemoved(coachMovementIntros.size());
                if (activity!=null){
                    ((TrainingSectionCoachActivity)activity).retryShow();
                }
            }else{
                // Offline on the first page: only the no-internet layout stays visible.
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noMoveFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    public void initSearchView() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions come from the list stored by Extras, copied into a correctly sized array.
        String[] stockArr = Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]);
        searchView.setSuggestions(stockArr);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Pending requests are cancelled first so a page still loading for the old query
                // cannot be appended to the list rebuilt for the new one.
                AppController.getInstance().cancelPendingRequests();
                if (activity!=null){
                    ((TrainingSectionCoachActivity)activity).retryHide();
                }
                // queryTxt is what the request sends; searchTxt only keeps a lowercase copy.
                queryTxt = query;
                searchTxt = query.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                refreshData();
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
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {

            }
        });


        // Clearing the filter hides the label, empties the shared query and reloads from page 0
        // without a search term.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().cancelPendingRequests();
                clearFilter.setVisibility(View.GONE);
                queryTxt = "";
                refreshData();
            }
        });


    }

    /**
     * Resets paging and rebuilds both the list and the adapter, so nothing from the previous load
     * survives. The load-more listener must be registered again because it belongs to the old
     * adapter instance.
     */
    public void refreshData() {
        AppController.getInstance().cancelPendingRequests();
        coachMovementIntros = new ArrayList<>();
        pageNum = 0;
        insertData = true;
        if (activity!=null){
            ((TrainingSectionCoachActivity)activity).retryHide();
        }
        trainingSectionCoachAdapter = new TrainingSectionCoachAdapter(coachMovementIntros, activity, trainingSectionRecycler, coachId);
        trainingSectionRecycler.setAdapter(trainingSectionCoachAdapter);

        trainingSectionCoachAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    coachMovementIntros.add(null);
                    trainingSectionRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            trainingSectionCoachAdapter.notifyItemInserted(coachMovementIntros.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            trainingSectionCoachAdapter.setLoaded();
                        }
                    }, 100);

                }
            }
        });

        loadData();
    }


    /**
     * Looks up all child views from the inflated root, so it needs view to be set first.
     */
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
    }

    /**
     * Sends the request again for the current pageNum without touching the list or the layouts.
     */
    public void retryloadData() {
        recieveMovementsFromServer();
    }

    /**
     * Posts one page request and handles three response states: "-1" ends the session, "0" means
     * no records for this page, and anything else carries a JSON array of records in "data".
     */
    public void recieveMovementsFromServer() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr13").i("[" + response + "]");
                try {
                    // convert String to json_response_parent_object
                    JSONObject temp = new JSONObject(response);
                    // A missing state field throws JSONException and lands in the catch block
                    // below.
                    String state = temp.getString("state");
                    loadingRecords.setVisibility(View.GONE);
                    if (state.equals("-1")) {

                        // The stored token is emptied and a toast shown, then after 500 ms the
                        // login screen starts with flags that clear the current task, and this
                        // activity finishes.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                activity.finish();
                            }
                        }, 500);
                    } else {
                        if (state.equals("0")) {
                            // Paging stops for good on an empty page. On page 0 the empty layout
                            // appears, and on later pages only the placeholder row is removed.
                            insertData = false;
                            if (pageNum==0){
                                noMoveFound.setVisibility(View.VISIBLE);
                            }

                            if (pageNum>0){
                                //remove progress item
                                coachMovementIntros.remove(coachMovementIntros.size() - 1);
                                trainingSectionCoachAdapter.notifyItemRemoved(coachMovementIntros.size());
                            }


                        } else {
                            noMoveFound.setVisibility(View.GONE);

                            if (pageNum>0){
                                //remove progress item
                                coachMovementIntros.remove(coachMovementIntros.size() - 1);
                                trainingSectionCoachAdapter.notifyItemRemoved(coachMovementIntros.size());
                            }

                            insertData = true;
                            trainingSectionCoachAdapter.setLoaded();
                            // The data field holds array text; it is parsed as a JSONArray first,
                            // which throws on malformed text, then mapped by Gson into
                            // CoachMovementIntro objects.
                            String data1 = temp.getString("data");
                            // convert String to json_response_array
                            JSONArray data = new JSONArray(data1);
                            Gson gson = new Gson();
                            Timber.tag("data1").i(data.toString());
                            CoachMovementIntro[] records = gson.fromJson(data.toString(), CoachMovementIntro[].class);
                            coachMovementIntros.addAll(Arrays.asList(records));
                            // An empty array adds nothing and sends no notification, but
                            // insertData stays true, so the next scroll asks for another page.
                            if (Arrays.asList(records).size() != 0) {
                                int size = Arrays.asList(records).size();
                                trainingSectionCoachAdapter.notifyItemRangeInserted(coachMovementIntros.size() - size, size);
                            }

                        }
                    }

                } catch (JSONException exp) {
                    exp.printStackTrace();
                    Timber.tag("catch").i(exp.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    // A parse failure stops paging. On later pages the last entry is removed only
                    // if it is the null placeholder and a retry is offered, while page 0 shows the
                    // server-error layout.
                    insertData = false;
                    if (pageNum>0){
                        int last = coachMovementIntros.size() - 1;
                        if (last >= 0 && coachMovementIntros.get(last) == null){
                            coachMovementIntros.remove(last);
                            trainingSectionCoachAdapter.notifyItemRemoved(last);
                        }
                        if (activity!=null){
                            ((TrainingSectionCoachActivity)activity).retryShow();
                        }
                    } else {
                        noMoveFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's message string picks the layout: "1" shows the server-error layout,
                // any other value shows the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                // On later pages the placeholder is dropped and a retry is offered; insertData is
                // left false, so load-more stays blocked until a retry or refresh succeeds.
                if (pageNum>0){
                        //remove progress item
                        coachMovementIntros.remove(coachMovementIntros.size() - 1);
                        trainingSectionCoachAdapter.notifyItemRemoved(coachMovementIntros.size());
                    if (activity!=null){
                        ((TrainingSectionCoachActivity)activity).retryShow();
                    }
                    } else {
                        if (dbError.equals("1")) {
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
        // getParams is called by Volley when it builds the body, so catId, coachId, queryTxt and
        // pageNum are read at send time; pageNum is sent as its decimal string.
        StringRequest MovementRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_coach_movements_intro_records");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("catId", catId);
                params.put("coachId", coachId);
                params.put("queryTxt", queryTxt);
                params.put("pageNum", pageNum + "");
                return params;
            }
        };
        // 10 second timeout, one retry, backoff multiplier 1 so the retry uses the same timeout.
        MovementRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // Queued on the app-wide queue, which is what AppController's cancelPendingRequests clears
        // before each refresh or search.
        AppController.getInstance().addToRequestQueue(MovementRequest);
    }

}
