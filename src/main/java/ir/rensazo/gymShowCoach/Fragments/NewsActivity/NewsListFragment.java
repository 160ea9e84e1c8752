/*
 * Shows a paged news list in a RecyclerView and fetches each page from the server with a Volley
 * POST. The host NewsActivity's userType picks the endpoint: "1" uses the gym URL and "2" the
 * coach URL. onCreateView builds the adapter and its load-more listener. loadData checks
 * connectivity, sets the loading, no-internet, server-error and no-record overlays, then sends the
 * request; the response handler reads a JSON "state" and appends NewsIntro rows. Paging state
 * lives in the static NewsActivity.pageNum and in this class's static newsList and insertData. A
 * null entry sits at the end of the list while a later page loads and is removed when the answer
 * or error arrives.
 */
package ir.rensazo.gymShowCoach.Fragments.NewsActivity;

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
import ir.rensazo.gymShowCoach.Activities.NewsActivity;
import ir.rensazo.gymShowCoach.Adapters.NewsIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.NewsIntro;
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

public class NewsListFragment extends Fragment {
    private View view;
    private Display display;
    private Activity activity;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords, newsNoRecord;
    private Button tryAgainBtn, tryServerBtn;
    /**
     * Static and shared with other code; onCreateView and refreshData replace it with a new list.
     * The adapter is built on the list instance, so each replacement is followed by a new
     * NewsIntroAdapter.
     */
    public static List<NewsIntro> newsList = new ArrayList<>();
    private NewsIntroAdapter newsAdapter;
    private RecyclerView newsRecycler;
    private ImageView loading2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean firstRun = true;
    private String userType = "";
    private ShimmerLayout shimmerLayout;
    /**
     * Gate for load-more. It is false while a page request is outstanding and after the server
     * answers state "0" (no more rows). A successful page or refreshData sets it back to true.
     */
    public static Boolean insertData = true;


    /**
     * Needs view to be inflated already; onCreateView calls it right after inflating the layout.
     */
    public void findViews() {
        newsRecycler= (RecyclerView) view.findViewById(R.id.news_recycler);
        newsNoRecord= (FrameLayout) view.findViewById(R.id.turnover_no_record);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout= (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout= (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords= (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn= (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn= (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout= (ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2= (ImageView) view.findViewById(R.id.loading2);
    }

    /**
     * Returns true only while a host activity is attached and it reports an active, connected
     * network. After onDetach it returns false, so loadData takes its offline branch.
     */
    public boolean isConnectingToInternet(){
        if (activity!=null) {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Page 0 shows the full-screen loader, while later pages rely on the null entry at the list
     * end. All error overlays are hidden before the request goes out. A userType other than "1" or
     * "2" sends nothing.
     */
    public void loadData() {
        if (isConnectingToInternet()){
            if (NewsActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            newsNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (userType.equals("1")){
                requestGymNewsList();
            }else if (userType.equals("2")){
                requestCoachNewsList();
            }

        } else {
            // Offline on a later page means onLoadMore already appended a null entry, so it is
            // removed and the activity shows its retry control. pageNum is left as incremented, so
            // a later retryloadData asks for that same page.
            if (NewsActivity.pageNum > 0) {
                // Relies on the list being non-empty, which holds because pageNum above 0 is only
                // reached after onLoadMore appended its null entry.
                newsList.remove(newsList.size() - 1);
                newsAdapter.notifyItemRemoved(newsList.size());
                if (activity!=null) {
                    ((NewsActivity) activity).retryShow();
                }
            } else {
                // Offline on the first page has no list content to fall back on, so the
                // no-internet overlay covers the screen instead.
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                newsNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept only when the context is one. onDetach clears it, which is why the
        // callbacks test it for null before use.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_list_layout, container, false);
        findViews();

        // The cast assumes the host is a NewsActivity; userType is read once per view creation and
        // decides which request method runs.
        userType = ((NewsActivity)activity).userType;

        firstRun = true;
        // GlideDrawableImageViewTarget lets an animated drawable play in loading2 instead of
        // showing a still frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        // A fresh list per created view, so rows from an earlier view of this fragment are not
        // shown again.
        newsList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();
        display = activity.getWindowManager().getDefaultDisplay();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setItemAnimator(new SlideInUpAnimator());
        // New rows slide up over 250 ms when pages are appended.
        newsRecycler.getItemAnimator().setAddDuration(250);
        newsAdapter = new NewsIntroAdapter(newsList, activity, newsRecycler);
        newsRecycler.setAdapter(newsAdapter);

        // Runs when the adapter signals the list end is reached. Example: page 0 gave 10 rows;
        // scrolling down makes the list 11 long with null at index 10, sets pageNum to 1, and
        // after one second requests page 1.
        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    newsList.add(null);
                    // Posting delays the insert notice until after the current scroll or layout
                    // pass, because RecyclerView rejects adapter changes made during one.
                    newsRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            newsAdapter.notifyItemInserted(newsList.size() - 1);
                        }
                    });

                    NewsActivity.pageNum++;
                    // Clearing the gate stops further scroll events from adding more null entries
                    // or skipping pages before this one returns.
                    insertData = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            // setLoaded is called right after loadData only sends the request, so
                            // the adapter may signal again, but insertData stays false until the
                            // response.
                            newsAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        // Requests page 0, or whatever NewsActivity.pageNum currently holds, as soon as the view
        // is built.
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

        // The value is in pixels, so the user has to pull well down before a refresh starts.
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
        activity = null;
    }

    /**
     * Restarts paging from page 0 with an empty list. Because newsList is a new object, the
     * adapter and its load-more listener are built again exactly as in onCreateView.
     */
    public void refreshData() {
        NewsActivity.pageNum = 0;
        newsList = new ArrayList<>();
        // Re-enables paging in case an earlier state "0" answer had disabled it.
        insertData = true;
        if (activity!=null) {
            ((NewsActivity) activity).retryHide();
        }
        newsAdapter = new NewsIntroAdapter(newsList, activity, newsRecycler);
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    newsList.add(null);
                    newsRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            newsAdapter.notifyItemInserted(newsList.size() - 1);
                        }
                    });

                    NewsActivity.pageNum++;
                    insertData = false;

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            newsAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });
        loadData();
    }

    /**
     * Response handling branches on state. State "-1" clears the stored token and sends the user
     * to login. State "0" means no rows. Any other value carries a "data" array of NewsIntro rows
     * to append.
     */
    public void requestCoachNewsList() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The response is logged in brackets so empty or whitespace bodies are visible in
                // the log.
                Timber.tag("tagconvertstr").i("["+response+"]");
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String state=json.getString("state");
                    Timber.tag("state").i(""+state);
                    loadingRecords.setVisibility(View.GONE);
                    if (state.equals("-1")){
                        Extras.getInstance().saveTokenId("");
                        // The activity is copied to a final local so the delayed runnable still
                        // has it even if onDetach clears the field in the meantime; if already
                        // detached, nothing more is done.
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }
                        Toast.makeText(host,
                                host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The three flags start LoginActivity as the root of a new task
                                // and drop the existing back stack, so Back does not return to
                                // this screen.
                                Intent intent=new Intent(host,LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(intent);
                                host.finish();
                            }
                        }, 500);
                    }else {
                        if (state.equals("0")) {
                            // With no rows, paging stays off until refreshData. Page 0 shows the
                            // no-record overlay, and later pages only lose their null entry.
                            insertData = false ;
                            if (NewsActivity.pageNum == 0 ) {
                                newsNoRecord.setVisibility(View.VISIBLE);
                            }
                            if (NewsActivity.pageNum > 0) {
                                newsList.remove(newsList.size() - 1);
                                newsAdapter.notifyItemRemoved(newsList.size());
                            }
                        } else {
                            newsNoRecord.setVisibility(View.GONE);
                            if (NewsActivity.pageNum > 0) {
                                // The null entry is removed before appending so new rows land
                                // where it was.
                                newsList.remove(newsList.size() - 1);
                                newsAdapter.notifyItemRemoved(newsList.size());
                            }
                            insertData = true;
                            newsAdapter.setLoaded();
                            // "data" is read as text and parsed again into a JSONArray, which Gson
                            // then maps to NewsIntro objects.
                            String s1 = json.getString("data");
                            JSONArray dataArr = new JSONArray(s1);
                            Gson gson = new Gson();

                            Timber.tag("data1").i(dataArr.toString());
                            NewsIntro[] row = gson.fromJson(dataArr.toString(), NewsIntro[].class);

                            // Example: 10 rows plus null, page 1 returns 10 rows. Removing null
                            // leaves 10, adding gives 20, and notifyItemRangeInserted(10, 10)
                            // reports positions 10 to 19.
                            newsList.addAll(Arrays.asList(row));
                            // An empty array adds nothing and sends no notice, but insertData is
                            // already true, so scrolling can request the next page.
                            if (Arrays.asList(row).size()!= 0) {

                                int pos = Arrays.asList(row).size();
                                newsAdapter.notifyItemRangeInserted(newsList.size() - pos, pos);

                            }

                        }
                    }

                } catch (JSONException e) {
                    // A parse failure only hides the full-screen loader; the list, pageNum and
                    // insertData stay as they were.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into a string; the value "1" selects the
                // server-access overlay and any other value the no-internet overlay.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                // On a later page the list already has content, so only the null entry is dropped
                // and the activity's retry control is shown instead of an overlay.
                if (NewsActivity.pageNum > 0){
                    newsList.remove(newsList.size() - 1);
                    newsAdapter.notifyItemRemoved(newsList.size());
                    if (activity!=null){
                        ((NewsActivity)activity).retryShow();
                    }
                }else if (dbError.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    newsNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    newsNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        // getParams is called by Volley when the request body is built, so pageNum is read at send
        // time, not when this object is created.
        final StringRequest stringRequest=new StringRequest(Request.Method.POST, Constants.COACH_URL,responseListener,errorListener) {
            @Override
            protected Map<String, String> getParams()
            {
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("funcName","get_news_list");
                params2.put("authtoken",Extras.getInstance().getTokenId());
                params2.put("pageNum",""+NewsActivity.pageNum);
                return params2;
            }
        };
        // 10000 ms timeout, one retry, backoff multiplier 1, so the retry also waits 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same protocol as requestCoachNewsList, sent to GYM_URL.
     */
    public void requestGymNewsList() {

        // Same branches as the coach handler, including the login redirect on "-1" and the
        // null-entry removal.
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr").i("["+response+"]");
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String state=json.getString("state");
                    Timber.tag("state").i(""+state);
                    loadingRecords.setVisibility(View.GONE);
                    if (state.equals("-1")){
                        Extras.getInstance().saveTokenId("");
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }
                        Toast.makeText(host,
                                host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent=new Intent(host,LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(intent);
                                host.finish();
                            }
                        }, 500);
                    }else {
                        if (state.equals("0")) {
                            insertData = false ;
                            if (NewsActivity.pageNum == 0) {
                                newsNoRecord.setVisibility(View.VISIBLE);
                            }
                            if (NewsActivity.pageNum > 0) {
                                newsList.remove(newsList.size() - 1);
                                newsAdapter.notifyItemRemoved(newsList.size());
                            }
                        } else {
                            newsNoRecord.setVisibility(View.GONE);
                            if (NewsActivity.pageNum > 0) {
                                newsList.remove(newsList.size() - 1);
                                newsAdapter.notifyItemRemoved(newsList.size());
                            }
                            insertData = true;
                            newsAdapter.setLoaded();
                            String s1 = json.getString("data");
                            JSONArray dataArr = new JSONArray(s1);
                            Gson gson = new Gson();

                            Timber.tag("data1").i(dataArr.toString());
                            NewsIntro[] row = gson.fromJson(dataArr.toString(), NewsIntro[].class);

                            newsList.addAll(Arrays.asList(row));
                            if (Arrays.asList(row).size()!= 0) {
                                int pos = Arrays.asList(row).size();
                                newsAdapter.notifyItemRangeInserted(newsList.size() - pos, pos);
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Unlike the coach handler, the parse error is not logged through Timber; only
                    // the loader is hidden.
                    e.printStackTrace();
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                // The choice depends only on dbError, for any page. On a later page the overlay
                // appears over the list and its null entry is not removed.
                if (dbError.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    newsNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    newsNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        final StringRequest stringRequest=new StringRequest(Request.Method.POST, Constants.GYM_URL,responseListener,errorListener) {
            @Override
            protected Map<String, String> getParams()
            {
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("funcName","get_news_list");
                params2.put("authtoken",Extras.getInstance().getTokenId());
                params2.put("pageNum",""+NewsActivity.pageNum);
                return params2;
            }
        };
        // Same timeout and retry settings as the coach request, so both user types behave alike on
        // slow networks.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends the request for the current pageNum again. It skips loadData's connectivity check and
     * overlay changes, so the caller is responsible for any loading indicator.
     */
    public void retryloadData(){
        if (userType.equals("1")){
            requestGymNewsList();
        }else if (userType.equals("2")){
            requestCoachNewsList();
        }
    }

    /**
     * Appends a null entry and posts its insert notice, the same first step as onLoadMore but
     * without advancing pageNum or changing insertData.
     */
    public void setProgress() {
        newsList.add(null);
        newsRecycler.post(new Runnable() {
            @Override
            public void run() {
                newsAdapter.notifyItemInserted(newsList.size() - 1);
            }
        });
    }

}
