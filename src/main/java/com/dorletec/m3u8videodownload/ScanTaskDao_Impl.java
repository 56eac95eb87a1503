/*
 * Stores and reads task records in the `scan_task` table through Room, acting as the
 * implementation of the `ScanTaskDao` interface. The constructor builds one statement holder for
 * each write: insert, delete by id, full-row update, and wipe-table. Each write method wraps its
 * holder in its own transaction on the shared database. Read methods run a query, map every cursor
 * row field by field into a new `ScanTaskInfo`, and always close the cursor and release the query
 * in `finally`. Both boolean fields are stored as integer 1/0, and null strings are written as SQL
 * NULL.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write goes through an adapter or shared statement built once in the constructor, so callers
 * only pass entities or ids and never see SQL.
 */
public class ScanTaskDao_Impl implements ScanTaskDao {
  /**
   * The database that every adapter, transaction and query in this class runs against. The
   * constructor passes it to each statement holder, so all of them work on the same connection
   * pool.
   */
  private final RoomDatabase __db;

  /**
   * Runs the INSERT OR ABORT built below, binding all 18 columns from one entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScanTaskInfo;

  /**
   * Deletes a single row, matched only by the entity's `id`.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScanTaskInfo;

  /**
   * Rewrites every column of the row whose `id` matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScanTaskInfo;

  /**
   * Holds the table-wide DELETE, reused through acquire/release in `deleteScanAll`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteScanAll;

  public ScanTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanTaskInfo = new EntityInsertionAdapter<ScanTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL before it reaches the `id` column, while any
        // other id is stored as given. OR ABORT makes a constraint violation throw, and the
        // caller's transaction then rolls back.
        return "INSERT OR ABORT INTO `scan_task`(`id`,`title`,`urlMd5`,`taskId`,`taskUrl`,`totalSize`,`receiveSize`,`localPath`,`taskStatu`,`postImgUrl`,`speed`,`proxyPlayUrl`,`index`,`progress`,`torrentPath`,`filePath`,`taskFrom`,`statu`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanTaskInfo value) {
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first because `bindString` rejects a null argument.
        // `bindNull` stores SQL NULL in its place, and `getString` reads that back as null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrlMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrlMd5());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskId());
        }
        if (value.getTaskUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskUrl());
        }
        if (value.getTotalSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTotalSize());
        }
        if (value.getReceiveSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReceiveSize());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPath());
        }
        // The boolean is stored as an integer: true gives 1 and false gives 0. The readers map any
        // nonzero value back to true.
        final int _tmp;
        _tmp = value.isTaskStatu() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getPostImgUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostImgUrl());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpeed());
        }
        if (value.getProxyPlayUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProxyPlayUrl());
        }
        if (value.getIndex() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIndex());
        }
        // Progress is bound as a double here, but the readers fetch it with `getFloat`, so it
        // comes back at float precision.
        stmt.bindDouble(14, value.getProgress());
        if (value.getTorrentPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTorrentPath());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFilePath());
        }
        // `taskFrom` is stored as 1/0 in the same way as `taskStatu`.
        final int _tmp_1;
        _tmp_1 = value.getTaskFrom() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        // `statu` is a plain int and is bound as is, without any mapping.
        stmt.bindLong(18, value.getStatu());
      }
    };
    this.__deletionAdapterOfScanTaskInfo = new EntityDeletionOrUpdateAdapter<ScanTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the entity's id is used. Its other fields do not affect which row is deleted.
        return "DELETE FROM `scan_task` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanTaskInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScanTaskInfo = new EntityDeletionOrUpdateAdapter<ScanTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // The statement sets all 18 columns plus `id` itself. The WHERE clause then needs a 19th
        // parameter to pick the row.
        return "UPDATE OR ABORT `scan_task` SET `id` = ?,`title` = ?,`urlMd5` = ?,`taskId` = ?,`taskUrl` = ?,`totalSize` = ?,`receiveSize` = ?,`localPath` = ?,`taskStatu` = ?,`postImgUrl` = ?,`speed` = ?,`proxyPlayUrl` = ?,`index` = ?,`progress` = ?,`torrentPath` = ?,`filePath` = ?,`taskFrom` = ?,`statu` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanTaskInfo value) {
        // Positions 1 to 18 follow the same order and null handling as the insert binder. Position
        // 19 feeds the WHERE clause.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrlMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrlMd5());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskId());
        }
        if (value.getTaskUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskUrl());
        }
        if (value.getTotalSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTotalSize());
        }
        if (value.getReceiveSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReceiveSize());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPath());
        }
        final int _tmp;
        _tmp = value.isTaskStatu() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getPostImgUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostImgUrl());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpeed());
        }
        if (value.getProxyPlayUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProxyPlayUrl());
        }
        if (value.getIndex() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIndex());
        }
        stmt.bindDouble(14, value.getProgress());
        if (value.getTorrentPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTorrentPath());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFilePath());
        }
        final int _tmp_1;
        _tmp_1 = value.getTaskFrom() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        stmt.bindLong(18, value.getStatu());
        // The same id is bound to the SET `id` and to the WHERE, so the matched row keeps its key.
        // For example, an entity with id 7 updates only row 7, and that row still has id 7
        // afterwards. An id that matches no row changes nothing and raises no error.
        stmt.bindLong(19, value.getId());
      }
    };
    this.__preparedStmtOfDeleteScanAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SQL has no WHERE clause and no parameters. One prepared statement can therefore be
        // shared across calls without rebinding.
        final String _query = "DELETE FROM SCAN_TASK";
        return _query;
      }
    };
  }

  /**
   * A single insert inside its own transaction. `setTransactionSuccessful` is reached only if the
   * insert does not throw. Otherwise `endTransaction` rolls back and the exception reaches the
   * caller.
   */
  @Override
  public void insert(ScanTaskInfo info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScanTaskInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals `info.getId()`. `handle` returns the affected row count, but
   * this method ignores it, so deleting a missing row completes silently.
   */
  @Override
  public void delete(ScanTaskInfo info) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScanTaskInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the same id with every field of `info`. This includes
   * nulls, which overwrite earlier values.
   */
  @Override
  public void update(ScanTaskInfo info) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScanTaskInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteScanAll() {
    // The statement is acquired before the transaction opens. It is handed back only after
    // `endTransaction` in `finally`, so it is returned on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteScanAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row of the table. The affected-row count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteScanAll.release(_stmt);
    }
  }

  /**
   * Reads the whole table into new objects, in the order the database returns the rows. An empty
   * table gives an empty list.
   */
  @Override
  public List<ScanTaskInfo> getAll() {
    final String _sql = "SELECT * FROM SCAN_TASK";
    // There are no parameters, so the argument count is 0. The query object comes from a pool and
    // is returned by `release` in `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name, before the row loop starts.
      // `getColumnIndexOrThrow` throws if the table lacks any expected column, so a schema rename
      // fails here rather than reading wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrlMd5 = _cursor.getColumnIndexOrThrow("urlMd5");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskUrl = _cursor.getColumnIndexOrThrow("taskUrl");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfReceiveSize = _cursor.getColumnIndexOrThrow("receiveSize");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfTaskStatu = _cursor.getColumnIndexOrThrow("taskStatu");
      final int _cursorIndexOfPostImgUrl = _cursor.getColumnIndexOrThrow("postImgUrl");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfProxyPlayUrl = _cursor.getColumnIndexOrThrow("proxyPlayUrl");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTorrentPath = _cursor.getColumnIndexOrThrow("torrentPath");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfTaskFrom = _cursor.getColumnIndexOrThrow("taskFrom");
      final int _cursorIndexOfStatu = _cursor.getColumnIndexOrThrow("statu");
      // The list is presized to the cursor's row count, so it does not need to grow while the rows
      // are added.
      final List<ScanTaskInfo> _result = new ArrayList<ScanTaskInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanTaskInfo _item;
        _item = new ScanTaskInfo();
        final int _tmpId;
        // `id` is read as an int, although the binders write it with `bindLong`.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUrlMd5;
        _tmpUrlMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        _item.setUrlMd5(_tmpUrlMd5);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpTaskUrl;
        _tmpTaskUrl = _cursor.getString(_cursorIndexOfTaskUrl);
        _item.setTaskUrl(_tmpTaskUrl);
        final String _tmpTotalSize;
        _tmpTotalSize = _cursor.getString(_cursorIndexOfTotalSize);
        _item.setTotalSize(_tmpTotalSize);
        final String _tmpReceiveSize;
        _tmpReceiveSize = _cursor.getString(_cursorIndexOfReceiveSize);
        _item.setReceiveSize(_tmpReceiveSize);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final boolean _tmpTaskStatu;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskStatu);
        // The stored integer maps back to a boolean: 0 gives false and any other value gives true.
        // For example, a stored 1 gives true.
        _tmpTaskStatu = _tmp != 0;
        _item.setTaskStatu(_tmpTaskStatu);
        final String _tmpPostImgUrl;
        _tmpPostImgUrl = _cursor.getString(_cursorIndexOfPostImgUrl);
        _item.setPostImgUrl(_tmpPostImgUrl);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpProxyPlayUrl;
        _tmpProxyPlayUrl = _cursor.getString(_cursorIndexOfProxyPlayUrl);
        _item.setProxyPlayUrl(_tmpProxyPlayUrl);
        final String _tmpIndex;
        _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final float _tmpProgress;
        // Read as a float, to match the setter, even though the insert and update bound it as a
        // double.
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final String _tmpTorrentPath;
        _tmpTorrentPath = _cursor.getString(_cursorIndexOfTorrentPath);
        _item.setTorrentPath(_tmpTorrentPath);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final boolean _tmpTaskFrom;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskFrom);
        // `taskFrom` is decoded in the same way: 0 gives false, and anything else gives true.
        _tmpTaskFrom = _tmp_1 != 0;
        _item.setTaskFrom(_tmpTaskFrom);
        final int _tmpStatu;
        _tmpStatu = _cursor.getInt(_cursorIndexOfStatu);
        _item.setStatu(_tmpStatu);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both steps run even if the
      // mapping above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects the rows whose id equals the given string and maps them exactly as `getAll` does. The
   * result is a list, and it is empty when nothing matches.
   */
  @Override
  public List<ScanTaskInfo> getById(String id) {
    final String _sql = "SELECT * FROM SCAN_TASK WHERE id=? ";
    // There is exactly one placeholder, so the query is acquired with an argument count of 1, and
    // binding starts at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. `id = NULL` is never true in SQL, so a null argument always
    // returns an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // This runs outside any transaction, as in `getAll`, because it only reads.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once by name, as in `getAll`, and a missing column makes the
      // call throw before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrlMd5 = _cursor.getColumnIndexOrThrow("urlMd5");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskUrl = _cursor.getColumnIndexOrThrow("taskUrl");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfReceiveSize = _cursor.getColumnIndexOrThrow("receiveSize");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfTaskStatu = _cursor.getColumnIndexOrThrow("taskStatu");
      final int _cursorIndexOfPostImgUrl = _cursor.getColumnIndexOrThrow("postImgUrl");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfProxyPlayUrl = _cursor.getColumnIndexOrThrow("proxyPlayUrl");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTorrentPath = _cursor.getColumnIndexOrThrow("torrentPath");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfTaskFrom = _cursor.getColumnIndexOrThrow("taskFrom");
      final int _cursorIndexOfStatu = _cursor.getColumnIndexOrThrow("statu");
      // The list is presized from the cursor's row count, which is 0 when no row has this id.
      final List<ScanTaskInfo> _result = new ArrayList<ScanTaskInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanTaskInfo _item;
        _item = new ScanTaskInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUrlMd5;
        _tmpUrlMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        _item.setUrlMd5(_tmpUrlMd5);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpTaskUrl;
        _tmpTaskUrl = _cursor.getString(_cursorIndexOfTaskUrl);
        _item.setTaskUrl(_tmpTaskUrl);
        final String _tmpTotalSize;
        _tmpTotalSize = _cursor.getString(_cursorIndexOfTotalSize);
        _item.setTotalSize(_tmpTotalSize);
        final String _tmpReceiveSize;
        _tmpReceiveSize = _cursor.getString(_cursorIndexOfReceiveSize);
        _item.setReceiveSize(_tmpReceiveSize);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final boolean _tmpTaskStatu;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaskStatu);
        // The stored flag is turned back into a boolean: 0 gives false and any nonzero value gives
        // true.
        _tmpTaskStatu = _tmp != 0;
        _item.setTaskStatu(_tmpTaskStatu);
        final String _tmpPostImgUrl;
        _tmpPostImgUrl = _cursor.getString(_cursorIndexOfPostImgUrl);
        _item.setPostImgUrl(_tmpPostImgUrl);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpProxyPlayUrl;
        _tmpProxyPlayUrl = _cursor.getString(_cursorIndexOfProxyPlayUrl);
        _item.setProxyPlayUrl(_tmpProxyPlayUrl);
        final String _tmpIndex;
        _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final String _tmpTorrentPath;
        _tmpTorrentPath = _cursor.getString(_cursorIndexOfTorrentPath);
        _item.setTorrentPath(_tmpTorrentPath);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final boolean _tmpTaskFrom;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskFrom);
        // `taskFrom` is decoded with the same zero/nonzero rule.
        _tmpTaskFrom = _tmp_1 != 0;
        _item.setTaskFrom(_tmpTaskFrom);
        final int _tmpStatu;
        _tmpStatu = _cursor.getInt(_cursorIndexOfStatu);
        _item.setStatu(_tmpStatu);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
