/*
 * Implements DowningTaskDao for the t_task table. Three adapters, built once in the constructor,
 * hold the INSERT, DELETE and UPDATE text and copy a DowningTaskInfo into numbered parameters;
 * insert, delete and update each run one adapter call inside a transaction that commits only if
 * the call returns. getAll and getById run SELECT * queries, find the columns by name and build a
 * new DowningTaskInfo per row with the setters. Every statement and query goes through the
 * RoomDatabase passed to the constructor, on the calling thread.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data-access implementation for the t_task table, written like ScanTaskDao_Impl: the column
 * order in the INSERT and UPDATE text matches the numbered bind calls.
 */
public class DowningTaskDao_Impl implements DowningTaskDao {
  /**
   * All statements and queries run against this database; the three adapters were built against it
   * too.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; each call binds the task's values into the adapter's statement and
   * executes it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDowningTaskInfo;

  /**
   * Reused for every delete; binds only the id.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDowningTaskInfo;

  /**
   * Reused for every update; binds all columns plus the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDowningTaskInfo;

  /**
   * The SQL text and the bind order live only in these adapters, so a new column needs matching
   * changes in the insert text, the update text, both bind methods and both row readers below.
   */
  public DowningTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDowningTaskInfo = new EntityInsertionAdapter<DowningTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0, the default of a new DowningTaskInfo, into NULL so SQLite
        // picks the next rowid; any non-zero id is stored as given, and with OR ABORT an id that
        // already exists makes the statement throw a constraint exception instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `t_task`(`id`,`title`,`urlMd5`,`taskId`,`taskUrl`,`totalSize`,`receiveSize`,`localPath`,`taskStatu`,`postImgUrl`,`speed`,`proxyPlayUrl`,`index`,`progress`,`torrentPath`,`filePath`,`taskFrom`,`statu`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTaskInfo value) {
        // Parameter 1 feeds nullif, so it is bound as a long even when it is 0.
        stmt.bindLong(1, value.getId());
        // Each text column binds NULL explicitly for a null field, because the statement's
        // bindString does not accept null.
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
        // SQLite has no boolean type, so the flag is stored as 1 or 0; both readers map any
        // non-zero value back to true.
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
        // The `index` column stays in backticks in every statement because INDEX is an SQL keyword
        // and would not parse bare.
        if (value.getIndex() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIndex());
        }
        // The float progress is widened to double for binding; getAll and getById narrow it back
        // with getFloat, so a value such as 0.5f returns as 0.5f.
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
        // taskFrom goes in as 1 or 0, like taskStatu.
        _tmp_1 = value.getTaskFrom() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        // The int state code is widened to a long for binding and read back with getInt.
        stmt.bindLong(18, value.getStatu());
      }
    };
    this.__deletionAdapterOfDowningTaskInfo = new EntityDeletionOrUpdateAdapter<DowningTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only, so the rest of the passed task is ignored; an id that
        // matches no row deletes nothing and raises no error.
        return "DELETE FROM `t_task` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTaskInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDowningTaskInfo = new EntityDeletionOrUpdateAdapter<DowningTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, id included, of the row whose id equals parameter 19; an id that
        // matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `t_task` SET `id` = ?,`title` = ?,`urlMd5` = ?,`taskId` = ?,`taskUrl` = ?,`totalSize` = ?,`receiveSize` = ?,`localPath` = ?,`taskStatu` = ?,`postImgUrl` = ?,`speed` = ?,`proxyPlayUrl` = ?,`index` = ?,`progress` = ?,`torrentPath` = ?,`filePath` = ?,`taskFrom` = ?,`statu` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTaskInfo value) {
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
        // Parameter 19 is the WHERE key; since it uses the same getId as parameter 1, the row's
        // key is set to itself and never changes.
        stmt.bindLong(19, value.getId());
      }
    };
  }

  @Override
  public void insert(DowningTaskInfo task) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back before the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDowningTaskInfo.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DowningTaskInfo task) {
    // Same commit-or-roll-back bracket as insert.
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here, so the caller cannot
      // tell a hit from a miss.
      __deletionAdapterOfDowningTaskInfo.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DowningTaskInfo task) {
    // Same commit-or-roll-back bracket as insert; a missing row is not an error.
    __db.beginTransaction();
    try {
      __updateAdapterOfDowningTaskInfo.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DowningTaskInfo> getAll() {
    // SQLite matches table names without regard to case, so T_TASK reads t_task; with no ORDER BY,
    // the row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM T_TASK";
    // acquire takes a query object from a shared pool sized for 0 arguments; release in finally
    // hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread; the cursor is closed in finally even when mapping a row throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name once per query, so if any of these columns is missing,
      // getColumnIndexOrThrow throws IllegalArgumentException before a single row is read.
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
      // Sized to the cursor's row count; an empty table gives an empty list, never null.
      final List<DowningTaskInfo> _result = new ArrayList<DowningTaskInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DowningTaskInfo _item;
        _item = new DowningTaskInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        // getString returns null for a NULL column, so text fields that went in as null come back
        // as null.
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
        // Any non-zero value reads as true, matching the 1 or 0 written by bind.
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
        // Stored from a float widened to double, so reading it as float gives the original value
        // back.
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
        // Same non-zero-means-true rule as taskStatu.
        _tmpTaskFrom = _tmp_1 != 0;
        _item.setTaskFrom(_tmpTaskFrom);
        final int _tmpStatu;
        _tmpStatu = _cursor.getInt(_cursorIndexOfStatu);
        _item.setStatu(_tmpStatu);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the query object to the pool; both run whether or
      // not the loop throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DowningTaskInfo> getById(String taskInfoId) {
    // The id is bound as text against the INTEGER id column; SQLite converts a numeric string, so
    // "12" matches the row with id 12, while a non-numeric string matches nothing and gives an
    // empty list.
    final String _sql = "SELECT * FROM T_TASK WHERE id=? ";
    // The 1 is the number of arguments the pooled query object must hold.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true, so the result is an empty list rather
    // than an error.
    if (taskInfoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInfoId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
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
      // id is the primary key, so the list holds at most one task, yet callers always get a List,
      // empty when nothing matches.
      final List<DowningTaskInfo> _result = new ArrayList<DowningTaskInfo>(_cursor.getCount());
      // The mapping repeats getAll's copy column by column; a change to one reader must be made in
      // the other as well.
      while(_cursor.moveToNext()) {
        final DowningTaskInfo _item;
        _item = new DowningTaskInfo();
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
        _tmpTaskFrom = _tmp_1 != 0;
        _item.setTaskFrom(_tmpTaskFrom);
        final int _tmpStatu;
        _tmpStatu = _cursor.getInt(_cursorIndexOfStatu);
        _item.setStatu(_tmpStatu);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
