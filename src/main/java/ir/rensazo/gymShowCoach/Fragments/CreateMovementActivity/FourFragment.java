/*
 * Shows the final preview of the movement being created, built from values that other steps leave
 * in static fields. onCreateView inflates the layout and caches its widgets, including the video
 * player, which is static. resetValue then loads the video path saved by ThreeFragment into that
 * player. It puts a thumbnail over the player from a local file or a server URL, chosen by
 * CreateMovementActivity.enterType and imageSent. It also shows publicTxt only while OneFragment's
 * btn1 is checked, so resetValue must run after both fragments have created their views.
 */
package ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity;

import android.app.Activity;
import android.content.Context;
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

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;

import timber.log.Timber;

public class FourFragment extends Fragment {

    private View view;
    private Display display;

    private Activity activity;
    /**
     * Read once, when the fragment object is built; it is only used in the server thumbnail URL.
     */
    private String token = Extras.getInstance().getTokenId();

    private TextView publicTxt;

    private ImageView galleryButton, recordButton;
    /**
     * Static so other classes can reach the player; each onCreateView call replaces it with the
     * newly inflated view's player.
     */
    public static JZVideoPlayerStandard videoPlayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only an Activity context is kept; onCreateView and resetValue both use activity.
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.movement_page_four, container, false);
        // The window pans instead of resizing when the soft keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        display = activity.getWindowManager().getDefaultDisplay();
        galleryButton = view.findViewById(R.id.galleryButton);
        recordButton = view.findViewById(R.id.cameraButton);
        videoPlayer = view.findViewById(R.id.videoplayer);
        publicTxt = view.findViewById(R.id.public_txt);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; onCreateView dereferences activity, so it needs a fresh attach first.
        activity = null;
    }


    public void resetValue() {
        Timber.tag("CreateMovementActivity").i("CreateMovementActivity");
        videoPlayer.setUp(ThreeFragment.destVidPath, 0);
        // The player2 flag is set every time the player is loaded here.
        CreateMovementActivity.player2 = true;

        String imageUrl = "";
        // enterType must be non-null. In this branch ThreeFragment.destImgFile must also be
        // non-null, because it is not checked as it is in the "2" branch.
        if (CreateMovementActivity.enterType.equals("1")) {
            imageUrl = ThreeFragment.destImgFile.getAbsolutePath();


            // Disk and memory caching are off, so a file rewritten at the same path is read fresh
            // each time.
            Glide.with(activity).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(videoPlayer.thumbImageView);
            videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (CreateMovementActivity.enterType.equals("2")) {
            if (CreateMovementActivity.imageSent) {
                // moveId fills both the moveId and fileName parameters, so with moveId "42" the
                // URL ends in "moveId=42&fileName=42".
                imageUrl = Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" + CreateMovementActivity.moveId
                        + "&fileName=" + CreateMovementActivity.moveId;
            } else {
                File destImgFile = ThreeFragment.destImgFile;
                // With no local image, an empty string is passed to Glide.
                imageUrl = (destImgFile != null) ? destImgFile.getAbsolutePath() : "";
            }

            Timber.tag("imageUrl").i(imageUrl);

            Glide.with(activity).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(videoPlayer.thumbImageView);
            videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        // Reads the radio button that OneFragment stores statically, so that fragment's view must
        // already exist.
        if (OneFragment.btn1.isChecked())
            publicTxt.setVisibility(View.VISIBLE);
        else
            publicTxt.setVisibility(View.GONE);

    }

}
