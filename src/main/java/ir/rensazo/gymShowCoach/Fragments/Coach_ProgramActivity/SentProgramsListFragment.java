/*
 * Shows a paged list of the programs the coach has sent, fetched from the coach endpoint with a
 * POST request and drawn through a RecyclerView adapter. The paging state is shared. The page
 * counter is a static field on the hosting activity, and the list, adapter and insertData flag are
 * static fields here, so the host and the adapter work on the same objects. onCreateView and
 * refreshData reset that state and call loadData, which checks connectivity, chooses which
 * placeholder layout to show and calls requestSentProgramList. When the adapter asks for more, a
 * null progress row is appended, the page counter is bumped and, one second later, the next page
 * is loaded. Every delayed or network callback compares the list it captured with the current one,
 * so work started before a refresh is dropped.
 */
package ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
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

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramSentIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramName;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramSentIntro;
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
 * The host must be a Program_RequestActivity, because loadData and the error handlers cast to it
 * to call retryShow and retryHide.
 */
public class SentProgramsListFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so the null checks below skip work for callbacks
     * that arrive after the fragment has left its activity.
     */
    private Activity activity;
    private FrameLayout loadingRecords;
    private FrameLayout programSentNoRecord;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private RecyclerView programSentListRecycler;
    private ImageView loading2;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private ShimmerLayout shimmerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Display display;
    private View view;
    private boolean firstRun = true;
    /**
     * Static and replaced on every refresh; setUserVisibleHint reaches the current adapter through
     * this field.
     */
    public static ProgramSentIntroAdapter programSentAdapter;
    private ProgramName programName = new ProgramName();
    /**
     * A null entry stands for the progress row at the end of the list. Refresh assigns a new list
     * rather than clearing this one, which lets captured references detect stale callbacks.
     */
    public static ArrayList<ProgramSentIntro> programSentIntroList = new ArrayList<>();
    /**
     * Gates paging: while true the next load-more adds a progress row and requests a page. It goes
     * false while a page is pending and after a "0" reply, which stops further page requests.
     */
    public static Boolean insertData = true;

    public void findViews() {
        programSentListRecycler = view.findViewById(R.id.my_program_list_recycler);
        programSentNoRecord = view.findViewById(R.id.my_gym_no_record);
        internetAccessLayout = view.findViewById(R.id.internet_access_layout);
        serverAccessLayout = view.findViewById(R.id.server_access_layout);
        loadingRecords = view.findViewById(R.id.loading_records);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryServerBtn = view.findViewById(R.id.try_server_btn);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        swipeRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        loading2 = view.findViewById(R.id.loading2);


    }

    /**
     * Returns false while detached (activity null), so loadData takes its offline branch.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Page 0 uses the full-screen loading layout, while later pages rely on the null progress row.
     * When offline, a later page drops that row and asks the host to show retry, and page 0 shows
     * the no-internet layout instead.
     */
    public void loadData() {
        if (isConnectingToInternet()) {

            if (Program_RequestActivity.pageNum1 == 0) {
                loadingRecords.setVisibility(View.VISIBLE);
            } else {
                loadingRecords.setVisibility(View.GONE);
            }
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            programSentNoRecord.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            requestSentProgramList();

        } else {
            if (Program_RequestActivity.pageNum1 > 0) {
                // Assumes the last entry is the null row added on load-more. With 10 items plus
                // the null row the size is 11, so index 10 is removed and notifyItemRemoved(10)
                // uses the new size of 10.
                programSentIntroList.remove(programSentIntroList.size() - 1);
                programSentAdapter.notifyItemRemoved(programSentIntroList.size());
                if (activity != null)
                    ((Program_RequestActivity) activity).retryShow();
            } else {
                internetAccessLayout.setVisibility(View.VISIBLE);
                serverAccessLayout.setVisibility(View.GONE);
                loadingRecords.setVisibility(View.GONE);
                programSentNoRecord.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    public SentProgramsListFragment() {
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

        view = inflater.inflate(R.layout.fragment_sent_programs_list_layout, container, false);
        findViews();
        // activity is dereferenced here without a check, so this relies on onAttach having already
        // run with an Activity context.
        display = activity.getWindowManager().getDefaultDisplay();
        firstRun = true;
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(activity).load(R.drawable.gymshow_on).into(imageViewTarget);
        // State is reset before the adapter is built, so the new adapter receives this fresh list
        // and loading starts again from page 0.
        programSentIntroList = new ArrayList<>();
        insertData = true;
        Program_RequestActivity.pageNum1 = 0;
        // Clears the stored flag that setUserVisibleHint later sets to true when it redraws the
        // first row.
        Extras.getInstance().saveProgramSentPer(false);
        shimmerLayout.startShimmerAnimation();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        programSentListRecycler.setLayoutManager(layoutManager);

        programSentListRecycler.setItemAnimator(new SlideInUpAnimator());
        programSentListRecycler.getItemAnimator().setAddDuration(250);

        programSentAdapter = new ProgramSentIntroAdapter(programSentIntroList, activity, programSentListRecycler, programSentNoRecord, display);
        programSentListRecycler.setAdapter(programSentAdapter);

        programSentAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                // Once a page is in flight insertData is false, so repeated load-more calls from
                // further scrolling add no second progress row or request.
                if (insertData) {
                    programSentIntroList.add(null);
                    // The insert notification is posted so it runs after the RecyclerView's
                    // current scroll or layout pass instead of during it.
                    programSentListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            programSentAdapter.notifyItemInserted(programSentIntroList.size() - 1);
                        }
                    });

                    //Load more data for reyclerview
                    Program_RequestActivity.pageNum1++;
                    insertData = false;
                    // If refreshData swaps in a new list during the one-second delay, the check in
                    // run sees a different reference and skips loading the old page.
                    final ArrayList<ProgramSentIntro> pagedList = programSentIntroList;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagedList != programSentIntroList) return;


                            loadData();
                            // setLoaded re-arms the adapter's load-more trigger. Whether another
                            // page is requested still depends on insertData.
                            programSentAdapter.setLoaded();

                        }
                    }, 1000);

                }


            }


        });

        loadData();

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

        // The swipe gesture must travel 600 pixels before onRefresh fires.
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
        activity = null;
    }

    /**
     * The new list instance makes every pending response and delayed load compare unequal and
     * return. A new adapter and listener are built because the old adapter holds the old list.
     */
    public void refreshData() {


        Program_RequestActivity.pageNum1 = 0;
        programSentIntroList = new ArrayList<>();
        insertData = true;

        // Hides the host's retry control, since any failed later page is discarded along with the
        // old list.
        if (activity != null)
            ((Program_RequestActivity) activity).retryHide();
        programSentAdapter = new ProgramSentIntroAdapter(programSentIntroList, activity, programSentListRecycler, programSentNoRecord, display);
        programSentListRecycler.setAdapter(programSentAdapter);

        programSentAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                if (insertData) {
                    programSentIntroList.add(null);
                    programSentListRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            programSentAdapter.notifyItemInserted(programSentIntroList.size() - 1);
                        }
                    });

                    //Load more data for reyclerview
                    Program_RequestActivity.pageNum1++;
                    insertData = false;
                    final ArrayList<ProgramSentIntro> pagedList = programSentIntroList;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagedList != programSentIntroList) return;


                            loadData();
                            programSentAdapter.setLoaded();

                        }
                    }, 1000);

                }


            }


        });

        loadData();

    }

    /**
     * Captures the current list so both listeners can ignore replies that arrive after a refresh.
     * Both listeners branch on pageNum1, which says whether a null progress row sits at the end.
     */
    public void requestSentProgramList() {

        final ArrayList<ProgramSentIntro> requestList = programSentIntroList;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (requestList != programSentIntroList) return;

                Timber.tag("tagconvertstr").i("[" + response + "]");

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");

                    loadingRecords.setVisibility(View.GONE);

                    // On "-1" the stored token is cleared, a toast is shown, and after 500 ms
                    // LoginActivity starts in a new, cleared task and the host finishes. The
                    // delayed step returns if the fragment has detached in the meantime.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (activity == null) return;
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    // clear all previous activity
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // and clear the task
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                activity.finish();


                            }
                        }, 500);


                    } else if (state.equals("0")) {

                        // "0" means no items came back. Paging stays off, page 0 shows the
                        // no-record layout, and a later page just removes its progress row.
                        insertData = false;

                        if (Program_RequestActivity.pageNum1 == 0)
                            programSentNoRecord.setVisibility(View.VISIBLE);

                        if (Program_RequestActivity.pageNum1 > 0) {
                            programSentIntroList.remove(programSentIntroList.size() - 1);
                            programSentAdapter.notifyItemRemoved(programSentIntroList.size());


                        }
                    } else {
                        // For any other state the progress row is removed first, so new items land
                        // where it was. Paging is then re-enabled before the "data" array is
                        // parsed.
                        programSentNoRecord.setVisibility(View.GONE);

                        if (Program_RequestActivity.pageNum1 > 0) {
                            programSentIntroList.remove(programSentIntroList.size() - 1);
                            programSentAdapter.notifyItemRemoved(programSentIntroList.size());

                        }
                        insertData = true;
                        programSentAdapter.setLoaded();

                        String data = jsonObject.getString("data");


                        JSONArray dataJsonArr = new JSONArray(data);
                        Gson gson = new Gson();

                        Timber.tag("data1").i(dataJsonArr.toString());
                        // Gson maps each element of the "data" array onto a ProgramSentIntro. An
                        // empty array gives a zero-length array and no insert notification.
                        ProgramSentIntro[] programSentIntros = gson.fromJson(dataJsonArr.toString(), ProgramSentIntro[].class);

                        programSentIntroList.addAll(Arrays.asList(programSentIntros));

                        if (Arrays.asList(programSentIntros).size() != 0) {


                            int size = Arrays.asList(programSentIntros).size();
                            // The range starts at the old end of the list. With 10 items and a
                            // page of 5 the size becomes 15, giving notifyItemRangeInserted(10,
                            // 5).
                            programSentAdapter.notifyItemRangeInserted(programSentIntroList.size() - size, size);
                        }

                    }

                } catch (JSONException ex) {
                    // Reached when the reply is not valid JSON or lacks "state" or "data". Unlike
                    // the other branches, the progress row is removed only after checking that the
                    // last entry really is null.
                    ex.printStackTrace();
                    Log.e("catch11", ex.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    if (Program_RequestActivity.pageNum1 > 0 && !programSentIntroList.isEmpty()
                            && programSentIntroList.get(programSentIntroList.size() - 1) == null) {
                        programSentIntroList.remove(programSentIntroList.size() - 1);
                        programSentAdapter.notifyItemRemoved(programSentIntroList.size());
                        if (activity != null)
                            ((Program_RequestActivity) activity).retryShow();
                    }
                }
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestList != programSentIntroList) return;

                // For page 0, a helper result of "1" shows the server-access layout and any other
                // result shows the internet-access layout.
                String dbError = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(dbError);

                if (Program_RequestActivity.pageNum1 > 0) {
                    programSentIntroList.remove(programSentIntroList.size() - 1);
                    programSentAdapter.notifyItemRemoved(programSentIntroList.size());
                    if (activity != null)
                        ((Program_RequestActivity) activity).retryShow();
                    Timber.tag("removed").i("removed");
                } else {
                    if (dbError.equals("1")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        programSentNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.VISIBLE);
                        programSentNoRecord.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.GONE);

                    }
                }
            }
        };
        // Volley calls getParams when it builds the request body, so pageNum is read from pageNum1
        // at send time and not when the request object is created.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("funcName","card_sent_program");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("pageNum", "" + Program_RequestActivity.pageNum1);

                return params;
            }
        };


        // Each attempt waits 10 s, with up to 2 retries. A backoff multiplier of 1.0 keeps every
        // retry at the same 10 s timeout.
        stringRequest.setRetryPolicy(

                new DefaultRetryPolicy(
                        10000,
                        2,
                        1.0f

                )

        );

        // The request goes through the app-wide Volley queue, which delivers both listeners on the
        // main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Re-sends the request for the current pageNum1 without changing the counter or the list. For
     * a later page a progress row must already be at the end, since the handlers remove the last
     * entry when pageNum1 is above 0.
     */
    public void retryloadData() {


        requestSentProgramList();

    }

    /**
     * Appends a null progress row, with its insert notification posted to the RecyclerView like
     * the one added on load-more.
     */
    public void setProgress() {
        programSentIntroList.add(null);
        programSentListRecycler.post(new Runnable() {
            @Override
            public void run() {
                programSentAdapter.notifyItemInserted(programSentIntroList.size() - 1);
            }
        });
    }

    /**
     * Replaces each tab view in the host's static tabLayout with a centered, white TextView
     * inflated from custom_tab that uses the bundled font. It needs a non-null activity.
     */
    public void setTablayoutTypeface() {

        for (int i = 0; i < Program_RequestActivity.tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
            tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf"));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            Program_RequestActivity.tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    /**
     * When the page becomes visible, the stored getProgramSent flag is set and the list is not
     * empty, the ProgramSentPer flag is saved as true and row 0 is redrawn after 200 ms. An empty
     * list skips both steps.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser && Extras.getInstance().getProgramSent()) {

            Timber.tag("getProgramSentPer").i("getProgramSentPer1");
            if (programSentIntroList.size() != 0) {
                Extras.getInstance().saveProgramSentPer(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        programSentAdapter.notifyItemChanged(0);

                    }
                }, 200);

            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
