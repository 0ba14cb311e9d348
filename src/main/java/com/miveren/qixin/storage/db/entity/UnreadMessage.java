package com.miveren.qixin.storage.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A message of a conversation that the account has not read yet. Rows are put when a message
 * arrives and removed when it is read.
 */
@Entity
public class UnreadMessage {

    @Id
    private Long tableId;
    private String messageId;
    private String account;
    private String conversationId;
    private String domain;

    public UnreadMessage() {
    }

    public UnreadMessage(Long tableId, String messageId, String account, String conversationId, String domain) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.account = account;
        this.conversationId = conversationId;
        this.domain = domain;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
