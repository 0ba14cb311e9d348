/*
 * Caches the views of an OA approval bubble card: time banner, bubble layout, title, an
 * EmojiconTextView summary and a sender avatar. Binding code fills them through the public fields.
 * The constructor only inflates the layout and looks up each view once; it sets no content or
 * visibility itself.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;

public class PubSubOAApprovalBubbleItemViewHolder extends BaseViewHolder {

    public TextView chatMsgTimeText;
    public RelativeLayout pubsubOAApprovalBubbleItemLayout;
    public TextView pubsubOAApprovalBubbleItemTitle;
    public EmojiconTextView pubsubOAApprovalBubbleItemSummary;
    public PersonAvatarView chatMsgUserheadImg;

    public PubSubOAApprovalBubbleItemViewHolder(Context context, ViewGroup parent) {
        // Passing false for attachToRoot leaves adding the row to the parent to the RecyclerView,
        // since an item view must not already be attached when the holder is created.
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_oa_approval_bubble_item, parent, false));
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubOAApprovalBubbleItemLayout = itemView.findViewById(IdRes2.pubsub_oa_approval_bubble_item_layout);
        pubsubOAApprovalBubbleItemTitle = itemView.findViewById(IdRes2.pubsub_oa_approval_bubble_item_title);
        pubsubOAApprovalBubbleItemSummary = itemView.findViewById(IdRes2.pubsub_oa_approval_bubble_item_summary);
        chatMsgUserheadImg = itemView.findViewById(IdRes2.chat_msg_userhead_img);
    }
}
