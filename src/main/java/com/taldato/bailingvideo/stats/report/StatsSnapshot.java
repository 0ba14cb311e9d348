/*
 * Result of one stats pass: send and receive totals in kbits, the connection round-trip time,
 * per-user maps of sent and received media, and a single sent-audio entry.
 */
package com.taldato.bailingvideo.stats.report;

import java.util.HashMap;

public class  StatsSnapshot {
	public long totalSendKbits,totalReceiveKbits;
	public int rtt;

	public HashMap<String, MediaStats> videoSent = new HashMap<String,MediaStats>();
	public MediaStats audioSent = new MediaStats();
	long lastSentLost;
	long lastReceivedPackets;
	public HashMap<String, MediaStats> videoReceived = new HashMap<String,MediaStats>();
	public HashMap<String, MediaStats> audioReceived = new HashMap<String,MediaStats>();
}
