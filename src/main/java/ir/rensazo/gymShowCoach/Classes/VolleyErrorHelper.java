/*
 * Maps a Volley error to a short code string: "2" for network failures and "1" for every other
 * case, after logging the error with Timber. handleServerError reads an HTTP error response
 * instead. For 401, 404 and 422 it returns the "error" value from a JSON body, and otherwise a
 * localized "no response" text. The two private predicates group Volley's error classes into
 * server problems and network problems.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.rensazo.gymShowCoach.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class VolleyErrorHelper {

    /**
     * Returns an error code for the given Volley error: "2" for network problems, otherwise "1".
     *
     * @param error Volley Error
     * @return Error code
     */
    public static String getMessage(Object error, Context context) {
        // error.toString() is logged before any type check.
        Timber.tag("dbError11:").i(error.toString());
        // The checks run in order: timeout, then server or auth, then network. NoConnectionError
        // is a subclass of NetworkError, so both give "2".
        if (error instanceof TimeoutError) {
            return "1";
        } else if (isServerProblem(error)) {
            return "1";
        } else if (isNetworkProblem(error)) {
            return "2";
        }
        return "1";
    }

    /**
     * For example, a 422 response with body {"error":"bad input"} returns "bad input". A response
     * of 500, or no response at all, returns the server_no_response string.
     */
    private static String handleServerError(Object error, Context context) {
        VolleyError er = (VolleyError) error;
        NetworkResponse response = er.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some dbError occured" }
                        // Use "Gson" to parse the result
                        HashMap<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        // Gson returns null for an empty body, and a body without the "error" key
                        // also falls through to the Volley message.
                        if (result != null && result.containsKey("error")) {
                            return result.get("error");
                        }

                    } catch (Exception e) {
                        // A body that is not a JSON object of strings lands here and also falls
                        // back to the Volley message, which may be null.
                        e.printStackTrace();
                    }
                    // invalid request
                    return er.getMessage();

                default:
                    return context.getResources().getString(R.string.server_no_response);

            }
        } else {
            return context.getResources().getString(R.string.server_no_response);
        }
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

}
