/*
 * Binds the contacts screen's mixed list. Each ContactMultipleItem's type number selects one of
 * the layouts registered in the constructor and one branch of convert. Section rows (types 7, 8,
 * 1, 5, 12), organisation rows (2, 9), expandable headers (3, 10) with their children (4, 11), and
 * contact rows (6) share a few layouts and differ in their icons and in which parts they show.
 * Some branches compare list positions with counts held statically in FriendManager and
 * BaseContactsActivity, so the order of rows in the data matters. In this BaseViewHolder,
 * setGone(id, true) shows a view and false removes it, while setVisible switches a view between
 * visible and invisible.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources.DrawableRes2;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.module.model.ContactRosterBean;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.activity.BaseContactsActivity;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

public class BaseContactsAdapter extends BaseMultiItemQuickAdapter<ContactMultipleItem, BaseViewHolder> {

    /**
     * Set to true whenever a type 7 or 8 row is bound, and never cleared in this class. Type 2
     * rows use it to offset their position checks by 2 instead of 1.
     */
    boolean hasPubsubItem = false;

    public BaseContactsAdapter(Context context, List<ContactMultipleItem> data) {
        super(data);

        addItemType(7, LayoutRes2.contact_fragment_section_item);
        addItemType(8, LayoutRes2.contact_fragment_section_item);

        /*********************普通联系人分为3类***********************/
        // 联系人好友
        addItemType(1, LayoutRes2.contact_fragment_section_item);
        //组织结构需要多布局实现。
        addItemType(2, LayoutRes2.contact_fragment_section_item);
        //部门名称（需要展开/收起位置）
        addItemType(3, LayoutRes2.contact_fragment_section_item);
        //只显示部门名称
        addItemType(4, LayoutRes2.contact_fragment_organization_list_item);
        //全部联系人标题
        addItemType(5, LayoutRes2.contact_fragment_section_item);
        //联系人信息
        addItemType(6, LayoutRes2.contact_fragment_contact_list_item);

        /*********************点击查看联系人需要****************************/
        //组织结构
        addItemType(9, LayoutRes2.contact_fragment_section_two_line_item);
        //组织结构标题item（单层布局）
        addItemType(10, LayoutRes2.contact_fragment_multi_organization_list_item);
        //组织结构item（单层布局）
        addItemType(11, LayoutRes2.contact_fragment_multi_organization_list_item);

        /******************点击搜索联系人******************/
        addItemType(12, LayoutRes2.contact_fragment_section_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContactMultipleItem item) {
        // The switch key is the row's view type, the same number passed to addItemType, not the
        // row's position.
        int position = helper.getItemViewType();
        switch (position) {
            case 7: {
                hasPubsubItem = true;
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.contact_pubsub);
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                helper.setGone(IdRes2.contact_fragment_section_content_layout, true);
                helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                helper.setVisible(IdRes2.contact_fragment_section_bottom_line, true);
            }
            break;
            case 8: {
                hasPubsubItem = true;
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.contact_file_transfer);
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                helper.setGone(IdRes2.contact_fragment_section_content_layout, true);
                helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                // Same as type 7 except for the icon and a bottom line made invisible instead of
                // shown.
                helper.setVisible(IdRes2.contact_fragment_section_bottom_line, false);
            }
            break;
            case 1: {
                // 显示未读消息条目
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                // The badge text is FriendManager.MAX_FRIENDS. The badge is hidden just below and
                // then shown again when that value is positive, so the second setVisible call
                // decides.
                helper.setText(IdRes2.contact_fragment_section_unread_tv, FriendManager.MAX_FRIENDS + "");
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.new_friend);
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                helper.setGone(IdRes2.contact_fragment_section_content_layout, true);
                helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                helper.setVisible(IdRes2.contact_fragment_section_unread_tv, false);
                // The bottom line appears only when DEFAULT_STATE is above 0. When hidden, it
                // still keeps its space.
                helper.setVisible(IdRes2.contact_fragment_section_bottom_line, FriendManager.DEFAULT_STATE > 0);
                helper.setVisible(IdRes2.contact_fragment_section_unread_tv, FriendManager.MAX_FRIENDS > 0);
            }
            break;
            case 2: {
                //头像，组织结构名，分隔符（在最底部的隐藏掉），右箭头,分割线（最后一个长线效果)
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.organization);
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                // Both sides carry +2, so this matches position DEFAULT_STATE + 2 when the pubsub
                // flag is set, or DEFAULT_STATE + 1 when it is not. For example, with
                // DEFAULT_STATE 1 and the flag set, the row at position 3 shows its divider block
                // and the long top line.
                if (helper.getAdapterPosition() + 2 == FriendManager.DEFAULT_STATE + 2 + (hasPubsubItem ? 2 : 1)) {
                    helper.setGone(IdRes2.contact_fragment_section_divider_layout, true);
                    helper.setGone(IdRes2.divider_long_line_top, true);
                } else if (helper.getAdapterPosition() + 2 == BaseContactsActivity.organizationSize + FriendManager.DEFAULT_STATE + (!hasPubsubItem ? 1 : 2)) {
                    // This branch matches position organizationSize + DEFAULT_STATE when the flag
                    // is set, or one less when it is not. With organizationSize 3, DEFAULT_STATE 1
                    // and the flag set, position 4 hides both its bottom line and its divider
                    // block. Every other type 2 row shows only the bottom line. If both targets
                    // fall on the same position, the first branch wins.
                    helper.setGone(IdRes2.contact_fragment_section_bottom_line, false);
                    helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                } else {
                    helper.setGone(IdRes2.contact_fragment_section_bottom_line, true);
                    helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                }
            }
            break;
            case 3: {
                //箭头变化，展开显示部门名称。
                final int pos = helper.getAdapterPosition();
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.common_department);
                // The arrow points down while the group is expanded and up while it is collapsed.
                // The bottom line shows only while the group is expanded.
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, item.isExpanded() ? DrawableRes2.common_down_arrow : DrawableRes2.common_top_arrow);
                helper.setGone(IdRes2.contact_fragment_section_divider_layout, true);
                helper.setGone(IdRes2.contact_fragment_section_bottom_line, item.isExpanded());
                // The position is read at click time rather than taken from pos, because expanding
                // or collapsing inserts or removes rows and can shift this row's index.
                helper.itemView.setOnClickListener(v -> {
                    if (item.isExpanded()) {
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                });
            }
            break;
            case 4: {
                //只显示组织结构名
                helper.setText(IdRes2.contact_department_name, item.getContent());
                helper.setGone(IdRes2.contact_fragment_organization_ll, false);
            }
            break;
            case 5: {
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.common_contact);
            }
            break;
            case 6: {
                //显示联系人信息
                ContactRosterBean rosterBean = item.getRosterBean();
                // A temporary UserInfo is filled from the roster bean. Of its fields, only the
                // active flag is read below, where AvatarHelper turns it into an avatar state.
                UserInfo info = new UserInfo();
                info.setAvatarUrl(rosterBean.getAvatarUrl());
                info.setUsername((rosterBean.getUsername()));
                info.setAlpha((rosterBean.getAlpha()));
                info.setIsActive(rosterBean.getIsActive());
                boolean needShowAlpha = this.needShowAlpha(helper.getAdapterPosition(), rosterBean);
                PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(info.getIsActive());
                PersonAvatarView personAvatarView = helper.itemView.findViewById(IdRes2.contact_fragment_contact_avatar_view);
                personAvatarView.setTag(rosterBean.getUsername());
                // A URL that StringUtils.isNotEmpty rejects is passed to the avatar view as null.
                if (StringUtils.isNotEmpty(rosterBean.getAvatarUrl())) {
                    personAvatarView.showAvatar(rosterBean.getAvatarUrl(), state);
                } else {
                    personAvatarView.showAvatar(null, state);
                }
                // The letter header is shown only when needShowAlpha returns true, meaning this
                // contact's letter differs from the previous item's global letter.
                helper.setText(IdRes2.contact_fragment_contact_name_text, rosterBean.getRealname()).setText(IdRes2.contact_fragment_contact_alpha_tv, rosterBean.getAlpha())
                        .setGone(IdRes2.contact_fragment_contact_alpha_tv, needShowAlpha);
            }
            break;
            case 9: {
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                //可以进入点击  显示向右的箭头。
                if (item.isClickable()) {
                    helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.organization);
                    //右箭头
                    helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                    helper.setVisible(IdRes2.contact_fragment_section_arrow_iv, true);
                } else {
                    helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.organization);
                    helper.setVisible(IdRes2.contact_fragment_section_arrow_iv, false);
                }
            }
            break;
            case 10: {
                //根组织结构
                final int pos1 = helper.getAdapterPosition();
                helper.setGone(IdRes2.multiply_org_dept_item_ll, false);
                helper.setVisible(IdRes2.multiply_org_dept_btm_line, false);
                helper.setText(IdRes2.multiply_org_dept_title, item.getContent());
                // Here the arrow is set as the view's background, not its image. It points down
                // when expanded and up when collapsed.
                helper.setBackgroundRes(IdRes2.multiply_org_dept_arrow_iv, item.isExpanded() ? DrawableRes2.common_down_arrow : DrawableRes2.common_top_arrow);
                // As with department headers, the position is read when the row is clicked,
                // because expanding or collapsing shifts rows.
                helper.itemView.setOnClickListener(v -> {
                    if (item.isExpanded()) {
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                });
            }
            break;
            case 11: {
                helper.setText(IdRes2.multiply_org_dept_item_name, item.getContent());
                helper.setGone(IdRes2.multiply_org_dept_ll, false);
                // The icon is set invisible rather than gone, so its space remains in the row.
                helper.setVisible(IdRes2.multiply_org_dept_item_iv, false);
            }
            break;
            case 12: {
                helper.setText(IdRes2.contact_fragment_section_content_tv, item.getContent());
                helper.setImageResource(IdRes2.contact_fragment_section_cover_iv, DrawableRes2.search_group_color);
                //右箭头
                helper.setImageResource(IdRes2.contact_fragment_section_arrow_iv, DrawableRes2.common_right_arrow);
                helper.setGone(IdRes2.contact_fragment_section_content_layout, true);
                helper.setGone(IdRes2.contact_fragment_section_divider_layout, false);
                helper.setVisible(IdRes2.contact_fragment_section_bottom_line, false);
            }
            break;
        }

    }

    /**
     * Compares the contact's letter with getGlobalAlpha of the item at pos - 1. A null previous
     * value or the same letter gives false; anything else gives true. For example, a previous "A"
     * and this roster's "B" give true, while two "A"s give false. pos must be at least 1, or
     * get(-1) throws.
     */
    private boolean needShowAlpha(int pos, RosterEntity roster) {
        String alpha = roster.getAlpha();
        String globalAlpha = getData().get(pos - 1).getGlobalAlpha();
        if (globalAlpha == null || globalAlpha.equals(alpha)) {
            return false;
        } else {
            return true;
        }

    }
}
