/*
 * Checks EventBuilder in two ways. buildEvent returns a JSONObject that already holds EVENT_ATTRS,
 * EVENT_L_TIME and EVENT_G_TIME as the same instance, while other attributes come back wrapped
 * under EVENT_ATTRS. isAllowed, given true, admits only white-listed keys and, given false, drops
 * only black-listed ones.
 */
package com.moengage.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.moe.pushlibrary.models.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventBuilderTest {

    private final EventBuilder builder = new EventBuilder();

    @Test
    public void alreadyConvertedAttributesPassThroughOthersAreConverted() throws Exception {
        JSONObject converted = new JSONObject()
                .put("EVENT_ATTRS", "{}").put("EVENT_L_TIME", "1").put("EVENT_G_TIME", "2");
        assertSame(converted, builder.buildEvent("Login", converted).attributes);

        JSONObject raw = new JSONObject().put("status", "ok");
        Event event = builder.buildEvent("Login", raw);
        assertEquals("Login", event.eventName);
        // EVENT_ATTRS holds the raw attributes as a JSON string, so it is parsed again to read
        // status.
        assertEquals("ok", new JSONObject(event.attributes.getString("EVENT_ATTRS")).getString("status"));
    }

    @Test
    public void whiteListAdmitsOnlyListedKeysBlackListDropsListedKeys() {
        Set<String> list = Collections.singleton("a");
        // The list that the mode does not read is passed as null in each case.
        assertTrue(builder.isAllowed(true, list, null, "a"));
        assertFalse(builder.isAllowed(true, list, null, "b"));
        assertFalse("no white list admits nothing", builder.isAllowed(true, null, null, "a"));
        assertFalse(builder.isAllowed(false, null, list, "a"));
        assertTrue(builder.isAllowed(false, null, list, "b"));
        assertTrue("no black list drops nothing", builder.isAllowed(false, null, null, "a"));
    }
}
