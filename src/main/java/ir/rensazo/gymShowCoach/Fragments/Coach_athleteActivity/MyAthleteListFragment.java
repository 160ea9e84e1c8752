/*
 * Shows the coach's favourite athletes as a paged list, loaded from the server by POST into a
 * RecyclerView that uses two grid columns on wide screens. loadData checks connectivity, picks
 * which status layout to show, then calls requestFavAthletesList, which sends the current pageNum.
 * Its response and error listeners either append the parsed athletes or show the empty, offline or
 * server layouts. Paging adds a trailing null placeholder row and increments pageNum; whichever
 * handler runs next removes that null. The list, adapter, insertData flag and the activity's
 * pageNum are static shared state, so refreshData resets them together.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_athleteActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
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

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity;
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

import static ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity.pageNum;
import static ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity.tabLayout;

public class MyAthleteListFragment extends Fragment {
    /**
     * Static and shared with the adapter, so null entries here are the loading-placeholder rows
     * kept at the end of the list; refreshData swaps in a new list object, which is why it must
     * also build a new adapter.
     */
    public static ArrayList<Athlete> favAthleteList = new ArrayList<>();
    public static AthleteListAdapter athleteListAdapter;
    /**
     * Gates the load-more listener: set false while a page request is pending or after the server
     * answers state "0", and back to true once a data page has been appended or the list is
     * refreshed.
     */
    public static Boolean insertData = true;
    private FrameLayout myAthleteNoRecord, internetAccessLayout, loadingRecords, serverAccessLayout;
    private RecyclerView myAthleteListRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private Activity activity;
    private Display display;
    private ScreenSize screenSize;
    private boolean firstRun = true;
    private View view;
    private Button tryAgainBtn, tryServerBtn;
    private ImageView loading2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerLayout shimmerLayout;

    public MyAthleteListFragment() {
    }

    /**
     * Must run after the layout is inflated into view, since every lookup goes through it.
     */
    public void findViews() {
        myAthleteListRecycler = (RecyclerView) view.findViewById(R.id.my_athlete_list_recycler);
        myAthleteNoRecord = (FrameLayout) view.findViewById(R.id.my_athlete_no_record);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) view.findViewById(R.id.loading2);
    }

    /**
     * Returns true only when an activity is attached and its active network reports connected; a
     * detached fragment or no active network both give false.
     */
    public boolean isConnectingToInternet() {
        if (this.activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
                if (info.isConnected())
                    return true;
        }

        return false;
    }

    public void loadData() {
        if (isConnectingToInternet()) {

            // Only the first page uses the full-screen loading layout; later pages already show
            // the null placeholder row at the list end.
            if (pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }

            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            myAthleteNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestFavAthletesList();


        } else {
            // Offline on a later page: the null added by onLoadMore is the last item, so with 10
            // athletes plus the null (size 11) index 10 is removed and notifyItemRemoved(10) uses
            // the new size as the old last index. The host activity then shows its retry control.
            if (pageNum > 0) {
                favAthleteList.remove(favAthleteList.size() - 1);
                athleteListAdapter.notifyItemRemoved(favAthleteList.size());
                if (activity != null)
                    ((Coach_AthleteActivity)activity).retryShow();
                Timber.tag("removed").i("removed");

            } else {
                // Offline on the first page, so only the no-internet layout stays visible.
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
        // The activity is cached only for Activity contexts and cleared in onDetach, which is why
        // later callbacks check it for null.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_athlete_list_layout, container, false);
        findViews();

        firstRun = true;

        // Loads the drawable resource into the second loading image through a drawable target.
        GlideDrawableImageViewTarget imagePreview2 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(imagePreview2);


        shimmerLayout.startShimmerAnimation();


        display = this.activity.getWindowManager().getDefaultDisplay();
        // Width in dp picks the layout: an 800 dp screen gets a two-column grid, a 360 dp screen a
        // single list; with no activity dpWidth stays 0 and the list layout is used.
        float dpWidth = 0;
        if (this.activity != null) {
            screenSize = new ScreenSize(this.activity);
            dpWidth = screenSize.getDpwith();
        }
        if (dpWidth >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(this.activity, 2);

        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(this.activity);
        }

        myAthleteListRecycler.setLayoutManager(mLayoutManager);
        // The slide-in animator with a 250 ms add duration animates the rows later inserted by
        // notifyItemRangeInserted.
        myAthleteListRecycler.setItemAnimator(new SlideInUpAnimator());
        myAthleteListRecycler.getItemAnimator().setAddDuration(250);
        athleteListAdapter = new AthleteListAdapter(favAthleteList, this.activity, myAthleteListRecycler);
        myAthleteListRecycler.setAdapter(athleteListAdapter);
        // On reaching the end while insertData is true, appends a null placeholder, posts the
        // insert notification to the recycler's queue rather than notifying inline, advances
        // pageNum (for example 0 to 1) and blocks further triggers. After 1000 ms it loads that
        // page and resets the adapter's loading state.
        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    favAthleteList.add(null);
                    myAthleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(favAthleteList.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;
                    Timber.tag("pagenum222").i(pageNum + "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        // The first load uses whatever value the shared pageNum holds at this point.
        loadData();


        // Both retry buttons and pull-to-refresh go through refreshData, so every retry restarts
        // from page 0.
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


        // The pull distance needed to start a refresh, in pixels.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the activity cleared, isConnectingToInternet returns false and the null-guarded
        // steps in the listeners are skipped.
        this.activity = null;
    }

    /**
     * Resets pageNum, the list and insertData together. The old adapter still holds the old list
     * object, so a new adapter is bound and given the same load-more logic as onCreateView.
     * loadData then runs with pageNum 0, which shows the full-screen loader.
     */
    public void refreshData() {

        pageNum = 0;
        favAthleteList = new ArrayList<>();
        insertData = true;

        // Hides the host activity's retry control, since this call starts a fresh load.
        if (activity != null)
            ((Coach_AthleteActivity)activity).retryHide();

        athleteListAdapter = new AthleteListAdapter(favAthleteList, this.activity, myAthleteListRecycler);
        myAthleteListRecycler.setAdapter(athleteListAdapter);
        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    favAthleteList.add(null);
                    myAthleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(favAthleteList.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;
                    Timber.tag("pagenum222").i(pageNum + "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
     * getParams runs when Volley sends the request, so the pageNum sent is the value at send time,
     * not the value when this method ran.
     */
    public void requestFavAthletesList() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr222").i("[" + response + "]");
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    Timber.tag("state").i(state + "");

                    loadingRecords.setVisibility(View.GONE);

                    // State "-1" clears the saved token, shows a toast and, after 500 ms, starts
                    // LoginActivity in a cleared new task and finishes this activity. act is a
                    // local copy so the delayed runnable keeps its reference even if onDetach
                    // nulls the field.
                    if (state.equals("-1")) {

                        Extras.getInstance().saveTokenId("");

                        final Activity act = activity;
                        if (act != null) {
                        Toast.makeText(act, act.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent loginIntent = new Intent(act, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                act.startActivity(loginIntent);
                                act.finish();
                            }
                        }, 500);
                        }


                    } else if (state.equals("0")) {
                        // State "0" ends paging: page 0 shows the empty-list layout, and later
                        // pages only drop their placeholder row.
                        insertData = false;
                        if (pageNum == 0)
                            myAthleteNoRecord.setVisibility(View.VISIBLE);
                        if (pageNum > 0) {
                            favAthleteList.remove(favAthleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(favAthleteList.size());
                        }
                        Timber.tag("data111").i("ok");

                    } else {
                        // Any other state carries a "data" string holding a JSON array, which Gson
                        // maps to Athlete objects. The placeholder is removed first so new rows
                        // follow the last real athlete.
                        myAthleteNoRecord.setVisibility(View.GONE);

                        if (pageNum > 0) {
                            favAthleteList.remove(favAthleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(favAthleteList.size());
                        }
                        // Re-enables load-more and clears the adapter's loading flag before the
                        // new rows are appended.
                        insertData = true;
                        athleteListAdapter.setLoaded();
                        String data = obj.getString("data");
                        JSONArray arrayList = new JSONArray(data);
                        Gson gson = new Gson();
                        Timber.tag("data222").i(arrayList.toString());
                        Athlete[] favAthleteData = gson.fromJson(arrayList.toString(), Athlete[].class);


                        favAthleteList.addAll(Arrays.asList(favAthleteData));


                        // An empty page inserts nothing, and insertData stays true, so scrolling
                        // can trigger another page request.
                        if (Arrays.asList(favAthleteData).size() == 0) {
                        } else {
                            int listSize = Arrays.asList(favAthleteData).size();
                            // The range starts at the list size before this page: 10 existing plus
                            // 5 new gives size 15, so rows 10 to 14 are inserted.
                            athleteListAdapter.notifyItemRangeInserted((favAthleteList.size() - listSize),
                                    listSize);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the loader is hidden. A trailing null is removed only when
                    // one is actually present on a later page, and then the retry control is
                    // shown.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    if (pageNum > 0 && !favAthleteList.isEmpty() && favAthleteList.get(favAthleteList.size() - 1) == null) {
                        favAthleteList.remove(favAthleteList.size() - 1);
                        athleteListAdapter.notifyItemRemoved(favAthleteList.size());
                        if (activity != null)
                            ((Coach_AthleteActivity)activity).retryShow();
                    }

                }
            }

        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A helper message equal to "1" selects the server-unreachable layout on page 0;
                // any other message selects the no-internet layout.
                String msg = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(msg);
                // A later page failing drops its placeholder row and shows the host activity's
                // retry control, leaving the rows already loaded in place.
                if (pageNum > 0) {
                    favAthleteList.remove(favAthleteList.size() - 1);
                    athleteListAdapter.notifyItemRemoved(favAthleteList.size());
                    if (activity != null)
                        ((Coach_AthleteActivity)activity).retryShow();
                    Timber.tag("removed").i("removed");
                } else {

                    if (msg.equals("1")) {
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

        StringRequest request = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                param.put("funcName", "get_fav_athletes");
                param.put("authtoken", Extras.getInstance().getTokenId());
                param.put("pageNum", pageNum + "");
                return param;
            }
        };
        // 10-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));

        // Queued on the app-wide request queue; Volley delivers both listeners on the main thread,
        // where they change views and the list.
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Re-sends the request for the current pageNum without touching the list or the status
     * layouts.
     */
    public void retryloadData() {
        requestFavAthletesList();
    }

    /**
     * Adds the same trailing null placeholder as load-more but leaves pageNum and insertData
     * unchanged.
     */
    public void setProgress() {
        favAthleteList.add(null);
        myAthleteListRecycler.post(new Runnable() {
            @Override
            public void run() {
                athleteListAdapter.notifyItemInserted(favAthleteList.size() - 1);
            }
        });
    }

    /**
     * Replaces each tab of the host's shared tabLayout with a centred white TextView using the
     * asset font; this needs an attached activity.
     */
    public void setTablayoutTypeface() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
            tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf"));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (Extras.getInstance().getCoachAthlete()) {
                if (favAthleteList.size() != 0) {
                    Extras.getInstance().saveCoachAthletePer(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemChanged(0);
                        }
                    }, 200);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


}
