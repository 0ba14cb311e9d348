/*
 * Looks up contacts on the server for the current keyword. loadEntity returns at once and delivers
 * the result later through notifyDataChanged. Rows are typed REMOTE_CONTACT. A notice header is
 * added when the result is longer than the display limit.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class RuixinServerSearchContactDataSource extends RuixinListBaseDataSource {

    @Override
    protected List<RuixinListMutiModel> generateFooterModels(List entities) {
        return super.generateFooterModels(entities);
    }

    @Override
    protected List<RuixinListMutiModel> generateHeaderModels(List entities) {
        List<RuixinListMutiModel> models = super.generateHeaderModels(entities);
        // Adds the search_max_50 notice only when a positive limit is set and the list exceeds it.
        // For example, a limit of 10 with 12 contacts adds the notice, while exactly 10 contacts
        // adds none.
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
        // getContacts runs inside subscribe, so the lookup blocks an IO-scheduler thread, not the
        // caller.
        Observable.create(new ObservableOnSubscribe<List<ContactBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ContactBean>> e) throws Exception {
                List<ContactBean> beans = RuixinManagerLocator.getInstance().getContactManager().getContacts(keyword);
                e.onNext(beans);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<ContactBean>>() {
                    @Override
                    public void accept(List<ContactBean> contactBeans) throws Exception {
                        notifyDataChanged(contactBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure is reported as an empty list, so listeners see the same call
                        // as for a search with no results.
                        notifyDataChanged(new LinkedList<ContactBean>());
                    }
                });
        // The real data arrives only through the consumers above. Callers get null here, not a
        // list.
        return null;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel mutiModel) {
        // Every row from this source is shown as a remote contact, whatever the entity holds.
        return RuixinListItemViewType.REMOTE_CONTACT;
    }
}
