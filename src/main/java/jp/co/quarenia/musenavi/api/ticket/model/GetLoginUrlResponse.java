/*
 * Parsed login-URL reply; gson fills loginurl from the JSON field of that name.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetLoginUrlResponse extends TicketAPIResponse {
    private String loginurl;
}
