/*
 * Shows a dialog that asks for a sans name and writes the accepted text both to the given TextView
 * and to AddSansActivity.sansTitle at the given index. The box starts empty, and no character
 * filtering is applied to what the user types.
 */
package ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.AddSansActivity;
import ir.rensazo.gymShowCoach.R;

public class SansName {


    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    Context context;
    String text = "";
    TextView acceptBtn, dismissBtn, title;
    AppCompatEditText nameInput;


    public SansName() {

    }


    /**
     * index must be a valid position in AddSansActivity.sansTitle, because accept assigns straight
     * into that array slot.
     */
    public void select(Context context, TextView sansTitle, int index) {

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_name_type_layout, null);

        builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        nameInput = view.findViewById(R.id.alert_text);
        title = view.findViewById(R.id.alert_title);
        title.setText(context.getString(R.string.sans_name));
        nameInput.setHint(context.getResources().getString(R.string.sans_name_hint));
        nameInput.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only resets the hint and leaves the dialog open, with no toast. Text
                // made only of spaces counts as non-empty and is accepted as it is.
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setHint(context.getResources().getString(R.string.sans_name_hint));
                } else {
                    sansTitle.setText(nameInput.getText());
                    AddSansActivity.sansTitle[index] = nameInput.getText().toString();
                    alertDialog.dismiss();
                }
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
