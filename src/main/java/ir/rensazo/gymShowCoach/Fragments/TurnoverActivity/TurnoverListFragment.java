/*
 * Shows the coach's turnover records in a paged RecyclerView inside TurnoverActivity, fetching
 * each page from the coach endpoint through Volley. onCreateView and refreshData bind an adapter
 * to the static turnoverList and call loadData, which checks connectivity before calling
 * requestCoachTurnoverList. Reaching the end of the list fires the load-more listener, which
 * appends a null placeholder row, bumps TurnoverActivity.pageNum and fetches that page a second
 * later, while the static insertData flag keeps load-more from firing again until a page arrives.
 * Responses drop the placeholder, then append rows or show the empty, no-internet or server-error
 * layout, and re-enable the activity's three filter buttons. Swapping the list makes every pending
 * callback that captured the old list return without acting.
 */
package ir.rensazo.gymShowCoach.Fragments.TurnoverActivity;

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

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.TurnoverActivity;
import ir.rensazo.gymShowCoach.Adapters.TurnoverAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Turnover;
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

public class TurnoverListFragment extends Fragment {
    private ImageView loading2, positiveMoney, negativeMoney, allMoney;
    private FrameLayout serverAccessLayout, internetAccessLayout, loadingRecords, turnOverNoRecord;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerLayout shimmerLayout;
    private RecyclerView turnOverRecycler;
    /**
     * Shared static list whose null entries are loading placeholder rows; refreshes assign a new
     * list instead of clearing this one, so callbacks can spot staleness by comparing references.
     */
    public static List<Turnover> turnoverList = new ArrayList<>();
    private Display display;
    private ScreenSize screenSize;
    private Activity activity;
    private View view;
    private Button tryAgainBtn, tryServerBtn;
    /**
     * True when another page may be requested; set false while a page is pending and when the
     * server answers state 0, and set true again only by a successful page or a refresh.
     */
    public static Boolean insertData = true;
    private TurnoverAdapter turnoverAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean firstRun = true;

    public TurnoverListFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Stays null before attach and after onDetach, which is why the delayed and network
            // callbacks check it.
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_turnover_list_layout, container, false);
        findViews();

        // The host must be a TurnoverActivity, or this cast throws; its three filter buttons are
        // re-enabled by the response handler.
        positiveMoney = ((TurnoverActivity) activity).positiveMoney;
        negativeMoney = ((TurnoverActivity) activity).negativeMoney;
        allMoney = ((TurnoverActivity) activity).allMoney;

        firstRun = true;

        GlideDrawableImageViewTarget gifloadingVideoViewTarget4 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(gifloadingVideoViewTarget4);

        // A new list per view, so any answer still in flight for an earlier view fails the
        // reference check and is ignored.
        turnoverList = new ArrayList<>();

        shimmerLayout.startShimmerAnimation();

        display = activity.getWindowManager().getDefaultDisplay();
        // Keeps the linear layout if no activity is attached, since 1 is below the 700 threshold.
        float density = 1;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            density = screenSize.getDpwith();
        }

        // Two columns on wide screens, a single list otherwise
        if (density >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(this.activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(this.activity);
        }

        turnOverRecycler.setLayoutManager(mLayoutManager);


        turnOverRecycler.setItemAnimator(new SlideInUpAnimator());
        turnOverRecycler.getItemAnimator().setAddDuration(250);

        // The adapter holds this list reference, so refreshData must build a new adapter whenever
        // it swaps in a new list.
        turnoverAdapter = new TurnoverAdapter(turnoverList, activity, turnOverRecycler);
        turnOverRecycler.setAdapter(turnoverAdapter);
        turnoverAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                if (insertData) {
                    turnoverList.add(null);
                    // The placeholder is already in the list; posting defers only the
                    // notification, moving it out of whichever RecyclerView callback invoked
                    // onLoadMore.
                    turnOverRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            turnoverAdapter.notifyItemInserted(turnoverList.size() - 1);
                        }
                    });
                    // Incremented before the request so getParams sends the next page, for example
                    // 0 becomes 1 for the second page.
                    TurnoverActivity.pageNum++;

                    insertData = false;
                    final List<Turnover> shownList = turnoverList;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh during the 1000 ms delay replaces turnoverList, and this
                            // stale load is then skipped.
                            if (shownList != turnoverList) return;
                            loadData();
                            turnoverAdapter.setLoaded();
                        }
                    }, 1000);

                }

            }
        });
        // Fetches whatever page TurnoverActivity.pageNum holds, since onCreateView does not reset
        // it.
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

        swipeRefreshLayout.setDistanceToTriggerSync(600);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        return view;
    }

    public void requestCoachTurnoverList() {
        // A filter or a refresh replaces the list; an answer asked for the list it replaced is dropped.
        final List<Turnover> askedList = turnoverList;

        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String input) {
                if (askedList != turnoverList) return;
                Timber.tag("tagconvertstr").i("[" + input + "]");
                try {
                    JSONObject obj = new JSONObject(input);
                    String state = obj.getString("state");
                    Timber.tag("state").i(state + "");
                    // The full-screen loading layout is hidden for every state that parses, before
                    // branching.
                    loadingRecords.setVisibility(View.GONE);
                    // State -1 clears the saved token, shows a toast and, after 500 ms, opens
                    // LoginActivity in a cleared task and finishes this activity.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        if (activity == null) return;
                        Toast.makeText(activity, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have detached during the 500 ms delay.
                                if (activity == null) return;
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                activity.finish();

                            }
                        }, 500);


                    } else if (state.equals("0")) {
                        // State 0 means no rows for this page: closing the gate stops further
                        // load-more calls until a refresh.
                        insertData = false;
                        if (TurnoverActivity.pageNum == 0)
                            turnOverNoRecord.setVisibility(View.VISIBLE);

                        if (TurnoverActivity.pageNum > 0) {
                            // Removes the trailing placeholder; with 10 rows plus the placeholder,
                            // size drops from 11 to 10 and index 10 is reported removed.
                            turnoverList.remove(turnoverList.size() - 1);
                            turnoverAdapter.notifyItemRemoved(turnoverList.size());
                        }


                        // The filter buttons are enabled again two seconds after the answer.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                positiveMoney.setEnabled(true);
                                negativeMoney.setEnabled(true);
                                allMoney.setEnabled(true);
                            }
                        }, 2000);


                    } else {
                        turnOverNoRecord.setVisibility(View.GONE);

                        if (TurnoverActivity.pageNum > 0) {
                            turnoverList.remove(turnoverList.size() - 1);
                            turnoverAdapter.notifyItemRemoved(turnoverList.size());
                        }

                        // Success reopens the gate and lets the adapter accept the next load-more
                        // trigger.
                        insertData = true;
                        turnoverAdapter.setLoaded();

                        String data = obj.getString("data");

                        JSONArray dateaaray = new JSONArray(data);


                        Gson gson = new Gson();
                        Timber.tag("data1").i(dateaaray.toString());
                        // Gson maps each JSON object in the data array onto a Turnover by field
                        // name.
                        Turnover[] turnOvers = gson.fromJson(dateaaray.toString(), Turnover[].class);
                        turnoverList.addAll(Arrays.asList(turnOvers));

                        // With 10 rows already shown and 10 received, the list grows to 20 and the
                        // range starting at 10 with count 10 is announced; an empty page announces
                        // nothing.
                        if (Arrays.asList(turnOvers).size() != 0) {
                            int listSize = Arrays.asList(turnOvers).size();
                            turnoverAdapter.notifyItemRangeInserted(turnoverList.size() - listSize, listSize);

                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                positiveMoney.setEnabled(true);
                                negativeMoney.setEnabled(true);
                                allMoney.setEnabled(true);
                            }
                        }, 2000);


                    }
                } catch (JSONException e) {
                    // Malformed JSON only hides the loading layout; any placeholder row and the
                    // insertData value stay as they were.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                }


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (askedList != turnoverList) return;
                // The helper's message picks the layout below: "1" shows the server-error layout,
                // any other value the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);

                Timber.tag("dbError:").i(dbError);
                // A failed later page drops its placeholder and asks the activity to show its
                // retry control; pageNum stays incremented, so a retry asks for the same page, and
                // insertData stays false until it succeeds.
                if (TurnoverActivity.pageNum > 0) {
                    turnoverList.remove(turnoverList.size() - 1);
                    turnoverAdapter.notifyItemRemoved(turnoverList.size());
                    if (activity != null)
                        ((TurnoverActivity) activity).retryShow();
                } else {
                    if (dbError.equals("1")) {

                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        turnOverNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        turnOverNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }

                }

            }
        };


        StringRequest request = new StringRequest(Request.Method.POST, Constants.COACH_URL, response, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_turnover_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // Volley calls getParams when it builds the body, so pageNum and filterType are
                // read then, not when this request object is created.
                params.put("pageNum", "" + TurnoverActivity.pageNum);
                params.put("filterType", "" + TurnoverActivity.filterType);

                return params;
            }
        };
        // A 10 second timeout per attempt, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }


    public void setProgress() {
        // Adds a placeholder row like the load-more listener does, but without touching pageNum or
        // sending a request.
        turnoverList.add(null);
        turnOverRecycler.post(new Runnable() {
            @Override
            public void run() {
                turnoverAdapter.notifyItemInserted(turnoverList.size() - 1);
            }
        });
    }

    public void loadData() {
        if (isConnectingToInternet()) {

            // Only the first page uses the full loading layout; later pages show the placeholder
            // row instead.
            if (TurnoverActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            turnOverNoRecord.setVisibility(View.GONE);
            // Ends the swipe spinner when a pull-to-refresh started this load.
            swipeRefreshLayout.setRefreshing(false);

            requestCoachTurnoverList();

        } else {
            // Offline on a later page: remove the placeholder and offer a retry; offline on the
            // first page: show the no-internet layout.
            if (TurnoverActivity.pageNum > 0) {
                turnoverList.remove(turnoverList.size() - 1);
                turnoverAdapter.notifyItemRemoved(turnoverList.size());
                if (activity != null)
                    ((TurnoverActivity) activity).retryShow();
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                turnOverNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sends the request for the current pageNum directly, without a connectivity check or a new
     * placeholder row.
     */
    public void retryloadData() {
        requestCoachTurnoverList();
    }

    public void refreshData() {

        // A refresh restarts at page 0 with a new list and an open gate, which also invalidates
        // every pending callback tied to the old list.
        TurnoverActivity.pageNum = 0;

        turnoverList = new ArrayList<>();
        insertData = true;
        if (activity != null)
            ((TurnoverActivity) activity).retryHide();
        // The old adapter still points at the old list, so a new adapter and load-more listener
        // are bound to the new one.
        turnoverAdapter = new TurnoverAdapter(turnoverList, activity, turnOverRecycler);
        turnOverRecycler.setAdapter(turnoverAdapter);
        turnoverAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (insertData) {
                    turnoverList.add(null);
                    turnOverRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            turnoverAdapter.notifyItemInserted(turnoverList.size() - 1);
                        }
                    });

                    TurnoverActivity.pageNum++;
                    insertData = false;
                    final List<Turnover> shownList = turnoverList;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shownList != turnoverList) return;
                            loadData();
                            turnoverAdapter.setLoaded();
                        }
                    }, 1000);

                }

            }
        });
        loadData();
    }

    /**
     * Returns false when detached as well as when there is no connected active network.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late callbacks see null and skip UI work that needs the activity.
        activity = null;
    }

    /**
     * Needs view to be inflated first, and must run before any field below is used.
     */
    public void findViews() {
        turnOverRecycler = view.findViewById(R.id.turnover_recycler);
        turnOverNoRecord = view.findViewById(R.id.turnover_no_record);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
    }

}
