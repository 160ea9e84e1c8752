/*
 * Logs which of three notification broadcasts arrived by matching the intent action string
 * exactly; any other action is ignored.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class NotifBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("YOUR_PKG_NAME.pusheco.NOTIF_CLICKED")) {
            Timber.tag("Pushe").i("Broadcast YOUR_PKG_NAME.pusheco.NOTIF_CLICKED received");
        } else if (intent.getAction().equals("YOUR_PKG_NAME.NOTIF_DISMISSED")) {
            Timber.tag("Pushe").i("Broadcast YOUR_PKG_NAME.NOTIF_DISMISSED received");
        } else if (intent.getAction().equals("YOUR_PKG_NAME.pusheco.NOTIF_BTN_CLICKED")) {
            // For a button click the id comes from the pushe_notif_btn_id extra, and the log shows
            // null when that extra is missing.
            String btnId = intent.getStringExtra("pushe_notif_btn_id");
            Timber.tag("Pushe").i("Broadcast YOUR_PKG_NAME.pusheco.NOTIF_BTN_CLICKED received. BtnId = " + btnId);
        }
    }
}
