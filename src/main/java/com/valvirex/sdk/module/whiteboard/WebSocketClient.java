/*
 * Wraps a WsConnection and keeps the connection state, keep-alive timing and reconnect timing for
 * one websocket URI. Socket events are posted as numbered messages to the shared ThreadedHandler
 * rather than acted on directly. WhiteBoardManager's callback maps them back: 1 pings, 2 checks
 * the pong, 3 handles a drop, 4 reconnects, 5 marks the socket open and 6 delivers text. Three
 * atomic flags track connected, connecting and a requested disconnect, and the last of these
 * decides whether a drop is retried.
 */
package com.valvirex.sdk.module.whiteboard;

import android.log.L;
import android.os.Message;
import android.util.ThreadedHandler;

import com.valvirex.ws.SocketListener;
import com.valvirex.ws.WebSocketListener;
import com.valvirex.ws.WsConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebSocketClient implements WebSocketListener, SocketListener {
    private static final String TAG;
    private AtomicBoolean connected;
    private AtomicBoolean connecting;
    /**
     * True before the first connect and after disconnect(), and connect clears it. While it is
     * set, onDisconnected schedules no retry and reconnectIfNeeded does nothing.
     */
    private AtomicBoolean disconnected;
    private boolean awaitingPong;
    private int retryIndex;
    private URI uri;
    private long lastPingTime;
    private ThreadedHandler handler;
    private WsConnection wsConnection;
    private Socket socket;

    static {
        TAG = "b";
    }

    public WebSocketClient(ThreadedHandler handler) {
        this.connected = new AtomicBoolean(false);
        this.connecting = new AtomicBoolean(false);
        this.disconnected = new AtomicBoolean(true);
        this.awaitingPong = true;
        this.retryIndex = 0;
        this.lastPingTime = 0L;
        this.socket = null;
        this.handler = handler;

        this.wsConnection = new WsConnection();
        this.wsConnection.setListener(this);
    }

    public boolean isActive() {
        return this.connected.get();
    }

    @Override
    public void onBinaryMessage(int code, byte[] data) {

    }

    @Override
    public void onClosing(int code, String reason) {

    }

    @Override
    public void onFailure(int code, String reason) {

    }

    public void reconnectIfNeeded() {
        // Runs on message 4, reusing the URI remembered by connect; an explicit disconnect() in
        // the meantime cancels the retry.
        if (this.uri != null && !this.disconnected.get()) {
            this.connect(this.uri);
        }
    }

    public void disconnect() {
        // Set first so that any later onDisconnected call takes the quiet branch. Queued ping and
        // timeout messages are left in place but do nothing, because sendPing and
        // onKeepAliveTimeout require connected.
        disconnected.set(true);
        handler.removeMessages(4);
        connected.set(false);
        connecting.set(false);
        if (wsConnection != null) {
            wsConnection.close();
        }
    }

    public void onConnected() {
        // Resets the backoff sequence and cancels a pending reconnect, then schedules the first
        // ping 10 seconds out.
        retryIndex = 0;
        handler.removeMessages(4);
        connected.set(true);
        connecting.set(false);
        Message message = Message.obtain();
        message.what = 1;
        handler.removeMessages(1);
        handler.sendMessageDelayed(message, 10000);
    }

    public void sendPing() {
        if (connected.get()) {
            // Each ping restarts the cycle: the pong check (message 2) fires after 25 seconds and
            // the next ping (message 1) after 30. Earlier copies are removed so only one of each
            // is pending.
            lastPingTime = System.currentTimeMillis();
            awaitingPong = true;
            wsConnection.sendPing();

            handler.removeMessages(2);
            Message timeoutMessage = Message.obtain();
            timeoutMessage.what = 2;
             handler.sendMessageDelayed(timeoutMessage, 25000 );

            Message pingMessage = Message.obtain();
            pingMessage.what = 1;
            handler.removeMessages(1);
            handler.sendMessageDelayed(pingMessage, 30000);
        }
    }

    public void onKeepAliveTimeout() {
        // Only a ping without a timely pong leaves awaitingPong true. The message 3 posted here
        // makes the handler call onDisconnected, which schedules a reconnect.
        if (this.awaitingPong && connected.get() && handler != null) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = "websocket keep-alive timeout";
            handler.sendMessage(message);
        }
    }

    @Override
    public void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                ;
            }

            this.socket = null;
        }

    }

    public void onDisconnected() {

        if (disconnected.get()) {
            L.i(TAG, "disconnect succeed");
            handler.removeMessages(4);
            this.connected.set(false);
            this.connecting.set(false);
        } else {
            if (this.isActive() || this.connecting.get()) {
                L.i(TAG, "WEB_SOCKET_DISCONNECTED received!");
                connected.set(false);
                connecting.set(false);

                // Cycles retryIndex through 1 to 4 across consecutive drops, giving delays of 2,
                // 5, 10 and 20 seconds before starting again. For example, after a fourth drop 4
                // becomes 0 and then 1, which gives 2000 ms; onConnected resets it to 0.
                retryIndex %= 4;
                ++retryIndex;
                long delay = getRetryDelay(this.retryIndex);
                L.i(TAG, "delay " + delay + "s to retry connect websocket");
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, delay);
            } else {
                L.i(TAG, "DISCONNECTED is received when I am in DISCONNECTED");
            }
        }
    }

    @Override
    public void onPong() {
        long elapsed = System.currentTimeMillis() - lastPingTime;
        // A pong arriving more than 25 seconds after its ping is ignored, so the pending timeout
        // check still treats the connection as dead.
        if (elapsed <= 25000) {
            awaitingPong = false;
            L.i(TAG, "received Pong!");
        }

    }

    public boolean connect(URI uri) {
        // An attempt starts only for a non-null URI, and only when nothing is connected or
        // connecting or the URI differs from the stored one. The return value tells the caller
        // whether an attempt was started.
        boolean uriChanged = uri != null && !uri.equals(this.uri);

        boolean idle = !this.isActive() && !this.connecting.get();

        // Cleared even when the request is ignored, so a later drop of the current connection is
        // retried.
        disconnected.set(false);

        if (uri != null && !uri.equals(this.uri)) {
            this.uri = uri;
        }

        if (uri != null && (idle || uriChanged)) {
            connecting.set(true);

            wsConnection.connect(this, uri, null);

            L.i(TAG, "trying to connect to websocket." + uri);

            return true;
        }

        L.i(TAG, "ignore this connect request , isWSActive:" + connected.get() + ", isConnecting:" + this.connecting.get() + ", uri : " + uri);
        return false;
    }

    @Override
    public void onClosed(int code, String reason) {
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
    }

    @Override
    public void onTextReceived(String text) {
        // Null and empty frames are dropped; anything else goes to the handler as message 6.
        if(text !=null && !text.isEmpty()  ) {
            L.i(TAG, "WhiteBoard--> recv text " + text);
            Message message = Message.obtain();
            message.what = 6;
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    public void sendText(String text) {
        L.i(TAG, "sendText " + text);
        wsConnection.sendText(text + "\n");
    }

    @Override
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void sendBytes(byte[] data) {
        // Writes to the raw socket stored by setSocket. With no socket nothing is sent, and an
        // IOException from the write is caught and not rethrown.
        if (socket != null) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
            } catch (IOException e) {
               L.e(TAG, "write message failed!", e);
            }
        }

    }

    @Override
    public void onNetworkChanged(InetAddress address) {
        // In WhiteBoardManager, message 5 runs onConnected and then sends the open or init
        // message.
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
    }


    /**
     * compute the interval to retry next time
     *
     * @param attempt
     * @return delayed number
     */
    private long getRetryDelay(int attempt) {
        // Attempts 1 to 4 map to 2, 5, 10 and 20 seconds in milliseconds; any other value gets 10
        // seconds.
        if (attempt != 1) {
            if (attempt == 2) {
                return 5000L;
            }

            if (attempt == 3) {
                return 10000L;
            }

            if (attempt == 4) {
                return 20000L;
            }
        } else {
            return 2000L;
        }

        return 10000L;
    }
}
