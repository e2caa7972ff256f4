// Stand-in for ExoPlayer.
package com.google.android.exoplayer2.internal.extractor;

/**
 * Empty; ExoPlayer's creates extractors for the supported container formats.
 */
public class DefaultExtractorsFactory {}
