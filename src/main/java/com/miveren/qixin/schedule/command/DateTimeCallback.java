/*
 * Callback that receives one Joda DateTime value through accept.
 */
package com.miveren.qixin.schedule.command;

import org.joda.time.DateTime;

public interface DateTimeCallback {
    void accept(DateTime value);
}
