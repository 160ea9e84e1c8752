/*
 * Shows a three-option radio dialog for the gym's surface level and stores the choice as "1", "2"
 * or "3" under "gymSurface" in AddGymActivity.data_gym. select inflates the dialog and checks the
 * button that matches the stored code. The accept handler maps the checked button id back to its
 * code, copies that button's label to the caller's TextView, turns the caller's row to the ok
 * colour and sets slot 2 of checker_char and update_char.
 */
package ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

public class GymSurface {

    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    RadioGroup radioGroup;
    Context context;
    Display display;
    TextView acceptBtn, dismissBtn;
    RadioButton level1Button, level2Button, level3Button;
    String surface = "";

    public GymSurface() {

    }

    public void select(Context context, Display display, TextView enterCharacter, RelativeLayout parentColor) {
        this.context = context;
        this.display = display;

        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_surface_layout, null);

        builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        radioGroup = view.findViewById(R.id.radio_group);
        level1Button = view.findViewById(R.id.surface_level1);
        level2Button = view.findViewById(R.id.surface_level2);
        level3Button = view.findViewById(R.id.surface_level3);

        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);

        // Both an empty string and the literal text "null" mean no stored level, so no button is
        // pre-checked; a code other than 1 to 3 also leaves all buttons unchecked. The
        // "gymSurface" key must be present, because equals is called on its value.
        if (!AddGymActivity.data_gym.get("gymSurface").equals("") & !AddGymActivity.data_gym.get("gymSurface").equals("null")) {
            if (AddGymActivity.data_gym.get("gymSurface").equals("1")) {
                level1Button.setChecked(true);
            } else if (AddGymActivity.data_gym.get("gymSurface").equals("2")) {
                level2Button.setChecked(true);
            } else if (AddGymActivity.data_gym.get("gymSurface").equals("3")) {
                level3Button.setChecked(true);
            }
        }


        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three branches differ only in the code they store and the label they show.
                // If the checked id matches none of them, as when no button is selected, nothing
                // is stored or flagged, but the dialog is still closed below.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                if (checkedId == R.id.surface_level1) {
                    //data changed
                    AddGymActivity.checker_char[2] = 1;
                    AddGymActivity.update_char[2] = 1;
                    AddGymActivity.data_gym.put("gymSurface", "1");
                    enterCharacter.setText(level1Button.getText());
                    parentColor.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                } else if (checkedId == R.id.surface_level2) {
                    //data changed
                    AddGymActivity.checker_char[2] = 1;
                    AddGymActivity.update_char[2] = 1;
                    AddGymActivity.data_gym.put("gymSurface", "2");
                    enterCharacter.setText(level2Button.getText());
                    //on enter
                    parentColor.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                } else if (checkedId == R.id.surface_level3) {
                    //data changed
                    AddGymActivity.checker_char[2] = 1;
                    AddGymActivity.update_char[2] = 1;
                    AddGymActivity.data_gym.put("gymSurface", "3");
                    enterCharacter.setText(level3Button.getText());
                    //on enter
                    parentColor.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                }


                // Closing happens on every accept, whether or not a level was recorded.
                alertDialog.dismiss();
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
