// Stand-in for the bailingquic binding (a Go QUIC/HTTP library shipped as native code, absent here): one QUIC session, named by the id of its connection.
package bailingquic;

public class QuicSession {
    private final String id;

    public QuicSession(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
