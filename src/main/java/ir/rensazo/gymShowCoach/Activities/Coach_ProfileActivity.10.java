package ir.rensazo.gymShowCoach.Activities;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Profile data lives in static fields so other screens can fill them before this activity sends
 * them. The data therefore outlives any single instance of the activity.
 */
public class Coach_ProfileActivity extends AppCompatActivity  {


    /**
     * Holds the coach's field values under keys such as "coachName" and "coachProv". Both requests
     * read their fields from this map.
     */
    public static HashMap<String, String> data_prof = new HashMap<>();

    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();

    /**
     * Holds one change flag per field, where 1 means changed. Indexes: 0 name, 1 province, 2
     * mobile, 3 experience, 4 evidence, 5 desc, 6 age, 7 profile image, 8 evidence images, 9 coach
     * images, 10 branches, 11 medal, 12 banner, 13 price, 14 genre, 15 field, 16 secure image, 17
     * shaba, 18 request.
     */
    public static int[] update_prof = new int [19];
    private HashMap<String, String> update = new HashMap<>();
    public static List<ImageItem> sentImageList = new ArrayList<>();
    private String sentImageStr = "";
    /**
     * When this is "1", a successful save only finishes the activity. Any other value opens
     * CoachActivity first.
     */
    private String exitType = "1";
    private long size;
    private AlertDialog alertDialog;

    /**
     * Posts the whole profile with funcName "add_coach". coachProfileList must hold the profile
     * image at index 0 and the banner at index 1, and coachSecureList needs at least one entry.
     * Otherwise get() throws while the parameters are built.
     */
    public void sendDataToServer() {

        if(!sentImageList.isEmpty()) {
            sentImageStr ="";
            // The result always ends with a trailing "-". For URLs a and b the string is
            // "a-a_thumb-b-b_thumb-".
            for (int i = 0; i < sentImageList.size(); i++) { // each image is sent together with its thumbnail
                String imgUrl =sentImageList.get(i).getImgUrl();
                sentImageStr += imgUrl + "-" + imgUrl + "_thumb-";
            }
        }else sentImageStr ="";


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                Timber.tag("tagconvertstrSend11").i("[" + response + "]");
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    Timber.tag("state").i(state);
                    alertDialog.dismiss();
                    // "-1" clears the stored token and, after 500 ms, opens the login screen. The
                    // province is saved as the default before the task is cleared.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Extras.getInstance().saveDefProvCoach(data_prof.get("coachProv"));
                                Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // CLEAR_TASK only takes effect together with NEW_TASK. With both
                                // flags, the back stack is emptied, so Back cannot return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_upload_error), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        // The coach status is reset to 0 only after the add succeeds. Any state
                        // other than "-1", "0" or "1" does nothing beyond closing the dialog.
                        Extras.getInstance().saveCoachStatus(0);

                        if (exitType.equals("1")) {
                            finish();
                        } else {
                            Intent intent5 = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                            startActivity(intent5);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            finish();
                        }
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.coach_data_saved), Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").d(e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").e(errorMessage);
                Toast.makeText(Coach_ProfileActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };

        // Volley calls getParams when it builds the body, not when the request is created. The
        // static lists and maps are therefore read at send time.
        StringRequest sendRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashmap = new HashMap<String, String>();
                // the POST parameters:
                hashmap.put("funcName", "add_coach");
                hashmap.put("authtoken", Extras.getInstance().getTokenId());
                hashmap.put("name", data_prof.get("coachName"));
                hashmap.put("genre", data_prof.get("coachGenre"));
                hashmap.put("province", data_prof.get("coachProv"));
                hashmap.put("field", data_prof.get("coachField"));
                hashmap.put("mobile", data_prof.get("coachMobile"));
                hashmap.put("experience", data_prof.get("coachExperience"));
                hashmap.put("age", data_prof.get("coachAge"));
                hashmap.put("branch1", data_prof.get("coachBranch1"));
                hashmap.put("branch2", data_prof.get("coachBranch2"));
                hashmap.put("branch3", data_prof.get("coachBranch3"));
                hashmap.put("branch4", data_prof.get("coachBranch4"));
                hashmap.put("medal", data_prof.get("coachMedal"));
                hashmap.put("evidence", data_prof.get("coachEvidence"));
                hashmap.put("price", data_prof.get("coachPrice"));
                hashmap.put("description", data_prof.get("coachDesc"));
                hashmap.put("shaba", data_prof.get("coachShaba"));
                hashmap.put("request", data_prof.get("coachRequest"));

                hashmap.put("evidenceImg",  createImageJson(coachEvidList));
                hashmap.put("profileImg",  coachProfileList.get(0).getImgUrl());
                hashmap.put("secureImg",  coachSecureList.get(0).getImgUrl());
                hashmap.put("bannerImg", coachProfileList.get(1).getImgUrl());
                hashmap.put("coachImg",  createImageJson(coachImageList));

                hashmap.put("sentImageStr", sentImageStr);

                return hashmap;
            }
        };
        // Uses a 10 s timeout with Volley's default retry count and backoff multiplier. With those
        // defaults, one retry follows with a 20 s timeout (10000 + 10000 × 1.0).
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sendRequest);

    }


    /**
     * Despite the name, this resolves a drawable resource id, so the argument must be a drawable
     * id. It uses the theme-less getDrawable(int).
     */
    public Drawable takeColor(int color){
        return getResources().getDrawable(color);
    }

    /**
     * Returns true as soon as any flag equals 1. Values other than 0 and 1 count as unchanged.
     */
    public Boolean updateChecker(){
        int i=0;
        while (i< update_prof.length ){
            if(update_prof[i]==1){
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Sends only the flagged fields with funcName "update_coach_prof". Unflagged fields get
     * placeholders instead of data. The placeholder is "" for most text fields, "0" for request,
     * price, desc, shaba and single images, and "-1" for all four branches.
     */
    public void updateDataOfServer() {
        update = new HashMap<>();

        // Only the first 11 of the 19 flags are logged.
        Timber.tag("char").i(update_prof[0] + " " + update_prof[1] + " " + update_prof[2] + " " + update_prof[3] +
                " " + update_prof[4] + " " + update_prof[5] + " " + update_prof[6] + " " + update_prof[7] +
                " " + update_prof[8] + " " + update_prof[9] + " " + update_prof[10]);

        if (update_prof[0] == 1) {
            update.put("coachName", data_prof.get("coachName"));
        } else {
            update.put("coachName", "");
        }

        // genre
        if (update_prof[14] == 1) {
            update.put("coachGenre", data_prof.get("coachGenre"));
        } else {
            update.put("coachGenre", "");
        }

        // request
        if (update_prof[18] == 1) {
            update.put("coachRequest", data_prof.get("coachRequest"));
        } else {
            update.put("coachRequest", "0");
        }

        // استان
        if (update_prof[1] == 1) {
            update.put("coachProv", data_prof.get("coachProv"));
        } else {
            update.put("coachProv", "");
        }
        // رشته تخصصی
        if (update_prof[15] == 1) {
            update.put("coachField", data_prof.get("coachField"));
            Timber.tag("coachField").i(update.get("coachField") + "  null");
        } else {
            update.put("coachField", "");
        }
        // تلفن همراه
        if (update_prof[2] == 1) {
            update.put("coachMobile", data_prof.get("coachMobile"));
        } else {
            update.put("coachMobile", "");
        }

        //سابقه مربیگری
        if (update_prof[3] == 1) {
            update.put("coachExperience", data_prof.get("coachExperience"));
        } else {
            update.put("coachExperience", "");
        }
        // مدارک
        if (update_prof[4] == 1) {
            update.put("coachEvidence", data_prof.get("coachEvidence"));
        } else {
            update.put("coachEvidence", "");
        }
        // price
        if (update_prof[13] == 1) {
            update.put("coachPrice", data_prof.get("coachPrice"));
        } else {
            update.put("coachPrice", "0");
        }
        // desc
        if (update_prof[5] == 1) {
            update.put("coachDesc", data_prof.get("coachDesc"));
        } else {
            update.put("coachDesc", "0");
        }
        // سن
        if (update_prof[6] == 1) {
            update.put("coachAge", data_prof.get("coachAge"));
        } else {
            update.put("coachAge", "");
        }
        // Only the image flags (7, 8, 9, 12, 16) set hasChange. That choice decides between a real
        // image list and "0" in sentImageStr.
        boolean hasChange=false;
        // عکس مربی
        if (update_prof[7] == 1) {
            // Flag 7 requires coachProfileList index 0, and flag 12 requires index 1.
            update.put("profileImg", coachProfileList.get(0).getImgUrl());
            hasChange=true;
        } else {
            update.put("profileImg", "0");
        }

        if (update_prof[12] == 1) {
            update.put("bannerImg", coachProfileList.get(1).getImgUrl());
            hasChange=true;
        } else {
            update.put("bannerImg", "0");
        }

        // عکس مدارک مربی
        if (update_prof[8] == 1) {
            update.put("evidImg", createImageJson(coachEvidList));
            hasChange=true;
        } else {
            update.put("evidImg", "");
        }

        // تصاویر مربی
        if (update_prof[9] == 1) {
            update.put("coachImg", createImageJson(coachImageList));
            hasChange=true;
        } else {
            update.put("coachImg", "");
        }
        // تصویر شناسنامه
        if (update_prof[16] == 1) {
            // Requires at least one entry in coachSecureList.
            update.put("secureImg", coachSecureList.get(0).getImgUrl());
            hasChange=true;
        } else {
            update.put("secureImg", "0");
        }
        // شماره شبا
        if (update_prof[17] == 1) {
            update.put("coachShaba", data_prof.get("coachShaba"));
        } else {
            update.put("coachShaba", "0");
        }
        // رشته ورزشی
        if (update_prof[10] == 1) {
            // Branches are flagged as one group, so all four are sent together or none are.
            update.put("coachBranch1", data_prof.get("coachBranch1"));
            update.put("coachBranch2", data_prof.get("coachBranch2"));
            update.put("coachBranch3", data_prof.get("coachBranch3"));
            update.put("coachBranch4", data_prof.get("coachBranch4"));

        } else {

            update.put("coachBranch1", "-1");
            update.put("coachBranch2", "-1");
            update.put("coachBranch3", "-1");
            update.put("coachBranch4", "-1");
        }
        // مدال ها
        if (update_prof[11] == 1) {
            update.put("coachMedal", data_prof.get("coachMedal"));
        } else {
            update.put("coachMedal", "");
        }


        // data_prof must contain "coachStatus", or equals() is called on null. A stored "-1" is
        // sent as "1", and every other value is sent as "0".
        if (data_prof.get("coachStatus").equals("-1")) {
            update.put("coachStatus", "1");
        } else {
            update.put("coachStatus", "0");
        }

        if (hasChange) {
            if (!sentImageList.isEmpty()) {
                sentImageStr = "";
                for (int i = 0; i < sentImageList.size(); i++) { // each image is sent together with its thumbnail
                    String imgUrl = sentImageList.get(i).getImgUrl();
                    sentImageStr += imgUrl + "-" + imgUrl + "_thumb-";
                }
            } else sentImageStr = "";
        }else sentImageStr ="0";

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Timber.tag("tagconvertstrUpdate").i("[" + response + "]");
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    alertDialog.dismiss();
                    if (state.equals("-1")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_insert_error), Toast.LENGTH_SHORT).show();
                        // On state "0" the flags are left set, so a retry resends the same fields.
                        return;
                    } else {
                        // Every state other than "-1" and "0" is treated as success. The default
                        // province is stored only when the province itself changed.
                        if (update_prof[1] == 1) {
                            Extras.getInstance().saveDefProvCoach(data_prof.get("coachProv"));
                        }

                        // Clearing the flags after success makes updateChecker return false until
                        // the next edit. Because the array is static, the reset also applies to
                        // other instances.
                        Arrays.fill(update_prof, 0);
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.coach_data_updated), Toast.LENGTH_SHORT).show();

                        if (exitType.equals("1")) {
                            finish();
                        } else {
                            Intent intent5 = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                            startActivity(intent5);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            finish();
                        }



                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").d(e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").e(errorMessage);
                Toast.makeText(Coach_ProfileActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        // Parameters come from the update map, which was rebuilt at the start of this method. A
        // second call before this request is sent replaces that map with new values.
        StringRequest sendRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashmap = new HashMap<String, String>();
                // the POST parameters:
                hashmap.put("funcName", "update_coach_prof");
                hashmap.put("authtoken", Extras.getInstance().getTokenId());
                hashmap.put("name", update.get("coachName"));
                hashmap.put("genre", update.get("coachGenre"));
                hashmap.put("province", update.get("coachProv"));
                hashmap.put("field", update.get("coachField"));
                hashmap.put("mobile", update.get("coachMobile"));
                hashmap.put("experience", update.get("coachExperience"));
                hashmap.put("age", update.get("coachAge"));
                hashmap.put("branch1", update.get("coachBranch1"));
                hashmap.put("branch2", update.get("coachBranch2"));
                hashmap.put("branch3", update.get("coachBranch3"));
                hashmap.put("branch4", update.get("coachBranch4"));
                hashmap.put("medal", update.get("coachMedal"));
                hashmap.put("evidence", update.get("coachEvidence"));
                hashmap.put("price", update.get("coachPrice"));
                hashmap.put("description", update.get("coachDesc"));
                hashmap.put("shaba", update.get("coachShaba"));
                hashmap.put("status", update.get("coachStatus"));
                hashmap.put("request", update.get("coachRequest"));
                hashmap.put("profileImg", update.get("profileImg"));
                hashmap.put("bannerImg", update.get("bannerImg"));
                hashmap.put("evidImg", update.get("evidImg"));
                hashmap.put("secureImg", update.get("secureImg"));
                hashmap.put("coachImg", update.get("coachImg"));

                hashmap.put("sentImageStr", sentImageStr);

                return hashmap;
            }
        };
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sendRequest);

    }

}
