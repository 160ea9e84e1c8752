/*
 * Runs the coach's flow for pricing one athlete program request through three dialogs that share
 * the alertDialog field. select shows a price form for the training, nutrition and mokamel
 * sections. It validates the form and turns it into the codes priceF1 to priceF3 plus totalPrice.
 * onSendPriceAlert confirms the total and may ask for a payment way. Confirming shows the loading
 * dialog from authentication and posts through onSendPriceRequest, whose reply updates the shared
 * request list and, on success, fires onSendNotif. select must run first, since it stores the
 * activity, request, position and views that every later step reads.
 */
package ir.rensazo.gymShowCoach.Classes.Coach_ProgramActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jrummyapps.android.animations.Technique;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramRequestsListAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds the state of one pricing session. select stores the activity, request and adapter
 * position. The fields below carry values between the form, the confirmation dialog, the loading
 * dialog and the network callbacks.
 */
public class PriceEdit {
    /**
     * Shared by all three dialogs: select, onSendPriceAlert and authentication each overwrite it.
     * Because of that, dismiss() closes whichever dialog was shown last, and the request callbacks
     * rely on this to close the loading dialog.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private RelativeLayout mainLayout;
    private Display myDisplay;
    private Activity myContext;
    private ProgramRequestIntro requestIntro;
    /**
     * Adapter position of the request row. onSendPriceRequest removes the list entry at this index
     * or redraws the item there.
     */
    private int position;
    private TextView pleaseWaitTxt;
    private ImageView databaseLoadingImg;
    private ShimmerLayout shimmerLayout;
    private TextView acceptBtn,dismissBtn;
    /**
     * Per-section 'no' and 'free' checkboxes. Their listeners in select keep at most one box of
     * each pair checked and disable the section's price field while either box is checked.
     */
    private AppCompatCheckBox noTrgBtn, noNutBtn, noMokBtn, freeTrgBtn, freeNutBtn,
            freeMokBtn;
    /**
     * Whether the request asked for each section, set in select from the request's training,
     * nutrition and drug flags. A section whose flag is false is hidden and never counted as
     * priced or free.
     */
    private boolean isTraining, isNutrition, isMokamel = false;
    /**
     * Section codes sent to the server: a digits-only price, "-2" when 'free' is checked, and "-1"
     * otherwise when built in select. After a successful reply an unrequested section becomes "0".
     * onSendPriceAlert shows a section's row only for a positive price or "-2".
     */
    private String priceF1, priceF2, priceF3;
    /**
     * Field text with everything except digits and dots stripped, set once the form passes its
     * empty-field checks; "1,500,000" becomes "1500000".
     */
    private String price1, price2, price3;
    /**
     * Sum of the priced sections' values as read by tryParse. A value of 0 after a valid form
     * means no section carries a price, and both onSendPriceAlert and the reply handler treat that
     * as a free send.
     */
    long totalPrice;
    private String notifTitle, notifBody;
    private Technique technique;
    private ScreenSize screenSize;
    private LinearLayout trainingGroup, nutritionGroup, mokamelGroup,
            trainingLayout, nutritionLayout, mokamelLayout;
    private TextView alertTitle;
    private TextView send1, send2, send3, alertTxt, priceAll;
    /**
     * Per-section rows and the payment block of the confirmation dialog, shown or hidden by
     * onSendPriceAlert.
     */
    private LinearLayout prog1Layout, prog2Layout, prog3Layout, paymentLayout;
    private RadioGroup paymentGroup;
    /**
     * Payment choice sent with the request, either "1" or "2". It is reset to "1" each time the
     * confirmation opens and changed only by its radio group.
     */
    private String paymentWay = "1";
    private RadioButton payment1, payment2;
    /**
     * True when a payment radio must be checked before sending. This is the case only for a
     * positive total when the request's personal bank value is not "2".
     */
    private boolean shouldSelect = false;
    /**
     * Price inputs. validTxt adds comma grouping as the user types, so their text must be stripped
     * before it is parsed.
     */
    private AppCompatEditText trainingPrice, nutritionPrice, mokamelPrice;

    /**
     * Groups the integer part in threes with commas and keeps any fraction: "1234567" gives
     * "1,234,567", and "1234.56" splits into "1234" and "56" to give "1,234.56". The input must be
     * non-empty and free of commas, because the last character is read without a length check and
     * commas would be grouped as digits.
     */
    public static String getDecimalFormattedString(String value) {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";
        // StringTokenizer skips empty tokens, so "12." gives only one token and str1 keeps the
        // whole input with its trailing dot, which the check below handles.
        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = -1 + str1.length();
        // A trailing dot is moved to the end of the result and skipped by the grouping loop, so
        // "1234." becomes "1,234.".
        if (str1.charAt(-1 + str1.length()) == '.') {
            j--;
            str3 = ".";
        }
        // Walks the integer digits from right to left and prepends a comma before every fourth
        // digit; once the digits run out, the fraction is appended after a dot.
        for (int k = j; ; k--) {
            if (k < 0) {
                if (str2.length() > 0)
                    str3 = str3 + "." + str2;
                return str3;
            }
            if (i == 3) {
                str3 = "," + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
        }
    }

    /**
     * Returns 0 for anything Long.parseLong rejects, including empty text, text with a decimal
     * point and null. Callers therefore treat "", "1000.5" and "0" alike when they compare against
     * zero.
     */
    public long tryParse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shown by select when a priced section fails the length or positive-value rule.
     */
    public void invalidPrice() {
        Toast.makeText(this.myContext, this.myContext.getString(R.string.invalid_price1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports whether the active network is connected. When there is no active network,
     * getActiveNetworkInfo returns null and this returns false. select checks it once before
     * opening the confirmation.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo networkInfo = ((ConnectivityManager) this.myContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Attaches the same formatting watcher to each of the three price fields. select calls this
     * before it writes the stored prices, so prefilled values get grouped as well.
     */
    public void validTxt() {
        this.trainingPrice.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                try {
                    // The watcher detaches itself before editing, because its own setText would
                    // otherwise re-enter afterTextChanged without end; it is re-added at the end.
                    PriceEdit.this.trainingPrice.removeTextChangedListener(this);
                    String text = trainingPrice.getText().toString();
                    if (text != null && !text.equals("")) {
                        // A leading dot replaces the whole field with "0.", so typing ".5" leaves
                        // "0.".
                        if (text.startsWith(".")) {
                            PriceEdit.this.trainingPrice.setText("0.");
                        }
                        // A leading zero not followed by a dot clears the field, so a price cannot
                        // start with 0.
                        if (text.startsWith("0") && !text.startsWith("0.")) {
                            PriceEdit.this.trainingPrice.setText("");
                        }
                        // Commas from the previous pass are removed before regrouping: typing a
                        // digit after "1,000" gives "1,0000", which becomes "10000" and then
                        // "10,000".
                        String withoutCommas = PriceEdit.this.trainingPrice.getText().toString().replaceAll(",", "");
                        if (!text.equals("")) {
                            PriceEdit.this.trainingPrice.setText(PriceEdit.getDecimalFormattedString(withoutCommas));
                        }
                        // setText puts the cursor at the start, so it is moved back to the end for
                        // continued typing.
                        PriceEdit.this.trainingPrice.setSelection(PriceEdit.this.trainingPrice.getText().toString().length());
                    }
                    PriceEdit.this.trainingPrice.addTextChangedListener(this);
                } catch (Exception e) {
                    // If any step throws, the watcher is still re-added so later edits keep being
                    // formatted.
                    e.printStackTrace();
                    PriceEdit.this.trainingPrice.addTextChangedListener(this);
                }
            }
        });
        // Same watcher as the training field, applied to the nutrition price.
        this.nutritionPrice.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                try {
                    PriceEdit.this.nutritionPrice.removeTextChangedListener(this);
                    String text = nutritionPrice.getText().toString();
                    if (text != null && !text.equals("")) {
                        if (text.startsWith(".")) {
                            PriceEdit.this.nutritionPrice.setText("0.");
                        }
                        if (text.startsWith("0") && !text.startsWith("0.")) {
                            PriceEdit.this.nutritionPrice.setText("");
                        }
                        String withoutCommas = PriceEdit.this.nutritionPrice.getText().toString().replaceAll(",", "");
                        if (!text.equals("")) {
                            PriceEdit.this.nutritionPrice.setText(PriceEdit.getDecimalFormattedString(withoutCommas));
                        }
                        PriceEdit.this.nutritionPrice.setSelection(PriceEdit.this.nutritionPrice.getText().toString().length());
                    }
                    PriceEdit.this.nutritionPrice.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    PriceEdit.this.nutritionPrice.addTextChangedListener(this);
                }
            }
        });
        // Same watcher again, applied to the mokamel price.
        this.mokamelPrice.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                try {
                    PriceEdit.this.mokamelPrice.removeTextChangedListener(this);
                    String text = mokamelPrice.getText().toString();
                    if (text != null && !text.equals("")) {
                        if (text.startsWith(".")) {
                            PriceEdit.this.mokamelPrice.setText("0.");
                        }
                        if (text.startsWith("0") && !text.startsWith("0.")) {
                            PriceEdit.this.mokamelPrice.setText("");
                        }
                        String withoutCommas = PriceEdit.this.mokamelPrice.getText().toString().replaceAll(",", "");
                        if (!text.equals("")) {
                            PriceEdit.this.mokamelPrice.setText(PriceEdit.getDecimalFormattedString(withoutCommas));
                        }
                        PriceEdit.this.mokamelPrice.setSelection(PriceEdit.this.mokamelPrice.getText().toString().length());
                    }
                    PriceEdit.this.mokamelPrice.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    PriceEdit.this.mokamelPrice.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Shows a loading dialog with a flashing wait text, a logo loaded through Glide and a shimmer,
     * and stores it in alertDialog. The accept handler in onSendPriceAlert calls this right before
     * onSendPriceRequest, so the request's callbacks close this dialog when a reply or error
     * arrives.
     */
    public void authentication() {
        final View dialogView = LayoutInflater.from(this.myContext).inflate(R.layout.alert_dialog_authentication3, null);
        this.builder = new AlertDialog.Builder(this.myContext);
        this.builder.setView(dialogView);
        // Back presses and outside taps cannot close it; it stays until a request callback
        // dismisses it.
        this.builder.setCancelable(false);
        this.alertDialog = this.builder.create();
        if (this.alertDialog.getWindow() != null) {
            this.alertDialog.getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        this.alertDialog.show();
        // Clears the default dialog background so only what the inflated layout draws is visible.
        this.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
        this.pleaseWaitTxt = (TextView) dialogView.findViewById(R.id.please_wait_txt);
        this.shimmerLayout = dialogView.findViewById(R.id.shimmerImage1);
        // 100000 repeats of 2000 ms each is roughly 55 hours of flashing, far longer than any
        // request waits.
        YoYo.with(Techniques.Flash).repeat(100000).duration(2000L).playOn(this.pleaseWaitTxt);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(this.databaseLoadingImg);
        // skipMemoryCache(true) makes Glide decode the drawable again on each show instead of
        // reusing a cached copy.
        Glide.with(this.myContext).load(Integer.valueOf(R.drawable.gymshow_on)).skipMemoryCache(true).into(imageViewTarget);
        this.shimmerLayout.startShimmerAnimation();
    }

    /**
     * Posts a push-notification request carrying the request id, athleteId "-1" and the given
     * title and body. The reply is only logged and errors are ignored, so a failed notification
     * does not change the pricing result that was already stored and shown.
     */
    public void onSendNotif(final ProgramRequestIntro programRequestIntro, final String title, final String body) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstrNotif").i("[" + response + "]");
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        };
        Request<String> request = new StringRequest(Request.Method.POST, Constants.COACH_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_push_notif");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", programRequestIntro.getRequestId());
                params.put("athleteId", "-1");
                params.put("notifTitle", title);
                params.put("notifBody", body);
                return params;
            }
        };
        // Sets a 10 s timeout and one retry; Volley raises the retry's timeout by the 1.0
        // multiplier, from 10 s to 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows the confirmation built from the state select left behind: totalPrice, the priceF codes
     * and requestIntro. It decides whether a payment way must be chosen and shows a row for each
     * section that is priced or free. On accept it hands over to authentication and
     * onSendPriceRequest.
     */
    public void onSendPriceAlert() {
        final View dialogView = LayoutInflater.from(this.myContext).inflate(R.layout.alert_dialog_on_send_price_layout, null);
        this.builder = new AlertDialog.Builder(this.myContext);
        this.builder.setView(dialogView);
        this.builder.setCancelable(true);
        this.alertDialog = this.builder.create();
        if (this.alertDialog.getWindow() != null) {
            this.alertDialog.getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        this.alertDialog.show();
        this.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.acceptBtn = dialogView.findViewById(R.id.accept_btn);
        this.dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        this.alertTitle = dialogView.findViewById(R.id.alert_title);
        this.alertTxt = dialogView.findViewById(R.id.alert_text);
        this.priceAll = dialogView.findViewById(R.id.price_all);
        this.send1 = dialogView.findViewById(R.id.send1);
        this.send2 = dialogView.findViewById(R.id.send2);
        this.send3 = dialogView.findViewById(R.id.send3);
        this.paymentGroup = dialogView.findViewById(R.id.payment_group);
        this.payment1 = dialogView.findViewById(R.id.payment1);
        this.payment2 = dialogView.findViewById(R.id.payment2);
        // Typefaces are loaded from the app's assets each time this dialog opens.
        Typeface typefaceBold = Typeface.createFromAsset(this.myContext.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(this.myContext.getAssets(), "IRANSans(FaNum)_Light.ttf");
        // Reset on every open, together with shouldSelect below, so a choice from an earlier
        // confirmation on this instance does not carry over.
        this.paymentWay = "1";
        this.priceAll.setTypeface(typefaceBold);
        this.send1.setTypeface(typefaceBold);
        this.send2.setTypeface(typefaceBold);
        this.send3.setTypeface(typefaceBold);
        this.payment1.setTypeface(typefaceBold);
        this.payment2.setTypeface(typefaceBold);
        this.alertTxt.setTypeface(typefaceLight);
        this.prog1Layout = dialogView.findViewById(R.id.prog1_layout);
        this.prog2Layout = dialogView.findViewById(R.id.prog2_layout);
        this.prog3Layout = dialogView.findViewById(R.id.prog3_layout);
        this.paymentLayout = dialogView.findViewById(R.id.payment_layout);
        this.shouldSelect = false;
        if (this.totalPrice > 0) {
            // Formats the total with English digit grouping, so 1500000 shows as "1,500,000"
            // followed by the price unit.
            this.priceAll.setText(" " + NumberFormat.getNumberInstance(Locale.ENGLISH).format(this.totalPrice) + " " + this.myContext.getString(R.string.price_unit));
            this.alertTxt.setVisibility(View.GONE);
            // A personal bank value of "2" hides the payment choice and shows a note naming the
            // athlete instead. Any other value makes choosing a payment way mandatory.
            if (this.requestIntro.getPersonalBank().equals("2")) {
                this.paymentLayout.setVisibility(View.GONE);
                this.alertTxt.setVisibility(View.VISIBLE);
                this.alertTxt.setText(this.myContext.getString(R.string.request_price_send) + " " + this.requestIntro.getAthleteName() + " " + this.myContext.getString(R.string.request_gym_alert_2) + "\n" + this.myContext.getString(R.string.request_gym_alert_6));
            } else {
                this.shouldSelect = true;
                this.paymentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A zero total shows the free-send label and the athlete note in white, with no
            // payment choice.
            this.priceAll.setText(this.myContext.getString(R.string.send_free));
            this.alertTxt.setText(this.myContext.getString(R.string.request_price_send1) + " " + this.requestIntro.getAthleteName() + " " + this.myContext.getString(R.string.request_gym_alert_2) + "\n" + this.myContext.getString(R.string.request_gym_alert_6));
            this.alertTxt.setVisibility(View.VISIBLE);
            this.alertTxt.setTextColor(this.myContext.getResources().getColor(R.color.white));
            this.paymentLayout.setVisibility(View.GONE);
        }
        // A section's row shows when its code is a positive price or "-2". The codes "-1" and "0",
        // and anything tryParse rejects, hide it. The single | evaluates both sides.
        if ((tryParse(this.priceF1) > 0) | this.priceF1.equals("-2")) {
            this.prog1Layout.setVisibility(View.VISIBLE);
        } else {
            this.prog1Layout.setVisibility(View.GONE);
        }
        if ((tryParse(this.priceF2) > 0) | this.priceF2.equals("-2")) {
            this.prog2Layout.setVisibility(View.VISIBLE);
        } else {
            this.prog2Layout.setVisibility(View.GONE);
        }
        if ((tryParse(this.priceF3) > 0) | this.priceF3.equals("-2")) {
            this.prog3Layout.setVisibility(View.VISIBLE);
        } else {
            this.prog3Layout.setVisibility(View.GONE);
        }
        this.alertTitle.setText(this.myContext.getString(R.string.send_price_request));
        // Checking the second payment way sets paymentWay to "2" and shows the note text in red;
        // any other check sets "1" and hides the note.
        this.paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (PriceEdit.this.payment2.isChecked()) {
                    PriceEdit.this.paymentWay = "2";
                    PriceEdit.this.alertTxt.setVisibility(View.VISIBLE);
                    PriceEdit.this.alertTxt.setTextColor(PriceEdit.this.myContext.getResources().getColor(R.color.red2));
                    return;
                }
                PriceEdit.this.paymentWay = "1";
                PriceEdit.this.alertTxt.setVisibility(View.GONE);
            }
        });
        // When a payment way is required, sending is blocked with a toast until a radio is
        // checked. Sending dismisses this dialog, shows the loading dialog and then posts. That
        // order leaves alertDialog pointing at the loading dialog, which the request callbacks
        // dismiss.
        this.acceptBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PriceEdit.this.shouldSelect) {
                    if (PriceEdit.this.payment1.isChecked() | PriceEdit.this.payment2.isChecked()) {
                        PriceEdit.this.alertDialog.dismiss();
                        PriceEdit.this.authentication();
                        PriceEdit.this.onSendPriceRequest();
                        return;
                    }
                    Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.payment_way_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // No choice is needed here, so the request is sent with paymentWay still at "1".
                PriceEdit.this.alertDialog.dismiss();
                PriceEdit.this.authentication();
                PriceEdit.this.onSendPriceRequest();
            }
        });
        this.dismissBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PriceEdit.this.alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the section codes and payment way for the current request and acts on the state field
     * of the reply. "-1" clears the stored token and returns to login, "0" reports a failure, and
     * "-2" drops the request from the list. Any other state stores the new prices, result and
     * payment way on the selected request, then notifies the athlete.
     */
    public void onSendPriceRequest() {
        Timber.tag("requestId").i(this.requestIntro.getRequestId());
        Timber.tag("requestPrice1").i(this.requestIntro.getRequestPrice1());
        Timber.tag("requestPrice2").i(this.requestIntro.getRequestPrice2());
        Timber.tag("requestPrice3").i(this.requestIntro.getRequestPrice3());
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstrAccept11").i("[" + response + "]");
                // Dismissed before parsing, so the loading dialog closes even when the reply is
                // not valid JSON.
                PriceEdit.this.alertDialog.dismiss();
                try {
                    String state = new JSONObject(response).getString("state");
                    if (state.equals("-1")) {
                        // Clears the saved token, then after 500 ms opens LoginActivity and
                        // finishes the host. The cast requires the activity given to select to be
                        // a Program_RequestActivity.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                PriceEdit.this.myContext.startActivity(new Intent(PriceEdit.this.myContext, LoginActivity.class));
                                ((Program_RequestActivity) PriceEdit.this.myContext).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.send_price_error), Toast.LENGTH_LONG).show();
                    } else if (state.equals("-2")) {
                        // Removes the entry at the stored position from the shared static list and
                        // redraws the whole list, so position must still match this request's
                        // index.
                        RequestsListFragment.programRequestList.remove(PriceEdit.this.position);
                        RequestsListFragment.requestsListAdapter.notifyDataSetChanged();
                        Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.request_removed_by_athlete), Toast.LENGTH_LONG).show();
                    } else {
                        // Recomputes totalPrice and the codes from price1 to price3 and the
                        // checkbox states still held by the form's views. A priced section keeps
                        // its digits, 'free' gives "-2", 'no' gives "-1", and an unrequested
                        // section gives "0".
                        PriceEdit.this.totalPrice = 0;
                        if ((!PriceEdit.this.price1.equals("") & PriceEdit.this.isTraining & !PriceEdit.this.noTrgBtn.isChecked()) & !PriceEdit.this.freeTrgBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price1);
                            PriceEdit.this.priceF1 = PriceEdit.this.price1;
                        } else if (PriceEdit.this.isTraining & PriceEdit.this.freeTrgBtn.isChecked()) {
                            PriceEdit.this.priceF1 = "-2";
                        } else if (PriceEdit.this.isTraining & PriceEdit.this.noTrgBtn.isChecked()) {
                            PriceEdit.this.priceF1 = "-1";
                        } else {
                            PriceEdit.this.priceF1 = "0";
                        }
                        if ((!PriceEdit.this.price2.equals("") & PriceEdit.this.isNutrition & !PriceEdit.this.noNutBtn.isChecked()) & !PriceEdit.this.freeNutBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price2);
                            PriceEdit.this.priceF2 = PriceEdit.this.price2;
                        } else if (PriceEdit.this.isNutrition & PriceEdit.this.freeNutBtn.isChecked()) {
                            PriceEdit.this.priceF2 = "-2";
                        } else if (PriceEdit.this.isNutrition & PriceEdit.this.noNutBtn.isChecked()) {
                            PriceEdit.this.priceF2 = "-1";
                        } else {
                            PriceEdit.this.priceF2 = "0";
                        }
                        if ((!PriceEdit.this.price3.equals("") & PriceEdit.this.isMokamel & !PriceEdit.this.noMokBtn.isChecked()) & !PriceEdit.this.freeMokBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price3);
                            PriceEdit.this.priceF3 = PriceEdit.this.price3;
                        } else if (PriceEdit.this.isMokamel & PriceEdit.this.freeMokBtn.isChecked()) {
                            PriceEdit.this.priceF3 = "-2";
                        } else if (PriceEdit.this.isMokamel & PriceEdit.this.noMokBtn.isChecked()) {
                            PriceEdit.this.priceF3 = "-1";
                        } else {
                            PriceEdit.this.priceF3 = "0";
                        }
                        // Writes the codes into the adapter's static selectedRequest; its row at
                        // position is redrawn further down.
                        ProgramRequestsListAdapter.selectedRequest.setRequestPrice1(PriceEdit.this.priceF1);
                        ProgramRequestsListAdapter.selectedRequest.setRequestPrice2(PriceEdit.this.priceF2);
                        ProgramRequestsListAdapter.selectedRequest.setRequestPrice3(PriceEdit.this.priceF3);
                        // A priced send with way "2" stores result "2" and way "2", and a priced
                        // send with way "1" stores "1" and "1". A free send stores result "2" with
                        // way "1". For example, a total of 1500000 with the first radio checked
                        // gives result "1".
                        if (PriceEdit.this.totalPrice > 0) {
                            if (PriceEdit.this.paymentWay.equals("2")) {
                                ProgramRequestsListAdapter.selectedRequest.setRequestRes("2");
                                ProgramRequestsListAdapter.selectedRequest.setPaymentWay("2");
                            } else {
                                ProgramRequestsListAdapter.selectedRequest.setRequestRes("1");
                                ProgramRequestsListAdapter.selectedRequest.setPaymentWay("1");
                            }
                        } else {
                            ProgramRequestsListAdapter.selectedRequest.setRequestRes("2");
                            ProgramRequestsListAdapter.selectedRequest.setPaymentWay("1");
                        }
                        // Marks the request as seen and redraws only its row.
                        ProgramRequestsListAdapter.selectedRequest.setRequestSeen("1");
                        RequestsListFragment.requestsListAdapter.notifyItemChanged(PriceEdit.this.position);
                        Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.send_price_ok), Toast.LENGTH_LONG).show();
                        // Builds the notification body around the coach's name from the request
                        // and sends it as a separate request, after the price has already been
                        // stored.
                        PriceEdit.this.notifTitle = PriceEdit.this.myContext.getString(R.string.notif_price);
                        PriceEdit.this.notifBody = PriceEdit.this.myContext.getString(R.string.notif_price_body1) + " " + PriceEdit.this.requestIntro.getCoachName() + " " + PriceEdit.this.myContext.getString(R.string.notif_price_body2);
                        PriceEdit.this.onSendNotif(PriceEdit.this.requestIntro, PriceEdit.this.notifTitle, PriceEdit.this.notifBody);
                    }
                } catch (JSONException e) {
                    // A reply without a state field is only logged; the loading dialog is already
                    // closed and no toast appears.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A VolleyErrorHelper message of "1" is shown as a database connection failure,
                // and any other message as no internet connection. Both paths close the loading
                // dialog first.
                String message = VolleyErrorHelper.getMessage(error, PriceEdit.this.myContext);
                Timber.tag("dbError:").i(message);
                if (message.equals("1")) {
                    PriceEdit.this.alertDialog.dismiss();
                    Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                PriceEdit.this.alertDialog.dismiss();
                Toast.makeText(PriceEdit.this.myContext, PriceEdit.this.myContext.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        };
        // All values go as strings: digits only for a priced section, or "-1" or "-2", and
        // paymentWay is "1" unless the second radio was checked.
        Request<String> request = new StringRequest(Request.Method.POST, Constants.COACH_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_prog_price_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", PriceEdit.this.requestIntro.getRequestId());
                params.put("requestPrice1", PriceEdit.this.priceF1);
                params.put("requestPrice2", PriceEdit.this.priceF2);
                params.put("requestPrice3", PriceEdit.this.priceF3);
                params.put("paymentWay", PriceEdit.this.paymentWay);
                return params;
            }
        };
        // Same 10 s timeout and single retry as the notification request.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens the price form for one request and wires every control. Stored prices prefill the
     * fields and checkboxes, and sections the request did not ask for are hidden. The accept
     * button validates the input, builds priceF1 to priceF3 and totalPrice, and then opens
     * onSendPriceAlert.
     */
    public void select(Activity activity, Display display, ProgramRequestIntro programRequest, int position) {
        this.myContext = activity;
        this.myDisplay = display;
        this.requestIntro = programRequest;
        this.position = position;
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_price_layout, null);
        this.builder = new AlertDialog.Builder(this.myContext);
        this.builder.setView(dialogView);
        this.builder.setCancelable(true);
        this.alertDialog = this.builder.create();
        if (this.alertDialog.getWindow() != null) {
            this.alertDialog.getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        this.alertDialog.show();
        this.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sizes the dialog from the display size in pixels. Above 700 dp of height it takes 90% of
        // the width and about 84% of the height, otherwise about 94% of each; a tall 1080 x 2160
        // display gives 972 x 1814.
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        this.screenSize = new ScreenSize(activity);
        if (this.screenSize.getDphight() > 700.0f) {
            this.alertDialog.getWindow().setLayout((int) (((double) width) * 0.9d), (int) (((double) height) * 0.8400000000000001d));
        } else {
            this.alertDialog.getWindow().setLayout((int) (((double) width) * 0.9400000000000001d), (int) (((double) height) * 0.9400000000000001d));
        }
        this.acceptBtn = dialogView.findViewById(R.id.accept_btn);
        this.dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        this.trainingPrice = dialogView.findViewById(R.id.training_price);
        this.nutritionPrice = dialogView.findViewById(R.id.nutrition_price);
        this.mokamelPrice = dialogView.findViewById(R.id.mokamel_price);
        this.alertTitle = dialogView.findViewById(R.id.alert_title);
        this.trainingGroup = dialogView.findViewById(R.id.training_group);
        this.nutritionGroup = dialogView.findViewById(R.id.nutrition_group);
        this.mokamelGroup = dialogView.findViewById(R.id.mokamel_group);
        this.noTrgBtn = dialogView.findViewById(R.id.no_trg_btn);
        this.noNutBtn = dialogView.findViewById(R.id.no_nutr_btn);
        this.noMokBtn = dialogView.findViewById(R.id.no_mok_btn);
        this.freeTrgBtn = dialogView.findViewById(R.id.free_trg_btn);
        this.freeNutBtn = dialogView.findViewById(R.id.free_nutr_btn);
        this.freeMokBtn = dialogView.findViewById(R.id.free_mok_btn);
        this.trainingLayout = dialogView.findViewById(R.id.training_price_layout);
        this.nutritionLayout = dialogView.findViewById(R.id.nutrition_price_layout);
        this.mokamelLayout = dialogView.findViewById(R.id.mokamel_price_layout);
        this.mainLayout = dialogView.findViewById(R.id.main_layout);
        Typeface typefaceLight = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Light.ttf");
        this.noTrgBtn.setTypeface(typefaceLight);
        this.noNutBtn.setTypeface(typefaceLight);
        this.noMokBtn.setTypeface(typefaceLight);
        this.freeTrgBtn.setTypeface(typefaceLight);
        this.freeNutBtn.setTypeface(typefaceLight);
        this.freeMokBtn.setTypeface(typefaceLight);
        this.alertTitle.setText(activity.getString(R.string.program_price));
        // Tints each field's background transparent with SRC_IN, which hides the default EditText
        // underline.
        this.trainingPrice.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        this.nutritionPrice.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        this.mokamelPrice.getBackground().setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        // Each section's 'no' and 'free' boxes exclude each other: checking one disables, dims and
        // clears the field and unchecks the other. Unchecking re-enables the field only if the
        // other box is unchecked too. So when 'no' is checked and unchecks 'free', the field stays
        // disabled.
        this.noTrgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.trainingPrice.setEnabled(false);
                    PriceEdit.this.trainingPrice.setAlpha(0.5f);
                    PriceEdit.this.trainingPrice.setText("");
                    PriceEdit.this.freeTrgBtn.setChecked(false);
                } else if (!PriceEdit.this.freeTrgBtn.isChecked()) {
                    PriceEdit.this.trainingPrice.setEnabled(true);
                    PriceEdit.this.trainingPrice.setAlpha(1.0f);
                }
            }
        });
        this.freeTrgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.trainingPrice.setEnabled(false);
                    PriceEdit.this.trainingPrice.setAlpha(0.5f);
                    PriceEdit.this.trainingPrice.setText("");
                    PriceEdit.this.noTrgBtn.setChecked(false);
                } else if (!PriceEdit.this.noTrgBtn.isChecked()) {
                    PriceEdit.this.trainingPrice.setEnabled(true);
                    PriceEdit.this.trainingPrice.setAlpha(1.0f);
                }
            }
        });
        this.noNutBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.nutritionPrice.setEnabled(false);
                    PriceEdit.this.nutritionPrice.setAlpha(0.5f);
                    PriceEdit.this.nutritionPrice.setText("");
                    PriceEdit.this.freeNutBtn.setChecked(false);
                } else if (!PriceEdit.this.freeNutBtn.isChecked()) {
                    PriceEdit.this.nutritionPrice.setEnabled(true);
                    PriceEdit.this.nutritionPrice.setAlpha(1.0f);
                }
            }
        });
        this.freeNutBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.nutritionPrice.setEnabled(false);
                    PriceEdit.this.nutritionPrice.setAlpha(0.5f);
                    PriceEdit.this.nutritionPrice.setText("");
                    PriceEdit.this.noNutBtn.setChecked(false);
                } else if (!PriceEdit.this.noNutBtn.isChecked()) {
                    PriceEdit.this.nutritionPrice.setEnabled(true);
                    PriceEdit.this.nutritionPrice.setAlpha(1.0f);
                }
            }
        });
        this.noMokBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.mokamelPrice.setEnabled(false);
                    PriceEdit.this.mokamelPrice.setAlpha(0.5f);
                    PriceEdit.this.mokamelPrice.setText("");
                    PriceEdit.this.freeMokBtn.setChecked(false);
                } else if (!PriceEdit.this.freeMokBtn.isChecked()) {
                    PriceEdit.this.mokamelPrice.setEnabled(true);
                    PriceEdit.this.mokamelPrice.setAlpha(1.0f);
                }
            }
        });
        this.freeMokBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PriceEdit.this.mokamelPrice.setEnabled(false);
                    PriceEdit.this.mokamelPrice.setAlpha(0.5f);
                    PriceEdit.this.mokamelPrice.setText("");
                    PriceEdit.this.noMokBtn.setChecked(false);
                } else if (!PriceEdit.this.noMokBtn.isChecked()) {
                    PriceEdit.this.mokamelPrice.setEnabled(true);
                    PriceEdit.this.mokamelPrice.setAlpha(1.0f);
                }
            }
        });
        // Registered before the stored prices are written, so a prefilled "250000" shows as
        // "250,000".
        validTxt();
        // Stored codes map back to the form: "0" leaves the field empty, "-1" checks 'no', "-2"
        // checks 'free', and anything else goes into the field as a price. Checking a box also
        // fires its listener, which disables the field as well.
        String requestPrice1 = programRequest.getRequestPrice1();
        String requestPrice2 = programRequest.getRequestPrice2();
        String requestPrice3 = programRequest.getRequestPrice3();
        if (!requestPrice1.equals("0")) {
            if (requestPrice1.equals("-1")) {
                this.noTrgBtn.setChecked(true);
                this.freeTrgBtn.setChecked(false);
                this.trainingPrice.setEnabled(false);
                this.trainingPrice.setAlpha(0.5f);
                this.trainingPrice.setText("");
            } else if (requestPrice1.equals("-2")) {
                this.noTrgBtn.setChecked(false);
                this.freeTrgBtn.setChecked(true);
                this.trainingPrice.setEnabled(false);
                this.trainingPrice.setAlpha(0.5f);
                this.trainingPrice.setText("");
            } else {
                this.trainingPrice.setText(requestPrice1);
            }
        }
        if (!requestPrice2.equals("0")) {
            if (requestPrice2.equals("-1")) {
                this.noNutBtn.setChecked(true);
                this.freeNutBtn.setChecked(false);
                this.nutritionPrice.setEnabled(false);
                this.nutritionPrice.setAlpha(0.5f);
                this.nutritionPrice.setText("");
            } else if (requestPrice2.equals("-2")) {
                this.noNutBtn.setChecked(false);
                this.freeNutBtn.setChecked(true);
                this.nutritionPrice.setEnabled(false);
                this.nutritionPrice.setAlpha(0.5f);
                this.nutritionPrice.setText("");
            } else {
                this.nutritionPrice.setText(requestPrice2);
            }
        }
        if (!requestPrice3.equals("0")) {
            if (requestPrice3.equals("-1")) {
                this.noMokBtn.setChecked(true);
                this.freeMokBtn.setChecked(false);
                this.mokamelPrice.setEnabled(false);
                this.mokamelPrice.setAlpha(0.5f);
                this.mokamelPrice.setText("");
            } else if (requestPrice3.equals("-2")) {
                this.noMokBtn.setChecked(false);
                this.freeMokBtn.setChecked(true);
                this.mokamelPrice.setEnabled(false);
                this.mokamelPrice.setAlpha(0.5f);
                this.mokamelPrice.setText("");
            } else {
                this.mokamelPrice.setText(requestPrice3);
            }
        }
        // Only a flag of exactly "1" marks a section as requested; the drug flag drives the
        // mokamel section.
        if (programRequest.getRequestTraining().equals("1")) {
            this.isTraining = true;
        } else {
            this.isTraining = false;
        }
        if (programRequest.getRequestNutrition().equals("1")) {
            this.isNutrition = true;
        } else {
            this.isNutrition = false;
        }
        if (programRequest.getRequestDrug().equals("1")) {
            this.isMokamel = true;
        } else {
            this.isMokamel = false;
        }
        // Hidden sections may still hold prefilled text, but the accept checks ignore any section
        // whose flag is false.
        if (this.isTraining) {
            this.trainingLayout.setVisibility(View.VISIBLE);
        } else {
            this.trainingLayout.setVisibility(View.GONE);
        }
        if (this.isNutrition) {
            this.nutritionLayout.setVisibility(View.VISIBLE);
        } else {
            this.nutritionLayout.setVisibility(View.GONE);
        }
        if (this.isMokamel) {
            this.mokamelLayout.setVisibility(View.VISIBLE);
        } else {
            this.mokamelLayout.setVisibility(View.GONE);
        }
        // Validation stops at the first failure with a toast. First, each requested section that
        // is neither 'no' nor 'free' must have text, and only the first empty one gets the hint.
        // Next, each priced value must pass the length and value rule, then a connection must be
        // present, and finally at least one section must be priced or free.
        this.acceptBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean hasOneFilled = false;
                // The single & operators evaluate every checkbox read, and the && then checks the
                // text only when the section needs a price.
                if ((PriceEdit.this.isTraining & !PriceEdit.this.noTrgBtn.isChecked()) & !PriceEdit.this.freeTrgBtn.isChecked() && PriceEdit.this.trainingPrice.getText().toString().equals("")) {
                    PriceEdit.this.trainingPrice.setHint(activity.getResources().getString(R.string.field_enter));
                    Toast.makeText(activity, activity.getString(R.string.enter_price1), Toast.LENGTH_SHORT).show();
                } else if ((PriceEdit.this.isNutrition & !PriceEdit.this.noNutBtn.isChecked()) & !PriceEdit.this.freeNutBtn.isChecked() && PriceEdit.this.nutritionPrice.getText().toString().equals("")) {
                    PriceEdit.this.nutritionPrice.setHint(activity.getResources().getString(R.string.field_enter));
                    Toast.makeText(activity, activity.getString(R.string.enter_price2), Toast.LENGTH_SHORT).show();
                } else if ((PriceEdit.this.isMokamel & !PriceEdit.this.noMokBtn.isChecked()) & !PriceEdit.this.freeMokBtn.isChecked() && PriceEdit.this.mokamelPrice.getText().toString().equals("")) {
                    PriceEdit.this.mokamelPrice.setHint(activity.getResources().getString(R.string.field_enter));
                    Toast.makeText(activity, activity.getString(R.string.enter_price3), Toast.LENGTH_SHORT).show();
                } else {
                    programRequest.setRequestPrice1("");
                    programRequest.setRequestPrice2("");
                    programRequest.setRequestPrice3("");
                    PriceEdit.this.price1 = PriceEdit.this.trainingPrice.getText().toString();
                    // Removes everything except digits and dots, including the commas the watcher
                    // added, so "2,500,000" becomes "2500000".
                    PriceEdit.this.price1 = PriceEdit.this.price1.replaceAll("[^\\d.]", "");
                    PriceEdit.this.price2 = PriceEdit.this.nutritionPrice.getText().toString();
                    PriceEdit.this.price2 = PriceEdit.this.price2.replaceAll("[^\\d.]", "");
                    PriceEdit.this.price3 = PriceEdit.this.mokamelPrice.getText().toString();
                    PriceEdit.this.price3 = PriceEdit.this.price3.replaceAll("[^\\d.]", "");
                    // After stripping, a priced section needs more than three characters and a
                    // whole positive value. "1000" passes, "999" and "1000.5" are rejected.
                    if ((!PriceEdit.this.price1.equals("") & PriceEdit.this.isTraining & !PriceEdit.this.noTrgBtn.isChecked()) & !PriceEdit.this.freeTrgBtn.isChecked() && (PriceEdit.this.price1.length() <= 3 || PriceEdit.this.tryParse(PriceEdit.this.price1) <= 0)) {
                        PriceEdit.this.invalidPrice();
                    } else if ((!PriceEdit.this.price2.equals("") & PriceEdit.this.isNutrition & !PriceEdit.this.noNutBtn.isChecked()) & !PriceEdit.this.freeNutBtn.isChecked() && (PriceEdit.this.price2.length() <= 3 || PriceEdit.this.tryParse(PriceEdit.this.price2) <= 0)) {
                        PriceEdit.this.invalidPrice();
                    } else if ((!PriceEdit.this.price3.equals("") & PriceEdit.this.isMokamel & !PriceEdit.this.noMokBtn.isChecked()) & !PriceEdit.this.freeMokBtn.isChecked() && (PriceEdit.this.price3.length() <= 3 || PriceEdit.this.tryParse(PriceEdit.this.price3) <= 0)) {
                        PriceEdit.this.invalidPrice();
                    } else if (PriceEdit.this.isConnectingToInternet()) {
                        // Each code starts as "-1", so an unrequested section, or one with 'no'
                        // checked, is sent as "-1". Priced sections take their digits and add to
                        // totalPrice, and free sections become "-2".
                        PriceEdit.this.priceF1 = "-1";
                        PriceEdit.this.priceF2 = "-1";
                        PriceEdit.this.priceF3 = "-1";
                        PriceEdit.this.totalPrice = 0;
                        // Example: training "1500000", nutrition 'free' and mokamel not requested
                        // give the codes "1500000", "-2" and "-1", a total of 1500000, and
                        // hasOneFilled true.
                        if ((!PriceEdit.this.price1.equals("") & PriceEdit.this.isTraining & !PriceEdit.this.noTrgBtn.isChecked()) & !PriceEdit.this.freeTrgBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price1);
                            PriceEdit.this.priceF1 = PriceEdit.this.price1;
                            hasOneFilled = true;
                        } else if (!(PriceEdit.this.freeTrgBtn.isChecked() & PriceEdit.this.isTraining)) {
                            if (PriceEdit.this.noTrgBtn.isChecked() & PriceEdit.this.isTraining) {
                                PriceEdit.this.priceF1 = "-1";
                            }
                        } else {
                            PriceEdit.this.priceF1 = "-2";
                            hasOneFilled = true;
                        }
                        if ((!PriceEdit.this.price2.equals("") & PriceEdit.this.isNutrition & !PriceEdit.this.noNutBtn.isChecked()) & !PriceEdit.this.freeNutBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price2);
                            PriceEdit.this.priceF2 = PriceEdit.this.price2;
                            hasOneFilled = true;
                        } else if (!(PriceEdit.this.freeNutBtn.isChecked() & PriceEdit.this.isNutrition)) {
                            if (PriceEdit.this.noNutBtn.isChecked() & PriceEdit.this.isNutrition) {
                                PriceEdit.this.priceF2 = "-1";
                            }
                        } else {
                            PriceEdit.this.priceF2 = "-2";
                            hasOneFilled = true;
                        }
                        if ((!PriceEdit.this.price3.equals("") & PriceEdit.this.isMokamel & !PriceEdit.this.noMokBtn.isChecked()) & !PriceEdit.this.freeMokBtn.isChecked()) {
                            PriceEdit.this.totalPrice = PriceEdit.this.totalPrice + PriceEdit.this.tryParse(PriceEdit.this.price3);
                            PriceEdit.this.priceF3 = PriceEdit.this.price3;
                            hasOneFilled = true;
                        } else if (!(PriceEdit.this.freeMokBtn.isChecked() & PriceEdit.this.isMokamel)) {
                            if (PriceEdit.this.noMokBtn.isChecked() & PriceEdit.this.isMokamel) {
                                PriceEdit.this.priceF3 = "-1";
                            }
                        } else {
                            PriceEdit.this.priceF3 = "-2";
                            hasOneFilled = true;
                        }
                        // hasOneFilled is set only by priced or free sections, so the send is
                        // refused when every requested section is marked 'no'.
                        if (!hasOneFilled) {
                            Toast.makeText(activity, activity.getString(R.string.send_at_least), Toast.LENGTH_SHORT).show();
                        } else {
                            // Closes the form and opens the confirmation, which reads the codes
                            // and total just set.
                            PriceEdit.this.alertDialog.dismiss();
                            PriceEdit.this.onSendPriceAlert();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Closes the form without building codes or sending anything.
        this.dismissBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PriceEdit.this.alertDialog.dismiss();
            }
        });
    }
}
