/*
 * Draws the current user's real name in black on a white background, centred in the view.
 * onMeasure saves the measured width and height into fields, and onDraw reads those fields to
 * place the text, so drawing depends on a measure pass having run first. If the name is null or
 * empty, onDraw returns before painting anything, including the white background.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.DensityUtils;

public class TextImageView extends View {
    
    
    private int widthMode;
    private int widthSize;
    private int heightMode;
    private int heightSize;

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        if ((RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName() == null) || TextUtils.isEmpty(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName())) {
            return;
        }
        paint.setColor(Color.rgb(0, 0, 0)); // 画笔颜色为黑色
        paint.setAntiAlias(true);//设置画笔的锯齿效果。 true是去除
        paint.setTypeface(Typeface.DEFAULT);

        canvas.drawRGB(255, 255, 255);

        paint.setTextSize(DensityUtils.dip2px(getContext(), 12));
        canvas.rotate(0);
        // measureText returns an advance width, so the width of one full-width glyph stands in for
        // the line height. For example, a glyph 36px wide gives wordHeight 36.
        int wordHeight = (int) paint.measureText("一");
        int drawTextStartX = 0;
        int wordWidth=0;
        if(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName().length()>3){
            wordWidth = (int) paint.measureText(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName().substring(0,3));
        }else{
            wordWidth = (int) paint.measureText(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName());
        }
        
        // For example, widthSize 200 and wordWidth 108 give 100 - 54 = 46.
        drawTextStartX = widthSize / 2 - wordWidth / 2;
        // drawText takes a baseline Y, so wordHeight is added back to the top of a vertically
        // centred box. For example, heightSize 100 and wordHeight 36 give 32 + 36 = 68.
        int drawTextStartY = (heightSize - wordHeight) / 2 + wordHeight;
        canvas.drawText(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName(), drawTextStartX, drawTextStartY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes are stored whatever the mode is, and these are the values onDraw
        // centres against; super.onMeasure still sets the view's actual measured size.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
