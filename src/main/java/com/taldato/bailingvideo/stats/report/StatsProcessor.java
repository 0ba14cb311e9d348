/*
 * Turns each batch of stats reports into a StatsSnapshot with per-stream loss and bitrate deltas,
 * plus overall sent and received loss percentages and audio levels. handleReports runs
 * computeStats, which walks every report, builds MediaStats for inbound and outbound ssrc reports,
 * reads the active candidate pair's round-trip time, and maps audio levels through levelTable.
 * Deltas are taken against lastStats and the last* counters kept from the previous call, so
 * results depend on batches arriving in order on one instance. The snapshot goes to the static
 * listener, then the loss percentages and level values go to the engine's event handler.
 */
package com.taldato.bailingvideo.stats.report;

import android.text.TextUtils;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.control.RoomManager;
import com.blink.StatsReport;
import com.blink.StatsReport.Value;

import java.util.HashMap;
import java.util.Map;

public class StatsProcessor {
	public static interface StatsListener {
		public void onStats(StatsSnapshot snapshot);
	}

	/**
	 * Static, so one listener receives snapshots from every StatsProcessor instance; notification
	 * is skipped while it is null.
	 */
	public static StatsListener listener;
	private String audioInputLevel;
	/**
	 * Keyed by user id; entries are overwritten but never removed in this class, so a track that
	 * stops reporting keeps its last level in the map handed to the event handler.
	 */
	private HashMap<String, String> audioOutputLevels = new HashMap<String, String>();

	private int sentLostPercent = 0;
	private int receiveLostPercent = 0;
	/**
	 * sentPackets and sentPacketsLost hold the counts from the last outbound ssrc report seen,
	 * overwritten rather than summed, while the received counters are summed across all inbound
	 * reports.
	 */
	int sentPackets = 0;
	int sentPacketsLost = 0;

	/**
	 * Totals from the previous call, used as baselines so the loss percentages cover only the
	 * interval between two calls.
	 */
	int lastSentPackets = 0;
	int lastSentPacketsLost = 0;
	int receivedPackets = 0;
	int receivedPacketsLost = 0;
	int lastReceivedPackets = 0;
	int lastReceivedPacketsLost = 0;

	/**
	 * Lookup from raw level divided by 1000 (integer division) to the reported level; e.g. a raw
	 * value of 4500 gives index 4 and level 4.
	 */
	int[] levelTable = new int[] { 0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
	/**
	 * Starts as an empty snapshot with a non-null audioSent, so the first outbound audio report is
	 * compared against a MediaStats whose counters are all 0.
	 */
	private StatsSnapshot lastStats = new StatsSnapshot();

	/**
	 * Kbits added since the previous snapshot, or the whole cumulative count when there is no
	 * previous entry; e.g. 900 now and 600 before gives 300.
	 */
	private long bitrateDelta(MediaStats newStats, MediaStats oldStats) {
		return oldStats != null ? newStats.kbits - oldStats.kbits
				: newStats.kbits;
	}

	/**
	 * Loss over the interval as lost/(received+lost) in percent, using absolute differences so the
	 * result is never negative; no new packets gives 100. E.g. 95 more packets and 5 more lost
	 * gives 100*5/100 = 5.
	 */
	private long lossPercent(MediaStats newStats, MediaStats oldStats) {
		if (newStats == null || oldStats == null) {
			return 0;
		}
		long deltaPackets = Math.abs(newStats.packets - oldStats.packets);
		long deltaLost = Math.abs(newStats.packetsLost - oldStats.packetsLost);
		return deltaPackets == 0 ? 100 : 100 * deltaLost
				/ (deltaPackets + deltaLost);
	}

	/**
	 * userId maps track ids to user ids. Entries are built into a fresh snapshot, then deltas and
	 * loss are filled in against lastStats before lastStats is replaced.
	 */
	private void computeStats(StatsReport[] reports,
			HashMap<String, String> userId) {
		// Received counters restart at zero because inbound reports are summed into them below;
		// sent counters are not reset, since each outbound report overwrites them.
		sentLostPercent = 0;
		receiveLostPercent = 0;
		receivedPackets = 0;
		receivedPacketsLost = 0;

		StatsSnapshot sp = new StatsSnapshot();
		sp.totalReceiveKbits = 0;
		sp.totalSendKbits = 0;
		for (StatsReport r : reports) {

			// Each report is handled inside its own try, so an exception skips only the remaining
			// steps for that report.
			try {
				if (r.type.equals("ssrc") && r.toString().contains("packetsReceived")) {

					String user_id = "";

						MediaStats stats = new MediaStats();
						stats.sending = false;

						for (Value v : r.values) {
							if (v.name.equals("googTrackId")) {
								user_id = v.value;
							}
							if (v.name.equals("googCodecName")) {
								stats.codecName = v.value;
							}
							if (v.name.equals("mediaType")) {
								stats.mediaType = v.value;
							}
							if (v.name.equals("googRtt")) {
								stats.rtt = parseInt(v.value);
							}
							if (v.name.equals("bytesReceived")) {
								// Cumulative bytes converted to kbits; e.g. 128000 bytes gives
								// 128000*8/1024 = 1000.
								stats.kbits = (int) (parseInt(v.value) * 8L / 1024);
							}
							if (v.name.equals("googFrameRateReceived")) {
								stats.frameRate = parseInt(v.value);
							}
							if (v.name.equals("googFrameWidthReceived")) {
								stats.frameWidth = parseInt(v.value);
							}
							if (v.name.equals("googFrameHeightReceived")) {
								stats.frameHeight = parseInt(v.value);
							}
							if (v.name.equals("packetsLost")) {
								stats.packetsLost = parseInt(v.value);
								this.receivedPacketsLost += parseInt(v.value);
							}
							if (v.name.equals("packetsReceived")) {
								stats.packets = parseInt(v.value);
								this.receivedPackets += parseInt(v.value);
							}
						}

						// Reports whose track id is missing from userId are left out of the
						// snapshot, though their packet counts were already added to the overall
						// received totals above.
						if (userId.containsKey(user_id)) {
							stats.userId = userId.get(user_id);
							if (r.toString().contains("[mediaType: audio]")) {
								if (sp.audioReceived.get(stats.userId) == null) {
									sp.audioReceived.put(stats.userId, stats);
								}else{
									// A second stream of the same kind for one user is merged by
									// adding the earlier entry's kbits and packetsLost, while
									// packets comes from this stream alone.
									stats.kbits +=sp.audioReceived.get(stats.userId).kbits;
									stats.packetsLost +=sp.audioReceived.get(stats.userId).packetsLost;
									sp.audioReceived.put(stats.userId, stats);
								}
							} else {

								if (sp.videoReceived.get(stats.userId) == null) {
									sp.videoReceived.put(stats.userId, stats);
								}else{
									stats.kbits +=sp.videoReceived.get(stats.userId).kbits;
									stats.packetsLost +=sp.videoReceived.get(stats.userId).packetsLost;
									sp.videoReceived.put(stats.userId, stats);
								}
							}
						} 
				}

				// Outbound stream; its userId is the raw track id, not mapped through the userId
				// table.
				if (r.type.equals("ssrc") && r.toString().contains("packetsSent")) {
					MediaStats stats = new MediaStats();
					String user_id = "";

					stats.sending = true;

					for (Value v : r.values) {
						if (v.name.equals("googCodecName")) {
							stats.codecName = v.value;
						}
						if (v.name.equals("googTrackId")) {
							user_id = v.value;
						}
						if (v.name.equals("mediaType")) {
							stats.mediaType = v.value;
						}
						if (v.name.equals("googFrameHeightSent")) {
							stats.frameHeight = parseInt(v.value);
						}
						if (v.name.equals("googFrameRateSent")) {
							stats.frameRate = parseInt(v.value);
						}
						if (v.name.equals("googFrameWidthSent")) {
							stats.frameWidth = parseInt(v.value);
						}
						if (v.name.equals("googRtt")) {
							stats.rtt = parseInt(v.value);
						}
						if (v.name.equals("bytesSent")) {
							stats.kbits = (int) (parseInt(v.value) * 8L / 1024);
						}
						if (v.name.equals("packetsLost")) {
							stats.packetsLost = parseInt(v.value);
							this.sentPacketsLost = parseInt(v.value);
						}
						if (v.name.equals("packetsSent")) {
							stats.packets = parseInt(v.value);
							this.sentPackets = parseInt(v.value);
						}
					}
					stats.userId = user_id;
					// Sent audio is a single entry compared with the previous snapshot's
					// audioSent, and its bitrate delta is scaled by scaleFactor before joining the
					// send total.
					if (r.toString().contains("[mediaType: audio]")) {
						stats.lossRate = lossPercent(stats, lastStats.audioSent);//（发送端）丢包率
						stats.bitrateDelta = Double.valueOf(bitrateDelta(stats,
								lastStats.audioSent)
								* RoomManager.CallConfig.scaleFactor).longValue();
						sp.totalSendKbits += stats.bitrateDelta;
						sp.audioSent = stats;
					} else {
						// Sent video entries are keyed by track id, so each outbound video track
						// keeps its own baseline, and a track absent last time counts its whole
						// cumulative kbits.
						stats.lossRate = lossPercent(stats, lastStats.videoSent.get(stats.userId));//（发送端）丢包率
						stats.bitrateDelta = bitrateDelta(stats, lastStats.videoSent.get(stats.userId));
						sp.totalSendKbits += stats.bitrateDelta;
						sp.videoSent.put(stats.userId, stats);
					}
				}

				// Only the active candidate pair supplies the snapshot's round-trip time; if
				// several match, the last one wins.
				if (r.type.equals("googCandidatePair")
						&& r.toString().contains("[googActiveConnection: true]")) {
					for (Value v : r.values) {
						if (v.name.equals("googRtt")) {
							sp.rtt = parseInt(v.value);
						}
					}
				}
				
				// Levels are read in a separate step over the same report, so tracks missing from
				// userId are still stored, under a null key.
				if (r.type.equals("ssrc")
						&& r.toString().contains("[mediaType: audio]")) {
					// audio level
					if (r.toString().contains("packetsReceived")) {
						AudioLevels levels = new AudioLevels();
						
						for (Value v : r.values) {
							if (v.name.equals("googTrackId")) {
								levels.trackId = v.value;
							}
							if (v.name.equals("audioOutputLevel")) {
								// Integer.valueOf is called directly, so non-numeric text throws
								// and the catch abandons the rest of this report.
								int raw = Integer.valueOf(v.value) / 1000;
								levels.level = String.valueOf(levelTable[raw]);
							}
						}

						levels.userId = userId.get(levels.trackId);
						audioOutputLevels.put(levels.userId, levels.level);
					}

					if (r.toString().contains("packetsSent")) {
						LocalAudioStats localStats = new LocalAudioStats();
						for (Value v : r.values) {
							if (v.name.equals("audioInputLevel")) {
								int raw = Integer.valueOf(v.value) / 1000;
								localStats.inputLevel = String.valueOf(levelTable[raw]);
							}
						}
						// The last outbound audio report in the batch decides the value passed to
						// onAudioInputLevel.
						audioInputLevel = localStats.inputLevel;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Receive loss is recomputed only when neither total went down, otherwise it stays 0 from
		// the reset; no new packets gives 100. E.g. +190 packets and +10 lost gives 10*100/200 =
		// 5.
		if (this.receivedPackets  - this.lastReceivedPackets >= 0
				&& this.receivedPacketsLost - this.lastReceivedPacketsLost >= 0) {
			if (this.receivedPackets  - this.lastReceivedPackets == 0) {
				receiveLostPercent = 100;
			} else {
				//(接收端)丢包率
				receiveLostPercent = (this.receivedPacketsLost - this.lastReceivedPacketsLost) * 100
						/ ((this.receivedPackets  - this.lastReceivedPackets)
								+ (this.receivedPacketsLost - this.lastReceivedPacketsLost));
			}
		}
		// Baselines advance on every call, even when the totals dropped, so the next interval
		// starts from the new totals.
		this.lastReceivedPackets = this.receivedPackets;
		this.lastReceivedPacketsLost = this.receivedPacketsLost;

		// Send loss is computed only when both packets and losses grew, so an interval with no new
		// losses leaves sentLostPercent at 0.
		if (this.sentPackets - this.lastSentPackets > 0
				&& this.sentPacketsLost - this.lastSentPacketsLost > 0) {
			//(发送端)丢包率
			sentLostPercent = (this.sentPacketsLost - this.lastSentPacketsLost)
					* 100
					/ ((this.sentPackets - this.lastSentPackets)
							+ (this.sentPacketsLost - this.lastSentPacketsLost));
		}
		this.lastSentPackets = this.sentPackets;
		this.lastSentPacketsLost = this.sentPacketsLost;

		// compute bitrate, loss
		long totalDelta = 0;
		// Received deltas are computed after the loop because merged per-user entries are complete
		// only then; video deltas are unscaled, audio deltas are scaled by scaleFactor.
		for (Map.Entry<String, MediaStats> e : sp.videoReceived.entrySet()) {
			MediaStats s = e.getValue();
			MediaStats old = lastStats.videoReceived.get(e.getKey());
			s.bitrateDelta = bitrateDelta(s, old);
			s.lossRate = lossPercent(s, old);//（接收端）丢包率
			
			totalDelta += s.bitrateDelta;
		}

		for (Map.Entry<String, MediaStats> e : sp.audioReceived.entrySet()) {
			MediaStats s = e.getValue();
			MediaStats old = lastStats.audioReceived.get(e.getKey());
			s.bitrateDelta = Double.valueOf(bitrateDelta(s, old)
					* RoomManager.CallConfig.scaleFactor).longValue();
			s.lossRate = lossPercent(s, old);//（接收端）丢包率
			totalDelta += s.bitrateDelta;
		}
		sp.totalReceiveKbits = totalDelta;
		
		// Sent data is blanked in the snapshot passed on while totalSendKbits keeps its value;
		// because sp becomes lastStats, the next call measures send deltas against empty
		// baselines.
		if (RoomManager.CallConfig.dropSentStats) {
			if (sp.audioSent != null) {
				sp.audioSent = null;
			}

			if (sp.videoSent != null) {
				sp.videoSent.clear();
			}
		}
		
		// The listener gets the same object that becomes lastStats, so any change it makes affects
		// the next call's deltas.
		if (listener != null) {
			listener.onStats(sp);
		}

		lastStats = sp;
	}

	/**
	 * Returns 0 for null, empty or non-numeric text, printing the exception in the last case.
	 */
	private int parseInt(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				return Integer.valueOf(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Computes first so the handler receives this batch's figures; loss callbacks also require
	 * notifyNetworkLost, while level callbacks only need a handler.
	 */
	public void handleReports(StatsReport[] reports, HashMap<String, String> userId) {
		computeStats(reports, userId);

		// 传输的音视频包丢包率
		if (RoomManager.CallConfig.notifyNetworkLost
				&& BlinkEngine.getInstance().getEventHandler() != null) {
			BlinkEngine.getInstance().getEventHandler().onNetworkSentLost(sentLostPercent);
			BlinkEngine.getInstance().getEventHandler().onNetworkReceiveLost(receiveLostPercent);
		}
		if (BlinkEngine.getInstance().getEventHandler() != null) {
			BlinkEngine.getInstance().getEventHandler().onAudioReceivedLevel(audioOutputLevels);
			BlinkEngine.getInstance().getEventHandler().onAudioInputLevel(audioInputLevel);
		}
	}
}
