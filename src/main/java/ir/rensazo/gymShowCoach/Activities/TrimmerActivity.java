/*
 * Lets the user trim a picked video and hands the result to the movement-creation screen. onCreate
 * reads EXTRA_VIDEO_PATH, prepares a trimming progress dialog, and sets up the K4LVideoTrimmer
 * with this activity as both of its listeners. When the trimmer delivers a file, getResult checks
 * the file's duration and size. It then either uses the file directly or compresses it into
 * Constants.VIDEO_DIR at low or medium quality. On success, onCompressSuccess writes the path and
 * flags into static fields of ThreeFragment and CreateMovementActivity and closes the screen; a
 * failure shows an error dialog whose button closes it. The alertDialog field holds whichever
 * dialog was built last, so every dismiss() acts on that one.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.video_trim.K4LVideoTrimmer;
import com.video_trim.compressor.VideoCompress;
import com.video_trim.interfaces.OnK4LVideoListener;
import com.video_trim.interfaces.OnTrimVideoListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.ThreeFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Util;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private int currentApiVersion;

    private K4LVideoTrimmer mVideoTrimmer;

    private int secondMax = 1;

    private String outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath();

    private long endTime;

    private long startTime;

    private float percentVal = 0;

    /**
     * Set once the compressor reports progress above zero. The success callbacks treat a run that
     * never reported progress as a failure.
     */
    private boolean startTrim = false;

    /**
     * Set when the user dismisses the compressing dialog, so a compressor success that arrives
     * later is ignored.
     */
    private boolean stopCompress = false;

    /**
     * Set in onCreate once the trimming dialog is built, so onTrimStarted only shows a dialog that
     * exists.
     */
    private boolean showAlert = false;

    private ShimmerLayout shimmerLayout;
    private TextView pleaseWaitTxt;
    private TextView alertTitle;
    private TextView dismissBtn;

    private ImageView loadingImg;
    private ImageView databaseLoadingImg;

    private TextView downloadedItemTxt;

    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    private TextView alertTxt;
    private TextView acceptBtn;

    /**
     * On API 24 (N) and later, returns the first entry of the configuration's locale list; before
     * that, the deprecated single locale field. Used to format timestamped file names and logged
     * times.
     */
    private Locale getLocale() {
        Configuration config = this.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    public void onTrimStarted() {
        // Shows the trimming dialog prepared in onCreate while the trimmer works.
        if (showAlert) {
            alertDialog.show();
        }
    }

    @Override
    public void getResult(final Uri uri) {
        // The work is posted to the UI thread because it dismisses and shows dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
                // Makes sure the output directory exists before either compressor writes into it.
                File file = new File(Constants.VIDEO_DIR);
                if(!file.exists()) {
                    file.mkdirs();
                }

                // A Uri without a path cannot be read, so processing stops here with the trimming
                // dialog already dismissed.
                if(uri.getPath() == null){
                    return;
                }
                File fileNew = new File(uri.getPath());

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(uri.getPath());


                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    retriever.release();
                } catch (Exception e) {
                    Timber.tag("MediaMetadataRetriever").i("" + e.getMessage());
                }

                long timeInmilisec = Long.parseLong( time );

                // Worked example: a duration string "83500" gives 83 s, then hours 0, minutes 1
                // and seconds 23, so sumTime is 83. Hours are not added into sumTime.
                long duration = timeInmilisec / 1000;

                long hours = duration / 3600;
                long minutes = (duration - hours * 3600) / 60;
                long seconds = duration - (hours * 3600 + minutes * 60);

                Timber.tag("MediaMetadataRetriever").i(time + "   " + timeInmilisec + " " + hours + " " + minutes + " " + seconds);

                long sumTime = (minutes * 60) + seconds;

                // Clips shorter than 10 seconds get the error dialog.
                if(sumTime < 10){
                    alertDialog.dismiss();
                    Timber.tag("errorAlert1").i("6");
                    errorAlert();
                } else {

                    if (fileNew.exists()) {
                        Timber.tag("filesize").i("" + fileNew.length());

                        // Files under 3145728 bytes (3 × 1024 × 1024) are used as they are, but
                        // only up to 75 seconds. For example, a 2 MB clip of 83 s shows the error,
                        // while a 2 MB clip of 40 s goes straight to onCompressSuccess.
                        if (fileNew.length() < 3145728) {

                            if (sumTime > 75) {
                                alertDialog.dismiss();
                                Timber.tag("errorAlert1").i("1");
                                errorAlert();
                                return;
                            }

                            // A timestamped destination is built first, then destVidPath is
                            // replaced by the trimmed file's own path. ThreeFragment therefore
                            // ends up pointing at the uncompressed trimmed file.
                            ThreeFragment.destVidName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date());
                            ThreeFragment.destVidPath = Constants.VIDEO_DIR + File.separator + ThreeFragment.destVidName + ".mp4";

                            ThreeFragment.destVidPath = uri.getPath();
                            onCompressSuccess(uri.getPath());
                        } else {
                            Timber.tag("maxsizemovie").i("" + fileNew.length());
                            // Above 5242880 bytes (5 × 1024 × 1024) the low-quality compressor is
                            // used; between 3 MiB and 5 MiB, the medium one. If the file does not
                            // exist, neither branch runs and no dialog appears.
                            if (fileNew.length() > 5242880) {
                                compressingFileLow(uri.getPath());
                            } else {
                                compressingFileHigh(uri.getPath());
                            }
                        }

                    }

                }
            }
        });
	}

    @Override
    public void cancelAction() {
        alertDialog.dismiss();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        Timber.tag("onError").i("" + message);
        alertDialog.dismiss();
        Timber.tag("errorAlert1").i("5");
        errorAlert();
    }

    /**
     * Builds and shows a non-cancelable, right-to-left dialog with a transparent background. It
     * also rebinds downloadedItemTxt, which the progress callbacks write into.
     */
    public void compressingAlert() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_compressing, null);
        builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            int direction = View.LAYOUT_DIRECTION_RTL;
            alertDialog.getWindow().getDecorView().setLayoutDirection(direction);
        }


        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loadingImg = (ImageView) dialogView.findViewById(R.id.loading_img);
        alertTitle = (TextView) dialogView.findViewById(R.id.download_title);
        downloadedItemTxt = (TextView) dialogView.findViewById(R.id.downloaded_item_txt);
        pleaseWaitTxt = (TextView) dialogView.findViewById(R.id.please_wait_txt);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);


        GlideDrawableImageViewTarget imageViewTarget5 = new GlideDrawableImageViewTarget(loadingImg);
        Glide
                .with(TrimmerActivity.this)
                .load(R.raw.download_loading)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewTarget5);
        // The please-wait text flashes in 2000 ms cycles repeated 100000 times, which in practice
        // lasts as long as the dialog.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopCompress is set before cancelAction, so a success callback that arrives
                // afterwards skips onCompressSuccess.
                stopCompress = true;
                cancelAction();
            }
        });

    }

	/**
	 * Compresses at low quality into a new file named VID_yyyyMMdd_HHmmss.mp4 in VIDEO_DIR. That
	 * name and path are stored in ThreeFragment before compression starts.
	 */
	public void compressingFileLow(final String inputPath) {

        ThreeFragment.destVidName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date());
        ThreeFragment.destVidPath = Constants.VIDEO_DIR + File.separator + ThreeFragment.destVidName + ".mp4";

        Timber.tag("destVidPath1").i(ThreeFragment.destVidPath);

        compressingAlert();

        VideoCompress.compressVideoLow(inputPath, ThreeFragment.destVidPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Timber.tag("onStart").i("onStart");
                // Marks the start time; onCompressSuccess logs the seconds elapsed since this
                // value.
                startTime = System.currentTimeMillis();
                Util.writeFile(TrimmerActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()) + "\n");
            }

            @Override
            public void onSuccess() {

                // Reaches onCompressSuccess only if the user did not cancel and a positive
                // progress was seen. It passes the input path, while destVidPath holds the
                // compressed output.
                if(!stopCompress){

                    if (startTrim) {
                        onCompressSuccess(inputPath);
                    } else {
                        alertDialog.dismiss();
                        Timber.tag("errorAlert1").i("2");
                        errorAlert();
                    }

                }
            }

            @Override
            public void onFail() {
                Timber.tag("onFail").i("onFail");
                Util.writeFile(TrimmerActivity.this, "Failed Compress!!!" + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()));
                alertDialog.dismiss();
                Timber.tag("errorAlert1").i("3");
                errorAlert();
            }

            @Override
            public void onProgress(float percent) {
                Timber.tag("percent").i("percent" + percent);
                // Shows progress as a whole percent; the cast truncates, so 42.9 shows as 42.
                downloadedItemTxt.setText("" + (int) percent);

                if (percent > 0) {
                    startTrim = true;
                }
            }
        });
    }

	/**
	 * Same flow as compressingFileLow, but uses the compressor's medium setting.
	 */
	public void compressingFileHigh(final String inputPath) {

        ThreeFragment.destVidName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date());
        ThreeFragment.destVidPath = Constants.VIDEO_DIR + File.separator + ThreeFragment.destVidName + ".mp4";

        Timber.tag("destVidPath1").i(ThreeFragment.destVidPath);

        compressingAlert();

        VideoCompress.compressVideoMedium(inputPath, ThreeFragment.destVidPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Timber.tag("onStart").i("onStart");
                // On start, the dialog shown just above is replaced by a fresh one. After this,
                // alertDialog and downloadedItemTxt refer to the new dialog.
                alertDialog.dismiss();
                compressingAlert();
                startTime = System.currentTimeMillis();
                Util.writeFile(TrimmerActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()) + "\n");
            }

            @Override
            public void onSuccess() {

                if(!stopCompress){

                    if (startTrim) {
                        onCompressSuccess(inputPath);
                    } else {
                        alertDialog.dismiss();
                        Timber.tag("errorAlert1").i("4");
                        errorAlert();
                    }

                }
            }

            @Override
            public void onFail() {
                Timber.tag("onFail").i("onFail");
                Util.writeFile(TrimmerActivity.this, "Failed Compress!!!" + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()));
                alertDialog.dismiss();
                Timber.tag("errorAlert1").i("3");
                errorAlert();
            }

            @Override
            public void onProgress(float percent) {
                Timber.tag("percent").i("percent" + percent);
                downloadedItemTxt.setText("" + (int) percent);

                if (percent > 0) {
                    startTrim = true;
                }

            }
        });


    }

    /**
     * Formats the current time as yyyy_MM_dd_HH_mm_ss in the fixed GMT+3:30 zone, using the
     * default locale and ignoring the device's time zone.
     */
    public String createFileName() {
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    /**
     * Replaces alertDialog with a non-cancelable error dialog. Its only way out is the dismiss
     * button, which closes both the dialog and the activity.
     */
    public void errorAlert() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_error, null);
        builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();


        if (alertDialog.getWindow() != null) {
            int direction = View.LAYOUT_DIRECTION_RTL;
            alertDialog.getWindow().getDecorView().setLayoutDirection(direction);
        }


        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // handling views...
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);



        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * First logs end time and total seconds through Util.writeFile. It then loads vidPath into
     * ThreeFragment's static player, swaps the visible views, sets checkVideo true and checkImage
     * false, and sets CreateMovementActivity.player1 true and videoSent false. ThreeFragment's
     * static views must already be set, or these calls throw.
     */
    public void onCompressSuccess(String vidPath) {

        endTime = System.currentTimeMillis();

        Util.writeFile(this, "End at: " + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()) + "\n");

        Util.writeFile(this, "Total: " + (endTime - startTime) / 1000 + "s\n");

        Util.writeFile(this);

        Timber.tag("destVidPath2").i(ThreeFragment.destVidPath);

        Timber.tag("onSuccess").i("onSuccess");


        ThreeFragment.videoPlayer.setUp(vidPath, 0);
        ThreeFragment.videoLayout.setVisibility(View.GONE);
        ThreeFragment.videoPlayer.setVisibility(View.VISIBLE);
        ThreeFragment.uploadTxt.setText(R.string.upload_video_txt2);
        ThreeFragment.uploadTxt2.setVisibility(View.GONE);
        ThreeFragment.videoPlayer.thumbImageView.setImageBitmap(null);
        ThreeFragment.selectLayout.setVisibility(View.VISIBLE);
        ThreeFragment.vidPath = vidPath;
        ThreeFragment.checkVideo = true;
        ThreeFragment.checkImage = false;
        CreateMovementActivity.player1 = true;
        CreateMovementActivity.videoSent = false;
        alertDialog.dismiss();
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trimmer);

        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		// path stays "" only when there is no intent. If the extra is missing, path is null and
		// new File(path) below throws a NullPointerException.
		String path = "";
		Intent extraIntent = getIntent();
		if (extraIntent != null) {
			path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");

		}



		stopCompress = false;

		LayoutInflater inflater = LayoutInflater.from(this);
		// The trimming dialog is built here but not shown; onTrimStarted shows it.
		View dialogView = inflater.inflate(R.layout.alert_dialog_authentication3, null);

		// handling views...

		databaseLoadingImg = (ImageView) dialogView.findViewById(R.id.database_loading_img);
		shimmerLayout = (ShimmerLayout) dialogView.findViewById(R.id.shimmerImage1);
		alertTitle = (TextView) dialogView.findViewById(R.id.title);
		alertTitle.setText(R.string.trimming_progress);

		GlideDrawableImageViewTarget imageViewTarget6 = new GlideDrawableImageViewTarget(databaseLoadingImg);
		Glide
				.with(TrimmerActivity.this)
				.load(R.drawable.gymshow_on)
				.skipMemoryCache(true)
				.into(imageViewTarget6);

		builder = new AlertDialog.Builder(this);

		builder.setView(dialogView);
		builder.setCancelable(false);
		alertDialog = builder.create();

		if (alertDialog.getWindow() != null) {
			int direction = View.LAYOUT_DIRECTION_RTL;
			alertDialog.getWindow().getDecorView().setLayoutDirection(direction);
		}

		showAlert = true;
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		startTrim = false;


		shimmerLayout.startShimmerAnimation();


		File fileFirst = new File(path);

		Timber.tag("filesize1").i("" + fileFirst.length());

		// If the layout has no trimmer view, no listeners are set and no trimming happens.
		mVideoTrimmer = findViewById(R.id.timeLine);
		if (mVideoTrimmer != null) {
			// Passes 60 as the trimmer's maximum duration. getResult still applies its own 10 and
			// 75 second checks to the delivered file.
			mVideoTrimmer.setMaxDuration(60);
			mVideoTrimmer.setOnTrimVideoListener(this);
			mVideoTrimmer.setOnK4LVideoListener(this);
			mVideoTrimmer.setVideoURI(Uri.parse(path));
			mVideoTrimmer.setVideoInformationVisibility(true);

		}
	}

    @Override
    public void onVideoPrepared() {
        Timber.tag("onVideoPrepared").i("onVideoPrepared");
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the memory level before the default handling.
        Timber.tag("onTrimMemory").i("" + level);
        super.onTrimMemory(level);
    }

}
