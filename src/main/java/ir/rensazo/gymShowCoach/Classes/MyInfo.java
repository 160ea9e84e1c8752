/*
 * Gathers device details from android.os.Build, plus the screen's dp width and height, into one
 * JSON object and returns it as text, wrapped in a one-element JSON array. All the work happens in
 * the constructor, so getMyInfo always returns the snapshot taken then.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo {
    private JSONObject devItemsObj;
    private JSONArray devItemsArry;
    private ScreenSize screenSize;
    private float dpwith;
    private float dphight;

    public MyInfo(Activity activity) {
        screenSize = new ScreenSize(activity);
        dpwith = screenSize.getDpwith();
        dphight = screenSize.getDphight();
        devItemsArry = new JSONArray();
        devItemsObj = new JSONObject();
        try {
            // Each value is turned into a string by the + "", e.g. SDK_INT 30 is stored as "30"
            // and a null field as "null".
            devItemsObj.put("model", Build.MODEL + "");
            devItemsObj.put("manufacture", Build.MANUFACTURER + "");
            devItemsObj.put("brand", Build.BRAND + "");
            devItemsObj.put("board", Build.BOARD + "");
            devItemsObj.put("device", Build.DEVICE + "");
            devItemsObj.put("bootloader", Build.BOOTLOADER + "");
            devItemsObj.put("incremental", Build.VERSION.INCREMENTAL + "");
            devItemsObj.put("sdk_int", Build.VERSION.SDK_INT + "");
            devItemsObj.put("version_code", Build.VERSION.RELEASE + "");
            devItemsObj.put("product", Build.PRODUCT + "");
            devItemsObj.put("display", Build.DISPLAY + "");
            devItemsObj.put("hardware", Build.HARDWARE + "");
            devItemsObj.put("host", Build.HOST + "");
            devItemsObj.put("id", Build.ID + "");
            devItemsObj.put("type", Build.TYPE + "");
            devItemsObj.put("time", Build.TIME + "");
            devItemsObj.put("dpwith", dpwith + "");
            devItemsObj.put("dphight", dphight + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        devItemsArry.put(devItemsObj);
    }

    /**
     * The result looks like [{"model":"...","manufacture":"...",...}].
     */
    public String getMyInfo() {
        return devItemsArry.toString();
    }
}
