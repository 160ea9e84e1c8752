/*
 * Fills each gym row from a BankGymIntroCoach and leaves paging to PagedAdapter, which calls
 * bindItem only for entries that are not null. Each bind reads three values from the gym and sets
 * them on the row: the name, the text built by the province and city helpers, and the picture. A
 * tap listener is also set on every bind, and it carries the gym id into the detail screen.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.BankGymIntroCoach;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

/**
 * The paged list of gyms a coach can ask to work with: picture, name and "province - city -
 * street". A row opens the gym, whose back returns to this list (enterType "1"). The host shows one
 * kind of list (listType 0).
 */
public class GymIntroAdapterRequest extends PagedAdapter<BankGymIntroCoach> {

    /**
     * Read once when the adapter is built and reused in every picture URL, so rows bound later
     * still carry this token.
     */
    private final String token = Extras.getInstance().getTokenId();
    private final CityName cityName = new CityName();
    private final ProvName provName = new ProvName();

    public GymIntroAdapterRequest(List<BankGymIntroCoach> gyms, Activity activity, int listType, RecyclerView recyclerView) {
        super(gyms, activity, recyclerView);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflate(R.layout.coach_gym_intro_layout, parent)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, BankGymIntroCoach gym, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.gym_name)).setText(gym.getName());
        // Province, city and street are joined with " - ". The city lookup is also given the
        // province, so both parts come from the same gym.
        String address = provName.getName(context, gym.getProvince()) + " - "
                + cityName.getName(context, gym.getProvince(), gym.getCity()) + " - " + gym.getStreet();
        ((TextView) row.findViewById(R.id.gym_date)).setText(address);
        // Disk caching is off, so each bind asks the server for the picture again. The gym
        // placeholder shows until the picture arrives, and the rounding is the same (20, 0) used
        // by MyGymIntroAdapter.
        Glide.with(context)
                .load(Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + gym.getGymId() + "&fileName=" + gym.getMainImg())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.gym_icon_holder)
                .bitmapTransform(new RoundedCornersTransformation(context, 20, 0))
                .into((ImageView) row.findViewById(R.id.gym_img));
        // The listener is replaced on every bind, so a recycled row opens the gym it now shows
        // rather than the one it showed before.
        row.findViewById(R.id.gym_layout).setOnClickListener(v -> {
            Intent intent = new Intent(context, Coach_GymDetailActivity.class);
            intent.putExtra("enterType", "1");
            intent.putExtra("gymId", gym.getGymId());
            context.startActivity(intent);
        });
    }
}
