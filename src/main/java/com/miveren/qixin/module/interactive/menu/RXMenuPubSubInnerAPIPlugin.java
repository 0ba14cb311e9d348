/*
 * Turns each command into an Android Message for the handler. Each method picks a what code,
 * attaches either the whole command bean or just its interactive map, sends the message, and then
 * replies success at once. Two pairs share a code: 13 for interactivePubSub and receiveMessage,
 * and 31 for http and receiveMessageHttpGet, so the handler treats each pair the same way.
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
public class RXMenuPubSubInnerAPIPlugin extends RXCommandPlugin {
    public RXMenuPubSubInnerAPIPlugin(RXCommandHandler handler) {
        super(handler);
    }

    /***
     * 发送文本消息
     */
    @RuixinMenuPluginAnnotation
    public void sendText(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        // The success reply is sent right after the message is handed over and does not reflect
        // what the handler later does with it; every method in this class follows this order.
        sendSuccessResoult(commandBean, null);
    }

    /***
     * 发送邮件
     */
    @RuixinMenuPluginAnnotation
    public void sendEmail(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 10;
        // Unlike sendText, only the result of getInteractiveMap() is attached, so the handler's
        // case for code 10 must read obj as that map rather than as a bean; the same holds for
        // codes 8, 11 and 12 below.
        msg.obj = commandBean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /***
     * 打开网页
     */
    @RuixinMenuPluginAnnotation
    public void urlJump(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = commandBean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /***
     * 打开子应用
     */
    @RuixinMenuPluginAnnotation
    public void subAppJump(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 11;
        msg.obj = commandBean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /***
     * 打开名片
     */
    @RuixinMenuPluginAnnotation
    public void vcardJump(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 12;
        msg.obj = commandBean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /***
     * 打开图文消息详情
     */
    @RuixinMenuPluginAnnotation
    public void interactivePubSub(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 13;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /**
     * This sends the same code 13 and the same kind of object as interactivePubSub, so the handler
     * cannot tell these two commands apart.
     */
    @RuixinMenuPluginAnnotation
    public void receiveMessage(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 13;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /***
     * 发起HTTP请求
     */
    @RuixinMenuPluginAnnotation
    public void http(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 31;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    /**
     * This matches http exactly, with code 31 and the whole bean attached, so both commands reach
     * the same handling.
     */
    @RuixinMenuPluginAnnotation
    public void receiveMessageHttpGet(RuixinCommandBean commandBean) {
        Message msg = new Message();
        msg.what = 31;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

    @RuixinMenuPluginAnnotation
    public void receiveMessageKeyWord(RuixinCommandBean commandBean) {
        Message msg = new Message();
        // Code 1024 is used by no other method in this class, and the whole bean is attached; the
        // reply below is sent whatever the handler does with it.
        msg.what = 1024;
        msg.obj = commandBean.getBean();
        mHandler.sendMessage(msg);

        sendSuccessResoult(commandBean, null);
    }

}
