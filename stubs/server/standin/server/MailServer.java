// Stand-in mail server: a small wrapper that runs GreenMail (com.icegreen:greenmail, a test dependency) for SMTP and
// POP3 on loopback ports, with one mailbox per stand-in backend user (login = the user's email, password = the user's
// password). GreenMail is reached by reflection so that this file compiles while the dependency is not yet on the test
// class path; start() then throws IllegalStateException saying so.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class MailServer {

    private static final String GREENMAIL = "com.icegreen.greenmail.util.GreenMail";
    private static final String SERVER_SETUP = "com.icegreen.greenmail.util.ServerSetup";

    private final BackendStore store;
    private Object greenMail;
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
     * Starts SMTP on 127.0.0.1:smtpPort and POP3 on 127.0.0.1:pop3Port (0 = any free port); returns {smtp, pop3} ports.
     */
    public synchronized int[] start(int smtpPort, int pop3Port) throws IOException {
        if (!available()) {
            throw new IllegalStateException("GreenMail is not on the class path (add com.icegreen:greenmail as a test dependency)");
        }
        // A free port is only free until it is bound, and another process may take it first: then try new ones.
        for (int attempt = 1; ; attempt++) {
            try {
                return startOnce(smtpPort, pop3Port);
            } catch (IOException e) {
                if ((smtpPort != 0 && pop3Port != 0) || attempt == 3) {
                    throw e;
                }
            }
        }
    }

    private int[] startOnce(int smtpPort, int pop3Port) throws IOException {
        // Both free ports are taken while both are held, so that they differ.
        try (ServerSocket smtpFree = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket pop3Free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            this.smtpPort = smtpPort == 0 ? smtpFree.getLocalPort() : smtpPort;
            this.pop3Port = pop3Port == 0 ? pop3Free.getLocalPort() : pop3Port;
        }
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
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

    public synchronized int smtpPort() {
        return smtpPort;
    }

    public synchronized int pop3Port() {
        return pop3Port;
    }
}
