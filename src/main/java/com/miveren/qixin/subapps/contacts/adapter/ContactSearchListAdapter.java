/*
 * Binds contact search results to ListView rows. Each row shows a ContactBean's name and
 * organization, plus a checkbox when selection applies, and an avatar and real name taken from the
 * user's info. Fetched UserInfo is cached per login id in userCache. A row whose user is not yet
 * cached requests the info from the vCard manager, and the callback posts the result back through
 * handler. Rows are recycled, so each ViewHolder stores the login id it currently shows in
 * loginIdTag, and refreshView only touches a row whose tag matches the delivered user.
 */
package com.miveren.qixin.subapps.contacts.adapter;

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

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearchListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Bound to the looper of the thread that creates the adapter. Fetch results are posted here so
     * the views are changed on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure. A
     * cleared or recycled entry falls back to the URL or blob path in refreshView.
     */
    private Map<String, SoftReference<Bitmap>> avatarMap = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Keyed by login id. Entries are never removed, so once a user is fetched, later binds draw
     * that user synchronously.
     */
    private Map<String, UserInfo> userCache = new HashMap<>();

    private List<ContactBean> contactList;

    /**
     * Keyed by login id. While this is null, no checkbox is shown even when selectable is true.
     */
    private Map<String, UserInfo> selectedMap;

    private boolean showAlpha;

    public ContactSearchListAdapter(Context context, List<ContactBean> contactList) {
        this.mContext = context;
        this.contactList = contactList;
    }

    /**
     * Fetch errors are only logged, so the row keeps the default avatar and the ContactBean name
     * set in getView.
     */
    private void loadVCard(final String userName, final ViewHolder holder) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userName, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e(errMsg);
            }

            @Override
            public void onResult(final UserInfo userInfo) {
                handler.post(new Runnable() {
                    public void run() {
                        if (userInfo != null) {
                            // The result is cached even when the row has moved on to another user,
                            // so the next bind for this user needs no fetch.
                            userCache.put(userName, userInfo);
                            // cache it

                            refreshView(userInfo, holder);
                        }
                    }
                });
            }
        });

    }

    private void refreshView(UserInfo userInfo, ViewHolder holder){
        // This tag check is what keeps recycled rows correct. If a holder requested user "a" but
        // was rebound to "b", its tag is "b", and the late result for "a" is ignored for that row.
        if (holder.loginIdTag.equals(userInfo.getUsername())) {
            PersonAvatarView.AvatarState userStatus = AvatarHelper.getAvatarState(userInfo.getIsActive());
            // 缓存中存在该用户头像，显示缓存头像
            SoftReference<Bitmap> imageSoftRef = avatarMap.get(userInfo.getUsername());
            PersonAvatarView.AvatarShape shape = PersonAvatarView.AvatarShape.ROUND;
            // Avatars are round only when currentBuildType is 101, and square for every other
            // value.
            if (GlobalConfig.currentBuildType != 101) {
                shape = PersonAvatarView.AvatarShape.SQUARE;
            }
            // A live cached bitmap wins. If it has been recycled, nothing is drawn and the default
            // avatar from clear stays in place.
            if (imageSoftRef != null && imageSoftRef.get() != null) {
                if (!imageSoftRef.get().isRecycled()) {
                    Bitmap mark = ImageUtils.processAvatarBitmap(imageSoftRef.get());
                    holder.contactUserheadImg.showAvatarBitmap(mark, userStatus, 4);
                }
            } else { // 从无到有  设置头像
                // An avatar URL is preferred. Otherwise the blob is saved to a file and the cached
                // UserInfo takes that path as its URL, so later refreshes use the URL branch and
                // do not save the blob again.
                if (userInfo.getAvatarUrl() != null && !StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                    holder.contactUserheadImg.showAvatar(userInfo.getAvatarUrl(), userStatus, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 2);
                } else if (userInfo.getAvatarBlob() != null) {
                    String avatarPath = AvatarHelper.saveAvatarBytes(userInfo.getAvatarBlob(), userInfo.getUsername());
                    userInfo.setAvatarUrl(avatarPath);
                    holder.contactUserheadImg.showAvatar(userInfo.getAvatarUrl(), userStatus, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 2);
                }
            }

            // The real name only overrides the ContactBean name when it is non-empty.
            if (!TextUtils.isEmpty(userInfo.getRealName())) {
                holder.displayName.setText(userInfo.getRealName());
            }
        }
    }

    public List<ContactBean> getContactList() {
        return contactList;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Map<String, UserInfo> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            holder.department = convertView.findViewById(AppResources.IdRes2.contact_department_name_text);
            holder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            holder.selector = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view is reset first so the previous contact's name, checkbox and avatar
            // do not show while this row's info is loading.
            holder.clear();
        }
        ContactBean contactBean = contactList.get(position);
        String username = contactBean.getLogin_id();
        // The tag must be set before loadVCard so the callback can match this row.
        holder.loginIdTag = username;
        holder.displayName.setText(contactBean.getName());
        if (!TextUtils.isEmpty(contactBean.getOrgname())) {
            holder.department.setText(contactBean.getOrgname());
        }
        // The checkbox shows only when the contact is a friend or super, selectable is true and
        // selectedMap is non-null. It is checked when the map contains the login id.
        if (contactBean.isFriend() || contactBean.isSuper()) {
            holder.selector.setVisibility(View.VISIBLE);
            if (selectable) {
                if (selectedMap != null) {
                    if (selectedMap.containsKey(username)) {
                        holder.selector.setChecked(true);
                    } else {
                        holder.selector.setChecked(false);
                    }
                } else {
                    holder.selector.setVisibility(View.GONE);
                }
            } else {
                holder.selector.setVisibility(View.GONE);
            }
        } else {
            holder.selector.setVisibility(View.GONE);
        }
        // Until the first result lands in userCache, every bind of that user starts another fetch.
        UserInfo userInfo = userCache.get(username);
        if (userInfo != null) {
            refreshView(userInfo, holder);
        } else {
            loadVCard(username, holder);
        }
        return convertView;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }

    /**
     * Defaults to false, which hides every checkbox.
     */
    private boolean selectable;

    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike setContactList, this setter and setSelectedMap do not redraw the list, so visible
     * rows change only on their next bind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedMap(Map<String, UserInfo> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    private class ViewHolder {
        TextView displayName;
        TextView department;
        CheckBox selector;
        PersonAvatarView contactUserheadImg;
        String loginIdTag;

        void clear() {
            department.setText("");
            displayName.setText("");
            selector.setChecked(false);
            //头像设置为默认头像
            contactUserheadImg.showAvatar(null, PersonAvatarView.AvatarState.USED);
            // Clearing the tag stops pending callbacks from matching this holder until getView
            // assigns the new login id.
            loginIdTag = "";
        }
    }
}
