/*
 * Stand-in for the FFmpeg library, written for this project: receives each output line of a
 * running ffmpeg (see Config.enableLogCallback), on the thread that reads ffmpeg's output.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
