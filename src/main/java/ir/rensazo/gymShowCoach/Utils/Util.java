package ir.rensazo.gymShowCoach.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;

import timber.log.Timber;

/**
 * Helpers of the video compression: the path of a picked video and a log of the compressions in
 * the app's files folder (compress_log.txt).
 */
public class Util {

    /** The file path behind a file or media uri, else the content's name (which ends in its type). */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0) != null ? cursor.getString(0) : cursor.getString(1);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException ignored) {
            }
            return uri.getLastPathSegment();
        }
        throw new URISyntaxException(uri.toString(), "not a file or content uri");
    }

    public static void writeFile(Context context, String content) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "compress_log.txt"), true)) {
            writer.write(content);
        } catch (IOException e) {
            Timber.tag("Util").w(e);
        }
    }

    /** Ends the current record of the log. */
    public static void writeFile(Context context) {
        writeFile(context, "\n");
    }
}
