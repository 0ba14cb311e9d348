/*
 * Shared constants for an office-editing module: broadcast action strings for save, close, back
 * and home events, codes for file type and edit mode, message codes for dialog and status
 * handling, activity request codes, licensing result codes and Chinese status and message texts.
 * As fields of an interface they are all implicitly public, static and final, so a class can read
 * them as constant.NAME or by implementing the interface. The values are fixed at compile time, so
 * code that matches on them must use the exact same strings or numbers.
 */
package com.almetix.iappoffice;

public interface constant {

	/**
	 * Action strings in this group and in the key-down group below belong to the external office
	 * app. The matching action text must be equal on both sides for an event to be received.
	 */
	String WPS_SAVE_KEY_DOWN = "cn.norvavio.moffice.file.save";  

	String WPS_SAVE_AS_KEY_DOWN = "cn.norvavio.moffice.broadcast.AfterSaved"; 
	
	String WPS_CLOSE_KEY_DOWN = "cn.norvavio.moffice.file.close"; 

	
	/**
	 * Holds the 64 characters in standard Base64 order: upper case, lower case, digits, then plus
	 * and slash.
	 */
	final String TABLE_DEFAULT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	/**
	 * File type codes run 0 to 2. They are independent of the edit-type codes below, which reuse
	 * the same numbers.
	 */
	final int FILE_TYPE_WORD = 0;
	
	final int FILE_TYPE_EXCEL = 1;
	
	final int FILE_TYPE_PPT = 2;

	final String BROADCAST_SIGN_IMG_PATH = "com.almetix.signimgpath";

	String BROADCAST_IMG_PATH = "com.almetix.imgpath";
	
	final String BROADCAST_VIS_IMG = "cn.kg.broadcast.visibleimg";

	/**
	 * Action strings for this module's own events. They are distinct from the external app's
	 * action strings above.
	 */
	final String BROADCAST_BACK_DOWN = "com.almetix.iappoffice.back";  

	final String BROADCAST_HOME_DOWN = "com.almetix.iappoffice.home";  
	
	final String WPS_BACK_KEY_DOWN = "com.kingsoft.back.key.down";

	final String WPS_HOME_KEY_DOWN = "com.kingsoft.home.key.down";

	final String BROADCAST_FILE_SAVE = "com.almetix.iappoffice.save";  //静默保存

	final String BROADCAST_FILE_SAVEAS = "com.almetix.iappoffice.saveas";  

	final String BROADCAST_FILE_CLOSE = "com.almetix.iappoffice.close";  

	final String FULLSIGNATURE_SAVE = "com.almetix.iappoffice.fullsignature.save";
	
	/**
	 * Edit mode codes run 0 to 3.
	 */
	final static int FILE_EDITTYPE_DEFAULT = 0;
	
	final static int FILE_EDITTYPE_FULLSIGNATURE = 1;
	
	final static int FILE_EDITTYPE_REVISION_YES = 2;
	
	final static int FILE_EDITTYPE_REVISION_NO = 3;

	/**
	 * Dialog and status codes 1 to 12 are all distinct from each other, so one switch can dispatch
	 * on any of them.
	 */
	public final static int HANDWRITE_DIALOG_SHOW_PLUG = 4;

	public final static int SIGNATURE_DIALOG_SHOW = 3;
	
	public final static int SIGNATURE_DIALOG_SHOW_PLUG = 5;
	
	public final static int PROGRESS_DIALOG_SHOW = 1;
	
	public final static int PROGRESS_DIALOG_HIDE = 2;
	
	public final static int DOCUMENT_PROTECTED = 6;
	
	public final static int SIGNATURE_VERIFY_SUCCESS = 7;
	
	public final static int SIGNATURE_VERIFY_FAIL = 8;
	
	public final static int SHOWCERTINFODIALOG = 9;
	
	public final static int WPS_NOT_INSTALL = 10;
	
	public final static int WPS_START_FAIL = 11;

	public final static int WPS_RESTART = 12;

	final public static int INIT_FAIL = 0x00; //加载链接库或ocx失败
	
	final public static int INIT_SUCCESS = 0x01; //加载链接库或ocx成功
	
	/**
	 * Has the same value, 0, as INIT_FAIL, so a result only has meaning together with the call
	 * that returned it.
	 */
	final public static int LOAD_IMAGE_FAIL = 0x00; //加载印章参数
	
	final public static int INIT_REGISTER_FAIL = -1; //加载注册码失败
	
	final public static int MIDDLE_PAGE_NUMBER = 1; // 中间索引
	
	/**
	 * Request codes chosen well above the 0 to 12 status range.
	 */
	final public static int FOR_RESULT_HANDWRITE = 2006; // 全屏手写
	
	final public static int FOR_RESULT_PENSET = 2007; // 设置笔型
	//授权码所使用的常量
	public final static int COPYRIGHT_VALUE_NULL = 1000; //授权码为空
	
	public final static int COPYRIGHT_RESULT_FAIL = 1001; //授权码失败
	
	public final static int COPYRIGHT_RESULT_SUCCESS = 1002;  //授权码成功
	
	/**
	 * Year and month are kept as separate integers, and the month runs from 1.
	 */
	final public static int PROBATION_TIME_YEAR = 2014;//试用年
	
	final public static int PROBATION_TIME_MONTH = 12;//试用月
	// 状态码
		final public static String PROBATION_TIME_OUT = "试用期已过"; //试用期已过			
		
		final public static String AFTER_REGISTER_TIME_INVALID = "注册时间无效后"; //注册时间无效			

		final public static String REGISTER_FAILED = "注册失败"; //注册失败
		
		final public static String PROBATION_TIME_INVALID = "试用期时间无效"; //试用期时间无效						
		
		final public static String NET_ERROR = "网络错误"; //网络错误												
		
		final public static String FILE_TIME_INVALID = "文件时间无效"; //文件时间无效												
		
		final public static String NET_ERROR_AND_TIME_INVALID = "网络错误和时间无效"; //网络错误和时间无效						
		
		final public static String UNKNOWN_ERROR = "未知错误";						
		
		final public static String FAILED_REASON = "注册失败，需要原因";	
		
		final public static String SUCCESS_COMPANY = "需要获取公司名称";						
		
		final public static String SUCCESS_VALIDTIMEANDCOMPANY = "需要获取有效时间和公司名称";						
		
		final public static String SUCCESS_UNLIMIT_TYPE = "无限许可" ;
		
		final public static String COPYRIGHTISNULL = "授权码为空" ;
		
		final public static String COMPANY_ERROR = "公司错误" ;
		
		final public static String UPLOAD_SUCCESS = "上传成功" ;
		final public static String UPLOAD_FAIL = "上传失败" ;
		
		final public static String DOWNLOAD_SUCCESS = "下载成功" ;
		
		final public static String DOWNLOAD_FAIL = "下载失败" ;

}
