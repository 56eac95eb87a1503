package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads a page in an off-screen WebView and reports every ".m3u8" address the page requests.
 * All listener calls come on the main thread.
 */
public class ParseWebUrlHelper {

    // How long after the page finished loading its scripts may still request a playlist.
    private static final long FINISH_DELAY_MS = 3000;

    private static volatile ParseWebUrlHelper mInstance;

    public static ParseWebUrlHelper getInstance() {
        if (null == mInstance) {
            synchronized (ParseWebUrlHelper.class) {
                if (null == mInstance) {
                    mInstance = new ParseWebUrlHelper();
                }
            }
        }
        return mInstance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread; it drops duplicate addresses within one parse.
     */
    private final Set<String> foundUrls = new HashSet<>();
    private OnParseWebUrlListener listener;
    private WebView webView;
    private String url;

    /**
     * A single instance, so removeCallbacks can cancel a pending finish.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onFinish(url);
            }
        }
    };

    public void setOnParseListener(OnParseWebUrlListener listener) {
        this.listener = listener;
    }

    /**
     * Makes a new WebView for the page at url; a WebView of an earlier parse is stopped first.
     */
    public void init(Activity activity, String url) {
        // The earlier WebView is destroyed and its pending onFinish cancelled before the new one
        // is made.
        stopParse();
        this.url = url;
        foundUrls.clear();
        final WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {

            // Called for every request of the page, its frames and scripts, on a WebView thread.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView v, final String requestUrl) {
                // A substring test, so "a.m3u8?token=1" also counts.
                if (requestUrl.contains(".m3u8")) {
                    // Posted because this runs off the main thread, where foundUrls and the
                    // listener are used.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // view == webView drops reports of a WebView stopped or replaced
                            // meanwhile.
                            if (view == webView && foundUrls.add(requestUrl) && listener != null) {
                                listener.onFindUrl(requestUrl);
                            }
                        }
                    });
                }
                // The request is not changed; the page loads it as usual.
                return super.shouldInterceptRequest(v, requestUrl);
            }

            // Only called for the page itself, not for its sub-requests.
            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                if (view == webView && listener != null) {
                    listener.onError("加载失败：" + description);
                }
            }

            @Override
            public void onPageFinished(WebView v, String finishedUrl) {
                if (view == webView) {
                    // Each finished load restarts the wait, so onFinish comes once, 3000 ms after
                    // the last one.
                    mainHandler.removeCallbacks(finishRunnable);
                    mainHandler.postDelayed(finishRunnable, FINISH_DELAY_MS);
                }
            }
        });
        webView = view;
    }

    public void startParse() {
        // init must be called first, or webView is null.
        webView.loadUrl(url);
    }

    /**
     * Stops the page and frees the WebView; nothing more is reported for it.
     */
    public void stopParse() {
        mainHandler.removeCallbacks(finishRunnable);
        if (webView != null) {
            WebView view = webView;
            // Cleared before destroy, so runnables still queued see view != webView and report
            // nothing.
            webView = null;
            view.stopLoading();
            view.destroy();
        }
    }

    public interface OnParseWebUrlListener {
        void onFindUrl(String url);

        void onError(String error);

        void onFinish(String finish);
    }
}
