/*
 * URLSpan that draws its link without an underline, in a chosen color or else the paint's link
 * color.
 */
package com.miveren.qixin.subapps.bbs.utils;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.ColorInt;

public class TweetURLSpan extends URLSpan {
	/**
	 * 0 means no custom color and falls back to ds.linkColor, so a fully transparent color cannot
	 * be chosen.
	 */
	private int mColor = 0;

	public TweetURLSpan(String url) {
		super(url);
	}

	public TweetURLSpan(String url, @ColorInt int color) {

		super(url);

		mColor = color;
	}

	/**
	 * mColor is not read from the Parcel, so a span rebuilt this way uses the link color.
	 */
	public TweetURLSpan(Parcel src) {
		super(src);
	}

	@Override
	public void updateDrawState(TextPaint ds) {

		if (mColor != 0)
			ds.setColor(mColor);
		else
			ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);

	}
}
