package com.valvirex.module.call.model;

/**
 * The call engine replaced the call at oldCallIndex by a new call at callIndex.
 */
public class CallReplaceEvent {

    public final int oldCallIndex;
    public final int callIndex;

    public CallReplaceEvent(int oldCallIndex, int callIndex) {
        this.oldCallIndex = oldCallIndex;
        this.callIndex = callIndex;
    }
}
