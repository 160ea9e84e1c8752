/*
 * Shows a read-only list of sets, one row per set, with its position, set count and repeat count.
 * Unlike the editing adapter, it displays the list passed to its constructor rather than a shared
 * static list. The position comes from each set's pos string plus one, and a repeat of "0" is
 * shown as "?".
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.Set;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSettingShowAdapter extends RecyclerView.Adapter<ItemSettingShowAdapter.ItemSettingHolder> {
    private Context context;
    private Set set;
    /**
     * The empty list is replaced by the one passed to the constructor.
     */
    private List<Set> setList=new ArrayList<>();

    public ItemSettingShowAdapter(Context context, List<Set> setList) {
        this.context=context;
        this.setList=setList;

    }

    @Override
    public ItemSettingShowAdapter.ItemSettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.program_item_show_setting_set, viewGroup, false);
        return new ItemSettingShowAdapter.ItemSettingHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return setList.size();
    }

    @Override
    public void onBindViewHolder(ItemSettingHolder holder, int position) {

        Set set=setList.get(position);
        // pos is stored 0-based as text, so "2" is shown as "3"; non-numeric text would throw
        // here.
        String posTxt=""+((Integer.parseInt(set.getPos())+1));
        holder.setsPos.setText(posTxt);
        // The set count is shown exactly as stored, including "0".
        holder.setTxt.setText(set.getSet());
        // A repeat of "0" means switched off and is shown as "?"; any other value is shown as it
        // is stored.
        if (set.getRepeat().equals("0")){
            holder.repeatTxt.setText("?");

        }else{
            holder.repeatTxt.setText(set.getRepeat());

        }

    }

    public class ItemSettingHolder extends RecyclerView.ViewHolder {
        private TextView setsPos,setTxt,repeatTxt;

        public ItemSettingHolder(View itemView) {
            super(itemView);
            setsPos=itemView.findViewById(R.id.sets_pos);
            setTxt=itemView.findViewById(R.id.set_txt);
            repeatTxt=itemView.findViewById(R.id.repeat_txt);

        }
    }
}
