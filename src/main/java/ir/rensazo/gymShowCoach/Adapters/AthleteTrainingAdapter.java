/*
 * Lists an athlete's training programs as rows showing a reverse running number, the program name,
 * the send date and the days per week. Tapping a row opens the program screen for that row. The
 * constructor loads the bold and light typefaces from assets before any view holder exists,
 * because each holder applies them as soon as it is created.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.ShowProgramActivity;
import ir.rensazo.gymShowCoach.Model.AthleteProgIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class AthleteTrainingAdapter extends RecyclerView.Adapter<AthleteTrainingAdapter.TrainingViewholder> {


    private List<AthleteProgIntro> athleteProgIntroList;
    /**
     * Scratch reference that is reloaded from the list on every bind and every click.
     */
    private AthleteProgIntro athleteProgIntro;
    private Context context;

    private Typeface typefaceBold, typefaceLight;


    /**
     * Inner class so that its constructor can read the adapter's typeface fields.
     */
    public class TrainingViewholder extends RecyclerView.ViewHolder {
        private TextView progId, progName, progDate, progDay;
        private LinearLayout progLayout;

        public TrainingViewholder(View itemView) {
            super(itemView);
            progId = itemView.findViewById(R.id.prog_id);
            progName = itemView.findViewById(R.id.prog_name);
            progDate = itemView.findViewById(R.id.prog_date);
            progDay = itemView.findViewById(R.id.prog_day);
            progLayout = itemView.findViewById(R.id.prog_layout);

            progId.setTypeface(typefaceBold);
            progDate.setTypeface(typefaceLight);
            progDay.setTypeface(typefaceLight);

        }
    }

    public AthleteTrainingAdapter(Context context, List<AthleteProgIntro> athleteProgIntroList) {
        this.context = context;
        this.athleteProgIntroList = athleteProgIntroList;

        typefaceBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        typefaceLight = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
    }

    @Override
    public int getItemCount() {
        return athleteProgIntroList.size();
    }

    /**
     * Returns the RecyclerView.Adapter default, which is NO_ID, so rows have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(TrainingViewholder holder, final int position) {

        // With 5 programs, position 0 shows 5 and position 4 shows 1, so the first list entry gets
        // the highest number.
        athleteProgIntro = athleteProgIntroList.get(position);

        // Programs are numbered in reverse order of the list
        holder.progId.setText(athleteProgIntroList.size() - position + "");
        holder.progName.setText(athleteProgIntro.getProgName());

        // The date and the day count are raw model values wrapped in a localized prefix or suffix
        // string.
        holder.progDate.setText(context.getString(R.string.send0) + " " + athleteProgIntro.getProgDate());

        holder.progDay.setText(athleteProgIntro.getProgDay() + " " + context.getString(R.string.day_per_week1));

        // The click reloads the entry at the bind-time position and passes only its request id to
        // ShowProgramActivity.
        holder.progLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athleteProgIntro = athleteProgIntroList.get(position);
                Intent intent = new Intent(context, ShowProgramActivity.class);
                intent.putExtra("requestId", athleteProgIntro.getRequestId());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public TrainingViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; the adapter has a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_def_layout, parent, false);
        return new TrainingViewholder(view);
    }
}
