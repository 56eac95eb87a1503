package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for the splash ad messages.
 */
public class TToast {

    /**
     * Toast.makeText needs a thread with a looper, so call this from the main thread.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
