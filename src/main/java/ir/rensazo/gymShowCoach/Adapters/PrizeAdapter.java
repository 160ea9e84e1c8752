/*
 * Shows a list of prizes with their score cost, colouring each row by whether the score passed at
 * construction covers it, and runs the claim flow for a tapped prize. A tap on an affordable row
 * stores that prize in the shared prize field and opens a confirmation dialog. Accepting replaces
 * it with a non-cancelable loading dialog, which then sends a POST request naming that prize. The
 * response closes the loading dialog and, on success, opens a result dialog and writes the
 * returned score into the wallet screen's text view. Every dialog is kept in the single
 * alertDialog and builder fields, so each step dismisses the previous dialog before building the
 * next.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.PrizeActivity;
import ir.rensazo.gymShowCoach.Activities.WalletActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.Prize;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.CatViewholder> {
    private Context context;
    private List<Prize> prizes;
    /**
     * Set by each bind and again by each row click; the dialog text and the request parameters
     * read whichever prize was assigned last, which after a click is the clicked row.
     */
    private Prize prize;
    private TextView selPrize, valPrize, valPrizeTxt, acceptBtn, dismissBtn;
    /**
     * Holds only the dialog currently on screen; each dialog method overwrites it, and the
     * response and error listeners dismiss whatever it refers to when the request ends.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    //Authentication alert dialog parameters
    private ImageView databaseLoadingImg;
    private TextView alertTxt, alertTitle, pleaseWaitTxt;
    private ShimmerLayout shimmerLayout;
    private String token = Extras.getInstance().getTokenId();
    /**
     * Score every row is compared against; it is fixed at construction and is not changed by this
     * class after a successful claim.
     */
    private int scoreVal;

    public PrizeAdapter(List<Prize> prizes, Context context, int scoreVal) {
        this.prizes = prizes;
        this.context = context;
        this.scoreVal = scoreVal;
    }

    //Get prize
    public void assignPrizeInfo() {
        // Builds the listeners and the request, then only queues it; the result arrives later on
        // these listeners, which rely on authentication having already stored the loading dialog
        // in alertDialog.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    // Expects a JSON object with a string state; a missing state or an unparsable
                    // body falls into the catch below, which dismisses the loading dialog and
                    // reports no server response.
                    JSONObject jsonObj = new JSONObject(response);
                    String getState_str = jsonObj.getString("state");
                    Timber.tag("state").i("" + getState_str);
                    // Dismissed before the switch, so the loading dialog closes for every state,
                    // including values the switch does not handle, which then give no further
                    // feedback.
                    alertDialog.dismiss();

                    switch (getState_str) {
                        case "-1":
                            //Data is hacked
                            Extras.getInstance().saveTokenId("");
                            Toast.makeText(context, context.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    ((PrizeActivity) context).finish();
                                }
                            }, 500);
                            break;
                        case "0":
                            //Server error
                            Toast.makeText(context, context.getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            // Read before the result dialog opens, so a success reply without a
                            // score goes to the catch instead of showing success; prizeRequestOk
                            // then replaces alertDialog with the result dialog.
                            String score_str = jsonObj.getString("score");
                            prizeRequestOk();
                            // Writes through a static view of WalletActivity, so that field must
                            // already be set when this reply arrives.
                            WalletActivity.moneyTxt.setText(score_str);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }
            }
        };
        //Handling volly error
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's result picks the message: "1" is shown as no server response, and
                // any other value as no internet connection.
                String errorType = VolleyErrorHelper.getMessage(error, context);
                Timber.tag("dbError:").i(errorType);
                alertDialog.dismiss();
                //Handle Internet connection error
                if (errorType.equals("1")) {
                    Toast.makeText(context, context.getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        };
        //Requesting the selected prize
        Request<String> dbRequest = new StringRequest(Request.Method.POST, Constants.ATHLETE_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so prize is read at send
                // time, not when this request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "request_prize");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("prizeId", prize.getPrizeId());
                return params;
            }
        };
        // Waits 10000 ms per attempt and retries once, with Volley's default backoff multiplier
        // applied to the timeout.
        dbRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(dbRequest);

    }

    //Authentication dialog
    public void authentication() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_authentication3, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        // Not cancelable, so back press or outside taps cannot close it while the request runs;
        // only the listeners in assignPrizeInfo dismiss it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The window background is replaced after show with a transparent colour, so only the
        // inflated layout's own background is visible.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // interact with drawables in dialog
        databaseLoadingImg = dialogLayout.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = dialogLayout.findViewById(R.id.please_wait_txt);
        shimmerLayout = dialogLayout.findViewById(R.id.shimmerImage1);
        // Flashes the wait text for 2000 ms per cycle, repeated 100000 times, which outlasts any
        // request under the retry policy in assignPrizeInfo.
        YoYo.with(Techniques.Flash).repeat(100000).duration(2000).playOn(pleaseWaitTxt);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(context).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();

        // The request starts only once the loading dialog is stored in alertDialog, which is the
        // dialog its listeners dismiss.
        assignPrizeInfo();
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    //Check internet availability
    public boolean isConnectingToInternet() {
        // Returns false when the context is null or there is no active network, and true only if
        // the active network reports itself connected.
        if (this.context != null) {
            ConnectivityManager conMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        }
        return false;
    }

    //Prize request accepted dialog
    public void prizeRequestOk() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_prize_ok_alert, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        // Cancelable, so the result can be closed by the dismiss button, by back press or by an
        // outside tap.
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dismissBtn = dialogLayout.findViewById(R.id.dismiss_btn);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    //Verify get prize
    public void verifyGetPrize() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_prize_alert, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        acceptBtn = dialogLayout.findViewById(R.id.accept_btn);
        dismissBtn = dialogLayout.findViewById(R.id.dismiss_btn);
        selPrize = dialogLayout.findViewById(R.id.sel_account);
        valPrize = dialogLayout.findViewById(R.id.val_account);
        valPrizeTxt = dialogLayout.findViewById(R.id.val_account_txt);

        Typeface type = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        valPrize.setTypeface(type);
        valPrizeTxt.setTypeface(type);
        valPrize.setTextColor(context.getResources().getColor(R.color.color_green));

        String selItemStr = context.getString(R.string.sel_prize) + " " + prize.getPrizeName();
        // Parsed to int so the value shows without grouping, e.g. "1500" shows as 1500; a
        // non-numeric or out-of-int-range value throws NumberFormatException here.
        int valInt = Integer.parseInt(prize.getPrizeVal());

        selPrize.setText(selItemStr);
        valPrize.setText(valInt + "");

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the confirmation first, because authentication reassigns alertDialog to
                // the loading dialog, after which this one could no longer be reached.
                alertDialog.dismiss();
                authentication();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(final CatViewholder holder, final int position) {
        prize = prizes.get(position);
        holder.prizeName.setText(prize.getPrizeName());
        // Formats the cost with English digit grouping, e.g. "12500" becomes "12,500" followed by
        // the score unit; this parses as long, while the comparison below parses as int.
        String str = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Long.parseLong(prize.getPrizeVal())) + " " + context.getString(R.string.score_unit);
        holder.prizeVal.setText(str);
        // Affordable when scoreVal is at least the cost: with a score of 300, a cost of 250 gives
        // the coloured icon and green text, and a cost of 400 gives the black icon and red text.
        if (scoreVal >= Integer.parseInt(prize.getPrizeVal())) {
            Glide.with(context).load(R.drawable.gift_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.prizeImg);
            holder.prizeVal.setTextColor(context.getResources().getColor(R.color.color_green));
        } else {
            Glide.with(context).load(R.drawable.gift_icon_black).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.prizeImg);
            holder.prizeVal.setTextColor(context.getResources().getColor(R.color.red2));
        }

        holder.prizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the prize from the position captured at bind time, because later binds
                // of other rows overwrite the shared prize field.
                prize = prizes.get(position);

                if (scoreVal >= Integer.parseInt(prize.getPrizeVal())) {
                    verifyGetPrize();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_enough_score), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.prize_item_layout, parent, false);

        return new CatViewholder(itemLayout1);
    }

    //View holder class
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView prizeName, prizeVal;
        private ImageView prizeImg;
        private LinearLayout prizeLayout;

        /**
         * Looks up the row views once per inflated item so that binding only sets their content.
         */
        public CatViewholder(final View itemView) {
            super(itemView);
            prizeName = itemView.findViewById(R.id.prize_name);
            prizeVal = itemView.findViewById(R.id.prize_val);
            prizeImg = itemView.findViewById(R.id.prize_img);
            prizeLayout = itemView.findViewById(R.id.prize_layout);
        }
    }
}
