/*
 * Shows a fallback card for pub-sub messages whose type the app cannot display, reusing the
 * single-article layout. Everything is filled in the constructor. The show-all view and the image
 * are hidden, the title and summary carry fixed Chinese text asking the user to upgrade the app,
 * and the time shows the server clock, so binding code has nothing to set.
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
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.utils.DateUtils2;

/**
 * 无法识别消息类型的卡片的Item
 */

public class PubsubUndefinedItemViewHolder extends BaseViewHolder {

    public RelativeLayout pubsubSingleItemLayout;
    public TextView chatMsgTimeText;
    public TextView pubsubSingleItemTitle;
    public TextView pubsubSingleItemTime;
    public SimpleDraweeView pubsubSingleItemImage;
    public TextView pubsubSingleItemSummury;
    public TextView pubsubSingleItemLine;

    private Context mContext;

    public PubsubUndefinedItemViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_single_item, parent, false));
        this.mContext = context;
        pubsubSingleItemLayout = itemView.findViewById(IdRes2.pubsub_single_item_layout);
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubSingleItemTitle = itemView.findViewById(IdRes2.pubsub_single_item_title);
        pubsubSingleItemTime = itemView.findViewById(IdRes2.pubsub_single_item_time);
        pubsubSingleItemImage = itemView.findViewById(IdRes2.pubsub_single_item_image);
        pubsubSingleItemSummury = itemView.findViewById(IdRes2.pubsub_single_item_summury);
        pubsubSingleItemLine = itemView.findViewById(IdRes2.pubsub_single_item_line);

        // show_all has no field, so it is found and hidden inline; PubSubSingleItemViewHolder uses
        // the same layout and leaves this view as inflated.
        itemView.findViewById(IdRes2.show_all).setVisibility(View.GONE);
        pubsubSingleItemImage.setVisibility(View.GONE);
        pubsubSingleItemTitle.setText("不支持查看的消息类型");
        pubsubSingleItemSummury.setText("抱歉，当前版本不支持查看此消息，请升级至最新版本，升级后再接收到此类消息即可正常阅读。");
        // Takes ServerTimeHelper's current server time when the holder is constructed, not any
        // time carried by a message, and formats it with DateUtils2.formatTime.
        pubsubSingleItemTime.setText(DateUtils2.formatTime(ServerTimeHelper.getInstance().getServerTime()));
    }
}
