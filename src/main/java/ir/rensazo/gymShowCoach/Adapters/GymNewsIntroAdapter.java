/*
 * Shows a list of gym news items in a RecyclerView, where a null entry in the list renders as a
 * spinning progress row used while more items load. Each real row can open the news for editing,
 * be deleted after a confirmation dialog, or send a push to coaches or athletes. Deleting and
 * sending each post one form request to Constants.GYM_URL through the AppController Volley queue
 * and update the row when the reply comes back. The adapter, the owning screen and the reply
 * callbacks share the item list, one alertDialog field reused by every dialog, the loading flag of
 * the paging listener, and the static totalNotif count and notifTxt view of GymNewsActivity; the
 * owner registers an OnLoadMoreListener and must call setLoaded after each page is appended, or no
 * further page is requested.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Activities.CreateGymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.GymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.LoginActivity;
import ir.rensazo.gymShowCoach.Activities.WalletActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.GymNewsIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GymNewsIntroAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType: VIEW_ITEM for a non-null news entry, VIEW_PROG
     * for a null placeholder entry that shows the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public static int idSelected;
    public static String nameSelected = "";
    /**
     * The builder and dialog fields are reassigned by every method that opens a dialog, so they
     * refer to the most recently shown dialog, not to one particular flow.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView cancelBtn, acceptBtn, dismissBtn, title, alertTitle, alertTxt;
    private ShimmerLayout shimmerLayout;
    private ImageView databaseLoadingImg;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more was triggered until the owner calls setLoaded; while true,
     * scrolling requests no further pages.
     */
    private boolean loading;
    /**
     * With visibleThreshold 1, a page is requested as soon as the last visible position is within
     * one of the item count, for example position 19 of 20 items.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    private Context context;
    /**
     * Row currently being handled; bind and the click handlers overwrite it, so it only means the
     * item last touched, and the request methods take their own copy instead.
     */
    private GymNewsIntro gymNewsIntro;
    private List<GymNewsIntro> gymNewsIntros;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    private Typeface type1, type2;
    /**
     * Read once when the adapter is built; the request bodies below read the token from Extras
     * again at send time, so a token saved later is still used there.
     */
    private String token = Extras.getInstance().getTokenId();
    private List<Integer> favMoves;
    /**
     * recieverType is 1 for coach and 2 for athlete. imageShow is 1 when the news has an image and
     * -1 otherwise. Both are set by the click handlers right before onSendNotification, because
     * onSendNotification reads them when it is called.
     */
    private int recieverType = 0, imageShow = -1;

    /**
     * Picks the layout manager already attached to recyclerView and installs a matching scroll
     * listener; the layout manager must be set before this constructor runs, or no load-more
     * listener is installed.
     */
    public GymNewsIntroAdapter(List<GymNewsIntro> gymNewsIntros, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.gymNewsIntros = gymNewsIntros;
        this.recyclerView = recyclerView;
        type1 = Typeface.createFromAsset(context.getAssets(), "abel.ttf");
        type2 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Worked example: with 20 items and last visible position 19, 20 <= 19 + 1
                    // holds and a page is requested; at position 18 it does not. loading is set
                    // even when no listener is registered yet, so nothing fires again until
                    // setLoaded is called.
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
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
                    // Same trigger as the linear branch; on a grid findLastVisibleItemPosition
                    // gives the last visible cell, so a whole last row need not be on screen.
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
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
    public int getItemViewType(int position) {
        // A null entry in the list becomes a progress row; adding and removing that entry and
        // notifying the adapter is up to the owner.
        return gymNewsIntros.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM inflates the progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.gym_news_intro_layout, parent, false);
            vh = new GymNewsIntroAdapter.CatViewholder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new GymNewsIntroAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Progress holders only get an indeterminate bar; all row data and click handling applies
        // to CatViewholder.
        if (holder instanceof GymNewsIntroAdapter.CatViewholder) {
            gymNewsIntro = gymNewsIntros.get(position);
            final GymNewsIntroAdapter.CatViewholder viewHolder = (GymNewsIntroAdapter.CatViewholder) holder;
            viewHolder.newsTitle.setText(gymNewsIntro.getNewsTitle());
            viewHolder.gymName.setText(gymNewsIntro.getGymName());
            // The view count and both dates are prefixed with localized labels, as the label text,
            // a space, then the value.
            String viewTxt = context.getString(R.string.last_modification2) + " " + gymNewsIntro.getNewsView();
            viewHolder.newsView.setText(viewTxt);
            viewHolder.gymName.setText(gymNewsIntro.getGymName());
            String dateTxt = context.getString(R.string.last_modification0) + " " + gymNewsIntro.getCreateDate();
            viewHolder.newsDate.setText(dateTxt);
            String editTxt = context.getString(R.string.last_modification01) + " " + gymNewsIntro.getEditDate();
            viewHolder.newsEditDate.setText(editTxt);
            // Notification state strings: "1" shows the green sent style, "2" the yellow sending
            // style, and any other value, including "0", the orange style that still offers
            // sending. The athlete button uses left-rounded drawables and the coach button
            // right-rounded ones.
            if (gymNewsIntro.getAthleteNotif().equals("1")) {
                viewHolder.athleteNotif.setBackground(context.getResources().getDrawable(R.drawable.green_round_8dp_left));
                viewHolder.athleteNotif.setText(context.getString(R.string.notify_athlete_sent));
            } else if (gymNewsIntro.getAthleteNotif().equals("2")) {
                viewHolder.athleteNotif.setBackground(context.getResources().getDrawable(R.drawable.yellow_round_8dp_left));
                viewHolder.athleteNotif.setText(context.getString(R.string.notify_athlete_sending));
            } else {
                viewHolder.athleteNotif.setBackground(context.getResources().getDrawable(R.drawable.orange_round_8dp_left));
                viewHolder.athleteNotif.setText(context.getString(R.string.notify_athlete));
            }
            if (gymNewsIntro.getCoachNotif().equals("1")) {
                viewHolder.coachNotif.setBackground(context.getResources().getDrawable(R.drawable.green_round_8dp_right));
                viewHolder.coachNotif.setText(context.getString(R.string.notify_coach_sent));
            } else if (gymNewsIntro.getCoachNotif().equals("2")) {
                viewHolder.coachNotif.setBackground(context.getResources().getDrawable(R.drawable.yellow_round_8dp_right));
                viewHolder.coachNotif.setText(context.getString(R.string.notify_coach_sending));
            } else {
                viewHolder.coachNotif.setBackground(context.getResources().getDrawable(R.drawable.orange_round_8dp_right));
                viewHolder.coachNotif.setText(context.getString(R.string.notify_coach));
            }
            // The first icon is shown while either audience still has state "0"; once neither is
            // "0" the second icon is used. The single | evaluates both equals calls.
            if (gymNewsIntro.getCoachNotif().equals("0") | gymNewsIntro.getAthleteNotif().equals("0")) {
                Glide.with(context).load(R.drawable.notification_icon1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(viewHolder.notificationIcon);
            } else {
                Glide.with(context).load(R.drawable.notification_icon2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewHolder.notificationIcon);
            }
            Glide.with(context).load(R.drawable.delete_item_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewHolder.deleteIcon);
            // Listeners are set anew on every bind, replacing those for the item the holder showed
            // before; they capture the bind position, not the holder's current adapter position.
            viewHolder.newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing needs a connection; CreateGymNewsActivity receives enterType "2" and
                    // the news id as a string.
                    if (isConnectingToInternet()) {
                        gymNewsIntro = gymNewsIntros.get(position);
                        Intent intent = new Intent(context, CreateGymNewsActivity.class);
                        intent.putExtra("enterType", "2");
                        intent.putExtra("newsId", gymNewsIntro.getNewsId() + "");
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewHolder.notifIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only switches between VISIBLE and GONE; a panel left INVISIBLE by other code
                    // is not changed by a tap.
                    if (((CatViewholder) holder).notifLayout.getVisibility() == View.VISIBLE) {
                        ((CatViewholder) holder).notifLayout.setVisibility(View.GONE);
                    } else if (((CatViewholder) holder).notifLayout.getVisibility() == View.GONE) {
                        ((CatViewholder) holder).notifLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is pointed at the tapped item before the delete flow starts.
                    gymNewsIntro = gymNewsIntros.get(position);
                    onDelNews(position);
                }
            });
            viewHolder.athleteNotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gymNewsIntro = gymNewsIntros.get(position);
                    // Taps on a button in state "1" or "2" only show a toast, so this button
                    // starts no second send for the same audience while either state is set.
                    if (gymNewsIntro.getAthleteNotif().equals("1")) {
                        Toast.makeText(context, context.getString(R.string.notify_athlete_done),
                                Toast.LENGTH_LONG).show();
                    } else if (gymNewsIntro.getAthleteNotif().equals("2")) {
                        Toast.makeText(context, context.getString(R.string.notify_athlete_doing),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (isConnectingToInternet()) {
                            // Sending needs at least one remaining notification in
                            // GymNewsActivity.totalNotif; with 0 the purchase prompt is shown
                            // instead and the item keeps its state.
                            if (GymNewsActivity.totalNotif > 0) {
                                // recieverType and imageShow are set before onSendNotification
                                // because it copies them at call time; the item is marked "2" and
                                // redrawn first so the button shows the sending style while the
                                // request runs.
                                recieverType = 2;
                                if (gymNewsIntro.getNewsImage().equals("1")) {
                                    imageShow = 1;
                                } else {
                                    imageShow = -1;
                                }
                                gymNewsIntro.setAthleteNotif("2");
                                notifyItemChanged(position);
                                onSendNotification(position);
                            } else {
                                buyNotifAlert();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            viewHolder.coachNotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gymNewsIntro = gymNewsIntros.get(position);
                    Timber.tag("getCoachNotif").i(gymNewsIntro.getCoachNotif());
                    // Mirrors the athlete handler with recieverType 1 and the coachNotif state;
                    // the Timber line logs the state before the branch.
                    if (gymNewsIntro.getCoachNotif().equals("1")) {
                        Toast.makeText(context, context.getString(R.string.notify_coach_done),
                                Toast.LENGTH_LONG).show();
                    } else if (gymNewsIntro.getCoachNotif().equals("2")) {
                        Toast.makeText(context, context.getString(R.string.notify_coach_doing),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (isConnectingToInternet()) {
                            if (GymNewsActivity.totalNotif > 0) {
                                recieverType = 1;
                                if (gymNewsIntro.getNewsImage().equals("1")) {
                                    imageShow = 1;
                                } else {
                                    imageShow = -1;
                                }
                                gymNewsIntro.setCoachNotif("2");
                                notifyItemChanged(position);
                                onSendNotification(position);
                            } else {
                                buyNotifAlert();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            ((GymNewsIntroAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Shows a non-cancelable loading dialog and then starts the delete. Every branch of the delete
     * reply dismisses the dialog that alertDialog held when onDeleteNews was called.
     */
    public void authentication(int pos) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_dialog_authentication2, null);
        databaseLoadingImg = view.findViewById(R.id.database_loading_img);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(context).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shimmerLayout.startShimmerAnimation();
        // onDeleteNews must run after alertDialog is assigned above, since it copies that field as
        // the dialog its reply closes.
        onDeleteNews(pos);
    }

    /**
     * Shows a non-cancelable loading dialog titled with the sending_notif string and an animated
     * logo; it is stored in alertDialog, so closing it depends on a dismiss through that field
     * before another dialog replaces it.
     */
    public void authentication1() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_dialog_authentication3, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        databaseLoadingImg = view.findViewById(R.id.database_loading_img);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);
        title = view.findViewById(R.id.title);
        shimmerLayout.startShimmerAnimation();
        title.setText(R.string.sending_notif);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(context).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget);
    }

    /**
     * Prompt shown when no notifications remain or the server answers "-2"; it is cancelable, and
     * accept opens WalletActivity with userType "2".
     */
    public void buyNotifAlert() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_dialog_account_alert3, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed through the field, which still holds this dialog as long as no other
                // dialog was opened while it was showing.
                alertDialog.dismiss();
                Intent intent = new Intent(context, WalletActivity.class);
                intent.putExtra("userType", "2");
                context.startActivity(intent);
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts null progress placeholders too, since they occupy positions.
        return gymNewsIntros.size();
    }

    /**
     * Returns false when context is null or there is no active network; it only checks that a
     * network is connected, not that the server answers.
     */
    public boolean isConnectingToInternet() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } else return false;
    }

    /**
     * Called by the owner after a page finishes loading to re-arm the scroll trigger.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Inner class because its constructor reads the adapter's context to load a font asset.
     */
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView newsTitle;
        private TextView gymName;
        private TextView newsDate;
        private TextView newsView;
        private TextView newsEditDate;
        private LinearLayout newsLayout;
        private RelativeLayout notifIconLayout;
        private LinearLayout notifLayout;
        private AppCompatButton coachNotif;
        private AppCompatButton athleteNotif;
        private ImageView notificationIcon;
        private ImageView deleteIcon;

        public CatViewholder(View itemView) {
            super(itemView);
            newsTitle = (TextView) itemView.findViewById(R.id.news_title);
            gymName = (TextView) itemView.findViewById(R.id.gym_name);
            newsDate = (TextView) itemView.findViewById(R.id.news_date);
            newsView = (TextView) itemView.findViewById(R.id.news_view);
            newsEditDate = (TextView) itemView.findViewById(R.id.news_edit_date);
            newsLayout = (LinearLayout) itemView.findViewById(R.id.news_layout);
            notifIconLayout = (RelativeLayout) itemView.findViewById(R.id.notif_icon_layout);
            notifLayout = (LinearLayout) itemView.findViewById(R.id.notif_layout);
            coachNotif = itemView.findViewById(R.id.coach_notif);
            athleteNotif = itemView.findViewById(R.id.athlete_notif);
            notificationIcon = (ImageView) itemView.findViewById(R.id.notification_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
            // The light font is loaded from assets each time a holder is created and applied to
            // the four secondary text views; the title keeps its layout font.
            Typeface typeface1 = Typeface.createFromAsset(context.getAssets(),
                    "IRANSans(FaNum)_Light.ttf");
            newsDate.setTypeface(typeface1);
            newsEditDate.setTypeface(typeface1);
            gymName.setTypeface(typeface1);
            newsView.setTypeface(typeface1);
        }
    }

    /**
     * Holder for the placeholder row; only progressBar1 is looked up.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Confirmation step of the delete flow: accept continues to authentication, which shows the
     * loading dialog and sends the request, while dismiss only closes.
     */
    public void onDelNews(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        alertTitle.setText(context.getString(R.string.del_news_title));
        alertTxt.setText(context.getString(R.string.del_news_txt));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the confirmation stays open with a toast so the user can try again; it
                // is dismissed only when a connection exists.
                if (isConnectingToInternet()) {
                    alertDialog.dismiss();
                    authentication(position);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the news at position, and removes the row at position only after the
     * server confirms.
     */
    public void onDeleteNews(int position) {
        // Copied because buyNotifAlert, onDelNews or authentication1 can reassign alertDialog
        // before the reply arrives.
        final AlertDialog loadingDialog = alertDialog;
        // Read now so the request body uses the news id of the row that was confirmed, even if the
        // list changes before Volley calls getParams.
        final GymNewsIntro delNews = gymNewsIntros.get(position);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr13").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state = jsonResponse.getString("state");
                    // The reply field state decides the outcome: "-1" clears the stored token and
                    // after 500 ms opens LoginActivity in a fresh task and finishes the screen,
                    // "0" keeps the row and shows an error, and any other value counts as success.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(context, context.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The cast requires context to be the GymNewsActivity hosting this
                                // list; with any other context it throws ClassCastException.
                                final Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((GymNewsActivity) context).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.del_news_error), Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.dismiss();
                        // Removal uses the position from when the delete began;
                        // notifyDataSetChanged rebinds every row, so their listeners are set again
                        // with the shifted positions.
                        gymNewsIntros.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(context, context.getString(R.string.del_news_ok), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A message of "1" from VolleyErrorHelper shows the no-response toast; any other
                // message is reported as a connection problem.
                String dbError = VolleyErrorHelper.getMessage(error, context);
                Timber.tag("dbError:").i(dbError);
                loadingDialog.dismiss();
                if (dbError.equals("1")) {
                    Toast.makeText(context, context.getString(R.string.server_no_response),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        StringRequest DeleteNewsRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL,
                responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The endpoint is shared by several operations; funcName selects the delete and
                // authtoken is read at send time.
                params.put("funcName", "delete_gym_news");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // Taken from the item at position when onDeleteNews was called.
                params.put("newsId", delNews.getNewsId());
                return params;
            }
        };
        // 10000 ms initial timeout, one retry and backoff multiplier 1; Volley grows the timeout
        // by timeout times multiplier, so the retry waits up to 20000 ms.
        RetryPolicy Policy = new DefaultRetryPolicy(10000,
                1,
                1f);
        DeleteNewsRequest.setRetryPolicy(Policy);
        AppController.getInstance().addToRequestQueue(DeleteNewsRequest);
    }


    /**
     * Sends the push for the item at position to the audience in recieverType and sets that
     * audience's state from the reply: "1" success, "0" and "-2" back to "0", "-1" logout. The
     * click handlers mark the item "2" and set recieverType to 1 or 2 before calling this.
     */
    public void onSendNotification(int position) {
        final GymNewsIntro notifNews = gymNewsIntros.get(position);
        // Copied now because another tap may overwrite recieverType and imageShow before the reply
        // arrives or getParams runs.
        final int reciever = recieverType;
        final int image = imageShow;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstrSend11").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state = jsonResponse.getString("state");
                    // Same logout path as in onDeleteNews, without a loading dialog to close.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(context, context.getString(R.string.data_hacked),
                                Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                final Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((GymNewsActivity) context).finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // On "0" the audience state returns to "0", so the button offers sending
                        // again; a reciever value other than 1 or 2 changes nothing.
                        if (reciever == 2) {
                            notifNews.setAthleteNotif("0");
                            notifyItemChanged(position);
                            Toast.makeText(context, context.getString(R.string.notify_athlete_sent3),
                                    Toast.LENGTH_SHORT).show();
                        } else if (reciever == 1) {
                            notifNews.setCoachNotif("0");
                            notifyItemChanged(position);
                            Toast.makeText(context, context.getString(R.string.notify_coach_sent3),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (state.equals("-2")) {
                        if (reciever == 2) {
                            notifNews.setAthleteNotif("0");
                            notifyItemChanged(position);
                        } else if (reciever == 1) {
                            notifNews.setCoachNotif("0");
                            notifyItemChanged(position);
                        }
                        buyNotifAlert();
                    } else if (state.equals("1")) {
                        // newCount is the remaining notification count from the server;
                        // previousCount is read now so the counter animates from the value shown
                        // before this send.
                        String newCount = jsonResponse.getString("newCount");
                        int previousCount = GymNewsActivity.totalNotif;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Worked example: newCount "350" animates from previousCount in
                                // green, "150" in yellow, and "0" or a negative value replaces the
                                // counter with the notif_count_no text in red at size 14. This
                                // runs 100 ms later, and totalNotif is only replaced at its end.
                                if (Integer.parseInt(newCount) > 200) {
                                    GymNewsActivity.notifTxt.setDecimalFormat(new DecimalFormat("###,###,###"))
                                            .setAnimationDuration(500).countAnimation(previousCount
                                            , Integer.parseInt(newCount));
                                    GymNewsActivity.notifTxt.setTextColor(context.getResources().getColor(R.color.color_green));
                                } else if ((Integer.parseInt(newCount) <= 200) & (Integer.parseInt(newCount) > 0)) {
                                    GymNewsActivity.notifTxt.setDecimalFormat(new DecimalFormat("###,###,###"))
                                            .setAnimationDuration(500).countAnimation(previousCount
                                            , Integer.parseInt(newCount));
                                    GymNewsActivity.notifTxt.setTextColor(context.getResources().getColor(R.color.color_yellow));
                                } else {
                                    GymNewsActivity.notifTxt.setText(context.getString(R.string.notif_count_no));
                                    GymNewsActivity.notifTxt.setTextColor(context.getResources().getColor(R.color.red2));
                                    GymNewsActivity.notifTxt.setTextSize(14);
                                }
                                GymNewsActivity.totalNotif = Integer.parseInt(newCount);
                            }
                        }, 100);
                        // Success marks the audience state "1", so the button turns to the sent
                        // style and further taps only show a toast. A state outside "-1", "0",
                        // "-2" and "1" leaves the item at "2".
                        if (reciever == 2) {
                            notifNews.setAthleteNotif("1");
                            notifyItemChanged(position);
                            Toast.makeText(context, context.getString(R.string.notify_athlete_sent2),
                                    Toast.LENGTH_SHORT).show();
                        } else if (reciever == 1) {
                            notifNews.setCoachNotif("1");
                            notifyItemChanged(position);
                            Toast.makeText(context, context.getString(R.string.notify_coach_sent2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // A reply that cannot be parsed reverts the item like a network error, so the
                    // button does not stay in the sending style.
                    resetNotifState(notifNews, reciever, position);
                    Toast.makeText(context, context.getString(R.string.server_no_response),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike onDeleteNews this reads the raw Volley message; a null message is
                // replaced so equals can run, and only the text "1" selects the
                // no-server-connection toast.
                String dbError = error.getMessage();
                if (dbError == null) {
                    dbError = "error database:";
                }
                Log.e("dbError:", dbError);
                resetNotifState(notifNews, reciever, position);

                if (dbError.equals("1")) {
                    Toast.makeText(context, context.getString(R.string.no_server_connection),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Every value comes from the item and settings taken when onSendNotification was called.
        StringRequest sendNotifReq = new StringRequest(Request.Method.POST, Constants.GYM_URL,
                responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // reciever and image go out as decimal strings, for example "2" and "-1" for an
                // athlete push of a news item without an image.
                params.put("funcName", "send_gym_news_notif");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("newsId", notifNews.getNewsId());
                params.put("gymId", notifNews.getGymId());
                params.put("newsGym", notifNews.getGymName());
                params.put("newsTitle", notifNews.getNewsTitle());
                params.put("reciever", "" + reciever);
                params.put("imageShow", "" + image);
                return params;
            }
        };

        // Same retry policy as the delete request: one retry after a 10000 ms timeout.
        RetryPolicy Policy = new DefaultRetryPolicy(10000,
                1,
                1f);
        sendNotifReq.setRetryPolicy(Policy);
        AppController.getInstance().addToRequestQueue(sendNotifReq);
    }


    /**
     * Returns the chosen audience to state "0" and redraws the row; a reciever other than 1 or 2
     * only redraws.
     */
    private void resetNotifState(GymNewsIntro item, int reciever, int position) {
        if (reciever == 2) {
            item.setAthleteNotif("0");
        } else if (reciever == 1) {
            item.setCoachNotif("0");
        }
        notifyItemChanged(position);
    }

    /**
     * Decimal shorthand for isInteger(input, 10).
     */
    public static boolean isInteger(String input) {
        return isInteger(input, 10);
    }

    /**
     * Checks characters one by one with Character.digit: an empty string or a lone "-" gives
     * false, a leading "-" is allowed, and any other character that is not a digit in radix fails.
     * Example: "-42" is true, "4-2" false, "ff" true with radix 16. No length is checked, so true
     * does not mean the value fits in an int, and input must not be null.
     */
    public static boolean isInteger(String input, int radix) {
        if (input.isEmpty()) {
            return false;
        }
        for (int i = 0; i < input.length(); i++) {
            if (i == 0 && input.charAt(i) == '-') {
                if (input.length() == 1) {
                    return false;
                } else {
                    continue;
                }
            }
            if (Character.digit(input.charAt(i), radix) < 0) {
                return false;
            }
        }
        return true;
    }
}
