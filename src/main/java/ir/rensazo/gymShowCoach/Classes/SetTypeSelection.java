/*
 * Shows a dialog listing four set types, each a label paired with a colored drawable, in a
 * RecyclerView backed by ImageSelectAdapter. select builds the list, shows the dialog and then
 * sizes it to 60% of the display width and 50% of its height. recyclerView and alertDialog are
 * static, so they refer to the most recent dialog on any instance.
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

//كلاس نمایش انواع Set
public class SetTypeSelection {

    AlertDialog.Builder builder;
    TextView title;

    public static RecyclerView recyclerView;
    List<Type> types;
    ImageSelectAdapter adapter;

    public static AlertDialog alertDialog; //آلرت دیالوگ


    /**
     * Needs types to be non-null. select creates the list before calling this, and calling it on a
     * fresh instance first throws NullPointerException. The order of the adds is the order shown
     * in the list.
     */
    public void initTypes(Context context) {

        Type type = new Type(context.getString(R.string.free_set), R.drawable.set_type_color_orange);
        types.add(type);

        Type type1 = new Type(context.getString(R.string.super_set), R.drawable.set_type_color_green);
        types.add(type1);

        Type type2 = new Type(context.getString(R.string.three_set), R.drawable.set_type_color_yellow);
        types.add(type2);

        Type type3 = new Type(context.getString(R.string.jiant_set), R.drawable.set_type_color_red);
        types.add(type3);

    }


    public void select(Context c, Display display) {
        View layout = LayoutInflater.from(c).inflate(R.layout.alert_dialog_item_selection, null);

        recyclerView = layout.findViewById(R.id.itemSelectRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(c));

        // A new list on every call keeps repeated select calls from duplicating the four entries.
        types = new ArrayList<>();

        initTypes(c);

        title = layout.findViewById(R.id.title_name);
        title.setText(c.getString(R.string.set_type));

        builder = new AlertDialog.Builder(c);
        builder.setView(layout);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The size is applied after show, since the dialog window's layout is finalised when it is
        // shown.
        alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        adapter = new ImageSelectAdapter(types, c);
        recyclerView.setAdapter(adapter);


        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // On a 1080 × 1920 display the dialog becomes 648 × 960 pixels.
        alertDialog.getWindow().setLayout((int) (width * 0.6), (int) (height * 0.5));
    }


}
