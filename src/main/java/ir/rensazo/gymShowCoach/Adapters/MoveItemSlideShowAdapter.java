/*
 * Pages through a list of image strings in a ViewPager, loading each one with Glide over a
 * placeholder and opening a full-screen viewer on tap. instantiateItem inflates a page, adds it to
 * the container and returns that view as the page key, which isViewFromObject and destroyItem rely
 * on.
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
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import ir.rensazo.gymShowCoach.Activities.FullScreenViewActivity;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class MoveItemSlideShowAdapter extends PagerAdapter {

	private Context context;
	LayoutInflater inflater;
	private ArrayList<String> items = new ArrayList<>();

	public MoveItemSlideShowAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The identity check works because instantiateItem returns the inflated view. The cast
		// requires the layout's root to be a LinearLayout.
		return arg0 == ((LinearLayout) arg1);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		viewHolder viewHolder;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.move_item_slideshow_layout, container, false);
		viewHolder = new viewHolder();

		viewHolder.movItemImages = (ImageView) view.findViewById(R.id.gym_image);
		viewHolder.slideShowLayout = (LinearLayout) view.findViewById(R.id.slideShow_layout);

		GlideDrawableImageViewTarget movItemImagesImg = new GlideDrawableImageViewTarget(viewHolder.movItemImages);
		// Each string in items is passed to Glide as it is, and move_holder shows until the image
		// loads.
		Glide.with(context)
				.load(items.get(position))
				.placeholder(R.drawable.move_holder)
				.into(movItemImagesImg);


		viewHolder.slideShowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the viewer the tapped page index and the whole list, together with two
				// fixed extras.
				Intent intent = new Intent(context, FullScreenViewActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("backColor", 1);
				intent.putExtra("enterType", 7);
				intent.putStringArrayListExtra("imageToFullScreen", items);
				context.startActivity(intent);
			}
		});

		container.addView(view);
		return view;
	}


	/**
	 * Plain holder for the two views of one page. A new one is made for each page and is not kept.
	 */
	public class viewHolder {
		private ImageView movItemImages;
		private LinearLayout slideShowLayout;
	}
}
