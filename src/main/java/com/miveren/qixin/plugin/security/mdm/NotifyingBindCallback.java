/*
 * Decorator around another BindCallback: each result first clears the notifier's session, then
 * goes to the wrapped callback with the same message.
 */
package com.miveren.qixin.plugin.security.mdm;

import com.miveren.qixin.plugin.mdm.MdmNotifier;

/**
 * 回调装饰类，回调前先通知 notifier
 */

public class NotifyingBindCallback implements BindCallback {

    private BindCallback delegate;
    private MdmNotifier notifier;

    public NotifyingBindCallback(BindCallback delegate, MdmNotifier notifier) {
        this.delegate = delegate;
        this.notifier = notifier;
    }

    @Override
    public void onResult(String message) {
        // Clearing happens before delegation, so if clearSession throws, the delegate is never
        // called.
        notifier.clearSession();
        delegate.onResult(message);
    }
}
