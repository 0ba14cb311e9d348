/*
 * Builds and binds a multi-article pub-sub card: the constructor inflates the layout and caches
 * its views, and onBind fills them from one message. onBind sorts the message's article list by
 * index and takes the first entry as the header article for title, date, tag and either cover
 * image or summary. The remaining articles with a positive index, de-duplicated by item id, go to
 * a RuixinPubSubMessageItemAdapter shown in a nested ListView. After the adapter is set,
 * RMSettingActivity.setListViewHeightBasedOnChildren sizes that list.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.ui.adapter.RuixinPubSubMessageItemAdapter;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公众号多篇模板 ViewHolder
 */

public class PubSubMultiItemViewHolder extends BaseViewHolder {

    public RelativeLayout pubsubMultiItemLayout;
    public SimpleDraweeView pubsubMultiItemImage;
    public TextView pubsubMultiItemTitle;
    public ListView pubsubMsgChildList;
    public TextView pubsubMultiItemDate;
    public TextView pubsubMultiItemAbstract;
    public TextView chatMsgTimeText;

    private boolean isShowPic;
    private Context mContext;

    public PubSubMultiItemViewHolder(Context context, boolean isShowPic, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_multi_item, parent, false));
        this.isShowPic = isShowPic;
        mContext = context;
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubMultiItemLayout = itemView.findViewById(IdRes2.pubsub_multi_item_layout);
        pubsubMultiItemImage = itemView.findViewById(IdRes2.pubsub_multi_item_image);
        pubsubMultiItemTitle = itemView.findViewById(IdRes2.pubsub_msg_title);
        pubsubMsgChildList = itemView.findViewById(IdRes2.pubsub_msg_child_list);
        pubsubMultiItemDate = itemView.findViewById(IdRes2.pubsub_msg_date);
        pubsubMultiItemAbstract = itemView.findViewById(IdRes2.pubsub_msg_abstract);
    }

    public boolean isShowPic() {
        return isShowPic;
    }

    /**
     * Needs a message whose article list holds at least one entry, since the header is read with
     * get(0); an empty or null timeText hides the time banner instead of showing it.
     */
    public void onBind(RuixinPubsubMessage item, String timeText, String nodeTitle) {


        if (!TextUtils.isEmpty(timeText)) {
            chatMsgTimeText.setText(" —— " + timeText + " —— ");
            chatMsgTimeText.setVisibility(View.VISIBLE);
        } else {
            chatMsgTimeText.setVisibility(View.GONE);
        }


        List<PubSubItemContent> pubsubChildList = item.pubSubItemContents;
        // Sorts item.pubSubItemContents in place, so the message's own list is reordered. If a
        // comparison throws, for example on a null index, the error is logged and binding
        // continues with the list in whatever order the sort left it.
        try {
            Collections.sort(pubsubChildList, new Comparator<PubSubItemContent>() {

                @Override
                public int compare(PubSubItemContent lhs, PubSubItemContent rhs) {
                    return lhs.getIndex().compareTo(rhs.getIndex());
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
        }

        List<PubSubItemContent> list = new ArrayList<>();
        PubSubItemContent itemObj;
        // Keeps only articles with a non-null index above zero and skips later entries whose item
        // id was already taken. For sorted indices 0, 1, 1, 2 where both 1s share an item id, the
        // child list gets the first 1 and the 2.
        List<String> tempIds = new ArrayList<>();
        for (int i = 0; i < pubsubChildList.size(); i++) {
            itemObj = pubsubChildList.get(i);
            if (itemObj.getIndex() != null && itemObj.getIndex() > 0) {
                if (!tempIds.contains(itemObj.getItemId())) {
                    tempIds.add(itemObj.getItemId());
                    list.add(itemObj);
                }
            }
        }

        // The header comes from the full sorted list, not the filtered one, so in the example
        // above it is the index-0 article, which never appears among the children.
        PubSubItemContent pubSubItemContent = pubsubChildList.get(0);
        pubsubMultiItemTitle.setText(pubSubItemContent.getTitle());
        pubsubMultiItemDate.setText(DateUtils2.formatPublishedDate(pubSubItemContent.getPublished()));
        pubsubMultiItemTitle.setTag(pubSubItemContent.getMessageId());

        RuixinPubSubMessageItemAdapter adapter = new RuixinPubSubMessageItemAdapter(mContext, list, nodeTitle, item.getAvatarUrl(), item.getConversationId() + "");

        pubsubMsgChildList.setAdapter(adapter);
        RMSettingActivity.setListViewHeightBasedOnChildren(pubsubMsgChildList);

        // A non-blank image URL shows the cover and hides the summary; otherwise the cover is
        // hidden and the header article's summary takes its place, so only one of the two is
        // visible.
        if (pubSubItemContent.getImageUrl() != null && !StringUtils.isBlank(pubSubItemContent.getImageUrl())) {
            pubsubMultiItemImage.setImageURI(pubSubItemContent.getImageUrl());
            pubsubMultiItemImage.setVisibility(View.VISIBLE);
            pubsubMultiItemAbstract.setVisibility(View.GONE);
        } else {
            pubsubMultiItemImage.setVisibility(View.GONE);
            pubsubMultiItemAbstract.setVisibility(View.VISIBLE);
            pubsubMultiItemAbstract.setText(pubSubItemContent.getSummary());
        }

    }
}
