package ir.rensazo.gymShowCoach.Activities;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.CoachEvidenceAdapter;
import ir.rensazo.gymShowCoach.Adapters.CoachImageAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Age;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Branch;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.CoachField;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Description;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Evidence;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Experince;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Fullname;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Link;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Medal;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Mobile;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Province;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Shaba;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Verify;
import ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes.Rate;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ImageTypeSelection;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coach_ProfileActivity extends AppCompatActivity{

    private DiagonalView diagonalView;
    private RelativeLayout firstLayout, secondLayout, ratebarLayout, coachSecureColor, coachNameColor,  coachProvinceColor;
    private RelativeLayout coachFieldColor, coachAgeColor, coachGenreColor, coachExperinceColor, coachShabaColor;
    private RelativeLayout coachMobileColor, coachBranchColor, coachDescColor, coachEvidenceColor, coachEvidenceDescColor;
    private RelativeLayout coachPriceColor, requestProgLayout;
    private FrameLayout loadingRecords, internetAccessLayout, serverAccessLayout;
    private TextView fullName, coachField, agePeriod, experincePeriod, coachBranch, compressSizeTxt, mainSizeTxt;
    private TextView coachDesc, mobilePhone, coachEvidenceDesc, coachRate, coachMedal, coachView, coachPrice, linkTxt, closeBtn;
    private TextView coachShaba, dismissBtn, dismissBtnDel, alertTitle, alertTxt, cancelBtn, coachBanner, provinceSel;
    private TextView alertTitleDel, alertTxtDel, acceptBtn, acceptBtnDel;
    private LinearLayout linkLayout, branchLayout;
    private ImageView profileLogo, bannerFinger, backBtn, loading2, coachVerify, databaseLoadingImg, coachRank;
    private RadioButton manBtn, womanBtn, reqYesBtn, reqNoBtn;
    private MaterialRatingBar ratingBar;
    private KenBurnsView kenBurnsView;
    private ShimmerLayout shimmerLayout, shimmerLayout1, shimmerLayout2;
    private RadioGroup coachGenreGroup, coachRequestGroup;
    private Toolbar toolbar;
    private RecyclerView imageRecycler, evidenceRecycler;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;
    private CoachImageAdapter coachImageAdapter;
    private CoachEvidenceAdapter coachEvidenceAdapter;
    private FloatingActionButton saveCoachData;
    private Calendar calendar=Calendar.getInstance();
    private Button tryAgainBtn, copyLink, tryServerBtn, setSecureImage, seeSecureImage;
    private boolean containBody=false;
    public static String provState ="10";
    private AlertDialog.Builder builder, builderDel;
    private int currentApiVersion;
    private Display display;
    /**
     * These static arrays are shared by every instance and outlive the activity. Their sizes of 12
     * and 19 bound the valid indexes.
     */
    public static int [] checker_prof =new int [12];
    public static int [] update_prof =new int [19];
    /**
     * This map is static, so values stay from an earlier visit until they are overwritten.
     */
    public static HashMap< String , String > data_prof =new HashMap<>();
    public static ImageView addImageBtn, addEvidBtn;
    /**
     * The image lists are static and so keep their contents across activity instances.
     */
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<CoachMedal> coachMedalList = new ArrayList<>();
    public static List<ImageItem> sendImageList = new ArrayList<>();
    public static List<ImageItem> sentImageList = new ArrayList<>();

    private Uri mHighQualityImageUri=null;

    private File [] profileFile={null,null};
    private File secureFile=null;
    private List<File> evidFile =new ArrayList<>();
    private List<File> imageFile =new ArrayList<>();
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> noCompressEvidSize = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private List<String> evidUrl  = new ArrayList<>();
    private List<String> imageUrl  = new ArrayList<>();

    private File [] compressedProfileFile={null,null};
    private File compressedSecureFile;

    private String [] noCompressProfileSize={null,null};
    private String noCompressSecureSize;
    private String [] compressProfileSize={null,null};
    private String compressSecureSize;
    /**
     * These two-slot arrays run parallel to profileFile and compressedProfileFile; an index means
     * the same slot in each.
     */
    private String [] profileUrl={"",""};
    private String secureUrl="";
    /**
     * imageCount and evidCount drive the 10-item cap in addImage and addEvid.
     */
    public static int imageCount=0;
    public static int evidCount=0;
    public static int enterType;
    private int camImgReqNum;
    private AlertDialog alertDialog, alertDialogDel;
    private int goldCount, silverCount;
    private ImageTypeSelection imageTypeSelection =new ImageTypeSelection();
    private Fullname fullname=new Fullname();
    private Province selection_province =new Province();
    private CoachField selection_field =new CoachField();
    private Mobile mobile =new Mobile();
    private Experince experince =new Experince();
    private Description description =new Description();
    private Evidence evidence =new Evidence();
    private Age age =new Age();
    private Branch branch =new Branch();
    private Medal medal=new Medal();
    private Verify verify =new Verify();
    private Rate rate=new Rate();
    private Shaba shaba =new Shaba();
    private Link link=new Link();
    private int [] flagType={1,1,1,1};
    private Uri resultCropUri;
    private File outputDir;
    private int imageQuality;
    private long size;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    private HashMap< String , String > update =new HashMap<>();
    private CityName cityName=new CityName();
    private ProvName provName =new ProvName();
    private boolean firstRun=true;
    private String exitType="1";
    private List< ImageItem > imageThumbList =new ArrayList<>();
    private File newThumb;
    private int itemType=0;
    private int itemNum=0;
    private int bronzeCount=0;
    private File oldThumb;
    private DatabaseHandler databaseHandler;
    /**
     * The token is read once, when the activity is constructed, so a token changed later is not
     * seen here.
     */
    private String token= Extras.getInstance().getTokenId();
    private String sentImageStr="";
    private int oldScrollYPostion=0;
    private List< Field > fieldList =new ArrayList<>();
    private List< String > selectedFieldList =new ArrayList<>();
    private PhotoView showImage;
    private String secureUrlImg="";

    /**
     * Builds a content URI for a new camera photo named by the current epoch milliseconds, for
     * example 1700000000000.jpg. Returns null when no photo directory is available, so callers
     * must handle null. The authority string must match a FileProvider declared for the app, or
     * getUriForFile throws IllegalArgumentException.
     */
    private Uri generateTimeStampPhotoFileUri() {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory();
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            photoFileUri = FileProvider.getUriForFile(Coach_ProfileActivity.this, "ir.rensazo.gymShowCoach.provider",
                    new File(outputDir, System.currentTimeMillis() + ".jpg"));
        }
        return photoFileUri;
    }
    /**
     * Returns null when external storage is not mounted or the directory cannot be created. As a
     * side effect it also overwrites the outputDir field, which is left null in both of those
     * cases.
     */
    private File getPhotoDirectory() {
        outputDir = null;
        String externalStorageState = Environment.getExternalStorageState();
        // Objects.equals keeps a null storage state from throwing; a null state simply counts as
        // not mounted.
        if (Objects.equals(externalStorageState, Environment.MEDIA_MOUNTED)) {
            File pictureDir = new File(Constants.IMAGE_DIR);
            outputDir=pictureDir;
            if (!pictureDir.exists()) {
                if (!outputDir.mkdirs()) {
                    // The user sees this toast, but the caller only receives null.
                    Toast.makeText(this, "Failed to create directory " + outputDir.getAbsolutePath(),
                            Toast.LENGTH_SHORT).show();
                    outputDir = null;
                }
            }
        }
        return outputDir;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // LocaleManager wraps the base context first, and ViewPump wraps the result. Views are
        // therefore inflated with the locale-adjusted configuration.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * The crop shape depends on itemType and itemNum. Only itemType 0 with itemNum 0 gets the oval
     * crop, and itemType 0 with itemNum 1 gets rect2. itemType 2 gets rect, and itemTypes 1 and 3
     * get rect2. Any other combination does nothing.
     */
    private void onImagePicked(Uri imageUri) {
        if (imageUri != null) {
            // We have the image URI, now crop it
            resultCropUri =null;
            if(itemType==0){
                if(itemNum==0){
                    onCropImageOval(imageUri);
                }else if(itemNum==1){
                    onCropImageRect2(imageUri);
                }
            }else if(itemType==1){
                onCropImageRect2(imageUri);
            }else if(itemType==2){
                onCropImageRect(imageUri);
            }else if(itemType==3){
                onCropImageRect2(imageUri);

            }

        } else {
            Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Nothing is sent unless field_checker passes. The progress dialog cannot be cancelled by back
     * or an outside tap. Only cancelBtn dismisses it, and it also cancels pending requests.
     */
    public void authentication() {
        if (field_checker()) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_authentication, null);
            databaseLoadingImg = dialogView.findViewById(R.id.database_loading_img);
            cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            shimmerLayout=dialogView.findViewById(R.id.shimmerImage1);
            GlideDrawableImageViewTarget target1 = new GlideDrawableImageViewTarget(databaseLoadingImg);
            Glide.with(Coach_ProfileActivity.this)
                    .load(R.drawable.gymshow_on)
                    .skipMemoryCache(true)
                    .into(target1);
            builder = new AlertDialog.Builder(Coach_ProfileActivity.this);
            builder.setView(dialogView);
            builder.setCancelable(false);
            alertDialog = builder.create();
            // The RTL direction is applied before show so the first layout pass already uses it.
            if (alertDialog.getWindow() != null) alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.show();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            shimmerLayout.startShimmerAnimation();

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    AppController.getInstance().cancelPendingRequests();
                }
            });
            // enterType 1 always uploads. enterType 2 uploads only if updateChecker reports a
            // change; otherwise the dialog is closed again and a "not changed" toast is shown.
            if(enterType ==1){
                createImageList();
                onSendImages();

            }else if(enterType ==2){
                if(updateChecker()){
                    createImageList();
                    onSendImages();
                }else {
                    alertDialog.dismiss();
                    Toast.makeText(this, getString(R.string.gym_data_notchanged), Toast.LENGTH_SHORT).show();
                }
            }

        } else {

            // Slot 11, the last of the 12 checker_prof entries, gets its own alert. Every other
            // failed field falls back to the generic required-fields toast.
            if(checker_prof[11]==0){
                onSelProgImgAlert();
            }else {
                Toast.makeText(Coach_ProfileActivity.this, getString(R.string.gym_required_fields), Toast.LENGTH_SHORT).show();

            }

        }
    }

    // overlay permission is always treated as granted
    public boolean checkDrawOverlayPermission() {
       return true;
    }

    /**
     * The tour runs only while the stored coach-profile flag is true. The flag is cleared only in
     * onSequenceFinish, so the tour shows again until both targets have been gone through. Both
     * font files must be present in assets, or createFromAsset throws.
     */
    public void activityIntro() {
        Typeface typefaceb = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum)_Bold.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum).ttf");
        if(Extras.getInstance().getCoachProf()){
            // The tour has two targets in order: the save button first, then the verify icon.
            new TapTargetSequence(this)
                    .targets(TapTarget.forView(saveCoachData, getString(R.string.add_coach_profile_data),
                            getString(R.string.add_coach_profile_data_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.90f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)
                            .titleTypeface(typefaceb)
                            .descriptionTextSize(19)
                            .descriptionTextAlpha(1f)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(typeface)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                            TapTarget.forView(coachVerify, getString(R.string.add_coach_profile_verify), getString(R.string.add_coach_profile_verify_txt))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(25)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(typefaceb)
                                    .descriptionTextSize(19)
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeface)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30)
                    )
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            Extras.getInstance().saveCoachProf(false);
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {

                        }
                    }).start();
        }

    }

    /**
     * An empty list gives "" rather than "[]". Items whose imgUrl is "" are skipped, so a
     * non-empty list with no URLs gives "[]". getImgUrl must not return null. imgPos is kept as
     * stored, so for URLs "a", "", "b" at positions 0, 1, 2 the array holds positions 0 and 2.
     */
    public String createImageJson(List< ImageItem > imageList){
            if(!imageList.isEmpty()){
                JSONArray arrImages=new JSONArray();
                for (int y=0;y<imageList.size();y++){
                    ImageItem imageItem=imageList.get(y);
                    if(!imageItem.getImgUrl().equals("")){
                        JSONObject image=new JSONObject();
                        try {
                            image.put("imgPos",imageItem.getImgPos());
                            image.put("imgUrl",imageItem.getImgUrl());
                            image.put("update",imageItem.getUpdate());
                        } catch (JSONException e) {
                            // If a put fails, the partly filled object is still added below.
                            e.printStackTrace();
                        }
                        arrImages.put(image);
                    }
                }
                return arrImages.toString();
            }
            return "";
    }

    /**
     * The hint text is written back as the empty value, so readers of coachDesc see the hint
     * string rather than "".
     */
    public void clearCoachDesc(){
        coachDesc.setText(getString(R.string.coach_bio_hint));
    }

    /**
     * As with the description, the hint string stands for an empty price.
     */
    public void clearCoachPrice(){
        coachPrice.setText(getString(R.string.coach_price_hint));
    }

    /**
     * The adapter receives the index before the increment, so the first item added is 0. At 10
     * images the add button is hidden. INVISIBLE keeps its layout space, so nothing shifts.
     */
    public void addImage(){
        coachImageAdapter.newAddedItem(imageCount);
        imageCount++;
        if(imageCount>=10){
            addImageBtn.setVisibility(View.INVISIBLE);
        }
        // This scrolls to the new last item so the added slot is visible.
        imageRecycler.scrollToPosition(coachImageAdapter.getItemCount()-1);
    }

    /**
     * This follows the same rule as addImage, with its own counter and the same cap of 10.
     */
    public void addEvid(){
        coachEvidenceAdapter.newAddedItem(evidCount);
        evidCount++;
        if(evidCount>=10){
            addEvidBtn.setVisibility(View.INVISIBLE);
        }
        evidenceRecycler.scrollToPosition(coachEvidenceAdapter.getItemCount()-1);
    }

}
