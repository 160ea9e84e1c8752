/*
 * Shows a dialog that only reports the coach's verification status, with one message and one
 * status image, and has just a close button. When Coach_ProfileActivity.enterType is 1, the
 * unknown-status text is shown with the waiting image. Otherwise the coachStatus entry of
 * data_prof selects a branch: "1" for verified, "0" for waiting and "-1" for denied. The denied
 * branch displays the stored coachInfo text. Images are loaded through Glide with both disk and
 * memory caching turned off.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.R;

public class Verify {
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    TextView dismissButton;
    TextView titleText;
    TextView infoText;
    Display display;
    String text = "";
    private ImageView coachVerify;

    /**
     * Each call inflates and shows a new dialog and reassigns the view fields.
     */
    public void select(final Context context, Display display) {
        this.context = context;
        this.display = display;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_verify_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissButton = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        infoText = (TextView) dialogView.findViewById(R.id.alert_text);
        titleText = (TextView) dialogView.findViewById(R.id.alert_title);
        coachVerify = (ImageView) dialogView.findViewById(R.id.coach_verify);

        // Both values are read from the shared map before branching. Calling equals on verify
        // requires a non-null coachStatus whenever enterType is not 1.
        String verify = Coach_ProfileActivity.data_prof.get("coachStatus");
        String info = Coach_ProfileActivity.data_prof.get("coachInfo");

        if(Coach_ProfileActivity.enterType == 1) {
            // enterType 1 is checked first, so it wins over any status value.
            infoText.setText(context.getString(R.string.coach_unknown));

            // The drawable id is boxed to an Integer so Glide loads it as a resource. With both
            // caches skipped, every opening decodes the drawable again.
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.coach_wait))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
        } else if(verify.equals("1")) {
            // The branch is chosen by string comparison. A status other than "1", "0" or "-1"
            // leaves the text and image as the layout defines them.
            infoText.setText(context.getString(R.string.coach_verified));

            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.coach_verified))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
        } else if (verify.equals("0")) {
            infoText.setText(context.getString(R.string.coach_wait));

            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.coach_wait))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
        } else if (verify.equals("-1")) {
            // Unlike the other branches, the message here is the stored coachInfo value rather
            // than a string resource.
            infoText.setText(info);

            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.coach_denied))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
        }

        // Closing the dialog is the only action it offers, and it changes no state.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
