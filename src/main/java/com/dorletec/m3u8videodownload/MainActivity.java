/*
 * Sets up the screen, starts DownLoadService and wires the shared DownLoadPresenter to the page
 * fragments, which are all singletons from getInstance. The presenter reports task lists back
 * through the ITask methods, which pass them straight to DownloadingFragment2 and
 * DownLoadFragment. The broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens for the activity's whole life, not only while it is visible.
 */
package com.dorletec.m3u8videodownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: four pages under a bottom tab bar, the ITask of the shared DownLoadPresenter, and
 * the receiver of the LOGINWX and PAY broadcasts.
 */
public class MainActivity extends AppCompatActivity implements ITask {

    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private DownLoadPresenter presenter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] titles = new String[]{"下载", "解析", "任务", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UIModelManager.getInstance().init(this);
        startService(new Intent(this, DownLoadService.class));
        // The activity is passed as both the context and the ITask, so presenter updates return
        // through updateIngTask, updateDoneTask and repeatAdd below.
        presenter = DownLoadPresenter.getInstance(this, this);
        // The presenter is handed to the fragment before the pager adapter is set, so the fragment
        // already has it when the pager creates it.
        DownloadingFragment2.getInstance().setPresenter(presenter);

        viewPager = findViewById(R.id.main_viewpager);
        tabLayout = findViewById(R.id.main_tabs);
        fragmentList.add(DownLoadFragment.getInstance());
        fragmentList.add(VipFragment.getInstance());
        fragmentList.add(DownloadingFragment2.getInstance());
        fragmentList.add(CenterFragment.getInstance());
        // Registered before the adapter is set, so the callback sees DownloadingFragment2 being
        // created when the pager adds it; false leaves out fragments nested inside other
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof DownloadingFragment2) {
                    // This runs on each creation of the fragment, including a recreation, so the
                    // live data is bound to the current instance.
                    presenter.initDownloadLiveData2((DownloadingFragment2) f);
                }
            }
        }, false);
        viewPager.setAdapter(new TaskFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        // All four pages stay alive; VipFragment touches its views when it becomes visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setScanScroll(false);
        // The tabs take their labels from the pager adapter and switch pages together with it.
        tabLayout.setupWithViewPager(viewPager);

        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGINWX");
        filter.addAction("PAY");
        registerReceiver(taskReceiver, filter);
    }

    BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOGINWX")) {
                try {
                    // The WeChat API object comes from Application; a missing WeChat app only
                    // shows a toast.
                    if (Application.getIWXAPI().isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // This asks WeChat's sign-in for the user-info scope; state is returned
                        // unchanged with WeChat's reply.
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        Application.getIWXAPI().sendReq(req);
                    } else {
                        Toast.makeText(MainActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "启动微信失败", Toast.LENGTH_SHORT).show();
                }
            }

            if (intent.getAction().equals("PAY")) {
                // Payment goes through WeChat; no order or payment request is made here.
                if (!Application.getIWXAPI().isWXAppInstalled()) {
                    Toast.makeText(MainActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // onCreate.
        unregisterReceiver(taskReceiver);
        super.onDestroy();
    }

    @Override
    public void updateIngTask(List<DowningTaskInfo> items) {
        DownloadingFragment2.getInstance().FlushData(items);
    }

    @Override
    public void updateDoneTask(List<DoneTaskInfo> items) {
        DownLoadFragment.getInstance().updateDoneTask(items);
    }

    @Override
    public void repeatAdd(String url) {
        // The toast text is the repeated url itself, with no other message.
        Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
    }
}
