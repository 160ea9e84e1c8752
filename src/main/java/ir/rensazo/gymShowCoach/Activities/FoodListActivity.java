/*
 * Shows a searchable food list backed by a local database. The user can browse categories, switch
 * between four list tabs (all, favourites, marked, own foods), type or speak a query, or scan a
 * barcode. A numeric foodType picks the tab and, with selectedCat, queryTxt and pageNum, selects
 * which rows the DatabaseHandler returns. onRefreshList starts a fresh paged list, and
 * onLoadMoreListener appends later pages through getFoodList, with insertData gating requests.
 * getFoodCatList swaps the food list for the category grid, and barcodeResult replaces the list
 * with barcode matches when the screen resumes.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.FoodCatListAdapter;
import ir.rensazo.gymShowCoach.Adapters.FoodListAdapter;
import ir.rensazo.gymShowCoach.Classes.CreateNewFood;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.FoodExCat;
import ir.rensazo.gymShowCoach.Model.FoodExItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every loader opens the database, reads and closes it before touching adapters, so no connection
 * stays open between calls.
 */
public class FoodListActivity extends AppCompatActivity {

    private DatabaseHandler databaseHandler;
    private Toolbar toolbar;
    private ImageView backBtn,barcodeBtn,voiceBtn;
    private RecyclerView foodRecycler,catRecycler;
    /**
     * foodType 1 to 4 maps to the foodAll, foodFaved, foodMarked and foodMe tabs (see
     * setFoodSelected). selectedCat 0 is the no-category state onBackPressed treats as the
     * starting point. Both are static, so one value is shared by all instances and can be read or
     * written outside this class.
     */
    public static int foodType=1,selectedCat=0;
    /**
     * Checked and cleared in onResume: when true on return to this screen, barcodeResult looks up
     * barcodeTxt once.
     */
    public static boolean isBarcode=false;
    /**
     * Reset in onCreate, then enterType takes the intent extra of the same key when extras exist.
     */
    public static String barcodeTxt="",enterType="1";
    private RelativeLayout foodMe,foodMarked,foodFaved,foodAll;
    /**
     * pageNum is the zero-based page passed to the database; each load-more request increments it,
     * and every fresh list resets it to 0.
     */
    private int currentApiVersion,pageNum=0;
    /**
     * Static, so it outlives a finished instance and is not reset in onCreate; this is why both
     * exit paths set it back to true before finish.
     */
    public static Boolean insertData=true;
    private LinearLayout addFoodLayout,catLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Hides the soft keyboard for whatever window the activity's focused view belongs to.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            // With nothing focused, a new detached View stands in so there is still a view to ask
            // for a window token.
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                0);
    }

    private List<FoodExCat> foodCatList=new ArrayList<FoodExCat>();
    private List<FoodExItem> foodListStep=new ArrayList<FoodExItem>();
    private List<FoodExItem> foodList=new ArrayList<FoodExItem>();
    private FoodCatListAdapter foodCatListAdapter;
    private FoodListAdapter foodListAdapter;
    private AppCompatEditText foodName;
    private String queryTxt="";
    private CreateNewFood createNewFood=new CreateNewFood();
    private Display display;
    private TextView acceptBtn,dismissBtn,alertTxt,alertTitle;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private FrameLayout foodNoRecord;
    private ScreenSize screenSize;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base context first, and ViewPump wraps that result, so the view
        // inflation hooks see the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_list);

        //-----FORCE RTL START-----
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //-----FORCE RTL END-----

        //-----INGNORE SCREEN ORIENTATION START
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks portrait on every API level except 26 (O), where the requested orientation is left
        // unchanged.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //-----INGNORE SCREEN ORIENTATION END

        if (currentApiVersion >= 19) {
            // immersive sticky mode with a hidden navigation bar
            getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Whenever the fullscreen flag has been cleared, for example after the
                            // user swipes the bars in, the same flags are applied again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView
                                        .setSystemUiVisibility(4866);
                            }
                        }
                    });
        }

        findViews();


        // These statics may still hold values from an earlier instance, so each launch starts from
        // the All tab with no category, query or pending barcode.
        foodType=1;
        selectedCat=0;
        queryTxt="";
        isBarcode=false;
        barcodeTxt="";
        enterType="1";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when the key is absent, so enterType can become null
            // here even though it was just set to "1".
            enterType=extras.getString("enterType");
        }

        setFoodSelected();
        display = getWindowManager().getDefaultDisplay();
        databaseHandler = new DatabaseHandler(this);
        setSupportActionBar(toolbar);

         // Makes the search field's underline transparent by tinting its background drawable.
         foodName.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
         foodName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // The listener detaches itself because the setText below would otherwise call
                    // afterTextChanged again from inside this call.
                    foodName.removeTextChangedListener(this);
                    String txtVal = foodName.getText().toString();
                    if (!txtVal.equals("")) {
                        // Input that starts with a space empties the whole field, so a query can
                        // never begin with a space.
                        if (txtVal.startsWith(" ")) {
                            foodName.setText("");
                        }
                        // Live search needs at least two characters: "a" does nothing, "ab"
                        // searches. After the reset above, the length is 0, so no search runs.
                        if (foodName.getText().toString().length() >= 2) {
                            performSearch();
                        }
                    }
                    foodName.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Re-attaches in the failure path too, otherwise the field would stop reacting
                    // to typing after one exception.
                    foodName.addTextChangedListener(this);
                }
            }
        });

        // Categories always use a four-column grid, and getFoodCatList runs before the food list
        // manager is set.
        mLayoutManager = new WrapContentGridLayoutManager(this,4);
        catRecycler.setLayoutManager(mLayoutManager);
        getFoodCatList();

        screenSize = new ScreenSize(FoodListActivity.this);
         // When ScreenSize reports a width of at least 700, foods are shown two per row; otherwise
         // they are shown in a single column.
         if (screenSize.getDpwith() >= 700) {
             mLayoutManager = new WrapContentGridLayoutManager(this,2);
         }
         else {
             mLayoutManager = new WrapContentLinearLayoutManager(this);
         }

        foodRecycler.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = foodRecycler.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static paging flag before leaving, as onBackPressed does.
                pageNum=0;
                insertData=true;
                finish();
            }
        });

        foodAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The All tab shows the category grid instead of a food list, so it calls
                // getFoodCatList rather than onRefreshList.
                foodType=1;
                setFoodSelected();
                getFoodCatList();
                foodNoRecord.setVisibility(View.GONE);
                clearSearch();
                hideMyKeyboard();
            }
        });

        foodFaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites, marked and own-food tabs load a paged list at once. clearSearch only
                // empties the field afterwards, and queryTxt was already used by onRefreshList.
                foodType=2;
                setFoodSelected();
                onRefreshList();
                clearSearch();
                hideMyKeyboard();
            }
        });

        foodMarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foodType=3;
                setFoodSelected();
                onRefreshList();
                clearSearch();
                hideMyKeyboard();
            }
        });

        foodMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the own-food tab shows the add button, and it is set visible after
                // onRefreshList, which hides it.
                foodType=4;
                setFoodSelected();
                onRefreshList();
                clearSearch();
                hideMyKeyboard();
                addFoodLayout.setVisibility(View.VISIBLE);
                foodNoRecord.setVisibility(View.GONE);
            }
        });

        addFoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-food flow with an empty string as its last argument.
                createNewFood.select(FoodListActivity.this,display,"");
            }
        });

        foodName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    hideMyKeyboard();
                    return true;
                }
                return false;
            }
        });

        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice search is offered only when an active, connected network exists; otherwise
                // a toast is shown.
                if (isConnectingToInternet()){
                    startVoiceRecognitionActivity();
                }else {
                    Toast.makeText(FoodListActivity.this, getString(R.string.no_internet_connection)
                            ,Toast.LENGTH_SHORT).show();
                }
            }
        });

        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for permissions first, then checks the image permission straight away; the
                // scanner opens only if it is already granted at that point.
                requestPer();
                if (permissionManager.isImagePermissionGranted(FoodListActivity.this)){
                     Intent intent=new Intent(FoodListActivity.this,FullScannerActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(FoodListActivity.this, getString(R.string.upload_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        Boolean x = foodType != 1;
        Boolean y = selectedCat != 0;
        // Non-short-circuit OR of both flags: back first returns to the All tab and category grid
        // when a tab other than All or a category is active, and only leaves the screen from that
        // start state.
        if(x|y){
            foodType=1;
            selectedCat=0;
            setFoodSelected();
            getFoodCatList();
            foodNoRecord.setVisibility(View.GONE);
            clearSearch();
            hideMyKeyboard();

        }else {
            pageNum=0;
            insertData=true;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only voice results from startVoiceRecognitionActivity (request code 1234) that finished
        // with RESULT_OK are handled.
        if (requestCode==RESULTS_CODE && resultCode == RESULT_OK) {
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (!thingsYouSaid.isEmpty()){
                    // The recognizer lists its candidates best first, so only the top one becomes
                    // the query.
                    queryTxt=thingsYouSaid.get(0);
                    foodName.setText(queryTxt);
                    performSearch();
                }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the lookup so a later resume, for example after closing a
        // dialog, does not repeat it.
        if (isBarcode){
            barcodeResult();
            isBarcode=false;
        }
    }

    public void barcodeResult(){
        addFoodLayout.setVisibility(View.GONE);
        catLayout.setVisibility(View.GONE);
        foodList=new ArrayList<FoodExItem>();
        pageNum=0;
        insertData=true;
        databaseHandler.open();
        // barcodeTxt is used as it is; with no match the list comes back empty and the else branch
        // runs.
        foodList=databaseHandler.getFoodFromBarcode(barcodeTxt);
        databaseHandler.close();
        // Matches are shown in a new adapter with no load-more listener, so barcode results are
        // never paged.
        if (!foodList.isEmpty()){
            foodListAdapter=new FoodListAdapter(foodList,FoodListActivity.this
                    ,foodRecycler,display,foodType);
            foodRecycler.setAdapter(foodListAdapter);
        }else {
            // With no match, the screen returns to the All tab and category grid, as onBackPressed
            // does, and then reports the failure.
            foodType=1;
            setFoodSelected();
            getFoodCatList();
            foodNoRecord.setVisibility(View.GONE);
            clearSearch();
            hideMyKeyboard();
            Toast.makeText(this, getString(R.string.error_barcode_recognition)
                    ,Toast.LENGTH_SHORT).show();
        }
    }

    public void clearSearch(){
        foodName.setText("");
        queryTxt="";
    }

    public void requestPer(){
        permissionManager.checkPermissions1(this);
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);

        if (currentApiVersion >= 19) {
            if (b) {
                getWindow().getDecorView().setSystemUiVisibility(4866);
            }
        }
    }


    public void performSearch(){
        if (foodName.getText() != null){
            queryTxt=foodName.getText().toString();
        }else {
            queryTxt="";
        }
        // A search always runs over the All tab with no category, whatever tab was active, and the
        // tab highlight follows.
        foodType=1;
        selectedCat=0;
        setFoodSelected();
        onRefreshList();
    }


    public void hideMyKeyboard(){
        hideKeyboard(FoodListActivity.this);
    }

    /**
     * Request code that links startActivityForResult to the check in onActivityResult.
     */
    private static final int RESULTS_CODE = 1234;
    public void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for Persian recognition ("fa") with free-form speech, not a fixed grammar.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
        try {
            // startActivityForResult throws when no activity can handle the speech intent; that
            // case ends in the toast below.
            startActivityForResult(intent, RESULTS_CODE);
        }catch (Exception ex){
            Toast.makeText(this, getString(R.string.error_voice_recognition)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // No active network counts as offline, as does one that exists but is not connected.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide's memory cache is cleared only when the activity is really closing, not on every
        // pause.
        if(isFinishing())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onPause already runs on the main thread, so this Runnable runs right away,
                    // not after a delay.
                    Glide.get(FoodListActivity.this).clearMemory();
                }
            });

        }
    }

    public void getFoodCatList(){
        // The food list is replaced by an empty adapter with no load-more listener, so nothing
        // pages while the category grid is shown.
        foodCatList=new ArrayList<FoodExCat>();
        foodList=new ArrayList<FoodExItem>();
        pageNum=0;
        insertData=true;
        // The adapter is built with the current foodType, so it knows which tab it is showing.
        foodListAdapter=new FoodListAdapter(foodList,FoodListActivity.this
                ,foodRecycler,display,foodType);
        foodRecycler.setAdapter(foodListAdapter);
        addFoodLayout.setVisibility(View.GONE);
        catLayout.setVisibility(View.VISIBLE);
        databaseHandler.open();
        // Categories are read again from the database each time the All view is shown, not cached.
        foodCatList=databaseHandler.getFoodCatsList();
        databaseHandler.close();
        foodCatListAdapter=new FoodCatListAdapter(foodCatList,this);
        catRecycler.setAdapter(foodCatListAdapter);
    }

    public void setFoodSelected(){
        foodAll.setBackground(getResources().getDrawable(R.drawable.gradient_food_cat_round1));
        foodMe.setBackground(getResources().getDrawable(R.drawable.gradient_food_cat_round1));
        foodFaved.setBackground(getResources().getDrawable(R.drawable.gradient_food_cat_round1));
        foodMarked.setBackground(getResources().getDrawable(R.drawable.gradient_food_cat_round1));
        // All four tabs are reset to the plain background first, so exactly one, or none for a
        // value outside 1 to 4, is highlighted.
        if (foodType==1){
            foodAll.setBackground(getResources().getDrawable(R.drawable.gradient_food_red_round));
        }else if (foodType==2){
            foodFaved.setBackground(getResources().getDrawable(R.drawable.gradient_food_red_round));
        }else if (foodType==3){
            foodMarked.setBackground(getResources().getDrawable(R.drawable.gradient_food_red_round));
        }else if (foodType==4){
            foodMe.setBackground(getResources().getDrawable(R.drawable.gradient_food_red_round));
        }
    }

    public void getFoodList(){
        foodListStep=new ArrayList<FoodExItem>();
        databaseHandler.open();
        // Fetches one page for the current category, page number, tab and query.
        foodListStep=databaseHandler.getFoodList(selectedCat,pageNum,foodType,queryTxt);
        databaseHandler.close();
        // The page is appended to the list the adapter was built with, so earlier pages stay in
        // place.
        foodList.addAll(foodListStep);
        // Only a non-empty page re-enables insertData, so the first empty page stops any further
        // load-more requests.
        if (!foodListStep.isEmpty()) {
            insertData=true;
            foodListAdapter.setLoaded();
            int newSize = foodListStep.size();
            // The new rows start where the list was before this page: with 20 items loaded and a
            // 5-item page, foodList grows to 25 and rows 20 to 24 are inserted.
            foodListAdapter.notifyItemRangeInserted(foodList.size() - newSize, newSize);
        }
        // The empty-state view depends on the whole list, not on the last page, so an empty later
        // page keeps earlier results visible.
        if (!foodList.isEmpty()){
            foodNoRecord.setVisibility(View.GONE);
        }else {
            foodNoRecord.setVisibility(View.VISIBLE);
        }
    }

    public void findViews(){
        toolbar=(Toolbar)findViewById(R.id.toolbar_id);
        backBtn=(ImageView) findViewById(R.id.back_btn);
        barcodeBtn=(ImageView) findViewById(R.id.barcode_icon);
        voiceBtn=(ImageView) findViewById(R.id.voice_icon);

        catRecycler=(RecyclerView)findViewById(R.id.cat_recycler);
        foodRecycler=(RecyclerView)findViewById(R.id.food_recycler);
        foodName=(AppCompatEditText)findViewById(R.id.food_name);

        foodMe=(RelativeLayout) findViewById(R.id.food_me);
        foodMarked=(RelativeLayout) findViewById(R.id.food_marked);
        foodFaved=(RelativeLayout) findViewById(R.id.food_faved);
        foodAll=(RelativeLayout) findViewById(R.id.food_all);

        catLayout=(LinearLayout) findViewById(R.id.cat_layout);
        addFoodLayout=(LinearLayout) findViewById(R.id.add_food);
        foodNoRecord=(FrameLayout)findViewById(R.id.food_no_record);
    }

    OnLoadMoreListener onLoadMoreListener=new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // insertData works as a lock: it is false from this request until getFoodList receives
            // a non-empty page, so scroll events in between are ignored.
            if (insertData) {
                insertData=false;
                pageNum++;
                // The next page loads about 100 ms after the request, on the thread whose Looper
                // this Handler binds to.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFoodList();
                        foodListAdapter.setLoaded();
                    }
                }, 100);
            }
        }
    };

    public void onRefreshList(){
        addFoodLayout.setVisibility(View.GONE);
        catLayout.setVisibility(View.GONE);
        // Each refresh starts a new list and adapter at page 0, so rows from an earlier tab or
        // query are not carried over.
        foodList=new ArrayList<FoodExItem>();
        pageNum=0;
        insertData=true;
        foodListAdapter=new FoodListAdapter(foodList,FoodListActivity.this
                ,foodRecycler,display,foodType);
        foodRecycler.setAdapter(foodListAdapter);
        getFoodList();
        // The listener is attached after the first page has loaded, so paging starts only from
        // page 1.
        foodListAdapter.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * Called after a food of one's own was saved or changed: the "my foods" list is loaded again,
     * with its add button, as a tap on that tab does.
     */
    public void foodMeRefresh(){
        foodType=4;
        setFoodSelected();
        onRefreshList();
        addFoodLayout.setVisibility(View.VISIBLE);
    }

}
