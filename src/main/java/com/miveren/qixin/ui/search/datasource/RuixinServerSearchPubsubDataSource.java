/*
 * Loads pubsub entities matching the keyword through the pubsub manager's callback API. It wraps
 * that callback in an RxJava Observable. loadEntity returns null at once and hands the result, or
 * an empty list on error, to notifyDataChanged. Rows are typed REMOTE_PUBSUB. A search_max_50
 * notice header is added when the result is longer than a positive display limit.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class RuixinServerSearchPubsubDataSource extends RuixinListBaseDataSource {

    @Override
    protected List<RuixinListMutiModel> generateFooterModels(List entities) {
        return super.generateFooterModels(entities);
    }

    @Override
    protected List<RuixinListMutiModel> generateHeaderModels(List entities) {
        List<RuixinListMutiModel> models = super.generateHeaderModels(entities);
        // Example: with a limit of 20, 25 entities add the notice and 20 add nothing; a limit of
        // zero never adds it.
        if (maxDisplayCount > 0 && entities != null && entities.size() > maxDisplayCount) {
            RuixinListMutiModel model = newModel();
            model.setViewType(RuixinListItemViewType.SECTION);
            model.setSectionNameResId(AppResources.StringRes.search_max_50);
            models.add(model);
        }
        return models;
    }

    @Override
    public List loadEntity() {
        Observable.create(new ObservableOnSubscribe<List<PubSubEntity>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PubSubEntity>> e) throws Exception {
                // Only the call to loadEntitiesByType is made on the IO thread. The emitter is
                // driven from the callback, so the consumers run on whatever thread the manager
                // calls back on.
                RuixinManagerLocator.getInstance().getPubsubManager().loadEntitiesByType(keyword, -1, new ResultCallback<List<PubSubEntity>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Turns the error message into a Throwable, which routes the failure to
                        // the error consumer below. The error code is not passed on.
                        e.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onResult(List<PubSubEntity> pubSubEntities) {
                        // onComplete follows onNext so the stream ends after one result.
                        e.onNext(pubSubEntities);
                        e.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<PubSubEntity>>() {
                    @Override
                    public void accept(List<PubSubEntity> pubSubEntities) throws Exception {
                        notifyDataChanged(pubSubEntities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure is shown as an empty result, not as an error state.
                        notifyDataChanged(new LinkedList<PubSubEntity>());
                    }
                });
        // Results arrive only through notifyDataChanged, so callers get null here.
        return null;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel mutiModel) {
        return RuixinListItemViewType.REMOTE_PUBSUB;
    }
}
