/*
 * Runs backup and restore as chains of asynchronous steps behind a modal wait dialog. Backup reads
 * the pending voices on the main thread, uploads them on a background thread, then hops back
 * through main to post the program data; an upload exception ends the chain with an error toast.
 * Restore posts to the server, merges the returned programs, queues the voices the device lacks,
 * and steps through them with downloadServerVoices, which dismisses the dialog and refreshes the
 * counts when the queue is empty.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Model.NutritionAllData;
import ir.rensazo.gymShowCoach.Model.ProgramAllData;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.DownloadTaskHttp_File;
import ir.rensazo.gymShowCoach.Utils.ServerCall;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backs up the coach's training and nutrition programs, with their voices, on the server, and
 * brings them back to a device. Backup uploads the voices not sent yet (voices_list sync 0), then
 * sends every program row (sync_programs; rows at -1 are the ones deleted here) and the voices to
 * drop; on success the local rows are marked synced. Restore (get_synced_programs) adds the
 * server's programs and downloads the voices the device lacks, one after another through
 * DownloadTaskHttp_File, which calls downloadServerVoices again after each.
 */
public class Program_SyncActivity extends AppCompatActivity {

    /** Voices still to download, head first; DownloadTaskHttp_File removes each it saved. */
    public static List<String> voiceListForAddToSqlite = new ArrayList<>();

    /**
     * Carries work from the upload thread back to the UI thread, where the dialog, toasts and the
     * next request are handled.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private DatabaseHandler databaseHandler;
    private TextView countTxt;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_sync);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // One handler is shared; every use opens and closes it around its reads or writes,
        // including on the upload thread.
        databaseHandler = new DatabaseHandler(this);
        countTxt = findViewById(R.id.count_txt);
        showCounts();
        findViewById(R.id.backup_btn).setOnClickListener(v -> backup(waitDialog()));
        findViewById(R.id.restore_btn).setOnClickListener(v -> restore(waitDialog()));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    private void showCounts() {
        databaseHandler.open();
        String counts = getString(R.string.sync_training_count) + " " + databaseHandler.getSqlProgramNum() + "\n"
                + getString(R.string.sync_nutrition_count) + " " + databaseHandler.getSqlNutritionNum();
        databaseHandler.close();
        countTxt.setText(counts);
    }

    private AlertDialog waitDialog() {
        // Not cancelable, so neither back nor a touch outside closes it while a chain is running.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.sync_wait).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    private void backup(AlertDialog dialog) {
        databaseHandler.open();
        List<String> voices = databaseHandler.getVoiceListForAddToServer();
        databaseHandler.close();
        File voiceDir = new ContextWrapper(this).getDir("voices", Context.MODE_PRIVATE);
        new Thread(() -> {
            // A voice whose file is missing, or whose reply state is not "1", is skipped and stays
            // unsynced; only an exception stops the whole backup.
            for (String voice : voices) {
                File file = new File(voiceDir, voice);
                try {
                    if (file.exists() && new JSONObject(UploadTaskHttp_File.post("upload_voice", voice,
                            file.getAbsolutePath(), "", null, null)).getString("state").equals("1")) {
                        databaseHandler.open();
                        databaseHandler.updateVoiceItemSync(voice);
                        databaseHandler.close();
                    }
                } catch (Exception e) {
                    // Returning at the first exception means sendPrograms never runs, so no
                    // program row is marked synced.
                    main.post(() -> failed(dialog, R.string.upload_error));
                    return;
                }
            }
            // The programs are sent only after the loop has gone through every pending voice.
            main.post(() -> sendPrograms(dialog));
        }, "Program_SyncActivity").start();
    }

    private void sendPrograms(AlertDialog dialog) {
        databaseHandler.open();
        List<ProgramAllData> programs = databaseHandler.getSqliteProgramList();
        List<NutritionAllData> nutritions = databaseHandler.getSqliteNutritionList();
        List<String> removedVoices = databaseHandler.getVoiceListForRemoveFromServer();
        databaseHandler.close();
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "sync_programs");
        params.put("programData", new Gson().toJson(programs));
        params.put("nutritionData", new Gson().toJson(nutritions));
        params.put("removeVoices", new JSONArray(removedVoices).toString());
        // The local rows are marked synced only in the success callback, so a failed post leaves
        // them pending for the next backup.
        post(params, dialog, response -> {
            databaseHandler.open();
            databaseHandler.syncSqlProgramData();
            databaseHandler.syncSqlNutritionData();
            databaseHandler.deleteVoiceItemsComplete();
            databaseHandler.close();
            showCounts();
            Toast.makeText(this, getString(R.string.sync_ok), Toast.LENGTH_SHORT).show();
        });
    }

    private void restore(AlertDialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "get_synced_programs");
        // post's callback dismisses the wait dialog, so the success handler shows it again before
        // the downloads start.
        post(params, dialog, response -> {
            Gson gson = new Gson();
            databaseHandler.open();
            // A reply missing programData, nutritionData or voices throws JSONException out of the
            // Reply, before any voice is queued.
            databaseHandler.addToSqlProgramList(Arrays.asList(gson.fromJson(
                    response.getJSONArray("programData").toString(), ProgramAllData[].class)));
            databaseHandler.addToSqlNutritionList(Arrays.asList(gson.fromJson(
                    response.getJSONArray("nutritionData").toString(), NutritionAllData[].class)));
            List<String> local = databaseHandler.getSyncedVoiceList();
            databaseHandler.close();
            // Rebuilt fresh, so names left over from an earlier restore are dropped.
            voiceListForAddToSqlite = new ArrayList<>();
            JSONArray voices = response.getJSONArray("voices");
            for (int i = 0; i < voices.length(); i++) {
                // Only names not among the synced local voices are queued; for example, server [a,
                // b, c] and local [b] queue [a, c].
                if (!local.contains(voices.getString(i))) {
                    voiceListForAddToSqlite.add(voices.getString(i));
                }
            }
            dialog.show();
            downloadServerVoices(dialog);
        });
    }

    /** Downloads the head of voiceListForAddToSqlite, or ends the restore when none is left. */
    public void downloadServerVoices(AlertDialog dialog) {
        if (!voiceListForAddToSqlite.isEmpty()) {
            // Only the head is started; the task comes back here after each file, and the chain
            // ends once the list is empty.
            new DownloadTaskHttp_File(this, voiceListForAddToSqlite.get(0), dialog);
        } else {
            dialog.dismiss();
            showCounts();
            Toast.makeText(this, getString(R.string.restore_ok), Toast.LENGTH_SHORT).show();
        }
    }

    private void post(Map<String, String> params, AlertDialog dialog, ServerCall.Reply onSuccess) {
        // Every server call on this screen goes to COACH_URL and closes the wait dialog through
        // the callback.
        ServerCall.post(this, Constants.COACH_URL, params, dialog::dismiss, onSuccess);
    }

    private void failed(AlertDialog dialog, int message) {
        // Ends a failed backup: the dialog closes and the given string resource is shown as a
        // toast.
        dialog.dismiss();
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
    }
}
