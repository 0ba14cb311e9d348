/*
 * Binds a bubble for a message sent from this account. The id from getAccount selects the name and
 * avatar from the shared caches. When they are missing it falls back to async lookups that refill
 * the caches and update the views. It then maps the message's delivery status onto three
 * indicators: a progress bar, a failure icon and a received layout. Finally it wires the failure
 * icon to the item click listener with the bound position.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class RuixinChatSendViewHolder extends RuixinBaseViewHolder {

    // 每一个气泡布局对应的提示发送消息状态的布局
    protected RelativeLayout sendMessageReceived;
    /**
     * Every case of the status switch below sets all three indicators, so a recycled holder does
     * not keep an earlier message's indicator state.
     */
    protected ImageView chatMsgSendFail;
    protected ProgressBar chatMsgProgressbar;
    public RuixinChatSendViewHolder(int layoutRes, ViewGroup parent,
                                    List<Map<String, SoftReference<String>>> mapRefList,
                                    OnRecycleItemClickListener onItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(layoutRes, parent, mapRefList, onItemClickListener, onIMImgClickListener);
        sendMessageReceived = getView(AppResources.IdRes2.show_message_type);
        chatMsgSendFail = getView(AppResources.IdRes2.chat_msg_sendFail);
        chatMsgProgressbar = getView(AppResources.IdRes2.chat_msg_progressbar);
    }

    @Override
    public void setData(RuixinBaseMessage imMessage, final int position, BaseChatViewHolder.AsyncCallBack callBack) {
        super.setData(imMessage, position, callBack);
        // Keyed by the message's account rather than a sender id, so every outgoing bubble for one
        // account reads the same cache entries.
        final String accountJid = imMessage.getAccount();
        SoftReference<String> name = nameMap.get(accountJid);
        // A missing key and a soft reference cleared by the collector both trigger a fetch.
        if (name == null || name.get() == null) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(accountJid,
                    false, new ResultCallback<UserInfo>() {

                        @Override
                        public void onResult(UserInfo userInfo) {
                            if (userInfo != null) {
                                final String realName = userInfo.getRealName();
                                // The view update is posted to the main thread, while the three
                                // cache writes after it run at once on the callback thread.
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatMsgUsernameText.setText(realName);
                                        updateUserInfo();
                                    }
                                });
                                nameMap.put(accountJid, new SoftReference<>(userInfo.getRealName()));
                                departmentMap.put(accountJid, new SoftReference<>(userInfo.getDepartment()));
                                // The active flag lands in the avatar state map, which the avatar
                                // lookup below checks as its state entry.
                                avatarStatesMap.put(accountJid, new SoftReference<>(userInfo.getIsActive()));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
        } else {
            chatMsgUsernameText.setText(name.get());
        }

        SoftReference<String> avatarCacheUri = avatarMap.get(accountJid);
        SoftReference<String> avatarCacheState = avatarStatesMap.get(accountJid);
        PersonAvatarView.AvatarShape shape = PersonAvatarView.AvatarShape.SQUARE;
        if (GlobalConfig.currentBuildType == 101) {
            shape = PersonAvatarView.AvatarShape.ROUND;
        }
        // When the conversation id equals the signed-in user's own id, the fixed file transfer
        // drawable is shown with state USED instead of a looked-up avatar.
        if (RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(imMessage.getConversationId())) {
            chatMsgUserheadImg.showAvatar(
                    FileUtils3.getResourceUri(AppResources.DrawableRes2.contact_file_transfer, AppUtils.getContext()).toString(),
                    PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
        } else {
            // The cached path needs both a URI and a state; if either is missing or cleared,
            // AvatarHelper.loadAvatarCached runs.
            if (avatarCacheUri == null || avatarCacheUri.get() == null || avatarCacheState == null || avatarCacheState.get() == null) {
                AvatarHelper.loadAvatarCached(accountJid, new AvatarHelper.AvatarCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Failure shows the avatar with an empty URI and state USED, using the
                        // same shape rule as a successful bind.
                        PersonAvatarView.AvatarShape shape = PersonAvatarView.AvatarShape.SQUARE;
                        if (GlobalConfig.currentBuildType == 101) {
                            shape = PersonAvatarView.AvatarShape.ROUND;
                        }
                        chatMsgUserheadImg.showAvatar(
                                "",
                                PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                    }

                    @Override
                    public void onResult(final Uri uri, final PersonAvatarView.AvatarState avatarState) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                PersonAvatarView.AvatarShape shape = PersonAvatarView.AvatarShape.SQUARE;
                                if (GlobalConfig.currentBuildType == 101) {
                                    shape = PersonAvatarView.AvatarShape.ROUND;
                                }
                                chatMsgUserheadImg.showAvatar(uri.toString(),
                                        avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                                updateUserInfo();
                            }

                        });
                        // Cache writes happen when the callback runs, before the posted runnable
                        // shows the image.
                        avatarMap.put(accountJid, new SoftReference<>(uri.toString()));
                        avatarStatesMap.put(accountJid, new SoftReference<>(avatarState.getValue()));
                    }
                });
            } else {
                // Cache hit: the stored URI string is round-tripped through Uri, and the state
                // string is mapped back with AvatarHelper.getAvatarState.
                Uri uri = Uri.parse(avatarCacheUri.get());
                chatMsgUserheadImg.showAvatar(uri.toString(),
                        AvatarHelper.getAvatarState(avatarCacheState.get()), PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);

            }
        }

        // 聊天消息发送的失败的标志
        RuixinMessage.MsgStatus sendMessageStatus = imMessage.getMessageIndexToOne().getTarget().getMsgStatus();
        // SENDING shows only the progress bar, SENDFAILED shows only the failure icon, and
        // RECEIVED shows only the received layout. Every other status, default included, shows
        // none of the three. The failure icon is GONE while sending, but INVISIBLE in the later
        // states, where it keeps its space.
        switch(sendMessageStatus){
            case SENDING:
                chatMsgProgressbar.setVisibility(View.VISIBLE);
                chatMsgSendFail.setVisibility(View.GONE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case SENDFAILED:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.VISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case SENDSUCCESS:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case RECEIVING:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case RECEIVEFAILED:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case RECEIVESUCCESS:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
            case RECEIVED:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.VISIBLE);
                break;
            default:
                chatMsgProgressbar.setVisibility(View.GONE);
                chatMsgSendFail.setVisibility(View.INVISIBLE);
                sendMessageReceived.setVisibility(View.GONE);
                break;
        }
        // The tag travels with the view handed to onItemClickListener, so the handler can tell a
        // tap on the failure icon from other item taps. The lambda captures this bind's position.
        chatMsgSendFail.setTag("resend");
        chatMsgSendFail.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(view, position);
            }
        });
    }
}
