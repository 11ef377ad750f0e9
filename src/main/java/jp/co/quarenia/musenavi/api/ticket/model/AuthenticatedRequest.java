package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * Base of the ticket API requests that are sent as a form: every entry of attributes becomes one
 * form field. Subclasses clear the map and put their own fields.
 */
@Data
public class AuthenticatedRequest implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, so fields are sent in the order the subclass puts them.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();
}
