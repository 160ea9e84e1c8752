/*
 * Downloads one file from the server for each instance: every constructor fills in the request
 * fields and starts a background task at once. The task posts a form with the function name, file
 * name and auth token (plus a request id for voices) to the download URL, and writes the reply
 * body into a private app directory. A reply of two bytes or fewer is read as status text instead,
 * where "-1" and "0" mark failure with check codes 2 and 3. On the main thread, success hands
 * control back to the calling activity or fragment so it can start the next download, and failure
 * deletes the file and reports the error. The Context passed in is cast straight to the activity
 * type that matches the constructor used.
 */
package ir.rensazo.gymShowCoach.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.ProgramItemSettingActivity;
import ir.rensazo.gymShowCoach.Activities.Program_SyncActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/****
 * This Class is used to download voice files and intro images from Server
 */
public class DownloadTaskHttp_File {
    private static final String TAG = "Download Task";
    /**
     * Target file of the current download, set in doInBackground before the reply is read.
     */
    File downloadedFile;
    private Context context;

    private AlertDialog alertDialog;
    private String imageName;
    private String fileName;
    private String funcName;
    /**
     * True for the two constructors that take a dialog. It decides whether the dialog is dismissed
     * on error and which activity onPostExecute calls back.
     */
    private boolean alert;
    /**
     * 1 and 2 select the primary or update intro-image pass, and 3 routes failures to the
     * description fragment. The voice-with-dialog constructor leaves it at 0, so none of the
     * type-based failure callbacks run for it.
     */
    private int type;

    /**
     * True means the download counts as done. It is set to false on any exception and on a "-1" or
     * "0" reply, and onPostExecute reads it to pick the success or failure branch. A short reply
     * with any other text leaves it true.
     */
    private Boolean isTimedOut;
    private Boolean isStopped = false;

    private HttpURLConnection conn;

    private boolean isVoice;

    private String voiceName;

    /**
     * 1 for file data, 2 for a "-1" reply and 3 for a "0" reply. Code 2 leads to the login
     * redirect in onPostExecute.
     */
    private int check;

    private DatabaseHandler databaseHandler;

    /**
     * Stays empty except in the update constructor, which copies it from
     * CreateTrainingProgramActivity. It is sent only with voice requests.
     */
    private String requestId = "";

    /**
     * Intro-image download. The server file name and the local file name are both imageName, and
     * the file is stored under the introImages directory.
     */
    public DownloadTaskHttp_File(Context context, String imageName, AlertDialog alertDialog,
                                 int type) {
        check = 1;
        this.context = context;
        this.imageName = imageName;
        this.alertDialog = alertDialog;
        this.type = type;
        fileName = imageName;
        alert = true;
        funcName = "download_introImage";
        isVoice = false;
        isTimedOut = true;
        Timber.tag("imageName").i(imageName);
        Log.e(TAG, "start");
        new DownloadingTask().execute();
    }

    /**
     * Voice download used with Program_SyncActivity. The server is asked for voiceName plus
     * ".mp4", but the file is saved locally as plain voiceName, so "abc" is requested as "abc.mp4"
     * and stored as "abc".
     */
    public DownloadTaskHttp_File(Context context, String voiceName, AlertDialog alertDialog) {
        this.context = context;
        this.voiceName = voiceName;
        this.alertDialog = alertDialog;
        alert = true;
        funcName = "download_voice";
        isVoice = true;
        check = 1;
        isTimedOut = true;
        databaseHandler = new DatabaseHandler(context);
        fileName = voiceName + ".mp4";
        Log.e(TAG, "start");
        new DownloadingTask().execute();
    }

    /**
     * Voice download with no dialog. Success and failure go to
     * ProgramItemSettingActivity.descFragment instead of an activity callback.
     */
    public DownloadTaskHttp_File(Context context, String voiceName, int type) {
        check = 1;
        this.context = context;
        this.voiceName = voiceName;
        this.type = type;
        databaseHandler = new DatabaseHandler(context);
        alert = false;
        funcName = "download_voice_update";
        isVoice = true;
        isTimedOut = true;
        fileName = voiceName + ".mp4";
        requestId = CreateTrainingProgramActivity.requestId;
        Log.e(TAG, "start");
        new DownloadingTask().execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File outputFile = null;

        @Override
        protected void onPreExecute() {
            Log.e(TAG, "pre");
            super.onPreExecute();


        }

        /**
         * This and createVoiceOutputFile only build a path inside the getDir directory. The file
         * itself appears when a FileOutputStream opens it.
         */
        private File createIntroImageOutputFile(String voiceName) {
            File directory = context.getDir("introImages", Context.MODE_PRIVATE);
            File outputFile1 = new File(directory, voiceName);
            return outputFile1;
        }

        private File createVoiceOutputFile(String voiceName) {
            File directory = context.getDir("voices", Context.MODE_PRIVATE);
            File outputFile1 = new File(directory, voiceName);
            return outputFile1;
        }

        /**
         * This and deleteVoiceOutputFile remove a leftover file after a failure or cancel, and do
         * nothing when no file exists.
         */
        private void deleteIntroImageOutputFile(String voiceName) {
            File directory = context.getDir("introImages", Context.MODE_PRIVATE);
            File outputFile1 = new File(directory, voiceName);
            if (outputFile1.exists()) {
                outputFile1.delete();
            }
        }

        private void deleteVoiceOutputFile(String voiceName) {
            File directory = context.getDir("voices", Context.MODE_PRIVATE);
            File outputFile1 = new File(directory, voiceName);
            if (outputFile1.exists()) {
                outputFile1.delete();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.e(TAG, "back");
                // Both timeouts are 10 seconds. A timeout throws and lands in the outer catch,
                // which marks the download as failed.
                URL url = new URL(Constants.DOWNLOAD_URL);//Create Download URl
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());//Open Url Connection
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();//connect the URL Connection
                String encodedData = "";
                if (isVoice) {
                    encodedData = "funcName=" + funcName + "&fileName=" + fileName + "&authtoken=" +
                            Extras.getInstance().getTokenId()
                            + "&requestId=" + requestId;
                } else {
                    encodedData = "funcName=" + funcName + "&fileName=" + fileName + "&authtoken=" +
                            Extras.getInstance().getTokenId();
                }

                // The form body must be written before getResponseCode, because reading the code
                // sends the request and ends the output phase.
                DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.writeBytes(encodedData);
                outputStream.flush();
                outputStream.close();

                //If the connection fails, the download fails as any other error does
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IOException("Server returned HTTP " + conn.getResponseCode()
                            + " " + conn.getResponseMessage());
                //If the connection is successful, the file is going to be download and save
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The output file is opened before the length check. A status reply therefore
                    // still leaves an empty file at the target path, which the failure branch
                    // deletes.
                    if (isVoice) {
                        downloadedFile = createVoiceOutputFile(voiceName);
                    } else {
                        downloadedFile = createIntroImageOutputFile(imageName);
                    }
                    FileOutputStream fos = new FileOutputStream(downloadedFile);
                    InputStream is = conn.getInputStream();
                    // getContentLength gives -1 when the header is absent. Such a reply is treated
                    // as status text too, just like the two-byte "-1".
                    int lenghtOfFile = conn.getContentLength();
                    Timber.tag("lenghtOfFile").i("" + lenghtOfFile);
                    // A very short body is a status code from the server instead of file data
                    if (lenghtOfFile <= 2) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuffer buffer = new StringBuffer();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            buffer.append(line);
                        }
                        reader.close();
                        String finalOutput = buffer.toString();
                        Timber.tag("statedownload").i(finalOutput);
                        // "-1" gives check 2, which clears the token and forces login, and "0"
                        // gives check 3, an error toast. Any other short text keeps isTimedOut
                        // true.
                        if (finalOutput.equals("-1")) {
                            isTimedOut = false;
                            check = 2;

                        } else if (finalOutput.equals("0")) {
                            isTimedOut = false;
                            check = 3;

                        }
                        // Returns before the copy loop, so no file data is written for a status
                        // reply.
                        return null;

                    } else {
                        // Resets check to 1, which marks real file data so onPostExecute records a
                        // voice in the database.
                        check = 1;
                        Timber.tag("statedownload").i("ok");
                    }
                    try {
                        // Copies the body in 1 KB chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Download Error Exception " + e.getMessage());
                        // A read error partway through marks failure, so onPostExecute deletes the
                        // partial file.
                        isTimedOut = false;
                        // Without a dialog, onPostExecute reports the failure on the main thread.
                        if (alert) {
                            alertDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
                // Reached for a non-200 code (thrown above), connect or timeout errors, and
                // file-open errors. All of them go to the failure branch.
                isTimedOut = false;
                // Without a dialog, onPostExecute reports the failure on the main thread.
                if (alert) {
                    alertDialog.dismiss();
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e(TAG, "post");
                // Success path.
                if (isTimedOut) {
                    if (alert) {
                        if (!isVoice) {
                            Timber.tag("fileName").i(fileName);
                            // Drops the finished entry from the front of the static list before
                            // asking the activity for the next download, so files are fetched one
                            // at a time.
                            TrainingFilterActivity.introImagesList.remove(0);
                            if (type == 1) {
                                ((TrainingFilterActivity) context).downloadIntroImagesPrimary(alertDialog);
                            } else if (type == 2) {
                                ((TrainingFilterActivity) context).downloadIntroImagesUpdate(alertDialog);
                            }
                        } else {
                            Timber.tag("fileName").i(fileName);
                            // Only a real file (check 1) is added to the voice list in the
                            // database.
                            if (check == 1) {
                                databaseHandler.open();
                                databaseHandler.addToVoiceListFromServer(voiceName);
                                databaseHandler.close();
                            }

                            isTimedOut = true;
                            // Removes the finished name from the front of the pending voice list
                            // before Program_SyncActivity starts the next voice download.
                            Program_SyncActivity.voiceListForAddToSqlite.remove(0);

                            ((Program_SyncActivity) context).downloadServerVoices(alertDialog);
                        }
                    } else {
                        // The dialog-less update constructor ends here.
                        ProgramItemSettingActivity.descFragment.downloadCompleted();
                    }

                } else {//If Download Failed

                    // Failure path: delete whatever was written under the target name.
                    if (!isVoice) {
                        Timber.tag("fileDel").i(fileName);
                        deleteIntroImageOutputFile(imageName);
                    } else {
                        deleteVoiceOutputFile(voiceName);
                    }
                    // Clears the saved token, shows a message, and after 500 ms starts
                    // LoginActivity in a cleared new task. It then finishes the activity that the
                    // alert and isVoice flags point to.
                    if (check == 2) {//If tokenId is finished and user must login again
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(context, context.getString(R.string.data_hacked),
                                Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                if (alert) {
                                    if (isVoice) {
                                        ((Program_SyncActivity) context).finish();
                                    } else {
                                        ((TrainingFilterActivity) context).finish();
                                    }
                                } else {
                                    ((ProgramItemSettingActivity) context).finish();
                                }
                            }
                        }, 500);
                    } else if (check == 3) {
                        // For type 1 no toast is shown here, and onShowPrimaryError is called
                        // below instead.
                        if (type != 1) {
                            Toast.makeText(context, context.getString(R.string.error_get_record),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    isTimedOut = true;
                    // Failure callback by type: 1 shows the primary error, 2 dismisses the dialog
                    // and 3 tells the description fragment. Type 0 from the voice-with-dialog
                    // constructor matches none of these.
                    if (type == 1) {

                        ((TrainingFilterActivity) context).onShowPrimaryError();
                    } else if (type == 2) {


                        alertDialog.dismiss();
                    } else if (type == 3) {
                        ProgramItemSettingActivity.descFragment.downloadFailed();
                    }

                }
            } catch (Exception e) {
                // Any exception here, including a ClassCastException when the context is not the
                // expected activity, is only printed.
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            Log.e(TAG, "cancel");
            // Deletes the partial file and dismisses the dialog only when isStopped is true. The
            // flag starts false and is cleared again here.
            if (isStopped) {//If task is cancelled
                isStopped = false;
                if (alert) {
                    alertDialog.dismiss();
                }


                if (isVoice) {
                    deleteVoiceOutputFile(voiceName);
                } else {
                    deleteIntroImageOutputFile(imageName);
                }
            }

            super.onCancelled();
        }
    }


}
