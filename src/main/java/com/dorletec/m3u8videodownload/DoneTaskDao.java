/*
 * Room data-access interface for the finished-task table. It lists all rows with the newest id
 * first, looks up rows by id, and inserts or deletes a DoneTaskInfo.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface DoneTaskDao {

    @Query("SELECT * FROM T_HAVEEDTASK ORDER BY id DESC")
    public List<DoneTaskInfo> getAll();


    @Query("SELECT * FROM T_HAVEEDTASK WHERE id=? ")
    public List<DoneTaskInfo> getById(String id);


    @Insert
    public void insert(DoneTaskInfo doneTaskInfo);


    @Delete
    public void delete(DoneTaskInfo doneTaskInfo);

}
