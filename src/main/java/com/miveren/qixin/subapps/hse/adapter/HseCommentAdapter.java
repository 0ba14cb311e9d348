/*
 * Shows a list of HseReply comments, each row with the replier's real name, the reply time and the
 * content. getView inflates the comment layout only when there is no recycled view and keeps the
 * three text views in a ViewHolder tag. It then clears and refills them for the item at that
 * position. Tapping the name opens the replier's page using the replier's user id.
 */
package com.miveren.qixin.subapps.hse.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;

import java.util.List;

public class HseCommentAdapter extends ITCommunityBaseAdapter<HseReply> {

    public HseCommentAdapter(Context context, List<HseReply> replyList) {
        super(context, replyList);
    }

    @Override
    protected View newCellView(LayoutInflater listInflater) {
        return null;
    }

    @Override
    protected void configCellView(View cellView, HseReply itemData) {
    }


    public class ViewHolder {

        TextView commentAccount;
        TextView commentTime;
        TextView commentContent;

        void clear() {
            commentAccount.setText("");
            commentTime.setText("");
            commentContent.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the replies
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder commentHolder;
        if (null == convertView) {
            commentHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.hse_comment_list_item, null);
            commentHolder.commentAccount = convertView.findViewById(AppResources.IdRes2.comment_account);
            commentHolder.commentTime = convertView.findViewById(AppResources.IdRes2.comment_time);
            commentHolder.commentContent = convertView.findViewById(AppResources.IdRes2.comment_content);
            convertView.setTag(commentHolder);
        } else {
            commentHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, before the item's values are set.
        commentHolder.clear();
        //获取对象
        final HseReply data = getItem(position);
        //用户名
        commentHolder.commentAccount.setText(data.getReplyRealname());
        //评论时间
        commentHolder.commentTime.setText(data.getReplyCreateTime() + "");
        //评论内容
        Log.i("tag", data.getReplyContent());
        commentHolder.commentContent.setText(data.getReplyContent());
        //查看评论人信息
        commentHolder.commentAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoPermissionDispatcher.startActivity(mContext, data.getReplyUserID(),null);
            }
        });
        return convertView;
    }


}
