/*
 * Lists food items in one of four modes chosen by foodType and pages in more items as the user
 * scrolls. A null entry in foodItems draws a spinner row; a real entry draws a food row with its
 * name, an action icon and, in mode 4, an edit button. Tapping a row hands SelectFood a report
 * built from the item. The icon toggles the star flag in mode 1 or removes the item in modes 2 to
 * 4, writing each change through DatabaseHandler before redrawing. The owner appends each page and
 * must call setLoaded before the next one can be requested.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.FoodListActivity;
import ir.rensazo.gymShowCoach.Classes.CreateNewFood;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.SelectFood;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.FoodExItem;
import ir.rensazo.gymShowCoach.Model.FoodExItemReport;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends RecyclerView.Adapter {
    private List<FoodExItem> foodItems = new ArrayList<>();
    private FoodExItem foodItem;
    Activity activity;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Display display;
    private TextView alertTitle, alertTxt, acceptBtn, dismissBtn;
    private SelectFood selectFood = new SelectFood();
    private CreateNewFood createNewFood = new CreateNewFood();
    private DatabaseHandler databaseHandler;
    /**
     * Mode used throughout binding: 1 shows a star toggle, 2 to 4 show a delete icon bound to
     * different database deletes, and 4 also shows the edit button and changes the report's sixth
     * argument.
     */
    private int foodType = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Number of rows that may remain below the last visible one before another page is requested.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page is requested until setLoaded is called, so scrolling in between
     * asks only once.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    public FoodListAdapter(List<FoodExItem> foodItems, Activity activity, RecyclerView recyclerView, Display display, int foodType) {
        this.foodItems = foodItems;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.display = display;
        this.foodType = foodType;
        databaseHandler = new DatabaseHandler(activity);
        // Paging is wired only when the list uses WrapContentLinearLayoutManager; with any other
        // layout manager no load-more request is made.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            this.linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items and item 14 the last visible, 20 <= 14 + 6 holds, so
                    // the next page is requested. loading is set even when no listener is
                    // registered, which blocks further requests until setLoaded.
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks where the progress row goes while a page loads.
        return foodItems.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FoodIntroViewHolder) {
            foodItem = foodItems.get(position);
            FoodIntroViewHolder foodHolder = (FoodIntroViewHolder) holder;

            foodHolder.foodName.setText(foodItem.getFoodExName());
            // Only mode 1 shows the star, filled when the mark is 1 and empty otherwise; every
            // other mode shows the delete icon.
            if (foodType == 1) {
                if (foodItem.getFoodExMark() == 1)
                    foodHolder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_icon_orange));
                else
                    foodHolder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_icon_orange_empty));
            } else
                foodHolder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete_icon));

            if (foodType == 4)
                foodHolder.editLayout.setVisibility(View.VISIBLE);
            else
                foodHolder.editLayout.setVisibility(View.GONE);

            foodHolder.foodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handlers read the item at the position captured at bind time, because the
                    // shared foodItem field holds the last row bound.
                    foodItem = foodItems.get(position);
                    // Selection is allowed only when the activity was entered with type "2";
                    // otherwise a toast tells the user it is blocked.
                    if (FoodListActivity.enterType.equals("2")) {
                        FoodExItemReport foodReport = null;
                        // Both reports carry only the item's id, with zeros or empty strings
                        // elsewhere; they differ only in the sixth argument, which is 1 in mode 4
                        // and 0 otherwise.
                        if (foodType == 4)
                            foodReport = new FoodExItemReport(foodItem.getFoodExId(), "", 0, 0
                                    , "", 1, 0, 0
                                    , "");
                        else
                            foodReport = new FoodExItemReport(foodItem.getFoodExId(), "", 0, 0
                                    , "", 0, 0, 0
                                    , "");
                        selectFood.select(activity, display, foodReport, true);
                    } else
                        Toast.makeText(activity, activity.getString(R.string.select_food_block),
                                Toast.LENGTH_LONG).show();
                }
            });

            foodHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foodItem = foodItems.get(position);
                    // Editing passes the item's date to CreateNewFood, not its id.
                    if (foodType == 4)
                        createNewFood.select(activity, display, foodItem.getFoodExDate());
                }
            });

            foodHolder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foodItem = foodItems.get(position);
                    if (foodType == 1) {
                        // toggle the mark flag
                        int tmpMark = foodItem.getFoodExMark() == 0 ? 1 : 0;
                        foodItems.get(position).setFoodExMark(tmpMark);
                        // Each database call is wrapped in open and close, so the handler is
                        // opened afresh for every tap.
                        databaseHandler.open();
                        databaseHandler.updateFoodMark(foodItem.getFoodExId(), tmpMark);
                        databaseHandler.close();
                        notifyItemChanged(position);
                    } else if (foodType == 2) {
                        // remove(Object) drops the first entry equal to this item.
                        // notifyDataSetChanged then rebinds every row, so each click handler
                        // captures its new position.
                        foodItems.remove(foodItem);
                        databaseHandler.open();
                        databaseHandler.deleteFoodFav(foodItem.getFoodExId());
                        databaseHandler.close();
                        notifyDataSetChanged();
                    } else if (foodType == 3) {
                        foodItems.remove(foodItem);
                        databaseHandler.open();
                        databaseHandler.deleteFoodMark(foodItem.getFoodExId());
                        databaseHandler.close();
                        notifyDataSetChanged();
                    } else if (foodType == 4) {
                        foodItems.remove(foodItem);
                        databaseHandler.open();
                        databaseHandler.deleteFoodMe(foodItem.getFoodExId());
                        databaseHandler.close();
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Food rows are inflated with the activity's inflater and progress rows with the parent's
     * context.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.food_intro_layout, parent, false);
            vh = new FoodIntroViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new FoodListAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * The owner must call this after a requested page has been added, or scrolling will never
     * request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holder for the spinner row shown for null entries; onBindViewHolder sets its bar to
     * indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public class FoodIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView foodName;
        private ImageView favIcon;
        private LinearLayout foodLayout, editLayout;

        public FoodIntroViewHolder(View v) {
            super(v);
            foodName = (TextView) v.findViewById(R.id.food_name);
            favIcon = (ImageView) v.findViewById(R.id.fav_icon);
            foodLayout = (LinearLayout) v.findViewById(R.id.food_layout);
            editLayout = (LinearLayout) v.findViewById(R.id.edit_layout);
        }
    }
}
