// Stand-in for the video_trim module (not published anywhere): told when a trim starts and ends.
package com.video_trim.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
