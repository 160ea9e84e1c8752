/*
 * Shows, as a vertical list, the program moves whose move day is "3". initProgramList copies the
 * matching items from the static ShowProgramActivity.programItemsList into a new list.
 * onCreateView then hands that list, the host activity, its default display and fragNum 3 to a
 * ProgramMoveShowAdapter. initProgramList replaces the list object rather than filling the old
 * one, so it must run before onCreateView for the adapter to get the filtered items.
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

public class ThreeFragment extends Fragment {

    private View view;
    private Display display;
    private Activity activity;
    private List<ProgramItem> programItemList = new ArrayList<>();
    private RecyclerView dayProgRecycler;
    private ProgramMoveShowAdapter moveAdapter;
    private int itemCount = 0;
    private int fragNum = 3;

    /**
     * Builds a new list on each call, so repeated calls never pile up duplicates. Items keep their
     * order from the shared list, and each item's move day must be non-null or equals throws.
     */
    public void initProgramList(){
        programItemList = new ArrayList<>();
        for (int i = 0; i < ShowProgramActivity.programItemsList.size(); i++) {
            ProgramItem programItem = ShowProgramActivity.programItemsList.get(i);
            if (programItem.getMoveDay().equals("3"))
                programItemList.add(programItem);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.program_day_three1, container, false);

        // Needs onAttach to have stored an Activity host; if the context was not an Activity,
        // activity is null here.
        display = activity.getWindowManager().getDefaultDisplay();

        dayProgRecycler = (RecyclerView) view.findViewById(R.id.day_prog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        dayProgRecycler.setLayoutManager(linearLayoutManager);

        moveAdapter = new ProgramMoveShowAdapter(programItemList, activity, display, fragNum);
        dayProgRecycler.setAdapter(moveAdapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

}
