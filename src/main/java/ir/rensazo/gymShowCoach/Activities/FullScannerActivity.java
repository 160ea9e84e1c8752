/*
 * Shows a ZXing camera view inside content_frame, started on resume and stopped on pause. It
 * finishes on the first code read, after handing that code to FoodListActivity. The formats button
 * opens FormatSelectorDialogFragment with the current choice, and its callback narrows the formats
 * the view looks for.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.BarcodeScanner.FormatSelectorDialogFragment;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a food's barcode with the camera. The code read goes back to FoodListActivity through its
 * statics (barcodeTxt, and isBarcode, which makes it look the food up when it shows again). The
 * formats to look for can be chosen; all of them by default.
 */
public class FullScannerActivity extends AppCompatActivity
        implements ZXingScannerView.ResultHandler, FormatSelectorDialogFragment.FormatSelectorDialogListener {

    private ZXingScannerView scannerView;
    /**
     * Indexes into ZXingScannerView.ALL_FORMATS, kept so the selector opens with the last choice.
     */
    private ArrayList<Integer> selectedIndices = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Every index starts selected, so the selector first shows all formats on.
        for (int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
            selectedIndices.add(i);
        }
        scannerView = new ZXingScannerView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(scannerView);
        findViewById(R.id.formats_btn).setOnClickListener(v ->
                FormatSelectorDialogFragment.newInstance(this, selectedIndices)
                        .show(getSupportFragmentManager(), "format_selector"));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so a result has
        // somewhere to go.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause releases the camera and ends scanning while the screen is hidden.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both statics are set before finish so FoodListActivity finds the code when it shows
        // again.
        FoodListActivity.barcodeTxt = rawResult.getText();
        FoodListActivity.isBarcode = true;
        finish();
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> indices) {
        selectedIndices = indices;
        List<BarcodeFormat> formats = new ArrayList<>();
        // Each index picks its format from ALL_FORMATS; e.g. indices [0, 2] give the first and
        // third formats.
        for (int index : indices) {
            formats.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        scannerView.setFormats(formats);
    }
}
