// Stand-in for the Rong IM client SDK (io.rong.imlib): a small working IM client. It connects with a token to an IM server
// over TCP and speaks a line-based JSON protocol, one object per line (UTF-8):
//   client -> server  {"op":"connect","token":T,"appKey":K}
//                     {"op":"send","id":N,"type":conversationType,"targetId":T,"objectName":O,"content":C,
//                      "pushContent":P,"pushData":D}
//   server -> client  {"op":"connected","userId":U,"time":serverMillis}
//                     {"op":"sent","id":N,"uid":M,"sentTime":S}
//                     {"op":"message","uid":M,"type":conversationType,"targetId":T,"senderId":U,"objectName":O,
//                      "content":C,"sentTime":S}
//                     {"op":"kicked"}
//                     {"op":"error","id":N (absent for connect),"code":E,"message":X}
// C is the UTF-8 text of MessageContent.encode(). For a private message targetId is the other user; for a group it is the
// group id. The server address ("host:port") is the setting: the system property "rong.im.server", else the navigation
// server given to setServerInfo. Callbacks and the connection status listener are called on the main thread; the receive
// listener on a thread of its own, one message at a time in the order they came, as the app's listeners do blocking work.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final String TAG = "RongIMClient";
    /** The system property that names the IM server as "host:port". */
    public static final String SERVER_PROPERTY = "rong.im.server";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        RC_NET_CHANNEL_INVALID(30001, "connection is not available"),
        RC_NET_UNAVAILABLE(30002, "network is unavailable"),
        RC_MSG_SEND_FAIL(30003, "message could not be sent"),
        RC_CONN_ID_REJECT(31002, "app key rejected"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        RC_CONN_SERVER_UNAVAILABLE(31003, "server unavailable"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }

        public static ErrorCode valueOf(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return UNKNOWN;
        }
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network is unavailable"),
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "signed in on another device"),
            TOKEN_INCORRECT(4, "token incorrect"),
            SERVER_INVALID(5, "server invalid");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more received messages follow in this batch
         * @return whether the message was handled
         */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode e);

        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Constructor<? extends MessageContent>> MESSAGE_TYPES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, MessageTag> MESSAGE_TAGS = new ConcurrentHashMap<>();

    private static Context context;
    private static String appKey;
    private static String naviServer;
    private static String fileServer;
    private static String statisticDomain;
    private static volatile OnReceiveMessageListener receiveMessageListener;
    private static volatile ConnectionStatusListener connectionStatusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final ExecutorService receiving = Executors.newSingleThreadExecutor();
    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<Integer, PendingSend> pendingSends = new ConcurrentHashMap<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile String currentUserId;
    private volatile long deltaTime;

    private static final class PendingSend {
        final Message message;
        final IRongCallback.ISendMessageCallback callback;

        PendingSend(Message message, IRongCallback.ISendMessageCallback callback) {
            this.message = message;
            this.callback = callback;
        }
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static void setServerInfo(String naviServerAddress, String fileServerAddress) {
        naviServer = naviServerAddress;
        // The file server address is stored but never read in this stub, so no file or media
        // messages can be uploaded, unlike the library.
        fileServer = fileServerAddress;
    }

    public static void setStatisticDomain(String domain) {
        statisticDomain = domain;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            MESSAGE_TYPES.put(tag.value(), constructor);
            MESSAGE_TAGS.put(type, tag);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor taking byte[]", e);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Connects to the IM server and signs in with the token; the callback gets the signed-in user id. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.io.execute(() -> INSTANCE.doConnect(token, callback));
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Local time minus server time, in ms, as measured at connect. */
    public long getDeltaTime() {
        return deltaTime;
    }

    /** Closes the connection. */
    public void disconnect() {
        closeConnection(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Closes the connection and forgets the signed-in user and the unread counts. */
    public void logout() {
        closeConnection(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        currentUserId = null;
        synchronized (unreadCounts) {
            unreadCounts.clear();
        }
    }

    /** Total of unread received messages over all conversations. */
    public void getUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (unreadCounts) {
            for (int count : unreadCounts.values()) {
                total += count;
            }
        }
        final int result = total;
        mainHandler.post(() -> callback.onSuccess(result));
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : MESSAGE_TAGS.get(content.getClass());
        if (tag == null && content != null) {
            tag = content.getClass().getAnnotation(MessageTag.class);
        }
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis() - deltaTime);
        if (tag != null) {
            message.setObjectName(tag.value());
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        if (tag == null || message.getTargetId() == null || message.getConversationType() == null) {
            failSend(message, callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        int id = sequence.incrementAndGet();
        JSONObject line = new JSONObject();
        try {
            line.put("op", "send");
            line.put("id", id);
            line.put("type", message.getConversationType().getValue());
            line.put("targetId", message.getTargetId());
            line.put("objectName", tag.value());
            line.put("content", new String(content.encode(), StandardCharsets.UTF_8));
            line.put("pushContent", pushContent);
            line.put("pushData", pushData);
        } catch (JSONException e) {
            failSend(message, callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        pendingSends.put(id, new PendingSend(message, callback));
        io.execute(() -> {
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || !write(line)) {
                PendingSend pending = pendingSends.remove(id);
                if (pending != null) {
                    failSend(pending.message, pending.callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
    }

    private void failSend(Message message, IRongCallback.ISendMessageCallback callback, ErrorCode code) {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            mainHandler.post(() -> callback.onError(message, code));
        }
    }

    private void doConnect(String token, ConnectCallback callback) {
        closeConnection(null);
        String address = System.getProperty(SERVER_PROPERTY);
        if (address == null || address.isEmpty()) {
            // The navigation server address is dialled directly as the IM server's host:port; the
            // library instead asks the navigation server which IM server to connect to.
            address = naviServer;
        }
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon <= 0) {
            Log.w(TAG, "no IM server address (set " + SERVER_PROPERTY + " to host:port)");
            setStatus(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
            mainHandler.post(() -> callback.onError(ErrorCode.RC_CONN_SERVER_UNAVAILABLE));
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))),
                    CONNECT_TIMEOUT_MS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            socket = s;
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            JSONObject hello = new JSONObject();
            hello.put("op", "connect");
            hello.put("token", token);
            hello.put("appKey", appKey);
            if (!write(hello)) {
                throw new IOException("could not write to the IM server");
            }
            String replyLine = reader.readLine();
            if (replyLine == null) {
                throw new IOException("IM server closed the connection");
            }
            JSONObject reply = new JSONObject(replyLine);
            if (!"connected".equals(reply.optString("op"))) {
                closeConnection(null);
                ErrorCode code = ErrorCode.valueOf(reply.optInt("code", -1));
                if (code == ErrorCode.RC_CONN_TOKEN_INCORRECT) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    mainHandler.post(callback::onTokenIncorrect);
                } else {
                    setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    mainHandler.post(() -> callback.onError(code));
                }
                return;
            }
            currentUserId = reply.optString("userId");
            if (reply.has("time")) {
                deltaTime = System.currentTimeMillis() - reply.getLong("time");
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            String userId = currentUserId;
            mainHandler.post(() -> callback.onSuccess(userId));
            Thread readerThread = new Thread(() -> readLoop(s, reader), "RongIMClient-reader");
            readerThread.setDaemon(true);
            readerThread.start();
        } catch (IOException | JSONException | NumberFormatException e) {
            Log.w(TAG, "connect failed: " + e);
            closeConnection(null);
            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            mainHandler.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    private void readLoop(Socket s, BufferedReader reader) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    handleLine(new JSONObject(line));
                } catch (JSONException e) {
                    Log.w(TAG, "bad line from the IM server: " + line);
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "IM connection ended: " + e);
        }
        if (socket == s) {
            // A dropped connection is only reported as NETWORK_UNAVAILABLE, and this stub never
            // reconnects; the library reconnects on its own after the network returns.
            closeConnection(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
        }
    }

    private void handleLine(JSONObject line) {
        switch (line.optString("op")) {
            case "sent": {
                PendingSend pending = pendingSends.remove(line.optInt("id"));
                if (pending != null) {
                    pending.message.setUId(line.optString("uid"));
                    pending.message.setSentTime(line.optLong("sentTime", pending.message.getSentTime()));
                    pending.message.setSentStatus(Message.SentStatus.SENT);
                    if (pending.callback != null) {
                        mainHandler.post(() -> pending.callback.onSuccess(pending.message));
                    }
                }
                break;
            }
            case "error": {
                PendingSend pending = pendingSends.remove(line.optInt("id"));
                if (pending != null) {
                    ErrorCode code = ErrorCode.valueOf(line.optInt("code", -1));
                    failSend(pending.message, pending.callback, code == ErrorCode.UNKNOWN ? ErrorCode.RC_MSG_SEND_FAIL : code);
                } else {
                    Log.w(TAG, "IM server error: " + line.optString("message"));
                }
                break;
            }
            case "message":
                receive(line);
                break;
            case "kicked":
                closeConnection(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                break;
            default:
                Log.w(TAG, "unknown op from the IM server: " + line);
        }
    }

    private void receive(JSONObject line) {
        String objectName = line.optString("objectName");
        Constructor<? extends MessageContent> constructor = MESSAGE_TYPES.get(objectName);
        if (constructor == null) {
            Log.w(TAG, "received a message of unregistered type " + objectName);
            return;
        }
        MessageContent content;
        try {
            content = constructor.newInstance((Object) line.optString("content").getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "could not decode a " + objectName + " message", e);
            return;
        }
        Conversation.ConversationType type = Conversation.ConversationType.setValue(line.optInt("type"));
        Message message = Message.obtain(line.optString("targetId"), type, content);
        message.setObjectName(objectName);
        message.setUId(line.optString("uid"));
        message.setSenderUserId(line.optString("senderId"));
        message.setSentTime(line.optLong("sentTime"));
        message.setReceivedTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        MessageTag tag = MESSAGE_TAGS.get(content.getClass());
        // Only the ISCOUNTED flag is read here. Received messages are never stored, so ISPERSISTED
        // has no effect and there is no local history, unlike the library, which keeps history and
        // unread counts in its database; these counts live in memory and are lost when the process
        // ends.
        if (tag != null && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
            String key = type.getValue() + ":" + message.getTargetId();
            synchronized (unreadCounts) {
                Integer count = unreadCounts.get(key);
                unreadCounts.put(key, count == null ? 1 : count + 1);
            }
        }
        receiving.execute(() -> {
            OnReceiveMessageListener listener = receiveMessageListener;
            if (listener != null) {
                // left is always 0 here, because each line is handed on alone; the library reports
                // how many messages of a batch still follow.
                listener.onReceived(message, 0);
            }
        });
    }

    private synchronized boolean write(JSONObject line) {
        Writer w = writer;
        if (w == null) {
            return false;
        }
        try {
            w.write(line.toString());
            w.write('\n');
            w.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write to the IM server failed: " + e);
            return false;
        }
    }

    /** Closes the socket, fails the sends still waiting, and reports newStatus unless it is null. */
    private void closeConnection(ConnectionStatusListener.ConnectionStatus newStatus) {
        Socket s = socket;
        socket = null;
        writer = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        for (Integer id : pendingSends.keySet()) {
            PendingSend pending = pendingSends.remove(id);
            if (pending != null) {
                failSend(pending.message, pending.callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
        }
        if (newStatus != null && (s != null || status != newStatus)) {
            setStatus(newStatus);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        mainHandler.post(() -> {
            ConnectionStatusListener listener = connectionStatusListener;
            if (listener != null) {
                listener.onChanged(newStatus);
            }
        });
    }
}
