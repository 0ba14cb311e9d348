// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): adds written pictures to the media store.
package com.livedetect.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class FileScanner {
    private final Context context;

    public FileScanner(Context context) {
        this.context = context;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
