/*
 * Builds the ticket_get_ticketlists form. It empties the attribute map first, so doPost posts only
 * the action, tenant id and user access token.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetTicketListRequest extends AuthenticatedRequest {
    public GetTicketListRequest(String tenantId, String userAccessToken) {
        getAttributes().clear();
        getAttributes().put("action", "ticket_get_ticketlists");
        getAttributes().put("tenant_id", tenantId);
        getAttributes().put("contents[user_access_token]", userAccessToken);
    }
}
