/*
 * Lists the gyms linked to the coach. Each row shows the gym name, a "province - city - street"
 * address resolved from codes through ProvName and CityName, and the main image. Glide loads the
 * image from a URL built from the SHOW_GYM_IMAGE_URL_1 base, the session token, the gym id and the
 * file name, with rounded corners. Tapping a row checks connectivity first; if connected it opens
 * Coach_GymDetailActivity with enterType "2" and the gymId as the root of a fresh task, otherwise
 * it shows a toast.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_GymDetailActivity;
import ir.rensazo.gymShowCoach.Classes.CityName;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.CoachGymIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

public class CoachGymIntroAdapter extends RecyclerView.Adapter<CoachGymIntroAdapter.CoachGymViewHolder> {
    private List<CoachGymIntro> coachGymList;
    private Context context;
    private CoachGymIntro gymIntroCoach;
    /**
     * Read once when the adapter is built; a token change later is not picked up by existing
     * adapters.
     */
    private String token = Extras.getInstance().getTokenId();
    private CityName cityName = new CityName();
    private ProvName provName = new ProvName();
    public CoachGymIntroAdapter(List<CoachGymIntro> coachGymList, Context context) {
        this.coachGymList = coachGymList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return coachGymList.size();
    }

    /**
     * Returning the position makes every row its own view type, so holders are never recycled
     * across positions and each position gets its own onCreateViewHolder call.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns false when the context is null or there is no active network; true only when an
     * active network reports connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager;
        boolean connected = false;

        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfos = connectivityManager.getActiveNetworkInfo();
            connected = (networkInfos != null && networkInfos.isConnected());
        }
        return connected;
    }

    @Override
    public void onBindViewHolder(@NonNull CoachGymViewHolder holder, int position) {
        gymIntroCoach = coachGymList.get(position);
        holder.gymName.setText(gymIntroCoach.getName());
        String cityNam = cityName.getName(context, gymIntroCoach.getProvince(), gymIntroCoach.getCity());
        String provNam = provName.getName(context, gymIntroCoach.getProvince());
        // E.g. province "A", city "B" and street "C" display as "A - B - C".
        String gymAdd = provNam + " - " + cityNam + " - " + gymIntroCoach.getStreet();
        holder.gymAddress.setText(gymAdd);

        // Parameters are appended by plain concatenation, e.g. gymId 12 and main image "a.jpg" end
        // the URL with "&gymId=12&fileName=a.jpg".
        String gymImgUrl = Constants.SHOW_GYM_IMAGE_URL_1 + token + "&gymId=" + gymIntroCoach.getGymId() + "&fileName=" + gymIntroCoach.getMainImg();
        Glide.with(context)
                .load(gymImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .placeholder(R.drawable.gym_icon_holder)
                .bitmapTransform(new RoundedCornersTransformation(context, 20, 0))
                .into(holder.gymImg);

        holder.gymLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    // Uses the position captured at bind time to fetch the gym, since the shared
                    // gymIntroCoach field may by now hold another row's gym.
                    gymIntroCoach = coachGymList.get(position);
                    Intent intent = new Intent(context, Coach_GymDetailActivity.class);
                    intent.putExtra("enterType", "2");
                    intent.putExtra("gymId", gymIntroCoach.getGymId());
                    // Together these flags clear the existing task and start the detail screen as
                    // the root of a new one, so back does not return to this list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public CoachGymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.coach_gym_intro_layout, parent, false);
        return new CoachGymViewHolder(view);
    }

    public class CoachGymViewHolder extends RecyclerView.ViewHolder {
        private TextView gymName;
        private TextView gymAddress;
        private ImageView gymImg;
        private LinearLayout gymLayout;

        public CoachGymViewHolder(View itemView) {
            super(itemView);
            // The address text goes into the view whose id is gym_date.
            gymAddress = itemView.findViewById(R.id.gym_date);
            gymName = itemView.findViewById(R.id.gym_name);
            gymImg = itemView.findViewById(R.id.gym_img);
            gymLayout = itemView.findViewById(R.id.gym_layout);
            gymName.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf"));
        }
    }
}
