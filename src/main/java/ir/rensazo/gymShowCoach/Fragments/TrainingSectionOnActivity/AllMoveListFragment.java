/*
 * Shows a paged, searchable list of movement intros for one category, fetched from the coach
 * server and appended to a RecyclerView as the user scrolls. onCreateView borrows the search view,
 * clear-filter label, language button and category id from the host TrainingSectionOnActivity,
 * resets paging state and calls loadData, which checks connectivity before
 * recieveMovementsFromServer posts a request for one page. Paging state lives in static fields
 * shared with the activity (pageNum, queryTxt, enCheck) and in this class's static insertData,
 * which is cleared before each load-more and set again only when a page with rows arrives. A null
 * entry at the end of the list is the loading row, and the later-page response and failure paths
 * remove it. refreshData rebuilds the list and adapter from page zero and is what search, clear
 * filter, both retry buttons and pull-to-refresh call.
 */
package ir.rensazo.gymShowCoach.Fragments.TrainingSectionOnActivity;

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
import ir.rensazo.gymShowCoach.Activities.TrainingSectionOnActivity;
import ir.rensazo.gymShowCoach.Adapters.TrainingSectionOnAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import static ir.rensazo.gymShowCoach.Activities.TrainingSectionOnActivity.enCheck;
import static ir.rensazo.gymShowCoach.Activities.TrainingSectionOnActivity.pageNum;
import static ir.rensazo.gymShowCoach.Activities.TrainingSectionOnActivity.queryTxt;

public class AllMoveListFragment extends Fragment {
    private Activity activity;
    private View view;
    private RecyclerView trainingSectionRecycler;
    private FrameLayout noMoveFound, internetAccessLayout ,serverAccessLayout, loadingRecords;
    /**
     * Static and replaced by refreshData, so it always points at the adapter bound to the current
     * list, not the one created in onCreateView.
     */
    public static  TrainingSectionOnAdapter trainingSectionAdapter;
    private Button tryAgainBtn, tryServerBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter by reference; the anonymous listeners read this field on each call,
     * so after refreshData swaps in a new list they work on the new one.
     */
    private List<MovementIntro> movementIntroList =  new ArrayList<MovementIntro>();
    /**
     * Gate for load-more: true when another page may be requested, false while a page request is
     * pending or after the server answered state "0" (no more rows).
     */
    public static Boolean insertData = true;
    private RecyclerView.LayoutManager mLayoutManager;
    private  String searchTxt;
    private MaterialSearchView searchView ;
    private ImageView enBtn;
    private TextView clearFilter;
    private boolean cleared = false;
    private String catId;
    private int mSize;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private LinearLayout mainLayout;
    private boolean firstRun = true;
    public static boolean expired = false;
    /**
     * Ensures the expired flag is read only from the first response after a reset; onCreateView
     * and refreshData set it back to false.
     */
    private boolean checkExpire = false;
    private ScreenSize screenSize;

    public AllMoveListFragment() {
    }

    public void findViews()
    {
        trainingSectionRecycler = (RecyclerView) view.findViewById(R.id.training_section_RecyclerView);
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
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // The stored suggestion list is copied into an array sized to match it.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((TrainingSectionOnActivity) activity).retryHide();
                // queryTxt is the static value sent to the server in getParams; the lowercased
                // searchTxt is only stored here.
                queryTxt = query;
                searchTxt = query.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                refreshData();
                // Returning false leaves the search view to run its own submit handling as well.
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

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilter.setVisibility(View.GONE);
                // An empty queryTxt makes the next request unfiltered; the refresh restarts from
                // page zero.
                queryTxt = "";
                refreshData();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null for non-Activity contexts, and onDetach clears it, which is why later code
        // checks for null before using it.
        if(context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_move_list_on_layout, container, false);
        findViews();
        // The host must be a TrainingSectionOnActivity; any other host makes these casts throw.
        searchView = ((TrainingSectionOnActivity) activity).searchView;
        clearFilter = ((TrainingSectionOnActivity) activity).clearFilter;
        enBtn = ((TrainingSectionOnActivity) activity).enBtn;
        catId = ((TrainingSectionOnActivity) activity).catId;
        // Static state outlives a fragment instance, so it is reset here; pageNum 0 makes the
        // first loadData show the full-screen loader.
        firstRun = true;
        insertData = true;
        checkExpire = false;
        expired = false;
        pageNum = 0;
        movementIntroList = new ArrayList<MovementIntro>();

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();

        // dpWidth stays 0 when there is no activity, which falls through to the single-column
        // layout.
        float dpWidth = 0;
        if(activity != null) {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }
        // A screen 800dp wide gets a two-column grid; a 360dp phone gets a plain vertical list.
        if(dpWidth >= 700)
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        else
            mLayoutManager = new WrapContentLinearLayoutManager(activity);

        trainingSectionRecycler.setLayoutManager(mLayoutManager);
        trainingSectionAdapter = new TrainingSectionOnAdapter(movementIntroList, activity, trainingSectionRecycler);
        trainingSectionRecycler.setAdapter(trainingSectionAdapter);
        // The first page is requested before the load-more listener is attached; the first load
        // needs no listener.
        loadData();

        trainingSectionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null entry as the loading row; the insert notification is posted so
                // the adapter is not notified while the RecyclerView may be mid scroll or layout.
                if(insertData) {
                    //add progress item
                    movementIntroList.add(null);
                    trainingSectionRecycler.post(new Runnable() {
                        public void run() {
                            trainingSectionAdapter.notifyItemInserted(movementIntroList.size() - 1);
                        }
                    });

                    // Incremented before the request so getParams sends the next page; the first
                    // scroll-triggered load sends pageNum 1.
                    pageNum++;

                    // Blocks further onLoadMore calls from adding rows or requests until the
                    // response sets it true again.
                    insertData = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            trainingSectionAdapter.setLoaded();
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

        //##################pull down for refresh listener #########################
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        // Pull-to-refresh restarts paging from page zero, as the retry buttons do.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        enBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared enCheck flag and redraws the rows already loaded; the flag
                // reaches the server only with the next request, as enCheck "1" or "0".
                if(!enCheck) {
                    enBtn.setImageResource(R.drawable.en_icon_on);
                    enCheck = true;
                    trainingSectionAdapter.notifyDataSetChanged();
                }
                else{
                    enBtn.setImageResource(R.drawable.en_icon_off);
                    enCheck = false;
                    trainingSectionAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the shared query so the next instance of this fragment starts unfiltered.
        queryTxt = "";
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later network callbacks see a null activity and skip toasts, navigation and retry
        // display.
        activity = null;
    }

    public  void recieveMovementsFromServer()
    {
        // The language flag is read once when the request is built; finalEnState freezes it for
        // getParams.
        String enState = "0";
        if (enCheck)
            enState = "1";
        final String finalEnState = enState;

        Response.Listener<String> listener1 = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr13").i("[" + response + "]");

                JSONObject jObj = null;

                try {
                    jObj = new JSONObject(response);
                    // state "-1" means the token was rejected, "0" means no rows for this page,
                    // and any other value means rows are present in "data".
                    String state  = jObj.getString("state");
                    loadingRecords.setVisibility(View.GONE);
                    if(state.equals("-1"))
                    {
                        // The stored token is cleared even when the fragment has already detached.
                        Extras.getInstance().saveTokenId("");
                        if(activity == null)
                            return;
                        // Kept in a local so the delayed runnable still has the activity if the
                        // field is nulled by onDetach in the meantime.
                        final Activity act = activity;
                        Toast.makeText(act, act.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(act,  LoginActivity.class);
                                // The flags clear the existing task so the login screen becomes
                                // its only activity, and finish closes this one.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                act.startActivity(i);
                                act.finish();
                            }
                        }, 500);
                    }
                    else if(state.equals("0"))
                    {
                        // No rows ends paging: with insertData false, scrolling adds no more
                        // requests.
                        insertData = false;

                        if(!checkExpire){
                            if(jObj.getString("expired").equals("1"))
                                expired = false;
                            else
                                expired =true;

                            checkExpire = true;
                        }

                        // On page zero the empty placeholder is shown; on later pages only the
                        // loading row is removed.
                        if(pageNum == 0)
                            noMoveFound.setVisibility(View.VISIBLE);
                        if(pageNum > 0) {
                            // Removes the last entry, the null loading row; with 20 rows plus the
                            // null (size 21), index 20 is removed and the new size 20 is that
                            // index.
                            movementIntroList.remove(movementIntroList.size() - 1);
                            trainingSectionAdapter.notifyItemRemoved(movementIntroList.size());
                        }
                    }
                    else {

                        if(!checkExpire){
                            if(jObj.getString("expired").equals("1"))
                                expired = false;
                            else
                                expired = true;

                            checkExpire = true;
                        }

                        // Rows arrived, so the empty placeholder is hidden and the loading row of
                        // a later page is removed before the new rows are appended.
                        noMoveFound.setVisibility(View.GONE);
                        //remove progress item
                        if(pageNum > 0) {
                            movementIntroList.remove(movementIntroList.size() - 1);
                            trainingSectionAdapter.notifyItemRemoved(movementIntroList.size());
                        }

                        // Re-enables load-more; this happens even when the page turns out to be
                        // empty.
                        insertData = true;
                        trainingSectionAdapter.setLoaded();
                        // "data" holds a JSON array, which Gson maps into MovementIntro objects.
                        String data = jObj.getString("data");

                        JSONArray data1 = new JSONArray(data);

                        Gson gson = new Gson();
                        Timber.tag("data1").i(data1.toString());
                        MovementIntro[] restaurantModel = gson.fromJson(data1.toString(), MovementIntro[].class);

                        movementIntroList.addAll(Arrays.asList(restaurantModel));

                        // An empty array adds nothing and sends no notification.
                        if(Arrays.asList(restaurantModel).size() != 0) {
                            int size = Arrays.asList(restaurantModel).size();

                            // With 20 rows before and 10 new, the size becomes 30 and the range
                            // inserted starts at 20 with count 10.
                            trainingSectionAdapter.notifyItemRangeInserted(movementIntroList.size() - size, size);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body hides the full-screen loader; on a later page a remaining
                    // progress row is dropped and the activity's retry is shown.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    if(pageNum > 0 && !movementIntroList.isEmpty() && movementIntroList.get(movementIntroList.size() - 1) == null) {
                        movementIntroList.remove(movementIntroList.size() - 1);
                        trainingSectionAdapter.notifyItemRemoved(movementIntroList.size());
                        if(activity != null){
                            ((TrainingSectionOnActivity) activity).retryShow();
                        }
                    }
                }
            }
        };

        Response.ErrorListener errorListener1 = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's "1" result selects the server-error layout below; any other result
                // selects the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                // For a later page the rows already shown stay; only the loading row goes and the
                // activity's retry is offered.
                if(pageNum > 0) {
                    movementIntroList.remove(movementIntroList.size() -1);
                    trainingSectionAdapter.notifyItemRemoved(movementIntroList.size());
                    if(activity != null){
                        ((TrainingSectionOnActivity) activity).retryShow();
                    }
                    Timber.tag("removed").i("removed");
                }
                else {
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

        // A form-encoded POST to the coach endpoint; the listeners above run on the main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.COACH_URL, listener1, errorListener1) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_movements_intro_records");
                // The token comes from Extras; the "-1" state above is the server's answer when it
                // rejects it.
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("catId", catId);
                params.put("enCheck", finalEnState);
                params.put("queryTxt", queryTxt);
                params.put("pageNum", "" + pageNum);

                return params;
            }
        };

        // Each attempt waits 10 seconds, with Volley's default retry count and backoff.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    public void refreshData()
    {
        // Rather than clearing the old list, a new list and adapter are created, so rows from
        // before the refresh are not reused.
        movementIntroList = new ArrayList<MovementIntro>();
        pageNum = 0;
        insertData = true;
        checkExpire = false;
        expired = false;
        if(activity != null) {
            ((TrainingSectionOnActivity) activity).retryHide();
        }
        // The new adapter needs its own load-more listener, which repeats the one set in
        // onCreateView.
        trainingSectionAdapter = new TrainingSectionOnAdapter(movementIntroList, activity, trainingSectionRecycler);
        trainingSectionRecycler.setAdapter(trainingSectionAdapter);

        trainingSectionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(insertData) {
                    movementIntroList.add(null);
                    trainingSectionRecycler.post(new Runnable() {
                        public void run() {
                            trainingSectionAdapter.notifyItemInserted(movementIntroList.size() - 1);
                        }
                    });

                    pageNum++;
                    insertData = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            trainingSectionAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });
        loadData();
    }

    /**
     * Sends the request directly, without the connectivity check and layout changes done by
     * loadData.
     */
    public void retryloadData() {

        recieveMovementsFromServer();

    }

    /**
     * With no activity, or when getActiveNetworkInfo returns null or a disconnected network, this
     * reports false.
     */
    public boolean isConnectingToInternet() {
        if(activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
        }
        return false;
    }

    public void loadData() {
        if (isConnectingToInternet()) {
            // The full-screen loader is used only for page zero; later pages rely on the loading
            // row in the list.
            if(pageNum == 0)
                loadingRecords.setVisibility(View.VISIBLE);
            else
                loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noMoveFound.setVisibility(View.GONE);
            // The pull-to-refresh spinner stops once the request is sent; the loader or loading
            // row shows progress from here on.
            swipeRefreshLayout.setRefreshing(false);
            recieveMovementsFromServer();
        } else {
            //no connection while loading more: drop the progress item and offer a retry
            if(pageNum > 0) {
                movementIntroList.remove(movementIntroList.size() - 1);
                trainingSectionAdapter.notifyItemRemoved(movementIntroList.size());
                if(activity != null){
                    ((TrainingSectionOnActivity) activity).retryShow();
                }
            }
            else
            {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noMoveFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Appends a loading row the same way onLoadMore does, without changing pageNum or insertData.
     */
    public void setProgress()
    {
        movementIntroList.add(null);
        trainingSectionRecycler.post(new Runnable() {
            public void run() {
                trainingSectionAdapter.notifyItemInserted(movementIntroList.size() - 1);
            }
        });
    }
}
