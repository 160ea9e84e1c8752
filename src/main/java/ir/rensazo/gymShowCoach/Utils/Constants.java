package ir.rensazo.gymShowCoach.Utils;

/**
 * Server addresses and media folders. Every URL is built from one server address, the system
 * property "gymshow.server" read when this class loads; it defaults to the server stand-in
 * (stubs/server) on this machine's loopback. The folders are set by AppController on start.
 */
public class Constants {

    public static String SERVER = System.getProperty("gymshow.server", "http://localhost:8765");

    // POST endpoints; each request names its function in the parameter funcName.
    public static String LOGIN_URL = SERVER + "/login";
    public static String COACH_URL = SERVER + "/coach";
    public static String GYM_URL = SERVER + "/gym";
    public static String ATHLETE_URL = SERVER + "/athlete";
    public static String BANK_URL = SERVER + "/bank";
    public static String DOWNLOAD_URL = SERVER + "/download";
    // Multipart uploads of pictures and voices.
    public static String UPLOAD_URL = SERVER + "/upload";

    // Browser and download addresses; the invoice id is appended to INVOICE_URL.
    public static String INVOICE_URL = SERVER + "/invoice?invoiceId=";
    public static String DOWNLOAD_APK = SERVER + "/apk/gymshow_coach.apk";

    // Media: callers append the token, then "&key=value" pairs.
    public static String SHOW_COACH_IMAGE_URL_1 = SERVER + "/media?funcName=show_coach_image&authtoken=";
    public static String SHOW_ATHLETE_IMAGE_URL_1 = SERVER + "/media?funcName=show_athlete_image&authtoken=";
    public static String SHOW_REQUEST_IMAGE_URL_1 = SERVER + "/media?funcName=show_request_image&authtoken=";
    public static String SHOW_BODY_IMAGE_URL_1 = SERVER + "/media?funcName=show_body_image&authtoken=";
    public static String SHOW_GYM_IMAGE_URL_1 = SERVER + "/media?funcName=show_gym_image&authtoken=";
    public static String SHOW_NEWS_IMAGE_URL_1 = SERVER + "/media?funcName=show_news_image&authtoken=";
    public static String SHOW_NEWS_VIDEO_URL_1 = SERVER + "/media?funcName=show_news_video&authtoken=";
    public static String SHOW_NEWS_THUMB_URL_1 = SERVER + "/media?funcName=show_news_thumb&authtoken=";
    public static String SHOW_GYM_NEWS_IMAGE_URL_1 = SERVER + "/media?funcName=show_gym_news_image&authtoken=";
    public static String SHOW_COACH_MOVE_IMAGE_URL_1 = SERVER + "/media?funcName=show_coach_move_image&authtoken=";
    public static String SHOW_COACH_MOVE_VIDEO_URL_1 = SERVER + "/media?funcName=show_coach_move_video&authtoken=";
    public static String SHOW_MOVE_IMAGE_URL_1 = SERVER + "/media?funcName=show_move_image&authtoken=";
    public static String SHOW_MOVE_VIDEO_URL_1 = SERVER + "/media?funcName=show_move_video&authtoken=";
    public static String SHOW_MOVE_INTRO_URL_1 = SERVER + "/media?funcName=show_move_intro&authtoken=";
    public static String SHOW_LABEL_URL_1 = SERVER + "/media?funcName=show_label&authtoken=";
    public static String PLAY_REQ_VOICE_URL_1 = SERVER + "/media?funcName=play_request_voice&authtoken=";

    // Folders of pushed images; a push message may point them elsewhere.
    public static String SHOW_NEWS_IMAGE_URL = SERVER + "/files/news/";
    public static String SHOW_GENERAL_IMAGE_URL = SERVER + "/files/notif/";

    public static String IMAGE_DIR;
    public static String TEMP_IMAGE_DIR;
    public static String THUMB_DIR;
    public static String VIDEO_DIR;
    public static String VIDEO_TEMP_DIR;
    public static String DOWNLOAD_DIR;
    public static String RECORD_DIR;
}
