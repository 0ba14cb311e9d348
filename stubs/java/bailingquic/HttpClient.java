// Stand-in for the bailingquic binding (a Go QUIC/HTTP library shipped as native code, absent here): HTTP GET and POST, done here over HttpURLConnection on a background
// thread; the callback gets the body of a 2xx answer, else an exception.
package bailingquic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    /** Connections of requests still running, so disconnect can end them. */
    private final java.util.Set<HttpURLConnection> active =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

    /** Ends every request still running; their callbacks get the resulting exception. */
    public void disconnect() {
        for (HttpURLConnection connection : active) {
            connection.disconnect();
        }
    }

    public void get(String address, ResponseCallback callback) {
        send("GET", address, null, callback);
    }

    public void post(String content, String address, ResponseCallback callback) {
        send("POST", address, content, callback);
    }

    private void send(String method, String address, String content, ResponseCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                active.add(connection);
                connection.setRequestMethod(method);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (content != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(content.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status + " from " + address);
                }
                callback.onResponseReceived(readAll(connection.getInputStream()), null);
            } catch (Exception e) {
                callback.onResponseReceived(null, e);
            } finally {
                if (connection != null) {
                    active.remove(connection);
                    connection.disconnect();
                }
            }
        }, "bailingquic-http").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
