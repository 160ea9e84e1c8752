/*
 * Binds a list of MyGymIntro records to RecyclerView rows. Each row shows the gym's name, date,
 * coach, athlete and view texts, its rating and picture, plus a status label image loaded from the
 * server using the stored token. onCreateViewHolder inflates gym_intro_layout, and
 * GymIntroViewHolder looks up the row's views once. onBindViewHolder then fills those views and
 * wires the row's taps: a row tap opens AddGymActivity when a network is connected, and a tap on
 * the pulsing warning icon opens onWarningAlert. For the first row, while the Extras gym-item flag
 * is set, a tap-target guide starts after a short delay.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Activities.Gym_ManagementActivity;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Model.MyGymIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import timber.log.Timber;

public class GymIntroAdapter extends RecyclerView.Adapter<GymIntroAdapter.GymIntroViewHolder> {

    /**
     * The constructor keeps the caller's list itself, so getItemCount and onBindViewHolder always
     * read its current contents.
     */
    List<MyGymIntro> gymIntros;
    Context context;
    /**
     * onWarningAlert rebuilds the builder and dialog on every call; the field keeps the latest
     * dialog so the accept button's listener can dismiss it.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Read once when the adapter is built and appended to every label URL, so a token saved later
     * is not seen by this adapter.
     */
    private String token = Extras.getInstance().getTokenId();
    private int sCorner = 200;
    private int sMargin = 1;
    /**
     * These dialog views are reassigned on each onWarningAlert call from the newly inflated
     * layout.
     */
    private TextView alertTxt,acceptBtn,alertTitle;




    /**
     * The context inflates rows and dialogs, loads fonts and images, and starts activities;
     * activityIntro also needs it to be a Gym_ManagementActivity.
     */
    public GymIntroAdapter(List<MyGymIntro> gymIntros , Context context){
        this.gymIntros = gymIntros;
        this.context = context;

    }

    /**
     * Runs only while Extras.getGymItem() is true. It shows one highlighted target on imageView
     * with the app's light and bold Persian fonts, titled and described by the gym_item_intro
     * strings.
     */
    public void activityIntro(LinearLayout view,ImageView imageView){
        // Both typefaces are loaded from assets again on every call.
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getGymItem()){
            // The cast requires the adapter's context to be a Gym_ManagementActivity, because the
            // sequence is shown over an activity.
            new TapTargetSequence((Gym_ManagementActivity) context)
                    .targets(

                            TapTarget.forView(imageView, context.getString(R.string.gym_item_intro_title_2), context.getString(R.string.gym_item_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(24)                 // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(boldFont)
                                    .descriptionTextSize(18)
                                    .descriptionTextAlpha(1)
                                    .descriptionTextColor(R.color.white)// Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(lightFont)         // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // Dim behind the view with the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)            // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(90)


                    ).listener(new TapTargetSequence.Listener() {

                @Override
                public void onSequenceFinish() {
                    // Clearing the flag here stops onBindViewHolder from starting the guide again.
                    // The cancel callback leaves the flag unchanged, so a cancelled guide would
                    // start again on a later bind of row 0.
                    Extras.getInstance().saveGymItem(false);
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
        return gymIntros.size();
    }
    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows a cancelable dialog from alert_dialog_warning_layout with the warning title and the
     * given text; its accept button closes it.
     */
    public void onWarningAlert(String alertWarning){
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view  = layoutInflater.inflate(R.layout.alert_dialog_warning_layout,null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // Right-to-left direction on the decor view lays the dialog out for the Persian text.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);


        alertTitle.setText(context.getString(R.string.warning_alarm));
        alertTxt.setText(alertWarning);


        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });




    }

    /**
     * Fills one row from gymIntros at position and attaches its click listeners; rows are reused,
     * so every view that changes per row is set on each bind.
     */
    @Override
    public void onBindViewHolder(final GymIntroViewHolder holder, final int position) {
        final MyGymIntro gymIntro = gymIntros.get(position);
        holder.gymName.setText(gymIntro.getGymName());
        holder.gymDate.setText(gymIntro.getGymDate());
        holder.gymCoach.setText(gymIntro.getGymCoach());
        holder.gymAthlete.setText(gymIntro.getGymAthlete());
        holder.gymView.setText(gymIntro.getGymView());
        // The rating comes as a string; a value that does not parse as a float throws
        // NumberFormatException here.
        holder.ratingBar.setRating(Float.parseFloat(gymIntro.getGymRate()));
        // A gym with an image URL loads it with the holder icon as placeholder; otherwise the
        // holder icon itself is drawn. Both use 35 as the corner radius.
        if (gymIntro.getGymImg() != null){
            Timber.tag("getGymImg").i(gymIntro.getGymImg());
            Glide.with(context).load(gymIntro.getGymImg()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).placeholder(R.drawable.gym_icon_holder).bitmapTransform(new RoundedCornersTransformation(context, 35, 0)).into(holder.gymImg);
        }else {
            Glide.with(context).load(R.drawable.gym_icon_holder).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).bitmapTransform(new RoundedCornersTransformation(context, 35, 0)).into(holder.gymImg);
        }
        // If the status is not "0", "-1" or "1", no label is loaded and an empty URL is logged.
        String url = "";
        String gymStatus = gymIntro.getGymStatus();
        // Status picks the label file name. For example, "0" gives SHOW_LABEL_URL_1 + token +
        // "&fileName=label_queued", rounded only at the bottom-right with radius 140; "-1" uses
        // label_declined with radius 120, and "1" uses label_accepted.
        if (gymStatus.equals("0")){
            url = Constants.SHOW_LABEL_URL_1 + token + "&fileName=label_queued";
            Glide.with(context).load(url).
                    diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .bitmapTransform(new RoundedCornersTransformation(context, 140, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)).into(holder.gymLabel);
        }else if (gymStatus.equals("-1")){
            url = Constants.SHOW_LABEL_URL_1 + token + "&fileName=label_declined";
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .bitmapTransform(new RoundedCornersTransformation(context, 120, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)).into(holder.gymLabel);
        }else if (gymStatus.equals("1")){
            url = Constants.SHOW_LABEL_URL_1 + token + "&fileName=label_accepted";
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).bitmapTransform(new RoundedCornersTransformation(context, 140, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)).into(holder.gymLabel);
        }
        Timber.tag("labelUrl").i(url);

        // An accepted gym ("1") shows no warning icon. Other gyms show the server's label_warning
        // image, pulsing for 1500 ms with 500 repeats, but only when their info is neither empty
        // nor the literal text "null".
        if (gymIntro.getGymStatus().equals("1")){
            // Clearing the image matters because a recycled holder may still show another row's
            // warning icon.
            holder.gymWarning.setImageResource(0);
        }else if(!gymIntro.getGymInfo().equals("") & !gymIntro.getGymInfo().equals("null")) {
            url = Constants.SHOW_LABEL_URL_1 + token + "&fileName=label_warning";
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.gymWarning);
            YoYo.with(Techniques.Pulse).duration(1500).repeat(500).playOn(holder.gymWarning);
        }else {
            holder.gymWarning.setImageResource(0);
        }

        // The tap repeats the same status and info tests, so tapping an accepted or empty row does
        // nothing. The text shown comes from the list entry at the bound position at tap time.
        holder.gymWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String warning = gymIntros.get(position).getGymInfo();
                String gymStatus = gymIntro.getGymStatus();
                String gymInfo = gymIntro.getGymInfo();
                if (gymStatus.equals("1")){
                    return;
                }else if (gymInfo.equals("") | gymInfo.equals("null")){
                    return;
                }else {
                    onWarningAlert(warning);
                }
            }
        });

        // Opens AddGymActivity with enterType "2" and this gym's id. Without a connection, it
        // shows a long toast instead.
        holder.gymLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()){
                    Intent intent = new Intent(context,AddGymActivity.class);
                    intent.putExtra("enterType","2");
                    intent.putExtra("gymId",gymIntro.getGymId());
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context,context.getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
                }

            }
        });

        // Setting a listener makes the rating area clickable, so it takes the tap itself.
        holder.ratebarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the rating bar are consumed without action
            }
        });

        // The guide is started only from the first row. The 500 ms delay on the main-thread
        // Handler lets the row be laid out before the guide highlights its label image.
        if (position == 0){
            gymIntro.getGymStatus().equals("0");
            if (Extras.getInstance().getGymItem()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activityIntro(holder.gymLayout,holder.gymLabel);
                    }
                }, 500);
            }
        }

    }

    @Override
    public GymIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the view itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.gym_intro_layout,parent,false);
        GymIntroViewHolder holder = new GymIntroViewHolder(view);
        return holder;
    }


    /**
     * Looks up each row view once per inflated layout so onBindViewHolder can reuse them on every
     * bind.
     */
    public class GymIntroViewHolder extends RecyclerView.ViewHolder {

        private ImageView gymImg,gymLabel,deleteGym,gymWarning;
        private TextView gymName,gymDate,gymCoach,gymAthlete,gymView;
        private LinearLayout gymLayout;
        private RelativeLayout gymCard,ratebarLayout;
        private MaterialRatingBar ratingBar;

        public GymIntroViewHolder(View itemView) {
            super(itemView);
            gymImg = (ImageView) itemView.findViewById(R.id.gym_img);
            gymLabel = (ImageView) itemView.findViewById(R.id.gym_label);
            gymWarning = (ImageView) itemView.findViewById(R.id.gym_warning);
            gymName = (TextView) itemView.findViewById(R.id.gym_name);
            gymDate = (TextView) itemView.findViewById(R.id.gym_date);
            gymCoach = (TextView) itemView.findViewById(R.id.gym_coach);
            gymAthlete = (TextView) itemView.findViewById(R.id.gym_athlete);
            gymView = (TextView) itemView.findViewById(R.id.gym_view);
            gymLayout = (LinearLayout) itemView.findViewById(R.id.gym_layout);
            gymCard = (RelativeLayout) itemView.findViewById(R.id.gym_card);
            ratingBar = (MaterialRatingBar) itemView.findViewById(R.id.ratingbar);
            ratebarLayout = (RelativeLayout) itemView.findViewById(R.id.ratebar_layout);
        }
    }
}
