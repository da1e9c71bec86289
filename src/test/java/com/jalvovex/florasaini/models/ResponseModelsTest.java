/*
 * Checks the models against the app's shared Gson from GsonHolder. JSON snake_case names must land
 * on the model fields, a map field must keep the server's key order, and Parcelable replies must
 * come back with their nested data after a Parcel round trip. Two Parcel tests write with
 * writeParcelable, rewind and read back in the same order before comparing fields.
 */
package com.jalvovex.florasaini.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.jalvovex.florasaini.models.HelpSupport.CaptureConfigData;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.utils.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResponseModelsTest {

    @Test
    public void directLineReplyMapsSnakeCaseNames() {
        // One reply covers top-level, nested object, nested pagination and list fields, so a
        // single parse checks each mapping.
        String json = "{\"status_code\":200,\"error\":false,\"message\":\"ok\",\"data\":{"
                + "\"directline_room_id\":\"room7\",\"send_message\":true,"
                + "\"paginate\":{\"total\":2,\"last_page\":3},"
                + "\"chat_message\":{\"message\":\"hi\",\"message_by\":\"customer\",\"read\":\"false\"},"
                + "\"list\":[{\"_id\":\"m1\",\"message\":\"welcome\",\"system\":\"true\"}]}}";
        HomeModel reply = GsonHolder.getGson().fromJson(json, HomeModel.class);

        assertEquals(Integer.valueOf(200), reply.getStatusCode());
        // directline_room_id is read into directlineRoomId, and last_page into the int lastPage
        // below.
        assertEquals("room7", reply.data.directlineRoomId);
        assertTrue(reply.data.send_message);
        assertEquals(3, reply.data.paginate.lastPage);
        assertEquals("customer", reply.data.chat_message.message_by);
        // The list item's "system" value stays the String "true", not a boolean.
        assertEquals("true", reply.getData().getList().get(0).system);

        // An error reply has no data block, and its message is read through error_messages.
        HomeModel failed = GsonHolder.getGson().fromJson(
                "{\"status_code\":400,\"error\":true,\"error_messages\":[\"Not enough coins\"]}", HomeModel.class);
        assertTrue(failed.error);
        assertEquals("Not enough coins", failed.getErrorMessages().get(0));
    }

    @Test
    public void helpQueryTypesKeepTheServerOrder() {
        String json = "{\"data\":{\"capture_types\":{\"payment\":\"Payment issue\",\"login\":\"Login issue\",\"other\":\"Other\"}}}";
        CaptureConfigData config = GsonHolder.getGson().fromJson(json, CaptureConfigData.class);

        // The keys are compared in iteration order, which must match their order in the JSON:
        // payment, login, other.
        assertEquals("[payment, login, other]", new ArrayList<>(config.data.capture_types.keySet()).toString());
    }

    @Test
    public void parcelledRepliesKeepTheirDataBlocks() {
        Live live = GsonHolder.getGson().fromJson("{\"status_code\":200,\"data\":{\"block_status\":true,\"artist\":{\"first_name\":\"Flora\"}}}", Live.class);
        RequestGreeting greeting = GsonHolder.getGson().fromJson(
                "{\"status_code\":200,\"data\":{\"shoutout\":{\"_id\":\"s1\",\"occassion\":{\"_id\":\"o1\",\"name\":\"Birthday\"}}}}", RequestGreeting.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(live, 0);
        parcel.writeParcelable(greeting, 0);
        // Rewinding to position 0 is required before reading. The objects are read in the order
        // they were written.
        parcel.setDataPosition(0);
        Live liveRead = parcel.readParcelable(Live.class.getClassLoader());
        RequestGreeting greetingRead = parcel.readParcelable(RequestGreeting.class.getClassLoader());
        // The parcel is recycled only after both objects are read.
        parcel.recycle();

        assertEquals("Flora", liveRead.data.artist.first_name);
        assertEquals("Birthday", greetingRead.data.shoutout.occasion.name);
    }

    @Test
    public void liveContentSurvivesTheIntentParcel() {
        BucketInnerContent banner = new BucketInnerContent();
        banner.value = "https://example.com/offer";
        BucketInnerContent content = new BucketInnerContent();
        content._id = "live1";
        content.supersend = "TRUE";
        content.supersend_coins = "50";
        content.comment_box = "true";
        content.banners = Collections.singletonList(banner);
        content.agora_config = new AgoraData();
        content.agora_config.channel = "ch-9";
        content.agora_config.pubnub_subcribe_key = "sub";

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(content, 0);
        parcel.setDataPosition(0);
        // A single round trip checks the nested banner list and Agora config along with the plain
        // String fields.
        BucketInnerContent read = parcel.readParcelable(BucketInnerContent.class.getClassLoader());
        parcel.recycle();

        assertEquals("live1", read._id);
        assertEquals("50", read.supersend_coins);
        // The String values come back exactly as set, with no conversion.
        assertEquals("true", read.comment_box);
        assertEquals("https://example.com/offer", read.banners.get(0).value);
        assertEquals("ch-9", read.agora_config.channel);
        assertEquals("sub", read.agora_config.pubnub_subcribe_key);
    }
}
