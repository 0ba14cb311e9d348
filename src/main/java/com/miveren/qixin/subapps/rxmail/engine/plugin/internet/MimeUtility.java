package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import android.webkit.MimeTypeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CloseShieldOutputStream;
import org.apache.james.mime4j.codec.Base64OutputStream;
import org.apache.james.mime4j.codec.QuotedPrintableOutputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * MIME type and transfer-encoding helpers.
 */
public class MimeUtility {

    public static final String DEFAULT_ATTACHMENT_MIME_TYPE = "application/octet-stream";

    /**
     * The MIME type for a file name's extension, application/octet-stream when unknown.
     */
    public static String getMimeTypeByExtension(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            if (dot >= 0 && dot < filename.length() - 1) {
                String extension = filename.substring(dot + 1).toLowerCase(Locale.US);
                if ("eml".equals(extension)) {
                    return "message/rfc822";
                }
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type != null) {
                    return type;
                }
            }
        }
        return DEFAULT_ATTACHMENT_MIME_TYPE;
    }

    /**
     * The transfer encoding to send a body of type in: 8bit for attached messages, base64 for the rest.
     */
    public static String getEncodingforType(String type) {
        if (type != null && MimeUtil.isMessage(type)) {
            return MimeUtil.ENC_8BIT;
        }
        return MimeUtil.ENC_BASE64;
    }

    /**
     * Copies in to out in the transfer encoding; out is left open.
     */
    static void encode(InputStream in, OutputStream out, String encoding) throws IOException {
        OutputStream shielded = CloseShieldOutputStream.wrap(out);
        OutputStream encoded;
        if (MimeUtil.isBase64Encoding(encoding)) {
            encoded = new Base64OutputStream(shielded);
        } else if (MimeUtil.isQuotedPrintableEncoded(encoding)) {
            encoded = new QuotedPrintableOutputStream(shielded, false);
        } else {
            encoded = shielded;
        }
        IOUtils.copy(in, encoded);
        encoded.close();
    }
}
