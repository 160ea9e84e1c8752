package ir.rensazo.gymShowCoach.Fragments.WorkTimeDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Adapters.DaysWorktimeAdapterFemale;
import ir.rensazo.gymShowCoach.R;

import java.util.Arrays;

/**
 * The work times of the gym for women: a row for all days, then one for each day of the week
 * from Saturday, each with its opening and closing time.
 */
public class FemaleFragment extends Fragment {

    public static DaysWorktimeAdapterFemale worktimeAdapterFemale;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worktime, container, false);
        RecyclerView recycler = view.findViewById(R.id.worktime_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        worktimeAdapterFemale = new DaysWorktimeAdapterFemale(Arrays.asList(getResources().getStringArray(R.array.worktime_days)),
                getContext(), getActivity());
        recycler.setAdapter(worktimeAdapterFemale);
        return view;
    }
}
