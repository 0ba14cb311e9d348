package com.miveren.ruixin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.message.ChatMessageManager;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.module.model.RecentMsgTopBean;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.ui.activity.RuixinPubSubChatActivity;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the recent-conversation list. Each RecentMessage's chatType drives how its row
 * behaves: 0 is one-to-one chat, 1 is group chat, 2 is subscription account and 3 is
 * sub-application. A null chatType or other null field is read as 0.
 */
public class ChatListAdapter extends BaseQuickAdapter<RecentMessage, ChatListAdapter.ChatViewHolder> {

    /**
     * These managers are looked up once, when the adapter is created. The delete actions in the
     * long-press dialog go through these fields.
     */
    private ChatMessageManager chatManager = RuixinManagerLocator.getInstance().getChatManager();
    private GroupChatManager groupManager = RuixinManagerLocator.getInstance().getGroupManager();
    private PubSubManager pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();

    /**
     * Every row is inflated from ui_chat_list_item.
     */
    public ChatListAdapter(ChatMessageManager chatManager, GroupChatManager groupManager, PubSubManager pubSubManager) {
        super(R.layout.ui_chat_list_item);
    }

    private final RecentMessageManager recentMessageManager = RuixinManagerLocator.getInstance().getRecentManager();

    class ChatViewHolder extends BaseViewHolder {
        public ChatViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Shows a two-entry bottom list for a long-pressed row. Entry 0 unpins the row when ispullback
     * is set and pins it otherwise; entry 1 deletes it. offlinecancel is false only for sub-apps
     * (type 3), so for them both entries reach the switch below.
     */
    private void ShowDialog(int chatType, final RecentMsgTopBean topbean, boolean ispullback, boolean offlinecancel) {
        List<String> datalist = new ArrayList<>();
        if (ispullback) {
            datalist.clear();
            datalist.add(mContext.getResources().getString(R.string.quxiaozhiding));
            datalist.add(mContext.getResources().getString(R.string.shanchu));
        } else {
            datalist.clear();
            datalist.add(mContext.getResources().getString(R.string.zhiding));
            datalist.add(mContext.getResources().getString(R.string.shanchu));
        }
        if (StringUtils.isNotEmpty(datalist) && datalist.size() > 0) {
            RFListDialog bottomDialog = new RFListDialog(mContext, datalist);
            bottomDialog.show(true);
            bottomDialog.getSonforum((parent, view, position, id)->{
                RecentMessageCache topManager = RecentMessageCache.getInstance(mContext);
                // Entry 0 on a pinned row hands the bean to cancelTop. Entry 0 on an unpinned
                // row goes to setTop together with the chat type.
                if (ispullback && offlinecancel && position == 0) {
                    topManager.cancelTop(topbean);
                } else if (!ispullback && offlinecancel && position == 0) {
                    topManager.setTop(chatType, topbean);
                } else {
                    // Reached for entry 1, and for any entry on a sub-app row. Types 0 to 2 ask
                    // for confirmation before anything is removed.
                    final RFDialog builder = new RFDialog(mContext);
                    switch (chatType) {
                        //单聊
                        case 0:
                            //删除消息
                            builder.setContent(mContext.getResources().getString(R.string.shanchugailiaotian)).setLeftButton(mContext.getResources().getString(R.string.queding), v -> {
                                // The recent-list entry is deleted first, then the conversation is
                                // cleared through the manager that matches its type.
                                recentMessageManager.deleteRecentMessage(topbean.getEntryId());
                                chatManager.clearRecentMessage(topbean.getEntryId());
                                builder.close();
                            }).setRightButton(mContext.getResources().getString(R.string.quxiao), null).show();
                            break;
                        //群聊
                        case 1:
                            //删除消息
                            builder.setContent(mContext.getResources().getString(R.string.shanchugailiaotian)).setLeftButton(mContext.getResources().getString(R.string.queding), v -> {
                                recentMessageManager.deleteRecentMessage(topbean.getEntryId());
                                groupManager.clearConversation(topbean.getEntryId());//清除群聊信息
                                builder.close();
                            }).setRightButton(mContext.getResources().getString(R.string.quxiao), null).show();
                            break;
                        //订阅号
                        case 2:
                            //删除消息
                            builder.setContent(mContext.getResources().getString(R.string.shanchugailiaotian)).setLeftButton(mContext.getResources().getString(R.string.queding), v -> {
                                recentMessageManager.deleteRecentMessage(topbean.getEntryId());
                                pubSubManager.setDisplayName(topbean.getEntryId());
                                builder.close();
                            }).setRightButton(mContext.getResources().getString(R.string.quxiao), null).show();
                            break;
                        //子应用
                        case 3:
                            // Sub-application rows skip the confirmation and go straight to
                            // cancelTop.
                            topManager.cancelTop(topbean);
                            break;
                        default:
                    }
                }
                // The list dialog closes after every pick, whichever branch ran.
                bottomDialog.close();
            });
        }
    }


    /**
     * Binds one row. Every visibility and text is set on each call, in both branches of each
     * check, because holders are reused. Without this a row would keep the previous row's badge,
     * time or avatar.
     */
    @Override
    protected void convert(ChatViewHolder holder, RecentMessage item) {
        // Boxed fields are unboxed with 0 as the default. A record with missing data therefore
        // renders as an unpinned one-to-one chat with no time shown.
        int chatType = 0;
        if (item.getChatType() == null) {
            chatType = 0;
        } else {
            chatType = item.getChatType();
        }
        final String conversationId = item.getConversationId();
        final String conversationName = item.getConversationName();
        final String avatarUrl = item.getAvatarUrl();
        //最后一条消息
        final String lastMsg = item.getLastMsgText();
        long lastMsgTime;
        if (item.getLastMsgTime() == null) {
            lastMsgTime = 0l;
        } else {
            lastMsgTime = item.getLastMsgTime();
        }
        item.getIsActive();
        String draftMsg = item.getDraftText();
        // lastMsgTime is assigned twice, so it cannot be captured by the lambdas. This final copy
        // can.
        final long lastMsgtime = lastMsgTime;

        int topstate;
        if (item.getTopState() == null) {
            topstate = 0;
        } else {
            topstate = item.getTopState();
        }
        int topMode;
        if (item.getTopMode() == null) {
            topMode = 0;
        } else {
            topMode = item.getTopMode();
        }
        int topSync;
        if (item.getTopSync() == null) {
            topSync = 0;
        } else {
            topSync = item.getTopSync();
        }
        int topSequence;
        if (item.getTopSequence() == null) {
            topSequence = 0;
        } else {
            topSequence = item.getTopSequence();
        }
        long topUpdateTime;
        if (item.getTopUpdateTime() == null) {
            topUpdateTime = 0l;
        } else {
            topUpdateTime = item.getTopUpdateTime();
        }

        FrameLayout viewItem = holder.getView(R.id.chat_list_item_view);
        int count = item.getUnRead();

        //子应用或没有最后一条消息时 不显示最后一条消息的时间框
        if (chatType != 3) {
            if (!TextUtils.isEmpty(lastMsg) || !TextUtils.isEmpty(draftMsg)) {
                holder.setVisible(R.id.qixin_list_item_time_text, true);
            } else {
                holder.setVisible(R.id.qixin_list_item_time_text, false);
            }
        } else {
            holder.setVisible(R.id.qixin_list_item_time_text, false);
        }
        //最后一条消息有草稿时
        EmojiconTextView lastMsgTextView = holder.getView(R.id.qixin_list_item_last_msg_text);
        lastMsgTextView.setAutoCutText(true);
        // A draft takes precedence over the mention marker. Only the bracketed label is red. If
        // R.string.caogao is two characters, the label is 4 characters long, so the span covers
        // indices 0 to 3 and the draft text keeps the default color.
        if (draftMsg != null && draftMsg.length() > 0) {
            String draOriginal = "[" + mContext.getResources().getString(R.string.caogao) + "]";
            String draft = draOriginal + draftMsg;
            SpannableStringBuilder builder = new SpannableStringBuilder(draft);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, draOriginal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMsgTextView.setText(builder);
        } else if (StringUtils.isNotEmpty(item.getSubMsgType()) && item.getSubMsgType() == RuixinMessage.SubMsgType.TEXT_MENTION.getIndex()) {
            String draOriginal = "[" + mContext.getResources().getString(R.string.mentioned) + "]";
            String draft = draOriginal + lastMsg;
            SpannableStringBuilder builder = new SpannableStringBuilder(draft);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, draOriginal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMsgTextView.setText(builder);
        } else {
            lastMsgTextView.setText(lastMsg);
        }
        // A time of 0 means there is none, and the text is cleared. The view is already hidden
        // above when there is neither a message nor a draft.
        if (lastMsgtime != 0l) {
            //最后一条消息的时间
            holder.setText(R.id.qixin_list_item_time_text, DateUtils2.formatTime(lastMsgtime));
        } else {
            //最后一条消息的时间
            holder.setText(R.id.qixin_list_item_time_text, "");
        }
        // When the "all" setting is off, isReceive stays false and localchatType stays 0, so the
        // row can only show the red dot. Otherwise types 0 to 3 map to 1 to 4 for
        // observeEntityNotifyEnabled. One-to-one and group chats both read the "offline" setting,
        // and sub-apps always count as receiving.
        Boolean isReceive = false;
        int localchatType = 0;
        NotificationManager manage = NotificationManager.getInstance(mContext);
        if (manage.isGlobalNotifyEnabled()) {
            if (chatType == 0) {
                //单聊
                isReceive = manage.isOfflineNotifyEnabled();
                localchatType = 1;
            } else if (chatType == 1) {
                //群聊
                isReceive = manage.isOfflineNotifyEnabled();
                localchatType = 2;
            } else if (chatType == 2) {
                //悦讯
                isReceive = manage.isPubsubNotifyEnabled();
                localchatType = 3;
            } else if (chatType == 3) {
                //subapp
                isReceive = true;
                localchatType = 4;
            }
        }
        final int checkchtype = localchatType;

        ImageView mImgVibrate = holder.getView(R.id.ling_dang);
        ImageView imgUnread = holder.getView(R.id.qixin_list_item_unread_image);
        // The count is hidden before the asynchronous result arrives, so a reused holder does not
        // briefly show another row's number.
        holder.setVisible(R.id.qixin_list_item_unread_text, false);
        //会话提醒开启时显示未读数，否则只显示红点
        manage.observeEntityNotifyEnabled(checkchtype, conversationId)
                .compose(flowable -> flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .zipWith(Observable.just(isReceive), (aBoolean, aBoolean2) -> aBoolean && aBoolean2)
                .subscribe(showCount -> {
                    // Per the combining lambda, showCount is true only when both the conversation
                    // flag and isReceive are true. Counts above 99 show R.string.dot instead of
                    // the number: 150 shows the dot text, while 42 shows "42". A count of 0 hides
                    // both the text and the image.
                    if (showCount) {
                        //显示未读数
                        if (count > 0) {
                            if (count > 99) {
                                holder.setText(R.id.qixin_list_item_unread_text, R.string.dot);
                                holder.setVisible(R.id.qixin_list_item_unread_text, true);
                                imgUnread.setVisibility(View.GONE);
                            } else {
                                holder.setText(R.id.qixin_list_item_unread_text, count + "");
                                holder.setVisible(R.id.qixin_list_item_unread_text, true);
                                imgUnread.setVisibility(View.GONE);
                            }
                        } else {
                            holder.setVisible(R.id.qixin_list_item_unread_text, false);
                            imgUnread.setVisibility(View.GONE);
                        }
                    } else {
                        // When counts are not shown, any unread message shows the red-dot image
                        // instead of a number.
                        if (count > 0) {
                            holder.setText(R.id.qixin_list_item_unread_text, "");
                            holder.setVisible(R.id.qixin_list_item_unread_text, false);
                            imgUnread.setVisibility(View.VISIBLE);
                        } else {
                            holder.setVisible(R.id.qixin_list_item_unread_text, false);
                            imgUnread.setVisibility(View.GONE);
                        }
                    }
                });
        // A true result hides the ling_dang icon and false shows it. Visibility is changed only
        // when it differs from the target. Errors reach the empty handler and leave the icon as it
        // was.
        NotificationManager.getInstance(mContext)
                .observeEntityNotifyEnabled(checkchtype, conversationId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result) {
                if (mImgVibrate.getVisibility() != View.GONE) {
                    mImgVibrate.setVisibility(View.GONE);
                }
            } else {
                if (mImgVibrate.getVisibility() != View.VISIBLE) {
                    mImgVibrate.setVisibility(View.VISIBLE);
                }
            }
        } , throwable -> {

        });
        // For the user's own id this name is replaced in the switch below.
        holder.setText(R.id.qixin_list_item_name_text, conversationName);
        final PersonAvatarView mImgamrAvatar = (PersonAvatarView) holder.getView(R.id.qixin_list_item_contact_userhead_img);
        SimpleDraweeView mImgAvatar = (SimpleDraweeView) holder.getView(R.id.qixin_list_item_userhead_img);
        int viewType = chatType;
        switch (viewType) {
            case 0:
                mImgamrAvatar.setVisibility(View.VISIBLE);
                mImgAvatar.setVisibility(View.INVISIBLE);
                // A conversation whose id equals the signed-in user's id gets a fixed
                // file-transfer avatar and the name from R.string.wjcszs. The click handler
                // repeats the same check for the title it passes on.
                if (RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(item.getConversationId())) {
                    mImgamrAvatar.showAvatar(FileUtils3.getResourceUri(R.drawable.contact_file_transfer, AppUtils.getApp()).toString(), PersonAvatarView.AvatarState.USED);
                    holder.setText(R.id.qixin_list_item_name_text, mContext.getString(R.string.wjcszs));
                } else {
                    // The avatar is drawn directly only when both the URL and the active flag are
                    // present; otherwise it is loaded through AvatarHelper. The callbacks post to
                    // the RecyclerView, so the view is touched on the UI thread whichever thread
                    // they arrive on.
                    if (StringUtils.isNotEmpty(item.getAvatarUrl())
                            && StringUtils.isNotEmpty(item.getIsActive())) {
                        mImgamrAvatar.showAvatar(item.getAvatarUrl(), AvatarHelper.getAvatarState(item.getIsActive()));
                    } else {
                        AvatarHelper.loadAvatarCached(conversationId, new AvatarHelper.AvatarCallback() {
                            @Override
                            public void onError(int errorCode, String displayName) {
                                getRecyclerView().post(() -> {
                                    mImgamrAvatar.showAvatar("", PersonAvatarView.AvatarState.USED);
                                });
                            }

                            @Override
                            public void onResult(Uri uri, PersonAvatarView.AvatarState state) {
                                getRecyclerView().post(() -> {
                                    mImgamrAvatar.showAvatar(uri.toString(), state);
                                });
                            }
                        });
                    }
                }
                break;
            case 1://群聊
                // Only one of the two avatar views is visible for each type. INVISIBLE keeps the
                // layout space for the other.
                mImgamrAvatar.setVisibility(View.INVISIBLE);
                mImgAvatar.setVisibility(View.VISIBLE);
                mImgAvatar.setImageURI(FileUtils3.getDrawableUri(R.drawable.common_group_avatar));
                break;
            case 2://悦讯
                mImgamrAvatar.setVisibility(View.INVISIBLE);
                mImgAvatar.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(item.getAvatarUrl())) {
                    // The hierarchy is set before the URI, so loading and failure both show the
                    // type's default avatar, circular and without a fade.
                    mImgAvatar.setHierarchy(
                            new GenericDraweeHierarchyBuilder(mContext.getResources())
                                    .setPlaceholderImage(R.drawable.common_pubsub_avatar, ScalingUtils.ScaleType.FIT_XY)
                                    .setFailureImage(R.drawable.common_pubsub_avatar, ScalingUtils.ScaleType.FIT_XY)
                                    .setFadeDuration(0)
                                    .setRoundingParams(RoundingParams.asCircle())
                                    .build());
                    mImgAvatar.setImageURI(item.getAvatarUrl());
                } else {
                    mImgAvatar.setImageURI(FileUtils3.getDrawableUri(R.drawable.common_pubsub_avatar));
                }
                break;
            case 3://subapp
                mImgamrAvatar.setVisibility(View.INVISIBLE);
                mImgAvatar.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(item.getAvatarUrl())) {
                    mImgAvatar.setHierarchy(
                            new GenericDraweeHierarchyBuilder(mContext.getResources())
                                    .setPlaceholderImage(R.drawable.common_subapp_avatar, ScalingUtils.ScaleType.FIT_XY)
                                    .setFailureImage(R.drawable.common_subapp_avatar, ScalingUtils.ScaleType.FIT_XY)
                                    .setFadeDuration(0)
                                    .setRoundingParams(RoundingParams.asCircle())
                                    .build());
                    mImgAvatar.setImageURI(item.getAvatarUrl());
                } else {
                    mImgAvatar.setImageURI(FileUtils3.getDrawableUri(R.drawable.common_subapp_avatar));
                }
                break;
        }
        //置顶
        int checkTopmode = topMode;
        int checkTopstate = topstate;

        // Pinned rows with topMode 1 and topMode 2 use different badge images. Any other
        // combination hides the badge.
        if (topstate == 1 && topMode == 1) {
            holder.setVisible(R.id.chat_list_top, true);
            holder.setImageResource(R.id.chat_list_top_img, R.drawable.bg_chatlist_top_sys);
            holder.setBackgroundRes(R.id.chat_list_item_view, R.color.white);
        } else if (topstate == 1 && topMode == 2) {
            holder.setVisible(R.id.chat_list_top, true);
            holder.setImageResource(R.id.chat_list_top_img, R.drawable.bg_chatlist_top);
            holder.setBackgroundRes(R.id.chat_list_item_view, R.drawable.white);
        } else {
            holder.setVisible(R.id.chat_list_top, false);
            holder.setBackgroundRes(R.id.chat_list_item_view, R.drawable.white);
        }

        // Copies taken at bind time for the listeners. A long press reflects the row as it was
        // when bound.
        final int recentType = viewType;
        final int checkTopSync = topSync;
        final int checkTopSequence = topSequence;
        final long checkTopUpdateTime = topUpdateTime;

        viewItem.setOnClickListener(v -> {
            // Returns early while ClickUtils.isFastClick reports true, so a burst of taps opens
            // one screen.
            if (ClickUtils.isFastClick()) return;
            switch (recentType) {
                case 0://单聊
                    // mContext is cast to Activity for the transition. Any RuntimeException here,
                    // including a failed cast or a failed start, is logged and answered with the
                    // R.string.zbzqsh toast.
                    try {
                        Intent i = new Intent();
                        i.setClass(mContext, RuiXinCommonChatActivity.class);
                        i.putExtra("username", conversationId);
                        if (RuixinManagerLocator.getInstance().getAccountInterface().userId()
                                .equals(item.getConversationId())) {
                            i.putExtra("displayName",
                                    mContext.getResources().getString(R.string.wjcszs));
                        } else {
                            i.putExtra("displayName", conversationName);
                        }
                        mContext.startActivity(i);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } catch (RuntimeException e) {
                        LogUtils.e(e);
                        Toast.makeText(mContext.getApplicationContext(),
                                mContext.getString(R.string.zbzqsh),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 1://群聊
                    try {
                        Intent i = new Intent();
                        i.setClass(mContext, RuiXinGroupChatActivity.class);
                        i.putExtra("username", conversationId);
                        i.putExtra("displayName", conversationName);
                        i.putExtra("groupOrigin", ChatListAdapter.class.getSimpleName());
                        mContext.startActivity(i);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } catch (RuntimeException e) {
                        LogUtils.e(e);
                        Toast.makeText(mContext.getApplicationContext(),
                                mContext.getString(R.string.zbzqsh),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 2://订阅号
                    try {
                        // A subscribed node opens the chat with the extra "NODEID". Otherwise the
                        // pubsub info route is opened with "nodeId" and "originPage" in the
                        // bundle.
                        if (RuixinManagerLocator.getInstance().getPubsubManager().isSubscribed(conversationId)) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, RuixinPubSubChatActivity.class);
                            intent.putExtra("NODEID", conversationId);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("nodeId", conversationId);
                            bundle.putString("originPage", "ChatOldListAdapter");
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getPubsubInfoPath())
                                    .with(bundle)
                                    .navigation();
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    } catch (RuntimeException e) {
                        LogUtils.e(e);
                        Toast.makeText(mContext.getApplicationContext(),
                                mContext.getString(R.string.zbzqsh),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;

                // A sub-app opens through its ISubApplication. Nothing happens when none is
                // registered for the id.
                case 3:
                    SubAppJumpModel subAppJumpModel = new SubAppJumpModel();
                    subAppJumpModel.setSubAppId(conversationId);
                    subAppJumpModel.setMediatype("");
                    ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication(conversationId);
                    if (iSubApplication != null) {
                        iSubApplication.enterSubAppWithMoudleName(subAppJumpModel, (Activity) mContext);
                    }
                    break;
                default:
                    break;
            }
        });
        // Returning false leaves the long click unconsumed.
        viewItem.setOnLongClickListener(v -> {
            RecentMsgTopBean bean = new RecentMsgTopBean();
            bean.setDisplayName(conversationName);
            bean.setIntroduct(lastMsg);
            bean.setAvatarUrl(avatarUrl);
            bean.setTopType(recentType);
            bean.setEntryId(conversationId);
            bean.setTopState(checkTopstate);
            bean.setTopMode(checkTopmode);
            bean.setTopSync(checkTopSync);
            bean.setTopSequence(checkTopSequence);
            bean.setTopUpdateTime(checkTopUpdateTime);
            boolean offlinecancel;
            // offlinecancel is false only for sub-application rows.
            if (recentType == 0 || recentType == 1 || recentType == 2) {
                offlinecancel = true;
            } else {
                offlinecancel = false;
            }
            // Pinned rows with topMode 2 offer unpin and delete. Pinned rows with any other mode
            // get no dialog.
            if (checkTopstate == 1) {
                //置顶
                if (checkTopmode == 2) {
                    ShowDialog(recentType, bean, true, offlinecancel);
                }
            } else {
                //未置顶
                ShowDialog(recentType, bean, false, offlinecancel);
            }
            return false;
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
