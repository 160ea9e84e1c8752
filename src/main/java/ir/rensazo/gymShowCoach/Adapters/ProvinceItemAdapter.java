/*
 * Lists province names as single-text rows, one string per row in list order.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ProvinceItemAdapter extends RecyclerView.Adapter<ProvinceItemAdapter.itemAdapterViewHolder> {

    Context context;
    List<String> provinces ;

    /**
     * Holds the caller's list directly; its size is the row count.
     */
    public ProvinceItemAdapter(Context context, List<String> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public void onBindViewHolder(itemAdapterViewHolder holder, int position) {
        String name = provinces.get(position);
        holder.name.setText(name);
    }

    @Override
    public itemAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's own context instead of the parent's and does not attach;
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.location_province_recycler_items, viewGroup, false);
        return new itemAdapterViewHolder(view);
    }

    public class itemAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        public itemAdapterViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.location_name);
        }
    }
}
