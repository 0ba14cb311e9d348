/*
 * Filters log calls against a global minimum level and wraps each message, plus an optional
 * throwable, in a LogEntry tagged with this writer's module. It then passes the entry to dispatch
 * with itself as the sink. write prints the body to logcat at the matching priority. When a file
 * name has been set, write also opens the file, adds the full entry text and a newline, and closes
 * it again. The static level and file name are volatile and shared by every instance, and file
 * writes are serialized on the class lock.
 */
package com.huawei.hms.support.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes log entries at or above the set level to logcat and to the log file (one line each).
 * File name and level are shared by all writers.
 */
public class LogWriter implements LogSink {
  private static volatile String fileName;
  private static volatile LogLevel level = LogLevel.INFO;

  private final String module;
  private final boolean append;
  /**
   * Per instance: false until this writer's first file write.
   */
  private boolean truncated;

  private LogWriter(LogWriterBuilder builder) {
    this.module = builder.module;
    this.append = builder.append;
  }

  public static void setFileName(String name) {
    fileName = name;
  }

  public static void setLevel(LogLevel logLevel) {
    level = logLevel;
  }

  public boolean isLoggable(LogLevel logLevel) {
    // Compares numeric values: with the default INFO (4), DEBUG (3) is dropped and WARN (5)
    // passes.
    return logLevel.value() >= level.value();
  }

  public void debug(String tag, String msg) {
    log(LogLevel.DEBUG, tag, msg, null);
  }

  public void debug(String tag, String msg, Throwable tr) {
    log(LogLevel.DEBUG, tag, msg, tr);
  }

  public void info(String tag, String msg) {
    log(LogLevel.INFO, tag, msg, null);
  }

  public void warn(String tag, String msg) {
    log(LogLevel.WARN, tag, msg, null);
  }

  public void error(String tag, String msg) {
    log(LogLevel.ERROR, tag, msg, null);
  }

  private void log(LogLevel logLevel, String tag, String msg, Throwable tr) {
    if (!isLoggable(logLevel)) {
      return;
    }
    LogEntry entry = new LogEntry.LogEntryBuilder(module, logLevel).setTag(tag).setStackDepth(1).build().append(msg);
    if (tr != null) {
      entry.appendThrowable(tr);
    }
    entry.dispatch(this);
  }

  @Override
  public void write(LogEntry entry) {
    String body = entry.bodyString();
    // OUT and DEBUG both fall to the default branch and go to Log.d.
    switch (entry.level) {
      case ERROR:
        Log.e(entry.tag, body);
        break;
      case WARN:
        Log.w(entry.tag, body);
        break;
      case INFO:
        Log.i(entry.tag, body);
        break;
      default:
        Log.d(entry.tag, body);
        break;
    }
    // Reads the volatile name once, so the null check and the open use the same value even if
    // setFileName runs meanwhile.
    String name = fileName;
    if (name == null) {
      return;
    }
    // The class lock orders writes from all writers, which share one file, and also guards the
    // truncated flag.
    synchronized (LogWriter.class) {
      // With append false, the first write opens in overwrite mode and empties the file; truncated
      // then becomes true, so every later write by this writer appends.
      try (Writer writer = new FileWriter(name, append || truncated)) {
        truncated = true;
        writer.write(entry.toString());
        writer.write('\n');
      } catch (IOException e) {
        // A failed file write is only reported to logcat; the entry itself already went to logcat
        // above.
        Log.w("HMS", "cannot write the log file " + name + ": " + e);
      }
    }
  }

  public static class LogWriterBuilder {
    private final String module;
    private boolean append;

    public LogWriterBuilder(String module) {
      this.module = module;
    }

    public LogWriterBuilder setAppend(boolean append) {
      this.append = append;
      return this;
    }

    public LogWriter build() {
      return new LogWriter(this);
    }
  }
}
