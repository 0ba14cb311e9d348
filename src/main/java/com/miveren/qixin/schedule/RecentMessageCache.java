package com.miveren.qixin.schedule;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.model.RecentMsgTopBean;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.RecentMessage_;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StrUtils;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RecentMessageCache {
    private static RecentMessageCache instance;
    private final Box<RecentMessage> recentMessageBox;

    public static RecentMessageCache getInstance(Context context) {
        if (instance == null) {
            instance = new RecentMessageCache(context);
        }
        return instance;
    }

    private Context context;

    public RecentMessageCache(Context context) {
        this.context = context;
        recentMessageBox = BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class);
    }

    public List<RecentMessage> findByChatTypeAndTopState(String account, RuixinMessage.ChatType chatType, int topState) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.topState, topState)
                .equal(RecentMessage_.chatType, chatType.getIndex())
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
    }

    /**
     * 获取置顶记录 TopBeans
     * @return Map<String, RecentMsgTopBean>
     */
    public Map<String, RecentMsgTopBean> getTopBeans() {
        //置顶的人和群、订阅号在最近列表集合
        List<RecentMessage> recentTopList = recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, 3L)
                .or()
                .equal(RecentMessage_.topMode, 1L)
                .filter(top -> {
                    if (top.getChatType().equals(3) && !top.getTopState().equals(1)) {
                        return true;
                    } else {
                        return top.getTopState().equals(1) && top.getTopMode().equals(1);
                    }
                })
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
        Map<String, RecentMsgTopBean> topBeans = new HashMap<>();

        if (EmptyUtils.isNotEmpty(recentTopList) && recentTopList.size() > 0) {
            for (RecentMessage profile : recentTopList) {
                RecentMsgTopBean topBean = new RecentMsgTopBean();
                topBean.setDisplayName(profile.getConversationName());  //displayName
                topBean.setIntroduct(profile.getLastMsgText());			//introduct
                topBean.setAvatarUrl(profile.getAvatarUrl());	//avatarUrl
                topBean.setEntryId(profile.getConversationId());		//entryId
                topBean.setTopType(profile.getChatType());		//topType

                topBean.setTopState(profile.getTopState());		//topState
                topBean.setTopMode(profile.getTopMode());		//topMode
                topBean.setTopSync(profile.getTopSync() == null ? -1 : profile.getTopSync());		//topSync
                topBean.setTopSequence(profile.getTopSequence() == null ? -1 : profile.getTopSequence());		//topSequence
                topBean.setTopUpdateTime(profile.getTopUpdateTime() == null ? ServerTimeHelper.getInstance().getServerTime() : profile.getTopUpdateTime());		//topUpdateTime
                topBean.setTopOperateTime(profile.getTopOperateTime() == null ? ServerTimeHelper.getInstance().getServerTime() : profile.getTopOperateTime());		//topOperateTime

                topBeans.put(topBean.getEntryId(), topBean);
            }
        }
        return topBeans;
    }

    public List<RecentMessage> queryVisibleConversations(String account, int type) {
        QueryBuilder<RecentMessage> queryBuilder = recentMessageBox.query();

        if (type == RuixinMessage.ChatType.PUBSUB.getIndex()) {
            queryBuilder.notIn(RecentMessage_.tableId, recentMessageBox.query()
                    .in(RecentMessage_.conversationId, new String[]{AppEnvConfig.noneId, AppEnvConfig.fallbackId}, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .findIds());
        }

        return queryBuilder
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, type)
                .in(RecentMessage_.topState, new int[]{0,1})
                .notEqual(RecentMessage_.lastMsgText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or()
                .notEqual(RecentMessage_.draftText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.topState)
                .order(RecentMessage_.topMode)
                .order(RecentMessage_.topSequence)
                .orderDesc(RecentMessage_.topOperateTime)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
    }

    public List<RecentMessage> queryConversations(String account, int chatType) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, chatType)
                .in(RecentMessage_.topState, new int[]{0, 1})
                .notEqual(RecentMessage_.lastMsgText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or()
                .notEqual(RecentMessage_.draftText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.topState)
                .order(RecentMessage_.topMode)
                .order(RecentMessage_.topSequence)
                .orderDesc(RecentMessage_.topOperateTime)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
    }

    public RecentMessage findByConversation(String account, String conversationId) {
        if (StrUtils.isEmpty(account) || StrUtils.isEmpty(conversationId)) return null;
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().findFirst();
    }

    public List<RecentMessage> findTopByAccount(String account) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.topState, 1L)
                .equal(RecentMessage_.topMode, 1L)
                .build().find();
    }

    public boolean exists(RecentMsgTopBean bean) {
        if (EmptyUtils.isEmpty(bean)) {
            return false;
        }
        return recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, bean.getEntryId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove() > 0;
    }

    public boolean upsertByTableId(RecentMessage msg) {
        // The conversation's row is looked up and put in one transaction, so messages of a new conversation stored at
        // once share one row.
        return BoxStoreHolder.getBoxStore().callInTxNoException(() -> {
            long[] tableIds = recentMessageBox.query()
                    .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RecentMessage_.conversationId, msg.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().findIds();

            if (tableIds.length > 0) {
                msg.setTableId(tableIds[0]);
            }
            return recentMessageBox.put(msg) > 0;
        });
    }

    public QueryBuilder<RecentMessage> queryBuilderForAccount(String account) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.topState)
                .order(RecentMessage_.topMode)
                .order(RecentMessage_.topSequence)
                .orderDesc(RecentMessage_.topOperateTime)
                .orderDesc(RecentMessage_.lastMsgTime);
    }

    public boolean setTop(int type, RecentMsgTopBean bean) {
        if (EmptyUtils.isEmpty(bean)) {
            return false;
        }

        List<RecentMessage> roomProfileList = recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, bean.getEntryId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
        if (roomProfileList.size() == 0) {	// 如果数据库中没有置顶人，新建一个RecentMessage
            RecentMessage profile = new RecentMessage();
            profile.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
            profile.setConversationName(bean.getDisplayName());
            String pinyin = PinyinUtils.toPinyin(bean.getDisplayName());
            profile.setPinyin(pinyin);
            profile.setConversationId(bean.getEntryId());
            profile.setLastMsgText("");

            profile.setTopState(1);
            profile.setTopMode(2);
            profile.setTopSync(0);
            profile.setTopSequence(-1);
            profile.setTopUpdateTime(-1l);
            profile.setTopOperateTime(ServerTimeHelper.getInstance().getServerTime());

            profile.setAvatarUrl(bean.getAvatarUrl());
            profile.setChatType(bean.getTopType());
            return save(profile);
        }else {
            RecentMessage profile = roomProfileList.get(0);
            profile.setChatType(type);

            profile.setTopState(1);
            profile.setTopMode(2);
            profile.setTopSync(0);
            profile.setTopOperateTime(ServerTimeHelper.getInstance().getServerTime());
            return save(profile);
        }
    }

    public boolean cancelTop(RecentMsgTopBean bean) {
        if (EmptyUtils.isEmpty(bean)) {
            return false;
        }
        List<RecentMessage> roomProfileList = recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, bean.getEntryId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
        if (roomProfileList.size() == 0) {
            return false;
        }else {
            RecentMessage profile = roomProfileList.get(0);

            profile.setTopState(0);
            profile.setTopMode(3);
            profile.setTopSync(0);
            profile.setTopSequence(-1);
            profile.setTopOperateTime(-1l);
            return upsertByTableId(profile);
        }
    }

    public boolean hasTopSubApp() {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, 3L)
                .equal(RecentMessage_.topState, 1L)
                .build().remove() > 0;
    }

    public boolean existsForMessage(RecentMessage msg) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, msg.getAccount(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, msg.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove() > 0;
    }

    public boolean hasUnpinned(String account, int type) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, type)
                .equal(RecentMessage_.topState, 0L)
                .build().remove() > 0;
    }

    public boolean clearUnread(String account, String conversationId, boolean clearMessageText) {
        if (!clearMessageText) {
            recentMessageBox.query()
                    .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().remove();
        } else {
            recentMessageBox.query()
                    .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .notEqual(RecentMessage_.topState, 1L)
                    .build().remove();
            List<RecentMessage> topList = recentMessageBox.query()
                    .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RecentMessage_.topState, 1L)
                    .build().find();
            for (RecentMessage msg : topList) {
                msg.setLastMsgText("");
            }
            recentMessageBox.put(topList);
        }
        updateUnreadMessages(account, conversationId);
        return true;
    }

    public boolean hasTopMessage() {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.topMode, 1L)
                .equal(RecentMessage_.topState, 1L)
                .build().remove() > 0;
    }

    private void updateUnreadMessages(String account, String conversationId) {
        BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class)
                .query(
                        UnreadMessage_.account.equal(account)
                        .and(UnreadMessage_.conversationId.equal(conversationId))
                )
                .build()
                .remove();
    }

    public void clearUnreadMessages(String account, String domain) {
        BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class)
                .query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.domain, domain, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    public void saveAll(List<RecentMessage> list) {
        recentMessageBox.put(list);
    }

    public boolean save(RecentMessage msg) {
        return recentMessageBox.put(msg) > 0;
    }

    public boolean refreshAndSave(RecentMessage msg) {
        try {
            return BoxStoreHolder.getBoxStore().callInTx(() -> {
                List<RecentMessage> current = recentMessageBox.query()
                        .equal(RecentMessage_.account, msg.getAccount(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(RecentMessage_.conversationId, msg.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .orderDesc(RecentMessage_.lastMsgTime)
                        .build().find();

                if (current.size() > 0) {
                    RecentMessage recentMessage = current.get(0);
                    msg.setTableId(recentMessage.getTableId());
                    msg.setTopState(recentMessage.getTopState());
                    msg.setTopMode(recentMessage.getTopMode());
                    msg.setTopSync(recentMessage.getTopSync());
                    msg.setTopSequence(recentMessage.getTopSequence());
                    msg.setTopOperateTime(recentMessage.getTopOperateTime());
                    msg.setTopType(recentMessage.getTopType());
                    msg.setTopUpdateTime(recentMessage.getTopUpdateTime());
                    if (msg.getSubMsgType() == null || msg.getSubMsgType() == 0) {
                        msg.setSubMsgType(recentMessage.getSubMsgType());
                    }
                }
                return save(msg);
            });
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * 更新置顶记录
     * 1、根据conversationId查询置顶记录
     * 2、找到置顶记录则修改，未找到则新建
     * @param topBean
     */
    @SuppressLint("CheckResult")
    public void updateFromBean(RecentMsgTopBean topBean) {
        if (EmptyUtils.isEmpty(topBean)) {
            return;
        }
        Observable.create(emitter -> {
            int unreadCount = SubApplicationUnreadManager.getInstance(context).getUnreadNumBySubAppId(topBean.getEntryId());
            emitter.onNext(unreadCount);
            emitter.onComplete();
        }).onErrorReturn(throwable -> 0)
                .subscribe(state -> {
                    List<RecentMessage> profileList = recentMessageBox.query()
                            .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .equal(RecentMessage_.conversationId, topBean.getEntryId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .orderDesc(RecentMessage_.lastMsgTime)
                            .build().find();
                    if (topBean.getTopState() == 1) {
                        RecentMessage profile;
                        if (profileList.isEmpty()) {
                            profile = new RecentMessage();
                        }else {
                            profile = profileList.get(0);
                        }
                        profile.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                        profile.setConversationName(topBean.getDisplayName());
                        String pinyin = PinyinUtils.toPinyin(topBean.getDisplayName());
                        profile.setPinyin(pinyin);
                        profile.setConversationId(topBean.getEntryId());

                        if (EmptyUtils.isNotEmpty(topBean.getIntroduct())) {
                            profile.setLastMsgText(topBean.getIntroduct());
                        }

                        profile.setTopState(topBean.getTopState());
                        profile.setTopMode(topBean.getTopMode());
                        profile.setTopSync(topBean.getTopSync());
                        profile.setTopSequence(topBean.getTopSequence());
                        profile.setTopUpdateTime(topBean.getTopUpdateTime());
                        profile.setTopOperateTime(ServerTimeHelper.getInstance().getServerTime());

                        profile.setAvatarUrl(topBean.getAvatarUrl());
                        profile.setChatType(topBean.getTopType());
                        Date date = DateUtils2.parseDate("2050-01-01 00:00:00");
                        if (topBean.getTopType() == 3) {
                            // 子应用只有已注册时才保存
                            if (SubApplicationManager.getInstance().isAppRegisted(topBean.getEntryId(), context)) {
                                if (profileList.isEmpty()) {
                                    profile.setLastMsgTime(date.getTime());
                                }
                                save(profile);
                            }
                        } else {
                            if (profileList.isEmpty()) {
                                profile.setLastMsgTime(date.getTime());
                            }
                            save(profile);
                        }
                    }
                }, throwable -> {

                });
    }

    /**
     * 点击置顶是否存在置顶未实现
     * @param topBean
     * @return
     */
    public boolean isTopPending(RecentMsgTopBean topBean) {
        List<RecentMessage> profileList = recentMessageBox.query()
                .equal(RecentMessage_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, topBean.getEntryId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .notEqual(RecentMessage_.topState, 2L)
                .or()
                .equal(RecentMessage_.chatType, 2L)
                .filter(top -> !top.getChatType().equals(2)
                        || !top.getLastMsgText().equals(""))
                .build().find();
        if (profileList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public List<RecentMessage> searchConversations(String account, String conditionStr) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .in(RecentMessage_.topState, new int[] {0,1})
                .contains(RecentMessage_.lastMsgText, conditionStr, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or()
                .contains(RecentMessage_.draftText, conditionStr, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(RecentMessage_.topState)
                .order(RecentMessage_.topMode)
                .order(RecentMessage_.topSequence)
                .orderDesc(RecentMessage_.topOperateTime)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build()
                .find();
    }

    public List<RecentMessage> queryByConversationAndType(String account, String conversationId, int type) {
        return recentMessageBox.query()
                .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.chatType, type)
                .orderDesc(RecentMessage_.lastMsgTime)
                .build().find();
    }

    public List<RecentMessage> queryAllVisible(String account) {
        List<RecentMessage> list = new ArrayList<>();
        try {
            list = BoxStoreHolder.getBoxStore().callInTx(new Callable<List<RecentMessage>>() {
                @Override
                public List<RecentMessage> call() throws Exception {
                    long[] topIds = recentMessageBox.query()
                            .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .equal(RecentMessage_.topState, 1L)
                            .build().findIds();
                    long[] unPubSubIds = recentMessageBox.query()
                            .equal(RecentMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .equal(RecentMessage_.topState, 0L)
                            .notEqual(RecentMessage_.lastMsgText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .or()
                            .notEqual(RecentMessage_.draftText, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .build().findIds();
                    return recentMessageBox.query()
                            .in(RecentMessage_.tableId, topIds)
                            .or()
                            .in(RecentMessage_.tableId, unPubSubIds)
                            .orderDesc(RecentMessage_.topState)
                            .order(RecentMessage_.topMode)
                            .order(RecentMessage_.topSequence)
                            .orderDesc(RecentMessage_.topOperateTime)
                            .orderDesc(RecentMessage_.lastMsgTime)
                            .build()
                            .find();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }
}
