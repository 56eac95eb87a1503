package com.dorletec.m3u8videodownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class NetworkUtil {

    /**
     * GETs the url on a new thread and sends the handler a message "what" whose Bundle holds the
     * body under "result" (null when the request failed).
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Run off the main thread, where Android does not allow network access.
                String result = HttpUtils.get(url);
                Message msg = Message.obtain();
                msg.what = what;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                // The message reaches the handler on its looper's thread, with "result" possibly
                // null.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
