/*
 * Carries one contact-card message body as three plain fields with accessors and no logic.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * Contact card body of a chat message: the jid of the shared contact, linked by messageId.
 */
public class VCardContent {

    private Long tableId;
    /**
     * Key that ties this body to its chat message; VCardContentConvert looks rows up by it and
     * updates the first match.
     */
    private String messageId;
    private String vcardJid;

    public VCardContent(Long tableId, String messageId, String vcardJid) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.vcardJid = vcardJid;
    }

    public VCardContent() {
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

    public String getVcardJid() {
        return this.vcardJid;
    }

    public void setVcardJid(String vcardJid) {
        this.vcardJid = vcardJid;
    }

}
