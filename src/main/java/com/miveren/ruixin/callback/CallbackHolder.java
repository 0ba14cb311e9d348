/*
 * Groups three package-private nested interfaces, of which only Callback2 declares a method.
 */
package com.miveren.ruixin.callback;

public class CallbackHolder {
    interface Callback2 {
        void execute();
    }
    interface Marker{}
    interface Placeholder{}
}
