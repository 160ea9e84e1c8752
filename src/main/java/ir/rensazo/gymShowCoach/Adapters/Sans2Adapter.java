/*
 * Shows a list of Sans2 session entries in a RecyclerView, filling each row with title, day, coach
 * and times and hiding time views whose values are empty. Tapping a row stores that item and its
 * position in static fields and hands its values, as a keyed map, to SansSettingSelection for
 * editing. Tapping a row's delete area opens a custom confirmation dialog. Confirming removes the
 * entry from the shared list, refreshes every row and calls clearSans on the hosting
 * AddSans2Activity with the same index, so the context must be that activity.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.AddSans2Activity;
import ir.rensazo.gymShowCoach.Classes.SansSettingSelection;
import ir.rensazo.gymShowCoach.Model.Sans2;
import ir.rensazo.gymShowCoach.R;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class Sans2Adapter extends RecyclerView.Adapter<Sans2Adapter.sansViewHolder> {
    private List<Sans2> sansList;
    private Context context;
    /**
     * Overwritten on every bind, so it only holds the row bound most recently; click handlers read
     * from sansList by position instead.
     */
    private Sans2 sans;
    /**
     * Static, so code outside the adapter can read which row was tapped for editing; it stays -1
     * until a row is tapped and this adapter never resets it.
     */
    public static int editPos = -1;
    /**
     * Static reference to the list element itself from the last row tap, not a copy.
     */
    public static Sans2 sansItem;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView alertTitle;
    private TextView alertTxt;
    private TextView acceptBtn;
    private TextView cancelBtn;
    private TextView dismissBtn;
    /**
     * One instance per adapter, reused for every row tap.
     */
    private SansSettingSelection sansSettingSelection = new SansSettingSelection();
    private Display display;

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows removals made in the delete dialog
        // once the adapter is notified.
        return sansList.size();
    }

    public class sansViewHolder extends RecyclerView.ViewHolder {
        private TextView sansTitle;
        private TextView sansDay;
        private TextView sansFromTime;
        private TextView sansToTime;
        private TextView sansToShow;
        private TextView sansCoach;
        private LinearLayout sansLayout;
        private LinearLayout deleteLayout;


        public sansViewHolder(View view) {
            super(view);
            sansTitle = view.findViewById(R.id.sans_title);
            sansDay = view.findViewById(R.id.sans_day);
            sansCoach = view.findViewById(R.id.sans_coach);
            sansToTime = view.findViewById(R.id.sans_to_time);
            sansToShow = view.findViewById(R.id.sans_to_show);
            sansFromTime = view.findViewById(R.id.sans_from_time);
            sansLayout = view.findViewById(R.id.sans_layout);
            deleteLayout = view.findViewById(R.id.delete_layout);
        }
    }

    public Sans2Adapter(List<Sans2> sansList, Context context, Display display) {
        this.sansList = sansList;
        this.context = context;
        this.display = display;
    }

    @NonNull
    @Override
    public Sans2Adapter.sansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sans_item_layout, parent, false);
        return new sansViewHolder(view);
    }

    /**
     * Builds a new dialog on each call and replaces the alertDialog and view fields. The position
     * comes from the row's binding and is not looked up again here.
     */
    public void onDeleteAlert(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // Set after show so the inflated layout is drawn over a transparent window background
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        alertTitle.setText(context.getString(R.string.exit_profile_title));
        alertTxt.setText(context.getString(R.string.delete_sans_alert));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinking the list shifts later items down one index. The full refresh rebinds
                // every row, so each click handler captures its new position. The activity is told
                // only after the list has changed.
                sansList.remove(position);
                notifyDataSetChanged();
                ((AddSans2Activity) context).clearSans(position);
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

    @Override
    public void onBindViewHolder(@NonNull sansViewHolder holder, final int position) {
        // Each bind replaces the click listeners, so every handler uses the position of this bind.
        sans = sansList.get(position);
        holder.sansTitle.setText(sans.getTitle());
        holder.sansDay.setText(sans.getDay());
        holder.sansCoach.setText(sans.getCoach());
        holder.sansFromTime.setText(sans.getFrom());
        holder.sansToTime.setText(sans.getTo());

        // An empty From hides only the start-time view; for example "" gives GONE and "08:00"
        // gives VISIBLE, which undoes a GONE left by recycling.
        if (sans.getFrom().equals(""))
            holder.sansFromTime.setVisibility(View.GONE);
        else
            holder.sansFromTime.setVisibility(View.VISIBLE);

        // An empty To hides sansToShow, not sansToTime, although sansToTime still receives the
        // empty text above.
        if (sans.getTo().equals(""))
            holder.sansToShow.setVisibility(View.GONE);
        else
            holder.sansToShow.setVisibility(View.VISIBLE);


        holder.sansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map keys are the names SansSettingSelection.select receives; each value is
                // copied from the tapped item.
                HashMap<String, String> sansSelectionIdList = new HashMap<>();
                sansItem = sansList.get(position);
                sansSelectionIdList.put("sansTopic", sansItem.getTitle());
                sansSelectionIdList.put("sansDay", sansItem.getDay());
                sansSelectionIdList.put("sansGenre", sansItem.getGenre());
                sansSelectionIdList.put("sansFromTime", sansItem.getFrom());
                sansSelectionIdList.put("sansToTime", sansItem.getTo());
                sansSelectionIdList.put("sansCoach", sansItem.getCoach());
                // Set before select is called, so editPos already holds the tapped row's index
                // during that call.
                editPos = position;

                Timber.tag("sansSettingSelection").i(position + " " + sansItem.getTitle() + " " +
                        sansItem.getDay() + " " + sansItem.getGenre() + " " + sansItem.getFrom() + " " + sansItem.getTo() + " " + sansItem.getCoach() + " ");
                sansSettingSelection.select(context, display, sansSelectionIdList, 1);
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteAlert(position);
            }
        });

    }

}
