/*
 * Shows the foods of a nutrition program item as rows with name, quantity and unit, calorie and
 * protein, and lets the list be appended to and reordered in place. Removal is not done here: each
 * row's delete control hands its current position to the hosting activity, which makes the change
 * to the list.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.NutritionProgramItemActivity;
import ir.rensazo.gymShowCoach.Model.Food;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

import timber.log.Timber;

public class ProgramFoodAdapter extends RecyclerView.Adapter<ProgramFoodAdapter.progViewHolder> {
    private Context context;
    private List<Food> foodList;
    private Display display;
    private Food food;

    public ProgramFoodAdapter(List<Food> foodList, Context context, Display display) {
        this.foodList = foodList;
        this.context = context;
        this.display = display;
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    //new food is added to list
    public void newAddedItem(String name, String quantity, String unit) {
        // New entries carry empty calorie and protein strings, so their rows show the labels with
        // no value; the whole list is then redrawn rather than a single inserted row.
        Food food = new Food(name, quantity, unit, "", "");
        foodList.add(food);
        Timber.tag("foodList").i("" + foodList.size());
        notifyDataSetChanged();
    }

    //Changing the list position
    public void perform(int fromPosition, int toPosition) {
        // Moves by removal then insertion at the target index, e.g. [A,B,C] moved from 0 to 2
        // becomes [B,C] and then [B,C,A]; notifyItemMoved animates that one move without rebinding
        // every row.
        Food name = foodList.remove(fromPosition);
        foodList.add(toPosition, name);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(progViewHolder holder, int position) {
        // Overwrites the shared food field on every bind, so it holds only the last bound item.
        food = foodList.get(position);
        String data1 = food.getName() + context.getString(R.string.coma) + " " + food.getQuantity() + " " + food.getUnit();
        String calStr = context.getString(R.string.food_add_16) + " " + food.getCalorie();
        String proStr = context.getString(R.string.food_add_15) + " " + food.getProtein();
        holder.foodName.setText(data1);
        holder.foodCalorie.setText(calStr);
        holder.foodProtein.setText(proStr);

        // Deletion is delegated to the activity using the holder's current position. context must be
        // a NutritionProgramItemActivity or the cast throws.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    ((NutritionProgramItemActivity) context).removeFromFoodList(currentPosition);
                }
            }
        });
    }

    @Override
    public progViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_food_layout, parent, false);
        return new progViewHolder(itemLayout1);
    }

    public class progViewHolder extends RecyclerView.ViewHolder {
        private TextView foodName, foodCalorie, foodProtein, foodPos;
        private LinearLayout deleteLayout;

        public progViewHolder(View itemLayout1) {
            super(itemLayout1);
            foodName = itemLayout1.findViewById(R.id.food_name);
            foodCalorie = itemLayout1.findViewById(R.id.meal_item_calorie);
            foodProtein = itemLayout1.findViewById(R.id.meal_item_protein);
            deleteLayout = itemLayout1.findViewById(R.id.delete_layout);

            // The font is loaded from assets each time a holder is created, not once per adapter.
            Typeface typeface1 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
            foodName.setTypeface(typeface1);
            foodCalorie.setTypeface(typeface1);
            foodProtein.setTypeface(typeface1);
        }

    }
}
