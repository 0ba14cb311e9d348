package com.miveren.qixin.subapps.rxmail.engine.plugin;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The content of a message or a part, written in its transfer encoding.
 */
public interface Body {
    /**
     * Writes the content, encoded with encoding ("base64", "quoted-printable", "7bit", "8bit").
     */
    void writeTo(OutputStream out, String encoding) throws IOException, MessagingException;
}
