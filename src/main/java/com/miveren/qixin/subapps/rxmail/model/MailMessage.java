package com.miveren.qixin.subapps.rxmail.model;

/**
 * 说明：邮件类
 */
public class MailMessage {
}
