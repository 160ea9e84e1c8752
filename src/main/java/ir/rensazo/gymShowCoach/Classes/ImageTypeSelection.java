/*
 * Shows a small dialog for choosing an image source, listed in a RecyclerView through
 * ImageSelectAdapter. initTypes builds the option list from the camera and gallery entries plus a
 * delete entry that appears only when itemType is 0. select stores itemType before calling
 * initTypes so that the check sees the new value. The dialog is then shown and sized relative to
 * the display. recyclerView and alertDialog are static, so other classes can reach the most
 * recently shown instances.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Adapters.ImageSelectAdapter;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class ImageTypeSelection {

    public static RecyclerView recyclerView;

    AlertDialog.Builder builder;
    public static AlertDialog alertDialog;

    TextView titleName;

    ImageSelectAdapter adapter;
    List<Type> types;

    private int itemType;
    /**
     * Rebuilds types from scratch and reads the itemType field rather than taking it as a
     * parameter. If called without select, the int default of 0 applies and the delete entry is
     * included.
     */
    public void initTypes(Context context) {

        types = new ArrayList<>();

        Type tp1 = new Type(context.getString(R.string.camera_type),R.drawable.app_type_camera_light);
        types.add(tp1);

        Type tp2 = new Type(context.getString(R.string.gallery_type),R.drawable.app_type_gallery_light);
        types.add(tp2);

        // itemType 0 gives three options in the order camera, gallery, delete. Any other value
        // gives only camera and gallery.
        if (itemType == 0){
            Type tp3 = new Type(context.getString(R.string.gallery_del),R.drawable.delete_icon);
            types.add(tp3);
        }

    }

    public void select(final Context context,Display display,int itemType) {
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_item_selection, null);

        recyclerView = alertLayout.findViewById(R.id.itemSelectRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        types = new ArrayList<>();

        this.itemType = itemType;

        initTypes(context);

        titleName = alertLayout.findViewById(R.id.title_name);
        titleName.setText(context.getString(R.string.image_select));

        builder = new AlertDialog.Builder(context);
        builder.setView(alertLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The adapter receives the list built by initTypes; the list's order is the order shown on
        // screen.
        adapter = new ImageSelectAdapter(types, context);

        recyclerView.setAdapter(adapter);

        // Sizes the window to 60% of the display width and 36% of its height, truncated by the int
        // cast. For example, a 1080×1920 display gives 648×691, since 1920 × 0.36 = 691.2.
        // setLayout is applied after show().
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        alertDialog.getWindow().setLayout((int) (screenWidth * 0.6), (int) (screenHeight * 0.36));
    }
}
