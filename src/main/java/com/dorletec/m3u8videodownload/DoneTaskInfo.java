package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A finished download (the MP4 made from it), one row of t_haveedtask.
 */
@Entity(tableName = "t_haveedtask", indices = {@Index(value = {"title"})})
public class DoneTaskInfo {

    private String title;
    private String urlMd5;
    // Left at 0 on a new object so that Room assigns the key on insert; rows read back carry the
    // stored value, which the finished list also uses as each row's item id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String taskId;
    private String taskUrl;
    // Kept as text and shown as-is in the finished list row, so any unit or formatting must
    // already be in the string.
    private String totalSize;
    private String receiveSize;
    private String localPath;
    private boolean taskStatu;
    private String postImgUrl;
    // The finished list plays the file at this path on a tap and deletes the file at this path
    // after a confirmed long press, so it must point at the real file.
    private String filePath;
    private String speed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public void setUrlMd5(String urlMd5) {
        this.urlMd5 = urlMd5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getReceiveSize() {
        return receiveSize;
    }

    public void setReceiveSize(String receiveSize) {
        this.receiveSize = receiveSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isTaskStatu() {
        return taskStatu;
    }

    public void setTaskStatu(boolean taskStatu) {
        this.taskStatu = taskStatu;
    }

    public String getPostImgUrl() {
        return postImgUrl;
    }

    public void setPostImgUrl(String postImgUrl) {
        this.postImgUrl = postImgUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
