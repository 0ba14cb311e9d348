/*
 * Sub-application whose intent hook adds no extras and sets no target screen, so the intent is
 * left unchanged.
 */
package com.miveren.qixin.subapps.ehui;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;

public class EHuiSubApplication extends SubApplicationIntentAdapter {

    @Override
    protected void fillIntent(final Intent intent, Context context) {
    }
}
