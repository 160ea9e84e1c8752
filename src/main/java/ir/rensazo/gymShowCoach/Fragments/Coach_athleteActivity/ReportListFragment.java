/*
 * Shows a paged list of one athlete's reports, fetched from the coach server with Volley POST
 * requests, with overlays for first-page loading, no internet, server failure and no records.
 * Paging state is static and shared: the activity holds pageNum, filterName and athleteUserId, and
 * this class holds reportList and the insertData gate. onCreateView builds the recycler and
 * adapter, then loadData checks connectivity and calls requestAthleteReportList, whose listener
 * parses the reply and appends Report objects. Load-more adds a null footer row, increments
 * pageNum and calls loadData a second later. refreshData resets the page, list and adapter and
 * starts again from page 0.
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

import ir.rensazo.gymShowCoach.Activities.AthleteReportActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.ReportListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Report;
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

public class ReportListFragment extends Fragment {

    /**
     * Root of the inflated layout; findViews and every view lookup depend on onCreateView setting
     * it first.
     */
    private View view;

    private RecyclerView reportListRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords, reportNoRecord;

    /**
     * Static, so it outlives one fragment view; onCreateView and refreshData each replace it with
     * a fresh list, and the adapter works on the list it was built with. A null last element is
     * the loading footer while a later page is in flight.
     */
    public static ArrayList<Report> reportList = new ArrayList<>();

    private ImageView loading2;

    private RecyclerView.LayoutManager mLayoutManager;

    private ReportListAdapter reportListAdapter;

    private Button tryAgainBtn, tryServerBtn;
    /**
     * Load-more gate. Set false when a page request starts and when the server answers state "0",
     * so scrolling stops asking for pages. Set true again when a page of data arrives or on
     * refresh.
     */
    public static Boolean insertData = true;

    private ShimmerLayout shimmerLayout;
    private ScreenSize screenSize;
    private Display display;
    private boolean firstRun = true;

    /**
     * Host activity, set in onAttach and cleared in onDetach; network callbacks can arrive after
     * detach, so code that needs it checks for null first.
     */
    private Activity activity;

    /**
     * Must run after the layout is inflated into view, otherwise every lookup fails.
     */
    public void findViews() {
        reportListRecycler = (RecyclerView) view.findViewById(R.id.report_list_recycler);
        reportNoRecord = (FrameLayout) view.findViewById(R.id.report_no_record);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);

        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
    }

    /**
     * Returns true only when a host activity is attached and the active network reports connected.
     * A detached fragment therefore counts as offline.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * pageNum 0 means the first page, so the full-screen loader shows; later pages rely on the
     * footer row instead. Offline on a later page drops the footer and asks the activity to show
     * its retry control.
     */
    public void loadData() {
        //check if internet is available
        if (isConnectingToInternet()) {
            if (AthleteReportActivity.pageNum == 0)
                loadingRecords.setVisibility(View.VISIBLE);
            else
                loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            reportNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestAthleteReportList();
        } else {
            if (AthleteReportActivity.pageNum > 0) {
                // Removes the null footer that onLoadMore appended; notifying with the new size
                // hits the footer's old index. Example: 10 reports plus footer is size 11, the
                // footer at index 10 is removed, and position 10 is notified.
                reportList.remove(reportList.size() - 1);
                reportListAdapter.notifyItemRemoved(reportList.size());
                if (activity != null) {
                    ((AthleteReportActivity) activity).retryShow();
                }
                Timber.tag("removed").i("removed");
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                reportNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Keeps the host as an Activity so later code can reach its window manager, system services
     * and AthleteReportActivity methods.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_athlete_report_list_layout, container, false);
        // Views must be bound before the list, adapter and listeners below are wired to them.
        findViews();
        firstRun = true;
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);


        // Starts a new list so reports left in the static list from an earlier view do not
        // reappear.
        reportList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();
        //check device size
        display = activity.getWindowManager().getDefaultDisplay();
        if (activity != null)
            screenSize = new ScreenSize(activity);
        float dpwith = 0;
        if (activity != null)
            dpwith = screenSize.getDpwith();
        // Wide screens get a two-column grid: an 800dp tablet uses the grid with span 2, and a
        // 360dp phone uses a single linear column.
        if (dpwith >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        reportListRecycler.setLayoutManager(mLayoutManager);
        reportListRecycler.setItemAnimator(new SlideInUpAnimator());
        reportListRecycler.getItemAnimator().setAddDuration(250);

        // The adapter gets the same list instance that later appends and removals change, and is
        // told about them through notify calls.
        reportListAdapter = new ReportListAdapter(reportList, activity, reportListRecycler, display);

        reportListRecycler.setAdapter(reportListAdapter);

        // When load-more fires and the gate is open, a null footer is appended. Its insert notice
        // is posted to the recycler rather than sent at once, since this callback can run while
        // the recycler is scrolling or laying out. pageNum is raised before the request, so
        // getParams sends the next page number.
        reportListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    reportList.add(null);
                    reportListRecycler.post(new Runnable() {
                        public void run() {
                            reportListAdapter.notifyItemInserted(reportList.size() - 1);
                        }
                    });
                    AthleteReportActivity.pageNum += 1;
                    insertData = false;
                    Timber.tag("pagenum222").i(AthleteReportActivity.pageNum + "");

                    // Captures the adapter in use now; if refreshData swaps in a new adapter
                    // during the one-second delay, this callback returns and the old page never
                    // loads into the new list.
                    final ReportListAdapter pagingAdapter = reportListAdapter;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagingAdapter != reportListAdapter) return;
                            //Load more data for reyclerview
                            loadData();

                            // setLoaded is called right after the request is queued; another page
                            // still cannot start before the reply, because insertData stays false
                            // until then.
                            reportListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

        // First load uses whatever pageNum the activity holds at this point.
        loadData();

        // Both retry buttons do a full refresh from page 0, not a retry of the failed page.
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

        // The pull has to travel 600 before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);


        //pull to refresh records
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
        // Nulling the host lets late network callbacks skip the activity-dependent steps.
        activity = null;
    }

    /**
     * Resets to page 0 with a new list and adapter, which drops any footer or half-loaded page.
     * The new adapter gets the same load-more logic as in onCreateView, since the listener is set
     * per adapter.
     */
    public void refreshData() {
        AthleteReportActivity.pageNum = 0;
        reportList = new ArrayList<>();
        insertData = true;
        if (activity != null) {
            ((AthleteReportActivity) activity).retryHide();
        }
        reportListAdapter = new ReportListAdapter(reportList, activity, reportListRecycler, display);
        reportListRecycler.setAdapter(reportListAdapter);
        reportListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    reportList.add(null);
                    reportListRecycler.post(new Runnable() {
                        public void run() {
                            reportListAdapter.notifyItemInserted(reportList.size() - 1);
                        }
                    });
                    AthleteReportActivity.pageNum += 1;
                    insertData = false;
                    Timber.tag("pagenum222").i(AthleteReportActivity.pageNum + "");

                    final ReportListAdapter pagingAdapter = reportListAdapter;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagingAdapter != reportListAdapter) return;
                            //Load more data for reyclerview
                            loadData();
                            reportListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        loadData();
    }

    /**
     * The reply is a JSON object with a state field. "-1" clears the saved token and sends the
     * user to login. "0" means no more reports. Any other value carries a data array of reports.
     */
    public void requestAthleteReportList() {
        Response.Listener<String> jsonReq = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    Timber.tag("state").i(state + "");
                    loadingRecords.setVisibility(View.GONE);
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        if (activity == null) return;
                        // Keeps the activity in a final local, so the delayed login switch still
                        // has it even if onDetach clears the field within the 500 ms.
                        final Activity host = activity;
                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(host, LoginActivity.class);
                                // Together these flags start login as the root of a new task, so
                                // back cannot return to the report screens.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(i);
                                host.finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // Closes the gate so no further pages are requested. Page 0 shows the
                        // empty-state layout, and a later page only removes its footer.
                        insertData = false;
                        if (AthleteReportActivity.pageNum == 0) {
                            reportNoRecord.setVisibility(View.VISIBLE);
                        }
                        if (AthleteReportActivity.pageNum > 0) {
                            reportList.remove(reportList.size() - 1);
                            reportListAdapter.notifyItemRemoved(reportList.size());
                        }
                    } else {
                        reportNoRecord.setVisibility(View.GONE);
                        Timber.tag("pagenum").i(AthleteReportActivity.pageNum + "");
                        // The footer is removed before the new reports are appended, so they take
                        // its place at the end.
                        if (AthleteReportActivity.pageNum > 0) {
                            reportList.remove(reportList.size() - 1);
                            reportListAdapter.notifyItemRemoved(reportList.size());
                        }
                        insertData = true;
                        reportListAdapter.setLoaded();
                        String dataSt = jsonObj.getString("data");
                        JSONArray jArr = new JSONArray(dataSt);
                        Gson gson = new Gson();
                        Timber.tag("data1").i(jArr.toString());
                        Report rList[] = gson.fromJson(jArr.toString(), Report[].class);
                        reportList.addAll(Arrays.asList(rList));
                        if (Arrays.asList(rList).size() != 0) {
                            // Start index of the new range. Example: 10 reports were shown and the
                            // page brings 5, so the size is 15 and the insert covers positions 10
                            // to 14.
                            int mainListSize = reportList.size() - Arrays.asList(rList).size();
                            reportListAdapter.notifyItemRangeInserted(mainListSize, Arrays.asList(rList).size());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // A malformed response hides the loader and, while paging, drops the footer
                    // and offers a retry; the list keeps the reports it already had.
                    loadingRecords.setVisibility(View.GONE);
                    if (AthleteReportActivity.pageNum > 0) {
                        // Removes the last item only when it is the null footer, so a real report
                        // is never dropped here.
                        if (!reportList.isEmpty() && reportList.get(reportList.size() - 1) == null) {
                            reportList.remove(reportList.size() - 1);
                            reportListAdapter.notifyItemRemoved(reportList.size());
                        }
                        if (activity != null) {
                            ((AthleteReportActivity) activity).retryShow();
                        }
                    }
                }

            }
        };

        //create response listener for error case
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's message picks the layout on page 0: "1" shows the server-error
                // layout, and any other value shows the no-internet layout. On later pages the
                // footer is removed and the activity shows its retry control instead.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                if (AthleteReportActivity.pageNum > 0) {
                    reportList.remove(reportList.size() - 1);
                    reportListAdapter.notifyItemRemoved(reportList.size());
                    if (activity != null) {
                        ((AthleteReportActivity) activity).retryShow();
                    }
                    Timber.tag("removed").i("removed");
                } else {
                    if (dbError.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        reportNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        reportNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        StringRequest strJsonAthleteReportList = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                jsonReq, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_athlete_report");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", AthleteReportActivity.pageNum + "");
                params.put("nameFlag", AthleteReportActivity.filterName.get("nameFlag"));
                params.put("athleteId", AthleteReportActivity.athleteUserId);
                return params;
            }

        };

        // Allows 10 seconds per attempt and keeps Volley's default retry count and backoff
        // multiplier.
        strJsonAthleteReportList.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add request the the RequestQue
        AppController.getInstance().addToRequestQueue(strJsonAthleteReportList);
    }

    /**
     * Sends the request again for the current pageNum without touching the footer, the list or
     * insertData.
     */
    public void retryloadData() {
        requestAthleteReportList();
    }

    /**
     * Appends a null footer and posts its insert notice, the same way load-more does, but leaves
     * pageNum and insertData unchanged.
     */
    public void setProgress() {
        reportList.add(null);
        reportListRecycler.post(new Runnable() {
            public void run() {
                reportListAdapter.notifyItemInserted(reportList.size() - 1);
            }
        });
    }
}
