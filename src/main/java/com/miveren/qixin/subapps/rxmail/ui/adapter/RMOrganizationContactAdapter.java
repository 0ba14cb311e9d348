/*
 * Binds a list of ContactBean rows, each shown either as an organization name or as a person with
 * a name and an avatar, and each with a checkbox. A checkbox is ticked when the contact's login id
 * is a key of RMailUtil.selectionMap. Person avatars come first from avatarMap, a soft-reference
 * bitmap cache. On a miss, getAvatar asks the VCard manager for the user info, and the callback
 * posts back through handler to decode, draw and cache the bitmap. The avatarKey stored in each
 * holder ties an asynchronous result to the row that asked for it.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.bean.ContactType;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMOrganizationContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactBean> lists;
    /**
     * Avatar cache looked up by login id. Soft references let the garbage collector drop bitmaps
     * under memory pressure, so every read checks for a cleared or recycled entry before using it.
     */
    private Map<String, SoftReference<Bitmap>> avatarMap = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Bound to the looper of the thread that builds the adapter, so avatar updates run there and
     * not on whatever thread delivers the fetch result.
     */
    private Handler handler = new Handler();

    public RMOrganizationContactAdapter(List<ContactBean> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    /**
     * Cached child views of one row, stored as the row view's tag. avatarKey records which login
     * id the row last asked an avatar for, so a late callback can tell whether the row has since
     * been reused for someone else.
     */
    public class ViewHolder {
        RelativeLayout personLayout;
        RelativeLayout organizationLayout;
        TextView displayName;
        PersonAvatarView userheader;
        TextView organizationName;
        TextView alpha;
        public CheckBox checkBox;
        String avatarKey;
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its tagged holder when one is given. That is why the checkbox state,
     * the alpha header, which layout shows and the text are all set again below instead of relying
     * on inflate defaults.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_contact_list_item, null);
            viewHolder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            viewHolder.userheader = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            viewHolder.organizationName = convertView.findViewById(AppResources.IdRes2.organization_name);
            viewHolder.personLayout = convertView.findViewById(AppResources.IdRes2.person_layout);
            viewHolder.organizationLayout = convertView.findViewById(AppResources.IdRes2.organization_layout);
            viewHolder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            viewHolder.checkBox = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        ContactBean contactBean = (ContactBean) getItem(position);
        // The checked state comes from the shared selection map and not from the recycled view, so
        // ticks follow the contact as rows scroll.
        if (RMailUtil.selectionMap.containsKey(contactBean.getLogin_id())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.alpha.setVisibility(View.GONE);
        // Only contacts whose type equals ContactType.ORG get the organization layout; a contact
        // of any other type is drawn as a person.
        if (contactBean.getType().equals(ContactType.ORG)) {
            viewHolder.personLayout.setVisibility(View.GONE);
            viewHolder.organizationLayout.setVisibility(View.VISIBLE);
            viewHolder.organizationName.setText(contactBean.getName());
        } else {
            viewHolder.personLayout.setVisibility(View.VISIBLE);
            viewHolder.organizationLayout.setVisibility(View.GONE);
            viewHolder.displayName.setText(contactBean.getName());
            PersonAvatarView.AvatarState avatarState = AvatarHelper.getAvatarState(contactBean.getIsActive());
            // Set before the cache check, so that an earlier fetch for a different user on this
            // recycled row is ignored when it returns.
            viewHolder.avatarKey = contactBean.getLogin_id();
            SoftReference<Bitmap> bitmap = avatarMap.get(contactBean.getLogin_id());
            // A hit needs the reference, its referent and a bitmap that is not recycled; anything
            // else falls through to a fresh fetch.
            if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
                viewHolder.userheader.showAvatarBitmap(bitmap.get(), avatarState);
            } else {
                getAvatar(viewHolder, contactBean.getLogin_id());
            }
        }
        return convertView;
    }

    /**
     * Fetches user info asynchronously and draws it only if the holder is still waiting for this
     * username. For example, a row asked for user a and then reused for user b has avatarKey b, so
     * the result for a is dropped.
     */
    private void getAvatar(final ViewHolder viewHolder, final String username) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new
                ResultCallback<UserInfo>() {
            @Override
            public void onResult(final UserInfo userInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo != null && username != null && username.equals(viewHolder.avatarKey)) {
                            PersonAvatarView.AvatarState avatarState = AvatarHelper.getAvatarState
                                    (userInfo.getIsActive());
                            if (userInfo.getAvatarBlob() != null) {
                                // A blob that does not decode yields null, and the row is then
                                // left as it was.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0,
                                        userInfo.getAvatarBlob().length);
                                if (bitmap == null) {
                                    return;
                                }
                                viewHolder.userheader.showAvatarBitmap(bitmap, avatarState);
                                // Cached under the username reported by UserInfo, while getView
                                // looks entries up by the contact's login id.
                                avatarMap.put(userInfo.getUsername(), new SoftReference<Bitmap>(bitmap));
                            } else {
                                // No stored image: the avatar view gets null with the active-state
                                // value, and nothing is cached, so the next bind fetches again.
                                viewHolder.userheader.showAvatar(null, avatarState);
                            }
                        }
                    }
                });
            }

            // Errors are ignored, and the row keeps whatever avatar it already showed.
            @Override
            public void onError(int code, String s) {
            }
        });
    }
}
