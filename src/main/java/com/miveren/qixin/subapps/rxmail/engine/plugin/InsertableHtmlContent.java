package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * HTML of a quoted message that new text is written around.
 */
public class InsertableHtmlContent {

    private StringBuilder quotedContent = new StringBuilder();

    public void setQuotedContent(StringBuilder content) {
        this.quotedContent = content == null ? new StringBuilder() : content;
    }

    @Override
    public String toString() {
        return quotedContent.toString();
    }
}
