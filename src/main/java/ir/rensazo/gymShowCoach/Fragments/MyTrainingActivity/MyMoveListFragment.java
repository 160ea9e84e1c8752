/*
 * Shows the coach's own movements as a paged list fetched from the server with a Volley POST, with
 * search, pull-to-refresh, retry and load-more. Much of its state lives in static fields of
 * TrainingMeActivity: pageNum, queryTxt, enCheck and addMoveBtn. onCreateView builds the
 * RecyclerView and calls loadData, which checks connectivity and then sends the request through
 * recieveMovementsFromServer. The response handler either appends rows or switches between the
 * loading, empty, no-internet and server-error layouts. Loading more appends a null placeholder
 * row, advances pageNum and sends the next request; refreshData resets everything to page 0 and
 * builds a new adapter.
 */
package ir.rensazo.gymShowCoach.Fragments.MyTrainingActivity;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingMeActivity;
import ir.rensazo.gymShowCoach.Adapters.MyTrainingAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.MyMovementIntro;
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

public class MyMoveListFragment extends Fragment {

    private View view;

    private RecyclerView myMovesRecycler;
    /**
     * Static gate for paging. While false, load-more requests are ignored. It is cleared when a
     * page request starts or when the server reports no more records, and set again on refresh, on
     * clearing the filter and after a page arrives with data.
     */
    public static Boolean insertData = true;
    /**
     * Backing list shared with the adapter. A null entry at the end is the placeholder row for a
     * pending page. refreshData replaces this list and builds a new adapter around it.
     */
    private List<MyMovementIntro> movementIntroList = new ArrayList<>();
    /**
     * Static so other classes can reach the current adapter. It is reassigned on every refresh.
     */
    public static MyTrainingAdapter myTrainingAdapter;

    private Button tryAgainBtn, tryServerBtn;
    private Activity activity;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;

    private String catId;

    private ScreenSize screenSize;
    private int mSize;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout noMoveFound, loadingRecords, internetAccessLayout, serverAccessLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout mainLayout;

    private MaterialSearchView searchView;

    private String searchTxt;
    private boolean cleared = false;
    private TextView clearFilter;
    private boolean firstRun = true;

    // --------------------------------------------------------------------------------
    // RELATED TO FRAGMENT'S LIFECYCLE

    public MyMoveListFragment() {
    }

    /**
     * The host is stored only when the context is an Activity. Otherwise the field stays null, and
     * the methods below check for null before using it.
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

        view = inflater.inflate(R.layout.fragment_my_move_list_layout, container, false);

        findViews();

        // These casts require the host to be a TrainingMeActivity; any other host throws
        // ClassCastException.
        searchView = ((TrainingMeActivity) activity).searchView;
        clearFilter = ((TrainingMeActivity) activity).clearFilter;

        catId = ((TrainingMeActivity) activity).catId;

        // Both flags are reset every time the view is recreated, so a returning fragment can page
        // again from scratch.
        firstRun = true;

        insertData = true;

        //گرفتن نوار بارگذاری
        GlideDrawableImageViewTarget loadingImage = new GlideDrawableImageViewTarget(loading2);

        Glide.with(activity).load(R.drawable.gymshow_on).into(loadingImage);

        //شروع انیمشن
        shimmerLayout.startShimmerAnimation();

        // If the fragment is not attached, the width stays 0 and the single-column list is used.
        float dpWith = 0.0f;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpWith = screenSize.getDpwith();
        }

        // The screen width in dp chooses the layout. For example, an 800 dp wide screen gets a
        // two-column grid, while a 360 dp phone gets one column.
        if (dpWith >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        myMovesRecycler.setLayoutManager(mLayoutManager);
        myMovesRecycler.setItemAnimator(new SlideInUpAnimator());
        // getItemAnimator returns the SlideInUpAnimator set just above, so row insertions slide in
        // over 250 ms.
        myMovesRecycler.getItemAnimator().setAddDuration(250);

        myTrainingAdapter = new MyTrainingAdapter(movementIntroList, activity, myMovesRecycler);

        myMovesRecycler.setAdapter(myTrainingAdapter);

        myMovesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // hide the add button while scrolling down, show it while scrolling up
                if (dy > 0) {
                    // The add button is hidden while scrolling down (dy > 0) and shown again on
                    // any upward scroll. A dy of 0 changes nothing.
                    if (TrainingMeActivity.addMoveBtn.getVisibility() == View.VISIBLE)
                        TrainingMeActivity.addMoveBtn.hide();
                } else if (dy < 0) {
                    if (TrainingMeActivity.addMoveBtn.getVisibility() != View.VISIBLE)
                        TrainingMeActivity.addMoveBtn.show();
                }
            }

        });

        loadData();

        // Load-more handler. It appends a null placeholder, advances the page and sends the
        // request after a short delay. insertData guards it, so only one page request is pending
        // at a time.
        myTrainingAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (insertData) {
                    movementIntroList.add(null);
                    // The insert notification is posted rather than called directly, because
                    // RecyclerView rejects adapter changes while it is scrolling or computing a
                    // layout.
                    myMovesRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            myTrainingAdapter.notifyItemInserted(movementIntroList.size() - 1);
                        }
                    });
                    // The page is advanced before the request so getParams sends the next page.
                    // For example, after page 0 has loaded, reaching the end sends pageNum 1.
                    TrainingMeActivity.pageNum = TrainingMeActivity.pageNum + 1;
                    insertData = false;
                    // The load runs 100 ms later, after the posted placeholder insert has had a
                    // chance to run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            myTrainingAdapter.setLoaded();
                        }
                    }, 100);
                }

            }
        });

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

        // Requires a longer pull of 600 px before a refresh starts.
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
        // Clears the shared query, so the list starts unfiltered the next time it is opened.
        TrainingMeActivity.queryTxt = "";
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here is why the later network callbacks check activity for null before
        // using it.
        activity = null;
    }

    public void findViews() {
        myMovesRecycler = (RecyclerView) view.findViewById(R.id.training_section_RecyclerView);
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

    public void initSearchView() {
        //نمایشگر نوار جستجو
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions come from the list stored in Extras, converted to an array of exactly its
        // size.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The query goes into the activity's static field, because getParams reads it from
                // there. It is then sent from page 0 through refreshData.
                TrainingMeActivity.queryTxt = query;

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

        // Resets paging and the query, replaces the list and notifies TrainingMeActivity.adapter.
        // It sends no request itself.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrainingMeActivity.pageNum =0;
                insertData = true;
                clearFilter.setVisibility(View.GONE);
                TrainingMeActivity.queryTxt = "";
                movementIntroList = new ArrayList<>();
                TrainingMeActivity.adapter.notifyDataSetChanged();
            }
        });

    }

    // --------------------------------------------------------------------------------

    public void refreshData() {

        movementIntroList = new ArrayList<>();
        TrainingMeActivity.pageNum = 0;
        insertData = true;

        if (activity != null) {
            ((TrainingMeActivity) activity).retryHide();
        }

        myTrainingAdapter = new MyTrainingAdapter(movementIntroList, activity, myMovesRecycler);

        myMovesRecycler.setAdapter(myTrainingAdapter);

        myTrainingAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (insertData) {
                    movementIntroList.add(null);
                    myMovesRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            myTrainingAdapter.notifyItemInserted(movementIntroList.size() - 1);
                        }
                    });
                    TrainingMeActivity.pageNum = TrainingMeActivity.pageNum + 1;
                    insertData = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            myTrainingAdapter.setLoaded();
                        }
                    }, 100);
                }

            }
        });

        loadData();
    }

    /**
     * Checks connectivity before any request. On page 0 it shows the full-screen loader. On later
     * pages the placeholder row already shows progress, so the loader stays hidden.
     */
    public void loadData() {

        if (isConnectingToInternet()) {

            if (TrainingMeActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
                TrainingMeActivity.addMoveBtn.hide();
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noMoveFound.setVisibility(View.GONE);
            // Ends any pull-to-refresh spinner as soon as the request is sent.
            swipeRefreshLayout.setRefreshing(false);
            recieveMovementsFromServer();

        } else {

            // Offline while paging: the last entry, the placeholder, is removed and the activity's
            // retry control is shown. pageNum stays advanced and insertData stays false, so no
            // further load-more runs until the user retries or refreshes.
            if (TrainingMeActivity.pageNum > 0) {
                movementIntroList.remove(movementIntroList.size() - 1);
                myTrainingAdapter.notifyItemRemoved(movementIntroList.size());
                if (activity != null) {
                    ((TrainingMeActivity) activity).retryShow();
                }
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noMoveFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                TrainingMeActivity.addMoveBtn.hide();
            }

        }

    }

    /**
     * Resends the request for the current pageNum with no connectivity check and no change to the
     * layouts.
     */
    public void retryloadData() {
        recieveMovementsFromServer();
    }

    /**
     * Returns true only when an active network exists and reports connected. It returns false
     * whenever the fragment is detached.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();

            return netInfo != null && netInfo.isConnected();
        } else {
            return false;
        }
    }

    // --------------------------------------------------------------------------------
    // RELATED TO VOLLEY METHODS

    public void recieveMovementsFromServer() {

        // The flag becomes "1" or "0" now, when the request is created. The other parameters are
        // read later, in getParams.
        final String enCheck = TrainingMeActivity.enCheck ? "1" : "0";

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr13").i("[" + response + "]");

                try {

                    // The server's "state" field picks the branch. "-1" means the token is
                    // rejected, "0" means no more movements, and any other value means a data
                    // array follows.
                    JSONObject jsonObject = new JSONObject(response);

                    // گرفتن حالت
                    String state = jsonObject.getString("state");

                    loadingRecords.setVisibility(View.GONE);

                    // حالت -1 یعنی توکن اشتباه است و کاربر باید مجدد وارد شود
                    if (state.equals("-1")) {

                        // The stored token is cleared before the detach check, so a rejected token
                        // is removed even if the fragment has already left.
                        Extras.getInstance().saveTokenId("");

                        // The host is copied into a local so the delayed runnable still holds it
                        // after onDetach sets the field to null.
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }

                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(host, LoginActivity.class);
                                // The three flags start the login screen as a new task and clear
                                // the existing back stack. finish then closes the current screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(intent);
                                host.finish();

                            }
                        }, 500);

                    } else if (state.equals("0")) {

                        // حالت صفر یعنی حرکت دیگری یافت نشد
                        insertData = false;

                        if (TrainingMeActivity.pageNum == 0) {
                            noMoveFound.setVisibility(View.VISIBLE);
                            TrainingMeActivity.addMoveBtn.show();
                            if (activity != null) {
                                ((TrainingMeActivity) activity).activityIntro();
                            }
                        }

                        // On later pages, only the placeholder row is removed. The rows already
                        // loaded stay.
                        if (TrainingMeActivity.pageNum > 0) {
                            movementIntroList.remove(movementIntroList.size() - 1);
                            myTrainingAdapter.notifyItemRemoved(movementIntroList.size());
                        }

                    } else {

                        noMoveFound.setVisibility(View.GONE);
                        TrainingMeActivity.addMoveBtn.show();

                        // The placeholder is removed before appending, so the new rows start where
                        // it stood.
                        if (TrainingMeActivity.pageNum > 0) {
                            movementIntroList.remove(movementIntroList.size() - 1);
                            myTrainingAdapter.notifyItemRemoved(movementIntroList.size());
                        }

                        insertData = true;
                        myTrainingAdapter.setLoaded();

                        //گرفتن دیتای لیست درون جی سان
                        String data = jsonObject.getString("data");

                        JSONArray jsonArray = new JSONArray(data);

                        Gson gson = new Gson();

                        Timber.tag("data1").i(jsonArray.toString());

                        // Gson maps the JSON array straight into MyMovementIntro objects.
                        MyMovementIntro[] dataTmp = gson.fromJson(jsonArray.toString(), MyMovementIntro[].class);

                        movementIntroList.addAll(Arrays.asList(dataTmp));

                        // Only new rows are announced. For example, with 10 rows loaded and 10
                        // received, the list grows to 20 and the notified range starts at 10 with
                        // a count of 10. An empty array notifies nothing.
                        if (Arrays.asList(dataTmp).size() != 0) {
                            int curSize = Arrays.asList(dataTmp).size();
                            myTrainingAdapter.notifyItemRangeInserted(movementIntroList.size() - curSize, curSize);
                        }

                    }

                } catch (JSONException e) {

                    // On a parse failure the full-screen loader is hidden. While paging, a
                    // remaining footer row is removed and the activity's retry control is shown.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    // The last entry is checked to be null before removal, so a real movement row
                    // is never dropped here.
                    if (TrainingMeActivity.pageNum > 0 && !movementIntroList.isEmpty()
                            && movementIntroList.get(movementIntroList.size() - 1) == null) {
                        movementIntroList.remove(movementIntroList.size() - 1);
                        myTrainingAdapter.notifyItemRemoved(movementIntroList.size());
                        if (activity != null) {
                            ((TrainingMeActivity) activity).retryShow();
                        }
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's result chooses the page-0 error layout. "1" shows the server-access
                // layout, and any other value shows the internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);

                Timber.tag("dbError:").i(dbError);

                // While paging, the error keeps the rows already loaded. Only the placeholder is
                // removed, and the retry control is shown instead of a full-screen error.
                if (TrainingMeActivity.pageNum > 0) {
                    movementIntroList.remove(movementIntroList.size() - 1);
                    myTrainingAdapter.notifyItemRemoved(movementIntroList.size());
                    if (activity != null) {
                        ((TrainingMeActivity) activity).retryShow();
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

        // Volley calls getParams when it builds the POST body. So queryTxt, pageNum and the token
        // are read at send time, not when this object is created.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("funcName", "get_my_movements_intro_records");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("enCheck", enCheck);
                params.put("queryTxt", TrainingMeActivity.queryTxt);
                // The page index is sent as text, for example "0" for the first page.
                params.put("pageNum", TrainingMeActivity.pageNum + "");

                return params;
            }
        };

        // Each attempt waits up to 10 s. With Volley's default retry count and backoff multiplier,
        // a timed-out first attempt is followed by one retry with a 20 s timeout.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        // The request joins the app-wide queue. Volley delivers both listeners on the main thread,
        // which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Appends a placeholder row the same way load-more does, but leaves pageNum and insertData
     * unchanged.
     */
    public void setProgress() {
        movementIntroList.add(null);
        myMovesRecycler.post(new Runnable() {
            @Override
            public void run() {
                myTrainingAdapter.notifyItemInserted(movementIntroList.size() - 1);
            }
        });
    }

}
