/*
 * Binds one outgoing contact-card message, showing the shared contact's avatar, real name and
 * department. The avatar and the user info both arrive through asynchronous callbacks, so setData
 * first clears the three views and then starts two lookups keyed by the card's jid. Each bind
 * creates a fresh token object and stores it in bindToken. Results are posted to the item view and
 * applied only if that token is still current, so late answers for an earlier item do not land on
 * a recycled row.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatSendVcardViewHolder extends RuixinChatSendViewHolder {
    private LinearLayout chatMsgContentContainer;
    private LinearLayout chatMsgContentView;
    private RelativeLayout shareLayout;
    private SimpleDraweeView shareUserheadImg;
    private TextView shareInfoPersonName;
    private TextView shareInfoDepartment;
    /**
     * Identity marker of the latest bind; both callbacks compare it by reference with ==.
     */
    private Object bindToken;

    public ChatSendVcardViewHolder(int resId,
                                   ViewGroup parentView, List<Map<String, SoftReference<String>>> nameCaches, OnRecycleItemClickListener onRecycleItemCLickListener
                                   , OnIMImgClickListener onUserheadImgClickListener) {
        super(resId, parentView, nameCaches, onRecycleItemCLickListener, onUserheadImgClickListener);
        chatMsgContentContainer = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_view);
        shareLayout = (RelativeLayout) getView(AppResources.IdRes2.share_layout);
        shareUserheadImg = (SimpleDraweeView) getView(AppResources.IdRes2.share_userhead_img);
        shareInfoPersonName = (TextView) getView(AppResources.IdRes2.share_info_person_name);
        shareInfoDepartment = (TextView) getView(AppResources.IdRes2.share_info_department);
    }

    @Override
    public void setData(RuixinBaseMessage message, int position, AsyncCallBack asyncCallBack) {
        super.setData(message, position, asyncCallBack);
        RuixinVCardMessage vcardMessage = (RuixinVCardMessage) message;
        message.getAccount();
        final String vcardJid = vcardMessage.vcardJid;
        // A new Object per bind is unique, so reference equality tells one bind from the next.
        // Example: the row is bound to contact A, then rebound to B before A's avatar arrives; A's
        // runnable finds B's token in bindToken and drops the avatar.
        final Object token = new Object();
        bindToken = token;
        // Clears the previous contact's avatar, name and department so a recycled card shows
        // blanks rather than old data until the lookups answer.
        shareUserheadImg.setImageURI((Uri) null);
        shareInfoPersonName.setText("");
        shareInfoDepartment.setText("");
        shareLayout.setOnClickListener(obtainClickListener(position));
        AvatarHelper.loadAvatarUri(vcardJid, new ResultCallback<Uri>() {
            @Override
            public void onResult(final Uri uri) {
                // post moves both the token check and the view update onto the UI thread, the
                // thread RecyclerView binds on, where bindToken is written.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bindToken == token) {
                            shareUserheadImg.setImageURI(uri);
                        }
                    }
                });
            }

            // Avatar errors are ignored, so the cleared image stays in place.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        // An exception from reaching the vCard manager or starting the fetch is logged and the
        // name and department stay blank. The long-click handler below is still attached.
        try {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(vcardJid,false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(final UserInfo userInfo) {

                    // A null result leaves the cleared fields unchanged; nothing is posted.
                    if (userInfo != null) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bindToken != token) {
                                    return;
                                }
                                shareInfoPersonName.setText(userInfo.getRealName());
                                shareInfoDepartment.setText(userInfo.getDepartment());
                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }

            });
        }catch (Exception e){
            LogUtils.logException(e);
        }
        shareLayout.setOnLongClickListener(obtainLongClickListener(position));
    }
}
