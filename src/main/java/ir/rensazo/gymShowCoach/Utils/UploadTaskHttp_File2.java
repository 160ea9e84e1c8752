/*
 * Each constructor starts one upload at once on its own named thread, so callers only build the
 * object. The thread sends the file through UploadTaskHttp_File.post and reads the reply's state.
 * Every UI step goes through the main-looper handler: first the progress text, then one result
 * branch. The static flags of CreateMovementActivity are the shared state: cancelUpload is read
 * during and after the send, and videoSent, imageSent and thumbSent record what has arrived.
 */
package ir.rensazo.gymShowCoach.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.R;

import org.json.JSONObject;

import java.io.InterruptedIOException;

import timber.log.Timber;

/****
 * This class uploads the video (type 1) or a picture (type 2: the image, then its thumbnail) of a
 * coach's own movement, showing the percent sent in progressTxt. When a file is sent it marks it in
 * CreateMovementActivity and calls its next step: sendMovementToServer for a new movement, or
 * updateMovementOfServer when a moveId is given. CreateMovementActivity.cancelUpload stops it.
 */
public class UploadTaskHttp_File2 {

    /**
     * Bound to the main looper so that the progress text, dialog, toasts and activity calls made
     * from the upload thread all run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * An empty moveId sends the success path to sendMovementToServer rather than
     * updateMovementOfServer.
     */
    public UploadTaskHttp_File2(Context context, String fileName, String filePath, AlertDialog dialog, TextView progressTxt, int type) {
        upload(context, fileName, filePath, dialog, progressTxt, "", type);
    }

    public UploadTaskHttp_File2(Context context, String fileName, String filePath, AlertDialog dialog, TextView progressTxt,
                                String moveId, int type) {
        upload(context, fileName, filePath, dialog, progressTxt, moveId, type);
    }

    private void upload(Context context, String fileName, String filePath, AlertDialog dialog, TextView progressTxt,
                        String moveId, int type) {
        new Thread(() -> {
            String state;
            try {
                // Type 1 picks the video endpoint and any other type the image one. Progress is
                // reported off the UI thread, hence the post. The cancel check is passed as a
                // callback, so the sender reads the flag's current value while sending.
                state = new JSONObject(UploadTaskHttp_File.post(type == 1 ? "upload_move_video" : "upload_move_image",
                        fileName, filePath, moveId, percent -> main.post(() -> progressTxt.setText(String.valueOf(percent))),
                        () -> CreateMovementActivity.cancelUpload)).getString("state");
            } catch (InterruptedIOException e) {
                // An interrupted send ends the thread with no dialog change, toast or flag update.
                return;
            } catch (Exception e) {
                Timber.tag("UploadTaskHttp_File2").w(e);
                // Any other failure, including a reply that is not JSON or has no state, is
                // handled like an error reply and reaches the last branch.
                state = "0";
            }
            // A final copy is needed because the lambda below cannot capture state, which is
            // assigned in more than one branch.
            final String result = state;
            main.post(() -> {
                // Checked again on the UI thread, so a reply arriving after a cancel sets no flag
                // and starts no next step.
                if (CreateMovementActivity.cancelUpload) {
                    return;
                }
                if (result.equals("1")) {
                    if (type == 1) {
                        CreateMovementActivity.videoSent = true;
                    } else if (!CreateMovementActivity.imageSent) {
                        CreateMovementActivity.imageSent = true;
                    } else {
                        CreateMovementActivity.thumbSent = true;
                    }
                    // context must be a CreateMovementActivity here, or the cast throws.
                    if (moveId.isEmpty()) {
                        ((CreateMovementActivity) context).sendMovementToServer();
                    } else {
                        ((CreateMovementActivity) context).updateMovementOfServer();
                    }
                } else if (result.equals("-1")) {
                    dialog.dismiss();
                    // A -1 state clears the saved token before the user is sent to sign in again.
                    Extras.getInstance().saveTokenId("");
                    Toast.makeText(context, context.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                    // After 500 ms the login screen starts as a new task that clears the old one,
                    // and this activity finishes.
                    main.postDelayed(() -> {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((CreateMovementActivity) context).finish();
                    }, 500);
                } else {
                    // Any other state, including the 0 set on failure, only closes the dialog and
                    // shows the upload error.
                    dialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            });
        }, "UploadTaskHttp_File2").start();
    }
}
