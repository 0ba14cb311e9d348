/*
 * Holds the mail module's broadcast action names, intent extra keys, event codes and attachment
 * disposition strings. It also has mutable static fields that act as global state for the current
 * account, a mail list, an index and the current mail. Event codes overlap: SYNC_MAIL and
 * BROADCAST_SETTING_CHANGED are both 0, and MAILDETAIL_* reuse 1 and 2 from UPDATE_MAIL and
 * NOREAD_MAIL, so a code has meaning only within its own group.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;

import java.util.List;

public class RXMailServiceConstants {
	
	/**
	 * 同步邮件广播
	 */
	public static final String RXMAIL_SYNC_RECEIVER  = "com.miveren.qixin.subapps.rxmail.broadcast.sync_mail" ;
	
	
	/**
	 *同步邮件
	 */
	public static final int SYNC_MAIL  = 0;

	/**
	 * 更新邮件
	 */
	public static final int UPDATE_MAIL  = 1;
	

	/**
	 * 所有邮件正常
	 */
	public static final int NOREAD_MAIL  = 2;
	

	/**
	 *邮件发送成功
	 */
	public static final int SEND_MAIL_SUCCESSFUL  = 3;
	

	/**
	 *邮件发送失败
	 */
	public static final int SEND_MAIL_FAILED  = 4;
	/**
	 *邮件发送失败
	 */
	public static final int SEND_MAIL_FAILED_LOGIN  = 5;
	
	/**
	 *所有邮件同步完成
	 */
	public static final int SYNC_MALL_FINISHED  = 6;
	/**
	 *同步邮件失败
	 */
	public static final int SYNC_MALL_FAILED  = 7;
	/**
	 *邮件id不存在
	 */
	public static final int MAILDETAIL_DOES_NOT_EXIST  = 1;
	/**
	 *邮件id错误
	 */
	public static final int MAILDETAIL_ERROR  = 2;
	
	/**
	 * These fields are process-wide and mutable, so a value written by any code is what every
	 * later reader sees until it is written again.
	 */
	public static Account currentAccount;
	public static List<RMDBMailInfo> list;
	public static int index;
	/**
	 * Not final, so this starts at 25 but can be changed at runtime.
	 */
	public static int FETCH_COUNT = 25;
	public static String IMG_NAMW;
	public static RMDBMailInfo currentRMDBMailInfo;
	
	/**
	 * 定时邮件接收
	 */
	public static final String POLL_MAIL_RECEIVER  = "com.miveren.qixin.subapps.rxmail.broadcast.pollreceiver" ;
	
	//配置改变
	public static final int BROADCAST_SETTING_CHANGED = 0;
	
	//查看邮件接受
	public static final int BROADCAST_NEWMAIL = 1;
	
	//创建账户成功
	public static final int BROADCAST_CREAT_ACCOUNT = 2;
	
	//拼成intent的key
	public static final String BROAD_NAME = "broad_name";
	
	/**
	 * Used with BROAD_NAME, BROAD_TITLE and BROAD_ID as keys for intent extras.
	 */
	public static final String BROAD_TAG = "broad_tag";
	
	public static final String BROAD_TITLE = "broad_title";
	public static final String BROAD_ID = "broad_id";
	
	/**
	 * These values match the MIME Content-Disposition types inline and attachment.
	 */
	public static final String  ATTACH_INLINE= "inline";
	public static final String  ATTACH_ATTACH = "attachment";
}
