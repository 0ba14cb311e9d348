/*
 * Binds one group search result row with the default group avatar and the group name, highlighting
 * the search keyword in it, and on click opens the group chat screen for that group with extras
 * naming the group and the launching page.
 */
package com.miveren.qixin.ui.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.StringUtils;

public class RuixinSearchGroupAdapter extends RuixinSearchMutiSubAdapter {

    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, RuixinListMutiModel item) {
        SimpleDraweeView mImg = helper.itemView.findViewById(AppResources.IdRes2.search_auto_result_item_imageview);
        // The model must wrap a GroupInfo, or this cast throws.
        final GroupInfo groupInfo = (GroupInfo) item.getItem();
        mImg.setImageURI(FileUtils3.getResourceUri(context,AppResources.DrawableRes2.common_group_avatar));
        String itemName = groupInfo.getGroup_name();

        String keyword = item.getKeyword();
        // With an empty keyword or name the plain name is set; otherwise each match of the keyword
        // is colored.
        if(StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(itemName)){
            TextView mTextView = helper.getView(AppResources.IdRes2.search_list_item_textview);
            mTextView.setText(highlight(itemName,keyword));
        }else {
            helper.setText(AppResources.IdRes2.search_list_item_textview, groupInfo.getGroup_name());
        }

        helper.itemView.setOnClickListener((View v) ->{
            // Group id and name are read from the captured GroupInfo when the click happens, not
            // at bind time.
            String itemId = groupInfo.getGroup_id();
            String itemNameC = groupInfo.getGroup_name();

            Intent intent = new Intent();
            intent.setClass(context, RuiXinGroupChatActivity.class);
            // The group id travels under the "username" extra, and the two origin extras tell the
            // chat screen which page and adapter launched it.
            intent.putExtra("username", itemId);
            intent.putExtra("displayName", itemNameC);
            intent.putExtra("originPage", "ComplexSearchAdapter");
            intent.putExtra("groupOrigin", RuixinSearchGroupAdapter.class.getSimpleName());
            // The context must be an Activity here, or the cast throws; the activity is also
            // needed to set the slide transition after starting.
            Activity con = (Activity) context;
            con.startActivity(intent);
            con.overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.slide_left_out);
        });
    }
}
