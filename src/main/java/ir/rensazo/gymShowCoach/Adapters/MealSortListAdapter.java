/*
 * Shows the meals of the static CreateNutritionProgramActivity.mealList as a list the user can
 * reorder by dragging. Touching a row's image calls the OnStartDragListener, which is expected to
 * start the drag. The ItemTouchHelperAdapter callbacks then move entries within that same static
 * list, so any other code reading it sees the new order. Rows are numbered from one by position,
 * and onDrop rebinds every row when the drag ends so those numbers follow the new order.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Helper.ItemTouchHelperAdapter;
import ir.rensazo.gymShowCoach.Helper.OnStartDragListener;
import ir.rensazo.gymShowCoach.Model.MealItem;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class MealSortListAdapter extends RecyclerView.Adapter<MealSortListAdapter.GymIntroViewHolder> implements ItemTouchHelperAdapter {
    Context context;
    private final OnStartDragListener mDragStartListener;
    private Typeface type;
    MealItem currentMeal;

    public MealSortListAdapter(Context context,OnStartDragListener mDragStartListener) {
        this.context = context;
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public int getItemCount() {
        return CreateNutritionProgramActivity.mealList.size();
    }

    /**
     * Returns the static list itself, so edits made through it change what the adapter shows.
     */
    public List<MealItem> getList() {
        return CreateNutritionProgramActivity.mealList;
    }


    @Override
    public void onDrop(int fromPosition, int toPosition) {
        notifyItemRangeChanged(0, CreateNutritionProgramActivity.mealList.size());
    }

    @Override
    public void onItemDismiss(int position) {

        notifyItemChanged(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        MealItem prev = CreateNutritionProgramActivity.mealList.remove(fromPosition);
        CreateNutritionProgramActivity.mealList.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public void onBindViewHolder(final GymIntroViewHolder viewholder, final int position) {
        currentMeal = CreateNutritionProgramActivity.mealList.get(position);
        // Shows a one-based number, so position 0 reads as 1.
        viewholder.mealPos.setText(position + 1 + "");
        viewholder.mealDay.setText(currentMeal.getMealDay());
        viewholder.mealTopic.setText(currentMeal.getMealTopic());

        Glide.with(context).load(R.drawable.swap_meal_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(viewholder.mealImg);

        viewholder.mealImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentMeal = CreateNutritionProgramActivity.mealList.get(position);
                // Only the touch-down action starts a drag, and returning false leaves the event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(viewholder);
                }
                return false;
            }
        });


    }

    @Override
    public GymIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.meal_sort_list_layout, parent, false);
        return new GymIntroViewHolder(v);
    }

    public class GymIntroViewHolder extends RecyclerView.ViewHolder {
        private ImageView mealImg;
        private TextView mealPos, mealDay, mealTopic;

        public GymIntroViewHolder(View view) {
            super(view);
            mealImg = (ImageView) view.findViewById(R.id.meal_img);
            mealPos = (TextView) view.findViewById(R.id.meal_pos);
            mealDay = (TextView) view.findViewById(R.id.meal_day);
            mealTopic = (TextView) view.findViewById(R.id.meal_topic);

            // The font is loaded from assets for each new holder and stored in the adapter-wide
            // type field.
            type = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_UltraLight.ttf");

            mealDay.setTypeface(type);
            mealTopic.setTypeface(type);
        }
    }
}
