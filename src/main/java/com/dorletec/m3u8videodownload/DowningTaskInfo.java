/*
 * Holds one download task as a Room row: plain private fields with public getters and setters,
 * declared in the same order as DowningTaskDao_Impl binds them, from parameter 1 for id to 18 for
 * statu. The readers fill a new object by column name, so the setters are the only way values
 * arrive from the table.
 */
package com.dorletec.m3u8videodownload;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A download task, one row of t_task; statu holds the downloader state code and progress the
 * downloaded fraction from 0 to 1.
 */
@Entity(tableName = "t_task", indices = {@Index(value = {"title"})})
public class DowningTaskInfo {

    // Leave at 0 for a new task: the insert turns 0 into NULL so SQLite assigns the key; a
    // non-zero id is stored as given and aborts the insert if that id already exists.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String urlMd5;
    private String taskId;
    private String taskUrl;
    // Both sizes are kept as text, not numbers, so nothing in the table can sum or compare them
    // numerically.
    private String totalSize;
    private String receiveSize;
    private String localPath;
    // Stored as INTEGER 1 or 0; any non-zero value reads back as true.
    private boolean taskStatu;
    private String postImgUrl;
    private String speed;
    private String proxyPlayUrl;
    // index is an SQL keyword, so the DAO always writes this column in backticks; any raw query on
    // it must do the same.
    private String index;
    // Widened to double when bound and read back with getFloat, so a stored float returns
    // unchanged.
    private float progress;
    private String torrentPath;
    private String filePath;
    // The getter is getTaskFrom rather than isTaskFrom, and the DAO calls that name; stored as 1
    // or 0 like taskStatu.
    private boolean taskFrom;
    // Bound as a long and read with getInt, so it must fit in an int.
    private int statu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getProxyPlayUrl() {
        return proxyPlayUrl;
    }

    public void setProxyPlayUrl(String proxyPlayUrl) {
        this.proxyPlayUrl = proxyPlayUrl;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getTorrentPath() {
        return torrentPath;
    }

    public void setTorrentPath(String torrentPath) {
        this.torrentPath = torrentPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getTaskFrom() {
        return taskFrom;
    }

    public void setTaskFrom(boolean taskFrom) {
        this.taskFrom = taskFrom;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }
}
