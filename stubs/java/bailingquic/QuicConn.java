// Stand-in for the bailingquic binding (a Go QUIC/HTTP library shipped as native code, absent here): a QUIC connection. There is no QUIC transport here, so connect() fails and write()
// sends nothing; callers fall back as they do for an unreachable server.
package bailingquic;

public class QuicConn {
    private String id;
    private QuicCallback callback;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void registerCallback(QuicCallback callback) {
        this.callback = callback;
    }

    /** Connects to "host:port". */
    public void connect(String address) throws Exception {
        throw new Exception("QUIC transport is not available for " + address);
    }

    /** Sends the bytes; returns how many were sent (none without a connection). */
    public long write(byte[] data) {
        return 0;
    }

    public void disconnect() {
        if (callback != null) {
            callback.onDisconnected(new QuicSession(id));
        }
    }
}
