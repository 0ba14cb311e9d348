/*
 * Feeds a ListView of people to pick as mission receivers; each row shows a name and avatar, plus
 * a letter header and a check box when those modes are on. getView binds a row from contactList,
 * then looks the person up in userCache; on a miss loadVCard fetches the details, caches them and
 * calls refreshView, which picks an avatar source and can fall back to fetchVCard. Rows are
 * recycled, so every async callback re-checks holder.userid before touching the row.
 * setSelectable, setSelectedMap and setShowAlpha do not refresh the list, so set them before
 * binding or call notifyDataSetChanged afterwards.
 */
package com.miveren.qixin.subapps.TODO.adapter;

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
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用作任务接收人员选择列表。
 */

public class MissionMemberListAdapter extends BaseAdapter
{

    /**
     * Held by reference, not copied, so the caller's edits appear after notifyDataSetChanged;
     * getCount and getView need it to be non-null.
     */
    private List<UserInfo> contactList;

    private Context mContext;
    private boolean showAlpha;

    private boolean selectable;

    /**
     * Selected people keyed by username. getView only reads it, and getSelectedMap returns this
     * same map, so the caller adds and removes entries.
     */
    private Map<String, UserInfo> selectedMap;

    /**
     * Handler() binds to the looper of the thread that constructs the adapter, and posted
     * callbacks run there, so construct the adapter on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Username to bitmap; the SoftReference lets the VM free a bitmap under memory pressure, which
     * refreshView checks before use.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Username to fetched UserInfo, filled by loadVCard so a row scrolled back into view binds
     * without a new request.
     */
    private Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();


    public MissionMemberListAdapter(Context context, List<UserInfo> personList) {
        this.mContext = context;
        this.contactList = personList;
    }

    /**
     * 异步请求人员头像
     */
    private void fetchVCard(final ViewHolder holder, final String loginId, final PersonAvatarView.AvatarState avatarState) {
        // Requests the user again. On failure the row gets the default avatar (null URL) with the
        // given state; on success it gets the returned avatar URL, with the state recomputed from
        // isActive. Either result is applied only if the holder still belongs to loginId.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(loginId, false, new ResultCallback<UserInfo>() {

            @Override
            public void onError(int errorcode, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginId != null && loginId.equals(holder.userid)) {
                            holder.contactUserheadImg.showAvatar(null, avatarState);
                        }
                    }
                });
            }

            @Override
            public void onResult(final UserInfo user) {
                if (user == null) {
                    return;
                }
                Observable.just(user)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                if (holder.userid.equals(userInfo.getLoginid())) {
                                    holder.contactUserheadImg.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                }
                            }
                        });
            }
        });
    }

    /**
     * 异步请求人员信息
     */
    private void loadVCard(final String username, final ViewHolder holder) {
        // Unlike fetchVCard, an error here is only logged. The row keeps the name from
        // contactList, and the next bind of the row misses the cache and sends another request.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorcode, String msg) {
                LogUtils.logError(msg);
            }

            @Override
            public void onResult(final UserInfo user) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            // Cached even when the row has since moved to another user, so the
                            // next bind of this username skips the request.
                            userCache.put(username, user);
                            if (holder.userid.equals(user.getLoginid())) {
                                refreshView(user, holder);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 刷新当前界面
     */
    private void refreshView(UserInfo info, ViewHolder holder) {
        holder.userid.equals(info.getUsername());

        // Avatar source order: first a cached bitmap whose soft reference is live and not
        // recycled, then a non-empty avatar URL, then raw avatar bytes saved to get a URL, and
        // last a fresh fetchVCard request.
        SoftReference<Bitmap> ref = imageCache.get(info.getUsername());
        PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(info.getIsActive());
        if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
            holder.contactUserheadImg.showAvatarBitmap(ImageUtils.convertBitmap(ref.get()), state);
        } else if (info.getAvatarUrl() != null && !StringUtils.isEmpty(info.getAvatarUrl())) {
            holder.contactUserheadImg.showAvatar(info.getAvatarUrl(), state);
        } else if (info.getAvatarBlob() != null) {
            // info is always the object held in userCache, so storing the saved path here makes
            // the next bind of this user take the URL branch instead of saving the bytes again.
            info.setAvatarUrl(AvatarHelper.saveAvatarBytes(info.getAvatarBlob(), info.getUsername()));
            if (info.getAvatarUrl() != null && !StringUtils.isEmpty(info.getAvatarUrl())) {
                holder.contactUserheadImg.showAvatar(info.getAvatarUrl(), state);
            } else {
                fetchVCard(holder, info.getUsername(), state);
            }
        } else {
            fetchVCard(holder, info.getUsername(), state);
        }

        // An empty real name keeps the name that getView already set from contactList.
        if (!TextUtils.isEmpty(info.getRealName())) {
            holder.displayName.setText(info.getRealName());
        }
    }


    public List<UserInfo> getContactList() {
        return this.contactList;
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
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            holder = new ViewHolder();
            holder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            holder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            holder.selector = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous person; clear resets the header, the check
            // box and the name before the row is bound again.
            holder.clear();
        }

        UserInfo mContact = this.contactList.get(position);
        // The check box appears only when selection is on and a map has been supplied. It is
        // checked when the row's username is a key of selectedMap.
        if (selectable && selectedMap != null) {
            if (selectedMap.containsKey(mContact.getUsername())) {
                holder.selector.setChecked(true);
            } else {
                holder.selector.setChecked(false);
            }
            holder.selector.setVisibility(View.VISIBLE);
        } else {
            holder.selector.setVisibility(View.GONE);
        }

        if (this.showAlpha) {
            // The first row compares against "!", so its header shows unless its own alpha equals
            // that string. Each later row shows a header only when its alpha differs from the
            // previous row's: alphas A, A, B give headers on rows 0 and 2. contactList therefore
            // has to be sorted by alpha.
            String preAlpha = "!";
            if (position > 0) {
                preAlpha = this.contactList.get(position - 1).getAlpha();
            }
            String currentAlpha = mContact.getAlpha();
            if (!preAlpha.equals(currentAlpha)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentAlpha);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        holder.displayName.setText(mContact.getRealName());

        // userid records which person this recycled holder now belongs to; async callbacks compare
        // against it to drop stale results.
        holder.userid = mContact.getUsername();
        UserInfo info = userCache.get(holder.userid);
        if (info != null) {
            refreshView(info, holder);
        } else {
            loadVCard(holder.userid, holder);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView alpha;
        public TextView displayName;
        public PersonAvatarView contactUserheadImg;
        public CheckBox selector;
        public String userid;

        void clear() {
            alpha.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            alpha.setText("");
            displayName.setText("");
            selector.setChecked(false);
        }
    }


    public boolean isSelectable() {
        return selectable;
    }


    public boolean isShowAlpha() {
        return showAlpha;
    }

    /**
     * The only setter here that refreshes the list by itself.
     */
    public void setContactList(List<UserInfo> list) {
        this.contactList = list;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedMap(Map<String, UserInfo> map) {
        this.selectedMap = map;
    }

    public void setShowAlpha(boolean b) {
        this.showAlpha = b;
    }
}
