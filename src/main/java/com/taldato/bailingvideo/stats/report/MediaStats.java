/*
 * Statistics for one sent or received stream; the raw packet, kbit and loss counters are
 * package-private.
 */
package com.taldato.bailingvideo.stats.report;

public class MediaStats {
	public boolean sending;
	public String mediaType,codecName,userId;
	public int frameRate,frameWidth,frameHeight,rtt;
	long packets,kbits;
	long packetsLost;
	public long lossRate,bitrateDelta;
}
