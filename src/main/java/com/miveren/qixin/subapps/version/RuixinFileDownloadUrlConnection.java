package com.miveren.qixin.subapps.version;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.miveren.qixin.service.network.http.okhttpwrapper.SslTrustManager;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * The FileDownloader connection of the app: HTTPS downloads use the app's SSL socket factory, as
 * the app's other downloads do.
 */
public class RuixinFileDownloadUrlConnection extends FileDownloadUrlConnection {

    public RuixinFileDownloadUrlConnection(String url) throws IOException {
        super(url);
        if (mConnection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) mConnection).setSSLSocketFactory(SslTrustManager.createSslSocketFactory());
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Makes the connections for FileDownloader.
     */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new RuixinFileDownloadUrlConnection(url);
        }
    }
}
