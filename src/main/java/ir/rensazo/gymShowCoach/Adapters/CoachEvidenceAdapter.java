/*
 * Shows the coach's evidence image slots, reading and appending directly to the static
 * Coach_ProfileActivity.coachEvidList rather than a list of its own, so the activity and this
 * adapter share that list. Each row shows a one-based slot number and an action button whose
 * label, colour and enabled state follow the item. An empty URL offers selection, a URL with
 * update 1 offers deletion, and anything else is locked. Clicks are passed back to the activity
 * through selectType, onDeleteImage and seeImageDialog with the row position and 1. The context is
 * cast to Coach_ProfileActivity, so it must be that activity.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class CoachEvidenceAdapter extends RecyclerView.Adapter<CoachEvidenceAdapter.CatViewholder> {
    private ImageView showImage, databaseLoadingImg;
    private ImageItem coachItem;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builderDel;
    private AlertDialog alertDialog, alertDialogDel;
    private TextView closeBtn, cancelBtn;
    private String imgUrl;
    private Context context;
    public CoachEvidenceAdapter(Context context) {
        this.context = context;
    }
    /**
     * Formats the current time in the fixed GMT+3:30 zone as underscore-separated year to seconds,
     * so two calls within the same second return the same name.
     */
    public  String createImageName(){
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        return  nowAsISO;
    }

    @Override
    public int getItemCount() {
        return Coach_ProfileActivity.coachEvidList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Appends an empty slot (blank URL, update 1) whose position value is the caller's listSize,
     * then refreshes every row.
     */
    public void newAddedItem(int listSize) {
        ImageItem imageItem = new ImageItem(listSize, "", null, 1);
        Coach_ProfileActivity.coachEvidList.add(imageItem);
        notifyDataSetChanged();
    }

    public void requestPer() {
        permissionManager.checkPermissions1((Coach_ProfileActivity) context);
    }

    @Override
    public void onBindViewHolder(final CatViewholder holder, final int position) {

        coachItem = Coach_ProfileActivity.coachEvidList.get(position);
        // Positions are zero-based; the label adds one so the first slot reads "1".
        holder.imageNum.setText((position + 1) + "");
        if (coachItem.getImgUrl().equals("")) {
            holder.coachImage.setText(context.getString(R.string.select_btn2));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.primary));
            holder.seeCoachImage.setVisibility(View.INVISIBLE);
            holder.coachImage.setEnabled(true);
        } else if (!coachItem.getImgUrl().equals("") & coachItem.getUpdate() == 1) {
            holder.coachImage.setText(context.getString(R.string.delete_img));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.red2));
            holder.seeCoachImage.setVisibility(View.VISIBLE);
            holder.coachImage.setEnabled(true);
        } else {
            holder.coachImage.setText(context.getString(R.string.locked_img));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.color_yellow));
            holder.seeCoachImage.setVisibility(View.VISIBLE);
            holder.coachImage.setEnabled(false);
        }

        holder.coachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the item at click time because the coachItem field is shared and
                // overwritten by every later bind; position is the one captured at bind time.
                coachItem = Coach_ProfileActivity.coachEvidList.get(position);

                if (coachItem.getImgUrl().equals("")) {
                    // Selection only proceeds when the activity's overlay check passes.
                    // Permissions are then requested and checked right away, and a toast reports
                    // upload_error if they are not granted.
                    if (((Coach_ProfileActivity) context).checkDrawOverlayPermission()){
                        requestPer();
                        if (permissionManager.isImagePermissionGranted(context)){
                            ((Coach_ProfileActivity)context).selectType(position, 1);
                        }else {
                            Toast.makeText(context, context.getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (!coachItem.getImgUrl().equals("") & coachItem.getUpdate() == 1) {
                    ((Coach_ProfileActivity) context).onDeleteImage(position, 1);
                }
            }
        });

        holder.seeCoachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Logs each slot's position and URL before the activity opens the viewer for
                    // this row.
                    for (int i =0 ; i< Coach_ProfileActivity.coachEvidList.size();i++){
                        ImageItem coachItem = Coach_ProfileActivity.coachEvidList.get(i);
                        Timber.tag("coachItem").i(coachItem.getImgPos() + " " + coachItem.getImgUrl());
                    }

                ((Coach_ProfileActivity) context).seeImageDialog(position, 1);
            }
        });

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coach_items_layout, viewGroup, false);
        return new CatViewholder(view);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView coachImage;
        private TextView seeCoachImage;
        private TextView imageNum;

        public CatViewholder(View itemView) {

            super(itemView);

            coachImage = itemView.findViewById(R.id.coach_image);
            seeCoachImage = itemView.findViewById(R.id.see_coach_image);
            imageNum = itemView.findViewById(R.id.image_num);
            // Loads the number font from assets each time a holder is created.
            imageNum.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf"));


        }
    }
}
