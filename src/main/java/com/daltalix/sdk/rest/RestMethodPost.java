/*
 * Sends a POST on top of the shared executor base. openConnection gets a connection from
 * HttpClientManager, enables output, applies the base class settings and writes the payload before
 * returning the connection. When the file map is non-empty, the payload is multipart form data:
 * the body as a JSON field named data, followed by one part per file. Otherwise the body is
 * written once as UTF-8 JSON. MultipartUtility owns the part layout and must be used in order:
 * construct it, add fields and files, then call finish.
 */
package com.daltalix.sdk.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.daltalix.sdk.exception.RemoteException;
import com.daltalix.sdk.logger.Logger;
import com.daltalix.sdk.rest.http.HttpClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.Charset;

class RestMethodPost extends AbstractRestExecutor {
    @Override
    protected HttpURLConnection openConnection(Context context, RestRequest params) throws Exception {
        Logger.d("http post for: " + params.getUrl());
        HttpURLConnection conn = HttpClientManager.getHttpUrlConnection(context, params.getUrl());
        conn.setDoOutput(true);
        // Settings go on before any body write, because opening the output stream connects and
        // request headers can no longer change after that.
        super.applyRequestSettings(conn, params);

        if (params.getFiles() != null && !params.getFiles().isEmpty()) {
            writeMultipart(conn, params);

        } else {
            writeBody(conn, params);
        }

        return conn;
    }

    private void writeBody(HttpURLConnection conn, RestRequest params) throws Exception {
        // Uses the base class's resolved body; a null body sends a POST with no bytes written.
        Object body = super.resolveBody(params);
        if (body == null) {
            return;
        }
        OutputStream output = null;
        try {
            output = conn.getOutputStream();
            // Gson serializes whatever object resolveBody returns, so a String body is sent as a
            // quoted JSON string.
            output.write(new Gson().toJson(body).getBytes(Charset.forName("UTF-8")));
            output.flush();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // A failure while closing, even after a successful write, still surfaces,
                    // wrapped as RemoteException.
                    throw new RemoteException(e);
                }
            }
        }
    }

    private void writeMultipart(HttpURLConnection conn, RestRequest params) throws Exception {
        // Constructing the utility sets Content-Type to multipart with a boundary, overwriting any
        // earlier Content-Type on the connection.
        MultipartUtility multipart = new MultipartUtility(conn);

        Object body = super.resolveBody(params);
        if (body != null) {
            multipart.addFormField("data", new Gson().toJson(body));
        }
        // Each map key becomes the part's form name, while the file's own name is sent as the
        // filename.
        for (String name : params.getFiles().keySet()) {
            multipart.addFilePart(name, params.getFiles().get(name));
        }
        multipart.finish();
    }

    public static class MultipartUtility {
        private String charset = "UTF-8";
        /**
         * Shared by every part and by the closing marker, and fixed for the life of this instance.
         */
        private final String boundary;
        private static final String CRLF = "\r\n";
        private OutputStream outputStream;
        /**
         * Wraps outputStream with autoflush. Text goes through the writer while file bytes go
         * straight to outputStream, so the writer is flushed around each raw write to keep the
         * order.
         */
        private PrintWriter writer;
        private HttpURLConnection connection;

        /**
         * This constructor initializes a new HTTP POST request with content type
         * is set to multipart/form-data
         */
        public MultipartUtility(HttpURLConnection connection) throws IOException {
            // creates a unique boundary based on time stamp
            boundary = "===" + System.currentTimeMillis() + "===";
            this.connection = connection;
            connection.setUseCaches(false);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            // getOutputStream connects, so Content-Type must be set before this call; every later
            // write goes to this stream.
            outputStream = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                    true);
        }

        /**
         * Adds a form field to the request
         *
         * @param name  field name
         * @param value field value
         */
        public void addFormField(String name, String value) {
            // Each text part is written as the boundary line, the disposition and type headers, a
            // blank line, the value and a trailing CRLF.
            writer.append("--" + boundary).append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                    .append(CRLF);
            writer.append("Content-Type: text/plain; charset=" + charset).append(
                    CRLF);
            writer.append(CRLF);
            writer.append(value).append(CRLF);
            writer.flush();
        }


        /**
         * Adds a header field to the request.
         *
         * @param name  - name of the header field
         * @param value - value of the header field
         */
        public void addHeaderField(String name, String value) {
            // Writes a raw line at the current position of the body, so it only forms a part
            // header if called between a part's boundary line and its blank line.
            writer.append(name + ": " + value).append(CRLF);
            writer.flush();
        }

        /**
         * Adds a upload file section to the request
         *
         * @param fieldName  name attribute in <input type="file" name="..." />
         * @param uploadFile a File to be uploaded
         */
        public void addFilePart(String fieldName, File uploadFile)
                throws IOException {
            String fileName = uploadFile.getName();
            writer.append("--" + boundary).append(CRLF);
            writer.append(
                    "Content-Disposition: form-data; name=\"" + fieldName
                            + "\"; filename=\"" + fileName + "\"")
                    .append(CRLF);
            writer.append(
                    "Content-Type: "
                            + URLConnection.guessContentTypeFromName(fileName))
                    .append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            writer.append(CRLF);
            // Flushing here makes sure the part headers reach the stream before the file bytes
            // written directly below.
            writer.flush();

            FileInputStream inputStream = new FileInputStream(uploadFile);
            // Copies in 4096-byte chunks until read returns -1; an empty file writes no bytes but
            // still gets its headers and trailing CRLF.
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            inputStream.close();

            writer.append(CRLF);
            writer.flush();
        }

        /**
         * Writes the closing boundary and closes the request body.
         */
        public void finish() throws IOException {
            // Each part already ends with the CRLF that precedes the closing --boundary-- marker.
            writer.flush();
            // The closing marker is the boundary followed by --. Closing the writer also closes
            // the connection's output stream, so no part can be added after finish.
            writer.append("--" + boundary + "--").append(CRLF);
            writer.close();
        }

    }

}
