/*
 * Builds the ticket_set_used_language form. It empties the attribute map first, then adds the
 * action, tenant id, user access token and language code.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetLanguageRequest extends AuthenticatedRequest {

    public SetLanguageRequest(String tenantId, String userAccessToken, String languageCd) {
        getAttributes().clear();
        getAttributes().put("action", "ticket_set_used_language");
        getAttributes().put("tenant_id", tenantId);
        getAttributes().put("contents[user_access_token]", userAccessToken);
        getAttributes().put("contents[language_cd]", languageCd);// 言語コード
    }


}
