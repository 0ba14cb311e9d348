/*
 * Static front for one shared LogWriter: initialize sets LogWriter's static file name and level,
 * then builds an appending writer for the tag. Every logging call is silently dropped, and every
 * level check returns false, until initialize has run.
 */
package com.huawei.hms.support.log;

public abstract class HmsLogger {

  private static LogWriter logger;

  /**
   * The file name is the plain concatenation logPath + tag + ".log", so logPath must end with its
   * own separator; for example "/data/logs/" and "Push" give "/data/logs/Push.log".
   */
  public static void initialize(String logPath, LogLevel level, String tag) {

    LogWriter.setFileName(logPath + tag + ".log");
    LogWriter.setLevel(level);

    logger = new LogWriter.LogWriterBuilder(tag).setAppend(true).build();
  }

  public static void debug(String tag, String msg) {

    if (isInitialized()) {
      logger.debug(tag, msg);
    }
  }

  public static void debug(String tag, String msg, Throwable tr) {

    if (isInitialized()) {
      logger.debug(tag, msg, tr);
    }
  }

  public static boolean isDebugEnabled() {

    return isInitialized() && logger.isLoggable(LogLevel.DEBUG);
  }

  public static void info(String tag, String msg) {

    if (isInitialized()) {
      logger.info(tag, msg);
    }
  }

  public static boolean isInfoEnabled() {

    return isInitialized() && logger.isLoggable(LogLevel.INFO);
  }

  public static void warn(String tag, String msg) {

    if (isInitialized()) {
      logger.warn(tag, msg);
    }
  }

  public static boolean isWarnEnabled() {

    return isInitialized() && logger.isLoggable(LogLevel.WARN);
  }

  public static void error(String tag, String msg) {

    if (isInitialized()) {
      logger.error(tag, msg);
    }
  }

  public static boolean isErrorEnabled() {

    return isInitialized() && logger.isLoggable(LogLevel.ERROR);
  }

  private static boolean isInitialized() {

    return logger != null;
  }

}
