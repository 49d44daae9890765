/*
 * Implements FileResourceInfoDao on a Room database, storing FileResourceInfo records as rows of
 * the fileResourceInfo table. The constructor builds three reusable statements: an
 * insert-or-replace adapter, a delete-by-_id adapter and a delete-all statement. Each write method
 * runs its statement inside a database transaction, so the whole call commits or rolls back as one
 * unit. Each read method takes a query from the pool, runs it against the same database and copies
 * each cursor row into a new FileResourceInfo by column name, with the _customData column mapped
 * to the extras property. Every public method first checks that no suspending Room transaction is
 * active.
 */
package com.tonyodev.fetch2fileserver.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileResourceInfoDao_Impl implements FileResourceInfoDao {
  // The database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Binds all six FileResourceInfo properties into the insert. Because the SQL is INSERT OR
  // REPLACE, inserting a record whose id already exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<FileResourceInfo> __insertionAdapterOfFileResourceInfo;

  // Matches rows by _id only, so a record deletes the stored row with the same id whatever its
  // other fields hold.
  private final EntityDeletionOrUpdateAdapter<FileResourceInfo> __deletionAdapterOfFileResourceInfo;

  // Shared statement for clearing the table; deleteAll must release it after each use so it can be
  // reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FileResourceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileResourceInfo = new EntityInsertionAdapter<FileResourceInfo>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind positions below: _id is 1, _length 2, _file 3,
        // _name 4, _customData 5 and _md5 6.
        return "INSERT OR REPLACE INTO `fileResourceInfo` (`_id`,`_length`,`_file`,`_name`,`_customData`,`_md5`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileResourceInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLength());
        stmt.bindString(3, value.getFile());
        stmt.bindString(4, value.getName());
        // extras is written to the _customData column, and the read methods map it back the same
        // way.
        stmt.bindString(5, value.getExtras());
        stmt.bindString(6, value.getMd5());
      }
    };
    this.__deletionAdapterOfFileResourceInfo = new EntityDeletionOrUpdateAdapter<FileResourceInfo>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `fileResourceInfo` WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileResourceInfo value) {
        // Position 1 is the single ? in the WHERE clause, so only the id is bound.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed.
        final String _query = "DELETE FROM fileResourceInfo";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FileResourceInfo fileResourceInfo) {
    // Room's guard that throws if this is called while a suspending transaction is running on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replaced row. If the adapter throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfFileResourceInfo.insertAndReturnId(fileResourceInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<FileResourceInfo> fileResourceInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are inserted in this one transaction, so a failure on any item also undoes the
      // earlier ones. The ids come back in the same order as the input list.
      List<Long> _result = __insertionAdapterOfFileResourceInfo.insertAndReturnIdsList(fileResourceInfoList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FileResourceInfo fileResourceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A record whose id matches no row deletes nothing and raises no error.
      __deletionAdapterOfFileResourceInfo.handle(fileResourceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<FileResourceInfo> fileResourceInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each record is deleted in turn within the single transaction, so either all matching rows
      // are removed or, on failure, none are.
      __deletionAdapterOfFileResourceInfo.handleMultiple(fileResourceInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the outer finally.
    // This returns it to the pool even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of rows removed is returned here but discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FileResourceInfo> get() {
    final String _sql = "SELECT * FROM fileResourceInfo";
    // A pooled query with zero bound arguments; it must be released once the cursor is closed,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so a missing column throws
      // here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "_length");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_name");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_customData");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "_md5");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<FileResourceInfo> _result = new ArrayList<FileResourceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileResourceInfo _item;
        _item = new FileResourceInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _item.setExtras(_tmpExtras);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileResourceInfo get(final long id) {
    final String _sql = "SELECT * FROM fileResourceInfo WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Arguments are numbered from 1, matching the single ? in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "_length");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_name");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_customData");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "_md5");
      final FileResourceInfo _result;
      // Only the first row is read. When no row has this id, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new FileResourceInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _result.setFile(_tmpFile);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _result.setExtras(_tmpExtras);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _result.setMd5(_tmpMd5);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileResourceInfo get(final String fileName) {
    // Because of LIMIT 1, if several rows share this name, only the one SQLite returns first is
    // mapped.
    final String _sql = "SELECT * FROM fileResourceInfo WHERE _name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, fileName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "_length");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_name");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_customData");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "_md5");
      final FileResourceInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new FileResourceInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _result.setFile(_tmpFile);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _result.setExtras(_tmpExtras);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _result.setMd5(_tmpMd5);
      } else {
        // No row with this name gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileResourceInfo> get(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM fileResourceInfo WHERE _id IN (");
    final int _inputSize = ids.size();
    // Appends one ? per id, separated by commas. For ids [3, 7, 9] the SQL becomes "... WHERE _id
    // IN (?,?,?)" with three arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids at positions 1, 2, 3 and so on, in list order; an empty list binds nothing.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "_length");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_name");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_customData");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "_md5");
      // Rows arrive in the order SQLite returns them, not the order of ids, and ids with no
      // matching row are simply absent from the result.
      final List<FileResourceInfo> _result = new ArrayList<FileResourceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileResourceInfo _item_1;
        _item_1 = new FileResourceInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item_1.setLength(_tmpLength);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item_1.setFile(_tmpFile);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _item_1.setExtras(_tmpExtras);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item_1.setMd5(_tmpMd5);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileResourceInfo> getPage(final int count, final int offset) {
    // With count 20 and offset 40, rows 41 to 60 of the scan are returned. There is no ORDER BY,
    // so the contents of each page follow SQLite's scan order.
    final String _sql = "SELECT * FROM fileResourceInfo LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // SQLite treats a negative LIMIT as no upper bound, so a count of -1 returns every row after
    // the offset.
    _statement.bindLong(_argIndex, count);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "_length");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_name");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_customData");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "_md5");
      final List<FileResourceInfo> _result = new ArrayList<FileResourceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileResourceInfo _item;
        _item = new FileResourceInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _item.setExtras(_tmpExtras);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every mapped field is a long or a String, which SQLite binds directly, so no type converters
    // are listed.
    return Collections.emptyList();
  }
}
