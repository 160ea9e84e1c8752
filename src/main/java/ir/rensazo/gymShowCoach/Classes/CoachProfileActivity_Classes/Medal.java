/*
 * Shows a dialog for editing the coach's medal list, which lives in the static
 * Coach_ProfileActivity.coachMedalList and is displayed through CoachMedalAdapter. Three add
 * buttons pass types 1, 2 and 3 to the adapter, counted later as bronze, silver and gold, while
 * the list has at most nine entries. Accept cleans the list with modifyMedalList and serializes it
 * with createMedalJson into data_prof under coachMedal. It then writes a per-type count summary to
 * the caller's text view. Dismiss instead rebuilds the list from the saved coachMedal JSON. select
 * must run first, since every listener uses the views it finds.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Adapters.CoachMedalAdapter;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Medal {
    private Context myContext;
    private Display myDisplay;
    private AlertDialog.Builder builder;
    private TextView acceptBtn, dismissBtn;
    /**
     * Static and overwritten by each select call. selMedal is the hint shown while the list is
     * empty.
     */
    public static TextView selMedal;
    public static AlertDialog alertDialog;
    private ImageView addBronze, addSilver, addGold;
    private RecyclerView medalRecycler;
    /**
     * Index passed to the adapter for the next new item; it is set to the current list size before
     * each add.
     */
    private int medalCount = 0;
    private int bronzeCount = 0;
    /**
     * Per-type counts, recomputed from zero on each accept to build the summary text.
     */
    private int silverCount, goldCount;
    private CoachMedalAdapter medalAdapter;

    /**
     * Removes every character that is not a letter, digit, punctuation mark or separator. Line
     * breaks are removed too, so "a\nb" becomes "ab".
     */
    private String checkChars(String string) {
        Pattern rgx = Pattern.compile("[^\\p{L}\\p{N}\\p{P}\\p{Z}]");
        Matcher matcher = rgx.matcher(string);
        return matcher.replaceAll("");
    }

    /**
     * Serializes entries with a non-empty description as objects holding medalPos, medalId and
     * medalDesc. An empty list, or one whose descriptions are all empty, yields "[]".
     */
    public String createMedalJson() {
        if (!Coach_ProfileActivity.coachMedalList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < Coach_ProfileActivity.coachMedalList.size(); i++) {
                CoachMedal coachMedal = Coach_ProfileActivity.coachMedalList.get(i);
                if (!coachMedal.getMedalDesc().equals("")) {
                    JSONObject medalJson = new JSONObject();
                    try {
                        medalJson.put("medalPos", coachMedal.getMedalPos());
                        medalJson.put("medalId", coachMedal.getMedalId());
                        medalJson.put("medalDesc", coachMedal.getMedalDesc());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(medalJson);
                }
            }
            return jsonArray.toString();
        }
        return "[]";
    }

    /**
     * Cleans each description and drops entries left empty, then numbers the remaining entries 0,
     * 1, 2 and so on in list order. After a removal it restarts by recursion instead of
     * continuing, since later indices shift down by one; the depth equals the number of removed
     * entries. Example: positions 0, 1, 2 with the middle description emptied become two entries
     * at 0 and 1.
     */
    public void modifyMedalList() {
        boolean boolFlag = false;
        for (int i = 0; i < Coach_ProfileActivity.coachMedalList.size(); i++) {
            CoachMedal coachMedal = Coach_ProfileActivity.coachMedalList.get(i);
            Timber.tag("coachMedal11").i(coachMedal.getMedalPos() + " " + coachMedal.getMedalDesc());
            coachMedal.setMedalDesc(checkChars(coachMedal.getMedalDesc()));
            if (coachMedal.getMedalDesc().equals("")) {
                Coach_ProfileActivity.coachMedalList.remove(i);
                boolFlag = true;
                break;
            }
        }
        if (boolFlag) {
            modifyMedalList();
        } else {
            int count = 0;
            for (int i = 0; i < Coach_ProfileActivity.coachMedalList.size(); i++) {
                Coach_ProfileActivity.coachMedalList.get(i).setMedalPos(count);
                count++;
            }
        }
    }

    public void select(Context context, Display display, TextView txtView) {
        myContext = context;
        myDisplay = display;
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        final View textEntryView = factory.inflate(R.layout.alert_dialog_medal_layout, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(textEntryView);
        builder.setCancelable(true);
        alertDialog=builder.create();
        if (alertDialog.getWindow()!=null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing these flags lets the dialog window take focus and show the soft keyboard for
        // input fields inside the list.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Point dispSize = new Point();
        display.getSize(dispSize);
        int width = dispSize.x;
        int height = dispSize.y;
        // The dialog is sized to 90% of the display width and 70% of its height; for example,
        // 1080x1920 gives 972x1344.
        alertDialog.getWindow().setLayout((int) (width * .90), (int) (height * .70));

        acceptBtn = textEntryView.findViewById(R.id.accept_btn);
        dismissBtn = textEntryView.findViewById(R.id.dismiss_btn);
        selMedal = textEntryView.findViewById(R.id.sel_medal);
        addBronze = textEntryView.findViewById(R.id.add_bronze);
        addSilver = textEntryView.findViewById(R.id.add_silver);
        addGold = textEntryView.findViewById(R.id.add_gold);
        medalRecycler = textEntryView.findViewById(R.id.medal_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        medalRecycler.setLayoutManager(layoutManager);
        medalRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator itemAnimator = medalRecycler.getItemAnimator();
        // Change animations are turned off, so an item updated in place is redrawn without a
        // cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // The hint shows only when no medals exist yet.
        if (Coach_ProfileActivity.coachMedalList.isEmpty()) {
            selMedal.setVisibility(View.VISIBLE);
            medalCount = 0;
        } else {
            selMedal.setVisibility(View.GONE);
            medalCount = Coach_ProfileActivity.coachMedalList.size();
        }

        medalAdapter = new CoachMedalAdapter(context);
        medalRecycler.setAdapter(medalAdapter);

        addBronze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only while the list holds at most nine entries; otherwise a
                // toast explains the limit.
                if (Coach_ProfileActivity.coachMedalList.size() > 9) {
                    Toast.makeText(context, context.getString(R.string.select_medal_error_count), Toast.LENGTH_SHORT).show();
                } else {
                    if (Coach_ProfileActivity.coachMedalList.isEmpty()) {
                        medalCount = 0;
                    } else {
                        medalCount = Coach_ProfileActivity.coachMedalList.size();
                    }
                    // The adapter gets the next index and type 1, which accept counts as bronze;
                    // the silver and gold buttons pass 2 and 3.
                    medalAdapter.newAddedItem(medalCount, 1);
                    Handler handler = new Handler();
                    // Scrolling to the last item is posted 100 ms later rather than done at once,
                    // after the adapter has been handed the new item.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            medalRecycler.scrollToPosition(medalAdapter.getItemCount() - 1);
                        }
                    }, 100);
                    selMedal.setVisibility(View.GONE);
                }
            }
        });

        addSilver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Coach_ProfileActivity.coachMedalList.size() > 9) {
                    Toast.makeText(context, context.getString(R.string.select_medal_error_count), Toast.LENGTH_SHORT).show();
                } else {
                    if (Coach_ProfileActivity.coachMedalList.isEmpty()) {
                        medalCount = 0;
                    } else {
                        medalCount = Coach_ProfileActivity.coachMedalList.size();
                    }
                    medalAdapter.newAddedItem(medalCount, 2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            medalRecycler.scrollToPosition(medalAdapter.getItemCount() - 1);
                        }
                    }, 100);
                    selMedal.setVisibility(View.GONE);
                }
            }
        });

        addGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Coach_ProfileActivity.coachMedalList.size() > 9) {
                    Toast.makeText(context, context.getString(R.string.select_medal_error_count), Toast.LENGTH_SHORT).show();
                } else {
                    if (Coach_ProfileActivity.coachMedalList.isEmpty()) {
                        medalCount = 0;
                    } else {
                        medalCount = Coach_ProfileActivity.coachMedalList.size();
                    }
                    medalAdapter.newAddedItem(medalCount, 3);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            medalRecycler.scrollToPosition(medalAdapter.getItemCount() - 1);
                        }
                    }, 100);
                    selMedal.setVisibility(View.GONE);
                }
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modifyMedalList runs before createMedalJson, so the saved JSON holds cleaned
                // descriptions and positions numbered from 0.
                modifyMedalList();
                // The update_prof flag is set on every accept, even when the list is unchanged.
                Coach_ProfileActivity.update_prof[11] = 1;
                Coach_ProfileActivity.data_prof.put("coachMedal", createMedalJson());
                bronzeCount = 0;
                silverCount = 0;
                goldCount = 0;
                // Counts entries by id; ids other than 1, 2 and 3 are not counted.
                for (int i = 0; i < Coach_ProfileActivity.coachMedalList.size(); i++) {
                    CoachMedal coachMedal = Coach_ProfileActivity.coachMedalList.get(i);
                    if (coachMedal.getMedalId() == 1) {
                        bronzeCount++;
                    } else if (coachMedal.getMedalId() == 2) {
                        silverCount++;
                    } else if (coachMedal.getMedalId() == 3) {
                        goldCount++;
                    }
                }
                // The summary lists gold, then silver, then bronze, one per line, and skips zero
                // counts. For example, 2 gold and 1 bronze give "2 " plus the gold text, then "1 "
                // plus the bronze text on the next line.
                String str="";
                if (goldCount > 0) {
                    str=goldCount + " " +context.getString(R.string.gold_medal);

                }
                if (silverCount > 0) {
                    if (str.equals("")) {
                        str=silverCount + " " +context.getString(R.string.silver_medal);
                    }else{
                        str=str+"\n"+silverCount + " " +context.getString(R.string.silver_medal);
                    }
                }
                if (bronzeCount > 0) {
                    if (str.equals("")) {
                        str=bronzeCount+ " " + context.getString(R.string.bronze_medal);
                    }else{
                        str=str+"\n"+bronzeCount + " " + context.getString(R.string.bronze_medal);
                    }

                }
                // With no counted medals, the view falls back to the field_enter string.
                if (!str.equals(""))
                    txtView.setText(str);
                else
                    txtView.setText(context.getString(R.string.field_enter));
                alertDialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the dialog's edits by rebuilding the list from the saved coachMedal
                // JSON, or emptying it when none is saved. This cast requires context to be a
                // Coach_ProfileActivity.
                if (!Coach_ProfileActivity.data_prof.get("coachMedal").equals("")) {
                    ((Coach_ProfileActivity) context).parseMedalJson(Coach_ProfileActivity.data_prof.get("coachMedal"));
                } else {
                    Coach_ProfileActivity.coachMedalList = new ArrayList<>();
                }
                alertDialog.dismiss();
            }
        });
    }
}
