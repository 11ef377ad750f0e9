/*
 * Gson adapter that writes Joda LocalDate as a string in the Const.FORMAT_DATE pattern and parses
 * it back. A null date becomes JSON null, and JSON null or an empty string is read as null.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import jp.co.quarenia.musenavi.util.Const;

/**
 * Converts Joda LocalDate to and from a JSON string in Const.FORMAT_DATE form, e.g. 2024-03-05.
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
    /**
     * One immutable formatter, used for both writing and reading.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern(Const.FORMAT_DATE);

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.toString(formatter));
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it.
            in.nextNull();
            return null;
        }
        String value = in.nextString();
        if (value.isEmpty()) {
            return null;
        }
        // Text in any other form makes parse throw IllegalArgumentException.
        return LocalDate.parse(value, formatter);
    }
}
