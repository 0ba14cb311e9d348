package com.miveren.qixin.ui.widget.emoji.listener;

import android.view.View;

/**
 * 表情图标删除监听回调函数
 */
public interface OnEmojiconBackspaceClickedListener {

    /**
     * 表情图标删除监听回调函数处理
     * @param emojiconBackspace
     */
    void onEmojiconBackspaceClicked(View emojiconBackspace);
}
