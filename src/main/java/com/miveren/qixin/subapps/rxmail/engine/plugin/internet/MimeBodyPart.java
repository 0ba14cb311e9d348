/*
 * Holds one MIME part's headers in insertion order, a body and a transfer encoding, and writes
 * them in wire form. The one-argument constructor suits nested multiparts, whose Content-Type
 * comes from the multipart itself. The two-argument constructor makes a UTF-8 text part encoded as
 * base64.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Body;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One part of a multipart body: its headers and content.
 */
public class MimeBodyPart {

    private final List<String[]> headers = new ArrayList<>();
    private final Body body;
    private String encoding;

    public MimeBodyPart(Body body) {
        this.body = body;
        // A nested multipart's Content-Type is taken from the multipart, so it is set without a
        // transfer encoding.
        if (body instanceof MimeMultipart) {
            addHeader("Content-Type", ((MimeMultipart) body).getContentType());
        }
    }

    /**
     * A text part of mimeType (UTF-8, base64).
     */
    public MimeBodyPart(Body body, String mimeType) {
        this.body = body;
        addHeader("Content-Type", mimeType + "; charset=utf-8");
        setEncoding("base64");
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    void writeTo(OutputStream out) throws IOException, MessagingException {
        for (String[] header : headers) {
            out.write((header[0] + ": " + header[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // No Content-Transfer-Encoding header is written for a multipart body or when no encoding
        // was set.
        if (encoding != null && !(body instanceof MimeMultipart)) {
            out.write(("Content-Transfer-Encoding: " + encoding + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        // With no encoding set, the body is asked for 8bit, which matches the missing header.
        body.writeTo(out, encoding == null ? "8bit" : encoding);
    }
}
