/*
 * Shows a gym's athletes as a paged, scrolling list fetched from the server with Volley and parsed
 * with Gson. onCreateView builds the views and adapter and calls loadData, which checks
 * connectivity and then either shows an error layout or calls requestGymAthletesList, whose
 * listeners add rows or switch to the no-record, server-access or internet-access layouts. Paging
 * state lives in static fields of AthletesOfMyGymActivity (pageNum, filterName, gymId) and in this
 * class's static athleteList and insertData, which the load-more listener and the response
 * handlers share. A null entry at the end of athleteList is the progress row: onLoadMore adds it
 * before a later page is requested, and the response, the error or an offline check removes it.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_athleteActivity;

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

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.AthletesOfMyGymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.AthleteListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Athlete;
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

public class AthleteListFragment extends Fragment {

    /**
     * Backs the adapter; a null element is the progress placeholder. It is replaced in
     * onCreateView and refreshData, so an adapter must be built after each replacement, because
     * the adapter is given this list object.
     */
    public static ArrayList<Athlete> athleteList = new ArrayList<>();
    /**
     * Gates loading more pages: onLoadMore sets it false while a page is pending, a state "0"
     * reply leaves it false so paging stops, and a successful page or refreshData sets it true
     * again.
     */
    public static Boolean insertData = true;
    /**
     * Set in onAttach and cleared in onDetach, so the null checks below skip casts and calls once
     * the fragment is detached.
     */
    private Activity activity;
    private AthleteListAdapter athleteListAdapter;
    private FrameLayout myAthleteNoRecord;
    private RecyclerView myAthleteListRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private FrameLayout loadingRecords;
    private FrameLayout serverAccessLayout, internetAccessLayout;
    private Display display;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button tryAgainBtn, tryServerBtn;
    private ScreenSize screenSize;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private View view;
    private boolean firstRun = true;

    public AthleteListFragment() {
        // Required empty public constructor
    }


    public void findViews() {
        myAthleteListRecycler = view.findViewById(R.id.my_athlete_list_recycler);
        myAthleteNoRecord = view.findViewById(R.id.my_athlete_no_record);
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
     * Returns false while the fragment is detached, so loadData then takes the offline path.
     */
    public boolean isConnectingToInternet() {
        boolean isConnected = false;
        if (null != activity) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
        }
        return isConnected;
    }

    /**
     * pageNum 0 means the first page, which uses the full-screen loading layout; later pages rely
     * on the progress row added by onLoadMore instead.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            if (AthletesOfMyGymActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            myAthleteNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestGymAthletesList();
        } else {
            if (AthletesOfMyGymActivity.pageNum > 0) {
                // Drops the trailing progress row; after the removal the size equals the old index
                // of that row. For example, 10 athletes plus the placeholder give size 11, index
                // 10 is removed, and position 10 is notified.
                athleteList.remove(athleteList.size() - 1);
                athleteListAdapter.notifyItemRemoved(athleteList.size());
                // Lets the hosting activity show its retry control for the failed page.
                if (activity != null) {
                    ((AthletesOfMyGymActivity) activity).retryShow();
                }
                Timber.tag("removed").i("removed");
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                myAthleteNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because later code casts it to AthletesOfMyGymActivity
        // and uses its window manager.
        if (context instanceof Activity) {
            this.activity = (Activity) context;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coach_athlete_list_layout, container, false);
        findViews();
        firstRun = true;
        // Plays the animated loading drawable in loading2 through Glide's drawable target.
        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(gifImage);
        // Starts each new view from an empty list, so rows from an earlier view are not shown.
        athleteList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();
        display = activity.getWindowManager().getDefaultDisplay();
        // If activity were null, dpwidth would stay 0 and the single-column layout would be
        // chosen.
        float dpwidth = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpwidth = screenSize.getDpwith();
        }
        // Screens 700dp wide or more get a two-column grid; for example a 600dp phone gets a
        // linear list.
        if (dpwidth >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        myAthleteListRecycler.setLayoutManager(mLayoutManager);
        SlideInUpAnimator animator = new SlideInUpAnimator();
        myAthleteListRecycler.setItemAnimator(animator);
        myAthleteListRecycler.getItemAnimator().setAddDuration(250);
        // The adapter is given the current athleteList, so later adds, removes and notify calls
        // must act on that same list.
        athleteListAdapter = new AthleteListAdapter(athleteList, activity, myAthleteListRecycler);
        myAthleteListRecycler.setAdapter(athleteListAdapter);
        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only one page request can be pending at a time, because insertData is cleared
                // right after the placeholder is added.
                if (insertData) {
                    //add progress item

                    athleteList.add(null);
                    // The insert notice is posted to the RecyclerView's queue, which moves it out
                    // of the callback that fired load-more.
                    myAthleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(athleteList.size() - 1);

                        }
                    });

                    //load more data.
                    AthletesOfMyGymActivity.pageNum++;
                    insertData = false;
                    Timber.tag("pagenum222").i("" + AthletesOfMyGymActivity.pageNum);

                    // After a one-second delay, loadData requests the page and setLoaded is called
                    // on the adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove progress item
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        // Loads using whatever pageNum the activity holds now; only refreshData resets it to 0.
        loadData();

        // Both retry buttons and the pull-to-refresh gesture restart from page 0 through
        // refreshData.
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

        // The pull distance is in pixels, so a longer drag is needed before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();

            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Listeners that run after this point see a null activity and skip their activity calls.
        activity = null;
    }

    /**
     * Resets paging (pageNum 0, new empty list, insertData true), hides the activity's retry
     * control, and rebuilds the adapter so it is bound to the new list. The listener it attaches
     * is the same as the one in onCreateView.
     */
    public void refreshData() {
        AthletesOfMyGymActivity.pageNum = 0;
        athleteList = new ArrayList<>();
        insertData = true;
        if (activity != null) {
            ((AthletesOfMyGymActivity) activity).retryHide();
        }
        athleteListAdapter = new AthleteListAdapter(athleteList, activity, myAthleteListRecycler);
        myAthleteListRecycler.setAdapter(athleteListAdapter);
        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    //add progress item
                    athleteList.add(null);
                    myAthleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
                        }
                    });

                    //load more data.
                    AthletesOfMyGymActivity.pageNum++;
                    insertData = false;
                    Timber.tag("pagenum222").i("" + AthletesOfMyGymActivity.pageNum);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove progress item
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        loadData();
    }

    /**
     * Sends a POST for one page of athletes. The reply's "state" field selects the outcome: "-1"
     * means sign-out, "0" means no records, and any other value means a "data" JSON array of
     * athletes.
     */
    public void requestGymAthletesList() {
        Response.Listener<String> gymListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // Hidden for every parsed state; a reply without "state" goes to the catch
                    // block instead.
                    loadingRecords.setVisibility(View.GONE);
                    // The stored token is cleared and a toast is shown. After 500 ms the login
                    // screen opens in a new, cleared task, and this activity finishes.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // go to login page
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                activity.finish();
                            }
                        }, 500);

                    } else if (state.equals("0")) {
                        // Paging stops: page 0 shows the no-record layout, and a later page only
                        // drops its progress row.
                        insertData = false;
                        if (AthletesOfMyGymActivity.pageNum == 0) {
                            myAthleteNoRecord.setVisibility(View.VISIBLE);
                        }
                        if (AthletesOfMyGymActivity.pageNum > 0) {
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());
                        }

                    } else {
                        myAthleteNoRecord.setVisibility(View.GONE);
                        // The placeholder is removed before the new athletes are added, so they
                        // follow the existing rows directly.
                        if (AthletesOfMyGymActivity.pageNum > 0) {
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());
                        }
                        // Paging is allowed again, because this page arrived with data.
                        insertData = true;
                        athleteListAdapter.setLoaded();
                        //data
                        String data = jsonObject.getString("data");
                        JSONArray jArray = new JSONArray(data);
                        Gson gson = new Gson();
                        Athlete[] User = gson.fromJson(jArray.toString(), Athlete[].class);
                        athleteList.addAll(Arrays.asList(User));

                        // The new rows are announced as one block at the end. For example, with 10
                        // rows already shown and 10 received, the size becomes 20 and the insert
                        // starts at position 10 with a count of 10.
                        if (Arrays.asList(User).size() != 0) {
                            int moreDataSize = Arrays.asList(User).size();
                            athleteListAdapter.notifyItemRangeInserted(athleteList.size() - moreDataSize, moreDataSize);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingRecords.setVisibility(View.GONE);
                    if (AthletesOfMyGymActivity.pageNum > 0) {
                        if (!athleteList.isEmpty() && athleteList.get(athleteList.size() - 1) == null) {
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());
                        }
                        if (activity != null) {
                            ((AthletesOfMyGymActivity) activity).retryShow();
                        }
                    } else {
                        internetAccessLayout.setVisibility(View.GONE);
                        myAthleteNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's message string picks the page-0 error layout: "1" shows the
                // server-access layout, and anything else shows the internet-access layout.
                String errormsg = VolleyErrorHelper.getMessage(error, activity);
                // For a later page, the progress row is removed and the activity's retry control
                // is shown instead of a full-screen error.
                if (AthletesOfMyGymActivity.pageNum > 0) {
                    athleteList.remove(athleteList.size() - 1);
                    athleteListAdapter.notifyItemRemoved(athleteList.size());
                    if (activity != null) {
                        ((AthletesOfMyGymActivity) activity).retryShow();
                    }
                } else {
                    if (errormsg.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        myAthleteNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);

                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        myAthleteNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }

            }
        };

        StringRequest strReq = new StringRequest(Request.Method.POST, Constants.GYM_URL, gymListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to gym url
                Map<String, String> params = new HashMap<>();

                params.put("funcName", "get_gym_athletes");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", AthletesOfMyGymActivity.pageNum + "");
                params.put("nameFlag", AthletesOfMyGymActivity.filterName.get("nameFlag"));
                params.put("gymId", AthletesOfMyGymActivity.gymId);
                return params;
            }

        };
        // Uses a 10-second timeout, one retry and a backoff multiplier of 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1));
        // The request goes on the application-wide Volley queue; its listeners run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the request for the current pageNum again, without loadData's connectivity check or
     * its layout changes.
     */
    public void retryloadData() {
        requestGymAthletesList();
    }

    /**
     * Adds a progress item at the end of the list.
     */
    public void setProgress() {
        // Adds the progress placeholder as onLoadMore does, but leaves pageNum and insertData
        // unchanged.
        athleteList.add(null);
        myAthleteListRecycler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the insert notice runs from the RecyclerView's queue rather than
                // inside the caller.
                athleteListAdapter.notifyItemInserted(athleteList.size() - 1);

            }
        });
    }
}
