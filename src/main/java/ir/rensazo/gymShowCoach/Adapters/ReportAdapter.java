/*
 * Renders one report row per move: a name colored by type, a completion icon chosen by comparing
 * done with total, a progress line in sets or minutes depending on kind, and an optional weight
 * line. The set, time and weight sections have their visibility set in both branches, so a
 * recycled row does not keep a previous row's layout for them.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Model.ItemReport;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.CatViewholder> {

    private List<ItemReport> reportList;
    private Context context;

    public ReportAdapter(List<ItemReport> reportList, Context context) {
        this.reportList = reportList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    @Override
    public void onBindViewHolder(CatViewholder holder, int position) {
        ItemReport report = reportList.get(position);

        holder.moveName.setText(report.getName());
        // Types 1, 2 and 3 get green, yellow and a separate color resource; any other type is
        // white.
        if (report.getType() == 1) {
            holder.moveName.setTextColor(context.getResources().getColor(R.color.color_green));
        } else if (report.getType() == 2) {
            holder.moveName.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if (report.getType() == 3) {
            holder.moveName.setTextColor(context.getResources().getColor(R.color.jiant_set));
        } else {
            holder.moveName.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Tested in order: done equal to total shows the complete icon, fewer but nonzero shows
        // incomplete, and zero shows failed. E.g. 5 of 5 is complete, 3 of 5 incomplete, 0 of 5
        // failed. 0 of 0 counts as complete because equality is tested first. If done exceeds a
        // positive total, no branch runs and the image is not reloaded.
        boolean A = report.getDone() == report.getTotal();
        boolean B = report.getDone() < report.getTotal();
        boolean C = report.getDone() == 0;

        if ((A)) {
            // Memory and disk caches are skipped, so the drawable is loaded again on each bind.
            Glide.with(context)
                    .load(R.drawable.move_complete)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.completeImg);
        } else if ((B) & (!C)) {
            Glide.with(context)
                    .load(R.drawable.move_incomplete)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.completeImg);
        } else if (C) {
            Glide.with(context)
                    .load(R.drawable.move_failed)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.completeImg);
        }

        // Kind 0 counts sets. Any other kind treats done and total as seconds and shows whole
        // minutes by integer division, e.g. 150 of 300 shows 2 of 5.
        if (report.getKind() == 0) {
            holder.moveSetLayout.setVisibility(View.VISIBLE);
            holder.moveTimeLayout.setVisibility(View.GONE);

            String total = context.getString(R.string.total_sets) + "  " + report.getDone() + " " + context.getString(R.string.from) + " " + report.getTotal();
            holder.moveSet.setText(total);
        } else {
            holder.moveSetLayout.setVisibility(View.GONE);
            holder.moveTimeLayout.setVisibility(View.VISIBLE);

            String total = context.getString(R.string.total_time) + "  " + report.getDone() / 60 + " " + context.getString(R.string.from) + " " + report.getTotal() / 60;
            holder.moveTime.setText(total);
        }

        // An empty weight string hides the weight line; otherwise the value is shown after its
        // label.
        if (!report.getWeight().equals("")){
            holder.moveWeightLayout.setVisibility(View.VISIBLE);

            String total = context.getString(R.string.total_weight) + "  " + report.getWeight();
            holder.moveWeight.setText(total);
        }else {
            holder.moveWeightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_item_layout, viewGroup, false);
        return new CatViewholder(view);
    }

    /**
     * Looks up the row's views once per inflated row; the name text comes from the view with id
     * meal_datetime.
     */
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView moveName;
        private TextView moveSet;
        private TextView moveTime;
        private TextView moveWeight;
        private ImageView completeImg;
        private LinearLayout moveSetLayout;
        private LinearLayout moveTimeLayout;
        private LinearLayout moveWeightLayout;

        public CatViewholder(View itemView) {
            super(itemView);
            moveName = (TextView) itemView.findViewById(R.id.meal_datetime);
            moveSet = (TextView) itemView.findViewById(R.id.move_set);
            moveTime = (TextView) itemView.findViewById(R.id.move_time);
            moveWeight = (TextView) itemView.findViewById(R.id.move_weight);
            completeImg = (ImageView) itemView.findViewById(R.id.completion_img);
            moveSetLayout = (LinearLayout) itemView.findViewById(R.id.move_set_layout);
            moveTimeLayout = (LinearLayout) itemView.findViewById(R.id.move_time_layout);
            moveWeightLayout = (LinearLayout) itemView.findViewById(R.id.move_weight_layout);
        }
    }
}
