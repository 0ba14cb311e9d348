/*
 * Binds a received contact-card message: setData first lets the received-message base bind the
 * shared parts, then clears the card's name and department and starts two asynchronous lookups
 * keyed by the card's jid, one for the avatar URI and one for the user info. Both results are
 * posted to itemView so the views change on the UI thread. The jid of the latest binding is kept
 * in a field, so user info that arrives after the holder was recycled for another card is dropped.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiceVcardViewHolder extends RuixinChatReceivedViewHolder {
    private LinearLayout chatMsgContentContainer;
    private RelativeLayout chatMsgContentLayout;
    private RelativeLayout shareLayout;
    private SimpleDraweeView shareUserheadImg;
    private TextView shareInfoPersonName;
    private TextView shareInfoDepartment;
    /**
     * Jid of the card bound most recently; posted user-info updates compare against it to detect
     * that the row now shows another card.
     */
    private String boundVcardJid;

    public PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiceVcardViewHolder (@LayoutRes int layout, ViewGroup parent,
                                       List<Map<String, SoftReference<String>>> contactLetterBitmapCacheList,
                                       OnRecycleItemClickListener onRecycleItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(layout, parent, contactLetterBitmapCacheList, onRecycleItemClickListener, onIMImgClickListener);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        shareLayout = getView(AppResources.IdRes2.share_layout);
        shareUserheadImg = getView(AppResources.IdRes2.share_userhead_img);
        shareInfoPersonName = getView(AppResources.IdRes2.share_info_person_name);
        shareInfoDepartment = getView(AppResources.IdRes2.share_info_department);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);
    }

    @Override
    public void setData(RuixinBaseMessage data, int position, AsyncCallBack callBack) {
        super.setData(data, position, callBack);
        shareLayout.setOnLongClickListener(obtainLongClickListener(position));

        // Callers must pass RuixinVCardMessage data here; any other message type throws
        // ClassCastException.
        final String vcardJid = ((RuixinVCardMessage) data).vcardJid;
        boundVcardJid = vcardJid;
        // Cleared up front so a recycled row doesn't keep the previous card's name and department
        // while the new lookup is pending or if it fails.
        shareInfoPersonName.setText("");
        shareInfoDepartment.setText("");
        shareLayout.setOnClickListener(obtainClickListener(position));

        AvatarHelper.loadAvatarUri(vcardJid, new ResultCallback<Uri>() {
            @Override
            public void onResult(final Uri uri) {
                // Posting to the view's queue applies the URI on the UI thread, whichever thread
                // delivers the callback.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        shareUserheadImg.setImageURI(uri);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }
        });

        try {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(vcardJid, false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(final UserInfo info) {
                    // A null result posts nothing, so both text fields stay empty.
                    if (info != null) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: the holder is bound to card A, then recycled to card B
                                // before A's info returns; boundVcardJid is now B, so A's runnable
                                // returns without writing.
                                if (!TextUtils.equals(vcardJid, boundVcardJid)) {
                                    return;
                                }
                                shareInfoPersonName.setText(info.getRealName());
                                shareInfoDepartment.setText(info.getDepartment());
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the fetch are only logged; the name fields stay
            // blank.
            LogUtils.logException(e);
        }
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }
}
