/*
 * Shows a dialog offering two choices, a new program and an archived program, as icon-and-caption
 * rows in an ImageSelectAdapter. select() fills the list and sets the title before building and
 * showing the dialog, then sizes it as a short, wide window. Each call replaces the static
 * recyclerView and alertDialog that are shared across instances.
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

public class ProgramTypeSelection {

    public static RecyclerView recyclerView;
    public static AlertDialog alertDialog;
    AlertDialog.Builder builder;
    ImageSelectAdapter adapter;
    List<Type> types;
    TextView titleView;

    /**
     * Adds two rows in a fixed order, new program first, so the adapter sees the new-program row
     * at position 0 and the archive row at 1.
     */
    public void initTypes(Context context){
        Type type = new Type(context.getString(R.string.new_program), R.drawable.add_new_program);
        types.add(type);
        type = new Type(context.getString(R.string.archive_program),R.drawable.add_archive_program);
        types.add(type);
    }

    public void select(Context context, Display display) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_item_selection, null);

        recyclerView = view.findViewById(R.id.itemSelectRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A new list on every call keeps rows from doubling when the dialog opens again.
        types = new ArrayList<Type>();

        initTypes(context);
        titleView = view.findViewById(R.id.title_name);
        titleView.setText(context.getString(R.string.send_program));

        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // always right-to-left layout
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        adapter = new ImageSelectAdapter(types, context);
        recyclerView.setAdapter(adapter);

        // 80% width and about 34% height, truncated. For example 1080x1920 gives 864 by 652, since
        // 1920 times the factor is just under 652.8.
        Point size = new Point();
        display.getSize(size);
        int Xwidth = size.x;
        int Yheight = size.y;
        double wi = (double) Xwidth*0.8;
        double he = (double) Yheight*0.33999999999999997;
        int windowWidth = (int) wi;
        int windowHeight = (int) he;

        alertDialog.getWindow().setLayout(windowWidth, windowHeight);


    }

}
