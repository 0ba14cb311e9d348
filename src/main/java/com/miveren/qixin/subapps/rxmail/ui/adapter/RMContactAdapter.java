/*
 * Shows user contacts as rows with an optional checkbox, an alphabet section header, a name and an
 * avatar, or as a search-action row when an item carries search text. Profile data comes from an
 * in-memory cache or, on a miss, from an asynchronous fetch through the service locator. The fetch
 * result is posted back on the handler, stored, and applied only if the row still belongs to that
 * user. Decoded avatars sit behind soft references so memory pressure can reclaim them. Selection
 * mode, the selected-user map and the header display are set through setters before the list is
 * drawn.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> contactList;
    private boolean selectable;
    private Map<String, UserInfo> selectedMap;
    private boolean showAlpha;
    /**
     * Profiles keyed by username, filled by loadVCard. Entries are never removed, so a profile
     * loaded once is reused for the adapter's lifetime.
     */
    private Map<String, UserInfo> userCache = new HashMap();
    /**
     * Avatars keyed by username. The soft reference lets the runtime free a bitmap under memory
     * pressure, after which refreshView decodes it again from the profile blob.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap();
    /**
     * Bound to the looper of the thread that builds the adapter, normally the UI thread, so posted
     * callbacks touch views there.
     */
    private Handler handler = new Handler();

    public RMContactAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.contactList = list;
    }

    /**
     * Errors are only logged, which leaves the row in its cleared state with no avatar.
     */
    private void loadVCard(final String username, final ViewHolder holder) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.error(msg);
            }

            @Override
            public void onResult(final UserInfo result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result != null) {
                            userCache.put(username, result);
                            // Rows are recycled while the fetch runs. Comparing the holder's
                            // current userID with the requested name keeps a late result from
                            // painting another user's row.
                            if(!TextUtils.isEmpty(holder.userID) && holder.userID.equalsIgnoreCase(username))
                                refreshView(result, holder);
                        }
                    }
                });
            }
        });
    }

    /**
     * Prefers a live, unrecycled cached bitmap; otherwise it decodes the avatar blob and caches
     * it. With no blob the image stays as cleared. The display name is replaced only by a
     * non-empty real name.
     */
    private void refreshView(UserInfo userInfo, ViewHolder holder) {
        SoftReference<Bitmap> bmpReference = imageCache.get(userInfo.getUsername());
        if (bmpReference != null && bmpReference.get() != null && !bmpReference.get().isRecycled()) {
            holder.contactUserheadImg.setImageBitmap(bmpReference.get());
        } else {
            if (userInfo.getAvatarBlob() != null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                holder.contactUserheadImg.setImageBitmap(bitmap);
                imageCache.put(userInfo.getUsername(), new SoftReference<Bitmap>(bitmap));
            }
        }
        if (!TextUtils.isEmpty(userInfo.getRealName())){
            holder.displayName.setText(userInfo.getRealName());
        }
    }

    public int getCount() {
        return this.contactList.size();
    }

    public Object getItem(int i) {
        return this.contactList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(AppResources.LayoutRes2.rm_contact_item, (ViewGroup)null);
            holder = new ViewHolder();
            holder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);
            holder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            holder.personLayout = convertView.findViewById(AppResources.IdRes2.person_layout);
            holder.contactUserheadImg = convertView.findViewById(AppResources.IdRes2.contact_userhead_img);
            holder.checkbox = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.titleHeader = convertView.findViewById(AppResources.IdRes2.contact_titlehead_img);
            holder.otherLayout = convertView.findViewById(AppResources.IdRes2.other_layout);
            holder.otherButton = convertView.findViewById(AppResources.IdRes2.other_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            // Reset before rebinding so no text, image or userID from the previous item leaks into
            // this one.
            holder.clear();
        }

        UserInfo ci = this.contactList.get(i);
        // The checkbox shows only when selection is on and a selected map is set; membership is
        // tested by username.
        if(this.selectable) {
            if(this.selectedMap != null) {
                if(this.selectedMap.containsKey(ci.getUsername())) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.userID = ci.getUsername();
        // A non-empty search text turns the row into the action-button layout and skips the
        // profile lookup; type 5 also shows the apply icon.
        if(!TextUtils.isEmpty(ci.getSearchText())) {
            holder.personLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            holder.otherButton.setText(ci.getSearchText());
            if(ci.getType() == 5) {
                holder.titleHeader.setImageResource(AppResources.DrawableRes2.icon_cell_apply);
            }
        } else {
            holder.personLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);
            holder.displayName.setText(ci.getRealName());
            if(this.showAlpha && TextUtils.isEmpty(ci.getSearchText())) {
                String alpha;
                // A header appears where an item's alpha differs from the previous item's. The
                // first item is compared with "!", so alphas A, A, B put headers on rows 0 and 2.
                if(i > 0) {
                    alpha = this.contactList.get(i - 1).getAlpha();
                } else {
                    alpha = "!";
                }

                String types = ci.getAlpha();
                if(alpha != null && !alpha.equals(types)) {
                    holder.alpha.setVisibility(View.VISIBLE);
                    holder.alpha.setText(types);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            // A cached profile binds at once; a miss starts an async load that fills the row
            // later.
            String username = ci.getUsername();
            UserInfo userInfo = userCache.get(username);
            if (userInfo != null) {
                refreshView(userInfo, holder);
            } else {
                loadVCard(username, holder);
            }
        }

        return convertView;
    }

    public boolean isSelectable() {
        return this.selectable;
    }


    public boolean isShowAlpha() {
        return this.showAlpha;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    /**
     * Stored as passed, so changes the caller makes to the map show on the next redraw.
     */
    public void setSelectedMap(Map<String, UserInfo> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    private class ViewHolder {
        TextView alpha;
        TextView displayName;
        LinearLayout personLayout;
        CheckBox checkbox;
        ImageView contactUserheadImg;
        ImageView titleHeader;
        LinearLayout otherLayout;
        Button otherButton;
        String userID;

        private ViewHolder() {
        }

        /**
         * Setting userID to empty makes any pending fetch for the old user skip this holder.
         */
        void clear() {
            this.userID = "";
            this.alpha.setText("");
            this.displayName.setText("");
            this.personLayout.setVisibility(View.GONE);
            this.contactUserheadImg.setImageBitmap(null);
            this.titleHeader.setImageBitmap(null);
            this.otherLayout.setVisibility(View.GONE);
        }
    }

}
