/*
 * Renders a forum post's reply rows from BBSReplyData, building each row in its own getView rather
 * than in the base class's newCellView/configCellView hooks. Each row shows name, floor number,
 * time and HTML-stripped content. When the reply has a user ID, the avatar is fetched
 * asynchronously, posted through a Handler and applied only if the row still shows the same reply.
 * Replies without a user ID fall back to their avatar_small URL. Tapping the header area opens
 * user info, but only when an ID exists.
 */
package com.miveren.qixin.subapps.bbs.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.bbs.model.BBSReplyData;
import com.miveren.qixin.subapps.bbs.utils.HtmlUtil;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

public class BBSCommentAdapter extends ITCommunityBaseAdapter<BBSReplyData> {
    /**
     * Bound to the looper of the thread that builds the adapter; avatar results are posted here
     * before they touch views.
     */
    private Handler handler = new Handler();

    public BBSCommentAdapter(Context context, List<BBSReplyData> beans) {
        super(context, beans);
    }

    public class ViewHolder {

        TextView username;
        TextView lou;
        TextView time;
        TextView content;
        PersonAvatarView imgHeader;
        LinearLayout linearLayoutHeader;
        /**
         * The reply the row currently shows; async callbacks compare against it by reference.
         */
        BBSReplyData boundData;

        void clear() {
            username.setText("");
            lou.setText("");
            time.setText("");
            content.setText("");
            imgHeader.clear();
        }

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without a parent; the ViewHolder is kept as the view's tag so recycled rows
            // skip the lookups.
            convertView = inflater.inflate(AppResources.LayoutRes2.bbs_comment_list_item, null);
            holder.username = convertView.findViewById(AppResources.IdRes2.text_bbs_comment_list_item_head);
            holder.lou = convertView.findViewById(AppResources.IdRes2.text_bbs_comment_list_item_number);
            holder.time = convertView.findViewById(AppResources.IdRes2.text_bbs_comment_list_item_time);
            holder.content = convertView.findViewById(AppResources.IdRes2.bbs_comment_list_item_content);
            holder.imgHeader = convertView.findViewById(AppResources.IdRes2.img_bbs_comment_list_item_header);
            holder.linearLayoutHeader = convertView.findViewById(AppResources.IdRes2.linearlayout_bbs_comment_list_item_head);
            convertView.setTag(holder);
        } else {
            // 这里就不用直接新建一个了，系统会在这里为其重新传递一个View
            holder = (ViewHolder) convertView.getTag();
        }
        // Blanks recycled rows first, so old text and avatar do not show while a new avatar fetch
        // is pending.
        holder.clear();
        final BBSReplyData data = getItem(position);
        // Set before the fetch starts, so a callback that arrives after the row is rebound can
        // detect the change.
        holder.boundData = data;

        holder.username.setText(data.getUname());
        // Floor number gets a "#" suffix, for example 3 becomes "3#".
        holder.lou.setText(data.getLou() + "#");
        holder.time.setText(data.getCtime());
        // Content is stored as HTML and shown as plain text.
        holder.content.setText(HtmlUtil.getTextFromHtml(data.getContent()));
        // 有用户ID时按ID查询用户信息加载头像
        if (data.getUserID() != null && !TextUtils.isEmpty(data.getUserID())) {
            final ViewHolder finalHolder = holder;
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(data.getUserID(), false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(final UserInfo userInfo) {
                    if (userInfo != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the row was recycled for another reply meanwhile, this
                                // reference check fails and the stale avatar is dropped.
                                if (finalHolder.boundData == data) {
                                    finalHolder.imgHeader.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                }
                            }
                        });
                    }
                }

                // Errors are ignored, so the avatar stays as clear() left it.
                @Override
                public void onError(int errorCode, String message) {

                }
            });
        } else {
            // No user ID: the avatar_small URL is shown with the USED state, and nothing is shown
            // when it is null.
            if (data.getAvatar_small() != null) {
                holder.imgHeader.showAvatar(data.getAvatar_small(), PersonAvatarView.AvatarState.USED);
            }
        }
        // A new listener is set on each bind, so it captures this row's current reply.
        holder.linearLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getUserID() != null && !TextUtils.isEmpty(data.getUserID())) {
                    UserInfoPermissionDispatcher.startActivity(mContext, data.getUserID(), null);
                }
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions.
        return position;
    }

    @Override
    protected View newCellView(LayoutInflater inflater) {
        // getView above builds rows without calling this hook, so it returns null.
        return null;
    }

    @Override
    protected void configCellView(View cellView, BBSReplyData bean) {

    }
}
