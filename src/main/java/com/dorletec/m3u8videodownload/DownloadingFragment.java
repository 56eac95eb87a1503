/*
 * Lets the user enter an m3u8 address and a title, downloads the playlist's segments through
 * M3U8DownloandManager, and joins them into an MP4 with mobile-ffmpeg. It can also convert a local
 * m3u8 chosen through ScanActivity or returned as a content Uri. Buttons that start work first
 * check that no task is running and that storage permission is held, then open the new-download
 * dialog built in showNew. Download callbacks drive the progress widgets and mirror progress into
 * the downloading table, which onViewCreated and onResume read back to restore a paused task. The
 * fields srcVideoUrl, videoTitle and md5Url are shared by these paths, and a finished conversion
 * inserts a done-task row, sends broadcasts and asks the media scanner to index the file.
 */
package com.dorletec.m3u8videodownload;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

import jaygoo.library.m3u8downloader.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MD5Utils;
import jaygoo.library.m3u8downloader.utils.MUtils;

/**
 * Views are kept in fields that onViewCreated fills, so every handler, dialog and download
 * callback below expects the view to exist when it runs.
 */
public class DownloadingFragment extends Fragment {
    private TextView playinloading;
    private EditText url_edit;
    private EditText title_edit;
    private Button downloadBtn;
    private TextView mHintTextView;
    private ProgressBar progressBar;
    private TextView speedTxt;
    private TextView totalTxt;
    /**
     * Address of the current task, where empty means there is none; the play, pause and clear
     * buttons test this before acting. It is set from the dialog or a restored row, and cleared by
     * setCompleteStatus, setErrorBtnStatus and cleanBtnStatus.
     */
    private String srcVideoUrl = "";
    /**
     * Utils.getOutputMp4FileName builds the output path from this title. The success and
     * conversion callbacks read the field when they run, not when the download starts, so it has
     * to hold the same title until the MP4 is written.
     */
    private String videoTitle = "";
    /**
     * Local playlist path picked in onActivityResult. The title dialog's button reads this field
     * when pressed rather than a copy, and the field is reset to empty when resolving the path
     * throws.
     */
    String realpath="";
    /**
     * Holds the instance handed out by getInstance until onDestroy releases it.
     */
    private static DownloadingFragment fragment;
    /**
     * Key for the done-task record: stored as its task URL and, hashed, as its URL md5, and used
     * by convertVideo to find the segment folder. It holds the remote address after
     * startDownloadVideo, or the local path for a local conversion.
     */
    private String md5Url = "";

    private ImageButton buttonAdd;
    private ImageButton buttonPause;
    private ImageButton buttonClearList;
    private ImageButton buttonSettings;



    /**
     * Lazily creates one shared fragment kept in a static field. It is not thread-safe, and every
     * caller gets the same instance until it is destroyed.
     */
    public static DownloadingFragment getInstance() {
        if (fragment == null) {
            fragment = new DownloadingFragment();
        }
        return fragment;

    }

    /**
     * Set to true when a download starts, and to false on pause, error or success.
     */
    private boolean isDownloading = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the static reference only when it points at this instance, so destroying an
        // instance made some other way leaves the shared one in place.
        if (fragment == this) {
            fragment = null;
        }
    }



    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated without a parent and returned, and the fragment manager attaches it
        // to the container. With a null root, layout parameters declared on the layout's root
        // element are not resolved against the container.
        return inflater.inflate(R.layout.downloadfragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the task that onDownloadProgress saved, but only when the table holds exactly
        // one row; with none or several, the form keeps its current text. Only the fields are
        // refilled here, while the progress bar, buttons and hint are left as they are.
        List<DowningTaskInfo> donwingTaskInfos = AppDatabaseManager.getInstance(getContext()).donwingDao().getAll();
        if (donwingTaskInfos != null && donwingTaskInfos.size() == 1) {
            title_edit.setText(donwingTaskInfos.get(0).getTitle());
            url_edit.setText(donwingTaskInfos.get(0).getTaskUrl());
            totalTxt.setText(donwingTaskInfos.get(0).getTotalSize());
            srcVideoUrl = donwingTaskInfos.get(0).getTaskUrl();
            videoTitle = donwingTaskInfos.get(0).getTitle();
        }

    }

    /**
     * Opens the local m3u8 scanner. This path is separate from the network download started from
     * the dialog.
     */
    FloatingActionButton floatingActionButton ;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIModelManager.getInstance().init(this.getActivity());
        NotificationDownloadManager.getInstance().init(this.getActivity());
        floatingActionButton = view.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ContextCompat answers granted below API 23, where storage is granted at install.
                if (ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // Request code 100 sends the scanner's returned "path" extra to the second
                    // case of onActivityResult.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanActivity.class);
                    startActivityForResult(intent, 100);


                } else {
                    // Without read permission, a dialog explains why it is needed. Its positive
                    // button asks for both storage permissions under request code 123, and this
                    // tap does not open the scanner.
                    AlertDialog mDialog= new AlertDialog.Builder(getContext())
                            .setTitle("本地合成Mp4")
                            .setMessage("APP需要获取读写权限以便搜索本地m3u8视频碎片文件")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(PERMISSIONS, 123);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    mDialog.show();

                }

            }
        });
        // These lookups run before the restore at the end of this method and before any listener
        // can fire, since all of those write to these fields.
        title_edit = view.findViewById(R.id.title_edit);
        url_edit = view.findViewById(R.id.url_edit);
        playinloading = view.findViewById(R.id.playinloading);
        progressBar = view.findViewById(R.id.pb_progressbar);
        downloadBtn = view.findViewById(R.id.download_btn);
        mHintTextView = view.findViewById(R.id.hint_txt);
        speedTxt = view.findViewById(R.id.speed_txt);
        totalTxt = view.findViewById(R.id.total_txt);

        buttonAdd = view.findViewById(R.id.buttonAdd);
        buttonPause = view.findViewById(R.id.buttonPause);

        buttonClearList = view.findViewById(R.id.buttonClearList);
        buttonSettings = view.findViewById(R.id.buttonSettings);

        // Plays the current task's address in FullScreenActivity only when the "vip" preference is
        // "1". That preference defaults to "0", so without a stored value the sponsor-only toast
        // shows instead. With no current task, a no-task toast appears.
        playinloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String pyv = SharePreferencesUtil.getStringSharePreferences(getContext(), "vip", "0");
                if (!TextUtils.isEmpty(srcVideoUrl)) {
                    if (pyv.equals("1")) {
                        Intent intent = new Intent(getContext(), FullScreenActivity.class);

                        intent.putExtra("M3U8_URL", srcVideoUrl);

                        startActivity(intent);

                    } else {
                        Toast.makeText(getContext(), "仅支持赞助用户", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "无下载任务", Toast.LENGTH_LONG).show();
                }


            }
        });
        // Tapping the title field does not edit it in place. It reopens the new-download dialog
        // under the same running-task and write-permission checks as the add button. When
        // permission is missing, it requests both permissions and shows a toast instead of the
        // explanation dialog.
        title_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (M3U8DownloandManager.getInstance().isRunning()) {
                    Toast.makeText(getContext(), "有任务正在下载中..请先取消任务", Toast.LENGTH_LONG).show();
                    return;
                }
                // Below Marshmallow, storage permissions are granted at install, so the dialog
                // opens with no runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getContext().checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        showNew();

                    } else {
                        requestPermissions(PERMISSIONS, 123);
                        Toast.makeText(getContext(), "请先授权读写权限", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showNew();
                }


            }
        });
        // Same behaviour as tapping the title field: blocked during a running task, otherwise it
        // opens the new-download dialog once write permission is held.
        url_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (M3U8DownloandManager.getInstance().isRunning()) {
                    Toast.makeText(getContext(), "有任务正在下载中..请先取消任务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getContext().checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        showNew();

                    } else {
                        requestPermissions(PERMISSIONS, 123);
                        Toast.makeText(getContext(), "请先授权读写权限", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showNew();
                }


            }
        });
        // Acts as a toggle. While the manager reports a running task, it cancels that task and
        // shows the play icon. Otherwise it shows the pause icon and calls startDownloadVideo
        // again with the same address, which also resets the hint and disables the form.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(srcVideoUrl)){


                    if (M3U8DownloandManager.getInstance().isRunning()) {
                        pauseDownload(srcVideoUrl);
                        buttonPause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                    }
                    else {
                        buttonPause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                        startDownloadVideo(srcVideoUrl);
                    }
                } else {
                    Toast.makeText(getContext(), "无下载任务", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Removes the current task through the manager. Any exception is caught and reported with
        // the same error toast as a false result, and in both cases the form is left untouched.
        buttonClearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(srcVideoUrl)) {
                    try {


                    // Only a successful cancelAndDelete resets the UI and is followed by the success
                    // toast and the UPDATE_MEMERY_SIZE broadcast.
                    if (M3U8DownloandManager.getInstance().cancelAndDelete(srcVideoUrl)) {
                        cleanBtnStatus();

                    } else {
                        Toast.makeText(getContext(), "出现未知错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(getContext(), "已清除下载任务", Toast.LENGTH_LONG).show();
                    BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "UPDATE_MEMERY_SIZE");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "出现未知错误", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getContext(), "暂无下载任务", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Opens the shared settings screen with this fragment's context.
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showSetting(getContext());

            }
        });
        // Refused while M3U8DownloandManager reports a running task, so the shared title and
        // address fields are not reused by a second download. On Marshmallow and later without
        // write permission, an explanation dialog appears whose positive button requests both
        // storage permissions.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (M3U8DownloandManager.getInstance().isRunning()) {
                    Toast.makeText(getContext(), "有任务正在下载中..请先取消任务", Toast.LENGTH_LONG).show();

                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (getContext().checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        showNew();

                    } else {
                        AlertDialog mDialog= new AlertDialog.Builder(getContext())
                                .setTitle("本地合成Mp4")
                                .setMessage("APP下载视频需要获取读写权限")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(PERMISSIONS, 123);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        mDialog.show();
                    }


                } else {
                    showNew();

                }

            }
        });
        // Same checks and dialog as the add button. setDownloadingBtnStatus also makes this button
        // unclickable while a download runs.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (M3U8DownloandManager.getInstance().isRunning()) {
                    Toast.makeText(getContext(), "有任务正在下载中..请先取消任务", Toast.LENGTH_LONG).show();

                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (getContext().checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        showNew();

                    } else {
                        AlertDialog mDialog= new AlertDialog.Builder(getContext())
                                .setTitle("本地合成Mp4")
                                .setMessage("APP下载视频需要获取读写权限")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(PERMISSIONS, 123);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        mDialog.show();
                    }


                } else {
                    showNew();

                }


            }
        });
        // Same restore as onResume, done here so the form is filled as soon as the view exists.
        // onResume repeats it each time the fragment returns to the foreground.
        List<DowningTaskInfo> donwingTaskInfos = AppDatabaseManager.getInstance(getContext()).donwingDao().getAll();
        if (donwingTaskInfos != null && donwingTaskInfos.size() == 1) {
            title_edit.setText(donwingTaskInfos.get(0).getTitle());
            url_edit.setText(donwingTaskInfos.get(0).getTaskUrl());
            totalTxt.setText(donwingTaskInfos.get(0).getTotalSize());
            srcVideoUrl = donwingTaskInfos.get(0).getTaskUrl();
            videoTitle = donwingTaskInfos.get(0).getTitle();



        }

    }

    /**
     * Both storage permissions are requested together, by requestPermissions with code 123 and by
     * the Dexter request.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * Request code whose result carries a content Uri in getData. onActivityResult resolves that
     * Uri to a file path with PathUtils.
     */
    private static final int IMPORT_REQUEST_CODE=42;
    /**
     * Any result but Activity.RESULT_OK, such as a cancel, is ignored. Request
     * 42 takes a content Uri and turns it into a file path. Request 100 takes a path string from
     * ScanActivity. Both then ask for a title before converting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A RESULT_OK with no Intent is logged and dropped, since both handled cases read from it.
        if (resultData == null) {
            Log.w("Downloading", "No result data.");
            return;
        }
        switch (requestCode) {

            case IMPORT_REQUEST_CODE:
                // The Uri is turned into a filesystem path because convertoMp4 passes the path to
                // ffmpeg as its -i input.
                Uri uri = resultData.getData();
                Log.d("Downloading", "Backup URI: " + uri.toString());
               realpath="";
                try {
                     realpath=  PathUtils.getPath(getContext(), uri);
                    System.out.println("real path path="+realpath);
                    // The dialog layout shows the chosen path in txtpath and takes the title in
                    // edittitle.
                    View DialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_new2, null);
                    EditText t_edit = DialogView.findViewById(R.id.edittitle);
                    TextView txtpath = DialogView.findViewById(R.id.txtpath);
                    System.out.println("real path path="+realpath);
                    txtpath.setText(realpath);


                    AlertDialog mDialog = new AlertDialog.Builder(getContext())
                            .setTitle("本地合成Mp4").setView(DialogView)

                            .setPositiveButton("合成MP4", new DialogInterface.OnClickListener() {
                                // This button is set through the builder, so the dialog closes
                                // after the click even when a check below fails. Trying another
                                // title then means picking the file again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    videoTitle = t_edit.getText().toString();
                                    if (TextUtils.isEmpty(videoTitle)) {
                                        Toast.makeText(getContext(), "视频标题不能为空", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // A title whose output file already exists is refused, so an
                                    // existing MP4 is never made the conversion target.
                                    if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                                        Toast.makeText(getContext(), "已存在与视频标题相同的视频,换个标题", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // md5Url takes the local path so that the done-task record
                                    // written after conversion is keyed on that path.
                                    md5Url = realpath;
                                    convertoMp4(realpath);




                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    mDialog.show();
                } catch (Exception e) {
                    // Any failure while resolving the path or building the dialog clears realpath
                    // and shows a generic error toast.
                    e.printStackTrace();
                    realpath="";
                    Toast.makeText(getContext(), "发生了错误", Toast.LENGTH_SHORT).show();

                }



                break;
            // ScanActivity returns the playlist path as the "path" string extra. The title dialog
            // and its checks are the same as in the content Uri case.
            case 100:
                if (resultData != null) {
                    try {
                        realpath = resultData.getStringExtra("path");
                        System.out.println("real path path="+realpath);
                        View DialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_new2, null);
                        EditText t_edit = DialogView.findViewById(R.id.edittitle);
                        TextView txtpath = DialogView.findViewById(R.id.txtpath);
                        System.out.println("real path path="+realpath);
                        txtpath.setText(realpath);


                        AlertDialog mDialog = new AlertDialog.Builder(getContext())
                                .setTitle("本地合成Mp4").setView(DialogView)

                                .setPositiveButton("合成MP4", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        videoTitle = t_edit.getText().toString();
                                        if (TextUtils.isEmpty(videoTitle)) {
                                            Toast.makeText(getContext(), "视频标题不能为空", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                                            Toast.makeText(getContext(), "已存在与视频标题相同的视频,换个标题", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        md5Url = realpath;
                                        convertoMp4(realpath);




                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        realpath="";
                        Toast.makeText(getContext(), "发生了错误", Toast.LENGTH_SHORT).show();

                    }
                }


                break;
            default:
                // Unknown request codes are only logged.
                Log.w("Downloading", "Unsupported request code: " + requestCode + ".");
        }


    }

    /**
     * 请求必须的权限
     */
    private void requestAppPermissions() {
        // Asks for both storage permissions through Dexter. When all are granted, the new-download
        // dialog opens; otherwise showPermissionDialog offers to ask again. The two methods repeat
        // until the user grants or cancels.
        Dexter.withActivity(getActivity())
                .withPermissions(PERMISSIONS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                           showNew() ;
                        } else {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();
    }

    /**
     * 显示权限拒绝对话框
     */
    private void showPermissionDialog() {
        // Retry calls requestAppPermissions again, and cancel only closes the dialog.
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

    private void showNew() {
        // The buttons are created with null listeners and bound in the show listener below.
        // getButton returns them only once the dialog has been shown, which is why that binding
        // happens in onShow.
        View DialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_new, null);
        AlertDialog mDialog = new AlertDialog.Builder(getContext())
                .setTitle("新建下载").setView(DialogView)
                .setNeutralButton("本地m3u8转mp4", null)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 自行处理按钮点击，校验不通过时对话框不关闭
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutralButton = mDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                ((CheckBox) DialogView.findViewById(R.id.checkBox)).setChecked(SharePreferencesUtil.getBooleanSharePreferences(getContext(),"isDelete", true));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText t_edit = DialogView.findViewById(R.id.t_edit);
                        EditText u_edit = DialogView.findViewById(R.id.u_edit);
                        // The checkbox listener is set and the box's state saved when the positive
                        // button is pressed; the box shows the "isDelete" preference, true by
                        // default, from when the dialog opens.
                        CheckBox checkBox = DialogView.findViewById(R.id.checkBox);
                        checkBox .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isChecked)
                                {
                                    SharePreferencesUtil.setBooleanSharePreferences(getContext(),"isDelete",true);
                                }
                                else
                                {
                                    SharePreferencesUtil.setBooleanSharePreferences(getContext(),"isDelete",false);
                                }
                            }
                        });
                        SharePreferencesUtil.setBooleanSharePreferences(getContext(),"isDelete",checkBox.isChecked());
                        // Both fields are assigned before the checks. A rejected entry therefore
                        // still replaces the fragment's stored address and title.
                        srcVideoUrl = u_edit.getText().toString();
                        videoTitle = t_edit.getText().toString();

                        if (TextUtils.isEmpty(videoTitle)) {
                            Toast.makeText(getContext(), "视频标题不能为空", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (TextUtils.isEmpty(srcVideoUrl)) {
                            Toast.makeText(getContext(), "下载地址不能为空", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (!srcVideoUrl.toLowerCase().startsWith("http")) {


                            new AlertDialog.Builder(getContext())

                                    .setMessage("视频下载地址有误(以http开头的m3u8地址)例如：http://www.***.m3u8")
                                    .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            return;
                        } if (!srcVideoUrl.toLowerCase().contains(".m3u")) {


                            new AlertDialog.Builder(getContext())

                                    .setMessage("视频下载地址有误(以http开头的m3u8地址)例如：http://www.***.m3u8")
                                    .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            return;
                        }
                        // A title whose MP4 already exists is refused here, before any network
                        // work starts.
                        if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                            Toast.makeText(getContext(), "已存在与视频标题相同的视频,换个标题", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Offline, only a toast is shown and the dialog stays open.
                        if (Utils.isNetworkConnected(getContext())) {

                            // "needlogin" defaults to "1", so the account checks apply unless a
                            // different value has been stored.
                            String needlogin = SharePreferencesUtil.getStringSharePreferences(getContext(), "needlogin", "1");
                            if (needlogin.equals("1")) {
                                if (Utils.isLogined(getContext())) {
                                    // The stored "expire" value, empty by default, is passed to
                                    // Utils.isNotExpired to decide whether the membership is still
                                    // valid.
                                    String sxt = SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", "");
                                    if (Utils.isNotExpired(sxt)) {
                                        url_edit.setText(srcVideoUrl);
                                        title_edit.setText(videoTitle);
                                        mHintTextView.setText("");
                                        // Only this branch makes the play-while-loading text
                                        // visible.
                                        playinloading.setVisibility(View.VISIBLE);

                                        startDownloadVideo(srcVideoUrl);
                                        mDialog.dismiss();

                                    } else {
                                        // Without a valid membership, each download spends one
                                        // unit of "jiexicount", which starts at 1 when never
                                        // stored. The first such download stores 0 and proceeds.
                                        // The next one finds 0 and gets the sponsor dialog, while
                                        // the new-download dialog stays open.
                                        int count = SharePreferencesUtil.getIntSharePreferences(getContext(), "jiexicount", 1);
                                        if (count > 0) {

                                            count--;


                                            SharePreferencesUtil.setIntSharePreferences(getContext(), "jiexicount", count);
                                            url_edit.setText(srcVideoUrl);
                                            title_edit.setText(videoTitle);
                                            mHintTextView.setText("");

                                            startDownloadVideo(srcVideoUrl);
                                            mDialog.dismiss();
                                            return;
                                        } else {


                                            new AlertDialog.Builder(getContext())

                                                    .setMessage("由于服务器成本,赞助成为VIP无限制使用")

                                                    .setPositiveButton("赞助", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            // Sponsoring is left to whatever receives the PAY
                                                            // broadcast; this fragment only sends it.
                                                            BroadCastUtils.sendIntentBroadCask(getContext(), intent, "PAY");
                                                        }
                                                    })
                                                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            return;

                                        }
                                    }

                                } else {
                                    // When not logged in, the LOGINWX broadcast is sent and the
                                    // dialog stays open, so the user can press confirm again after
                                    // logging in.
                                    Intent intent = new Intent();
                                    BroadCastUtils.sendIntentBroadCask(getContext(), intent, "LOGINWX");
                                }
                            } else {
                                // With "needlogin" set to anything but "1", the download starts
                                // with no account or counter check.
                                url_edit.setText(srcVideoUrl);
                                title_edit.setText(videoTitle);
                                mHintTextView.setText("");

                                startDownloadVideo(srcVideoUrl);
                                mDialog.dismiss();
                            }


                        } else {
                            Toast.makeText(getContext(), "请检查网络是否已连接", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                // Both listeners are set by hand, so each button has to dismiss the dialog itself.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the scanner under request code 100, the same path as the floating
                        // button, and closes this dialog.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ScanActivity.class);
                        startActivityForResult(intent, 100);
                        mDialog.dismiss();
                    }
                });


            }
        });

        mDialog.show();
    }


    //下载控制
    private void pauseDownload(String srcVideoUrl) {
        // Exceptions from cancel are printed and swallowed, so the pause button's caller swaps the
        // icon either way.
        try {
            isDownloading = false;

            M3U8DownloandManager.getInstance().cancel(srcVideoUrl);



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the form into the downloading state, records the address in md5Url, and hands the
     * address to the manager. All later UI and database updates for this task come through the
     * listener below.
     */
    private void startDownloadVideo(String srcUrl) {
        //go download
        updateHintTextMsg("开始解析下载视频...");
        setDownloadingBtnStatus();

        isDownloading = true;
        md5Url = srcUrl;
        M3U8DownloandManager.getInstance().startDownloadVideo(getContext(), srcUrl, new OnM3U8DownloadListener() {
            @Override
            public void onDownloadSuccess(M3U8Task task) {

                // setCompleteStatus clears srcVideoUrl but leaves videoTitle, which the MP4 name
                // below is built from.
                totalTxt.setText("");
                speedTxt.setText("");
                isDownloading = false;
                setCompleteStatus();
                final String m3u8Path = task.getM3U8().getM3u8FilePath();
                System.out.println("m3u8Path path==" + m3u8Path);
                // A finished task without a local playlist path cannot be converted. showM3u8Error
                // then clears the form that setCompleteStatus has just reset.
                if (TextUtils.isEmpty(m3u8Path)) {
                    showM3u8Error();
                    return;
                }
                //convert to MP4
                System.out.println("mp4 path==" + Utils.getOutputMp4FileName(getContext(), videoTitle));
                // When an MP4 with this title already exists, it is played instead of converted.
                // The dialogs refuse such titles, so this case covers a file that appeared during
                // the download.
                if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                    Toast.makeText(getContext(), "视频已存在,即将播放", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getContext(), FullScreenActivity.class);
                    intent.putExtra("M3U8_URL",  Utils.getOutputMp4FileName(getContext(), videoTitle));
                    startActivity(intent);
                } else {

                    updateHintTextMsg("M3U8切片下载完成，合成MP4格式中...");


                    convertoMp4(m3u8Path);
                }

                // Once the segments are complete, every downloading row is deleted, so onResume no
                // longer restores the task. This runs after both the play branch and the convert
                // branch, but not after the empty-path return.
                DowningTaskDao donwingDao = AppDatabaseManager.getInstance(getActivity()).donwingDao();
                List<DowningTaskInfo> donwingTaskInfos = donwingDao.getAll();
                if (donwingTaskInfos != null && donwingTaskInfos.size() > 0) {
                    for (int j = 0; j < donwingTaskInfos.size(); j++) {
                        donwingDao.delete(donwingTaskInfos.get(j));

                    }
                }


            }


            @Override
            public void onDownloadProgress(M3U8Task task) {
                try {
                    updateProgress(task);
                    // Mirrors progress into the downloading table, using the MD5 of the task URL
                    // as both task id and URL hash.
                    DowningTaskDao donwingDao = AppDatabaseManager.getInstance(getContext()).donwingDao();
                    DowningTaskInfo taskInfo = new DowningTaskInfo();
                    taskInfo.setTaskId(MD5Utils.encode(task.getUrl()));
                    taskInfo.setTitle(videoTitle);
                    taskInfo.setTaskUrl(task.getUrl());
                    taskInfo.setUrlMd5(MD5Utils.encode(task.getUrl()));
                    taskInfo.setTotalSize(task.getFormatTotalSize());
                    // Progress is a fraction, so 0.4567 is stored as "45.7 " followed by the
                    // percent sign. Formatting uses the default locale.
                    taskInfo.setReceiveSize(" 进度：" + String.format("%.1f ", task.getProgress() * 100) + "%");

                    List<DowningTaskInfo> donwingTaskInfo = donwingDao.getAll();
                    // With exactly one row for the same URL, that row is updated under its own id.
                    // With no rows or several, a new row is inserted. With exactly one row for a
                    // different URL, nothing is written.
                    if (donwingTaskInfo != null && donwingTaskInfo.size() == 1) {
                        if (donwingTaskInfo.get(0).getTaskUrl().equals(task.getUrl())) {
                            taskInfo.setId(donwingTaskInfo.get(0).getId());
                            donwingDao.update(taskInfo);
                        }


                    } else {
                        donwingDao.insert(taskInfo);
                    }

                } catch (Exception e) {
                    // Database or formatting failures are printed and dropped, so later progress
                    // callbacks keep arriving.
                    e.printStackTrace();
                    System.out.println("eeee=" + e.toString());
                }

            }

            @Override
            public void onDownloadError(M3U8Task task, Throwable e) {
                // The form is reset and the address cleared through showDownloadError, and every
                // downloading row is deleted, so nothing is restored later.
                showDownloadError();
                isDownloading = false;
                DowningTaskDao donwingDao = AppDatabaseManager.getInstance(getActivity()).donwingDao();
                List<DowningTaskInfo> donwingTaskInfos = donwingDao.getAll();
                if (donwingTaskInfos != null && donwingTaskInfos.size() > 0) {
                    for (int j = 0; j < donwingTaskInfos.size(); j++) {
                        donwingDao.delete(donwingTaskInfos.get(j));

                    }
                }
            }

            @Override
            public void onDownloadPause(M3U8Task task) {
                // Rows are kept on pause, so onResume and the pause button can find the task
                // again.
                isDownloading = false;

                showDownloadPause();
            }
        });


    }


    /**
     * Converts through FFMpegManager's m3u8ToMp4 with this fragment's output path and drives the
     * shared progress dialog from its callbacks. On success it records the done task and
     * broadcasts as convertoMp4 does. When "isDelete" is true, it also clears the segment folder
     * that MUtils.getSaveFileDir derives from md5Url.
     */
    private void convertVideo(String srcUrl) {
        FFMpegManager.getInstance().init(getContext())
                .setCommandExecListener(new FFMpegManager.CommandExecListener() {

                    @Override
                    public void onSuccess(String msg) {
                        UIModelManager.getInstance().dismissProgressDialog();
                        Toast.makeText(getContext(), "转换成功", Toast.LENGTH_LONG).show();


                        updateHintTextMsg("转换成功，视频路径：" + Utils.getOutputMp4FileName(getContext(), videoTitle));


                        try {
                            DoneTaskDao doneTaskDao = AppDatabaseManager.getInstance(getContext()).doneTaskDao();
                            DoneTaskInfo doneTaskInfo = new DoneTaskInfo();

                            doneTaskInfo.setTitle(videoTitle + ".mp4 ");
                            doneTaskInfo.setLocalPath(Utils.getOutputMp4FileName(getContext(), videoTitle));
                            doneTaskInfo.setUrlMd5(MD5Utils.encode(md5Url));
                            doneTaskInfo.setTaskUrl(md5Url);
                            if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                                doneTaskInfo.setTotalSize(FileUtils.getFormatFileSize(Utils.getOutputMp4FileName(getContext(), videoTitle)));
                            }
                            doneTaskInfo.setReceiveSize("0");
                            doneTaskInfo.setFilePath(Utils.getOutputMp4FileName(getContext(), videoTitle));


                            doneTaskDao.insert(doneTaskInfo);
                            BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "TASKMP4_COMMPLETE");
                            Uri photoUri = Uri.parse("file://" + new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).getAbsolutePath());


                            // 发广播让媒体库扫描新生成的视频文件
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                            mediaScanIntent.setData(photoUri);

                            getContext().sendBroadcast(mediaScanIntent);
                            /**
                             *删除目录
                             */
                            if (SharePreferencesUtil.getBooleanSharePreferences(getContext(), "isDelete", true)) {
                                System.out.println("srcVideoUrl==" + md5Url);
                                System.out.println("getSaveFileDir==" + MUtils.getSaveFileDir(md5Url));

                                if (MUtils.clearDir(new File(MUtils.getSaveFileDir(md5Url)))) {
                                    Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        // The failure message from the manager is appended to the hint, and the
                        // progress dialog is closed.
                        updateHintTextMsg("转换Mp4视频失败：" + msg);
                        UIModelManager.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        UIModelManager.getInstance().showProgressDialog("");
                    }

                    @Override
                    public void onProgress(String progress) {
                        UIModelManager.getInstance().updateProgressDialog("正在合成MP4格式...\n" + progress);
                    }
                })
                .m3u8ToMp4(srcUrl, Utils.getOutputMp4FileName(getContext(), videoTitle));
    }

    private void convertoMp4(String m3u8Path) {

        // The protocol whitelist lets ffmpeg read a local playlist whose segments or keys are
        // reached over http, https, tcp or crypto. Both streams are copied without re-encoding.
        // The aac_adtstoasc bitstream filter rewrites ADTS AAC headers into the form that the MP4
        // container stores.
        String[] cmd = new String[]{"-protocol_whitelist", "file,http,https,crypto,tcp", "-i", m3u8Path, "-vcodec", "copy", "-acodec", "copy", "-absf", "aac_adtstoasc", Utils.getOutputMp4FileName(getContext(), videoTitle)};
        System.out.println("cmd=" + TextUtils.join(" ", cmd));
        speedTxt.setText("正在转换中...");
        totalTxt.setText("稍等片刻");
        UIModelManager.getInstance().showProgressDialog("正在合成MP4格式...");

        // executeAsync returns at once, and the callback runs after ffmpeg exits with its return
        // code.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                // SHOWAD is sent and the progress dialog closed for every outcome, before the
                // return code is examined.
                BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "SHOWAD");
                UIModelManager.getInstance().dismissProgressDialog();
                // There are three outcomes: success writes the done-task record, cancel and any
                // other code only update the two text views. On failure the numeric code is shown.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    updateHintTextMsg("转换成功，视频路径：" + Utils.getOutputMp4FileName(getContext(), videoTitle));
                    System.out.println("returnCode=RETURN_CODE_SUCCESS" + returnCode);
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    speedTxt.setText("格式转换成功！");
                    totalTxt.setText("恭喜！");


                    try {
                        DoneTaskDao doneTaskDao = AppDatabaseManager.getInstance(getContext()).doneTaskDao();
                        DoneTaskInfo doneTaskInfo = new DoneTaskInfo();

                        doneTaskInfo.setTitle(videoTitle + ".mp4 ");
                        doneTaskInfo.setLocalPath(Utils.getOutputMp4FileName(getContext(), videoTitle));
                        // The URL hash comes from md5Url, which startDownloadVideo sets. For a
                        // local conversion started from onActivityResult, it is the local path.
                        doneTaskInfo.setUrlMd5(MD5Utils.encode(md5Url));
                        doneTaskInfo.setTaskUrl(md5Url);
                        // The formatted size is set only when the output file exists; otherwise
                        // totalSize stays unset on the record.
                        if (new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).exists()) {
                            doneTaskInfo.setTotalSize(FileUtils.getFormatFileSize(Utils.getOutputMp4FileName(getContext(), videoTitle)));
                        }
                        doneTaskInfo.setReceiveSize("0");
                        doneTaskInfo.setFilePath(Utils.getOutputMp4FileName(getContext(), videoTitle));


                        doneTaskDao.insert(doneTaskInfo);
                        // Receivers of TASKMP4_COMMPLETE learn of the new record after it has been
                        // inserted.
                        BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "TASKMP4_COMMPLETE");
                        Uri photoUri = Uri.parse("file://" + new File(Utils.getOutputMp4FileName(getContext(), videoTitle)).getAbsolutePath());


                        // 发广播让媒体库扫描新生成的视频文件
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        mediaScanIntent.setData(photoUri);

                        getContext().sendBroadcast(mediaScanIntent);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    System.out.println("returnCode=RETURN_CODE_CANCEL" + returnCode);
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                    speedTxt.setText("格式转换失败！");
                    totalTxt.setText("取消了转换！");
                } else {
                    System.out.println("Async command execution failed with returnCode=" + returnCode);
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    speedTxt.setText("格式转换失败！");

                    totalTxt.setText("错误代码" + returnCode);
                }
            }


        });

    }

    private void updateProgress(M3U8Task task) {

        // A null task is ignored, and the notification is not updated either.
        if (task == null) {
            return;
        }
        try {
            // Only a positive fraction moves the bar, so an early zero report does not reset it;
            // 0.253 sets it to 25.
            if (task.getProgress() > 0) {
                progressBar.setProgress((int) (task.getProgress() * 100));
            }
            speedTxt.setText("速度：" + task.getFormatSpeed());
            totalTxt.setText("大小：" + task.getFormatTotalSize() + " 进度：" + String.format("%.1f ", task.getProgress() * 100) + "%");
        } catch (Exception e) {
            e.printStackTrace();
            speedTxt.setText("速度：未知");
            // When reading or formatting the task throws, placeholder texts are shown instead of
            // stale values.
            totalTxt.setText("大小： 进度：%");
        }
        // The notification is updated after the catch as well, so it keeps following the task even
        // when the text update fails.
        NotificationDownloadManager.getInstance().notify(task);
    }

    /**
     * Shows an address-parsing failure and resets the form through setErrorBtnStatus.
     */
    private void showError() {
        updateHintTextMsg("解析地址失败，请重试！");
        setErrorBtnStatus();
    }

    private void showM3u8Error() {
        updateHintTextMsg("未知错误,未找到M3U8切片视频！");
        setErrorBtnStatus();
    }

    /**
     * Used by onDownloadError; the form is cleared so a new address can be entered.
     */
    private void showDownloadError() {

        updateHintTextMsg("下载视频失败，请确保m3u8地址正确可用！");
        setErrorBtnStatus();
    }

    /**
     * Pausing leaves srcVideoUrl set, which lets the pause button restart the same address. Only
     * the text fields become clickable again.
     */
    private void showDownloadPause() {

        updateHintTextMsg("已暂停当前任务！");
        title_edit.setClickable(true);
        url_edit.setClickable(true);
        downloadBtn.setText("任务已暂停...");
    }

    /**
     * Clears srcVideoUrl, so the play, pause and clear buttons then report that no task exists.
     * The progress bar, speed and size texts keep their last values.
     */
    private void setErrorBtnStatus() {

        setCancelStatus();
        srcVideoUrl = "";
        title_edit.setText("");
        url_edit.setText("");
    }

    /**
     * Full reset used after a successful cancelAndDelete: the form, the progress widgets, the hint
     * and the current address are all cleared.
     */
    private void cleanBtnStatus() {

        setCancelStatus();
        playinloading.setVisibility(View.GONE);
        speedTxt.setText("速度：0kb");
        progressBar.setProgress(0);
        totalTxt.setText("");
        srcVideoUrl = "";
        mHintTextView.setText("");
        title_edit.setText("");
        url_edit.setText("");
    }

    /**
     * Makes the form and the download button clickable again and restores the button label,
     * without touching any text the fields hold.
     */
    private void setCancelStatus() {

        title_edit.setClickable(true);
        url_edit.setClickable(true);
        downloadBtn.setClickable(true);
        downloadBtn.setText("新建下载");
    }

    /**
     * Runs before the MP4 conversion starts. videoTitle is kept because the output name and the
     * hint built here depend on it.
     */
    private void setCompleteStatus() {
        title_edit.setText("");
        url_edit.setText("");
        srcVideoUrl = "";
        setCancelStatus();
        updateHintTextMsg(videoTitle + ".mp4 已下载完成！");

    }

    /**
     * Disables the form and the download button while a task runs. The status setters above turn
     * them back on.
     */
    private void setDownloadingBtnStatus() {
        buttonPause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);

        downloadBtn.setClickable(false);
        title_edit.setClickable(false);
        url_edit.setClickable(false);

        downloadBtn.setText("正在下载...");
    }


    /**
     * Every hint update made through these helpers goes through this method, which replaces the
     * text rather than appending to it.
     */
    private void updateHintTextMsg(String msg) {

        mHintTextView.setText(msg);
    }


}
