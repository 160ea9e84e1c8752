/*
 * Shows a paged list of gym news in a RecyclerView. The list is fetched by POST requests, and the
 * fragment switches between a full-screen loader, a no-internet layout, a server-down layout and
 * an empty layout. onCreateView builds the layout manager and adapter, then calls loadData, which
 * checks connectivity before recieveNewsFromServer sends the request for the current page.
 * Scrolling fires the adapter's load-more listener, which appends a null placeholder row,
 * increments Coach_GymDetailActivity's static pageNum and loads again after 100 ms. refreshData
 * starts over at page zero, and requestGeneration makes responses from earlier loads be ignored.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity;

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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.GymNewsShowIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.GymNewsShowIntro;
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

public class NewsFragment extends Fragment
{

    private View view;
    private LinearLayout mainLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static and replaced by both onCreateView and refreshData, so code outside this fragment that
     * reads it sees whichever adapter was created last.
     */
    public static GymNewsShowIntroAdapter gymNewsShowIntroAdapter;
    /**
     * Holds both the loaded items and null entries that act as the loading-footer row. The adapter
     * keeps a reference to this list, so whenever the list is replaced a new adapter must be built
     * around it, as refreshData does.
     */
    private List<GymNewsShowIntro> gymNewsIntroList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout internetAccessLayout, noNewsFound, serverAccessLayout;
    /**
     * Gates load-more: it goes false as soon as a next-page load starts and when the server
     * answers state "0". It returns to true after a page of items arrives or on a reset, which
     * stops repeated scroll events from stacking placeholders or requests.
     */
    public static Boolean insertData = true;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn, tryServerBtn;
    private boolean cleared = false;
    private boolean firstRun = true;
    private MaterialSearchView searchView;
    private String searchTxt, catId;
    private TextView clearFilter;
    private Activity activity;
    private Toolbar toolbar;
    private int mSize;
    private ShimmerLayout shimmerLayout;
    private ScreenSize screenSize;
    private ImageView loading2;
    private RecyclerView myNewsRecycler;
    /**
     * Incremented by onCreateView and refreshData. Each request captures the value it was sent
     * with, and its callbacks return early if the value has since changed.
     */
    private int requestGeneration = 0;


    public void findViews()
    {
        myNewsRecycler = (RecyclerView) view.findViewById(R.id.training_section_RecyclerView);
        noNewsFound = (FrameLayout) view.findViewById(R.id.no_move_found);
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


    /**
     * Method to check internet connection
     **/
    public boolean isConnectingToInternet()
    {
        // After onDetach the activity is null, so this reports no connection and loadData takes
        // its offline branch.
        if (activity != null)
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nf = cm.getActiveNetworkInfo();
            if (nf != null && nf.isConnected())
                return true;
        }
        return false;
    }


    /**
     * loadData method load data according to the internet connection
     */
    public void loadData()
    {
        if (isConnectingToInternet())
        {
            // Only the first page uses the full-screen loader; later pages show the null footer
            // row that onLoadMore added.
            if (Coach_GymDetailActivity.pageNum == 0)
            {
                /** first page: show the full-screen loader */
                loadingRecords.setVisibility(View.VISIBLE);
            }
            else
            {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            noNewsFound.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            recieveNewsFromServer();
        }
        else
        {
            // Offline while paging: the null footer added by onLoadMore is the last element, so it
            // is removed and its position (the new size) is reported to the adapter; the
            // activity's retryShow is then called.
            if (Coach_GymDetailActivity.pageNum > 0)
            {
                gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                gymNewsShowIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                // no internet while loading more items
                if (activity != null)
                {
                    ((Coach_GymDetailActivity) activity).retryShow();
                }
            }
            else
            {
                // Offline on the first page: only the no-internet layout stays visible.
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                noNewsFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The activity is kept only when the context really is an Activity; otherwise the field
        // stays null and the null checks below skip their work.
        if (context instanceof Activity)
        {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_news_gym_detail_layout, container, false);
        findViews();
        // Resets paging to page zero for this new view, and the increment below invalidates any
        // request still in flight from an earlier view.
        firstRun = true;
        insertData = true;
        gymNewsIntroList = new ArrayList<>();
        Coach_GymDetailActivity.pageNum = 0;
        requestGeneration++;
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        // Loads the R.drawable.gymshow_on resource into loading2 through a
        // GlideDrawableImageViewTarget.
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();
        float dpWidth = 0;
        if (activity != null)
        {
            screenSize = new ScreenSize(activity);
            dpWidth = screenSize.getDpwith();
        }
        // Wide screens of 700 dp or more get a two-column grid; narrower ones, and the case where
        // activity was null so dpWidth stayed 0, get a single-column list.
        if (dpWidth >= 700)
        {
            int mNoOfColumns = 2;
            mLayoutManager = new WrapContentGridLayoutManager(activity, mNoOfColumns);
        }
        else
        {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        myNewsRecycler.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = myNewsRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Replaces the default animator so rows slide up when added, each add animation lasting
        // 250 ms.
        myNewsRecycler.setItemAnimator(new SlideInUpAnimator());
        myNewsRecycler.getItemAnimator().setAddDuration(250);
        gymNewsShowIntroAdapter = new GymNewsShowIntroAdapter(gymNewsIntroList, activity, myNewsRecycler);
        myNewsRecycler.setAdapter(gymNewsShowIntroAdapter);
        // With pageNum reset to 0 just above, this fetches the first page and shows the
        // full-screen loader.
        loadData();
        gymNewsShowIntroAdapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Example: after the first page the list holds 10 items. This adds a null to make
                // 11 and notifies an insert at index 10, posted to the RecyclerView so it runs
                // outside the current scroll callback. pageNum becomes 1, insertData goes false,
                // and 100 ms later loadData requests page 1.
                if (insertData)
                {
                    gymNewsIntroList.add(null);
                    myNewsRecycler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            gymNewsShowIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
                        }
                    });
                    Coach_GymDetailActivity.pageNum++;
                    insertData = false;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadData();
                            // Lets the adapter fire load-more again once the next scroll reaches
                            // the end; insertData still blocks a second page until this one
                            // finishes.
                            gymNewsShowIntroAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });
        tryAgainBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both retry buttons restart from page zero rather than retrying the failed
                // request.
                refreshData();
            }
        });
        tryServerBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshData();
            }
        });
        swipeRefreshLayout.setDistanceToTriggerSync(600);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull-to-refresh gesture also discards the current list and reloads from page
                // zero.
                refreshData();
            }
        });
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip toasts, retry calls and navigation
        // instead of using a detached activity.
        activity = null;
    }

    /**
     * recieveNewsFromServer method receives the gym news list from the server
     */
    public void recieveNewsFromServer()
    {
        // Captured now so the listeners below can tell whether a refresh happened while this
        // request was in flight.
        final int generation = requestGeneration;
        Response.Listener<String> responseListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Timber.tag("tagconvertstr13").i("[" + response + "]");
                // Example: a request is sent while the generation is 1, and the user refreshes so
                // it becomes 2. When the old response arrives, 1 != 2, so it is dropped instead of
                // being appended to the new list.
                if (generation != requestGeneration)
                {
                    return;
                }
                try
                {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    loadingRecords.setVisibility(View.GONE);
                    // State "-1": the saved token is cleared and a toast is shown. After 500 ms
                    // LoginActivity is started with flags that clear the task, and this activity
                    // is finished. The activity is copied to a local so the delayed runnable still
                    // has it even if the field is nulled by onDetach in the meantime.
                    if (state.equals("-1"))
                    {
                        Extras.getInstance().saveTokenId("");
                        final Activity act = activity;
                        if (act != null)
                        {
                            Toast.makeText(act, act.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent intent = new Intent(act, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    act.startActivity(intent);
                                    act.finish();
                                }
                            }, 500);
                        }
                    }
                    else if (state.equals("0"))
                    {
                        // State "0" means no items for this page, so paging stops. On page zero
                        // the empty layout is shown; on later pages only the footer row is
                        // removed.
                        insertData = false;
                        if (Coach_GymDetailActivity.pageNum == 0)
                        {
                            noNewsFound.setVisibility(View.VISIBLE);
                        }
                        if (Coach_GymDetailActivity.pageNum > 0)
                        {
                            //removing progress bar
                            gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                            gymNewsShowIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                        }

                    }
                    else
                    {
                        /**
                         * noNewsFound is the layout shown when there is no news
                         */
                        noNewsFound.setVisibility(View.GONE);
                            // The footer must come off before appending, or the null row would sit
                            // between the old items and the new ones.
                            if (Coach_GymDetailActivity.pageNum > 0)
                            {
                                //removing progress bar
                                gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                                gymNewsShowIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                            }

                            insertData = true;
                            gymNewsShowIntroAdapter.setLoaded();// used to enable loadMoreListener again
                            // The data value is read as text and parsed as a JSON array. Gson then
                            // maps each element to a GymNewsShowIntro; an empty array adds nothing
                            // and sends no notification.
                            String dataJson = json.getString("data");//here though dataJson is a String but it is in Json format
                            JSONArray jsonArray = new JSONArray(dataJson);
                            Gson gson = new Gson();
                            Timber.tag("data1").i(jsonArray.toString());
                            GymNewsShowIntro[] items = gson.fromJson(jsonArray.toString(), GymNewsShowIntro[].class);
                            gymNewsIntroList.addAll(Arrays.asList(items));
                            if (Arrays.asList(items).size() != 0)
                            {
                                int mSize = Arrays.asList(items).size();
                                // Example: the list had 10 items and 5 arrive, so the size is 15
                                // and the insert is reported from index 10 with a count of 5.
                                gymNewsShowIntroAdapter.notifyItemRangeInserted(gymNewsIntroList.size() - mSize, mSize);
                            }
                        }
                    }
                catch (JSONException e)
                {
                    // On unparseable JSON the loader is hidden. The last row is removed and retry
                    // shown only on a later page when that row really is the null footer; on page
                    // zero no error layout is shown.
                    e.printStackTrace();
                    loadingRecords.setVisibility(View.GONE);
                    if (Coach_GymDetailActivity.pageNum > 0 && !gymNewsIntroList.isEmpty()
                            && gymNewsIntroList.get(gymNewsIntroList.size() - 1) == null)
                    {
                        gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                        gymNewsShowIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                        if (activity != null)
                        {
                            ((Coach_GymDetailActivity) activity).retryShow();
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if (generation != requestGeneration)
                {
                    return;
                }
                /** VolleyErrorHelper class helps to set error messages */
                String error = VolleyErrorHelper.getMessage(volleyError, activity);
                /** "1" means the cause is at the server */
                Timber.tag("dbError:").i(error);

                // A failed later page removes the footer row and hands retrying to the activity,
                // leaving the items already shown in place.
                if (Coach_GymDetailActivity.pageNum > 0)
                {
                    gymNewsIntroList.remove(gymNewsIntroList.size() - 1);
                    gymNewsShowIntroAdapter.notifyItemRemoved(gymNewsIntroList.size());
                    if (activity != null)
                    {
                        ((Coach_GymDetailActivity) activity).retryShow();
                    }

                    Timber.tag("removed").i("removed");
                }

                else
                {
                    // A first-page failure chooses its layout from the helper's message: "1" shows
                    // the server layout, and anything else shows the no-internet layout.
                    if (error.equals("1"))
                    {
                        // server is down
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        noNewsFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // internet error
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        noNewsFound.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Sent as form parameters to Constants.GYM_URL. Volley calls getParams when it builds the
        // body, so gymId and pageNum are read then, not when the request object is created.
        StringRequest strReq = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to services url
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "show_gym_news_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("gymId", "" + Coach_GymDetailActivity.gymId);
                params.put("pageNum", "" + Coach_GymDetailActivity.pageNum);
                return params;
            }
        };
        // timeout in milliseconds, max retries, backoff multiplier
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * refreshData method
     */
    public void refreshData()
    {
        // Resets all paging state. The generation bump makes any reply to an older request be
        // discarded, so a late page cannot land in the fresh list.
        gymNewsIntroList = new ArrayList<>();
        requestGeneration++;
        Coach_GymDetailActivity.pageNum = 0;
        insertData = true;
        // The activity's retryHide is called because a fresh first-page load replaces any pending
        // page retry.
        if (activity != null)
        {
            ((Coach_GymDetailActivity) activity).retryHide();
        }
        // A new adapter is needed because the old one still points at the discarded list. The
        // load-more listener is attached again below because it belongs to the adapter.
        gymNewsShowIntroAdapter = new GymNewsShowIntroAdapter(gymNewsIntroList, activity, myNewsRecycler);
        myNewsRecycler.setAdapter(gymNewsShowIntroAdapter);
        gymNewsShowIntroAdapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if (insertData)
                {
                    gymNewsIntroList.add(null);
                    myNewsRecycler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            gymNewsShowIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
                        }
                    });
                    Coach_GymDetailActivity.pageNum++;
                    insertData = false;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadData();
                            gymNewsShowIntroAdapter.setLoaded();
                        }
                    }, 100);
                }
            }
        });
        // pageNum is now 0, so loadData shows the full-screen loader and fetches the first page.
        loadData();
    }

    /**
     * retryloadData method
     **/
    public void retryloadData()
    {
        // Resends for the current pageNum without a connectivity check and without adding a footer
        // row. After a failed later page, pageNum still holds that page's number, so the same page
        // is requested again.
        recieveNewsFromServer();
    }

    /**
     * method to show progress bar
     */
    public void setProgress()
    {
        // Adds the null footer row the same way onLoadMore does, but leaves pageNum and insertData
        // unchanged. The insert notification is posted to the RecyclerView to run on a later pass.
        gymNewsIntroList.add(null);
        myNewsRecycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                gymNewsShowIntroAdapter.notifyItemInserted(gymNewsIntroList.size() - 1);
            }
        });
    }


}
