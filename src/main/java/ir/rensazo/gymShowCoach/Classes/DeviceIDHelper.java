package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's id for the server: Android's ANDROID_ID, or "-1" when the device has none. It is
 * never null.
 */
public class DeviceIDHelper {

    private final Context context;

    public DeviceIDHelper(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "-1" : id;
    }
}
