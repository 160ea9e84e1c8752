/*
 * Shows a right-to-left dialog offering two ways to add a move: picking one from a list or typing
 * a new name. Each option is a row of a RecyclerView filled by ImageSelectAdapter. select builds
 * the option list, inflates the layout, shows the dialog and then sizes it to a share of the
 * display. The dialog and the list are public static fields, so they can be reached without an
 * instance, and each call to select replaces them.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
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

public class MoveTypeSelection {

    AlertDialog.Builder builder;
    public static AlertDialog alertDialog;
    List<Type> types;
    ImageSelectAdapter imageAdapter;
    TextView titleName;
    public static RecyclerView recyclerView;

    /**
     * types must already be non-null, which select ensures before calling this. The order of the
     * adds fixes the list positions: list choice at 0 and name entry at 1.
     */
    public void initTypes(Context context) {
        Type type = new Type(context.getString(R.string.move_from_list), R.drawable.add_archive_program);
        types.add(type);

        type = new Type(context.getString(R.string.enter_move_name), R.drawable.add_new_program);
        types.add(type);
    }

    public void select(Context context, Display display) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_item_selection, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.itemSelectRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        types = new ArrayList<>();
        initTypes(context);

        titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(context.getString(R.string.move_name));

        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        imageAdapter = new ImageSelectAdapter(types, context);

        recyclerView.setAdapter(imageAdapter);
        Point size = new Point();
        display.getSize(size);

        // 80% of the width and about 34% of the height, truncated, e.g. 1080 by 1920 gives 864 by
        // 652.
        double widthPercent = 0.8;
        double heightPercent = 0.33999999999999997;
        int width = size.x;
        int height = size.y;
        alertDialog.getWindow().setLayout((int) (width * widthPercent), (int) (height * heightPercent));
    }
}
