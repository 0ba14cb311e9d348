/*
 * Shows a "message recalled" line in a chat list, with an optional time divider above it. For
 * messages the user sent, the line uses a fixed prefix. For received ones it uses the sender's
 * real name from a cache of soft references keyed by sender id, fetched asynchronously when the
 * cache entry is missing or cleared. boundMessage records the message currently bound, so a late
 * fetch result never overwrites a row that has since been bound to another message.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.Map;

public class ChatRevokeViewHolder extends RecyclerView.ViewHolder {

    public TextView messageRevokeTv;
    TextView messageTime;

    /**
     * The map passed in is stored as is, so names fetched by one holder are visible to everyone
     * else holding the same map. Its values may be cleared by the garbage collector at any time.
     */
    Map<String, SoftReference<String>> nameMap;

    private RuixinBaseMessage boundMessage;

    public ChatRevokeViewHolder(int res, ViewGroup parent, Map<String, SoftReference<String>> map) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));

        messageRevokeTv = itemView.findViewById(AppResources.IdRes2.message_revoke_tv);
        nameMap = map;
        messageTime = itemView.findViewById(AppResources.IdRes2.chat_msg_time_text);
    }

    /**
     * 绑定消息数据
     * @param baseMessage 消息体数据
     */
    public void setData(RuixinBaseMessage baseMessage) {
        // A one-element array lets the anonymous callback write the text, since a captured local
        // must be effectively final.
        String[] text = new String[1];
        boundMessage = baseMessage;
        if (baseMessage.getDirection() == RuixinMessage.Direction.SEND) {
            text[0] = "您" + itemView.getContext().getResources().getString(AppResources.StringRes.revoke_mine_text);
            messageRevokeTv.setText(text[0]);
        } else {
            String accountJid = baseMessage.getFromId();
            SoftReference<String> soft = nameMap.get(accountJid);
            // Both checks are needed: the key may be absent, or the entry may exist but its
            // referent has already been collected.
            if (soft == null || soft.get() == null) {
                RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(accountJid, false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo userInfo) {
                        if (userInfo != null) {
                            String nickName = userInfo.getRealName();
                            // Caching the name here means later binds for the same sender take the
                            // synchronous branch below.
                            nameMap.put(accountJid, new SoftReference<>(nickName));
                            text[0] = nickName + itemView.getContext().getResources().getString(AppResources.StringRes.revoke_mine_text);
                            // The update is posted to the item view so the TextView is changed on
                            // the UI thread, if the holder is still bound to this message.
                            itemView.post(() -> {
                                // This is an identity comparison. If the holder was rebound to
                                // another message meanwhile, the fetched name is dropped.
                                if (boundMessage == baseMessage) {
                                    messageRevokeTv.setText(text[0]);
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(int i, String s) {
                        // On failure, the raw sender id stands in for the name. It is not cached,
                        // so the next bind for this sender fetches again.
                        text[0] = accountJid + itemView.getContext().getResources().getString(AppResources.StringRes.revoke_mine_text);
                        itemView.post(() -> {
                            if (boundMessage == baseMessage) {
                                messageRevokeTv.setText(text[0]);
                            }
                        });
                    }
                });
            } else {
                text[0] = soft.get() + itemView.getContext().getResources().getString(AppResources.StringRes.revoke_mine_text);
                messageRevokeTv.setText(text[0]);
            }
        }
    }

    /**
     * 设置消息时间
     * @param messageTime 消息时间
     */
    public void setMessageData(String messageTime) {
        // A null or empty time hides the divider with GONE, so it takes no space. Otherwise the
        // time is framed by dashes on both sides.
        if (messageTime == null || messageTime.isEmpty()) {
            this.messageTime.setVisibility(View.GONE);
        } else {
            this.messageTime.setVisibility(View.VISIBLE);
            this.messageTime.setText(" —— " + messageTime + " —— ");
        }
    }
}
