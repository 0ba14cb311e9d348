/*
 * Static factories that build the attachment entry lists for a one-to-one chat panel. Every call
 * creates a new list and also stores it in the static field before returning it.
 */
package com.miveren.qixin.ui.widget.chatui.chatadd;

import com.miveren.qixin.AppResources;

import java.util.ArrayList;
import java.util.List;

public class ChatAddData {

    /**
     * Overwritten by each factory call, so it only ever refers to the list returned most recently.
     */
    private static List<ChatAddBean> data;

    /**
     * Three entries in display order: picture, camera, file.
     */
    public static List<ChatAddBean> getDataWithNotActive(){
        data = new ArrayList<ChatAddBean>();
        data.add(new ChatAddBean(AppResources.StringRes.zhaopian, AppResources.DrawableRes2.chat_footer_picture, ChatAddBean.AddType.PICTURE));
        data.add(new ChatAddBean(AppResources.StringRes.paishe, AppResources.DrawableRes2.chat_footer_camera, ChatAddBean.AddType.CAMERA));
        data.add(new ChatAddBean(AppResources.StringRes.wenjian, AppResources.DrawableRes2.chat_footer_file, ChatAddBean.AddType.FILE));
        return data;
    }

    /**
     * Five entries: picture, camera, voice call, video call, file. The two call entries sit
     * between camera and file, so they appear in that order in the grid.
     */
    public static List<ChatAddBean> getDataWithActive(){
        data = new ArrayList<ChatAddBean>();
        data.add(new ChatAddBean(AppResources.StringRes.zhaopian, AppResources.DrawableRes2.chat_footer_picture, ChatAddBean.AddType.PICTURE));
        data.add(new ChatAddBean(AppResources.StringRes.paishe, AppResources.DrawableRes2.chat_footer_camera, ChatAddBean.AddType.CAMERA));
        data.add(new ChatAddBean(AppResources.StringRes.yuyintonghua, AppResources.DrawableRes2.chat_footer_voice, ChatAddBean.AddType.VOICE));
        data.add(new ChatAddBean(AppResources.StringRes.shipintonghua, AppResources.DrawableRes2.chat_footer_video, ChatAddBean.AddType.VIDEO));
        data.add(new ChatAddBean(AppResources.StringRes.wenjian, AppResources.DrawableRes2.chat_footer_file, ChatAddBean.AddType.FILE));
        return data;
    }

    /**
     * Same three entries and order as getDataWithNotActive.
     */
    public static List<ChatAddBean> getDataWithPartyPrivate(){
        data = new ArrayList<ChatAddBean>();
        data.add(new ChatAddBean(AppResources.StringRes.zhaopian, AppResources.DrawableRes2.chat_footer_picture, ChatAddBean.AddType.PICTURE));
        data.add(new ChatAddBean(AppResources.StringRes.paishe, AppResources.DrawableRes2.chat_footer_camera, ChatAddBean.AddType.CAMERA));
        data.add(new ChatAddBean(AppResources.StringRes.wenjian, AppResources.DrawableRes2.chat_footer_file, ChatAddBean.AddType.FILE));
        return data;
    }
}
