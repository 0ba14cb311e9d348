/*
 * Renders a board's topic list as rows showing title, author, view and reply counts, time and
 * avatar. Two constructor flags change the text: containGroup "1" prefixes the category, and
 * isCreamBBS "1" switches the time from rtime to ctime. newCellView builds a row with its
 * ViewHolder as tag, and configCellView binds one BBSTopic. The avatar comes from an async user
 * info fetch when a user ID exists, applied through handler only if the row still shows that
 * topic. Otherwise avatar_small is used if it passes a validity filter. Tapping the author area
 * opens user info when the ID exists.
 */
package com.miveren.qixin.subapps.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.bbs.model.BBSTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

public class BBSTopicAdapter extends ITCommunityBaseAdapter<BBSTopic> {
    /**
     * Only the exact string "1" makes rows show creation time; null or any other value keeps
     * rtime.
     */
    private String isCreamBBS;
    /**
     * Bound to the looper of the thread that builds the adapter; fetched avatars are posted here
     * before touching views.
     */
    protected Handler handler = new Handler();
    private String subAppId;
    /**
     * Only "1" adds the bracketed category to titles; it is kept for that check alone.
     */
    private String containGroup;

    public BBSTopicAdapter(Context context, List<BBSTopic> beans, String isCreamBBS, String subAppId, String containGroup) {
        super(context, beans);
        this.isCreamBBS = isCreamBBS;
        this.subAppId = subAppId;
        this.containGroup = containGroup;
    }

    public class ViewHolder {
        // 话题标题 发帖人 浏览数 回复数 时间 头像
        TextView textTitle;
        TextView textName;
        TextView textLookCount;
        TextView textCommentCount;
        TextView textTime;
        PersonAvatarView imgUserHeader;
        LinearLayout userLinearLayout;
        /**
         * The topic the row currently shows, compared by reference in async callbacks.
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
        holder.userLinearLayout = convertView.findViewById(AppResources.IdRes2.bbs_list_item_linearlayout);
        convertView.setTag(holder);
        // Blanks the new row; configCellView does not call clear(), so recycled rows keep old
        // values until rebound.
        holder.clear();
        return convertView;
    }

    @Override
    protected void configCellView(View cellView, final BBSTopic bean) {
        final ViewHolder holder = (ViewHolder) cellView.getTag();
        // Set before any fetch starts so late callbacks can detect a rebound row.
        holder.boundBean = bean;
        Activity activity = (Activity) mContext;
        // Example: containGroup "1", category "Q&A" and title "Help" give "[Q&A]Help"; any other
        // value shows just "Help".
        if (containGroup != null && containGroup.equals("1")) {
            holder.textTitle.setText("[" + bean.getCategory_name() + "]" + bean.getTitle());
        } else {
            holder.textTitle.setText(bean.getTitle());
        }
        holder.textName.setText(bean.getUname());
        holder.textLookCount.setText(bean.getView_count());
        holder.textCommentCount.setText(bean.getReply_count());
        // rtime is set first and replaced by ctime when isCreamBBS is "1".
        holder.textTime.setText(bean.getRtime());
        if (isCreamBBS != null && isCreamBBS.equals("1")) {
            holder.textTime.setText(bean.getCtime());
        }
        if (bean.getUserID() != null && !TextUtils.isEmpty(bean.getUserID())) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(bean.getUserID(), false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(final UserInfo userInfo) {
                    if (userInfo != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Besides the row check, a null avatar URL is skipped and the
                                // cleared avatar stays.
                                if (holder.boundBean == bean && userInfo.getAvatarUrl() != null) {
                                    holder.imgUserHeader.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                }
                            }
                        });
                    } else {
                        // Null user info falls back to avatar_small only if it is non-null,
                        // non-empty and does not contain the text "null". For example, the literal
                        // value "null" is rejected.
                        if (holder.boundBean == bean && bean.getAvatar_small() != null && !StringUtils.isEmpty(bean.getAvatar_small()) && !bean.getAvatar_small().contains("null")) {
                            holder.imgUserHeader.showAvatar(bean.getAvatar_small(), PersonAvatarView.AvatarState.USED);
                        }
                    }
                }

                // Fetch errors are ignored, with no fallback avatar.
                @Override
                public void onError(int errorCode, String message) {

                }
            });
        } else {
            // No user ID: the same avatar_small filter applies before showing it with the USED
            // state.
            if (bean.getAvatar_small() != null && !StringUtils.isEmpty(bean.getAvatar_small()) && !bean.getAvatar_small().contains("null")) {
                holder.imgUserHeader.showAvatar(bean.getAvatar_small(), PersonAvatarView.AvatarState.USED);
            }
        }
        // The listener is replaced on each bind; a topic without a user ID makes the tap do
        // nothing.
        holder.userLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getUserID() != null && !TextUtils.isEmpty(bean.getUserID())) {
                    UserInfoPermissionDispatcher.startActivity(mContext, bean.getUserID(), null);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions.
        return position;
    }
}
