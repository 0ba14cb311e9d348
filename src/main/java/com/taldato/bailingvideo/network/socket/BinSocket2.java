/*
 * Maintains one client connection to a host and port, either over TLS through a blocking SSLSocket
 * or as plain TCP through a non-blocking SocketChannel and Selector, chosen by whether a
 * CertificateSource was given. connect stores the address and starts this thread, and run opens
 * the connection and then starts the SendThread, which drains queued transactions into
 * sendMessage. Incoming bytes go to the BinMessageRegistry parser, and each parsed message is
 * passed to the MessageReceiver: on a separate reader thread for TLS and inside the selector loop
 * for plain TCP. The connected and connecting flags decide which cleanup close performs and which
 * SocketListener callbacks fire.
 */
package com.taldato.bailingvideo.network.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.taldato.bailingvideo.core.stack.transaction.TransactionManager;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageRegistry;
import com.taldato.bailingvideo.util.BlinkLog;

public class BinSocket2 extends Thread implements SocketConnection{
	
	/**
	 * Pinned server certificate, loaded from certificateSource on the first server check and
	 * reused for every later check.
	 */
	private X509Certificate serverCertificate;
    private SocketChannel channel;
    private Selector selector;
    private String host;
    private int port;
	private SendThread sendThread;

	private SocketListener connectionListener;
	private MessageReceiver messageListener;
	
	private TransactionManager heartbeat;
	private BinMessageRegistry messageParser;
	
	/**
	 * connected and connecting are set by the connect paths and cleared by close; established
	 * changes only through markEstablished and is never reset here.
	 */
	private boolean connected;
	private boolean connecting;
	private boolean established;
	
	/**
	 * Timeout in milliseconds for Selector.select: 10000 while a plain connect is pending, then 0,
	 * which makes select wait without limit.
	 */
	private int selectTimeout = 0;
	private CertificateSource certificateSource;
	/**
	 * Set once in the constructor, true exactly when a CertificateSource was supplied; most
	 * methods branch on it.
	 */
	private Boolean useSsl;

	Thread readerThread;
	private SSLSocket sslSocket;

	/**
	 * The heartbeat TransactionManager starts at once, while the SendThread starts only in run,
	 * after a connection attempt.
	 */
	public BinSocket2(SocketListener connectionListener, MessageReceiver messageListener, CertificateSource certificateSource)
    {
        setName("CinSocketThread");
        messageParser = new BinMessageRegistry();
        this.connectionListener = connectionListener;
        sendThread = new SendThread(this);
        heartbeat = new TransactionManager(this);
        heartbeat.start();
        this.messageListener = messageListener;
        connecting = false;
        established = false;
        if (certificateSource != null) {
			this.certificateSource = certificateSource;
			this.useSsl = true;
		}else{
			this.useSsl = false;
		}
    }
    

    /**
     * Starts this thread so that run opens the connection; a Thread may be started only once, so a
     * later call throws IllegalThreadStateException, which connect catches and prints.
     */
    private void startConnecting(int tickInterval) throws IOException {
        selectTimeout = 10000;
        start();
    }
    
	/**
	 * Blocking TLS connect to the stored host and port; on success it turns connecting into
	 * connected, notifies the listener and starts the reader, and any failure is printed and ends
	 * in close.
	 */
	private void connectSsl() {
		try {
			SSLContext sslContext = createSslContext();

			sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket();
			sslSocket.setKeepAlive(true);
			sslSocket.connect(new InetSocketAddress(host, port));

			connecting = false;
			connected = true;
			onConnected2();
			startReader();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}

	private SSLContext createSslContext() throws NoSuchAlgorithmException, KeyStoreException, IOException,
			CertificateException, UnrecoverableKeyException, KeyManagementException {
		// Accepts the server only if its leaf certificate is within its validity period and equals
		// the pinned certificate; a missing pinned certificate fails the comparison, and any
		// exception becomes the same CertificateException, which fails the handshake.
		TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					chain[0].checkValidity();
					if (serverCertificate == null) {
						serverCertificate = certificateSource.getCertificate();
					}
					if (!chain[0].equals(serverCertificate)) {
						throw new CertificateException("Certificate not valid or trusted.");
					}
				} catch (Exception e) {
					throw new CertificateException("Certificate not valid or trusted.");
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext ctx;
		ctx = SSLContext.getInstance("TLS");
		ctx.init(null, trustManagers, new SecureRandom());
		return ctx;
	}

	/**
	 * The early return keeps at most one reader alive, so repeated connectSsl calls do not start
	 * two threads reading the same stream.
	 */
	private void startReader() {
		if (readerThread != null && readerThread.isAlive()) {
			return;
		}
		readerThread = new Thread(new Runnable() {
			public void run() {
				try {
					// Reads until end of stream and hands each chunk of up to 16 KiB to the
					// parser, which returns the messages found or null. End of stream or a read
					// error closes the socket.
					byte[] buffer = new byte[16 * 1024];
					int read = 0;

					// The same array is refilled on each read, so the parser is told that only its
					// first read bytes are new data.
					while ((read = sslSocket.getInputStream().read(buffer)) != -1) {
						if (read > 0) {
							LinkedList<BinFieldMap> messages = messageParser
									.parse(buffer, read);
							if (messages != null) {
								for (BinFieldMap msg : messages) {
									messageListener.onMessageReceived(msg);
								}
							}
						}
					}
					close();
				} catch (Exception e) {
					e.printStackTrace();
					close();
				}
			}
		});
		readerThread.start();
	}

	/**
	 * A single write on the non-blocking channel may take only part of the buffer, so the caller
	 * loops; false means there is no connected channel, and an I/O error also closes the
	 * connection.
	 */
	private boolean writeBuffer(ByteBuffer buffer) {
		try {
			if (channel!=null && channel.isConnected()) {
				channel.write(buffer);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return false;
	}


	/**
	 * Blocking write plus flush on the TLS stream; false when there is no socket or connected is
	 * false, and an exception closes the connection.
	 */
	private boolean writeBytes(byte[] bytes) {
		try {
			if (sslSocket != null && isConnected()) {
				sslSocket.getOutputStream().write(bytes);
				sslSocket.getOutputStream().flush();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return false;
	}

	@Override
    public void onConnected2()
    {
        if (connectionListener != null) {
        	connectionListener.onConnected();
        }
    }
    @Override
    public void onDisconnected2()
    {
        if (connectionListener != null) {
        	connectionListener.onDisconnected();
        }
    }
    
    @Override
	public void onRetry(int mtValue) {
    	if (connectionListener != null) {
        	connectionListener.onRetry(mtValue);
        }
	}
    
	@Override
	public synchronized void close() {
		if (useSsl) {
			try {
				sslSocket.close();
				if (connected) {
					connected = false;
					heartbeat.shutdown();
					sendThread.shutdown();
					onClosed();
				}

				if (connecting) {
					connecting = false;
					if (heartbeat != null) {
						heartbeat.shutdown();
					}
					if (sendThread != null) {
						sendThread.shutdown();
					}
					if (connectionListener != null) {
						connectionListener.onDisconnected();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				// channel and selector need no null checks here, because run sets connected only
				// after it has opened both.
				if (connected) {
					connected = false;
					if (channel.isOpen()) {
						channel.close();
	        		}
					if (selector.isOpen()) {
						selector.close();
					}
					heartbeat.shutdown();
					sendThread.shutdown();
					onClosed();
				}

				if (connecting) {
					connecting = false;
					if (channel != null && channel.isOpen())
						channel.close();
					if (selector != null && selector.isOpen())
						selector.close();
					if (heartbeat != null)
						heartbeat.shutdown();
					if (sendThread != null)
						sendThread.shutdown();
					if (connectionListener != null)
						connectionListener.onDisconnected();
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	@Override
    public void onClosed()
    {
        if (connectionListener != null) {
	            connectionListener.onClosed();
        	}
    }

	@Override
	public boolean isEstablished() {
		return established;
	}


	@Override
	public boolean isConnecting2() {
		return connecting;
	}


	@Override
	public TransactionManager getHeartbeat() {
		return heartbeat;
	}


	@Override
	public void clearListener() {
		connectionListener = null;
	}

	@Override
	public void enqueue(BinTransaction tx) {
		sendThread.enqueue(tx);
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public synchronized boolean sendMessage(BinFieldMap message){
		int bytesSent;
		if (this.useSsl) {
			if (message.hasHeader((byte) 13)) {
				message.getHeader((byte) 13).getLongValue();
	        }
			byte[] data = message.toByteArray();
	        bytesSent = data.length;
            if (sslSocket==null || !isConnected() ) {
            	connectSsl();
			}
            if (!writeBytes(data)) {
            	return false;
            }
            if (connectionListener != null) {
				connectionListener.onBytesSent(bytesSent);
			}
		}else {
            if (message.hasHeader((byte) 13)) {
	            message.getHeader((byte) 13).getLongValue();
	        }

            BlinkLog.warnTagged("BinSocket", "send Message : " + message.toString());

            bytesSent = 0;
            ByteBuffer b = message.toByteBuffer();

            while (b.hasRemaining()) {
				if (writeBuffer(b) == false) {
					return false;
				}
			}

			// After draining, the position equals the bytes written; a 120-byte message starting
			// at position 0 reports 120.
			bytesSent += b.position();
            if (connectionListener != null) {
                connectionListener.onBytesSent(bytesSent);
            }
		}
		
        return true;
	}


	@Override
	public void markEstablished() {
		established = true;
	}


	@Override
	public synchronized void connect(String host,int port,int connectTimeout) {
		BlinkLog.logInfo("-x-x------ Socket connect : SSL : "+useSsl);
		// Use SSL
		if (useSsl) {
			this.host = host;
			this.port = port;
			connecting = true;
			try {
				startConnecting(connectTimeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // No SSL
			if (channel==null || ( !channel.isConnected() && !channel.isConnectionPending() )){
				this.host = host;
				this.port = port;
				connecting = true;
				try {
					startConnecting(connectTimeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
    public void run()
    {
		if (useSsl) { // Use SSL
			connectSsl();
			sendThread.start();
		} else { // No SSL
			try {
				selector = Selector.open();
				channel = SocketChannel.open();
				channel.configureBlocking(false);
				channel.socket().setKeepAlive(false);
				channel.socket().setTcpNoDelay(true);
				// Registering OP_CONNECT before connect lets the selector report when the
				// non-blocking connect completes.
				channel.register(selector, SelectionKey.OP_CONNECT);
				channel.connect(new InetSocketAddress(host, port));
				ByteBuffer byteBuffer = ByteBuffer.allocate(8192);
				selectLoop:
				while ((selector.select(selectTimeout)) > 0)
				{
					Set<SelectionKey> selectedKeys = selector.selectedKeys();
					Iterator<SelectionKey> iterator = selectedKeys.iterator();
					while (iterator.hasNext()){
						SelectionKey key = iterator.next();
						// The selector never clears its selected-key set itself, so each key must
						// be removed or it would be handled again.
						iterator.remove();
						if (key.isConnectable()){
							if (channel.isConnectionPending()) {
								channel.finishConnect();
								// Re-registering replaces the interest set with OP_READ alone; the
								// timeout of 0 then makes select wait until data arrives.
								channel.register(selector, SelectionKey.OP_READ);
			                    selectTimeout = 0;
			                    connecting = false;
			                    connected = true;
			                    sendThread.start();
			                    onConnected2();
							}
						} else if (key.isReadable()) {
							SocketChannel ch = (SocketChannel) key.channel();
							int count = ch.read(byteBuffer);
							if (count > 0) {
								((Buffer) byteBuffer).flip();
								LinkedList<BinFieldMap> messages = messageParser.parse(byteBuffer.array(), count);
								if (messages != null) {
									for (BinFieldMap msg : messages) {
										BlinkLog.warnTagged("BinSocket", "receiveMessage : " + msg.toString());
										messageListener.onMessageReceived(msg);
									}
								}
								((Buffer) byteBuffer).clear();
							} else {
								// nothing read or end of stream: stop selecting and close
								break selectLoop;
							}
						}
					}
				}
				close();
			} catch (Exception ex) {
				ex.printStackTrace();
				close();
			}
    	}
    }
}
