/*
 * Static factory for the group chat attachment entries: picture, camera and file, in that order.
 */
package com.miveren.qixin.ui.widget.chatui.chatadd;

import com.miveren.qixin.AppResources;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAddData {

    private static List<ChatAddBean> data;

    /**
     * Builds a new list on each call and also stores it in the static field, which therefore holds
     * only the latest list.
     */
    public static List<ChatAddBean> getData(){
        data = new ArrayList<ChatAddBean>();
        data.add(new ChatAddBean(AppResources.StringRes.zhaopian, AppResources.DrawableRes2.chat_footer_picture, ChatAddBean.AddType.PICTURE));
        data.add(new ChatAddBean(AppResources.StringRes.paishe, AppResources.DrawableRes2.chat_footer_camera, ChatAddBean.AddType.CAMERA));
        data.add(new ChatAddBean(AppResources.StringRes.wenjian, AppResources.DrawableRes2.chat_footer_file, ChatAddBean.AddType.FILE));
        return data;
    }
}
