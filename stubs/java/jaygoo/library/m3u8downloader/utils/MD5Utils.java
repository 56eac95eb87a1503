/*
 * Stand-in for the HLS download library, written for this project: the MD5 that names the save
 * folder of a url.
 */
package jaygoo.library.m3u8downloader.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Utils {

    /** Lower case hex MD5 of the UTF-8 bytes of the string, or null if MD5 is unavailable. */
    public static String encode(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
