package com.dorletec.m3u8videodownload;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J2: the main screen, its tabs, the service it starts and the LOGINWX / PAY broadcasts. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void showsFourTabsStartsTheServiceAndAnswersLoginAndPay() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"下载", "解析", "任务", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent("LOGINWX"));
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        app.sendBroadcast(new Intent("PAY"));
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
