/*
 * Shows difficulty levels as round icons from which a single one is chosen for the movement being
 * created. The choice is held in the static array TwoFragment.diff, indexed by row position. A
 * bind shows the icon in colour when its flag is 1 and grey otherwise. A click clears every flag,
 * sets the tapped one and rebinds the whole list.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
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
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.Arrays;
import java.util.List;

public class MoveDiffSelAdapter extends RecyclerView.Adapter<MoveDiffSelAdapter.CatViewholder> {
    private List<Type> moveDiff;
    private Context context;
    private ColorMatrix matrix = new ColorMatrix();

    public MoveDiffSelAdapter(List<Type> moveDiff, Context context) {
        this.moveDiff = moveDiff;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return moveDiff.size();
    }

    public void resetDiff() {
        // Zeroes every entry of the shared array, not only the rows this adapter shows.
        Arrays.fill(TwoFragment.diff, 0);
    }

    @Override
    public void onBindViewHolder(final CatViewholder viewholder, final int i) {
        final Type currentMoveDiff = moveDiff.get(i);
        viewholder.diffName.setText(currentMoveDiff.getTypeName());
        // DiskCacheStrategy.ALL keeps both the source and the transformed images on disk.
        Glide.with(context).load(currentMoveDiff.getTypeImg()).bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.diffImg);


        if (TwoFragment.diff[i] == 1)
            viewholder.diffImg.setColorFilter(null);
        else {
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewholder.diffImg.setColorFilter(filter);
        }


        viewholder.diffImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags the movement data in CreateMovementActivity as changed before the
                // selection is updated.
                CreateMovementActivity.dataUpdated = true;
                resetDiff();
                TwoFragment.diff[i] = 1;
                // A full rebind is needed because the previously selected row must turn grey as
                // well. For diff {1,0,0}, a tap on row 2 gives {0,0,1}.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_diff_list_layout, viewGroup, false);
        return new CatViewholder(v);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private ImageView diffImg;
        private TextView diffName;

        public CatViewholder(View view) {
            super(view);
            diffImg = (ImageView) view.findViewById(R.id.status_img);
            diffName = (TextView) view.findViewById(R.id.type_name);

        }
    }
}
