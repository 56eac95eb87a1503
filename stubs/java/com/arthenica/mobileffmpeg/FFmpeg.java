/*
 * Stand-in for the FFmpeg library, written for this project: runs the system's ffmpeg program
 * (/usr/bin/ffmpeg) with the given arguments instead of a bundled one.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final AtomicLong nextExecutionId = new AtomicLong();

    /**
     * Runs ffmpeg with exactly these arguments (stdin from /dev/null) on a new thread, hands each
     * output line to the log callback if one is enabled, then calls the callback on the main
     * looper with ffmpeg's exit code (1 if ffmpeg could not be started). Returns the execution id.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(executionId, arguments);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    private static int execute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                LogCallback logCallback = Config.logCallback;
                if (logCallback != null) {
                    logCallback.apply(new LogMessage(executionId, line));
                }
            }
            reader.close();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
