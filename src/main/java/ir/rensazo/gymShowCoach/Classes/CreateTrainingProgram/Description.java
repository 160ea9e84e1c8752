/*
 * Shows a right-to-left dialog for editing the training program description held in the static
 * CreateTrainingProgramActivity.descProgTxt, and sets an icon to show whether a description
 * exists. select keeps the activity and icon view in fields that checkImg relies on, builds and
 * sizes the dialog, and adds a watcher that clears the field whenever its text starts with a
 * space. Accept filters the text with checkChars, saves it and refreshes the icon, while dismiss
 * closes without saving.
 */
package ir.rensazo.gymShowCoach.Classes.CreateTrainingProgram;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LayoutDirection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.CreateTrainingProgramActivity;
import ir.rensazo.gymShowCoach.R;

public class Description {

    Display display;
    Activity activity;
    AppCompatEditText alertText;
    TextView acceptBtn, dismissBtn, alertTitle;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    String descText = "";
    private ImageView addDesc;


    // Keeps only letters, digits, punctuation, separators and line breaks
    private  String checkChars(String text){
        // Letters, numbers, punctuation and separators survive, so "Leg 😀 day" becomes "Leg  day"
        // with both spaces kept.
        text = text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");
        return text;
    }

   /**
    * Uses activity and addDesc as set by select, so it must run after select. An empty description
    * loads the orange mini icon and any other text loads the green one. Disk caching is off for
    * these drawables, while memory caching stays on.
    */
   public  void checkImg(){
        if(CreateTrainingProgramActivity.descProgTxt.equals("")){
            Glide.with(activity)
                    .load(R.drawable.desc_program_orange_mini)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(addDesc);
        }
        else {
            Glide.with(activity)
                    .load(R.drawable.desc_program_icon_green)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(addDesc);
        }
   }


    /**
     * activity owns the dialog, supplies the strings and colors, and is the Glide context in
     * checkImg.
     */
    public void select(Activity activity, Display display, ImageView addDesc) {
        this.activity = activity;
        this.addDesc = addDesc;
        this.display = display;
        View alertLayout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_desc_orange_layout, null);
        dialogBuilder = new AlertDialog.Builder(this.activity);
        dialogBuilder.setView(alertLayout);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
        }
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Point size = new Point();
        display.getSize(size);
        int screenW = size.x;
        int screenH = size.y;
        // 80% width and 60% height, truncated: a 720x1280 display gives 576x768 pixels.
        dialog.getWindow().setLayout((int) (screenW * .80), (int) (screenH * .60));


        acceptBtn = (TextView) alertLayout.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) alertLayout.findViewById(R.id.dismiss_btn);
        alertText = (AppCompatEditText) alertLayout.findViewById(R.id.alert_text);
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(activity.getString(R.string.prog_desc));
        alertText.setHint(activity.getString(R.string.prog_desc_hint));
        Drawable mDrawable = alertText.getBackground();
        mDrawable.setColorFilter(activity.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        alertText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Detaching first keeps the watcher's own setText from calling it again, and
                    // it reattaches on both the normal and the exception path.
                    alertText.removeTextChangedListener(this);
                    String txt = alertText.getText().toString();
                    if (!txt.equals("")) {
                        String firstCh = txt.substring(0, 1);
                        // A leading space clears the whole field rather than trimming it, so
                        // pasting " abc" leaves it empty.
                        if (firstCh.equals(" ")) {
                            alertText.setText("");
                        }
                    }

                    alertText.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alertText.addTextChangedListener(this);
                }
            }
        });

        // This runs after the watcher is attached, so a stored description that starts with a
        // space opens as an empty field.
        alertText.setText(CreateTrainingProgramActivity.descProgTxt);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filtered text goes back into the field first; "😀 abc" becomes " abc", which
                // the watcher then clears, so an empty description is saved.
                alertText.setText(checkChars(alertText.getText().toString()));
                CreateTrainingProgramActivity.descProgTxt = alertText.getText().toString();
               // checkImg runs after the save, so the icon matches the new value: empty text shows
               // the orange icon.
               checkImg();
               dialog.dismiss();


            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
