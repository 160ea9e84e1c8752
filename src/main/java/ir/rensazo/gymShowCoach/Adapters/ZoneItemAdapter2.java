/*
 * Lists plain strings in a RecyclerView, binding each one to the location_name text of an inflated
 * location_city_recycler_items row. The list is held by reference, so the caller must notify the
 * adapter for changes to appear.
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

public class ZoneItemAdapter2 extends RecyclerView.Adapter<ZoneItemAdapter2.itemAdapterViewHolder> {

    Context context;
    List<String> itemNames ;

    public class itemAdapterViewHolder extends RecyclerView.ViewHolder{
        private TextView name;

        public itemAdapterViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.location_name);
        }
    }

    /**
     * Keeps the given list as it is, and the list must not be null, since getItemCount reads its
     * size.
     */
    public ZoneItemAdapter2(Context context, List<String> itemNames){
        this.context = context;
        this.itemNames = itemNames;
    }

    @Override
    public int getItemCount() {
        return itemNames.size();
    }

    @Override
    public void onBindViewHolder(itemAdapterViewHolder holder, final int position) {
        // Rows are bound by position only, and no click handling is set.
        String name= itemNames.get(position);
        holder.name.setText(name);

    }

    @Override
    public itemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_city_recycler_items, parent, false);
        itemAdapterViewHolder itemHolder = new itemAdapterViewHolder(view);
        return itemHolder;
    }
}
