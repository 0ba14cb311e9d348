/*
 * Logger that discards all output: each warn and debug method has an empty body.
 */
package com.taldato.bailingvideo.binclient;

public class NullLogger extends AbstractLogger {
    public NullLogger(){
    }

    public void warn(String message) {
    }

    public void warnFormat(String format, Object arg) {
    }

    public void debug(String message) {
    }

    public void debugFormat(String format, Object arg) {
    }
}
