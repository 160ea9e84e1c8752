/*
 * Loads a single score from the server with get_wallet_info and animates it into moneyTxt,
 * switching between loading, no-internet, server-error and content layouts as the request
 * progresses. The userType extra, "1" or "2", picks which icon, label and score-rules block appear
 * and which flow the notif row starts. With "1" the row fetches tariff text and shows it in a
 * dialog. With "2" it fetches notification packages, lets the user pick one in a spinner, then
 * requests an invoice whose id is opened as a web page. These dialog-driven requests all show a
 * loading dialog held in the shared alertDialog field, and their callbacks dismiss that field.
 * Every response treats state "-1" as a reason to clear the stored token and restart at
 * LoginActivity, and state "0" as a server problem.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daasuu.cat.CountAnimationTextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.CardAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.Model.NotifAccount;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The fields below hold both the main screen's views and the views of whichever dialog was built
 * last. Each dialog method reassigns its fields every time it runs, so these fields point at the
 * most recent dialog only.
 */
public class WalletActivity extends AppCompatActivity {

    /**
     * Shared by every dialog here. Each dialog method replaces alertDialog, and each request
     * callback dismisses whatever alertDialog refers to at that moment. A request must therefore
     * be started only after its own loading dialog has been stored in this field.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Toolbar toolbar;
    private ImageView backBtn;
    /**
     * Static, so other classes can reach the score view without a reference to this activity. It
     * holds the view of the most recently created instance, assigned in findViews.
     */
    public static CountAnimationTextView moneyTxt;
    private TextView scoreTxt;
    private ImageView turnoverImg;
    private LinearLayout turnoverLayout;
    private LinearLayout notifLayout;
    private LinearLayout prizeLayout;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private ImageView loading2;
    private ShimmerLayout shimmerLayout;
    private LinearLayout firstLayout;
    private RelativeLayout secondLayout;
    private LinearLayout coachScoreRules;
    private LinearLayout gymScoreRules;
    /**
     * Assigned in onCreate after loadData has already run. It is read only from click-driven code,
     * the card list adapter and the notif dialog sizing, which runs after onCreate has finished.
     */
    private Display display;
    private boolean firstRun = true;
    /**
     * Rebuilt from DatabaseHandler each time the card dialog opens, and again when the My card tab
     * is shown after a card was added.
     */
    private List<BankCard> bankCardList = new ArrayList<>();
    private CardAdapter cardAdapter;
    private RecyclerView cardRecyclerView;
    /**
     * Set to true once a card is saved in the new-card tab. The My card tab then reloads the list
     * from the database once and resets the flag, so repeated tab switches do not hit the
     * database.
     */
    private boolean refreshCard = false;
    private DatabaseHandler databaseHandler;
    private TextView cancelBtn;
    private TextView myCard;
    private TextView newCard;
    private AppCompatEditText cardNumber;
    private AppCompatEditText cardOwner;
    private Button assignCard;
    private ImageView bankImg;
    /**
     * Static, like moneyTxt, so other classes can toggle the empty-list message of the card dialog
     * that was opened last.
     */
    public static RelativeLayout noCardFound;
    private LinearLayout myCardLayout;
    private LinearLayout newCardLayout;
    private AssetManager assetManager;
    private ImageView databaseLoadingImg;
    private TextView pleaseWaitTxt;
    private TextView title;
    private ImageView prizeImg;
    private ImageView notifImg;
    private TextView cardTxt;
    private TextView tariffTxt;
    /**
     * Index-aligned with notifAccountName: entry 0 is a placeholder and the rest come from the
     * server. Spinner position i therefore maps directly to notifAccountList.get(i).
     */
    private List<NotifAccount> notifAccountList = new ArrayList<>();
    private MaterialSpinner spinnerNotif;
    private List<String> notifAccountName = new ArrayList<>();
    /**
     * Tariff id sent as tariffId by getOrderInfo. "0" means no package is chosen, and the accept
     * button will not continue while it holds that value.
     */
    private String selectedNotifAccount = "0";
    private TextView acceptBtn;
    private TextView dismissBtn;
    private TextView alertTitle;
    private TextView alertTxt;
    private LinearLayout priceLayout;
    private TextView priceText;
    /**
     * Score from the last get_wallet_info response, with 0 used when the server sends "null". It
     * drives the count animation and its colour, and it is passed to PrizeActivity.
     */
    private int scoreVal = 0;
    /**
     * Copied from the launching intent's "userType" extra in onCreate. The branches here act only
     * on "1" and "2"; with any other value the notif row and the score-rules blocks are left
     * unchanged.
     */
    private String userType = "0";
    private TextView tariffNutritionOld;
    private TextView tariffTrainingOld;
    private TextView tariffMokamelOld;
    private TextView tariffDesc;
    private TextView tariffTraining;
    private TextView tariffNutrition;
    /**
     * Cached SDK level, used in onCreate for orientation and immersive flags and again in
     * onWindowFocusChanged.
     */
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager.wrap is applied first, and ViewPump wraps its result, so views are
        // inflated through ViewPump on top of the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Opens the non-cancelable loading dialog and then starts getTariffsData. The dialog is stored
     * in alertDialog before the request is queued, so the response or error callback can dismiss
     * it.
     */
    public void authentication() {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_authentication3, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // The null check guards only the RTL direction. The lines after show() use getWindow()
        // directly.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The transparent window background lets the inflated layout's own background replace the
        // default dialog frame. It is set after show().
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
        shimmerLayout = (ShimmerLayout) dialogView.findViewById(R.id.shimmerImage1);
        title = (TextView) dialogView.findViewById(R.id.title);
        shimmerLayout.startShimmerAnimation();
        title.setText(R.string.recieving_data);
        // A GlideDrawableImageViewTarget lets Glide play an animated drawable in the ImageView.
        // skipMemoryCache forces a fresh decode each time the dialog opens.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(WalletActivity.this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget);
        getTariffsData();
    }

    /**
     * Same loading dialog as authentication, but it starts getNotifTarrifs, whose success path
     * opens the package picker.
     */
    public void authentication1() {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_authentication3, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
        shimmerLayout = (ShimmerLayout) dialogView.findViewById(R.id.shimmerImage1);
        title = (TextView) dialogView.findViewById(R.id.title);
        shimmerLayout.startShimmerAnimation();
        title.setText(R.string.recieving_data);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(WalletActivity.this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget);
        getNotifTarrifs();
    }

    /**
     * Same loading dialog, with a flashing "please wait" text added, and it starts getOrderInfo.
     * It must run after selectedNotifAccount holds a real tariff id, because the request reads
     * that field when Volley builds the parameters.
     */
    public void authentication2() {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_authentication3, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = (TextView) dialogView.findViewById(R.id.please_wait_txt);
        shimmerLayout = (ShimmerLayout) dialogView.findViewById(R.id.shimmerImage1);
        // Each flash cycle lasts 2000 ms and is repeated 100000 times, so the text keeps flashing
        // for as long as the dialog stays open.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(WalletActivity.this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();
        getOrderInfo();
    }

    /**
     * Shows the cancelable package picker. It expects getNotifTarrifs to have just rebuilt
     * notifAccountList and notifAccountName, and it reads display, which onCreate assigns.
     */
    public void buyNotifAlert() {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_account_alert2, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The dialog is sized from the screen: for example, on a 1080×1920 display, 1080×0.9 gives
        // 972 and 1920×0.8 gives 1536, truncated to int.
        alertDialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTxt = (TextView) dialogView.findViewById(R.id.alert_text);
        priceText = (TextView) dialogView.findViewById(R.id.price_text);
        spinnerNotif = (MaterialSpinner) dialogView.findViewById(R.id.nice_spinner);
        priceLayout = (LinearLayout) dialogView.findViewById(R.id.price_layout);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        priceText.setTypeface(typeface);
        spinnerNotif.setItems(notifAccountName);
        // Reset on every open, so a choice from an earlier picker cannot carry over into a new
        // order.
        selectedNotifAccount = "0";
        spinnerNotif.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the placeholder added by getNotifTarrifs. Choosing it clears the
                // selection and hides the price.
                if (position != 0) {
                    selectedNotifAccount = notifAccountList.get(position).getNotifId();
                    // The server price string is parsed as a long and grouped with Locale.ENGLISH,
                    // which gives Latin digits and comma separators whatever the device locale:
                    // for example, "150000" becomes "150,000".
                    long result = Long.parseLong(notifAccountList.get(position).getNotifPrice());
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
                    String response = numberFormat.format(result);
                    priceText.setText(response);
                    priceLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedNotifAccount = "0";
                    priceLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "0" check comes first, so an empty choice gets its own message even when the
                // device is offline.
                if (!selectedNotifAccount.equals("0")) {
                    if (isConnectingToInternet()) {
                        // Dismiss before authentication2, because that method overwrites
                        // alertDialog. After that, this picker could no longer be reached through
                        // the field.
                        alertDialog.dismiss();
                        authentication2();
                    } else {
                        Toast.makeText(WalletActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WalletActivity.this, getString(R.string.final_buy_notif2), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Card manager dialog with two tabs: My card lists the cards stored in DatabaseHandler, and
     * New card validates and saves a card number and owner. It opens on the New card tab with the
     * empty message hidden.
     */
    public void cardDialog() {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_card_layout, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        myCard = (TextView) dialogView.findViewById(R.id.my_card);
        newCard = (TextView) dialogView.findViewById(R.id.new_card);
        cardNumber = (AppCompatEditText) dialogView.findViewById(R.id.card_number);
        cardOwner = (AppCompatEditText) dialogView.findViewById(R.id.card_owner);
        assignCard = (Button) dialogView.findViewById(R.id.assign_card);
        bankImg = (ImageView) dialogView.findViewById(R.id.bank_img);
        noCardFound = (RelativeLayout) dialogView.findViewById(R.id.no_card_found);
        myCardLayout = (LinearLayout) dialogView.findViewById(R.id.mycard_layout);
        newCardLayout = (LinearLayout) dialogView.findViewById(R.id.newcard_layout);
        cardRecyclerView = (RecyclerView) dialogView.findViewById(R.id.card_recyclerView);

        LinearLayoutManager cardManager = new LinearLayoutManager(this);
        cardRecyclerView.setLayoutManager(cardManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Change animations are turned off, so updating a single item redraws it in place instead
        // of cross-fading.
        RecyclerView.ItemAnimator animator = cardRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The database is opened only around each read or write and closed right after. The same
        // open/close pairing is repeated in the tab and save handlers.
        bankCardList = new ArrayList<>();
        refreshCard = false;
        databaseHandler.open();
        bankCardList.addAll(databaseHandler.getBankCardList());
        databaseHandler.close();
        cardAdapter = new CardAdapter(bankCardList, WalletActivity.this, display);
        cardRecyclerView.setAdapter(cardAdapter);
        // Tinting the edit-text backgrounds transparent with SRC_IN hides their default underline.
        cardNumber.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        cardOwner.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        newCard.setBackground(getResources().getDrawable(R.drawable.orange_background_top_right_round12));
        myCard.setBackgroundColor(getResources().getColor(R.color.transparent));
        noCardFound.setVisibility(View.GONE);
        myCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newCard.setBackgroundColor(getResources().getColor(R.color.transparent));
                myCard.setBackground(getResources().getDrawable(R.drawable.orange_background_top_left_round12));
                newCardLayout.setVisibility(View.GONE);
                myCardLayout.setVisibility(View.VISIBLE);
                // The list is reloaded only after a save in this dialog. Otherwise the adapter
                // built when the dialog opened is kept.
                if (refreshCard) {
                    bankCardList = new ArrayList<>();
                    databaseHandler.open();
                    bankCardList.addAll(databaseHandler.getBankCardList());
                    databaseHandler.close();
                    refreshCard = false;
                    cardAdapter = new CardAdapter(bankCardList, WalletActivity.this, display);
                    cardRecyclerView.setAdapter(cardAdapter);
                }
                // The empty message is decided after any reload, so it reflects the list that is
                // actually shown.
                if (bankCardList.isEmpty())
                    noCardFound.setVisibility(View.VISIBLE);
                else
                    noCardFound.setVisibility(View.GONE);
            }
        });
        // This tab hides the empty message, because the message belongs to the card list only.
        newCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newCard.setBackground(getResources().getDrawable(R.drawable.orange_background_top_right_round12));
                myCard.setBackgroundColor(getResources().getColor(R.color.transparent));
                newCardLayout.setVisibility(View.VISIBLE);
                myCardLayout.setVisibility(View.GONE);
                noCardFound.setVisibility(View.GONE);
            }
        });
        assignCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card number must be exactly 16 characters, and the owner must be non-empty.
                // A 15-character number fails the first check and shows the card-number error
                // before the owner is looked at.
                if (cardNumber.getText().toString().length() == 16) {
                    if (!cardOwner.getText().toString().equals("")) {
                        databaseHandler.open();
                        databaseHandler.addToBankCardList(cardNumber.getText().toString(), cardOwner.getText().toString());
                        databaseHandler.close();
                        cardNumber.setText("");
                        cardOwner.setText("");
                        bankImg.setImageResource(0);
                        // Marks the My card list as stale, so the next switch to that tab reloads
                        // it with the new card.
                        refreshCard = true;
                        Toast.makeText(WalletActivity.this, getString(R.string.card_ok), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WalletActivity.this, getString(R.string.card_owner_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WalletActivity.this, getString(R.string.card_number_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 5 characters the logo is cleared, and at 6 it is looked up. This lets the
                // logo follow the first six digits as the user types or deletes.
                if (cardNumber.getText().toString().length() == 5) {
                    bankImg.setImageResource(0);
                } else if (cardNumber.getText().toString().length() == 6) {
                    assetManager = getAssets();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    Bitmap bits;
                    try {
                        // The asset path uses the six characters typed so far: for example,
                        // "123456" gives "bank_logo/123456.jpg".
                        String url = "bank_logo/" + cardNumber.getText().toString() + ".jpg";
                        Timber.tag("catImg").i(url);
                        try (InputStream is = assetManager.open(url)) {
                            bits = BitmapFactory.decodeStream(is);
                        }
                        // The decoded bitmap is re-encoded as JPEG into a byte buffer, and Glide
                        // then loads it from those bytes with no caching.
                        bits.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If opening the asset throws IOException, nothing was written, the buffer
                    // stays empty, and the generic bank icon is shown instead.
                    if (os.size() > 0) {
                        Glide
                                .with(WalletActivity.this)
                                .load(os.toByteArray())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.bank_icon)
                                .skipMemoryCache(true)
                                .into(bankImg);
                    } else {
                        Glide
                                .with(WalletActivity.this)
                                .load(R.drawable.bank_icon)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(bankImg);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is removed while the field is edited, because setText would
                    // otherwise call afterTextChanged again from inside itself.
                    cardNumber.removeTextChangedListener(this);
                    String value = cardNumber.getText().toString();
                    if (!value.equals("")) {
                        // A leading "." becomes "0.". A value that starts with "0" but not with
                        // "0." is cleared, so typing "0" as the first digit leaves the field
                        // empty.
                        if (value.startsWith(".")) {
                            cardNumber.setText("0.");
                        }
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            cardNumber.setText("");
                        }
                    }
                    cardNumber.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The listener is re-added on failure too, so the field never loses its
                    // watcher.
                    cardNumber.addTextChangedListener(this);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Binds the activity layout's views. onCreate calls it right after setContentView, before any
     * of these fields are used. shimmerLayout is bound here but is later reassigned by the loading
     * dialogs.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        moneyTxt = (CountAnimationTextView) findViewById(R.id.money_txt);
        scoreTxt = (TextView) findViewById(R.id.score_txt);
        tariffTxt = (TextView) findViewById(R.id.notif_txt);
        cardTxt = (TextView) findViewById(R.id.card_txt);
        turnoverImg = (ImageView) findViewById(R.id.card_img);
        notifImg = (ImageView) findViewById(R.id.notif_img);
        prizeImg = (ImageView) findViewById(R.id.score_img);
        turnoverLayout = (LinearLayout) findViewById(R.id.card_layout);
        notifLayout = (LinearLayout) findViewById(R.id.notif_layout);
        prizeLayout = (LinearLayout) findViewById(R.id.score_layout);
        coachScoreRules = (LinearLayout) findViewById(R.id.coach_score_rules);
        gymScoreRules = (LinearLayout) findViewById(R.id.gym_score_rules);
        internetAccessLayout = (FrameLayout) findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) findViewById(R.id.server_access_layout);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerImage1);
        loading2 = (ImageView) findViewById(R.id.loading2);
        firstLayout = (LinearLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
    }

    /**
     * Posts get_notif_tarrifs to Constants.GYM_URL. On success it fills the spinner data and opens
     * buyNotifAlert. Every outcome dismisses the loading dialog that authentication1 stored in
     * alertDialog.
     */
    public void getNotifTarrifs() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("state");
                    Timber.tag("state").i("" + status);
                    // The loading dialog is dismissed before the state is checked, so all three
                    // branches below start with it closed.
                    alertDialog.dismiss();
                    if (status.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(WalletActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        // After 500 ms, LoginActivity is started with CLEAR_TASK and NEW_TASK.
                        // Together these empty the existing task, so Back cannot return to this
                        // screen.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WalletActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (status.equals("0")) {
                        Toast.makeText(WalletActivity.this, getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
                    } else {
                        notifAccountList = new ArrayList<>();
                        notifAccountName = new ArrayList<>();
                        // The placeholder is added first, so server entries start at index 1. This
                        // matches the spinner, where position 0 means no package chosen.
                        NotifAccount seprator = new NotifAccount("0", getString(R.string.select_btn), "0");
                        notifAccountList.add(seprator);
                        String data = jsonResponse.getString("data");
                        JSONArray array = new JSONArray(data);
                        Gson gson = new Gson();
                        NotifAccount[] notifAccount;
                        Timber.tag("data1").i(array.toString());
                        // Gson maps the "data" array into NotifAccount objects, which are appended
                        // after the placeholder.
                        notifAccount = gson.fromJson(array.toString(), NotifAccount[].class);
                        notifAccountList.addAll(Arrays.asList(notifAccount));
                        // Names are built from every entry, placeholder included, keeping
                        // notifAccountName the same length and order as notifAccountList.
                        for (int i = 0; i < notifAccountList.size(); i++) {
                            NotifAccount info = notifAccountList.get(i);
                            notifAccountName.add(info.getNotifCount());
                        }
                        buyNotifAlert();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(WalletActivity.this, getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String Message = VolleyErrorHelper.getMessage(error, WalletActivity.this);
                Timber.tag("dbError:").i(Message);
                Toast.makeText(WalletActivity.this, getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        // The token is read when Volley builds the request body, so a token saved between queuing
        // and sending would be the one sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_notif_tarrifs");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // The initial timeout is 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts insert_notif_account_invoice_app to Constants.BANK_URL with the chosen tariff. On a
     * positive invoice id it opens Constants.INVOICE_URL plus that id in an external viewer.
     */
    public void getOrderInfo() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("state");
                    Timber.tag("state").i("" + status);
                    alertDialog.dismiss();
                    if (status.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(WalletActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WalletActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (status.equals("0")) {
                        Toast.makeText(WalletActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                    } else {
                        // The invoice id is appended as text: for example, "1234" opens
                        // INVOICE_URL + "1234". A parsed value of 0 or below shows the invoice
                        // error instead.
                        String data = jsonResponse.getString("invoiceid");
                        int status_num = Integer.parseInt(data);
                        if (status_num > 0) {
                            Uri uri = Uri.parse(Constants.INVOICE_URL + data);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Toast.makeText(WalletActivity.this, getString(R.string.invoice_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(WalletActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String Message = VolleyErrorHelper.getMessage(error, WalletActivity.this);
                Timber.tag("dbError:").i(Message);
                alertDialog.dismiss();
                // When VolleyErrorHelper.getMessage returns "1", the server-no-response text is
                // shown; any other result shows the no-internet text.
                if (Message.equals("1")) {
                    Toast.makeText(WalletActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WalletActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BANK_URL, responseListener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "insert_notif_account_invoice_app");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // tariffId comes from the spinner selection made in buyNotifAlert.
                params.put("tariffId", selectedNotifAccount);
                params.put("descId", "5");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts get_tariff_info to Constants.COACH_URL and shows the returned "desc" text in
     * showTariffsDialog. Unlike the other two dialog requests, it dismisses the loading dialog
     * inside each branch.
     */
    public void getTariffsData() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("state");
                    Timber.tag("state").i("" + status);
                    if (status.equals("-1")) {
                        alertDialog.dismiss();
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(WalletActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WalletActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (status.equals("0")) {
                        alertDialog.dismiss();
                        Toast.makeText(WalletActivity.this, getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog is closed before showTariffsDialog replaces
                        // alertDialog. The order matters: after the replacement, only the new
                        // dialog could be dismissed through the field.
                        alertDialog.dismiss();
                        String message = jsonResponse.getString("desc");
                        showTariffsDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // A JSON failure here closes the loading dialog without showing any message.
                    alertDialog.dismiss();
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String Message = VolleyErrorHelper.getMessage(error, WalletActivity.this);
                Timber.tag("dbError:").i(Message);
                Toast.makeText(WalletActivity.this, getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_tariff_info");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns false when there is no active network at all; otherwise it reports whether that
     * network is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nwInfo = mgr.getActiveNetworkInfo();
        if (nwInfo == null)
            return false;

        return nwInfo.isConnected();
    }

    /**
     * Entry point for the main content, also used by both retry buttons. Online, it shows only the
     * loading frame and queues requestCoachWalletInfo; offline, it shows only the no-internet
     * frame.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            requestCoachWalletInfo();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    /**
     * Wires the three wallet rows. It runs after userType is read, because the notif and prize
     * handlers use it.
     */
    public void onClicks() {
        turnoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, TurnoverActivity.class);
                startActivity(intent);
            }
        });
        notifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // With "1" the row shows tariff text, and with "2" it opens the
                    // notification-package flow. Any other userType makes the tap do nothing.
                    if (userType.equals("1")) {
                        authentication();
                    } else if (userType.equals("2")) {
                        authentication1();
                    }
                } else {
                    Toast.makeText(WalletActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        prizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, PrizeActivity.class);
                intent.putExtra("userType", userType);
                // scoreVal is whatever the last wallet response set, or 0 if none has arrived yet.
                intent.putExtra("scoreVal", scoreVal);
                startActivity(intent);
            }
        });
    }

    /**
     * Order matters here: views are bound before typefaces are applied and before loadData touches
     * layouts. display and userType are read after loadData is queued, which works because the
     * response is delivered later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        setContentView(R.layout.activity_wallet);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every SDK level except Android 8.0 (API 26), where the requested
        // orientation is left unchanged.
        if (currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Hides the navigation bar in sticky immersive mode on API 19 and above, keeping the
        // layout stable while the bar is hidden.
        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Whenever the reported visibility lacks the fullscreen bit, the same
                            // immersive flags are applied again.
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
        firstRun = true;
        databaseHandler = new DatabaseHandler(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_UltraLight.ttf");
        scoreTxt.setTypeface(typeface);
        tariffTxt.setTypeface(typeface);
        cardTxt.setTypeface(typeface);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(WalletActivity.this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);
        loadData();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);
        // Without extras, userType keeps its default "0", so no notif icon, label or score-rules
        // block is chosen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userType = bundle.getString("userType");
        }
        setImgs();
        onClicks();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup happens only when the activity is really finishing, not on a plain pause. It
        // asks AppController to cancel pending requests and releases the swipe-back helper.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            SwipeBackHelper.onDestroy(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // SwipeBackHelper needs both the onCreate and the onPostCreate hooks of the activity.
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are re-applied each time the window regains focus, for example after a
        // dialog closes.
        if (currentApiVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Posts get_wallet_info to Constants.COACH_URL and drives the main screen's visibility states.
     * It uses the layouts rather than alertDialog, so it never touches any open dialog.
     */
    public void requestCoachWalletInfo() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("state");
                    Timber.tag("state").i("" + status);
                    // The loading frame is hidden before the state is checked, so it never stays
                    // visible once a response arrives.
                    loadingRecords.setVisibility(View.GONE);
                    if (status.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(WalletActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WalletActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (status.equals("0")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        firstLayout.setVisibility(View.VISIBLE);
                        secondLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        // Only one score-rules block is shown, chosen by userType. Other values
                        // leave both blocks as the layout defines them.
                        if (userType.equals("1")) {
                            coachScoreRules.setVisibility(View.VISIBLE);
                            gymScoreRules.setVisibility(View.GONE);
                        } else if (userType.equals("2")) {
                            coachScoreRules.setVisibility(View.GONE);
                            gymScoreRules.setVisibility(View.VISIBLE);
                        }
                        String data = jsonResponse.getString("data");
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
                        Timber.tag("data").i(data);
                        // The server sends the text "null" when it has no score, and that is
                        // mapped to 0. Any other value goes through Integer.parseInt.
                        if (!data.equals("null")) {
                            scoreVal = Integer.parseInt(data);
                        } else {
                            scoreVal = 0;
                        }
                        moneyTxt.setTypeface(typeface);
                        moneyTxt.setText("0");
                        // The text is set to "0" first, and the count runs 100 ms later over 1500
                        // ms. With a score of 1234567, it counts up to "1,234,567" using the
                        // "###,###,###" grouping.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moneyTxt.setDecimalFormat(new DecimalFormat("###,###,###"))
                                        .setAnimationDuration(1500).countAnimation
                                        (0, scoreVal);
                            }
                        }, 100);
                        // Zero and positive scores are shown in orange, and negative ones in red2.
                        if (scoreVal >= 0) {
                            moneyTxt.setTextColor(getResources().getColor(R.color.orange));
                        } else {
                            moneyTxt.setTextColor(getResources().getColor(R.color.red2));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String Message = VolleyErrorHelper.getMessage(error, WalletActivity.this);
                Timber.tag("dbError:").i(Message);
                // Error result "1" shows the server-error frame; any other result shows the
                // no-internet frame. Both frames have a button that calls loadData again.
                if (Message.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_wallet_info");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the three row icons without caching. The middle icon and its label depend on userType,
     * so this must run after userType is read.
     */
    public void setImgs() {
        Glide.with(WalletActivity.this)
                .load(R.drawable.all_money_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(turnoverImg);
        if (userType.equals("1")) {
            Glide.with(WalletActivity.this)
                    .load(R.drawable.tariffs_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(notifImg);
            tariffTxt.setText(getString(R.string.tariff_list));
        } else if (userType.equals("2")) {
            Glide.with(WalletActivity.this)
                    .load(R.drawable.notification_orange_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(notifImg);
            tariffTxt.setText(getString(R.string.coach_notif));
        }
        Glide.with(WalletActivity.this)
                .load(R.drawable.prize_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(prizeImg);
    }

    /**
     * Shows the server's tariff description in a non-cancelable dialog that only its dismiss
     * button can close. The dialog replaces alertDialog, which getTariffsData has already
     * dismissed.
     */
    public void showTariffsDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_tariffs1, null);
        builder = new AlertDialog.Builder(WalletActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        tariffDesc = (TextView) dialogView.findViewById(R.id.tariff_desc);
        tariffDesc.setText(message);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
