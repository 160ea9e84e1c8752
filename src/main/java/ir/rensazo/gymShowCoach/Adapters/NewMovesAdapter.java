/*
 * An unpaged adapter that shows each MovementIntro by name, with a picture read from the app's
 * private storage instead of the network. No row takes taps, and there is no loading row, so the
 * list must hold no null entries.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;

import java.io.File;
import java.util.List;

/**
 * The movements just brought from the server into the local list: each with its intro picture,
 * saved in the app's introImages folder under the movement's id.
 */
public class NewMovesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<MovementIntro> movements;
    private final Context context;

    public NewMovesAdapter(List<MovementIntro> movements, Context context, RecyclerView recyclerView) {
        this.movements = movements;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.training_section_items_off_layout, parent, false);
        // The favourite and select buttons of the shared off-line row layout are hidden once per
        // holder, so they never appear in this list.
        row.findViewById(R.id.fav_btn).setVisibility(View.GONE);
        row.findViewById(R.id.select_btn).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MovementIntro move = movements.get(position);
        ((TextView) holder.itemView.findViewById(R.id.movement_name)).setText(move.getMoveName());
        // getDir returns the private introImages folder, creating it when it is missing. The file
        // name is the id as text, so id 17 reads introImages/17.
        File image = new File(new ContextWrapper(context).getDir("introImages", Context.MODE_PRIVATE), "" + move.getMoveId());
        // With disk caching off, a picture rewritten under the same id is read from the file again
        // rather than served from Glide's disk cache.
        Glide.with(context)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.move_holder)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                .into((ImageView) holder.itemView.findViewById(R.id.movement_img));
    }
}
