/*
 * A plain RecyclerView adapter over a fixed list of MyGymIntroCoach, with no paging. Because it
 * has no loading row, it has no null branch: every entry is bound as a gym. It reuses the gym row
 * layout of the request list, but puts the cooperation date in the view where that list shows the
 * address, and it sets no tap listeners.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.MyGymIntroCoach;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

/**
 * The gyms the coach works with: picture, name and since when. The host handles taps on rows.
 */
public class MyGymIntroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<MyGymIntroCoach> gyms;
    private final Activity activity;
    /**
     * Read once when the adapter is built and placed in every picture URL.
     */
    private final String token = Extras.getInstance().getTokenId();

    public MyGymIntroAdapter(ArrayList<MyGymIntroCoach> gyms, Activity activity) {
        this.gyms = gyms;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return gyms.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one kind of row, so viewType is ignored.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.coach_gym_intro_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyGymIntroCoach gym = gyms.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.gym_name)).setText(gym.getName());
        ((TextView) row.findViewById(R.id.gym_date)).setText(gym.getCoopDate());
        // The gym id and the main image file name follow the token in the URL. With disk caching
        // off, the picture is fetched again on every bind, and the gym placeholder shows until it
        // loads.
        Glide.with(activity)
                .load(Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + gym.getGymId() + "&fileName=" + gym.getMainImg())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.gym_icon_holder)
                .bitmapTransform(new RoundedCornersTransformation(activity, 20, 0))
                .into((ImageView) row.findViewById(R.id.gym_img));
    }
}
