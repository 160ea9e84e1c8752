// Stand-in for PRDownloader (not served by any registry): listener of a download request.
package com.downloader;

import com.downloader.request.DownloadRequest;

public interface OnCancelListener {
    void onCancel(DownloadRequest request);
}
