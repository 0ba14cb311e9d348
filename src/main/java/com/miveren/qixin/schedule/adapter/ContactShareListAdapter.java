/*
 * Binds contact rows in a list, each showing an optional letter header, a checkbox driven by a
 * caller-supplied selection map, the contact's real name and an avatar. getView fills the row from
 * the roster item, then looks the username up in userInfoCache. On a miss it starts an
 * asynchronous fetch whose UserInfoCallback posts the result through handler, caches it and calls
 * bindContact. bindContact ignores results for rows that have since been rebound to another user.
 * When the fetched info has no avatar URL, it starts a second fetch through AvatarCallback, whose
 * runnable draws the avatar and also fills the cache.
 */
package com.miveren.qixin.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.fragment.ContactShareFragment;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录联系人列表Adapter
 */

public class ContactShareListAdapter extends BaseAdapter {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter. Both callbacks hand their results to that thread through it.
     */
    Handler handler = new Handler();
    /**
     * Maps username to fetched UserInfo, so that a rebinding row can skip the fetch. This class
     * only adds entries and never removes any, so the cache outlives setContacts.
     */
    Map<String, UserInfo> userInfoCache = new HashMap<>();
    private Context context;
    private List<ContactShareFragment.ContactItem> contacts;
    private boolean showAlphaIndex;
    private boolean checkable;

    /**
     * Keyed by username and only read here. When it is null, checkboxes stay hidden even if
     * checkable is true.
     */
    private Map<String, UserInfo> selectedUsers;

    private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 构造联系人Adapter
     */
    public ContactShareListAdapter(Context con, List<ContactShareFragment.ContactItem> contacts) {
        this.context = con;
        this.contacts = contacts;
    }

    public Map<String, UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(Map<String, UserInfo> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public boolean isShowAlphaIndex() {
        return showAlphaIndex;
    }

    public void setShowAlphaIndex(boolean showAlphaIndex) {
        this.showAlphaIndex = showAlphaIndex;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * 设置联系人数据列表对象
     */
    public void setContacts(List<ContactShareFragment.ContactItem> contacts) {
        // Only the list reference changes; userInfoCache is kept, so contacts that are already
        // known bind from the cache at once.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * 获取联系人列表
     */
    public List<ContactShareFragment.ContactItem> getContacts() {
        return this.contacts;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the constructor and setContacts store whatever they are
        // given.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ContactViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params come from the ListView rather
            // than the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_contact_list_item, null);
            holder = new ContactViewHolder();
            holder.alphaText = convertView.findViewById(R.id.contact_name_alpha_text);
            holder.nameText = convertView.findViewById(R.id.contact_name_text);
            holder.checkBox = convertView.findViewById(R.id.contact_check_box);
            holder.avatarView = convertView.findViewById(R.id.pa_contact_item_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
            // A recycled row still holds the previous contact's header, name and check state,
            // which reset clears before rebinding. The avatar view is not part of this reset.
            holder.reset();
        }
        RosterEntity item = contacts.get(position);

        if (checkable && selectedUsers != null) {
            if (selectedUsers.containsKey(item.getUsername())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (showAlphaIndex) {
            // The first row has no predecessor, so it compares against "!" and shows its header
            // unless its own alpha is "!".
            String alpha = "!";
            if (position > 0) {
                alpha = contacts.get(position - 1).getAlpha();
            }
            String itemAlpha = item.getAlpha();
            // A header appears only where the letter changes. For alphas A, A, B, rows 0 and 2
            // show "A" and "B", and row 1 hides its header.
            if (!alpha.equals(itemAlpha)) {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(itemAlpha);
            } else {
                holder.alphaText.setVisibility(View.GONE);
            }
        } else {
            holder.alphaText.setVisibility(View.GONE);
        }

        // The roster's real name shows first; bindContact may replace it with the UserInfo's name
        // once one is known.
        holder.nameText.setText(item.getRealname());

        String username = item.getUsername();
        // Records which contact this row now represents; bindContact and AvatarUpdateRunnable
        // compare against it to drop late results.
        holder.username = username;
        UserInfo cachedInfo = userInfoCache.get(username);
        if (cachedInfo != null) {
            bindContact(cachedInfo, holder);
        } else {
            loadUserInfo(username, holder);
        }

        return convertView;
    }

    private void loadUserInfo(String username, ContactViewHolder holder) {
        // The callback captures both the requested username and this holder, so the result can be
        // checked against the row when it arrives.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new UserInfoCallback(this, username, holder));
    }

    final void bindContact(UserInfo ui, ContactViewHolder holder) {
        String name = "";
        // Fetches finish after the row may have been recycled for someone else. Binding only when
        // the usernames match keeps one contact's avatar and name off another's row.
        boolean equals = holder.username.equals(ui.getUsername());
        if (!equals) {
            return;
        }
        String avatar = ui.getAvatarUrl();
        if (avatar != null) {
            // Only a GlobalConfig.currentBuildType of exactly 101 selects the round shape; every other
            // value draws square.
            PersonAvatarView.AvatarShape shape = GlobalConfig.currentBuildType != 101 ? PersonAvatarView.AvatarShape.SQUARE : PersonAvatarView.AvatarShape.ROUND;
            holder.avatarView.showAvatar(avatar, AvatarHelper.getAvatarState(ui.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
        } else {
            // 如果为空，则获取用户头像信息
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(ui.getUsername(), false, new AvatarCallback(this, holder, ui));
        }
        // The name is overwritten only when the UserInfo has a non-empty real name, so an empty
        // one keeps the roster name.
        if (!TextUtils.isEmpty(ui.getRealName())) {
            name = ui.getRealName();
        }
        if (!TextUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        }
    }

    /**
     * 联系人列表Item的控件持有者
     */
    public class ContactViewHolder {
        public TextView alphaText;
        public TextView nameText;
        public CheckBox checkBox;
        public PersonAvatarView avatarView;
        public String username;

        void reset() {
            alphaText.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            alphaText.setText("");
            nameText.setText("");
            checkBox.setChecked(false);
        }
    }

    /**
     * Carries the adapter, the row holder and the UserInfo that lacked an avatar. Its runnable
     * checks the original user's name against the holder before drawing.
     */
    static class AvatarCallback implements ResultCallback<UserInfo> {
        final ContactShareListAdapter adapter;
        final ContactViewHolder holder;
        final UserInfo info;

        AvatarCallback(ContactShareListAdapter adapter, ContactViewHolder holder, UserInfo info) {
            this.adapter = adapter;
            this.holder = holder;
            this.info = info;
        }

        /**
         * 获取用户信息成功的时候回调该方法
         */
        @Override
        public void onResult(UserInfo result) {
            adapter.handler.post(new AvatarUpdateRunnable(this, result));
        }

        /**
         * 获取用户信息失败的时候回调该方法
         */
        @Override
        public void onError(int error, String errorMsg) {
            // Runs on whatever thread delivers the error, not through handler, and shows an empty
            // avatar in the UNUSED state.
            holder.avatarView.showAvatar(null, PersonAvatarView.AvatarState.UNUSED);
        }

        static class AvatarUpdateRunnable implements Runnable {
            final AvatarCallback callback;
            final UserInfo info;

            AvatarUpdateRunnable(AvatarCallback holder, UserInfo info) {
                this.callback = holder;
                this.info = info;
            }

            @Override
            public void run() {
                if (info != null) {
                    PersonAvatarView.AvatarShape shape =
                            GlobalConfig.currentBuildType != 101 ? PersonAvatarView.AvatarShape.SQUARE : PersonAvatarView.AvatarShape.ROUND;
                    // The check compares the originally requested user, callback.info, with the
                    // row's current owner, not the freshly returned info.
                    if (callback.info.getUsername().equals(callback.holder.username)) {
                        callback.holder.avatarView.showAvatar(info.getAvatarUrl(), AvatarHelper.getAvatarState(info.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                    }
                    // 将获取到的用户信息加入缓存
                    callback.adapter.userInfoCache.put(info.getUsername(), info);
                }
            }
        }
    }

    /**
     * Callback for the first fetch in getView. Success is posted to the adapter's handler; failure
     * only logs, leaving the roster name on the row.
     */
    static class UserInfoCallback implements ResultCallback<UserInfo> {

        final ContactShareListAdapter adapter;
        final String username;
        final ContactViewHolder holder;

        UserInfoCallback(ContactShareListAdapter adapter, String username, ContactViewHolder holder) {
            this.adapter = adapter;
            this.username = username;
            this.holder = holder;
        }

        /**
         * 获取用户信息成功的时候回调该方法
         */
        @Override
        public void onResult(UserInfo result) {
            adapter.handler.post(new PostUserInfoRunnable(this, result));
        }

        /**
         * 获取用户信息失败的时候回调该方法
         */
        @Override
        public void onError(int error, String errorMsg) {
            LogUtils.error(errorMsg);

        }

        static class PostUserInfoRunnable implements Runnable {
            final UserInfoCallback callback;
            final UserInfo info;

            PostUserInfoRunnable(UserInfoCallback callback, UserInfo info) {
                this.callback = callback;
                this.info = info;
            }

            @Override
            public void run() {
                // A null result caches nothing, so the next bind of this contact fetches again.
                // The cache key is the requested username, not the returned one.
                if (info != null) {
                    callback.adapter.userInfoCache.put(callback.username, info);
                    callback.adapter.bindContact(info, callback.holder);
                }
            }
        }
    }
}
