/*
 * Manages connections to a binary-protocol server through two lazily created singletons, a default
 * and a backup instance, each owning at most one SocketConnection. Creating either instance marks
 * the client initialized and starts MessageDispatcher threads with the current retryCount, so
 * setRetryCount must run before creation to take effect. shutdown clears the flag and interrupts
 * those threads. The connect path picks a QUIC or TCP socket from RoomManager.CallConfig, and
 * sendRequest goes through the connected socket's heartbeat or falls back to a standalone
 * transaction. A separate crash handler writes uncaught exceptions to a file named from the public
 * static identity fields.
 */
package com.taldato.bailingvideo.binclient;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageRegistry;
import com.taldato.bailingvideo.network.socket.BinSocket;
import com.taldato.bailingvideo.network.socket.BinSocket2;
import com.taldato.bailingvideo.network.socket.CertificateSource;
import com.taldato.bailingvideo.network.socket.MessageDispatcher;
import com.taldato.bailingvideo.network.socket.MessageReceiver;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.network.socket.SocketListener;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.core.stack.transaction.TransactionCallback;
import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.util.NetworkUtils2;
import com.taldato.bailingvideo.control.RoomManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.X509Certificate;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BinClient {
    /**
     * Shared by all instances and set only through setLogger, so getLogger returns null until a
     * logger has been set.
     */
    private static AbstractLogger logger;
    /**
     * Read only when an instance is created, where it is passed to MessageDispatcher.startThreads.
     */
    private static int retryCount = 6;
    /**
     * Default timeout that the public connect passes on to the socket.
     */
    private static int connectTimeout = 10000;
    private static boolean initialized = false;
    /**
     * Read by the crash handler: a null directory skips the file entirely, and any null name part
     * appears in the file name as the text null.
     */
    public static String crashLogDir;
    public static String appVersion;
    public static String deviceId;
    public static String userId;
    public static String crashHeader;
    private static BinClient defaultInstance;
    private static BinClient backupInstance;
    /**
     * Null until connect and again after disconnect; replaced by each connect that finds it idle.
     */
    private SocketConnection socket = null;
    private X509Certificate certificate;

    /**
     * Applies only to the thread that calls this method; on every path the handler ends the
     * process with exit code 0.
     */
    public static void installCrashHandler() {
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            // 程序中如果有未捕获的异常，则系统将会自动调用 uncaughtException 方法
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();

                if (crashLogDir != null) {
                    File dirFile = new File(crashLogDir);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    // 使用当前时间戳拼接一个唯一的文件名
                    Format format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                    String timestamp = format.format(new Date(System.currentTimeMillis()));
                    // The stamp uses hyphens in its time part, and the identity fields are joined
                    // into a name of the form dir/android_version_device_user_stamp.crash.
                    String fileName = crashLogDir + "/android_" + appVersion + "_" + deviceId + "_" + userId + "_" + timestamp + ".crash";
                    File crashFile = new File(fileName);
                    if (!crashFile.exists()) {
                        // A failed create is only printed; the PrintWriter below still tries to
                        // open the same path.
                        try {
                            crashFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    PrintWriter printWriter;
                    try {
                        printWriter = new PrintWriter(fileName);
                    } catch (FileNotFoundException fe) {
                        // If the file cannot be opened, the process exits at once without writing
                        // the trace.
                        System.exit(0);
                        return;
                    }

                    String stacktrace = NetworkUtils2.format("crashed by uncaught exception at CMCoreService" + timestamp + ", version is " + appVersion +", thread: %s\r\n", thread.getName());
                    // The file gets crashHeader first, then the formatted thread line, then the
                    // full stack trace.
                    printWriter.write(crashHeader + stacktrace);
                    ex.printStackTrace(printWriter);
                    printWriter.flush();
                    printWriter.close();
                }

                System.exit(0);
            }
        });
    }

    /**
     * Private, so instances come only from the create methods; each construction calls
     * BinMessageRegistry.init.
     */
    private BinClient() {
        BinMessageRegistry.init();
    }

    private void connect(String ip, int port, int connectTimeout, SocketListener listener, MessageReceiver receiver, CertificateSource certificateSource) {
        BlinkLog.logInfoTagged("BinClient"," try to connect!");
        // A socket that is still connecting or already connected is kept, and the call does
        // nothing.
        if(socket != null && (socket.isConnecting2() || socket.isConnected())){
            BlinkLog.errorTagged("BinClient","socket!=null,");
            return;
        }
        // An idle socket about to be replaced has its heartbeat stopped first.
        if(socket != null && socket.getHeartbeat() != null) {
            socket.getHeartbeat().stop();
        }
        // The socket class follows the configured connection protocol, QUIC or TCP.
        if(RoomManager.CallConfig.connectionProtocol== BlinkEngine.BlinkConnectionMode.QUIC){
            socket = new BinSocket(listener,receiver,certificateSource);
            BlinkLog.errorTagged("BinClient","QuicSocket-------------------------");
        }else if(RoomManager.CallConfig.connectionProtocol== BlinkEngine.BlinkConnectionMode.TCP){
            socket = new BinSocket2(listener, receiver, certificateSource);
            BlinkLog.errorTagged("BinClient","TcpSocket-------------------------");
        }
        socket.connect(ip, port, connectTimeout);
    }

    /**
     * Creates the instance only when none exists, whereas createDefaultInstance always builds a
     * new one.
     */
    public static BinClient getDefaultInstance() {
        if (defaultInstance == null) {
            createDefaultInstance();
        }
        return defaultInstance;
    }

    public static BinClient getBackupInstance() {
        if (backupInstance == null) {
            createBackupInstance();
        }
        return backupInstance;
    }

    public static AbstractLogger getLogger() {
        return logger;
    }

    /**
     * Each call replaces defaultInstance and calls startThreads again with the current retryCount.
     */
    public static synchronized BinClient createDefaultInstance() {
        initialized = true;
        MessageDispatcher.startThreads(retryCount);
        defaultInstance = new BinClient();
        return defaultInstance;
    }

    public static synchronized BinClient createBackupInstance() {
        initialized = true;
        MessageDispatcher.startThreads(retryCount);
        backupInstance = new BinClient();
        return backupInstance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static void setLogger(AbstractLogger logger) {
        BinClient.logger = logger;
    }

    /**
     * Leaves the instances and their sockets untouched and changes only the flag and the
     * dispatcher threads.
     */
    public static synchronized void shutdown() {
        initialized = false;
        MessageDispatcher.interruptThreads();
    }

    public void connect(String ip, int port, SocketListener listener, MessageReceiver receiver, CertificateSource certificateSource) {
        this.connect(ip, port, connectTimeout, listener, receiver, certificateSource);
    }


    /**
     * With a connected socket the transaction comes from its heartbeat; otherwise
     * BinTransaction.create builds it, and BaseBroker then submits it in both cases.
     */
    public BinTransaction sendRequest(BinMessage request, TransactionCallback callback) {
        if (socket != null && socket.isConnected()) {
            return socket.getHeartbeat().createTransaction(request, callback);
        } else {
            return BinTransaction.create(request, callback);
        }
    }

    /**
     * clearListener runs before close only when keepListener is false; the field becomes null in
     * every case, so the next connect builds a new socket.
     */
    public void disconnect(boolean keepListener) {
        if (socket!=null && (socket.isConnected()||socket.isConnecting2())) {
            if(!keepListener){
                socket.clearListener();
            }
            socket.close();
        }
        socket = null;
    }

    public SocketConnection getSocket() {
        return socket;
    }

    public boolean isConnected() {
        return socket!=null && socket.isConnected();
    }

    public boolean isConnecting() {
        return socket!=null && socket.isConnecting2();
    }

    /**
     * True when there is no socket, or when the socket is neither connecting nor connected.
     */
    public boolean isDisconnected() {
        if (isConnecting()) {
            return false;
        } else {
            return !isConnected();
        }
    }

}
