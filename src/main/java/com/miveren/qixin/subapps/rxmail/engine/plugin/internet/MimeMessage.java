/*
 * Builds an outgoing message from the fields set on it and serializes it. writeTo gathers headers
 * from the sender, the To and Cc lists, the subject, the date and the body type, folds each one,
 * then writes a blank line and the body. Recipients are kept per type and are never null when
 * read, which SmtpTransport relies on when it collects RCPT addresses over all types. A multipart
 * body supplies its own Content-Type and is written as 7bit; any other body is labelled UTF-8 HTML
 * and written as base64.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Address;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Body;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;

import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * An outgoing message: sender, recipients, subject, date and body, written as RFC 822 text.
 */
public class MimeMessage extends Message {

    private Address from;
    /**
     * Entries never hold null: setRecipients stores an empty array for null, and getRecipients
     * returns an empty array for a missing type.
     */
    private final Map<RecipientType, Address[]> recipients = new EnumMap<>(RecipientType.class);
    private String subject;
    private Date sentDate;
    private Body body;

    public void setFrom(Address from) {
        this.from = from;
    }

    public Address getFrom() {
        return from;
    }

    public void setRecipients(RecipientType type, Address[] addresses) {
        recipients.put(type, addresses == null ? new Address[0] : addresses);
    }

    public Address[] getRecipients(RecipientType type) {
        Address[] addresses = recipients.get(type);
        return addresses == null ? new Address[0] : addresses;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void addSentDate(Date date) {
        this.sentDate = date;
    }

    @Override
    public Date getSentDate() {
        return sentDate;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Writes the whole message (headers, a blank line, the body) with CRLF line ends. Bcc is not
     * written.
     */
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        List<String> headers = new ArrayList<>();
        // The Date header is left out when no sent date was set, and it is formatted in the
        // device's default time zone.
        if (sentDate != null) {
            headers.add("Date: " + MimeUtil.formatDate(sentDate, TimeZone.getDefault()));
        }
        if (from != null) {
            headers.add("From: " + from.toEncodedString());
        }
        Address[] to = getRecipients(RecipientType.TO);
        if (to.length > 0) {
            headers.add("To: " + Address.toEncodedString(to));
        }
        Address[] cc = getRecipients(RecipientType.CC);
        if (cc.length > 0) {
            headers.add("Cc: " + Address.toEncodedString(cc));
        }
        // The subject is always written, empty when unset, and is encoded only when it needs to
        // be; 9 is the length of "Subject: ", so the first encoded line allows for the header
        // name.
        headers.add("Subject: " + EncoderUtil.encodeIfNecessary(subject == null ? "" : subject, EncoderUtil.Usage.TEXT_TOKEN, 9));
        headers.add("Message-ID: " + MimeUtil.createUniqueMessageId(from == null ? "localhost" : from.getAddress().replaceAll(".*@", "")));
        headers.add("MIME-Version: 1.0");
        // A multipart body brings its own Content-Type; anything else is declared UTF-8 HTML in
        // base64, matching the encoding passed to body.writeTo below.
        if (body instanceof MimeMultipart) {
            headers.add("Content-Type: " + ((MimeMultipart) body).getContentType());
        } else {
            headers.add("Content-Type: text/html; charset=utf-8");
            headers.add("Content-Transfer-Encoding: base64");
        }
        for (String header : headers) {
            // Folding splits long headers, such as a long To list, onto continuation lines; the
            // CRLF is written after the folded text.
            out.write(MimeUtil.fold(header, 0).getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        if (body != null) {
            // The encoding named here must match the Content-Transfer-Encoding header written
            // above, which is base64 for a body that is not multipart.
            body.writeTo(out, body instanceof MimeMultipart ? "7bit" : "base64");
        }
    }
}
