/*
 * Rasterizes text, split into rows at backslash characters, into an int pixel array, an ARGB
 * bitmap or an alpha-only bitmap, and measures text widths and heights. Each render method builds
 * a fresh TextPaint from the default typeface in bold, italic or normal style. It measures every
 * row to find the widest width and a per-row height from the font metrics, and sizes a bitmap from
 * those. It then draws each row, with an optional stroke pass under a fill pass. The pixel and
 * image renderers report the measured text size, and optionally a power-of-two bitmap size,
 * through the caller's pix array. A static, reference-counted typeface cache keyed by style id is
 * filled by addTypeface and removeTypeface, and renderTextPixels prefers its entries over the
 * default style.
 */
package app.text.render;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.SparseArray;

import com.baidu.mapapi.common.SysOSUtil;

import java.nio.IntBuffer;

public class TextRenderer {
	private static final String TAG = "a";
	
	/**
	 * Maps the caller's align code: 1 is left, 2 is right, and any other value, including 3, is
	 * centre. The dx switch in the renderers uses the same codes, so the anchor point matches the
	 * paint alignment.
	 */
	private static Paint.Align toTextAlign(int align) {
		if (1 == align) {
			return Paint.Align.LEFT;
		} else if (2 == align) {
			return Paint.Align.RIGHT;
		} else {
			return Paint.Align.CENTER;
		}
	}
	
	/**
	 * 把以"\"分行的文本渲染为像素数组
	 * pix[0]、pix[1] 写入文本尺寸，pix 长度为4时 pix[2]、pix[3] 写入位图尺寸
	 */
	public static synchronized int[] renderTextPixels(String text, int fontSize, int fontStyle, int[] pix, int textColor, int strokeColor, int bkColor, int strokeWidth, int textAlign) {
		Canvas canvas = new Canvas();
		TextPaint paint = new TextPaint();
		Bitmap bitmap = null;
		
		String phone = SysOSUtil.getPhoneType();
		// On one device model reported by the platform phone type, the style is forced to normal,
		// which also skips the cache lookup below because that lookup needs a nonzero style.
		if (phone != null && phone.equals("vivo X3L")) {
			fontStyle = 0;
		}
		
		paint.reset();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize((float) fontSize);
		paint.setShadowLayer(0, 0, 0, 0);
		
		Typeface tf;
		// Style 1 picks bold, 2 picks italic, and anything else picks normal; every method in this
		// class uses the same mapping.
		if (fontStyle == 1) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontStyle == 2) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		paint.setTypeface(tf);
		
		if (strokeWidth != 0) {
			paint.setStrokeWidth((float) strokeWidth);
			paint.setStrokeCap(Cap.ROUND);
			paint.setStrokeJoin(Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}
		
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		// A typeface registered through addTypeface under the same id as fontStyle replaces the
		// default styled typeface chosen above.
		if (fontStyle != 0 && sTypefaceCache != null) {
			TypefaceEntry ce = sTypefaceCache.get(fontStyle);
			if (ce != null) {
				paint.setTypeface(ce.typeface);
			}
		}
		
		paint.setTextSize((float) fontSize);
		
		int p = 0;
		int w;
		int h;
		int textWidth = 0;
		int textHeight = 0;
		int maxw = 0;
		int n = 1;
		
		// Multi-line path: n starts at 1 and each backslash adds a row, so "ab\cd" gives n = 2. A
		// trailing backslash still adds a row even though no final segment is measured or drawn.
		if ((p = text.indexOf('\\', 0)) != -1 // search "\"
		) {
			String sub = text.substring(0, p);
			w = (int) paint.measureText(sub);
			int start = p + 1;
			n++;
			maxw = w;
			while ((p = text.indexOf('\\', start)) > 0) { // search "\" again
				sub = text.substring(start, p);
				w = (int) paint.measureText(sub);
				if (w > maxw) {
					maxw = w;
				}
				start = p + 1;
				n++;
			}
			
			if (start != text.length()) {
				sub = text.substring(start, text.length());
				// The segment after the last separator is measured here because the loop only
				// handles text that ends at a separator.
				w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
				if (w > maxw) {
					maxw = w;
				}
			}
			
			FontMetrics fm = paint.getFontMetrics();
			//计算文本高度
			h = (int) Math.ceil(fm.descent - fm.ascent);
			// Every row has the same height h, which is ceil(descent - ascent); for example, h =
			// 30 with three rows gives 90.
			textHeight = h * n;
			textWidth = maxw;
			// pix[0] and pix[1] get the text size before any power-of-two rounding, so callers can
			// find the text area inside a larger bitmap.
			pix[0] = maxw;
			pix[1] = textHeight;
			
			/**
			 * 这里把尺寸根据实际的尺寸向上取2的指数
			 */
			
			if (pix.length == 4) {
				// Rounds each side up through ceil(log2). Width 100 gives log2 of about 6.64,
				// which becomes 7 and then 128; a height of 90 likewise becomes 128.
				textWidth = (int)(Math.pow(2, (int) Math.ceil(Math.log(maxw) / Math.log(2))));
				textHeight = (int)(Math.pow(2, (int) Math.ceil(Math.log(textHeight) / Math.log(2))));
			}
			
			if (textWidth == 0 && textHeight == 0) {
				textWidth = 0;
				textHeight = 0;
			}
			
			if (pix.length == 4) {
				pix[2] = textWidth;
				pix[3] = textHeight;
			}
			
			// The bitmap is only created when both sides are positive; otherwise bitmap stays null
			// and the final pixel copy is skipped.
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ARGB_8888);
				
				if (bitmap == null) {
					return new int[0];
				}
				
				canvas.setBitmap(bitmap);
			}
			
			// A background whose alpha byte is zero clears to fully transparent; any other alpha,
			// for example 0xFF000000, fills with that colour.
			if ((bkColor & 0xFF000000) == 0) {
				canvas.drawColor(0x00FFFFFF);
			} else {
				canvas.drawColor(bkColor);
			}
			
			paint.setTextAlign(toTextAlign(textAlign)); // reset setTextAlign
			int dx;
			n = 0;
			
			// dx is the x anchor measured against pix[0], the unrounded text width. Right-aligned
			// and centred rows therefore line up within the text area at the bitmap's left edge,
			// not across the rounded width.
			switch (textAlign) {
				case 1:
					dx = 0;
					break;
				case 2:
					dx = pix[0];
					break;
				case 3:
				default:
					dx = pix[0] / 2;
					break;
			}
			
			start = 0;
			// Second pass draws the rows. Row n's baseline is n * h - ascent; with h = 30 and
			// ascent = -24, row 0 sits at y 24 and row 1 at y 54.
			while ((p = text.indexOf('\\', start)) > 0) {
				String subText = text.substring(start, p);
				w = (int) paint.measureText(subText);
				p += 1;
				
				// The stroke is drawn first in strokeColor and the fill second in textColor, so
				// the fill sits on top and only the outer part of the outline shows.
				if (strokeWidth != 0)
				{
					paint.setStrokeWidth((float)strokeWidth);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(strokeColor);
					
					canvas.drawText(subText, dx, n * h - fm.ascent, paint); // 设置绘制文本的起始位置
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				canvas.drawText(subText, dx, n * h - fm.ascent, paint);
				n++;
				start = p;
			}
			
			// The final segment after the last separator is drawn at the next row index n.
			if (start != text.length()) {
				String subText = text.substring(start, text.length());
				w = (int) (Layout.getDesiredWidth(subText, paint) + 0.5);
				
				if (strokeWidth != 0)
				{
					paint.setStrokeWidth((float)strokeWidth);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(strokeColor);
					
					canvas.drawText(subText, dx, n * h - fm.ascent, paint); // 设置绘制文本的起始位置
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				canvas.drawText(subText, dx, n * h - fm.ascent, paint);
			}
		} else {
			// Single-line path: the whole text is one row drawn at x 0, so textAlign has no effect
			// here.
			FontMetrics fontMetrics = paint.getFontMetrics();
			//计算文本高度
			textWidth = (int) (Layout.getDesiredWidth(text, 0, text.length(), paint) + 0.5);
			textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
			pix[0] = textWidth;
			pix[1] = textHeight;
			
			/**
			 * 这里把尺寸根据实际的尺寸向上取2的指数
			 */
			
			if (pix.length == 4) {
				textWidth = (int)(Math.pow(2, (int) Math.ceil(Math.log(textWidth) / Math.log(2))));
				textHeight = (int)(Math.pow(2, (int) Math.ceil(Math.log(textHeight) / Math.log(2))));
			}
			
			if (textWidth == 0 && textHeight == 0) {
				textWidth = 0;
				textHeight = 0;
			}
			
			if (pix.length == 4) {
				pix[2] = textWidth;
				pix[3] = textHeight;
			}
			
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ARGB_8888);
				
				if (bitmap == null) {
					return new int[0];
				}
				
				canvas.setBitmap(bitmap);
				
			}
			
			if ((bkColor & 0xFF000000) == 0) {
				canvas.drawColor(0x00FFFFFF);
			} else {
				canvas.drawColor(bkColor);
			}
			
			// The stroke settings are reapplied before each stroke draw because each fill pass
			// switches the paint style back to FILL.
			if (strokeWidth != 0)
			{
				paint.setStrokeWidth((float)strokeWidth);
				paint.setStrokeCap(Cap.ROUND);
				paint.setStrokeJoin(Join.ROUND);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(strokeColor);
				
				canvas.drawText(text, 0, 0 - fontMetrics.ascent, paint); // 设置绘制文本的起始位置
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(text, 0, 0 - fontMetrics.ascent, paint);
		}
		
		// Allocates one int per bitmap pixel, and copyPixelsToBuffer fills it with the ARGB_8888
		// bitmap's raw data, four bytes per int. The bitmap is recycled afterwards because only
		// the array leaves the method.
		pix = new int[textWidth * textHeight];
		if (bitmap != null) {
			bitmap.copyPixelsToBuffer(IntBuffer.wrap(pix));
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		return pix;
	}
	
	/**
	 * Renders the text as an ALPHA_8 bitmap with anti-aliasing and subpixel text off, always
	 * centred. strokeWidth only widens the bitmap and is never drawn. Returns null when bitmap
	 * creation fails, and also when either side is zero because bitmap then stays null; the caller
	 * owns the returned bitmap.
	 */
	public static Bitmap renderTextBitmap(String text, int fontSize, int fontStyle, int strokeWidth) {
		Canvas canvas = new Canvas();
		TextPaint paint = new TextPaint();
		Bitmap bitmap = null;
		
		String phone = SysOSUtil.getPhoneType();
		if (phone != null && phone.equals("vivo X3L")) {
			fontStyle = 0;
		}
		
		int textAlign = 3;
		
		paint.reset();
		paint.setSubpixelText(false);
		paint.setAntiAlias(false);
		paint.setTextSize((float) fontSize);
		
		Typeface tf;
		if (fontStyle == 1) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontStyle == 2) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		paint.setTypeface(tf);
		
		// Horizontal margin for the single-line case: strokeWidth 2 gives 3.1, so the width grows
		// by 3.1 before truncation and the text starts at x 1.55.
		float padding = strokeWidth * 1.3f + 0.5f;
		
		int p = 0;
		int w;
		int h;
		int textWidth = 0;
		int textHeight = 0;
		int maxw = 0;
		int n = 1;
		
		if ((p = text.indexOf('\\', 0)) != -1 // search "\"
		) {
			String sub = text.substring(0, p);
			w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
			int start = p + 1;
			n++;
			maxw = w;
			while ((p = text.indexOf('\\', start)) > 0) { // search "\" again
				sub = text.substring(start, p);
				w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
				if (w > maxw) {
					maxw = w;
				}
				start = p + 1;
				n++;
			}
			
			if (start != text.length()) {
				sub = text.substring(start, text.length());
				w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
				if (w > maxw) {
					maxw = w;
				}
			}
			
			FontMetrics fm = paint.getFontMetrics();
			//计算文本高度
			h = (int) Math.ceil(fm.descent - fm.ascent);
			textHeight = h * n;
			// The multi-line width adds strokeWidth itself rather than padding, and rows are not
			// offset by it.
			textWidth = maxw + strokeWidth;
			
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ALPHA_8);
				
				if (bitmap == null) {
					return null;
				}
				
				// Clears to alpha 0 so that only the drawn glyphs carry coverage.
				bitmap.eraseColor(0);
				canvas.setBitmap(bitmap);
			}
			
			paint.setTextAlign(toTextAlign(textAlign)); // reset setTextAlign
			
			n = 0;
			start = 0;
			while ((p = text.indexOf('\\', start)) > 0) {
				String subText = text.substring(start, p);
				w = (int) (Layout.getDesiredWidth(subText, paint) + 0.5);
				p += 1;
				
				paint.setStyle(Paint.Style.FILL);
				// x is half the bitmap width because the paint is centre-aligned.
				canvas.drawText(subText, textWidth * 0.5f, n * h - fm.ascent, paint); // 设置绘制文本的起始位置
				
				n++;
				start = p;
			}
			
			if (start != text.length())
			{
				String subText = text.substring(start, text.length());
				w = (int) (Layout.getDesiredWidth(subText, paint) + 0.5);
				
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(subText, textWidth * 0.5f, n * h - fm.ascent, paint);
			}
		} else {
			FontMetrics fontMetrics = paint.getFontMetrics();
			//计算文本高度
			textWidth = (int) (Layout.getDesiredWidth(text, 0, text.length(), paint) + padding);
			textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
			
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ALPHA_8);
				
				if (bitmap == null) {
					return null;
				}
				
				bitmap.eraseColor(0);
				canvas.setBitmap(bitmap);
			}
			
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, padding*0.5f, 0 - fontMetrics.ascent, paint); // 设置绘制文本的起始位置
		}
		
		return bitmap;
	}
	
	/**
	 * 把以"\"分行的文本渲染为位图
	 * pix[0]、pix[1] 写入文本尺寸，pix 长度为4时 pix[2]、pix[3] 写入位图尺寸
	 */
	public static synchronized Bitmap renderTextImage(String text, int fontSize, int fontStyle, int[] pix, int textColor, int strokeColor, int bkColor, int strokeWidth, int textAlign) {
		Canvas canvas = new Canvas();
		TextPaint paint = new TextPaint();
		Bitmap bitmap = null;
		
		String phone = SysOSUtil.getPhoneType();
		if (phone != null && phone.equals("vivo X3L")) {
			fontStyle = 0;
		}
		
		paint.reset();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize((float) fontSize);
		paint.setShadowLayer(0, 0, 0, 0);
		
		Typeface tf;
		if (fontStyle == 1) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontStyle == 2) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		paint.setTypeface(tf);
		
		if (strokeWidth != 0)
		{
			paint.setStrokeWidth((float)strokeWidth);
			paint.setStrokeCap(Cap.ROUND);
			paint.setStrokeJoin(Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}
		
		int p = 0;
		int w;
		int h;
		int textWidth = 0;
		int textHeight = 0;
		int maxw = 0;
		int n = 1;
		
		if ((p = text.indexOf('\\', 0)) != -1 // search "\"
		) {
			String sub = text.substring(0, p);
			w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
			int start = p + 1;
			n++;
			maxw = w;
			while ((p = text.indexOf('\\', start)) > 0) { // search "\" again
				sub = text.substring(start, p);
				w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
				if (w > maxw) {
					maxw = w;
				}
				start = p + 1;
				n++;
			}
			
			if (start != text.length()) {
				sub = text.substring(start, text.length());
				w = (int) (Layout.getDesiredWidth(sub, paint) + 0.5);
				if (w > maxw) {
					maxw = w;
				}
			}
			
			FontMetrics fm = paint.getFontMetrics();
			//计算文本高度
			h = (int) Math.ceil(fm.descent - fm.ascent);
			textHeight = h * n;
			textWidth = maxw;
			pix[0] = maxw;
			pix[1] = textHeight;
			
			/**
			 * 这里把尺寸根据实际的尺寸向上取2的指数
			 */
			
			if (pix.length == 4) {
				textWidth = (int)(Math.pow(2, (int) Math.ceil(Math.log(maxw) / Math.log(2))));
				textHeight = (int)(Math.pow(2, (int) Math.ceil(Math.log(textHeight) / Math.log(2))));
			}
			
			if (textWidth == 0 && textHeight == 0) {
				textWidth = 0;
				textHeight = 0;
			}
			
			if (pix.length == 4) {
				pix[2] = textWidth;
				pix[3] = textHeight;
			}
			
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ARGB_8888);
				
				if (bitmap == null) {
					return null;
				}
				
				canvas.setBitmap(bitmap);
			}
			
			if ((bkColor & 0xFF000000) == 0) {
				canvas.drawColor(0x00FFFFFF);
			} else {
				canvas.drawColor(bkColor);
			}
			
			paint.setTextAlign(toTextAlign(textAlign)); // reset setTextAlign
			int dx;
			n = 0;
			
			switch (textAlign) {
				case 1:
					dx = 0;
					break;
				case 2:
					dx = pix[0];
					break;
				case 3:
				default:
					dx = pix[0] / 2;
					break;
			}
			
			start = 0;
			while ((p = text.indexOf('\\', start)) > 0) {
				String subText = text.substring(start, p);
				w = (int) (Layout.getDesiredWidth(subText, paint) + 0.5);
				p += 1;
				// start moves past the separator before drawing, so the trailing-segment check
				// below sees where the last row ended.
				start = p;
				
				if (strokeWidth != 0)
				{
					paint.setStrokeWidth((float)strokeWidth);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(strokeColor);
					
					canvas.drawText(subText, dx, n * h - fm.ascent, paint); // 设置绘制文本的起始位置
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				canvas.drawText(subText, dx, n * h - fm.ascent, paint);
				n++;
			}
			
			if (start != text.length()) {
				String subText = text.substring(start, text.length());
				w = (int) (Layout.getDesiredWidth(subText, paint) + 0.5);
				
				if (strokeWidth != 0)
				{
					paint.setStrokeWidth((float)strokeWidth);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(strokeColor);
					
					canvas.drawText(subText, dx, n * h - fm.ascent, paint); // 设置绘制文本的起始位置
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				canvas.drawText(subText, dx, n * h - fm.ascent, paint);
			}
		} else {
			FontMetrics fontMetrics = paint.getFontMetrics();
			//计算文本高度
			textWidth = (int) (Layout.getDesiredWidth(text, 0, text.length(), paint) + 0.5);
			textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
			pix[0] = textWidth;
			pix[1] = textHeight;
			
			/**
			 * 这里把尺寸根据实际的尺寸向上取2的指数
			 */
			
			if (pix.length == 4) {
				textWidth = (int)(Math.pow(2, (int) Math.ceil(Math.log(textWidth) / Math.log(2))));
				textHeight = (int)(Math.pow(2, (int) Math.ceil(Math.log(textHeight) / Math.log(2))));
			}
			
			if (textWidth == 0 && textHeight == 0) {
				textWidth = 0;
				textHeight = 0;
			}
			
			if (pix.length == 4) {
				pix[2] = textWidth;
				pix[3] = textHeight;
			}
			
			if ((textWidth > 0 && textHeight > 0)) {
				bitmap = Bitmap.createBitmap(textWidth, textHeight, Config.ARGB_8888);
				
				if (bitmap == null) {
					return null;
				}
				
				canvas.setBitmap(bitmap);
			}
			
			if ((bkColor & 0xFF000000) == 0) {
				canvas.drawColor(0x00FFFFFF);
			} else {
				canvas.drawColor(bkColor);
			}
			
			if (strokeWidth != 0)
			{
				paint.setStrokeWidth((float)strokeWidth);
				paint.setStrokeCap(Cap.ROUND);
				paint.setStrokeJoin(Join.ROUND);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(strokeColor);
				
				canvas.drawText(text, 0, 0 - fontMetrics.ascent, paint); // 设置绘制文本的起始位置
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(text, 0, 0 - fontMetrics.ascent, paint);
		}
		
		return bitmap;
	}
	
	/**
	 * Returns cumulative widths: entry i is the rounded width of the first i + 1 characters, so
	 * "ab" yields the width of "a" and then of "ab". Values are narrowed to short, so a prefix
	 * wider than 32767 wraps. Returns null for empty text.
	 */
	public static short[] measureCharWidths(String text, int fontSize, int fontStyle) {
		short[] charPaddings = null;
		int size = text.length();
		if (size == 0) {
			return null;
		}
		TextPaint paint = new TextPaint();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		
		Typeface tf;
		if (fontStyle == 1) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontStyle == 2) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		paint.setTypeface(tf);
		
		charPaddings = new short[size];
		for (int i = 0; i < size; i++) {
			charPaddings[i] = (short) (int) (Layout.getDesiredWidth(text, 0, i + 1, paint) + 0.5);
		}
		
		return charPaddings;
	}
	
	/**
	 * Returns {width, descent - ascent} as unrounded floats for a single row; backslashes are
	 * measured as ordinary characters. Returns null for empty text.
	 */
	public static float[] measureTextSize(String text, int fontSize, int fontStyle) {
		int length = text.length();
		if (length == 0) {
			return null;
		}
		
		Paint paint = new Paint();
		Typeface tf;
		
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize((float) fontSize);
		
		if (fontStyle == 1) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontStyle == 2) {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		paint.setTypeface(tf);
		float textWidth = paint.measureText(text);
		float textHeight = paint.descent() - paint.ascent();
		float[] ret = new float[2];
		ret[0] = textWidth;
		ret[1] = textHeight;
		
		return ret;
	}
	
	/**
	 * Map from style id to typeface entry shared by all callers, created lazily by addTypeface. Id
	 * 0 is never stored, which matches renderTextPixels only looking up nonzero styles.
	 */
	public static SparseArray<TypefaceEntry> sTypefaceCache;
	
	/**
	 * The first add for an id stores tf with count 1. Later adds only raise the count, keeping the
	 * first typeface and ignoring the new tf.
	 */
	public synchronized static void addTypeface(int id, Typeface tf) {
		if (id == 0 || tf == null) return;

		if (null == sTypefaceCache) {
			sTypefaceCache = new SparseArray<TypefaceEntry>();
		}
		
		TypefaceEntry ce = sTypefaceCache.get(id);
		if (null == ce) {
			ce = new TypefaceEntry();
			ce.typeface = tf;
			ce.refCount++;
			sTypefaceCache.put(id, ce);
		} else {
			ce.refCount++;
		}
	}
	
	/**
	 * Each call undoes one add, and the entry is removed when its count reaches zero. The cache
	 * exists only after addTypeface has run at least once.
	 */
	public synchronized static void removeTypeface(int id) {
		TypefaceEntry ce = sTypefaceCache.get(id);
		if (ce == null) return;

		ce.refCount--;
		if (ce.refCount == 0) {
			sTypefaceCache.remove(id);
		}
	}
	
	public static Bitmap sBitmap;
	public static int[] sPixels;
	public static boolean sEnabled = false;
}
