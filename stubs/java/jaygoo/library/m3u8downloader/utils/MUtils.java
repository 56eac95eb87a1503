/*
 * Stand-in for the HLS download library, written for this project: the save folder of a url and
 * its removal.
 */
package jaygoo.library.m3u8downloader.utils;

import java.io.File;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;

public class MUtils {

    /** The folder of the url's files: the configured save dir + "/" + MD5 of the url. */
    public static String getSaveFileDir(String url) {
        return new File(M3U8DownloaderConfig.getSaveDir(), MD5Utils.encode(url)).getPath();
    }

    /** Deletes the folder and everything in it; true when it is gone. */
    public static boolean clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDir(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete() || !dir.exists();
    }
}
