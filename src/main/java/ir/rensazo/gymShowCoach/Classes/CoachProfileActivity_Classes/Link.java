/*
 * Shows a right-to-left dialog where the coach edits a profile link that must keep a fixed prefix
 * from a string resource, then has the server check the part after that prefix. select builds and
 * wires the dialog and must run first, since checkCoachLink and its callbacks use the views,
 * context and linkStr it sets up. The accept button cleans and validates the text locally and only
 * then calls checkCoachLink. checkCoachLink posts the link and turns the returned state into an
 * error message, a redirect to login, or success. On success the link is written to
 * Coach_ProfileActivity.data_prof, saved through Extras and shown in the caller's text view.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Link {
    private Context myContext;
    private Display myDisplay;
    private TextView linkTxt;
    private Button copyLink;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView acceptBtn, dismissBtn, alertTitle, linkError;
    private AppCompatEditText alertText;
    private ProgressBar progressBar;
    /**
     * Part of the entered text after the prefix. The accept button sets it before checkCoachLink
     * runs; it is sent as the coachLink parameter and, on state 1, stored as the profile link.
     */
    private String linkStr="";
    /**
     * Removes every character that is not a letter, digit, punctuation mark, separator, line feed
     * or carriage return; for example "ab😀c" becomes "abc", because the emoji is a symbol and
     * matches none of the kept classes.
     */
    private String checkChars(String string) {
        Pattern rgx = Pattern.compile("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]");
        Matcher matcher = rgx.matcher(string);
        return matcher.replaceAll("");
    }
    /**
     * Builds and shows the link dialog. When the server rejects the token, context is cast to
     * Coach_ProfileActivity, so it must be that activity. txtView and button are kept so a
     * successful check can update them.
     */
    public void select(Context context, Display display, TextView txtView, Button button) {
        myContext = context;
        myDisplay = display;
        linkTxt=txtView;
        copyLink=button;
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        final View textEntryView = factory.inflate(R.layout.alert_dialog_link_layout, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(textEntryView);
        builder.setCancelable(true);
        alertDialog=builder.create();
        if (alertDialog.getWindow()!=null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // The window background is made transparent after show(), so only the inflated layout's
        // own background is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = textEntryView.findViewById(R.id.accept_btn);
        dismissBtn = textEntryView.findViewById(R.id.dismiss_btn);
        alertText = textEntryView.findViewById(R.id.alert_text);
        alertTitle = textEntryView.findViewById(R.id.alert_title);
        linkError = textEntryView.findViewById(R.id.link_error);
        progressBar = textEntryView.findViewById(R.id.progressbar);
        // Tinting the field's background with transparent in SRC_IN mode hides the default
        // underline drawable.
        alertText.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        // The field always starts with the prefix, and the cursor is placed after it so typing
        // appends to it.
        alertText.setText(context.getString(R.string.link_enter5));
        Selection.setSelection(alertText.getText(), alertText.getText().length());
        // A saved link is appended after the prefix unless it is empty or the literal text "null";
        // both comparisons run because & does not short-circuit.
        if (!Coach_ProfileActivity.data_prof.get("coachLink").equals("") & !Coach_ProfileActivity.data_prof.get("coachLink").equals("null")) {
            String str = context.getString(R.string.link_enter5) + Coach_ProfileActivity.data_prof.get("coachLink");
            alertText.setText(str);
            Selection.setSelection(alertText.getText(), alertText.getText().length());
        }
        alertText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Keeps the prefix in place: any edit that removes or alters it resets the field
                // to the bare prefix with the cursor at the end.
                if (!s.toString().startsWith(context.getString(R.string.link_enter5))) {
                    alertText.setText(context.getString(R.string.link_enter5));
                    Selection.setSelection(alertText.getText(), alertText.getText().length());
                }
                // A link may not begin with a space, underscore or dot, and such text is reset to
                // the bare prefix. setText here fires this watcher again, but the bare prefix
                // passes all four checks, so it goes only one level deep.
                if (s.toString().startsWith(context.getString(R.string.link_enter5) + " "))
                    alertText.setText(context.getString(R.string.link_enter5));
                if (s.toString().startsWith(context.getString(R.string.link_enter5) + "_"))
                    alertText.setText(context.getString(R.string.link_enter5));
                if (s.toString().startsWith(context.getString(R.string.link_enter5)+ "."))
                    alertText.setText(context.getString(R.string.link_enter5));
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disallowed characters are stripped and written back to the field before the
                // prefix is cut off, so the dialog shows exactly what will be sent.
                alertText.setText(checkChars(alertText.getText().toString()));
                // Example: prefix plus "coach" gives linkStr "coach" (length 5, accepted), while
                // prefix plus "abc" gives length 3 and the link_enter7 error.
                linkStr = alertText.getText().toString().substring(myContext.getString(R.string.link_enter5).length());
                if (linkStr.length() < 5) {
                    linkError.setVisibility(View.VISIBLE);
                    linkError.setText(myContext.getString(R.string.link_enter7));
                } else if (linkStr.contains("gymshow")) {
                    linkError.setVisibility(View.VISIBLE);
                    linkError.setText(myContext.getString(R.string.link_enter8));
                } else {
                    linkError.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Accept stays disabled until a response or error arrives, so this dialog has
                    // only one check in flight at a time.
                    acceptBtn.setEnabled(false);
                    checkCoachLink();
                }
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().cancelPendingRequests();
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Posts linkStr to Constants.COACH_URL with the stored auth token and reacts to the JSON field
     * state. Both callbacks first hide the progress bar and re-enable accept, undoing what the
     * accept button did.
     */
    public void checkCoachLink() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                progressBar.setVisibility(View.GONE);
                acceptBtn.setEnabled(true);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing state key throws JSONException, which is only logged; a state
                    // value not listed below changes nothing beyond the reset above and leaves the
                    // dialog open.
                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i(state + "");
                    // State -1 clears the saved token, shows a toast, and 500 ms later opens login
                    // and finishes the profile activity.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(myContext, myContext.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(myContext, LoginActivity.class);
                                myContext.startActivity(intent);
                                ((Coach_ProfileActivity) myContext).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // State 0 shows the same link_enter11 message as a network error; -3 and
                        // -2 show their own messages.
                        linkError.setVisibility(View.VISIBLE);
                        linkError.setText(myContext.getString(R.string.link_enter11));
                    } else if (state.equals("-3")) {
                        linkError.setVisibility(View.VISIBLE);
                        linkError.setText(myContext.getString(R.string.link_enter8));
                    }else if (state.equals("-2")) {
                        linkError.setVisibility(View.VISIBLE);
                        linkError.setText(myContext.getString(R.string.link_enter9));
                    } else if (state.equals("1")) {
                        // State 1: data_prof gets the bare link while Extras stores it with the
                        // prefix. The caller's text view shows the dialog text, which is that same
                        // prefixed value after cleaning.
                        Coach_ProfileActivity.data_prof.put("coachLink", linkStr);
                        String saveTxt = myContext.getString(R.string.link_enter5) +linkStr;
                        Extras.getInstance().saveCoachLink(saveTxt);
                        copyLink.setVisibility(View.VISIBLE);
                        linkTxt.setText(alertText.getText().toString());
                        alertDialog.dismiss();
                        Toast.makeText(myContext, myContext.getString(R.string.link_enter10), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = VolleyErrorHelper.getMessage(error, myContext);
                Timber.tag("dbError:").i(message);
                progressBar.setVisibility(View.GONE);
                linkError.setVisibility(View.VISIBLE);
                acceptBtn.setEnabled(true);
                linkError.setText(myContext.getString(R.string.link_enter11));
            }
        };
        // Volley calls getParams when it sends the request, so linkStr and the token are read at
        // that moment.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "check_coach_link");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("coachLink", linkStr);
                return params;
            }
        };
        // A 10,000 ms socket timeout, used with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request);
    }

}
