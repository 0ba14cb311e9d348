/*
 * Byte-array request preset to the PUT method and the given URL.
 */
package android.http.request;

import java.net.URI;

public class PutRequest extends ByteArrayRequest {

    public PutRequest(URI url) {
        super();
        setMethod("PUT");
        setUrl(url);
    }
}
