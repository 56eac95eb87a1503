package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The task database: download tasks (t_task), finished tasks (t_haveedtask) and scanned local
 * .m3u8 files (scan_task). Room builds the hand-written AppDatabaseManager_Impl.
 */
@Database(entities = {DoneTaskInfo.class, DowningTaskInfo.class, ScanTaskInfo.class}, version = 4)
public abstract class AppDatabaseManager extends RoomDatabase {

    private static final String DB_NAME = "m3u8_task.db";

    // Volatile so that the double-checked lock in getInstance hands other threads a fully built
    // instance, never a half-made one.
    private static volatile AppDatabaseManager mInstance;

    /**
     * One instance per process; main-thread queries are allowed because the fragments query on
     * the main thread.
     */
    public static AppDatabaseManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (AppDatabaseManager.class) {
                if (null == mInstance) {
                    // The application context is used so that the process-wide instance does not
                    // hold on to an activity or fragment.
                    mInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabaseManager.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return mInstance;
    }

    public abstract DowningTaskDao donwingDao();

    public abstract DoneTaskDao doneTaskDao();

    public abstract ScanTaskDao scanTaskDao();
}
