/*
 * Shows download progress in one notification that stays on a fixed channel and id. init must run
 * before notify, because notify uses the context and manager set there; otherwise both are still
 * null.
 */
package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Locale;

import jaygoo.library.m3u8downloader.bean.M3U8Task;

/**
 * Shows the running download as one notification with its percent and speed; each notify
 * updates the same notification.
 */
public class NotificationDownloadManager {

    private static final String CHANNEL_ID = "m3u8_download";
    /**
     * A fixed id makes each notify call replace the previous notification instead of adding a new
     * one.
     */
    private static final int NOTIFICATION_ID = 1;

    private static volatile NotificationDownloadManager mInstance;

    public static NotificationDownloadManager getInstance() {
        if (null == mInstance) {
            synchronized (NotificationDownloadManager.class) {
                if (null == mInstance) {
                    mInstance = new NotificationDownloadManager();
                }
            }
        }
        return mInstance;
    }

    private Context context;
    private NotificationManager notificationManager;

    public void init(Activity activity) {
        // The application context is kept, so the singleton does not hold on to the activity.
        context = activity.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating a channel that already exists does not add
        // a second one. Low importance means the notification makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "下载进度", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void notify(M3U8Task task) {
        // Progress is a fraction; for example 0.456 becomes 45.6, which the cast cuts to 45.
        int percent = (int) (task.getProgress() * 100);
        // setOnlyAlertOnce stops each update of the same notification from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(String.format(Locale.US, "进度：%d%%  速度：%s", percent, task.getFormatSpeed()))
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
