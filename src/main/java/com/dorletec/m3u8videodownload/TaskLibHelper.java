package com.dorletec.m3u8videodownload;

import android.content.Context;

/**
 * Sets up the task library at start: the task database and the download manager.
 */
public class TaskLibHelper {

    /**
     * Must run on the main thread: M3U8DownloandManager's Handler binds to the looper of the
     * thread that creates it, and MovieDownloadDataModel later calls it from its polling thread.
     */
    public static void init(Context context) {
        // The return values are dropped. These calls only make the instances now, on the calling
        // thread.
        AppDatabaseManager.getInstance(context);
        M3U8DownloandManager.getInstance();
    }
}
