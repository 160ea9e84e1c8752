/*
 * Handles a coach's actions on one athlete's program request. select shows a menu dialog for a
 * request row. Its options open the profile, request, report or ticket screens, ask to delete the
 * request, or fetch the athlete's programs into a second list dialog. Each dialog method builds a
 * new AlertDialog into the shared alertDialog field, so a later dismiss closes whichever dialog
 * was shown last. Server work uses Volley POST requests to Constants.COACH_URL, and the JSON
 * "state" field of each reply picks the outcome. Changes to the list go to the static adapter on
 * RequestsListFragment at the position captured by select, which must run before the other
 * methods.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.AthleteReportActivity;
import ir.rensazo.gymShowCoach.Activities.Athlete_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.SeeRequestActivity;
import ir.rensazo.gymShowCoach.Activities.TicketActivity;
import ir.rensazo.gymShowCoach.Adapters.AthleteTrainingAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Model.AthleteProgIntro;
import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SelectAthleteMenu {
    /**
     * Row index in RequestsListFragment's adapter, captured by select; the delete and seen-flag
     * replies use it to update that row.
     */
    private int position;
    private Display display;
    /**
     * The Activity passed to select. Every inflater, dialog, toast, intent and request callback
     * here reads it, so methods that run before select would receive a null context.
     */
    private Context activity;

    private ImageView databaseLoadingImg;
    private ShimmerLayout shimmerLayout;

    /**
     * The builder and dialog are overwritten by each dialog method. This lets the menu, loading,
     * confirm and program-list dialogs replace one another in turn.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private ImageView messageImg;
    private LinearLayout athleteProfileLayout;
    private LinearLayout athleteParameterLayout;
    private LinearLayout requestMessageLayout;
    private LinearLayout athleteRecordsLayout;
    private LinearLayout deleteRequestLayout;
    private LinearLayout cancelLayout;
    private LinearLayout athleteProgramsLayout;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private TextView alertTitle;
    private TextView alertTxt;
    private TextView pleaseWaitTxt;

    /**
     * The request chosen in select. getParams and click handlers read it when they run, not when
     * they are created.
     */
    private ProgramRequestIntro requestIntro;
    private TextView athleteName;

    /**
     * Replaced with a fresh list on each successful program fetch. showAthleteProgs then hands it
     * to a new adapter.
     */
    private List<AthleteProgIntro> athleteProgIntroList = new ArrayList<>();
    private NestedScrollView nestedScrollView;
    private RecyclerView trainingRecycler;
    private AthleteTrainingAdapter athleteTrainingAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView nutrTitle;

    /**
     * Keeps only letters, digits, punctuation, separator characters, line feeds and carriage
     * returns, and strips anything else. For example, "Hi 😀!" becomes "Hi !", because the emoji is
     * a symbol code point and Java regex matches it as a whole.
     */
    private String checkChars(String str) {
        String reg = "[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]";
        str = str.replaceAll(reg, "");
        return str;
    }

    /**
     * Shows a loading dialog, then starts the program fetch, whose reply dismisses this dialog
     * through the alertDialog field. The dialog is not cancelable, so the user waits until a reply
     * or an error closes it.
     */
    public void authentication() {
        LayoutInflater li = LayoutInflater.from(activity);
        View dialogView = li.inflate(R.layout.alert_dialog_authentication3, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // getWindow can return null, so the right-to-left layout direction is applied only when a
        // window exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is drawn. This runs after show, where the call below assumes a window exists.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        databaseLoadingImg = dialogView.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = dialogView.findViewById(R.id.please_wait_txt);
        shimmerLayout = dialogView.findViewById(R.id.shimmerImage1);

        // The flash runs 100000 times at 2000 ms each, about 55 hours, so in practice it lasts as
        // long as the dialog. The dismiss listener below stops it.
        final YoYo.YoYoString pleaseWaitAnim = YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pleaseWaitAnim.stop();
            }
        });

        // GlideDrawableImageViewTarget plays an animated drawable in place. skipMemoryCache(true)
        // stops Glide from reusing a cached copy.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(activity).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);

        shimmerLayout.startShimmerAnimation();

        getAthleteProgramList();
    }

    /**
     * Asks the server for the program summaries of requestIntro's athlete. On state "-1" it
     * replaces the saved token and sends the user to LoginActivity. On "0" it shows a toast. On
     * "1" it parses "data" into AthleteProgIntro objects and opens the list dialog. A malformed
     * reply or a network error dismisses the loading dialog and shows the connection-failure
     * toast.
     */
    public void getAthleteProgramList() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String stateStr = jsonObject.getString("state");
                    Timber.tag("state").i("" + stateStr);

                    if (stateStr.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        // Closes the loading dialog from authentication before the login redirect
                        // below.
                        alertDialog.dismiss();

                        // The Handler uses the main looper, because Volley delivers replies on the
                        // main thread. After 500 ms it starts LoginActivity and finishes the host.
                        // The host is cast to Program_RequestActivity, so any other host class
                        // would throw ClassCastException here.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    }else if (stateStr.equals("0")) {
                        Toast.makeText(activity, activity.getString(R.string.athlete_no_prog), Toast.LENGTH_SHORT).show();

                        alertDialog.dismiss();
                    }else if (stateStr.equals("1")) {
                        alertDialog.dismiss();

                        athleteProgIntroList = new ArrayList<>();
                        // "data" is read as text and reparsed as a JSONArray. If it is not an
                        // array, a JSONException is thrown, and the catch below dismisses the
                        // dialog and shows the failure toast.
                        String catList = jsonObject.getString("data");
                        JSONArray resArray = new JSONArray(catList);

                        Gson gson = new Gson();
                        // Gson maps the array to AthleteProgIntro objects. For example, an array
                        // of three objects gives a list of three rows for showAthleteProgs.
                        AthleteProgIntro[] exCatArray = gson.fromJson(resArray.toString(), AthleteProgIntro[].class);
                        athleteProgIntroList.addAll(Arrays.asList(exCatArray));

                        // An empty array still counts as success from the server, but it shows the
                        // same no-programs toast as state "0" instead of an empty dialog.
                        if (!athleteProgIntroList.isEmpty()) {
                            showAthleteProgs();
                        }else{
                            Toast.makeText(activity, activity.getString(R.string.athlete_no_prog), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    alertDialog.dismiss();

                    Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = (error.getMessage() == null)?"error database:":error.getMessage();
                Timber.tag("dbError:").i( dbError );

                alertDialog.dismiss();

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }
        };

        // getParams runs when Volley builds the request body, so it reads the token and
        // requestIntro at dispatch time.
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "get_athlete_progs_intro");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("athleteId", requestIntro.getAthleteId());

                return params;
            }
        };
        // Each request starts with a 10000 ms timeout and allows one retry. With the default
        // backoff multiplier of 1, the retry waits up to 20000 ms, so a failing request can take
        // about 30 s before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Reports true only when an active network exists and is connected. Every menu action except
     * the program list and cancel checks this before doing anything.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo netInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Sends the delete request for requestId. The position is captured with it so the reply can
     * remove the matching row. State "-1" redirects to login and "0" shows the delete-error toast.
     * Any other state removes the row at that position and refreshes the whole list.
     */
    public void onDeleteRequest(String requestId, int position) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String stateStr = jsonObject.getString("state");
                    Timber.tag("state").i("" + stateStr);

                    if (stateStr.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    }else if (stateStr.equals("0")) {
                        Toast.makeText(activity, activity.getString(R.string.delete_program_error), Toast.LENGTH_LONG).show();
                    }else{
                        // The position comes from select, so it points at the row that was tapped
                        // when the menu opened.
                        RequestsListFragment.requestsListAdapter.removeItemList(position);
                        RequestsListFragment.requestsListAdapter.notifyDataSetChanged();

                        Toast.makeText(activity, activity.getString(R.string.delete_program_ok2), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Timber.tag("catch").i(e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = (error.getMessage() == null)?"error database:":error.getMessage();
                Timber.tag("dbError:").i( dbError );

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest sr = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "delete_athlete_prog_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);

                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Asks the coach to confirm deleting athleteName's request. On accept, the id is taken from
     * requestIntro, not passed in, so requestIntro must still be the request that select stored.
     */
    public void onDeleteRequestAlert(String athleteName, int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View dialogView = li.inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        alertTxt = dialogView.findViewById(R.id.alert_text);

        alertTitle.setText(activity.getString(R.string.del_prog_request));
        alertTxt.setText(activity.getString(R.string.request_del_prog) + " " + athleteName + " " + activity.getString(R.string.request_gym_alert_2));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String requestId = requestIntro.getRequestId();

                onDeleteRequest(requestId, position);

                // The delete call creates no dialog, so alertDialog still refers to this confirm
                // dialog when it is dismissed.
                alertDialog.dismiss();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Stores the request and its row position, then builds the action menu. The stored fields are
     * what every later method and listener reads. The Activity parameter shadows the field until
     * it is assigned, so the inflater uses the argument directly.
     */
    public void select(Activity activity, Display display, ProgramRequestIntro requestIntro, int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View dialogView = li.inflate(R.layout.alert_dialog_athlete_menu_layout, null);

        this.activity = activity;
        this.display = display;
        this.requestIntro = requestIntro;
        this.position = position;

        messageImg = dialogView.findViewById(R.id.message_img);
        athleteName = dialogView.findViewById(R.id.athlete_name);
        cancelLayout = dialogView.findViewById(R.id.cancel_layout);
        athleteProfileLayout = dialogView.findViewById(R.id.athlete_profile_layout);
        athleteParameterLayout = dialogView.findViewById(R.id.athlete_parameter_layout);
        requestMessageLayout = dialogView.findViewById(R.id.request_message_layout);
        athleteRecordsLayout = dialogView.findViewById(R.id.athlete_records_layout);
        deleteRequestLayout = dialogView.findViewById(R.id.delete_request_layout);
        athleteProgramsLayout = dialogView.findViewById(R.id.athlete_programs_layout);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        athleteName.setText(requestIntro.getAthleteName());

        // The icon depends on two flags. message_icon3 appears only when both coachMessage and
        // expireDate are "1". Every other combination, such as "1" and "0", or "0" with any
        // expireDate, shows message_icon2.
        if(requestIntro.getCoachMessage().equals("1")) {
            if (requestIntro.getExpireDate().equals("1")) {
                Glide.with(activity)
                        .load(R.drawable.message_icon3)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .into(messageImg);
            } else {
                Glide.with(activity)
                        .load(R.drawable.message_icon2)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .into(messageImg);
            }
        }else{
            Glide.with(activity)
                    .load(R.drawable.message_icon2)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(messageImg);
        }

        athleteProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();

                    Intent intent = new Intent(activity, Athlete_SeeProfileActivity.class);
                    intent.putExtra("athleteUserId", requestIntro.getAthleteId());
                    intent.putExtra("athleteName", requestIntro.getAthleteName());
                    activity.startActivity(intent);

                    // The seen flag is sent only for an unseen request ("0"). This avoids a repeat
                    // update when the coach opens the same request again.
                    if(requestIntro.getRequestSeen().equals("0")){
                        updateSeenFlag(requestIntro.getRequestId(), position);
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        athleteParameterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();

                    String requestId = requestIntro.getRequestId();
                    Intent seeLifestyleIntent = new Intent(activity, SeeRequestActivity.class);
                    seeLifestyleIntent.putExtra("requestId", requestId);
                    seeLifestyleIntent.putExtra("athleteName", requestIntro.getAthleteName());
                    activity.startActivity(seeLifestyleIntent);

                    if(requestIntro.getRequestSeen().equals("0")){
                        updateSeenFlag(requestIntro.getRequestId(), position);
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This option skips the connectivity check. The menu is dismissed first, then
        // authentication replaces alertDialog with the loading dialog that the fetch reply will
        // close.
        athleteProgramsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                authentication();
            }
        });

        requestMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    // Messaging is allowed only when expireDate is "1". Otherwise a toast explains
                    // that the record cannot be messaged.
                    if (requestIntro.getExpireDate().equals("1")) {

                        alertDialog.dismiss();

                        Intent ticketIntent = new Intent(activity, TicketActivity.class);
                        ticketIntent.putExtra("ticketType", "2");
                        ticketIntent.putExtra("requestId", requestIntro.getRequestId());
                        ticketIntent.putExtra("title", requestIntro.getAthleteName());
                        ticketIntent.putExtra("coachName", requestIntro.getCoachName());
                        activity.startActivity(ticketIntent);

                        // After 500 ms, the request's coachMessage flag is set to "0", and the row
                        // at the captured position is redrawn through notifyItemChanged.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                requestIntro.setCoachMessage("0");
                                RequestsListFragment.requestsListAdapter.notifyItemChanged(position);
                            }
                        }, 500);

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.can_not_message_record), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        athleteRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();

                    Intent intent = new Intent(activity, AthleteReportActivity.class);
                    intent.putExtra("athleteUserId", requestIntro.getAthleteId());
                    intent.putExtra("athleteName", requestIntro.getAthleteName());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
        deleteRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestRes is parsed before the connectivity check, so it must be an integer
                // string even when offline. Otherwise parseInt throws NumberFormatException.
                int requestResInt = Integer.parseInt(requestIntro.getRequestRes());

                if (isConnectingToInternet()) {
                    alertDialog.dismiss();

                    // Deletion is offered when requestRes is 0 or 1, or when it is 2 and
                    // paymentWay is not "1". For example, requestRes 2 with paymentWay "1", or
                    // requestRes 3, shows the cannot-delete toast instead.
                    if(requestResInt <= 1){
                        onDeleteRequestAlert(requestIntro.getAthleteName(), position);
                    }else {
                        if (requestResInt == 2 & !requestIntro.getPaymentWay().equals("1")) {
                            onDeleteRequestAlert(requestIntro.getAthleteName(), position);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.can_not_delete_record), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Express requests hide the delete option. Its click listener above stays attached but
        // cannot be reached while the view is GONE.
        if (requestIntro.getExpress().equals("1")) {
            deleteRequestLayout.setVisibility(View.GONE);
        }else{
            deleteRequestLayout.setVisibility(View.VISIBLE);
        }

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the fetched athleteProgIntroList in a cancelable dialog. It reuses the cancelLayout
     * field for this dialog's own cancel button, so the field no longer refers to the menu's
     * button.
     */
    public void showAthleteProgs() {
        LayoutInflater li = LayoutInflater.from(activity);
        View dialogView = li.inflate(R.layout.alert_dialog_select_def_training_layout, null);

        trainingRecycler = dialogView.findViewById(R.id.training_recycler);
        nestedScrollView = dialogView.findViewById(R.id.nestedScrollView);
        cancelLayout = dialogView.findViewById(R.id.cancel_layout);

        // Nested scrolling is turned off on both the scroll view and the RecyclerView, so only the
        // outer NestedScrollView scrolls the list.
        nestedScrollView.setNestedScrollingEnabled(false);

        builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // WrapContentLinearLayoutManager is a class of this package, used here as the recycler's
        // layout manager.
        mLayoutManager = new WrapContentLinearLayoutManager(activity);
        trainingRecycler.setLayoutManager(mLayoutManager);
        trainingRecycler.setNestedScrollingEnabled(false);

        athleteTrainingAdapter = new AthleteTrainingAdapter(activity, athleteProgIntroList);
        trainingRecycler.setAdapter(athleteTrainingAdapter);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Tells the server that requestId has been seen. Any reply state other than "-1" and "0" marks
     * the row at the position as seen and redraws it. "-1" redirects to login like the other
     * requests, and "0" changes nothing.
     */
    public void updateSeenFlag(final String requestId, int position) {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String stateStr = jsonObject.getString("state");
                    Timber.tag("state").i("" + stateStr);

                    if (stateStr.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    }else if (!stateStr.equals("0")) {
                        // setItemSeen updates the adapter's data, and notifyItemChanged then
                        // rebinds only that row instead of the whole list.
                        RequestsListFragment.requestsListAdapter.setItemSeen(position);
                        RequestsListFragment.requestsListAdapter.notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Timber.tag("catch").i(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = (error.getMessage() == null)?"error database:":error.getMessage();
                Timber.tag("dbError:").i( dbError );

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "update_request_seen_flag");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);

                return params;
            }
        };
        // This uses the same timing as the other requests: 10000 ms, one retry at 20000 ms, about
        // 30 s in all before the error toast.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

}
