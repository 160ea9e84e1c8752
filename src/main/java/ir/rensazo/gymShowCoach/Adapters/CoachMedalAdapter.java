/*
 * Backs an editable medal list stored in the static Coach_ProfileActivity.coachMedalList, which is
 * the adapter's only data. Each row shows a one-based number, an icon chosen by medal id, and a
 * description field. Text typed into that field is written straight into the matching list item.
 * The delete button removes the row, and when the list becomes empty it makes Medal.selMedal
 * visible again.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Medal;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class CoachMedalAdapter extends RecyclerView.Adapter<CoachMedalAdapter.CatViewholder> {
    private Context context;
    private CoachMedal coachMedal;
    private AlertDialog.Builder builder, builderDel;
    private AlertDialog alertDialog, alertDialogDel;
    private ImageView showImage;
    private TextView closeBtn,cancelBtn;
    private ImageView databaseLoadingImg;
    private String imgUrl;
    private InputMethodManager imm;

    public CoachMedalAdapter(Context context) {
        this.context=context;

    }

    @Override
    public int getItemCount() {
        return Coach_ProfileActivity.coachMedalList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Appends the item and reports it as inserted at pos, so pos must equal the new item's index,
     * which is the list size before the add. For example, with 2 items, pos must be 2.
     */
    public void newAddedItem(int pos,int medalType){
        CoachMedal item=new CoachMedal(pos,medalType,"");
        Coach_ProfileActivity.coachMedalList.add(item);
        notifyItemInserted(pos);
    }



    @Override
    public void onBindViewHolder(CatViewholder holder, final int position) {
        // Guards the get call below against an empty list.
        if(!Coach_ProfileActivity.coachMedalList.isEmpty()) {
            coachMedal = Coach_ProfileActivity.coachMedalList.get(position);

            String str = (position + 1) + "";
            holder.medalPos.setText(str);

            // Ids 1, 2 and 3 map to bronze, silver and gold. Any other id leaves the icon view as
            // it was.
            if (coachMedal.getMedalId() == 1) {
                Glide.with(context).load(R.drawable.bronze_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
            } else if (coachMedal.getMedalId() == 2) {
                Glide.with(context).load(R.drawable.silver_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
            } else if (coachMedal.getMedalId() == 3) {
                Glide.with(context).load(R.drawable.gold_medal).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(holder.medalType);
            }
            // Setting the text fires the holder's watcher, which writes the same text back into
            // the item at the holder's adapter position.
            holder.medalDesc.setText(coachMedal.getMedalDesc());

            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the holder's current adapter position, then redraws everything so
                    // the shown numbers (position + 1) close the gap. Emptying the list shows the
                    // medal selector again.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    Coach_ProfileActivity.coachMedalList.remove(pos);
                    notifyDataSetChanged();
                    if (Coach_ProfileActivity.coachMedalList.isEmpty())
                        Medal.selMedal.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public CatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.coach_medals_layout,parent,false);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return new CatViewholder(view);
    }



    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView medalPos;
        private AppCompatEditText medalDesc;
        private ImageView medalType,delBtn;


        public CatViewholder(View view){
            super(view);
            medalPos=view.findViewById(R.id.medal_pos);
            medalDesc=view.findViewById(R.id.medal_desc);
            medalType=view.findViewById(R.id.medal_type);
            delBtn=view.findViewById(R.id.del_btn);


            Typeface font=Typeface.createFromAsset(context.getAssets(),"IRANSans(FaNum).ttf");
            medalPos.setTypeface(font);
            medalDesc.setTypeface(font);

            // Attached once per holder. It looks up getAdapterPosition on every change, so a
            // recycled holder writes to whichever item it currently shows.
            medalDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Coach_ProfileActivity.coachMedalList.get(getAdapterPosition()).setMedalDesc(s.toString());
                    Timber.tag("coachMedal12").i(Coach_ProfileActivity.coachMedalList.get(getAdapterPosition()).getMedalPos()+" "+Coach_ProfileActivity.coachMedalList.get(getAdapterPosition()).getMedalDesc());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher removes itself before clearing the field, so the clear does not
                    // call back into it. Input that begins with a space, such as " gold", is
                    // cleared. The watcher is attached again on both the normal path and the
                    // exception path.
                    try {
                        medalDesc.removeTextChangedListener(this);

                        String input = medalDesc.getText().toString();
                        if(!input.equals(""))
                            if (input.startsWith(" "))
                                medalDesc.setText("");
                        medalDesc.addTextChangedListener(this);
                    }catch(Exception e){
                        e.printStackTrace();
                        medalDesc.addTextChangedListener(this);
                    }
                }
            });
        }


    }
}
