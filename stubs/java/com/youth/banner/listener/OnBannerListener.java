/*
 * Stand-in for the banner library, written for this project: a click on the banner, with the
 * position of the image shown.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
