/*
 * Stand-in for the video player library, written for this project: the app only declares a field
 * of this type; the stand-in player turns nothing, so the class is empty.
 */
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
