/*
 * Stand-in for the banner library, written for this project: the page change animation asked of
 * Banner.setBannerAnimation. The stand-in banner swaps images without animation.
 */
package com.youth.banner;

public enum Transformer {
    Default
}
