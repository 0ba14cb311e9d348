/*
 * Holds the inflated views of a single-article pub-sub card (title, time, cover image, summary and
 * divider) for binding code to fill through the public fields. The isShowPic flag given at
 * construction settles the image's visibility once. isShowPic() reports that flag back, so callers
 * can tell which kind of holder they have.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;

/**
 * 单篇的Item
 */

public class PubSubSingleItemViewHolder extends BaseViewHolder {

    public RelativeLayout pubsubSingleItemLayout;
    public TextView chatMsgTimeText;
    public TextView pubsubSingleItemTitle;
    public TextView pubsubSingleItemTime;
    public SimpleDraweeView pubsubSingleItemImage;
    public TextView pubsubSingleItemSummury;
    public TextView pubsubSingleItemLine;

    private boolean isShowPic;

    private Context mContext;

    public PubSubSingleItemViewHolder(Context context, boolean isShowPic, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_single_item, parent, false));
        this.isShowPic = isShowPic;
        this.mContext = context;
        pubsubSingleItemLayout = itemView.findViewById(IdRes2.pubsub_single_item_layout);
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubSingleItemTitle = itemView.findViewById(IdRes2.pubsub_single_item_title);
        pubsubSingleItemTime = itemView.findViewById(IdRes2.pubsub_single_item_time);
        pubsubSingleItemImage = itemView.findViewById(IdRes2.pubsub_single_item_image);
        pubsubSingleItemSummury = itemView.findViewById(IdRes2.pubsub_single_item_summury);
        pubsubSingleItemLine = itemView.findViewById(IdRes2.pubsub_single_item_line);

        // GONE rather than INVISIBLE removes the image's space, so a card without a picture lays
        // out its text with no empty gap.
        if (isShowPic) {
            pubsubSingleItemImage.setVisibility(View.VISIBLE);
        } else {
            pubsubSingleItemImage.setVisibility(View.GONE);
        }

    }

    /**
     * There is no setter; the image visibility set in the constructor matches this value unless
     * other code changes the view directly.
     */
    public boolean isShowPic() {
        return isShowPic;
    }
}
