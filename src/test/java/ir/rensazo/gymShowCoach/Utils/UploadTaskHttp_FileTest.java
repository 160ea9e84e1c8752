/*
 * Starts a JDK HttpServer on a free loopback port before each test and points the static
 * Constants.UPLOAD_URL at its /upload path; afterwards it restores the old URL and stops the
 * server. The handler records each request body and answers with the current reply string. One
 * test calls the static post directly and inspects the multipart body it sent. The other builds an
 * UploadTaskHttp_File with an activity and a showing dialog, has the server answer state 0, and
 * waits for the dialog to close and the error toast to appear.
 */
package ir.rensazo.gymShowCoach.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import ir.rensazo.gymShowCoach.R;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Uploads against a local HTTP server: what is posted, and a failed upload's callback. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskHttp_FileTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence the AtomicReference.
     */
    private final AtomicReference<String> body = new AtomicReference<>();
    /**
     * volatile so that a reply a test changes is seen by the server thread.
     */
    private volatile String reply = "{\"state\":\"1\"}";
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // ISO-8859-1 maps each byte to exactly one char, so the binary file part can be
                // searched as text without decoding errors.
                body.set(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length makes the response fixed-length rather than chunked.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // UPLOAD_URL is a static the app reads, so the original is saved here and put back in
        // stopServer.
        oldUrl = Constants.UPLOAD_URL;
        Constants.UPLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    @After
    public void stopServer() {
        Constants.UPLOAD_URL = oldUrl;
        server.stop(0);
    }

    @Test
    public void postsTheFieldsAndTheFileAsMultipart() throws Exception {
        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), "JPEGBYTES".getBytes(StandardCharsets.ISO_8859_1));
        // The reply comes back unchanged as the method's result.
        String answer = UploadTaskHttp_File.post("upload_gym_image", "2024_01_01_10_00_00", file.getAbsolutePath(), "12", null, null);
        assertEquals(reply, answer);
        String sent = body.get();
        // Each field is its own multipart part: the name, a blank line, the value, then CRLF
        // before the next boundary.
        assertTrue(sent.contains("name=\"funcName\"\r\n\r\nupload_gym_image\r\n"));
        assertTrue(sent.contains("name=\"fileName\"\r\n\r\n2024_01_01_10_00_00\r\n"));
        assertTrue(sent.contains("name=\"id\"\r\n\r\n12\r\n"));
        // The file part carries the second argument as its filename, not the temp file's own name,
        // followed by the file's raw bytes.
        assertTrue(sent.contains("filename=\"2024_01_01_10_00_00\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGBYTES\r\n"));
    }

    @Test
    public void aRefusedUploadClosesTheDialogAndSaysSo() throws Exception {
        // Answering state 0 is what makes this upload count as refused.
        reply = "{\"state\":\"0\"}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("wait").create();
        dialog.show();
        File file = File.createTempFile("voice", "");
        // Only the constructor is called; nothing else starts the upload.
        new UploadTaskHttp_File(activity, "voice", file.getAbsolutePath(), dialog, 4);
        // Waits up to five seconds. Sleeping lets the upload run on its own thread, and idling the
        // main looper runs anything it posted there, such as the dialog's dismissal and the toast.
        long end = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(!dialog.isShowing());
        assertEquals(activity.getString(R.string.upload_error), ShadowToast.getTextOfLatestToast());
    }
}
