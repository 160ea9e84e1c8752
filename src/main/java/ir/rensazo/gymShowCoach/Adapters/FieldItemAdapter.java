/*
 * Lists Field items as tappable rows whose selection is stored in each Field as the string "1" or
 * "0"; a selected row gets a green background with black text, any other a transparent background
 * with white text. A tap flips the flag on the Field inside the list and rebinds only that row,
 * which repaints it from the new value.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

public class FieldItemAdapter extends RecyclerView.Adapter<FieldItemAdapter.itemAdapterViewHolder> {

    private Context context;
    private List<Field> fieldList;
    /**
     * Scratch reference shared by every bind and click; it holds whichever Field was read last.
     */
    private Field field;

    public FieldItemAdapter(Context context, List<Field> fieldList) {
        this.context = context;
        this.fieldList = fieldList;
    }

    @Override
    public int getItemCount() {
        return fieldList.size();
    }

    @Override
    public void onBindViewHolder(itemAdapterViewHolder itemAdapterViewHolder, int position) {

        field = fieldList.get(position);
        itemAdapterViewHolder.name.setText(field.getFieldName());

        // Only "1" counts as selected; any other value is drawn as unselected.
        if (field.getFieldSel().equals("1")) {
            itemAdapterViewHolder.fieldLayout.setBackgroundColor(context.getResources().getColor(R.color.green));
            itemAdapterViewHolder.name.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            itemAdapterViewHolder.fieldLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            itemAdapterViewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Toggles the selection state of the tapped field
        itemAdapterViewHolder.fieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the item at the position captured when the row was bound, so the click
                // acts on that index.
                field = fieldList.get(position);
                // A value that is neither "1" nor "0" stays unchanged, though the row is still
                // rebound.
                if (field.getFieldSel().equals("1")) {
                    field.setFieldSel("0");
                } else if (field.getFieldSel().equals("0")) {
                    field.setFieldSel("1");
                }
                // Rebinding just this position redraws its colours from the new flag and leaves
                // the other rows as they are.
                FieldItemAdapter.this.notifyItemChanged(position);
            }
        });
    }

    @Override
    public itemAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflates with the constructor's context; the parent is used only for layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.field_recycler_items, viewGroup, false);

        return new itemAdapterViewHolder(view);
    }

    /**
     * Holds the name label and the clickable layout found once for each inflated row.
     */
    public class itemAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private LinearLayout fieldLayout;

        public itemAdapterViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.field_name);
            fieldLayout = itemView.findViewById(R.id.field_layout);
        }
    }
}
