/*
 * Shows the signed-in user's gyms in a scrolling list fetched from the server, with separate
 * panels for loading, no network, server failure and no records. onCreateView inflates the layout,
 * binds the views, starts the loading animations and calls getData. getData checks connectivity
 * and either shows the no-internet panel or calls requestGymList. That method posts a form request
 * through the app-wide queue, and its response listener branches on the "state" field: it logs the
 * user out, shows the empty panel, or parses the gym array into gymList and rebinds the adapter.
 * The retry buttons and refreshData re-enter getData, and every step uses the activity field that
 * onAttach sets and onDetach clears as its context.
 */
package ir.rensazo.gymShowCoach.Fragments.GymActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.MyGymIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GymListFragment extends Fragment {

    // Layout
    private View view;
    private TextView createTxt;
    /**
     * Holds the prompt for creating a gym; it is shown when the server returns fewer than two
     * gyms.
     */
    private RelativeLayout createLayout;
    private Button tryServerBtn, tryAgainBtn;
    private RecyclerView gymListRecycler;
    private ShimmerLayout shimmerLayout;
    private FrameLayout gymNoRecord, internetAccessLayout, serverAccessLayout, loadingRecords;
    private ImageView loading2;

    // Other
    private Activity activity;
    /**
     * Backing list for the adapter; callers replace it with a new list before fetching, so parsed
     * rows are appended to an empty list.
     */
    private ArrayList<MyGymIntro> gymList = new ArrayList<>();
    private GymIntroAdapter gymAdapter;
    private static final String TAG = "TAG";
    private boolean firstRun = true;
    /**
     * Read once when the fragment object is built and used only for image URLs; getParams reads
     * the token again for each request.
     */
    private String token = Extras.getInstance().getTokenId();
    private CityName cityName = new CityName();
    private ProvName provName = new ProvName();

    /**
     * Each lookup goes through view, so this must run after inflation, as onCreateView does right
     * after inflate.
     */
    public void findViews() {
        gymListRecycler = view.findViewById(R.id.program_list_recycler);
        gymNoRecord = view.findViewById(R.id.program_no_record);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        loading2 = view.findViewById(R.id.loading2);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        createTxt = view.findViewById(R.id.create_txt);
        createLayout = view.findViewById(R.id.create_layout);
    }

    //get data
    public void getData(){
        if (isConnectingToInternet()) {
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            gymNoRecord.setVisibility(View.GONE);
            requestGymList();
        } else {
            // Binds an empty list while offline so rows from an earlier load do not stay on screen
            // beside the no-internet panel.
            gymList = new ArrayList<>();
            gymAdapter = new GymIntroAdapter(gymList, activity);
            gymListRecycler.setAdapter(gymAdapter);
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            gymNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when there is no active network; true only means the platform reports a
     * connection, not that the server answers.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_gym_list_layout, container, false);
        findViews();
        firstRun = true;
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();
        gymList = new ArrayList<>();
        // Volley delivers replies later on the main thread, so the layout manager and adapter set
        // below are in place before any response handler runs.
        getData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        gymListRecycler.setLayoutManager(linearLayoutManager);
        gymListRecycler.setItemAnimator(new SlideInUpAnimator());
        gymListRecycler.getItemAnimator().setAddDuration(250);
        gymAdapter = new GymIntroAdapter(gymList, activity);
        gymListRecycler.setAdapter(gymAdapter);
        createTxt.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AddGymActivity.class);
            // Both extras are passed as the string "1", not as numbers.
            intent.putExtra("enterType", "1");
            intent.putExtra("reset", "1");
            startActivity(intent);
        });
        // Both retry buttons rerun the full connectivity check and fetch.
        tryAgainBtn.setOnClickListener(view -> getData());
        tryServerBtn.setOnClickListener(view -> getData());
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        createTxt.setTypeface(typefaceBold);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive after detach see null here; the logout branch checks for that
        // before using the host.
        activity = null;
    }

    /**
     * Starts from a new empty list so the reply appends only freshly fetched gyms, not duplicates
     * of the previous load.
     */
    public void refreshData() {
        gymList = new ArrayList<>();
        getData();
    }

    /**
     * Posts funcName "card_gym" with the auth token; both listeners update the panels directly,
     * and only the success branch fills gymList.
     */
    public void requestGymList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstrGym").i("["+response+"]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "-1" clears the stored token and returns to login, "0" means no gyms, and
                    // any other value is read as success with a "data" field.
                    String state = jsonObject.getString("state");
                    loadingRecords.setVisibility(View.GONE);
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        // A final local keeps the same host for the delayed runnable even if the
                        // field is cleared before it runs.
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }
                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        // The 500 ms delay lets the toast appear first; CLEAR_TASK together with
                        // NEW_TASK drops the back stack, so Back does not return here.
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
                    }
                    else if (state.equals("0")) {
                        // With state "0" the adapter is rebound over the current list, which is
                        // empty after a refresh, and the empty and create panels are shown.
                        gymAdapter = new GymIntroAdapter(gymList, activity);
                        gymListRecycler.setAdapter(gymAdapter);
                        gymNoRecord.setVisibility(View.VISIBLE);
                        createLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        gymNoRecord.setVisibility(View.GONE);
                        // "data" holds a JSON array encoded as a string, so it is read as text and
                        // then parsed again.
                        String strData = jsonObject.getString("data");
                        Timber.tag("data1").i(strData);
                        JSONArray jsonArray = new JSONArray(strData);
                        Timber.tag("data1").i(jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each of these keys must be present; a missing one throws
                            // JSONException, which ends the loop and keeps the rows already added.
                            JSONObject programJson = jsonArray.getJSONObject(i);
                            String gymId = programJson.getString("gymId");
                            String name = programJson.getString("name");
                            String mainImg = programJson.getString("mainImg");
                            String status = programJson.getString("status");
                            String info = programJson.getString("info");
                            String date = programJson.getString("date");
                            String coach = programJson.getString("coach");
                            String athlete = programJson.getString("athlete");
                            String view = programJson.getString("view");
                            String rate = programJson.getString("rate");
                            String mainImage = null;
                            if (mainImg != null){
                                // For gymId 7 and fileName a.jpg, this gives SHOW_GYM_IMAGE_URL_1
                                // followed by the token, then "&gymId=7&fileName=a.jpg".
                                mainImage = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + gymId + "&fileName=" + mainImg;
                            }
                            // Maps a view count of "null" or "" to "0"; a value such as "15" is
                            // kept as is.
                            view = (view.equals("null") | view.equals("") ? "0" : view);
                            MyGymIntro myGymIntro = new MyGymIntro(gymId, mainImage, name, status, info, date, coach, athlete, view, rate);
                            gymList.add(myGymIntro);
                            gymAdapter = new GymIntroAdapter(gymList, activity);
                            gymListRecycler.setAdapter(gymAdapter);
                        }
                        // Two or more gyms hide the create prompt; zero or one leaves it visible.
                        if (gymList.size() >= 2) {
                            createLayout.setVisibility(View.GONE);
                        } else {
                            createLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    // Hides only the loading panel on a parse failure, so the spinner stops while
                    // the other panels keep their current state.
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A helper result of "1" shows the server-failure panel; any other result shows
                // the no-internet panel.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);
                if (dbError.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    gymNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    gymNoRecord.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "card_gym");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // Uses a 10000 ms timeout with one retry; with multiplier 1.0 the retry timeout grows by
        // 10000 * 1.0 to 20000 ms, so the two attempts can take about 30 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Added to the app-wide queue; the listeners above run on the main thread when the request
        // finishes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


}
