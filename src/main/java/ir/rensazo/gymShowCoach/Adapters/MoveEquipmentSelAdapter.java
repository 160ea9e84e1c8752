/*
 * Shows equipment items for selection, each with a circular image decoded from the app's assets
 * and a name, and lets the user switch each item on or off. The selected state is held in the
 * static TwoFragment.allMoveEquipments, not in moveEquipments, but both are read by the same
 * position, so they must hold the same items in the same order. On bind, a checked item is drawn
 * in full color with its name hidden, and an unchecked one is greyed, half transparent and named.
 * A tap flips the flag, repaints that holder and sets CreateMovementActivity.dataUpdated.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MoveEquipmentSelAdapter extends RecyclerView.Adapter<MoveEquipmentSelAdapter.CatViewholder> {


    private Context context;
    private AssetManager as;
    private List<FilterCheckEquip> moveEquipments;

    /**
     * Shared by every greyed row. setSaturation(0) is applied again before each filter is built,
     * and ColorMatrixColorFilter takes the matrix values when it is constructed.
     */
    private ColorMatrix matrix = new ColorMatrix();


    public MoveEquipmentSelAdapter(List<FilterCheckEquip> moveEquipments, Context context) {
        this.moveEquipments = moveEquipments;
        this.context = context;
        as = context.getAssets();
    }

    @Override
    public int getItemCount() {
        return moveEquipments.size();
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_equipments_list_layout, parent, false);
        return new CatViewholder(view);

    }

    @Override
    public void onBindViewHolder(CatViewholder holder, int position) {
        final FilterCheckEquip equip = moveEquipments.get(position);
        holder.equipmentName.setText(equip.getCatName());


        Bitmap bitmap = null;
        ByteArrayOutputStream stream = null;
        try {
            // getCatImg is an asset path. The decoded bitmap is re-encoded as JPEG at quality 100
            // into a byte array, which Glide then loads and crops to a circle.
            InputStream in = as.open(equip.getCatImg());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so the asset stream is released even when decoding throws.
                in.close();
            }
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // stream stays null when opening the asset throws IOException, and then no image request
        // is made for this holder. Disk caching is off for these in-memory bytes, while the memory
        // cache stays enabled.
        if (stream != null) {
            Glide.with(context).load(stream.toByteArray()).bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.equipmentImg);
        }


        // A check of 1 means selected: no filter, full opacity and the name hidden. Any other
        // value greys the image with zero saturation, sets alpha to 0.5 and shows the name.
        if (TwoFragment.allMoveEquipments.get(position).getCheck() == 1) {
            holder.equipmentImg.setColorFilter(null);
            holder.equipmentName.setVisibility(View.GONE);
            holder.equipmentImg.setAlpha(1f);

        } else {
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.equipmentImg.setColorFilter(filter);
            holder.equipmentName.setVisibility(View.VISIBLE);
            holder.equipmentImg.setAlpha(.5f);
        }

        holder.equipmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the creation screen's data as changed on every tap, whether the item is
                // being selected or cleared.
                CreateMovementActivity.dataUpdated = true;

                // The toggle changes only this holder's views and the shared flag, with no notify
                // call. position is the value captured when the row was bound.
                if (TwoFragment.allMoveEquipments.get(position).getCheck() == 0) {
                    holder.equipmentImg.setColorFilter(null);
                    holder.equipmentName.setVisibility(View.GONE);
                    TwoFragment.allMoveEquipments.get(position).setCheck(1);
                    holder.equipmentImg.setAlpha(1f);
                } else {

                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    holder.equipmentImg.setColorFilter(filter);
                    holder.equipmentName.setVisibility(View.VISIBLE);
                    TwoFragment.allMoveEquipments.get(position).setCheck(0);
                    holder.equipmentImg.setAlpha(.5f);
                }
            }
        });

    }


    public class CatViewholder extends RecyclerView.ViewHolder {

        private ImageView equipmentImg;
        private TextView equipmentName;

        public CatViewholder(View itemView) {
            super(itemView);
            equipmentImg = (ImageView) itemView.findViewById(R.id.equipment_img);
            equipmentName = (TextView) itemView.findViewById(R.id.equipment_name);

        }
    }
}
