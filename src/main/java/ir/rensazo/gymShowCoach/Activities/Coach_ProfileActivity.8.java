package ir.rensazo.gymShowCoach.Activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Medal;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen that loads the coach profile from the server and keeps it in public static fields, so the
 * data outlives any one instance and other classes can read or change it.
 */
public class Coach_ProfileActivity extends AppCompatActivity {


    private TextView acceptBtn,dismissBtn;
    private TextView alertTitle,alertTxt;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    /**
     * Shows a dismiss-only dialog with the profile icon. It reuses the shared builder and
     * alertDialog fields, replacing whatever dialog they held before.
     */
    public void onSelProgImgAlert(){

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_prof_img_alert, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // The layout direction is set before show() so the dialog content is laid out
        // right-to-left from its first draw.
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // A transparent window background leaves the inflated layout's own background as the
        // visible frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dismissBtn=layout.findViewById(R.id.dismiss_btn);
        alertTitle=layout.findViewById(R.id.alert_title);
        alertTxt=layout.findViewById(R.id.alert_text);
        ImageView accountImg=layout.findViewById(R.id.account_img);
        Glide.with(this).load(R.drawable.profile_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(accountImg);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

    }

    private int currentApiVersion;
    private long size;
    private ImageView bannerFinger;
    private FloatingActionButton saveCoachData;
    private LinearLayout branchLayout;
    private RadioButton reqYesBtn;
    private TextView mobilePhone,coachRate,coachView;
    private ImageView coachVerify;
    private FrameLayout loadingRecords,serverAccessLayout,internetAccessLayout;
    private RelativeLayout secondLayout,firstLayout;
    private DiagonalView diagonalView;
    /**
     * These arrays are indexed by fixed positions (12 and 19 slots). recieveDataFromServer refills
     * both on every successful fetch.
     */
    public static int[] checker_prof =new int[12];
    public static int[] update_prof =new int[19];
    public static HashMap<String,String> data_prof= new HashMap<>();
    public static List<ImageItem> coachImageList= new ArrayList<>();
    public static List<ImageItem> coachEvidList= new ArrayList<>();
    public static List<CoachMedal> coachMedalList= new ArrayList<>();
    private Medal medal=new Medal();
    /**
     * 1 means the server had no profile (state "0"), and 2 means it had one (state "1"). This
     * value picks the final call in onSendImages, and any other value makes it call neither.
     */
    public static int enterType;
    /**
     * "1" makes the back-dialog accept button only finish this screen. Any other value opens
     * CoachActivity first.
     */
    private String exitType="1";


    /**
     * Rebuilds one list from a JSON array: isEvid 1 fills coachEvidList and 2 fills
     * coachImageList. Other values parse the array but keep nothing. Each element needs string
     * fields imgPos, imgUrl and update, and imgPos and update must hold integer text. For example,
     * [{"imgPos":"3","imgUrl":"a.jpg","update":"0"}] gives one ImageItem(3, "a.jpg", null, 0). A
     * JSONException stops the loop and keeps the items added so far. A NumberFormatException is
     * not caught here.
     */
    public void parseImageJson(String json,int isEvid){
        // The list is replaced, not cleared, so any earlier reference to the old list keeps its
        // old items.
        if(isEvid==1){
            coachEvidList= new ArrayList<>();
        }
        if(isEvid==2){
            coachImageList= new ArrayList<>();
        }
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            // looping through json array
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject coachJsonObject = jsonArray.getJSONObject(i);
                int imgPos = Integer.parseInt(coachJsonObject.getString("imgPos"));
                String imgUrl = coachJsonObject.getString("imgUrl");
                int update = Integer.parseInt(coachJsonObject.getString("update"));
                ImageItem image=new ImageItem(imgPos,imgUrl,null,update);
                if(isEvid==1) {
                    coachEvidList.add(image);
                }
                if(isEvid==2) {
                    coachImageList.add(image);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds coachMedalList from a JSON array. Each element needs medalPos and medalId as
     * integer text plus medalDesc. Parsing stops at the first JSONException and keeps the medals
     * added before it.
     */
    public void parseMedalJson(String json){
        coachMedalList= new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            // looping through json array
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject coachJsonObject = jsonArray.getJSONObject(i);
                int medalPos = Integer.parseInt(coachJsonObject.getString("medalPos"));
                int medalId = Integer.parseInt(coachJsonObject.getString("medalId"));
                String medalDesc = coachJsonObject.getString("medalDesc");
                CoachMedal medal=new CoachMedal(medalPos,medalId,medalDesc);
                coachMedalList.add(medal);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Queue of items to upload. onSendImages only ever reads index 0.
     */
    public static List<ImageItem> sendImageList= new ArrayList<>();

    /**
     * Items listed here are skipped by onSendImages, and matching relies on ImageItem.equals.
     */
    public static List<ImageItem> sentImageList= new ArrayList<>();


    /**
     * Works through sendImageList one head item at a time. If the head is already in
     * sentImageList, it is dropped and the method recurses, so a run of already-sent items deepens
     * the stack. If it is not, an upload starts and the method returns with that item still at the
     * head. Once the queue is empty, enterType decides between creating and updating the profile.
     */
    public void onSendImages(){

        if(!sendImageList.isEmpty()){
            for(int i=0;i<sendImageList.size();i++){
                Timber.tag("sendImageList").i(sendImageList.get(i).getImgUrl());
            }
        }
        if(!sentImageList.isEmpty()){
            for(int i=0;i<sentImageList.size();i++){
                Timber.tag("sentImageList").i(sentImageList.get(i).getImgUrl());
            }
        }
        Timber.tag("sendImage1").i("ok");
        if(!sendImageList.isEmpty()) {

            ImageItem imageItem = sendImageList.get(0);
            Timber.tag("sendImage114").i(imageItem.getImgUrl());
            if(!sentImageList.contains(imageItem)){
                Timber.tag("sendImage115").i(imageItem.getImgUrl());
                // Needs getImgfile() to be non-null. The current alertDialog is handed to the
                // upload task.
                final UploadTaskHttp_File progressUpload = new UploadTaskHttp_File(Coach_ProfileActivity.this, imageItem.getImgUrl(), imageItem.getImgfile().getAbsolutePath(), alertDialog,2);
            }
            else{
                Timber.tag("sendImage4").i(imageItem.getImgUrl());
                sendImageList.remove(0);
                onSendImages();
            }
        }
        else{
            if(enterType==1){
                sendDataToServer();
            }
            else if(enterType==2){
                updateDataOfServer();
            }
        }
    }

    /**
     * The nav-bar flags are reapplied whenever the window regains focus, for example after a
     * dialog closes. IMMERSIVE_STICKY only exists from API 19 (KITKAT), hence the version check.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    /**
     * Confirms leaving the profile without saving. Dismissing the dialog keeps the user on this
     * screen.
     */
    public void onbackNoSave(){
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        acceptBtn =layout. findViewById(R.id.accept_btn);
        dismissBtn =layout. findViewById(R.id.dismiss_btn);
        alertTitle=layout.findViewById(R.id.alert_title);
        alertTxt=layout.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.exit_profile_txt_nosave));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(exitType.equals("1")){
                    finish();
                }
                else{
                    Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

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
     * Clears both image lists, then POSTs get_coach_prof with the stored auth token. Response
     * state "-1" logs the user out, "0" prepares an empty profile form, and "1" loads the existing
     * profile. Any other state changes nothing, and the loading view stays up.
     */
    public void recieveDataFromServer()
    {
        coachEvidList= new ArrayList<>();
        coachImageList= new ArrayList<>();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {

                Timber.tag("tagconvertstrSend12").i("["+response+"]");
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    if (state.equals("-1")) {
                        // The empty token is saved before moving to LoginActivity.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        // The 500 ms delay lets the toast show before this screen finishes.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                        // These flags start login in a fresh task, so back cannot
                                        // return to this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                    }
                    else if(state.equals("0")){
                        String mobile = json.getString("mobile");
                        mobilePhone.setText(mobile);
                        firstLayout.setVisibility(View.VISIBLE);
                        secondLayout.setVisibility(View.VISIBLE);
                        saveCoachData.show();
                        diagonalView.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        bannerFinger.setVisibility(View.VISIBLE);
                        branchLayout.setVisibility(View.GONE);
                        Glide.with(Coach_ProfileActivity.this).load(R.drawable.pointer_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bannerFinger);
                        // Every check is reset, then slot 6 is set. Slot 2 is set below only when
                        // the server sent a non-empty mobile number.
                        Arrays.fill(checker_prof,0);
                        Arrays.fill(update_prof,0);
                        checker_prof[6]=1;
                        enterType=1;
                        Timber.tag("nodata").i(state);
                        // A new map drops keys left by an earlier profile, such as coachId and the
                        // image keys. State "1" instead writes into the existing map.
                        data_prof =new HashMap<>();
                        data_prof.put("coachName","");
                        data_prof.put("coachPrice","");
                        data_prof.put("coachDesc","");
                        data_prof.put("coachEvidence","");
                        data_prof.put("coachExperience","");
                        data_prof.put("coachAge","0");
                        data_prof.put("coachUpdatable","1");
                        data_prof.put("coachBranch1","1");
                        data_prof.put("coachBranch2","1");
                        data_prof.put("coachBranch3","1");
                        data_prof.put("coachBranch4","1");
                        data_prof.put("coachField","");
                        data_prof.put("coachMedal","0");
                        data_prof.put("coachStatus","0");
                        // These are the literal text "null", not Java null.
                        data_prof.put("coachRate","null");
                        data_prof.put("coachView","null");
                        data_prof.put("coachProgs","null");
                        data_prof.put("coachInfo","null");
                        data_prof.put("coachShaba","");
                        data_prof.put("coachLink","");
                        data_prof.put("coachRequest","2");
                        reqYesBtn.setChecked(true);
                        if(!mobile.equals("")) {
                            checker_prof[2] = 1;
                            data_prof.put("coachMobile",mobile);
                        }
                        Extras.getInstance().saveCoachStatus(0);
                        Extras.getInstance().saveCoachLink("");
                        coachEvidList= new ArrayList<>();
                        coachImageList= new ArrayList<>();
                        coachMedalList= new ArrayList<>();
                        initEvidRecycler();
                        initImageRecycler();
                        Glide.with(Coach_ProfileActivity.this).load(R.drawable.coach_wait).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coachVerify);
                        coachView.setText("1");
                        coachRate.setText("--");
                        activityIntro();

                    }
                    else if(state.equals("1")){
                        // An existing profile starts with every check set and no pending updates.
                        Arrays.fill(checker_prof,1);
                        Arrays.fill(update_prof,0);
                        enterType=2;
                        String jsonData = json.getString("data");
                        JSONArray jsonArray = new JSONArray(jsonData);
                        Timber.tag("data1").i(jsonArray.toString());
                        // Only the first element is read. An empty array throws, and the catch
                        // below only hides the loading view.
                        JSONObject profileObject = jsonArray.getJSONObject(0);
                        // getString throws when a key is missing. That leaves data_prof partly
                        // overwritten and skips fetchData.
                        data_prof.put("coachId",profileObject.getString("coachId"));
                        data_prof.put("coachName",profileObject.getString("name"));
                        data_prof.put("coachGenre",profileObject.getString("genre"));
                        data_prof.put("coachProv",profileObject.getString("province"));
                        data_prof.put("coachField",profileObject.getString("field"));
                        data_prof.put("coachMobile",profileObject.getString("mobile"));
                        data_prof.put("coachExperience",profileObject.getString("experience"));
                        data_prof.put("coachAge",profileObject.getString("age"));
                        data_prof.put("coachBranch1",profileObject.getString("branch1"));
                        data_prof.put("coachBranch2",profileObject.getString("branch2"));
                        data_prof.put("coachBranch3",profileObject.getString("branch3"));
                        data_prof.put("coachBranch4",profileObject.getString("branch4"));
                        data_prof.put("coachMedal",profileObject.getString("medal"));
                        data_prof.put("coachEvidence",profileObject.getString("evidence"));
                        data_prof.put("coachPrice",profileObject.getString("price"));
                        data_prof.put("coachDesc",profileObject.getString("description"));
                        data_prof.put("coachUpdatable",profileObject.getString("secureUpdatable"));
                        data_prof.put("coachStatus",profileObject.getString("status"));
                        data_prof.put("coachInfo",profileObject.getString("info"));
                        data_prof.put("coachPriority",profileObject.getString("priority"));
                        data_prof.put("coachView",profileObject.getString("view"));
                        data_prof.put("coachProgs",profileObject.getString("progCount"));
                        data_prof.put("coachScores",profileObject.getString("scoreCount"));
                        data_prof.put("coachRate",profileObject.getString("rates"));
                        data_prof.put("coachShaba",profileObject.getString("shaba"));
                        data_prof.put("coachLink",profileObject.getString("deepLink"));
                        data_prof.put("coachRequest",profileObject.getString("recieveProg"));

                        data_prof.put("coachEvidImg",profileObject.getString("evidenceImg"));
                        data_prof.put("coachProfImg",profileObject.getString("profileImg"));
                        data_prof.put("coachSecureImg",profileObject.getString("secureImg"));
                        data_prof.put("coachBannerImg",profileObject.getString("bannerImg"));
                        data_prof.put("coachImg",profileObject.getString("coachImg"));

                        fetchData();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // Both error layouts stay hidden on a parse failure.
                    loadingRecords.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errortype= VolleyErrorHelper.getMessage(error,Coach_ProfileActivity.this);
                Timber.tag("dbError:").i(errortype);
                // "1" from VolleyErrorHelper shows the server-access layout. Every other result
                // shows the internet-access layout.
                if(errortype.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);

                }
                else{
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        StringRequest fetchCoachRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("funcName","get_coach_prof");
                params.put("authtoken",Extras.getInstance().getTokenId());
                return params;

            }
        };
        // Each attempt waits 10 s, and Volley's backoff adds timeout × multiplier on each retry.
        // With the default of 1 retry and a multiplier of 1, that is 10 s plus 20 s, up to 30 s in
        // total. A retried POST can reach the server twice.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        fetchCoachRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(fetchCoachRequest);
    }


}
