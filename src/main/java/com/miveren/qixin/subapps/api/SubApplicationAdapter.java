package com.miveren.qixin.subapps.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * Base of the sub-apps. Without an override, entering opens the sub-app's web link in the
 * browser (an H5 sub-app).
 */
public class SubApplicationAdapter implements ISubApplication {

    protected SubApplication applicationInfo;

    @Override
    public void setSubApplication(SubApplication applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    @Override
    public SubApplication getSubApplication() {
        return applicationInfo;
    }

    @Override
    public void enterSubApplication(Context context) {
        if (applicationInfo == null) {
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        WebLauncher.openPage(context, getBrowserBundle(applicationInfo.getSubAppName(), applicationInfo.getSubAppLink()));
    }

    /**
     * A new entity for this sub-app with no unread messages and display type 0.
     */
    @Override
    public SubApplicationUnreadNumEntity getUnreadMsgCount(Context context) {
        return new SubApplicationUnreadNumEntity(
                null,
                applicationInfo != null ? applicationInfo.getSubAppId() : "",
                RuixinManagerLocator.getInstance().getAccountInterface().userId(),
                RuixinMessage.ChatType.SUBAPP.getIndex(),
                -1,
                0,
                0,
                "",
                String.valueOf(System.currentTimeMillis()),
                "");
    }

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel config, Context context) {
        enterSubApplication(context);
    }

    /**
     * The intent that opens uri (or, when uri is null, the sub-app's link) titled title in the browser.
     */
    @Override
    public Intent getIntent(Context context, String title, String uri, int quanxian) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalConfig.isDebug ? BrowserActivity.class : X5BrowserActivity.class);
        String name = title != null ? title : (applicationInfo != null ? applicationInfo.getSubAppName() : "");
        String link = uri != null ? uri : (applicationInfo != null ? applicationInfo.getSubAppLink() : "");
        intent.putExtras(getBrowserBundle(name, link));
        return intent;
    }

    @Override
    public void userLogout() {
    }

    private Bundle getBrowserBundle(String title, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("path", link);
        bundle.putString("subappTitle", title);
        if (applicationInfo != null) {
            bundle.putInt("interfaceType", applicationInfo.getSubAppInterfaceType());
        }
        return bundle;
    }
}
