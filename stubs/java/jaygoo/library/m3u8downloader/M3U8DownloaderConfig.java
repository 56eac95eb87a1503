/*
 * Stand-in for the HLS download library, written for this project: holds the folder the
 * downloader saves into (one sub folder per url, see MUtils.getSaveFileDir).
 */
package jaygoo.library.m3u8downloader;

import android.content.Context;

import java.io.File;

public class M3U8DownloaderConfig {

    private static volatile String saveDir;

    /**
     * Gives the config to set; the first call sets the default save dir (files dir of the app +
     * "/m3u8Downloader"), a later call keeps the dir set before.
     */
    public static M3U8DownloaderConfig build(Context context) {
        if (saveDir == null) {
            saveDir = new File(context.getFilesDir(), "m3u8Downloader").getAbsolutePath();
        }
        return new M3U8DownloaderConfig();
    }

    public M3U8DownloaderConfig setSaveDir(String dir) {
        saveDir = dir;
        return this;
    }

    public static String getSaveDir() {
        return saveDir;
    }
}
