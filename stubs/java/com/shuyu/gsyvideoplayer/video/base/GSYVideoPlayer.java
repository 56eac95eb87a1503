/*
 * Stand-in for the video player library, written for this project: a player view that renders
 * nothing and keeps what it was told: the url, whether play was started and whether it was
 * released. releaseAllVideos releases every player that was started.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GSYVideoPlayer extends FrameLayout {

    private static final Set<GSYVideoPlayer> startedPlayers =
            Collections.newSetFromMap(new WeakHashMap<GSYVideoPlayer, Boolean>());

    private String url;
    private boolean playStarted;
    private boolean released;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The player that plays: this view. */
    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * The cache flag and title are ignored; the library caches while playing and shows the title.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        released = false;
    }

    public void startPlayLogic() {
        playStarted = true;
        released = false;
        synchronized (startedPlayers) {
            startedPlayers.add(this);
        }
    }

    public void release() {
        playStarted = false;
        released = true;
        synchronized (startedPlayers) {
            startedPlayers.remove(this);
        }
    }

    public static void releaseAllVideos() {
        ArrayList<GSYVideoPlayer> players;
        synchronized (startedPlayers) {
            players = new ArrayList<>(startedPlayers);
        }
        for (GSYVideoPlayer player : players) {
            player.release();
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    public boolean isReleased() {
        return released;
    }
}
