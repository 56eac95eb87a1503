/*
 * Reports whether a package is installed by asking the package manager for its info and turning a
 * not-found exception into false.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
