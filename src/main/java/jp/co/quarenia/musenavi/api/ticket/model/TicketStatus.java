package jp.co.quarenia.musenavi.api.ticket.model;

/**
 * State of a purchased ticket on the ticket list: usable near its venue, already used, or not
 * usable here.
 */
public enum TicketStatus {
    /**
     * Each value needs a label case in TicketRecyclerViewAdapter.onBindViewHolder.
     */
    USABLE,
    USED,
    UNUSABLE
}
