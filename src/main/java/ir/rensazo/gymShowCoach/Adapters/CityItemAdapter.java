/*
 * Shows a list of city names, one per RecyclerView row, by setting each row's location_name text
 * from the string at that position.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class CityItemAdapter extends RecyclerView.Adapter<CityItemAdapter.itemAdapterViewHolder> {
    Context context;
    List<String> cityNames ;
    public static int totalZone;
    public CityItemAdapter(Context context , List<String> cityNames) {
        this.context = context;
        this.cityNames = cityNames;
    }

    @Override
    public int getItemCount() {
        return cityNames.size();
    }

    /**
     * Binding only sets the name text; no click handling is attached, so rows are display-only
     * here.
     */
    @Override
    public void onBindViewHolder(itemAdapterViewHolder holder, final int position) {

            String name = cityNames.get(position);
            holder.name.setText(name);

    }


    @Override
    public itemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_city_recycler_items, parent, false);

        return new itemAdapterViewHolder(view);
    }

    /**
     * Holds the row's views; only the name view is looked up from the inflated layout.
     */
    public class itemAdapterViewHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private TextView name;
        private LinearLayout zoneLayout;
        public itemAdapterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.location_name);
        }
    }
}
