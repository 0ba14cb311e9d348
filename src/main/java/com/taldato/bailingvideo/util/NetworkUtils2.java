/*
 * Gathers static helpers for the video engine: locale-fixed formatting, BigDecimal division and
 * rounding, opening an HTTP stream, running an external command with a bounded wait, a ping probe
 * and mapping video profiles to bitrate bounds. ping builds a command line and runs it through
 * execCommand, which waits on a helper thread for at most 20 seconds, then parses each reply line
 * into a TrackLevels slot. setMaxBitrate and setMinBitrate write into the static
 * RoomManager.CallConfig, so they act as global configuration instead of returning values.
 */
package com.taldato.bailingvideo.util;

import android.text.TextUtils;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.stats.report.TrackLevels;
import com.taldato.bailingvideo.control.RoomManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class NetworkUtils2 {

	/**
	 * Copied from RoomManager.CallConfig once, when this class is initialized; later changes there
	 * do not show up here.
	 */
	public static int minVideoWidth = RoomManager.CallConfig.minVideoWidth;
	public static int maxVideoWidth = RoomManager.CallConfig.maxVideoWidth;
	public static boolean sniffing = true;
	public static boolean verbose = true;
	public static boolean running = false;

	public NetworkUtils2() {
		super();
	}

	/**
	 * Formats a string using the English locale.
	 */
	public static String format(String format, Object... args) {
		// A fixed locale keeps decimal points and ASCII digits, so "%.2f" of 1.5 gives "1.50" even
		// on a device whose locale uses commas.
		return String.format(Locale.ENGLISH, format, args);
	}

	public static String bytesToString(byte[] lineUTF8) {
		// Decodes with the platform default charset; a null array gives null instead of throwing.
		return lineUTF8 == null ? null : new String(lineUTF8);
	}

	public static double divide2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);

		// Both doubles are converted exactly, then the quotient is rounded half up to 4 decimal
		// places: divide2(2, 3) gives 0.6667, and a zero divisor throws ArithmeticException.
		return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Opens an input stream for the given URL.
	 *
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static InputStream openStream(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// Limits only the connection phase to 3 seconds; the returned stream belongs to the
		// caller, who closes it.
		conn.setConnectTimeout(3000);
		conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		return conn.getInputStream();
	}

	/**
	 * Waits for the process on its own thread so the caller can bound the wait with join.
	 */
	private static class ProcessWaiter extends Thread {
		private final Process process;
		// Stays null until the process has exited.
		private Integer exitCode;

		private ProcessWaiter(Process process) {
			this.process = process;
		}

		@Override
		public void run() {
			try {
				// An interrupt leaves exitCode null, which execCommand handles the same way as a
				// timeout.
				exitCode = process.waitFor();
			} catch (InterruptedException ignore) {
			}
		}
	}

	public static Process execCommand(final String command) throws IOException, InterruptedException,
			TimeoutException {
		Process process = Runtime.getRuntime().exec(command);
		ProcessWaiter waiter = new ProcessWaiter(process);
		waiter.start();
		try {
			// join makes the waiter's write to exitCode visible here; a null exitCode after 20
			// seconds means the process is still running, so it is destroyed and null is returned.
			waiter.join(20000);
			if (waiter.exitCode != null) {
				return process;
			}
		} catch (InterruptedException ex) {
			// Stops the waiter and restores the caller's interrupt flag, then falls through to
			// destroy the process and return null.
			waiter.interrupt();
			Thread.currentThread().interrupt();
		}
		process.destroy();
		return null;
	}

	public static int roundToInt(double val) {
		BigDecimal bValue = new BigDecimal(val);
		// Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3; a result outside the int
		// range makes parseInt throw NumberFormatException.
		return Integer.parseInt(bValue.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
	}

	public static TrackLevels ping(final String ip, final String timeout, final String count, final String packetSize) {

		BlinkLog.logInfo("Sniffer Ping Test Start------");
		String packet_count = count;
		if (TextUtils.isEmpty(packet_count)) {
			packet_count = "0";
		}
		TrackLevels trackLevels = new TrackLevels();
		// An empty count gives an empty array, and a non-numeric count throws
		// NumberFormatException here, outside the try; a slot stays -1 when no reply is parsed for
		// it.
		trackLevels.levels = new float[Integer.valueOf(packet_count)];
		for (int i = 0; i < trackLevels.levels.length; i++) {
			trackLevels.levels[i] = -1;
		}
		trackLevels.trackId = ip;
		int cnt = 0;
		// Runtime.exec splits this string on whitespace and runs it without a shell.
		String cmd = "ping -c " + packet_count + " -s " + packetSize + " -w " + timeout + " " + trackLevels.trackId;
		BlinkLog.logInfo("Sniffer Ping Test " + cmd);

		try {
			Process proc = execCommand(cmd);
			if (proc == null) {
				return trackLevels;
			}
			// execCommand has already waited for the process to exit, so this output is read after
			// it finished.
			InputStream is = proc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\r\n");
				BlinkLog.logInfo("Sniffer Ping Test: " + line);
				if (line.contains("time=")) {
					// Takes the text between "time=" and " ms": a reply line ending "time=12.3 ms"
					// stores 12.3 in the next slot.
					String ms = line.substring(line.indexOf("time=") + 5, line.indexOf(" ms"));
					if (!TextUtils.isEmpty(ms)) {
						trackLevels.levels[cnt++] = Float.valueOf(ms);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as more replies than slots or a time that does not parse, ends
			// parsing; the slots filled so far are kept.
			e.printStackTrace();
		} catch (Throwable t) {

		}

		return trackLevels;
	}

	public static void setMaxBitrate(BlinkEngine.BlinkVideoProfile profile) {
		// Only the resolution tier decides the value and the frame rate variant does not, so every
		// 720P profile gives 2500; unlisted profiles leave maxBitrate unchanged, and a null
		// profile throws NullPointerException.
		switch (profile) {
			case BLINK_VIDEO_PROFILE_144P_15f:
			case BLINK_VIDEO_PROFILE_144P_24f:
			case BLINK_VIDEO_PROFILE_144P_30f:
				RoomManager.CallConfig.maxBitrate = 350;
				break;
			case BLINK_VIDEO_PROFILE_240P_15f:
			case BLINK_VIDEO_PROFILE_240P_24f:
			case BLINK_VIDEO_PROFILE_240P_30f:
				RoomManager.CallConfig.maxBitrate = 500;
				break;
			case BLINK_VIDEO_PROFILE_360P_15f_1:
			case BLINK_VIDEO_PROFILE_360P_24f_1:
			case BLINK_VIDEO_PROFILE_360P_30f_1:
				RoomManager.CallConfig.maxBitrate = 650;
				break;
			case BLINK_VIDEO_PROFILE_360P_15f_2:
			case BLINK_VIDEO_PROFILE_360P_24f_2:
			case BLINK_VIDEO_PROFILE_360P_30f_2:
				RoomManager.CallConfig.maxBitrate = 800;
				break;
			case BLINK_VIDEO_PROFILE_480P_15f_1:
			case BLINK_VIDEO_PROFILE_480P_24f_1:
			case BLINK_VIDEO_PROFILE_480P_30f_1:
				RoomManager.CallConfig.maxBitrate = 1000;
				break;
			case BLINK_VIDEO_PROFILE_480P_15f_2:
			case BLINK_VIDEO_PROFILE_480P_24f_2:
			case BLINK_VIDEO_PROFILE_480P_30f_2:
				RoomManager.CallConfig.maxBitrate = 1200;
				break;
			case BLINK_VIDEO_PROFILE_720P_15f:
			case BLINK_VIDEO_PROFILE_720P_24f:
			case BLINK_VIDEO_PROFILE_720P_30f:
				RoomManager.CallConfig.maxBitrate = 2500;
				break;
			case BLINK_VIDEO_PROFILE_1080P_15f:
			case BLINK_VIDEO_PROFILE_1080P_24f:
			case BLINK_VIDEO_PROFILE_1080P_30f:
				RoomManager.CallConfig.maxBitrate = 4500;
				break;
			default:
				break;
		}
	}

	public static void setMinBitrate(BlinkEngine.BlinkVideoProfile profile) {
		// Uses the same tiers as setMaxBitrate with lower values, for example 750 for 720P against
		// that tier's maximum of 2500.
		switch (profile) {
			case BLINK_VIDEO_PROFILE_144P_15f:
			case BLINK_VIDEO_PROFILE_144P_24f:
			case BLINK_VIDEO_PROFILE_144P_30f:
				RoomManager.CallConfig.minBitrate = 120;
				break;
			case BLINK_VIDEO_PROFILE_240P_15f:
			case BLINK_VIDEO_PROFILE_240P_24f:
			case BLINK_VIDEO_PROFILE_240P_30f:
				RoomManager.CallConfig.minBitrate = 150;
				break;
			case BLINK_VIDEO_PROFILE_360P_15f_1:
			case BLINK_VIDEO_PROFILE_360P_24f_1:
			case BLINK_VIDEO_PROFILE_360P_30f_1:
				RoomManager.CallConfig.minBitrate = 200;
				break;
			case BLINK_VIDEO_PROFILE_360P_15f_2:
			case BLINK_VIDEO_PROFILE_360P_24f_2:
			case BLINK_VIDEO_PROFILE_360P_30f_2:
				RoomManager.CallConfig.minBitrate = 250;
				break;
			case BLINK_VIDEO_PROFILE_480P_15f_1:
			case BLINK_VIDEO_PROFILE_480P_24f_1:
			case BLINK_VIDEO_PROFILE_480P_30f_1:
				RoomManager.CallConfig.minBitrate = 350;
				break;
			case BLINK_VIDEO_PROFILE_480P_15f_2:
			case BLINK_VIDEO_PROFILE_480P_24f_2:
			case BLINK_VIDEO_PROFILE_480P_30f_2:
				RoomManager.CallConfig.minBitrate = 400;
				break;
			case BLINK_VIDEO_PROFILE_720P_15f:
			case BLINK_VIDEO_PROFILE_720P_24f:
			case BLINK_VIDEO_PROFILE_720P_30f:
				RoomManager.CallConfig.minBitrate = 750;
				break;
			case BLINK_VIDEO_PROFILE_1080P_15f:
			case BLINK_VIDEO_PROFILE_1080P_24f:
			case BLINK_VIDEO_PROFILE_1080P_30f:
				RoomManager.CallConfig.minBitrate = 1500;
				break;
			default:
				break;
		}
	}
}
