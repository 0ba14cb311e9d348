/*
 * Pairs a track id with an array of float level values.
 */
package com.taldato.bailingvideo.stats.report;

public class TrackLevels {
	public String trackId;
	public float[] levels;
}
