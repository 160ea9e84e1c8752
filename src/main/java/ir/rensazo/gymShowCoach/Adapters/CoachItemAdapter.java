/*
 * Drives the coach's main menu grid from a list supplied by the caller, showing each entry's name
 * and drawable. Both the tile color and the screen that opens on tap depend only on the row
 * position, not on the item itself. The list order must therefore match the position bands and the
 * position-to-screen mapping in onBindViewHolder.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.Program_SyncActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingCoachActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingMeActivity;
import ir.rensazo.gymShowCoach.Model.CoachItem;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class CoachItemAdapter extends RecyclerView.Adapter<CoachItemAdapter.coachItemViewHolder> {
    private List<CoachItem> coachItems;
    private Context context;
    /**
     * Overwritten on every bind and used only within that bind.
     */
    private CoachItem coachItem;
    private Display display;


    public CoachItemAdapter(List<CoachItem> coachItems, Context context,Display display) {
        this.coachItems = coachItems;
        this.context=context;
        this.display=display;
    }

    @Override
    public int getItemCount() {
        return coachItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull coachItemViewHolder holder, final int position) {
            coachItem=coachItems.get(position);
            holder.itemTxt.setText(coachItem.getItemName());
            // getItemImg is treated as a drawable resource id.
            holder.itemImg.setImageDrawable(context.getDrawable(coachItem.getItemImg()));

        // The tile color is chosen by position band: 0 to 2 are green, 3 to 5 are blue, and 6 and
        // above are orange. For example, position 4 falls in the blue band. The single & gives the
        // same result as && here.
        if(position<=2)
            holder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.green));
        else if(position>=3&position<=5)
            holder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.color_blue2));
        else
            holder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.orange));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 opens the profile screen with the extra exitType set to "1". Position
                // 4 only shows a toast. Positions above 8 do nothing. The position is the final
                // value captured at bind time.
                if(position==0){
                    Intent intent=new Intent(context, Coach_ProfileActivity.class);
                    intent.putExtra("exitType","1");
                    context.startActivity(intent);
                }
                else if(position==1){
                    Intent intent=new Intent(context, Coach_AthleteActivity.class);
                    context.startActivity(intent);
                }
                else if(position==2){
                    Intent intent=new Intent(context, Program_RequestActivity.class);
                    context.startActivity(intent);
                }
                else if(position==3){
                    Intent intent=new Intent(context, Program_TrainingActivity.class);
                    context.startActivity(intent);
                }
                else if(position==4){
                    Toast.makeText(context, context.getString(R.string.soon), Toast.LENGTH_SHORT).show();
                }
                else if(position==5){
                    Intent intent=new Intent(context, Program_SyncActivity.class);
                    context.startActivity(intent);
                }
                else if(position==6){
                    Intent intent=new Intent(context, TrainingActivity.class);
                    context.startActivity(intent);
                }
                else if(position==7){
                    Intent intent=new Intent(context, TrainingCoachActivity.class);
                    context.startActivity(intent);
                }
                else if(position==8){
                    Intent intent=new Intent(context, TrainingMeActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public coachItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the stored context instead of the parent's, and not attached, because
        // RecyclerView adds the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.coach_item_layout,parent,false);
        return new coachItemViewHolder(view);
    }

    public class coachItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTxt;
        private ImageView itemImg;
        private CardView itemLayout;
        private LinearLayout colorLayout;
        public coachItemViewHolder(View view){
            super(view);
            itemTxt=(TextView)view.findViewById(R.id.item_name);
            itemImg=(ImageView)view.findViewById(R.id.item_img);
            itemLayout=(CardView) view.findViewById(R.id.item_layout);
            colorLayout=(LinearLayout) view.findViewById(R.id.color_layout);

            // Every tile label uses the light weight of the bundled font, loaded once per holder.
            Typeface font=Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum)_Light.ttf");
            itemTxt.setTypeface(font);
        }
    }
}
