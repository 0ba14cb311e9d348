/*
 * Binds a list of contact beans into rows that show either a department or a person. Each row is
 * inflated once and then reused through a ViewHolder kept as the view's tag. Person rows take
 * their avatar first from the adapter's URL map, then from its soft-referenced bitmap map, and
 * only then from getAvatar, which reads the cached user info and fills those maps so later binds
 * skip the lookup. The two "showed" flags, set by the caller before drawing, decide whether a
 * divider appears where a department row follows a person row. When checkboxes are shown,
 * setSelectedMap supplies the selected users and an operator; the first map passed is kept as the
 * initial selection and drawn differently when the operator is 1.
 */
package com.miveren.qixin.subapps.contacts.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.bean.ContactType;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrganizationContactAdapterNew extends BaseAdapter {

    /**
     * Held by reference, not copied; getView indexes straight into it, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<ContactBean> lists;
    private Context mContext;
    /**
     * Rounded avatar bitmaps keyed by the user info's username, which getView later looks up by
     * the bean's login id.
     */
    private Map<String, SoftReference<Bitmap>> avatarMap = new HashMap<>();
    /**
     * Avatar URLs keyed by username; getView checks this map before the bitmap map, so a user with
     * a known URL never uses a cached bitmap.
     */
    private Map<String, String> avatarUrlMap = new HashMap<>();
    private Handler handler = new Handler();
    private boolean organizationListShowed = false;
    private boolean organizationListShowedFirst = true;
    private boolean contactListShowed = false;
    boolean isShowUserChobx = false;
    /**
     * Logins of the currently selected users; null until setSelectedMap is called, and while null
     * the checkbox checked state is not set on bind.
     */
    private Map<String, UserInfo> selectedMap;
    /**
     * Mode passed with the selection; only the value 1 turns on the separate look for initially
     * selected users.
     */
    int operator;
    /**
     * Copy of the first selection map passed in; it is never updated afterwards, so later calls
     * cannot change who counts as initially selected.
     */
    private Map<String,UserInfo> initselectedMap = new LinkedHashMap<>();
    private boolean isInitData = false;


    public OrganizationContactAdapterNew(List<ContactBean> lists,Context context){
        this.lists = lists;
        mContext = context;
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

    /**
     * Child views looked up once per inflated row, plus the login id of the bean bound last, which
     * getAvatar compares against the user info so a recycled row does not draw another user's
     * picture.
     */
    public class ViewHolder{
        PersonAvatarView userheader;
        String loginId; //用于判断是否异步加载头像
        TextView displayName;
        TextView alpha;
        TextView organizationName;
        RelativeLayout personLayout;
        RelativeLayout organizationLayout;
        View organizationShortLine;
        View organizaitonLongeLine;
        View personShortLine;
        View perSonLongLine ;
        LinearLayout organizationContactDividerLinearLayout ;
        CheckBox contact_check_box;//是否选中
    }


    /**
     * Fallback when neither cache has the user: draws the cached user info only if its username
     * matches the holder's current login id, ignoring case. A URL is preferred and stored in
     * avatarUrlMap; otherwise the blob is decoded, rounded and stored in avatarMap; with neither,
     * or with no matching info, only the placeholder and active state are shown.
     */
    private void getAvatar(final ViewHolder holder, String loginId,String isActive){
        UserInfo vCard = RuixinManagerLocator.getInstance().getVCardManager().getCachedUserInfo(loginId);
        if (vCard != null && vCard.getUsername().equalsIgnoreCase(holder.loginId)){
            if (vCard.getAvatarUrl() != null && !TextUtils.isEmpty(vCard.getAvatarUrl())){
                avatarUrlMap.put(vCard.getUsername(),vCard.getAvatarUrl());
                PersonAvatarView.AvatarShape peopleAvatarShape = PersonAvatarView.AvatarShape.ROUND;
                // Only a currentBuildType of exactly 101 keeps the round shape; every other value gives
                // square.
                if (GlobalConfig.currentBuildType == 101){
                    peopleAvatarShape = PersonAvatarView.AvatarShape.ROUND;
                }else{
                    peopleAvatarShape = PersonAvatarView.AvatarShape.SQUARE;
                }
                holder.userheader.showAvatar(vCard.getAvatarUrl(), AvatarHelper.getAvatarState(isActive),PersonAvatarView.AvatarSize.AVATAR_SMALL,peopleAvatarShape);

            }else if (vCard.getAvatarBlob() != null){
                // A blob that fails to decode gives a null bitmap, which skips both drawing and
                // caching.
                Bitmap bitmap = BitmapFactory.decodeByteArray(vCard.getAvatarBlob(), 0,vCard.getAvatarBlob().length);
                Bitmap roundBitmap = ImageUtils.toRoundBitmap(bitmap);
                if (bitmap != null){
                    holder.userheader.showAvatarBitmap(roundBitmap,AvatarHelper.getAvatarState(isActive));
                    avatarMap.put(vCard.getUsername(),new SoftReference<Bitmap>(roundBitmap));
                }
            }else{
                holder.userheader.showAvatar(null,AvatarHelper.getAvatarState(isActive));
            }
        }else{
            holder.userheader.showAvatar(null,AvatarHelper.getAvatarState(isActive));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New row: inflate without a parent, look up each child once and keep the holder as the
        // tag; recycled rows reuse it.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    AppResources.LayoutRes2.ui_contact_list_item,null);
            viewHolder.displayName = convertView.findViewById(AppResources.IdRes2.contact_name_text);
            viewHolder.userheader = convertView.findViewById(AppResources.IdRes2.pa_contact_item_avatar);
            viewHolder.contact_check_box = convertView.findViewById(AppResources.IdRes2.contact_check_box);
            viewHolder.organizationName = convertView.findViewById(AppResources.IdRes2.organization_name);
            viewHolder.personLayout = convertView.findViewById(AppResources.IdRes2.person_layout);
            viewHolder.organizationLayout = convertView.findViewById(AppResources.IdRes2.organization_layout);
            viewHolder.organizationShortLine = convertView.findViewById(AppResources.IdRes2.organization_short_line);
            viewHolder.organizaitonLongeLine = convertView.findViewById(AppResources.IdRes2.organization_long_line);
            viewHolder.personShortLine = convertView.findViewById(AppResources.IdRes2.person_short_line);
            viewHolder.perSonLongLine = convertView.findViewById(AppResources.IdRes2.person_long_line);
            viewHolder.organizationContactDividerLinearLayout = convertView.findViewById(AppResources.IdRes2.organization_contact_divider_layout);
            // Starts hidden; department rows set its visibility again on every bind.
            viewHolder.organizationContactDividerLinearLayout.setVisibility(View.GONE);
            viewHolder.alpha = convertView.findViewById(AppResources.IdRes2.contact_name_alpha_text);

            // Party builds let the department name wrap over two lines instead of cutting it off;
            // this is set once at inflation because it is the same for every row.
            if (GlobalConfig.isPartyBuild) {
                viewHolder.organizationName.setLines(2);
                viewHolder.organizationName.setEllipsize(null);
            }

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactBean bean = (ContactBean)getItem(position);
        // Set before any avatar work so getAvatar's match check sees this bean, not the one the
        // recycled row showed before.
        viewHolder.loginId = bean.getLogin_id();
        if(bean.getType().equals(ContactType.ORG)){  //部门或人
            viewHolder.personLayout.setVisibility(View.GONE);
            viewHolder.organizationLayout.setVisibility(View.VISIBLE);
            // Example: with both flags true and rows [USER, ORG], the ORG row at position 1 has a
            // USER before it and shows the divider; at position 0, or after another ORG, it stays
            // hidden.
            if (contactListShowed && organizationListShowed){
                if (position > 0){
                    ContactBean contactBean = (ContactBean)getItem(position - 1);
                    if (contactBean.getType().equals(ContactType.USER)){
                        viewHolder.organizationContactDividerLinearLayout.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.organizationContactDividerLinearLayout.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.organizationContactDividerLinearLayout.setVisibility(View.GONE);
                }
            }else{
                viewHolder.organizationContactDividerLinearLayout.setVisibility(View.GONE);
            }
            viewHolder.organizationName.setText(bean.getName());
            // Only the last row swaps the short line for the long one, e.g. with 5 items only
            // position 4.
            if (position == lists.size() - 1){
                viewHolder.personShortLine.setVisibility(View.GONE);
                viewHolder.organizationShortLine.setVisibility(View.GONE);
                viewHolder.organizaitonLongeLine.setVisibility(View.VISIBLE);
            }else{
                viewHolder.organizationShortLine.setVisibility(View.VISIBLE);
                viewHolder.organizaitonLongeLine.setVisibility(View.GONE);
            }
            organizationListShowedFirst = false;
        }else{   //人
            viewHolder.personLayout.setVisibility(View.VISIBLE);
            viewHolder.organizationLayout.setVisibility(View.GONE);
            viewHolder.displayName.setText(bean.getName());

            // Avatar lookup order: remembered URL, then cached bitmap, then getAvatar.
            String avatarUrl = avatarUrlMap.get(bean.getLogin_id());
            SoftReference<Bitmap> softReference = avatarMap.get(bean.getLogin_id());
            if (StringUtils.isNotEmpty(avatarUrl)){
                PersonAvatarView.AvatarShape avatarSizes = PersonAvatarView.AvatarShape.ROUND;
                if (GlobalConfig.currentBuildType == 101){
                    avatarSizes = PersonAvatarView.AvatarShape.ROUND;
                }else {
                    avatarSizes = PersonAvatarView.AvatarShape.SQUARE;
                }
                viewHolder.userheader.showAvatar(avatarUrl, AvatarHelper.getAvatarState(bean.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL,avatarSizes);
            }else if(softReference!=null){
                viewHolder.userheader.showAvatarBitmap(softReference.get(), AvatarHelper.getAvatarState(bean.getIsActive()));
            }else{
                getAvatar(viewHolder,bean.getLogin_id(),bean.getIsActive());
            }
            if(contactListShowed&&!organizationListShowed){
                viewHolder.personShortLine.setVisibility(View.VISIBLE);
            }else if(contactListShowed&&organizationListShowed){
                viewHolder.personShortLine.setVisibility(View.VISIBLE);
            }else{
                viewHolder.personShortLine.setVisibility(View.VISIBLE);
            }
            // With operator 1, a user in both the current and the initial selection gets the
            // share-people background and its checked state is left alone; a user only in the
            // current selection is checked with the normal background; anyone else is unchecked.
            // Any other operator just mirrors membership in selectedMap.
            if(isShowUserChobx){
                if (selectedMap != null) {
                    if (operator == 1){
                        if (selectedMap.containsKey(bean.getLogin_id())) {
                            if (initselectedMap.containsKey(bean.getLogin_id())){
                                viewHolder.contact_check_box.setBackgroundResource(AppResources.DrawableRes2.checkbox_sharepeople_bg);
                            }else {
                                viewHolder.contact_check_box.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                                viewHolder.contact_check_box.setChecked(true);
                            }
                        } else {
                            viewHolder.contact_check_box.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                            viewHolder.contact_check_box.setChecked(false);
                        }
                    }else {
                        if (selectedMap.containsKey(bean.getLogin_id())) {
                            viewHolder.contact_check_box.setChecked(true);
                        } else {
                            viewHolder.contact_check_box.setChecked(false);
                        }
                    }
                }

                viewHolder.contact_check_box.setVisibility(View.VISIBLE);
            }else{
                viewHolder.contact_check_box.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    /**
     * Read only while binding; no refresh is triggered here, so it takes effect on the next bind.
     */
    public void setContactListShowed(boolean contactListShowed) {
        this.contactListShowed = contactListShowed;
    }

    /**
     * Read only while binding, together with contactListShowed, to decide the department divider.
     */
    public void setOrganizationListShowed(boolean organizationListShowed) {
        this.organizationListShowed = organizationListShowed;
    }

    /**
     * Stores the map by reference and refreshes the list. Only the first call copies its entries
     * into initselectedMap, so that call must pass a non-null map; e.g. first {a}, then {a, b}: a
     * keeps the initial look and b is drawn as checked.
     */
    public void setSelectedMap(Map<String, UserInfo> selectedMap,int operator) {
        this.selectedMap = selectedMap;
        this.operator = operator;
        if (!isInitData){
            initselectedMap.putAll(selectedMap);
            isInitData = true;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, since no refresh is triggered here.
     */
    public void setShowUserChobx(boolean isShowUserChobx) {
        this.isShowUserChobx = isShowUserChobx;
    }
}
