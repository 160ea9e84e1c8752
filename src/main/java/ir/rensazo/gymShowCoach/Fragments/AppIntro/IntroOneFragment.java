/*
 * Shows the first introduction page. onAttach records the host Activity, onCreateView inflates
 * intro_page_first, sets the window to pan for the keyboard, gives both texts a bold asset font
 * and has Glide place intro_img1 in the image view, and onDetach clears the Activity. Because
 * onCreateView dereferences the stored Activity throughout, it relies on running while attached.
 */
package ir.rensazo.gymShowCoach.Fragments.AppIntro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.R;

public class IntroOneFragment extends Fragment {
    private Activity activity;
    private Display display;
    private View view;
    private Typeface typeface;
    private TextView appIntroTxt1;
    private TextView appIntroTxt2;
    private ImageView introImg1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is kept, because its window, window manager and assets are used
        // when the view is created.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {

        // With attachToRoot false, the parent still provides the layout parameters but does not
        // receive the view here; the container adds it.
        view = layoutInflater.inflate(R.layout.intro_page_first, viewGroup, false);

        // The adjust-pan mode is set on the host window, so it persists for other pages shown
        // there.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        display = activity.getWindowManager().getDefaultDisplay();

        appIntroTxt1 = (TextView) view.findViewById(R.id.intro_txt1);
        appIntroTxt2 = (TextView) view.findViewById(R.id.intro_txt2);
        introImg1 = (ImageView) view.findViewById(R.id.intro_img1);

        // The font is created from the asset file again on every onCreateView and applied to both
        // text views.
        typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        appIntroTxt1.setTypeface(typeface);
        appIntroTxt2.setTypeface(typeface);

        // Glide.with(activity) binds loading to the Activity. skipMemoryCache and
        // DiskCacheStrategy.NONE make Glide decode the drawable fresh every time and store nothing
        // in its caches.
        Glide.with(activity)
                .load(R.drawable.intro_img1)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(introImg1);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the Activity captured in onAttach once the fragment is detached.
        activity = null;
    }
}
