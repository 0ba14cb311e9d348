/*
 * Supplies data to a pub-sub conversation screen for one node. init must be called first, because
 * both message queries filter on nodeId and pubsubEntity uses the conversation that init opens.
 * messages and test both read stored messages for that node and the signed-in account from the
 * local ObjectBox store, the first as one live list and the second as paged LiveData. pubsubEntity
 * fetches the node's entity once on an IO thread and hands back the same cached LiveData on every
 * later call.
 */
package com.miveren.qixin.ui.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;

import io.objectbox.android.ObjectBoxDataSource;
import io.objectbox.android.ObjectBoxLiveData;
import io.objectbox.query.Query;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RuixinPubSubChatActivityViewModel extends AndroidViewModel {

    private PubSubManager pubSubManager;
    private PubSubConversation iPubSub;
    private MutableLiveData<PubSubEntity> pubSubEntityMutableLiveData;
    private MutableLiveData<List<RuixinPubsubMessage>> pubsubMessagesLiveData;

    private String nodeId;

    public RuixinPubSubChatActivityViewModel(@NonNull Application application) {
        super(application);
        this.pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();
    }

    /**
     * Must run before the other methods; calling it again switches the node used by queries built
     * afterwards.
     */
    public void init(String nodeId){
        this.nodeId = nodeId;
        this.iPubSub = this.pubSubManager.openConversation(nodeId);
    }

    /**
     * Matches node id and account case-insensitively. Each call builds a new query and a new
     * LiveData, so callers should keep the one they observe.
     */
    public ObjectBoxLiveData<RuixinPubsubMessage> messages(){
        Query query = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class)
                .query()
                .equal(RuixinPubsubMessage_.conversationId, this.nodeId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinPubsubMessage_.account, RuixinManagerLocator.getInstance()
                        .getAccountInterface()
                        .userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build();
        ObjectBoxLiveData<RuixinPubsubMessage> pubsubMessages = new ObjectBoxLiveData<>(query);
        return pubsubMessages;
    }

    public MutableLiveData<PubSubEntity> pubsubEntity(){
        // Only the first call starts a fetch, and later calls return the same holder, even if the
        // fetch produced null.
        if (null == pubSubEntityMutableLiveData){
            pubSubEntityMutableLiveData = new MutableLiveData<>();
            // setValue must run on the main thread, so the first call has to come from it;
            // observers see null until postValue delivers the fetched entity.
            pubSubEntityMutableLiveData.setValue(null);
            Schedulers.io().scheduleDirect(() -> {
                PubSubEntity entity = iPubSub.fetchEntity();
                pubSubEntityMutableLiveData.postValue(entity);
            });
        }
        return pubSubEntityMutableLiveData;
    }

    /**
     * Uses the same filter as messages, but the LiveData delivers pages instead of one full list.
     */
    public LiveData<PagedList<RuixinPubsubMessage>> test(){
        Query query = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class)
                .query()
                .equal(RuixinPubsubMessage_.conversationId, this.nodeId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinPubsubMessage_.account, RuixinManagerLocator.getInstance()
                        .getAccountInterface()
                        .userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build();

        // Loads 10 items first and then pages of 10, fetching the next page once the user is
        // within 5 items of the end. Placeholders are off, so the list grows as pages arrive
        // instead of reporting its full size up front.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(10)
                .setInitialLoadSizeHint(10)
                .setPrefetchDistance(5)
                .setEnablePlaceholders(false)
                .build();
        ObjectBoxDataSource.Factory<RuixinPubsubMessage> factory = new ObjectBoxDataSource.Factory<>(query);
        LiveData<PagedList<RuixinPubsubMessage>> livePagedData = new LivePagedListBuilder<>(factory, config).build();
        return livePagedData;
    }
}
