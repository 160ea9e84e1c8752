/*
 * Shows one row per weekday string and lets the user pick a start and an end time for each day
 * through a Persian time picker, storing each pick as a Sans entry in the static
 * AddSansActivity.sansList. An entry belongs to a row when its id equals AddSansActivity.curSans,
 * its genre is "1" and its day string parses to the row position. Binding reads the matching
 * entries back into the row's buttons, while the picker callbacks and the delete icon write to or
 * remove from that shared list. Row 0 acts on every day at once and then calls
 * notifyDataSetChanged on MaleFragment.worktimeAdapterMale, so that static reference must point to
 * the adapter on screen. Instance flags and temporary strings carry state from a row-0 action into
 * the rebinds that follow it.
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
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.MaleFragment;
import ir.rensazo.gymShowCoach.Model.Sans;
import ir.rensazo.gymShowCoach.R;

import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the picker's time-set callback with an empty body; the pickers opened from each row
 * report through their own anonymous listeners instead.
 */
public class DaysWorktimeAdapterMale extends RecyclerView.Adapter<DaysWorktimeAdapterMale.daysWorktimeViewHolder> implements TimePickerDialog.OnTimeSetListener {

    private Context context;
    List<String> dayWorktime;
    Activity activity;
    /**
     * Last start time picked in any row, formatted as "HH : MM"; the picker callback sets it and
     * then copies it into the stored entries.
     */
    String tempFromBtnS1 = "";
    /**
     * Last end time picked in any row, in the same "HH : MM" form, copied into entries the same
     * way.
     */
    private String tempToBtnS1 = "";
    /**
     * Text put in the end button of each row rebound while flagDeleteTimeBtnS1 is 1; the row-0
     * delete sets it to the "to" placeholder.
     */
    private String tempDeleteTimeBtnS1 = "";
    int flagFromBtnS1 = 0;
    private int flagToBtnS1 = 0;
    /**
     * Set to 1 by the row-0 delete; a bind that sees 1 shows placeholders and schedules a reset to
     * 0 after 50 ms.
     */
    private int flagDeleteTimeBtnS1 = 0;
    /**
     * Shared scratch flag for the picker callbacks: true once an existing entry for the day was
     * updated, then reset to false after each day so the next search starts clear.
     */
    Boolean founded = false;

    /**
     * The list size sets the row count, and each row position doubles as the day number stored in
     * entries; the activity supplies the fragment manager for the pickers.
     */
    public DaysWorktimeAdapterMale(List<String> dayWorktime, Context context, Activity activity) {
        this.dayWorktime = dayWorktime;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return dayWorktime.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int newhour, int minute) {


    }

    /**
     * Wires the delete icon, shows stored times, applies the delete override, then wires both time
     * buttons; every listener captures the position of this bind, so it acts on the day the row
     * showed when bound.
     */
    @Override
    public void onBindViewHolder(@NonNull daysWorktimeViewHolder holder, int position) {

        String day = dayWorktime.get(position);

        holder.weekDays.setText(day);
        holder.deleteTimeBtnS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets this row's buttons straight away, before the stored entries are touched.
                holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
                holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));

                // The first row clears the times of every day
                if (position == 0) {
                    // While the flag below is up, every rebound row shows the "from" and "to"
                    // placeholders. The flag must be set before the notify so the rebound rows pick
                    // it up.
                    tempDeleteTimeBtnS1 = context.getString(R.string.gym_worktime_select_to);
                    flagDeleteTimeBtnS1 = 1;
                    // Removes each entry of the current session with genre "1", whatever its day;
                    // after a removal, stepping i back (only while items remain) re-checks the
                    // element that moved into slot i.
                    if (!AddSansActivity.sansList.isEmpty()) {
                        for (int i = 0; i < AddSansActivity.sansList.size(); i++) {
                            if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1")) {
                                AddSansActivity.sansList.remove(i);
                                if (AddSansActivity.sansList.size() > 0)
                                    i--;
                            }
                        }
                    }
                    // Rebinds all rows while the delete flag is up, so each of them shows the
                    // placeholders.
                    MaleFragment.worktimeAdapterMale.notifyDataSetChanged();
                } else {
                    // Other rows remove only the first entry for their own day and skip the
                    // rebind, since their buttons were already reset above; with an empty list
                    // there is nothing to remove.
                    if (!AddSansActivity.sansList.isEmpty()) {
                        for (int i = 0; i < AddSansActivity.sansList.size(); i++) {
                            // Day strings are parsed with Integer.parseInt, so a day that is not a
                            // number throws NumberFormatException here and in every other match
                            // below.
                            if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == position) {
                                AddSansActivity.sansList.remove(i);
                                break;
                            }
                        }
                    } else {
                        return;
                    }
                }

            }
        });

        // Starts from the placeholders and then overwrites them with the times of any entry
        // matching this row's day.
        if (!AddSansActivity.sansList.isEmpty()) {

            holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
            holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));

            // Debug logging of the list size and then each entry's id, genre, day, start and end.
            Timber.tag("bbb").i(AddSansActivity.sansList.size() + "");

            for (int i = 0; i < AddSansActivity.sansList.size(); i++) {
                Timber.tag("aaa").i(AddSansActivity.sansList.get(i).getId() + " " + AddSansActivity.sansList.get(i).getGenre() + " " + AddSansActivity.sansList.get(i).getDay() + " " + AddSansActivity.sansList.get(i).getFrom() + " " + AddSansActivity.sansList.get(i).getTo());
            }

            for (int i = 0; i < AddSansActivity.sansList.size(); i++) {

                if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == position) {


                    // An empty start shows the placeholder, otherwise the stored text; the update
                    // is posted 10 ms later on a Handler, so it lands after this bind returns and
                    // after the synchronous delete override below.
                    if (AddSansActivity.sansList.get(i).getFrom().equals("")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
                            }
                        }, 10);
                    } else {
                        // Copies i into an effectively final local so the runnable can capture it;
                        // the runnable re-reads sansList at index j when it runs, not when it is
                        // posted.
                        int j = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.timeFromBtnS1.setText(AddSansActivity.sansList.get(j).getFrom());
                            }
                        }, 10);
                    }
                    // The end time follows the same pattern: the placeholder for an empty value,
                    // else the stored text, both posted 10 ms later.
                    if (AddSansActivity.sansList.get(i).getTo().equals("")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
                            }
                        }, 10);
                    } else {
                        int j = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.timeToBtnS1.setText(AddSansActivity.sansList.get(j).getTo());
                            }
                        }, 10);
                    }
                }
            }
        } else {
            holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
            holder.timeToBtnS1.setText(context.getString(R.string.gym_worktime_select_to));
        }


        // After a row-0 delete, each row bound before the flag resets shows the "from" placeholder
        // and the stored delete text; the current session's entries are already gone, so no posted
        // stored time overwrites them.
        if (flagDeleteTimeBtnS1 == 1) {
            holder.timeFromBtnS1.setText(context.getString(R.string.gym_worktime_select_from));
            holder.timeToBtnS1.setText(tempDeleteTimeBtnS1);
            // Clears the flag 50 ms later, after the rebinds queued by notifyDataSetChanged have
            // had time to run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flagDeleteTimeBtnS1 = 0;
                }
            }, 50);

        }

        holder.timeFromBtnS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pickerView) {

                // The picker opens preset to the current hour and minute taken from a
                // PersianCalendar.
                Calendar calendar = new PersianCalendar();
                int iHour = calendar.get(Calendar.HOUR_OF_DAY);
                int iMinute = calendar.get(Calendar.MINUTE);

                TimePickerDialog pTpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int newhour, int minute) {

                        String NewHour;
                        String NewMinute;
                        // Pads hour and minute to two digits, so hour 9 and minute 5 become "09 :
                        // 05".
                        if (newhour < 10) {
                            NewHour = "0" + newhour;
                        } else {
                            NewHour = newhour + "";
                        }
                        if (minute < 10) {
                            NewMinute = "0" + minute;
                        } else {
                            NewMinute = minute + "";
                        }
                        holder.timeFromBtnS1.setText(NewHour + " : " + NewMinute);
                        tempFromBtnS1 = NewHour + " : " + NewMinute;


                        // The first row applies the start time to every day
                        if (position == 0) {
                            // Row 0 writes the start time into every day from 0 to size-1,
                            // updating the first matching entry or appending a Sans with an empty
                            // end time, then rebinds all rows; with seven days and an empty list,
                            // this adds seven entries for days "0" to "6".
                            flagFromBtnS1 = 1;
                            for (int j = 0; j < dayWorktime.size(); j++) {
                                if (!AddSansActivity.sansList.isEmpty()) {
                                    for (int i = 0; i < AddSansActivity.sansList.size(); i++) {

                                        if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == j) {
                                            AddSansActivity.sansList.get(i).setFrom(tempFromBtnS1);
                                            founded = true;
                                            break;
                                        }
                                    }
                                    // No entry exists for day j yet, so a new one is added holding
                                    // only the start time.
                                    if (!founded) {
                                        Sans sans = new Sans(AddSansActivity.curSans, "1", "" + (j), tempFromBtnS1, "");
                                        AddSansActivity.sansList.add(sans);
                                    }
                                    // Reset before the next day, otherwise a match found for one
                                    // day would suppress the append for the next.
                                    founded = false;

                                } else {
                                    Sans sans = new Sans(AddSansActivity.curSans, "1", "" + (j), tempFromBtnS1, "");
                                    AddSansActivity.sansList.add(sans);
                                }
                            }
                            MaleFragment.worktimeAdapterMale.notifyDataSetChanged();
                        } else {
                            // Other rows update or create only their own day's entry and skip the
                            // rebind, because the button already shows the new text.
                            if (!AddSansActivity.sansList.isEmpty()) {
                                for (int i = 0; i < AddSansActivity.sansList.size(); i++) {

                                    if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == position) {
                                        AddSansActivity.sansList.get(i).setFrom(tempFromBtnS1);
                                        founded = true;
                                        break;
                                    }
                                }
                                if (!founded) {
                                    Sans sans = new Sans(AddSansActivity.curSans, "1", "" + position, tempFromBtnS1, "");
                                    AddSansActivity.sansList.add(sans);
                                }
                                founded = false;

                            } else {
                                Sans sans = new Sans(AddSansActivity.curSans, "1", "" + position, tempFromBtnS1, "");
                                AddSansActivity.sansList.add(sans);
                            }

                        }

                    }

                }, iHour, iMinute, false);

                // Dark theme and the "yekan" typeface; the dialog is shown through the activity's
                // platform FragmentManager.
                pTpd.setThemeDark(true);
                pTpd.setTypeface("yekan");
                // Cancelling leaves both the button text and the list as they were, since nothing
                // is written until a time is set.
                pTpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                });
                pTpd.show(activity.getFragmentManager(), "TimePickerDialog");
            }
        });

        holder.timeToBtnS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pickerView) {

                Calendar calendar = new PersianCalendar();
                int iHour = calendar.get(Calendar.HOUR_OF_DAY);
                int iMinute = calendar.get(Calendar.MINUTE);

                // Mirrors the start picker but writes the end field; new entries get an empty
                // start time.
                TimePickerDialog pTpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int newhour, int minute) {

                        String NewHour;
                        String NewMinute;
                        if (newhour < 10) {
                            NewHour = "0" + newhour;
                        } else {
                            NewHour = newhour + "";
                        }
                        if (minute < 10) {
                            NewMinute = "0" + minute;
                        } else {
                            NewMinute = minute + "";
                        }
                        holder.timeToBtnS1.setText(NewHour + " : " + NewMinute);
                        tempToBtnS1 = NewHour + " : " + NewMinute;

                        // The first row applies the end time to every day
                        if (position == 0) {
                            // Row 0 applies the end time to every day like the start picker does,
                            // but raises no flag before rebinding.
                            for (int j = 0; j < dayWorktime.size(); j++) {
                                if (!AddSansActivity.sansList.isEmpty()) {
                                    for (int i = 0; i < AddSansActivity.sansList.size(); i++) {

                                        if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == j) {
                                            AddSansActivity.sansList.get(i).setTo(tempToBtnS1);
                                            founded = true;
                                            break;
                                        }
                                    }
                                    if (!founded) {
                                        Sans sans = new Sans(AddSansActivity.curSans, "1", "" + (j), "", tempToBtnS1);
                                        AddSansActivity.sansList.add(sans);
                                    }
                                    founded = false;

                                } else {
                                    Sans sans = new Sans(AddSansActivity.curSans, "1", "" + (j), "", tempToBtnS1);
                                    AddSansActivity.sansList.add(sans);
                                }
                            }
                            MaleFragment.worktimeAdapterMale.notifyDataSetChanged();
                        } else {
                            if (!AddSansActivity.sansList.isEmpty()) {
                                for (int i = 0; i < AddSansActivity.sansList.size(); i++) {

                                    if (AddSansActivity.sansList.get(i).getId().equals(AddSansActivity.curSans) && AddSansActivity.sansList.get(i).getGenre().equals("1") && Integer.parseInt(AddSansActivity.sansList.get(i).getDay()) == position) {
                                        AddSansActivity.sansList.get(i).setTo(tempToBtnS1);
                                        founded = true;
                                        break;
                                    }
                                }
                                if (!founded) {
                                    Sans sans = new Sans(AddSansActivity.curSans, "1", "" + position, "", tempToBtnS1);
                                    AddSansActivity.sansList.add(sans);
                                }
                                founded = false;

                            } else {
                                Sans sans = new Sans(AddSansActivity.curSans, "1", "" + position, "", tempToBtnS1);
                                AddSansActivity.sansList.add(sans);
                            }

                        }
                    }

                }, iHour, iMinute, false);

                pTpd.setThemeDark(true);
                pTpd.setTypeface("yekan");
                pTpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                });
                pTpd.show(activity.getFragmentManager(), "TimePickerDialog");
            }
        });
    }

    @NonNull
    @Override
    public daysWorktimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflates with the constructor's context and attaches to the parent only through the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.characteristics_fragment_worktime_male, viewGroup, false);
        return new DaysWorktimeAdapterMale.daysWorktimeViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull daysWorktimeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holds the weekday label, the start and end buttons and the delete icon, looked up once for
     * each inflated row.
     */
    public class daysWorktimeViewHolder extends RecyclerView.ViewHolder {

        private TextView weekDays;
        Button timeFromBtnS1;
        private Button timeToBtnS1;
        private ImageView deleteTimeBtnS1;

        public daysWorktimeViewHolder(@NonNull View itemView) {
            super(itemView);

            timeFromBtnS1 = (Button) itemView.findViewById(R.id.time_from_btn_s1);
            timeToBtnS1 = (Button) itemView.findViewById(R.id.time_to_btn_s1);
            deleteTimeBtnS1 = (ImageView) itemView.findViewById(R.id.delete_time_btn_s1);
            weekDays = itemView.findViewById(R.id.week_days);
        }
    }
}
