/*
 * Forwards three commands to the handler as Android Messages, each tagged with its own what code
 * (768, 512 or 256) and carrying the command's bean. Each method then reports success to the
 * caller at once, without waiting for the handler.
 */
package com.miveren.qixin.module.interactive.menu;

import android.os.Message;

import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.command.RXCommandPlugin;
import com.miveren.qixin.module.interactive.command.RuixinMenuPluginAnnotation;
import com.miveren.qixin.ui.handler.RXCommandHandler;

/**
 * 瑞信定制接口
 */
public class RXMenuPubSubAPIPlugin extends RXCommandPlugin {

    public RXMenuPubSubAPIPlugin(RXCommandHandler handler) {
        super(handler);
    }

    /***
     * 通信接口
     */
    @RuixinMenuPluginAnnotation
    public void message(RuixinCommandBean commandBean) {
        Message msg = new Message();
        // The handler tells this command from the other two by what, so 768 must stay distinct
        // from 512 and 256 and must match the handler's case for it.
        msg.what = 768;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        //数据收发与数据加载界面无关，收到之后直接成功响应
        sendSuccessResoult(commandBean, null);
    }

    /***
     * 交易接口
     */
    @RuixinMenuPluginAnnotation
    public void operate(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 512;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        //数据收发与数据加载界面无关，收到之后直接成功响应
        sendSuccessResoult(commandBean, null);
    }

    @RuixinMenuPluginAnnotation
    public void sendHttpRequest(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 256;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        // This reply does not depend on how the handler deals with code 256, so the caller gets
        // success whatever happens there.
        sendSuccessResoult(commandBean, null);
    }


}
