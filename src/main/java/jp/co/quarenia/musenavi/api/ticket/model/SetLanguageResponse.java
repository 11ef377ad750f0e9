/*
 * Parsed reply to setting the language; gson fills saastoken from the JSON field of that name.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetLanguageResponse extends TicketAPIResponse {
    private String saastoken;
}
