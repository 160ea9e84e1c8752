// Stand-in for PRDownloader (not served by any registry): one download and its listeners.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private final PRDownloaderConfig config;
    /**
     * Ids count up from 1 for each request made in this process. The library instead derives the
     * id from the URL, folder and file name, so the same download always gets the same id.
     */
    private final int id = NEXT_ID.getAndIncrement();
    private volatile Status status = Status.QUEUED;
    private OnStartOrResumeListener startListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;

    DownloadRequest(Builder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
        config = builder.config;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        file.delete();
        com.downloader.PRDownloader.track(id, this);
        run();
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public void pause() {
        if (status == Status.RUNNING) {
            status = Status.PAUSED;
        }
    }

    public void resume() {
        if (status == Status.PAUSED) {
            run();
        }
    }

    public void cancel() {
        status = Status.CANCELLED;
    }

    private void run() {
        status = Status.RUNNING;
        post(() -> {
            if (startListener != null) startListener.onStartOrResume(this);
        });
        new Thread(this::transfer, "PRDownloader-" + id).start();
    }

    private void transfer() {
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long done = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(new Error("HTTP " + code));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
            byte[] buffer = new byte[8192];
            // Bytes go straight into the target file, so a paused or failed download leaves a
            // partial file under the final name. The library writes to a temporary file and
            // renames it only when the download completes.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                int n;
                while (status == Status.RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final Progress progress = new Progress(done, total);
                    post(() -> {
                        if (progressListener != null && progress.totalBytes > 0) progressListener.onProgress(progress);
                    });
                }
            }
            if (status == Status.PAUSED) {
                post(() -> {
                    if (pauseListener != null) pauseListener.onPause(this);
                });
            } else if (status == Status.CANCELLED) {
                file.delete();
                post(() -> {
                    if (cancelListener != null) cancelListener.onCancel(this);
                });
            } else {
                status = Status.COMPLETED;
                post(() -> downloadListener.onDownloadComplete(this));
            }
        } catch (Exception e) {
            fail(new Error(e.toString()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void fail(Error error) {
        if (status == Status.CANCELLED) {
            return;
        }
        status = Status.PAUSED;
        post(() -> downloadListener.onError(this, error));
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public static class Builder {

        final String url;
        final String dirPath;
        final String fileName;
        final PRDownloaderConfig config;

        public Builder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.config = config;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
