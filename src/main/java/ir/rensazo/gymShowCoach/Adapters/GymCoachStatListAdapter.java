package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.CoachIntro;

import java.util.ArrayList;

/**
 * The coaches of the manager's gym: GymCoachListAdapter's paged rows over the gym statistics list,
 * which the host keeps appending to.
 */
public class GymCoachStatListAdapter extends GymCoachListAdapter {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public GymCoachStatListAdapter(ArrayList<CoachIntro> coaches, Activity activity, RecyclerView recyclerView) {
        super((ArrayList) coaches, activity, recyclerView);
    }
}
