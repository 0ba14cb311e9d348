/*
 * Gathers fixed values for the mail sub-app: its subscription id, update-mode codes, polling
 * intervals, sync counts, result and dialog status codes, compose-screen entry types, an HTML
 * wrapper for mail content, and for each mail group its domain, type and server settings.
 * Intervals are products in milliseconds, for example five minutes is 5 * 60 * 1000 = 300000.
 * Every group's server settings come as eight strings: inner POP3 and SMTP hosts, their ports, SSL
 * flags written as "YES" or "NO", and outer POP3 and SMTP hosts.
 */
package com.miveren.qixin.subapps.rxmail.utils;

/**
 * RXMail常量
 */

public class RMconstants {
    //------------------------常量------------------------------
    /**
     * RXMail订阅id
     */
    public static final String EMAIL_SUBAPP_ID = "system:RMail";

    /**
     * RXMail数据更新方式1:推送更新
     */
    public static final String EMAIL_UPDATETYPE_PUSH = "0x100";
    /**
     * RXMail数据更新方式2:后台定时获取更新
     */
    public static final String EMAIL_UPDATETYPE_OBTAIN = "0x200";
    /**
     * RXMail数据更新方式3:手动刷新更新
     */
    public static final String EMAIL_UPDATETYPE_MANUAL = "0x300";
    /**
     * 五分钟
     */
    public static final long EMAIL_OBTAIN_TIME_FIVEMINUTES = 5 * 60 * 1000;
    /**
     * 十分钟
     */
    public static final long EMAIL_OBTAIN_TIME_TENMINUTES = 10 * 60 * 1000;
    /**
     *  二十分钟
     */
    public static final long EMAIL_OBTAIN_TIME_TWENTYMINUTES = 20 * 60 * 1000;
    /**
     * 半小时
     */
    public static final long EMAIL_OBTAIN_TIME_HALFANHOUR = 30 * 60 * 1000;
    /**
     * 一小时
     */
    public static final long EMAIL_OBTAIN_TIME_ANHOUR = 60 * 60 * 1000;
    /**
     * 二小时
     */
    public static final long EMAIL_OBTAIN_TIME_TWOHOURS = 120 * 60 * 1000;
    /**
     * 邮件同步设置 -- 邮件条数 （每个邮箱可设置）
     */
    public static final String EMAIL_SYNCOUNT_FIFTY = "50";
    /**
     * Sync counts are strings, so compare them with equals; MAIL_DEFAULT_SYNCOUNT holds the same
     * text as this hundred value.
     */
    public static final String EMAIL_SYNCOUNT_HUNDRED = "100";
    public static final String EMAIL_SYNCOUNT_TWO_HUNDRED = "200";


    /**
     * 修改邮箱中普通的数据
     */
    public static final int SUCCESS = 1;
    /**
     * Status codes 1 to 7 are all distinct across this block and the dialog block below, with
     * certificate failure at 4, so a new code needs a value not yet taken.
     */
    public static final int FAIL = 2;
    public static final int UNEXCEPTION = 3;

    /**
     * 邮箱弹出对话框显示时的状态
     */
    public static final int SHOW_POPUP = 5;
    /**
     * 证书验证失败
     */
    public static final int CERTIFIFAILED = 4;
    /**
     * dialog是改变账户
     */
    public static final int ENSURE = 6;
    /**
     * 显示dialog
     */
    public static final int SHOW_DIALOG = 7;

    /**
     * 默认邮件同步数量
     * */
    public static final String MAIL_DEFAULT_SYNCOUNT = "100";
    /**
     * 登陆页面跳转到写邮件页面 -- 进入的类型
     */
    public static final int GOTO_RMCOMPOSE_TYPE_PUBSUB = 0;
    public static final int GOTO_RMCOMPOSE_TYPE_USERINFO = 1;
    public static final int GOTO_RMCOMPOSE_TYPE_FILEMORE = 2;

    /**
     * Entry types run from 0 to 7 with no gaps or repeats, so the next free value is 8.
     */
    public static final int GOTO_RMCOMPOSE_TYPE_GROUP = 3;
    public static final int GOTO_RMCOMPOSE_TYPE_BASELIST = 4;
    public static final int GOTO_RMCOMPOSE_TYPE_CHANGE = 5;
    public static final int GOTO_RMCOMPOSE_TYPE_TEXT_SHARE = 6;
    public static final int GOTO_RMCOMPOSE_TYPE_IMAGE_SHARE = 7;


    /**
     * RMail邮件信息中的视图内容的上次下边的边距
     */
    public static final String RM_MAIL_INFO_MARGIN_CONTENT_BEGIN = "<div style=\"padding: 0% 3% 0% 0%; width: 89.5%; margin: 0 auto;\">";
    /**
     * Closes the div opened by RM_MAIL_INFO_MARGIN_CONTENT_BEGIN, so the two must wrap the same
     * content as a pair.
     */
    public static final String RM_MAIL_INFO_MARGIN_CONTENT_END = "</div>";


    /**
     * 邮箱地址
     */
    public static final String EMAIL_CNPC = "corp-a.example";
    /**
     * Domains come in the same order as the type strings below, one domain and one type per group.
     */
    public static final String EMAIL_BGP = "corp-c.example";
    public static final String EMAIL_CNODC = "corp-b.example";
    public static final String EMAIL_PETROCHINA = "corp-e.example";
    public static final String EMAIL_BGPINTL = "corp-d.example";
    /**
     * 邮箱类型
     */
    public static final String EMAIL_CNPC_TYPE = "cnpc";
    /**
     * Type strings are plain lower-case words; the third one does not simply repeat the name of
     * its domain constant.
     */
    public static final String EMAIL_BGP_TYPE = "bgp";
    public static final String EMAIL_CNODC_TYPE = "cnpcint";
    public static final String EMAIL_PETROCHINA_TYPE = "petrochina";
    public static final String EMAIL_BGPINTL_TYPE = "bgpintl";

    /**
     * 集团邮箱信息
     */
   public static final String CNPC_POP3NAME = "mail.corp-a.example";
    /**
     * This group turns SSL on and uses the SSL ports; the inner hosts differ from the outer hosts
     * further down.
     */
    public static final String CNPC_SMTPNAME = "mail.corp-a.example";
    public static final String CNPC_POP3PORT = "995";//非SSL：110;SSL：995
    public static final String CNPC_SMTPPORT = "465";//非SSL：25;SSL：465
    /**
     * The flag is the string "YES", not a boolean, and it matches the SSL ports chosen above.
     */
    public static final String CNPC_POPSSL = "YES";
    public static final String CNPC_SMTPSSL = "YES";
    public static final String CNPC_POP3_OUTER_NAME = "msg.corp-a.example";
    public static final String CNPC_SMTP_OUTER_NAME="msg.corp-a.example";

    /**
     * 国内石油信息
     */
    public static final String PETROCHINA_POP3NAME = "mail.corp-a.example";
    /**
     * This group copies the hosts, ports and SSL flags of the group above.
     */
    public static final String PETROCHINA_SMTPNAME = "mail.corp-a.example";
    public static final String PETROCHINA_POP3PORT = "995";//非SSL：110;SSL：995
    public static final String PETROCHINA_SMTPPORT = "465";//非SSL：25;SSL：465
    public static final String PETROCHINA_POPSSL = "YES";
    public static final String PETROCHINA_SMTPSSL = "YES";
    public static final String PETROCHINA_POP3_OUTER_NAME = "msg.corp-a.example";
    public static final String PETROCHINA_SMTP_OUTER_NAME="msg.corp-a.example";


    /**
     * PETROINT邮箱信息
     */
    public static final String PETROINT_POP3NAME = "hqmail.corp-b.example";
    /**
     * SSL is off here and the plain ports are used, so a port and its SSL flag must be changed
     * together.
     */
    public static final String PETROINT_SMTPNAME = "hqmail.corp-b.example";
    public static final String PETROINT_POP3PORT = "110";//非SSL：110;SSL：995
    public static final String PETROINT_SMTPPORT = "25";//非SSL：25;SSL：465
    public static final String PETROINT_POPSSL = "NO";
    public static final String PETROINT_SMTPSSL = "NO";
    /**
     * In this group the outer names repeat the inner host.
     */
    public static final String PETROINT_POP3_OUTER_NAME = "hqmail.corp-b.example";
    public static final String PETROINT_SMTP_OUTER_NAME="hqmail.corp-b.example";
    /**
     * BGP邮箱信息
     */
    public static final String BGP_POP3NAME = "10.88.5.16";
    /**
     * The inner hosts are a numeric address, while the outer names use a host name.
     */
    public static final String BGP_SMTPNAME = "10.88.5.16";
    public static final String BGP_POP3PORT = "110";//非SSL：110;SSL：995
    public static final String BGP_SMTPPORT = "25";//非SSL：25;SSL：465
    public static final String BGP_POPSSL = "NO";
    public static final String BGP_SMTPSSL = "NO";
    public static final String BGP_POP3_OUTER_NAME = "mail.corp-c.example";
    public static final String BGP_SMTP_OUTER_NAME="mail.corp-c.example";
    /**
     * BGPINTL邮箱信息
     */
    public static final String BGPINTL_POP3NAME ="mail.corp-d.example";
    /**
     * SSL is off with the plain ports, and the inner and outer hosts are the same name.
     */
    public static final String BGPINTL_SMTPNAME ="mail.corp-d.example";
    public static final String BGPINTL_POP3PORT = "110";//非SSL：110;SSL：995
    public static final String BGPINTL_SMTPPORT = "25";//非SSL：25;SSL：465
    public static final String BGPINTL_POPSSL = "NO";
    public static final String BGPINTL_SMTPSSL = "NO";
    public static final String BGPINTL_POP3_OUTER_NAME = "mail.corp-d.example";
    public static final String BGPINTL_SMTP_OUTER_NAME="mail.corp-d.example";
}
