/*
 * Downloads resources over HTTPS with HttpsURLConnection, either saving the response to a file or
 * returning it as text or a raw stream. downFile asks getInputStreamByHttpRequest for a GET stream
 * and hands it to FileUtils to write to disk, while download and getInputStreamFromURL both start
 * from getHttpsURLPostConnection, which sets up a POST request with fixed timeouts. Each request
 * path tries to install an SSLContext whose trust manager sends server certificate checks to the
 * platform default trust manager. Failures are logged and turned into -1, null or a partial string
 * rather than thrown to the caller.
 */
package com.miveren.qixin.subapps.backlog.utils;

import android.util.Log;

import com.miveren.rfutils.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FileDownloader {

    /**
     * Opens the connection without connecting it; callers cast the result to HttpsURLConnection,
     * so an http URL fails there with a ClassCastException.
     */
    private URLConnection getConnection(URL url) throws IOException {

        URLConnection urlC = url.openConnection();

        return urlC;

    }

    //    下载移动资源文件框架
    public int downFile(String urlStr, String path, boolean isRedownload) {
        // Returns 1 when the file already exists and isRedownload is false, 0 once the stream has
        // been written to path, and -1 on a null stream, a null write result or any exception; for
        // example, an existing file with isRedownload false returns 1 and makes no request.
        int isSuccess;
        InputStream inputStream = null;
        try {

            if (FileUtils.isFileExist(path)) {

                // The existing file is not deleted here; with isRedownload true, control falls
                // through to a fresh download into the same path.
                if (isRedownload) {

                    new File(path).getParentFile().mkdirs();

                } else {

                    return 1;
                }

            }
            // A null stream means getInputStreamByHttpRequest has already caught and logged the
            // failure.
            inputStream = getInputStreamByHttpRequest(urlStr, "GET", null);
            if (inputStream == null) {
                Log.i("tag", "~~~~~~~~~~下载资源文件失败~~~FileDownLoader~~~downFile~~~inputStream == null~~~");
                return -1;
            }
            File resultFile = FileUtils.write2FileromInput(path, inputStream);
            if (resultFile == null) {
                Log.i("tag", "~~~~~~~~~~下载资源文件失败~~~FileDownLoader~~~downFile~~~resultFile == null~~~");
                return -1;
            } else {
                isSuccess = 0;
            }

        } catch (Exception e) {
            Log.i("tag", "~~~~~~~~~~下载资源文件失败~~~FileDownLoader~~~downFile异常~~~");
            LogUtils.e(e);

            return -1;
        } finally {
            // This method owns the stream and closes it on every exit, including the early
            // returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                    LogUtils.e(e);
                }
            }
        }
        return isSuccess;
    }

    /**
     * @description/purpose:从服务器上下载文件
     */
    public String download(String strurl) {
        // Lines are joined without separators, so a body "a\nb" comes back as "ab"; on any
        // exception the text read so far, possibly empty, is returned instead of an error.
        StringBuilder sb = new StringBuilder();
        BufferedReader mybufferedReader = null;
        try {
            URL url = new URL(strurl);
            HttpsURLConnection connection = getHttpsURLPostConnection(url);
            // The reader decodes the response with the platform default charset.
            mybufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String myLine;
            while ((myLine = mybufferedReader.readLine()) != null) {
                sb.append(myLine);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (mybufferedReader != null) {
                try {
                    mybufferedReader.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
        return sb.toString();
    }

    public HttpsURLConnection getHttpsURLPostConnection(URL url) throws IOException {
        // A null URL yields null rather than an exception.
        if (url == null) {
            return null;
        }
        HttpsURLConnection connection = (HttpsURLConnection) getConnection(url);

        TrustManager[] tm = {new myX509TrustManager()};
        //https support
        try {
            // If building the SSL socket factory fails, the error is only logged and the
            // connection keeps its default socket factory.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new java.security.SecureRandom());
            //从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(ssf);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        connection.setDoInput(true);

        // Output is enabled for POST, but the callers in this class only read the response and
        // write no body.
        connection.setDoOutput(true);

        connection.setRequestMethod("POST");

        connection.setRequestProperty("Accept", "*/*");

        connection.setConnectTimeout(15000);//连接超时单位毫秒

        connection.setReadTimeout(30000);//读取超时单位毫秒

        return connection;
    }

    class myX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String str) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String str) throws CertificateException {
            // Prints the first certificate before validation, then delegates; a
            // CertificateException from the platform manager propagates and aborts the handshake.
            System.out.println("cert: " + xcs[0].toString() + ", authType: " + str);
            platformTrustManager().checkServerTrusted(xcs, str);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        // 使用系统默认的证书校验
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                // A null KeyStore makes the factory use the system default trust store; the first
                // X509TrustManager it offers is used, and a new factory is built on every check.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping the error lets it leave as the CertificateException that
                // checkServerTrusted is allowed to throw.
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

    }
    public InputStream getInputStreamByHttpRequest(String urlStr,String method,String jsonStr) {
        // 服务器返回的输入流
        InputStream is = null;

        // Returns the response stream, which the caller must close, or null on any failure; a
        // ConnectException is only logged, while other exceptions are also reported through
        // CrashReport.
        try {
            TrustManager[] tm = {new myX509TrustManager()};
            //https support
            SSLContext sslContext = null;

            sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, tm, new java.security.SecureRandom());

            //从上述SSLContext对象中得到SSLSocketFactory对象

            SSLSocketFactory ssf = sslContext.getSocketFactory();

            URL url = new URL(urlStr);

            //打开http连接

            HttpsURLConnection httpUrlConn = (HttpsURLConnection) url.openConnection();
            //为HttpURLConnection对象设置SSLSocketFactory
            httpUrlConn.setSSLSocketFactory(ssf);
            httpUrlConn.setDoInput(true); // 允许输入流，即允许下载
            httpUrlConn.setUseCaches(false);
            // 使用指定的方式
            httpUrlConn.setRequestMethod(method);
            // Only GET connects explicitly here; with other methods the connection is made when
            // the output or input stream is first requested.
            if ("GET".equalsIgnoreCase(method)) {
                // 连接
                httpUrlConn.connect();
            }
            // A non-null jsonStr is sent as UTF-8 bytes, and its stream is closed before the
            // response is read.
            if (jsonStr != null) {
                OutputStream out = httpUrlConn.getOutputStream();
                out.write(jsonStr.getBytes("UTF-8")); //转码
                out.close();
            }
            is = httpUrlConn.getInputStream();

        } catch (ConnectException e) {
            LogUtils.e("Weixin server connection timed out.");

        } catch (Exception ex) {
            LogUtils.e("FileDownloader", "https request error:{}", ex);
            CrashReport.postCatchedException(ex);
        }
        return is;
    }
    public InputStream getInputStreamFromURL(String urlStr) {
        InputStream inputStream = null;
        try {
            // Reuses the POST connection from getHttpsURLPostConnection and adds no-cache headers;
            // returns null on a malformed URL or an I/O failure, and the caller must close the
            // stream.
            HttpURLConnection conn = getHttpsURLPostConnection(new URL(urlStr));
            conn.setUseCaches(false);
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("Pragma", "no-cache");
            conn.addRequestProperty("Expires", "0");
            inputStream = conn.getInputStream();

        } catch (MalformedURLException e) {
            LogUtils.e(e);

        } catch (IOException e) {
            LogUtils.e(e);
        }
        return inputStream;
    }
}
