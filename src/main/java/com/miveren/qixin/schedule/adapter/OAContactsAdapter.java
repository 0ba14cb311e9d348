/*
 * Binds a contact list made of twelve row types. The constructor maps each type number to a
 * layout, and convert fills each row by its type: section headers, expandable department groups
 * with their children, and contact rows with an avatar, a letter header and a selection box. The
 * host passes the current selection to updateSelectedUsers, which also copies the first selection
 * it receives into a second map. In select mode 1, contact rows compare both maps to tell earlier
 * picks from new ones. setShowArrow and setMultiSelect only set flags that are read during
 * binding.
 */
package com.miveren.qixin.schedule.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.module.model.ContactRosterBean;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.activity.BaseContactsActivity;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OAContactsAdapter extends BaseMultiItemQuickAdapter<ContactMultipleItem, BaseViewHolder> {

    /**
     * Becomes true once a type 7 or 8 row has been bound and is never reset. When it is true, type
     * 2 rows add 2 instead of 1 in their position checks.
     */
    boolean hasSpecialItems = false;
    /**
     * Read by type 2 and type 9 rows to decide whether the right arrow is visible.
     */
    boolean showArrow = true;
    /**
     * When false, contact rows remove their check box from the layout and skip all selection
     * logic.
     */
    boolean multiSelect = false;
    /**
     * The map given to updateSelectedUsers, kept as that same reference and returned by
     * getSelectedUsers. It is null until that method runs, and in that case the check boxes keep
     * whatever checked state they already had.
     */
    private Map<String, UserInfo> selectedUsers;
    /**
     * Holds the entries copied from the first map given to updateSelectedUsers; later calls leave
     * it unchanged, so it records the first selection received.
     */
    private Map<String, UserInfo> selectedUsersCache = new LinkedHashMap<>();
    /**
     * Mode 1 tells earlier picks apart from new ones, and any other value simply mirrors
     * selectedUsers.
     */
    int selectMode;
    private boolean hasCachedUsers = false; // 是否已经记录所有选中值

    public OAContactsAdapter(Context context, List<ContactMultipleItem> data) {
        super(data);
        // Types 1, 2, 3, 7, 8 and 12 share the section layout and differ only in the icon and
        // behaviour that convert sets, while types 10 and 11 share the multi-organization layout.
        addItemType(1, AppResources.LayoutRes2.contact_fragment_section_item);
        addItemType(7, AppResources.LayoutRes2.contact_fragment_section_item);
        addItemType(8, AppResources.LayoutRes2.contact_fragment_section_item);
        addItemType(2, AppResources.LayoutRes2.contact_fragment_section_item);
        addItemType(3, AppResources.LayoutRes2.contact_fragment_section_item);
        addItemType(4, AppResources.LayoutRes2.contact_fragment_organization_list_item);
        addItemType(5, AppResources.LayoutRes2.contact_fragment_contact_item);
        addItemType(6, AppResources.LayoutRes2.contact_fragment_contact_list_item);
        addItemType(9, AppResources.LayoutRes2.contact_fragment_section_two_line_item);
        addItemType(10, AppResources.LayoutRes2.contact_fragment_multi_organization_list_item);
        addItemType(11, AppResources.LayoutRes2.contact_fragment_multi_organization_list_item);
        addItemType(12, AppResources.LayoutRes2.contact_fragment_section_item);
    }

    /**
     * Compares a contact's alpha with the global alpha of the data item just before it; pos is a
     * data index and must be at least 1, because pos - 1 is read. Example: previous A and current
     * B gives true and the letter shows, previous B and current B gives false, and a null previous
     * alpha also gives false.
     */
    private boolean needShowAlpha(int pos, RosterEntity rosterEntity) {
        ContactMultipleItem lastContactMultipleItem = mData.get(pos - 1);
        String lastAlpha = lastContactMultipleItem.getGlobalAlpha();//获取上一条数据的头字母
        String curAlpha = rosterEntity.getAlpha();
        return lastAlpha != null && !lastAlpha.equals(curAlpha);
    }

    /**
     * 获取选中的用户列表
     */
    public Map<String, UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Stores the map and the mode, and copies the map's entries into selectedUsersCache only on
     * the first call. Every call redraws all rows so the check boxes follow the new selection.
     */
    public void updateSelectedUsers(Map<String, UserInfo> selectedUsers, int selectMode) {
        this.selectedUsers = selectedUsers;
        this.selectMode = selectMode;
        if (!hasCachedUsers) {
            selectedUsersCache.putAll(selectedUsers);
            hasCachedUsers = true;
        }
        notifyDataSetChanged();
    }

    public void setShowArrow(boolean showArrow) {
        // Takes effect on rows bound after this call, because no redraw is requested here; the
        // same holds for setMultiSelect.
        this.showArrow = showArrow;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * item 布局中各个组件的显隐，设置，监听在此设置
     */
    @Override
    protected void convert(BaseViewHolder helper, ContactMultipleItem item) {
        final ContactMultipleItem contactMultipleItem = item;

        // In these helper calls, setGone(id, true) makes a view visible and setGone(id, false)
        // removes it from the layout, while setVisible(id, false) only makes it invisible. When
        // one view receives two calls, the later call wins.
        switch (helper.getItemViewType()) {
            case 1:
                // 新的朋友
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent())
                        .setText(AppResources.IdRes2.contact_fragment_section_unread_tv, "" + FriendManager.MAX_FRIENDS);
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.new_friend)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow);
                // The unread count is first made invisible, and the last call in the chain shows
                // it only when MAX_FRIENDS is above zero, so a count of 0 leaves it hidden.
                helper.setGone(AppResources.IdRes2.contact_fragment_section_content_layout, true)
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                        .setVisible(AppResources.IdRes2.contact_fragment_section_unread_tv, false)
                        .setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false)
                        .setVisible(AppResources.IdRes2.contact_fragment_section_unread_tv,FriendManager.MAX_FRIENDS>0);
                break;
            case 2:
                // 组织机构
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent());
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.organization)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow);
                // The offset is 2 when special rows exist and 1 otherwise. For example, with
                // hasSpecialItems false, the row at adapter position DEFAULT_STATE + 1 shows the
                // long top divider, and the other two branches both hide the bottom line and the
                // divider layout.
                if (helper.getAdapterPosition() + 2 == FriendManager.DEFAULT_STATE + 2 + (hasSpecialItems ? 2 : 1)) {
                    helper.setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                            .setGone(AppResources.IdRes2.divider_long_line_top,true);//长线
                } else if(helper.getAdapterPosition() + 2 == BaseContactsActivity.organizationSize + FriendManager.DEFAULT_STATE + (hasSpecialItems ? 2 : 1)){
                    helper.setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false)
                            .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout,false);
                }else{
                    helper.setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false)
                            .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout,false);
                }
                helper.setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv,showArrow);

                break;
            case 3:
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent());
                // An expanded group shows the down arrow and a collapsed group shows the top
                // arrow.
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.common_department)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv,
                                contactMultipleItem.isExpanded() ? AppResources.DrawableRes2.common_down_arrow : AppResources.DrawableRes2.common_top_arrow);

                helper.setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                        .setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false);

                // The position is read at click time rather than captured at bind time, because
                // rows shift when groups expand or collapse. A negative value means the row is no
                // longer placed, and the click is ignored.
                helper.itemView.setOnClickListener(view -> {
                    int clickPosition = helper.getAdapterPosition();
                    if (clickPosition < 0) {
                        return;
                    }
                    if (contactMultipleItem.isExpanded()) {
                        this.collapse(clickPosition);
                    } else {
                        this.expand(clickPosition);
                    }
                });
                break;
            case 4:
                // 组织机构的子结点
                helper.setText(AppResources.IdRes2.contact_department_name, contactMultipleItem.getContent());
                helper.setGone(AppResources.IdRes2.contact_fragment_organization_ll, false);
                break;
            case 5:
                // 联系人
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent())
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false);
                break;
            case 6:
                ContactRosterBean contactRosterBean = contactMultipleItem.getRosterBean();
                // The UserInfo is built here only so that its active flag can give the avatar
                // state below.
                UserInfo userInfo = new UserInfo();
                userInfo.setAvatarUrl(contactRosterBean.getAvatarUrl());
                userInfo.setUsername(contactRosterBean.getUsername());
                userInfo.setAlpha(contactRosterBean.getAlpha());
                userInfo.setIsActive(contactRosterBean.getIsActive());

                // Header views are subtracted so that needShowAlpha receives an index into the
                // data list instead of an adapter position.
                boolean needShowAlpha = needShowAlpha(helper.getAdapterPosition() - getHeaderLayoutCount(), contactRosterBean);//如果头字母变化就显示；如果头字母不变化就隐藏；
                PersonAvatarView.AvatarState avatarState = AvatarHelper.getAvatarState(userInfo.getIsActive());

                PersonAvatarView avatarImageView = helper.itemView.findViewById(AppResources.IdRes2.contact_fragment_contact_avatar_view);
                // The tag is reset to the username on every bind, so a recycled view always
                // carries the name of the contact it currently shows.
                avatarImageView.setTag(contactRosterBean.getUsername());
                PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
                // The avatar is round only when the build type equals 101 and square for every
                // other build type.
                if(GlobalConfig.currentBuildType != 101){
                    avatarShape = PersonAvatarView.AvatarShape.SQUARE;
                }
                // An empty or missing URL is passed as null instead of as the empty string.
                if (StringUtils.isNotEmpty(contactRosterBean.getAvatarUrl())) {
                    avatarImageView.showAvatar(contactRosterBean.getAvatarUrl(), avatarState, null, avatarShape, 4);//显示自定义头像
                } else {
                    avatarImageView.showAvatar(null, avatarState,  null, avatarShape, 4);
                }
                // The letter header is shown only when needShowAlpha returned true.
                helper.setText(AppResources.IdRes2.contact_fragment_contact_name_text, contactRosterBean.getRealname())
                        .setText(AppResources.IdRes2.contact_fragment_contact_alpha_tv, contactRosterBean.getAlpha())
                        .setGone(AppResources.IdRes2.contact_fragment_contact_alpha_tv, needShowAlpha);

                CheckBox contactSelectedIv = helper.getView(AppResources.IdRes2.contact_check_box);
                if (multiSelect) {
                    if (selectedUsers != null) {
                        // In mode 1, a user in both maps gets the special background and its
                        // checked state is left untouched. A user found only in selectedUsers gets
                        // the normal box checked, and anyone else gets the normal box unchecked.
                        // Each branch resets the background because rows are recycled.
                        if (selectMode == 1) {
                            if (selectedUsers.containsKey(contactRosterBean.getUsername())) {
                                if (selectedUsersCache.containsKey(contactRosterBean.getUsername())) {
                                    // 已选择
                                    contactSelectedIv.setBackgroundResource(AppResources.DrawableRes2.checkbox_sharepeople_bg);
                                } else {
                                    contactSelectedIv.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                                    contactSelectedIv.setChecked(true);
                                }
                            } else {
                                contactSelectedIv.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                                contactSelectedIv.setChecked(false);
                            }
                        } else {
                            // Other modes check the box exactly when the username is a key of
                            // selectedUsers.
                            if (selectedUsers.containsKey(contactRosterBean.getUsername())) {
                                contactSelectedIv.setChecked(true);
                            } else {
                                contactSelectedIv.setChecked(false);
                            }
                        }
                    }
                    // The box is shown even while selectedUsers is null.
                    helper.setVisible(AppResources.IdRes2.contact_check_box, true);
                } else {
                    helper.setGone(AppResources.IdRes2.contact_check_box, false);
                }
                break;
            case 7:
                // Binding this row or a type 8 row sets hasSpecialItems, which shifts the
                // positions that type 2 rows test.
                hasSpecialItems = true;
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent());
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.contact_pubsub)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow);
                helper.setGone(AppResources.IdRes2.contact_fragment_section_content_layout, true)
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                        .setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false);
                break;
            case 8:
                hasSpecialItems = true;
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent());
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.contact_file_transfer)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow);
                helper.setGone(AppResources.IdRes2.contact_fragment_section_content_layout, true)
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                        .setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false);
                break;
            case 9:
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent())
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false);
                // The arrow visibility set in this block is overridden by the showArrow call that
                // follows it.
                if(contactMultipleItem.isClickable()){
                    helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.organization)
                            .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow)
                            .setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv, true);
                }else {
                    helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.organization)
                            .setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv, false);
                }
                helper.setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv, showArrow);

                break;
            case 10:
                helper.setGone(AppResources.IdRes2.multiply_org_dept_item_ll, false)
                        .setVisible(AppResources.IdRes2.multiply_org_dept_btm_line, false);
                helper.setText(AppResources.IdRes2.multiply_org_dept_title, contactMultipleItem.getContent())
                        .setBackgroundRes(AppResources.IdRes2.multiply_org_dept_arrow_iv, contactMultipleItem.isExpanded() ? AppResources.DrawableRes2.common_down_arrow : AppResources.DrawableRes2.common_top_arrow);
                // Same click handling as type 3 rows: the position is read when the row is
                // clicked, and a negative position is ignored.
                helper.itemView.setOnClickListener(view -> {
                    int clickPosition = helper.getAdapterPosition();
                    if (clickPosition < 0) {
                        return;
                    }
                    if (contactMultipleItem.isExpanded()) {
                        this.collapse(clickPosition);
                    } else {
                        this.expand(clickPosition);
                    }
                });

                break;
            case 11:
                helper.setText(AppResources.IdRes2.multiply_org_dept_item_name, contactMultipleItem.getContent());
                // Child rows hide the department header part of the shared layout and show only
                // the item name and its icon.
                helper.setGone(AppResources.IdRes2.multiply_org_dept_ll, false).setVisible(AppResources.IdRes2.multiply_org_dept_item_iv, true);

                break;
            case 12:
                // 群组
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, contactMultipleItem.getContent());
                helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.search_group_color)
                        .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow);
                helper.setGone(AppResources.IdRes2.contact_fragment_section_content_layout, true)
                        .setGone(AppResources.IdRes2.contact_fragment_section_divider_layout, false)
                        .setGone(AppResources.IdRes2.contact_fragment_section_bottom_line, false);
                break;
            default:
                break;
        }
    }
}
