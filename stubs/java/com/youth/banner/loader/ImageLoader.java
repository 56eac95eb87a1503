/*
 * Stand-in for the banner library, written for this project: puts one banner image (an item of
 * Banner.setImages) into the banner's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
