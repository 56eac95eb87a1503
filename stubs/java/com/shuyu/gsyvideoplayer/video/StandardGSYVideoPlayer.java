/*
 * Stand-in for the video player library, written for this project: the player view of the layouts
 * (renders nothing, see GSYVideoPlayer). It keeps whether it is in full screen and the listener
 * that onBackFullscreen calls when the user backs out of full screen.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    /** Events of the player; the stand-in sends none. */
    public interface StandardVideoAllCallBack {
    }

    private View.OnClickListener backFromFullScreenListener;
    private StandardVideoAllCallBack standardVideoAllCallBack;
    private boolean fullScreen;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        backFromFullScreenListener = listener;
    }

    /**
     * Only sets the flag; the library opens a full-screen copy of the player.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullScreen = true;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The back of full screen: leaves full screen and calls the back-from-full-screen listener. */
    public void onBackFullscreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        if (backFromFullScreenListener != null) {
            backFromFullScreenListener.onClick(this);
        }
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        standardVideoAllCallBack = callBack;
    }
}
