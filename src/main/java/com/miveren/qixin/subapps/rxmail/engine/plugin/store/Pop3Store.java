package com.miveren.qixin.subapps.rxmail.engine.plugin.store;

import com.miveren.qixin.subapps.rxmail.engine.plugin.AuthenticationFailedException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.ConnectionSecurity;
import com.miveren.qixin.subapps.rxmail.engine.plugin.FetchProfile;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Folder;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.ServerSettings;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Store;
import com.miveren.qixin.subapps.rxmail.engine.plugin.core.MessageRetrievalListener;
import com.miveren.rfutils.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The POP3 server of an account (RFC 1939): USER/PASS login, STAT, UIDL, LIST, TOP and RETR.
 * Messages are never deleted on the server.
 */
public class Pop3Store extends Store {

    private final ServerSettings settings;

    public Pop3Store(ServerSettings settings) {
        this.settings = settings;
    }

    @Override
    public Pop3Folder getFolder(String name) {
        return new Pop3Folder(name);
    }

    @Override
    public void checkSettings() throws MessagingException {
        Pop3Folder folder = getFolder("INBOX");
        folder.open(Folder.OPEN_MODE_RW);
        folder.close();
    }

    /**
     * The server refused to send a message; getErrorCode is 1.
     */
    public static class Pop3MailDetailErrorResponse extends MessagingException {
        private final int errorCode;

        public Pop3MailDetailErrorResponse(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * A message of the POP3 mailbox; after a fetch it holds the raw text (headers only, or the
     * whole message).
     */
    public static class Pop3Message extends Message {
        private final int number;
        private byte[] raw;
        private boolean complete;
        private Date sentDate;

        Pop3Message(String uid, int number, int size) {
            this.mUid = uid;
            this.number = number;
            this.mSize = size;
        }

        /**
         * The fetched RFC 822 text (only the headers unless isComplete).
         */
        public byte[] getRaw() {
            return raw;
        }

        public boolean isComplete() {
            return complete;
        }

        void setRaw(byte[] raw, boolean complete) {
            this.raw = raw;
            this.complete = complete;
            this.sentDate = parseDate(headerValue(raw, "Date"));
        }

        @Override
        public Date getSentDate() {
            return sentDate;
        }

        private static String headerValue(byte[] raw, String name) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String prefix = name.toLowerCase(Locale.US) + ":";
            for (String line : text.split("\r\n")) {
                if (line.isEmpty()) {
                    break;
                }
                if (line.toLowerCase(Locale.US).startsWith(prefix)) {
                    return line.substring(prefix.length()).trim();
                }
            }
            return null;
        }

        static Date parseDate(String value) {
            if (value == null) {
                return null;
            }
            String text = value.replaceAll("\\s*\\(.*\\)\\s*$", "").trim();
            String[] patterns = {"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z"};
            for (String pattern : patterns) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(text);
                } catch (ParseException ignored) {
                    // try the next form
                }
            }
            return null;
        }
    }

    /**
     * The POP3 mailbox (INBOX) over one connection.
     */
    public class Pop3Folder extends Folder {
        private final String name;
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private int messageCount = -1;
        private Map<String, Integer> uidToNumber;
        private Map<Integer, Integer> sizes;

        Pop3Folder(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public synchronized void open(int mode) throws MessagingException {
            if (socket != null) {
                return;
            }
            socket = LocalKeyStore.getInstance().createSocket(settings.host, settings.port,
                    settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED);
            try {
                in = new BufferedInputStream(socket.getInputStream(), 8192);
                out = socket.getOutputStream();
                String greeting = readLine();
                if (greeting == null || !greeting.startsWith("+OK")) {
                    throw new MessagingException("no POP3 greeting: " + greeting);
                }
                try {
                    command("USER " + settings.username);
                    command("PASS " + settings.password);
                } catch (MessagingException e) {
                    throw new AuthenticationFailedException(e.getMessage());
                }
                String stat = command("STAT");
                String[] parts = stat.split(" ");
                messageCount = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            } catch (IOException | NumberFormatException e) {
                close();
                throw new MessagingException("POP3 open failed", e);
            } catch (MessagingException e) {
                close();
                throw e;
            }
        }

        @Override
        public synchronized void close() {
            if (socket == null) {
                return;
            }
            try {
                out.write("QUIT\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                readLine();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            socket = null;
            uidToNumber = null;
            sizes = null;
        }

        @Override
        public int getMessageCount() {
            return messageCount;
        }

        private String readLine() throws IOException {
            return LocalKeyStore.readLineFrom(in);
        }

        /**
         * Sends a command and returns its +OK line; -ERR throws.
         */
        private String command(String command) throws IOException, MessagingException {
            if (socket == null) {
                throw new MessagingException("folder not open");
            }
            out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String response = readLine();
            if (response == null) {
                throw new MessagingException("connection closed");
            }
            if (!response.startsWith("+OK")) {
                throw new MessagingException(response);
            }
            return response;
        }

        /**
         * The lines of a multi-line reply, up to the lone ".", dot-unstuffed.
         */
        private List<String> readMultiLine() throws IOException {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = readLine()) != null && !".".equals(line)) {
                lines.add(line.startsWith("..") ? line.substring(1) : line);
            }
            return lines;
        }

        /**
         * The bytes of a multi-line reply with CRLF line ends, dot-unstuffed.
         */
        private byte[] readMultiLineBytes() throws IOException {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    byte[] bytes = line.toByteArray();
                    int length = bytes.length;
                    if (length > 0 && bytes[length - 1] == '\r') {
                        length--;
                    }
                    if (length == 1 && bytes[0] == '.') {
                        break;
                    }
                    int offset = length > 1 && bytes[0] == '.' && bytes[1] == '.' ? 1 : 0;
                    data.write(bytes, offset, length - offset);
                    data.write('\r');
                    data.write('\n');
                    line.reset();
                } else {
                    line.write(c);
                }
            }
            return data.toByteArray();
        }

        private synchronized void loadIndex() throws MessagingException {
            if (uidToNumber != null) {
                return;
            }
            try {
                Map<String, Integer> uids = new HashMap<>();
                command("UIDL");
                for (String line : readMultiLine()) {
                    String[] parts = line.split(" ");
                    if (parts.length >= 2) {
                        uids.put(parts[1], Integer.parseInt(parts[0]));
                    }
                }
                Map<Integer, Integer> listed = new HashMap<>();
                command("LIST");
                for (String line : readMultiLine()) {
                    String[] parts = line.split(" ");
                    if (parts.length >= 2) {
                        listed.put(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                    }
                }
                uidToNumber = uids;
                sizes = listed;
            } catch (IOException | NumberFormatException e) {
                throw new MessagingException("POP3 index failed", e);
            }
        }

        @Override
        public synchronized Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener)
                throws MessagingException {
            loadIndex();
            List<Message> messages = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : uidToNumber.entrySet()) {
                int number = entry.getValue();
                if (number >= start && number <= end) {
                    Integer size = sizes.get(number);
                    messages.add(new Pop3Message(entry.getKey(), number, size == null ? 0 : size));
                }
            }
            return messages.toArray(new Message[0]);
        }

        @Override
        public synchronized Message getMessage(String uid) throws MessagingException {
            loadIndex();
            Integer number = uidToNumber.get(uid);
            if (number == null) {
                throw new Pop3MailDetailErrorResponse("no message " + uid, 1);
            }
            Integer size = sizes.get(number);
            return new Pop3Message(uid, number, size == null ? 0 : size);
        }

        @Override
        public synchronized void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener)
                throws MessagingException {
            if (messages == null) {
                return;
            }
            boolean whole = fp.contains(FetchProfile.Item.BODY) || fp.contains(FetchProfile.Item.BODY_SANE);
            boolean headers = fp.contains(FetchProfile.Item.ENVELOPE) || fp.contains(FetchProfile.Item.STRUCTURE);
            for (int i = 0; i < messages.length; i++) {
                Pop3Message message = (Pop3Message) messages[i];
                if (listener != null) {
                    listener.messageStarted(message.getUid(), i, messages.length);
                }
                try {
                    if (whole) {
                        try {
                            command("RETR " + message.number);
                        } catch (MessagingException e) {
                            throw new Pop3MailDetailErrorResponse(e.getMessage(), 1);
                        }
                        message.setRaw(readMultiLineBytes(), true);
                    } else if (headers && !message.isComplete()) {
                        command("TOP " + message.number + " 0");
                        message.setRaw(readMultiLineBytes(), false);
                    }
                } catch (IOException e) {
                    throw new MessagingException("POP3 fetch failed", e);
                }
                if (listener != null) {
                    listener.messageFinished(message, i, messages.length);
                }
            }
            if (listener != null) {
                listener.messagesFinished(messages.length);
            }
        }
    }
}
