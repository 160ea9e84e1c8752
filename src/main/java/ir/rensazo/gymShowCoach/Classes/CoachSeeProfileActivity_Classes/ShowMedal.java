/*
 * Shows a cancelable right-to-left dialog that lists a coach's medals in a vertical RecyclerView.
 * The list comes straight from the caller. select builds the dialog, stores it in the shared
 * static field, sizes it from the display and attaches an adapter over the given list. A dismiss
 * listener clears the static field only while it still points to this dialog, so a newer dialog
 * stored there is kept.
 */
package ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import ir.rensazo.gymShowCoach.Adapters.CoachShowMedalAdapter;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ShowMedal
{
    private AlertDialog.Builder builder;
    /**
     * Static; holds the dialog most recently created by any ShowMedal instance while it is
     * open.
     */
    public static AlertDialog alertDialog;
    private Context myContext;
    private Display myDisplay;
    private TextView dismissBtn,acceptBtn;
    private RecyclerView medalRecycler;
    private CoachShowMedalAdapter showMedalAdapter;



    /**
     * The coach_medal list goes to the adapter without being copied, so the adapter reads the
     * caller's list.
     */
    public void select(Context context, Display display, List<CoachMedal> coach_medal)
    {
        myContext = context;
        myDisplay = display;

        View mView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_show_medal_layout, null);

        builder = new AlertDialog.Builder(myContext);
        builder.setView(mView);
        builder.setCancelable(true);

        alertDialog = builder.create();
        // A final local reference lets the listeners below act on this dialog even if another
        // select call replaces the static field.
        final AlertDialog dialog = alertDialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d)
            {
                // The identity check prevents a dialog that closes late from clearing the field
                // after a newer dialog has been stored in it.
                if (alertDialog == dialog)
                    alertDialog = null;
            }
        });

        if(alertDialog.getWindow() !=null )
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




            // The size is always set, unlike ShowGym. A 1080x1920 display gives 972 (1080 × 0.9)
            // by 1228 (1920 × 0.64 = 1228.8, truncated) pixels.
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

        alertDialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.64));

        acceptBtn = mView.findViewById(R.id.accept_btn);
        dismissBtn = mView.findViewById(R.id.dismiss_btn);
        medalRecycler = mView.findViewById(R.id.medal_recycler);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(myContext);
        medalRecycler.setLayoutManager(mLayoutManager);
        medalRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = medalRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }


        showMedalAdapter = new CoachShowMedalAdapter(myContext,coach_medal);
        medalRecycler.setAdapter(showMedalAdapter);


        dismissBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v)
           {

               // Closes this dialog through the local reference, which also runs the dismiss
               // listener that may clear the static field.
               dialog.dismiss();


           }
       });

    }

}
