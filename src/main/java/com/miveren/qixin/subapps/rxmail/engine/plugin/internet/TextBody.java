/*
 * Wraps a string as a message body and writes its UTF-8 bytes through MimeUtility.encode, in the
 * transfer encoding passed to writeTo.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text body (UTF-8).
 */
public class TextBody implements Body {

    private final String text;

    public TextBody(String text) {
        // Null becomes empty text, so getText and writeTo never see null.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        MimeUtility.encode(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), out, encoding);
    }
}
