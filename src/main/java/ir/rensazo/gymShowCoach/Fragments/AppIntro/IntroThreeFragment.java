/*
 * Builds the third introduction page. onAttach stores the host Activity, onCreateView inflates
 * intro_page_three, makes the window pan for the keyboard and gives both text views a bold font
 * from assets, and onDetach drops the Activity. Since onCreateView dereferences that field, it
 * must run while the fragment is attached.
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

public class IntroThreeFragment extends Fragment {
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
        if (context instanceof Activity) {
            // Only an Activity host is kept, because its window and assets are used in
            // onCreateView.
            this.activity = (Activity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot stays false because the container adds the view itself; viewGroup still
        // supplies the layout parameters.
        view = layoutInflater.inflate(R.layout.intro_page_three, viewGroup, false);

        // The pan mode is stored on the host window and stays in effect for every page in that
        // window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        display = activity.getWindowManager().getDefaultDisplay();

        appIntroTxt1 = (TextView) view.findViewById(R.id.intro_txt1);
        appIntroTxt2 = (TextView) view.findViewById(R.id.intro_txt2);
        introImg1 = (ImageView) view.findViewById(R.id.intro_img1);

        // The text ids must exist in the layout, or setTypeface is called on null. The font is
        // read from assets on every view creation.
        typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        appIntroTxt1.setTypeface(typeface);
        appIntroTxt2.setTypeface(typeface);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the Activity so the fragment holds no reference to it after detaching.
        activity = null;
    }
}
