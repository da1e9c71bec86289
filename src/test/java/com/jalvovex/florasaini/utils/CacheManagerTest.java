/*
 * Exercises CacheManager and the ContentDatabase beneath it. Each write pairs an integer type code
 * with a model object, and the matching read uses the same code or a row field: gift type, bucket
 * code and parent, comment owner, or order id. The tests cover read-back of every model kind,
 * append-only writes with per-code counts and cache times, scoped deletes, recent-gift order, the
 * separate fan-of-the-month row, and Parcel round trips of cached rows. The count assertions
 * assume the store is empty when each test starts.
 */
package com.jalvovex.florasaini.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.models.sqlite.ContentPurchaseHistoryData;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.models.sqlite.LiveEventPurchase;
import com.jalvovex.florasaini.models.sqlite.PollOtionsData;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.models.sqlite.Purchases;
import com.jalvovex.florasaini.models.sqlite.RewardHistoryData;
import com.jalvovex.florasaini.models.sqlite.Stickers;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.models.sqlite.WardrobeWishlist;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * One shared instance from getInstance. Some tests also write through
     * ContentDatabase.getInstance() directly, and each sees the other's rows.
     */
    private final CacheManager cache = CacheManager.getInstance();

    /**
     * Builds a bucket row with only the id, bucket code and parent set, so every other field stays
     * null.
     */
    private static BucketContentsData content(String id, String code, String parentId) {
        BucketContentsData data = new BucketContentsData();
        data._id = id;
        data.code = code;
        data.parent_id = parentId;
        return data;
    }

    @Test
    public void everyKindIsStoredAndReadBackUnderItsTypeCode() {
        // Each block writes one model kind through a different CacheManager entry point under its
        // own type code. All reads follow after all the writes.
        Likes likes = new Likes();
        likes.setLike_content_ids("[\"a1\",\"a2\"]");
        cache.save(1, likes);
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids("[\"p1\"]");
        cache.save(2, purchases);
        InAppPackages pack = new InAppPackages();
        pack.productId = "coins_100";
        pack.coins = 100;
        pack.offer = true;
        cache.addItem(3, pack);
        cache.insertItem(4, new GoLiveGiftsItem("g1", 5, "thumb", "general"));
        BucketContentsData bucketItem = content("c1", "photos", "1");
        bucketItem.views = 12L;
        cache.insertContent(5, bucketItem);
        VideoBucketContentsData video = new VideoBucketContentsData();
        video.video_url = "http://v/1.mp4";
        cache.addToCache(6, video);
        InAppPurchasePackageData pending = new InAppPurchasePackageData();
        pending.vendor_order_id = "GPA.1";
        cache.saveRecord(7, pending);
        CommentsListInfo comment = new CommentsListInfo();
        comment.comment = "hi";
        comment.replies = 2;
        cache.insertRecord(8, comment);
        CoinPkgPurchaseHistoryData order = new CoinPkgPurchaseHistoryData();
        order.order_status = "success";
        cache.addToCache(9, order);
        ContentPurchaseHistoryData bought = new ContentPurchaseHistoryData();
        bought.coins = "30";
        cache.insertData(10, bought);
        RewardHistoryData reward = new RewardHistoryData();
        reward.reward_title = "Daily";
        cache.addItem(11, reward);
        cache.addFan(12, new TopFansLeaderboard("A", "B", "id1", "pic", "icon", true));
        cache.insert(13, new PollOtionsData("c9", "o1", "Yes", 3L, 75f));
        cache.save(14, new Stickers("s1,s2"));
        LedgerInnerObjectData ledger = new LedgerInnerObjectData();
        ledger.setTotal_coins(250L);
        cache.addToCache(15, ledger);
        cache.insert(16, new LiveEventPurchase("live1"));
        cache.insert(17, new WardrobeWishlist("w1"));
        PurchaseContent unlocked = new PurchaseContent();
        unlocked._id = "c1";
        unlocked.photo_thumb = "thumb-unlocked";
        cache.saveContent(18, unlocked);

        // Likes, purchases, stickers and similar kinds come back with their JSON-string fields
        // exactly as stored, not parsed into lists.
        assertEquals("[\"a1\",\"a2\"]", cache.getLikes(1).get(0).getLike_content_ids());
        assertEquals("[\"p1\"]", cache.<Purchases>getCache(2).get(0).purchase_content_ids);
        // Packages are found by productId rather than by type code, and the boxed Integer coins
        // and the boolean offer survive storage.
        InAppPackages readPack = cache.getPackageBySku("coins_100");
        assertEquals(Integer.valueOf(100), readPack.coins);
        assertTrue(readPack.offer);
        // Gifts are filtered by the fourth constructor argument, their gift type, and bucket rows
        // by their code.
        assertEquals(Integer.valueOf(5), cache.getGifts("general").get(0).coins);
        assertEquals(Long.valueOf(12), cache.getBucketContents("photos").get(0).views);
        assertEquals("http://v/1.mp4", cache.<VideoBucketContentsData>getCached(6).get(0).video_url);
        assertEquals("GPA.1", cache.getPendingPurchases(7).get(0).vendor_order_id);
        assertEquals(Integer.valueOf(2), cache.<CommentsListInfo>getRecords(8).get(0).replies);
        assertEquals("success", cache.<CoinPkgPurchaseHistoryData>getCache(9).get(0).order_status);
        assertEquals("30", cache.<ContentPurchaseHistoryData>getData(10).get(0).coins);
        assertEquals("Daily", cache.<RewardHistoryData>getItems(11).get(0).reward_title);
        // The fan-of-the-month read finds the entry built with a true last argument. Poll options
        // are looked up by the first constructor value, here "c9".
        assertEquals("id1", cache.getFanOfTheMonth().identity);
        assertEquals(Float.valueOf(75f), cache.getPollOptions("c9").get(0).votes_in_percentage);
        assertEquals("s1,s2", cache.<Stickers>getCache(14).get(0).purchase_stickers);
        assertEquals(250L, cache.<LedgerInnerObjectData>getCachedList(15).get(0).getTotal_coins().longValue());
        assertEquals("live1", cache.<LiveEventPurchase>getCache(16).get(0)._id);
        assertEquals("w1", cache.<WardrobeWishlist>getCache(17).get(0)._id);
        // Purchased content is looked up by _id, and an unknown id gives null rather than an empty
        // row.
        assertEquals("thumb-unlocked", cache.getPurchaseContent("c1").photo_thumb);
        assertNull(cache.getPurchaseContent("other"));
        // Fields left unset stay null instead of turning into 0 or "".
        assertNull(cache.getBucketContents("photos").get(0).like_count);
    }

    @Test
    public void writesAppendAndClearingOneTypeLeavesTheOthers() {
        // Writing the same code twice appends, so the count is 2, not 1. getCacheTime is positive
        // once the code holds rows.
        cache.save(14, new Stickers("old"));
        cache.save(14, new Stickers("new"));
        cache.save(1, new Likes("[]"));
        assertEquals(2, cache.getRecordCount(14));
        assertTrue(cache.getCacheTime(14) > 0);

        // clear empties only code 14 and resets its time to 0; the Likes row under code 1 remains.
        cache.clear(14);

        assertEquals(0, cache.getRecordCount(14));
        assertEquals(0L, cache.getCacheTime(14));
        assertEquals(1, cache.getLikes(1).size());
    }

    @Test
    public void giftsAreKeptPerGiftType() {
        cache.insertItem(4, new GoLiveGiftsItem("g1", 5, "t1", "general"));
        // This gift is written straight through ContentDatabase, and deleteGifts("general") on the
        // cache must leave it. Both share one store, and deletes filter by gift type.
        ContentDatabase.getInstance().insertItem(4, new GoLiveGiftsItem("s1", 2, "t2", "stickers"));

        cache.deleteGifts("general");

        assertTrue(cache.getGifts("general").isEmpty());
        List<GoLiveGiftsItem> stickers = ContentDatabase.getInstance().getItemsByType("stickers");
        assertEquals(1, stickers.size());
        assertEquals("s1", stickers.get(0)._id);
    }

    @Test
    public void recentGiftsListTheLatestFirstAndEachGiftOnce() {
        // Re-adding gift a moves it to the front instead of adding a second copy, so the list
        // reads a, b.
        cache.addRecentGift(new GoLiveGiftsItem("a", 1, "ta", "general"));
        cache.addRecentGift(new GoLiveGiftsItem("b", 2, "tb", "general"));
        cache.addRecentGift(new GoLiveGiftsItem("a", 1, "ta", "general"));

        List<GoLiveGiftsItem> recent = cache.getRecentGifts();
        assertEquals(2, recent.size());
        assertEquals("a", recent.get(0)._id);
        assertEquals("b", recent.get(1)._id);
    }

    @Test
    public void fanOfTheMonthIsKeptApartFromTheLeaderboard() {
        assertNull(cache.getFanOfTheMonth());
        // The entry built with the true flag becomes the fan of the month. It is left out of both
        // getLeaderboardList and getCachedFans, which hold only f1 and f2, in insertion order.
        cache.addLeaderboardEntry(12, new TopFansLeaderboard("Top", "Fan", "f0", null, null, true));
        TopFansLeaderboard first = new TopFansLeaderboard();
        first.setIdentity("f1");
        cache.addLeaderboardEntry(12, first);
        TopFansLeaderboard second = new TopFansLeaderboard();
        second.setIdentity("f2");
        cache.addLeaderboardEntry(12, second);

        assertEquals("f0", cache.getFanOfTheMonth().identity);
        List<TopFansLeaderboard> board = cache.getLeaderboardList();
        assertEquals(2, board.size());
        assertEquals("f1", board.get(0).identity);
        assertEquals("f2", board.get(1).identity);
        assertEquals(2, cache.getCachedFans().size());
    }

    @Test
    public void bucketContentsAndCommentsAreScopedToTheirOwner() {
        // The rows differ by code and parent: p1 sits under parent "1", p2 and p3 under two
        // albums, and v1 under the videos code.
        cache.insertContent(5, content("p1", "photos", "1"));
        cache.insertContent(5, content("p2", "photos", "album1"));
        cache.insertContent(5, content("p3", "photos", "album2"));
        cache.insertContent(5, content("v1", "videos", "1"));

        assertEquals(1, cache.getCachedBucket("photos", "album1").size());
        // clearBucket removes only the photos under album1, leaving p1 and p3.
        // deleteBucketContents then removes every photos row whatever its parent, and the videos
        // row survives.
        cache.clearBucket("photos", "album1");
        assertTrue(cache.getCachedBucket("photos", "album1").isEmpty());
        assertEquals(2, cache.getContentsByCode("photos").size());
        cache.deleteBucketContents("photos");
        assertTrue(cache.getBucketContents("photos").isEmpty());
        assertEquals("v1", cache.getBucketContents("videos").get(0)._id);

        CommentsListInfo onA = new CommentsListInfo();
        onA.bucketId = "b";
        onA.contentId = "A";
        CommentsListInfo onB = new CommentsListInfo();
        onB.bucketId = "b";
        onB.contentId = "B";
        cache.insertRecord(8, onA);
        cache.insertRecord(8, onB);
        // Comments are deleted and read by the pair of bucket id and content id, so deleting on A
        // leaves the comment on B in the same bucket.
        cache.deleteComments("b", "A");
        assertTrue(cache.getComments("b", "A").isEmpty());
        assertEquals(1, cache.getComments("b", "B").size());
    }

    @Test
    public void aSyncedPurchaseIsDeletedByItsOrderId() {
        InAppPurchasePackageData first = new InAppPurchasePackageData();
        first.vendor_order_id = "GPA.1";
        InAppPurchasePackageData second = new InAppPurchasePackageData();
        second.vendor_order_id = "GPA.2";
        cache.saveRecord(7, first);
        cache.saveRecord(7, second);

        // deleteByOrderId returns the number of rows removed. A second delete of the same id
        // through ContentDatabase finds nothing and returns 0, and only GPA.2 remains.
        assertEquals(1, cache.deleteByOrderId("GPA.1"));
        assertEquals(0, ContentDatabase.getInstance().deletePurchase("GPA.1"));

        List<InAppPurchasePackageData> left = ContentDatabase.getInstance().getPurchases(7);
        assertEquals(1, left.size());
        assertEquals("GPA.2", left.get(0).vendor_order_id);
    }

    @Test
    public void cachedRowsSurviveBeingPassedBetweenScreens() {
        BucketContentsData item = content("c1", "photos", "1");
        item.views = 7L;
        LedgerInnerObjectData entry = new LedgerInnerObjectData();
        entry.setTotal_coins(40L);
        CommentsListInfo comment = new CommentsListInfo();
        comment.replies = 3;
        Bundle extras = new Bundle();
        extras.putParcelable("DATA", item);
        extras.putParcelable("ITEM_OBJ", entry);
        extras.putParcelable("CHAT_OBJECT", comment);

        // The Bundle is written to a Parcel, rewound to position 0, and read back with this
        // class's loader so the parcelable row classes can be found, as when extras pass between
        // screens.
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        BucketContentsData readItem = read.getParcelable("DATA");
        assertEquals("c1", readItem._id);
        assertEquals(Long.valueOf(7), readItem.views);
        // A null boxed field reads back as null, not 0 or "", while set Long and Integer fields
        // keep their values.
        assertNull(readItem.like_count);
        assertEquals(Long.valueOf(40), ((LedgerInnerObjectData) read.getParcelable("ITEM_OBJ")).getTotal_coins());
        assertEquals(Integer.valueOf(3), ((CommentsListInfo) read.getParcelable("CHAT_OBJECT")).replies);
    }
}
