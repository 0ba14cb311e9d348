/*
 * Per-track audio level record whose three string fields default to "0"; reset restores those
 * defaults.
 */
package com.taldato.bailingvideo.stats.report;

public class AudioLevels {
	public String userId = "0";
	public String trackId = "0";
	public String level = "0";

	public void reset() {
		level = "0";
		trackId = "0";
		userId = "0";
	}
}
