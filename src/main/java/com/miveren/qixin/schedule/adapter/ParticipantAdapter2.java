/*
 * Shows a contact list in which each row first gets the contact's name and a placeholder avatar,
 * then its avatar and real name from userInfoCache or, on a miss, from an asynchronous fetch. A
 * miss runs loadUserInfo, then UserInfoLoadCallback, which posts an AvatarLoadRunnable to handler;
 * that runnable caches the record and calls bindUserInfo. Because holders are recycled while
 * fetches are pending, bindUserInfo draws only when the holder still shows that contact. Checkbox
 * state is read from selectedUsers, a map the adapter never modifies.
 */
package com.miveren.qixin.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表adapter
 */

public class ParticipantAdapter2 extends RecyclerView.Adapter<ParticipantAdapter2.ParticipantViewHolder> {


    private boolean showAlpha;
    private Map<String,UserInfo> selectedUsers;

    private boolean selectable;

    /**
     * Built with no arguments, so it posts to the looper of the thread that creates the adapter.
     */
    Handler handler = new Handler();
    /**
     * bindUserInfo treats a missing or cleared soft reference as no cached bitmap.
     */
    private Map<String, SoftReference<Bitmap>> avatarCache = new HashMap<>();
    /**
     * Keyed by login id and filled only by AvatarLoadRunnable; setContacts does not clear it.
     */
    Map<String,UserInfo> userInfoCache = new HashMap<>();

    private List<ContactBean> contacts;
    private Context context;


    public ParticipantAdapter2(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo(String loginId, ParticipantViewHolder holder) {
        // Nothing is cached until the result is posted, so binding the same id again meanwhile
        // starts another fetch.
        RuixinManagerLocator.getInstance().getVCardManager()
                .fetchUserInfoAsync(loginId, false, new UserInfoLoadCallback(this,loginId,holder));
    }


    final void bindUserInfo(UserInfo userInfo, ParticipantViewHolder holder) {
        // reset() empties loginId and onBindViewHolder then sets the new contact's id, so a result
        // fetched for an earlier contact of this recycled holder no longer matches and is skipped.
        if (holder.loginId.equals(userInfo.getUsername())) {
            PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(userInfo.getIsActive());
            SoftReference<Bitmap> ref = avatarCache.get(userInfo.getUsername());
            // A live but recycled bitmap matches neither branch and leaves the avatar unchanged.
            if (ref == null || ref.get() == null) {
                //缓存中没有头像时，头像路径为空则尝试使用二进制头像
                if (userInfo.getAvatarUrl() == null
                        || com.miveren.rfutils.utils.StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                    if (userInfo.getAvatarBlob() != null) {
                        //如果二进制头像文件不为空则保存该头像并加载到列表
                        userInfo.setAvatarUrl(AvatarHelper.saveAvatarBytes(userInfo.getAvatarBlob(), userInfo.getUsername()));
                        holder.avatarView.showAvatar(userInfo.getAvatarUrl(), state);
                    }
                } else {
                    //如果头像路径不为空则通过路径加载头像
                    holder.avatarView.showAvatar(userInfo.getAvatarUrl(), state);
                }
            }else if(!ref.get().isRecycled()){
                //缓存中有头像则直接显示
                holder.avatarView.showAvatarBitmap(ImageUtils.convertBitmap(ref.get()), state);
            }
            // An empty real name keeps the ContactBean name set in onBindViewHolder.
            if (!TextUtils.isEmpty(userInfo.getRealName())) {
                holder.nameText.setText(userInfo.getRealName());
            }
        }
    }


    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public List<ContactBean> getContacts() {
        return contacts;
    }

    public Map<String, UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }


    public boolean isSelectable() {
        return selectable;
    }


    @Override
    public void onBindViewHolder(@NonNull ParticipantViewHolder holder, int position) {
        ContactBean contactBean = contacts.get(position);
        // Clears the previous contact's text, check state, avatar and id before rebinding.
        holder.reset();
        holder.loginId = contactBean.getLogin_id();


        holder.nameText.setText(contactBean.getName());

        // The checkbox shows only for friend or super contacts while selectable is true and
        // selectedUsers is set, checked when selectedUsers holds the login id; for example a
        // friend with selectable false gets none.
        if (contactBean.isFriend() || contactBean.isSuper()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selectable) {
                if (selectedUsers != null) {
                    if (selectedUsers.containsKey(holder.loginId)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // A hit binds at once; a miss keeps the placeholder until the posted result arrives.
        UserInfo userInfo = userInfoCache.get(holder.loginId);
        if(userInfo != null) {
            bindUserInfo(userInfo,holder);
        }else {
            loadUserInfo(holder.loginId,holder);
        }

    }

    @NonNull
    @Override
    public ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ParticipantViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes2.item_participants, viewGroup, false));
    }


    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    /**
     * Does not notify; rows change only when rebound.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedUsers(  Map<String, UserInfo> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }




    class ParticipantViewHolder extends RecyclerView.ViewHolder {
         TextView nameText;
         CheckBox checkBox;
         String loginId;
         PersonAvatarView avatarView;


        public ParticipantViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(AppResources.IdRes2.contact_name_text);
            checkBox = itemView.findViewById(AppResources.IdRes2.contact_check_box);
            avatarView = itemView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
        }

        void reset(){
            nameText.setText("");
            checkBox.setChecked(false);
            avatarView.showAvatar(null, PersonAvatarView.AvatarState.USED);
            loginId = "";
        }

    }


}
