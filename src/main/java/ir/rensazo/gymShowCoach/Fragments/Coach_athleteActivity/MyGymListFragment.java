/*
 * Shows the coach's gyms in a RecyclerView, filled by one POST to the server, and switches among
 * loading, no-connection, server-error and no-record panels. onCreateView wires the views, picks a
 * grid or a single-column list from the screen width, attaches an adapter over
 * myGymIntroCoachesList and calls loadData. loadData checks connectivity before it sends
 * requestAcceptedGymList. The response callback replaces both the list and the adapter, logs out
 * on state "-1", and shows the no-record text on "0" or an empty array. The retry buttons and
 * pull-to-refresh go back through loadData, and tapping a row opens AthletesOfMyGymActivity with
 * that gym's name and id.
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

import ir.rensazo.gymShowCoach.Activities.AthletesOfMyGymActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.MyGymIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.MyGymIntroCoach;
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

public class MyGymListFragment extends Fragment {

    /**
     * Host activity, set in onAttach and set back to null in onDetach; it is the context for
     * Glide, the layout managers, the adapters, the connectivity check, toasts and intents.
     */
    private Activity        activity;
    private View            view;
    private ImageView       loading2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView    myGymListRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView        myGymNoRecord;
    private FrameLayout     internetAccessLayout;
    private FrameLayout     serverAccessLayout;
    private FrameLayout     loadingRecords;
    private Button          tryAgainBtn, tryServerBtn;

    private ShimmerLayout shimmerLayout;

    private MyGymIntroAdapter gymAdapter;

    /**
     * Backing list for gymAdapter. Every time it is reassigned, a new adapter over the new list
     * follows, so a click position indexes the same rows the adapter shows.
     */
    private ArrayList<MyGymIntroCoach> myGymIntroCoachesList = new ArrayList<>();

    private boolean firstRun=true;

    private ScreenSize screenSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is stored only when the context really is an Activity; otherwise activity
        // stays null.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_gym_list_layout, container, false);

        findViews();

        firstRun=true;
        // The drawable is loaded through a target that plays animated drawables, so the loading
        // image animates inside the loading panel.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();

        // If activity is null, the width stays 0 and the single-column layout is chosen.
        float dgreeState = 0;

        if( activity!=null){
            screenSize = new ScreenSize(activity);
            dgreeState = screenSize.getDpwith();
        }

        WrapContentGridLayoutManager gridLayoutManager = null;
        // A width of 800 from ScreenSize gives a two-column grid, and 600 gives one column; the
        // 700 threshold decides which.
        if (dgreeState >= 700) {
            gridLayoutManager=new WrapContentGridLayoutManager(activity, 2);
            mLayoutManager=gridLayoutManager;
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        myGymListRecycler.setLayoutManager(mLayoutManager);

        SlideInUpAnimator animator = new SlideInUpAnimator();
        myGymListRecycler.setItemAnimator(animator);
        // Rows added to the adapter slide up over 250 ms.
        myGymListRecycler.getItemAnimator().setAddDuration(250);

        gymAdapter=new MyGymIntroAdapter(myGymIntroCoachesList,activity);
        myGymListRecycler.setAdapter(gymAdapter);

        loadData();

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The pull must travel 600 pixels before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows go at once, because an empty list and a fresh adapter are swapped
                // in before the new request is sent.
                myGymIntroCoachesList=new ArrayList<>();
                gymAdapter = new MyGymIntroAdapter(myGymIntroCoachesList,activity);
                myGymListRecycler.setAdapter(gymAdapter);
                loadData();

            }
        });


        myGymListRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
            // A tap opens the gym only when a network is connected. Otherwise a toast is shown and
            // nothing else happens.
            if(isConnectingToInternet()) {
                // The position comes from the attached adapter, so it indexes the current
                // myGymIntroCoachesList.
                String gymName = myGymIntroCoachesList.get(position).getName();
                String gymId = myGymIntroCoachesList.get(position).getGymId();
                Intent intent = new Intent(activity, AthletesOfMyGymActivity.class);
                intent.putExtra("gymName", gymName);
                intent.putExtra("gymId", gymId);
                startActivity(intent);
            }else{

                Toast.makeText(activity, activity.getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG).show();
            }
            }
        }));

        return view;
    }

    /**
     * Returns true only when there is an active network and it reports connected. A null
     * NetworkInfo, meaning no active network, gives false. It reads the system service through
     * activity, so it needs the fragment to be attached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Must run after view is inflated and before any field below is used. onCreateView calls it
     * straight after inflation.
     */
    public void findViews(){
        myGymListRecycler     =(RecyclerView) view.findViewById(R.id.my_program_list_recycler);
        myGymNoRecord      =(TextView) view.findViewById(R.id.my_gym_no_record);
        internetAccessLayout   = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout= (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords         = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn            = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn           = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout          = view.findViewById(R.id.shimmerImage1);
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        loading2               = (ImageView) view.findViewById(R.id.loading2);


    }

    /**
     * Each branch sets all four panels, so only one state shows. The pull-to-refresh spinner stops
     * as soon as the request is sent, because loadingRecords shows progress while the response is
     * awaited.
     */
    public void loadData(){
        if (isConnectingToInternet()){
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            myGymNoRecord.setVisibility(View.GONE);
            requestAcceptedGymList();
            swipeRefreshLayout.setRefreshing(false);
        }else{
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            myGymNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Sends coach_gym_list with the stored token and routes the result to one of three UI states.
     * A parse failure only hides the loading panel. A Volley error picks between the server and
     * internet panels.
     */
    public void requestAcceptedGymList(){


        StringRequest stringRequest = null ;

        stringRequest = new StringRequest
                (Request.Method.POST, Constants.COACH_URL, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstr").i("["+response+"]");
                        try{
                            JSONObject jObj = new JSONObject(response);
                            // state "-1" logs the user out, "0" means no gyms, and any other value
                            // means a "data" array should follow.
                            String state = jObj.getString("state");
                            Timber.tag("state").i("" + state);

                            // The loading panel is hidden before branching, so every parsed state
                            // drops it.
                            loadingRecords.setVisibility(View.GONE);

                            if (state.equals("-1")) {
                                // The stored token is cleared, so the next request cannot reuse
                                // it.
                                Extras.getInstance().saveTokenId("");
                                // The activity is copied to a local, so the delayed runnable still
                                // holds it if onDetach sets the field to null during the 500 ms
                                // wait. If it is already null, the branch stops after clearing the
                                // token.
                                final Activity host = activity;
                                if (host == null) {
                                    return;
                                }
                                Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                // The 500 ms delay lets the toast appear before LoginActivity
                                // starts. The clear-task and new-task flags remove this task, so
                                // Back cannot return here.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(host, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        host.startActivity(intent);
                                        host.finish();
                                    }
                                }, 500);
                            } else if (state.equals("0")) {

                                // The cleared list is replaced right away, and a new adapter over
                                // the empty list drops every old row before the no-record text
                                // shows.
                                myGymIntroCoachesList.clear();
                                myGymIntroCoachesList=new ArrayList<>();
                                gymAdapter = new MyGymIntroAdapter(myGymIntroCoachesList,activity);
                                myGymListRecycler.setAdapter(gymAdapter);
                                swipeRefreshLayout.setRefreshing(false);
                                myGymNoRecord.setVisibility(View.VISIBLE);


                            } else{
                                myGymNoRecord.setVisibility(View.GONE);
                                // The old adapter keeps its old list until it is replaced below,
                                // so the screen does not change while parsing.
                                myGymIntroCoachesList=new ArrayList<>();

                                String jdata= jObj.getString("data");
                                JSONArray jadata= new JSONArray(jdata);
                                Gson gson= new Gson();
                                Timber.tag("data1").i(jadata.toString());
                                // Gson maps each element of the "data" array to a MyGymIntroCoach.
                                // A missing "data" key or a malformed array throws JSONException
                                // and goes to the catch.
                                MyGymIntroCoach[] myGymIntroCoach = gson.fromJson(jadata.toString(), MyGymIntroCoach[].class);
                                myGymIntroCoachesList.addAll(Arrays.asList(myGymIntroCoach));

                                // An empty array shows the no-record text and attaches an empty
                                // adapter in place of any old rows.
                                if (myGymIntroCoachesList.isEmpty()){
                                    gymAdapter = new MyGymIntroAdapter(myGymIntroCoachesList,activity);
                                    myGymListRecycler.setAdapter(gymAdapter);
                                    myGymNoRecord.setVisibility(View.VISIBLE);
                                }else{
                                    gymAdapter = new MyGymIntroAdapter(myGymIntroCoachesList,activity);
                                    myGymListRecycler.setAdapter(gymAdapter);
                                    myGymNoRecord.setVisibility(View.GONE);
                                    // The adapter is notified again 100 ms later on the handler's
                                    // looper, after the new adapter is attached.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gymAdapter.notifyDataSetChanged();
                                        }
                                    }, 100);
                                }
                            }

                        }
                        catch (JSONException e) {
                            // Missing keys or malformed JSON only hide the loading panel. No other
                            // panel is shown, and the current rows stay.
                            e.printStackTrace();
                            Timber.tag("catch").i(e.getMessage());
                            loadingRecords.setVisibility(View.GONE);

                        }

                    }
                },  new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyErrorHelper turns the error into a string. "1" shows the
                        // server-access panel, and any other value shows the internet-access
                        // panel.
                        String dbError = VolleyErrorHelper.getMessage(error, activity);
                        Timber.tag("dbError:").i(dbError);

                        if (dbError.equals("1")) {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            myGymNoRecord.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.VISIBLE);
                            myGymNoRecord.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.GONE);
                        }

                    }

                }) {

            @Override
            protected Map<String, String> getParams()
            {

                // The form body carries the function name and the token kept in Extras; state "-1"
                // in the reply clears that token.
                Map<String, String>  params = new HashMap<String, String>();

                params.put( "funcName" , "coach_gym_list");
                params.put( "authtoken" , Extras.getInstance().getTokenId());

                return params;
            }


        };
        // Each attempt may take up to 10 seconds. Retry count and backoff use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //1
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1
        // The request goes on the app-wide queue. The callbacks run later and touch this
        // fragment's views and fields.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting it to null lets the logout branch see that the fragment is detached;
        // isConnectingToInternet and Glide need it non-null.
        activity=null;
    }

    /**
     * Gives each tab of the static tabLayout in Coach_AthleteActivity a custom_tab TextView with
     * the asset font, white text and centered gravity. The Typeface is loaded from assets again on
     * every pass.
     */
    public void setTablayoutTypeface(){

        for (int i = 0; i < Coach_AthleteActivity.tabLayout.getTabCount(); i++) {

            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
            tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf"));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            Coach_AthleteActivity.tabLayout.getTabAt(i).setCustomView(tv);


        }

    }

}
