/*
 * Binds Ticket rows on top of PagedAdapter's paging. The kind given at construction is passed
 * unchanged, as ticketType, to every ticket opened from the list.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.TicketActivity;
import ir.rensazo.gymShowCoach.Model.Ticket;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

/**
 * The paged list of the user's support tickets (kind 1): title, date, and a mark while an answer
 * is unread (read "0"). A row opens the ticket's messages.
 */
public class TicketAdapter extends PagedAdapter<Ticket> {

    private final int kind;

    public TicketAdapter(List<Ticket> tickets, Activity activity, RecyclerView recyclerView, int kind) {
        super(tickets, activity, recyclerView);
        this.kind = kind;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflate(R.layout.ticket_intro_layout, parent)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Ticket ticket, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.ticket_title)).setText(ticket.getTitle());
        ((TextView) row.findViewById(R.id.ticket_date)).setText(ticket.getSendDate());
        // Only the exact string "0" shows the mark; null, "1" or any other value hides it. equals
        // is called on the literal, so a null read value does not throw.
        row.findViewById(R.id.ticket_read).setVisibility("0".equals(ticket.getRead()) ? View.VISIBLE : View.GONE);
        // The whole row takes the tap, and the listener is set again on every bind so a recycled
        // row opens its current ticket. kind is sent as text, so 1 becomes "1".
        row.setOnClickListener(v -> {
            Intent intent = new Intent(context, TicketActivity.class);
            intent.putExtra("ticketType", String.valueOf(kind));
            intent.putExtra("ticketId", ticket.getId());
            intent.putExtra("title", ticket.getTitle());
            context.startActivity(intent);
        });
    }
}
