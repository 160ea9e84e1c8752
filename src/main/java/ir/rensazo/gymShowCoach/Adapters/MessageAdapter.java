/*
 * Renders a conversation thread from a list of Message objects as chat bubbles, each with its body
 * text and send date. The ticketType given at construction decides which direction value gets the
 * white bubble. With type "1", a direction of "1" gets the white, start-aligned bubble; with type
 * "2", a direction of "2" does. The other messages of those types get the orange, end-aligned
 * bubble with white text. Holders are reused, so each styled branch sets direction, gravity,
 * padding, background and text colour together.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Model.Message;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.CatViewholder> {
    private List<Message> messageList;
    private Context context;
    private String ticketType;

    /**
     * ticketType must not be null, because onBindViewHolder calls equals on it.
     */
    public MessageAdapter(List<Message> messageList, Context context, String ticketType) {
        this.messageList = messageList;
        this.context = context;
        this.ticketType = ticketType;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public void onBindViewHolder(CatViewholder viewholder, int i) {
        Message currentMes = messageList.get(i);
        // The body goes through Java unescaping, so escape sequences stored in the text, such as
        // \n, are shown as the characters they stand for.
        viewholder.messageTxt.setText(StringEscapeUtils.unescapeJava(currentMes.getBody()));
        viewholder.messageDate.setText(currentMes.getSendDate());

        if (ticketType.equals("1")) {
            // Direction is compared as a string, and a null direction would throw here.
            if (currentMes.getDirection().equals("1")) {
                viewholder.messageCard.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                viewholder.messageLayout.setGravity(Gravity.START);
                // The 60-pixel padding on the far side keeps the bubble from spanning the full
                // width and leaves a gap opposite the side it is aligned to.
                viewholder.messageLayout.setPadding(60, 0, 0, 0);
                viewholder.messageCard.setBackground(context.getResources().getDrawable(R.drawable.white_background_round12));
                viewholder.messageTxt.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                viewholder.messageCard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                viewholder.messageLayout.setGravity(Gravity.END);
                viewholder.messageLayout.setPadding(0, 0, 60, 0);
                viewholder.messageCard.setBackground(context.getResources().getDrawable(R.drawable.orange_background_round12));
                viewholder.messageTxt.setTextColor(context.getResources().getColor(R.color.white));

            }
        } else if (ticketType.equals("2")) {
            // Mirrors the type "1" case: here direction "2" gets the white bubble. The layout
            // direction values are swapped, with LTR for the white bubble and RTL for the orange
            // one.
            if (currentMes.getDirection().equals("2")) {
                viewholder.messageCard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                viewholder.messageLayout.setGravity(Gravity.START);
                viewholder.messageLayout.setPadding(60, 0, 0, 0);
                viewholder.messageCard.setBackground(context.getResources().getDrawable(R.drawable.white_background_round12));
                viewholder.messageTxt.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                viewholder.messageCard.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                viewholder.messageLayout.setGravity(Gravity.END);
                viewholder.messageLayout.setPadding(0, 0, 60, 0);
                viewholder.messageCard.setBackground(context.getResources().getDrawable(R.drawable.orange_background_round12));
                viewholder.messageTxt.setTextColor(context.getResources().getColor(R.color.white));

            }
        }

    }


    @Override
    public CatViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.message_items_layout, viewGroup, false);
        return new CatViewholder(v);
    }

    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView messageTxt, messageDate;
        private RelativeLayout messageCard;
        private LinearLayout messageLayout;


        public CatViewholder(View view) {
            super(view);
            messageTxt = (TextView) view.findViewById(R.id.message_txt);
            messageDate = (TextView) view.findViewById(R.id.message_date);
            messageCard = (RelativeLayout) view.findViewById(R.id.message_card);
            messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);

            // Only the date gets this asset font; the body keeps the layout's typeface.
            messageDate.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf"));
        }
    }
}
