package com.taldato.bailingvideo.util;

import com.taldato.bailingvideo.binclient.BinClient;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File side of BlinkLog: while BlinkLog.fileLogEnabled is set and BinClient.crashLogDir is known,
 * appends each line, with a time stamp, to blink.log in that folder. Otherwise writes nothing.
 */
public final class LogWriter {

    private static final String FILE_NAME = "blink.log";

    private LogWriter() {
    }

    public static synchronized void write(String line) {
        if (!BlinkLog.fileLogEnabled || BinClient.crashLogDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(BinClient.crashLogDir + "/" + FILE_NAME, true))) {
            out.println("[" + time + "][" + line);
        } catch (IOException e) {
            // Logging must not fail the caller; the line is dropped.
        }
    }
}
