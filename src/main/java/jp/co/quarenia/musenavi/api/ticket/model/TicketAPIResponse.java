package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * Common part of the ticket API answers: {"status":"1001","message":..,"contents":{..}}.
 * ResponseStatus.SUCCESS is the only status a caller takes as success.
 */
@Data
public class TicketAPIResponse implements Serializable {
    private ResponseStatus status;
    private String message;
    /**
     * Null when the answer has no contents. Values are Gson's generic types, so numbers arrive as
     * Double.
     */
    private Map<String, Object> contents;
}
