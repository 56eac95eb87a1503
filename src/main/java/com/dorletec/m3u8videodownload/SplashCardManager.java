package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * Follows a rendered splash ad: init reports onStart at once, and onClose when the ad's view
 * leaves the window (the ad is closed or its container cleared).
 */
public class SplashCardManager {

    private static volatile SplashCardManager mInstance;

    public static SplashCardManager getInstance() {
        if (null == mInstance) {
            synchronized (SplashCardManager.class) {
                if (null == mInstance) {
                    mInstance = new SplashCardManager();
                }
            }
        }
        return mInstance;
    }

    public interface Callback {
        void onStart();

        void onClose();
    }

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, final Callback callback) {
        // Weak, so the ad's view does not keep a finished splash activity.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // onStart comes at once, before any detach can be seen.
        callback.onStart();
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removed first, so onClose comes at most once even if the view is attached again.
                v.removeOnAttachStateChangeListener(this);
                Activity a = activityRef.get();
                // No onClose when the activity is gone or finishing.
                if (a != null && !a.isFinishing()) {
                    callback.onClose();
                }
            }
        });
    }
}
