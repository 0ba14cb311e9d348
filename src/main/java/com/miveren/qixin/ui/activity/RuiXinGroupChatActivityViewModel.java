/*
 * Builds a live, time-ordered list of one conversation's stored messages by querying five
 * ObjectBox message boxes with the same account and conversation filter and merging the results.
 * getMessageMutableLiveData creates the live data once, registers a store-wide observer that
 * reloads the whole list when a message class or RuixinMessageIndex changes, and schedules a load
 * on the io scheduler. onCleared cancels that observer. groupName and clearMentioned use the same
 * account-plus-conversation filter on GroupInfo and RecentMessage.
 */
package com.miveren.qixin.ui.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo_;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.RecentMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.objectbox.query.QueryBuilder;
import io.objectbox.Box;
import io.objectbox.android.ObjectBoxLiveData;
import io.objectbox.reactive.DataSubscription;
import io.reactivex.schedulers.Schedulers;

/**
 * Data for one chat screen: the stored messages of the conversation, oldest first, reloaded
 * whenever a message box or the message indexes (a message's status) change, and the group's info row. init(conversationId) must be called
 * before any other method.
 */
public class RuiXinGroupChatActivityViewModel extends AndroidViewModel {

    /**
     * Read again on every load and query, so a later init call changes what the next reload
     * returns.
     */
    private String conversationId;
    /**
     * Stays null until the first getMessageMutableLiveData call, and that null check is what keeps
     * the observer from being registered twice.
     */
    private MutableLiveData<List<RuixinBaseMessage>> messageMutableLiveData;
    /**
     * Kept only so onCleared can cancel the observer; it stays null if the live data was never
     * requested.
     */
    private DataSubscription subscription;

    public RuiXinGroupChatActivityViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Created once. The first load and every later reload run on an io worker and post their
     * result.
     */
    public MutableLiveData<List<RuixinBaseMessage>> getMessageMutableLiveData() {
        if (messageMutableLiveData == null) {
            messageMutableLiveData = new MutableLiveData<>();
            // subscribe() without an entity class listens to every box in the store, so the
            // callback receives the changed class and must filter it itself.
            subscription = BoxStoreHolder.getBoxStore().subscribe().observer(cls -> {
                // Changes to other boxes, such as the RecentMessage writes in clearMentioned or
                // GroupInfo updates, do not trigger a reload.
                if (cls == RuixinTextMessage.class || cls == RuixinFileMessage.class || cls == RuixinShareMessage.class
                        || cls == RuixinVCardMessage.class || cls == RuixinCallMessage.class || cls == RuixinMessageIndex.class) {
                    // Each change reloads the full list rather than patching it; postValue can be
                    // called from any thread, and quick successive posts may reach observers only
                    // as the latest value.
                    messageMutableLiveData.postValue(loadMessages());
                }
            });
            // Runs the load on an io worker so the five queries do not block the caller, usually
            // the main thread.
            Schedulers.io().scheduleDirect(() -> messageMutableLiveData.postValue(loadMessages()));
        }
        return messageMutableLiveData;
    }

    /**
     * The info rows stored for this group under the current account.
     */
    public ObjectBoxLiveData<GroupInfo> groupName() {
        // The account and conversation id are read when the query is built, so a later account
        // switch or init call does not change live data that was already returned; each call
        // creates a new live query.
        return new ObjectBoxLiveData<>(BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class)
                .query()
                .equal(GroupInfo_.account, userId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(GroupInfo_.group_id, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build());
    }

    /**
     * Turns the conversation's "mentioned" marker in the recent list back into a common one.
     */
    public void clearMentioned() {
        // The method returns before the update is written, because the query and puts run on an io
        // worker.
        Schedulers.io().scheduleDirect(() -> {
            Box<RecentMessage> box = BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class);
            List<RecentMessage> recentMessages = box.query()
                    .equal(RecentMessage_.account, userId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(RecentMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();
            // Only rows marked TEXT_MENTION are rewritten, and rows with a null or other
            // subMsgType are left alone, so a repeat call writes nothing.
            for (RecentMessage recentMessage : recentMessages) {
                Integer subMsgType = recentMessage.getSubMsgType();
                if (subMsgType != null && subMsgType == RuixinMessage.SubMsgType.TEXT_MENTION.getIndex()) {
                    recentMessage.setSubMsgType(RuixinMessage.SubMsgType.COMMON.getIndex());
                    box.put(recentMessage);
                }
            }
        });
    }

    /**
     * Each message class has its own box, so five queries run and are merged; both filters need an
     * exact, case-sensitive match on account and conversation id.
     */
    private List<RuixinBaseMessage> loadMessages() {
        String account = userId();
        List<RuixinBaseMessage> messages = new ArrayList<>();
        messages.addAll(BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).query()
                .equal(RuixinTextMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(RuixinTextMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find());
        messages.addAll(BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).query()
                .equal(RuixinFileMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(RuixinFileMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find());
        messages.addAll(BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).query()
                .equal(RuixinShareMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(RuixinShareMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find());
        messages.addAll(BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).query()
                .equal(RuixinVCardMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(RuixinVCardMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find());
        messages.addAll(BoxStoreHolder.getBoxStore().boxFor(RuixinCallMessage.class).query()
                .equal(RuixinCallMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(RuixinCallMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find());
        // Sorts ascending by server time, for example a call at 100 before a text at 300.
        // Collections.sort is stable, so messages with equal times keep their query order: text,
        // file, share, vCard, then call.
        Collections.sort(messages, (a, b) -> Long.compare(a.getMsgServerTime(), b.getMsgServerTime()));
        return messages;
    }

    /**
     * Fetched again on every call, so each query uses whichever account is signed in at that
     * moment.
     */
    private String userId() {
        return RuixinManagerLocator.getInstance().getAccountInterface().userId();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling stops reloads from posting into live data that belongs to a cleared
        // ViewModel.
        if (subscription != null) {
            subscription.cancel();
        }
    }
}
