/*
 * Shows a dialog with one text box for the gym's name, prefilled from the "gymName" entry in
 * AddGymActivity.data_gym. A TextWatcher clears the box whenever its text starts with a space, and
 * on accept checkChars strips unwanted characters before the text is tested for emptiness. A
 * non-empty name is shown in the caller's TextView and the caller's row turns to the ok colour.
 * Slot 0 of checker_char and update_char is set to 1, and the name is stored back in data_gym.
 */
package ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class GymName {

    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    Context context;
    String name = "";
    TextView acceptBtn, dismissBtn, title;
    AppCompatEditText nameInput;
    Display display;


    public GymName() {

    }

    /**
     * Keeps only Unicode letters, numbers, punctuation and separators and drops everything else,
     * such as symbols and control characters. For example "Gym+1" becomes "Gym1", because + is a
     * math symbol.
     */
    private String checkChars(String string) {
        return string.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    public void select(Context context, Display display, TextView enterCharacter, RelativeLayout parentColor) {

        this.context = context;
        this.display = display;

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

        title.setText(context.getString(R.string.gym_name));
        nameInput.setHint(context.getString(R.string.enter_gym_name));
        nameInput.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        String gymName = AddGymActivity.data_gym.get("gymName");
        // Only a non-empty stored name is copied in, so the hint shows for a new gym.
        if (!gymName.equals("")) nameInput.setText(gymName);


        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is detached while it may call setText, because setText would
                    // fire afterTextChanged again and recurse. It is reattached on both the normal
                    // path and the exception path.
                    nameInput.removeTextChangedListener(this);
                    String userName = nameInput.getText().toString();
                    // A leading space wipes the whole text, not just the space, so a name can
                    // never begin with one; spaces later in the name are left alone.
                    if (!userName.equals(""))
                        if (userName.startsWith(" ")) {
                            nameInput.setText("");  //Empty the EditText

                        }
                    nameInput.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    nameInput.addTextChangedListener(this);
                }
            }
        });
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cleaned text is written back into the box first, so the empty test, the
                // caller's TextView and the stored value all see the same string. Input made only
                // of stripped characters ends up empty and is rejected with a toast, and the
                // dialog stays open.
                nameInput.setText(checkChars(nameInput.getText().toString()));
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setHint(context.getResources().getString(R.string.enter_gym_name));
                    Toast.makeText(GymName.this.context, GymName.this.context.getString(R.string.enter_gym_name), Toast.LENGTH_SHORT).show();
                } else {
                    //enter character
                    enterCharacter.setText(nameInput.getText().toString());

                    //on enter
                    parentColor.setBackgroundColor(GymName.this.context.getResources().getColor(R.color.field_ok));
                    //name changed
                    AddGymActivity.checker_char[0] = 1;
                    // Slot 0 of both flag arrays belongs to the gym name. The sanitised text is
                    // also what is stored and logged.
                    AddGymActivity.update_char[0] = 1;
                    AddGymActivity.data_gym.put("gymName", nameInput.getText().toString());
                    Timber.tag("gymName").i(nameInput.getText().toString());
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
