/*
 * Shows a right-to-left dialog with a three-column grid of meals that the user reorders by
 * dragging. The adapter is given this object as its OnStartDragListener; onStartDrag passes a view
 * holder to the ItemTouchHelper that select builds from a SimpleItemTouchHelperCallback over that
 * same adapter. Accept asks the hosting CreateNutritionProgramActivity to refresh its meals, and
 * dismiss only closes the dialog.
 */
package ir.rensazo.gymShowCoach.Classes.CreateNutritionProgramActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.LayoutDirection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import ir.rensazo.gymShowCoach.Activities.CreateNutritionProgramActivity;
import ir.rensazo.gymShowCoach.Adapters.MealSortListAdapter;
import ir.rensazo.gymShowCoach.Helper.OnStartDragListener;
import ir.rensazo.gymShowCoach.Helper.SimpleItemTouchHelperCallback;
import ir.rensazo.gymShowCoach.R;

public class SortMeal implements OnStartDragListener {

    private ImageView dismsssBtn, acceptBtn;
    private RecyclerView mealRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private MealSortListAdapter mealSortListAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private Context myContext;


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is assigned in select, so a drag can start only after select has run.
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void select(Context context, Display display) {
        this.myContext = context;
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.meal_sort_dialog, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(alertLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mealRecycler = alertLayout.findViewById(R.id.meal_recycler);
        // Three spans per row, so the meals fill the grid three across.
        mLayoutManager = new GridLayoutManager(context, 3);
        mealRecycler.setLayoutManager(mLayoutManager);
        // Turning off change animations makes updated items redraw in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = mealRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The adapter takes this object, which is how its items reach onStartDrag and so the touch
        // helper.
        mealSortListAdapter = new MealSortListAdapter(context, this);
        mealRecycler.setAdapter(mealSortListAdapter);

        // The callback wraps the same adapter that fills the grid, so moves the helper detects are
        // reported to that adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(
                mealSortListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching binds the helper's drag and swipe handling to this grid.
        mItemTouchHelper.attachToRecyclerView(mealRecycler);

        dismsssBtn = alertLayout.findViewById(R.id.dismiss_btn);
        acceptBtn = alertLayout.findViewById(R.id.accept_btn);
        dismsssBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CreateNutritionProgramActivity) context).refreshMeals();
                alertDialog.dismiss();
            }
        });


    }
}
