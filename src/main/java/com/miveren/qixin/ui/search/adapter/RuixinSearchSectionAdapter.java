/*
 * Binds the non-data rows of the search list: "search in" entries, load-more rows, section titles,
 * and the icons of group, favorite and email rows. The item's view type picks the branch.
 * Search-in and load-more rows forward clicks to the owning list adapter through the default
 * listener. A search-in entry is drawn as enabled or disabled from a Boolean carried as its
 * payload.
 */
package com.miveren.qixin.ui.search.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

public class RuixinSearchSectionAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, RuixinListMutiModel item) {
        // A non-positive id means no title resource, so the text already in the view is kept.
        int titleId = item.getSectionNameResId();
        if (item.getViewType() == RuixinListItemViewType.SEARCHIN) {
            // Joins the section name, the search word and the keyword in double quotes; e.g.
            // keyword abc gives a line ending in "abc" with its quotes.
            String searchIn = context.getResources().getString(item.getSectionNameResId()) + context.getResources().getString(AppResources.StringRes.search);
            String listName = "\"" + item.getKeyword() + "\"";

            String listAll = searchIn + listName;
            helper.setText(AppResources.IdRes2.search_in, listAll);
            // The payload must be a non-null Boolean here; null fails unboxing.
            Boolean isEnable = (Boolean) item.getItem();
            if(isEnable){

                if( StringUtils.isNotEmpty(listName) && StringUtils.isNotEmpty(listAll)){
                    TextView mTextView = helper.getView(AppResources.IdRes2.search_in);
                    // Highlights the quoted keyword, quotes included, within the full line.
                    mTextView.setText(highlight(listAll,listName));
                }

                helper.itemView.setOnClickListener(defaultOnClickListener(parent, item));
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.white));
                // List type 1 gets the contact icon and 4 the pub-sub icon; other list types keep
                // the current image.
                if(item.getListType() == 1){
                    helper.setImageResource(AppResources.IdRes2.contact_userhead_img, AppResources.DrawableRes2.pb_contact);
                }else if(item.getListType() == 4){
                    helper.setImageResource(AppResources.IdRes2.contact_userhead_img, AppResources.DrawableRes2.common_pubsub_avatar);
                }
            }else{
                // A disabled entry gets gray text and no click handler. Its background is white
                // when currentBuildType is 101 and gray otherwise.
                helper.setTextColor(AppResources.IdRes2.search_in,ContextCompat.getColor(context, AppResources.Color2.text_light_gray));
                helper.itemView.setOnClickListener(null);
                if(GlobalConfig.currentBuildType == 101){
                    helper.itemView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.white));
                }else{
                    helper.itemView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.bg_gray));
                }
                if(item.getListType() == 1){
                    helper.setImageResource(AppResources.IdRes2.contact_userhead_img, AppResources.DrawableRes2.contact_search_gray);
                }else if(item.getListType() == 4){
                    helper.setImageResource(AppResources.IdRes2.contact_userhead_img, AppResources.DrawableRes2.common_pubsub_avatar_gray);
                }
            }

            // The view's enabled state mirrors the payload flag, so a disabled row does not
            // respond to presses.
            helper.itemView.setEnabled(isEnable);
        } else if (item.getViewType() == RuixinListItemViewType.LOADMORE) {
            if (titleId > 0) {
                helper.setText(AppResources.IdRes2.search_load_more_textview, titleId);
            }
            // Load-more rows forward clicks through the default listener to the owning list
            // adapter.
            helper.itemView.setOnClickListener(defaultOnClickListener(parent, item));
        } else if (item.getViewType() == RuixinListItemViewType.SECTION) {
            if (titleId > 0) {
                helper.setText(AppResources.IdRes2.search_item_title, titleId);
            }
        } else if (item.getViewType() == RuixinListItemViewType.GROUP) {
            // Group, favorite and email rows get only their type icon in these branches.
            helper.setImageResource(AppResources.IdRes2.search_auto_result_item_imageview, AppResources.DrawableRes2.common_group_avatar);
        } else if (item.getViewType() == RuixinListItemViewType.FAVORITE) {
            helper.setImageResource(AppResources.IdRes2.search_auto_result_item_imageview, AppResources.DrawableRes2.search_colection_color);
        } else if (item.getViewType() == RuixinListItemViewType.EMAIL) {
            helper.setImageResource(AppResources.IdRes2.search_auto_result_item_imageview, AppResources.DrawableRes2.search_mail_color);
        }
    }
}
