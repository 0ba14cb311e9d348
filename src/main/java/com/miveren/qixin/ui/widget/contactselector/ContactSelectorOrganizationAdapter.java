/*
 * Turns a list of ContactBean entries, both organisations and people, into selector rows using the
 * contact list item layout. Organisation rows show only a name section; person rows show a name,
 * an avatar and, in CALL_MODE_THREE, status texts. Checkbox state comes from the static
 * ContactSelectorView.selectionMap, keyed by login id. Avatars are fetched with
 * fetchUserInfoAsync, decoded on the main thread, kept as soft references, and drawn only if the
 * recycled ViewHolder still carries the same login id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.bean.ContactType;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectorOrganizationAdapter extends BaseAdapter {
    private      Context                           mContext;
    private List<ContactBean>                      lists;
    /**
     * Compared with AppConstants.CALL_MODE_THREE to decide whether person rows get status texts.
     */
    private      int                               selectContacttype;
    /**
     * SoftReferences let the garbage collector reclaim bitmaps under memory pressure, so a hit is
     * checked for a cleared or recycled bitmap before use. Entries are stored under
     * user.getUsername() and read under the item's login id, so they only hit when the two are
     * equal.
     */
    private      Map<String, SoftReference<Bitmap>> avatarMap    = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Created with the constructing thread's Looper; fetch results are posted here before any view
     * is touched.
     */
    private Handler handler = new Handler();

    public ContactSelectorOrganizationAdapter(List<ContactBean> contactBeans, Context Context, int type) {
        lists = contactBeans;
        mContext = Context;
        selectContacttype = type;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            viewHolder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            viewHolder.status = convertView.findViewById(AppResources.IdRes2.contact_status);
            viewHolder.userheader = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            viewHolder.organizationName = convertView.findViewById(AppResources.IdRes2.organization_name);
            viewHolder.personLayout = convertView.findViewById(AppResources.IdRes2.person_layout);
            viewHolder.organizationLayout = convertView.findViewById(AppResources.IdRes2.organization_layout);
            viewHolder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            viewHolder.checkBox = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Reused rows are cleared first; checkbox, alpha and layout visibility are set afresh
            // below on every bind.
            viewHolder.clear();
        }

        // The checkbox is shown on every row, organisation rows included.
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        ContactBean item = (ContactBean) getItem(position);
        // Recorded before any fetch, so getAvatar's callback can tell whether the row still shows
        // this login id.
        viewHolder.boundLoginId = item.getLogin_id();

        if (ContactSelectorView.selectionMap.containsKey(item.getLogin_id()))
            viewHolder.checkBox.setChecked(true);
        else
            viewHolder.checkBox.setChecked(false);

        // This adapter never shows section letters.
        viewHolder.alpha.setVisibility(View.GONE);

        if (item.getType().equals(ContactType.ORG)) {
            viewHolder.personLayout.setVisibility(View.GONE);
            viewHolder.organizationLayout.setVisibility(View.VISIBLE);
            viewHolder.organizationName.setText(item.getName());
        } else {
            viewHolder.personLayout.setVisibility(View.VISIBLE);
            viewHolder.organizationLayout.setVisibility(View.GONE);
            viewHolder.displayName.setText(item.getName());

            SoftReference<Bitmap> softBitmap = avatarMap.get(item.getLogin_id());
            // When isActive is null or anything other than "1", the row uses a cached bitmap or
            // fetches one. When it is "1", the row shows the fixed common_avatar_unused drawable
            // with no fetch. The avatar state comes from AvatarHelper in both cases.
            boolean isdefaultAvatar = item.getIsActive() == null || !"1".equals(item.getIsActive()) ?  true : false;
            PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(item.getIsActive());
            if (isdefaultAvatar) {
                // A cached bitmap is used only if the reference is not cleared and the bitmap is
                // not recycled; otherwise a new fetch starts on this bind.
                if (softBitmap != null && softBitmap.get() != null && !softBitmap.get().isRecycled()) {
                    viewHolder.userheader.showAvatarBitmap(softBitmap.get(), state);
                } else {
                    getAvatar(viewHolder, item.getLogin_id());
                }

            } else {
                viewHolder.userheader.showAvatar(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused).toString(), state);
            }


            // wuhaoma is set when both phone fields are null or empty. The faqiren check runs
            // after it and compares the display name with the logged-in real name, so it
            // overwrites wuhaoma and also applies to any other contact with the same name.
            if (selectContacttype == AppConstants.CALL_MODE_THREE) {
                if( (item.getOffice_phone() == null || item.getOffice_phone().isEmpty())&&
                        (item.getMobile_phone() == null || item.getMobile_phone().isEmpty())) {
                    viewHolder.status.setText(mContext.getString(AppResources.StringRes.wuhaoma));
                }
                
                if(item.getName().equals(RuixinApp.getInstance().getRealname())) {
                    viewHolder.status.setText(mContext.getString(AppResources.StringRes.faqiren));
                }
            }

        }

        return convertView;
    }

    /**
     * Fields are package-level except checkBox, which is public.
     */
    public class ViewHolder {
        TextView       alpha;
        TextView       displayName;
        TextView       status;
        public CheckBox       checkBox;
        TextView       organizationName;
        PersonAvatarView userheader;
        RelativeLayout personLayout;
        RelativeLayout organizationLayout;
        String         boundLoginId;

        /**
         * Resets the texts and avatar only; visibility and checked state are set again in getView
         * on every bind.
         */
        void clear() {
            alpha.setText("");
            displayName.setText("");
            status.setText("");
            userheader.showAvatar(null, PersonAvatarView.AvatarState.USED);
            organizationName.setText("");
        }
    }

    /**
     * The try block logs exceptions thrown while starting the fetch; failures reported later
     * arrive through onError and are only logged.
     */
    private void getAvatar( final ViewHolder viewHolder, final String loginId) {
        try {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(loginId,false, new ResultCallback<UserInfo>() {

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
                                PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
                                // TextUtils.equals tolerates nulls; a false result means the row
                                // was rebound to another contact while the fetch was running.
                                boolean current = TextUtils.equals(loginId, viewHolder.boundLoginId);
                                if (user.getAvatarBlob() != null) {

                                    // Decoding happens on the main thread after the post. A blob
                                    // that fails to decode gives null, so nothing is drawn or
                                    // cached.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(user.getAvatarBlob(), 0, user.getAvatarBlob().length);
                                    if (bitmap != null) {
                                        if (current) {
                                            viewHolder.userheader.showAvatarBitmap(bitmap, state);
                                        }
                                        // The bitmap is cached even when the row is no longer
                                        // current, so a later bind of that contact can hit the
                                        // cache.
                                        avatarMap.put(user.getUsername(), new SoftReference<Bitmap>(bitmap));
                                    }

                                } else if (current) {
                                    // Without a blob, a current row gets the common_avatar
                                    // drawable; nothing is cached, so the next bind of this
                                    // contact fetches again.
                                    viewHolder.userheader.showAvatar(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar).toString(), state);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

}
