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
import android.graphics.Bitmap;
import id.zelory.compressor.Compressor;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import timber.log.Timber;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import java.util.Arrays;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.text.DecimalFormat;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.annotation.Nullable;
import com.theartofdev.edmodo.cropper.CropImage;
import ir.rensazo.gymShowCoach.Utils.FileUtil;
import android.content.ClipData;
import android.content.ClipboardManager;
import ir.rensazo.gymShowCoach.Utils.permissionManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.activity.result.contract.ActivityResultContracts;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;
import java.util.Map;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import android.graphics.drawable.Drawable;

/**
 * onCreate sets things up in a fixed order: findViews, then initBaseLists, then the seeded image
 * lists, then onClicks, then loadData. The listeners must be attached before loadData because the
 * server response later calls fetchData, which reads and changes those same views. The remaining
 * fields fall into four groups: view references, per-slot image state indexed by itemNum, the
 * per-field selector helpers, and the static data shared between this class and the adapters.
 */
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
    /**
     * fetchData reuses this Calendar to read today's day, month and year. It passes them to
     * DateConverter when it turns the stored age value into a label.
     */
    private Calendar calendar=Calendar.getInstance();
    private Button tryAgainBtn, copyLink, tryServerBtn, setSecureImage, seeSecureImage;
    /**
     * initSelectedFields sets this to true when the selected field ids include "1". fetchData
     * reads it straight afterwards to decide whether the branch row is shown at all.
     */
    private boolean containBody=false;
    /**
     * fetchData overwrites this with the "coachProv" value from data_prof. Until the profile has
     * been fetched it keeps its initial value.
     */
    public static String provState ="10";
    private AlertDialog.Builder builder, builderDel;
    private int currentApiVersion;
    private Display display;
    /**
     * These static arrays are shared by every instance and outlive the activity. Their sizes of 12
     * and 19 bound the valid indexes.
     *
     * @note data_prof: all of data is here
     * @note checker_prof: all of checker is here for validation
     * @note update_prof: all of update is here for order and count update field
     *
     * A value of 1 marks a required field as filled and 0 as missing. fetchData rewrites every
     * entry.
     */
    public static int [] checker_prof =new int [12]; //0 => Coach Name   1 => Coach Province   3 => Coach Experience   4 => Coach Evidence   5 => Coach Age   6 => Coach Branch   7 => Coach Genre   8 => Coach Field   9 => Coach Evidence Image   10 => Secure Image   11 => Profile Image
    /**
     * Each entry is a "changed" flag, and updateDataOfServer uses it to choose between sending a
     * value and sending a placeholder. The indexes are 0 name, 1 province, 2 mobile, 3 experience,
     * 4 evidence text, 5 description, 6 age, 7 profile image, 8 evidence images, 9 album images,
     * 10 branches, 11 medals, 12 banner, 13 price, 14 genre, 15 field, 16 secure image, 17 shaba
     * and 18 request. Any entry equal to 1 counts as an unsaved change for updateChecker and for
     * the back handlers.
     */
    public static int [] update_prof =new int [19];
    /**
     * Holds every profile value as a string. When the server sent JSON null, org.json getString
     * returns the text "null", which is why fetchData compares against both "" and "null". Reading
     * a key that was never put returns null, so the calls to get(...).equals depend on
     * recieveDataFromServer having filled the key first.
     */
    public static HashMap< String , String > data_prof =new HashMap<>();
    /**
     * Static so that code outside this instance can reach them. Each button is hidden once its
     * list holds 10 items and shown again after a delete.
     */
    public static ImageView addImageBtn, addEvidBtn;
    /**
     * Seeded in onCreate with exactly two slots: index 0 holds the profile image (imgPos 0) and
     * index 1 holds the banner (imgPos 1). fetchData, seeImageDialog and the request builders
     * index straight into both slots.
     */
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    /**
     * Holds a single slot, index 0, for the secure image. Every reader uses get(0) and depends on
     * onCreate having seeded it.
     */
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<CoachMedal> coachMedalList = new ArrayList<>();
    /**
     * Rebuilt by createImageList: each item here has a name and a local file and so still has to
     * be uploaded. onSendImages consumes the list from the front.
     */
    public static List<ImageItem> sendImageList = new ArrayList<>();
    /**
     * Rebuilt by initSentImageList after a fetch: each item here has a name but no local file,
     * meaning the server already holds it. Replacing or deleting a slot removes its item from this
     * list, so the name is no longer reported in sentImageStr.
     */
    public static List<ImageItem> sentImageList = new ArrayList<>();

    /**
     * The camera writes its picture to this URI. onActivityResult then sends the same URI to the
     * cropper when request code 8 comes back.
     */
    private Uri mHighQualityImageUri=null;

    /**
     * Index 0 is the profile crop and index 1 the banner crop, both chosen by itemNum. The list
     * fields below hold 10 slots each, filled by initBaseLists, so set(itemNum, ...) works for
     * itemNum 0 to 9.
     */
    private File [] profileFile={null,null};
    private File secureFile=null;
    private List<File> evidFile =new ArrayList<>();
    private List<File> imageFile =new ArrayList<>();
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    /**
     * These hold sizes as readable strings from getReadableFileSize, stored before and after
     * compression for the same slot indexes.
     */
    private List<String> noCompressEvidSize = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private List<String> evidUrl  = new ArrayList<>();
    private List<String> imageUrl  = new ArrayList<>();

    /**
     * A crop under 200 KB is not recompressed, so a slot here may point to the same File as
     * profileFile.
     */
    private File [] compressedProfileFile={null,null};
    private File compressedSecureFile;

    private String [] noCompressProfileSize={null,null};
    private String noCompressSecureSize;
    private String [] compressProfileSize={null,null};
    private String compressSecureSize;
    private String [] profileUrl={"",""};
    private String secureUrl="";
    /**
     * These count the items in coachImageList and coachEvidList. addImage and addEvid pass the
     * current count as the position of a new item, and both hide their add button at 10.
     */
    public static int imageCount=0;
    public static int evidCount=0;
    /**
     * Set by recieveDataFromServer: 1 when the server has no profile yet (state "0") and 2 when it
     * returned one (state "1"). authentication, onSendImages and both back handlers branch on it.
     */
    public static int enterType;
    private int camImgReqNum;
    private AlertDialog alertDialog, alertDialogDel;
    /**
     * fetchData fills these from coachMedalList, counting medal id 3 as gold and id 2 as silver;
     * id 1 goes to bronzeCount further down.
     */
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
    /**
     * The JPEG quality handed to Compressor. imageSizeCal and createImageThumb both reset it to
     * 95, and the compression loops then lower it pass by pass.
     */
    private int imageQuality;
    /**
     * A byte count shared by imageSizeCal, the compression loops in onActivityResult and
     * createImageThumb. Each of them overwrites it, so its value only holds for the step that just
     * ran.
     */
    private long size;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /**
     * Built fresh by updateDataOfServer and read by that request's getParams. It has to be
     * complete before the request is queued.
     */
    private HashMap< String , String > update =new HashMap<>();
    private CityName cityName=new CityName();
    private ProvName provName =new ProvName();
    private boolean firstRun=true;
    /**
     * "1" makes every exit path simply finish. Any other value, taken from the launching intent's
     * "exitType" extra, starts CoachActivity before finishing.
     */
    private String exitType="1";
    /**
     * Thumbnails named "<image name>_thumb", made by createImageThumb for each new crop.
     * createImageList appends them so they are uploaded along with the full images.
     */
    private List< ImageItem > imageThumbList =new ArrayList<>();
    private File newThumb;
    /**
     * selectType sets both of these, and they decide where the next pick, crop and compression
     * result goes. itemType 0 means the profile or banner slot chosen by itemNum, 1 means
     * evidence, 2 means album and 3 means the secure image; itemNum is the index within that
     * group.
     */
    private int itemType=0;
    private int itemNum=0;
    private int bronzeCount=0;
    private File oldThumb;
    private DatabaseHandler databaseHandler;
    /**
     * Read once when the instance is created and used only to build image URLs. The requests
     * themselves read the token again from Extras at send time.
     */
    private String token= Extras.getInstance().getTokenId();
    /**
     * Lists the names of images the server already holds, as "name-name_thumb-" pairs. An update
     * with no image change sends "0" instead.
     */
    private String sentImageStr="";
    private int oldScrollYPostion=0;
    /**
     * initFieldList fills this from DatabaseHandler, dropping the first row. initSelectedFields
     * then matches its entries against the ids in "coachField".
     */
    private List< Field > fieldList =new ArrayList<>();
    private List< String > selectedFieldList =new ArrayList<>();
    private PhotoView showImage;
    private String secureUrlImg="";

    /**
     * Builds a content URI for a new JPEG named after the current time in milliseconds in the
     * photo directory, so each capture gets a new file. It returns null when getPhotoDirectory
     * returns null, and the camera intent then carries a null output extra. The authority passed
     * to FileProvider has to match the provider declared for the app, or getUriForFile throws.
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
     * Returns the image directory from Constants when external storage is mounted, creating it if
     * needed. It returns null, with a toast, when the directory cannot be created, and also
     * returns null when storage is not mounted. As a side effect it stores the result in the
     * outputDir field.
     */
    private File getPhotoDirectory() {
        outputDir = null;
        String externalStorageState = Environment.getExternalStorageState();
        if (Objects.equals(externalStorageState, Environment.MEDIA_MOUNTED)) {
            File pictureDir = new File(Constants.IMAGE_DIR);
            outputDir=pictureDir;
            if (!pictureDir.exists()) {
                if (!outputDir.mkdirs()) {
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
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Receives the result of the photo picker used on Android 13 and later; a null URI means the
     * user chose nothing. It sends the URI to the same cropper variants as the other pick paths:
     * an oval for the profile image, a fixed-ratio rectangle for album images, and a free
     * rectangle for the banner, evidence and secure images.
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
     * Entry point for saving. It shows a progress dialog that cannot be dismissed by tapping
     * outside, then starts the upload chain, but only when every required field is marked present.
     * For an existing profile (enterType 2) with no changed field it closes the dialog and shows a
     * "not changed" toast without sending anything.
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
            if (alertDialog.getWindow() != null) alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.show();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            shimmerLayout.startShimmerAnimation();

            // Cancelling closes the dialog and also drops every pending Volley request through
            // AppController, so an upload or save that is still running stops.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    AppController.getInstance().cancelPendingRequests();
                }
            });
            // A new profile uploads and saves whatever it has. An existing profile goes ahead only
            // when updateChecker finds at least one changed field.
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

            // When several fields are missing, a missing profile image (index 11) gets its own
            // dialog in place of the generic required-fields toast.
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
     * Shows a two-step guide, first the save button and then the verification icon, only while
     * Extras.getCoachProf() returns true. Only the "no profile yet" branch of
     * recieveDataFromServer calls it. Both steps are non-cancelable, so the user has to tap
     * through to the end.
     */
    public void activityIntro() {
        Typeface typefaceb = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum)_Bold.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum).ttf");
        if(Extras.getInstance().getCoachProf()){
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
                            // Clearing the flag at the end stops the guide from being shown again
                            // on later visits.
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
     * Turns an image list into the JSON text the server expects. For example, items (pos 0, "a",
     * update 1) and (pos 1, "", update 1) give [{"imgPos":0,"imgUrl":"a","update":1}]. An empty
     * list gives "", while a non-empty list whose items all lack a name gives "[]".
     */
    public String createImageJson(List< ImageItem > imageList){
            if(!imageList.isEmpty()){
                JSONArray arrImages=new JSONArray();
                for (int y=0;y<imageList.size();y++){
                    ImageItem imageItem=imageList.get(y);
                    // Items with an empty name are placeholders from initEvidRecycler or
                    // initImageRecycler, or slots cleared by a delete, so they are left out of the
                    // JSON.
                    if(!imageItem.getImgUrl().equals("")){
                        JSONObject image=new JSONObject();
                        try {
                            image.put("imgPos",imageItem.getImgPos());
                            image.put("imgUrl",imageItem.getImgUrl());
                            image.put("update",imageItem.getUpdate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        arrImages.put(image);
                    }
                }
                return arrImages.toString();
            }
            return "";
    }

    public void clearCoachDesc(){
        // Puts the hint text back in the description field.
        coachDesc.setText(getString(R.string.coach_bio_hint));
    }

    public void clearCoachPrice(){
        // Puts the hint text back in the price field.
        coachPrice.setText(getString(R.string.coach_price_hint));
    }

    /**
     * The adapter gets the current count as the new item's position, and only then is the count
     * raised. At 10 items the add button is hidden, which matches the 10 per-slot entries set up
     * by initBaseLists. The list then scrolls so the new last item is visible.
     */
    public void addImage(){
        coachImageAdapter.newAddedItem(imageCount);
        imageCount++;
        if(imageCount>=10){
            addImageBtn.setVisibility(View.INVISIBLE);
        }
        imageRecycler.scrollToPosition(coachImageAdapter.getItemCount()-1);
    }

    /**
     * Works the same way as addImage, but for the evidence list and its adapter. The same limit of
     * 10 applies.
     */
    public void addEvid(){
        coachEvidenceAdapter.newAddedItem(evidCount);
        evidCount++;
        if(evidCount>=10){
            addEvidBtn.setVisibility(View.INVISIBLE);
        }
        evidenceRecycler.scrollToPosition(coachEvidenceAdapter.getItemCount()-1);
    }


    /**
     * Gathers every image that still has to be uploaded into a fresh sendImageList, in this order:
     * profile and banner, secure, evidence, album, then thumbnails. An item qualifies when it has
     * a non-empty name and a local file. Items from the server have a null file and are skipped.
     */
    public void createImageList() {
        sendImageList = new ArrayList<>();
        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {
                ImageItem tmpI = coachProfileList.get(i);
                // The non-short-circuit & evaluates both sides, so getImgUrl() has to return a
                // non-null value for every item.
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    Timber.tag("sendImage0").i("ok");
                    sendImageList.add(tmpI);
                }
            }
        }
        if (!coachSecureList.isEmpty()) {
            Timber.tag("sendImage1122").i("ok");
            // Only index 0 of the secure list is checked, because the list is seeded with exactly
            // one slot.
            ImageItem tmpI = coachSecureList.get(0);
            boolean urlCheck = !tmpI.getImgUrl().equals("");
            if (urlCheck & tmpI.getImgfile() != null) {
                Timber.tag("sendImage1133").i("ok");
                sendImageList.add(coachSecureList.get(0));
            }
        }
        if (!coachEvidList.isEmpty()) {
            for (int i = 0; i < coachEvidList.size(); i++) {
                ImageItem tmpI = coachEvidList.get(i);
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    sendImageList.add(tmpI);
                }
            }
        }
        if (!coachImageList.isEmpty()) {
            for (int i = 0; i < coachImageList.size(); i++) {
                ImageItem tmpI = coachImageList.get(i);
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    sendImageList.add(tmpI);
                }
            }
        }
        // Thumbnails go last, after every full image.
        if (!imageThumbList.isEmpty()) {
            for (int i = 0; i < imageThumbList.size(); i++) {
                ImageItem tmpI = imageThumbList.get(i);
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    sendImageList.add(tmpI);
                }
            }
        }
    }

    /**
     * Builds the base name for a new image from the current time in the GMT+3:30 zone, as year,
     * month, day, hour, minute and second joined by underscores. Two images named within the same
     * second get the same name.
     */
    public String createImageName(){
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        df.setTimeZone(tz);
        String mImageName = df.format(new Date());
        Timber.tag("mImageName").i(mImageName);
        return mImageName;
    }

    /**
     * Makes a thumbnail of at most 150×150 for the given full-size file and adds it to
     * imageThumbList under mImageName + "_thumb". A source of 20 KB or less (20480 bytes) is used
     * as the thumbnail unchanged.
     */
    public void createImageThumb(String mImageName , File imgFile){
        imageQuality = 95;
        newThumb = imgFile;
        size = newThumb.length();
        Timber.tag("thumbsize").i(""+ size);
        // recompress with lower quality until the thumb is at most 20 KB or 21 tries are used
        if (size > 20480L){
            int i = 0;
            do {
                // Because j is always 0, the quality stays at 95 on the first pass and drops by 5
                // on each later pass: 95, 90, 85 and so on.
                int j = 0;
                if (i > j) {
                    imageQuality = imageQuality -5;
                }
                oldThumb = newThumb;
                // Each pass compresses the original imgFile again at the current quality, rather
                // than compressing the previous thumbnail. oldThumb keeps the previous pass's
                // result for the final size check.
                customCompressThumb(imgFile);
                i++;
                size = newThumb.length();
                Timber.tag("thumbsize").i(""+ size);
            } while(size > 20480L & i <= 20);
            // If the last pass came out bigger than the one before it, the earlier result is kept.
            // On the first pass oldThumb is the source file itself.
            if (newThumb.length() > oldThumb.length()){
                newThumb = oldThumb;
            }
        }

        // The thumbnail item has position 0 and update flag 0; only its name and file are used
        // when it is uploaded.
        ImageItem tmpImage = new ImageItem(0, mImageName + "_thumb", newThumb,0);
        imageThumbList.add(tmpImage);

    }

    /**
     * Compresses the crop for the slot chosen by itemType and itemNum, at the current
     * imageQuality, into the image directory. It also stores the readable size of the result.
     * Profile, banner and album images are scaled to fit within 640×640, while evidence and secure
     * images keep their original dimensions and only lose quality.
     */
    public void customCompressImage() {
        try {
            if (itemType == 0) {
                compressedProfileFile[itemNum] = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(640)
                        .setQuality(imageQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(profileFile[itemNum]);
                compressProfileSize[itemNum] = getReadableFileSize(compressedProfileFile[itemNum].length());

            }else if (itemType == 1) {
                compressedEvidFile.set(itemNum, new Compressor(this)
                        .setQuality(imageQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(evidFile.get(itemNum)));
                compressEvidSize.set(itemNum, getReadableFileSize(compressedEvidFile.get(itemNum).length()));
                Timber.tag("repeat2").i(""+compressedEvidFile.get(itemNum).length());
            } else if (itemType == 2) {
                compressedImageFile.set(itemNum, new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(640)
                        .setQuality(imageQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(imageFile.get(itemNum)));
                compressImageSize.set(itemNum, getReadableFileSize(compressedImageFile.get(itemNum).length()));
            } else if (itemType == 3){
                compressedSecureFile = new Compressor(this)
                        .setQuality(imageQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(secureFile);
                compressSecureSize = getReadableFileSize(compressedSecureFile.length());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a JPEG of at most 150×150 at the current imageQuality into the thumbnail directory.
     * On an IOException newThumb keeps its previous value.
     */
    public void customCompressThumb(File inputThumb) {
        try {
            newThumb = new Compressor(this)
                    .setMaxWidth(150)
                    .setMaxHeight(150)
                    .setQuality(imageQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.THUMB_DIR)
                    .compressToFile(inputThumb);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first thumbnail named mImageName + "_thumb". Callers run it before renaming
     * or clearing a slot, so the old thumbnail is not uploaded next to the new image.
     */
    public void deleteThumb(String mImageName) {
        for (int i = 0; i < imageThumbList.size(); i++) {
            if (imageThumbList.get(i).getImgUrl().equals(
                    mImageName + "_thumb")) {
                imageThumbList.remove(i);
                break;
            }
        }
    }

    /**
     * Shown when the link row is tapped while "coachStatus" is not "1". The dialog uses a
     * transparent background and a right-to-left layout.
     */
    public void errorChangeLink(){
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_link_error_layout, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        alertTxt.setText(getString(R.string.link_enter));

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Shows a dialog offering to try the save again. Accepting runs authentication again only
     * while a network is connected; otherwise it shows a toast and leaves the dialog open.
     */
    public void errorUploadData(){
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_upload_error, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        acceptBtn = view.findViewById(R.id.accept_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()){
                    alertDialog.dismiss();
                    authentication();
                }else {
                    Context context = Coach_ProfileActivity.this;
                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Paints every field from data_prof after a successful fetch. It starts by marking all
     * required fields present and no field changed, then sets checker_prof entries to 0 for each
     * missing value. It then rebuilds the evidence, album and "already on server" lists and loads
     * the profile, banner and secure images from the server URL.
     */
    public void fetchData() {
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        saveCoachData.show();
        diagonalView.setVisibility(View.VISIBLE);
        loadingRecords.setVisibility(View.GONE);
        Arrays.fill(checker_prof, 1);
        Arrays.fill(update_prof, 0);
        // Every key read below has to exist in data_prof, because get(...).equals fails on a
        // missing key; recieveDataFromServer puts them all in its state "1" branch.
        if (!data_prof.get("coachName").equals(""))  //coachName
        {
            String fullName_str = data_prof.get("coachName");
            fullName.setText(fullName_str);
            coachNameColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[0] = 0;
        }

        // coachPriority has to parse as a float. The rating row gets a null listener so it does
        // not react to clicks.
        String ratebar = data_prof.get("coachPriority");
        float rating = Float.parseFloat(ratebar);
        ratingBar.setRating(rating);
        ratebarLayout.setOnClickListener(null);

        String genre = data_prof.get("coachGenre");
        // Genre "1" checks the man button and "2" the woman button; any other value leaves the
        // genre marked missing and highlighted.
        if (genre.equals("1")) {
            manBtn.setChecked(true);
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else if (genre.equals("2")) {
            womanBtn.setChecked(true);
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[7] = 0;
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.orange));
        }
        // The request flag is "1" for the no button and anything else for the yes button, the same
        // mapping the coachRequestGroup listener writes back.
        if (data_prof.get("coachRequest").equals("1")) {
            reqNoBtn.setChecked(true);
        } else {
            reqYesBtn.setChecked(true);
        }

        // When "coachUpdatable" is not "1", the genre buttons are disabled. The name, province and
        // age click handlers make the same check before opening their editors.
        if (data_prof.get("coachUpdatable").equals("1")) {
            manBtn.setEnabled(true);
            womanBtn.setEnabled(true);
            coachGenreGroup.setEnabled(true);
        } else {
            manBtn.setEnabled(false);
            womanBtn.setEnabled(false);
            coachGenreGroup.setEnabled(false);
        }

        // provName.getName returns "" for an id it cannot name, and the province is then marked
        // missing.
        provState = data_prof.get("coachProv");
        String provName_Str = provName.getName(this, provState);
        if (!provName_Str.equals("")) {
            provinceSel.setText(provName_Str);
            coachProvinceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            provinceSel.setText(getString(R.string.field_enter));
            coachProvinceColor.setBackgroundColor(getResources().getColor(R.color.orange));
            checker_prof[1] = 0;
        }

        // Field ids are resolved through the local database by initFieldList, which also sets
        // containBody before the branch block below reads it.
        if (!data_prof.get("coachField").equals("") & !data_prof.get("coachField").equals("null")) {
            initFieldList();
        } else {
            coachField.setText(getString(R.string.field_enter));
            coachFieldColor.setBackgroundColor(getResources().getColor(R.color.orange));
            checker_prof[8] = 0;
        }

        mobilePhone.setText(data_prof.get("coachMobile"));

        // The status picks the verification icon: "0" waiting, "1" verified, "-1" denied. The same
        // value is saved to Extras, and other status values change neither.
        if (data_prof.get("coachStatus").equals("0")) {
            Glide.with(this)
                    .load(R.drawable.coach_wait)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(0);
        } else if (data_prof.get("coachStatus").equals("1")) {
            Glide.with(this)
                    .load(R.drawable.coach_verified)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(1);
        } else if (data_prof.get("coachStatus").equals("-1")) {
            Glide.with(this)
                    .load(R.drawable.coach_denied)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(-1);
        }

        // The saved link text includes the prefix string, so whatever reads it back from Extras
        // gets the full text. An empty or "null" link saves "".
        if (!data_prof.get("coachLink").equals("") & !data_prof.get("coachLink").equals("null")) {
            String temp4 = getString(R.string.link_enter5) + data_prof.get("coachLink");
            linkTxt.setText(temp4);
            copyLink.setVisibility(View.VISIBLE);
            Extras.getInstance().saveCoachLink(temp4);
        } else {
            Extras.getInstance().saveCoachLink("");
        }
        if (!data_prof.get("coachExperience").equals("") & !data_prof.get("coachExperience").equals("null")) {
            String experince = data_prof.get("coachExperience") + " " + getString(R.string.year);
            experincePeriod.setText(experince);
            coachExperinceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[3] = 0;
        }

        // A missing view count is shown as 1.
        if (data_prof.get("coachView").equals("null"))
            coachView.setText("1");
        else
            coachView.setText(data_prof.get("coachView"));

        // An unrated coach ("null" or "-1") shows "--" with the medium rank icon. Otherwise a rate
        // above 4 shows the high icon, for example 4.5 gives high and 4 gives medium.
        if (data_prof.get("coachRate").equals("null") | data_prof.get("coachRate").equals("-1")) {
            coachRate.setText("--");
            Glide.with(this)
                    .load(R.drawable.rank_medium)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachRank);
        } else {
            String tempRate = data_prof.get("coachRate");
            coachRate.setText(tempRate);
            if (Float.parseFloat(tempRate) > 4) {
                Glide.with(this)
                        .load(R.drawable.rank_high)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(coachRank);
            } else {
                Glide.with(this)
                        .load(R.drawable.rank_medium)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(coachRank);
            }

        }

        // The label is the year DateConverter returns for today minus the stored value. For
        // example, if the converter yields year Y and coachAge holds B, the label shows Y − B
        // followed by the year word. coachAge has to parse as an integer.
        if (!data_prof.get("coachAge").equals("") & !data_prof.get("coachAge").equals("null"))  //coachAge
        {
            String tempAge = data_prof.get("coachAge");
            Date current = Calendar.getInstance().getTime();
            calendar.setTime(current);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(year, month, day);
            int nowYear = dateConverter.getYear();
            tempAge = nowYear - Integer.parseInt(tempAge) + " " + getString(R.string.year);
            agePeriod.setText(tempAge);
            coachAgeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[5] = 0;
        }

        // Only a branch value of "2" counts as selected; "0" and "1" both mean not selected.
        if (containBody) {
            branchLayout.setVisibility(View.VISIBLE);
            String br1 = data_prof.get("coachBranch1");
            String br2 = data_prof.get("coachBranch2");
            String br3 = data_prof.get("coachBranch3");
            String br4 = data_prof.get("coachBranch4");

            String coachBranch1;
            if (br1.equals("2")) {
                coachBranch1 = getString(R.string.coach_branch1);
            } else {
                coachBranch1 = "";
            }
            String coachBranch2;
            if (br2.equals("2")) {
                coachBranch2 = getString(R.string.coach_branch2);
            } else {
                coachBranch2 = "";
            }
            String coachBranch3;
            if (br3.equals("2")) {
                coachBranch3 = getString(R.string.coach_branch3);
            } else {
                coachBranch3 = "";
            }
            String coachBranch4;
            if (br4.equals("2")) {
                coachBranch4 = getString(R.string.coach_branch4);
            } else {
                coachBranch4 = "";
            }
            // The four names are chained so that each later variable carries the joined text so
            // far, and strings of 2 characters or fewer count as empty. For example, with branches
            // 1 and 3 selected, b2 becomes b1, then b3 becomes b1 + comma + " " + b3, and b4 takes
            // b3, so the result is "name1, name3".
            if (coachBranch1.length() <= 2) {
                coachBranch1 = "";
            }
            if (coachBranch2.length() > 2) {
                if (coachBranch1.length() > 2) {
                    coachBranch2 = coachBranch1 + getString(R.string.coma) + " " + coachBranch2;
                }
            } else {
                coachBranch2 = coachBranch1;
            }
            if (coachBranch3.length() > 2) {
                if (coachBranch2.length() > 2) {
                    coachBranch3 = coachBranch2 + getString(R.string.coma) + " " + coachBranch3;
                }
            } else {
                coachBranch3 = coachBranch2;
            }
            if (coachBranch4.length() > 2) {
                if (coachBranch3.length() > 2) {
                    coachBranch4 = coachBranch3 + getString(R.string.coma) + " " + coachBranch4;
                }
            } else {
                coachBranch4 = coachBranch3;
            }
            Timber.tag("branch2").i(coachBranch4);
            // If no branch is selected while the branch row is visible, index 6 is marked missing.
            // When the row is hidden, index 6 stays at 1.
            if (!coachBranch4.equals("")) {
                coachBranch.setText(coachBranch4);
                coachBranchColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            } else {
                checker_prof[6] = 0;
                coachBranch.setText(getString(R.string.field_enter));
                coachBranchColor.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        } else {
            branchLayout.setVisibility(View.GONE);
        }

        // The evidence text is required (index 4), while the price below is optional and falls
        // back to its hint text.
        if (!data_prof.get("coachEvidence").equals("") & !data_prof.get("coachEvidence").equals("null")) {
            String temp3 = data_prof.get("coachEvidence");
            coachEvidenceDesc.setText(temp3);
            coachEvidenceDescColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[4] = 0;
        }

        if (!data_prof.get("coachPrice").equals("") & !data_prof.get("coachPrice").equals("null")) {
            String temp = data_prof.get("coachPrice");
            coachPrice.setText(temp);
        } else {
            coachPrice.setText(getString(R.string.coach_price_hint));
        }
        if (!data_prof.get("coachDesc").equals("") & !data_prof.get("coachDesc").equals("null")) {
            String temp2 = data_prof.get("coachDesc");
            coachDesc.setText(temp2);
        } else {
            coachDesc.setText(getString(R.string.coach_bio_hint));
        }
        // The shaba number is stored without its country prefix, so "IR" is added only for
        // display.
        if (!data_prof.get("coachShaba").equals("") & !data_prof.get("coachShaba").equals("null")) {
            String temp2 = "IR" + data_prof.get("coachShaba");
            coachShaba.setText(temp2);
        } else {
            coachShaba.setText(getString(R.string.field_enter));
        }
        // A medal value of "0" also means no medals, and that is the default that
        // recieveDataFromServer stores for a new profile.
        if (!data_prof.get("coachMedal").equals("") & !data_prof.get("coachMedal").equals("null") & !data_prof.get("coachMedal").equals("0")) {
            String coachMedalCount = data_prof.get("coachMedal");
            parseMedalJson(coachMedalCount);
            bronzeCount = 0;
            silverCount = 0;
            goldCount = 0;
            for (int i = 0; i < coachMedalList.size(); i++) {
                CoachMedal Medal = coachMedalList.get(i);
                if (Medal.getMedalId() == 1) {
                    bronzeCount++;
                } else if (Medal.getMedalId() == 2) {
                    silverCount++;
                } else if (Medal.getMedalId() == 3) {
                    goldCount++;
                }
            }

            // Lines are joined with "\n" in the order gold, silver, bronze, and counts of 0 are
            // left out. For example, 2 gold and 1 bronze give "2 <gold>\n1 <bronze>".
            String temp = "";

            if (goldCount > 0) {
                temp = goldCount + " " + getString(R.string.gold_medal);
            }
            if (silverCount > 0) {
                if (temp.equals("")) {
                    temp = silverCount + " " + getString(R.string.silver_medal);
                } else {
                    temp = temp + "\n" + silverCount + " " + getString(R.string.silver_medal);
                }
            }
            if (bronzeCount > 0) {
                if (temp.equals("")) {
                    temp = bronzeCount + " " + getString(R.string.bronze_medal);
                } else {
                    temp = temp + "\n" + bronzeCount + " " + getString(R.string.bronze_medal);
                }
            }

            if (!temp.equals("")) {
                coachMedal.setText(temp);
            } else {
                coachMedal.setText(getString(R.string.field_enter));
            }

        } else {
            coachMedalList = new ArrayList<>();
            coachMedal.setText(getString(R.string.field_enter));
        }

        // A denied profile opens the verification dialog as soon as the data is shown.
        if (data_prof.get("coachStatus").equals("-1")) {
            verify.select(this, display);
        }
        Timber.tag("secureUrlImg1").i(data_prof.get("coachSecureImg"));
        // The lists are replaced here and again inside parseImageJson, so no item from an earlier
        // fetch survives.
        coachEvidList = new ArrayList<>();
        coachImageList = new ArrayList<>();
        // The server's name goes into the slot with a null file, which marks it as already
        // uploaded. initSentImageList relies on exactly that pair.
        coachSecureList.get(0).setImgUrl(data_prof.get("coachSecureImg"));
        coachSecureList.get(0).setImgfile(null);
        Timber.tag("secureUrlImg2").i(coachSecureList.get(0).getImgUrl() + "  null");
        coachProfileList.get(0).setImgUrl(data_prof.get("coachProfImg"));
        coachProfileList.get(0).setImgfile(null);
        // Index 11 is set here even though fill(1) already did it, so a missing profile image
        // always ends up as 0.
        if (!data_prof.get("coachProfImg").equals("") & !data_prof.get("coachProfImg").equals("null")) {
            checker_prof[11] = 1;
            Timber.tag("coachProfImg").i("1");
            Timber.tag("coachProfImg").i(data_prof.get("coachProfImg") + "  1");
        } else {
            checker_prof[11] = 0;
            Timber.tag("coachProfImg").i("0");
        }
        coachProfileList.get(1).setImgUrl(data_prof.get("coachBannerImg"));
        coachProfileList.get(1).setImgfile(null);

        // 1 selects the evidence list and 2 the album list. A parse failure keeps the items read
        // before the error.
        parseImageJson(data_prof.get("coachEvidImg"), 1);
        parseImageJson(data_prof.get("coachImg"), 2);

        // The counts are taken before initEvidRecycler and initImageRecycler add a placeholder to
        // an empty list, so an empty list leaves its count at 0.
        imageCount = coachImageList.size();
        evidCount = coachEvidList.size();
        if (imageCount >= 10) {
            addImageBtn.setVisibility(View.INVISIBLE);
        }
        if (evidCount >= 10) {
            addEvidBtn.setVisibility(View.INVISIBLE);
        }
        // At least one evidence image is required (index 9).
        if (coachEvidList.isEmpty()) {
            checker_prof[9] = 0;
        }
        Timber.tag("secureUrlImg4").i(coachSecureList.get(0).getImgUrl() + "  null");
        initEvidRecycler();
        initImageRecycler();
        Timber.tag("secureUrlImg5").i(coachSecureList.get(0).getImgUrl() + "  null");
        // This runs after the recyclers, and their placeholders have empty names, so they never
        // enter sentImageList.
        initSentImageList();
        Timber.tag("secureUrlImg6").i(coachSecureList.get(0).getImgUrl() + "  null");
        secureUrlImg = coachSecureList.get(0).getImgUrl();
        Timber.tag("secureUrlImg7").i(secureUrlImg);
        Timber.tag("secureUrlImg8").i(coachSecureList.get(0).getImgUrl() + "  null");

        // A secure image name other than "", "null" or "[]" enables the view button. The change
        // button turns green when updatable, or yellow with the locked text when not. With no
        // name, index 10 is marked missing.
        if (!coachSecureList.isEmpty()) {
            if (!coachSecureList.get(0).getImgUrl().equals("") & !coachSecureList.get(0).getImgUrl().equals("null")) {
                secureUrlImg = coachSecureList.get(0).getImgUrl();
                Timber.tag("secureUrlImg").i(secureUrlImg);
                if (!secureUrlImg.equals("") & !secureUrlImg.equals("[]")) {
                    if (data_prof.get("coachUpdatable").equals("1")) {
                        setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_green));
                        setSecureImage.setText(getString(R.string.change_image));
                        seeSecureImage.setAlpha(1f);
                        seeSecureImage.setEnabled(true);
                        setSecureImage.setAlpha(1f);
                        setSecureImage.setEnabled(true);
                    } else {
                        setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_yellow));
                        setSecureImage.setText(getString(R.string.locked_img));
                        seeSecureImage.setAlpha(1f);
                        seeSecureImage.setEnabled(true);
                        setSecureImage.setEnabled(true);
                    }
                    coachSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }
            } else {
                checker_prof[10] = 0;
            }
        } else {
            checker_prof[10] = 0;
        }

        // imgPos 0 loads into the circular avatar; imgPos 1 loads the banner and hides the prompt
        // text and pointer. Both load from the server URL built from the token, coachId and file
        // name, with caching turned off.
        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {
                ImageItem Image = coachProfileList.get(i);
                if (Image.getImgPos() == 0 & (!Image.getImgUrl().equals("") | !Image.getImgUrl().equals("null"))) {
                    String imgUri = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + data_prof.get("coachId") + "&fileName=" + Image.getImgUrl();
                    Glide.with(this)
                            .load(imgUri)
                            .bitmapTransform(new CircleTransform(this))
                            .placeholder(R.drawable.profile_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(profileLogo);
                } else if (Image.getImgPos() == 1 & (!Image.getImgUrl().equals("") & !Image.getImgUrl().equals("null") & Image.getImgUrl() != null)) {
                    String imgUri = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + data_prof.get("coachId") + "&fileName=" + Image.getImgUrl();
                    coachBanner.setVisibility(View.GONE);
                    bannerFinger.setImageResource(0);
                    bannerFinger.setVisibility(View.GONE);
                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
                    Glide.with(this)
                            .load(imgUri)
                            .placeholder(R.drawable.gym_banner)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageViewTarget);
                }
                // An empty banner slot shows the pointer icon, inviting the user to tap the
                // banner.
                if ((Image.getImgPos() == 1) & (Image.getImgUrl().equals("") | Image.getImgUrl().equals("null"))) {
                    Glide.with(this)
                            .load(R.drawable.pointer_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(bannerFinger);
                }
            }
        }

        // The radio setChecked calls above fire the genre and request listeners, which set
        // update_prof[14] and update_prof[18]. Clearing the array again makes sure freshly loaded
        // data does not count as a change.
        Arrays.fill(update_prof, 0);
    }

    /**
     * Returns false at the first required index still at 0 and logs that index. This is the only
     * gate authentication checks before uploading.
     */
    public Boolean field_checker()
    {
        Boolean check = true;
        for (int i=0;i<checker_prof.length;i++)
        {
            if(checker_prof[i] == 0)
            {
                check = false;
                Timber.tag("checker_prof").i(""+i);
                break;
            }
        }
        return check;
    }

    /**
     * Binds every view field used elsewhere. onCreate calls it before anything touches a view, and
     * the two add buttons bound here are static.
     */
    public void findViews()
    {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        profileLogo = findViewById(R.id.avatar);
        shimmerLayout = findViewById(R.id.shimmerImage);
        shimmerLayout1= findViewById(R.id.shimmerImage1);
        ratingBar = findViewById(R.id.ratingbar);
        ratebarLayout = findViewById(R.id.ratebar_layout);
        coachNameColor = findViewById(R.id.coach_name_color);
        coachProvinceColor = findViewById(R.id.coach_province_color);
        coachMobileColor = findViewById(R.id.coach_mobile_color);
        coachExperinceColor = findViewById(R.id.coach_experince_color);
        coachEvidenceColor = findViewById(R.id.coach_evidence_color);
        coachEvidenceDescColor = findViewById(R.id.coach_evidence_desc_color);
        coachAgeColor = findViewById(R.id.coach_age_color);
        coachBranchColor = findViewById(R.id.coach_branch_color);
        coachGenreColor = findViewById(R.id.coach_genre_color);
        coachFieldColor = findViewById(R.id.coach_field_color);
        coachSecureColor = findViewById(R.id.coach_secure_color);
        coachShabaColor = findViewById(R.id.coach_shaba_color);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        branchLayout = findViewById(R.id.branch_layout);
        linkLayout = findViewById(R.id.link_layout);
        requestProgLayout = findViewById(R.id.request_prog_layout);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        copyLink = findViewById(R.id.copy_link);
        mobilePhone = findViewById(R.id.mobile_phone);
        provinceSel = findViewById(R.id.province_sel);
        fullName = findViewById(R.id.coach_fullname);
        experincePeriod = findViewById(R.id.experince_period);
        agePeriod = findViewById(R.id.age_period);
        coachBranch = findViewById(R.id.coach_branch);
        coachField = findViewById(R.id.coach_field1);
        coachEvidenceDesc = findViewById(R.id.coach_evidence_desc);
        coachDesc = findViewById(R.id.coach_desc);
        coachPrice = findViewById(R.id.coach_price);
        coachMedal = findViewById(R.id.coach_medal);
        coachView = findViewById(R.id.coach_view);
        coachRate = findViewById(R.id.coach_rate);
        coachShaba = findViewById(R.id.coach_shaba);
        linkTxt = findViewById(R.id.link_txt);
        setSecureImage = findViewById(R.id.set_secure_image);
        seeSecureImage = findViewById(R.id.see_secure_image);
        coachBanner = findViewById(R.id.coach_banner);
        bannerFinger = findViewById(R.id.banner_finger);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        saveCoachData = findViewById(R.id.add_field_button);
        diagonalView = findViewById(R.id.diagonalLayout);
        kenBurnsView = findViewById(R.id.ken_burns_view);
        scrollView = findViewById(R.id.scrollView);
        addImageBtn = findViewById(R.id.add_image_button);
        addEvidBtn = findViewById(R.id.add_evid_button);

        coachRank = findViewById(R.id.coach_rank);
        coachVerify = findViewById(R.id.coach_verify);

        evidenceRecycler = findViewById(R.id.evidence_recycler);
        imageRecycler = findViewById(R.id.image_recycler);

        progressBar = findViewById(R.id.progress);

        coachGenreGroup = findViewById(R.id.coach_genre_group);
        coachRequestGroup = findViewById(R.id.coach_request_group);
        manBtn = findViewById(R.id.man_btn);
        womanBtn = findViewById(R.id.woman_btn);
        reqYesBtn = findViewById(R.id.yes_req_btn);
        reqNoBtn = findViewById(R.id.no_req_btn);

    }

    /**
     * Picks the unit from the base-1024 logarithm and formats with at most one decimal. For
     * example, 1536 bytes gives log 1.06, so group 1 and 1536/1024 = "1.5 KB"; 500 gives "500 B".
     * A size of 0 or below gives "0".
     */
    public String getReadableFileSize(long size) {
        if(size <= 0){
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Puts the byte size of the uncompressed crop for the current slot into size. In every size
     * band it sets imageQuality to 95, so the compression loops in onActivityResult always start
     * from 95.
     */
    public void imageSizeCal()
    {
        if (itemType == 0)
        {
            size = profileFile[itemNum].length();
        }
        else if (itemType == 1)
        {
            size = evidFile.get(itemNum).length();
        }
        else if (itemType == 2)
        {
            size = imageFile.get(itemNum).length();
        }
        else if (itemType == 3)
        {
            size = secureFile.length();
        }
        if (size > 204800 && size < 1048576)
        {
            imageQuality = 95;
        }
        else if (size > 1048576 && size < 3145728)
        {
            imageQuality = 95;
        }
        else if (size > 3145728 && size < 6291456)
        {
            imageQuality = 95;
        }
        else
        {
            imageQuality = 95;
        }
    }

    /**
     * Resets all per-slot image state. It gives each list 10 entries (null, or "" for names) so
     * set and remove at itemNum 0 to 9 work, matching the 10-item cap on the add buttons.
     */
    public void initBaseLists()
    {
        Arrays.fill(profileFile, null);
        Arrays.fill(compressedProfileFile, null);
        Arrays.fill(compressProfileSize, null);
        Arrays.fill(noCompressProfileSize, null);
        secureFile = null;
        compressedSecureFile = null;
        compressSecureSize = "";
        noCompressSecureSize = "";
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
        for (int i = 0; i < 10; i++)
        {
            evidFile.add(null);
            imageFile.add(null);
            compressedEvidFile.add(null);
            compressedImageFile.add(null);
            noCompressEvidSize.add(null);
            noCompressImageSize.add(null);
            compressEvidSize.add(null);
            compressImageSize.add(null);
            evidUrl.add("");
            imageUrl.add("");
        }
    }

    /**
     * Attaches a vertical list with a new CoachEvidenceAdapter, which takes only the activity. The
     * data the adapter works with is the static coachEvidList.
     */
    public void initEvidRecycler()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        evidenceRecycler.setLayoutManager(linearLayoutManager);
        evidenceRecycler.setItemAnimator(new DefaultItemAnimator());

        // An empty list gets one placeholder with an empty name at position evidCount and update
        // flag 1, so the user has a slot to fill. A non-empty list marks the evidence row as
        // complete.
        if (coachEvidList.isEmpty()) {
            ImageItem imageItem = new ImageItem(evidCount, "", null, 1);
            coachEvidList.add(imageItem);
        }
        else
        {
            coachEvidenceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        }
        coachEvidenceAdapter = new CoachEvidenceAdapter(Coach_ProfileActivity.this);
        evidenceRecycler.setAdapter(coachEvidenceAdapter);
        addEvidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new slot is added only while fewer than 10 items exist and the last item
                // already holds an image, so there is never more than one empty slot.
                if (coachEvidenceAdapter.getItemCount() < 10) {
                    if (!coachEvidList.get(coachEvidList.size()-1).getImgUrl().equals("")) {
                        addEvid();
                    }
                    else
                    {
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    addEvidBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the sport fields from the local database, opening it just for the read. It then drops
     * the first row, which is never offered as a selection.
     */
    public void initFieldList() {
        fieldList = new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();
        if (!fieldList.isEmpty()) {
            fieldList.remove(0);
        }
        initSelectedFields();
    }

    /**
     * Works the same way as initEvidRecycler, but for the album list. It does not mark any field
     * as complete, because album images are optional.
     */
    public void initImageRecycler()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());

        if (coachImageList.isEmpty()) {
            ImageItem imageItem = new ImageItem(imageCount, "", null, 1);
            coachImageList.add(imageItem);
        }
        coachImageAdapter = new CoachImageAdapter(Coach_ProfileActivity.this);
        imageRecycler.setAdapter(coachImageAdapter);
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (coachImageAdapter.getItemCount() < 10) {
                    if (!coachImageList.get(coachImageList.size()-1).getImgUrl().equals("")) {
                        addImage();
                    }
                    else
                    {
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    addImageBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns the "g"-separated id string in "coachField" into display names. For example, "1g4"
     * gives ids "1" and "4", which become "name1, name4" and mark both entries selected. An id not
     * found in fieldList is skipped, and if none match, the field is marked missing (index 8).
     */
    public void initSelectedFields() {

        selectedFieldList = new ArrayList<>();
        // Arrays.asList returns a fixed-size list backed by the split array, so it can be read but
        // not added to.
        selectedFieldList = Arrays.asList(data_prof.get("coachField").split("g"));
        String fieldStr = "";

        // Field id "1" is the one that brings up the branch row in fetchData.
        if (selectedFieldList.contains("1"))
            containBody = true;
        else
            containBody = false;

        if (!selectedFieldList.isEmpty()) {
            for (int i = 0; i < selectedFieldList.size(); i++) {

                String selFieldId = selectedFieldList.get(i);

                if (!fieldList.isEmpty()) {
                    for (int j = 0; j < fieldList.size(); j++) {
                        if (selFieldId.equals(fieldList.get(j).getFieldId())) {
                            if (fieldStr.equals(""))
                                fieldStr += fieldList.get(j).getFieldName();
                            else
                                fieldStr += getString(R.string.coma) + " " + fieldList.get(j).getFieldName();

                            fieldList.get(j).setFieldSel("1");
                        }
                    }
                }
            }
        }

        if (!fieldStr.equals("")) {
            coachField.setText(fieldStr);
            coachFieldColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        }
        else {
            checker_prof[8] = 0;
            coachField.setText(getString(R.string.field_enter));
            coachFieldColor.setBackgroundColor(getResources().getColor(R.color.orange));
        }

    }

    /**
     * Collects the slots already on the server (a non-empty name and no local file) from the
     * profile and banner, secure, evidence and album lists. Their names are later reported in
     * sentImageStr so the server can keep them.
     */
    public void initSentImageList() {

        sentImageList = new ArrayList<>();

        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {

                ImageItem imageItem = coachProfileList.get(i);

                if (!imageItem.getImgUrl().equals("") & imageItem.getImgfile() == null) {
                    Timber.tag("sentImageList321").i(imageItem.getImgUrl());
                    sentImageList.add(imageItem);
                }
            }
        }
        if (!coachSecureList.isEmpty()) {
            ImageItem imageItem = coachSecureList.get(0);

            if (!imageItem.getImgUrl().equals("") & imageItem.getImgfile() == null) {
                Timber.tag("sentImageList322").i(imageItem.getImgUrl());
                sentImageList.add(imageItem);
            }
        }
        if (!coachEvidList.isEmpty()) {
            for (int i = 0; i < coachEvidList.size(); i++) {

                ImageItem imageItem = coachEvidList.get(i);

                if (!imageItem.getImgUrl().equals("") & imageItem.getImgfile() == null) {
                    Timber.tag("sentImageList323").i(imageItem.getImgUrl());
                    sentImageList.add(imageItem);
                }
            }
        }
        if (!coachImageList.isEmpty()) {
            for (int i = 0; i < coachImageList.size(); i++) {

                ImageItem imageItem = coachImageList.get(i);

                if (!imageItem.getImgUrl().equals("") & imageItem.getImgfile() == null) {
                    Timber.tag("sentImageList324").i(imageItem.getImgUrl());
                    sentImageList.add(imageItem);
                }
            }
        }

    }

    /**
     * Reports whether the active network is connected. A missing ConnectivityManager or no active
     * network counts as offline.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivity != null) {
            activeNetwork = connectivity.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Hides the form and shows the loading view before fetching. Without a connection it shows the
     * retry layout and sends no request. tryAgainBtn and tryServerBtn both call this method again.
     */
    public void loadData() {

        if (isConnectingToInternet()) {

            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            saveCoachData.hide();
            diagonalView.setVisibility(View.GONE);

            recieveDataFromServer();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            saveCoachData.hide();
            diagonalView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

            resultCropUri = CropImage.getActivityResult(resultData).getUri();

            if (itemType == 0) {

                try {

                    if (resultCropUri != null) {

                        // FileUtil.from turns the crop URI into a File, and imageSizeCal then
                        // measures it and resets imageQuality to 95. That order matters, because
                        // the loop below lowers the quality from that starting point.
                        profileFile[itemNum] = FileUtil.from(this, resultCropUri);
                        imageSizeCal();
                        noCompressProfileSize[itemNum] = getReadableFileSize(size);
                        Timber.tag("repeat3").i(profileFile[itemNum].length() + "");

                        // Both the image and thumbnail directories are created here if needed,
                        // before Compressor writes into them.
                        File file = new File(Constants.IMAGE_DIR);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File file2 = new File(Constants.THUMB_DIR);
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }

                        compressProfileSize[itemNum] = null;

                        // A crop of 200 KB (204800 bytes) or more is recompressed for up to 21
                        // passes until it fits. A smaller crop is used as it is.
                        if (size >= 204800) {

                            int index = 0;

                            while (true) {
                                if (size > 204800) {

                                    // Quality drops by 3 times the pass count on every pass, so
                                    // the drops add up: the first pass keeps the current quality,
                                    // then it falls by 3, 6 and 9, for a total drop of 18 after
                                    // four passes. It never goes below 0.
                                    imageQuality = Math.max(imageQuality - 3 * index, 0);

                                    Timber.tag("imageQuality").i("" + imageQuality);

                                    customCompressImage();

                                    index += 1;
                                    size = compressedProfileFile[itemNum].length();
                                } else
                                    break;

                                // all attempts used: keep the original if it is smaller
                                if (index > 20) {
                                    // After the last pass, if compressing made the file bigger
                                    // than the original, the original is used instead.
                                    if (compressedProfileFile[itemNum].length() > profileFile[itemNum].length())
                                        compressedProfileFile[itemNum] = profileFile[itemNum];
                                    break;
                                }
                            }

                        } else // size less than 200KB
                            compressedProfileFile[itemNum] = profileFile[itemNum];
                    }

                    Timber.tag("repeat1").i(compressedProfileFile[itemNum].length() + "");

                    // The preview shows the compressed file: as a circle in the avatar for itemNum
                    // 0, or in the banner view for itemNum 1, which also hides the banner prompt.
                    if (itemNum == 0)
                        Glide.with(this).load(compressedProfileFile[itemNum].getAbsolutePath()).bitmapTransform(new CircleTransform(this))
                                .placeholder(R.drawable.profile_icon)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(profileLogo);
                    else if (itemNum == 1) {
                        Glide.with(this).load(compressedProfileFile[itemNum].getAbsolutePath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.gym_banner).skipMemoryCache(true)
                                .into(new GlideDrawableImageViewTarget(kenBurnsView));

                        coachBanner.setVisibility(View.GONE);
                        bannerFinger.setImageResource(0);
                        bannerFinger.setVisibility(View.GONE);
                    }

                    // The slot gets a new name below, so its old name must no longer be reported
                    // as already on the server.
                    if (sentImageList.contains(coachProfileList.get(itemNum)))
                        sentImageList.remove(coachProfileList.get(itemNum));

                    // The old thumbnail is removed by the old name before the slot is renamed, or
                    // it would be uploaded anyway.
                    deleteThumb(coachProfileList.get(itemNum).getImgUrl());

                    String imageName = createImageName();

                    coachProfileList.get(itemNum).setImgUrl(imageName);
                    coachProfileList.get(itemNum).setImgfile(compressedProfileFile[itemNum]);

                    // The thumbnail is made from the uncompressed crop.
                    createImageThumb(imageName, profileFile[itemNum]);

                    // Replacing the profile image marks it changed (7) and present (11); replacing
                    // the banner marks only index 12, because the banner is optional.
                    if (itemNum == 0) {
                        update_prof[7] = 1;
                        checker_prof[11] = 1;
                    }
                    if (itemNum == 1)
                        update_prof[12] = 1;

                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            if (itemType == 1) {

                try {

                    if (resultCropUri != null) {

                        // The evidence crop follows the same steps as the profile branch, using
                        // the evidence lists and itemNum.
                        evidFile.set(itemNum, FileUtil.from(this, resultCropUri));
                        imageSizeCal();
                        noCompressEvidSize.set(itemNum, getReadableFileSize(size));
                        compressEvidSize.set(itemNum, null);
                        Timber.tag("repeat3").i(evidFile.get(itemNum).length() + "");

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality = Math.max(imageQuality - 3 * index, 0);
                                    Timber.tag("imageQuality").i("" + imageQuality);

                                    customCompressImage();

                                    index += 1;
                                    size = compressedEvidFile.get(itemNum).length();
                                } else
                                    break;
                                if (index > 20) {
                                    if (compressedEvidFile.get(itemNum).length() > evidFile.get(itemNum).length())
                                        compressedEvidFile.set(itemNum, evidFile.get(itemNum));
                                    break;
                                }
                            }
                        } else // size less than 200KB
                            compressedEvidFile.set(itemNum, evidFile.get(itemNum));
                    }

                    Timber.tag("repeat1").i(evidFile.get(itemNum).length() + "");

                    if (sentImageList.contains(coachEvidList.get(itemNum)))
                        sentImageList.remove(coachEvidList.get(itemNum));

                    String imageName = createImageName();

                    coachEvidList.get(itemNum).setImgUrl(imageName);
                    coachEvidList.get(itemNum).setImgfile(compressedEvidFile.get(itemNum));
                    // The adapter reads coachEvidList directly, so it is refreshed once the slot
                    // holds the new name and file.
                    coachEvidenceAdapter.notifyDataSetChanged();

                    createImageThumb(imageName, evidFile.get(itemNum));

                    // A new evidence image marks the evidence images as changed (8) and the
                    // requirement as met (9).
                    update_prof[8] = 1;
                    checker_prof[9] = 1;
                    coachEvidenceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));

                    flagType[0] = 0;

                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            if (itemType == 2) {

                try {

                    if (resultCropUri != null) {

                        // The album crop follows the same steps. Album images are optional, so
                        // only the change flag (9) is set and no checker entry.
                        imageFile.set(itemNum, FileUtil.from(this, resultCropUri));
                        imageSizeCal();
                        noCompressImageSize.set(itemNum, getReadableFileSize(size));
                        compressImageSize.set(itemNum, null);

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality = Math.max(imageQuality - 3 * index, 0);
                                    customCompressImage();

                                    index += 1;
                                    size = compressedImageFile.get(itemNum).length();
                                } else
                                    break;
                                if (index > 20) {
                                    if (compressedImageFile.get(itemNum).length() > imageFile.get(itemNum).length())
                                        compressedImageFile.set(itemNum, imageFile.get(itemNum));
                                    break;
                                }
                            }
                        } else // size less than 200KB
                            compressedImageFile.set(itemNum, imageFile.get(itemNum));
                    }

                    if (sentImageList.contains(coachImageList.get(itemNum)))
                        sentImageList.remove(coachImageList.get(itemNum));

                    String imageName = createImageName();

                    coachImageList.get(itemNum).setImgUrl(imageName);
                    coachImageList.get(itemNum).setImgfile(compressedImageFile.get(itemNum));
                    coachImageAdapter.notifyDataSetChanged();
                    createImageThumb(imageName, imageFile.get(itemNum));
                    Timber.tag("coachAlbumImg").i("coachAlbumImg");
                    update_prof[9] = 1;

                    flagType[1] = 0;

                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            if (itemType == 3) {

                try {

                    if (resultCropUri != null) {

                        // The secure crop follows the same steps, using the single secure slot.
                        secureFile = FileUtil.from(this, resultCropUri);
                        imageSizeCal();
                        noCompressSecureSize = getReadableFileSize(size);
                        Timber.tag("repeat4").i(secureFile.length() + "");

                        compressSecureSize = null;

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality = Math.max(imageQuality - 3 * index, 0);
                                    Timber.tag("imageQuality").i("" + imageQuality);

                                    customCompressImage();

                                    index += 1;
                                    size = compressedSecureFile.length();
                                } else
                                    break;
                                if (index > 20) {
                                    if (compressedSecureFile.length() > secureFile.length())
                                        compressedSecureFile = secureFile;
                                    break;
                                }
                            }
                        } else // size less than 200KB
                            compressedSecureFile = secureFile;
                    }

                    Timber.tag("repeat1").i(compressedSecureFile.length() + "");

                    if (sentImageList.contains(coachSecureList.get(0)))
                        sentImageList.remove(coachSecureList.get(0));

                    String imageName = createImageName();

                    coachSecureList.get(0).setImgUrl(imageName);
                    coachSecureList.get(0).setImgfile(compressedSecureFile);

                    createImageThumb(imageName, secureFile);

                    // The change button turns green and both secure buttons are enabled, matching
                    // what fetchData shows for an updatable profile that already has a secure
                    // image.
                    setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_green));
                    setSecureImage.setText(getString(R.string.change_image));
                    seeSecureImage.setAlpha(1);
                    seeSecureImage.setEnabled(true);
                    setSecureImage.setAlpha(1);
                    setSecureImage.setEnabled(true);

                    coachSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));

                    // A new secure image marks it changed (16) and present (10).
                    update_prof[16] = 1;
                    checker_prof[10] = 1;

                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        // Request code 8 is the camera started from recyclerItemTouchListener. The photo is read
        // back from mHighQualityImageUri, not from the result intent.
        if (requestCode == 8 && resultCode == RESULT_OK) {

            resultCropUri = null;

            if (itemType == 0) {
                if (itemNum == 0)
                    onCropImageOval(mHighQualityImageUri);
                else if (itemNum == 1)
                    onCropImageRect2(mHighQualityImageUri);
            }
            if (itemType == 1)
                onCropImageRect2(mHighQualityImageUri);
            if (itemType == 2)
                onCropImageRect(mHighQualityImageUri);

            if (itemType == 3)
                onCropImageRect2(mHighQualityImageUri);

        }

        // Request code 6 is the pre-Android-13 gallery pick for the profile or banner slot. Only
        // itemNum is checked, because this code is used only when itemType is 0.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                if (itemNum == 0)
                    onCropImageOval(resultData.getData());
                else if (itemNum == 1)
                    onCropImageRect2(resultData.getData());
            }
        }

        // Code 9 is the evidence pick; both use a free-ratio crop.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect2(resultData.getData());
            }
        }

        // Code 1 is the album pick, which uses the fixed-ratio rectangle crop.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect(resultData.getData());
            }
        }

        // Code 99 is the secure-image pick, cropped with a free ratio.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect2(resultData.getData());
            }
        }
    }

    @Override
    public void onBackPressed() {

        boolean flag_do_not_nothing = true;
        if (enterType == 2 && !updateChecker()) {
            if (exitType.equals("1"))
                finish();
            else {
                Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();

            }
        } else {

            // ask before leaving if any field has been changed
            for (int i = 0; i < update_prof.length; ++i) {
                if (update_prof[i] == 1) {

                    onbackNoSave();
                    flag_do_not_nothing = false;
                    break;

                }
            }
            if (flag_do_not_nothing) {
                if (exitType.equals("1"))
                    finish();
                else {
                    Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

            }
        }
    }

    /**
     * Attaches a click handler to each field that opens its selector dialog, passing the activity,
     * the display and the views to update. Name, province and age open only when "coachUpdatable"
     * is "1", and the secure image button checks the same flag.
     */
    public void onClicks() {

        //this is for select first image
        profileLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each image tap first asks for permissions, then opens the source chooser only if
                // image permission is already granted at that moment. Otherwise it shows the
                // upload error toast.
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                        selectType(0, 0);
                    else
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //this is for select second image
        kenBurnsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                        selectType(1, 0);
                    else
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //this is for enter fullname
        fullName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1"))
                    fullname.select(Coach_ProfileActivity.this, display, fullName, coachNameColor);
            }
        });
        //this is for select province
        provinceSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1"))
                    selection_province.select(Coach_ProfileActivity.this, display, provinceSel, coachProvinceColor);
            }
        });
        //this is for select field
        coachField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection_field.select(Coach_ProfileActivity.this, display, coachField, coachFieldColor);
            }
        });

        //this is for select experience
        experincePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                experince.select(Coach_ProfileActivity.this, display, experincePeriod, coachExperinceColor);
            }
        });

        //this is for select age group
        agePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1"))
                    age.select(Coach_ProfileActivity.this, display, agePeriod, coachAgeColor);
            }
        });

        //this is for select branch
        coachBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                branch.select(Coach_ProfileActivity.this, display, coachBranch, coachBranchColor);
            }
        });

        //this is for select medal
        coachMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                medal.select(Coach_ProfileActivity.this, display, coachMedal);
            }
        });

        //this is for select description of evidence
        coachEvidenceDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evidence.select(Coach_ProfileActivity.this, display, coachEvidenceDesc, coachEvidenceDescColor);
            }
        });

        //this is for change link
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a verified profile ("coachStatus" "1") may edit its link; any other status
                // shows the link error dialog.
                if (data_prof.get("coachStatus").equals("1"))
                    link.select(Coach_ProfileActivity.this, display, linkTxt, copyLink);
                else
                    errorChangeLink();

            }
        });

        //this is for copy link
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the prefix string plus the raw link, the same text fetchData
                // shows and saves to Extras.
                ClipData clip = ClipData.newPlainText(getString(R.string.link_enter4), getString(R.string.link_enter5) + data_prof.get("coachLink"));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //this is for select amount price
        coachPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same Description helper edits both the price (mode 0) and the description
                // (mode 1).
                description.select(Coach_ProfileActivity.this, display, coachPrice, 0);
            }
        });

        //this is for select description
        coachDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description.select(Coach_ProfileActivity.this, display, coachDesc, 1);
            }
        });

        //this is for show verify information
        coachVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify.select(Coach_ProfileActivity.this, display);
            }
        });

        //this is for show rank information
        coachRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate dialog gets the rate, program count and score count exactly as
                // data_prof holds them, "null" text included.
                String field_rate = data_prof.get("coachRate");
                String field_rate_prog = data_prof.get("coachProgs");
                String field_rate_score = data_prof.get("coachScores");

                rate.select(Coach_ProfileActivity.this, display, field_rate, field_rate_prog, field_rate_score);
            }
        });

        //this is for shaba bank
        coachShaba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shaba.select(Coach_ProfileActivity.this, display, coachShaba, coachShabaColor);
            }
        });
        //this is for gender select
        coachGenreGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener updates genre state only when the profile is updatable. Checking a
                // button writes "1" or "2" to "coachGenre" and marks the genre present and
                // changed.
                if (data_prof.get("coachUpdatable").equals("1")) {

                    if (!(manBtn.isChecked() | womanBtn.isChecked())) {
                        checker_prof[7] = 0;
                        update_prof[14] = 0;
                        coachGenreColor.setBackgroundColor(getResources().getColor(R.color.orange));

                    } else {
                        if (manBtn.isChecked())
                            data_prof.put("coachGenre", "1");
                        else if (womanBtn.isChecked())
                            data_prof.put("coachGenre", "2");
                        checker_prof[7] = 1;
                        update_prof[14] = 1;
                        coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));

                    }
                }
            }
        });
        //this is for request
        coachRequestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The no button stores "1" and the yes button "2", matching how fetchData reads
                // "coachRequest". Any check marks index 18 changed.
                if (!(reqYesBtn.isChecked() | reqNoBtn.isChecked()))
                    update_prof[18] = 0;
                else {
                    if (reqNoBtn.isChecked())
                        data_prof.put("coachRequest", "1");
                    else if (reqYesBtn.isChecked())
                        data_prof.put("coachRequest", "2");
                    update_prof[18] = 1;
                }
            }
        });

        //this is for select secure image
        setSecureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data_prof.get("coachUpdatable").equals("1")) {
                    if (checkDrawOverlayPermission()) {
                        requestPer();
                        if (permissionManager.isImagePermissionGranted(Coach_ProfileActivity.this))
                            selectType(0, 3);
                        else
                            Toast.makeText(Coach_ProfileActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.secure_no_update), Toast.LENGTH_SHORT).show();
            }
        });

        //this is for see secure image
        seeSecureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 3 shows slot 0 of the secure list, from the server or from the local
                // compressed file.
                seeImageDialog(0, 3);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_profile);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = Build.VERSION.SDK_INT;
        // The portrait lock is skipped only on API 26.
        if (currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            // When the system bars come back (the fullscreen flag clears), the immersive flags are
            // applied again so the navigation bar hides.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        display = getWindowManager().getDefaultDisplay();
        findViews();
        Bundle bundle = getIntent().getExtras();
        // The "exitType" extra replaces the default "1" whenever the intent carries extras.
        if(bundle != null)
            exitType = bundle.getString("exitType");
        databaseHandler = new DatabaseHandler(this);
        initBaseLists();
        firstRun = true;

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
        // Seeds the two profile slots (imgPos 0 profile, 1 banner) and the single secure slot that
        // fetchData, selectType and the request builders index into.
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
        // The main shimmer runs for 4000 ms, then stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shimmerLayout.stopShimmerAnimation();
            }
        }, 4000);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An existing profile with nothing changed leaves at once. Otherwise the
                // unsaved-changes dialog is shown only when the form is actually showing; during
                // loading or on the server-error screen the button simply finishes.
                if(enterType == 2 && !updateChecker()){
                    finish();
                }else {
                    if(!(loadingRecords.getVisibility() == View.VISIBLE || serverAccessLayout.getVisibility() == View.VISIBLE)){
                        boolean backChecker = true;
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

        // Saving needs a connection; without one only a toast is shown.
        saveCoachData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    authentication();
                } else {
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });


            // registerForActivityResult has to run before the activity is started, so the photo
            // picker launcher is registered here in onCreate and launched later from
            // recyclerItemTouchListener.
            pickMedia = (registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onImagePicked(uri)));

        onClicks();
        loadData();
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
        // Oval crop with a fixed aspect ratio, used for the profile image.
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(this);
    }

    public void onCropImageRect(Uri uri) {
        // Rectangle crop with a fixed aspect ratio, used for album images.
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(this);
    }

    public void onCropImageRect2(Uri uri) {
        // Rectangle crop with a free aspect ratio, used for the banner, evidence and secure
        // images.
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

        // Asks for confirmation, then deletes the image at position in the evidence list
        // (imageType 1) or the album list (imageType 2).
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

                // The deleted name is dropped from sentImageList, so the server is no longer told
                // to keep it.
                if (imageType == 1) {
                    if(sentImageList.contains(coachEvidList.get(position))){
                        sentImageList.remove(coachEvidList.get(position));
                    }

                    // A single remaining item is cleared in place so the list keeps its empty
                    // slot; for evidence this also marks the requirement missing (index 9). With
                    // more items, the item and its per-slot entries are removed, and a blank entry
                    // is added to each per-slot list so it stays at 10.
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
                    // Positions are renumbered from 0, so removing position 1 from items at 0, 1
                    // and 2 leaves two items at 0 and 1. createImageJson sends these positions.
                    int pos = 0;
                    for (int i = 0; i < coachEvidList.size(); i++) {
                        coachEvidList.get(i).setImgPos(pos);
                        pos++;
                    }
                    coachEvidenceAdapter.notifyDataSetChanged();
                    update_prof[8] = 1;
                    flagType[1] = 1;

                } else if (imageType == 2) {
                    if(sentImageList.contains(coachImageList.get(position))){
                        sentImageList.remove(coachImageList.get(position));
                    }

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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(Coach_ProfileActivity.this).clearMemory();
                }
            });
        }
    }

    /**
     * Shown by authentication when the profile image is missing, in place of the generic
     * required-fields toast.
     */
    public void onSelProgImgAlert(){

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_prof_img_alert, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dismissBtn=layout.findViewById(R.id.dismiss_btn);
        alertTitle=layout.findViewById(R.id.alert_title);
        alertTxt=layout.findViewById(R.id.alert_text);
        ImageView accountImg=layout.findViewById(R.id.account_img);
        Glide.with(this).load(R.drawable.profile_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(accountImg);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

    }


    /**
     * Fills coachEvidList (isEvid 1) or coachImageList (isEvid 2) from a JSON array of {imgPos,
     * imgUrl, update} objects, after replacing that list with an empty one. Items get a null file,
     * which marks them as already on the server. Invalid JSON, such as "" or "null", leaves the
     * list empty or partly filled.
     */
    public void parseImageJson(String json,int isEvid){
        if(isEvid==1){
            coachEvidList= new ArrayList<>();
        }
        if(isEvid==2){
            coachImageList= new ArrayList<>();
        }
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            // looping through json array
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject coachJsonObject = jsonArray.getJSONObject(i);
                // Values are read with getString and then parsed, so numbers sent either as JSON
                // numbers or as numeric strings both work.
                int imgPos = Integer.parseInt(coachJsonObject.getString("imgPos"));
                String imgUrl = coachJsonObject.getString("imgUrl");
                int update = Integer.parseInt(coachJsonObject.getString("update"));
                ImageItem image=new ImageItem(imgPos,imgUrl,null,update);
                if(isEvid==1) {
                    coachEvidList.add(image);
                }
                if(isEvid==2) {
                    coachImageList.add(image);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces coachMedalList with the medals in the JSON array; each object needs medalPos,
     * medalId and medalDesc. A parse error keeps the medals read before it.
     */
    public void parseMedalJson(String json){
        coachMedalList= new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            // looping through json array
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject coachJsonObject = jsonArray.getJSONObject(i);
                int medalPos = Integer.parseInt(coachJsonObject.getString("medalPos"));
                int medalId = Integer.parseInt(coachJsonObject.getString("medalId"));
                String medalDesc = coachJsonObject.getString("medalDesc");
                CoachMedal medal=new CoachMedal(medalPos,medalId,medalDesc);
                coachMedalList.add(medal);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Works through sendImageList from its first item. An item already in sentImageList is
     * removed, and the method calls itself on the rest. Any other item is handed to
     * UploadTaskHttp_File with its name, file path and the progress dialog, and this method
     * returns without removing it. Once the list is empty, the profile data is sent: add_coach
     * when enterType is 1, update_coach_prof when it is 2.
     */
    public void onSendImages(){

        if(!sendImageList.isEmpty()){
            for(int i=0;i<sendImageList.size();i++){
                Timber.tag("sendImageList").i(sendImageList.get(i).getImgUrl());
            }
        }
        if(!sentImageList.isEmpty()){
            for(int i=0;i<sentImageList.size();i++){
                Timber.tag("sentImageList").i(sentImageList.get(i).getImgUrl());
            }
        }
        Timber.tag("sendImage1").i("ok");
        if(!sendImageList.isEmpty()) {

            ImageItem imageItem = sendImageList.get(0);
            Timber.tag("sendImage114").i(imageItem.getImgUrl());
            if(!sentImageList.contains(imageItem)){
                Timber.tag("sendImage115").i(imageItem.getImgUrl());
                // The upload task gets the progress dialog, so the same dialog stays up while
                // images upload.
                final UploadTaskHttp_File progressUpload = new UploadTaskHttp_File(Coach_ProfileActivity.this, imageItem.getImgUrl(), imageItem.getImgfile().getAbsolutePath(), alertDialog,2);
            }
            else{
                Timber.tag("sendImage4").i(imageItem.getImgUrl());
                sendImageList.remove(0);
                onSendImages();
            }
        }
        else{
            if(enterType==1){
                sendDataToServer();
            }
            else if(enterType==2){
                updateDataOfServer();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    /**
     * The "leave without saving" dialog. Accepting leaves the same way as the back handlers, and
     * dismissing keeps the activity open.
     */
    public void onbackNoSave(){
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        acceptBtn =layout. findViewById(R.id.accept_btn);
        dismissBtn =layout. findViewById(R.id.dismiss_btn);
        alertTitle=layout.findViewById(R.id.alert_title);
        alertTxt=layout.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.exit_profile_txt_nosave));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(exitType.equals("1")){
                    finish();
                }
                else{
                    Intent intent = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

    }



    /**
     * POSTs get_coach_prof with the current token and handles the reply by its "state" field: "-1"
     * logs the user out, "0" prepares an empty profile, and "1" fills data_prof and calls
     * fetchData. A response that cannot be parsed shows the server-error layout so the user can
     * retry.
     */
    public void recieveDataFromServer()
    {
        coachEvidList= new ArrayList<>();
        coachImageList= new ArrayList<>();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {

                Timber.tag("tagconvertstrSend12").i("["+response+"]");
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    // The token is cleared, and after 500 ms LoginActivity starts in a new task
                    // with the back stack cleared.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                    }
                    else if(state.equals("0")){
                        // With no profile yet, only the mobile number is known.
                        String mobile = json.getString("mobile");
                        mobilePhone.setText(mobile);
                        firstLayout.setVisibility(View.VISIBLE);
                        secondLayout.setVisibility(View.VISIBLE);
                        saveCoachData.show();
                        diagonalView.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        bannerFinger.setVisibility(View.VISIBLE);
                        branchLayout.setVisibility(View.GONE);
                        Glide.with(Coach_ProfileActivity.this).load(R.drawable.pointer_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bannerFinger);
                        // Every required field starts missing except the branches (index 6), which
                        // only become required once the field with id "1" is chosen, and the
                        // mobile (index 2) when the server sent one. enterType 1 routes saving to
                        // add_coach.
                        Arrays.fill(checker_prof,0);
                        Arrays.fill(update_prof,0);
                        checker_prof[6]=1;
                        enterType=1;
                        Timber.tag("nodata").i(state);
                        // data_prof is refilled with defaults for every key the form reads before
                        // editing: "null" for display-only values, "1" for "not selected"
                        // branches, "2" for request yes, and "0" for medals and status.
                        data_prof =new HashMap<>();
                        data_prof.put("coachName","");
                        data_prof.put("coachPrice","");
                        data_prof.put("coachDesc","");
                        data_prof.put("coachEvidence","");
                        data_prof.put("coachExperience","");
                        data_prof.put("coachAge","0");
                        data_prof.put("coachUpdatable","1");
                        data_prof.put("coachBranch1","1");
                        data_prof.put("coachBranch2","1");
                        data_prof.put("coachBranch3","1");
                        data_prof.put("coachBranch4","1");
                        data_prof.put("coachField","");
                        data_prof.put("coachMedal","0");
                        data_prof.put("coachStatus","0");
                        data_prof.put("coachRate","null");
                        data_prof.put("coachView","null");
                        data_prof.put("coachProgs","null");
                        data_prof.put("coachInfo","null");
                        data_prof.put("coachShaba","");
                        data_prof.put("coachLink","");
                        data_prof.put("coachRequest","2");
                        reqYesBtn.setChecked(true);
                        if(!mobile.equals("")) {
                            checker_prof[2] = 1;
                            data_prof.put("coachMobile",mobile);
                        }
                        Extras.getInstance().saveCoachStatus(0);
                        Extras.getInstance().saveCoachLink("");
                        coachEvidList= new ArrayList<>();
                        coachImageList= new ArrayList<>();
                        coachMedalList= new ArrayList<>();
                        initEvidRecycler();
                        initImageRecycler();
                        Glide.with(Coach_ProfileActivity.this).load(R.drawable.coach_wait).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coachVerify);
                        coachView.setText("1");
                        coachRate.setText("--");
                        // The first-time guide is shown only on this "no profile yet" path.
                        activityIntro();

                    }
                    else if(state.equals("1")){
                        // An existing profile starts with every field present and none changed,
                        // and enterType 2 routes saving to update_coach_prof. fetchData then
                        // clears the required flags for any field that is missing.
                        Arrays.fill(checker_prof,1);
                        Arrays.fill(update_prof,0);
                        enterType=2;
                        // "data" is itself a JSON array in string form, and only its first object
                        // is read.
                        String jsonData = json.getString("data");
                        JSONArray jsonArray = new JSONArray(jsonData);
                        Timber.tag("data1").i(jsonArray.toString());
                        JSONObject profileObject = jsonArray.getJSONObject(0);
                        data_prof.put("coachId",profileObject.getString("coachId"));
                        data_prof.put("coachName",profileObject.getString("name"));
                        data_prof.put("coachGenre",profileObject.getString("genre"));
                        data_prof.put("coachProv",profileObject.getString("province"));
                        data_prof.put("coachField",profileObject.getString("field"));
                        data_prof.put("coachMobile",profileObject.getString("mobile"));
                        data_prof.put("coachExperience",profileObject.getString("experience"));
                        data_prof.put("coachAge",profileObject.getString("age"));
                        data_prof.put("coachBranch1",profileObject.getString("branch1"));
                        data_prof.put("coachBranch2",profileObject.getString("branch2"));
                        data_prof.put("coachBranch3",profileObject.getString("branch3"));
                        data_prof.put("coachBranch4",profileObject.getString("branch4"));
                        data_prof.put("coachMedal",profileObject.getString("medal"));
                        data_prof.put("coachEvidence",profileObject.getString("evidence"));
                        data_prof.put("coachPrice",profileObject.getString("price"));
                        data_prof.put("coachDesc",profileObject.getString("description"));
                        data_prof.put("coachUpdatable",profileObject.getString("secureUpdatable"));
                        data_prof.put("coachStatus",profileObject.getString("status"));
                        data_prof.put("coachInfo",profileObject.getString("info"));
                        data_prof.put("coachPriority",profileObject.getString("priority"));
                        data_prof.put("coachView",profileObject.getString("view"));
                        data_prof.put("coachProgs",profileObject.getString("progCount"));
                        data_prof.put("coachScores",profileObject.getString("scoreCount"));
                        data_prof.put("coachRate",profileObject.getString("rates"));
                        data_prof.put("coachShaba",profileObject.getString("shaba"));
                        data_prof.put("coachLink",profileObject.getString("deepLink"));
                        data_prof.put("coachRequest",profileObject.getString("recieveProg"));

                        data_prof.put("coachEvidImg",profileObject.getString("evidenceImg"));
                        data_prof.put("coachProfImg",profileObject.getString("profileImg"));
                        data_prof.put("coachSecureImg",profileObject.getString("secureImg"));
                        data_prof.put("coachBannerImg",profileObject.getString("bannerImg"));
                        data_prof.put("coachImg",profileObject.getString("coachImg"));

                        // fetchData runs only after every key above has been put, since it reads
                        // them without checking for null.
                        fetchData();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // On a parse failure the server-access layout is shown so the load can be
                    // retried.
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // VolleyErrorHelper's "1" result shows the server-error layout; any other result shows the
        // no-internet layout.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errortype= VolleyErrorHelper.getMessage(error,Coach_ProfileActivity.this);
                Timber.tag("dbError:").i(errortype);
                if(errortype.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);

                }
                else{
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        StringRequest fetchCoachRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("funcName","get_coach_prof");
                params.put("authtoken",Extras.getInstance().getTokenId());
                return params;

            }
        };
        // The request waits 10 seconds per attempt and uses Volley's default retry count and
        // backoff.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        fetchCoachRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(fetchCoachRequest);
    }

    /**
     * Adds a handler to the source chooser's list. Row 0 takes a photo, row 1 picks from the
     * gallery, and row 2 removes the current profile or banner image. selectType calls this on
     * each use, after it has set itemType and itemNum.
     */
    public void recyclerItemTouchListener(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Coach_ProfileActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The camera is started only when the device has one. The photo goes to a new
                // FileProvider URI and comes back under request code 8.
                if (position == 0) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        mHighQualityImageUri = generateTimeStampPhotoFileUri();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Set output
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri);
                        camImgReqNum = itemNum;

                        // On Lollipop and earlier the output URI is also put in the clip data with
                        // read and write grants, so the camera app can write through the
                        // FileProvider URI.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setClipData(ClipData.newRawUri("", mHighQualityImageUri));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        }
                        startActivityForResult(intent, 8);
                        ImageTypeSelection.alertDialog.dismiss();
                    } else {
                        Toast.makeText(Coach_ProfileActivity.this,
                                getString(R.string.camera_error), Toast.LENGTH_LONG).show();
                    }
                }
                if (position == 1) {
                    // Android 13 and later use the system photo picker, whose result arrives in
                    // onImagePicked. Older versions use ACTION_PICK with a request code per slot
                    // type: 6 profile or banner, 9 evidence, 1 album, 99 secure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pickMedia.launch(new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build());
                        ImageTypeSelection.alertDialog.dismiss();
                    }else {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (itemType == 0) {
                            startActivityForResult(photoPickerIntent, 6);
                            ImageTypeSelection.alertDialog.dismiss();
                        } else if (itemType == 1) {
                            startActivityForResult(photoPickerIntent, 9);
                            ImageTypeSelection.alertDialog.dismiss();
                        } else if (itemType == 2) {
                            startActivityForResult(photoPickerIntent, 1);
                            ImageTypeSelection.alertDialog.dismiss();
                        } else if (itemType == 3) {
                            startActivityForResult(photoPickerIntent, 99);
                            ImageTypeSelection.alertDialog.dismiss();
                        }
                    }
                }
                // Removal is handled only for the profile and banner slots (itemType 0). It clears
                // the files and sizes, the server and thumbnail references and the name, then
                // shows the default artwork.
                if (position == 2) {
                    if (itemType == 0) {
                        compressedProfileFile[itemNum] = null;
                        profileFile[itemNum] = null;
                        compressedProfileFile[itemNum] = null;
                        noCompressProfileSize[itemNum] = null;
                        compressProfileSize[itemNum] = null;
                        if (sentImageList.contains(coachProfileList.get(itemNum))){
                            sentImageList.remove(coachProfileList.get(itemNum));
                        }

                        deleteThumb(coachProfileList.get(itemNum).getImgUrl());
                        coachProfileList.get(itemNum).setImgUrl("");
                        coachProfileList.get(itemNum).setImgfile(null);
                        if (itemNum == 0) {
                            Glide.with(Coach_ProfileActivity.this)
                                    .load(R.drawable.profile_icon)
                                    .bitmapTransform(new CircleTransform(Coach_ProfileActivity.this))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(profileLogo);
                        }else if (itemNum == 1) {
                            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
                            Glide.with(Coach_ProfileActivity.this)
                                    .load(R.drawable.gym_banner)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(imageViewTarget);
                            Glide.with(Coach_ProfileActivity.this)
                                    .load(R.drawable.pointer_icon)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(bannerFinger);
                            coachBanner.setVisibility(View.VISIBLE);
                            bannerFinger.setVisibility(View.VISIBLE);
                        }
                        // Both image flags are marked changed, and the profile image is marked
                        // missing (index 11) even when the banner was the one removed.
                        update_prof[7] = 1;
                        update_prof[12] = 1;
                        checker_prof[11] = 0;
                    }

                    ImageTypeSelection.alertDialog.dismiss();

                }
            }
        }));

    }
    public void requestPer(){
        // permissionManager.checkPermissions1 is passed the activity. Callers check
        // isImagePermissionGranted right afterwards, so an image can be picked only if permission
        // was already granted at that moment.
        permissionManager.checkPermissions1(Coach_ProfileActivity.this);
    }
    /**
     * Used when branches do not apply. Every branch is set to "1" (not selected), the branch
     * requirement is satisfied (6 = 1), branches and request are marked changed, request is reset
     * to yes and the row is hidden.
     */
    public void resetCoachBranchHide(){
        data_prof.put("coachBranch1","1");
        data_prof.put("coachBranch2","1");
        data_prof.put("coachBranch3","1");
        data_prof.put("coachBranch4","1");
        checker_prof[6] = 1;
        update_prof[10] = 1;
        update_prof[18] = 1;
        reqYesBtn.setChecked(true);
        branchLayout.setVisibility(View.GONE);
    }
    /**
     * Used when branches apply. Every branch is set to "0", the requirement becomes missing (6 =
     * 0) until a branch is picked, request is marked changed and reset to yes, and the row is
     * shown with its prompt.
     */
    public void resetCoachBranchShow(){
        data_prof.put("coachBranch1","0");
        data_prof.put("coachBranch2","0");
        data_prof.put("coachBranch3","0");
        data_prof.put("coachBranch4","0");
        checker_prof[6] = 0;
        update_prof[10] = 0;
        update_prof[18] = 1;
        reqYesBtn.setChecked(true);
        branchLayout.setVisibility(View.VISIBLE);
        coachBranch.setText(getString(R.string.field_enter));
        coachBranchColor.setBackgroundColor(getResources().getColor(R.color.orange));

    }
    /**
     * Shows one image full screen. status picks the list (0 profile or banner, 1 evidence, 2
     * album, 3 secure) and number the index. An item with no local file loads from the server URL;
     * otherwise the local compressed file is decoded.
     */
    public void seeImageDialog(int number, int status){
        View view = LayoutInflater.from(Coach_ProfileActivity.this)
                .inflate(R.layout.image_fragment_show_image, null);

        showImage = (PhotoView)view.findViewById(R.id.show_image);
        closeBtn = (TextView)view.findViewById(R.id.close_btn);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        if (status==0){
            ImageItem currentItem = coachProfileList.get(number);
            if (currentItem.getImgfile()==null){
                String image = data_prof.get("coachId");
                String imgUrl = Constants.SHOW_COACH_IMAGE_URL_1+token+"&coachId="+image
                        +"&fileName="+coachProfileList.get(number).getImgUrl();
                Timber.tag("imgUrl").i(imgUrl);
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Returning false from both callbacks lets Glide handle the result
                            // itself. The progress bar is hidden only once an image is ready, so
                            // it stays visible after a failed load.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(showImage);

            }else {
                // For items with a local file, the compressed copy for that slot is shown
                // directly.
                showImage.setImageBitmap(BitmapFactory.decodeFile(compressedProfileFile[number].getAbsolutePath()));

            }
        }else if (status==1){
            ImageItem currentItem = coachEvidList.get(number);
            if (currentItem.getImgfile()==null){
                String imgUrl = Constants.SHOW_COACH_IMAGE_URL_1+token+"&coachId="+data_prof.get("coachId")
                        +"&fileName="+coachEvidList.get(number).getImgUrl();
                // the URL carries the session token, so only the file name is logged
                Timber.tag("imgUrl").i(coachEvidList.get(number).getImgUrl());
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(showImage);

            }else {
                showImage.setImageBitmap(BitmapFactory.decodeFile(compressedEvidFile.get(number).getAbsolutePath()));

            }
        }else if (status==2) {
            ImageItem currentItem = coachImageList.get(number);
            if (currentItem.getImgfile()==null) {
                String imgUrl = Constants.SHOW_COACH_IMAGE_URL_1+token+"&coachId="+data_prof.get("coachId")
                        +"&fileName="+coachImageList.get(number).getImgUrl();
                Timber.tag("imgUrl").i(coachImageList.get(number).getImgUrl());
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(showImage);


            } else {
                showImage.setImageBitmap(BitmapFactory.decodeFile(compressedImageFile.get(number).getAbsolutePath()));

            }
        }else if (status==3){
            ImageItem currentItem = coachSecureList.get(number);

            if (currentItem.getImgfile()==null) {
                String imgUrl = Constants.SHOW_COACH_IMAGE_URL_1+token+"&coachId="+data_prof.get("coachId")
                        +"&fileName="+coachSecureList.get(number).getImgUrl();
                Timber.tag("imgUrlSecure").i(coachSecureList.get(number).getImgUrl());
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(showImage);

            }else {
                showImage.setImageBitmap(BitmapFactory.decodeFile(compressedSecureFile.getAbsolutePath()));
            }


        }
        // The viewer cannot be dismissed by tapping outside, only with its close button.
        builder = new AlertDialog.Builder(Coach_ProfileActivity.this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow()!=null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }


    /**
     * Opens the image source chooser and records the target slot. For the profile or banner
     * (viewNum 0) the last argument is 1 when the slot is empty or "null", and 0 otherwise; every
     * other slot type passes 1.
     */
    public void selectType(int number, int viewNum){
        if (viewNum == 0){
            if (coachProfileList.get(number).getImgUrl().equals("") |
                    coachProfileList.get(number).getImgUrl().equals("null")){
                imageTypeSelection.select(Coach_ProfileActivity.this, display,1);
            }else {
                imageTypeSelection.select(Coach_ProfileActivity.this, display,0);
            }
        }else {
            imageTypeSelection.select(Coach_ProfileActivity.this, display,1);
        }

        // itemType and itemNum are set after the chooser is shown but before any row can be
        // tapped, so every later result goes to this slot.
        itemType = viewNum;
        itemNum = number;
        recyclerItemTouchListener(ImageTypeSelection.recyclerView);
    }

    public void sendDataToServer() {

        // For already-uploaded names "a" and "b" the string is "a-a_thumb-b-b_thumb-". An empty
        // list gives "".
        if(!sentImageList.isEmpty()) {
            sentImageStr ="";
            for (int i = 0; i < sentImageList.size(); i++) { // each image is sent together with its thumbnail
                String imgUrl =sentImageList.get(i).getImgUrl();
                sentImageStr += imgUrl + "-" + imgUrl + "_thumb-";
            }
        }else sentImageStr ="";


        // Only state "1" counts as success: it saves status 0 to Extras, leaves and shows the
        // saved toast. State "0" shows an upload error and keeps the form open.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                Timber.tag("tagconvertstrSend11").i("[" + response + "]");
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    Timber.tag("state").i(state);
                    // The progress dialog closes as soon as any state is read, before the branches
                    // below run.
                    alertDialog.dismiss();
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The province is saved as the default just before the move to
                                // login.
                                Extras.getInstance().saveDefProvCoach(data_prof.get("coachProv"));
                                Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_upload_error), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        Extras.getInstance().saveCoachStatus(0);

                        if (exitType.equals("1")) {
                            finish();
                        } else {
                            Intent intent5 = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                            startActivity(intent5);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            finish();
                        }
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.coach_data_saved), Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").d(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the dialog and shows a toast; the form keeps its data,
                // so saving can be tried again.
                String errorMessage = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").e(errorMessage);
                Toast.makeText(Coach_ProfileActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };

        // add_coach receives every profile value from data_prof, the image names (JSON arrays for
        // evidence and album, plain names for profile, secure and banner) and sentImageStr.
        StringRequest sendRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashmap = new HashMap<String, String>();
                // the POST parameters:
                hashmap.put("funcName", "add_coach");
                hashmap.put("authtoken", Extras.getInstance().getTokenId());
                hashmap.put("name", data_prof.get("coachName"));
                hashmap.put("genre", data_prof.get("coachGenre"));
                hashmap.put("province", data_prof.get("coachProv"));
                hashmap.put("field", data_prof.get("coachField"));
                hashmap.put("mobile", data_prof.get("coachMobile"));
                hashmap.put("experience", data_prof.get("coachExperience"));
                hashmap.put("age", data_prof.get("coachAge"));
                hashmap.put("branch1", data_prof.get("coachBranch1"));
                hashmap.put("branch2", data_prof.get("coachBranch2"));
                hashmap.put("branch3", data_prof.get("coachBranch3"));
                hashmap.put("branch4", data_prof.get("coachBranch4"));
                hashmap.put("medal", data_prof.get("coachMedal"));
                hashmap.put("evidence", data_prof.get("coachEvidence"));
                hashmap.put("price", data_prof.get("coachPrice"));
                hashmap.put("description", data_prof.get("coachDesc"));
                hashmap.put("shaba", data_prof.get("coachShaba"));
                hashmap.put("request", data_prof.get("coachRequest"));

                hashmap.put("evidenceImg",  createImageJson(coachEvidList));
                hashmap.put("profileImg",  coachProfileList.get(0).getImgUrl());
                hashmap.put("secureImg",  coachSecureList.get(0).getImgUrl());
                hashmap.put("bannerImg", coachProfileList.get(1).getImgUrl());
                hashmap.put("coachImg",  createImageJson(coachImageList));

                hashmap.put("sentImageStr", sentImageStr);

                return hashmap;
            }
        };
        // Uses the same 10-second timeout and default retry policy as the fetch.
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sendRequest);

    }


    public Drawable takeColor(int color){
        // Looks up a drawable by resource id, used here for the secure button backgrounds.
        return getResources().getDrawable(color);
    }

    /**
     * Returns true as soon as any update_prof entry is 1. authentication and both back handlers
     * use it to tell whether there is anything to save.
     */
    public Boolean updateChecker(){
        int i=0;
        while (i< update_prof.length ){
            if(update_prof[i]==1){
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Builds the update_coach_prof request. A field whose update_prof flag is set sends its
     * current value; any other field sends a placeholder. The placeholder is "" for most fields,
     * "0" for request, price, description, profile, banner, secure and shaba, and "-1" for each
     * branch.
     */
    public void updateDataOfServer() {
        update = new HashMap<>();

        // Logs the first 11 flags.
        Timber.tag("char").i(update_prof[0] + " " + update_prof[1] + " " + update_prof[2] + " " + update_prof[3] +
                " " + update_prof[4] + " " + update_prof[5] + " " + update_prof[6] + " " + update_prof[7] +
                " " + update_prof[8] + " " + update_prof[9] + " " + update_prof[10]);

        if (update_prof[0] == 1) {
            update.put("coachName", data_prof.get("coachName"));
        } else {
            update.put("coachName", "");
        }

        // genre
        if (update_prof[14] == 1) {
            update.put("coachGenre", data_prof.get("coachGenre"));
        } else {
            update.put("coachGenre", "");
        }

        // request
        if (update_prof[18] == 1) {
            update.put("coachRequest", data_prof.get("coachRequest"));
        } else {
            update.put("coachRequest", "0");
        }

        // استان
        if (update_prof[1] == 1) {
            update.put("coachProv", data_prof.get("coachProv"));
        } else {
            update.put("coachProv", "");
        }
        // رشته تخصصی
        if (update_prof[15] == 1) {
            update.put("coachField", data_prof.get("coachField"));
            Timber.tag("coachField").i(update.get("coachField") + "  null");
        } else {
            update.put("coachField", "");
        }
        // تلفن همراه
        if (update_prof[2] == 1) {
            update.put("coachMobile", data_prof.get("coachMobile"));
        } else {
            update.put("coachMobile", "");
        }

        //سابقه مربیگری
        if (update_prof[3] == 1) {
            update.put("coachExperience", data_prof.get("coachExperience"));
        } else {
            update.put("coachExperience", "");
        }
        // مدارک
        if (update_prof[4] == 1) {
            update.put("coachEvidence", data_prof.get("coachEvidence"));
        } else {
            update.put("coachEvidence", "");
        }
        // price
        if (update_prof[13] == 1) {
            update.put("coachPrice", data_prof.get("coachPrice"));
        } else {
            update.put("coachPrice", "0");
        }
        // desc
        if (update_prof[5] == 1) {
            update.put("coachDesc", data_prof.get("coachDesc"));
        } else {
            update.put("coachDesc", "0");
        }
        // سن
        if (update_prof[6] == 1) {
            update.put("coachAge", data_prof.get("coachAge"));
        } else {
            update.put("coachAge", "");
        }
        // Set when any image field changed; it decides whether sentImageStr lists the names
        // already on the server or is just "0".
        boolean hasChange=false;
        // عکس مربی
        if (update_prof[7] == 1) {
            update.put("profileImg", coachProfileList.get(0).getImgUrl());
            hasChange=true;
        } else {
            update.put("profileImg", "0");
        }

        if (update_prof[12] == 1) {
            update.put("bannerImg", coachProfileList.get(1).getImgUrl());
            hasChange=true;
        } else {
            update.put("bannerImg", "0");
        }

        // عکس مدارک مربی
        if (update_prof[8] == 1) {
            update.put("evidImg", createImageJson(coachEvidList));
            hasChange=true;
        } else {
            update.put("evidImg", "");
        }

        // تصاویر مربی
        if (update_prof[9] == 1) {
            update.put("coachImg", createImageJson(coachImageList));
            hasChange=true;
        } else {
            update.put("coachImg", "");
        }
        // تصویر شناسنامه
        if (update_prof[16] == 1) {
            update.put("secureImg", coachSecureList.get(0).getImgUrl());
            hasChange=true;
        } else {
            update.put("secureImg", "0");
        }
        // شماره شبا
        if (update_prof[17] == 1) {
            update.put("coachShaba", data_prof.get("coachShaba"));
        } else {
            update.put("coachShaba", "0");
        }
        // رشته ورزشی
        if (update_prof[10] == 1) {
            update.put("coachBranch1", data_prof.get("coachBranch1"));
            update.put("coachBranch2", data_prof.get("coachBranch2"));
            update.put("coachBranch3", data_prof.get("coachBranch3"));
            update.put("coachBranch4", data_prof.get("coachBranch4"));

        } else {

            update.put("coachBranch1", "-1");
            update.put("coachBranch2", "-1");
            update.put("coachBranch3", "-1");
            update.put("coachBranch4", "-1");
        }
        // مدال ها
        if (update_prof[11] == 1) {
            update.put("coachMedal", data_prof.get("coachMedal"));
        } else {
            update.put("coachMedal", "");
        }


        // A previously denied profile ("-1") is sent with status "1", and any other profile with
        // "0".
        if (data_prof.get("coachStatus").equals("-1")) {
            update.put("coachStatus", "1");
        } else {
            update.put("coachStatus", "0");
        }

        // As in sendDataToServer, already-uploaded names are listed in pairs with their
        // thumbnails. With no image change the string is "0", and with an image change but nothing
        // on the server yet it is "".
        if (hasChange) {
            if (!sentImageList.isEmpty()) {
                sentImageStr = "";
                for (int i = 0; i < sentImageList.size(); i++) { // each image is sent together with its thumbnail
                    String imgUrl = sentImageList.get(i).getImgUrl();
                    sentImageStr += imgUrl + "-" + imgUrl + "_thumb-";
                }
            } else sentImageStr = "";
        }else sentImageStr ="0";

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Timber.tag("tagconvertstrUpdate").i("[" + response + "]");
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    // The dialog closes once the state has been read. A parse failure before that
                    // point goes straight to the catch, which only logs.
                    alertDialog.dismiss();
                    if (state.equals("-1")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Coach_ProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.data_insert_error), Toast.LENGTH_SHORT).show();
                        // Failure keeps the form and its changed flags, so the user can try again.
                        return;
                    } else {
                        // Any state other than "-1" or "0" is treated as success. A changed
                        // province is saved as the new default, and all change flags are cleared
                        // before leaving, so the back handlers no longer see unsaved changes.
                        if (update_prof[1] == 1) {
                            Extras.getInstance().saveDefProvCoach(data_prof.get("coachProv"));
                        }

                        Arrays.fill(update_prof, 0);
                        Toast.makeText(Coach_ProfileActivity.this, getString(R.string.coach_data_updated), Toast.LENGTH_SHORT).show();

                        if (exitType.equals("1")) {
                            finish();
                        } else {
                            Intent intent5 = new Intent(Coach_ProfileActivity.this, CoachActivity.class);
                            startActivity(intent5);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            finish();
                        }



                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").d(e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").e(errorMessage);
                Toast.makeText(Coach_ProfileActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        // getParams reads the update map built above, so that map has to be complete before the
        // request is queued.
        StringRequest sendRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashmap = new HashMap<String, String>();
                // the POST parameters:
                hashmap.put("funcName", "update_coach_prof");
                hashmap.put("authtoken", Extras.getInstance().getTokenId());
                hashmap.put("name", update.get("coachName"));
                hashmap.put("genre", update.get("coachGenre"));
                hashmap.put("province", update.get("coachProv"));
                hashmap.put("field", update.get("coachField"));
                hashmap.put("mobile", update.get("coachMobile"));
                hashmap.put("experience", update.get("coachExperience"));
                hashmap.put("age", update.get("coachAge"));
                hashmap.put("branch1", update.get("coachBranch1"));
                hashmap.put("branch2", update.get("coachBranch2"));
                hashmap.put("branch3", update.get("coachBranch3"));
                hashmap.put("branch4", update.get("coachBranch4"));
                hashmap.put("medal", update.get("coachMedal"));
                hashmap.put("evidence", update.get("coachEvidence"));
                hashmap.put("price", update.get("coachPrice"));
                hashmap.put("description", update.get("coachDesc"));
                hashmap.put("shaba", update.get("coachShaba"));
                hashmap.put("status", update.get("coachStatus"));
                hashmap.put("request", update.get("coachRequest"));
                hashmap.put("profileImg", update.get("profileImg"));
                hashmap.put("bannerImg", update.get("bannerImg"));
                hashmap.put("evidImg", update.get("evidImg"));
                hashmap.put("secureImg", update.get("secureImg"));
                hashmap.put("coachImg", update.get("coachImg"));

                hashmap.put("sentImageStr", sentImageStr);

                return hashmap;
            }
        };
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sendRequest);

    }
}
