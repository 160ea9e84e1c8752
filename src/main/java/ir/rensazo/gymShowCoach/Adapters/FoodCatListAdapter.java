/*
 * Shows food categories as a tappable list inside FoodListActivity. Each bind writes the category
 * name into the row. Tapping a row stores that category's id in the static
 * FoodListActivity.selectedCat, then asks the activity to reload its list and hide the keyboard,
 * so the context passed in must be a FoodListActivity.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.FoodListActivity;
import ir.rensazo.gymShowCoach.Model.FoodExCat;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class FoodCatListAdapter extends RecyclerView.Adapter<FoodCatListAdapter.FoodIntroViewHolder> {
    private List<FoodExCat> foodCats;
    private FoodExCat foodCat;
    private Context context;

    public FoodCatListAdapter(List<FoodExCat> foodCats, Context context) {
        this.foodCats = foodCats;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return foodCats.size();
    }

    @Override
    public void onBindViewHolder(FoodIntroViewHolder holder, final int position) {
        foodCat = foodCats.get(position);
        holder.catName.setText(foodCat.getCatName());
        holder.catLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the category at the position captured when the row was bound, because
                // the shared foodCat field holds whichever row was bound last.
                foodCat = foodCats.get(position);
                // This is set before onRefreshList so that the reload reads the newly chosen
                // category.
                FoodListActivity.selectedCat = foodCat.getCatId();
                ((FoodListActivity) context).onRefreshList();
                ((FoodListActivity) context).hideMyKeyboard();
            }
        });
    }

    @Override
    public FoodIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from food_cat_intro_layout, which must contain the cat_name and cat_layout
        // views the holder looks up.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_cat_intro_layout, parent, false);
        return new FoodIntroViewHolder(v);
    }

    public class FoodIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView catName;
        private LinearLayout catLayout;

        public FoodIntroViewHolder(View v) {
            super(v);
            catName = (TextView) v.findViewById(R.id.cat_name);
            catLayout = (LinearLayout) v.findViewById(R.id.cat_layout);
        }
    }
}
