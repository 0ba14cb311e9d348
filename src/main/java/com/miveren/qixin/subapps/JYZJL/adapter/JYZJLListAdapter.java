package com.miveren.qixin.subapps.JYZJL.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.util.List;

/**
 * Rows of the experience (JYZJL) topic list: title, time, comment count and thumbnail, in the
 * row layout of the HSE topic list.
 */
public class JYZJLListAdapter extends ITCommunityBaseAdapter<JYZJLTopic> {

    public JYZJLListAdapter(Context context, List<JYZJLTopic> topics) {
        super(context, topics);
    }

    @Override
    protected View newCellView(LayoutInflater listInflater) {
        View root = listInflater.inflate(AppResources.LayoutRes2.hse_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.content = root.findViewById(AppResources.IdRes2.hse_content);
        holder.time = root.findViewById(AppResources.IdRes2.hse_time);
        holder.commentCount = root.findViewById(AppResources.IdRes2.hse_commentaccount);
        holder.image = root.findViewById(AppResources.IdRes2.hse_image);
        root.setTag(holder);
        return root;
    }

    @Override
    protected void configCellView(View cellView, JYZJLTopic itemData) {
        ViewHolder holder = (ViewHolder) cellView.getTag();
        String title = itemData.getTopicTitle();
        holder.content.setText(title != null && title.length() > 0 ? title : itemData.getTopicDescription());
        holder.time.setText(itemData.getTopicCreateTime());
        holder.commentCount.setText(String.valueOf(itemData.getTopicCommentCount()));
        if (itemData.getMediumType() == 0) {
            holder.image.setImageURI(itemData.getTopicThumbnail());
        } else {
            holder.image.setImageResource(AppResources.DrawableRes2.hse_video_default_small);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView content;
        TextView time;
        TextView commentCount;
        SimpleDraweeView image;
    }
}
