/*
 * Shows a paged, searchable list of coach entries fetched by POST from a server, with panels for
 * loading, no results, no internet and server errors. onCreateView binds the views, picks a grid
 * or linear layout by screen width, builds the adapter and calls loadData. loadData checks
 * connectivity and calls requestCoachList, whose listeners update coachList and the adapter.
 * Paging state is split between static fields of Gym_CoachActivity (pageNum, queryTxt) and public
 * static fields here (coachList, insertData, coachListAdapter). Scrolling to the end appends a
 * null progress row, increments pageNum and loads after a delay, while refreshData resets
 * everything back to page 0.
 */
package ir.rensazo.gymShowCoach.Fragments.GymActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import ir.rensazo.gymShowCoach.Activities.Gym_CoachActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymCoachStatListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.CoachIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CoachListFragment extends Fragment {
    private Button tryAgainBtn, tryServerBtn;
    private MaterialSearchView searchView;
    private TextView clearFilter;
    private String searchTxt;
    private Display display;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean firstRun = true;
    private FrameLayout serverAccessLayout, internetAccessLayout, loadingRecords;
    /**
     * Empty-result panel, made visible only when the first page (pageNum 0) comes back with state
     * "0".
     */
    public static FrameLayout coachNoRecord;
    /**
     * Backing list of the adapter; a null entry at the end is the progress row shown while a later
     * page loads. refreshData assigns a new list instead of clearing this one, so the adapter must
     * be rebuilt with it.
     */
    public static ArrayList<CoachIntro> coachList = new ArrayList<>();
    private RecyclerView coachListRecycler;
    /**
     * Gate for load-more: false while a page request is pending or after state "0" (no more
     * results), true again once a page of data arrives or on refresh.
     */
    public static Boolean insertData = true;
    public static GymCoachStatListAdapter coachListAdapter;

    private ScreenSize screenSize;

    private Activity activity;
    private View view;

    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Runs the delayed page loads; refreshData removes its callbacks so a queued load cannot run
     * against the reset list.
     */
    private final Handler loadMoreHandler = new Handler();

    /**
     * Must run after view is inflated, as onCreateView does, since every lookup goes through view.
     */
    public void findViews() {
        coachListRecycler = view.findViewById(R.id.coach_list_recycler);
        coachNoRecord = view.findViewById(R.id.coach_no_record);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
    }

    /**
     * Depends on searchView and clearFilter having been taken from the host activity in
     * onCreateView, so it is called after those assignments.
     */
    public void initSearchView() {
        //setup materialSearchView
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryTxt) {
                // Pending requests are cancelled first so a response for the old query does not
                // append rows to the list refreshData is about to replace.
                AppController.getInstance().cancelPendingRequests();
                if (activity != null) {
                    ((Gym_CoachActivity) activity).retryHide();
                }
                // Stored on the activity so getParams sends the query with every page request,
                // including later pages.
                Gym_CoachActivity.queryTxt = queryTxt;
                searchTxt = queryTxt.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                refreshData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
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

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().cancelPendingRequests();
                clearFilter.setVisibility(View.GONE);
                // An empty query is sent to the server on the refresh that follows, dropping the
                // filter.
                Gym_CoachActivity.queryTxt = "";

                refreshData();
            }
        });

    }

    /**
     * Returns false both when detached (activity is null) and when there is no active network or
     * it is not connected.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * For page 0 the full loading panel is shown; later pages rely on the progress row in the list
     * instead. Without a connection a later page removes that trailing row and asks the activity
     * to show its retry control, while page 0 shows the no-internet panel.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            if (Gym_CoachActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coachNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestCoachList();
        } else {
            if (Gym_CoachActivity.pageNum > 0) {
                // Assumes the last item is the null progress row that onLoadMore added before this
                // call.
                coachList.remove(coachList.size() - 1);
                coachListAdapter.notifyItemRemoved(coachList.size());
                if (activity != null) {
                    ((Gym_CoachActivity) activity).retryShow();
                }
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                coachNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept only while attached; onDetach clears it, which is why callbacks
        // check it for null before using it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coach_list_layout, container, false);
        findViews();

        // The host must be a Gym_CoachActivity, since the search view and clear-filter label
        // belong to it.
        searchView = ((Gym_CoachActivity) activity).searchView;
        clearFilter = ((Gym_CoachActivity) activity).clearFilter;

        firstRun = true;

        // The Glide drawable target lets an animated drawable play in loading2 instead of a single
        // frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();

        display = activity.getWindowManager().getDefaultDisplay();
        // Stays 0 when activity is null, which selects the single-column layout.
        float dpWidth = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }

        // For example a 800dp-wide screen gets a two-column grid, while a 360dp phone gets a
        // one-column list.
        if (dpWidth >= 700) {
            //2 coach per row
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            //1 coach per row
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        //initiate recyclerview's vertical container
        coachListRecycler.setLayoutManager(mLayoutManager);

        //main animation of recyclerview
        SlideInUpAnimator slideInLeftAnimator = new SlideInUpAnimator();
        coachListRecycler.setItemAnimator(slideInLeftAnimator);
        // New rows slide in over 250 ms.
        coachListRecycler.getItemAnimator().setAddDuration(250);
        coachListAdapter = new GymCoachStatListAdapter(coachList, activity, coachListRecycler);
        coachListRecycler.setAdapter(coachListAdapter);

        coachListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add progress item
                if (insertData) {
                    // A null row marks the progress indicator; the insert notice is posted to the
                    // recycler so it runs after the current callback rather than inside it.
                    coachList.add(null);
                    coachListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            coachListAdapter.notifyItemInserted(coachList.size() - 1);
                        }
                    });
                    // Incremented before the delayed load so getParams sends the next page, e.g.
                    // page 1 after the initial page 0.
                    Gym_CoachActivity.pageNum++;
                    // Blocks further load-more calls until the response handler reopens the gate.
                    insertData = false;
                    // After one second the page is loaded and the adapter is told loading
                    // finished, so it can fire load-more again later.
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            coachListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        // Initial load of page 0.
        loadData();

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

        // The pull must travel 600 pixels before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        //SwipeRefresh data
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Steps run in order: cancel requests, drop a queued delayed load, reset page and list, reopen
     * the gate, then rebind. A new adapter is needed because the old one still refers to the
     * replaced list, and the load-more listener is set again on it with the same logic as in
     * onCreateView.
     */
    public void refreshData() {
        AppController.getInstance().cancelPendingRequests();
        loadMoreHandler.removeCallbacksAndMessages(null);
        Gym_CoachActivity.pageNum = 0;
        coachList = new ArrayList<>();
        insertData = true;
        if (activity != null) {
            ((Gym_CoachActivity) activity).retryHide();
        }
        coachListAdapter = new GymCoachStatListAdapter(coachList, activity, coachListRecycler);
        coachListRecycler.setAdapter(coachListAdapter);
        coachListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add progress item
                if (insertData) {
                    coachList.add(null);
                    coachListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            coachListAdapter.notifyItemInserted(coachList.size() - 1);
                        }
                    });

                    Gym_CoachActivity.pageNum++;
                    insertData = false;
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            coachListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        // Loads page 0 of the current query.
        loadData(); //first run
    }

    /**
     * Posts funcName, token, pageNum and queryTxt to Constants.GYM_URL. The reply is JSON with a
     * "state" string and, on success, a "data" string holding a JSON array of coach entries.
     */
    public void requestCoachList() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr222").i("[" + response + "]");
                try {

                    JSONObject Jobject1 = new JSONObject(response);
                    String state = Jobject1.getString("state");
                    Timber.tag("state").i("" + state);

                    loadingRecords.setVisibility(View.GONE);

                    // State "-1": the saved token is cleared, a message is shown and after 500 ms
                    // the login screen replaces this activity.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        if (activity == null) {
                            return;
                        }
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity == null) {
                                    return;
                                }
                                Intent i = new Intent(activity, LoginActivity.class);
                                // Together these flags start the login screen in a new task and
                                // clear the existing back stack, so back does not return here.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                                activity.finish();
                            }
                        }, 500);
                    } else {
                        // State "0" means no (more) results; insertData stays false so scrolling
                        // does not request further pages until a refresh.
                        if (state.equals("0")) {
                            insertData = false;
                            if (Gym_CoachActivity.pageNum == 0) {
                                coachNoRecord.setVisibility(View.VISIBLE);
                            }
                            if (Gym_CoachActivity.pageNum > 0) {
                                // On later pages the trailing progress row is removed before
                                // anything else.
                                coachList.remove(coachList.size() - 1);
                                coachListAdapter.notifyItemRemoved(coachList.size());
                            }
                            Timber.tag("data111").i("ok");
                        } else {
                            // Any other state is treated as a page of data.
                            coachNoRecord.setVisibility(View.GONE);

                            if (Gym_CoachActivity.pageNum > 0) {
                                coachList.remove(coachList.size() - 1);
                                coachListAdapter.notifyItemRemoved(coachList.size());
                            }
                            // Gate reopened so the next scroll to the end can request the
                            // following page.
                            insertData = true;
                            coachListAdapter.setLoaded();
                            // "data" holds a JSON array as a string; it is parsed and handed to
                            // Gson to build CoachIntro objects.
                            String data = Jobject1.getString("data");
                            JSONArray mainObject = new JSONArray(data);
                            Gson gson = new Gson();
                            Timber.tag("data222").i(mainObject.toString());
                            CoachIntro[] coachIntroArray = gson.fromJson(mainObject.toString(), CoachIntro[].class);
                            coachList.addAll(Arrays.asList(coachIntroArray));
                            if (Arrays.asList(coachIntroArray).size() != 0) {
                                int sizeInserted = Arrays.asList(coachIntroArray).size();
                                // Notifies only the new range, e.g. 10 rows remain after removing
                                // the progress row and 5 arrive: size is 15, so the range starts
                                // at 10 with count 5.
                                coachListAdapter.notifyItemRangeInserted(coachList.size() - sizeInserted, sizeInserted);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // A malformed response hides the loading view and, for a later page, removes a
                    // remaining progress row and offers retry.
                    loadingRecords.setVisibility(View.GONE);
                    // The last item is checked to be the null progress row before it is removed,
                    // so a real entry is never dropped here.
                    if (Gym_CoachActivity.pageNum > 0 && !coachList.isEmpty() && coachList.get(coachList.size() - 1) == null) {
                        coachList.remove(coachList.size() - 1);
                        coachListAdapter.notifyItemRemoved(coachList.size());
                        if (activity != null) {
                            ((Gym_CoachActivity) activity).retryShow();
                        }
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into a message; "1" selects the server-error
                // panel, and any other value selects the no-internet panel.
                String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(errorMsg);
                // Later pages keep the shown list, drop the progress row and offer retry through
                // the activity.
                if (Gym_CoachActivity.pageNum > 0) {
                    coachList.remove(coachList.size() - 1);
                    coachListAdapter.notifyItemRemoved(coachList.size());
                    if (activity != null) {
                        ((Gym_CoachActivity) activity).retryShow();
                    }
                } else {
                    if (errorMsg.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        coachNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        coachNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        StringRequest sr = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "request_coach_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // pageNum and queryTxt are read when the request body is built, so their values at
                // send time are used.
                params.put("pageNum", Gym_CoachActivity.pageNum + "");
                params.put("queryTxt", Gym_CoachActivity.queryTxt + "");
                return params;
            }
        };
        // 10-second timeout, one retry and a backoff multiplier of 1.0, so the retry keeps the
        // same timeout.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Re-sends the request for the current pageNum directly, skipping loadData's connectivity
     * check and panel changes.
     */
    public void retryloadData() {
        requestCoachList();
    }


    /**
     * Appends a progress row like onLoadMore does, but leaves pageNum and insertData unchanged.
     */
    public void setProgress() {
        coachList.add(null);
        coachListRecycler.post(new Runnable() {
            @Override
            public void run() {
                coachListAdapter.notifyItemInserted(coachList.size() - 1);
            }
        });
    }
}
