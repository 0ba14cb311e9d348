/*
 * Holds one shared array of seventeen lowercase attachment file extensions, written without
 * leading dots.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

public class BacklogConfig {
    public final static String[] ATTACHMENT_TYPE_ARRAY = new String[]{"rtf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "pdf", "txt", "bmp", "jpeg", "jpe", "png", "gif", "jpg", "tiff"};
}
