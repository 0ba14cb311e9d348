/*
 * Feeds a RecyclerView with pub-sub conversation messages, choosing a row layout for each message
 * and wiring its clicks. getItemViewType maps each message's direction and MsgType to an integer
 * code. For missions it also reads an operation field from the item JSON. onCreateViewHolder turns
 * that code into a holder class, and onBindViewHolder fills the holder through a chain of
 * instanceof checks. Binding works out a time label from the current and previous messages, sets
 * text, loads avatars off the UI thread and posts the results back, and attaches handlers that
 * open web pages, user profiles or sub-applications. Long presses share onCreateDialog, and
 * web-opening clicks are forwarded to the listener through dispatchClickEvent.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.ui.adapter.viewholder.PubSubApproveItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubChatTextItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubMissionItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubMultiItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubOAApprovalBubbleItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubOAApprovalItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubReceiceVcardViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubSingleItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubSubTextItemViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.PubsubUndefinedItemViewHolder;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.LinkUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The codes returned by getItemViewType and the cases in onCreateViewHolder must stay in step. A
 * code with no case falls to the undefined holder, and onBindViewHolder has no branch for that
 * holder class.
 */
public class RuixinPubSubChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is stored by reference, not copied. getItemCount and every bind read it
     * directly, so the caller must notify the adapter after changing it.
     */
    private List<RuixinPubsubMessage> mMessageList = null;
    /**
     * Looked up once from the locator at construction. It serves conversation lookups in click
     * handlers, node icon loading, and the first entry of the long-press menu.
     */
    private PubSubManager pubSubManager;
    /**
     * Passed to multi-item holders and put into their share map. setPubSubName replaces it.
     */
    private String pubSubName;

    /**
     * Scratch values shared by all binds. onBindViewHolder overwrites both before reading them, so
     * they carry nothing from one row to the next. curTimemills is read again later in the same
     * bind for the single-item time text.
     */
    private long preTimemills = 0;
    private long curTimemills = 0;
    private int ImageHight = 0;

    /**
     * May be null; dispatchClickEvent checks it before use.
     */
    private OnRecycleItemClickListener mListener;

    /**
     * The list and listener are kept as given, while the pub-sub manager is fetched from the
     * locator here rather than passed in.
     */
    public RuixinPubSubChatAdapter(Context context, List<RuixinPubsubMessage> list, String pubSubName,
                                   OnRecycleItemClickListener listener) {
        mContext = context;
        mMessageList = list;
        this.pubSubName = pubSubName;
        this.pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();
        this.mListener = listener;
    }

    /**
     * Records a statistics event for opening a pub-sub item, with the node id under target_id. The
     * event name depends on GlobalConfig.isPartyBuild. Each web-opening click handler calls it
     * first, before the entity lookup.
     */
    private void report(String id) {
        JSONObject param = new JSONObject();
        param.put("target_id", id);
        RuixinManagerLocator.getInstance().getStatisticManager()
                .recordEvent(GlobalConfig.isPartyBuild ? "EnterPBPubsubMsg" : "EnterRXPubsubMsg", param);
    }

    /**
     * Forwards a row click to the listener after the row's own action has run. The position is the
     * one captured when the row was bound, not re-read from the holder.
     */
    public void dispatchClickEvent(View v, int position) {
        if (mListener != null) {
            mListener.onClick(v, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Direction is checked before the type switch. A sent message of any MsgType therefore
        // gets code 36 and the chat-text holder.
        RuixinPubsubMessage message = mMessageList.get(position);
        RuixinMessage.MsgType type = message.getMsgType();
        // messages sent by the user are always shown as plain chat text
        if (message.getDirection() == RuixinMessage.Direction.SEND) {
            return 36;
        } else {
            switch (type) {
                case MISSION:
                    // Mission rows are split by extInfo.remark.operation in the first item's JSON.
                    // For example, operation "update" gives 39 and "delete" gives 40. A missing
                    // operation reads as null, which does not equal "delete", so it also gives 39.
                    JSONObject json = JSON.parseObject(message.pubSubItemContents.get(0).getItemJson());
                    if (json != null) {
                        JSONObject extInfo = json.getJSONObject("extInfo");
                        JSONObject remark = extInfo.getJSONObject("remark");
                        String operation = remark.getString("operation");
                        if (!"delete".equals(operation)) {
                            return 39;
                        } else {
                            return 40;
                        }
                    }
                    // When the item JSON parses to null, the switch breaks out and the method
                    // falls through to -1.
                    break;
                case OA_APPROVAL_IMAGETEXT:
                    // The remaining listed types map to fixed codes without looking at the message
                    // content.
                    return 41;
                case OA_APPROVAL_BUBBLE:
                    return 48;
                case SINGLE_PUBSUB_PIC:
                    return 24;
                case SINGLE_PUBSUB_NO_PIC:
                    return 25;
                case MULTI_PUBSUB_PIC:
                    return 32;
                case MULTI_PUBSUB_NO_PIC:
                    return 33;
                case APPROVAL:
                    return 34;
                case TEXT:
                    return 35;
                case VCARD:
                    return 3;
            }
        }
        // -1 covers missions whose JSON parses to null and any MsgType not listed.
        // onCreateViewHolder sends it to its default case.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each code from getItemViewType has a case here. The pairs 24/25, 32/33 and 39/40 each
        // reuse one holder class and differ only in the boolean argument.
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 3:
                viewHolder = new PubSubReceiceVcardViewHolder(mContext, viewGroup);
                break;
            case 24:
                viewHolder = new PubSubSingleItemViewHolder(mContext, true, viewGroup);
                break;
            case 25:
                viewHolder = new PubSubSingleItemViewHolder(mContext, false, viewGroup);
                break;
            case 32:
                viewHolder = new PubSubMultiItemViewHolder(mContext, true, viewGroup);
                break;
            case 33:
                viewHolder = new PubSubMultiItemViewHolder(mContext, false, viewGroup);
                break;
            case 34:
                viewHolder = new PubSubApproveItemViewHolder(mContext, viewGroup);
                break;
            case 35:
                viewHolder = new PubSubTextItemViewHolder(mContext, viewGroup);
                break;
            case 36:
                viewHolder = new PubSubChatTextItemViewHolder(mContext, viewGroup);
                break;
            case 39:
                // 39 is built with true and 40 with false. During binding, a mission row's click
                // acts only when the holder's isIntent() returns true.
                viewHolder = new PubSubMissionItemViewHolder(mContext, true, viewGroup);
                break;
            case 40:
                viewHolder = new PubSubMissionItemViewHolder(mContext, false, viewGroup);
                break;
            case 41:
                viewHolder = new PubSubOAApprovalItemViewHolder(mContext, true, viewGroup);
                break;
            case 48:
                viewHolder = new PubSubOAApprovalBubbleItemViewHolder(mContext, viewGroup);
                break;
            // Any other code, including -1, gets the undefined holder.
            default:
                viewHolder = new PubsubUndefinedItemViewHolder(mContext, viewGroup);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One row per list entry; a position is used directly as the list index.
        return mMessageList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The node id is captured as final so the click handlers created below report and open
        // this row's conversation.
        final RuixinPubsubMessage message = mMessageList.get(position);
        final String nodeId = message.getConversationId();
        String timeText = null;
        // Everything below, including the time label, runs only when the message has at least one
        // item. A message with a null or empty item list leaves the holder as it was. Every branch
        // reads item 0.
        if (message.pubSubItemContents != null && message.pubSubItemContents.size() > 0) {
            // This row's time is the first item's published string, parsed by DateUtils2. With no
            // string the device clock is used instead.
            String publishTime = message.pubSubItemContents.get(0).getPublished();
            if (publishTime == null) {
                curTimemills = System.currentTimeMillis();
            } else {
                curTimemills = DateUtils2.parseTime(publishTime);
            }
            // Example: if DateUtils2.parseTime turns the published string into 0, this row takes
            // ServerTimeHelper's server time instead.
            if (curTimemills == 0) {
                curTimemills = ServerTimeHelper.getInstance().getServerTime();
            }
            boolean isOnlyCurrent = false;
            // The label compares this row with the previous row's server time. The first row has
            // no predecessor, so it compares against the current server time and sets
            // isOnlyCurrent.
            if (position > 0) {
                preTimemills = mMessageList.get(position - 1).getMsgServerTime();
                isOnlyCurrent = false;
            } else {
                preTimemills = ServerTimeHelper.getInstance().getServerTime();
                isOnlyCurrent = true;
            }

            // An empty result hides the time label in the branches that show one. The vCard and
            // chat-text branches ignore it, and the multi branch hands it to the holder's onBind.
            timeText = DateUtils2.getChatTimeText(curTimemills, preTimemills, isOnlyCurrent);

            if (holder instanceof PubSubReceiceVcardViewHolder) {
                final PubSubReceiceVcardViewHolder vCardViewHolder = (PubSubReceiceVcardViewHolder) holder;
                List<PubSubItemContent> phoneShareContents = message.pubSubItemContents;
                String content = phoneShareContents.get(0).getSummary();
                // The account is the part of the first item's summary before the first @. A
                // summary of "user01@example" gives "user01", and a summary without @ is used
                // whole.
                final String accountName = content.split("@")[0];
                // The avatar and the user info load asynchronously. Each result is posted to the
                // item view so the UI update runs on the main thread. Errors change nothing.
                AvatarHelper.loadAvatarUri(accountName, new ResultCallback<Uri>() {
                    @Override
                    public void onResult(final Uri message) {
                        vCardViewHolder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                vCardViewHolder.shareUserheadImg.setImageURI(message);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });
                try {
                    // The fetch call sits in a try block. An exception thrown while starting it is
                    // logged, and binding goes on to set the click handlers.
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(accountName, false,
                            new ResultCallback<UserInfo>() {

                                @Override
                                public void onResult(final UserInfo message) {
                                    // A null user result leaves the name and department text
                                    // unset.
                                    if (message != null) {
                                        vCardViewHolder.itemView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                vCardViewHolder.shareInfoPersonName.setText(message.getRealName());
                                                vCardViewHolder.shareInfoDepartment.setText(message.getDepartment());
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                }
                            });
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
                vCardViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the profile of the account taken from the summary, with slide-in
                        // and fade-out animations.
                        UserInfoPermissionDispatcher.startActivity(mContext, accountName, null, AppResources.AnimRes2.slide_right_in,
                                AppResources.AnimRes2.alpha_out);
                    }
                });

                // Returning true consumes the long press, so the click listener above does not
                // also fire.
                vCardViewHolder.shareLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final RFListDialog dlg;
                        // Menu labels come from string resources, and the clicked label is
                        // compared with the same resources. The branch taken therefore follows the
                        // text, not the index.
                        final List<String> data = new ArrayList<>();
                        data.add(mContext.getString(AppResources.StringRes.zhuanfa));
                        data.add(mContext.getString(AppResources.StringRes.shanchu));

                        dlg = new RFListDialog(mContext, data);
                        dlg.show(true);
                        dlg.getSonforum(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                String itemName = data.get(position);
                                if (mContext.getString(AppResources.StringRes.zhuanfa).equals(itemName)) {
                                    // The first entry shares the card's account through
                                    // ShareManager.
                                    ShareManager
                                            .shareToAccount(mContext,
                                                    accountName);
                                } else if (mContext.getString(AppResources.StringRes.shanchu)
                                        .equals(itemName)) {
                                    // TODO 删除
                                }
                                // The dialog closes after either entry is handled.
                                dlg.close();
                            }
                        });
                        return true;
                    }
                });
            } else if (holder instanceof PubSubSingleItemViewHolder) {
                PubSubSingleItemViewHolder singleItemViewHolder = (PubSubSingleItemViewHolder) holder;
                if (!TextUtils.isEmpty(timeText)) {
                    // The label wraps the time text in two em dashes on each side, with spaces.
                    // For example, 10:30 becomes " —— 10:30 —— ".
                    singleItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + timeText + " \u2014\u2014 ");
                    singleItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    singleItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                final PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                singleItemViewHolder.pubsubSingleItemTitle.setText(pubSubItemContent.getTitle());
                // curTimemills still holds this row's time from the start of the bind, so the item
                // shows the same instant the label was derived from.
                singleItemViewHolder.pubsubSingleItemTime.setText(DateUtils2.formatTime(curTimemills));
                singleItemViewHolder.pubsubSingleItemSummury.setText(pubSubItemContent.getSummary());
                // The item's group id is stored on the summary view as its tag.
                singleItemViewHolder.pubsubSingleItemSummury.setTag(pubSubItemContent.getGroupId());
                LogUtils.logMessage("summary", String.valueOf(pubSubItemContent.getSummary().length()));
                // A summary made only of whitespace is hidden: "  " trims to empty and gives GONE.
                // Visibility is set both ways because a recycled holder may come from a row that
                // hid it.
                if (TextUtils.isEmpty(pubSubItemContent.getSummary().trim())) {
                    singleItemViewHolder.pubsubSingleItemSummury.setVisibility(View.GONE);
                } else {
                    singleItemViewHolder.pubsubSingleItemSummury.setVisibility(View.VISIBLE);
                }

                // The image is set only for holders that show a picture. Codes 24 and 25 share
                // this class and differ only in their constructor flag.
                if (singleItemViewHolder.isShowPic()) {
                    singleItemViewHolder.pubsubSingleItemImage.setImageURI(pubSubItemContent.getImageUrl());
                }
                singleItemViewHolder.pubsubSingleItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report(nodeId);
                        // The entity may be null; the node type then goes into the bundle as an
                        // empty string.
                        PubSubEntity entity = pubSubManager.openConversation(nodeId).fetchEntity();

                        // Share data for the web page. Prefixing "" converts title, summary and
                        // image URL to Strings; the link and the outer-share flag go in as
                        // returned.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                        map.put("shareTitle", "" + pubSubItemContent.getTitle());
                        map.put("shareSummary", "" + pubSubItemContent.getSummary());
                        map.put("sharePic", "" + pubSubItemContent.getImageUrl());
                        map.put("shareLink", pubSubItemContent.getLink());
                        map.put("shareMessage", "");
                        map.put("pubsubName", message.getConversationName());
                        map.put("pubsubAvatar", message.getAvatarUrl());
                        map.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());

                        // The bundle gives WebLauncher.openPage the node, link, title and item id,
                        // with TRANSITIONTYPE fixed at 2. The share map goes under SHAREBEAN,
                        // which putSerializable accepts because HashMap implements Serializable.
                        Bundle bundle = new Bundle();
                        bundle.putString("NODEID", message.getConversationId());
                        bundle.putString("NODETYPE", entity != null ? ("" + entity.getNodeType()) : "");
                        bundle.putString("TRANSITION", pubSubItemContent.getLink());
                        bundle.putString("title", message.getConversationName());
                        bundle.putString("itemId", pubSubItemContent.getItemId());
                        bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
                        bundle.putInt("TRANSITIONTYPE", 2);
                        bundle.putSerializable("SHAREBEAN", map);

                        WebLauncher.openPage(mContext, bundle);
                        // The listener hears the click only after the page has been requested.
                        dispatchClickEvent(v, position);
                    }
                });
            } else if (holder instanceof PubSubMultiItemViewHolder) {
                PubSubMultiItemViewHolder multiItemViewHolder = (PubSubMultiItemViewHolder) holder;

                // Display, including the time label, is left to the holder; the adapter only wires
                // the click.
                multiItemViewHolder.onBind(message, timeText, pubSubName);

                multiItemViewHolder.pubsubMultiItemLayout.setOnClickListener(v -> {
                    report(nodeId);
                    PubSubEntity entity = pubSubManager.openConversation(nodeId).fetchEntity();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                    // The share data and the link always come from the first item.
                    PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                    map.put("shareTitle", "" + pubSubItemContent.getTitle());
                    map.put("shareSummary", "" + pubSubItemContent.getSummary());
                    map.put("sharePic", "" + pubSubItemContent.getImageUrl());
                    map.put("shareLink", pubSubItemContent.getLink());
                    map.put("shareMessage", "");
                    // Unlike the single-item branch, the share name comes from the adapter's
                    // pubSubName field rather than from the message's conversation name.
                    map.put("pubsubName", pubSubName);
                    map.put("pubsubAvatar", message.getAvatarUrl());
                    map.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());

                    Bundle bundle = new Bundle();
                    bundle.putString("NODEID", message.getConversationId());
                    bundle.putString("NODETYPE", entity != null ? ("" + entity.getNodeType()) : "");
                    bundle.putString("TRANSITION", pubSubItemContent.getLink());
                    bundle.putString("title", message.getConversationName());
                    bundle.putString("itemId", pubSubItemContent.getItemId());
                    bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
                    bundle.putInt("TRANSITIONTYPE", 2);
                    bundle.putSerializable("SHAREBEAN", map);

                    WebLauncher.openPage(mContext, bundle);
                    dispatchClickEvent(v, position);
                });
            } else if (holder instanceof PubSubApproveItemViewHolder) {
                PubSubApproveItemViewHolder approveItemViewHolder = (PubSubApproveItemViewHolder) holder;
                if (!TextUtils.isEmpty(timeText)) {
                    approveItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + timeText + " \u2014\u2014 ");
                    approveItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    approveItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                final PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                approveItemViewHolder.pubsubMsgApproveTitle.setText(pubSubItemContent.getTitle());
                approveItemViewHolder.pubsubMsgApproveContentText.setText(pubSubItemContent.getSummary());

                approveItemViewHolder.pubsubMsgApproveLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The whole handler is wrapped in a try block. A failure while reporting,
                        // looking up or opening is printed, and the remaining steps, including
                        // dispatchClickEvent, are skipped.
                        try {
                            report(nodeId);
                            PubSubEntity entity = pubSubManager.openConversation(nodeId).fetchEntity();

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                            // Here title and summary go in unconverted, and a null image URL is
                            // replaced by an empty string. Name and avatar come from the entity,
                            // or are empty strings when it is null.
                            map.put("shareTitle", pubSubItemContent.getTitle());
                            map.put("shareSummary", pubSubItemContent.getSummary());
                            map.put("sharePic", pubSubItemContent.getImageUrl() == null ? "" : pubSubItemContent.getImageUrl());
                            map.put("shareLink", pubSubItemContent.getLink());
                            map.put("shareMessage", "");
                            map.put("pubsubName", entity != null ? entity.getNodeName() : "");
                            map.put("pubsubAvatar", entity != null ? entity.getAvatar() : "");
                            map.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());

                            Bundle bundle = new Bundle();
                            bundle.putString("NODEID", nodeId);
                            bundle.putString("NODETYPE", entity != null ? ("" + entity.getNodeType()) : "");
                            bundle.putString("TRANSITION", pubSubItemContent.getLink());
                            // The page title is the item title, and interactiontype "6" is added.
                            // This branch sets no PUBSUBENABLEOUTERSHARE int.
                            bundle.putString("title", pubSubItemContent.getTitle());
                            bundle.putString("itemId", pubSubItemContent.getItemId());
                            bundle.putString("interactiontype", "6");
                            bundle.putInt("TRANSITIONTYPE", 2);
                            bundle.putSerializable("SHAREBEAN", map);

                            WebLauncher.openPage(mContext, bundle);
                            dispatchClickEvent(v, position);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (holder instanceof PubSubTextItemViewHolder) {
                final PubSubTextItemViewHolder pubSubTextItemViewHolder = (PubSubTextItemViewHolder) holder;
                if (!TextUtils.isEmpty(timeText)) {
                    pubSubTextItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + timeText + " \u2014\u2014 ");
                    pubSubTextItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    pubSubTextItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                // Text rows show the first item's title, not its summary, with links made
                // clickable. The long-press copy action puts this same text on the clipboard.
                final String messagePub = message.pubSubItemContents.get(0).getTitle();
                pubSubTextItemViewHolder.pubsubTextItemTitle.setText(messagePub);
                LinkUtils.linkifyChatText(pubSubTextItemViewHolder.pubsubTextItemTitle, null);
                pubSubTextItemViewHolder.pubsubTextItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCreateDialog(messagePub, message, position, true);
                        return true;
                    }
                });

                // The row icon comes from the node, not from a sender account. The avatar update
                // is scheduled on a main-thread worker before it touches the view.
                pubSubManager.loadIcon(nodeId, new ResultCallback<Uri>() {
                    @Override
                    public void onResult(final Uri uri) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                pubSubTextItemViewHolder.chatMsgUserheadImg.showAvatar(uri.toString(), PersonAvatarView.AvatarState.USED);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });

            } else if (holder instanceof PubSubChatTextItemViewHolder) {
                // Reached for outgoing messages (code 36). This branch does not set the time
                // label.
                final PubSubChatTextItemViewHolder pubSubChatTextItemViewHolder = (PubSubChatTextItemViewHolder) holder;

                final PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                final String title = pubSubItemContent.getTitle();
                pubSubChatTextItemViewHolder.chatMsgContentText.setText(pubSubItemContent.getTitle());
                LinkUtils.linkifyChatText(pubSubChatTextItemViewHolder.chatMsgContentText, null);

                // Uses the sending account's cached avatar. On error an empty URL is shown with
                // state USED; on success the returned URI and state are shown, both on the main
                // thread.
                AvatarHelper.loadAvatarCached(message.getAccount(), new AvatarHelper.AvatarCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                pubSubChatTextItemViewHolder.chatMsgUserheadImg.showAvatar("", PersonAvatarView.AvatarState.USED);
                            }
                        });
                    }

                    @Override
                    public void onResult(final Uri uri, final PersonAvatarView.AvatarState state) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                pubSubChatTextItemViewHolder.chatMsgUserheadImg.showAvatar(uri.toString(), state);
                            }
                        });

                    }
                });

                pubSubChatTextItemViewHolder.chatMsgContentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCreateDialog(title, message, position, true);
                        return true;
                    }
                });
            } else if (holder instanceof PubSubOAApprovalItemViewHolder) {
                PubSubOAApprovalItemViewHolder pubSubOAApprovalItemViewHolder = (PubSubOAApprovalItemViewHolder) holder;
                if (!TextUtils.isEmpty(timeText)) {
                    pubSubOAApprovalItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + timeText + " \u2014\u2014 ");
                    pubSubOAApprovalItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    pubSubOAApprovalItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                String title = pubSubItemContent.getTitle();
                pubSubOAApprovalItemViewHolder.pubsubOAApprovalItemTitle.setText(title);
                String summary = pubSubItemContent.getSummary();
                // The summary text is set only when it is non-empty; otherwise the summary view is
                // not touched.
                if (StringUtils.isNotEmpty(summary))
                    pubSubOAApprovalItemViewHolder.pubsubOAApprovalItemSummury.setText(summary);
                // OA rows get only the long-press menu; no short-click handler is attached here.
                pubSubOAApprovalItemViewHolder.pubsubOAApprovalItemLayout.setOnLongClickListener(v -> {
                    onCreateDialog(title, message, position, true);
                    return true;
                });
            } else if (holder instanceof PubSubOAApprovalBubbleItemViewHolder) {
                PubSubOAApprovalBubbleItemViewHolder pubSubOAApprovalBubbleItemViewHolder = (PubSubOAApprovalBubbleItemViewHolder) holder;
                if (!TextUtils.isEmpty(timeText)) {
                    pubSubOAApprovalBubbleItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + timeText + " \u2014\u2014 ");
                    pubSubOAApprovalBubbleItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    pubSubOAApprovalBubbleItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                String title = pubSubItemContent.getTitle();
                pubSubOAApprovalBubbleItemViewHolder.pubsubOAApprovalBubbleItemTitle.setText(title);
                String summary = pubSubItemContent.getSummary();
                if (StringUtils.isNotEmpty(summary)) {
                    pubSubOAApprovalBubbleItemViewHolder.pubsubOAApprovalBubbleItemSummary.setText(summary);
                    LinkUtils.linkifyChatText(pubSubOAApprovalBubbleItemViewHolder.pubsubOAApprovalBubbleItemSummary, null);
                }
                // Same avatar handling as the chat-text branch, written with lambdas.
                AvatarHelper.loadAvatarCached(message.getAccount(), new AvatarHelper.AvatarCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> pubSubOAApprovalBubbleItemViewHolder.chatMsgUserheadImg.showAvatar("", PersonAvatarView.AvatarState.USED));
                    }

                    @Override
                    public void onResult(Uri uri, PersonAvatarView.AvatarState state) {
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> pubSubOAApprovalBubbleItemViewHolder.chatMsgUserheadImg.showAvatar(uri.toString(), state));
                    }
                });

                pubSubOAApprovalBubbleItemViewHolder.pubsubOAApprovalBubbleItemLayout.setOnLongClickListener(v -> {
                    onCreateDialog(title, message, position, true);
                    return true;
                });

            } else if (holder instanceof PubSubMissionItemViewHolder) {
                PubSubMissionItemViewHolder missionItemViewHolder = (PubSubMissionItemViewHolder) holder;
                PubSubItemContent pubSubItemContent = message.pubSubItemContents.get(0);
                // Mission details come from extInfo in the first item's JSON: missionName as the
                // title, content as the summary, and date as a long timestamp formatted for
                // display.
                JSONObject json = JSON.parseObject(pubSubItemContent.getItemJson());
                JSONObject extInfo = json.getJSONObject("extInfo");
                missionItemViewHolder.tvMissionTitle.setText(extInfo.getString("missionName"));
                missionItemViewHolder.tvMissionTime.setText(DateUtils2.formatTime(extInfo.getLong("date")));
                missionItemViewHolder.tvMissionSummary.setText(extInfo.getString("content"));
                missionItemViewHolder.tvMissionSummary.setTag(pubSubItemContent.getGroupId());

                // timeText only decides whether the label shows. The label's text is the mission's
                // own date, not the publish time.
                if (!TextUtils.isEmpty(timeText)) {
                    missionItemViewHolder.chatMsgTimeText.setText(" \u2014\u2014 " + DateUtils2.formatTime(extInfo.getLong("date")) + " \u2014\u2014 ");
                    missionItemViewHolder.chatMsgTimeText.setVisibility(View.VISIBLE);
                } else {
                    missionItemViewHolder.chatMsgTimeText.setVisibility(View.GONE);
                }
                missionItemViewHolder.rlMissionLayout.setOnClickListener(v -> {
                    // Clicks act only when isIntent() is true; otherwise the tap does nothing.
                    if (missionItemViewHolder.isIntent()) {
                        // extInfo is serialized back to JSON to build the jump model. The
                        // sub-application is looked up by id before the mission call so the
                        // success handler can use it.
                        SubAppJumpModel subAppJumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson(JsonUtils.toJson3(extInfo));
                        ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(
                                subAppJumpModel.getSubAppId());
                        // A cancelable spinner shows while the mission loads; touching outside
                        // does not close it.
                        RFProgressDialog dialog = new RFProgressDialog(mContext);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setIndeterminate(false);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // The callback-based getMission is wrapped in an Observable: a result
                        // becomes onNext, and an error becomes onError with the message in a
                        // Throwable. Work starts on the io scheduler, and results are handled on
                        // the main thread, where dialogs can be shown.
                        Observable.<MissionEntity>create(emitter -> RuixinManagerLocator.getInstance().getMissionManager().getMission(subAppJumpModel.getSubAppEntityId(),
                                new ResultCallback<MissionEntity>() {
                                    @Override
                                    public void onResult(final MissionEntity result) {
                                        emitter.onNext(result);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        emitter.onError(new Throwable(errorMsg));
                                    }
                                }))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(missionEntity -> {
                                    // On success the spinner is dismissed first.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A task_state of STATE_DELETE shows a one-button notice
                                    // instead of opening the mission; the button closes the
                                    // notice.
                                    if ("STATE_DELETE".equals(missionEntity.getTask_state())) {
                                        RFSingleButtonDialog dialog3 = new RFSingleButtonDialog(mContext);
                                        dialog3.setContent(mContext.getResources().getString(AppResources.StringRes.mission_is_delete))
                                                .setNegativeButton(mContext.getResources().getString(AppResources.StringRes.queding), buttonView -> dialog3.close()).show();
                                    } else {
                                        if (subApplication != null) {
                                            // mContext is cast to Activity here, so this path
                                            // needs the adapter to be built with an Activity
                                            // context. A null sub-application means nothing opens.
                                            subApplication.enterSubAppWithMoudleName(subAppJumpModel, (Activity) mContext);
                                        }
                                    }
                                }, throwable -> {
                                    // On failure only the error message is logged.
                                    LogUtils.logMessage("RuixinPubsubChatAdapter", throwable.getMessage());
                                });
                    }
                });
            }
        }
    }

    /**
     * Builds the long-press menu. With isTxtType, the first entry is the shanchu string and the
     * second the fuzhi string; without it, only the first. Every call site in this adapter passes
     * true. Selection goes by index, so the order of the adds matters.
     */
    protected void onCreateDialog(final String message, final RuixinPubsubMessage pubsubMessage, final int position,
                                  boolean isTxtType) {
        final List<String> chatMoreList = new ArrayList<String>();
        if (isTxtType) {
            chatMoreList.clear();
            chatMoreList.add(mContext.getResources().getString(AppResources.StringRes.shanchu));
            chatMoreList.add(mContext.getResources().getString(AppResources.StringRes.fuzhi));
        } else {
            chatMoreList.clear();
            chatMoreList.add(mContext.getResources().getString(AppResources.StringRes.shanchu));
        }
        final RFListDialog ricfitListDialogWhite = new RFListDialog(mContext, chatMoreList);
        ricfitListDialogWhite.show(true);
        ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
                switch (index) {
                    case 0:
                        try {
                            // Index 0 passes the message to pubSubManager.isMessageValid. Any
                            // exception is printed, and the dialog still closes.
                            pubSubManager.isMessageValid(pubsubMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Index 1 copies the given text as plain text, using it as both the clip
                        // label and the item. A toast then confirms, shown with the application
                        // context.
                        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = new ClipData(message, new String[]{"text/plain"},
                                new ClipData.Item(message));
                        clip.setPrimaryClip(mClipData);
                        Toast.makeText(mContext.getApplicationContext(),
                                mContext.getResources().getString(AppResources.StringRes.fuzhichenggong), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
                // Runs after every choice, including any index with no case.
                ricfitListDialogWhite.close();
            }
        });
    }

    /**
     * Affects rows bound after the call; rows already on screen keep the old name until they are
     * rebound.
     */
    public void setPubSubName(String pubSubName) {
        this.pubSubName = pubSubName;
    }

    /**
     * Adapts a MissionEntity ResultCallback onto an RxJava emitter, with the same mapping the
     * mission click builds inline.
     */
    static class MissionEmitterCallback implements ResultCallback<MissionEntity> {
        final RuixinPubSubChatAdapter adapter;
        final ObservableEmitter emitter;

        /**
         * adapter and emitter are stored at construction; both callbacks use only emitter.
         */
        MissionEmitterCallback(RuixinPubSubChatAdapter adapter, ObservableEmitter emitter) {
            this.adapter = adapter;
            this.emitter = emitter;
        }

        @Override
        public void onError(int i, String s) {
            // The error code i is dropped. Only the message s reaches emitter, wrapped in a Throwable.
            this.emitter.onError(new Throwable(s));
        }

        @Override
        public void onResult(MissionEntity missionEntity) {
            // Only onNext is called; no onComplete follows a result.
            this.emitter.onNext(missionEntity);
        }
    }
}
