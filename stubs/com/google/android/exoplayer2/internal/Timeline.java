// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal;

/**
 * Empty, unlike ExoPlayer's abstract Timeline of windows and periods.
 */
public class Timeline {}
