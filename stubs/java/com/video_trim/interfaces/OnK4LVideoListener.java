// Stand-in for the video_trim module (not published anywhere): told when the video is ready.
package com.video_trim.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
