/*
 * Every public logging method funnels into write, which reads the one shared Config on each call,
 * resolves a tag, joins the contents into one message and prints it to logcat when the level
 * passes the console filter. When the file switch is on, or the caller is fileLog or writeLog, the
 * finished line and the call's time go to a single background thread, which appends them to the
 * day's file and prunes old files. Formatters registered on the Config turn contents into text,
 * matched by the type argument each Formatter subclass declares.
 */
package com.miveren.rfutils.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logging helper used all over the app. Every call logs through {@link android.util.Log}; with more than one
 * content and a String first, the first content is the tag. With the file switch on, lines are also appended to a
 * daily file under the configured directory.
 */
public final class LogUtils {

    /**
     * Levels reuse android.util.Log's values, so they pass straight to Log.println and compare by
     * size (V < D < I < W < E < A); the file letter mapping also relies on them being consecutive.
     */
    public static final int V = Log.VERBOSE;
    public static final int D = Log.DEBUG;
    public static final int I = Log.INFO;
    public static final int W = Log.WARN;
    public static final int E = Log.ERROR;
    public static final int A = Log.ASSERT;

    private static final String DEFAULT_TAG = "LogUtils";
    /**
     * The one settings object for all callers; each field is read fresh on every log call, and the
     * file settings are read again when the queued write runs.
     */
    private static final Config CONFIG = new Config();
    /** Writes log files one line after another, off the calling thread. */
    private static final ExecutorService FILE_WRITER = Executors.newSingleThreadExecutor();

    private LogUtils() {
    }

    /**
     * Formats contents of one type before they are logged.
     */
    public abstract static class Formatter<T> {
        public abstract String format(T t);
    }

    /**
     * Returns the live Config, so setters chained on it change all later logging, e.g.
     * getConfig().setGlobalTag("App").setConsoleFilter(W).
     */
    public static Config getConfig() {
        return CONFIG;
    }

    // verbose
    public static void verbose(Object... contents) { emit(V, contents); }

    // debug
    public static void d(Object... contents) { emit(D, contents); }
    public static void debug(Object... contents) { emit(D, contents); }
    public static void logDebug(Object... contents) { emit(D, contents); }
    public static void log(Object... contents) { emit(D, contents); }
    public static void print(Object... contents) { emit(D, contents); }
    public static void printLog(Object... contents) { emit(D, contents); }
    public static void logMessage(Object... contents) { emit(D, contents); }
    public static void logTrace(Object... contents) { emit(D, contents); }
    public static void logObject(Object... contents) { emit(D, contents); }
    public static void logTag(Object... contents) { emit(D, contents); }
    public static void logTagged(Object... contents) { emit(D, contents); }
    public static void logWithTag(Object... contents) { emit(D, contents); }
    public static void printTag(Object... contents) { emit(D, contents); }
    public static void printTagged(Object... contents) { emit(D, contents); }
    public static void printWithTag(Object... contents) { emit(D, contents); }
    public static void dTag(Object... contents) { emit(D, contents); }
    public static void debugTag(Object... contents) { emit(D, contents); }

    /**
     * The tag goes in as the first content, so it becomes the tag only when no global tag is set;
     * otherwise it is printed in front of the formatted text. A format that does not match its
     * arguments throws from String.format before anything is logged.
     */
    public static void debugFormat(String tag, String format, Object... args) {
        emit(D, tag, String.format(Locale.getDefault(), format, args));
    }

    // info
    public static void i(Object... contents) { emit(I, contents); }
    public static void info(Object... contents) { emit(I, contents); }
    public static void logInfo(Object... contents) { emit(I, contents); }

    // warn
    public static void w(Object... contents) { emit(W, contents); }
    public static void warn(Object... contents) { emit(W, contents); }

    // error
    public static void e(Object... contents) { emit(E, contents); }
    public static void error(Object... contents) { emit(E, contents); }
    public static void errorWithMessage(Object... contents) { emit(E, contents); }
    public static void errorWithTag(Object... contents) { emit(E, contents); }
    public static void logError(Object... contents) { emit(E, contents); }
    public static void logException(Object... contents) { emit(E, contents); }
    public static void logThrowable(Object... contents) { emit(E, contents); }
    public static void exception(Object... contents) { emit(E, contents); }
    public static void printException(Object... contents) { emit(E, contents); }
    public static void printStackTrace(Object... contents) { emit(E, contents); }

    // assert
    public static void A(Object... contents) { emit(A, contents); }

    // always to file (and console)
    public static void fileLog(Object... contents) { write(D, true, contents); }
    /**
     * Like d, but the file gets the line even with the file switch off; logSwitch, the file filter
     * and a set dir still apply.
     */
    public static void writeLog(Object... contents) { write(D, true, contents); }

    /**
     * Without forceFile the file gets the line only when log2FileSwitch is on.
     */
    private static void emit(int level, Object... contents) {
        write(level, false, contents);
    }

    /**
     * Tag order: the global tag if set; else the first content, when it is a String and at least
     * one more content follows; else the caller's simple class name. With no global tag, d("Net",
     * "ok", 3) logs tag Net and body "ok 3", while d("ok") alone uses the caller's class as tag.
     */
    private static void write(final int level, boolean forceFile, Object... contents) {
        // logSwitch off drops everything, console and file, forced file writes included.
        if (!CONFIG.logSwitch) {
            return;
        }
        String tag = CONFIG.globalTag;
        int start = 0;
        if ((tag == null || tag.isEmpty()) && contents != null && contents.length > 1 && contents[0] instanceof String) {
            tag = (String) contents[0];
            start = 1;
        }
        if (tag == null || tag.isEmpty()) {
            tag = callerTag();
        }
        StringBuilder msg = new StringBuilder();
        // A null array, as from d((Object[]) null), logs the word null; a null element inside the
        // array is printed as null by toText.
        if (contents == null) {
            msg.append("null");
        } else {
            for (int k = start; k < contents.length; k++) {
                if (k > start) {
                    msg.append(' ');
                }
                msg.append(toText(contents[k]));
            }
        }
        String body = msg.toString();
        // The head is built here, on the calling thread, because it reads that thread's name and
        // stack.
        if (CONFIG.logHeadSwitch) {
            body = head() + body;
        }
        // Levels below consoleFilter skip logcat but can still reach the file, whose filter is
        // separate.
        if (CONFIG.consoleSwitch && level >= CONFIG.consoleFilter) {
            Log.println(level, tag, body);
        }
        if ((CONFIG.log2FileSwitch || forceFile) && level >= CONFIG.fileFilter) {
            final String fileTag = tag;
            final String fileBody = body;
            // The time is taken now so the file line shows when the call was made, not when the
            // worker got to it; the single worker thread also keeps lines in call order.
            final Date now = new Date();
            FILE_WRITER.execute(() -> toFile(level, fileTag, fileBody, now));
        }
    }

    /**
     * Throwables become their full stack trace; any other value goes to the first added Formatter
     * whose declared type it is an instance of, else to String.valueOf.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String toText(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            return Log.getStackTraceString((Throwable) o);
        }
        // Order of addFormatter decides between overlapping types: a Formatter<Object> added first
        // would catch every value.
        for (Formatter f : CONFIG.formatters) {
            Class<?> type = typeOf(f);
            if (type != null && type.isInstance(o)) {
                return f.format(o);
            }
        }
        return String.valueOf(o);
    }

    /**
     * Reads T from the Formatter's direct generic superclass: new Formatter<List<String>>(){}
     * gives the raw List. A subclass that leaves T open, or extends another Formatter subclass,
     * yields no Class here, so toText never applies it.
     */
    private static Class<?> typeOf(Formatter<?> f) {
        java.lang.reflect.Type t = f.getClass().getGenericSuperclass();
        if (t instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof java.lang.reflect.ParameterizedType) {
                arg = ((java.lang.reflect.ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    /**
     * Walks past every LogUtils frame at the top of the current stack to the first outside one,
     * then moves stackOffset more frames out toward earlier callers; returns null when that runs
     * past the end of the stack.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int index = 0;
        // Matching by class name skips every overload and private helper frame at once, however
        // many LogUtils frames sit above the caller.
        while (index < stack.length && LogUtils.class.getName().equals(stack[index].getClassName())) {
            index++;
        }
        index += CONFIG.stackOffset;
        return index < stack.length ? stack[index] : null;
    }

    /**
     * For a caller frame of com.app.ui.MainActivity$1 the tag is MainActivity: the package is cut
     * at the last dot and any inner-class part at the first $.
     */
    private static String callerTag() {
        StackTraceElement e = caller();
        if (e == null) {
            return DEFAULT_TAG;
        }
        String name = e.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        // The check inner > 0 keeps a name that begins with $ whole instead of cutting it to an
        // empty tag.
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    /**
     * Builds a prefix such as "[main, onCreate(MainActivity.java:42)] "; when no frame is found
     * the body goes out without a head.
     */
    private static String head() {
        StackTraceElement e = caller();
        if (e == null) {
            return "";
        }
        return "[" + Thread.currentThread().getName() + ", " + e.getMethodName()
                + "(" + e.getFileName() + ":" + e.getLineNumber() + ")] ";
    }

    /**
     * Runs on the worker thread. Nothing is written while dir is null, or when the directory is
     * missing and cannot be created; each day gets one file, named prefix_yyyy-MM-dd.txt and
     * opened for appending.
     */
    private static void toFile(int level, String tag, String body, Date now) {
        if (CONFIG.dir == null) {
            return;
        }
        File dir = new File(CONFIG.dir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        File file = new File(dir, CONFIG.filePrefix + "_" + day + ".txt");
        // Old files are pruned only when the day's file does not exist yet, in practice on the
        // first line of each day rather than on every line.
        if (!file.exists()) {
            deleteOldFiles(dir, now);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        // Picks one letter by the level's distance from V: D is V + 1, so it takes index 1, "D".
        // The level must lie between V and A for this substring to exist.
        String levelName = "VDIWEA".substring(level - V, level - V + 1);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + levelName + "/" + tag + ": " + body + "\n");
        } catch (IOException ex) {
            // A failed write is reported to logcat under the default tag and that line is lost;
            // the exception is caught, so the worker goes on with later lines.
            Log.e(DEFAULT_TAG, "log to file failed: " + file, ex);
        }
    }

    /**
     * With saveDays at zero or below, as with the default -1, no file is ever removed.
     */
    private static void deleteOldFiles(File dir, Date now) {
        if (CONFIG.saveDays <= 0) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The 24L keeps the product in long arithmetic: with saveDays 7 the limit is now minus
        // 604,800,000 ms, while in int any value from 25 days up would overflow.
        long limit = now.getTime() - CONFIG.saveDays * 24L * 60 * 60 * 1000;
        for (File f : files) {
            // Any file starting with the prefix and an underscore counts, whatever its extension,
            // and age goes by last-modified time rather than by the date in its name.
            if (f.getName().startsWith(CONFIG.filePrefix + "_") && f.lastModified() < limit) {
                f.delete();
            }
        }
    }

    /**
     * Log settings, set fluently.
     */
    public static final class Config {
        /**
         * Checked first in write; false silences console and file alike.
         */
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        /**
         * When non-empty it wins over both the first-String rule and the caller's class name, so a
         * leading String content then prints as text.
         */
        private String globalTag;
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch = false;
        /**
         * No file output at all until this is set; turning on log2FileSwitch alone is not enough.
         */
        private String dir;
        /**
         * Starts every log file name and decides which files the pruning may delete.
         */
        private String filePrefix = "util";
        private boolean borderSwitch = true;
        private boolean singleTagSwitch = true;
        /**
         * Both filters start at V, so every level passes until raised; setFileFilter(E), for
         * example, keeps only E and A lines in the file.
         */
        private int consoleFilter = V;
        private int fileFilter = V;
        private int stackDeep = 1;
        /**
         * Extra frames skipped after the first frame outside LogUtils, for callers that wrap
         * LogUtils in their own helper; it moves both the caller tag and the head.
         */
        private int stackOffset = 0;
        private int saveDays = -1;
        /**
         * Tried in insertion order by toText; addFormatter drops null formatters.
         */
        private final List<Formatter<?>> formatters = new ArrayList<>();

        private Config() {
        }

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            this.singleTagSwitch = singleTagSwitch;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }

        public Config setStackOffset(int stackOffset) {
            this.stackOffset = stackOffset;
            return this;
        }

        public Config setSaveDays(int saveDays) {
            this.saveDays = saveDays;
            return this;
        }

        public <T> Config addFormatter(Formatter<T> formatter) {
            if (formatter != null) {
                formatters.add(formatter);
            }
            return this;
        }

        /**
         * Dumps every setting one per line, showing the formatter count instead of the formatters
         * themselves.
         */
        @Override
        public String toString() {
            return "logSwitch: " + logSwitch
                    + "\nconsoleSwitch: " + consoleSwitch
                    + "\ntag: " + (globalTag == null ? "null" : globalTag)
                    + "\nheadSwitch: " + logHeadSwitch
                    + "\nfileSwitch: " + log2FileSwitch
                    + "\ndir: " + dir
                    + "\nfilePrefix: " + filePrefix
                    + "\nborderSwitch: " + borderSwitch
                    + "\nsingleTagSwitch: " + singleTagSwitch
                    + "\nconsoleFilter: " + consoleFilter
                    + "\nfileFilter: " + fileFilter
                    + "\nstackDeep: " + stackDeep
                    + "\nstackOffset: " + stackOffset
                    + "\nsaveDays: " + saveDays
                    + "\nformatter: " + formatters.size();
        }
    }
}
