package com.miveren.qixin.ui.widget.viewpagerindicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.miveren.qixin.ui.widget.FastBlur;

/**
 * Blurs the part of a bitmap lying behind a view, working on a copy scaled
 * down by 1/8; falls back to the original bitmap if blurring fails.
 */
public class AdvancedFastBlur {
    /**
     * The view's area of bmp is drawn at one eighth scale, so an 800x400 view yields a 100x50
     * bitmap. Radius 10 therefore spreads about 80 px at full size.
     */
    public static Bitmap blur(Bitmap bmp, View mBGView) {
        float scaleFactor = 8;
        float radius = 10;
        Bitmap mWallpaperBitmap = Bitmap.createBitmap((int) (mBGView.getMeasuredWidth() / scaleFactor),
                (int) (mBGView.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas mCavas = new Canvas(mWallpaperBitmap);
        // Translating before scaling maps a source point p to (p - left) / 8.
        mCavas.translate(-mBGView.getLeft() / scaleFactor, -mBGView.getTop() / scaleFactor);
        mCavas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        mCavas.drawBitmap(bmp, 0, 0, paint);

        mWallpaperBitmap = FastBlur.doBlur(mWallpaperBitmap, (int) radius, true);
        if (mWallpaperBitmap != null) {
            return mWallpaperBitmap;
        }
        return bmp;

    }
}
