package com.dorletec.m3u8videodownload;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the ad SDK once per process and gives its manager.
 */
public class TTAdManagerHolder {

    /**
     * Set after the first init; later init calls in this process do nothing.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            // The application context is handed to the SDK, whatever context the caller passes.
            TTAdSdk.init(context.getApplicationContext(), "YOUR_AD_APP_ID");
            sInit = true;
        }
    }

    public static void start(Context context) {
        TTAdSdk.start();
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
