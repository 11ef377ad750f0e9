package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * One entry of contents.ticketlist. A new ticket starts UNUSABLE; the client marks it USED when
 * authflg is 1, and the ticket screen makes it USABLE near its venue.
 */
@Data
public class TicketSet implements Serializable {

    private String showname;
    private String url;
    private String facility_code;
    private Integer authflg;
    /**
     * The constructor never sets status, so every parsed ticket starts UNUSABLE.
     */
    private TicketStatus status = TicketStatus.UNUSABLE;

    /**
     * A field is left null when its key is absent; numbers arrive from Gson as Double.
     */
    public TicketSet(Map<String, Object> contents) {
        // contents must not be null. A key present with a null value is treated like an absent
        // key.
        if (contents.get("showname") != null) {
            this.showname = contents.get("showname").toString();
        }
        if (contents.get("url") != null) {
            this.url = contents.get("url").toString();
        }
        if (contents.get("facility_code") != null) {
            this.facility_code = contents.get("facility_code").toString();
        }
        Object flg = contents.get("authflg");
        if (flg instanceof Number) {
            // Gson gives 1 as 1.0, and intValue turns it back into 1 so comparisons with 1 hold.
            this.authflg = ((Number) flg).intValue();
        } else if (flg != null) {
            // A string such as "1" is parsed. A non-numeric string throws NumberFormatException
            // out of the constructor.
            this.authflg = Integer.valueOf(flg.toString());
        }
    }
}
