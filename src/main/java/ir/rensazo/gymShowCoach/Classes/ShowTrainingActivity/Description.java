/*
 * Shows a block of text, justified, inside a right-to-left dialog sized relative to the display,
 * with a dismiss button that closes it. select builds and shows the dialog, then resizes its
 * window from the display's dimensions before filling in the text.
 */
package ir.rensazo.gymShowCoach.Classes.ShowTrainingActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import ir.rensazo.gymShowCoach.R;

public class Description {
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    Display display;
    Context context;
    TextView acceptBtn, dismissBtn, alertTitle;
    JustifiedTextView descriptionText;
    String pendingText = "";

    public void select(Context context, Display display, String text) {
        this.context = context;
        this.display = display;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_show_desc_layout1, null);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        descriptionText = (JustifiedTextView) dialogView.findViewById(R.id.alert_text);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        // The window is resized after show to 90% of the display width and 80% of its height,
        // truncated toward zero. On a 1080 by 1920 display that is 972 by 1536 pixels.
        // Display.getSize reports the app's usable area, which can be smaller than the physical
        // screen.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
        // The text is shown exactly as given, with no trimming or check for an empty string.
        descriptionText.setText(text);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
