/*
 * Shows a list of movement intros in a RecyclerView, filled from DatabaseHandler with either every
 * move or only favourites depending on TrainingFilterActivity.dataType. onCreateView wires the
 * views, picks a two-column grid or a single column by screen width, does the first load and hooks
 * the adapter's load-more callback, which appends more rows while insertData is true. The host
 * must be a TrainingSectionOffActivity: the search view, clear-filter label, language button,
 * query text, page number and its adapter are all read from that activity, partly through static
 * fields shared with it. A submitted query or clearing the filter resets the page number and
 * replaces the list.
 */
package ir.rensazo.gymShowCoach.Fragments.TrainingSectionOffActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionOffActivity;
import ir.rensazo.gymShowCoach.Adapters.TrainingSectionOffAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import timber.log.Timber;

public class AllMoveListFragment extends Fragment {
    private Activity activity;
    private RecyclerView trainingSectionRecycler;
    private FloatingActionButton actionButton;
    private View view;
    private RecyclerView.LayoutManager mLayoutManager;
    private MaterialSearchView searchView;
    private ImageView enBtn;
    private FrameLayout noMoveFound;
    private TextView clearFilter;
    private DatabaseHandler databaseHandler;
    /**
     * List the adapter is built on; rows are appended to it in place. Assigning a new list here
     * leaves an existing adapter still holding the old one, which is why the non-empty search path
     * builds a new adapter right after replacing it.
     */
    private List<MovementIntro> movementIntroes = new ArrayList<>();
    /**
     * Rows returned by the latest database read, kept so their count can size the insert
     * notification.
     */
    private List<MovementIntro> movementIntrosStep = new ArrayList<>();
    /**
     * Gate for load-more: movementsIntroData turns it off when a read returns no rows, a non-empty
     * search turns it off, and onCreateView turns it back on after the first load. Being static,
     * it is shared by every instance of this fragment.
     */
    public static Boolean insertData = true;
    private int mSize;
    private String searchTxt;
    private List<MovementIntro> movementIntrosTemp = new ArrayList<>();
    private boolean cleared = false;
    private TrainingSectionOffAdapter trainingSectionAdapter;
    private ScreenSize screenSize;

    /**
     * Must run after view is inflated, since it looks up children of that layout.
     */
    public void findViews() {

        trainingSectionRecycler = (RecyclerView) view.findViewById(R.id.training_section_RecyclerView);
        noMoveFound = (FrameLayout) view.findViewById(R.id.no_move_found);
        actionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
    }

    public void initSearchView() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions come from the Extras singleton's list, copied into an array of the same
        // size.
        searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String quertTxt) {
                TrainingSectionOffActivity.quertTxt = quertTxt;
                // The query is also saved on the activity so the load-more callback can tell
                // whether a search is active; only the lowercase copy is kept here.
                searchTxt = quertTxt.toLowerCase();
                clearFilter.setVisibility(View.VISIBLE);
                movementIntroes = new ArrayList<>();

                // A non-empty query gets a fresh adapter over the new empty list, restarts paging
                // and disables load-more before loading; an empty query only resets the page and
                // refreshes the activity's adapter.
                if (!quertTxt.equals("")) {
                    trainingSectionAdapter = new TrainingSectionOffAdapter(movementIntroes, activity, trainingSectionRecycler, actionButton);
                    trainingSectionRecycler.setAdapter(trainingSectionAdapter);
                    TrainingSectionOffActivity.pageNum = 0;
                    insertData = false;
                    movementsIntroData();
                }else {
                    movementIntroes = new ArrayList<>();
                    TrainingSectionOffActivity.pageNum = 0;
                    TrainingSectionOffActivity.adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing works like an empty search: page back to 0, the query emptied so
                // load-more advances pages again, and the label hidden.
                TrainingSectionOffActivity.pageNum = 0;
                clearFilter.setVisibility(View.GONE);
                TrainingSectionOffActivity.quertTxt = "";
                movementIntroes = new ArrayList<>();
                TrainingSectionOffActivity.adapter.notifyDataSetChanged();
            }
        });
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_move_list_off_layout, container, false);
        findViews();
        // These casts require the host to be TrainingSectionOffActivity; the search view and clear
        // label belong to the activity, not to this layout.
        searchView = ((TrainingSectionOffActivity)activity).searchView;
        clearFilter = ((TrainingSectionOffActivity)activity).clearFilter;
        enBtn = TrainingSectionOffActivity.enBtn;
        databaseHandler = new DatabaseHandler(activity);
        float dpwidth = 0;

        // dpwidth stays 0 when there is no activity, which selects the linear layout below.
        if (activity != null) {
            this.screenSize = new ScreenSize(activity);
            dpwidth = screenSize.getDpwith();
        }

        // wide screens show the moves in two columns
        if (dpwidth >= 700) {
            // For example a 720dp-wide screen gets 2 columns, while a 411dp one gets a single
            // list.
            mLayoutManager = new WrapContentGridLayoutManager(activity, 2);
        } else {
            mLayoutManager = new WrapContentLinearLayoutManager(activity);
        }
        trainingSectionRecycler.setLayoutManager(mLayoutManager);
        // New rows slide in from below, each add animation lasting 250 ms.
        trainingSectionRecycler.setItemAnimator(new SlideInUpAnimator());
        trainingSectionRecycler.getItemAnimator().setAddDuration(250);
        trainingSectionAdapter = new TrainingSectionOffAdapter(movementIntroes, activity, trainingSectionRecycler, actionButton);
        trainingSectionRecycler.setAdapter(trainingSectionAdapter);



        // The first load may set insertData to false when it finds no rows; resetting it
        // afterwards keeps load-more enabled for later calls.
        movementsIntroData();
        insertData = true;


        trainingSectionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                if (insertData) {
                    // Pages advance only when no search is active; during a search the page number
                    // stays where the submit left it.
                    if(TrainingSectionOffActivity.quertTxt.equals("")) {
                        TrainingSectionOffActivity.pageNum++;
                    }


                    // The load runs 100 ms later on a Handler for the current thread, and
                    // setLoaded follows the append so the adapter hears the load finished only
                    // after the rows are in.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            movementsIntroData();
                            trainingSectionAdapter.setLoaded();
                        }
                    }, 100);
                }
            }

        });



        trainingSectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Scrolling down (positive dy) hides the button and scrolling up shows it; the
                // visibility checks avoid repeating hide or show on every scroll event.
                if (dy > 0 && actionButton.getVisibility() == View.VISIBLE) {
                    actionButton.hide();
                } else if (dy < 0 && actionButton.getVisibility() != View.VISIBLE) {
                    actionButton.show();
                }

            }
        });

        initSearchView();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is finished after launching the filter screen, so it is not
                // left underneath on the back stack.
                Intent intent=new Intent(activity, TrainingFilterActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        enBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared enCheck flag and its icon, then rebinds every row through
                // notifyDataSetChanged.
                if(!TrainingSectionOffActivity.enCheck) {
                    enBtn.setImageResource(R.drawable.en_icon_on);
                    TrainingSectionOffActivity.enCheck = true;
                    trainingSectionAdapter.notifyDataSetChanged();
                }else{
                    enBtn.setImageResource(R.drawable.en_icon_off);
                    TrainingSectionOffActivity.enCheck = false;
                    trainingSectionAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }
    /**
     * Reads the whole table for the current dataType (0 means all moves, anything else favourites)
     * and appends it to movementIntroes. Example: with 10 rows shown and 10 returned, the list
     * grows to 20 and the adapter is told of 10 inserts starting at position 10. A read with no
     * rows disables further load-more, and the empty-state frame shows whenever the combined list
     * is empty.
     */
    public void movementsIntroData() {

        if (TrainingFilterActivity.dataType == 0) {

            movementIntrosStep = new ArrayList<>();
            // The handler is opened for each read and closed right after it.
            databaseHandler.open();
            movementIntrosStep = databaseHandler.getTableOfMoveIntro();
            databaseHandler.close();
        } else {

            movementIntrosStep = new ArrayList<>();
            databaseHandler.open();
            movementIntrosStep = databaseHandler.getTableOfFavMoves();
            databaseHandler.close();
        }


        movementIntroes.addAll(movementIntrosStep);
        if (movementIntrosStep.size() != 0) {

            int size = movementIntrosStep.size();
            trainingSectionAdapter.notifyItemRangeInserted((movementIntroes.size() - size), size);
            Timber.tag("test4321").i("" + movementIntroes.size());

        } else {
            insertData = false;
        }

        if (movementIntroes.isEmpty()) {
            noMoveFound.setVisibility(View.VISIBLE);
        } else {
            noMoveFound.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old activity past this
        // point.
        activity = null;
    }
}
