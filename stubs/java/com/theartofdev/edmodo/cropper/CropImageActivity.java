// Stand-in for Android-Image-Cropper (not served by any registry): shows the picture and, on its
// crop button, keeps the centred square when the aspect ratio is fixed (or the whole picture),
// masks it to a circle for the oval shape, and hands back the saved crop's uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        CharSequence title = options.getCharSequenceExtra("title");
        if (title != null) {
            setTitle(title);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        CharSequence label = options.getCharSequenceExtra("button");
        crop.setText(label != null ? label : "Crop");
        crop.setCompoundDrawablesWithIntrinsicBounds(options.getIntExtra("icon", 0), 0, 0, 0);
        crop.setOnClickListener(v -> finishCrop());
        root.addView(crop);
        setContentView(root);
        try (InputStream in = getContentResolver().openInputStream((Uri) options.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        image.setImageBitmap(source);
    }

    private void finishCrop() {
        Intent options = getIntent();
        boolean oval = options.getBooleanExtra("oval", false);
        Bitmap cropped = source;
        // The crop is always the centred square, or the whole picture; the library lets the user
        // move and resize the crop window first.
        if (options.getBooleanExtra("square", false) || oval) {
            int side = Math.min(source.getWidth(), source.getHeight());
            cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        // Unlike the library, which returns a rectangle for the oval shape and leaves rounding to
        // the caller, this stub masks the crop to a circle and saves it as PNG.
        if (oval) {
            Bitmap round = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = cropped.getWidth() / 2f;
            new Canvas(round).drawCircle(r, r, r, paint);
            cropped = round;
        }
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
