/*
 * Binds a history list of publish-subscribe messages to three card layouts: single article,
 * multi-article and plain text. getDefItemViewType maps each message's MsgType to a view-type
 * number, onCreateDefViewHolder builds the matching holder for that number, and convert sends each
 * holder back to one bind method per layout family, so the three switches must agree on the
 * numbers 24, 25, 32, 33 and 35. Article cards open a web page through WebLauncher with a Bundle
 * and a share map built from one content entry. The multi card nests a
 * RuixinPubSubMessageItemAdapter for its sub-articles. The PubSubEntity field supplies avatar and
 * node-type fallbacks and can be replaced through setPubSubEntity.
 */
package com.miveren.qixin.ui.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.ui.adapter.viewholder.PubSubMultiItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubSingleItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubTextItemViewHolder;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.LinkUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Items are RuixinBaseMessage objects; the holders built here are subclasses of BaseViewHolder,
 * and each bind method casts the holder back to its own subclass.
 */
public class RuixinPubSubHistoryQuickAdapter extends BaseQuickAdapter<RuixinBaseMessage, BaseViewHolder> {

    /**
     * Entity of the subscription being shown. singlePubSubItem reads it for the avatar fallback,
     * and clickListener reads it for the avatar and the node type, each time a click happens.
     */
    private PubSubEntity item;
    /**
     * Looked up once from the manager locator in the constructor. It is used to resolve
     * conversations on click and to load icons for text items.
     */
    private PubSubManager pubSubManager;
    /**
     * This is the same list reference handed to the base adapter. getDefItemViewType indexes it by
     * adapter position, so it must be the list whose rows are on screen.
     */
    private List<RuixinBaseMessage> mMessageList;
    /**
     * Display name of the subscription. It goes into every share map and into the nested
     * sub-article adapter.
     */
    private String pubSubName;

    /**
     * The list may be null according to its annotation. It is stored exactly as given and also
     * passed to the base class.
     */
    public RuixinPubSubHistoryQuickAdapter(@Nullable List<RuixinBaseMessage> mMessageList, PubSubEntity item,String pubSubName) {
        super(mMessageList);
        this.item = item;
        this.pubSubName = pubSubName;
        this.mMessageList = mMessageList;
        pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();

    }

    /**
     * Binds a multi-article card. The entry with the smallest index becomes the header, showing
     * its title, date, and image or summary. Entries with a positive index, deduplicated by item
     * id, become the nested sub-list.
     */
    private void mutilPubsubItem(BaseViewHolder holder, final RuixinBaseMessage msg) {
        final String nodeId = msg.getConversationId();
        PubSubMultiItemViewHolder mutilPubsubItemHolder = (PubSubMultiItemViewHolder) holder;

        mutilPubsubItemHolder.chatMsgTimeText.setVisibility(View.GONE);
        List<PubSubItemContent> originalPubSubItemContents = ((RuixinPubsubMessage) msg).pubSubItemContents;
        try {
            // Sorts the message's own list in place by ascending index, so get(0) below is the
            // lowest-indexed entry. A null index makes compareTo throw; that exception is only
            // logged, and the list keeps whatever order the sort had reached.
            Collections.sort(originalPubSubItemContents, new Comparator<PubSubItemContent>() {
                @Override
                public int compare(PubSubItemContent o1, PubSubItemContent o2) {

                    return o1.getIndex().compareTo(o2.getIndex());
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        List<PubSubItemContent> realPubSubItemContents = new ArrayList<>();
        // Item ids already taken. It is used only to drop later entries that repeat an id.
        List<String> items = new ArrayList<>();


        // Keeps each entry whose index is non-null and above zero, taking the first occurrence of
        // each item id in sorted order. Example: indexes 0, 1, 1, 2, where both 1s share an item
        // id, give a header of index 0 and a sub-list of the first 1 and then the 2.
        for (PubSubItemContent pubSubItemContent : originalPubSubItemContents) {

            if (pubSubItemContent.getIndex() != null && pubSubItemContent.getIndex() > 0) {
                if (!items.contains(pubSubItemContent.getItemId())) {
                    items.add(pubSubItemContent.getItemId());
                    realPubSubItemContents.add(pubSubItemContent);
                }
            }

        }

        // The header comes from the sorted original list, not the filtered one, so an index-0
        // entry appears here and not in the sub-list. The list must hold at least one entry.
        final PubSubItemContent pubSubItemContent = originalPubSubItemContents.get(0);

        mutilPubsubItemHolder.pubsubMultiItemTitle.setText(pubSubItemContent.getTitle());

        mutilPubsubItemHolder.pubsubMultiItemDate.setText(DateUtils2.formatPublishedDate(pubSubItemContent.getPublished()));
        mutilPubsubItemHolder.pubsubMultiItemTitle.setTag(pubSubItemContent.getMessageId());

        // 从子文章列表中去掉第一条发子文章

        RuixinPubSubMessageItemAdapter pubsubMsgListAdapter = new RuixinPubSubMessageItemAdapter(mContext,
                realPubSubItemContents,
                pubSubName, msg.getAvatarUrl(), "" + msg.getConversationId());
        mutilPubsubItemHolder.pubsubMsgChildList.setAdapter(pubsubMsgListAdapter);
        // The height is recomputed after the new adapter is set, so the nested ListView is
        // measured against the rows of this message's sub-list.
        RMSettingActivity.setListViewHeightBasedOnChildren(mutilPubsubItemHolder.pubsubMsgChildList);

        // Image and abstract are mutually exclusive. A non-empty image URL shows the image and
        // hides the abstract; otherwise the summary text is shown. Both branches set visibility
        // because holders are reused across rows.
        if (pubSubItemContent.getImageUrl() != null && !StringUtils.isEmpty(pubSubItemContent.getImageUrl())){
            mutilPubsubItemHolder.pubsubMultiItemImage.setImageURI(pubSubItemContent.getImageUrl());
            mutilPubsubItemHolder.pubsubMultiItemImage.setVisibility(View.VISIBLE);
            mutilPubsubItemHolder.pubsubMultiItemAbstract.setVisibility(View.GONE);
        }else{
            mutilPubsubItemHolder.pubsubMultiItemImage.setVisibility(View.GONE);
            mutilPubsubItemHolder.pubsubMultiItemAbstract.setVisibility(View.VISIBLE);
            mutilPubsubItemHolder.pubsubMultiItemAbstract.setText(pubSubItemContent.getSummary());
        }

        mutilPubsubItemHolder.pubsubMultiItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation entity is resolved at click time. When it is null, the node
                // type is sent as an empty string and the page still opens.
                PubSubEntity entity = pubSubManager.openConversation(nodeId).fetchEntity();
                HashMap<String, Object> shareBean = new HashMap<String, Object>();
                shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                shareBean.put("shareTitle", pubSubItemContent.getTitle() + "");
                shareBean.put("shareSummary", pubSubItemContent.getSummary() + "");
                shareBean.put("sharePic", pubSubItemContent.getImageUrl() + "");
                shareBean.put("shareLink", pubSubItemContent.getLink());
                shareBean.put("shareMessage", "");
                shareBean.put("pubsubName", pubSubName);
                shareBean.put("pubsubAvatar", msg.getAvatarUrl());
                shareBean.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());

                Bundle bundle = new Bundle();
                bundle.putString("NODEID", msg.getConversationId());
                bundle.putString("NODETYPE", entity != null ? entity.getNodeType() + "" : "");
                bundle.putString("TRANSITION", pubSubItemContent.getLink());
                bundle.putString("title", msg.getConversationName());
                bundle.putString("itemId", pubSubItemContent.getItemId());
                bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
                // Card clicks here send transition type 2, while clickListener sends 4.
                bundle.putInt("TRANSITIONTYPE", 2);
                bundle.putSerializable("SHAREBEAN", shareBean);
                WebLauncher.openPage(mContext, bundle);
            }
        });

    }

    /**
     * Binds a single-article card from the first content entry of the message.
     */
    private void singlePubSubItem(BaseViewHolder holder, final RuixinBaseMessage msg) {
        final String nodeId = msg.getConversationId();
        List<PubSubItemContent> pubSubItemContents = ((RuixinPubsubMessage) msg).pubSubItemContents;
        String mDate = pubSubItemContents.get(0).getPublished();
        long dateLong = DateUtils2.parseToMillis(mDate);
        // When parsing the publish date returns 0, the current server time is shown instead, so
        // the time label is never left without a value.
        if (dateLong == 0) {
            dateLong = ServerTimeHelper.getInstance().getServerTime();
        }
        PubSubSingleItemViewHolder singlePubsubItemHolder = (PubSubSingleItemViewHolder) holder;

        final PubSubItemContent pubSubItemContent = pubSubItemContents.get(0);

        singlePubsubItemHolder.chatMsgTimeText.setVisibility(View.GONE);

        singlePubsubItemHolder.pubsubSingleItemTitle.setText(pubSubItemContent.getTitle());
        singlePubsubItemHolder.pubsubSingleItemTime.setText(DateUtils2.formatTime(dateLong));
        singlePubsubItemHolder.pubsubSingleItemSummury.setText(pubSubItemContent.getSummary());
        singlePubsubItemHolder.pubsubSingleItemSummury.setTag(pubSubItemContent.getGroupId());

        // The summary view is hidden when the summary is empty or contains only whitespace,
        // because trim turns a summary of spaces into an empty string.
        if (TextUtils.isEmpty(pubSubItemContent.getSummary().trim())) {
            singlePubsubItemHolder.pubsubSingleItemSummury.setVisibility(View.GONE);
        } else {
            singlePubsubItemHolder.pubsubSingleItemSummury.setVisibility(View.VISIBLE);
        }

        // Only holders built with the picture flag, view type 24, touch the image view. For those
        // holders, an empty URL hides the image and any other URL shows it.
        if (singlePubsubItemHolder.isShowPic()) {
            singlePubsubItemHolder.pubsubSingleItemImage.setImageURI(pubSubItemContent.getImageUrl());
            if (TextUtils.isEmpty(pubSubItemContent.getImageUrl())) {
                singlePubsubItemHolder.pubsubSingleItemImage.setVisibility(View.GONE);
            } else {
                singlePubsubItemHolder.pubsubSingleItemImage.setVisibility(View.VISIBLE);
            }
        }

        singlePubsubItemHolder.pubsubSingleItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the multi card, nothing opens when the entity lookup returns null.
                PubSubEntity entity = pubSubManager.openConversation(nodeId).fetchEntity();
                if (entity != null){
                    HashMap<String, Object> shareBean = new HashMap<String, Object>();
                    shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                    shareBean.put("shareTitle", pubSubItemContent.getTitle() + "");
                    shareBean.put("shareSummary", pubSubItemContent.getSummary() + "");
                    shareBean.put("sharePic", pubSubItemContent.getImageUrl() + "");
                    shareBean.put("shareLink", pubSubItemContent.getLink());
                    shareBean.put("shareMessage", "");
                    shareBean.put("pubsubName", pubSubName);
                    // The message's own avatar is preferred. The subscription entity's avatar is
                    // used only when the message has none.
                    shareBean.put("pubsubAvatar", TextUtils.isEmpty(msg.getAvatarUrl()) ? item.getAvatar() : msg.getAvatarUrl());
                    shareBean.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());

                    Bundle bundle = new Bundle();
                    bundle.putString("NODEID", msg.getConversationId());
                    bundle.putString("NODETYPE", entity != null ? entity.getNodeType() + "" : "");
                    bundle.putString("TRANSITION", pubSubItemContent.getLink());
                    bundle.putString("title", msg.getConversationName());
                    bundle.putString("itemId", pubSubItemContent.getItemId());
                    bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
                    bundle.putInt("TRANSITIONTYPE", 2);
                    bundle.putSerializable("SHAREBEAN", shareBean);
                    WebLauncher.openPage(mContext, bundle);
                }

            }
        });
    }

    /**
     * Binds a plain-text message. The first entry's title becomes linkified text, and the sender
     * avatar is loaded asynchronously by conversation id.
     */
    private void textPubSubItem(BaseViewHolder holder, final RuixinBaseMessage message) {
        final String conversationId = message.getConversationId();
        final PubSubTextItemViewHolder textPubsubItemViewHolder = (PubSubTextItemViewHolder) holder;
        textPubsubItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
        List<PubSubItemContent> pubSubItem = ((RuixinPubsubMessage) message).pubSubItemContents;
        String title = pubSubItem.get(0).getTitle();
        textPubsubItemViewHolder.pubsubTextItemTitle.setText(title);
        LinkUtils.linkifyChatText(textPubsubItemViewHolder.pubsubTextItemTitle, null);
        // 设置头像
        pubSubManager.loadIcon(conversationId, new ResultCallback<Uri>() {
            @Override
            public void onResult(final Uri uri) {
                // The avatar update is posted to the Android main thread through an RxAndroid
                // worker, because views may only be changed there.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        textPubsubItemViewHolder.chatMsgUserheadImg.showAvatar(uri.toString(), PersonAvatarView.AvatarState.USED);
                    }
                });
            }

            // Errors are ignored, so a failed load leaves the avatar as it was.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

    }

    @Override
    protected int getDefItemViewType(int position) {
        // Maps message type to view type. Each picture variant is one below its no-picture variant
        // (24/25, 32/33), and every other message type falls through to 35, the text layout.
        RuixinMessage.MsgType msgType = mMessageList.get(position).getMsgType();
        switch (msgType) {
            case SINGLE_PUBSUB_NO_PIC:
                return 25;
            case SINGLE_PUBSUB_PIC:
                return 24;
            case MULTI_PUBSUB_NO_PIC:
                return 33;
            case MULTI_PUBSUB_PIC:
                return 32;
            default:
                break;
        }
        return 35;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The boolean argument is true for 24 and 32 and false for 25 and 33. Any number other
        // than these four, including 35, gets the text holder.
        switch (viewType) {
            case 24:
                return new PubSubSingleItemViewHolder(mContext, true, parent);
            case 25:
                return new PubSubSingleItemViewHolder(mContext, false, parent);
            case 32:
                return new PubSubMultiItemViewHolder(mContext, true, parent);
            case 33:
                return new PubSubMultiItemViewHolder(mContext, false, parent);
            default:
                return new PubSubTextItemViewHolder(mContext, parent);
        }
    }


    /**
     * Expects the clicked view's tag to be a pubsub message and reads its first content entry.
     * Avatar and node type come from the subscription entity rather than the message, and the page
     * opens with transition type 4 and the subscription name as its title.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            RuixinBaseMessage msg = (RuixinBaseMessage) tag;
            PubSubItemContent pubSubItemContent = ((RuixinPubsubMessage) msg).pubSubItemContents.get(0);
            HashMap<String, Object> shareBean = new HashMap<String, Object>(8);
            shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
            shareBean.put("shareTitle", pubSubItemContent.getTitle());
            shareBean.put("shareSummary", pubSubItemContent.getSummary());
            shareBean.put("sharePic", pubSubItemContent.getImageUrl());
            shareBean.put("shareLink", pubSubItemContent.getLink());
            shareBean.put("shareMessage", "");
            shareBean.put("pubsubName", pubSubName);
            shareBean.put("pubsubAvatar", item.getAvatar());
            shareBean.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());
            Bundle bundle = new Bundle();
            bundle.putString("TRANSITION", pubSubItemContent.getLink());
            bundle.putString("NODEID", msg.getConversationId());
            bundle.putString("NODETYPE", item.getNodeType() + "");
            bundle.putInt("TRANSITIONTYPE", 4);
            bundle.putString("title", pubSubName + "");
            bundle.putString("itemId", pubSubItemContent.getItemId());
            bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
            bundle.putSerializable("SHAREBEAN", shareBean);
            WebLauncher.openPage(mContext, bundle);
        }
    };

    /**
     * The click handlers read this field when a click happens, not when the row is bound, so
     * already-bound rows use the new entity on their next click.
     */
    public void setPubSubEntity(PubSubEntity item) {
        this.item = item;
    }

    @Override
    protected void convert(BaseViewHolder holder, RuixinBaseMessage item) {
        switch (holder.getItemViewType()) {
            case 24:
            case 25:
                singlePubSubItem(holder, item);
                break;
            case 32:
            case 33:
                mutilPubsubItem(holder, item);
                break;
            case 35:
                textPubSubItem(holder, item);
                break;
        }
    }

    /**
     * Looks up history-row views by id when constructed. A field stays null if its id is absent
     * from the given layout.
     */
    public static class ItemViewHolder extends BaseViewHolder {

        private LinearLayout pubsubMsgHistorySimple;
        private TextView pubsubMsgSimpleTitle;
        private TextView pubsubMsgSimpleTitleMoreimg;
        private TextView pubsubMsgSimpleDate;
        private SimpleDraweeView pubsubMsgSimpleContextImage;
        private TextView pubsubMsgSimpleContextText;
        private RelativeLayout pubsubMsgReadingRl;
        private ListView childList;

        public ItemViewHolder(View itemView) {
            super(itemView);

                pubsubMsgHistorySimple = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_simple);
                pubsubMsgSimpleTitle = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_title);

                pubsubMsgSimpleTitleMoreimg = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_title_moreimg);
                pubsubMsgSimpleDate = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_date);
                pubsubMsgSimpleContextImage = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_context_image);
                pubsubMsgSimpleContextText = itemView.findViewById(AppResources.IdRes2.pubsub_msg_history_context_text);
                pubsubMsgReadingRl = itemView.findViewById(AppResources.IdRes2.pubsub_msg_reading_rl);
                childList = itemView.findViewById(AppResources.IdRes2.pubsub_msg_child_list);
        }


    }
}
