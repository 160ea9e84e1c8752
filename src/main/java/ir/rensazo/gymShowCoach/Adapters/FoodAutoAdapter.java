/*
 * Feeds an autocomplete field with food names. The list given to the constructor backs the
 * adapter, and a copy of it is kept for matching. When the user types, foodFilter's
 * performFiltering collects case-insensitive prefix matches from that copy. publishResults then
 * clears the adapter and re-adds those matches, so getCount, getItem and getView show the current
 * suggestions in rows whose food_name view holds the name.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class FoodAutoAdapter extends ArrayAdapter<String> {
    private List<String> items;
    private List<String> tempItems;
    private List<String> suggestions;
    private int resourceId;
    private Context context;

    public FoodAutoAdapter(@NonNull Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.resourceId = resource;
        // The copy is taken once here and filtering always matches against it, so names removed
        // from the shown list by one query can come back on a later one.
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return foodFilter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = null;
        try {
            if (convertView == null) {
                // The context is cast to Activity to reach its inflater, so the adapter has to be
                // built with an Activity; a failed cast or a missing view is caught and only
                // logged.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resourceId, parent, false);
            } else
                view = convertView;

            String foodName = getItem(position);
            TextView catName = view.findViewById(R.id.food_name);
            catName.setText(foodName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    private Filter foodFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Results are plain strings, so the chosen suggestion is written into the field
            // unchanged.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<String> suggestions = new ArrayList<>();
                for (String foodName : tempItems) {
                    // Example: typing "ba" keeps "Banana" and "BAGEL" but not "Kebab", because
                    // both sides are lowercased and only the start of the name is compared.
                    if (foodName.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(foodName);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }
            // A null constraint gives empty results with a count of 0, which publishResults treats
            // as no match and clears the list.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;
            // Any count above zero replaces the shown list with the matches; otherwise the list is
            // emptied.
            if (results.count > 0) {
                clear();
                for (String foodName : filterList) {
                    add(foodName);
                    notifyDataSetChanged();
                }
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };
}
