/*
 * Creates DownLoadService, whose receiver handles the broadcasts sent here, and checks the toast
 * each broadcast leaves, the t_task rows and the downloader's task state. Fixture rows go straight
 * into the app's database through the DAOs, keyed by the MD5 of their url. send resets the toast,
 * broadcasts and idles the looper, so its result is the toast of that one broadcast, or null if it
 * showed none.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.utils.MD5Utils;
import jaygoo.library.m3u8downloader.utils.MUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** DownLoadService's receiver, and the DownLoadPresenter.addTask rules it reports. */
public class DownLoadServiceTest extends AppTestBase {

    private DowningTaskDao dao() {
        return AppDatabaseManager.getInstance(app).donwingDao();
    }

    private void row(String url, int statu) {
        DowningTaskInfo t = new DowningTaskInfo();
        t.setTaskUrl(url);
        // The MD5 of the url is the key the presenter looks up, so the row stands for that url.
        t.setUrlMd5(MD5Utils.encode(url));
        t.setStatu(statu);
        dao().insert(t);
    }

    private String send(Intent intent) {
        ShadowToast.reset();
        app.sendBroadcast(intent);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String start(String url, String title) {
        return send(new Intent("TASK_START").putExtra("TASK_URL", url).putExtra("TASK_TITLE", title));
    }

    /** DownLoadPresenter.addTask: 0 finished, 1 queued (statu 2 or 5), 200 with a new t_task row, 404 on an error. */
    @Test
    public void taskStartAddsAndToastsTheResult() throws Exception {
        String url = serve(makeHls(tempDir("hls")).getParentFile()) + "index.m3u8";
        // Only created, not started; the test relies on creation alone for the broadcasts below to
        // reach the service.
        Robolectric.buildService(DownLoadService.class).create();
        DoneTaskInfo done = new DoneTaskInfo();
        // Port 9 on loopback serves nothing; these urls are only matched by their MD5.
        done.setUrlMd5(MD5Utils.encode("http://127.0.0.1:9/done.m3u8"));
        AppDatabaseManager.getInstance(app).doneTaskDao().insert(done);
        row("http://127.0.0.1:9/a.m3u8", 2);
        row("http://127.0.0.1:9/b.m3u8", 5);
        assertEquals("该片已下载完成了，去看看吧", start("http://127.0.0.1:9/done.m3u8", "done"));
        assertEquals("已在下载列表中", start("http://127.0.0.1:9/a.m3u8", "a"));
        assertEquals("已在下载列表中", start("http://127.0.0.1:9/b.m3u8", "b"));
        // Neither rejected start added a row: still the two fixture rows.
        assertEquals(2, dao().getAll().size());
        assertEquals("下载任务已添加...", start(url, "clip"));
        assertTrue(broadcasts().contains("UPDATE_PROGERSS"));
        // The new row comes third, after the two fixtures. One assert checks six fields joined: id
        // and key are both the url's MD5, the local playlist sits in the downloader's folder for
        // that url and the MP4 path is built from the title.
        DowningTaskInfo t = dao().getAll().get(2);
        String md5 = MD5Utils.encode(url);
        assertEquals(md5 + md5 + "clip" + url + MUtils.getSaveFileDir(url) + "/local.m3u8" + Utils.getOutputMp4FileName(app, "clip"),
                t.getTaskId() + t.getUrlMd5() + t.getTitle() + t.getTaskUrl() + t.getLocalPath() + t.getFilePath());
        // local.m3u8 is written in the background; waiting for it lets the task settle before the
        // next broadcast.
        waitFor(20, () -> new File(t.getLocalPath()).isFile());
        // A null url makes addTask fail, so the error toast shows and no row is added: still
        // three.
        assertEquals("下载任务出错，检查链接是否正确", start(null, "x"));
        assertEquals(3, dao().getAll().size());
    }

    /** TASKM3U8_COMMPLETE toast; a mobile network pauses every task; no network warns. */
    @Test
    public void completeToastAndNetworkChanges() throws Exception {
        File m3u8 = makeHls(tempDir("hls"));
        String url = serve(m3u8.getParentFile()) + "index.m3u8";
        CountDownLatch gate = new CountDownLatch(1);
        // Takes over the second segment from the "/" context, being more specific, and blocks
        // until gate opens, holding the task mid-download.
        server.createContext("/index1.ts", x -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
            byte[] b = Files.readAllBytes(new File(m3u8.getParentFile(), "index1.ts").toPath());
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        Robolectric.buildService(DownLoadService.class).create();
        // The completion toast puts the title on its first line.
        assertEquals("clip\n下载完成", send(new Intent("TASKM3U8_COMMPLETE").putExtra("TASK_TITLE_KEY", "clip")));
        row("http://127.0.0.1:9/a.m3u8", 2);
        start(url, "clip");
        // Waits for state 2 while the second segment is still held.
        waitFor(20, () -> M3U8Downloader.getInstance().getTaskInfo(url).getState() == 2);
        // Robolectric's default active network is mobile, so this connectivity broadcast pauses
        // every task.
        assertEquals("当前网络为移动网络，已停止所有下载任务\n如仍然需下载,可手动启动任务", send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // The held segment is released only after the pause, so the task ends at state 5 instead
        // of finishing.
        gate.countDown();
        waitFor(20, () -> M3U8Downloader.getInstance().getTaskInfo(url).getState() == 5);
        // The fixture row and the new one both hold statu 5 afterwards.
        for (DowningTaskInfo t : dao().getAll()) {
            assertEquals(5, t.getStatu());
        }
        // With no active network the same broadcast gives the connection warning instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("当前网络连接异常，可能无法下载影片", send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
