/*
 * Shows a coach's list of training reports in a RecyclerView and, when a row is tapped, fetches
 * that report's movement details from the server and shows them in a dialog. A scroll listener
 * asks the OnLoadMoreListener for more rows near the end, and null entries in the list show as
 * progress rows. A tap goes through authentication, then onReportDetail, then parseReportJson,
 * then showTrainingReportDialog. These steps pass data through shared fields: report, the three
 * counters, reportJson, progTime, itemReportList and alertDialog. The showDialog flag blocks a
 * second tap until the first request has finished or failed.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.AthletesOfMyGymActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ItemReport;
import ir.rensazo.gymShowCoach.Model.Report;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Rows whose entry in reportList is non-null are report rows, and null entries are load-more
 * progress rows, so callers add a null to show a spinner.
 */
public class ReportListAdapter extends RecyclerView.Adapter {
    /**
     * Paging starts once the last visible position is within this many rows of the end of the
     * list.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load-more fires and set back to false only by setLoaded, so each
     * load-more happens once until the caller confirms it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<Report> reportList;
    private Context context;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ImageView databaseLoadingImg;
    private ShimmerLayout shimmerLayout;
    /**
     * Shared by onBindViewHolder and showTrainingReportDialog to work out weekdays, so both must
     * run on the same (UI) thread.
     */
    private Calendar calendar = Calendar.getInstance();
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    private Report report;
    private List<ItemReport> itemReportList = new ArrayList<>();
    private long progTime;
    private int moveNum = 0;
    private ReportAdapter reportAdapter;
    private String reportJson;
    private Display display;
    private TextView reportDate, reportCurtime, reportTime, reportTotalMoves, reportProgress, moveComplete, moveIncomplete,
            moveFailed, acceptBtn, dismissBtn, alertTitle, alertTxt;
    private RecyclerView movementsRecycler;
    /**
     * Reset on each tap and raised by parseReportJson, then shown by showTrainingReportDialog.
     */
    private int completed = 0, incomplete = 0, failed = 0;
    private ScrollView scrollView;
    /**
     * Cleared when a row is tapped and set back on error, on state "0", on a JSON failure, or 400
     * ms after the report dialog opens, so fast repeated taps start only one request.
     */
    private boolean showDialog = true;

    public ReportListAdapter(ArrayList<Report> reportList, Context context, RecyclerView recyclerView, Display display) {
        this.reportList = reportList;
        this.context = context;
        this.recyclerView = recyclerView;
        this.display = display;

        // Only the two wrap-content layout managers get a load-more listener; any other layout
        // manager leaves the adapter without paging.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            this.linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 10 items the last index is 9, and 10 <= 9 + 1, so the end
                    // counts as reached. loading is set even when no listener is registered, so
                    // paging stays blocked until setLoaded is called.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {
            this.gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return reportList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row used while more reports load.
        return reportList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Returns true only when an active network exists and reports it is connected; it is checked
     * before each detail request.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReportIntroViewHolder) {
            // Each bind reads its row into a local, so the shared report field is left alone.
            Report report = reportList.get(position);
            ((ReportIntroViewHolder) holder).num.setText(position + 1 + "");

            // Row text is filled from the Report at this position; the shown number is 1-based, so
            // position 0 shows "1".
            String progName = report.getProgName();
            ((ReportIntroViewHolder) holder).progName.setText(progName);

            // Program days 1 to 7 map to day strings. Any other number leaves the text unchanged,
            // so a recycled view keeps its old day text.
            int day = Integer.parseInt(report.getProgDay());
            if (day == 1)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_1));
            else if (day == 2)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_2));
            else if (day == 3)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_3));
            else if (day == 4)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_4));
            else if (day == 5)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_5));
            else if (day == 6)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_6));
            else if (day == 7)
                ((ReportIntroViewHolder) holder).progDay.setText(context.getString(R.string.day_7));

            //set report progress image
            int progress = Integer.parseInt(report.getProgress());
            //declare report bronze/gold/silver
            if (progress >= 0 & progress <= 50) {
                // Progress 0 to 50 shows bronze, 51 to 95 silver, above 95 gold, and a negative
                // value clears the image. For example 50 gives bronze and 96 gives gold. Caching
                // is turned off for these medal loads.
                Glide.with(context)
                        .load(R.drawable.bronze_medal)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(((ReportIntroViewHolder) holder).progress);
            } else if (progress > 50 & progress <= 95) {
                Glide.with(context)
                        .load(R.drawable.silver_medal)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(((ReportIntroViewHolder) holder).progress);
            } else if (progress > 95) {
                Glide.with(context)
                        .load(R.drawable.gold_medal)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(((ReportIntroViewHolder) holder).progress);
            } else {
                ((ReportIntroViewHolder) holder).progress.setImageResource(0);
            }
            //set report weekday
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The report date is expected as "yyyy-MM-dd HH:mm:ss". Calendar.DAY_OF_WEEK runs from
            // 1 for Sunday to 7 for Saturday.
            try {
                Date d = format.parse(report.getDate());
                calendar.setTime(d);
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                if (weekday == 1)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_sunday));
                else if (weekday == 2)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_monday));
                else if (weekday == 3)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_tuesday));
                else if (weekday == 4)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_wednesday));
                else if (weekday == 5)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_thuersday));
                else if (weekday == 6)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_friday));
                else if (weekday == 7)
                    ((ReportIntroViewHolder) holder).weekday.setText(context.getString(R.string.week_saturday));
            } catch (ParseException e) {
                // If the date cannot be parsed, the weekday text is left unchanged, but the
                // Persian date below still splits the same string.
                e.printStackTrace();
            }

            //set report date as Persian year/month/day
            String date = report.getDate();
            // Only the part before the first space is used, split on '-' into year, month and day.
            // A date without two dashes throws here.
            String[] datetime = date.split(" ");
            date = datetime[0];
            String[] d = date.split("-");
            int year = Integer.parseInt(d[0]);
            int month = Integer.parseInt(d[1]);
            int day_of_month = Integer.parseInt(d[2]);

            // The Gregorian parts are converted and shown as year/month/day from the converter's
            // getters.
            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(year, month, day_of_month);

            String day_month = dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
            ((ReportIntroViewHolder) holder).date.setText(day_month);

            ((ReportIntroViewHolder) holder).reportLayout.setOnClickListener(new View.OnClickListener() {
                // The listener keeps the position from bind time, so the list must not shift
                // between binding and the tap.
                @Override
                public void onClick(View view) {
                    // Without a connection only a toast is shown, and showDialog stays unchanged.
                    if (isConnectingToInternet()) {
                        if (showDialog) {
                            showDialog = false;
                            // Store the tapped row in the shared report field. getParams and
                            // the report dialog both read this field later.
                            ReportListAdapter.this.report = reportList.get(position);
                            // Counters are zeroed before the request because parseReportJson only
                            // adds to them.
                            completed = 0;
                            incomplete = 0;
                            failed = 0;
                            authentication();
                        }
                    } else
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Report rows inflate the report layout and every other view type gets the progress
        // layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.athlete_reports_layout, parent, false);
            vh = new ReportIntroViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Shows a non-cancelable loading dialog with a shimmer and an image, then starts the detail
     * request at once. The dialog is kept in alertDialog, and each response path dismisses it.
     */
    public void authentication() {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_dialog_authentication3, null);

        databaseLoadingImg = (ImageView) v.findViewById(R.id.database_loading_img);
        shimmerLayout = (ShimmerLayout) v.findViewById(R.id.shimmerImage1);

        GlideDrawableImageViewTarget glideDrawableImageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(context).load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(glideDrawableImageViewTarget);

        builder = new AlertDialog.Builder(context);
        builder.setView(v);
        builder.setCancelable(false);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            // The dialog's decor view is set to right-to-left layout.
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The background is made transparent after show(), once the dialog's window exists.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shimmerLayout.startShimmerAnimation();

        onReportDetail();
    }

    /**
     * Posts get_report_detail for the report stored by the tap. The listeners run later and move
     * on to parsing and the report dialog, or dismiss the loading dialog on failure.
     */
    public void onReportDetail() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                String state;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    state = jsonResponse.getString("state");
                    Timber.tag("state").i(state + "");

                    // State "-1" clears the saved token and sends the user to login after 500 ms.
                    // showDialog is not restored because the activity is finished.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(context, context.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                ((AthletesOfMyGymActivity) context).finish();
                            }
                        }, 500);
                    } else {
                        // State "0" means the server returned no report, so the tap lock is
                        // released and an error toast is shown.
                        if (state.equals("0")) {
                            showDialog = true;
                            alertDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.get_report_error), Toast.LENGTH_LONG).show();
                        } else {
                            // "data" is a JSON array given as a string. Only its first object is
                            // read, for progTime in milliseconds and reportJson, which is the
                            // movement list as a nested JSON string.
                            String data = jsonResponse.getString("data");
                            Timber.tag("data1").i(data);
                            JSONArray jsonArray1 = new JSONArray(data);
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                            progTime = Long.parseLong(jsonObject1.getString("progTime"));
                            reportJson = jsonObject1.getString("reportJson");

                            //show report dialog
                            parseReportJson();
                            // The loading dialog is dismissed before showTrainingReportDialog
                            // reassigns alertDialog. Dismissing after that would close the new
                            // report dialog instead.
                            alertDialog.dismiss();
                            showTrainingReportDialog();
                        }
                    }
                } catch (JSONException e) {
                    // Any malformed response ends up here. The loading dialog is closed and taps
                    // are allowed again.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    Toast.makeText(context, context.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    showDialog = true;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                // Volley errors such as timeouts can carry no message, so a fixed label is logged
                // in that case.
                if (error.getMessage() == null) {
                    errorMsg = "error database:";
                }
                Timber.tag("dbError:").i(errorMsg);

                showDialog = true;
                Toast.makeText(context, context.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("funcName", "get_report_detail");
                hashMap.put("authtoken", Extras.getInstance().getTokenId());
                // The reportId comes from the report field set by the tap, so that field must be
                // set before the request is queued.
                hashMap.put("reportId", report.getReportId());
                return hashMap;
            }
        };

        // Each try waits 10 seconds, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds itemReportList from reportJson and counts each movement as failed, incomplete or
     * completed. It depends on the caller having zeroed the counters first.
     */
    public void parseReportJson() {
        itemReportList = new ArrayList<>();
        JSONObject jsonResponse = new JSONObject();
        try {
            JSONArray jsonObject = new JSONArray(reportJson);
            for (int i = 0; i < jsonObject.length(); i++) {
                jsonResponse = jsonObject.getJSONObject(i);

                // Numeric fields come as strings and are parsed to int. Only JSONException is
                // caught below.
                int progId = Integer.parseInt(jsonResponse.getString("progId"));
                int progType = Integer.parseInt(jsonResponse.getString("progType"));
                int progKind = Integer.parseInt(jsonResponse.getString("progKind"));
                String movementName = jsonResponse.getString("progName");
                int progDone = Integer.parseInt(jsonResponse.getString("progDone"));
                int progTotal = Integer.parseInt(jsonResponse.getString("progTotal"));
                String progWeight = jsonResponse.getString("progWeight");

                // Zero done counts as failed even when the total is also zero. Done less than
                // total counts as incomplete, and anything else as completed. For example 3 of 4
                // is incomplete and 4 of 4 is completed.
                if (progDone == 0)
                    failed++;
                else if (progDone < progTotal)
                    incomplete++;
                else
                    completed++;

                ItemReport itemReport = new ItemReport(progId, progType, progKind, movementName, progDone, progTotal, progWeight);
                Timber.tag("sadsd").i(itemReport.getName());

                itemReportList.add(itemReport);
            }
        } catch (JSONException e) {
            // On a JSON error, the movements parsed before it stay in the list and in the counts.
            e.printStackTrace();
        }
    }

    /**
     * Call this after new rows have been added so the scroll listener can request the next page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Builds the cancelable report dialog from the shared fields: report for its date and
     * progress, progTime, itemReportList and the counters. It replaces alertDialog with this
     * dialog.
     */
    public void showTrainingReportDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_report_layout, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //set alertDialog size
        Point size = new Point();
        // The dialog size is worked out from the display. For a 1080x1920 display it becomes 1036
        // by 1766 pixels, since the casts truncate.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        alertDialog.getWindow().setLayout((int) (width * 0.96), (int) (height * 0.9199999999999999));

        dismissBtn = view.findViewById(R.id.dismiss_btn);
        reportDate = view.findViewById(R.id.report_date);
        reportCurtime = view.findViewById(R.id.report_curtime);
        reportTime = view.findViewById(R.id.report_time);
        reportTotalMoves = view.findViewById(R.id.report_total_moves);
        reportProgress = view.findViewById(R.id.report_progress);
        moveComplete = view.findViewById(R.id.move_complete);
        moveIncomplete = view.findViewById(R.id.move_incomplete);
        moveFailed = view.findViewById(R.id.move_failed);
        movementsRecycler = view.findViewById(R.id.movements_recycler);
        scrollView = view.findViewById(R.id.scrollView);

        // The tap lock is released 400 ms after the dialog opens, not when it is closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog = true;
            }
        }, 400);

        //weekday name of the report date
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String reportDayMonth = "";
        try {
            Date d = format.parse(report.getDate());
            calendar.setTime(d);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            String weekdays = "";
            // Same 1 to 7, Sunday to Saturday mapping as the list rows. If parsing fails the
            // weekday stays empty and only the date is shown.
            if (weekday == 1)
                weekdays = context.getString(R.string.week_sunday);
            else if (weekday == 2)
                weekdays = context.getString(R.string.week_monday);
            else if (weekday == 3)
                weekdays = context.getString(R.string.week_tuesday);
            else if (weekday == 4)
                weekdays = context.getString(R.string.week_wednesday);
            else if (weekday == 5)
                weekdays = context.getString(R.string.week_thuersday);
            else if (weekday == 6)
                weekdays = context.getString(R.string.week_friday);
            else if (weekday == 7)
                weekdays = context.getString(R.string.week_saturday);
            reportDayMonth = weekdays;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Persian date and time of the report
        String date = report.getDate();
        String[] datetime = date.split(" ");
        date = datetime[0];
        // The second token is the time part of the date string, shown as is. A date with no space
        // throws here.
        String progCurtime = datetime[1];
        String[] d = date.split("-");
        int year = Integer.parseInt(d[0]);
        int month = Integer.parseInt(d[1]);
        int day_of_month = Integer.parseInt(d[2]);

        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(year, month, day_of_month);

        String day_month = dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
        String dm = reportDayMonth + "  " + day_month;
        reportDate.setText(dm);
        reportCurtime.setText(progCurtime);

        // progTime is in milliseconds. For example 3725000 gives 3725 seconds, 62 minutes and 1
        // hour, then the remainders give "01:02:05". Hours are not capped at 24.
        int seconds = (int) (progTime / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        reportTime.setText(time);

        String prg = report.getProgress() + " " + context.getString(R.string.report_percent);
        reportProgress.setText(prg);

        // The total movement count is the size of the parsed list, so it matches the sum of the
        // three counters.
        String takenMoves = itemReportList.size() + " " + context.getString(R.string.total_moves);
        reportTotalMoves.setText(takenMoves);

        moveComplete.setText(completed + " " + context.getString(R.string.total_moves));
        moveIncomplete.setText(incomplete + " " + context.getString(R.string.total_moves));
        moveFailed.setText(failed + " " + context.getString(R.string.total_moves));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        movementsRecycler.setLayoutManager(linearLayoutManager);
        // A fresh ReportAdapter shows the movements parsed for this report.
        reportAdapter = new ReportAdapter(itemReportList, context);
        movementsRecycler.setAdapter(reportAdapter);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Scrolls to the top after a short delay, so the nested list does not leave the view
        // scrolled down when it first appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 10);
    }

    /**
     * Holds the spinner shown for null entries. onBindViewHolder makes it indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the views of one report row. onBindViewHolder fills them and attaches the tap listener
     * to reportLayout.
     */
    public class ReportIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView num;
        private TextView progName;
        private TextView progDay;
        private TextView weekday;
        private TextView date;
        private ImageView progress;
        private LinearLayout reportLayout;

        public ReportIntroViewHolder(View v) {
            super(v);
            num = v.findViewById(R.id.num);
            progDay = v.findViewById(R.id.prog_day);
            progName = v.findViewById(R.id.prog_name);
            date = v.findViewById(R.id.date);
            weekday = v.findViewById(R.id.weekday);
            progress = v.findViewById(R.id.progress);
            reportLayout = v.findViewById(R.id.report_layout);
        }
    }
}
