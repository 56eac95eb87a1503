/*
 * Robolectric tests of MainActivity. They check the four tab labels, the DownLoadService it starts
 * and the toasts for LOGINWX and PAY. They also check how the shared page singletons behave across
 * a rotation, and that a second MainActivity gets fresh pages that still show tasks added through
 * DownLoadPresenter. Pages are reached through their static getInstance methods, so the tests
 * compare those instances with what the fragment manager actually holds.
 */
package com.dorletec.m3u8videodownload;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its tabs, the service it starts and the LOGINWX / PAY broadcasts. */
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
        // Only the next started service is read, so DownLoadService is expected to come first.
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent("LOGINWX"));
        idle();
        // Both broadcasts are expected to end in the same not-installed toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Reset so that the PAY check cannot pass on the toast left behind by LOGINWX.
        ShadowToast.reset();
        app.sendBroadcast(new Intent("PAY"));
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheSharedPagesWhenRotated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        MainActivity main = controller.get();
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After this change, controller.get() still being main shows that the activity was not
        // recreated.
        controller.configurationChange(landscape);
        idle();
        assertSame(main, controller.get());
        int pages = 0;
        // Exactly one DownloadingFragment2 must be attached, and it must be the singleton, so
        // rotation neither duplicates the page nor leaves a stale copy.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof DownloadingFragment2) {
                assertSame(DownloadingFragment2.getInstance(), page);
                pages++;
            }
        }
        assertEquals(1, pages);
        // presenter is private, so it is read by reflection to show that the shared page kept its
        // presenter.
        Field presenter = DownloadingFragment2.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        assertNotNull(presenter.get(DownloadingFragment2.getInstance()));
    }

    @Test
    public void showsLiveTasksWhenOpenedAgain() throws Exception {
        grantStorage();
        String url = serve(makeHls(tempDir("hls")).getParentFile()) + "index.m3u8";
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // These instances are taken while the first activity is alive, to compare with the ones
        // taken after it is destroyed.
        Fragment[] pages = {DownLoadFragment.getInstance(), VipFragment.getInstance(), DownloadingFragment2.getInstance(),
                CenterFragment.getInstance(), DownloadingFragment.getInstance(), DownloadedTaskFragment.getInstance()};
        first.pause().stop().destroy();
        Fragment[] fresh = {DownLoadFragment.getInstance(), VipFragment.getInstance(), DownloadingFragment2.getInstance(),
                CenterFragment.getInstance(), DownloadingFragment.getInstance(), DownloadedTaskFragment.getInstance()};
        // Each getInstance must return a new object once the activity is gone, so the reopened
        // screen does not reuse pages from the destroyed one.
        for (int i = 0; i < pages.length; i++) {
            assertNotSame(pages[i], fresh[i]);
        }
        MainActivity main = startMain();
        // addTask is expected to return 200. After that, the task's title must begin the text of
        // the downloading list on the new page.
        assertEquals(200, DownLoadPresenter.getInstance(main, main).addTask(url, "clip"));
        RecyclerView list = find(DownloadingFragment2.getInstance(), R.id.rv_downing_task);
        waitFor(20, () -> texts(laidOut(list)).startsWith("clip\n"));
    }
}
