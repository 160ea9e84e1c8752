// Stand-in for the video_trim module's trimmer view (not published anywhere): plays the video and
// lets the user choose where the kept part starts (at most the maximum duration long); Save cuts
// that part into a new file with the platform's extractor and muxer, Cancel gives up.
package com.video_trim;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video_trim.interfaces.OnK4LVideoListener;
import com.video_trim.interfaces.OnTrimVideoListener;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * A view that plays a video from setVideoURI, lets a seek bar choose where the kept part starts,
 * and cuts that part into a new MP4. When the video is prepared, the bar's maximum becomes the
 * duration less one second. Moving the bar seeks the video and shows the window in whole seconds,
 * from the start to the start plus maxSeconds. OK copies every track's samples, from the sync
 * frame at or before the start up to start plus maxSeconds, into the cache directory on a worker
 * thread. The timestamps are shifted to begin at zero, and the file's uri goes to getResult.
 * Failures reach onError on the main thread.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView video;
    private final SeekBar start;
    private final TextView info;
    private Uri source;
    private int maxSeconds = 60;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        video = new VideoView(context);
        column.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        info = new TextView(context);
        column.addView(info);
        start = new SeekBar(context);
        column.addView(start);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> trimListener.cancelAction());
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> trim());
        buttons.addView(cancel);
        buttons.addView(save);
        column.addView(buttons);
        addView(column);
        start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                video.seekTo(progress);
                showInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        video.setOnPreparedListener(mp -> {
            start.setMax(Math.max(0, mp.getDuration() - 1000));
            showInfo();
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxSeconds = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        video.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        video.stopPlayback();
    }

    private void showInfo() {
        int from = start.getProgress() / 1000;
        info.setText(from + "s - " + (from + maxSeconds) + "s");
    }

    private void trim() {
        trimListener.onTrimStarted();
        final long fromUs = start.getProgress() * 1000L;
        final long toUs = fromUs + maxSeconds * 1_000_000L;
        final File out = new File(getContext().getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            try {
                cut(source.getPath(), out.getAbsolutePath(), fromUs, toUs);
                trimListener.getResult(Uri.fromFile(out));
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(() -> trimListener.onError(String.valueOf(e.getMessage())));
            }
        }, "K4LVideoTrimmer").start();
    }

    private static void cut(String src, String dest, long fromUs, long toUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);
        MediaMuxer muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] tracks = new int[extractor.getTrackCount()];
        for (int i = 0; i < tracks.length; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            extractor.selectTrack(i);
            tracks[i] = muxer.addTrack(format);
        }
        muxer.start();
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= toUs) {
            info.offset = 0;
            info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - fromUs);
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
