/*
 * Drives a list of sans rows whose state is kept in five-slot arrays, where a row is opened step
 * by step, named, sent to the editor, or cleared. Row state is split between this adapter's
 * fieldFlag array and static arrays and lists on AddSansActivity (editFlag, sansTitle, sansBtn,
 * sansNameEdit, sansList), and onBindViewHolder both reads and writes that shared state. The add
 * button opens the next closed slot only once every earlier slot has been edited. Clearing a row
 * resets its slot, drops its sansList entries, shifts higher ids down by one, then bubbles the
 * empty slot to the end through flagChange before a full refresh.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Activities.AddSansActivity;
import ir.rensazo.gymShowCoach.Activities.SansActivity;
import ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes.SansName;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class SansAdapter extends RecyclerView.Adapter<SansAdapter.sansViewHolder> {
    /**
     * Shared helper whose select call receives the tapped row's name TextView and position.
     */
    private SansName sansName = new SansName();
    private int addFieldFlag = 0;
    Context context;
    private FloatingActionButton addFieldButton;
    /**
     * Backing list whose size sets the row count; deletion reorders it with Collections.swap in
     * step with flagChange.
     */
    List<Integer> sansNum;
    /**
     * Per-slot open state, 1 once a slot has been opened by the add button or restored in
     * enterType 2, 0 after clearing; index i matches adapter position i, so positions are limited
     * to 0 to 4.
     */
    int[] fieldFlag = {0, 0, 0, 0, 0};
    /**
     * Scratch values for flagChange's swaps, overwritten on every call and read nowhere else here.
     */
    private int tempEditFlagA;
    private int tempEditFlagB;
    private int tempFieldFlagA;
    private int tempFieldFlagB;
    private String tempSansTitleA;
    private String tempSansTitleB;
    public SansAdapter(List<Integer> sansNum, Context context, FloatingActionButton addFieldButton) {
        this.sansNum = sansNum;
        this.context = context;
        this.addFieldButton = addFieldButton;
    }

    /**
     * Swaps slots i and j in fieldFlag, AddSansActivity.editFlag and AddSansActivity.sansTitle so
     * all three stay aligned with sansNum after the caller swaps it the same way; e.g. titles
     * {"A","B"} become {"B","A"} for flagChange(0, 1). sansBtn and sansNameEdit are not swapped
     * here.
     */
    public void flagChange(int i, int j) {
        tempFieldFlagA = fieldFlag[i];
        tempFieldFlagB = fieldFlag[j];
        tempSansTitleA = AddSansActivity.sansTitle[i];
        tempSansTitleB = AddSansActivity.sansTitle[j];
        fieldFlag[i] = tempFieldFlagB;
        fieldFlag[j] = tempFieldFlagA;
        tempEditFlagA = AddSansActivity.editFlag[i];
        tempEditFlagB = AddSansActivity.editFlag[j];
        AddSansActivity.editFlag[i] = tempEditFlagB;
        AddSansActivity.editFlag[j] = tempEditFlagA;
        AddSansActivity.sansTitle[i] = tempSansTitleB;
        AddSansActivity.sansTitle[j] = tempSansTitleA;
        notifyItemMoved(i, j);
    }

    @Override
    public int getItemCount() {
        return sansNum.size();
    }

    @Override
    public void onBindViewHolder(@NonNull sansViewHolder holder, int position) {

        // The row index reaches SansActivity both as the btnPos extra and through the static
        // curSans string, which is set before startActivity is called.
        holder.setSansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SansActivity.class);
                intent.putExtra("btnPos", position);
                AddSansActivity.curSans = position + "";
                context.startActivity(intent);
            }
        });
        // In enterType 2, each slot that has an entry in sansNameEdit is marked opened and edited
        // on every bind; e.g. three entries set slots 0 to 2 to 1 in both arrays. This runs before
        // the editFlag check below so those rows draw as edit rows.
        if (AddGymActivity.enterType == 2) {
            if (!AddSansActivity.sansNameEdit.isEmpty()) {
                for (int i = 0; i < AddSansActivity.sansNameEdit.size(); i++) {
                    fieldFlag[i] = 1;
                    AddSansActivity.editFlag[i] = 1;
                }
            }
        }
        // editFlag 1 gives a full-opacity, enabled row with the edit label and green background;
        // any other value dims the row to 20% and disables it with the select label and orange
        // background.
        if (AddSansActivity.editFlag[position] == 1) {
            holder.sansMainLayout.setAlpha((float) 1);
            holder.setSansBtn.setEnabled(true);
            holder.sansNameTxt.setEnabled(true);
            holder.setSansBtn.setText(context.getString(R.string.sans_btn_edit));
            holder.setSansBtn.setBackground(context.getResources().getDrawable(R.drawable.location_selection_button_green));

        } else {
            holder.sansMainLayout.setAlpha((float) 0.2);
            holder.setSansBtn.setEnabled(false);
            holder.sansNameTxt.setEnabled(false);
            holder.setSansBtn.setText(context.getString(R.string.gym_worktime_select));
            holder.setSansBtn.setBackground(context.getResources().getDrawable(R.drawable.location_selection_button_orange));
        }
        // An empty stored title falls back to the default name string.
        if (AddSansActivity.sansTitle[position].equals("")) {
            holder.sansNameTxt.setText(context.getString(R.string.sans_name_default));
        } else {
            holder.sansNameTxt.setText(AddSansActivity.sansTitle[position]);
        }
        holder.sansNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sansName.select(context, holder.sansNameTxt, position);
            }
        });
        // Clearing only reacts on a row whose edit button is enabled, and asks for confirmation
        // first.
        holder.deleteSansClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.setSansBtn.isEnabled()) {
                    // The dialog and its views are held in adapter fields, so each new
                    // confirmation replaces the references from the previous one.
                    final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_on_back_layout, null);
                    builder = new AlertDialog.Builder(context);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    alertDialog = builder.create();
                    if (alertDialog.getWindow() != null) {
                        alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }

                    alertDialog.show();
                    // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                    // background is visible.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    alertAcceptBtn = dialogView.findViewById(R.id.accept_btn);
                    alertDismissBtn = dialogView.findViewById(R.id.dismiss_btn);
                    alertTitle = dialogView.findViewById(R.id.alert_title);
                    alertTxt = dialogView.findViewById(R.id.alert_text);
                    alertTitle.setText(context.getString(R.string.exit_profile_title));
                    alertTxt.setText(context.getString(R.string.sans_delete_dialog_text));
                    alertAcceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting restores the empty, disabled look and zeroes this slot in
                            // the title, button, open and edit arrays.
                            holder.sansNameTxt.setText(context.getString(R.string.sans_name_default));
                            holder.setSansBtn.setText(context.getString(R.string.select_btn));
                            holder.setSansBtn.setBackground(context.getResources().getDrawable(R.drawable.location_selection_button_orange));
                            holder.sansMainLayout.setAlpha((float) 0.2);
                            holder.setSansBtn.setEnabled(false);
                            holder.sansNameTxt.setEnabled(false);
                            AddSansActivity.sansTitle[position] = "";
                            AddSansActivity.sansBtn[position] = 0;
                            fieldFlag[position] = 0;
                            AddSansActivity.editFlag[position] = 0;
                            // The sansNameEdit entry is removed only when the list reaches this
                            // position; removing it shifts later names down, matching the slot
                            // bubbling below.
                            if (!AddSansActivity.sansNameEdit.isEmpty()) {
                                int sansNameEditSize = AddSansActivity.sansNameEdit.size();
                                if (sansNameEditSize > position) {
                                    AddSansActivity.sansNameEdit.remove(position);
                                }

                            }
                            // Drops every sansList entry whose id parses to this position, so ids
                            // must be numeric strings; the k-- re-checks the index the next entry
                            // slid into. E.g. ids "1","1","2" with position 1: both "1" entries go
                            // and "2" stays.
                            if (!AddSansActivity.sansList.isEmpty()) {
                                for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                                    int id = Integer.parseInt(AddSansActivity.sansList.get(k).getId());
                                    if (id == position) {
                                        Timber.tag("ddd").i(AddSansActivity.sansList.get(k).getId() + " " + AddSansActivity.sansList.get(k).getGenre() + " " + AddSansActivity.sansList.get(k).getDay() + " " + AddSansActivity.sansList.get(k).getFrom() + " " + AddSansActivity.sansList.get(k).getTo());
                                        AddSansActivity.sansList.remove(k);
                                        if (AddSansActivity.sansList.size() > 0) {
                                            k--;
                                        }
                                    }
                                }
                                // Logs what remains after the removal.
                                for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                                    Timber.tag("sss").i(AddSansActivity.sansList.get(k).getId() + " " + AddSansActivity.sansList.get(k).getGenre() + " " + AddSansActivity.sansList.get(k).getDay() + " " + AddSansActivity.sansList.get(k).getFrom() + " " + AddSansActivity.sansList.get(k).getTo());
                                }
                            }
                            // Renumbers entries above the cleared slot down by one so their ids
                            // still match their rows once the empty slot moves to the end; e.g.
                            // with position 1, ids 2, 3 and 4 become 1, 2 and 3.
                            if (!AddSansActivity.sansList.isEmpty()) {
                                for (int k = 0; k < AddSansActivity.sansList.size(); k++) {
                                    int id = Integer.parseInt(AddSansActivity.sansList.get(k).getId());
                                    if (id > position) {
                                        id--;
                                        AddSansActivity.sansList.get(k).setId(id + "");
                                        Timber.tag("ccc").i(AddSansActivity.sansList.get(k).getId() + " " + AddSansActivity.sansList.get(k).getGenre() + " " + AddSansActivity.sansList.get(k).getDay() + " " + AddSansActivity.sansList.get(k).getFrom() + " " + AddSansActivity.sansList.get(k).getTo());
                                    }
                                }
                            }
                            Timber.tag("iddd").i(AddSansActivity.sansList.size() + "");
                            // The reorder runs 500 ms later and the final full refresh 300 ms
                            // after that, both posted through Handlers built on the click's
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Timber.tag("size").i(AddSansActivity.sansList.size() + "");
                                    // Moves the cleared slot to index 4 by adjacent swaps,
                                    // applying each to sansNum and, through flagChange, to the
                                    // flag and title arrays; e.g. position 1 swaps 1↔2, 2↔3, 3↔4,
                                    // so former rows 2 to 4 become rows 1 to 3 and the empty slot
                                    // ends last. Position 4 needs no move.
                                    if (position == 0) {
                                        Collections.swap(sansNum, 0, 1);
                                        flagChange(0, 1);
                                        Collections.swap(sansNum, 1, 2);
                                        flagChange(1, 2);
                                        Collections.swap(sansNum, 2, 3);
                                        flagChange(2, 3);
                                        Collections.swap(sansNum, 3, 4);
                                        flagChange(3, 4);
                                    }
                                    if (position == 1) {
                                        Collections.swap(sansNum, 1, 2);
                                        flagChange(1, 2);
                                        Collections.swap(sansNum, 2, 3);
                                        flagChange(2, 3);
                                        Collections.swap(sansNum, 3, 4);
                                        flagChange(3, 4);
                                    }
                                    if (position == 2) {
                                        Collections.swap(sansNum, 2, 3);
                                        flagChange(2, 3);
                                        Collections.swap(sansNum, 3, 4);
                                        flagChange(3, 4);
                                    }
                                    if (position == 3) {
                                        Collections.swap(sansNum, 3, 4);
                                        flagChange(3, 4);
                                    }
                                    // sansListTemp becomes a fresh list holding the same entry
                                    // objects as sansList after removal and renumbering.
                                    AddSansActivity.sansListTemp = new ArrayList<>();
                                    AddSansActivity.sansListTemp.addAll(AddSansActivity.sansList);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A full rebind makes every row re-read the swapped
                                            // arrays instead of relying on the individual move
                                            // notifications.
                                            notifyDataSetChanged();
                                        }
                                    }, 300);
                                }
                            }, 500);
                            // The dialog closes at once; the delayed reorder runs after it is
                            // gone.
                            alertDialog.dismiss();
                        }
                    });
                    alertDismissBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Every bind installs this same listener on the shared button; it reads only adapter and
        // static state, so whichever bind installed it last behaves the same.
        addFieldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();

                Timber.tag("sanstitle").i(AddSansActivity.sansTitle[0] + " " + AddSansActivity.sansTitle[1] + " " + AddSansActivity.sansTitle[2] + " " + AddSansActivity.sansTitle[3] + " " + AddSansActivity.sansTitle[4]);
                Timber.tag("editFlag").i(AddSansActivity.editFlag[0] + " " + AddSansActivity.editFlag[1] + " " + AddSansActivity.editFlag[2] + " " + AddSansActivity.editFlag[3] + " " + AddSansActivity.editFlag[4]);
                // Opens the first closed slot, but only if every slot before it has editFlag 1;
                // e.g. with fieldFlag {1,1,0,0,0} and editFlag {1,0,…} the press does nothing
                // until row 1 is edited. Slot 0 has no precondition.
                if (fieldFlag[0] == 0) {
                    fieldFlag[0] = 1;
                    notifyDataSetChanged();
                } else if (fieldFlag[0] == 1 && fieldFlag[1] == 0) {
                    if (AddSansActivity.editFlag[0] == 1) {
                        fieldFlag[1] = 1;
                        notifyDataSetChanged();
                    }
                } else if (fieldFlag[0] == 1 && fieldFlag[1] == 1 && fieldFlag[2] == 0) {
                    if (AddSansActivity.editFlag[0] == 1 && AddSansActivity.editFlag[1] == 1) {
                        fieldFlag[2] = 1;
                        notifyDataSetChanged();
                    }
                } else if (fieldFlag[0] == 1 && fieldFlag[1] == 1 && fieldFlag[2] == 1 && fieldFlag[3] == 0) {
                    if (AddSansActivity.editFlag[0] == 1 && AddSansActivity.editFlag[1] == 1 && AddSansActivity.editFlag[2] == 1) {
                        fieldFlag[3] = 1;
                        notifyDataSetChanged();
                    }
                } else if (fieldFlag[0] == 1 && fieldFlag[1] == 1 && fieldFlag[2] == 1 && fieldFlag[3] == 1 && fieldFlag[4] == 0) {
                    if (AddSansActivity.editFlag[0] == 1 && AddSansActivity.editFlag[1] == 1 && AddSansActivity.editFlag[2] == 1 && AddSansActivity.editFlag[3] == 1) {
                        fieldFlag[4] = 1;
                        notifyDataSetChanged();
                    }
                }

            }
        });
        // These checks run after the editFlag styling, so an opened but not yet edited slot is
        // raised to full opacity and enabled while keeping its orange select look.
        if (fieldFlag[0] == 1) {
            if (position == 0) {
                holder.sansMainLayout.setAlpha((float) 1);
                holder.setSansBtn.setEnabled(true);
                holder.sansNameTxt.setEnabled(true);
            }
        }
        if (fieldFlag[1] == 1) {
            if (position == 1) {

                holder.sansMainLayout.setAlpha((float) 1);
                holder.setSansBtn.setEnabled(true);
                holder.sansNameTxt.setEnabled(true);

            }
        }
        if (fieldFlag[2] == 1) {
            if (position == 2) {

                holder.sansMainLayout.setAlpha((float) 1);
                holder.setSansBtn.setEnabled(true);
                holder.sansNameTxt.setEnabled(true);

            }
        }
        if (fieldFlag[3] == 1) {
            if (position == 3) {

                holder.sansMainLayout.setAlpha((float) 1);
                holder.setSansBtn.setEnabled(true);
                holder.sansNameTxt.setEnabled(true);

            }
        }
        if (fieldFlag[4] == 1) {
            if (position == 4) {

                holder.sansMainLayout.setAlpha((float) 1);
                holder.setSansBtn.setEnabled(true);
                holder.sansNameTxt.setEnabled(true);

            }
        }
    }

    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    TextView alertTitle, alertTxt;
    TextView alertAcceptBtn;
    TextView alertDismissBtn;

    @NonNull
    @Override
    public sansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the item the parent's layout
        // parameters and leaves attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.add_sans_layout, parent, false);
        return new sansViewHolder(view);
    }

    /**
     * Caches the four row views so binds do not repeat the lookups.
     */
    public class sansViewHolder extends RecyclerView.ViewHolder {
        Button setSansBtn;
        TextView sansNameTxt;
        private ImageView deleteSansClear;
        LinearLayout sansMainLayout;

        public sansViewHolder(@NonNull View itemView) {
            super(itemView);
            setSansBtn = itemView.findViewById(R.id.set_sans_btn);
            deleteSansClear = itemView.findViewById(R.id.delete_sans_clear);
            sansNameTxt = itemView.findViewById(R.id.sans_name_txt);
            sansMainLayout = itemView.findViewById(R.id.sans_main_layout);

        }
    }
}
