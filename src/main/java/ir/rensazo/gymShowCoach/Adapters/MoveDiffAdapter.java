/*
 * Shows difficulty levels as round icons that act as toggles for a training filter. Each row's
 * on/off state lives in the static array TrainingFilterActivity.diff, indexed by row position, not
 * in the Type items. A bind reads that flag to choose colour or grey, and a click flips it and
 * updates the icon in place. After each click the hosting TrainingFilterActivity is asked to
 * refresh its filter text, so the adapter must be created with that activity as its context.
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

import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

import timber.log.Timber;

public class MoveDiffAdapter extends RecyclerView.Adapter<MoveDiffAdapter.CatViewholder> {
    private List<Type> moveDiff;
    private Context context;
    private ColorMatrix matrix = new ColorMatrix();

    public MoveDiffAdapter(List<Type> moveDiff, Context context) {
        this.moveDiff = moveDiff;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return moveDiff.size();
    }

    @Override
    public void onBindViewHolder(final CatViewholder viewholder, final int i) {
        final Type currentMoveDiff = moveDiff.get(i);
        viewholder.diffName.setText(currentMoveDiff.getTypeName());
        // CircleTransform crops the images to circles, and they are not written to Glide's disk
        // cache.
        Glide.with(context).load(currentMoveDiff.getTypeImg()).bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(viewholder.diffImg);

        // A bind draws the icon in colour when the stored diff flag is 1, and grey otherwise.
        if (i <= 3 && TrainingFilterActivity.diff[i] == 1) {
            // Clearing the filter shows the icon in full colour. Rows past index 3 always take the
            // grey branch, because the guard keeps reads of diff within indices 0 to 3.
            viewholder.diffImg.setColorFilter(null);
        } else {
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewholder.diffImg.setColorFilter(filter);
        }

        // The listener captures this bind's position i, so a click toggles the flag for the row as
        // it was bound.
        viewholder.diffImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the four branches does the same toggle for its index: a 0 becomes 1 and
                // the icon turns colour, and any other value becomes 0 and the icon turns grey.
                // For example, diff {0,1,0,0} and a click on row 1 give {0,0,0,0}. Taps on rows 4
                // and beyond change no flag but still refresh the filter text.
                if (i == 0) {
                    if (TrainingFilterActivity.diff[i] == 0) {
                        viewholder.diffImg.setColorFilter(null);
                        TrainingFilterActivity.diff[i] = 1;
                    } else {
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        viewholder.diffImg.setColorFilter(filter);
                        TrainingFilterActivity.diff[i] = 0;
                    }
                } else if (i == 1) {
                    if (TrainingFilterActivity.diff[i] == 0) {
                        viewholder.diffImg.setColorFilter(null);
                        TrainingFilterActivity.diff[i] = 1;
                    } else {
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        viewholder.diffImg.setColorFilter(filter);
                        TrainingFilterActivity.diff[i] = 0;
                    }
                } else if (i == 2) {
                    if (TrainingFilterActivity.diff[i] == 0) {
                        viewholder.diffImg.setColorFilter(null);
                        TrainingFilterActivity.diff[i] = 1;
                    } else {
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        viewholder.diffImg.setColorFilter(filter);
                        TrainingFilterActivity.diff[i] = 0;
                    }
                } else if (i == 3) {
                    if (TrainingFilterActivity.diff[i] == 0) {
                        viewholder.diffImg.setColorFilter(null);
                        TrainingFilterActivity.diff[i] = 1;
                    } else {
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        viewholder.diffImg.setColorFilter(filter);
                        TrainingFilterActivity.diff[i] = 0;
                    }
                }


                ((TrainingFilterActivity) context).applyFilterTxt();
                // Logs all four flags after each tap, which needs diff to hold at least four
                // entries.
                Timber.tag("test").i(TrainingFilterActivity.diff[0] + " " + TrainingFilterActivity.diff[1] + " " + TrainingFilterActivity.diff[2] + " " + TrainingFilterActivity.diff[3]);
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
            // These ids come from filter_diff_list_layout, the same layout MoveDiffSelAdapter
            // inflates.
            diffImg = (ImageView) view.findViewById(R.id.status_img);
            diffName = (TextView) view.findViewById(R.id.type_name);

        }
    }
}
