/*
 * Shared constants, including the intent extra key under which VideoActivity reads the video file
 * name.
 */
package com.mivetro.constants;

public class Constants {
    public static final String FileName = "FileName";
    public static final int DefaultVideoBufferSize = 512 * 1024;
    public static final double VideoBufferPercent = 0.2;
}
