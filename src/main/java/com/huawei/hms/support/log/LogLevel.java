package com.huawei.hms.support.log;

/**
 * Log levels, ordered by value. OUT is for plain output lines and carries no caller position.
 */
public enum LogLevel {
  DEBUG(3), INFO(4), WARN(5), ERROR(6), OUT(7);

  private final int value;

  LogLevel(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }
}
