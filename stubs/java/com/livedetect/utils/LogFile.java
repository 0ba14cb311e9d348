// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): the detection log file of a session.
package com.livedetect.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends lines to one file; open closes any earlier writer, and write does nothing before a
 * successful open.
 */
public final class LogFile {
    private static final LogFile INSTANCE = new LogFile();
    private Writer writer;

    public static LogFile getInstance() {
        return INSTANCE;
    }

    public synchronized void open(String path) {
        close();
        try {
            writer = new FileWriter(path, true);
        } catch (IOException e) {
            Log.w("LogFile", "cannot open " + path + ": " + e);
        }
    }

    public synchronized void write(String line) {
        if (writer != null) {
            try {
                writer.write(line);
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                Log.w("LogFile", "cannot write the log: " + e);
            }
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
