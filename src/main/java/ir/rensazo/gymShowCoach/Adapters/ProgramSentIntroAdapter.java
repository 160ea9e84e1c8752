/*
 * Shows a coach's sent programs as RecyclerView rows (athlete name, program types, edit window,
 * last edit date) with paging and a one-time guided tour. A null list entry becomes a progress-bar
 * row. Scrolling near the end calls an OnLoadMoreListener and sets a loading flag that setLoaded
 * clears. The edit and replace icons open a loading dialog, then post a get_programs_id request.
 * Its callbacks close that dialog and pass the request id, athlete id, position and
 * training/nutrition flags to EditPrograms or ReplacePrograms. The programSentIntro field is
 * shared by binding, the click handlers and the request methods.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.SeeRequestActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.EditPrograms;
import ir.rensazo.gymShowCoach.Classes.ReplacePrograms;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.ProgramSentIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Adapter is raw (not generic), so onBindViewHolder and onCreateViewHolder work with
 * RecyclerView.ViewHolder and cast to the concrete holder chosen by getItemViewType.
 */
public class ProgramSentIntroAdapter extends RecyclerView.Adapter {

    /**
     * Used as context for inflating, fonts, strings, toasts and starting activities; activityIntro
     * and the session-expired path also cast it to Program_RequestActivity, so the adapter must be
     * created by that activity.
     */
    Activity activity;
    /**
     * Not used for drawing here; it is only handed on to EditPrograms.select and
     * ReplacePrograms.select.
     */
    private Display display;

    /**
     * Last row touched: overwritten by every bind and every icon click, then read by
     * getProgramsId_Edit and getProgramsId_Replace when they start.
     */
    private ProgramSentIntro programSentIntro;
    /**
     * Shared list backing the adapter; entries may be null, and each null is shown as a progress
     * row rather than data.
     */
    List<ProgramSentIntro> programSentIntros;

    // view types
    private static final int VIEW_PROG = 0;
    /**
     * Returned for non-null entries; anything else that reaches onCreateViewHolder, VIEW_PROG
     * included, gets the progress layout.
     */
    private static final int VIEW_ITEM = 1;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more is triggered until the owner calls setLoaded, which stops
     * the scroll listener firing again for the same end of list.
     */
    private boolean loading;
    private WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * How many rows before the last one may remain unseen when loading starts; with 1, loading
     * begins once the last or second-to-last row is visible.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed only inside onScrolled, so they hold the values from the latest scroll event, not
     * live counts.
     */
    private int lastVisibleItem, totalItemCount;
    private FrameLayout programSentNoRecord;
    private RecyclerView recyclerView;

    /**
     * Dialog parts, rebuilt on every authentication call; alertDialog is the one the request
     * callbacks later dismiss.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ShimmerLayout shimmerLayout;
    private TextView alertTitle;
    private ImageView databaseLoadingImg;
    private TextView cancelBtn;

    /**
     * One EditPrograms and one ReplacePrograms per adapter, reused for every row whose edit or
     * replace request succeeds.
     */
    private ReplacePrograms replacePrograms = new ReplacePrograms();
    private EditPrograms editPrograms = new EditPrograms();

    /**
     * Stores the list and views; paging is wired only when the RecyclerView already has a
     * WrapContentLinearLayoutManager, so the layout manager must be set before this constructor
     * runs, or no load-more ever fires.
     */
    public ProgramSentIntroAdapter(List<ProgramSentIntro> programSentIntros, Activity activity, RecyclerView recyclerView, FrameLayout programSentNoRecord, Display display) {
        this.programSentIntros = programSentIntros;
        this.activity = activity;
        this.display = display;
        this.recyclerView = recyclerView;
        this.programSentNoRecord = programSentNoRecord;

        //add scroll listener
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            // Kept in a field because the scroll listener needs getItemCount and
            // findLastVisibleItemPosition, which the plain LayoutManager type lacks.
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Counts the list entries the layout manager reports, a trailing null progress
                    // entry included.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 10 items, last visible position 9, threshold 1 gives 10 <= 10, so
                    // loading starts; with last visible 7 it gives 10 <= 8, false, so nothing
                    // happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so after one trigger nothing
                        // fires again until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Non-static inner class because it needs the adapter's activity to load fonts from assets;
     * each new holder loads both typefaces again.
     */
    public class ProgIntroViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private TextView progNameTxt;
        private TextView progName;
        private TextView editPossiblityTxt;
        private TextView editPossiblity;
        private TextView editDateTxt;
        private TextView editDate;
        private ImageView editSentProgram;
        private ImageView replaceSentProgram;
        private ImageView athleteParameters;

        public ProgIntroViewHolder(View itemView) {
            super(itemView);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            progNameTxt = (TextView) itemView.findViewById(R.id.program_label_txt);
            progName = (TextView) itemView.findViewById(R.id.program_name);
            editPossiblityTxt = (TextView) itemView.findViewById(R.id.edit_possiblity_txt);
            editPossiblity = (TextView) itemView.findViewById(R.id.edit_possiblity);
            editDateTxt = (TextView) itemView.findViewById(R.id.edit_date_txt);
            editDate = (TextView) itemView.findViewById(R.id.edit_date);
            editSentProgram = (ImageView) itemView.findViewById(R.id.program_edit_img);
            replaceSentProgram = (ImageView) itemView.findViewById(R.id.program_replace_img);
            athleteParameters = (ImageView) itemView.findViewById(R.id.athlete_parameter_img);

            // Bold is used for the athlete name, light for the edit-window and edit-date labels
            // and values; the program-name views keep their layout font.
            Typeface typeFace1 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            Typeface typeFace2 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Light.ttf");

            athleteName.setTypeface(typeFace1);
            editPossiblityTxt.setTypeface(typeFace2);
            editPossiblity.setTypeface(typeFace2);
            editDateTxt.setTypeface(typeFace2);
            editDate.setTypeface(typeFace2);
        }
    }

    /**
     * Holder for null list entries; only its indeterminate ProgressBar is touched when bound.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Three-step guided tour over one row's parameters, edit and replace icons, in that order,
     * with a regular and a bold font loaded from assets for text and titles.
     */
    public void activityIntro(ImageView athleteParametersImg, ImageView editImg, ImageView replaceImg) {

        Typeface typeFace1 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum).ttf");
        Typeface typeFace2 = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");

        // The tour only starts while this stored flag is true; onBindViewHolder checks a second
        // flag, getProgramSentPer, before calling here, so both must be true for it to show.
        if (Extras.getInstance().getProgramSent()) {
            new TapTargetSequence((Program_RequestActivity) activity)
                    .targets(

                            TapTarget.forView(athleteParametersImg, activity.getString(R.string.program_sent_intro_title_1), activity.getString(R.string.program_sent_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typeFace2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)            // Specify the alpha amount for the description text
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeFace1)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view

                                    .tintTarget(true)                  // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(25),                  // Specify the target radius (in dp)


                            TapTarget.forView(editImg, activity.getString(R.string.program_sent_intro_title_2), activity.getString(R.string.program_sent_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typeFace2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)            // Specify the alpha amount for the description text
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeFace1)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view

                                    .tintTarget(true)                  // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(25),                  // Specify the target radius (in dp)

                            TapTarget.forView(replaceImg, activity.getString(R.string.program_sent_intro_title_3), activity.getString(R.string.program_sent_intro_txt_3))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typeFace2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)            // Specify the alpha amount for the description text
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeFace1)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view

                                    .tintTarget(true)                  // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(25))                  // Specify the target radius (in dp)

                    .listener(new TapTargetSequence.Listener() {
                        // Both flags are cleared only when all three steps finish; the empty step
                        // and cancel handlers leave them set, so an unfinished tour shows again on
                        // a later bind of row 0.
                        @Override
                        public void onSequenceFinish() {
                            // intro shown once: turn it off
                            Extras.getInstance().saveProgramSent(false);
                            // Clearing the Per flag stops onBindViewHolder calling activityIntro
                            // for row 0 again.
                            Extras.getInstance().saveProgramSentPer(false);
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
     * Shows a non-cancelable loading dialog and stores it in alertDialog, which the request
     * callbacks dismiss. Each call closes any dialog still showing and replaces the stored one, so
     * only the latest one is closed by those callbacks.
     */
    public void authentication() {

        // Closes a dialog left open by an earlier tap before its reference is overwritten, so two
        // loading dialogs never stack.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptView = inflater.inflate(R.layout.alert_dialog_authentication, null);

        databaseLoadingImg = (ImageView) promptView.findViewById(R.id.database_loading_img);
        cancelBtn = (TextView) promptView.findViewById(R.id.cancel_btn);
        shimmerLayout = (ShimmerLayout) promptView.findViewById(R.id.shimmerImage1);
        alertTitle = (TextView) promptView.findViewById(R.id.sending_data_txt);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // Animates the loading image; skipping the memory cache makes each dialog decode the
        // drawable again.
        Glide.with(activity).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);

        builder = new AlertDialog.Builder(activity);
        builder.setView(promptView);
        // Not cancelable, so back press and outside taps leave it up; only cancelBtn or a request
        // callback closes it.
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {

            View decorView = alertDialog.getWindow().getDecorView();
            // Lays the dialog out right to left.
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The transparent background is set after show, on the window show has created, so only
        // the inflated layout is visible.
        alertDialog.show();

        // The following line makes the background transparent
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The shimmer runs until the dialog is dismissed; nothing here stops it.
        shimmerLayout.startShimmerAnimation();

        // Cancel only closes the dialog; the request queued by the caller still runs and its
        // callbacks still call dismiss on the closed dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts null progress entries too, so the spinner row takes a position like any data row.
        return programSentIntros.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null means progress row; any real ProgramSentIntro means a data row.
        return programSentIntros.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProgIntroViewHolder) {

            // Writes the shared field; later binds overwrite it, which is why each click handler
            // reads its own row again before acting.
            programSentIntro = programSentIntros.get(position);

            String athName = " " + programSentIntro.getAthleteName();

            String editDate = "";
            // An empty edit date is shown as " --"; other values get one leading space.
            if (programSentIntro.getEditDate().equals("")) {

                editDate = " --";
            } else {

                editDate = " " + programSentIntro.getEditDate();
            }

            String progNameTxt = "";

            // Builds the program-type text from three "1" flags in fixed order: training,
            // nutrition, then the Mokamel type, each later one appended after the coma string and
            // a space.
            if (programSentIntro.getProgTraining().equals("1")) {

                progNameTxt = " " + activity.getString(R.string.type_prog1);
            }

            if (programSentIntro.getProgNutrition().equals("1")) {

                if (progNameTxt.equals("")) {

                    progNameTxt = " " + activity.getString(R.string.type_prog2);
                } else {

                    // Example: training "0", nutrition "1", Mokamel "1" gives " " + type_prog2 +
                    // coma + " " + type_prog3; all three "0" leaves the text empty.
                    progNameTxt = progNameTxt + activity.getString(R.string.coma) + " " + activity.getString(R.string.type_prog2);
                }
            }

            if (programSentIntro.getProgMokamel().equals("1")) {

                if (progNameTxt.equals("")) {

                    progNameTxt = " " + activity.getString(R.string.type_prog3);
                } else {

                    progNameTxt = progNameTxt + activity.getString(R.string.coma) + " " + activity.getString(R.string.type_prog3);
                }
            }

            ((ProgIntroViewHolder) holder).athleteName.setText(athName);
            ((ProgIntroViewHolder) holder).progName.setText(progNameTxt);

            String editPos = "";
            // getEditPos must hold an integer string, as Integer.parseInt throws
            // NumberFormatException otherwise; above 3 days shows the count in green.
            if (Integer.parseInt(programSentIntro.getEditPos()) > 3) {

                editPos = " " + activity.getString(R.string.edit_pos) + " " + programSentIntro.getEditPos() + " " + activity.getString(R.string.remain_days);
                ((ProgIntroViewHolder) holder).editPossiblity.setText(editPos);
                ((ProgIntroViewHolder) holder).editPossiblity.setTextColor(activity.getResources().getColor(R.color.green));
            } else if (Integer.parseInt(programSentIntro.getEditPos()) <= 3 && Integer.parseInt(programSentIntro.getEditPos()) > 0) {

                // Example: "2" falls in 1..3, so the same count text is shown in yellow as a
                // warning.
                editPos = " " + activity.getString(R.string.edit_pos) + " " + programSentIntro.getEditPos() + " " + activity.getString(R.string.remain_days);
                ((ProgIntroViewHolder) holder).editPossiblity.setText(editPos);
                ((ProgIntroViewHolder) holder).editPossiblity.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            } else {

                // Zero or negative, e.g. "0" or "-1", shows the no-edit text in red.
                editPos = " " + activity.getString(R.string.edit_pos_no);
                ((ProgIntroViewHolder) holder).editPossiblity.setText(editPos);
                ((ProgIntroViewHolder) holder).editPossiblity.setTextColor(activity.getResources().getColor(R.color.red2));
            }

            ((ProgIntroViewHolder) holder).editDate.setText(editDate);

            // The three icons are loaded with memory and disk caching off, so every bind decodes
            // them again.
            Glide.with(activity).load(R.drawable.edit_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(((ProgIntroViewHolder) holder).editSentProgram);

            Glide.with(activity).load(R.drawable.replace_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(((ProgIntroViewHolder) holder).replaceSentProgram);

            Glide.with(activity).load(R.drawable.parameters_logo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(((ProgIntroViewHolder) holder).athleteParameters);

            //set click on item in list
            ((ProgIntroViewHolder) holder).editSentProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the row by the position captured at bind time and stores it in the
                    // shared field, which getProgramsId_Edit then captures.
                    programSentIntro = programSentIntros.get(position);

                    // Edit is allowed only while the remaining days are above 0, the same limit
                    // that colors the row green or yellow.
                    if (Integer.parseInt(programSentIntro.getEditPos()) > 0) {

                        if (isConnectingToInternet()) {

                            // The dialog must exist before the request goes out, because every
                            // callback of getProgramsId_Edit except the session-expired one
                            // dismisses alertDialog.
                            authentication();
                            getProgramsId_Edit(programSentIntro.getRequestId(), position);

                        } else {

                            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(activity, activity.getString(R.string.edit_time_ended), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //set click on item in list
            ((ProgIntroViewHolder) holder).replaceSentProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same flow as edit: reset the shared field, check the edit window and
                    // connection, show the dialog, then start the replace lookup.
                    programSentIntro = programSentIntros.get(position);

                    if (Integer.parseInt(programSentIntro.getEditPos()) > 0) {

                        if (isConnectingToInternet()) {

                            authentication();
                            // Uses getProgramsId_Replace, which sends the same request but treats
                            // missing program ids differently on return.
                            getProgramsId_Replace(programSentIntro.getRequestId(), position);

                        } else {

                            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(activity, activity.getString(R.string.edit_time_ended), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ((ProgIntroViewHolder) holder).athleteParameters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The parameters icon does not depend on the edit window; it only needs a
                    // connection.
                    programSentIntro = programSentIntros.get(position);

                    if (isConnectingToInternet()) {

                        String requestId = programSentIntro.getRequestId();

                        // SeeRequestActivity receives the request id and athlete name as the
                        // "requestId" and "athleteName" extras.
                        Intent intent = new Intent(activity, SeeRequestActivity.class);
                        intent.putExtra("requestId", requestId);
                        intent.putExtra("athleteName", programSentIntro.getAthleteName());
                        activity.startActivity(intent);

                    } else {

                        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Only the row bound at position 0 can start the tour, and only while the Per flag is
            // set; the flag is cleared when the tour finishes.
            if (position == 0 && Extras.getInstance().getProgramSentPer()) {

                Timber.tag("getProgramSentPer").i("getProgramSentPer");

                activityIntro(((ProgIntroViewHolder) holder).athleteParameters, ((ProgIntroViewHolder) holder).editSentProgram,
                        ((ProgIntroViewHolder) holder).replaceSentProgram);
            }
        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View v;

        // Data rows inflate from the activity, progress rows from the parent's context; both
        // attach to parent only for layout params.
        if (viewType == VIEW_ITEM) {

            // get layout from program_sent_intro_layout.xml
            v = LayoutInflater.from(activity).inflate(R.layout.program_sent_intro_layout, parent, false);
            vh = new ProgIntroViewHolder(v);
        } else {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    /**
     * Asks the server which training and nutrition programs belong to the request, then opens
     * EditPrograms; authentication must have run first so alertDialog exists.
     */
    public void getProgramsId_Edit(final String finalRequestId, final int pos) {

        // Captured now, while the shared field still holds the clicked row, because the field may
        // be overwritten by binds before the response arrives.
        final ProgramSentIntro clickedIntro = programSentIntro;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Logs the raw response in brackets so leading or trailing whitespace shows.
                Timber.tag("tagconvertstr33").i("[" + response + "]");
                try {

                    JSONObject jObj = new JSONObject(response);
                    // The response must be JSON with a string "state"; a missing key or bad JSON
                    // lands in the catch, which closes the dialog.
                    String state = jObj.getString("state");
                    // "-1" ends the session: the stored token is cleared and, 500 ms later,
                    // LoginActivity starts and the current activity finishes; this branch does not
                    // dismiss the dialog.
                    if (state.equals("-1")) {

                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {

                        // "0" is a server-side failure: the dialog is closed and no editor opens.
                        Toast.makeText(activity, activity.getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    } else {

                        // "data" is a JSON array held as a string; only its first element is read,
                        // so an empty array throws JSONException and ends in the catch.
                        String data = jObj.getString("data");
                        JSONArray jArray = new JSONArray(data);
                        JSONObject jObject_2 = jArray.getJSONObject(0);
                        String trainingId = jObject_2.getString("trainingId");
                        String nutritionId = jObject_2.getString("nutritionId");

                        boolean haveTraining = false;
                        // A training program exists unless the id is "", "null" or "-1"; the
                        // non-short-circuit & evaluates all three checks, with the same result as
                        // &&.
                        haveTraining = !trainingId.equals("") & !trainingId.equals("null") & !trainingId.equals("-1");

                        boolean haveNutrition = false;
                        haveNutrition = !nutritionId.equals("") & !nutritionId.equals("null") & !nutritionId.equals("-1");

                        // Closed before select runs, so whatever EditPrograms shows does not
                        // appear under the loading dialog.
                        alertDialog.dismiss();

                        // Request and athlete ids come from the row captured when this request
                        // was made. The server lookup itself used finalRequestId.
                        editPrograms.select(activity, display, finalRequestId, clickedIntro.getAthleteId(), pos, haveTraining, haveNutrition);

                        Timber.tag("data1").i(jArray.toString());
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    alertDialog.dismiss();
                }

            }
        };

        // Network errors and timeouts pass through VolleyErrorHelper, then show a generic toast
        // and close the dialog.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyErrorHelper.getMessage(error, activity);

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();

                alertDialog.dismiss();
            }
        };

        // POST to the coach endpoint with the function name, stored auth token and request id as
        // form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_programs_id");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", finalRequestId);
                return params;
            }
        };

        int socketTimeout = 10000;//10 seconds
        // 10-second socket timeout with Volley's default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same request and state handling as getProgramsId_Edit, but the result opens ReplacePrograms.
     */
    public void getProgramsId_Replace(final String finalRequestId, final int pos) {

        // Captures the clicked row now, for the same reason as the edit path.
        final ProgramSentIntro clickedIntro = programSentIntro;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr33").i("[" + response + "]");
                try {

                    JSONObject jObj = new JSONObject(response);
                    String state = jObj.getString("state");
                    if (state.equals("-1")) {

                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(activity, activity.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Program_RequestActivity) activity).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {

                        Toast.makeText(activity, activity.getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    } else {

                        String data = jObj.getString("data");
                        JSONArray jArray = new JSONArray(data);
                        JSONObject jObject_2 = jArray.getJSONObject(0);
                        String trainingId = jObject_2.getString("trainingId");
                        String nutritionId = jObject_2.getString("nutritionId");

                        boolean haveTraining = false;
                        // Only "-1" counts as missing here; unlike the edit path, an empty id or
                        // the text "null" still sets the flag true.
                        haveTraining = !trainingId.equals("-1");

                        boolean haveNutrition = false;
                        haveNutrition = !nutritionId.equals("-1");

                        alertDialog.dismiss();

                        // Same rule as the edit path: the ids come from the row captured when
                        // this request was made.
                        replacePrograms.select(activity, display, finalRequestId, clickedIntro.getAthleteId(), pos, haveTraining, haveNutrition);

                        Timber.tag("data1").i(jArray.toString());
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    alertDialog.dismiss();
                }

            }
        };

        // Same error handling as the edit path: helper, toast, then dismiss.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyErrorHelper.getMessage(error, activity);

                Toast.makeText(activity, activity.getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();

                alertDialog.dismiss();
            }
        };

        // Sends the same get_programs_id form fields as the edit path.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_programs_id");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", finalRequestId);
                return params;
            }
        };

        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The owner calls this when a load-more finishes, which lets the scroll listener trigger the
     * next page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * May be set after construction; until then, reaching the end of the list only sets loading to
     * true.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    // check connection to internet
    public boolean isConnectingToInternet() {

        // Called before every request or screen change that needs the server, on each tap.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        // True only when an active network exists and reports connected; no active network gives
        // false.
        if ((activeNetwork != null) && (activeNetwork.isConnected())) {
            return true;
        } else {
            return false;
        }
    }
}
