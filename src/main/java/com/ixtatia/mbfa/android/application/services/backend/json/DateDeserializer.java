/*
 * Turns a JSON string in the form weekday, month, day, time, a literal CEST or CET marker, then
 * year, into a Date for Gson. The pattern is chosen by whether the text contains "CEST". Blank
 * text and text that fails to parse both yield null rather than an error.
 */
package com.ixtatia.mbfa.android.application.services.backend.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateDeserializer implements JsonDeserializer {
    /**
     * The zone name is a quoted literal, so it is matched but not read as an offset. The time is
     * taken in the formatter's default time zone.
     */
    private static final DateFormat cestFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CEST' yyyy", Locale.US);

    private static final DateFormat cetFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CET' yyyy", Locale.US);

    @Override
    public final Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        return parseElement(json);
    }

    private static Date parseElement(final JsonElement element) throws JsonParseException {
        try {
            return parseDate(element.getAsJsonPrimitive().getAsString());
        } catch (final ParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    /**
     * SimpleDateFormat is not thread-safe and both formats are shared statics, so this static
     * method locks on the class around every parse.
     */
    private static synchronized Date parseDate(final String string) throws ParseException {
        if (string == null || string.trim().isEmpty()) {
            return null;
        }

        // Lenient parsing lets out-of-range fields roll over, for example day 32 of a month moves
        // into the next month instead of failing.
        cestFormat.setLenient(true);
        cetFormat.setLenient(true);

        try {
            return string.contains("CEST") ? cestFormat.parse(string) : cetFormat.parse(string);
        } catch (final ParseException e) {
            // unparseable dates are treated as missing
            return null;
        }
    }
}
