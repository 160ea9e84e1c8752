/*
 * Shows a paged list of program requests fetched from the coach server, with load-more on scroll
 * and pull-to-refresh. The page counter is the static Program_RequestActivity.pageNum, and the
 * list, adapter, insertData and canDirectSend are static fields of this class. onCreateView resets
 * that state, builds the adapter, wires its load-more listener and calls loadData. loadData checks
 * connectivity and calls recieveRequestsFromServer, whose callbacks either append parsed rows or
 * switch among the empty, no-internet and server-error layouts. For pages after the first, a null
 * row is appended before the request, and the paths that handle offline, an error, state "0" or a
 * data response remove the last row again.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity;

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

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramRequestsListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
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

public class RequestsListFragment extends Fragment {

    private View view;
    private FrameLayout loadingRecords, requestNoRecord, internetAccessLayout, serverAccessLayout;
    private Button tryAgainBtn, tryServerBtn;
    /**
     * Static so other classes can reach it. onCreateView and refreshData replace it with a new
     * list rather than clearing it, and each time a new adapter is built over that same instance.
     */
    public static ArrayList<ProgramRequestIntro> programRequestList = new ArrayList<>();
    private RecyclerView requestListRecycler;
    private boolean firstRun = true;
    public static ProgramRequestsListAdapter requestsListAdapter;
    /**
     * Gate for load-more: true means another page may be requested. It is set false when a page
     * request starts and when the server reports state "0", and set true again after a page of
     * data arrives.
     */
    public static Boolean insertData = true;
    private ShimmerLayout shimmerLayout;
    private Display display;
    private ImageView loading2;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the "directSend" value copied from each data response; it stays "0" until one arrives.
     */
    public static String canDirectSend = "0";
    /**
     * Set in onAttach and nulled in onDetach. Several callbacks and delayed runnables check it for
     * null because they can run after the fragment is detached.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context leaves this null, so isConnectingToInternet returns false and
        // loadData takes the offline branch.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Must run after view has been inflated in onCreateView, since every lookup goes through that
     * field.
     */
    public void findViews() {

        requestListRecycler = (RecyclerView) view.findViewById(R.id.my_athlete_list_recycler);
        requestNoRecord = (FrameLayout) view.findViewById(R.id.my_athlete_no_record);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) view.findViewById(R.id.loading2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_requests_list_layout, container, false);

        findViews();
        firstRun = true;

        // Wrapping the ImageView in a GlideDrawableImageViewTarget lets Glide play the drawable if
        // it is animated.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();

        display = activity.getWindowManager().getDefaultDisplay();
        // Resets the shared page counter so the first request asks for page 0. The list and the
        // load-more gate are reset to match.
        Program_RequestActivity.pageNum = 0;
        programRequestList = new ArrayList<>();
        insertData = true;

        final WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(activity);
        requestListRecycler.setLayoutManager(mLinearLayoutManager);
        requestListRecycler.setItemAnimator(new SlideInUpAnimator());
        // Rows added through the notifyItem* calls below slide in over 250 ms.
        requestListRecycler.getItemAnimator().setAddDuration(250);

        requestsListAdapter = new ProgramRequestsListAdapter(programRequestList, activity, requestListRecycler, requestNoRecord, display);
        requestListRecycler.setAdapter(requestsListAdapter);
        requestsListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a page is in flight, or after the server has reported no more records,
                // insertData is false. This stops repeated scroll callbacks from queuing duplicate
                // page requests.
                if (insertData) {
                    // The null row is added immediately, but notifyItemInserted is posted to the
                    // RecyclerView. This defers it until after the current scroll or layout pass,
                    // where RecyclerView rejects adapter changes.
                    programRequestList.add(null);
                    requestListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsListAdapter.notifyItemInserted(programRequestList.size() - 1);
                        }
                    });
                    // The page number is advanced before the request, because getParams reads
                    // pageNum when Volley builds the request body.
                    Program_RequestActivity.pageNum = Program_RequestActivity.pageNum + 1;
                    insertData = false;

                    // After one second, loadData fetches the next page and setLoaded is called on
                    // the adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            loadData();
                            requestsListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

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

        // Sets the pull distance needed to trigger a refresh.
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
     * Example: pageNum 0 while offline shows the no-internet layout. pageNum 2 while offline
     * removes the trailing null row and asks the host to show its retry control; insertData stays
     * false until a later success or refresh.
     */
    public void loadData() {

        if (isConnectingToInternet()) {
            // The full-screen loader is shown only for the first page; later pages rely on the
            // null row at the end of the list.
            if (Program_RequestActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            requestNoRecord.setVisibility(View.GONE);
            // Stops the pull-to-refresh spinner, because the loader or the trailing row now
            // indicates progress.
            swipeRefreshLayout.setRefreshing(false);
            recieveRequestsFromServer();
        } else {

            if (Program_RequestActivity.pageNum > 0) {
                // After removal, size() equals the removed row's old index. For example, 11 rows
                // with null at index 10 become 10 rows, and position 10 is reported removed.
                programRequestList.remove(programRequestList.size() - 1);
                requestsListAdapter.notifyItemRemoved(programRequestList.size());

                // The cast assumes the host is Program_RequestActivity.
                if (activity != null) {
                    ((Program_RequestActivity) activity).retryShow();
                }
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                requestNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Returns true only when the active network exists and is connected. It returns false when no
     * Activity is attached.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-sends the request for the current pageNum without changing the counter, the list or the
     * gate, so the same page is asked for again.
     */
    public void retryloadData() {
        recieveRequestsFromServer();
    }

    /**
     * POSTs funcName, authtoken and pageNum to Constants.COACH_URL. The reply is a JSON object
     * whose "state" chooses the branch: "-1" forces a logout, "0" means no records, and anything
     * else carries "directSend" and a "data" array.
     */
    public void recieveRequestsFromServer() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr12").i("[" + response + "]");

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state = jsonResponse.getString("state");
                    // Runs for every response that parses, whatever its state.
                    loadingRecords.setVisibility(View.GONE);

                    if (state.equals("-1")) {


                        // The stored token is cleared before the redirect to the login screen.
                        Extras.getInstance().saveTokenId("");
                        // host is captured so the delayed runnable still has the Activity even if
                        // onDetach nulls the field during the 500 ms delay. The intent flags clear
                        // the task so the login screen starts fresh, and then the host is
                        // finished.
                        final Activity host = activity;
                        if (host != null) {
                            Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(host, LoginActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    host.startActivity(i);
                                    host.finish();
                                }
                            }, 500);
                        }

                    } else if (state.equals("0")) {

                        // No records for this page, so load-more is stopped. The empty layout
                        // appears only for page 0; later pages just drop the trailing null row.
                        insertData = false;
                        if (Program_RequestActivity.pageNum == 0) {
                            requestNoRecord.setVisibility(View.VISIBLE);
                        }

                        if (Program_RequestActivity.pageNum > 0) {
                            programRequestList.remove(programRequestList.size() - 1);
                            requestsListAdapter.notifyItemRemoved(programRequestList.size());
                        }

                    } else {

                        // The trailing null row is removed before the new rows are appended, so
                        // the insert range computed below starts at the right position.
                        requestNoRecord.setVisibility(View.GONE);
                        if (Program_RequestActivity.pageNum > 0) {
                            programRequestList.remove(programRequestList.size() - 1);
                            requestsListAdapter.notifyItemRemoved(programRequestList.size());
                        }

                        insertData = true;
                        requestsListAdapter.setLoaded();

                        canDirectSend = jsonResponse.getString("directSend");

                        // "data" is read as a string and re-parsed as a JSONArray. Gson then maps
                        // it into ProgramRequestIntro objects.
                        String data = jsonResponse.getString("data");
                        JSONArray jObjdata = new JSONArray(data);

                        Gson gson = new Gson();

                        Timber.tag("data1").i(jObjdata.toString());

                        ProgramRequestIntro[] placesArray = gson.fromJson(jObjdata.toString(), ProgramRequestIntro[].class);
                        programRequestList.addAll(Arrays.asList(placesArray));

                        // Example: 10 existing rows plus 10 parsed rows give size 20, so rows 10
                        // to 19 are reported inserted. An empty array skips the notify.
                        if (placesArray.length != 0) {
                            int lastitem = placesArray.length;
                            requestsListAdapter.notifyItemRangeInserted(programRequestList.size() - lastitem, lastitem);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure only the loader is hidden; the other layouts and the gate
                    // keep their current state.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // For pages after the first, the error only removes the trailing null row and asks
                // the host to show retry. On page 0, a helper message of "1" shows the
                // server-error layout, and any other message shows the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);

                if (Program_RequestActivity.pageNum > 0) {
                    programRequestList.remove(programRequestList.size() - 1);
                    requestsListAdapter.notifyItemRemoved(programRequestList.size());
                    if (activity != null) {
                        ((Program_RequestActivity) activity).retryShow();
                    }
                }
                else if (dbError.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    requestNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    requestNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        // getParams is overridden so the fields go out as form parameters of the POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_program_request_records");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", "" + Program_RequestActivity.pageNum);
                return params;
            }
        };
        // Allows a 10 000 ms timeout with one retry and Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Appends the null row the same way onLoadMore does, but leaves pageNum and insertData
     * unchanged.
     */
    public void setProgress() {
        programRequestList.add(null);
        requestListRecycler.post(new Runnable() {
            @Override
            public void run() {
                requestsListAdapter.notifyItemInserted(programRequestList.size() - 1);
            }
        });

    }


    /**
     * Restarts from page 0 with a new list, a fresh adapter and the same load-more listener as
     * onCreateView. It hides the host's retry control before loading.
     */
    public void refreshData() {

        Program_RequestActivity.pageNum = 0;
        programRequestList = new ArrayList<>();
        insertData = true;

        if (activity != null) {
            ((Program_RequestActivity) activity).retryHide();
        }

        // A new adapter is needed because programRequestList now refers to a new list instance.
        requestsListAdapter = new ProgramRequestsListAdapter(programRequestList, activity, requestListRecycler, requestNoRecord, display);
        requestListRecycler.setAdapter(requestsListAdapter);
        requestsListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    programRequestList.add(null);
                    requestListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsListAdapter.notifyItemInserted(programRequestList.size() - 1);
                        }
                    });
                    Program_RequestActivity.pageNum = Program_RequestActivity.pageNum + 1;
                    insertData = false;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            loadData();
                            requestsListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        loadData();
    }

    public void setTablayoutTypeface() {

        // For each tab of the host's static tabLayout, inflates custom_tab as a TextView. The view
        // gets the asset font, white text and centered gravity, and is installed as that tab's
        // custom view.
        for (int i = 0; i < Program_RequestActivity.tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);

            // createFromAsset runs once per tab, so the font file is loaded again for every tab.
            tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf"));
            tv.setTextColor(getResources().getColor(R.color.white));

            tv.setGravity(Gravity.CENTER);
            Program_RequestActivity.tabLayout.getTabAt(i).setCustomView(tv);
        }
    }
}
