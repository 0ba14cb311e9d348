/*
 * Holds the views of one approval item in a pubsub chat list. The constructor inflates
 * ui_pubsub_im_approve_item from the given context and looks up the time, container, title and
 * content views once, so an adapter can fill these public fields on bind.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;

public class PubSubApproveItemViewHolder extends BaseViewHolder {
    public TextView chatMsgTimeText;
    public RelativeLayout pubsubMsgApproveLayout;
    public TextView pubsubMsgApproveTitle;
    public TextView pubsubMsgApproveContentText;
    public PubSubApproveItemViewHolder(Context mContext,ViewGroup parent) {
        // parent only supplies layout params because attachToRoot is false; the list attaches the
        // row itself.
        super(LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_pubsub_im_approve_item, parent, false));
        chatMsgTimeText = itemView.findViewById(AppResources.IdRes2.chat_msg_time_text);
        pubsubMsgApproveLayout = itemView.findViewById(AppResources.IdRes2.pubsub_msg_approve_layout);
        pubsubMsgApproveTitle = itemView.findViewById(AppResources.IdRes2.pubsub_msg_approve_title);
        pubsubMsgApproveContentText = itemView.findViewById(AppResources.IdRes2.pubsub_msg_approve_content_text);
    }
}
