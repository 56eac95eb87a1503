/*
 * Stand-in for the FFmpeg library, written for this project: return codes, log tag and the log
 * callback of FFmpeg.executeAsync.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
    public static final String TAG = "mobile-ffmpeg";

    static volatile LogCallback logCallback;

    /** Each output line of the following runs goes to the callback; null turns it off. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }
}
