package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * First-run consent dialog. The layout is set here, so its views can be looked up before show();
 * it closes only through its own buttons.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, as requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
