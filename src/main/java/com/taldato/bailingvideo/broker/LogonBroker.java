/*
 * Manages the logon session over a BinClient socket. logonWithCallback sends a logon request
 * through the socket's transaction manager, and replies come back through onResponseOk and
 * onResponseFailed, which dispatch on the request code. A successful logon sets loggedOn, starts a
 * timer that sends a keep-alive every minute on the default client's socket, and notifies the
 * optional callback. Two keep-alive failures in a row, with no success between them, clear
 * loggedOn, stop the timer and disconnect both the default and backup clients. logoff stops the
 * timer at once, and disconnects both clients once the server accepts the logout.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.util.BlinkLog;

import java.util.Timer;
import java.util.TimerTask;

public class LogonBroker extends BaseBroker {
    private String tag = "LogonBroker";
    /**
     * Set true only by a successful logon response; cleared by logoff and by repeated keep-alive
     * failure.
     */
    public boolean loggedOn = false;

    /**
     * Replaced on every logonWithCallback call and may be null, in which case results are only
     * logged.
     */
    private LogonCallback callback = null;

    /**
     * Request codes carried in method-1 messages; getRequestCode on a response's transaction is
     * matched against them to pick a branch.
     */
    public static final int EVT_LOGON = 2;
    public static final int EVT_KEEP_ALIVE = 4;
    public static final int EVT_LOGOUT = 5;

    public interface LogonCallback {
        void onLogonSucceeded();
        void onFailed();
    }

    private static final long KEEP_ALIVE_INTERVAL_MS = 60000;
    private Timer keepAliveTimer = null;
    /**
     * Each call schedules another task on the shared timer, first run after 60 s and then every 60
     * s. The timer is created lazily and discarded by stopKeepAliveTimer, since a cancelled Timer
     * cannot accept new tasks.
     */
    private void startKeepAliveTimer() {
        try {
            if (keepAliveTimer == null) {
                keepAliveTimer = new Timer();
            }
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendKeepAlive();
                }
            }, KEEP_ALIVE_INTERVAL_MS, KEEP_ALIVE_INTERVAL_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopKeepAliveTimer() {
        if (keepAliveTimer == null) {
            return;
        }

        keepAliveTimer.cancel();
        keepAliveTimer = null;
    }

    /**
     * Socket of the client used last; every send method overwrites it, so isClientReady reflects
     * whichever socket was used most recently.
     */
    private SocketConnection client3;

    /**
     * Sends a logon request without a result callback.
     */
    public void logon(String ucid, BinClient client) {
        logonWithCallback(ucid,client,null);
    }

    private int retryCount = 0;
    public void logonWithCallback(String ucid, BinClient client, LogonCallback callback) {
        this.callback = callback;
        // Resets the keep-alive failure counter, so a fresh session again tolerates one failed
        // keep-alive.
        retryCount = 0;
        BlinkLog.infoTagged(tag,"LogonBroker.logon");
        client3 = client.getSocket();

        // Logon request: method 1, code EVT_LOGON, long field 21 set to 1, and the ucid appended
        // as an entry.
        BinMessage msg = BaseBroker.newLongMessage((byte) 1, EVT_LOGON);
        BaseBroker.putLong(msg, (byte) 21, 1L);
        BaseBroker.addEntry(msg, new BinMessageItem(ucid));
        // When the socket is missing or not connected the request is only logged, and the stored
        // callback gets neither onLogonSucceeded nor onFailed from this call.
        if(client3 != null&&client3.isConnected())
            client3.getHeartbeat().createTransaction(msg, this).submit();
        else
            BlinkLog.errorTagged(tag,"broker init error client == null. sendRequest: logon");
    }

    public boolean isClientReady() {
        if(client3 ==null) return false;
        // Established is tracked apart from connected; it becomes true only through the socket's
        // markEstablished.
        return client3.isEstablished();
    }

    /**
     * Sends a keep-alive request on the default client's socket; stops the
     * keep-alive timer when that socket is not connected.
     */
    public void sendKeepAlive() {
        // Always uses the default client, whichever client logon was given.
        client3 = BinClient.getDefaultInstance().getSocket();

        if (client3 != null&&
                client3.isConnected()) {
            BinMessage msg = BaseBroker.newLongMessage((byte) 1, EVT_KEEP_ALIVE);
            client3.getHeartbeat().createTransaction(msg, this).submit();
        } else {
            // Runs on the timer thread when the socket is down, so the timer stops itself and
            // keep-alives end until the next successful logon.
            stopKeepAliveTimer();
            BlinkLog.errorTagged(tag,"broker init error client == null. sendRequest: keepAlive");
        }
    }
    public void logoff(BinClient client) {
        client3 = client.getSocket();
        BinMessage msg = BaseBroker.newLongMessage((byte) 1, EVT_LOGOUT);
        if(client3 != null&&client3.isConnected())
            client3.getHeartbeat().createTransaction(msg, this).submit();
        else
            BlinkLog.errorTagged(tag,"broker init error client == null. sendRequest: logoff");
        // Session state is cleared right away, whether or not the logout request could be sent.
        loggedOn = false;
        stopKeepAliveTimer();
    }

    /**
     * Called when a request fails.
     *
     * @param failType    The failure type.
     * @param originator  The transaction object that built (and sent) the request
     *                    that failed.
     */
    @Override
    public void onResponseFailed(byte failType, BinTransaction originator) {
        BinMessage req = originator.getRequest();

        // Only method-1 requests are handled here; failures of other methods are ignored.
        if (!req.isMethod((byte) 1)) {
            return;
        }

        int code = getRequestCode(originator);
        switch (code) {
            case EVT_LOGON:
                BlinkLog.errorTagged(tag, "Logon failed!");
                if(callback != null){
                    callback.onFailed();
                }
                break;
            case EVT_KEEP_ALIVE:
                BlinkLog.errorTagged(tag, "User is offline, try to logon again");
                // Worked case: retryCount is 0 after logon or after a good keep-alive. The first
                // failure only raises it to 1. The second finds 1 > 0, tears the session down and
                // raises it to 2.
                if(retryCount > 0){
                    loggedOn = false;
                    stopKeepAliveTimer();
                    BinClient.getDefaultInstance().disconnect(false);
                    BinClient.getBackupInstance().disconnect(false);
                }
                retryCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Called when a request gets a successful response.
     *
     * @param originator The transaction object associated with the request.
     * @param response   The message object containing the response.
     */
    @Override
    public void onResponseOk(BinTransaction originator, BinResponse response) {
        int code = getRequestCode(originator);
        switch (code) {
            case EVT_LOGON:
                loggedOn = true;
                startKeepAliveTimer();
                if(callback != null){
                    callback.onLogonSucceeded();
                }
                BlinkLog.infoTagged(tag, "logon succeed!!");
                break;
            case EVT_LOGOUT:
                BlinkLog.infoTagged(tag, "logout succeed!");
                // Disconnects pass true here, whereas the keep-alive failure path passes false.
                BinClient.getDefaultInstance().disconnect(true);
                BinClient.getBackupInstance().disconnect(true);
                break;
            case EVT_KEEP_ALIVE:
                // A successful keep-alive forgives any earlier single failure.
                retryCount = 0;
                BlinkLog.infoTagged(tag, "keep alive!");
                break;
            default:
                break;
        }
    }
}
