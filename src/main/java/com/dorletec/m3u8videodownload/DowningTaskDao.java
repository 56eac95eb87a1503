/*
 * Declares the get, insert, update and delete operations on stored download-task records.
 */
package com.dorletec.m3u8videodownload;

import java.util.List;

public interface DowningTaskDao {
    List<DowningTaskInfo> getAll();

    List<DowningTaskInfo> getById(String taskInfoId);

    void insert(DowningTaskInfo task);

    void update(DowningTaskInfo task);

    void delete(DowningTaskInfo task);
}
