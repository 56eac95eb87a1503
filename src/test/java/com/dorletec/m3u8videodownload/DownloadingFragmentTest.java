/*
 * Runs the downloading fragment of MainActivity against local HLS served through AppTestBase.
 * begin signs in through preferences, with needlogin, isLogin and an expire one day ahead, grants
 * storage and keeps the fragment; open taps the new-download button and returns the dialog it
 * shows; confirm fills title and url, presses OK and gives back the toast or the message of a
 * dialog the press opened. serveGated holds one path's response on a Semaphore, so a test can
 * freeze a download at a known point, 50% after the first of two segments, and release it later.
 */
package com.dorletec.m3u8videodownload;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jaygoo.library.m3u8downloader.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New download, pause / resume / clear / settings, play the stream: DownloadingFragment inside MainActivity. */
public class DownloadingFragmentTest extends AppTestBase {

    /**
     * The hint the fragment shows when a download fails; several tests wait for it.
     */
    private static final String FAILED = "下载视频失败，请确保m3u8地址正确可用！";
    private DownloadingFragment frag;

    /** No storage permission → a prompt; the dialog's checks in order, the first failing one speaks, the dialog stays open. */
    @Test
    public void newDownloadChecksRunInOrder() throws Exception {
        // Not logged in and no storage permission, so the first tap shows the permission prompt
        // instead of the form.
        begin(false);
        assertTrue(texts(open().getWindow().getDecorView()).contains("APP下载视频需要获取读写权限"));
        grantStorage();
        // An existing a.mp4 in the MP4 folder makes the title "a" clash.
        write(new File(Utils.getM3U8DIR(app)), "a.mp4", "x");
        // No active network, so a form passing every other check fails on the network check last.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertDialog d = open();
        assertTrue(texts(d.getWindow().getDecorView()).contains("新建下载"));
        String bad = "视频下载地址有误(以http开头的m3u8地址)例如：http://www.***.m3u8";
        // Each row is title, url and expected toast, in the order the dialog checks them; each row
        // clears one failure so the next check speaks. The url must start with http and end in
        // .m3u8, so the ftp and .mp4 urls fail the same check.
        String[][] steps = {{"", "", "视频标题不能为空"}, {"a", "", "下载地址不能为空"}, {"a", "ftp://h/a.m3u8", bad},
                {"a", "http://h/a.mp4", bad}, {"a", "http://h/a.m3u8", "已存在与视频标题相同的视频,换个标题"},
                {"b", "http://h/a.m3u8", "请检查网络是否已连接"}};
        for (String[] step : steps) {
            assertEquals(step[2], confirm(d, step[0], step[1]));
            // The dialog stays open after each failure, so one dialog serves every row.
            assertTrue(d.isShowing());
        }
        // The button keeps its label since no download started.
        assertEquals("新建下载", text(R.id.download_btn));
    }

    /** Gate: not logged in → LOGINWX; expire today downloads; yesterday spends a jiexicount, none left → sponsor prompt → PAY; a failed download shows the error, no t_task row stays. */
    @Test
    public void gateAndFailedDownloads() throws Exception {
        File dir = tempDir("bad");
        // A two-segment playlist with no s1.ts, so a download gets half way and then gets a 404.
        write(dir, "bad.m3u8", "#EXTM3U\n#EXTINF:1,\ns0.ts\n#EXTINF:1,\ns1.ts\n#EXT-X-ENDLIST\n");
        write(dir, "s0.ts", "x");
        String base = serve(dir);
        grantStorage();
        // needlogin "1" with isLogin "0" sends LOGINWX and leaves the dialog open without
        // downloading.
        setPref("needlogin", "1");
        setPref("isLogin", "0");
        begin(false);
        AlertDialog d = open();
        confirm(d, "v", base + "missing.m3u8");
        assertTrue(broadcasts().contains("LOGINWX"));
        assertTrue(d.isShowing());
        assertEquals("新建下载", text(R.id.download_btn));

        setPref("isLogin", "1");
        // An expire of today still counts, as Utils.isNotExpired lasts the whole day, so the
        // download starts without touching jiexicount.
        setPref("expire", day(0));
        SharePreferencesUtil.setIntSharePreferences(app, "jiexicount", 0);
        confirm(d, "v", base + "missing.m3u8");
        assertFalse(d.isShowing());
        // The playlist is missing, so the background download fails; waitFor gives it time.
        waitFor(30, () -> text(R.id.hint_txt).equals(FAILED));
        // jiexicount() defaults to 1, so 0 here shows the stored 0 was kept, not spent below zero.
        assertEquals(0, jiexicount());

        // Yesterday has expired, so the one remaining jiexicount is spent to start the download.
        setPref("expire", day(-1));
        SharePreferencesUtil.setIntSharePreferences(app, "jiexicount", 1);
        d = open();
        confirm(d, "v", base + "bad.m3u8");
        assertFalse(d.isShowing());
        assertEquals(0, jiexicount());
        waitFor(30, () -> text(R.id.hint_txt).equals(FAILED));
        // The first segment arrived before the second's 404, so the progress reached 50.0 before
        // the failure.
        assertTrue(text(R.id.total_txt).contains("进度：50.0"));
        // The failed task leaves no t_task row.
        assertTrue(AppDatabaseManager.getInstance(app).donwingDao().getAll().isEmpty());

        d = open();
        // Expired with jiexicount at 0, so confirm gives the sponsor dialog's message; PAY is sent
        // only once its positive button is pressed.
        assertEquals("由于服务器成本,赞助成为VIP无限制使用", confirm(d, "v", base + "bad.m3u8"));
        assertTrue(d.isShowing());
        assertFalse(broadcasts().contains("PAY"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(broadcasts().contains("PAY"));
    }

    /** A failed download hands the downloader's error on to the listener. */
    @Test
    public void failedDownloadReportsItsError() throws Exception {
        String url = serve(tempDir("none")) + "missing.m3u8";
        CompletableFuture<Throwable> error = new CompletableFuture<>();
        // Calls the manager directly, without the fragment, to check the listener receives the
        // error object.
        M3U8DownloandManager.getInstance().startDownloadVideo(app, url, new OnM3U8DownloadListener() {
            @Override
            public void onDownloadError(M3U8Task task, Throwable e) {
                error.complete(e);
            }
        });
        // waitFor keeps idling the looper, so the listener is reached whether it is called on a
        // worker thread or posted to the main one.
        waitFor(30, error::isDone);
        assertNotNull(error.get());
    }

    /** End to end: segments download with progress, t_task row and notification, then the MP4 is made and recorded. */
    @Test
    public void downloadsThenConvertsToMp4() throws Exception {
        Semaphore gate = new Semaphore(0);
        // Only index1.ts waits on the gate, so the download stops after index0.ts at 50%.
        String url = serveHls(gate) + "index.m3u8";
        begin(true);
        confirm(open(), "clip", url);
        waitFor(30, () -> text(R.id.total_txt).contains("进度：50.0"));
        assertEquals(50, ((ProgressBar) find(frag, R.id.pb_progressbar)).getProgress());
        assertTrue(text(R.id.speed_txt).startsWith("速度："));
        List<DowningTaskInfo> rows = AppDatabaseManager.getInstance(app).donwingDao().getAll();
        assertEquals(1, rows.size());
        assertEquals(url, rows.get(0).getTaskUrl());
        assertEquals("clip", rows.get(0).getTitle());
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notes.size());
        // The progress notification is the only one and shows the same 50%.
        assertTrue(notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("进度：50%"));
        // A second new download while one runs is refused with a toast.
        tap(R.id.download_btn);
        assertEquals("有任务正在下载中..请先取消任务", ShadowToast.getTextOfLatestToast());

        // One permit lets index1.ts through; the task finishes and the MP4 conversion runs.
        gate.release();
        String mp4 = Utils.getOutputMp4FileName(app, "clip");
        waitFor(60, () -> text(R.id.hint_txt).startsWith("转换成功"));
        assertEquals("转换成功，视频路径：" + mp4, text(R.id.hint_txt));
        assertTrue(new File(mp4).length() > 0);
        // The finished task moves from t_task to the done table, recorded with the MP4 path and
        // the url.
        List<DoneTaskInfo> done = AppDatabaseManager.getInstance(app).doneTaskDao().getAll();
        assertEquals(1, done.size());
        assertEquals(mp4, done.get(0).getLocalPath());
        assertEquals(url, done.get(0).getTaskUrl());
        assertTrue(broadcasts().contains("TASKMP4_COMMPLETE"));
        assertTrue(AppDatabaseManager.getInstance(app).donwingDao().getAll().isEmpty());
    }

    /** No task → toasts; settings opens this app's page; pause (state 5) and resume to the MP4; clear cancels and deletes the segment dir. */
    @Test
    public void pauseResumeClearAndSettings() throws Exception {
        Semaphore gate = new Semaphore(0);
        String url = serveHls(gate) + "index.m3u8";
        begin(true);
        // With no task, clear and pause each answer with a toast.
        tap(R.id.buttonClearList);
        assertEquals("暂无下载任务", ShadowToast.getTextOfLatestToast());
        tap(R.id.buttonPause);
        assertEquals("无下载任务", ShadowToast.getTextOfLatestToast());
        tap(R.id.buttonSettings);
        // Settings opens this app's details page, the intent Utils.showSetting builds.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        confirm(open(), "clip", url);
        waitFor(30, () -> text(R.id.total_txt).contains("进度：50.0"));
        // Pause is tapped while index1.ts is held; the permit then lets that request end, and the
        // task settles paused.
        tap(R.id.buttonPause);
        gate.release();
        waitFor(30, () -> text(R.id.hint_txt).equals("已暂停当前任务！"));
        assertEquals(5, M3U8DownloandManager.getInstance().getTaskInfo(url).getState());
        // The same button resumes; each request for index1.ts takes its own permit, so the resumed
        // request needs the second one.
        tap(R.id.buttonPause);
        gate.release();
        waitFor(60, () -> text(R.id.hint_txt).startsWith("转换成功"));
        assertTrue(new File(Utils.getOutputMp4FileName(app, "clip")).length() > 0);

        // The query makes a different url, so the task gets its own segment folder while the same
        // files are served.
        String url2 = url + "?again";
        confirm(open(), "clip2", url2);
        waitFor(30, () -> text(R.id.total_txt).contains("进度：50.0"));
        File segments = new File(MUtils.getSaveFileDir(url2));
        assertTrue(segments.isDirectory());
        // Clear cancels the task and deletes its segment folder at once, while the second segment
        // is still held.
        tap(R.id.buttonClearList);
        assertEquals("已清除下载任务", ShadowToast.getTextOfLatestToast());
        assertFalse(segments.exists());
        gate.release();
        // After the release the cancelled task settles at state 5 and its folder does not come
        // back.
        waitFor(30, () -> M3U8DownloandManager.getInstance().getTaskInfo(url2).getState() == 5);
        assertFalse(segments.exists());
    }

    /** Play the stream: no task → 无下载任务; vip "0" → 仅支持赞助用户; vip "1" → FullScreenActivity with the url. */
    @Test
    public void playsTheStreamForSponsorsOnly() throws Exception {
        Semaphore gate = new Semaphore(0);
        // Here the playlist itself is held, so a task exists but has no segments yet when playback
        // is tried.
        String url = serveGated(tempDir("live"), "live.m3u8", gate) + "live.m3u8";
        begin(true);
        tap(R.id.playinloading);
        assertEquals("无下载任务", ShadowToast.getTextOfLatestToast());
        confirm(open(), "live", url);
        // The play button shows once a task exists.
        assertEquals(View.VISIBLE, find(frag, R.id.playinloading).getVisibility());
        setPref("vip", "0");
        tap(R.id.playinloading);
        assertEquals("仅支持赞助用户", ShadowToast.getTextOfLatestToast());
        // A refused play starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        setPref("vip", "1");
        tap(R.id.playinloading);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries the stream url under M3U8_URL.
        assertEquals(url, play.getStringExtra("M3U8_URL"));
        gate.release();
        // The live folder has no live.m3u8, so the released request gets a 404 and the task fails.
        waitFor(30, () -> text(R.id.hint_txt).equals(FAILED));
    }

    /**
     * Without login only the main activity starts: no permission and no login preferences.
     */
    private void begin(boolean login) {
        if (login) {
            grantStorage();
            setPref("needlogin", "1");
            setPref("isLogin", "1");
            // Expiry tomorrow keeps the gate open without spending jiexicount.
            setPref("expire", day(1));
        }
        startMain();
        frag = DownloadingFragment.getInstance();
    }

    private String serveHls(Semaphore gate) throws Exception {
        File dir = tempDir("hls");
        makeHls(dir);
        // Returns the base url; the playlist and index0.ts are served at once, only index1.ts
        // waits.
        return serveGated(dir, "index1.ts", gate);
    }

    private String serveGated(File dir, String path, Semaphore gate) throws Exception {
        String base = serve(dir);
        // More specific than "/", so HttpServer routes this path here.
        server.createContext("/" + path, exchange -> {
            try {
                // Each request takes one permit or waits up to 60 seconds; after a timeout it is
                // served anyway, so a gate never released does not hold the request for good.
                gate.tryAcquire(60, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            File file = new File(dir, path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // -1 means no body, used for a missing file.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return base;
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // The yyyy-MM-dd form Utils.isNotExpired accepts; offset 0 gives today and -1 yesterday.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private int jiexicount() {
        return SharePreferencesUtil.getIntSharePreferences(app, "jiexicount", 1);
    }

    private String text(int id) {
        return ((TextView) find(frag, id)).getText().toString();
    }

    private void tap(int id) {
        // Reset first so a click that shows no toast reads as null, not as the previous toast.
        ShadowToast.reset();
        find(frag, id).performClick();
        idle();
    }

    private AlertDialog open() {
        tap(R.id.download_btn);
        // The latest dialog is the one the tap opened: the form, or the permission prompt.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills and confirms the dialog; gives the toast, or the message of a dialog it opened. */
    private String confirm(AlertDialog d, String title, String url) {
        ((EditText) d.findViewById(R.id.t_edit)).setText(title);
        ((EditText) d.findViewById(R.id.u_edit)).setText(url);
        ShadowToast.reset();
        // Compared by identity: a different latest dialog after the press means the press opened
        // one, and its message is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before ? ((TextView) after.findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }
}
