/*
 * Gson adapter that writes Joda LocalDateTime as a string in one fixed pattern and reads it back.
 * A null value is written as JSON null, and both JSON null and an empty string are read as null.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Converts Joda LocalDateTime to and from a JSON string in the server's "yyyy-MM-dd HH:mm:ss"
 * form, e.g. 2024-03-05 09:05:00.
 */
public class LocalDateTimeTypeAdapter extends TypeAdapter<LocalDateTime> {
    /**
     * Shared by every instance; Joda formatters are immutable, so sharing one across threads is
     * fine.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.toString(formatter));
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves on to the next value.
            in.nextNull();
            return null;
        }
        String value = in.nextString();
        if (value.isEmpty()) {
            return null;
        }
        // A string that does not match the pattern makes parse throw IllegalArgumentException
        // instead of returning null.
        return LocalDateTime.parse(value, formatter);
    }
}
