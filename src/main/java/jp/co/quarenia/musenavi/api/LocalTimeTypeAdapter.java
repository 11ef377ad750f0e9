/*
 * Converts Joda LocalTime values to and from JSON strings of hours and minutes for Gson, and
 * applies the same parsing to plain strings.
 */
package jp.co.quarenia.musenavi.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalTimeTypeAdapter extends TypeAdapter<LocalTime> {
    /**
     * One 24-hour pattern serves both directions. Seconds are dropped on write, so 14:30:59 is
     * written as "14:30" and reads back as 14:30:00.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

    @Override
    public void write(JsonWriter out, LocalTime value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.toString(formatter));
    }

    @Override
    public LocalTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String value = in.nextString();
        // An empty string is read as no time, the same as JSON null. Text that does not match
        // HH:mm makes the parse throw.
        if (value.isEmpty()) {
            return null;
        }
        return LocalTime.parse(value, formatter);
    }

    public static LocalTime read(String value) {
        if (value.isEmpty()) {
            return null;
        }
        return LocalTime.parse(value, formatter);
    }
}
