/*
 * Shows a strip of images beside the full-screen viewer and loads each one through Glide from a
 * URL built from its list entry. The type chosen at construction picks the server endpoint and the
 * id parameter, and userId supplies that id. The session token read from Extras when the adapter
 * is created is attached to each built URL. The row at FullScreenViewActivity.current is drawn in
 * color and the others in grayscale; current is read only at bind time, so the highlight moves
 * only when rows are rebound.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.FullScreenViewActivity;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

public class FullImageListAdapter extends RecyclerView.Adapter<FullImageListAdapter.CatViewholder> {
    private List<String> imagesList;
    private Context context;

    private int userId, type;
    private ColorMatrix matrix = new ColorMatrix();
    /**
     * The token is read once, when the adapter is created, and reused for every URL.
     */
    private String imgUrl = "", token = Extras.getInstance().getTokenId();

    public FullImageListAdapter(List<String> mListItems, Context context, int userId, int type) {
        this.imagesList = mListItems;
        this.context = context;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default RecyclerView behavior, which returns NO_ID because this adapter
        // does not enable stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(CatViewholder holder, final int position) {

        // Types 1, 2, 3, 5 and 6 request the "_thumb" variant of the listed file from different
        // endpoints with different id names. Types 4 and 9 request the listed file itself, type 7
        // treats the entry as a complete URL, and type 8 uses userId as the file name for every
        // row. Example: type 2 with userId 12 and entry "a1" appends
        // "&athleteId=12&fileName=a1_thumb" after the base and the token.
        if (type == 1)
            imgUrl = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + userId
                    + "&fileName=" + imagesList.get(position) + "_thumb";
        else if (type == 2)
            imgUrl = Constants.SHOW_ATHLETE_IMAGE_URL_1 + token + "&athleteId=" + userId
                    + "&fileName=" + imagesList.get(position) + "_thumb";
        else if (type == 3)
            imgUrl = Constants.SHOW_REQUEST_IMAGE_URL_1 + token + "&requestId=" + userId
                    + "&fileName=" + imagesList.get(position) + "_thumb";
        else if (type == 4)
            imgUrl = Constants.SHOW_BODY_IMAGE_URL_1 + token + "&genreId=" + userId
                    + "&fileName=" + imagesList.get(position);
        else if (type == 5)
            imgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + userId
                    + "&fileName=" + imagesList.get(position) + "_thumb";
        else if (type == 6)
            imgUrl = Constants.SHOW_NEWS_IMAGE_URL_1 + token + "&newsId=" + userId
                    + "&fileName=" + imagesList.get(position) + "_thumb";
        else if (type == 7)
            imgUrl = imagesList.get(position);
        else if (type == 8)
            imgUrl = Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + token + "&newsId=" + userId
                    + "&fileName=" + userId + "_thumb";
        else if (type == 9)
            imgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + userId
                    + "&fileName=" + imagesList.get(position);

        // The disk cache is turned off, so each image is fetched again rather than read from disk,
        // while the memory cache can still be used.
        Glide.with(context)
                .load(imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
                .into(holder.fullImage);

        // Holders are recycled, so the current row's filter must be cleared explicitly or it would
        // keep the gray filter left by a previous row.
        if (FullScreenViewActivity.current == position)
            holder.fullImage.setColorFilter(null);
        else {
            // A saturation of 0 removes all color and makes the image grayscale; the shared matrix
            // is set to this value again on each use.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.fullImage.setColorFilter(filter);
        }
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_image_list_layout, parent, false);
        return new CatViewholder(v);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private ImageView fullImage;

        public CatViewholder(View v) {
            super(v);
            fullImage = (ImageView) v.findViewById(R.id.full_image);
        }
    }
}
