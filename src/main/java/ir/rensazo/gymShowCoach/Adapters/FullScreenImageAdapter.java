/*
 * Shows a swipeable full-screen image gallery. For each page it builds an image URL from that
 * page's item, the type code and the id given to the constructor, then loads it with Glide over a
 * watermark layer. Close button, close text, progress layout, progress flags and top and bottom
 * bars are static members of FullScreenViewActivity, so they must exist before the pager asks for
 * its first page. One show flag, shared by every page, records whether the bars are showing, so a
 * tap on any page toggles them from the same state.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.jrummyapps.android.animations.Technique;

import ir.rensazo.gymShowCoach.Activities.FullScreenViewActivity;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> itemImages;
    private LayoutInflater inflater;
    /**
     * 0 gives a black background with a white back icon and text, and 1 gives a white background
     * with the back icon tinted black. Any other value leaves the layout and the activity controls
     * as they are.
     */
    private int colorNum;
    private boolean show = true;
    private Technique technique;
    /**
     * userId is the id sent in the URL; its query parameter name depends on type, such as coachId
     * for 1, athleteId for 2 or gymId for 5 and 9.
     */
    private int userId, type;
    /**
     * Kept as a field, so a type outside 1 to 9 reuses the URL built for the previous page, and
     * the first page loads an empty URL.
     */
    private String imgUrl = "";
    /**
     * The token is read once when the adapter is created, so later token changes are not seen by
     * the URLs built here.
     */
    private String token = Extras.getInstance().getTokenId();


    // constructor
    public FullScreenImageAdapter(Context context, ArrayList<String> itemImages,
                                  int colorNum, int userId, int type) {
        this.context = context;
        this.itemImages = itemImages;
        this.colorNum = colorNum;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public int getCount() {
        return this.itemImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root view returned by instantiateItem. The cast needs the root of
        // layout_fullscreen_image to be a RelativeLayout, or it throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        final PhotoView imgDisplay = (PhotoView) viewLayout.findViewById(R.id.imgDisplay);
        ImageView watermarkImg = (ImageView) viewLayout.findViewById(R.id.watermark_img);
        final RelativeLayout mainLayout = (RelativeLayout) viewLayout.findViewById(R.id.full_screen_layout);

        // These calls restyle controls that belong to the whole activity each time a page is
        // built. colorNum is fixed per adapter, so repeated calls only set the same values again.
        if (colorNum == 0) {
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.black));

            FullScreenViewActivity.closeBtn.setImageResource(R.drawable.app_back_white);
            FullScreenViewActivity.closeText.setTextColor(context.getResources().getColor(R.color.white));
        }

        if (colorNum == 1) {
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            FullScreenViewActivity.closeBtn.setImageResource(R.drawable.app_back_white);
            FullScreenViewActivity.closeBtn.setColorFilter(context.getResources().getColor(R.color.black));
            FullScreenViewActivity.closeText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The watermark is loaded for every page but is made visible only for types 1, 5 and 9.
        // Other types keep whatever visibility the layout gives it.
        Glide.with(context).load(R.drawable.watermark)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false)
                .into(watermarkImg);

        // Example: type 2 with userId 7 and item "a.jpg" gives SHOW_ATHLETE_IMAGE_URL_1 + token +
        // "&athleteId=7&fileName=a.jpg".
        if (type == 1) { // coach image
            imgUrl = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId="+ userId +"&fileName=" + itemImages.get(position);
            watermarkImg.setVisibility(View.VISIBLE);
        } else if (type == 2) { // athlete image
            imgUrl = Constants.SHOW_ATHLETE_IMAGE_URL_1 + token + "&athleteId=" + userId + "&fileName=" + itemImages.get(position);
        } else if (type == 3) { // request image
            imgUrl = Constants.SHOW_REQUEST_IMAGE_URL_1 + token + "&requestId=" + userId + "&fileName=" + itemImages.get(position);
        } else if (type == 4) { // showBodyImage
            imgUrl = Constants.SHOW_BODY_IMAGE_URL_1 + token + "&genreId="+ userId +"&fileName=" + itemImages.get(position);
        } else if (type == 5) { // showGymImage
            imgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId="+ userId +"&fileName=" + itemImages.get(position);
            watermarkImg.setVisibility(View.VISIBLE);
        } else if (type == 6) { //showNews Image
            imgUrl = Constants.SHOW_NEWS_IMAGE_URL_1 + token + "&newsId="+ userId +"&fileName=" + itemImages.get(position);
        } else if (type == 7) { // direct image url
            // Type 7 takes the list item itself as the complete URL, with no token or id added.
            imgUrl = itemImages.get(position);
        } else if (type == 8) { // gym news image
            imgUrl = Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + token + "&newsId="+ userId +"&fileName=" + userId;
        } else if (type == 9) { // showGymImage
            imgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId="+ userId +"&fileName=" + itemImages.get(position);
            watermarkImg.setVisibility(View.VISIBLE);
        }

        // The main image skips the disk cache, so each page is fetched again unless it is still in
        // Glide's memory cache.
        Glide.with(context).load(imgUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its usual way, and the
                        // shared progress layout stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                                   String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        // The first image to finish hides the one shared spinner. progressId needs
                        // at least getCount() entries, or this index throws, and 1 marks this
                        // position as loaded.
                        FullScreenViewActivity.progressLayout.setVisibility(View.GONE);
                        FullScreenViewActivity.progressId[position] = 1;
                        // Returning false lets Glide still place the drawable into imgDisplay.
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
                .into(imgDisplay);

        // This is replaced on every page build, and each version finishes the host, so context
        // must be an Activity for the cast to work.
        FullScreenViewActivity.closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((Activity) context).finish();
            }
        });

        // Types 4 and 9 slide only the top close bar. Every other type also slides the bottom
        // layout, in the opposite direction.
        if (type == 4 | type == 9)
            imgDisplay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        if (show) {
                            show = false;
                            technique = Technique.SLIDE_OUT_UP;
                            technique.playOn(FullScreenViewActivity.btnClose);
                        } else {
                            show = true;
                            technique = Technique.SLIDE_IN_DOWN;
                            technique.playOn(FullScreenViewActivity.btnClose);
                        }
                }
            });
        else
            imgDisplay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (show) {
                        show = false;
                        technique = Technique.SLIDE_OUT_UP;
                        technique.playOn(FullScreenViewActivity.btnClose);
                        technique = Technique.SLIDE_OUT_DOWN;
                        technique.playOn(FullScreenViewActivity.bottonLayout);
                    } else {
                        show = true;
                        technique = Technique.SLIDE_IN_DOWN;
                        technique.playOn(FullScreenViewActivity.btnClose);
                        technique = Technique.SLIDE_IN_UP;
                        technique.playOn(FullScreenViewActivity.bottonLayout);
                    }
                }
            });
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * Removes the view that instantiateItem added once the pager drops the page. The cast needs
     * the same RelativeLayout root as isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).
                removeView((RelativeLayout) object);

    }
}
