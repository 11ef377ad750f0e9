package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;

import lombok.Data;

/**
 * This is not an AuthenticatedRequest, so doPost sends its three fields as the form.
 */
@Data
public class GetTicketTokenRequest implements Serializable {

    private String rakuzaid;
    private String showgroupcode;
    private String locale_id;


    /**
     * Stores the three values as given, with no validation.
     */
    public GetTicketTokenRequest(String rakuzaid, String showgroupcode, String locale_id) {
        this.rakuzaid = rakuzaid;
        this.showgroupcode = showgroupcode;
        this.locale_id = locale_id;
    }
}
