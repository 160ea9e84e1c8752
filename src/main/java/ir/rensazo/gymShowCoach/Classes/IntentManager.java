/*
 * Turns a notification's type code and target string into something to launch. Codes 1 to 29 build
 * an explicit Intent for an app screen, store it in the shared intent field, then fill it with
 * extras parsed from the target. Codes 30 to 32 build view intents for an Instagram profile, a
 * Telegram profile or a web page from the target. Code 33 opens a WhatsApp chat itself. The caller
 * starts whatever non-null Intent comes back, and two helpers for connectivity checks and integer
 * parsing sit alongside.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import ir.rensazo.gymShowCoach.Activities.AboutUsActivity;
import ir.rensazo.gymShowCoach.Activities.AppIntroActivity;
import ir.rensazo.gymShowCoach.Activities.Athlete_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Activities.AthletesOfGymActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_GymActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Activities.CoachesOfGymActivity;
import ir.rensazo.gymShowCoach.Activities.GymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.GymNewsDetailActivity;
import ir.rensazo.gymShowCoach.Activities.Gym_ManagementActivity;
import ir.rensazo.gymShowCoach.Activities.HelpActivity;
import ir.rensazo.gymShowCoach.Activities.HelpItemActivity;
import ir.rensazo.gymShowCoach.Activities.MyGymBankActivity;
import ir.rensazo.gymShowCoach.Activities.NewsActivity;
import ir.rensazo.gymShowCoach.Activities.NewsDetail1Activity;
import ir.rensazo.gymShowCoach.Activities.NewsDetail2Activity;
import ir.rensazo.gymShowCoach.Activities.Program_NutritionActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Activities.RulesActivity;
import ir.rensazo.gymShowCoach.Activities.ShareActivity;
import ir.rensazo.gymShowCoach.Activities.SupportActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingCoachActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingCoachItemActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingItemActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachActivity;
import ir.rensazo.gymShowCoach.Activities.TurnoverActivity;
import ir.rensazo.gymShowCoach.Activities.WebViewActivity;
import ir.rensazo.gymShowCoach.R;

public class IntentManager {

    /**
     * Used to build in-app intents, show error toasts and look up the connectivity service.
     */
    private Context context;

    /**
     * Intent under construction, assigned by setIntentNotif for codes 1 to 29 and then read and
     * filled by splitExtrasNotif. It keeps the last such intent across calls, so the helper must
     * run right after the field is assigned.
     */
    private Intent intent;

    public IntentManager(Context context) {
        this.context = context;
    }

    /**
     * Builds an ACTION_VIEW intent for the address. On failure it shows a toast and returns null,
     * so the caller must handle a null result.
     */
    private Intent openExternalWebNotif(String webAddress) {

        try {


            if (!webAddress.startsWith("http://") && !webAddress.startsWith("https://")) {
                webAddress = "http://" + webAddress;
            }


            Uri webpage = Uri.parse(webAddress);
            return new Intent(Intent.ACTION_VIEW, webpage);


        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.error_open_web), Toast.LENGTH_SHORT).show();
        }


        return null;
    }

    /**
     * Points at the profile page for the username. setPackage limits resolution to the Instagram
     * app, so starting this intent without that app throws ActivityNotFoundException instead of
     * falling back to a browser.
     */
    private Intent openInstagramNotif(String instaUsername) {

        String url = "https://instagram.com/" + instaUsername;

        Uri uri = Uri.parse(url);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        return likeIng;
    }

    /**
     * Same pattern as the Instagram helper, using the telegram.me profile URL and the package name
     * set below, and likewise with no browser fallback.
     */
    private Intent openTelegramNotif(String username) {

        String url = "https://telegram.me/" + username;

        Uri uri = Uri.parse(url);
        Intent likeTelegram = new Intent(Intent.ACTION_VIEW, uri);

        likeTelegram.setPackage("com.telegram.android");

        return likeTelegram;
    }

    /**
     * Unlike the other helpers, this one starts the activity itself: an ACTION_SENDTO on an smsto:
     * URI holding the phone number, restricted to the WhatsApp package. Any exception from
     * startActivity, including a missing app, is caught and shown as a toast, so nothing reaches
     * the caller.
     */
    private void openWhatsApp(String phoneNumber) {

        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_open_web), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Parses b as comma-separated key=value pairs and adds each pair as a String extra on the
     * shared intent. For example, "id=5,x,a=b=c" yields only id=5, because x splits into one part
     * and a=b=c into three, and only two-part pairs are kept. The literal text "null" or an empty
     * string adds nothing, and b itself must not be null. Returns the same intent field.
     */
    private Intent splitExtrasNotif(String b) {

        if (intent != null && !b.equals("null") & !b.equals("")) {
            String[] extrasSplit = b.split(",");

            for (int i = 0; i < extrasSplit.length; i++) {

                String[] keyValue = extrasSplit[i].split("=");

                if (keyValue.length == 2) {

                    // A repeated key overwrites the earlier value, since putExtra replaces an
                    // existing name.
                    intent.putExtra(keyValue[0] + "", keyValue[1] + "");


                }
            }
        }

        return intent;

    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns -1 for any text Integer.parseInt rejects, such as null, blank text, decimals like
     * 3.5 or values beyond int range like 3000000000. Because the input "-1" also yields -1, the
     * result cannot tell the two cases apart.
     */
    public Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Maps the type code to an action. Codes 1 to 29 replace the shared intent with one for the
     * matching screen and return it carrying the target's extras; type "17" with target "id=42"
     * opens NewsDetail1Activity with extra id set to "42". Codes 30 to 32 treat the target as a
     * username or address. Code 33 and any unknown code return null, and type must not be null,
     * since switching on a null String throws NullPointerException.
     */
    public Intent setIntentNotif(String type, String target) {

        switch (type) {

            case "1":
                intent = new Intent(context, AboutUsActivity.class);
                return splitExtrasNotif(target);


            case "2":
                intent = new Intent(context, AppIntroActivity.class);
                return splitExtrasNotif(target);


            case "3":
                intent = new Intent(context, Athlete_SeeProfileActivity.class);
                return splitExtrasNotif(target);


            case "4":
                intent = new Intent(context, AthletesOfGymActivity.class);
                return splitExtrasNotif(target);

            case "5":
                intent = new Intent(context, Coach_SeeProfileActivity.class);
                return splitExtrasNotif(target);


            case "6":
                intent = new Intent(context, CoachesOfGymActivity.class);
                return splitExtrasNotif(target);

            case "7":
                intent = new Intent(context, Coach_GymActivity.class);
                return splitExtrasNotif(target);

            case "8":
                intent = new Intent(context, Coach_GymDetailActivity.class);
                return splitExtrasNotif(target);

            case "9":
                intent = new Intent(context, GymNewsDetailActivity.class);
                return splitExtrasNotif(target);
            case "10":
                intent = new Intent(context, HelpActivity.class);
                return splitExtrasNotif(target);
            case "11":
                intent = new Intent(context, HelpItemActivity.class);
                return splitExtrasNotif(target);

            case "12":
                intent = new Intent(context, Program_TrainingActivity.class);
                return splitExtrasNotif(target);
            case "13":
                intent = new Intent(context, Program_NutritionActivity.class);
                return splitExtrasNotif(target);
            case "14":
                intent = new Intent(context, Program_RequestActivity.class);
                return splitExtrasNotif(target);

            case "15":
                intent = new Intent(context, MyGymBankActivity.class);
                return splitExtrasNotif(target);

            case "16":
                intent = new Intent(context, NewsActivity.class);
                return splitExtrasNotif(target);

            case "17":
                intent = new Intent(context, NewsDetail1Activity.class);
                return splitExtrasNotif(target);

            case "18":
                intent = new Intent(context, NewsDetail2Activity.class);
                return splitExtrasNotif(target);

            case "19":
                intent = new Intent(context, RulesActivity.class);
                return splitExtrasNotif(target);

            case "20":
                intent = new Intent(context, ShareActivity.class);
                return splitExtrasNotif(target);
            case "21":
                intent = new Intent(context, SupportActivity.class);
                return splitExtrasNotif(target);
            case "22":
                intent = new Intent(context, TrainingCoachActivity.class);
                return splitExtrasNotif(target);
            case "23":
                intent = new Intent(context, TrainingCoachItemActivity.class);
                return splitExtrasNotif(target);
            case "24":
                intent = new Intent(context, TrainingItemActivity.class);
                return splitExtrasNotif(target);
            case "25":
                intent = new Intent(context, TrainingSectionCoachActivity.class);
                return splitExtrasNotif(target);
            case "26":
                intent = new Intent(context, TurnoverActivity.class);
                return splitExtrasNotif(target);
            case "27":
                intent = new Intent(context, WebViewActivity.class);
                return splitExtrasNotif(target);
            case "28":
                intent = new Intent(context, Gym_ManagementActivity.class);
                return splitExtrasNotif(target);
            case "29":
                intent = new Intent(context, GymNewsActivity.class);
                return splitExtrasNotif(target);
            case "30":
                return openInstagramNotif(target);
            case "31":
                return openTelegramNotif(target);
            case "32":
                return openExternalWebNotif(target);
            case "33":
                // The chat is already started here, so the method falls through to the null return
                // and leaves the caller nothing to launch.
                openWhatsApp(target);
                break;

        }

        return null;
    }


}
