/*
 * Builds the layout request for a call: a CustomLayout that is always immediate, force-update and
 * in "1+N" mode, with layout infos added only when the inherited roster info and layout computer
 * are both set.
 */
package com.valvirex.module.call.video.layout;

import android.log.L;

import com.valvirex.sdk.otf.CustomLayout;

public class DefaultLayoutPolicy extends LayoutPolicy {

    @Override
    public CustomLayout build() {
        CustomLayout customLayout = new CustomLayout();
        customLayout.setImmediate(true);
        customLayout.setForceUpdate(true);
        customLayout.setLayoutMode("1+N");
        // Without roster info or a computer, the result carries only the flags and the mode, with
        // no layout infos.
        if (rosterInfo != null && layoutComputer != null) {
            int contentPid = rosterInfo.getContentSenderPid();
            int activeSpeakerPid = rosterInfo.getActiveSpeakerPid();
            L.i("DefaultLayoutPolicy", ", lockLayoutId : " + lockLayoutId + ", contentPid : " + contentPid +
                    ", activeSpeakerPid : " + activeSpeakerPid + ", confMgmtInfo : " + confMgmtInfo);
            // The computer is passed this policy itself, the same object whose inherited fields
            // are logged above.
            customLayout.setLayoutInfos(this.layoutComputer.compute(this));
        }
        return customLayout;
    }
}
