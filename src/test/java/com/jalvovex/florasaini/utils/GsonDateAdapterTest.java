/*
 * Checks GsonDateAdapter registered for Date with a UTC pattern. A matching string round-trips, a
 * bare yyyy-MM-dd string still parses as midnight UTC, and any other text fails with a
 * JsonParseException that wraps a ParseException.
 */
package com.jalvovex.florasaini.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

import java.util.Date;

public class GsonDateAdapterTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new GsonDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            .create();

    @Test
    public void readsAndWritesThePatternInUtc() {
        Date date = gson.fromJson("\"2020-03-04T05:06:07.089Z\"", Date.class);
        // Midnight UTC of 2020-03-04 is 1583280000000 ms, and 5 h 6 min 7.089 s adds 18,367,089 ms
        // to give this value, so the trailing Z was read as UTC.
        assertEquals(1583298367089L, date.getTime());
        assertEquals("\"2020-03-04T05:06:07.089Z\"", gson.toJson(date, Date.class));
    }

    @Test
    public void fallsBackToPlainDateInUtc() {
        Date date = gson.fromJson("\"2020-03-04\"", Date.class);
        assertEquals(1583280000000L, date.getTime());
    }

    @Test
    public void rejectsTextMatchingNeitherPattern() {
        try {
            gson.fromJson("\"04/03/2020\"", Date.class);
            fail();
        } catch (JsonParseException expected) {
            assertEquals(java.text.ParseException.class, expected.getCause().getClass());
        }
    }
}
