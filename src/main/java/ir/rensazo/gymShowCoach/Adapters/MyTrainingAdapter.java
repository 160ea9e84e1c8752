/*
 * Binds each MyMovementIntro to a training row on top of PagedAdapter's paging. The view count
 * goes through String.valueOf before setText, because an int passed straight to setText would be
 * taken as a string resource id. The date is shown in the view named coach_name. A tap passes the
 * movement id, as text, to the editor.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.MyMovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

/**
 * The paged list of the coach's own movements: thumbnail, name, date and views. A row opens the
 * movement in the movement editor (enterType "2").
 */
public class MyTrainingAdapter extends PagedAdapter<MyMovementIntro> {

    private final String token = Extras.getInstance().getTokenId();

    public MyTrainingAdapter(List<MyMovementIntro> movements, Activity activity, RecyclerView recyclerView) {
        super(movements, activity, recyclerView);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflate(R.layout.training_section_items_coach_layout, parent)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, MyMovementIntro move, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.movement_name)).setText(move.getMoveName());
        ((TextView) row.findViewById(R.id.coach_name)).setText(move.getMoveDate());
        ((TextView) row.findViewById(R.id.move_view)).setText(String.valueOf(move.getMoveView()));
        // The thumbnail file is not read from the model but built from the id: moveId 42 asks for
        // fileName "42_thumb". Disk caching is off, so each bind fetches it again.
        Glide.with(context)
                .load(Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" + move.getMoveId() + "&fileName=" + move.getMoveId() + "_thumb")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.move_holder)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                .into((ImageView) row.findViewById(R.id.movement_img));
        row.findViewById(R.id.movement_layout).setOnClickListener(v -> {
            Intent intent = new Intent(context, CreateMovementActivity.class);
            intent.putExtra("enterType", "2");
            // The id is sent as a string, because String.valueOf turns the model's value into text
            // before putting it in the intent.
            intent.putExtra("moveId", String.valueOf(move.getMoveId()));
            context.startActivity(intent);
        });
    }
}
