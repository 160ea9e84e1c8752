/*
 * Shows a read-only list of medals passed in by the caller, each row with an icon chosen by medal
 * id and a description. There are no click handlers and no ties to the activity's static lists.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class CoachShowMedalAdapter extends RecyclerView.Adapter<CoachShowMedalAdapter.CatViewholder> {
    private Context context;
    private List<CoachMedal> coachMedalList;
    private CoachMedal coachMedal;
    private TextView closeBtn;

    private ImageView showImage;
    private String imgUrl;


    public CoachShowMedalAdapter(Context context,List<CoachMedal> coachMedalList) {
        this.context=context;
        this.coachMedalList=coachMedalList;
    }

    @Override
    public int getItemCount() {
        return coachMedalList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }



    @Override
    public void onBindViewHolder(CatViewholder holder, final int position) {
        // Reused field that holds only the item currently being bound.
        coachMedal=coachMedalList.get(position);

        // Ids 1 to 3 map to bronze, silver and gold. Any other id leaves a recycled row's earlier
        // icon in place.
        if (coachMedal.getMedalId() == 1) {
            Glide.with(context).load(R.drawable.bronze_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
        } else if (coachMedal.getMedalId() == 2) {
            Glide.with(context).load(R.drawable.silver_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
        } else if (coachMedal.getMedalId() == 3) {
            Glide.with(context).load(R.drawable.gold_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
        }
        // The description is a plain TextView here, so it shows the medal text with no editing or
        // write-back.
        holder.medalDesc.setText(coachMedal.getMedalDesc());

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.coach_show_medals_layout,parent,false);

        return new CatViewholder(view);
    }



    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView medalDesc;
        private ImageView medalType;


        public CatViewholder(View view){
            super(view);
            medalDesc=view.findViewById(R.id.medal_desc);
            medalType=view.findViewById(R.id.medal_type);


        }


    }
}
