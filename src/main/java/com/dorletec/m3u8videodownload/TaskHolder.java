/*
 * Holds the views of one task row of a RecyclerView, looked up by id once when the holder is
 * built, so binding code can set the title, size, message, icons and poster without searching the
 * row again.
 */
package com.dorletec.m3u8videodownload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TaskHolder extends RecyclerView.ViewHolder {

    TextView taskTitile;
    TextView playinloading;
    ImageView finish_icon;
    TextView task_size;
    TextView task_msg;
    ImageView posterImg;

    public TaskHolder(View itemView) {
        super(itemView);
        taskTitile = itemView.findViewById(R.id.task_title);
        playinloading = itemView.findViewById(R.id.playinloading);
        finish_icon = itemView.findViewById(R.id.finish_icon);
        task_size = itemView.findViewById(R.id.task_size);
        task_msg = itemView.findViewById(R.id.task_msg);
        posterImg = itemView.findViewById(R.id.poster_img);
    }
}
