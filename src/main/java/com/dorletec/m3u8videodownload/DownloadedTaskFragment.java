/*
 * Shows finished tasks in a ListView whose adapter reads the fragment's own infos list on every
 * call. onViewCreated wires the tap and long-press handlers and loads the rows from the database
 * through FlushData, which other code may call again with a new list. A confirmed delete removes
 * the database row, the file and the list entry, then sends the UPDATE_MEMERY_SIZE broadcast.
 * getInstance hands out one shared fragment, and onDestroy clears it.
 */
package com.dorletec.m3u8videodownload;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The finished list: one row per converted MP4, newest first. A tap plays the file, a long press
 * deletes the row and the file after a confirm.
 */
public class DownloadedTaskFragment extends Fragment {

    /**
     * Shared instance for getInstance; onDestroy clears it only while it still points at this
     * fragment, so a newer instance is not dropped.
     */
    private static DownloadedTaskFragment fragment = null;
    /**
     * The adapter's only data source; change it only together with notifyDataSetChanged, or the
     * ListView works from a stale count.
     */
    private List<DoneTaskInfo> infos = new ArrayList<>();
    private ListView listView;
    private DoneTaskAdapter adapter;

    public static DownloadedTaskFragment getInstance() {
        if (fragment == null) {
            fragment = new DownloadedTaskFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters from the XML are not
        // applied.
        return inflater.inflate(R.layout.done_task_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lv_done_task);
        adapter = new DoneTaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), FullScreenActivity.class);
                // position indexes infos directly; the player receives the MP4's file path under
                // the M3U8_URL extra.
                intent.putExtra("M3U8_URL", infos.get(position).getFilePath());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelete(infos.get(position));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // The DAO returns the rows ordered by id, newest first.
        FlushData(AppDatabaseManager.getInstance(getContext()).doneTaskDao().getAll());
    }

    /**
     * Keeps the rows even before the view exists; the list shows them once it is built.
     */
    public void FlushData(List<DoneTaskInfo> list) {
        // Clears and refills the same list object the adapter reads instead of replacing it; a
        // null list throws at addAll.
        infos.clear();
        infos.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showDelete(final DoneTaskInfo info) {
        new AlertDialog.Builder(getContext())
                .setTitle("删除")
                .setMessage("删除 " + info.getTitle() + " 及本地文件？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed first, then the file; the result of File.delete is
                        // ignored, so a file that is already gone raises no error.
                        AppDatabaseManager.getInstance(getContext()).doneTaskDao().delete(info);
                        new File(info.getFilePath()).delete();
                        // DoneTaskInfo does not override equals, so remove finds this exact object
                        // taken from infos, not an equal copy.
                        infos.remove(info);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
                        // Sends an empty intent under the UPDATE_MEMERY_SIZE name once the file is
                        // gone.
                        BroadCastUtils.sendIntentBroadCask(getContext(), new Intent(), "UPDATE_MEMERY_SIZE");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private class DoneTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the database keys, so the id passed to the click listeners matches the
            // task's primary key.
            return infos.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only when there is none; the
            // three text views are looked up again on every call.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.done_task_item, parent, false);
            }
            TextView done_title = view.findViewById(R.id.done_title);
            TextView done_size = view.findViewById(R.id.done_size);
            TextView done_path = view.findViewById(R.id.done_path);
            done_title.setText(infos.get(position).getTitle());
            // totalSize is shown exactly as stored.
            done_size.setText(infos.get(position).getTotalSize());
            done_path.setText(infos.get(position).getFilePath());
            return view;
        }
    }
}
