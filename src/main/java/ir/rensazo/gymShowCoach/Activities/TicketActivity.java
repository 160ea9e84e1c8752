/*
 * An Android screen that shows one chat thread and lets the user post to it. The launching
 * intent's extras choose one of two thread kinds: "1" loads and posts by ticketId through the
 * support calls, and "2" uses requestId through the request calls, which also carry a notification
 * on/off switch and a follow-up notification after each post. Every server call is a Volley POST
 * to Constants.COACH_URL with a funcName and the stored auth token, and each reply is read by its
 * "state" field. In most handlers "-1" clears the token and opens LoginActivity 500 ms later.
 * loadData resets the overlay layouts and picks a loader, and each loader rebuilds messageList and
 * its adapter. A send inserts the posted text at index 0, which the reversed list draws at the
 * bottom.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.MessageAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.Message;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The screen's state lives in the fields below. The Volley callbacks run on the main thread and
 * change these fields and views directly, so no locking is used.
 */
public class TicketActivity extends AppCompatActivity {

    /**
     * Shared with the adapter. The loaders replace the list and the adapter together, and the send
     * callbacks insert into this list and notify messageAdapter. The two must therefore always
     * refer to the same instance.
     */
    private List<Message> messageList = new ArrayList<>();
    private ImageView backBtn,notifBtn;
    private TextView ticketTitle;
    private RecyclerView messageRecycler;
    private ImageView sendMessage;
    private AppCompatEditText messageTxt;
    private ProgressBar progressbar;
    /**
     * Read from the extras in onCreate. Only "1" and "2" are acted on by loadData, the send button
     * and the back paths that depend on it.
     */
    private String ticketType = "";
    /**
     * Set only when ticketType is "1". It is sent as the ticketId parameter by the support loader
     * and the support send.
     */
    private String ticketId;
    /**
     * Set only when ticketType is "2". It is used by every request-side call, including the
     * notification flag change.
     */
    private String requestId;
    /**
     * Taken from the extras for request threads only. It is passed on to the athlete notification
     * call.
     */
    private String coachName="";
    /**
     * loadingRecords covers the list while a load is in flight. internetAccessLayout is the
     * overlay shown when a load fails for lack of connection.
     */
    private FrameLayout loadingRecords, internetAccessLayout;
    /**
     * Shown when a request thread loads with state "0". It is hidden again after a successful
     * request send.
     */
    private FrameLayout requestNoMessage;
    /**
     * Each button simply calls loadData again.
     */
    private Button tryAgainBtn,tryServerBtn;
    private FrameLayout serverAccessLayout;
    private MessageAdapter messageAdapter;
    /**
     * Cached in onCreate so that onWindowFocusChanged can test the API level without calling Build
     * again.
     */
    private int currentApiVersion;
    private Display display;
    private Toolbar toolbar;
    /**
     * Set to 0 by default and to 1 when a request thread was opened with a "direct" extra. With 1,
     * both back paths start CoachActivity in a cleared task instead of just finishing.
     */
    private int directExit=0;
    /**
     * Holds "1" for notifications on and "-1" for off. The request loader overwrites it with the
     * server's "notif" value. The bell button flips it before changeNotifFlag sends it.
     */
    private String canNotif = "1";
    private ShimmerLayout shimmerLayout;
    /**
     * Receives the animated gymshow_on drawable through Glide in onCreate.
     */
    private ImageView loading2;
    /**
     * Content container. It is hidden at the start of every loadData and shown once a load
     * succeeds or a request thread comes back empty.
     */
    private LinearLayout firstLayout;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleManager first and then by ViewPump. ViewPump
        // therefore sees the locale-adjusted context, and views inflate with both applied.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }


    /**
     * Sends the current canNotif as the new flag for this request thread. sentFlag snapshots it so
     * that both the request body and the rollback check use the value that was sent, even if the
     * user taps again before the reply.
     */
    public void changeNotifFlag() {
        final String sentFlag = canNotif;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("["+response+"]");
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // Only "-1" is handled. Any other state leaves the icon and flag exactly as
                    // the tap set them.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        progressbar.setVisibility(View.INVISIBLE);
                        // The login screen opens 500 ms later, after the toast has appeared. This
                        // activity finishes so back does not return to it. Unlike the loaders, no
                        // task-clearing flags are added.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the icon and canNotif return to the previous state, unless the user
                // has toggled again since.
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                if (canNotif.equals(sentFlag)) {
                    // For example, a tap that turned notifications off sent "-1". If canNotif is
                    // still "-1", it returns to "1" and the on icon is restored.
                    canNotif = sentFlag.equals("1") ? "-1" : "1";
                    Glide.with(TicketActivity.this).load(canNotif.equals("1") ? R.drawable.notif_on : R.drawable.notif_off).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(notifBtn);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // getParams runs when Volley builds the body, so requestId and the token are read at that
        // moment, not when this method was called.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "change_request_notif_flag");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);
                params.put("canNotif", sentFlag);
                return params;
            }
        };
        // The timeout is 10 s with one retry. With a backoff multiplier of 1.0, Volley raises the
        // retry's timeout to 20 s, so the error listener can take about 30 s to fire.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Must run after setContentView, because each lookup searches the inflated activity_ticket
     * layout. Every other method uses these fields, so it must also run before any of them.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        ticketTitle = findViewById(R.id.ticket_title);
        messageRecycler = findViewById(R.id.message_recycler);
        messageTxt = findViewById(R.id.message_txt);
        sendMessage = findViewById(R.id.send_message);
        notifBtn = findViewById(R.id.notif_btn);
        progressbar = findViewById(R.id.progressbar);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        loadingRecords = findViewById(R.id.loading_records);
        requestNoMessage = findViewById(R.id.request_no_message);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);

        shimmerLayout= findViewById(R.id.shimmerImage1);
        loading2 = findViewById(R.id.loading2);

        firstLayout = findViewById(R.id.first_layout);
    }
    /**
     * Loads a request thread by requestId. The response sets the bell icon from the server's
     * "notif" value, fills the list, or shows an empty-thread or error overlay.
     */
    public void getRequestTicketData() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("["+response+"]");
                // Hidden before parsing, so a malformed reply still removes the loading overlay
                // before the catch shows the server-error one.
                loadingRecords.setVisibility(View.GONE);
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    Timber.tag("state").i("" + state);
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                // The three flags start LoginActivity as the root of a fresh task,
                                // so back from login cannot return into the cleared session.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        firstLayout.setVisibility(View.VISIBLE);
                        requestNoMessage.setVisibility(View.VISIBLE);
                        messageList = new ArrayList<>();
                        messageAdapter = new MessageAdapter(messageList, TicketActivity.this,ticketType);
                        messageRecycler.setAdapter(messageAdapter);
                    } else {
                        firstLayout.setVisibility(View.VISIBLE);
                        messageList = new ArrayList<>();
                        // getString throws JSONException when "notif" or "data" is absent. The
                        // catch then shows the server-error overlay and the list is left
                        // unchanged.
                        canNotif = jsonObject.getString("notif");
                        String tickets = jsonObject.getString("data");
                        // Any value other than "1", including an unexpected one, shows the off
                        // icon. canNotif keeps that raw value, so the next tap treats it as off
                        // and sends "1".
                        if(canNotif.equals("1")) {
                            Glide.with(TicketActivity.this).load(R.drawable.notif_on).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(notifBtn);

                        }
                        else {
                            Glide.with(TicketActivity.this).load(R.drawable.notif_off).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(notifBtn);

                        }
                        // The text is parsed again as an array, so a "data" value that is not a
                        // JSON array ends in the catch below.
                        JSONArray jsonArray = new JSONArray(tickets);
                        Gson gson = new Gson();
                        Timber.tag("data1").i(jsonArray.toString());
                        // Gson maps each array element onto Message by field name. Elements keep
                        // the server's order, and the reversed layout draws element 0 at the
                        // bottom.
                        Message[] student = gson.fromJson(jsonArray.toString(), Message[].class);
                        messageList.addAll(Arrays.asList(student));
                        messageAdapter = new MessageAdapter(messageList, TicketActivity.this,ticketType);
                        messageRecycler.setAdapter(messageAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the exact string "1" from VolleyErrorHelper selects the server overlay. Any
                // other message, including a timeout text, shows the no-internet overlay.
                String message=VolleyErrorHelper.getMessage(error, TicketActivity.this);
                Timber.tag("dbError:").i(message);
                if(message.equals("1")) {
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();

                }
                else  {
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_request_ticket_data");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads a support thread by ticketId. It parses the same way as the request loader, but it
     * reads no "notif" field and treats state "0" as a failure rather than as an empty thread.
     */
    public void getSupportTicketData() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("["+response+"]");
                loadingRecords.setVisibility(View.GONE);
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    Timber.tag("state").i("" + state);

                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                finish();
                            }
                        }, 500);
                    }
                    else if (state.equals("0")) {
                        // Here "0" shows the server-error overlay and a toast. The list and
                        // adapter from before the load stay attached, and firstLayout stays
                        // hidden.
                        serverAccessLayout.setVisibility(View.VISIBLE);

                        Toast.makeText(TicketActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        firstLayout.setVisibility(View.VISIBLE);
                        messageList = new ArrayList<>();
                        // No "notif" value is read for support threads, so notifBtn keeps the
                        // empty image that onCreate set.
                        String tickets = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(tickets);
                        Gson gson = new Gson();
                        Timber.tag("data1").i(jsonArray.toString());
                        Message[] student = gson.fromJson(jsonArray.toString(), Message[].class);
                        messageList.addAll(Arrays.asList(student));
                        messageAdapter = new MessageAdapter(messageList, TicketActivity.this,ticketType);
                        messageRecycler.setAdapter(messageAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message=VolleyErrorHelper.getMessage(error, TicketActivity.this);
                Timber.tag("dbError:").i(message);
                if(message.equals("1")) {
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();

                }
                else  {
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TicketActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_support_ticket_data");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("ticketId", ticketId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * getActiveNetworkInfo returns null when no network is active. That case counts as offline,
     * the same as a network that exists but is not connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    /**
     * Called from onCreate and from both retry buttons. Each call hides every overlay except the
     * one matching the new state, so results of earlier attempts do not stay on screen.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            requestNoMessage.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            // With any ticketType other than "1" or "2", no request is made and the loading
            // overlay stays visible.
            if (ticketType.equals("1")) {
                getSupportTicketData();
            } else if (ticketType.equals("2")) {
                getRequestTicketData();

            }
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);

            requestNoMessage.setVisibility(View.GONE);

        }
    }


    /**
     * Same choice as the toolbar back button in onCreate. Both must change together if the exit
     * rule changes.
     */
    @Override
    public void onBackPressed() {
        if(directExit==0) {
            finish();
        }
        else {
            // CLEAR_TASK with NEW_TASK makes CoachActivity the only activity in a fresh task. The
            // custom animation then replaces the default transition.
            Intent intent = new Intent(TicketActivity.this, CoachActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // SwipeBackHelper gets onCreate here, onPostCreate in onPostCreate and onDestroy in
        // onPause while finishing. The three calls are paired across those callbacks.
        SwipeBackHelper.onCreate(this);
        setContentView(R.layout.activity_ticket);
        // Forces right-to-left layout for the whole window, whatever the device locale direction
        // is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26, where the orientation is left to the
        // system.
        if (currentApiVersion != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in sticky immersive mode, so it returns only briefly after
            // a swipe from the edge.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // SYSTEM_UI_FLAG_FULLSCREEN is never among the flags set here, so this test is
                    // true on every change and the flags are re-applied each time the bars change.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }


        findViews();



            display = getWindowManager().getDefaultDisplay();


        setSupportActionBar(toolbar);
        directExit = 0;
        // The intent must carry extras with a "ticketType" string. A missing bundle or key throws
        // at the equals call below.
        Bundle bundle = getIntent().getExtras();
        ticketType = bundle.getString("ticketType");
        String title = bundle.getString("title");

        if(ticketType.equals("1")) {
            ticketId = bundle.getString("ticketId");
        }
        else if(ticketType.equals("2")) {
            requestId = bundle.getString("requestId");
            coachName = bundle.getString("coachName");
            // Any non-null value of "direct" counts. It is read only for request threads.
            if(bundle.getString("direct")!=null)
                directExit = 1;
        }

        // Clears the bell image. The request loader later loads the on or off icon, and support
        // threads keep it empty.
        notifBtn.setImageResource(0);

        ticketTitle.setText(title);


        // Removes any color filter on the input's background drawable, so it draws without a tint.
        messageTxt.getBackground().clearColorFilter();

        //intilize Recycler View
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        messageRecycler.setLayoutManager(linearLayoutManager);
        // Reversed layout puts index 0 at the bottom and anchors the list there. This is why new
        // messages are inserted at index 0 rather than appended.
        linearLayoutManager.setReverseLayout(true);

        // messageList is empty until the thread loads: a null list here made the first layout
        // throw. Each loader replaces both the list and the adapter once the server answers.
        messageAdapter = new MessageAdapter(messageList, this,ticketType);
        messageRecycler.setAdapter(messageAdapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(directExit==0) {
                    finish();
                }
                else {
                    Intent intent = new Intent(TicketActivity.this, CoachActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });
        // Wrapping the ImageView in GlideDrawableImageViewTarget lets Glide play the animated
        // drawable instead of showing a single frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);
        // Runs only after every view and the adapter are set up, because its callbacks write to
        // them.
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
        // Blocks input that starts with a space, newline or carriage return. Such text clears the
        // whole field, so no message can begin with whitespace.
        messageTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is removed before setText and added back afterward, on both the
                    // normal and the exception path. Without this, clearing the field would call
                    // afterTextChanged again from inside itself.
                    messageTxt.removeTextChangedListener(this);
                    String value = messageTxt.getText().toString();

                    if (!value.equals("")) {

                        // For example, typing " " into an empty field or pasting " hello" empties
                        // it, while "hello " is kept because only the first character is checked.
                        if (value.startsWith(" ") | value.startsWith("\n") | value.startsWith("\r")) {
                            messageTxt.setText("");
                        }

                    }
                    messageTxt.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageTxt.addTextChangedListener(this);

                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field does nothing. Leading whitespace was already removed by the
                // watcher, so any text that reaches here starts with a visible character.
                if(messageTxt.getText().length()>0)
                {
                    if (isConnectingToInternet()) {
                        // The button is hidden until the send callbacks restore it on state "0" or
                        // "1", on a parse failure or on a network error. This prevents a second
                        // send of the same text while one is in flight.
                        progressbar.setVisibility(View.VISIBLE);
                        sendMessage.setVisibility(View.GONE);
                        if(ticketType.equals("1")) {
                            sendSupportMessageToServer();
                        }
                        else if(ticketType.equals("2")) {
                            sendRequestMessageToServer();
                        }
                    } else {
                        Toast.makeText(TicketActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        notifBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and flag flip before the server answers. changeNotifFlag reads
                    // canNotif when it is called, so the new value, "-1" or "1", is what
                    // is sent.
                    if(canNotif.equals("1")) {
                        Glide.with(TicketActivity.this).load(R.drawable.notif_off).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(notifBtn);
                        canNotif = "-1";
                        changeNotifFlag();
                        Toast.makeText(TicketActivity.this, getString(R.string.request_muted), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Glide.with(TicketActivity.this).load(R.drawable.notif_on).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(notifBtn);
                        canNotif = "1";
                        changeNotifFlag();
                        Toast.makeText(TicketActivity.this, getString(R.string.request_notif_activated), Toast.LENGTH_SHORT).show();
                    }
                }
            });


    }
    /**
     * isFinishing limits this to a real exit, not a pause caused by another screen on top. Pending
     * Volley requests are cancelled and the swipe-back helper is released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            SwipeBackHelper.onDestroy(this);
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or the notification shade, and re-applying the immersive
        // flags hides the navigation bar again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * A follow-up call made only after a request send succeeds. It passes the raw text and
     * coachName for the other party's notification. The message is already in the list, so a
     * failure here is only logged.
     */
    public void sendRequestAthleteNotif(final String message) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("["+response+"]");
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // As in the other handlers, "-1" drops the token and returns to login after
                    // 500 ms. Other states are ignored.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        progressbar.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The button and progress bar were already restored when the send succeeded,
                    // so this only repeats that state.
                    sendMessage.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    Log.d("catch",e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_athlete_request_notif");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("coachName", coachName);
                params.put("requestId", requestId);
                params.put("message", message);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the field's text to a request thread. On state "1" it adds the text locally as the
     * newest row, clears the input and then triggers the athlete notification. The text is
     * captured once, so later typing cannot change what is sent or shown.
     */
    public void sendRequestMessageToServer() {
        final String sentText = messageTxt.getText().toString();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("["+response+"]");
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        // The send button stays hidden on this path because the screen is about to
                        // close.
                        progressbar.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        sendMessage.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        sendMessage.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        // Hides the empty-thread overlay left by a "0" load, since the thread now
                        // has a message.
                        requestNoMessage.setVisibility(View.GONE);
                        // Built from the text captured when the send started. Index 0 is the
                        // newest position because the layout manager is reversed.
                        Message message = new Message("",
                                sentText, "2", "");
                        messageList.add(0, message);
                        // The notification carries the raw text, not the escaped form sent above.
                        final String message2Athlete = sentText;
                        // Clearing the field runs the TextWatcher, which ignores empty text.
                        messageTxt.setText("");
                        messageAdapter.notifyDataSetChanged();
                        // Sent only after the server has accepted the message, so a failed post
                        // produces no notification.
                        sendRequestAthleteNotif(message2Athlete);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
                    Log.d("catch",e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                sendMessage.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
            }
        };
        // Volley calls getParams when it builds the body, after this method returns, so the
        // message is the text captured when this method started, for the request and its retry.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_request_ticket_message");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);
                // escapeJava turns characters such as newlines and quotes into backslash escapes,
                // so a line break is sent as the two characters backslash and n.
                params.put("message", StringEscapeUtils.escapeJava(sentText));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the field's text to a support thread by ticketId. It follows the same flow as the
     * request send, without an athlete notification and without touching the empty-thread overlay.
     */
    public void sendSupportMessageToServer() {
        final String sentText = messageTxt.getText().toString();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("["+response+"]");
                try {
                    //converting response to json object
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TicketActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        progressbar.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        sendMessage.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        sendMessage.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        // The third argument is "1" here and "2" in the request send. All other
                        // fields are empty strings, as in the request send.
                        Message message = new Message("",
                                sentText, "1", "");
                        // Index 0 is drawn at the bottom of the reversed list, and
                        // notifyDataSetChanged makes the adapter redraw all rows with it.
                        messageList.add(0, message);
                        messageTxt.setText("");
                        messageAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
                    Log.d("catch",e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                sendMessage.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Toast.makeText(TicketActivity.this, getString(R.string.error_send_message), Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_support_ticket_message");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("ticketId", ticketId);
                // The escaped form is what the server stores, while the local row shows sentText
                // unescaped.
                params.put("message", StringEscapeUtils.escapeJava(sentText));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
