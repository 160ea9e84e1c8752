/*
 * Shows a list of help topics as rows that each display a title, and opens the help-item screen
 * for the tapped topic, passing its id as the "helpId" extra. onCreateViewHolder inflates a row,
 * CatViewholder finds its views, and onBindViewHolder fills the title and sets the click handler.
 * The static disable flag is shared by every instance of the adapter. The first accepted tap sets
 * it, so later taps do nothing while it stays true. Nothing in this adapter sets it back to false.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.HelpItemActivity;
import ir.rensazo.gymShowCoach.Model.HelpIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class HelpIntroAdapter extends RecyclerView.Adapter<HelpIntroAdapter.CatViewholder> {
    /**
     * Shared across all instances because it is static; once true, row taps are ignored.
     */
    public static boolean disable;
    private List<HelpIntro> helpIntroList ;
    private Context context;
    private HelpIntro helpIntro;


    public HelpIntroAdapter(List<HelpIntro> helpIntroList, Context context) {
        this.helpIntroList = helpIntroList;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return helpIntroList.size();
    }

    @Override
    public void onBindViewHolder(CatViewholder viewholder, final int position) {

        // The field is overwritten on every bind, so it holds whichever row was bound last, not
        // this row.
        helpIntro=helpIntroList.get(position);
        viewholder.helpTitle.setText(helpIntro.getTitle());

        viewholder.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first tap while the gate is open starts a screen, which keeps quick
                // repeated taps from opening several copies.
                if (!disable) {
                    // The topic is read again by the captured position because the shared field
                    // may by now hold a different row.
                    helpIntro = helpIntroList.get(position);
                    disable = true;
                    Intent i = new Intent(context, HelpItemActivity.class);
                    i.putExtra("helpId",helpIntro.getId());
                    context.startActivity(i);
                }

            }
        });

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.help_items_layout, parent, false);

        return new CatViewholder(view);

    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView helpTitle;
        private LinearLayout helpLayout;
        private ImageView learnImg;


        public CatViewholder(View itemView) {
            super(itemView);

            helpTitle = itemView.findViewById(R.id.help_title);
            helpLayout = itemView.findViewById(R.id.help_layout);
            learnImg = itemView.findViewById(R.id.learn_img);


        }
    }
}
