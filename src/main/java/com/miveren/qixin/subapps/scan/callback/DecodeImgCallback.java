package com.miveren.qixin.subapps.scan.callback;

import com.google.zxing.Result;

/**
 * Result of decoding a QR code from a picture.
 */
public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
