// Stand-in for PRDownloader (not served by any registry): progress listener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
