/*
 * Binds contact-list rows of three view types, chosen by the holder's view type: a section row
 * with an organization icon and an optional arrow, a collapsible header row that expands or
 * collapses when tapped, and a child row showing a name. Each type fills its own view ids from the
 * item's content. The header's arrow image follows the item's expanded flag. View types other than
 * 9, 10 and 11 fall through the switch and are left unbound.
 */
package com.miveren.ruixin.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.ui.adapter.BaseContactsAdapter;

import java.util.List;

/**
 * 部门(组织机构)
 */

public class OtherOrganizationAdapter extends BaseContactsAdapter {

    public OtherOrganizationAdapter(Context context, List<ContactMultipleItem> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMultipleItem item) {
        switch (helper.getItemViewType()) {
            case 9:
                helper.setText(R.id.contact_fragment_section_content_tv, item.getContent());
                // Both branches set the cover image because rows are recycled. The non-clickable
                // branch hides the arrow so a reused row does not keep one from an earlier
                // clickable item.
                if (item.isClickable()) {
                    helper.setImageResource(R.id.contact_fragment_section_cover_iv, R.drawable.organization)
                            .setImageResource(R.id.contact_fragment_section_arrow_iv, R.drawable.common_right_arrow)
                            .setVisible(R.id.contact_fragment_section_arrow_iv, true);
                } else {
                    helper.setImageResource(R.id.contact_fragment_section_cover_iv, R.drawable.organization)
                            .setVisible(R.id.contact_fragment_section_arrow_iv, false);
                }
                break;
            case 10:
                // The position is read at tap time and used for expand or collapse. The arrow
                // points down while expanded and up while collapsed.
                helper.setGone(R.id.multiply_org_dept_item_ll, false)
                        .setVisible(R.id.multiply_org_dept_btm_line, false);
                // The arrow is set as a background rather than an image source. It is chosen again
                // on every bind because the expanded flag changes after each expand or collapse.
                helper.setText(R.id.multiply_org_dept_title, item.getContent())
                        .setBackgroundRes(R.id.multiply_org_dept_arrow_iv, item.isExpanded() ? R.drawable.common_down_arrow : R.drawable.common_top_arrow);
                //收缩展开
                helper.itemView.setOnClickListener((v) -> {
                    // The flag is read when the row is tapped, not when it is bound, so one
                    // listener toggles in both directions.
                    if (item.isExpanded()) {
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                });
                break;
            case 11:
                helper.setText(R.id.multiply_org_dept_item_name, item.getContent());
                // setGone with false removes the container from layout so it takes no space.
                // setVisible only toggles visibility and keeps the icon's space either way.
                helper.setGone(R.id.multiply_org_dept_ll, false)
                        .setVisible(R.id.multiply_org_dept_item_iv, true);
                break;
        }
    }
}
