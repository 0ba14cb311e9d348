/*
 * Tracks customer-service state for each session id: open sessions, queue positions, pending staff
 * requests, evaluation states, product details and session lists. Input comes from the messaging
 * SDK's custom notifications, message-status events and received messages. requestSession sends a
 * RequestStaffRequest and arms a timeout task. The server's cmd 2 reply feeds
 * handleSessionResponse, which files the id under sessions for code 200 or under queues for code
 * 203; a queued id is then polled on a timer. Close (cmd 6) and group-entry (cmd 90) notifications
 * remove the session again. All timers run on one main-looper Handler. Saver mode is raised to 1
 * when a session or queue starts, and restoreSaverMode lowers it to 0 once none remain and the
 * manager is not paused.
 */
package com.qiyukf.unicorn.session;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.qiyukf.basesdk.util.JsonUtil;
import com.qiyukf.basesdk.util.net.NetworkUtil;
import com.qiyukf.nim.uikit.session.viewholder.NotificationViewHolder;
import com.qiyukf.nim.uikit.session.viewholder.ViewHolderFactory;
import com.qiyukf.nimlib.SdkInfo;
import com.qiyukf.nimlib.message.MessageImpl;
import com.qiyukf.nimlib.message.MessageQuery;
import com.qiyukf.nimlib.message.MessageStore;
import com.qiyukf.nimlib.message.RecentContactFactory;
import com.qiyukf.nimlib.observer.ObserverNotifier;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.auth.AuthService;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.analytics.AnalyticsReporter;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.SessionStatusEnum;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.model.ConsultRequest;
import com.qiyukf.unicorn.model.DataCache;
import com.qiyukf.unicorn.model.EvaluationState;
import com.qiyukf.unicorn.model.QueueInfo;
import com.qiyukf.unicorn.model.StaffInfoCache;
import com.qiyukf.unicorn.protocol.attachment.AttachmentParser;
import com.qiyukf.unicorn.protocol.attachment.YsfAttachment;
import com.qiyukf.unicorn.protocol.attachment.item.SessionListItem;
import com.qiyukf.unicorn.protocol.attachment.notification.CustomNotifyAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.EvaluationStateAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.QueueStatusAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.RichImageAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.SessionCloseAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.SessionNoticeAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.SessionResponseAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.SessionTimeAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.StaffGroupAttachment;
import com.qiyukf.unicorn.protocol.attachment.notification.StatusNotifyAttachment;
import com.qiyukf.unicorn.protocol.attachment.request.CommandAttachment;
import com.qiyukf.unicorn.protocol.attachment.request.EvaluationAttachment;
import com.qiyukf.unicorn.protocol.attachment.request.MessageReceiptRequest;
import com.qiyukf.unicorn.protocol.attachment.request.ProductAttachment;
import com.qiyukf.unicorn.protocol.attachment.request.QueueQueryRequest;
import com.qiyukf.unicorn.protocol.attachment.request.RequestStaffRequest;
import com.qiyukf.unicorn.protocol.attachment.request.ShortcutAttachment;
import com.qiyukf.unicorn.protocol.attachment.template.action.FormAction;
import com.qiyukf.unicorn.protocol.attachment.template.action.QuestionAction;
import com.qiyukf.unicorn.protocol.attachment.template.action.TextAction;
import com.qiyukf.unicorn.protocol.attachment.template.bot.ActivityTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.ButtonTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.CardTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.DetailTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.GoodsTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.ImageTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.LinkTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.ListTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.LogisticsTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.OrderTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.RefundTemplate;
import com.qiyukf.unicorn.protocol.attachment.template.bot.TextTemplate;
import com.qiyukf.unicorn.storage.LocalStore;
import com.qiyukf.unicorn.ui.messageholder.CommandViewHolder;
import com.qiyukf.unicorn.ui.messageholder.EvaluationViewHolder;
import com.qiyukf.unicorn.ui.messageholder.ProductViewHolder;
import com.qiyukf.unicorn.ui.messageholder.RichImageViewHolder;
import com.qiyukf.unicorn.ui.messageholder.SessionTimeViewHolder;
import com.qiyukf.unicorn.ui.messageholder.ShortcutViewHolder;
import com.qiyukf.unicorn.ui.messageholder.StaffGroupViewHolder;
import com.qiyukf.unicorn.ui.messageholder.template.ActivityTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.ButtonTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.CardTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.DetailTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.FormActionHolder;
import com.qiyukf.unicorn.ui.messageholder.template.GoodsTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.ImageTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.LinkTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.ListTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.LogisticsTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.OrderTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.QuestionActionHolder;
import com.qiyukf.unicorn.ui.messageholder.template.RefundTemplateHolder;
import com.qiyukf.unicorn.ui.messageholder.template.TextTemplateHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话状态管理器
 */
public final class SessionManager {

    /**
     * Called with onSessionRequest each time requestSession actually sends a request. It may be
     * null, so every call site checks it first.
     */
    private SessionListener listener;

    /**
     * Supplies the request parameters. While it is null, requestSession never decides to send, and
     * it returns only whether an earlier request is still pending.
     */
    private ConsultSource consultSource;
    private DataCache dataCache;
    private SessionNotifier notifier;
    /**
     * For each session id, the SessionTimeoutTask posted while a staff request awaits its answer.
     * hasPendingTask reports whether a key exists here. Entries are removed by
     * handleSessionResponse, by a cmd 90 notification or by clearSessions.
     */
    private Map<String, Runnable> pendingTasks = new HashMap<>();
    /**
     * Sessions that the server accepted with code 200. Presence here is what getSessionStatus
     * reports as IN_SESSION, and it is checked before the queue map.
     */
    private Map<String, SessionInfo> sessions = new HashMap<>();
    /**
     * Sessions waiting in line after a code 203 reply. Each entry owns the poll Runnable that
     * scheduleTimeout creates, so removing an entry must also cancel that Runnable, as cancelQueue
     * does.
     */
    private Map<String, QueueInfo> queues = new HashMap<>();
    private Map<String, ProductDetail> productDetails = new HashMap<>();
    /**
     * Evaluation state taken from cmd 57 notifications. It is dropped when a cmd 6 close arrives,
     * and getEvaluation falls back to DEFAULT when no entry exists.
     */
    private Map<String, EvaluationState> states = new HashMap<>();
    /**
     * The last ConsultRequest built for each id. requestSession compares against it to tell a
     * changed request from a repeated one.
     */
    private Map<String, ConsultRequest> consultRequests = new HashMap<>();
    /**
     * Session lists from code 200 replies, stored only when sessionMode is 1.
     */
    private Map<String, List<SessionListItem>> sessionLists = new HashMap<>();
    private AttachmentParser attachmentParser;
    private StaffInfoCache staffInfoCache;
    /**
     * Bound to the main looper. Every delayed task in this class goes through it: request
     * timeouts, queue polls and deferred cmd 2 handling. removeCallbacksAndMessages(null) can
     * therefore cancel all of them at once.
     */
    private Handler handler;
    /**
     * A single flag shared by all sessions, not kept per session. While it is true,
     * restoreSaverMode leaves saver mode unchanged.
     */
    private boolean paused;

    /**
     * Builds the caches and connects to the messaging SDK. It registers the custom attachment
     * parser, then subscribes three observers by passing true. Nothing in this class unregisters
     * those observers.
     */
    public SessionManager(Context ctx) {
        handler = new Handler(ctx.getMainLooper());
        attachmentParser = AttachmentParser.getInstance();
        sessions = new HashMap<>();
        staffInfoCache = new StaffInfoCache();
        dataCache = new DataCache();
        notifier = new SessionNotifier();

        // Registers the parser that the SDK uses for custom attachments. The notification observer
        // below casts attachments to the YsfAttachment subclasses, choosing each one by its cmd
        // id.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(attachmentParser);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, true);

        // Maps each attachment class to the view holder that renders it in the message list.
        // Several notification-style attachments share NotificationViewHolder, and TextAction
        // reuses TextTemplateHolder.
        ViewHolderFactory.register(SessionResponseAttachment.class, NotificationViewHolder.class);
        ViewHolderFactory.register(ShortcutAttachment.class, ShortcutViewHolder.class);
        ViewHolderFactory.register(EvaluationAttachment.class, EvaluationViewHolder.class);
        ViewHolderFactory.register(SessionTimeAttachment.class, SessionTimeViewHolder.class);
        ViewHolderFactory.register(StaffGroupAttachment.class, StaffGroupViewHolder.class);
        ViewHolderFactory.register(CommandAttachment.class, CommandViewHolder.class);
        ViewHolderFactory.register(ProductAttachment.class, ProductViewHolder.class);
        ViewHolderFactory.register(RichImageAttachment.class, RichImageViewHolder.class);
        ViewHolderFactory.register(CustomNotifyAttachment.class, NotificationViewHolder.class);
        ViewHolderFactory.register(SessionCloseAttachment.class, NotificationViewHolder.class);
        ViewHolderFactory.register(CardTemplate.class, CardTemplateHolder.class);
        ViewHolderFactory.register(ListTemplate.class, ListTemplateHolder.class);
        ViewHolderFactory.register(ButtonTemplate.class, ButtonTemplateHolder.class);
        ViewHolderFactory.register(LinkTemplate.class, LinkTemplateHolder.class);
        ViewHolderFactory.register(ImageTemplate.class, ImageTemplateHolder.class);
        ViewHolderFactory.register(OrderTemplate.class, OrderTemplateHolder.class);
        ViewHolderFactory.register(GoodsTemplate.class, GoodsTemplateHolder.class);
        ViewHolderFactory.register(TextTemplate.class, TextTemplateHolder.class);
        ViewHolderFactory.register(LogisticsTemplate.class, LogisticsTemplateHolder.class);
        ViewHolderFactory.register(RefundTemplate.class, RefundTemplateHolder.class);
        ViewHolderFactory.register(DetailTemplate.class, DetailTemplateHolder.class);
        ViewHolderFactory.register(ActivityTemplate.class, ActivityTemplateHolder.class);
        ViewHolderFactory.register(FormAction.class, FormActionHolder.class);
        ViewHolderFactory.register(TextAction.class, TextTemplateHolder.class);
        ViewHolderFactory.register(QuestionAction.class, QuestionActionHolder.class);
    }

    /**
     * Returns 0 when the id is not queued. requestSession relies on that: rank 0 counts as "no
     * queue" when it decides whether a repeated request may be sent.
     */
    public final int getQueueRank(String sessionId) {
        QueueInfo queue = queues.get(sessionId);
        return queue == null ? 0 : queue.rank;
    }

    /**
     * Removes the queue entry and cancels its poll, so no further QueueQueryRequest goes out for
     * this id. It does nothing when the id is not queued.
     */
    private void cancelQueue(String sessionId) {
        QueueInfo queue = queues.remove(sessionId);
        if (queue != null) {
            Runnable pollTask = queue.pollTask;
            if (pollTask != null) {
                handler.removeCallbacks(pollTask);
            }
        }
    }

    /**
     * Publishes a recent-contact entry so the session appears in the contact list, but only while
     * the session is not currently opened. When the session has no last message, it builds a blank
     * tips message with success status, timestamped now, and publishes that instead.
     */
    private static void saveTipMessage(String sessionId) {
        if (!UnicornCore.getSessionStateManager().isSessionOpened(sessionId)) {
            MessageImpl message = (MessageImpl) POPManager.queryLastMessage(sessionId);
            if (message == null) {
                message = (MessageImpl) MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.Ysf,
                        System.currentTimeMillis());
                message.setStatus(MsgStatusEnum.success);
                message.setMsgType(MsgTypeEnum.tips.getValue());
                message.setContent("");
            }
            ObserverNotifier.notifyRecentContact(RecentContactFactory.fromMessage(message));
        }
    }

    /**
     * Returns the session's last message only when its attachment is a StaffGroupAttachment.
     * Otherwise it returns null, including when the query throws.
     */
    private static IMMessage findSessionMessage(String sessionId) {
        try {
            MessageImpl message = MessageQuery.queryLastMessage(sessionId, SessionTypeEnum.Ysf.getValue());
            if (message != null && message.getAttachment() != null && message.getAttachment() instanceof StaffGroupAttachment) {
                return message;
            }
        } catch (Exception e) {
            // a failed query is treated as no message
        }
        return null;
    }

    public final StaffInfoCache getStaffInfoCache() {
        return staffInfoCache;
    }

    public final ProductDetail getProductDetail(String sessionId) {
        return productDetails.get(sessionId);
    }

    public final List<SessionListItem> getSessionList(String sessionId) {
        return sessionLists.get(sessionId);
    }

    /**
     * True only when the code 200 reply set both sessionMode and robotFirst to 1. It is false when
     * there is no session.
     */
    public final boolean isRobotSession(String sessionId) {
        SessionInfo session = sessions.get(sessionId);
        return session != null && session.sessionMode == 1 && session.robotFirst == 1;
    }

    /**
     * Narrows findSessionMessage to a group-entry message whose attachment reports isActive. The
     * cast is valid because findSessionMessage has already checked instanceof.
     */
    public static IMMessage findValidMessage(String sessionId) {
        IMMessage msg = findSessionMessage(sessionId);
        if (msg != null && ((StaffGroupAttachment) msg.getAttachment()).isActive()) {
            return msg;
        }
        return null;
    }

    public final QueueInfo getQueueInfo(String sessionId) {
        return queues.get(sessionId);
    }

    public final DataCache getDataCache() {
        return dataCache;
    }

    /**
     * The start time that the code 200 reply carried, or 0 when no session is open.
     * SessionTimeAttachment messages receive this value.
     */
    public final long getSessionTime(String sessionId) {
        SessionInfo session = sessions.get(sessionId);
        return session == null ? 0L : session.startTime;
    }

    public final SessionNotifier getNotifier() {
        return notifier;
    }

    /**
     * True while any id is either in session or queued.
     */
    public final boolean hasActiveSessions() {
        return !sessions.isEmpty() || !queues.isEmpty();
    }

    public final boolean hasPendingTask(String sessionId) {
        return pendingTasks.containsKey(sessionId);
    }

    /**
     * Sessions are checked first, so an id that sits in both maps reports IN_SESSION.
     */
    public final SessionStatusEnum getSessionStatus(String sessionId) {
        if (sessions.containsKey(sessionId)) {
            return SessionStatusEnum.IN_SESSION;
        }
        if (queues.containsKey(sessionId)) {
            return SessionStatusEnum.IN_QUEUE;
        }
        return SessionStatusEnum.NONE;
    }

    /**
     * Passing null to removeCallbacksAndMessages cancels every runnable posted on this handler,
     * including timeouts, queue polls and deferred responses. Evaluation states, product details,
     * consult requests and session lists are kept.
     */
    public final void clearSessions() {
        sessions.clear();
        handler.removeCallbacksAndMessages(null);
        pendingTasks.clear();
        queues.clear();
    }

    public final void setConsultSource(ConsultSource consultSource) {
        this.consultSource = consultSource;
    }

    public final SessionListener getListener() {
        return listener;
    }

    public final void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Never returns null. It returns EvaluationState.DEFAULT until a cmd 57 notification stores a
     * state for the id.
     */
    public final EvaluationState getEvaluation(String sessionId) {
        EvaluationState evaluation = states.get(sessionId);
        return evaluation == null ? EvaluationState.DEFAULT : evaluation;
    }

    /**
     * Switches saver mode back to 0 only when the manager is not paused and no session or queue
     * entry remains. handleSessionResponse is what raises it to 1.
     */
    private void restoreSaverMode() {
        if (!paused && sessions.size() == 0 && queues.size() == 0) {
            NIMClient.getService(AuthService.class).changeSaverMode(0);
        }
    }

    public final void putProductDetail(String sessionId, ProductDetail productDetail) {
        productDetails.put(sessionId, productDetail);
    }

    /**
     * Sets the global pause flag and rechecks saver mode. It affects polling only when this id is
     * queued: pausing triggers an immediate poll (delay 0), and resuming cancels the pending poll,
     * leaving the queue entry in place.
     */
    public final void updatePausedState(String sessionId, boolean paused) {
        this.paused = paused;
        restoreSaverMode();
        if (queues.containsKey(sessionId)) {
            if (paused) {
                scheduleTimeout(sessionId, 0L);
            } else {
                QueueInfo queue = queues.get(sessionId);
                if (queue != null) {
                    Runnable pollTask = queue.pollTask;
                    if (pollTask != null) {
                        handler.removeCallbacks(pollTask);
                    }
                }
            }
        }
    }

    /**
     * Sends a request only when the id is non-empty and a consult source is set. A request that
     * differs from the last one for this id is always sent. A repeat is sent only to move a robot
     * session (sessionMode 1) to staff, or when there is no session, no pending task and queue
     * rank 0. The return value is whether a request is now pending. For example, calling twice
     * with the same arguments before any reply sends once, and the second call returns true.
     */
    public final boolean requestSession(String sessionId, boolean staffFirst, StaffGroupAttachment.Entry extra) {
        boolean requestConsult = false;
        if (!TextUtils.isEmpty(sessionId) && consultSource != null) {
            ConsultRequest consultRequest = new ConsultRequest();
            consultRequest.setStaffId(consultSource.staffId);
            consultRequest.setGroupId(consultSource.groupId);
            consultRequest.setRobotId(consultSource.robotId);
            consultRequest.setRobotFirst(consultSource.robotFirst);
            consultRequest.setStaffFirst(staffFirst);
            consultRequest.setFaqGroupId(consultSource.faqGroupId);
            if (extra != null) {
                consultRequest.setStaffId(extra.getStaffId());
                consultRequest.setGroupId(extra.getGroupId());
            }
            // On the first call for an id, the map yields null and the comparison fails, so the
            // request is sent and remembered.
            if (!consultRequest.equals(consultRequests.get(sessionId))) {
                requestConsult = true;
                consultRequests.put(sessionId, consultRequest);
            } else {
                SessionInfo session = sessions.get(sessionId);
                boolean directRobot = session != null && session.sessionMode == 1
                        && (staffFirst || (extra != null && extra.staffId > 0L));
                if (directRobot || (session == null && !hasPendingTask(sessionId) && getQueueRank(sessionId) == 0)) {
                    requestConsult = true;
                }
            }
        }
        if (requestConsult) {
            // Arms the fallback reply: 15000 ms when the network is available and 3000 ms when it
            // is not. Replacing the previous task cancels it, so each id has at most one timeout.
            SessionTimeoutTask task = new SessionTimeoutTask(sessionId, consultSource);
            Runnable previousTask = pendingTasks.put(sessionId, task);
            if (previousTask != null) {
                handler.removeCallbacks(previousTask);
            }
            handler.postDelayed(task, NetworkUtil.isNetworkAvailable(UnicornCore.getContext()) ? 15000L : 3000L);
            // Any queue position is dropped before asking again, because the new reply decides
            // whether the id is queued.
            cancelQueue(sessionId);
            RequestStaffRequest request = new RequestStaffRequest();
            request.setAppPackage(UnicornCore.getContext().getPackageName());
            request.setStaffFirst(staffFirst ? 1 : 0);
            if (consultSource != null) {
                request.setUri(consultSource.uri);
                request.setTitle(consultSource.title);
                request.setCustom(consultSource.custom);
                request.setGroupId(consultSource.groupId);
                request.setStaffId(consultSource.staffId);
                request.setFaqGroupId(consultSource.faqGroupId);
                request.setRobotFirst(consultSource.robotFirst ? 1 : 0);
                request.setVipLevel(consultSource.vipLevel);
                request.setRobotId(consultSource.robotId);
            }
            request.setPlatform("Android");
            // Device info is the phone brand and the OS release joined by "$$".
            request.setDeviceInfo(Build.BRAND + "$$" + Build.VERSION.RELEASE);
            request.setSdkVersion(SdkInfo.getVersion());
            request.applyDefaults();
            // Entry values are set after applyDefaults, so they are the values that get sent.
            if (extra != null) {
                request.setStaffId(extra.getStaffId());
                request.setGroupId(extra.getGroupId());
                request.setEntryId(extra.entryId);
            }
            MessageHelper.send(request, sessionId, false);
            // After sending, the previous session is forgotten and the status reads NONE until
            // handleSessionResponse processes the reply.
            sessions.remove(sessionId);
            UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.NONE);
            if (listener != null) {
                listener.onSessionRequest(sessionId, extra);
            }
        }
        return hasPendingTask(sessionId);
    }

    /**
     * Despite its name, schedules the queue poll. The poll Runnable is created once per queue
     * entry and reused. Removing it before posting keeps at most one copy pending, so a new delay
     * replaces the old one. It does nothing when the id is not queued.
     */
    private void scheduleTimeout(final String sessionId, long delay) {
        QueueInfo queue = queues.get(sessionId);
        if (queue == null) {
            return;
        }
        if (queue.pollTask == null) {
            queue.pollTask = new Runnable() {
                @Override
                public void run() {
                    QueueQueryRequest queryRequest = new QueueQueryRequest();
                    queryRequest.setDeviceId(LocalStore.getDeviceId());
                    MessageHelper.send(queryRequest, sessionId, false);
                }
            };
        }
        handler.removeCallbacks(queue.pollTask);
        handler.postDelayed(queue.pollTask, delay);
    }

    /**
     * Details copied from a code 200 reply. startTime is fixed at construction and identifies the
     * session when handleSessionResponse compares it with the stored start time.
     */
    private static final class SessionInfo {
        int sessionMode;
        int robotFirst;
        long robotId;
        long groupId;
        String faqGroupId;
        String staffAccount;
        String staffNick;
        final long startTime;

        SessionInfo(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Delivers a locally built session response when the server has not answered in time.
     */
    private final class SessionTimeoutTask implements Runnable {

        private String sessionId;
        private ConsultSource consultSource;

        private SessionTimeoutTask(String sessionId, ConsultSource consultSource) {
            this.sessionId = sessionId;
            this.consultSource = consultSource;
        }

        @Override
        public void run() {
            // Builds a response marked by setTimeoutResult for this session and publishes it as a
            // custom notification. It runs only if nothing cancels it first.
            SessionResponseAttachment attachment = new SessionResponseAttachment();
            attachment.setTimeoutResult();
            attachment.setTargetId(sessionId);
            CustomNotification notification = MessageBuilder.createCustomNotification(attachment, sessionId);
            ObserverNotifier.notifyCustomNotification(notification);
        }
    }

    /**
     * Cancels the pending timeout first, so it cannot fire after a real answer, and always drops
     * any current session. Code 200 opens a session, code 203 queues the id, and any other code
     * reports NONE. For example, code 203 with rank 5 stores rank 5, posts a poll in 10000 ms and
     * reports IN_QUEUE, after which getQueueRank returns 5.
     */
    private void handleSessionResponse(final String sessionId, SessionResponseAttachment sessionResponse) {
        Runnable pendingTask = pendingTasks.remove(sessionId);
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        sessions.remove(sessionId);
        int type = sessionResponse.getCode();
        // Only codes 201 and 203 carry cache data that is merged here.
        if (type == 201 || type == 203) {
            dataCache.update(sessionResponse.getCacheData());
        }
        if (type == 200) {
            NIMClient.getService(AuthService.class).changeSaverMode(1);
            SessionInfo session = new SessionInfo(sessionResponse.getStartTime());
            session.staffAccount = sessionResponse.getStaffAccount();
            session.staffNick = sessionResponse.getStaffNick();
            session.faqGroupId = sessionResponse.getFaqGroupId();
            session.sessionMode = sessionResponse.getSessionMode();
            session.robotFirst = sessionResponse.getRobotFirst();
            session.groupId = sessionResponse.getGroupId();
            session.robotId = sessionResponse.getRobotId();
            sessions.put(sessionId, session);
            saveTipMessage(sessionId);
            UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.IN_SESSION);
            // A stored start time that differs from the reply's start time marks a new session. In
            // that case the evaluation state and result are reset, the human-service flag is set
            // to 1 unless sessionMode is 1, and the extra info is replaced. A repeated reply for
            // the same session keeps what is stored.
            long startTime = LocalStore.getSessionTime(sessionId);
            if (startTime != session.startTime) {
                LocalStore.saveSessionTime(sessionId, session.startTime);
                LocalStore.saveEvaluationState(sessionId, 0);
                LocalStore.saveHumanService(sessionId, session.sessionMode != 1 ? 1 : 0);
                LocalStore.saveEvaluationResult(sessionId, null);
                LocalStore.saveExtraInfo(sessionId, sessionResponse.getExtraInfo());
            }
            // The session list is stored only in mode 1. Other modes leave any earlier list in the
            // map.
            if (session.sessionMode == 1) {
                List<SessionListItem> sessionList = sessionResponse.getSessionList();
                sessionLists.put(sessionId, sessionList);
            }
        } else if (type == 203) {
            NIMClient.getService(AuthService.class).changeSaverMode(1);
            QueueInfo queueInfo = new QueueInfo(
                    sessionResponse.getStartTime(),
                    sessionResponse.getQueueRank(),
                    sessionResponse.getQueueMessage(),
                    sessionResponse.getQueueExtra());
            queues.put(sessionId, queueInfo);
            scheduleTimeout(sessionId, 10000);
            saveTipMessage(sessionId);
            UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.IN_QUEUE);
        } else {
            UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.NONE);
        }

        // Codes 200, 201 and 205 clear the queue. A 203 reply keeps the entry it has just created.
        if (type == 200 || type == 201 || type == 205) {
            cancelQueue(sessionId);
        }
    }

    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        @Override
        public void onEvent(CustomNotification notification) {
            // Handles only sessions of type Ysf and ignores notifications without an attachment.
            // It dispatches on the attachment's cmd id, and each case casts to the attachment
            // class for that id.
            if (notification.getSessionType() == SessionTypeEnum.Ysf) {
                YsfAttachment attachment = notification.getAttachment();
                if (attachment == null) {
                    return;
                }
                long time = notification.getTime();
                String sessionId = notification.getSessionId();
                switch (attachment.getCmdId()) {
                    // A code 200 reply is handled at once. Any other code is handled 1000 ms later
                    // on the handler. That delayed runnable is not kept in pendingTasks, so only
                    // clearSessions cancels it.
                    case 2:
                        SessionResponseAttachment session = (SessionResponseAttachment) attachment;
                        if (session.getCode() == 200) {
                            handleSessionResponse(sessionId, session);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleSessionResponse(sessionId, session);
                                }
                            }, 1000L);
                        }
                        break;
                    // Answer to a QueueQueryRequest. Code 200 refreshes the entry and posts the
                    // next poll in 10000 ms, so polling repeats every 10 s while the id stays
                    // queued. Code 302 ends the queue and reports NONE. Any other code drops the
                    // queue without a status change.
                    case 15:
                        QueueStatusAttachment queue = (QueueStatusAttachment) attachment;
                        if (queue.getCode() == 200) {
                            QueueInfo queueInfo = queues.get(sessionId);
                            if (queueInfo != null) {
                                queueInfo.startTime = queue.getStartTime();
                                queueInfo.rank = queue.getQueueRank();
                                queueInfo.queueMessage = queue.getQueueMessage();
                                queueInfo.queueExtra = queue.getQueueExtra();

                                scheduleTimeout(sessionId, 10000);
                            }
                        } else if (queue.getCode() == 302) {
                            cancelQueue(sessionId);
                            UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.NONE);
                        } else {
                            cancelQueue(sessionId);
                        }
                        break;
                    case 50:
                        notifier.onNotice(sessionId, (SessionNoticeAttachment) attachment);
                        break;
                    // Stored as a local custom message with success status, so the notice appears
                    // in the conversation history.
                    case 70:
                        CustomNotifyAttachment customNotifyAttachment = (CustomNotifyAttachment) attachment;
                        IMMessage reverseMsg = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Ysf, customNotifyAttachment);
                        reverseMsg.setStatus(MsgStatusEnum.success);
                        NIMClient.getService(MsgService.class).saveMessageToLocal(reverseMsg, true);
                        break;
                    // Group-entry notification: cancels the pending request timeout and caches the
                    // group's display name and avatar under the group account. If the last message
                    // is already a group entry, it updates that message in place; otherwise it
                    // saves a new incoming message from the group account at the notification
                    // time. Any session is then dropped and NONE reported.
                    case 90:
                        StaffGroupAttachment closeNotifyAttachment = (StaffGroupAttachment) attachment;
                        Runnable queueTask = pendingTasks.remove(sessionId);
                        if (queueTask != null) {
                            handler.removeCallbacks(queueTask);
                        }
                        staffInfoCache.put(StaffInfoCache.getGroupAccount(sessionId),
                                UnicornCore.getContext().getString(R.string.ysf_staff_name_group),
                                closeNotifyAttachment.getAvatar());
                        dataCache.update(closeNotifyAttachment.getCacheData());
                        IMMessage sessionEntryMessage = findSessionMessage(sessionId);
                        if (sessionEntryMessage != null) {
                            sessionEntryMessage.setAttachment(closeNotifyAttachment);
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(sessionEntryMessage, true);
                        } else {
                            IMMessage reverseSessionEntryMessage = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Ysf, closeNotifyAttachment);
                            reverseSessionEntryMessage.setDirect(MsgDirectionEnum.In);
                            reverseSessionEntryMessage.setStatus(MsgStatusEnum.success);
                            reverseSessionEntryMessage.setTime(time);
                            reverseSessionEntryMessage.setFromAccount(StaffInfoCache.getGroupAccount(sessionId));
                            NIMClient.getService(MsgService.class).saveMessageToLocal(reverseSessionEntryMessage, true);
                        }
                        sessions.remove(sessionId);
                        UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.NONE);
                        break;
                    case 163:
                        AnalyticsReporter.report();
                        break;
                    // Session closed: the session and its evaluation state are removed.
                    // restoreSaverMode runs after the removal, so saver mode drops to 0 unless a
                    // queue entry remains or the manager is paused.
                    case 6:
                        final SessionCloseAttachment sessionRemindAttachment = (SessionCloseAttachment) attachment;
                        sessions.remove(sessionId);
                        restoreSaverMode();
                        states.remove(sessionId);

                        // Show type 2 keeps a visible incoming hint message in the store at the
                        // close time.
                        if (sessionRemindAttachment.getShowType() == 2) {
                            IMMessage hintMsg = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Ysf, sessionRemindAttachment);
                            hintMsg.setDirect(MsgDirectionEnum.In);
                            hintMsg.setStatus(MsgStatusEnum.success);
                            hintMsg.setTime(time);
                            MessageStore.save((MessageImpl) hintMsg);
                        }

                        // Evaluate flag 1 tells the notifier that the session closed, passing the
                        // close message and its extra data.
                        if (sessionRemindAttachment.getEvaluateFlag() == 1) {
                            notifier.onSessionClosed(time, sessionId, sessionRemindAttachment.getCloseMessage(),
                                    sessionRemindAttachment.getCloseExtra());
                        }
                        UnicornCore.getSessionStateManager().notifyStatusChanged(sessionId, SessionStatusEnum.NONE);
                        break;
                    case 57:
                        // Replaces any earlier evaluation state for the id, which getEvaluation
                        // then returns.
                        EvaluationStateAttachment ack = (EvaluationStateAttachment) attachment;
                        EvaluationState evaluation = new EvaluationState(ack.getEvaluationStatus(), ack.getEvaluationMessage());
                        states.put(sessionId, evaluation);
                        break;
                    // Status notifications go to the session state manager, and nothing else
                    // happens for this cmd id.
                    case 502:
                        UnicornCore.getSessionStateManager().onStatusNotify((StatusNotifyAttachment) attachment);
                    default:
                        break;
                }
            }
        }
    };

    private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Forwards status changes of Ysf messages to SessionNotifier, and ignores messages
            // from other session types.
            if (msg.getSessionType() == SessionTypeEnum.Ysf) {
                SessionNotifier.notifyMessage(msg);
            }
        }
    };

    private Observer<List<IMMessage>> receiveMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> list) {
            // The session type is checked on the first message only, and the whole batch is then
            // processed. SessionNotifier is called once, with the first message, after the loop.
            IMMessage firstMessage = list.get(0);
            if (firstMessage.getSessionType() == SessionTypeEnum.Ysf) {
                for (IMMessage message : list) {
                    // A reply attachment carries staff details. They are cached for display, the
                    // staff account is saved as the fallback sender, and the cache data is merged.
                    if (message.getAttachment() instanceof SessionResponseAttachment) {
                        SessionResponseAttachment attachment = (SessionResponseAttachment) message.getAttachment();
                        staffInfoCache.put(attachment.getStaffAccount(), attachment.getStaffNick(), attachment.getStaffAvatar());
                        LocalStore.saveStaffAccount(attachment.getStaffAccount());
                        dataCache.update(attachment.getCacheData());
                    }
                    int msgType = MessageHelper.getMsgType(message);
                    // Incoming messages, except group entries, get their sender rewritten so the
                    // list shows the right staff member.
                    if (message.getDirect() == MsgDirectionEnum.In &&
                            !(message.getAttachment() instanceof StaffGroupAttachment)) {
                        SessionInfo session = sessions.get(message.getSessionId());
                        String staffAccount;
                        // For message types other than 2, the sender is the open session's staff
                        // account, or the stored account when no session is open; an empty result
                        // falls back to the default account. For example, with no session and an
                        // empty stored account, the default account for that session id is used.
                        // Type 2 always uses the default account.
                        if (msgType != 2) {
                            staffAccount = session == null ?
                                    LocalStore.getStaffAccount() :
                                    session.staffAccount;
                            if (TextUtils.isEmpty(staffAccount)) {
                                staffAccount = StaffInfoCache.getDefaultAccount(message.getSessionId());
                            }
                        } else {
                            staffAccount = StaffInfoCache.getDefaultAccount(message.getSessionId());
                        }
                        message.setFromAccount(staffAccount);
                        NIMClient.getService(MsgService.class).updateMessage(message, false);
                    }
                    // Incoming type 2 messages are acknowledged. The msgSessionId is read from the
                    // extension, a MessageReceiptRequest with value 1 is sent, and that id is
                    // remembered as the last one seen.
                    if (message.getDirect() == MsgDirectionEnum.In && msgType == 2) {
                        String digestId = JsonUtil.getString(message.getExtension(), "msgSessionId");
                        MessageHelper.send(new MessageReceiptRequest(digestId, 1), message.getSessionId(), true);
                        LocalStore.saveLastMsgSessionId(digestId);
                    }
                    // Fills in the start time of the current session, which is 0 when no session
                    // is open, and saves the updated message.
                    if (message.getAttachment() instanceof SessionTimeAttachment) {
                        ((SessionTimeAttachment) message.getAttachment()).setSessionTime(getSessionTime(message.getSessionId()));
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message, false);
                    }
                }
                SessionNotifier.notifyMessage(firstMessage);
            }
        }
    };

    /**
     * Callback for the owner of this manager. onSessionRequest fires after requestSession sends a
     * request, and receives the entry that was passed in, which may be null.
     */
    public interface SessionListener {

        void onSessionRequest(String sessionId, StaffGroupAttachment.Entry sessionRequest);

        void onSessionEnd(String sessionId);
    }
}
