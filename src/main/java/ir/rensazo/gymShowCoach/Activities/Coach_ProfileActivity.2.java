package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.zelory.compressor.Compressor;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class Coach_ProfileActivity extends AppCompatActivity {

    private File[] profileFile = {null,null};
    private File secureFile = null;
    private List<File> evidFile = new ArrayList<>();
    private List<File> imageFile = new ArrayList<>();
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static List<ImageItem> sendImageList = new ArrayList<>();
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private File[] compressedProfileFile = {null,null};
    private File compressedSecureFile = null;
    private String[] compressProfileSize = {null, null};
    private String compressSecureSize = null;
    private int imageQuality;
    private long size;
    private File newThumb, oldThumb;
    private List<ImageItem> imageThumbList = new ArrayList<>();
    private AlertDialog alertDialog;
    private TextView acceptBtn, dismissBtn, alertTxt, alertTitle;
    private AlertDialog.Builder builder;
    private int itemType = 0;
    private int itemNum = 0;

    /**
     * Rebuilds the upload list in a fixed order: profile images, the first secure image, evidence
     * images, gallery images, then thumbs. The static field gets a new list, so code still holding
     * the old reference does not see the rebuild.
     */
    public void createImageList() {
        sendImageList = new ArrayList<>();
        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {
                ImageItem tmpI = coachProfileList.get(i);
                // The non-short-circuit & runs both checks, so getImgUrl() must not return null
                // here.
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    Timber.tag("sendImage0").i("ok");
                    sendImageList.add(tmpI);
                }
            }
        }
        if (!coachSecureList.isEmpty()) {
            Timber.tag("sendImage1122").i("ok");
            // Only the first secure item is ever sent.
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
        if (!imageThumbList.isEmpty()) {
            for (int i = 0; i < imageThumbList.size(); i++) {
                ImageItem tmpI = imageThumbList.get(i);
                if (!tmpI.getImgUrl().equals("") & tmpI.getImgfile() != null) {
                    sendImageList.add(tmpI);
                }
            }
        }
    }

    public String createImageName(){
        // Uses a fixed +3:30 offset, not the device time zone. The pattern has one-second
        // resolution, so two names made in the same second are equal.
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        df.setTimeZone(tz);
        String mImageName = df.format(new Date());
        Timber.tag("mImageName").i(mImageName);
        return mImageName;
    }

    public void createImageThumb(String mImageName , File imgFile){
        // imageQuality is a shared field, so customCompressImage called after this uses whatever
        // quality the thumb loop stopped at.
        imageQuality = 95;
        newThumb = imgFile;
        size = newThumb.length();
        Timber.tag("thumbsize").i(""+ size);
        // recompress with lower quality until the thumb is at most 20 KB or 21 tries are used
        if (size > 20480L){
            int i = 0;
            do {
                int j = 0;
                // j is always 0, so the first pass keeps quality 95 and each later pass lowers it
                // by 5: 95, 90, 85 and so on.
                if (i > j) {
                    imageQuality = imageQuality -5;
                }
                // Keeps the previous attempt so the smaller of the last two can be chosen after
                // the loop.
                oldThumb = newThumb;
                // Each pass compresses the original imgFile again, not the previous thumb, so only
                // the quality changes between passes.
                customCompressThumb(imgFile);
                i++;
                size = newThumb.length();
                Timber.tag("thumbsize").i(""+ size);
            } while(size > 20480L & i <= 20);
            // The last pass is not always the smallest, so the smaller of the last two results is
            // kept.
            if (newThumb.length() > oldThumb.length()){
                newThumb = oldThumb;
            }
        }

        // The thumb is keyed by the image name plus "_thumb", which is the same key deleteThumb
        // looks for.
        ImageItem tmpImage = new ImageItem(0, mImageName + "_thumb", newThumb,0);
        imageThumbList.add(tmpImage);

    }

    /**
     * itemType selects the target: 0 is a profile slot (itemNum 0 or 1), 1 is evidence, 2 is
     * gallery, 3 is secure. For types 1 and 2, the list entry at itemNum must already exist
     * because set() is used, not add().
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
                // Evidence and secure images keep their full dimensions, and only the quality is
                // reduced.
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
            // If compression fails, the target slot and its size text keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * If compression fails, newThumb is left unchanged, so the caller reads the length of the
     * previous file.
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

    public void deleteThumb(String mImageName) {
        // Removes only the first match, so a duplicate name leaves its other thumbs in the list.
        for (int i = 0; i < imageThumbList.size(); i++) {
            if (imageThumbList.get(i).getImgUrl().equals(
                    mImageName + "_thumb")) {
                imageThumbList.remove(i);
                break;
            }
        }
    }

    public void errorChangeLink(){
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_link_error_layout, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        // getWindow() can be null before the dialog is shown, hence the check.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The transparent background is set after show(), once the window exists.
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
                // The retry closes the dialog and calls authentication() only when a connection is
                // available. Otherwise the dialog stays open and a toast is shown.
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
}
