/*
 * Shows equipment items as round images that toggle equipment choices in the training filter. Each
 * image is read from the asset path given by getCatImg, decoded, re-encoded as JPEG at quality
 * 100, and handed to Glide as bytes. The checked state is kept in
 * TrainingFilterActivity.allMoveEquipments at the same position, not in the adapter's own list, so
 * the two lists must line up index for index. A click flips that state, restyles the row in place
 * and asks the hosting TrainingFilterActivity to refresh its filter text.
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

import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import timber.log.Timber;

public class MoveEquipmentAdapter extends RecyclerView.Adapter<MoveEquipmentAdapter.CatViewholder> {
    private List<FilterCheckEquip> moveEquipments;
    private Context context;
    private AssetManager assetManager;
    /**
     * One matrix is reused by binds and clicks; setSaturation(0) rewrites it each time before a
     * grey filter is built.
     */
    private ColorMatrix matrix = new ColorMatrix();

    public MoveEquipmentAdapter(List<FilterCheckEquip> moveEquipments, Context context) {
        this.moveEquipments = moveEquipments;
        this.context = context;
        assetManager = context.getAssets();
    }

    @Override
    public int getItemCount() {
        return moveEquipments.size();
    }

    @Override
    public void onBindViewHolder(final CatViewholder viewholder, final int i) {
        final FilterCheckEquip currentMoveEquipment = moveEquipments.get(i);
        viewholder.equipmentName.setText(currentMoveEquipment.getCatName());
        InputStream stream = null;
        Timber.tag("filterCheck1").i(currentMoveEquipment.getCatName() + " " + currentMoveEquipment.getCatImg());
        // Created only after the asset opens, so it stays null when opening fails.
        ByteArrayOutputStream objectByteArrayOutputStream = null;

        try {
            stream = assetManager.open(currentMoveEquipment.getCatImg());
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            objectByteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, objectByteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // stream is non-null only when the asset opened, and that is taken as the sign that there
        // are image bytes to load.
        if (stream != null)
            Glide.with(context).load(objectByteArrayOutputStream.toByteArray()).bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).into(viewholder.equipmentImg);

        // Every bind shows the checked state kept in allMoveEquipments: colour, alpha and
        // name visibility are all set here, so recycled holders do not keep another row's look.
        if (TrainingFilterActivity.allMoveEquipments.get(i).getCheck() == 0) {
            // Unchecked items are grey at half opacity with their name shown; checked items are in
            // full colour and opaque, with the name hidden.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewholder.equipmentImg.setColorFilter(filter);
            viewholder.equipmentName.setVisibility(View.VISIBLE);
            viewholder.equipmentImg.setAlpha(0.5f);
        } else {
            viewholder.equipmentImg.setColorFilter(null);
            viewholder.equipmentName.setVisibility(View.GONE);
            viewholder.equipmentImg.setAlpha(1f);
        }

        // The listener captures position i, so it toggles the entry that was at that index when
        // the row was bound.
        viewholder.equipmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sets the view and the stored check directly without notifying the
                // adapter, so the screen and the stored state match only because both are updated
                // here together.
                if (TrainingFilterActivity.allMoveEquipments.get(i).getCheck() == 0) {
                    viewholder.equipmentImg.setColorFilter(null);
                    viewholder.equipmentName.setVisibility(View.GONE);
                    TrainingFilterActivity.allMoveEquipments.get(i).setCheck(1);
                    viewholder.equipmentImg.setAlpha(1f);
                } else {
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    viewholder.equipmentImg.setColorFilter(filter);
                    viewholder.equipmentName.setVisibility(View.VISIBLE);
                    TrainingFilterActivity.allMoveEquipments.get(i).setCheck(0);
                    viewholder.equipmentImg.setAlpha(0.5f);
                }

                ((TrainingFilterActivity) context).applyFilterTxt();
            }
        });

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_equipments_list_layout, viewGroup, false);
        return new CatViewholder(v);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private ImageView equipmentImg;
        private TextView equipmentName;

        public CatViewholder(View view) {
            super(view);
            equipmentImg = (ImageView) view.findViewById(R.id.equipment_img);
            equipmentName = (TextView) view.findViewById(R.id.equipment_name);

        }
    }
}
