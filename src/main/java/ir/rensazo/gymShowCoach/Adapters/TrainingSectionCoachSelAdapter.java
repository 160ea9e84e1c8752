/*
 * Adapter that shows coach movements in a RecyclerView and lets the user pick one for a training
 * program. A null entry in the backing list is drawn as a spinner row, while every other entry is
 * drawn as a movement card. A scroll listener calls the load-more listener once the end of the
 * list is near, and then waits until setLoaded is called before it can fire again. Tapping a
 * card's select button writes the choice into static fields of CreateTrainingProgramActivity and
 * closes the host activity. Tapping the card itself opens the movement's detail screen, but only
 * while a network connection is available. The first row can also start a saved-preference-gated
 * tap-target tour.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingCoachItemActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionCoachSelActivity;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.CoachMovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

public class TrainingSectionCoachSelAdapter extends RecyclerView.Adapter {

    /**
     * Holds the views of one movement card. Each view is looked up once here, so binding a
     * recycled row does not search the layout again.
     */
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView movementName, coachName;
        private ImageView movementImg, difImg, selBtn;
        private LinearLayout movementLayout, firstLayout, difLayout, selLayout;
        private RelativeLayout movementCard;

        public CatViewholder(View itemView) {
            super(itemView);

            movementName = (TextView) itemView.findViewById(R.id.movement_name);
            coachName = (TextView) itemView.findViewById(R.id.coach_name);
            movementImg = (ImageView) itemView.findViewById(R.id.movement_img);
            difImg = (ImageView) itemView.findViewById(R.id.diff_img);
            selBtn = (ImageView) itemView.findViewById(R.id.select_btn);
            movementLayout = (LinearLayout) itemView.findViewById(R.id.movement_layout);
            firstLayout = (LinearLayout) itemView.findViewById(R.id.first_layout);
            difLayout = (LinearLayout) itemView.findViewById(R.id.dif_layout);
            selLayout = (LinearLayout) itemView.findViewById(R.id.request_layout);
            movementCard = (RelativeLayout) itemView.findViewById(R.id.movement_card);
        }
    }

    /**
     * Holds the spinner row used for null entries in the list.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }


    private Context context;

    /**
     * Backing data for the adapter; a null element stands for the loading row. setFilter replaces
     * the whole list with a new one.
     */
    private List<CoachMovementIntro> coachMovementIntros;

    private RecyclerView recyclerView;

    /**
     * Not used for layout; it is the second target of the intro sequence.
     */
    private FloatingActionButton actionButton;

    private Typeface type1, type2;

    /**
     * Shared across all rows. Binding and each click handler reassign it from the list before
     * reading it, so every handler works on the item at its own captured position.
     */
    private CoachMovementIntro coachMovementIntro;

    private WrapContentLinearLayoutManager linearLayoutManager;

    private WrapContentGridLayoutManager gridLayoutManager;

    private OnLoadMoreListener onLoadMoreListener;

    private List<Integer> favMoves;

    /**
     * Values returned by getItemViewType; onCreateViewHolder chooses which layout to inflate from
     * them.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * With visibleThreshold 1, loading starts once the last visible position is within one of the
     * final item.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    /**
     * Set when a load-more request is fired and cleared only by setLoaded, so continued scrolling
     * does not send repeated requests.
     */
    private boolean loading;
    /**
     * Keeps the intro from starting twice for this adapter instance, since position 0 may be bound
     * more than once.
     */
    private boolean introStarted;

    /**
     * Read once when the adapter is built and placed in every thumbnail URL.
     */
    private String token = Extras.getInstance().getTokenId();

    /**
     * The RecyclerView must already have its layout manager set when this runs. Only a
     * WrapContentLinearLayoutManager or WrapContentGridLayoutManager gets a load-more scroll
     * listener; any other manager gets none.
     */
    public TrainingSectionCoachSelAdapter(List<CoachMovementIntro> coaches, Context ctx, RecyclerView rc, FloatingActionButton floatingActionButton) {
        coachMovementIntros = coaches;
        context = ctx;
        recyclerView = rc;
        actionButton = floatingActionButton;

        type1 = Typeface.createFromAsset(ctx.getAssets(), "abel.ttf");
        type2 = Typeface.createFromAsset(ctx.getAssets(), "IRANSans(FaNum).ttf");

        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager)
                    recyclerView.getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Example: with 20 items and last visible position 19, the check 20 <= 19
                        // + 1 is true, so more items are requested. At position 18 the check 20 <=
                        // 19 is false, so nothing happens.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so no further requests fire
                            // until setLoaded is called.
                            loading = true;
                        }
                    }
                });

    } else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {
        // Grid variant of the same trigger; only the manager used to read the counts differs.
        gridLayoutManager = (WrapContentGridLayoutManager)
                recyclerView.getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = gridLayoutManager.getItemCount();
                        lastVisibleItem = gridLayoutManager
                                .findLastVisibleItemPosition();

                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });

    }
    }

    @Override
    public int getItemCount() {
        // The count includes any null placeholder, so the spinner row takes up a position.
        return coachMovementIntros.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes VIEW_PROG (spinner) and any other entry becomes VIEW_ITEM (card).
        return coachMovementIntros.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Returns true only when a context exists, an active network is reported and that network is
     * connected; every other case returns false.
     */
    public boolean isConnectingToInternet() {

        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderv, final int position) {

        // Only card holders get data and listeners; any other holder is a spinner row and is set
        // to indeterminate.
        if (holderv instanceof CatViewholder) {

            coachMovementIntro = coachMovementIntros.get(position);

            final CatViewholder holder = (CatViewholder) holderv;

            holder.movementName.setText(coachMovementIntro.getMoveName());

            holder.coachName.setText(coachMovementIntro.getCoachName());

            // The movement id appears twice: once as moveId and once as the file name with a
            // thumbnail suffix. Example: id "42" gives "...&moveId=42&fileName=42_thumb" after the
            // constant and the token.
            String url = Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" + coachMovementIntro.getMoveId() + "&fileName=" + coachMovementIntro.getMoveId() + "_thumb";

            // Disk caching is off while memory caching stays on, and the move_holder drawable
            // shows until the thumbnail arrives.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.move_holder)
                    .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                    .into(holder.movementImg);

            // Difficulty codes "1" to "4" map to the easy, medium, hard and elite badges. Any
            // other value loads nothing new into difImg.
            if (coachMovementIntro.getMoveDiff().equals("1")) {

                Glide.with(context).load(R.drawable.movement_level_easy).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.difImg);

            } else if (coachMovementIntro.getMoveDiff().equals("2")) {

                Glide.with(context).load(R.drawable.movement_level_medium).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.difImg);

            } else if (coachMovementIntro.getMoveDiff().equals("3")) {

                Glide.with(context).load(R.drawable.movement_level_hard).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.difImg);

            } else if (coachMovementIntro.getMoveDiff().equals("4")) {

                Glide.with(context).load(R.drawable.movement_level_elite).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.difImg);

            }

            // The choice goes back through static fields that CreateTrainingProgramActivity reads,
            // with workoutType 2 and addedSuccess set. The host is then cast to
            // TrainingSectionCoachSelActivity and finished, so the context must be that activity.
            holder.selBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    coachMovementIntro = coachMovementIntros.get(position);
                    CreateTrainingProgramActivity.nameSelected = coachMovementIntro.getMoveName();
                    // Integer.parseInt throws on a non-numeric moveId, so this requires the id to
                    // be a decimal integer string.
                    CreateTrainingProgramActivity.idSelected = Integer.parseInt(coachMovementIntro.getMoveId());
                    CreateTrainingProgramActivity.workoutType = 2;
                    CreateTrainingProgramActivity.addedSuccess = true;
                    ((TrainingSectionCoachSelActivity) context).finish();
                }
            });

            holder.movementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection the detail screen is not opened and a long toast is
                    // shown instead.
                    if (isConnectingToInternet()) {

                        coachMovementIntro = coachMovementIntros.get(position);

                        Intent intent = new Intent(context, TrainingCoachItemActivity.class);
                        // The id is passed as a string, and showProf is the string "1".
                        intent.putExtra("moveId", coachMovementIntro.getMoveId() + "");
                        intent.putExtra("showProf", "1");
                        context.startActivity(intent);

                    }else{

                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                    }
                }
            });

            // The intro is tied to the first row and runs only while the saved preference flag is
            // still set.
            if (position == 0) {

                boolean trainingProgramFilterItemCoach = Extras.getInstance().getTrainingProgramFilterItemCoach();

                if (trainingProgramFilterItemCoach) {

                    // The 500 ms delay gives the row time to be laid out before the tour targets
                    // its select button.
                    final Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            activityIntro(holder.selBtn);

                        }

                    }, 500);

                }
            }

        } else {

            ((ProgressViewHolder) holderv).progressBar.setIndeterminate(true);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Movement cards inflate from the adapter's context, and spinner rows inflate from the
        // parent's context.
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_ITEM) {

            View layoutView;

            layoutView = LayoutInflater.from(context).inflate(R.layout.training_section_items_coach_sel_layout, viewGroup, false);

            viewHolder = new CatViewholder(layoutView);

        } else {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);

            viewHolder = new ProgressViewHolder(v);

        }

        return viewHolder;

    }

    /**
     * Copies the given items into a fresh list, so later changes to the argument list do not
     * change what the adapter shows. It then redraws everything.
     */
    public void setFilter(ArrayList<CoachMovementIntro> CoachMovementIntrolis) {

        coachMovementIntros = new ArrayList<>();

        coachMovementIntros.addAll(CoachMovementIntrolis);

        notifyDataSetChanged();

    }

    /**
     * Must be called after a page of items has been added; until then the scroll listener will not
     * request more.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * The listener is called from the scroll listener each time the end of the list is reached
     * while loading is false.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Builds a two-step tap-target tour: first the given select button, then the floating action
     * button. It rechecks the preference flag and introStarted here, because the delayed call can
     * run after either has changed.
     */
    public void activityIntro(ImageView img) {

        final Typeface type = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        final Typeface typeBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");

        boolean trainingProgramFilterItemCoach = Extras.getInstance().getTrainingProgramFilterItemCoach();

        // introStarted is set before the sequence is built, so a second delayed call arriving in
        // the meantime does nothing.
        if (trainingProgramFilterItemCoach && !introStarted) {

            introStarted = true;

            String TrainingProgramFilterItemCoachTitle1 = context.getString(R.string.training_program_filter_item_intro_title_1);
            String TrainingProgramFilterItemCoachText1 = context.getString(R.string.training_program_filter_item_intro_txt_1);
            String TrainingProgramFilterItemCoachTitle4 = context.getString(R.string.training_program_filter_item_intro_title_4);
            String TrainingProgramFilterItemCoachText4 = context.getString(R.string.training_program_filter_item_intro_txt_4);

            // The sequence needs the host activity, so the context must be a
            // TrainingSectionCoachSelActivity.
            TapTargetSequence sequence = new TapTargetSequence((TrainingSectionCoachSelActivity) context)
                    .targets(
                            TapTarget.forView(img, TrainingProgramFilterItemCoachTitle1, TrainingProgramFilterItemCoachText1)
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typeBold)
                                    .descriptionTextSize(18)            // Specify the size of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)
                                    .targetRadius(40),
                            TapTarget.forView(actionButton, TrainingProgramFilterItemCoachTitle4, TrainingProgramFilterItemCoachText4)
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typeBold)
                                    .descriptionTextSize(18)            // Specify the size of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(type)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)
                                    .targetRadius(60))
                    .listener(new TapTargetSequence.Listener() {

                        // Clears the saved flag only when the whole sequence finishes, so future
                        // screens skip the tour. With cancelable(false) on both targets, finishing
                        // is the normal way out.
                        @Override
                        public void onSequenceFinish() {

                            Extras.getInstance().saveTrainingProgramFilterItemCoach(false);

                        }

                        // Per-step progress needs no handling; only completion changes saved
                        // state.
                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        // Cancellation leaves the saved flag set, so the tour would be offered
                        // again.
                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }

                    });

            // Shows the first target at once; each later target appears after the previous one is
            // tapped.
            sequence.start();

        }

    }

}
