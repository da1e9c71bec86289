/*
 * Converts java.util.Date values to and from JSON strings for Gson, formatting with one
 * caller-given pattern in UTC and US locale symbols. Serialization and the first parse attempt
 * share one SimpleDateFormat, so both methods are synchronized. Deserialization falls back to a
 * plain year-month-day pattern before it fails.
 */
package com.jalvovex.florasaini.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Shared by serialize and deserialize. It is only touched inside synchronized methods, because
     * a SimpleDateFormat must not be used by two threads at once.
     */
    private final DateFormat format;

    public GsonDateAdapter(String datePattern) {
        this.format = new SimpleDateFormat(datePattern, Locale.US);
        this.format.setTimeZone(TimeZone.getTimeZone("UTC")); // Use getDefault() for default time zone
    }


    @Override
    public synchronized JsonElement serialize(Date date, Type type,
                                              JsonSerializationContext jsonSerializationContext) {

        return new JsonPrimitive(this.format.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) {
        try {
            return this.format.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            try {
                // A value the main pattern rejects, such as "2020-05-01", is retried here and
                // parses as midnight UTC of that day.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                return df.parse(jsonElement.getAsString());
            } catch (Exception fe) {
                // The first ParseException is wrapped, not the fallback's, so the error reports
                // why the main pattern failed.
                throw new JsonParseException(e);
            }
        }
    }
}
