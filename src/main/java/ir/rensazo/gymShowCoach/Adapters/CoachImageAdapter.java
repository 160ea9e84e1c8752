/*
 * Shows the coach's profile image slots, which live in the static
 * Coach_ProfileActivity.coachImageList, so the adapter keeps no copy of its own. Each row shows a
 * one-based slot number and one action button. The button's label, color and enabled state follow
 * the slot's image address and its update flag. Taps are forwarded to the hosting
 * Coach_ProfileActivity: selectType for an empty slot, onDeleteImage for an editable one, and
 * seeImageDialog for the view button. Each of these calls passes the row position and the constant
 * 2. The context is cast to that activity in the click handlers, so the adapter must be built with
 * it.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CoachImageAdapter extends RecyclerView.Adapter<CoachImageAdapter.CatViewholder> {
    private Context context;
    private ImageItem coachItem;
    private AlertDialog.Builder builder, builderDel;
    private AlertDialog alertDialog, alertDialogDel;
    private ImageView showImage;
    private TextView closeBtn,cancelBtn;
    private ImageView databaseLoadingImg;
    private String imgUrl;


    public CoachImageAdapter(Context context) {
        this.context=context;
    }

    /**
     * Formats the current instant at a fixed GMT+3:30 offset, so the device time zone and daylight
     * saving play no part. For example, an instant of 12:00:00 UTC gives a name ending in
     * 15_30_00. Names are only distinct to the second.
     */
    public String createImageName() {
        TimeZone iranTimeZone=TimeZone.getTimeZone("GMT+3:30");
        DateFormat dateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        dateFormat.setTimeZone(iranTimeZone);
        Date date=new Date();
        return dateFormat.format(date);
    }

    @Override
    public int getItemCount() {
        // The count reads the shared static list, so any change made to that list elsewhere needs
        // a notify call on this adapter.
        return Coach_ProfileActivity.coachImageList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Always appends at the end; pos is only stored inside the item. The empty address makes
     * onBindViewHolder show the new row as selectable, and notifyDataSetChanged rebinds every row.
     */
    public void newAddedItem(int pos){
        ImageItem imageItem=new ImageItem(pos,"",null,1);
        Coach_ProfileActivity.coachImageList.add(imageItem);
        notifyDataSetChanged();
    }

    public void requestPer() {
        permissionManager.checkPermissions1(((Coach_ProfileActivity)context));
    }

    /**
     * Setting the builder as non-cancelable means back presses and outside taps do not close the
     * dialog; only the close button does. Each call replaces the shared dialog and view fields.
     */
    public void seeImageDialogCreate(File uri,int pos){
        View mView= LayoutInflater.from(context).inflate(R.layout.image_fragment_show_image,null);
        showImage =(ImageView)mView.findViewById(R.id.show_image);
        closeBtn=(TextView)mView.findViewById(R.id.close_btn);
        // Loads the file in the background, scaled down to the view's size.
        Glide.with(context).load(uri).into(showImage);
        builder=new AlertDialog.Builder(context);
        builder.setView(mView);
        builder.setCancelable(false);
        alertDialog=builder.create();

        if(alertDialog.getWindow()!=null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Disk caching is turned off, so an image that changed behind the same address is fetched
     * again. Memory caching stays allowed because skipMemoryCache is false.
     */
    public void seeImageDialogEdit(String address,int pos){
        View mView= LayoutInflater.from(context).inflate(R.layout.image_fragment_show_image,null);
        showImage =(ImageView)mView.findViewById(R.id.show_image);
        closeBtn=(TextView)mView.findViewById(R.id.close_btn);
        Glide.with(context).load(address).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(showImage);
        builder=new AlertDialog.Builder(context);
        builder.setView(mView);
        builder.setCancelable(false);
        alertDialog=builder.create();
        if(alertDialog.getWindow()!=null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }



    @Override
    public void onBindViewHolder(CatViewholder holder, int position) {
        // Picks one of three states. An empty address is selectable. A filled address with update
        // 1 can be deleted. Anything else, such as a filled address with update 0, is locked and
        // disabled. The single & evaluates both operands but gives the same result as && here.
        coachItem=Coach_ProfileActivity.coachImageList.get(position);

        String str=(position+1)+"";
        holder.imageNum.setText(str);
        if(coachItem.getImgUrl().equals("")) {
            holder.coachImage.setText(context.getString(R.string.select_btn2));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.primary));
            holder.seeCoachImage.setVisibility(View.INVISIBLE);
            holder.coachImage.setEnabled(true);
        }
        else if(!coachItem.getImgUrl().equals("")&coachItem.getUpdate()==1) {
            holder.coachImage.setText(context.getString(R.string.delete_img));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.red2));
            holder.seeCoachImage.setVisibility(View.VISIBLE);
            holder.coachImage.setEnabled(true);
        }
        else{
            holder.coachImage.setText(context.getString(R.string.locked_img));
            holder.coachImage.setTextColor(context.getResources().getColor(R.color.color_yellow));
            holder.seeCoachImage.setVisibility(View.VISIBLE);
            holder.coachImage.setEnabled(false);
        }

        holder.coachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the item again at click time, because its state may have changed since the
                // row was bound. The position is the one captured when the row was bound.
                coachItem=Coach_ProfileActivity.coachImageList.get(position);
                if(coachItem.getImgUrl().equals("")) {
                    // Continues only when the activity's overlay check returns true. The grant
                    // check runs right after the request call returns, so the outcome depends on
                    // the permission state at that moment: either selectType or the upload error
                    // toast.
                    if (((Coach_ProfileActivity) context).checkDrawOverlayPermission()) {
                        //request permissions
                        requestPer();
                        if (permissionManager.isImagePermissionGranted(context)) {
                            ((Coach_ProfileActivity) context).selectType(position, 2);
                        } else
                            Toast.makeText(context, context.getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(!coachItem.getImgUrl().equals("")&coachItem.getUpdate()==1)
                    ((Coach_ProfileActivity)context).onDeleteImage(position,2);
            }
        });
        // This button is visible only for filled slots, so the activity is asked to show an
        // existing image.
        holder.seeCoachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Coach_ProfileActivity)context).seeImageDialog(position,2);
            }
        });
    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.coach_items_layout,parent,false);

        return new CatViewholder(view);
    }



    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView coachImage,seeCoachImage,imageNum;
        public CatViewholder(View view){
            super(view);
            coachImage=view.findViewById(R.id.coach_image);
            seeCoachImage=view.findViewById(R.id.see_coach_image);
            imageNum=view.findViewById(R.id.image_num);

            // The typeface is loaded from assets each time a holder is created.
            Typeface font=Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");
            imageNum.setTypeface(font);
        }


    }
}
