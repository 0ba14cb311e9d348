/*
 * Renders a shared-link bubble for a SHARE message, with a title, a summary and an image loaded
 * through Fresco's SimpleDraweeView. setMessageData checks the type and calls initView, which
 * inflates the receive or send layout by direction, binds the views, registers this object for
 * clicks and long clicks, and then calls show. show fills the views from the message's
 * ShareContent, and taps are passed to the listeners held by the base class.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.ShareContent;

public class ChatShareComponent extends BaseChatComponent implements View.OnClickListener, View.OnLongClickListener {
    private LinearLayout layoutSsharelink;
    private TextView tvShareLinkTitle;
    private TextView tvShareLinkSummary;
    private SimpleDraweeView imgShareLinkImage;
    private BaseChatMessage mCell;

    public ChatShareComponent(Context context) {
        super(context);
    }

    @Override
    void init(Context context, AttributeSet attributeSet) {

    }

    @Override
    void initView() {

        // The message direction picks the layout, which is attached to this component as its root.
        View view = layoutInflater.inflate(mCell.getDirection() == RuixinMessage.Direction.RECEIVE ? AppResources.LayoutRes2.ui_component_share_receive : AppResources.LayoutRes2.ui_component_share_send, this);
        layoutSsharelink = view.findViewById(AppResources.IdRes2.sharelink_layout);
        tvShareLinkTitle = view.findViewById(AppResources.IdRes2.sharelink_title_tv);
        imgShareLinkImage = view.findViewById(AppResources.IdRes2.sharelink_image_img);
        tvShareLinkSummary = view.findViewById(AppResources.IdRes2.sharelink_summary_tv);
        // This object handles clicks and long clicks itself and forwards both to the base-class
        // listeners.
        layoutSsharelink.setOnClickListener(this);
        layoutSsharelink.setOnLongClickListener(this);
        show();
    }

    private void show() {
        ShareContent shareContent = mCell.getShareMsgContent();
        if (shareContent != null) {
            // Null title or summary are shown as empty text rather than passed to setText.
            tvShareLinkTitle.setText(shareContent.getShareTitle() != null ? shareContent.getShareTitle() : "");
            tvShareLinkSummary.setText(shareContent.getShareSummary() != null ? shareContent.getShareSummary() : "");
            // The image is set only for a non-null URL; otherwise the drawee keeps whatever it
            // already shows.
            if (shareContent.getImageUrl() != null) {
                imgShareLinkImage.setImageURI(shareContent.getImageUrl());
            }
        } else {
            // With no share content at all, both text views are cleared and the image is left
            // untouched.
            tvShareLinkTitle.setText("");
            tvShareLinkSummary.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mLongClickListener != null){
            mLongClickListener.onLongClick(v);
        }
        // Always consumes the long press, whether or not a listener is set.
        return true;
    }

    @Override
    public void setMessageData(BaseChatMessage cell) {
        this.mCell = cell;
        // A message that is not SHARE throws before any layout is inflated.
        if (this.mCell.getMsgType() != RuixinMessage.MsgType.SHARE) {
            throw new RuntimeException("请确定是否使用分享控件");
        }
        initView();
    }

    public ChatShareComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatShareComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatShareComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
