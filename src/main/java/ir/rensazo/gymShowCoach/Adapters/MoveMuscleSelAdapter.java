/*
 * Lets the user switch any number of muscles on or off. Each flag is held in the static
 * TwoFragment.allMoveMuscles at the same position as moveCats. On bind, the circular image is
 * loaded with Glide, and an unchecked item is greyed with its name shown. A tap flips the flag,
 * repaints only that holder and sets CreateMovementActivity.dataUpdated. Selecting one item leaves
 * the others unchanged.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.TwoFragment;
import ir.rensazo.gymShowCoach.Model.FilterCheckMuscle;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class MoveMuscleSelAdapter extends RecyclerView.Adapter<MoveMuscleSelAdapter.CatViewholder> {


	private Context context;
	private List<FilterCheckMuscle> moveCats;
	private AssetManager as;
	/**
	 * Shared by all rows. filter is rebuilt from this matrix each time a row is greyed, and
	 * filters built earlier keep the values they were created with.
	 */
	private ColorMatrix matrix = new ColorMatrix();
	private ColorMatrixColorFilter filter;

	public MoveMuscleSelAdapter(List<FilterCheckMuscle> moveCats, Context context) {
		this.moveCats = moveCats;
		this.context = context;
		as = context.getAssets();
	}

	@Override
	public int getItemCount() {
		return moveCats.size();
	}


	@Override
	public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.filter_muscle_list_layout, parent, false);
		return new CatViewholder(view);

	}

	@Override
	public void onBindViewHolder(final CatViewholder holder, final int position) {
		final FilterCheckMuscle muscle = moveCats.get(position);
		holder.muscleName.setText(muscle.getCatName());

		Glide.with(context).load(muscle.getCatImg())
				.bitmapTransform(new CircleTransform(context))
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(false)
				.into(holder.muscleImg);


		// A check of 1 means selected: original colors with the name hidden. Otherwise saturation
		// is 0 and the name is shown. Alpha is not changed here.
		if (TwoFragment.allMoveMuscles.get(position).getCheck() == 1) {
			holder.muscleImg.setColorFilter(null);
			holder.muscleName.setVisibility(View.GONE);
		} else {

			matrix.setSaturation(0);
			filter = new ColorMatrixColorFilter(matrix);
			holder.muscleImg.setColorFilter(filter);
			holder.muscleName.setVisibility(View.VISIBLE);

		}

		holder.muscleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateMovementActivity.dataUpdated = true;

				// No notify call follows, so only this holder shows the new state until the list
				// is rebound.
				if (TwoFragment.allMoveMuscles.get(position).getCheck() == 0) {
					holder.muscleImg.setColorFilter(null);
					holder.muscleName.setVisibility(View.GONE);
					TwoFragment.allMoveMuscles.get(position).setCheck(1);
				} else {

					matrix.setSaturation(0);
					filter = new ColorMatrixColorFilter(matrix);
					holder.muscleImg.setColorFilter(filter);
					holder.muscleName.setVisibility(View.VISIBLE);
					TwoFragment.allMoveMuscles.get(position).setCheck(0);
				}
			}
		});

	}


	public class CatViewholder extends RecyclerView.ViewHolder {

		private ImageView muscleImg;
		private TextView muscleName;

		public CatViewholder(View itemView) {
			super(itemView);
			muscleImg = (ImageView) itemView.findViewById(R.id.muscle_img);
			muscleName = (TextView) itemView.findViewById(R.id.muscle_name);
		}
	}
}
