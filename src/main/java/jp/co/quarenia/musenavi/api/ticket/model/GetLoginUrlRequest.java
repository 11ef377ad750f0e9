/*
 * Builds the ticket_auth_login form. It empties the attribute map first, so doPost posts only the
 * action, tenant id and user access token.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetLoginUrlRequest extends AuthenticatedRequest {

    public GetLoginUrlRequest(String tenantId, String userAccessToken) {
        getAttributes().clear();
        getAttributes().put("action", "ticket_auth_login");
        getAttributes().put("tenant_id", tenantId);
        getAttributes().put("contents[user_access_token]", userAccessToken);
    }

}
