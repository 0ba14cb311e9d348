/*
 * Shows ShareToContactFragment.Roster entries in the same row layout as the contact list, fetching
 * the full UserInfo for each username lazily. getView sets the name, check box and letter header
 * from the roster entry. It then draws from userCache when that holds the username; otherwise
 * loadVCard fetches the user asynchronously, caches it on the main thread and calls refreshView.
 * refreshView drops results for a holder rebound to another user and shows the avatar URL when
 * known. Without a URL it fetches again and caches that result too, with all cache writes and view
 * updates posted through handler.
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
import com.miveren.qixin.ui.fragment.ShareToContactFragment;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListShareAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareToContactFragment.Roster> contactList;
    private boolean showAlpha;
    /**
     * Only read in getView; setting it does not redraw rows by itself.
     */
    private boolean selectable;
    /**
     * Keyed by roster username; null hides the check boxes even when selectable is true.
     */
    private Map<String, UserInfo> selectedMap;
    /**
     * Bound to the looper of the thread that creates the adapter; every fetch callback posts here
     * before touching views or userCache.
     */
    private Handler handler = new Handler();
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<>();


    /**
     * Username to fetched UserInfo, written only inside runnables posted to handler and read in
     * getView, so a contact fetched once skips the network on later binds. Entries are never
     * removed.
     */
    private Map<String, UserInfo> userCache = new HashMap<>();

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public List<ShareToContactFragment.Roster> getContactList() {
        return contactList;
    }

    /**
     * Stores the caller's list itself and redraws at once.
     */
    public void setContactList(List<ShareToContactFragment.Roster> contactList) {
        this.contactList = contactList;
        this.notifyDataSetChanged();
    }

    public Map<String, UserInfo> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(Map<String, UserInfo> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public ContactListShareAdapter(Context context, List<ShareToContactFragment.Roster> contactList) {
        super();
        this.mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built or set with a null list.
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
            // Resets header, check box and name left over from the previous roster entry before
            // rebinding.
            holder.clear();
        }

        ShareToContactFragment.Roster user = this.contactList.get(position);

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
            // "!" is a sentinel so the first row shows its header; a header then appears only
            // where alpha differs from the row above, e.g. A, A, B gives headers on rows 0 and 2.
            String preAlpha = "!";
            if (position > 0) {
                ShareToContactFragment.Roster temp = contactList.get(position - 1);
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

        holder.displayName.setText(user.getRealname());
        // Set before the cache lookup or fetch, since refreshView and its callbacks compare
        // against it to reject stale results.
        holder.userid = user.getUsername();
        // A cache hit draws immediately; a miss shows only the roster name until loadVCard's
        // result arrives.
        UserInfo userCache = this.userCache.get(user.getUsername());
        if (userCache != null) {
            refreshView(userCache, holder);
        } else {
            loadVCard(user.getUsername(), holder);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView alpha;
        public TextView displayName; //显示名称
        public CheckBox selector; //选择框
        public PersonAvatarView contactUserheadImg;
        public String userid;

        void clear() {
            alpha.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            alpha.setText("");
            displayName.setText("");
            selector.setChecked(false);
        }
    }

    /**
     * Null results are dropped and errors are only logged, so on failure the row keeps whatever
     * avatar it has.
     */
    private void loadVCard(final String username, final ViewHolder holder) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo user) {
                final UserInfo retUser = user;
                // Posting to handler keeps the plain HashMap, which has no locking, on the same
                // thread as the reads in getView, and keeps view updates on that thread too.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retUser != null) {
                            userCache.put(username, retUser);
                            refreshView(retUser, holder);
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
     * The holder may have been rebound to another roster entry while a fetch ran, so a result for
     * a different username is ignored.
     */
    private void refreshView(UserInfo retUser, ViewHolder holder) {
        if (!holder.userid.equals(retUser.getUsername())) {
            return;
        }
        // Only null counts as missing here; an empty URL is passed straight to showAvatar.
        if (retUser.getAvatarUrl() != null) {
            holder.contactUserheadImg.showAvatar(retUser.getAvatarUrl(), AvatarHelper.getAvatarState(retUser.getIsActive()));
        } else {
            // With no URL in hand, asks the vCard manager once more for this username (second
            // argument false).
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(retUser.getUsername(), false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(UserInfo userInfo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null) {
                                // Checked again because the holder can be rebound between the
                                // request and this callback.
                                if (holder.userid.equals(retUser.getUsername())) {
                                    holder.contactUserheadImg.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                }
                                // Cached under the returned user's own username, replacing any
                                // earlier entry, whether or not the row still shows it.
                                userCache.put(userInfo.getUsername(), userInfo);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.contactUserheadImg.showAvatar(null, PersonAvatarView.AvatarState.UNUSED);
                        }
                    });
                }
            });
        }

        // A non-empty real name from the fetched user replaces the roster name set in getView.
        if (!TextUtils.isEmpty(retUser.getRealName())) {
            holder.displayName.setText(retUser.getRealName());
        }
    }

}
