/*
 * Plays a looping video from an address onto a TextureView through Android's MediaPlayer. init
 * must be called first so that the surface texture is captured once it becomes available.
 * initMediaPlayer then builds, prepares and starts a player drawing to that surface. Destroying
 * the surface triggers releaseMediaPlayer.
 */
package com.dorletec.m3u8videodownload;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import bolts.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaPlayerManager {

    private SurfaceTexture surfaceTexture;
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
                // Returning true lets the TextureView release the surface texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    // Setup and release run one after another, in call order, on this one background thread.
    private final ExecutorService playerThread = Executors.newSingleThreadExecutor();

    public void initMediaPlayer(String videoPlayUrl){
        Task.call(()->{
            try{
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPlayUrl);
                mediaPlayer.setLooping(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // If init has not run or the texture is not yet available, surfaceTexture is null
                // here, the Surface constructor throws, and the catch releases the player.
                surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                // On a playback error the player is released and the field is cleared. Returning
                // false lets MediaPlayer go on to its completion listener, and none is set.
                mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) ->{
                    if (null != mediaPlayer) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    return false;
                });

                // prepare blocks until the stream is ready, which is why setup runs on the
                // executor and not on the caller's thread.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
            }
            return null;
        }, playerThread);


    }

    public void releaseMediaPlayer(){

        // Release runs on the same thread as setup, after any initMediaPlayer called before it.
        Task.call(()->{
            try {
                if (mediaPlayer != null) {
                    // stop is called only while playing. release follows either way, and the
                    // fields are cleared so that a repeated release does nothing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }, playerThread);
    }
}
