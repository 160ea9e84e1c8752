package ir.rensazo.gymShowCoach.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request to the server as the screens make it: the session token is added to the parameters,
 * and the reply's state decides. "1" goes to the caller; "-1" ends the session as everywhere in
 * the app (token cleared, data_hacked, sign-in half a second later, the screen closed); any other
 * state, a reply that is not JSON or a network error shows a toast. done, when given, runs first
 * on every outcome (to hide a loading view or a dialog).
 */
public final class ServerCall {

    public interface Reply {
        void onState1(JSONObject response) throws JSONException;
    }

    private ServerCall() {
    }

    public static void post(Activity activity, String url, Map<String, String> params, Runnable done, Reply onState1) {
        params.put("authtoken", Extras.getInstance().getTokenId());
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            if (done != null) {
                done.run();
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String state = jsonObject.getString("state");
                if (state.equals("1")) {
                    onState1.onState1(jsonObject);
                } else if (state.equals("-1")) {
                    Extras.getInstance().saveTokenId("");
                    Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }, 500);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(activity, activity.getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            if (done != null) {
                done.run();
            }
            Toast.makeText(activity, activity.getString(VolleyErrorHelper.getMessage(error, activity).equals("1")
                    ? R.string.server_no_response : R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
}
