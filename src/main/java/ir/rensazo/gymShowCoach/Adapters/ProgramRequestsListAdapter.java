/*
 * Drives a coach's list of program requests in a RecyclerView. Each non-null entry is bound to a
 * card showing the athlete, request status, price, deadline and period, and each null entry is
 * drawn as a spinner row. A scroll listener added in the constructor asks the registered
 * OnLoadMoreListener for more rows near the end of the list. The loading flag blocks further calls
 * until the host calls setLoaded. Card taps pass the tapped request to helper dialogs, and
 * deletion and seen-marking post to the coach endpoint through Volley, then change the list when
 * the server reports success. One requestIntro field and one builder/alertDialog pair are reused
 * by every bind, click and dialog instead of being kept per row.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.jrummyapps.android.animations.Technique;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.Coach_ProgramActivity.PriceEdit;
import ir.rensazo.gymShowCoach.Classes.Program_RequestActivity.PriceShow;
import ir.rensazo.gymShowCoach.Classes.SelectAthleteMenu;
import ir.rensazo.gymShowCoach.Classes.SelectPrograms;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The adapter is untyped, so onBindViewHolder must check each holder's class before casting it.
 * The view type that onCreateViewHolder receives decides which of the two holder classes is built.
 */
public class ProgramRequestsListAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns VIEW_ITEM for a non-null list entry and VIEW_PROG for a null one.
     * onCreateViewHolder inflates the request card or the progress row from this value.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The scroll listener sets this to true right after it fires a load, and only setLoaded sets
     * it back to false. While it is true, scrolling never starts another load.
     */
    private boolean loading;
    private Activity activity;
    private ArrayList<ProgramRequestIntro> requestsList;
    private ProgramRequestIntro requestIntro;
    private SelectAthleteMenu selectAthleteMenu;
    /**
     * Both values are refreshed on every scroll callback. They are fields only so the anonymous
     * listener can write them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * A threshold of 1 means a load fires once the last visible position plus 1 reaches the item
     * count. With 20 items, a last visible position of 19 gives 20 <= 20, so the load fires. A
     * last visible position of 18 gives 19, so it does not.
     */
    private int visibleThreshold = 1;
    private PriceEdit priceEdit = new PriceEdit();
    private PriceShow priceShow = new PriceShow();
    private SelectPrograms selectPrograms = new SelectPrograms();

    private String token;
    private Display display;
    private FrameLayout noRequestRecord;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private String notifTitle, notifBody;
    /**
     * Set by the price button just before the price editor opens, so code outside this adapter can
     * read which request is being priced. Because it is static, it is shared by every adapter
     * instance and keeps its value after the adapter is gone.
     */
    public static ProgramRequestIntro selectedRequest;


    private Technique technique;
    private ShimmerLayout shimmerLayout;
    private AlertDialog.Builder builder;
    private TextView pleaseWaitTxt, acceptBtn, dismissBtn, alertTitle, alertTxt;
    private ImageView databaseLoadingImg;
    private AlertDialog alertDialog;


    /**
     * Holder for null list entries. onBindViewHolder only makes its bar indeterminate, so the row
     * spins until the entry is replaced or removed.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The adapter keeps the caller's list by reference, so rows the caller adds or removes show up
     * after a notify call. Load-more paging is only wired when the RecyclerView already has a
     * WrapContentLinearLayoutManager. With any other layout manager, onLoadMore is never called.
     */
    public ProgramRequestsListAdapter(ArrayList<ProgramRequestIntro> inboxList, Activity activity, RecyclerView recyclerView, FrameLayout noRequestRecord, Display display) {

        // The token is read once here. Both network calls instead read it again from Extras inside
        // getParams, so they send the value current at request time.
        token = Extras.getInstance().getTokenId();
        selectAthleteMenu = new SelectAthleteMenu();
        this.noRequestRecord = noRequestRecord;
        this.requestsList = inboxList;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.display = display;
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            this.linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // This check runs on every scroll event, including small ones, so the loading
                    // flag is what stops a burst of events from asking for the same page several
                    // times.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered. In that case paging
                        // stays off until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }


    /**
     * Shows a confirmation dialog for deleting the request at the given list index, using
     * requestName only in the message text. Nothing is sent until the accept button is tapped.
     */
    public void onDeleteRequestAlert(String requestName, int position) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View alertLayout = mInflater.inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);
        builder.setCancelable(true);

        alertDialog = builder.create();

        // Right-to-left layout direction mirrors the inflated layout for right-to-left text. The
        // null check guards only this call, and the later getWindow call assumes a window exists
        // once the dialog is shown.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the dialog content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        acceptBtn = alertLayout.findViewById(R.id.accept_btn);
        dismissBtn = alertLayout.findViewById(R.id.dismiss_btn);
        alertTitle = alertLayout.findViewById(R.id.alert_title);
        alertTxt = alertLayout.findViewById(R.id.alert_text);

        alertTitle.setText(activity.getString(R.string.del_prog_request));
        alertTxt.setText(activity.getString(R.string.request_del_prog) + " " +
                requestName + " " + activity.getString(R.string.request_gym_alert_2));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is read again by index at tap time, not when the dialog opened. The
                // dialog is dismissed at once, while the server call started by onDeleteRequest
                // finishes asynchronously and reports its result with a toast.
                requestIntro = requestsList.get(position);
                String requestId = requestIntro.getRequestId();
                onDeleteRequest(requestId, position);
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
     * Parses a whole number and returns 0 when parsing fails, so callers treat bad input as zero.
     * For example, "12000" gives 12000, while "abc", "12.5", null and values beyond the long range
     * all give 0. A negative text such as "-5" is returned as -5.
     */
    public long tryParse(String value) {
        try {

            return Long.parseLong(value);

        } catch (NumberFormatException nfe) {
            return 0;
        }
    }


    /**
     * Shows a one-target tap-target tutorial on the given view, only while the program-request
     * flag in Extras is true. The sequence cannot be cancelled by tapping outside it. The activity
     * must be a Program_RequestActivity, because it is cast to that type here.
     */
    public void activityIntro(ImageView newProgramBtn) {
        Typeface face6 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf");
        Typeface bold6 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getProgramRequest()) {
            new TapTargetSequence((Program_RequestActivity) activity)
                    .targets(TapTarget.forView(newProgramBtn, activity.getString(R.string.program_request_intro_title_0),
                            activity.getString(R.string.program_request_intro_txt_0))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(24)
                            .titleTextColor(R.color.white)
                            .titleTypeface(bold6)
                            .descriptionTextSize(18)
                            .descriptionTextAlpha(1)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(face6)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(40))
                    .listener(new TapTargetSequence.Listener() {
                        // Marks the intro as shown once the sequence finishes
                        @Override
                        public void onSequenceFinish() {
                            Extras.getInstance().saveProgramRequest(false);

                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                        }

                        // A cancelled sequence leaves the flag set, so the tutorial can appear
                        // again on a later bind of the first row.
                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {

                        }
                    }).start();
        }
    }


    /**
     * Shows a blocking wait dialog with flashing text, an animated image and a shimmer effect.
     * Back press and outside taps do not close it, and this method never dismisses it. It stays
     * open until code dismisses the shared alertDialog, which the next dialog opened by this
     * adapter replaces.
     */
    public void authentication() {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View alertLayout = mInflater.inflate(R.layout.alert_dialog_authentication3, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);
        builder.setCancelable(false);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        databaseLoadingImg = alertLayout.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = alertLayout.findViewById(R.id.please_wait_txt);
        shimmerLayout = alertLayout.findViewById(R.id.shimmerImage1);


        // The flash runs 100000 times at 2000 ms each, about 55 hours, so in practice it lasts as
        // long as the dialog does.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);

        // The image-view target lets Glide start an animated drawable once it is loaded.
        // skipMemoryCache makes each call decode the resource again instead of reusing a cached
        // copy.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(activity).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();

    }


    /**
     * An inner class because it needs the adapter's activity to load typefaces from assets. Each
     * view is looked up once per holder and reused on every rebind.
     */
    public class RequestIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView athleteName, requestRes, determinePrice, requestDate,
                requestDateTxt, requestDeadline, requestDeadlineTxt,
                responseDate, responseDateTxt, periodStatus;
        private ImageView requestDotImg, newIcon, expressIcon;
        private Button sendPriceBtn, sendProgramBtn;
        private ColorStateList priceDefaultColors;
        private LinearLayout secondLayout, dotLayout, deadlineLayout, priceLayout, periodLayout;

        public RequestIntroViewHolder(View v) {
            super(v);

            athleteName = v.findViewById(R.id.athlete_name);
            requestRes = v.findViewById(R.id.request_res);
            determinePrice = v.findViewById(R.id.detemine_price);
            requestDateTxt = v.findViewById(R.id.request_date_txt);
            requestDate = v.findViewById(R.id.send_date);
            requestDeadline = v.findViewById(R.id.request_deadline);
            responseDate = v.findViewById(R.id.response_date);
            responseDateTxt = v.findViewById(R.id.response_date_txt);
            requestDotImg = v.findViewById(R.id.request_dot_img);
            newIcon = v.findViewById(R.id.new_icon);
            expressIcon = v.findViewById(R.id.express_icon);
            sendPriceBtn = v.findViewById(R.id.accept_price_btn);
            sendProgramBtn = v.findViewById(R.id.pay_money_btn);
            secondLayout = v.findViewById(R.id.second_layout);
            dotLayout = v.findViewById(R.id.default_program);
            requestDeadlineTxt = v.findViewById(R.id.request_deadline_txt);
            periodStatus = v.findViewById(R.id.detemine_period);
            deadlineLayout = v.findViewById(R.id.deadline_layout);
            priceLayout = v.findViewById(R.id.price_layout);
            periodLayout = v.findViewById(R.id.period_layout);
            // Captured before any bind recolors the price text. Status "0" restores these original
            // colors, because a recycled holder may still carry a color set for another status.
            priceDefaultColors = determinePrice.getTextColors();

            // Both typefaces are created from assets each time a holder is built, not shared
            // between holders.
            Typeface bold = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            Typeface light = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Light.ttf");
            athleteName.setTypeface(bold);
            requestDateTxt.setTypeface(light);
            requestDate.setTypeface(light);
            responseDateTxt.setTypeface(light);
            responseDate.setTypeface(light);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer. Callers add null at the end while a page
        // loads and remove it afterwards.
        return requestsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Returns true only when the system reports an active network that is connected. The
     * send-program button calls this before it opens program selection.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RequestIntroViewHolder) {


            final RequestIntroViewHolder userViewHolder = (RequestIntroViewHolder) holder;
            // Writes the shared requestIntro field. Click listeners overwrite it again when
            // tapped, so it holds whichever request was bound or tapped last.
            requestIntro = requestsList.get(position);

            String athleteName = " " + requestIntro.getAthleteName();
            String requestRes = requestIntro.getRequestRes();
            String requestDate = " " + requestIntro.getRequestDate();
            String responseDate = " " + requestIntro.getResponseDate();
            // The shown price is the sum of three price fields. Each field counts only when it is
            // non-blank and parses above zero. For example, "50000", "" and "abc" give 50000, and
            // "30000", "-10" and "20000" give 50000.
            long priceVal = 0;
            if (!requestIntro.getRequestPrice1().trim().equals("")) {
                if (tryParse(requestIntro.getRequestPrice1()) > 0) {
                    priceVal = tryParse(requestIntro.getRequestPrice1());
                    Timber.tag("priceval1").i(priceVal + "");
                }
            }
            if (!requestIntro.getRequestPrice2().trim().equals("")) {
                if (tryParse(requestIntro.getRequestPrice2()) > 0) {
                    priceVal = priceVal + tryParse(requestIntro.getRequestPrice2());
                    Timber.tag("priceval2").i(priceVal + "");
                }
            }
            if (!requestIntro.getRequestPrice3().trim().equals("")) {
                if (tryParse(requestIntro.getRequestPrice3()) > 0) {
                    priceVal = priceVal + tryParse(requestIntro.getRequestPrice3());
                    Timber.tag("priceval3").i(priceVal + "");
                }
            }

            // The deadline row is shown only for status "2". For express requests the value is in
            // hours: above 10 is yellow, 1 to 10 is orange, and 0 or less shows the finished text
            // in red. For payment way "1" the value is in days: above 3 is yellow, 1 to 3 is
            // orange, and 0 or less is finished. Any other case shows " ----". For example,
            // express with a deadline of "7" goes to the orange branch.
            if (requestRes.equals("2")) {
                userViewHolder.deadlineLayout.setVisibility(View.VISIBLE);
                if (requestIntro.getCoachDeadLine() != null) {
                    String value;
                    if (requestIntro.getExpress().equals("1")) {
                        // Integer.parseInt, unlike tryParse, throws on text that is not a number.
                        // The deadline must therefore be numeric whenever it is not null.
                        if (Integer.parseInt(requestIntro.getCoachDeadLine()) > 10) {
                            value = " " + requestIntro.getCoachDeadLine() + " " + activity.getString(R.string.remain_hours);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                        } else if (Integer.parseInt(requestIntro.getCoachDeadLine()) <= 10 &&
                                Integer.parseInt(requestIntro.getCoachDeadLine()) > 0) {
                            value = " " + requestIntro.getCoachDeadLine() + " " + activity.getString(R.string.remain_hours);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.orange));
                        } else {
                            value = " " + activity.getString(R.string.remain_days_finish);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.red2));
                        }
                    } else if (requestIntro.getPaymentWay().equals("1")) {
                        if (Integer.parseInt(requestIntro.getCoachDeadLine()) > 3) {
                            value = " " + requestIntro.getCoachDeadLine() + " " + activity.getString(R.string.remain_days);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                        } else if (Integer.parseInt(requestIntro.getCoachDeadLine()) <= 3 &&
                                Integer.parseInt(requestIntro.getCoachDeadLine()) > 0) {
                            value = " " + requestIntro.getCoachDeadLine() + " " + activity.getString(R.string.remain_days);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.orange));
                        } else {
                            value = " " + activity.getString(R.string.remain_days_finish);
                            userViewHolder.requestDeadline.setText(value);
                            userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.red2));
                        }
                    } else {
                        value = " ----";
                        userViewHolder.requestDeadline.setText(value);
                        userViewHolder.requestDeadline.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    }
                }
            } else {
                userViewHolder.deadlineLayout.setVisibility(View.GONE);
            }

            // Sets the price label from the raw status code. Here requestRes still holds the code,
            // because the status block further down replaces it with display text. This block must
            // therefore stay before that one.
            if (requestRes.equals("0")) {
                String resultRes = " " + activity.getString(R.string.price_selection1);
                SpannableString str = new SpannableString(resultRes);
                // The underline starts at index 1, so the leading space added to every label stays
                // plain.
                str.setSpan(new UnderlineSpan(), 1, resultRes.length(), 0);
                userViewHolder.determinePrice.setText(str);
                userViewHolder.determinePrice.setTextColor(userViewHolder.priceDefaultColors);

            } else if (requestRes.equals("-2")) {
                String resultRes = " " + activity.getString(R.string.refund_price);
                SpannableString str = new SpannableString(resultRes);
                str.setSpan(new UnderlineSpan(), 1, resultRes.length(), 0);
                userViewHolder.determinePrice.setText(str);
                userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.red2));
            } else if (requestRes.equals("1")) {
                if (priceVal > 0) {
                    // Formatting with English locale adds comma grouping. For example, 1250000
                    // becomes "1,250,000", followed by the price unit string.
                    String resultRes = " " + NumberFormat.getNumberInstance(Locale.ENGLISH).format(priceVal) +
                            " " + activity.getString(R.string.price_unit);
                    SpannableString str = new SpannableString(resultRes);
                    str.setSpan(new UnderlineSpan(), 1, resultRes.length(), 0);
                    userViewHolder.determinePrice.setText(str);
                    userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    userViewHolder.determinePrice.setText(" " + activity.getString(R.string.send_free));
                    userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.color_green));
                }


            } else if (requestRes.equals("2") | requestRes.equals("3")) {
                String resultRes;
                if (priceVal > 0) {
                    if (requestIntro.getPaymentWay().equals("2")) {
                        resultRes = " " + activity.getString(R.string.payed_money1);
                        userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    } else {
                        resultRes = " " + activity.getString(R.string.payed_money);
                        userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.color_green));
                    }

                } else {
                    resultRes = " " + activity.getString(R.string.send_free);
                    userViewHolder.determinePrice.setTextColor(activity.getResources().getColor(R.color.color_green));
                }

                SpannableString str = new SpannableString(resultRes);
                str.setSpan(new UnderlineSpan(), 1, resultRes.length(), 0);
                userViewHolder.determinePrice.setText(str);
            }

            // Turns the status code into display text and sets the action row. "0" shows the row
            // with the price button active and the program button dimmed to 0.3 alpha and
            // disabled. "-2", "1" and "3" hide the row. Any other code is shown as it is.
            if (requestRes.equals("0")) {
                requestRes = " " + activity.getString(R.string.request_result1);
                userViewHolder.requestRes.setTextColor(activity.getResources().getColor(R.color.red2));
                userViewHolder.secondLayout.setVisibility(View.VISIBLE);
                userViewHolder.sendPriceBtn.setEnabled(true);
                userViewHolder.sendPriceBtn.setAlpha(1.0f);
                userViewHolder.sendPriceBtn.setText(activity.getString(R.string.request_result6));
                userViewHolder.sendProgramBtn.setEnabled(false);
                userViewHolder.sendProgramBtn.setAlpha(0.3f);
            } else if (requestRes.equals("-2")) {
                requestRes = " " + activity.getString(R.string.request_result13);
                userViewHolder.requestRes.setTextColor(activity.getResources().getColor(R.color.red2));
                userViewHolder.secondLayout.setVisibility(View.GONE);
            } else if (requestRes.equals("1")) {
                requestRes = " " + activity.getString(R.string.request_result2);
                userViewHolder.requestRes.setTextColor(activity.getResources().getColor(R.color.color_yellow));

                userViewHolder.secondLayout.setVisibility(View.GONE);

            } else if (requestRes.equals("2")) {
                // For status "2", express requests show the action row only when the fragment's
                // static canDirectSend is "1". Non-express requests always show it, with the
                // program button active and the price button dimmed and disabled.
                requestRes = " " + activity.getString(R.string.request_result9);
                userViewHolder.requestRes.setTextColor(activity.getResources().getColor(R.color.red2));
                if (requestIntro.getExpress().equals("1")) {
                    if (RequestsListFragment.canDirectSend.equals("1")) {
                        userViewHolder.secondLayout.setVisibility(View.VISIBLE);
                    } else {
                        userViewHolder.secondLayout.setVisibility(View.GONE);
                    }
                } else {
                    userViewHolder.secondLayout.setVisibility(View.VISIBLE);
                }
                userViewHolder.sendProgramBtn.setEnabled(true);
                userViewHolder.sendProgramBtn.setAlpha(1.0f);
                userViewHolder.sendPriceBtn.setText(activity.getString(R.string.request_result6));
                userViewHolder.sendPriceBtn.setEnabled(false);
                userViewHolder.sendPriceBtn.setAlpha(0.3f);
            } else if (requestRes.equals("3")) {
                requestRes = " " + activity.getString(R.string.request_result7);
                userViewHolder.requestRes.setTextColor(activity.getResources().getColor(R.color.color_green));
                userViewHolder.secondLayout.setVisibility(View.GONE);
            }

            userViewHolder.athleteName.setText(athleteName);
            userViewHolder.requestRes.setText(requestRes);
            userViewHolder.requestDate.setText(requestDate);
            userViewHolder.responseDate.setText(responseDate);

            // For training requests, shows "period0 now period1 all" unless periodAll parses below
            // zero, which shows " ----". Non-numeric periodAll parses to 0, so the full text is
            // still shown. For example, now "2" and all "4" give period0 2 period1 4. Other
            // requests show the period2 text.
            String finalVal;
            if (requestIntro.getRequestTraining().equals("1")) {
                if (tryParse(requestIntro.getPeriodAll()) < 0) {
                    finalVal = " ----";
                } else {
                    finalVal = " " + activity.getString(R.string.period0) + " " +
                            requestIntro.getPeriodNow() + " " + activity.getString(R.string.period1)
                            + " " + requestIntro.getPeriodAll();
                }
            } else {
                finalVal = " " + activity.getString(R.string.period2);
            }

            userViewHolder.periodStatus.setText(finalVal);


            // Express requests show the period row in place of the price row, and other requests
            // do the opposite. The express icon is cleared in both branches.
            if (requestIntro.getExpress().equals("1")) {
                userViewHolder.expressIcon.setImageResource(0);
                userViewHolder.priceLayout.setVisibility(View.GONE);
                userViewHolder.periodLayout.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.priceLayout.setVisibility(View.VISIBLE);
                userViewHolder.periodLayout.setVisibility(View.GONE);
                userViewHolder.expressIcon.setImageResource(0);
            }

            // The three-dot menu icon is loaded again on every bind, with both disk and memory
            // caching turned off.
            Glide.with(activity).load(R.drawable.three_dot_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(userViewHolder.requestDotImg);
            // The new badge appears only when coachMessage is "1", expireDate is "1" and express
            // is "0". Every other combination clears the image, which a recycled holder needs so
            // it does not keep a badge from another row.
            if (requestIntro.getCoachMessage().equals("1")) {
                if (requestIntro.getExpireDate().equals("1")) {
                    if (requestIntro.getExpress().equals("0")) {
                        Glide.with(activity).load(R.drawable.new_icon3).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(userViewHolder.newIcon);
                    } else {
                        userViewHolder.newIcon.setImageResource(0);
                    }
                } else {
                    userViewHolder.newIcon.setImageResource(0);
                }
            } else {
                userViewHolder.newIcon.setImageResource(0);
            }


            // Every listener here captures the position from bind time and reads the list again
            // when tapped. A full notifyDataSetChanged rebinds all rows and so refreshes these
            // positions. This one opens the athlete menu for the row.
            userViewHolder.dotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestIntro = requestsList.get(position);
                    selectAthleteMenu.select(activity, display, requestIntro, position);
                }
            });

            userViewHolder.determinePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestIntro = requestsList.get(position);
                    // The price detail dialog opens unless both price1 and price2 are exactly "0".
                    // An empty price text counts as different from "0".
                    if (!requestIntro.getRequestPrice1().equals("0")
                            | !requestIntro.getRequestPrice2().equals("0")) {
                        priceShow.select(activity, display, requestIntro);
                    }
                }
            });

            userViewHolder.sendPriceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestIntro = requestsList.get(position);
                    // The status is checked again at tap time, so the price editor opens only for
                    // requests still at status "0". selectedRequest is set first so the editor's
                    // flow can read it.
                    if (requestIntro.getRequestRes().equals("0")) {
                        selectedRequest = requestsList.get(position);
                        priceEdit.select(activity, display, requestIntro, position);
                    }

                }
            });


            userViewHolder.sendProgramBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestIntro = requestsList.get(position);
                    // Program selection requires connectivity. Without a connection, only a short
                    // toast is shown.
                    if (isConnectingToInternet()) {
                        selectPrograms.select(activity, display, requestIntro, position);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The tutorial is considered only for the first row, while the intro flag is set and
            // the fragment held in Program_RequestActivity's static field is visible to the user.
            // It starts 400 ms later on the main looper, after this bind has returned.
            if (position == 0) {
                if (Extras.getInstance().getProgramRequest()) {
                    if (Program_RequestActivity.requestsListFragment.getUserVisibleHint()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activityIntro(userViewHolder.requestDotImg);
                            }
                        }, 400);
                    }
                }
            }


        } else {
            ((ProgramRequestsListAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes null footer entries, so each one takes a row.
        return requestsList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Request cards inflate with the activity as context, and the progress row uses the
        // parent's context. Both inflate with attachToRoot false, as RecyclerView requires.
        if (viewType == VIEW_ITEM) {
            View view1 = LayoutInflater.from(activity).inflate(R.layout.request_intro_layout, viewGroup, false);

            vh = new RequestIntroViewHolder(view1);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
            vh = new ProgramRequestsListAdapter.ProgressViewHolder(v);
        }
        return vh;
    }


    /**
     * Posts a delete call with the request id and the current token. The JSON "state" field
     * decides the outcome. "-1" clears the saved token and, after 500 ms, opens login and finishes
     * the activity. "0" shows an error toast. Any other value counts as success. A response
     * without "state", or one that is not valid JSON, is only logged.
     */
    public void onDeleteRequest(String requestId, int position) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);


                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i("" + state);


                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(activity, activity.getString(R.string.delete_program_error),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The row is removed at the position given when the dialog opened. A full
                        // refresh follows so every visible row is bound again and its listeners
                        // capture positions that match the shortened list.
                        requestsList.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(activity, activity.getString(R.string.delete_program_ok2),
                                Toast.LENGTH_LONG).show();

                        // Once the last row is gone, the empty-state frame passed to the
                        // constructor is shown. Nothing in this class hides it again.
                        if (requestsList.isEmpty()) {
                            noRequestRecord.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());

                }

            }
        };

        // Runs when Volley gives up after its retries, for example on timeout or an HTTP error.
        // The message, or a fixed text when there is none, is logged and the user sees a
        // connection-failure toast.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err;
                if (error.getMessage() == null) {
                    err = "error database:";
                } else {
                    err = error.getMessage();
                }

                Timber.tag("dbError:").i(err);

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed),
                        Toast.LENGTH_SHORT).show();


            }
        };


        // Volley calls getParams when it builds the POST body, so the token is read from Extras at
        // send time, not when this object is created.
        Request<String> getRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "delete_athlete_prog_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);


                return params;
            }
        };


        // The first attempt has a 10000 ms timeout. Volley's default retry count and backoff
        // multiplier then stretch each retry's timeout.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Requests go through the app-wide queue. Volley delivers both listeners on the main
        // thread, which lets them touch views and the list directly.
        AppController.getInstance().addToRequestQueue(getRequest);
    }


    /**
     * Posts the same way as onDeleteRequest but with the seen-flag function. Success marks the
     * entry seen and rebinds only that row. State "0" is ignored without a message, and "-1"
     * forces a new login just as deletion does.
     */
    public void updateSeenFlag(String requestId, int position) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);


                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i("" + state);


                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    } else if (!state.equals("0")) {
                        requestsList.get(position).setRequestSeen("1");
                        notifyItemChanged(position);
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
                String err;
                if (error.getMessage() == null) {
                    err = "error database:";
                } else {
                    err = error.getMessage();
                }

                Timber.tag("dbError:").i(err);

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed),
                        Toast.LENGTH_SHORT).show();


            }
        };


        Request<String> getRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "update_request_seen_flag");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);


                return params;
            }
        };


        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(getRequest);
    }


    /**
     * Removes the entry without notifying the adapter, so the caller must send the matching notify
     * call. It shows the empty-state frame once the list is empty, and it throws for an index
     * outside the list.
     */
    public void removeItemList(int position) {
        requestsList.remove(position);
        if (requestsList.isEmpty()) {
            noRequestRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the list the adapter was sharing, then switches to a new empty list. After this,
     * changes the caller makes to its original list object no longer reach the adapter.
     */
    public void setClear() {
        requestsList.clear();

        requestsList = new ArrayList<>();
        notifyDataSetChanged();
    }


    /**
     * Turns paging back on. The host calls this after a page has arrived, so the next scroll near
     * the end can request another.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * Only changes the model and does not notify the adapter. The row keeps its current look until
     * it is bound again.
     */
    public void setItemSeen(int pos) {
        requestsList.get(pos).setRequestSeen("1");
    }

    /**
     * Without a listener, the scroll check still sets loading to true but starts no load.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
