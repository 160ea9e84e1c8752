/*
 * Shows the coach's support tickets as a paged list, fetched by POST from the coach server and
 * appended to a RecyclerView as pages arrive. loadData checks connectivity and sets the status
 * layouts, then requestCoachTicketList sends the current pageNum; its listeners add tickets, show
 * the empty, offline or server-error layouts, or send the user to login. Paging is driven by the
 * adapter's load-more callback, which appends a null placeholder row, bumps pageNum and calls
 * loadData after a second. The shared state is pageNum, the static insertData gate and
 * requestGeneration, which lets refreshData discard replies to requests sent before it.
 */
package ir.rensazo.gymShowCoach.Fragments.SupportActivity;

import android.annotation.SuppressLint;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.SupportActivity;
import ir.rensazo.gymShowCoach.Adapters.TicketAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Contact;
import ir.rensazo.gymShowCoach.Model.Ticket;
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

@SuppressLint("ValidFragment")
public class TicketListFragment extends Fragment {


    /**
     * Tickets backing the adapter; while a later page loads, a null placeholder sits at the end
     * and each response path removes it before adding results.
     */
    private List<Ticket> ticketList = new ArrayList<>();
    private TicketAdapter ticketAdapter;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords, ticketNoRecord;
    private RecyclerView ticketRecycler;
    private Button tryAgainBtn, tryServerBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScreenSize screenSize;
    private Display display;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private Activity activity;
    private View view;
    private boolean firstRun = true;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Zero-based page index sent to the server; 0 means the first page, which uses the full-screen
     * loading and error layouts instead of the placeholder row.
     */
    private int pageNum = 0;
    /**
     * Incremented by refreshData so that responses to requests sent before it are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Static gate so only one page request is in flight: load-more clears it, a reply with tickets
     * sets it again, and a "0" state leaves it false so paging stops.
     */
    public static Boolean insertData = true;
    private TextView ticketNoRecordTxt;

    public void findViews() {
        ticketRecycler = (RecyclerView) view.findViewById(R.id.message_recycler);
        ticketNoRecord = (FrameLayout) view.findViewById(R.id.ticket_no_record);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) view.findViewById(R.id.loading2);
        ticketNoRecordTxt = (TextView) view.findViewById(R.id.ticket_no_record_txt);
    }

    /**
     * Returns false whenever the fragment is detached (activity null), so loadData then takes the
     * offline branch.
     */
    public boolean isConnectingToInternet() {
        boolean connected = false;
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Shows the full loading layout only for page 0; later pages already show the placeholder row,
     * so it is hidden. All other status layouts and the swipe spinner are cleared before sending.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            if(pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            }else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            ticketNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            requestCoachTicketList();

        } else {
            // Offline on a later page: removes the placeholder added by load-more and asks the
            // host activity to show its retry control, leaving loaded tickets on screen.
            if (pageNum > 0) {
                ticketList.remove(ticketList.size()-1);
                ticketAdapter.notifyItemRemoved(ticketList.size());
                if (activity != null) {
                    ((SupportActivity) activity).retryShow();
                }
            }else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                ticketNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Keeps the host only if the context is an Activity; every use below checks it for null or
     * assumes it is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    /**
     * Clearing the reference lets late network replies and isConnectingToInternet see that the
     * fragment is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ticket_list_layout, container, false);

        findViews();
        firstRun = true;
        // The first load runs only while the static SupportActivity.first flag is set, and
        // clearing it stops later view creations from loading again.
        if (SupportActivity.first) {
            loadData();
            SupportActivity.first = false;
        }


        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(gifImage);


        // The list is replaced before the adapter is built, so the adapter receives this instance;
        // replies add to whichever list the field holds when they arrive.
        ticketList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();

        display = activity.getWindowManager().getDefaultDisplay();
        float dpWidth = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }

        // Wide screens (700dp or more) get a two-column grid, anything narrower a single-column
        // list.
        if (dpWidth >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        ticketRecycler.setLayoutManager(mLayoutManager);
        ticketRecycler.setItemAnimator(new SlideInUpAnimator());
        ticketRecycler.getItemAnimator().setAddDuration(250);
        ticketAdapter = new TicketAdapter(ticketList, activity, ticketRecycler,1);
        ticketRecycler.setAdapter(ticketAdapter);

        // Load-more handler: only when insertData is true does it append the placeholder, move to
        // the next page and close the gate, so repeated scroll callbacks during one load send
        // nothing.
        ticketAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    ticketList.add(null);
                    // The insert notice is posted so it runs after the current RecyclerView pass
                    // rather than inside the adapter callback.
                    ticketRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            ticketAdapter.notifyItemInserted(ticketList.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;
                    // After a one-second delay loadData sends the next page and setLoaded lets the
                    // adapter fire load-more again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            ticketAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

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

        // Sets a long pull distance (600) before a swipe triggers refreshData.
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
     * Restarts from page 0 with a new list and adapter; incrementing requestGeneration first makes
     * replies to older requests return early, so they cannot touch the new list.
     */
    public void refreshData() {
        requestGeneration++;
        pageNum = 0;
        insertData = true;
        ticketList = new ArrayList<>();
        // setLoaded runs on the old adapter before it is replaced.
        ticketAdapter.setLoaded();
        if (activity != null) {
            ((SupportActivity)activity).retryHide();
        }
        ticketAdapter = new TicketAdapter(ticketList, activity, ticketRecycler,1);
        ticketRecycler.setAdapter(ticketAdapter);

        // The load-more listener belongs to the adapter, so the new adapter needs its own copy,
        // identical to the one in onCreateView.
        ticketAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    ticketList.add(null);
                    ticketRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            ticketAdapter.notifyItemInserted(ticketList.size() - 1);
                        }
                    });
                    pageNum++;
                    insertData = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            ticketAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        loadData();
    }

    public void requestCoachTicketList() {
        // Captures the generation at send time; each listener compares it with the field and drops
        // the reply if refreshData has run since.
        final int generation = requestGeneration;
        Response.Listener respSuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) {
                    return;
                }
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");

                    Timber.tag("state").i("" + state);

                    // Any parsed state hides the first-page loading layout before branching.
                    loadingRecords.setVisibility(View.GONE);
                    // State "-1" clears the stored token, shows a toast and after 500 ms opens
                    // LoginActivity in a new cleared task and finishes the host; the host is
                    // captured first so the delayed runnable does not depend on the field, which
                    // onDetach may null.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        final Activity hostActivity = activity;
                        if (hostActivity == null) {
                            return;
                        }
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent loginIntent = new Intent(hostActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                hostActivity.startActivity(loginIntent);
                                hostActivity.finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        SupportActivity.secondLayout.setVisibility(View.VISIBLE);
                        insertData = false;
                        if(pageNum == 0) {
                            ticketNoRecord.setVisibility(View.VISIBLE);
                            ticketNoRecordTxt.setText(R.string.ticket_no_record1);
                            SupportActivity.retry = true;
                        // On the first page the "contact" array replaces
                        // SupportActivity.contactList, parsed with Gson into Contact objects.
                        String contactstring0 = "";
                        SupportActivity.contactList = new ArrayList<>();
                        contactstring0 = jsonObject.getString("contact");
                        JSONArray jsonArray0 = new JSONArray(contactstring0);
                        Gson gs0 = new Gson();
                        Contact[] contact0 = gs0.fromJson(jsonArray0.toString(), Contact[].class);
                        SupportActivity.contactList.addAll(Arrays.asList(contact0));

                        }
                        if (pageNum > 0) {
                            ticketList.remove(ticketList.size()-1);
                            ticketAdapter.notifyItemRemoved(ticketList.size());
                        }
                    } else {
                        // Any other state carries tickets: contacts are refreshed on page 0, the
                        // placeholder is removed on later pages, then the gate reopens before the
                        // data is appended.
                        SupportActivity.retry = true;

                        SupportActivity.secondLayout.setVisibility(View.VISIBLE);
                        ticketNoRecord.setVisibility(View.GONE);
                        if(pageNum == 0) {
                            String contactstring1 = "";
                            SupportActivity.contactList = new ArrayList<>();
                            contactstring1 = jsonObject.getString("contact");
                            JSONArray jsonArray1 = new JSONArray(contactstring1);
                            Gson gs1 = new Gson();
                            Contact[] contact1 = gs1.fromJson(jsonArray1.toString(), Contact[].class);
                            SupportActivity.contactList.addAll(Arrays.asList(contact1));
                        }

                        if (pageNum > 0) {
                            ticketList.remove(ticketList.size()-1);
                            ticketAdapter.notifyItemRemoved(ticketList.size());
                        }

                        insertData = true;
                        ticketAdapter.setLoaded();

                        String receivedString = "";
                        receivedString = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(receivedString);
                        Gson gs = new Gson();
                        Timber.tag("data1").i(jsonArray.toString());
                        Ticket[] ticket = gs.fromJson(jsonArray.toString(), Ticket[].class);

                        // Example: 10 tickets plus a placeholder is 11 entries; removing the
                        // placeholder leaves 10, adding 10 gives 20, so the range starts at 20 -
                        // 10 = 10 with count 10. An empty page sends no notice.
                        ticketList.addAll(Arrays.asList(ticket));
                        if (Arrays.asList(ticket).size() != 0) {
                            int curSize = Arrays.asList(ticket).size();
                            ticketAdapter.notifyItemRangeInserted(ticketList.size() - curSize, curSize);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    if (pageNum > 0) {
                        if (!ticketList.isEmpty() && ticketList.get(ticketList.size() - 1) == null) {
                            ticketList.remove(ticketList.size() - 1);
                            ticketAdapter.notifyItemRemoved(ticketList.size());
                        }
                        if (activity != null) {
                            ((SupportActivity) activity).retryShow();
                        }
                    } else {
                        internetAccessLayout.setVisibility(View.GONE);
                        ticketNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        Response.ErrorListener respErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // The helper's message decides the page 0 layout: "1" shows the server-error
                // layout, any other value the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                // Later-page failures keep the loaded tickets, remove the placeholder and let the
                // host show retry.
                if(pageNum > 0){
                    ticketList.remove(ticketList.size()-1);
                    ticketAdapter.notifyItemRemoved(ticketList.size());
                    if (activity != null) {
                        ((SupportActivity)activity).retryShow();
                    }
                } else {
                    if (dbError.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        ticketNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        ticketNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        StringRequest strReq = new StringRequest(StringRequest.Method.POST, Constants.COACH_URL, respSuccessListener, respErrorListener) {

            // Volley calls getParams when it builds the request body, so pageNum is read at send
            // time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_ticket_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", "" + pageNum);
                return params;
            }
        };

        // 10-second timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Resets paging and the list field but keeps the current adapter; notifying
     * SupportActivity.adapter and calling loadData starts again from page 0.
     */
    public void resetFragment() {
        pageNum = 0;
        ticketList = new ArrayList<>();
        insertData = true;

        SupportActivity.adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Resends the request for the current pageNum directly, skipping loadData's connectivity check
     * and layout changes.
     */
    public void retryloadData() {
        requestCoachTicketList();
    }

    /**
     * Appends a null placeholder row and posts its insert notice, as the load-more handler does,
     * without changing pageNum or insertData.
     */
    public void setProgress() {
        ticketList.add(null);
        ticketRecycler.post(new Runnable() {
            @Override
            public void run() {
                ticketAdapter.notifyItemInserted(ticketList.size() - 1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
