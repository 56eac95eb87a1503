/*
 * Robolectric tests for the 下载 page. One test covers its header, which shows the save directory,
 * the converted size and the free space; the other covers the 已完成 list, whose rows come from
 * doneTaskDao. Each test seeds real files under Utils.getM3U8DIR and rows in the database, then
 * starts MainActivity through the base class. It then drives the pages with app broadcasts and
 * list clicks. The header text is polled with waitFor instead of being read once.
 */
package com.dorletec.m3u8videodownload;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 下载 page's header and its 已完成 list. */
public class DownloadsPageTest extends AppTestBase {

    /**
     * Writes a zero-filled file of exactly the given byte count into the save directory, so the
     * header's converted size grows by that amount.
     */
    private File mp4(String name, int bytes) throws Exception {
        File file = new File(Utils.getM3U8DIR(app), name + ".mp4");
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * Inserts a finished row whose title keeps the trailing space after .mp4. The row points at a
     * real 10-byte file, so a later delete can be checked on disk.
     */
    private DoneTaskInfo row(String title) throws Exception {
        DoneTaskInfo info = new DoneTaskInfo();
        info.setTitle(title + ".mp4 ");
        info.setFilePath(mp4(title, 10).getAbsolutePath());
        AppDatabaseManager.getInstance(app).doneTaskDao().insert(info);
        return info;
    }

    /** Save dir and size/free-space text, refreshed by TASKMP4_COMMPLETE and UPDATE_MEMERY_SIZE. */
    @Test
    public void headerShowsDirAndSizesAndRefreshesOnBroadcasts() throws Exception {
        startMain();
        DownLoadFragment page = DownLoadFragment.getInstance();
        assertEquals("文件保存目录：" + Utils.getM3U8DIR(app), ((TextView) find(page, R.id.tv_file_path)).getText().toString());
        TextView size = find(page, R.id.tv_memerysize);
        // No MP4 exists yet, so the size starts at 0B. The free-space part depends on the machine,
        // so only its format is matched.
        waitFor(10, () -> size.getText().toString().startsWith("已转换文件0B，机身剩余可用"));
        assertTrue(size.getText().toString().matches("已转换文件0B，机身剩余可用[0-9.]+[KMG]?B"));

        // 2048 bytes must read as 2.00KB, which proves TASKMP4_COMMPLETE recounts the directory.
        mp4("a", 2048);
        app.sendBroadcast(new Intent("TASKMP4_COMMPLETE"));
        waitFor(10, () -> size.getText().toString().startsWith("已转换文件2.00KB，"));
        // Adding 1024 bytes makes 3072 in all, read as 3.00KB, and this time the refresh comes
        // from UPDATE_MEMERY_SIZE.
        mp4("b", 1024);
        app.sendBroadcast(new Intent("UPDATE_MEMERY_SIZE"));
        waitFor(10, () -> size.getText().toString().startsWith("已转换文件3.00KB，"));
    }

    /** Rows newest first, a new row after TASKMP4_COMMPLETE, a tap plays it, a long press deletes it only on confirm. */
    @Test
    public void finishedListPlaysAndDeletesRows() throws Exception {
        // Both rows exist before the activity starts, so the first load reads them. second was
        // inserted last and is expected at position 0, newest first.
        row("first");
        row("second");
        startMain();
        ListView list = find(DownloadedTaskFragment.getInstance(), R.id.lv_done_task);
        assertEquals(2, list.getCount());
        assertEquals("second.mp4 ", ((DoneTaskInfo) list.getItemAtPosition(0)).getTitle());

        // A row inserted after the start shows only once TASKMP4_COMMPLETE reloads the list.
        row("third");
        app.sendBroadcast(new Intent("TASKMP4_COMMPLETE"));
        idle();
        assertEquals(3, list.getCount());
        DoneTaskInfo third = (DoneTaskInfo) list.getItemAtPosition(0);
        assertEquals("third.mp4 ", third.getTitle());
        // Builds row 0's view directly to check that its done_path text is the stored path.
        TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.done_path);
        assertEquals(third.getFilePath(), shown.getText().toString());

        // Cleared so that the next started activity read is the one this click caused.
        shadowOf(app).clearNextStartedActivities();
        list.performItemClick(null, 0, third.getId());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(third.getFilePath(), play.getStringExtra("M3U8_URL"));

        File file = new File(third.getFilePath());
        // Negative is pressed before positive. The final counts of two rows and two list items
        // show that the cancel removed nothing and the confirm removed one row.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // The listener must return true, which consumes the long press so that no item click
            // follows.
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, third.getId()));
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        assertFalse(file.exists());
        List<DoneTaskInfo> left = AppDatabaseManager.getInstance(app).doneTaskDao().getAll();
        assertEquals(2, left.size());
        assertEquals("second.mp4 ", left.get(0).getTitle());
        assertEquals(2, list.getCount());
        // Deleting also sends UPDATE_MEMERY_SIZE, so the header can recount.
        assertTrue(broadcasts().contains("UPDATE_MEMERY_SIZE"));
    }
}
