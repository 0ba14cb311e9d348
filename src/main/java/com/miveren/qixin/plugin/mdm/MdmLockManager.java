/*
 * Performs a lock in two ordered steps on one shared MdmNotifier: the session is cleared, then
 * MdmLockHandler shows the lock notification and stops services.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;

import com.miveren.qixin.plugin.security.mdm.lock.MdmLockable;
import com.miveren.rfutils.utils.LogUtils;

public class MdmLockManager implements MdmLockable {

    private MdmLockHandler lockHandler;

    private MdmNotifier notifier;

    public MdmLockManager(Context context) {
        this.notifier = new MdmNotifier(context);
        this.lockHandler = new MdmLockHandler(context, notifier);
    }

    public MdmLockManager(MdmLockHandler lockHandler, MdmNotifier notifier) {
        this.lockHandler = lockHandler;
        this.notifier = notifier;
    }

    @Override
    public void lock() {
        LogUtils.debug("---LogoutAndLock lock---");
        // Clearing first marks the token expired before the lock notification is posted.
        notifier.clearSession();
        lockHandler.lock();
    }

}
