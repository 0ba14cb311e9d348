package com.miveren.qixin.subapps.api;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;

/**
 * One entry of the workbench: it carries its SubApplication record and knows how to open itself.
 */
public interface ISubApplication {

    /**
     * <p>Description: 设置应用信息</p>
     */
    void setSubApplication(SubApplication applicationInfo);

    /**
     * <p>Description: 设置界面中需要显示的名称和图标</p>
     */
    SubApplication getSubApplication();

    /**
     * <p>Description: 进入应用</p>
     */
    void enterSubApplication(Context context);

    /**
     * <p>Description: 获取消息中心的消息数量</p>
     */
    SubApplicationUnreadNumEntity getUnreadMsgCount(Context context);

    /**
     * <p>Description: 根据跳转模型进入应用的某个模块</p>
     */
    void enterSubAppWithMoudleName(SubAppJumpModel config, Context context);

    Intent getIntent(Context context, String title, String uri, int quanxian);

    void userLogout();
}
