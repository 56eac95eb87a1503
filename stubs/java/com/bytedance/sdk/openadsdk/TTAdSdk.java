/*
 * Stand-in for the ad SDK, written for this project: set up once with the app's ad id, then
 * started; gives the ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager adManager;

    public static synchronized void init(Context context, String appId) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
    }

    public static void start() {
        // The stand-in service has no ads to fetch ahead, so there is nothing to start.
    }

    /** The manager made by init; null before init. */
    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
