/*
 * Plain holder for an id with cumulative sent and received totals.
 */
package com.taldato.bailingvideo.stats.report;

public class StatsCounter {
	public String id;
	public long sentTotal;
	public long receivedTotal;
}
