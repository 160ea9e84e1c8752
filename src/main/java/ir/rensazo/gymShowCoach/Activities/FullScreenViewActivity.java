/*
 * onCreate binds the shared views, reads the pictures and the starting page from the extras, and
 * hangs the same list on a ViewPager and a horizontal strip. Tapping the strip turns the pager.
 * Turning the pager updates current, shows or hides the loading view for that page, redraws the
 * strip and scrolls it to the same picture.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.FullImageListAdapter;
import ir.rensazo.gymShowCoach.Adapters.FullScreenImageAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

/**
 * A set of pictures full screen, one a page, from "position" on, with a strip of them below to
 * jump to one. "enterType" and "userId" tell FullScreenImageAdapter where each picture is on the
 * server, "backColor" 0 a black and 1 a white background. The adapters reach the close button,
 * the loading view and the bars through the statics here; progressId marks the pages loaded.
 */
public class FullScreenViewActivity extends AppCompatActivity {

    /**
     * Index of the page shown, set from the extras and then by each page change.
     */
    public static int current;
    /**
     * One entry per picture. A value of 1 means that page has loaded, which hides the loading view
     * when the page is selected.
     */
    public static int[] progressId;
    /**
     * These views are rebound on each onCreate, so the statics point at the newest screen's views.
     */
    public static ImageView closeBtn;
    public static TextView closeText;
    public static FrameLayout progressLayout;
    public static RelativeLayout btnClose;
    public static LinearLayout bottonLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        closeBtn = findViewById(R.id.close_btn);
        closeText = findViewById(R.id.close_text);
        progressLayout = findViewById(R.id.progress_layout);
        btnClose = findViewById(R.id.btn_close_layout);
        bottonLayout = findViewById(R.id.botton_layout);
        closeBtn.setOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        ArrayList<String> images = extras.getStringArrayList("imageToFullScreen");
        int type = extras.getInt("enterType");
        int userId = extras.getInt("userId");
        current = extras.getInt("position");
        // Sized to the picture list and all zero, so each page counts as not loaded until it is
        // marked.
        progressId = new int[images.size()];

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FullScreenImageAdapter(this, images, extras.getInt("backColor"), userId, type));
        RecyclerView strip = findViewById(R.id.image_list);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        FullImageListAdapter stripAdapter = new FullImageListAdapter(images, this, userId, type);
        strip.setAdapter(stripAdapter);
        // A tap on the strip turns the pager, which then runs the page listener below.
        strip.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> pager.setCurrentItem(position)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                // A page already marked 1 hides the loading view at once; any other value shows
                // it.
                progressLayout.setVisibility(progressId[position] == 1 ? View.GONE : View.VISIBLE);
                // current is updated before the strip is redrawn, so anything the strip draws from
                // current follows the page.
                stripAdapter.notifyDataSetChanged();
                strip.scrollToPosition(position);
            }
        });
        // Opens at the picture asked for; the listener is already attached when the pager moves
        // there.
        pager.setCurrentItem(current);
    }
}
