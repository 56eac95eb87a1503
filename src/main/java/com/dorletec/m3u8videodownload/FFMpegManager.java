package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs FFmpeg conversions and reports them to one listener on the main thread.
 */
public class FFMpegManager {

    private static volatile FFMpegManager mInstance;

    /**
     * Double-checked locking; the field is volatile so another thread never sees a half-built
     * instance.
     */
    public static FFMpegManager getInstance() {
        if (null == mInstance) {
            synchronized (FFMpegManager.class) {
                if (null == mInstance) {
                    mInstance = new FFMpegManager();
                }
            }
        }
        return mInstance;
    }

    private static final Pattern TIME_PATTERN = Pattern.compile("time=\\s*(\\S+)");

    private Context context;
    private CommandExecListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logCallbackEnabled;
    // The execution whose output lines are reported as progress, and its listener.
    private volatile long currentExecutionId = -1;
    private volatile CommandExecListener currentListener;

    public FFMpegManager init(Context context) {
        // The application context, so this process-wide singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        return this;
    }

    public FFMpegManager setCommandExecListener(CommandExecListener listener) {
        // Read once per m3u8ToMp4 call, so setting another listener later does not redirect a
        // conversion already running.
        this.listener = listener;
        return this;
    }

    /**
     * The FFmpeg library in use comes ready to run, with no binary to load: this only routes its
     * output lines here, once, so a conversion can report its progress.
     */
    public void loadFFMpegBinary() {
        // The log callback is installed only once, however many conversions run.
        if (logCallbackEnabled) {
            return;
        }
        logCallbackEnabled = true;
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                // The volatile field is read once, so the check and the posted call use the same
                // listener.
                final CommandExecListener l = currentListener;
                // Lines of other executions, and lines after the conversion ended, are dropped.
                if (l == null || message.getExecutionId() != currentExecutionId || message.getText() == null) {
                    return;
                }
                // A stats line such as "frame=  40 ... time=00:00:04.04 bitrate=..." may hold
                // several updates joined by "\r"; the last one is the newest.
                Matcher matcher = TIME_PATTERN.matcher(message.getText());
                String time = null;
                while (matcher.find()) {
                    time = matcher.group(1);
                }
                if (time == null) {
                    return;
                }
                final String progress = "已转换时长：" + time;
                // Posted so that onProgress runs on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onProgress(progress);
                    }
                });
            }
        });
    }

    /**
     * Remuxes the playlist into an MP4 with the command DownloadingFragment.convertoMp4 runs,
     * copying the streams. Call on the main thread; onStart comes at once, onProgress while
     * FFmpeg runs, then onSuccess with the output path or onFail with the reason.
     */
    public void m3u8ToMp4(String m3u8Path, final String outputPath) {
        loadFFMpegBinary();
        final CommandExecListener l = listener;
        // The whitelist lets the playlist reach local, http(s) and encrypted segments; "copy"
        // avoids re-encoding; aac_adtstoasc turns ADTS audio into the form MP4 holds.
        String[] cmd = new String[]{"-protocol_whitelist", "file,http,https,crypto,tcp", "-i", m3u8Path, "-vcodec", "copy", "-acodec", "copy", "-absf", "aac_adtstoasc", outputPath};
        if (l != null) {
            l.onStart();
        }
        // Until executeAsync returns the id, early output lines do not match currentExecutionId
        // and are not reported.
        currentListener = l;
        currentExecutionId = FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Cleared only if no newer conversion has replaced this one, so an older run
                // ending does not silence a newer one.
                if (currentExecutionId == executionId) {
                    currentListener = null;
                    currentExecutionId = -1;
                }
                if (l == null) {
                    return;
                }
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    l.onSuccess(outputPath);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    l.onFail("取消了转换");
                } else {
                    l.onFail("错误代码" + returnCode);
                }
            }
        });
    }

    public interface CommandExecListener {
        void onStart();

        void onProgress(String progressMessage);

        void onSuccess(String successMessage);

        void onFail(String failMessage);
    }
}
