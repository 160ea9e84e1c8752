/*
 * Binds a list of strings into a RecyclerView, one justified text row per string, in list order.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.Model.HelpIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ExpressViewholder> {

    private List<String> expressList;
    private HelpIntro helpIntro;
    private Context context;

    public ExpressAdapter(List<String> expressList, Context context) {
        this.expressList = expressList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, so changes to that list need a
        // notify call to show.
        return this.expressList.size();
    }

    @Override
    public void onBindViewHolder(ExpressViewholder expressViewholder, int position) {

        // Each row shows only the string at its position.
        expressViewholder.expressTitle.setText(expressList.get(position));
    }

    @Override
    public ExpressViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflates the row with the parent's context.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.express_items_layout, viewGroup, false);
        return new ExpressViewholder(view);
    }

    /**
     * Holds the justified text view found once for each inflated row.
     */
    public class ExpressViewholder extends RecyclerView.ViewHolder {

        private JustifiedTextView expressTitle;


        public ExpressViewholder(View itemView) {
            super(itemView);

            expressTitle = itemView.findViewById(R.id.express_title);

        }
    }
}
