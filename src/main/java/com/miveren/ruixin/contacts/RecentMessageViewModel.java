package com.miveren.ruixin.contacts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;

import io.objectbox.reactive.DataSubscription;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the recent-conversation list for the chat screen and rebuilds it whenever stored unread
 * messages or recent messages change.
 */
public class RecentMessageViewModel extends AndroidViewModel {

    private MutableLiveData<List<RecentMessage>> recentMessages;
    /**
     * Created with the instance, so the BoxStore observer lives as long as the ViewModel and is
     * cancelled in onCleared.
     */
    private final DataSubscription subscription = BoxStoreHolder.getBoxStore().subscribe().observer(cls -> {
        // Only changes to the UnreadMessage and RecentMessage boxes trigger a reload; changes to
        // other entity classes are ignored.
        if (cls.getName().equals(UnreadMessage.class.getName())||cls.getName().equals(RecentMessage.class.getName())) {
            List<RecentMessage> recentMessages = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessageList();

            Iterator<RecentMessage> iterator = recentMessages.iterator();
            while(iterator.hasNext()) {
                RecentMessage recentMessage = iterator.next();
                // Hidden conversations are left out of the list; every other entry gets its unread
                // count recalculated on each change.
                if (isHiddenMessage(recentMessage)) {
                    recentMessages.remove(recentMessage);
                } else {
                    recentMessage.setUnRead(getUnreadCount(recentMessage));
                }
            }



            getRecentMessages().postValue(recentMessages);
            // The main screen's Messages tab refreshes its unread badge on this event.
            DBEventBusManager.getInstance().notifyAllData(RecentMessage.class);
        }
    });

    public RecentMessageViewModel(@NonNull Application application) {
        super(application);
    }

    // In build type 105 two fixed conversations are not listed
    private boolean isHiddenMessage(RecentMessage recentMessage) {
        return 105 == GlobalConfig.currentBuildType
                && (recentMessage.getConversationId().equals(AppEnvConfig.noneId)
                || recentMessage.getConversationId().equals(AppEnvConfig.fallbackId));
    }

    /**
     * Pinned entries (topState 1 and topMode 1) of chatType 3 take their count from the
     * sub-application unread manager; all others use the recent manager. A null field counts as 0,
     * so it always falls to the second branch.
     */
    private int getUnreadCount(RecentMessage recentMessage) {
        int topState = recentMessage.getTopState() == null ? 0 : recentMessage.getTopState();
        int topMode = recentMessage.getTopMode() == null ? 0 : recentMessage.getTopMode();
        int chatType = recentMessage.getChatType() == null ? 0 : recentMessage.getChatType();
        if (topState ==1 && topMode == 1 && chatType == 3) {
            return SubApplicationUnreadManager.getInstance(getApplication()).getUnreadNumBySubAppId(recentMessage.getConversationId());
        } else {
            return (int) RuixinManagerLocator.getInstance().getRecentManager().getUnreadCount(recentMessage.getConversationId());
        }
    }

    /**
     * Created on first use so the observer and the UI share one LiveData.
     */
    MutableLiveData<List<RecentMessage>> getRecentMessages() {
        if (recentMessages == null) {
            recentMessages = new MutableLiveData<>();
        }
        return recentMessages;
    }

    @Override
    protected void onCleared() {
        // Cancelling stops database changes from reaching the LiveData once the ViewModel is gone.
        if (subscription != null && !subscription.isCanceled()) {
            subscription.cancel();
        }
        super.onCleared();
    }
}
