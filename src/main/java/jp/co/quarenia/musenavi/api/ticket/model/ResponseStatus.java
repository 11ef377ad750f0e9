/*
 * Maps the API's status codes to constants. gson chooses a constant by its @SerializedName string,
 * while of() looks one up by value.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

@ToString
public enum ResponseStatus {
    @SerializedName("1001")
    SUCCESS("1001"),
    @SerializedName("200")
    PARAM_UNSPECIFIED("200"),
    @SerializedName("201")
    PARAM_CHAR_TYPE_ERROR("201"),
    @SerializedName("202")
    PARAM_CHAR_LENGTH_OVER("202"),
    @SerializedName("300")
    DATA_NOT_FOUND("300"),
    @SerializedName("301")
    TOKEN_EXPIRED("301"),
    @SerializedName("302")
    DATA_UNAVAILABLE("302"),
    @SerializedName("900")
    SYSTEM_ERROR("900");
    ;


    @Getter private String value;


    ResponseStatus(String value) {
        this.value = value;
    }

    /**
     * Searches values() in turn: of("301") returns TOKEN_EXPIRED, while an unknown code such as
     * "999", or null, matches nothing and throws IllegalArgumentException.
     */
    public static ResponseStatus of(String value) {
        for (ResponseStatus enableFlg : values()) {
            if(enableFlg.getValue().equals(value)) {
                return enableFlg;
            }
        }
        throw new IllegalArgumentException(value);
    }


}
