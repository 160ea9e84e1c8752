/*
 * Shows a read-only list of Sans2 entries, one row per element, filling title, day, from and to
 * times and an optional coach line. onBindViewHolder reads the element at the bound position from
 * the list passed to the constructor; nothing here changes that list.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.Sans2;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ShowSansAdapter extends RecyclerView.Adapter<ShowSansAdapter.ShowSansViewHolder> {
    private List<Sans2> showSansList;
    private Context context;

    public ShowSansAdapter(List<Sans2> showSansList, Context context) {
        this.showSansList = showSansList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return showSansList.size();
    }

    @Override
    public void onBindViewHolder(ShowSansViewHolder holder, int position) {
        Sans2 sans = showSansList.get(position);
        holder.sansTitle.setText(sans.getTitle());
        holder.sansDay.setText(sans.getDay());
        // An empty from or to time shows "----" instead of a blank field.
        if (!sans.getFrom().equals("")) {
            holder.fromTime.setText(sans.getFrom());
        } else {
            holder.fromTime.setText("----");
        }
        if (!sans.getTo().equals("")) {
            holder.toTime.setText(sans.getTo());
        } else {
            holder.toTime.setText("----");
        }
        // Coach text is the localized prefix, a space and the name. An empty name hides the whole
        // coach layout; a present name sets it visible again, which a recycled row needs because
        // an earlier bind may have hidden it.
        String coach = context.getString(R.string.coach_prefix)+" ";
        if (!sans.getCoach().equals("")) {
            coach += sans.getCoach();
            holder.sansCoach.setText(coach);
            holder.coachLayout.setVisibility(View.VISIBLE);
        } else {
            holder.coachLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ShowSansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching so RecyclerView adds the view itself while it keeps the
        // parent's layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.sans_show_recycler_items, parent, false);
        return new ShowSansViewHolder(view);
    }

    public class ShowSansViewHolder extends RecyclerView.ViewHolder {
        private TextView sansTitle, sansDay, fromTime, toTime, sansCoach;
        private RelativeLayout coachLayout;

        public ShowSansViewHolder(View itemView) {
            super(itemView);
            sansTitle = itemView.findViewById(R.id.sans_title);
            sansDay = itemView.findViewById(R.id.sans_day);
            fromTime = itemView.findViewById(R.id.from_time);
            toTime = itemView.findViewById(R.id.to_time);
            sansCoach = itemView.findViewById(R.id.sans_coach);
            coachLayout = itemView.findViewById(R.id.coach_layout);
        }
    }
}
