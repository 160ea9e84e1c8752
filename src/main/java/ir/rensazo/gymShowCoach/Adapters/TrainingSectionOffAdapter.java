/*
 * Shows movement entries as cards for picking an exercise, and binds each card's name, font,
 * padding and direction according to the activity's static enCheck flag. Each card also gets its
 * locally stored intro image and a difficulty badge, both loaded with Glide. The constructor reads
 * the favorite IDs from the database once and caches them in favMoves, and star clicks keep that
 * list in step. It also attaches a scroll listener that calls the OnLoadMoreListener near the end
 * of the list; after appending rows the caller must call setLoaded before the next request can
 * fire. The select button returns the movement to CreateTrainingProgramActivity through its static
 * fields, and binding row 0 may start a guided TapTargetSequence intro.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ir.rensazo.gymShowCoach.Activities.TrainingItemActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionOffActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrainingSectionOffAdapter extends RecyclerView.Adapter<TrainingSectionOffAdapter.CatViewholder> {

    private Context context;
    private List<MovementIntro> movementIntros;
    /**
     * Scratch reference shared by onBindViewHolder and every click handler, so each handler
     * reloads it from movementIntros before use.
     */
    private MovementIntro movementIntro;
    private DatabaseHandler databaseHandler;
    private AssetManager assetManager;
    /**
     * In-memory copy of favorite movement IDs, filled in the constructor and updated by star
     * clicks rather than re-read from the database.
     */
    private List<Integer> favMoves;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    /**
     * Written by the scroll listener on each scroll event and compared against visibleThreshold.
     */
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 5;
    /**
     * True from the moment a load-more is triggered until setLoaded clears it; while true, no
     * further onLoadMore calls are made.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private FloatingActionButton actionButton;
    /**
     * type1 is used for English names and type2 for the other language, so the font files are
     * opened once instead of on every bind.
     */
    private Typeface type1,type2;

    /**
     * The RecyclerView must already have its layout manager set, because the constructor picks the
     * scroll listener from it.
     */
    public TrainingSectionOffAdapter(List<MovementIntro> movementIntros, Context context, RecyclerView recyclerView, FloatingActionButton actionButton) {
        this.movementIntros = movementIntros;
        this.context = context;
        this.recyclerView = recyclerView;
        this.actionButton =actionButton;
        this.assetManager = context.getAssets();
        this.databaseHandler = new DatabaseHandler(context);
        this.type1 = Typeface.createFromAsset(context.getAssets(),"abel.ttf");
        this.type2 = Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");

        favMoves = new ArrayList<>();
        // The database is opened only for this read and closed straight after; the star click
        // handler follows the same open, call, close pattern.
        databaseHandler.open();
        favMoves = databaseHandler.getIdOfFavMoves();
        databaseHandler.close();

        // Only these two layout manager types get a load-more listener; with any other manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager){
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 40 items and the last visible position at 35, 40 <= 35 + 5
                    // holds, so a load is triggered; at position 30 it does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)){

                        if (onLoadMoreListener !=null){

                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a threshold hit before
                        // setOnLoadMoreListener blocks loading until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager){
            // Same threshold logic as the linear case, reading counts from the grid manager.
            gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)){

                        if (onLoadMoreListener !=null){

                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    //get intro image
    private String createIntroImageOutputFile(String fileName) {
        // The file is looked up by name in the app-private "introImages" directory; the path is
        // returned only if the file exists, otherwise an empty string goes to Glide unchanged.
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("introImages", Context.MODE_PRIVATE);
        File introImagesFile = new File(directory, fileName);
        if (introImagesFile.exists()) return introImagesFile.getAbsolutePath();
        else return "";
    }

    //intro
    public void activityIntro(ImageView scrollImg, ImageView favImg){

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");

        // Checked again here because the delayed call from onBindViewHolder can run after the flag
        // has changed.
        if (Extras.getInstance().getTrainingProgramFilterItem()){

            // Every target has cancelable(false), so the sequence ends through onSequenceFinish
            // and not through cancel.
            new TapTargetSequence((TrainingSectionOffActivity)context)
                    .targets(
                            TapTarget.forView(scrollImg, context.getString(R.string.training_program_filter_item_intro_title_1), context.getString(R.string.training_program_filter_item_intro_txt_1))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(typeface2)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeface)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(40),

                            TapTarget.forView(favImg, context.getString(R.string.training_program_filter_item_intro_title_2), context.getString(R.string.training_program_filter_item_intro_txt_2))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(typeface2)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeface)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(TrainingSectionOffActivity.enBtn, context.getString(R.string.training_program_filter_item_intro_title_3), context.getString(R.string.training_program_filter_item_intro_txt_3))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(typeface2)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeface)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(30),

                            TapTarget.forView(actionButton, context.getString(R.string.training_program_filter_item_intro_title_4), context.getString(R.string.training_program_filter_item_intro_txt_4))
                                    .outerCircleColor(R.color.orange)
                                    .outerCircleAlpha(0.90f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)
                                    .titleTextColor(R.color.white)
                                    .titleTypeface(typeface2)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(typeface)
                                    .dimColor(R.color.screenBackground)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(60)
                    ).listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {

                    // Clearing the flag stops both this method and the row-0 check in
                    // onBindViewHolder from starting the tour again.
                    Extras.getInstance().saveTrainingProgramFilterItem(false);
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {

                }
            }).start();
        }
    }

    @Override
    public int getItemCount() {
        return movementIntros.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns false when the context is null or no active network exists, and otherwise the
     * connected state of the active network.
     */
    public boolean isConnectingToInternet(){

        if (context != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {

                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * The incoming rows are copied into a new list, so later changes to the caller's list do not
     * reach the adapter; notifyDataSetChanged then rebinds every row.
     */
    public void setFilter(ArrayList<MovementIntro> movementIntros) {

        this.movementIntros = new ArrayList<>();
        this.movementIntros.addAll(movementIntros);
        notifyDataSetChanged();
    }

    /**
     * Must be called by the load-more consumer after new rows are added, or scrolling never
     * requests more.
     */
    public void setLoaded(){loading = false;}

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){this.onLoadMoreListener = onLoadMoreListener;}

    @Override
    public void onBindViewHolder(@NonNull CatViewholder holder, final int position) {

        // Stored in the shared field, which click handlers created for other rows may overwrite
        // later.
        movementIntro = movementIntros.get(position);

        // English mode shows getMoveNameEn in type1 with left-to-right card layout; otherwise
        // getMoveName in type2 with right-to-left, while difLayout always gets the opposite
        // direction of the card.
        if (TrainingSectionOffActivity.enCheck){

            holder.movementCard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.movementName.setText(movementIntro.getMoveNameEn());
            holder.difLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.movementName.setTypeface(type1);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            holder.movementName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.lay_tr_section_item_name_en));
            // setPadding takes raw pixels, so the 25 is not scaled by screen density; it sits on
            // the left in English mode and on the right otherwise.
            holder.firstlayout.setPadding(25,0,0,0);
            holder.secondLayout.setPadding(25,0,0,2);
            holder.secondLayout.setGravity(Gravity.END);
        }else {

            holder.movementCard.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.movementName.setText(movementIntro.getMoveName());
            holder.difLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.movementName.setTypeface(type2);
            holder.movementName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.lay_tr_section_item_name));
            holder.firstlayout.setPadding(0,0,25,0);
            holder.secondLayout.setPadding(0,0,25,2);
            holder.secondLayout.setGravity(Gravity.START);
        }

        // The movement ID is turned into a string and used as the intro image file name, e.g. ID
        // 12 looks for the file "12".
        String photoPath = createIntroImageOutputFile("" + movementIntro.getMoveId());

        // Disk caching is off but the memory cache is kept, and the image is drawn with
        // RoundedCornersTransformation using the arguments 8 and 0.
        Glide.with(context)
                .load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                .into(holder.movementImg);

        // Difficulty values 1 to 4 each map to one badge drawable; any other value leaves difImg
        // showing whatever it held before.
        if (movementIntro.getMoveDif() == 1){

            Glide.with(context)
                    .load(R.drawable.movement_level_easy)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.difImg);

        }else if (movementIntro.getMoveDif() == 2){

            Glide.with(context)
                    .load(R.drawable.movement_level_medium)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.difImg);

        }else if (movementIntro.getMoveDif() == 3){

            Glide.with(context)
                    .load(R.drawable.movement_level_hard)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.difImg);

        }else if (movementIntro.getMoveDif() == 4){

            Glide.with(context)
                    .load(R.drawable.movement_level_elite)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.difImg);
        }

        // Both the empty-list case and the not-found case show the empty star, so every bind sets
        // the star image.
        if (!favMoves.isEmpty()){

            if (favMoves.contains(movementIntro.getMoveId())){

                holder.favBtn.setImageResource(R.drawable.star_icon_orange);
            }else {

                holder.favBtn.setImageResource(R.drawable.star_icon_empty);
            }
        }else {

            holder.favBtn.setImageResource(R.drawable.star_icon_empty);
        }

        // Hands the choice back through CreateTrainingProgramActivity's static fields, using the
        // non-English name, workoutType 1 and addedSuccess true, then closes this activity so the
        // caller can read them.
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloaded at the captured position because the shared field may now point at
                // whichever row was bound last.
                movementIntro = movementIntros.get(position);

                CreateTrainingProgramActivity.nameSelected = movementIntro.getMoveName();
                CreateTrainingProgramActivity.idSelected = movementIntro.getMoveId();
                CreateTrainingProgramActivity.workoutType = 1;
                CreateTrainingProgramActivity.addedSuccess = true;

                ((TrainingSectionOffActivity)context).finish();
            }
        });

        holder.movementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Details open only when online; the movement ID is passed as a string extra under
                // "moveId".
                if (isConnectingToInternet()){

                    movementIntro = movementIntros.get(position);

                    //goto training item activity
                    Intent intent = new Intent(context, TrainingItemActivity.class);
                    intent.putExtra("moveId", "" + movementIntro.getMoveId());
                    context.startActivity(intent);
                }else{

                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                movementIntro = movementIntros.get(position);

                databaseHandler.open();
                // The result code decides the outcome: 0 is treated as removed, 1 as added, and
                // anything else as a failed request that changes nothing.
                int i = databaseHandler.manageFavMoves("" + movementIntro.getMoveId());
                databaseHandler.close();

                if (i == 0){

                    holder.favBtn.setImageResource(R.drawable.star_icon_empty);
                    if (!favMoves.isEmpty()){

                        // Only the first matching ID is removed, then the loop stops, so a
                        // duplicate entry in favMoves would stay.
                        for (int j = 0; j < favMoves.size(); j++) {

                            if (favMoves.get(j) == movementIntro.getMoveId()){

                                favMoves.remove(j);
                                break;
                            }
                        }
                    }
                }else if (i == 1){

                    holder.favBtn.setImageResource(R.drawable.star_icon_orange);
                    // The ID is appended without a duplicate check, keeping the cached list in
                    // step with the database result.
                    favMoves.add(movementIntro.getMoveId());
                }else {

                    Toast.makeText(context, context.getString(R.string.error_do_request),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The tour is tied to the first row because its select and star buttons are the targets;
        // it is scheduled only while the intro flag is set.
        if (position == 0){

            if (Extras.getInstance().getTrainingProgramFilterItem()){

                // The handler is created without a looper argument, so it uses the current
                // thread's looper and runs the intro 200 ms after this bind returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        activityIntro(holder.selectBtn, holder.favBtn);
                    }
                }, 200);
            }
        }
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.training_section_items_off_layout, viewGroup,false);
        return new CatViewholder(view);
    }

    /**
     * Looks up each card view once at creation so that binding does not call findViewById again.
     */
    public class CatViewholder extends RecyclerView.ViewHolder{

        private TextView movementName;
        private ImageView movementImg, selectBtn, favBtn, difImg;
        private LinearLayout movementLayout,difLayout,firstlayout,secondLayout;
        private RelativeLayout movementCard;

        public CatViewholder(View itemView) {
            super(itemView);

            movementName = itemView.findViewById(R.id.movement_name);
            movementImg = itemView.findViewById(R.id.movement_img);
            selectBtn = itemView.findViewById(R.id.select_btn);
            favBtn = itemView.findViewById(R.id.fav_btn);
            difImg = itemView.findViewById(R.id.status_img);
            movementLayout = itemView.findViewById(R.id.movement_layout);
            difLayout = itemView.findViewById(R.id.dif_layout);
            firstlayout = itemView.findViewById(R.id.first_layout);
            secondLayout = itemView.findViewById(R.id.second_layout);
            movementCard = itemView.findViewById(R.id.movement_card);
        }
    }
}
