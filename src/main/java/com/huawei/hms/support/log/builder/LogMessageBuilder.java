/*
 * Accumulates log text through chained append calls into one buffer. takeAndReset hands the text
 * out once and then disables the builder, so later appends do nothing and both toString and
 * takeAndReset return an empty string.
 */
package com.huawei.hms.support.log.builder;

public class LogMessageBuilder {
    private StringBuilder buffer = new StringBuilder(64);

    public static LogMessageBuilder create() {
        return new LogMessageBuilder();
    }

    /**
     * Any value goes through StringBuilder.append(Object), so a null value appends the text null.
     */
    public <T> LogMessageBuilder append(T value) {
        StringBuilder builder = this.buffer;
        if (builder != null) {
            builder.append(value);
        }
        return this;
    }

    public LogMessageBuilder appendLine() {
        return append('\n');
    }

    public String toString() {
        StringBuilder builder = this.buffer;
        return builder == null ? "" : builder.toString();
    }

    // Returns the message and drops the buffer; later appends are ignored.
    public String takeAndReset() {
        StringBuilder builder = this.buffer;
        if (builder == null) {
            return "";
        }
        String message = builder.toString();
        this.buffer = null;
        return message;
    }
}
