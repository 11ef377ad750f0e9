/*
 * Copies the seat and ticket type names out of a raw map. A key that is absent or null leaves its
 * field null; any other value is stored through toString().
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class Ticket implements Serializable {

    private String seattypename;
    private String tickettypename;

    public Ticket(Map<String, Object> contents) {
        if (contents.get("seattypename") != null) {
            this.seattypename = contents.get("seattypename").toString();
        }
        if (contents.get("tickettypename") != null) {
            this.tickettypename = contents.get("tickettypename").toString();
        }

    }
}
