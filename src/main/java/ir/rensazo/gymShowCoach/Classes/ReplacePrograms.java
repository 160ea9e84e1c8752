/*
 * Replaces a program already sent for a request with locally stored training and/or nutrition
 * programs. select shows a picker dialog where the user chooses a training program, a nutrition
 * program or both, and the choices are recorded in progIds. Accepting opens a blocking loading
 * dialog and fetches the sent program from the coach server, whose moves are parsed to collect
 * their voices. onReplaceProgram then loads the chosen local programs from DatabaseHandler, wraps
 * them as JSON strings, gathers their non-empty voices, and passes all of it, with the loading
 * dialog, to UploadTaskHttp_File. select must run first, because it sets the activity, ids,
 * database handler and progIds that every later step reads.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Model.NutritionAllData;
import ir.rensazo.gymShowCoach.Model.ProgramAllData;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The whole state of one replace flow lives in instance fields, so an object serves one flow at a
 * time, and each select call resets the selections and reassigns the dialog.
 */
public class ReplacePrograms {
    
    
    private String programName;
    /**
     * Voice of every move in the server's sent program, in parse order and including empty
     * strings; onReplaceProgram empties it again when no training program is chosen.
     */
    private List<String> programPrimaryVoices = new ArrayList<>();
    
    /**
     * Moves parsed from the server's sent program by parseProgramItemsJson or its old-format
     * fallback; parsing appends to this list rather than replacing it.
     */
    private List<ProgramItem> programItemsList = new ArrayList<>();
    
    /**
     * Helper that shows the local program picker; it receives the label to fill and the progIds
     * map.
     */
    private ProgramRecords programRecords = new ProgramRecords();
    
    private LinearLayout trainingProgramLayout, nutritionProgramLayout;
    private TextView selectedTrainingProgram, selectedNutritionProgram;
    private Button selTrainingProgram, selNutritionProgram;
    
    /**
     * Both dialogs share these two fields: the picker built in select is replaced by the loading
     * dialog built in authentication, so after accept alertDialog refers to the loading dialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    
    private ImageView databaseLoadingImg;
    private TextView pleaseWaitTxt;
    private ShimmerLayout shimmerLayout;
    
    /**
     * progJson text of the sent program from the server, read by both parseProgramItemsJson
     * variants.
     */
    private String programJsonStr;
    
    /**
     * JSON wrappers built from the chosen local programs, or empty strings when that kind was not
     * chosen; requestId and athleteId come from select and go on to the server request and the
     * uploader.
     */
    private String progForReplace_json, nutritionForReplace_json, requestId, athleteId;
    
    private ProgramAllData progForReplace;
    private NutritionAllData nutritionForReplace;
    
    /**
     * Moves of the chosen local training program, rebuilt by each parseProgramItemsVoiceJson call.
     */
    private List<ProgramItem> programItemList;
    /**
     * Non-empty voices of those local moves, passed to the uploader alongside
     * programPrimaryVoices.
     */
    private List<String> voiceListForAddToServer = new ArrayList<>();
    private String progId, notifTitle, notifBody;
    
    
    /**
     * Created in select; opened and closed around the reads in onReplaceProgram.
     */
    private DatabaseHandler databaseHandler;
    
    /**
     * Passed unchanged from select to the uploader.
     */
    private int reqPositin;
    private TextView dismissBtn, acceptBtn;
    private Activity activity;
    /**
     * Passed to the program picker and to the uploader.
     */
    private Display myDisplay;
    private TextView alertTitle, alertTxt;
    
    
    /**
     * Swaps the picker for a non-cancelable loading dialog, starts its animations and then fires
     * the server request; within this class the dialog is dismissed only on a request or parse
     * failure, and otherwise it is handed to the uploader.
     */
    public void authentication() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View subView = inflater.inflate(R.layout.alert_dialog_authentication3, null);
        
        builder = new AlertDialog.Builder(activity);
        builder.setView(subView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // Forces a right-to-left layout on the dialog's views.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // Code for background transparency of the dialog
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        databaseLoadingImg = subView.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = subView.findViewById(R.id.please_wait_txt);
        
        shimmerLayout = subView.findViewById(R.id.shimmerImage1);
        
        // Flashes the wait text on a 2000 ms cycle repeated 100000 times, which is about 55 hours,
        // so the text keeps flashing for as long as the dialog stays up.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);
        // A GlideDrawableImageViewTarget plays animated drawables in the image view, and the load
        // bypasses Glide's memory cache.
        GlideDrawableImageViewTarget glideDrawableImageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(glideDrawableImageViewTarget);
        shimmerLayout.startShimmerAnimation();
        
        // The request starts only after the dialog is showing, so its callbacks can dismiss it.
        requestSentProgramDataForReplace();
        
    }
    
    
    // Nutrition Json String For Input Program Record
    public String createNutritionJson(NutritionAllData programAllData) {
        // Wraps the nutrition program as a one-element array, for example
        // [{"nutritionName":n,"nutritionMeal":m,"nutritionJson":[...]}]. The stored JSON is parsed
        // first so that it nests as an array instead of a quoted string.
        JSONArray nutritionArr = new JSONArray();
        JSONObject nutritionObj = new JSONObject();
        
        JSONArray dataArr = null;
        // If the stored text does not parse, dataArr stays null, and Android's put with a null
        // value leaves the nutritionJson key out.
        try {
            dataArr = new JSONArray(programAllData.getProgJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            nutritionObj.put("nutritionName", programAllData.getProgName());
            nutritionObj.put("nutritionMeal", programAllData.getProgMeal());
            nutritionObj.put("nutritionJson", dataArr);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        nutritionArr.put(nutritionObj);
        return nutritionArr.toString();
    }
    
    
    // Program Json String For Input Program Record
    public String createProgramJson(ProgramAllData programAllData) {
        // Builds the same one-element wrapper as createNutritionJson, with progName, progDay and
        // progJson keys; stored text that does not parse leaves progJson out.
        JSONArray programArr = new JSONArray();
        JSONObject programObj = new JSONObject();
        
        JSONArray dataArr = null;
        try {
            dataArr = new JSONArray(programAllData.getProgJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            programObj.put("progName", programAllData.getProgName());
            programObj.put("progDay", programAllData.getProgDay());
            programObj.put("progJson", dataArr);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        programArr.put(programObj);
        return programArr.toString();
    }
    
    /**
     * Selection state: "trainingId" and "nutritionId" map to a local program id, or to "-1" for
     * none. select replaces this map with both keys set to "-1", and onReplaceProgram needs both
     * keys present.
     */
    private HashMap<String, String> progIds = new HashMap<>();
    
    
    /**
     * Runs from the response handler once programPrimaryVoices is filled. It reads the chosen
     * local programs while the database is open, builds their JSON and new-voice list, then closes
     * the database and hands everything to the uploader.
     */
    public void onReplaceProgram() {
        databaseHandler.open();
        // Get Training Program
        if (!progIds.get("trainingId").equals("-1")) {
            progForReplace = databaseHandler.getProgramForSendOrReplace(progIds.get("trainingId"));
            if (progForReplace != null) {
                progForReplace_json = createProgramJson(progForReplace);
                parseProgramItemsVoiceJson(progForReplace.getProgJson());
            }
        } else {
            // With no training program chosen, both voice lists are emptied, including the server
            // voices just gathered, and the training JSON becomes an empty string.
            programPrimaryVoices = new ArrayList<>();
            voiceListForAddToServer = new ArrayList<>();
            progForReplace = null;
            progForReplace_json = "";
        }
        // Get Nutrition Program
        if (!progIds.get("nutritionId").equals("-1")) {
            nutritionForReplace = databaseHandler.getNutritionForSendOrReplace(progIds.get("nutritionId"));
            if (nutritionForReplace != null) {
                nutritionForReplace_json = createNutritionJson(nutritionForReplace);
            }
        } else {
            nutritionForReplace = null;
            nutritionForReplace_json = "";
        }
        databaseHandler.close();
        // alertDialog now holds the loading dialog from authentication, so that is the dialog the
        // uploader receives.
        uploadServerVoices_replace(alertDialog);
        
    }
    
    // Program Data
    public void parseProgramItemsJson() {
        // Expects the current format: an array whose first object holds "prog", an array of groups
        // whose "items" is an array of moves. Each move carries ten fields, and its "sets" value
        // is itself JSON text parsed into an array. Each nested level is read with getString and
        // re-parsed with new JSONArray.
        JSONObject jsonObj = new JSONObject();
        JSONObject value = new JSONObject();
        try {
            JSONArray jsonarray_progs = new JSONArray(programJsonStr);
            JSONObject value2 = jsonarray_progs.getJSONObject(0);
            String items = value2.getString("prog");
            JSONArray jsonarray_items = new JSONArray(items);
            for (int j = 0; j < jsonarray_items.length(); j++) {
                
                JSONObject value3 = jsonarray_items.getJSONObject(j);
                String moves = value3.getString("items");
                JSONArray jsonarray_moves = new JSONArray(moves);
                for (int k = 0; k < jsonarray_moves.length(); k++) {
                    
                    JSONObject value4 = jsonarray_moves.getJSONObject(k);
                    String day = value4.getString("day");
                    String pos = value4.getString("pos");
                    String type = value4.getString("type");
                    String name = value4.getString("name");
                    String id = value4.getString("id");
                    String workout = value4.getString("workout");
                    String sets = value4.getString("sets");
                    String time = value4.getString("time");
                    String desc = value4.getString("desc");
                    String voice = value4.getString("voice");
                    
                    // moveSets String to JSON Array
                    JSONArray jsonarray_sets = new JSONArray(sets);
                    
                    ProgramItem programItem = new ProgramItem(day, pos, type, name, id, workout, jsonarray_sets, time, desc, voice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString() + "");
                    programItemsList.add(programItem);
                }
                
            }
            
            
        } catch (JSONException ex) {
            
            // Any JSONException, whether from a missing key or a different layout, falls back to
            // the old-format parser on the same programJsonStr.
            parseProgramItemsJsonOld();
            
            
        }
        
    }
    
    // Program Data old Version
    public void parseProgramItemsJsonOld() {
        // Old format: the top-level array holds the groups directly, each with an "items" array of
        // moves carrying the same ten fields; a failure here is printed and otherwise ignored.
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonarray_progs = new JSONArray(programJsonStr);
            for (int j = 0; j < jsonarray_progs.length(); j++) {
                
                JSONObject value2 = jsonarray_progs.getJSONObject(j);
                String items = value2.getString("items");
                JSONArray jsonarray_items = new JSONArray(items);
                for (int k = 0; k < jsonarray_items.length(); k++) {
                    JSONObject value3 = jsonarray_items.getJSONObject(k);
                    String day = value3.getString("day");
                    String pos = value3.getString("pos");
                    String type = value3.getString("type");
                    String name = value3.getString("name");
                    String id = value3.getString("id");
                    String workout = value3.getString("workout");
                    String sets = value3.getString("sets");
                    String time = value3.getString("time");
                    String desc = value3.getString("desc");
                    String voice = value3.getString("voice");
                    
                    // moveSets String to JSON Array
                    JSONArray jsonarray_sets = new JSONArray(sets);
                    
                    ProgramItem programItem = new ProgramItem(day, pos, type, name, id, workout, jsonarray_sets, time, desc, voice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString() + "");
                    programItemsList.add(programItem);
                }
                
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        
    }
    
    
    // Program Voices
    public void parseProgramItemsVoiceJson(String json) {
        
        // Both lists start empty on each call, so a new parse never mixes with the results of an
        // earlier one.
        programItemList = new ArrayList<>();
        voiceListForAddToServer = new ArrayList<>();
        JSONObject jsonObj = new JSONObject();
        JSONObject value = new JSONObject();
        try {
            // Same layout as parseProgramItemsJson, read from the given string into
            // programItemList.
            JSONArray jsonarray_progs = new JSONArray(json);
            JSONObject value2 = jsonarray_progs.getJSONObject(0);
            String items = value2.getString("prog");
            JSONArray jsonarray_items = new JSONArray(items);
            for (int j = 0; j < jsonarray_items.length(); j++) {
                
                JSONObject value3 = jsonarray_items.getJSONObject(j);
                String moves = value3.getString("items");
                JSONArray jsonarray_moves = new JSONArray(moves);
                Timber.tag("data1").i(jsonarray_moves + "");
                
                for (int k = 0; k < jsonarray_moves.length(); k++) {
                    JSONObject value4 = jsonarray_moves.getJSONObject(k);
                    String day = value4.getString("day");
                    String pos = value4.getString("pos");
                    String type = value4.getString("type");
                    String name = value4.getString("name");
                    String id = value4.getString("id");
                    String workout = value4.getString("workout");
                    String sets = value4.getString("sets");
                    String time = value4.getString("time");
                    String desc = value4.getString("desc");
                    String voice = value4.getString("voice");
                    
                    
                    // moveSets String to JSON Array
                    JSONArray jsonarray_sets = new JSONArray(sets);
                    
                    ProgramItem programItem = new ProgramItem(day, pos, type, name, id, workout, jsonarray_sets, time, desc, voice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString() + "");
                    programItemList.add(programItem);
                }
                
            }
        } catch (JSONException ex) {
            
            // The old-format variant rebuilds both lists and collects the voices itself, so this
            // method returns here instead of running the voice loop below.
            parseProgramItemsVoiceJsonOld(json);
            return;
            
            
        }
        
        //create program voice records
        if (!programItemList.isEmpty()) {
            
            // Only non-empty voices are kept, in move order; for example, moves with voices "v1",
            // "" and "v2" give a list of two.
            for (int i = 0; i < programItemList.size(); i++) {
                String moveVoice = programItemList.get(i).getMoveVoice();
                if (!moveVoice.equals("")) {
                    voiceListForAddToServer.add(moveVoice);
                    Timber.tag("programVoiceList0").i(moveVoice);
                }
            }
            
        }
        
    }
    
    
    // Program Voices old Version
    public void parseProgramItemsVoiceJsonOld(String json) {
        // Old-format counterpart with the same list resets and voice filtering; the voice loop
        // runs even after a parse error, over whatever moves were read before it.
        programItemList = new ArrayList<>();
        voiceListForAddToServer = new ArrayList<>();
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonarray_progs = new JSONArray(json);
            for (int j = 0; j < jsonarray_progs.length(); j++) {
                
                JSONObject value2 = jsonarray_progs.getJSONObject(j);
                String items = value2.getString("items");
                JSONArray jsonarray_items = new JSONArray(items);
                Timber.tag("data1").i(jsonarray_items + "");
                
                for (int k = 0; k < jsonarray_items.length(); k++) {
                    JSONObject value3 = jsonarray_items.getJSONObject(k);
                    String day = value3.getString("day");
                    String pos = value3.getString("pos");
                    String type = value3.getString("type");
                    String name = value3.getString("name");
                    String id = value3.getString("id");
                    String workout = value3.getString("workout");
                    String sets = value3.getString("sets");
                    String time = value3.getString("time");
                    String desc = value3.getString("desc");
                    String voice = value3.getString("voice");
                    
                    
                    // moveSets String to JSON Array
                    JSONArray jsonarray_sets = new JSONArray(sets);
                    
                    ProgramItem programItem = new ProgramItem(day, pos, type, name, id, workout, jsonarray_sets, time, desc, voice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString() + "");
                    programItemList.add(programItem);
                }
                
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        //create program voice records
        if (!programItemList.isEmpty()) {
            for (int i = 0; i < programItemList.size(); i++) {
                String moveVoice = programItemList.get(i).getMoveVoice();
                if (!moveVoice.equals("")) {
                    voiceListForAddToServer.add(moveVoice);
                    Timber.tag("programVoiceList").i(moveVoice);
                }
            }
        }
        
    }
    
    
    // Request Sent Programs Data
    public void requestSentProgramDataForReplace() {
        // A fresh list for each request, filled with the server's move voices in the response
        // handler.
        programPrimaryVoices = new ArrayList<>();
        // Program Details
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                
                Timber.tag("tagconvertstr3344").i("[" + response + "]");
                
                try {
                    // The body is a JSON object whose "state" decides the path, and "-1" logs the
                    // user out.
                    JSONObject res = new JSONObject(response);
                    if (res.getString("state").equals("-1")) {
                        // Clears the saved token and shows the message. Half a second later it
                        // opens LoginActivity with NEW_TASK and CLEAR_TASK, so the current task is
                        // replaced. The activity is cast to Program_RequestActivity to finish it,
                        // so this class must be used from that activity.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    } else {
                        
                        // Otherwise "data" is JSON array text, and only its first element is used,
                        // for the program's name and progJson.
                        String data = res.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        Timber.tag("data1").i(jsonArray + "");
                        programJsonStr = "";
                        programName = "";
                        programName = jsonObject.getString("name");
                        programJsonStr = jsonObject.getString("progJson");
                        Timber.tag("programJsonStr").i(programJsonStr);
                        // Parsing fills programItemsList, then every move's voice, empty ones
                        // included, is copied into programPrimaryVoices before the local side is
                        // prepared.
                        parseProgramItemsJson();
                        for (int i = 0; i < programItemsList.size(); i++) {
                            ProgramItem programItem = programItemsList.get(i);
                            Timber.tag("programPrimaryVoices").i(programItem.getMoveVoice());
                            programPrimaryVoices.add(programItem.getMoveVoice());
                        }
                        onReplaceProgram();
                    }
                } catch (JSONException e) {
                    // A missing field or malformed body ends the flow here by closing the loading
                    // dialog.
                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    alertDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are passed to VolleyErrorHelper with the activity, and
                // the loading dialog is closed.
                VolleyErrorHelper.getMessage(error, activity);
                alertDialog.dismiss();
            }
        };
        // Form-encoded POST to the coach endpoint that asks for the program sent for this request,
        // authenticated by the stored token.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Constants.COACH_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("funcName", "show_sent_program");
                map.put("authtoken", Extras.getInstance().getTokenId());
                map.put("requestId", requestId);
                return map;
            }
        };
        // Uses a 10000 ms socket timeout with Volley's default retry count and backoff multiplier.
        int socketTimeout = 10000; // 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        
        // The request goes on the app-wide Volley queue, and the callbacks above run later, after
        // this method returns.
        AppController.getInstance().addToRequestQueue(postRequest);
        
        
    }
    
    
    // Select Program
    public void select(Activity activity, Display myDisplay, String requestId, String athleteId, int reqPositin, boolean traing, boolean Nut) {
        // Entry point: stores the context for the later steps, creates the database handler and
        // shows the picker dialog; traing and Nut decide which of the two sections are visible.
        this.activity = activity;
        this.myDisplay = myDisplay;
        this.requestId = requestId;
        this.athleteId = athleteId;
        this.reqPositin = reqPositin;
        
        databaseHandler = new DatabaseHandler(activity);
        
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.alert_dialog_replace_program_layout, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(promptView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // Code for background transparency of the dialog
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        acceptBtn = promptView.findViewById(R.id.accept_btn);
        dismissBtn = promptView.findViewById(R.id.dismiss_btn);
        alertTitle = promptView.findViewById(R.id.alert_title);
        
        selectedTrainingProgram = promptView.findViewById(R.id.selected_training_program);
        selectedNutritionProgram = promptView.findViewById(R.id.selected_nutrition_program);
        selTrainingProgram = promptView.findViewById(R.id.sel_training_program);
        selNutritionProgram = promptView.findViewById(R.id.sel_nutrition_program);
        trainingProgramLayout = promptView.findViewById(R.id.training_program_layout);
        nutritionProgramLayout = promptView.findViewById(R.id.nutrition_program_layout);
        
        if (traing) {
            trainingProgramLayout.setVisibility(View.VISIBLE);
        } else {
            trainingProgramLayout.setVisibility(View.GONE);
        }
        
        if (Nut) {
            nutritionProgramLayout.setVisibility(View.VISIBLE);
        } else {
            nutritionProgramLayout.setVisibility(View.GONE);
        }
        
        
        selTrainingProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker for training programs with type 1, passing the label that shows
                // the choice and the progIds map. The field is read at click time, so the picker
                // gets the map built below.
                programRecords.select(activity, ReplacePrograms.this.myDisplay, selectedTrainingProgram, 1, progIds);
            }
        });
        
        selNutritionProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same picker for nutrition programs with type 2.
                programRecords.select(activity, ReplacePrograms.this.myDisplay, selectedNutritionProgram, 2, progIds);
            }
        });
        
        // Resets both selections to "-1" on every select call.
        progIds = new HashMap<>();
        progIds.put("trainingId", "-1");
        progIds.put("nutritionId", "-1");
        
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.tag("trainingId").i(progIds.get("trainingId"));
                Timber.tag("nutritionId").i(progIds.get("nutritionId"));
                
                // Negates a non-short-circuit OR of "training chosen" and "nutrition chosen". For
                // example, trainingId "12" with nutritionId "-1" lets the flow continue; only when
                // both are "-1" does the toast appear.
                if (!(!progIds.get("trainingId").equals("-1") | !progIds.get("nutritionId").equals("-1"))) {
                    Toast.makeText(activity, activity.getString(R.string.sel_replace_prog), Toast.LENGTH_SHORT).show();
                } else {
                    // The picker is dismissed before authentication reassigns alertDialog to the
                    // loading dialog.
                    alertDialog.dismiss();
                    authentication();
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
    
    
    public void uploadServerVoices_replace(AlertDialog alertDialog) {
        Timber.tag("trace2").i("trace2");
        // Builds an UploadTaskHttp_File from the dialog, the request data, both chosen programs
        // with their JSON, the new voices and the server's original voices; nothing further is
        // called on the instance here.
        UploadTaskHttp_File uploadTaskHttpFile1 = new UploadTaskHttp_File(activity, alertDialog, requestId, reqPositin, athleteId, progForReplace, progForReplace_json, nutritionForReplace, nutritionForReplace_json, voiceListForAddToServer, programPrimaryVoices, myDisplay);
        
    }
    
}
