/*
 * Shows a paged, searchable list of gym news inside a GymNewsActivity host, fetched by POST
 * requests to the server. loadData checks connectivity and picks which status layout to show, then
 * recieveNewsFromServer sends a request built from the page number and query text held as static
 * fields on the host. Each reply appends items to the list shared with the adapter and notifies
 * it. Paging appends a null placeholder row, bumps pageNum and later removes that row when the
 * reply or error arrives. The static insertData flag blocks further load-more requests until a
 * page with data arrives or the list is refreshed.
 */
package ir.rensazo.gymShowCoach.Fragments.GymNewsActivity;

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
import androidx.recyclerview.widget.SimpleItemAnimator;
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

import ir.rensazo.gymShowCoach.Activities.GymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymNewsIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.GymNewsIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.DecimalFormat;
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

public class GymNewsListFragment extends Fragment {
    /**
     * Backing list handed to the adapter; a null entry at the end is the loading row. refreshData
     * replaces the list object rather than clearing it, so it must also build a new adapter around
     * the new list.
     */
    private List<GymNewsIntro> gymNewsIntroList = new ArrayList<>();
    private RecyclerView myNewsRecycler;
    /**
     * Static so it can be reached from outside the fragment; refreshData swaps in a new instance.
     */
    public static GymNewsIntroAdapter gymNewsIntroAdapter;
    private FrameLayout noNewsFound;
    /**
     * Gate for load-more: onLoadMore sets it false when it queues a page, state "0" keeps it
     * false, and a page with data, refreshData or the clear-filter button sets it true again.
     */
    public static Boolean insertData = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private Button tryAgainBtn, tryServerBtn;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private ScreenSize screenSize;
    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private LinearLayout mainLayout;
    private boolean cleared = false, firstRun = true;
    private String searchTxt;
    private int mSize;
    private MaterialSearchView searchView;
    /**
     * Set in onAttach and nulled in onDetach; the request callbacks check it so they do not touch
     * a host that has gone.
     */
    private Activity activity;
    private TextView clearFilter;
    private String catId;

    public GymNewsListFragment() {

    }

    /**
     * Must run after onCreateView has inflated the view, since every lookup goes through it.
     */
    public void findViews() {
        myNewsRecycler = view.findViewById(R.id.training_section_RecyclerView);
        noNewsFound = view.findViewById(R.id.no_move_found);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        loading2 = view.findViewById(R.id.loading2);
        mainLayout = view.findViewById(R.id.main_layout);
    }

    /**
     * Relies on searchView and clearFilter already being copied from the host, which onCreateView
     * does before calling this.
     */
    public void initSearchView() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppController.getInstance().cancelPendingRequests();
                GymNewsActivity.queryTxt = query;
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

        // Resets the paging and query state kept on the host, reopens the load-more gate and hides
        // this button.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().cancelPendingRequests();
                GymNewsActivity.pageNum = 0;
                GymNewsListFragment.insertData = true;
                clearFilter.setVisibility(View.GONE);
                GymNewsActivity.queryTxt = "";
                gymNewsIntroList = new ArrayList<>();
                GymNewsActivity.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns false while detached, so loadData then takes the offline branch. A connected network
     * is no sign the server answers; that case is handled by the error listener.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * On the first page, a full-screen loading layout is shown and the add button hidden. Later
     * pages rely on the placeholder row instead. When offline, a later page removes its
     * placeholder and asks the host to show its retry control, while page 0 shows the no-internet
     * layout.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            if (GymNewsActivity.pageNum == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
                GymNewsActivity.addNewsBtn.hide();
            } else
                loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noNewsFound.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            recieveNewsFromServer();
        } else {
            if (GymNewsActivity.pageNum > 0) {
                // The last entry is the null row added by onLoadMore. The size after removal
                // equals the removed index: with 10 items plus the null row, index 10 is removed,
                // the size becomes 10 and position 10 is notified.
                gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                gymNewsIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                if (activity != null)
                    ((GymNewsActivity) activity).retryShow();
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noNewsFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                GymNewsActivity.addNewsBtn.hide();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is kept; the casts to GymNewsActivity further down assume that host
        // type.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gym_news_list_layout, container, false);
        findViews();
        // Search view, clear button and category id belong to the host, so this fragment cannot
        // run under any other activity.
        searchView = ((GymNewsActivity) activity).searchView;
        clearFilter = ((GymNewsActivity) activity).clearFilter;
        catId = ((GymNewsActivity) activity).catId;
        firstRun = true;
        insertData = true;
        // Glide plays the animated loading drawable into the loading2 image.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();
        // dpWidth stays 0 when detached, which yields the single-column list. An 800dp-wide screen
        // gets a two-column grid, and a 411dp phone gets a linear list.
        float dpWidth = 0;
        if (activity != null) {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }
        if (dpWidth >= 700) {
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }

        myNewsRecycler.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator animator = myNewsRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        // New rows slide up over 250 ms.
        myNewsRecycler.setItemAnimator(new SlideInUpAnimator());
        myNewsRecycler.getItemAnimator().setAddDuration(250);

        gymNewsIntroAdapter = new GymNewsIntroAdapter(gymNewsIntroList, activity, myNewsRecycler);
        myNewsRecycler.setAdapter(gymNewsIntroAdapter);
        // Hides the add button while scrolling down and shows it while scrolling up. The
        // visibility checks stop repeated hide or show calls on every scroll event.
        myNewsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && GymNewsActivity.addNewsBtn.getVisibility() == View.VISIBLE) {
                    GymNewsActivity.addNewsBtn.hide();
                } else if (dy < 0 && GymNewsActivity.addNewsBtn.getVisibility() != View.VISIBLE) {
                    GymNewsActivity.addNewsBtn.show();
                }
            }
        });

        // The first request is sent before the load-more listener is attached.
        loadData();
        gymNewsIntroAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The gate stops a second page request while one is pending. The placeholder is
                // added at once, but the insert notice is posted to the next frame because
                // RecyclerView rejects adapter changes made during a scroll callback.
                if (insertData) {
                    gymNewsIntroList.add(null);
                    myNewsRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymNewsIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
                        }
                    });
                    GymNewsActivity.pageNum++;
                    insertData = false;
                    //Load more data for reyclerview
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            gymNewsIntroAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });

        // Both retry buttons start over from page 0 with a full refresh.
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

        // Requires a long pull before the refresh fires.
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
     * Checks base-10 digits only.
     */
    public static boolean isInteger(String s) {
        return isInteger(s, 10);
    }

    /**
     * Accepts an optional leading minus followed by at least one digit valid in the radix. For
     * example, "-12" is true, "-" is false, "" is false, and "1a" is false in radix 10 but true in
     * radix 16. Only characters are checked, so a digit string beyond int range still returns
     * true.
     */
    public static boolean isInteger(String s, int radix) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (i == 0 && s.charAt(i) == '-') {
                if (s.length() == 1) return false;
                else continue;
            }
            if (Character.digit(s.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    /**
     * Sends a POST to GYM_URL with a 10 s timeout. Volley calls getParams when it builds the body,
     * so the host's query and page values are read at send time, not when the request is created.
     */
    public void recieveNewsFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstr13").i("[" + response + "]");
                        try {
                            // The reply is a JSON object whose "state" picks the branch; "notif"
                            // and "data" are read only in the branches below.
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            loadingRecords.setVisibility(View.GONE);
                            // State "-1" clears the saved token, shows a toast and, after 500 ms,
                            // opens LoginActivity and finishes the host. The host is captured in a
                            // final local so the delayed runnable still has it if the fragment
                            // detaches.
                            if (state.equals("-1")) {
                                Extras.getInstance().saveTokenId("");
                                final Activity host = activity;
                                if (host == null) {
                                    return;
                                }
                                Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(host, LoginActivity.class);
                                        host.startActivity(intent);
                                        host.finish();
                                    }
                                }, 500);
                            } else if (activity == null) {
                                // The user has left the list, so the page is not shown.
                                return;
                            } else if (state.equals("0")) {
                                // State "0" means no items for this page. The gate stays closed,
                                // so scrolling does not request more, and on page 0 the empty
                                // layout is shown.
                                insertData = false;
                                if (GymNewsActivity.pageNum == 0) {
                                    noNewsFound.setVisibility(View.VISIBLE);
                                    GymNewsActivity.addNewsBtn.show();
                                    String notif = jsonObject.getString("notif");
                                    // The count starts as "0". For an integer notif above 0, it
                                    // counts up from 0 after 100 ms, shown green above 200 and
                                    // yellow otherwise at size 18; "1500" ends as "1,500" in
                                    // green. A notif of 0 or below shows the no-notif text in red
                                    // at size 14. A non-integer notif leaves "0".
                                    GymNewsActivity.notifLayout.setVisibility(View.VISIBLE);
                                    GymNewsActivity.notifTxt.setText("0");
                                    if (isInteger(notif)) {
                                        if (Integer.parseInt(notif) > 0) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GymNewsActivity.notifTxt.setDecimalFormat(new DecimalFormat("###,###,###")).setAnimationDuration(1000)
                                                            .countAnimation(0, Integer.parseInt(notif));
                                                }
                                            }, 100);
                                            if (Integer.parseInt(notif) > 200)
                                                GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.color_green));
                                            else
                                                GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.color_yellow));
                                            GymNewsActivity.notifTxt.setTextSize(18);
                                        } else {
                                            GymNewsActivity.notifTxt.setText(getString(R.string.notif_count_no));
                                            GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.red2));
                                            GymNewsActivity.notifTxt.setTextSize(14);
                                        }
                                    }
                                }
                                // Drops the placeholder row that onLoadMore added for this page.
                                if (GymNewsActivity.pageNum > 0) {
                                    gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                                    gymNewsIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                                }
                            } else {
                                // Any state other than "-1" or "0" is handled as a page of items.
                                noNewsFound.setVisibility(View.GONE);
                                GymNewsActivity.addNewsBtn.show();
                                if (GymNewsActivity.pageNum == 0) {
                                    String notif = jsonObject.getString("notif");
                                    GymNewsActivity.notifLayout.setVisibility(View.VISIBLE);
                                    GymNewsActivity.notifTxt.setText("0");
                                    if (isInteger(notif)) {
                                        if (Integer.parseInt(notif) > 0) {
                                            // totalNotif is stored on the host only in this
                                            // branch.
                                            GymNewsActivity.totalNotif = Integer.parseInt(notif);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GymNewsActivity.notifTxt.setDecimalFormat(new DecimalFormat("###,###,###")).setAnimationDuration(1000)
                                                            .countAnimation(0, Integer.parseInt(notif));
                                                }
                                            }, 100);
                                            if (Integer.parseInt(notif) > 200)
                                                GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.color_green));
                                            else
                                                GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.color_yellow));
                                            GymNewsActivity.notifTxt.setTextSize(18);
                                        } else {
                                            GymNewsActivity.notifTxt.setText(getString(R.string.notif_count_no));
                                            GymNewsActivity.notifTxt.setTextColor(getResources().getColor(R.color.red2));
                                            GymNewsActivity.notifTxt.setTextSize(14);
                                        }
                                    }
                                }
                                if (GymNewsActivity.pageNum > 0) {
                                    gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                                    gymNewsIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                                }
                                // Reopens the gate so the next scroll to the end can request
                                // another page.
                                insertData = true;

                                gymNewsIntroAdapter.setLoaded();
                                String textData = jsonObject.getString("data");
                                // "data" holds a JSON array; its text is handed to Gson, which
                                // maps each element to a GymNewsIntro.
                                JSONArray jsonArr = new JSONArray(textData);

                                Gson gson = new Gson();
                                Timber.tag("data1").i(jsonArr.toString());

                                GymNewsIntro[] arrItems = gson.fromJson(jsonArr.toString(), GymNewsIntro[].class);
                                gymNewsIntroList.addAll(Arrays.asList(arrItems));
                                // With 10 items already shown and 10 new ones, the list grows to
                                // 20 and positions 10 to 19 are announced as inserted.
                                if (Arrays.asList(arrItems).size() != 0) {
                                    int posInsert = arrItems.length;
                                    gymNewsIntroAdapter.notifyItemRangeInserted(gymNewsIntroList.size() - posInsert, posInsert);
                                }
                            }
                        } catch (JSONException ex) {
                            // A malformed reply or a missing key lands here. Only the loading
                            // layout is hidden; paging state is left as it was.
                            ex.printStackTrace();
                            Timber.tag("catch").i(ex.getMessage());
                            loadingRecords.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyErrorHelper turns the error into a status string. On page 0, "1"
                        // shows the server layout and anything else shows the no-internet layout.
                        // Later pages instead remove the placeholder and show the host's retry
                        // control.
                        String errorStatus = VolleyErrorHelper.getMessage(error, activity);

                        Timber.tag("dbError:").i(errorStatus);
                        if (GymNewsActivity.pageNum > 0) {
                            gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                            gymNewsIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                            if (activity != null)
                                ((GymNewsActivity) activity).retryShow();
                        } else if (errorStatus.equals("1")) {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            noNewsFound.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.VISIBLE);
                            noNewsFound.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.GONE);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_gym_news_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("queryTxt", GymNewsActivity.queryTxt);
                params.put("pageNum", "" + GymNewsActivity.pageNum);
                return params;
            }
        };
        int socketTimeout = 10000;//10 seconds
        // Allows 10 s per attempt, with Volley's default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here makes pending callbacks take their activity-null paths.
        activity = null;
    }

    @Override
    public void onDestroy() {
        // Clears the shared query so the host's next list starts unfiltered.
        GymNewsActivity.queryTxt = "";
        super.onDestroy();
    }

    /**
     * Starts over from page 0 with a new list and a new adapter. It hides the host's retry control
     * and the notification badge until a reply arrives, attaches the same load-more logic as
     * onCreateView, and then loads.
     */
    public void refreshData() {
        gymNewsIntroList = new ArrayList<>();
        GymNewsActivity.pageNum = 0;
        insertData = true;
        if (activity != null)
            ((GymNewsActivity) activity).retryHide();
        // A new adapter is required because the list object was replaced and the old adapter still
        // holds the previous one.
        gymNewsIntroAdapter = new GymNewsIntroAdapter(gymNewsIntroList, activity, myNewsRecycler);
        myNewsRecycler.setAdapter(gymNewsIntroAdapter);
        GymNewsActivity.notifLayout.setVisibility(View.INVISIBLE);
        // The listener must be set again because it belongs to the old adapter.
        gymNewsIntroAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (insertData) {
                    gymNewsIntroList.add(null);
                    myNewsRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            gymNewsIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
                        }
                    });
                    GymNewsActivity.pageNum++;
                    insertData = false;
                    //Load more data for reyclerview
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            gymNewsIntroAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });

        loadData();
    }

    /**
     * Resends the request for the current page and query without touching the list or the gate.
     * The placeholder removed by a failed page is not restored here.
     */
    public void retryloadData() {
        recieveNewsFromServer();
    }

    /**
     * Appends the null loading row, posting the insert notice to the next frame as onLoadMore
     * does.
     */
    public void setProgress() {
        gymNewsIntroList.add(null);
        myNewsRecycler.post(new Runnable() {
            @Override
            public void run() {
                gymNewsIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
            }
        });
    }
}
