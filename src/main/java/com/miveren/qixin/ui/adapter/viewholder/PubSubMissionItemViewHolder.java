/*
 * Holds the inflated views of a dispatched-mission card in a pub-sub chat list, looking each one
 * up once in the constructor so binding code can set them directly through the public fields. The
 * isIntent flag passed in at construction decides whether the divider line and arrow are shown,
 * and nothing in the holder changes that decision later.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;

/**
 * 派发任务的Item
 */

public class PubSubMissionItemViewHolder extends BaseViewHolder {

    public RelativeLayout rlMissionLayout;
    public TextView chatMsgTimeText;
    public TextView tvMissionTitle;
    public TextView tvMissionTime;
    public TextView tvMissionSummary;
    public TextView tvMissionLine;
    public TextView tvMissionArrow;
    private boolean isIntent;

    private Context mContext;

    public PubSubMissionItemViewHolder(Context context, boolean isIntent, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_mission_item, parent, false));
        mContext = context;
        this.isIntent = isIntent;
        rlMissionLayout = itemView.findViewById(IdRes2.rl_pubsub_mission_item_layout);
        chatMsgTimeText = itemView.findViewById(IdRes2.tv_chat_msg_time);
        tvMissionTitle = itemView.findViewById(IdRes2.tv_pubsub_mission_item_title);
        tvMissionTime = itemView.findViewById(IdRes2.tv_pubsub_mission_item_time);
        tvMissionSummary = itemView.findViewById(IdRes2.tv_pubsub_mission_item_summary);
        tvMissionLine = itemView.findViewById(IdRes2.tv_pubsub_mission_item_line);
        tvMissionArrow = itemView.findViewById(IdRes2.tv_pubsub_mission_item_arrow);
        // INVISIBLE keeps the line's space in the layout while GONE removes the arrow's space
        // entirely, so without intent the line still takes up room but the arrow takes none.
        if (isIntent) {
            tvMissionLine.setVisibility(View.VISIBLE);
            tvMissionArrow.setVisibility(View.VISIBLE);
        } else {
            tvMissionLine.setVisibility(View.INVISIBLE);
            tvMissionArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the flag fixed at construction; there is no setter, so a holder in the other mode
     * has to be created anew.
     */
    public boolean isIntent() {
        return isIntent;
    }
}
