/*
 * Lets the user write a new gym news item, or edit an existing one, with an optional picture, and
 * sends it to the server through Volley. The intent extra enterType picks the mode. With 1 the
 * form starts blank for one of up to two gyms. With 2 the item is first fetched by newsId, placed
 * in the form by fetchData, and each field the user changes is marked in update_char. A picked or
 * photographed image goes through the cropper and is then shrunk into a main file and a small
 * thumbnail, held in mainImageItem and thumbImageItem. On submit, authentication checks the form,
 * opens a blocking progress dialog and calls onSendImages, which uploads the main image, then the
 * thumbnail, then posts the text, as the static imageSent and thumbSent flags allow.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.ImageTypeSelection;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.FileUtil;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateGymNewsActivity extends AppCompatActivity {
    /**
     * Mode read from the launching intent: 1 creates a new item, 2 edits an existing one.
     * authentication, onSendImages and onCreate all branch on it.
     */
    private int enterType;
    private TextView acceptBtn;
    private TextView alertTitle;
    private TextView dismissBtn;
    private TextView cancelBtn;
    private ImageView databaseLoadingImg;
    private ImageView backBtn;
    private ImageView loading2;
    private ImageView deleteImage;
    /**
     * SDK level read once in onCreate and reused by onWindowFocusChanged when it re-applies the
     * immersive flags.
     */
    private int currentApiVersion;
    private String gymId1;
    private String gymId2;
    private String gymName1;
    private String gymName2;
    /**
     * The gym id and display name sent with a new item. They are set directly in onCreate when
     * only one gym exists, otherwise by the radio group listener.
     */
    private String selectedGym;
    private String selectedGymName;
    private RadioButton gym1;
    private RadioButton gym2;
    private RadioGroup gymGroup;
    private TextView alertTxt;
    private Toolbar toolbar;
    private Display display;
    /**
     * Public and static, so other classes can reach it. It is the submit button, and in edit mode
     * it stays hidden until the fetch succeeds.
     */
    public static FloatingActionButton addNewsBtn;
    private AppCompatEditText newsTitle;
    private AppCompatEditText newsDesc;
    private Button setNewsImage;
    private Button seeNewsImage;
    private FrameLayout loadingRecords;
    private FrameLayout internetAccessLayout;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private FrameLayout serverAccessLayout;
    private LinearLayout mainLayout;
    /**
     * Stays empty in create mode. In edit mode it comes from the extras and goes into the fetch,
     * the update, the image uploads and the preview URL.
     */
    private String newsId="";
    private ImageTypeSelection imageTypeSelection = new ImageTypeSelection();
    Uri cameraUri = null;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * True means nothing is waiting to upload for that file. Both start true in each mode and turn
     * false after a new crop, and onSendImages reads them to choose its next step. Being public
     * static, they can also be changed from outside this class.
     */
    public static boolean imageSent;
    public static boolean thumbSent;
    private ShimmerLayout shimmerLayout;
    private ShimmerLayout shimmerLayout1;
    /**
     * Read once, when the activity object is built, and used only for the preview URL. The
     * requests read the token again from Extras when they are sent.
     */
    private String token = Extras.getInstance().getTokenId();
    /**
     * Public static holders for the upload name and file of the main picture and its thumbnail.
     * They are replaced with empty items near the end of onCreate.
     */
    public static ImageItem mainImageItem;
    public static ImageItem thumbImageItem;
    private File compressedMainFile = null;
    private File mainFile = null;
    /**
     * Human-readable sizes, from getReadableFileSize, of the cropped file before and after
     * compression.
     */
    private String noCompressMainSize = null;
    private String compressMainSize = null;
    /**
     * Current and previous attempts of the thumbnail shrink loop in createImageThumb.
     */
    private File newThumb;
    private File oldThumb;
    private String mainUrl = "";
    /**
     * Static map filled from the fetch response under the keys gymName, newsTitle, newsDesc and
     * newsImage, then read by fetchData.
     */
    public static HashMap<String, String> data_news = new HashMap<>();
    /**
     * Rebuilt on every updateDataOfServer call. Its three values are exactly what that request's
     * getParams sends.
     */
    private HashMap<String, String> update = new HashMap<>();
    /**
     * A 1 marks a field as changed since the item was loaded. It is cleared by Arrays.fill after a
     * successful fetch and after a successful update.
     */
    public static int[] update_char = new int[3]; //0:title, 1:desc , 2:image
    /**
     * Gates the change marking in both text watchers. It stays false until fetchData has put the
     * server text into the fields, so that filling is not counted as an edit, and it is never
     * turned on in create mode.
     */
    private boolean activeTextChange = false;

    /**
     * Builds a content URI through the app's FileProvider for a new file inside getPhotoDirectory.
     * The file is named by the current time in milliseconds plus .jpg. Returns null when that
     * directory can't be obtained.
     */
    private Uri generateTimeStampPhotoFileUri() {

        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory();
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            photoFileUri = FileProvider.getUriForFile(this, "ir.rensazo.gymShowCoach.provider", new File(outputDir, System.currentTimeMillis() + ".jpg"));
        }
        return photoFileUri;
    }


    File photoDir = null;

    /**
     * Returns Constants.IMAGE_DIR as a File and creates it when missing. Returns null when
     * external storage is not mounted or mkdirs fails; the mkdirs failure also shows a toast. The
     * result is kept in the photoDir field as well.
     */
    private File getPhotoDirectory() {

        photoDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            photoDir = new File(Constants.IMAGE_DIR);
            if (!photoDir.exists()) {
                if (!photoDir.mkdirs()) {
                    Toast.makeText(this, "Failed to create directory " + photoDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    photoDir = null;
                }
            }
        }
        return photoDir;
    }


    /**
     * Shows a spotlight on the submit button, but only while the flag in Extras is set. Tapping
     * the target clears that flag, so the spotlight appears once. Because cancelable is false, the
     * tap is the only way to leave it. onCreate runs this through a 500 ms delayed post.
     */
    public void activityIntro() {
        Typeface font = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface fontBody = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getAddNewsFinal()) {
            TapTargetView.showFor(this,
                    TapTarget.forView(addNewsBtn, getString(R.string.news_add_intro_title2), getString(R.string.news_add_intro_txt2))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)
                            .titleTypeface(fontBody)
                            .descriptionTextSize(19)
                            .descriptionTextAlpha(1f)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(font)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {

                            Extras.getInstance().saveAddNewsFinal(false);
                            super.onTargetClick(view);

                        }
                    });
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleManager first and by ViewPump outermost, so views
        // inflated by this activity pass through both wrappers.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Entry point of submit. Nothing happens when field_checker fails. Otherwise it shows a
     * non-cancelable loading dialog and stores it in the dialog field; onSendImages passes that
     * dialog to the uploads, and the request callbacks dismiss it. In edit mode with no flag set
     * in update_char, the dialog closes at once and a toast says nothing changed.
     */
    public void authentication() {
        if (field_checker()) {
            View dialogView = LayoutInflater.from(CreateGymNewsActivity.this).inflate(R.layout.alert_dialog_authentication, null);
            databaseLoadingImg = dialogView.findViewById(R.id.database_loading_img);
            cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            shimmerLayout = dialogView.findViewById(R.id.shimmerImage1);
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
            // The loading animation skips Glide's memory cache.
            Glide.with(CreateGymNewsActivity.this)
                    .load(R.drawable.gymshow_on)
                    .skipMemoryCache(true)
                    .into(imageViewTarget);
            dialogBuilder = new AlertDialog.Builder(CreateGymNewsActivity.this);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            dialog = dialogBuilder.create();
            if (dialog.getWindow() != null)
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.show();
            // The transparent background is applied after show(), when the dialog window is known
            // to exist.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            shimmerLayout.startShimmerAnimation();

            // Cancelling closes the dialog and asks AppController to drop the pending Volley
            // requests queued through it.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppController.getInstance().cancelPendingRequests();
                }
            });


            if (enterType == 1) {

                onSendImages();

            }

            if (enterType == 2) {
                if (updateChecker()) {
                    onSendImages();
                } else {

                    dialog.dismiss();
                    Toast.makeText(this, getString(R.string.gym_data_notchanged), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Always returns true, so the image button's click handler always goes on to the permission
     * step.
     */
    public boolean checkDrawOverlayPermission() {

        return true;
    }

    /**
     * Names each upload by the current time, formatted as year, month, day, hour, minute and
     * second joined by underscores, in the fixed GMT+3:30 zone. Resolution is one second, so two
     * names made within the same second are identical. The thumbnail reuses this name with _thumb
     * appended.
     */
    public String createImageName() {
        TimeZone tone = TimeZone.getTimeZone("GMT+3:30");
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        dateFormat.setTimeZone(tone);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shared by the main-image loop and the thumbnail loop. Each loop sets its own starting value
     * before compressing.
     */
    int jpegQuality;
    long fileSize;

    /**
     * Makes the thumbnail from tempFile, which the crop handler passes as the full cropped file,
     * and stores it in thumbImageItem. A file of at most 20 KB (20,480 bytes) is used as is.
     * Otherwise each pass recompresses tempFile itself, not the previous attempt, into at most 150
     * by 150 pixels, until the result fits or the pass cap is hit.
     */
    public void createImageThumb(String imgUrl, File tempFile) {

        // Resetting to 95 drops whatever quality the main-image loop left behind, so the thumbnail
        // always starts from 95.
        jpegQuality = 95;
        newThumb = tempFile;
        fileSize = newThumb.length();
        Timber.tag("thumbsize").i("" + fileSize);
        if (fileSize > (20 * 1024)) {
            int repeat = 0;
            while (fileSize > (20 * 1024)) {

                // The first pass is not lowered, so pass 1 uses quality 95, pass 2 uses 90, pass 3
                // uses 85, and so on.
                if (repeat > 0) {
                    jpegQuality = jpegQuality - 5;

                }

                // Keeps the previous attempt so that, after the cap, the smaller of the last two
                // attempts can be chosen.
                oldThumb = newThumb;
                // On IOException newThumb keeps its previous value, and the loop measures the same
                // file again.
                customCompressThumb(tempFile);
                repeat++;
                fileSize = newThumb.length();
                Timber.tag("thumbsize").i("" + fileSize);
                // After 21 passes the loop stops. It keeps whichever of the last two attempts is
                // smaller, even if that file is still above 20 KB.
                if (repeat > 20) {
                    if (newThumb.length() > oldThumb.length())
                        newThumb = oldThumb;
                    break;
                }

            }

        }
        // thumbImageItem must already exist here; onCreate creates it before any crop result can
        // arrive.
        thumbImageItem.setImgUrl(imgUrl + "_thumb");
        thumbImageItem.setImgfile(newThumb);


    }





    /**
     * Recompresses mainFile, never the previous result, as JPEG at the current jpegQuality. Width
     * and height are capped at 640 and the output goes to Constants.IMAGE_DIR. The result lands in
     * compressedMainFile and its readable size in compressMainSize. On IOException only the stack
     * trace is printed, and compressedMainFile keeps its earlier value.
     */
    public void customCompressImage() {

        try {
            compressedMainFile = new Compressor(this)
                    .setMaxWidth(640)
                    .setMaxHeight(640)
                    .setQuality(jpegQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                    .compressToFile(mainFile);

            compressMainSize = getReadableFileSize(compressedMainFile.length());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as customCompressImage, but with a 150 pixel cap and output to Constants.THUMB_DIR. It
     * writes straight into newThumb, which createImageThumb then measures.
     */
    public void customCompressThumb(File tempFile) {

        try {
            newThumb = new Compressor(this)
                    .setMaxWidth(150)
                    .setMaxHeight(150)
                    .setQuality(jpegQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.THUMB_DIR)
                    .compressToFile(tempFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelable dialog that offers to retry a failed upload. Accept restarts the whole submit
     * through authentication when a network is up; otherwise it only shows a toast and stays open.
     * It replaces the dialog field, so later dismiss calls on dialog act on whichever dialog was
     * created last.
     */
    public void errorUploadData() {
        View dialogView = LayoutInflater.from(CreateGymNewsActivity.this).inflate(R.layout.alert_dialog_upload_error, null);
        dialogBuilder = new AlertDialog.Builder(CreateGymNewsActivity.this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);
        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        alertTitle = dialogView.findViewById(R.id.alert_title);
        alertTxt = dialogView.findViewById(R.id.alert_text);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    dialog.dismiss();
                    authentication();
                } else {
                    Toast.makeText(CreateGymNewsActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Fills the form from data_news after a successful fetch in edit mode. Only one gym option is
     * shown, and it is checked. When newsImage is "1", mainImageItem gets a fresh non-empty name
     * but no file, so seeImageDialog loads the picture from the server. activeTextChange is turned
     * on last, so the setText calls above do not mark title or description as changed.
     */
    public void fetchData() {


        gym1.setText(data_news.get("gymName"));
        gym2.setVisibility(View.GONE);
        gym1.setChecked(true);

        newsTitle.setText(data_news.get("newsTitle"));

        newsDesc.setText(data_news.get("newsDesc"));
        // Only the exact string "1" counts as an existing image. Any other value leaves the picker
        // in its empty orange state with preview disabled.
        if (data_news.get("newsImage").equals("1")) {
            mainImageItem = new ImageItem(0,
                    createImageName(),
                    null,
                    1);
            setNewsImage.setText(getString(R.string.change_image));
            setNewsImage.setBackground(takeColor(R.drawable.location_selection_button_green));
            seeNewsImage.setAlpha(1);
            seeNewsImage.setEnabled(true);

        } else {
            setNewsImage.setText(getString(R.string.select_btn));
            setNewsImage.setBackground(takeColor(R.drawable.location_selection_button_orange));
            seeNewsImage.setAlpha(0.5f);
            seeNewsImage.setEnabled(false);
        }
        activeTextChange = true;

    }

    /**
     * Removes every code point that is not a letter, number, punctuation mark, separator, newline
     * or carriage return. Symbols such as emoji, and control characters such as tabs, fall in none
     * of these classes and are dropped: "Gym 💪 open!" becomes "Gym  open!" with two spaces left.
     */
    private String checkChars(String string) {
        return string.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }

    /**
     * Cleans both fields in place, then checks the form. activeTextChange is switched off around
     * the rewrite and restored afterwards, so the cleanup alone never flags title or description
     * in update_char. A gym must be checked, and the cleaned title needs at least 4 characters:
     * "abc" fails, "abcd" passes. The description is not checked.
     */
    public Boolean field_checker() {

        boolean wasActive = activeTextChange;
        activeTextChange = false;
        newsTitle.setText(checkChars(newsTitle.getText().toString()));
        newsDesc.setText(checkChars(newsDesc.getText().toString()));
        activeTextChange = wasActive;


        // Non-short-circuit & evaluates both sides; the result is the same as with &&.
        if (!gym1.isChecked() & !gym2.isChecked()) {
            Toast.makeText(this, getString(R.string.select_gym), Toast.LENGTH_SHORT).show();
            return false;
        }


        if (newsTitle.getText().length() < 4) {
            Toast.makeText(this, getString(R.string.enter_news_title), Toast.LENGTH_SHORT).show();
            return false;
        } else {

            return true;

        }


    }

    /**
     * Must run before any other code touches these fields. onCreate calls it right after
     * setContentView.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        addNewsBtn = findViewById(R.id.add_move_button);
        gym1 = findViewById(R.id.gym1);
        gym2 = findViewById(R.id.gym2);
        newsTitle = findViewById(R.id.news_title);
        newsDesc = findViewById(R.id.news_desc);
        gymGroup = findViewById(R.id.gym_group);
        setNewsImage = findViewById(R.id.set_news_image);
        seeNewsImage = findViewById(R.id.see_news_image);
        deleteImage = findViewById(R.id.delete_image);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        backBtn = findViewById(R.id.back_btn);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        shimmerLayout1 = findViewById(R.id.shimmerImage1);
        mainLayout = findViewById(R.id.main_layout);
    }

    /**
     * Finds the largest 1024-based unit not above the size from a base-1024 logarithm, then
     * formats with at most one decimal and grouping separators. For 1536 the log ratio is about
     * 1.06, giving unit 1, and 1536/1024 prints as 1.5 KB. For 500 the ratio is below 1, giving
     * 500 B. Zero or negative sizes return "0" before any logarithm is taken.
     */
    public String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Stores mainFile's length in fileSize, which the crop handler uses as the loop's starting
     * size and readable original size. Every branch sets jpegQuality to 95.
     */
    public void imageSizeCal() {
        fileSize = mainFile.length();

        if (fileSize > (200 * 1024) && fileSize < (1024 * 1024)) {
            jpegQuality = 95;
        } else if (fileSize > (1024 * 1024) && fileSize < (3 * 1024 * 1024)) {
            jpegQuality = 95;
        } else if (fileSize > (3 * 1024 * 1024) && fileSize < (6 * 1024 * 1024)) {
            jpegQuality = 95;
        } else
            jpegQuality = 95;

    }


    /**
     * True only when ConnectivityManager reports an active network that is connected. It says
     * nothing about reaching the server; the request error paths deal with that.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Fetch step for edit mode. With a network it shows the loading overlay and starts the
     * request. Without one it shows the no-internet layout, whose retry button calls back here.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            recieveDataFromServer();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    Uri cropUri;

    /**
     * Handles three results: the cropper's output, a camera shot (request 8) and a gallery pick
     * (request 88). The camera and gallery branches only forward their image to onCropImage, so
     * every image passes through the crop branch before it is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            cropUri = result.getUri();

            try {
                if (cropUri != null) {

                    // FileUtil turns the cropped URI into a File that the size checks and
                    // compressors can read.
                    mainFile = FileUtil.from(this, cropUri);
                    imageSizeCal();
                    noCompressMainSize = getReadableFileSize(fileSize);
                    Timber.tag("repeat3").i("" + mainFile.length());
                    compressMainSize = null;
                    // At or below 200 KB (204,800 bytes) the picked file is used as is.
                    if (fileSize > (200 * 1024)) {

                        int repeat = 0;
                        // Each pass recompresses the original and subtracts repeat times 3 from
                        // the quality it already holds, so the cut grows each time: passes 1 to 5
                        // use 95, 92, 86, 77 and 65.
                        while (fileSize > (200 * 1024)) {

                            jpegQuality = jpegQuality - (repeat * 3);

                            Timber.tag("imageQuality").i("" + jpegQuality);
                            customCompressImage();
                            repeat++;
                            fileSize = compressedMainFile.length();
                            // After 21 passes the loop stops, keeping the original if the last
                            // compressed file came out larger than it.
                            if (repeat > 20) {
                                if (compressedMainFile.length() > mainFile.length())
                                    compressedMainFile = mainFile;
                                break;
                            }

                        }
                    } else {
                        // Small files are uploaded uncompressed, so compressedMainFile is the
                        // cropped file itself.
                        compressedMainFile = mainFile;
                    }
                }

                Timber.tag("repeat1").i("" + compressedMainFile.length());

                String imageUrl = createImageName();
                mainImageItem = new ImageItem(0,
                        imageUrl,
                        compressedMainFile,
                        1);
                // The thumbnail is built from the full cropped file, not the compressed one, under
                // the same base name.
                createImageThumb(imageUrl, mainFile);
                setNewsImage.setText(getString(R.string.change_image));
                setNewsImage.setBackground(takeColor(R.drawable.location_selection_button_green));
                seeNewsImage.setAlpha(1);
                seeNewsImage.setEnabled(true);
                // Marking both files unsent makes the next onSendImages upload this image and its
                // thumbnail before the text request. The image flag in update_char makes an edit
                // count as changed.
                imageSent = false;
                thumbSent = false;
                update_char[2] = 1;

            } catch (IOException e) {
                // On a read failure only a toast appears; the previous image state of the form is
                // left as it was.
                Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }


        // camera capture result
        if (requestCode == 8) {

            if (resultCode == RESULT_OK) {
                // cameraUri was set when the camera intent was launched, and the shot is written
                // there.
                cropUri = null;
                onCropImage(cameraUri);
            }
        }

        // gallery pick result
        if (requestCode == 88) {

            if (resultCode == RESULT_OK) {

                // A null result intent leaves nothing to crop, so only a toast is shown.
                if (data == null) {
                    Toast.makeText(CreateGymNewsActivity.this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
                } else {
                    cropUri = null;
                    onCropImage(data.getData());
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // After finishing, onPause sees isFinishing and cancels the pending requests.
        super.onBackPressed();
        finish();
    }


    /**
     * Sets up the screen, reads the mode from the intent, wires the listeners and creates empty
     * image items. In edit mode, the fetch started by loadData is answered by Volley on the main
     * thread after onCreate returns. So the empty mainImageItem created near the end is already in
     * place, and fetchData can replace it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gym_news);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26 (Android 8.0).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // Re-apply the immersive flags whenever the system UI visibility changes
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only SYSTEM_UI_FLAG_FULLSCREEN is tested; whenever it is clear, the same
                    // four flags as above are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                }
            });

        }

        findViews();
        // Passed to ImageTypeSelection.select when the picker dialog is built.
        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);

        shimmerLayout1.startShimmerAnimation();

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(CreateGymNewsActivity.this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // The mode arrives as a string extra. A missing or non-numeric value makes parseInt
            // throw NumberFormatException.
            enterType = Integer.parseInt(bundle.getString("enterType"));

            if (enterType == 1) {


                gymId1 = bundle.getString("gymId1");
                gymId2 = bundle.getString("gymId2");
                gymName1 = getString(R.string.gym_place) + " " + bundle.getString("gymName1");
                gymName2 = getString(R.string.gym_place) + " " + bundle.getString("gymName2");
                // No image is pending at start, so a submit without a picture goes straight to the
                // text request.
                imageSent = true;
                thumbSent = true;
                gym1.setText(gymName1);
                // "0" in gymId2 means there is only one gym. gym2 is hidden and gym1 is checked
                // and selected directly, because the radio group listener is only registered later
                // in onCreate and would not fire here.
                if (gymId2.equals("0")) {
                    gym2.setVisibility(View.GONE);
                    gym1.setChecked(true);
                    selectedGym = gymId1;
                    selectedGymName = gymName1;
                } else {
                    // With two gyms neither is preselected, so field_checker blocks submit until
                    // the user picks one.
                    gym2.setText(gymName2);
                    gym2.setVisibility(View.VISIBLE);
                }

                loadingRecords.setVisibility(View.GONE);
                internetAccessLayout.setVisibility(View.GONE);
                serverAccessLayout.setVisibility(View.GONE);
            }

            if (enterType == 2) {
                // The form stays hidden until the fetch response arrives; the success branch shows
                // it again.
                mainLayout.setVisibility(View.GONE);
                newsId = bundle.getString("newsId");
                gymName1 = getString(R.string.gym_place) + " " + bundle.getString("gymName");
                imageSent = true;
                thumbSent = true;
                loadData();


                tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });

                tryServerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
                // Hidden until the fetch succeeds, so an edit can't be submitted before the fields
                // are filled.
                addNewsBtn.hide();

            }

        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityIntro();
            }
        }, 500);

        addNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Submit needs an active network before authentication is even tried.
                if (isConnectingToInternet()) {
                    authentication();
                } else {
                    Toast.makeText(CreateGymNewsActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });

        newsTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts as a title edit only after fetchData has filled the form.
                if (activeTextChange) {
                    update_char[0] = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The watcher is removed before setText and added back afterwards, in the
                    // catch as well, so clearing the field does not call this watcher again. A
                    // value starting with a space is wiped whole: " hi" becomes "", so the field
                    // can never begin with a space.
                    newsTitle.removeTextChangedListener(this);
                    String firstLetter = newsTitle.getText().toString();
                    //first letter cannot be space
                    if (!firstLetter.equals("")) {
                        if (firstLetter.startsWith(" ")) {
                            newsTitle.setText("");
                        }
                    }
                    newsTitle.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    newsTitle.addTextChangedListener(this);
                }
            }
        });
        newsDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts as a description edit only after fetchData has filled the form.
                if (activeTextChange) {
                    update_char[1] = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Same remove, check and re-add sequence as the title watcher: a description
                    // starting with a space is cleared entirely.
                    newsDesc.removeTextChangedListener(this);
                    String firstLetter = newsDesc.getText().toString();
                    //first letter cannot be space
                    if (!firstLetter.equals("")) {
                        if (firstLetter.startsWith(" ")) {
                            newsDesc.setText("");
                        }
                    }
                    newsDesc.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    newsDesc.addTextChangedListener(this);
                }

            }
        });
        // The name stays "" until a crop or a fetch sets one, and sendDataToServer sends that ""
        // as the image when none was chosen.
        mainImageItem = new ImageItem(0,
                "",
                null,
                1);

        thumbImageItem = new ImageItem(0,
                "",
                null,
                1);

        gymGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to its id and name; fetchData's later setChecked also
                // passes through here.
                if (gym1.isChecked()) {
                    selectedGym = gymId1;
                    selectedGymName = gymName1;
                } else if (gym2.isChecked()) {
                    selectedGym = gymId2;
                    selectedGymName = gymName2;
                }
            }
        });


        setNewsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (checkDrawOverlayPermission()) {

                    // The grant is checked right after the request, so the picker opens only if
                    // permission is already held at that moment; otherwise a toast appears.
                    requestPer();

                    if (permissionManager.isImagePermissionGranted(CreateGymNewsActivity.this)) {

                        selectType();
                    } else {
                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                    }


                }


            }
        });

        seeNewsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeImageDialog();
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteImage();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Starts the cropper with a rectangular frame. Its result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onCropImage(Uri uri) {

        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))//set custom activity title
                .setCropShape(CropImageView.CropShape.RECTANGLE)//set image shape
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))//set menu button title
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)//set menu button icon
                .start(this);


    }


    /**
     * Clears the chosen or loaded picture and its size data. With both flags set to true,
     * onSendImages skips the uploads. Because the name is now "", an edit sends image "-1", while
     * a new item is sent with an empty image name.
     */
    public void onDeleteImage() {

        mainImageItem.setImgUrl("");
        mainImageItem.setImgfile(null);
        thumbImageItem.setImgUrl("");
        thumbImageItem.setImgfile(null);
        mainFile = null;
        compressedMainFile = null;
        noCompressMainSize = null;
        compressMainSize = null;
        mainUrl = "";
        // nothing left to upload
        imageSent = true;
        thumbSent = true;
        setNewsImage.setText(getString(R.string.select_btn));
        setNewsImage.setBackground(takeColor(R.drawable.location_selection_button_orange));
        seeNewsImage.setAlpha(0.5f);
        seeNewsImage.setEnabled(false);
        // Marks the image as changed, so an edit that only removes the picture still passes
        // updateChecker.
        update_char[2] = 1;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pending requests are dropped only when the activity is finishing, not when it is merely
        // paused.
        if (isFinishing() == true) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Runs one step of the submit chain per call, chosen by the flags: main image first, then
     * thumbnail, then the text request. Mode 1 passes 4 to UploadTaskHttp_File, while mode 2
     * passes newsId and 3. When both flags are true, for example when no image was chosen, it goes
     * straight to sendDataToServer or updateDataOfServer. The upload steps read getImgfile, which
     * a crop has set whenever the flags were turned false.
     */
    public void onSendImages() {
        if (!imageSent) {
            if (enterType == 1)
                new UploadTaskHttp_File(CreateGymNewsActivity.this, mainImageItem.getImgUrl(),
                        mainImageItem.getImgfile().getAbsolutePath(),
                        dialog, 4);
            else if (enterType == 2)
                new UploadTaskHttp_File(CreateGymNewsActivity.this, mainImageItem.getImgUrl(),
                        mainImageItem.getImgfile().getAbsolutePath(),
                        dialog, newsId, 3);


        } else {

            if (!thumbSent) {
                if (enterType == 1)
                    new UploadTaskHttp_File(CreateGymNewsActivity.this, thumbImageItem.getImgUrl(),
                            thumbImageItem.getImgfile().getAbsolutePath(),
                            dialog, 4);
                else if (enterType == 2)
                    new UploadTaskHttp_File(CreateGymNewsActivity.this, thumbImageItem.getImgUrl(),
                            thumbImageItem.getImgfile().getAbsolutePath(),
                            dialog, newsId, 3);


            } else {
                if (enterType == 1) {
                    Timber.tag("sendDataToServer").i("sendDataToServer");
                    sendDataToServer();
                } else if (enterType == 2) {
                    updateDataOfServer();
                }

            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Fetches the item for edit mode with a get_gym_news POST carrying newsId and the current
     * token. The response picks one of three outcomes: a forced return to login, the server-error
     * layout, or filling the form through data_news and fetchData.
     */
    public void recieveDataFromServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr123456").i("[" + response + "]");

                try {


                    JSONObject jsonResponse = new JSONObject(response);
                    final String state = jsonResponse.getString("state");

                    // The loading overlay is hidden 500 ms later in every parsed case, on top of
                    // the immediate hides below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingRecords.setVisibility(View.GONE);

                        }
                    }, 500);
                    // State "-1" clears the stored token. After 500 ms it opens LoginActivity in a
                    // fresh task, clearing the back stack.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(CreateGymNewsActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            }
                        }, 500);
                    } else {

                        if (state.equals("0")) {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);

                        } else {
                            mainLayout.setVisibility(View.VISIBLE);
                            addNewsBtn.show();
                            loadingRecords.setVisibility(View.GONE);
                            // Starts change tracking from zero for the freshly loaded item.
                            Arrays.fill(update_char, 0);
                            // "data" holds a JSON array as a string, and only its first element is
                            // read. An empty array throws JSONException, which leads to the
                            // server-error layout below.
                            String data = jsonResponse.getString("data");


                            JSONArray jsonArray = new JSONArray(data);
                            Timber.tag("data1").i("" + jsonArray.toString());
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            data_news.put("gymName", jsonObject.getString("gymName"));
                            data_news.put("newsTitle", jsonObject.getString("title"));
                            data_news.put("newsDesc", jsonObject.getString("description"));
                            data_news.put("newsImage", jsonObject.getString("image"));
                            fetchData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);

                }


            }


        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String msg = VolleyErrorHelper.getMessage(error, CreateGymNewsActivity.this);
                Timber.tag("dbError:").i(msg);
                Timber.tag("dbError2:").i("sss");
                // A message of exactly "1" from VolleyErrorHelper shows the server-error layout;
                // any other message shows the no-internet layout.
                if (msg.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "get_gym_news");
                params.put("newsId", newsId);
                params.put("authtoken", Extras.getInstance().getTokenId());


                return params;
            }
        };

        // 10 s initial timeout and one retry. With a backoff multiplier of 1, Volley doubles the
        // timeout to 20 s for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Handles taps in the image-source dialog: position 0 takes a photo, position 1 picks from the
     * gallery. Any other position is ignored.
     */
    public void recyclerItemTouchListener(RecyclerView recyclerView) {

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(CreateGymNewsActivity.this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position == 0) {
                            // Without any camera on the device only a long toast is shown, and the
                            // source dialog stays open.
                            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                                cameraUri = generateTimeStampPhotoFileUri();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                // On API 21 and below, the URI is also put into ClipData with read
                                // and write grants, so the camera app gets access to the
                                // FileProvider URI.
                                if (Build.VERSION.SDK_INT <= 21) {
                                    intent.setClipData(ClipData.newRawUri("", cameraUri));
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                startActivityForResult(intent, 8);

                                // The source dialog is closed only after the camera or gallery
                                // intent has been started.
                                ImageTypeSelection.alertDialog.dismiss();
                            } else {
                                Toast.makeText(CreateGymNewsActivity.this, getString(R.string.camera_error), Toast.LENGTH_LONG).show();
                            }

                        }
                        if (position == 1) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(photoPickerIntent, 88);

                            ImageTypeSelection.alertDialog.dismiss();

                        }

                    }
                }));
    }

    public void requestPer() {
        permissionManager.checkPermissions1(this);
    }

    /**
     * Shows the current picture in a zoomable view. Without a local file, as after fetchData, it
     * loads the picture from the server; otherwise it decodes compressedMainFile, which is the
     * version that gets uploaded.
     */
    public void seeImageDialog() {
        View imageView = LayoutInflater.from(CreateGymNewsActivity.this).inflate(R.layout.image_fragment_show_image, null);
        photoView = (PhotoView) imageView.findViewById(R.id.show_image);
        closeBtn = imageView.findViewById(R.id.close_btn);
        ProgressBar progresBar = imageView.findViewById(R.id.progressbar);


        if (mainImageItem.getImgfile() == null) {


            // The token travels in the query string. The log line below prints "<token>" in its
            // place.
            String imgUrl = Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + token +
                    "&newsId=" + newsId + "&fileName=" + newsId;

            Timber.tag("imgUrl").i(Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + "<token>" +
                    "&newsId=" + newsId + "&fileName=" + newsId);


            // Both Glide caches are off, so a replaced picture on the server is never shown from a
            // stale copy.
            Glide.with(CreateGymNewsActivity.this)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself; the progress
                            // bar stays visible in that case.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            progresBar.setVisibility(View.GONE);


                            return false;
                        }
                    })
                    .into(photoView);
        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(compressedMainFile.getAbsolutePath());
            photoView.setImageBitmap(myBitmap);

        }

        dialogBuilder = new AlertDialog.Builder(CreateGymNewsActivity.this);
        dialogBuilder.setView(imageView);
        // Not cancelable: only the close button dismisses the preview.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

    }

    ImageView photoView;
    TextView closeBtn;


    /**
     * Opens the camera or gallery chooser, then attaches the tap handler to the chooser's
     * RecyclerView, which select must have created first.
     */
    public void selectType() {

        imageTypeSelection.select(CreateGymNewsActivity.this, display, 1);
        recyclerItemTouchListener(imageTypeSelection.recyclerView);
    }

    /**
     * Creates the item with an add_gym_news POST. It carries the selected gym, the cleaned title
     * and description, and the main image name, or "" when there is none. Only state "1" counts as
     * success. "0" shows an error toast, and any other value just closes the dialog.
     */
    public void sendDataToServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstrSend11").i("[" + response + "]");

                try {


                    JSONObject jsonResponse = new JSONObject(response);
                    final String state = jsonResponse.getString("state");

                    // The progress dialog closes before the state is checked, so it never stays up
                    // after a parsed reply.
                    dialog.dismiss();
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(CreateGymNewsActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            }
                        }, 500);
                    } else {

                        if (state.equals("0")) {
                            Toast.makeText(CreateGymNewsActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                        } else if (state.equals("1")) {
                            // Resets the static flags, then sets GymNewsActivity.refreshing so
                            // that screen knows a new item exists, and closes this one.
                            imageSent = false;
                            thumbSent = false;


                            GymNewsActivity.refreshing = true;

                            finish();

                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON leaves the progress dialog open and shows no
                    // message.
                    e.printStackTrace();


                }


            }


        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                // Any transport failure shows a toast and closes the progress dialog.
                Toast.makeText(CreateGymNewsActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "add_gym_news");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("gymId", selectedGym);
                params.put("gymName", selectedGymName);
                params.put("title", newsTitle.getText().toString());
                params.put("desc", newsDesc.getText().toString());
                params.put("image", mainImageItem.getImgUrl());


                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Looks up a drawable by resource id; despite its name, it is used for button backgrounds.
     */
    public Drawable takeColor(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * True as soon as any entry of update_char is 1, for example after only the description was
     * edited.
     */
    public Boolean updateChecker() {
        Boolean stateUpdate = false;
        for (int i = 0; i < update_char.length; i++) {
            if (update_char[i] == 1) {
                stateUpdate = true;
                break;
            }

        }


        return stateUpdate;
    }

    /**
     * Sends only what changed. Title and description go out with their new text when flagged, and
     * as empty strings otherwise. For the image, "1" means a picture is set and "-1" that it was
     * removed, with "" for no change. A user who only deleted the picture sends title "", desc ""
     * and image "-1".
     */
    public void updateDataOfServer() {

        update = new HashMap<String, String>();


        if (update_char[0] == 1)
            update.put("gymTitle",
                    newsTitle.getText().toString());
        else update.put("gymTitle",
                "");
        if (update_char[1] == 1)
            update.put("gymDesc",
                    newsDesc.getText().toString());
        else update.put("gymDesc",
                "");
        if (update_char[2] == 1) {
            // After a crop or on a fetched item the name is non-empty; only onDeleteImage empties
            // it.
            if (!mainImageItem.getImgUrl().equals(""))
                update.put("gymImage",
                        "1");
            else
                update.put("gymImage",
                        "-1");

        } else update.put("gymImage",
                "");

        Timber.tag("newsId").i(newsId + " null");
        Timber.tag("gymTitle").i(update.get("gymTitle") + " null");
        Timber.tag("gymDesc").i(update.get("gymDesc") + " null");
        Timber.tag("gymImage").i(update.get("gymImage") + " null");

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstrSend11").i("[" + response + "]");

                try {


                    JSONObject jsonResponse = new JSONObject(response);
                    final String state = jsonResponse.getString("state");

                    dialog.dismiss();
                    // Unlike the other two handlers, this branch leaves the stored token as it is
                    // before redirecting to login.
                    if (state.equals("-1")) {
                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(CreateGymNewsActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.data_insert_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Arrays.fill(update_char, 0);
                        // Clears the change marks and flags before finishing, because they are
                        // static and would otherwise carry over to the next instance.
                        imageSent = false;
                        thumbSent = false;


                        Toast.makeText(CreateGymNewsActivity.this, getString(R.string.news_data_updated), Toast.LENGTH_SHORT).show();
                        GymNewsActivity.refreshing = true;

                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();


                }


            }


        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                Toast.makeText(CreateGymNewsActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };

        // Same endpoint and retry policy as the other requests. The three values sent are those
        // built at the start of this method, not the live field contents.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("funcName", "update_gym_news");
                params.put("newsId", newsId);
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("title", update.get("gymTitle"));
                params.put("desc", update.get("gymDesc"));
                params.put("image", update.get("gymImage"));


                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


}
