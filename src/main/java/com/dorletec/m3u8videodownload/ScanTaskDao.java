/*
 * ScanActivity clears the table with deleteScanAll, inserts each found file, then reads every row
 * back with getAll.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Room data access for the .m3u8 files found on the storage, stored in scan_task.
 */
@Dao
public interface ScanTaskDao {

    /**
     * SQLite ignores case in table names, so SCAN_TASK matches scan_task.
     */
    @Query("SELECT * FROM SCAN_TASK")
    public List<ScanTaskInfo> getAll();


    /**
     * If no row has that id, the result is an empty list.
     */
    @Query("SELECT * FROM SCAN_TASK WHERE id=? ")
    public List<ScanTaskInfo> getById(String id);


    @Insert
    public void insert(ScanTaskInfo info);


    @Update
    public void update(ScanTaskInfo info);


    @Delete
    public void delete(ScanTaskInfo info);


    @Query("DELETE FROM SCAN_TASK")
    public void deleteScanAll();

}
