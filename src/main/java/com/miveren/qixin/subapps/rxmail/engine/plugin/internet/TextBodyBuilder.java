package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import android.text.Html;
import android.text.TextUtils;

import com.miveren.qixin.subapps.rxmail.engine.plugin.InsertableHtmlContent;

/**
 * Builds the text of an outgoing mail from the new text, the signature and the quoted message.
 */
public class TextBodyBuilder {

    private final String messageContent;
    private boolean includeQuotedText = true;
    private boolean insertSeparator;
    private boolean appendSignature = true;
    private boolean signatureBeforeQuotedText;
    private String signature;
    private InsertableHtmlContent quotedTextHtml;

    public TextBodyBuilder(String messageContent) {
        this.messageContent = messageContent == null ? "" : messageContent;
    }

    public void setIncludeQuotedText(boolean includeQuotedText) {
        this.includeQuotedText = includeQuotedText;
    }

    public void setInsertSeparator(boolean insertSeparator) {
        this.insertSeparator = insertSeparator;
    }

    public void setAppendSignature(boolean appendSignature) {
        this.appendSignature = appendSignature;
    }

    public void setSignatureBeforeQuotedText(boolean signatureBeforeQuotedText) {
        this.signatureBeforeQuotedText = signatureBeforeQuotedText;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setQuotedTextHtml(InsertableHtmlContent quotedTextHtml) {
        this.quotedTextHtml = quotedTextHtml;
    }

    private String signatureHtml() {
        if (!appendSignature || TextUtils.isEmpty(signature)) {
            return "";
        }
        // The account's signature is stored as HTML (line breaks as <br/>, tabs as &nbsp;; RMSignatureActivity).
        return "<br/>" + signature;
    }

    /**
     * The HTML text: new text, then the signature and the quoted message in the order set.
     */
    public TextBody buildTextHtml() {
        StringBuilder html = new StringBuilder(messageContent);
        if (signatureBeforeQuotedText) {
            html.append(signatureHtml());
        }
        if (includeQuotedText && quotedTextHtml != null) {
            String quoted = quotedTextHtml.toString();
            if (!quoted.isEmpty()) {
                if (insertSeparator) {
                    html.append("<br clear=\"all\"/><hr/>");
                }
                html.append(quoted);
            }
        }
        if (!signatureBeforeQuotedText) {
            html.append(signatureHtml());
        }
        return new TextBody(html.toString());
    }

    /**
     * The same text without markup.
     */
    public TextBody buildTextPlain() {
        return new TextBody(Html.fromHtml(buildTextHtml().getText()).toString());
    }
}
