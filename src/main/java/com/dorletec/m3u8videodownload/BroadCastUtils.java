/*
 * Sets the given action on the caller's own intent, replacing any earlier action, then broadcasts
 * it.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.content.Intent;

public class BroadCastUtils {

    public static void sendIntentBroadCask(Context context, Intent intent, String action){
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
