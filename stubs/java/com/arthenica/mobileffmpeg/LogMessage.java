/*
 * Stand-in for the FFmpeg library, written for this project: one output line of the ffmpeg run
 * with the given execution id.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final long executionId;
    private final String text;

    LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }
}
