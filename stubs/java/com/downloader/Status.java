// Stand-in for PRDownloader (not served by any registry): a request's state.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, UNKNOWN
}
