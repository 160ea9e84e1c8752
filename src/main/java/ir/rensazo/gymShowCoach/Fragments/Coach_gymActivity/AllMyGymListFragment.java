/*
 * Shows the gym records tied to the stored auth token as a paged list. Each page is fetched by a
 * POST through the app's Volley queue and appended to a RecyclerView. Paging state lives in static
 * fields: MyGymBankActivity.pageNum picks the page, insertData gates further load-more triggers,
 * and bankGymIntroList is the list the adapter draws. A load-more trigger appends a null
 * placeholder row and advances pageNum; one second later it runs loadData, which checks
 * connectivity and then calls requestMyGymList. The reply appends records, stops paging, or sends
 * the user to login, while failures show full-screen layouts on page 0 and the host activity's
 * retry control on later pages.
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

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.MyGymBankActivity;
import ir.rensazo.gymShowCoach.Adapters.GymIntroAdapterRequest;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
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

public class AllMyGymListFragment extends Fragment {

    private ir.rensazo.gymShowCoach.Adapters.GymIntroAdapterRequest gymAdapter;

    private RecyclerView allListRecycler;
    private Activity activity;
    private int listType = 0;
    private View view;
    private FrameLayout noGymFound, internetAccessLayout, serverAccessLayout, loadingRecords;
    private Button tryAgainBtn,tryServerBtn;

    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean firstRun = true;
    /**
     * Static gate for paging. True lets the next load-more trigger fetch a page. It is set false
     * while a page is pending or after the server answers "0", and set back to true by a page of
     * records or by refreshData.
     */
    public static Boolean insertData = true;
    /**
     * Static, and reassigned on every view creation and refresh; each reassignment is followed by
     * a new adapter built on the new list. A trailing null entry is the loading placeholder of a
     * pending later page.
     */
    public static ArrayList<BankGymIntroCoach> bankGymIntroList = new ArrayList<>();
    private ImageView loading2;
    private   ShimmerLayout shimmerLayout;
    /**
     * Size of the latest page, used only to compute where the inserted range starts.
     */
    private int mSize;
    /**
     * Created on the thread that builds the fragment, so delayed page loads run there; refreshData
     * clears its queue to drop a pending load.
     */
    private final Handler loadMoreHandler = new Handler();


    public AllMyGymListFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after view is inflated, because every lookup goes through that view.
     */
    public void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullRefreshLayout);

        allListRecycler = (RecyclerView) view.findViewById(R.id.all_list_recycler);
        noGymFound = (FrameLayout) view.findViewById(R.id.no_gym_found);
        internetAccessLayout = (FrameLayout) view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) view.findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) view.findViewById(R.id.loading_records);
        tryAgainBtn = (Button) view.findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) view.findViewById(R.id.try_server_btn);
        shimmerLayout=(ShimmerLayout) view.findViewById(R.id.shimmerImage1);
        loading2=(ImageView) view.findViewById(R.id.loading2);
    }

    /**
     * Returns false when the fragment is detached (activity null) as well as when no active
     * network is connected, so loadData treats a detached fragment as offline.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
                if (info.isConnected())
                    return true;
            return false;
        }
        return false;
    }

    /**
     * Entry point for every fetch, first page and later ones alike. pageNum decides whether a
     * failure shows a full-screen layout (page 0) or removes the placeholder row and shows the
     * activity's retry control (later pages).
     */
    public void loadData() {
        if (isConnectingToInternet()) {

            // Only the first page shows the full loading layout; later pages rely on the
            // placeholder row that the load-more listener added.
            if (MyGymBankActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);

            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);

            noGymFound.setVisibility(View.GONE);
            requestMyGymList();

        } else {
            // Offline on a later page, the last entry is the null placeholder. Example: 10 records
            // plus the placeholder give size 11; removing index 10 leaves size 10, which is
            // exactly the removed position passed to notifyItemRemoved.
            if (MyGymBankActivity.pageNum > 0) {
                bankGymIntroList.remove(bankGymIntroList.size() - 1);
                gymAdapter.notifyItemRemoved(bankGymIntroList.size());
                // The cast assumes the host is MyGymBankActivity.
                if (activity != null) {
                    ((MyGymBankActivity) activity).retryShow();
                }
                Timber.tag("removed").i("removed");
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);

                loadingRecords.setVisibility(View.GONE);
                noGymFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; it is the host used for casts, toasts and Glide, and
        // onDetach clears it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews depends on view being set first.
        view = inflater.inflate(R.layout.fragment_all_gym_list_layout, container, false);
        findViews();
        firstRun = true;

        GlideDrawableImageViewTarget loadlll = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(loadlll);
        // A fresh list for each view creation, so records from an earlier view of this fragment
        // are not shown again.
        bankGymIntroList = new ArrayList<>();
        shimmerLayout.startShimmerAnimation();
        listType = 0;
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        allListRecycler.setLayoutManager(layoutManager);
        allListRecycler.setItemAnimator(new SlideInUpAnimator());
        allListRecycler.getItemAnimator().setAddDuration(250);
        gymAdapter = new ir.rensazo.gymShowCoach.Adapters.GymIntroAdapterRequest(bankGymIntroList, activity, listType, allListRecycler);
        allListRecycler.setAdapter(gymAdapter);

        // Appends a null placeholder row, advances the shared pageNum, and closes the insertData
        // gate so repeated triggers during the wait add nothing. It then schedules the fetch one
        // second later, followed by the adapter's setLoaded.
        gymAdapter.setOnLoadMoreListener(new ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (insertData) {


                    bankGymIntroList.add(null);
                    // The insert notification is posted to the RecyclerView's queue rather than
                    // sent from inside the adapter's callback.
                    allListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymAdapter.notifyItemInserted(bankGymIntroList.size() - 1);
                        }
                    });

                    // The increment happens before the request is built, and getParams reads
                    // pageNum when Volley builds the body, so the request asks for the next page.
                    // Example: after page 0, the first trigger makes pageNum 1.
                    MyGymBankActivity.pageNum=MyGymBankActivity.pageNum+1;
                    insertData = false;
                    Timber.tag("pagenum222").i(MyGymBankActivity.pageNum + "");
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            gymAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

        loadData();
        // Both retry buttons restart from page 0 through refreshData rather than repeating the
        // failed request.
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

        // Pull distance in pixels before the swipe triggers a refresh.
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
        this.activity = null;
    }

    /**
     * Restarts the list from page 0. The pending work is dropped before pageNum is reset and the
     * list replaced. A new list and a new adapter with its own load-more listener then take over
     * before loadData fetches page 0.
     */
    public void refreshData() {
        // A page still asked for, or about to be, belongs to the list replaced here.
        loadMoreHandler.removeCallbacksAndMessages(null);
        AppController.getInstance().cancelPendingRequests();
        MyGymBankActivity.pageNum = 0;

        bankGymIntroList = new ArrayList<>();

        // Reopens paging, which a "0" reply or a pending page may have closed.
        insertData = true;
        // retryHide clears the host activity's retry control that a failed later page may have
        // shown.
        if (activity != null) {
            ((MyGymBankActivity) activity).retryHide();
        }

        gymAdapter = new GymIntroAdapterRequest(bankGymIntroList, activity, listType, allListRecycler);
        allListRecycler.setAdapter(gymAdapter);
        // Same listener as in onCreateView, registered again because the adapter is new.
        gymAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (insertData) {


                    bankGymIntroList.add(null);
                    allListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymAdapter.notifyItemInserted(bankGymIntroList.size() - 1);
                        }
                    });

                    MyGymBankActivity.pageNum=MyGymBankActivity.pageNum+1;
                    insertData = false;
                    Timber.tag("pagenum222").i(MyGymBankActivity.pageNum + "");
                    loadMoreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
     * Sends one POST for the current pageNum and routes the reply by its "state" field: "-1", "0",
     * or any other value, which is treated as a page of records.
     */
    public void requestMyGymList() {
        Response.Listener<String> listener = new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    Timber.tag("state").i(state + "");
                    // Hidden for any parsed state; a JSON failure hides it in the catch instead.
                    loadingRecords.setVisibility(View.GONE);
                    // On "-1" the stored token is cleared. After half a second, which lets the
                    // toast show, the user is sent to LoginActivity in a new task with the old one
                    // cleared. The host is copied to a final local so the delayed runnable still
                    // has it if onDetach nulls the field; if the fragment is already detached, the
                    // handler stops here.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }
                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        // move to the login Activity
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent moveToLogin = new Intent(host, LoginActivity.class);
                                moveToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                moveToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                moveToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(moveToLogin);
                                host.finish();
                            }
                        }, 500);
                        swipeRefreshLayout.setRefreshing(false);


                    } else if (state.equals("0")) {

                        // "0" means this page has no records: paging stops, page 0 shows the empty
                        // layout, and a later page only drops its placeholder.
                        insertData = false;
                        if (MyGymBankActivity.pageNum == 0) {
                            noGymFound.setVisibility(View.VISIBLE);

                        }
                        if (MyGymBankActivity.pageNum > 0) {
                            bankGymIntroList.remove(bankGymIntroList.size() - 1);
                            gymAdapter.notifyItemRemoved(bankGymIntroList.size());


                        }


                        swipeRefreshLayout.setRefreshing(false);
                        Timber.tag("data111").i("ok");
                    } else {
                        noGymFound.setVisibility(View.GONE);
                        Timber.tag("pagenum").i(MyGymBankActivity.pageNum + "");
                        // The placeholder is removed before appending, so the new records follow
                        // the last real record rather than a null row.
                        if (MyGymBankActivity.pageNum > 0) {
                            bankGymIntroList.remove(bankGymIntroList.size() - 1);
                            gymAdapter.notifyItemRemoved(bankGymIntroList.size());


                        }
                        // Reopens paging and marks the adapter as loaded, so the next load-more
                        // trigger can request the following page.
                        insertData = true;
                        gymAdapter.setLoaded();
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);

                        Gson gson = new Gson();
                        Timber.tag("data1").i(jsonArray.toString());

                        // The "data" string is parsed as a JSON array, then Gson maps that array's
                        // text to model objects.
                        BankGymIntroCoach[] items = gson.fromJson(jsonArray.toString(), BankGymIntroCoach[].class);
                        bankGymIntroList.addAll(Arrays.asList(items));

                        // An empty page inserts nothing. Example: 10 records are shown and 5
                        // arrive; size becomes 15, and the inserted range starts at 15 - 5 = 10
                        // with a count of 5.
                        if (Arrays.asList(items).size() != 0) {
                            mSize = Arrays.asList(items).size();

                            gymAdapter.notifyItemRangeInserted((bankGymIntroList.size() - mSize), mSize);

                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };
        Response.ErrorListener errLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The helper turns the Volley error into a string; "1" selects the server layout
                // below, and any other value selects the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);


                // On a later page the placeholder is removed as in the offline case, then the
                // host's retry control is shown; the full-screen layouts are used only for page 0.
                if (MyGymBankActivity.pageNum > 0) {
                    bankGymIntroList.remove(bankGymIntroList.size() - 1);
                    gymAdapter.notifyItemRemoved(bankGymIntroList.size());
                    if (activity != null) {
                        ((MyGymBankActivity) activity).retryShow();
                    }
                    Timber.tag("removed").i("removed");
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    if (dbError.equals("1")) {

                        loadingRecords.setVisibility(View.GONE);

                        internetAccessLayout.setVisibility(View.GONE);
                        noGymFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);

                    }
                    else {

                        loadingRecords.setVisibility(View.GONE);

                        internetAccessLayout.setVisibility(View.VISIBLE);
                        noGymFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);

                    }
                }




            }
        };
        StringRequest request = new StringRequest(Request.Method.POST,
                Constants.GYM_URL, listener, errLis) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "gym_my_bank_records");

                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", MyGymBankActivity.pageNum + "");

                return params;
            }

        };

        // 10000 ms timeout, one retry and a backoff multiplier of 1, so Volley doubles the timeout
        // to 20000 ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Reissues the request for the current pageNum without touching the list, the placeholder or
     * the paging gate.
     */
    public void retryloadData() {
        requestMyGymList();
    }

    /**
     * Adds a null placeholder row at the end and notifies it through the RecyclerView's queue, as
     * the load-more listener does, but leaves pageNum and insertData unchanged.
     */
    public void setProgress() {

        bankGymIntroList.add(null);
        allListRecycler.post(new Runnable() {
            @Override
            public void run() {
                gymAdapter.notifyItemInserted(bankGymIntroList.size() - 1);
            }
        });
    }
}
