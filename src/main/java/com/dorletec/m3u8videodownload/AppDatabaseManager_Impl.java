/*
 * Builds the SQLite open helper behind AppDatabaseManager: a RoomOpenHelper delegate at schema
 * version 4 creates the t_haveedtask, t_task and scan_task tables with one title index each,
 * checks their layout after a migration and records the schema hash in room_master_table. The same
 * three table names feed the invalidation tracker and clearAllTables, so a table that is added or
 * renamed must change in every one of these places. The three DAO getters lazily build one shared
 * DAO instance each, bound to this database.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabaseManager_Impl extends AppDatabaseManager {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees an instance
   * fully built and published under the lock; each stays null until its getter is first called.
   */
  private volatile DoneTaskDao _doneTaskDao;

  private volatile DowningTaskDao _downingTaskDao;

  private volatile ScanTaskDao _scanTaskDao;

  /**
   * Wraps the schema delegate in a RoomOpenHelper callback, then asks the configured factory for a
   * helper built from the configuration's context and database name.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version; the two hash strings after the delegate let RoomOpenHelper
    // compare the identity hash stored in room_master_table against this schema on open, so any
    // change to a table definition needs a new version and a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, so the plain CREATE INDEX statements
        // cannot meet an existing index; column definitions here must match the TableInfo built in
        // validateMigration exactly, or a migrated database fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_haveedtask` (`title` TEXT, `urlMd5` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT, `taskUrl` TEXT, `totalSize` TEXT, `receiveSize` TEXT, `localPath` TEXT, `taskStatu` INTEGER NOT NULL, `postImgUrl` TEXT, `filePath` TEXT, `speed` TEXT)");
        _db.execSQL("CREATE  INDEX `index_t_haveedtask_title` ON `t_haveedtask` (`title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `urlMd5` TEXT, `taskId` TEXT, `taskUrl` TEXT, `totalSize` TEXT, `receiveSize` TEXT, `localPath` TEXT, `taskStatu` INTEGER NOT NULL, `postImgUrl` TEXT, `speed` TEXT, `proxyPlayUrl` TEXT, `index` TEXT, `progress` REAL NOT NULL, `torrentPath` TEXT, `filePath` TEXT, `taskFrom` INTEGER NOT NULL, `statu` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_t_task_title` ON `t_task` (`title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scan_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `urlMd5` TEXT, `taskId` TEXT, `taskUrl` TEXT, `totalSize` TEXT, `receiveSize` TEXT, `localPath` TEXT, `taskStatu` INTEGER NOT NULL, `postImgUrl` TEXT, `speed` TEXT, `proxyPlayUrl` TEXT, `index` TEXT, `progress` REAL NOT NULL, `torrentPath` TEXT, `filePath` TEXT, `taskFrom` INTEGER NOT NULL, `statu` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_scan_task_title` ON `scan_task` (`title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps a single row at id 42 holding the identity hash; INSERT OR
        // REPLACE overwrites that row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5703b5d1c2501a1a2956f04f8e45943e\")");
      }

      // Drops only the three entity tables and leaves room_master_table in place; each title index
      // goes away with its table.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_haveedtask`");
        _db.execSQL("DROP TABLE IF EXISTS `t_task`");
        _db.execSQL("DROP TABLE IF EXISTS `scan_task`");
      }

      // Forwards creation to each callback registered on the database builder, in list order; a
      // null callback list is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection first, so the database object is usable by the time tracker
        // setup and the registered onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations: for each table it builds the expected layout, reads the actual one
      // with TableInfo.read and throws IllegalStateException, with both layouts in the message, on
      // the first mismatch, so later tables are not checked once an earlier one fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 12 matches the column count; each Column is name, type, not-null flag and
        // primary-key position, where 0 means outside the key, so id at position 1 is the only key
        // column.
        final HashMap<String, TableInfo.Column> _columnsTHaveedtask = new HashMap<String, TableInfo.Column>(12);
        _columnsTHaveedtask.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTHaveedtask.put("urlMd5", new TableInfo.Column("urlMd5", "TEXT", false, 0));
        _columnsTHaveedtask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTHaveedtask.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
        _columnsTHaveedtask.put("taskUrl", new TableInfo.Column("taskUrl", "TEXT", false, 0));
        _columnsTHaveedtask.put("totalSize", new TableInfo.Column("totalSize", "TEXT", false, 0));
        _columnsTHaveedtask.put("receiveSize", new TableInfo.Column("receiveSize", "TEXT", false, 0));
        _columnsTHaveedtask.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsTHaveedtask.put("taskStatu", new TableInfo.Column("taskStatu", "INTEGER", true, 0));
        _columnsTHaveedtask.put("postImgUrl", new TableInfo.Column("postImgUrl", "TEXT", false, 0));
        _columnsTHaveedtask.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsTHaveedtask.put("speed", new TableInfo.Column("speed", "TEXT", false, 0));
        // No foreign keys are expected; the empty set is still passed because TableInfo equality
        // compares it.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTHaveedtask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTHaveedtask = new HashSet<TableInfo.Index>(1);
        // The false flag marks the index as non-unique, matching the plain CREATE INDEX in
        // createAllTables.
        _indicesTHaveedtask.add(new TableInfo.Index("index_t_haveedtask_title", false, Arrays.asList("title")));
        final TableInfo _infoTHaveedtask = new TableInfo("t_haveedtask", _columnsTHaveedtask, _foreignKeysTHaveedtask, _indicesTHaveedtask);
        final TableInfo _existingTHaveedtask = TableInfo.read(_db, "t_haveedtask");
        // equals compares table name, columns, foreign keys and indices, so a missing index, an
        // extra column or changed nullability all fail here.
        if (! _infoTHaveedtask.equals(_existingTHaveedtask)) {
          throw new IllegalStateException("Migration didn't properly handle t_haveedtask(com.dorletec.m3u8videodownload.DoneTaskInfo).\n"
                  + " Expected:\n" + _infoTHaveedtask + "\n"
                  + " Found:\n" + _existingTHaveedtask);
        }
        // t_task and scan_task share the same 18 columns, including index, which the CREATE
        // statements back-quote because INDEX is an SQL keyword.
        final HashMap<String, TableInfo.Column> _columnsTTask = new HashMap<String, TableInfo.Column>(18);
        _columnsTTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTTask.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTTask.put("urlMd5", new TableInfo.Column("urlMd5", "TEXT", false, 0));
        _columnsTTask.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
        _columnsTTask.put("taskUrl", new TableInfo.Column("taskUrl", "TEXT", false, 0));
        _columnsTTask.put("totalSize", new TableInfo.Column("totalSize", "TEXT", false, 0));
        _columnsTTask.put("receiveSize", new TableInfo.Column("receiveSize", "TEXT", false, 0));
        _columnsTTask.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsTTask.put("taskStatu", new TableInfo.Column("taskStatu", "INTEGER", true, 0));
        _columnsTTask.put("postImgUrl", new TableInfo.Column("postImgUrl", "TEXT", false, 0));
        _columnsTTask.put("speed", new TableInfo.Column("speed", "TEXT", false, 0));
        _columnsTTask.put("proxyPlayUrl", new TableInfo.Column("proxyPlayUrl", "TEXT", false, 0));
        _columnsTTask.put("index", new TableInfo.Column("index", "TEXT", false, 0));
        // progress is the one REAL column and is not-null, like the integers taskStatu, taskFrom
        // and statu.
        _columnsTTask.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        _columnsTTask.put("torrentPath", new TableInfo.Column("torrentPath", "TEXT", false, 0));
        _columnsTTask.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsTTask.put("taskFrom", new TableInfo.Column("taskFrom", "INTEGER", true, 0));
        _columnsTTask.put("statu", new TableInfo.Column("statu", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTTask = new HashSet<TableInfo.Index>(1);
        _indicesTTask.add(new TableInfo.Index("index_t_task_title", false, Arrays.asList("title")));
        final TableInfo _infoTTask = new TableInfo("t_task", _columnsTTask, _foreignKeysTTask, _indicesTTask);
        final TableInfo _existingTTask = TableInfo.read(_db, "t_task");
        if (! _infoTTask.equals(_existingTTask)) {
          throw new IllegalStateException("Migration didn't properly handle t_task(com.dorletec.m3u8videodownload.DowningTaskInfo).\n"
                  + " Expected:\n" + _infoTTask + "\n"
                  + " Found:\n" + _existingTTask);
        }
        // scan_task repeats the t_task layout under its own table and index name; a column change
        // made to one of these tables does not carry over to the other.
        final HashMap<String, TableInfo.Column> _columnsScanTask = new HashMap<String, TableInfo.Column>(18);
        _columnsScanTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScanTask.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsScanTask.put("urlMd5", new TableInfo.Column("urlMd5", "TEXT", false, 0));
        _columnsScanTask.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
        _columnsScanTask.put("taskUrl", new TableInfo.Column("taskUrl", "TEXT", false, 0));
        _columnsScanTask.put("totalSize", new TableInfo.Column("totalSize", "TEXT", false, 0));
        _columnsScanTask.put("receiveSize", new TableInfo.Column("receiveSize", "TEXT", false, 0));
        _columnsScanTask.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsScanTask.put("taskStatu", new TableInfo.Column("taskStatu", "INTEGER", true, 0));
        _columnsScanTask.put("postImgUrl", new TableInfo.Column("postImgUrl", "TEXT", false, 0));
        _columnsScanTask.put("speed", new TableInfo.Column("speed", "TEXT", false, 0));
        _columnsScanTask.put("proxyPlayUrl", new TableInfo.Column("proxyPlayUrl", "TEXT", false, 0));
        _columnsScanTask.put("index", new TableInfo.Column("index", "TEXT", false, 0));
        _columnsScanTask.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        _columnsScanTask.put("torrentPath", new TableInfo.Column("torrentPath", "TEXT", false, 0));
        _columnsScanTask.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsScanTask.put("taskFrom", new TableInfo.Column("taskFrom", "INTEGER", true, 0));
        _columnsScanTask.put("statu", new TableInfo.Column("statu", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScanTask = new HashSet<TableInfo.Index>(1);
        _indicesScanTask.add(new TableInfo.Index("index_scan_task_title", false, Arrays.asList("title")));
        final TableInfo _infoScanTask = new TableInfo("scan_task", _columnsScanTask, _foreignKeysScanTask, _indicesScanTask);
        final TableInfo _existingScanTask = TableInfo.read(_db, "scan_task");
        if (! _infoScanTask.equals(_existingScanTask)) {
          throw new IllegalStateException("Migration didn't properly handle scan_task(com.dorletec.m3u8videodownload.ScanTaskInfo).\n"
                  + " Expected:\n" + _infoScanTask + "\n"
                  + " Found:\n" + _existingScanTask);
        }
      }
    }, "5703b5d1c2501a1a2956f04f8e45943e", "93151186383c3287127c82ca5c56df38");
    // Ties the RoomOpenHelper callback to the database name and context, so schema creation,
    // migration checks and the open hooks run when the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite helper can be
    // swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches the three entity tables by name and notifies observers after writes to
    // them; a new table must be listed here as well.
    return new InvalidationTracker(this, "t_haveedtask","t_task","scan_task");
  }

  /**
   * Empties all three tables in one transaction, so a failure clears none of them;
   * assertNotMainThread throws when this is called on the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_haveedtask`");
      _db.execSQL("DELETE FROM `t_task`");
      _db.execSQL("DELETE FROM `scan_task`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction always ends; when a DELETE throws,
      // setTransactionSuccessful was never reached and the deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint copies the logged deletions into the main database file before
      // VACUUM; the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction is still open, as when this call is nested in another one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path reads the volatile field without locking, and the
   * second null check under the lock stops two threads from each building a DAO.
   */
  @Override
  public DowningTaskDao donwingDao() {
    if (_downingTaskDao != null) {
      return _downingTaskDao;
    } else {
      synchronized(this) {
        if(_downingTaskDao == null) {
          _downingTaskDao = new DowningTaskDao_Impl(this);
        }
        return _downingTaskDao;
      }
    }
  }

  @Override
  public DoneTaskDao doneTaskDao() {
    if (_doneTaskDao != null) {
      return _doneTaskDao;
    } else {
      synchronized(this) {
        if(_doneTaskDao == null) {
          _doneTaskDao = new DoneTaskDao_Impl(this);
        }
        return _doneTaskDao;
      }
    }
  }

  /**
   * Same pattern as donwingDao; all three getters lock on this database object, so their first
   * calls also wait on each other.
   */
  @Override
  public ScanTaskDao scanTaskDao() {
    if (_scanTaskDao != null) {
      return _scanTaskDao;
    } else {
      synchronized(this) {
        if(_scanTaskDao == null) {
          _scanTaskDao = new ScanTaskDao_Impl(this);
        }
        return _scanTaskDao;
      }
    }
  }
}
