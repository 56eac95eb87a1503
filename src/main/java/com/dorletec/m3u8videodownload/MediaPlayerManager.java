package com.dorletec.m3u8videodownload;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import bolts.Task;

/**
 * Singleton that plays a URL on the SurfaceTexture of a TextureView, looping and on the music
 * stream.
 */
public class MediaPlayerManager {

    private SurfaceTexture surfaceTexture;
    /**
     * This field is not volatile, unlike the other singletons, so the double-checked lock does not
     * guarantee safe publication here.
     */
    private static MediaPlayerManager mInstance;


    public static MediaPlayerManager getInstance(){
        if(null == mInstance){
            synchronized (MediaPlayerManager.class){
                if(null == mInstance){
                    mInstance = new MediaPlayerManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * init must be called, and the texture must become available, before initMediaPlayer;
     * otherwise the Surface is built from a null texture.
     */
    public void init(TextureView textureView){
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseMediaPlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private MediaPlayer mediaPlayer;

    public void initMediaPlayer(String videoPlayUrl){
        // Setup and the blocking prepare run on a background thread. Calling this twice without
        // releasing leaves the first player unreleased.
        Task.callInBackground(()->{
            try{
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPlayUrl);
                mediaPlayer.setLooping(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Surface surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                // On a playback error the player releases itself; returning false makes the
                // completion listener fire as well.
                mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) ->{
                    if (null != mediaPlayer) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    return false;
                });

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });


    }

    public void releaseMediaPlayer(){

        // Release also runs in the background, so it may race with an initMediaPlayer call that is
        // still in progress.
        Task.callInBackground(()->{
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }
}
