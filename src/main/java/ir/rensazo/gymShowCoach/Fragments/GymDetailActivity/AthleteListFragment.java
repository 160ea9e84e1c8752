/*
 * Shows a gym's athletes as a paged list, fetched by Volley POST requests and parsed with Gson
 * into the static athleteList that the adapter displays. onCreateView sets up the views, the
 * adapter and its load-more listener, then calls loadData, which checks connectivity and either
 * shows an offline layout or calls requestGymAthleteList. Paging relies on state kept elsewhere:
 * AthletesOfGymActivity.pageNum picks the page and tells the first page apart from later ones, and
 * insertData allows only one page request at a time. A later page adds a null placeholder row that
 * the response, error or offline path must remove again. The retry buttons and pull-to-refresh
 * reset pageNum to 0 and reopen the gate.
 */
package ir.rensazo.gymShowCoach.Fragments.GymDetailActivity;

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

import ir.rensazo.gymShowCoach.Activities.AthletesOfGymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymAthleteListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.BankAthleteIntro;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class AthleteListFragment extends Fragment {
    /**
     * A null entry at the end marks the load-more placeholder row. onCreateView and the refresh
     * listener each assign a new list to this field.
     */
    public static ArrayList<BankAthleteIntro> athleteList=new ArrayList<BankAthleteIntro>();
    private RecyclerView athleteListRecycler;
    private GymAthleteListAdapter athleteListAdapter;
    /**
     * Gate for load-more. It is cleared while a page is in flight and after the server reports
     * state "0". It is set again when a page arrives and by retry or refresh.
     */
    public static  Boolean insertData=true;
    private View view;
    private Display display;
    private RecyclerView.LayoutManager mLayoutManager;
    private Activity activity;
    private boolean firstRun=true;
    private ScreenSize screenSize;
    private FrameLayout athleteNoRecord;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private ShimmerLayout shimmerLayout;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private ImageView loading2;

    public AthleteListFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has inflated view, because every lookup uses that root and the
     * other methods rely on these fields.
     */
    public void findViews(){
        athleteListRecycler=(RecyclerView)view.findViewById(R.id.athlete_list_recycler);
        athleteNoRecord=(FrameLayout)view.findViewById(R.id.athlete_no_record);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout=(FrameLayout)view.findViewById(R.id.internet_access_layout);
        serverAccessLayout=(FrameLayout)view.findViewById(R.id.server_access_layout);
        loadingRecords=(FrameLayout)view.findViewById(R.id.loading_records);
        tryAgainBtn=(Button)view.findViewById(R.id.try_again_btn);
        tryServerBtn=(Button)view.findViewById(R.id.try_server_btn);
        shimmerLayout=(ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2=(ImageView)view.findViewById(R.id.loading2);
    }


    /**
     * Returns false while no activity is attached, before onAttach or after onDetach, so loadData
     * treats a detached fragment like an offline one.
     */
    public boolean isConnectingToInternet() {
        boolean connected = false;
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        }
        return connected;
    }
    /**
     * pageNum decides which feedback is used: page 0 uses the full-screen state layouts, and later
     * pages use the placeholder row at the list's end.
     */
    public void loadData(){
            if(isConnectingToInternet()){
                // Later pages already show the placeholder row added by onLoadMore, so the
                // full-screen loader stays hidden.
                if(AthletesOfGymActivity.pageNum==0){
                    loadingRecords.setVisibility(View.VISIBLE);
                }else{
                    loadingRecords.setVisibility(View.GONE);
                }
                internetAccessLayout.setVisibility(View.GONE);
                serverAccessLayout.setVisibility(View.GONE);
                athleteNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                requestGymAthleteList();
            }else {
                // The last item is the null placeholder from onLoadMore. After removal the new
                // size equals its old index. For example, 10 athletes plus the placeholder give
                // size 11, and removal leaves size 10, so item 10 is reported removed.
                if(AthletesOfGymActivity.pageNum>0){
                    athleteList.remove(athleteList.size() - 1);
                    athleteListAdapter.notifyItemRemoved(athleteList.size());
                    //this method will be executing when users go offline while trying to load more data
                    if(activity!=null){ ((AthletesOfGymActivity)activity).retryShow(); }
                }else{
                    // First page while offline: only the no-internet layout stays visible.
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                    loadingRecords.setVisibility(View.GONE);
                    athleteNoRecord.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept only while attached; onDetach clears it, which is why the later
        // callbacks check for null before using it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_gym_athlete_list_layout, container, false);

        findViews();
        firstRun=true;

        // The Glide target lets the loading drawable animate inside loading2.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);

        athleteList=new ArrayList<BankAthleteIntro>();

        shimmerLayout.startShimmerAnimation();

        display=activity.getWindowManager().getDefaultDisplay();

        float screenWith=0;
        if(activity!=null) {
            screenSize = new ScreenSize(activity);
            screenWith = screenSize.getDpwith();
        }

        // Width in dp comes from ScreenSize. At 700 or more, for example 800, a two-span grid is
        // used. Below that, for example 360, a single-column list is used.
        if(screenWith>=700){
            mLayoutManager = new WrapContentGridLayoutManager(activity,2);
        }else{
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        athleteListRecycler.setLayoutManager(mLayoutManager);


        athleteListRecycler.setItemAnimator(new SlideInUpAnimator());
        athleteListRecycler.getItemAnimator().setAddDuration(250);


        // The adapter receives the current list object and the recycler, and it is the adapter
        // that triggers onLoadMore.
        athleteListAdapter=new GymAthleteListAdapter(athleteList,activity,athleteListRecycler);


        athleteListRecycler.setAdapter(athleteListAdapter);



        athleteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared a few lines below and set again only by a response, retry or
                // refresh, so repeated scroll triggers do not start parallel page requests.
                if(insertData!=false) {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    athleteList.add(null);


                    // The notification is posted to the recycler's queue, so the change reaches
                    // the adapter outside the scroll or layout pass that triggered onLoadMore.
                    athleteListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
                        }
                    });
                    // The increment happens before the request, so getParams sends the new page
                    // number.
                    AthletesOfGymActivity.pageNum++;
                    insertData=false;
                    // After the 1-second delay the request starts, and setLoaded lets the adapter
                    // fire onLoadMore again, which stays blocked until insertData is reopened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            athleteListAdapter.setLoaded();
                        }
                    },1000);
                }
            }
        });
        loadData();

        // Restarts from page 0 and reopens the gate before loading. The list itself is not cleared
        // here.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AthletesOfGymActivity.pageNum=0;
                insertData=true;
                athleteListAdapter.setLoaded();
                if(activity!=null){
                    ((AthletesOfGymActivity) activity).retryHide();
                }
                loadData();

            }
        });
        // Same reset as the internet retry button, used for the server-error layout.
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AthletesOfGymActivity.pageNum=0;
                insertData=true;
                athleteListAdapter.setLoaded();
                if(activity!=null){
                    ((AthletesOfGymActivity) activity).retryHide();
                }
                loadData();
            }
        });
        // A longer pull, 600, is needed before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        // The refresh resets the page and the list, then notifies AthletesOfGymActivity.adapter;
        // this listener neither calls loadData nor stops the spinner itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //this code will reload your new data when you use pull to refresh
                AthletesOfGymActivity.pageNum=0;
                athleteList=new ArrayList<BankAthleteIntro>();
                insertData=true;
                if(activity!=null){
                    ((AthletesOfGymActivity) activity).retryHide();
                }
                AthletesOfGymActivity.adapter.notifyDataSetChanged();
            }
        });


        return view;
    }

    @Override
    public void onDetach() {
        // Dropping the activity reference keeps late network callbacks from using a detached host.
        super.onDetach();
        activity=null;
    }

    /**
     * The response's "state" field chooses the outcome. "-1" clears the stored token and sends the
     * user to login. "0" means no more records. Any other value appends the "data" array as a new
     * page.
     */
    public void requestGymAthleteList(){
        Response.Listener<String> stringListener = new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr222").i("[" + response + "]");
                try {
                    final JSONObject obj = new JSONObject(response);
                    String state=obj.getString("state");
                    Timber.tag("state").i(""+state);
                    // The loading layout is hidden for every state that parsed successfully.
                    loadingRecords.setVisibility(View.GONE);


                    if(state.equals("-1")){
                        //delete Token
                        Extras.getInstance().saveTokenId("");
                        // The token is cleared before this check, so it is cleared even if the
                        // fragment has already detached.
                        if(activity==null){ return; }
                        // The final local keeps the activity for the delayed runnable even if
                        // onDetach clears the field within the 500 ms.
                        final Activity host=activity;
                        //go to login activity
                        Toast.makeText(host,host.getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        Handler handler = new  Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent i=new Intent(host,LoginActivity.class);
                                // These flags clear the existing back stack, so login starts in a
                                // fresh task and back navigation cannot return here.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(i);
                                host.finish();
                            }
                        }, 500);

                    }else if(state.equals("0")){
                        // Closes the gate for good until a retry or refresh, because the server
                        // has nothing more to send.
                        insertData=false;
                        if(AthletesOfGymActivity.pageNum==0){athleteNoRecord.setVisibility(View.VISIBLE);}

                        // On a later page only the placeholder row is removed; the rows already
                        // loaded stay visible.
                        if(AthletesOfGymActivity.pageNum>0){
                            //no more records: remove the progress placeholder
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());

                        }
                        Timber.tag("data111").i("ok");
                    }else{
                        athleteNoRecord.setVisibility(View.GONE);
                        // The placeholder is removed before the new rows are added, so they are
                        // inserted where it was.
                        if(AthletesOfGymActivity.pageNum>0){
                            //remove the progress placeholder before adding the new page
                            athleteList.remove(athleteList.size() - 1);
                            athleteListAdapter.notifyItemRemoved(athleteList.size());

                        }
                        // Reopens paging and tells the adapter the current load finished.
                        insertData=true;
                        athleteListAdapter.setLoaded();



                        // "data" is read as a string and parsed again as an array. If it is not a
                        // valid array, the JSONException goes to the catch block after the
                        // placeholder was already removed.
                        String data=obj.getString("data");
                        JSONArray array=new JSONArray(data);
                        Gson gson = new Gson();
                        Timber.tag("data222").i(array.toString());
                        BankAthleteIntro[] items = gson.fromJson(array.toString(), BankAthleteIntro[].class);
                        athleteList.addAll(Arrays.asList(items));
                        // For example, with 10 rows before and 5 items in the page, the list grows
                        // to 15, and the range insert starts at 15 - 5 = 10 with count 5. An empty
                        // page sends no notification.
                        if(Arrays.asList(items).size() != 0){
                            int startIndex = Arrays.asList(items).size();
                            athleteListAdapter.notifyItemRangeInserted(athleteList.size() - startIndex,startIndex);

                        }
                    }


                } catch (JSONException e) {
                    // A malformed response hides the loading view. On a later page a remaining
                    // progress placeholder is dropped and the retry control is shown.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    // Removing the entry only when it is a trailing null keeps real rows safe. If
                    // the failure came after the success branch had already removed the
                    // placeholder, nothing more is removed and no retry control is shown.
                    if(AthletesOfGymActivity.pageNum>0 && !athleteList.isEmpty() && athleteList.get(athleteList.size() - 1)==null){
                        athleteList.remove(athleteList.size() - 1);
                        athleteListAdapter.notifyItemRemoved(athleteList.size());
                        if(activity!=null){ ((AthletesOfGymActivity)activity).retryShow(); }
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper turns the VolleyError into a message string, which picks the layout
                // below.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);

                // On a later page the placeholder is removed and the activity's retry control is
                // shown, while loaded rows stay visible.
                if(AthletesOfGymActivity.pageNum>0){
                    athleteList.remove(athleteList.size() - 1);
                    athleteListAdapter.notifyItemRemoved(athleteList.size());
                    //this method will be executing when loading more data fails
                    if(activity!=null){ ((AthletesOfGymActivity)activity).retryShow(); }
                    Timber.tag("removed").i("removed");
                }else{
                    // A message equal to "1" shows the server-access layout; any other message
                    // shows the internet layout.
                    if(dbError.equals("1")){
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        athleteNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }else{
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        athleteNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }

                }


            }
        };
        // Volley calls getParams when it builds the request body, so the values are read at send
        // time, including the current pageNum.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, stringListener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("funcName", "gym_athlete_records");
                map.put("authtoken", Extras.getInstance().getTokenId());
                map.put("gymId", AthletesOfGymActivity.gymId);
                map.put("pageNum", AthletesOfGymActivity.pageNum+"");
                // String concatenation turns a missing "nameFlag" entry into the text "null".
                map.put("nameFlag", ""+AthletesOfGymActivity.filterName.get("nameFlag"));
                return map;
            }
        };
        // Each attempt times out after 10 seconds, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Sends the request again for the current pageNum, with no connectivity check and no change to
     * the placeholder row or the gate.
     */
    public void retryloadData(){
        requestGymAthleteList();
    }

    /**
     * Adds the placeholder row as onLoadMore does, but without advancing pageNum or closing the
     * insertData gate.
     */
    public void setProgress(){
        //add null , so the adapter will check view_type and show progress bar at bottom
        athleteList.add(null);

        // The notification is posted, as in onLoadMore, so the insert is reported after the
        // current layout or scroll pass.
        athleteListRecycler.post(new Runnable() {
            @Override
            public void run() {
                athleteListAdapter.notifyItemInserted(athleteList.size() - 1);
            }
        });
    }
}
