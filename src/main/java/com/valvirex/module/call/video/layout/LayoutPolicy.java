package com.valvirex.module.call.video.layout;

import com.valvirex.sdk.otf.ConfMgmtInfo;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Base of the layout policies: keeps the layout builder, conference management info, roster info
 * and locked device id that build() works from. No device is locked until setLockLayout.
 */
public abstract class LayoutPolicy implements com.valvirex.sdk.otf.LayoutPolicy {

    private static final int NO_LOCK = -1;

    protected LayoutBuilder layoutComputer;
    protected ConfMgmtInfo confMgmtInfo;
    protected CallSdkJniListener.PostRosterInfo rosterInfo;
    protected int lockLayoutId = NO_LOCK;

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return layoutComputer;
    }

    @Override
    public com.valvirex.sdk.otf.LayoutPolicy setLayoutBuilder(LayoutBuilder builder) {
        this.layoutComputer = builder;
        return this;
    }

    @Override
    public com.valvirex.sdk.otf.LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo) {
        this.confMgmtInfo = confMgmtInfo;
        return this;
    }

    @Override
    public ConfMgmtInfo getConfMgmtInfo() {
        return confMgmtInfo;
    }

    @Override
    public com.valvirex.sdk.otf.LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo postRosterInfo) {
        this.rosterInfo = postRosterInfo;
        return this;
    }

    @Override
    public CallSdkJniListener.PostRosterInfo getRosterInfo() {
        return rosterInfo;
    }

    @Override
    public com.valvirex.sdk.otf.LayoutPolicy setLockLayout(int id) {
        this.lockLayoutId = id;
        return this;
    }

    /** Drops the lock, back to the default layout. */
    @Override
    public void resetLayout() {
        this.lockLayoutId = NO_LOCK;
    }

    @Override
    public int getLockLayoutId() {
        return lockLayoutId;
    }
}
