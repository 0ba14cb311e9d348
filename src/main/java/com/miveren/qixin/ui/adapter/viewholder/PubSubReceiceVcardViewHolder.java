/*
 * Holds the views of a received contact-card message: the bubble container and content layout, the
 * shared person's photo, name and department, and the sender avatar. Views are found through
 * BaseViewHolder.getView on the inflated item view rather than itemView.findViewById, and no
 * content or visibility is set here.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;

/**
 * 公众号人员名片的展示模板
 */

public class PubSubReceiceVcardViewHolder extends BaseViewHolder {

    public LinearLayout chatMsgContentContainer;
    public RelativeLayout chatMsgContentLayout;
    public RelativeLayout shareLayout;
    public SimpleDraweeView shareUserheadImg;
    public TextView shareInfoPersonName;
    public TextView shareInfoDepartment;
    public PersonAvatarView chatMsgImgContentLayout;

    public PubSubReceiceVcardViewHolder(Context context, ViewGroup parent) {
        // Inflates ui_search_item_receive_vcard rather than a layout with a pub-sub name, so every
        // id looked up below has to exist in that layout or its field is left null.
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_search_item_receive_vcard, parent, false));
        //自己的布局
        chatMsgContentContainer = getView(IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(IdRes2.chat_msg_content_layout);
        //分享的布局
        shareLayout = getView(IdRes2.share_layout);
        //用户头像
        shareUserheadImg = getView(IdRes2.share_userhead_img);
        //人员姓名
        shareInfoPersonName = getView(IdRes2.share_info_person_name);
        //人员单位部门
        shareInfoDepartment = getView(IdRes2.share_info_department);

        // The sender avatar is a PersonAvatarView kept in a field named chatMsgImgContentLayout
        // and found by the chat_msg_userhead_img id.
        chatMsgImgContentLayout = getView(IdRes2.chat_msg_userhead_img);
    }
}
