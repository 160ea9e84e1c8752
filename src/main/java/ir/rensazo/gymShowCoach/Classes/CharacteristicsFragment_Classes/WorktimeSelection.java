/*
 * Opens a dialog that holds a ViewPager with two tabs, a male and a female work-time fragment,
 * linked to a TabLayout. select stores the context, display and FragmentManager in fields,
 * inflates the layout and finds the tab bar and the pager. Only then does it call initTabLayout,
 * which reads those fields to build the pages and style each tab.
 */
package ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.FemaleFragment;
import ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog.MaleFragment;
import ir.rensazo.gymShowCoach.R;

public class WorktimeSelection {
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    private TabLayout tabLayout;
    private ViewPager fragsViewPager;
    Context context;
    Display display;
    Activity activity;
    ImageView acceptImg, dismissImg;
    FragmentManager fragmentManager;


    /**
     * Builds the pager adapter on the stored FragmentManager and links the TabLayout to the pager,
     * which gives it one tab per page. It then replaces each tab's view with an inflated
     * custom_tab, whose root must be a TextView because of the cast, set in the font from assets,
     * in white and centred.
     */
    public void initTabLayout() {

        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFragment(new MaleFragment(), context.getString(R.string.gym_genre_male));
        adapter.addFragment(new FemaleFragment(), context.getString(R.string.gym_genre_female));

        fragsViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(fragsViewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View custom = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            TextView view = (TextView) custom;
            // The font is loaded from the app's assets again for each tab inside the loop.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
            view.setTypeface(typeface);
            view.setTextColor(context.getResources().getColor(R.color.white));
            view.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    public void onClicks() {
        acceptImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dismissImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * context must be an Activity, since it is cast to one here. fragmentManager is the manager
     * the tab fragments are added through.
     */
    public void select(Context context, Display display, FragmentManager fragmentManager) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.display = display;
        activity = (Activity) context;

        View view = LayoutInflater.from(context).inflate(R.layout.activity_worktime, null);
        builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tabLayout = view.findViewById(R.id.tabLayout_id);
        fragsViewPager = view.findViewById(R.id.tabs_viewPager_id);
        acceptImg = view.findViewById(R.id.accept_img);
        dismissImg = view.findViewById(R.id.dismiss_img);


        // Both calls must come after the findViewById lookups above, because they use the tab,
        // pager and image fields those lookups fill.
        initTabLayout();
        onClicks();

    }
}
