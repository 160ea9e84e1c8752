/*
 * Edits the description of one training-program item: a free-text note and an optional voice note
 * of at most one minute. onCreateView reads the shared ProgramMoveAdapter.itemSetting object and
 * sets the text field, the record, restart and play buttons and the chronometer from it. Deleting
 * a voice or a description writes back to that same object. Voices are recorded with MediaRecorder
 * into the app-private "voices" directory under a timestamp name and played with MediaPlayer; in
 * online mode a voice with no local copy is fetched by DownloadTaskHttp_File when play is tapped.
 * Button state is driven by the flags startRec, firtsRec and startPlay, while downloaded and
 * newRec decide whether a confirmed delete also removes the file and its database entry.
 */
package ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramMoveAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.DownloadTaskHttp_File;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class DescFragment extends Fragment {
    private View view;
    private Activity activity;

    /**
     * Created only for the short microphone probe in validateMicAvailability, and released and
     * nulled again before that method returns.
     */
    public static AudioRecord recorder;
    /**
     * The active recorder, non-null only between a successful prepare in startRecording and the
     * release in stopRecording or the delete dialog. Being static, it outlives this fragment
     * instance, which is why onCreateView nulls it.
     */
    public static MediaRecorder mRecorder;
    public static MediaPlayer mPlayer;
    /**
     * Bare file name of the current voice, either a timestamp from createFileName or the name
     * stored in the item; the full path is kept separately in mFileNameAddress.
     */
    public static String mFileName = "";

    private ImageButton record;
    private ImageButton restart;
    private ImageButton play;
    Chronometer timer;
    private DatabaseHandler databaseHandler;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private TextView alertTitle;
    private TextView alertTxt;
    private Typeface type;
    private Typeface type2;
    /**
     * True while no recording is running, so the next record tap starts one; startRecording sets
     * it false and each stop path sets it back to true.
     */
    private boolean startRec = true;
    /**
     * True while nothing is playing; playBtnFunction flips it, and playback completion and
     * onDestroyView reset it to true.
     */
    private boolean startPlay = true;
    /**
     * True when the item has no voice yet, so a record tap starts recording at once instead of
     * first asking to delete the existing voice.
     */
    private boolean firtsRec = true;
    Handler handler = new Handler();
    /**
     * Working values for the chronometer tick: update is elapsed milliseconds, s, min and ms are
     * derived from it, and timeSB is the offset the chronometer base starts from.
     */
    private long update;
    private int s;
    private int ms;
    private int min;
    private long timeSB;
    private long timeMS;
    private long startTime;
    private ImageView deleteItemDesc;
    private ImageView descIcon;
    private ImageView recordIcon;
    private ProgressBar progressBar;
    /**
     * Absolute path of the voice inside the app-private "voices" directory, built by
     * createVoiceOutputFile; playback and duration reading use this path, not mFileName.
     */
    private String mFileNameAddress = "";
    /**
     * False when an online item's voice has no local copy yet; the play button then starts a
     * download instead of playing.
     */
    private boolean downloaded = true;
    /**
     * Set once a recording has started in this view; the delete dialog uses it to decide whether
     * the voice file and item entry are removed.
     */
    public static boolean newRec;
    private Display display;
    /**
     * Static so that other code can reach the text field; it is reassigned on every onCreateView.
     */
    public static AppCompatEditText editText;
    public static boolean activeAlert;
    private TextView descHintTxt;

    /**
     * Stores the host only when the context is an Activity; every later call that needs a window,
     * assets or system services goes through this field, and onDetach clears it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;

        }
    }
    /**
     * Inflates the layout, binds the views, resets the static recorder state and wires all
     * listeners before initSettingValue fills the views from the selected item. It needs onAttach
     * to have stored the Activity first, because the display, fonts and database handler all come
     * from it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.program_desc_fragment_layout, container, false);

        display = activity.getWindowManager().getDefaultDisplay();

        record = (ImageButton) view.findViewById(R.id.record);
        play = (ImageButton) view.findViewById(R.id.play);
        restart = (ImageButton) view.findViewById(R.id.restart);
        timer = (Chronometer) view.findViewById(R.id.chronometer);
        deleteItemDesc = (ImageView) view.findViewById(R.id.delete_item_desc);
        descIcon = (ImageView) view.findViewById(R.id.desc_program_icon);
        recordIcon = (ImageView) view.findViewById(R.id.record_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        editText = (AppCompatEditText) view.findViewById(R.id.desc_txt);
        descHintTxt = (TextView) view.findViewById(R.id.desc_hint_txt);

        databaseHandler = new DatabaseHandler(activity);

        // These fields are static and survive from an earlier instance of this fragment, so they
        // are cleared before the new view can use them.
        mRecorder = null;
        mPlayer = null;
        mFileName = "";

        // IRANSans is loaded here for text and Bgothm is applied to the chronometer digits.
        type = Typeface.createFromAsset(activity.getAssets(),"IRANSans(FaNum).ttf");
        type2 = Typeface.createFromAsset(activity.getAssets(),"Bgothm.ttf");

        timer.setTypeface(type2);
        timer.setText("0:00");

        String text = " " + getString(R.string.item_desc);
        SpannableString ss = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ss.setSpan(underlineSpan, 1, text.length(), 0);

        // Cleared for each new view; startRecording sets it only after a recording has actually
        // begun.
        activeAlert = false;

        // Restart and play start dimmed and disabled; initSettingValue enables them again when the
        // item already has a voice.
        restart.setAlpha(0.5f);
        play.setAlpha(0.5f);
        restart.setEnabled(false);
        play.setEnabled(false);
        timeSB = 0;

        recordOnClicks();

        // Tinting the background drawable with transparent in SRC_IN mode hides the edit field's
        // own background.
        editText.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                try
                {
                    // The watcher is detached first because setText below would otherwise call
                    // afterTextChanged again from inside itself.
                    editText.removeTextChangedListener(this);

                    String enteredText = editText.getText().toString();

                    if(!enteredText.equals("")){
                        // Leading spaces, newlines and carriage returns are taken away, and the
                        // text after them stays, so pasting " abc" leaves "abc".
                        if (enteredText.startsWith(" ") || enteredText.startsWith("\n") || enteredText.startsWith("\r")) {
                            // Text must not start with whitespace
                            editText.setText(enteredText.replaceFirst("^[ \n\r]+", ""));
                        }
                    }

                    // Re-attaching on both the normal and the exception path keeps the watcher on
                    // the field whatever happens while trimming.
                    editText.addTextChangedListener(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    editText.addTextChangedListener(this);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The hint is shown only while the field is empty, for example after the last
            // character is erased; it is hidden as soon as any text is present.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String enteredText = editText.getText().toString();
                if(enteredText.isEmpty()){
                    descHintTxt.setVisibility(View.VISIBLE);
                }else{
                    descHintTxt.setVisibility(View.GONE);
                }

            }
        });

        // Focus is cleared before the confirmation dialog opens, and the keyboard is hidden
        // straight after it is shown.
        deleteItemDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.clearFocus();
                onDelDesc();
                hideKeyboard(activity);
            }
        });

        initSettingValue();

        return view;
    }

    /**
     * Static so it can be used with any Activity; the token of the focused view, or of a throwaway
     * view when none has focus, is what hideSoftInputFromWindow needs. Flags 0 asks for no special
     * hide behaviour.
     */
    public static void hideKeyboard(Activity activity) {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Copies the selected item into the UI. Nothing is loaded when both sets and time are "-1";
     * otherwise the voice branch picks one of three button layouts and the description branch
     * fills or clears the text. It reads ProgramMoveAdapter.itemSetting directly, so that object
     * must be set before the view is created.
     */
    public void initSettingValue(){
        ProgramItem mIS = ProgramMoveAdapter.itemSetting;

        // The non-short-circuit | evaluates both getters; the block runs when either sets or time
        // differs from "-1", so an item with sets "3" and time "-1" is still loaded.
        if(!mIS.getMoveSets().equals("-1") | !mIS.getMoveTime().equals("-1")){
            Timber.tag("mFileName20").i(mIS.getMoveVoice());
            // An empty voice name means no voice: only record is usable and restart and play are
            // dimmed to 0.4.
            if(mIS.getMoveVoice().equals("")){
                startRec = true;
                firtsRec = true;
                startPlay = true;
                newRec = false;
                record.setEnabled(true);
                restart.setEnabled(false);
                play.setEnabled(false);
                record.setAlpha(1.0f);
                restart.setAlpha(0.4f);
                play.setAlpha(0.4f);
            }else{
                startRec = true;
                firtsRec = false;
                startPlay = true;
                newRec = false;
                record.setEnabled(true);
                restart.setEnabled(true);
                play.setEnabled(true);
                record.setAlpha(1.0f);
                restart.setAlpha(1.0f);
                play.setAlpha(1.0f);
                // In online mode a voice name with no local file is kept, with downloaded set to
                // false and an empty path, so the play button fetches it on demand.
                if(CreateTrainingProgramActivity.online){
                    if(!mIS.getMoveVoice().equals("")){
                        mFileName = mIS.getMoveVoice();
                        if(checkVoiceOutputFile(mFileName)){
                            mFileNameAddress = createVoiceOutputFile(mFileName);
                            setVoiceDuration();
                            downloaded = true;
                        }else{
                            downloaded = false;
                            mFileNameAddress = "";
                        }
                    }else{
                        downloaded = false;
                        mFileNameAddress = "";
                    }
                }else{
                    // In offline mode the local file is the only copy, so downloaded is true
                    // whenever the file is found.
                    mFileName = mIS.getMoveVoice();
                    Timber.tag("mFileName22").i(mFileName);
                    downloaded = true;
                    if(checkVoiceOutputFile(mFileName)){
                        mFileNameAddress = createVoiceOutputFile(mFileName);
                        setVoiceDuration();
                    }else{
                        // Offline with the file gone, the voice name is cleared from the item
                        // itself and the buttons fall back to the no-voice layout.
                        mFileNameAddress = "";
                        mFileName = "";
                        ProgramMoveAdapter.itemSetting.setMoveVoice("");
                        startRec = true;
                        firtsRec = true;
                        startPlay = true;
                        newRec = false;
                        record.setEnabled(true);
                        restart.setEnabled(false);
                        play.setEnabled(false);
                        record.setAlpha(1.0f);
                        restart.setAlpha(0.4f);
                        play.setAlpha(0.4f);
                    }
                }
            }
            // An empty stored description leaves the field empty and the hint visible; any other
            // value fills the field and hides the hint.
            if(!mIS.getMoveDesc().equals("")){
                editText.setText(mIS.getMoveDesc());
                descHintTxt.setVisibility(View.GONE);
            }else{
                descHintTxt.setVisibility(View.VISIBLE);
                editText.setText("");
            }
        }
    }

    /**
     * Always returns true, so the record listener never stops at this check.
     */
    public boolean checkDrawOverlayPermission(){
        boolean permission = true;
        return permission;
    }


    /**
     * Wires the three voice buttons; which action a tap takes depends on startRec, firtsRec and
     * downloaded at that moment.
     */
    public void recordOnClicks(){
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkDrawOverlayPermission()){
                    requestPer();
                    // requestPer runs first, then its outcome is tested; when the check fails,
                    // only a toast is shown and no recording state changes.
                    if(permissionManager.isImagePermissionGranted2(activity)){
                        if(startRec){
                            if(firtsRec){
                                // startRecording leaves startRec true when the microphone or
                                // prepare fails, so firtsRec stays true and the next tap tries
                                // again; on success both become false.
                                startRecording();
                                firtsRec = startRec;
                            }else{
                                // A voice already exists, so the user confirms deleting it first;
                                // mode 2 starts a new recording once the delete is accepted.
                                onDelVoice(2);
                            }
                        }else{
                            // A recording is running, so this tap stops it and enables restart and
                            // play for the new file.
                            startRec = true;
                            record.setImageResource(R.drawable.aar_ic_rec);
                            restart.setAlpha(1.0f);
                            play.setAlpha(1.0f);
                            restart.setEnabled(true);
                            play.setEnabled(true);
                            stopRecording();
                        }
                    }else{
                        Toast.makeText(activity, getString(R.string.upload_error2), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Mode 1 only deletes the voice and returns to the no-voice state without recording.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDelVoice(1);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a local copy the tap toggles play and pause; otherwise it downloads first,
                // provided a network is connected.
                if(downloaded){
                    playBtnFunction();
                }else{
                    // All three buttons stay disabled while the download runs, and
                    // downloadCompleted or downloadFailed turns them back on.
                    if(isConnectingToInternet()){
                        progressBar.setVisibility(View.VISIBLE);
                        play.setEnabled(false);
                        record.setEnabled(false);
                        restart.setEnabled(false);
                        Timber.tag("beforedownload").i(mFileName);
                        new DownloadTaskHttp_File(activity, mFileName, 3);
                    }else {
                        Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Toggles between playing and stopped. While playing, record and restart are disabled and
     * dimmed so the file cannot be replaced or deleted underneath the player.
     */
    public void playBtnFunction(){
        if(startPlay){
            startPlaying();
            record.setEnabled(false);
            restart.setEnabled(false);
            record.setAlpha(0.4f);
            restart.setAlpha(0.4f);
            play.setImageResource(R.drawable.aar_ic_pause);
            startPlay = false;
        }else{
            // stopPlaying expects mPlayer to be non-null; this branch runs only after startPlaying
            // has created one.
            stopPlaying();
            record.setEnabled(true);
            restart.setEnabled(true);
            record.setAlpha(1.0f);
            restart.setAlpha(1.0f);
            play.setImageResource(R.drawable.aar_ic_play);
            startPlay = true;
        }
    }

    public void requestPer(){
        permissionManager.checkPermissions3(activity);
    }

    /**
     * Re-enables the buttons, resolves the path of the file now stored under mFileName, reads its
     * duration into the chronometer and starts playback at once through playBtnFunction.
     */
    public void downloadCompleted(){
        progressBar.setVisibility(View.GONE);
        play.setEnabled(true);
        record.setEnabled(true);
        restart.setEnabled(true);
        mFileNameAddress = createVoiceOutputFile(mFileName);
        setVoiceDuration();
        downloaded = true;
        playBtnFunction();
    }

    /**
     * Leaves downloaded false, so the next play tap tries the download again.
     */
    public void downloadFailed(){
        progressBar.setVisibility(View.GONE);
        play.setEnabled(true);
        record.setEnabled(true);
        restart.setEnabled(true);

        downloaded = false;
    }

    /**
     * Shows a two-step guided tour on the description icon and the record icon while the Extras
     * flag is true.
     */
    public void activityIntro(){

        Typeface FR = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf");
        Typeface FB = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        boolean introFlag = Extras.getInstance().getTrainingProgramItemDesc();
        if(introFlag){
            new TapTargetSequence(activity)
                    .targets(
                            TapTarget.forView(descIcon, activity.getString(R.string.training_program_item_desc_intro_title_1), activity.getString(R.string.training_program_item_desc_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(FB)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(FR)
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(30),                  // Specify the target radius (in dp)
                            TapTarget.forView(recordIcon, activity.getString(R.string.training_program_item_desc_intro_title_2), activity.getString(R.string.training_program_item_desc_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(FB)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(FR)                   // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)         // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(30))                  // Specify the target radius (in dp)
                    .listener(new TapTargetSequence.Listener() {
                        // Only onSequenceFinish clears the flag; the other two callbacks leave it
                        // unchanged.
                        @Override
                        public void onSequenceFinish() {
                            // The intro is shown only once
                            Extras.getInstance().saveTrainingProgramItemDesc(false);

                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {


                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    }).start();
        }
    }

    /**
     * The intro is posted one second after the fragment becomes visible, and is then skipped when
     * onDetach has already cleared activity in the meantime, since activityIntro needs it for
     * fonts and strings.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            boolean introFlag = Extras.getInstance().getTrainingProgramItemDesc();
            if(introFlag){
                // Show the intro after a short delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null) {
                            activityIntro();
                        }
                    }
                }, 1000);
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Clearing activity here is what the null check in setUserVisibleHint's delayed task relies
     * on.
     */
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void onStartTimer() {
        // The base is shifted back by timeSB, so the display continues from that offset instead of
        // 0:00. timeSB is set to 0 in onCreateView and when a voice is deleted, and to the
        // voice's length in milliseconds by setVoiceDuration.
        timer.setBase(SystemClock.elapsedRealtime() - timeSB);
        // On each tick the elapsed time since the base is shown as m:ss and recording is stopped
        // at one minute.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                update = time;
                // For example, 52300 ms gives s = 52 and min = 0, so "0:52" is shown in red
                // because s is above 50; at 60000 ms min becomes 1.
                s = (int) (update / 1000);
                min = s / 60;
                s = s % 60;
                // ms is the elapsed time modulo 100 and is not part of the displayed text.
                ms = (int) (update % 100);
                timer.setText(String.format("%01d",min) + ":" + String.format("%02d",s));
                if(s>50){
                    timer.setTextColor(getResources().getColor(R.color.red2));
                }else{
                    timer.setTextColor(getResources().getColor(R.color.white));
                }

                // Recording is limited to one minute
                if(min == 1){
                    // At the limit the display is pinned to "1:00", the counters are zeroed and
                    // the UI is set exactly as a manual stop from the record button sets it.
                    timer.stop();
                    timer.setText("1:00");
                    timer.setTextColor(getResources().getColor(R.color.red2));
                    update = 0;
                    s = 0;
                    min = 0;
                    ms = 0;
                    stopRecording();
                    startRec = true;
                    record.setImageResource(R.drawable.aar_ic_rec);
                    restart.setAlpha(1.0f);
                    play.setAlpha(1.0f);
                    restart.setEnabled(true);
                    play.setEnabled(true);
                }

            }
        });
        timer.start();
    }

    /**
     * Returns true only when a ConnectivityManager exists, it reports an active network, and that
     * network is connected; any missing piece gives false.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null)
            {
                if (activeNetwork.isConnected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaving the screen while recording finalises the file through stopRecording and restores the
     * stopped button layout, so the recording is kept up to that point.
     */
    public void onPause() {
        super.onPause();
        if (!startRec) {
            startRec = true;
            record.setImageResource(R.drawable.aar_ic_rec);
            restart.setAlpha(1.0f);
            play.setAlpha(1.0f);
            restart.setEnabled(true);
            play.setEnabled(true);
            downloaded = true;
            stopRecording();
            ImageView helpBtn = CreateTrainingProgramActivity.helpBtn;
        }
    }

    public void onResume() {
        super.onResume();
        Timber.tag("onResume1").i("onResume");
    }

    /**
     * Releases any player so audio does not continue after the view is gone, and resets startPlay
     * so the next view starts in the stopped state.
     */
    @Override
    public void onDestroyView() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        startPlay = true;
        super.onDestroyView();
    }

    /**
     * Builds a name such as "2024_01_31_14_05_09" from the current time in the GMT+3:30 zone, with
     * no extension, and also stores it in mFileName.
     */
    public String createFileName() {

        String curFileName;
        TimeZone t = TimeZone.getTimeZone("GMT+3:30");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        sdf.setTimeZone(t);

        curFileName = sdf.format(new Date());

        mFileName = curFileName;

        return mFileName;
    }

    /**
     * Checks the microphone, picks a new timestamp file, and configures and starts an AAC
     * recorder. The recording flags and buttons change only after start returns.
     */
    private void startRecording() {
        if(validateMicAvailability()){

            // createFileName also sets mFileName, which the delete dialog later uses to find and
            // remove this file.
            mFileNameAddress = createVoiceOutputFile(createFileName());

            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 64 kbps AAC at 44.1 kHz in an MPEG-4 container.
            mRecorder.setAudioEncodingBitRate(64000);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setOutputFile(mFileNameAddress);

            try {
                // State flags and button changes happen only after start succeeds. When prepare
                // throws, the recorder is released, a toast shows and the UI stays as it was.
                mRecorder.prepare();
                mRecorder.start();
                activeAlert = true;
                onStartTimer();
                startRec = false;
                newRec = true;
                record.setImageResource(R.drawable.aar_ic_stop);
                restart.setAlpha(0.5f);
                play.setAlpha(0.5f);
                restart.setEnabled(false);
                play.setEnabled(false);
                downloaded = true;
                // The screen is kept on while recording; stopRecording clears the flag again.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                Log.e("prepareCheck", "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                Toast.makeText(activity, getString(R.string.mic_no_available), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity, getString(R.string.mic_no_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no recorder exists, so repeated calls from the tick limit, onPause or the
     * record button are harmless.
     */
    private void stopRecording() {
        if(mRecorder != null){
            try {
                // MediaRecorder.stop throws a RuntimeException when too little audio was captured,
                // for example right after start; it is logged and the recorder is still released
                // below.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("stopCheck", "stop() failed");
            }
            timer.stop();
            mRecorder.release();
            mRecorder = null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Probes the microphone by opening a separate AudioRecord and checking that it goes from
     * stopped to recording. It returns false when another user holds the microphone and the state
     * checks fail.
     */
    private boolean validateMicAvailability(){
        Boolean available = true;

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);

        try{
            // A freshly created AudioRecord is expected to be stopped; any other state marks the
            // microphone as unavailable, though the start test below still runs.
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;

            }

            recorder.startRecording();

            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                available = false;

            }

            recorder.stop();
        }
        finally{
            // The probe is released whatever happens, so it never keeps the microphone from the
            // MediaRecorder created next; an exception from the probe still reaches the caller
            // after this runs.
            recorder.release();
            recorder = null;
        }

        return available;
    }

    /**
     * Plays the file at mFileNameAddress; when it finishes, the listener restores the stopped
     * layout that playBtnFunction would otherwise set.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileNameAddress);
            mPlayer.prepare();
            mPlayer.start();
            // The listener is attached after start; playback only reaches completion later, so the
            // callback is still delivered.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startPlay = true;
                    play.setImageResource(R.drawable.aar_ic_play);
                    record.setEnabled(true);
                    restart.setEnabled(true);
                    record.setAlpha(1.0f);
                    restart.setAlpha(1.0f);
                }
            });
        } catch (IOException e) {
            Log.e("preparePlay", "prepare() failed");
        }
    }

    /**
     * Releases the current player; the next play tap creates a fresh one in startPlaying.
     */
    private void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
    }


    /**
     * Reads the file's length from its metadata and makes the chronometer show it and continue
     * from it. A missing file or a non-numeric duration is caught and logged, leaving the timer
     * unchanged.
     */
    public void setVoiceDuration() {
        long duration = 0;
        String audioPath = mFileNameAddress;
        Timber.tag("setVoiceDuration").i(audioPath);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(audioPath);
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is in milliseconds, so "42500" gives 42 seconds, shown as "0:42".
            duration = Integer.parseInt( time )/1000;
            int minutes = ( (int) duration )/60;
            int seconds = ( (int) duration )%60;
            // timeSB keeps the full millisecond value, so onStartTimer resumes the chronometer
            // from this point.
            timeSB = Integer.parseInt(time);
            timer.setBase(SystemClock.elapsedRealtime() - timeSB);
            timer.setText(String.format("%01d",minutes) + ":" + String.format("%02d",seconds));
            // Over 50000 ms the time is shown in red, matching the red shown above 50 seconds on a
            // chronometer tick.
            if(timeSB>50000){
                timer.setTextColor(getResources().getColor(R.color.red2));
            }else{
                timer.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (RuntimeException ex) {
            Log.e("setVoiceDuration", "duration read failed", ex);
        } finally {
            // release() may declare IOException, so it is caught and logged here.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                Log.e("setVoiceDuration", "release() failed", e);
            }
        }

    }

    /**
     * Asks for confirmation before removing the voice. Mode 1 comes from the restart button and
     * only deletes; mode 2 comes from the record button and deletes and then starts a new
     * recording. The two modes differ only in the message and in what happens after the reset.
     */
    public void onDelVoice(int voiceAction) {
        View alertLayout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_on_back_layout, null);
        // this is set the view from XML inside AlertDialog
        builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        builder.setCancelable(true);

        alertDialog = builder.create();

        // The dialog content is laid out right to left.
        if(alertDialog.getWindow() != null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The window background is made transparent after show, so only the inflated layout's own
        // shapes are visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        acceptBtn =  alertLayout.findViewById(R.id.accept_btn); // btn ok
        dismissBtn =  alertLayout.findViewById(R.id.dismiss_btn); // btn exit
        alertTitle =  alertLayout.findViewById(R.id.alert_title);
        alertTxt =  alertLayout.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        if (voiceAction == 1){
            alertTxt.setText(getString(R.string.del_voice_txt));
        }else {
            alertTxt.setText(getString(R.string.del_voice_txt2));
        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equivalent to !online || newRec || downloaded. For example, online with a voice
                // not yet downloaded and no new recording gives false, so file, database and item
                // are left alone, while the UI below is still reset.
                if((CreateTrainingProgramActivity.online & newRec) | !CreateTrainingProgramActivity.online | (CreateTrainingProgramActivity.online & downloaded)){
                    newRec = false;
                    downloaded = false;
                    if (CreateTrainingProgramActivity.online){
                        databaseHandler.open();
                        // In online mode the local file is deleted only when the database check
                        // returns false; the database is opened just for this check and closed
                        // again.
                        if(!databaseHandler.checkVoiceExistCleaner(mFileName)){
                            deleteVoiceOutputFile(mFileName);
                        }
                        databaseHandler.close();
                    }else{
                        // In offline mode the file is always removed, together with its database
                        // entry when one exists.
                        deleteVoiceOutputFile(mFileName);
                        databaseHandler.open();
                        if(databaseHandler.checkVoiceExist(mFileName)){
                            databaseHandler.deleteVoiceItem(mFileName);
                        }
                        databaseHandler.close();
                    }

                    Timber.tag("deleteVoiceOutputFile2").i(mFileName);
                    // Clearing the voice name on the shared item is how the deletion reaches the
                    // rest of the program.
                    ProgramMoveAdapter.itemSetting.setMoveVoice("");
                }
                // mFileName is cleared even when the condition above was false.
                mFileName = "";

                // Any recorder or player still holding the old file is released before the UI
                // returns to the no-voice state.
                if(mRecorder != null){
                    mRecorder.release();
                    mRecorder = null;
                }

                if(mPlayer != null){
                    mPlayer.release();
                    mPlayer = null;
                }

                restart.setAlpha(0.5f);
                play.setAlpha(0.5f);
                restart.setEnabled(false);
                play.setEnabled(false);
                timer.setText("0:00");
                timeSB = 0;
                update = 0;
                s = 0;
                min = 0;
                ms = 0;
                // Mode 1 leaves the fragment in the no-voice state; mode 2 keeps firtsRec as it is
                // and starts recording right away.
                if (voiceAction == 1){
                    firtsRec = true;
                }
                if(voiceAction == 2){
                    startRecording();
                }
                alertDialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * After confirmation, clears the description on the shared item and in the field, and shows
     * the hint again.
     */
    public void onDelDesc() {
        View alertLayout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_on_back_layout, null);
        // this is set the view from XML inside AlertDialog
        builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        builder.setCancelable(true);

        alertDialog = builder.create();

        if(alertDialog.getWindow() != null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        acceptBtn =  alertLayout.findViewById(R.id.accept_btn); // btn ok
        dismissBtn =  alertLayout.findViewById(R.id.dismiss_btn); // btn exit
        alertTitle =  alertLayout.findViewById(R.id.alert_title);
        alertTxt =  alertLayout.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.del_desc_txt));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramMoveAdapter.itemSetting.setMoveDesc("");
                editText.setText("");
                descHintTxt.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Returns the absolute path for voiceName inside the app-private "voices" directory, which
     * getDir creates when needed. The voice file itself is not created here; MediaRecorder or the
     * download writes it.
     */
    private String createVoiceOutputFile(String voiceName){
        String output = "";
        ContextWrapper contextWrapper = new ContextWrapper(activity.getApplicationContext());
        File directory = contextWrapper.getDir("voices", Context.MODE_PRIVATE);
        File myVoice = new File(directory, voiceName);
        output = myVoice.getAbsolutePath();
        return output;
    }

    /**
     * Removes the voice file when it exists; a missing file is skipped, and the result of delete
     * is not checked.
     */
    private void deleteVoiceOutputFile(String voiceName){
        ContextWrapper contextWrapper = new ContextWrapper(activity.getApplicationContext());
        File directory = contextWrapper.getDir("voices", Context.MODE_PRIVATE);
        File source = new File(directory, voiceName);
        if(source.exists()) {
            source.delete();
        }
    }

    /**
     * True only when a file with this name exists in the "voices" directory.
     */
    private boolean checkVoiceOutputFile(String voiceName){
        boolean result = false;
        ContextWrapper contextWrapper = new ContextWrapper(activity.getApplicationContext());
        File directory = contextWrapper.getDir("voices", Context.MODE_PRIVATE);
        File source = new File(directory, voiceName);
        if(source.exists()){
            result = true;
        }

        return result;
    }

    /**
     * Strips every character that is not a letter, number, punctuation, separator, newline or
     * carriage return; for example "a+b!" becomes "ab!", because "+" is a math symbol.
     */
    private String checkChars(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
    }
}
