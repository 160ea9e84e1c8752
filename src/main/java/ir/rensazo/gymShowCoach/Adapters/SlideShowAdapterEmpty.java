/*
 * The counterpart of SlideShowAdapter for an empty album. It uses the same page layout, so the
 * pager looks the same, but shows a local drawable, with no network request and no tap handling.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ir.rensazo.gymShowCoach.R;

/**
 * The slideshow of a gym that has no pictures: one page with the gym placeholder.
 */
public class SlideShowAdapterEmpty extends PagerAdapter {

    private final Context context;

    public SlideShowAdapterEmpty(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at one, so the pager still has a page when there is no picture to show.
        return 1;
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.move_item_slideshow_layout, container, false);
        ((ImageView) view.findViewById(R.id.gym_image)).setImageResource(R.drawable.gym_banner);
        // Added to the container and returned as its own key, to match the identity test in
        // isViewFromObject.
        container.addView(view);
        return view;
    }
}
