/*
 * Routes common-domain IM messages and wraps the notification and do-not-disturb calls of one API
 * client. init registers three message sinks filtered by domain and event. Schedule notices are
 * checked against the schedule service, stored and broadcast to the UI, while message and command
 * payloads are posted on EventBus. The notification and mute methods invert booleans between the
 * server's sense and the caller's. Connection callbacks are fanned out to a listener list filled
 * through addConnectionListener and removeConnectionListener.
 */
package com.miveren.qixin.module.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.MsgNotificationManager;
import com.miveren.qixin.schedule.ScheduleNotifyCache;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.module.eventbus.ContentEvent;
import com.miveren.qixin.module.manager.partybuild.UpgradeEntity;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.manager.engine.connection.ConnectionCallback;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionResult;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpapi.contract.StatisticReportApi;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.entity.ScheduleNotify;
import com.miveren.qixin.ui.base.BaseActivity;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RuixinCommonManager extends BaseMessageManager {
    /**
     * Event names follow the pattern name@domain, and init matches them against the message body
     * by exact string equality, so any change must match what the server sends.
     */
    public static final String COMMON_DOMAIN = "rx.common";
    public static final String MESSAGE_EVENT = "message@rx.common";
    public static final String COMMAND_EVENT = "command@rx.common";
    private static final String SCHEDULE_NOTIFY_EVENT = "scheduleNotifEvent@rx.common";
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    /**
     * Applies only to parameters and is retained in source alone, so it has no runtime effect and
     * is not visible through reflection.
     */
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmSwitcher {
    }

    private ChatMessageStore messageStore;
    /**
     * Taken from the registry's chat API at construction; every remote call in this class goes
     * through it.
     */
    private StatisticReportApi apiService;

    public RuixinCommonManager(ApiRegistry apiRegistry) {
        this.apiService = apiRegistry.getChatApi();
    }

    /**
     * Parses the JSON body of a schedule notice into a ScheduleNotify, then either handles a
     * cancellation locally or asks the schedule service for the user's status. A message whose
     * data is null is ignored. Title and subject both receive the JSON title.
     */
    private MessageSink<RuixinMessage> scheduleNotifyListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage message) {
            String data = message.getBody().getData();
            LogUtils.d("收到的消息：" + data);
            if (data != null) {
                JSONObject jsonObjectTask = JSON.parseObject(data);
                String scheduleId = jsonObjectTask.getString("schedule_id");
                String originalDate = jsonObjectTask.getString("original_date");
                String action = jsonObjectTask.getString("action");
                String creator = jsonObjectTask.getString("message_title");
                String group = jsonObjectTask.getString("title");
                String subject = jsonObjectTask.getString("title");
                String address = jsonObjectTask.getString("location");
                String repeat = jsonObjectTask.getString("cycle");
                // getIntValue yields 0 for a missing key, so only an is_popup_dialog of exactly 1
                // sets the popup flag; 0, 2 or an absent key all give false.
                int isDialog = jsonObjectTask.getIntValue("is_popup_dialog");
                long startTime = jsonObjectTask.getLong("start_time");
                long endTime = jsonObjectTask.getLong("end_time");
                //接收 日程提醒 sturt
                final ScheduleNotify notify = new ScheduleNotify();
                notify.setSchedule_id(scheduleId);
                notify.setOriginal_date(originalDate);
                notify.setAction(action);
                notify.setCreator(creator);
                notify.setTitle(group);
                notify.setSubject(subject);
                notify.setLocation(address);
                notify.setCycle(repeat);
                if (isDialog == 1){
                    notify.setIspopup_dialog(true);
                }else {
                    notify.setIspopup_dialog(false);
                }
                notify.setStartTime(startTime);
                notify.setEndTime(endTime);

                // A cancelled schedule is not sent to the server. The after-remind flag is
                // cleared, and the notify is written and then deleted from the cache. The
                // broadcast still carries the full notify. Any other action goes through
                // syncScheduleStatus.
                if (notify.getAction().equals("cancle")){
                    notify.setIsafterRemind(false);
                    ScheduleNotifyCache.getInstance(mContext).saveOrUpdate(notify);
                    ScheduleNotifyCache.getInstance(mContext).delete(notify);

                    Intent intent = new Intent();
                    intent.setAction(BaseActivity.ACTION);
                    intent.putExtra("SCHEDULE_NOTIFY", notify);
                    mContext.sendBroadcast(intent);
                }else {
                    syncScheduleStatus(notify);
                }
            }
        }
    };


    /**
     * Posts schedule_id, original_date and cycle to the participant status endpoint under the
     * secure server base URL. The notify captured by the callback gets its flags set there before
     * it is saved and broadcast.
     */
    private void syncScheduleStatus(ScheduleNotify notify) {

            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("schedule_id", notify.getSchedule_id());
            map.put("original_date", notify.getOriginal_date());
            map.put("cycle", notify.getCycle());
            ScheduleRemoteHelper.getInstance(mContext).post(ServerUrls.getSecureServerBaseUrl().concat("exampleoa-schedule-service/ruixin/portal/v1/participant/status"), map, new StringResultCallback() {

            @Override
            public void failure(String value) {
                notify.setIsRecrive(false);
                notify.setIsAppremind(false);

                ScheduleNotifyCache.getInstance(mContext).saveOrUpdate(notify);

                Intent intent = new Intent();
                intent.setAction(BaseActivity.ACTION);
                intent.putExtra("SCHEDULE_NOTIFY", notify);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void success(String value) {
                JSONObject jsonObject = JSON.parseObject(value);
                String is_del = jsonObject.getString("is_del");
                // Only a reply with is_del equal to "0" is applied; any other value, including a
                // missing field, leaves the notify unsaved and sends no broadcast.
                if ("0".equals(is_del)) {
                    String userStatus = jsonObject.getString("user_status");
                    Integer isRemind = jsonObject.getInteger("is_remind");
                    String remindTime = jsonObject.getString("remind_time");
                    Integer allDay = jsonObject.getInteger("all_day");
                    // Only the exact status ACCEPT marks the schedule as received; every other
                    // status clears the flag.
                    if (userStatus.equals("ACCEPT")) {
                        notify.setIsRecrive(true);
                    } else {
                        notify.setIsRecrive(false);
                    }

                    // An is_remind of 1 turns on the in-app reminder and stores remind_time with
                    // it; any other number turns it off without setting a time.
                    if (isRemind == 1) {
                        notify.setIsAppremind(true);
                        notify.setAppRemindTime(remindTime);
                    } else {
                        notify.setIsAppremind(false);
                    }
                    notify.setIsAll(allDay);
                    ScheduleNotifyCache.getInstance(mContext).saveOrUpdate(notify);
                    // An update is broadcast only when the notice asked for a popup dialog, while
                    // every other action is always broadcast; the notify has already been saved in
                    // both cases. For example, action update with is_popup_dialog 0 is saved
                    // silently.
                    if (notify.getAction().equals("update")) {
                        if (notify.getIspopup_dialog()) {
                            Intent intent = new Intent();
                            intent.setAction(BaseActivity.ACTION);
                            intent.putExtra("SCHEDULE_NOTIFY", notify);
                            mContext.sendBroadcast(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(BaseActivity.ACTION);
                        intent.putExtra("SCHEDULE_NOTIFY", notify);
                        mContext.sendBroadcast(intent);
                    }
                }
            }
            });

    }

    /**
     * Plain messages first go through parseRuiXinMsg2BaseChatMsg; then their raw data string is
     * posted as a ContentEvent, so subscribers receive the body text, not the message.
     */
    private MessageSink<RuixinMessage> messageListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage message) {
            parseRuiXinMsg2BaseChatMsg(message);
            String data = message.getBody().getData();
            ContentEvent event = new ContentEvent();
            event.setContent(data);
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Commands skip the chat conversion and post the same kind of ContentEvent, so EventBus
     * subscribers cannot tell a command from a message by event type.
     */
    private MessageSink<RuixinMessage> commandListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage message) {
            String data = message.getBody().getData();
            ContentEvent event = new ContentEvent();
            event.setContent(data);
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Called in insertion order. Adding a listener twice makes it fire twice, and
     * removeConnectionListener drops only one occurrence.
     */
    private List<ConnectionCallback> connectionListeners = new ArrayList<>();

    public void addConnectionListener(ConnectionCallback listener) {
        connectionListeners.add(listener);
    }



    /**
     * 一次性获取通知配置列表
     *
     * @return 通知项列表
     */
    public Observable<List<MsgNotificationEntity>> loadMessageNotifications() {
        // Nothing is requested until subscription, and then only if the emitter is not yet
        // disposed. NotificationSettingsCallback gets this manager and the emitter. Each emitted
        // list is saved entity by entity to MsgNotificationManager before it reaches the
        // subscriber, and the work is subscribed on the io scheduler.
        return Observable.create((ObservableEmitter<List<MsgNotificationEntity>> emitter) -> {
            if (!emitter.isDisposed()) {
                apiService.loadReportValues(userId(), new NotificationSettingsCallback(this, emitter));
            }
        }).doOnNext(notificationEntities -> Observable.fromIterable(notificationEntities).subscribe(entity -> MsgNotificationManager.getInstance(mContext).save(entity))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void saveNotificationSettings(final ResultCallback<ContentValues> callback) {
        // Turns the keys global, normalChat and subscription into notification rows for the
        // current user, all stamped with one update time; other keys are ignored, and an absent
        // key yields no row.
        apiService.loadReportValues(RuixinManagerLocator.getInstance().getAccountInterface().userId(), new ResultCallback<ContentValues>() {
            @Override
            public void onResult(ContentValues value) {
                List<MsgNotificationEntity> contentValues = new ArrayList<>();
                MsgNotificationEntity temp;
                long updateTime = System.currentTimeMillis();
                if (value.containsKey("global")) {
                    temp = new MsgNotificationEntity();
                    temp.setAccount(userId());
                    temp.setConversationId("all");
                    temp.setConversationName("全部");
                    // The stored flag inverts the server value: global=true gives
                    // notificationEnabled 0, and global=false gives 1. The same holds for the
                    // other two keys.
                    temp.setNotificationEnabled(!value.getAsBoolean("global") ? 1 : 0);
                    temp.setType(0);
                    temp.setUpdateTime(String.valueOf(updateTime));
                    contentValues.add(temp);
                }
                if (value.containsKey("normalChat")) {
                    temp = new MsgNotificationEntity();
                    temp.setAccount(userId());
                    temp.setConversationId("offline");
                    temp.setConversationName("消息");
                    temp.setNotificationEnabled(!value.getAsBoolean("normalChat") ? 1 : 0);
                    temp.setType(0);
                    temp.setUpdateTime(String.valueOf(updateTime));
                    contentValues.add(temp);
                }
                if (value.containsKey("subscription")) {
                    temp = new MsgNotificationEntity();
                    temp.setAccount(userId());
                    temp.setConversationId("pubsub");
                    temp.setConversationName("公众号");
                    temp.setNotificationEnabled(!value.getAsBoolean("subscription") ? 1 : 0);
                    temp.setType(0);
                    temp.setUpdateTime(String.valueOf(updateTime));
                    contentValues.add(temp);
                }
                // Old rows for the account are deleted first, so the table reflects only this
                // reply; a reply with none of the keys leaves no rows. The callback receives the
                // raw ContentValues.
                MsgNotificationManager.getInstance(mContext).deleteByAccount(userId());
                MsgNotificationManager.getInstance(mContext).saveAll(contentValues);
                if (null != callback) {
                    callback.onResult(value);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (null != callback) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * Returns countPendingReports for the conversation unchanged.
     */
    public int getUnreadCount(String conversation) {
        return apiService.countPendingReports(conversation);
    }

    public void fetchConversationMute(int chatType, String chatId, final ResultCallback<Boolean> callback) {
        // The caller receives the inverse of the API's Boolean. A null callback drops both
        // outcomes.
        apiService.uploadReport(RuixinManagerLocator.getInstance().getAccountInterface().userId(), chatType, chatId, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                if (null != callback) {
                    callback.onResult(!value);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (null != callback) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 是否开启了会话提醒，出错时按开启处理
     *
     * @param type       会话类型
     * @param conFlagJid 会话jid
     */
    public boolean isConversationNotifying(int type, String conFlagJid) {
        try {
            // Runs synchronously. A record found by hasReportRecord means the conversation does
            // not notify, so the result is inverted; caught exceptions are only printed.
            boolean conversationEnabled = apiService.hasReportRecord(RuixinManagerLocator.getInstance().getAccountInterface().userId(), type, conFlagJid);
            if (conversationEnabled) {
                return false;
            } else {
                return true;
            }
        } catch (IOException | ServiceErrorException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setConversationNotify(final int type, final String conFlagJid, final boolean enabled, final ResultCallback<Boolean> callback) {
        // Runs on the module thread and maps enabled to 0 and disabled to 1 for isReportDue. The
        // returned boolean is passed on unchanged, and any exception becomes onError with code -1.
        asyncOnModuleThread(() -> {
            try {
                boolean b = apiService.isReportDue(RuixinManagerLocator.getInstance().getAccountInterface().userId(), type, conFlagJid, enabled?0:1);
                if (callback != null) {
                    callback.onResult(b);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            }
        });
    }
    public void removeConnectionListener(ConnectionCallback listener) {
        connectionListeners.remove(listener);
    }

    public void updateDoNotDisturbAsync(final boolean off, final boolean standby, final boolean startOff, final boolean worksOff, final ResultCallback<Boolean> callback) {
        // Moves updateDoNotDisturb onto the module thread; an exception is printed and reported
        // through onError with code -1.
        asyncOnModuleThread(() -> {
            try {
                boolean dnd = updateDoNotDisturb(off, standby, startOff, worksOff);
                if (callback != null) {
                    callback.onResult(dnd);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            }
        });
    }

    public boolean updateDoNotDisturb(final boolean off, final boolean standby, final boolean startOff, final boolean worksOff) {
        // Each flag is negated before sending: for example, off=true, standby=false,
        // startOff=false, worksOff=true is sent as false, true, true, false.
        return apiService.isReportEnabled(RuixinManagerLocator.getInstance().getAccountInterface().userId(), !off, !standby, !startOff, !worksOff);
    }

    public boolean checkRegistered(String mail) throws ServiceErrorException, IOException {
        return apiService.isReportSynced(mail);
    }

    public UpgradeEntity getUpgradeInfo(String account) throws ServiceErrorException, IOException {
        return apiService.fetchUpgradeInfo(account);
    }

    @Override
    public void connected() {
        // Fans the event out to each registered listener in list order; connectionClosedOnError
        // does the same with the result and exception.
        for (ConnectionCallback listener : connectionListeners) {
            listener.connected();
        }
    }

    @Override
    public void connectionClosedOnError(RuixinConnectionResult result, Exception e) {
        for (ConnectionCallback listener : connectionListeners) {
            listener.connectionClosedOnError(result, e);
        }
    }

    @Override
    public void init(Context context, RuixinConnection connection) {
        // The sinks are registered on im only after super.init. Each filter requires COMMON_DOMAIN
        // and exactly one event constant, so a message reaches at most one of these sinks.
        super.init(context, connection);
        im.register(scheduleNotifyListener, msg -> msg.getBody().getDomain().equals(COMMON_DOMAIN) && msg.getBody().getEvent().equals(SCHEDULE_NOTIFY_EVENT));

        im.register(messageListener, msg -> msg.getBody().getDomain().equals(COMMON_DOMAIN) && msg.getBody().getEvent().equals(MESSAGE_EVENT));
        im.register(commandListener, msg -> msg.getBody().getDomain().equals(COMMON_DOMAIN) && msg.getBody().getEvent().equals(COMMAND_EVENT));
    }
}
