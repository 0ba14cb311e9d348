package com.miveren.qixin.storage.db.entity;

/**
 * Text body of a chat message, kept in its own table and linked by messageId.
 */
public class TextContent {

    private Long tableId;
    private String messageId;
    private String messageText;

    public TextContent(Long tableId, String messageId, String messageText) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.messageText = messageText;
    }

    public TextContent() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

}
