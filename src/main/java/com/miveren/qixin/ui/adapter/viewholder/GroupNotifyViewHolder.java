/*
 * Shows a group notification row. setData puts a text message's messageText into the notice view,
 * and setMessageData shows a time label framed by dashes or hides it when there is no time. Three
 * private helpers build notice text from a JSON array of account entries and an action type.
 * createStringBuilder picks a prefix string for each action, then delegates to
 * composeMemberNameAndOperator for member changes or to composeGroupName for a rename.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;

import java.lang.ref.SoftReference;
import java.util.Map;

public class GroupNotifyViewHolder extends RecyclerView.ViewHolder {
    TextView messageNofityTv;
    TextView messageTime;
    Map<String, SoftReference<String>> nameCache;

    public GroupNotifyViewHolder(int resId, ViewGroup parentView, Map<String, SoftReference<String>> nameMapData) {
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params while RecyclerView attaches the view itself.
        super(LayoutInflater.from(parentView.getContext()).inflate(resId, parentView, false));
        nameCache = nameMapData;
        messageNofityTv = itemView.findViewById(AppResources.IdRes2.message_notify_tv);
        messageTime = itemView.findViewById(AppResources.IdRes2.chat_msg_time_text);
    }

    /**
     * Action types other than 0 to 3 match no case and yield an empty string.
     */
    private String createStringBuilder(JSONArray accounts, int action_type, String loginUserId) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (action_type) {
            case 1: {
                // Set when any entry's id equals loginUserId; only then is the
                // notify_will_group_string prefix skipped. Each entry must be a JSONObject that
                // has an id, since equals is called on that id.
                int reLogin = 0;
                if (accounts != null && accounts.size() > 0) {
                    for (int i = 0; i < accounts.size(); i++) {
                        JSONObject jsonObject = (JSONObject) accounts.get(i);
                        if (jsonObject.getString("id").equals(loginUserId)) {
                            reLogin = 1;
                        }
                    }
                }

                if (reLogin == 0)
                    stringBuilder.append(itemView.getContext().getString(AppResources.StringRes.notify_will_group_string));
                stringBuilder.append(composeMemberNameAndOperator(accounts, itemView.getContext().getString(AppResources.StringRes.notigy_remove_group_string), loginUserId));
                break;
            }
            case 0:
            // Types 0 and 3 both prefix notify_invote_group_string and then list the members
            // followed by the join string.
            case 3: {
                if (action_type == 0)
                    stringBuilder.append(itemView.getContext().getString(AppResources.StringRes.notify_invote_group_string));
                else
                    stringBuilder.append(itemView.getContext().getString(AppResources.StringRes.notify_invote_group_string));
                stringBuilder.append(composeMemberNameAndOperator(accounts, itemView.getContext().getString(AppResources.StringRes.notify_join_group_string), loginUserId));
                break;
            }
            case 2: {
                stringBuilder.append(itemView.getContext().getString(AppResources.StringRes.notify_rename_group_string));
                stringBuilder.append(composeGroupName(accounts));
                break;
            }

        }
        return stringBuilder.toString();
    }


    /**
     * Only entries whose id is the literal changeGroupName contribute. Each of their names is
     * wrapped in curly quotes and all are joined together, so no match yields an empty string.
     */
    private String composeGroupName(JSONArray accounts) {
        StringBuilder builder = new StringBuilder();
        if (accounts != null && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                JSONObject jsonObject = (JSONObject) accounts.get(i);
                if ("changeGroupName".equals(jsonObject.getString("id"))) {
                    builder.append("\u201C").append(jsonObject.getString("name")).append("\u201D");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Joins member names with the ideographic comma and appends operator. Example: entries A and
     * B, neither with an id equal to loginUserId, give "A、B" followed by operator. Null or empty
     * accounts give operator alone.
     */
    private String composeMemberNameAndOperator(JSONArray accounts, String operator, String loginUserId) {
        StringBuilder builder = new StringBuilder();
        if (accounts != null && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                JSONObject jsonObject = (JSONObject) accounts.get(i);

                // As soon as the login user appears, the names gathered so far are discarded and
                // only the quit string is returned, without operator.
                if (jsonObject.getString("id").equals(loginUserId)) {
                    return itemView.getContext().getString(AppResources.StringRes.notify_quit_group_string);
                }

                builder.append(jsonObject.getString("name"));

                if (i != accounts.size() - 1) {
                    builder.append("、");
                }
            }
        }
        builder.append(operator);
        return builder.toString();
    }


    public void setData(RuixinBaseMessage data) {

        RuixinTextMessage activeMessage = (RuixinTextMessage) data;
        String textMessage = activeMessage.messageText;
        messageNofityTv.setText(textMessage);

    }

    public void setMessageData(String time) {
        // For messages without a time, GONE removes the label's space entirely.
        if (TextUtils.isEmpty(time)) {
            messageTime.setVisibility(View.GONE);
        } else {
            messageTime.setVisibility(View.VISIBLE);
            messageTime.setText(" —— " + time + " —— ");
        }

    }

}
