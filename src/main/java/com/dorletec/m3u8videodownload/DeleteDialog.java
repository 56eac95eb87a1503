package com.dorletec.m3u8videodownload;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialog showing the given layout; callers look its views up and wire them.
 */
public class DeleteDialog extends Dialog {

    public DeleteDialog(Context context, int layout) {
        super(context);
        // The platform throws if requestWindowFeature comes after setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    public static DeleteDialog getInstance(Context context, int layout) {
        return new DeleteDialog(context, layout);
    }
}
