/*
 * Renders HseReply items with the same comment row layout and holder pattern as the comment list.
 * It fills the account field with the reply's user id rather than a real name and attaches no
 * click handling. Rows are inflated only when no recycled view is passed, with their child views
 * cached in a ViewHolder tag. Every bind clears and then refills the three text fields.
 */
package com.miveren.qixin.subapps.hse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.util.List;

public class HseDetailAdapter extends ITCommunityBaseAdapter<HseReply> {


    public HseDetailAdapter(Context context, List<HseReply> beanList) {
        super(context, beanList);
    }

    @Override
    protected View newCellView(LayoutInflater listInflater) {
        return null;
    }

    @Override
    protected void configCellView(View cellView, HseReply itemData) {

    }


    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift when replies are added or removed earlier in the
        // list.
        return i;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder haseHolder;
        if (null == convertView) {
            haseHolder = new ViewHolder();
            // Shares hse_comment_list_item with the comment adapter, so the ids looked up below
            // must exist in that layout.
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.hse_comment_list_item, null);
            haseHolder.commentAccount = convertView.findViewById(AppResources.IdRes2.comment_account);
            haseHolder.commentTime = convertView.findViewById(AppResources.IdRes2.comment_time);
            haseHolder.commentContent = convertView.findViewById(AppResources.IdRes2.comment_content);

            convertView.setTag(haseHolder);

        } else {

            haseHolder = (ViewHolder) convertView.getTag();
        }
        // Clearing happens on every bind, for new and recycled rows alike, before the item's
        // values are written.
        haseHolder.clear();
        HseReply data = getItem(position);

        haseHolder.commentAccount.setText(data.getReplyUserID());
        haseHolder.commentTime.setText(data.getReplyCreateTime()+"");
        haseHolder.commentContent.setText(data.getReplyContent());
        return convertView;
    }

}
