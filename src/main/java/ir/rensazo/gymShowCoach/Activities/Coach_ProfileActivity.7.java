package ir.rensazo.gymShowCoach.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.CoachEvidenceAdapter;
import ir.rensazo.gymShowCoach.Adapters.CoachImageAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class Coach_ProfileActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView backBtn;
    private TextView coachBanner;
    private KenBurnsView kenBurnsView;
    private ImageView profileLogo;
    private Display display;
    private AlertDialog alertDialogDel;
    private AlertDialog.Builder builderDel;
    private DatabaseHandler databaseHandler;
    private ShimmerLayout shimmerLayout;
    private RelativeLayout coachEvidenceColor;
    private int currentApiVersion;
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> noCompressEvidSize = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private List<String> evidUrl = new ArrayList<>();
    private List<String> imageUrl = new ArrayList<>();
    private String[] noCompressProfileSize = {null, null};
    private String noCompressSecureSize = null;
    private String[] compressProfileSize = {null, null};
    private String compressSecureSize = null;
    private int[] flagType = {1, 1, 1, 1};
    private FloatingActionButton saveCoachData;
    public static ImageView addEvidBtn ;
    public static ImageView addImageBtn ;
    public static int[] checker_prof = new int[12];
    public static int[] update_prof = new int[19];
    public static HashMap<String, String> data_prof = new HashMap<>();
    private boolean firstRun = true;
    private boolean containBody = false;
    public static int enterType;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private ImageView loading2;
    private Button tryServerBtn, tryAgainBtn;
    private String exitType = "1";
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();

    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<CoachMedal> coachMedalList = new ArrayList<>();
    private ShimmerLayout shimmerLayout1;
    private CoachEvidenceAdapter coachEvidenceAdapter;
    private CoachImageAdapter coachImageAdapter;
    private TextView dismissBtnDel;
    private TextView acceptBtnDel;
    private TextView alertTitleDel;
    private TextView alertTxtDel;
    private List<ImageItem> imageThumbList = new ArrayList<>();
    public static List<ImageItem> sendImageList = new ArrayList<>();
    public static List<ImageItem> sentImageList = new ArrayList<>();
    private String sentImageStr = "";
    public static int imageCount = 0;
    public static int evidCount = 0;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    private File[] profileFile = {null, null};
    private File secureFile = null;
    private List<File> evidFile = new ArrayList<>();
    private List<File> imageFile = new ArrayList<>();

    private File[] compressedProfileFile = {null, null};
    private File compressedSecureFile = null;

    private long size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_profile);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26 (Android 8.0). On that release the
        // platform throws when a translucent activity requests a fixed orientation.
        if (currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is clear, the immersive flags are applied again,
                    // so the navigation bar hides once more after the user swipes it in.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        display = getWindowManager().getDefaultDisplay();
        findViews();
        Bundle bundle = getIntent().getExtras();
        // exitType stays "1" only when there are no extras at all. If extras exist but lack the
        // key, getString returns null.
        if(bundle != null)
            exitType = bundle.getString("exitType");
        databaseHandler = new DatabaseHandler(this);
        initBaseLists();
        firstRun = true;

        // The static counters and lists are reset here because they survive the previous instance.
        // Without this, a new screen would start with the old items.
        containBody = false;
        imageCount = 0;
        evidCount = 0;
        sendImageList = new ArrayList<>();
        sentImageList = new ArrayList<>();
        coachProfileList = new ArrayList<>();
        coachSecureList = new ArrayList<>();
        coachImageList = new ArrayList<>();
        coachEvidList = new ArrayList<>();
        coachMedalList = new ArrayList<>();
        imageThumbList = new ArrayList<>();
        // The profile list starts with two slots, ids 0 and 1, the same length as profileFile and
        // compressedProfileFile. The secure list starts with one slot.
        ImageItem profile = new ImageItem(0, "", null , 1);
        coachProfileList.add(profile);
        ImageItem previous = new ImageItem(1, "", null, 1);
        coachProfileList.add(previous);
        ImageItem secure = new ImageItem(0, "", null , 1);
        coachSecureList.add(secure);
        Timber.tag("coachSecureList").i(coachSecureList.size() + "");

        sentImageStr = "";
        coachBanner.setText(getString(R.string.coach_banner));
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
        // The banner bypasses both disk and memory cache, so it is decoded again on every load.
        Glide.with(this).load(R.drawable.gym_banner).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageViewTarget);

        setSupportActionBar(toolbar);

        GlideDrawableImageViewTarget imageViewTarget2 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget2);
        GlideDrawableImageViewTarget imageViewTarget4 = new GlideDrawableImageViewTarget(profileLogo);
        Glide.with(this)
                .load(R.drawable.profile_icon)
                .into(imageViewTarget4);
        shimmerLayout1.startShimmerAnimation();
        shimmerLayout.startShimmerAnimation();
        // Only the first shimmer stops after 4000 ms; shimmerLayout1 keeps animating.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shimmerLayout.stopShimmerAnimation();
            }
        }, 4000);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When enterType is 2 and updateChecker() returns false, the activity closes
                // without the unsaved-changes prompt.
                if(enterType == 2 && !updateChecker()){
                    finish();
                }else {
                    // While the loading or server-error overlay is visible, back closes the screen
                    // directly and skips the unsaved-changes check.
                    if(!(loadingRecords.getVisibility() == View.VISIBLE || serverAccessLayout.getVisibility() == View.VISIBLE)){
                        boolean backChecker = true;
                        // The first entry equal to 1 opens the leave-without-saving dialog and
                        // stops the loop. Only when none is found does the screen close.
                        for (int i = 0; i < update_prof.length; i++) {
                            if (update_prof[i] == 1) {
                                backChecker = false;
                                onbackNoSave();
                                break;
                            }

                        }
                        if (backChecker){
                            finish();
                        }
                    }else {
                        finish();
                    }


                }
            }
        });

        saveCoachData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authentication() is tried only while a connection is available; otherwise a
                // toast is shown and nothing is sent.
                if (isConnectingToInternet()) {
                    authentication();
                } else {
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });


            // registerForActivityResult has to be called during onCreate, before the activity is
            // started, or the Activity Result API throws.
            pickMedia = (registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> Coach_ProfileActivity.this._lambda$onCreate$0(uri)));

        onClicks();
        loadData();
        // Both retry buttons repeat the same loadData() call.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }
    //###############################     crop image   ####################################################
    public void onCropImageOval(Uri uri) {
        // Oval crop with a fixed aspect ratio. The cropper returns its result to this activity.
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(this);
    }

    public void onCropImageRect(Uri uri) {
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(this);
    }

    /**
     * Rectangle crop with a free aspect ratio, unlike onCropImageRect.
     */
    public void onCropImageRect2(Uri uri) {
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(false)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(this);
    }
    //##########################################    delete image   ############################################################
    public void onDeleteImage(final int position , final int imageType){

        // A new dialog is built on every call and replaces the builder, dialog and button fields.
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builderDel = new AlertDialog.Builder(Coach_ProfileActivity.this);
        builderDel.setView(view);
        builderDel.setCancelable(true);
        alertDialogDel = builderDel.create();
        if(alertDialogDel.getWindow() != null) {
            alertDialogDel.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialogDel.show();
        if(alertDialogDel.getWindow()!=null){
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is drawn.
            alertDialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        acceptBtnDel =  view.findViewById(R.id.accept_btn);
        dismissBtnDel =  view.findViewById(R.id.dismiss_btn);
        alertTitleDel = view.findViewById(R.id.alert_title);
        alertTxtDel = view.findViewById(R.id.alert_text);
        alertTitleDel.setText(getString(R.string.exit_profile_title));
        alertTxtDel.setText(getString(R.string.delete_image_alert));
        acceptBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // imageType 1 targets the evidence list and 2 the gallery list. Any other value
                // only closes the dialog.
                if (imageType == 1) {
                    // The match against sentImageList is done before the entry is blanked or
                    // removed; afterwards the item at this position is a different or modified
                    // object.
                    if(sentImageList.contains(coachEvidList.get(position))){
                        sentImageList.remove(coachEvidList.get(position));
                    }

                    // When only one evidence entry is left it is blanked in place rather than
                    // removed, so coachEvidList never becomes empty and the adapter keeps a
                    // placeholder. checker_prof[9] is reset and the panel turns orange.
                    if(coachEvidList.size() == 1){
                        deleteThumb(coachEvidList.get(0).getImgUrl());
                        coachEvidList.get(0).setImgUrl("");
                        coachEvidList.get(0).setImgfile(null);
                        evidFile.set(position, null);
                        compressedEvidFile.set( position ,null);
                        noCompressEvidSize.set( position, null);
                        compressEvidSize.set( position, null);
                        evidUrl.set( position, "");
                        checker_prof[9] = 0;
                        coachEvidenceColor.setBackgroundColor(getResources().getColor(R.color.orange));
                    }else {
                        deleteThumb(coachEvidList.get(position).getImgUrl());
                        // Removing shifts every later entry one index left, so evidFile,
                        // compressedEvidFile, both size lists and evidUrl are removed at the same
                        // index to stay aligned with coachEvidList. Each is then padded with a
                        // trailing null or "" so its length never changes. For example, with three
                        // slots and position 1 deleted, old slot 2 becomes slot 1 and slot 2 is
                        // left empty.
                        coachEvidList.remove(position);
                        evidFile.remove(position);
                        compressedEvidFile.remove(position);
                        noCompressEvidSize.remove(position);
                        compressEvidSize.remove(position);
                        evidUrl.remove(position);
                        evidFile.add( null);
                        compressedEvidFile.add( null);
                        noCompressEvidSize.add( null);
                        compressEvidSize.add( null);
                        evidUrl.add("");
                    }
                    evidCount = coachEvidList.size();
                    addEvidBtn.setVisibility(View.VISIBLE);
                    // imgPos is renumbered to match the list index after a removal, so positions
                    // 0, 2 become 0, 1.
                    int pos = 0;
                    for (int i = 0; i < coachEvidList.size(); i++) {
                        coachEvidList.get(i).setImgPos(pos);
                        pos++;
                    }
                    coachEvidenceAdapter.notifyDataSetChanged();
                    // Any update_prof entry set to 1 counts as an unsaved change and makes the
                    // back button ask before leaving.
                    update_prof[8] = 1;
                    flagType[1] = 1;
                    imageCount --;

                } else if (imageType == 2) {
                    if(sentImageList.contains(coachImageList.get(position))){
                        sentImageList.remove(coachImageList.get(position));
                    }

                    // Same rule as for evidence: the last gallery entry is blanked, not removed,
                    // so coachImageList keeps at least one item.
                    if(coachImageList.size() == 1){
                        deleteThumb(coachImageList.get(0).getImgUrl());
                        coachImageList.get(0).setImgUrl("");
                        coachImageList.get(0).setImgfile(null);
                        imageFile.set( position ,null);
                        compressedImageFile.set( position ,null);
                        noCompressImageSize.set( position, null);
                        compressImageSize.set( position, null);
                        imageUrl.set( position, "");
                    }else {
                        // The parallel image lists are removed at the same index and padded at the
                        // end, keeping their length fixed and their indexes matched to
                        // coachImageList.
                        deleteThumb(coachImageList.get(position).getImgUrl());
                        coachImageList.remove(position);
                        imageFile.remove(position);
                        compressedImageFile.remove(position);
                        noCompressImageSize.remove(position);
                        compressImageSize.remove(position);
                        imageUrl.remove(position);
                        imageFile.add(null);
                        compressedImageFile.add( null);
                        noCompressImageSize.add( null);
                        compressImageSize.add( null);
                        imageUrl.add("");
                    }
                    imageCount = coachImageList.size();
                    addImageBtn.setVisibility(View.VISIBLE);
                    int pos = 0;
                    for (int i = 0; i < coachImageList.size(); i++) {
                        coachImageList.get(i).setImgPos(pos);
                        pos++;
                    }
                    coachImageAdapter.notifyDataSetChanged();
                    update_prof[9] = 1;
                    flagType[2] = 1;
                    imageCount --;

                }

                alertDialogDel.dismiss();
            }
        });

        dismissBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDel.dismiss();
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // This runs only when the activity is really finishing, not on every pause. It cancels
        // pending requests and resets the static lists and map, which outlive this instance. The
        // profile and secure fields are set to null rather than emptied, so nothing may read them
        // after this point.
        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            profileFile = null;
            secureFile = null;
            evidFile = new ArrayList<>();
            imageFile = new ArrayList<>();
            compressedEvidFile = new ArrayList<>();
            compressedImageFile = new ArrayList<>();
            noCompressEvidSize = new ArrayList<>();
            noCompressImageSize = new ArrayList<>();
            compressEvidSize = new ArrayList<>();
            compressImageSize = new ArrayList<>();
            evidUrl = new ArrayList<>();
            imageUrl = new ArrayList<>();
            compressedProfileFile = null;
            noCompressProfileSize = null;
            compressProfileSize = null;
            compressedSecureFile = null;
            noCompressSecureSize = null;
            compressSecureSize = null;
            coachProfileList = new ArrayList<>();
            coachSecureList = new ArrayList<>();
            coachImageList = new ArrayList<>();
            coachEvidList = new ArrayList<>();
            coachMedalList = new ArrayList<>();
            sendImageList = new ArrayList<>();
            sentImageList = new ArrayList<>();
            data_prof = new HashMap<>();
            // Glide's clearMemory must be called on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(Coach_ProfileActivity.this).clearMemory();
                }
            });
        }
    }
}
