/*
 * Runs the real PubNub Java client against the local BackendServer. It checks that a comment one
 * client publishes on a channel reaches another subscribed client and lands in that channel's
 * history. client builds one PubNub instance per uuid through BackendUrl.pubnub, after the test
 * has set the florasaini.backend property to the server's URL. The viewer subscribes and waits for
 * its connected status before the fan publishes, so the message cannot go out before the
 * subscription is up.
 */
package com.jalvovex.florasaini.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalvovex.florasaini.backend.BackendServer;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Live comments through the real PubNub client, pointed by florasaini.backend at the stand-in. */
public class LiveChatStandInTest {

    private static PubNub client(String uuid) {
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey("sub-local");
        config.setPublishKey("pub-local");
        config.setUuid(uuid);
        // Filter expression asking that messages published under this client's own uuid not be
        // delivered to it, so each viewer sees only the others' comments.
        config.setFilterExpression("uuid != '" + uuid + "'");
        // The client is built from whatever configuration BackendUrl.pubnub returns for these
        // settings.
        return new PubNub(BackendUrl.pubnub(config));
    }

    @Test
    public void commentPublishedByOneViewerReachesTheOtherAndHistory() throws Exception {
        // A server of its own rather than TestBackend's, stopped in the finally block.
        BackendServer server = BackendServer.start(0);
        // Must be set before client() runs on the next lines.
        System.setProperty(BackendUrl.PROPERTY, server.url());
        PubNub viewer = client("viewer");
        PubNub fan = client("fan");
        try {
            BlockingQueue<PNMessageResult> received = new LinkedBlockingQueue<>();
            // Released once the viewer's subscription reports connected.
            CountDownLatch connected = new CountDownLatch(1);
            viewer.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                    if (status.getCategory() == PNStatusCategory.PNConnectedCategory) connected.countDown();
                }

                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    received.add(message);
                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                }
            });
            // subscribe(...).execute() returns at once; the latch wait below holds the test until
            // the connection is up.
            viewer.subscribe().channels(Collections.singletonList("comments_1")).execute();
            assertTrue(connected.await(10, TimeUnit.SECONDS));

            JsonObject comment = new JsonObject();
            comment.addProperty("comment", "Hello from the front row");
            // sync() blocks until the publish request completes.
            fan.publish().channel("comments_1").message(comment).sync();

            // poll returns null after 10 seconds without a message, which makes the next line
            // fail.
            PNMessageResult got = received.poll(10, TimeUnit.SECONDS);
            assertEquals("Hello from the front row", got.getMessage().getAsJsonObject().get("comment").getAsString());
            // The publisher is reported as the fan's uuid.
            assertEquals("fan", got.getPublisher());

            PNHistoryResult history = viewer.history().channel("comments_1").count(10).sync();
            // Exactly one message: the server is fresh, so the channel held nothing before.
            assertEquals(1, history.getMessages().size());
            // Gson's JsonObject equality compares contents, so the stored entry must match the
            // published object field for field.
            assertEquals(comment, history.getMessages().get(0).getEntry());
        } finally {
            // Runs even when an assertion fails; clearing the property keeps this server's URL
            // from reaching later tests.
            viewer.forceDestroy();
            fan.forceDestroy();
            server.stop();
            System.clearProperty(BackendUrl.PROPERTY);
        }
    }
}
