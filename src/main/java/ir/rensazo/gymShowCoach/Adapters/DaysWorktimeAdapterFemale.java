/*
 * Shows one row per day label, each with a from button, a to button and a delete icon, and stores
 * the chosen times in the shared static AddSansActivity.sansList as Sans entries for the current
 * AddSansActivity.curSans with genre "2". Binding looks up the entry whose day parses to the row's
 * position and fills the buttons, time picker callbacks update that entry or append a new one, and
 * the delete icon clears it. Row 0 acts on every day: a time picked there is written to every day
 * index, and deleting there removes all genre "2" entries for curSans. After either change on row
 * 0, FemaleFragment.worktimeAdapterFemale is refreshed so every row rebinds. The temporary
 * strings, flags and the founded marker are instance fields shared by all rows, not per-row state.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.rensazo.gymShowCoach.Activities.AddSansActivity;
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.FemaleFragment;
import ir.rensazo.gymShowCoach.Model.Sans;
import ir.rensazo.gymShowCoach.R;

import java.util.Calendar;
import java.util.List;

public class DaysWorktimeAdapterFemale extends RecyclerView.Adapter<DaysWorktimeAdapterFemale.daysWorktimeViewHolder> implements TimePickerDialog.OnTimeSetListener {
    /**
     * Day labels, one per row; a row's position is also the day index written into Sans entries,
     * so the list order fixes which day each stored time belongs to.
     */
    List<String> dayWorktime;
    private Context context;
    /**
     * Holds the last formatted from time; each picker callback assigns it before the list loops
     * read it.
     */
    String tempFromBtnS1 = "";
    private String tempToBtnS1 = "";
    private String tempDeleteTimeBtnS1 = "";
    int flagFromBtnS1 = 0;
    private int flagToBtnS1 = 0;
    /**
     * Set to 1 by a delete on row 0; while it is set, every bind forces both buttons back to
     * placeholders, and a delayed runnable in onBindViewHolder clears it after 50 ms.
     */
    private int flagDeleteTimeBtnS1 = 0;
    /**
     * Scratch marker shared by the search loops; each loop sets it on a match and it is reset to
     * false after the check, so the next day's search starts clean.
     */
    Boolean founded = false;
    /**
     * Supplies the fragment manager that shows the time picker dialogs.
     */
    Activity activity;

    /**
     * Returns the superclass default, so rows have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returns the superclass default, so every row uses one view type and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The day list is kept by reference; context is used for inflating rows and reading string
     * resources.
     */
    public DaysWorktimeAdapterFemale(List<String> dayWorktime, Context context, Activity activity) {
        this.dayWorktime = dayWorktime;
        this.context = context;
        this.activity = activity;
    }


    @Override
    @NonNull
    public daysWorktimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.characteristics_fragment_worktime_female, parent, false);
        return new daysWorktimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final daysWorktimeViewHolder holder, final int position) {

        final String weekDay = dayWorktime.get(position);
        holder.weekDays.setText(weekDay);

        // The listener captures the position passed to this bind, so it acts on the day index the
        // row had when it was bound.
        holder.deleteTimeBtnS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are reset at once, before the list is changed.
                holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
                holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
                if (position == 0) {
                    // The to button later receives this "select to" text while the delete flag
                    // is set.
                    tempDeleteTimeBtnS1 = context.getString(R.string.gym_worktime_select_to);
                    flagDeleteTimeBtnS1 = 1;
                    if (!AddSansActivity.sansList.isEmpty()) {

                        // Removes every entry for curSans with genre "2", whatever its day. After
                        // a removal, later entries shift left, so k is stepped back to check the
                        // same index again. Example: entries for days 0 and 1 at indices 0 and 1;
                        // removing index 0 makes k -1, the loop raises it to 0, and the day 1
                        // entry, now at index 0, is removed too.
                        for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                            if (AddSansActivity.sansList.get(k).getId().equals(AddSansActivity.curSans))
                                if (AddSansActivity.sansList.get(k).getGenre().equals("2")) {
                                    AddSansActivity.sansList.remove(k);
                                    if (AddSansActivity.sansList.size() > 0)
                                        k--;
                                }
                        }
                    }
                    // Rebinds every row; because the delete flag is set, each rebind shows
                    // placeholders.
                    FemaleFragment.worktimeAdapterFemale.notifyDataSetChanged();
                } else {
                    // Other rows remove only the first matching entry for their own day and
                    // return; no refresh is needed because this row's buttons were already reset
                    // above.
                    if (!AddSansActivity.sansList.isEmpty()) {
                        for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                            if (AddSansActivity.sansList.get(k).getId().equals(AddSansActivity.curSans))
                                if (AddSansActivity.sansList.get(k).getGenre().equals("2"))
                                    if (Integer.parseInt(AddSansActivity.sansList.get(k).getDay()) == position) {
                                        AddSansActivity.sansList.remove(k);
                                        return;
                                    }

                        }
                    }
                }
            }
        });

        // Placeholders are set first so a recycled row never keeps the times of the day it showed
        // before.
        holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
        holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
        // For the entry matching this row's day, the button texts are written 10 ms later through
        // a Handler on the binding thread. An empty from or to value shows the placeholder
        // instead. The runnables read the list at index finalK or finalK2 when they run, not when
        // they are posted.
        if (!AddSansActivity.sansList.isEmpty()) {
            for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                if (AddSansActivity.sansList.get(k).getId().equals(AddSansActivity.curSans))
                    if (AddSansActivity.sansList.get(k).getGenre().equals("2"))
                        if (Integer.parseInt(AddSansActivity.sansList.get(k).getDay()) == position) {
                            if (AddSansActivity.sansList.get(k).getFrom().equals("")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.timeFromBtnS1.setText(
                                                context.getString(R.string.gym_worktime_select_from));
                                    }
                                }, 10);
                            } else {
                                final int finalK = k;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.timeFromBtnS1.setText(AddSansActivity.sansList.get(finalK).getFrom());
                                    }
                                }, 10);
                            }
                            if (AddSansActivity.sansList.get(k).getTo().equals("")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.timeToBtnS1.setText(
                                                context.getString(R.string.gym_worktime_select_to));
                                    }
                                }, 10);
                            } else {
                                final int finalK2 = k;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.timeToBtnS1.setText(AddSansActivity.sansList.get(finalK2).getTo());
                                    }
                                }, 10);
                            }
                        }
            }
        } else {
            holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
            holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
        }

        // Second pass that sets the to text right away from the matching entry, even when it is
        // empty; for an empty value, the delayed update posted above then puts the placeholder
        // back.
        if (!AddSansActivity.sansList.isEmpty()) {
            for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                if (AddSansActivity.sansList.get(k).getId().equals(AddSansActivity.curSans))
                    if (AddSansActivity.sansList.get(k).getGenre().equals("2"))
                        if (Integer.parseInt(AddSansActivity.sansList.get(k).getDay()) == position)
                            holder.timeToBtnS1.setText(AddSansActivity.sansList.get(k).getTo());
            }
        } else {
            holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
        }

        // Overrides the lookups above while a row 0 delete is recent. Binds caused by that
        // delete's notifyDataSetChanged fall inside the 50 ms window, so they all show the from
        // placeholder and the text stored in tempDeleteTimeBtnS1.
        if (flagDeleteTimeBtnS1 == 1) {
            holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
            holder.timeToBtnS1.setText(tempDeleteTimeBtnS1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flagDeleteTimeBtnS1 = 0;
                }
            }, 50);
        }


            // Opens a Persian time picker that starts at the current hour and minute; the listener
            // passed here writes the chosen from time for this row.
            holder.timeFromBtnS1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Calendar now = new PersianCalendar();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                    String hrs_str;
                                    String min_str;
                                    // Zero-pads both parts and joins them with " : ", so 9 and 5
                                    // become "09 : 05" and 14 and 30 become "14 : 30"; this text
                                    // is both shown and stored in the Sans entry.
                                    if (hourOfDay < 10)
                                        hrs_str = "0" + hourOfDay;
                                    else hrs_str = "" + hourOfDay;

                                    if (minute < 10)
                                        min_str = "0" + minute;
                                    else min_str = "" + minute;

                                    holder.timeFromBtnS1.setText(hrs_str + " : " + min_str);
                                    tempFromBtnS1 = hrs_str + " : " + min_str;
                                    // Row 0 applies the time to every day index from 0 to
                                    // dayWorktime.size() - 1. For each day, the first matching
                                    // entry gets the new from value; if none matches, a Sans with
                                    // an empty to value is appended. Example: with three days and
                                    // one existing entry for day 1, picking 08:00 updates day 1
                                    // and appends entries for days 0 and 2.
                                    if (position == 0) {
                                        flagFromBtnS1 = 1;
                                        for (int i1 = 0; i1 < dayWorktime.size(); i1++) {

                                            if (!AddSansActivity.sansList.isEmpty()) {
                                                for (int k3 = 0; k3 < AddSansActivity.sansList.size(); k3++) {

                                                    if (AddSansActivity.sansList.get(k3).getId().equals(AddSansActivity.curSans))
                                                        if (AddSansActivity.sansList.get(k3).getGenre().equals("2"))
                                                            if (Integer.parseInt(AddSansActivity.sansList.get(k3).getDay()) == i1) {
                                                                AddSansActivity.sansList.get(k3).setFrom(tempFromBtnS1);
                                                                founded = true;
                                                                break;
                                                            }
                                                }
                                                if (!founded) {
                                                    Sans sans = new Sans(AddSansActivity.curSans, "2", i1 + "", tempFromBtnS1, "");
                                                    AddSansActivity.sansList.add(sans);
                                                }
                                                founded = false;
                                            } else {
                                                Sans sans = new Sans(AddSansActivity.curSans, "2", i1 + "", tempFromBtnS1, "");
                                                AddSansActivity.sansList.add(sans);
                                            }

                                        }

                                        // Refreshes every row so all days show the time picked on
                                        // row 0.
                                        FemaleFragment.worktimeAdapterFemale.notifyDataSetChanged();
                                    } else {
                                        // Other rows update or append an entry for their own day
                                        // only; no refresh is needed because this row's button
                                        // text was already set directly.
                                        if (!AddSansActivity.sansList.isEmpty()) {
                                            for (int k3 = 0; k3 < AddSansActivity.sansList.size(); k3++) {
                                                if (AddSansActivity.sansList.get(k3).getId().equals(AddSansActivity.curSans))
                                                    if (AddSansActivity.sansList.get(k3).getGenre().equals("2"))
                                                        if (Integer.parseInt(AddSansActivity.sansList.get(k3).getDay()) == position) {
                                                            AddSansActivity.sansList.get(k3).setFrom(tempFromBtnS1);
                                                            founded = true;
                                                            break;
                                                        }
                                            }
                                            if (!founded) {
                                                Sans sans = new Sans(AddSansActivity.curSans, "2", position + "", tempFromBtnS1, "");
                                                AddSansActivity.sansList.add(sans);
                                            }
                                            founded = false;

                                        } else {
                                            Sans sans = new Sans(AddSansActivity.curSans, "2", position + "", tempFromBtnS1, "");
                                            AddSansActivity.sansList.add(sans);
                                        }
                                    }
                                }

                            },
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            false
                    );
                    // Dark theme and the "yekan" typeface are applied before the dialog is shown.
                    tpd.setThemeDark(true);
                    tpd.setTypeface("yekan");
                    // The cancel listener does nothing, so cancelling leaves the list and the
                    // button text unchanged.
                    tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    // Shown through the activity's framework fragment manager under the tag
                    // "TimePickerDialog".
                    tpd.show(activity.getFragmentManager(), "TimePickerDialog");
                }
            });
        // Works like the from button but writes the to value; appended entries get an empty from
        // value, and row 0 sets no flag here.
        holder.timeToBtnS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = new PersianCalendar();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                String hrs_str;
                                String min_str;
                                // Same zero-padding and " : " separator as the from picker, so
                                // both stored values share one format.
                                if (hourOfDay < 10)
                                    hrs_str = "0" + hourOfDay;
                                else hrs_str = "" + hourOfDay;

                                if (minute < 10)
                                    min_str = "0" + minute;
                                else min_str = "" + minute;

                                holder.timeToBtnS1.setText(hrs_str + " : " + min_str);
                                tempToBtnS1 = hrs_str + " : " + min_str;
                                // Row 0 writes the to time to every day index: the first matching
                                // entry is updated, or a new one is appended, then every row is
                                // refreshed.
                                if (position == 0) {
                                    for (int i1 = 0; i1 < dayWorktime.size(); i1++) {

                                        if (!AddSansActivity.sansList.isEmpty()) {
                                            for (int k3 = 0; k3 < AddSansActivity.sansList.size(); k3++) {

                                                if (AddSansActivity.sansList.get(k3).getId().equals(AddSansActivity.curSans))
                                                    if (AddSansActivity.sansList.get(k3).getGenre().equals("2"))
                                                        if (Integer.parseInt(AddSansActivity.sansList.get(k3).getDay()) == i1) {
                                                            AddSansActivity.sansList.get(k3).setTo(tempToBtnS1);
                                                            founded = true;
                                                            break;
                                                        }
                                            }
                                            if (!founded) {
                                                Sans sans = new Sans(AddSansActivity.curSans, "2", i1 + "", "", tempToBtnS1);
                                                AddSansActivity.sansList.add(sans);
                                            }
                                            founded = false;
                                        } else {
                                            Sans sans = new Sans(AddSansActivity.curSans, "2", i1 + "", "", tempToBtnS1);
                                            AddSansActivity.sansList.add(sans);
                                        }

                                    }

                                    FemaleFragment.worktimeAdapterFemale.notifyDataSetChanged();
                                } else {
                                    // Other rows update or append an entry only for their own day.
                                    if (!AddSansActivity.sansList.isEmpty()) {
                                        for (int k3 = 0; k3 < AddSansActivity.sansList.size(); k3++) {
                                            if (AddSansActivity.sansList.get(k3).getId().equals(AddSansActivity.curSans))
                                                if (AddSansActivity.sansList.get(k3).getGenre().equals("2"))
                                                    if (Integer.parseInt(AddSansActivity.sansList.get(k3).getDay()) == position) {
                                                        AddSansActivity.sansList.get(k3).setTo(tempToBtnS1);
                                                        founded = true;
                                                        break;
                                                    }
                                        }
                                        if (!founded) {
                                            Sans sans = new Sans(AddSansActivity.curSans, "2", position + "", "", tempToBtnS1);
                                            AddSansActivity.sansList.add(sans);
                                        }
                                        founded = false;
                                    } else {
                                        Sans sans = new Sans(AddSansActivity.curSans, "2", position + "", "", tempToBtnS1);
                                        AddSansActivity.sansList.add(sans);
                                    }
                                }
                            }
                        },
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false
                );

                // Same theme, typeface and no-op cancel handling as the from picker.
                tpd.setThemeDark(true);
                tpd.setTypeface("yekan");
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                tpd.show(activity.getFragmentManager(), "TimePickerDialog");
            }

        });

    }

    /**
     * Empty; each picker in onBindViewHolder gets its own anonymous listener that holds its row's
     * holder and position.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

    }

    @Override
    public int getItemCount() {
        // One row per day label.
        return dayWorktime.size();
    }


    /**
     * Looks up the four row views once per inflated layout, so binding can reuse them without
     * repeated findViewById calls.
     */
    public class daysWorktimeViewHolder extends RecyclerView.ViewHolder {

        Button timeFromBtnS1;
        private Button timeToBtnS1;
        private ImageView deleteTimeBtnS1;
        private TextView weekDays;

        public daysWorktimeViewHolder(View itemView) {
            super(itemView);
            timeFromBtnS1 = (Button) itemView.findViewById(R.id.time_from_btn_s1);
            timeToBtnS1 = (Button) itemView.findViewById(R.id.time_to_btn_s1);
            deleteTimeBtnS1 = (ImageView) itemView.findViewById(R.id.delete_time_btn_s1);
            weekDays = (TextView) itemView.findViewById(R.id.week_days);

        }
    }

    /**
     * Adds nothing beyond the superclass; a recycled row gets its texts reset on its next bind.
     */
    @Override
    public void onViewRecycled(@NonNull daysWorktimeViewHolder holder) {
        super.onViewRecycled(holder);
    }


}
