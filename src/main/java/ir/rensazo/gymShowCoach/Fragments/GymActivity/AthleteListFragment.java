/*
 * Shows a gym's athletes as a paged, searchable list, fetched by POST requests to
 * Constants.GYM_URL. The page number and query text live in static fields of Gym_AthleteActivity
 * and are read when each request body is built. When the adapter asks for more rows, a null
 * placeholder row is appended, the page number is bumped and loadData runs a second later.
 * loadData either shows an offline view or calls requestAthleteList, whose listeners remove the
 * placeholder and then append rows, show the empty or error views, or send the user back to login.
 * refreshData starts again from page 0 with a new list, a new adapter and cleared pending work.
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

import ir.rensazo.gymShowCoach.Activities.Gym_AthleteActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymAthleteStatListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.AthleteIntro;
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

// Fragment class for showing athletes of gym
public class AthleteListFragment extends Fragment {

    private View view;
    private String searchTxt;
    private Activity activity;
    private Display display;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    /**
     * Static so code outside this fragment can toggle the empty-list view; it is reassigned on
     * every view creation.
     */
    public static FrameLayout athleteNoRecord;
    private FrameLayout loadingRecords;
    /**
     * Static and replaced by refreshData, so any outside holder must read it again after a refresh
     * rather than cache it.
     */
    public static GymAthleteStatListAdapter athleteListAdapter;
    /**
     * Backing list for the adapter; a null entry at the end stands for the loading row of a page
     * in flight and must be removed before new rows are appended.
     */
    public static ArrayList<AthleteIntro> athleteList = new ArrayList<>();
    private RecyclerView athleteListRecycler;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private TextView clearFilter;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean firstRun = true;
    private MaterialSearchView searchView;
    /**
     * Gate for paging: true lets the next load-more request a page; it goes false while a page is
     * pending and stays false after the server reports no rows.
     */
    public static Boolean insertData = true;
    private RecyclerView.LayoutManager mLayoutManager;
    private ScreenSize screenSize;
    /**
     * Holds the delayed page loads posted by the load-more listeners, so refreshData can drop them
     * all at once.
     */
    private final Handler loadMoreHandler = new Handler();


    /**
     * The activity reference stored here is cast to Gym_AthleteActivity later, so the host must be
     * that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach; the callbacks below check for null before using it, and
        // isConnectingToInternet reports false once it is null.
        activity = null;
    }

    //<editor-fold desc="findViews">
    public void findViews() {
        // Needs the view inflated in onCreateView; calling it earlier would dereference a null
        // view.
        athleteListRecycler = view.findViewById(R.id.athlete_list_recycler);
        athleteNoRecord = view.findViewById(R.id.athlete_no_record);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
    }
    //</editor-fold>

    //<editor-fold desc="initSearchView">
    public void initSearchView() {
        // Relies on searchView and clearFilter, which onCreateView takes from the host activity
        // before calling this.
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // The suggestions are copied from the stored list into an array of the same size, which
        // setSuggestions takes.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance()
                .getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            // Pending requests are cancelled first so a page for the old query can't land in the
            // list built for the new one; the query goes into the activity's static field because
            // getParams reads it from there.
            @Override
            public boolean onQueryTextSubmit(String query) {

                //****************************<<< Request For Query Txt >>>************************************
                AppController.getInstance().cancelPendingRequests();
                if (activity != null) {
                    ((Gym_AthleteActivity) activity).retryHide();
                }
                Gym_AthleteActivity.queryTxt = query;
                searchTxt = query.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                refreshData();
                //****************************<<< End Request Query Txt >>>************************************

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
        // Clearing the filter stores an empty query, so the refreshed page 0 is requested without
        // any text filter.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppController.getInstance().cancelPendingRequests();
                clearFilter.setVisibility(View.GONE);
                Gym_AthleteActivity.queryTxt = "";
                refreshData();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="isConnectingToInternet">
    public boolean isConnectingToInternet() {

        // Without an attached activity there is no ConnectivityManager to ask, so the method falls
        // through to false.
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo gives null when no network is active, hence the null check
            // before isConnected.
            NetworkInfo network = connectivity.getActiveNetworkInfo();

            if (network != null && network.isConnected()) return true;
        }

        return false;
    }
    //</editor-fold>

    //<editor-fold desc="loadData">
    public void loadData() {

        // Page 0 uses the full-screen loading view; later pages already show the placeholder row,
        // so that view stays hidden.
        if (isConnectingToInternet()) {
            if (Gym_AthleteActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            athleteNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestAthleteList();
        } else {
            // Offline while paging: the placeholder appended by onLoadMore is the last element, so
            // with 10 rows plus it the list has 11, index 10 is removed and notifyItemRemoved(10)
            // is sent. insertData stays false, so scrolling won't request again until a retry.
            if (Gym_AthleteActivity.pageNum > 0) {
                athleteList.remove(athleteList.size() - 1);
                athleteListAdapter.notifyItemRemoved(athleteList.size());
                if (activity != null) {
                    ((Gym_AthleteActivity) activity).retryShow();
                }
            } else {
                // Offline on the first page shows the no-internet view and hides every other state
                // view.
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                athleteNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="OnCreateView">
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_gym_athlete_list_layout, container, false);

        findViews();

        // The search view and clear-filter control belong to the host activity; this cast needs
        // onAttach to have run with a Gym_AthleteActivity.
        searchView = ((Gym_AthleteActivity) activity).searchView;
        clearFilter = ((Gym_AthleteActivity) activity).clearFilter;

        firstRun = true;

        // Loads the resource through a GlideDrawableImageViewTarget, which lets Glide animate the
        // drawable if it is animated.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();

        // Starts at 0 so the linear layout is chosen when no width can be measured.
        float assumedWidth = 0f;
        display = activity.getWindowManager().getDefaultDisplay();
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            assumedWidth = screenSize.getDpwith();
        }

        // Width is in dp: a 800dp screen gets a two-column grid, a 360dp phone a single list.
        if (assumedWidth >= 700f) {
            //Show Grid Recycler
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            //Show List Recycler
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        athleteListRecycler.setLayoutManager(mLayoutManager);
        athleteListRecycler.setItemAnimator(new SlideInUpAnimator());
        athleteListRecycler.getItemAnimator().setAddDuration(250);

        //create an Object for Adapter
        athleteListAdapter = new GymAthleteStatListAdapter(athleteList, activity,
                athleteListRecycler);

        //set Adapter to athleteListRecycler
        athleteListRecycler.setAdapter(athleteListAdapter);

        // Runs when the adapter signals that more rows are wanted; refreshData attaches an
        // identical listener to each new adapter it creates.
        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Only one page may be pending: the flag blocks repeat triggers until a response
                // or a refresh sets it back to true.
                if (insertData) {
                    athleteList.add(null);
                    // The insertion notice is posted so it runs after the current RecyclerView
                    // pass rather than during it.
                    athleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
                        }
                    });

                    // Incremented before the request, so getParams sends the next page, e.g. page
                    // 1 after the first load.
                    Gym_AthleteActivity.pageNum++;

                    insertData = false;
                    // After one second the page is loaded and setLoaded is called on the adapter;
                    // refreshData removes this callback if it is still pending.
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

        // The first request uses whatever pageNum the activity holds at this point.
        loadData();

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        initSearchView();

        // Sets how far, in pixels, the user must pull before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        return view;
    }
    //</editor-fold>

    //<editor-fold desc="RefreshData">
    public void refreshData() {

        // Drops any delayed page load first so it can't run against the list created below.
        loadMoreHandler.removeCallbacksAndMessages(null);
        AppController.getInstance().cancelPendingRequests();
        Gym_AthleteActivity.pageNum = 0;
        // A new list object is used, so the old adapter keeps its own data and the new one starts
        // empty.
        athleteList = new ArrayList<>();
        // Re-enables paging, which a state "0" response or a pending page may have turned off.
        insertData = true;
        if (activity != null) {
            ((Gym_AthleteActivity) activity).retryHide();
        }

        //create an Object for Adapter
        athleteListAdapter = new GymAthleteStatListAdapter(athleteList, activity,
                athleteListRecycler);

        //set Adapter to athleteListRecycler
        athleteListRecycler.setAdapter(athleteListAdapter);

        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (insertData) {
                    athleteList.add(null);
                    athleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
                        }
                    });

                    Gym_AthleteActivity.pageNum++;

                    insertData = false;
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

        // With pageNum reset to 0, this shows the full loading view and requests the first page
        // again.
        loadData();
    }
    //</editor-fold>

    //<editor-fold desc="requestAthleteList">
    public void requestAthleteList() {

        Response.Listener<String> stringListener =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Logs the raw response between brackets, which makes leading or trailing
                        // whitespace visible.
                        Timber.tag("tagconvertstr222").i("[" + response + "]");
                        final String data;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            Timber.tag("state").i("" + state);
                            // Any response that parses hides the first-page loading view, whatever
                            // its state.
                            loadingRecords.setVisibility(View.GONE);

                            // State "-1": the saved token is cleared, a message is shown, and
                            // after 500 ms the login screen starts in a new task with the old one
                            // cleared, so Back can't return here.
                            if (state.equals("-1")) {
                                Extras.getInstance().saveTokenId("");
                                Toast.makeText(activity,
                                        getString(R.string.data_hacked),
                                        Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                }, 500);

                            } else if (state.equals("0")) {
                                // State "0" means no rows for this page; paging stops, the empty
                                // view appears only on page 0, and on later pages just the
                                // placeholder row is removed.
                                insertData = false;
                                if (Gym_AthleteActivity.pageNum == 0) {
                                    athleteNoRecord.setVisibility(View.VISIBLE);
                                }
                                if (Gym_AthleteActivity.pageNum > 0) {
                                    athleteList.remove(athleteList.size() - 1);
                                    athleteListAdapter.notifyItemRemoved(athleteList.size());
                                }
                                Timber.tag("data111").i("ok");

                            } else {
                                // Rows arrived: the placeholder goes first so new rows follow the
                                // existing ones, and insertData true allows the next page.
                                athleteNoRecord.setVisibility(View.GONE);
                                if (Gym_AthleteActivity.pageNum > 0) {
                                    athleteList.remove(athleteList.size() - 1);
                                    athleteListAdapter.notifyItemRemoved(athleteList.size());
                                }
                                insertData = true;
                                athleteListAdapter.setLoaded();

                                // getString returns the "data" value as text, which is then parsed
                                // as a JSON array and mapped by Gson to AthleteIntro objects.
                                data = jsonObject.getString("data");
                                JSONArray array = new JSONArray(data);
                                Gson gson = new Gson();
                                Timber.tag("data222").i(array.toString());
                                AthleteIntro[] telCount = gson.fromJson(array.toString(),
                                        AthleteIntro[].class);
                                athleteList.addAll(Arrays.asList(telCount));

                                // Notifies only the appended range: 10 old rows plus 10 new gives
                                // size 20, so the range starts at 20 - 10 = 10 with 10 items.
                                if (Arrays.asList(telCount).size() != 0) {
                                    int sizeNew = athleteList.size();
                                    int sizeOld = Arrays.asList(telCount).size();
                                    athleteListAdapter.notifyItemRangeInserted(sizeNew - sizeOld,
                                            sizeOld);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Timber.tag("catch").i(e.getMessage());
                            loadingRecords.setVisibility(View.GONE);
                            // After a parse failure the placeholder is removed only if it is
                            // really the last element, and the retry control is then shown.
                            if (Gym_AthleteActivity.pageNum > 0 && !athleteList.isEmpty()
                                    && athleteList.get(athleteList.size() - 1) == null) {
                                athleteList.remove(athleteList.size() - 1);
                                athleteListAdapter.notifyItemRemoved(athleteList.size());
                                if (activity != null) {
                                    ((Gym_AthleteActivity) activity).retryShow();
                                }
                            }
                        }
                    }
                };

        Response.ErrorListener errorListener =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The helper turns the Volley error into a message; the value "1" selects
                        // the server-access view below.
                        String message = VolleyErrorHelper.getMessage(error, activity);
                        Timber.tag("dbError:").i(message);

                        // A failed later page keeps the rows already shown, removes the
                        // placeholder and offers a retry instead of changing the whole screen.
                        if (Gym_AthleteActivity.pageNum > 0) {
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());
                            if (activity != null) {
                                ((Gym_AthleteActivity) activity).retryShow();
                            }
                            Timber.tag("removed").i("removed");
                        } else if (message.equals("1")) {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            athleteNoRecord.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.VISIBLE);
                            athleteNoRecord.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.GONE);
                        }
                    }
                };

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                Constants.GYM_URL, stringListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley writes the request body, so it sends the activity's pageNum
                // and queryTxt as they are at that moment, along with the saved token.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("funcName", "request_athlete_list");
                parameters.put("authtoken", Extras.getInstance().getTokenId());
                parameters.put("pageNum", "" + Gym_AthleteActivity.pageNum);
                parameters.put("queryTxt", "" + Gym_AthleteActivity.queryTxt);
                return parameters;
            }
        };

        // Ten-second timeout, default retry count, and a backoff multiplier of 1.0 so the timeout
        // stays the same on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    //</editor-fold>

    //<editor-fold desc="retryloadData">
    public void retryloadData() {
        // Requests the current pageNum again without changing it or adding a placeholder row;
        // setProgress adds that row.
        requestAthleteList();
    }
    //</editor-fold>

    //<editor-fold desc="set progress">
    public void setProgress() {

        // Adds the loading placeholder like onLoadMore does, but leaves pageNum and insertData as
        // they are; the notice is posted for the same reason.
        athleteList.add(null);
        athleteListRecycler.post(new Runnable() {
            @Override
            public void run() {
                athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
            }
        });
    }
    //</editor-fold>
}
