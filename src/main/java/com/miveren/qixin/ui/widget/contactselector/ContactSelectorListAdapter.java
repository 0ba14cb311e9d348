/*
 * Turns a list of UserInfo into contact rows for the selector list, each with an optional section
 * letter, a name, a status text, an avatar and a checkbox. getView first binds from the list
 * entry. It then either refreshes the row from userCache or starts fetchUserInfoAsync, whose
 * result is posted to the main thread, cached, and drawn only if the recycled ViewHolder still
 * holds the same username. setContactList and setSelectedMap call notifyDataSetChanged, but
 * setSelectable and setShowAlpha do not, so a redraw must follow those two. The model's type
 * decides whether VOIP status texts are added.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectorListAdapter extends BaseAdapter {
    private List<UserInfo> contactList;
    private Context mContext;
    /**
     * May be null; then no checkbox is checked. The stored reference is read live at each bind.
     */
    private Map<String, UserInfo> selectedMap;
    private boolean showAlpha, selectable;
    private ContactSelectorManagerModel model;
    /**
     * Created with the constructing thread's Looper; fetch results are posted here before any view
     * is touched.
     */
    private Handler handler = new Handler();

    public ContactSelectorListAdapter(Context context, List<UserInfo> contacts, ContactSelectorManagerModel model) {
        mContext = context;
        contactList = contacts;
        this.model = model;
    }

    public class ViewHolder {
        public TextView alpha;
        public TextView displayName;
        public TextView status;
        public CheckBox selector;
        public PersonAvatarView contactUserheadImg;
        /**
         * Username the row is currently bound to; loadVCard compares against it to drop results
         * meant for a row that has since been recycled.
         */
        public String userid;
        private View dividerShortLine, dividerLongLine;

        /**
         * Resets a recycled row before rebinding; divider visibility is not reset here because
         * getView sets it on every bind.
         */
        void clear() {
            alpha.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
            alpha.setText("");
            displayName.setText("");
            status.setText("");
            selector.setChecked(false);
            contactUserheadImg.showAvatar("", PersonAvatarView.AvatarState.USED);
        }
    }

    /**
     * Keyed by username and filled only by loadVCard; entries are never removed in this class.
     */
    public Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();

    /**
     * Errors are only logged, so the row keeps the data bound from the list entry. A user who is
     * not yet cached starts a new fetch on every bind until the first result lands.
     */
    private void loadVCard(final String username, final ContactSelectorListAdapter.ViewHolder holder) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username,false, new ResultCallback<UserInfo>() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(msg);
            }

            @Override
            public void onResult(final UserInfo user) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (user != null) {
                            userCache.put(username, user);
                            // Example: a holder bound to "alice" is reused for "bob" before
                            // alice's result arrives; holder.userid is now "bob", so alice is
                            // cached but not drawn.
                            if (username.equals(holder.userid)) {
                                refreshView(user, holder);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies fetched data over the list-bound row: the avatar first, then VOIP status texts, then
     * the name. The name is only replaced when realName is non-empty, so an empty fetched name
     * does not blank the row.
     */
    private void refreshView(final UserInfo user, final ContactSelectorListAdapter.ViewHolder holder) {
        PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
        // Without an avatar URL, the row falls back to the URL that AvatarHelper derives from the
        // user.
        if (StringUtils.isNotEmpty(user) &&  StringUtils.isNotEmpty(user.getAvatarUrl())) {
            holder.contactUserheadImg.showAvatar(user.getAvatarUrl(), state);
        } else {
            holder.contactUserheadImg.showAvatar(AvatarHelper.getAvatarUrl(user), state);
        }

        // In VOIP mode, wuhaoma is shown when both phone fields are null or empty; the faqiren
        // check runs second, so for the logged-in account it overwrites wuhaoma.
        if (model.getType() == ContactSelectorManagerModel.Type.VOIP) {
            if( (user.getTelephone() == null || user.getTelephone().isEmpty())&&
                    (user.getCellphone() == null || user.getCellphone().isEmpty())) {
                holder.status.setText(mContext.getString(AppResources.StringRes.wuhaoma));
            }

            if(user.getUsername() != null && RuixinApp.getInstance().getAccountName().equals(user.getUsername())&&
                    user != null &&user.getUid() != null ){
                holder.status.setText(mContext.getString(AppResources.StringRes.faqiren));
            }
        }

        String newData = user.getRealName();
        if(!TextUtils.isEmpty(newData)) {
            holder.displayName.setText(newData);
        }
    }

    public List<UserInfo> getContactList() {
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    public Map<String, UserInfo> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactSelectorListAdapter.ViewHolder holder;
        // New rows are inflated without a parent and keep their holder as the view tag; reused
        // rows are cleared before binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            holder = new ContactSelectorListAdapter.ViewHolder();
            holder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            holder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            holder.status = convertView.findViewById(AppResources.IdRes2.contact_status);
            holder.selector = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            holder.dividerShortLine = convertView.findViewById(AppResources.IdRes2.person_short_line);
            holder.dividerLongLine = convertView.findViewById(AppResources.IdRes2.person_long_line);
            convertView.setTag(holder);
        } else {
            holder = (ContactSelectorListAdapter.ViewHolder) convertView.getTag();
            holder.clear();
        }

        UserInfo user = contactList.get(position);
        String loginId = user.getUsername();
        // Set before any async fetch starts, so the fetch callback can tell whether this row still
        // shows the same user.
        holder.userid = loginId;

            // The checkbox appears only in selectable mode, checked when selectedMap contains the
            // row's username.
            if (selectable) {
                if (selectedMap != null && selectedMap.containsKey(user.getUsername()))
                    holder.selector.setChecked(true);
                else
                    holder.selector.setChecked(false);
                holder.selector.setVisibility(View.VISIBLE);
            } else {
                holder.selector.setVisibility(View.GONE);
            }
            // Only the last row gets the long divider; with 10 rows, position 9 shows it and
            // positions 0 to 8 show the short one.
            if (position == contactList.size() - 1) {
                holder.dividerShortLine.setVisibility(View.GONE);
                holder.dividerLongLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerShortLine.setVisibility(View.VISIBLE);
                holder.dividerLongLine.setVisibility(View.GONE);
            }

            // Rows with search text are special entries: type 5 and type 2 get fixed drawable
            // icons and the search text as name, with the checkbox hidden. Other types set nothing
            // in this branch.
            String search = user.getSearchText();
            if (!TextUtils.isEmpty(search)) {
                PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
                if (user.getType() == 5) {
                    holder.contactUserheadImg.showAvatar(FileUtils3.getResourceUri(AppResources.DrawableRes2.icon_cell_contact).toString(), state);
                    holder.displayName.setText(user.getSearchText());
                    holder.selector.setVisibility(View.GONE);
                } else if (user.getType() == 2) {
                    holder.contactUserheadImg.showAvatar(FileUtils3.getResourceUri(AppResources.DrawableRes2.pb_contact).toString(), state);
                    holder.displayName.setText(user.getSearchText());
                    holder.selector.setVisibility(View.GONE);
                }

            } else {
                if (showAlpha) {
                    // A section letter is shown when the row's alpha differs from the previous
                    // row's; position 0 compares against "!". With alphas A, A, B, headers appear
                    // at positions 0 and 2. A null previous alpha hides the header.
                    String lastAlpha = position > 0 ? contactList.get(position - 1).getAlpha() : "!";
                    String alpha = user.getAlpha();
                    if (lastAlpha != null && !lastAlpha.equals(alpha)) {
                        holder.alpha.setVisibility(View.VISIBLE);
                        holder.alpha.setText(alpha);
                    } else
                        holder.alpha.setVisibility(View.GONE);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }


            // The list entry's name is shown first; a cached or fetched realName may replace it
            // below.
            holder.displayName.setText(user.getRealName()); // 取名称
            }
            // A cache hit refreshes synchronously. A miss with a non-null username starts a fetch,
            // and rows with a null username show only list data.
            UserInfo userInfo = userCache.get(loginId);

            if (userInfo != null) {
                refreshView(userInfo, holder);
            } else {
                if (loginId != null) {
                    loadVCard(loginId, holder);
                }
                userInfo = userCache.get(loginId);
            }
            return convertView;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isShowAlpha() {
        return showAlpha;

    }

    public void setContactList(List<UserInfo> list) {
        // Stores the caller's list reference without copying, so later changes to that list show
        // up on the next redraw.
        contactList = list;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        // Takes effect only on the next redraw, since no notify is issued.
        this.selectable = selectable;
    }

    public void setSelectedMap(Map<String, UserInfo> map) {
        // Stores the caller's map, so changes made to it later are reflected whenever rows rebind.
        selectedMap = map;
        notifyDataSetChanged();
    }

    public void setShowAlpha(boolean showAlpha) {
        // Like setSelectable, this needs a later redraw to show.
        this.showAlpha = showAlpha;

    }
}
