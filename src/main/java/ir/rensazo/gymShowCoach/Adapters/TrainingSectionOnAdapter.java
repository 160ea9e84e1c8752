/*
 * Shows a paged list of movement entries in a RecyclerView, with one card per MovementIntro and a
 * spinner row for each null entry. The constructor attaches a scroll listener that calls the
 * OnLoadMoreListener when the end of the list comes into view. The loading flag then blocks
 * further calls until setLoaded is invoked. Binding takes the language, direction, font and
 * padding from TrainingSectionOnActivity.enCheck, fetches the image with Glide, and dims cards
 * while AllMoveListFragment.expired is true. A tap opens TrainingItemActivity when a network is up
 * and the entry is not expired; otherwise it shows a toast or the profile dialog.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingItemActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionOnActivity;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Fragments.TrainingSectionOnActivity.AllMoveListFragment;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The adapter is untyped, so onBindViewHolder tells the two holder kinds apart with instanceof
 * rather than through generics.
 */
public class TrainingSectionOnAdapter extends RecyclerView.Adapter {

    /**
     * View type codes are returned by getItemViewType and checked in onCreateViewHolder: 1 is a
     * card and 0 is a spinner row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    private List<MovementIntro> movementIntros;
    /**
     * Each bind overwrites this shared field, so a click handler re-reads the entry for its own
     * position rather than trusting what the field holds at click time.
     */
    private MovementIntro movementIntro;
    public static int idSelected;
    public static String nameSelected = "";
    private Typeface type1, type2;
    private String token;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    /**
     * The dialog pieces are kept in fields so the button listeners set up in fillProfileAlert can
     * dismiss the same dialog instance.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView alertTitle, alertTxt, acceptBtn, dismissBtn;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * This is true from the moment a load-more request fires until setLoaded is called, and while
     * it is true scrolling triggers no further requests.
     */
    private boolean loading;
    /**
     * visibleThreshold is how many rows before the end the request fires. With 1 and a list of 20
     * rows, it fires once index 19 is the last visible row, since 20 <= 19 + 1.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private List<Integer> favMoves;

    /**
     * Holds the views of one movement card and is created only in onCreateViewHolder for non-null
     * entries.
     */
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView movementName;
        private ImageView movementImg, difImg;
        private LinearLayout movementLayout, firstLayout, difLayout;
        private RelativeLayout movementCard;


        public CatViewholder(View itemView) {
            super(itemView);
            movementName = itemView.findViewById(R.id.movement_name);
            movementImg = itemView.findViewById(R.id.movement_img);
            difImg = itemView.findViewById(R.id.diff_img);
            movementLayout = itemView.findViewById(R.id.movement_layout);
            firstLayout = itemView.findViewById(R.id.first_layout);
            difLayout = itemView.findViewById(R.id.dif_layout);
            movementCard = itemView.findViewById(R.id.movement_card);
        }
    }

    /**
     * Holds the spinner row that stands in for a null entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The token is read once here, so URLs built later use this value. Both fonts load from assets
     * during construction. The recyclerView must already have its layout manager set, because the
     * scroll listener is chosen by that manager's type.
     */
    public TrainingSectionOnAdapter(List<MovementIntro> movementIntros, Context context, final RecyclerView recyclerView) {
        token = Extras.getInstance().getTokenId();
        this.movementIntros = movementIntros;
        this.context = context;
        this.recyclerView = recyclerView;
        type1 = Typeface.createFromAsset(context.getAssets(), "abel.ttf");
        type2 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");

        // Only the two wrap-content managers get a scroll listener, and with any other manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // loading becomes true whether or not a listener is set, so setLoaded must be
                    // called before scrolling can fire again.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });

        } else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {
            gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

    }


    /**
     * Builds and shows a dialog with the fill-profile title, the text and the coach_wait image,
     * set after inflation. The context must be a TrainingSectionOnActivity, because the accept
     * handler casts it to finish that screen.
     */
    public void fillProfileAlert() {
        View fillLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_fill_profile, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(fillLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // The right-to-left direction is applied to the decor view only when the dialog has a
        // window.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView coachVerifyImg = (ImageView) fillLayout.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) fillLayout.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) fillLayout.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) fillLayout.findViewById(R.id.alert_title);
        alertTxt = (TextView) fillLayout.findViewById(R.id.alert_text);

        alertTitle.setText(context.getString(R.string.fill_profile_data_title5));
        alertTxt.setText(context.getString(R.string.fill_profile_data5));
        coachVerifyImg.setImageResource(R.drawable.coach_wait);
        // Accept closes the dialog and starts Coach_ProfileActivity with the exitType extra set to
        // "2". The three flags clear the existing task, and the current screen then finishes with
        // a slide animation.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent editProfileIntent = new Intent(context, Coach_ProfileActivity.class);
                editProfileIntent.putExtra("exitType", "2");
                editProfileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                editProfileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                editProfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(editProfileIntent);
                ((TrainingSectionOnActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ((TrainingSectionOnActivity) context).finish();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }


    @Override
    public int getItemCount() {
        return movementIntros.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is rendered as the spinner row, so a caller adds a null to the list to show
        // that loading is under way.
        return movementIntros.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Returns false when the context is null or there is no active network, and true only when the
     * active network reports that it is connected.
     */
    public boolean isConnectingToInternet() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null)
                if (activeNetwork.isConnected())
                    return true;
            return false;
        } else return false;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Any holder that is not a card is handled as a ProgressViewHolder.
        if (holder instanceof CatViewholder) {
            movementIntro = movementIntros.get(position);
            // English mode shows getMoveNameEn in the first font, left to right, with the
            // difficulty aligned to the start and 25 px of padding on the left. The other mode
            // mirrors this with getMoveName, the second font and padding on the right. The text
            // size comes in pixels from a dimension resource.
            if (TrainingSectionOnActivity.enCheck) {
                ((CatViewholder) holder).movementCard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                ((CatViewholder) holder).movementName.setText(movementIntro.getMoveNameEn());
                ((CatViewholder) holder).difLayout.setGravity(Gravity.START);
                ((CatViewholder) holder).movementName.setTypeface(type1);
                ((CatViewholder) holder).movementName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lay_tr_section_item_name_en));
                ((CatViewholder) holder).firstLayout.setPadding(25, 0, 0, 0);
            } else {
                ((CatViewholder) holder).movementCard.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ((CatViewholder) holder).movementName.setText(movementIntro.getMoveName());
                ((CatViewholder) holder).difLayout.setGravity(Gravity.END);
                ((CatViewholder) holder).movementName.setTypeface(type2);
                ((CatViewholder) holder).movementName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lay_tr_section_item_name));
                ((CatViewholder) holder).firstLayout.setPadding(0, 0, 25, 0);
            }
            // The URL joins the base, the session token and the move id as the fileName parameter.
            // Disk caching is off, but the memory cache may still reuse a decoded image.
            String movementImgUrl = Constants.SHOW_MOVE_INTRO_URL_1 + token + "&fileName=" + movementIntro.getMoveId();
            Glide.with(context).load(movementImgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
                    .placeholder(R.drawable.move_holder)
                    .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                    .into(((CatViewholder) holder).movementImg);

            // Difficulty values 1 to 4 select the easy, medium, hard or elite badge, and any other
            // value loads nothing into difImg.
            if (movementIntro.getMoveDif() == 1) {
                Glide.with(context).load(R.drawable.movement_level_easy).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(((CatViewholder) holder).difImg);
            } else if (movementIntro.getMoveDif() == 2) {
                Glide.with(context).load(R.drawable.movement_level_medium).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(((CatViewholder) holder).difImg);
            } else if (movementIntro.getMoveDif() == 3) {
                Glide.with(context).load(R.drawable.movement_level_hard).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(((CatViewholder) holder).difImg);
            } else if (movementIntro.getMoveDif() == 4) {
                Glide.with(context).load(R.drawable.movement_level_elite).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(((CatViewholder) holder).difImg);
            }

            // Expired entries are drawn at half opacity but stay clickable; a click then opens the
            // profile dialog instead of the item screen.
            if (AllMoveListFragment.expired) {
                ((CatViewholder) holder).movementLayout.setAlpha(.5f);
            } else {
                ((CatViewholder) holder).movementLayout.setAlpha(1f);
                Timber.tag("expireddate").i("false");
            }

            ((CatViewholder) holder).movementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        // The entry is reloaded for this position because the movementIntro field
                        // may by now hold a row bound later.
                        movementIntro = movementIntros.get(position);
                        if (AllMoveListFragment.expired)
                            fillProfileAlert();
                        else {
                            Intent intent = new Intent(context, TrainingItemActivity.class);
                            // moveId is sent as a String, built by concatenating the id onto an
                            // empty string.
                            intent.putExtra("moveId", "" + movementIntro.getMoveId());
                            context.startActivity(intent);
                        }

                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Card rows inflate from the adapter's context and spinner rows from the parent's context.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.training_section_items_on_layout, parent, false);
            vh = new CatViewholder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    /**
     * Replaces the shown list with a new ArrayList holding the given entries and redraws every
     * row. After this, the list passed to the constructor is no longer the one displayed.
     */
    public void setFilter(ArrayList<MovementIntro> movementList) {
        movementIntros = new ArrayList<MovementIntro>();
        movementIntros.addAll(movementList);
        notifyDataSetChanged();
    }

    /**
     * Must be called after each page arrives so that scrolling can request the next one.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Can be set after construction; until it is set, reaching the end only sets loading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
