/*
 * Message codes used between script-bridge plugins and the screen hosting the web view; subclasses
 * implement Handler's message handling and switch on Message.what. RXJSManager runs plugin methods
 * on worker threads, and sending a Message through this Handler moves the work onto the Looper
 * thread the handler was built on, where the web view can be touched. Of these codes,
 * RXJS_JSCALLBACK_MESSAGE is the one sent in this code, by RXJSPlugin.sendResult.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.os.Handler;

/**
 * Each constant below has its own value, checked across the list, so each can be a separate case
 * when switching on Message.what. New codes must avoid the values already taken, which are not
 * listed in numeric order.
 */
public abstract class RXJSHandler extends Handler {
	/**
	 * obj is a String javascript: URL that runs the page's callback with the result, for example
	 * javascript:var abcdefgh={...};cb(abcdefgh); and the subclass decides what to do with it.
	 */
	public static final int RXJS_JSCALLBACK_MESSAGE = 1024;//主要是js回调函数使用
	public static final int RXJS_HIDEWEBVIEWTITLE_MESSAGE = 1280;
	public static final int RXJS_SETWEBVIEWTITLE_MESSAGE = 1536;
	public static final int RXJS_SHOWUSERINFO_MESSAGE = 1792;
	public static final int RXJS_HIDESHAREBUTTON_MESSAGE = 2048;
	public static  final int RXJS_GOBACKPREVIOUSPAGE = 2304;
	public static final int RXJS_CLOSEPAGE = 4096;
    public static final int RXJS_TELEPHONE_MESSAGE = 4608;
	//文档预览
	public static final int RXJS_DOCPREVIEW = 4352;
	public static final int RXJS_CHAT_MESSAGE = 4864;
	public static final int RXJS_ENTERBARCODESCANNER_MESSAGE = 8192;
	public static final int RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE = 5120;
	public static final int RXJS_SHOWSHAREBUTTON_MESSAGE = 5376;
	public static final int RXJS_ENTERSUBAPP_MESSAGE = 5632;
	public static final int RXJS_HIDEBACKBUTTON_MESSAGE = 5888;
	public static final int RXJS_ENTERPUBSUB_MESSAGE = 6400;
	public static final int RXJS_ADDINTERACTIVEMENU_MESSAGE = 6144;
	public static final int RXJS_CLICKINTERACTIVEMENU_MESSAGE = 8448;
	public static final int RXJS_CLOSEPROGRESSBAR_MESSAGE = 8704;
	public static final int RXJS_GETALLVARIATE_MESSAGE = 8960;
	public static final int RXJS_SHOWHINT_MESSAGE = 9216;
	public static final int RXJS_SELECTRESOURCE_MESSAGE = 9472;
	public static final int RXJS_UPLOADRESOURCE_MESSAGE = 9728;
	public static final int RXJS_CREATESIGNATURE_MESSAGE = 9984;
	public static final int RXJS_SCANBARCODE_MESSAGE = 10240;
	public static final int RXJS_STEPCOUNTER_MESSAGE = 10496;
	/**开始计步服务*/
	public static final int RXJS_OPENSTEPCOUNTERSERVICE_MESSAGE = 12288;
	/**关闭计步服务*/
	public static final int RXJS_CLOSESTEPCOUNTERSERVICE_MESSAGE = 12544;
	/**开启定位服务*/
	public static final int RXJS_STARTLOCATE_MESSAGE = 12800;
	/**获取计步历史*/
	public static final int RXJS_GETSTEPCOUNTHISTORY_MESSAGE = 13824;
	/**获取经纬度*/
	public static final int RXJS_GETLATITUDEANDLONGITUDE_MESSAGE = 13056;
	/**获取POI信息*/
	public static final int RXJS_GETPOI_MESSAGE = 13312;
	/**获取当前地址*/
	public static final int RXJS_GETCURRENTADDR_MESSAGE = 13568;
	/**根据jid获取头像*/
	public static final int RXJS_GETHEADPHOTOBYJID_MESSAGE = 14080;
    /**打开url*/
    public static final int RXJS_OPENURL_MESSAGE = 14592;
	/**打开wps文档*/
	public static final int RXJS_WPS_MESSAGE = 14336;
    public static final int RXJS_SELECTMULTIRESOURCE_MESSAGE = 16384;
    public static final int RXJS_UPLOADMULTIRESOURCE_MESSAGE = 16640;
    /**切换H5字体大小*/
    public static final int RXJS_TEXZTSIZESETTING_MESSAGE = 16896;
    public static final int RXJS_SCREENROTATESWITCH_MESSAGE = 17152;
    /**打开系统默认浏览器：*/
    public static final int RXJS_OPENURLWITHBROWSER_MESSAGE = 17408;
    /**阅读兆易pdf文档：*/
    public static final int RXJS_ZY_READER_MESSAGE = 21504;
    public static final int RXJS_SURPPORTERRORPAGE_MESSAGE = 17664;
	public static final int RXJS_RESET_SUBAPP_UNREAD_NUM = 18176;
    /**
     * 5378 is the one code that is not a multiple of 256, and it sits two above
     * RXJS_SHOWSHAREBUTTON_MESSAGE, so handlers must compare the exact value rather than masking
     * or shifting what.
     */
    public static final int RXJS_call_Up_RecordingAuthority = 5378;
	//umengh5分享：
	public static final int RXJS_UMENG_SHARE_MESSAGE = 17920;
	//listen后回调：
	public static final int RXJS_SET_LISTENER_CALLBACK = 18432;
   /* Set start the step counter;*/
	public static final int RXJS_START_REALTIME_STEPCOUNTER_MESSAGE = 18688;
	/* Set finish the step counter;*/
	public static final int RXJS_FINISH_REALTIME_STEPCOUNTER_MESSAGE = 20480;
	/*设置webview加载策略 */
	public static final int RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE = 20736;
    /*Launch Wechat Mini of program*/
    public static final int RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE = 20992;
	public static final int RXJS_CAll_UP_STARTRECORDING= 22272;
	public static final int RXJS_OPEN_APP= 22784;
	public static final int RXJS_FACE_RECOGNITION = 22528;

	public static final int RXJS_COPY_CONTENT = 24576;
	/**
	 * The codes from here on are written in hex but keep the same 256-step spacing; for example,
	 * 0x5500 is 21760.
	 */
	public static final int RXJS_RETURN_TO_LOGIN = 0x5500;
	public static final int RXJS_CCB_MORE_PAY_MESSAGE = 0x5300;
	public static final int RXJS_WECHAT_PAY_MESSAGE = 0x5600;
	public static final int RXJS_RECOGNIZE_QR_CODE_MESSAGE = 0x5A00;



}
