/*
 * Lists meeting participants with a check mark each, where every user passed in starts selected.
 * The constructor replaces each entry with a fresh lookup from the VCard manager, falling back to
 * the passed-in entry on IOException or ServiceErrorException. The selection is a LinkedHashMap
 * keyed by login id, shared by getView and the reset and clear calls. The signed-in account's row
 * is always put back into the selection when bound and refuses deselection with a toast. Other
 * rows toggle on tap.
 */
package com.miveren.qixin.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParticipantAdapter extends BaseAdapter {

    Context context;
    List<UserInfo> users;
    /**
     * Insertion-ordered, so getSelectedUsers returns participants in list order followed by any
     * added later.
     */
    private Map<String, UserInfo> selectedUsers;

    public ParticipantAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = new ArrayList<>();
        this.selectedUsers = new LinkedHashMap<>();

        loadUsers(users);
    }

    private void loadUsers(List<UserInfo> users) {
        if (users.size() > 0) {
            for (UserInfo info : users) {
                try {
                    // The lookup is synchronous and runs on the constructing thread, once per
                    // user.
                    UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(info.getLoginid());
                    // Two inputs with the same login id leave two list rows but a single map
                    // entry, holding the value stored last.
                    selectedUsers.put(info.getLoginid(), userInfo);
                    this.users.add(userInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                    selectedUsers.put(info.getLoginid(), info);
                    this.users.add(info);
                } catch (ServiceErrorException e) {
                    e.printStackTrace();
                    selectedUsers.put(info.getLoginid(), info);
                    this.users.add(info);
                }
            }
        }
    }

    public Map<String, UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Selects every listed user again and redraws; clearSelection instead empties the map.
     */
    public void resetSelection() {
        selectedUsers.clear();
        for (UserInfo info : users) {
            selectedUsers.put(info.getLoginid(), info);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Even after clearing, binding the signed-in account's row puts that account back into the
        // map.
        selectedUsers.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_partcipant_list, null);
            holder = new ParticipantViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        UserInfo user = users.get(position);
        if (user != null) {
            holder.nameView.setText(user.getRealName());
            // A null or empty URL shows the bundled common_avatar drawable, loaded through its
            // resource URI.
            if (user.getAvatarUrl() == null || user.getAvatarUrl().isEmpty()) {
                holder.avatarView.setImageURI(FileUtils3.getResourceUri(R.drawable.common_avatar, AppUtils.getPackageName()));
            } else {
                holder.avatarView.setImageURI(user.getAvatarUrl());
            }

            // The signed-in user cannot be removed: binding the row re-selects it and dims its
            // checkbox to half opacity.
            if (user.getLoginid().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                holder.checkBox.setAlpha(0.5f);
                selectedUsers.put(user.getLoginid(), user);
            } else {
                holder.checkBox.setAlpha(1);
            }

            if (selectedUsers.containsKey(user.getLoginid())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            ParticipantViewHolder finalHolder = holder;
            // A new listener is set on each bind, capturing this row's user and holder. Toggling
            // updates the map and checkbox directly without notifyDataSetChanged.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!user.getLoginid().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                        if (finalHolder.checkBox.isChecked()) {
                            selectedUsers.remove(user.getLoginid());
                            finalHolder.checkBox.setChecked(false);
                        } else {
                            selectedUsers.put(user.getLoginid(), user);
                            finalHolder.checkBox.setChecked(true);
                        }
                    } else {
                        ToastUtils.showToast("无法移除自己");
                    }
                }
            });
        }
        return convertView;
    }

    class ParticipantViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private RelativeLayout contentLayout;
        private CheckBox checkBox;

        public ParticipantViewHolder(View itemView) {
            this.contentLayout = itemView.findViewById(R.id.rl_content);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            this.avatarView = itemView.findViewById(R.id.photo_userhead);
            this.nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
