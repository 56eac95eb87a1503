package com.dorletec.m3u8videodownload;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files, folders and the storage, as readable text such as "12.34MB".
 */
public class FileUtils {

    /**
     * The size of every file in the folder and its subfolders.
     */
    public static String getFileDirectorySize(String dir) {
        // A path that is neither a file nor a listable folder counts as 0 bytes.
        return formatSize(getSize(new File(dir)));
    }

    public static String getFormatFileSize(String path) {
        return formatSize(new File(path).length());
    }

    /**
     * {free, total} of the shared storage the app saves into.
     */
    public static String[] getSpaceSize() {
        File storage = Environment.getExternalStorageDirectory();
        return new String[]{formatSize(storage.getUsableSpace()), formatSize(storage.getTotalSpace())};
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 1023 gives "1023B", 1536 gives "1.50KB"; GB is the largest unit. Locale.US keeps "." as the
     * decimal point on any device.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
