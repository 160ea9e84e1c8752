/*
 * Shows a paged list of one gym's coaches: requests are sent as Volley POSTs, and the JSON replies
 * are parsed with Gson into the static coachList that GymCoachListAdapter renders. onCreateView
 * builds the list and calls loadData. loadData checks connectivity and sets the status layouts,
 * then calls requestGymCoachList, whose listeners update the list and those layouts. Paging state
 * lives in CoachesOfGymActivity.pageNum and the static insertData flag. A null item appended at
 * the end of the list marks a page in progress, and each handler that finishes a later page
 * removes it.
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

import ir.rensazo.gymShowCoach.Activities.CoachesOfGymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymCoachListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.BankCoachIntro;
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

public class CoachListFragment extends Fragment {

    /**
     * Static and shared with the adapter, which receives this reference in onCreateView. While a
     * later page loads, its last element is a null placeholder.
     */
    public static ArrayList<BankCoachIntro> coachList = new ArrayList<>();
    /**
     * Set in onAttach and cleared in onDetach; the null checks below let network callbacks that
     * arrive after detach skip any work that needs the activity.
     */
    private Activity activity;
    private View view;
    private GymCoachListAdapter coachListAdapter;
    private RecyclerView coachListRecycler;
    private FrameLayout coachNoRecord;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn, tryServerBtn;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerLayout shimmerLayout;
    private Display display;
    private ScreenSize screenSize;
    private ImageView loading2;
    private boolean firstRun = true;
    /**
     * Gate for onLoadMore. It is set false while a page request is pending and when the server
     * reports state "0". It is set true again after a page with data, or when the user retries or
     * refreshes.
     */
    public static Boolean insertData = true;

    public CoachListFragment() {
        // Required empty public constructor
    }

    //this method find All ui views
    public void findViews() {
        coachListRecycler = view.findViewById(R.id.athlete_list_recycler);
        coachNoRecord = view.findViewById(R.id.athlete_no_record);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
    }

    // check network is connected or not
    public boolean isConnectingToInternet() {
        // Returns false when detached, so loadData then follows its offline branch.
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        }
        return false;
    }

    //this method load Data
    public void loadData() {
        // Online, the full-screen loader appears only for the first page, because later pages show
        // the null placeholder row instead.
        if (isConnectingToInternet()) {
            if (CoachesOfGymActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coachNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            requestGymCoachList();
        } else {
            if (CoachesOfGymActivity.pageNum > 0) {
                // Relies on onLoadMore having appended a null before raising pageNum. The notified
                // index is the new size, which equals the removed position: for 10 coaches plus
                // the placeholder, size 11 becomes 10, and position 10 is notified.
                coachList.remove(coachList.size() - 1);
                coachListAdapter.notifyItemRemoved(coachList.size());

                if (activity != null) {
                    ((CoachesOfGymActivity) activity).retryShow();
                }
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                coachNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gym_athlete_list_layout, container, false);
        findViews();
        firstRun = true;

        // Plays the loading drawable through a Glide target so that an animated drawable keeps
        // running in the ImageView.
        GlideDrawableImageViewTarget imageViewTarget1 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget1);
        // Creates a fresh list for each new view before the adapter is built, because the adapter
        // keeps this exact reference.
        coachList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();
        //show coach list and choose grid or linear layout by screen width
        display = activity.getWindowManager().getDefaultDisplay();

        // Stays 0 when detached, which selects the single-column layout.
        float dpwith = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpwith = screenSize.getDpwith();
        }

        // A width of 700dp or more gets a two-column grid. For example, 800dp gives two columns
        // and 360dp gives one.
        if (dpwith >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        coachListRecycler.setLayoutManager(mLayoutManager);
        coachListRecycler.setItemAnimator(new SlideInUpAnimator());
        //Set Custom Duration For Item Animation
        coachListRecycler.getItemAnimator().setAddDuration(250);
        coachListAdapter = new GymCoachListAdapter(coachList, activity, coachListRecycler);
        coachListRecycler.setAdapter(coachListAdapter);
        //Load the next page when the end of the list is reached
        coachListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Prevents duplicate page requests when the adapter reports the end of the list
                // again before the pending page has arrived.
                if (insertData) {
                    coachList.add(null);

                    // Posting defers the insert notification out of the current callback, since
                    // RecyclerView rejects adapter changes during a scroll or layout pass.
                    coachListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            coachListAdapter.notifyItemInserted(coachList.size() - 1);
                        }
                    });

                    // pageNum is raised before the delayed loadData, so the request built later
                    // sends the new page number.
                    CoachesOfGymActivity.pageNum = CoachesOfGymActivity.pageNum + 1;
                    insertData = false;

                    // After one second the next page is requested; setLoaded runs once loadData
                    // has started the request or has removed the placeholder.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            coachListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

        loadData();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying resets paging to the first page and re-enables onLoadMore before
                // loading again.
                CoachesOfGymActivity.pageNum = 0;
                insertData = true;
                coachListAdapter.setLoaded();

                if (activity != null) {
                    ((CoachesOfGymActivity) activity).retryHide();
                }
                loadData();
            }
        });
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoachesOfGymActivity.pageNum = 0;
                insertData = true;
                coachListAdapter.setLoaded();

                if (activity != null) {
                    ((CoachesOfGymActivity) activity).retryHide();
                }
                loadData();
            }
        });

        // Requires a longer pull than the default before the refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and replaces the shared list, then notifies the activity's
                // adapter. This listener sends no request itself.
                CoachesOfGymActivity.pageNum = 0;
                coachList = new ArrayList<>();
                insertData = true;

                if (activity != null) {
                    ((CoachesOfGymActivity) activity).retryHide();
                }

                CoachesOfGymActivity.adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the field cleared, later Volley callbacks skip any step that needs the activity.
        activity = null;
    }

    /**
     * Request the gym's coach list from the remote server
     */
    public void requestGymCoachList() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Timber.tag("tagconvertstr222").i("[" + response + "]");
                try {
                    // The reply is a JSON object with "state": "-1" triggers a logout, "0" means
                    // no records for this page, and any other value means the records sit under
                    // "data".
                    JSONObject jsonResponse = new JSONObject(response);
                    //Get Value from response
                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i(state + "");
                    loadingRecords.setVisibility(View.GONE);

                    if (state.equals("-1")) {

                        // State "-1" clears the stored token, then, if still attached, opens
                        // LoginActivity after 500 ms and finishes this activity.
                        Extras.getInstance().saveTokenId("");
                        if (activity != null) {
                            // A final local copy keeps the activity available to the delayed
                            // runnable even if onDetach nulls the field before it runs.
                            final Activity current = activity;
                            Toast.makeText(current, current.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(current, LoginActivity.class);
                                    current.startActivity(intent);
                                    current.finish();
                                }
                            }, 500);
                        }

                    } else {

                        if (state.equals("0")) {
                            // No more records, so further onLoadMore calls are ignored. On the
                            // first page the empty-state layout is shown instead.
                            insertData = false;

                            if (CoachesOfGymActivity.pageNum == 0) {
                                coachNoRecord.setVisibility(View.VISIBLE);
                            }
                            if (CoachesOfGymActivity.pageNum > 0) {
                                // Drops the placeholder that was added for this later page.
                                coachList.remove(coachList.size() - 1);
                                coachListAdapter.notifyItemRemoved(coachList.size());
                            }
                            Timber.tag("data111").i("ok");

                        } else {
                            coachNoRecord.setVisibility(View.GONE);

                            // Removes the placeholder before the new records are appended, so they
                            // follow the last real coach.
                            if (CoachesOfGymActivity.pageNum > 0) {
                                coachList.remove(coachList.size() - 1);
                                coachListAdapter.notifyItemRemoved(coachList.size());
                            }
                            // Re-enables paging so that the next scroll to the end can request
                            // another page.
                            insertData = true;
                            coachListAdapter.setLoaded();

                            // "data" is read as a string that holds a JSON array, then serialized
                            // again for Gson to map onto BankCoachIntro.
                            String data = jsonResponse.getString("data");
                            JSONArray jsonArray = new JSONArray(data);

                            Gson gson = new Gson();
                            Timber.tag("data222").i(jsonArray.toString());

                            BankCoachIntro[] schedule = gson.fromJson(jsonArray.toString(), BankCoachIntro[].class);
                            coachList.addAll(Arrays.asList(schedule));

                            // Notifies only the appended range. If 10 coaches remain after the
                            // placeholder is removed and 5 arrive, the size is 15, the count is 5,
                            // and the range starts at 15 - 5 = 10.
                            if (Arrays.asList(schedule).size() != 0) {
                                int start = Arrays.asList(schedule).size();
                                coachListAdapter.notifyItemRangeInserted(coachList.size() - start, start);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    // After a parse failure, the last item is removed only if it really is the
                    // null placeholder, and the retry control is shown. A failure on the first
                    // page just hides the loader.
                    if (CoachesOfGymActivity.pageNum > 0 && !coachList.isEmpty()
                            && coachList.get(coachList.size() - 1) == null) {
                        coachList.remove(coachList.size() - 1);
                        coachListAdapter.notifyItemRemoved(coachList.size());
                        if (activity != null) {
                            ((CoachesOfGymActivity) activity).retryShow();
                        }
                    }
                }
            }
        };
        // Show error message
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The helper's result chooses the first-page error view: "1" shows the server
                // layout, and any other value shows the internet layout.
                String errorStas = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(errorStas);
                // A failure on a later page keeps the loaded coaches, removes the placeholder and
                // asks the activity for its retry control.
                if (CoachesOfGymActivity.pageNum > 0) {
                    coachList.remove(coachList.size() - 1);
                    coachListAdapter.notifyItemRemoved(coachList.size());
                    if (activity != null) {
                        ((CoachesOfGymActivity) activity).retryShow();
                    }
                    Timber.tag("removed").i("removed");
                } else {
                    if (errorStas.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        coachNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        coachNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }

                }
            }
        };

        //Request to Remote Server
        Request<String> request = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                String authotken = Extras.getInstance().getTokenId();
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "gym_coach_records");
                params.put("authtoken", authotken);
                params.put("gymId", CoachesOfGymActivity.gymId);
                params.put("pageNum", "" + CoachesOfGymActivity.pageNum);
                // Built by string concatenation, so a missing "nameFlag" entry is sent as the text
                // "null".
                params.put("nameFlag", "" + CoachesOfGymActivity.filterName.get("nameFlag"));
                return params;
            }
        };
        //Set Request Timeout
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Resends the request for the current pageNum without a connectivity check and without adding
     * a placeholder. For a later page the handlers remove the last item, so a placeholder such as
     * the one from setProgress should be in place first.
     */
    public void retryloadData() {


        requestGymCoachList();
    }

    /**
     * Appends the null placeholder the way onLoadMore does, but leaves pageNum and insertData
     * unchanged. The insert notification is posted to run outside the current callback.
     */
    public void setProgress() {
        coachList.add(null);
        coachListRecycler.post(new Runnable() {
            @Override
            public void run() {
                coachListAdapter.notifyItemInserted(coachList.size() - 1);
            }
        });
    }
}
