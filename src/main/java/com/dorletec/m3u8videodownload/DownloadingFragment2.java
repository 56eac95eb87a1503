/*
 * Shows the download task list stored in the database and drives downloads of one m3u8 URL plus
 * conversion of finished or local m3u8 files to mp4. Stored DowningTaskInfo rows fill a
 * RecyclerView adapter; toolbar buttons add, pause or restart, clear, and open settings, and they
 * share srcVideoUrl and videoTitle as the one current task. New tasks are checked in a dialog, all
 * stored rows are wiped, and the task goes to presenter.addTask, so setPresenter must run before
 * any add or restart. A finished task (status 3) or a file picked through the system picker goes
 * through convertVideo, which runs FFMpegManager and moves the record into the done-task table.
 */
package com.dorletec.m3u8videodownload;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jaygoo.library.m3u8downloader.utils.MD5Utils;

/**
 * Receives the adapter's row callbacks: longclicked opens the action dialog, clicktoplay starts
 * conversion, and clicked does nothing.
 */
public class DownloadingFragment2 extends Fragment implements DownTaskAdapter.OnItemClickListener {
    /**
     * Set from outside through setPresenter; the restart and add paths call it with no null check,
     * so it must be set before those buttons are used.
     */
    private DownLoadPresenter presenter;
    /**
     * Handed to the adapter when it is built; later data arrives through setTaskData rather than
     * through this list.
     */
    private List<DowningTaskInfo> infos=new ArrayList<>();
    /**
     * One shared instance held statically, so every caller of getInstance gets the same fragment
     * and the same task list, until the fragment is destroyed with its activity.
     */
    private static DownloadingFragment2 fragment=null;
    private RecyclerView downing;
    private DownTaskAdapter adapter;
    private ImageButton buttonAdd, buttonPause, buttonClearList;
    private ImageButton buttonSettings;

    /**
     * Both fields hold the last input accepted by the new-download dialog, and videoTitle also
     * holds the last title from the local merge dialog; an empty URL means no task was entered
     * during this instance's life.
     */
    private String srcVideoUrl = ""; //要下载的视频地址
    private String videoTitle = ""; //视频标题

    public static DownloadingFragment2 getInstance() {
        if (fragment == null) {
            fragment=new DownloadingFragment2();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params from XML are not applied
        // against the container.
        View t_view=inflater.inflate(R.layout.task_list_ing,null);
        initView(t_view);
        return t_view;
    }
    /**
     * Builds the list and loads stored rows, but the adapter is only attached in onResume through
     * initData, so rows show up after the fragment resumes.
     */
    private void initView(View view){
        downing = view.findViewById(R.id.rv_downing_task);
        downing.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownTaskAdapter(infos);
       // Reads every stored downloading row synchronously on the calling thread; an empty or null
       // result leaves the adapter on the initial empty list.
       List<DowningTaskInfo> list= AppDatabaseManager.getInstance(getActivity()).donwingDao().getAll();
        if (list!=null&&list.size()>0)
        {
            adapter.setTaskData(list);
        }

    }

    public void setPresenter(DownLoadPresenter presenter){
        this.presenter=presenter;
    }
    /**
     * Runs on every resume, attaching the same adapter again and registering this fragment as the
     * row listener each time.
     */
    private void initData() {
        downing.setAdapter(adapter);
        adapter.setOnItemclickListenr(this);

    }

    /**
     * Called from outside to push a new task list; before onCreateView the adapter is null and the
     * call does nothing.
     */
    public void FlushData(List<DowningTaskInfo> list)
    {
        if (adapter!=null)
        {
            adapter.setTaskData(list);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is this one, so destroying an older fragment never
        // wipes a newer instance that getInstance already created.
        if (fragment == this) {
            fragment = null;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The managers are initialised with this activity or context before the FFmpeg binary is
        // loaded and before any button can start a download or conversion.
        UIModelManager.getInstance().init(getActivity());
        FFMpegManager.getInstance().init(getContext());
        NotificationDownloadManager.getInstance().init(getActivity());
        FFMpegManager.getInstance().loadFFMpegBinary();
        UIModelManager.getInstance().requestAppPermissions();
        buttonAdd = view.findViewById(R.id.buttonAdd);
        buttonPause = view.findViewById(R.id.buttonPause);//暂停
        buttonClearList = view.findViewById(R.id.buttonClearList);
        buttonSettings = view.findViewById(R.id.buttonSettings);

        // Acts as a toggle: while the manager reports a running download, it cancels that URL and
        // shows the play icon; otherwise it restarts the same URL and title through the presenter
        // and shows the pause icon.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(srcVideoUrl)) {
                    if (M3U8DownloandManager.getInstance().isRunning()) {
                        pauseDownload(srcVideoUrl);
                        buttonPause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);

                    } else {
                        // Every stored downloading row is deleted one at a time and the adapter is
                        // cleared before addTask, so both the table and the screen are empty when
                        // the task is added again.
                        DowningTaskDao taskDao=AppDatabaseManager.getInstance(getActivity()).donwingDao();
                        List<DowningTaskInfo> reSaveinfo= taskDao.getAll();
                        if (reSaveinfo!=null&&reSaveinfo.size()>0)
                        {
                            for (int i=0;i<reSaveinfo.size();i++)
                            {
                                taskDao.delete(reSaveinfo.get(i));
                            }
                        }
                        adapter.Clear();
                        presenter.addTask(srcVideoUrl,videoTitle);
                        buttonPause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                    }

                } else {
                    Toast.makeText(getContext(), "无下载任务", Toast.LENGTH_LONG).show();
                }

            }
        });
        // With a current URL, files are removed through cancelAndDelete before rows are wiped;
        // with no URL, only the stored rows and the list are wiped and the download manager is not
        // touched.
        buttonClearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(srcVideoUrl)) {
                    try {
                        // Stored rows are removed only when cancelAndDelete reports true; the
                        // on-screen list is then cleared and the size broadcast sent.
                        if (M3U8DownloandManager.getInstance().cancelAndDelete(srcVideoUrl)) {
                            DowningTaskDao taskDao=AppDatabaseManager.getInstance(getActivity()).donwingDao();
                            List<DowningTaskInfo> reSaveinfo= taskDao.getAll();
                            if (reSaveinfo!=null&&reSaveinfo.size()>0)
                            {
                                for (int i=0;i<reSaveinfo.size();i++)
                                {
                                    taskDao.delete(reSaveinfo.get(i));
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), "出现未知错误", Toast.LENGTH_LONG).show();
                            return;
                        }
                        adapter.Clear();
                        Toast.makeText(getContext(), "已清除下载任务", Toast.LENGTH_LONG).show();
                        // An empty intent with the "UPDATE_MEMERY_SIZE" action is broadcast after
                        // any removal so receivers of that action can refresh the storage figure.
                        BroadCastUtils.sendIntentBroadCask(getContext(),new Intent(),"UPDATE_MEMERY_SIZE");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "出现未知错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No URL was entered, so stored rows are still deleted one by one and the list
                    // is cleared, but no cancel is issued.
                    DowningTaskDao taskDao=AppDatabaseManager.getInstance(getActivity()).donwingDao();
                    List<DowningTaskInfo> reSaveinfo= taskDao.getAll();
                    if (reSaveinfo!=null&&reSaveinfo.size()>0)
                    {
                        for (int i=0;i<reSaveinfo.size();i++)
                        {
                            taskDao.delete(reSaveinfo.get(i));
                        }
                    }
                    adapter.Clear();
                    Toast.makeText(getContext(), "暂无下载任务", Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showSetting(getContext());
            }
        });

        // Adding is refused while a download runs. On API 23 and above, a missing write permission
        // triggers a request for both entries in PERMISSIONS with code 123 and a toast, and the
        // dialog is not opened on that tap.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (M3U8DownloandManager.getInstance().isRunning()) {
                    Toast.makeText(getContext(), "有任务正在下载中..请先取消任务", Toast.LENGTH_LONG).show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkResult = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkResult == PackageManager.PERMISSION_GRANTED) {
                            showNew();
                        } else {
                            requestPermissions(PERMISSIONS, 123);
                            Toast.makeText(getContext(), "请先授权读写权限", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showNew();
                    }
                }
            }
        });
    }

    //读写权限
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Asks for both storage permissions through Dexter: if all are granted the new-download dialog
     * opens; otherwise the explanation dialog appears, and its retry button calls this method
     * again, so the cycle repeats until the user grants or cancels.
     */
    private void requestAppPermissions() {
            Dexter.withActivity(getActivity())
                    .withPermissions(PERMISSIONS)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                showNew();
                            } else {
                                showPermissionDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                        }
                    }).check();

    }
    private void showPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("获取权限")
                .setMessage("因为要保存视频到本地，需要本地文件读写权限，如果拒绝将不能下载视频！")
                .setPositiveButton("重新获取", (dialog, which) -> {
                    dialog.dismiss();
                    requestAppPermissions();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Buttons are given null listeners in the builder and real ones in onShow, because builder-set
     * listeners dismiss the dialog on any tap; overriding them after show keeps the dialog open
     * when a check fails.
     */
    private void showNew() {
        final View DialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_new,null);
        final AlertDialog mDialog = new AlertDialog.Builder(getContext()).setTitle("新建下载")
                .setView(DialogView).setNeutralButton("本地m3u8转mp4", null) .setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutralButton = mDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        EditText t_edit=DialogView.findViewById(R.id.t_edit);
                        EditText u_edit=DialogView.findViewById(R.id.u_edit);
                        // Both shared fields are overwritten before any check, so rejected input
                        // still replaces the URL and title that the pause and clear buttons use.
                        srcVideoUrl=u_edit.getText().toString();
                        videoTitle = t_edit.getText().toString();
                        if (TextUtils.isEmpty(videoTitle))
                        {
                            Toast.makeText(getContext(),"视频标题不能为空",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (TextUtils.isEmpty(srcVideoUrl))
                        {
                            Toast.makeText(getContext(),"下载地址不能为空",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!srcVideoUrl.toLowerCase().startsWith("http"))
                        {
                            Toast.makeText(getContext(),"视频下载地址有误",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!srcVideoUrl.toLowerCase().contains(".m3u"))
                        {
                            Toast.makeText(getContext(),"视频下载地址有误",Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The output mp4 path is derived from the title alone, so an existing file
                        // with that name blocks the task whatever the URL is.
                        File f = new File(Utils.getOutputMp4FileName(getContext(),videoTitle));
                        if (f.exists())
                        {
                            Toast.makeText(getContext(),"已存在与视频标题相同的视频,换个标题",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            //开始下载
                            if (Utils.isNetworkConnected(getContext()))
                            {
                                // Only once the network check passes are stored rows wiped, the
                                // list cleared and the task added; the dialog is dismissed only on
                                // this path and stays open after every error toast.
                                DowningTaskDao taskDao=AppDatabaseManager.getInstance(getActivity()).donwingDao();
                                List<DowningTaskInfo> reSaveinfo= taskDao.getAll();
                                if (reSaveinfo!=null&&reSaveinfo.size()>0)
                                {
                                    for (int i=0;i<reSaveinfo.size();i++)
                                    {
                                        taskDao.delete(reSaveinfo.get(i));
                                    }
                                }
                                adapter.Clear();
                                presenter.addTask(srcVideoUrl,videoTitle);
                                mDialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(getContext(),"请检查网络是否已连接",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){ mDialog.dismiss(); }
                } );
                neutralButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("本地m3u8视频文件合并成mp4格式，请找到相关文件目录下的以.m3u8后缀的文件,一般是和.ts碎片视频同一个文件下")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.setType("application/*");
                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                    startActivityForResult(i, IMPORT_REQUEST_CODE);
                                }
                            }).show();
                            mDialog.dismiss();
                    }
                } );

            }
        });
        mDialog.show();

    }
    /**
     * Any exception from cancel is printed and swallowed, so the caller still switches the button
     * to the play icon.
     */
    private void pauseDownload(String srcVideoUrl) {
        try {
            M3U8DownloandManager.getInstance().cancel(srcVideoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog from DeleteDialog.getInstance and wires its four views: cancel, the
     * copyLink view that opens FullScreenActivity with the task URL under "M3U8_URL", delete with
     * files, and delete while keeping files.
     */
    @Override
    public void longclicked(DowningTaskInfo task) {
        Dialog dialog = DeleteDialog.getInstance(getContext(), R.layout.delete_alert_layout2);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.copyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent intent=new Intent(getContext(), FullScreenActivity.class);
                    intent.putExtra("M3U8_URL",task.getTaskUrl());
                    startActivity(intent);
                }catch (Exception e){e.printStackTrace();}

            }
        });
        dialog.findViewById(R.id.deleteTaskAndFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The stored row is deleted before the adapter check, so it is gone from the
                 // database even when the adapter is null and none of the steps that follow run.
                 AppDatabaseManager.getInstance(getContext()).donwingDao().delete(task);
                 if (adapter!=null)
                 {
                     adapter.deleteItem(task.getId());
                     System.out.println("taskInfo.getTaskId()==="+task.getTaskId());
                     boolean deleted = false;
                     try
                     {
                         // A failure while deleting files keeps the row removed and says so, while
                         // the file stays on disk.
                         deleted = M3U8DownloandManager.getInstance().cancelAndDelete(task.getTaskUrl());
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                     // The size broadcast goes out whether or not file deletion succeeded; the
                     // toast reports only the cancelAndDelete result, which stays false after an
                     // exception.
                     BroadCastUtils.sendIntentBroadCask(getContext(),new Intent(),"UPDATE_MEMERY_SIZE");
                     Toast.makeText(getContext(),deleted ? "已删除同时删除本地文件" : "删除失败",Toast.LENGTH_SHORT).show();
                     dialog.dismiss();
                 }
            }
        });
        dialog.findViewById(R.id.deleteTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the stored row and cancels the download by URL but leaves the files on
                // disk; the adapter row is removed and the dialog dismissed only when the adapter
                // exists.
                AppDatabaseManager.getInstance(getContext()).donwingDao().delete(task);
                System.out.println("删除任务，但不删除本地文件 taskInfo.getTaskId()==="+task.getTaskId());
                try
                {
                    M3U8DownloandManager.getInstance().cancel(task.getTaskUrl());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                Toast.makeText(getContext(),"已删除",Toast.LENGTH_SHORT).show();
                BroadCastUtils.sendIntentBroadCask(getContext(),new Intent(),"UPDATE_MEMERY_SIZE");
                if (adapter!=null)
                {
                    adapter.deleteItem(task.getId());
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void clicked(DowningTaskInfo task) {
    }

    @Override
    public void clicktoplay(DowningTaskInfo taskInfo) {
        //状态3: 下载完成
        if (taskInfo.getStatu() == 3 ) {
            convertVideo(taskInfo);
        } else {
            Toast.makeText(getContext(), "还未下载完成,无法转换", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers the listener and then calls m3u8ToMp4 from the task's localPath to an mp4 path
     * built from its title. onStart shows a progress dialog, onProgress rewrites its text, onFail
     * only dismisses it, and onSuccess records the result.
     */
    private void convertVideo(DowningTaskInfo taskInfo) {
        FFMpegManager.getInstance().init(getContext()).setCommandExecListener(new FFMpegManager.CommandExecListener() {
            @Override
            public void onSuccess(String successMessage) {
                UIModelManager.getInstance().dismissProgressDialog();
                DoneTaskDao doneTaskDao=AppDatabaseManager.getInstance(getContext()).doneTaskDao();
                DoneTaskInfo doneTaskInfo=new DoneTaskInfo();
                // The stored title is the task title plus ".mp4 " with a trailing space, so a task
                // titled "clip" becomes "clip.mp4 ".
                doneTaskInfo.setTitle(taskInfo.getTitle()+".mp4 ");
                doneTaskInfo.setLocalPath(Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle()));
                // For a local import the task URL is the file path, so this hash is taken of that
                // path rather than of a web address.
                doneTaskInfo.setUrlMd5(MD5Utils.encode(taskInfo.getTaskUrl()));
                doneTaskInfo.setTaskUrl(taskInfo.getTaskUrl());
                if (new File(Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle())).exists())
                {
                    // Total size is set only when the mp4 really exists at the derived path;
                    // otherwise it stays unset on the inserted record.
                    doneTaskInfo.setTotalSize(FileUtils.getFormatFileSize(Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle())));
                }
                doneTaskInfo.setReceiveSize("0");
                doneTaskInfo.setFilePath(Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle()));
                doneTaskDao.insert(doneTaskInfo);
                // The done-task row is inserted and "TASKMP4_COMMPLETE" broadcast before the
                // downloading row and list item are removed.
                BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "TASKMP4_COMMPLETE");
                AppDatabaseManager.getInstance(getContext()).donwingDao().delete(taskInfo);
                adapter.deleteItem(taskInfo.getId());
                try
                {
                    // Builds a file URI from the absolute mp4 path and sends it in an
                    // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast so the media store indexes the new
                    // file; failures are printed and ignored.
                    Uri mediaAddress = Uri.parse("file://" +new File(Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle())).getAbsolutePath());
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(mediaAddress);
                    getContext().sendBroadcast(scanIntent);
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFail(String failMessage) {
                UIModelManager.getInstance().dismissProgressDialog();
            }

            @Override
            public void onStart() {
                UIModelManager.getInstance().showProgressDialog("");
            }

            @Override
            public void onProgress(String progressMessage) {
                UIModelManager.getInstance().updateProgressDialog("正在合成MP4格式...\n" + progressMessage);
            }
        }).m3u8ToMp4(taskInfo.getLocalPath(), Utils.getOutputMp4FileName(getContext(),taskInfo.getTitle()));
    }

    /**
     * Matches the request code used when the neutral button launches the file picker.
     */
    private static final int IMPORT_REQUEST_CODE = 42;
    /**
     * Holds the path resolved for the picked file; it is reset on each import and after any
     * failure, and read later by the merge dialog's button.
     */
    String realpath="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled picks and results without a data URI end here before the request code is
        // looked at.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (resultData == null || resultData.getData() == null) {
            Log.w("Downloading", "No result data.");
            return;
        }

        final Uri uri = resultData.getData();
        Log.d("Downloading", "Backup URI: " + uri.toString());

        switch (requestCode) {
            case IMPORT_REQUEST_CODE:
                realpath="";
                if (resultData!=null)
                {
                    try
                    {
                        // The path returned for the picked URI is shown in the dialog and later
                        // serves as both the conversion input and the task URL; an exception
                        // anywhere in building the dialog resets it and shows a toast.
                        realpath= PathUtils.getPath(getContext(),uri);
                        System.out.println("real path path="+realpath);
                        View v=LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_new2,null);
                        final EditText t_edit=v.findViewById(R.id.edittitle);
                        TextView txtpath=v.findViewById(R.id.txtpath);
                        System.out.println("real path path="+realpath);
                        txtpath.setText(realpath);
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle("本地合成Mp4")
                                .setView(v)
                                .setPositiveButton("合成MP4", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        videoTitle =t_edit.getText().toString();
                                        if (TextUtils.isEmpty(videoTitle)) {
                                            Toast.makeText(getContext(), "视频标题不能为空", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        File f = new File(Utils.getOutputMp4FileName(getContext(),videoTitle));
                                        if(f.exists()) { //保存的文件名已存在
                                            Toast.makeText(getContext(), "已存在与视频标题相同的视频,换个标题", Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            //开始转换
                                            DowningTaskInfo taskInfo=new DowningTaskInfo();
                                            // The task object is built in memory only and never
                                            // inserted, with localPath and taskUrl both set to the
                                            // picked path, then handed to the same convertVideo
                                            // used for finished downloads.
                                            taskInfo.setLocalPath(realpath);
                                            taskInfo.setTitle(videoTitle);
                                            taskInfo.setTaskUrl(realpath);
                                            convertVideo(taskInfo);
                                        }

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        realpath="";
                        Toast.makeText(getContext(), "发生了错误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                // Any other request code is only logged; no dialog or conversion follows.
                Log.w("Downloading", "Unsupported request code: " + requestCode + ".");

        }
    }

}
