/*
 * A TextView that reads two boolean styleable attributes once, during construction, and can draw
 * its text in fake bold through its own paint. Every constructor calls init after super, so the
 * attributes are read after the TextView has applied its own styling.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent.baseui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miveren.qixin.AppResources;

/**
 * Desc: 专门用于我司聊天信息的TextView ，
 * 自定义属性：字体颜色，是否加粗字体属性。
 */
public class BaseMsgTextView extends TextView{
    //这里是字体颜色属性
    boolean isBlackFont;
    boolean isBoldFont;


    /**
     * With null attrs, obtainStyledAttributes returns defaults, so both flags end up false; the
     * TypedArray is recycled before returning.
     */
    private void init(Context context, @Nullable AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.BaseMsgTextView);
        isBlackFont=typedArray.getBoolean(AppResources.StyleableRes.BaseMsgTextView_isBlackFont,false);
        isBoldFont = typedArray.getBoolean(AppResources.StyleableRes.BaseMsgTextView_isBoldFont,false);

        // Only a true attribute touches the paint; a false one leaves the paint's current
        // fake-bold setting as it was.
        if(isBoldFont){
            setBoldFont(true);
        }

        typedArray.recycle();
    }

    /**
     * Emboldens glyphs by stroking them through the view's own TextPaint rather than by switching
     * to a bold typeface, so it also works with fonts that have no bold face.
     */
    public void setBoldFont( boolean isBoldFont){
        TextPaint textPaint = getPaint();
        textPaint.setFakeBoldText(isBoldFont);
    }



    public BaseMsgTextView(Context context) {
        super(context);
        init(context,null);
    }


    public BaseMsgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseMsgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseMsgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
