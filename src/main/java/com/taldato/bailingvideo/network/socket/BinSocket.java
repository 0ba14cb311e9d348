/*
 * Implements the SocketConnection transport as a thread that opens either a TLS socket or a QUIC
 * connection, chosen once in the constructor by whether a CertificateSource is given. connect
 * records host and port and starts the thread; run then opens the TLS socket and a reader thread,
 * or registers QUIC callbacks and connects. Outgoing messages are serialized in sendMessage and
 * written whole. Incoming bytes from either transport pass through one BinMessageRegistry parser
 * to the MessageReceiver. The flags connecting, connected and ready track progress, and close or a
 * QUIC disconnect shuts down the transaction manager and the send thread and reports to the
 * SocketListener.
 */
package com.taldato.bailingvideo.network.socket;

import bailingquic.QuicCallback;
import bailingquic.QuicConn;
import bailingquic.QuicSession;

import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.core.stack.transaction.TransactionManager;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageRegistry;
import com.taldato.bailingvideo.util.BlinkLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BinSocket extends Thread implements SocketConnection {

    private static String TAG = "BinSocket";
    private QuicConn _quicConn;
    private SSLSocket sslSocket;
    /**
     * TRUE exactly when a certificate source was supplied; connect, run, close and sendMessage all
     * branch on it.
     */
    private Boolean useSsl;
    private int connectTimeout = 0;
    private BinMessageRegistry parser;
    private SocketListener listener;
    private boolean connecting;
    private String host;
    private boolean connected;
    /**
     * Set only by markEstablished and never cleared in this class; isEstablished reports it.
     */
    private boolean ready;
    private int port;
    /**
     * Transaction manager for requests, started in the constructor and shut down on close; brokers
     * reach it through getHeartbeat.
     */
    private TransactionManager pingThread;
    private SendThread sendQueue;
    private MessageReceiver receiver;
    private CertificateSource certProvider;
    /**
     * Pinned certificate, fetched from certProvider on the first handshake and reused after that.
     */
    private X509Certificate serverCertificate;
    Thread readerThread;

    public BinSocket(SocketListener listener, MessageReceiver receiver,
          CertificateSource certProvider) {
       setName("CinSocketThread");

       this.parser = new BinMessageRegistry();
       this.listener = listener;
       this.sendQueue = new SendThread(this);
       this.pingThread = new TransactionManager(this);
       // The transaction manager runs from construction on, while the send thread waits until run
       // starts it.
       this.pingThread.start();
       this.receiver = receiver;
       this.connecting = false;
       this.ready = false;

       if (certProvider != null) {
          this.certProvider = certProvider;
          this.useSsl = Boolean.TRUE;
       } else {
          this.useSsl = Boolean.FALSE;
       }
    }

    private void startReader() {
        // A new reader is created only if none is running, so two threads never read the same
        // stream.
        if(readerThread==null || !readerThread.isAlive()) {
            readerThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Reads up to 16 KiB at a time and passes the parser the count read; one
                        // chunk can yield several messages or none.
                        byte b[] = new byte[16 * 1024];
                        int read = 0;

                        while ((read = sslSocket.getInputStream().read(b)) != -1) {
                            if (read > 0) {
                                LinkedList<BinFieldMap> msgs = parser.parse(b, read);

                                if (msgs != null) {
                                    for (BinFieldMap msg : msgs) {
                                        receiver.onMessageReceived(msg);
                                    }
                                }
                            }
                        }
                        // End of stream and any read error both close the socket, which reports
                        // the drop to the listener.
                        close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        close();
                    }
                }
            });

            readerThread.start();
        }
    }

    private boolean writeQuic(ByteBuffer buf) {
        try {
           if (_quicConn == null || !this.connected) {
              return false;
           } else {
              // Writes the remaining bytes and advances position by the count written. The
              // sendMessage loop then ends once the full length has been written.
              byte[] b = new byte[buf.remaining()];
              // The copy is read from duplicate() so the original position stays put until the
              // count actually written is known.
              buf.duplicate().get(b);
              long nWrite = _quicConn.write(b);
              // Example: with 100 bytes remaining and 60 written, the position moves by 60 and the
              // next pass sends the last 40.
              buf.position(buf.position() + (int) nWrite);
           }
        } catch (Exception e) {
           e.printStackTrace();
           // A failed write closes the whole connection, not just this message.
           close();
           return false;
        }

        return true;
    }

    private boolean writeSsl(byte[] b ) {
       try {
          if (sslSocket == null || !isConnected()) {
             return false;
          } else {
             // The whole message is written in one call, then flushed so it leaves before the
             // caller continues.
             sslSocket.getOutputStream().write(b);
             sslSocket.getOutputStream().flush();
          }
       } catch (Exception e) {
          e.printStackTrace();
          close();
          return false;
       }

       return true;
    }

    private void startConnect(final int timeout) throws IOException {
        this.connectTimeout = 10000;
        start();
    }

    private void openSslSocket() {
        try {
            SSLContext sslCont = createSslContext();
            SSLSocketFactory sf = sslCont.getSocketFactory();

            sslSocket = (SSLSocket) sf.createSocket();
            sslSocket.setKeepAlive(true);
            // Only the TCP connect happens here; the TLS handshake, and with it
            // checkServerTrusted, starts on the first read or write.
            sslSocket.connect(new InetSocketAddress(this.host, this.port));

            // connected is set before any handshake, and the listener hears onConnected before the
            // reader starts.
            this.connecting = false;
            this.connected = true;
            onConnected2();
            startReader();
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    private SSLContext createSslContext() throws NoSuchAlgorithmException,
            KeyStoreException, IOException, CertificateException,
            UnrecoverableKeyException, KeyManagementException {
        KeyManager keyMgr[] = null;
        // Trust is decided by comparing the server's leaf certificate with the one from
        // certProvider, not by a certificate authority chain.
        TrustManager trustMgr[] = new X509TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                        try {
                            // The leaf must be within its validity dates and equal to the pinned
                            // certificate. Any exception, including one from an empty chain or a
                            // failing provider, becomes the same CertificateException.
                            certs[ 0 ].checkValidity();

                            if (serverCertificate == null) {
                                serverCertificate = certProvider
                                        .getCertificate();
                            }

                            if (!certs[ 0 ].equals(serverCertificate)) {
                                throw new CertificateException(
                                        "Certificate not valid or trusted.");
                            }
                        } catch (Exception ex) {
                            throw new CertificateException(
                                    "Certificate not valid or trusted.");
                        }
                    }
                } };

        SSLContext sslCont = SSLContext.getInstance("TLS");

        // With no key managers, no client certificate is offered.
        sslCont.init(keyMgr, trustMgr, new SecureRandom());

        return sslCont;
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public void onConnected2() {
        if (this.listener != null) {
            this.listener.onConnected();
        }
    }

    @Override
    public void onDisconnected2() {
        if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }

    @Override
    public void onRetry(int n) {
        if (this.listener != null) {
            this.listener.onRetry(n);
        }
    }

    @Override
    public void close() {
        // The SSL branch closes the socket first; the QUIC branch disconnects its connection
        // inside the connected case.
        if (this.useSsl) {
            try {
                sslSocket.close();

                // A socket that had connected reports onClosed, and one still connecting reports
                // onDisconnected; both paths shut down the transaction manager and the send
                // thread.
                if (this.connected) {
                    this.connected = false;
                    this.pingThread.shutdown();
                    this.sendQueue.shutdown();

                    _quicConn = null;
                    onClosed();
                }

                if (this.connecting) {
                    this.connecting = false;

                    if (this.pingThread != null) {
                        this.pingThread.shutdown();
                    }

                    if (this.sendQueue != null) {
                        this.sendQueue.shutdown();
                    }

                    if (this.listener != null) {
                        this.listener.onDisconnected();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                if (this.connected) {
                    this.connected = false;
                    _quicConn.disconnect();
                    this.pingThread.shutdown();
                    this.sendQueue.shutdown();

                    _quicConn = null;
                    onClosed();
                }

                if (this.connecting) {
                    this.connecting = false;

                    if (this.pingThread != null) {
                        this.pingThread.shutdown();
                    }

                    if (this.sendQueue != null) {
                        this.sendQueue.shutdown();
                    }

                    if (this.listener != null) {
                        this.listener.onDisconnected();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClosed() {
        if (this.listener != null) {
            this.listener.onClosed();
        }
    }

    @Override
    public boolean isEstablished() {
        return this.ready;
    }

    @Override
    public boolean isConnecting2() {
        return this.connecting;
    }

    @Override
    public TransactionManager getHeartbeat() {
        return this.pingThread;
    }

    @Override
    public void enqueue(BinTransaction o) {
        this.sendQueue.enqueue(o);
    }

    /**
     * Synchronized so that concurrent callers cannot interleave their bytes on the connection.
     */
    @Override
    public synchronized boolean sendMessage(BinFieldMap msg) {
        if (this.useSsl) {

            // update() is called on field 13 right before serialization, so each send, a resend
            // included, is serialized after that update.
            if (msg.containsField((byte) 13)) {
                msg.getField((byte) 13).update();
            }

            byte[] msgBuffer = msg.toBytes();
            int nBytes = msgBuffer.length;
            int totalWritten = 0;

            // An SSL socket that is missing or has dropped is reopened here, synchronously, before
            // writing.
            if (sslSocket == null || !isConnected()) {
                openSslSocket();
            }

            if (!writeSsl(msgBuffer)) {
                return false;
            }
            // The full length is counted because writeSsl either writes the whole array or fails.
            totalWritten += nBytes;

            if (this.listener != null) {
                this.listener.onBytesSent(totalWritten);
            }
        } else {

            if (msg.containsField((byte) 13)) {
                msg.getField((byte) 13).update();
            }
            BlinkLog.warnTagged(TAG, "quic send Message : " + msg.toString());
            ByteBuffer buffer = msg.toByteBuffer();
            // Loops until writeQuic has advanced the position to the limit; any failed write
            // aborts the send and returns false.
            while (true) {
                if (buffer.hasRemaining()) {
                    if (!writeQuic(buffer)) {
                        return false;
                    }
                } else {
                    break;
                }
            }
            int totalWritten = 0;
            // After the loop the position has been moved up to the limit, and that position is
            // reported as the byte count.
            totalWritten += buffer.position();
            if (this.listener != null) {
                this.listener.onBytesSent(totalWritten);
            }
        }

        return true;
    }

    @Override
    public void markEstablished() {
        this.ready = true;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void connect(String host, int port, int timeout) {
        BlinkLog.logInfo("-x-x------ Socket connect : SSL : " + useSsl);
        if (this.useSsl) {
            this.host = host;
            this.port = port;
            this.connecting = true;

            try {
                startConnect(timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Unlike SSL, a QUIC connect is ignored while a connection object exists and is
            // connected or connecting.
            if (this._quicConn != null
                    && ( this.isConnected()
                    || this.isConnecting2() ) ) {
                BlinkLog.errorTagged(TAG, "_quicConn != null && (isConnected() || isConnecting())  return!!!!");
                return;
            }

            this.host = host;
            this.port = port;
            this.connecting = true;

            try {
                startConnect(timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        if ( this.useSsl ) {
            // The send thread starts after openSslSocket returns, whether or not opening
            // succeeded.
            openSslSocket();
            this.sendQueue.start();
        } else {
            _quicConn = new QuicConn();
            // the id tells this connection apart from earlier ones in onDisconnected
            _quicConn.setId(String.valueOf((int) (Math.random() * Integer.MAX_VALUE)));
            this.sendQueue.start();
            // QUIC has no separate reader thread; connection state and incoming data arrive
            // through these callbacks.
            _quicConn.registerCallback(
                    new QuicCallback() {
                        @Override
                        public void onConnected(final QuicSession connection) {
                            BlinkLog.errorTagged(TAG, "quic onConnected");
                            BinSocket.this.connecting = false;
                            BinSocket.this.connected = true;
                            onConnected2();
                        }

                        @Override
                        public void onDataReceived(final QuicSession connection, byte[] bytes) {
                            try {
                                int len = bytes.length;

                                BlinkLog.errorTagged(TAG, "quic onDataReceived--- bytes:\n " + bytes);
                                // Uses the same parser as the TLS reader; a parse error is only
                                // logged, and the connection stays up.
                                LinkedList<BinFieldMap> msgs = parser.parse(bytes, len);

                                if (msgs != null) {
                                    for (BinFieldMap msg : msgs) {
                                        receiver.onMessageReceived(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDisconnected(final QuicSession connection) {
                            BlinkLog.errorTagged(TAG, "quic onDisconnected");
                            // Only a drop of the current connection shuts down transactions and
                            // sending and reports onClosed; no onDisconnected is sent from here.
                            if (_quicConn != null && _quicConn.getId().equals(connection.getId())) {
                                BlinkLog.errorTagged(TAG, "");
                                BinSocket.this.connected = false;
                                BinSocket.this.pingThread.shutdown();
                                BinSocket.this.sendQueue.shutdown();
                                BinSocket.this._quicConn = null;
                                BinSocket.this.onClosed();
                            }
                        }
                    }
            );

            try {
                BlinkLog.errorTagged(TAG,"quic start to connect!");
                this._quicConn.connect(this.host + ":" + this.port);
            }catch (Exception e){
                // A failed connect attempt drops the connection object and reports onClosed to the
                // listener.
                this._quicConn = null;
                this.onClosed();
                e.printStackTrace();
                BlinkLog.errorTagged(TAG,"exception:"+e.getMessage());
            }
        }
    }
}
