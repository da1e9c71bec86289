/*
 * Covers AppUtils helpers, one behaviour per test: compact count text, reading a birth year, the
 * double-click guard, remembered likes and recent purchases, date text conversion, flattening a
 * server item into a cache row, and the country list.
 */
package com.jalvovex.florasaini.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvovex.florasaini.commonclasses.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void countsAreShortenedToOneDecimal() {
        // Below 1000 the number prints as it is. 1549 is 1.549 thousand, shown with one decimal as
        // 1.5K; an exact 2,000,000 drops the ".0" to give 2M; text that is not a number comes back
        // unchanged.
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1.5K", AppUtils.formatCount(1549));
        assertEquals("2M", AppUtils.formatCount(2_000_000));
        assertEquals("abc", AppUtils.formatCount("abc"));
    }

    @Test
    public void ageGateReadsTheYearOfTheDateOfBirth() {
        // The year comes from the current clock so the expected age stays 15. parseFirstNumber
        // takes the leading year from the timestamp text, and null gives 0.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 15;
        assertEquals(15, AppUtils.ageFromYear(AppUtils.parseFirstNumber(year + "-04-02 00:00:00")));
        assertEquals(0, AppUtils.parseFirstNumber(null));
    }

    @Test
    public void aSecondClickWithinTheGuardIsRapid() {
        // Let any earlier click's guard run out.
        try {
            // The sleep assumes the guard window is shorter than 1100 ms; after it, the first call
            // is not rapid and the call straight after is.
            Thread.sleep(1100);
        } catch (InterruptedException ignored) {
        }
        assertFalse(AppUtils.isRapidClick());
        assertTrue(AppUtils.isRapidClick());
    }

    @Test
    public void likedAndRecentlyBoughtContentIsRemembered() {
        assertFalse(AppUtils.isContentLiked("c1"));
        AppUtils.addLikedContentId("c1");
        AppUtils.addLikedContentId("c2");
        assertTrue(AppUtils.isContentLiked("c1"));
        assertTrue(AppUtils.isContentLiked("c2"));

        UserPrefs.getInstance().addRecentPurchaseId("v7");
        assertTrue(AppUtils.isContentPurchased("v7"));
        UserPrefs.getInstance().clearRecentPurchases();
        assertFalse(AppUtils.isRecentPurchase("v7"));
    }

    @Test
    public void datesAreReformattedAndOrdinalsDropped() {
        assertEquals("21 Jan 2020", AppUtils.stripOrdinalSuffix("21st Jan 2020"));
        assertEquals("05 Mar 2021", AppUtils.convertDateFormat("2021-03-05", "yyyy-MM-dd", "dd MMM yyyy"));
        // Text that does not parse with the input pattern is returned unchanged rather than
        // throwing.
        assertEquals("bad", AppUtils.convertDateFormat("bad", "yyyy-MM-dd", "dd MMM yyyy"));
    }

    @Test
    public void serverItemsAreFlattenedForTheCache() {
        com.jalvovex.florasaini.models.BucketInnerContent item = new com.google.gson.Gson().fromJson(
                "{\"_id\":\"p1\",\"type\":\"photo\",\"coins\":\"20\",\"locked\":\"true\","
                        + "\"photo\":{\"cover\":\"c.jpg\",\"thumb\":\"t.jpg\"},\"stats\":{\"likes\":41}}",
                com.jalvovex.florasaini.models.BucketInnerContent.class);

        com.jalvovex.florasaini.models.sqlite.BucketContentsData data =
                AppUtils.toBucketContentsData(null, "photos", "parent9", item);

        assertEquals("p1", data._id);
        assertEquals("photos", data.code);
        assertEquals("parent9", data.parent_id);
        assertEquals("c.jpg", data.photo_cover);
        assertEquals("t.jpg", AppUtils.getThumbnailUrl(data));
        assertEquals("41", data.like_count);
        assertEquals("true", data.locked);
    }

    @Test
    public void countriesComeAsNameDashDiallingCode() {
        java.util.List<String> countries = AppUtils.readCountries(null);
        assertTrue(countries.contains("India-91"));
        for (String country : countries)
            assertEquals(country, 2, country.split("-").length);
    }
}
