/*
 * Polls download progress every two seconds, from construction until the ViewModel is cleared, and
 * publishes it as LiveData. Each poll reads all downloading-task rows from the database. For each
 * row it copies size, progress, state and speed from the downloader's task for that row's address,
 * writes the row back, and then posts the whole list. For a task in state 3, each poll also
 * broadcasts the task title and plays the default notification sound.
 */
package com.dorletec.m3u8videodownload;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jaygoo.library.m3u8downloader.bean.M3U8Task;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MovieDownloadDataModel extends AndroidViewModel {

    private MutableLiveData<List<DowningTaskInfo>> mDownloadingTaskData = new MutableLiveData<>();

    private Subscription subscribe;
    public MovieDownloadDataModel(Application application) {
        super(application);
        getRealDataInfo(application);
    }

    private void getRealDataInfo(Application application) {
        Subscriber<Long> subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                try {
                    executeFind(application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // interval emits once at once and then every 2 seconds, and its ticks arrive on a
        // background thread, so executeFind's database reads do not run on the main thread.
        subscribe = Observable.interval(0, 2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(subscriber);
    }


    public void executeFind(Application application){
        DowningTaskDao dao = AppDatabaseManager.getInstance(getApplication()).donwingDao();
        List<DowningTaskInfo> items = dao.getAll();

        // A null result publishes nothing, while an empty list is still posted so that observers
        // can clear their view.
        if(items != null && items.size()>0){
            for (int m = 0; m < items.size(); m++) {
                String url = items.get(m).getTaskUrl();

                Log.e("test url===", url);
                M3U8Task task = M3U8DownloandManager.getInstance().getTaskInfo(url);
                // getTaskInfo is assumed to return non-null; a missing task would throw here, and
                // onNext logs it so that the next poll still runs.
                Log.e("test M3U8TaskState===", ""+task.getState());
                items.get(m).setTotalSize(task.getFormatTotalSize());
                items.get(m).setProgress(task.getProgress());
                items.get(m).setStatu(task.getState());
                items.get(m).setSpeed(task.getFormatSpeed());

                // state 3: download finished
                if(task.getState() == 3){

                    // Locking on the class object stops the broadcast and sound of one poll from
                    // interleaving with another running poll in any instance.
                    synchronized (MovieDownloadDataModel.class){

                        Intent intent = new Intent();

                        intent.putExtra("TASK_TITLE_KEY", items.get(m).getTitle());
                        BroadCastUtils.sendIntentBroadCask(application, intent, "TASKM3U8_COMMPLETE");
                        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(application, alert);
                        r.play();

                    }

                }else{
                    dao.update(items.get(m));
                }

                dao.update(items.get(m));
            }
            setmTaskData(items);
        }else if(items != null && items.size() == 0){
            setmTaskData(items);
        }

    }


    public LiveData<List<DowningTaskInfo>>getRealTimeTaskInfo(){
        return mDownloadingTaskData;
    }

    public void setmTaskData(List<DowningTaskInfo> taskData){
        // postValue is used because polls run off the main thread; observers receive the latest
        // list on the main thread.
        mDownloadingTaskData.postValue(taskData);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the polling, which would otherwise keep ticking after the ViewModel is gone.
        subscribe.unsubscribe();
    }

}
