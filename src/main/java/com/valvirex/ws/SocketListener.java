package com.valvirex.ws;

import java.net.InetAddress;
import java.net.Socket;

/**
 * Owner of the socket of a WsConnection: keeps the socket, writes bytes to it, closes it, and is
 * told the local address once the connection is open.
 */
public interface SocketListener {

    void setSocket(Socket socket);

    void sendBytes(byte[] data);

    void closeSocket();

    /** The connection is open on this local address. */
    void onNetworkChanged(InetAddress address);
}
