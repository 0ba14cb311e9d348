/*
 * Message codes shared by the step service and its polling clients.
 */
package com.miveren.qixin.ui.widget.stepcounter;

/**
 * 计步服务与客户端之间的消息常量
 */
public class Constant {
    public static final int MSG_FROM_CLIENT = 0;
    public static final int MSG_FROM_SERVER = 1;

}
