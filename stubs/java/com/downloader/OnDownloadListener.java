// Stand-in for PRDownloader (not served by any registry): end-of-download listener.
package com.downloader;

import com.downloader.request.DownloadRequest;

public interface OnDownloadListener {
    void onDownloadComplete(DownloadRequest request);

    void onError(DownloadRequest request, Error error);
}
