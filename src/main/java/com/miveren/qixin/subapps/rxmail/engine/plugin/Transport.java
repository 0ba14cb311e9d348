/*
 * Sends mail over SMTP: getInstance decodes the account's transport URI into settings and builds
 * an SmtpTransport. open connects, with TLS when the settings ask for it, reads the greeting,
 * sends EHLO, picks AUTH PLAIN or AUTH LOGIN from the mechanisms the server advertises, and logs
 * in when a user name is set. sendMessage opens if needed, then issues MAIL FROM, one RCPT TO per
 * recipient and DATA, and streams the message through a dot-stuffing filter. The socket and its
 * buffered streams are shared state: a failure closes them, and close sends QUIT and clears the
 * socket so the next open reconnects.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

import android.util.Base64;

import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeMessage;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalKeyStore;
import com.miveren.rfutils.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends messages through the account's outgoing server. Settings travel as a transport URI
 * "smtp[+ssl+]://user:password@host:port".
 */
public abstract class Transport {

    public abstract void open() throws MessagingException;

    public abstract void sendMessage(Message message) throws MessagingException;

    public abstract void close();

    public static String createTransportUri(ServerSettings server) {
        return Store.createUri("smtp", server);
    }

    public static ServerSettings decodeTransportUri(String uri) {
        return Store.decodeUri("SMTP", uri);
    }

    public static Transport getInstance(Account account) {
        return new SmtpTransport(decodeTransportUri(account.getTransportUri()));
    }

    /**
     * SMTP (RFC 5321) with AUTH PLAIN, or AUTH LOGIN when the server offers only that.
     */
    private static final class SmtpTransport extends Transport {
        private final ServerSettings settings;
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        /**
         * Set while parsing EHLO and true only when LOGIN was advertised without PLAIN; close and
         * open do not reset it, and each new EHLO result is OR-ed into the old value.
         */
        private boolean authLoginOnly;

        SmtpTransport(ServerSettings settings) {
            this.settings = settings;
        }

        private String readLine() throws IOException {
            return LocalKeyStore.readLineFrom(in);
        }

        /**
         * Sends a command (or nothing when null) and returns the reply's lines; a 4xx/5xx reply throws.
         */
        private List<String> command(String command, boolean sensitive) throws IOException, MessagingException {
            if (command != null) {
                out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            List<String> lines = new ArrayList<>();
            String line;
            // A reply line whose fourth character is '-' continues a multiline reply, e.g.
            // "250-AUTH PLAIN LOGIN" followed by more lines until one such as "250 OK"; the reply
            // is judged by that last line.
            do {
                line = readLine();
                if (line == null) {
                    throw new MessagingException("connection closed");
                }
                lines.add(line);
            } while (line.length() > 3 && line.charAt(3) == '-');
            // An empty last line counts as a permanent failure; otherwise the first digit decides:
            // 2xx and 3xx replies return, 4xx and 5xx throw.
            char code = line.isEmpty() ? '5' : line.charAt(0);
            if (code == '4' || code == '5') {
                // 535 and 530 replies become AuthenticationFailedException, a separate type that
                // callers can catch apart from other failures.
                if (line.startsWith("535") || line.startsWith("530")) {
                    throw new AuthenticationFailedException(line);
                }
                // For AUTH steps the word AUTH replaces the command text, which holds the Base64
                // credentials.
                throw new MessagingException((sensitive ? "AUTH" : command) + ": " + line);
            }
            return lines;
        }

        @Override
        public void open() throws MessagingException {
            // Returns at once when already connected, so repeated sendMessage calls share one
            // session.
            if (socket != null) {
                return;
            }
            socket = LocalKeyStore.getInstance().createSocket(settings.host, settings.port,
                    settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED);
            try {
                in = new BufferedInputStream(socket.getInputStream(), 1024);
                out = new BufferedOutputStream(socket.getOutputStream(), 1024);
                // A null command only reads the server greeting, which must arrive before EHLO is
                // sent.
                command(null, false);
                String localHost;
                // Falls back to localhost when the local name cannot be resolved, so EHLO always
                // has an argument.
                try {
                    localHost = InetAddress.getLocalHost().getCanonicalHostName();
                } catch (Exception e) {
                    localHost = "localhost";
                }
                boolean authPlain = false;
                // Looks at every EHLO line that mentions AUTH; "250-AUTH LOGIN" alone sets only
                // the LOGIN flag, while "250-AUTH PLAIN LOGIN" sets both.
                for (String line : command("EHLO " + localHost, false)) {
                    String upper = line.toUpperCase();
                    if (upper.contains("AUTH")) {
                        authPlain |= upper.contains("PLAIN");
                        authLoginOnly |= upper.contains("LOGIN");
                    }
                }
                // PLAIN wins when both are offered, so LOGIN is used only when PLAIN was not
                // advertised.
                authLoginOnly &= !authPlain;
                // With no user name the session stays unauthenticated.
                if (settings.username != null && !settings.username.isEmpty()) {
                    login();
                }
            } catch (IOException e) {
                close();
                throw new MessagingException("SMTP open failed", e);
            } catch (MessagingException e) {
                close();
                throw e;
            }
        }

        private void login() throws IOException, MessagingException {
            String user = settings.username;
            String password = settings.password == null ? "" : settings.password;
            // AUTH LOGIN sends the user and the password as separate Base64 lines that answer the
            // server's 334 prompts; command accepts 3xx replies, so the exchange goes on.
            if (authLoginOnly) {
                command("AUTH LOGIN", true);
                command(Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
                command(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
            } else {
                // The AUTH PLAIN token is an empty authorization id, NUL, the user, NUL and the
                // password, sent Base64-encoded on one line; for user u and password p the bytes
                // are "\0u\0p".
                byte[] token = ("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8);
                command("AUTH PLAIN " + Base64.encodeToString(token, Base64.NO_WRAP), true);
            }
        }

        @Override
        public void sendMessage(Message message) throws MessagingException {
            MimeMessage mime = (MimeMessage) message;
            List<Address> recipients = new ArrayList<>();
            // TO, CC and BCC recipients all get a RCPT TO, so Bcc addresses receive the message
            // even though MimeMessage writes no Bcc header.
            for (Message.RecipientType type : Message.RecipientType.values()) {
                for (Address address : mime.getRecipients(type)) {
                    recipients.add(address);
                }
            }
            // Checked before open, so a message without recipients never opens a connection.
            if (recipients.isEmpty()) {
                throw new MessagingException("no recipients");
            }
            open();
            try {
                // Without a From address, the envelope sender falls back to the login user name.
                String from = mime.getFrom() == null ? settings.username : mime.getFrom().getAddress();
                command("MAIL FROM:<" + from + ">", false);
                for (Address address : recipients) {
                    command("RCPT TO:<" + address.getAddress() + ">", false);
                }
                command("DATA", false);
                // Dot-stuffing keeps a body line that begins with '.' from ending DATA early.
                DotStuffingOutputStream data = new DotStuffingOutputStream(out);
                mime.writeTo(data);
                data.flush();
                // Sends CRLF and then '.', and command appends the last CRLF, which gives the
                // CRLF.CRLF terminator; the leading CRLF ends the last body line.
                command("\r\n.", false);
            } catch (IOException e) {
                close();
                throw new MessagingException("SMTP send failed", e);
            } catch (MessagingException e) {
                close();
                throw e;
            }
        }

        @Override
        public void close() {
            if (socket == null) {
                return;
            }
            try {
                // QUIT is tried first and its failure is only logged, so the socket is still
                // closed.
                command("QUIT", false);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            // Clearing the socket lets open connect again; in and out are replaced then.
            socket = null;
        }
    }

    /**
     * Doubles a "." at the start of a line, as SMTP DATA needs.
     */
    private static final class DotStuffingOutputStream extends FilterOutputStream {
        private boolean lineStart = true;

        DotStuffingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            // Example: the body line ".hidden" goes out as "..hidden", and the receiving server
            // strips one dot.
            if (lineStart && b == '.') {
                out.write('.');
            }
            out.write(b);
            // Only LF marks a new line, so a CR alone does not turn on stuffing.
            lineStart = b == '\n';
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Each byte goes through write(int), so the line-start state stays correct across
            // buffer boundaries.
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
