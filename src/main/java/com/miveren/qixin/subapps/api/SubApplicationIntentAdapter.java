package com.miveren.qixin.subapps.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.subapps.api.model.SubAppJumpModel;

/**
 * Base of the native sub-apps that open one of their own screens: the subclass names the screen
 * and its extras in fillIntent, on the intent that would open the sub-app's link in the browser.
 */
public abstract class SubApplicationIntentAdapter extends SubApplicationAdapter {

    protected abstract void fillIntent(Intent intent, Context context);

    @Override
    public void enterSubApplication(Context context) {
        if (applicationInfo != null) {
            SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        }
        Intent intent = super.getIntent(context, null, null, 0);
        fillIntent(intent, context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel config, Context context) {
        enterSubApplication(context);
    }

    @Override
    public Intent getIntent(Context context, String title, String uri, int quanxian) {
        Intent intent = super.getIntent(context, title, uri, quanxian);
        fillIntent(intent, context);
        return intent;
    }
}
