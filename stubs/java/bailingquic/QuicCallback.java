// Stand-in for the bailingquic binding (a Go QUIC/HTTP library shipped as native code, absent here): events of a QUIC connection.
package bailingquic;

public interface QuicCallback {
    void onConnected(QuicSession session);

    void onDataReceived(QuicSession session, byte[] data);

    void onDisconnected(QuicSession session);
}
