/*
 * Builds the seventh introduction page. onAttach keeps the host Activity, onCreateView inflates
 * intro_page_seven, sets the window's soft-input mode to pan and applies a bold asset font to both
 * text views, and onDetach releases the Activity. The Activity field is the shared state, so views
 * are created only while attached.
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

import ir.rensazo.gymShowCoach.R;

public class IntroSevenFragment extends Fragment {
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
        // The Activity is needed later for its window and assets, so only an Activity host is
        // stored.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the container adds this view; viewGroup is passed only for
        // layout parameters.
        view = layoutInflater.inflate(R.layout.intro_page_seven, viewGroup, false);

        // Panning keeps the layout from resizing when the keyboard appears. The mode applies to
        // the entire host window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        display = activity.getWindowManager().getDefaultDisplay();

        appIntroTxt1 = (TextView) view.findViewById(R.id.intro_txt1);
        appIntroTxt2 = (TextView) view.findViewById(R.id.intro_txt2);
        introImg1 = (ImageView) view.findViewById(R.id.intro_img1);

        // Both text ids must be in the layout, or findViewById yields null and these calls throw.
        // The font is read from assets each time the view is created.
        typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        appIntroTxt1.setTypeface(typeface);
        appIntroTxt2.setTypeface(typeface);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulls the Activity so the detached fragment does not keep it.
        activity = null;
    }
}
