/*
 * Holds the parts of a multipart MIME body and writes them out, separated by one random boundary.
 * getContentType gives the header value whose boundary parameter matches the delimiters that
 * writeTo emits, so both must come from the same instance.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Body;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;

import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart body (mixed unless set otherwise) with its boundary.
 */
public class MimeMultipart implements Body {

    /**
     * Created once per instance, so the Content-Type header and every delimiter written later
     * carry the same value.
     */
    private final String boundary = MimeUtil.createUniqueBoundary();
    private final List<MimeBodyPart> parts = new ArrayList<>();
    private String subType = "mixed";

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void addBodyPart(MimeBodyPart part) {
        parts.add(part);
    }

    public String getContentType() {
        return "multipart/" + subType + "; boundary=\"" + boundary + "\"";
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException, MessagingException {
        for (MimeBodyPart part : parts) {
            // Each part is preceded by CRLF, "--", the boundary and CRLF, in the order the parts
            // were added.
            out.write(("\r\n--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
            part.writeTo(out);
        }
        // The closing delimiter ends in "--". It is written even when no part was added.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
