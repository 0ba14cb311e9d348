/*
 * Performs a device clean in two ordered steps on one shared MdmNotifier: the session is cleared
 * first, then MdmCleanHandler posts the notification and stops services.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;

import com.miveren.qixin.plugin.security.mdm.DataCleaner;
import com.miveren.rfutils.utils.LogUtils;

public class MdmCleanManager implements DataCleaner {

    private MdmCleanHandler cleanHandler;

    private MdmNotifier notifier;

    public MdmCleanManager(Context context) {
        this.notifier = new MdmNotifier(context);
        this.cleanHandler = new MdmCleanHandler(context, notifier);
    }

    public MdmCleanManager(MdmCleanHandler cleanHandler, MdmNotifier notifier) {
        this.cleanHandler = cleanHandler;
        this.notifier = notifier;
    }
    @Override
    public void clean() {
        LogUtils.debug("---cleanDevice---");
        // The session is cleared before the handler runs, so the notification appears only after
        // the account state has been reset.
        notifier.clearSession();
        cleanHandler.clean();
    }

}
