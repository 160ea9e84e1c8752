/*
 * Lists gym image slots. Each row shows a label taken from a string array at the row's position,
 * along with select/change, view and delete controls. The controls change with the slot's state:
 * whether it has an image URL and whether its update flag is 1. Button clicks pass the position
 * and the value 2 to the static AddGymActivity.imagesFragment, which does the selecting, deleting
 * and viewing. newAddedItem appends an empty slot and refreshes the whole list.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.permissionManager;

import java.util.List;

public class GymImageAdapter extends RecyclerView.Adapter<GymImageAdapter.CatViewholder> {

    private Context context;
    private List<ImageItem> gymImageList;
    /**
     * Reassigned in onBindViewHolder and again in each click handler to the item at that row's
     * position.
     */
    private ImageItem imageItem;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView closeBtn;
    private ImageView showImage;
    private TextView cancelBtn;
    private ImageView databaseLoadingImg;
    private String imgUrl;

    private AlertDialog.Builder builderDel;
    private AlertDialog alertDialogDel;

    public GymImageAdapter(Context context, List<ImageItem> gymImageList) {
        this.context = context;
        this.gymImageList = gymImageList;
    }

    @Override
    public int getItemCount() {
        return gymImageList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Appends an item built from oi with an empty URL, null and an update flag of 1. Because its
     * URL is empty, it binds as a selectable slot. The full data-set refresh rebinds every row.
     */
    public void newAddedItem(int oi) {
        //*** add an empty item and refresh the list
        ImageItem imageItem = new ImageItem(oi, "", null, 1);
        gymImageList.add(imageItem);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final CatViewholder holder, final int position) {

        imageItem = gymImageList.get(position);

        String[] imgNumList = context.getResources().getStringArray(R.array.image_num);

        // The label array is indexed by position, so the list must not grow longer than the
        // image_num array; beyond that an ArrayIndexOutOfBoundsException is thrown.
        String imgNum = imgNumList[position];

        holder.imageNum.setText(imgNum);

        // There are three states. An empty URL gives a select button, a disabled half-transparent
        // view button and a visible delete icon. A URL with update flag 1 gives a change button
        // and enables viewing. Any other item is shown as locked, with the delete icon hidden.
        if (imageItem.getImgUrl().equals("")) {
            holder.setGymImage.setText(context.getString(R.string.select_btn));
            holder.setGymImage.setBackground(takeColor(R.drawable.location_selection_button_orange));
            holder.seeGymImage.setAlpha((float) 0.5);
            holder.seeGymImage.setEnabled(false);
            holder.deleteImage.setVisibility(View.VISIBLE);

        } else if (!imageItem.getImgUrl().equals("") & imageItem.getUpdate() == 1) {
            holder.setGymImage.setText(context.getString(R.string.change_image));
            holder.setGymImage.setBackground(takeColor(R.drawable.location_selection_button_green));
            holder.seeGymImage.setAlpha((float) 1);
            holder.seeGymImage.setEnabled(true);
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.setGymImage.setText(context.getString(R.string.locked_img));
            holder.setGymImage.setBackground(takeColor(R.drawable.location_selection_button_yellow));
            holder.seeGymImage.setAlpha((float) 1);
            holder.seeGymImage.setEnabled(true);
            holder.deleteImage.setVisibility(View.INVISIBLE);

        }


        //*** set holder image
        holder.setGymImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only items with update flag 1 react. The overlay-permission check must pass
                // first, then permissions are requested. The fragment's picker is opened only if
                // image permission is granted at that moment; otherwise an upload-error toast is
                // shown.
                imageItem = gymImageList.get(position);
                if (imageItem.getUpdate() == 1) {
                    if (AddGymActivity.imagesFragment.checkDrawOverlayPermission()) {
                        requestPer();

                        if (permissionManager.isImagePermissionGranted(context)) {
                            AddGymActivity.imagesFragment.selectType(position, 2);
                        } else {
                            Toast.makeText(context, context.getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


        //***** delete image
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion is passed to the fragment only for items whose update flag is 1.
                imageItem = gymImageList.get(position);
                if (imageItem.getUpdate() == 1) {
                    AddGymActivity.imagesFragment.onDeleteImage(position, 2);
                }
            }
        });


        //****see image
        holder.seeGymImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing is delegated to the fragment's dialog and does not check the update
                // flag.
                if (context != null) {
                    AddGymActivity.imagesFragment.seeImageDialog(position, 2);
                }

            }
        });

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gym_image_layout, parent, false);
        CatViewholder viewHolder = new CatViewholder(view);
        return viewHolder;
    }

    /**
     * Casts the context to AddGymActivity, so the adapter must be built with that activity or this
     * throws ClassCastException.
     */
    public void requestPer() {
        permissionManager.checkPermissions1((AddGymActivity) context);
    }


    public class CatViewholder extends RecyclerView.ViewHolder {
        private Button setGymImage;
        private Button seeGymImage;
        private ImageView deleteImage;
        private TextView imageNum;

        public CatViewholder(View itemView) {
            super(itemView);
            setGymImage = itemView.findViewById(R.id.set_image);
            seeGymImage = itemView.findViewById(R.id.see_image);
            imageNum = itemView.findViewById(R.id.image_id);
            deleteImage = itemView.findViewById(R.id.delete_image);
        }
    }

    /**
     * Returns the drawable resource with the given id through Resources.getDrawable.
     */
    public Drawable takeColor(int id) {

        return context.getResources().getDrawable(id);
    }
}
