/*
 * Backs the search result list: each ContactBean becomes either a prompt row, when it carries
 * search text, or a contact row. Contact rows take their checkbox state from the shared selected
 * map, keyed by login id, when the adapter is selectable. They then fetch the user's info
 * asynchronously to fill the avatar, real name and department. Each ViewHolder records which login
 * id its recycled row currently shows, so late results for another contact are dropped. setList
 * and setSelectedMap redraw at once, while setSelectable waits for the next redraw.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顶部搜索框搜索出的联系人列表的adapter。
 */
public class ContactSelectorSearchContactsListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Replaced wholesale by the constructor and setList; getCount, getItem and getView read it
     * directly, so it must be non-null whenever the list view asks for rows.
     */
    private List<ContactBean> list = new ArrayList<ContactBean>();

    /**
     * Only containsKey is used here; a null map means no row shows as checked.
     */
    private Map<String, UserInfo> selectedMap;
    
    /**
     * When false, checkboxes are hidden and department text is not filled from fetched info.
     */
    private boolean selectable;
    
    /**
     * Created in the constructor, so it runs on the constructing thread's looper; fetch results
     * are posted through it before any view is touched.
     */
    private Handler handler ;

    public ContactSelectorSearchContactsListAdapter(Context context, List<ContactBean> list) {
        this.context = context;
        this.list = list;
        handler = new Handler();
    }

    /**
     * Tags the holder with loginId, then asks the vCard manager for that user's info. The result
     * is posted to handler and dropped if the holder has since been rebound to another id, or to a
     * prompt row, which sets null. Real name and department are applied only when non-empty, and
     * the avatar is applied in a second post after the same id check.
     */
    private void getAccountImager(final ViewHolder holder, final String loginId){
        holder.loginId = loginId;

        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(loginId,false, new ResultCallback<UserInfo>(){

            @Override
            public void onResult(final UserInfo result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a row recycled from contact A to contact B before A's result
                        // arrives holds B, so A's data is not drawn over B.
                        if (!TextUtils.equals(loginId, holder.loginId)) {
                            return;
                        }
                        // The avatar is set in a later loop pass, and the id is checked again
                        // because the row can be rebound between the two posts.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.equals(loginId, holder.loginId)) {
                                    return;
                                }
                                holder.contactUserheadImg.showAvatar(result.getAvatarUrl(), AvatarHelper.getAvatarState(result.getIsActive()));
                            }
                        });

                        if (StringUtils.isNotEmpty(result.getRealName())) {
                            holder.username.setText(result.getRealName());
                        }

                        if (isSelectable() && StringUtils.isNotEmpty(result.getDepartment())) {
                            String department = result.getDepartment();
                            // Keeps only the text before the first space, so "Sales East" shows
                            // "Sales".
                            if (department.contains(" ")) {
                                holder.department.setText(department.substring(0, department.indexOf(" ")));
                            } else {
                                holder.department.setText(department);
                            }
                        }
                    }
                });
            }

            // Errors are swallowed and no view is changed.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public Map<String, UserInfo> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Positions double as ids, so ids are not stable across setList.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the ViewHolder stored in convertView's tag when a view is recycled. A bean with
     * search text becomes a prompt row; any other bean becomes a contact row whose texts and
     * avatar arrive asynchronously.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.search_contactslist_item, null);
            holder = new ViewHolder();

            holder.department = convertView.findViewById(AppResources.IdRes2.contact_department_name_text);
            holder.searchIn = convertView.findViewById(AppResources.IdRes2.search_in_textview);
            holder.username = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.contact_userhead_img);
            holder.checkBox = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            holder.dividerShortLine = convertView.findViewById(AppResources.IdRes2.divider_short_line);
            holder.dividerLongLine = convertView.findViewById(AppResources.IdRes2.divider_long_line);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // With 3 items, position 2 is last and gets the long divider, while positions 0 and 1 get
        // the short one.
        if (position == list.size() - 1) {
            holder.dividerLongLine.setVisibility(View.VISIBLE);
            holder.dividerShortLine.setVisibility(View.GONE);
        } else {
            holder.dividerLongLine.setVisibility(View.GONE);
            holder.dividerShortLine.setVisibility(View.VISIBLE);
        }
        ContactBean bean = (ContactBean)getItem(position);

        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getSearchText())) {
                // Clearing loginId makes any pending fetch for this row's former contact discard
                // its result.
                holder.loginId = null;
                holder.department.setVisibility(View.GONE);
                holder.username.setVisibility(View.GONE);
                holder.searchIn.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.DrawableRes2.pb_contact);
                // Text and icon are set only for search type 1.
                if (bean.getSearchType() == 1) {
                    String searchIn = context.getResources().getString(AppResources.StringRes.ztxlfw);
                    searchIn += context.getResources().getString(AppResources.StringRes.sousuo) +
                            "\"" + bean.getSearchText() + "\"";

                    // Shows the two string resources followed by the keyword in double quotes.
                    holder.searchIn.setText(context.getResources().getString(AppResources.StringRes.ztxlfw)
                            + context.getResources().getString(AppResources.StringRes.sousuo) +
                            "\"" + bean.getSearchText() + "\"");
                    holder.contactUserheadImg.showAvatarBitmap(bitmap, PersonAvatarView.AvatarState.USED);
                }
            } else {
                holder.username.setVisibility(View.VISIBLE);
                holder.department.setVisibility(View.VISIBLE);

                holder.searchIn.setVisibility(View.GONE);

                if (isSelectable()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // A missing map or an absent login id both leave the box unchecked; the box is
                    // set on every bind because recycled rows keep the old state.
                    if (getSelectedMap() != null &&
                            getSelectedMap().containsKey(bean.getLogin_id())) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // Until the fetch returns, the row keeps whatever its name and department views
                // held before.
                getAccountImager(holder,bean.getLogin_id());

            }
        }

        return convertView;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Keeps the given list by reference and redraws immediately.
     */
    public void setList(List<ContactBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so the change shows on the next redraw, such as the one setList or
     * setSelectedMap triggers.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Kept by reference, so later edits to the map appear after the next redraw.
     */
    public void setSelectedMap(Map<String, UserInfo> selectedMap) {
        this.selectedMap = selectedMap;
        this.notifyDataSetChanged();
    }

	/**
	 * Cached child views of one row, stored as the row's tag; loginId is the contact the row is
	 * bound to, or null for a prompt row.
	 */
	private class ViewHolder {
        TextView department;
        
        TextView searchIn;
        
        TextView username;
        
        PersonAvatarView contactUserheadImg;
        
        CheckBox checkBox;
        
        View dividerShortLine;
        
        View dividerLongLine;

        String loginId;
    }
}
