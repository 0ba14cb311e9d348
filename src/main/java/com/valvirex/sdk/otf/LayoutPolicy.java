package com.valvirex.sdk.otf;

import androidx.annotation.Keep;

import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * This interface used for custom layout
 */
@Keep
public interface LayoutPolicy {

    /**
     * Gets the builder interface for creating custom layout operation
     * @return The layout builder interface
     */
    LayoutBuilder getLayoutBuilder();

    /**
     * Sets the builder interface for creating custom layout operation
     * @param builder The LayoutBuilder instance
     * @return The current LayoutPolicy instance after set operation
     */
    LayoutPolicy setLayoutBuilder(LayoutBuilder builder);

    /**
     * Sets the info for conference management
     * @param confMgmtInfo The ConfMgmtInfo instance
     * @return The current LayoutPolicy instance after set operation
     */
    LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo);

    /**
     * Gets the info for conference management
     * @return The ConfMgmtInfo instance
     */
    ConfMgmtInfo getConfMgmtInfo();

    /**
     * Sets the info about call roster
     * @param postRosterInfo The call roster info object
     * @return The current LayoutPolicy instance after set operation
     */
    LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo postRosterInfo);

    /**
     * Gets the info about call roster
      * @return The PostRosterInfo object
     */
    CallSdkJniListener.PostRosterInfo getRosterInfo();

    /**
     * Locks a specified device into the current layout
     * @param id The ID of the locked device
     * @return The current LayoutPolicy instance after lock operation
     */
    LayoutPolicy setLockLayout(int id);

    /**
     * reset default layout
     */
    void resetLayout();

    /**
     * Gets the locked id
     * @return The id of the locked device
     */
    int getLockLayoutId();

    /**
     * build a CustomLayout object from current layout info
     * @return Returns a CustomLayout object
     */
    CustomLayout build();

    /**
     * Interface for creating of custom layout operation
     */
    @Keep
    public interface LayoutBuilder {
        /**
         * Computes the elements of a custom layout
         * @param policy LayoutPolicy
         * @return custom layout
         */
        List<LayoutElement> compute(LayoutPolicy policy);
    }
}
