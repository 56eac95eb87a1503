/*
 * Stand-in for the HLS download library, written for this project: one download task of
 * M3U8Downloader, keyed by its url. State codes: -1 waiting, 0 not started, 1 prepare,
 * 2 downloading, 3 done, 4 error, 5 paused, 6 no space.
 */
package jaygoo.library.m3u8downloader.bean;

import java.util.Locale;

public class M3U8Task {

    private final String url;
    private volatile int state = 0;
    private volatile float progress;
    private volatile long totalSize;
    private volatile long speed;
    private volatile M3U8 m3U8;

    public M3U8Task(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Share of the segments on disk, 0..1. */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Size of the whole video, estimated from the segments on disk until all are there. */
    public String getFormatTotalSize() {
        return formatSize(totalSize);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** Bytes per second of the last segment fetched. */
    public String getFormatSpeed() {
        return formatSize(speed) + "/s";
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** The local playlist, set when the download has finished. */
    public M3U8 getM3U8() {
        return m3U8;
    }

    public void setM3U8(M3U8 m3U8) {
        this.m3U8 = m3U8;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        }
        if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024 * 1024));
    }
}
