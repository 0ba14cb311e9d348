package com.valvirex.ws;

/**
 * Events of one WsConnection: messages, pongs and the end of the connection.
 */
public interface WebSocketListener {

    void onTextReceived(String text);

    /** A binary message; code is its frame opcode. */
    void onBinaryMessage(int code, byte[] data);

    void onPong();

    /** The server sent a close frame with this code and reason. */
    void onClosing(int code, String reason);

    /** The connection could not be opened or broke; onClosed follows. */
    void onFailure(int code, String reason);

    /** The connection has ended, whether closed, failed or broken. */
    void onClosed(int code, String reason);
}
