/*
 * Shows the sixth introduction page. onAttach stores the host Activity, and onCreateView relies on
 * it to set the window's input mode, load a bold asset font for both text views and start a Glide
 * load of intro_img6 into the image view. onDetach clears the Activity, so view creation depends
 * on the fragment being attached.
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

public class IntroSixFragment extends Fragment {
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
        // Keeps the host only if it is an Activity; onCreateView uses its window, window manager,
        // assets and lifecycle.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The container attaches the returned view itself, so attachToRoot is false, while
        // viewGroup gives the root its layout parameters.
        view = layoutInflater.inflate(R.layout.intro_page_six, viewGroup, false);

        // This changes the soft-input mode of the shared host window, not a setting local to this
        // page.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        display = activity.getWindowManager().getDefaultDisplay();

        appIntroTxt1 = (TextView) view.findViewById(R.id.intro_txt1);
        appIntroTxt2 = (TextView) view.findViewById(R.id.intro_txt2);
        introImg1 = (ImageView) view.findViewById(R.id.intro_img1);

        // A fresh Typeface is created from the asset file on each view creation, and both text
        // views share it.
        typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        appIntroTxt1.setTypeface(typeface);
        appIntroTxt2.setTypeface(typeface);

        // The load follows the Activity's lifecycle. No memory or disk caching is used, so the
        // drawable is decoded from resources again each time the view is built.
        Glide.with(activity)
                .load(R.drawable.intro_img6)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(introImg1);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the Activity reference once the fragment is detached.
        activity = null;
    }
}
