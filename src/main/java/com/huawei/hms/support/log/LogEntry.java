/*
 * Represents one log record. The builder sets module, level, tag and stack depth, then init stamps
 * the time, thread, process id and caller location and opens the message buffer, after which
 * append calls grow the text. dispatch hands the entry to a sink, and toString, headerString and
 * bodyString render it as bracketed header fields followed by thread, message and, for levels
 * below OUT, the caller's file and line. A null buffer makes the entry count as finished.
 */
package com.huawei.hms.support.log;

import android.annotation.SuppressLint;
import android.util.Log;

import com.huawei.hms.support.log.builder.LogMessageBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class LogEntry {

  protected LogEntry() {

  }

  /**
   * A null module keeps the default "HMS".
   */
  protected LogEntry(String module, LogLevel level) {

    if (module != null) {
      this.module = module;
    }
    this.level = level;
  }

  /**
   * 标签信息
   */
  String tag = null;

  /**
   * 所属模块信息
   */
  String module = "HMS";

  /**
   *  日志级别
   */
  LogLevel level = null;

  /**
   *  日志时间戳
   */
  long timestamp = 0;

  /**
   *  线程ID
   */
  long threadId = 0;

  /**
   *  线程名称
   */
  String threadName = null;

  /**
   * 进程ID
   */
  int pid;

  String fileName;

  int lineNumber;

  /**
   * Extra frames to skip, beyond the fixed offset, when init looks up the caller.
   */
  int stackDepth = 0;

  StringBuilder message = null;

  /**
   * One formatter per entry, since SimpleDateFormat instances are not thread-safe.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  private <T> LogEntry appendMessage(T data){

    message.append(data);
    return this;
  }

  protected LogEntry init() {

    timestamp= System.currentTimeMillis();

    Thread thread = Thread.currentThread();
    threadId = thread.getId();
    threadName = thread.getName();

    pid = android.os.Process.myPid();

    // The caller frame is read at index stackDepth + 7; if the stack is shorter, the error is
    // logged to logcat, fileName stays null and lineNumber stays 0.
    try {
      // skip the logging framework's own frames to reach the caller
      int len = 7;
      StackTraceElement stackTraceElement = thread.getStackTrace()[stackDepth + len];
      fileName = stackTraceElement.getFileName();
      lineNumber = stackTraceElement.getLineNumber();
    } catch (Exception e) {
      Log.e("HMS", "create log error");
    }
    // Appending works only after this point; until then message is null and isFinished reports
    // true.
    message = new StringBuilder(32);

    return this;
  }

  /**
   * 追加日志消息内容
   */
  public <T> LogEntry append(T data){

    this.appendMessage(data);
    return this;
  }

  /**
   * Entries whose buffer is null are not passed to the sink.
   */
  public void dispatch(LogSink sink) {

    if (this.message != null) {
      sink.write(this);
    }
  }

  /**
   * Returns the full printed stack trace, or an empty string for null.
   */
  public static String stackTraceToString(Throwable tr){

    if (tr == null) {
      return "";
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    tr.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * 记录异常信息
   */
  public LogEntry appendThrowable(Throwable tr){

    // Puts the trace on a new line after the text so far.
    this.appendMessage('\n').appendMessage(stackTraceToString(tr));
    return this;
  }

  public boolean isFinished(){
    return this.message == null;
  }

  public static boolean isEmpty(LogEntry entry){

    return entry == null || entry.isFinished();
  }

  /**
   * 换行输出
   */
  public LogEntry appendNewLine(){
    return this.append('\n');
  }

  private LogMessageBuilder appendHeader(LogMessageBuilder builder){

    // The header reads date[pid][tag][module][level], with [tag] left out when tag is null.
    builder.append(dateFormat.format(timestamp))
        .append('[').append(pid).append(']');

    if(tag != null){
      builder.append('[').append(tag).append(']');
    }

    builder.append('[').append(module).append(']');

    builder.append('[').append(level).append(']');

    return builder;
  }

  private LogMessageBuilder appendBody(LogMessageBuilder builder){

    builder.append("[");
    builder.append(threadName).append('{').append(threadId).append('}');
    builder.append("]");

    builder.append(' ').append(message.toString());

    // A (file:line) suffix is added only for levels whose value is below OUT's; entries at OUT or
    // above omit it.
    if(level.value() < LogLevel.OUT.value()){
      builder.append(' ').append('(');
      builder.append(fileName).append(':').append(lineNumber);
      builder.append(')');
    }

    return builder;
  }

  public String headerString(){

    LogMessageBuilder builder = LogMessageBuilder.create();

    appendHeader(builder);

    return builder.takeAndReset();
  }

  public String bodyString(){

    LogMessageBuilder builder = LogMessageBuilder.create();

    appendBody(builder);

    return builder.takeAndReset();
  }

  @Override
  public String toString() {

    LogMessageBuilder builder = LogMessageBuilder.create();

    appendHeader(builder);
    appendBody(builder);

    return builder.takeAndReset();
  }

  public static class LogEntryBuilder {

    LogEntry entry;

    public LogEntryBuilder(String module, LogLevel level) {

      entry = new LogEntry(module, level);
    }

    public LogEntryBuilder setStackDepth(int stackDepth) {
      entry.stackDepth = stackDepth;
      return this;
    }

    public LogEntryBuilder setTag(String tag) {
      entry.tag = tag;
      return this;
    }

    /**
     * init runs here, so the timestamp is taken at build time and the returned entry is ready for
     * append.
     */
    public LogEntry build() {

      return entry.init();
    }
  }
}
