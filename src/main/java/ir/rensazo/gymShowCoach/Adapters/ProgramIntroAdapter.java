/*
 * Binds each stored training program (ProgramIntro) to a row showing its number, name, day count,
 * and create and edit dates, and wires the row's edit, copy and two-step delete actions. Tapping a
 * row opens CreateTrainingProgramActivity for that program. Copy goes through ProgramCopyName, or
 * through a profile prompt chosen by coach status. Delete opens a confirm dialog that runs
 * deleteRequestTotal or deleteRequestStorage; both read the program's JSON through
 * DatabaseHandler, let parseProgramItemsVoiceJson collect and delete voice files that no other
 * program names, drop the row from programIntros, and show programNoRecord once the list is empty.
 * A scroll listener raises OnLoadMoreListener near the list end, gated by a loading flag that
 * setLoaded clears. The dialogs share one set of dialog fields, and the context is cast to
 * Program_TrainingActivity by the tour, the profile prompt and the edit handlers.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramCopyName;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramDetail;
import ir.rensazo.gymShowCoach.Model.ProgramIntro;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Adapter over a caller-owned list of ProgramIntro; the delete methods remove entries from that
 * same list, so the caller sees the shrink too.
 */
public class ProgramIntroAdapter extends RecyclerView.Adapter<ProgramIntroAdapter.ProgIntroViewHolder>{

    /**
     * Must be a Program_TrainingActivity, because the tour, the profile prompt and the row click
     * handlers cast it to that type to start sequences, override transitions and finish it.
     */
    Context context;
    List<ProgramIntro> programIntros;
    /**
     * True from the moment a load-more is raised until setLoaded is called, so one approach to the
     * list end raises the listener only once.
     */
    private boolean loading;
    private int totalItemCount, lastVisibleItem;
    /**
     * How many rows before the last one may still be unseen when load-more fires.
     */
    private int visibleThreshold = 5;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Shared by the delete confirms and the profile prompt; each new dialog overwrites these, so
     * only the latest dialog is reachable through alertDialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Display display;
    private TextView acceptBtn,dismissBtn,alertTitle,alertTxt;
    private ProgramCopyName programCopyName;

    /**
     * Refilled by each parseProgramItemsVoiceJson call; the delete methods read programVoiceList
     * right after that call to learn which voices to remove from storage.
     */
    private List<ProgramItem> programItemList;
    private List<String> programVoiceList;
    private DatabaseHandler databaseHandler;

    /**
     * Made visible by the delete methods once the last program row is gone.
     */
    private FrameLayout programNoRecord;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;


    /**
     * Holds one row's views: the program texts, the copy and delete icons, the two tappable
     * layouts that open the editor, and the inline delete panel with its cancel, total and storage
     * buttons.
     */
    public class ProgIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView progId, progName,progDay,progDate,progEdit;
        private ImageView copyProgram,deleteProgram,programLabel;
        private LinearLayout progLayout,progLayout1,deleteLayout;
        private AppCompatButton deleteCancel, deleteTotal, deleteStorage;

        public ProgIntroViewHolder(View itemView) {
            super(itemView);

            progId = itemView.findViewById(R.id.prog_id);
            progName = itemView.findViewById(R.id.prog_name);
            progDay = itemView.findViewById(R.id.prog_day);
            progDate = itemView.findViewById(R.id.prog_date);
            progEdit = itemView.findViewById(R.id.prog_edit);
            progLayout = itemView.findViewById(R.id.prog_layout);
            progLayout1 = itemView.findViewById(R.id.prog_layout1);
            deleteLayout = itemView.findViewById(R.id.delete_layout);

            copyProgram = itemView.findViewById(R.id.copy_program_img);
            deleteProgram = itemView.findViewById(R.id.delete_program_img);
            programLabel = itemView.findViewById(R.id.program_label);

            deleteCancel =(AppCompatButton)itemView.findViewById(R.id.delete_cancel);
            deleteTotal =(AppCompatButton)itemView.findViewById(R.id.delete_total);
            deleteStorage =(AppCompatButton)itemView.findViewById(R.id.delete_storage);


        }
    }

    /**
     * Needs the RecyclerView's layout manager to be set before construction, since the load-more
     * listener is attached only when that manager is found here.
     */
    public ProgramIntroAdapter(List<ProgramIntro> programIntros, Context context, FrameLayout programNoRecord,
                               RecyclerView recyclerView, Display display) {
        this.programIntros = programIntros;
        this.context = context;
        this.programNoRecord = programNoRecord;
        this.recyclerView = recyclerView;
        this.display = display;
        programCopyName = new ProgramCopyName();
        databaseHandler =new DatabaseHandler(context);

        // Any other layout manager type leaves linearLayoutManager null and attaches no scroll
        // listener, so load-more is never raised.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll step. Example: with 20 items loaded and item 15 the
                    // last visible, 20 <= 15 + 5 holds, so load-more fires; at last visible 14 it
                    // does not.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= lastVisibleItem
                            + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so without a listener and
                        // without setLoaded no later scroll raises anything.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Removes one recorded voice from the app's private voices directory; a name with no matching
     * file is passed over without logging.
     */
    private void deleteVoiceOutputFile(String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory when it is absent, so the lookup below never runs against a
        // missing folder.
        File directory = cw.getDir("voices", Context.MODE_PRIVATE); // path to /data/data/your_package/app_voices
        File file = new File(directory, fileName);
        if (file.exists()) {
            file.delete();
            Timber.tag("namedel").i(fileName);

        }
    }

    /**
     * Gives each position its own view type, so a holder built for one position is never reused
     * for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Runs a three-step guided tour over the first row (the row layout, then the copy icon, then
     * the delete icon) only while the added-training-program flag in Extras is set.
     */
    public void activityIntro(LinearLayout layout,ImageView copyProg,ImageView deleteIcon){

        // The fonts are loaded from assets on each call and applied to every step's title and
        // description.
        Typeface Font = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        Typeface FontB = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if(Extras.getInstance().getAddedTrainingProgram()) {
            new TapTargetSequence((Program_TrainingActivity)context)
                    .targets(
                            TapTarget.forView(layout,
                                    context.getString(R.string.prog_item_intro_title_1),
                                    context.getString(R.string.prog_item_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(FontB)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(Font)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)
                                    .targetRadius(80),                  // Specify the target radius (in dp)
                            TapTarget.forView(copyProg,
                                    context.getString(R.string.prog_item_intro_title_2),
                                    context.getString(R.string.prog_item_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(FontB)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(Font)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)
                                    .targetRadius(30),                  // Specify the target radius (in dp)
                            TapTarget.forView(deleteIcon,
                                    context.getString(R.string.prog_item_intro_title_3),
                                    context.getString(R.string.prog_item_intro_txt_3))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(FontB)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(Font)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)
                                    .targetRadius(30)                  // Specify the target radius (in dp)
                    ).listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    // Clearing the flag after the last step keeps the tour from showing again;
                    // cancelable(false) on every target means a tap outside does not end it early.
                    Extras.getInstance().saveAddedTrainingProgram(false);
                }


                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {

                }
            }) .start();
        }
    }
    /**
     * Asks the user to confirm removing the program from the storage list; accepting runs
     * deleteRequestStorage for the given position and closes the dialog.
     */
    public void onDeleteAlertStorage(final String name,final int position) {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(mView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // show must precede the transparent background call below; the window is read again there,
        // after the layout direction is forced right to left.
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) mView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) mView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) mView.findViewById(R.id.alert_title);
        alertTxt = (TextView) mView.findViewById(R.id.alert_text);

        // The text joins a lead-in string, the program name and a closing string, with single
        // spaces between them.
        alertTitle.setText(context.getString(R.string.request_program_alert));

        alertTxt.setText(context.getString(R.string.request_program_alert_1)+" "+name+" "+
                context.getString(R.string.request_gym_alert_2222));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRequestStorage(position);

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
     * Same dialog as onDeleteAlertStorage except for its closing text and that accepting runs
     * deleteRequestTotal.
     */
    public void onDeleteAlertTotal(final String name,final int position) {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(mView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) mView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) mView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) mView.findViewById(R.id.alert_title);
        alertTxt = (TextView) mView.findViewById(R.id.alert_text);

        alertTitle.setText(context.getString(R.string.request_program_alert));

        alertTxt.setText(context.getString(R.string.request_program_alert_1)+" "+name+" "+
                context.getString(R.string.request_gym_alert_222));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRequestTotal(position);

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
     * Removes the program at position from the storage list without checking a result, so the row
     * always leaves the adapter. The parse runs first, deleting unshared voice files, and its
     * programVoiceList then goes to deleteVoiceListStorage.
     */
    public void deleteRequestStorage(int position) {

        String id = programIntros.get(position).getId();

        databaseHandler.open();
        ProgramDetail programDetail = null;
        // The id is stored as text and parsed here; a non-numeric id throws NumberFormatException
        // before anything is deleted.
        programDetail = databaseHandler.getProgramData(Integer.parseInt(id));
        parseProgramItemsVoiceJson(programDetail.getProgJson(), id);
        databaseHandler.close();

        // The handler is closed and reopened between the read and the removals; every open in this
        // class is paired with a close.
        databaseHandler.open();
        databaseHandler.removeFromProgramListStorage(id);
        if(!programVoiceList.isEmpty()){
            Timber.tag("programVoiceList").i(programVoiceList.size()+"");
            databaseHandler.deleteVoiceListStorage(programVoiceList);
        }
        databaseHandler.close();


        // notifyDataSetChanged rebinds every row, so the positions captured in each row's click
        // handlers match the shrunk list again.
        programIntros.remove(position);
        notifyDataSetChanged();
        Toast.makeText(context,context.getString(R.string.delete_program_ok),
                Toast.LENGTH_LONG).show();

        if(programIntros.isEmpty()){
            programNoRecord.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Fully removes the program at position. Its details are read before removal because the
     * record is gone afterwards; on a false result nothing else changes and an error toast is
     * shown.
     */
    public void deleteRequestTotal(int position) {
        String id = programIntros.get(position).getId();

        databaseHandler.open();
        ProgramDetail programDetail = null;
        programDetail = databaseHandler.getProgramData(Integer.parseInt(id));
        databaseHandler.close();

        // removeFromProgramList's boolean decides everything below: voice cleanup, the row removal
        // and which toast appears.
        boolean result = false;
        databaseHandler.open();
        result = databaseHandler.removeFromProgramList(id);
        // The parse deletes the voice files from disk, so it runs only once removeFromProgramList
        // has succeeded.
        if (result) {
            parseProgramItemsVoiceJson(programDetail.getProgJson(), id);
        }
        // With result false the check stops before programVoiceList is read, so a list left from
        // an earlier parse, or one never built, is not touched.
        if(result && !programVoiceList.isEmpty()){
            Timber.tag("programVoiceList").i(programVoiceList.size()+"");
            databaseHandler.deleteVoiceListTotal(programVoiceList);
        }
        databaseHandler.close();

        if (result) {
            programIntros.remove(position);
            notifyDataSetChanged();
            Toast.makeText(context,context.getString(R.string.delete_program_ok),
                    Toast.LENGTH_LONG).show();

            if(programIntros.isEmpty()){
                programNoRecord.setVisibility(View.VISIBLE);
            }
        }else {
            Toast.makeText(context,context.getString(R.string.delete_program_error2),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * counts as offline.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the profile prompt: type 1 uses the waiting text and image, type 2 the refusal text
     * and image; any other type leaves the layout's own texts and image.
     */
    public void fillProfileAlert(int type) {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(mView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachVerify = mView.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) mView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) mView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) mView.findViewById(R.id.alert_title);
        alertTxt = (TextView) mView.findViewById(R.id.alert_text);

        if (type == 1) {
            alertTitle.setText(context.getString(R.string.fill_profile_data_title2));

            alertTxt.setText(context.getString(R.string.fill_profile_data2));
            coachVerify.setImageResource(R.drawable.coach_wait);
        } else if (type == 2) {
            alertTitle.setText(context.getString(R.string.fill_profile_data_title2));

            alertTxt.setText(context.getString(R.string.fill_profile_error));
            coachVerify.setImageResource(R.drawable.coach_denied);
        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // Accepting opens the coach profile with exitType "2" as the root of a new task;
                // the flags clear the back stack and this activity is finished too.
                Intent i = new Intent(context, Coach_ProfileActivity.class);
                i.putExtra("exitType", "2");

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                ((Program_TrainingActivity) context).finish();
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
     * Rebuilds programItemList and programVoiceList from scratch on every call. As a side effect
     * it deletes each named voice file that no other stored program names (a copy names its
     * original's) from the private voices directory while collecting the names. The caller keeps
     * databaseHandler open around the call. The program is read as CreateTrainingProgramActivity saves it: its days under "prog",
     * each with an "items" array of moves.
     */
    public void parseProgramItemsVoiceJson(String json, String progId) {
        // Both lists are new objects on each call, so results from an earlier program never mix
        // into this one.
        programItemList = new ArrayList<>();
        programVoiceList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();

       try{

            // A JSONException at any point ends parsing, but the moves already added still go
            // through the voice cleanup below.
            JSONArray itemArray = new JSONArray(json);
            // A program is saved as [{desc, prog: [days]}]; an older one is the day array itself.
            if (itemArray.length() > 0 && itemArray.getJSONObject(0).has("prog"))
                itemArray = new JSONArray(itemArray.getJSONObject(0).getString("prog"));
            for (int i = 0; i < itemArray.length(); i++) {

                JSONObject JO = itemArray.getJSONObject(i);
                // Each day keeps its moves as a JSON array under "items", so it is parsed a second
                // time here.
                String items = JO.getString("items");

                JSONArray itemArray2 = new JSONArray(items);

                for (int u = 0; u < itemArray2.length(); u++) {
                    JSONObject JO2 = itemArray2.getJSONObject(u);

                    // Every move must carry all ten keys read here; a missing key throws and stops
                    // the parse at that move.
                    String moveDay = JO2.getString("day");
                    String movePos = JO2.getString("pos");
                    String moveType = JO2.getString("type");
                    String moveName = JO2.getString("name");
                    String moveId = JO2.getString("id");
                    String moveWorkout = JO2.getString("workout");
                    String moveSets = JO2.getString("sets");
                    String moveTime = JO2.getString("time");
                    String moveDesc = JO2.getString("desc");
                    String moveVoice = JO2.getString("voice");

                    // "sets" is itself a JSON array, parsed here so ProgramItem holds it as one.
                    JSONArray setsObject = new JSONArray(moveSets);

                    ProgramItem progItem = new ProgramItem(moveDay,movePos,moveType,moveName,moveId,moveWorkout,
                            setsObject,moveTime,moveDesc,moveVoice);
                    programItemList.add(progItem);

                }

            }

        }catch (JSONException e) {
           e.printStackTrace();
        }
        
        // One pass over every collected move; each voice name, apart from an empty one, is checked
        // against the other programs before anything is deleted.
        if(!programItemList.isEmpty()) {
            for (int j = 0; j < programItemList.size(); j++) {
                String voiceName = programItemList.get(j).getMoveVoice();
                // An empty moveVoice means the move has no recording, and a voice that another
                // program still names stays, so nothing is deleted or listed for either.
                if(!voiceName.equals("") && !databaseHandler.isVoiceInOtherProgram(voiceName, progId)){
                    deleteVoiceOutputFile(voiceName);
                    programVoiceList.add(voiceName);
                    Timber.tag("programVoiceList").i(voiceName);
                }
            }
        }


    }

    @Override
    public ProgIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView itself adds the row.
        View v = LayoutInflater.from(context).inflate(R.layout.program_intro_layout,parent,false);
        return new ProgIntroViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProgIntroViewHolder featureViewHolder, final int position)  {

        // Everything below is reset on each bind, including the delete panel's state, because
        // notifyDataSetChanged after a delete rebinds every row.
        final ProgramIntro programIntro = programIntros.get(position);
        // Rows are numbered from 1 by position rather than by program id, so numbers close up
        // after a delete.
        featureViewHolder.progId.setText(""+(position + 1));
        String progName = programIntro.getName();
        featureViewHolder.progName.setText(progName);
        String progDay ="";
        // Only the counts "1" to "7" have a label; any other value leaves the day text empty.
        if(programIntro.getDayCount().equals("1")){
            progDay = context.getString(R.string.one_day);
        }else if(programIntro.getDayCount().equals("2")){
            progDay = context.getString(R.string.two_day);
        }else if(programIntro.getDayCount().equals("3")){
            progDay = context.getString(R.string.three_day);
        }else if(programIntro.getDayCount().equals("4")){
            progDay = context.getString(R.string.four_day);
        }else if(programIntro.getDayCount().equals("5")){
            progDay = context.getString(R.string.five_day);
        }else if(programIntro.getDayCount().equals("6")){
            progDay = context.getString(R.string.six_day);
        }else if(programIntro.getDayCount().equals("7")){
            progDay = context.getString(R.string.seven_day);
        }

        featureViewHolder.deleteProgram.setVisibility(View.VISIBLE);
        featureViewHolder.deleteLayout.setVisibility(View.GONE);

        featureViewHolder.progDay.setText(progDay);
        featureViewHolder.progDate.setText(programIntro.getCreateDate());
        featureViewHolder.progEdit.setText(programIntro.getEditDate());


        // The label image gets a rounded top-left corner (radius 60, margin 0); disk caching is
        // off for all three icons.
        Glide.with(context)
                .load(R.drawable.program_label)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .bitmapTransform(new RoundedCornersTransformation(context, 60, 0,
                        RoundedCornersTransformation.CornerType.TOP_LEFT))
                .into(featureViewHolder.programLabel);

        Glide.with(context)
                .load(R.drawable.copy_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(featureViewHolder.copyProgram);
        Glide.with(context)
                .load(R.drawable.delete_item_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(featureViewHolder.deleteProgram);

        // Both row layouts open the editor with programType "2" for this program and finish the
        // current activity, so returning means starting it again.
        featureViewHolder.progLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramIntro programIntro = programIntros.get(position);
                Intent intent = new Intent(context, CreateTrainingProgramActivity.class);
                intent.putExtra("programId",programIntro.getId());
                intent.putExtra("programType","2");
                context.startActivity(intent);
                ((Program_TrainingActivity)context).overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                ((Program_TrainingActivity)context).finish();

            }
        });
        featureViewHolder.progLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramIntro programIntro = programIntros.get(position);
                Intent intent = new Intent(context, CreateTrainingProgramActivity.class);
                intent.putExtra("programId",programIntro.getId());
                intent.putExtra("programType","2");
                context.startActivity(intent);
                ((Program_TrainingActivity)context).overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                ((Program_TrainingActivity)context).finish();
            }
        });


        featureViewHolder.copyProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgramIntro programIntro = programIntros.get(position);

                // Status 1 allows copying; any previous copy dialog is cancelled before
                // ProgramCopyName opens a new one. Status 0 shows the waiting prompt, -1 the
                // refusal prompt, and any other status does nothing.
                if (Extras.getInstance().getCoachStatus() == 1) {
                    programCopyName.cancelDialog();
                    programCopyName.select(context,display,programIntro);

                } else if (Extras.getInstance().getCoachStatus() == 0) {
                    fillProfileAlert(1);
                } else if (Extras.getInstance().getCoachStatus() == -1) {
                    fillProfileAlert(2);
                }
            }
        });

        // The first delete tap only swaps the icon for the inline panel; nothing is removed until
        // a panel button is confirmed in a dialog.
        featureViewHolder.deleteProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureViewHolder.deleteProgram.setVisibility(View.INVISIBLE);
                featureViewHolder.deleteLayout.setVisibility(View.VISIBLE);

            }
        });

        featureViewHolder.deleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureViewHolder.deleteProgram.setVisibility(View.VISIBLE);
                featureViewHolder.deleteLayout.setVisibility(View.GONE);

            }
        });

        featureViewHolder.deleteTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramIntro programIntro = programIntros.get(position);
                // A dialog still on screen from this adapter is dismissed first, since alertDialog
                // is about to be replaced by the new one.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                onDeleteAlertTotal(programIntro.getName(),position);
            }
        });
        featureViewHolder.deleteStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramIntro programIntro = programIntros.get(position);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                onDeleteAlertStorage(programIntro.getName(),position);
            }
        });

        // The 500 ms delay gives the first row time to be laid out before the tour measures its
        // views; each bind of row 0 posts it again while the flag stays set.
        if(position == 0 && Extras.getInstance().getAddedTrainingProgram()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activityIntro(featureViewHolder.progLayout1,featureViewHolder.copyProgram,
                                featureViewHolder.deleteProgram);
                    }
                }, 500);
        }


    }

    @Override
    public int getItemCount() {

        return programIntros.size();
    }

    /**
     * Call when a load-more has finished, so the next approach to the list end can raise the
     * listener again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * May be set after construction; the scroll listener reads the field each time, so a null
     * listener only skips the call.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


}
