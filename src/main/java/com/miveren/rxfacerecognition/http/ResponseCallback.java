/*
 * Turns an HTTP response into a typed result and delivers it on the main thread. dispatchResponse
 * calls the subclass's parseResponse on its own calling thread, then posts onSuccess through a
 * shared main-looper Handler. A RuntimeException from parsing is posted to onFailure instead, as
 * is any failure passed to dispatchFailure. The nested subclasses read the body as a file written
 * to disk, a downsampled bitmap, a string, or an ApiResponse.
 */
package com.miveren.rxfacerecognition.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallback<T> {
    /**
     * Shared by every callback; the posted onSuccess, onFailure and onProgress calls run through
     * it on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on whichever thread calls dispatchResponse. It must signal failure by throwing a
     * RuntimeException, since only that kind is turned into onFailure.
     */
    public abstract T parseResponse(final Call call, final Response response);

    public abstract void onSuccess(T t);

    public abstract void onFailure(final Call call, final Exception e);

    /**
     * In the shown code only FileCallback calls this, once per chunk read, with a percentage and
     * the total body length.
     */
    public void onProgress(float progress, long total) {
    }

    public void dispatchFailure(final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            public void run() {
                ResponseCallback.this.onFailure(call, e);
            }
        });
    }

    /**
     * The result is fully computed before posting, so onSuccess only ever receives a finished
     * value.
     */
    public void dispatchResponse(Call call, Response response) {
        final T result;
        try {
            result = parseResponse(call, response);
        } catch (RuntimeException e) {
            dispatchFailure(call, e);
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                ResponseCallback.this.onSuccess(result);
            }
        });
    }

    /**
     * Streams the body into directory/fileName, creating the directory first when it does not
     * exist.
     */
    public static abstract class FileCallback extends ResponseCallback<File> {
        private final String directory;
        private final String fileName;

        public FileCallback(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;


        }

        @Override
        public File parseResponse(Call call, Response response) {
            InputStream is = null;
            byte[] buf = new byte[8 * 1024];
            int len;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;
                File dir = new File(directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                fos = new FileOutputStream(file);
                // Each chunk posts a progress update; finalSum copies sum because the Runnable
                // needs an effectively final value. For example, with a total of 16384, a first
                // 8192-byte chunk reports 50.0.
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    final long finalSum = sum;
                    fos.write(buf, 0, len);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(finalSum * 100.0F / total, total);
                        }
                    });
                }
                fos.flush();
                return file;
            } catch (Exception e) {
                // Wrapping in RuntimeException lets dispatchResponse route I/O errors to
                // onFailure.
                throw new RuntimeException(e);
            } finally {
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                // Closed in its own try block, so an error closing the response cannot skip
                // closing the file.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }

            }
        }
    }


    /**
     * Decodes image bytes at a reduced scale chosen from the target size given at construction.
     */
    public static abstract class BitmapCallback extends ResponseCallback<Bitmap> {
        private int width;
        private int height;

        public BitmapCallback() {
        }

        public BitmapCallback(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Uses the view's current size, so the view must already be laid out; a zero size throws.
         */
        public BitmapCallback(ImageView targetImageView) {
            int width = targetImageView.getWidth();
            int height = targetImageView.getHeight();
            if (width <= 0 || height <= 0) {
                throw new RuntimeException("无法获取ImageView的Width或height");
            }
            this.width = width;
            this.height = height;
        }


        /**
         * Uses two passes. The first reads only the dimensions; the second decodes with
         * inSampleSize set to the larger whole-number ratio of source to target. For example, a
         * 4000x3000 image for a 1000x1000 target gives ratios 4 and 3, so it decodes at 1/4 scale.
         */
        private Bitmap decodeSampledBitmap(Response response) {
            byte[] bytes = null;
            try {
                bytes = response.body().bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int originW = options.outWidth;
            int originH = options.outHeight;

            int scaleBy = 1;
            int scaleWidth = (int) Math.floor((float) originW / width);
            int scaleHeight = (int) Math.floor((float) originH / height);
            // Ratios of 0 or 1 leave the sample size at 1, so images smaller than the target are
            // not enlarged.
            if (scaleWidth > 1 || scaleHeight > 1) {
                scaleBy = Math.max(scaleWidth, scaleHeight);
            }
            options.inSampleSize = scaleBy;
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // A null decode means the bytes were not a decodable image; it is turned into an
            // exception.
            if (bitmap == null)
                throw new RuntimeException("Failed to decode stream");
            return bitmap;
        }
    }

    public static abstract class StringCallback extends ResponseCallback<String> {
        @Override
        public String parseResponse(Call call, Response response) {
            String json = "";
            try {
                json = response.body().string();
            } catch (Exception e) {
                throw new RuntimeException("failure", e);
            }
            return json;
        }
    }

    public static abstract class ResultCallback extends ResponseCallback<ApiResponse> {
        @Override
        public ApiResponse parseResponse(Call call, Response response) {
            try {
                String str = response.body().string();
                ApiResponse result = new ApiResponse();
                result.parseJson(str);
                return result;
            } catch (Exception e) {
                throw new RuntimeException("failure", e);
            }
        }
    }
}
