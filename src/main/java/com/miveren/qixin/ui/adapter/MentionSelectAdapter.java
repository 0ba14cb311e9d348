/*
 * Binds group members to rows showing an avatar, the real name and, when showAlpha is on, a letter
 * header. The header letter comes from PinyinUtils.getAlpha on each member's sort key and is
 * compared with the previous row's letter. The list should therefore be sorted by sort key, so
 * that each letter heads a single run.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MentionSelectAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    /**
     * Holds the same reference handed to the base adapter; convert reads it by adapter position to
     * find the previous member.
     */
    private List<GroupMember> list = new ArrayList<>();
    private Context mContext;

    /**
     * Read on each bind, so a change reaches rows only when they are bound again.
     */
    private boolean showAlpha;


    public boolean isShowAlpha() {
        return showAlpha;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public MentionSelectAdapter(Context context, @Nullable List<GroupMember> data) {
        super(R.layout.activity_mention_select_item, data);
        mContext = context;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        if (item != null) {
            // The active flag becomes an avatar state for the view, and an empty URL is passed as
            // null so the view falls back without a URL.
            PersonAvatarView.AvatarState isActive = AvatarHelper.getAvatarState(item.getIsActive());
            PersonAvatarView personAvatarView = helper.itemView.findViewById(R.id.pa_mention_select_item_avatar);
            if (StringUtils.isNotEmpty(item.getAvatarUrl())) {
                personAvatarView.showAvatar(item.getAvatarUrl(), isActive);
            } else {
                personAvatarView.showAvatar(null, isActive);
            }

            helper.setText(R.id.contact_name_text, item.getRealname());

            if (showAlpha) {
                // Starting value for the first row, which has no previous member; that row's
                // header shows unless getAlpha returns this same string.
                String nameKeyBeforeAlpha = "!";
                int currentPosition = helper.getAdapterPosition();
                if (currentPosition > 0) {
                    GroupMember lastGroupMember = list.get(currentPosition - 1);
                    String lastMemberName_key = lastGroupMember.getSortKey();
                    nameKeyBeforeAlpha = PinyinUtils.getAlpha(lastMemberName_key);
                }
                String nameKeyAlpha = PinyinUtils.getAlpha(item.getSortKey());
                // the letter header is shown only when it differs from the previous member's letter
                helper.setText(R.id.contact_name_alpha_text, nameKeyAlpha)
                        .setGone(R.id.contact_name_alpha_text, null != nameKeyBeforeAlpha && !nameKeyBeforeAlpha.equals(nameKeyAlpha));
            }

        }
    }
}
