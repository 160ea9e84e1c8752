/*
 * Asks for the notification-posting permission on Android 13 and later through an explanatory
 * dialog. checkPer returns true without showing anything when the device is older or the
 * permission is already granted. Otherwise it shows the dialog and returns false. The grant button
 * then either requests the permission at runtime or opens the app's settings screen, chosen by
 * shouldShowRequestPermissionRationale. Cancelling, granting and dismissing all record
 * saveNotifPerShow(false).
 */
package ir.rensazo.gymShowCoach.Classes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

public class SelectNotifPer {

    private AlertDialog alertDialog;
    private Activity context;
    private Display display;

    private AlertDialog.Builder builder;
    private TextView alertTxt;
    private CardView grantBtn, cancelBtn;
    private Typeface typefaceBold;

    private boolean direct;
    private boolean finish;


    /**
     * The stored activity is used by select and by both grant paths, so checkPer must be called
     * before select.
     */
    public boolean checkPer(Activity c, Display d, boolean finish) {
        context = c;
        display = d;
        this.finish = finish;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                select();
                return false;
            } else {
                Extras.getInstance().saveNotifPerShow(false);
                return true;
            }
        } else {
            Extras.getInstance().saveNotifPerShow(false);
            return true;
        }
    }


    public void select() {
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_notif_per_layout, null);
        // FullHeightDialog is the app's own style for this dialog.
        builder = new AlertDialog.Builder(context, R.style.FullHeightDialog);
        builder.setView(layout);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        alertTxt = layout.findViewById(R.id.alert_txt);
        grantBtn = layout.findViewById(R.id.grant_btn);
        cancelBtn = layout.findViewById(R.id.cancel_btn);

        // The bold font is loaded from the app's assets each time the dialog is built.
        typefaceBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        alertTxt.setTypeface(typefaceBold);


        // When no rationale is due, the text notif_per_txt is shown and the grant button requests
        // the permission directly. When a rationale is due, notif_per_txt1 is shown and the button
        // opens the app's settings screen.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.POST_NOTIFICATIONS)) {
            alertTxt.setText(context.getString(R.string.notif_per_txt));
            direct = true;
        } else {
            alertTxt.setText(context.getString(R.string.notif_per_txt1));
            direct = false;
        }

        // Dismissing first also fires the dismiss listener, which saves the flag before the
        // request or the settings screen opens.
        grantBtn.setOnClickListener(view -> {
            alertDialog.dismiss();
            if (direct) {
                showNotificationPermissionRationale();
            } else {
                showSettingDialog();
            }
        });

        cancelBtn.setOnClickListener(view -> {
            Extras.getInstance().saveNotifPerShow(false);
            alertDialog.dismiss();
            // With finish set in checkPer, cancelling also closes the calling activity.
            if (finish) {
                context.finish();
            }
        });

        // The dialog is cancelable, so this also covers back presses and touches outside it.
        alertDialog.setOnDismissListener(dialog -> Extras.getInstance().saveNotifPerShow(false));

    }


    // Notification permission rationale
    public void showNotificationPermissionRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result comes back to the activity's onRequestPermissionsResult with request code
            // 5000. The version check matches the one in checkPer.
            context.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 5000);
        }
    }

    // Go directly to setting
    public void showSettingDialog() {
        // Opens this app's details page in system settings, where the user can turn notifications
        // on manually.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


}
