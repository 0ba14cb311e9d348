/*
 * Queries local groups by keyword and shows them as GROUP rows of list type 2 under the group
 * title, with the chat search hint, and with a group-specific load-more label when the build type
 * is 101.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class RuixinLocalSearchGroupDataSource
        extends RuixinLocalSearchBaseDataSource<GroupInfo> {

    @Override
    public List<GroupInfo> loadEntity() {
        try {
            // Exceptions from the group manager are logged with this class's name and replaced by
            // an empty list, so a failed query shows no group rows instead of breaking the search.
            return RuixinManagerLocator.getInstance().getGroupManager().queryGroups(keyword);
        } catch (Exception ex) {
            LogUtils.logError(RuixinLocalSearchGroupDataSource.class.getSimpleName(), ex.getMessage(), ex);
            return new LinkedList<>();
        }
    }

    @Override
    protected int listType() {
        return 2;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel<GroupInfo> subModel) {
        return RuixinListItemViewType.GROUP;
    }

    @Override
    public int sectionNameResId() {
        return R.string.group;
    }

    @Override
    protected int setLoadMoreText() {
        // Same currentBuildType-equals-101 test as the contact and pubsub sources.
        if (GlobalConfig.currentBuildType == 101) {
            return R.string.ckgd_group;
        } else {
            return R.string.ckgd;
        }
    }

    @Override
    protected int searchInHintRes() {
        return R.string.create_chat_search_hint;
    }
}
