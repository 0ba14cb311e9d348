/*
 * String-only description of one media track and its ssrc.
 */
package com.taldato.bailingvideo.stats.report;

public class TrackInfo{
	public String mediaType;
	public String ssrc;
	public String timestamp;
	public String trackId;
	public String bitrate;
	public String codecName;
}
