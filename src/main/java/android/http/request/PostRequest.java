/*
 * Byte-array request preset to the POST method and the given URL.
 */
package android.http.request;

import java.net.URI;

public class PostRequest extends ByteArrayRequest {

    public PostRequest(URI url) {
        super();
        setMethod("POST");
        setUrl(url);
    }
}
