// Stand-in mail server: a small wrapper that runs GreenMail (com.icegreen:greenmail, a test dependency) for SMTP and
// POP3, with one mailbox per stand-in backend user (login = the user's email, password = the user's password). It
// stands in for the mail server of the stand-in users' mail domain, corpmail-c.example: the app's configuration of
// that domain (RMAccountUtil) names the host hqmail.corpmail-c.example, POP3 on 110 and SMTP on 25, without SSL. The
// server listens on a loopback address on those ports (127.0.0.1, or another 127.x.y.z when another process holds them
// there), and the host name reaches it through the JVM's hosts file: when the system property jdk.net.hosts.file names
// a file, start() writes it (the system's /etc/hosts plus that host on the chosen address). GreenMail is reached by
// reflection so that this file compiles while the dependency is not yet on the test class path; start() then throws
// IllegalStateException saying so.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;

public class MailServer {

    private static final String GREENMAIL = "com.icegreen.greenmail.util.GreenMail";
    private static final String SERVER_SETUP = "com.icegreen.greenmail.util.ServerSetup";

    /** The mail host, and the ports, that the app's configuration of corpmail-c.example names. */
    public static final String HOST = "hqmail.corpmail-c.example";
    public static final int SMTP_PORT = 25;
    public static final int POP3_PORT = 110;

    private final BackendStore store;
    private Object greenMail;
    private String address;
    private int smtpPort;
    private int pop3Port;

    public MailServer(BackendStore store) {
        this.store = store;
    }

    /** Whether GreenMail is on the class path. */
    public static boolean available() {
        try {
            Class.forName(GREENMAIL);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts SMTP on smtpPort and POP3 on pop3Port (0 = any free port) of a loopback address and points HOST at it in
     * the hosts file; returns {smtp, pop3} ports.
     */
    public synchronized int[] start(int smtpPort, int pop3Port) throws IOException {
        if (!available()) {
            throw new IllegalStateException("GreenMail is not on the class path (add com.icegreen:greenmail as a test dependency)");
        }
        // A port is only free until it is bound, and another process (another test JVM) may hold it: then try new free
        // ports, or, for fixed ports, another loopback address.
        int[] ports;
        for (int attempt = 1; ; attempt++) {
            String loopback = attempt == 1 ? "127.0.0.1" : "127." + ThreadLocalRandom.current().nextInt(1, 255) + "."
                    + ThreadLocalRandom.current().nextInt(0, 256) + "." + ThreadLocalRandom.current().nextInt(1, 255);
            try {
                ports = startOnce(loopback, smtpPort, pop3Port);
                break;
            } catch (IOException e) {
                if (attempt == 5) {
                    throw new IOException(e.getMessage() + (smtpPort != 0 && smtpPort < 1024
                            ? " (ports below 1024 need root, or net.ipv4.ip_unprivileged_port_start lowered)" : ""), e);
                }
            }
        }
        try {
            writeHostsFile();
        } catch (IOException e) {
            stop();
            throw e;
        }
        return ports;
    }

    private int[] startOnce(String loopback, int smtpPort, int pop3Port) throws IOException {
        InetAddress bind = InetAddress.getByName(loopback);
        // Both ports are taken while both are held, so that free ones differ and fixed ones are known to be free here.
        try (ServerSocket smtpFree = new ServerSocket();
             ServerSocket pop3Free = new ServerSocket()) {
            smtpFree.bind(new InetSocketAddress(bind, smtpPort), 1);
            pop3Free.bind(new InetSocketAddress(bind, pop3Port), 1);
            this.smtpPort = smtpFree.getLocalPort();
            this.pop3Port = pop3Free.getLocalPort();
        }
        this.address = loopback;
        try {
            Class<?> setupClass = Class.forName(SERVER_SETUP);
            Object setups = Array.newInstance(setupClass, 2);
            Array.set(setups, 0, setupClass.getConstructor(int.class, String.class, String.class)
                    .newInstance(this.smtpPort, loopback, "smtp"));
            Array.set(setups, 1, setupClass.getConstructor(int.class, String.class, String.class)
                    .newInstance(this.pop3Port, loopback, "pop3"));
            Class<?> greenMailClass = Class.forName(GREENMAIL);
            greenMail = greenMailClass.getConstructor(setups.getClass()).newInstance(setups);
            try {
                greenMailClass.getMethod("start").invoke(greenMail);
            } catch (InvocationTargetException e) {
                stop();
                throw e;
            }
            for (JSONObject user : store.allUsers()) {
                String password = store.password(user.getString("login_id"));
                String email = user.getString("email");
                if (password != null && email != null) {
                    greenMailClass.getMethod("setUser", String.class, String.class, String.class)
                            .invoke(greenMail, email, email, password);
                }
            }
        } catch (InvocationTargetException e) {
            throw new IOException("GreenMail did not start: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("this GreenMail version does not offer the expected API", e);
        }
        return new int[]{this.smtpPort, this.pop3Port};
    }

    /** The hosts file that jdk.net.hosts.file names, if any: the system's entries, and HOST on this server's address. */
    private void writeHostsFile() throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            return;
        }
        Path system = Paths.get("/etc/hosts");
        String entries = Files.isReadable(system)
                ? new String(Files.readAllBytes(system), StandardCharsets.UTF_8) : "127.0.0.1 localhost\n";
        Path file = Paths.get(hostsFile);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, (entries + "\n" + address + " " + HOST + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void stop() {
        if (greenMail != null) {
            try {
                greenMail.getClass().getMethod("stop").invoke(greenMail);
            } catch (ReflectiveOperationException e) {
                System.err.println("mail stand-in: stop failed: " + e);
            }
            greenMail = null;
        }
    }

    /** The loopback address the server listens on. */
    public synchronized String address() {
        return address;
    }

    public synchronized int smtpPort() {
        return smtpPort;
    }

    public synchronized int pop3Port() {
        return pop3Port;
    }
}
