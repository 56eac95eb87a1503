/*
 * Stand-in for the FFmpeg library, written for this project: the end of an FFmpeg.executeAsync
 * run, called on the main looper with ffmpeg's exit code.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
