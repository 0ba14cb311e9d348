/*
 * Callback that receives one String value through accept.
 */
package com.miveren.qixin.schedule.command;

public interface StringCallback {
    void accept(String value);
}
