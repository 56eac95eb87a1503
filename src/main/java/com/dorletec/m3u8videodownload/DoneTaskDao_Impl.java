/*
 * Implements the finished-task DAO on a RoomDatabase by hand-mapping DoneTaskInfo fields to the
 * twelve columns of t_haveedtask. The constructor builds two reusable statement adapters, one for
 * insert and one for delete by id. The write methods run these adapters inside a transaction. The
 * two read methods run a pooled RoomSQLiteQuery, resolve column positions once by name, and copy
 * each cursor row into a new DoneTaskInfo; the cursor and query are released in finally on every
 * path.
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

@SuppressWarnings("unchecked")
public class DoneTaskDao_Impl implements DoneTaskDao {
  /**
   * Every statement and transaction in this class goes through this one database, which the caller
   * passes in.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDoneTaskInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDoneTaskInfo;

  public DoneTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a DoneTaskInfo to the insert statement. Placeholders 1 to 12 follow the column list in
    // createQuery, so a column added there must be bound at the same position here.
    this.__insertionAdapterOfDoneTaskInfo = new EntityInsertionAdapter<DoneTaskInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a key conflict fail with an exception instead of replacing the
        // row. nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh key. For example,
        // an object whose id is 0 gets a generated id, while id 7 is stored as 7.
        return "INSERT OR ABORT INTO `t_haveedtask`(`title`,`urlMd5`,`id`,`taskId`,`taskUrl`,`totalSize`,`receiveSize`,`localPath`,`taskStatu`,`postImgUrl`,`filePath`,`speed`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneTaskInfo value) {
        // Each nullable String field is bound as SQL NULL when it is null, because bindString
        // rejects a null value.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getUrlMd5() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrlMd5());
        }
        stmt.bindLong(3, value.getId());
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
        // The boolean status is stored as an integer, 1 for true and 0 for false; both readers
        // turn any non-zero value back into true.
        _tmp = value.isTaskStatu() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getPostImgUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostImgUrl());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSpeed());
        }
      }
    };
    // Deletes by primary key only, so every other field of the passed object is ignored; an id
    // that matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfDoneTaskInfo = new EntityDeletionOrUpdateAdapter<DoneTaskInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `t_haveedtask` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneTaskInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(DoneTaskInfo doneTaskInfo) {
    // setTransactionSuccessful is reached only when insert returns normally. If insert throws,
    // endTransaction in finally rolls the insert back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDoneTaskInfo.insert(doneTaskInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DoneTaskInfo doneTaskInfo) {
    // Same commit-or-roll-back pattern as insert, applied to the delete.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDoneTaskInfo.handle(doneTaskInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DoneTaskInfo> getAll() {
    final String _sql = "SELECT * FROM T_HAVEEDTASK ORDER BY id DESC";
    // Takes a query object with no bound arguments from Room's pool; it is handed back in the
    // finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, so a renamed column fails here
      // rather than reading the wrong data.
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrlMd5 = _cursor.getColumnIndexOrThrow("urlMd5");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskUrl = _cursor.getColumnIndexOrThrow("taskUrl");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfReceiveSize = _cursor.getColumnIndexOrThrow("receiveSize");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfTaskStatu = _cursor.getColumnIndexOrThrow("taskStatu");
      final int _cursorIndexOfPostImgUrl = _cursor.getColumnIndexOrThrow("postImgUrl");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      // getCount pre-sizes the list; an empty table yields an empty list, never null.
      final List<DoneTaskInfo> _result = new ArrayList<DoneTaskInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DoneTaskInfo _item;
        _item = new DoneTaskInfo();
        final String _tmpTitle;
        // getString returns null for a NULL column, so string fields stored as NULL come back as
        // null.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUrlMd5;
        _tmpUrlMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        _item.setUrlMd5(_tmpUrlMd5);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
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
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to the pool, so it must happen after the cursor is closed
      // and the statement must not be used afterwards.
      _statement.release();
    }
  }

  @Override
  public List<DoneTaskInfo> getById(String id) {
    final String _sql = "SELECT * FROM T_HAVEEDTASK WHERE id=? ";
    // There is one argument slot, filled below with the id text, or with NULL when id is null. In
    // SQL, id = NULL is never true, so a null id returns an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrlMd5 = _cursor.getColumnIndexOrThrow("urlMd5");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskUrl = _cursor.getColumnIndexOrThrow("taskUrl");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfReceiveSize = _cursor.getColumnIndexOrThrow("receiveSize");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfTaskStatu = _cursor.getColumnIndexOrThrow("taskStatu");
      final int _cursorIndexOfPostImgUrl = _cursor.getColumnIndexOrThrow("postImgUrl");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      // Rows are mapped the same way as in getAll; the list holds only rows whose id equals the
      // argument and is empty when none match.
      final List<DoneTaskInfo> _result = new ArrayList<DoneTaskInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DoneTaskInfo _item;
        _item = new DoneTaskInfo();
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUrlMd5;
        _tmpUrlMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        _item.setUrlMd5(_tmpUrlMd5);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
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
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
