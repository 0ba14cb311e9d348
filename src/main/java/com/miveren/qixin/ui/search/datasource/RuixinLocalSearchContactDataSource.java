/*
 * Searches the local roster by keyword and lays the matches out as CONTACT rows of list type 1
 * under the contacts title, always with the search-in header.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class RuixinLocalSearchContactDataSource
        extends RuixinLocalSearchBaseDataSource<RosterEntity> {

    @Override
    public List<RosterEntity> loadEntity() {
        try {
            // A failure is logged and gives an empty list, which convertEntityToModel turns into
            // null, so only the header and footer rows remain for this section.
            return RuixinManagerLocator.getInstance().getRosterManager().searchRoster(keyword);
        } catch (Exception ex) {
            LogUtils.logError(RuixinLocalSearchContactDataSource.class.getSimpleName(), ex.getMessage(),
                    ex);
            return new LinkedList<>();
        }
    }

    @Override
    protected int listType() {
        return 1;
    }

    @Override
    protected boolean hasSearchIn() {
        // Always true, so the search-in header and the closing SECTION row appear even when no
        // contact matches.
        return true;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel<RosterEntity> subModel) {
        return RuixinListItemViewType.CONTACT;
    }

    @Override
    protected int searchInHintRes() {
        return R.string.ztxlfw;
    }

    @Override
    public int sectionNameResId() {
        return R.string.lianxiren;
    }

    @Override
    protected int setLoadMoreText() {
        // The label depends on GlobalConfig.currentBuildType equalling 101, the same test the group and
        // pubsub sources use.
        if (GlobalConfig.currentBuildType == 101) {
            return R.string.ckgd_contact;
        } else {
            return R.string.ckgd;
        }
    }
}
