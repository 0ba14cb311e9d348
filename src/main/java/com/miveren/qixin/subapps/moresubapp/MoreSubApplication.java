/*
 * Supplies a fixed "more apps" entry to the sub-application framework: getSubApplication gives the
 * name and icon shown in the app list, and enterSubApplication opens MoreSubAppActivity limited to
 * one group. The other interface methods do nothing or return null, so this entry reports no
 * unread count, handles no module jump and builds no custom intent.
 */
package com.miveren.qixin.subapps.moresubapp;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.ui.activity.MoreSubAppActivity;
import com.miveren.rfutils.utils.AppUtils;

public class MoreSubApplication implements ISubApplication {
    //用于分组，请根据需要进行命名
    private static final String RUIXIN_SUBAPP_GROUP_NAME = "app";
    @Override
    public void setSubApplication(SubApplication applicationInfo) {

    }
    /**
     * <p>Description: 设置界面中需要显示的名称和图标</p>
     * @return subapp的信息类
     */
    @Override
    public SubApplication getSubApplication(){
        SubApplication subApp = new SubApplication();
        subApp.setSubAppName("更多应用");
        //图标地址格式：res://包名/图片id
        subApp.setSubAppIcon("res://"+AppUtils.getPackageName()+"/"+ AppResources.DrawableRes2.more_subapp_icon);
        return subApp;
    }

    /**
     * <p>Description: 进入应用</p>
     * @param context 上下文
     */
    @Override
    public void enterSubApplication(Context context) {
        Intent intent = new Intent(context, MoreSubAppActivity.class);
        intent.putExtra("displayGroups",RUIXIN_SUBAPP_GROUP_NAME);
        // The second extra is the heading text shown for that group.
        intent.putExtra("displayGroupsName","应用");
        context.startActivity(intent);
    }

    /**
     * <p>Description:
     * 获取消息中心的消息数量。
     * </p>
     */
    @Override
    public SubApplicationUnreadNumEntity getUnreadMsgCount(Context context) {
        return null;
    }

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel config, Context context) {

    }

    @Override
    public Intent getIntent(Context context, String title, String uri, int quanxian) {
        return null;
    }

    @Override
    public void userLogout() {

    }
}
