package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: the save folders, the version, the login and expiry state, the keyboard, the
 * settings page and the network state.
 */
public class Utils {

    /**
     * The folder of the converted MP4s, the one Application.initRootPath makes, ending in "/".
     */
    public static String getM3U8DIR(Context context) {
        // getExternalFilesDir gives null when external storage is unavailable; this line then
        // throws NullPointerException.
        return context.getExternalFilesDir("m3u8_download").getAbsolutePath() + "/";
    }

    /**
     * The folder the downloader keeps the segments in, apart from the MP4s. No trailing "/": the
     * downloader adds one before each task's folder.
     */
    public static String getM3U8DOWNLOAD_DIR(Context context) {
        return context.getExternalFilesDir("m3u8_segments").getAbsolutePath();
    }

    public static String getOutputMp4FileName(Context context, String title) {
        // The title is used as given. "clip" gives the MP4 folder plus "clip.mp4", so two tasks
        // with one title share a file.
        return getM3U8DIR(context) + title + ".mp4";
    }

    /**
     * The versionName of this app, or "" if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * CenterFragment stores "isLogin" as "1" after a sign-in and "0" after a logout.
     */
    public static boolean isLogined(Context context) {
        // Any value but "1", a missing key included, counts as logged out.
        return SharePreferencesUtil.getStringSharePreferences(context, "isLogin", "0").equals("1");
    }

    /**
     * True while now is before the expire moment. "yyyy-MM-dd HH:mm:ss" is that moment; a bare
     * "yyyy-MM-dd" lasts the whole day. An empty or unreadable value counts as expired.
     */
    public static boolean isNotExpired(String expire) {
        if (expire == null || expire.length() == 0) {
            return false;
        }
        Date end;
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Strict parsing: a value like "2099-13-40" fails instead of rolling over into a later
        // date.
        full.setLenient(false);
        try {
            end = full.parse(expire);
        } catch (ParseException e) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setLenient(false);
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day.parse(expire));
                // For example, "2099-01-01" ends at 2099-01-02 00:00 local time, so all of the 1st
                // still counts.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                end = calendar.getTime();
            } catch (ParseException e1) {
                return false;
            }
        }
        // At the exact end moment the value already counts as expired.
        return new Date().before(end);
    }

    /**
     * The callers pass the fragment's context, which is its activity.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws ClassCastException if the context is not an Activity.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Opens this app's page in the system settings, where its permissions can be granted.
     */
    public static void showSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // The context should be an activity: starting from any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; that counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
