/*
 * Shows found .m3u8 files in a list that starts empty. scanFiles walks the storage through
 * findM3u8, stores each file as a scan_task row, reads the rows back and adds them to the adapter.
 * A click returns the file's path and closes the screen.
 */
package com.dorletec.m3u8videodownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .m3u8 files found on the external storage; the picked file's path goes back to the
 * caller as the "path" extra.
 */
public class ScanActivity extends AppCompatActivity {

    private RecyclerView rv_scan_file;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        rv_scan_file = findViewById(R.id.rv_scan_file);
        rv_scan_file.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty and is filled only after the background scan ends.
        adapter = new FileAdapter(new ArrayList<>());
        adapter.setOnItemclickListenr(new FileAdapter.OnItemClickListener() {
            @Override
            public void clicked(ScanTaskInfo item) {
                Intent intent = new Intent();
                intent.putExtra("path", item.getFilePath());
                // RESULT_OK together with the "path" extra is what the caller reads; closing by
                // back returns no result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv_scan_file.setAdapter(adapter);
        scanFiles();
    }

    /**
     * The storage is walked off the main thread; the scan_task rows are replaced by what is found
     * and then listed on the UI thread.
     */
    private void scanFiles() {
        Task.callInBackground(() -> {
            List<File> files = new ArrayList<>();
            findM3u8(Environment.getExternalStorageDirectory(), files);
            // Room queries run here on the background thread, together with the file walk.
            ScanTaskDao scanTaskDao = AppDatabaseManager.getInstance(this).scanTaskDao();
            scanTaskDao.deleteScanAll();
            for (File file : files) {
                ScanTaskInfo info = new ScanTaskInfo();
                info.setTitle(file.getName());
                info.setFilePath(file.getAbsolutePath());
                scanTaskDao.insert(info);
            }
            // The list comes back from the table, not from the File list, so the adapter gets the
            // stored rows.
            return scanTaskDao.getAll();
        }).continueWith(task -> {
            // If the background step failed, Bolts leaves the result null, so a failure also shows
            // the not-found message.
            if (task.getResult() == null || task.getResult().size() == 0) {
                Toast.makeText(ScanActivity.this, "未找到m3u8文件", Toast.LENGTH_LONG).show();
            } else {
                adapter.addDatas(task.getResult());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void findM3u8(File dir, List<File> files) {
        // listFiles gives null for a folder that can't be read, so that branch is skipped instead
        // of stopping the scan.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                findM3u8(file, files);
            } else if (file.getName().toLowerCase().endsWith(".m3u8")) {
                files.add(file);
            }
        }
    }
}
