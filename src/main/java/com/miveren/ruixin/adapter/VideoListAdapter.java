/*
 * Shows recent video conference records in a list with one layout, one row per entry, filling in
 * the room name, room number and creation time.
 */
package com.miveren.ruixin.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.utils.DateUtils2;

import java.util.List;

/**
 * 最近会议 adapter
 */

public class VideoListAdapter extends BaseQuickAdapter<RuixinVideoConference, BaseViewHolder> {


    public VideoListAdapter(@NonNull List<RuixinVideoConference> data) {
        super(R.layout.item_video_conference, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RuixinVideoConference item) {
        // Only the creation time is transformed, through DateUtils2.formatTime. The room name and
        // number are shown as stored.
        helper.setText(R.id.tv_recent_meetings_name, item.getMeetingRoomName())
                .setText(R.id.tv_recent_meetings_number, item.getMeetingRoomNumber())
                .setText(R.id.tv_recent_meetings_time, DateUtils2.formatTime(item.getCreateTime()));
    }
}
