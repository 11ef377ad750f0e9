/*
 * Shows a list whose first row is a fixed "buy tickets" row, followed by one row per ticket from
 * its own list. The row count is therefore the ticket count plus one, and ticket i is drawn on row
 * i+1. Callers fill the list with clear and addAll, and each of these redraws the whole list. A
 * row tap reports the adapter position, so a listener must subtract one to reach a ticket;
 * position 0 is the purchase row.
 */
package jp.co.quarenia.musenavi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;

/**
 * チケット一覧のアダプタクラスです。
 * 先頭行はチケット購入の行で、チケットiは行i+1に表示します。
 */
public class TicketRecyclerViewAdapter extends RecyclerView.Adapter<TicketRecyclerViewAdapter.ViewHolder> {

    /**
     * 行のクリックリスナー.
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position, which is 0 for the purchase row and the ticket index plus
         * one for any other row.
         */
        void onItemClick(int position);
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds only the tickets, not the purchase row. getTickets returns this live list, so changes
     * made through it are not shown until a notify call.
     */
    private final List<TicketSet> tickets = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public TicketRecyclerViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<TicketSet> getTickets() {
        return tickets;
    }

    public void clear() {
        tickets.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<TicketSet> list) {
        tickets.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_ticket, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than kept from creation, because a
                // holder is reused for other rows. NO_POSITION is returned while the row is being
                // removed or the data has changed but the layout has not yet been redone.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 先頭行はチケット購入
        if (position == 0) {
            holder.titleText.setText(context.getString(R.string.title_ticket_buy));
            // The status view is hidden here and shown again for ticket rows. Holders are
            // recycled, so a holder that once drew row 0 would otherwise keep the status hidden.
            holder.statusText.setVisibility(View.GONE);
            return;
        }
        // Skips the purchase row: row 1 shows tickets.get(0), row 2 shows tickets.get(1).
        TicketSet ticket = tickets.get(position - 1);
        holder.titleText.setText(ticket.getShowname());
        holder.statusText.setVisibility(View.VISIBLE);
        if (ticket.getStatus() == null) {
            // Clears the status text so a recycled holder does not keep the previous ticket's
            // status.
            holder.statusText.setText("");
            return;
        }
        switch (ticket.getStatus()) {
            case USABLE:
                holder.statusText.setText(context.getString(R.string.ticket_status_usable));
                break;
            case USED:
                holder.statusText.setText(context.getString(R.string.ticket_status_used));
                break;
            case UNUSABLE:
                holder.statusText.setText(context.getString(R.string.ticket_status_unusable));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty ticket list still gives one row, the purchase row.
        return tickets.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            statusText = itemView.findViewById(R.id.status_text);
        }
    }
}
