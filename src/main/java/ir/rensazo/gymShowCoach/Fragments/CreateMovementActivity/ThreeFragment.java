/*
 * Lets the user pick or record an exercise video and send it to TrimmerActivity, then captures the
 * frame at the player's current position as the movement's cover image, shrinks it toward 200 KiB
 * and derives a thumbnail of at most 20 KiB. The gallery and record buttons lead to a picker or
 * the camera. Their results arrive either in the pickMedia callback or in onActivityResult, and
 * both paths pass an .mp4 check before trimming. The select button runs authentication, which
 * after a short delay reads vidPath, writes the frame through createImageFile, loops over
 * customCompressImage and finishes in createImageThumb. getData instead fills the screen for an
 * existing movement from server URLs. Public static fields hold views, paths, files and the
 * checkVideo/checkImage flags so that other classes can reach them, and checker reads those flags.
 */
package ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.video_trim.utils.FileUtils;

import id.zelory.compressor.Compressor;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.Activities.TrimmerActivity;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.Util;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class ThreeFragment extends Fragment {
    /**
     * Static view references outlive any single fragment view; onCreateView reassigns them each
     * time the layout is inflated.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView checkImg;
    @SuppressLint("StaticFieldLeak")
    public static TextView uploadTxt;
    @SuppressLint("StaticFieldLeak")
    public static TextView uploadTxt2;
    public static RelativeLayout videoLayout;
    /**
     * Byte length of the image currently being measured; imageSizeCal, the main compression loop
     * and createImageThumb all reuse it.
     */
    private long size;
    public static File imgFile;
    public static String pathCompressed = "";
    /**
     * Image chosen for upload: either a compressed copy written by customCompressImage or imgFile
     * itself when no smaller copy is produced.
     */
    public static File destImgFile;
    public static JZVideoPlayerStandard videoPlayer;
    public static String imgPath = "";
    public static String vidPath = "";
    public static String destImgName = "";
    public static String destVidName = "";
    public static String destVidPath = "";
    private Display display;
    /**
     * JPEG quality handed to Compressor; it starts at 95 and is lowered inside both compression
     * loops.
     */
    private int imageQuality;
    /**
     * Set by authentication and getData; checker requires both checkImage and checkVideo before it
     * returns true.
     */
    public static boolean checkImage;
    public static boolean checkVideo;
    private Activity activity;
    private ImageView galleryButton;
    private ImageView recordButton;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private File oldThumb;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout selectLayout;
    /**
     * Reset to 1 in onCreateView.
     */
    private int secondMax = 1;
    /**
     * Becomes true after the first successful frame capture, so the completion icon is loaded into
     * checkImg only once per view.
     */
    private boolean setDone = false;

    private TextView alertTitle;
    private TextView alertTxt;
    private String outputDir;
    private String token;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private ShimmerLayout shimmerLayout;
    private ImageView loadingImg;
    private TextView pleaseWaitTxt;
    private ImageView databaseLoadingImg;
    public static String thumbImgName = "";
    public static File thumbImgFile;

    /**
     * Latest thumbnail output; createImageThumb compares it with oldThumb when its loop hits the
     * pass limit.
     */
    private File newThumb;

    /**
     * File the camera app is asked to write into. It is non-null only between openVideoCapture and
     * the matching result, and pickFromGallery clears it so a gallery result is not taken for a
     * recording.
     */
    private File recordedVideoFile;

    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    @Override
    public void onAttach(@NonNull Context context) {
        // Keeps the host activity for dialogs, toasts and intents; onDetach clears it, and the
        // delayed runnable in authentication checks for that.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    private View view;

    /**
     * Both values are read once at construction, so a token stored later is not seen by this
     * instance.
     */
    public ThreeFragment() {
        outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        token = Extras.getInstance().getTokenId();
    }

    @SuppressLint("LogNotTimber")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.movement_page_three, container, false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        display = activity.getWindowManager().getDefaultDisplay();
        galleryButton = (ImageView) view.findViewById(R.id.galleryButton);
        recordButton = (ImageView) view.findViewById(R.id.cameraButton);
        videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        uploadTxt = (TextView) view.findViewById(R.id.upload_txt);
        uploadTxt2 = (TextView) view.findViewById(R.id.upload_txt2);
        videoPlayer = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
        selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
        checkImg = (ImageView) view.findViewById(R.id.check_img);
        btnSelect = view.findViewById(R.id.btn_select);

        // Resets per-view state so a recreated view starts with neither a video nor a frame
        // chosen.
        secondMax = 1;
        setDone = false;
        checkVideo = false;
        checkImage = false;
        String upload_txt2 = getString(R.string.upload_video_txt3);
        Spannable sb = new SpannableString(upload_txt2);
        // Colors the first five characters red; the string resource must be at least five
        // characters long or setSpan throws.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red2)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uploadTxt2.setText(sb, TextView.BufferType.SPANNABLE);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkDrawOverlayPermission returns true unconditionally, so this branch is
                // always taken.
                if (checkDrawOverlayPermission()) {

                    // The permission request is asynchronous and the check runs immediately after
                    // it, so while the system prompt is still open the check can fail and show the
                    // toast; a later press then proceeds.
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(activity))
                        pickFromGallery();

                    else
                        Toast.makeText(activity, getString(R.string.upload_error3), Toast.LENGTH_SHORT).show();


                }
            }
        });


        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDrawOverlayPermission()) {

                    requestPer();
                    if (permissionManager.isImagePermissionGranted(activity))
                        openVideoCapture();
                    else
                        Toast.makeText(activity, getString(R.string.upload_error3), Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Starts frame capture for the chosen video, gated on the same permission check as the
        // buttons above.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPer();
                if (permissionManager.isImagePermissionGranted(activity))
                    authentication();
                else
                    Toast.makeText(activity, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
            }
        });


        // Registered during view creation, which comes before the fragment reaches STARTED as the
        // Activity Result API requires. Only the Android 13+ branch of pickFromGallery uses this
        // launcher.
        pickMedia =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                    if (uri !=null) {
                        String extension = "";
                        try {
                            extension = Util.getFilePath(activity, uri);
                            // Takes the last four characters of the resolved path as the
                            // extension, e.g. /x/clip.mp4 gives .mp4. If URISyntaxException is
                            // thrown the extension stays empty and the alert is shown.
                            extension = extension.substring(extension.length() - 4, extension.length());
                            Timber.tag("extension").i(extension);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }



                        // The comparison is case-sensitive, so a file ending in .MP4 also gets the
                        // extension alert.
                        if (extension.equals(".mp4"))
                            startTrimActivity(uri);
                        else
                            extensionAlert();

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.image_open_failed0), Toast.LENGTH_SHORT).show();
                    }
                });


        return view;
    }

    /**
     * Chooses the locale API by SDK level, because Configuration.getLocales exists only from API
     * 24.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }
        return sysLocale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        // Returns the first, highest-priority locale of the configuration's locale list.
        return config.getLocales().get(0);
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * Prepares a timestamp-named .mp4 in Constants.RECORD_DIR, asks the camera app to record into
     * it for at most 60 seconds, and remembers the file so onActivityResult can find it.
     */
    private void openVideoCapture() {
        File mediaVideoFile;
        File videoDir = new File(Constants.VIDEO_DIR);
        if (!videoDir.exists()) videoDir.mkdirs();
        File recordDir = new File(Constants.RECORD_DIR);
        String fName = createFileName();
        mediaVideoFile = new File(recordDir, fName + ".mp4");
        recordedVideoFile = mediaVideoFile;
        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile
                    (activity, "ir.rensazo.gymShowCoach.provider", mediaVideoFile));
            Timber.tag("videoCapture").i("1");
            Timber.tag("videoCapture").i(Uri.fromFile(mediaVideoFile).toString());

        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaVideoFile));
            Timber.tag("videoCapture").i("2");
            Timber.tag("videoCapture").i(Uri.fromFile(mediaVideoFile).toString());


        }
        // Lets the camera app use the passed URI.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can handle video capture, nothing is launched and no message is shown.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Request code 165 is shared with the legacy gallery picker; onActivityResult tells
            // the two apart by whether a data URI came back.
            startActivityForResult(cameraIntent, 165);
        }

    }

    private void pickFromGallery() {
        recordedVideoFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build());

        } else {

            Intent intent = new Intent();
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 165);
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A recording comes back with no data URI because the output location was given in
            // EXTRA_OUTPUT, so an existing recordedVideoFile marks the camera case. That file's
            // path goes straight to trimming, and the field is cleared so a later result cannot
            // reuse it.
            if (requestCode == 165 && (data == null || data.getData() == null)
                    && recordedVideoFile != null && recordedVideoFile.exists()) {
                Intent intent = new Intent(activity, TrimmerActivity.class);
                intent.putExtra("EXTRA_VIDEO_PATH", recordedVideoFile.getAbsolutePath());
                recordedVideoFile = null;
                startActivity(intent);
                return;
            }
            // Uses the non-short-circuit &; both sides are side-effect free, so the result matches
            // &&.
            boolean isVideoSelect = (data != null) & (requestCode == 165);
            if (isVideoSelect) {
                Uri uri = data.getData();
                String extension = "";
                try {
                    extension = Util.getFilePath(activity, data.getData());
                    extension = extension.substring(extension.length() - 4, extension.length());
                    Timber.tag("extension").i(extension);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The extension was computed before this null check; any exception other than
                // URISyntaxException raised there is not caught here.
                if (uri != null) {
                    if (extension.equals(".mp4"))
                        startTrimActivity(uri);
                    else
                        extensionAlert();

                } else {
                    Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();

                }
            } else Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to permissionManager.checkPermissions1 with the host activity; it does not wait
     * for the user's answer.
     */
    public void requestPer() {
        permissionManager.checkPermissions1(activity);
    }

    /**
     * Always returns true as written, so every caller proceeds.
     */
    public boolean checkDrawOverlayPermission() {
        boolean result = true;
        return result;
    }

    /**
     * Reports the first missing piece: with no video the toast asks for a video, with a video but
     * no frame it asks for an image, and only both flags set give true.
     */
    public boolean checker() {
        boolean check = true;

        if (checkVideo) {
            if (checkImage) {
                check = true;
            } else {
                Toast.makeText(activity, getString(R.string.sel_image), Toast.LENGTH_SHORT).show();
                check = false;
            }
        } else {
            Toast.makeText(activity, getString(R.string.sel_video), Toast.LENGTH_SHORT).show();
            check = false;
        }
        return check;
    }

    /**
     * Turns the content URI into a file path via FileUtils.getPath and passes it to
     * TrimmerActivity as EXTRA_VIDEO_PATH, the same key the camera path uses.
     */
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(activity, uri));
        startActivity(intent);
    }


    /**
     * Formats the current time as year_month_day_hour_minute_second in a fixed GMT+3:30 zone,
     * whatever the device zone. Two calls within the same second yield the same name.
     */
    public String createFileName() {
        TimeZone tZONE = TimeZone.getTimeZone("GMT+3:30");
        DateFormat date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        date.setTimeZone(tZONE);
        String localTime = date.format(new Date());
        return localTime;
    }

    private AppCompatButton btnSelect;

    /**
     * Shows a non-cancelable progress dialog, then after 1500 ms on this thread's looper grabs the
     * frame at the player's position. Each branch that finishes or fails is meant to dismiss the
     * dialog.
     */
    public void authentication() {

        LayoutInflater factory = LayoutInflater.from(activity);
        final View textBoxView = factory.inflate(R.layout.alert_dialog_authentication3, null);

        builder = new AlertDialog.Builder(activity);
        builder.setView(textBoxView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        alertDialog.show();
        // The background is changed after show because the dialog window is fully set up by then.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        databaseLoadingImg = (ImageView) textBoxView.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = (TextView) textBoxView.findViewById(R.id.please_wait_txt);
        shimmerLayout = (ShimmerLayout) textBoxView.findViewById(R.id.shimmerImage1);
        alertTitle = (TextView) textBoxView.findViewById(R.id.title);
        alertTitle.setText(getString(R.string.compressing_progress2));

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(activity)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget);
        shimmerLayout.startShimmerAnimation();
        final Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable may fire after the fragment detaches, when activity is null; in
                // that case it does nothing.
                if (activity == null) return;

                MediaMetadataRetriever retriever = null;
                boolean check = true;
                try {
                    Timber.tag("secpicker33").i("" + vidPath);
                    //use one of overloaded setDataSource() functions to set your data source
                    retriever = new MediaMetadataRetriever();
                    // A path ending in .mp4 uses the plain-path overload; anything else, such as
                    // the server URL set by getData, uses the overload that takes a header map. An
                    // empty vidPath makes substring throw, which the catch turns into an error
                    // toast.
                    if (vidPath.substring(vidPath.length() - 4, vidPath.length()).equals(".mp4"))
                        retriever.setDataSource(vidPath);
                    else
                        retriever.setDataSource(vidPath, new HashMap<String, String>());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(activity, R.string.sel_image_error, Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    check = false;
                }

                if (check) {
                    // The player position is in milliseconds while getFrameAtTime expects
                    // microseconds, e.g. 2,500 ms becomes 2,500,000 µs.
                    long secondpicker = videoPlayer.getCurrentPositionWhenPlaying();
                    secondpicker = secondpicker * 1000;
                    Timber.tag("secpicker3").i("" + secondpicker);

                    // A position of zero is treated as no frame chosen, and the user is asked to
                    // pick one.
                    if (secondpicker != 0) {

                        // OPTION_CLOSEST decodes the exact frame at that time rather than the
                        // nearest key frame.
                        Bitmap bmFrame = retriever.getFrameAtTime(secondpicker, MediaMetadataRetriever.OPTION_CLOSEST);

                        // Sets imgFile, or leaves it null on failure, which the check below relies
                        // on.
                        createImageFile(bmFrame);

                        if (imgFile != null) {
                            // Records the file size and resets imageQuality to 95 before any
                            // compression.
                            imageSizeCal();
                            Timber.tag("size112").i(size + "");
                            videoPlayer.thumbImageView.setImageBitmap(bmFrame);
                            videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            checkImage = true;
                            videoPlayer.release();
                            // Marks the image and thumbnail as not yet sent, since a new frame
                            // replaces whatever was uploaded before.
                            CreateMovementActivity.imageSent = false;
                            CreateMovementActivity.thumbSent = false;

                            Timber.tag("bmFrame").i("" + bmFrame.getByteCount());
                            if (!setDone)
                                Glide.with(activity)
                                        .load(R.drawable.move_complete)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(checkImg);

                            // Target is 200 KiB (204,800 bytes). Each pass recompresses the
                            // original imgFile, not the previous output. From the second pass on,
                            // quality drops by 3 times the pass count, cumulatively: 95, 92, 86,
                            // 77, 65 and so on.
                            if (size > 200 * 1024) {
                                int count = 0;
                                Timber.tag("size113").i(size + "");
                                while (size > (200 * 1024)) {
                                    Timber.tag("size111").i(size + "");
                                    if (count > 0) {
                                        imageQuality -= 3 * count;
                                    }
                                    customCompressImage();
                                    // A failed compression leaves destImgFile null; the loop then
                                    // falls back to the uncompressed frame and stops.
                                    if (destImgFile == null) {
                                        destImgFile = imgFile;
                                        alertDialog.dismiss();
                                        break;
                                    }
                                    count++;

                                    size = destImgFile.length();

                                    // Stops after 21 passes, and keeps the original when the last
                                    // compressed copy turned out larger than it.
                                    if (count > 20) {
                                        if (destImgFile.length() > imgFile.length()) {
                                            destImgFile = imgFile;
                                            alertDialog.dismiss();
                                        }
                                        break;
                                    }
                                    if (size <= (200 * 1024))
                                        alertDialog.dismiss();
                                }
                            } else
                            {
                                // Already within 200 KiB, so the original frame is uploaded
                                // unchanged.
                                destImgFile = imgFile;
                                alertDialog.dismiss();
                            }
                            setDone = true;
                            Timber.tag("thumbsize").i("1000");
                            // The thumbnail is derived from the uncompressed frame imgFile, not
                            // from destImgFile.
                            createImageThumb(destImgName, imgFile);
                        } else {
                            Toast.makeText(activity, R.string.sel_image_error, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                        }

                    } else {
                        Toast.makeText(activity, R.string.sel_image, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                }
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1500);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG named IMG_ plus a timestamp into
     * Constants.TEMP_IMAGE_DIR. It also creates the image and thumbnail folders that the
     * compressors later write into.
     */
    public void createImageFile(Bitmap bmFrame) {
        destImgName =
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date());


        File imageDir = new File(Constants.IMAGE_DIR);
        if (!imageDir.exists()) imageDir.mkdirs();

        File thumbDir = new File(Constants.THUMB_DIR);
        if (!thumbDir.exists()) thumbDir.mkdirs();

        File imgRoot = new File(Constants.TEMP_IMAGE_DIR);
        if (!imgRoot.exists()) imgRoot.mkdirs();

        imgPath = Constants.TEMP_IMAGE_DIR + File.separator + destImgName + ".jpg";
        Timber.tag("imgFiledata0").i(imgPath);
        try (FileOutputStream fOut = new FileOutputStream(imgPath)) {
            bmFrame.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // imgFile is assigned only after a successful write; any exception sets it to null and
            // shows an error toast.
            imgFile = new File(imgPath);
            Timber.tag("imgFiledata").i(imgPath);
            Timber.tag("imgFiledata").i(imgFile.length() + "");

        } catch (Exception e) {
            imgFile = null;
            Toast.makeText(activity, R.string.error_create_img, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shrinks the source toward 20 KiB (20,480 bytes) at no more than 150x150 pixels. Quality
     * starts at 95 and falls by 5 from the second pass (95, 90, 85, …), for at most 21 passes. The
     * parameter destImgFile hides the static field of the same name.
     */
    public void createImageThumb(String destImgName, File destImgFile) {
        imageQuality = 95;
        newThumb = destImgFile;
        size = destImgFile.length();
        Timber.tag("thumbsize").i("" + destImgName);
        Timber.tag("thumbsize").i(size + " null");
        // A source already within 20 KiB becomes the thumbnail file itself, with no copy made.
        if (size > 20 * 1024) {
            int count = 0;
            while (size > (20 * 1024)) {
                if (count > 0) {
                    imageQuality -= 5;
                }
                oldThumb = newThumb;
                // Each pass compresses the original source again; if compression throws, newThumb
                // stays as it was, so the size does not change and the loop runs on to its pass
                // limit.
                customCompressThumb(destImgFile);
                count++;
                size = newThumb.length();

                Timber.tag("thumbsize").i(size + "");
                // At the limit the smaller of the last two outputs is kept.
                if (count > 20) {
                    if (newThumb.length() > oldThumb.length())
                        newThumb = oldThumb;
                    break;
                }
            }
        }
        // The thumbnail name is the image name with _thumb appended, while thumbImgFile points at
        // the chosen file.
        thumbImgName = destImgName + "_thumb";
        thumbImgFile = newThumb;

    }


    /**
     * Compresses imgFile at the current imageQuality into Constants.IMAGE_DIR. Working from the
     * original each time avoids stacking JPEG losses across passes. On IOException destImgFile
     * becomes null, which the caller treats as a signal to stop.
     */
    public void customCompressImage() {
        Timber.tag("imgFiledata").i("" + imgFile.length());
        try {
            destImgFile = new Compressor(activity)
                    .setQuality(imageQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                    .compressToFile(imgFile);
        } catch (IOException e) {
            destImgFile = null;
            e.printStackTrace();
        }
    }

    /**
     * Writes a JPEG of at most 150x150 pixels into Constants.THUMB_DIR at the current
     * imageQuality, storing the result in newThumb.
     */
    public void customCompressThumb(File destImgFile) {
        try {
            newThumb = new Compressor(activity)
                    .setMaxWidth(150)
                    .setMaxHeight(150)
                    .setQuality(imageQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.THUMB_DIR)
                    .compressToFile(destImgFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores imgFile's length in size. Every branch assigns 95, so quality starts at 95 for any
     * size, including boundary values such as exactly 1 MiB, which match no range and reach the
     * else.
     */
    public void imageSizeCal() {

        size = imgFile.length();

        if (size > 200 * 1024 && size < 1 * 1024 * 1024) {
            imageQuality = 95;
        } else if (size > 1 * 1024 * 1024 && size < 3 * 1024 * 1024) {
            imageQuality = 95;
        } else if (size > 3 * 1024 * 1024 && size < 6 * 1024 * 1024) {
            imageQuality = 95;
        } else {
            imageQuality = 95;
        }
    }

    /**
     * Shows a non-cancelable error dialog for a non-.mp4 choice that only its dismiss button
     * closes. It replaces the shared alertDialog field.
     */
    public void extensionAlert() {

        LayoutInflater factory = LayoutInflater.from(activity);
        final View textBoxView = factory.inflate(R.layout.alert_dialog_error2, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(textBoxView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissBtn = (TextView) textBoxView.findViewById(R.id.dismiss_btn);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


            }
        });

    }


    /**
     * Loads an existing movement: builds the video and cover URLs from the server base constants,
     * the token and the move id, which is also used as the file name. It then shows the remote
     * video in the player, hides the picker area and marks everything chosen and sent.
     */
    public void getData() {
        destVidPath = Constants.SHOW_COACH_MOVE_VIDEO_URL_1 + token + "&moveId=" + CreateMovementActivity.moveId + "&fileName=" + CreateMovementActivity.moveId;
        String destImgPath = Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" + CreateMovementActivity.moveId + "&fileName=" + CreateMovementActivity.moveId;
        Timber.tag("destVidPath11").i(destVidPath);

        videoPlayer.setUp(destVidPath, 0);
        videoLayout.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);

        uploadTxt.setText(R.string.upload_video_txt2);
        uploadTxt2.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);


        // vidPath now holds a URL ending in the move id rather than .mp4, so a later
        // authentication reads it through the header-map overload.
        vidPath = destVidPath;

        checkVideo = true;
        checkImage = true;
        CreateMovementActivity.player1 = true;
        CreateMovementActivity.player2 = true;
        // Marking every upload as done means nothing is re-sent unless a new frame clears
        // imageSent and thumbSent.
        CreateMovementActivity.videoSent = true;
        CreateMovementActivity.imageSent = true;
        CreateMovementActivity.thumbSent = true;


        // Caching is disabled so a cover replaced on the server is not served from a stale cache.
        Glide.with(activity)
                .load(destImgPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(videoPlayer.thumbImageView);

        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

}
