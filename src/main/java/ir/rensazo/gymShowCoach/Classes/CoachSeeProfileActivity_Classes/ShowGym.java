/*
 * Opens a dialog listing the gyms linked to a coach and fills it from a server request. select
 * stores the context and coach id, builds and sizes the dialog, binds the views and then calls
 * requestGymList. That method posts the coach id and saved auth token through the shared Volley
 * queue. The response's "state" field chooses the outcome: on "-1" the session is cleared and the
 * app returns to login, on "0" a message is shown and the dialog closes, and on any other state
 * the "data" array becomes a list adapter. The context passed to select must be a
 * Coach_SeeProfileActivity, because it is cast to that type.
 */
package ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import ir.rensazo.gymShowCoach.Activities.Coach_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Adapters.CoachGymIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.CoachGymIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ShowGym
{
    private AlertDialog.Builder builder;
    /**
     * Static and overwritten by every select call. The response callbacks dismiss whichever dialog
     * this field holds when the response arrives.
     */
    public static AlertDialog alertDialog;
    private Context myContext;
    private Display myDisplay;
    private TextView dismissBtn,acceptBtn;
    private ProgressBar progress;
    private RecyclerView coachGymRecycler;
    private CoachGymIntroAdapter coachGymIntroAdapter;
    private String  coachId;
    /**
     * Backing list for the adapter. It is replaced with a new list at the start of each request,
     * so repeated requests do not pile up entries.
     */
    private List<CoachGymIntro> bankGymIntroCoachList = new ArrayList<>();




    /**
     * Reads myContext, coachId, progress and coachGymRecycler, so it needs select to have run
     * first. select calls it only after those views are bound.
     */
    public void requestGymList()
    {
        bankGymIntroCoachList=new ArrayList<>();
        Response.Listener<String> successListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                Timber.tag("tagconvertstr").i("["+response+"]");
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    Timber.tag("state").i(state + "");

                    // "-1" is the server's signal to end the session. The saved token is cleared
                    // right away, and the move to login is delayed.
                    if(state.equals("-1"))
                    {
                        Extras.getInstance().saveTokenId("");

                        Toast.makeText(myContext, myContext.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        // After 500 ms the login screen starts in a fresh task with the old task
                        // cleared, and the profile activity is finished. This cast throws if the
                        // context is another activity.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(myContext, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                myContext.startActivity(intent);
                                ((Coach_SeeProfileActivity) myContext).finish();
                            }
                        }, 500);



                    }
                    else if(state.equals("0"))
                    {

                        // "0" means the coach has no gym, so the dialog is closed without showing
                        // a list.
                        Toast.makeText(myContext, myContext.getString(R.string.coach_no_gym), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                    }
                    else
                    {
                        // Every state other than "-1" and "0" is treated as success. Only here is
                        // the progress bar hidden.
                        progress.setVisibility(View.GONE);

                        // "data" comes as a string holding a JSON array. It is parsed and then
                        // serialized again for Gson. A missing key or a value that is not an array
                        // throws JSONException and goes to the catch below.
                        String data = jsonObject.getString("data");


                        JSONArray data_array = new JSONArray(data);
                        Gson gson = new Gson();
                        Timber.tag("data1").i(data_array.toString());
                        CoachGymIntro[] bankCoachGymIntro = gson.fromJson(data_array.toString(), CoachGymIntro[].class);
                        bankGymIntroCoachList.addAll(Arrays.asList(bankCoachGymIntro));


                        // A new adapter is created for every successful response instead of
                        // updating an existing one.
                        coachGymIntroAdapter = new CoachGymIntroAdapter(bankGymIntroCoachList, myContext);
                        coachGymRecycler.setAdapter(coachGymIntroAdapter);

                    }
                }
                catch (JSONException e)
                {
                    // A malformed response or missing key closes the dialog without telling the
                    // user.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();

                }


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {


                // The readable error text is used only for logging. The user just sees the dialog
                // close.
                String dbError= VolleyErrorHelper.getMessage(error,myContext);
                Timber.tag("dbError:").i(dbError);
                alertDialog.dismiss();


            }
        };

        // The request is a form-encoded POST. The server action is chosen by "funcName", and the
        // coach id from select is sent with it.
        StringRequest request = new StringRequest(Request.Method.POST,Constants.COACH_URL,successListener,errorListener)  {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put("funcName","coach_gym_records");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("coachId",coachId);

                return params;
            }

        };

        // The timeout is 10 seconds with one retry. Since the backoff multiplier is 1.0, the retry
        // also waits 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);





    }




    /**
     * Each call creates and shows a new dialog and starts a new request. display is used only on
     * screens at least 700 dp wide.
     */
    public void select(Context context, Display display, String coach_id)
    {
        myContext = context;
        myDisplay = display;
        coachId = coach_id;


        View mView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_coach_gym_layout, null);

        builder = new AlertDialog.Builder(myContext);
        builder.setView(mView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if(alertDialog.getWindow() !=null )
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // On screens at least 700 dp wide the dialog is set to about 56% of the display width and
        // 70% of its height. The int casts truncate these values. Narrower screens keep the
        // default dialog size.
        if (new ScreenSize((Coach_SeeProfileActivity)myContext).getDpwith()>=700)
        {
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            alertDialog.getWindow().setLayout((int) (width * 0.5599999999999999), (int) (height * 0.7));
        }


        acceptBtn = mView.findViewById(R.id.accept_btn);
        dismissBtn = mView.findViewById(R.id.dismiss_btn);
        coachGymRecycler = mView.findViewById(R.id.gym_recycler);
        progress = mView.findViewById(R.id.progress);



        // Vertical list. Change animations are turned off so items do not cross-fade when they are
        // rebound.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(myContext);
        coachGymRecycler.setLayoutManager(mLayoutManager);
        coachGymRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = coachGymRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        requestGymList();

        dismissBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v)
           {

               alertDialog.dismiss();


           }
       });

    }

}
