/*
 * Holds the ticket-list reply. resetContentsValues turns the raw contents entry "ticketlist", a
 * list of maps, into one TicketSet per map, in the same order.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetTicketListResponse extends TicketAPIResponse {
    private List<TicketSet> ticketlist;

    public void resetContentsValues() {
        if (getContents() != null
                && getContents().get("ticketlist") != null
                && (getContents().get("ticketlist") instanceof List)) {

            List<Map<String,Object>> list = (List<Map<String,Object>>) getContents().get("ticketlist");
            // ticketlist is replaced only when contents holds a List under "ticketlist"; otherwise
            // it keeps whatever gson set, which may be null.
            ticketlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> contents = list.get(i);
                TicketSet ticketSet = new TicketSet(contents);
                ticketlist.add(ticketSet);
            }
        }

    }

}
