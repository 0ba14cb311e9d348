package com.miveren.qixin.subapps.rxmail.ui.common;

/**
 * 邮件模块页面的公共基类.
 */
public class RMCommonActivity extends RMBaseActivity {
}
