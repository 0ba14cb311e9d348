/*
 * Abstract RelativeLayout base for chat message bubbles. Every constructor chains down to the
 * four-argument one, which stores the context, creates a LayoutInflater and then calls the
 * subclass's init hook. Subclasses take a message through setMessageData, inflate their own layout
 * in initView, and pass taps on to the optional click and long-click listeners held here.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miveren.qixin.storage.db.entity.BaseChatMessage;

public abstract class BaseChatComponent extends RelativeLayout {

    protected ComponentOnClickListener mOnClickListener;
    protected ComponentOnLongClickListener mLongClickListener;
    protected LayoutInflater layoutInflater;
    protected Context mContext;
    abstract void init(Context context, AttributeSet attributeSet);

    abstract void initView();

    abstract void setMessageData(BaseChatMessage mCell);

    /**
     * Null arguments are ignored, so a listener that has been set cannot be cleared through this
     * setter.
     */
    public void setComponentOnClickListener(ComponentOnClickListener clickListener){
        if(clickListener != null){
            mOnClickListener = clickListener;
        }
    }

    public void setComponentOnLongClickListener(ComponentOnLongClickListener longClickListener){
        if(longClickListener != null){
            mLongClickListener = longClickListener;
        }
    }

    public BaseChatComponent(Context context) {
        this(context, null);
    }

    public BaseChatComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChatComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, and every other
     * constructor here routes through it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseChatComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        // init runs during construction, before any subclass field initializers or constructor
        // bodies have run, so overrides must not rely on subclass fields.
        init(mContext, attrs);
    }
}
