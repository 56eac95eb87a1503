/*
 * Drives DownloadingFragment2 inside a started MainActivity. Tasks are added through the
 * new-download dialog and served from a local HLS directory. Each is followed through the list's
 * row texts, the DowningTaskDao rows, the downloader's task info and the app's broadcasts. The
 * helpers share the fragment field f, which main() sets after the activity starts, so each test
 * calls main() before any helper that finds views; the status test binds DownTaskAdapter directly
 * with no activity.
 */
package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MD5Utils;
import jaygoo.library.m3u8downloader.utils.MUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

/** The task list DownloadingFragment2 on MainActivity's 任务 page, its data model and adapter. */
public class TaskListTest extends AppTestBase {

    /**
     * Set only by main(); the view helpers below read it.
     */
    private DownloadingFragment2 f;

    private DowningTaskDao dao() {
        return AppDatabaseManager.getInstance(app).donwingDao();
    }

    /**
     * laidOut runs on each call, so rows added since the last call are present as children.
     */
    private RecyclerView list() {
        return laidOut(find(f, R.id.rv_downing_task));
    }

    /**
     * Returns the first child row whose texts begin with the title; an absent row fails the test
     * with the title as its message.
     */
    private View row(String title) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).startsWith(title)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Idles after the click so that work posted on the main looper has run before the next check.
     */
    private void click(int id) {
        find(f, id).performClick();
        idle();
    }

    private MainActivity main() {
        MainActivity main = startMain();
        f = DownloadingFragment2.getInstance();
        return main;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void add(String title, String url) {
        click(R.id.buttonAdd);
        AlertDialog d = dialog();
        // Checks that this is the new-download dialog before filling its title and URL fields.
        assertTrue(texts(d.getWindow().getDecorView()).contains("新建下载"));
        ((EditText) d.findViewById(R.id.t_edit)).setText(title);
        ((EditText) d.findViewById(R.id.u_edit)).setText(url);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    /**
     * Waits for the MP4-complete broadcast, then expects a non-empty file. It also expects a
     * done-task row whose title is the task title plus ".mp4 ", whose path is the output name and
     * whose MD5 is that of the task URL.
     */
    private void converted(String title, String taskUrl) throws Exception {
        String mp4 = Utils.getOutputMp4FileName(app, title);
        waitFor(30, () -> broadcasts().contains("TASKMP4_COMMPLETE"));
        assertTrue(new File(mp4).length() > 0);
        DoneTaskInfo done = AppDatabaseManager.getInstance(app).doneTaskDao().getAll().get(0);
        assertEquals(title + ".mp4 |" + mp4 + "|" + MD5Utils.encode(taskUrl), done.getTitle() + "|" + done.getFilePath() + "|" + done.getUrlMd5());
    }

    /** The task list and MovieDownloadDataModel: add, the download shows live, its row takes the downloader's state; 转MP4格式 converts. */
    @Test
    public void addsDownloadsShowsLiveAndConverts() throws Exception {
        grantStorage();
        String url = serve(makeHls(tempDir("hls")).getParentFile()) + "index.m3u8";
        main();
        add("clip", url);
        // The list must hold exactly one row: the title, the downloader's formatted total size, an
        // empty line, the done message and the convert action.
        waitFor(20, () -> texts(list()).equals("clip\n" + M3U8Downloader.getInstance().getTaskInfo(url).getFormatTotalSize() + "\n\n下载完成  \n转MP4格式\n"));
        M3U8Task task = M3U8Downloader.getInstance().getTaskInfo(url);
        DowningTaskInfo row = dao().getAll().get(0);
        // Status 3 with progress 1.0 is the stored state of the finished download; size and speed
        // must match the downloader's task.
        assertEquals("3 1.0 " + task.getFormatTotalSize() + " " + task.getFormatSpeed(), row.getStatu() + " " + row.getProgress() + " " + row.getTotalSize() + " " + row.getSpeed());
        Intent done = shadowOf(app).getBroadcastIntents().get(broadcasts().indexOf("TASKM3U8_COMMPLETE"));
        assertEquals("clip", done.getStringExtra("TASK_TITLE_KEY"));
        // On a finished row the action converts to MP4; once that is done, the task leaves both
        // the table and the list.
        row("clip").findViewById(R.id.playinloading).performClick();
        converted("clip", url);
        assertTrue(dao().getAll().isEmpty());
        waitFor(5, () -> list().getChildCount() == 0);
    }

    /** buttonPause pauses the running download and resumes it; buttonClearList clears it with its segments. */
    @Test
    public void pausesResumesAndClears() throws Exception {
        grantStorage();
        File dir = makeHls(tempDir("hls")).getParentFile();
        String url = serve(dir) + "index.m3u8";
        // The latch holds the handler for index1.ts, so the download stops part way at the 50.0 %
        // the list shows until the test releases it.
        CountDownLatch gate = new CountDownLatch(1);
        // This context, registered on the server that serve started, takes index1.ts requests in
        // place of the plain file.
        server.createContext("/index1.ts", x -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
            byte[] b = Files.readAllBytes(new File(dir, "index1.ts").toPath());
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        main();
        add("clip", url);
        waitFor(20, () -> texts(list()).contains("已下载50.0 %\n\n正在下载  "));
        // A second add while a task runs is refused with a toast.
        click(R.id.buttonAdd);
        assertTrue(showedToast("有任务正在下载中..请先取消任务"));
        click(R.id.buttonPause);
        // Releasing the segment after the pause lets the paused task settle, so the list shows the
        // paused text and the row has status 5.
        gate.countDown();
        waitFor(20, () -> texts(list()).contains("\n已暂停 ") && dao().getAll().get(0).getStatu() == 5);
        // A second press resumes the task, which runs to the convert action; its row stays in the
        // table until cleared.
        click(R.id.buttonPause);
        waitFor(20, () -> texts(list()).contains("转MP4格式"));
        assertEquals(1, dao().getAll().size());
        // Clearing removes the row and the save directory that MUtils gives for the URL, and sends
        // UPDATE_MEMERY_SIZE.
        click(R.id.buttonClearList);
        assertTrue(showedToast("已清除下载任务"));
        assertTrue(broadcasts().contains("UPDATE_MEMERY_SIZE"));
        assertFalse(new File(MUtils.getSaveFileDir(url)).exists());
        assertTrue(dao().getAll().isEmpty());
        waitFor(5, () -> list().getChildCount() == 0);
    }

    /** A tap on 未完成, the long-press menu (play, delete, delete with files), and clear with no task. */
    @Test
    public void rowMenuAndClearWithoutTask() throws Exception {
        // Nothing is served at these addresses; the rows come straight from the table.
        String[] urls = {"http://127.0.0.1:9/alpha.m3u8", "http://127.0.0.1:9/beta.m3u8"};
        for (String u : urls) {
            DowningTaskInfo t = new DowningTaskInfo();
            t.setTitle(u.substring(19, 23));
            t.setTaskUrl(u);
            t.setUrlMd5(MD5Utils.encode(u));
            dao().insert(t);
            // A segment file in each save directory shows which delete keeps files.
            write(new File(MUtils.getSaveFileDir(u)), "0.ts", "x");
        }
        MainActivity main = main();
        // This test grants no storage permission, so adding is refused; pausing with no running
        // task reports that there is none.
        click(R.id.buttonAdd);
        assertTrue(showedToast("请先授权读写权限"));
        click(R.id.buttonPause);
        assertTrue(showedToast("无下载任务"));
        // Both inserted rows are listed in insert order, each with 未完成 as its action.
        assertTrue(texts(list()).matches("(?s)alph\n.*未完成\nbeta\n.*未完成\n"));
        // The action on an unfinished row only shows a toast.
        row("alph").findViewById(R.id.playinloading).performClick();
        idle();
        assertTrue(showedToast("还未下载完成,无法转换"));
        row("alph").performLongClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The copyLink item starts FullScreenActivity with the task URL in M3U8_URL.
        menu.findViewById(R.id.copyLink).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(urls[0], play.getStringExtra("M3U8_URL"));
        // deleteTaskAndFile removes the row and its save directory, leaving beta as the only row.
        menu.findViewById(R.id.deleteTaskAndFile).performClick();
        idle();
        assertTrue(showedToast("已删除同时删除本地文件"));
        assertFalse(new File(MUtils.getSaveFileDir(urls[0])).exists());
        assertEquals(urls[1], dao().getAll().get(0).getTaskUrl());
        waitFor(5, () -> texts(list()).startsWith("beta"));
        row("beta").performLongClick();
        idle();
        // deleteTask removes the row but keeps the segment directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTask).performClick();
        idle();
        assertTrue(showedToast("已删除"));
        assertTrue(dao().getAll().isEmpty());
        assertTrue(new File(MUtils.getSaveFileDir(urls[1])).exists());
        // A row with no title is inserted straight into the table; clearing with no running task
        // reports none, yet still empties the table.
        DowningTaskInfo t = new DowningTaskInfo();
        t.setTaskUrl(urls[0]);
        t.setUrlMd5(MD5Utils.encode(urls[0]));
        dao().insert(t);
        click(R.id.buttonClearList);
        assertTrue(showedToast("暂无下载任务"));
        assertTrue(dao().getAll().isEmpty());
    }

    /** Import a local m3u8 (request 42) from the dialog's 本地m3u8转mp4 and convert it to an MP4. */
    @Test
    public void importsLocalPlaylist() throws Exception {
        grantStorage();
        File m3u8 = makeHls(tempDir("local"));
        MainActivity main = main();
        click(R.id.buttonAdd);
        // The neutral button leads to a second dialog, whose positive button opens the file
        // picker.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering the picker with a file URI of the local playlist puts its path into the next
        // dialog.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(m3u8)));
        idle();
        AlertDialog d = dialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains(m3u8.getPath()));
        ((EditText) d.findViewById(R.id.edittitle)).setText("local");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // For a local file, the task URL whose MD5 is stored is the file path.
        converted("local", m3u8.getPath());
    }

    /** DownTaskAdapter: the size, message and action texts of a row for each status. */
    @Test
    public void rowTextsForEachStatus() {
        // Each status is paired with the size, message and action texts its row must show. With
        // progress 0.5, the running and paused states add "已下载50.0 %" to the size, and status 4
        // shows no size.
        int[] states = {-1, 1, 2, 0, 5, 3, 4, 6};
        String[] want = {"2MB|!等待中|未完成", "2MB  已下载50.0 %|\n正在下载  0|未完成", "2MB  已下载50.0 %|\n正在下载  0|未完成",
                "2MB  已下载50.0 %|\n已暂停 |未完成", "2MB  已下载50.0 %|\n已暂停 |未完成", "2MB|\n下载完成  |转MP4格式",
                "|!下载失败|未完成", "2MB|存储空间不足|未完成"};
        List<DowningTaskInfo> rows = new ArrayList<>();
        for (int s : states) {
            DowningTaskInfo t = new DowningTaskInfo();
            t.setStatu(s);
            t.setTotalSize("2MB");
            t.setProgress(0.5f);
            rows.add(t);
        }
        DownTaskAdapter adapter = new DownTaskAdapter(rows);
        for (int i = 0; i < states.length; i++) {
            // Each row gets its own holder, so no text carries over from an earlier bind.
            TaskHolder h = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(h, i);
            assertEquals(want[i], h.task_size.getText() + "|" + h.task_msg.getText() + "|" + h.playinloading.getText());
        }
    }
}
