/*
 * Wraps the M3U8Downloader library singleton to start, cancel and query downloads, saving them
 * under the directory from Utils.getM3U8DOWNLOAD_DIR. The listener form of startDownloadVideo
 * registers a library listener that turns each callback into a Handler message. mainHandler then
 * calls the caller's listener with the same task, on the thread whose looper the Handler was
 * created with. Only one caller listener is kept, and each such call replaces it. The last error
 * is held in a shared field until its message is handled.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8DownloandManager {

    private static volatile M3U8DownloandManager mInstance;

    public static M3U8DownloandManager getInstance(){

        if(null == mInstance){
            synchronized (M3U8DownloandManager.class){
                if(null == mInstance){
                    mInstance = new M3U8DownloandManager();
                }
            }
        }

        return mInstance;
    }

    private OnM3U8DownloadListener downloadListener;
    private volatile Throwable downloadError;

    /**
     * These are the message what codes; each library callback maps to exactly one of them.
     */
    private static final int STATUS_PREAREDDOWNLOAD = 1;
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_DOWNLOADED = 3;
    private static final int STATUS_DOWNLOAD_ERROR = 4;
    private static final int STATUS_DOWNLOAD_PAUSE = 5;

    public void cancel(String url){
        M3U8Downloader.getInstance().cancel(url);
    }

    /**
     * Returns false if cancelling or clearing the save directory for this address throws, and true
     * otherwise.
     */
    public Boolean cancelAndDelete(String url){
        try {
            M3U8Downloader.getInstance().cancel(url);
            File dir = new File(MUtils.getSaveFileDir(url));
            MUtils.clearDir(dir);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isRunning(){
        return M3U8Downloader.getInstance().isRunning();
    }

    public void startDownloadVideo(Context context, String url, final OnM3U8DownloadListener listener){
        downloadListener = listener;
        // An empty address is reported to the listener directly, with a null task, without going
        // through the Handler.
        if(TextUtils.isEmpty(url)){
            if(null != listener){
                listener.onDownloadError(null,new Exception("url is empty!"));
            }
            return;
        }
        // The config is set before download so that the task is saved under the app's download
        // directory.
        M3U8DownloaderConfig
                .build(context)
                .setSaveDir(Utils.getM3U8DOWNLOAD_DIR(context));

        M3U8Downloader.getInstance().setOnM3U8DownloadListener(new OnM3U8DownloadListener() {
            @Override
            public void onDownloadSuccess(M3U8Task task) {
                sendDownloadMsg(STATUS_DOWNLOADED, task);
            }

            @Override
            public void onDownloadProgress(M3U8Task task) {
                sendDownloadMsg(STATUS_DOWNLOADING, task);
            }

            @Override
            public void onDownloadPause(M3U8Task task) {
                sendDownloadMsg(STATUS_DOWNLOAD_PAUSE, task);
            }

            @Override
            public void onDownloadPrepare(M3U8Task task) {

                sendDownloadMsg(STATUS_PREAREDDOWNLOAD, task);
            }

            @Override
            public void onDownloadError(M3U8Task task, Throwable errorMsg) {
                System.out.println("errorMsg==="+errorMsg.getMessage());
                // The error goes in a field because the message carries only the task. If two
                // errors arrive before the Handler runs, both deliveries see the later one.
                downloadError = errorMsg;
                sendDownloadMsg(STATUS_DOWNLOAD_ERROR, task);
            }
        });

        M3U8Downloader.getInstance().download(url);
    }



    /**
     * Starts a download without setting any listener of its own. Returns 1 if the call returns
     * normally and 0 if it throws.
     */
    public int startDownloadVideo(Context context, String url){

        try {
            M3U8DownloaderConfig
                    .build(context)
                    .setSaveDir(Utils.getM3U8DOWNLOAD_DIR(context));

            M3U8Downloader.getInstance().download(url);
            return 1;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    public M3U8Task getTaskInfo(String url){
        return M3U8Downloader.getInstance().getTaskInfo(url);
    }

    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages without an M3U8Task are ignored. sendDownloadMsg never posts a null task,
            // so library callbacks with a null task never reach the listener.
            if(null != msg && msg.obj instanceof M3U8Task){

                M3U8Task task = (M3U8Task)msg.obj;
                if(msg.what == STATUS_PREAREDDOWNLOAD){
                    if(null != downloadListener){
                        downloadListener.onDownloadPrepare(task);
                    }

                }else if(msg.what == STATUS_DOWNLOADING){
                    if(null != downloadListener){
                        downloadListener.onDownloadProgress(task);
                    }

                }else if(msg.what == STATUS_DOWNLOAD_ERROR){
                    if(null != downloadListener){
                        downloadListener.onDownloadError(task, downloadError);
                    }

                }else if(msg.what == STATUS_DOWNLOADED){
                    if(null != downloadListener){
                        downloadListener.onDownloadSuccess(task);
                    }

                }else if(msg.what == STATUS_DOWNLOAD_PAUSE){
                    if(null != downloadListener){
                        downloadListener.onDownloadPause(task);
                    }

                }
            }
        }
    };


    private void sendDownloadMsg(int what, M3U8Task task){

        if(null == task){
            return;
        }

        Message msg = new Message();
        msg.what = what;
        msg.obj = task;
        mainHandler.sendMessage(msg);
    }


    /**
     * Checks first whether the library reports a finished file for this address, and then returns
     * that label whatever the task state is. Otherwise the state code is mapped to a fixed label,
     * with a default label for any code not listed.
     */
    public String getTaskStateString(M3U8Task task){

        if(M3U8Downloader.getInstance().checkM3U8IsExist(task.getUrl())){
            return "已下载";
        }

        switch (task.getState()){
            case -1:
                return  "等待中";
            case 1:
                return  "准备中";
            case 2:
                return  "正在下载";
            case 3:
                return  "下载完成";
            case 4:
                return  "下载异常，点击重试";
            case 5:
                return  "暂停中";
            case 6:
                return "存储空间不足";
            default:
                return "未下载";
        }
    }



}
