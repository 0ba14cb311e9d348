/*
 * Base for pluggable loggers: subclasses supply the warn and debug output, and may use the two
 * static helpers that write straight to standard output.
 */
package com.taldato.bailingvideo.binclient;

public abstract class AbstractLogger {
    protected AbstractLogger() {
    }

    protected static void printInline(String message) {
        System.out.print(message);
    }

    protected static void printLine(String message) {
        System.out.println(message);
    }

    public abstract void warn(String message);

    public abstract void warnFormat(String format, Object arg);

    public abstract void debug(String message);

    public abstract void debugFormat(String format, Object arg);
}
