package com.miveren.qixin.ui.widget.emoji.listener;

import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;

/**
 * 表情图标点击回调
 */
public interface OnEmojiconClickedListener {
	/**
	 * 表情单独图标使用的回调接口
	 * @param emojicon
	 */
    public void onEmojiconClicked(Emojicon emojicon);
}
