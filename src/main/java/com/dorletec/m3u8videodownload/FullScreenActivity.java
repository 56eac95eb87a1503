/*
 * Plays the stream whose address arrives in the launching intent's "M3U8_URL" extra, in a GSY
 * video player switched straight to full screen. Leaving full screen through the player's back
 * control finishes the activity, and onDestroy releases the player and all videos.
 */
package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class FullScreenActivity extends Activity {

    private StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the intent has no extras, url stays null and is still passed to setUp. Any exception
        // from setup or start is printed, and the activity stays open.
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            url = bundle.getString("M3U8_URL");
        }

        try {
            videoPlayer.getCurrentPlayer().setUp(url, false, "");
            videoPlayer.startWindowFullscreen(FullScreenActivity.this, false, false);
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.getCurrentPlayer().release();
        GSYVideoPlayer.releaseAllVideos();
        videoPlayer.setStandardVideoAllCallBack(null);
    }

}
