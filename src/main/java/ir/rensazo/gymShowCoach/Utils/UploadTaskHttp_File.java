/*
 * Uploads pictures and voices as multipart POSTs and sends coach programs through Volley,
 * reporting each outcome on the main thread. Each constructor picks a server function and hands
 * off to upload, which runs post on a new thread and routes the reply state to a success callback,
 * sessionEnded or uploadFailed. The two program constructors chain uploadVoices one file at a time
 * and call sendPrograms only once the last voice is confirmed. Results reach screens through their
 * static lists and adapters, so those must be filled and the context must be the screen the type
 * implies.
 */
package ir.rensazo.gymShowCoach.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.CreateGymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.SelectPrograms;
import ir.rensazo.gymShowCoach.Classes.UpgradeApp;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.SentProgramsListFragment;
import ir.rensazo.gymShowCoach.Model.NutritionAllData;
import ir.rensazo.gymShowCoach.Model.ProgramAllData;
import ir.rensazo.gymShowCoach.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import timber.log.Timber;

/****
 * This class uploads pictures and voices to the server (a multipart POST to Constants.UPLOAD_URL)
 * and sends programs with their voices to an athlete. Every constructor starts the work itself and
 * tells its caller the outcome on the main thread:
 * - (fileName, filePath, dialog, type): type 2 a coach-profile picture, 3 a new gym's picture, 4 a
 *   new gym news picture;
 * - (fileName, filePath, dialog, id, type): type 1 a voice of the sent program requestId, 2 a
 *   picture of the gym id, 3 a picture of the gym news id;
 * - the two program forms upload the listed voices, then send (or replace) the programs of a
 *   request.
 * A server reply of state "-1" ends the session, as the other calls do.
 */
public class UploadTaskHttp_File {

    /**
     * This separator is written between the parts, so a field value or file containing it would
     * split the body early.
     */
    private static final String BOUNDARY = "----GymShowUpload";
    private final Context context;
    private final AlertDialog dialog;
    /**
     * Worker threads post their results here, because screen, dialog and toast calls must run on
     * the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadTaskHttp_File(Context context, String fileName, String filePath, AlertDialog dialog, int type) {
        this.context = context;
        this.dialog = dialog;
        // Type 2 maps to the coach image, 3 to a gym image and any other value to a gym news
        // image; the same choice gives host 0, 1 or 2 for imageSent.
        String funcName = type == 2 ? "upload_coach_image" : type == 3 ? "upload_gym_image" : "upload_gym_news_image";
        // An empty id is sent, since these uploads name no record.
        upload(funcName, fileName, filePath, "", () -> imageSent(type == 2 ? 0 : type == 3 ? 1 : 2));
    }

    public UploadTaskHttp_File(Context context, String fileName, String filePath, AlertDialog dialog, String id, int type) {
        this.context = context;
        this.dialog = dialog;
        // On success the voice at the head of the activity's upload queue is dropped and
        // updateServerVoices is called with the dialog; context must be a
        // CreateTrainingProgramActivity or the cast throws.
        if (type == 1) {
            upload("upload_voice", fileName, filePath, id, () -> {
                CreateTrainingProgramActivity.voiceListForAddToServer.remove(0);
                ((CreateTrainingProgramActivity) context).updateServerVoices(dialog);
            });
        } else {
            // Other types send a picture for the given id: 2 a gym (host 1), any other value a gym
            // news item (host 2).
            upload(type == 2 ? "upload_gym_image" : "upload_gym_news_image", fileName, filePath, id,
                    () -> imageSent(type == 2 ? 1 : 2));
        }
    }

    /** Sends the training program (flg 1), and its nutrition program too (flg 2), of a request. */
    public UploadTaskHttp_File(Activity activity, AlertDialog dialog, String requestId, int reqPosition, int flg,
                               ProgramAllData program, String programJson, NutritionAllData nutrition, String nutritionJson,
                               String athleteId, List<String> voices, Display display) {
        this.context = activity;
        this.dialog = dialog;
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "send_program_request");
        params.put("requestId", requestId);
        params.put("athleteId", athleteId);
        params.put("trainingData", programJson);
        // Only flg 2 sends the nutrition JSON; any other flg sends an empty nutritionData, so only
        // the training program goes.
        params.put("nutritionData", flg == 2 ? nutritionJson : "");
        // The voice list is copied because uploadVoices removes entries as it goes, leaving the
        // caller's list intact; program must be non-null, as its name is read once the voices are
        // up.
        uploadVoices(new ArrayList<>(voices), requestId, () -> sendPrograms(params, reqPosition, athleteId, program.getProgName(), display, false));
    }

    /** Replaces the programs sent for a request; primaryVoices are the voices the old ones used. */
    public UploadTaskHttp_File(Activity activity, AlertDialog dialog, String requestId, int reqPosition, String athleteId,
                               ProgramAllData program, String programJson, NutritionAllData nutrition, String nutritionJson,
                               List<String> voicesToUpload, List<String> primaryVoices, Display display) {
        this.context = activity;
        this.dialog = dialog;
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "replace_program_request");
        params.put("requestId", requestId);
        params.put("athleteId", athleteId);
        // A replace may lack either program: a null JSON becomes an empty field.
        params.put("trainingData", programJson == null ? "" : programJson);
        params.put("nutritionData", nutritionJson == null ? "" : nutritionJson);
        // The old voices go as one JSON array string, for example ["a","b"].
        params.put("primaryVoices", new JSONArray(primaryVoices).toString());
        // The notification names the training program, else the nutrition program, else an empty
        // name.
        String name = program != null ? program.getProgName() : nutrition != null ? nutrition.getProgName() : "";
        uploadVoices(new ArrayList<>(voicesToUpload), requestId, () -> sendPrograms(params, reqPosition, athleteId, name, display, true));
    }

    /** 0 the coach's profile, 1 a gym, 2 a gym news item: the head of its queue is now sent. */
    private void imageSent(int host) {
        if (host == 0) {
            // The head of sendImageList is copied into sentImageList, not removed from it; the
            // screen's onSendImages runs next and sees both lists.
            Coach_ProfileActivity.sentImageList.add(Coach_ProfileActivity.sendImageList.get(0));
            ((Coach_ProfileActivity) context).onSendImages();
        } else if (host == 1) {
            AddGymActivity.sentImageList.add(AddGymActivity.sendImageList.get(0));
            ((AddGymActivity) context).onSendImages();
        } else {
            // A gym news item sends two pictures in turn: the first success sets imageSent and the
            // second sets thumbSent, so the upload order must be image first, then thumbnail.
            if (!CreateGymNewsActivity.imageSent) {
                CreateGymNewsActivity.imageSent = true;
            } else {
                CreateGymNewsActivity.thumbSent = true;
            }
            ((CreateGymNewsActivity) context).onSendImages();
        }
    }

    /**
     * Runs on the main thread for any state other than 1 or -1, including a thrown request; it
     * always dismisses the dialog, then hands the error to a screen that has its own handler or
     * shows a toast.
     */
    private void uploadFailed() {
        dialog.dismiss();
        if (context instanceof Coach_ProfileActivity) {
            ((Coach_ProfileActivity) context).errorUploadData();
        } else if (context instanceof AddGymActivity) {
            ((AddGymActivity) context).errorUploadData();
        } else if (context instanceof CreateGymNewsActivity) {
            ((CreateGymNewsActivity) context).errorUploadData();
        } else {
            Toast.makeText(context, context.getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadVoices(List<String> voices, String requestId, Runnable then) {
        // An empty list ends the chain by running then, so a program with no voices is sent at
        // once.
        if (voices.isEmpty()) {
            then.run();
            return;
        }
        // The next name is taken from the front of this call's own copy of the list.
        String name = voices.remove(0);
        File file = new File(new ContextWrapper(context).getDir("voices", Context.MODE_PRIVATE), name);
        // A voice missing from the app's private voices folder is skipped instead of failing the
        // send.
        if (!file.exists()) {
            uploadVoices(voices, requestId, then);
            return;
        }
        // The recursion runs only after the server confirms, so voices go one at a time in list
        // order; after a failure uploadFailed runs and then is never reached.
        upload("upload_voice", name, file.getAbsolutePath(), requestId, () -> uploadVoices(voices, requestId, then));
    }

    private void upload(String funcName, String fileName, String filePath, String id, Runnable onSent) {
        // Android forbids network work on the main thread, so each upload runs on a fresh thread
        // of its own.
        new Thread(() -> {
            String state;
            try {
                state = new JSONObject(post(funcName, fileName, filePath, id, null, null)).getString("state");
            } catch (Exception e) {
                Timber.tag("UploadTaskHttp_File").w(e);
                // Any failure, whether connection, a non-JSON reply or a missing state, counts as
                // state 0 and ends in uploadFailed.
                state = "0";
            }
            final String result = state;
            main.post(() -> {
                if (result.equals("1")) {
                    onSent.run();
                } else if (result.equals("-1")) {
                    sessionEnded();
                } else {
                    uploadFailed();
                }
            });
        }, "UploadTaskHttp_File").start();
    }

    /**
     * Posts one file with its fields and returns the reply. progress, when given, is told each
     * percent sent; cancelled, when given and true, stops the upload with an exception.
     */
    public static String post(String funcName, String fileName, String filePath, String id,
                       IntConsumer progress, BooleanSupplier cancelled) throws Exception {
        // Each call opens its own connection; the finally block disconnects it on every path,
        // including a cancel.
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.UPLOAD_URL).openConnection();
        try {
            conn.setConnectTimeout(10000);
            // The connect may take 10 s and each read 30 s before a timeout exception is thrown.
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                 InputStream file = new FileInputStream(filePath)) {
                // Each field becomes its own part, written before the file, with its value written
                // as UTF-8 bytes.
                Map<String, String> fields = new HashMap<>();
                fields.put("funcName", funcName);
                fields.put("authtoken", Extras.getInstance().getTokenId());
                fields.put("fileName", fileName);
                fields.put("id", id);
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n");
                    out.write(f.getValue().getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // total is at least 1, so an empty file does not divide by zero. For example, a
                // 20000-byte file read in chunks of 8192, 8192 and 3616 reports 40, 81, then 100.
                long total = Math.max(1, new File(filePath).length()), sent = 0;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = file.read(buffer)) != -1) {
                    // The check runs before each write, so once it turns true no further chunk is
                    // sent; the exception reaches the caller and the connection is still
                    // disconnected.
                    if (cancelled != null && cancelled.getAsBoolean()) {
                        throw new java.io.InterruptedIOException("upload cancelled");
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.accept((int) (sent * 100 / total));
                    }
                }
                // The closing boundary, with its two trailing dashes, must be written before the
                // stream closes and before the reply is read.
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            }
            // getInputStream throws on an HTTP error status, so such replies reach the caller as
            // an exception rather than text.
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    private void sendPrograms(Map<String, String> params, int reqPosition, String athleteId, String programName,
                              Display display, boolean replace) {
        // The token is read only now, after the voices are up, so the value stored at send time is
        // the one used.
        params.put("authtoken", Extras.getInstance().getTokenId());
        params.put("appVersion", Extras.getInstance().getAppVersion() + "");
        StringRequest request = new StringRequest(Request.Method.POST, Constants.COACH_URL, response -> {
            dialog.dismiss();
            String state;
            try {
                // A reply without JSON or a state gets the send-error toast and goes no further.
                state = new JSONObject(response).getString("state");
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.send_program_error), Toast.LENGTH_LONG).show();
                return;
            }
            if (state.equals("-1")) {
                sessionEnded();
            } else if (state.equals("0")) {
                Toast.makeText(context, context.getString(R.string.send_program_error), Toast.LENGTH_LONG).show();
            } else if (state.equals("-2") && !replace) {
                // reqPosition must still index the same row of the shared list; that row is
                // removed and the whole list redrawn.
                RequestsListFragment.programRequestList.remove(reqPosition);
                RequestsListFragment.requestsListAdapter.notifyDataSetChanged();
                Toast.makeText(context, context.getString(R.string.request_removed_by_athlete), Toast.LENGTH_LONG).show();
            } else if (state.equals("-3") && !replace) {
                // The row's result becomes "-2" and only that row is redrawn.
                RequestsListFragment.programRequestList.get(reqPosition).setRequestRes("-2");
                RequestsListFragment.requestsListAdapter.notifyItemChanged(reqPosition);
                Toast.makeText(context, context.getString(R.string.request_refund_by_athlete), Toast.LENGTH_LONG).show();
            } else if (state.equals("-4")) {
                // -4 shows the upgrade-limit notice; context must be an Activity for the cast.
                new UpgradeApp().showUpgradeLimit((Activity) context, display);
            } else if (state.equals("1")) {
                // A replace redraws its row in the sent list, while a first send sets the
                // request's result to "3" in the request list.
                if (replace) {
                    SentProgramsListFragment.programSentAdapter.notifyItemChanged(reqPosition);
                } else {
                    RequestsListFragment.programRequestList.get(reqPosition).setRequestRes("3");
                    RequestsListFragment.requestsListAdapter.notifyItemChanged(reqPosition);
                }
                Toast.makeText(context, context.getString(R.string.send_program_ok), Toast.LENGTH_LONG).show();
                String title = context.getString(replace ? R.string.new_update_notif : R.string.new_program_notif);
                // The body joins txt1, the prefix, the program name and txt2 with spaces; a
                // program named Bulk gives "<txt1> <prefix> Bulk <txt2>".
                String body = context.getString(replace ? R.string.new_update_notif_txt1 : R.string.new_program_notif_txt1) + " "
                        + context.getString(R.string.new_program_notif_prefix) + " " + programName + " "
                        + context.getString(replace ? R.string.new_update_notif_txt2 : R.string.new_program_notif_txt2);
                new SelectPrograms().onSendNotif(athleteId, title, body);
            }
        }, error -> {
            dialog.dismiss();
            // getMessage returning "1" is read as a server-side failure; anything else is shown as
            // no connection.
            boolean server = VolleyErrorHelper.getMessage(error, context).equals("1");
            Toast.makeText(context, context.getString(server ? R.string.database_connecting_failed : R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Timeout 10 s with one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void sessionEnded() {
        dialog.dismiss();
        // The stored token is cleared before leaving, so the sign-in screen starts without a
        // session.
        Extras.getInstance().saveTokenId("");
        Toast.makeText(context, context.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
        // After half a second the sign-in screen opens with the task cleared; the context is
        // finished only when it is an Activity.
        main.postDelayed(() -> {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }, 500);
    }
}
