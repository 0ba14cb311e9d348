/*
 * Drives a shared whiteboard over a websocket. handleShareStart parses share signaling off the
 * main thread, connects or disconnects the WebSocketClient according to status and action, and
 * reports start or stop on the RxBus. Socket events and outgoing text pass through one
 * ThreadedHandler whose MessageHandler runs keep-alive, reconnect and open steps and sorts
 * incoming messages. Type 1 lines are batched and posted together; other types are posted one at a
 * time and may trigger a request for all lines. The pendingOpen flag, set by message 3048, decides
 * whether an opened socket receives the open-whiteboard message or the init message.
 */
package com.valvirex.sdk.module.whiteboard;

import android.annotation.SuppressLint;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ThreadedHandler;

import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.model.BaseMessage;
import com.valvirex.sdk.model.PageListMessage;
import com.valvirex.sdk.model.ResourceShareStartData;
import com.valvirex.sdk.model.WhiteBoardOpMessage;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardManager {

    private final static String TAG = "ShareModule";

    private ResourceShareStartData shareData;

    private RxBus eventBus;

    private ThreadedHandler handler;

    private WebSocketClient socketClient;

    /**
     * Lines collected between flushes; the list is replaced with a new one after each post.
     */
    private ArrayList<String> pendingLines;

    /**
     * Set by handler message 3048 after a start, and cleared by the next socket open or by
     * connectShareUrl when no new connection is started.
     */
    private boolean pendingOpen = false;

    public class  MessageHandler implements Handler.Callback {

        /**
         * Handle incoming message
         *
         * @param message
         */
        @Override
        public boolean handleMessage(Message message) {
            // Codes 1 to 6 come from WebSocketClient, and 101, 102 and 3048 are posted by this
            // class. All of them run through this callback, so after construction pendingLines is
            // only touched here.
            switch (message.what) {
                case 1:
                    startKeepAlive();
                    break;
                case 2:
                    checkKeepAlive();
                    break;
                case 3:
                    disconnectSocket(message);
                    break;
                case 4:
                    reconnect();
                    break;
                case 5:
                    onSocketOpen();
                    break;
                case 6:
                    handleArrival(message);
                    break;

                case 102:
                    flushPendingLines();
                    break;
                case 3048:
                    pendingOpen = true;
                    break;
                case 101:
                    sendMessageText(message);
                    break;
            }
            return false;
        }

        private void startKeepAlive() {
            socketClient.sendPing();
        }

        private void checkKeepAlive() {
            socketClient.onKeepAliveTimeout();
        }

        private void reconnect() {
            socketClient.reconnectIfNeeded();
        }

        private void onSocketOpen() {
            socketClient.onConnected();

            if (pendingOpen) {
                L.i(TAG, "open white board");
                sendOpenWhiteBoard();
            } else {
                sendInitMessage();
            }

            // Cleared in both branches, so a later reconnect sends the init message unless 3048
            // arrives again.
            pendingOpen = false;
        }

        private void flushPendingLines() {
            //notify interface
            eventBus.post(BusEvent.create(15005, pendingLines));
            // A fresh list is assigned instead of calling clear(), so the list already posted on
            // the bus is never emptied afterwards.
            pendingLines = new ArrayList<>();
        }

        private void disconnectSocket(Message message) {
            socketClient.onDisconnected();
        }

        private void sendOpenWhiteBoard() {
            L.i(TAG, "openWhiteBoard() called");

            // When getUrl() is null the JSON gets an explicit null url and no media or prop
            // fields; otherwise all four fields are written. openWhiteBoard2 builds the same
            // message.
            WhiteBoardOpMessage message = new WhiteBoardOpMessage("wb/0", 1, "1280x720");
            JSONObject json1 = new JSONObject();
            try {
                json1.put("type", message.getType());
                if (message.getUrl() == null) {
                    json1.put("url", JSONObject.NULL);
                } else {
                    json1.put("url", message.getUrl());
                }

                if (message.getUrl() != null) {
                    json1.put("media", message.getMedia());
                    json1.put("prop", message.getProp());
                }

                socketClient.sendText(json1.toString());

            } catch (JSONException e) {
                socketClient.sendText(null);

            }

        }

        private void sendMessageText(Message message) {
            socketClient.sendText((String) message.obj);
        }

        private void sendInitMessage() {
            BaseMessage message = new BaseMessage(6);
            socketClient.sendText(JsonUtil.toJson(message));
        }

        private void handleArrival(Message message) {
            L.i("WhiteBoard handle text arrival-->: " + message.obj.toString());

            String text = (String) message.obj;
            try {
                // Only the type is read first; the same text is then parsed again as the concrete
                // class for that type.
                BaseMessage parsedMessage = JsonUtil.toObject(text, BaseMessage.class);
                if (parsedMessage != null) {
                    // Type 1 lines are batched and are not posted individually as 15001.
                    if (1 == parsedMessage.getType()) {
                        bufferLine(text);
                    } else {
                        switch (parsedMessage.getType()) {
                            case 0:
                                WhiteBoardOpMessage obj = JsonUtil.toObject(text, WhiteBoardOpMessage.class);
                                // A type 0 message with a url requests all lines and then also
                                // runs the page list check, so it can send two requests.
                                if (obj.getUrl() != null) {
                                    requestAllLines();
                                }
                                // falls through to the page list check
                            case 7:
                                PageListMessage pageListMessage = JsonUtil.toObject(text, PageListMessage.class);
                                // Requests lines only when the page list is non-empty and index c
                                // lies within it. With three pages, c from 0 to 2 qualifies, and 3
                                // or -1 does not.
                                if (pageListMessage.getP() != null && !pageListMessage.getP().isEmpty() &&
                                        pageListMessage.getC() >= 0 && pageListMessage.getC() < pageListMessage.getP().size()) {
                                    requestAllLines();
                                }
                                break;
                            default:
                                break;
                        }

                        // notify interface
                        eventBus.post(BusEvent.create(15001, text));
                    }
                }
            } catch (Exception e) {
                // Any parse or send failure is swallowed here, so one bad frame does not stop
                // later messages on the handler.
                L.i("handle whiteboard data on Exception");
            }
        }

        private void bufferLine(String text) {
            // Debounces flushing: each line cancels the pending flush and reschedules it 200 ms
            // out. A burst is therefore posted once it pauses for 200 ms, or immediately when the
            // 513th line is added.
            handler.removeMessages(102);
            pendingLines.add(text);
            if (pendingLines.size() > 512) {
                flushPendingLines();
            } else {
                handler.sendEmptyMessageDelayed(102, 200L);
            }

        }

        private void requestAllLines() {
            L.i(TAG, "getAllLines() called");
            BaseMessage message = new BaseMessage(3);
            L.i("whiteboard tomlin get All line: " + JsonUtil.toJson(message));
            socketClient.sendText(JsonUtil.toJson(message));
        }
    }

    public WhiteBoardManager(RxBus eventBus) {
        this.eventBus = eventBus;
        // socketClient shares this handler, so its keep-alive, reconnect and text events are
        // processed by the same MessageHandler.
        this.handler = ThreadedHandler.create("white board handler thread",
                10, new MessageHandler());
        this.socketClient = new WebSocketClient(handler);
        this.pendingLines = new ArrayList<>();
    }

    private Map<String, String> parseMap(String text) throws Exception {
        return (Map<String, String>) JsonUtil
                .toObject(text, new TypeToken<Map<String, String>>() {
                }.getType());
    }

    private void sendInitMessage() {
        // Sends a type 6 BaseMessage, the same as MessageHandler.sendInitMessage, but it is called
        // from connectShareUrl on the io thread.
        BaseMessage message = new BaseMessage(6);
        socketClient.sendText(JsonUtil.toJson(message));
    }

    @SuppressLint("CheckResult")
    public void handleShareStart(String uid, String data) {
        // parseMap, the empty-map filter and processResponse run on the io scheduler. A null or
        // empty map ends the chain without reaching either consumer, and a failure status ends it
        // in the error consumer.
        Observable.just(data)
             .subscribeOn(Schedulers.io())
                .map(t -> parseMap(t))
                .filter(d -> hasEntries(d))
                .flatMap(d -> processResponse(uid, d))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResourceShareStartData>() {
                            @Override
                            public void accept(ResourceShareStartData d)
                                    throws Exception {
                                // Only action "start" posts 15002 and queues 3048; "stop" or any
                                // other action posts 15003 and disconnects.
                                if (null != d && !TextUtils.isEmpty(d.getAction()) && "start".equals(d.getAction())) {
                                    eventBus.post(BusEvent.create(15002));
                                    requestOpenWhiteboard();
                                } else {
                                    eventBus.post(BusEvent.create(15003));
                                    socketClient.disconnect();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e)
                                    throws Exception {
                                L.i("WhiteBoard get Error: " + e.getMessage());
                            }
                        });
    }

    private void openWhiteBoard2() {
        L.i(TAG, "openWhiteBoard() called");

        WhiteBoardOpMessage message = new WhiteBoardOpMessage("wb/0", 1, "1280x720");
        JSONObject json1 = new JSONObject();
        try {
            json1.put("type", message.getType());
            if (message.getUrl() == null) {
                json1.put("url", JSONObject.NULL);
            } else {
                json1.put("url", message.getUrl());
            }

            if (message.getUrl() != null) {
                json1.put("media", message.getMedia());
                json1.put("prop", message.getProp());
            }

            socketClient.sendText(json1.toString());

        } catch (JSONException e) {
            socketClient.sendText(null);

        }

    }

    private static boolean hasEntries(Map<String, String> d)
            throws Exception {
        return d != null && !d.isEmpty();
    }

    private ObservableSource<ResourceShareStartData> processResponse(String uid, Map<String, String> data) throws Exception {
        // Missing keys come back as null. The reason is compared case-insensitively, so
        // "status_ok" also passes.
        String callIndex = data.get("callIndex");
        String whiteboardData = data.get("whiteboardData");
        String reason = data.get("whiteboardReason");
        L.i("WhiteBoard-- [callIndex]: " + callIndex
                + "[whiteboardData]: " + whiteboardData
                + "[reason]: " + reason);

        // Parsed before the status check, so shareData is updated even when the share is rejected.
        shareData = JsonUtil.toObject(whiteboardData, ResourceShareStartData.class);
        // A rejected share disconnects, posts 15003 and emits an error, so the success consumer
        // does not run.
        if (!"STATUS_OK".equalsIgnoreCase(reason)) {
            socketClient.disconnect();
            eventBus.post(BusEvent.create(15003));
            return Observable.error(new Exception());
        }

        if ("start".equals(shareData.getAction())) {
            connectShareUrl(uid, shareData);
        } else if ("stop".equals(shareData.getAction())) {
            socketClient.disconnect();
        }

        return Observable.just(shareData);
    }

    private void connectShareUrl(String uid, ResourceShareStartData data) {
        if (null != data.getUrl() && !data.getUrl().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // The uid is appended as a further query parameter; for example, uid 42 adds "&uid=42"
            // to the end of the url.
            sb.append(data.getUrl()).append("&uid=").append(uid);
            try {
                URI uri = new URI(sb.toString());
                // connect returns false when a socket is already connected or connecting to this
                // same URI. No message 5 will follow in that case, so the open or init message is
                // sent here instead.
                if (!socketClient.connect(uri)) {
                    if (pendingOpen) {
                        pendingOpen = false;
                        openWhiteBoard2();
                    } else {
                        sendInitMessage();
                    }
                }
            } catch (URISyntaxException e) {
                L.w("fail to construct uri for " + sb.toString());
            }
        }
    }

    public void postWhiteboardText(String text) {
        // Queued as message 101 so the text is sent through the handler, in order with the socket
        // events processed there.
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = text;
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            L.i(TAG, "destroy has been called, handler is null");
        }
    }


    private void requestOpenWhiteboard() {
        Message msg = Message.obtain();
        // This only sets pendingOpen via the handler; the open message itself goes out on the next
        // socket open or from connectShareUrl.
        msg.what = 3048;
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            L.i(TAG, "destroy has been called, handler is null");
        }
    }

}
