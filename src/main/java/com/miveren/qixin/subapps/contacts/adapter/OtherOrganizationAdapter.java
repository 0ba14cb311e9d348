/*
 * Binds three kinds of multi-type contact items in an organization list: a section header (type 9)
 * whose arrow shows only when the item is clickable, a department title (type 10) that expands or
 * collapses its group on tap, and a department child (type 11) showing only a name. Other view
 * types are left unbound.
 */
package com.miveren.qixin.subapps.contacts.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;

import java.util.List;

public class OtherOrganizationAdapter extends BaseContactsAdapter {

    public OtherOrganizationAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMultipleItem item) {
        int idRes;
        switch (helper.getItemViewType()) {
            case 9:
                helper.setText(AppResources.IdRes2.contact_fragment_section_content_tv, item.getContent());
                // Both branches set the same cover icon; only the arrow depends on clickability.
                if(item.isClickable() ){
                    helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.organization)
                            .setImageResource(AppResources.IdRes2.contact_fragment_section_arrow_iv, AppResources.DrawableRes2.common_right_arrow)
                            .setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv, true);

                }else {
                    helper.setImageResource(AppResources.IdRes2.contact_fragment_section_cover_iv, AppResources.DrawableRes2.organization)
                            .setVisible(AppResources.IdRes2.contact_fragment_section_arrow_iv, false);

                }
                break;
            case 10:
                // The click handler reads the current position and expands or collapses
                // the group at that position.
                idRes=AppResources.IdRes2.multiply_org_dept_title;
                // Hides the item block and the bottom line so the row shows only as a title.
                helper.setGone(AppResources.IdRes2.multiply_org_dept_item_ll,false).setVisible(AppResources.IdRes2.multiply_org_dept_btm_line,false);
                // The arrow points down while expanded and up while collapsed.
                helper.setText(idRes, item.getContent()).setBackgroundRes(AppResources.IdRes2.multiply_org_dept_arrow_iv, item.isExpanded() ?
                        AppResources.DrawableRes2.common_down_arrow : AppResources.DrawableRes2.common_top_arrow);
                helper.itemView.setOnClickListener(view -> {
                    // Read at tap time, not at bind, because expanding or collapsing shifts later
                    // positions; a negative value means the row is no longer in the adapter, so
                    // the tap is ignored.
                    int position= helper.getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    if (item.isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                });
                break;
            case 11:
                // Child rows hide the department block and the icon, leaving just the name.
                helper.setText(AppResources.IdRes2.multiply_org_dept_item_name,item.getContent())
                        .setGone(AppResources.IdRes2.multiply_org_dept_ll,false)
                        .setVisible(AppResources.IdRes2.multiply_org_dept_item_iv,false);
                break;
            default:
                break;
        }
    }
}
