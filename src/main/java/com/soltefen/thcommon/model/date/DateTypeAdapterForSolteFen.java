package com.soltefen.thcommon.model.date;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for the dates the server sends: ISO-8601 text (with Z or an offset, or a plain
 * yyyy-MM-dd), epoch numbers (seconds, or milliseconds when too large to be seconds) and Gson's
 * default text format. Dates are written as ISO-8601 in UTC.
 */
public class DateTypeAdapterForSolteFen extends TypeAdapter<Date> {
    /** Epoch values at or above this are milliseconds (as seconds it would be past the year 5000). */
    private static final long MILLIS_THRESHOLD = 100_000_000_000L;

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(ISO8601Utils.format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return fromEpoch(in.nextDouble());
        }
        String text = in.nextString().trim();
        if (text.isEmpty()) {
            return null;
        }
        return parse(text);
    }

    private static Date fromEpoch(double value) {
        long ms = Math.abs(value) >= MILLIS_THRESHOLD ? (long) value : Math.round(value * 1000);
        return new Date(ms);
    }

    private static Date parse(String text) {
        try {
            return fromEpoch(Double.parseDouble(text));
        } catch (NumberFormatException ignored) {
        }
        try {
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException ignored) {
        }
        // Gson's default form, as older and newer Java runtimes write it.
        DateFormat[] gsonForms = {
                new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US),
                DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US)};
        for (DateFormat format : gsonForms) {
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        throw new JsonSyntaxException("Unparseable date: " + text);
    }
}
