/*
 * Stand-in for the HLS download library, written for this project: a small HLS downloader over
 * HttpURLConnection. A master playlist is followed to its first variant; every segment (and the
 * key of an #EXT-X-KEY, if any) is saved in MUtils.getSaveFileDir(url), then local.m3u8 is written
 * there with the absolute paths of those files. One task runs at a time on its own thread, the
 * others wait in a queue; cancel pauses, and a new download of the same url resumes, skipping the
 * segments already on disk. The listener is called from the download thread.
 */
package jaygoo.library.m3u8downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8Downloader {

    private static final int STATE_WAITING = -1;
    private static final int STATE_PREPARE = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_PAUSE = 5;
    private static final int STATE_NO_SPACE = 6;

    private static final String LOCAL_M3U8 = "local.m3u8";
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");

    private static volatile M3U8Downloader mInstance;

    public static M3U8Downloader getInstance() {
        if (null == mInstance) {
            synchronized (M3U8Downloader.class) {
                if (null == mInstance) {
                    mInstance = new M3U8Downloader();
                }
            }
        }
        return mInstance;
    }

    private final Map<String, M3U8Task> tasks = new HashMap<>();
    private final LinkedList<M3U8Task> queue = new LinkedList<>();
    private M3U8Task current;
    private boolean pauseRequested;
    private volatile OnM3U8DownloadListener listener;

    public void setOnM3U8DownloadListener(OnM3U8DownloadListener listener) {
        this.listener = listener;
    }

    /** The task of the url, made (state 0) on the first call. */
    public synchronized M3U8Task getTaskInfo(String url) {
        M3U8Task task = tasks.get(url);
        if (task == null) {
            task = new M3U8Task(url);
            tasks.put(url, task);
        }
        return task;
    }

    /** Queues the url (state -1); nothing if it is already queued or running. */
    public synchronized void download(String url) {
        M3U8Task task = getTaskInfo(url);
        if (task == current) {
            // A pause asked for but not yet taken is withdrawn.
            pauseRequested = false;
            return;
        }
        if (queue.contains(task)) {
            return;
        }
        task.setState(STATE_WAITING);
        queue.add(task);
        startNext();
    }

    /** Pauses the url: the running task stops at its next read, a waiting one leaves the queue. */
    public void cancel(String url) {
        M3U8Task paused = null;
        synchronized (this) {
            M3U8Task task = tasks.get(url);
            if (task == null) {
                return;
            }
            if (task == current) {
                pauseRequested = true;
                return;
            }
            if (queue.remove(task)) {
                task.setState(STATE_PAUSE);
                paused = task;
            }
        }
        OnM3U8DownloadListener l = listener;
        if (paused != null && l != null) {
            l.onDownloadPause(paused);
        }
    }

    /** True while a task downloads and no pause was asked for it. */
    public synchronized boolean isRunning() {
        return current != null && !pauseRequested;
    }

    /** True when the download of the url has finished: its local.m3u8 exists. */
    public boolean checkM3U8IsExist(String url) {
        return new File(MUtils.getSaveFileDir(url), LOCAL_M3U8).exists();
    }

    private void startNext() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        final M3U8Task task = queue.poll();
        current = task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        }, "m3u8-download").start();
    }

    private void runTask(M3U8Task task) {
        try {
            task.setState(STATE_PREPARE);
            OnM3U8DownloadListener l = listener;
            if (l != null) {
                l.onDownloadPrepare(task);
            }
            File dir = new File(MUtils.getSaveFileDir(task.getUrl()));
            dir.mkdirs();

            String playlistUrl = task.getUrl();
            String[] lines = readText(playlistUrl).split("\r?\n");
            String variant = firstVariant(lines);
            if (variant != null) {
                playlistUrl = new URL(new URL(playlistUrl), variant).toString();
                lines = readText(playlistUrl).split("\r?\n");
            }

            // The local playlist keeps every tag; segment lines and key URIs become local paths.
            StringBuilder local = new StringBuilder();
            List<String> segmentUrls = new ArrayList<>();
            List<File> segmentFiles = new ArrayList<>();
            int keys = 0;
            for (String raw : lines) {
                String line = raw.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXT-X-KEY")) {
                    Matcher m = URI_ATTRIBUTE.matcher(line);
                    if (m.find()) {
                        // Named .ts: ffmpeg's hls reader opens local files of media extensions only.
                        File key = new File(dir, "key" + keys++ + ".ts");
                        if (!key.exists()) {
                            fetch(new URL(new URL(playlistUrl), m.group(1)).toString(), key);
                        }
                        line = line.substring(0, m.start(1)) + key.getAbsolutePath() + line.substring(m.end(1));
                    }
                } else if (!line.startsWith("#")) {
                    File segment = new File(dir, segmentFiles.size() + ".ts");
                    segmentUrls.add(new URL(new URL(playlistUrl), line).toString());
                    segmentFiles.add(segment);
                    line = segment.getAbsolutePath();
                }
                local.append(line).append('\n');
            }
            if (segmentFiles.isEmpty()) {
                throw new IOException("no segment in " + playlistUrl);
            }

            long bytesOnDisk = 0;
            for (int i = 0; i < segmentFiles.size(); i++) {
                checkPause();
                File segment = segmentFiles.get(i);
                long start = System.currentTimeMillis();
                long fetched = segment.exists() ? 0 : fetch(segmentUrls.get(i), segment);
                long millis = Math.max(1, System.currentTimeMillis() - start);
                bytesOnDisk += segment.length();
                task.setSpeed(fetched * 1000 / millis);
                task.setProgress((float) (i + 1) / segmentFiles.size());
                task.setTotalSize(bytesOnDisk * segmentFiles.size() / (i + 1));
                task.setState(STATE_DOWNLOADING);
                l = listener;
                if (l != null) {
                    l.onDownloadProgress(task);
                }
            }

            File localFile = new File(dir, LOCAL_M3U8);
            File tmp = new File(dir, LOCAL_M3U8 + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(local.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(localFile)) {
                throw new IOException("cannot write " + localFile);
            }
            task.setM3U8(new M3U8(localFile.getAbsolutePath()));
            finish(task, STATE_SUCCESS, null);
        } catch (PausedException e) {
            finish(task, STATE_PAUSE, null);
        } catch (NoSpaceException e) {
            finish(task, STATE_NO_SPACE, e);
        } catch (Exception e) {
            finish(task, STATE_ERROR, e);
        }
    }

    private void finish(M3U8Task task, int state, Throwable error) {
        boolean resumed;
        synchronized (this) {
            // A download(url) that came while the task was stopping puts it back in front; a
            // failure after a cancel counts as the pause.
            resumed = state == STATE_PAUSE && !pauseRequested;
            if ((state == STATE_ERROR || state == STATE_NO_SPACE) && pauseRequested) {
                state = STATE_PAUSE;
            }
            pauseRequested = false;
            current = null;
            task.setState(resumed ? STATE_WAITING : state);
            if (resumed) {
                queue.addFirst(task);
            }
        }
        OnM3U8DownloadListener l = listener;
        if (!resumed && l != null) {
            if (state == STATE_SUCCESS) {
                l.onDownloadSuccess(task);
            } else if (state == STATE_PAUSE) {
                l.onDownloadPause(task);
            } else {
                l.onDownloadError(task, error);
            }
        }
        // The next task starts once this one has reported its end.
        synchronized (this) {
            startNext();
        }
    }

    private synchronized void checkPause() throws PausedException {
        if (pauseRequested) {
            throw new PausedException();
        }
    }

    /** The uri of the first #EXT-X-STREAM-INF of a master playlist, null for a media playlist. */
    private static String firstVariant(String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().startsWith("#EXT-X-STREAM-INF")) {
                for (int j = i + 1; j < lines.length; j++) {
                    String line = lines[j].trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static String readText(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Saves the url as the file (through a .tmp file) and gives the number of bytes. */
    private long fetch(String url, File file) throws Exception {
        HttpURLConnection connection = open(url);
        try {
            long length = connection.getContentLengthLong();
            if (length > 0 && file.getParentFile().getUsableSpace() < length) {
                throw new NoSpaceException("no space left for " + file);
            }
            File tmp = new File(file.getPath() + ".tmp");
            long total = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    checkPause();
                    out.write(buffer, 0, n);
                    total += n;
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return total;
        } finally {
            connection.disconnect();
        }
    }

    private static class PausedException extends Exception {
    }

    private static class NoSpaceException extends IOException {
        NoSpaceException(String message) {
            super(message);
        }
    }
}
