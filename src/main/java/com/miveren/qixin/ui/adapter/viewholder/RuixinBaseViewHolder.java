/*
 * Base for chat bubble holders: it finds the time stub, avatar and name views, keeps four per-user
 * caches handed in by the adapter, and wraps click callbacks so each one carries the adapter
 * position it was created with. Subclasses call super.setData, which does nothing here, then fill
 * the name and avatar from the caches or from async lookups. After an async result arrives they
 * call updateUserInfo to post update events. viewStubShowTime inflates the time stub the first
 * time it gets a non-empty time and reuses the inflated text view after that.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.ChatActionInfo;
import com.miveren.qixin.module.eventbus.ChatActionType;
import com.miveren.qixin.module.eventbus.EventEnvelope;
import com.miveren.qixin.module.eventbus.EventRecord;
import com.miveren.qixin.module.eventbus.EventType;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class RuixinBaseViewHolder extends BaseChatViewHolder<RuixinBaseMessage> {

    protected int retryCount = 0;
    protected int bindState = 0;

    /**
     * Values are soft references, so the garbage collector may clear them under memory pressure;
     * readers treat a cleared reference like a missing key.
     */
    protected Map<String, SoftReference<String>> avatarMap;
    protected Map<String, SoftReference<String>> nameMap;
    protected Map<String, SoftReference<String>> departmentMap;
    protected Map<String, SoftReference<String>> avatarStatesMap;

    protected ViewStub messageTime;
    private TextView timeTV;
    // 每一个气泡布局对应的头像和用户名
    protected PersonAvatarView chatMsgUserheadImg;
    protected TextView chatMsgUsernameText;

    protected OnRecycleItemClickListener onItemClickListener;

    protected OnIMImgClickListener onIMImgClickListener;

    //代表ViewStub是否加载过
    private boolean isInflate = false;

    public RuixinBaseViewHolder(int layoutRes, ViewGroup parent,
                                List<Map<String, SoftReference<String>>> mapRefList,
                                OnRecycleItemClickListener onItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(layoutRes, parent);
        messageTime = getView(AppResources.IdRes2.message_time);
        // The flag flips only when the stub really inflates, which lets viewStubShowTime choose
        // between inflating and reusing timeTV; a second inflate call on a ViewStub throws.
        messageTime.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isInflate = true;
            }
        });
        chatMsgUserheadImg = getView(AppResources.IdRes2.chat_msg_userhead_img);
        chatMsgUsernameText = getView(AppResources.IdRes2.chat_msg_username_text);

        // mapRefList must hold at least four maps in this order: avatar URI, name, department,
        // avatar state. A shorter list throws IndexOutOfBoundsException, and holders built from
        // one list share the same maps.
        avatarMap = mapRefList.get(0);
        nameMap = mapRefList.get(1);
        departmentMap = mapRefList.get(2);
        avatarStatesMap = mapRefList.get(3);
        this.onItemClickListener = onItemClickListener;
        this.onIMImgClickListener = onIMImgClickListener;
    }

    /**
     * Does nothing; subclasses still call it through super before binding their own fields.
     */
    @Override
    public void setData(RuixinBaseMessage imMessage, final int position, BaseChatViewHolder.AsyncCallBack callBack) {

    }

    /**
     * The position is fixed when the listener is created, so each bind needs a fresh listener to
     * report the right position.
     */
    protected View.OnClickListener obtainClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            }
        };
    }

    /**
     * Always returns false and leaves the long press unconsumed, so the view may also deliver a
     * normal click when the finger lifts.
     */
    protected View.OnLongClickListener obtainLongClickListener(final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(v, position);
                }
                return false;
            }
        };
    }

    protected View.OnClickListener setIMImgClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIMImgClickListener != null) {
                    onIMImgClickListener.onClick(v, position);
                }
            }
        };
    }

    protected View.OnLongClickListener setIMImgLongClickListener(final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike obtainLongClickListener, this consumes the long press, but only when an
                // image listener is set.
                if (onIMImgClickListener != null) {
                    onIMImgClickListener.onLongClick(v, position);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Builds an EventRecord and an EventEnvelope from the same UPDATE_NAME action with SUCCESS
     * type and -1 values, so subscribers to either class get the notice.
     */
    protected void updateUserInfo() {
        ChatActionInfo chatActionInfo = new ChatActionInfo(ChatActionType.UPDATE_NAME, -1);
        EventRecord eventRecord = new EventRecord(EventType.SUCCESS, chatActionInfo, -1L);
        EventEnvelope eventEnvelope = new EventEnvelope(EventType.SUCCESS, chatActionInfo, -1L);
        EventBus.getDefault().post(eventRecord);
        EventBus.getDefault().post(eventEnvelope);
    }

    @Override
    public void viewStubShowTime(String messageTime) {
        if (!isInflate) {
            if (!TextUtils.isEmpty(messageTime)) {
                View inflate = this.messageTime.inflate();
                timeTV = inflate.findViewById(AppResources.IdRes2.chat_msg_time_text);
                // The time is framed by dashes, so "10:30" becomes " —— 10:30 —— ". It is also
                // stored as a tag for later binds to compare against.
                timeTV.setText(" —— " + messageTime + " —— ");
                timeTV.setTag(AppResources.IdRes2.tag_viewstub, messageTime);
                timeTV.setVisibility(View.VISIBLE);
            } else {
                this.messageTime.setVisibility(View.GONE);
            }
        } else {
            // Once inflated, timeTV is reused: each non-empty path ends with the new time shown
            // and tagged, and an empty time hides timeTV instead of the stub.
            if (!TextUtils.isEmpty(messageTime)) {
                timeTV.setVisibility(View.VISIBLE);
                String tag = (String) timeTV.getTag(AppResources.IdRes2.tag_viewstub);
                if (TextUtils.isEmpty(tag)) {
                    timeTV.setText(" —— " + messageTime + " —— ");
                    timeTV.setTag(AppResources.IdRes2.tag_viewstub, messageTime);
                } else {
                    // An equal tag rebuilds the same string from the tag.
                    if (tag.equals(messageTime)) {
                        timeTV.setText(" —— " + tag + " —— ");
                    } else {
                        timeTV.setText(" —— " + messageTime + " —— ");
                        timeTV.setTag(AppResources.IdRes2.tag_viewstub, messageTime);
                    }
                }
            } else {
                timeTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void isShowUserName(RuixinBaseMessage beChatMessage, boolean isShowUserName) {
        chatMsgUsernameText.setVisibility(isShowUserName ? View.VISIBLE : View.GONE);
    }
}
