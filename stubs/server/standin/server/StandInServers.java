// Starts all stand-in servers on loopback ports, over one shared BackendStore: the app's backend (BackendServer), the
// sign-in service (SignInServer), the IM server (ImServer) and, when GreenMail is on the class path, the SMTP/POP3 mail
// server (MailServer). Tests start them in-process with start(...) and stop them with stop(); main() starts them from the
// command line, prints their addresses and the settings that point the app at them, and runs until interrupted.
// Ports: system properties standin.backend.port, standin.signin.port, standin.im.port (default 0 = any free port),
// standin.smtp.port, standin.pop3.port (default 25 and 110, the ports the app's configuration of the stand-in users'
// mail domain names; see MailServer).
package standin.server;

import java.io.IOException;

public class StandInServers {

    private final BackendStore store;
    private final BackendServer backend;
    private final SignInServer signIn;
    private final ImServer im;
    private final MailServer mail;
    private boolean mailStarted;

    public StandInServers() {
        this(BackendStore.seeded());
    }

    public StandInServers(BackendStore store) {
        this.store = store;
        this.im = new ImServer(store);
        this.backend = new BackendServer(store, im);
        this.signIn = new SignInServer(store);
        this.mail = new MailServer(store);
    }

    /** Starts every server (mail only if GreenMail is on the class path); 0 for a port means any free port. */
    public synchronized StandInServers start(int backendPort, int signInPort, int imPort, int smtpPort, int pop3Port) throws IOException {
        try {
            backend.start(backendPort);
            signIn.start(signInPort);
            im.start(imPort);
            if (MailServer.available()) {
                mail.start(smtpPort, pop3Port);
                mailStarted = true;
            }
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return this;
    }

    /** Starts every server on any free ports, the mail server on the ports the mail domain's configuration names. */
    public StandInServers start() throws IOException {
        return start(0, 0, 0, MailServer.SMTP_PORT, MailServer.POP3_PORT);
    }

    public synchronized void stop() {
        if (mailStarted) {
            mail.stop();
            mailStarted = false;
        }
        im.stop();
        signIn.stop();
        backend.stop();
    }

    public BackendStore store() {
        return store;
    }

    public BackendServer backend() {
        return backend;
    }

    public SignInServer signIn() {
        return signIn;
    }

    public ImServer im() {
        return im;
    }

    /** The mail server, or null when GreenMail is not on the class path. */
    public synchronized MailServer mail() {
        return mailStarted ? mail : null;
    }

    /** The addresses and the settings that point the app at them, one per line. */
    public synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("backend  ").append(backend.baseUrl()).append("   (GlobalConfig.baseUrl = \"").append(backend.baseUrl()).append("\")\n");
        sb.append("HTTPS    ").append(backend.subApps().httpsBaseUrl).append("   (the same; -Djavax.net.ssl.trustStore=")
                .append(backend.trustStore()).append(")\n");
        sb.append("sign-in  ").append(signIn.tokenUrl()).append("   (AuthConfig.getTokenUrl())\n");
        sb.append("IM       ").append(im.address()).append("   (-D").append("rong.im.server=").append(im.address()).append(")\n");
        if (mailStarted) {
            sb.append("SMTP     ").append(mail.address()).append(':').append(mail.smtpPort()).append('\n');
            sb.append("POP3     ").append(mail.address()).append(':').append(mail.pop3Port())
                    .append("   (").append(MailServer.HOST).append(" in -Djdk.net.hosts.file=")
                    .append(System.getProperty("jdk.net.hosts.file")).append(")\n");
        } else {
            sb.append("mail     not started: GreenMail is not on the class path\n");
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StandInServers servers = new StandInServers().start(
                Integer.getInteger("standin.backend.port", 0),
                Integer.getInteger("standin.signin.port", 0),
                Integer.getInteger("standin.im.port", 0),
                Integer.getInteger("standin.smtp.port", MailServer.SMTP_PORT),
                Integer.getInteger("standin.pop3.port", MailServer.POP3_PORT));
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        System.out.print(servers.describe());
        System.out.println("stand-in servers running; stop with Ctrl-C");
        System.out.flush();
        Thread.currentThread().join();
    }
}
