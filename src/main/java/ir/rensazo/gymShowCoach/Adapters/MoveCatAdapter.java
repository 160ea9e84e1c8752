/*
 * Lists move categories, each with its name and a greyed-out picture taken from the app's assets.
 * On every bind, the picture at move_cat/<catId>.jpg is decoded to a Bitmap, re-encoded as JPEG at
 * quality 100 into a byte array, and handed to Glide. The adapter reuses one ColorMatrix to build
 * the saturation-zero filter applied to every image.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Model.MoveCat;
import ir.rensazo.gymShowCoach.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import timber.log.Timber;

public class MoveCatAdapter extends RecyclerView.Adapter<MoveCatAdapter.CatViewholder> {
    private List<MoveCat> moveCats;
    private Context context;
    private AssetManager assetManager;
    /**
     * One matrix is shared by all binds; setSaturation rewrites it each time before a filter is
     * built from it.
     */
    private ColorMatrix matrix = new ColorMatrix();

    public MoveCatAdapter(List<MoveCat> moveCats, Context context) {
        this.moveCats = moveCats;
        this.context = context;
        assetManager = context.getAssets();
    }

    @Override
    public int getItemCount() {
        return moveCats.size();
    }

    @Override
    public void onBindViewHolder(CatViewholder viewholder, int i) {
        MoveCat currentCat = moveCats.get(i);
        viewholder.catName.setText(currentCat.getCatName());

        // Stays empty if the asset cannot be opened or read, and the size check below then skips
        // the Glide load.
        ByteArrayOutputStream objectByteArrayOutputStream = new ByteArrayOutputStream();

        try {
            String filePicture = "move_cat/" + currentCat.getCatId() + ".jpg";
            Timber.tag("catImg").i(filePicture);
            InputStream in = assetManager.open(filePicture);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, objectByteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When there are no bytes, no load is started for this holder.
        if (objectByteArrayOutputStream.size() > 0)
            Glide.with(context).load(objectByteArrayOutputStream.toByteArray())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(viewholder.catImg);

        // Saturation 0 makes the image greyscale, and it is set on every bind, so every category
        // image is shown grey.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        viewholder.catImg.setColorFilter(filter);


    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cat_item_layout, viewGroup, false);
        return new CatViewholder(v);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView catName;
        private ImageView catImg;
        private RelativeLayout catLyout;

        public CatViewholder(View view) {
            super(view);
            catName = (TextView) view.findViewById(R.id.cat_name);
            catImg = (ImageView) view.findViewById(R.id.cat_img);
            catLyout = (RelativeLayout) view.findViewById(R.id.cat_layout);
        }
    }
}
