/*
 * Runs the same roster search as the contact source and shows results as CONTACT rows of list type
 * 1, but under the email title and with the chat search hint. It overrides neither hasSearchIn nor
 * the load-more text, so both come from its parent classes.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.rfutils.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class RuixinLocalSearchEmailDataSource
        extends RuixinLocalSearchBaseDataSource<RosterEntity> {

    @Override
    public List<RosterEntity> loadEntity() {
         try {
            // On failure the error is logged with this class's name and an empty list is returned.
            return RuixinManagerLocator.getInstance().getRosterManager().searchRoster(keyword);
        } catch (Exception ex) {
            LogUtils.logError(RuixinLocalSearchEmailDataSource.class.getSimpleName(), ex.getMessage(),
                    ex);
            return new LinkedList<>();
        }
    }

    @Override
    protected int listType() {
        return 1;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel<RosterEntity> subModel) {
        return RuixinListItemViewType.CONTACT;
    }

    @Override
    public int sectionNameResId() {
        return R.string.rm_email;
    }

    @Override
    protected int searchInHintRes() {
        return R.string.create_chat_search_hint;
    }
}
