/*
 * Hosts the download screen: a swipeable pager with tabs over two child lists, plus text showing
 * the save directory and storage figures. onViewCreated builds the views and registers a broadcast
 * receiver, which onDestroyView unregisters. The receiver and onResume both call initData to
 * refresh the storage text. A completion broadcast also reloads every finished row from the
 * database and hands the rows to the second list through updateDoneTask. A static field keeps one
 * shared instance between getInstance calls.
 */
package com.dorletec.m3u8videodownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends Fragment implements View.OnClickListener, ITask {


    private CustomViewPager downTask;
    private TabLayout tabLayout;
    private DownloadingFragment ingList;
    private DownloadedTaskFragment doneList;
    private static int REQUEST_CODE_CHOOSE = 1001;
    private static int REQUEST_CODE_CHOOSE2 = 1002;
    private TextView tv_file_path;
    private static final int FILE_CODE = 1;
    private ImageView addimg;
    private TextView speedTitle;
    private TextView memerysize;

    /**
     * Single shared instance kept in a static field, so every getInstance call returns the same
     * fragment object until it is destroyed.
     */
    private static DownLoadFragment fragment = null;
    private BottomSheetDialog bottomSheetDialog;
    public static DownLoadFragment getInstance() {
        if (fragment == null) {
            fragment = new DownLoadFragment();
        }
        return fragment;
    }

    private boolean viewVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout params of the root; the container returns
        // the view it is given.
        //返回Fragment要展示的View实例
        return inflater.inflate(R.layout.activity_dowload_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        downTask = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        speedTitle = view.findViewById(R.id.speedTitle);

        memerysize = view.findViewById(R.id.tv_memerysize);

        tv_file_path = view.findViewById(R.id.tv_file_path);
        addimg = view.findViewById(R.id.addimg);
        addimg.setOnClickListener(this);
        List<Fragment> fragmentList = new ArrayList<>();

        // Both child pages come from their own static getInstance methods; ingList sits at pager
        // position 0 and doneList at position 1.
        ingList = DownloadingFragment.getInstance();
        doneList = DownloadedTaskFragment.getInstance();

        fragmentList.add(ingList);
        fragmentList.add(doneList);
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        FragmentManager fm = getChildFragmentManager();

        TaskFragmentPagerAdapter adapter = new TaskFragmentPagerAdapter(fm, fragmentList);

        downTask.setAdapter(adapter);
        downTask.setScanScroll(true);
        downTask.setCurrentItem(0);
        // setupWithViewPager creates one tab per adapter page, takes titles from the adapter, and
        // keeps the selected tab and the current page in step.
        tabLayout.setupWithViewPager(downTask);

        initReceiver();
        bottomSheetDialog = new BottomSheetDialog(getContext());
        speedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Both handled actions refresh the directory path and size text, and TASKMP4_COMMPLETE also
     * reloads the finished list; UPDATE_PROGERSS is registered but triggers nothing here.
     */
    BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so the views can be changed here; the
            // finished-task query also runs on this thread, reading the whole table before
            // updateDoneTask.
            if (intent.getAction().equals("TASKMP4_COMMPLETE")) {
                initData();
                updateDoneTask(AppDatabaseManager.getInstance(getContext()).doneTaskDao().getAll());
            }

            if (intent.getAction().equals("UPDATE_MEMERY_SIZE")) {
                initData();
            }


        }
    };


    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_PROGERSS");
        intentFilter.addAction("TASKMP4_COMMPLETE");
        intentFilter.addAction("UPDATE_MEMERY_SIZE");
        // Registered in onViewCreated and unregistered in onDestroyView, once per view.
        getContext().registerReceiver(taskReceiver, intentFilter);
    }

    private void initData() {
        String baseDIR = Utils.getM3U8DIR(getContext());

        // The directory text is set at once on the calling thread; only the size figures are
        // computed off the main thread.
        tv_file_path.setText("文件保存目录：" + baseDIR);
        Task.callInBackground(() -> {
            return  "已转换文件" + FileUtils.getFileDirectorySize(baseDIR) + "，机身剩余可用" + FileUtils.getSpaceSize()[0];
        }).continueWith(task -> {
            if (task != null && !TextUtils.isEmpty(task.getResult())) {
                memerysize.setText(task.getResult());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);


    }


    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the storage text every time the fragment resumes, in addition to the
        // broadcast-driven refreshes.
        viewVisible = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        viewVisible = false;
        // Must pair with the register call in onViewCreated, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(taskReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only when it is this object, so a newer instance created
        // after this one is not dropped.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDoneTask(final List<DoneTaskInfo> list) {

        // doneList is assigned in onViewCreated, so this method may only be called once the view
        // exists; the list is passed on as given.
        doneList.FlushData(list);
    }

    @Override
    public void updateIngTask(List<DowningTaskInfo> list) {

    }

    @Override
    public void repeatAdd(String url) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


}
