/*
 * Holds the inflated views of an OA approval card (time banner, layout, title, summary and divider
 * line), looked up once in the constructor so binding code can set them directly. Unlike the
 * single-article holder, the isShowPic flag here is only stored and reported through isShowPic();
 * no view's visibility depends on it in this class.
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

/**
 * oa审批的Item
 */

public class PubSubOAApprovalItemViewHolder extends BaseViewHolder {
 
    public RelativeLayout pubsubOAApprovalItemLayout;
    public TextView chatMsgTimeText;
    public TextView pubsubOAApprovalItemTitle;
    public TextView pubsubOAApprovalItemSummury;
    public TextView pubsubOAApprovalItemLine;

    private boolean isShowPic;

    private Context mContext;

    public PubSubOAApprovalItemViewHolder(Context context, boolean isShowPic, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_oa_approval_item, parent, false));
        this.isShowPic = isShowPic;
        this.mContext = context;
        pubsubOAApprovalItemLayout = itemView.findViewById(IdRes2.pubsub_oa_approval_item_layout);
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubOAApprovalItemTitle = itemView.findViewById(IdRes2.pubsub_oa_approval_item_title);
        pubsubOAApprovalItemSummury = itemView.findViewById(IdRes2.pubsub_oa_approval_item_summury);
        pubsubOAApprovalItemLine = itemView.findViewById(IdRes2.pubsub_oa_approval_item_line);
    }

    /**
     * Returns the flag fixed at construction; with no setter, a different value needs a new
     * holder.
     */
    public boolean isShowPic() {
        return isShowPic;
    }
}
