/*
 * Binds a bubble for a message from someone else. The sender id from getFromId picks the display
 * name and avatar out of the shared caches. On a miss it fetches them asynchronously, writes the
 * results back into the caches and updates the views on the main thread. A recycled holder can be
 * rebound before a fetch returns, so boundJid records the sender currently shown, and the
 * callbacks write to the views only when their sender still matches. In group conversations the
 * sender name is always shown.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class RuixinChatReceivedViewHolder extends RuixinBaseViewHolder {

    private Bitmap bitmap;

    /**
     * Sender of the most recently bound message; async callbacks read it to leave alone views that
     * now show someone else.
     */
    private String boundJid;

    public RuixinChatReceivedViewHolder(int layoutRes, ViewGroup parent,
                                        List<Map<String, SoftReference<String>>> mapRefList,
                                        OnRecycleItemClickListener onItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(layoutRes, parent, mapRefList, onItemClickListener, onIMImgClickListener);
    }

    /**
     * 由于群组的聊天存在其他人发送消息的情况, 则此条消息的发送者显示在每一个text气泡的上方
     *
     * @param beChatMessage
     * @param isShowUserName
     */
    @Override
    public void isShowUserName(RuixinBaseMessage beChatMessage, boolean isShowUserName) {
        super.isShowUserName(beChatMessage, isShowUserName);
        // Group messages override the flag. For example, a false flag with the group domain ends
        // VISIBLE even though the super call hid the name.
        if (RuixinMessage.ChatType.GROUP.getDomain().equals(beChatMessage.getDomain())) {
            chatMsgUsernameText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(RuixinBaseMessage imMessage, int position, BaseChatViewHolder.AsyncCallBack callBack) {
        super.setData(imMessage, position, callBack);
        final String accountJid = imMessage.getFromId();
        // Set before any async call starts, so a callback from an earlier bind compares against
        // this newer sender.
        boundJid = accountJid;
        SoftReference<String> name = nameMap.get(accountJid);
        // A missing key and a cleared soft reference both count as a miss.
        if (name == null || name.get() == null) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(accountJid,
                    false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onResult(final UserInfo userInfo) {
                            if(userInfo != null){
                                final String realName = userInfo.getRealName();
                                String department = userInfo.getDepartment();
                                // The caches are written on the callback's thread before the post,
                                // so later binds can hit them even if this holder now shows
                                // another sender.
                                nameMap.put(accountJid, new SoftReference<>(realName));
                                departmentMap.put(accountJid, new SoftReference<>(department));
                                // The active flag goes into the avatar state map, and the avatar
                                // branch below reads that map as its state entry.
                                avatarStatesMap.put(accountJid, new SoftReference<>(userInfo.getIsActive()));
                                // Views change only inside the posted runnable. Example: the
                                // holder is bound to A and rebound to B before A's info returns;
                                // the runnable sees boundJid B, keeps B's name and still posts the
                                // update events.
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.equals(accountJid, boundJid)) {
                                            chatMsgUsernameText.setText(realName);
                                        }
                                        updateUserInfo();
                                    }
                                });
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
        // The shape is ROUND only when GlobalConfig.currentBuildType is exactly 101, otherwise SQUARE.
        // The callbacks below repeat the same test.
        if (GlobalConfig.currentBuildType == 101) {
            shape = PersonAvatarView.AvatarShape.ROUND;
        }
        // When the conversation id equals the signed-in user's own id, the fixed file transfer
        // drawable is shown instead of a fetched avatar.
        if (RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(imMessage.getConversationId())) {
            chatMsgUserheadImg.showAvatar(
                    FileUtils3.getResourceUri(AppResources.DrawableRes2.contact_file_transfer, AppUtils.getContext()).toString(),
                    PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
        } else {
            // Both a URI and a state must be cached; if either is missing or cleared, a fresh load
            // runs.
            if (avatarCacheUri == null || avatarCacheUri.get() == null || avatarCacheState == null || avatarCacheState.get() == null) {
                AvatarHelper.loadAvatarCached(accountJid, new AvatarHelper.AvatarCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the work moves to the main thread through RxAndroid and the
                        // avatar is shown with an empty URI and state USED.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                PersonAvatarView.AvatarShape shape = PersonAvatarView.AvatarShape.SQUARE;
                                if (GlobalConfig.currentBuildType == 101) {
                                    shape = PersonAvatarView.AvatarShape.ROUND;
                                }
                                chatMsgUserheadImg.showAvatar(
                                        "",
                                        PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                            }
                        });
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
                                if (TextUtils.equals(accountJid, boundJid)) {
                                    chatMsgUserheadImg.showAvatar(uri.toString(),
                                            avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                                }
                                updateUserInfo();
                            }
                        });
                        // These puts run at once on the callback thread, before the posted
                        // runnable shows the image.
                        avatarMap.put(accountJid, new SoftReference<>(uri.toString()));
                        avatarStatesMap.put(accountJid, new SoftReference<>(avatarState.getValue()));
                    }
                });
            } else {
                // Cache hit: the stored string is parsed and turned back into a string, and the
                // stored state string is mapped back through AvatarHelper.getAvatarState.
                Uri uri = Uri.parse(avatarCacheUri.get());
                chatMsgUserheadImg.showAvatar(uri.toString(),
                        AvatarHelper.getAvatarState(avatarCacheState.get()), PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);

            }
        }
    }

}
