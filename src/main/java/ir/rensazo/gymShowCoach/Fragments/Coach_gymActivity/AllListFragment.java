/*
 * Shows a paged list of gym records fetched from the server with Volley POST requests and lets the
 * user pull to refresh or retry after failures. onCreateView builds the adapter around the static
 * list and fires the first loadData. The adapter's load-more callback appends a null placeholder,
 * advances the shared Coach_GymActivity.pageNum and loads the next page after a delay. loadData
 * checks connectivity and calls requestGymList, whose listeners remove the placeholder, append
 * parsed records or show the matching status layout. refreshData resets the page counter, list and
 * adapter, and bumps loadGeneration so callbacks scheduled before the reset do nothing.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity;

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

import ir.rensazo.gymShowCoach.Activities.Coach_GymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymIntroAdapterRequest;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.BankGymIntroCoach;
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

public class AllListFragment extends Fragment {
    private ScreenSize screenSize;
    private Activity activity;
    private View view;

    // UI
    private RecyclerView allListRecycler;

    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout; //swipe
    /**
     * Static and replaced with a new instance in onCreateView and refreshData, so the adapter must
     * be rebuilt on each new list; a null element is the load-more placeholder and sits only at
     * the end.
     */
    public static ArrayList<BankGymIntroCoach> bankGymIntroCoachList = new ArrayList<>();
    /**
     * Always 0 in this class; only passed through to the adapter.
     */
    private int listType=0;
    private GymIntroAdapterRequest gymAdapter;
    private FrameLayout loadingRecords;
    private FrameLayout internetAccessLayout;
    private Button tryAgainBtn;
    private FrameLayout serverAccessLayout;
    private FrameLayout noGymFound;
    private Button tryServerBtn;

    /**
     * Gate for load-more: onLoadMore proceeds only while true, it turns false while a page is
     * pending and after state "0" (no more records), and is set back to true by a page with data
     * or by a reset.
     */
    public static Boolean insertData=true;

    private boolean firstRun=true;

    /**
     * Incremented only by refreshData; delayed loads and Volley listeners capture it when
     * scheduled and return early if it changed. Example: a page-2 request is sent with generation
     * 0, the user refreshes (now 1), and the late response sees 0 != 1 and is dropped.
     */
    private int loadGeneration=0;

    private ShimmerLayout shimmerLayout;
    private ImageView loading2;

    // override methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Kept for toasts, casts and connectivity checks; onDetach clears it, which is why
            // later uses check for null.
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_list_layout,container,false);
        findViews();
        firstRun=true;

        // The drawable is loaded through a GlideDrawableImageViewTarget wrapper rather than
        // straight into the ImageView.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);

        // Resets the shared paging state so a recreated view starts again from page 0 with
        // load-more open.
        bankGymIntroCoachList = new ArrayList<>();
        Coach_GymActivity.pageNum=0;
        insertData=true;
        shimmerLayout.startShimmerAnimation();
        listType=0;

        // Stays 0 when no activity is attached, which selects the single-column layout. Example: a
        // 720 dp wide screen gets a two-column grid, a 360 dp screen a linear list.
        float dpWidth = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }
        if(dpWidth>=700)
        {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        }
        else
        {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);

        }
        allListRecycler.setLayoutManager(mLayoutManager);
        allListRecycler.setItemAnimator(new SlideInUpAnimator());
        allListRecycler.getItemAnimator().setAddDuration(250);
        gymAdapter = new GymIntroAdapterRequest(bankGymIntroCoachList,activity,listType,allListRecycler);
        allListRecycler.setAdapter(gymAdapter);

        // Same listener as the one refreshData installs; both must be changed together.
        gymAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(insertData){
                    // Placeholder row for the pending page; each outcome path of the next load
                    // removes the last element when pageNum > 0.
                    bankGymIntroCoachList.add(null);
                    // The insert notification is posted rather than called directly, because this
                    // callback can run while the RecyclerView is scrolling, when adapter changes
                    // are not allowed.
                    allListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymAdapter.notifyItemInserted(bankGymIntroCoachList.size() -1);
                        }
                    });
                    Coach_GymActivity.pageNum++;
                    insertData=false;
                    Timber.tag("pagenum222").i(Coach_GymActivity.pageNum+"");
                    Handler handler = new Handler();
                    // Captures the generation so a refresh during the 1000 ms delay cancels this
                    // page load.
                    final int generation = loadGeneration;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (generation != loadGeneration) return;
                            loadData();
                            // Called right after loadData starts the request, so the adapter is
                            // released before the response arrives; insertData still blocks a
                            // second page until then.
                            gymAdapter.setLoaded();
                        }
                    }, 1000);
                }

            }
        });

        // First request, for page 0, which shows the full-screen loading layout.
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

        // The pull distance is given in pixels; 600 needs a longer drag than the widget's default
        // before onRefresh fires.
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
        // Dropping the reference lets late callbacks skip activity work instead of using a
        // detached activity.
        this.activity = null;
    }

    // auxiliary methods
    public void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        allListRecycler = (RecyclerView) view.findViewById(R.id.all_list_recycler);
        noGymFound = (FrameLayout) view.findViewById(R.id.no_gym_found);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn= (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn= (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) view.findViewById(R.id.loading2);
    }

    /**
     * Returns false both when offline and when the fragment is detached.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when no network is active, hence the check before
            // isConnected.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Page 0 uses the full-screen loading layout; later pages rely on the placeholder row.
     * Offline, a later page drops its placeholder and asks the host to show retry, while page 0
     * shows the no-internet layout and stops the refresh spinner.
     */
    public void loadData(){
        if(isConnectingToInternet()){
            if(Coach_GymActivity.pageNum==0){
                loadingRecords.setVisibility(View.VISIBLE);
            }else{
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noGymFound.setVisibility(View.GONE);
            requestGymList();
        }else{
            if(Coach_GymActivity.pageNum>0){
                // Assumes the last element is the placeholder appended by onLoadMore.
                bankGymIntroCoachList.remove(bankGymIntroCoachList.size() - 1);
                gymAdapter.notifyItemRemoved(bankGymIntroCoachList.size());
                // The host activity must be a Coach_GymActivity, or this cast throws.
                if (activity != null) { ((Coach_GymActivity)activity).retryShow(); }
                Timber.tag("removed").i("removed");
            }else{
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noGymFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * A new adapter is needed because the old one holds the old list; a new load-more listener is
     * attached to it, and the generation bump cancels any delayed load or response still pending.
     */
    public void refreshData(){
        Coach_GymActivity.pageNum=0;
        loadGeneration++;
        bankGymIntroCoachList = new ArrayList<>();
        insertData=true;
        // Hides the retry control the activity may have shown after a failed later page.
        if (activity != null) { ((Coach_GymActivity)activity).retryHide(); }
        gymAdapter = new GymIntroAdapterRequest(bankGymIntroCoachList,activity,listType,allListRecycler);
        allListRecycler.setAdapter(gymAdapter);
        gymAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(insertData){
                    bankGymIntroCoachList.add(null);
                    allListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymAdapter.notifyItemInserted(bankGymIntroCoachList.size() -1);
                        }
                    });
                    Coach_GymActivity.pageNum++;
                    insertData=false;
                    Timber.tag("pagenum222").i(Coach_GymActivity.pageNum+"");
                    Handler handler = new Handler();
                    final int generation = loadGeneration;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (generation != loadGeneration) return;
                            loadData();
                            gymAdapter.setLoaded();
                        }
                    }, 1000);
                }

            }
        });
        loadData();
    }


    /**
     * Volley reads getParams when it builds the request body, so pageNum and the filter values are
     * taken at send time, not when this method runs.
     */
    public void requestGymList(){
        final int generation = loadGeneration;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (generation != loadGeneration) return;
                Timber.tag("tagconvertstr").i("["+response+"]");
                // The spinner is stopped before parsing, so it also stops if the JSON is
                // malformed.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // The state field picks one of three paths: "-1", "0", or any other value,
                    // which is treated as a page of data.
                    final String state = jsonObject.getString("state");
                    Timber.tag("state").i(state + "");
                    loadingRecords.setVisibility(View.GONE);

                    if (state.equals("-1")) {
                        final Handler UIhandler = new Handler();
                        // Clears the stored token before returning to login, so the next screen
                        // starts signed out.
                        Extras.getInstance().saveTokenId("");
                        // The activity is copied into a local so the 500 ms runnable still has it
                        // if the fragment detaches in between; if it is already gone nothing
                        // further happens.
                        final Activity host = activity;
                        if (host == null) return;
                        Toast.makeText(host,host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        UIhandler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                Intent i1 = new Intent(host, LoginActivity.class);
                                //close all old activity
                                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Together with NEW_TASK, CLEAR_TASK empties the current task, so
                                // LoginActivity becomes its only activity.
                                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(i1);
                                host.finish();
                            }
                        }, 500);

                    } else if (state.equals("0")) {

                        // Closes load-more until the next refresh or recreation, since the server
                        // reported no more records.
                        insertData=false;

                        if(Coach_GymActivity.pageNum==0) {
                            noGymFound.setVisibility(View.VISIBLE);
                        }
                        if(Coach_GymActivity.pageNum>0){
                            bankGymIntroCoachList.remove(bankGymIntroCoachList.size() - 1);
                            gymAdapter.notifyItemRemoved(bankGymIntroCoachList.size());
                        }

                        Timber.tag("data111").i("ok");
                    } else {
                        noGymFound.setVisibility(View.GONE);
                        // The placeholder is removed before appending so the new range starts
                        // right after the real records.
                        if(Coach_GymActivity.pageNum>0){
                            bankGymIntroCoachList.remove(bankGymIntroCoachList.size() - 1);
                            gymAdapter.notifyItemRemoved(bankGymIntroCoachList.size());
                        }
                        // Reopens load-more only after a page with data.
                        insertData=true;
                        gymAdapter.setLoaded();

                        // The data value is read as a string, parsed as a JSONArray and
                        // re-serialized for Gson to map into BankGymIntroCoach objects.
                        final String jsonArray = jsonObject.getString("data");
                        final JSONArray data = new JSONArray(jsonArray);
                        Gson gson = new Gson();
                        Timber.tag("data1").i(data.toString());
                        BankGymIntroCoach[] bankGymIntros = gson.fromJson(data.toString(), BankGymIntroCoach[].class);
                        bankGymIntroCoachList.addAll(Arrays.asList(bankGymIntros));

                        if (Arrays.asList(bankGymIntros).size() != 0) {
                            int filteredSize =  Arrays.asList(bankGymIntros).size();
                            // Example: 10 records plus a placeholder, placeholder removed leaves
                            // 10, 5 new make 15, so the range starts at 15 - 5 = 10 with count 5.
                            gymAdapter.notifyItemRangeInserted(bankGymIntroCoachList.size()-filteredSize,filteredSize);

                        }

                    }
                } catch (JSONException e) {
                    // On malformed JSON the spinner and loading layout are cleared; a pending
                    // placeholder is removed and a retry offered, or the first page shows the
                    // server-access layout.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                    loadingRecords.setVisibility(View.GONE);
                    if(Coach_GymActivity.pageNum>0){
                        // Unlike the other paths, this one removes the last element only if it is
                        // null, so real records are never dropped.
                        if(!bankGymIntroCoachList.isEmpty() && bankGymIntroCoachList.get(bankGymIntroCoachList.size() - 1)==null){
                            bankGymIntroCoachList.remove(bankGymIntroCoachList.size() - 1);
                            gymAdapter.notifyItemRemoved(bankGymIntroCoachList.size());
                        }
                        if (activity != null) { ((Coach_GymActivity)activity).retryShow(); }
                    }else{
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Errors from a later page remove its placeholder and show the host's retry control. On
        // page 0 the helper's message picks the layout: "1" shows the server-access layout,
        // anything else the no-internet layout.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != loadGeneration) return;
                String message = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(message);
                swipeRefreshLayout.setRefreshing(false);
                if(Coach_GymActivity.pageNum>0){
                    bankGymIntroCoachList.remove(bankGymIntroCoachList.size() - 1);
                    gymAdapter.notifyItemRemoved(bankGymIntroCoachList.size());
                    if (activity != null) { ((Coach_GymActivity)activity).retryShow(); }
                    Timber.tag("removed").i("removed");
                }else{
                    if(message.equals("1")){
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        noGymFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }else{
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        noGymFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }

            }
        };

        // POST to Constants.GYM_URL with form fields: the function name, the stored token, the
        // page number and each filter value from the activity's shared filterGym map.
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                Constants.GYM_URL, responseListener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "gym_bank_records");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", Coach_GymActivity.pageNum+"");
                params.put("gymName",Coach_GymActivity.filterGym.get("gymName"));
                params.put("gymProv",Coach_GymActivity.filterGym.get("gymProv"));
                params.put("gymCity",Coach_GymActivity.filterGym.get("gymCity"));
                params.put("gymField",Coach_GymActivity.filterGym.get("gymField"));
                params.put("gymGenre",Coach_GymActivity.filterGym.get("gymGenre"));
                params.put("gymSurface",Coach_GymActivity.filterGym.get("gymSurface"));
                params.put("gymRank",Coach_GymActivity.filterGym.get("gymRank"));
                params.put("gymParking",Coach_GymActivity.filterGym.get("gymParking"));
                params.put("gymShower",Coach_GymActivity.filterGym.get("gymShower"));
                params.put("privateCoach",Coach_GymActivity.filterGym.get("privateCoach"));
                params.put("gymCloakroom",Coach_GymActivity.filterGym.get("gymCloakroom"));
                params.put("gymCounseling",Coach_GymActivity.filterGym.get("gymCounseling"));
                params.put("gymBuffet",Coach_GymActivity.filterGym.get("gymBuffet"));
                params.put("gymTalent",Coach_GymActivity.filterGym.get("gymTalent"));
                params.put("gymPool",Coach_GymActivity.filterGym.get("gymPool"));
                params.put("gymCofe",Coach_GymActivity.filterGym.get("gymCofe"));
                params.put("gymSona",Coach_GymActivity.filterGym.get("gymSona"));
                params.put("gymShop",Coach_GymActivity.filterGym.get("gymShop"));
                params.put("gymRestaurent",Coach_GymActivity.filterGym.get("gymRestaurent"));
                params.put("gymMedicine",Coach_GymActivity.filterGym.get("gymMedicine"));
                params.put("gymSallon",Coach_GymActivity.filterGym.get("gymSallon"));
                params.put("gymSortWay",Coach_GymActivity.filterGym.get("gymSortWay"));
                params.put("gymSortType",Coach_GymActivity.filterGym.get("gymSortType"));
                return params;
            }
        };
        // 10000 ms first timeout, one retry and a 1.0 backoff multiplier; Volley adds timeout ×
        // multiplier per retry, so the retry waits 20000 ms, two attempts at most.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Re-sends the request for the current pageNum without the connectivity check, placeholder or
     * layout changes that loadData and onLoadMore perform.
     */
    public void retryloadData(){
        requestGymList();
    }

    /**
     * Appends a placeholder like onLoadMore does, but leaves pageNum and insertData unchanged.
     */
    public void setProgress(){
        bankGymIntroCoachList.add(null);
        allListRecycler.post(new Runnable() {
            @Override
            public void run() {
                gymAdapter.notifyItemInserted(bankGymIntroCoachList.size() -1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only once the view exists; visibility hints can arrive before onCreateView.
        if(view!=null){
            // When the no-internet layout is showing, becoming visible triggers another load
            // attempt.
            if(internetAccessLayout.getVisibility()==View.VISIBLE) {
                loadData();
                gymAdapter.notifyDataSetChanged();
            }
            // The shared change list is replaced, not cleared, so any holder of the old list keeps
            // its contents.
            if(!Coach_GymActivity.gymIntroCoachesChanged.isEmpty()){
                Coach_GymActivity.gymIntroCoachesChanged = new ArrayList<>();
            }
        }

    }

}
