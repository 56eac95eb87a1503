package com.dorletec.m3u8videodownload;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Shared UI of the screens: one progress dialog and the storage permission request, both on the
 * activity given to init.
 */
public class UIModelManager {

    /**
     * The request code that the activity's permission result carries.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * volatile, so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile UIModelManager mInstance;

    public static UIModelManager getInstance() {
        if (null == mInstance) {
            synchronized (UIModelManager.class) {
                if (null == mInstance) {
                    mInstance = new UIModelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Whatever init last set. init must run first: the other methods use it with no null check.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the progress dialog with this message; a dialog already showing is replaced.
     */
    public void showProgressDialog(String message) {
        // Dismissing first keeps at most one dialog alive and leaves none on screen without a
        // reference.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void updateProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when not showing, so updateProgressDialog after a dismiss does nothing.
            progressDialog = null;
        }
    }

    /**
     * Asks for the two storage permissions unless both are granted already.
     */
    public void requestAppPermissions() {
        // If either permission is missing, both are asked for.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }
}
