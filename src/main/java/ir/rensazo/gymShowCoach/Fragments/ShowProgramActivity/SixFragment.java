/*
 * Lists the moves of day 6. initProgramList selects the entries of
 * ShowProgramActivity.programItemsList whose day string is exactly "6". onCreateView shows
 * programItemList in a vertical RecyclerView through ProgramMoveShowAdapter, passing fragNum, here
 * 6. Because the adapter receives the list held when the view is created, the filtering has to run
 * before that point.
 */
package ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.ShowProgramActivity;
import ir.rensazo.gymShowCoach.Adapters.ProgramMoveShowAdapter;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class SixFragment extends Fragment {
    private View view;
    private Activity activity;
    private Display display;
    private RecyclerView dayProgRecycler;
    /**
     * Starts as an empty list; this object goes to the adapter in onCreateView.
     */
    private List<ProgramItem> programItemList = new ArrayList<>();
    private ProgramMoveShowAdapter moveAdapter;
    private int itemCount = 0;
    private int fragNum = 6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.program_day_six1, container, false);
        // activity is set in onAttach, called before onCreateView; it is null if the host context
        // is not an Activity, and then this line throws.
        display = activity.getWindowManager().getDefaultDisplay();
        dayProgRecycler = view.findViewById(R.id.day_prog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        dayProgRecycler.setLayoutManager(linearLayoutManager);

        moveAdapter = new ProgramMoveShowAdapter(programItemList, activity, display ,fragNum);
        dayProgRecycler.setAdapter(moveAdapter);
        return view;
    }

    /**
     * Builds a replacement list rather than filling the existing one, so an adapter already
     * created keeps its old list.
     */
    public void initProgramList() {
        programItemList = new ArrayList<>();
        for (int i = 0; i < ShowProgramActivity.programItemsList.size(); i++) {
            ProgramItem item = ShowProgramActivity.programItemsList.get(i);
            // Only the exact string "6" matches, so "06" is skipped; itemCount ends as the number
            // kept, e.g. 5 of 20 entries.
            if (item.getMoveDay().equals("6")) {
                programItemList.add(item);
            }
        }
        itemCount = programItemList.size();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
