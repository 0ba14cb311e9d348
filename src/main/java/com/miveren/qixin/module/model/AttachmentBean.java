/*
 * Holds attachment details as five string properties with plain getters and setters. Every value
 * is kept as text, including the count, so callers must parse numbers themselves.
 */
package com.miveren.qixin.module.model;

/**
 * 描述：附件信息
 */

public class AttachmentBean {
    /**
     * Count is a string, not a number, and nothing here checks its format.
     */
    private String Count;
    private String FilePath;
    private String FileType;
    private String Message;
    /**
     * NeedSplice is stored as free text; no values are checked or read here.
     */
    private String NeedSplice;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getNeedSplice() {
        return NeedSplice;
    }

    public void setNeedSplice(String NeedSplice) {
        this.NeedSplice = NeedSplice;
    }
}
