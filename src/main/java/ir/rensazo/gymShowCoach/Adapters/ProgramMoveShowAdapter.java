/*
 * Shows a program's moves as numbered rows whose background follows each move's type, and opens a
 * detail dialog for a move. The dialog shows either a time in minutes or a list of sets, plus an
 * optional description and an optional voice clip streamed from a server URL. Clicks on a row's
 * name open the move's training screen. Clicks on the spec area set the shared item field and then
 * build the dialog. The dialog, the player and the play/pause flag are single adapter fields, so
 * one dialog and one stream are tracked at a time. Closing the dialog in any way releases the
 * player.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.Activities.ShowProgramActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingItemActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.Model.Set;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class ProgramMoveShowAdapter extends RecyclerView.Adapter<ProgramMoveShowAdapter.progViewHolder> {

    /**
     * Backing list; its order gives the 1-based number shown in each row and the index every click
     * handler reads.
     */
    private List<ProgramItem> programItems;
    private Context context;
    private Display display;
    private AlertDialog.Builder builder;
    /**
     * Sets decoded from the current item's JSON by parseSetJson; each call replaces this list, and
     * the set adapter is given the new one right after.
     */
    private List<Set> setList = new ArrayList<>();
    private TextView alertTitle;
    private TextView setMinute;
    private TextView dismissBtn;
    private RecyclerView setRecyclerView;
    private ItemSettingShowAdapter itemSettingShowAdapter;

    private LinearLayout setLayout;
    private LinearLayout timeLayout;
    private LinearLayout voiceLayout;
    private LinearLayout descLayout;
    private JustifiedTextView descTxt;
    private ImageButton play;
    private int fragNum;

    private DatabaseHandler databaseHandler;
    private AlertDialog alertDialog;
    /**
     * Shared current item, written by onBindViewHolder, the click handlers, parseSetJson and
     * startPlaying, and read by itemDetailDialog for title styling, so it holds whichever entry
     * was touched last.
     */
    private ProgramItem item;
    /**
     * Player for the voice clip, null when none is loaded; each place that releases it also clears
     * it, so the null checks elsewhere stay meaningful.
     */
    private MediaPlayer mPlayer = null;
    /**
     * True when the next tap on play should start a stream, false while one is running; it also
     * decides whether the play or the pause icon is shown.
     */
    private boolean startPlay = true;
    private String mFileNameAddress;
    private int totalRepeat = 0;
    /**
     * Read once from the Extras singleton when the adapter is built and put into every voice
     * request URL.
     */
    private String token = Extras.getInstance().getTokenId();

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to it appear once the
     * adapter is notified.
     */
    public ProgramMoveShowAdapter(List<ProgramItem> programItems, Context context, Display display, int fragNum) {
        this.programItems = programItems;
        this.context = context;
        this.display = display;
        this.fragNum = fragNum;
        databaseHandler = new DatabaseHandler(context);
    }

    @Override
    public int getItemCount() {
        return programItems.size();
    }

    /**
     * Returns whether fileName exists inside the app-private "voices" directory that getDir
     * returns for this context.
     */
    private boolean checkVoiceOutputFile(String fileName) {
        boolean isExsist = false;
        File file;
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        file = new File(directory, fileName);
        if (file.exists()) {
            isExsist = true;
        }
        return isExsist;
    }

    /**
     * Gives the absolute path fileName would have in the same private "voices" directory without
     * creating the file, so checkVoiceOutputFile with the same name looks at the same place.
     */
    private String createVoiceOutputFile(String fileName) {
        File file;
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        file = new File(directory, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Builds and shows the detail dialog for one position. The title colors are chosen from the
     * item field before it is reassigned below, so callers set item to this position first, as the
     * spec-area click does.
     */
    public void itemDetailDialog(final int position) {
        View dialogView2 = (LayoutInflater.from(context).inflate(R.layout.alert_dialog_item_detail, null));

        builder = new AlertDialog.Builder(context);
        builder.setView(dialogView2);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Any dismissal, including back press or outside tap allowed by setCancelable, stops the
        // stream so audio does not keep playing after the dialog closes.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopPlaying();
            }
        });
        // Forces right-to-left layout on the dialog's decor view regardless of the device locale.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // Done after show(), when the window exists; the transparent drawable replaces the default
        // window background so only the inflated layout's own backgrounds are drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertTitle = (TextView) dialogView2.findViewById(R.id.alert_title);
        dismissBtn = (TextView) dialogView2.findViewById(R.id.dismiss_btn);

        setMinute = (TextView) dialogView2.findViewById(R.id.set_minute);
        setRecyclerView = (RecyclerView) dialogView2.findViewById(R.id.set_recycler);
        setLayout = (LinearLayout) dialogView2.findViewById(R.id.num_layout);
        timeLayout = (LinearLayout) dialogView2.findViewById(R.id.time_layout);
        voiceLayout = (LinearLayout) dialogView2.findViewById(R.id.voice_layout);
        descLayout = (LinearLayout) dialogView2.findViewById(R.id.desc_layout);
        descTxt = (JustifiedTextView) dialogView2.findViewById(R.id.desc_txt);
        play = (ImageButton) dialogView2.findViewById(R.id.play);

        // Fonts are loaded from assets each time the dialog opens; the light face goes on the
        // description text.
        Typeface face11 = Typeface.createFromAsset(context.getAssets(),
                "IRANSans(FaNum)_Bold.ttf");
        Typeface face33 = Typeface.createFromAsset(context.getAssets(),
                "IRANSans(FaNum)_Light.ttf");
        descTxt.setTypeface(face33);

        // Types "1", "2" and "3" each get their own title text and drawables, type "2" turns both
        // texts black, and any other value uses the default title.
        if (item.getMoveType().equals("1")) {
            alertTitle.setText(context.getResources().getString(R.string.prog_item_title1));
            alertTitle.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round88));
            dismissBtn.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round87));
            alertTitle.setTextColor(context.getResources().getColor(R.color.white));
            dismissBtn.setTextColor(context.getResources().getColor(R.color.white));
        } else if (item.getMoveType().equals("2")) {
            alertTitle.setText(context.getResources().getString(R.string.prog_item_title2));
            alertTitle.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round89));
            dismissBtn.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round89d));
            alertTitle.setTextColor(context.getResources().getColor(R.color.black));
            dismissBtn.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.getMoveType().equals("3")) {
            alertTitle.setText(context.getResources().getString(R.string.prog_item_title3));
            alertTitle.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round59u));
            dismissBtn.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round59));
            alertTitle.setTextColor(context.getResources().getColor(R.color.white));
            dismissBtn.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            alertTitle.setText(context.getResources().getString(R.string.prog_item_title));
            alertTitle.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round54));
            dismissBtn.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round56));
            alertTitle.setTextColor(context.getResources().getColor(R.color.white));
            dismissBtn.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Reset on every open; only the sets branch below recomputes it, through parseSetJson.
        totalRepeat = 0;
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(context);
        setRecyclerView.setLayoutManager(linearLayoutManager4);
        setRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Marker array holding the single string "-1"; a move whose sets equal it is shown as
        // timed instead of as a set list.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("-1");
        startPlay = true;
        item = programItems.get(position);

        if (item.getMoveSets().equals(jsonArray)) {
            setLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);

            // moveTime is treated as whole seconds: integer division gives full minutes, e.g.
            // "150" gives "2", and anything under 60 gives "0", shown as "?". A non-numeric value
            // makes parseInt throw.
            String minNum = Integer.parseInt(item.getMoveTime()) / 60 + "";
            if (minNum.equals("0")) {
                setMinute.setText("?");
            } else {
                setMinute.setText(minNum);
            }
        } else {
            setLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);

            // Refills setList from this item before the new set adapter receives that list.
            parseSetJson(position);
            itemSettingShowAdapter = new ItemSettingShowAdapter(context, setList);
            setRecyclerView.setAdapter(itemSettingShowAdapter);
        }
        // An empty description hides its whole section; the text is set only when there is one.
        if (!item.getMoveDesc().equals("")) {
            descLayout.setVisibility(View.VISIBLE);
            descTxt.setText(item.getMoveDesc());
        } else {
            descLayout.setVisibility(View.GONE);
        }

        // The play button is wired only when the item names a voice file; the listener captures
        // position so each tap streams this item's clip.
        if (!item.getMoveVoice().equals("")) {
            voiceLayout.setVisibility(View.VISIBLE);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playBtnFunction(position);
                }
            });
        } else {
            voiceLayout.setVisibility(View.GONE);
        }

        // Releases the player before dismissing; the dismiss listener then finds mPlayer null and
        // does nothing more.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Decodes the item's moveSets JSON into Set objects with Gson and sums set count times repeat
     * count into totalRepeat, with non-numeric fields counted as 0, e.g. sets 3 by "10" and 2 by
     * "abc" give 30. It also sets item to this position.
     */
    public void parseSetJson(int position) {
        setList = new ArrayList<>();
        item = programItems.get(position);
        Gson gson = new Gson();
        Set[] message = gson.fromJson(item.getMoveSets().toString(), Set[].class);
        setList.addAll(Arrays.asList(message));

        totalRepeat = 0;
        for (int i = 0; i < setList.size(); i++) {
            Set set = setList.get(i);
            totalRepeat = totalRepeat + tryParse(set.getSet()) * tryParse(set.getRepeat());
        }
    }

    /**
     * Creates a new MediaPlayer and streams from a URL built from the token, ShowProgramActivity's
     * static coach and request ids, and the item's voice file name. An IOException from
     * setDataSource leaves mPlayer null, which playBtnFunction checks before switching icons.
     */
    private void startPlaying(int position) {
        item = programItems.get(position);

        mPlayer = new MediaPlayer();
        try {
            String url = Constants.PLAY_REQ_VOICE_URL_1 + token + "&coachId=" + ShowProgramActivity.coachId + "&requestId=" + ShowProgramActivity.requestId + "&fileName=" + item.getMoveVoice();
            mPlayer.setDataSource(url);
            // The stream is prepared asynchronously and playback starts once it is ready.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback. The identity check stops a late error from an older player
            // clearing a newer one.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    if (mPlayer == mediaPlayer) {
                        mPlayer = null;
                        startPlay = true;
                        play.setImageResource(R.drawable.aar_ic_play);
                    }
                    return true;
                }
            });
            mPlayer.prepareAsync();
            // When the clip ends, only the flag and the icon are reset, so the next tap starts it
            // again; the player object itself is left as is.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    startPlay = true;
                    play.setImageResource(R.drawable.aar_ic_play);
                }
            });
        } catch (IOException e) {
            Log.e("preparePlay", "prepare() failed");
            stopPlaying();
        }
    }

    /**
     * A second call finds mPlayer null and does nothing.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Toggles playback. Starting switches to the pause icon only if a player was created; stopping
     * releases the player and restores the play icon.
     */
    public void playBtnFunction(int position) {
        if (startPlay) {
            startPlaying(position);

            if (mPlayer != null) {
                play.setImageResource(R.drawable.aar_ic_pause);
                startPlay = false;
            }
        } else {
            stopPlaying();
            play.setImageResource(R.drawable.aar_ic_play);
            startPlay = true;
        }
    }

    /**
     * Lenient integer parse: any NumberFormatException, including the one parseInt throws for
     * null, yields 0, e.g. "12" gives 12 and "12a" gives 0.
     */
    public Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Float version of the same parse: "2.5" gives 2.5 and "x" gives 0.
     */
    public float tryParseF(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Fills one row with its 1-based number, the move name, and a background drawable picked by
     * move type "1", "2", "3" or any other value; it also overwrites the shared item field.
     */
    @Override
    public void onBindViewHolder(progViewHolder holder, final int position) {
        item = programItems.get(position);
        holder.itemPos.setText((position + 1) + "");
        Timber.tag("movevoice11").i(item.getMoveVoice());
        holder.moveName.setText(item.getMoveName());
        if (item.getMoveType().equals("1")) {
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round15));
        } else if (item.getMoveType().equals("2")) {
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round13));
        } else if (item.getMoveType().equals("3")) {
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round14));
        } else {
            holder.itemBack.setBackground(context.getResources().getDrawable(R.drawable.dashboard_round0));
        }


        // Both listeners capture the bind-time position and read the item again on click. A move
        // id of "0" shows a toast. Any other id opens TrainingItemActivity only when moveWorkout
        // is "1"; otherwise the click does nothing.
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item = programItems.get(position);
                if (!item.getMoveId().equals("0")) {
                    if (item.getMoveWorkout().equals("1")) {
                        Intent intent = new Intent(context, TrainingItemActivity.class);
                        intent.putExtra("moveId", item.getMoveId());
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.no_move_info), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Sets item before opening the dialog, because the dialog reads it for the title colors.
        holder.specLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item = programItems.get(position);
                itemDetailDialog(position);
                Timber.tag("movevoice12").i(item.getMoveVoice());
            }
        });
    }

    @Override
    public progViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent so layout params resolve, but not attached, since
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.program_item_show_layout, viewGroup, false);
        return new progViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row so that binding only sets values and
     * listeners.
     */
    public class progViewHolder extends RecyclerView.ViewHolder {
        private TextView moveName;
        private TextView itemPos;
        private LinearLayout moveLayout;
        private LinearLayout nameLayout;
        private LinearLayout specLayout;
        private LinearLayout itemBack;

        public progViewHolder(View itemView) {
            super(itemView);
            itemPos = (TextView) itemView.findViewById(R.id.move_pos);
            moveName = (TextView) itemView.findViewById(R.id.move_name);
            moveLayout = (LinearLayout) itemView.findViewById(R.id.move_layout);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.name_layout);
            specLayout = (LinearLayout) itemView.findViewById(R.id.spec_layout);
            itemBack = (LinearLayout) itemView.findViewById(R.id.item_back);
        }
    }
}
