package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.AthleteIntro;

import java.util.ArrayList;

/**
 * The athletes of the manager's gym: GymAthleteListAdapter's paged rows over the gym statistics
 * list, which the host keeps appending to.
 */
public class GymAthleteStatListAdapter extends GymAthleteListAdapter {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public GymAthleteStatListAdapter(ArrayList<AthleteIntro> athletes, Activity activity, RecyclerView recyclerView) {
        super((ArrayList) athletes, activity, recyclerView);
    }
}
