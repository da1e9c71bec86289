/*
 * Keeps one greenDAO session over one SQLite database and sends every per-type operation through
 * dao, which maps a type code to its table. Writes go through insert, which also stamps the type's
 * last-write time in private SharedPreferences. clear empties a table and drops that stamp, so
 * getCacheTime reads 0 until the next write. Lookups and deletes by field build greenDAO queries
 * through eq, so a null argument matches rows whose column is null. The many one-line methods call
 * another member of this class and add no behaviour of their own.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.BucketContentsDataDao;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfoDao;
import com.jalvovex.florasaini.models.sqlite.DaoMaster;
import com.jalvovex.florasaini.models.sqlite.DaoSession;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItemDao;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.models.sqlite.InAppPackagesDao;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageDataDao;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.models.sqlite.PollOtionsData;
import com.jalvovex.florasaini.models.sqlite.PollOtionsDataDao;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.models.sqlite.PurchaseContentDao;
import com.jalvovex.florasaini.models.sqlite.RecentStickers;
import com.jalvovex.florasaini.models.sqlite.RecentStickersDao;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboardDao;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * The app's local cache: one greenDAO table per kind of data, picked by an int type code.
 * Writing appends a row; callers that want to replace a kind clear it first.
 *
 * <pre>
 *  1 Likes                       8 CommentsListInfo              15 LedgerInnerObjectData
 *  2 Purchases                   9 CoinPkgPurchaseHistoryData    16 LiveEventPurchase
 *  3 InAppPackages              10 ContentPurchaseHistoryData    17 WardrobeWishlist
 *  4 GoLiveGiftsItem            11 RewardHistoryData             18 PurchaseContent
 *  5 BucketContentsData         12 TopFansLeaderboard            19 RecentStickers
 *  6 VideoBucketContentsData    13 PollOtionsData
 *  7 InAppPurchasePackageData   14 Stickers
 * </pre>
 */
public class CacheManager {

    /**
     * Most methods that take a type pass it to dao, which throws on any int without a case there;
     * getCacheTime does not, and returns 0 for such a code.
     */
    public static final int LIKES = 1;
    public static final int PURCHASES = 2;
    public static final int IN_APP_PACKAGES = 3;
    public static final int GIFTS = 4;
    public static final int BUCKET_CONTENTS = 5;
    public static final int VIDEO_BUCKET_CONTENTS = 6;
    public static final int PENDING_PURCHASES = 7;
    public static final int COMMENTS = 8;
    public static final int COIN_PURCHASE_HISTORY = 9;
    public static final int CONTENT_PURCHASE_HISTORY = 10;
    public static final int REWARD_HISTORY = 11;
    public static final int TOP_FANS = 12;
    public static final int POLL_OPTIONS = 13;
    public static final int STICKERS = 14;
    public static final int LEDGER = 15;
    public static final int LIVE_EVENT_PURCHASES = 16;
    public static final int WARDROBE_WISHLIST = 17;
    public static final int PURCHASE_CONTENT = 18;
    public static final int RECENT_STICKERS = 19;

    private static final String DB_NAME = "florasaini-db";
    private static final String PREFS_NAME = "cache_manager";
    /**
     * Prefix of the per-type time key: type 12 (TOP_FANS) is stored under cache_time_12.
     */
    private static final String KEY_TIME = "cache_time_";

    /**
     * Read and replaced only inside the synchronized getInstance, so two threads cannot open the
     * database twice.
     */
    private static CacheManager instance;

    /**
     * The application context the session was opened for; getInstance compares it by identity to
     * notice a different application context.
     */
    private final Context context;
    private final DaoSession daoSession;

    /**
     * Package-private: code outside this package gets an instance only through getInstance, which
     * also opens the database.
     */
    CacheManager(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    /**
     * The cache of the running application. It is opened on first use and opened again when the
     * application has changed.
     */
    public static synchronized CacheManager getInstance() {
        Context app = UserPrefs.appContext();
        // Identity comparison, so any context object other than the stored one reopens the cache.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                // The old session's database is closed before the replacement opens the same file;
                // callers still holding the old instance can no longer read or write through it.
                instance.daoSession.getDatabase().close();
            }
            // getWritableDatabase opens or creates the file synchronously, so the first
            // getInstance call does disk work on the calling thread.
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, DB_NAME, null).getWritableDatabase();
            instance = new CacheManager(app, new DaoMaster(db).newSession());
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<Object, Void> dao(int type) {
        AbstractDao<?, ?> dao;
        switch (type) {
            case LIKES: dao = daoSession.getLikesDao(); break;
            case PURCHASES: dao = daoSession.getPurchasesDao(); break;
            case IN_APP_PACKAGES: dao = daoSession.getInAppPackagesDao(); break;
            case GIFTS: dao = daoSession.getGoLiveGiftsItemDao(); break;
            case BUCKET_CONTENTS: dao = daoSession.getBucketContentsDataDao(); break;
            case VIDEO_BUCKET_CONTENTS: dao = daoSession.getVideoBucketContentsDataDao(); break;
            case PENDING_PURCHASES: dao = daoSession.getInAppPurchasePackageDataDao(); break;
            case COMMENTS: dao = daoSession.getCommentsListInfoDao(); break;
            case COIN_PURCHASE_HISTORY: dao = daoSession.getCoinPkgPurchaseHistoryDataDao(); break;
            case CONTENT_PURCHASE_HISTORY: dao = daoSession.getContentPurchaseHistoryDataDao(); break;
            case REWARD_HISTORY: dao = daoSession.getRewardHistoryDataDao(); break;
            case TOP_FANS: dao = daoSession.getTopFansLeaderboardDao(); break;
            case POLL_OPTIONS: dao = daoSession.getPollOtionsDataDao(); break;
            case STICKERS: dao = daoSession.getStickersDao(); break;
            case LEDGER: dao = daoSession.getLedgerInnerObjectDataDao(); break;
            case LIVE_EVENT_PURCHASES: dao = daoSession.getLiveEventPurchaseDao(); break;
            case WARDROBE_WISHLIST: dao = daoSession.getWardrobeWishlistDao(); break;
            case PURCHASE_CONTENT: dao = daoSession.getPurchaseContentDao(); break;
            case RECENT_STICKERS: dao = daoSession.getRecentStickersDao(); break;
            default: throw new IllegalArgumentException("Unknown cache type " + type);
        }
        return (AbstractDao<Object, Void>) dao;
    }

    /** A null value matches the rows stored without one. */
    private static WhereCondition eq(Property property, String value) {
        // SQL's = never matches NULL, so a null value needs isNull rather than eq.
        return value == null ? property.isNull() : property.eq(value);
    }

    private SharedPreferences times() {
        // The stamps live in a SharedPreferences file apart from the database; only insert and
        // clear change them.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- writing

    /** Appends item to the table of type; item must be that type's entity. */
    public void insert(int type, Object item) {
        // The DAO insert runs first, so if it throws, the time stamp is left unchanged.
        dao(type).insert(item);
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so an immediate getCacheTime already sees the new time.
        times().edit().putLong(KEY_TIME + type, System.currentTimeMillis()).apply();
    }

    /**
     * Same as insert; each save, insert and add variant below only forwards to it.
     */
    public void save(int type, Object item) {
        insert(type, item);
    }

    public void saveCache(int type, Object item) {
        insert(type, item);
    }

    public void saveContent(int type, Object item) {
        insert(type, item);
    }

    public void saveRecord(int type, Object item) {
        insert(type, item);
    }

    public void insertRecord(int type, Object item) {
        insert(type, item);
    }

    public void insertItem(int type, Object item) {
        insert(type, item);
    }

    public void insertData(int type, Object item) {
        insert(type, item);
    }

    /**
     * The typed variants still take a type code, so the entity class and the code must agree, e.g.
     * GIFTS for a GoLiveGiftsItem.
     */
    public void insertGift(int type, GoLiveGiftsItem gift) {
        insert(type, gift);
    }

    public void insertContent(int type, BucketContentsData content) {
        insert(type, content);
    }

    public void addToCache(int type, Object item) {
        insert(type, item);
    }

    public void addItem(int type, Object item) {
        insert(type, item);
    }

    /**
     * Both fan methods append one row; getLeaderboardList and getFanOfTheMonth later split the
     * rows by IsFanOfMonth.
     */
    public void addFan(int type, TopFansLeaderboard fan) {
        insert(type, fan);
    }

    public void addLeaderboardEntry(int type, TopFansLeaderboard fan) {
        insert(type, fan);
    }

    /** Records gift as the most recently sent one; a gift is listed once. */
    public void addRecentGift(GoLiveGiftsItem gift) {
        RecentStickersDao recentDao = daoSession.getRecentStickersDao();
        // Deleting any earlier row with the same id keeps the gift listed once and gives the new
        // row the highest rowid, which getRecentGifts sorts on. A null gift id deletes the rows
        // stored without an id.
        recentDao.queryBuilder().where(eq(RecentStickersDao.Properties._id, gift._id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Goes through insert so the RECENT_STICKERS stamp is refreshed; the delete above does not
        // touch it. Only id, coins, thumb and type are kept.
        insert(RECENT_STICKERS, new RecentStickers(gift._id, gift.coins, gift.thumb, gift.type));
    }

    // ---------------------------------------------------------------- reading

    /** Every row of type, in the order written. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCache(int type) {
        // The cast to List<T> is unchecked: T is inferred from the caller's target, and a mismatch
        // shows up only as a ClassCastException when an element is used. An empty table gives an
        // empty list.
        return (List<T>) dao(type).loadAll();
    }

    /**
     * Each get variant below returns getCache(type) unchanged.
     */
    public <T> List<T> getCachedList(int type) {
        return getCache(type);
    }

    public <T> List<T> getData(int type) {
        return getCache(type);
    }

    public <T> List<T> getItems(int type) {
        return getCache(type);
    }

    public <T> List<T> getByType(int type) {
        return getCache(type);
    }

    public <T> List<T> getCached(int type) {
        return getCache(type);
    }

    public <T> List<T> getCachedItems(int type) {
        return getCache(type);
    }

    public <T> List<T> getContents(int type) {
        return getCache(type);
    }

    public <T> List<T> getContentsByType(int type) {
        return getCache(type);
    }

    public <T> List<T> getContent(int type) {
        return getCache(type);
    }

    public <T> List<T> getRecords(int type) {
        return getCache(type);
    }

    public <T> List<T> getList(int type) {
        return getCache(type);
    }

    public <T> List<T> getCacheEntry(int type) {
        return getCache(type);
    }

    /**
     * Fixes T to Likes, but type is still free; only a type whose table holds Likes, such as
     * LIKES, gives a usable list.
     */
    public List<Likes> getLikes(int type) {
        return getCache(type);
    }

    public List<InAppPurchasePackageData> getPendingPurchases(int type) {
        return getCache(type);
    }

    public int getRecordCount(int type) {
        // count returns a long; the int cast keeps the value for any count up to
        // Integer.MAX_VALUE.
        return (int) dao(type).count();
    }

    /** When type was last written, in milliseconds; 0 if never or since it was cleared. */
    public long getCacheTime(int type) {
        // Reads the key written by insert: after insert(TOP_FANS, fan) this returns the
        // System.currentTimeMillis() taken in that call.
        return times().getLong(KEY_TIME + type, 0L);
    }

    /** The gifts of one type ("general", "stickers"). */
    public List<GoLiveGiftsItem> getGifts(String type) {
        // A null type lists the gifts stored without a type.
        return daoSession.getGoLiveGiftsItemDao().queryBuilder()
                .where(eq(GoLiveGiftsItemDao.Properties.Type, type)).list();
    }

    /** The gifts sent recently, the latest first. */
    public List<GoLiveGiftsItem> getRecentGifts() {
        // rowid is SQLite's implicit row number. addRecentGift reinserts a resent gift, so
        // ordering by rowid descending puts the last one sent first.
        List<RecentStickers> recent = daoSession.getRecentStickersDao().queryBuilder()
                .orderRaw("rowid DESC").list();
        List<GoLiveGiftsItem> gifts = new ArrayList<>(recent.size());
        for (RecentStickers sticker : recent) {
            // A new gift object is built from the four stored fields, so only id, coins, thumb and
            // type carry over.
            gifts.add(new GoLiveGiftsItem(sticker._id, sticker.coins, sticker.thumb, sticker.type));
        }
        return gifts;
    }

    /** The cached contents of the bucket with this code. */
    public List<BucketContentsData> getBucketContents(String code) {
        return daoSession.getBucketContentsDataDao().queryBuilder()
                .where(eq(BucketContentsDataDao.Properties.Code, code)).list();
    }

    public List<BucketContentsData> getContentsByCode(String code) {
        return getBucketContents(code);
    }

    /** The cached children of album parentId in the bucket with this code. */
    public List<BucketContentsData> getCachedBucket(String code, String parentId) {
        // Conditions passed to one where call are ANDed; a null parentId matches rows stored
        // without a parent id.
        return daoSession.getBucketContentsDataDao().queryBuilder()
                .where(eq(BucketContentsDataDao.Properties.Code, code),
                        eq(BucketContentsDataDao.Properties.Parent_id, parentId)).list();
    }

    public List<CommentsListInfo> getComments(String bucketId, String contentId) {
        // Both ids must match; either may be null to match rows stored without it.
        return daoSession.getCommentsListInfoDao().queryBuilder()
                .where(eq(CommentsListInfoDao.Properties.BucketId, bucketId),
                        eq(CommentsListInfoDao.Properties.ContentId, contentId)).list();
    }

    public List<PollOtionsData> getPollOptions(String contentId) {
        // Options come back in table order; a null contentId matches options stored without one.
        return daoSession.getPollOtionsDataDao().queryBuilder()
                .where(eq(PollOtionsDataDao.Properties.Content_id, contentId)).list();
    }

    /** The unlocked record of content id, or null when it is not bought. */
    public PurchaseContent getPurchaseContent(String id) {
        // limit(1) returns the first matching row when several share the id; no match gives null.
        List<PurchaseContent> list = daoSession.getPurchaseContentDao().queryBuilder()
                .where(eq(PurchaseContentDao.Properties._id, id)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The coin package sold under this Play SKU, or null. */
    public InAppPackages getPackageBySku(String sku) {
        // Looks up by ProductId; if several rows share the SKU, the first stored one is returned.
        List<InAppPackages> list = daoSession.getInAppPackagesDao().queryBuilder()
                .where(eq(InAppPackagesDao.Properties.ProductId, sku)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The leaderboard fans in stored order, without the fan of the month. */
    public List<TopFansLeaderboard> getLeaderboardList() {
        QueryBuilder<TopFansLeaderboard> qb = daoSession.getTopFansLeaderboardDao().queryBuilder();
        // whereOr keeps rows where IsFanOfMonth is null or false; eq(false) alone would skip rows
        // stored without the flag.
        return qb.whereOr(TopFansLeaderboardDao.Properties.IsFanOfMonth.isNull(),
                TopFansLeaderboardDao.Properties.IsFanOfMonth.eq(false)).list();
    }

    public List<TopFansLeaderboard> getCachedFans() {
        return getLeaderboardList();
    }

    /** The fan of the month, or null when none is cached. */
    public TopFansLeaderboard getFanOfTheMonth() {
        List<TopFansLeaderboard> list = daoSession.getTopFansLeaderboardDao().queryBuilder()
                .where(TopFansLeaderboardDao.Properties.IsFanOfMonth.eq(true)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------- deleting

    /** Deletes every row of type. */
    public void clear(int type) {
        // Removing the stamp after deleteAll makes getCacheTime return 0 until the next insert.
        dao(type).deleteAll();
        times().edit().remove(KEY_TIME + type).apply();
    }

    /**
     * Each clear and delete variant below only calls clear(type).
     */
    public void clearCache(int type) {
        clear(type);
    }

    public void clearType(int type) {
        clear(type);
    }

    public void clearContent(int type) {
        clear(type);
    }

    public void clearData(int type) {
        clear(type);
    }

    public void clearList(int type) {
        clear(type);
    }

    public void clearByType(int type) {
        clear(type);
    }

    public void clearCategory(int type) {
        clear(type);
    }

    public void clearLeaderboard(int type) {
        clear(type);
    }

    public void delete(int type) {
        clear(type);
    }

    public void deleteAll(int type) {
        clear(type);
    }

    /** Deletes the gifts of one type, leaving the others. */
    public void deleteGifts(String type) {
        // Unlike clear, these query deletes leave the type's time stamp in place, so getCacheTime
        // still shows the last write.
        daoSession.getGoLiveGiftsItemDao().queryBuilder()
                .where(eq(GoLiveGiftsItemDao.Properties.Type, type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Deletes the cached contents of the bucket with this code. */
    public void deleteBucketContents(String code) {
        // executeDeleteWithoutDetachingEntities runs a bulk SQL delete and leaves already loaded
        // entities in the session's identity scope.
        daoSession.getBucketContentsDataDao().queryBuilder()
                .where(eq(BucketContentsDataDao.Properties.Code, code))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void clearBucketContents(String code) {
        deleteBucketContents(code);
    }

    public void deleteContentsByCode(String code) {
        deleteBucketContents(code);
    }

    /** Deletes the cached children of album parentId in the bucket with this code. */
    public void clearBucket(String code, String parentId) {
        // Deletes only rows where both code and parentId match; the bucket's other albums stay.
        daoSession.getBucketContentsDataDao().queryBuilder()
                .where(eq(BucketContentsDataDao.Properties.Code, code),
                        eq(BucketContentsDataDao.Properties.Parent_id, parentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteComments(String bucketId, String contentId) {
        // Removes the comments of one content in one bucket; rows of the same content under
        // another bucket stay.
        daoSession.getCommentsListInfoDao().queryBuilder()
                .where(eq(CommentsListInfoDao.Properties.BucketId, bucketId),
                        eq(CommentsListInfoDao.Properties.ContentId, contentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Deletes the cached options of the poll with this content id. */
    public void deletePollOptions(String contentId) {
        // Removes every option row of that poll, e.g. before storing a fresh set.
        daoSession.getPollOtionsDataDao().queryBuilder()
                .where(eq(PollOtionsDataDao.Properties.Content_id, contentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Deletes the pending purchase with this vendor order id; returns how many rows went. */
    public int deleteByOrderId(String vendorOrderId) {
        QueryBuilder<InAppPurchasePackageData> qb = daoSession.getInAppPurchasePackageDataDao().queryBuilder()
                .where(eq(InAppPurchasePackageDataDao.Properties.Vendor_order_id, vendorOrderId));
        // The count is taken before the delete because the delete call returns nothing; two rows
        // with the id return 2. A null id counts and deletes rows without an order id.
        int count = (int) qb.count();
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        return count;
    }

    /**
     * Same as deleteByOrderId, including the returned row count.
     */
    public int deletePurchase(String vendorOrderId) {
        return deleteByOrderId(vendorOrderId);
    }
}
