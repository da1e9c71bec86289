/*
 * Defines the SQLite schema for nineteen entity tables and serves as the greenDAO entry point for
 * sessions over it. The static createAllTables and dropAllTables go through the same nineteen DAO
 * classes, and the OpenHelper subclasses call them from the platform's onCreate and onUpgrade
 * callbacks. Once a database is open, the constructor registers each DAO class so the base class
 * builds one configuration per table. newSession then hands that configuration map to a
 * DaoSession, which is how callers reach the individual DAOs. Adding a table means adding a line
 * to all three lists here and to DaoSession.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.AbstractDaoMaster;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master; raising it makes the platform call
     * onUpgrade for any stored database with a lower version, so a file at version 1 opened with
     * version 2 runs onUpgrade(db, 1, 2).
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE; with ifNotExists false, an already present table
        // makes execSQL throw, and the tables after it in this list are not created.
        LikesDao.createTable(db, ifNotExists);
        PurchasesDao.createTable(db, ifNotExists);
        PurchaseContentDao.createTable(db, ifNotExists);
        InAppPackagesDao.createTable(db, ifNotExists);
        GoLiveGiftsItemDao.createTable(db, ifNotExists);
        BucketContentsDataDao.createTable(db, ifNotExists);
        VideoBucketContentsDataDao.createTable(db, ifNotExists);
        InAppPurchasePackageDataDao.createTable(db, ifNotExists);
        CommentsListInfoDao.createTable(db, ifNotExists);
        CoinPkgPurchaseHistoryDataDao.createTable(db, ifNotExists);
        ContentPurchaseHistoryDataDao.createTable(db, ifNotExists);
        RewardHistoryDataDao.createTable(db, ifNotExists);
        TopFansLeaderboardDao.createTable(db, ifNotExists);
        PollOtionsDataDao.createTable(db, ifNotExists);
        StickersDao.createTable(db, ifNotExists);
        LedgerInnerObjectDataDao.createTable(db, ifNotExists);
        LiveEventPurchaseDao.createTable(db, ifNotExists);
        WardrobeWishlistDao.createTable(db, ifNotExists);
        RecentStickersDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a table that is absent is skipped instead of raising an error, so a
        // partly built schema can still be cleared.
        LikesDao.dropTable(db, ifExists);
        PurchasesDao.dropTable(db, ifExists);
        PurchaseContentDao.dropTable(db, ifExists);
        InAppPackagesDao.dropTable(db, ifExists);
        GoLiveGiftsItemDao.dropTable(db, ifExists);
        BucketContentsDataDao.dropTable(db, ifExists);
        VideoBucketContentsDataDao.dropTable(db, ifExists);
        InAppPurchasePackageDataDao.dropTable(db, ifExists);
        CommentsListInfoDao.dropTable(db, ifExists);
        CoinPkgPurchaseHistoryDataDao.dropTable(db, ifExists);
        ContentPurchaseHistoryDataDao.dropTable(db, ifExists);
        RewardHistoryDataDao.dropTable(db, ifExists);
        TopFansLeaderboardDao.dropTable(db, ifExists);
        PollOtionsDataDao.dropTable(db, ifExists);
        StickersDao.dropTable(db, ifExists);
        LedgerInnerObjectDataDao.dropTable(db, ifExists);
        LiveEventPurchaseDao.dropTable(db, ifExists);
        WardrobeWishlistDao.dropTable(db, ifExists);
        RecentStickersDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade is abstract and is not implemented here;
     * a concrete subclass such as DevOpenHelper has to supply the upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The platform calls onCreate only when the database has no schema yet, so plain
            // CREATE TABLE without IF NOT EXISTS is used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop has to come before onCreate, because onCreate creates tables without IF NOT
            // EXISTS and would fail on any table still present; every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration makes the base class build a DaoConfig for that DAO and store it in
        // daoConfigMap, which DaoSession looks up by DAO class; if a class is left out here,
        // session construction fails.
        registerDaoClass(LikesDao.class);
        registerDaoClass(PurchasesDao.class);
        registerDaoClass(PurchaseContentDao.class);
        registerDaoClass(InAppPackagesDao.class);
        registerDaoClass(GoLiveGiftsItemDao.class);
        registerDaoClass(BucketContentsDataDao.class);
        registerDaoClass(VideoBucketContentsDataDao.class);
        registerDaoClass(InAppPurchasePackageDataDao.class);
        registerDaoClass(CommentsListInfoDao.class);
        registerDaoClass(CoinPkgPurchaseHistoryDataDao.class);
        registerDaoClass(ContentPurchaseHistoryDataDao.class);
        registerDaoClass(RewardHistoryDataDao.class);
        registerDaoClass(TopFansLeaderboardDao.class);
        registerDaoClass(PollOtionsDataDao.class);
        registerDaoClass(StickersDao.class);
        registerDaoClass(LedgerInnerObjectDataDao.class);
        registerDaoClass(LiveEventPurchaseDao.class);
        registerDaoClass(WardrobeWishlistDao.class);
        registerDaoClass(RecentStickersDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to IdentityScopeType.Session; use the overload below to choose a different
        // scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Every session built here shares the master's database but receives the master's
        // configuration map, which it clones per table.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
