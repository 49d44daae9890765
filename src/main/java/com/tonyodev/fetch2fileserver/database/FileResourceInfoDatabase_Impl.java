/*
 * Supplies the concrete Room database for FileResourceInfoDatabase. createOpenHelper installs a
 * RoomOpenHelper delegate that creates the fileResourceInfo table and Room's master table stamped
 * with IDENTITY_HASH. On every open, the delegate checks that the stored table still has the
 * expected columns. The invalidation tracker watches that one table. clearAllTables empties the
 * table inside a transaction, and fileResourceInfoDao lazily builds one DAO that all callers
 * share.
 */
package com.tonyodev.fetch2fileserver.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room's glue for FileResourceInfoDatabase, written by hand in the form Room generates it: the
 * fileResourceInfo table, its schema check, the invalidation tracker and the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileResourceInfoDatabase_Impl extends FileResourceInfoDatabase {
    private static final String TABLE = "fileResourceInfo";
    // Written into Room's master table when the database is created, and passed to RoomOpenHelper
    // as both the identity hash and the legacy hash; opening a database file that stores a
    // different hash fails.
    private static final String IDENTITY_HASH = "857c99a631b9855a58c469fb2e82447a";

    // volatile so that the double-checked lazy initialisation in fileResourceInfoDao hands other
    // threads a fully built DAO.
    private volatile FileResourceInfoDao _fileResourceInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 given to Delegate is the schema version and matches version = 1 on
        // FileResourceInfoDatabase.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These six columns, their types and NOT NULL flags must stay identical to the set
                // built in onValidateSchema, or every open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `fileResourceInfo` (`_id` INTEGER NOT NULL, `_length` INTEGER NOT NULL, `_file` TEXT NOT NULL, `_name` TEXT NOT NULL, `_customData` TEXT NOT NULL, `_md5` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `fileResourceInfo`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is RoomDatabase's handle to the open connection; storing it and
                // initialising the tracker here lets change notifications run on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Rebuilds the expected schema: _id has primary-key position 1, every other column
                // has 0 (not part of the key), and all columns are NOT NULL.
                Map<String, TableInfo.Column> columns = new HashMap<>(6);
                columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("_length", new TableInfo.Column("_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                for (String text : new String[]{"_file", "_name", "_customData", "_md5"}) {
                    columns.put(text, new TableInfo.Column(text, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                // Empty foreign-key and index sets, so a table that gained an index would no
                // longer equal the expected TableInfo.
                TableInfo expected = new TableInfo(TABLE, columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, TABLE);
                // TableInfo.read describes the table as SQLite stores it; any difference in a
                // column's type, nullability or key position yields a failed result whose message
                // shows both sides.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, TABLE
                            + "(FileResourceInfo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty, so fileResourceInfo is the only name the
        // tracker watches.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        // Room's assertion fails a call made on the main thread unless the builder allowed
        // main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `fileResourceInfo`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, a full WAL checkpoint runs and, when no outer
            // transaction is still open, VACUUM shrinks the file; SQLite refuses VACUUM inside a
            // transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) db.execSQL("VACUUM");
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Tells Room which type converters the DAO needs, taking the list from
        // FileResourceInfoDao_Impl.
        return Collections.singletonMap(FileResourceInfoDao.class, FileResourceInfoDao_Impl.getRequiredConverters());
    }

    @Override
    public FileResourceInfoDao fileResourceInfoDao() {
        // Double-checked locking: the unsynchronised read skips the lock once the DAO exists, and
        // the second check inside the lock stops two threads from both building one.
        if (_fileResourceInfoDao == null) {
            synchronized (this) {
                if (_fileResourceInfoDao == null) _fileResourceInfoDao = new FileResourceInfoDao_Impl(this);
            }
        }
        return _fileResourceInfoDao;
    }
}
