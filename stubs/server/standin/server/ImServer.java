// Stand-in IM server: relays messages between connected users. It is the server side of the line-based JSON protocol
// that the IM client stand-in (stubs/java/io/rong/imlib/RongIMClient.java) speaks over TCP, one JSON object per line (UTF-8):
//   client -> server  {"op":"connect","token":T,"appKey":K}
//                     {"op":"send","id":N,"type":conversationType,"targetId":T,"objectName":O,"content":C,"pushContent":P,"pushData":D}
//   server -> client  {"op":"connected","userId":U,"time":serverMillis}
//                     {"op":"sent","id":N,"uid":M,"sentTime":S}
//                     {"op":"message","uid":M,"type":conversationType,"targetId":T,"senderId":U,"objectName":O,"content":C,"sentTime":S}
//                     {"op":"kicked"}
//                     {"op":"error","id":N (absent for connect),"code":E,"message":X}
// Tokens are the IM tokens the stand-in backend hands out (ruixin.im.user.get.token); a token it does not know is refused
// with code 31004. A second connection of the same user kicks the first. A private message (any type but GROUP) goes to
// the target user with targetId set to the sender; a group message (type 3) goes to the group's other members with
// targetId the group id. Messages for users who are not connected wait and are delivered when they connect. The
// backend sends its group notices and events through deliver(...), to the group's members as the acting member.
// The app's client finds this server through the system property "rong.im.server" = "127.0.0.1:PORT".
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImServer {

    /** Conversation type value of a group conversation in the client's Conversation.ConversationType. */
    public static final int TYPE_GROUP = 3;

    static final int ERROR_TOKEN_INCORRECT = 31004;
    static final int ERROR_PARAMETER = 33003;
    static final int ERROR_SEND_FAIL = 30003;

    private final BackendStore store;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> waiting = new LinkedHashMap<>();
    private ServerSocket serverSocket;
    private ExecutorService executor;

    /** One connected client. */
    private final class Session {
        final Socket socket;
        final Writer writer;
        String userId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean write(JSONObject line) {
            try {
                writer.write(line.toJSONString());
                writer.write('\n');
                writer.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public ImServer(BackendStore store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor = Executors.newCachedThreadPool();
        ServerSocket listening = serverSocket;
        executor.execute(() -> acceptLoop(listening));
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            for (Session session : sessions.values()) {
                session.close();
            }
            sessions.clear();
            executor.shutdownNow();
            serverSocket = null;
        }
    }

    /** The address the client's system property "rong.im.server" takes. */
    public synchronized String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    private void acceptLoop(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                executor.execute(() -> serve(socket));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                System.err.println("IM stand-in: accept failed: " + e);
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session;
        try {
            session = new Session(socket);
        } catch (IOException e) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject request;
                try {
                    request = JSON.parseObject(line);
                } catch (RuntimeException e) {
                    request = null;
                }
                if (request == null) {
                    session.write(error(null, ERROR_PARAMETER, "not a JSON object"));
                    continue;
                }
                if (!handle(session, request)) {
                    break;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            if (session.userId != null) {
                sessions.remove(session.userId, session);
            }
            session.close();
        }
    }

    /** Handles one line; false ends the connection. */
    private boolean handle(Session session, JSONObject request) {
        String op = request.getString("op");
        if ("connect".equals(op)) {
            String userId = store.imTokenUser(request.getString("token"));
            if (userId == null) {
                session.write(error(null, ERROR_TOKEN_INCORRECT, "token incorrect"));
                return false;
            }
            session.userId = userId;
            Session previous = sessions.put(userId, session);
            if (previous != null && previous != session) {
                JSONObject kicked = new JSONObject();
                kicked.put("op", "kicked");
                previous.write(kicked);
                previous.close();
            }
            JSONObject connected = new JSONObject(new LinkedHashMap<>());
            connected.put("op", "connected");
            connected.put("userId", userId);
            connected.put("time", System.currentTimeMillis());
            session.write(connected);
            List<JSONObject> pending;
            synchronized (waiting) {
                pending = waiting.remove(userId);
            }
            if (pending != null) {
                for (JSONObject message : pending) {
                    session.write(message);
                }
            }
            return true;
        }
        if (session.userId == null) {
            session.write(error(request.get("id"), ERROR_TOKEN_INCORRECT, "connect first"));
            return false;
        }
        if ("send".equals(op)) {
            send(session, request);
        } else {
            session.write(error(request.get("id"), ERROR_PARAMETER, "unknown op " + op));
        }
        return true;
    }

    private void send(Session session, JSONObject request) {
        Object id = request.get("id");
        String targetId = request.getString("targetId");
        String objectName = request.getString("objectName");
        if (targetId == null || targetId.isEmpty() || objectName == null || !request.containsKey("type")) {
            session.write(error(id, ERROR_PARAMETER, "targetId, type and objectName are required"));
            return;
        }
        int type = request.getIntValue("type");
        List<String> recipients = new ArrayList<>();
        String deliveredTarget;
        if (type == TYPE_GROUP) {
            List<String> members = store.groupMembers(targetId);
            if (!members.contains(session.userId)) {
                session.write(error(id, ERROR_SEND_FAIL, "not a member of group " + targetId));
                return;
            }
            for (String member : members) {
                if (!member.equals(session.userId)) {
                    recipients.add(member);
                }
            }
            deliveredTarget = targetId;
        } else {
            // The app may name the user by another account (bob____corpmail-c.example): it goes to that user's login id.
            JSONObject user = store.findUser(targetId);
            recipients.add(user == null ? targetId : user.getString("login_id"));
            deliveredTarget = session.userId;
        }
        JSONObject message = deliver(type, deliveredTarget, session.userId, objectName, request.getString("content"), recipients);
        JSONObject sent = new JSONObject(new LinkedHashMap<>());
        sent.put("op", "sent");
        sent.put("id", id);
        sent.put("uid", message.getString("uid"));
        sent.put("sentTime", message.getLongValue("sentTime"));
        session.write(sent);
    }

    /**
     * Delivers a message from senderId to the recipients (kept for those not connected), as a send reaches them; the
     * backend sends its group notices and events this way. Returns the "message" line.
     */
    public JSONObject deliver(int type, String targetId, String senderId, String objectName, String content, List<String> recipients) {
        JSONObject message = new JSONObject(new LinkedHashMap<>());
        message.put("op", "message");
        message.put("uid", UUID.randomUUID().toString());
        message.put("type", type);
        message.put("targetId", targetId);
        message.put("senderId", senderId);
        message.put("objectName", objectName);
        message.put("content", content);
        message.put("sentTime", System.currentTimeMillis());
        for (String recipient : recipients) {
            Session other = sessions.get(recipient);
            if (other == null || !other.write(message)) {
                synchronized (waiting) {
                    waiting.computeIfAbsent(recipient, k -> new ArrayList<>()).add(message);
                }
            }
        }
        return message;
    }

    private static JSONObject error(Object id, int code, String message) {
        JSONObject error = new JSONObject(new LinkedHashMap<>());
        error.put("op", "error");
        if (id != null) {
            error.put("id", id);
        }
        error.put("code", code);
        error.put("message", message);
        return error;
    }
}
