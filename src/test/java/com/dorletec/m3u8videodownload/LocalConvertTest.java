/*
 * Robolectric walk-through of turning a local m3u8 into an MP4. DownloadingFragment's round button
 * asks for ScanActivity, which lists the playlists it finds, stores them and returns the tapped
 * one. MainActivity then asks for a title before converting. The fields main and asked carry state
 * from the test into title(), so title() can run only after the ScanActivity request has been
 * captured. The steps must run in this order, because each one relies on the permission, files and
 * rows set up by the earlier ones.
 */
package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A local m3u8 found by ScanActivity is converted to MP4 from DownloadingFragment's round button. */
public class LocalConvertTest extends AppTestBase {

    private MainActivity main;
    private IntentForResult asked;

    /**
     * Delivers the scan result to MainActivity as if ScanActivity had returned. It then checks
     * that the title dialog echoes the picked path, types the title and confirms.
     */
    private void title(Intent picked, String title) {
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(picked.getStringExtra("path"), ((TextView) dialog.findViewById(R.id.txtpath)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edittitle)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Without storage permission → explanation only; no m3u8 → toast; a found one is listed, kept in scan_task and picked; title rules; then MP4, t_haveedtask row, TASKMP4_COMMPLETE. */
    @Test
    public void scannedM3u8IsConvertedUnderATitle() throws Exception {
        main = startMain();
        shadowOf(main).clearNextStartedActivities();
        find(DownloadingFragment.getInstance(), R.id.floatingActionButton).performClick();
        // Without storage permission, the button must start nothing and only show the explanation
        // dialog.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("APP需要获取读写权限"));
        grantStorage();
        find(DownloadingFragment.getInstance(), R.id.floatingActionButton).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), asked.intent.getComponent().getClassName());
        // A request started from a support Fragment carries the fragment's index in the upper 16
        // bits of the code, so only the low 16 bits are compared with 100.
        assertEquals(100, asked.requestCode & 0xffff);

        // This scan runs before any m3u8 exists, so the not-found toast must appear.
        start(ScanActivity.class, asked.intent);
        waitFor(10, () -> "未找到m3u8文件".equals(ShadowToast.getTextOfLatestToast()));

        File m3u8 = makeHls(new File(Environment.getExternalStorageDirectory(), "Movies/clip"));
        ScanActivity scan = start(ScanActivity.class, asked.intent);
        RecyclerView files = scan.findViewById(R.id.rv_scan_file);
        // Exactly the one playlist made above must be listed, and the scan also persists it
        // through scanTaskDao.
        waitFor(10, () -> files.getChildCount() == 1);
        assertTrue(texts(files).contains(m3u8.getAbsolutePath()));
        List<ScanTaskInfo> kept = AppDatabaseManager.getInstance(app).scanTaskDao().getAll();
        assertEquals(1, kept.size());
        assertEquals(m3u8.getAbsolutePath(), kept.get(0).getFilePath());
        files.getChildAt(0).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent picked = shadowOf(scan).getResultIntent();
        assertEquals(m3u8.getAbsolutePath(), picked.getStringExtra("path"));

        // An existing MP4 named old makes that title a duplicate.
        assertTrue(new File(Utils.getOutputMp4FileName(app, "old")).createNewFile());
        // An empty title is rejected first, then the duplicate one.
        title(picked, "");
        assertEquals("视频标题不能为空", ShadowToast.getTextOfLatestToast());
        title(picked, "old");
        assertEquals("已存在与视频标题相同的视频,换个标题", ShadowToast.getTextOfLatestToast());
        // Neither rejected title may get as far as the SHOWAD broadcast.
        assertFalse(broadcasts().contains("SHOWAD"));

        title(picked, "clip");
        // The conversion is awaited through its completion broadcast, with a longer limit than the
        // other waits.
        waitFor(60, () -> broadcasts().contains("TASKMP4_COMMPLETE"));
        File mp4 = new File(Utils.getOutputMp4FileName(app, "clip"));
        assertTrue(mp4.length() > 0);
        // A successful conversion records exactly one finished row that points at the new file,
        // and the 已完成 list shows that row.
        List<DoneTaskInfo> done = AppDatabaseManager.getInstance(app).doneTaskDao().getAll();
        assertEquals(1, done.size());
        assertEquals(mp4.getAbsolutePath(), done.get(0).getFilePath());
        assertEquals(1, ((ListView) find(DownloadedTaskFragment.getInstance(), R.id.lv_done_task)).getCount());
    }
}
