/*
 * Shows a cancelable right-to-left dialog with a coach's average rating, a rating badge image and,
 * when available, the rating count and program count. Everything happens in one call to select,
 * which inflates the layout, shows the dialog, binds the views and fills them from the three
 * string arguments. The arguments arrive as text, and the literal string "null" marks a missing
 * value. Each call builds a new dialog, and the dismiss button closes it.
 */
package ir.rensazo.gymShowCoach.Classes.CoachSeeProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.R;

public class Rate
{
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Context myContext;
    private Display myDisplay;
    private TextView dismissBtn,acceptBtn,alertTitle,coachRateTxt,coachRateTxt1,totalNum,rateNum;
    private ImageView coachRateImg;
String emptyText = "";
    /**
     * Every string argument must be non-null, since equals is called on rate_avg and record_total.
     * rate_avg must be "null", "-1" or parseable by Float.parseFloat.
     */
    public void select(Context context, Display display, String rate_avg, String record_total, String record_totalRate)
    {
        myContext = context;
        myDisplay = display;

        View mView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_rate_layout, null);

        builder = new AlertDialog.Builder(myContext);
        builder.setView(mView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        // Right-to-left direction is applied to the decor view, so the whole dialog is mirrored,
        // not just its text.
        if(alertDialog.getWindow() !=null )
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        alertDialog.show();
        // Making the window background transparent lets the inflated layout's own background and
        // shape show instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dismissBtn = mView.findViewById(R.id.dismiss_btn);
        totalNum = mView.findViewById(R.id.total_num);
        rateNum = mView.findViewById(R.id.rate_num);
        alertTitle = mView.findViewById(R.id.alert_title);
        coachRateTxt = mView.findViewById(R.id.coach_rate_txt);
        coachRateTxt1 = mView.findViewById(R.id.coach_rate_txt1);
        coachRateImg = mView.findViewById(R.id.coach_rate_img);

        // The font is loaded from assets on every call and set only on the four views that show
        // numbers.
        Typeface tf = Typeface.createFromAsset(myContext.getAssets(),"IRANSans(FaNum).ttf");
        coachRateTxt.setTypeface(tf);
        coachRateTxt1.setTypeface(tf);
        rateNum.setTypeface(tf);
        totalNum.setTypeface(tf);

        // Both markers for "no rating" show " -" with the medium badge and hide the rating count,
        // so record_totalRate is ignored in this branch.
        if ((rate_avg.equals("null") )| (rate_avg.equals("-1")))
        {
            coachRateTxt.setText(" -");
            Glide.with(myContext).load(R.drawable.rank_medium).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coachRateImg);
            rateNum.setVisibility(View.GONE);

        }else
        {
            // The value is formatted with one decimal and a leading space, for example "3.74"
            // becomes " 3.7". The decimal separator follows the default locale.
            coachRateTxt.setText(" " + String.format("%.1f",Float.parseFloat(rate_avg)));
            // The comparison is strict: "4.0" keeps the medium badge and "4.1" gets the high
            // badge. Glide loads each badge with no disk or memory caching.
            if (Float.parseFloat(rate_avg)>4f)
                Glide.with(myContext).load(R.drawable.rank_high).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coachRateImg);
            else
                Glide.with(myContext).load(R.drawable.rank_medium).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coachRateImg);
            String rateNumText = myContext.getString(R.string.rate_num) + " " + record_totalRate;
            rateNum.setVisibility(View.VISIBLE);
            rateNum.setText(rateNumText);
        }

        // record_total controls the program count on its own, whatever rate_avg is.
        if (!record_total.equals("null"))
        {
            String progNumText = myContext.getString(R.string.prog_num) + " " + record_total;
            totalNum.setVisibility(View.VISIBLE);
            totalNum.setText(progNumText);


        }else
        {
            totalNum.setVisibility(View.GONE);
        }


        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                alertDialog.dismiss();


            }
        });

    }

}
