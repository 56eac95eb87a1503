/*
 * Binds a list of download-task records to RecyclerView rows and forwards row taps to an
 * OnItemClickListener. Each row shows the title plus an icon, a status message and size text
 * chosen from the record's status code, with progress shown as a percentage. The list passed to
 * the constructor is kept and changed in place by setTaskData, Clear and deleteItem. Each of those
 * then redraws every row with notifyDataSetChanged. Listeners are read at click time, so a
 * listener set after binding still receives events.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DownTaskAdapter extends RecyclerView.Adapter<TaskHolder> {
    private List<DowningTaskInfo> taskInfo;
    private OnItemClickListener listener;

    public DownTaskAdapter(List<DowningTaskInfo> taskInfo) {
        this.taskInfo = taskInfo;
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_layout2, parent, false);
        return new TaskHolder(rootView);
    }

    private Context context;

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        // With an empty list getItemCount is zero, so this guard only matters if the list shrinks
        // between counting and binding.
        if (taskInfo.size() > 0) {
            holder.taskTitile.setText(taskInfo.get(position).getTitle());
            // A null or empty speed is shown as "0".
            String spd = TextUtils.isEmpty(taskInfo.get(position).getSpeed()) ? "0" : taskInfo.get(position).getSpeed();

            // Status 3 (finished) labels the button for conversion to MP4, and every other status
            // labels it unfinished. The click is forwarded either way, so the listener decides
            // what to do.
            if (taskInfo.get(position).getStatu() == 3) {
                holder.playinloading.setText("转MP4格式");
            } else {
                holder.playinloading.setText("未完成");
            }
            // The handlers capture the bound position, so a click reports the record that sat at
            // that index when the row was last bound.
            holder.playinloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clicktoplay(taskInfo.get(position));
                    }
                }
            });

            // Statuses 1 and 2 are downloading; 0 and 5 are paused, 3 finished, 4 failed, 6 out of
            // storage and -1 waiting. Any other value leaves the recycled holder showing whatever
            // it showed before.
            if (taskInfo.get(position).getStatu() == 2 ||
                    taskInfo.get(position).getStatu() == 1) {//下载中

                holder.finish_icon.setImageResource(R.drawable.download_item_resume_icon);
                // Progress is a fraction scaled to a percent with one decimal, so 0.4567 gives
                // "45.7 %". Only this branch catches a formatting error.
                try {
                    holder.task_size.setText(taskInfo.get(position).getTotalSize() + "  已下载"
                            + String.format("%.1f ", taskInfo.get(position).getProgress() * 100) + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.task_msg.setText("\n正在下载  " + spd);

            } else if (taskInfo.get(position).getStatu() == 0 || taskInfo.get(position).getStatu() == 5) {
                holder.finish_icon.setImageResource(R.drawable.download_item_pause_icon);
                holder.task_msg.setText("\n已暂停 ");
                holder.task_size.setText(taskInfo.get(position).getTotalSize() + "  已下载"
                        + String.format("%.1f ", taskInfo.get(position).getProgress() * 100) + "%");
            } else if (taskInfo.get(position).getStatu() == 3) {

                holder.finish_icon.setImageResource(R.drawable.ic_detail_download_finish);
                holder.task_msg.setText("\n下载完成  ");
                holder.task_size.setText(taskInfo.get(position).getTotalSize());
            } else if (taskInfo.get(position).getStatu() == 4) {
                //下载失败
                holder.finish_icon.setImageResource(R.drawable.ic_detail_download_error);
                holder.task_msg.setText("!下载失败");
                holder.task_size.setText("");
            } else if (taskInfo.get(position).getStatu() == 6) {
                holder.finish_icon.setImageDrawable(null);
                holder.task_msg.setText("存储空间不足");
                holder.task_size.setText(taskInfo.get(position).getTotalSize());
            } else if (taskInfo.get(position).getStatu() == -1) {
                //等待中
                holder.finish_icon.setImageDrawable(null);
                holder.task_msg.setText("!等待中");
                holder.task_size.setText(taskInfo.get(position).getTotalSize());
            }
            holder.posterImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.clicked(taskInfo.get(position));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    //长按事件
                    if (listener != null) {
                        listener.longclicked(taskInfo.get(position));
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return taskInfo.size();
    }

    /**
     * Copies the new records into the existing list instead of replacing it, so the list the
     * constructor received changes too.
     */
    public void setTaskData(List<DowningTaskInfo> taskInfo) {
        this.taskInfo.clear();
        this.taskInfo.addAll(taskInfo);
        notifyDataSetChanged();
    }

    public void Clear() {
        this.taskInfo.clear();
        notifyDataSetChanged();
    }

    public void setOnItemclickListenr(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void clicktoplay(DowningTaskInfo taskInfo);

        void clicked(DowningTaskInfo taskInfo);

        void longclicked(DowningTaskInfo taskInfo);
    }

    /**
     * Removes the records whose id matches, then redraws all rows.
     */
    public void deleteItem(int id) {
        for (int i = 0; i < taskInfo.size(); i++) {
            if (taskInfo.get(i).getId() == id) {
                taskInfo.remove(i);
            }
        }
        notifyDataSetChanged();
    }
}
