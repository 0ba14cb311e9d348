/*
 * Abstract android.os.Handler base that gives the menu command handlers one shared table of
 * Message.what codes; it adds no behaviour, so subclasses supply handleMessage. Every code is a
 * multiple of 0x100, from 0x400 (1024) upward, so none collides with the small codes such as 3, 8,
 * 10 to 13 and 31 that the subclasses here switch on. A new constant must stay distinct from the
 * others, because handlers branch on the value alone.
 */
package com.miveren.qixin.ui.handler;

import android.os.Handler;

/**
 * Handler 基类
 */
public abstract class RXCommandHandler extends Handler {
    /**
     * RuixinMenuMsgHandler matches this value as case 1024 and sends the pubsub message carried by
     * the bean.
     */
    public static final int RXMENU_CALLBACK_MESSAGE = 1024; //回调
    /**
     * 1792 is 0x700; the decimal codes in this group fill 0x400 to 0x900, plus 0x1000 and 0x2000.
     */
    public static final int RXMENU_COPY_MESSAGE = 1792;
    public static final int RXMENU_SHARE_MESSAGE = 1536;//分享
    public static final int RXMENU_OPEN_BROWSER_MESSAGE = 1280;//打开浏览器
    public static final int RXMENU_JSCALLBACK_MESSAGE = 2304;//JS中调用回调函数
    public static final int RXMENU_OPEN_MESSAGE = 2048;//打开第三方应用
    public static final int RXMENU_SCAN_QR_CODE_MESSAGE = 4096;//SCAN
    public static final int RXMENU_FAVORITE_MESSAGE = 0x1100;//收藏
    public static final int RXMENU_CANCEL_FAVORITE_MESSAGE = 0x1300;//取消收藏
    /**
     * 0x2300 is 8960.
     */
    public static final int RXMENU_APPLYGROUPCHAT_MESSAGE = 0x2300;
    public static final int RXMENU_ENTERCONTACTDETAIL_MESSAGE = 0x2100;//个人详情页跳
    public static final int RXMENU_ENTERFEEDBACK_MESSAGE = 0x2200;//个人详情页跳反馈
    public static final int RXMENU_ENTERGROUPCHAT_MESSAGE = 0x1400; // 5120
    public static final int RXMENU_ENTERPUBSUB_MESSAGE = 0x1600; // 5632
    public static final int RXMENU_ENTERSUBAPP_MESSAGE = 0x1700; // 5888
    public static final int RXMENU_RELOADURL_MESSAGE = 0x1800; // 6144
    /**
     * 0x1900 is 6400, the top of the band running from 0x1100 to 0x1900.
     */
    public static final int RXMENU_SETTINGTEXTSIZE_MESSAGE = 0x1900;
    public static final int RXMENU_UI = 0x1200; // 4608
    public static final int RXMENU_SENDEMAIL_MESSAGE = 8192; //界面跳转，打开邮箱界面
    /**
     * 0x1500 is 5376, between the group chat code 0x1400 and the pubsub code 0x1600.
     */
    public static final int RXMENU_ADD_ALARM = 0x1500;
    /**
     * 0x2800 is 10240.
     */
    public static final int RXMENU_ENTERCHAT_MESSAGE = 0x2800;
    public static final int RXMENU_UMENG_SHARE_MESSAGE = 0x2400;//9216
    public static final int RXMENU_SEARCH_BACKLOG_LIST = 0x4000;//16384  搜索待办事宜列表
    /**
     * 0x2600 is 9728 and 0x2500 below it is 9472; declaration order does not follow the value.
     */
    public static final int RXMENU_WPS_ENABLE = 0x2600;
    public static final int RXMENU_RESET_SUBAPP_UNREAD_NUM = 0x2500;
    public static final int RXMENU_ENTER_PUB_SUB_HISTORY_LIST_MESSAGE = 0x2900;
    public static final int RXMENU_OPEN_URL_SCHEME_MESSAGE = 0x2700;//9984 打开URL
    public static final int RXMENU_OPEN_MY_QRCODE = 0x3000;//12288 显示二维码
    public static final int RXMENU_OPEN_MY_FAVOURITE = 0x3100;//12544 显示我的收藏界面
    public static final int RXMENU_CALL_HOTLINE = 0x3200;//12800 电话客服
    public static final int RXMENU_OPEN_MY_INFO = 0x3300;//13056 我的信息
    public static final int RXMENU_OPEN_FINGER_AUTH = 0x3500;//13568 我的 指纹认证
    public static final int RXMENU_OPEN_SETTING = 0x3400;//13312 设置
    public static final int RXMENU_OPEN_DEVICE_MANAGER = 0x3600;//13824 设备管理
    public static final int RXMENU_LOGOUT = 0x3800;//14336 登出
    /**
     * 0x3700 is 14080, between the device manager code 0x3600 and the logout code 0x3800.
     */
    public static final int RXMENU_MODIFY_PWD = 0x3700;
    public static final int RXMENU_OPEN_SCAN = 0x3900;//14592 打开Scan
    public static final int RXMENU_SEARCEH_OFFICIAL_ACCOUNT = 0x4500;//17664  搜索公众号
    public static final int RXMENU_ADD_OFFICIAL_ACCOUNT = 0x4400;//17408  添加公众号
    public static final int RXMENU_CREATE_SCHEDULE = 0x4300;//17152   创建日程
    public static final int RXMENU_CLEAR_CHAT_MSG = 0x5500;//21760 清除聊天消息缓存
    public static final int RXMENU_MSG_SOMEBODY = 0x4700;//18176  发消息
    public static final int RXMENU_ACCOUNT_SAFE = 0x5300;//21248  账号安全
    public static final int RXMENU_SEARCH_PEOPLE = 0x4800;//18432 搜索
    public static final int RXMENU_FONT_ZOOMIN = 0x5400;//21504 正文字体
    public static final int RXMENU_JUMP_ABOUT = 0x4900;//18688 关于
    /**
     * 0x5000 is 20480.
     */
    public static final int RXMENU_JUMP_FEEDBACK = 0x5000;
    public static final int RXMENU_MSG_NOTICE = 0x5200;//20992 消息通知
    public static final int RXMENU_CLEAR_OFFICE_ACCOUNT_CACHE = 0x5800;//22528  清除 包含公众号 项目号 通讯录
    public static final int RXMENU_CLEAR_PROJECT_CACHE = 0x5600;//22272  清除 项目缓存
    public static final int RXMENU_CLEAR_EMAIL_CACHE = 0x5700;//22016  清除 邮箱缓存
    public static final int RXMENU_JUMP_RECOMMEND = 0x5100;//20736 推荐应用
    public static final int RXMENU_CALL_SOMEBODY = 0x4600;//17920  电话
    public static final int RXMENU_OPENLINK = 0x4100;//16640 打开链接
}
