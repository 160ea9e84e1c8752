/*
 * Shows the given price text in a dialog that reuses the description layout. The title is set to
 * the gym-price string, and the dialog is sized to 90% of the display width and 80% of its height
 * after it is shown. Only the dismiss button gets a click handler here, and it closes the dialog.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.R;

public class ShowPrice {

    Context context;
    Display display;

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    TextView titleView, acceptBtn, dismissBtn;
    JustifiedTextView descView;


    public void select(Context c, Display d, String priceStr) {
        this.context = c;
        this.display = d;
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_show_desc_layout, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // On a 1080 × 1920 display the dialog becomes 972 × 1536 pixels.
        alertDialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));

        acceptBtn = layout.findViewById(R.id.accept_btn);
        dismissBtn = layout.findViewById(R.id.dismiss_btn);
        descView = layout.findViewById(R.id.alert_text);
        titleView = layout.findViewById(R.id.alert_title);


        titleView.setText(context.getString(R.string.gym_price));
        // The hint appears only while the text is empty, for example when priceStr is empty.
        descView.setHint(context.getString(R.string.coach_bio_hint));
        // Tinting the background transparent hides the view's default background.
        descView.getBackground().setColorFilter(c.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);


        descView.setText(priceStr);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }


}
