/*
 * Builds one DAO object per table for a single session and exposes each one through a getter. The
 * constructor works in three fixed stages. First it clones each DaoConfig passed in by DaoMaster
 * and gives the clone an identity scope of the requested type. Then it constructs each DAO around
 * its clone and this session. Finally it registers every DAO under its entity class with the base
 * session. Because the clones belong to the session, two sessions from the same master keep
 * separate identity scopes while sharing the database, and clear() empties only this session's
 * scopes.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned copies of the master's configurations, one per table, so initIdentityScope acts on
     * this session's copy and not on the instance held in the master's map.
     */
    private final DaoConfig likesDaoConfig;
    private final DaoConfig purchasesDaoConfig;
    private final DaoConfig purchaseContentDaoConfig;
    private final DaoConfig inAppPackagesDaoConfig;
    private final DaoConfig goLiveGiftsItemDaoConfig;
    private final DaoConfig bucketContentsDataDaoConfig;
    private final DaoConfig videoBucketContentsDataDaoConfig;
    private final DaoConfig inAppPurchasePackageDataDaoConfig;
    private final DaoConfig commentsListInfoDaoConfig;
    private final DaoConfig coinPkgPurchaseHistoryDataDaoConfig;
    private final DaoConfig contentPurchaseHistoryDataDaoConfig;
    private final DaoConfig rewardHistoryDataDaoConfig;
    private final DaoConfig topFansLeaderboardDaoConfig;
    private final DaoConfig pollOtionsDataDaoConfig;
    private final DaoConfig stickersDaoConfig;
    private final DaoConfig ledgerInnerObjectDataDaoConfig;
    private final DaoConfig liveEventPurchaseDaoConfig;
    private final DaoConfig wardrobeWishlistDaoConfig;
    private final DaoConfig recentStickersDaoConfig;

    /**
     * One DAO per table, created once in the constructor and never reassigned; all nineteen are
     * built with this session and its database.
     */
    private final LikesDao likesDao;
    private final PurchasesDao purchasesDao;
    private final PurchaseContentDao purchaseContentDao;
    private final InAppPackagesDao inAppPackagesDao;
    private final GoLiveGiftsItemDao goLiveGiftsItemDao;
    private final BucketContentsDataDao bucketContentsDataDao;
    private final VideoBucketContentsDataDao videoBucketContentsDataDao;
    private final InAppPurchasePackageDataDao inAppPurchasePackageDataDao;
    private final CommentsListInfoDao commentsListInfoDao;
    private final CoinPkgPurchaseHistoryDataDao coinPkgPurchaseHistoryDataDao;
    private final ContentPurchaseHistoryDataDao contentPurchaseHistoryDataDao;
    private final RewardHistoryDataDao rewardHistoryDataDao;
    private final TopFansLeaderboardDao topFansLeaderboardDao;
    private final PollOtionsDataDao pollOtionsDataDao;
    private final StickersDao stickersDao;
    private final LedgerInnerObjectDataDao ledgerInnerObjectDataDao;
    private final LiveEventPurchaseDao liveEventPurchaseDao;
    private final WardrobeWishlistDao wardrobeWishlistDao;
    private final RecentStickersDao recentStickersDao;

    /**
     * daoConfigMap must hold an entry for each of the nineteen DAO classes, as DaoMaster's
     * constructor registers them; a missing entry makes get return null, and the clone call then
     * throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone comes before initIdentityScope because the same map is passed to every
        // session; scoping the shared object would let each new session replace the scope set by
        // the previous one.
        likesDaoConfig = daoConfigMap.get(LikesDao.class).clone();
        // The scope type comes from the caller; DaoMaster.newSession() with no argument passes
        // IdentityScopeType.Session.
        likesDaoConfig.initIdentityScope(type);

        purchasesDaoConfig = daoConfigMap.get(PurchasesDao.class).clone();
        purchasesDaoConfig.initIdentityScope(type);

        purchaseContentDaoConfig = daoConfigMap.get(PurchaseContentDao.class).clone();
        purchaseContentDaoConfig.initIdentityScope(type);

        inAppPackagesDaoConfig = daoConfigMap.get(InAppPackagesDao.class).clone();
        inAppPackagesDaoConfig.initIdentityScope(type);

        goLiveGiftsItemDaoConfig = daoConfigMap.get(GoLiveGiftsItemDao.class).clone();
        goLiveGiftsItemDaoConfig.initIdentityScope(type);

        bucketContentsDataDaoConfig = daoConfigMap.get(BucketContentsDataDao.class).clone();
        bucketContentsDataDaoConfig.initIdentityScope(type);

        videoBucketContentsDataDaoConfig = daoConfigMap.get(VideoBucketContentsDataDao.class).clone();
        videoBucketContentsDataDaoConfig.initIdentityScope(type);

        inAppPurchasePackageDataDaoConfig = daoConfigMap.get(InAppPurchasePackageDataDao.class).clone();
        inAppPurchasePackageDataDaoConfig.initIdentityScope(type);

        commentsListInfoDaoConfig = daoConfigMap.get(CommentsListInfoDao.class).clone();
        commentsListInfoDaoConfig.initIdentityScope(type);

        coinPkgPurchaseHistoryDataDaoConfig = daoConfigMap.get(CoinPkgPurchaseHistoryDataDao.class).clone();
        coinPkgPurchaseHistoryDataDaoConfig.initIdentityScope(type);

        contentPurchaseHistoryDataDaoConfig = daoConfigMap.get(ContentPurchaseHistoryDataDao.class).clone();
        contentPurchaseHistoryDataDaoConfig.initIdentityScope(type);

        rewardHistoryDataDaoConfig = daoConfigMap.get(RewardHistoryDataDao.class).clone();
        rewardHistoryDataDaoConfig.initIdentityScope(type);

        topFansLeaderboardDaoConfig = daoConfigMap.get(TopFansLeaderboardDao.class).clone();
        topFansLeaderboardDaoConfig.initIdentityScope(type);

        pollOtionsDataDaoConfig = daoConfigMap.get(PollOtionsDataDao.class).clone();
        pollOtionsDataDaoConfig.initIdentityScope(type);

        stickersDaoConfig = daoConfigMap.get(StickersDao.class).clone();
        stickersDaoConfig.initIdentityScope(type);

        ledgerInnerObjectDataDaoConfig = daoConfigMap.get(LedgerInnerObjectDataDao.class).clone();
        ledgerInnerObjectDataDaoConfig.initIdentityScope(type);

        liveEventPurchaseDaoConfig = daoConfigMap.get(LiveEventPurchaseDao.class).clone();
        liveEventPurchaseDaoConfig.initIdentityScope(type);

        wardrobeWishlistDaoConfig = daoConfigMap.get(WardrobeWishlistDao.class).clone();
        wardrobeWishlistDaoConfig.initIdentityScope(type);

        recentStickersDaoConfig = daoConfigMap.get(RecentStickersDao.class).clone();
        recentStickersDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every configuration has its scope, since each DAO receives
        // its configuration, including that scope, when it is constructed.
        likesDao = new LikesDao(likesDaoConfig, this);
        purchasesDao = new PurchasesDao(purchasesDaoConfig, this);
        purchaseContentDao = new PurchaseContentDao(purchaseContentDaoConfig, this);
        inAppPackagesDao = new InAppPackagesDao(inAppPackagesDaoConfig, this);
        goLiveGiftsItemDao = new GoLiveGiftsItemDao(goLiveGiftsItemDaoConfig, this);
        bucketContentsDataDao = new BucketContentsDataDao(bucketContentsDataDaoConfig, this);
        videoBucketContentsDataDao = new VideoBucketContentsDataDao(videoBucketContentsDataDaoConfig, this);
        inAppPurchasePackageDataDao = new InAppPurchasePackageDataDao(inAppPurchasePackageDataDaoConfig, this);
        commentsListInfoDao = new CommentsListInfoDao(commentsListInfoDaoConfig, this);
        coinPkgPurchaseHistoryDataDao = new CoinPkgPurchaseHistoryDataDao(coinPkgPurchaseHistoryDataDaoConfig, this);
        contentPurchaseHistoryDataDao = new ContentPurchaseHistoryDataDao(contentPurchaseHistoryDataDaoConfig, this);
        rewardHistoryDataDao = new RewardHistoryDataDao(rewardHistoryDataDaoConfig, this);
        topFansLeaderboardDao = new TopFansLeaderboardDao(topFansLeaderboardDaoConfig, this);
        pollOtionsDataDao = new PollOtionsDataDao(pollOtionsDataDaoConfig, this);
        stickersDao = new StickersDao(stickersDaoConfig, this);
        ledgerInnerObjectDataDao = new LedgerInnerObjectDataDao(ledgerInnerObjectDataDaoConfig, this);
        liveEventPurchaseDao = new LiveEventPurchaseDao(liveEventPurchaseDaoConfig, this);
        wardrobeWishlistDao = new WardrobeWishlistDao(wardrobeWishlistDaoConfig, this);
        recentStickersDao = new RecentStickersDao(recentStickersDaoConfig, this);

        // Registering maps each entity class to its DAO so the base session's generic operations,
        // which take an entity or an entity class, can find the matching table.
        registerDao(Likes.class, likesDao);
        registerDao(Purchases.class, purchasesDao);
        registerDao(PurchaseContent.class, purchaseContentDao);
        registerDao(InAppPackages.class, inAppPackagesDao);
        registerDao(GoLiveGiftsItem.class, goLiveGiftsItemDao);
        registerDao(BucketContentsData.class, bucketContentsDataDao);
        registerDao(VideoBucketContentsData.class, videoBucketContentsDataDao);
        registerDao(InAppPurchasePackageData.class, inAppPurchasePackageDataDao);
        registerDao(CommentsListInfo.class, commentsListInfoDao);
        registerDao(CoinPkgPurchaseHistoryData.class, coinPkgPurchaseHistoryDataDao);
        registerDao(ContentPurchaseHistoryData.class, contentPurchaseHistoryDataDao);
        registerDao(RewardHistoryData.class, rewardHistoryDataDao);
        registerDao(TopFansLeaderboard.class, topFansLeaderboardDao);
        registerDao(PollOtionsData.class, pollOtionsDataDao);
        registerDao(Stickers.class, stickersDao);
        registerDao(LedgerInnerObjectData.class, ledgerInnerObjectDataDao);
        registerDao(LiveEventPurchase.class, liveEventPurchaseDao);
        registerDao(WardrobeWishlist.class, wardrobeWishlistDao);
        registerDao(RecentStickers.class, recentStickersDao);
    }
    
    /**
     * Empties the identity scope of every table's configuration in this session, so entities read
     * afterwards are not served from this session's cache; database rows are not touched, and
     * other sessions keep their own scopes.
     */
    public void clear() {
        likesDaoConfig.getIdentityScope().clear();
        purchasesDaoConfig.getIdentityScope().clear();
        purchaseContentDaoConfig.getIdentityScope().clear();
        inAppPackagesDaoConfig.getIdentityScope().clear();
        goLiveGiftsItemDaoConfig.getIdentityScope().clear();
        bucketContentsDataDaoConfig.getIdentityScope().clear();
        videoBucketContentsDataDaoConfig.getIdentityScope().clear();
        inAppPurchasePackageDataDaoConfig.getIdentityScope().clear();
        commentsListInfoDaoConfig.getIdentityScope().clear();
        coinPkgPurchaseHistoryDataDaoConfig.getIdentityScope().clear();
        contentPurchaseHistoryDataDaoConfig.getIdentityScope().clear();
        rewardHistoryDataDaoConfig.getIdentityScope().clear();
        topFansLeaderboardDaoConfig.getIdentityScope().clear();
        pollOtionsDataDaoConfig.getIdentityScope().clear();
        stickersDaoConfig.getIdentityScope().clear();
        ledgerInnerObjectDataDaoConfig.getIdentityScope().clear();
        liveEventPurchaseDaoConfig.getIdentityScope().clear();
        wardrobeWishlistDaoConfig.getIdentityScope().clear();
        recentStickersDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance created in the constructor, so repeated calls within one
     * session return the same DAO.
     */
    public LikesDao getLikesDao() {
        return likesDao;
    }

    public PurchasesDao getPurchasesDao() {
        return purchasesDao;
    }

    public PurchaseContentDao getPurchaseContentDao() {
        return purchaseContentDao;
    }

    public InAppPackagesDao getInAppPackagesDao() {
        return inAppPackagesDao;
    }

    public GoLiveGiftsItemDao getGoLiveGiftsItemDao() {
        return goLiveGiftsItemDao;
    }

    public BucketContentsDataDao getBucketContentsDataDao() {
        return bucketContentsDataDao;
    }

    public VideoBucketContentsDataDao getVideoBucketContentsDataDao() {
        return videoBucketContentsDataDao;
    }

    public InAppPurchasePackageDataDao getInAppPurchasePackageDataDao() {
        return inAppPurchasePackageDataDao;
    }

    public CommentsListInfoDao getCommentsListInfoDao() {
        return commentsListInfoDao;
    }

    public CoinPkgPurchaseHistoryDataDao getCoinPkgPurchaseHistoryDataDao() {
        return coinPkgPurchaseHistoryDataDao;
    }

    public ContentPurchaseHistoryDataDao getContentPurchaseHistoryDataDao() {
        return contentPurchaseHistoryDataDao;
    }

    public RewardHistoryDataDao getRewardHistoryDataDao() {
        return rewardHistoryDataDao;
    }

    public TopFansLeaderboardDao getTopFansLeaderboardDao() {
        return topFansLeaderboardDao;
    }

    public PollOtionsDataDao getPollOtionsDataDao() {
        return pollOtionsDataDao;
    }

    public StickersDao getStickersDao() {
        return stickersDao;
    }

    public LedgerInnerObjectDataDao getLedgerInnerObjectDataDao() {
        return ledgerInnerObjectDataDao;
    }

    public LiveEventPurchaseDao getLiveEventPurchaseDao() {
        return liveEventPurchaseDao;
    }

    public WardrobeWishlistDao getWardrobeWishlistDao() {
        return wardrobeWishlistDao;
    }

    /**
     * RecentStickersDao is the last of the nineteen; a new table needs a config field, a DAO
     * field, a clone with initIdentityScope, a constructor call, a registerDao line, a clear line
     * and a getter here.
     */
    public RecentStickersDao getRecentStickersDao() {
        return recentStickersDao;
    }
}
