/*
 * Backs a RecyclerView of athletes. Each row is inflated from athletes_of_my_gym_layout, and
 * GymIntroViewHolder looks up its image, name, level, buttons and container. The row count follows
 * the current athletes list, which setFilter replaces with a copy of a filtered list before
 * rebinding. A static fav array, sized to the list at construction, is open to any code that reads
 * MyAthletesAdapter.fav.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Classes.ProgramTypeSelection;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Athlete;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class MyAthletesAdapter extends RecyclerView.Adapter<MyAthletesAdapter.GymIntroViewHolder> {

    /**
     * Because this is static, each new adapter replaces it with a zeroed array of athletes.size()
     * entries, and all instances and readers share the latest one.
     */
    public static int[] fav;
    Context context;
    List<Athlete> athletes;
    Display display;
    private OnLoadMoreListener onLoadMoreListener;
    private ProgramTypeSelection programTypeSelection = new ProgramTypeSelection();

    public MyAthletesAdapter(List<Athlete> athletes, final Context context, Display display) {
        this.athletes = athletes;
        this.context = context;
        this.display = display;
        fav = new int[athletes.size()];

    }

    @Override
    public GymIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context. attachToRoot is false because RecyclerView adds the
        // row view itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.athletes_of_my_gym_layout, parent, false);
        return new GymIntroViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GymIntroViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    /**
     * Registers a RecyclerItemClickListener, built with this adapter's context, on the given list.
     * Each call adds one more listener.
     */
    public void recyclerItemTouchListener(RecyclerView recyclerView) {

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }));
    }

    public void setFilter(ArrayList<Athlete> filterdNames) {
        // A new ArrayList holds the filtered items, so later changes to filterdNames do not change
        // the rows.
        athletes = new ArrayList<>();
        athletes.addAll(filterdNames);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public class GymIntroViewHolder extends RecyclerView.ViewHolder {


        private ImageView athleteImg;
        private ImageView shareBtn;
        private ImageView favBtn;
        private TextView athleteName;
        private TextView athleteLevel;
        private LinearLayout athleteLayout;

        public GymIntroViewHolder(View itemView) {
            super(itemView);
            athleteImg = (ImageView) itemView.findViewById(R.id.athlete_img);
            shareBtn = (ImageView) itemView.findViewById(R.id.report_btn);
            favBtn = (ImageView) itemView.findViewById(R.id.fav_btn);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            athleteLevel = (TextView) itemView.findViewById(R.id.athlete_level);
            athleteLayout = (LinearLayout) itemView.findViewById(R.id.athlete_layout);
        }

    }
}
