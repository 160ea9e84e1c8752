/*
 * A pager adapter that builds each page on demand in instantiateItem and removes it in
 * destroyItem. It uses the page view itself as the key, so isViewFromObject is an identity test.
 * type chooses the URL base and the query parameter: 5 selects the gym address with gymId, and any
 * other value the news address with newsId. The one album list feeds the page count, each page's
 * picture, and the list of file names handed to the full-screen screen.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.FullScreenViewActivity;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

/**
 * The picture slideshow of a gym (type 5) or a news item (type 6): one page a picture of the
 * album, loaded from the server under the gym's or news item's id. A tap shows the album full
 * screen from that picture on.
 */
public class SlideShowAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<ImageItem> album;
    private final String id;
    private final int type;
    /**
     * Read once at construction and placed in every page URL.
     */
    private final String token = Extras.getInstance().getTokenId();

    public SlideShowAdapter(Context context, ArrayList<ImageItem> album, String id, int type) {
        this.context = context;
        this.album = album;
        this.id = id;
        this.type = type;
    }

    @Override
    public int getCount() {
        return album.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.move_item_slideshow_layout, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.gym_image);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.slideShow_layout);
        // For example, type 5, id "12" and file "a.jpg" give SHOW_GYM_IMAGE_URL_1 + token +
        // "&gymId=12&fileName=a.jpg".
        String url = (type == 5 ? Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId="
                : Constants.SHOW_NEWS_IMAGE_URL_1 + token + "&newsId=") + id + "&fileName=" + album.get(position).getImgUrl();
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.gym_banner).into(image);
        View.OnClickListener openFull = v -> {
            // The name list is built at tap time from the current album, in album order, so
            // position points at the same picture in the full-screen list.
            ArrayList<String> names = new ArrayList<>();
            for (ImageItem item : album) {
                names.add(item.getImgUrl());
            }
            Intent intent = new Intent(context, FullScreenViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("backColor", 0);
            intent.putExtra("enterType", type);
            // id is parsed as an int only when the page is tapped. An id that is not a number
            // throws NumberFormatException here, not when the adapter is built.
            intent.putExtra("userId", Integer.parseInt(id));
            intent.putStringArrayListExtra("imageToFullScreen", names);
            context.startActivity(intent);
        };
        // Both the picture and the layout around it open the full-screen view.
        image.setOnClickListener(openFull);
        layout.setOnClickListener(openFull);
        // The page has to be added to the container here, and the same view is returned as its key
        // for isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }
}
