package com.huawei.hms.support.log;

/**
 * Where finished log entries go.
 */
public interface LogSink {
  void write(LogEntry entry);
}
