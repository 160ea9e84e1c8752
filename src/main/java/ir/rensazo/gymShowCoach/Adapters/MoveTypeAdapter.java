/*
 * Shows movement types as circular images with names, and marks one chosen type in the static int
 * array TrainingFilterActivity.type, indexed by adapter position. On bind, the marked type is
 * shown in color and the others are greyed. A tap zeroes the whole array, sets the tapped slot to
 * 1 and rebinds the list.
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

import java.util.Arrays;
import java.util.List;

public class MoveTypeAdapter extends RecyclerView.Adapter<MoveTypeAdapter.CatViewholder> {


    private ColorMatrix matrix = new ColorMatrix();
    private Context context;
    private List<Type> moveType;

    public MoveTypeAdapter(List<Type> moveType, Context context) {
        this.moveType = moveType;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return moveType.size();
    }

    /**
     * Zeroes every slot of the shared array, including any slots past this adapter's items.
     */
    public void resetDiff() {
        Arrays.fill(TrainingFilterActivity.type, 0);
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_type_list_layout, parent, false);
        return new CatViewholder(view);

    }

    @Override
    public void onBindViewHolder(CatViewholder holder, final int position) {
        final Type type = moveType.get(position);
        holder.typeName.setText(type.getTypeName());

        Glide.with(context).load(type.getTypeImg())
                .bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(false)
                .into(holder.typeImg);

        // type needs an entry for every position, otherwise this throws
        // ArrayIndexOutOfBoundsException. The name stays visible in both states.
        if (TrainingFilterActivity.type[position] == 1) {
            holder.typeImg.setColorFilter(null);
        } else {
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.typeImg.setColorFilter(filter);
        }

        // Tapping only ever selects: tapping the marked type leaves it marked. For example, with
        // type {0,1,0}, tapping position 2 gives {0,0,1}, and tapping 2 again keeps {0,0,1}.
        holder.typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDiff();
                TrainingFilterActivity.type[position] = 1;
                notifyDataSetChanged();

            }
        });

    }


    public class CatViewholder extends RecyclerView.ViewHolder {

        private ImageView typeImg;
        private TextView typeName;

        public CatViewholder(View itemView) {

            super(itemView);
            typeImg = (ImageView) itemView.findViewById(R.id.status_img);
            typeName = (TextView) itemView.findViewById(R.id.type_name);

        }
    }
}
