/*
 * Keeps an account's mail in rows of RMDBMailInfo and RMDBMailAttach. A fetched Pop3Store message
 * reaches save through storeMessage or updateMessage. save parses the raw bytes with ParsedMail,
 * fills the mail row, and stores both bodies through ThreeDesCrypto.encrypt keyed by the app
 * account name. It then replaces that mail's attachment rows, optionally writing attachment files
 * under files/rxmail/<mail id>. Reads select rows by app account, mail address and folder id and
 * wrap each row in a LocalMessage.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.store;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailAttachManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBCatalog;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Address;
import com.miveren.qixin.subapps.rxmail.engine.plugin.FetchProfile;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Folder;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Store;
import com.miveren.qixin.subapps.rxmail.engine.plugin.core.MessageRetrievalListener;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.Utility;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.BinaryTempFileBody;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.rfutils.utils.LogUtils;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account's mail on the device: the rmail.db tables (RMDBMailInfo, RMDBMailAttach), bodies
 * kept encrypted with the app account's key as the mail screens read them, attachment files in
 * the app's files folder.
 */
public class LocalStore extends Store {

    private final Context context;
    private final Account account;

    public LocalStore(Context context, Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public LocalFolder getFolder(String name) {
        return new LocalFolder(name);
    }

    /**
     * The signed-in app account's name. It fills account_id and is the key passed to the
     * encryption.
     */
    private static String appAccount() {
        return RuixinApp.getInstance().getAccountName();
    }

    /**
     * An attachment file to send.
     */
    public static class TempFileBody extends BinaryTempFileBody {
        public TempFileBody(String path) {
            super(new File(path));
        }
    }

    /**
     * A mail file (message/rfc822) to send as an attachment.
     */
    public static class TempFileMessageBody extends TempFileBody {
        public TempFileMessageBody(String path) {
            super(path);
        }
    }

    /**
     * A stored mail.
     */
    public static class LocalMessage extends Message {
        private final RMDBMailInfo info;

        LocalMessage(RMDBMailInfo info) {
            this.info = info;
            // The uid is the server's uid kept in mail_uuid, not the longer mail id.
            this.mUid = info.getMailUuid();
        }

        /**
         * 1 when the body and attachments are stored, 0 when only part of the mail is.
         */
        public int getMailCompleteness() {
            return info.getMailCompleteness();
        }

        public RMDBMailInfo getMailInfo() {
            return info;
        }

        @Override
        public Date getSentDate() {
            // The send time is kept in epoch milliseconds. Zero or a negative value means unknown
            // and gives null.
            return info.getSendTime() > 0 ? new Date(info.getSendTime()) : null;
        }
    }

    /**
     * A folder of the stored mail (INBOX, drafts, sent, OUTBOX, trash).
     */
    public class LocalFolder extends Folder {
        private final String name;
        private final int folderId;

        LocalFolder(String name) {
            this.name = name;
            // "INBOX" matches in any case, while the outbox name must match exactly.
            if ("INBOX".equalsIgnoreCase(name)) {
                folderId = RMDBCatalog.FOLDERID_INBOX;
            } else if (account.getOutboxFolderName().equals(name)) {
                folderId = RMDBCatalog.FOLDERID_UNSENT;
            } else {
                folderId = RMDBCatalog.FOLDERID_INBOX;
            }
        }

        @Override
        public void open(int mode) {
        }

        @Override
        public void close() {
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * These three values select this folder's rows of this mailbox for the signed-in app
         * account.
         */
        private Map<String, Object> criteria() {
            Map<String, Object> map = new HashMap<>();
            map.put("account_id", appAccount());
            map.put("mail_name", account.getEmail());
            map.put("folder_id", folderId);
            return map;
        }

        private List<RMDBMailInfo> stored() {
            List<RMDBMailInfo> list = RMDBMailInfoManager.getInstance(context).getRecordArrayWithSql(criteria());
            // A null result becomes an empty list, so counting and iterating need no null check.
            return list == null ? new ArrayList<>() : list;
        }

        @Override
        public int getMessageCount() {
            // Runs the whole query on every call.
            return stored().size();
        }

        /**
         * The stored mails of this folder (of acct, or of the store's account when null).
         */
        public Message[] getMessagesForFirst(LocalFolder folder, Account acct) {
            List<Message> messages = new ArrayList<>();
            for (RMDBMailInfo info : stored()) {
                // Rows without a mail_uuid are left out, so the array can be shorter than
                // getMessageCount.
                if (info.getMailUuid() != null) {
                    messages.add(new LocalMessage(info));
                }
            }
            return messages.toArray(new Message[0]);
        }

        /**
         * The stored mail's id: the server's uid (kept as mail_uuid) is unique only within one mailbox, so the
         * mail id that the screens and the attachment rows use is the uid with the account's address.
         */
        private String mailId(String uid) {
            return account.getEmail() + "_" + uid;
        }

        /**
         * The stored mail with this uid, null when none.
         */
        public LocalMessage getMessageByUUid(String uid) {
            RMDBMailInfo info = RMDBMailInfoManager.getInstance(context).getRecordByMailId(mailId(uid));
            return info == null ? null : new LocalMessage(info);
        }

        @Override
        public Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener) {
            Message[] all = getMessagesForFirst(this, account);
            List<Message> result = new ArrayList<>();
            // start and end are 1-based inclusive positions in the stored order, clamped to the
            // rows there are. For example, start 0 and end 10 over 4 rows give rows 1 to 4, and
            // start greater than end gives nothing.
            for (int i = Math.max(1, start); i <= Math.min(end, all.length); i++) {
                result.add(all[i - 1]);
            }
            return result.toArray(new Message[0]);
        }

        @Override
        public Message getMessage(String uid) {
            return getMessageByUUid(uid);
        }

        @Override
        public void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener) {
            // Nothing is read here. The listener only hears each given message, by index, and then
            // the count.
            if (listener == null || messages == null) {
                return;
            }
            for (int i = 0; i < messages.length; i++) {
                listener.messageFinished(messages[i], i, messages.length);
            }
            listener.messagesFinished(messages.length);
        }

        /**
         * Stores a fetched server message (saving its attachment files when loadAttachments).
         */
        public void storeMessage(Account acct, Message message, boolean fullBody, boolean loadAttachments)
                throws MessagingException {
            // Delegates to save and drops the stored row it returns.
            save(message, loadAttachments);
        }

        /**
         * Stores the fetched message again, with its attachments, and returns the stored mail.
         */
        public RMDBMailInfo updateMessage(Account acct, Message message, boolean loadAttachments)
                throws MessagingException {
            return save(message, loadAttachments);
        }

        private RMDBMailInfo save(Message message, boolean loadAttachments) throws MessagingException {
            // Only a Pop3Message holding its raw bytes can be stored; anything else fails with its
            // uid.
            if (!(message instanceof Pop3Store.Pop3Message) || ((Pop3Store.Pop3Message) message).getRaw() == null) {
                throw new MessagingException("message not fetched: " + message.getUid());
            }
            Pop3Store.Pop3Message pop3Message = (Pop3Store.Pop3Message) message;
            String uid = message.getUid();
            String mailId = mailId(uid);
            // Attachment files go in files/rxmail/<sanitized mail id>. A null folder makes parse
            // only count attachment bytes.
            File attachmentDir = new File(context.getFilesDir(), "rxmail" + File.separator + Utility.sanitizeFilename(mailId));
            ParsedMail mail = ParsedMail.parse(pop3Message.getRaw(), loadAttachments ? attachmentDir : null);

            // An existing row is reused so its read and delete status survive a re-store. A new
            // row starts with both at 0.
            RMDBMailInfo info = RMDBMailInfoManager.getInstance(context).getRecordByMailId(mailId);
            if (info == null) {
                info = new RMDBMailInfo();
                info.setReadStatus(0);
                info.setDeleteStatus(0);
            }
            String key = appAccount();
            info.setAccountId(key);
            info.setMailName(account.getEmail());
            info.setMailId(mailId);
            info.setMailUuid(uid);
            info.setFolderId(folderId);
            info.setMailTitle(mail.subject);
            Address[] from = Address.parseUnencoded(mail.from);
            if (from.length > 0) {
                Address sender = from[0];
                // The sender is stored as "address;name", or as the address alone when there is no
                // name. When the From value gives no address, it is kept as it came.
                info.setMailSender(sender.getPersonal() == null ? sender.getAddress() : sender.getAddress() + ";" + sender.getPersonal());
                info.setMailSenderNick(sender.getPersonal());
            } else {
                info.setMailSender(mail.from);
            }
            info.setMailReceiver(joinAddresses(mail.to));
            info.setMailCC(joinAddresses(mail.cc));
            Date sent = message.getSentDate();
            // A mail without a sent date gets the time it was stored.
            info.setSendTime(sent != null ? sent.getTime() : System.currentTimeMillis());
            // The plain text prefers the text/plain part, otherwise the HTML with its markup
            // removed. The HTML prefers the text/html part, otherwise the escaped plain text with
            // newlines as <br/>. For example, "a<b\nc" becomes "a&lt;b<br/>c".
            String plain = mail.text != null ? mail.text
                    : (mail.html != null ? Html.fromHtml(mail.html).toString() : "");
            String html = mail.html != null ? mail.html : TextUtils.htmlEncode(plain).replace("\n", "<br/>");
            // The summary is the first 100 characters of the plain text and is stored without
            // encryption.
            info.setMailSummary(plain.length() > 100 ? plain.substring(0, 100) : plain);
            // The plain body is also stored with newlines turned into <br/>.
            info.setMailBody(ThreeDesCrypto.getInstance().encrypt(key, plain.replace("\n", "<br/>")));
            info.setMailBodyHtml(ThreeDesCrypto.getInstance().encrypt(key, html));
            // A mail counts as complete only when the POP3 message was complete and it has no
            // attachments or their files were written.
            boolean complete = pop3Message.isComplete() && (mail.attachments.isEmpty() || loadAttachments);
            info.setMailCompleteness(complete ? 1 : 0);

            RMDBMailAttachManager attachManager = RMDBMailAttachManager.getInstance(context);
            // All of this mail's old attachment rows go first, so a re-store with fewer parts
            // leaves none behind. Ids are rebuilt from the part index: mailId_0, mailId_1 and so
            // on.
            attachManager.deleteAttachInfo(mailId);
            StringBuilder attachIds = new StringBuilder();
            for (int i = 0; i < mail.attachments.size(); i++) {
                ParsedMail.Part part = mail.attachments.get(i);
                RMDBMailAttach attach = new RMDBMailAttach();
                String attachId = mailId + "_" + i;
                attach.setAccount(key);
                attach.setMailId(mailId);
                attach.setAttachId(attachId);
                attach.setAttachName(part.filename);
                attach.setMimetype(part.mimeType);
                attach.setContentId(part.contentId);
                attach.setContentDisposition(part.disposition);
                attach.setAttachSize(String.valueOf(part.size));
                // The extension is the text after the last dot, so "report.tar.gz" gives "gz" and
                // a name without a dot gives "".
                int dot = part.filename.lastIndexOf('.');
                attach.setExtendName(dot >= 0 ? part.filename.substring(dot + 1) : "");
                // Without a saved file, both path columns stay unset.
                if (part.file != null) {
                    attach.setFilePath(part.file.getAbsolutePath());
                    attach.setAttachAddress(part.file.getAbsolutePath());
                }
                attachManager.addOrupdataRecordWithInsert(attach);
                if (attachIds.length() > 0) {
                    attachIds.append(',');
                }
                attachIds.append(attachId);
            }
            info.setAttachId(attachIds.toString());
            // The mail row is written last, after all of its attachment rows.
            RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(info);
            return info;
        }
    }

    /**
     * "address;name,address;name", the form the mail screens read.
     */
    private static String joinAddresses(String header) {
        if (header == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Address address : Address.parseUnencoded(header)) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(address.getAddress());
            if (address.getPersonal() != null) {
                builder.append(';').append(address.getPersonal());
            }
        }
        return builder.toString();
    }

    /**
     * The headers, texts and attachments of a received RFC 822 message.
     */
    static final class ParsedMail {
        String subject;
        String from;
        String to;
        String cc;
        /**
         * The first text/plain part and the first text/html part that are not attachments. Either
         * stays null when there is none.
         */
        String text;
        String html;
        /**
         * Kept in the order the parser meets them; this index becomes the attachment id suffix.
         */
        final List<Part> attachments = new ArrayList<>();

        static final class Part {
            String filename;
            String mimeType;
            String contentId;
            String disposition;
            /**
             * The size counts decoded bytes. file stays null when the content was not saved.
             */
            long size;
            File file;
        }

        /**
         * Matches a name= or filename= parameter at the start or after ";", with an optional "*"
         * for RFC 2231. Group 2 is the content of a quoted value and group 1 the whole value. Only
         * the first match is used.
         */
        private static final Pattern PARAM_FILENAME = Pattern.compile("(?:^|;)\\s*(?:file)?name\\*?\\s*=\\s*(\"([^\"]*)\"|[^;\\s]*)", Pattern.CASE_INSENSITIVE);

        /**
         * Parses raw; attachment contents are written into attachmentDir when it is not null.
         */
        static ParsedMail parse(byte[] raw, final File attachmentDir) throws MessagingException {
            final ParsedMail mail = new ParsedMail();
            // The permissive config lets malformed mail parse. With content decoding on, body
            // streams arrive already decoded from base64 or quoted-printable.
            MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
            parser.setContentDecoding(true);
            parser.setContentHandler(new AbstractContentHandler() {
                // Holds the fields of the current header block only, cleared at each startHeader,
                // so body() sees the header of the part it belongs to.
                private final Map<String, String> fields = new HashMap<>();
                // Only the first header block, the message's own, supplies the subject and
                // addresses.
                private boolean topHeader = true;

                @Override
                public void startHeader() {
                    fields.clear();
                }

                @Override
                public void field(Field field) {
                    // Names are lowercased so lookups ignore case. A repeated field keeps its last
                    // value. Raw UTF-8 is repaired before folded lines are joined.
                    fields.put(field.getName().toLowerCase(Locale.US), MimeUtil.unfold(rawUtf8(field.getBody())));
                }

                @Override
                public void endHeader() {
                    if (topHeader) {
                        topHeader = false;
                        mail.subject = decode(fields.get("subject"));
                        mail.from = decode(fields.get("from"));
                        mail.to = decode(fields.get("to"));
                        mail.cc = decode(fields.get("cc"));
                    }
                }

                @Override
                public void body(BodyDescriptor bd, InputStream is) throws IOException {
                    String disposition = fields.get("content-disposition");
                    String filename = paramFilename(disposition);
                    if (filename == null) {
                        filename = paramFilename(fields.get("content-type"));
                    }
                    String mimeType = bd.getMimeType();
                    // A part is an attachment when it has a file name or its disposition starts
                    // with "attachment". A named inline picture therefore counts too.
                    boolean attachment = filename != null
                            || (disposition != null && disposition.toLowerCase(Locale.US).startsWith("attachment"));
                    if (!attachment && "text/plain".equalsIgnoreCase(mimeType) && mail.text == null) {
                        mail.text = readText(is, bd.getCharset());
                    } else if (!attachment && "text/html".equalsIgnoreCase(mimeType) && mail.html == null) {
                        mail.html = readText(is, bd.getCharset());
                    } else if (attachment || !mimeType.toLowerCase(Locale.US).startsWith("text/")) {
                        Part part = new Part();
                        // An unnamed attachment takes its 1-based position, so the third becomes
                        // "attachment3".
                        part.filename = filename != null ? filename : "attachment" + (mail.attachments.size() + 1);
                        part.mimeType = mimeType;
                        part.disposition = disposition;
                        String contentId = fields.get("content-id");
                        // The angle brackets are removed, so "<img1@x>" is stored as "img1@x", the
                        // form a cid: reference uses.
                        part.contentId = contentId == null ? null : contentId.replaceAll("[<>]", "").trim();
                        if (attachmentDir != null) {
                            attachmentDir.mkdirs();
                            part.file = Utility.createUniqueFile(attachmentDir, Utility.sanitizeFilename(part.filename));
                            try (OutputStream out = new FileOutputStream(part.file)) {
                                // The size is the number of bytes written to the file.
                                part.size = IOUtils.copyLarge(is, out);
                            }
                        } else {
                            // Unsaved content is skipped but still counted, so the size is known
                            // either way.
                            part.size = IOUtils.skip(is, Long.MAX_VALUE);
                        }
                        mail.attachments.add(part);
                    }
                }
            });
            try {
                parser.parse(new ByteArrayInputStream(raw));
            } catch (Exception e) {
                // Any parser failure comes out as a MessagingException.
                throw new MessagingException("cannot parse message", e);
            }
            return mail;
        }

        private static String decode(String value) {
            if (value == null) {
                return null;
            }
            try {
                // Decodes RFC 2047 encoded words without reporting problems. Malformed input makes
                // the raw value come back.
                return DecoderUtil.decodeEncodedWords(value, DecodeMonitor.SILENT);
            } catch (IllegalArgumentException e) {
                return value;
            }
        }

        /**
         * A header value sent as raw UTF-8 (mime4j gives each of its bytes as one char, as a filename="..."
         * written unencoded arrives), decoded; any other value unchanged.
         */
        private static String rawUtf8(String value) {
            try {
                // For example, "é" sent as the bytes C3 A9 arrives as two chars; ISO-8859-1 gets
                // the bytes back and UTF-8 turns them into "é". ASCII stays the same, and text
                // that is not valid UTF-8 throws here, so it is kept.
                return StandardCharsets.UTF_8.newDecoder()
                        .decode(ByteBuffer.wrap(value.getBytes(StandardCharsets.ISO_8859_1))).toString();
            } catch (CharacterCodingException e) {
                return value;
            }
        }

        private static String readText(InputStream is, String charset) throws IOException {
            Charset cs;
            try {
                // A missing or unknown charset falls back to UTF-8.
                cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
            } catch (Exception e) {
                cs = StandardCharsets.UTF_8;
            }
            return new String(IOUtils.toByteArray(is), cs);
        }

        /**
         * The (file)name parameter of a header, RFC 2231 and RFC 2047 values decoded.
         */
        static String paramFilename(String header) {
            if (header == null) {
                return null;
            }
            Matcher matcher = PARAM_FILENAME.matcher(header);
            if (!matcher.find()) {
                return null;
            }
            // A quoted value is taken without its quotes; otherwise the bare token is used.
            String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
            if (value == null || value.isEmpty()) {
                return null;
            }
            int quote = value.indexOf("''");
            // An RFC 2231 value looks like charset''percent-encoded text, for example
            // UTF-8''my%20file.txt gives "my file.txt". "+" is first turned into %2B so URLDecoder
            // keeps it instead of making a space. quote > 0 requires a charset name.
            if (matcher.group(0).contains("*") && quote > 0) {
                try {
                    return URLDecoder.decode(value.substring(quote + 2).replace("+", "%2B"), value.substring(0, quote));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
            }
            // Any other value goes through RFC 2047 decoding.
            return decode(value);
        }
    }
}
