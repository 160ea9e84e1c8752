/*
 * Shows the NutritionIntro rows read from the device database, with paging from PagedAdapter, and
 * handles edit, copy and delete inside the row. Delete takes two steps: the trash icon gives way
 * to a confirm layout with total, storage and cancel, and the chosen button calls delete with the
 * holder's current position. delete opens the DatabaseHandler, removes the program, and closes the
 * handler. Then, if the removal went through, it drops the row, redraws the list and shows the
 * empty view once no row is left.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramCopyName;
import ir.rensazo.gymShowCoach.Model.NutritionIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

/**
 * The coach's nutrition programs saved on the device, the twin of ProgramIntroAdapter: name, meal
 * count and dates. A row opens the program to edit; its icons copy it under a new name or delete
 * it, from the device and the backup list ("total") or from the device only ("storage").
 */
public class NutritionIntroAdapter extends PagedAdapter<NutritionIntro> {

    private final Activity activity;
    private final FrameLayout noRecord;
    private final Display display;
    /**
     * Built once per adapter. delete opens and closes it around each removal.
     */
    private final DatabaseHandler databaseHandler;
    /**
     * One copy helper serves all rows. Each copy tap calls cancelDialog and then select on it, in
     * that order.
     */
    private final ProgramCopyName programCopyName = new ProgramCopyName();

    public NutritionIntroAdapter(List<NutritionIntro> nutritions, Activity activity, FrameLayout noRecord,
                                 RecyclerView recyclerView, Display display) {
        super(nutritions, activity, recyclerView);
        this.activity = activity;
        this.noRecord = noRecord;
        this.display = display;
        databaseHandler = new DatabaseHandler(activity);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflate(R.layout.program_intro_layout, parent)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, NutritionIntro nutrition, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.prog_name)).setText(nutrition.getName());
        ((TextView) row.findViewById(R.id.prog_day)).setText(nutrition.getMealCount() + " " + activity.getString(R.string.meals));
        ((TextView) row.findViewById(R.id.prog_date)).setText(nutrition.getCreateDate());
        ((TextView) row.findViewById(R.id.prog_edit)).setText(nutrition.getEditDate());
        View deleteIcon = row.findViewById(R.id.delete_program_img);
        View deleteLayout = row.findViewById(R.id.delete_layout);
        // Reset on every bind, because a recycled row may still have its confirm layout open. The
        // new item therefore starts with the icon visible and the confirm layout hidden.
        deleteLayout.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.VISIBLE);
        // The same edit listener serves both tappable areas of the row. It passes the program id
        // with programType "2" and opens the editor with the push-left animations.
        View.OnClickListener edit = v -> {
            Intent intent = new Intent(activity, CreateNutritionProgramActivity.class);
            intent.putExtra("programId", nutrition.getId());
            intent.putExtra("programType", "2");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        };
        row.findViewById(R.id.prog_layout).setOnClickListener(edit);
        row.findViewById(R.id.prog_layout1).setOnClickListener(edit);
        row.findViewById(R.id.copy_program_img).setOnClickListener(v -> {
            programCopyName.cancelDialog();
            programCopyName.select(activity, display, nutrition);
        });
        deleteIcon.setOnClickListener(v -> {
            deleteIcon.setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        });
        row.findViewById(R.id.delete_cancel).setOnClickListener(v -> {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        });
        // The position is read when the button is tapped, not taken from bindItem's position,
        // because rows above may have been removed since this row was bound.
        row.findViewById(R.id.delete_total).setOnClickListener(v -> delete(holder.getAdapterPosition(), true));
        row.findViewById(R.id.delete_storage).setOnClickListener(v -> delete(holder.getAdapterPosition(), false));
    }

    private void delete(int position, boolean total) {
        // RecyclerView reports NO_POSITION when the holder has no current adapter position, and
        // nothing is deleted then.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String id = items.get(position).getId();
        databaseHandler.open();
        // Starts as true, so the storage-only branch, whose call returns nothing that is checked,
        // counts as removed. Only the total branch can report failure and keep the row.
        boolean removed = true;
        if (total) {
            removed = databaseHandler.removeFromNutritionList(id);
        } else {
            databaseHandler.removeFromNutritionListStorage(id);
        }
        // Closed before the result is checked, so the handler is closed on both the failure and
        // the success path.
        databaseHandler.close();
        if (!removed) {
            Toast.makeText(activity, activity.getString(R.string.delete_program_error2), Toast.LENGTH_LONG).show();
            return;
        }
        // items is the same list object the host passed in, so the host's list loses the entry
        // too. notifyDataSetChanged redraws every row, which moves the later rows up one.
        items.remove(position);
        notifyDataSetChanged();
        Toast.makeText(activity, activity.getString(R.string.delete_program_ok), Toast.LENGTH_LONG).show();
        // A null loading row at the end would keep items non-empty, so the empty view appears only
        // when no entry at all is left.
        if (items.isEmpty()) {
            noRecord.setVisibility(View.VISIBLE);
        }
    }
}
