/*
 * Stand-in for the HLS download library, written for this project: the listener of
 * M3U8Downloader; override the calls wanted, the others do nothing. Every call comes from the
 * download thread.
 */
package jaygoo.library.m3u8downloader;

import jaygoo.library.m3u8downloader.bean.M3U8Task;

public abstract class OnM3U8DownloadListener {

    /** The task left the queue (state 1): the playlist is being read. */
    public void onDownloadPrepare(M3U8Task task) {
    }

    /** A segment is on disk (state 2); progress, total size and speed are updated. */
    public void onDownloadProgress(M3U8Task task) {
    }

    /** The task stopped after cancel (state 5). */
    public void onDownloadPause(M3U8Task task) {
    }

    /** Every segment is on disk and local.m3u8 is written (state 3). */
    public void onDownloadSuccess(M3U8Task task) {
    }

    /** The task failed (state 4), or the storage is full (state 6). */
    public void onDownloadError(M3U8Task task, Throwable errorMsg) {
    }
}
