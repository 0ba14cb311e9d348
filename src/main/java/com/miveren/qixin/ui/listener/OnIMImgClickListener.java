/*
 * Click and long-click callbacks for an image view, each with its position.
 */
package com.miveren.qixin.ui.listener;

import android.view.View;

/**
 * IM聊天图片单击事件
 */
public interface OnIMImgClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
