/*
 * Binds each Type to a row that shows its name next to its image, with no click handling. The
 * adapter shows the list it was given, and the row count follows that list's size.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.catViewHolder> {
    private List<Type> types;
    private Context context;


    public ImageSelectAdapter(List<Type> list, Context context) {
        types=list;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(catViewHolder catViewHolder, int i) {
        final Type t=types.get(i);
        catViewHolder.selectType.setText(t.getTypeName());
        // getTypeImg is used directly as a drawable resource id.
        catViewHolder.typeImage.setImageResource(t.getTypeImg());


    }

    @Override
    public catViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with the parent's context and not attached, so the RecyclerView can
        // attach it itself.
        View view= LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.app_select_image_layout,viewGroup,false);
        return new catViewHolder(view);
    }

    public class catViewHolder extends RecyclerView.ViewHolder {

        private TextView selectType;
        private ImageView typeImage;
        private LinearLayout linearLayout;

        public catViewHolder(View itemView) {
            super(itemView);

            selectType=itemView.findViewById(R.id.image_type);
            typeImage=itemView.findViewById(R.id.image_type_icon);
            linearLayout=itemView.findViewById(R.id.linear_layout);

        }
    }
}
