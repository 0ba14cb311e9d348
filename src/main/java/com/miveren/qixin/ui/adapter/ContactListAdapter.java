/*
 * Binds a list of UserInfo contacts to rows that show a name, an optional letter group header, an
 * optional check box and an avatar, reusing each row's views through a ViewHolder kept as the row
 * tag. getView first resets a recycled holder. It then sets the check state from selectedMap and
 * decides the header by comparing the row's alpha with the previous row's, before handing the
 * avatar to refreshView. refreshView picks a bitmap, a URL or saved blob bytes. Failing those, it
 * starts an asynchronous vCard fetch whose main-thread callback checks the holder's userid before
 * drawing, because the row may have been recycled for another contact meanwhile.
 */
package com.miveren.qixin.ui.adapter;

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
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.qixin.utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> contactList;
    private boolean showAlpha;
    private boolean selectable;
    /**
     * Keyed by username: a row's box is ticked when its contact's username is a key. When null, no
     * check box is shown even if selectable is true.
     */
    private Map<String, UserInfo> selectedMap;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; async callbacks go through it before touching views.
     */
    private Handler handler = new Handler();
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure, so
     * refreshView checks that the reference is live and the bitmap not recycled before using it.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<>();


    private Map<String, UserInfo> userCache = new HashMap<>();

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Only stores the flag; the change shows on the next getView, so callers trigger their own
     * redraw.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public List<UserInfo> getContactList() {
        return contactList;
    }

    /**
     * Keeps the caller's list reference, not a copy, then redraws; later edits to that same list
     * need their own notifyDataSetChanged.
     */
    public void setContactList(List<UserInfo> contactList) {
        this.contactList = contactList;
        this.notifyDataSetChanged();
    }

    public Map<String, UserInfo> getSelectedMap() {
        return selectedMap;
    }

    /**
     * The map is shared with the caller and not copied; changes to it appear on the next redraw,
     * since this setter does not notify.
     */
    public void setSelectedMap(Map<String, UserInfo> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public ContactListAdapter(Context context, List<UserInfo> contactList) {
        super();
        this.mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        // contactList must be non-null here; the constructor stores whatever it is given.
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            holder = new ViewHolder();
            holder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            holder.displayName = convertView
                    .findViewById(AppResources.IdRes2.contact_name_text);
            holder.selector = convertView
                    .findViewById(AppResources.IdRes2.contact_check_box);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still carries the previous contact's header, check state and name, so
            // they are reset before rebinding.
            holder.clear();
        }

        UserInfo user = this.contactList.get(position);

        if (selectable && selectedMap != null) {
            if (selectedMap.containsKey(user.getUsername())) {
                holder.selector.setChecked(true);
            } else {
                holder.selector.setChecked(false);
            }
            holder.selector.setVisibility(View.VISIBLE);
        } else {
            holder.selector.setVisibility(View.GONE);
        }

        //分组导航条
        if (showAlpha) {
            // "!" is a sentinel previous letter, so row 0 shows its header unless its own alpha is
            // "!". Example with alphas A, A, B: headers appear on rows 0 and 2 only. Groups come
            // out right only if the list is ordered by alpha.
            String preAlpha = "!";
            if (position > 0) {
                UserInfo temp = contactList.get(position - 1);
                preAlpha = temp.getAlpha();
            }
            String currentAlpha = user.getAlpha();
            if (!preAlpha.equals(currentAlpha)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentAlpha);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        holder.displayName.setText(user.getRealName());
        // userid must be set before refreshView, because the async callbacks it may start compare
        // against this value to detect a recycled row.
        holder.userid = user.getUsername();
        refreshView(user, holder);

        return convertView;
    }

    /**
     * Non-static inner class holding the row's views plus userid, the username currently bound to
     * the row.
     */
    public class ViewHolder {
        public TextView alpha;
        public TextView displayName; //显示名称
        public CheckBox selector; //选择框
        public PersonAvatarView contactUserheadImg;
        public String userid;

        /**
         * Leaves the avatar and userid as they are; getView overwrites userid and refreshView
         * redraws the avatar.
         */
        void clear() {
            alpha.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            alpha.setText("");
            displayName.setText("");
            selector.setChecked(false);
        }
    }

    private void loadVCard(final String username, final ViewHolder holder) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo user) {
                final UserInfo retUser = user;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retUser != null) {
                            userCache.put(username, retUser);
                            if (holder.userid.equals(retUser.getLoginid())) {
                                refreshView(retUser, holder);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(message);
            }
        });
    }

    /**
     * Tries avatar sources in order: a live cached bitmap drawn rounded, then the user's avatar
     * URL, then the blob bytes saved through AvatarHelper with the returned value used as the URL,
     * and last an async vCard fetch.
     */
    private void refreshView(UserInfo user, ViewHolder holder) {
        SoftReference<Bitmap> ref = imageCache.get(user.getUsername());
        // The presence state comes from isActive and is computed once here, so the error fallback
        // in fetchVCard reuses it even though the fetch may take a while.
        PersonAvatarView.AvatarState avatarState = AvatarHelper.getAvatarState(user.getIsActive());
        if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
            holder.contactUserheadImg.showAvatarBitmap(ImageUtils.toRoundBitmap(ref.get()), avatarState);
        } else {
            // Both null and empty URLs count as missing.
            if (user.getAvatarUrl() == null || StringUtils.isEmpty(user.getAvatarUrl())) {
                if (user.getAvatarBlob() == null) {
                    fetchVCard(holder, user.getUsername(), avatarState);
                } else {
                    // The returned value is written back into the list's own UserInfo, so the next
                    // bind of this contact takes the URL branch directly without saving the bytes
                    // again.
                    user.setAvatarUrl(AvatarHelper.saveAvatarBytes(user.getAvatarBlob(), user.getUsername()));
                    if (user.getAvatarUrl() == null || StringUtils.isEmpty(user.getAvatarUrl())) {
                        fetchVCard(holder, user.getUsername(), avatarState);
                    } else {
                        holder.contactUserheadImg.showAvatar(user.getAvatarUrl(), avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, PersonAvatarView.AvatarShape.ROUND);
                    }
                }
            } else {
                holder.contactUserheadImg.showAvatar(user.getAvatarUrl(), avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, PersonAvatarView.AvatarShape.ROUND);
            }
        }

        // Only a non-empty real name replaces the text, so an empty name keeps what getView
        // already set.
        if (!TextUtils.isEmpty(user.getRealName())) {
            holder.displayName.setText(user.getRealName());
        }
    }

    /**
     * Fetches the user through the vCard manager (second argument false) and draws the avatar from
     * the result only if the row still shows this contact.
     */
    private void fetchVCard(final ViewHolder holder, final String username, final PersonAvatarView.AvatarState avatarState) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {

            @Override
            public void onResult(UserInfo info) {
                // A null result leaves the avatar as it is.
                if (info == null) {
                    return;
                }
                // Observable.just with observeOn(mainThread) moves the view update from the
                // callback's thread onto the UI thread.
                Observable.just(info)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                if (holder.userid.equals(userInfo.getLoginid())) {
                                    holder.contactUserheadImg.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                }
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                // On failure, posts a placeholder avatar (null URL) with the state captured before
                // the request, but only while the holder is still bound to the same username.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (username != null && username.equals(holder.userid)) {
                            holder.contactUserheadImg.showAvatar(null, avatarState);
                        }
                    }
                });
            }
        });
    }

}
