/*
 * Collects the gym's photos for the add-gym flow: one main image, an album of up to ten rows, and
 * two document images held as slots 0 and 1 of gymDocumentList. A set button calls selectType,
 * which records itemType and itemNum and opens the ImageTypeSelection chooser. Picking camera or
 * gallery starts an activity whose result goes to the cropper, and the crop result is copied to a
 * file, compressed below 200 KB, given a timestamp name and a small thumbnail, and written back
 * into the matching ImageItem. Progress is shared through static state: the lists and
 * mainImageItem here, and AddGymActivity's data_gym, checker_imag, update_imag and sentImageList.
 * itemType and itemNum must stay unchanged between the chooser tap and the crop result, because
 * onActivityResult relies on them to pick the slot it fills.
 */
package ir.rensazo.gymShowCoach.Fragments.AddGymActivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Adapters.GymImageAdapter;
import ir.rensazo.gymShowCoach.Classes.ImageTypeSelection;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.FileUtil;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment page of AddGymActivity; it needs the host Activity from onAttach before onCreateView
 * runs, because view setup and every dialog use the activity field.
 */
public class ImagesFragment extends Fragment {

    View rootView;
    private Activity activity;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    private TextView alertTitle;
    private TextView alertTxt;
    Display display;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private RecyclerView imageRecycler;
    Button setMainImageBtn;
    Button seeMainImageBtn;
    Button setEvidImageBtn;
    Button seeEvidImageBtn;
    Button setSecureImageBtn;
    Button seeSecureImageBtn;
    /**
     * Static so the album adapter and this fragment share one button; it is hidden once the album
     * holds its maximum number of rows and shown again after a delete.
     */
    public static ImageView addImageBtn;
    private GymImageAdapter gymImageAdapter;
    /**
     * These lists are static, so they outlive any one fragment instance; onCreateView replaces
     * gymImageList and gymDocumentList and initBaseLists replaces imageThumbList, so each new view
     * starts empty.
     */
    public static List<ImageItem> gymDocumentList = new ArrayList<>();
    public static List<ImageItem> gymImageList = new ArrayList<>();
    public static List<ImageItem> imageThumbList = new ArrayList<>();
    /**
     * Count of album rows added through addImage; it goes down on delete and is set to the parsed
     * album size in edit mode.
     */
    public static int imageCount = 0;
    private RelativeLayout gymMainColor;
    private RelativeLayout gymAlbumColor;
    private RelativeLayout gymEvidColor;
    private RelativeLayout gymSecureColor;
    File photoDirectory;
    int savedItemNum;
    private File newThumb;
    /**
     * JPEG quality for the next Compressor call; imageSizeCal and createImageThumb reset it to 95,
     * and the shrink loops lower it from there.
     */
    int compressQuality;
    private File oldThumb;
    /**
     * Scratch byte count shared by imageSizeCal, the compression loops and createImageThumb; each
     * of them overwrites it, so its value only holds until the next of those calls.
     */
    long fileSize;
    ImageView showImageView;
    private ProgressBar progressBar;
    TextView closeBtn;
    Uri pickedUri;
    RecyclerView imageTypeRecycler =ImageTypeSelection.recyclerView;
    AlertDialog imageTypeDialog= ImageTypeSelection.alertDialog;
    /**
     * Set when the camera is launched and read again when request code 8 returns, so the fragment
     * must keep this value across the camera round trip.
     */
    Uri cameraOutputUri =null;
    private ImageTypeSelection imageTypeSelection = new ImageTypeSelection();
    /**
     * Main image state: the cropped source file, its compressed copy, the server name and the
     * readable sizes before and after compression.
     */
    private File mainFile=null;
    private File compressedMainFile=null;
    private String mainUrl="";
    private String noCompressMainSize=null;
    private String compressMainSize=null;
    /**
     * Document slots indexed by itemNum: 0 is the evidence image and 1 is the secure image,
     * matching gymDocumentList positions 0 and 1.
     */
    private File[] documentFile={null,null};
    private File[] compressedDocumentFile={null,null};
    private String[] noCompressDocumentSize={null,null};
    private String[] compressDocumentSize={null,null};
    private String[] documentUrl={"",""};
    /**
     * Album lists run parallel to gymImageList, so index i in each describes album row i;
     * initBaseLists pads each one to ten entries so set(itemNum, ...) works for slots 0 to 9.
     */
    private List<File> imageFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Static main image entry; onCreateView starts it as a placeholder with an empty name, and a
     * new crop replaces it with a new object rather than changing it in place.
     */
    public static ImageItem mainImageItem;
    /**
     * Read once when the fragment object is built and used as a query value in the server image
     * URLs in seeImageDialog.
     */
    private String token = Extras.getInstance().getTokenId();
    /**
     * Slot kind chosen by selectType: 0 main, 2 album, 3 document; the crop result handler
     * branches on it.
     */
    private int itemType=0;
    /**
     * Index within the chosen kind: the album row for type 2, the document slot 0 or 1 for type 3,
     * and always 0 for the main image.
     */
    private int itemNum=0;

    /**
     * Returns a content URI for a new JPEG in the photo directory for the camera to write into, or
     * null when getPhotoDirectory gives no directory.
     */
    private Uri generateTimeStampPhotoFileUri() {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory();
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            // The file name is the current epoch milliseconds plus ".jpg", so photos taken at
            // different moments get different names.
            File photoFile = new File(outputDir, System.currentTimeMillis() + ".jpg");
            // The authority string must match a FileProvider declared in the app manifest,
            // otherwise getUriForFile throws.
            photoFileUri = FileProvider.getUriForFile(activity,"ir.rensazo.gymShowCoach.provider", photoFile);
        }

        return photoFileUri;
    }
    /**
     * Returns the image directory, creating it if needed, or null when external storage is not
     * mounted or the directory cannot be created; in the second case it also shows a toast.
     */
    private File getPhotoDirectory() {
        photoDirectory = null;
        String externalStorageStaging = null;
        // Only the mounted state counts; a read-only mount gives a different state string and so
        // yields null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalStorageStaging = Constants.IMAGE_DIR;
            photoDirectory = new File(externalStorageStaging);
            if (!photoDirectory.exists()) {
                if (!photoDirectory.mkdirs()) {
                    Toast.makeText(activity, "Failed to create directory " +
                            photoDirectory.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    photoDirectory = null;
                }
            }
        }

        return photoDirectory;
    }
    /**
     * Appends an album row through the adapter using the current count as the row's index, then
     * increments the count.
     */
    public void addImage() {

        gymImageAdapter.newAddedItem(imageCount);
        imageCount++;
        // When the counter reaches 9 the add button is hidden; the click handler in
        // initImageRecycler also refuses once the adapter holds ten rows.
        if (imageCount == 9){
            addImageBtn.setVisibility(View.INVISIBLE);
        }
        // Scrolls to the last row so the new, empty row is on screen for the user to fill.
        imageRecycler.scrollToPosition(gymImageAdapter.getItemCount()-1);
        Timber.tag("text111").i("3");

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the page, resets all shared image state, then fills it either for a new gym
        // (enterType 1) or from the server values in data_gym (enterType 2).
        rootView=inflater.inflate(R.layout.fragment_images_layout,container,false);
        // Has to run right after inflation, because every later step reads the view fields it
        // sets.
        findViews();
        // The static lists and counter would otherwise keep rows from an earlier visit to this
        // page.
        imageCount = 0;
        gymImageList = new ArrayList<>();
        gymDocumentList = new ArrayList<>();
        // Placeholder main image with an empty name; initSentImageList and the see dialog treat an
        // empty name as not set.
        mainImageItem = new ImageItem(0, "", null,1);
        // The two document slots are created up front at positions 0 and 1, so later code can
        // index gymDocumentList by itemNum without a size check.
        ImageItem imageItem1 = new ImageItem(0, "", null,1);
        gymDocumentList.add(imageItem1);
        ImageItem imageItem4 = new ImageItem(1, "", null,1);
        gymDocumentList.add(imageItem4);
        // Resets the per-slot file, size and name stores before any slot can be filled.
        initBaseLists();
        // New gym: the main image and album start as "0" in data_gym and the album shows one empty
        // placeholder row.
        if (AddGymActivity.enterType == 1){
            AddGymActivity.data_gym.put("gymMainImg", "0");
            AddGymActivity.data_gym.put("gymAlbum", "0");
            initImageRecycler();
        }
        // Edit mode: data_gym must hold gymEvidenceImg, gymSecureImg and dataUpdatable here,
        // because each is read with equals and a missing key would throw.
        if (AddGymActivity.enterType == 2 & activity!=null){
            // The stored main image name becomes mainImageItem with no local file, which marks it
            // as already on the server; a non-empty name sets checker_imag[0].
            if (AddGymActivity.data_gym.get("gymAlbum")!=null){
                mainUrl=AddGymActivity.data_gym.get("gymMainImg");
                mainImageItem = new ImageItem(0,  AddGymActivity.data_gym.get("gymMainImg"), null,1);
                if(!mainUrl.equals(""))
                    AddGymActivity.checker_imag[0]=1;
            }
            if (AddGymActivity.data_gym.get("gymAlbum")!=null){
                // Replaces gymImageList with the parsed album, sets the counter to its size, and
                // only then builds the adapter so the adapter holds the new list.
                parseImageJson(AddGymActivity.data_gym.get("gymAlbum"));
                // For example, an album JSON with four entries sets imageCount to 4, and the next
                // addImage passes 4 to the adapter.
                imageCount = gymImageList.size();
                initImageRecycler();
                initSentImageList();
                // The main image counts as present unless its name is empty or the literal "[]".
                if (!mainUrl.equals("") & !mainUrl.equals("[]")){
                    setMainImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                    setMainImageBtn.setText(getString(R.string.change_image));
                    seeMainImageBtn.setAlpha(1.0f);
                    seeMainImageBtn.setEnabled(true);
                    setMainImageBtn.setAlpha(1.0f);
                    setMainImageBtn.setEnabled(true);
                    gymMainColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }
                // Three or more rows mark the album complete (checker_imag[1] = 1); after
                // initImageRecycler an empty album holds one placeholder row, so its size is 1 and
                // it shows orange.
                if (gymImageList.size()>=3){
                    gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_imag[1] = 1;
                }
                else{
                    gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }

            // A document is present when the server value is neither empty nor the text "null";
            // its item gets the server name and a null file, so the see dialog loads it from the
            // server.
            if (!AddGymActivity.data_gym.get("gymEvidenceImg").equals("") & !AddGymActivity.data_gym.get("gymEvidenceImg").equals("null")){
                gymDocumentList.get(0).setImgUrl(AddGymActivity.data_gym.get("gymEvidenceImg"));
                gymDocumentList.get(0).setImgfile(null);
                AddGymActivity.checker_imag[2] = 1;
                gymEvidColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                // With dataUpdatable equal to "1" the image can be replaced; otherwise the set
                // button is shown as locked and disabled while viewing stays enabled.
                if (AddGymActivity.data_gym.get("dataUpdatable").equals("1")){
                    setEvidImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                    setEvidImageBtn.setText(getString(R.string.change_image));
                    seeEvidImageBtn.setAlpha(1.0f);
                    seeEvidImageBtn.setEnabled(true);
                    setEvidImageBtn.setAlpha(1.0f);
                    setEvidImageBtn.setEnabled(true);
                }

                else{
                    setEvidImageBtn.setBackground(takeColor(R.drawable.location_selection_button_yellow));
                    setEvidImageBtn.setText(getString(R.string.locked_img));
                    seeEvidImageBtn.setAlpha(1.0f);
                    seeEvidImageBtn.setEnabled(true);
                    setEvidImageBtn.setAlpha(1.0f);
                    setEvidImageBtn.setEnabled(false);
                }
            }
            else{
                AddGymActivity.checker_imag[2] = 0;
                gymEvidColor.setBackgroundColor(getResources().getColor(R.color.orange));
            }

            // Same handling as the evidence slot, applied to document slot 1 and checker index 3.
            if (!AddGymActivity.data_gym.get("gymSecureImg").equals("") & !AddGymActivity.data_gym.get("gymSecureImg").equals("null")){
                gymDocumentList.get(1).setImgUrl(AddGymActivity.data_gym.get("gymSecureImg"));
                gymDocumentList.get(1).setImgfile(null);
                AddGymActivity.checker_imag[3] = 1;
                gymSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                if (AddGymActivity.data_gym.get("dataUpdatable").equals("1")){
                    setSecureImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                    setSecureImageBtn.setText(getString(R.string.change_image));
                    seeSecureImageBtn.setAlpha(1.0f);
                    seeSecureImageBtn.setEnabled(true);
                    setSecureImageBtn.setAlpha(1.0f);
                    setSecureImageBtn.setEnabled(true);
                }
                else{
                    setSecureImageBtn.setBackground(takeColor(R.drawable.location_selection_button_yellow));
                    setSecureImageBtn.setText(getString(R.string.locked_img));
                    seeSecureImageBtn.setAlpha(1.0f);
                    seeSecureImageBtn.setEnabled(true);
                    setSecureImageBtn.setAlpha(1.0f);
                    setSecureImageBtn.setEnabled(false);
                }
            }
            else{
                AddGymActivity.checker_imag[3] = 0;
                gymSecureColor.setBackgroundColor(getResources().getColor(R.color.orange));
            }
            // Clears the change flags after loading, so only images the user picks later are
            // marked as updated.
            Arrays.fill(AddGymActivity.update_imag,0);
        }
        // ImageTypeSelection.select needs the display; this uses the activity stored by onAttach.
        display= activity.getWindowManager().getDefaultDisplay();
        // Each set button asks for permissions and opens the chooser only if the check reports
        // them granted right away; otherwise it shows a toast and the user has to tap again.
        setMainImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDrawOverlayPermission always returns true, so this test never blocks the
                // handler.
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(activity)) {
                        // selectType(item, type): the main image is item 0 of type 0.
                        selectType(0,0);
                    } else Toast.makeText(activity, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        seeMainImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    seeImageDialog(0,0);

                }
            }
        });


        setEvidImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(activity)) {
                        // Document slot 0 (evidence) is type 3, item 0.
                        selectType(0,3);
                    } else Toast.makeText(activity, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        seeEvidImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    seeImageDialog(0,3);
                }
            }
        });

        setSecureImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDrawOverlayPermission()) {
                    requestPer();
                    if (permissionManager.isImagePermissionGranted(activity)) {
                        // Document slot 1 (secure) is type 3, item 1.
                        selectType(1,3);
                    } else Toast.makeText(activity, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        seeSecureImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    seeImageDialog(1,3);
                }
            }
        });


        return rootView;
    }
    /**
     * Stores the byte length of the file just picked for the current itemType and itemNum in
     * fileSize and resets compressQuality; itemType 0, 2 and 3 are read, and any other value
     * leaves fileSize unchanged.
     */
    public void imageSizeCal(){
        if (itemType==0)
            fileSize=mainFile.length();
        else if (itemType==2)
            fileSize=imageFile.get(itemNum).length();
        else if (itemType==3)
            fileSize=documentFile[itemNum].length();
        // Every size band, and the fallback, sets 95, so the starting quality is 95 whatever the
        // size; for example, both 300 KB and 5 MB start at 95.
        if (fileSize>204800 & fileSize<1048576)
            compressQuality=95;
        else if (fileSize>1048576 & fileSize<3145728)
            compressQuality=95;
        else if (fileSize>3145728 & fileSize<6291456)
            compressQuality=95;
        else
            compressQuality=95;
    }
    /**
     * Appends to AddGymActivity.sentImageList each entry that has a name but no local file,
     * meaning it came from the server; it does not clear the list first, so calling it twice adds
     * entries again.
     */
    public void initSentImageList(){
        // The main image, both document slots and then every album row are checked by the same
        // rule: a non-empty name and a null file.
        if (mainImageItem!=null)
            if (!mainImageItem.getImgUrl().equals("")& mainImageItem.getImgfile()==null)
                AddGymActivity.sentImageList.add(mainImageItem);
        if (!gymDocumentList.isEmpty()){
            for (int i=0;i<gymDocumentList.size();i++){
                ImageItem imageItem = gymDocumentList.get(i);
                if (!imageItem.getImgUrl().equals("")& imageItem.getImgfile()==null) {
                    Timber.tag("sentImageList321").i(imageItem.getImgUrl());
                    AddGymActivity.sentImageList.add(imageItem);
                }
            }
        }
        if (!gymImageList.isEmpty()){
            for (int i=0;i<gymImageList.size();i++){
                ImageItem imageItem = gymImageList.get(i);
                if (!imageItem.getImgUrl().equals("")& imageItem.getImgfile()==null)
                    AddGymActivity.sentImageList.add(imageItem);
            }
        }
    }
    /**
     * Clears every per-slot store; mainUrl is also cleared here, so in edit mode it is set from
     * data_gym only after this call.
     */
    public void initBaseLists(){
        mainFile=null;
        compressedMainFile=null;
        mainUrl="";
        noCompressMainSize=null;
        compressMainSize=null;
        Arrays.fill(documentFile,null);
        Arrays.fill(compressedDocumentFile,null);
        Arrays.fill(compressDocumentSize,null);
        Arrays.fill(noCompressDocumentSize,null);
        imageFile= new ArrayList<>();
        compressedImageFile= new ArrayList<>();
        noCompressImageSize= new ArrayList<>();
        compressImageSize= new ArrayList<>();
        imageThumbList= new ArrayList<>();
        imageUrl= new ArrayList<>();
        // Ten entries per list match the ten-row album limit, so index-based set and remove keep
        // each list the same length as the slot range.
        for (int i=0 ;i<10;i++) {
            imageFile.add(null);
            compressedImageFile.add(null);
            noCompressImageSize.add(null);
            compressImageSize.add(null);
            imageUrl.add("");
        }
    }
    /**
     * Looks up all buttons, the album recycler and the colored status strips in rootView, so
     * rootView must already be inflated.
     */
    public void findViews(){
        setMainImageBtn=rootView.findViewById(R.id.set_main_image);
        setEvidImageBtn=rootView.findViewById(R.id.set_evid_image);
        setSecureImageBtn=rootView.findViewById(R.id.set_secure_image);
        seeMainImageBtn=rootView.findViewById(R.id.see_main_image);
        seeEvidImageBtn=rootView.findViewById(R.id.see_evid_image);
        seeSecureImageBtn=rootView.findViewById(R.id.see_secure_image);
        imageRecycler=rootView.findViewById(R.id.image_recycler);
        addImageBtn = rootView.findViewById(R.id.add_image_button);
        gymMainColor= rootView.findViewById(R.id.gym_main_color);
        gymAlbumColor= rootView.findViewById(R.id.gym_album_color);
        gymEvidColor= rootView.findViewById(R.id.gym_evid_color);
        gymSecureColor= rootView.findViewById(R.id.gym_secure_color);

    }
    /**
     * Gives the adapter the current gymImageList object, so later edits to that list show after
     * notifyDataSetChanged, but giving the field a new list would need this method to run again.
     */
    public void initImageRecycler() {
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity);
        imageRecycler.setLayoutManager(verticalLayoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        // An empty album still shows one placeholder row, numbered with the current imageCount (0
        // for a new gym).
        if (gymImageList.isEmpty()) {
            ImageItem imageItem = new ImageItem(imageCount, "", null,1);
            gymImageList.add(imageItem);
        }
        // The adapter is built from activity, so this must run while the fragment is attached.
        gymImageAdapter = new GymImageAdapter(activity,gymImageList);
        imageRecycler.setAdapter(gymImageAdapter);
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.tag("text111").i("1");
                // A new row is allowed only while there are fewer than ten rows and the last row
                // already has an image name, so at most one empty row exists at the end.
                if (gymImageAdapter.getItemCount()<10) {
                    // For example, with rows named [a, b, ""] the last name is empty, so the tap
                    // shows image_items_empty instead of adding a fourth row.
                    if (!gymImageList.get(gymImageList.size()-1).getImgUrl().equals("")) {
                        Timber.tag("text111").i("2");
                        addImage();
                    }
                    else Toast.makeText(activity, getString(R.string.image_items_empty), Toast.LENGTH_SHORT).show();
                }
                else {
                    addImageBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, getString(R.string.image_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Shows a local file decoded at full size in a dialog that only the close button can dismiss,
     * because setCancelable(false) ignores back presses and outside taps.
     */
    public void seeImageDialogCreate(File file, int poss){
        View view = LayoutInflater.from(activity).inflate(R.layout.image_fragment_show_image, null);
        showImageView = view.findViewById(R.id.show_image);
        closeBtn =  view.findViewById(R.id.close_btn);

        // decodeFile returns null for a file it cannot decode, and setting a null bitmap leaves
        // the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        showImageView.setImageBitmap(bitmap);

        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        // With cancel disabled, the close button listener is the only way out of the dialog.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Loads an image from a URL into a dialog laid out like seeImageDialogCreate.
     */
    public void seeImageDialogEdit(String imgUrl,int poss){
        View view = LayoutInflater.from(activity).inflate(R.layout.image_fragment_show_image, null);
        showImageView = view.findViewById(R.id.show_image);
        closeBtn =  view.findViewById(R.id.close_btn);

        // The disk cache is off and the memory cache is skipped, so each open fetches the image
        // again and a replaced server file is never shown stale.
        Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(showImageView);

        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Shows the image for one slot: poss picks the row or document slot, and the itemType
     * parameter hides the field of the same name, so calling this does not change the pending
     * selection.
     */
    public void seeImageDialog(int poss,int itemType){
        View view = LayoutInflater.from(activity).inflate(R.layout.image_fragment_show_image, null);
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();

        // The show_image view in the layout must be a PhotoView for this cast to succeed; it gives
        // the viewer pinch zoom.
        showImageView = (PhotoView) view.findViewById(R.id.show_image);
        closeBtn =  view.findViewById(R.id.close_btn);
        progressBar=view.findViewById(R.id.progressbar);

        // A null file means the image is on the server, so the URL is built from the gym id and
        // the stored name; otherwise the compressed local copy is decoded.
        if (itemType == 0) {
            if (mainImageItem.getImgfile() == null) {
                // URL shape: the constant prefix, then the token, "&gymId=" plus the id from
                // data_gym, and "&fileName=" plus the stored image name.
                String imgUrl=Constants.SHOW_GYM_IMAGE_URL_1+token+"&gymId="+ AddGymActivity.data_gym.get("gymId")+"&fileName="+mainImageItem.getImgUrl();
                Timber.tag("imgUrl").i(mainImageItem.getImgUrl());
                // The main image view skips the disk cache but allows the memory cache, unlike the
                // album and document branches, which skip both.
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure itself; the
                                // progress bar stays visible because only the success callback
                                // hides it.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false after hiding the spinner still lets Glide place
                                // the loaded image into the view.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(showImageView);
            } else {
                // Local images are already on disk, so the spinner is hidden at once; this branch
                // needs compressedMainFile to be set, which the crop handler does before attaching
                // a file to mainImageItem.
                progressBar.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(compressedMainFile.getAbsolutePath());
                showImageView.setImageBitmap(bitmap);
            }
        }
        else if (itemType==2){
            // poss must be a valid album row index; the local branch reads compressedImageFile at
            // the same index, relying on the parallel-list layout.
            ImageItem imageItem=gymImageList.get(poss);
            if (imageItem.getImgfile() == null) {
                String imgUrl=Constants.SHOW_GYM_IMAGE_URL_1+token+"&gymId="+ AddGymActivity.data_gym.get("gymId")+"&fileName="+imageItem.getImgUrl();
                Timber.tag("imgUrl").i(imageItem.getImgUrl());
                // Skips both caches so an album image replaced on the server is loaded fresh.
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
                        .into(showImageView);
            } else {
                progressBar.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(compressedImageFile.get(poss).getAbsolutePath());
                showImageView.setImageBitmap(bitmap);
            }
        }
        else if (itemType==3){
            // poss is 0 for evidence and 1 for secure, matching both gymDocumentList and the
            // compressedDocumentFile array.
            ImageItem imageItem=gymDocumentList.get(poss);
            if (imageItem.getImgfile() == null) {
                String imgUrl=Constants.SHOW_GYM_IMAGE_URL_1+token+"&gymId="+ AddGymActivity.data_gym.get("gymId")+"&fileName="+imageItem.getImgUrl();
                Timber.tag("imgUrl").i(imageItem.getImgUrl());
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
                        .into(showImageView);
            } else {
                progressBar.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(compressedDocumentFile[poss].getAbsolutePath());
                showImageView.setImageBitmap(bitmap);
            }
        }

        // Dismissing is the only way out because the dialog was built non-cancelable.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Shrinks thumbFile to a thumbnail of at most 20 KB and adds it to imageThumbList under
     * createImageName plus "_thumb"; customCompressThumb updates newThumb on each pass.
     */
    public void createImageThumb(String createImageName, File thumbFile){
        compressQuality=95;
        newThumb=thumbFile;
        fileSize=newThumb.length();
        Timber.tag("thumbsize").i(fileSize+"");
        // A source already at or below 20480 bytes is stored as its own thumbnail without any
        // compression.
        if (fileSize>20*1024) {
            int i = 0;
            // Each pass compresses the original thumbFile again, so only the lower quality makes
            // the result smaller: the passes run at 95, 90, 85 and so on, 5 lower each time.
            while (fileSize>20*1024) {
                // The first pass keeps quality 95 and later passes subtract 5, so the counter
                // reaches 21 after twenty-one passes and the loop stops.
                if (i > 0)
                    compressQuality -= 1 * 5;

                oldThumb=newThumb;
                // If compression throws, newThumb keeps its previous file, so fileSize is
                // unchanged and the loop moves on to the next, lower quality.
                customCompressThumb(thumbFile);
                i++;
                // For example, a 60 KB source that gives 24 KB at 95 and then 18 KB at 90 stops
                // after two passes with the 18 KB thumbnail.
                fileSize=newThumb.length();
                Timber.tag("thumbsize").i(fileSize+"");
                // after the last attempt keep the smaller of the last two thumbs
                if (i>20) {
                    if (newThumb.length()>oldThumb.length())
                        newThumb=oldThumb;
                    break;
                }
            }
        }
        // Position 0 and last argument 0 are used for every thumbnail; thumbnails are matched
        // later only by name, in deleteThumb.
        ImageItem imageThumb = new ImageItem(0, createImageName+"_thumb", newThumb,0);
        imageThumbList.add(imageThumb);
    }
    /**
     * Writes a JPEG of at most 150 by 150 pixels into THUMB_DIR at the current compressQuality; on
     * IOException it only logs the trace and leaves newThumb as it was.
     */
    public void customCompressThumb(File file){
        try {
            // The library keeps the aspect ratio within these limits, so a wide photo becomes 150
            // pixels wide and less than 150 high.
            newThumb = new Compressor(activity)
                    .setMaxWidth(150)
                    .setMaxHeight(150)
                    .setQuality(compressQuality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Constants.THUMB_DIR)
                    .compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the image name from the current time in the pattern
     * year_month_day_hour_minute_second, so two images named in the same second get the same name.
     */
    public String createImageName(){
        String imgName;
        // A fixed GMT+3:30 zone makes the name independent of the device's time zone setting.
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        df.setTimeZone(tz);
        imgName = df.format(new Date());
        return imgName;
    }
    /**
     * Compresses the file of the current slot at compressQuality into IMAGE_DIR and records the
     * readable size; on IOException the previous compressed value, which may be null, stays in
     * place.
     */
    public void customCompressImage(){
        try {
            // Main and album images are limited to 640 by 640 pixels, while documents get no size
            // limit here, so the library defaults apply to them.
            if (itemType==0) {
                compressedMainFile = new Compressor(activity)
                        .setMaxWidth(640)
                        .setMaxHeight(640)
                        .setQuality(compressQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(mainFile);
                compressMainSize=getReadableFileSize(compressedMainFile.length());
            }
            else if(itemType==2){
                compressedImageFile.set(itemNum,new Compressor(activity)
                        .setMaxWidth(640)
                        .setMaxHeight(640)
                        .setQuality(compressQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(imageFile.get(itemNum)));
                compressImageSize.set(itemNum,getReadableFileSize(compressedImageFile.get(itemNum).length()));
            }
            else if (itemType==3){
                // The document result goes into the slot given by itemNum, so itemNum must be 0 or
                // 1 here.
                compressedDocumentFile[itemNum] = new Compressor(activity)
                        .setQuality(compressQuality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.IMAGE_DIR)
                        .compressToFile(documentFile[itemNum]);
                compressDocumentSize[itemNum]=getReadableFileSize(compressedDocumentFile[itemNum].length());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Formats a byte count using powers of 1024, for example 204800 gives "200 KB" and 1536 gives
     * "1.5 KB"; zero or negative sizes give "0" with no unit.
     */
    public String getReadableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The unit index is the integer part of log base 1024: for 204800, log10 gives 5.311 over
        // 3.010, which is 1.76, so it truncates to 1, meaning KB.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Both branches open the same single-choice chooser; the slot is recorded afterwards, and
     * onActivityResult relies on it once the camera or gallery returns.
     */
    public void selectType(int item,int type){

        // The type makes no difference to the chooser call; the type is still recorded below and
        // decides which gallery request code and crop mode are used.
        if (type==0)
            imageTypeSelection.select(activity,display,1);
        else
            imageTypeSelection.select(activity,display,1);
        // These two fields must not change before the crop result arrives, because the result
        // handler writes into the slot they name.
        itemType=type;
        itemNum=item;
        // Attaches the tap listener to the chooser's current static recycler; a new listener is
        // added each time a selection starts.
        recyclerItemTouchListener(ImageTypeSelection.recyclerView);
    }
    /**
     * Turns a tap on the chooser into an activity launch: position 0 starts the camera and
     * position 1 starts the gallery picker, and either one closes the chooser.
     */
    public void recyclerItemTouchListener(RecyclerView recyclerView){
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The camera is only used when the device reports some camera; otherwise a
                        // toast explains and the chooser stays open.
                        if (position == 0) {
                            // FEATURE_CAMERA_ANY also counts front and external cameras.
                            if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                                // A new file URI is made on every camera launch, so each photo
                                // gets its own file.
                                cameraOutputUri = generateTimeStampPhotoFileUri();
                                Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                                savedItemNum=itemNum;
                                // On Lollipop and older, the URI grant is attached by hand through
                                // ClipData and flags, so the camera app is allowed to write to the
                                // provider URI.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                    takePictureIntent.setClipData(ClipData.newRawUri("", cameraOutputUri));
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // Request code 8 marks a camera result; it is handled below by
                                // cropping cameraOutputUri.
                                startActivityForResult(takePictureIntent, 8);
                                ImageTypeSelection.alertDialog.dismiss();
                            } else
                                Toast.makeText(activity, getString(R.string.camera_error), Toast.LENGTH_LONG).show();
                        }
                        // Each slot kind uses its own gallery request code: 6 for main, 1 for
                        // album and 101 for documents, so the result handler can pick the crop
                        // mode.
                        if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // If itemType is something other than 0, 2 or 3, no picker starts and
                            // the chooser stays open.
                            if (itemType==0) {
                                startActivityForResult(intent, 6);
                                ImageTypeSelection.alertDialog.dismiss();
                            }
                            else if (itemType==2) {
                                startActivityForResult(intent, 1);
                                ImageTypeSelection.alertDialog.dismiss();
                            }
                            else if (itemType==3) {
                                startActivityForResult(intent, 101);
                                ImageTypeSelection.alertDialog.dismiss();
                            }

                        }
                    }
                }));
    }
    /**
     * Starts the cropper with a rectangular frame; start(getContext(), this) sends the result to
     * this fragment with the cropper's own request code.
     */
    public void onCropImage(Uri uri) {
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(getContext(), this);
    }
    /**
     * Crop with the aspect ratio fixed, used for camera photos, the main image and album images.
     */
    public void onCropImageRect(Uri uri) {
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(getContext(), this);
    }
    /**
     * Crop with a free aspect ratio, used for the document images picked from the gallery.
     */
    public void onCropImageRect2(Uri uri) {
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.crop_activity_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(false)
                .setCropMenuCropButtonTitle(getString(R.string.crop_name))
                .setCropMenuCropButtonIcon(R.drawable.crop_icon)
                .start(getContext(), this);
    }
    /**
     * Removes the first thumbnail whose name is imgUrl plus "_thumb"; if none matches, as for
     * server images that never had a local thumbnail, the list is left unchanged.
     */
    public void deleteThumb(String imgUrl){
        for (int i=0;i<imageThumbList.size();i++){
            // Only the first match is removed, so when two images share a name from the same
            // second, one of their thumbnails remains.
            if (imageThumbList.get(i).getImgUrl().equals(imgUrl+"_thumb")){
                imageThumbList.remove(i);
                break;
            }
        }
    }
    /**
     * Asks for confirmation before deleting album row position; the itemType parameter is not
     * read, so this works only on gymImageList.
     */
    public void onDeleteImage(int position, int itemType) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_on_back_layout, null);
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        // Unlike the viewer dialogs, this one can be cancelled with back or an outside tap, which
        // leaves the album unchanged.
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        dialog.show();
        // Called after show, so the window exists; the transparent background lets the custom
        // layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn =dialogView.findViewById(R.id.accept_btn);
        dismissBtn =dialogView.findViewById(R.id.dismiss_btn);
        alertTitle =dialogView.findViewById(R.id.alert_title);
        alertTxt =dialogView.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.delete_image_alert));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A server image being deleted is first taken out of sentImageList.
                if (AddGymActivity.sentImageList.contains(gymImageList.get(position)))
                    AddGymActivity.sentImageList.remove(gymImageList.get(position));

                // The last remaining row is cleared rather than removed, so the album always keeps
                // at least one row for the user to fill.
                if (gymImageList.size()==1) {
                    deleteThumb(gymImageList.get(0).getImgUrl());
                    gymImageList.get(0).setImgUrl("");
                    gymImageList.get(0).setImgfile(null);
                    imageFile.set(position, null);
                    compressedImageFile.set(position, null);
                    noCompressImageSize.set(position, null);
                    compressImageSize.set(position, null);
                    imageUrl.set(position, "");
                }
                else {
                    // The row is removed from all parallel lists at the same index, then each list
                    // gets a null or "" entry appended, so they stay ten entries long and aligned
                    // with gymImageList.
                    deleteThumb(gymImageList.get(position).getImgUrl());
                    gymImageList.remove(position);
                    imageFile.remove(position);
                    compressedImageFile.remove(position);
                    noCompressImageSize.remove(position);
                    compressImageSize.remove(position);
                    imageUrl.remove(position);
                    // For example, removing row 1 of [a, b, c] moves c's file, sizes and name to
                    // index 1 and adds an empty entry at index 9.
                    imageFile.add(null);
                    compressedImageFile.add(null);
                    noCompressImageSize.add(null);
                    compressImageSize.add(null);
                    imageUrl.add("");
                    imageCount--;
                }
                // After a delete there is room again, so the add button is shown even if it was
                // hidden at the limit.
                addImageBtn.setVisibility(View.VISIBLE);
                // Renumbers rows 0, 1, 2 and so on so each stored position matches its index after
                // the removal.
                int poss=0;
                for (int i=0;i<gymImageList.size();i++){
                    gymImageList.get(i).setImgPos(poss);poss++;}


                // Marks the album as changed, whether or not the completeness state changes.
                AddGymActivity.update_imag[1]=1;
                // Only rows with a name count: for example, deleting b from [a, b, c, ""] leaves
                // two named rows, so the strip turns orange and checker_imag[1] becomes 0.
                if (filledImageCount()>=3){
                    gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    AddGymActivity.checker_imag[1] = 1;
                }
                else{
                    gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.orange));
                    AddGymActivity.checker_imag[1] = 0;
                }
                // One full refresh covers both the removal and the renumbered positions.
                gymImageAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Handles two stages: a camera or gallery result starts the cropper, and the cropper's result
     * is copied, compressed, named and stored in the slot chosen by selectType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results come back with the cropper library's request code, so this branch runs on
        // the second stage; a cancelled crop changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // The cropped image's URI, kept in pickedUri; if it is null, no new file is read
                // and the steps after the file block use whatever the slot held before.
                Uri resultUri = result.getUri();
                pickedUri = resultUri;
                // Main image: copy, compress below 200 KB, replace mainImageItem, make a
                // thumbnail, and mark the main slot done and updated.
                if (itemType==0) {
                    try {
                        if (pickedUri != null) {
                            // Gets a File for the cropped URI through FileUtil.from; an
                            // IOException from here jumps to the image_read_failed toast.
                            mainFile = FileUtil.from(activity, pickedUri);
                            // Sets fileSize to the new file's length and resets the quality to 95
                            // before the shrink loop.
                            imageSizeCal();
                            noCompressMainSize = getReadableFileSize(fileSize);
                            Timber.tag("repeat3").i(mainFile.length() + "");
                            // Both output folders are created before compressing, because the
                            // Compressor writes into IMAGE_DIR and the thumbnail step into
                            // THUMB_DIR.
                            File directory = new File(Constants.IMAGE_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            directory = new File(Constants.THUMB_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            compressMainSize = null;
                            // Files under 200 KB are used as they are; larger ones are compressed
                            // again from the original, each time at a lower quality, until the
                            // result is at most 204800 bytes.
                            if (fileSize >= 200 * 1024) {
                                int i = 0;
                                while (fileSize > 200 * 1024) {
                                    // The step grows each pass: subtracting 0, 3, 6, 9 and 12
                                    // gives 95, 95, 92, 86, 77 and then 65 on the sixth pass.
                                    compressQuality -= i * 3;
                                    Timber.tag("imageQuality").i(compressQuality + "");
                                    customCompressImage();
                                    i++;
                                    // A failed compression leaves compressedMainFile null, and
                                    // this turns that into the same read-failed toast instead of a
                                    // crash on length().
                                    if (compressedMainFile == null)
                                        throw new IOException("compression failed");
                                    fileSize = compressedMainFile.length();
                                    // After twenty-one passes the loop stops; if the last result
                                    // is still larger than the uncropped source, the source is
                                    // kept.
                                    if (i > 20) {
                                        if (compressedMainFile.length() > mainFile.length())
                                            compressedMainFile = mainFile;
                                        break;
                                    }
                                }
                            } else {
                                // A small source becomes its own compressed copy, so the see
                                // dialog and upload read the same file.
                                compressedMainFile = mainFile;
                            }
                        }
                        Timber.tag("repeat1").i(compressedMainFile.length() + "");
                        // The old main entry is dropped from sentImageList because it is being
                        // replaced by a local file.
                        if (!AddGymActivity.sentImageList.isEmpty()) {
                            if (AddGymActivity.sentImageList.contains(mainImageItem))
                                AddGymActivity.sentImageList.remove(mainImageItem);
                        }
                        // The old name is used to delete the previous thumbnail before the new
                        // name is made, so the thumbnail list keeps one entry per image.
                        deleteThumb(mainImageItem.getImgUrl());
                        String imgName = createImageName();
                        // A new object is created with the new name and file, so sentImageList can
                        // no longer hold the replaced entry.
                        mainImageItem = new ImageItem(0, imgName, compressedMainFile,1);
                        // The thumbnail is made from the uncompressed cropped file, not from the
                        // 640-pixel copy.
                        createImageThumb(imgName, mainFile);
                        setMainImageBtn.setText(getString(R.string.change_image));
                        setMainImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                        seeMainImageBtn.setAlpha(1.0f);
                        seeMainImageBtn.setEnabled(true);
                        // Flag indices used throughout: 0 main, 1 album, 2 evidence document, 3
                        // secure document, and checker_imag uses the same indices.
                        AddGymActivity.update_imag[0] = 1;
                        AddGymActivity.checker_imag[0] = 1;
                        gymMainColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    } catch (IOException e) {
                        Toast.makeText(activity, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                }
                // Album: the same copy and shrink steps, stored at row itemNum in the parallel
                // lists.
                if (itemType==2) {
                    try {
                        if (pickedUri != null) {
                            // itemNum must be below ten, the padded length of these lists.
                            imageFile.set(itemNum, FileUtil.from(activity, pickedUri));
                            imageSizeCal();
                            File directory = new File(Constants.IMAGE_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            directory = new File(Constants.THUMB_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            noCompressImageSize.set(itemNum, getReadableFileSize(fileSize));
                            compressImageSize.set(itemNum, null);
                            // Same loop as the main image, here on the album slot's file: it
                            // starts at 95 and the step grows by 3 each pass.
                            if (fileSize >= 200 * 1024) {
                                int i = 0;
                                while (fileSize > 200 * 1024) {
                                    compressQuality -= i * 3;
                                    customCompressImage();
                                    i++;
                                    // Reads the slot's compressed result after each pass to decide
                                    // whether to continue.
                                    fileSize = compressedImageFile.get(itemNum).length();
                                    if (i > 20) {
                                        if (compressedImageFile.get(itemNum).length() > imageFile.get(itemNum).length()) {
                                            compressedImageFile.set(itemNum, imageFile.get(itemNum));
                                        }
                                        break;
                                    }
                                }
                            } else {
                                compressedImageFile.set(itemNum, imageFile.get(itemNum));
                            }
                        }

                        // The row's existing object is removed from sentImageList before it is
                        // changed in place below.
                        if (!AddGymActivity.sentImageList.isEmpty()) {
                            if (AddGymActivity.sentImageList.contains(gymImageList.get(itemNum)))
                                AddGymActivity.sentImageList.remove(gymImageList.get(itemNum));
                        }

                        // Removes the thumbnail stored under the row's old name before the row
                        // gets its new name.
                        deleteThumb(gymImageList.get(itemNum).getImgUrl());
                        String imgName = createImageName();
                        // The row object is changed in place, unlike the main image, so the
                        // adapter's list shows the new name and file after the refresh.
                        gymImageList.get(itemNum).setImgUrl(imgName);
                        gymImageList.get(itemNum).setImgfile(compressedImageFile.get(itemNum));
                        gymImageAdapter.notifyDataSetChanged();

                        // The thumbnail is made from the uncompressed album file.
                        createImageThumb(imgName, imageFile.get(itemNum));
                        if (filledImageCount() >= 3) {
                            gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                            AddGymActivity.checker_imag[1] = 1;
                        } else {
                            gymAlbumColor.setBackgroundColor(getResources().getColor(R.color.orange));
                            AddGymActivity.checker_imag[1] = 0;
                        }
                        AddGymActivity.update_imag[1] = 1;
                        Timber.tag("coachAlbumImg").i("coachAlbumImg");
                    } catch (IOException e) {
                        Toast.makeText(activity, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else if (itemType==3) {
                    // Document: the same copy and shrink steps, then the evidence (itemNum 0) or
                    // secure (itemNum 1) controls are turned green and enabled.
                    try {
                        if (pickedUri != null) {
                            // The document slot is indexed directly by itemNum, so only 0 and 1
                            // are valid.
                            documentFile[itemNum] = FileUtil.from(activity, pickedUri);
                            imageSizeCal();
                            File directory = new File(Constants.IMAGE_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            directory = new File(Constants.THUMB_DIR);
                            if (!directory.exists())
                                directory.mkdirs();
                            noCompressDocumentSize[itemNum] = getReadableFileSize(fileSize);
                            Timber.tag("repeat3").i(documentFile[itemNum].length() + "");
                            compressDocumentSize[itemNum] = null;
                            if (fileSize >= 200 * 1024) {
                                int i = 0;
                                while (fileSize > 200 * 1024) {
                                    compressQuality -= i * 3;
                                    Timber.tag("imageQuality").i(compressQuality + "");
                                    customCompressImage();
                                    i++;
                                    fileSize = compressedDocumentFile[itemNum].length();
                                    if (i > 20) {
                                        if (compressedDocumentFile[itemNum].length() > documentFile[itemNum].length())
                                            compressedDocumentFile[itemNum] = documentFile[itemNum];
                                        break;
                                    }
                                }
                            } else {
                                compressedDocumentFile[itemNum] = documentFile[itemNum];
                            }

                        }
                        Timber.tag("repeat1").i(compressedDocumentFile[itemNum].length() + "");
                        // Updates the controls of the slot that was just filled, enabling both its
                        // set and see buttons.
                        if (itemNum==0) {
                            setEvidImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                            setEvidImageBtn.setText(getString(R.string.change_image));
                            seeEvidImageBtn.setAlpha(1.0f);
                            seeEvidImageBtn.setEnabled(true);
                            setEvidImageBtn.setAlpha(1.0f);
                            setEvidImageBtn.setEnabled(true);
                            gymEvidColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        }
                        else if (itemNum==1){
                            setSecureImageBtn.setBackground(takeColor(R.drawable.location_selection_button_green));
                            setSecureImageBtn.setText(getString(R.string.change_image));
                            seeSecureImageBtn.setAlpha(1.0f);
                            seeSecureImageBtn.setEnabled(true);
                            setSecureImageBtn.setAlpha(1.0f);
                            setSecureImageBtn.setEnabled(true);
                            gymSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                        }
                        // The replaced document's entry is taken out of sentImageList before the
                        // object is renamed.
                        if (AddGymActivity.sentImageList.contains(gymDocumentList.get(itemNum)))
                            AddGymActivity.sentImageList.remove(gymDocumentList.get(itemNum));

                        // The old thumbnail is deleted before the new name is assigned.
                        deleteThumb(gymDocumentList.get(itemNum).getImgUrl());
                        String imgName = createImageName();
                        gymDocumentList.get(itemNum).setImgUrl(imgName);
                        gymDocumentList.get(itemNum).setImgfile(compressedDocumentFile[itemNum]);
                        createImageThumb(imgName, documentFile[itemNum]);
                        // Sets the completeness and change flags for this document slot: index 2
                        // for evidence, 3 for secure.
                        if (itemNum == 0) {
                            AddGymActivity.checker_imag[2] = 1;
                            AddGymActivity.update_imag[2] = 1;
                        }
                        if (itemNum == 1) {
                            AddGymActivity.checker_imag[3] = 1;
                            AddGymActivity.update_imag[3] = 1;
                        }

                    } catch (IOException e) {
                        Toast.makeText(activity, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }

        }

        // Camera result: the photo was written to cameraOutputUri, so that URI is cropped; data is
        // not read because the output location was given in the intent.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            pickedUri = null;
            onCropImageRect(cameraOutputUri);
        }
        // Main gallery pick: crop with a fixed ratio; a missing result intent shows
        // image_open_failed instead.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (data == null)
                Toast.makeText(activity, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                pickedUri = null;
                onCropImageRect(data.getData());
            }
        }
        // Album gallery pick, cropped the same way as the main image.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null)
                Toast.makeText(activity, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                pickedUri = null;
                onCropImageRect(data.getData());
            }
        }
        // Document gallery pick, cropped with a free aspect ratio.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null)
                Toast.makeText(activity, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                pickedUri = null;
                onCropImageRect2(data.getData());
            }
        }

    }
    /**
     * Always returns true, so the set button handlers go on to the permission request and the
     * chooser.
     */
    public boolean checkDrawOverlayPermission() {
        return true;
    }
    /**
     * Counts album rows with a non-empty name, so placeholder rows are left out of the three-image
     * rule.
     */
    private int filledImageCount() {
        int count = 0;
        for (ImageItem item : gymImageList)
            if (!item.getImgUrl().equals(""))
                count++;
        return count;
    }
    public void requestPer(){
        permissionManager.checkPermissions1(activity);
    }
    /**
     * Fills a new gymImageList from a JSON array of objects whose imgPos, imgUrl and update values
     * are read as strings.
     */
    public void parseImageJson(String value) {
        gymImageList = new ArrayList<>();

        // An empty string gives an empty album; on a JSONException the rows parsed so far are kept
        // and the rest are skipped.
        if (!value.equals(""))
            try {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // imgPos and update must be whole numbers, because Integer.parseInt throws on
                    // other text and that exception is not caught here.
                    int imgPos = Integer.parseInt(jsonObject.getString("imgPos"));
                    String imgUrl = jsonObject.getString("imgUrl");
                    int update = Integer.parseInt(jsonObject.getString("update"));
                    ImageItem imageItem = new ImageItem(imgPos, imgUrl, null, update);
                    gymImageList.add(imageItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

    /**
     * Despite the name, it returns the drawable resource with the given id, used for the green and
     * yellow button backgrounds.
     */
    public Drawable takeColor(int color) {
        return getResources().getDrawable(color);
    }

    /**
     * Stores the host for the dialogs, toasts and adapters in this fragment; the see buttons check
     * it for null before opening a viewer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity=(Activity) context;
    }
    /**
     * Clears the host reference so this fragment does not keep a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity=null;
    }

}
