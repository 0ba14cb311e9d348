/*
 * Renders the current user's collected topics as rows showing title, author, view and reply
 * counts, time and avatar. newCellView builds a row with its ViewHolder as tag, and configCellView
 * binds one BBSTopic into it. Each title gets the category name in brackets. When the topic has a
 * user ID, the avatar comes from an async user info fetch. Otherwise, or when that fetch returns
 * null, it comes from avatar_small. Both paths are guarded by a check that the row still shows the
 * same topic.
 */
package com.miveren.qixin.subapps.bbs.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.bbs.model.BBSTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

public class BBSMyCollectAdapter extends ITCommunityBaseAdapter<BBSTopic> {

    /**
     * Bound to the looper of the thread that builds the adapter; fetched avatars are posted here.
     */
    private Handler handler = new Handler();

    public BBSMyCollectAdapter(Context mContext, List<BBSTopic> beans) {
        super(mContext, beans);
        // Also stores the context in the base class's mContext field.
        this.mContext = mContext;
    }

    public class ViewHolder {
        // 话题标题 发帖人 浏览数 回复数 时间 头像
        TextView textTitle;
        TextView textName;
        TextView textLookCount;
        TextView textCommentCount;
        TextView textTime;
        PersonAvatarView imgUserHeader;
        /**
         * The topic the row currently shows; async callbacks compare it by reference to skip stale
         * results.
         */
        BBSTopic boundBean;

        void clear() {
            textTitle.setText("");
            textName.setText("");
            textLookCount.setText("");
            textCommentCount.setText("");
            textTime.setText("");
            imgUserHeader.clear();
        }
    }

    @Override
    protected View newCellView(LayoutInflater inflater) {
        final ViewHolder holder = new ViewHolder();
        View convertView = inflater.inflate(AppResources.LayoutRes2.bbs_list_item, null);
        holder.imgUserHeader = convertView.findViewById(AppResources.IdRes2.img_bbs_list_item_account);
        holder.textTitle = convertView.findViewById(AppResources.IdRes2.text_bbs_list_item_title);
        holder.textName = convertView.findViewById(AppResources.IdRes2.text_bbs_list_item_account);
        holder.textLookCount = convertView.findViewById(AppResources.IdRes2.text_bbs_list_item_lookcount);
        holder.textCommentCount = convertView.findViewById(AppResources.IdRes2.text_bbs_list_item_commentcount);
        holder.textTime = convertView.findViewById(AppResources.IdRes2.text_bbs_list_item_time);
        convertView.setTag(holder);
        // Blanks the new row; configCellView does not call clear(), so a recycled row keeps its
        // old avatar until a new one is set.
        holder.clear();
        return convertView;
    }

    @Override
    protected void configCellView(View cellView, final BBSTopic bean) {
        final ViewHolder holder = (ViewHolder) cellView.getTag();
        // Set before the fetch so the callback can tell whether the row was rebound.
        holder.boundBean = bean;
        // Category name is bracketed before the title, for example "News" and "Hello" give
        // "[News]Hello".
        holder.textTitle.setText("[" + bean.getCategory_name() + "]" + bean.getTitle());
        holder.textName.setText(bean.getUname());
        holder.textLookCount.setText(bean.getView_count());
        holder.textCommentCount.setText(bean.getReply_count());
        // Shows ctime, the creation time.
        holder.textTime.setText(bean.getCtime());
        //加载头像
        if (bean.getUserID() != null && !TextUtils.isEmpty(bean.getUserID())) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(bean.getUserID(), false, new ResultCallback<UserInfo>() {
                @Override
                public void onError(int errorCode, String message) {
                    // A failed fetch is only logged; no fallback avatar is set on this path.
                    LogUtils.logError(message);
                }

                @Override
                public void onResult(final UserInfo userInfo) {
                    if (userInfo != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A row recycled for another topic ignores this result.
                                if (holder.boundBean != bean) {
                                    return;
                                }
                                holder.imgUserHeader.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                            }
                        });
                    } else {
                        // When the user info is null, the row falls back to avatar_small under the
                        // same row check, without posting through handler.
                        if (holder.boundBean == bean && bean.getAvatar_small() != null) {
                            holder.imgUserHeader.showAvatar(bean.getAvatar_small(), PersonAvatarView.AvatarState.USED);
                        }
                    }
                }
            });
        } else {
            // No user ID: avatar_small is used directly when it is non-null.
            if (bean.getAvatar_small() != null) {
                holder.imgUserHeader.showAvatar(bean.getAvatar_small(), PersonAvatarView.AvatarState.USED);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions.
        return position;
    }
}
