/*
 * Robolectric test of FullScreenActivity: it builds the activity with an M3U8_URL extra and
 * inspects its StandardGSYVideoPlayer, then backs out of the activity and tears it down.
 */
package com.dorletec.m3u8videodownload;

import android.content.Intent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The full-screen player. */
public class FullScreenActivityTest extends AppTestBase {

    /** Plays the M3U8_URL extra full screen, finishes on back, releases the player when destroyed. */
    @Test
    public void playsTheUrlFinishesOnBackReleasesOnDestroy() {
        // Nothing has to answer at this address, because only the URL handed to the player is
        // compared.
        String url = "http://127.0.0.1:9/v/index.m3u8";
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(app, FullScreenActivity.class).putExtra("M3U8_URL", url)).setup();
        FullScreenActivity activity = controller.get();
        StandardGSYVideoPlayer player = activity.findViewById(R.id.videoView);
        assertEquals(url, player.getUrl());
        assertTrue(player.isPlayStarted() && player.isFullScreen());
        // Leaving full screen is expected to finish the activity rather than fall back to an
        // inline player.
        player.onBackFullscreen();
        assertTrue(activity.isFinishing());
        // The release is checked only after the full pause, stop and destroy run.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
    }
}
