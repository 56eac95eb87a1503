package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

/**
 * A local .m3u8 file found by the scan, one row of scan_task; the table has the same columns as
 * t_task, so the fields are those of DowningTaskInfo.
 */
@Entity(tableName = "scan_task", indices = {@Index(value = {"title"})})
public class ScanTaskInfo extends DowningTaskInfo {
}
