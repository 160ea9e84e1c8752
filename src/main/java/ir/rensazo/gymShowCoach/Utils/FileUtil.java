/*
 * Turns a content uri into a real file: from opens the uri through the content resolver and copies
 * its bytes into a new file in the cache folder, naming it after the current time and the name
 * that name() finds. Each call makes a new file, and nothing here deletes old ones.
 */
package ir.rensazo.gymShowCoach.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the content behind a picked uri into a file of the app's cache, under the content's own
 * name, so it can be read as a file.
 */
public class FileUtil {

    public static File from(Context context, Uri uri) throws IOException {
        // The millisecond prefix keeps two picks with the same display name apart, so picking
        // photo.jpg twice gives two files.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The output file is opened before this check, so a null stream leaves an empty file
            // behind when the exception is thrown.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static String name(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The provider's display name is used when it has one; a query that throws is
            // swallowed and falls through to the uri.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // The fallback is the uri's last path segment with slashes turned into underscores so it
        // stays a single file name, or "file" when there is no segment.
        String last = uri.getLastPathSegment();
        return last == null ? "file" : last.replace('/', '_');
    }
}
