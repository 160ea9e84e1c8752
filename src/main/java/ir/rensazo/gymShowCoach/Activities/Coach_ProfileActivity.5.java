package ir.rensazo.gymShowCoach.Activities;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;

import ir.rensazo.gymShowCoach.Adapters.CoachEvidenceAdapter;
import ir.rensazo.gymShowCoach.Adapters.CoachImageAdapter;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class Coach_ProfileActivity extends AppCompatActivity {

    /**
     * These are static, so they are shared with other classes and outlive any one instance of the
     * activity. checker_prof has 12 flags and update_prof has 19, each set to 0 or 1.
     */
    public static int[] checker_prof = new int[12];
    public static int[] update_prof = new int[19];
    public static HashMap<String, String> data_prof = new HashMap<>();
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<ImageItem> sentImageList = new ArrayList<>();

    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private RelativeLayout firstLayout, secondLayout, coachSecureColor,
             coachFieldColor, coachEvidenceColor;
    private Button seeSecureImage, setSecureImage;
    private TextView coachBanner, coachField;
    private ImageView profileLogo, bannerFinger;
    private KenBurnsView kenBurnsView;
    private FloatingActionButton saveCoachData;
    private DiagonalView diagonalView;
    private CoachImageAdapter coachImageAdapter;
    private CoachEvidenceAdapter coachEvidenceAdapter;

    private boolean containBody = false;
    private Uri mHighQualityImageUri = null, resultCropUri;
    /**
     * The two slots are indexed by itemNum: 0 for the logo, 1 for the banner.
     */
    private File[] profileFile = new File[]{null, null};
    private File secureFile = null;
    private List<File> evidFile = new ArrayList<>();
    private List<File> imageFile = new ArrayList<>();
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> noCompressEvidSize = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private File[] compressedProfileFile = new File[]{null, null};
    private File compressedSecureFile = null;
    private String[] noCompressProfileSize = new String[]{null, null};
    private String noCompressSecureSize = null;
    private String[] compressProfileSize = new String[]{null, null};
    private String compressSecureSize = null;

    private long size;
    private int imageQuality;
    /**
     * All four flags start at 1. Evidence and album picks clear indices 0 and 1.
     */
    private int[] flagType = new int[]{1, 1, 1, 1};
    private int itemType, itemNum;
    private List<Field> fieldList = new ArrayList<>();
    private List<String> selectedFieldList = new ArrayList<>();

    /**
     * Fills the field label from data_prof's "coachField" ids and marks the matching Field
     * entries. data_prof must contain that key.
     */
    public void initSelectedFields() {

        selectedFieldList = new ArrayList<>();
        // Field ids are stored joined by the letter "g", so "1g3" gives ["1", "3"]. Arrays.asList
        // returns a fixed-size list. An empty string splits into [""], which matches no field and
        // falls through to the "enter field" state.
        selectedFieldList = Arrays.asList(data_prof.get("coachField").split("g"));
        String fieldStr = "";

        // containBody is true only when field id "1" is among the selected ids.
        if (selectedFieldList.contains("1"))
            containBody = true;
        else
            containBody = false;

        if (!selectedFieldList.isEmpty()) {
            for (int i = 0; i < selectedFieldList.size(); i++) {

                String selFieldId = selectedFieldList.get(i);

                if (!fieldList.isEmpty()) {
                    for (int j = 0; j < fieldList.size(); j++) {
                        // Every matching field is marked selected. Fields not in the list keep
                        // whatever fieldSel they already had.
                        if (selFieldId.equals(fieldList.get(j).getFieldId())) {
                            // The first name goes in without a separator. Later names are prefixed
                            // with R.string.coma and a space.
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
            // This only clears the checker flag. A match never sets it back to 1 here.
            checker_prof[8] = 0;
            coachField.setText(getString(R.string.field_enter));
            coachFieldColor.setBackgroundColor(getResources().getColor(R.color.orange));
        }

    }

    /**
     * Collects the profile, secure, evidence and album items that already have a URL and no local
     * file.
     */
    public void initSentImageList() {

        // The list is rebuilt from scratch on every call, so earlier entries never carry over.
        sentImageList = new ArrayList<>();

        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {

                ImageItem imageItem = coachProfileList.get(i);

                // An item counts as already sent when it has a URL but no local file. `&`
                // evaluates both sides, so getImgUrl must not return null.
                if (!imageItem.getImgUrl().equals("") & imageItem.getImgfile() == null) {
                    Timber.tag("sentImageList321").i(imageItem.getImgUrl());
                    sentImageList.add(imageItem);
                }
            }
        }
        if (!coachSecureList.isEmpty()) {
            // Only the first secure item is considered.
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

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivity != null) {
            activeNetwork = connectivity.getActiveNetworkInfo();
        }
        // getActiveNetworkInfo returns null when no network is active, so a missing service and
        // having no network both count as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void loadData() {

        if (isConnectingToInternet()) {

            // Only the loading view stays visible while the request runs. The form and the save
            // button stay hidden until data arrives.
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            saveCoachData.hide();
            diagonalView.setVisibility(View.GONE);

            recieveDataFromServer();
        } else {
            // Offline, only the no-internet layout is shown, and no request is made.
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

        // itemType picks the target: 0 for logo or banner (itemNum 0 or 1), 1 for evidence, 2 for
        // album image, 3 for the secure image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

            resultCropUri = CropImage.getActivityResult(resultData).getUri();

            if (itemType == 0) {

                try {

                    if (resultCropUri != null) {

                        profileFile[itemNum] = FileUtil.from(this, resultCropUri);
                        // size must hold the new file's length by the time of the threshold check
                        // below.
                        imageSizeCal();
                        noCompressProfileSize[itemNum] = getReadableFileSize(size);
                        Timber.tag("repeat3").i(profileFile[itemNum].length() + "");

                        File file = new File(Constants.IMAGE_DIR);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File file2 = new File(Constants.THUMB_DIR);
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }

                        compressProfileSize[itemNum] = null;

                        // 204800 bytes is 200 * 1024, the 200 KB target. At exactly 204800 the
                        // outer test passes, but the inner `>` test breaks at once, so no
                        // compression pass runs.
                        if (size >= 204800) {

                            int index = 0;

                            while (true) {
                                if (size > 204800) {

                                    // Quality drops by 3 times the pass count on every pass, so
                                    // the drops add up: the first pass keeps the current quality,
                                    // then it falls by 3, 6 and 9, for a total drop of 18 after
                                    // four passes.
                                    imageQuality -= 3 * index;

                                    Timber.tag("imageQuality").i("" + imageQuality);

                                    customCompressImage();

                                    index += 1;
                                    // customCompressImage must write
                                    // compressedProfileFile[itemNum], because its length becomes
                                    // the new size that the loop test checks.
                                    size = compressedProfileFile[itemNum].length();
                                } else
                                    break;

                                // all attempts used: keep the original if it is smaller
                                if (index > 20) {
                                    if (compressedProfileFile[itemNum].length() > profileFile[itemNum].length())
                                        compressedProfileFile[itemNum] = profileFile[itemNum];
                                    break;
                                }
                            }

                        } else // size less than 200KB
                            compressedProfileFile[itemNum] = profileFile[itemNum];
                    }

                    Timber.tag("repeat1").i(compressedProfileFile[itemNum].length() + "");

                    // Both caches are skipped, so the picture is loaded from the file as it is now
                    // rather than from an earlier load of the same path.
                    if (itemNum == 0)
                        Glide.with(this).load(compressedProfileFile[itemNum].getAbsolutePath()).bitmapTransform(new CircleTransform(this))
                                .placeholder(R.drawable.profile_icon)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(profileLogo);
                    else if (itemNum == 1) {
                        Glide.with(this).load(compressedProfileFile[itemNum].getAbsolutePath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.gym_banner).skipMemoryCache(true)
                                .into(new GlideDrawableImageViewTarget(kenBurnsView));

                        // Once a banner image is set, the banner prompt text and the finger hint
                        // are removed.
                        coachBanner.setVisibility(View.GONE);
                        bannerFinger.setImageResource(0);
                        bannerFinger.setVisibility(View.GONE);
                    }

                    // This runs before the URL is replaced below, while the item is still the one
                    // initSentImageList added.
                    if (sentImageList.contains(coachProfileList.get(itemNum)))
                        sentImageList.remove(coachProfileList.get(itemNum));

                    // The old thumbnail has to be deleted before setImgUrl overwrites the name
                    // that locates it.
                    deleteThumb(coachProfileList.get(itemNum).getImgUrl());

                    String imageName = createImageName();

                    coachProfileList.get(itemNum).setImgUrl(imageName);
                    coachProfileList.get(itemNum).setImgfile(compressedProfileFile[itemNum]);

                    // The thumbnail is built from the uncropped-size original, not the compressed
                    // file.
                    createImageThumb(imageName, profileFile[itemNum]);

                    // A logo sets both the update flag and the checker flag. A banner only marks
                    // update_prof[12] and leaves checker_prof alone.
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

                        // set() needs these lists to already have an entry at itemNum. Otherwise
                        // it throws IndexOutOfBoundsException, which the IOException catch does
                        // not handle.
                        evidFile.set(itemNum, FileUtil.from(this, resultCropUri));
                        imageSizeCal();
                        noCompressEvidSize.set(itemNum, getReadableFileSize(size));
                        compressEvidSize.set(itemNum, null);
                        Timber.tag("repeat3").i(evidFile.get(itemNum).length() + "");

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality -= 3 * index;
                                    Timber.tag("imageQuality").i("" + imageQuality);

                                    customCompressImage();

                                    index += 1;
                                    size = compressedEvidFile.get(itemNum).length();
                                } else
                                    break;
                                // This uses the same 21-pass cap as the profile branch. If the
                                // result is still larger than the cropped file, the cropped file
                                // is kept.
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

                    String imageName = createImageName();

                    coachEvidList.get(itemNum).setImgUrl(imageName);
                    coachEvidList.get(itemNum).setImgfile(compressedEvidFile.get(itemNum));
                    coachEvidenceAdapter.notifyDataSetChanged();

                    createImageThumb(imageName, evidFile.get(itemNum));

                    // A new evidence image marks the evidence section as both updated and
                    // complete.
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

                        // The album lists must already have an entry at itemNum, as set() does not
                        // grow them.
                        imageFile.set(itemNum, FileUtil.from(this, resultCropUri));
                        imageSizeCal();
                        noCompressImageSize.set(itemNum, getReadableFileSize(size));
                        compressImageSize.set(itemNum, null);

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality -= 3 * index;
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

                        secureFile = FileUtil.from(this, resultCropUri);
                        imageSizeCal();
                        noCompressSecureSize = getReadableFileSize(size);
                        Timber.tag("repeat4").i(secureFile.length() + "");

                        compressSecureSize = null;

                        if (size >= 204800) {
                            int index = 0;
                            while (true) {
                                if (size > 204800) {

                                    imageQuality -= 3 * index;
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

                    // As with profile images, the old sent entry is dropped before the item gets a
                    // new name.
                    if (sentImageList.contains(coachSecureList.get(0)))
                        sentImageList.remove(coachSecureList.get(0));

                    String imageName = createImageName();

                    coachSecureList.get(0).setImgUrl(imageName);
                    coachSecureList.get(0).setImgfile(compressedSecureFile);

                    createImageThumb(imageName, secureFile);

                    // After a secure image is chosen, both the view and change buttons become
                    // usable.
                    setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_green));
                    setSecureImage.setText(getString(R.string.change_image));
                    seeSecureImage.setAlpha(1);
                    seeSecureImage.setEnabled(true);
                    setSecureImage.setAlpha(1);
                    setSecureImage.setEnabled(true);

                    coachSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));

                    // The secure image sets update_prof[16] and checker_prof[10].
                    update_prof[16] = 1;
                    checker_prof[10] = 1;

                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.image_read_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        // Request 8 crops the image at mHighQualityImageUri and ignores resultData. The crop shape
        // follows the target: oval for the logo, onCropImageRect for album images,
        // onCropImageRect2 for the rest.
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

        // Request 6 chooses the crop by itemNum alone, oval for 0 and rect2 for 1, without
        // checking itemType.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // A null result means nothing was returned to crop, so the user only gets a toast.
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

        if (requestCode == 9 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect2(resultData.getData());
            }
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect(resultData.getData());
            }
        }

        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (resultData == null)
                Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
            else {
                resultCropUri = null;
                onCropImageRect2(resultData.getData());
            }
        }
    }

}
