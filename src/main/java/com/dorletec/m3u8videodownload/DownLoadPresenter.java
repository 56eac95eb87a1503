/*
 * Coordinates download tasks between the download manager, the two task tables and the screens.
 * addTask checks the finished table and then the in-progress table for the same URL by its MD5,
 * then starts the download, records a new in-progress row and returns a status code. restartTask
 * starts a download again and writes back the matching in-progress row. The LiveData helpers fetch
 * a MovieDownloadDataModel scoped to a fragment and forward each change of its real-time task list
 * to the stored ITask.
 */
package com.dorletec.m3u8videodownload;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

import jaygoo.library.m3u8downloader.utils.MD5Utils;
import jaygoo.library.m3u8downloader.utils.MUtils;

public class DownLoadPresenter {

    private Context context;

    private ITask iTask;

    private static volatile DownLoadPresenter downLoadPresenter = null;

    private static String taskId;

    private MovieDownloadDataModel downloadDataModel;

    private String newTaskId;

    public DownLoadPresenter(Context context) {
        this.context = context;
    }

    public DownLoadPresenter(Context context, ITask iTask) {
        this.context = context;
        this.iTask = iTask;
    }

    /**
     * Double-checked locking on the volatile field creates one shared presenter. Only the first
     * call's context and iTask are kept; the arguments of later calls are ignored.
     */
    public static DownLoadPresenter getInstance(Context context, ITask iTask) {
        if (downLoadPresenter == null) {
            synchronized (DownLoadPresenter.class) {
                if (downLoadPresenter == null) {
                    downLoadPresenter = new DownLoadPresenter(context, iTask);
                }
            }
        }
        return downLoadPresenter;
    }

    /**
     * Returns 0 if the URL is already in the finished table, and 1 if an in-progress row for it
     * has status 2 or 5. Returns 200 if the download started and a row was inserted, 400 if
     * startDownloadVideo did not return 1, and 404 if any exception was thrown. For example, a URL
     * whose MD5 matches a finished row returns 0 before the in-progress table is read.
     */
    public int addTask(String m3u8Url, String fileName) {

        try {

            List<DoneTaskInfo> doneTaskInfoList = AppDatabaseManager.getInstance(context).doneTaskDao().getAll();
            if (doneTaskInfoList != null && doneTaskInfoList.size() > 0) {
                for (int i = 0; i < doneTaskInfoList.size(); i++) {
                    // The stored urlMd5 is compared with the MD5 of the given URL; a row with a
                    // null urlMd5 throws NullPointerException here, which the catch turns into
                    // 404.
                    if (doneTaskInfoList.get(i).getUrlMd5().equals(MD5Utils.encode(m3u8Url))) {
                        return 0;
                    }
                }

            }
            DowningTaskDao downingTaskDao = AppDatabaseManager.getInstance(context).donwingDao();
            List<DowningTaskInfo> downingTaskInfoList = downingTaskDao.getAll();
            if (downingTaskInfoList != null && MD5Utils.encode(m3u8Url) != null && downingTaskInfoList.size() > 0) {
                for (int j = 0; j < downingTaskInfoList.size(); j++) {
                    if (downingTaskInfoList.get(j).getUrlMd5().equals(MD5Utils.encode(m3u8Url))) {
                        // A matching row with any other status does not block the request; the
                        // loop ends and the download is started again.
                        if (downingTaskInfoList.get(j).getStatu() == 2
                                || downingTaskInfoList.get(j).getStatu() == 5) {
                            return 1;
                        }
                    }
                }
            }
            int result = M3U8DownloandManager.getInstance().startDownloadVideo(context, m3u8Url);
            if (result == 1) {
                DowningTaskInfo downingTaskInfo = new DowningTaskInfo();
                // taskId and urlMd5 both hold the URL's MD5, which is the value the duplicate
                // checks above and restartTask compare against.
                downingTaskInfo.setTaskId(MD5Utils.encode(m3u8Url));
                downingTaskInfo.setTitle(fileName);
                downingTaskInfo.setTaskUrl(m3u8Url);
                downingTaskInfo.setLocalPath(MUtils.getSaveFileDir(m3u8Url) + File.separator + "local.m3u8");
                downingTaskInfo.setTorrentPath("");
                downingTaskInfo.setUrlMd5(MD5Utils.encode(m3u8Url));
                // The size fields hold display text rather than numbers from the start.
                downingTaskInfo.setTotalSize("大小计算中..");
                downingTaskInfo.setReceiveSize("未知");
                downingTaskInfo.setFilePath(Utils.getOutputMp4FileName(context, fileName));
                downingTaskDao.insert(downingTaskInfo);
                // Tells receivers registered for UPDATE_PROGERSS that the in-progress table
                // changed.
                BroadCastUtils.sendIntentBroadCask(context, new Intent(), "UPDATE_PROGERSS");
                return 200;
            } else {
                return 400;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 404;
        }

    }


    /**
     * Starts the download again whatever the manager returns. It then writes back only the first
     * in-progress row whose urlMd5 matches and whose status is 0 or 5, and broadcasts
     * UPDATE_PROGERSS; without such a row nothing is written or sent. Exceptions are printed and
     * swallowed, so the caller gets no failure signal.
     */
    public void restartTask(DowningTaskInfo info) {

        try {

            M3U8DownloandManager.getInstance().startDownloadVideo(context, info.getTaskUrl());
            DowningTaskDao downingTaskDao = AppDatabaseManager.getInstance(context).donwingDao();
            List<DowningTaskInfo> downingTaskInfoList = downingTaskDao.getAll();
            if (downingTaskInfoList != null && downingTaskInfoList.size() > 0) {
                for (int j = 0; j < downingTaskInfoList.size(); j++) {

                    if (downingTaskInfoList.get(j).getUrlMd5().equals(info.getUrlMd5())) {
                        if (downingTaskInfoList.get(j).getStatu() == 0
                                || downingTaskInfoList.get(j).getStatu() == 5) {


                            downingTaskDao.update(downingTaskInfoList.get(j));


                            BroadCastUtils.sendIntentBroadCask(context, new Intent(), "UPDATE_PROGERSS");
                            return;

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("eeee=" + e.toString());
        }
    }


    public void initDownloadLiveData(DownLoadFragment downLoadFragment) {
        // ViewModelProviders.of(fragment) returns the model scoped to that fragment, so the same
        // instance survives configuration changes; each init call overwrites downloadDataModel.
        downloadDataModel = ViewModelProviders.of(downLoadFragment).get(MovieDownloadDataModel.class);

        subcribe(downLoadFragment);

    }

    private void subcribe(DownLoadFragment downLoadFragment) {

        Observer<List<DowningTaskInfo>> observer = new Observer<List<DowningTaskInfo>>() {
            @Override
            public void onChanged(@Nullable List<DowningTaskInfo> dowingTaskInfos) {

                // Forwards to the iTask stored at construction, not to the fragment passed in; a
                // presenter built with the one-argument constructor has a null iTask and throws
                // here on the first change.
                iTask.updateIngTask(dowingTaskInfos);
            }
        };

        // With the fragment as lifecycle owner, changes are delivered only while it is at least
        // started, and the observer is removed when it is destroyed.
        downloadDataModel.getRealTimeTaskInfo().observe(downLoadFragment, observer);


    }


    /**
     * Works like initDownloadLiveData but for DownloadingFragment2. It shares the
     * downloadDataModel field, so the presenter holds the model of whichever init ran last.
     */
    public void initDownloadLiveData2(DownloadingFragment2 downLoadFragment2) {
        downloadDataModel = ViewModelProviders.of(downLoadFragment2).get(MovieDownloadDataModel.class);

        subcribe2(downLoadFragment2);

    }

    private void subcribe2(DownloadingFragment2 downLoadFragment2) {

        Observer<List<DowningTaskInfo>> observer = new Observer<List<DowningTaskInfo>>() {
            @Override
            public void onChanged(@Nullable List<DowningTaskInfo> dowingTaskInfos) {

                iTask.updateIngTask(dowingTaskInfos);
            }
        };

        downloadDataModel.getRealTimeTaskInfo().observe(downLoadFragment2, observer);


    }

}
