/*
 * Byte-array request preset to the GET method and the given URL.
 */
package android.http.request;

import java.net.URI;

public class GetRequest extends ByteArrayRequest {
    public GetRequest(URI url) {
        super();
        setMethod("GET");
        setUrl(url);
    }
}
