/*
 * Turns app broadcasts into download actions and toast messages, running in the background. One
 * receiver is registered when the service is created and handles three actions. A start request
 * goes to a DownLoadPresenter, whose numeric result picks a message. A completion notice is
 * announced by title. A network change either warns of a lost connection or, on a mobile
 * connection, pauses every stored task. Pausing cancels each task in M3U8DownloandManager and
 * saves status 5; the same pause runs on destroy, before the receiver is unregistered.
 */
package com.dorletec.m3u8videodownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

public class DownLoadService extends Service implements ITask {

    /**
     * This is static, so it is shared by all instances. It stays null until onCreate builds it,
     * and the receiver checks for that.
     */
    private static DownLoadPresenter presenter;
    BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TASK_START".equals(intent.getAction())) {
                String url = intent.getStringExtra("TASK_URL");
                String title = intent.getStringExtra("TASK_TITLE");
                if (presenter != null) {
                    // The result codes are 0 for already finished, 1 for already in the list, 200
                    // for added, 400 for a blocked or unlicensed link and 404 for a task error;
                    // any other value shows nothing.
                    int result = presenter.addTask(url, title);
                    if (result == 0) {
                        Toast.makeText(context, "该片已下载完成了，去看看吧", Toast.LENGTH_LONG).show();
                    } else if (result == 1) {
                        Toast.makeText(context, "已在下载列表中", Toast.LENGTH_LONG).show();
                    } else if (result == 200) {
                        Toast.makeText(context, "下载任务已添加...", Toast.LENGTH_LONG).show();
                    } else if (result == 400) {
                        Toast.makeText(context, "文件被屏蔽或无版权,检查链接是否正确", Toast.LENGTH_LONG).show();
                    } else if (result == 404) {
                        Toast.makeText(context, "下载任务出错，检查链接是否正确", Toast.LENGTH_LONG).show();
                    }
                }
            }
            if ("TASKM3U8_COMMPLETE".equals(intent.getAction())) {
                String name = intent.getStringExtra("TASK_TITLE_KEY");
                Toast.makeText(getApplicationContext(), name + "\n下载完成", Toast.LENGTH_SHORT).show();
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A value of -1 means no usable connection and only warns; 0 is a mobile network
                // and pauses all tasks; other values do nothing here.
                int status = NetUtil.getNetWorkState(context);
                if (status == -1) {
                    Toast.makeText(context, "当前网络连接异常，可能无法下载影片", Toast.LENGTH_LONG).show();
                } else if (status == 0) {
                    Toast.makeText(context, "当前网络为移动网络，已停止所有下载任务\n如仍然需下载,可手动启动任务", Toast.LENGTH_LONG).show();
                    // Database or cancel errors are printed so that the receiver keeps handling
                    // later broadcasts.
                    try {
                        resetTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before the presenter exists, so a start request arriving in
        // between is dropped by the null check.
        initReceiver();
        presenter = new DownLoadPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops all tasks and marks them paused, so the stored statuses match the stopped
        // downloads once the service is gone.
        resetTask();
        unregisterReceiver(taskReceiver);
    }

    /**
     * Cancels each stored task's download by its URL and writes status 5 back; a null or empty
     * list leaves the database untouched.
     */
    private void resetTask() {
        DowningTaskDao taskDao = AppDatabaseManager.getInstance(this).donwingDao();
        List<DowningTaskInfo> taskInfos = taskDao.getAll();
        if (taskInfos != null && taskInfos.size() > 0) {
            for (int i = 0; i < taskInfos.size(); i++) {
                M3U8DownloandManager.getInstance().cancel(taskInfos.get(i).getTaskUrl());
                // 标记为已暂停
                taskInfos.get(i).setStatu(5);
                taskDao.update(taskInfos.get(i));
            }
        }
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TASK_START");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("TASKM3U8_COMMPLETE");
        registerReceiver(taskReceiver, filter);
    }


    /**
     * Only duplicate-add messages from the presenter are shown; the list-update callbacks do
     * nothing visible here.
     */
    @Override
    public void repeatAdd(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateIngTask(List<DowningTaskInfo> ingTask) {

        System.out.println("from  DownLoadService");
    }

    @Override
    public void updateDoneTask(List<DoneTaskInfo> doneTask) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
