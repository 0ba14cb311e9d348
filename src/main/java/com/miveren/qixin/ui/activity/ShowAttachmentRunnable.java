/*
 * A Runnable that, when run, calls showAttachment() on the AttaBrowserActivity given at
 * construction.
 */
package com.miveren.qixin.ui.activity;

class ShowAttachmentRunnable implements Runnable {

    final AttaBrowserActivity browserActivity;

    ShowAttachmentRunnable(AttaBrowserActivity attaBrowserActivity) {
        this.browserActivity = attaBrowserActivity;
    }

    @Override
    public void run() {
        this.browserActivity.showAttachment();
    }
}
