// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.source;

/**
 * Empty; ExoPlayer's holds the groups of available tracks.
 */
public class TrackGroupArray {}
