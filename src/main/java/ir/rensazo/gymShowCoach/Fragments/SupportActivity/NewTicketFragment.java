/*
 * Lets the user write a support ticket and posts it to the coach server. onCreateView binds the
 * views, fills the subject spinner and adds watchers that strip leading blanks from the title and
 * body. A tap on the send button runs checkFields, then a connectivity check, then sentTicket,
 * which sends the form with Volley and acts on the reply's "state" field. On success the form
 * layout gives way to a confirmation layout, and resetTicketView brings back an empty form. The
 * host Activity is held from onAttach to onDetach, and the reply handlers check it for null before
 * showing any toast.
 */
package ir.rensazo.gymShowCoach.Fragments.SupportActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.SupportActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressLint("ValidFragment")
public class NewTicketFragment extends Fragment {

    private Activity activity;
    private View view;
    private Display display;
    private MaterialSpinner spinnerSubject;
    private ProgressBar progressbar;
    private AppCompatEditText ticketTitle;
    private AppCompatEditText ticketTxt;
    private LinearLayout sentTicketBtn;
    private LinearLayout firstLayout, secondLayout;
    /**
     * Index of the chosen spinner item. Index 0, the first item, counts as no subject, and
     * checkFields refuses to send while the value is 0.
     */
    private int selectedSubject = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_ticket_layout, container, false);
        findViews();

        display = activity.getWindowManager().getDefaultDisplay();

        initSpinner();

        ticketTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher detaches itself before calling setText, because setText fires
                    // afterTextChanged again and would re-enter this method. It is attached again
                    // afterwards, in the catch path as well.
                    ticketTitle.removeTextChangedListener(this);
                    String vServer = ticketTitle.getText().toString();

                    // Spaces at the start of a title are taken away, and the text after them
                    // stays. For example, " a" becomes "a".
                    if (!vServer.equals("")) {
                        if (vServer.startsWith(" ")) {
                            ticketTitle.setText(vServer.replaceFirst("^ +", ""));
                        }
                    }

                    ticketTitle.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    ticketTitle.addTextChangedListener(this);
                }
            }
        });

        // Uses the same self-detaching pattern as the title watcher, but also strips leading
        // newlines and carriage returns.
        ticketTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    ticketTxt.removeTextChangedListener(this);
                    String vServer = ticketTxt.getText().toString();

                    if (!vServer.equals("")) {
                        // Spaces, newlines and carriage returns at the start of the body are
                        // taken away, and the text after them stays. An empty body is left as it
                        // is.
                        if (vServer.startsWith(" ") | vServer.startsWith("\n")) {
                            ticketTxt.setText(vServer.replaceFirst("^[ \n\r]+", ""));
                        }
                        // A body that starts with "\r" is handled here. The pattern removes the
                        // whole leading run, so "\r\n x" becomes "x".
                        if (vServer.startsWith("\r"))
                            ticketTxt.setText(vServer.replaceFirst("^[ \n\r]+", ""));
                    }

                    ticketTxt.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    ticketTxt.addTextChangedListener(this);
                }
            }
        });

        sentTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and cleaning come first, and the network check runs only for a valid
                // form. The button is disabled and the progress bar shown before the request goes
                // out, which blocks repeat taps while it is in flight.
                if (checkFields()) {
                    if (isConnectingToInternet()) {
                        progressbar.setVisibility(View.VISIBLE);
                        sentTicketBtn.setEnabled(false);
                        sentTicket();
                    } else
                        Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });

        ticketTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ticketTxt.hasFocus()) {
                    // While the body field has focus, its parent is told not to intercept touches,
                    // so drags scroll the text inside the field. ACTION_SCROLL releases the parent
                    // and consumes the event. Every other case returns false, so the field still
                    // handles the touch.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Keeps only letters, digits, punctuation and separator characters from any script. Symbols
     * and control characters are dropped, so "a+b$" becomes "ab" and any newline is removed.
     */
    private String checkChars(String data) {
        String reg = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]";
        return data.replaceAll(reg, "");
    }

    public void initSpinner() {
        // Items come from the spinner_subject array, so the stored position indexes that array and
        // is sent as the ticket subject.
        spinnerSubject.setItems(this.getResources().getStringArray(R.array.spinner_subject));
        spinnerSubject.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                selectedSubject = position;
            }
        });
    }

    public void findViews() {
        spinnerSubject = (MaterialSpinner) view.findViewById(R.id.nice_spinner1);

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        ticketTitle = (AppCompatEditText) view.findViewById(R.id.ticket_title);
        ticketTxt = (AppCompatEditText) view.findViewById(R.id.ticket_txt);

        sentTicketBtn = (LinearLayout) view.findViewById(R.id.sent_ticket_btn);

        firstLayout = (LinearLayout) view.findViewById(R.id.first_layout);
        secondLayout = (LinearLayout) view.findViewById(R.id.second_layout);
    }

    /**
     * Returns false when the fragment is detached. Otherwise it reports whether an active network
     * exists and is connected.
     */
    public boolean isConnectingToInternet() {
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

            return activeNetwork != null && activeNetwork.isConnected();
        } else {
            return false;
        }
    }

    public boolean checkFields() {
        // The title is cleaned in place before its length is measured, so the text shown and the
        // text sent are both the cleaned one. For example, "ab+" shrinks to "ab" and then fails
        // the length test.
        ticketTitle.setText(checkChars(ticketTitle.getText().toString()));

        // The checks stop at the first failure, each with its own toast. They require, in order, a
        // subject, a title of at least 3 characters and a body of at least 11 characters, so a
        // 10-character body is refused. The body is measured as typed, without cleaning.
        if (selectedSubject == 0) {
            Toast.makeText(activity, getString(R.string.select_subjetc), Toast.LENGTH_SHORT).show();
            return false;
        } else if (ticketTitle.getText().length() <= 2) {
            Toast.makeText(activity, getString(R.string.select_title), Toast.LENGTH_SHORT).show();
            return false;
        } else if (ticketTxt.getText().length() <= 10) {
            Toast.makeText(activity, getString(R.string.select_txt), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void sentTicket() {
        // Replies are JSON with a string "state": "-1" ends the session, "0" reports a failure and
        // "1" a success. A reply that is not JSON or has no "state" goes to the catch block.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr11").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1")) {
                        // The saved token is cleared before the detach check, so it is cleared
                        // even when the method returns early.
                        Extras.getInstance().saveTokenId("");
                        // The host is copied to a final local because the runnable runs 500 ms
                        // later, when onDetach may already have set the field to null.
                        final Activity host = activity;
                        if (host == null) {
                            return;
                        }

                        Toast.makeText(host, host.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        progressbar.setVisibility(View.INVISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent loginActivity = new Intent(host, LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK starts the login screen in a
                                // fresh task and drops the old task's activities; finish() closes
                                // the host as well.
                                loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.startActivity(loginActivity);
                                host.finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        sentTicketBtn.setEnabled(true);
                        progressbar.setVisibility(View.INVISIBLE);
                        if (activity != null) {
                            Toast.makeText(activity, activity.getString(R.string.error_send_ticket), Toast.LENGTH_SHORT).show();
                        }

                    } else if (state.equals("1")) {
                        // On success secondLayout replaces the form, and resetTicketView undoes
                        // this. The static SupportActivity.retry flag is also cleared.
                        SupportActivity.retry = false;
                        sentTicketBtn.setEnabled(true);
                        progressbar.setVisibility(View.INVISIBLE);

                        firstLayout.setVisibility(View.GONE);
                        secondLayout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sentTicketBtn.setEnabled(true);
                    progressbar.setVisibility(View.INVISIBLE);
                    if (activity != null) {
                        Toast.makeText(activity, activity.getString(R.string.error_send_ticket), Toast.LENGTH_SHORT).show();
                    }
                    Log.d("catch", e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for Volley failures such as a timeout once the retries are used up. The
                // error message can be null, so a fixed text is logged in that case.
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                sentTicketBtn.setEnabled(true);
                progressbar.setVisibility(View.INVISIBLE);
                if (activity != null) {
                    Toast.makeText(activity, activity.getString(R.string.error_send_ticket), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Request<String> request = new StringRequest(Request.Method.POST, Constants.COACH_URL
                , responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // The fields are sent form-encoded in the POST, and the subject is sent as the
                // spinner index in decimal text.
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_coach_ticket");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("subject", selectedSubject + "");
                params.put("title", ticketTitle.getText().toString());
                // escapeJava turns the body into Java string-literal form, so a line break goes
                // out as a backslash followed by n and a quote gains a backslash. The title is
                // sent without this escaping.
                params.put("body", StringEscapeUtils.escapeJava(ticketTxt.getText().toString()));
                return params;
            }
        };
        // Each attempt has an initial timeout of 10000 ms, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Restores the form: shows firstLayout, empties both fields and sets both the spinner and
     * selectedSubject to 0, so checkFields asks for a subject again. Emptying the fields fires the
     * watchers, which leave empty text alone.
     */
    public void resetTicketView() {
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        ticketTitle.setText("");
        ticketTxt.setText("");
        selectedSubject = 0;
        spinnerSubject.setSelectedIndex(0);
    }
}
