/*
 * Shows muscle filter choices as circular Glide images with names, and allows a single selection
 * stored in the static TrainingFilterActivity.allMoveMuscles, indexed by the same position as
 * moveCats. A tap on an unselected item clears every flag, selects that item and records its
 * category id in TrainingFilterActivity.mainMuscle. A tap on the selected item clears everything
 * and sets mainMuscle to 0. Each tap then rebinds the whole list and asks the activity to refresh
 * its filter text.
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

import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Model.FilterCheckMuscle;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class MoveMuscleAdapter extends RecyclerView.Adapter<MoveMuscleAdapter.CatViewholder> {


	private Context context;
	private List<FilterCheckMuscle> moveCats;
	private AssetManager as;
	private ColorMatrix matrix = new ColorMatrix();
	private boolean loaded = false;

	public MoveMuscleAdapter(List<FilterCheckMuscle> moveCats, Context context) {
		this.moveCats = moveCats;
		this.context = context;
		as = context.getAssets();
	}

	@Override
	public int getItemCount() {
		return moveCats.size();
	}

	/**
	 * Sets the check of every entry in the shared list to 0, not only the entries this adapter
	 * shows.
	 */
	public void resetMuscles() {
		for (int i = 0; i < TrainingFilterActivity.allMoveMuscles.size(); i++) {
			TrainingFilterActivity.allMoveMuscles.get(i).setCheck(0);
		}
	}

	@Override
	public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.filter_muscle_list_layout, parent, false);
		return new CatViewholder(view);

	}


	@Override
	public void onBindViewHolder(CatViewholder holder, final int position) {
		final FilterCheckMuscle muscle = moveCats.get(position);

		holder.muscleName.setText(muscle.getCatName());
		// DiskCacheStrategy.SOURCE keeps the fetched source data on disk, so the rebinds after
		// each tap can reuse it.
		Glide.with(context).load(muscle.getCatImg())
				.bitmapTransform(new CircleTransform(context))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.skipMemoryCache(false)
				.into(holder.muscleImg);

		// Unselected items are greyed and keep their names. The selected item is shown in color
		// with its name hidden.
		if (TrainingFilterActivity.allMoveMuscles.get(position).getCheck() == 0) {
			matrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			holder.muscleImg.setColorFilter(filter);
			holder.muscleName.setVisibility(View.VISIBLE);
		} else {
			holder.muscleImg.setColorFilter(null);
			holder.muscleName.setVisibility(View.GONE);
		}


		holder.muscleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TrainingFilterActivity.allMoveMuscles.get(position).getCheck() == 0) {
					resetMuscles();
					TrainingFilterActivity.allMoveMuscles.get(position).setCheck(1);
					TrainingFilterActivity.mainMuscle = TrainingFilterActivity.allMoveMuscles.get(position).getCatId();

				} else {
					TrainingFilterActivity.mainMuscle = 0;
					resetMuscles();
				}
				// A full rebind is needed because the previously selected row changes too. The
				// cast requires context to be a TrainingFilterActivity, otherwise it throws
				// ClassCastException.
				notifyDataSetChanged();
				((TrainingFilterActivity) context).applyFilterTxt();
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
