/*
 * Renders text as black-and-white QR code bitmaps with ZXing. encodeQrCodeWithOptions is the main
 * path: it optionally URL-encodes and 3DES-encrypts the content, encodes it at error-correction
 * level H, and maps each BitMatrix module to an opaque black or white pixel. encodeQrCode calls it
 * with that encoding on, encodeQrCodeWithLogo turns it off and passes the result to overlayLogo,
 * and encodeQrCodeSimple builds the same bitmap with only a character-set hint. Encoding failures
 * end in null.
 */
package com.miveren.qixin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.miveren.rfutils.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    /**
     * 添加logo二维码
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        // A missing or zero-sized QR bitmap gives null, while a missing or zero-sized logo returns
        // the QR bitmap unchanged.
        if(qrBitmap == null){
            return  null;
        }
        if(logo == null){
            return qrBitmap;
        }
        // 二维码的宽  高
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        // logo大小为二维码整体大小的1/5
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if(qrWidth == 0 || qrHeight == 0){
            return  null;
        }
        if(logoWidth == 0 || logoHeight == 0){
            return qrBitmap;
        }

        // Scale that makes the logo a fifth of the QR width, e.g. a 500 px code and a 200 px logo
        // give 0.5 and a 100 px logo; height uses the same ratio, so the logo keeps its aspect
        // ratio.
        float radio = ((float) qrWidth / 5) / (float) logoWidth;
        // 图片重新绘制
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);

            // Scaling about the centre keeps the logo centred: with the numbers above it is drawn
            // at 150, and the scale maps 150 to 250 + (150 - 250) * 0.5 = 200, so it spans 200 to
            // 300.
            canvas.scale(radio, radio, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure yields null instead of a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 二维码生成
     */
    public static Bitmap encodeQrCode(String content, final int imgWidth, final int imgHeight) {
        return encodeQrCodeWithOptions(content, imgWidth, imgHeight, true);
    }

    public static Bitmap encodeQrCodeWithOptions(String content, final int imgWidth, final int imgHeight, boolean encode) {
        Bitmap bitmap=null;
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            if (encode)
                content = DesCipherUtils.encrypt3Des(URLEncoder.encode(content, "UTF-8"));
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 复杂说明的编码方式
            // Level H lets roughly 30% of the symbol be damaged and still decode, which leaves
            // room for a logo over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 复杂度，识别率
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, imgWidth, imgHeight, hints);
            // Row-major pixel array: module (x, y) sits at index y * imgWidth + x, e.g. (3, 2) in
            // a 200-wide image is 403.
            int[] pixels = new int[imgWidth * imgHeight];
            for (int y = 0; y < imgHeight; y++) {
                for (int x = 0; x < imgWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * imgWidth + x] = 0xff000000;
                    } else {
                        pixels[y * imgWidth + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                    Bitmap.Config.ARGB_8888);
            // Stride imgWidth matches the row length of the pixel array.
            bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap encodeQrCodeWithLogo(String content, final int imgWidth, final int imgHeight, Bitmap logo){
        // The logo variant encodes the raw content, without URL-encoding or 3DES.
        return overlayLogo(encodeQrCodeWithOptions(content, imgWidth, imgHeight, false), logo);
    }

    public static Bitmap encodeQrCodeSimple(String content, final int imgWidth, final int imgHeight) {

        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            // Only the character set is given, so ZXing's default error-correction level applies.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //复杂说明的编码方式
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, imgWidth, imgHeight,hints);
            int[] pixels = new int[imgWidth * imgHeight];
            for (int y = 0; y < imgHeight; y++) {
                for (int x = 0; x < imgWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * imgWidth + x] = 0xff000000;
                    } else {
                        pixels[y * imgWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e);
        }
        return null;
    }
}
