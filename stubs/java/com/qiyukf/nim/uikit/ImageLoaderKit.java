// Stand-in for the Qiyu customer-service SDK (com.qiyukf.nim.uikit): image loading, done here with Universal Image Loader (set up by the app).
package com.qiyukf.nim.uikit;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class ImageLoaderKit {

    private ImageLoaderKit() {
    }

    /** Loads the image at url into the view, decoded at the given size. */
    public static void loadImage(String url, ImageView imageView, int width, int height) {
        ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(width, height));
    }
}
