/*
 * Shows program records as numbered rows, each with its 1-based position and the record name after
 * a localized program label.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.ProgramRecord;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramRecordsAdapter extends RecyclerView.Adapter<ProgramRecordsAdapter.catViewHolder> {
    private List<ProgramRecord> programIntroList = new ArrayList<>();
    private ProgramRecord programRecord;
    private Context context;

    /**
     * Replaces the empty default with the caller's list itself, so the rows follow that list once
     * the adapter is notified.
     */
    public ProgramRecordsAdapter(Context context, List<ProgramRecord> programIntroList) {
        this.programIntroList = programIntroList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return programIntroList.size();
    }

    @Override
    public void onBindViewHolder(catViewHolder holder, final int position) {
        // Overwritten on every bind, so the field holds only the last bound record.
        programRecord = programIntroList.get(position);

        holder.progId.setText((position + 1) + "");
        // For position 0 and a record named "A", the row shows "1" and the label, a space, then
        // "A".
        String progName = context.getString(R.string.program_prefix) + " " + programRecord.getName();

        holder.progName.setText(progName);
    }

    @Override
    public catViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_program_list_layout, viewGroup, false);
        return new catViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row; the layout view is kept but gets no listener
     * here.
     */
    public class catViewHolder extends RecyclerView.ViewHolder {
        private TextView progId;
        private TextView progName;
        private LinearLayout progLayout;

        public catViewHolder(View itemView) {
            super(itemView);
            progId = (TextView) itemView.findViewById(R.id.prog_id);
            progName = (TextView) itemView.findViewById(R.id.prog_name);
            progLayout = (LinearLayout) itemView.findViewById(R.id.prog_layout);
        }
    }
}
