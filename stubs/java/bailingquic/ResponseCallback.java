// Stand-in for the bailingquic binding (a Go QUIC/HTTP library shipped as native code, absent here): the answer of an HTTP request: the body, or the failure.
package bailingquic;

public interface ResponseCallback {
    void onResponseReceived(byte[] response, Exception ex);
}
