/*
 * Shows a right-to-left dialog with one text field where the user types a name for one exercise
 * row in a list. select inflates the layout, shows the dialog, then finds its views and wires the
 * two buttons. The accept button writes the text into the given ProgramItem and asks the adapter
 * held statically in OneFragment to redraw the row at the given position. Each call replaces the
 * dialog and view fields, so they refer to the most recently shown dialog.
 */
package ir.rensazo.gymShowCoach.Classes.ProgramClasses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.OneFragment;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;

public class MoveName {
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    Display display;
    Context context;
    TextView acceptBtn;
    TextView dismissBtn;
    TextView alertTitle;
    AppCompatEditText alertText;

    /**
     * Holds the last name accepted through this instance; it starts empty and is overwritten on
     * each successful accept.
     */
    String moveName = "";


    public void select(final Context ctx, Display display, final ProgramItem item, final int position) {
        this.context = ctx;
        this.display = display;

        LayoutInflater inflater = LayoutInflater.from(ctx);
//                This is for inflating the layout. Nothing special is needed here.
//                If you want to use this layout for an AlertDialog, you need to use the setView(view) on the AlertDialog builder (see later).
        View alertCustomdialog = inflater.inflate(R.layout.alert_dialog_name_type_layout, null);
        builder = new AlertDialog.Builder(context);
//        Now configure the AlertDialog builder.
        builder.setView(alertCustomdialog);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Set before show() so the dialog's first layout already uses right-to-left order.
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // Called after show(); the transparent window background leaves only the inflated layout
        // visible, without the default dialog frame colour.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = alertCustomdialog.findViewById(R.id.accept_btn);
        dismissBtn = alertCustomdialog.findViewById(R.id.dismiss_btn);
        alertText = alertCustomdialog.findViewById(R.id.alert_text);
        alertTitle = alertCustomdialog.findViewById(R.id.alert_title);
        alertTitle.setText(ctx.getString(R.string.enter_move_name));
        alertText.setHint(ctx.getString(R.string.enter_move_name_hint));
        // Tinting the field's background drawable with a fully transparent colour in SRC_IN mode
        // makes it invisible, which hides the edit text's default underline.
        alertText.getBackground().setColorFilter(ctx.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field keeps the dialog open and only restores the hint; text made only
                // of spaces is not empty here and is accepted as typed.
                if (alertText.getText().toString().equals("")){
                    alertText.setHint(ctx.getResources().getString(R.string.enter_move_name_hint));
                }else {
                    moveName = alertText.getText().toString();
                    item.setMoveName(moveName);
                    // position must be the row's index in OneFragment.moveAdapter, and that static
                    // adapter must already exist, so the row is redrawn with the new name.
                    OneFragment.moveAdapter.notifyItemChanged(position);
                    alertDialog.dismiss();
                }
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching the item, so the row keeps its old name.
                alertDialog.dismiss();
            }
        });
    }


}
