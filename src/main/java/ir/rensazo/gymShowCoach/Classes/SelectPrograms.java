/*
 * Drives the dialogs through which a coach answers an athlete's program request. select records
 * the request and shows a picker for a training program, a nutrition program or both, depending on
 * which of the request's three prices are set. Accepting runs onSendProgram, which loads the
 * chosen programs from the local DatabaseHandler, turns them into JSON strings and collects the
 * training program's voice files. Then authentication shows a blocking wait dialog, and
 * checkCoachShaba asks the server whether the coach's account is ready. On success the data goes
 * out through UploadTaskHttp_File (training, possibly with nutrition) or through
 * onSendNutritionRequest (nutrition only), which updates the shared list in RequestsListFragment
 * and calls onSendNotif. The fields carry state between these steps, so select must run first on
 * an instance, and each dialog the class opens replaces the alertDialog field.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.Program_SyncActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Model.NutritionAllData;
import ir.rensazo.gymShowCoach.Model.ProgramAllData;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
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

public class SelectPrograms {
    /**
     * Host screen, set by select; every dialog, toast and intent in this class uses it, so no
     * other method works before select has run.
     */
    private Activity activity;
    private Display myDisplay;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Created in select; onSendProgram opens it only for the two program reads and closes it
     * again.
     */
    private DatabaseHandler databaseHandler;

    /**
     * Set by select from the request's prices: isTraining from price 1, isNutrition from price 2,
     * isMokamel from price 3. Nutrition and Mokamel both lead to the single nutrition picker and
     * the single nutrition send.
     */
    private boolean isTraining;
    private boolean isNutrition;
    private boolean isMokamel=false;

    private ImageView
            databaseLoadingImg;
    private ShimmerLayout shimmerLayout;
    private TextView  pleaseWaitTxt, alertTitle, alertTxt, nutrTitle;
    private TextView acceptBtn, dismissBtn;

    private TextView selectedTrainingProgram, selectedNutritionProgram;
    private Button selTrainingProgram, selNutritionProgram;
    private LinearLayout  trainingProgramLayout, nutritionProgramLayout;

    /**
     * Programs loaded in onSendProgram; each is null when that part was not requested or the
     * database returned nothing for the chosen id.
     */
    private ProgramAllData progForSend;
    private NutritionAllData nutritionForSend;

    /**
     * JSON forms built in onSendProgram, where an empty string means nothing to send.
     * checkCoachShaba and uploadServerVoices_send test them with the non-short-circuit &, which
     * calls equals even when the matching object is null, so both strings are set before
     * authentication runs.
     */
    private String progForSend_json, nutritionForSend_json;
    /**
     * Index of the request in RequestsListFragment.programRequestList. onSendNutritionRequest
     * updates or removes the row at this index, so the index only points at the right row while
     * the list keeps its order.
     */
    private int reqPositin;

    private ProgramRecords programRecords = new ProgramRecords();

    private String notifTitle,notifBody;

    /**
     * Picked program ids under the keys trainingId and nutritionId, with -1 meaning none picked;
     * select replaces the map with a fresh one on each call.
     */
    private HashMap<String, String> progIds = new HashMap<>();

    /**
     * Non-empty voice values of the training program's items, in item order; the parse methods
     * fill it and uploadServerVoices_send hands it to UploadTaskHttp_File.
     */
    private List<String> voiceListForAddToServer = new ArrayList<>();
    private List<String> programPrimaryVoices = new ArrayList<>();
    private List<ProgramItem> programItemList;
    private List<ProgramItem> programItemsList = new ArrayList<>();
    private String programJsonStr;
    private String programName;

    private String requestId;
    private String athleteId;
    private String progId;

    /**
     * Shows a non-cancelable wait dialog with a flashing text, an animated image and a shimmer,
     * then starts the account check. It overwrites the alertDialog field, so the selection dialog
     * must already be dismissed, as onSendProgram does before calling here.
     */
    public void authentication() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        final View authenticationView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_authentication3, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(authenticationView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // The background is set after show, once the window exists; the transparent fill leaves
        // only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        databaseLoadingImg = (ImageView) authenticationView.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = (TextView) authenticationView.findViewById(R.id.please_wait_txt);
        shimmerLayout = (ShimmerLayout) authenticationView.findViewById(R.id.shimmerImage1);


        // 100000 repeats of a 2000 ms flash last about 55 hours, so in practice the flash keeps
        // going for as long as the wait lasts.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);

        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // skipMemoryCache makes Glide load the animation again rather than reuse a copy from its
        // memory cache.
        Glide.with(activity).load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(gifImage);
        shimmerLayout.startShimmerAnimation();

        // The check starts once the dialog is showing, and its callbacks either dismiss this same
        // dialog or pass it on.
        checkCoachShaba();
    }

    /**
     * Posts check_coach_shaba with the stored token and branches on the state field of the reply.
     * State -1 clears the token and returns to login, 0 replaces the wait dialog with
     * fillShabaAlert, and 1 continues with the send. In state 1 the wait dialog stays open and is
     * handed to the next step, which is the one that closes it.
     */
    public void checkCoachShaba() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstr110").i("[" + response + "]");
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            Timber.tag("state").i(state + "");
                            if (state.equals("-1")) {
                                alertDialog.dismiss();
                                Extras.getInstance().saveTokenId("");
                                Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                // The 500 ms delay lets the toast appear before the task is
                                // cleared. The host is finished through the plain Activity type.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent i = new Intent(activity, LoginActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(i);
                                        activity.finish();
                                    }
                                }, 500);
                            } else if (state.equals("0")) {
                                alertDialog.dismiss();
                                fillShabaAlert();
                            } else if (state.equals("1")) {
                                // Training takes priority. When a training program was loaded, the
                                // upload task also receives the nutrition data, so the
                                // nutrition-only request runs only when there is no training
                                // program. Example: training and nutrition both set goes to
                                // uploadServerVoices_send; nutrition alone goes to
                                // onSendNutritionRequest.
                                if ((progForSend != null) & (!progForSend_json.equals(""))) {
                                    uploadServerVoices_send(alertDialog);
                                } else if ((nutritionForSend != null) & (!nutritionForSend_json.equals(""))) {
                                    onSendNutritionRequest(alertDialog, requestId);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or has no state field, ends here with the
                            // dialog closed and an error toast.
                            e.printStackTrace();
                            alertDialog.dismiss();

                            Toast.makeText(activity, activity.getString(R.string.error_check_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error can carry a null message, so a fixed text is logged in that case.
                String errorMessage = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").i(errorMessage);
                alertDialog.dismiss();
                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "check_coach_shaba");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // The timeout is 10 s with one retry. Volley's backoff adds the timeout times the
        // multiplier, so the retry waits 10000 + 10000 × 1.0 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Wraps one nutrition program in a single-element array: [{"nutritionName": ...,
     * "nutritionMeal": ..., "nutritionJson": [...]}]. nutritionJson is the stored program text
     * parsed back into an array, so it nests as JSON rather than as a quoted string. If that text
     * is not a JSON array, progArrayJson stays null, and org.json's put with a null value drops
     * the key, leaving only the name and the meal.
     */
    public String createNutritionJson(NutritionAllData nData) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONArray progArrayJson = null;
        try {
            progArrayJson = new JSONArray(nData.getProgJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("nutritionName", nData.getProgName());
            jsonObject.put("nutritionMeal", nData.getProgMeal());
            jsonObject.put("nutritionJson", progArrayJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        String nutritionJson = jsonArray.toString();
        return nutritionJson;

    }

    /**
     * Same shape as createNutritionJson, with the keys progName, progDay and progJson. Program
     * text that fails to parse likewise leaves progJson out of the object.
     */
    public String createProgramJson(ProgramAllData sProg) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONArray progArrayJson = null;
        try {
            progArrayJson = new JSONArray(sProg.getProgJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("progName", sProg.getProgName());
            jsonObject.put("progDay", sProg.getProgDay());
            jsonObject.put("progJson", progArrayJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        String programJson = jsonArray.toString();
        return programJson;

    }

    /**
     * Shown when the server reports state 0, asking the coach to complete the profile data. Its
     * accept button opens Coach_ProfileActivity with exitType 1. Neither button resumes the send,
     * so the coach has to start again from select afterwards.
     */
    public void fillShabaAlert() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        final View accountVerifyView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_fill_profile, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(accountVerifyView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView coachVerifyImg = (ImageView) accountVerifyView.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) accountVerifyView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) accountVerifyView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) accountVerifyView.findViewById(R.id.alert_title);
        alertTxt = (TextView) accountVerifyView.findViewById(R.id.alert_text);

        alertTitle.setText(activity.getString(R.string.fill_profile_data_title7));
        alertTxt.setText(activity.getString(R.string.fill_profile_data7));
        coachVerifyImg.setImageResource(R.drawable.coach_wait);


        acceptBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent i = new Intent(activity, Coach_ProfileActivity.class);
            i.putExtra("exitType", "1");
            activity.startActivity(i);
        });

        dismissBtn.setOnClickListener(v -> alertDialog.dismiss());


    }

    /**
     * Fire-and-forget push to the athlete. The reply is only logged and errors are ignored, so a
     * failed notification never changes the outcome of the send that triggered it. The parameters
     * shadow the fields of the same names.
     */
    public void onSendNotif(String athleteId,String notifTitle,String notifBody){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstrNotif").i("[" + response + "]");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_push_notif");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // requestId is always sent as -1 here, whatever request is being answered.
                params.put("requestId", "-1");
                params.put("athleteId", athleteId);
                params.put("notifTitle", notifTitle);
                params.put("notifBody", notifBody);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the nutrition JSON for the request and maps the reply state onto the shared request
     * list at reqPositin. The alertDialog parameter, which is the wait dialog handed on by
     * checkCoachShaba, shadows the field and is dismissed as soon as any reply arrives.
     */
    public void onSendNutritionRequest(AlertDialog alertDialog, String requestId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.tag("tagconvertstrSend").i("[" + response + "]");
                        alertDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            if (state.equals("-1")) {
                                Extras.getInstance().saveTokenId("");
                                Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                                Handler handler = new Handler();
                                // The host is finished through the plain Activity type, as in
                                // checkCoachShaba.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent i = new Intent(activity, LoginActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(i);
                                        activity.finish();
                                    }
                                }, 500);
                            } else if (state.equals("0")) {
                                Toast.makeText(activity, activity.getString(R.string.send_program_error), Toast.LENGTH_LONG).show();
                            } else if (state.equals("-2")) {
                                RequestsListFragment.programRequestList.remove(reqPositin);
                                RequestsListFragment.requestsListAdapter.notifyDataSetChanged();
                                Toast.makeText(activity, activity.getString(R.string.request_removed_by_athlete), Toast.LENGTH_LONG).show();
                            } else if (state.equals("-3")) {
                                RequestsListFragment.programRequestList.get(reqPositin).setRequestRes("-2");
                                RequestsListFragment.requestsListAdapter.notifyItemChanged(reqPositin);
                                Toast.makeText(activity, activity.getString(R.string.request_refund_by_athlete), Toast.LENGTH_LONG).show();
                            } else if (state.equals("-4")) {
                                UpgradeApp upgradeApp = new UpgradeApp();
                                upgradeApp.showUpgradeLimit(activity, myDisplay);

                            } else if (state.equals("1")) {
                                RequestsListFragment.programRequestList.get(reqPositin).setRequestRes("3");
                                RequestsListFragment.requestsListAdapter.notifyItemChanged(reqPositin);
                                Toast.makeText(activity, activity.getString(R.string.send_program_ok), Toast.LENGTH_LONG).show();
                                notifTitle = activity.getString(R.string.new_program_notif);
                                // The body joins four parts with single spaces: the first text,
                                // the nutrition prefix, the program name and the closing text.
                                notifBody = activity.getString(R.string.new_program_notif_txt1) + " " + activity.getString(R.string.new_nutrition_notif_prefix)+ " " + nutritionForSend.getProgName() + " " + activity.getString(R.string.new_program_notif_txt2);
                                onSendNotif(athleteId, notifTitle,notifBody);
                            }

                        } catch (JSONException e) {
                            // Parse errors are only logged; the dialog was already closed above.
                            e.printStackTrace();
                            Timber.tag("catch").i(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper reduces the error to a code. A result of 1 is shown as a
                // database failure; any other result is shown as a lost connection.
                String errorMessage = VolleyErrorHelper.getMessage(error, activity);
                Timber.tag("dbError:").i(errorMessage);
                if (errorMessage.equals("1")) {
                    alertDialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();

                } else {
                    alertDialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_nutrition_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // Appending an empty string turns the version into text, whatever type
                // getAppVersion returns.
                params.put("appVersion", Extras.getInstance().getAppVersion() + "");
                params.put("requestId", requestId);
                params.put("athleteId", athleteId);
                params.put("nutritionData", nutritionForSend_json);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the picked programs and prepares everything the send needs before authentication. Both
     * program objects are cleared first, so data from an earlier attempt can't reach this one.
     */
    public void onSendProgram() {
        progForSend = null;
        nutritionForSend = null;
        String progTrainingId;
        // The database stays open only for the two reads, and each read uses the id that the
        // picker stored in progIds.
        databaseHandler.open();
        if (isTraining) {
            progTrainingId = progIds.get("trainingId");
            progForSend = databaseHandler.getProgramForSendOrReplace(progTrainingId);
        }
        // A Mokamel request also sends the nutrition program, so either flag triggers this read.
        if (isNutrition|isMokamel) {
            String progNutritionId = progIds.get("nutritionId");
            nutritionForSend = databaseHandler.getNutritionForSendOrReplace(progNutritionId);
        }
        databaseHandler.close();
        if (progForSend != null) {
            progForSend_json = createProgramJson(progForSend);
            // Only the training program supplies voice files. The raw item text from the database
            // is parsed here, not the wrapped JSON built on the line above.
            parseProgramItemsVoiceJson(progForSend.getProgJson());
        } else {
            progForSend_json = "";
        }
        if (nutritionForSend != null) {
            nutritionForSend_json = createNutritionJson(nutritionForSend);

        } else {
            nutritionForSend_json = "";
        }
        // The selection dialog closes before the checks below, so if a program is missing the
        // coach sees the toast and must start again from select.
        alertDialog.dismiss();
        // A program can be null even after an id was picked, when the database returns nothing for
        // that id.
        if (isTraining & (progForSend == null)) {
            Toast.makeText(activity, activity.getString(R.string.sel_trg_prog), Toast.LENGTH_SHORT).show();
        } else if ((isNutrition|isMokamel) & (nutritionForSend == null)) {
            Toast.makeText(activity, activity.getString(R.string.sel_nutr_prog), Toast.LENGTH_SHORT).show();
        } else
            authentication();
    }

    /**
     * Reads the training items and collects their voices. Expected shape: an array whose first
     * element has a prog value holding, as text, an array of groups. Each group has an items value
     * holding, as text, an array of item objects with day, pos, type, name, id, workout, sets,
     * time, desc and voice. sets is itself parsed as an array, so a malformed sets value also
     * fails the whole parse.
     */
    public void parseProgramItemsVoiceJson(String progItems) {
        programItemList = new ArrayList<>();
        voiceListForAddToServer = new ArrayList<>();
        JSONObject progJson = new JSONObject();
        JSONObject infoJson = new JSONObject();
        JSONArray infoArray;
        String aDay;
        String aPos;
        String aType;
        String aName;
        String aId;
        String aWorkout;
        String aSets;
        String aTime;
        String aDesc;
        String aVoice;

        try {
            // Only the first element's prog is read; any further elements are ignored.
            String info2 =  new JSONArray(progItems).getJSONObject(0).getString("prog");
             infoArray = new JSONArray(info2);

            for (int i = 0; i < infoArray.length(); i++) {
                String dataValues = infoArray.getJSONObject(i).getString("items");
                JSONArray data = new JSONArray(dataValues);
                Timber.tag("data1").i(data.toString());
                for (int j = 0; j < data.length(); j++) {
                    JSONObject jobj1 = data.getJSONObject(j);
                    aDay = jobj1.getString("day");
                    aPos = jobj1.getString("pos");
                    aType = jobj1.getString("type");
                    aName = jobj1.getString("name");
                    aId = jobj1.getString("id");
                    aWorkout = jobj1.getString("workout");
                    aSets = jobj1.getString("sets");
                    aTime = jobj1.getString("time");
                    aDesc = jobj1.getString("desc");
                    aVoice = jobj1.getString("voice");
                    JSONArray setItems = new JSONArray(aSets);
                    ProgramItem programItem = new ProgramItem(aDay, aPos, aType, aName, aId, aWorkout, setItems, aTime, aDesc, aVoice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString());
                    programItemList.add(programItem);
                }
            }
        } catch (JSONException e) {
           // Any parse error falls back to the older layout. The fallback resets both lists, so
           // items read here before the error are discarded, and lists the voices itself.
           parseProgramItemsVoiceJsonOld(progItems);
           return;
        }
        // Voices are collected in item order, with empty values skipped and repeats kept. Example:
        // voices a, "", a give the list [a, a].
        if (!programItemList.isEmpty()) {
            for (int k = 0; k < programItemList.size(); k++) {
                String voiceItem = programItemList.get(k).getMoveVoice();
                if (!voiceItem.equals("")) {
                    voiceListForAddToServer.add(voiceItem);
                    Timber.tag("programVoiceList0").i(voiceItem);
                }
            }
        }
    }

    /**
     * Older layout, in which the outer array holds the groups directly, without the prog wrapper.
     * A parse error here is only logged, and the items read before it are kept and scanned for
     * voices, so the result can be a partial list.
     */
    public void parseProgramItemsVoiceJsonOld(String progItems) {
        programItemList = new ArrayList<>();
        voiceListForAddToServer = new ArrayList<>();
        JSONObject progJson = new JSONObject();
        JSONArray infoArray;
        String aDay;
        String aPos;
        String aType;
        String aName;
        String aId;
        String aWorkout;
        String aSets;
        String aTime;
        String aDesc;
        String aVoice;

        try {
            infoArray = new JSONArray(progItems);
            for (int i = 0; i < infoArray.length(); i++) {
                String dataValues = infoArray.getJSONObject(i).getString("items");
                JSONArray data = new JSONArray(dataValues);
                Timber.tag("data1").i(data.toString());
                for (int j = 0; j < data.length(); j++) {
                    JSONObject jobj1 = data.getJSONObject(j);
                    aDay = jobj1.getString("day");
                    aPos = jobj1.getString("pos");
                    aType = jobj1.getString("type");
                    aName = jobj1.getString("name");
                    aId = jobj1.getString("id");
                    aWorkout = jobj1.getString("workout");
                    aSets = jobj1.getString("sets");
                    aTime = jobj1.getString("time");
                    aDesc = jobj1.getString("desc");
                    aVoice = jobj1.getString("voice");
                    JSONArray setItems = new JSONArray(aSets);
                    ProgramItem programItem = new ProgramItem(aDay, aPos, aType, aName, aId, aWorkout, setItems, aTime, aDesc, aVoice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString());
                    programItemList.add(programItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!programItemList.isEmpty()) {
            for (int k = 0; k < programItemList.size(); k++) {
                String voiceItem = programItemList.get(k).getMoveVoice();
                if (!voiceItem.equals("")) {
                    voiceListForAddToServer.add(voiceItem);
                    Timber.tag("programVoiceList").i(voiceItem);
                }
            }
        }
    }

    /**
     * Entry point. It stores the request's ids, its list position and which parts the request asks
     * for, then shows the selection dialog. The flags are set before the dialog is built because
     * the layout visibility and the accept checks both read them.
     */
    public void select(Activity activity, Display myDisplay, ProgramRequestIntro programRequestIntro, int position) {
        this.activity = activity;
        this.myDisplay = myDisplay;
        requestId = programRequestIntro.getRequestId();
        athleteId = programRequestIntro.getAthleteId();
        reqPositin = position;
        // A part counts as requested when its price is positive or exactly -2. Examples: 1500
        // gives true, 0 gives false, -2 gives true, -1 gives false. The single | always evaluates
        // parseLong, so a non-numeric price throws NumberFormatException before the -2 comparison
        // is reached.
        if ((Long.parseLong(programRequestIntro.getRequestPrice1())>0)|(programRequestIntro.getRequestPrice1().equals("-2")))
            isTraining=true;
        else
            isTraining=false;

        if ((Long.parseLong(programRequestIntro.getRequestPrice2())>0)|(programRequestIntro.getRequestPrice2().equals("-2")))
            isNutrition=true;
        else
            isNutrition=false;
        if ((Long.parseLong(programRequestIntro.getRequestPrice3())>0)|(programRequestIntro.getRequestPrice3().equals("-2"))) {
            isMokamel = true;
        }else
            isMokamel = false;


         // A new handler is made on each select call and is used later by onSendProgram.
         databaseHandler = new DatabaseHandler(activity);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        final View selectProgramView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_send_program_layout, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(selectProgramView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        acceptBtn = (TextView) selectProgramView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) selectProgramView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) selectProgramView.findViewById(R.id.alert_title);
        nutrTitle = (TextView) selectProgramView.findViewById(R.id.nutr_title);

        selectedTrainingProgram = (TextView) selectProgramView.findViewById(R.id.selected_training_program);
        selectedNutritionProgram = (TextView) selectProgramView.findViewById(R.id.selected_nutrition_program);

        selTrainingProgram = (Button) selectProgramView.findViewById(R.id.sel_training_program);
        selNutritionProgram = (Button) selectProgramView.findViewById(R.id.sel_nutrition_program);

        trainingProgramLayout = (LinearLayout) selectProgramView.findViewById(R.id.training_program_layout);
        nutritionProgramLayout = (LinearLayout) selectProgramView.findViewById(R.id.nutrition_program_layout);

        alertTitle.setText(activity.getString(R.string.send_program));

        // Both ids start at -1 in a fresh map, so picks from an earlier request don't carry over;
        // ProgramRecords receives this same map instance.
        progIds = new HashMap<>();
        progIds.put("trainingId", "-1");
        progIds.put("nutritionId", "-1");
        if (isTraining)
            trainingProgramLayout.setVisibility(View.VISIBLE);
        else
            trainingProgramLayout.setVisibility(View.GONE);
        if (isNutrition|isMokamel)
            nutritionProgramLayout.setVisibility(View.VISIBLE);
        else
            nutritionProgramLayout.setVisibility(View.GONE);
        // Title of the shared nutrition picker: one text for both nutrition and Mokamel, one for
        // nutrition only, one for Mokamel only. With neither flag set, the layout is hidden and
        // the title keeps its inflated text.
        if (isNutrition&isMokamel)
            nutrTitle.setText(activity.getString(R.string.sel_nutrition_program));
        else if (isNutrition)
            nutrTitle.setText(activity.getString(R.string.sel_nutrition_program1));
        else if (isMokamel)
            nutrTitle.setText(activity.getString(R.string.sel_nutrition_program2));

        // Type 1 is used for the training picker and type 2 for the nutrition picker.
        // ProgramRecords gets the matching TextView and the shared progIds map, and accept only
        // goes on once the needed id is no longer -1.
        selTrainingProgram.setOnClickListener(v -> {
            programRecords.select(activity, this.myDisplay, selectedTrainingProgram, 1, progIds);

        });
        selNutritionProgram.setOnClickListener(v -> {
            programRecords.select(activity, this.myDisplay, selectedNutritionProgram, 2, progIds);

        });

        dismissBtn.setOnClickListener(v -> alertDialog.dismiss());

        acceptBtn.setOnClickListener(v -> {
            // Training is checked before nutrition, so each tap shows at most one toast, and the
            // dialog stays open until every required pick exists.
            if (progIds.get("trainingId").equals("-1") & isTraining) {
                Toast.makeText(activity, activity.getString(R.string.sel_training_prog), Toast.LENGTH_SHORT).show();
            } else if (progIds.get("nutritionId").equals("-1") & (isNutrition|isMokamel)) {
                Toast.makeText(activity, activity.getString(R.string.sel_nutrition_prog), Toast.LENGTH_SHORT).show();
            } else {
                onSendProgram();

            }
        });
    }

    /**
     * Sets the mode for the upload task, 1 for training only and 2 when nutrition data is also
     * present. It then creates UploadTaskHttp_File with the wait dialog, the request details, both
     * programs with their JSON and the voice list. Creating the object is the only step here, and
     * no reference to it is kept.
     */
    public void uploadServerVoices_send(AlertDialog alertDialog) {
        int flg = 1;
        if ((nutritionForSend != null) & (!nutritionForSend_json.equals(""))) {
            flg = 2;
        }
        UploadTaskHttp_File uploadSTask = new
                UploadTaskHttp_File(activity, alertDialog, requestId, reqPositin, flg, progForSend, progForSend_json, nutritionForSend, nutritionForSend_json, athleteId, voiceListForAddToServer, myDisplay);
    }
}
