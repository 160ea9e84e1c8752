package ir.rensazo.gymShowCoach.Activities;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.chrisbanes.photoview.PhotoView;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.ImageTypeSelection;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Coach profile editing screen. The static lists and flag arrays are shared with other classes and
 * outlive any one instance, so their indexes must stay below 12 and 19.
 */
public class Coach_ProfileActivity extends AppCompatActivity {
    public static int[] checker_prof = new int[12];
    public static int[] update_prof = new int[19];
    public static HashMap<String, String> data_prof = new HashMap<>();
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<ImageItem> sentImageList = new ArrayList<>();
    private ImageView profileLogo,bannerFinger;
    private RelativeLayout coachBranchColor;
    private KenBurnsView kenBurnsView;
    private RadioButton reqYesBtn;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView coachBranch,coachBanner,closeBtn;
    private LinearLayout branchLayout;
    private Display display;
    /*---camera---*/
    private int camImgReqNum;
    private Uri mHighQualityImageUri = null;
    /*---*/

    /*---imageType---*/
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /*---*/
    private File [] profileFile = {null,null};
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private File [] compressedProfileFile = {null,null};
    private File compressedSecureFile=null;
    /*---*/
    private String [] noCompressProfileSize= {null,null};
    private String [] compressProfileSize= {null,null};
    /*---Show Image Dialog---*/
    private PhotoView showImage;
    /*---imageType---*/
    private ImageTypeSelection imageTypeSelection = new ImageTypeSelection();
    private int itemType = 0;
    private int itemNum = 0;
    private String token = Extras.getInstance().getTokenId();

    /**
     * Menu positions: 0 takes a camera photo, 1 picks from the gallery, 2 clears the image in the
     * current slot. itemType and itemNum must already be set by selectType() before a tap arrives.
     */
    public void recyclerItemTouchListener(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Coach_ProfileActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        // The camera writes the full-size photo to this URI, so it must exist
                        // before the intent is built.
                        mHighQualityImageUri = generateTimeStampPhotoFileUri();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Set output
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri);
                        // The result arrives later, after itemNum may have changed, so the target
                        // slot is saved here.
                        camImgReqNum = itemNum;

                        // On these versions the output URI is also attached as ClipData with read
                        // and write grants, so the camera app can write to it.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setClipData(ClipData.newRawUri("", mHighQualityImageUri));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        }
                        // Request code 8 must match the camera branch of the result handler.
                        startActivityForResult(intent, 8);
                        ImageTypeSelection.alertDialog.dismiss();
                    } else {
                        Toast.makeText(Coach_ProfileActivity.this,
                                getString(R.string.camera_error), Toast.LENGTH_LONG).show();
                    }
                }
                if (position == 1) {
                    // On API 33 and later the photo picker needs no storage permission. Its
                    // callback gets no request code, so it must tell slots apart using itemType
                    // and itemNum.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pickMedia.launch(new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build());
                        ImageTypeSelection.alertDialog.dismiss();
                    }else {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Each item type uses its own request code (0 to 6, 1 to 9, 2 to 1, 3 to
                        // 99), and the result handler must match them. Any other itemType launches
                        // nothing and leaves the dialog open.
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
                if (position == 2) {
                    // Only profile slots (itemType 0) are cleared. For other types this position
                    // just closes the dialog.
                    if (itemType == 0) {
                        compressedProfileFile[itemNum] = null;
                        profileFile[itemNum] = null;
                        compressedProfileFile[itemNum] = null;
                        noCompressProfileSize[itemNum] = null;
                        compressProfileSize[itemNum] = null;
                        if (sentImageList.contains(coachProfileList.get(itemNum))){
                            sentImageList.remove(coachProfileList.get(itemNum));
                        }

                        // Runs before the URL is blanked, because deleteThumb needs the old URL.
                        deleteThumb(coachProfileList.get(itemNum).getImgUrl());
                        // An empty URL makes selectType() treat the slot as empty next time.
                        coachProfileList.get(itemNum).setImgUrl("");
                        coachProfileList.get(itemNum).setImgfile(null);
                        // Slot 0 is the round logo and slot 1 the banner. Caching is skipped so
                        // the removed image cannot come back from cache.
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
                        // Set the same way for both slots, so other code cannot tell from these
                        // flags which slot was cleared.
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
        permissionManager.checkPermissions1(Coach_ProfileActivity.this);
    }
    /**
     * Stores "1" under all four branch keys and hides the branch input. checker_prof[6] and
     * update_prof[10] follow the same value.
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
     * Sets all four branch keys back to "0" and shows the branch input with its prompt text.
     * update_prof[18] is set to 1 in both reset methods.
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
     * status picks the list: 0 profile, 1 evid, 2 image, 3 secure. Items with no local file load
     * from the server. Otherwise the compressed file at the same position must be non-null.
     */
    public void seeImageDialog(int number, int status){
        View view = LayoutInflater.from(Coach_ProfileActivity.this)
                .inflate(R.layout.image_fragment_show_image, null);

        showImage = (PhotoView)view.findViewById(R.id.show_image);
        closeBtn = (TextView)view.findViewById(R.id.close_btn);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        // The progress bar is hidden only on success. Both listeners return false, so Glide still
        // does its own target handling.
        if (status==0){
            ImageItem currentItem = coachProfileList.get(number);
            if (currentItem.getImgfile()==null){
                String image = data_prof.get("coachId");
                String imgUrl = Constants.SHOW_COACH_IMAGE_URL_1+image+"&coachId="+coachProfileList.get(number).getImgUrl();
                Timber.tag("imgUrl").i(imgUrl);
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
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
                // Assumes compressedProfileFile[number] is set whenever the item holds a file.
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
                // compressedEvidFile must line up index for index with coachEvidList.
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
                // compressedImageFile must line up index for index with coachImageList.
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
                // A single secure file serves every index of coachSecureList.
                showImage.setImageBitmap(BitmapFactory.decodeFile(compressedSecureFile.getAbsolutePath()));
            }


        }
        builder = new AlertDialog.Builder(Coach_ProfileActivity.this);
        builder.setView(view);
        // The dialog cannot be cancelled, so the close button is the only way out.
        builder.setCancelable(false);
        alertDialog = builder.create();
        // getWindow() may be null. The dialog layout is forced right-to-left.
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
     * viewNum 0 is the profile list. An empty slot, or one whose URL is the text "null", opens
     * menu mode 1 and a filled slot opens mode 0. Every other view always opens mode 1.
     */
    public void selectType(int number, int viewNum){
        if (viewNum == 0){
            // The non-short-circuit | runs both comparisons, so getImgUrl() must not return null.
            if (coachProfileList.get(number).getImgUrl().equals("") |
                    coachProfileList.get(number).getImgUrl().equals("null")){
                imageTypeSelection.select(Coach_ProfileActivity.this, display,1);
            }else {
                imageTypeSelection.select(Coach_ProfileActivity.this, display,0);
            }
        }else {
            imageTypeSelection.select(Coach_ProfileActivity.this, display,1);
        }

        // Saved after select() so the tap handler knows which list and slot to change.
        itemType = viewNum;
        itemNum = number;
        // ImageTypeSelection.recyclerView is read only after select() has run.
        recyclerItemTouchListener(ImageTypeSelection.recyclerView);
    }

}
