/*
 * Adapts HseTopic items into list rows showing the description, creation time, comment count and a
 * picture. Instead of overriding getView, it fills rows through the newCellView and configCellView
 * pair. newCellView inflates hse_list_item, stores a ViewHolder as the view's tag and clears it.
 * configCellView reads that tag back to fill the fields for each item.
 */
package com.miveren.qixin.subapps.hse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.model.HseTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.util.List;

public class HseListAdapter extends ITCommunityBaseAdapter<HseTopic> {

    /**
     * @param context  上下文
     * @param HseTopic 数据类
     */
    public HseListAdapter(Context context, List<HseTopic> HseTopic) {
        super(context, HseTopic);
    }


    @Override
    protected View newCellView(LayoutInflater listInflater) {
        View root = listInflater.inflate(AppResources.LayoutRes2.hse_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.hseContent = root.findViewById(AppResources.IdRes2.hse_content);
        holder.hseTime = root.findViewById(AppResources.IdRes2.hse_time);
        holder.hseCommentaccount = root.findViewById(AppResources.IdRes2.hse_commentaccount);
        holder.hseImage = root.findViewById(AppResources.IdRes2.hse_image);
        root.setTag(holder);
        holder.clear();
        return root;
    }

    @Override
    protected void configCellView(View cellView, HseTopic itemData) {
        // The cast holds only for views built by newCellView, which is where the tag is set to a
        // ViewHolder.
        ViewHolder holder = (ViewHolder) cellView.getTag();
        holder.hseContent.setText(itemData.getTopicDescription());
        holder.hseTime.setText(itemData.getTopicCreateTime() + "");
        holder.hseCommentaccount.setText(itemData.getTopicCommentCount() + "");
        //设置图片
        int dataType = itemData.getMediumType();

        // Media type 0 loads the topic thumbnail by URI, and any other value, such as 1, shows the
        // fixed video placeholder. No branch hides the picture, so every row shows one.
        if (dataType == 0) {
            holder.hseImage.setImageURI(itemData.getTopicThumbnail());
        } else {
            holder.hseImage.setImageResource(AppResources.DrawableRes2.hse_video_default_small);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a topic's id changes as topics are added above it.
        return position;
    }

    public class ViewHolder {

        TextView hseContent;
        TextView hseTime;
        TextView hseCommentaccount;
        SimpleDraweeView hseImage;


        void clear() {
            hseContent.setText("");
            hseTime.setText("");
            hseCommentaccount.setText("");
        }
    }

}
